/*
 * Handles an ordinary move to the chosen next activities by handing all the work to
 * `BehaviourRuleUtil.insertNextActivityListInstance`. The result is stored in the inherited
 * `wfResult` field and returned. `finish` keeps the base class behaviour unchanged.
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

//常规分支
public class NormalBehaviour extends ActivityBehaviourBase {

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        // Everything is delegated: creating the next activity and task instances, using the
        // process variables and business object data; whatever the utility returns is what the
        // caller gets.
        wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance,
                listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
        return wfResult;
    }

    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command, IUser currentUser) {
        // Overrides without change, so completing a normal task follows exactly what
        // `ActivityBehaviourBase.finish` does.
        return super.finish(activityInstance, fromTaskInstance, command, currentUser);
    }
}
