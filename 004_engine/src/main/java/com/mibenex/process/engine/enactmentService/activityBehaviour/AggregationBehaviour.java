/*
 * Drives an aggregation step, the behaviour the helper picks for "ParallelEnd" and "Aggregation".
 * Moving on is handed wholly to BehaviourRuleUtil.insertNextActivityListInstance with the caller's
 * chosen routes, and finishing is left to the base class. Both methods write the inherited
 * wfResult field, so one instance holds the result of its latest call.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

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

public class AggregationBehaviour extends ActivityBehaviourBase {

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {

        wfResult = new WFActionResult();
        // The next activity instances come only from the caller's listChoiceActivity. Nothing here
        // filters or adds routes, and the utility's result is returned as is.
        wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance, listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
        return wfResult;
    }

    @Override
    public WFActionResult finish(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        wfResult = new WFActionResult();
        return super.finish(fromActivityInstance, fromTaskInstance, command, currentUser);

    }
}
