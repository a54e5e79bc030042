/*
 * Handles branch steps. startNext creates the next activity instances from the caller's chosen
 * routes, and finish closes one task and decides whether the whole activity is done. finish asks
 * RespondRule whether this task is the completer under the activity's respond type, marks the task
 * completed and ends it. Only for the completer does it also finish the activity instance.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskRemarkKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.enactmentService.ruleRunner.RespondRule;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/**
 * 分支步骤
 */
public class BranchBehaviour extends ActivityBehaviourBase {
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance, listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
        return wfResult;
    }

    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance taskInstance, Command command, IUser currentUser) {
        wfResult = new WFActionResult();

        RespondType respondType = RespondType.getByName(activityInstance.getRespondType());
        // True only when the task remark equals the CounterSignQueue key; a null remark counts as
        // not queued.
        boolean isCountersignQueueApproval = taskInstance.getTaskRemark() == null ? false : taskInstance.getTaskRemark().equals(TaskRemarkKeyEnum.CounterSignQueue.toString());
        boolean isCompleter = RespondRule.isCompleter(taskInstance, activityInstance.getWorkflowId(), activityInstance.getActivityId(), activityInstance.getActivityInstanceId(), respondType, isCountersignQueueApproval, null);
        // The completion type stores the command's string form, which is set before the task is
        // ended.
        taskInstance.setCompletedType(command.toString());
        //更新任务实例为完成
        taskInstance.setTaskState(TaskState.Completed.getValue());
        taskInstance.setIsCompleter(isCompleter);
        taskInstance.setCompletedTime(DateUtil.getCurrentDate());
        // All task fields are set before this call, so endTaskInstance receives the task already
        // marked Completed, with its completer flag and completion time.
        BehaviourRuleUtil.endTaskInstance(taskInstance, isCompleter);
        //顺序会签未完成时，打开队列中的下一个任务
        if (isCountersignQueueApproval && !isCompleter)
            RespondRule.openNextCountersignQueueTask(taskInstance);
        // A non-completer leaves the activity instance open for the remaining tasks. Only the
        // completer finishes it and reports ActivityIsCompleted.
        if (isCompleter) {
            BehaviourRuleUtil.finishActivityInstance(currentUser, activityInstance, command);
            wfResult.setActivityIsCompleted(true);
        }
        // Success is reported whether or not the activity was completed.
        wfResult.setSuccess(true);
        return wfResult;
    }
}
