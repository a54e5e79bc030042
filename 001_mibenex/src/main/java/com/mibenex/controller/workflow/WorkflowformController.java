package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.enums.FilePathType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.F2FileServerUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.process.engine.api.model.FormPermissionInfo;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.enactmentService.ruleRunner.WorkflowButtonActionRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.ISnapshotDataService;
import com.mibenex.process.smartForm.api.models.SnapshotData;
import com.mibenex.system.security.impl.iservices.ISealInstanceService;
import com.mibenex.system.security.impl.model.SealInstance;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.icontroller.BaseWorkflowform;
import com.mibenex.web.utils.WorkflowformUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Prototype scope makes Spring create a new instance on each bean lookup, which matters because
 * the context and form fields below hold per-request state.
 */
@Scope("prototype")
@Controller
@RequestMapping("/workflow/workflowform/")
public class WorkflowformController extends BaseController {

    private String appId;

    /**
     * Reads the appId request parameter through WfWebHelper on every call; it does not return the
     * field.
     */
    protected String getAppId() {
        return WfWebHelper.query("appId");
    }

    protected void setAppId(String value) {
        appId = value;
    }

    private String workflowId;

    /**
     * Reads the "wid" request parameter on every call.
     */
    protected String getWorkflowId() {
        return WfWebHelper.query("wid");
    }

    protected void setWorkflowId(String value) {
        workflowId = value;
    }

    private String workflowInstanceId;

    /**
     * Reads the "wiid" request parameter; toViewWorkflow uses it to find the user's pending task.
     */
    protected String getWorkflowInstanceId() {
        return WfWebHelper.query("wiid");
    }

    protected void setWorkflowInstanceId(String value) {
        workflowInstanceId = value;
    }

    private String taskId;

    /**
     * Reads the taskId parameter through WebHelper; toViewWorkflow returns early whenever this is
     * non-empty.
     */
    protected String getTaskId() {
        return WebHelper.query("taskId");
    }

    protected void setTaskID(String value) {
        taskId = value;
    }


    //*****工作流表单模式****

    private WorkflowformAction workflowformAction;

    /**
     * The action lives on the context rather than in this class, so the context must already be
     * set or this call dereferences null.
     */
    protected WorkflowformAction getWorkflowformAction() {
        return CurrrentWorkflowContext().getFormAction();
    }

    protected void setWorkflowformAction(WorkflowformAction value) {
        CurrrentWorkflowContext().setFormAction(value);
    }

    /**
     * Set by getIndexJson, or by the loadProcessForm overload that takes request-style arguments;
     * every helper in this class reads it through CurrrentWorkflowContext().
     */
    private WorkflowContext currrentWorkflowContext;

    public WorkflowContext CurrrentWorkflowContext() {
        return currrentWorkflowContext;
    }

    public void setCurrrentWorkflowContext(WorkflowContext value) {
        currrentWorkflowContext = value;
    }


    /**
     * Used to call updateRealTime when a task is opened, and to look up the user's pending task
     * when viewing.
     */
    @Autowired
    ITaskInstanceService taskInstanceService;

    @Autowired
    IFormPermissionService formPermissionService;

    /**
     * Supplies the seal records for the instance that getIndexJson turns into image URLs.
     */
    @Autowired
    ISealInstanceService sealInstanceService;

    /**
     * Resolves a snapshot (trace) id to the activity code whose permissions apply.
     */
    @Autowired
    ISnapshotDataService snapshotDataService;

    /**
     * Returns the "DynamicJs" application setting, defaulting to an empty string, passed through
     * StringUtil.format.
     */
    public String getDynamicJs() {
        return StringUtil.format(AppConfig.getApp("DynamicJs", ""));
    }

    /**
     * Serializes the current context for the page; getIndexJson parses this string back into a
     * JSONObject so that it nests as an object, not as a quoted string.
     */
    public String getJSWorkflowContext() {
        JSONObject jObject = WorkflowformUtil.getWfContextJson(CurrrentWorkflowContext());
        return jObject.toString();
    }


    //*****表单权限控制****

    private static final Object lockFormRight = new Object();

