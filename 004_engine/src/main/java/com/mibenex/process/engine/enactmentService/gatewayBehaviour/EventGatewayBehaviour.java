/*
 * Event gateway behaviour on top of GatewayBehaviourBase. startNext delegates to
 * BehaviourRuleUtil.insertNextActivityListInstance, and finish is the base completion. The object
 * keeps its last result in the inherited wfResult field.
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

public class EventGatewayBehaviour  extends GatewayBehaviourBase {
    public EventGatewayBehaviour(){}

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser,
                                    WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        // The caller gets the util's result as is; this class does not check listChoiceActivity or
        // the command first.
        wfResult= BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance,fromTaskInstance,listChoiceActivity,command,processVariablesJson,busObjectData,currentUser,wfcontext);

        return wfResult;
    }

    /**
     * The base finish needs a non-null task and command, and it reports success once both of its
     * util calls return.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        return super.finish(activityInstance,fromTaskInstance,command,currentUser);
    }
}
