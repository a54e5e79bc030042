/*
 * Transfers the current task to other users without moving to a new activity. It checks that the
 * first chosen activity lists target users and then hands the task to them through the base class
 * `sendReferredTask`.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/// <summary>
/// 转办
/// </summary>
public class ReferredBehaviour extends ActivityBehaviourBase {

    /**
     * Only the first element of `listChoiceActivity` is read; an empty list throws
     * `IndexOutOfBoundsException`.
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {

        wfResult = new WFActionResult();
        // A null or empty target-user list returns an unsuccessful result with a message, and no
        // task is sent.
        if (CollectionUtil.isNullOrWhiteSpace(listChoiceActivity.get(0).getListUser())) {
            wfResult.setSuccess(false);
            wfResult.setMessage("转办的目标用户不能为空");
            return wfResult;
        }
        // Passes "SendReferred" as the tag for the referred task, and passes every user in the
        // first choice's list.
        super.sendReferredTask(fromTaskInstance, "SendReferred", listChoiceActivity.get(0).getListUser());
        // Only success is set; `ActivityIsCompleted` stays at its default, because the transfer
        // does not complete the activity.
        wfResult.setSuccess(true);
        return wfResult;
    }
}
