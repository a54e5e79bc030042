/*
 * Works out which earlier activities a running workflow task may be rejected back to, and carries
 * out some related reject operations on tasks. getCanbeRejectNodeAndOrigActorList loads the tasks
 * that came before the current task and hands them, with the activity definitions, to
 * getHistoryActivityAndUserMap. That method narrows the visited activities by the current
 * activity's reject type and reject back type, then maps each remaining activity to its past
 * handlers. When the instance runs as a subworkflow, the same filtering is repeated against the
 * main workflow's history. The static helpers follow a task's fromTaskId chain to find its
 * previous activity, and rework a countersign queue by ending one task and re-creating to-dos.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.RejectActivityItem;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.enums.RejectBackType;
import com.mibenex.process.engine.api.enums.RejectType;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.SubWorkflowKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.factory.GatewayUtil;
import com.mibenex.process.engine.factory.HistoryHelper;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Spring bean registered as "rejectRule". It reaches workflow services through accessors inherited
 * from IRuleRunner. The static methods fetch TaskInstanceService through AppUtil.getBean because
 * they have no instance to work from.
 */
@Service("rejectRule")
public class RejectRule extends IRuleRunner {


    /**
     * Returns the reject targets as RejectActivityItem entries. Items from the current workflow
     * come first, in history order, followed by main-workflow items tagged mainWorkflow.
     * isNeedUser decides whether each item's user list is filled. An empty rejectBackType falls
     * back to the activity's own setting inside getHistoryActivityAndUserMap.
     */
    public List<RejectActivityItem> getCanbeRejectNodeAndOrigActorList(WorkflowContext wfContext, boolean isNeedUser, String rejectBackType) {

        List<RejectActivityItem> resultList = new ArrayList<>();

        String appId = wfContext.getAppId();
        String wiid = wfContext.getCurrentWorkflowInstinceId();
        String workflowId = wfContext.getCurrentWorkflowId();
        String mainWiid = wfContext.getCurrentProcessInstance().getMainWorkflowInstanceId();
        ActivityInfo currentActivityInfo = wfContext.getCurrentActivity();

        // Writes flowmap into the ActivityInfo held by the context. This changes the shared
        // object, so the fallback read of getRejectBackType inside getHistoryActivityAndUserMap
        // also sees flowmap.
        if(StringUtil.isEmpty(currentActivityInfo.getRejectBackType())){
            currentActivityInfo.setRejectBackType(RejectBackType.flowmap.toString());
        }

        List<ActivityInfo> listActivityDefinition = wfContext.getCurrentWorkflowInfo().getActivityList();
        String rejectType = wfContext.getCurrentActivity().getRejectType();

        // Sorting the prior tasks by createdTime fixes the order in which activities first appear.
        // That order is kept by the LinkedHashMap built from them and therefore by resultList.
        List<TaskInstance> listHistoryTask = getWorkflowAPI().getWorkTaskManager().getBeforeActivityTaskInstance(wfContext.getCurrentTaskInstance().getTaskId(), false);
        listHistoryTask = CollectionUtil.listSort(listHistoryTask,"createdTime");

        Map<String,List<IUser>> historyMap = getHistoryActivityAndUserMap(workflowId,
                appId ,wfContext.getCurrentTaskInstance(),listHistoryTask,listActivityDefinition,rejectType,currentActivityInfo,isNeedUser,rejectBackType);

        // Ids are matched case-insensitively against the definitions. One item is added per
        // matching definition, carrying the users collected for that activity.
        for(String activityId:historyMap.keySet()){
            for (ActivityInfo act : listActivityDefinition) {
                if (act.getActivityId().equalsIgnoreCase(activityId)) {

                    RejectActivityItem item = new RejectActivityItem();
                    item.setActivityId(activityId);
                    item.setActivityInfo(act);
                    item.setActivityInfo(act);
                    item.setAppId(appId);
                    item.setWorkflowId(workflowId);
                    item.setListUsers(historyMap.get(activityId));
                    resultList.add(item);
                }
            }
        }

        //处理子流程中办理环节驳回至主流程的特殊情况：主流程中发起子流程环节上一环节
        if(StringUtil.isNotEmpty(mainWiid) &&
                !RejectType.FixActivity.toString().equals(rejectType)) {

            // Finds the activity instance in the main instance that is tied to this subworkflow
            // instance. Without it there is no main-workflow point to reject to, so only the local
            // items are returned.
            ActivityInstance actInst = getActivityInstanceService().getModelDoingByWiidSubWiid(mainWiid, wiid);

            if (actInst == null) {
                return resultList;
            }
            String mainWorkflowId = actInst.getWorkflowId();
            String mainAppId = actInst.getAppId();

            // Loads the tasks of the main instance that belong to the launching activity's code.
            // Their history is what the main-workflow targets are drawn from.
            List<TaskInstance> listTask = getTaskInstanceService().getTaskInstanceListByWiidActivityCode(mainWiid,false,actInst.getActivityCode());

            if(CollectionUtil.isNullOrWhiteSpace(listTask)) {
                return resultList;
            }

            // Chooses a single task by creation time. The pick starts at the first task and is
            // replaced whenever DateUtil.compare(pick, candidate) returns true.
            TaskInstance mainTask = listTask.get(0);
            if(listTask.size() > 0){
                for(TaskInstance mt:listTask){
                    if(DateUtil.compare(mainTask.getCreatedTime(),mt.getCreatedTime())){
                        mainTask = mt;
                    }
                }
            }
            // The history before the chosen main task and the main workflow's activity definitions
            // are the inputs for filtering on the main-workflow side.
            List<TaskInstance> listMainHistoryTask = getWorkflowAPI().getWorkTaskManager().getBeforeActivityTaskInstance(mainTask.getTaskId(), false);
            List<ActivityInfo> listMainActivityDefinition = getWorkflowAPI().getProcessDefManager().getListActivityInfoByWorkflowId(mainWorkflowId);
            ActivityInfo mainSubWorkflowActivityInfo = null;

            if(CollectionUtil.isNullOrWhiteSpace(listTask) || CollectionUtil.isNullOrWhiteSpace(listMainHistoryTask)) {
                return resultList;
            }

            // Looks up the definition of the activity that launched the subworkflow. There is no
            // break, so if several ids match, the last one is kept.
            for (ActivityInfo activityInfo : listMainActivityDefinition) {
                if (activityInfo.getActivityId().equalsIgnoreCase(actInst.getActivityId())) {
                    mainSubWorkflowActivityInfo = activityInfo;
                }
            }

            if(mainSubWorkflowActivityInfo == null){
                return resultList;
            }

            boolean isCanRejectToMainWorkflow = false;
            boolean isOnlyCanRejectToMainWorkflow = false;

            // Both flags are read from the launching activity's general advanced option and
            // default to "false". Boolean.valueOf returns true only for the text "true", ignoring
            // case.
            IOption option = mainSubWorkflowActivityInfo.getAdvancedImplOption(OptionType.general);

            if(option != null){
                GeneralOption goption = (GeneralOption)option;
                String isCanRejectToMainWorkflowStr = goption.getValueByKey(GeneralKeyEnum.isCanRejectToMainWorkflow.toString(), "false");
                isCanRejectToMainWorkflow = Boolean.valueOf(isCanRejectToMainWorkflowStr);

                String isOnlyCanRejectToMainWorkflowStr = goption.getValueByKey(GeneralKeyEnum.isOnlyCanRejectToMainWorkflow.toString(), "false");
                isOnlyCanRejectToMainWorkflow = Boolean.valueOf(isOnlyCanRejectToMainWorkflowStr);
            }

            if(!isCanRejectToMainWorkflow){
                return resultList;
            }

            // Discarding the local items means that only main-workflow targets are returned.
            if(isOnlyCanRejectToMainWorkflow){
                resultList = new ArrayList<>();
            }

            // currentTask is passed as null, so the last-predecessor checks add nothing on the
            // main side. The launching activity takes the role of the current activity for
            // predecessor and parallel checks.
            Map<String,List<IUser>> historyMainMap = getHistoryActivityAndUserMap(mainWorkflowId, mainAppId,
                    null ,listMainHistoryTask,listMainActivityDefinition,rejectType,mainSubWorkflowActivityInfo,isNeedUser,rejectBackType);

            for(String activityId:historyMainMap.keySet()){
                for (ActivityInfo act : listMainActivityDefinition) {
                    if (act.getActivityId().equalsIgnoreCase(activityId)) {

                        RejectActivityItem item = new RejectActivityItem();
                        item.setActivityId(activityId);
                        item.setActivityInfo(act);
                        item.setActivityInfo(act);
                        item.setAppId(mainAppId);
                        item.setWorkflowId(mainWorkflowId);
                        // The mainWorkflow item type lets callers tell these targets apart from
                        // the subworkflow's own targets.
                        item.setItemType(SubWorkflowKeyEnum.mainWorkflow.toString());
                        item.setListUsers(historyMainMap.get(activityId));
                        resultList.add(item);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Returns an ordered map from candidate activity id to the users who handled it, keyed in
     * history order. The candidates start as visited activities chosen by rejectType. For
     * FixActivity and AnyHistoryActivity, they are then filtered by parallel region unless the
     * back type is direct with AnyHistoryActivity. FixActivity candidates are also filtered by
     * activity code. A null currentTask disables the from-task lookups.
     */
    private LinkedHashMap<String,List<IUser>> getHistoryActivityAndUserMap(String workflowId,
                                                                                String appId ,TaskInstance currentTask, List<TaskInstance> listHistoryTask,
                                                                                List<ActivityInfo> listActivityDefinition,String rejectType,ActivityInfo currentActivityInfo,boolean isNeedUser,String rejectBackType){

        List<String> resultList = new ArrayList<String>();

        // Keeps distinct activity ids in first-seen order. For example, a history of A, B, A, C
        // gives the list [A, B, C].
        List<String> historyAllActivityIdList = new ArrayList<String>();
        for(TaskInstance t:listHistoryTask){
            if(!historyAllActivityIdList.contains(t.getActivityId())){
                historyAllActivityIdList.add(t.getActivityId());
            }
        }

        // Takes the first activity whose type is Start. It stays null when the definitions contain
        // none.
        String startActivityId = null;
        for(Activity a:listActivityDefinition){
            if(ActivityType.Start.toString().equals(a.getActivityType())){
                startActivityId = a.getActivityId();
                break;
            }
        }

        List<String> listFixActivityCode = null;

        if(RejectType.OnlyLastPreActivity.toString().equals(rejectType)
                || RejectType.OnlyPreActivity.toString().equals(rejectType)
                || RejectType.OnlyStartOrPreActivity.toString().equals(rejectType)
                || RejectType.OnlyStartOrLastPreActivity.toString().equals(rejectType)) {
            // The four predecessor-based types share one list: the fromActivityId of every
            // incoming transition of the current activity.
            List<String> preActivityIdlist = CollectionUtil.listT2ListString(currentActivityInfo.getListPreTransition(),"fromActivityId");


            // Keeps only visited direct predecessors. For example, predecessors B and D with
            // history [A, B, C] give [B].
            if(RejectType.OnlyPreActivity.toString().equals(rejectType)) {
                resultList = new ArrayList<String>();

                for(String actId:historyAllActivityIdList){
                    if(preActivityIdlist.contains(actId)){
                        resultList.add(actId);
                    }
                }
            }
            else if(RejectType.OnlyLastPreActivity.toString().equals(rejectType)){
                // Keeps only the activity of the task that led to the current task, provided it
                // appears in the history.
                resultList = new ArrayList<String>();

                if(currentTask != null) {
                    ITaskInstanceService service = AppUtil.getBean(ITaskInstanceService.class);
                    TaskInstance fromTask = service.getFromTaskInstanceByTaskId(currentTask.getTaskId());

                    for (String actId : historyAllActivityIdList) {
                        if (fromTask.getActivityId().equalsIgnoreCase(actId)) {
                            resultList.add(actId);
                            break;
                        }
                    }
                }
            }
            else if(RejectType.OnlyStartOrPreActivity.toString().equals(rejectType)) {
                // Keeps visited direct predecessors plus the start activity, in history order.
                resultList = new ArrayList<String>();

                for(String actId : historyAllActivityIdList) {
                    if(preActivityIdlist.contains(actId) || startActivityId.equals(actId)){
                        resultList.add(actId);
                    }
                }
            }
            else if(RejectType.OnlyStartOrLastPreActivity.toString().equals(rejectType)){
                // Same as the previous type, plus the from-task's activity. An id added twice has
                // no effect on the final map, because that step only tests membership.
                resultList = new ArrayList<String>();

                for(String actId : historyAllActivityIdList) {
                    if(preActivityIdlist.contains(actId) || startActivityId.equals(actId)){
                        resultList.add(actId);
                    }
                }

                if(currentTask != null) {

                    ITaskInstanceService service = AppUtil.getBean(ITaskInstanceService.class);
                    TaskInstance fromTask = service.getFromTaskInstanceByTaskId(currentTask.getTaskId());

                    for (String actId : historyAllActivityIdList) {
                        if (fromTask.getActivityId().equalsIgnoreCase(actId)) {
                            resultList.add(actId);
                            break;
                        }
                    }
                }
            }
        }
        else if(RejectType.OnlyStart.toString().equals(rejectType)){
            // Keeps the start activity, if it was visited.
            resultList = new ArrayList<String>();
            for(String actId:historyAllActivityIdList){
                if(startActivityId.equals(actId)){
                    resultList.add(actId);
                }
            }
        }
        else if(RejectType.FixActivity.toString().equals(rejectType)){
            // A FixActivity setting with no configured targets yields an empty map immediately.
            if(StringUtil.isNullOrWhiteSpace(currentActivityInfo.getRejectActivity())){
                return new LinkedHashMap<String, List<IUser>>();
            }

            // rejectActivity holds a JSON array of Activity objects. Only their activity codes are
            // kept, and they are used to narrow the candidates further down.
            List<Activity> list = JsonHelper.jsonArrToObject(currentActivityInfo.getRejectActivity(),Activity.class);
            listFixActivityCode =  CollectionUtil.listT2ListString(list,"activityCode");
        }

        if(RejectType.AnyHistoryActivity.toString().equals(rejectType)
                || RejectType.FixActivity.toString().equals(rejectType)) {

            // Both types start from every visited activity that HistoryHelper returns as a
            // predecessor of the current one. Gateway types, meaning names ending in "gateway"
            // ignoring case, are skipped, and so is the current activity itself.
            resultList = new ArrayList<String>();
            List<String> listPreActivityId = new ArrayList<String>();
            List<ActivityInfo> listPreActivityInfo = new ArrayList<ActivityInfo>();

            listPreActivityInfo = HistoryHelper.getAllPreActivtiyInfo(currentActivityInfo, listPreActivityId, listPreActivityInfo);

            for(String actId:historyAllActivityIdList){
                for(ActivityInfo act:listPreActivityInfo){
                    if(StringUtil.endsWithIgnoreCase(act.getActivityType(), "gateway")){
                        continue;
                    }

                    if(act.getActivityId().equals(actId) && !actId.equals(currentActivityInfo.getActivityId())){
                        resultList.add(actId);
                        break;
                    }
                }
            }
        }


        // An explicit rejectBackType argument takes precedence over the activity's configured
        // value.
        if(StringUtil.isEmpty(rejectBackType)){
            rejectBackType = currentActivityInfo.getRejectBackType();
        }

        //驳回为直接退回指定的历史环节
        if(RejectBackType.direct.toString().equalsIgnoreCase(rejectBackType) &&
                RejectType.AnyHistoryActivity.toString().equals(rejectType)){

        }else {
            //过滤掉与当前环节处于并行区间的环节
            List<String> temp = new ArrayList<String>();

            // Drops each candidate that GatewayUtil reports as lying in a parallel interval with
            // the current activity. This step is skipped only for a direct back type combined with
            // AnyHistoryActivity.
            for (String activityId : resultList) {
                if (!GatewayUtil.isParallelInterval(workflowId, appId, activityId, currentActivityInfo.getActivityId())) {
                    temp.add(activityId);
                }
            }
            resultList = temp;
        }

        //固定驳回特殊处理，只能驳回到指定的环节编码
        if(CollectionUtil.isNotNullOrWhiteSpace(listFixActivityCode)) {
            // Keeps candidates whose definition carries one of the configured codes. For example,
            // with codes [X], candidates A (code X) and B (code Y) give [A].
            List<String> temp = new ArrayList<String>();
            Activity activity = null;
            for(String theActivityId : resultList){
                activity = null;
                for(Activity ad:listActivityDefinition){
                    if(theActivityId.equals(ad.getActivityId())){
                        activity = ad;
                        break;
                    }
                }
                if(listFixActivityCode.contains(activity.getActivityCode())){
                    temp.add(theActivityId);
                }
            }
            resultList = temp;
        }

        // Each candidate gets a key on its first history task, even when isNeedUser is false. In
        // that case its user list stays empty.
        LinkedHashMap<String,List<IUser>> historyMap = new LinkedHashMap<String,List<IUser>>();
        for(TaskInstance t:listHistoryTask){
            String keyActivityId = t.getActivityId();

            if(resultList.contains(t.getActivityId())) {
                boolean isExist = historyMap.containsKey(t.getActivityId());

                if(!isExist){
                    historyMap.put(keyActivityId,new ArrayList<>());
                }

                if(isNeedUser){
                    addTaskUserToMap(keyActivityId, historyMap, t);
                }

                //如果是多实例或者汇签或者委托，取其他人员的处理记录
                if (isNeedUser && !t.getRespondType().equalsIgnoreCase(RespondType.anyone.toString())) {
                    // For respond types other than anyone, every task of the same activity
                    // instance is also scanned. Tasks by the same user id as t are skipped, so all
                    // co-handlers are listed.
                    List<TaskInstance> aiidTaskList = getWorkflowAPI().getWorkTaskManager().getListTaskInstanceByAcitvityInstanceId(t.getActivityInstanceId());

                    if (CollectionUtil.isNotNullOrWhiteSpace(aiidTaskList)) {
                        for (TaskInstance t2 : aiidTaskList) {
                            if (!t2.getUserId().equalsIgnoreCase(t.getUserId())) {
                                addTaskUserToMap(keyActivityId, historyMap, t2);
                            }
                        }
                    }
                }
            }
        }
        return historyMap;
    }

    /**
     * Resolves the task's user by user id and department first, and falls back to user id alone.
     * The user is added only if no listed user has the same id, ignoring case. The activity key
     * must already exist in historyMap.
     */
    private void addTaskUserToMap(String activityId,Map<String,List<IUser>> historyMap,TaskInstance t){

        IUser iUser = getWorkflowAPI().getOrgEngineManager().getUserService().getUserByIdOrgId(t.getUserId(),t.getUserDpId());

        if (iUser == null) {
            iUser = getWorkflowAPI().getOrgEngineManager().getUserService().getUserById(t.getUserId());
        }

        if(iUser != null){
            boolean isExist = false;
            for(IUser u:historyMap.get(activityId)){
                if(u.getUserId().equalsIgnoreCase(iUser.getUserId())){
                    isExist = true;
                }
            }
            if(!isExist){
                historyMap.get(activityId).add(iUser);
            }
        }
    }


    /**
     * Returns a one-entry map from the previous activity's definition to the user id of the
     * handler of that activity's task. It returns null when the task has no from-task, when no
     * earlier activity is found, or when that activity is a join.
     */
    public static Map<ActivityInfo,String> getCanbeRejectPreActivityByTaskId(String taskId) {
        TaskInstanceService service = AppUtil.getBean(TaskInstanceService.class);
        TaskInstance taskInstance = service.getModelByTaskId(taskId);
        TaskInstance preActTask = null;

        String activityCode = taskInstance.getActivityCode();
        // An empty fromTaskId, or one equal to the empty Guid, means the task was not created from
        // an earlier task.
        if(StringUtil.isNotEmpty(taskInstance.getFromTaskId()) && !taskInstance.getFromTaskId().equalsIgnoreCase(Guid.getEmpty())) {
            preActTask = getPreActivityTask(taskInstance.getFromTaskId(), activityCode);

            if (preActTask != null) {
                ActivityInfo act = getWorkflowAPI().getProcessDefManager().getActivityInfo(taskInstance.getWorkflowId(), preActTask.getActivityCode());

                // Previous activities with any of the three join types are not offered as targets.
                if(JoinTypeEnum.JoinAnd.toString().equals(act.getJoinType()) || JoinTypeEnum.JoinOR.toString().equals(act.getJoinType()) || JoinTypeEnum.JoinOrAnd.toString().equals(act.getJoinType())){
                    return null;
                }
                Map<ActivityInfo, String> rMap = new HashMap<>();
                rMap.put(act, preActTask.getUserId());
                return rMap;
            }
        }
        return null;
    }

    /**
     * Walks back along fromTaskId, skipping tasks with the caller's activity code, and returns the
     * first task of a different code. For example, T3 (code C), from T2 (code C), from T1 (code
     * B), gives T1. It returns null once the chain ends.
     */
    public static TaskInstance getPreActivityTask(String myFromTaskId,String myActivityCode){
        TaskInstanceService service = AppUtil.getBean(TaskInstanceService.class);
        TaskInstance preActTask = service.getModelByTaskId(myFromTaskId);

        if(preActTask != null && !preActTask.getActivityCode().equals(myActivityCode)){
            return preActTask;
        }else{
            if(preActTask != null){
                return getPreActivityTask(preActTask.getFromTaskId(),myActivityCode);
            }
            else{
                return null;
            }
        }
    }


    /**
     * Rejects inside a countersign queue in three steps. It ends the given task as rejected,
     * stores an invalid copy of it as a fresh unread task, and re-issues the previous step's
     * completed task as a new valid to-do.
     */
    public static boolean rejectCounterSignQueueTask(String taskId,String opinion){
        TaskInstanceService service = AppUtil.getBean(TaskInstanceService.class);
        TaskInstance taskInstance = service.getModelByTaskId(taskId);

        //先完成
        taskInstance.setOpinion(opinion);
        // The task is ended with the Reject command and is not marked as the completer.
        taskInstance.setCompletedType(Command.Reject.toString());
        taskInstance.setTaskState(TaskState.Completed.getValue());
        taskInstance.setIsCompleter(false);
        taskInstance.setCompletedTime(DateUtil.getCurrentDate());
        service.endTaskInstance(taskInstance);

        //再重写生成新的待办,注意改IsValid为false，表示是多余的
        taskInstance.setTaskId(Guid.getGuid());
        // Reusing the same object with a new task id makes create insert a separate row, while the
        // ended task keeps its completed state.
        taskInstance.setOpinion("");
        taskInstance.setCompletedType("");
        taskInstance.setTaskState(TaskState.Unread.getValue());
        taskInstance.setIsCompleter(false);
        taskInstance.setCompletedTime(null);
        taskInstance.setIsValid(false);
        service.create(taskInstance);

        //然后，把上一步的人复制一份
        int preStepId = taskInstance.getStepId() - 1;

        // The previous queue step is stepId minus one; for example, step 3 gives step 2. The first
        // completed task of that step is copied under a new id and reset to unread.
        TaskInstance rejectToTask = service.getCountersignQueueHadCompletedTaskList(taskInstance.getActivityInstanceId(), preStepId).get(0);
        rejectToTask.setTaskId(Guid.getGuid());
        rejectToTask.setOpinion("");
        rejectToTask.setCompletedType("");
        rejectToTask.setTaskState(TaskState.Unread.getValue());
        rejectToTask.setIsCompleter(false);
        rejectToTask.setCompletedTime(null);
        rejectToTask.setIsValid(true);

        service.create(rejectToTask);
        // Returns true once the new to-do has been created. Failures inside the service calls are
        // not caught here.
        return true;
    }

}
