/*
 * Voids a running process instance. It records an end activity instance with a void reason,
 * cancels the route activities that were not reached, saves the Canceled state, resumes a parent
 * process through `EndActivityBehaviour.endCompletedEventExcute` when there is one, and fires the
 * state-change event. `finish` completes the current task and activity instance that issued the
 * void.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.eventExecutor.ActivityUndoExecutor;
import com.mibenex.process.engine.enactmentService.listener.ProcInstStateChangeEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/**
 * Unlike the end behaviour, this class does not cancel every remaining task and sends no
 * circulation or notification; it only cancels the route activities before the target.
 */
public class InvalidWorkflowBehaviour extends ActivityBehaviourBase {

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        String opinion = StringUtil.isNullOrWhiteSpace(listChoiceActivity.get(0).getOpinion()) ? "流程作废" : "作废｜" + listChoiceActivity.get(0).getOpinion();
        // Records the end activity instance for the first chosen activity, passing a fixed void
        // reason and an empty string.
        BehaviourRuleUtil.insertEndCompletedActivityInstance(listChoiceActivity.get(0), fromTaskInstance, currentUser, "因作废而结束流程", "", wfcontext);

        //流程结束，回收之前没有结束的任务,此处结束【主动回收】的流程
        ActivityUndoExecutor.cancelBeforeActivity(fromActivityInstance.getWorkflowId(), fromActivityInstance.getWorkflowInstanceId(),
                listChoiceActivity.get(0).getActivity().getActivityId(), currentUser, "因流程作废，回收未到达的轨迹活动实例");

        //更新流程实例状态
        processInstanceService.updateState(WorkflowInstanceState.Canceled.getIntValue(), fromTaskInstance.getWorkflowInstanceId(), DateUtil.getCurrentDate());
        //如果作废的是一个子流程，则执行主流程的后续逻辑
        ProcessInstance instance = wfcontext != null ? wfcontext.getCurrentProcessInstance() : null;
        // This check tests only the main workflow instance id, but `endCompletedEventExcute` also
        // requires a main activity instance id, so the parent is resumed only when both are set;
        // with a null `wfcontext`, no parent handling happens.
        if (instance != null && StringUtil.isNotEmpty(instance.getMainWorkflowInstanceId())) {
            EndActivityBehaviour endBehaviour = new EndActivityBehaviour();
            endBehaviour.endCompletedEventExcute(instance, currentUser, null);
        }
        wfResult.getNextActivityIsJoinCompletedList().put(listChoiceActivity.get(0).getActivity().getActivityName(), true);
        wfResult.setSuccess(true);
        wfResult.setActivityIsCompleted(true);
        // Passes the workflow instance id to the listener, whereas the end behaviour passes the
        // loaded process instance object.
        ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(fromTaskInstance.getWorkflowInstanceId(), true);
        return wfResult;
    }

    /**
     * Completes the task and activity instance that issued the void. The passed `TaskInstance`
     * itself is changed, so the caller sees the new state.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance taskInstance, Command command, IUser currentUser) {
        wfResult = new WFActionResult();
        TaskInstance ts = taskInstance;
        // The tenant, completion type, Completed state, completer flag and time must all be set
        // before `endTaskInstance` so that they are saved with the task.
        ts.setTenantId(currentUser.getTenantId());
        ts.setCompletedType(command.toString());
        ts.setTaskState(TaskState.Completed.getValue());
        ts.setIsCompleter(true);
        ts.setCompletedTime(DateUtil.getCurrentDate());
        //完成任务实例
        BehaviourRuleUtil.endTaskInstance(ts, true);
        //完成活动实例
        BehaviourRuleUtil.finishActivityInstance(currentUser, activityInstance, command);
        wfResult.setSuccess(true);
        wfResult.setActivityIsCompleted(true);
        return wfResult;
    }
}
