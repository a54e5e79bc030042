/*
 * Sends a process back to an earlier activity. `startNext` picks one of three ways of going back:
 * redrawing the route along the flow map, a direct reject to the main workflow, or a direct reject
 * within the process. It then sets the instance state, fires the state-change event and, if asked,
 * also handles the subprocess task in the main workflow. `finish` completes the rejecting task,
 * except for a direct reject to the main workflow.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RejectBackType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.eventExecutor.ActivityUndoExecutor;
import com.mibenex.process.engine.enactmentService.listener.ProcInstStateChangeEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.enactmentService.ruleRunner.RejectDirectRule;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/// <summary>
/// 退回执行类
/// </summary>
public class RejectBehaviour extends ActivityBehaviourBase {

    /**
     * All inputs come from the first chosen activity: the reject-back type, the main-workflow
     * flag, the target activity, the subprocess task id and the opinion.
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {

        wfResult = new WFActionResult();
        RejectBackType rejectBackType = listChoiceActivity.get(0).getRejectBackType();
        boolean isRejectMainWorkflow = listChoiceActivity.get(0).getIsRejectMainWorkflow();
        // In flow-map mode, the route history from the current activity instance back to the
        // target activity is cancelled first, so the new target instance is then created as a
        // fresh normal step.
        if (rejectBackType == RejectBackType.flowmap) {
            ActivityUndoExecutor.cancelHistoryRouteOnReject(fromActivityInstance.getActivityInstanceId(), listChoiceActivity.get(0).getActivity().getActivityId(), currentUser);
            wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance,
                    listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
        } else if (command == Command.RejectDirectMainWorkflow) {
            String subWorkflowTaskId = listChoiceActivity.get(0).getSubWorkflowTaskId();//当前子流程的任务ID
            wfResult = RejectDirectRule.excuteRejectDirectToMainWorkflow(subWorkflowTaskId, fromActivityInstance, fromTaskInstance, listChoiceActivity, command, currentUser);
        } else if (command == Command.RejectDirect) {
            wfResult = RejectDirectRule.excuteRejectDirectTo(fromActivityInstance, fromTaskInstance, listChoiceActivity, command, currentUser);
        }
        //更新流程实例状态：退回到开始节点为退回草稿，否则为进行中
        int newWorkflowInstanceState = WorkflowInstanceState.ReturnDraft.getIntValue();
        String rejectType = listChoiceActivity.get(0).getActivity().getActivityType();
        if (!ActivityType.Start.toString().equals(rejectType)) {
            newWorkflowInstanceState = WorkflowInstanceState.Running.getIntValue();
        }
        // Passes null as the date, because a rejected process is not finished.
        processInstanceService.updateState(newWorkflowInstanceState, fromTaskInstance.getWorkflowInstanceId(), null);
        // Success is set after all three ways of going back, overwriting whatever the rule or
        // utility returned.
        wfResult.setSuccess(true);
        ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(fromTaskInstance.getWorkflowInstanceId(), true);
        //退回主流程节点
        if (isRejectMainWorkflow) {
            String oldSubWorkflowTaskId = listChoiceActivity.get(0).getSubWorkflowTaskId();
            String mainActivityInstanceId = fromActivityInstance.getActivityInstanceId();
            String opinion = listChoiceActivity.get(0).getOpinion();

            handleRejectToMainWorkflow(command, rejectBackType, mainActivityInstanceId, oldSubWorkflowTaskId, currentUser, opinion);
        }
        return wfResult;
    }

    /**
     * 子流程的一些操作
     *
     * @param command
     * @param rejectBackType
     * @param mainActivityInstanceId
     * @param oldSubWorkflowTaskId
     * @param currentUser
     * @param opinion
     */
    private void handleRejectToMainWorkflow(Command command, RejectBackType rejectBackType, String mainActivityInstanceId, String oldSubWorkflowTaskId, IUser currentUser, String opinion) {

        // For a direct reject to the main workflow, the original subprocess task is loaded, given
        // the opinion and a log text, marked Completed with this command, and then ended through
        // `endTaskInstance` so that its to-do item is closed too.
        if (command == Command.RejectDirectMainWorkflow) {
            ITaskInstanceService taskInstanceService = AppUtil.getBean(ITaskInstanceService.class);
            IActivityInstanceService activityInstanceService = AppUtil.getBean(IActivityInstanceService.class);
            TaskInstance fromTaskInstance = taskInstanceService.getModel(oldSubWorkflowTaskId);
            fromTaskInstance.setOpinion(opinion);
            fromTaskInstance.setLogs("直来直往驳回主流程");
            activityInstanceService.getModelByActivityInstanceId(fromTaskInstance.getActivityInstanceId());
            //更新任务状态为已完成，并且设置任务状态
            //更新任务状态，设置待办事宜任务状态为已完成
            /*
             * 完成原任务并完成待办事宜
             * */
            fromTaskInstance.setCompletedType(command.toString());
            fromTaskInstance.setTaskState(TaskState.Completed.getValue());
            fromTaskInstance.setIsCompleter(true);
            fromTaskInstance.setCompletedTime(DateUtil.getCurrentDate());
            //完成任务实例
            BehaviourRuleUtil.endTaskInstance(fromTaskInstance, true);

        } else {
            //记录原子流程任务的意见并标记为退回主流程
            TaskInstance originalTask = this.taskInstanceService.getModel(oldSubWorkflowTaskId);
            if (originalTask != null) {
                originalTask.setOpinion(opinion);
                originalTask.setCompletedType(Command.RejectMainWorkflow.toString());
                ITaskInstanceService taskInstanceService = AppUtil.getBean(ITaskInstanceService.class);
                taskInstanceService.update(originalTask);
            }
            //取消子流程节点
            ActivityUndoExecutor.cancelSubWorkflow(mainActivityInstanceId, currentUser);
        }

    }


    /**
     * Completes the task that issued the reject, except for a direct reject to the main workflow.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        wfResult = new WFActionResult();

        // These fields are always set on the object, but for a direct reject to the main workflow
        // neither the task nor the activity instance is ended here, and `ActivityIsCompleted`
        // stays unset.
        fromTaskInstance.setCompletedType(command.toString());
        fromTaskInstance.setTaskState(TaskState.Completed.getValue());
        fromTaskInstance.setIsCompleter(true);
        fromTaskInstance.setCompletedTime(DateUtil.getCurrentDate());
        if (command == Command.RejectDirectMainWorkflow) {
        } else {
            //完成任务实例
            BehaviourRuleUtil.endTaskInstance(fromTaskInstance, true);
            //完成活动实例
            BehaviourRuleUtil.finishActivityInstance(currentUser, activityInstance, command);
            wfResult.setActivityIsCompleted(true);
        }
        wfResult.setSuccess(true);
        return wfResult;
    }
}
