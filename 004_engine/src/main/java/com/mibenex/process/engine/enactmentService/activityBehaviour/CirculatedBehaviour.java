/*
 * Sends circulation tasks by overriding execute rather than the startNext/finish pair. The command
 * chooses the mode: Circulated sends to the users of the first chosen route, and AutoCirculated
 * builds tasks from the current step through the base class. Any other command returns a result
 * whose success was never set.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

public class CirculatedBehaviour extends ActivityBehaviourBase {
    /**
     * 传阅任务
     * 1、手工传阅：发送给所选第一个路由出口中的用户。
     * 2、自动传阅：按当前步骤生成传阅任务。
     */
    @Override
    public WFActionResult execute(Choice choice, Command command, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        TaskInstance fromTaskInstance = wfcontext.getCurrentTaskInstance();
        wfcontext.getCurrentActivityInstance();

        IUser currentUser = wfcontext.getCurrentUser();

        if (command.toString().equals(Command.Circulated.toString())) {

            List<ChoiceActivity> listChoiceActivity = choice != null ? choice.getListChoiceActivity() : null;
            // A null choice or an empty route list returns early, sending nothing and leaving
            // success unset.
            if (listChoiceActivity == null || listChoiceActivity.isEmpty()) {
                return wfResult;
            }

            ProcessInstance processInstance=wfcontext.getCurrentProcessInstance();
            // Only listChoiceActivity.get(0) is used, so users on any further routes get no
            // circulation task.
            super.sendCirculatedTask(wfcontext.getCurrentActivity(), wfcontext.getCurrentTaskInstance(), processInstance,wfcontext.getCurrentTaskInstance().getOpinion(), Command.Circulated.toString(), listChoiceActivity.get(0).getListUser(), currentUser);
            wfResult.setSuccess(true);
        } else if (command.toString().equals(Command.AutoCirculated.toString())) {

            Activity currentActivity = wfcontext.getCurrentActivity();

            // Auto circulation reads no choice, so a null choice does not stop it.
            super.sendAutoCirculatedTask(currentActivity, fromTaskInstance, fromTaskInstance.getOpinion(), currentUser);
            wfResult.setSuccess(true);
        }
        return wfResult;
    }
}
