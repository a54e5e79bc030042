/*
 * Handles multi-instance distribution. fissionMultilInstActivity splits each DistributeStart
 * choice into one choice per user, optionally tagging each copy with an org-based group remark
 * from distributeEndGroup. togetherMultilInstActivity gathers those branches at a join activity.
 * It first decides whether the join may complete, through isCanJoinDistributeEnd (branches counted
 * from the DistributeStart fan-out) or isCanJoinDistributeEndEnd (branches counted from
 * DistributeEnd instances). It then creates or extends the join's activity instance and tasks, and
 * on completion canJoinOfTrue marks the join instances JoinCompletedDoing. Both checks count
 * history that does not yet hold the current arrival, so they run before anything is inserted for
 * it.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.TaskRemarkKeyEnum;
import com.mibenex.process.engine.api.enums.TransitionState;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInstance;
import com.mibenex.process.engine.factory.HistoryHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.impl.services.ActivityInstanceService;
import com.mibenex.process.engine.impl.services.TransitionInstanceService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分发规则组
 *
 */
public class MultiDistributeRule extends IRuleRunner {
    /// <summary>
    /// 判断同一个DistributeStart分发出的分支，是否达到合流条件
    /// </summary>
    /// <param name="fromActivityInstance">当前实例</param>
    /// <param name="toJoinActivity">预执行合流节点</param>
    /// <returns></returns>
    public static boolean isCanJoinDistributeEnd(
            String wiid,
            String wid,
            ActivityInstance fromActivityInstance,
            Activity toJoinActivity) {

        String fromActivityInstanceId = fromActivityInstance.getActivityInstanceId();

        TransitionInstanceService service = AppUtil.getBean(TransitionInstanceService.class);

        // All transition instances of the workflow instance are loaded once and reused by every
        // lookup below; a null list makes the check answer false.
        List<TransitionInstance> listTransitionInstance = service.getListByWorkflowInstanceId(wiid, -1);

        if (listTransitionInstance == null) return false;

        List<ActivityInfo> listActivityInfo = WorkflowInfoFactory.getWorkflowInfo(wid).getActivityList();


        // HistoryHelper searches back from the arriving instance for the most recent
        // DistributeStart instance, using the transition history and the definition's activities;
        // an empty result means none was found.
        String distributeStartActivityInstanceId = HistoryHelper.getBeforeLastActivityInstanceId(
                wid,
                fromActivityInstanceId,
                ActivityType.DistributeStart,
                listTransitionInstance,
                listActivityInfo);

        ActivityInstance distributeStartActivityInstance = null;
        // When the search finds nothing, the arriving instance itself becomes the fan-out point,
        // but only if its activity type is DistributeStart (compared case-insensitively).
        if (StringUtil.isEmpty(distributeStartActivityInstanceId)) {
            //如果同一流程有分发并行行为，则有可能实例编号相同，irules 的回溯算法 需要 能找到回溯非合流的上一节点，再获取记录，因为分裂在前
            ActivityInstance actinstance = getActivityInstanceService().getModel(fromActivityInstanceId);

            //如果自身就是分发节点，则以自身作为分发起点
            if (actinstance.getActivityType().equalsIgnoreCase(ActivityType.DistributeStart.toString())) {
                distributeStartActivityInstanceId = fromActivityInstanceId;
                distributeStartActivityInstance = actinstance;
            }
        } else {
            //获取分发激活实例
            distributeStartActivityInstance = getActivityInstanceService().getModel(distributeStartActivityInstanceId);
        }

        String distributeStartActivityId = distributeStartActivityInstance.getActivityId();


        int goOutInstanceBranchNumber = 0;
        int inComeingJoinInstanceBranchNumber = 0;
        //找到分发节点后，获取该节点所有的流出路由
        if (distributeStartActivityId != null) {
            String pre_ActivityInstanceId = null;
            //找到发送节点的前一节点实例
            for (TransitionInstance tran : listTransitionInstance) {
                if (distributeStartActivityInstanceId.equals(tran.getToActivityInstanceId())) {
                    pre_ActivityInstanceId = tran.getFromActivityInstanceId();
                }
            }
            ActivityInstance pre_activityInstance = AppUtil.getBean(ActivityInstanceService.class).getModelByActivityInstanceId(pre_ActivityInstanceId);

            List<TransitionInstance> data = new ArrayList<>();
            // Each transition from that predecessor instance to the DistributeStart activity (id
            // compared case-insensitively) is counted as one branch of the fan-out.
            for (TransitionInstance tran : listTransitionInstance) {
                if (tran.getFromActivityInstanceId().equals(pre_activityInstance.getActivityInstanceId())
                        && tran.getToActivityId().equalsIgnoreCase(distributeStartActivityId)
                        ) {
                    data.add(tran);
                }
            }


            // Without such a transition the fan-out cannot be measured, so joining is refused.
            if (BeanUtil.isEmpty(data)) {
                //如果找不到到达发送节点的路由，则表示出错
                return false;
            }

            for (TransitionInstance tran : data) {
                //默认为出来了一个路由
                goOutInstanceBranchNumber++;
                String toActivityInstanceId = tran.getToActivityInstanceId();

                //获取此实例对应的后续合流实例唯一编号，如果为空，则表示还没有走到合流
                //如果得到合流的id，则令合流去过程中的分支为 +1 
                if (HistoryHelper.getAfterLastActivityInstanceId(
                        wid,
                        toActivityInstanceId,
                        ActivityType.DistributeEnd,
                        listTransitionInstance) != null) {
                    inComeingJoinInstanceBranchNumber++;
                }
            }
        }


        // No branches means nothing was fanned out here, so the join is refused.
        if (goOutInstanceBranchNumber == 0) return false;

        // The join fires on the last missing branch. When called from togetherMultilInstActivity
        // the current arrival is not yet in history, so all other branches must already be there.
        // For example, 3 branches with 2 arrived gives 3 == 2 + 1, true; with 1 arrived it is
        // false, and with all 3 already arrived it is also false.
        if (goOutInstanceBranchNumber == inComeingJoinInstanceBranchNumber + 1) {
            return true;
        }

        return false;
    }

