/*
 * Static helper for the process engine that assembles a WorkflowContext for three cases: starting
 * a form with no saved instance, opening a to-do or carbon-copy task, and viewing a running or
 * finished instance. It also works out which activities and users come next, groups them into
 * ChoiceActivity entries, builds organisation trees of candidate users, and sends task
 * notifications on a background thread. Service beans are fetched from the AppUtil container on
 * first use and kept in static fields that every caller shares. Next-step routing runs in a fixed
 * order: getNextActivitySelectedActorItemByAutoOutType walks the outgoing transitions,
 * checkTransitionCondition filters them, getActor and getListActorUserResult resolve the users,
 * and getListChoiceActivityBySelectedActorItem groups the resulting items by activity.
 * Notification methods expand the message template of the target activity, pick matching
 * configuration items and collect recipients before handing off to IWorkflowNotify.
 */
package com.mibenex.process.engine.factory;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.api.factory.TranslateHelper;
import com.mibenex.process.engine.actorParamter.CustomDialogActorParamter;
import com.mibenex.process.engine.actors.HistoryActivityActor;
import com.mibenex.process.engine.api.entity.ActionButton;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.ActivityProperty;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.entity.BaselineParam;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.RejectActivityItem;
import com.mibenex.process.engine.api.entity.SelectedActorItem;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.specialUsers.AutoUserType;
import com.mibenex.process.engine.api.enums.ActionNameEnum;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;
import com.mibenex.process.engine.api.enums.CalculationRuleEnum;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.InstanceTypeEnum;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.enums.TaskRemarkKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.VoteApproActionType;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.process.engine.api.options.advance.DynamicsignOption;
import com.mibenex.process.engine.api.options.advance.FreeWhileOption;
import com.mibenex.process.engine.api.options.advance.FreeflowOption;
import com.mibenex.process.engine.api.options.notify.TaskNotifyOption;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.ruleRunner.RejectDirectRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.RespondRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.TransitionConditionRule;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.impl.services.ActivityInstanceService;
import com.mibenex.process.engine.impl.services.ActivityService;
import com.mibenex.process.engine.impl.services.ProcessAppService;
import com.mibenex.process.engine.impl.services.ProcessDefService;
import com.mibenex.process.engine.impl.services.ProcessFormService;
import com.mibenex.process.engine.impl.services.ProcessInstanceService;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.notification.api.enums.ChannelTypeEnum;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.notification.api.model.NotifyConfigItem;
import com.mibenex.process.org.api.entity.BpmUser;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletResponse;

/**
 * 流程操作帮助类
 */
public class WorkflowHelper  extends TranslateHelper
{

	/**
	 * Cached workflow API bean shared by all static callers; it stays null until getWorkflowAPI
	 * first runs and is never reset afterwards.
	 */
	private static IWorkflowWAPIService privateWorkflowAPI = null;
	/**
	 * Resolved once, when the class is initialised, so the organisation engine must already be
	 * available when this class loads; the user-list helpers below use it to fetch users by id.
	 */
	private static IUserService wfUserService = OrgEngineFactory.getOrgEngine().getUserService();

	/**
	 * Service beans cached lazily; each stays null until its getter is first called, and the
	 * getters return the cached instance on every later call.
	 */
	private static IProcessFormService processFormService=null;
	private static ProcessDefService ProcessDefService=null;
	private static IActivityService activityService=null;
	private static ProcessInstanceService  workflowInstanceService=null;
	private static IActivityInstanceService activityInstanceService=null;
	private static ITaskInstanceService taskInstanceService=null;

