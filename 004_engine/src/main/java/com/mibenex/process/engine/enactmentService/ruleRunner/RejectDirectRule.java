/*
 * Reopens an earlier workflow activity when a task is sent directly to, or back to, that step, and
 * builds the selection HTML for the send-back target. Each excute method finds an earlier task at
 * the target activity and sets that task's activity instance back to Doing. It then lets
 * BehaviourRuleUtil insert the new task and returns every touched activity id as join-completed.
 * The send-back target comes from the JSON in the current task's directBackAct field:
 * getRejectDirectBackActivityItem resolves it into an activity definition plus users, and
 * getRejectDirectBackActivityHtml renders that item.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.RejectActivityItem;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * <p>  这家伙，就是根据 所要执行的 命令，所要跳转的环节、人等配置，直接动态构建 所有跟跳的过所有的数据结构变更操作，即更新 或插入任务数据、环节数据</p>
 */
@Service(value = "rejectDirectRule")
public class RejectDirectRule extends IRuleRunner {

    /**
     * 直送指定环节
     */
    public static WFActionResult excuteRejectDirectTo(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, IUser currentUser) {
        WFActionResult wfResult = new WFActionResult();
        // Keyed by target activity id; each processed target maps to true, and a repeated activity
        // id simply overwrites its entry.
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<String, Boolean>();
        for (ChoiceActivity choiceActivity : listChoiceActivity) {
            String oldWiid = fromActivityInstance.getWorkflowInstanceId();
            String oldActivityId = choiceActivity.getActivity().getActivityId();
            // Only the first user chosen for the activity is used to find the earlier task; an
            // empty user list throws IndexOutOfBoundsException here.
            String oldUserId = choiceActivity.getListUser().get(0).getUserId();
            // Looks up the tasks this user (or, failing that, anyone) already held at the target
            // activity in the same workflow instance; the reopened task is built from one of them.
            List<TaskInstance> oldTaskList = getTaskInstanceService().getInstanceListByWiidAndActivityIdUserId(oldWiid, oldActivityId, oldUserId,false);
            // When that user never held a task there, any task at the same activity in this
            // workflow instance is accepted instead.
            if (oldTaskList.size() == 0) {
                oldTaskList = getTaskInstanceService().getInstanceListByWiidAndActivityId(oldWiid, oldActivityId, false);
            }
            // Starts from the first candidate; the loop replaces it whenever
            // DateUtil.compare(current pick, candidate) returns true, so which task wins depends
            // on how that comparison orders the two creation times.
            TaskInstance oldTask = oldTaskList.get(0);
            if (oldTaskList.size() > 0) {
                for (TaskInstance tt : oldTaskList) {
                    if (DateUtil.compare(oldTask.getCreatedTime(), tt.getCreatedTime())) {
                        oldTask = tt;
                    }
                }
            }
            StringBuilder returnMsg = new StringBuilder();
            String oldActivityInstanceId = oldTask.getActivityInstanceId();
            ActivityInstance oldActivityInstance = getActivityInstanceService().getModel(oldActivityInstanceId);
            // The earlier activity instance is reopened in place rather than a new one being
            // created, so the inserted task attaches to the activity instance the old task
            // belonged to.
            oldActivityInstance.setActivityState(ActivityState.Doing.getValue());
            getActivityInstanceService().update(oldActivityInstance);
            // The old task's own fromTaskId is handed on as the special source link, while
            // fromTaskInstance is passed as the source task of the insert.
            String specialFromTaskId = oldTask.getFromTaskId();
            BehaviourRuleUtil.insertTaskInstanceByActivityInstance(choiceActivity, oldActivityInstance, fromTaskInstance, specialFromTaskId, currentUser, returnMsg);
            nextActivityIsJoinCompletedList.put(oldActivityId, true);

        }
        wfResult.setNextActivityIsJoinCompletedList(nextActivityIsJoinCompletedList);
        return wfResult;
    }


