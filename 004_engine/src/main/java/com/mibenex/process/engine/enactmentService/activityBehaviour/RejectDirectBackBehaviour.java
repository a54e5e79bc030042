/*
 * Handles direct rejection, where a workflow is sent back to its initiator or to a chosen node.
 * startNext passes the routing to RejectDirectRule, then sets the process instance to Running and
 * fires the state-change event. finish closes the rejecting task and, once RespondRule judges it
 * the completing task, closes the activity instance. Both methods build their result in the
 * inherited wfResult field and report success.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskRemarkKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.listener.ProcInstStateChangeEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.enactmentService.ruleRunner.RejectDirectRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.RespondRule;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/**
 * 
 * <pre>
 * 功能说明：直接退回类型-包括直接退回到发起者，直接退回到指定节点
 *
 * </pre>
 */
public class RejectDirectBackBehaviour extends ActivityBehaviourBase
{

	/**
	 * 
	 * @Description 开启流程任务
	 */
	@Override
	public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command,
			String processVariablesJson, List<BusObjectData> busObjectData,  IUser currentUser,WorkflowContext wfcontext)
	{
		wfResult = new WFActionResult();
		
		// The result returned by the rule replaces the one created just above, and success is set
		// to true afterwards whatever the rule put in it.
		wfResult=RejectDirectRule.excuteRejectDirectBack(fromActivityInstance, fromTaskInstance, listChoiceActivity, command, currentUser);
		
		//将流程实例状态更新为执行中
		int newWorkflowInstanceState = WorkflowInstanceState.Running.getIntValue();
		// The state is updated only after the rule has routed the rejection, and the null third
		// argument is passed to the service as is.
		this.processInstanceService.updateState(newWorkflowInstanceState, fromTaskInstance.getWorkflowInstanceId(), null);
		
		wfResult.setSuccess(true);
		
		//流程实例状态变化触发事件集
		ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(fromTaskInstance.getWorkflowInstanceId(),true);
		return wfResult;
	}

	/**
	 * 结束当前活动实例
	 */
	@Override
	public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser)
	{
		wfResult=new WFActionResult();
		
		fromTaskInstance.setCompletedType(command.toString());
		fromTaskInstance.setTaskState(TaskState.Completed.getValue());
		
		RespondType respondType = RespondType.getByName(activityInstance.getRespondType());
		
		// A task counts as part of a countersign queue only when its remark equals the
		// CounterSignQueue name, and a null remark counts as not queued.
		boolean isCountersignQueueApproval = fromTaskInstance.getTaskRemark() == null ? false : fromTaskInstance.getTaskRemark().equals(TaskRemarkKeyEnum.CounterSignQueue.toString());
		
		//计算此活动是否可以完成
		StringBuilder activityResult=new StringBuilder();
		// The respond type and queue flag decide whether this task finishes the activity, and
		// activityResult is passed in to receive the outcome text used further down.
		boolean isCompleter=RespondRule.isCompleter(fromTaskInstance, activityInstance.getWorkflowId(), activityInstance.getActivityId(), activityInstance.getActivityInstanceId(), respondType,isCountersignQueueApproval,activityResult);
		
		fromTaskInstance.setIsCompleter(true);
		fromTaskInstance.setCompletedTime(DateUtil.getCurrentDate());
		
		//更改当前任务已完成状态
		BehaviourRuleUtil.endTaskInstance(fromTaskInstance, isCompleter);

		//会签队列中的任务处理
		if(isCountersignQueueApproval&&!isCompleter)
		{
			//启动下一个
			RespondRule.openNextCountersignQueueTask(fromTaskInstance);
		}
		
		if(isCompleter)
		{
			// The outcome text is recorded only when the task carries an approval action, and
			// otherwise the activity keeps its existing result.
			if(StringUtil.isNotEmpty(fromTaskInstance.getApproAction()))
			{
				activityInstance.setActivityResult(activityResult.toString());
			}
			// 结束当前活动实例
			BehaviourRuleUtil.finishActivityInstance(currentUser,activityInstance
					, command);
			// When isCompleter is false this flag is left unset and only success is reported.
			wfResult.setActivityIsCompleted(true);
			
		}
		
		
		wfResult.setSuccess(true);
		return wfResult;
	}
}
