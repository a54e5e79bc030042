/*
 * Carries a workflow instance through one user action. excute reads the command on the submitted
 * Choice, fills the Choice from the WorkflowContext, and hands it to an approval, direct-back,
 * reject, withdraw, invalidate or referral routine. Each routine fetches a behaviour object by
 * name from ActivityBehaviourHelper and calls its finish and startNext between the base runner's
 * enter/exit hooks. Approval also creates the process instance when the form has none, sets the
 * instance deadline through WorkflowTimeoutRule, fires state-change events and starts
 * sub-workflows. Other public entry points save a draft instance, create circulation or referral
 * tasks, and mark circulation tasks read or unread in the active or history task tables.
 */
package com.mibenex.process.engine.enactmentService;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateFormatUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.abstracts.IWorkflowEngineRunner;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowEngineEventArgs;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.interfaces.IActivityBehaviour;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.activityBehaviour.ActivityBehaviourHelper;
import com.mibenex.process.engine.enactmentService.activityBehaviour.SubWorkflowBehaviour;
import com.mibenex.process.engine.enactmentService.listener.ActivityCompletedEventListener;
import com.mibenex.process.engine.enactmentService.listener.ProcInstStateChangeEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.WorkflowTimeoutRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * @类功能说明：流程引擎执行器基础实现类
 */