    /***
     * 判断分发结束节点汇聚出的分支，是否达到合流条件
     */
    public static boolean isCanJoinDistributeEndEnd(
            String wiid,
            String wid,
            ActivityInstance distributeEndActivityInstance,
            Activity toJoinActivity) {

        // The arriving instance is a DistributeEnd instance, and its activity id selects which
        // instances count as branches.
        String distributeEndActivityId = distributeEndActivityInstance.getActivityId();

        TransitionInstanceService service = AppUtil.getBean(TransitionInstanceService.class);
        List<TransitionInstance> listTransitionInstance = service.getListByWorkflowInstanceId(wiid, -1);

        if (listTransitionInstance == null) return false;

        int goOutInstanceBranchNumber = 0;
        int inComeingJoinInstanceBranchNumber = 0;

        //From 只有DistributeEnd ，算作N个分支,所以这里要 无路由合并【必须在所有行为都产生迁移后，此处才返回true】，故group by
        List<String> combinedAiids = new ArrayList<>();
        List<TransitionInstance> data = new ArrayList<>();
        // Only Normal-state transitions into that DistributeEnd activity are considered, and their
        // target instances are de-duplicated.
        for (TransitionInstance tran : listTransitionInstance) {
            if (tran.getTransitionState() == TransitionState.Normal.getValue() && tran.getToActivityId().equalsIgnoreCase(distributeEndActivityId)) {
                data.add(tran);
                if (!combinedAiids.contains(tran.getToActivityInstanceId())) {
                    combinedAiids.add(tran.getToActivityInstanceId());
                }
            }
        }

        if (BeanUtil.isEmpty(data)) {
            //如果找不到到达发送节点的路由，则表示出错
            return false;
        }

        // The branch count is the number of distinct DistributeEnd instances with at least one
        // such transition, so several transitions into one grouped instance count once.
        goOutInstanceBranchNumber = combinedAiids.size();

        // Arrivals are distinct source instances of transitions into the join activity. Only
        // Cannel-state transitions are skipped here, so states other than Normal count as arrivals
        // although they were left out of the branch count.
        List<String> havedInComeingAiids = new ArrayList<>();
        for (TransitionInstance tran : listTransitionInstance) {
            if (tran.getTransitionState() == TransitionState.Cannel.getValue()) continue;


            if (!tran.getToActivityId().equalsIgnoreCase(toJoinActivity.getActivityId())) continue;

            if (!havedInComeingAiids.contains(tran.getFromActivityInstanceId())) {
                havedInComeingAiids.add(tran.getFromActivityInstanceId());
            }
        }

        inComeingJoinInstanceBranchNumber = havedInComeingAiids.size();

        if (goOutInstanceBranchNumber == 0) return false;

        // Same last-branch rule: with DistributeEnd instances for 3 groups and 2 of them already
        // linked to the join, 3 == 2 + 1 gives true.
        if (goOutInstanceBranchNumber == inComeingJoinInstanceBranchNumber + 1) {
            return true;
        }

        return false;

    }

