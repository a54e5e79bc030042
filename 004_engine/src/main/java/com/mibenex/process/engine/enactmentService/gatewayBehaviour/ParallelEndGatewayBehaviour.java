/*
 * Behaviour for the parallel end gateway. It holds no join logic of its own: it forwards startNext
 * to BehaviourRuleUtil.insertNextActivityListInstance and finish to GatewayBehaviourBase.
 */
package com.mibenex.process.engine.enactmentService.gatewayBehaviour;

import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

public class ParallelEndGatewayBehaviour extends GatewayBehaviourBase {
    public ParallelEndGatewayBehaviour(){}

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        // This method adds nothing to the util's result. The result is kept in wfResult, which the
        // next call on this object replaces.
        wfResult= BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance,fromTaskInstance,listChoiceActivity,command,processVariablesJson,busObjectData,currentUser,wfcontext);

        return wfResult;
    }

    /**
     * Completion comes from the base: the task is marked Completed and ended, then the activity
     * instance is finished.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        return super.finish(activityInstance,fromTaskInstance,command,currentUser);
    }
}
