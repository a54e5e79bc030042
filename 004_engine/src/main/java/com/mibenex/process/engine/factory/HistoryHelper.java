/*
 * Walks workflow graphs at three levels: definition nodes (ActivityInfo, fetched per workflowId
 * from WorkflowInfoFactory and linked by pre and next transitions), executed transition instances
 * linked by activity instance ids, and task instances linked by fromTaskId. The definition walks
 * are recursive depth-first searches in which the caller's id list is both the result and the
 * visited set. getAggActInParalAreaByTargetActivity combines a backward walk and a forward walk to
 * pick a join node. The instance walks mark each followed TransitionInstance by setting isWalk on
 * the objects in the given list, and the wiid-based overloads load a list, walk it, then keep the
 * walked transitions that are in Normal state. The task-level methods read live data first, fall
 * back to history, and then either match tasks against those walked transitions or follow
 * fromTaskId links.
 */
package com.mibenex.process.engine.factory;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.enums.TransitionState;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.TransitionInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds no fields, and every method except the private instance method
 * getAggActInParalAreaByTargetActivity is static, so all state lives in the lists a caller passes
 * in or a method loads.
 */
public class HistoryHelper {
    /**
     * 获取之前节点列表，包括桥接点
     * @param targetActivityInfo
     * @param listActivityId
     * @return
     */
    public static List<String> getAllPreActivtiyId(ActivityInfo targetActivityInfo,List<String> listActivityId) {
        List<ActivityInfo> listActivity=new ArrayList<>();
        // Only the id list carries the result: the recursive call appends each reached predecessor
        // id to listActivityId, which is returned as the same object, while the ActivityInfo list
        // built alongside stays local.
        listActivity=getAllPreActivtiyInfo(targetActivityInfo,listActivityId,listActivity);
        return listActivityId;
    }

    /**
     * 获取当前节点的所有前节点（所有分支） 包括桥接点
     * @param targetActivityInfo
     * @param listActivityId
     * @param listActivityInfo
     * @return
     */
    public static List<ActivityInfo> getAllPreActivtiyInfo(ActivityInfo targetActivityInfo, List<String> listActivityId, List<ActivityInfo> listActivityInfo) {
        // A null node ends a branch, which is how a transition whose source id has no match in the
        // workflow's activity list stops the recursion below.
        if(targetActivityInfo == null || targetActivityInfo.getListPreTransition() == null)
            return listActivityInfo;
        //循环所有前转出（包括桥接点）
        for(TransitionInfo tranInfo : targetActivityInfo.getListPreTransition()) {
            // The Start check sits inside the loop, so a Start node follows none of its incoming
            // transitions; its own id was already added by the frame that reached it.
            if((ActivityType.Start.toString().equals(targetActivityInfo.getActivityType()))) {
                break;
            }

            //已访问过的节点跳过
            if(listActivityId.contains(tranInfo.getFromActivityId())) {
                continue;
            }
            // The id is recorded before recursing, so a cycle back to it is cut off; ids the
            // caller put in the list beforehand count as visited and are neither added again nor
            // followed.
            listActivityId.add(tranInfo.getFromActivityId());

            //查询转入的源点  上一个点
            List<ActivityInfo> lists = WorkflowInfoFactory.getWorkflowInfo(targetActivityInfo.getWorkflowId().toString()).getActivityList();
            ActivityInfo activityInfo = null;
            for ( ActivityInfo a : lists) {
                if(tranInfo.getFromActivityId().equals(a.getActivityId())){
                    activityInfo=a;
                    listActivityInfo.add(a);
                    break;
                }
            }

            //传递上一次找到的点和原来的整体list去递归调用
            getAllPreActivtiyInfo(activityInfo, listActivityId,listActivityInfo);
        }
        // Example: for C with one incoming transition from B, and B with one from Start node A,
        // both lists grow to [B, A] in depth-first order, and A's Start type stops the walk there.
        return listActivityInfo;
    }