    /**
     * 1、当前环节二级权限，如果没有定义使用全局权限
     */
    public String getFormRightJson() {
        // The cache is fetched by name from CacheManagePool, so entries written here are reused by
        // later requests that build the same key.
        MemoryCache<Object> cache = CacheManagePool.getInstance("formRightJsonCache");

        String appId = CurrrentWorkflowContext().getAppId();
        String activityFormPath = CurrrentWorkflowContext().getCurrentActivity().getActivityFormPath();
        FormPermissionInfo info = null;
        String tenantId = WfWebHelper.getCurrentUser().getTenantId();
        //快照
        String traceId = CurrrentWorkflowContext().getTraceId();
        // Three branches choose the key and the source. For tenant "t1", app "a1" and activity
        // "A2", the key is "FormRightJson_t1a1A2". The global key is "FormRightJson_t1a1".
        String cacheKey = "";
        // When viewing a snapshot, permissions follow the activity code recorded in the snapshot
        // rather than the current activity.
        if (StringUtil.isNotEmpty(traceId)) {
            SnapshotData trace = snapshotDataService.getModel(traceId);
            String activityCode = trace.getActivityCode();
            cacheKey = StringUtil.format("FormRightJson_{0}{1}{2}", tenantId, appId, activityCode);
            if (cache.containKey(cacheKey)) return cache.getByKey(cacheKey).toString();
            info = formPermissionService.getActivityFormRightByAppId
                    (tenantId, appId, activityCode);
        } else if (!StringUtil.isNullOrWhiteSpace(activityFormPath)) {
            String activityCode = CurrrentWorkflowContext().getCurrentActivity().getActivityCode();
            cacheKey = StringUtil.format("FormRightJson_{0}{1}{2}", tenantId, appId, activityCode);
            if (cache.containKey(cacheKey)) return cache.getByKey(cacheKey).toString();
            info = formPermissionService.getActivityFormRightByAppId
                    (tenantId, appId, activityCode);
        } else {
            cacheKey = StringUtil.format("FormRightJson_{0}{1}", tenantId, appId);
            if (cache.containKey(cacheKey)) return cache.getByKey(cacheKey).toString();
            info = formPermissionService.getGlobalFormRightByAppId(tenantId, appId);
        }
        // A missing permission record yields "[]", and that value is cached too. Later calls with
        // the same key return it without querying the service again.
        String jsonResult = info == null ? "[]" : info.getRightJson();
        if (!cache.containKey(cacheKey)) cache.add(cacheKey, jsonResult);
        return jsonResult;
    }


    /**
     * 按单号重定向到流程查看页面
     *
     * @param request
     * @param response
     * @throws IOException
     */
    @RequestMapping(value = "viewBySheetId")
    public void viewBySheetId(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Resolves the sheet number within the caller's tenant to its process instance, then
        // redirects to the view page in View mode.
        String sheetId = WebHelper.query("sheetId");
        String tenantId = WebHelper.getCurrentUser().getTenantId();

        ProcessInstance instance = WorkflowAPI.getWorkflowEnactmentManager()
                .getProcessInstanceBySheetId(tenantId, sheetId);

        String appId = instance.getAppId();
        String wiid = instance.getWorkflowInstanceId();
        // The URL from WfWebHelper is prefixed with the servlet context path to form the redirect
        // target.
        response.sendRedirect(RequestContext.getHttpServletRequest().getContextPath()
                + WfWebHelper.getViewTaskPageUrl(appId, wiid, WorkflowformAction.View.getValue(), false));
    }

    @RequestMapping(value = "viewByWiid")
    public void viewByWiid(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Works like viewBySheetId but looks the instance up by its workflow instance id, with no
        // tenant filter.
        String wiid = WebHelper.query("wiid");
        ProcessInstance instance = WorkflowAPI.getWorkflowEnactmentManager()
                .getProcessInstanceByWorkflowInstanceId(wiid);

        String appId = instance.getAppId();
        response.sendRedirect(RequestContext.getHttpServletRequest().getContextPath()
                + WfWebHelper.getViewTaskPageUrl(appId, wiid, WorkflowformAction.View.getValue(), false));
    }