public class WorkflowEngineRunner extends IWorkflowEngineRunner {
	/**
	 * These lookups run in field initializers, so they happen once when a runner object is
	 * constructed, not on each call.
	 */
	IProcessInstanceService workflowInstanceService = AppUtil.getBean(IProcessInstanceService.class);
	IActivityService activityService = AppUtil.getBean(IActivityService.class);
	ITaskInstanceService taskInstanceService = AppUtil.getBean(ITaskInstanceService.class);
	/**
	 * Fetched by bean name rather than by type and cast to the WAPI interface; sendInvalidMsg uses
	 * it to read the instance's task list and to load user records.
	 */
	IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
	 
	 
	/**
	 * Dispatch point for every command. isCandoAfterEvent decides whether
	 * ActivityCompletedEventListener runs afterwards. It is set for direct back, reject, withdraw
	 * and invalid. Approval takes it from the activity-completed flag in excuteToNext's result,
	 * and referral leaves it false. A command that matches no branch returns the fresh
	 * ActionResult untouched and fires no completion event.
	 */
	@Override
	@Transactional
	public ActionResult excute(Choice choiceObject, WorkflowContext wfcontext) throws RuntimeException {
		ActionResult excuteResult = new ActionResult();
		Choice choice = choiceObject;
		WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();

		try {
			// Errors from the run hook are printed and swallowed, so a failing hook never stops
			// the command itself.
			onEnterRun(choice, args);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

			// The branch routines read ids, the from activity and task, and the process instance
			// from the Choice rather than from the context, so this copy must happen before
			// dispatch.
			choice.setOpenBizDate(wfcontext.getCurrentProcessInstance().getOpenBizDate());
			choice.setWorkflowId(wfcontext.getCurrentWorkflowId());
			choice.setAppId(wfcontext.getAppId());
			choice.setFromActivityInstance(wfcontext.getCurrentActivityInstance());
			choice.setFromTaskInstance(wfcontext.getCurrentTaskInstance());
			choice.setWorkflowInstanceId(wfcontext.getCurrentWorkflowInstinceId());
			choice.setProcessInstance(wfcontext.getCurrentProcessInstance());

			boolean success = false;
			boolean isCandoAfterEvent = false;
			// Approval is matched by comparing enum values, while the later tests compare
			// constants by identity. The completion event follows the behaviour's own report, so
			// an approval that leaves the activity unfinished fires no event.
			if (choice.getCommand().getValue() == Command.Approval.getValue()) {
				WFActionResult actionResult= excuteToNext(choice, wfcontext);
				success = actionResult.getSuccess();
				isCandoAfterEvent=actionResult.getActivityIsCompleted(); 
				excuteResult.setSuccess(success);
			}if (choice.getCommand().getValue() == Command.ApprovalDirectBack.getValue()) {
				
				// This test begins a new if chain rather than continuing the approval test, so
				// after an Approval the remaining conditions are still checked. None of them
				// matches Approval, and any catch-all else added below would also run for it.
				success = excuteRejectDirectBack(choice, wfcontext);
				isCandoAfterEvent = true;	
				excuteResult.setSuccess(success);
			}
			else if (choice.getCommand() == Command.Reject || choice.getCommand() == Command.RejectMainWorkflow
					|| choice.getCommand() == Command.RejectDirect || choice.getCommand() == Command.RejectDirectMainWorkflow) {
				// All four reject variants share excuteReject. The specific command travels on to
				// the Reject behaviour, which is what tells them apart.
				success = this.excuteReject(choice, wfcontext);
				isCandoAfterEvent = true;				
				excuteResult.setSuccess(success);
			}else if (choice.getCommand() == Command.Withdraw ||  choice.getCommand() == Command.WithdrawToStart) {
				success = this.excuteWithdraw(choice, wfcontext);
				isCandoAfterEvent = true;
				excuteResult.setSuccess(success);
			}else if (choice.getCommand() == Command.Invalid) {				
				// The whole result is replaced, so a refusal message from the invalidation check
				// reaches the caller. The completion event still fires here, even when that result
				// reports the instance could not be invalidated.
				excuteResult = this.excuteInvalid(choice, wfcontext);
				isCandoAfterEvent = true;
			}

			else if (choice.getCommand() == Command.Referred) {
				// Referral hands the task to other users without completing the activity, so no
				// completion event is raised.
				success = this.excuteReferred(choice, wfcontext);
				excuteResult.setSuccess(success);
			}
			
			
		 


		try {
			if (isCandoAfterEvent) {	
				// The listener receives the context's current activity instance, which the branch
				// routines may have changed during their finish and startNext calls.
				ActivityCompletedEventListener.executeCompletedEvent(wfcontext.getCurrentActivityInstance(),
						wfcontext.getCurrentUser(), wfcontext);
			}
			 
		} catch (Exception ex) {
			LogUtil.writeLog((ex.toString()), WorkflowEngineRunner.class);
			ex.printStackTrace();

			// A failure in the completion listener is logged and rethrown as an unchecked
			// exception, so the caller sees the command fail even though the branch itself
			// succeeded.
			throw new RuntimeException(ex);
		}
		
		return excuteResult;
	}

	/**
	 * 公共方法，实现保存流程实例变动
	 *
	 * @param wfcontext
	 *            执行时的中间变量类
	 */
	@Override
	@Transactional
	public boolean saveNewInstance(Choice choiceObject, WorkflowContext wfcontext) {
		// Saves a draft. The work happens only when the form has no instance yet: the Choice is
		// filled, the instance is reset and inserted, StartWorkflow's startNext runs with
		// SaveNoInsatance, and a state-change event fires. For any other form action nothing is
		// written, yet true is still returned.
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("StartWorkflow");
		WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();

	 	Choice choice = choiceObject instanceof Choice ? choiceObject : null;
		if (wfcontext.getFormAction() == WorkflowformAction.NoInstance) {
			args.setExcuteCommand(Command.SaveNoInsatance);
			choice.setOpenBizDate(wfcontext.getCurrentProcessInstance().getOpenBizDate());
			choice.setWorkflowId(wfcontext.getCurrentWorkflowId());
			choice.setAppId(wfcontext.getAppId());
			choice.setFromActivityInstance(wfcontext.getCurrentActivityInstance());
			choice.setFromTaskInstance(wfcontext.getCurrentTaskInstance());
			choice.setWorkflowInstanceId(wfcontext.getCurrentWorkflowInstinceId());
			ProcessInstance wfinstance = wfcontext.getCurrentProcessInstance();
			wfinstance.setCommentCount(0);
			// Only an instance still in NoInstance is promoted to Draft; an instance already in
			// another state keeps it.
			if(wfinstance.getWorkflowInstanceState()==WorkflowInstanceState.NoInstance.getIntValue())
				wfinstance.setWorkflowInstanceState(WorkflowInstanceState.Draft.getIntValue());
			wfinstance.setFinishedTime(null);
			// The form title is applied first. If it leaves the title empty, the app default title
			// is computed, written to storage by instance id and mirrored on the object before the
			// insert.
			wfinstance.setWorkflowTitle(wfcontext.getFormTitle());
                        //标题处理成默认标题
 			if(StringUtil.isEmpty(wfcontext.getCurrentProcessInstance().getWorkflowTitle())) {
				String appDefaultTitle = WorkflowHelper.getProcessAppDefaultTitle(wfcontext);
				WorkflowHelper.updateProcessInstanceTitle(appDefaultTitle, wfcontext.getCurrentWorkflowInstinceId());
				wfcontext.getCurrentProcessInstance().setWorkflowTitle(appDefaultTitle);
			}
			// The instance row is inserted before startNext, which then creates the follow-up
			// records for the chosen activities.
			workflowInstanceService.insert(wfcontext.getCurrentProcessInstance());
			behaviour.startNext(choice.getFromActivityInstance(), choice.getFromTaskInstance(),
					choice.getListChoiceActivity(), Command.SaveNoInsatance, wfcontext.getProcessVariablesJson(),
					wfcontext.getBusObjectData(),wfcontext.getCurrentUser(), wfcontext);
			ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(wfinstance,false);
		}

		return true;
	}

	private final static Object lockExcuteToNext = new Object();

	// 流程审批处理，生成待办，更新待办，触发引擎事务
	@Override
	protected WFActionResult excuteToNext(Choice choiceObject, WorkflowContext wfcontext) throws RuntimeException 
	{
		// Handles approval in two phases. If the form has no instance, the instance is created as
		// Running, gets its deadline, is inserted and started through StartWorkflow, and
		// canInsertNextActivity becomes true. Otherwise the current activity's behaviour finishes
		// it and its completion flag decides the rest. When completed, auto circulation and
		// sub-workflow start run (except under Activation), then startNext creates the next
		// activities, and a Draft, ReturnDraft or Activation instance moves to Running. Success is
		// true whenever no exception escapes.
		if (DebugUtil.isDebug)
			DebugUtil.addHereCostTime("ExcuteToNext 1",RequestContext.getHttpServletRequest());
		WFActionResult actionResult = new WFActionResult();
		WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();
		Choice choiceItem = (choiceObject instanceof Choice ? choiceObject : null);
		args.setWorkflowContext(wfcontext);
		args.setExcuteCommand(Command.Approval);
		RespondType respondType = RespondType.all.toString().equals(choiceItem.getFromActivityInstance().getRespondType()) ? RespondType.all : RespondType.anyone;
		boolean canInsertNextActivity = false;
		if (DebugUtil.isDebug)
			DebugUtil.addHereCostTime("ExcuteToNext 2",RequestContext.getHttpServletRequest());
		
		try {
			// Hook errors are printed and swallowed here too, so approval continues past a failing
			// listener.
			onEnterActivity(choiceItem, args);
			if (DebugUtil.isDebug)
				DebugUtil.addHereCostTime("onEnterActivity",RequestContext.getHttpServletRequest());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// New-instance path: the form was never saved, so the instance is built and persisted here
		// before any activity handling.
		if (wfcontext.getFormAction() == WorkflowformAction.NoInstance) {
			 
			IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("StartWorkflow");
			args.setExcuteCommand(Command.StartWorkflow);
			canInsertNextActivity = true;
			ProcessInstance wfinstance = wfcontext.getCurrentProcessInstance();
			if (DebugUtil.isDebug)
				DebugUtil.addHereCostTime("excuteToNext start",RequestContext.getHttpServletRequest());
		 
				// With no form title, the app default title is set here. A non-empty form title is
				// applied a few lines below, so only one of the two assignments happens.
				if(StringUtil.isEmpty(wfcontext.getFormTitle()))
				wfinstance.setWorkflowTitle(WorkflowHelper.getProcessAppDefaultTitle(wfcontext));
			if (DebugUtil.isDebug)
				DebugUtil.addHereCostTime("getProcessAppDefaultTitle",RequestContext.getHttpServletRequest());
				
			wfinstance.setCommentCount(0);
			wfinstance.setFinishedTime(null);
			wfinstance.setTenantId(wfcontext.getCurrentUser().getTenantId());
			wfinstance.setStartedTime(DateUtil.getCurrentDate());
			// The open business date is the current day as a yyyy-MM-dd string; the from task
			// receives the same value below.
			wfinstance.setOpenBizDate(DateFormatUtil.format(DateUtil.getCurrentDate(),"yyyy-MM-dd"));
			wfinstance.setWorkflowInstanceState(WorkflowInstanceState.Running.getIntValue());
			if(!StringUtil.isEmpty(wfcontext.getFormTitle()))
				wfinstance.setWorkflowTitle(wfcontext.getFormTitle());
			//处理流程时限
			StringBuilder returnDealHours=new StringBuilder();
			// Parameters handed to the timeout rule: instance, workflow and app ids, the acting
			// user's ids, and the business object data.
			Map<String, Object> parm = new HashMap<String, Object>();
			parm.put("wiid", wfinstance.getWorkflowInstanceId());
			parm.put("wid", wfinstance.getWorkflowId());
			parm.put("appId", wfinstance.getAppId());
			parm.put("currentUserId", wfcontext.getCurrentUser().getUserId());
			parm.put("currentOrgId", wfcontext.getCurrentUser().getOrgId());
			parm.put("currentTenantId", wfcontext.getCurrentUser().getTenantId());
			parm.put("busObjectData", wfcontext.getBusObjectData());
		 
			//获取到流程实例超时时间，一般是通过规则来处理，需要上面的基础数据
			Date target = WorkflowTimeoutRule.getProcessInstanceTimeoutDateTime(wfcontext.getCurrentWorkflowInfo().getProcTimeLimit(),parm,returnDealHours);
			if(target!=null)
			{
				wfinstance.setInstExpireTime(target);
				wfinstance.setInstDealHours(Integer.valueOf(returnDealHours.toString()));
			}
			if (DebugUtil.isDebug)
				DebugUtil.addHereCostTime("getProcessInstanceTimeoutDateTime",RequestContext.getHttpServletRequest());

			// The from task is dated and marked valid before startNext uses it to build the first
			// steps.
			choiceItem.getFromTaskInstance().setOpenBizDate(DateFormatUtil.format(DateUtil.getCurrentDate(),"yyyy-MM-dd"));
			choiceItem.getFromTaskInstance().setIsValid(true);
			
			workflowInstanceService.insert(wfcontext.getCurrentProcessInstance());
			if (DebugUtil.isDebug)
				DebugUtil.addHereCostTime("workflowInstanceService insert",RequestContext.getHttpServletRequest());
			WFActionResult wfResult=behaviour.startNext(choiceItem.getFromActivityInstance(), choiceItem.getFromTaskInstance(),
					choiceItem.getListChoiceActivity(), Command.StartWorkflow, wfcontext.getProcessVariablesJson(),
					wfcontext.getBusObjectData(), wfcontext.getCurrentUser(), wfcontext);

			// The join-completion list is copied onto args so the later exit and next-activity
			// hooks can read it.
			args.setNextActivityIsJoinCompletedList(wfResult.getNextActivityIsJoinCompletedList());
			// A freshly started instance always counts as completed at its start step, which lets
			// the second phase create the next activities.
			actionResult.setActivityIsCompleted(canInsertNextActivity);
			if (DebugUtil.isDebug)
				DebugUtil.addHereCostTime("startNext",RequestContext.getHttpServletRequest());
		 
			ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(wfinstance,false);
			StringBuilder message = new StringBuilder();
			// Circulation to hand-picked users happens only when the instance is first started.
			// excuteCirculated reports failure through its return value and message, and both are
			// ignored here, so a failed circulation does not stop the start.
			if (BeanUtil.isNotEmpty(choiceItem.getCirculatedUserList())) {
				excuteCirculated(wfcontext, wfcontext.getCurrentTaskInstance(), "", choiceItem.getCirculatedUserList(), message);
			}
		}
		
		// A Draft instance whose stored title is still empty gets the app default title, written
		// by instance id and mirrored on the in-memory object.
		if(wfcontext.getCurrentProcessInstance().getWorkflowInstanceState()==WorkflowInstanceState.Draft.getIntValue() &&
				StringUtil.isEmpty(wfcontext.getCurrentProcessInstance().getWorkflowTitle())) {
			String appDefaultTitle = WorkflowHelper.getProcessAppDefaultTitle(wfcontext);
			WorkflowHelper.updateProcessInstanceTitle(appDefaultTitle, wfcontext.getCurrentWorkflowInstinceId());
			wfcontext.getCurrentProcessInstance().setWorkflowTitle(appDefaultTitle);
		}
		
		IActivityBehaviour behaviour;
		// The behaviour is chosen by the from activity's type string, so each activity type
		// finishes and starts next steps in its own way.
		behaviour = ActivityBehaviourHelper
				.getActivityBehaviour(choiceItem.getFromActivityInstance().getActivityType());
  		
	 	// An End from-activity only occurs here when a step is taken back to the end node. It is
	 	// handled with the Normal behaviour under the Activation command, set on the Choice and on
	 	// args. Activation then skips auto circulation and the sub-workflow start, and forces the
	 	// Running transition below.
	 	if (choiceItem.getFromActivityInstance().getActivityType().equals(ActivityType.End.toString())) {
			//处理撤回，撤回的目标就是结束节点，为了能走静态行为，根据节点类型进行流程定义转化，转为normal节点并编辑为Activation
			behaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.Normal.toString());
			choiceObject.setCommand(Command.Activation);
			args.setExcuteCommand(Command.Activation);
			choiceItem.setCommand(Command.Activation);
 		} 
		// finish runs only for an existing instance. For a new instance, canInsertNextActivity
		// keeps the true value from the start branch.
		if (wfcontext.getFormAction() != WorkflowformAction.NoInstance) {
		   WFActionResult	wfResult=behaviour.finish(choiceItem.getFromActivityInstance(), choiceItem.getFromTaskInstance(),
					choiceItem.getCommand(), wfcontext.getCurrentUser());
			canInsertNextActivity = wfResult.getActivityIsCompleted();
			actionResult.setActivityIsCompleted(canInsertNextActivity);
 		}
		 
	 	// Auto circulation and the sub-workflow start run only after a completed activity and
	 	// never for Activation.
	 	if (canInsertNextActivity && (!args.getExcuteCommand().equals(Command.Activation))) {
			StringBuilder cirulateMessage = new StringBuilder();
			// Failures return false with a text in cirulateMessage; both are ignored, so the
			// approval continues.
			excuteAutoCirculated(wfcontext, wfcontext.getCurrentTaskInstance(), "", cirulateMessage);

			//子流程处理，子流程比较特殊，父流程如果等待子流程，那么就只能要启动子流程，而相关待办等操作交给子流程，而不是父流程
			IActivityBehaviour subWorkflowBehaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.SubWorkflow.toString());
			// Precondition: the behaviour registered as SubWorkflow must be a
			// SubWorkflowBehaviour. Otherwise subBehaviour is null and the next call throws a
			// NullPointerException.
			SubWorkflowBehaviour subBehaviour = (SubWorkflowBehaviour) (subWorkflowBehaviour instanceof SubWorkflowBehaviour ? subWorkflowBehaviour : null);
			// Called after every completed non-Activation approval with the chosen target
			// activities and the current command.
			subBehaviour.startSubWorkflow(wfcontext,choiceItem.getFromActivityInstance(), choiceItem.getFromTaskInstance(), choiceItem.getListChoiceActivity(),args.getExcuteCommand(),wfcontext.getCurrentUser());

		} 
		
		try {
			// Exit-hook errors are printed and swallowed, like those of the enter hook.
			onExitActivity(choiceItem, args);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 
		if (canInsertNextActivity) {
			 
			// Only the first chosen activity decides the behaviour, so the list must not be empty
			// when the activity completed. An End or SubWorkflowEnd target switches to that end
			// behaviour; any other target keeps the from activity's behaviour, or Normal after
			// Activation.
			if (ActivityType.End.toString()
					.equals(choiceItem.getListChoiceActivity().get(0).getActivity().getActivityType())) {

				behaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.End.toString());
			} else if (ActivityType.SubWorkflowEnd.toString()
					.equals(choiceItem.getListChoiceActivity().get(0).getActivity().getActivityType())) {

				behaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.SubWorkflowEnd.toString());
			}
			try {
				// Errors from this hook are swallowed so that next-step creation still happens.
				onEnterNextActivity(choiceItem, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The command passed on is Approval for an existing instance, StartWorkflow for a new
			// one, or Activation after a withdraw to the end node. On the new-instance path this
			// is the second startNext call of the approval.
			WFActionResult wfResult=behaviour.startNext(choiceItem.getFromActivityInstance(), choiceItem.getFromTaskInstance(),
					choiceItem.getListChoiceActivity(), args.getExcuteCommand(),wfcontext.getProcessVariablesJson(),
					wfcontext.getBusObjectData(), wfcontext.getCurrentUser(),wfcontext);
			args.setNextActivityIsJoinCompletedList( wfResult.getNextActivityIsJoinCompletedList());

			// The move to Running is stored by instance id and mirrored on the in-memory instance.
			// A new instance is already Running, so this runs for it only under Activation.
			if (args.getExcuteCommand().equals(Command.Activation) || (wfcontext.getCurrentProcessInstance()
					.getWorkflowInstanceState() == WorkflowInstanceState.Draft.getIntValue()) || (wfcontext.getCurrentProcessInstance()
					.getWorkflowInstanceState() == WorkflowInstanceState.ReturnDraft.getIntValue())) {

				workflowInstanceService.updateState(WorkflowInstanceState.Running.getIntValue(),
						choiceItem.getWorkflowInstanceId(), null);
				
				// The deadline is recomputed from the same parameter set as at start. Expire time
				// and deal hours are stored together, and only when the rule returns a date.
				StringBuilder returnDealHours=new StringBuilder();
				ProcessInstance wfinstance = wfcontext.getCurrentProcessInstance();
				wfinstance.setWorkflowInstanceState(WorkflowInstanceState.Running.getIntValue());
				Map<String, Object> parm = new HashMap<String, Object>();
				parm.put("wiid", wfinstance.getWorkflowInstanceId());
				parm.put("wid", wfinstance.getWorkflowId());
				parm.put("appId", wfinstance.getAppId());
				parm.put("currentUserId", wfcontext.getCurrentUser().getUserId());
				parm.put("currentOrgId", wfcontext.getCurrentUser().getOrgId());
				parm.put("currentTenantId", wfcontext.getCurrentUser().getTenantId());
				parm.put("busObjectData", wfcontext.getBusObjectData());
				Date target = WorkflowTimeoutRule.getProcessInstanceTimeoutDateTime(wfcontext.getCurrentWorkflowInfo().getProcTimeLimit(),parm,returnDealHours);
				if(target!=null) {
					wfinstance.setInstExpireTime(target);
					// The same integer parse applies, so text the rule leaves that is not a plain
					// integer throws here.
					workflowInstanceService.updateUpdateInstExpireTimeInstDealHours(Integer.valueOf(returnDealHours.toString()), target,choiceItem.getWorkflowInstanceId());
				}
				
				ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(wfinstance,true);
			}
			
			try {
				onExitNextActivity(choiceItem, args);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Failures reach the caller as exceptions; a returned result always reports success.
		actionResult.setSuccess(true);
		return actionResult;
	}

	/**
	 * 
	 * 本方法用于实现驳回功能 功能描述：1.流程实例设置为草稿状态。2。当前节点和任务设置为无效，生成退回待办，通知发起人
	 * 
	 * @param choiceObject
	 *            选择项
	 * @param wfcontext
	 *            执行中的变量
	 * @return 执行结果
	 */
	@Override
	protected boolean excuteReject(Choice choiceObject, WorkflowContext wfcontext) throws RuntimeException {
		// The hooks here are not wrapped in try blocks, so unlike approval, a hook exception stops
		// the reject and propagates. finish works on the context's current activity and task, and
		// startNext on the Choice's from activity and task; excute copied both from the same
		// context. The startNext result is ignored and true is returned.
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("Reject");
		WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();
		args.setExcuteCommand(choiceObject.getCommand());
		args.setWorkflowContext(wfcontext);
		Choice choice = choiceObject instanceof Choice ? choiceObject : null;
		// The reject behaviour sees the process instance's open date and app id, overwriting the
		// values excute put on the Choice.
		choice.setOpenBizDate(wfcontext.getCurrentProcessInstance().getOpenBizDate());
		choice.setAppId(wfcontext.getCurrentProcessInstance().getAppId());
		this.onEnterActivity(choice, args);
		behaviour.finish(wfcontext.getCurrentActivityInstance(), wfcontext.getCurrentTaskInstance(),
				choiceObject.getCommand(), wfcontext.getCurrentUser());
		this.onExitActivity(choice, args);
		this.onEnterNextActivity(choice, args);
		behaviour.startNext(choice.getFromActivityInstance(), choice.getFromTaskInstance(),
				choice.getListChoiceActivity(), choiceObject.getCommand(), wfcontext.getProcessVariablesJson(),
				wfcontext.getBusObjectData(), wfcontext.getCurrentUser(), wfcontext);
		this.onExitNextActivity(choice, args);
		return true;
	}

	/**
	 * Like excuteReject, but the next steps and their hooks run only when finish reports the
	 * activity completed. True is returned either way.
	 */
	protected boolean excuteRejectDirectBack(Choice choiceObject, WorkflowContext wfcontext) throws RuntimeException {
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("RejectDirectBack");
		WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();
		
		args.setExcuteCommand(choiceObject.getCommand());
		args.setWorkflowContext(wfcontext);
		Choice choice = choiceObject instanceof Choice ? choiceObject : null;
		choice.setOpenBizDate(wfcontext.getCurrentProcessInstance().getOpenBizDate());
		choice.setAppId(wfcontext.getCurrentProcessInstance().getAppId());
		this.onEnterActivity(choice, args);
		WFActionResult actionResult =behaviour.finish(wfcontext.getCurrentActivityInstance(), wfcontext.getCurrentTaskInstance(),
				choiceObject.getCommand(), wfcontext.getCurrentUser());
		this.onExitActivity(choice, args);
		// An activity whose finish leaves it uncompleted gets no new steps; only the enter and
		// exit hooks of the current activity run.
		if( actionResult.getActivityIsCompleted()) {
		this.onEnterNextActivity(choice, args);
		behaviour.startNext(choice.getFromActivityInstance(), choice.getFromTaskInstance(),
				choice.getListChoiceActivity(), choiceObject.getCommand(), wfcontext.getProcessVariablesJson(),
				wfcontext.getBusObjectData(), wfcontext.getCurrentUser(), wfcontext);
		this.onExitNextActivity(choice, args);
		}
		return true;
	}
	
	
	
	
	
	// 作废当前流程
	@Override
	protected ActionResult excuteInvalid(Choice choiceObject, WorkflowContext wfcontext) throws RuntimeException {
		// The eligibility check replaces the fresh result. A refusal returns at once, before any
		// notice is sent or any behaviour runs.
		ActionResult actionResult = new ActionResult();
		actionResult = WorkflowHelper.isCanbeInvalid(wfcontext.getCurrentWorkflowInstinceId());
		if (!actionResult.getSuccess())
			return actionResult;
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("InvalidWorkflow");
		WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();
		args.setWorkflowContext(wfcontext);
		args.setExcuteCommand(choiceObject.getCommand());
		Choice choice = choiceObject instanceof Choice ? choiceObject : null;
		// Notices go out before the behaviour runs, so they are based on the task list as it
		// stands before finish.
		sendInvalidMsg(wfcontext);
		this.onEnterActivity(choice, args);
		behaviour.finish(wfcontext.getCurrentActivityInstance(), wfcontext.getCurrentTaskInstance(),
				args.getExcuteCommand(), wfcontext.getCurrentUser());
		this.onExitActivity(choice, args);
		// The message lets the next-activity hooks tell the before-end call from the after-end
		// call.
		args.setMessage("作废工单结束步骤前触发的。");
		this.onEnterNextActivity(choice, args);
		// Unlike reject, startNext here uses the context's current activity and task as the
		// starting point.
		behaviour.startNext(wfcontext.getCurrentActivityInstance(), wfcontext.getCurrentTaskInstance(),
				choice.getListChoiceActivity(), args.getExcuteCommand(), wfcontext.getProcessVariablesJson(),
				wfcontext.getBusObjectData(), wfcontext.getCurrentUser(), wfcontext);
		args.setMessage("作废工单结束步骤后触发的。");
		this.onExitNextActivity(choice, args);
		ProcessInstance workflowInst = wfcontext.getCurrentProcessInstance();
		// The Canceled state is set only on the in-memory instance before the state-change event
		// fires.
		workflowInst.setWorkflowInstanceState(WorkflowInstanceState.Canceled.getIntValue());
		ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(workflowInst,true);
		actionResult.setSuccess(true);
		return actionResult;
	}
	
	/**
	 * Collects every user who still holds an unfinished task on the instance and sends them an
	 * invalidation notice asynchronously, with the current activity as source.
	 */
	private void sendInvalidMsg(WorkflowContext wfcontext) {
		ProcessInstance workflowInst = wfcontext.getCurrentProcessInstance();
 		String wiid=workflowInst.getWorkflowInstanceId();
 		FromSourceEnum sorceEnum=FromSourceEnum.Invalid;
		List<IUser> listNotityUser = new ArrayList<IUser>();
		List<String> listTodoUserId = new ArrayList<String>();
		List<TaskInstance> listTaskInstances = WorkflowAPI.getWorkTaskManager().getTaskInstanceListByWiid(wiid);
		// The instance's task list is scanned. Each user with an unfinished task is added once, so a
		// user holding several open tasks gets a single notice.
		for (TaskInstance task : listTaskInstances) {
			// 任务状态小于2表示尚未完成
			if (task.getTaskState() < 2)
			{
				if(!listTodoUserId.contains(task.getUserId())) {
					listTodoUserId.add(task.getUserId()); 
				}
			}
		}
		// Full user records are loaded only when at least one open task exists. Otherwise the
		// empty list is passed on and the notify call still runs.
		if (CollectionUtil.isNotNullOrWhiteSpace(listTodoUserId)) {
			//从中心获取指定用户对象的完整数据
			listNotityUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(CollectionUtil.list2String(listTodoUserId));
		
		}
		Activity fromToActivity = wfcontext.getCurrentActivity();
		 WorkflowHelper.notifyActivityInstCreatingMessageAsync(sorceEnum,FromSourceEnum.Invalid.toString(), listNotityUser,
				fromToActivity, wfcontext.getCurrentUser().getUserId(), wiid,wfcontext);
 	}
	

	/**
	 * 本方法用于实现撤回功能：撤回到开始节点时重新生成开始节点待办，否则交给撤回行为处理。
	 *
	 * @param choiceObject
	 *            选择提交对象
	 * @param wfcontext
	 *            执行过程中间变量
	 * @return 执行结果
	 */
	@Override
	protected boolean excuteWithdraw(Choice choiceObject, WorkflowContext wfcontext) {
		// WithdrawToStart builds new start steps through startNext; any other withdraw command
		// goes to the behaviour's execute with the whole Choice. The enter and exit hooks swallow
		// their errors. A RuntimeException from the behaviour is printed, logged and rethrown;
		// otherwise the result is always true.
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("Withdraw");
		WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();

		args.setWorkflowContext(wfcontext);
		args.setExcuteCommand(choiceObject.getCommand());

		try {
			try {
				this.onEnterActivity(choiceObject, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (choiceObject.getCommand().equals(Command.WithdrawToStart))
				behaviour.startNext(choiceObject.getFromActivityInstance(), choiceObject.getFromTaskInstance(),
						choiceObject.getListChoiceActivity(), choiceObject.getCommand(),
						wfcontext.getProcessVariablesJson(), wfcontext.getBusObjectData(),
						wfcontext.getCurrentUser(), wfcontext);
			else
				behaviour.execute(choiceObject, choiceObject.getCommand(), wfcontext);

			try {
				// The exit hook called here is the next-activity one; onExitActivity is not called
				// for withdraws.
				this.onExitNextActivity(choiceObject, args);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;

		} catch (RuntimeException ex) {
			System.out.print(ex);
			LogUtil.writeLog(ex, WorkflowEngineRunner.class);
			throw ex;
		}
	}

	/**
	 * 提交传阅，按指定用户生成传阅
	 */
	@Override
	@Transactional
	public boolean excuteCirculated(WorkflowContext wfcontext, TaskInstance taskInstance, String opinion,
			List<IUser> listUser, StringBuilder returnMessage) {
		// The given users are wrapped in a single ChoiceActivity inside a fresh Choice, so the
		// Circulated behaviour receives exactly one target group. The opinion is set on the passed
		// task. A RuntimeException is logged, a failure text with the exception message is
		// appended to returnMessage, and false is returned.
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("Circulated");
		try {
			List<ChoiceActivity> listChoice = new ArrayList<ChoiceActivity>();
			ChoiceActivity choiceActivity = new ChoiceActivity();
			choiceActivity.setListUser(listUser);
			listChoice.add(choiceActivity);
			taskInstance.setOpinion(opinion);
			Choice choice = new Choice();
			choice.setListChoiceActivity(listChoice);
			behaviour.execute(choice, Command.Circulated, wfcontext);
			return true;

		} catch (RuntimeException ex) {
			LogUtil.writeLog(ex, WorkflowEngineRunner.class);
			returnMessage.append(StringUtil.format("提交传阅失败：{0}", String.valueOf(ex.getMessage())));
			return false;
		}

	}

	@Override
	@Transactional
	public boolean excuteAutoCirculated(WorkflowContext wfcontext, TaskInstance fromTaskInstance, String opinion,
			StringBuilder returnMessage) {
		// No Choice is passed. Under AutoCirculated the behaviour works from the context alone,
		// after the opinion is set on the from task. Failures are logged, described in
		// returnMessage and returned as false.
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("Circulated");
		try {

			fromTaskInstance.setOpinion(opinion);
			behaviour.execute(null, Command.AutoCirculated, wfcontext);

			return true;
		} catch (RuntimeException ex) {

			LogUtil.writeLog(ex, this.getClass());
			returnMessage.append(StringUtil.format("自动传阅失败：{0}", String.valueOf(ex.getMessage())));
			return false;
		}

	}

	/**
	 * 
	 * 本方法用于实现转交功能，当前待办状态不变。
	 *
	 * @param choiceObject
	 *            选择项
	 * @param wfcontext
	 *            执行过程中的变量
	 * @return 执行结果
	 */
	@Override
	protected boolean excuteReferred(Choice choiceObject, WorkflowContext wfcontext) {
		// The referred users from the Choice form a single target group. startNext is called with
		// the Circulated command and starts from the context's current activity and task. The
		// behaviour's success flag is returned; a RuntimeException is logged and gives false.
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("Referred");
		try {
			WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();
			Choice choiceItem = (choiceObject instanceof Choice ? choiceObject : null);
			args.setWorkflowContext(wfcontext);
			args.setExcuteCommand(Command.Referred);
			List<ChoiceActivity> listChoice = new ArrayList<ChoiceActivity>();
			ChoiceActivity choiceActivity = new ChoiceActivity();
			choiceActivity.setListUser(choiceItem.getListReferredUser());
			listChoice.add(choiceActivity);
		 	WFActionResult actionResult=behaviour.startNext(wfcontext.getCurrentActivityInstance(), wfcontext.getCurrentTaskInstance(), listChoice,
					Command.Circulated, wfcontext.getProcessVariablesJson(), wfcontext.getBusObjectData(),
					wfcontext.getCurrentUser(), wfcontext);
			return   actionResult.getSuccess();
		} catch (RuntimeException ex) {
			LogUtil.writeLog("转交时" + ex.toString(), this.getClass());
			return false;
		}
	}

	/**
	 * 转交功能的重载，按指定待办和用户转交
	 */
	@Override
	@Transactional
	public boolean excuteReferred(WorkflowContext wfcontext, TaskInstance taskInstance, String opinion,
			List<IUser> listUser, StringBuilder returnMessage) {

		// Same as the Choice-based referral, but it starts from the given task, which first
		// receives the opinion. The behaviour's message is appended on the normal path. A
		// RuntimeException adds a failure text instead and is not logged.
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("Referred");
		try {
			WorkflowEngineEventArgs args = new WorkflowEngineEventArgs();

			List<ChoiceActivity> listChoice = new ArrayList<ChoiceActivity>();
			ChoiceActivity choiceActivity = new ChoiceActivity();
			choiceActivity.setListUser(listUser);
			taskInstance.setOpinion(opinion);
			listChoice.add(choiceActivity);
			WFActionResult actionResult = behaviour.startNext(wfcontext.getCurrentActivityInstance(), taskInstance, listChoice,
					Command.Circulated, wfcontext.getProcessVariablesJson(), wfcontext.getBusObjectData(),
					wfcontext.getCurrentUser(), wfcontext);
			returnMessage.append(actionResult.getMessage());
			return actionResult.getSuccess();

		} catch (RuntimeException ex) {
			returnMessage.append(StringUtil.format("提交转办失败：{0}", String.valueOf(ex.getMessage())));
			return false;
		}

	}

	@Override
	@Transactional
	public boolean setDoneCirculated(String taskId) {
		// The task is looked up among active tasks first and then in history. isHiTask picks which
		// table the completion is written to, and true is returned only when at least one row was
		// updated. An id found in neither table gives false.
		boolean isHiTask = false;
		TaskInstance t = taskInstanceService.getModelByTaskId(taskId);
		if (t == null) {
			t = taskInstanceService.getHiModelByTaskId(taskId);
			isHiTask = true;
		}

		if (t != null) {
			t.setIsCompleter(true);
			t.setTaskState(TaskState.Completed.getValue());
			t.setCompletedTime(DateUtil.getCurrentDate());
			t.setOpinion(t.getOpinion());
			// The completion type marks the task as finished by marking a circulation as read.
			t.setCompletedType("DoneCirculated");
			if (isHiTask)
				return taskInstanceService.endHiTaskInstance(t) > 0;
			else
				return taskInstanceService.endTaskInstance(t) > 0;
		} else
			return false;
	}

	@Override
	@Transactional
	public boolean setUnDoneCirculated(String taskId) {
		// Uses the same active-then-history lookup as setDoneCirculated. The loaded task only
		// selects the table; the update itself is keyed by taskId and passes 0 with a note of the
		// current date-time followed by the fixed unread text. True is returned only when a row
		// changed.
		boolean isHiTask = false;
		TaskInstance t = taskInstanceService.getModelByTaskId(taskId);
		if (t == null) {
			t = taskInstanceService.getHiModelByTaskId(taskId);
			isHiTask = true;
		}

		if (t != null) {
			if (isHiTask)
				return taskInstanceService.setHiUnDoneCirculated(taskId,
						0,
						DateUtil.getCurrentDateTime() + "还原标记为未阅|") > 0;
			else
				return taskInstanceService.setUnDoneCirculated(taskId,
						0,
						DateUtil.getCurrentDateTime() + "还原标记为未阅|") > 0;
		} else
			return false;
	}
	

}
