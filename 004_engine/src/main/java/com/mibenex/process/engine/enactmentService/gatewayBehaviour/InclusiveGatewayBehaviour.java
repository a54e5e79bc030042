/*
 * Inclusive gateway behaviour over GatewayBehaviourBase that evaluates no conditions itself.
 * startNext forwards the source activity and task, the chosen activities and the other arguments
 * to BehaviourRuleUtil.insertNextActivityListInstance. finish is the base completion.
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

public class InclusiveGatewayBehaviour extends GatewayBehaviourBase {
    public InclusiveGatewayBehaviour(){}

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser,
                                    WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        // The util's result is stored in wfResult and returned unchanged; an empty or null choice
        // list is passed on as is.
        wfResult= BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance,fromTaskInstance,listChoiceActivity,command,processVariablesJson,busObjectData,currentUser,wfcontext);

        return wfResult;
    }

    /**
     * The base finish sets the task to Completed with the command name and the current time before
     * ending the task and then the activity instance.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser)
    {
        return super.finish(activityInstance,fromTaskInstance,command,currentUser);
    }
}
