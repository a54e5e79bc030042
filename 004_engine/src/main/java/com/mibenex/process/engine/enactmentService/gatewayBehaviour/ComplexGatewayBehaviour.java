/*
 * Gateway behaviour that adds nothing of its own to GatewayBehaviourBase. startNext hands all its
 * inputs to BehaviourRuleUtil.insertNextActivityListInstance: the source activity and task, the
 * chosen next activities, the command, the process variables JSON, the business data, the user and
 * the context.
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

public class ComplexGatewayBehaviour extends GatewayBehaviourBase {
    public ComplexGatewayBehaviour(){}

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity,
                                    Command command,
                                    String processVariablesJson,
                                    List<BusObjectData> busObjectData,
                                    IUser currentUser, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();

        // Whatever the util returns, null included, becomes both the stored wfResult and the
        // return value. Exceptions from the util pass straight through.
        wfResult= BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance,fromTaskInstance,listChoiceActivity,command,processVariablesJson,busObjectData,currentUser,wfcontext);

        return wfResult;
    }

    /**
     * Uses the base completion unchanged: the task is marked Completed with the command's name,
     * then the task and the activity instance are ended.
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        return super.finish(activityInstance,fromTaskInstance,command,currentUser);
    }
}
