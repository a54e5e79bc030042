/*
 * Behaviour for this gateway kind, built on GatewayBehaviourBase. startNext passes all its
 * arguments to BehaviourRuleUtil.insertNextActivityListInstance, and finish reuses the base
 * completion of the task and activity instance. Its bodies match the other gateway behaviours in
 * this package.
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

public class AggregationGatewayBehaviour extends GatewayBehaviourBase {
    public AggregationGatewayBehaviour(){}

     @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
         wfResult = new WFActionResult();
         // The util's WFActionResult replaces the fresh one and stays in the inherited wfResult
         // field until the next call on this object.
         wfResult= BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance,fromTaskInstance,listChoiceActivity,command,processVariablesJson,busObjectData,currentUser,wfcontext);

         return wfResult;
    }

    /**
     * Delegates to the base, which closes the task before its activity instance.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        return super.finish(activityInstance,fromTaskInstance,command,currentUser);
    }
}
