/*
 * Builds workflow form contexts from the parameters of the current web request, and formats the
 * URLs of the form pages. getNoWorkflowContext loads the form and business key for a process that
 * has not started yet. getWorkflowContext picks a WorkflowHelper factory method by the formAction
 * parameter, then lays the request's own values over the context it returns. Both read parameters
 * through the inherited query helpers and take the user from getCurrentUser.
 */
package com.mibenex.process.engine.helper;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.api.entity.NoWorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.impl.services.ProcessFormService;
import com.mibenex.system.security.web.WebHelper;

public class WfWebHelper extends WebHelper {
	/** 
	 构造函数 
	 
	*/
	public WfWebHelper() {
		
	}

	/**
	 * 待启动进程时取值
	 * @return
	 */
	public static NoWorkflowContext getNoWorkflowContext() {
		String formId = query("formId");
		String myId = query("myId", "");
		String businessKey = query("businessKey", "");
		// A missing formAction parameter falls back to 0 before forValue maps it to the enum.
		int formActionInt = queryInt("formAction", 0);
		WorkflowformAction formAction = WorkflowformAction.forValue(formActionInt);
		NoWorkflowContext context = new NoWorkflowContext();
		context.setCurrentUser(getCurrentUser());
		context.setFormAction(formAction);
		ProcessForm processForm = null;
		if (formAction.equals(WorkflowformAction.NoInstance)) {
			String formKey = query("formKey");
			// A new start with no businessKey gets a fresh GUID, so the business key set below is
			// never empty on this path.
			if (StringUtil.isEmpty(businessKey)) {
				businessKey = Guid.getNewGuid();
			}
			// 准备好业务键
			context.setBusinessKey(businessKey);
			// 有表单ID时按ID取表单，否则按表单Key取主版本表单
			if (StringUtil.isNotEmpty(formId)) {
				processForm = AppUtil.getBean(ProcessFormService.class).getModelByFormId(formId);
			} else {
				processForm = AppUtil.getBean(ProcessFormService.class).getMasterProcessFormByFormKey(formKey);
			}
		} else {
			// Outside NoInstance, businessKey and myId are passed on as read, possibly as the
			// empty-string defaults.
			context.setBusinessKey(businessKey);
			context.setMyId(myId);
			// 准备好表单版本
			processForm = AppUtil.getBean(ProcessFormService.class).getModelByFormId(formId);
		}
		context.setProcessForm(processForm);

		return context;

	}

	/**
	 * 获取上下文，有上下文就不要累述 <br>
	 * 
	 * @return
	 */
	public static WorkflowContext getWorkflowContext() {
		// Timing is recorded only in debug mode.
		if (DebugUtil.isDebug) {
			DebugUtil.addHereCostTime("WfWebHelper getWorkflowContext", RequestContext.getHttpServletRequest());
		}
		int formActionInt = queryInt("formAction", 0);
		boolean isMobile = queryBoolean("isMobile", false);
		WorkflowformAction formAction = WorkflowformAction.forValue(formActionInt);
		String wiid = query("wiid");
		String taskId = query("taskId");
		String appId = query("appId");
		String businessKey = query("businessKey");
		String workflowTitle = query("WorkflowTitle");
		String forceFormId = query("forceFormId");
		String traceId = query("traceId", "");

		// NoInstance 待启动流程基本信息、包括业务键、待启程的流程模板，待启程的表单
		if (formAction == WorkflowformAction.NoInstance) {
			// A NoInstance context is built from the user and appId, and request values below
			// replace its defaults only when they are not blank.
			WorkflowContext context = WorkflowHelper.getWorkflowContextOnNoInstance(getCurrentUser(), appId.toString());
			if (!StringUtil.isNullOrWhiteSpace(businessKey))
				context.getCurrentProcessInstance().setBusinessKey(businessKey);

			if (!StringUtil.isNullOrWhiteSpace(workflowTitle)) {
				context.setFormTitle(workflowTitle);
			}
			if (!StringUtil.isNullOrWhiteSpace(taskId)) {
				context.getCurrentTaskInstance().setTaskId(taskId);
			}
			if (!StringUtil.isNullOrWhiteSpace(wiid)) {
				// The same wiid is written to the process, activity and task instances so that all
				// three point at one instance.
				context.getCurrentProcessInstance().setWorkflowInstanceId(wiid);
				context.getCurrentActivityInstance().setWorkflowInstanceId(wiid);
				context.getCurrentTaskInstance().setWorkflowInstanceId(wiid);
			}
			context.setForceFormId(forceFormId);
			context.setIsMobile(isMobile);
			return context;
		}

		// Todo 待办任务办理的变量信息<br>
		else if (formAction == WorkflowformAction.Todo) {
			WorkflowContext context = WorkflowHelper.getWorkflowContextOnTodo(getCurrentUser(), taskId);
			if (StringUtil.isNotEmpty(context.getErrorMsg()))
				return context;
			context.setIsMobile(isMobile);
			context.setForceFormId(forceFormId);
			 // The task counts as a communication task when its create type equals the string form
			 // of Command.TaskCommunication.
			 boolean isTaskCommunication=context.getCurrentTaskInstance().getTaskCreateType().equals(Command.TaskCommunication.toString());
			context.setIsTaskCommunication(isTaskCommunication);
			return context;
		}
		// TodoCirculated 待经知会办理的变量信息<br>
		else if (formAction == WorkflowformAction.TodoCirculated) {
			WorkflowContext context = WorkflowHelper.getWorkflowContextOnTodoCirculated(getCurrentUser(), taskId);
			context.setIsMobile(isMobile);
			context.setForceFormId(forceFormId);
			return context;
		}
		else if (formAction == WorkflowformAction.View) {
			WorkflowContext context = WorkflowHelper.getWorkflowContextOnView(getCurrentUser(), wiid, taskId);
			// traceId defaults to empty and is only set when not blank.
			if (!StringUtil.isNullOrWhiteSpace(traceId))
				context.setTraceId(traceId);
			context.setForceFormId(forceFormId);
			context.setIsMobile(isMobile);
			return context;
		}
		else {
			// Any other formAction yields null, so callers must check for null.
			return null;
		}

	}

	/**
	 * 获取待办地址
	 * @param appId 流程应用标识
	 * @param wiid 流程实例标识
	 * @param formAction  表单窗体动作
	 * @param taskId 任务实例标识
	 * @param isMobile 是否移动端
	 * @return
	 */
	public static String getTodoPageUrl(String appId, String  wiid, int formAction, String taskId,Boolean isMobile) {
		// The unboxed isMobile flag picks the mobile or desktop form page.
		String  page= isMobile?"/workflow/mobileWorkflowform/index/":"/workflow/workflowform/index/";
		// The page is the fifth argument, so it fills {4} at the front. For example, appId a,
		// formAction 2, wiid w, taskId t on desktop gives
		// /workflow/workflowform/index/?appId=a&formAction=2&wiid=w&taskId=t.
		return StringUtil.format("{4}?appId={0}&formAction={1}&wiid={2}&taskId={3}", appId, formAction, wiid, taskId, page);
	}

	/**
	 * 获取查看地址
	 * @param appId
	 * @param wiid
	 * @param formAction
	 * @return
	 */
	public static String getViewTaskPageUrl(String appId, String  wiid, int formAction,Boolean isMobile) {
		String  page= isMobile?"/workflow/mobileProcessForm/index/":"/workflow/workflowform/index/";
		// There is no taskId here, so the page is {3}, the fourth argument.
		return StringUtil.format("{3}?appId={0}&formAction={1}&wiid={2}",appId, formAction, wiid, page);
	}

}
