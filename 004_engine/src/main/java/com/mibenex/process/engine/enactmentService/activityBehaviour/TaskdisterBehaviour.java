/*
 * Behaviour for a task-distribution node in the process engine. Moving forward is handed entirely
 * to BehaviourRuleUtil, which creates the instances for the chosen next activities. On finish, the
 * child tasks spawned from the finishing task are first cascaded to completion, scoped by that
 * task's id and its workflow instance id. Only then does the inherited finish logic run.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.enactmentService.ruleRunner.TaskDistributionRule;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/**
 * 任务分发节点处理器
 */
public class TaskdisterBehaviour extends ActivityBehaviourBase {

    /**
     *
     * @param fromActivityInstance 来源活动实例对象
     * @param fromTaskInstance 来自任务实例对象
     * @param listChoiceActivity 用户选择的要转到的下一步活动对象实例
     * @param command 当前触发的命令对象
     * @param processVariablesJson 流程变量
     * @param busObjectData 当前传递的业务数据
     * @param currentUser 当前操作用户对象
     * @param wfcontext 工作流上下文对象
     * @return 返回执行我的活动行为结果对象
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        // Creating the next activity and task instances for the chosen activities is left to
        // BehaviourRuleUtil. Its result replaces the inherited wfResult field and is returned
        // unchanged.
        wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance, listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
        return wfResult;
    }

    /**
     * 流程流转触发事件处理
     *
     * @param activityInstance 流转的活动实例对象
     * @param fromTaskInstance 来自上一个任务处理完成的任务实例对象
     * @param command 当前触发的命令对象
     * @param currentUser 当前操作用户对象
     * @return 返回执行结果对象
     */
    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance fromTaskInstance, Command command,
                                 IUser currentUser) {
        //级联结束子任务
        TaskDistributionRule.cascadeCompletedChildTasks(fromTaskInstance.getTaskId(),fromTaskInstance.getWorkflowInstanceId());
        // The base finish runs only after the cascade, so the child tasks of fromTaskInstance are
        // already completed when the standard finish steps run. fromTaskInstance must be non-null,
        // because its ids are read first.
        return super.finish(activityInstance, fromTaskInstance, command, currentUser);
    }
}