    /**
     * 多实例分发用-fission fission [ˈfiʃn]  n.核裂变,裂变
     */
    public static List<ChoiceActivity> fissionMultilInstActivity(List<ChoiceActivity> listChoiceActivity) {
        // Null or empty input is returned as it is, not replaced by a new list.
        if (CollectionUtil.isNullOrWhiteSpace(listChoiceActivity)) return listChoiceActivity;

        List<ChoiceActivity> newListChoiceActivity = new ArrayList<>();
        for (ChoiceActivity act : listChoiceActivity) {
            // Choices that are not DistributeStart pass through unchanged, in their original order
            // relative to each other.
            if (!ActivityType.DistributeStart.toString().equalsIgnoreCase(act.getActivity().getActivityType())) {
                newListChoiceActivity.add(act);
            } else {
                //是分发组 要标识 remark
                boolean isDistributeStartGroup = false;
                // The isDistributeStartGroup general option turns on group remarks.
                // Boolean.valueOf yields true only for "true" in any letter case, so a missing
                // option or any other text leaves grouping off.
                IOption option = act.getActivity().getAdvancedImplOption(OptionType.general);
                if (option != null) {
                    GeneralOption goption = (GeneralOption) (Object) option;
                    String isDistributeEndGroupStr = goption.getValueByKey(GeneralKeyEnum.isDistributeStartGroup.toString(), "false");
                    isDistributeStartGroup = Boolean.valueOf(isDistributeEndGroupStr);
                }

                List<IUser> listUser = act.getListUser();
                // One copy per user: each copy shares the original's command and Activity and gets
                // a fresh single-user list, so a choice with users u1, u2, u3 becomes three
                // choices. A DistributeStart choice with an empty user list yields no entries at
                // all.
                for (IUser u : listUser) {
                    List<IUser> listNewUser = new ArrayList<>();

                    //copy 该节点
                    ChoiceActivity newChoiceActivity = new ChoiceActivity();
                    newChoiceActivity.setCommand(act.getCommand());
                    newChoiceActivity.setActivity(act.getActivity());

                    // With grouping on, each copy carries its user's org remark, which the join
                    // side later reads back from the arriving instance to find the join instance
                    // of the same group.
                    if (isDistributeStartGroup) {
                        newChoiceActivity.setActivityRemark(distributeEndGroup(u));
                    }

                    listNewUser.add(u);
                    newChoiceActivity.setListUser(listNewUser);

                    //添加裂变的任务
                    newListChoiceActivity.add(newChoiceActivity);
                }
            }
        }//end for foreach
        return newListChoiceActivity;
    }//end method

    /**
     * 分发组合并
     */
    public static String distributeEndGroup(IUser iUser) {
        // The remark is built from the MultiInstDistributeGroup key and the user's org id only, so
        // users of the same org get the same remark and fall into one group.
        return StringUtil.format("{0}:ORG:{1}", new Object[]{TaskRemarkKeyEnum.MultiInstDistributeGroup.toString(), iUser.getOrgId()});
    }


