package com.mibenex.process.engine.wapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.abstracts.IWorkflowEngineRunner;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.RejectActivityItem;
import com.mibenex.process.engine.api.entity.SelectedActorItem;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.restfull.PendingNode;
import com.mibenex.process.engine.api.entity.restfull.WfContextSample;
import com.mibenex.process.engine.api.enums.ActionDataKey;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.DataStatus;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.RejectBackType;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.enums.SubWorkflowKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.interfaces.IActivityBehaviour;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IProcessDefService;
import com.mibenex.process.engine.api.iservices.IProcessInstCommentService;
import com.mibenex.process.engine.api.iservices.IProcessInstFileService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.IProcessVarInstService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstComment;
import com.mibenex.process.engine.api.model.ProcessInstFile;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessInstanceInfo;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.wapi.IProcessDefManager;
import com.mibenex.process.engine.api.wapi.IWorkflowEnactmentManager;
import com.mibenex.process.engine.enactmentService.WorkflowEngineRunner;
import com.mibenex.process.engine.enactmentService.activityBehaviour.ActivityBehaviourHelper;
import com.mibenex.process.engine.enactmentService.eventExecutor.ActivityUndoExecutor;
import com.mibenex.process.engine.enactmentService.eventExecutor.HistoryInstanceExecutor;
import com.mibenex.process.engine.enactmentService.listener.WithdrawEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.AvailabilityCheckRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.RejectRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.WorkflowButtonActionRule;
import com.mibenex.process.engine.factory.SheetNumberGenerator;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.entity.BpmUser;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 工作流运行功能构造器实现
 */
@Service("workflowEnactmentManager")
public class WorkflowEnactmentManager implements IWorkflowEnactmentManager {

    /**
     * Cached bean for callers that are not injected by Spring; it is filled lazily by getInstance
     * and then reused for the rest of the process.
     */
    private static IWorkflowEnactmentManager instance;

    /**
     * Returns the cached reference when set; otherwise it asks AppUtil for the
     * WorkflowEnactmentManager bean, stores it in the static field and returns it, so later calls
     * skip the lookup.
     */
    public static IWorkflowEnactmentManager getInstance() {
        if (instance != null)
            return instance;
        else
            return instance = AppUtil.getBean(WorkflowEnactmentManager.class);
    }

    /**
     * Online form API, used by sendExcuteWorkflow and saveNewWorkflowDraftFinally to save the
     * business object data parsed from the form JSON before the engine runs.
     */
    @Autowired
    ISmartFormApiService smartFormApiService;
    @Autowired
    private IActivityService activityService;
    @Autowired
    private IProcessDefService ProcessDefService;
    @Autowired
    private IUserService wfUserService;
    @Autowired
    private IUserGroupService wfUserGroupService;
    @Autowired
    private IAppDelegateService appDelegateService;
    @Autowired
    private IDataDictService dataDictService;
    /**
     * Activity instance store, read for running and history activity instances and for the users
     * of an activity instance.
     */
    @Autowired
    private IActivityInstanceService activityInstanceService;
    @Autowired
    private ITransitionInstanceService transitionInstanceService;
    /**
     * Task instance store; most send, reject and cancel paths start by loading a task through it,
     * and result building reads the names of doing activities from it.
     */
    @Autowired
    private ITaskInstanceService taskInstanceService;
    /**
     * Process instance store, read from the running table first and the history table second in
     * several lookups below.
     */
    @Autowired
    private IProcessInstanceService workflowInstanceService;
    @Autowired
    private IProcessInstFileService ProcessInstFileService;
    @Autowired
    private IProcessInstCommentService processInstCommentService;
    /**
     * Variable instance store behind updateProcessInstVarValue, getProcessInstVarValue and
     * getProcessInstVarList.
     */
    @Autowired
    IProcessVarInstService processVarInstService;

    /**
     * Used only from asyncSaveProcessVariables, inside the background task, to persist the parsed
     * variable list.
     */
    @Autowired
    IProcessDefManager processDefManager;

    /**
     * Differs from getListActivityInstance only in calling the service's two-argument lookup with
     * false; what the flag filters is decided inside the service.
     */
    public List<ActivityInstance> getListCurrentActivityInstance(String wiid) {
        return activityInstanceService.getListByWorkflowInstanceId(wiid, false);
    }

    public List<ActivityInstance> getListActivityInstance(String wiid) {
        return activityInstanceService.getListByWorkflowInstanceId(wiid);
    }

    /**
     * Turns the completed tasks of the given activities into IUser objects and keeps only the
     * first object per userId, so a user who finished several of those tasks appears once, in task
     * order. The duplicate check scans the result list for each task, so the cost grows with the
     * square of the task count.
     */
    public List<IUser> getHistoryActivityNamesActor(String wiid, String activityNames) {
        List<IUser> listUserResult = new ArrayList<IUser>();
        List<TaskInstance> listTaskInstance = taskInstanceService.getCompleterInstanceListByWiidActivityName(wiid, activityNames);
        for (TaskInstance task : listTaskInstance) {
            // Field mapping from task to user: the task's userName becomes the account and
            // userDpId/userDpName become the org id and name.
            IUser user = new BpmUser();
            user.setUserId(task.getUserId());
            user.setAccount(task.getUserName());
            user.setRealName(task.getRealName());
            user.setOrgId(task.getUserDpId());
            user.setOrgName(task.getUserDpName());
            boolean isExist = false;
            for (IUser a : listUserResult) {
                // Duplicates are judged by userId alone, so the same user recorded under two
                // departments collapses to the first department seen.
                if (a.getUserId().equals(user.getUserId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
                listUserResult.add(user);
        }
        return listUserResult;
    }

    public List<PendingNode> getNextPendingNodeListByTaskId(String taskId, String loginUserId, String loginOrgId, String processVariablesJson) {
        return getNextPendingNodeList(null, null, null, taskId, loginUserId, loginOrgId, processVariablesJson);
    }

    /**
     * Preview before any instance exists: a fresh GUID serves as the instance id and the title is
     * the appId followed by a fixed default suffix, which lets a no-instance context be built.
     */
    public List<PendingNode> getNextPendingNodeListByStart(String appId, String loginUserId, String loginOrgId, String processVariablesJson) {
        return getNextPendingNodeList(appId, Guid.getGuid(), appId + "默认标题", null, loginUserId, loginOrgId, processVariablesJson);
    }

    private List<PendingNode> getNextPendingNodeList(String appId,
                                                     String wiid,
                                                     String defaultTitle,
                                                     String taskId,
                                                     String loginUserId,
                                                     String loginOrgId,
                                                     String processVariablesJson) {

        List<PendingNode> listPendingNodes = new ArrayList<>();
        WorkflowContext wfContext = null;

        if (StringUtil.isEmpty(taskId)) {
            wfContext = getWorkflowContextOnNoInstance(appId, loginUserId, loginOrgId, defaultTitle, wiid);
        } else {
            wfContext = getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);
        }

        // Set before the branch lookup because that lookup receives this same context, so the
        // caller's variables are in place when transitions are checked.
        wfContext.setProcessVariablesJson(processVariablesJson);

        // Per the parameter names of the three-argument overload, isShowExceptionNoActor is false
        // and isGetAllEanbleranch is true here.
        List<ChoiceActivity> listChoiceActivity = getNextChoiceActivityList(wfContext, false, true);
        if (CollectionUtil.isNullOrWhiteSpace(listChoiceActivity))
            return listPendingNodes;

        for (ChoiceActivity choiceActivity : listChoiceActivity) {
            PendingNode pendingNode = new PendingNode();
            pendingNode.setActivityCode(choiceActivity.getActivity().getActivityCode());
            pendingNode.setActivityId(choiceActivity.getActivity().getActivityId());
            pendingNode.setActivityName(choiceActivity.getActivity().getActivityName());
            pendingNode.setActivityCode(choiceActivity.getActivity().getActivityCode());
            pendingNode.setActivityType(choiceActivity.getActivity().getActivityType());
            //用于活动节点扩展的业务处理数据
            pendingNode.setExtendedProperty(choiceActivity.getActivity().getExtendedProperty());
            // The users are the candidates the choice lookup already resolved for that activity,
            // so the preview shows who would receive the task.
            pendingNode.setUsers(choiceActivity.getListUser());
            listPendingNodes.add(pendingNode);
        }
        return listPendingNodes;
    }

    public WfContextSample getWfContextSample(int workflowformAction, String appId, String wiid, String taskId, String loginUserId, String loginOrgId) {
        WorkflowContext wfContext = null;
        String url = "";//动态表单Url
        if (workflowformAction == WorkflowformAction.NoInstance.getValue()) {
            wfContext = getWorkflowContextOnNoInstance(appId, loginUserId, loginOrgId, "", wiid);
            if (wfContext.getCurrentWorkflowInfo().getProcessFormMaster().getFormType().equalsIgnoreCase(FormTypeEnum.UrlForm.toString())) {
                //返回Url
                url = wfContext.getCurrentWorkflowInfo().getProcessFormMaster().getTemplateContent();
            }

        } else if (workflowformAction == WorkflowformAction.Todo.getValue()) {
            wfContext = getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);
            if (wfContext.getCurrentWorkflowInfo().getProcessFormRunned().getFormType().equalsIgnoreCase(FormTypeEnum.UrlForm.toString())) {
                //返回Url
                url = wfContext.getCurrentWorkflowInfo().getProcessFormRunned().getTemplateContent();
            }
        } else if (workflowformAction == WorkflowformAction.View.getValue()) {
            wfContext = getWorkflowContextOnView(wiid, loginUserId, loginOrgId);
            if (wfContext.getCurrentWorkflowInfo().getProcessFormRunned().getFormType().equalsIgnoreCase(FormTypeEnum.UrlForm.toString())) {
                //返回Url
                url = wfContext.getCurrentWorkflowInfo().getProcessFormRunned().getTemplateContent();
            }
        }

        // A current activity instance may be absent, for example before an instance exists, so
        // actFormId falls back to an empty string while formId always comes from the process
        // instance.
        String actFormId = wfContext.getCurrentActivityInstance() != null ? wfContext.getCurrentActivityInstance().getActFormId() : "";
        String formId = wfContext.getCurrentProcessInstance().getFormId();

        WfContextSample wfContextSample = new WfContextSample();
        wfContextSample.setFormId(formId);
        wfContextSample.setActFormId(actFormId);
        wfContextSample.setFormUrl(url);
        wfContextSample.setCurrentProcessInstance(wfContext.getCurrentProcessInstance());

        return wfContextSample;
    }

    public List<IUser> getPendingCirculatedUserList(String taskId) {
        List<IUser> list = new ArrayList<IUser>();

        TaskInstance taskInstance = taskInstanceService.getModelByTaskId(taskId);
        if (taskInstance == null) {
            LogUtil.writeLog("getPendingCirculatedUserList：传入的taskId找不到任务", this.getClass());
            // An unknown taskId returns null rather than an empty list, after a log line, so
            // callers must handle null.
            return null;
        }
        WorkflowInfo info = WorkflowInfoFactory.getWorkflowInfo(taskInstance.getWorkflowId());
        String currentActivityId = taskInstance.getActivityId();

        ActivityInfo activityInfo = null;
        for (ActivityInfo a : info.getActivityList()) {
            if (a.getActivityId().toString().equalsIgnoreCase(currentActivityId)) {
                activityInfo = a;
                break;
            }
        }

        List<IActor> actorList = activityInfo.getCirculatedActorList();


        // The context is built for the task's assignee, not for whoever calls this method, so
        // actor resolution runs as that assignee.
        IUser loginUser = wfUserService.getUserById(taskInstance.getUserId());
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnTodoCirculated(loginUser, taskId);

        list = getListIUserResultByActor(wfContext, actorList);

        return list;
    }

    /**
     * Start-time variant: with no task yet, it takes the current definition version for the user's
     * tenant and uses the first activity whose type equals Start ignoring case.
     */
    public List<IUser> getPendingCirculatedUserListByStart(String appId, String loginUserId) {
        List<IUser> list = new ArrayList<IUser>();

        IUser loginUser = wfUserService.getUserById(loginUserId);
        // The tenant comes from the loaded user, so loginUserId must name an existing user.
        String tenantId = loginUser.getTenantId();

        WorkflowInfo info = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId);
        // No definition for the app: logs and returns null.
        if (info == null) {
            LogUtil.writeLog("getPendingCirculatedUserListByStart：传入的流程定义", this.getClass());
            return null;
        }

        ActivityInfo activityInfo = null;
        for (ActivityInfo a : info.getActivityList()) {
            if (a.getActivityType().equalsIgnoreCase(ActivityType.Start.toString())) {
                activityInfo = a;
                break;
            }
        }
        List<IActor> actorList = activityInfo.getCirculatedActorList();

        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnNoInstance(loginUser, appId);
        list = getListIUserResultByActor(wfContext, actorList);
        return list;
    }

    public List<IUser> getPendingAssistUserList(String taskId) {
        List<IUser> list = new ArrayList<IUser>();

        TaskInstance taskInstance = taskInstanceService.getModelByTaskId(taskId);
        if (taskInstance == null) {
            LogUtil.writeLog("getPendingAssistUserList：传入的taskId找不到任务", this.getClass());
            // Unknown task: logs and returns null, as in the circulated variant.
            return null;
        }
        WorkflowInfo info = WorkflowInfoFactory.getWorkflowInfo(taskInstance.getWorkflowId());
        String currentActivityId = taskInstance.getActivityId();

        ActivityInfo activityInfo = null;
        for (ActivityInfo a : info.getActivityList()) {
            if (a.getActivityId().toString().equalsIgnoreCase(currentActivityId)) {
                activityInfo = a;
                break;
            }
        }

        List<IActor> actorList = activityInfo.getAssistActorList();
        // An activity without assist actors returns the empty list created above instead of going
        // on to actor resolution.
        if (actorList == null) {
            return list;
        }

        IUser loginUser = wfUserService.getUserById(taskInstance.getUserId());
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnTodo(loginUser, taskId);

        list = getListIUserResultByActor(wfContext, actorList);

        return list;
    }

    /**
     * Start-time assist variant: current definition version for the user's tenant, first Start
     * activity, no-instance context.
     */
    public List<IUser> getPendingAssistUserListByStart(String appId, String loginUserId) {
        List<IUser> list = new ArrayList<IUser>();

        IUser loginUser = wfUserService.getUserById(loginUserId);
        String tenantId = loginUser.getTenantId();
        WorkflowInfo info = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId);
        if (info == null) {
            // Missing definition: logs and returns null.
            LogUtil.writeLog("getPendingAssistUserListByStart：传入的appId找不到流程定义", this.getClass());
            return null;
        }
        ActivityInfo activityInfo = null;
        for (ActivityInfo a : info.getActivityList()) {
            if (a.getActivityType().equalsIgnoreCase(ActivityType.Start.toString())) {
                activityInfo = a;
                break;
            }
        }

        List<IActor> actorList = activityInfo.getAssistActorList();
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnNoInstance(loginUser, appId);

        list = getListIUserResultByActor(wfContext, actorList);