    /**
     * 打开流程/任务 表单页面
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "getIndexJson")
    public void getIndexJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject pageViewData = new JSONObject();
        try {

            // A context that carries an error message ends the request with a failure result
            // before the context is stored.
            WorkflowContext workflowContext = WfWebHelper.getWorkflowContext();
            if (StringUtil.isNotEmpty(workflowContext.getErrorMsg())) {
                String jsonStr = JsonHelper.outResult(false, workflowContext.getErrorMsg());
                com.mibenex.base.core.utils.JsonHelper.write(response, jsonStr);
                return;
            }
            // Must come before any call to getWorkflowformAction or the other helpers, since they
            // all read this field.
            setCurrrentWorkflowContext(workflowContext);
            if (DebugUtil.isDebug) {
                DebugUtil.addHereCostTime("获取getWorkflowContext", request);
            }

            // The form type name is converted with valueOf. An unknown name throws
            // IllegalArgumentException, which the catch below logs and rethrows.
            FormTypeEnum fromType = FormTypeEnum.valueOf(CurrrentWorkflowContext().getCurrentWorkflowInfo().getProcessFormRunned().getFormType());


            if (getWorkflowformAction().equals(WorkflowformAction.Todo))
                todoWorkflow();
            else if (getWorkflowformAction().equals(WorkflowformAction.View))
                toViewWorkflow();

            // Stays "[]" when there is no instance yet, since seals are looked up by instance id.
            String sealedJson = "[]";
            if (!getWorkflowformAction().equals(WorkflowformAction.NoInstance)) {
                List<SealInstance> listSeal = sealInstanceService.getListByEntityId
                        (CurrrentWorkflowContext().getCurrentWorkflowInstinceId());//签章路径
                if (BeanUtil.isNotEmpty(listSeal)) {
                    for (SealInstance inst : listSeal) {
                        String filePathName = "", groupName = "";
                        // The stored image path is a JSON array, and only its first element's
                        // filePathName and groupName are used. An empty path builds the URL from
                        // empty strings.
                        if (StringUtil.isNotEmpty(inst.getSealImgpath())) {
                            JSONArray jarray = JSONArray.parseArray(inst.getSealImgpath());
                            JSONObject jObject = (JSONObject) jarray.get(0);
                            filePathName = jObject.getString("filePathName");
                            groupName = jObject.getString("groupName");
                        }
                        // The entity's image path is overwritten in memory with a displayable URL
                        // before the list is serialized.
                        String path = F2FileServerUtil.getShowImgUrl(RequestUtil.getContextPath(request), FilePathType.workflow.toString(), filePathName, groupName);
                        inst.setSealImgpath(path);
                    }
                    sealedJson = JsonHelper.objectToJSON(listSeal);
                }
            }

            // The JSON strings are parsed back into arrays so the response nests them as real
            // JSON.
            pageViewData.put("SealedJson", JSONArray.parseArray(sealedJson));
            pageViewData.put("FormRightJson", JSONArray.parseArray(getFormRightJson()));
            if (DebugUtil.isDebug) {
                DebugUtil.addHereCostTime("FormRightJson", request);
            }

            //快照
            if (StringUtil.isNotEmpty(CurrrentWorkflowContext().getTraceId())) {
                pageViewData.put("SnapshotDataList", ((ISmartFormApiService) AppUtil.getBean(ISmartFormApiService.class)).getSnapshotDataList(CurrrentWorkflowContext().getCurrentWorkflowInstinceId(), false));
            }

            // 结束环节：列出各环节已用的环节表单，附加“恢复默认”项
            if (CurrrentWorkflowContext().getCurrentWorkflowInfo().getIsViewActForms() && CurrrentWorkflowContext().getCurrentActivity().getActivityType().equalsIgnoreCase(ActivityType.End.toString())) {
                List<TaskInstance> listTask = WorkflowAPI.getWorkTaskManager().getApprovalRecordByWiid(CurrrentWorkflowContext().getCurrentWorkflowInstinceId());
                Map<String, String> actMap = new HashMap<>();
                JSONArray actFormArr = new JSONArray();
                for (TaskInstance ts : listTask) {
                    if (ts.getIsValid() && StringUtil.isNotEmpty(ts.getActFormId())) {
                        if (!actMap.containsKey(ts.getActivityName())) {
                            actMap.put(ts.getActivityName(), ts.getActFormId());
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("activityId", ts.getActivityId());
                            jsonObject.put("activityCode", ts.getActivityCode());
                            jsonObject.put("activityName", ts.getActivityName());
                            jsonObject.put("actFormId", ts.getActFormId());
                            actFormArr.add(jsonObject);
                        }
                    }
                }
                // The restore-default entry and actFormList are only added when at least one
                // activity form was found.
                if (actMap.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("activityId", "");
                    jsonObject.put("activityCode", "");
                    jsonObject.put("activityName", "恢复默认");
                    jsonObject.put("actFormId", "");
                    actFormArr.add(jsonObject);
                    pageViewData.put("actFormList", actFormArr);
                }
            }
            // Base info is built from the context alone; it does not need baseWorkflowform.
            loadPageBaseInfo(pageViewData, request);
            if (DebugUtil.isDebug) {
                DebugUtil.addHereCostTime("loadPageBaseInfo", request);
            }

            // Its returned string is ignored here. What matters is that it sets baseWorkflowform,
            // which the lines below read.
            loadProcessForm(CurrrentWorkflowContext());
            if (DebugUtil.isDebug) {
                DebugUtil.addHereCostTime("loadProcessForm", request);
            }

            // A form type other than these three leaves OnlineFormHtml as an empty object.
            JSONObject onlineHtml = new JSONObject();
            if (fromType.equals(FormTypeEnum.NoneForm)) {
                onlineHtml = WorkflowformUtil.getNoneFormViewHtml(baseWorkflowform, CurrrentWorkflowContext().getIsMobile());
            } else if (fromType.equals(FormTypeEnum.OnlineForm)) {
                onlineHtml = WorkflowformUtil.getOnlineFormViewHtml(baseWorkflowform, CurrrentWorkflowContext().getIsMobile());
            } else if (fromType.equals(FormTypeEnum.UrlForm)) {
                onlineHtml = WorkflowformUtil.getUrlFormViewHtml(baseWorkflowform, CurrrentWorkflowContext().getIsMobile());
            }
            pageViewData.put("JSWorkflowContext", JSONObject.parseObject(getJSWorkflowContext()));
            pageViewData.put("OnlineFormHtml", onlineHtml);
            // A blank business data string is replaced with "[]" so that parseArray receives valid
            // JSON.
            String busObjectDataJson = StringUtil.isNullOrWhiteSpace(baseWorkflowform.getBusObjectDataJson()) ? "[]" : baseWorkflowform.getBusObjectDataJson();
            pageViewData.put("BusObjectDataJson", JSONArray.parseArray(busObjectDataJson));
            pageViewData.put("sendButtomDiv", true);//流程提交按钮
            if (getWorkflowformAction() == WorkflowformAction.Todo && CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Suspend.getIntValue())
            { pageViewData.put("sendButtomDiv", false); }
        } catch (RuntimeException ex) {
            // Runtime exceptions are logged and rethrown. Checked exceptions from the helpers
            // propagate without being logged here.
            LogUtil.writeLog(ex, this.getClass());
            throw ex;
        }

        // Added outside the try block; the setting's value (default "false") is sent as a string.
        pageViewData.put("f2bpmProcSecrecy", AppConfig.getApp("mibenex.procSecrecy", "false"));
        String jsonStr = pageViewData.toString();
        com.mibenex.base.core.utils.JsonHelper.write(response, jsonStr);
    }

    private void todoWorkflow() throws IOException {
        boolean isMyDelegator = false;
        // The user may act on the task either as its assignee or as the delegator recorded on the
        // task. An empty delegator id never matches.
        String delegatorUserId = CurrrentWorkflowContext().getCurrentTaskInstance().getDelegatorUserId();
        isMyDelegator = StringUtil.isEmpty(delegatorUserId) ? false : (delegatorUserId.equals(getCurrentWfUser().getUserId()));

        String userId = getCurrentWfUser().getUserId();
        // For someone else's task, the context is marked not-own and the read and date updates
        // below are skipped.
        if (!currrentWorkflowContext.getCurrentTaskInstance().getUserId().equals(userId)
                && !isMyDelegator) {
            CurrrentWorkflowContext().setIsMySelfTask(false);
            return;
        }
        //未读状态
        if (CurrrentWorkflowContext().getCurrentTaskInstance().getTaskState() == TaskState.Unread.getValue()) {
            // updateRealTime is called only while the task is still Unread, so reopening a task
            // that has already been read does not repeat it.
            taskInstanceService.updateRealTime(CurrrentWorkflowContext().getCurrentTaskId());
        }
        //草稿状态
        if (CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Draft.getIntValue()) {
            // For a draft whose open business date differs from today's date string, the stored
            // record is updated to today. The in-memory instance is updated too, so the rest of
            // this request shows the new start time and date.
            if (!com.mibenex.base.core.utils.time.DateUtil.getCurrentDateStr().equals(CurrrentWorkflowContext().getCurrentProcessInstance().getOpenBizDate())) {
                WorkflowHelper.updateProcessInstanceStartTimeAndOpenBizDate(
                        com.mibenex.base.core.utils.time.DateUtil.getCurrentDateStr(),
                        com.mibenex.base.core.utils.time.DateUtil.getCurrentDate(),
                        CurrrentWorkflowContext().getCurrentWorkflowInstinceId());
                CurrrentWorkflowContext().getCurrentProcessInstance().setOpenBizDate(com.mibenex.base.core.utils.time.DateUtil.getCurrentDateStr());
                CurrrentWorkflowContext().getCurrentProcessInstance().setStartedTime(com.mibenex.base.core.utils.time.DateUtil.getCurrentDate());
            }
        }
    }

    public void toViewWorkflow() throws IOException {
        // When the request names a task, nothing is looked up or redirected.
        if (StringUtil.isNotEmpty(getTaskId()))
            return;
        int wiState = CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState();
        // For instances whose state value is below 3, or that are ReturnDraft, the method looks
        // for a pending task of the current user. If one is found, it records that task as the
        // jump target and calls updateRealTime on it.
        if (wiState < 3 || wiState == WorkflowInstanceState.ReturnDraft.getIntValue()) {
            TaskInstance t = taskInstanceService.getTodoTaskByWorkflowInstanceIdAndUserId(
                    getWorkflowInstanceId(), getCurrentWfUser().getUserId());
            if (t != null) {
                String taskId = t.getTaskId().toString();
                taskInstanceService.updateRealTime(taskId);
                currrentWorkflowContext.setJumpToTaskId(taskId);
            }
        }
    }

    //region *************载入基本信息 加载工作流表单

    private void loadPageBaseInfo(JSONObject viewData, HttpServletRequest request) {

        JSONObject pageBaseInfo = new JSONObject();
        // The workflow-level flags are sent for every action; the fields that follow depend on
        // whether an instance exists.
        pageBaseInfo.put("isWorkflowCirculation", CurrrentWorkflowContext().getCurrentWorkflowInfo().getIsWorkflowCirculation());
        pageBaseInfo.put("isAttachment", CurrrentWorkflowContext().getCurrentWorkflowInfo().getIsAttachment());
        pageBaseInfo.put("isComment", CurrrentWorkflowContext().getCurrentWorkflowInfo().getIsComment());
        if (getWorkflowformAction() != WorkflowformAction.NoInstance) {
            String title = CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowTitle();
            pageBaseInfo.put("sheetId", CurrrentWorkflowContext().getCurrentSheetId());
            pageBaseInfo.put("currentActivityAlias", CurrrentWorkflowContext().getCurrentActivity().getActivityAlias());
            pageBaseInfo.put("currentActivityName", CurrrentWorkflowContext().getCurrentActivityName());
            // The finished time is filled only for Completed instances and is otherwise an empty
            // string.
            pageBaseInfo.put("finishedTime", CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Completed.getIntValue() ? DateUtil.getDateTimeString(CurrrentWorkflowContext().getCurrentProcessInstance().getFinishedTime()) : "");
            // The creator is shown as "department/real name" from the instance.
            pageBaseInfo.put("creator", CurrrentWorkflowContext().getCurrentProcessInstance().getCreatorDpName() + "/" + CurrrentWorkflowContext().getCurrentProcessInstance().getCreatorRealName());
            pageBaseInfo.put("startTime", DateUtil.getDateTimeString(CurrrentWorkflowContext().getCurrentProcessInstance().getStartedTime()));
            pageBaseInfo.put("workflowState", WorkflowInstanceState.forValue(CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState()).getDescription());
            pageBaseInfo.put("workflowInstinceState", CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState());
        } else {
            // Without an instance, the fields are filled with placeholders: an empty sheet id,
            // state 0, the current user as "org/real name" and the current time as the start.
            pageBaseInfo.put("sheetId", "");
            pageBaseInfo.put("workflowState", "拟稿");
            pageBaseInfo.put("currentActivityAlias", CurrrentWorkflowContext().getCurrentActivity().getActivityAlias());
            pageBaseInfo.put("workflowInstinceState", 0);
            pageBaseInfo.put("creator", StringUtil.format("{0}/{1}", getCurrentWfUser().getOrgName(), getCurrentWfUser().getRealName()));
            pageBaseInfo.put("startTime", DateUtil.getCurrentDateTime());
        }

        //待办或者拟稿
        JSONArray approData = new JSONArray();
        // Approval actions for the current activity are only offered when handling a task or
        // drafting; otherwise approData stays an empty array.
        if (getWorkflowformAction() == WorkflowformAction.Todo || getWorkflowformAction() == WorkflowformAction.NoInstance) {
            List<ApprovalAction> list =
                    WorkflowAPI.getProcessDefManager().getApprovalActionList(CurrrentWorkflowContext().getCurrentActivity());
            approData = com.mibenex.base.core.utils.JsonHelper.listToJSONArray(list);
            if (DebugUtil.isDebug) {
                DebugUtil.addHereCostTime("getApprovalActionListByWidActivityName", request);
            }
        }
        pageBaseInfo.put("approData", approData);


        WorkflowButtonActionRule rule = new WorkflowButtonActionRule();
        // Mobile and desktop button sets come from separate rule methods; both return a JSON array
        // string.
        String buttons = CurrrentWorkflowContext().getIsMobile() ? rule.getMobileButtonsJson(CurrrentWorkflowContext())
                : rule.getButtonsJson(CurrrentWorkflowContext());
        pageBaseInfo.put("buttons", JSONArray.parseArray(buttons));

        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("getButtonsJson", request);
        }

        String printFormId = "";
        String actFormId = CurrrentWorkflowContext().getCurrentActivityInstance() != null
                ? CurrrentWorkflowContext().getCurrentActivityInstance().getActFormId()
                : "";
        String wfformId = CurrrentWorkflowContext().getCurrentProcessInstance().getFormId();
        if (StringUtil.isNotEmpty(actFormId)) {
            wfformId = actFormId;
        }
        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("printForm", request);
        }
        // The block is attached to the caller's payload under "pageBaseInfo".
        viewData.put("pageBaseInfo", pageBaseInfo);
    }

    /**
     * 获取表单的打印模板Id
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getPrintFormId")
    public void getPrintFormId(HttpServletRequest request, HttpServletResponse response) {
        String wfformId = WebHelper.query("wfformId");
        String printFormId = "";
        // Looks up the child form of type PrintExcelForm under the given form id.
        ProcessForm printForm = ((IProcessFormService) AppUtil.getBean(IProcessFormService.class)).getModelByParentFormId(wfformId, FormTypeEnum.PrintExcelForm.toString());
        if (printForm != null) {
            printFormId = printForm.getFormId();
        }
        // Success is reported only when a non-empty print form id was found; on failure the data
        // is an empty string.
        String jsonResult = JsonHelper.outDataStrResult(StringUtil.isNotEmpty(printFormId), "", printFormId);
        com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult);
    }

    /**
     * Replaced on each loadProcessForm call; getIndexJson reads its business data and renders it.
     */
    protected BaseWorkflowform baseWorkflowform;


