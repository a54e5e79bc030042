/*
 * Runs the step into an end activity. When the first chosen activity has an XOR join, it records
 * the completed end activity instance and cancels every outstanding activity and task instance. It
 * then marks the process instance Completed, sends the end node's automatic circulation, resumes a
 * parent process if there is one, notifies users asynchronously, saves the new state and fires the
 * state-change and activity-completed events, in that order. Any other join type is routed like a
 * normal step, with the current user as the only handler. `endCompletedEventExcute` is also called
 * by `InvalidWorkflowBehaviour` to resume a parent process.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.eventExecutor.ActivityUndoExecutor;
import com.mibenex.process.engine.enactmentService.listener.ActivityCompletedEventListener;
import com.mibenex.process.engine.enactmentService.listener.ProcInstStateChangeEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.enactmentService.ruleRunner.ExcuteParentWorkflowRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 结束节点
/// </summary>
public class EndActivityBehaviour extends ActivityBehaviourBase {

    /**
     * Routes the move into the end activity; only the first element of `listChoiceActivity` is
     * read, so an empty list throws `IndexOutOfBoundsException` at the first `get(0)`.
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson,
                                    List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        // The join type is stored as a string and compared with the enum name, so a null join type
        // simply takes the else branch.
        if (JoinTypeEnum.JoinXOR.toString().equals(listChoiceActivity.get(0).getActivity().getJoinType())) {
            wfResult = new WFActionResult();
            // The end activity instance returned here is kept so that the activity-completed event
            // at the end of this branch can be fired for it.
            ActivityInstance endActivityInstance = BehaviourRuleUtil.insertEndCompletedActivityInstance(listChoiceActivity.get(0), fromTaskInstance, currentUser, wfcontext);

            //回收未到达的轨迹活动，结束流程时，只会处理一个结束节点，因此【for end】
            ActivityInfo onActivityInfo = null;
            // Looks up the workflow definition by id and takes the first activity of type End; the
            // code below reads `onActivityInfo` without a null check, so it relies on the
            // definition containing an End activity.
            List<ActivityInfo> listTemp = WorkflowInfoFactory.getWorkflowInfo(fromTaskInstance.getWorkflowId().toString()).getActivityList();
            for (ActivityInfo activityInfo : listTemp) {
                if (ActivityType.End.toString().equals(activityInfo.getActivityType())) {
                    onActivityInfo = activityInfo;
                    break;
                }
            }
            //结束，回收之前没有结束的任务
            ActivityUndoExecutor.cancelBeforeActivity(fromTaskInstance.getWorkflowId(), fromTaskInstance.getWorkflowInstanceId(), onActivityInfo.getActivityId(), currentUser, "因流程结束，回收未到达的轨迹活动实例", fromActivityInstance.getActivityInstanceId().toString(), false);
            ActivityUndoExecutor.cancelAllActivityInstanceAndTaskInstance(fromTaskInstance.getWorkflowInstanceId(), "因流程结束，回收未到达的轨迹活动实例");
            // noinspection unchecked
            wfResult.getNextActivityIsJoinCompletedList().put(listChoiceActivity.get(0).getActivity().getActivityName(), true);
            // Reloads the process instance and sets Completed on this object only, so the
            // parent-resume rule and the state-change listener below see the final state; the
            // database row is written later by `updateState`.
            ProcessInstance instance = super.processInstanceService.getModelByWorkflowInstanceId(fromActivityInstance.getWorkflowInstanceId());
            instance.setWorkflowInstanceState(com.mibenex.process.engine.api.enums.WorkflowInstanceState.Completed.getIntValue());

            //触发流程结束节点抄送
            CirculatedBehaviour cirBehavior = new CirculatedBehaviour();
            // Sends the end activity's automatic circulation tasks, passing an empty string as the
            // third argument.
            cirBehavior.sendAutoCirculatedTask(onActivityInfo, fromTaskInstance, "", currentUser);

            //流程级别事件结束事件执行
            this.endCompletedEventExcute(instance, currentUser, null);

            // 异步通知用户流程已完成
            Activity fromActivity = onActivityInfo;
            // The end activity definition stands in as the source activity, and the message is
            // tagged as a process-end notice with the Approval command.
            WorkflowHelper.notifyActivityInstCreatingMessageAsync(FromSourceEnum.ProcEnd,
                    Command.Approval.toString(), null, fromActivity, currentUser.getUserId(), fromTaskInstance.getWorkflowInstanceId());

            // Saves the Completed state with the current date as the completion time.
            super.processInstanceService.updateState(WorkflowInstanceState.Completed.getIntValue(), fromActivityInstance.getWorkflowInstanceId(), DateUtil.getCurrentDate());
            ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(instance, true);
            wfResult.setSuccess(true);
            wfResult.setActivityIsCompleted(true);
            // The completed event runs after the state is saved; if it fails, the error is logged
            // and rethrown as a `RuntimeException`, so the caller gets an exception instead of the
            // successful `wfResult`.
            try {
                //-------------执行结束节点发布事件----------------
                ActivityCompletedEventListener.executeCompletedEvent(endActivityInstance, currentUser, wfcontext);
            } catch (Exception e) {
                LogUtil.writeLog(e.toString(), EndActivityBehaviour.class);
                throw new RuntimeException(e);
            }
        } else {
            // For any join type other than XOR, the current user is reloaded through
            // `OrganizationHelper` and set as the only handler of the chosen activity, and the
            // normal next-activity insertion does the rest.
            List<IUser> list = new ArrayList<>();
            IUser tempUser = OrganizationHelper.getIUserByUserId(currentUser.getUserId());
            list.add(tempUser);
            listChoiceActivity.get(0).setListUser(list);
            wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance,
                    listChoiceActivity, command, processVariablesJson, busObjectData, currentUser, wfcontext);
        }
        return wfResult;
    }

    /**
     * 附加：执行流程结束事件，如主流程存在，将触发主流程继续执行
     *
     * @param instance
     * @param currentUser
     */
    public void endCompletedEventExcute(ProcessInstance instance, IUser currentUser, final String processVariablesJson) {
        //如果当前流程实例来自一个从流程，从流程结束后，执行主流程程序
        if (!StringUtil.isNullOrWhiteSpace(instance.getMainWorkflowInstanceId()) && !StringUtil.isNullOrWhiteSpace(instance.getMainActivityInstanceId())) {
            // Runs only when both the main workflow instance id and the main activity instance id
            // are non-blank; if either is missing, nothing happens.
            ExcuteParentWorkflowRule rule = new ExcuteParentWorkflowRule();
            rule.excuteParentProcessInstance(instance, currentUser, processVariablesJson);
        }
    }
}