    /**
     * 获取当前节点之前的所有节点  不包括桥接点
     * @param childActivityInfo
     * @param listActivityId
     * @return
     */
    public static List<String> getSubWorkflowPreActivtiyId(ActivityInfo childActivityInfo,
                                                           List<String> listActivityId) {
        // Unlike getAllPreActivtiyInfo, this method reads childActivityInfo without a null check;
        // the recursion below guards with its own check instead.
        if(childActivityInfo.getListPreTransition() == null)
            return listActivityId;
        for(TransitionInfo tranInfo : childActivityInfo.getListPreTransition()) {
            // Both Start and SubWorkflowStart end a branch, so inside a sub workflow the walk
            // stops at its entry node; that entry's id is still in the list because the calling
            // frame added it before recursing.
            if((ActivityType.Start.toString().equals(childActivityInfo.getActivityType())) ||
                    (ActivityType.SubWorkflowStart.toString().equals(childActivityInfo.getActivityType())))
            {
                break;
            }
            //跳过已访问的节点，防止循环
            if(listActivityId.contains(tranInfo.getFromActivityId())) {
                continue;
            }
            // Recording before the lookup makes the list the visited set, so cycles in the
            // definition graph end at the check above.
            listActivityId.add(tranInfo.getFromActivityId());

            // A source id with no matching activity leaves activityInfo null, and that branch
            // simply ends.
            List<ActivityInfo> lists = WorkflowInfoFactory.getWorkflowInfo(childActivityInfo.getWorkflowId().toString()).getActivityList();
            ActivityInfo activityInfo = null;
            for ( ActivityInfo a : lists) {
                if(tranInfo.getFromActivityId().equals(a.getActivityId())){
                    activityInfo=a;
                    break;
                }
            }
            // Every node reached is checked against Start and SubWorkflowStart by walking deeper
            // nodes with this same method.
            if (activityInfo != null) {
                getSubWorkflowPreActivtiyId(activityInfo, listActivityId);
            }
        }
        return listActivityId;
    }

    /**
     * 子流程之后的节点
     * @param childActivityInfo
     * @param listActivityId
     * @return
     */
    public static List<String> getSubWorkflowAfterActivtiyId(ActivityInfo childActivityInfo,
                                                           List<String> listActivityId) {
        // Forward mirror of getSubWorkflowPreActivtiyId: it follows next transitions by target id
        // and stops at SubWorkflowEnd.
        if(childActivityInfo.getListNextTransition() == null)
            return listActivityId;
        for(TransitionInfo tranInfo : childActivityInfo.getListNextTransition()) {
            if((ActivityType.SubWorkflowEnd.toString().equals(childActivityInfo.getActivityType())))
            {
                break;
            }
            //跳过已访问的节点，防止循环
            if(listActivityId.contains(tranInfo.getToActivityId())) {
                continue;
            }
            // A SubWorkflowEnd id is added here by the frame that reaches it; only that node's own
            // successors go unfollowed.
            listActivityId.add(tranInfo.getToActivityId());

            ActivityInfo activityInfo = null;
            // The found node is passed to the recursive call as is, and each call reads its next
            // transitions, so every target id is expected to exist in the workflow's activity
            // list.
            List<ActivityInfo> lists = WorkflowInfoFactory.getWorkflowInfo(childActivityInfo.getWorkflowId().toString()).getActivityList();
            for ( ActivityInfo a : lists) {
                if(tranInfo.getToActivityId().equals(a.getActivityId())){
                    activityInfo=a;
                    break;
                }
            }
            // Every node reached is checked against SubWorkflowEnd by walking deeper nodes with
            // this same method.
            getSubWorkflowAfterActivtiyId(activityInfo, listActivityId);
        }
        return listActivityId;
    }