    /**
     * 重载 加载工作流表单
     *
     * @param wiid
     * @param appId
     * @param formAction
     * @param businessKey
     * @param openBizDate
     * @param otherParm
     * @return
     * @throws Exception
     */
    public String loadProcessForm(String wiid, String appId, String formAction, String businessKey, Date openBizDate, String otherParm) throws Exception {
        // Rebuilds the context from the current request through WfWebHelper, then delegates to the
        // context-based overload.
        setCurrrentWorkflowContext(WfWebHelper.getWorkflowContext());
        return loadProcessForm(CurrrentWorkflowContext());
    }

    /**
     * 加载工作流表单
     *
     * @return
     * @throws Exception
     */
    public String loadProcessForm(WorkflowContext wfContext) throws Exception {
        FormTypeEnum currentFormType = FormTypeEnum.valueOf(CurrrentWorkflowContext().getCurrentWorkflowInfo().getProcessFormRunned().getFormType());

        String webFormUrl = CurrrentWorkflowContext().getCurrentActivity().getActivityFormPath();

        // Builds the runnable form for the current context and mobile flag, then hands the same
        // context to the form.
        baseWorkflowform = WorkflowformUtil.getRunnedWorkfowForm(CurrrentWorkflowContext(), true, wfContext.getIsMobile());
        baseWorkflowform.setCurrrentWorkflowContext(CurrrentWorkflowContext());
        // Editability comes from the current activity except in View mode, where the form keeps
        // its own default. The actions are compared by their string form.
        if (!getWorkflowformAction()
                .toString()
                .equals(WorkflowformAction.View.toString()))
            baseWorkflowform.setCanEditeForm(CurrrentWorkflowContext().getCurrentActivity().getIsEditeForm());

        // When drafting without an instance, the form receives the business key held on the
        // context's process instance.
        if (getWorkflowformAction()
                .toString()
                .equals(WorkflowformAction.NoInstance.toString())) {
            WorkflowInstanceState instanceState = WorkflowInstanceState.forValue(CurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState());
            baseWorkflowform.setBusinessKey(CurrrentWorkflowContext().getCurrentProcessInstance().getBusinessKey());
        }
        // Returns the form's loaded content; getIndexJson ignores this return value and relies on
        // baseWorkflowform instead.
        return baseWorkflowform.loadForm();
    }