        return list;
    }

    /**
     * Activity instances still in progress for the instance; getCurrentActivityNames and
     * getCurrentActivityCodes project the same service result.
     */
    public List<ActivityInstance> getProcessInstanceCurrentDoingActivity(String wiid) {
        return activityInstanceService.getDoingListByWorkflowInstanceId(wiid);
    }

    /**
     * Maps each doing activity instance to its activityName through CollectionUtil by property
     * name; returns null only when the service returns null.
     */
    public List<String> getCurrentActivityNames(String wiid) {
        List<ActivityInstance> list = activityInstanceService.getDoingListByWorkflowInstanceId(wiid);
        if (list == null) {
            return null;
        } else {
            return CollectionUtil.listT2ListString(list, "activityName");
        }
    }

    /**
     * Same as getCurrentActivityNames but projects activityCode.
     */
    public List<String> getCurrentActivityCodes(String wiid) {
        List<ActivityInstance> list = activityInstanceService.getDoingListByWorkflowInstanceId(wiid);
        if (list == null) {
            return null;
        } else {
            return CollectionUtil.listT2ListString(list, "activityCode");
        }
    }

    /**
     * Single doing activity instance of the given activity inside the given instance.
     */
    public ActivityInstance getProcessInstanceCurrentDoingActivity(String wiid, String activityId) {
        return activityInstanceService.getModelDoingByWorkflowInstanceIdActivityId(wiid, activityId);
    }

    /**
     * Groups the doing tasks by activity name into a JSON array of entries shaped {activityName,
     * users:[{userId, realName, account}]}. With no doing tasks it returns an array holding one
     * end-label entry when the instance is in the history table, and an empty array otherwise.
     */
    @Override
    public JSONArray getCurrentActivityAndTodoUsers(String wiid) {
        JSONArray array = new JSONArray();
        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiid(wiid);
        if (CollectionUtil.isNullOrWhiteSpace(list)) {
            JSONObject actItem = new JSONObject();
            if (workflowInstanceService.getHistoryModelByWorkflowInstanceId(wiid) != null) {
                // The fixed label keeps its leading space; clients comparing on it must do the
                // same.
                actItem.put("activityName", " 结束");
                array.add(actItem);
            }
            return array;
        }

        // Maps activity name to a map of userId to "realName※account"; packing both values into
        // one string lets one map per activity carry them until they are split apart below.
        Map<String, Map<String, String>> dic = new HashMap<>();
        for (TaskInstance t : list) {
            String activityName = t.getActivityName();
            String userId = t.getUserId();
            String account = t.getUserName();
            // Example: realName Amy and account amy01 are stored as "Amy※amy01" and later split
            // into ["Amy", "amy01"].
            String realName = t.getRealName() + "※" + account;

            if (!dic.containsKey(activityName)) {
                Map<String, String> userMap = new HashMap<String, String>();
                userMap.put(userId, realName);
                dic.put(activityName, userMap);
            } else {
                // A user holding several doing tasks in one activity is listed once, with the
                // values from the first task seen.
                if (!dic.get(activityName).containsKey(userId)) {
                    dic.get(activityName).put(userId, realName);
                }
            }
        }

        // Both maps are HashMaps, so the order of activities and of users in the output array is
        // not defined.
        for (String activityName : dic.keySet()) {
            JSONObject actItem = new JSONObject();
            actItem.put("activityName", activityName);
            JSONArray users = new JSONArray();
            Map<String, String> userMap = dic.get(activityName);
            for (String userId : userMap.keySet()) {
                JSONObject u = new JSONObject();
                u.put("userId", userId);
                String[] arr = userMap.get(userId).split("※");
                String realName = arr[0];
                String account = arr[1];
                u.put("realName", realName);
                u.put("account", account);
                users.add(u);
            }
            actItem.put("users", users);
            array.add(actItem);
        }
        return array;
    }


    @Override
    public ProcessInstance getProcessInstanceByWorkflowInstanceId(String wiid) {

        // Looks in the running table first and falls back to the history table, so finished
        // instances are found too; null when neither has the id.
        ProcessInstance instance = workflowInstanceService.getModelByWorkflowInstanceId(wiid);
        if (instance == null) {
            instance = workflowInstanceService.getHistoryModelByWorkflowInstanceId(wiid);
        }
        return instance;
    }

    /**
     * Tells whether the main instance of a subprocess task has an open reject-to-main task. It
     * loads the sub task from the running or history table, reads the main instance id from the
     * sub instance, gathers the main instance's tasks created by the RejectDirectMainWorkflow and
     * RejectMainWorkflow commands, and returns true on the first one that is still open.
     */
    public boolean isExistSubProceInstRejecting(String subTaskId) {
        TaskInstance t = taskInstanceService.getModel(subTaskId);
        if (t == null) {
            t = taskInstanceService.getHiModelByTaskId(subTaskId);
        }

        ProcessInstance subInstance = this.getProcessInstanceByWorkflowInstanceId(t.getWorkflowInstanceId());

        String mainWiid = subInstance.getMainWorkflowInstanceId();
        String mainAiid = subInstance.getMainActivityInstanceId();

        List<TaskInstance> listSubTaskAll = new ArrayList<>();
        List<TaskInstance> listRejectDirectMainTask = taskInstanceService.getListByTaskCreateType(Command.RejectDirectMainWorkflow.toString(), mainWiid);
        List<TaskInstance> listRejectMainTask = taskInstanceService.getListByTaskCreateType(Command.RejectMainWorkflow.toString(), mainWiid);
        listSubTaskAll.addAll(listRejectDirectMainTask);
        listSubTaskAll.addAll(listRejectMainTask);

        boolean isExist = false;
        if (CollectionUtil.isNotNullOrWhiteSpace(listSubTaskAll)) {
            for (TaskInstance task : listSubTaskAll) {
                // Open here means the task has no completedType yet and is still valid.
                if (StringUtil.isEmpty(task.getCompletedType()) && task.getIsValid()) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Running activity instance first, history second; null when neither has the id.
     */
    public ActivityInstance getActivityInstanceForRunOrHi(String aiid) {
        ActivityInstance instance = activityInstanceService.getModelByActivityInstanceId(aiid);
        if (instance == null) {
            instance = activityInstanceService.getHiModelByActivityInstanceId(aiid);
        }
        return instance;
    }

    /**
     * Returns 0 when the instance is in neither table, otherwise the stored state value.
     */
    public int getWorkflowInstanceState(String wiid) {
        ProcessInstance wInstance = getProcessInstanceByWorkflowInstanceId(wiid);
        return wInstance == null ? 0 : wInstance.getWorkflowInstanceState();
    }


    public List<ProcessInstance> getListProcessInstanceByAppIdBusinessKey(String tenantId, String appId, String businessKey) {
        return workflowInstanceService.getListProcessInstanceByAppIdBusinessKey(tenantId, appId, businessKey);
    }

    public List<ProcessInstance> getHiListProcessInstanceByAppIdBusinessKey(String tenantId, String appId, String businessKey) {
        return workflowInstanceService.getHiListProcessInstanceByAppIdBusinessKey(tenantId, appId, businessKey);
    }

    /**
     * Users currently assigned to the activity instance, as returned by the service.
     */
    public List<IUser> getActivityInstanceCurrentUserList(String activityInstanceId) {
        return activityInstanceService.getActivityInstanceCurrentUserList(activityInstanceId);
    }

    /**
     * The user comes from loginUserId plus loginOrgId when an id is given, otherwise from the
     * current web user; a missing user is only logged and the context is still built with null.
     */
    public WorkflowContext getWorkflowContextOnNoInstance(String appId, String loginUserId, String loginOrgId, String defaultTitle, String wiid) {
        IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserId) ? OrganizationHelper.getLoginUserByUserId(loginUserId, loginOrgId) : WfWebHelper.getCurrentUser();
        if (currentUser == null) {
            LogUtil.writeLog("找不到当前登录人", this.getClass());
        }
        return WorkflowHelper.getWorkflowContextOnNoInstance(currentUser, appId, defaultTitle, wiid);
    }

    @Override
    public WorkflowContext getWorkflowContextOnTodo(String taskId, String loginUserId, String loginOrgId) {
        IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserId) ? OrganizationHelper.getLoginUserByUserId(loginUserId, loginOrgId) : WfWebHelper.getCurrentUser();
        return WorkflowHelper.getWorkflowContextOnTodo(currentUser, taskId);
    }

    /**
     * Same user resolution, then a read-only context for the instance id.
     */
    public WorkflowContext getWorkflowContextOnView(String wiid, String loginUserId, String loginOrgId) {
        IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserId) ? OrganizationHelper.getLoginUserByUserId(loginUserId, loginOrgId) : WfWebHelper.getCurrentUser();
        return WorkflowHelper.getWorkflowContextOnView(currentUser, wiid);
    }

    /**
     * String-based start. It builds a no-instance context, finds the Start activity of the current
     * definition version, attaches form data and variables, filters the transitions that may leave
     * Start, turns toUserIds into an activity-code to user-string map according to Start's split
     * type, and delegates to the map overload with empty main-instance links.
     */
    @Transactional
    public ActionResult startWorkflow(String appId,
                                      String wiid,
                                      String businessKey,
                                      String title,
                                      String sheetId,
                                      String opinion,
                                      String loginUserId,
                                      String loginOrgId,
                                      String toUserIds,
                                      String processVariablesJson,
                                      StringBuilder message,
                                      String jsonFormData,
                                      List<IUser> circulatedUserList,
                                      String urgency,
                                      String importance) {

        // wiid must not be null, since toString is called on it.
        WorkflowContext context = this.getWorkflowContextOnNoInstance(appId, loginUserId, loginOrgId, title, wiid.toString());

        WorkflowInfo workflowInfo = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(context.getCurrentUser().getTenantId(), appId);
        ActivityInfo startActivity = null;
        for (ActivityInfo a : workflowInfo.getActivityList()) {
            if (ActivityType.Start.toString().equals(a.getActivityType())) {
                startActivity = a;
                break;
            }
        }

        // Form JSON is parsed only when the context has no business object data yet, so data the
        // context builder already loaded is kept.
        if (StringUtil.isNotEmpty(jsonFormData) && CollectionUtil.isNullOrWhiteSpace(context.getBusObjectData())) {
            List<BusObjectData> list = BusObjectDataUtil.convertJsonToBusObjectDatas(jsonFormData);
            if (CollectionUtil.isNotNullOrWhiteSpace(list))
                context.setBusObjectData(list);
        }
        context.setProcessVariablesJson(processVariablesJson);
        // The filter runs after form data and variables are on the context, because it receives
        // that context.
        List<TransitionInfo> listTrans = WorkflowHelper.filterExecutableTransitionInfo(context, startActivity);

        Map<String, String> toActivityList = null;
        // With no toUserIds the map stays null, and sendExcuteWorkflow later chooses the next
        // activities and actors itself.
        if (!StringUtil.isNullOrWhiteSpace(toUserIds)) {

            if (listTrans.isEmpty()) {
                message.append(startActivity.getActivityName() + "，未找到满足的下行分支");
                return new ActionResult(false, message.toString());
            }

            if (listTrans != null && listTrans.size() > 0) {
                // Example: if transitions to A and B both pass, XOR maps only A to toUserIds, OR
                // maps A and B, and AND maps every outgoing transition of Start whether or not it
                // passed; any other split type leaves the map null.
                if (SplitTypeEnum.SplitXOR.toString().equals(startActivity.getSplitType())) {
                    //XOR:取下行第一个满足条件的分支
                    toActivityList = new HashMap<>();
                    toActivityList.put(listTrans.get(0).getNextActivityCode(), toUserIds);
                } else if (SplitTypeEnum.SplitOR.toString().equals(startActivity.getSplitType())) {
                    //OR:指派给所有满足条件的下一环节
                    toActivityList = new HashMap<>();
                    for (TransitionInfo info : listTrans) {
                        toActivityList.put(info.getNextActivityCode(), toUserIds);
                    }
                } else if (SplitTypeEnum.SplitAnd.toString().equals(startActivity.getSplitType())) {
                    //AND:指派给所有分支
                    toActivityList = new HashMap<>();
                    for (TransitionInfo info : startActivity.getListNextTransition()) {
                        toActivityList.put(info.getNextActivityCode(), toUserIds);
                    }
                }
            }
        }

        String mainWiid = "";
        String mainAiid = "";
        String mainActivityCode = "";

        return this.startWorkflow(appId, wiid, businessKey, title, sheetId, opinion, loginUserId, loginOrgId, toActivityList, processVariablesJson, message, jsonFormData, circulatedUserList, urgency, importance, mainWiid, mainAiid, mainActivityCode);
    }

    /**
     * List-based start for a given tenant: same steps as the string overload but with IUser lists,
     * ending in startWorkflowByListUser with no forced actor list.
     */
    @Transactional
    public ActionResult startWorkflow(String tenantId,
                                      String appId,
                                      String wiid,
                                      String businessKey,
                                      String title,
                                      String sheetId,
                                      String opinion,
                                      String loginUserId,
                                      String loginOrgId,
                                      List<IUser> toListUser,
                                      String processVariablesJson,
                                      StringBuilder message,
                                      String jsonFormData,
                                      List<IUser> circulatedUserList,
                                      String urgency,
                                      String importance) {

        WorkflowInfo workflowInfo = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId);
        ActivityInfo startActivity = null;
        for (ActivityInfo a : workflowInfo.getActivityList()) {
            if (ActivityType.Start.toString().equals(a.getActivityType())) {
                startActivity = a;
                break;
            }
        }

        // Starts as an empty map, so without users an empty map goes on; sendExcuteWorkflow treats
        // empty the same as null.
        Map<String, List<IUser>> toActivityList = new HashMap<>();

        WorkflowContext context = this.getWorkflowContextOnNoInstance(appId, loginUserId, loginOrgId, title, wiid.toString());

        if (StringUtil.isNotEmpty(jsonFormData) && CollectionUtil.isNullOrWhiteSpace(context.getBusObjectData())) {
            List<BusObjectData> list = BusObjectDataUtil.convertJsonToBusObjectDatas(jsonFormData);
            if (CollectionUtil.isNotNullOrWhiteSpace(list))
                context.setBusObjectData(list);
        }

        context.setProcessVariablesJson(processVariablesJson);
        List<TransitionInfo> listTrans = WorkflowHelper.filterExecutableTransitionInfo(context, startActivity);
        // The no-branch failure is reported only when users were supplied; without users an empty
        // transition list passes through to the engine path.
        if (toListUser != null && toListUser.size() > 0) {
            if (listTrans.isEmpty()) {
                message.append(startActivity.getActivityName() + "，未找到满足迁移条件的下行分支");
                return new ActionResult(false, message.toString());
            }
        }

        if (toListUser != null && toListUser.size() > 0 && listTrans != null && listTrans.size() > 0) {
            toActivityList = new HashMap<>();
            // Same split rule as the string overload: XOR takes the first passing branch, OR every
            // passing branch, AND every outgoing transition of Start.
            if (SplitTypeEnum.SplitXOR.toString().equals(startActivity.getSplitType())) {
                //XOR:取下行第一个满足条件的分支
                toActivityList.put(listTrans.get(0).getNextActivityCode(), toListUser);
            } else if (SplitTypeEnum.SplitOR.toString().equals(startActivity.getSplitType())) {
                //OR:指派给所有满足条件的下一环节
                for (TransitionInfo info : listTrans) {
                    toActivityList.put(info.getNextActivityCode(), toListUser);
                }
            } else if (SplitTypeEnum.SplitAnd.toString().equals(startActivity.getSplitType())) {
                //AND:指派给所有分支
                for (TransitionInfo info : startActivity.getListNextTransition()) {
                    toActivityList.put(info.getNextActivityCode(), toListUser);
                }
            }
        }
        String mainWiid = "";
        String mainAiid = "";
        String mainActivityCode = "";

        return this.startWorkflowByListUser(appId, wiid, businessKey, title, sheetId, opinion, loginUserId, loginOrgId, null, toActivityList, processVariablesJson, message, jsonFormData, circulatedUserList, urgency, importance, mainWiid, mainAiid, mainActivityCode);
    }

    private static final Object lockStart1 = new Object();

    /**
     * Map-based start: confirms the login user exists, then calls sendWorkflow with the
     * no-instance action, no task id, no forced actors and no subprocess parameters, passing the
     * main-instance links through.
     */
    @Transactional
    public ActionResult startWorkflow(String appId,
                                      String wiid,
                                      String businessKey,
                                      String title,
                                      String sheetId,
                                      String opinion,
                                      String loginUserId,
                                      String loginOrgId,
                                      Map<String, String> toActivityList,
                                      String processVariablesJson,
                                      StringBuilder message,
                                      String jsonFormData,
                                      List<IUser> circulatedUserList,
                                      String urgency,
                                      String importance,
                                      String mainWiid,
                                      String mainAiid,
                                      String mainActivityCode
    ) {
        IUser fromUser = wfUserService.getUserById(loginUserId);
        // An unknown login user ends the start with a failed result before any context is built.
        if (fromUser == null) {
            message.append(StringUtil.format("数据库中不存在fromUserNameOrId的用户ID或账号：{0}", loginUserId));
            return new ActionResult(false, message.toString());
        } else {
            return sendWorkflow(appId,
                    WorkflowformAction.NoInstance.toString(),
                    null,
                    wiid,
                    loginUserId,
                    loginOrgId,
                    toActivityList,
                    null,
                    opinion,
                    businessKey,
                    title,
                    sheetId,
                    mainWiid,
                    mainAiid,
                    mainActivityCode,
                    processVariablesJson,
                    message,
                    jsonFormData,
                    circulatedUserList,
                    null,
                    urgency,
                    importance);
        }
    }

    /**
     * Sends a new instance with users already resolved; unlike the string map overload, it does
     * not check that the login user exists before delegating.
     */
    @Transactional
    public ActionResult startWorkflowByListUser(String appId,
                                                String wiid,
                                                String businessKey,
                                                String title,
                                                String sheetId,
                                                String opinion,
                                                String loginUserId,
                                                String loginOrgId,
                                                List<IUser> forceNextActorUserList,
                                                Map<String, List<IUser>> toActivityList,
                                                String processVariablesJson,
                                                StringBuilder message,
                                                String jsonFormData,
                                                List<IUser> circulatedUserList,
                                                String urgency,
                                                String importance,
                                                String mainWiid,
                                                String mainAiid,
                                                String mainActivityCode
    ) {

        return sendExcuteWorkflow(appId,
                WorkflowformAction.NoInstance.toString(),
                null,
                wiid,
                loginUserId,
                loginOrgId,
                toActivityList,
                forceNextActorUserList,
                opinion,
                businessKey,
                title,
                sheetId,
                mainWiid,
                mainAiid,
                mainActivityCode,
                message,
                processVariablesJson,
                jsonFormData,
                circulatedUserList,
                urgency,
                importance);
    }

    /**
     * Subprocess start with string user lists; the main-instance links are moved to the trailing
     * parameters of the map-based startWorkflow.
     */
    @Transactional
    public ActionResult startSubWorkflowByDicStr(String appId,
                                                 String wiid,
                                                 String mainWiid,
                                                 String mainAiid,
                                                 String mainActivityCode,
                                                 String businessKey,
                                                 String title,
                                                 String sheetId,
                                                 String opinion,
                                                 String loginUserId,
                                                 String loginOrgId,
                                                 Map<String, String> toActivityList,
                                                 String processVariablesJson,
                                                 StringBuilder message,
                                                 String jsonFormData,
                                                 List<IUser> circulatedUserList,
                                                 String urgency,
                                                 String importance
    ) {
        return startWorkflow(appId, wiid, businessKey, title, sheetId, opinion, loginUserId, loginOrgId, toActivityList, processVariablesJson, message, jsonFormData, circulatedUserList, urgency, importance, mainWiid, mainAiid, mainActivityCode);
    }

    /**
     * Subprocess start with resolved user lists, delegating to startWorkflowByListUser with the
     * main-instance links last.
     */
    @Transactional
    public ActionResult startSubWorkflow(String appId,
                                         String wiid,
                                         String mainWiid,
                                         String mainAiid,
                                         String mainActivityCode,
                                         String businessKey,
                                         String title,
                                         String sheetId,
                                         String opinion,
                                         String loginUserId,
                                         String loginOrgId,
                                         List<IUser> forceNextActorUserList,
                                         Map<String, List<IUser>> toActivityList,
                                         String processVariablesJson,
                                         StringBuilder message,
                                         String jsonFormData,
                                         List<IUser> circulatedUserList,
                                         String urgency,
                                         String importance
    ) {
        return startWorkflowByListUser(appId,
                wiid,
                businessKey,
                title,
                sheetId,
                opinion,
                loginUserId,
                loginOrgId,
                forceNextActorUserList,
                toActivityList,
                processVariablesJson,
                message, jsonFormData,
                circulatedUserList,
                urgency, importance,
                mainWiid,
                mainAiid,
                mainActivityCode
        );
    }

    private static final Object lockSendA = new Object();

    /**
     * Resolves each activity's user string into IUser objects and hands the result to
     * sendExcuteWorkflow. A string with a colon is read as userId:orgId pairs, each looked up by
     * id and org and then by account and org in the login user's tenant; other strings go to a
     * user-id list lookup and then an account list lookup. Any user that cannot be found throws a
     * RuntimeException after appending to message.
     */
    @Transactional
    private ActionResult sendWorkflow(String appId,
                                      String formAction,
                                      String taskID,
                                      String wiid,
                                      String loginUserId,
                                      String loginOrgId,
                                      Map<String, String> toActivityList,
                                      List<IUser> forceNextActorUserList,
                                      String opinion,
                                      String businessKey,
                                      String title,
                                      String sheetId,
                                      String mainWiid,
                                      String mainAiid,
                                      String mainActivityCode,
                                      String processVariablesJson,
                                      StringBuilder message,
                                      String jsonFormData,
                                      List<IUser> circulatedUserList,
                                      String startSubWorkflowParams,
                                      String urgency,
                                      String importance
    ) {


        // Filled at most once per call, from the login user, the first time an account lookup
        // needs a tenant.
        String tenantId = "";
        Map<String, List<IUser>> activityUserList = null;

        if (toActivityList != null && toActivityList.size() > 0) {
            activityUserList = new HashMap<>();

            for (String activityCode : toActivityList.keySet()) {
                String toUserIds = toActivityList.get(activityCode);

                if (StringUtil.isNotEmpty(toUserIds)) {
                    List<IUser> toUsers = new ArrayList<>();

                    // Example: "u1:o1,u2:o2" is split on commas into u1:o1 and u2:o2, each split
                    // on the colon into user and org. One colon anywhere makes the whole string
                    // use this pair format.
                    if (toUserIds.indexOf(":") > -1) {
                        String[] arrUser = toUserIds.split(",");
                        for (String userStr : arrUser) {
                            String[] uitemArr = userStr.split(":");
                            String userId = uitemArr[0];
                            String orgId = uitemArr[1];
                            IUser user = wfUserService.getUserByIdOrgId(userId, orgId);
                            if (user == null) {
                                tenantId = StringUtil.isNotEmpty(tenantId) ? tenantId : OrganizationHelper.getIUserByUserId(loginUserId).getTenantId();
                                user = wfUserService.getUserByAccountOrgId(tenantId, userId, orgId);
                            }
                            if (user == null) {
                                message.append(StringUtil.format("数据库中不存在用户user：{0}", userId));
                                // Throws instead of returning a failed result, so the error leaves
                                // the calling method as an exception.
                                throw new RuntimeException(message.toString());
                            } else {
                                toUsers.add(user);
                            }
                        }
                    } else {
                        toUsers = wfUserService.getUserListByUserIds(toUserIds);
                    }

                    // The id lookup found nobody, so the same string is tried as a list of
                    // accounts in the login user's tenant.
                    if (CollectionUtil.isNullOrWhiteSpace(toUsers)) {
                        tenantId = StringUtil.isNotEmpty(tenantId) ? tenantId : OrganizationHelper.getIUserByUserId(loginUserId).getTenantId();
                        toUsers = wfUserService.getUserListByAccounts(tenantId, toUserIds);
                    }

                    if (toUsers != null && toUsers.size() > 0) {
                        activityUserList.put(activityCode, toUsers);
                    } else {
                        message.append(StringUtil.format("数据库中不存在用户toUsers：{0}", toUserIds));
                        throw new RuntimeException(message.toString());
                    }
                } else {
                    // An empty user string maps the activity to null, so sendExcuteWorkflow falls
                    // back to the End rule or the activity's configured actors.
                    activityUserList.put(activityCode, null);
                }
            }
        }

        return sendExcuteWorkflow(appId, formAction, taskID, wiid, loginUserId, loginOrgId, activityUserList, forceNextActorUserList, opinion, businessKey, title, sheetId, mainWiid, mainAiid, mainActivityCode, message, processVariablesJson, jsonFormData, circulatedUserList, startSubWorkflowParams, urgency, importance);
    }

    private static final Object lockSend = new Object();

    /**
     * Overload without circulation users, urgency and importance: passes null for circulation and
     * empty strings for urgency and importance.
     */
    private ActionResult sendExcuteWorkflow(
            String appId,
            final String workflowFormAction,
            final String taskID,
            final String wiid,
            final String loginUserId,
            final String loginOrgId,
            final Map<String, List<IUser>> toActivityList,
            final List<IUser> forceNextActorUserList,
            final String opinion,
            final String businessKey,
            final String title,
            final String sheetId,
            final String mainWiid,
            final String mainAiid,
            final String mainActivityCode,
            final String processVariablesJson,
            final String jsonFormData,
            final String startSubWorkflowParams,
            final StringBuilder message

    ) {
        return sendExcuteWorkflow(appId, workflowFormAction, taskID, wiid, loginUserId, loginOrgId, toActivityList, forceNextActorUserList, opinion, businessKey, title, sheetId, mainWiid, mainAiid, mainActivityCode, message, processVariablesJson, jsonFormData, null, startSubWorkflowParams, "", "");
    }

    /**
     * Overload without subprocess parameters: passes an empty startSubWorkflowParams.
     */
    private ActionResult sendExcuteWorkflow(
            String appId,
            final String workflowFormAction,
            final String taskID,
            final String wiid,
            final String loginUserId,
            final String loginOrgId,
            final Map<String, List<IUser>> toActivityList,
            final List<IUser> forceNextActorUserList,
            final String opinion,
            final String businessKey,
            final String title,
            final String sheetId,
            final String mainWiid,
            final String mainAiid,
            final String mainActivityCode,
            final StringBuilder message,
            final String processVariablesJson,
            final String jsonFormData,
            final List<IUser> circulatedUserList,
            String urgency,
            String importance

    ) {
        return sendExcuteWorkflow(appId, workflowFormAction, taskID, wiid, loginUserId, loginOrgId, toActivityList, forceNextActorUserList, opinion, businessKey, title, sheetId, mainWiid, mainAiid, mainActivityCode, message, processVariablesJson, jsonFormData, circulatedUserList, "", urgency, importance);
    }

    private ActionResult sendExcuteWorkflow(
            String appId,
            final String workflowFormAction,
            final String taskID,
            final String wiid,
            final String loginUserId,
            final String loginOrgId,
            final Map<String, List<IUser>> toActivityList,
            final List<IUser> forceNextActorUserList,
            final String opinion,
            String businessKey,
            final String title,
            String sheetId,
            final String mainWiid,
            final String mainAiid,
            final String mainActivityCode,
            final StringBuilder message,
            final String processVariablesJson,
            final String jsonFormData,
            final List<IUser> circulatedUserList,
            String startSubWorkflowParams,
            String urgency,
            String importance
    ) {

        // The lock object is static, so all sends through this class in one JVM run one at a time,
        // whatever instance they touch.
        synchronized (lockSend) {
            List<ChoiceActivity> listChoiceActivity = new ArrayList<>();

            try {
                final WorkflowContext CurrrentWorkflowContext;

                if (WorkflowformAction.NoInstance.toString().equals(workflowFormAction)) {

                    CurrrentWorkflowContext = this.getWorkflowContextOnNoInstance(appId,
                            loginUserId,
                            loginOrgId,
                            title,
                            wiid.toString());

                    CurrrentWorkflowContext.setProcessVariablesJson(processVariablesJson);
                    CurrrentWorkflowContext.setStartSubWorkflowParams(startSubWorkflowParams);
                    CurrrentWorkflowContext.getCurrentProcessInstance().setUrgency(urgency);
                    CurrrentWorkflowContext.getCurrentProcessInstance().setImportance(importance);

                    // A sheet number is generated per app only when the caller supplied none.
                    if (StringUtil.isEmpty(sheetId)) {
                        sheetId = SheetNumberGenerator.getSheetId(appId);
                    }
                    CurrrentWorkflowContext.getCurrentProcessInstance().setSheetId(sheetId);
                    // Main-instance links are written even when empty, which is how top-level
                    // starts pass them.
                    CurrrentWorkflowContext.getCurrentProcessInstance().setMainWorkflowInstanceId(mainWiid);
                    CurrrentWorkflowContext.getCurrentProcessInstance().setMainActivityInstanceId(mainAiid);
                    CurrrentWorkflowContext.getCurrentProcessInstance().setMainActivityCode(mainActivityCode);

                } else {
                    TaskInstance task = taskInstanceService.getModelByTaskId(taskID);
                    // A task whose completedType is SubWorkflow gets the Readed state on the
                    // loaded object before the availability check sees it; no update call here
                    // writes it back.
                    if (task != null
                            && StringUtil.isNotEmpty(task.getCompletedType())
                            && task.getCompletedType().equalsIgnoreCase(ActivityType.SubWorkflow.toString())) {
                        task.setTaskState(TaskState.Readed.getValue());
                    }

                    // The check receives the task even when the lookup returned null and appends
                    // its reason to message on failure.
                    if (!AvailabilityCheckRule.processRuningTaskAvailabilityCheck(task, message)) {
                        return new ActionResult(false, message.toString());
                    }

                    CurrrentWorkflowContext = this.getWorkflowContextOnTodo(taskID, loginUserId, loginOrgId);
                    CurrrentWorkflowContext.setProcessVariablesJson(processVariablesJson);
                    CurrrentWorkflowContext.setStartSubWorkflowParams(startSubWorkflowParams);

                }

                // Suspended instances cannot be sent on; the exception carries a fixed message.
                if (CurrrentWorkflowContext.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Suspend.getIntValue())
                    throw new RuntimeException(" 流程已被挂起，不可审批，请先解除挂起。");

                if (StringUtil.isNotEmpty(jsonFormData) && CollectionUtil.isNullOrWhiteSpace(CurrrentWorkflowContext.getBusObjectData())) {
                    List<BusObjectData> list = BusObjectDataUtil.convertJsonToBusObjectDatas(jsonFormData);
                    if (CollectionUtil.isNotNullOrWhiteSpace(list))
                        CurrrentWorkflowContext.setBusObjectData(list);
                }

                // The command is ApprovalDirectBack when the context flags a direct-back approval,
                // otherwise Approval; targets below reuse it unless they need Activation or
                // SubWorkflow.
                Command command = Command.Approval;
                boolean isApprovalDirectBack = CurrrentWorkflowContext.getIsApprovalDirectBack();
                if (isApprovalDirectBack) {
                    command = Command.ApprovalDirectBack;
                }
                ChoiceActivity choiceActivity = new ChoiceActivity();
                // Activities come from the definition named by the context's workflow id, so
                // target matching uses that definition.
                final List<ActivityInfo> listActivity = WorkflowInfoFactory.getWorkflowInfo(CurrrentWorkflowContext.getCurrentWorkflowId().toString()).getActivityList();

                if (toActivityList != null && !toActivityList.isEmpty()) {
                    // Each key is matched first by activity code and, failing that, by activity
                    // name; a key that matches neither throws.
                    for (String activityCodeOrName : toActivityList.keySet()) {
                        ActivityInfo nextActivtiy = null;

                        for (ActivityInfo a : listActivity) {
                            if (activityCodeOrName.equals(a.getActivityCode())) {
                                nextActivtiy = a;
                                break;
                            }
                        }
                        if (nextActivtiy == null) {
                            for (ActivityInfo a : listActivity) {
                                if (activityCodeOrName.equals(a.getActivityName())) {
                                    nextActivtiy = a;
                                    break;
                                }
                            }
                        }

                        if (nextActivtiy == null) {
                            throw new RuntimeException("执行下一环节时找不到节点：" + activityCodeOrName);
                        }

                        List<IUser> toUserList = null;
                        // Target users: a supplied list is de-duplicated by userId; with none, an
                        // End target gets the current user, and any other target gets the actors
                        // configured on the activity, also de-duplicated, or an empty list when it
                        // has none.
                        if (CollectionUtil.isNotNullOrWhiteSpace(toActivityList.get(activityCodeOrName))) {
                            toUserList = toActivityList.get(activityCodeOrName);
                            toUserList = WorkflowHelper.filterDuplicateByUserId(toUserList);
                        } else if (nextActivtiy.getActivityType().equals(ActivityType.End.toString())) {
                            toUserList = new ArrayList<>();
                            toUserList.add(CurrrentWorkflowContext.getCurrentUser());
                        } else {
                            List<IActor> actorList = WorkflowHelper.getActor(CurrrentWorkflowContext, nextActivtiy);
                            if (actorList != null) {
                                toUserList = getListIUserResultByActor(CurrrentWorkflowContext, actorList);
                                toUserList = WorkflowHelper.filterDuplicateByUserId(toUserList);
                            } else
                                toUserList = new ArrayList<IUser>();
                        }

                        choiceActivity = new ChoiceActivity();
                        choiceActivity.setActivity(nextActivtiy);
                        // When the current activity is End, as in sendActiveEndActivityToActivity,
                        // every target gets Activation; a SubWorkflow activity gets SubWorkflow;
                        // all others get the approval command chosen above.
                        if (CurrrentWorkflowContext.getCurrentActivity().getActivityType().equalsIgnoreCase(ActivityType.End.toString())) {
                            choiceActivity.setCommand(Command.Activation);
                        } else if (ActivityType.SubWorkflow.toString().equals(nextActivtiy.getActivityType())) {
                            choiceActivity.setCommand(Command.SubWorkflow);
                        } else {
                            choiceActivity.setCommand(command);
                        }
                        choiceActivity.setListUser(toUserList);
                        listChoiceActivity.add(choiceActivity);
                    }
                } else {
                    // With no explicit targets, WorkflowHelper picks the next activities and their
                    // actors, honouring the forced actor list; null means no branch condition was
                    // met.
                    listChoiceActivity = WorkflowHelper.getNextChoiceActivityList(CurrrentWorkflowContext, forceNextActorUserList, command);
                    if (listChoiceActivity == null) {
                        message.append("找不到可满足条件的分支,请检查是否缺少必要的条件参数");
                        return new ActionResult(false, message.toString());
                    }
                }


                // A new engine per send; it holds no state shared between calls in this class.
                final WorkflowEngineRunner engine = new WorkflowEngineRunner();

                final Choice choice = new Choice();
                choice.setCommand(command);
                //设置传阅参数
                choice.setCirculatedUserList(circulatedUserList);

                // The choice carries the command, the circulation users and every target built
                // above.
                choice.setListChoiceActivity(listChoiceActivity);

                CurrrentWorkflowContext.getCurrentTaskInstance().setOpinion(opinion);
                // Business key and form title are set only when the instance is being created.
                if (WorkflowformAction.NoInstance.toString().equals(workflowFormAction)) {
                    CurrrentWorkflowContext.getCurrentProcessInstance().setBusinessKey(businessKey);
                    CurrrentWorkflowContext.setFormTitle(title);
                }


                // A non-empty title is written only when sending from the Start activity; it
                // updates both the context and the stored instance's title, urgency and
                // importance.
                if (StringUtil.isNotEmpty(title) && ActivityType.Start.toString().equals(CurrrentWorkflowContext.getCurrentActivity().getActivityType())) {
                    CurrrentWorkflowContext.getCurrentProcessInstance().setWorkflowTitle(title);
                    WorkflowHelper.updateProcessInstanceUrgencyTitle(title, urgency, importance, wiid);
                }

                // Online form data is saved before the engine runs, except when the instance has
                // the simtest data status, and only for online forms with form JSON given.
                if (CurrrentWorkflowContext.getCurrentProcessInstance().getDataStatus() != DataStatus.simtest.getValue()) {
                    if (FormTypeEnum.OnlineForm.toString().equals(CurrrentWorkflowContext.getCurrentWorkflowInfo().getProcessFormRunned().getFormType())
                            && !StringUtil.isNullOrWhiteSpace(jsonFormData)) {
                        ISmartFormApiService api = smartFormApiService;
                        // For an existing instance with no business key passed in, the instance's
                        // own key is used for the form save.
                        if (!CurrrentWorkflowContext.getFormAction().toString().equals(WorkflowformAction.NoInstance.toString())
                                && StringUtil.isEmpty(businessKey)) {
                            businessKey = CurrrentWorkflowContext.getCurrentProcessInstance().getBusinessKey();
                        }
                        // The data is saved with the Running state value; any failure is logged
                        // and rethrown as a RuntimeException.
                        try {
                            api.saveListBusObjectData(CurrrentWorkflowContext.getBusObjectData(),
                                    CurrrentWorkflowContext.getCurrentWorkflowInstinceId(),
                                    businessKey,
                                    CurrrentWorkflowContext.getCurrentProcessInstance().getFormId(),
                                    String.valueOf(WorkflowInstanceState.Running.getIntValue()),
                                    CurrrentWorkflowContext.getCurrentProcessInstance().getTenantId());
                        } catch (Exception e) {
                            LogUtil.writeLog("保存在线表单数据异常:" + e.toString(), this.getClass());
                            e.printStackTrace();
                            throw new RuntimeException("保存在线表单数据异常:" + e.toString());
                        }
                    }
                }

                // A failed engine result is returned as is, skipping variable persistence and
                // result building.
                ActionResult excuteResult = engine.excute(choice, CurrrentWorkflowContext);
                if (!excuteResult.getSuccess()) {
                    return excuteResult;
                }

                // Variables are persisted after the engine succeeds, on a separate thread.
                asyncSaveProcessVariables(processVariablesJson,
                        CurrrentWorkflowContext.getCurrentWorkflowInstinceId(),
                        CurrrentWorkflowContext.getCurrentSheetId(),
                        CurrrentWorkflowContext.getCurrentUser().getTenantId());

                String theWiid = CurrrentWorkflowContext.getCurrentWorkflowInstinceId();
                String currentActivityNames = "";
                JSONArray currentActivityArr = new JSONArray();
                // When the only target is the End activity the end label is reported; otherwise
                // the names of doing activities are read back from the task store.
                if (listChoiceActivity.size() == 1 && listChoiceActivity.get(0).getActivity().getActivityType().equals(ActivityType.End.toString())) {
                    message.append("流程结束");
                    currentActivityNames = "结束";
                } else {
                    currentActivityNames = taskInstanceService.getDoingActivityNamesByWiid(theWiid);
                }

                if (StringUtil.isNotEmpty(currentActivityNames)) {

                    // The comma-separated names are mapped to codes by the first case-insensitive
                    // name match in the definition; empty names and names not found are dropped.
                    // Example: "A,B" becomes [{activityName:"A", activityCode:codeA},
                    // {activityName:"B", activityCode:codeB}].
                    String[] arrNames = currentActivityNames.split(",");
                    List<ActivityInfo> listActivityInfo = CurrrentWorkflowContext.getCurrentWorkflowInfo().getActivityList();
                    for (String actName : arrNames) {
                        for (ActivityInfo activityInfo : listActivityInfo) {
                            if (StringUtil.isEmpty(actName))
                                break;

                            if (!activityInfo.getActivityName().equalsIgnoreCase(actName))
                                continue;

                            JSONObject jObject = new JSONObject();
                            jObject.put("activityName", actName);
                            jObject.put("activityCode", activityInfo.getActivityCode());
                            currentActivityArr.add(jObject);
                            break;
                        }
                    }
                }

                ActionResult result = new ActionResult(true, message.toString());

                int status = this.getWorkflowInstanceState(CurrrentWorkflowContext.getCurrentWorkflowInstinceId());
                JSONObject jObject = new JSONObject();
                // currentActivity holds the array as a JSON string, not as a nested array.
                jObject.put(ActionDataKey.currentActivity.toString(), currentActivityArr.toString());
                jObject.put(ActionDataKey.currentActivityNames.toString(), currentActivityNames);
                jObject.put(ActionDataKey.procInstState.toString(), status);

                result.setData(jObject);

                return result;
            } catch (RuntimeException ex) {
                LogUtil.writeLog(ex, this.getClass());
                throw ex;
            }
        }
    }

    /**
     * Returns at once when the JSON is empty or does not contain the text flow_ anywhere.
     * Otherwise it parses a KeyValue array and calls procVarsPersistence on a new single-thread
     * executor, so the work runs off the calling thread and outside any transaction bound to that
     * thread; errors are only logged.
     */
    public void asyncSaveProcessVariables(String processVariablesJson, String proceInstId, String sheetId, String tenantId) {
        if (StringUtil.isEmpty(processVariablesJson) || processVariablesJson.indexOf("flow_") == -1)
            return;

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(() -> {
            try {
                List<KeyValue> list = JsonHelper.jsonArrToObject(processVariablesJson, KeyValue.class);

                processDefManager.procVarsPersistence(tenantId, list, proceInstId, sheetId);

            } catch (Exception e) {
                LogUtil.writeLog("持久化流程变量实例 异常" + e.toString(), this.getClass());
            }
        });
        // shutdown lets the one submitted task finish and then frees the thread; it does not wait
        // for the task.
        executorService.shutdown();
    }

    /**
     * Creates a subprocess instance without sending it on: delegates with the StartSubWorkflow
     * command and the official data status, carrying the main-instance links, form id and start
     * users.
     */
    @Override
    @Transactional
    public ActionResult saveNewSubWorkflow(String appId, String workflowInstinceId,
                                           String mainWiid, String mainActivityInstanceId,
                                           String mainActivityCode,
                                           boolean isTodoTask,
                                           String businessKey,
                                           String formId,
                                           String loginUserId,
                                           String loginOrgId,
                                           List<IUser> listStartUser,
                                           String workflowTitle,
                                           String sheetId,
                                           String jsonOnlieFormData,
                                           String processVariablesJson,
                                           String urgency,
                                           String importance,
                                           StringBuilder message) {

        return saveNewWorkflowDraftFinally(appId, workflowInstinceId, mainWiid, mainActivityInstanceId, mainActivityCode, Command.StartSubWorkflow, isTodoTask, businessKey, formId, loginUserId, loginOrgId, listStartUser, workflowTitle, sheetId, jsonOnlieFormData, processVariablesJson, DataStatus.official, urgency, importance, message);

    }

    /**
     * Draft save with the Approval command, isTodoTask false (so Draft state), no form id and no
     * start users.
     */
    @Transactional
    public ActionResult saveNewWorkflowDraft(String appId, String workflowInstinceId, String businessKey, String loginUserId, String loginOrgId, String workflowTitle, String sheetId, String jsonOnlieFormData, String processVariablesJson, String urgency, String importance, StringBuilder message) {

        String mainWiid = "";
        String mainAiid = "";
        String mainActivityCode = "";
        return saveNewWorkflowDraftFinally(appId, workflowInstinceId, mainWiid, mainAiid, mainActivityCode,
                Command.Approval,
                false, businessKey, "", loginUserId, loginOrgId, null, workflowTitle, sheetId, jsonOnlieFormData, processVariablesJson, DataStatus.official, urgency, importance, message);
    }

    /**
     * Same draft save, with isTodoTask choosing Running or Draft state.
     */
    @Transactional
    public ActionResult saveNewWorkflowDraft(String appId, String workflowInstinceId, boolean isTodoTask, String businessKey, String loginUserId, String loginOrgId, String workflowTitle, String sheetId, String jsonOnlieFormData, String processVariablesJson, String urgency, String importance, StringBuilder message) {

        String mainWiid = "";
        String mainAiid = "";
        String mainActivityCode = "";
        return saveNewWorkflowDraftFinally(appId, workflowInstinceId, mainWiid, mainAiid, mainActivityCode, Command.Approval, isTodoTask, businessKey, "", loginUserId, loginOrgId, null, workflowTitle, sheetId, jsonOnlieFormData, processVariablesJson, DataStatus.official, urgency, importance, message);
    }

    /**
     * Creates and stores a new instance at its Start activity without sending it on. The context
     * is set up with sheet number, key, state, title, urgency, importance and data status;
     * optional main links and form id are set when given. A Start choice for the start users, or
     * the current user, is saved through engine.saveNewInstance, and variables are then queued for
     * saving.
     */
    @Transactional
    public ActionResult saveNewWorkflowDraftFinally(String appId, String workflowInstinceId,
                                                    String mainWiid,
                                                    String mainActivityInstanceId,
                                                    String mainActivityCode,
                                                    Command command,
                                                    boolean isTodoTask,
                                                    String businessKey,
                                                    String formId,
                                                    String loginUserId,
                                                    String loginOrgId,
                                                    List<IUser> listStartUser,
                                                    String workflowTitle,
                                                    String sheetId,
                                                    String jsonOnlieFormData,
                                                    String processVariablesJson,
                                                    DataStatus dataStatus,
                                                    String urgency,
                                                    String importance,
                                                    StringBuilder message) {
        // Example: isTodoTask true gives Running, false gives Draft; this value also goes into the
        // result data on success and failure.
        WorkflowInstanceState workflowInstanceState = isTodoTask ? WorkflowInstanceState.Running : WorkflowInstanceState.Draft;
        try {
            final WorkflowContext CurrrentWorkflowContext;

            CurrrentWorkflowContext = this.getWorkflowContextOnNoInstance(appId,
                    loginUserId,
                    loginOrgId,
                    workflowTitle,
                    workflowInstinceId.toString());

            // A sheet number is generated only when none was passed in.
            if (StringUtil.isEmpty(sheetId)) {
                sheetId = SheetNumberGenerator.getSheetId(appId);
            }

            CurrrentWorkflowContext.getCurrentProcessInstance().setSheetId(sheetId);
            CurrrentWorkflowContext.getCurrentProcessInstance().setBusinessKey(businessKey);
            CurrrentWorkflowContext.getCurrentProcessInstance().setWorkflowInstanceState(workflowInstanceState.getIntValue());
            CurrrentWorkflowContext.setFormTitle(workflowTitle);
            CurrrentWorkflowContext.getCurrentProcessInstance().setUrgency(urgency);
            CurrrentWorkflowContext.getCurrentProcessInstance().setImportance(importance);

            CurrrentWorkflowContext.getCurrentProcessInstance().setDataStatus(dataStatus.getValue());

            if (StringUtil.isNotEmpty(processVariablesJson)) {
                CurrrentWorkflowContext.setProcessVariablesJson(processVariablesJson);
            }

            // Main-instance fields are set only when non-empty, so otherwise the context's own
            // values remain.
            if (StringUtil.isNotEmpty(mainWiid)) {
                CurrrentWorkflowContext.getCurrentProcessInstance().setMainWorkflowInstanceId(mainWiid);
            }
            if (StringUtil.isNotEmpty(mainActivityInstanceId)) {
                CurrrentWorkflowContext.getCurrentProcessInstance().setMainActivityInstanceId(mainActivityInstanceId);
            }
            if (StringUtil.isNotEmpty(mainActivityCode)) {
                CurrrentWorkflowContext.getCurrentProcessInstance().setMainActivityCode(mainActivityCode);
            }

            //如果子流程在创建前已经给定了表单Id
            if (StringUtil.isNotEmpty(formId)) {
                CurrrentWorkflowContext.getCurrentProcessInstance().setFormId(formId);
            }

            IUser u = CurrrentWorkflowContext.getCurrentUser();

            List<ChoiceActivity> listChoiceActivity = new ArrayList<>();
            List<IUser> listUser = new ArrayList<>();
            listUser.add(u);
            // A non-empty listStartUser replaces the current user entirely instead of being added
            // to it.
            if (CollectionUtil.isNotNullOrWhiteSpace(listStartUser)) {
                listUser = listStartUser;
            }

            ChoiceActivity choiceActivity = new ChoiceActivity();
            choiceActivity.setActivity(CurrrentWorkflowContext.getCurrentActivity());
            choiceActivity.setListUser(listUser);
            choiceActivity.setCommand(command);
            Choice choice = new Choice();
            choice.setCommand(command);
            listChoiceActivity.add(choiceActivity);
            choice.setListChoiceActivity(listChoiceActivity);

            IWorkflowEngineRunner engine = new WorkflowEngineRunner();

            // Form data is saved only for online forms with form JSON; the Draft state value is
            // passed to the save whatever isTodoTask is.
            if (CurrrentWorkflowContext.getCurrentWorkflowInfo().getProcessFormRunned().getFormType().equals(FormTypeEnum.OnlineForm.toString())
                    && !StringUtil.isNullOrWhiteSpace(jsonOnlieFormData)) {

                String busObjectDatas = jsonOnlieFormData;
                List<BusObjectData> list = BusObjectDataUtil.convertJsonToBusObjectDatas(busObjectDatas);
                ISmartFormApiService api = smartFormApiService;

                Boolean success = false;
                try {
                    success = api.saveListBusObjectData(list,
                            CurrrentWorkflowContext.getCurrentWorkflowInstinceId().toString(),
                            businessKey,
                            CurrrentWorkflowContext.getCurrentProcessInstance().getFormId(),
                            String.valueOf(WorkflowInstanceState.Draft.getIntValue()),
                            CurrrentWorkflowContext.getCurrentProcessInstance().getTenantId());
                } catch (Exception e) {
                    success = false;
                    message.append(e.toString());
                    e.printStackTrace();
                }
                // A failed or throwing form save returns a failed result before the instance is
                // created.
                if (!success) {
                    message.append("在线表单数据保存异常");
                    return new ActionResult(false, message.toString());
                }
            }

            engine.saveNewInstance(choice, CurrrentWorkflowContext);

            if (StringUtil.isNotEmpty(processVariablesJson)) {
                String proceInstId = CurrrentWorkflowContext.getCurrentWorkflowInstinceId();
                sheetId = CurrrentWorkflowContext.getCurrentSheetId();
                String tenantId = CurrrentWorkflowContext.getCurrentUser().getTenantId();

                // Sheet id is re-read from the context so the variables are stored with the number
                // the instance actually got.
                asyncSaveProcessVariables(processVariablesJson, proceInstId, sheetId, tenantId);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            // Rollback is marked only when this call opened the transaction; when it joined an
            // outer one, the outer transaction is not marked here.
            if (TransactionAspectSupport.currentTransactionStatus().isNewTransaction())
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            message.append(isTodoTask ? "创建流程实例失败" : "创建草稿实例失败");
            // On failure the result message is the exception text while message receives the
            // failure label; the data still reports the start label and the chosen state.
            ActionResult actionResult = new ActionResult(false, ex.toString());

            LogUtil.writeLog(ex, this.getClass());

            JSONObject jObject = new JSONObject();
            jObject.put(ActionDataKey.currentActivityNames.toString(), "开始");
            jObject.put(ActionDataKey.procInstState.toString(), workflowInstanceState.getIntValue());
            actionResult.setData(jObject);

            return actionResult;
        }

        message.append(isTodoTask ? "创建流程实例成功" : "成功保存到草稿箱");
        ActionResult actionResult = new ActionResult(true, message.toString());
        JSONObject jObject = new JSONObject();
        jObject.put(ActionDataKey.currentActivityNames.toString(), "开始");
        jObject.put(ActionDataKey.procInstState.toString(), workflowInstanceState.getIntValue());

        actionResult.setData(jObject);

        return actionResult;
    }

    /**
     * Sends each listed instance to the activity matched by a fixed end label, with the login
     * user's account as the user string, and records one line per instance. The overall result is
     * true only if every send succeeded; a failed result lets the loop go on, while a thrown
     * exception ends it.
     */
    @Transactional
    public ActionResult sendBathWorkflowToActivityEnd(List<String> listWiid,
                                                      String opinion,
                                                      String loginUserId,
                                                      String loginOrgId,
                                                      String processVariablesJson,
                                                      StringBuilder message) {

        StringBuilder messageStr = new StringBuilder();
        boolean result = true;
        for (String wiid : listWiid) {
            Map<String, String> toActivityList = new HashMap<>();
            IUser wfLoginUser = OrganizationHelper.getIUserByUserId(loginUserId);
            // The label is matched as a code first and then as a name; the account passes
            // sendWorkflow's user resolution through its account fallback when the id lookup finds
            // nobody.
            toActivityList.put("结束", wfLoginUser.getAccount());

            StringBuilder itemMessage = new StringBuilder();
            ActionResult r = this.sendWorkflowToActivity(wiid,
                    toActivityList,
                    opinion,
                    loginUserId,
                    loginOrgId,
                    processVariablesJson,
                    null, null, itemMessage, null);
            if (!r.getSuccess())
                result = false;

            // Each line holds the instance id, the success flag and that send's own message,
            // ending in an HTML line break.
            String msg = StringUtil.format("Wiid:{0},是否成功：{1},消息:{2}</br>", wiid, r.getSuccess(), itemMessage.toString());

            messageStr.append(msg);
        }
        message.append(messageStr.toString());
        return new ActionResult(result, message.toString());
    }

    /**
     * Sends the first task returned by the task query with the arguments shown, with no explicit
     * targets, so WorkflowHelper picks the next activities and honours forceNextActorUserList.
     * Without a task it returns a failed result.
     */
    @Transactional
    public ActionResult sendWorkflowByWiid(String wiid,
                                           String opinion,
                                           String loginUserId,
                                           String loginOrgId,
                                           String processVariablesJson,
                                           List<IUser> forceNextActorUserList,
                                           String jsonFormData,
                                           String startSubWorkflowParams,
                                           StringBuilder message) {
        ProcessInstance ins = workflowInstanceService.getModelByWorkflowInstanceId(wiid);
        // The instance must be in the running table; this lookup does not fall back to history.
        String appId = ins.getAppId();

        List<TaskInstance> listTask = taskInstanceService.getInstanceListByWiidAndNoState(wiid, 2, false, false);
        TaskInstance tins = CollectionUtil.isNotNullOrWhiteSpace(listTask) ? listTask.get(0) : null;
        String taskId = tins != null ? tins.getTaskId() : "";

        if (!StringUtil.isNullOrWhiteSpace(taskId)) {
            final Map<String, String> toActivityList = null;

            final String businessKey = "";
            final String title = "";
            final String sheetId = "";

            final String mainWiid = "";
            final String mainAiid = "";
            final String mainActivityCode = "";
            final List<IUser> circulatedUserList = null;
            return this.sendWorkflow(appId, WorkflowformAction.Todo.toString(), taskId, wiid, loginUserId, loginOrgId, toActivityList, forceNextActorUserList, opinion, businessKey, title, sheetId,
                    mainWiid,
                    mainAiid,
                    mainActivityCode,
                    processVariablesJson,
                    message,
                    jsonFormData,
                    circulatedUserList,
                    startSubWorkflowParams,
                    "",
                    "");
        } else {
            message.append(StringUtil.format("流程实例ID：{0},数据库找不到待办中的任务", wiid));
            return new ActionResult(false, message.toString());
        }
    }

    /**
     * Sends a task of the instance to the given activities. A blank taskId is replaced by the
     * first task from the same query as sendWorkflowByWiid; with none, a failed result is
     * returned.
     */
    @Transactional
    public ActionResult sendWorkflowToActivity(String wiid,
                                               Map<String, String> toActivityList,
                                               String opinion,
                                               String loginUserId,
                                               String loginOrgId,
                                               String processVariablesJson,
                                               String jsonFormData,
                                               String startSubWorkflowParams,
                                               StringBuilder message,
                                               String taskId) {
        ProcessInstance ins = workflowInstanceService.getModelByWorkflowInstanceId(wiid);
        String appId = ins.getAppId();
        if (StringUtil.isNullOrWhiteSpace(taskId)) {
            List<TaskInstance> listTask = taskInstanceService.getInstanceListByWiidAndNoState(wiid, 2, false, false);
            if (CollectionUtil.isNotNullOrWhiteSpace(listTask))
                taskId = listTask.get(0).getTaskId();
        }
        if (!StringUtil.isNullOrWhiteSpace(taskId)) {
            final String businessKey = "";
            final String title = "";
            final String sheetId = "";

            final String mainWiid = "";
            final String mainAiid = "";
            final String mainActivityCode = "";
            final List<IUser> forceNextActorUserList = null;
            final List<IUser> circulatedUserList = null;
            return this.sendWorkflow(appId, WorkflowformAction.Todo.toString(), taskId, wiid, loginUserId, loginOrgId, toActivityList, forceNextActorUserList, opinion, businessKey, title, sheetId, mainWiid, mainAiid,
                    mainActivityCode,
                    processVariablesJson,
                    message,
                    jsonFormData,
                    circulatedUserList,
                    startSubWorkflowParams,
                    "",
                    "");
        } else {
            message.append(StringUtil.format("流程实例ID：{0},数据库找不到待办中的任务", wiid));
            return new ActionResult(false, message.toString());
        }
    }

    /**
     * Rejects a missing, invalid or Completed task with a failed result, then sends it to the
     * given activities using the task's app and instance ids.
     */
    @Transactional
    public ActionResult sendTaskToActivity(String taskId, Map<String, String> toActivityList, String opinion, String loginUserId, String loginOrgId, String processVariablesJson, String jsonFormData, String startSubWorkflowParams, StringBuilder message) {

        TaskInstance task = taskInstanceService.getModel(taskId);
        if (task == null || !task.getIsValid() || task.getTaskState() == TaskState.Completed.getValue()) {
            message.append("数据库中不存在此任务 或者此任务已失效");
            return new ActionResult(false, message.toString());
        }
        String appId = task.getAppId();
        final String mainWiid = "";
        final String mainAiid = "";
        final String mainActivityCode = "";
        final String businessKey = "";
        final String title = "";
        final String sheetId = "";

        return this.sendWorkflow(appId, WorkflowformAction.Todo.toString(), taskId, task.getWorkflowInstanceId(), loginUserId, loginOrgId, toActivityList, null, opinion, businessKey, title, sheetId, mainWiid, mainAiid,
                mainActivityCode,
                processVariablesJson,
                message,
                jsonFormData,
                null,
                startSubWorkflowParams,
                "",
                "");

    }


    /**
     * Accepts one task id or a comma-separated list and marks each circulated task as read; every
     * id is tried and the result is false if any of them fails.
     */
    @Transactional
    @RequestMapping("setDoneCirculated")
    public ActionResult setDoneCirculated(String taskIds) {
        ActionResult actionResult = new ActionResult();
        final IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        boolean success = true;
        if (taskIds.indexOf(",") > -1) {
            String[] arr = taskIds.split(",");
            for (String id : arr) {
                if (!engine.setDoneCirculated(id))
                    success = false;
            }
        } else {
            success = engine.setDoneCirculated(taskIds);
        }
        if (success) {
            actionResult.setSuccess(true);
            actionResult.setMsg("标记为已阅成功");
        } else {
            actionResult.setSuccess(false);
            actionResult.setMsg("标记为已阅失败");
        }
        return actionResult;
    }

    /**
     * Reopens a finished instance: finds the End activity's task, sets it to Readed and the
     * instance to Running, then sends that task to the given activity and users. The state changes
     * come first so the send treats the task and instance as live again; a log entry is appended
     * afterwards whether the send succeeded or not.
     */
    @Transactional
    public ActionResult sendActiveEndActivityToActivity(String wiid, String activityCode, String userAccountOrIds, String opinion, String loginUserId, String loginOrgId, StringBuilder message) {
        TaskInstance task = taskInstanceService.getEndActivityTask(wiid);
        if (task == null || !task.getIsValid()) {
            message.append("找不到结束节点的原任务或者此任务已失效");
            return new ActionResult(false, message.toString());
        }

        String taskId = task.getTaskId();

        taskInstanceService.updateTaskState(taskId, TaskState.Readed.getValue());
        workflowInstanceService.updateState(WorkflowInstanceState.Running.getIntValue(), wiid, null);

        Map<String, String> toActivityList = new HashMap<>();
        toActivityList.put(activityCode, userAccountOrIds);
        ActionResult r = this.sendTaskToActivity(taskId, toActivityList, opinion, loginUserId, loginOrgId, null, null, null, message);

        taskInstanceService.updateAppendLogs(taskId, loginUserId + "对其进行了激活到指定节点操作" + DateUtil.getCurrentDateTime());
        return r;
    }

    /**
     * 执行传阅操作
     *
     * @param taskId
     * @param loginUserId
     * @param loginOrgId
     * @param opinion
     * @param toUserIds
     * @param message
     * @return
     */
    @Transactional
    public boolean sendCirculatedWorkflow(String taskId,//原任务ID
                                          String loginUserId,//当前登录人UserId
                                          String loginOrgId,//当前登录人的组织id
                                          String opinion,
                                          String toUserIds,
                                          StringBuilder message) {
        // The context is built before toUserIds is checked, so an invalid task fails there first.
        WorkflowContext CurrrentWorkflowContext = this.getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);

        if (StringUtil.isNullOrWhiteSpace(toUserIds)) {
            message.append("传阅失败，请选择要传阅的用户");
            return false;
        }

        List<IUser> toUserList = null;
        if (!StringUtil.isNullOrWhiteSpace(toUserIds)) {
            List<IUser> listToUser;
            // Users are resolved through the organisation engine's user service; when none are
            // found toUserList stays null and goes to the engine as null.
            listToUser = OrgEngineFactory.getOrgEngine().getUserService().getUserListByUserIds(toUserIds);
            if (CollectionUtil.isNotNullOrWhiteSpace(listToUser))
                toUserList = listToUser;
        }

        StringBuilder returnMsg = new StringBuilder();

        TaskInstance taskInstance = CurrrentWorkflowContext.getCurrentTaskInstance();

        IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        // On failure the engine's returned message is passed back through message.
        Boolean isSuccess = engine.excuteCirculated(CurrrentWorkflowContext, taskInstance, opinion, toUserList, returnMsg);

        if (isSuccess) {
            message.append("传阅成功");
            return true;
        } else {
            message.append(returnMsg.toString());
            return false;
        }
    }

    @Transactional
    public boolean sendCirculatedWorkflowByWiid(String wiid, //流程实例ID
                                                String loginUserId,//当前登录人UserId
                                                String loginOrgId,//当前登录人的组织id
                                                String opinion,
                                                String toUserIds,
                                                StringBuilder message) {
        // Circulation from a viewed instance: the task used is the context's current task instance
        // rather than a task the caller chose.
        WorkflowContext CurrrentWorkflowContext = this.getWorkflowContextOnView(wiid, loginUserId, loginOrgId);

        if (StringUtil.isNullOrWhiteSpace(toUserIds)) {
            message.append("传阅失败，请选择要传阅的用户");
            return false;
        }

        List<IUser> toUserList = null;
        if (!StringUtil.isNullOrWhiteSpace(toUserIds)) {
            List<IUser> listToUser;
            listToUser = OrgEngineFactory.getOrgEngine().getUserService().getUserListByUserIds(toUserIds);
            if (CollectionUtil.isNotNullOrWhiteSpace(listToUser))
                toUserList = listToUser;
        }

        StringBuilder returnMsg = new StringBuilder();

        TaskInstance taskInstance = CurrrentWorkflowContext.getCurrentTaskInstance();

        IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        Boolean isSuccess = engine.excuteCirculated(CurrrentWorkflowContext, taskInstance, opinion, toUserList, returnMsg);

        if (isSuccess) {
            message.append("传阅成功");
            return true;
        } else {
            message.append(returnMsg.toString());
            return false;
        }
    }

    /**
     * 设置传阅为已阅
     *
     * @param taskId
     * @param loginUserId
     * @param message
     * @return
     */
    @Transactional
    public boolean setDoneCirculated(String taskId, String loginUserId, StringBuilder message) {
        // A blank id fails early; otherwise the engine marks the single circulated task as read.
        if (StringUtil.isNullOrWhiteSpace(taskId)) {
            message.append("taskId不能为空");
            return false;
        }
        final IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        boolean success = engine.setDoneCirculated(taskId);
        if (success) {
            message.append("设置已阅成功");
            return true;
        } else {
            message.append("设置已阅失败");
            return false;
        }
    }


    /**
     * 待办中的流程实例，执行任务
     *
     * @param taskId                   当前任务
     * @param loginUserId              当前用户ID
     * @param loginOrgId               当前登录人的组织ID
     * @param opinion                  执行审批意见。
     * @param processVariablesJson     流程变量信息，json格式（KeyValue数组的格式）
     * @param forceNextActorUserList   指派分支候选人员
     * @param startSubWorkflowParams   目标分支启动子流程参数
     * @param message                  提示信息
     * @return
     */
    @Transactional
    public ActionResult sendWorkflowByTaskId(String taskId, String loginUserId, String loginOrgId, String opinion, String processVariablesJson, List<IUser> forceNextActorUserList, String startSubWorkflowParams, StringBuilder message) {
        TaskInstance task = taskInstanceService.getModelByTaskId(taskId);

        final String mainWiid = "";
        final String mainAiid = "";
        final String mainActivityCode = "";
        // No explicit targets and no form data, so WorkflowHelper chooses the next activities and
        // honours the forced actor list.
        return this.sendExcuteWorkflow("", WorkflowformAction.Todo.toString(), taskId.toString(), task.getWorkflowInstanceId(), loginUserId, loginOrgId, null, forceNextActorUserList, opinion, null, null, null, mainWiid, mainAiid,
                mainActivityCode,
                processVariablesJson,
                "",
                startSubWorkflowParams,
                message);
    }

    /**
     * 待办中的流程实例，执行任务
     *
     * @param taskId                   当前任务
     * @param loginUserId              当前用户ID
     * @param loginOrgId               当前登录人的组织ID
     * @param opinion                  执行审批意见。
     * @param processVariablesJson     流程变量信息，json格式（KeyValue数组的格式）
     * @param jsonFormData             在线表单json数据
     * @param forceNextActorUserList   指派分支候选人员
     * @param startSubWorkflowParams   目标分支启动子流程参数
     * @param message                  提示信息
     * @return
     */
    @Transactional
    public ActionResult sendWorkflowByTaskId(String taskId, String loginUserId, String loginOrgId,
                                             String opinion, String processVariablesJson, String jsonFormData,
                                             List<IUser> forceNextActorUserList, String startSubWorkflowParams, StringBuilder message) {
        // Same as the overload above but passes the online form JSON on, so form data is saved
        // before the engine runs.
        TaskInstance task = taskInstanceService.getModelByTaskId(taskId);
        final String mainWiid = "";
        final String mainAiid = "";
        final String mainActivityCode = "";
        return this.sendExcuteWorkflow("", WorkflowformAction.Todo.toString(), taskId.toString(),
                task.getWorkflowInstanceId(), loginUserId, loginOrgId, null, forceNextActorUserList,
                opinion,
                null,
                null,
                null,
                mainWiid,
                mainAiid,
                mainActivityCode,
                processVariablesJson, jsonFormData,
                startSubWorkflowParams,
                message);
    }

    @Transactional
    @Override
    public ActionResult sendTaskToNext(String taskId, String opinion, String loginUserId, String loginOrgId, String processVariablesJson, String jsonFormData, String startSubWorkflowParams, StringBuilder message) {

        ArrayList<SelectedActorItem> listActorItem = new ArrayList<>();
        String hidSelectedActivityType = "";

        WorkflowContext wfContext = this.getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);

        if (StringUtil.isNotEmpty(processVariablesJson))
            wfContext.setProcessVariablesJson(processVariablesJson);

        // Form data set here replaces whatever the context had, unlike the send path, which only
        // fills an empty context.
        if (StringUtil.isNotEmpty(jsonFormData)) {
            List<BusObjectData> list = BusObjectDataUtil.convertJsonToBusObjectDatas(jsonFormData);
            wfContext.setBusObjectData(list);
        }


        String wid = wfContext.getCurrentWorkflowId();
        String wiid = wfContext.getCurrentWorkflowInstinceId();


        listActorItem = WorkflowHelper.getNextActivitySelectedActorItemByAutoOutType(wfContext);

        Map<String, String> toActivityList = WorkflowHelper.getDicActivityActorBySelectedActorItem(wid, listActorItem);

        ActionResult r = this.sendWorkflowToActivity(wiid, toActivityList, opinion, loginUserId, loginOrgId,
                processVariablesJson, jsonFormData, startSubWorkflowParams, message, taskId);

        return r;
    }

    @Transactional
    public boolean updateProcessInstanceUrgencyTitle(String workflowTitle, String urgency, String importance, String wiid) {
        return WorkflowHelper.updateProcessInstanceUrgencyTitle(workflowTitle, urgency, importance, wiid);
    }

    /**
     * 待办的任务改变处理人
     */
    @Transactional
    public boolean taskHandover(String taskId, String targetUserId, String operactor, String reason, StringBuilder msg) {
        IUser user = wfUserService.getUserById(targetUserId);
        if (user == null) {
            msg.append("找不到用户" + targetUserId);
            return false;
        }
        TaskInstance task = taskInstanceService.getModelByTaskId(taskId);
        if (task == null) {
            msg.append("找不到任务" + taskId);
            return false;
        }

        task.setUserId(user.getUserId());
        task.setIsReferred(true);
        task.setUserName(user.getAccount());
        task.setRealName(user.getRealName());
        task.setUserDpId(user.getOrgId());
        task.setUserDpName(user.getOrgName());
        // A null log is treated as empty before the entry is appended.
        task.setLogs((task.getLogs() == null ? "" : task.getLogs()) + StringUtil.format("【{0},{1}]操作交接给{2},原因:{3}】",
                DateUtil.getCurrentDateTime(), operactor, user.getRealName(), reason));
        return taskInstanceService.update(task);
    }

    @Transactional
    public boolean cancelHistoryRouteOnReject(String formActivityInstanceId, String rejectToActivityId, String loginUserId) {

        // The login user is loaded and passed to the undo executor, which returns the outcome as a
        // WFActionResult.
        IUser currentUser = wfUserService.getUserById(loginUserId);

        WFActionResult result = ActivityUndoExecutor.cancelHistoryRouteOnReject(formActivityInstanceId, rejectToActivityId, currentUser);

        return result.getSuccess();
    }

    @Transactional
    public boolean cancelOtherBranchOnGotoJoinActivity(String workflowId, String workflowInstanceId, String onActivityId, String loginUserId, String remark, String fromActivityInstanceId) {

        // Same pattern: load the user, delegate to the undo executor, return its success flag.
        IUser currentUser = wfUserService.getUserById(loginUserId);

        WFActionResult result = ActivityUndoExecutor.cancelOtherBranchOnGotoJoinActivity(workflowId, workflowInstanceId, onActivityId, currentUser, remark, fromActivityInstanceId);

        return result.getSuccess();
    }

    /**
     * True when the service reports at least one row updated.
     */
    public boolean updateWorkflowInstanceState(String workflowInstanceId, WorkflowInstanceState state) {

        return workflowInstanceService.updateWorkflowInstanceState(workflowInstanceId, state.getIntValue()) > 0;
    }

    @Override
    public boolean updateHiWorkflowInstanceState(String workflowInstanceId, WorkflowInstanceState state) {

        return workflowInstanceService.updateHiWorkflowInstanceState(workflowInstanceId, state.getIntValue()) > 0;
    }

    /**
     * Cancels with the Invalid command.
     */
    @Transactional
    public ActionResult invalidProcessInstance(String wiid, String opinion, String loginUserId) {
        ActionResult result = invalidProcessInstance(wiid, opinion, loginUserId, Command.Invalid);

        return result;
    }

    /**
     * Cancels an instance. After WorkflowHelper.isCanbeInvalid allows it, a task not yet Completed
     * is chosen, reassigned in memory to the login user if needed, and its activity is finished;
     * then the first End activity is started with Invalid. With the RejectMainWorkflow command, a
     * task completed by that command is preferred and marks the caller as the reject owner.
     */
    @Override
    @Transactional
    public ActionResult invalidProcessInstance(String wiid, String opinion, String loginUserId, Command command) {
        IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour("InvalidWorkflow");

        ActionResult actionResult = new ActionResult();

        actionResult = WorkflowHelper.isCanbeInvalid(wiid);
        if (!actionResult.getSuccess()) {
            LogUtil.writeLog("作废失败：" + actionResult.getMsg(), this.getClass());
            return actionResult;
        }

        List<TaskInstance> listTemInstances = taskInstanceService.getInstanceListByWiidAndNoState(wiid, TaskState.Completed.getValue());
        TaskInstance currentTaskInstance = null;

        boolean isTheRejectOwner = false;
        // Only with the RejectMainWorkflow command does a reject-owner task get priority;
        // otherwise the first unfinished task is used.
        if (CollectionUtil.isNotNullOrWhiteSpace(listTemInstances) && command.equals(Command.RejectMainWorkflow)) {
            for (TaskInstance t : listTemInstances) {
                if (StringUtil.isNotEmpty(t.getCompletedType())
                        && t.getCompletedType().equalsIgnoreCase(Command.RejectMainWorkflow.toString())) {
                    currentTaskInstance = t;
                    isTheRejectOwner = true;
                    break;
                }
            }
        }

        if (currentTaskInstance == null)
            currentTaskInstance = CollectionUtil.isNotNullOrWhiteSpace(listTemInstances) ? listTemInstances.get(0) : null;

        if (currentTaskInstance == null) {
            LogUtil.writeLog(new RuntimeException("作废流程实例时出错：找不到任何待办任务实例"), this.getClass());
            return new ActionResult(false, "作废流程实例时出错：找不到任何待办任务实例");
        }
        IUser wfLoginUser = OrganizationHelper.getIUserByUserId(loginUserId);
        // Only id, org and real name change; the account field of the task stays as it was.
        if (!currentTaskInstance.getUserId().equals(wfLoginUser.getUserId())) {
            currentTaskInstance.setUserId(wfLoginUser.getUserId());
            currentTaskInstance.setUserDpId(wfLoginUser.getOrgId());
            currentTaskInstance.setUserDpName(wfLoginUser.getOrgName());
            currentTaskInstance.setRealName(wfLoginUser.getRealName());
        }
        if (!isTheRejectOwner) {
            currentTaskInstance.setOpinion(opinion);
        }
        ActivityInstance activityInstance = activityInstanceService.getModelByActivityInstanceId(currentTaskInstance.getActivityInstanceId());

        // The reject owner finishes with the given command and any other case with Invalid; the
        // owner's opinion is not set before this finish.
        behaviour.finish(activityInstance, currentTaskInstance, isTheRejectOwner ? command : Command.Invalid, wfLoginUser);

        List<ChoiceActivity> listChoiceActivity = new ArrayList<>();
        ChoiceActivity choiceActivity = new ChoiceActivity();
        // The definition is looked up by both workflow id and app id, and the first End activity
        // in it becomes the target.
        List<ActivityInfo> listActivityInfos = WorkflowInfoFactory.getWorkflowInfo(currentTaskInstance.getWorkflowId().toString(), currentTaskInstance.getAppId()).getActivityList();

        ActivityInfo theActivityInfo = null;
        for (ActivityInfo a : listActivityInfos) {
            if (ActivityType.End.toString().equals(a.getActivityType())) {
                theActivityInfo = a;
                break;
            }
        }
        choiceActivity.setActivity(theActivityInfo);
        choiceActivity.setCommand(Command.Invalid);
        choiceActivity.setOpinion(opinion);
        listChoiceActivity.add(choiceActivity);

        // The opinion is set again here, so both the owner and non-owner paths reach startNext
        // with it on the task.
        currentTaskInstance.setOpinion(opinion);
        behaviour.startNext(activityInstance, currentTaskInstance, listChoiceActivity, Command.Invalid, "", null, wfLoginUser, null);
        actionResult = new ActionResult(true, "已作废");
        JSONObject jObject = new JSONObject();
        jObject.put(ActionDataKey.currentActivityNames.toString(), "取消");
        // The result always reports the cancelled label and the Canceled state value, without
        // re-reading the stored state.
        jObject.put(ActionDataKey.procInstState.toString(), WorkflowInstanceState.Canceled.getIntValue());
        actionResult.setData(jObject);
        return actionResult;

    }

    /**
     * False only for a blank id; otherwise the service deletes all data of the instance and true
     * is returned.
     */
    public boolean deleteProcessInstanceByWiid(String wiid) {
        if (StringUtil.isNullOrWhiteSpace(wiid)) {
            return false;
        } else {
            workflowInstanceService.deleteAllInstDataByWiid(wiid);
            return true;
        }
    }

    /**
     * False only for a blank app id list; the tenant is passed to the service with it.
     */
    public boolean deleteProcessInstanceByAppIds(String tenantId, String appIds) {
        if (StringUtil.isNullOrWhiteSpace(appIds)) {
            return false;
        } else {
            workflowInstanceService.deleteAllInstDataByAppIds(tenantId, appIds);
            return true;
        }
    }

    /**
     * The service takes the where clause before the order clause, and doCount is turned into 1 or
     * 0.
     */
    public List<ProcessInstFile> getListProcessInstFile(String strOrderBy, String whereStr, int pageIndex, int pageSize,
                                                        MyInteger recordCount,
                                                        MyInteger pagesCount, boolean doCount) {
        return ProcessInstFileService.getListByPage(whereStr, strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    public ProcessInstFile getModelProcessInstFile(String fileId) {
        return ProcessInstFileService.getModelByFileId(fileId);
    }

    @Transactional
    public boolean ProcessInstFileInsert(ProcessInstFile file) {
        ProcessInstFileService.insert(file);
        return true;
    }

    @Transactional
    public boolean ProcessInstFileDelete(String fileId) {
        return ProcessInstFileService.delete(fileId);
    }

    public List<ProcessInstComment> getListCommentRecord(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount) {

        return processInstCommentService.getListByPage(whereStr, strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Add inserts; every other action updates; the method returns true in both cases.
     */
    @Transactional
    public boolean commentSave(ProcessInstComment model, FormAction formAction) {
        if (formAction == FormAction.Add)
            processInstCommentService.insert(model);
        else
            processInstCommentService.update(model);

        return true;
    }

    public ProcessInstComment getModelComment(String id) {

        return processInstCommentService.getModelById(id);
    }

    @Transactional
    public boolean commentDelete(String id) {

        return processInstCommentService.delete(id);
    }

    public boolean checkTransitionCondition(String conditionXml, WorkflowContext wfContext) {
        return WorkflowHelper.checkTransitionCondition(conditionXml, wfContext);
    }

    /**
     * Moves the instance's data from the running tables to history through the shared executor and
     * returns its count.
     */
    @Transactional
    public int divertProcessInstanceToHistoryTable(String workflowInstanceId) {
        return HistoryInstanceExecutor.getInstance().divertProcessInstanceToHistoryTable(workflowInstanceId);
    }

    @Override
    public List<IUser> getListIUserResultByActor(WorkflowContext wfContext, List<IActor> actorList) {
        // The actor list is resolved into users by WorkflowHelper; several methods above use this
        // for candidate lists.
        return WorkflowHelper.getListActorUserResult(wfContext, actorList);
    }

    public List<TransitionInfo> filterExecutableTransitionInfo(WorkflowContext wfContext, ActivityInfo activityInfo) {
        return WorkflowHelper.filterExecutableTransitionInfo(wfContext, activityInfo);
    }

    public List<IUser> getListActorUserResultByActivityInfo(WorkflowContext wfContext, ActivityInfo activityInfo) {
        List<IActor> actorList = WorkflowHelper.getActor(wfContext, activityInfo);
        return WorkflowHelper.getListActorUserResult(wfContext, actorList);
    }

    @Override
    public List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext) {
        return WorkflowHelper.getNextChoiceActivityList(wfContext);
    }

    public List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext, boolean isShowExceptionNoActor, boolean isGetAllEanbleranch) {
        return WorkflowHelper.getNextChoiceActivityList(wfContext, isShowExceptionNoActor, isGetAllEanbleranch);
    }

    @Override
    public List<ChoiceActivity> getNextChoiceActivityList(WorkflowContext wfContext, Command command) {
        return WorkflowHelper.getNextChoiceActivityList(wfContext, command);
    }

    /**
     * Uses the definition named by wid when given, otherwise the current version for tenant and
     * app, and returns the actor parameter of the first activity whose code or name equals the
     * trimmed input. Example: " audit " is trimmed to "audit" before comparing.
     */
    public String getActorParams(String tenantId, String appId, String activityCodeOrName, String wid) {

        WorkflowInfo info = null;
        if (wid != null) {
            info = WorkflowInfoFactory.getWorkflowInfo(wid);

        } else {
            info = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId);
        }

        ActivityInfo activityInfo = null;
        for (ActivityInfo a : info.getActivityList()) {
            if (activityCodeOrName.trim().equals(a.getActivityCode()) ||
                    activityCodeOrName.trim().equals(a.getActivityName())
            ) {
                activityInfo = a;
                break;
            }
        }

        return activityInfo.getActorParamter();
    }

    /**
     * toActivityStr is "activityCodeOrName:userIds"; with no colon the user list is null and
     * rejectWorkflow then uses the original handlers of that node. User ids that resolve to nobody
     * fail before the reject runs.
     */
    @Transactional
    public ActionResult reject(String rejectBackType, final String taskId, final String loginUserId, final String loginOrgId, final String opinion, final boolean isRejectStart, final String toActivityStr, final boolean isRejectMainWorkflow, String subWorkflowTaskId, StringBuilder message) throws Exception {
        Map<String, List<IUser>> dic = new HashMap<String, List<IUser>>();
        if (StringUtil.isNotEmpty(toActivityStr)) {
            // Example: "deptAudit:u1,u2" gives activity deptAudit and user ids "u1,u2".
            String[] arr = toActivityStr.split(":");
            String act = arr[0];
            String userIds = arr.length > 1 ? arr[1] : "";
            List<IUser> listUser = StringUtil.isEmpty(userIds) ? null : wfUserService.getUserListByUserIds(userIds);
            if (StringUtil.isNotEmpty(userIds) && CollectionUtil.isNullOrWhiteSpace(listUser)) {
                message.append("传入的参数值：[" + userIds + "]找不到处理人");
                return new ActionResult(false, message.toString());
            }
            dic.put(act, listUser);
        }
        return rejectWorkflow(taskId, loginUserId, loginOrgId, opinion, isRejectStart, rejectBackType, dic, isRejectMainWorkflow, subWorkflowTaskId, message);
    }

    /**
     * 用于驳回试运行
     *
     * @param taskId
     * @param loginUserId
     * @param loginOrgId
     * @param opinion
     * @param message
     * @return
     * @throws Exception
     */
    @Transactional
    public ActionResult rejectPreActivityForTry(final String taskId, final String loginUserId, final String loginOrgId, final String opinion, StringBuilder message) throws Exception {

        // Trial reject to the previous step: RejectRule lists the previous activities that can
        // take a reject, and only the first entry in the map's iteration order is used, with the
        // flowmap back type and no main-workflow reject.
        Map<String, List<IUser>> dic = new HashMap<String, List<IUser>>();

        RejectRule rejectRule = new RejectRule();
        boolean isRejectToStart = false;
        Map<ActivityInfo, String> map = rejectRule.getCanbeRejectPreActivityByTaskId(taskId);
        if (map != null) {
            for (ActivityInfo act : map.keySet()) {
                List<IUser> listUser = wfUserService.getUserListByUserIds(map.get(act));
                dic.put(act.getActivityCode(), listUser);
                // Start is detected by comparing the activity code with the Start type's name
                // ignoring case, so it depends on the start activity's code being that string.
                isRejectToStart = act.getActivityCode().equalsIgnoreCase(ActivityType.Start.toString()) ? true : false;
                break;
            }
            boolean isRejectMainWorkflow = false;
            String subWorkflowTaskId = "";

            return rejectWorkflow(taskId, loginUserId, loginOrgId, opinion, isRejectToStart, RejectBackType.flowmap.toString(), dic, isRejectMainWorkflow, subWorkflowTaskId, message);
        } else {
            // A null map means no previous step can take the reject, and a failed result is
            // returned.
            message.append("上一步不可驳回,请检查相关流程定义的设计配置");
            return new ActionResult(false, message.toString());
        }

    }

    /**
     * Core reject. It checks the task and suspension, settles the back type, picks the command,
     * builds one target (the Start activity for the creator, or the first requested node among the
     * rejectable history nodes), runs the engine and reports the current activities and state like
     * a send.
     */
    @Transactional
    public ActionResult rejectWorkflow(final String taskId, final String loginUserId, final String loginOrgId, final String opinion,
                                       final boolean isRejectStart,
                                       String fixRejectBackType,
                                       final Map<String, List<IUser>> toActivityList,
                                       boolean isRejectMainWorkflow, final String subWorkflowTaskId, StringBuilder message) throws Exception {
        TaskInstance task = taskInstanceService.getModelByTaskId(taskId);

        // The availability check is skipped when rejecting to the main workflow.
        if ((!isRejectMainWorkflow) && !AvailabilityCheckRule.processRuningTaskAvailabilityCheck(task, message)) {
            return new ActionResult(false, message.toString());
        }
        String rejectBackType = fixRejectBackType;
        final String hidOpinion = opinion;
        final WorkflowContext currrentWorkflowContext = this.getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);

        if (currrentWorkflowContext.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Suspend.getIntValue()) {
            message.append("流程实例已被挂起，无法进行驳回操作，请先解除挂起。");
            return new ActionResult(false, message.toString());
        }

        // An empty back type falls back to the current activity's configured type, or to flowmap
        // if that is empty too.
        if (StringUtil.isEmpty(rejectBackType)) {
            rejectBackType = RejectBackType.flowmap.toString();
            if (StringUtil.isNotEmpty(currrentWorkflowContext.getCurrentActivity().getRejectBackType())) {
                rejectBackType = currrentWorkflowContext.getCurrentActivity().getRejectBackType();
            }
        }


        List<ChoiceActivity> listChoiceActivity = new ArrayList<>();
        String selectedActivityType = "";
        ChoiceActivity choiceActivity = new ChoiceActivity();
        List<ActivityInfo> listActivity = WorkflowInfoFactory.getWorkflowInfo(currrentWorkflowContext.getCurrentWorkflowId().toString()).getActivityList();
        Command command = null;

        // direct plus main gives RejectDirectMainWorkflow, any other type plus main gives
        // RejectMainWorkflow, direct alone gives RejectDirect, otherwise Reject. valueOf throws
        // IllegalArgumentException for a name that is not a RejectBackType.
        if (isRejectMainWorkflow) {
            command = RejectBackType.valueOf(rejectBackType).equals(RejectBackType.direct) ? Command.RejectDirectMainWorkflow : Command.RejectMainWorkflow;
        } else {
            command = RejectBackType.valueOf(rejectBackType).equals(RejectBackType.direct) ? Command.RejectDirect : Command.Reject;
        }

        // Rejecting to start sends the Start activity back to the instance's creator, whatever
        // toActivityList holds.
        if (isRejectStart) {
            List<IUser> toUserList = new ArrayList<>();
            IUser startActorUsr = OrganizationHelper.getIUserByUserId(currrentWorkflowContext.getCurrentProcessInstance().getCreatorId());
            toUserList.add(startActorUsr);

            ActivityInfo startActivtiy = null;
            for (ActivityInfo a : listActivity) {
                if (ActivityType.Start.toString().equals(a.getActivityType())) {
                    startActivtiy = a;
                    break;
                }
            }

            choiceActivity.setActivity(startActivtiy);
            choiceActivity.setRejectBackType(RejectBackType.valueOf(rejectBackType));
            choiceActivity.setCommand(command);
            choiceActivity.setSubWorkflowTaskId(subWorkflowTaskId);
            choiceActivity.setIsRejectMainWorkflow(isRejectMainWorkflow);

            choiceActivity.setListUser(toUserList);
            choiceActivity.setOpinion(hidOpinion);
            listChoiceActivity.add(choiceActivity);
        } else {
            // For a main-workflow reject the candidates come from subWorkflowTaskId and only nodes
            // flagged as main are kept; otherwise the candidates of taskId are used.
            List<PendingNode> listCanbeRejectNode = isRejectMainWorkflow ? getCanbeRejectNodeAndOrigActorList(subWorkflowTaskId, loginUserId, loginOrgId, true, rejectBackType) : getCanbeRejectNodeAndOrigActorList(taskId, loginUserId, loginOrgId, true, rejectBackType);
            //驳回主流程时只保留主流程节点
            List<PendingNode> historyList = new ArrayList<>();
            if (isRejectMainWorkflow) {
                for (PendingNode tempNode : listCanbeRejectNode) {
                    if (tempNode.getIsMainWorkflow()) {
                        historyList.add(tempNode);
                    }
                }
            } else {
                historyList = listCanbeRejectNode;
            }

            List<String> historyCodeList = CollectionUtil.listT2ListString(historyList, "activityCode");
            List<String> historyNameList = CollectionUtil.listT2ListString(historyList, "activityName");


            for (String activityCodeOrName : toActivityList.keySet()) {

                // A key must be a candidate's code or name; main-workflow candidate names carry
                // the prefix added in getCanbeRejectNodeAndOrigActorList, so name matching for
                // them needs that prefix, while codes match unchanged.
                if (!historyCodeList.contains(activityCodeOrName) && !historyNameList.contains(activityCodeOrName)) {
                    throw new RuntimeException("找不到历史驳回节点,请检查是否为轨迹历史节点：" + activityCodeOrName);
                }
                ActivityInfo nextActivtiy = null;
                // These loops do not stop at the first match, so when several activities share the
                // code or name the last one in the list wins.
                for (ActivityInfo a : listActivity) {
                    if (activityCodeOrName.equals(a.getActivityCode())) {
                        nextActivtiy = a;
                    }
                }

                if (nextActivtiy == null) {
                    for (ActivityInfo a : listActivity) {
                        if (activityCodeOrName.equals(a.getActivityName())) {
                            nextActivtiy = a;
                        }
                    }
                }

                if (nextActivtiy == null) {
                    message.append("在可驳回的节点中找不到原处节点：" + activityCodeOrName);
                    throw new RuntimeException(message.toString());
                }

                // With no users given, the candidate node's original handlers are used; a node
                // with no recorded handlers throws.
                List<IUser> toUserList = toActivityList.get(activityCodeOrName);
                if (CollectionUtil.isNullOrWhiteSpace(toUserList)) {
                    toUserList = new ArrayList<IUser>();
                    for (PendingNode node : historyList) {
                        if (node.getActivityCode().equals(nextActivtiy.getActivityCode())) {
                            List<IUser> oldUerList = node.getUsers();
                            if (CollectionUtil.isNullOrWhiteSpace(oldUerList)) {
                                message.append("找不到驳回节点的原处理人：" + activityCodeOrName);
                                throw new RuntimeException(message.toString());
                            }
                            toUserList = oldUerList;
                            break;
                        }
                    }
                }


                choiceActivity = new ChoiceActivity();
                choiceActivity.setRejectBackType(RejectBackType.valueOf(rejectBackType));
                choiceActivity.setSubWorkflowTaskId(subWorkflowTaskId);
                choiceActivity.setIsRejectMainWorkflow(isRejectMainWorkflow);
                choiceActivity.setCommand(command);
                choiceActivity.setActivity(nextActivtiy);
                choiceActivity.setListUser(toUserList);
                choiceActivity.setOpinion(hidOpinion);
                listChoiceActivity.add(choiceActivity);
                //只驳回到第一个目标节点
                break;
            }
        }

        boolean success = false;
        // The opinion, main-workflow flag and sub task id go on the context before the engine
        // runs.
        try {
            currrentWorkflowContext.getCurrentTaskInstance().setOpinion(hidOpinion);
            currrentWorkflowContext.setIsRejectMainWorkflow(isRejectMainWorkflow);
            currrentWorkflowContext.setSubWorkflowTaskId(subWorkflowTaskId);

            final Choice choice = new Choice();
            choice.setListChoiceActivity(listChoiceActivity);
            if (selectedActivityType.toLowerCase().equals(ActivityType.Start.toString().toLowerCase())) {

            }
            IWorkflowEngineRunner engine;
            engine = new WorkflowEngineRunner();
            choice.setCommand(command);
            final ActionResult ret = engine.excute(choice, currrentWorkflowContext);
            success = ret.getSuccess();
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            message.append(ex.getMessage() != null ? ex.getMessage() : ex.toString());
            throw ex;
        }
        if (!success) {
            message.append("驳回失败");
            return new ActionResult(false, message.toString());
        }
        message.append("驳回成功");
        // After success the doing activity names and the stored state are read back and mapped to
        // codes as in the send path.
        String currentActivityNames = taskInstanceService.getDoingActivityNamesByWiid(currrentWorkflowContext.getCurrentWorkflowInstinceId());

        ActionResult actionResult = new ActionResult(true, message.toString());
        int status = this.getWorkflowInstanceState(currrentWorkflowContext.getCurrentWorkflowInstinceId());
        JSONArray currentActivityArr = new JSONArray();
        if (StringUtil.isNotEmpty(currentActivityNames)) {

            String[] arrNames = currentActivityNames.split(",");
            List<ActivityInfo> listActivityInfo = currrentWorkflowContext.getCurrentWorkflowInfo().getActivityList();
            for (String actName : arrNames) {
                for (ActivityInfo activityInfo : listActivityInfo) {
                    if (StringUtil.isEmpty(actName))
                        break;
                    if (!activityInfo.getActivityName().equalsIgnoreCase(actName))
                        continue;

                    JSONObject jObject = new JSONObject();
                    jObject.put("activityName", actName);
                    jObject.put("activityCode", activityInfo.getActivityCode());
                    currentActivityArr.add(jObject);
                    break;
                }
            }
        }
        JSONObject jObject = new JSONObject();
        jObject.put(ActionDataKey.currentActivity.toString(), currentActivityArr.toString());

        jObject.put(ActionDataKey.currentActivityNames.toString(), currentActivityNames);
        jObject.put(ActionDataKey.procInstState.toString(), status);

        actionResult.setData(jObject);
        return actionResult;
    }


    /**
     * Returns only the ActivityInfo of each rejectable item; it passes false to RejectRule where
     * getCanbeRejectNodeAndOrigActorList passes true.
     */
    public List<ActivityInfo> getRejectActivityList(String taskId, String loginUserId, String loginOrgId, String rejectBackType) {
        List<ActivityInfo> resultList = new ArrayList<>();
        WorkflowContext wfContext = this.getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);

        final RejectRule rejectRule = new RejectRule();
        List<RejectActivityItem> historyActivityIdList = rejectRule.getCanbeRejectNodeAndOrigActorList(wfContext, false, rejectBackType);

        for (RejectActivityItem item : historyActivityIdList) {
            resultList.add(item.getActivityInfo());
        }

        return resultList;
    }


    /**
     * Converts RejectRule's rejectable items into PendingNode objects carrying id, type, code,
     * name and original users; main-workflow items are flagged and their display name gets a fixed
     * prefix.
     */
    public List<PendingNode> getCanbeRejectNodeAndOrigActorList(String taskId, String loginUserId, String loginOrgId, boolean isGetUserId, String rejectBackType) {
        List<PendingNode> listNodes = new ArrayList<>();
        WorkflowContext wfContext = this.getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);

        final RejectRule rejectRule = new RejectRule();
        List<RejectActivityItem> historyMap = rejectRule.getCanbeRejectNodeAndOrigActorList(wfContext, true, rejectBackType);

        for (RejectActivityItem item : historyMap) {
            ActivityInfo actInfo = item.getActivityInfo();
            PendingNode node = new PendingNode();
            node.setActivityId(actInfo.getActivityId());
            node.setActivityType(actInfo.getActivityType());
            node.setActivityCode(actInfo.getActivityCode());
            // The prefixed name is what rejectWorkflow compares with when a caller names a
            // main-workflow node.
            if (item.itemType.equalsIgnoreCase(SubWorkflowKeyEnum.mainWorkflow.toString())) {
                node.setIsMainWorkflow(true);
                node.setActivityName("【主流程】" + actInfo.getActivityName());
            } else {
                node.setActivityName(actInfo.getActivityName());
            }
            node.setActivityCode(actInfo.getActivityCode());
            node.setUsers(item.getListUsers());
            listNodes.add(node);
        }

        return listNodes;
    }

    public boolean getIsListPageActor(List<IActor> actorList, StringBuilder customDialogName) {
        return WorkflowHelper.getIsListPageActor(actorList, customDialogName);
    }

    /**
     * Withdraws an instance to its Start activity. The withdraw fails if no open start task
     * exists, if the login user is not among the start task users, or if the definition disallows
     * withdraw; otherwise the engine runs WithdrawToStart with the current user on Start, and the
     * result reports Start and the Running state.
     */
    @Transactional
    public ActionResult withdrawWorkflowToStart(String wiid, String opinion, String loginUserId, StringBuilder msg) throws Exception {
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(loginUserId, wiid);

        // Start tasks are found by the literal activity code start.
        List<TaskInstance> listStartTask = taskInstanceService.getTaskInstanceListByWiidActivityCode(wiid, false, "start");
        if (CollectionUtil.isNullOrWhiteSpace(listStartTask)) {
            msg.append("撤回失败，已被处理");
            return new ActionResult(false, msg.toString());
        }

        List<String> listStartUserId = CollectionUtil.listT2ListString(listStartTask, "userId");
        // Only a user recorded on a start task may withdraw.
        boolean isStartor = listStartUserId.contains(loginUserId);

        if (!isStartor) {
            msg.append("当前登录人不是本流程实例的提单人，撤回失败");
            return new ActionResult(false, msg.toString());
        }

        if (!wfContext.getCurrentWorkflowInfo().getIsEnableWithdraw()) {
            msg.append("流程设置了不允许提单人撤回到开始");
            return new ActionResult(false, msg.toString());
        }

        wfContext.getCurrentTaskInstance().setOpinion(opinion);
        List<ChoiceActivity> listChoiceActivity = new ArrayList<>();
        ChoiceActivity choiceActivity = new ChoiceActivity();
        // The Start target is the first Start activity of the definition named by the context's
        // workflow id.
        List<ActivityInfo> listAct = WorkflowInfoFactory.getWorkflowInfo(wfContext.getCurrentWorkflowId().toString()).getActivityList();

        ActivityInfo startActivity = null;
        for (ActivityInfo at : listAct) {
            if (ActivityType.Start.toString().equals(at.getActivityType())) {
                startActivity = at;
                break;
            }
        }

        choiceActivity.setActivity(startActivity);
        choiceActivity.setCommand(Command.WithdrawToStart);

        List<IUser> listUser = new ArrayList<>();
        listUser.add(wfContext.getCurrentUser());
        choiceActivity.setListUser(listUser);

        listChoiceActivity.add(choiceActivity);

        Choice choice = new Choice();
        choice.setProcessInstanceid(wiid);
        choice.setListChoiceActivity(listChoiceActivity);
        choice.setCommand(Command.WithdrawToStart);

        IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        engine.excute(choice, wfContext);

        msg.append("已撤回到开始");

        ActionResult actionResult = new ActionResult(true, "已撤回到开始");

        JSONObject jObject = new JSONObject();
        JSONArray currentActivityArr = new JSONArray();
        JSONObject actItem = new JSONObject();
        jObject.put("activityName", startActivity.getActivityName());
        jObject.put("activityCode", startActivity.getActivityCode());

        currentActivityArr.add(jObject);

        jObject.put(ActionDataKey.currentActivity.toString(), currentActivityArr.toString());
        jObject.put(ActionDataKey.currentActivityNames.toString(), startActivity.getActivityName());
        jObject.put(ActionDataKey.procInstState.toString(), WorkflowInstanceState.Running.getIntValue());

        actionResult.setData(jObject);

        if (actionResult.getSuccess()) {
            WithdrawEventListener.AsynWithdrawWorkflowAfterEvent(wfContext.getCurrentProcessInstance(), actionResult);
        }

        return actionResult;
    }

    /**
     * Withdraws the last step of an instance: the engine receives the Withdraw command with no
     * target list and decides itself what to undo; the result reports the doing activities and
     * stored state, and the after-withdraw event is raised.
     */
    @Transactional
    public ActionResult withdrawWorkflow(String wiid, String opinion, String loginUserId, StringBuilder msg) throws Exception {

        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(loginUserId, wiid);

        wfContext.getCurrentTaskInstance().setOpinion(opinion);

        Choice choice = new Choice();
        choice.setProcessInstanceid(wiid);
        choice.setListChoiceActivity(null);
        choice.setCommand(Command.Withdraw);
        IWorkflowEngineRunner engine;
        engine = new WorkflowEngineRunner();

        engine.excute(choice, wfContext);

        msg.append("已撤回");

        String currentActivityNames = taskInstanceService.getDoingActivityNamesByWiid(wfContext.getCurrentWorkflowInstinceId());

        ActionResult actionResult = new ActionResult(true, msg.toString());
        int status = this.getWorkflowInstanceState(wfContext.getCurrentWorkflowInstinceId());
        JSONObject jObject = new JSONObject();
        JSONArray currentActivityArr = new JSONArray();
        if (StringUtil.isNotEmpty(currentActivityNames)) {
            String[] arrNames = currentActivityNames.split(",");
            List<ActivityInfo> listActivityInfo = wfContext.getCurrentWorkflowInfo().getActivityList();
            for (String actName : arrNames) {
                for (ActivityInfo activityInfo : listActivityInfo) {
                    if (StringUtil.isEmpty(actName))
                        break;
                    if (!activityInfo.getActivityName().equalsIgnoreCase(actName))
                        continue;

                    JSONObject item = new JSONObject();
                    item.put("activityName", actName);
                    item.put("activityCode", activityInfo.getActivityCode());
                    currentActivityArr.add(item);
                    break;
                }
            }
        }
        jObject.put(ActionDataKey.currentActivity.toString(), currentActivityArr.toString());
        jObject.put(ActionDataKey.currentActivityNames.toString(), currentActivityNames);
        jObject.put(ActionDataKey.procInstState.toString(), status);
        actionResult.setData(jObject);

        if (actionResult.getSuccess()) {
            WithdrawEventListener.AsynWithdrawWorkflowAfterEvent(wfContext.getCurrentProcessInstance(), actionResult);
        }

        return actionResult;
    }

    @Transactional
    public boolean sendReferredWorkflow(String taskId, String loginUserId, String loginOrgId, String toUserUserIds, String opinion, StringBuilder msg) {
        WorkflowContext wfContext = this.getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);

        if (StringUtil.isNullOrWhiteSpace(toUserUserIds)) {
            msg.append("转办失败，请选择要转办的用户");
            return false;
        }

        List<IUser> listUser = new ArrayList<>();

        listUser = wfUserService.getUserListByUserIds(toUserUserIds);

        StringBuilder returnMsg = new StringBuilder();

        TaskInstance taskInstance = wfContext.getCurrentTaskInstance();

        IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        // On failure the engine's returned message is passed back through message.
        boolean isSuccess = engine.excuteReferred(wfContext, taskInstance, opinion, listUser, returnMsg);

        if (isSuccess) {
            msg.append("转办成功");
            return true;
        } else {
            msg.append(returnMsg.toString());
            return false;
        }
    }

    /**
     * The flag chooses whether the history table or the running table is updated.
     */
    public boolean updateStartUser(String wiid, IUser user, boolean isHistory) {
        if (isHistory)
            return workflowInstanceService.updateHiStartUser(wiid, user);
        else
            return workflowInstanceService.updateStartUser(wiid, user);
    }

    public ProcessInstance getProcessInstanceBySheetId(String tenantId, String sheetId) {

        // Running table first, then history, both within the tenant.
        ProcessInstance instance = workflowInstanceService.getModelBySheetId(tenantId, sheetId);
        if (instance == null) {
            instance = workflowInstanceService.getHiModelBySheetId(tenantId, sheetId);
        }
        return instance;
    }

    public List<ProcessInstance> getListProcessInstanceByBusinessKey(String tenantId, String businessKey) {
        return workflowInstanceService.getListProcessInstanceByBusinessKey(tenantId, businessKey);
    }

    /**
     * Same executor call as divertProcessInstanceToHistoryTable, without the transactional
     * annotation.
     */
    public int divertWorkflowInstanceToHistoryTable(String wiid) {
        return HistoryInstanceExecutor.getInstance().divertProcessInstanceToHistoryTable(wiid);
    }

    /**
     * Moves a history instance back to the running tables through the same executor.
     */
    public int activationHiProcessInstanceToRunning(String wiid) {

        return HistoryInstanceExecutor.getInstance().activationHiProcessInstanceToRunning(wiid);
    }

    public boolean workflowIsCanWithdraw(IUser loginUser, String wiid) {
        // The viewer context is built for the given user, so WorkflowHelper.isCanWithdraw judges
        // for that user.
        WorkflowContext context = WorkflowHelper.getWorkflowContextOnView(loginUser, wiid);
        return WorkflowHelper.isCanWithdraw(context);
    }

    /**
     * True when the instance id is found in the history table.
     */
    public boolean isHistoryProcessinstance(String wiid) {
        ProcessInstance instance = workflowInstanceService.getHistoryModelByWorkflowInstanceId(wiid);
        if (instance == null)
            return false;
        else
            return true;
    }

    /**
     * The task is looked for in the running table and then in history to choose the table to
     * append to; if it is in neither, the running table is used.
     */
    public boolean saveAppendOpinion(String taskId, String opinion) {
        boolean isHistory = false;
        TaskInstance t = taskInstanceService.getModelByTaskId(taskId);
        if (t == null) {
            t = taskInstanceService.getHiModelByTaskId(taskId);
            if (t != null) {
                isHistory = true;
            }
        }
        // True when at least one row was changed.
        return taskInstanceService.saveAppendOpinion(taskId, opinion, isHistory) > 0;
    }

    public int updateInstDealWithCount(int instDealWithCount, String wiid) {
        return workflowInstanceService.updateInstDealWithCount(instDealWithCount, wiid);
    }

    public int updateInstWarningCount(int instWarningCount, String wiid) {
        return workflowInstanceService.updateInstWarningCount(instWarningCount, wiid);
    }

    /**
     * 生成流程节点参与者Html字符串
     *
     * @param listUser                 已获取的节点参与者
     * @param appId                    流程应用ID
     * @param activity                 目标节点
     * @param isUserRadio              是否单选
     * @param isMobile                 是否生成移动端Html
     * @param actorType                参与者类型
     * @param showActivityNamePreFix   显示参与人的环节名称前缀
     * @return
     */
    public String getActivityActorHtmlByListUser(List<IUser> listUser, String appId, Activity activity, boolean isUserRadio, boolean isMobile, ActorType actorType, String showActivityNamePreFix) {
        // Builds the actor selection HTML through ActorParserHelper from the given users and
        // activity settings.
        return ActorParserHelper.getActivityActorHtmlByListUser(listUser, appId, activity, isUserRadio, isMobile, actorType, showActivityNamePreFix);
    }

    /**
     * 生成流程节点参与者Html字符串
     *
     * @param listUser                 已获取的节点参与者
     * @param appId                    流程应用ID
     * @param isMobile                 是否生成移动端Html
     * @param isUserRadio              是否单选
     * @param showActivityNamePreFix   显示参与人的环节名称前缀
     * @return
     */
    public String getCurrentVersionActivityActorHtmlByListUser(String tenantId, List<IUser> listUser, String appId, String activityCodeOrName, boolean isMobile, boolean isUserRadio, String showActivityNamePreFix) {
        return ActorParserHelper.getCurrentVersionActivityActorHtmlByListUser(tenantId, listUser, appId, activityCodeOrName, isMobile, isUserRadio, showActivityNamePreFix);
    }

    @Override
    public String getActivityActorHtmlByListUser(List<IUser> listUser, String appId, Activity activity, boolean isUserRadio, boolean isMobile, ActorType actorType, boolean isListPage, String customDialogParm, String showActivityNamePreFix) {
        return ActorParserHelper.getActivityActorHtmlByListUser(listUser, appId, activity, isUserRadio, isMobile, actorType, isListPage, customDialogParm, showActivityNamePreFix);
    }


    /**
     * 获取当前流程实例当前节点的可操作按钮
     *
     * @param appId
     * @param loginUserId
     * @param loginOrgId
     * @return
     */
    public String getButtonsByAppId(String appId, String loginUserId, String loginOrgId) {

        // A fresh GUID stands in as the instance id so a no-instance context can be built for the
        // button rule.
        String wiid = Guid.getNewGuid();
        WorkflowContext context = null;
        context = this.getWorkflowContextOnNoInstance(appId, loginUserId, loginOrgId, "", wiid);
        WorkflowButtonActionRule rule = new WorkflowButtonActionRule();
        return rule.getButtonsJson(context);
    }

    /**
     * 获取当前流程实例当前节点的可操作按钮
     *
     * @param taskId      任务ID
     * @param loginUserId 用户Id
     * @return
     */
    public String getButtonsByTaskId(String taskId, String loginUserId, String loginOrgId) {
        TaskInstance taskInstance = taskInstanceService.getModel(taskId);
        WorkflowContext context = null;
        if (taskInstance != null) {
            context = this.getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);
            WorkflowButtonActionRule rule = new WorkflowButtonActionRule();
            return rule.getButtonsJson(context);
        }

        return "";
    }

    /**
     * 变量实例设置
     *
     * @param tenantId        租户ID
     * @param wiid            流程实例ID
     * @param varName         变量名
     * @param varValue        变量值
     * @param isNotExistInsert true：变量实例 不存在则插入   false：变量实例不存在则不操作
     * @return
     */
    public boolean updateProcessInstVarValue(String tenantId, String wiid, String varName, String varValue, boolean isNotExistInsert) {

        // Inserts a new variable when none exists and isNotExistInsert is true, with an empty
        // varId and the name reused as the text; updates value, name, instance and modify time
        // when one exists; returns false when neither applies.
        ProcessVarInst var = processVarInstService.getByProcInstIdVarName(wiid, varName);

        boolean success = false;

        if (var == null && isNotExistInsert) {
            ProcessVarInst entity = new ProcessVarInst();
            entity.setId(Guid.getNewGuid());
            entity.setVarId("");
            entity.setVarValue(varValue);
            entity.setVarName(varName);
            entity.setVarText(varName);
            entity.setProcInstId(wiid);
            entity.setTenantId(tenantId);
            entity.setCreatedTime(DateUtil.getCurrentDate());
            entity.setLastModifyTime(DateUtil.getCurrentDate());
            entity.setTenant(tenantId);
            success = processVarInstService.insert(entity);

        } else if (var != null) {
            var.setVarValue(varValue);
            var.setVarName(varName);
            var.setProcInstId(wiid);
            var.setLastModifyTime(DateUtil.getCurrentDate());
            success = processVarInstService.update(var);
        }

        return success;
    }

    /**
     * Null when no variable of that name exists for the instance.
     */
    public String getProcessInstVarValue(String wiid, String varName) {
        ProcessVarInst var = processVarInstService.getByProcInstIdVarName(wiid, varName);
        if (var == null) {
            return null;
        } else
            return var.getVarValue();
    }

    /**
     * Returns the service result unchanged, null included.
     */
    public List<ProcessVarInst> getProcessInstVarList(String wiid) {
        List<ProcessVarInst> list = processVarInstService.getListByProcInstId(wiid);
        if (list == null) {
            return null;
        } else
            return list;
    }

    public ProcessInstanceInfo getProcessInstanceInfoOfRunningOrHisotryByWiid(String wiid) {
        return workflowInstanceService.getProcessInstanceInfoOfRunningOrHisotryByWiid(wiid);
    }

    /**
     * 获取流程实例基础信息页
     *
     * @param appId          流程应用ID
     * @param wiid           ：流程实例ID
     * @param formAction     表单操作
     * @param loginUser      登录用户信息
     * @return JSONObject
     */
    public JSONObject getProcInstBaseInfo(String appId, String wiid, String taskId, int formAction, IUser loginUser) {
        WorkflowformAction workflowformAction = WorkflowformAction.forValue(formAction);
        JSONObject pageBaseInfo = new JSONObject();

        WorkflowContext workflowContext = null;

        if (workflowformAction != WorkflowformAction.NoInstance) {
            if (workflowformAction == WorkflowformAction.Todo) {
                workflowContext = WorkflowHelper.getWorkflowContextOnTodo(loginUser, taskId);
            } else if (workflowformAction == WorkflowformAction.TodoCirculated) {
                workflowContext = WorkflowHelper.getWorkflowContextOnTodoCirculated(loginUser, taskId);
            } else if (workflowformAction == WorkflowformAction.View) {
                workflowContext = WorkflowHelper.getWorkflowContextOnView(loginUser, wiid);
            }

            // Fields are read from the built context: sheet, title, app name, state description
            // and value, current activity, creator, times, urgency and importance.
            pageBaseInfo.put("sheetId", workflowContext.getCurrentSheetId());
            pageBaseInfo.put("workflowTitle", workflowContext.getCurrentProcessInstance().getWorkflowTitle());
            pageBaseInfo.put("appName", workflowContext.getCurrentWorkflowInfo().getAppName());
            pageBaseInfo.put("workflowState", WorkflowInstanceState.forValue(workflowContext.getCurrentProcessInstance().getWorkflowInstanceState()).getDescription());
            pageBaseInfo.put("workflowInstinceState", workflowContext.getCurrentProcessInstance().getWorkflowInstanceState());
            pageBaseInfo.put("currentActivityName", workflowContext.getCurrentActivityName());
            pageBaseInfo.put("currentActivityAlias", workflowContext.getCurrentActivity().getActivityAlias());
            // Creator is shown as "department/real name".
            pageBaseInfo.put("creator", workflowContext.getCurrentProcessInstance().getCreatorDpName() + "/" + workflowContext.getCurrentProcessInstance().getCreatorRealName());
            pageBaseInfo.put("startTime", DateUtil.getDateTimeString(workflowContext.getCurrentProcessInstance().getStartedTime()));

            // A finished time is shown only when the state is Completed, otherwise an empty
            // string.
            pageBaseInfo.put("finishedTime", workflowContext.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Completed.getIntValue() ? DateUtil.getDateTimeString(workflowContext.getCurrentProcessInstance().getFinishedTime()) : "");

            pageBaseInfo.put("urgency", workflowContext.getCurrentProcessInstance().getUrgency());
            pageBaseInfo.put("importance", workflowContext.getCurrentProcessInstance().getImportance());

        } else {

            // No instance yet: fixed draft label, state 0, creator from the login user, start time
            // now, and empty sheet, title, finished time, urgency and importance.
            workflowContext = WorkflowHelper.getWorkflowContextOnNoInstance(loginUser, appId);


            pageBaseInfo.put("sheetId", "");
            pageBaseInfo.put("workflowTitle", "");
            pageBaseInfo.put("appName", workflowContext.getCurrentWorkflowInfo().getAppName());
            pageBaseInfo.put("workflowState", "拟稿");
            pageBaseInfo.put("workflowInstinceState", 0);
            pageBaseInfo.put("currentActivityName", workflowContext.getCurrentActivityName());
            pageBaseInfo.put("currentActivityAlias", workflowContext.getCurrentActivity().getActivityAlias());
            pageBaseInfo.put("creator", StringUtil.format("{0}/{1}", loginUser.getOrgName(), loginUser.getRealName()));
            pageBaseInfo.put("startTime", DateUtil.getCurrentDateTime());
            pageBaseInfo.put("finishedTime", "");
            pageBaseInfo.put("urgency", "");
            pageBaseInfo.put("importance", "");
        }

        return pageBaseInfo;
    }

    /**
     * Subprocess instances linked to the given main instance and main activity instance.
     */
    public List<ProcessInstance> getSubWiidListByMainWiidAiid(String mainWiid,String mainActivityInstanceId) {
        return workflowInstanceService.getSubWiidListByMainWiidAiid(mainWiid,mainActivityInstanceId);
    }

    /**
     * Subprocess instances linked to the given main instance and activity code.
     */
    public List<ProcessInstance> getSubWiidListByMainWiidActivityCode(String mainWiid,String activityCode) {
        return workflowInstanceService.getSubWiidListByMainWiidActivityCode(mainWiid,activityCode);
    }

    @Override
    public List<ProcessInstance> getSubWiidListByMainWiid(String mainWiid) {
        // All subprocess instances linked to the given main instance.
        return workflowInstanceService.getSubWiidListByMainWiid(mainWiid);
    }
}
