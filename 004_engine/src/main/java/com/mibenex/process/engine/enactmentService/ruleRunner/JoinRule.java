/*
 * Decides whether an arrival from one activity instance lets a join activity in a workflow
 * instance proceed. The overload taking an ActivityInstance unpacks its ids and calls the main
 * check. The main check reads the join type, finds the join activity in the workflow definition,
 * and compares its incoming transitions with the transition instances already recorded into the
 * join's existing instance. JoinXOR passes at once, and JoinOR applies a policy read from the join
 * rule parameter. JoinOrAnd first narrows the incoming transitions with a backward walk through
 * collectPreDynaicJoinTran and getDynaicPreTransition.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.abstracts.IRunningJoinSplitRule;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.TransitionInstance;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 聚合路由规则分析类</p>
 * Description: <p>JoinActivity with JoinAnd,JoinXOR,JoinOR</p>
 *
 */
public class JoinRule extends IRunningJoinSplitRule {

    /**
     * Takes the workflow instance, workflow, activity instance, app and source activity ids from
     * the arriving instance and passes them on with the join activity.
     */
    public static boolean isCanJoin(ActivityInstance fromActivityInstance, Activity onJoinActivity) {
        return isCanJoin(
                fromActivityInstance.getWorkflowInstanceId(),
                fromActivityInstance.getWorkflowId(),
                fromActivityInstance.getActivityInstanceId(),
                fromActivityInstance.getAppId(),
                fromActivityInstance.getActivityId(),
                onJoinActivity);
    }

