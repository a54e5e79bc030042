/*
 * Handles two kinds of withdraw. startNext pulls the whole instance back to a start point: it
 * invalidates every task with a logged reason, cancels all activity and transition instances,
 * creates a new activity from the first chosen activity, sets the process to Running and fires a
 * state-change event. execute withdraws one step: it notifies handlers of unfinished tasks,
 * cancels the current activities with their tasks and incoming transitions, and reactivates the
 * activities that produced those tasks. Both rely on the inherited instance services and the
 * shared wfResult field.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.TransitionState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.listener.ProcInstStateChangeEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.ArrayList;
import java.util.List;

public class WithdrawBehaviour extends ActivityBehaviourBase {

    /**
     *
     * @param fromActivityInstance 来源活动实例对象
     * @param fromTaskInstance 来自任务实例对象
     * @param listChoiceActivity 要转到的下一步活动对象实例
     * @param command 从哪个命令发起调用
     * @param processVariablesJson 流程变量
     * @param busObjectData 当前传递的业务数据
     * @param currentUser 当前操作用户对象
     * @param wfcontext 工作流上下文对象
     * @return 返回执行我的活动行为结果对象
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        //先将所有任务全部作废
        String opionion= fromTaskInstance.getOpinion();
        // The reason begins with a bar so that, when appended to an existing log in the loop
        // below, it stays separate from earlier entries. The current date-time records when the
        // cancel happened.
        String log="|"+opionion+",由于被强制撤回到开始而作废:"+ DateUtil.getCurrentDateTime();
        String wiid = fromActivityInstance.getWorkflowInstanceId();
        List<TaskInstance> listAllTask=taskInstanceService.getInstanceListByWiid(wiid);
        for(TaskInstance t : listAllTask){
            // A task with no log gets just the reason. Otherwise the reason is appended, so
            // existing logs "L" become "L|<opinion>,...".
            String logs = ((null!=t.getLogs())?t.getLogs()+log:log);
            taskInstanceService.updateTaskIsValid(t.getTaskId(), false,logs);
        }
        //将所有活动标记为作废
        activityInstanceService.updateActivityStateByWiid(wiid,ActivityState.Canceled.getValue(),"因强制撤回到开始");
        // Transitions of the whole instance are cancelled along with the activities, before any
        // new instance is inserted.
        transitionInstanceService.updateTransitionStateByWiid(wiid, TransitionState.Cannel.getValue());
        wfResult = new WFActionResult();
        List<TaskInstance> returnOutTaskInstance = new ArrayList<TaskInstance>();
        StringBuilder returnMsg = new StringBuilder();

        // Only the first chosen activity is used as the target, so an empty listChoiceActivity
        // makes get(0) throw IndexOutOfBoundsException. The insert runs after the mass cancel, so
        // the new instances are not caught by it.
        ObjectResult resultObject = BehaviourRuleUtil.insertNewActivityInstanceAndTaskInstance(listChoiceActivity.get(0), fromActivityInstance, fromTaskInstance, currentUser, wfcontext, returnMsg);
        returnOutTaskInstance=resultObject.getListTaskInstance();
        //修改流程为运行中.
        processInstanceService.updateState(WorkflowInstanceState.Running.getIntValue(), fromTaskInstance.getWorkflowInstanceId(), null);

        wfResult.setSuccess(true);
        // The state-change event fires only after all the cancel, insert and state updates above
        // have been issued.
        ProcInstStateChangeEventListener.PorcInstStatusChangeEvent(fromTaskInstance.getWorkflowInstanceId(),true);
        return wfResult;
    }

    /**
     *
     * @param choiceObject 分支连接的活动对象
     * @param command 从哪个命令发起调用
     * @param context 工作流上下文对象
     * @return 返回当前节点行为执行结果对象
     */
    @Override
    public WFActionResult execute(Choice choiceObject, Command command, WorkflowContext context) {
        // The withdraw notification below is sent before any task is invalidated, so it reads the
        // tasks as they stand when the withdraw begins.
        wfResult = new WFActionResult();
        //发撤回提醒
        sendWithdrawMsg(context);
        List<ActivityInstance> listCurrentIns = context.getCurrentActivityInstanceList();
        List<String> fromAiidList = new ArrayList<>();
        // The opinion comes from the context's current task. The same reason text is written to
        // every cancelled task and to each cancelled activity instance.
        String opionion= context.getCurrentTaskInstance().getOpinion();
        String log="|"+opionion+",由于被撤回而作废:"+ DateUtil.getCurrentDateTime();
        for (ActivityInstance ai : listCurrentIns
        ) {
            String currAiid = ai.getActivityInstanceId();
            List<TaskInstance> currlistTask = taskInstanceService.getInstanceListByActivityInstanceId(currAiid);
            //遍历当前活动实例的任务实例，将其作废
            for (TaskInstance t : currlistTask) {
                //记下来源任务所在的活动实例
                String fromTaskId = t.getFromTaskId();
                // The source task of each current task identifies the activity instance to
                // reactivate. fromAiidList keeps each such id only once, so an activity that fed
                // several current tasks is reactivated a single time.
                TaskInstance fromTask = taskInstanceService.getModel(fromTaskId);
                String aiid =fromTask.getActivityInstanceId();
                if(!fromAiidList.contains(aiid)){
                    fromAiidList.add(aiid);
                }
                //在日志中记下作废原因
                String logs = ((null!=t.getLogs())?t.getLogs()+log:log);
                taskInstanceService.updateTaskIsValid(t.getTaskId(), false,logs);
            }
            //将由上个活动产生的当前活动字段activity的state字段作废
            activityInstanceService.updateActivityState(currAiid, ActivityState.Canceled.getValue(), log, null);
            // Transitions leading into the cancelled activity instance are marked cancelled, which
            // closes the path into it.
            transitionInstanceService.updateTransitionStateByToAiid(currAiid,TransitionState.Cannel.getValue());
        }
        //将上次的任务和活动实例置于运行中
        for (String aiid : fromAiidList
        ) {
            // Tasks of each source activity instance become valid again in the Unread state. Their
            // activity returns to Doing and its incoming transitions return to Normal, which
            // restores the step before the withdrawn one.
            taskInstanceService.updateTaskIsValidByAiid(aiid, TaskState.Unread.getValue(), true, null, "","");
            activityInstanceService.updateActivityState(aiid, ActivityState.Doing.getValue(), "因撤回而激活", null);
            transitionInstanceService.updateTransitionStateByToAiid(aiid, TransitionState.Normal.getValue());
        }
        wfResult.setSuccess(true);
        return wfResult;
    }


    /**
     * Collects the handlers of tasks in this workflow instance whose state value is below 2,
     * keeping each user once. It then loads their user objects and sends an asynchronous Withdraw
     * notification about the current activity on behalf of the logged-in user.
     */
    private void sendWithdrawMsg(WorkflowContext wfcontext){

        ProcessInstance workflowInst = wfcontext.getCurrentProcessInstance();
        String wiid = workflowInst.getWorkflowInstanceId();
        FromSourceEnum sorceEnum =  FromSourceEnum.Withdraw;
        List<IUser> listNotityUser = new ArrayList<>();
        List<String> listTodoUserId = new ArrayList<>();
        //需要提醒的是当前状态未完成的任务的处理人
        List<TaskInstance> listTaskInstances= WorkflowAPI.getWorkTaskManager().getTaskInstanceListByWiid(wiid);
        for (TaskInstance task:listTaskInstances) {
            if( (task.getTaskState()< 2)&&(!listTodoUserId.contains(task.getUserId())))
                listTodoUserId.add(task.getUserId());
        }
        // The user lookup runs only when at least one id was collected; otherwise an empty list
        // goes to the notifier. CollectionUtil.list2String joins the ids into one string for the
        // user service.
        if (CollectionUtil.isNotNullOrWhiteSpace(listTodoUserId)) {
            listNotityUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(CollectionUtil.list2String(listTodoUserId));
        }
        Activity activity = wfcontext.getCurrentActivity();
        // The current activity is used as the activity the message refers to.
        Activity fromToActivity = activity;
        List<IUser> todoUserList = listNotityUser;
        String loginUserId =  wfcontext.getCurrentUser().getUserId();
        WorkflowHelper.notifyActivityInstCreatingMessageAsync(sorceEnum, FromSourceEnum.Withdraw.toString(), todoUserList,fromToActivity,loginUserId,wiid, wfcontext);


    }
}