    /**
     * 检查同一组来源的合成活动节点是否已经到位，如果已经全部到齐，则将匹配的活动节点设置为JoinCompletedDoing状态
     *
     * @param choiceActivity         当前可执行活动节点
     */
    public static Map<String, Boolean> togetherMultilInstActivity(
            ChoiceActivity choiceActivity,
            ActivityInstance fromActivityInstance,
            TaskInstance fromTaskInstance,
            Command command,
            String processVariablesJson,
            List<BusObjectData> busObjectData,
            IUser currentUser,
            WorkflowContext wfcontext) {

        StringBuilder returnMsg = new StringBuilder();


        // Maps the join activity name to whether it completed. An entry is put only when a new
        // join instance is created, and the whole map is replaced when the join completes.
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<>();

        //choiceActivity里的Activity不一定是Join类型
        Activity toJoinActivity = choiceActivity.getActivity();

        String wiid = fromActivityInstance.getWorkflowInstanceId();
        String wid = fromActivityInstance.getWorkflowId();


        boolean isDistributeEndGroup = false;
        boolean isDistributeEndEnd = false;

        // Two general options select the behaviour. isDistributeEndGroup partitions join instances
        // by the arriving remark, and isDistributeEndEnd switches the completion check. Each is
        // false when absent or not "true".
        IOption option = toJoinActivity.getAdvancedImplOption(OptionType.general);
        if (option != null) {
            GeneralOption goption = (GeneralOption) (Object) option;
            String isDistributeEndGroupStr = goption.getValueByKey(GeneralKeyEnum.isDistributeEndGroup.toString(), "false");
            isDistributeEndGroup = Boolean.valueOf(isDistributeEndGroupStr);

            String isDistributeEndEndStr = goption.getValueByKey(GeneralKeyEnum.isDistributeEndEnd.toString(), "false");
            isDistributeEndEnd = Boolean.valueOf(isDistributeEndEndStr);
        }

        //如果 是分发节点的组合

        ActivityInstance noJoinCompletedActivityInstance = null;


        //布尔 是否可以合流，是则执行迁移至下一节点
        boolean canJoin = false;

        //isDistributeEndEnd：按分发结束节点汇聚出的分支判断合流；否则按同一分发起点分出的分支判断合流
        if (isDistributeEndEnd) {
            // The completion check runs before this arrival's instance or transition is written,
            // and the "+1" in both checks relies on that order.
            canJoin = isCanJoinDistributeEndEnd(wiid, wid, fromActivityInstance, toJoinActivity);
        } else {
            canJoin = isCanJoinDistributeEnd(wiid, wid, fromActivityInstance, toJoinActivity);
        }

        // Grouped join: the arriving instance's remark is set on the choice before any instance is
        // created from it. The lookup then finds only the join instance carrying that same remark.
        if (isDistributeEndGroup) {
            String activityRemark = fromActivityInstance.getActivityRemark();

            choiceActivity.setActivityRemark(activityRemark);

            noJoinCompletedActivityInstance = getActivityInstanceService().getModelByWiidActivityIdActivityRemark(
                    wiid, toJoinActivity.getActivityId(), activityRemark, false);
        } else {
            noJoinCompletedActivityInstance = getActivityInstanceService().getModelByWorkflowInstanceIdActivityId(
                    wiid, toJoinActivity.getActivityId(), false);
        }


        // First arrival for this join or group: a new join instance and its tasks are created.
        // They start in JoinCompletedDoing if the join completes now, otherwise in JoinDoing to
        // wait for the other branches.
        if (noJoinCompletedActivityInstance == null) {
            //新增活动节点与任务
            nextActivityIsJoinCompletedList.put(choiceActivity.getActivity().getActivityName(), canJoin);
            TaskInstance noJoinCompletedTaskInstance = new TaskInstance();
            ActivityState activityState = canJoin ? ActivityState.JoinCompletedDoing : ActivityState.JoinDoing;
            ObjectResult objectResult = BehaviourRuleUtil.insertNewActivityInstanceAndTaskInstance(
                    choiceActivity,
                    fromActivityInstance,
                    fromTaskInstance,
                    currentUser,
                    activityState,
                    true,
                    wfcontext,
                    returnMsg);

            noJoinCompletedActivityInstance = objectResult.getActivityInstance();
        } else {
            //添加迁移
            BehaviourRuleUtil.insertTransitionInstance(noJoinCompletedActivityInstance, fromTaskInstance);

            //检查工作流任务实例是否重复 
            List<TaskInstance> listExisTaskInstances = getTaskInstanceService().getInstanceListByActivityInstanceId(
                    noJoinCompletedActivityInstance.getActivityInstanceId());
            List<IUser> listuIUsers = choiceActivity.getListUser();

            List<IUser> newlistuIUsers = new ArrayList<>();
            //如果聚合节点已经存在任务，则判断是否重复
            if (CollectionUtil.isNotNullOrWhiteSpace(listExisTaskInstances)) {
                // Users are matched to existing tasks by user id, ignoring case; if the join
                // instance has no tasks yet, the user list is left as given.
                for (IUser iUser : listuIUsers) {
                    boolean isExist = false;
                    for (TaskInstance t : listExisTaskInstances) {
                        if (iUser.getUserId().equalsIgnoreCase(t.getUserId())) isExist = true;
                    }
                    if (!isExist) {
                        newlistuIUsers.add(iUser);
                    }
                }
                //补充全新集合
                choiceActivity.setListUser(newlistuIUsers);
            }
            // When every user already holds a task on the join instance, no task is created.
            if (CollectionUtil.isNotNullOrWhiteSpace(choiceActivity.getListUser())) {
                //创建待办
                BehaviourRuleUtil.insertTaskInstanceByActivityInstance(
                        choiceActivity,
                        noJoinCompletedActivityInstance,
                        fromTaskInstance,
                        currentUser,
                        returnMsg);
            }
        }//end else

        // On completion, the result becomes the map canJoinOfTrue returns, after it has moved the
        // join instances to JoinCompletedDoing.
        if (canJoin) {
            nextActivityIsJoinCompletedList = canJoinOfTrue(wiid, toJoinActivity);
        }


        return nextActivityIsJoinCompletedList;
    }//end method

    /**
     * Sets every instance of the join activity in this workflow instance to JoinCompletedDoing,
     * whatever its group remark, passing each instance's own remark to the update. The returned
     * map is newly created and empty.
     */
    private static Map<String, Boolean> canJoinOfTrue(String wiid, Activity toJoinActivity) {
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<>();
        List<ActivityInstance> listActInstances = getActivityInstanceService().getListByWorkflowInstanceIdActivityId(wiid, toJoinActivity.getActivityId(), false);
        for (ActivityInstance activityInstance : listActInstances) {
            getActivityInstanceService().updateActivityState(
                    activityInstance.getActivityInstanceId(),
                    ActivityState.JoinCompletedDoing.getValue(),
                    activityInstance.getActivityRemark());
        }

        return nextActivityIsJoinCompletedList;
    }
}