    /// <summary>
    /// 判断当前节点是否满足聚合条件
    /// </summary>
    /// <returns></returns>
    public static boolean isCanJoin(String wiid,
                                    String wid,
                                    String fromActivityInstanceId,
                                    String appId,
                                    String fromActivityId,
                                    Activity onJoinActivity) {
        // valueOf needs the stored join type string to match a JoinTypeEnum constant name exactly;
        // any other string makes it throw IllegalArgumentException.
        JoinTypeEnum joinType = JoinTypeEnum.valueOf(onJoinActivity.getJoinType());


        // XOR join: any single arrival fires the join, so no history is consulted.
        if (joinType == JoinTypeEnum.JoinXOR) {
            return true;
        }
        ActivityInfo joinActivity = null;
        // The join's definition is looked up by activity id in the definition for wid and appId,
        // and the first match is kept; the steps below rely on the join activity being present in
        // that list.
        List<ActivityInfo> listTemp = WorkflowInfoFactory.getWorkflowInfo(wid, appId).getActivityList();
        for (ActivityInfo a : listTemp) {
            if (a.getActivityId().equals(onJoinActivity.getActivityId())) {
                joinActivity = a;
                break;
            }
        }

        //需要被聚合的路由集合
        List<TransitionInfo> preNeedJoinInTransitionList = joinActivity.getListPreTransition();
        //如果子路由数量只有一个的话，那就直接运行，因为连XOR分裂逻辑都没有
        if (preNeedJoinInTransitionList.size() == 1) {
            // With one incoming transition there is nothing to wait for, whatever the join type,
            // including OR and OrAnd.
            return true;
        }

        //获取当前工作流实例的聚合节点实例，是否已经启动
        ActivityInstance joinActivityInstance = activityInstanceService.getModelByWorkflowInstanceIdActivityId(
                wiid, joinActivity.getActivityId(), false);

        // These defaults hold unless the JoinOR branch overwrites them; other join types keep
        // Policydecision empty and NActivity 0, so the NActivity test further down never passes
        // for them.
        List<TextValue> listTextValueParm = null;
        int NActivity = 0;
        String Policydecision = "";

        //如果是OR聚合 就检查PreTransitionOfJoinList集合，就是那个XMLJoinParam。XOR也是任意条规则运行
        if (joinType == JoinTypeEnum.JoinOR) {
            // An OR join cannot be evaluated without its parameter list, so a blank JoinRuleParam
            // is logged and aborts the whole check with IllegalStateException.
            if (StringUtil.isNullOrWhiteSpace(joinActivity.getJoinRuleParam())) {
                String errMessage = String.format("节点【%s】为多重聚合方式，必须设置JoinRuleParam参数", joinActivity.getActivityName());
                LogUtil.writeLog(errMessage, JoinRule.class);
                throw new IllegalStateException(errMessage);
            }

            // The parameter XML becomes text/value pairs; Policydecision stays null when no pair
            // has that text, and that selects the transition-based branch below.
            listTextValueParm = ActivityXmlHelper.getTextValueEntityXmlToEntity(joinActivity.getJoinRuleParam());
            Policydecision = null;
            for (TextValue item : listTextValueParm) {
                if (item.getText().equals("Policydecision")) {
                    Policydecision = item.getValue();
                    break;
                }
            }

            //如果多重决策是按到达活动数量
            if ("NActivity".equals(Policydecision)) {
                // A missing NActivity pair defaults to 1, and a non-numeric value makes parseInt
                // throw NumberFormatException out of this method. A required count of 1 is met by
                // the current arrival alone.
                String valueString = "1";
                for (TextValue item : listTextValueParm) {
                    if (item.getText().equals("NActivity")) {
                        valueString = item.getValue();
                        break;
                    }
                }
                NActivity = Integer.parseInt(valueString);
                if (NActivity == 1) return true;
            }
            //根据路由来决策
            else {
                // An empty incoming list is only logged with a printed stack trace; execution
                // continues to the instance checks below.
                if (preNeedJoinInTransitionList.isEmpty()) {
                    String errMessage = String.format("步骤【%s】为多重聚合方式，必须标识必到达的迁移", joinActivity.getActivityName());
                    LogUtil.writeLog(errMessage, JoinRule.class);
                    try {
                        throw new Exception(errMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }//end if
                else if (preNeedJoinInTransitionList.size() == 1 && preNeedJoinInTransitionList.get(0).getFromActivityId().equals(fromActivityId)) {
                    return true;
                }
            }//end else
        } else if (joinType == JoinTypeEnum.JoinOrAnd) {
            //如果是OR聚合AND分支 就检查PreTransitionOfJoinList集合，就是那个XMLJoinParam。
            //preNeedJoinInTransitionListOfDynaicJoin是动态检测条件子分支的结果集

            //需要被聚合的路由集合
            List<TransitionInfo> preNeedJoinInTransitionListOfDynaicJoin = new ArrayList<>();
            // Each incoming transition is judged on its own. The walk appends it to the new list
            // at most once: when it is marked as a join actor, or when an instance of its source,
            // or of an activity reached back through XOR splits, is in progress.
            for (TransitionInfo t : preNeedJoinInTransitionList) {
                collectPreDynaicJoinTran(listTemp, t, t, wiid, preNeedJoinInTransitionListOfDynaicJoin);
            }

            // From here on, arrivals are required only for the transitions that survived the walk.
            preNeedJoinInTransitionList = preNeedJoinInTransitionListOfDynaicJoin;

        }


        //如果聚合节点实例已经存在
        if (joinActivityInstance != null) {
            boolean canJoin = false;
            //已经聚合的迁移
            List<TransitionInstance> havedJoinInTransitionList = transitionInstanceService.getListByToActivityInstanceId(
                    joinActivityInstance.getActivityInstanceId());

            //检查是否是OR聚合，并且配置了按到达活动数量聚合
            //NActivity 必到活动
            if (joinType == JoinTypeEnum.JoinOR) {
                //到达数量满足条件
                try {
                    // NActivity rule: the join fires when the arrivals already recorded are one
                    // short of the required count, so the current arrival completes it. For
                    // example, NActivity 3 with 2 recorded transition instances gives 3-1 == 2, so
                    // true; with 1 recorded, the per-transition check below decides.
                    if ("NActivity".equals(Policydecision)
                            && (NActivity - 1) == havedJoinInTransitionList.size()
                            ) {
                        canJoin = true;
                        return true;
                    }
                } catch (RuntimeException ex) {
                    // A runtime failure in the count test is logged and treated as "cannot join"
                    // rather than propagated.
                    LogUtil.writeLog(ex, JoinRule.class);
                    return false;
                }

            }

            // Collects the incoming transitions whose source activity has no transition instance
            // into the join instance yet. Matching is by source activity id, so several arrivals
            // from one activity count once. For example, needed A, B, C with arrivals recorded
            // from A and B leaves [C].
            List<TransitionInfo> havedNoJoinInTransitionList = new ArrayList<>();
            //根据节点实例的前行迁移实例，反向检查可以直接执行的路由
            for (TransitionInfo t : preNeedJoinInTransitionList) {
                boolean isExist = false;
                for (TransitionInstance a : havedJoinInTransitionList) {
                    if (a.getFromActivityId().equals(t.getFromActivityId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist)
                    havedNoJoinInTransitionList.add(t);
            }

            // The join fires when nothing is missing, or when the only missing branch is the one
            // arriving now. With [C] left and fromActivityId C this gives true; with [B, C] left
            // it gives false.
            if (havedNoJoinInTransitionList.isEmpty() || (
                    havedNoJoinInTransitionList.size() == 1
                            && havedNoJoinInTransitionList.get(0).getFromActivityId().equals(fromActivityId))
                    ) {
                canJoin = true;
            }
            return canJoin;
        } else {
            //如果是步骤的第一次到达
            //B聚合C的情况下，由于B是C一个迁移的条件，所以如果命中了B，就直接触发C，但是触发的C就是B触发的，所以B就是一个当前来的迁移
            if (preNeedJoinInTransitionList.size() == 0
                    || (preNeedJoinInTransitionList.size() == 1
                    && preNeedJoinInTransitionList.get(0).getFromActivityId().contentEquals(fromActivityId))
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Backward walk for one incoming transition of an OrAnd join. dynaicIntran is the transition
     * being judged and is the one added; drillTran is the step being examined, starting equal to
     * dynaicIntran and moving one transition back per recursion.
     */
    private static void collectPreDynaicJoinTran(
            List<ActivityInfo> listActivityInfo,
            TransitionInfo dynaicIntran,
            TransitionInfo drillTran,
            String wiid,
            List<TransitionInfo> resultTranList) {

        // Transitions flagged as join actors count without looking at runtime state.
        if (dynaicIntran.getIsJoinActor()) {
            resultTranList.add(dynaicIntran);
        } else {
            // An in-progress instance of drillTran's source activity in this workflow instance
            // marks the branch as live, so the judged transition counts.
            ActivityInstance aii = activityInstanceService.getModelDoingByWorkflowInstanceIdActivityId(wiid, drillTran.getFromActivityId());
            // With nothing running at the source, only an XOR split lets the walk continue; an OR
            // split or any other split type ends it without adding the transition.
            if (aii == null) {
                IActivityInstanceService activityInstanceService = AppUtil.getBean(IActivityInstanceService.class);
                ActivityInfo onActivityInfo = null;

                String onActivityId = drillTran.getFromActivityId();
                for (ActivityInfo a : listActivityInfo) {
                    if (a.getActivityId().equalsIgnoreCase(onActivityId)) {
                        onActivityInfo = a;
                        break;
                    }
                }

                // XOR split source: step back to its first incoming transition and repeat. The
                // walk stops without adding anything when there is no such transition or when its
                // previous activity code is "start", compared case-insensitively.
                if (onActivityInfo != null && onActivityInfo.getSplitType().equalsIgnoreCase(SplitTypeEnum.SplitXOR.toString())) {
                    TransitionInfo nextPreTransition = getDynaicPreTransition(listActivityInfo, onActivityInfo);
                    if (nextPreTransition != null && !nextPreTransition.getPreActivityCode().equalsIgnoreCase("start")) {
                        collectPreDynaicJoinTran(listActivityInfo, dynaicIntran, nextPreTransition, wiid, resultTranList);
                    }

                    return;
                }
                //如果是OR分裂，必须是所有并行线路都到达后，才会产生条件判断，所以，此处永远不能为空
                else if (onActivityInfo != null && onActivityInfo.getSplitType().equalsIgnoreCase(SplitTypeEnum.SplitOR.toString())) {
                    return;
                }
            } else {
                resultTranList.add(dynaicIntran);
            }
        }
    }


    /**
     * Returns the first incoming transition of an activity whose split type is exactly SplitXOR,
     * compared case-sensitively unlike the caller's check. It returns null for a null activity,
     * for an activity without incoming transitions and for any other split type.
     */
    private static TransitionInfo getDynaicPreTransition(
            List<ActivityInfo> listActivityInfo,
            ActivityInfo onActivityInfo) {

        if (onActivityInfo != null && CollectionUtil.isNotNullOrWhiteSpace(onActivityInfo.getListPreTransition())) {
            //XOR节点的前路由才允许有多个，且都是动态
            if (onActivityInfo.getSplitType().equals(SplitTypeEnum.SplitXOR.toString())) {
                return onActivityInfo.getListPreTransition().get(0);
            }
        }
        return null;
    }
}