	/**
	 * Looked up by the bean name "WorkflowAPI" rather than by type. If the container returns null,
	 * the field stays null and the next call repeats the lookup.
	 */
	public static IWorkflowWAPIService getWorkflowAPI() {
		if(privateWorkflowAPI!=null)
		{
			return privateWorkflowAPI;
		}
		else
		{
			privateWorkflowAPI=( IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
			return privateWorkflowAPI;
		}
	}

	/**
	 * Same caching pattern as getWorkflowAPI, but the bean is looked up by its interface type.
	 */
	public static IProcessFormService getProcessFormService() {
			if(processFormService!=null)
			{
				return processFormService;
			}
			else
			{
				processFormService =AppUtil.getBean(IProcessFormService.class);
				return processFormService;
			}
	}

	public static ProcessDefService getProcessDefService() {
		if(ProcessDefService!=null)
		{
			return ProcessDefService;
		}
		else
				{
					ProcessDefService =AppUtil.getBean(ProcessDefService.class);
					return ProcessDefService;
				}

	}

	/**
	 * The bean is looked up by its implementation class and then cast to the interface, so that
	 * class must be registered as a bean.
	 */
	public static IActivityService getActivityService() {
		if(activityService!=null)
		{
			return activityService;
		}
		else
		{
			activityService =(IActivityService)AppUtil.getBean(ActivityService.class);
			return activityService;
		}
	}

	public static ProcessInstanceService getProcessInstanceService() {
		if(workflowInstanceService!=null)
		{
			return workflowInstanceService;
		}
		else
		{
			workflowInstanceService =AppUtil.getBean(ProcessInstanceService.class);
			return workflowInstanceService;
		}
	}

	public static IActivityInstanceService getActivityInstanceService() {
		if(activityInstanceService!=null)
		{
			return activityInstanceService;
		}
		else
		{
			activityInstanceService =(IActivityInstanceService)AppUtil.getBean(ActivityInstanceService.class);
			return activityInstanceService;
		}
	}

	public static ITaskInstanceService getTaskInstanceService() {
			if(taskInstanceService!=null)
			{
				return taskInstanceService;
			}
			else
			{
				taskInstanceService =(ITaskInstanceService)AppUtil.getBean(TaskInstanceService.class);
				return taskInstanceService;
			}
	}

	/**
	 * 获取This.CurrentWfContext 无流程实例
	 * @param loginUser
	 * @param appId
	 * @return
	 */
	public static WorkflowContext getWorkflowContextOnNoInstance(IUser loginUser,String appId) {
		
		// Passes null for both title and instance id, so the four-argument overload generates a
		// fresh instance id.
		return  getWorkflowContextOnNoInstance(loginUser,appId,null,null);
	}


    /**
     * A blank or null wiid is replaced by a new Guid, so the NoInstance branch of
     * getWorkflowContext always receives a non-null id from this entry point and keeps it as the
     * instance id.
     */
    public static WorkflowContext getWorkflowContextOnNoInstance(IUser loginUser,String appId,String defaultTitle,String wiid) {

        if(StringUtil.isNullOrWhiteSpace(wiid))
        {
            wiid = Guid.getGuid();
        }
        return getWorkflowContext(loginUser, wiid, WorkflowformAction.NoInstance, null, appId,defaultTitle);
    }
	/**
	 * 获取This.CurrentWfContext 查看流程
	 * @param tenantId
	 * @param loginUserId
	 * @param workflowInstanceId
	 * @return 
	 */
	public static WorkflowContext getWorkflowContextOnView(String tenantId,
			String loginUserId, String workflowInstanceId) {
		// Resolves the user by id and opens the instance in View mode with no task id. The tenant
		// argument plays no part in the lookup.
		IUser loginUser = OrganizationHelper.getIUserByUserId(loginUserId);
		WorkflowContext wfContext = getWorkflowContext(loginUser,
				workflowInstanceId, WorkflowformAction.View, null, null,null);
		return wfContext;
	}

	/**
	 * 获取This.CurrentWfContext 查看流程
	 * @param loginUserId
	 * @param workflowInstanceId
	 * @return
	 */
	public static WorkflowContext getWorkflowContextOnView(String loginUserId,
			String workflowInstanceId) {
		// Same as the tenant overload: user lookup by id, then a View context without a task, so
		// setViewWfContextForDone picks the current or end activity.
		IUser loginUser = OrganizationHelper.getIUserByUserId(loginUserId);
		WorkflowContext wfContext = getWorkflowContext(loginUser,
				workflowInstanceId, WorkflowformAction.View, null, null,null);

		return wfContext;
	}

	/**
	 * 获取This.CurrentWfContext 查看流程
	 * @param loginUser
	 * @param workflowInstanceId
	 * @return
	 */
	public static WorkflowContext getWorkflowContextOnView(IUser loginUser,
			String workflowInstanceId) {
		// View context for an already resolved user; with no task id the current activity is
		// derived from the instance state.
		WorkflowContext wfContext = getWorkflowContext(loginUser,
				workflowInstanceId, WorkflowformAction.View, null, null,null);
		return wfContext;
	}
	
	/**
	 * 获取流程上下文信息（对象）
	 * @param loginUser
	 * @param workflowInstanceId
	 * @param taskId
	 * @return
	 */
	public static WorkflowContext getWorkflowContextOnView(IUser loginUser,
														   String workflowInstanceId,String taskId) {
		// A non-empty taskId sends the View branch through setViewWfContextForDoneTask, which
		// anchors the context on that task's activity instance instead of the instance's first
		// running one.
		WorkflowContext wfContext = getWorkflowContext(loginUser,
				workflowInstanceId, WorkflowformAction.View, taskId, null,null);
		return wfContext;
	}

	/**
	 * 获得 This.CurrentWfContext 流程待办（根据任务ID获取）
	 * 
	 * @param loginUser
	 * @param taskId
	 * @return
	 */
	public static WorkflowContext getWorkflowContextOnTodo(IUser loginUser,
			String taskId) {
		// The title argument is only read by the NoInstance branch, so the empty string here has
		// no effect; the form title comes from the loaded instance.
		WorkflowContext wfContext = getWorkflowContext(loginUser, null,
				WorkflowformAction.Todo, taskId, null,"");
		return wfContext;
	}
	/**
	 * 获得 This.CurrentWfContext 流程待办（根据任务ID获取）--抄送稍侯
	 * @param loginUser
	 * @param taskId
	 * @return
	 */
	public static WorkflowContext getWorkflowContextOnTodoCirculated(IUser loginUser,
			String taskId) {
		WorkflowContext wfContext = getWorkflowContext(loginUser, null,
				WorkflowformAction.TodoCirculated, taskId, null,null);
		return wfContext;
	}

	
	
	/**
	 * 获得This.CurrentWfContext 信息
	 * 
	 * @param loginUser
	 * @param workflowInstanceId
	 * @param formAction
	 * @param taskId
	 *            根据taskid 获取任务信息，如果taskid可空，则workflowInstanceId有值
	 * @param appId
	 * @param title
	 * @return
	 */
	private static WorkflowContext getWorkflowContext(IUser loginUser,
			String workflowInstanceId, WorkflowformAction formAction,
			String taskId, String appId,String title) {

		// Builds the context in three branches chosen by formAction and then fills a shared tail:
		// workflow info, process instance, action and title. Any other action value reaches the
		// tail with the empty ProcessInstance and WorkflowInfo created below. The early error
		// returns in the to-do branch skip that tail.
		WorkflowContext wfContext = new WorkflowContext();

		// 流程@当前流程上下文@
		ProcessInstance workflowInstance = new ProcessInstance();

		// 当前流程结构对象
		WorkflowInfo workflowInfo = new WorkflowInfo();

		wfContext.setCurrentUser(loginUser);
		
		// NoInstance builds an instance, a start activity instance and a completed start task
		// entirely in memory; nothing in this branch writes them to storage.
		if(formAction==WorkflowformAction.NoInstance)
		{

			// One business date string is computed once and copied into the instance, the start
			// activity instance and the start task, so all three carry the same value.
			String openBizDate = DateUtil.getCurrentDateTime(DateUtil.datePattern);

			// 获取工作流基本信息
			workflowInfo = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(
					loginUser.getTenantId(), appId);
			// The master form is required here: without it the context cannot set the instance
			// form id below, so the method stops with a runtime exception.
			if(workflowInfo.getProcessFormMaster()==null)
			{
				throw new RuntimeException("getProcessFormMaster\u672a\u627e\u5230\u8868\u5355");
			}
			workflowInfo
					.setProcessFormRunned(workflowInfo != null ? workflowInfo
							.getProcessFormMaster() : null);

			workflowInstance.setAppId(appId);
			workflowInstance.setTenantId(loginUser.getTenantId());
			// Each unsaved instance receives a new business key made of the prefix "bk_" and a
			// fresh Guid.
			workflowInstance.setBusinessKey("bk_"+Guid.getNewGuid());
			workflowInstance.setFormId(workflowInfo.getProcessFormRunned()
					.getFormId());

			workflowInstance
					.setWorkflowInstanceState(WorkflowInstanceState.NoInstance.getIntValue());
			workflowInstance.setCreator(loginUser.getAccount());
			workflowInstance.setCreatorId(loginUser.getUserId());
			workflowInstance.setCreatorRealName(loginUser.getRealName());
			workflowInstance.setCreatorDepartId(loginUser.getOrgId());
			workflowInstance.setCreatorDpName(loginUser.getOrgName());
			// Callers of getWorkflowContextOnNoInstance always pass a non-null id, so the Guid
			// fallback only applies when this private method is reached with null some other way.
			workflowInstance.setWorkflowInstanceId(workflowInstanceId == null ? Guid.getGuid():workflowInstanceId);
			workflowInstance.setWorkflowId(workflowInfo.getWorkflowId());
			
			workflowInstance.setWorkflowTitle(title);
			
			workflowInstance.setOpenBizDate(openBizDate);
			workflowInstance.setStartedTime(new Date());

			// 查找开始节点
			ActivityInfo activity = null;

			// Takes the first activity whose type text equals Start. The definition must contain
			// one, because the start activity instance and task built below dereference it.
			List<ActivityInfo> listTemp = workflowInfo.getActivityList();
			for (ActivityInfo a : listTemp) {
				if (ActivityType.Start.toString().equals(a.getActivityType())) {
					activity = a;
					break;
				}
			}

			wfContext.setCurrentActivity(activity);

			// 构建开始节点实例
			ActivityInstance activityInstance = buildStartActivityInstance(loginUser, activity,
					workflowInstanceId, openBizDate,workflowInstance.getAppId(),workflowInstance.getWorkflowId());

			// An activity-level form replaces the workflow form only when both a master form and a
			// form path are set. The activity instance then records that form id and the
			// activity's running form is set to its master.
			if (activity.getProcessFormMaster() != null
					&& StringUtil.isNotEmpty(activity.getActivityFormPath())) {
				activityInstance.setActFormId(activity.getProcessFormMaster()
						.getFormId());
				activity.setProcessFormRunned(activity.getProcessFormMaster());
			}

			wfContext.setCurrentActivityInstance(activityInstance);

			// The start task is created already Completed, with the login user as completer, which
			// represents the starter's own step as done.
			TaskInstance taskInstance = buildStartTaskInstance(loginUser, activity,
					activityInstance.getActivityInstanceId(),
					TaskState.Completed, workflowInstanceId, openBizDate, workflowInstance.getAppId(), workflowInstance.getWorkflowId());
			wfContext.setCurrentTaskInstance(taskInstance);

			// Flags whether the single next activity is free-flow; see getNextActivityIsFreeflow
			// for the rule with zero or several transitions.
			boolean nextActIsFreeflow = getNextActivityIsFreeflow(wfContext.getCurrentActivity());
			wfContext.setNextActIsFreeflow(nextActIsFreeflow);

		}
		// 待办
		else if (formAction.equals(WorkflowformAction.Todo)|| formAction.equals(WorkflowformAction.TodoCirculated)) {
			TaskInstance taskInstance = getTaskInstanceService().getModelByTaskId(taskId);
			boolean isHiTodoCirculated=false;
			if(taskInstance==null && formAction.equals(WorkflowformAction.TodoCirculated))
			{
				isHiTodoCirculated=true;
				taskInstance = getTaskInstanceService().getHiModelByTaskId(taskId);
				if(taskInstance!=null)
				{
					workflowInstance =  getProcessInstanceService().getHistoryModelByWorkflowInstanceId(taskInstance.getWorkflowInstanceId());
				}
			}
			// The live instance is loaded only when the task came from the live table, so a
			// history task is never paired with a live instance lookup.
			if(!isHiTodoCirculated && taskInstance!=null)
			{
				workflowInstance =  getProcessInstanceService().getModelByWorkflowInstanceId(taskInstance.getWorkflowInstanceId());
			}
			// Each failed check below logs, stores a user-facing message in errorMsg and returns
			// at once. In that case the context has no workflow info, process instance or form
			// action, so callers must check the error message before using them.
			if (taskInstance == null) {
				LogUtil.writeLog("\u83b7\u53d6\u6d41\u7a0b\u5f85\u529e\u4e0a\u4e0b\u6587\u4ef6\u65f6\u3010\u4efb\u52a1\u4e0d\u5b58\u5728\u3011\u4efb\u52a1ID-taskId:"+taskId, WorkflowHelper.class);
				wfContext.setErrorMsg("\u4efb\u52a1\u5df2\u5173\u95ed\u6216\u88ab\u5df2\u5176\u4ed6\u5904\u7406\u4eba\u5904\u7406\u5b8c\u6bd5");
				return wfContext;
			}
			if (taskInstance != null && !taskInstance.getIsValid()) {
				LogUtil.writeLog("\u83b7\u53d6\u6d41\u7a0b\u5f85\u529e\u4e0a\u4e0b\u6587\u4ef6\u65f6\u3010\u4efb\u52a1\u5df2\u5931\u6548\u3011\u4efb\u52a1ID-taskId:"+taskId, WorkflowHelper.class);
				wfContext.setErrorMsg("\u4efb\u52a1\u5df2\u5173\u95ed\u6216\u88ab\u5df2\u5176\u4ed6\u5904\u7406\u4eba\u5904\u7406\u5b8c\u6bd5");
				return wfContext;
			}
			// A circulated task that is already completed gets its own message, separate from the
			// general completed-task check that follows.
			if (taskInstance.getTaskState() == TaskState.Completed.getValue()
					&& taskInstance.getIsCirculated()) {// 待阅已被完成
				LogUtil.writeLog("\u83b7\u53d6\u6d41\u7a0b\u5f85\u529e\u4e0a\u4e0b\u6587\u4ef6\u65f6\u3010\u5f85\u9605\u5df2\u88ab\u5b8c\u6210\u3011\u4efb\u52a1ID-taskId:"+taskId, WorkflowHelper.class);
				wfContext.setErrorMsg("\u5f85\u9605\u5df2\u5173\u95ed\u6216\u5df2\u88ab\u5b8c\u6bd5");
				return wfContext;
			}
			// A completed task is still openable only when its completed type equals SubWorkflow,
			// compared without case. For example, a task finished with "Approval" is rejected,
			// while one finished with "SubWorkflow" continues to the form setup.
			if (taskInstance.getTaskState() == TaskState.Completed.getValue()
					&& !taskInstance.getCompletedType().equalsIgnoreCase(Command.SubWorkflow.toString())) {// 已被完成
				LogUtil.writeLog("\u83b7\u53d6\u6d41\u7a0b\u5f85\u529e\u4e0a\u4e0b\u6587\u4ef6\u65f6\u3010\u4efb\u52a1\u5df2\u88ab\u5b8c\u6210\u3011\u4efb\u52a1ID-taskId:"+taskId, WorkflowHelper.class);
				wfContext.setErrorMsg("\u4efb\u52a1\u5df2\u5173\u95ed\u6216\u88ab\u5df2\u5176\u4ed6\u5904\u7406\u4eba\u5904\u7406\u5b8c\u6bd5");
				return wfContext;
			}

			// The definition is resolved by the task's workflow id and app id. The running form
			// comes from the instance's own form id, not from the definition's master form.
			workflowInfo = WorkflowInfoFactory.getWorkflowInfo(
					taskInstance.getWorkflowId().toString(),taskInstance.getAppId());
			workflowInfo
					.setProcessFormRunned((AppUtil
							.getBean(ProcessFormService.class))
							.getModelByFormId(workflowInstance.getFormId()));

			ActivityInstance activityInstance = getActivityInstanceService()
					.getModelByActivityInstanceId(
							taskInstance.getActivityInstanceId());

			ActivityInfo activity = null;
			
			// Matches the task's activity id against the definition; the match must exist, because
			// the form check that follows dereferences it.
			for (ActivityInfo a : workflowInfo.getActivityList()) {
				if (a.getActivityId().equals(taskInstance.getActivityId())) 
				{
					activity = a;
					break;
				}
			}

            if (formAction.equals(WorkflowformAction.Todo) && activity.getProcessFormMaster() != null
                    && StringUtil.isNotEmpty(activity.getActivityFormPath())) {
                ActivityInstance hiActivityInstance = null;
                List<ActivityInstance> listActInst = getActivityInstanceService().getListByWorkflowInstanceIdActivityId(workflowInstance.getWorkflowInstanceId(), activity.getActivityId());
                if (CollectionUtil.isNotNullOrWhiteSpace(listActInst)) {
                    for (ActivityInstance aii : listActInst) {
                        if (!aii.getActivityInstanceId().equals(activityInstance.getActivityInstanceId()) && StringUtil.isNotEmpty(aii.getActFormId())) {
                            hiActivityInstance = aii;
                        }
                    }
                }
                setActivityInstRunnedActivityForm(activity, activityInstance, hiActivityInstance, null);
            }

			wfContext.setCurrentTaskInstance(taskInstance);
			wfContext.setCurrentActivityInstance(activityInstance);
			wfContext.setCurrentActivity(activity);

			boolean nextActIsFreeflow = getNextActivityIsFreeflow(wfContext.getCurrentActivity());
			wfContext.setNextActIsFreeflow(nextActIsFreeflow);

		}
		// 查看
		else if (formAction == WorkflowformAction.View) {
			workflowInstance = getProcessInstanceService()
					.getModelByWorkflowInstanceId(workflowInstanceId);
			if(workflowInstance==null)
			{
				workflowInstance = workflowInstanceService.getHistoryModelByWorkflowInstanceId(workflowInstanceId);
				wfContext.setIsHistory(workflowInstance != null ? 1:0);
			}
			workflowInfo = WorkflowInfoFactory.getWorkflowInfo(workflowInstance
              				.getWorkflowId().toString(),workflowInstance.getAppId());
              workflowInfo
              				.setProcessFormRunned(getProcessFormService()
              						.getModelByFormId(workflowInstance.getFormId()));
			// A task id selects the task-anchored view; without one, the current position is
			// derived from the instance state.
			if(StringUtil.isNotEmpty(taskId))
			{
				setViewWfContextForDoneTask(wfContext, workflowInstance, workflowInfo,taskId);
			}
			else
			{
				setViewWfContextForDone(wfContext, workflowInstance, workflowInfo);
			}
		}

		// Shared tail for every branch that does not return early; the form title always comes
		// from the instance, including the title passed in for NoInstance.
		wfContext.setCurrentWorkflowInfo(workflowInfo);
		wfContext.setCurrentProcessInstance(workflowInstance);
		wfContext.setFormAction(formAction);
		wfContext.setFormTitle(workflowInstance.getWorkflowTitle());

		return wfContext;
	}
	/**
	 * Finds the task in the live table and then in history; the id must exist in one of them,
	 * because its activity instance id is read straight away. The activity instance follows the
	 * same live-then-history order, and the current list holds at most that one instance.
	 */
	private static void setViewWfContextForDoneTask(WorkflowContext wfContext,
													ProcessInstance workflowInstance, WorkflowInfo workflowInfo,String taskId) {
		TaskInstance task= getTaskInstanceService().getModelByTaskId(taskId);
		if(task==null)
		{
			task= getTaskInstanceService().getHiModelByTaskId(taskId);
		}
		String aiid = task.getActivityInstanceId();
		List<ActivityInstance> listActivityInsatnce =  new ArrayList<ActivityInstance>();
		ActivityInstance activityInstance = getActivityInstanceService().getModelByActivityInstanceId(aiid);
        if (activityInstance == null) {
            activityInstance = getActivityInstanceService().getHiModelByActivityInstanceId(aiid);
        }
		if(activityInstance!=null)
		{
			listActivityInsatnce.add(activityInstance);
		}
		wfContext.setCurrentActivityInstanceList(listActivityInsatnce);

        ActivityInfo activity = null;
        for (ActivityInfo a : workflowInfo.getActivityList()) {
            if (a.getActivityId().equals(task.getActivityId())) {
                activity = a;
                break;
            }
        }
        // The same activity instance is passed as both current and earlier instance, so a form id
        // it already carries is kept and its form is loaded; otherwise the master form is applied.
        setActivityInstRunnedActivityForm(activity, activityInstance, activityInstance,wfContext.getTraceId());
        wfContext.setCurrentActivity(activity);
        wfContext.setCurrentActivityInstance(activityInstance);
        wfContext.setCurrentTaskInstance(task);

	}
	/**
	 * For Completed, Canceled or Deleted instances the context points at the first End activity
	 * and the first End activity instance from live or history storage. For running instances it
	 * uses the first activity instance in the list returned by getListByWorkflowInstanceId.
	 */
	private static void setViewWfContextForDone(WorkflowContext wfContext,
			ProcessInstance workflowInstance, WorkflowInfo workflowInfo) {
        String wiid = workflowInstance.getWorkflowInstanceId();
        if (workflowInstance.getWorkflowInstanceState() == WorkflowInstanceState.Completed.getIntValue()
                || workflowInstance.getWorkflowInstanceState() == WorkflowInstanceState.Canceled.getIntValue()
                || workflowInstance.getWorkflowInstanceState() == WorkflowInstanceState.Deleted.getIntValue()) {
            ActivityInfo activity = null;
            for (ActivityInfo a : workflowInfo.getActivityList()) {
                if (ActivityType.End.toString().equals(a.getActivityType())) {
                    activity = a;
                    break;
                }
            }
            wfContext.setCurrentActivity(activity);
            List<ActivityInstance> listActivityInstance = getActivityInstanceService()
                    .getRunOrHiActivityInstanceByWiidActivityType(wiid, ActivityType.End.toString());
            if (CollectionUtil.isNotNullOrWhiteSpace(listActivityInstance)) {
                wfContext.setCurrentActivityInstance(listActivityInstance.get(0));
            }

            List<TaskInstance> listTempInstances = null;
            // isHistory is 1 only when the View branch fell back to the history instance. In that
            // case the task comes from history tasks of the activity coded "end"; otherwise it is
            // the first done task of the current user.
            if (wfContext.getIsHistory()==1) {
                listTempInstances = getTaskInstanceService().getHiTaskInstanceListByWiidActivityCode(wiid, false, "end");
            } else {
                listTempInstances = getTaskInstanceService().getDoneTaskListByWiidUserId(wiid, wfContext.getCurrentUser().getUserId());
            }
            TaskInstance taskInstance = BeanUtil.isNotEmpty(listTempInstances) ? listTempInstances.get(0) : null;
            wfContext.setCurrentTaskInstance(taskInstance);
            return;
        }

		// For a running instance the full activity instance list is stored on the context, and
		// isCanWithdraw later reads it. When the list is empty, only that empty list is set and
		// the current activity, instance and task stay unset.
		List<ActivityInstance> listActivityInsatnce =  getActivityInstanceService().getListByWorkflowInstanceId(wiid, false);

		wfContext.setCurrentActivityInstanceList(listActivityInsatnce);
		if (listActivityInsatnce.size() > 0) {
			ActivityInfo activity = null;
			for (ActivityInfo a : workflowInfo.getActivityList()) {
				if (a.getActivityId().equals(
						listActivityInsatnce.get(0).getActivityId())) {
					activity = a;
					break;
				}
			}
            ActivityInstance activityInstance = listActivityInsatnce.get(0);
            setActivityInstRunnedActivityForm(activity, activityInstance, activityInstance, wfContext.getTraceId());
            wfContext.setCurrentActivity(activity);
            wfContext.setCurrentActivityInstance(activityInstance);
			// Task instances of the first activity instance are fetched with state argument 2, and
			// the first returned becomes the current task, or null when there are none.
			List<TaskInstance> listTempInstances = getTaskInstanceService()
					.getInstanceListByActivityInstanceIdNoState(wfContext
							.getCurrentActivityInstance()
							.getActivityInstanceId(), 2);
			wfContext
					.setCurrentTaskInstance(BeanUtil.isNotEmpty(listTempInstances) ? listTempInstances
									.get(0) : null);
		}
	}
    /**
     * Does nothing unless the activity has both a master form and a form path. An earlier instance
     * with a form id wins: its id is copied to the current instance and that form is loaded by id.
     * Otherwise the master form's id and object are used.
     */
    private static void setActivityInstRunnedActivityForm(ActivityInfo activity, ActivityInstance activityInstance, ActivityInstance hiActivityInstance, String traceId) {

        if (activity.getProcessFormMaster() != null
                && StringUtil.isNotEmpty(activity.getActivityFormPath())) {
            if (hiActivityInstance != null && StringUtil.isNotEmpty(hiActivityInstance.getActFormId())) {
                activityInstance.setActFormId(hiActivityInstance.getActFormId());
                ProcessForm processForm = AppUtil.getBean(IProcessFormService.class)
                        .getModel(hiActivityInstance.getActFormId());
                activity.setProcessFormRunned(processForm);
            } else {
                activityInstance.setActFormId(activity.getProcessFormMaster().getFormId());
                activity.setProcessFormRunned(activity.getProcessFormMaster());
            }
        }
    }
	
	/**
	 * Reads the title template of the current definition version for the context's tenant and app;
	 * a blank template gives "". The template is expanded twice, first with context variables and
	 * then with fields of the main business object data.
	 */
	public static String getProcessAppDefaultTitle(WorkflowContext wfContext)
	{

        String titleTemplate = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(wfContext.getCurrentUser().getTenantId(),wfContext.getAppId()).getTitleTemplate();
        if(StringUtil.isNullOrWhiteSpace(titleTemplate))
        {
            return "";
        }
		String resultTitle=translateByWfContextVariablesUnsigned(titleTemplate,wfContext);
        resultTitle = translateByMainBusObjectData(resultTitle,wfContext.getBusObjectData(),"");
        return resultTitle;
	}

	 /**
	  * Builds an in-progress start activity instance: state Doing, no finish time, command
	  * Approval, operate type 0, with the login user as actor. The id comes from Guid.getNewGuid,
	  * while the start task uses Guid.getGuid.
	  */
	 public static ActivityInstance buildStartActivityInstance(IUser loginUser,Activity a,String workflowInstanceid,String openBizDate,String appId,String workflowId) {

		 ActivityInstance ai = new ActivityInstance();
         String activityInstanceId = Guid.getNewGuid();
		 ai.setWorkflowId(workflowId);
		 ai.setTenantId(loginUser.getTenantId());
		 ai.setAppId(appId);
		 ai.setActivityId(a.getActivityId());
		 ai.setOpenBizDate(openBizDate);
		 ai.setActivityInstanceId(activityInstanceId);
		 ai.setActivityType(a.getActivityType());
		 ai.setActor(loginUser.getUserId());
		 ai.setActorDescription(loginUser.getRealName());
		 ai.setCommand(Command.Approval.toString());
		 ai.setCreatedTime(DateUtil.getCurrentDate());
		 ai.setFinishedTime(null);
		 ai.setActivityState(ActivityState.Doing.getValue());
		 ai.setOperateType(0);
		 ai.setRespondType(a.getRespondType());
		 ai.setStepId( a.getStepId());
         ai.setWorkflowInstanceId(workflowInstanceid);
		 return ai;
    }

    /**
     * The task sequence is "00" and the from-task id is empty, marking a task that was not created
     * from another one. Only the Completed state sets a completion time, completion type Approval
     * and the completer flag; any other state leaves them empty or false.
     */
    public static TaskInstance buildStartTaskInstance(IUser loginUser,Activity a,String activityInstanceId,TaskState taskState,String workflowInstanceId,String openBizDate,String appId,String workflowId) {
        TaskInstance task = new TaskInstance();
        String taskId = Guid.getGuid();
        task.setAppId(appId);
        task.setTenantId(loginUser.getTenantId());
        task.setWorkflowId(workflowId);
        task.setOpenBizDate(openBizDate);
        task.setTaskId(taskId);
        task.setFromTaskId("");
        task.setStepId(a.getStepId());
        task.setTaskSeq("00");
        task.setUserId(loginUser.getUserId());
        task.setUserName(loginUser.getAccount());
        task.setRealName(loginUser.getRealName());
        task.setUserDpId(loginUser.getOrgId());
        task.setUserDpName(loginUser.getOrgName());

        task.setActivityInstanceId(activityInstanceId);
        task.setActivityId(a.getActivityId());
        task.setActivityName(a.getActivityName());
        task.setActivityCode(a.getActivityCode());
        task.setActivityShowName(a.getActivityShowName());
        if(taskState==TaskState.Completed)
        {
            task.setCompletedTime(new Date());
            task.setCompletedType(Command.Approval.toString());
            task.setIsCompleter(true);
        }
        else
        {
            task.setCompletedTime(null);
            task.setCompletedType("");
            task.setIsCompleter(false);
        }
        task.setIsValid(true);
        task.setWorkflowInstanceId(workflowInstanceId);
        task.setTaskCreateType(Command.Approval.toString());
        task.setRespondType(RespondType.anyone.toString());
        task.setRealTime(new Date());
        task.setCreatedTime(new Date());
        task.setTaskState(taskState.getValue());
        task.setRespondType(RespondType.anyone.toString());

        return task;
    }

	 /**
	  * Completed variant of the start activity instance: created and finished times are both now
	  * and the state is Completed. Unlike buildStartActivityInstance it does not set workflow id,
	  * app id or business date, so callers that need them must set them.
	  */
	 public static ActivityInstance buildStartActivityInstanceCompleted(IUser loginUser,Activity a,String workflowInstanceid) {
		 ActivityInstance ac = new ActivityInstance();
		 String activityInstanceId = Guid.getGuid();
		 ac.setActivityId(a.getActivityId());
		 ac.setTenantId(loginUser.getTenantId());
		 ac.setActivityInstanceId(activityInstanceId);
		 ac.setActivityType(a.getActivityType());
		 ac.setActor(loginUser.getUserId());
		 ac.setActorDescription(loginUser.getRealName());
		 ac.setCommand(Command.Approval.toString());
		 ac.setCreatedTime(DateUtil.getCurrentDate());
		 ac.setFinishedTime(DateUtil.getCurrentDate());
		 ac.setActivityState(ActivityState.Completed.getValue());
		 ac.setOperateType(0);

		 ac.setRespondType(a.getRespondType());
		 ac.setStepId( a.getStepId());
		 ac.setWorkflowInstanceId(workflowInstanceid);
		 return ac;
    }
	/**
	 * Returns the row count reported by updateState, so 0 means no instance matched the wiid.
	 */
	public static int updateWorkflowInstanceState(String wiid,
			WorkflowInstanceState state, Date finishedTime) {
		int opResult = getProcessInstanceService().updateState(
				state.getIntValue(), wiid, finishedTime);

		return opResult;
	}

	/**
	 *  获取流程运行的表单内容
	 * @param wfContext
	 *     wfContext文本对象
	 * @param isMobile
	 * 		   是否是移动端
	 * @return
	 */
	
	public static <T> T getRunnedWorkfowForm(WorkflowContext wfContext,boolean isMobile){
      	 T  returnValue=null;
   /*
    *  先取流程上的表单（运行使用的表单有可能不是主表单）
      */
     ProcessForm form = wfContext.getCurrentWorkflowInfo().getProcessFormRunned();
     if (FormTypeEnum.OnlineForm.toString().equals(form.getFormType())) {
          returnValue = null;
      }
     else
     {
    	  
			String FormUrl = isMobile ? form.getMobileFormAddress() : form.getFormAddress();


			if(StringUtil.isNullOrWhiteSpace(FormUrl))
			{
				throw new RuntimeException("\u6ca1\u6709\u914d\u7f6e\u7528\u6237\u8868\u5355\uff01");
			}
             
     }
      
    return returnValue; 
        
	}
	
	
	 /// <summary>
    /// 获取流程主表单内容
    /// </summary>
    /// <param name="appId">流程应用ID</param>
    /// <param name="workflowId">流程定义ID</param>
    /// <param name="isMobile">是否是移动端</param>
    /// <returns></returns>
    public static <T> T getMasterWorkfowForm(String appId,String workflowId,boolean isMobile) {
    	 T  returnValue=null;
        /*
         *  先取流程主表单（运行使用的表单有可能不是主表单）
           */

           ProcessAppInfo app = AppUtil.getBean(ProcessAppService.class).getProcessAppInfo(appId,workflowId);
           if (FormTypeEnum.OnlineForm.toString().equals(app.getFormType())) {
               returnValue = null;
           }
           else
           {
        	   
           	String FormUrl = isMobile ? app.getMobileFormAddress() : app.getFormAddress();
           	
               if (FormUrl.endsWith(".ascx"))
               {
                   returnValue = null;
               }
           }
          return returnValue;
            
    }
	
	
	

	
	 /**
     *  获取节点表单（始终返回null）
     * @param <T>
     * @param activityFormPath
     * @return
     */
    public static <T> T getActivityForm(String activityFormPath) 
    {
    	T out = null;

        return out;
    }
    
    /**
     * Delegates to the task service; the boolean is whatever updateRealTime reports for that task
     * id.
     */
    public static boolean updateTaskRealTime(String taskId){

      return getTaskInstanceService().updateRealTime(taskId);

    }
	
	
	
    public static boolean updateProcessInstanceUrgencyTitle(String title,String urgency,String importance,String workfowInstanceId)
    {
		// Converts the affected-row count to a boolean, so true means at least one instance row
		// changed.
		return getProcessInstanceService().updateUrgencyAndTitle(title,urgency,importance,workfowInstanceId) >0;
    }
    
    public static boolean updateProcessInstanceTitle(String title,String workfowInstanceId){
    	
       return getProcessInstanceService().updateTitle(title,workfowInstanceId)>0;
    }

	/**
	 * 修改流程开始时间和营业日期
	 * @param openBizDate
	 * @param startedTime
	 * @param workfowInstanceId
	 * @return
	 */
    public static boolean updateProcessInstanceStartTimeAndOpenBizDate(String openBizDate,Date startedTime,String workfowInstanceId)
    {
       // True when at least one row was updated; both values are written for the same instance id.
       return getProcessInstanceService().updateStartTimeAndOpenBizDate(openBizDate,startedTime,workfowInstanceId)>0;
    }

    
    /**
     * 转换成属性表格项
     * @param activity
     * @return
     */
    public static List<ActivityProperty> convertToIListActivityPropertyGrid(Activity activity) {
        // Produces seven property rows for the activity: six under the first group label and the
        // actor parser under the second, all using the "text" editor. The step id is boxed and
        // turned into a string, and the edit flag becomes "true" or "false".
        List<ActivityProperty> list = new ArrayList<ActivityProperty>();

        list.add(buildActivityProperty(activity.getActivityId(),"\u8282\u70b9ID",activity.getActivityId().toString(),"\u57fa\u672c\u5c5e\u6027","text"));
        list.add(buildActivityProperty(activity.getActivityId(),"\u8282\u70b9\u540d\u79f0",activity.getActivityName(),"\u57fa\u672c\u5c5e\u6027","text"));
        list.add(buildActivityProperty(activity.getActivityId(),"\u663e\u793a\u540d\u79f0",activity.getActivityShowName(),"\u57fa\u672c\u5c5e\u6027","text"));
        list.add(buildActivityProperty(activity.getActivityId(),"\u8282\u70b9\u987a\u5e8f",new Integer(activity.getStepId()).toString(),"\u57fa\u672c\u5c5e\u6027","text"));
        list.add(buildActivityProperty(activity.getActivityId(),"\u8282\u70b9\u7c7b\u522b",activity.getActivityType().toString(),"\u57fa\u672c\u5c5e\u6027","text"));
        list.add(buildActivityProperty(activity.getActivityId(),"\u5141\u8bb8\u7f16\u8f91\u8868\u5355",activity.getIsEditeForm()?"true":"false","\u57fa\u672c\u5c5e\u6027","text"));


        
        list.add(buildActivityProperty(activity.getActivityId(),"\u53c2\u4e0e\u8005",activity.getActorParser().toString(),"\u53c2\u4e0e\u8005","text"));
        return list;
    }
    
    /**
     * Plain factory that copies the five values into a new ActivityProperty without checking them.
     */
    public static ActivityProperty buildActivityProperty(String activityId,String name,String value,String group,String editor)
    {
    	ActivityProperty property = new ActivityProperty();
	    property.setActivityId(activityId);
	    property.setname(name);
	    property.setvalue(value);
	    property.setgroup(group);
	    property.seteditor(editor);
		return property;
    }

	public static boolean isCanForceWithdrawToStart(WorkflowContext context)
	{
		// Force withdraw to the start needs a non-null context whose current activity is neither
		// End nor SubWorkflow (compared without case), withdraw enabled on the definition, and the
		// current user as instance creator. For example, a creator viewing an instance at an
		// approval step with withdraw enabled gets true; any other user gets false.
		if(context!=null &&!context.getCurrentActivity().getActivityType().equalsIgnoreCase(ActivityType.End.toString())
				&& !context.getCurrentActivity().getActivityType().equalsIgnoreCase(ActivityType.SubWorkflow.toString())
				)
		{

			if( context.getCurrentWorkflowInfo().getIsEnableWithdraw() && context.getCurrentUser().getUserId().equalsIgnoreCase(context.getCurrentProcessInstance().getCreatorId()))
			{
				return true;
			}
			return false;
		}

		return false;
	}


	/**
	 * 是否能撤回
	 * @param context
	 * @return
	 */
	public static boolean isCanWithdraw(WorkflowContext context)
	{
		 // The checks run in order, and the first failure returns false. The three earliest exits
		 // (null context, sub-workflow or End activity, no withdraw button) leave the context's
		 // isCanWithdraw flag untouched, while the later ones set it to false.
		 if(context==null){
			 return false;
		 }
		// The from-task id is the task that produced the current one; withdrawal is later allowed
		// only if that task belongs to the current user.
		String currTaskId= context.getCurrentTaskInstance()!=null?context.getCurrentTaskInstance().getFromTaskId():null;

		if(ActivityType.SubWorkflow.toString().equalsIgnoreCase(context.getCurrentActivity().getActivityType())
                || ActivityType.End.toString().equalsIgnoreCase(context.getCurrentActivity().getActivityType()))
		{
			return false;
		}
        String wiid = context.getCurrentWorkflowInstinceId();

		// A withdraw button must be configured on the current activity; it is matched by the
		// withdraw action name, and only its presence matters.
		List<ActionButton> listButton=context.getCurrentActivity().getButtonActionList();
		ActionButton btnWithdraw=null;
		for(ActionButton a:listButton)
		{
			if(ActionNameEnum.withdraw.toString().equals(a.getActionName()))
			{
				btnWithdraw=a;
				break;
			}
		}
		if(btnWithdraw==null)
		{
			return false;
		}
        // The current activity instance list is set by the view paths in this class. The to-do and
        // no-instance paths do not set it, so contexts from them must have it filled elsewhere
        // before this runs.
        List<ActivityInstance> listCurrentIns=context.getCurrentActivityInstanceList();
        boolean targetIsRead=false;
        for(ActivityInstance ai:listCurrentIns)
        {
			targetIsRead = false;
            // Any task returned for state 0 on any current activity instance blocks withdrawal.
            List<TaskInstance> listTask=getTaskInstanceService().getInstanceListByActivityInstanceIdNoState(ai.getActivityInstanceId(), 0);
            if(listTask!=null && listTask.size()>0)
            {
				targetIsRead=true;
                break;
            }
        }
        if(targetIsRead)
        {
			// targetIsRead is true on this path, so the flag is stored as false.
			context.setIsCanWithdraw(!targetIsRead);
            return false;
        }

		boolean isAndOrJoin=false;
		// Any activity instance of this workflow instance in state 1 or 2 blocks withdrawal.
		List<ActivityInstance> listPendingJoInst=activityInstanceService.getListByWiidInActivityState(wiid,"1,2");

		isAndOrJoin=CollectionUtil.isNotNullOrWhiteSpace(listPendingJoInst);
		if(isAndOrJoin)
		{
            context.setIsCanWithdraw(false);
			return false;
		}
        //获取来源任务Id

        if(currTaskId==null )
		{
			context.setIsCanWithdraw(false);
			return false;
		}
		TaskInstance fromTask=taskInstanceService.getModel(currTaskId);

		if(fromTask==null)
		{
			context.setIsCanWithdraw(false);
			return false;
		}
        // The user check ignores case; a from-task handled by someone else refuses withdrawal even
        // when the current user can see the instance.
        if(!fromTask.getUserId().equalsIgnoreCase(context.getCurrentUser().getUserId()))
        {
			context.setIsCanWithdraw(false);
			return false;
        }
		context.setIsCanWithdraw(true);
		return true;
	}

    /**
     * 获取下一个所有路径的节点对象（根据动态参与者类型调整）
     *
     * @return
     */
    public static ArrayList<SelectedActorItem> getNextActivitySelectedActorItemByAutoOutType(WorkflowContext wfContext) {
       // Shorthand for no forced users, an exception when a target has no users, and only the
       // first matching branch of an exclusive split.
       return getNextActivitySelectedActorItemByAutoOutType(wfContext,null);
    }

    /**
     * 获取下一个所有路径的节点对象（根据动态参与者类型调整）
     *
     * @param forceNextActorUserList
     *            存在强行发送至下一节点的人
     * @return
     */
    public static ArrayList<SelectedActorItem> getNextActivitySelectedActorItemByAutoOutType(WorkflowContext wfContext, List<IUser> forceNextActorUserList) {
        // Keeps the defaults of throwing on a target without users and stopping after the first
        // XOR branch, while passing the forced user list through.
        return getNextActivitySelectedActorItemByAutoOutType(wfContext,forceNextActorUserList,true,false);
    }

    /**
     * Returns null when the activity is null or its general option does not enable the monitor
     * fallback; the flag is parsed with Boolean.valueOf, so only "true" in any case enables it.
     * When enabled, the result is a list that is empty or holds the first configured monitor user,
     * whose display name gets a fixed suffix, and a log line is written in both cases.
     */
    public static List<IUser> getActivityUserForIsNoUserTransferToMonitor(Activity act,String workflowId)
    {
        if(act ==null)
        {
            return null;
        }
        boolean isNoUserTransferToMonitor=false;
        IOption option= act.getAdvancedImplOption(OptionType.general);
        if(option!=null){
            GeneralOption goption = (GeneralOption)option;
            String isNoUserTransferToMonitorStr=goption.getValueByKey(GeneralKeyEnum.isNoUserTransferToMonitor.toString(),"false");
            isNoUserTransferToMonitor= Boolean.valueOf(isNoUserTransferToMonitorStr);
        }
        if(!isNoUserTransferToMonitor)
        {
            return null;
        }
        WorkflowInfo wfinfo=WorkflowHelper.getWorkflowAPI().getProcessDefManager().getWorkflowInfoByWid(workflowId);

        String jsonUser=wfinfo.getMonitorUser();
        List<IUser> listUserResult = new ArrayList<IUser>();
        // The monitor setting is a JSON array of text-value pairs; only the value of the first
        // entry is used, as a user id.
        List<TextValue> listMonitors=StringUtil.isNotEmpty(jsonUser)?JsonHelper.jsonArrToObject(jsonUser,TextValue.class):null;
        if(CollectionUtil.isNotNullOrWhiteSpace(listMonitors))
        {
            //默认取第一个用户
            String userIds=listMonitors.get(0).getValue();
            IUser iUser=OrganizationHelper.getIUserByUserId(userIds);
            if(iUser!=null){
                iUser.setRealName(iUser.getRealName()+"(\u6d41\u7a0b\u76d1\u7ba1\u5458)");
                listUserResult.add(iUser);
            }
        }
        if(CollectionUtil.isNotNullOrWhiteSpace(listUserResult)){
            String msg=StringUtil.format("\u8282\u70b9\u3010{0}\u3011\u627e\u4e0d\u5230\u5904\u7406\u4eba\uff0c\u5df2\u81ea\u52a8\u7531\u6d41\u7a0b\u76d1\u7ba1\u5458\u3010{1}\u3011\u627f\u63a5\uff1a",new Object[]{act.getActivityName(),listUserResult.get(0).getRealName()});
            LogUtil.writeLog(msg,WorkflowHelper.class);
        }else
        {
            String msg=StringUtil.format("\u8282\u70b9\u3010{0}\u3011\u627e\u4e0d\u5230\u5904\u7406\u4eba\uff0c\u4e5f\u627e\u4e0d\u5230\u5bf9\u5e94\u7684\u6d41\u7a0b\u76d1\u7ba1\u5458",new Object[]{act.getActivityName()});

            LogUtil.writeLog(msg,WorkflowHelper.class);
        }

        return listUserResult;
    }

    /**
     * With the general flag enabled, returns a one-element list holding a placeholder user whose
     * id is the NoActorUser type name; otherwise null. The caller then treats the activity as
     * having a participant.
     */
    public static List<IUser> getActivityUserForIsNoUserTransferToNextActivity(Activity meActivity,String workflowId)
    {
        if(meActivity ==null)
        {
            return null;
        }
        boolean isNoUserTransferToNextActivity=false;
        IOption option= meActivity.getAdvancedImplOption(OptionType.general);
        if(option!=null){
            GeneralOption goption = (GeneralOption)option;
            String isNoUserTransferToNextActivityStr=goption.getValueByKey(GeneralKeyEnum.isNoUserTransferToNextActivity.toString(),"false");
            isNoUserTransferToNextActivity= Boolean.valueOf(isNoUserTransferToNextActivityStr);
        }
        if(!isNoUserTransferToNextActivity)
        {
            return null;
        }
        List<IUser> listUserResult = new ArrayList<IUser>();

        IUser iUser =getAutoApprovalUser(AutoUserType.NoActorUser.toString());
        listUserResult.add(iUser);

        return listUserResult;
    }

	public static String trygetProcessVarApproActionActivityResult(WorkflowContext wfContext)
	{

		// Returns "" unless every gate passes: the respond type is dynamic, the
		// processVarApproAction variable exists, the dynamic-sign option uses vote-based respond
		// type, and the vote type is "all". Only then is the completer rule asked for the
		// activity's result.
		String respondType=wfContext.getCurrentActivity().getRespondType();
		ActivityInfo activityInfo =wfContext.getCurrentActivity();
		//非动态，则无效
		if(!respondType.equalsIgnoreCase(RespondType.dynamic.toString()))
		{
			return "";
		}
		//没有审批决定变量，则无效
		if(!wfContext.getProcessVariables().containsKey(GeneralKeyEnum.processVarApproAction.toString()))
		{
			return "";
		}
		if(wfContext.getCurrentActivity().getRespondType().equalsIgnoreCase(RespondType.anyone.toString()))
		{
			return "";
		}

		// The dynamic-sign option is cast without a null check, so dynamic activities that reach
		// this point must have that option configured.
		DynamicsignOption option = (DynamicsignOption)activityInfo.getAdvancedImplOption(OptionType.dynamicsign);
		//非投票票决，则无效
		if(!option.getRespondtype().equalsIgnoreCase(RespondType.voteApproAction.toString()))
		{
			return "";
		}
		Map<String, String>voteApproActionTypeMap= RespondRule.getVoteApproActionTypeParms(activityInfo);
		String voteApproActionType = voteApproActionTypeMap.get("voteApproActionType").toString();
		IWorkflowWAPIService WAPIService =AppUtil.getBean(IWorkflowWAPIService.class);


		//非票决已完成，则无效
		if(!voteApproActionType.equalsIgnoreCase(VoteApproActionType.all.toString()))
		{
			return "";
		}

		// A null task remark means not a counter-sign queue; otherwise the remark must equal the
		// CounterSignQueue key exactly.
		boolean isCountersignQueueApproval=wfContext.getCurrentTaskInstance().getTaskRemark() == null ? false:wfContext.getCurrentTaskInstance().getTaskRemark().equals(TaskRemarkKeyEnum.CounterSignQueue.toString());
		StringBuilder activityResult = new StringBuilder("");

		RespondType  respondTypeEnum = RespondType.getByName(respondType);
		// isCompleter writes the activity's outcome into the StringBuilder passed to it. That text
		// is returned only when the current task completes the activity and the text is not empty.
		boolean isCompleter= RespondRule.isCompleter(wfContext.getCurrentTaskInstance(),wfContext.getCurrentWorkflowId(),wfContext.getCurrentActivity().getActivityId(),wfContext.getCurrentActivityInstance().getActivityInstanceId(),
				respondTypeEnum, isCountersignQueueApproval, activityResult);

		if(isCompleter && StringUtil.isNotEmpty(activityResult.toString()))
		{
			return  activityResult.toString();
		}
		return "";

	}


		/**
         * 获取下一个所有路径的节点对象（根据动态参与者类型调整）
         * @param forceNextActorUserList
         *            存在强行发送至下一节点的人
         * @return
         */
	public static ArrayList<SelectedActorItem> getNextActivitySelectedActorItemByAutoOutType(WorkflowContext wfContext, List<IUser> forceNextActorUserList, boolean isShowExceptionOfnNoUser, boolean isGetAllEanbleranch)
	
	
	{	
    // Collects SelectedActorItem entries for the activities reachable from the current one, either
    // one per resolved user or one without a user when users are missing and exceptions are off.
    // Debug timing marks are recorded on the current request only when DebugUtil.isDebug is set.
    if(DebugUtil.isDebug){
    	DebugUtil.addHereCostTime("getNextActivitySelectedActorItemByAutoOutType begin  ",RequestContext.getHttpServletRequest());
    }
    
	 	ActivityInfo CurrentActivity= wfContext.getCurrentActivity();

	    ArrayList<SelectedActorItem> listActorItem = new ArrayList<SelectedActorItem>();
        List<TransitionInfo> listNextTran = new ArrayList<TransitionInfo>();

        boolean isFreeWhileExclusiveAndPass=false;

//==处理被驳回到发起节点的情况
        if(wfContext.getCurrentTaskInstance().getTaskCreateType().startsWith(Command.RejectDirect.toString()))
        {
            TaskInstance currenTask=wfContext.getCurrentTaskInstance();
            String itemType="";
            RejectActivityItem item=RejectDirectRule.getRejectDirectBackActivityItem(currenTask,wfContext.getAppId(),itemType,wfContext);
            if(item==null)
            {
                return null;
            }
            List<IUser> listUsers=item.getListUsers();
            ActivityInfo act=item.getActivityInfo();
            for(IUser iUser:listUsers)
            {
                SelectedActorItem actorItem=new SelectedActorItem( act.getActivityId(),  act.getActivityName(),
                        act.getActivityCode(),act.getActivityShowName(),act.getActivityType());
                actorItem.setIUser(iUser);
                listActorItem.add(actorItem);
            }

            return listActorItem;
        }


		listNextTran = CurrentActivity.getListNextTransition();
				
		// True only for an exclusive free-while activity whose self-loop condition passes; routing
		// then keeps just the self-loop transition.
		isFreeWhileExclusiveAndPass = getIsFreeWhileExclusiveAndPass(CurrentActivity, wfContext);

	    if(DebugUtil.isDebug){
	    	DebugUtil.addHereCostTime("======test1 begin ",RequestContext.getHttpServletRequest());
	    }

		// The vote outcome is stored as a process variable before any transition condition runs,
		// so conditions in the loop below can test it.
		String activityResult=trygetProcessVarApproActionActivityResult(wfContext);
	    if(StringUtil.isNotEmpty(activityResult.toString()))
	    {
			wfContext.setProcessVariable(GeneralKeyEnum.processVarApproAction.toString(),activityResult.toString());
	    }
		
	    if(DebugUtil.isDebug){
	    	DebugUtil.addHereCostTime("======test2 begin ",RequestContext.getHttpServletRequest());
	    }
	    
	    // An activity with no outgoing transitions is a configuration error here and ends with a
	    // runtime exception rather than an empty list.
	    if(listNextTran!=null && listNextTran.size()>0)
	    {
		    	List<ActivityInfo> listActivityInfo=wfContext.getCurrentWorkflowInfo().getActivityList();

			if(DebugUtil.isDebug){
		    	DebugUtil.addHereCostTime("======test2_1 begin ",RequestContext.getHttpServletRequest());
		    }

		    	int i=0;
		    	for(TransitionInfo tranInfo:listNextTran) {
					i++;
				    	ActivityInfo act = null;
					
						// Finds the target activity of the transition by id, skipping null
						// entries; transitions whose target is not in the definition are ignored.
						for (ActivityInfo actInfo : listActivityInfo) {
							if (actInfo != null) {
								if (actInfo.getActivityId().equals(tranInfo.getToActivityId())) {
									act = actInfo;
									break;
								}
							}
						}

					if(DebugUtil.isDebug){
				    	DebugUtil.addHereCostTime("======test2_3 begin "+i,RequestContext.getHttpServletRequest());
				    }
					
				    if(act==null){
				    	continue;
				    }
					
					if(DebugUtil.isDebug){
				    	DebugUtil.addHereCostTime("======checkTransitionCondition begin "+i,RequestContext.getHttpServletRequest());
				    }
 
				    //自由流节点（非拆分合并）且条件为排他时--只处理排他到自由流节点的线
					if(isFreeWhileExclusiveAndPass && !tranInfo.getToActivityId().equalsIgnoreCase(CurrentActivity.getActivityId()))
					{
						continue;
					}
					// Conditions are skipped when the target activity's split type is SplitAnd, so
					// such a target is always taken. filterExecutableTransitionInfo decides by the
					// source activity's split type instead.
					if(act!=null && !SplitTypeEnum.SplitAnd.toString().equals(act.getSplitType())) {
						if (!checkTransitionCondition(tranInfo.getTransitionCondition(), wfContext)) {
							if (DebugUtil.isDebug) {
								DebugUtil.addHereCostTime("======checkTransitionCondition end " + i, RequestContext.getHttpServletRequest());
							}
							continue;
						}
					}
					if(DebugUtil.isDebug){
				    	DebugUtil.addHereCostTime("======checkTransitionCondition end "+i,RequestContext.getHttpServletRequest());
				    }
					
				    // getActor returns null for End targets, which sends them to the branch below
				    // that uses the current user.
				    List<IActor> actorList = getActor(wfContext, act);

				    List<IUser> listUserResult = new ArrayList<IUser>();
				    // Users are chosen in this order: a forced list if given, otherwise the
				    // resolved actors; if still empty, the monitor fallback and then the
				    // placeholder-user fallback. For example, an empty actor result with only the
				    // monitor flag set yields the monitor user alone.
				    if (actorList != null && actorList.size() > 0
							&& !ActivityType.End.toString().equals(act.getActivityType())
							&& !ActivityType.SubWorkflowEnd.toString().equals(act.getActivityType())
							) {

						act.getIsUserSelectedAll();
						act.getIsUserRadio();


					    if (forceNextActorUserList != null) {
						    listUserResult = forceNextActorUserList;
						}
					    else {
						   listUserResult = getListActorUserResult(wfContext, actorList);
						}

                        if(CollectionUtil.isNullOrWhiteSpace(listUserResult)){
                            listUserResult=getActivityUserForIsNoUserTransferToMonitor(act,wfContext.getCurrentWorkflowId());
                        }
                        if(CollectionUtil.isNullOrWhiteSpace(listUserResult)){
							listUserResult=getActivityUserForIsNoUserTransferToNextActivity(act,wfContext.getCurrentWorkflowId());

						}

					    // With exceptions on, a target that still has no users stops routing with
					    // an error naming the activity. With exceptions off, a single item without
					    // a user is added for that activity instead.
					    if ((listUserResult == null || listUserResult.size() <= 0) && isShowExceptionOfnNoUser) {
						    throw new RuntimeException(StringUtil.format("{1}\u8282\u70b9\u3010{0}\u3011\uff0c\u627e\u4e0d\u5230\u5904\u7406\u4eba\uff0c\u8bf7\u4e0e\u7ba1\u7406\u5458\u8054\u7cfb\u3002"
								    ,new Object[]{act.getActivityName(), StringUtil.errMsgSymbol}));
					    }
						if ((listUserResult == null || listUserResult.size() <= 0)&&!isShowExceptionOfnNoUser) {
                            listUserResult=new ArrayList<>();
							listActorItem.add(new SelectedActorItem(act.getActivityId(), act.getActivityName(),
									act.getActivityCode(), act.getActivityShowName(), act.getActivityType()));

						}
				    }
					else if(ActivityType.End.toString().equals(act.getActivityType())
							|| ActivityType.SubWorkflowEnd.toString().equals(act.getActivityType())
							)
					{
						listUserResult.add(wfContext.getCurrentUser());
					}
					// One item per user is added, so a target with three users contributes three
					// items that share the same activity id.
					for(IUser u:listUserResult)
					{
							listActorItem.add(new SelectedActorItem(act.getActivityId(),  act.getActivityName(),
									act.getActivityCode(),act.getActivityShowName(),act.getActivityType(),u));

					}
					// For an exclusive split on the current activity, the loop stops after the
					// first transition that passes its checks, in transition-list order, unless
					// all enabled branches were requested.
					if(SplitTypeEnum.SplitXOR.toString().equals(wfContext.getCurrentActivity().getSplitType()) && !isGetAllEanbleranch )
					{
						break;
					}

				}

			if(DebugUtil.isDebug){
	    	DebugUtil.addHereCostTime("getNextActivitySelectedActorItemByAutoOutType end  ",RequestContext.getHttpServletRequest());
	    	}
    		
	    	return listActorItem;
	    }
	    else
	    {
	    	 throw new RuntimeException("\u65e0\u4e0b\u884c\u8def\u5f84\u8282\u70b9");
	    }
	}

	/**
	 * Applies only to activities of type FreeWhile, compared without case. The option is read from
	 * the context's current activity rather than the parameter, which are the same object when
	 * called from routing. When several transitions loop back to itself, the last one in the list
	 * is the one whose condition is evaluated.
	 */
	public static boolean getIsFreeWhileExclusiveAndPass(ActivityInfo CurrentActivity,WorkflowContext wfContext)
	{
		boolean isFreeWhile=false;
		boolean isExclusive=false;
		boolean isFreeWhileExclusive=false;
		boolean whileIsPass=false;
		List<TransitionInfo>listNextTran = new ArrayList<TransitionInfo>();
		listNextTran = CurrentActivity.getListNextTransition();


		TransitionInfo tranInfoWhile=null;

		if(CurrentActivity.getActivityType().equalsIgnoreCase(ActivityType.FreeWhile.toString())) {
			 FreeWhileOption freeWhileOption=(FreeWhileOption)wfContext.getCurrentActivity().getAdvancedImplOption(OptionType.freeWhile);
			 isFreeWhile=freeWhileOption==null?false:freeWhileOption.getIsFreeWhile();
			 isExclusive=freeWhileOption==null?false:freeWhileOption.getIsExclusive();
			isFreeWhileExclusive=isFreeWhile && isExclusive;
			if(isFreeWhileExclusive)
			{
				for (TransitionInfo tranInfo : listNextTran) {

					if (tranInfo.getToActivityId().equalsIgnoreCase(CurrentActivity.getActivityId())) {
						tranInfoWhile = tranInfo;
					}
				}

				if(tranInfoWhile!=null) {
					whileIsPass = checkTransitionCondition(tranInfoWhile.getTransitionCondition(), wfContext);
				}
			}
		}
			return whileIsPass;
	}

	/**
	 * 获取可选择路由本节点（自动下一步时使用）
	 * @return
	 */
	public static List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext)
	{

		// Uses the single-argument routing overload, so a target without users throws and only the
		// first exclusive branch counts; items are grouped with the Approval command.
		ArrayList<SelectedActorItem> actorItemList =WorkflowHelper.getNextActivitySelectedActorItemByAutoOutType(wfContext);
		return WorkflowHelper.getListChoiceActivityBySelectedActorItem(wfContext.getCurrentWorkflowId().toString(),actorItemList, Command.Approval);
	}
	/**
	 * 获取可选择路由本节点（自动下一步时使用）
	 *
	 * @param wfContext wfContext对象
	 * @param isShowExceptionOnEmptyActor 目标节点为空用户时，是否显示错误提示
	 * @param  isGetAllEanbleranch //默认非全部获取，获取第一个，非all只获取其中一个就行
	 * @return 节点通道
	 */
	public static List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext,boolean isShowExceptionOnEmptyActor, boolean isGetAllEanbleranch)
	{
		// Lets the caller disable the no-user exception and collect every enabled exclusive
		// branch, for example to show all candidates instead of the first match.
		ArrayList<SelectedActorItem> actorItemList =WorkflowHelper.getNextActivitySelectedActorItemByAutoOutType(wfContext,null,isShowExceptionOnEmptyActor,isGetAllEanbleranch);
		return WorkflowHelper.getListChoiceActivityBySelectedActorItem(wfContext.getCurrentWorkflowId().toString(),actorItemList, Command.Approval);
	}

    /**
     * 获取可选择下一节点参与者用户项集合
     * @param wfContext
     * @param forceNextActorUserList
     * @param command
     * @return
     */
    public static List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext,List<IUser>forceNextActorUserList, Command command)
    {
        // Forced users replace actor resolution for every non-end target; the given command is
        // stamped on each resulting choice.
        ArrayList<SelectedActorItem> actorItemList =WorkflowHelper.getNextActivitySelectedActorItemByAutoOutType(wfContext,forceNextActorUserList);
        return WorkflowHelper.getListChoiceActivityBySelectedActorItem(wfContext.getCurrentWorkflowId().toString(),actorItemList, command);
    }

	/**
	 * 获取可选择下一节点参与者用户项集合（命令）
	 * @param wfContext
	 * @param command
	 * @return
	 */
	public static List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext,Command command)
	{
		// Same routing as the one-argument form; only the command stamped on the choices differs.
		ArrayList<SelectedActorItem> actorItemList =WorkflowHelper.getNextActivitySelectedActorItemByAutoOutType(wfContext);

		return WorkflowHelper.getListChoiceActivityBySelectedActorItem(wfContext.getCurrentWorkflowId().toString(),actorItemList, command);
	}

	/**
	 * 获取可选择下一节点参与者用户项集合
	 * @param wfContext
	 * @param command
	 * @param forceNextActorUserList
	 * @return
	 */
	public static List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext,Command command,List<IUser>forceNextActorUserList)
	{
		// Same as the overload taking the user list before the command; argument order is the only
		// difference.
		ArrayList<SelectedActorItem> actorItemList =WorkflowHelper.getNextActivitySelectedActorItemByAutoOutType(wfContext,forceNextActorUserList);

		return WorkflowHelper.getListChoiceActivityBySelectedActorItem(wfContext.getCurrentWorkflowId().toString(),actorItemList, command);
	}


	/**
	 * 根据条件过滤连接线（非并行拆分时去掉不满足条件的线）
	 * @param wfContext
	 * @param activityInfo
	 * @return
	 */
	public static List<TransitionInfo>filterExecutableTransitionInfo(WorkflowContext wfContext,ActivityInfo activityInfo)
	{
		// Keeps every transition when the source activity is SplitAnd; otherwise keeps only those
		// whose condition evaluates true, and a condition that throws counts as false.
		List<TransitionInfo> resultList=new ArrayList<TransitionInfo>() ;
		List<TransitionInfo> transitionInfoList = activityInfo.getListNextTransition();

		for(TransitionInfo tranInfo : transitionInfoList)
		{
			if (!activityInfo.getSplitType().equals(SplitTypeEnum.SplitAnd.toString())) {

				if (!checkTransitionCondition(tranInfo.getTransitionCondition(), wfContext)) {
					continue;
				}
			}
			resultList.add(tranInfo);

		}
		return resultList;
	}
	
	/**
	 * 根据已有的用户列表获取“可选路由节点”信息项
	 * @param workflowId
	 * @param listActorItem
	 * @param command
	 * @return
	 */
	public static List<ChoiceActivity> getListChoiceActivityBySelectedActorItem(String workflowId, List<SelectedActorItem> listActorItem, Command command)
	{
		// Empty or null input gives null, not an empty list, so callers must handle null.
		if(CollectionUtil.isNullOrWhiteSpace(listActorItem))
		{
			return null;
		}
		List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
		List<ActivityInfo> listActivityInfos=null;
            WorkflowInfoFactory.getWorkflowInfo(workflowId).getActivityList();

        // For ApprovalDirectBack the definition is taken from the first item's activity, because
        // the target may belong to a different workflow than the id passed in.
        if(command.equals(Command.ApprovalDirectBack)){
            String activityId=listActorItem.get(0).getActivityId();
             Activity activity= WorkflowHelper.getWorkflowAPI().getProcessDefManager().getActivityByActivityId(activityId);
            workflowId=activity.getWorkflowId();
            listActivityInfos = WorkflowInfoFactory.getWorkflowInfo(workflowId).getActivityList();
        }
        else
        {
            listActivityInfos=WorkflowInfoFactory.getWorkflowInfo(workflowId).getActivityList();
        }

		String selectedActivityType=listActorItem.get(0).getActivityType();
		//子流程结束节点是特殊节点
		//终点节点是特殊节点
		if(listActorItem.size()==1 &&
				(selectedActivityType.toLowerCase().equals(ActivityType.End.toString().toLowerCase())
				 ||selectedActivityType.toLowerCase().equals(ActivityType.SubWorkflowEnd.toString().toLowerCase()))
		)
		{
			ActivityInfo endActivityInfo=null;
			for(ActivityInfo a:listActivityInfos)
			{
				if(a.getActivityId().equals(listActorItem.get(0).getActivityId()))
				{
					endActivityInfo=a;
					break;
				}
			}
			ChoiceActivity choiceActivity = new ChoiceActivity();
			choiceActivity.setCommand(command);
			// instanceof is false for null, so an activity id missing from the definition leaves
			// the choice's activity null.
			choiceActivity.setActivity(endActivityInfo instanceof Activity?endActivityInfo:null);
			listChoiceActivity.add(choiceActivity);
			return listChoiceActivity;
		}

		// Items are grouped by activity id in a HashMap, so the order of the returned choices does
		// not follow the input order.
		Map<String, List<SelectedActorItem>> groupMap = new HashMap<String, List<SelectedActorItem>>();

		for(SelectedActorItem l :listActorItem)
		{
			String key=l.getActivityId();

			if(groupMap.containsKey(key))
			{
				groupMap.get(key).add(l);
			}
			else
			{
				List<SelectedActorItem> listItem=new ArrayList<SelectedActorItem>();
				listItem.add(l);
				groupMap.put(key,listItem);
			}
		}
		for (String gkey: groupMap.keySet())
		{
			ChoiceActivity choiceActivity = new ChoiceActivity();
			choiceActivity.setCommand(command);
			ActivityInfo activityData = null;
			for(ActivityInfo a:listActivityInfos)
			{
				if(a.getActivityId().equals(gkey))
				{
					activityData=a;
					break;
				}
			}

			choiceActivity.setActivity(activityData instanceof Activity?activityData:null);
			// 激活子流程节点命令
			if(ActivityType.SubWorkflow.toString().equals(choiceActivity.getActivity().getActivityType()))
			{
				choiceActivity.setCommand(Command.SubWorkflow);
			}
			List<SelectedActorItem> listItem = new ArrayList<SelectedActorItem>();
			List<SelectedActorItem> groupValue=groupMap.get(gkey);
			for(SelectedActorItem a:groupValue)
			{
				if(a.getActivityId().equals(gkey))
				{
					listItem.add(a);
				}
			}
			List<IUser> listUser = new ArrayList<IUser>();
			// Items without a user, produced when no-user exceptions are off, add nothing, so such
			// a choice carries an empty user list.
			for(SelectedActorItem item:listItem)
			{
				if (item.getIUser() != null){
					listUser.add(item.getIUser());
				}
			}
			choiceActivity.setListUser(listUser);
			listChoiceActivity.add(choiceActivity);
		}

		return listChoiceActivity;
    }



	public static List<IUser> getListIUserByListActorItem(List<SelectedActorItem> listActorItem)
	{
		// Collects the userId property of each item, joins the ids with CollectionUtil.list2String
		// for one service call, then drops repeated ids and users whose status is not 1.
		List<String> listUserIds= CollectionUtil.listT2ListString(listActorItem,"userId");
        List<IUser> listUser =wfUserService.getUserListByUserIds(CollectionUtil.list2String(listUserIds));
        listUser=filterDuplicateByUserId(listUser);
        return listUser;
    }

	public static List<IUser> getListIUserByListTextValue(List<TextValue> listTextValue)
	{
		// Same lookup as above, but the ids come from the value property of each TextValue.
		List<String> listUserIds= CollectionUtil.listT2ListString(listTextValue,"value");
		List<IUser> listUser =wfUserService.getUserListByUserIds(CollectionUtil.list2String(listUserIds));
		listUser=filterDuplicateByUserId(listUser);
		return listUser;
	}

	
    public  static Map<String, String> getDicActivityActorBySelectedActorItem(String workflowId, List<SelectedActorItem> listActorItem)
    {
    	// Maps each target activity's code to its joined user ids. For example, items (A,u1),
    	// (A,u2), (B,u3) give code of A to u1 and u2 joined, and code of B to u3. Two activities
    	// sharing a code would overwrite each other, and every activity id must exist in the
    	// definition.
    	Map<String, String> dic = new HashMap<String, String>();
    	Map<String, List<SelectedActorItem>> dataGroupActivity = new HashMap<String, List<SelectedActorItem>>();
		 for(SelectedActorItem l :listActorItem)
		  {
    			String key=l.getActivityId();
    			if(dataGroupActivity.containsKey(key))
    			{
    				dataGroupActivity.get(key).add(l);
    			}
    			else
    			{
    		           List<SelectedActorItem> listItem=new ArrayList<SelectedActorItem>();
    		           listItem.add(l);
    				    dataGroupActivity.put(key,listItem);
    			}
		   }
		 for(String g :dataGroupActivity.keySet()) {


			 List<ActivityInfo> listActivityInfos = WorkflowInfoFactory.getWorkflowInfo(workflowId).getActivityList();
			 ActivityInfo activityData = null;
			 for (ActivityInfo a : listActivityInfos) {
				 if (a.getActivityId().equals(g)) {
					 activityData = a;
					 break;
				 }
			 }

			 String acotvityCode = activityData.getActivityCode();
			//同一个节点有多个人
			 List<String> listUser = new ArrayList<String>();
			 List<SelectedActorItem> data = new ArrayList<SelectedActorItem>();
			 for (SelectedActorItem a : listActorItem) {
				 if (a.getActivityId().equals(g)) {
					 data.add(a);
				 }
			 }
			 for (SelectedActorItem item : data)
			 {
				 listUser.add(item.getUserId());
			 }
			 dic.put(acotvityCode, CollectionUtil.list2String(listUser));
		 }
		return dic;
    }


	public static List<IActor> getActor(WorkflowContext CurrrentWorkflowContext,ActivityInfo activity)
	{
		// End activities have no actors and return null.
		if(ActivityType.End.toString().equals(activity.getActivityType()))
		{
			return null;
		}
		List<IActor> actor = null;
    	// With history-actor priority enabled, any completed task of an activity with the same
    	// name in this instance switches resolution to a single HistoryActivityActor, which
    	// replaces the configured actors entirely.
    	if(activity.getIsTheHistoryActorPriority()) {
			List<TaskInstance> listTaskInstance = AppUtil.getBean(TaskInstanceService.class).
					getCompleterInstanceListByWiidActivityName(CurrrentWorkflowContext.getCurrentWorkflowInstinceId(), activity.getActivityName());
			if (listTaskInstance.size() > 0) {
				actor = new ArrayList<IActor>();

				HistoryActivityActor historyActor = new HistoryActivityActor();
				historyActor.setActorActivity(activity);
				historyActor.setMyselfHistoryParameter();
				actor.add(historyActor);
				return actor;
			}
		}
				if(activity!=null && activity.getActorList()!=null)
	    	{
	    			actor=activity.getActorList();
	    	}
				else
				{
					actor = WorkflowInfoFactory.buildActor(activity, ActorType.TodoActor);
					if(actor==null){
						String msg=StringUtil.format("\u53c2\u4e0e\u8005\u6c42\u89e3\u65f6\u65e0\u6cd5\u521b\u5efa\u3010{0},{1}\u3011\u53c2\u8003\u8005\u89e3\u6790\u5668\u5bf9\u8c61",new Object[]{activity.getActivityName(),activity.getActorParser()});
						LogUtil.writeLog(msg,WorkflowHelper.class);
						throw new RuntimeException(msg);
                    }
				}
	    	
	    	return actor;
	}

	
	
	/**
	 * 验证任务是否有效并自动跳转至查看页
	 * @param response
	 * @param isMobile 
	 * @return：true：资源无效已自动跳转，false：资源有效无需跳转
	 */
	public static boolean validateTaskStateAndAutoJumpUrl(HttpServletResponse response,boolean isMobile)
	{
		  // Reads appId, wiid and taskId from the current request parameters and applies the
		  // explicit-argument check to them.
		  String appId=RequestUtil.getString("appId");
		  String wiid=RequestUtil.getString("wiid");

		  
		  String taskId=RequestUtil.getString("taskId");
		  return validateTaskStateAndAutoJumpUrl(response,taskId,appId,wiid,isMobile);
		
	}
	
	/**
	 * 验证任务是否有效并自动跳转至查看页
	 * @param response
	 * @param taskId
	 * @param appId
	 * @param wiid
	 * @param isMobile
	 * @return：true：资源无效已自动跳转，false：资源有效无需跳转
	 */
	public static boolean validateTaskStateAndAutoJumpUrl(HttpServletResponse response,String taskId,String appId,String wiid,boolean isMobile)
	{
		 // A blank task id always returns false. A task missing from the live table but present in
		 // history as an uncompleted AutoCirculated or Circulated task also returns false, so the
		 // page may open.
		 if(!StringUtil.isNullOrWhiteSpace(taskId)){
			
			TaskInstance t=getTaskInstanceService().getModelByTaskId(taskId);
			if(t==null)
			{
				TaskInstance t2=getTaskInstanceService().getHiModelByTaskId(taskId);
				if(t2!=null && (t2.getTaskCreateType().equals("AutoCirculated") || t2.getTaskCreateType().equals("Circulated")) && t2.getTaskState()!=TaskState.Completed.getValue())
				{
					return false;
				}
			}
			
			// A missing or completed task redirects to the view page and returns true. It still
			// returns true when the redirect throws, after logging the failure.
			if(t==null || t.getTaskState()==TaskState.Completed.getValue())
			{
				try{
					response.sendRedirect(RequestContext.getHttpServletRequest().getContextPath() + WfWebHelper.getViewTaskPageUrl(appId,wiid,WorkflowformAction.View.getValue(), isMobile));
				    return true;
				}
				catch(Exception e)
				{
					 e.printStackTrace();
					 LogUtil.writeLog("\u4efb\u52a1\uff1a"+taskId+"\u8df3\u8f6c\u5931\u8d25"+e.toString(), WorkflowHelper.class);
					 return true;
				}
			 
			}
			
		 }
		 return false;
	}

	/**
	 * 执行脚本并验证脚本条件
	 * @param transitionConditionXml 线条件格式xml
	 */
	public static boolean checkTransitionCondition(String transitionConditionXml,
												   WorkflowContext wfContext ) 
	{
		// Any exception from the condition rule is printed and turns into false, so a broken
		// condition silently disables that transition.
		try {
			boolean result = TransitionConditionRule.executeTransitionCondition(
					transitionConditionXml, wfContext);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

    public static List<IUser> getListActorUserResult(WorkflowContext wfContext,List<IActor> actorList){
        if(DebugUtil.isDebug){
            DebugUtil.addHereCostTime("getListActorUserResult begin  ",RequestContext.getHttpServletRequest());
        }


        // Combines the users of each actor in order, by that actor's calculation rule. Mutual
        // replaces the result and stops; Differ removes this actor's users from the result; Common
        // keeps only result users also in this list; anything else adds new users. Actors that
        // resolve to no users are skipped, so an empty Common set does not clear the result.
        List<IUser> listUserResult= new ArrayList<IUser>();
        for (IActor actor : actorList) {
            List<IUser>listUser = actor.resolve(wfContext);

            if (listUser != null && listUser.size() > 0) {
                if (actor.getActorParamter().getCalculationRule().equals(

                        CalculationRuleEnum.Mutual)) {
                    listUserResult = listUser;
                    break;
                }
                //差集(前者有，后者没有)
                else if (actor.getActorParamter().getCalculationRule().equals(
                        CalculationRuleEnum.Differ)) {

                    // Differ matches user ids exactly, with case. For example, result {a,b} minus
                    // actor list {b} gives {a}.
                    List<IUser> listUserDiffer = new ArrayList<IUser>();

                    for (IUser u : listUserResult) {
                        boolean isExist = false;
                        for (IUser b : listUser) {
                            if (b.getUserId().equals(u.getUserId())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            listUserDiffer.add(u);
                        }
                    }
                    listUserResult = listUserDiffer;
                }
                //求【交集】
                else if (actor.getActorParamter().getCalculationRule().equals(
                        CalculationRuleEnum.Common)) {
                    // Common keeps the order of the current actor's list. For example, result {a}
                    // and actor list {c,a} give {a}.
                    List<IUser> listUserCommon = new ArrayList<IUser>();
                    for (IUser u : listUser) {
                        boolean isExist = false;
                        for (IUser b : listUserResult) {
                            if (b.getUserId().equals(u.getUserId())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist) {
                            listUserCommon.add(u);
                        }
                    }
                    listUserResult = listUserCommon;
                }
                //混用时（合并）
                else {
                    // The union treats a user as a duplicate only when both user id and org id
                    // match without case, so the same user under two orgs appears twice.
                    for (IUser iuser : listUser) {

                        boolean isExist = false;
                        for (IUser u : listUserResult) {
                            if (iuser.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())
                                    && iuser.getOrgId().toLowerCase().equals(u.getOrgId().toLowerCase())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist) {
                            continue;
                        }
                        listUserResult.add(iuser);
                    }
                }
            }
        }

        if(DebugUtil.isDebug){
            DebugUtil.addHereCostTime("getListActorUserResult end  ",RequestContext.getHttpServletRequest());
        }

        return listUserResult;
    }


	public static void autoChoiceActivityUserList( WorkflowContext wfContext,ChoiceActivity choiceActivity)
	{
		// A choice that already has users is left alone. Otherwise users are filled in only when
		// the activity's actor parser name contains a fixed marker text, and actor resolution runs
		// before that test.
		if(CollectionUtil.isNotNullOrWhiteSpace(choiceActivity.getListUser()))
		{
			return;
		}
		boolean isAutoUser=false;
		List<IActor> actorList=WorkflowHelper.getActor(wfContext,(ActivityInfo)choiceActivity.getActivity());


		String actorParserName=choiceActivity.getActivity().getActorParser();
		if(actorParserName.indexOf("\u5728\u7ebf\u8868\u5355\u5b57\u6bb5\u53c2\u4e0e\u8005")>-1)
		{
			isAutoUser=true;
		}
		if( isAutoUser)
		{
		    List<IUser>listUser=WorkflowHelper.getListActorUserResult(wfContext,actorList);
		    choiceActivity.setListUser(listUser);
		}

	}
	
	
	public static String getOrgUserTreeHtml(List<IUser>listUser,Activity activity,String rejectPre,boolean isMobile)
	{
		// Builds org and user nodes, roots them with TreeNodeHelper and renders HTML; the radio
		// flag and activity code of the activity are passed to the renderer.
		getGruopTreeListByListUser(listUser);
		 ArrayList<TreeNode> list = getOrgUserTreeNodeList(listUser, activity, rejectPre);
			 TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
			 return treeNodeHelper.generateTreeRoot(list).ToHtmlTreeString(isMobile,activity.getIsUserRadio(),activity.getActivityCode());
	}

	public static ArrayList<TreeNode> getOrgUserTreeNodeList(List<IUser>listUser,Activity activity,String rejectPre)
	{
		List<IGroup> listAllOrg=getGruopTreeListByListUser(listUser);
		 // Org nodes come first, with their parent ids, then one user node under each user's org
		 // id, so the tree helper can attach users to org nodes.
		 ArrayList<TreeNode> list = new ArrayList<TreeNode>();
			for(IGroup org:listAllOrg)
			{
				TreeNode node = new TreeNode();
				node.setId(org.getGroupId());
				node.setPid(org.getParentId());
				node.setText(org.getGroupName());
				node.setShowCheckbox(true);
				node.setState("open");
				node.setNodeType("org");
				
				// Attribute strings are built from templates whose quoted placeholders receive the
				// values as they are; the user template fills fourteen placeholders.
				node.setAttributes(StringUtil.format("{type:'org',activityId:'{0}',activityCode:'{1}',orgId:'{2}',rejectPre:'{3}'}",
						 new Object[]{activity.getActivityId(),activity.getActivityCode(),org.getGroupId(),rejectPre}));
				
				list.add(node);
			} 
			for(IUser u:listUser)
			{
				TreeNode node = new TreeNode();
				node.setId(u.getUserId());
				node.setPid(u.getOrgId());
				node.setText(u.getRealName());
				node.setState("open");
				node.setShowCheckbox(true);
				node.setNodeType("user");
				node.setAttributes(StringUtil.format("{type:'user',userId:'{0}',account:'{1}',realName:'{2}',orgId:'{3}',orgName:'{4}',activityType:'{5}',activityId:'{6}',activityCode:'{7}',activityName:'{8}',rejectPre:'{9}', mobile:'{10}', email:'{11}',tenantId:'{12}',status:'{13}'}",
						 new Object[]{u.getUserId(),u.getAccount(),u.getRealName(),u.getOrgId(),
						 u.getOrgName(),activity.getActivityType(),activity.getActivityId(),activity.getActivityCode(),activity.getActivityName(),rejectPre, u.getMobile(), u.getEmail(), u.getTenantId(), u.getStatus()}));

				list.add(node);
			}

			return list;
	}

	public static List<IGroup>  getGruopTreeListByListUser(List<IUser>listUser)
	{
		// Users are grouped by org id. The tenant used for every lookup is the tenant of the last
		// user iterated, and an empty list gives an empty result without lookups.
		String tenantId="";
		Map<String, List<IUser>> listGroup = new HashMap<String, List<IUser>>();

		  for(IUser l :listUser)
		  {
			  String key=l.getOrgId();
			  tenantId=l.getTenantId();
			  if(listGroup.containsKey(key))
			  {
				  listGroup.get(key).add(l);
			  }
			  else
			  {
				  List<IUser> listItem=new ArrayList<IUser>();
				  listItem.add(l);
				  listGroup.put(key,listItem);
			  }
		  }
		  List<IGroup> listAllOrg = new ArrayList<IGroup>();

		// For each org not already in the result, the group and then all its ancestors are added.
		// An org that was earlier added as an ancestor is not fetched again.
		for (String groupKey : listGroup.keySet())
		  {
			  boolean isExist=false;
			  for(IGroup a:listAllOrg) {
				  if (a.getGroupId().equals(groupKey)) {

					  isExist=true;
					  break;
				  }
			  }
				  if(!isExist)
				  {
					  IGroup org =OrgEngineFactory.getOrgEngine().getGroupService()
							  .getGroupById(tenantId,groupKey,GroupType.org.toString());
						  //查找所找到人员列表映射的组织
					  listAllOrg.add(org);
					  getAllParentGruop(tenantId,org.getGroupId(),listAllOrg);
				  }
		  }
		  return  listAllOrg;

	}

	public static void getAllParentGruop(String tenantId,String orgId,List<IGroup> listAllParentOrg)
	{
		// Walks up the parent chain recursively and stops when there is no parent or the parent id
		// equals the child id, compared without case. Ancestors already present are not added
		// twice, but the walk still continues above them.
		IGroup org = OrgEngineFactory.getOrgEngine().getGroupService()
				.getParentGroup(tenantId,orgId,GroupType.org.toString());
		if (org != null && !org.getGroupId().equalsIgnoreCase(orgId)) {

			boolean isExist=false;
			for(IGroup a:listAllParentOrg) {
				if (a.getGroupId().equals(org.getGroupId())) {

					isExist=true;
				}
			}
			if (!isExist)
			{
				listAllParentOrg.add(org);
			}
			getAllParentGruop(tenantId,org.getGroupId(),listAllParentOrg);
		}
	}
	
    
    public static void notifyActivityInstCreatingMessageAsync(FromSourceEnum fromSourceEnum,String commandAction,List<IUser>todoUserList,WorkflowContext wfContext)
    {
                      // Passes null as the context to the seven-argument overload, so the
                      // background task rebuilds a view context from the user id and wiid.
                      Activity onActivity = wfContext.getCurrentActivity();
                      String wiid=wfContext.getCurrentWorkflowInstinceId();
                      String loginUserId = wfContext.getCurrentUser().getUserId();
            
                          notifyActivityInstCreatingMessageAsync(fromSourceEnum,commandAction,todoUserList,onActivity,loginUserId,wiid,null);
    }

	/**
	 * 发送消息（根据命令）
	 * @param fromSourceEnum
	 * @param commandAction
	 * @param todoUserList
	 * @param fromToActivity 节点对象
	 * @param loginUserId
	 * @param wiid
	 * @return void
	 */
	public static void notifyActivityInstCreatingMessageAsync(FromSourceEnum fromSourceEnum,String commandAction,List<IUser>todoUserList,Activity fromToActivity, String loginUserId,String wiid)
	{
        // Adds a null context and delegates, so a view context is loaded later on the worker
        // thread.
        notifyActivityInstCreatingMessageAsync(fromSourceEnum,commandAction,todoUserList,fromToActivity,loginUserId,wiid,null);
	}

    public static void notifyActivityInstCreatingMessageAsync(FromSourceEnum fromSourceEnum,String commandAction,List<IUser>todoUserList,Activity inToActivity, String loginUserId,String wiid,WorkflowContext wfContext)
    {
        // Each call creates its own single-thread executor; shutdown after submit lets the queued
        // task finish and then frees the thread. The caller returns at once, and the task waits
        // 3000 ms before building the message.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(()->{
            String SheetId=wfContext!=null?wfContext.getCurrentSheetId():"";
            try
            {
                Thread.sleep(3000);
                notifyActivityInstCreatingMessage_private(fromSourceEnum,commandAction,todoUserList,inToActivity,loginUserId,wiid,wfContext);
            }
            catch (Exception e)
            {
                // Any failure on the worker thread is only printed and logged; it never reaches
                // the caller.
                e.printStackTrace();
                LogUtil.writeLog(e.toString(),WorkflowHelper.class);

            }
        });
        executorService.shutdown();
    }

	private static void notifyActivityInstCreatingMessage_private(FromSourceEnum fromSourceEnum,String commandAction,List<IUser>todoUserList,Activity inToActivity, String loginUserId,String wiid,WorkflowContext wfContext)
	{
			// Stops quietly when the target activity has no message template, the template yields
			// no task-notify option, notification is disabled (0), or no config items exist.
			String messageTemplate = inToActivity.getMessageTemplate();
			if(StringUtil.isEmpty(messageTemplate))return;


    		IOption iOption = OptionUtil.getImplOption(OptionType.taskNotify,messageTemplate);
    		if(iOption ==null)return;
    		ISmartFormApiService formApi =  AppUtil.getBean(ISmartFormApiService.class);
    		TaskNotifyOption taskOption =(TaskNotifyOption)iOption;

    		int isEnable = taskOption.getIsEnableTaskNotify();
    		if(isEnable==0) return;

    		NotifyConfigItem currConfigItem=null;
    		List<NotifyConfigItem> listConfigItem = taskOption.getConfigData();
           List<String> channelTypeList = new ArrayList<String>();

           if(CollectionUtil.isNullOrWhiteSpace(listConfigItem))
		   {
			   return;
		   }

           // Takes the first config item whose command type equals the action, ignoring case, or
           // is a prefix of it. For example, a type "Reject" matches the action "RejectDirect".
           for (NotifyConfigItem item : listConfigItem) {
               String commandType = item.getCommandType();
               if(commandType.equalsIgnoreCase(commandAction.toString())||commandAction.startsWith(commandType))
               {
                    currConfigItem=item;
                   break;
               }
           }

			if(currConfigItem==null)
			{
				return;
			}

			// Without a context, a view context is built for the login user. The sender user,
			// tenant and form id are then read from its process instance.
			if(wfContext ==null)
			{
              wfContext = getWorkflowContextOnView(loginUserId,wiid);
			}
			ProcessInstance procInstance = wfContext.getCurrentProcessInstance();
			String startorUserId =  procInstance.getCreatorId();
			String tenantId = procInstance.getTenantId();
			// The instance's business form data is loaded so the template placeholders can be
			// filled from the main table before recipients are resolved.
			List<BusObjectData> data =formApi.getBusObjectListDataByWiid(loginUserId,wiid,procInstance.getFormId(),false,"",wfContext);
		     channelTypeList = translationConfigTemplate(currConfigItem, data,wfContext);
	    	 sendConfigItemMessage_private(fromSourceEnum,currConfigItem, wiid,channelTypeList,startorUserId,tenantId,todoUserList);
	}
	
	public static void notifyMessageContent(String title,Map<String,String> contentMap,List<IUser> listSendResultUser,List<IUser> listCCResultUser,
			List<String> channelTypeList,FromSourceEnum fromSourceEnum,String wiid) {
		// Thin pass-through to the notify bean; title, content map and both recipient lists are
		// sent as given.
		IWorkflowNotify workflowNotify =  AppUtil.getBean(IWorkflowNotify.class);
		workflowNotify.sendMessageContent(title,contentMap,listSendResultUser,listCCResultUser,channelTypeList,fromSourceEnum,wiid);

	}
	public static boolean getNextActivityIsFreeflow(ActivityInfo actInfo) {
		boolean nextActIsFreeflow = false;
		// Only an activity with exactly one outgoing transition can lead to free-flow. The target
		// is loaded from the definition manager and its freeflow option decides; zero or several
		// transitions, or no option, give false.
		int n=actInfo.getListNextTransition().size();
		 if(n==1)
		 {
			 //自由流的形式下一行路径不支持多个active（下个路径多个候选）
			 Activity nextActivity= getWorkflowAPI().getProcessDefManager().getActivityInfo(actInfo.getWorkflowId(),actInfo.getListNextTransition().get(0).getToActivityId());
			 
			 FreeflowOption freeflowOption =(FreeflowOption) nextActivity.getAdvancedImplOption(OptionType.freeflow);
			 nextActIsFreeflow = freeflowOption ==null? false:freeflowOption.getIsFreeFlowBoolean();
		 }
		return nextActIsFreeflow;
	}

	/**
	 * 判断是否需要自定义对话框
	 * @param actorList
	 * @param customDialogParm
	 * @return
	 */
	public static boolean getIsListPageActor(List<IActor> actorList,StringBuilder customDialogParm)
	{
		// Returns true at the first actor that is a list-page actor, a free-choice actor or a
		// custom-dialog actor. Because custom-dialog actors also end the loop, at most one dialog
		// description is appended to customDialogParm.
		boolean isListPage = false;
				for (IActor actor : actorList) {
					if(actor.getActorParamter().getActorParser().equals(ActorParserType.CustomDialogActor))
					{
						CustomDialogActorParamter parm=(CustomDialogActorParamter)actor.getActorParamter();
						String str=StringUtil.format("CustomDialogType:{0},CustomDialogName:{1}"
								,new Object[]{parm.getCustomDialogType(),parm.getCustomDialogName()});
						customDialogParm.append(str);
					}
					if(actor.getActorParamter().getActorDef().getIsListPage()
							|| actor.getActorParamter().getActorParser().equals(ActorParserType.FreeChoiceActor)
							|| actor.getActorParamter().getActorParser().equals(ActorParserType.CustomDialogActor))
						{
							isListPage = true;
							break;
						}

				}

			return isListPage;
		}

	public static List<IUser> filterDuplicateByUserId(List<IUser> listUser)
	{
		// Keeps the first user for each exact user id and drops any user whose status is not 1.
		// For example, [u1 status 1, u1 status 1, u2 status 0] gives [u1]. A null list stays null.
		if(listUser==null) {
			return null;
		}
		List<IUser> listUserResult= new ArrayList<IUser>();

        for(IUser user:listUser)
        {
            boolean isExist=false;
            for (IUser iUser:listUserResult)
            {
				if(iUser.getUserId().equals(user.getUserId()))
				{
					isExist=true;
					break;
				}
			}
			if(!isExist && user.getStatus()==1) //当人员状态可用时，才添加该人员
            {
                listUserResult.add(user);
            }
        }
        return listUserResult;


	}



    public static List<String>  translationConfigTemplate(NotifyConfigItem item,List<BusObjectData> formData,WorkflowContext wfContext)
    {
        IWorkflowWAPIService workflowApi =  WorkflowHelper.getWorkflowAPI();
        List<String> channelTypeList =  new ArrayList<String>();
        String mainModelTableName = "";
        BusObjectData mainData = null;
        List<NameValueItem> mainFormData = new ArrayList<NameValueItem>();
        // Only the first business data entry is used, as the main record; its table name prefixes
        // every placeholder.
        if (formData != null && formData.size() > 0) {
            if (formData.get(0) != null) {
                mainData = formData.get(0);
                mainModelTableName = mainData.getMainTable();
                if (mainData != null && CollectionUtil.isNotNullOrWhiteSpace(mainData.getData())) {
                    mainFormData = mainData.getData();
                }
            }
        }
        String messageType = item.getMessageType();
        String content = item.getSmsContent();//短信模板
        // A channel is included when its content is not empty and the message type text contains
        // the channel name. Placeholders "#table.field#" are replaced by field values; for example
        // "#order.amount#" with table order and amount 100 becomes "100". The loop stops once no
        // "#" remains, and context variables are applied afterwards.
        if (StringUtil.isNotEmpty(content) && messageType.indexOf(ChannelTypeEnum.sms.toString()) > -1) {
            channelTypeList.add(ChannelTypeEnum.sms.toString());
            for (NameValueItem nv : mainFormData) {
                if (content.indexOf("#") == -1) {
                    break;
                }
                content = content.replace("#" + mainModelTableName + "." + nv.getName() + "#", nv.getValue().toString());
            }

            content = workflowApi.getProcessDefManager().translateByWfContextVariablesUnsigned(content, wfContext);
            // 添加进来处理表达式
            item.setSmsContent(content);
        }

        content = item.getEmailContent(); //邮件模板
        if (StringUtil.isNotEmpty(content) && messageType.indexOf(ChannelTypeEnum.email.toString()) > -1) {
            channelTypeList.add(ChannelTypeEnum.email.toString());
            for (NameValueItem nv : mainFormData) {
                if (content.indexOf("#") == -1) {
                    break;
                }

                content = content.replace("#" + mainModelTableName + "." + nv.getName() + "#", nv.getValue().toString());
            }
            content = workflowApi.getProcessDefManager().translateByWfContextVariablesUnsigned(content, wfContext);
            // 添加进来处理表达式
            item.setEmailContent(content);
        }

        content = item.getSyswindowContent(); //系统弹窗
        if (StringUtil.isNotEmpty(content) && messageType.indexOf(ChannelTypeEnum.syswindow.toString()) > -1) {
            channelTypeList.add(ChannelTypeEnum.syswindow.toString());
            for (NameValueItem nv : mainFormData) {
                if (content.indexOf("#") == -1) {
                    break;
                }
                content = content.replace("#" + mainModelTableName + "." + nv.getName() + "#", nv.getValue().toString());
            }
            content = workflowApi.getProcessDefManager().translateByWfContextVariablesUnsigned(content, wfContext);
            // 添加进来处理表达式
            item.setSyswindowContent(content);
        }
        content = item.getImContent();//IM
        if (StringUtil.isNotEmpty(content) && messageType.indexOf(ChannelTypeEnum.im.toString()) > -1) {
            for (NameValueItem nv : mainFormData) {
                if (content.indexOf("#") == -1) {
                    break;
                }
                content = content.replace("#" + mainModelTableName + "." + nv.getName() + "#", nv.getValue().toString());
            }
            // IM is added to the channel list after its placeholders are replaced, but it still
            // ends up last among the channels, as in the other branches.
            channelTypeList.add(ChannelTypeEnum.im.toString());
            content = workflowApi.getProcessDefManager().translateByWfContextVariablesUnsigned(content, wfContext);
            // 添加进来处理表达式
            item.setImContent(content);
        }

        // The title is translated whenever it is not empty, regardless of message type, and does
        // not add a channel.
        content = item.getTitle(); //标题
        if (StringUtil.isNotEmpty(content)) {
            for(NameValueItem nv : mainFormData)
            {
                if (content.indexOf("#") == -1) {
                    break;
                }
                content = content.replace("#"+mainModelTableName+"." + nv.getName() + "#", nv.getValue().toString());
            }
            content = workflowApi.getProcessDefManager().translateByWfContextVariablesUnsigned(content, wfContext);
            // 添加进来处理表达式
            item.setTitle(content);
        }
        return channelTypeList;

    }

    // 公用方法，供外部按配置项发送消息
    public static void sendConfigItemMessage_public(FromSourceEnum fromSourceEnum, NotifyConfigItem currConfigItem, String wiid,List<String> channelTypeList,String startorUserId,String tenantId,List<IUser> todoUserList)
    {
        // Public entry that lets other code send a prepared config item without going through
        // template expansion.
        sendConfigItemMessage_private(fromSourceEnum,currConfigItem,wiid,channelTypeList,startorUserId,tenantId,todoUserList);
    }
    private static void sendConfigItemMessage_private(FromSourceEnum fromSourceEnum, NotifyConfigItem currConfigItem, String wiid,List<String> channelTypeList,String startorUserId,String tenantId,List<IUser> todoUserList)
    {
    	IWorkflowNotify workflowNotify =  AppUtil.getBean(IWorkflowNotify.class);
    	IWorkflowWAPIService workflowApi =  WorkflowHelper.getWorkflowAPI();
		List<IUser>  listSendResultUser = new ArrayList<IUser>();
		
        // The send type is matched by substring, so a value mentioning several of "tasker",
        // "startor" and "targetor" collects all of those groups.
        String sendUserType = currConfigItem.getSendUserType();

        if(sendUserType.contains("tasker"))
        {
        	if(CollectionUtil.isNotNullOrWhiteSpace(todoUserList))
        	{
        		listSendResultUser.addAll(todoUserList);
        	}
        }
        if(sendUserType.contains("startor"))
        {
            IUser iUser = workflowApi.getOrgEngineManager().getUserService().getUserById(startorUserId);
			if(iUser != null)
			{
				listSendResultUser.add(iUser);
			}
        }
        // Target recipients combine explicitly listed users with members of the listed role codes
        // in the given tenant.
        if(sendUserType.contains("targetor"))
        { 
            List<String> userIdList =  new ArrayList<String>();
            List<TextValue> listTV =currConfigItem.getTargetUser();
			if(CollectionUtil.isNotNullOrWhiteSpace(listTV))
			{
				userIdList= CollectionUtil.listT2ListString(listTV,"value");
				String userIds = CollectionUtil.list2String(userIdList);
				List<IUser>listUsers =  workflowApi.getOrgEngineManager().getUserService().getUserListByUserIds(userIds);
				if(CollectionUtil.isNotNullOrWhiteSpace(listUsers))
				{
					listSendResultUser.addAll(listUsers);
		        }
			}
			
        	listTV =currConfigItem.getTargetRole();
			if(CollectionUtil.isNotNullOrWhiteSpace(listTV))
			{
		       List<String> roleCodeList = CollectionUtil.listT2ListString(listTV,"value");
		       String roleCodes = CollectionUtil.list2String(roleCodeList);
               List<IUser> listUsers = workflowApi.getOrgEngineManager().getUserGroupService().getUserListByGroupCodes(tenantId,GroupType.role.toString(),roleCodes);
		    	if(CollectionUtil.isNotNullOrWhiteSpace(listUsers))
				{
					listSendResultUser.addAll(listUsers);
		        }
			}
        }
        // Repeated ids and users whose status is not 1 are removed before sending.
        listSendResultUser=filterDuplicateByUserId(listSendResultUser);
        List<IUser>  listCCResultUser = new ArrayList<IUser>();
        // Copy recipients follow the same three substring rules, but read the cc target users and
        // roles.
        String ccUserType = currConfigItem.getCcUserType();
        if(ccUserType.contains("tasker"))
        {
        	if(CollectionUtil.isNotNullOrWhiteSpace(todoUserList))
        	{
        		 listCCResultUser.addAll(todoUserList);
        	}
        }
        if(ccUserType.contains("startor"))
        {
        	 IUser iUser =   workflowApi.getOrgEngineManager().getUserService().getUserById(startorUserId);
 			if(iUser !=null)
 			{
 				listCCResultUser.add(iUser);
 			}
        }
        if(ccUserType.contains("targetor"))
        { 
            List<String> userIdList =  new ArrayList<String>();
            List<TextValue> listTV =currConfigItem.getCctargetUser();
			if(CollectionUtil.isNotNullOrWhiteSpace(listTV))
			{
				userIdList = CollectionUtil.listT2ListString(listTV,"value");
				String userIds = CollectionUtil.list2String(userIdList);
				List<IUser>listUsers =  workflowApi.getOrgEngineManager().getUserService().getUserListByUserIds(userIds);
				if(CollectionUtil.isNotNullOrWhiteSpace(listUsers))
				{
					listCCResultUser.addAll(listUsers);
		        }
			}
			
        	listTV =currConfigItem.getCctargetRole();
			if(CollectionUtil.isNotNullOrWhiteSpace(listTV))
			{
		       List<String> roleCodeList = CollectionUtil.listT2ListString(listTV,"value");
		       String roleCodes =CollectionUtil.list2String(roleCodeList);
               List<IUser> listUsers = workflowApi.getOrgEngineManager().getUserGroupService().getUserListByGroupCodes(tenantId,GroupType.role.toString(),roleCodes);
		    	if(CollectionUtil.isNotNullOrWhiteSpace(listUsers))
				{
					listCCResultUser.addAll(listUsers);
		        }
			}
        }
        
        listCCResultUser=filterDuplicateByUserId(listCCResultUser);
		// Hands both recipient lists, the channels and the already translated config item to the
		// notify bean.
		workflowNotify.sendMessageModel(listSendResultUser,listCCResultUser,channelTypeList,currConfigItem,fromSourceEnum,wiid);
    }

    public static String getActorDescript(List<IActor> listActors)
    {
        StringBuilder todoActor = new StringBuilder();
        // An empty or null actor list gives a fixed placeholder text instead of an empty string.
        if(CollectionUtil.isNullOrWhiteSpace(listActors))
        {
            return "\u65e0";
        }
        // Each actor becomes one bracketed segment: its description, then the input parameter
        // description if any, then a baseline-department part when the baseline type is not None.
        for (IActor actor : listActors)
        {
            todoActor.append("\u3010");
            ActorDef def = actor.getActorParamter().getActorDef();
            String actorParser = def.getActorDescription();
            todoActor.append(actorParser);
            if(StringUtil.isNotEmpty(def.getActorInputParamDes()))
            {
                todoActor.append("\uff1a"+def.getActorInputParamDes());
            }
            BaselineParam base = def.getBaselineParam();
            if(!base.getBasedlineTypeEnum().equals(BasedlineTypeEnum.None))
            {
                todoActor.append(" [\u57fa\u51c6\u90e8\u95e8]");
                todoActor.append(base.getBasedlineTypeEnum().getDesText());

                String baseDes= base.getBaseListDes();
                if(StringUtil.isNotEmpty(baseDes))
                {
                    todoActor.append("\uff1a");
                    todoActor.append(baseDes);
                }
            }
            todoActor.append("\u3011");

        }
        return todoActor.toString();
    }

    public static void clearTenantAllWorkflowData(String tenantId)
    {
        // Maps each table to its tenant column, and one delete runs per table in insertion order.
        // Runtime and history instance data come first, then forms, then definitions and system
        // tables. The snapshot table uses the column Tenant_Id.
        LinkedHashMap<String, String> map= new LinkedHashMap<String,String>();

        map.put ("mibenex_TransitionInstance","TenantId");
        map.put("mibenex_hi_TransitionInstance","TenantId");
        map.put("mibenex_TaskInstance","TenantId");
        map.put("mibenex_hi_TaskInstance","TenantId");
        map.put("mibenex_ActivityInstance","TenantId");
        map.put("mibenex_hi_ActivityInstance","TenantId");
        map.put("mibenex_ProcessInstance","TenantId");
        map.put("mibenex_hi_ProcessInstance","TenantId");
        map.put("mibenex_ns_Message","TenantId");
        map.put("mibenex_ns_MessageCompleted","TenantId");
        map.put("mibenex_ProcessInstComment","TenantId");
        map.put("mibenex_ProcessInstFile","TenantId");
        map.put("mibenex_ProcessVarInst","TenantId");
        map.put("mibenex_formpermission","TenantId");
        map.put("mibenex_fieldpermission","TenantId");
        map.put("mibenex_processform","TenantId");
        map.put("mibenex_form_tablecolumn","TenantId");
        map.put("mibenex_form_tabledefinition","TenantId");
        map.put("mibenex_form_formdeffield","TenantId");
        map.put("mibenex_form_formdef","TenantId");
        map.put("mibenex_form_formbusobject","TenantId");
        map.put("mibenex_form_busobject","TenantId");
        map.put("mibenex_form_snapshot_data","Tenant_Id");




        // Putting a key that is already present keeps its original position in a LinkedHashMap, so
        // these tables are still deleted at their earlier place in the order.
        map.put("mibenex_fieldpermission","TenantId");
        map.put("mibenex_formpermission","TenantId");
        
        map.put("mibenex_processapp","TenantId");
        map.put("mibenex_activity","TenantId");
        map.put ("mibenex_transition","TenantId");
        map.put("mibenex_processdef","TenantId");
        map.put ("mibenex_processvar","TenantId");
        map.put ("mibenex_activitydelegate","TenantId");
        map.put("mibenex_appdelegate","TenantId");
        map.put("mibenex_sys_application_item","TenantId");
        map.put("mibenex_sys_application_group","TenantId");
        map.put("mibenex_sys_departassignleader","TenantId");
        map.put("mibenex_sys_authorizesource","TenantId");
        map.put("mibenex_sys_authorizedef","TenantId");
        map.put("mibenex_sys_app_fence","TenantId");
        map.put("mibenex_sys_app_portal","TenantId");
        map.put("mibenex_sys_seal","TenantId");
        map.put("mibenex_sys_SealInstance","TenantId");
		map.put("mibenex_sys_datadict","TenantId");
		map.put("mibenex_sys_category","TenantId");
		map.put("mibenex_sys_dataservice","TenantId");
		map.put("mibenex_sys_customdialog","TenantId");
		map.put("mibenex_sys_selectordailog","TenantId");

        // 转义单引号，防止租户ID拼入SQL时被注入
        String safeTenantId = tenantId == null ? null : tenantId.replace("'", "''");
        for (String tableName :map.keySet() )
        {
            // Table and column names are taken as written, and the tenant id, with single quotes
            // doubled, goes inside a quoted literal.
            String sql=StringUtil.format("delete from {0} where {1}='{2}'",new Object[]{tableName,map.get(tableName),safeTenantId});
            MapperDbHelper.execute(sql);
        }

    }


    public static String getInstanceTypeWhereSql(String instanceType)
    {
        // Empty input gives no condition. NoneForm and OnlineForm, compared without case, give an
        // equality or inequality test of FormId against the NoneForm text; any other value gives
        // "". The result starts with " and ", so it must follow an existing WHERE clause.
        String sql="";
        if(StringUtil.isEmpty(instanceType))
        {
            return "";
        }
        if(instanceType.toString().equalsIgnoreCase(InstanceTypeEnum.NoneForm.toString()))
		{
			sql=" and FormId='"+InstanceTypeEnum.NoneForm.toString()+"'";
		}
		else if(instanceType.toString().equalsIgnoreCase(InstanceTypeEnum.OnlineForm.toString()))
		{
			sql=" and FormId<>'"+InstanceTypeEnum.NoneForm.toString()+"'";
		}
		return sql;
    }

	public static BpmUser getAutoApprovalUser(String autoUserType)
	{
		// Builds a placeholder user whose id and account are the given type name and whose display
		// name is a fixed text. It takes the org of the web session user when there is one.
		BpmUser anonymousUser = new BpmUser();
		anonymousUser.setUserId(autoUserType);
		anonymousUser.setAccount(autoUserType);
		anonymousUser.setRealName("\u7cfb\u7edf\u81ea\u52a8\u901a\u8fc7");
		if(WebHelper.getCurrentUser()!=null)
		{
			anonymousUser.setOrgId(WebHelper.getCurrentUser().getOrgId());
			anonymousUser.setOrgName(WebHelper.getCurrentUser().getOrgName());
		}
		return anonymousUser;
	}

	public static ActionResult isCanbeInvalid( String mainWiid)
	{
		  // The result starts as success. Any sub-process instance whose state is not Canceled
		  // makes it fail with a message, while an empty list, or one where every entry is
		  // Canceled, keeps it successful.
		  ActionResult actionResult=new ActionResult();
		  actionResult.setSuccess(true);
          List<ProcessInstance> list = getWorkflowAPI().getWorkflowEnactmentManager().getSubWiidListByMainWiid(mainWiid);
		  if(CollectionUtil.isNotNullOrWhiteSpace(list))
           {
               boolean isCanbeInvalid=true;
               for(ProcessInstance processInstance:list)
               {
                   // 99：子流程实例已作废
                   if(processInstance.getWorkflowInstanceState()==WorkflowInstanceState.Canceled.getIntValue())
                   {
                        continue;
                   }
				   else
				   {
					   isCanbeInvalid=false;
					   break;
				   }
               }
               if(isCanbeInvalid)
               {
                   return actionResult;
               }
			    actionResult.setSuccess(isCanbeInvalid);
			    actionResult.setMsg("\u5b58\u5728\u5b50\u6d41\u7a0b\u5b9e\u4f8b");
           }

		return actionResult;
	}
}
