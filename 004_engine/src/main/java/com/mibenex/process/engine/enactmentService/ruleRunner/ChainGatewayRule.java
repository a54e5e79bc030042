package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.interfaces.IActivityBehaviour;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.activityBehaviour.ActivityBehaviourHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/**
 * Stateless; its one static method looks up its services on each call.
 */
public class ChainGatewayRule {

    public static void excuteChainGateway(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, Activity currentActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        // The behaviour comes from the current activity's type string.
        IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour(currentActivity.getActivityType());
        // Unlike the auto-approval path, the task is finished before the next choices are
        // computed.
        behaviour.finish(fromActivityInstance, fromTaskInstance, command, currentUser);

        WorkflowAPI.getProcessDefManager().getActivityInfo(fromActivityInstance.getWorkflowId(), currentActivity.getActivityId());

        // The context is built from the task id that was just finished, using the current user's
        // user and org ids.
        WorkflowContext wfContext = WorkflowAPI.getWorkflowEnactmentManager().
                getWorkflowContextOnTodo(fromTaskInstance.getTaskId(), currentUser.getUserId(), currentUser.getOrgId());

        // This overload takes no command, unlike the AutoApproval call in the chain rule.
        List<ChoiceActivity> listChoiceActivity = WorkflowAPI.getWorkflowEnactmentManager().getNextChoiceActivityList(wfContext);

        // Only the first choice decides whether an end behaviour replaces the current one.
        if (ActivityType.End.toString().equals(listChoiceActivity.get(0).getActivity().getActivityType())) {
            behaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.End.toString());
        } else if (ActivityType.SubWorkflowEnd.toString().equals(listChoiceActivity.get(0).getActivity().getActivityType())) {
            behaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.SubWorkflowEnd.toString());
        }

        // The incoming command is passed through unchanged.
        behaviour.startNext(fromActivityInstance, fromTaskInstance, listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
    }
}
