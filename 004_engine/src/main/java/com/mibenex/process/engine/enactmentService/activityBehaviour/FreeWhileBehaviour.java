/*
 * Defines a behaviour whose `startNext` does no routing: it throws an exception, catches it at
 * once, prints the stack trace and returns null. Callers therefore receive a null result, not a
 * `WFActionResult`.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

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
/// 自由循环分支,用于分支可以进行选择的模式
/// 【待处理】尚未完成功能
/// </summary>
public class FreeWhileBehaviour extends ActivityBehaviourBase {

    /**
     * Every call reaches the catch block and returns null; no instance, task or state is created
     * or changed.
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        //目前暂时模拟异常给前台
        try {
            throw new Exception();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private class Placeholder {
    }
}