    /**
     * 获取之后所有节点节点  包括桥接点
     * @param targetActivityInfo
     * @param listActivityId
     * @return
     */
    public static List<String> getAllAfterActivtiyId(ActivityInfo targetActivityInfo,List<String> listActivityId) {
        // No type stops this walk, so the result is every id reachable forward, in depth-first
        // preorder, with the list doubling as the visited set that ends cycles.
        if(targetActivityInfo.getListNextTransition() == null)
            return listActivityId;
        for(TransitionInfo tranInfo : targetActivityInfo.getListNextTransition()) {
            if(listActivityId.contains(tranInfo.getToActivityId())) {
                continue;
            }
            listActivityId.add(tranInfo.getToActivityId());

            // Like the other walks, the target node is the first activity whose activityId equals
            // the transition's toActivityId.
            List<ActivityInfo> lists = WorkflowInfoFactory.getWorkflowInfo(targetActivityInfo.getWorkflowId().toString()).getActivityList();
            ActivityInfo activityInfo = null;
            for ( ActivityInfo a : lists) {
                if(tranInfo.getToActivityId().equals(a.getActivityId())){
                    activityInfo=a;
                    break;
                }
            }
            getAllAfterActivtiyId(activityInfo, listActivityId);
        }
        return listActivityId;
    }