    /**
     * 直达主流程指定环节-直送
     */
    public static WFActionResult excuteRejectDirectToMainWorkflow(String subWorkflowTaskId, ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, IUser currentUser) {
        WFActionResult wfResult = new WFActionResult();
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<String, Boolean>();
        // Loaded once before the loop; its task id and activity id are later written into
        // fromTaskInstance for every inserted task.
        TaskInstance subWorkflowTaskInstance = getTaskInstanceService().getModel(subWorkflowTaskId);
        // Every target is searched in the workflow instance that fromActivityInstance belongs to.
        String oldWiid = fromActivityInstance.getWorkflowInstanceId();
        for (ChoiceActivity choiceActivity : listChoiceActivity) {
            StringBuilder returnMsg = new StringBuilder();
            String oldUserId = choiceActivity.getListUser().get(0).getUserId();
            String oldActivityId = choiceActivity.getActivity().getActivityId();
            List<TaskInstance> oldTaskList = getTaskInstanceService().getInstanceListByWiidAndActivityIdUserId(oldWiid, oldActivityId, oldUserId,false);
            if (oldTaskList.size() == 0) {
                oldTaskList = getTaskInstanceService().getInstanceListByWiidAndActivityId(oldWiid, oldActivityId, false);
            }
            TaskInstance oldTask = oldTaskList.get(0);
            if (oldTaskList.size() > 0) {
                for (TaskInstance tt : oldTaskList) {
                    if (DateUtil.compare(oldTask.getCreatedTime(), tt.getCreatedTime())) {
                        oldTask = tt;
                    }
                }
            }
            String oldActivityInstanceId = oldTask.getActivityInstanceId();
            ActivityInstance oldActivityInstance = getActivityInstanceService().getModel(oldActivityInstanceId);
            oldActivityInstance.setActivityState(ActivityState.Doing.getValue());
            getActivityInstanceService().update(oldActivityInstance);

            String specialFromTaskId = oldTask.getFromTaskId();
            // This overwrites the caller's fromTaskInstance object, so after the call its task id
            // and activity id are those of the sub-workflow task; with several choices each
            // iteration reassigns the same values.
            fromTaskInstance.setTaskId(subWorkflowTaskId);
            fromTaskInstance.setActivityId(subWorkflowTaskInstance.getActivityId());
            BehaviourRuleUtil.insertTaskInstanceByActivityInstance(choiceActivity, oldActivityInstance, fromTaskInstance, specialFromTaskId, currentUser, returnMsg);
            nextActivityIsJoinCompletedList.put(oldActivityId, true);
        }
        wfResult.setNextActivityIsJoinCompletedList(nextActivityIsJoinCompletedList);
        return wfResult;
    }

    /**
     * 退回指定环节
     */
    public static WFActionResult excuteRejectDirectBack(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, IUser currentUser) {
        WFActionResult wfResult = new WFActionResult();
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<String, Boolean>();

        // This path needs directBackAct on the rejecting task: a JSON object whose taskId names
        // the earlier task to return to.
        String directBackAct = fromTaskInstance.getDirectBackAct();
        JSONObject backActObject = JSONObject.parseObject(directBackAct);
        String backTaskId = backActObject.getString("taskId");
        TaskInstance backTask = getTaskInstanceService().getModel(backTaskId);
        String backActivityInstanceId = backTask.getActivityInstanceId();
        ActivityInstance backActivityInstance = getActivityInstanceService().getModel(backActivityInstanceId);
        // The target activity instance is reopened once, before the loop, because every choice
        // reuses the same back task and activity instance.
        backActivityInstance.setActivityState(ActivityState.Doing.getValue());
        getActivityInstanceService().update(backActivityInstance);

        for (ChoiceActivity choiceActivity : listChoiceActivity) {
            StringBuilder returnMsg = new StringBuilder();
            String specialFromTaskId = backTask.getFromTaskId();
            // Unlike the other two paths, the back task itself, not the rejecting task, is passed
            // as the source task, together with the back task's own fromTaskId.
            BehaviourRuleUtil.insertTaskInstanceByActivityInstance(choiceActivity, backActivityInstance, backTask, specialFromTaskId, currentUser, returnMsg);
            nextActivityIsJoinCompletedList.put(choiceActivity.getActivity().getActivityId(), true);

        }
        wfResult.setNextActivityIsJoinCompletedList(nextActivityIsJoinCompletedList);
        wfResult.setSuccess(true);
        return wfResult;
    }


