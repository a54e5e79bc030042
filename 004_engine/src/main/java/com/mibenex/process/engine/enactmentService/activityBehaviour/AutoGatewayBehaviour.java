package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.enactmentService.ruleRunner.TransitionConditionRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态选择网关
 * 根据走向条件，运行时动态生成下一步骤的路由出口。
 */

public class AutoGatewayBehaviour extends ActivityBehaviourBase {


    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        //ChoiceActivity类表示对一个路由出口的选择。
        //找到当前网关的所有出口线，
        //根据走向条件循环出合法的走向元素集合。
        List<ActivityInfo> listActivityInfo = WorkflowInfoFactory.getWorkflowInfo(fromActivityInstance.getWorkflowId().toString()).getActivityList();
        // Stays empty if the gateway's activity is not found in the workflow definition. No routes
        // are then built, and the utility is called with an empty choice list.
        List<TransitionInfo> listNextTran = new ArrayList<>();
        ActivityInfo currentGatewayActivity = null;
        for (ActivityInfo a : listActivityInfo) {
            if (a.getActivityId().equals(fromActivityInstance.getActivityId())) {
                currentGatewayActivity = a;
                break;
            }
        }
        if (currentGatewayActivity != null){
            listNextTran = currentGatewayActivity.getListNextTransition();
        }

        //建立走向元素集合
        List<ChoiceActivity> listChoiceActivityAuto = new ArrayList<>();
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnTodo(currentUser, fromTaskInstance.getTaskId());
        wfContext.setBusObjectData(busObjectData); //补充表单数据，供走向条件使用
        for(TransitionInfo tran : listNextTran)
        {

                boolean canExcute = false;
                try
                {
                    // A condition that throws is printed and treated as false, so that route is
                    // skipped. Example: with three outgoing transitions whose conditions give
                    // true, false and an exception, only one ChoiceActivity is built.
                    canExcute = TransitionConditionRule.executeTransitionCondition(tran.getTransitionCondition(), wfContext);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (!canExcute)
                {
                    continue;
                }

                ChoiceActivity tochoiceActivity = new ChoiceActivity();
                // Every generated route carries the same command the gateway received.
                tochoiceActivity.setCommand(command);


                List<IActor> actorList = null;
                ActivityInfo toAct = null;
                //查找走向的目标步骤
                List<ActivityInfo> listActivityInfos = wfContext.getCurrentWorkflowInfo().getActivityList();
                for (ActivityInfo act : listActivityInfos) {
                    if (act.getActivityId().equals(tran.getToActivityId())) {
                        toAct = act;
                        break;
                    }
                }
                 actorList = WorkflowHelper.getActor(wfContext, toAct);
                List<IUser> listUserResult = new ArrayList<>();
                // The actors configured on the target step are resolved to concrete users, who
                // become the receivers listed for that route.
                listUserResult = WorkflowAPI.getWorkflowEnactmentManager().getListIUserResultByActor(wfContext,actorList);
                tochoiceActivity.setActivity(toAct);
                tochoiceActivity.setListUser(listUserResult);

                listChoiceActivityAuto.add(tochoiceActivity);
        }

         wfResult = BehaviourRuleUtil.insertNextActivityListInstance(fromActivityInstance, fromTaskInstance, listChoiceActivityAuto, command, processVariablesJson, busObjectData, currentUser, wfcontext);
            return wfResult;
    }

    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance taskInstance, Command command, IUser currentUser) {
        wfResult = new WFActionResult();
        wfResult = super.finish(activityInstance, taskInstance, command, currentUser);
        return wfResult;
    }




}
