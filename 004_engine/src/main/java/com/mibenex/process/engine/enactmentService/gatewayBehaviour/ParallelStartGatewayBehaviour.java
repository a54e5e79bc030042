/*
 * Behaviour for the parallel start gateway. It forks nothing itself: startNext passes the choice
 * list and context to BehaviourRuleUtil.insertNextActivityListInstance, and finish reuses
 * GatewayBehaviourBase.finish.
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

public class ParallelStartGatewayBehaviour extends GatewayBehaviourBase {
    public ParallelStartGatewayBehaviour(){}

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();

        // Exceptions from the util pass through uncaught. When the util returns, its result
        // becomes both wfResult and this method's return value.
        wfResult= BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance,fromTaskInstance,listChoiceActivity,command,processVariablesJson,busObjectData,currentUser,wfcontext);

        return wfResult;
    }

    /**
     * Shared base completion: the completed type, state, completer flag and time are set on the
     * task before the task and the activity instance are ended.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        return super.finish(activityInstance,fromTaskInstance,command,currentUser);
    }
}