    /**
     * Appends one list item for the send-back target to activityHtml and its candidate users to
     * actorHtml; acitvityRedioOrCheckBoxInput becomes the input's type attribute. When no target
     * resolves, only a red notice is appended and actorHtml is left unchanged.
     */
    public static void getRejectDirectBackActivityHtml(TaskInstance currenTask, String appId, boolean isMobile, String acitvityRedioOrCheckBoxInput,
                                                       StringBuilder activityHtml, StringBuilder actorHtml, String itemType, WorkflowContext wfContext) {
        IWorkflowWAPIService WorkflowAPI = getWorkflowAPI();
        RejectActivityItem item = getRejectDirectBackActivityItem(currenTask, appId, itemType, wfContext);
        if (item == null) {
            activityHtml.append("<li  style='color:red;'>无环节可选择,请尝试刷新缓存！</li>");
            return;
        }
        ActivityInfo targetActivity = item.getActivityInfo();
        List<IUser> listUserResult = item.getListUsers();
        boolean isUserRadio = targetActivity.getIsUserRadio();
        // Placeholders {1} and {2} both receive the activity name, {7} is left empty, and {8} uses
        // the activity code unless it is blank; e.g. a blank code with name X yields activitycode
        // X.
        activityHtml.append(StringUtil.format("<li   activityid=\"{0}\" activitycode=\"{8}\"  activityname=\"{1}\"><input activityid=\"{0}\" activitycode=\"{8}\" "
                        + " activityname=\"{1}\" activityshowname=\"{2}\" "
                        + "  activitytype=\"{3}\" levelcode=\"activity\" name=\"activityradio\" isUserSelectedAll=\"{4}\" IsUserRadio=\"{5}\" "
                        + "  type=\"{6}\"  RespondType=\"{9}\"  {7}  />{2}</li>",
                targetActivity.getActivityId(), targetActivity.getActivityName()
                , targetActivity.getActivityName(), targetActivity.getActivityType(), targetActivity.getIsUserSelectedAll() ? "true" : "false",
                isUserRadio ? "true" : "false", acitvityRedioOrCheckBoxInput, ""
                , StringUtil.isNullOrWhiteSpace(targetActivity.getActivityCode()) ? targetActivity.getActivityName() : targetActivity.getActivityCode(), targetActivity.getRespondType()));

        // Users are rendered as to-do actors from the resolved list, passing the activity's
        // IsUserRadio flag along with appId and the mobile switch.
        String userTreeHtml = WorkflowAPI.getWorkflowEnactmentManager().getActivityActorHtmlByListUser(listUserResult,
                appId, targetActivity, isUserRadio, isMobile, ActorType.TodoActor, false, "", "");
        actorHtml.append(userTreeHtml);

    }

    /**
     * Resolves the send-back target from the current task's directBackAct JSON: activityId selects
     * the activity definition and taskId supplies the earlier task and its handler. Returns null
     * when that activity id is not among the back task's workflow definitions.
     */
    public static RejectActivityItem getRejectDirectBackActivityItem(TaskInstance currenTask, String appId, String itemType, WorkflowContext wfContext) {
        RejectActivityItem item = new RejectActivityItem();
        IWorkflowWAPIService WorkflowAPI = getWorkflowAPI();
        ActivityInfo targetActivity = null;
        String directBackAct = currenTask.getDirectBackAct();
        JSONObject backActObject = JSONObject.parseObject(directBackAct);
        String backActivityId = backActObject.getString("activityId");
        String backTaskId = backActObject.getString("taskId");
        TaskInstance backTask = (TaskInstance) getTaskInstanceService().getModel(backTaskId);

        // Definitions come from the back task's workflow id, so the match is made against the
        // workflow the earlier task belonged to.
        List<ActivityInfo> listActivityInfos = WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(backTask.getWorkflowId());

        for (ActivityInfo actInfo : listActivityInfos) {
            if (actInfo.getActivityId().equals(backActivityId)) { //目标环节匹配
                targetActivity = actInfo;
                break;
            }
        }
        if (targetActivity == null) {
            return null;
        }
        IUserService userService = getWorkflowAPI().getOrgEngineManager().getUserService();
        List<IUser> listUserResult = new ArrayList<IUser>();
        boolean rejectDirectBackRecalculateActor = false;
        // The recalculate flag is read from the activity's general option; a missing option, an
        // absent key or an empty value all mean false, and Boolean.valueOf treats any text other
        // than true (ignoring case) as false.
        IOption option = targetActivity.getAdvancedImplOption(OptionType.general);
        if (option != null) {
            GeneralOption goption = (GeneralOption) option;
            String rejectDirectBackRecalculateActorStr = goption.getValueByKey(GeneralKeyEnum.rejectDirectBackRecalculateActor.toString(), "false");
            if (StringUtil.isEmpty(rejectDirectBackRecalculateActorStr)) {
                rejectDirectBackRecalculateActorStr = "false";
            }
            rejectDirectBackRecalculateActor = Boolean.valueOf(rejectDirectBackRecalculateActorStr);

        }
        //是否需要重新再次计算参与者
        if (rejectDirectBackRecalculateActor && wfContext != null) {
            // Actors are recomputed from the activity's configuration against the given context,
            // so the result can differ from the person who handled the step earlier; this branch
            // needs a non-null wfContext, otherwise the earlier handler is used even with the
            // option on.
            List<IActor> actorList = WorkflowHelper.getActor(wfContext, targetActivity);
            listUserResult = WorkflowAPI.getWorkflowEnactmentManager().getListIUserResultByActor(wfContext, actorList);
        } else {
            // Otherwise the list holds exactly one entry: the user who held the back task, looked
            // up by that task's user id and department id.
            IUser iUser = userService.getUserByIdOrgId(backTask.getUserId(), backTask.getUserDpId());
            listUserResult.add(iUser);
        }
        item.setListUsers(listUserResult);
        item.setActivityInfo(targetActivity);
        item.setAppId(appId);
        item.setItemType(itemType);
        // The item's activity id comes from the matched definition, which equals the activityId
        // read from the JSON.
        item.setActivityId(targetActivity.getActivityId());
        return item;
    }

}
