/*
 * Handles the step that closes an embedded sub-workflow, looking only at the first chosen activity
 * to pick the path. When that activity joins with JoinXOR, it writes a completed end-join activity
 * instance, calls ActivityUndoExecutor.cancelBeforeActivity for the workflow instance and that
 * activity, and flags the join as completed in the result. Otherwise, it makes the current user
 * the only recipient of the first choice and inserts the next activity instances through
 * BehaviourRuleUtil.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.eventExecutor.ActivityUndoExecutor;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>子流程结束</p>
 *
 */
public class SubWorkflowEndBehaviour extends ActivityBehaviourBase {

    /**
     * Requires listChoiceActivity to be non-empty. Entries after the first are only passed along
     * in the non-XOR branch.
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance,
                                    TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity,
                                    Command command,
                                    String processVariablesJson,
                                    List<BusObjectData> busObjectData,
                                    IUser currentUser,
                                    WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        //子流程结束一般是执行JoinXOR
        if (JoinTypeEnum.JoinXOR.toString().equals(listChoiceActivity.get(0).getActivity().getJoinType())) {
            //待完成结束汇聚节点实例
            BehaviourRuleUtil.insertEndCompletedActivityInstance(
                    listChoiceActivity.get(0),
                    fromTaskInstance,
                    currentUser,
                    wfcontext
            );
            Activity onActivity=listChoiceActivity.get(0).getActivity();

            // The cancellation is tagged with the embedded sub-workflow end text and tied to the
            // activity instance being left.
            ActivityUndoExecutor.cancelBeforeActivity(fromTaskInstance.getWorkflowId(),
                    fromTaskInstance.getWorkflowInstanceId(),
                    onActivity.getActivityId(),
                    currentUser,
                    "内嵌子流程结束",
                    fromActivityInstance.getActivityInstanceId().toString(),
                    false,
                    true
                    );
            // Join completion is keyed by activity name, so callers look it up with the name of
            // the target activity.
            wfResult.getNextActivityIsJoinCompletedList().put(listChoiceActivity.get(0).getActivity().getActivityName(), true);
            wfResult.setSuccess(true);
            wfResult.setActivityIsCompleted(true);
        } else {
            // The current user is reloaded by id through OrganizationHelper and becomes the sole
            // user of the first choice, replacing any earlier selection.
            List<IUser> list=new ArrayList<IUser>();
            list.add(OrganizationHelper.getIUserByUserId(currentUser.getUserId()));
            listChoiceActivity.get(0).setListUser(list);

            wfResult = BehaviourRuleUtil.insertNextActivityListInstance(
                    fromActivityInstance,
                    fromTaskInstance,
                    listChoiceActivity,
                    command,
                    currentUser,
                    processVariablesJson,
                    busObjectData,
                    true,
                    wfcontext);
        }

        return wfResult;
    }
}