    /**
     * 获取实例基本信息
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getProcInstBaseInfo")
    public void getProcInstBaseInfo(HttpServletRequest request, HttpServletResponse response) {
        String appId = WebHelper.query("appId");
        String wiid = WebHelper.query("wiid");
        String taskId = WebHelper.query("taskId");
        int formAction = WebHelper.queryInt("formAction");
        IUser loginUser = WebHelper.getCurrentUser();
        // The enactment manager builds the whole block from the request parameters and the login
        // user, and the result is always reported as successful.
        JSONObject pageBaseInfo = WorkflowAPI.getWorkflowEnactmentManager()
                .getProcInstBaseInfo(appId, wiid, taskId, formAction, loginUser);

        String jsonResult = JsonHelper.outDataObjResult(true, "", pageBaseInfo);
        com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = "getLastTraceIdByWiid")
    public void getLastTraceIdByWiid(HttpServletRequest request, HttpServletResponse response) {
        String wiid = WebHelper.query("wiid");
        String jsonResult = "";
        List<SnapshotData> list = ((ISmartFormApiService) AppUtil.getBean(ISmartFormApiService.class)).getSnapshotDataList(wiid);
        // A null or empty snapshot list yields a failure message instead of an id.
        if (CollectionUtil.isNullOrWhiteSpace(list)) {
            jsonResult = com.mibenex.base.core.utils.JsonHelper.outResult(false, "当前无快照数据记录");
            com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult);
            return;
        }
        // The id of the last element, in the order the service returned the list, is taken as the
        // latest snapshot.
        jsonResult = com.mibenex.base.core.utils.JsonHelper.outDataStrResult(true, "", list.get(list.size() - 1).getId());
        com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult);
    }
    //endregion
}
