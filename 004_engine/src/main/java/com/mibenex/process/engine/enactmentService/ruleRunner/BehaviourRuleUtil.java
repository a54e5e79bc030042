/*
 * Builds and stores the runtime records that a workflow step leaves behind: activity instances,
 * transition rows that link each one to the task it came from, and task instances for each
 * assignee. It also ends tasks and activities. insertNextActivityListInstance is the main entry
 * point. It splits multi-instance targets, then for each target either creates the activity and
 * its tasks directly or passes it to joinOrCompletedActivity, which waits on an aggregation
 * through canJoinOfFalse or completes it through canJoinOfTrue. The creation paths insert the
 * activity instance before its transition and tasks, because both of those carry the new instance
 * id. Services are fetched from the application context on each call, and the class keeps no state
 * of its own.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.EventPublishType;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskRemarkKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.interfaces.IEventPublish;
import com.mibenex.process.engine.api.iservices.IActivityDelegateService;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityDelegate;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.AppDelegate;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.eventExecutor.ActivityUndoExecutor;
import com.mibenex.process.engine.enactmentService.listener.ActivityCreatingEventListener;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BehaviourRuleUtil {


    /**
     * Marks the task finished through the task service, or through endTaskAndOverOtherInstance
     * when isOverOtherTask is set. Returns true when the service reports at least one changed row.
     * A taskCompleted event is published only after such a success, and a failure while publishing
     * never changes the returned value.
     */
    public static boolean endTaskInstance(TaskInstance task, boolean isOverOtherTask) {

        boolean isExistParticipant
                = RespondRule.isExistParticipantOfProcessInst(task.getWorkflowInstanceId(), task.getUserId());

        // A user who has no participation yet in this process instance gets the participant flag
        // (1) on the task, so the flag is saved together with the ended task.
        if (!isExistParticipant) {
            task.setIsParticipant(1);
        }

        ITaskInstanceService taskInstanceService = (ITaskInstanceService) AppUtil.getBean(ITaskInstanceService.class);
        int n;
        if (isOverOtherTask) {
            n = taskInstanceService.endTaskAndOverOtherInstance(task);
        } else {
            n = taskInstanceService.endTaskInstance(task);
        }
        //任务完成事件发布
        if (n > 0) {
            try {
                // Both beans are looked up by name. When the event publisher bean is absent, the
                // event step is skipped and the task stays ended.
                IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
                IEventPublish eventPublish = (IEventPublish) AppUtil.getBean("eventPublishListenerImpl");
                if (eventPublish != null) {
                    ProcessInstance processInstance = WorkflowAPI.getWorkflowEnactmentManager()
                            .getProcessInstanceByWorkflowInstanceId(task.getWorkflowInstanceId());
                    String activityName = task.getActivityName();
                    String activityCode = task.getActivityCode();

                    // The event payload holds the task id, the assignee id and the assignee's real
                    // name, next to the process instance and the activity code and name passed
                    // separately.
                    Map<String, Object> otherMap = new HashMap<>();
                    //任务Id
                    otherMap.put("taskId", task.getTaskId());

                    otherMap.put("taskUserId", task.getUserId());

                    otherMap.put("taskUserRealName", task.getRealName());


                    // A task completed with type "StartWorkflow", or one on the activity coded
                    // "end", publishes no taskCompleted event. Every other ended task does.
                    if (!task.getCompletedType().equals("StartWorkflow")
                            && !activityCode.equals("end")) {
                        eventPublish.release(EventPublishType.taskCompleted,
                                processInstance,
                                activityCode,
                                activityName,
                                otherMap);
                    }

                }
            } catch (Exception e) {

                // Any exception from the bean lookups, the process instance lookup or the
                // publisher lands here and is only logged, so the caller still gets the boolean
                // from the update above.
                LogUtil.writeLog("任务完成事件发布异常" + e.toString()
                        , BehaviourRuleUtil.class);
            }
        }

        return n > 0;
    }

    /**
     * Queries the user's delegation records for the tenant against the current date and returns
     * the first one. Returns null when the service gives back a null or empty list.
     * insertTaskInstanceByActivityInstance tries this lookup before the per-application lookup in
     * getAppDelegate.
     */
    public static AppDelegate getAppAllDelegate(String userId, String tenantId) {
        IAppDelegateService appDelegateService = (IAppDelegateService) AppUtil.getBean(IAppDelegateService.class);
        List<AppDelegate> list = appDelegateService.getModelByUserIdIsEnableTime(userId, 0, DateUtil.getCurrentDate(), true, tenantId);
        return CollectionUtil.isNotNullOrWhiteSpace(list)?list.get(0):null;
    }

    /**
     * Looks up the step-level delegation for one activity name under an application delegation. It
     * is used for delegation type 2, where the delegate user comes from this record rather than
     * from the application delegation.
     */
    public static ActivityDelegate getActivityDelegate(String activityName, String appDelegateId) {
        IActivityDelegateService activityDelegateService = (IActivityDelegateService) AppUtil.getBean(IActivityDelegateService.class);
        return activityDelegateService.getModelByActivityNameAppDelegateId(activityName, appDelegateId, true);
    }

    /**
     * Same lookup as getAppAllDelegate but narrowed to one application id. Its result is used only
     * when the unfiltered lookup finds nothing.
     */
    public static AppDelegate getAppDelegate(String appId, String userId, String tenantId) {
        IAppDelegateService appDelegateService = (IAppDelegateService) AppUtil.getBean(IAppDelegateService.class);
        List<AppDelegate> list = appDelegateService.getModelByApppIdUserIdIsEnableTime(userId, appId, DateUtil.getCurrentDate(), true, tenantId);
        return CollectionUtil.isNotNullOrWhiteSpace(list)?list.get(0):null;
    }

    /**
     * Stores a task through the service's insert and returns its sheet id. The callers in this
     * class do not use the returned value.
     */
    private static String insertTaskInstance(TaskInstance task) {
        ITaskInstanceService taskInstanceService = (ITaskInstanceService) AppUtil.getBean(ITaskInstanceService.class);
        taskInstanceService.insert(task);

        return task.getSheetId();
    }

    /**
     * Creates one transition row from the task's activity instance to the given activity instance,
     * with tenant and process instance taken from the task. It is called after the target instance
     * exists, including for an already pending join instance, so every arriving branch adds its
     * own transition.
     */
    public static TransitionInstance insertTransitionInstance(ActivityInstance activityInstance, TaskInstance fromTaskInstance) {
        ITransitionInstanceService transitionInstanceService = (ITransitionInstanceService) AppUtil.getBean(ITransitionInstanceService.class);
        TransitionInstance inset = new TransitionInstance();
        inset.setTransitionInstanceId(Guid.getNewGuid());

        inset.setTenantId(fromTaskInstance.getTenantId());
        inset.setWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());
        inset.setToActivityInstanceId(activityInstance.getActivityInstanceId());
        inset.setToActivityId(activityInstance.getActivityId());
        inset.setFromActivityInstanceId(fromTaskInstance.getActivityInstanceId());
        inset.setFromActivityId(fromTaskInstance.getActivityId());
        inset.setCreatedTime(DateUtil.getCurrentDate());

        transitionInstanceService.insert(inset);

        return inset;
    }

    /**
     * Stamps the instance as completed by the given user, with the command name and the current
     * time, and saves it with update, so the instance must already be stored.
     */
    public static void finishActivityInstance(IUser completeUser, ActivityInstance a,
                                               Command excuteCommand) {
        IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(IActivityInstanceService.class);
        a.setActor(completeUser.getUserId());
        a.setTenantId(completeUser.getTenantId());
        a.setActorDescription(completeUser.getRealName());
        a.setFinishedCommand(excuteCommand.toString());
        a.setFinishedTime(DateUtil.getCurrentDate());
        a.setActivityState(ActivityState.Completed.getValue());
        activityInstanceService.update(a);
    }


    /**
     * In the overload chain, the shorter forms fill in an empty opinion, action and sub-workflow
     * id, ActivityState.Completed and an empty activity instance id; the full version turns that
     * empty id into a new GUID. This form lets the caller choose the stored state.
     */
    public static ActivityInstance insertEndCompletedActivityInstance(
            ChoiceActivity choiceActivity,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            TaskInstance outTaskInstance,
            String opinion,
            String approAction,
            String subWorkflowInstanceId,
            ActivityState activityState,
			WorkflowContext wfcontext
    ) {


        return insertEndCompletedActivityInstance(choiceActivity, fromTaskInstance, currentUser, outTaskInstance
                , opinion, approAction, subWorkflowInstanceId, activityState, "",wfcontext);
    }

    /**
     * Same as the form above, with the state fixed to Completed while keeping the caller's
     * sub-workflow instance id.
     */
    public static ActivityInstance insertEndCompletedActivityInstance(
            ChoiceActivity choiceActivity,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            TaskInstance outTaskInstance,
            String opinion,
            String approAction,
            String subWorkflowInstanceId,
			WorkflowContext wfcontext) {

        return insertEndCompletedActivityInstance(choiceActivity, fromTaskInstance, currentUser, outTaskInstance
                , opinion, approAction, subWorkflowInstanceId, ActivityState.Completed, "",wfcontext);

    }

    /**
     * 驳回生成发起流程任务（驳回后，审批人不能审批，只有发起人能重新审批，则是生成一个任务）
     *
     * @param choiceActivity
     * @param fromTaskInstance
     * @param currentUser
     * @param outTaskInstance
     * @param opinion
     * @param approAction
	 * @param wfcontext
     * @return
     */
    public static ActivityInstance insertEndCompletedActivityInstance(
            ChoiceActivity choiceActivity,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            TaskInstance outTaskInstance,
            String opinion,
            String approAction,
			WorkflowContext wfcontext) {

        // With no sub-workflow id given, the record is stored as Completed with an empty
        // sub-workflow id and a generated activity instance id.
        return insertEndCompletedActivityInstance(choiceActivity, fromTaskInstance, currentUser, outTaskInstance
                , opinion, approAction, "", ActivityState.Completed, "",wfcontext);
    }

    /**
     * 驳回生成发起流程任务（驳回后，审批人不能审批，只有发起人能重新审批，则是生成一个任务）
     *
     * @param choiceActivity
     * @param fromTaskInstance
     * @param currentUser
     * @param outTaskInstance
	 * @param wfcontext
     * @return
     */
    public static ActivityInstance insertEndCompletedActivityInstance(
            ChoiceActivity choiceActivity,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            TaskInstance outTaskInstance,
			WorkflowContext wfcontext) {

        // Opinion and approval action are stored as empty strings, and the caller's
        // outTaskInstance is filled in place.
        return insertEndCompletedActivityInstance(choiceActivity, fromTaskInstance, currentUser, outTaskInstance
                , "", "", "", ActivityState.Completed, "",wfcontext);
    }

    public static ActivityInstance insertEndCompletedActivityInstance(
            ChoiceActivity choiceActivity,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            String opinion,
            String approvalAction,
			WorkflowContext wfcontext
    ) {
        // A fresh TaskInstance is passed down to be filled in place. This overload returns only
        // the activity instance, not the task.
        TaskInstance outTaskInstance = new TaskInstance();
        ActivityInstance returnActivityInstance = insertEndCompletedActivityInstance(choiceActivity, fromTaskInstance, currentUser
                , outTaskInstance, opinion, approvalAction,wfcontext);

        return returnActivityInstance;
    }



    public static ObjectResult insertNewActivityInstanceAndTaskInstance(
            ChoiceActivity choiceActivity,
            ActivityInstance fromActivityInstance,
            TaskInstance fromTaskInstance,
            IUser currentUser,
			WorkflowContext wfcontext,
            StringBuilder returnMsg) {
        // Defaults isInsertTask to true, so the state follows the activity type and tasks are
        // created for the assigned users.
        return insertNewActivityInstanceAndTaskInstance(choiceActivity, fromActivityInstance, fromTaskInstance, currentUser, true,wfcontext, returnMsg);
    }


    public static ActivityInstance insertEndCompletedActivityInstance(ChoiceActivity choiceActivity,
                                                                      TaskInstance fromTaskInstance,
                                                                      IUser currentUser,
	                                                                  WorkflowContext wfcontext) {

        // Stores a completed record with empty opinion and action, through the overload that
        // allocates the task object itself.
        return insertEndCompletedActivityInstance(choiceActivity, fromTaskInstance, currentUser, "", "",wfcontext);
    }

    /**
     * 批量生成实例
     *
     * @param fromActivityInstance
     * @param fromTaskInstance
     * @param listChoiceActivity
     * @param command
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
     * @return
     */
    public static WFActionResult insertNextActivityListInstance(
            ActivityInstance fromActivityInstance,
            TaskInstance fromTaskInstance,
            List<ChoiceActivity> listChoiceActivity,
            Command command,
            String processVariablesJson,
            List<BusObjectData> busObjectData,
            IUser currentUser,
            WorkflowContext wfcontext) {

       // Forwards with isSubWorkflow false. This overload takes currentUser last but passes it
       // before processVariablesJson, which matches the order of the full signature.
       return insertNextActivityListInstance(fromActivityInstance, fromTaskInstance, listChoiceActivity, command,currentUser, processVariablesJson, busObjectData, false, wfcontext);
    }

    /**
     * Records a step that is already finished when it is created: the activity instance gets
     * created and finished times of now plus the caller's state, and one completed task is stored
     * for currentUser. insertEndCompletedActivityInstance instead stores the task for the user of
     * fromTaskInstance. The users on choiceActivity are then notified asynchronously.
     */
    public static ActivityInstance insertSubWorkflowActivityInstance(ChoiceActivity choiceActivity,
                                                                TaskInstance fromTaskInstance,
                                                                IUser currentUser,
                                                                TaskInstance outTaskInstance,
                                                                String opinion,
                                                                String approvalAction,
                                                                String subWorkflowInstanceId,
                                                                ActivityState activityState,
                                                                String activityInstanceId,
																WorkflowContext wfcontext) {

        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(IActivityInstanceService.class);
        Activity a = choiceActivity.getActivity();

        ActivityInstance ac = new ActivityInstance();
        // A null or blank activityInstanceId is replaced by a new GUID; otherwise the caller's id
        // is kept.
        ac.setActivityInstanceId(StringUtil.isNullOrWhiteSpace(activityInstanceId) ? Guid.getNewGuid() : activityInstanceId);

        ac.setSubWorkflowInstanceId(subWorkflowInstanceId);
        ac.setActivityId(a.getActivityId());
        ac.setTenantId(fromTaskInstance.getTenantId());
        ac.setWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());
        ac.setAppId(fromTaskInstance.getAppId());
        ac.setOpenBizDate(fromTaskInstance.getOpenBizDate());
        ac.setWorkflowId(fromTaskInstance.getWorkflowId());
        ac.setActivityType(a.getActivityType());
        ac.setActor(currentUser.getUserId());
        ac.setCommand(choiceActivity.getCommand().toString());

        ac.setActorDescription(currentUser.getRealName());
        ac.setCreatedTime(DateUtil.getCurrentDate());
        ac.setFinishedTime(DateUtil.getCurrentDate());

        ac.setActivityState(activityState.getValue());
        ac.setOperateType(0);
        ac.setRespondType(a.getRespondType());
        ac.setStepId(a.getStepId());
        ac.setSubWorkflowInstanceId(subWorkflowInstanceId);

        TaskInstance ts = new TaskInstance();

        ts.setAppId(fromTaskInstance.getAppId());
        ts.setWorkflowId(fromTaskInstance.getWorkflowId());
        ts.setOpenBizDate(fromTaskInstance.getOpenBizDate());
        ts.setWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());
        ts.setOpinion(opinion);
        ts.setApproAction(approvalAction);

        ts.setActivityInstanceId(ac.getActivityInstanceId());

        ts.setActivityId(a.getActivityId());
        ts.setActivityName(a.getActivityName());
        ts.setActivityCode(a.getActivityCode());
        ts.setActivityShowName(a.getActivityShowName());
        ts.setCompletedTime(DateUtil.getCurrentDate());
        ts.setCompletedType(choiceActivity.getCommand().toString());


        ts.setTaskCreateType(choiceActivity.getCommand().toString());

        ts.setTaskId(Guid.getNewGuid());

        // The task sequence extends the source task's sequence with "-00". For a source sequence
        // "3-01" this gives "3-01-00", which differs from assignee tasks, whose suffix comes from
        // a counter that starts at 1.
        ts.setTaskSeq(fromTaskInstance.getTaskSeq() + "-00");

        ts.setUserDpId(fromTaskInstance.getUserDpId());
        ts.setUserDpName(fromTaskInstance.getUserDpName());
        ts.setUserId(currentUser.getUserId());
        ts.setUserName(currentUser.getAccount());
        ts.setRealName(currentUser.getRealName());
        ts.setTaskState(TaskState.Completed.getValue());
        ts.setCreatedTime(DateUtil.getCurrentDate());

        ts.setFromTaskId(fromTaskInstance.getTaskId());
        ts.setRealTime(DateUtil.getCurrentDate());
        ts.setRespondType(RespondType.anyone.toString());

        // The task is stored as completed, valid, marked as the completer and with respond type
        // anyone, so no user is left to act on it.
        ts.setIsCompleter(true);
        ts.setIsValid(true);
        ts.setTenantId(fromTaskInstance.getTenantId());

        //触发ActivityInstance创建事件处理
        ActivityCreatingEventListener.executeCreatingEvent(ac, wfcontext);

        // The creating listener runs on the unsaved instance before this insert. The transition
        // and the task follow it because both refer to this instance's id.
        activityInstanceService.insert(ac);

        insertTransitionInstance(ac, fromTaskInstance);
        insertTaskInstance(ts);
        outTaskInstance = ts;

        // Notification recipients default to an empty list when the choice carries no users.
        List<IUser> listNotityUser = new ArrayList<>();
        if (choiceActivity.getListUser() != null) {
            listNotityUser = choiceActivity.getListUser();
        }
        //消息通知
        FromSourceEnum sorceEnum = FromSourceEnum.forValue(choiceActivity.getCommand().toString());
        if (sorceEnum.equals(FromSourceEnum.Unknown)) {
            sorceEnum = FromSourceEnum.Todo;
        }
        // The notification refers to the activity definition of the source task, found by workflow
        // id and the source task's activity id.
        Activity fromActivity = WorkflowAPI.getProcessDefManager().getActivityInfo(ac.getWorkflowId(), fromTaskInstance.getActivityId());
        WorkflowHelper.notifyActivityInstCreatingMessageAsync(sorceEnum,
                choiceActivity.getCommand().toString(), listNotityUser, fromActivity, currentUser.getUserId(), ac.getWorkflowInstanceId());


        return ac;
    }

    /**
     * 活动实例创建方法
     *
     * @param choiceActivity       活动动作命令
     * @param fromActivityInstance 前一活动实例对象
     * @param fromTaskInstance     前一任务
     * @param currentUser          操作用户
     * @param wfcontext            工作流上下文
     * @return
     */
    public static ObjectResult insertNewActivityInstanceAndTaskInstance(
            ChoiceActivity choiceActivity,
            ActivityInstance fromActivityInstance,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            boolean isInsertTask,
			WorkflowContext wfcontext,
            StringBuilder returnMsg) {

        ActivityState activityState = ActivityState.Doing;

        // Chooses the starting state. An ordinary activity (not Aggregation, ParallelEnd or
        // DistributeEnd) with an XOR join starts as Doing. Any other target starts as
        // JoinCompletedDoing when tasks are created now, or as JoinDoing when it is only a
        // placeholder. Example: joinOrCompletedActivity passes canJoin as isInsertTask, so an
        // Aggregation reached before the join is allowed is stored as JoinDoing.
        if (!ActivityType.Aggregation.toString().equals(choiceActivity.getActivity().getActivityType())
                && !ActivityType.ParallelEnd.toString().equals(choiceActivity.getActivity().getActivityType())
                && !ActivityType.DistributeEnd.toString().equals(choiceActivity.getActivity().getActivityType())
                && JoinTypeEnum.JoinXOR.toString().equals(choiceActivity.getActivity().getJoinType())) {
            activityState = ActivityState.Doing;
        } else {
            activityState = isInsertTask ? ActivityState.JoinCompletedDoing : ActivityState.JoinDoing;
        }
        return insertNewActivityInstanceAndTaskInstance(choiceActivity, fromActivityInstance, fromTaskInstance,
                currentUser, activityState, isInsertTask,wfcontext, returnMsg);

    }

    /**
     * 方法生成一个新的活动实例
     *
     * @param choiceActivity
     * @param fromActivityInstance
     * @param fromTaskInstance
     * @param currentUser
	 * @param wfcontext
     */
    public static ObjectResult insertNewActivityInstanceAndTaskInstance(
            ChoiceActivity choiceActivity,
            ActivityInstance fromActivityInstance,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            ActivityState activityState,
            boolean isInsertTask,
            WorkflowContext wfcontext,
            StringBuilder returnMsg) {

        // Builds the instance from the source activity instance and the chosen activity, then
        // inserts it and its transition and, when asked, its tasks. The result carries the
        // instance and, when tasks were made, their list.
        IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(IActivityInstanceService.class);

        String activityInstanceId = Guid.getNewGuid();
        ActivityInstance ai = new ActivityInstance();
        ai.setTenantId(currentUser.getTenantId());
        ai.setOpenBizDate(fromActivityInstance.getOpenBizDate());
        ai.setWorkflowInstanceId(fromActivityInstance.getWorkflowInstanceId());
        ai.setAppId(fromActivityInstance.getAppId());
        ai.setWorkflowId(fromActivityInstance.getWorkflowId());
        ai.setActivityId(choiceActivity.getActivity().getActivityId());
        ai.setActivityInstanceId(activityInstanceId);
        ai.setActivityType(choiceActivity.getActivity().getActivityType());
        ai.setRespondType(choiceActivity.getActivity().getRespondType());
        ai.setCommand(choiceActivity.getCommand().toString());

        ai.setCreatedTime(DateUtil.getCurrentDate());
        ai.setFinishedTime(null);


        // When the activity has a form key, the form id comes from the ActivityInfo in wfcontext's
        // current workflow definition whose activity id matches, ignoring case. With no match or
        // no form master, the form id stays unset.
        if (StringUtil.isNotEmpty(choiceActivity.getActivity().getActivityFormKey())) {
            ActivityInfo willToActivityInfo = null;

            List<ActivityInfo> listAcvitityInfos = wfcontext.getCurrentWorkflowInfo().getActivityList();

            for (ActivityInfo activityInfo : listAcvitityInfos) {
                if (activityInfo.getActivityId().equalsIgnoreCase(ai.getActivityId())) {
                    willToActivityInfo = activityInfo;
                    break;
                }
            }

            if (willToActivityInfo != null && willToActivityInfo.getProcessFormMaster() != null) {

                ai.setActFormId(willToActivityInfo.getProcessFormMaster().getFormId());

            }
        }

        // The choice's own remark takes precedence. Otherwise a source remark that starts with
        // "MultiInstDistribute" is copied over, and any other source remark is not copied.
        if (StringUtil.isNotEmpty(choiceActivity.getActivityRemark())) {
            ai.setActivityRemark(choiceActivity.getActivityRemark());
        } else {
            if (StringUtil.isNotEmpty(fromActivityInstance.getActivityRemark())
                    && fromActivityInstance.getActivityRemark().startsWith("MultiInstDistribute")) {
                //前一实例为多实例分发时，沿用其备注
                ai.setActivityRemark(fromActivityInstance.getActivityRemark());
            }
        }
        // The instance starts with no expiry and 0.0 deal hours. Both are filled below only when
        // tasks are created and a timeout date comes back.
        ai.setActInstExpireTime(null);
        ai.setActInstDealHours(0.0);


        // A free-flow activity is tagged with the freeflow option type and the free-flow activity
        // id, but only when the free-flow object itself is present.
        if (choiceActivity.getIsFreeflowActivity()) {
            if (choiceActivity.getFreeflowActivity() != null) {
                ai.setExternalEntityType(OptionType.freeflow.toString());
                ai.setExternalEntityId(choiceActivity.getFreeflowActivity().getFreeflowActId());
            }
        }

        ai.setActivityState(activityState.getValue());

        // The timeout is computed only when tasks are created now. WorkflowTimeoutRule returns the
        // due date and writes the deal hours into returnDealHours as text, which Integer.valueOf
        // must parse whenever a date is returned. For example, the text "8" is stored as 8 hours.
        if (isInsertTask) {
            Map<String, Object> parm = new HashMap<>();
            parm.put("wiid", ai.getWorkflowInstanceId());
            parm.put("wid", ai.getWorkflowId());
            parm.put("appId", ai.getAppId());
            parm.put("meActivityId", choiceActivity.getActivity().getActivityId());
            parm.put("meActivityCode", choiceActivity.getActivity().getActivityCode());
            parm.put("meActivityName", choiceActivity.getActivity().getActivityName());
            parm.put("currentActivityId", fromActivityInstance.getActivityId());

            parm.put("currentUserId", currentUser.getUserId());
            parm.put("currentOrgId", currentUser.getOrgId());
            parm.put("currentTenantId", currentUser.getTenantId());

            StringBuilder returnDealHours = new StringBuilder();
            Date target = WorkflowTimeoutRule.getActivityTimeoutDateTime(choiceActivity.getActivity(), parm, returnDealHours);
            if (target != null) {
                ai.setActInstExpireTime(target);
                ai.setActInstDealHours(Integer.valueOf(returnDealHours.toString()).intValue());
            }
        }
        ai.setOperateType(0);
        ai.setRespondType(choiceActivity.getActivity().getRespondType());
        ai.setStepId(choiceActivity.getActivity().getStepId());


        // For an instance created without tasks, the ids of the choice's users are stored in
        // alreadyJoinAndUser through CollectionUtil.list2String. canJoinOfFalse later extends this
        // value, and canJoinOfTrue turns it back into users.
        if (!isInsertTask && choiceActivity.getListUser() != null && choiceActivity.getListUser().size() > 0) {

            List<String> userIds = CollectionUtil.listT2ListString(choiceActivity.getListUser(), "userId");
            String alreadyJoinAndUser = CollectionUtil.list2String(userIds);
            ai.setAlreadyJoinAndUser(alreadyJoinAndUser);
        }

        //触发ActivityInstance创建事件处理
        if(isInsertTask){
            // The creating event fires only for instances that get tasks now. Instances stored
            // without tasks are inserted without it.
            ActivityCreatingEventListener.executeCreatingEvent(ai, wfcontext);
        }

        activityInstanceService.insert(ai);


        ObjectResult objectResult = new ObjectResult();
        // The transition is recorded for every new instance, with or without tasks, starting from
        // the source task's activity instance.
        insertTransitionInstance(ai, fromTaskInstance);

        // End activities get no tasks here even when isInsertTask is true. For other types, the
        // list is whatever insertTaskInstanceByActivityInstance creates, which is empty when the
        // choice has no users.
        if (isInsertTask && !ActivityType.End.toString().equals(choiceActivity.getActivity().getActivityType())) {
            List<TaskInstance> taskInst = insertTaskInstanceByActivityInstance(choiceActivity, ai, fromTaskInstance, currentUser, returnMsg);

            objectResult.setListTaskInstance(taskInst);
        }
        objectResult.setActivityInstance(ai);

        return objectResult;

    }

    /**
     * 保存结束活动实例
     *
     * @param choiceActivity
     * @param fromTaskInstance
     * @param currentUser
     * @param outTaskInstance
     * @param opinion
     * @param approAction
     * @param subWorkflowInstanceId
     * @param activityState
     * @param activityInstanceId
     * @return
     */
    public static ActivityInstance insertEndCompletedActivityInstance(
            ChoiceActivity choiceActivity,
            TaskInstance fromTaskInstance,
            IUser currentUser,
            TaskInstance outTaskInstance,
            String opinion,
            String approAction,
            String subWorkflowInstanceId,
            ActivityState activityState,
            String activityInstanceId,
			WorkflowContext wfcontext) {

        // Stores a step that needs no user action as already finished. The supplied
        // outTaskInstance must not be null: it is filled in place and saved as a completed task,
        // so a caller that keeps the reference sees the stored task's ids and values afterwards.
        IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(IActivityInstanceService.class);
        Activity a = choiceActivity.getActivity();

        ActivityInstance ac = new ActivityInstance();
        ac.setActivityInstanceId(StringUtil.isNullOrWhiteSpace(activityInstanceId) ? Guid.getNewGuid() : activityInstanceId);
        ac.setSubWorkflowInstanceId(subWorkflowInstanceId);
        ac.setActivityId(a.getActivityId());
        ac.setTenantId(fromTaskInstance.getTenantId());
        ac.setWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());
        ac.setAppId(fromTaskInstance.getAppId());
        ac.setOpenBizDate(fromTaskInstance.getOpenBizDate());

        ac.setWorkflowId(fromTaskInstance.getWorkflowId());

        ac.setActivityType(a.getActivityType());
        ac.setActor(currentUser.getUserId());
        ac.setCommand(choiceActivity.getCommand().toString());
        ac.setFinishedCommand(choiceActivity.getCommand().toString());
        ac.setActorDescription(currentUser.getRealName());
        ac.setCreatedTime(DateUtil.getCurrentDate());
        ac.setFinishedTime(DateUtil.getCurrentDate());
        ac.setActivityState(activityState.getValue());
        ac.setOperateType(0);
        ac.setRespondType(a.getRespondType());
        ac.setStepId(a.getStepId());
        ac.setSubWorkflowInstanceId(subWorkflowInstanceId);


        // actFormId stays "" when the form cannot be resolved, and the task's form id is then left
        // as it was on outTaskInstance.
        String actFormId = "";
        if (StringUtil.isNotEmpty(choiceActivity.getActivity().getActivityFormKey())) {
            ActivityInfo willToActivityInfo = null;

            List<ActivityInfo> listAcvitityInfos = wfcontext.getCurrentWorkflowInfo().getActivityList();

            for (ActivityInfo activityInfo : listAcvitityInfos) {
                if (activityInfo.getActivityId().equalsIgnoreCase(ac.getActivityId())) {
                    willToActivityInfo = activityInfo;
                    break;
                }
            }

            if (willToActivityInfo != null && willToActivityInfo.getProcessFormMaster() != null) {
                actFormId = willToActivityInfo.getProcessFormMaster().getFormId();
                ac.setActFormId(actFormId);
            }
        }

        TaskInstance ts = outTaskInstance;

        if (StringUtil.isNotEmpty(actFormId)) {
            ts.setActFormId(actFormId);
        }

        ts.setAppId(fromTaskInstance.getAppId());
        ts.setWorkflowId(fromTaskInstance.getWorkflowId());
        ts.setOpenBizDate(fromTaskInstance.getOpenBizDate());
        ts.setWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());
        ts.setOpinion(opinion);
        ts.setApproAction(approAction);
        // A null or empty approval action is stored as an empty string.
        ts.setApproAction(StringUtil.isEmpty(approAction) ? "" : approAction);

        ts.setActivityInstanceId(ac.getActivityInstanceId());

        ts.setTenantId(fromTaskInstance.getTenantId());
        ts.setActivityId(a.getActivityId());
        ts.setActivityName(a.getActivityName());
        ts.setActivityCode(a.getActivityCode());
        ts.setActivityShowName(a.getActivityShowName());
        ts.setCompletedTime(DateUtil.getCurrentDate());
        ts.setCompletedType(choiceActivity.getCommand().toString());
        ts.setTaskCreateType(choiceActivity.getCommand().toString());
        ts.setTaskId(Guid.getNewGuid());
        ts.setTaskSeq(fromTaskInstance.getTaskSeq() + "-00");
        ts.setUserDpId(fromTaskInstance.getUserDpId());
        ts.setUserDpName(fromTaskInstance.getUserDpName());
        // The completed task belongs to the source task's user (id, account and real name), while
        // the activity instance records currentUser as its actor.
        ts.setUserId(fromTaskInstance.getUserId());
        ts.setUserName(fromTaskInstance.getUserName());
        ts.setRealName(fromTaskInstance.getRealName());
        ts.setTaskState(TaskState.Completed.getValue());
        ts.setCreatedTime(DateUtil.getCurrentDate());
        ts.setFromTaskId(fromTaskInstance.getTaskId());
        ts.setRealTime(DateUtil.getCurrentDate());
        ts.setRespondType(RespondType.anyone.toString());
        ts.setIsCompleter(true);
        ts.setIsValid(true);


        //触发ActivityInstance创建事件处理
        ActivityCreatingEventListener.executeCreatingEvent(ac, wfcontext);
        // The creating event runs before the insert, then the transition and the task follow,
        // which is the same order as in the other creation paths.
        activityInstanceService.insert(ac);


        insertTransitionInstance(ac, fromTaskInstance);
        insertTaskInstance(ts);

        List<IUser> listNotityUser = new ArrayList<>();
        if (choiceActivity.getListUser() != null) {
            listNotityUser = choiceActivity.getListUser();
        }

        return ac;
    }

    /**
     * 方法按活动实例生成任务
     *
     * @param choiceActivity
     * @param activityInstance
     * @param fromTaskInstance
     * @param currentUser
     */
    public static List<TaskInstance> insertTaskInstanceByActivityInstance(ChoiceActivity choiceActivity,
                                                                          ActivityInstance activityInstance,
                                                                          TaskInstance fromTaskInstance,
                                                                          IUser currentUser,
                                                                          StringBuilder returnMsg) {
        return insertTaskInstanceByActivityInstance(choiceActivity, activityInstance, fromTaskInstance, "", currentUser, returnMsg);
    }

    /**
     * 生成任务实例
     *
     * @param choiceActivity
     * @param activityInstance
     * @param fromTaskInstance
     * @param currentUser
     * @return
     */
    public static List<TaskInstance> insertTaskInstanceByActivityInstance(ChoiceActivity choiceActivity,
                                                                          ActivityInstance activityInstance,
                                                                          TaskInstance fromTaskInstance,
                                                                          String specialFromTaskId,
                                                                          IUser currentUser,
                                                                          StringBuilder returnMsg) {


        // Creates one task per distinct assigned user for the given activity instance and returns
        // the tasks in list order. After the loop, a single asynchronous notification goes to all
        // assignees.
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        IUserService wfUserService = (IUserService) AppUtil.getBean(IUserService.class);
        ITaskInstanceService taskInstanceService = (ITaskInstanceService) AppUtil.getBean(ITaskInstanceService.class);

        List<IUser> listNotityUser = new ArrayList<>();
        TaskInstance task = new TaskInstance();
        // Duplicates are removed by user id, and the filtered list is written back into
        // choiceActivity, so later calls to getListUser, such as the gateway and auto-approval
        // rules, see only the distinct users.
        List<IUser> toListUsers = WorkflowHelper.filterDuplicateByUserId(choiceActivity.getListUser());
        choiceActivity.setListUser(toListUsers);

        //获取会签用户顺序map
        LinkedHashMap<String, Integer> approvalOrderMap = new LinkedHashMap<String, Integer>();

        // For respond types other than anyone, ActApprovalOrdeRule supplies an order number per
        // user. An empty map means no ordering, and every task is then valid at once.
        if (!choiceActivity.getActivity().getRespondType().equals(RespondType.anyone.toString())) {
            //多实例串行逻辑
            approvalOrderMap = ActApprovalOrdeRule.getUserListApprovalOrder(choiceActivity.getActivity(), toListUsers);
        }
        List<TaskInstance> newTaskList = new ArrayList<>();
        // i numbers the tasks from 1 for the sequence suffix. otherNo assigns order numbers from
        // 9900 upward to users missing from the order map, so two such users get 9900 and 9901 and
        // queue behind any ordered user numbered below 9900.
        int i = 0;
        int otherNo=9900;

        for (IUser u : toListUsers) {
            i++;

            listNotityUser.add(u);

            task = new TaskInstance();

            task.setTenantId(currentUser.getTenantId());

            String directBackAct = "";

            // For RejectDirect and RejectDirectMainWorkflow, the task stores a JSON object holding
            // the source task id and activity id under "taskId" and "activityId". Every other
            // command stores an empty string.
            if(choiceActivity.getCommand().equals(Command.RejectDirect)
                    || choiceActivity.getCommand().equals(Command.RejectDirectMainWorkflow))
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("taskId",fromTaskInstance.getTaskId());
                jsonObject.put("activityId",fromTaskInstance.getActivityId());
                directBackAct = jsonObject.toString();
            }
            task.setDirectBackAct(directBackAct);

            task.setOpenBizDate(fromTaskInstance.getOpenBizDate());
            task.setAppId(fromTaskInstance.getAppId());
            task.setWorkflowId(fromTaskInstance.getWorkflowId());
            task.setWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());

            task.setFromCreator(fromTaskInstance.getRealName());
            task.setFromCreatorID(fromTaskInstance.getUserId());
            task.setUserDpId(u.getOrgId());
            task.setUserDpName(u.getOrgName());
            task.setUserId(u.getUserId());
            task.setUserMobile(u.getMobile());
            task.setUserName(u.getAccount());
            task.setRealName(u.getRealName());
            // The sequence is the source task's sequence, a hyphen, and i formatted by
            // StringUtil.convertToNumberStr with length 2, so sibling tasks of one activity differ
            // only in this last part.
            task.setTaskSeq(fromTaskInstance.getTaskSeq() + "-" + StringUtil.convertToNumberStr(Integer.valueOf(i).toString(), 2));

            task.setActivityId(choiceActivity.getActivity().getActivityId());
            task.setActivityInstanceId(activityInstance.getActivityInstanceId());
            // A null form id on the activity instance is stored as an empty string.
            task.setActFormId((activityInstance.getActFormId() != null ? activityInstance.getActFormId() : ""));
            task.setActivityName(choiceActivity.getActivity().getActivityName());
            task.setActivityCode(choiceActivity.getActivity().getActivityCode());
            task.setActivityShowName(choiceActivity.getActivity().getActivityShowName());
            task.setCreatedTime(DateUtil.getCurrentDate());

            // A non-empty specialFromTaskId replaces the source task as the recorded origin. The
            // five-argument overload passes "", so it always records the source task id.
            if (StringUtil.isNotEmpty(specialFromTaskId)) {
                task.setFromTaskId(specialFromTaskId);
            } else {
                task.setFromTaskId(fromTaskInstance.getTaskId());
            }

            task.setApproAction("");
            task.setDelegatorName("");
            task.setRespondType(choiceActivity.getActivity().getRespondType());
            task.setOpinion("");
            task.setTaskCreateType(choiceActivity.getCommand().toString());
            task.setTaskId(Guid.getNewGuid());


            task.setOpenBizDate(fromTaskInstance.getOpenBizDate());

            //撤回到发起环节时，用户是参与人
            if (choiceActivity.getCommand().equals(Command.WithdrawToStart)) {
                task.setIsParticipant(1);
            }

            task.setTaskExpireTime(null);
            task.setTaskDealHours(0.0);

            //如果多实例配置了办理顺序则任务不可用，需要等待上一个环节的任务办理人审批处理完成后调用任务唤醒处理
            if (!task.getRespondType().equals(RespondType.anyone.toString())
                    && approvalOrderMap != null && approvalOrderMap.size() > 0) {
                //多实例串行逻辑
                int orderNo = 0;
                // In ordered mode, only the user with order number 1 gets a valid task. Every
                // other user is stored with isValid false and the CounterSignQueue remark, and the
                // order number goes into stepId. Example: an order map {A:1, B:2} plus an unlisted
                // user C gives A valid at step 1, B invalid at step 2 and C invalid at step 9900.
                if (approvalOrderMap.keySet().contains(u.getUserId())) {
                    orderNo = approvalOrderMap.get(u.getUserId()).intValue();
                } else {
                    orderNo = otherNo;
                    otherNo++;
                }

                if (orderNo == 1) {
                    task.setTaskState(TaskState.Unread.getValue());
                    task.setStepId(orderNo);
                    task.setTaskRemark(TaskRemarkKeyEnum.CounterSignQueue.toString());
                    task.setIsValid(true);
                } else {

                    task.setTaskState(TaskState.Unread.getValue());
                    task.setStepId(orderNo);
                    task.setTaskRemark(TaskRemarkKeyEnum.CounterSignQueue.toString());
                    task.setIsValid(false);
                }


            } else {
                // Without ordering, the task is valid at once and takes the activity's step id.
                task.setTaskState(TaskState.Unread.getValue());
                task.setStepId(choiceActivity.getActivity().getStepId());
                task.setIsValid(true);
            }

            // Tasks take the activity's expiry only when the instance holds a positive deal-hours
            // value.
            if (activityInstance.getActInstDealHours() > 0.0) {
                task.setTaskDealHours(activityInstance.getActInstDealHours());
                task.setTaskExpireTime(activityInstance.getActInstExpireTime());
            }

            //任务为网关或结束节点,则直接完成任务
            if (StringUtil.endsWith(choiceActivity.getActivity().getActivityType().toLowerCase(), "gateway") ||
                    ActivityType.End.toString().equals(choiceActivity.getActivity().getActivityType()) ||
                    ActivityType.SubWorkflowEnd.toString().equals(choiceActivity.getActivity().getActivityType())) {
                // When the activity type ends in "gateway" in any letter case, or is End or
                // SubWorkflowEnd, the task is completed at creation with the opinion text "系统处理"
                // and respond type anyone, so nothing stays pending on it.
                task.setRealTime(DateUtil.getCurrentDate());
                task.setCompletedTime(DateUtil.getCurrentDate());
                task.setCompletedType(choiceActivity.getCommand().toString());
                task.setIsCompleter(true);
                task.setOpinion("系统处理");
                task.setTaskState(TaskState.Completed.getValue());
                task.setRespondType(RespondType.anyone.toString());
            } else {
                //表示待办
                task.setRealTime(null);
                task.setCompletedTime(null);
                task.setCompletedType(null);
                task.setIsCompleter(false);
                {


                    // The delegation is found first without an application filter, then for this
                    // application. Types 0 and 1 take the delegate user straight from the record.
                    // Type 2 looks up the step delegation by activity name and uses its user only
                    // when that user is non-blank. The assignee fields keep the original user in
                    // every case.
                    AppDelegate delegateModel = getAppAllDelegate(u.getUserId(),u.getTenantId());
                    if(delegateModel==null){
                        delegateModel = getAppDelegate(activityInstance.getAppId(), u.getUserId(), u.getTenantId());
                    }
                    String delegatorUserId = "";

                    if (delegateModel != null) {

                        if (delegateModel.getDelegateType() == 0) {
                            //全部业务委托
                            delegatorUserId = delegateModel.getDelegateUserId();
                        } else if (delegateModel.getDelegateType() == 1) {
                            //具体应用委托
                            delegatorUserId = delegateModel.getDelegateUserId();
                        } else if (delegateModel.getDelegateType() == 2) {
                            //具体环节委托

                            ActivityDelegate model = getActivityDelegate(task.getActivityName(), delegateModel.getAppDelegateId().toString());

                            if (model != null && !StringUtil.isNullOrWhiteSpace(model.getActivityDelegateUserId())) {
                                delegatorUserId = model.getActivityDelegateUserId();
                            }
                        }

                        // getUserById's result is used without a null check, so a delegate id
                        // found above must resolve to an existing user. The delegate's account,
                        // name, org and mobile are then copied into the delegator fields.
                        if (!StringUtil.isNullOrWhiteSpace(delegatorUserId)) {
                            IUser deledateUser = wfUserService.getUserById(delegatorUserId);

                            task.setDelegatorUserId(deledateUser.getUserId());
                            task.setDelegatorName(deledateUser.getAccount());
                            task.setDelegatorRealName(deledateUser.getRealName());

                            task.setDelegatorDpId(deledateUser.getOrgId());
                            task.setDelegatorDpName(deledateUser.getOrgName());
                            task.setDelegatorMobile(deledateUser.getMobile());
                        }

                    }

                }
            }

            // Each task is saved with create as soon as it is built, so tasks from earlier
            // iterations are already stored if a later iteration throws.
            taskInstanceService.create(task);

            newTaskList.add(task);

        }

        if (CollectionUtil.isNotNullOrWhiteSpace(listNotityUser)) {
            //消息通知
            FromSourceEnum sorceEnum = FromSourceEnum.forValue(choiceActivity.getCommand().toString());
            if (sorceEnum.equals(FromSourceEnum.Unknown)) {
                sorceEnum = FromSourceEnum.Todo;
            }
            Activity fromActivity = WorkflowAPI.getProcessDefManager().getActivityInfo(task.getWorkflowId(),
                    task.getActivityId());

            WorkflowHelper.notifyActivityInstCreatingMessageAsync(sorceEnum,
                    choiceActivity.getCommand().toString(), listNotityUser, fromActivity,
                    currentUser.getUserId(), task.getWorkflowInstanceId());

        }

        return newTaskList;
    }

    /**
     * 生成新的实例
     *
     * @param fromActivityInstance
     * @param fromTaskInstance
     * @param listChoiceActivity
     * @param command
     * @param currentUser
     * @param processVariablesJson
     * @param busObjectData
     * @param isSubWorkflow        是否创建子流程
     * @return
     */
    public static WFActionResult insertNextActivityListInstance(
            ActivityInstance fromActivityInstance,
            TaskInstance fromTaskInstance,
            List<ChoiceActivity> listChoiceActivity,
            Command command,
            IUser currentUser,
            String processVariablesJson,
            List<BusObjectData> busObjectData,
            boolean isSubWorkflow,
            WorkflowContext wfcontext) {


        // Moves the step from the source activity to each chosen target. The result map, keyed by
        // activity name, tells the caller whether each target was joined or completed (true) or is
        // still waiting (false). success is set to true at the single return.
        WFActionResult wfResult = new WFActionResult();

        //会签及多实例节点裂变
        listChoiceActivity = MultiDistributeRule.fissionMultilInstActivity(listChoiceActivity);

        // On the direct path a name is added only when it is not yet present, while results from
        // joinOrCompletedActivity overwrite existing entries through putAll.
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<>();

        for (ChoiceActivity choiceActivity : listChoiceActivity) {

            // MultiDistributeRule has already split multi-instance and counter-sign targets into
            // separate choices, and SubWorkflow targets are skipped by this loop.
            if (ActivityType.SubWorkflow.toString().equals(choiceActivity.getActivity().getActivityType())) {
                continue;
            }


            List<TaskInstance> returnOutTaskList = new ArrayList<>();
            String activityInstanceId = Guid.getNewGuid();

            String choiceActivityType = choiceActivity.getActivity().getActivityType();

            //正常审批，支持SVC、条件网关，分支网关(可能性)，用户多实例
            boolean isRejectDirect = fromTaskInstance.getTaskCreateType().startsWith(Command.RejectDirect.toString());

            // A target takes the direct path in two cases. The first is when the source task's
            // create type starts with RejectDirect, which also covers RejectDirectMainWorkflow.
            // The second is when the target has an XOR join and is not a gateway (any case) nor
            // Aggregation, ParallelEnd, DistributeEnd, ParallelStart or Branch. Example: a user
            // task with join type JoinXOR goes direct, while the same task with another join type
            // goes to joinOrCompletedActivity.
            if (isRejectDirect || (!StringUtil.endsWithIgnoreCase(choiceActivityType, "gateway") &&
                    !ActivityType.Aggregation.toString().equals(choiceActivityType) &&
                    !ActivityType.ParallelEnd.toString().equals(choiceActivityType) &&
                    !ActivityType.DistributeEnd.toString().equals(choiceActivityType) &&
                    !ActivityType.ParallelStart.toString().equals(choiceActivityType) &&
                    !ActivityType.Branch.toString().equals(choiceActivityType) &&
                    JoinTypeEnum.JoinXOR.toString().equals(choiceActivity.getActivity().getJoinType()))) {

                StringBuilder returnMsg = new StringBuilder();
                // Tasks are created at once here, because this overload fixes isInsertTask to
                // true.
                ObjectResult objectResult = insertNewActivityInstanceAndTaskInstance(choiceActivity, fromActivityInstance, fromTaskInstance,
                        currentUser, wfcontext,returnMsg);

                returnOutTaskList = objectResult.getListTaskInstance();
                ActivityInstance activityInstance = objectResult.getActivityInstance();

                if (!nextActivityIsJoinCompletedList.keySet().contains(choiceActivity.getActivity().getActivityName())) {
                    nextActivityIsJoinCompletedList.put(choiceActivity.getActivity().getActivityName(), true);
                }

                //如果新生成的是加签节点，判定加签发起人是否在加签节点中，如果在则自动通过
                if (choiceActivity.getActivity().getActivityType().equalsIgnoreCase(ActivityType.CounterSign.toString())) {

                    // A new counter-sign activity is handed to CounterSignAutoApprove and skips
                    // the chain auto-approval below.
                    CounterSignAutoApprove.ifNecessaryAutoApproveCounterSign(activityInstance, choiceActivity.getActivity(),
                            processVariablesJson, busObjectData, currentUser, wfcontext);
                    continue;
                }

                // Direct rejections stop after creating the instance and its tasks, and no
                // automatic chaining follows.
                if (isRejectDirect) {

                    continue;
                }

                //自动流转验证
                ChainAutoApprovalRule.excuteChainAutoApproval(fromTaskInstance,
                        returnOutTaskList,
                        command,
                        processVariablesJson,
                        busObjectData,
                        currentUser,
                        wfcontext);

            } else {

                nextActivityIsJoinCompletedList.putAll(joinOrCompletedActivity(choiceActivity, fromActivityInstance, fromTaskInstance,
                        command, processVariablesJson, busObjectData, currentUser, isSubWorkflow,
                        wfcontext));

            }

        }
        wfResult.setSuccess(true);
        wfResult.setNextActivityIsJoinCompletedList(nextActivityIsJoinCompletedList);
        return wfResult;
    }

    /**
     * 聚合和完成任务的处理方法
     *
     * @param choiceActivity
     * @param fromActivityInstance
     * @param fromTaskInstance
     * @param command
     * @param processVariablesJson
     * @param busObjectData
     * @param currentUser
	 * @param wfcontext
     * @return
     */
    private static Map<String, Boolean> joinOrCompletedActivity(ChoiceActivity choiceActivity,
                                                                ActivityInstance fromActivityInstance,
                                                                TaskInstance fromTaskInstance,
                                                                Command command,
                                                                String processVariablesJson,
                                                                List<BusObjectData> busObjectData,
                                                                IUser currentUser,
                                                                boolean isSubWorkflow,
																WorkflowContext wfcontext) {


        IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(IActivityInstanceService.class);
        // Handles targets that may have to wait for other branches. Reject commands bypass
        // joining, and DistributeEnd is handed to MultiDistributeRule. Otherwise the target's
        // unfinished instance in this process instance decides the path: when there is none, one
        // is created, with tasks only if JoinRule already allows the join. When one exists, this
        // arrival is linked to it and passed to canJoinOfTrue or canJoinOfFalse.
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<>();
        //驳回不走聚合方案，所有驳回归为一次驳回
        if (command == Command.Reject || command == Command.RejectMainWorkflow) {
            // A rejection is reported as true and creates its target instance at once, with tasks
            // unless the target is End, whatever the target type.
            nextActivityIsJoinCompletedList.put(choiceActivity.getActivity().getActivityName(), true);
            TaskInstance outTaskInstance = new TaskInstance();
            StringBuilder returnMsg = new StringBuilder();
            insertNewActivityInstanceAndTaskInstance(choiceActivity, fromActivityInstance, fromTaskInstance,
                    currentUser, wfcontext,returnMsg);
            return nextActivityIsJoinCompletedList;
        }


        if (ActivityType.DistributeEnd.toString().equals(choiceActivity.getActivity().getActivityType())) {
            // DistributeEnd targets are merged by MultiDistributeRule, and its map is returned as
            // is.
            nextActivityIsJoinCompletedList = MultiDistributeRule.togetherMultilInstActivity(choiceActivity, fromActivityInstance,
                    fromTaskInstance, command, processVariablesJson, busObjectData, currentUser,
					wfcontext);

            return nextActivityIsJoinCompletedList;
        }

        //获取这个非聚合环节点最后一个还未完成的实例
        ActivityInstance noJoinCompletedActivityInstance = activityInstanceService.getModelByWorkflowInstanceIdActivityId(
                fromActivityInstance.getWorkflowInstanceId(),
                choiceActivity.getActivity().getActivityId(), false);
        //如果目标环节点没有已发生的未完成的实例说明其他分支线路未到达
        boolean canJoin = false;
        // JoinRule decides from the source instance and the target definition. When it allows the
        // join, other branches still open toward this target are cancelled before the target is
        // created.
        if (noJoinCompletedActivityInstance == null) {

            canJoin = JoinRule.isCanJoin(fromActivityInstance, choiceActivity.getActivity());

            if (canJoin) {
                //清理其它未到达的分支实例对象信息
                ActivityUndoExecutor.cancelOtherBranchOnGotoJoinActivity(
                        fromActivityInstance.getWorkflowId(),
                        fromActivityInstance.getWorkflowInstanceId(),
                        choiceActivity.getActivity().getActivityId(),
                        currentUser,
                        "因聚合时已满足聚合条件，回收其它未到达的路径。",
                        fromActivityInstance.getActivityInstanceId(),
                        isSubWorkflow);

            }

            nextActivityIsJoinCompletedList.put(choiceActivity.getActivity().getActivityName(), canJoin);

            //生成一个活动实例，选择一种聚合是NULL状态为未生成状态
            StringBuilder returnMsg = new StringBuilder();
            // canJoin doubles as isInsertTask, so a target that cannot join yet is stored without
            // tasks, and the choice's users are recorded in its alreadyJoinAndUser.
            ObjectResult objectResult = insertNewActivityInstanceAndTaskInstance(choiceActivity, fromActivityInstance, fromTaskInstance,
                    currentUser, canJoin,wfcontext, returnMsg);

            noJoinCompletedActivityInstance = objectResult.getActivityInstance();


            // The gateway chain runs only when the join is allowed, the target is a gateway and at
            // least one task was created. It uses the first task.
            TaskInstance outTaskInstance = CollectionUtil.isNotNullOrWhiteSpace(objectResult.getListTaskInstance())
                    ? objectResult.getListTaskInstance().get(0) : null;
            //满足聚合条件又是网关，继续直接执行网关逻辑
            if (canJoin && outTaskInstance != null
                    && StringUtil.endsWithIgnoreCase(choiceActivity.getActivity().getActivityType(), "gateway")) {
                //开始后续流转
                ChainGatewayRule.excuteChainGateway(noJoinCompletedActivityInstance, outTaskInstance,
                        choiceActivity.getActivity(), choiceActivity.getCommand(), processVariablesJson, busObjectData, currentUser,
                        wfcontext);
            }

            return nextActivityIsJoinCompletedList;

        } else {
            /**
             * 该节点已经生成状态为NULL的待定环节实例
             */
            canJoin = JoinRule.isCanJoin(fromActivityInstance, choiceActivity.getActivity());
            // Each later arrival adds its own transition into the existing instance, whether or
            // not it completes the join.
            insertTransitionInstance(noJoinCompletedActivityInstance, fromTaskInstance);

            if (canJoin) {
                nextActivityIsJoinCompletedList = canJoinOfTrue(fromActivityInstance, fromTaskInstance,
                        currentUser, choiceActivity, noJoinCompletedActivityInstance, processVariablesJson, busObjectData,
                        isSubWorkflow,
						wfcontext);
            } else {
                nextActivityIsJoinCompletedList = canJoinOfFalse(choiceActivity, noJoinCompletedActivityInstance);
            }

            return nextActivityIsJoinCompletedList;
        }

    }

    /**
     * 不满足聚合条件的处理方法，只是把当前操作人写入已操作人列表中(多人情况写入)
     *
     * @param choiceActivity
     * @param noJoinCompletedActivityInstance
     * @return
     */
    private static Map<String, Boolean> canJoinOfFalse(
            ChoiceActivity choiceActivity,
            ActivityInstance noJoinCompletedActivityInstance) {
        IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(IActivityInstanceService.class);

        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<>();
        // With no users on the choice, nothing is written. The method reports false for the target
        // in every case.
        if (choiceActivity.getListUser() == null || choiceActivity.getListUser().size() == 0) {
            //这里应该扩充加入聚合人员,因为登录就绑定了唯一用户，不必处理
        } else {

            //更新已处理用户(回写已加入聚合处理的用户)
            String alreadyJoinAndUser = noJoinCompletedActivityInstance.getAlreadyJoinAndUser();
            List<String> userIds = new ArrayList<>();
            for (IUser user : choiceActivity.getListUser()) {

                // A user id is kept only when the stored value is blank or does not already
                // contain that id among its comma-separated parts.
                if (StringUtil.isNullOrWhiteSpace(alreadyJoinAndUser)
                        || !Arrays.asList(alreadyJoinAndUser.split(",")).contains(user.getUserId())) {
                    userIds.add(user.getUserId());
                }
            }

            // Example: a stored value "u1,u2" with users u2 and u3 keeps only u3, giving "u1,u2,"
            // followed by the list2String text for u3. StringUtil.trim with "," is then applied,
            // which matters when the stored value was null and the string starts with the
            // separator, or when no new ids were found.
            alreadyJoinAndUser = (alreadyJoinAndUser == null ? "" : alreadyJoinAndUser) + "," + CollectionUtil.list2String(userIds);
            alreadyJoinAndUser = StringUtil.trim(alreadyJoinAndUser, ",");
            activityInstanceService.updateAlreadyJoinAndUser(noJoinCompletedActivityInstance.getActivityInstanceId(), alreadyJoinAndUser);
        }
        if (!nextActivityIsJoinCompletedList.keySet().contains(choiceActivity.getActivity().getActivityName())) {
            nextActivityIsJoinCompletedList.put(choiceActivity.getActivity().getActivityName(), false);
        }
        return nextActivityIsJoinCompletedList;
    }


    /**
     * 方法为满足聚合条件的处理类
     *
     * @param fromActivityInstance            新生成的前一个实例对象，包括活动ID、流程实例ID
     * @param fromTaskInstance                新生成的前一个实例任务
     * @param currentUser                     当前操作用户
     * @param choiceActivity                  选择的下一节点活动
     * @param noJoinCompletedActivityInstance 对应的某个环节的存在未聚合完成的对象实例
     * @param processVariablesJson            流程变量
     * @param busObjectData
	 * @param wfcontext
     * @return
     */
    private static Map<String, Boolean> canJoinOfTrue(ActivityInstance fromActivityInstance,
                                                      TaskInstance fromTaskInstance, IUser currentUser, ChoiceActivity choiceActivity,
                                                      ActivityInstance noJoinCompletedActivityInstance, String processVariablesJson,
                                                      List<BusObjectData> busObjectData,
                                                      boolean isSubWorkflow,
													  WorkflowContext wfcontext) {
        IUserService wfUserService = (IUserService) AppUtil.getBean(IUserService.class);
        IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(IActivityInstanceService.class);
        IProcessInstanceService workflowInstanceService = (IProcessInstanceService) AppUtil.getBean(IProcessInstanceService.class);

        // Completes a waiting join. It updates the pending instance's state, cancels remaining
        // branches toward the target, adds the users recorded in alreadyJoinAndUser to the
        // choice's user list, creates their tasks, and continues through either the gateway chain
        // or chain auto-approval. It reports true for the target.
        Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<>();

        /**
         * 设置活动实例的完成时间计算
         */
        if (!StringUtil.endsWithIgnoreCase(choiceActivity.getActivity().getActivityType(), "gateway")
                && !ActivityType.End.toString().equals(choiceActivity.getActivity().getActivityType())
                && !ActivityType.SubWorkflowEnd.toString().equals(choiceActivity.getActivity().getActivityType())
                ) {
            //这里执行了更新，为未完成的ActivityInstance保留的对象
            if (choiceActivity.getActivity().getDealHours() > 0.0) {
                // For ordinary targets with positive deal hours, the timeout is computed as in
                // insertNewActivityInstanceAndTaskInstance and saved together with state
                // JoinCompletedDoing. The deal-hours text must parse as an int.
                Map<String, Object> parm = new HashMap<>();
                parm.put("wiid", fromActivityInstance.getWorkflowInstanceId());
                parm.put("wid", fromActivityInstance.getWorkflowId());
                parm.put("appId", fromActivityInstance.getAppId());
                parm.put("meActivityId", choiceActivity.getActivity().getActivityId());
                parm.put("meActivityCode", choiceActivity.getActivity().getActivityCode());
                parm.put("meActivityName", choiceActivity.getActivity().getActivityName());
                parm.put("currentActivityId", fromActivityInstance.getActivityId());

                parm.put("currentUserId", currentUser.getUserId());
                parm.put("currentOrgId", currentUser.getOrgId());
                parm.put("currentTenantId", currentUser.getTenantId());

                StringBuilder returnDealHours = new StringBuilder();

                Date target = WorkflowTimeoutRule.getActivityTimeoutDateTime(choiceActivity.getActivity(),
                        parm, returnDealHours);

                noJoinCompletedActivityInstance.setActInstExpireTime(target);
                noJoinCompletedActivityInstance.setActInstDealHours(Integer.valueOf(returnDealHours.toString()).intValue());

                activityInstanceService.updateActivityStateAndActInstExpireTime(noJoinCompletedActivityInstance.getActivityInstanceId(),
                        ActivityState.JoinCompletedDoing.getValue(),
                        noJoinCompletedActivityInstance.getActInstDealHours(),
                        noJoinCompletedActivityInstance.getActInstExpireTime(),
                        "条件满足，聚合完毕,并计算超时截止日期");

            } else {
                // Without deal hours, only the state changes to JoinCompletedDoing.
                activityInstanceService.updateActivityState(noJoinCompletedActivityInstance.getActivityInstanceId(),
                        ActivityState.JoinCompletedDoing.getValue(), "条件满足，聚合完毕");
            }
        } else {
            // Gateway, End and SubWorkflowEnd join instances are completed outright. Reaching End
            // also cancels every open activity and task instance of the process and marks the
            // process instance Completed with the current time.
            activityInstanceService.updateActivityState(noJoinCompletedActivityInstance.getActivityInstanceId(),
                    ActivityState.Completed.getValue(),
                    choiceActivity.getActivity().getActivityType() + "聚合完成");

            if (ActivityType.End.toString().equals(choiceActivity.getActivity().getActivityType())) {
                ActivityUndoExecutor.cancelAllActivityInstanceAndTaskInstance(
                        fromTaskInstance.getWorkflowInstanceId(),
                        "因流程结束，回收未到达的轨迹活动实例");
                //更新流程实例当前状态
                workflowInstanceService.updateState(WorkflowInstanceState.Completed.getIntValue(),
                        fromActivityInstance.getWorkflowInstanceId(), DateUtil.getCurrentDate()
                );

            }

        }

        //清理其它未到达的分支实例对象信息
        ActivityUndoExecutor.cancelOtherBranchOnGotoJoinActivity(fromActivityInstance.getWorkflowId(),
                fromActivityInstance.getWorkflowInstanceId(),
                choiceActivity.getActivity().getActivityId(),
                currentUser, "因聚合时已满足聚合条件，回收其它未到达的路径。",
                fromActivityInstance.getActivityInstanceId(), isSubWorkflow);


        //取得并决定任务流出方向,
        String alreadyJoinAndUsers = noJoinCompletedActivityInstance.getAlreadyJoinAndUser();
        // Users recorded by earlier arrivals are loaded and appended to the choice's list when
        // their id is not already there. The list must be non-null and accept add. Example:
        // recorded users u1 and u3 with choice users [u3] adds only u1.
        if (!StringUtil.isNullOrWhiteSpace(alreadyJoinAndUsers)) {
            List<IUser> ulist = wfUserService.getUserListByUserIds(alreadyJoinAndUsers);
            for (IUser user : ulist) {
                boolean exist = false;
                List<IUser> listTemIUsers = choiceActivity.getListUser();
                for (IUser a : listTemIUsers) {
                    if (a.getUserId().equals(user.getUserId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    choiceActivity.getListUser().add(user);
                }
            }
        }

        StringBuilder returnMsg = new StringBuilder();
        // The tasks attach to the pending instance, which keeps its original id.
        List<TaskInstance> returnlistTask = insertTaskInstanceByActivityInstance(
                choiceActivity, noJoinCompletedActivityInstance,
                fromTaskInstance, currentUser, returnMsg);

        if (!nextActivityIsJoinCompletedList.keySet().contains(choiceActivity.getActivity().getActivityName())) {
            nextActivityIsJoinCompletedList.put(choiceActivity.getActivity().getActivityName(), true);
        }
        // Gateways continue with the first created task, so at least one user is needed here.
        // Other targets go to chain auto-approval with Command.Approval, whatever the incoming
        // command was.
        if (StringUtil.endsWithIgnoreCase(choiceActivity.getActivity().getActivityType(), "gateway")) {
            ChainGatewayRule.excuteChainGateway(noJoinCompletedActivityInstance, returnlistTask.get(0),
                    choiceActivity.getActivity(), choiceActivity.getCommand(), processVariablesJson, busObjectData, currentUser,wfcontext);
        } else {
            ChainAutoApprovalRule.excuteChainAutoApproval(
                    fromTaskInstance,
                    returnlistTask,
                    Command.Approval,
                    processVariablesJson,
                    busObjectData,
                    currentUser,
                    wfcontext);
        }
        return nextActivityIsJoinCompletedList;
    }


}
