/*
 * An automatic step whose startNext passes the caller's chosen routes, command, form data and
 * context straight to BehaviourRuleUtil.insertNextActivityListInstance and returns that utility's
 * result. Its finish adds nothing and returns what ActivityBehaviourBase.finish produces, so
 * changing completion rules for this step means changing the base class or adding logic to this
 * override.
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

/**
 * 自动任务
 */

public class AutoBehaviour extends ActivityBehaviourBase {


    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {

        wfResult = new WFActionResult();
        // The returned object is the one built by the utility, kept in the inherited wfResult
        // field before it is returned.
        wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance, listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
        return wfResult;
    }

    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance taskInstance, Command command, IUser currentUser) {

        return super.finish(activityInstance, taskInstance, command, currentUser);
    }




}