    /// <summary>
    /// 根据当前节点寻找并行范围走的聚合点
    /// </summary>
    private ActivityInfo getAggActInParalAreaByTargetActivity(String workflowId,Activity onActivity) {

        // onActivity is resolved to its definition node by activityId; Start and End nodes then
        // get no aggregation point.
        List<ActivityInfo> listTemp = WorkflowInfoFactory.getWorkflowInfo(workflowId.toString()).getActivityList();
        ActivityInfo onActivityInfo = null;
        for ( ActivityInfo a : listTemp) {
            if(a.getActivityId().equals(onActivity.getActivityId())){
                onActivityInfo = a;
                break;
            }
        }

        if(ActivityType.Start.toString().equals(onActivityInfo.getActivityType())
                || ActivityType.End.toString().equals(onActivityInfo.getActivityType())) {
            return null;
        }

        List<String> listHistoryPreActivityId=new ArrayList<>();
        // Predecessor ids arrive in depth-first order going back from onActivityInfo, and the loop
        // below takes the first split in that order.
        listHistoryPreActivityId = getAllPreActivtiyId(onActivityInfo, listHistoryPreActivityId);


        if(BeanUtil.isEmpty(listHistoryPreActivityId) ) {
            return null;
        }

        List<ActivityInfo> listPreSplitActivityInfo = new ArrayList<>();
        // A split here is any node whose splitType is SplitOR or SplitAnd.
        for (ActivityInfo at : listTemp) {
            if (SplitTypeEnum.SplitOR.toString().equals(at.getSplitType())
                    || SplitTypeEnum.SplitAnd.toString().equals(at.getSplitType()) ) {
                listPreSplitActivityInfo.add(at);
            }
        }

        if(BeanUtil.isEmpty(listPreSplitActivityInfo) ) {
            return null;
        }

        List<String> listPreSplitString = CollectionUtil.listT2ListString(listPreSplitActivityInfo,"activityId");

        String preActivityId = null;
        for (String g : listHistoryPreActivityId ) {
            if(listPreSplitString.contains(g)) {
                preActivityId=g;
                break;
            }
        }

        // The found split id acts only as a gate: without a split upstream no join is sought, and
        // the join search below does not depend on which split was found.
        if (preActivityId == null) {
            return null;
        }

        List<String> listHistoryAfterActivityId= new ArrayList<>();
        // Successors arrive in forward depth-first order, so the join returned is the first join
        // node reached in that order.
        listHistoryAfterActivityId = getAllAfterActivtiyId(onActivityInfo, listHistoryAfterActivityId);
        if (listHistoryAfterActivityId == null) {
            return null;
        }

        List<ActivityInfo> listJoinActivityInfo=new ArrayList<>();
        // A join here is any node whose joinType is JoinOR or JoinAnd.
        for (ActivityInfo at : listTemp) {
            if(JoinTypeEnum.JoinOR.toString().equals(at.getJoinType())
                    || JoinTypeEnum.JoinAnd.toString().equals(at.getJoinType()) ){
                listJoinActivityInfo.add(at);
            }
        }
        if(BeanUtil.isEmpty(listJoinActivityInfo) ) {
            return null;
        }

        List<String> listJoinSstring = CollectionUtil.listT2ListString(listJoinActivityInfo,"activityId");


        String afterJoinActivityId = null;
        for (String g : listHistoryAfterActivityId) {
            if(listJoinSstring.contains(g)) {
                afterJoinActivityId = g;
                break;
            }
        }
        // Example: in Start A -> SplitAnd S -> X -> JoinAnd J -> End E, for X the predecessors are
        // [S, A], giving S, and the successors are [J, E], giving J, whose ActivityInfo is
        // returned.
        if(afterJoinActivityId != null){
            for (ActivityInfo a : listJoinActivityInfo ) {
                if(a.getActivityId().equals(afterJoinActivityId))
                {
                    return a;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Walks executed transitions backwards from onActivityInstanceId and returns the first source
     * activity instance whose definition type equals endActivityType, or null if none is reached;
     * workflowId is only handed on to the recursion.
     */
    public static String getBeforeLastActivityInstanceId(String workflowId, String onActivityInstanceId, ActivityType endActivityType,List<TransitionInstance> listTransitionInstance
            ,List<ActivityInfo> listActivityInfo)
    {
        if(onActivityInstanceId != null)
        {
            List<TransitionInstance> tranList=new ArrayList<>();
            // Incoming transitions are those whose toActivityInstanceId equals the current
            // instance.
            for (TransitionInstance t : listTransitionInstance) {
                if (onActivityInstanceId.equals(t.getToActivityInstanceId())) {
                    tranList.add(t);
                }
            }

            if (BeanUtil.isNotEmpty(tranList)) {
                for (TransitionInstance tran : tranList) {
                    if(tran.getIsWalk())
                        continue;

                    // isWalk is set on the caller's TransitionInstance objects and never cleared
                    // here, so each transition is followed at most once per list; this stops
                    // cycles, but a second search over the same list skips whatever an earlier
                    // search walked.
                    tran.setIsWalk(true);

                    // A transition from an instance to itself is marked but not followed, since it
                    // would lead back to the current instance.
                    if (Objects.equals(tran.getFromActivityInstanceId(), tran.getToActivityInstanceId())) {
                        continue;
                    }
                    String onNewActivityInstanceId = tran.getFromActivityInstanceId();

                    /*
                        获取节点类型
                    */
                    ActivityInfo adata = null;
                    // The type comes from listActivityInfo, matched by the transition's
                    // fromActivityId; a source with no definition gets a null type, never equals
                    // endActivityType, and is walked through.
                    for (ActivityInfo a : listActivityInfo) {
                        if(a.getActivityId().equals(tran.getFromActivityId())) {
                            adata=a;
                            break;
                        }
                    }
                    String fromActivityType = adata!= null ? adata.getActivityType().toString() : null;


                    if (endActivityType.toString().equals(fromActivityType)) {
                        return onNewActivityInstanceId;
                    }
                    //递归  迭代循环
                    String result = getBeforeLastActivityInstanceId(workflowId, onNewActivityInstanceId, endActivityType, listTransitionInstance, listActivityInfo);
                    // Depth-first: the first branch that yields an instance wins, and the
                    // remaining incoming transitions at this level are left unmarked.
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }
        return null;
    }


    /**
     * Forward mirror of getBeforeLastActivityInstanceId: it follows transitions whose
     * fromActivityInstanceId matches and tests the target activity's type, with definitions loaded
     * from WorkflowInfoFactory by workflowId instead of being passed in.
     */
    public static String getAfterLastActivityInstanceId(String workflowId, String onActivityInstanceId, ActivityType endActivityType,List<TransitionInstance> listTransitionInstance) {
        if (onActivityInstanceId != null) {
            List<TransitionInstance> tranList=new ArrayList<>();
            for (TransitionInstance t : listTransitionInstance) {
                if (onActivityInstanceId.equals(t.getFromActivityInstanceId())) {
                    tranList.add(t);
                }
            }
            if (BeanUtil.isNotEmpty(tranList)) {
                for (TransitionInstance tran : tranList) {
                    if(tran.getIsWalk()) {
                        continue;
                    }

                    // Marking before the self-loop check means self-transitions are also flagged,
                    // so any later walk over this list skips them too.
                    tran.setIsWalk(true);

                    if (Objects.equals(tran.getFromActivityInstanceId(), tran.getToActivityInstanceId())) {
                        continue;
                    }
                    String onNewActivityInstanceId = tran.getToActivityInstanceId();

                    List<ActivityInfo> listTemp = WorkflowInfoFactory.getWorkflowInfo(workflowId.toString()).getActivityList();
                    ActivityInfo adata = null;
                    for ( ActivityInfo a : listTemp) {
                        if(a.getActivityId().equals(tran.getToActivityId())){
                            adata = a;
                            break;
                        }
                    }

                    // Despite the variable name, this holds the type of the transition's target
                    // activity, which was matched by getToActivityId above.
                    String fromActivityType = adata != null ? adata.getActivityType().toString() : null;

                    if (endActivityType.toString().equals(fromActivityType)) {
                        return onNewActivityInstanceId;
                    }

                    //递归
                    String result = getAfterLastActivityInstanceId(workflowId, onNewActivityInstanceId, endActivityType,listTransitionInstance);
                    // As in the backward search, the first branch that reaches a matching instance
                    // ends the whole search.
                    if (result != null) {
                        return result;
                    }

                }
            }
            return null;
        }
        return null;
    }
    /**
     * Loads every transition instance of workflow instance wiid, from history when isHistory is
     * true and from the live store otherwise, then keeps those walked backwards from
     * onActivityInstanceId that are in Normal state.
     */
    public static List<TransitionInstance> getBeforeTransition(String wiid, String onActivityInstanceId, boolean isHistory) {
        List<TransitionInstance> listResult = new ArrayList<>();
        ITransitionInstanceService transitionInstanceService = AppUtil.getBean(ITransitionInstanceService.class);
        List<TransitionInstance> listTranAll=isHistory?transitionInstanceService.getHiListByWorkflowInstanceId(wiid,-1) :transitionInstanceService.getListByWorkflowInstanceId(wiid,-1);
        if(CollectionUtil.isNotNullOrWhiteSpace(listTranAll)){
            // The walk only sets isWalk flags and returns the whole list, so the filter below is
            // what narrows it to the reached transitions; flags already true on the loaded objects
            // also pass.
            List<TransitionInstance> list=getBeforeTransition(onActivityInstanceId, listTranAll);
            for(TransitionInstance t : list){
                // Reached transitions that are not in Normal state are dropped from the result,
                // though the walk still passed through them.
                if(t.getIsWalk() && t.getTransitionState() == TransitionState.Normal.getValue()){
                    listResult.add(t);
                }
            }
        }
        return listResult;
    }
    public static List<TransitionInstance> getBeforeTransition(String onActivityInstanceId,List<TransitionInstance> listTransitionInstance) {
        // A null endActivityId lets the walk run until no unwalked incoming transition is left.
        return getBeforeTransition(onActivityInstanceId, null, listTransitionInstance);
    }
    /**
     * Marks every transition reachable backwards from onActivityInstanceId by setting isWalk, and
     * always returns listTranceAll itself, so callers read the outcome from the flags rather than
     * from the returned list.
     */
    public static  List<TransitionInstance>  getBeforeTransition(String onActivityInstanceId, String endActivityId, List<TransitionInstance>  listTranceAll) {
        if(onActivityInstanceId != null) {
            List<TransitionInstance> tranList=new ArrayList<>();
            for (TransitionInstance t : listTranceAll) {
                if (onActivityInstanceId.equals(t.getToActivityInstanceId())) {
                    tranList.add(t);
                }
            }
            if (BeanUtil.isNotEmpty(tranList)) {
                for (TransitionInstance tran : tranList) {
                    if (tran.getIsWalk()) {
                        continue;
                    }
                    tran.setIsWalk(true);

                    if (tran.getFromActivityInstanceId().equals(tran.getToActivityInstanceId())) {
                        continue;
                    }
                    String onNewActivityInstanceId = tran.getFromActivityInstanceId();

                    // When the source is the end activity, the transition stays marked but its
                    // source is not followed; this return ends only the current frame, because
                    // enclosing frames ignore it and go on with their other transitions.
                    if(endActivityId != null && endActivityId.equals(tran.getFromActivityId()))
                        return listTranceAll;
                     // The returned list is ignored; only the flags set by the nested call matter.
                     getBeforeTransition(onNewActivityInstanceId, endActivityId, listTranceAll);
                }
                return listTranceAll;
            }
            return listTranceAll;
        }
        return listTranceAll;
    }

  /**
   * Forward counterpart of the wiid overload of getBeforeTransition: same store choice and filter,
   * walking outgoing transitions from onActivityInstanceId.
   */
  public static List<TransitionInstance> getAfterTransition(String wiid, String onActivityInstanceId, boolean isHistory) {
        List<TransitionInstance> listResult = new ArrayList<>();
        ITransitionInstanceService transitionInstanceService = AppUtil.getBean(ITransitionInstanceService.class);
        List<TransitionInstance> listTranAll=isHistory?transitionInstanceService.getHiListByWorkflowInstanceId(wiid,-1):transitionInstanceService.getListByWorkflowInstanceId(wiid,-1);
    if(CollectionUtil.isNotNullOrWhiteSpace(listTranAll)){
        List<TransitionInstance> list=getAfterTransition(onActivityInstanceId, listTranAll);
        for(TransitionInstance t : list){
            if(t.getIsWalk() && t.getTransitionState() == TransitionState.Normal.getValue()){
                listResult.add(t);
            }
        }
    }
    return listResult;
}
    public static List<TransitionInstance> getAfterTransition(String onActivityInstanceId,List<TransitionInstance> listTransitionInstance) {
        return  getAfterTransition(onActivityInstanceId, null, listTransitionInstance);
    }

    /**
     * Marks every transition reachable forward from onActivityInstanceId by following those whose
     * fromActivityInstanceId matches, and always returns listTranceAll itself.
     */
    public static List<TransitionInstance> getAfterTransition(String onActivityInstanceId, String endActivityId, List<TransitionInstance> listTranceAll) {
        if (onActivityInstanceId != null) {
            List<TransitionInstance> tranList = new ArrayList<>();
            for (TransitionInstance t : listTranceAll) {
                if (onActivityInstanceId.equals(t.getFromActivityInstanceId())) {
                    tranList.add(t);
                }
            }
            if (BeanUtil.isNotEmpty(tranList)) {
                for (TransitionInstance tran : tranList) {
                    if (tran.getIsWalk()) {
                        continue;
                    }

                    tran.setIsWalk(true);

                    if (tran.getFromActivityInstanceId().equals(tran.getToActivityInstanceId())) {
                        continue;
                    }

                    String onAiid = tran.getToActivityInstanceId();

                    // Reaching endActivityId marks the transition into that activity but does not
                    // follow it; as in the backward walk, only this frame returns.
                    if (StringUtil.isNotEmpty(endActivityId) && endActivityId.equals(tran.getToActivityId())) {
                        return listTranceAll;
                    }
                   getAfterTransition(onAiid, endActivityId, listTranceAll);
                }
                return listTranceAll;
            }
            return listTranceAll;
        }
        return listTranceAll;
    }

    /**
     * Finds the tasks whose activity instances were reached forward from rootTaskId's activity
     * instance along walked Normal transitions.
     */
    public  static List<TaskInstance> getAfterActivityTaskInstance(String rootTaskId,boolean isContainMySelfTask) {
        List<TaskInstance> listResultTask = new ArrayList<>();
        String onActivityInstanceId = "";
        boolean isHistory = false;

        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        ITransitionInstanceService tranService = AppUtil.getBean(ITransitionInstanceService.class);

        TaskInstance task = WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(rootTaskId);
        List<TaskInstance> listTaskInstanceAll = new ArrayList<>();
        String wiid = "";
        // A task missing from the live store is looked up in history, and isHistory then makes the
        // task list and the transition load read from history as well.
        if (task == null) {
            isHistory = true;
            task = WorkflowAPI.getWorkTaskManager().getHiTaskInstanceByTaskId(rootTaskId);
            wiid = task.getWorkflowInstanceId();
            onActivityInstanceId = task.getActivityInstanceId();
            listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getHiTaskInstanceListByWiid(wiid);
        } else {
            wiid = task.getWorkflowInstanceId();
            onActivityInstanceId = task.getActivityInstanceId();
            listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getTaskInstanceListByWiid(wiid);
        }
        List<TransitionInstance> listTransitionInstances = HistoryHelper.getAfterTransition(wiid, onActivityInstanceId, isHistory);
        // With isContainMySelfTask the root task leads the result, and the filter below then also
        // admits other tasks of the same activity.
        if (isContainMySelfTask) {
            listResultTask.add(task);
        }
        // These are target activity instance ids of the walked transitions, matched against each
        // task's activity instance id.
        List<String> activityIdList = CollectionUtil.listT2ListString(listTransitionInstances, "toActivityInstanceId");
        for (TaskInstance t : listTaskInstanceAll) {
            // Without isContainMySelfTask, every task whose activityId equals the root task's,
            // compared ignoring case, is left out, not just the root task itself.
            if(isContainMySelfTask || !t.getActivityId().equalsIgnoreCase(task.getActivityId())) {
                if (activityIdList.contains(t.getActivityInstanceId())) {
                    listResultTask.add(t);
                }
            }
        }
        return listResultTask;
    }
    /**
     * Backward counterpart of getAfterActivityTaskInstance: same live-then-history lookup, but
     * tasks are matched through transitions walked back from childTaskId's activity instance.
     */
    public  static List<TaskInstance> getBeforeActivityTaskInstance(String childTaskId,boolean isContainMySelfTask) {
        List<TaskInstance> listResultTask = new ArrayList<>();
        String onActivityInstanceId = "";
        boolean isHistory = false;

        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        ITransitionInstanceService tranService = AppUtil.getBean(ITransitionInstanceService.class);

        TaskInstance task = WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(childTaskId);
        List<TaskInstance> listTaskInstanceAll = new ArrayList<>();
        String wiid = "";
        if (task == null) {
            isHistory = true;
            task = WorkflowAPI.getWorkTaskManager().getHiTaskInstanceByTaskId(childTaskId);
            wiid = task.getWorkflowInstanceId();
            onActivityInstanceId = task.getActivityInstanceId();
            listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getHiTaskInstanceListByWiid(wiid);//历史
        } else {
            wiid = task.getWorkflowInstanceId();
            onActivityInstanceId = task.getActivityInstanceId();
            listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getTaskInstanceListByWiid(wiid);
        }
        List<TransitionInstance> listTransitionInstances = HistoryHelper.getBeforeTransition(wiid, onActivityInstanceId, isHistory);
        if (isContainMySelfTask) {
            listResultTask.add(task);
        }
        // These are source activity instance ids of the walked transitions, matched against each
        // task's activity instance id.
        List<String> activityIdList = CollectionUtil.listT2ListString(listTransitionInstances, "fromActivityInstanceId");
        for (TaskInstance t : listTaskInstanceAll) {
            // As in the forward version, excluding self drops every task of the same activity,
            // compared ignoring case.
            if(isContainMySelfTask || !t.getActivityId().equalsIgnoreCase(task.getActivityId())) {
                if (activityIdList.contains(t.getActivityInstanceId())) {
                    listResultTask.add(t);
                }
            }
        }
        return listResultTask;
    }
    /**
     * Loads the task list for wiid from the live store, and from history only when the live list
     * is null or empty, then collects the tasks descending from rootTaskId through fromTaskId
     * links.
     */
    public  static List<TaskInstance> getChildsTaskInstance(String rootTaskId,String wiid,boolean isContainMySelfTask)
    {
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        List<TaskInstance> listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getTaskInstanceListByWiid(wiid);
        if(CollectionUtil.isNullOrWhiteSpace(listTaskInstanceAll)) {
            listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getHiTaskInstanceListByWiid(wiid);
        }
        List<TaskInstance> listResultTask = new ArrayList<>();
        getChildsTaskInstance(rootTaskId,listTaskInstanceAll,listResultTask,isContainMySelfTask);
        return listResultTask;
    }
    /**
     * Same store choice as getChildsTaskInstance, but follows fromTaskId links upwards from
     * childTaskId to collect its ancestors.
     */
    public  static List<TaskInstance> getParentsTaskInstance(String childTaskId,String wiid,boolean isContainMySelfTask)
    {
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        List<TaskInstance> listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getTaskInstanceListByWiid(wiid);
        if(CollectionUtil.isNullOrWhiteSpace(listTaskInstanceAll)) {
            listTaskInstanceAll = WorkflowAPI.getWorkTaskManager().getHiTaskInstanceListByWiid(wiid);
        }
        List<TaskInstance> listResultTask = new ArrayList<>();
        getPreTaskInstance(childTaskId,listTaskInstanceAll,listResultTask,isContainMySelfTask);
        return listResultTask;
    }
    /**
     * Depth-first over fromTaskId: each level appends all valid direct children of rootTaskId
     * before recursing into each, so for root R with children A and B, and C under A, the result
     * is [A, B, C].
     */
    private static void getChildsTaskInstance(String rootTaskId,List<TaskInstance> listTaskInstanceAll,List<TaskInstance> listResultTask,boolean isContainRootTask)
    {
        if(rootTaskId!=null)
        {
            List<TaskInstance> temp=new ArrayList<>();
            for (TaskInstance t : listTaskInstanceAll) {
                // The root is added when it is met in list order, so it need not come first; the
                // recursion passes false, so only the top call can add it.
                if(isContainRootTask && t.getTaskId().equals(rootTaskId)) {
                    listResultTask.add(t);
                }
                // Invalid tasks are neither added nor descended into, which also leaves out
                // everything below them.
                if (t != null && StringUtil.isNotEmpty(t.getFromTaskId())&& t.getFromTaskId().equals( rootTaskId)  && t.getIsValid())
                {
                    temp.add(t);
                    listResultTask.add(t);
                }
            }
            if(BeanUtil.isNotEmpty(temp))
            {
                for (TaskInstance t2 : temp) {
                    String newRootId = t2.getTaskId();
                    getChildsTaskInstance(newRootId, listTaskInstanceAll, listResultTask,false);
                }
            }
        }
    }
    /**
     * Climbs the fromTaskId chain one parent at a time, adding myself first when asked, then the
     * parent, the grandparent and so on.
     */
    private   static void getPreTaskInstance(String childTaskId,List<TaskInstance> listTaskInstanceAll,List<TaskInstance> listResultTask,boolean isContainMySelfTask)
    {
        if(StringUtil.isNotEmpty(childTaskId))
        {
            TaskInstance myself=null;
            // There is no break, so if a taskId appears more than once the last match is used; an
            // id absent from the list leaves myself null and ends the walk.
            for(TaskInstance t : listTaskInstanceAll){
                if (t.getTaskId().equals(childTaskId)) {
                    myself = t;
                }
            }
            if(isContainMySelfTask && myself!=null)
            {
                listResultTask.add(myself);
            }
            TaskInstance nextTask=null;
            for (TaskInstance t : listTaskInstanceAll) {
                // Every valid task whose taskId equals myself's fromTaskId is added, but only the
                // last one is climbed further; an invalid parent ends the chain.
                if (myself!=null && StringUtil.isNotEmpty(myself.getFromTaskId()) && myself.getFromTaskId().equals( t.getTaskId()) && t.getIsValid() ) {
                    nextTask = t;
                    listResultTask.add(t);
                }
            }
            if(nextTask!=null)
            {
                String newChildTaskId = nextTask.getTaskId();
                // Passing false keeps the ancestors from being added twice, since each was already
                // appended by the loop above.
                getPreTaskInstance(newChildTaskId,listTaskInstanceAll,listResultTask,false);
            }
        }
    }
}
