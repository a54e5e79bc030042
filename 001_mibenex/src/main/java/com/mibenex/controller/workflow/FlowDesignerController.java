/*
 * Serves the process designer's HTTP endpoints and its simulation runs. Some handlers write JSON
 * straight to the response; others return views filled with pre-built <li> HTML. Lookups go
 * through WorkflowAPI's definition, enactment and task managers, plus three injected services for
 * simulation parameters, approval actions and process instances. getWorkflowMapJson resolves a
 * wiid, wid or appId to one definition, then merges designer JSON, XPDL converted to JSON,
 * approval records and pending activities into a single payload. createSimulation starts a draft
 * instance marked simtest and returns its wiid, and simulationSingleRun advances such an instance
 * one doing task per call.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.DataStatus;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.iservices.IApprovalActionService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ISimulationParamsService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessInstanceInfo;
import com.mibenex.process.engine.api.model.SimulationParams;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.factory.FutureuseScope;
import com.mibenex.process.engine.factory.GatewayUtil;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 流程设计器Controller
 */
@Controller
@RequestMapping("/workflow/flowDesigner/")
public class FlowDesignerController extends BaseController {

    /**
     * Prefix for every view name returned here. It is empty, so views resolve by their bare names
     * such as splitRuleParamDialog or advancedOptionsDialog.
     */
    String path = "";

    /**
     * Per-app simulation settings (starter user, form field values, variables) read by both
     * createSimulation and simulationSingleRun. A null result from getModelByAppId is tolerated in
     * both.
     */
    @Autowired
    ISimulationParamsService simulationParamsService;
    /**
     * Source of the approval actions listed in advancedOptionsDialog; disabled entries are
     * filtered out there, not by the service call.
     */
    @Autowired
    IApprovalActionService approvalActionService;
    /**
     * Used only by checkHaveProcessInstByAppId, to count instances already created for an appId
     * within the current user's tenant.
     */
    @Autowired
    IProcessInstanceService processInstanceService;

    /**
     * 验证是否已产生流程实例，如已经产生流程实例则不能修改
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "checkHaveProcessInstByAppId")
    public void checkHaveProcessInstByAppId(HttpServletRequest request, HttpServletResponse response) {
        String appId = WebHelper.query("appId");
        // Starts as a success reply. Only a positive instance count replaces it with a failure, so
        // an empty or missing appId always answers success without querying.
        String jsonResult = JsonHelper.outResult(true, "");
        int n = 0;
        if (StringUtil.isNotEmpty(appId)) {
            n = processInstanceService.getCountAppIdInProcessInstAll(appId, WebHelper.getCurrentUser().getTenantId());
            if (n > 0) {
                // The message uses placeholder {0} twice, so the appId appears in both places,
                // once as the subprocess that has instances and once as the one to delete.
                String err = StringUtil.format("【{0}】子流程已产生实例，这样修改会导致原流程实例运行不正常，这是不被允许的，如需修改请先手动删除【{0}】子流程实例。", appId);
                jsonResult = JsonHelper.outResult(false, err);
            }
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取退回下拉框数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getRejectActivityJson")
    public void getRejectActivityJson(HttpServletRequest request, HttpServletResponse response) {
        // Builds the reject drop-down data from the activities of the wid definition, one JSON
        // object per activity carrying id, name, stepId and code.
        JSONArray listArray = new JSONArray();
        List<ActivityInfo> listActivity = new ArrayList<>();
        listActivity = WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(WfWebHelper.query("wid"));
        for (Activity activity : listActivity) {
            // Deleted activities and activities whose type equals End are skipped; every other
            // type, gateways and the start activity included, stays in the list.
            if (activity.getIsActivityDelete() || activity.getActivityType().equals(ActivityType.End.toString())) {
                continue;
            }
            JSONObject jObject = new JSONObject();
            jObject.put("activityId", activity.getActivityId());
            jObject.put("activityName", activity.getActivityName());
            jObject.put("stepId", activity.getStepId());
            jObject.put("activityCode", activity.getActivityCode());

            listArray.add(jObject);
        }
        // Written with CodeEnum.success even when no activity qualifies, so the client receives an
        // empty array rather than an error.
        String jsonResult = JsonHelper.outDataArrResult(true, "", listArray, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 拆分页面
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "splitRuleParamDialog")
    public ModelAndView splitRuleParamDialog(HttpServletRequest request, HttpServletResponse response)
            throws IllegalAccessException, NoSuchFieldException {
        StringBuilder html = new StringBuilder();
        String wid = WfWebHelper.query("wid");
        String activityId = WfWebHelper.query("activityId");
        // Only the direct outgoing transitions of this activity are listed. When getActivityInfo
        // returns null the HTML stays empty and the dialog still renders.
        ActivityInfo actInfo = WorkflowAPI.getProcessDefManager().getActivityInfo(wid, activityId);
        if (actInfo != null) {
            List<TransitionInfo> listNext = actInfo.getListNextTransition();
            for (TransitionInfo tranInfo : listNext) {
                // The format text uses {3} before {2}: argument {3}, the next activity code, fills
                // the activityCode attribute, while {2}, the next activity name passed a second
                // time, becomes the visible item text.
                html.append(StringUtil.format("<li style=\"margin: 10px; padding-left: 5px;\" onclick=\"selected(this)\" class='cssli' activityId=\"{0}\" activityname=\"{1}\"  activityCode=\"{3}\" >{2}</li>"
                        , tranInfo.getToActivityId(), tranInfo.getNextActivityName(), tranInfo.getNextActivityName(), tranInfo.getNextActivityCode()));
            }
        }
        String lbActivityHtml = html.toString();
        return new ModelAndView(path + "splitRuleParamDialog").addObject("lbActivityHtml", lbActivityHtml).addObject("currentUser", getCurrentWfUser());
    }

    /**
     * 高级选项
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "advancedOptionsDialog")
    public ModelAndView advancedOptionsDialog(HttpServletRequest request, HttpServletResponse response) {
        StringBuilder html = new StringBuilder();
        List<ActivityInfo> listActivity = new ArrayList<>();
        String wid = WfWebHelper.query("wid");
        String activityId = WfWebHelper.query("activityId");
        // Unlike the split dialog, every activity of the definition is a candidate here, not just
        // the next ones.
        listActivity = WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(wid);
        for (Activity activity : listActivity) {
            // Skipped are deleted activities, any type ending in gateway (case-insensitive, so
            // ParallelGateway and exclusivegateway both go), and activities that
            // GatewayUtil.isParallelInterval flags for this wid against the current activityId.
            if (activity.getIsActivityDelete()
                    || StringUtil.endsWithIgnoreCase(activity.getActivityType(), "gateway")
                    || GatewayUtil.isParallelInterval(wid, "", activity.getActivityId(), activityId)) {
                continue;
            }
            // The visible label is stepId-name; for example, stepId 3 and name Review display as
            // 3-Review, while the attributes keep the plain name and code.
            html.append(StringUtil.format("<li style=\"margin: 10px; padding-left: 5px;\" onclick=\"selected(this)\" class='cssli' activityId=\"{0}\"" +
                            " activityname=\"{1}\"  activityCode=\"{3}\" >{2}</li>"
                    , activity.getActivityId()
                    , activity.getActivityName()
                    , StringUtil.format("{0}-{1}", activity.getStepId(), activity.getActivityName())
                    , activity.getActivityCode()));
        }
        String lbActivityHtml = html.toString();

        List<ApprovalAction> listActionApprovalactions = approvalActionService.getAll();
        StringBuilder approvalActionHtml = new StringBuilder();
        for (ApprovalAction item : listActionApprovalactions) {
            // An isEnabled of 0 hides the action; any other value lists it.
            if (item.getIsEnabled() == 0) {
                continue;
            }
            approvalActionHtml.append(StringUtil.format("<li style=\"margin: 10px; padding-left: 5px;\" onclick=\"selectedApprovalAction(this)\" class='cssli' approAction=\"{0}\" approName=\"{1}\"   >{2}</li>"
                    , item.getApproAction()
                    , item.getApproName()
                    , item.getApproName()));
        }
        String lbApprovalActionHtml = approvalActionHtml.toString();
        // Both fragments are handed over as finished markup, so the view inserts them rather than
        // building the lists itself.
        return new ModelAndView(path + "advancedOptionsDialog").addObject("lbApprovalActionHtml", lbApprovalActionHtml).addObject("lbActivityHtml", lbActivityHtml).addObject("currentUser", getCurrentWfUser());
    }

    /**
     * 自由选择人员
     *
     * @return
     */
    @RequestMapping(value = "selectActorByPage")
    public ModelAndView selectActorByPage() {
        String activityId = WebHelper.query("activityId");
        String rejectPre = WebHelper.query("rejectPre");
        Activity act = WorkflowAPI.getProcessDefManager().getActivityByActivityId(activityId);
        // The free-choice flag defaults to whether the main actor parameter text contains the
        // FreeChoiceActor name. A rejectPre of Assist or Circulated replaces it with the same
        // check on the assist or circulated actor text.
        boolean isfreeChoice = act.getActorParamter().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        if ("Assist".equals(rejectPre)) {
            isfreeChoice = act.getAssistActor().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        }
        if ("Circulated".equals(rejectPre)) {
            isfreeChoice = act.getCirculatedActor().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        }
        // The view receives the flag as the string 1 or 0, not a boolean.
        String isfreeChoiceStr = isfreeChoice ? "1" : "0";
        String activityName = act.getActivityName();
        return new ModelAndView(path + "selectActorByPage").addObject("isfreeChoice", isfreeChoiceStr).addObject("activityName", activityName).addObject("currentUser", getCurrentWfUser());
    }

    /**
     * 自由选择人员-用户
     *
     * @return
     */
    @RequestMapping(value = "selectActorUsers")
    public ModelAndView selectActorUsers() {
        String activityId = WebHelper.query("activityId");
        String rejectPre = WebHelper.query("rejectPre");
        Activity act = WorkflowAPI.getProcessDefManager().getActivityByActivityId(activityId);
        // Same free-choice resolution as selectActorByPage; only the returned view name differs.
        boolean isfreeChoice = act.getActorParamter().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        if ("Assist".equals(rejectPre)) {
            isfreeChoice = act.getAssistActor().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        }
        if ("Circulated".equals(rejectPre)) {
            isfreeChoice = act.getCirculatedActor().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        }
        String isfreeChoiceStr = isfreeChoice ? "1" : "0";
        String activityName = act.getActivityName();
        return new ModelAndView(path + "selectActorUsers").addObject("isfreeChoice", isfreeChoiceStr).addObject("activityName", activityName).addObject("currentUser", getCurrentWfUser());
    }

    /**
     * 自由选择人员-角色
     *
     * @return
     */
    @RequestMapping(value = "selectActorRoleUsers")
    public ModelAndView selectActorRoleUsers() {
        String activityId = WebHelper.query("activityId");
        String rejectPre = WebHelper.query("rejectPre");
        Activity act = WorkflowAPI.getProcessDefManager().getActivityByActivityId(activityId);
        // Same free-choice resolution as selectActorByPage and selectActorUsers, rendered with the
        // role-users view.
        boolean isfreeChoice = act.getActorParamter().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        if ("Assist".equals(rejectPre)) {
            isfreeChoice = act.getAssistActor().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        }
        if ("Circulated".equals(rejectPre)) {
            isfreeChoice = act.getCirculatedActor().indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;
        }
        String isfreeChoiceStr = isfreeChoice ? "1" : "0";
        String activityName = act.getActivityName();
        return new ModelAndView(path + "selectActorRoleUsers").addObject("isfreeChoice", isfreeChoiceStr).addObject("activityName", activityName).addObject("currentUser", getCurrentWfUser());
    }

    /**
     * 查看最新流程设计
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "workflowMapByAppId")
    public ModelAndView workflowMapByAppId(HttpServletRequest request, HttpServletResponse response) throws Exception {
        StringBuilder message = new StringBuilder();
        // The license activation check runs first. On failure, the text the check wrote into
        // message is logged and thrown, so no redirect is sent.
        if (!FutureuseScope.checkLicenseActivation(message)) {
            LogUtil.writeLog(message.toString(), this.getClass());
            throw new Exception(message.toString());
        }
        boolean isSimulation = WebHelper.queryBoolean("isSimulation", false);
        String appId = WebHelper.query("appId");
        // The definition is looked up by the current workflow user's tenant together with the
        // appId.
        WorkflowInfo winfo = WorkflowAPI.getProcessDefManager().getWorkflowInfo(super.getCurrentWfUser().getTenantId(), appId);
        // When no definition exists for the appId, the empty Guid is used as wid and the redirect
        // still goes ahead.
        String wid = winfo != null ? winfo.getWorkflowId() : Guid.getEmpty();
        String url = "";
        if (isSimulation) {
            // The simulation flag is forwarded only when true; otherwise the URL carries just the
            // wid.
            url = StringUtil.format("/workflow/flowDesigner/workflowMap/?isSimulation=true&wid={0}", wid);
        } else {
            url = StringUtil.format("/workflow/flowDesigner/workflowMap/?wid={0}", wid);
        }
        // The context path is prepended because a redirect path starting with a slash is taken
        // relative to the server root. Returning null leaves the already redirected response as
        // the handler's whole output.
        response.sendRedirect(RequestContext.getHttpServletRequest().getContextPath() + url);
        return null;
    }

    /**
     * 通过子流程事项取子流程实例
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getSubWiidByAiid")
    public void getSubWiidByAiid(HttpServletRequest request, HttpServletResponse response) {
        String aiid = WebHelper.query("aiid");

        ActivityInstance inst = null;
        // An empty aiid leaves inst null and falls through to the not-found reply.
        if (StringUtil.isNotEmpty(aiid)) {
            inst = WorkflowAPI.getWorkflowEnactmentManager().getActivityInstanceForRunOrHi(aiid);
        }
        if (inst != null && !StringUtil.isEmpty(inst.getSubWorkflowInstanceId())) {
            // The sub-instance field can list several ids. Each one is resolved separately, and
            // ids with no instance info are dropped without error.
            List<String> listWiid = CollectionUtil.stringToIList(inst.getSubWorkflowInstanceId());
            List<ProcessInstanceInfo> listInfo = new ArrayList<>();
            for (String wiid : listWiid) {
                ProcessInstanceInfo pinInstance = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceInfoOfRunningOrHisotryByWiid(wiid);
                if (pinInstance != null) {
                    listInfo.add(pinInstance);
                }
            }
            // Fills in the current activity name on the collected infos, so it has to run before
            // listToJSONArray serializes them.
            WorkflowAPI.getWorkTaskManager().drillProcInstInfoCurrentActivityName(listInfo);
            JSONArray jsonArray = JsonHelper.listToJSONArray(listInfo);
            String result = JsonHelper.outDataArrResult(true, "", jsonArray);
            JsonHelper.write(response, result);
        } else {
            String result = JsonHelper.outResult(false, "未找到实例");
            JsonHelper.write(response, result);
        }
    }

    /**
     * 获取设计器JSON
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "getWorkflowMapJson")
    public void getWorkflowMapJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        StringBuilder message = new StringBuilder();
        // Same license gate as workflowMapByAppId: logged, then thrown before any lookup.
        if (!FutureuseScope.checkLicenseActivation(message)) {
            LogUtil.writeLog(message.toString(), this.getClass());
            throw new Exception(message.toString());
        }
        WebHelper.queryBoolean("isSimulation", false);
        String appId = WebHelper.query("appId", "");
        // wid and wiid default to the empty Guid, so later comparisons with Guid.getEmpty() mean
        // "not supplied or not resolved".
        String wid = WebHelper.query("wid", Guid.getEmpty());
        String wiid = WebHelper.query("wiid", Guid.getEmpty());

        boolean isEnd = false;//判断当前流程是否已结束
        // A supplied wiid takes priority: its instance provides wid, overriding any wid parameter,
        // and a Canceled or Completed state sets isEnd. An unknown wiid is reset to empty, so the
        // rest of the method treats the request as definition-only.
        if (!wiid.equalsIgnoreCase(Guid.getEmpty())) {
            //根据wiid判断流程状态
            ProcessInstance info = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);
            if (info != null) {
                wid = info.getWorkflowId();
                if (info.getWorkflowInstanceState()
                        == WorkflowInstanceState.Canceled.getIntValue()
                        || info.getWorkflowInstanceState()
                        == WorkflowInstanceState.Completed.getIntValue()
                ) {
                    isEnd = true;
                }
            } else {
                wiid = Guid.getEmpty();
            }
        }
        // appId is used only when neither wiid nor wid resolved, and is looked up under the
        // current user's tenant.
        if (wiid.equalsIgnoreCase(Guid.getEmpty())
                && wid.equalsIgnoreCase(Guid.getEmpty())
                && StringUtil.isNotEmpty(appId)) {
            String tenantId=WebHelper.getCurrentUser().getTenantId();
            //根据appId获取流程id
            WorkflowInfo info = WorkflowAPI.getProcessDefManager().getWorkflowInfo(tenantId, appId);
            if (info != null) {
                wid = info.getWorkflowId();
            }
        }

        //加载xml流程
        String xml = WorkflowAPI.getProcessDefManager().getWorkflowXpdlXmlByWorkflowId(wid, false, false);
        String xmlToJson = XmlUtil.xml2json(xml);

        String designerJson = "";

        // With nothing resolved, designerJson is the literal {} so that JSONObject.parseObject
        // below gets valid input.
        if (wid.equals(Guid.getEmpty()) && wiid.equals(Guid.getEmpty())) {
            //未关联流程，数据做空处理
            designerJson = "{}";
        }
        boolean isStart = false;
        // Instance view: the instance's running JSON is used. A result of exactly {} sets isStart,
        // so the definition's designer JSON for wid is loaded instead. For example, a wiid whose
        // running JSON is {} still shows the template diagram.
        if (!wiid.equals(Guid.getEmpty())) {//加载流程设计器-根据流程实例id
            designerJson = WorkflowAPI
                    .getProcessDefManager()
                    .getProcessInstanceRunningJson(wiid);
            if ("{}".equals(designerJson)) {
                isStart = true;
            }
        } else if (!wid.equals(Guid.getEmpty())) {//加载流程设计器-根据流程模板id
            designerJson = WorkflowAPI.getProcessDefManager().getWorkflowDesignerJson(wid, false);
        }
        if (isStart) {
            designerJson = WorkflowAPI.getProcessDefManager().getWorkflowDesignerJson(wid, false);
        }
        List<TaskInstance> list = new ArrayList<>();
        // Approval records are fetched only for an instance. For definition-only requests list
        // stays empty, which makes every activity pending below.
        if (!wiid.equals(Guid.getEmpty())) {
            //根据流程实例id获取审批记录
            list = WorkflowAPI.getWorkTaskManager().getApprovalRecordByWiid(wiid);
        }

        //判断流程是否结束\未关联流程，不需要加载数据
        JSONArray listActivityUserPending = new JSONArray();
        // Pending activities are computed only for an unfinished instance or a bare definition,
        // and only when a non-empty wid was resolved.
        if (!isEnd && StringUtil.isNotEmpty(wid) && !wid.equals(Guid.getEmpty())) {

            //根据流程模板id,获取getListActivityInfoByWorkflowId
            List<ActivityInfo> listActivityInfos = WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(wid);
            for (ActivityInfo act : listActivityInfos) {
                boolean isExist = false;
                for (TaskInstance task : list) {
                    if (task.getActivityId().equalsIgnoreCase(act.getActivityId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    StringBuilder todoActor = new StringBuilder();
                    List<IActor> listActors = act.getActorList();
                    todoActor.append(WorkflowHelper.getActorDescript(listActors));
                    JSONObject jObject = new JSONObject();
                    jObject.put("wid", wid);
                    jObject.put("activityId", act.getActivityId());
                    jObject.put("activityName", act.getActivityName());
                    jObject.put("activityCode", act.getActivityCode());
                    jObject.put("todoActor", todoActor.toString());
                    listActivityUserPending.add(jObject);
                }
            }
        }


        // A null or empty record list becomes the text [] so parseArray receives array text in
        // both cases.
        String approvalRecord = CollectionUtil.isNullOrWhiteSpace(list) ? "[]" : JsonHelper.objectToJSON(list);

        JSONObject json = new JSONObject();
        json.put("approvalRecord", JSONArray.parseArray(approvalRecord));
        json.put("listActivityUserPending", listActivityUserPending);
        // designerJson and xmlToJson are parsed back into objects, so the payload nests them as
        // JSON rather than as escaped strings.
        json.put("designerJson", JSONObject.parseObject(designerJson));
        json.put("xmlToJson", JSONObject.parseObject(xmlToJson));
        // Passes the mibenex.procSecrecy setting, default false, to the client under the
        // f2bpmProcSecrecy key.
        json.put("f2bpmProcSecrecy", AppConfig.getApp("mibenex.procSecrecy","false"));
        String jsonResult = JsonHelper.outDataObjResult(true, "", json, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 创建一个模拟数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "createSimulation")
    public void createSimulation(HttpServletRequest request, HttpServletResponse response) {
        try {
            String appId = WebHelper.query("appId");
            String tenantId=super.getCurrentWfUser().getTenantId();
            // The app model is looked up by the current workflow user's tenant and the appId.
            ProcessApp app = WorkflowAPI.getProcessDefManager().getModelProcessApp(tenantId, appId);
            // With no app found, the method replies with a failure and returns before anything is
            // created.
            if (app == null) {
                String jsonResult = JsonHelper.outResult(false, "找不到对应的流程应用，请检查！");
                JsonHelper.write(response, jsonResult);
                return;
            }

            StringBuilder returnMsg = new StringBuilder();
            // A fresh Guid serves as both wiid and businessKey, so the simulated instance stands
            // alone with no main instance behind it.
            String wiid = Guid.getGuid();//模拟测试，直接将wiid设置为业务key,不找主流程实例
            String businessKey = wiid;
            // The starter is the logged-in user unless the simulation params name a non-empty
            // starter user.
            String loginUserId = super.getCurrentWfUser().getUserId();
            SimulationParams simulationParams = simulationParamsService.getModelByAppId(tenantId, appId);
            if (simulationParams != null && StringUtil.isNotEmpty(simulationParams.getStartorUser())) {
                loginUserId = simulationParams.getStartorUser();
            }
            String formFieldParms = "";//表单值
            if (simulationParams != null && simulationParams.getFormFieldParms() != null) {
                formFieldParms = simulationParams.getFormFieldParms();
            }
            List<KeyValue> listKeyValues = new ArrayList<>();
            if (StringUtil.isNotEmpty(formFieldParms)) {
                listKeyValues = JsonHelper.jsonArrToObject(formFieldParms, KeyValue.class);
            }

            // The draft title is the app name followed by a simulation-test suffix.
            String workflowTitle = app.getAppName() + "-仿真测试";
            String mainWiid = "";
            String mainAiid = "";
            String mainActivityCode = "";
            String sheetId = "";

            // The empty main wiid, aiid and activity code leave the draft without a parent.
            // DataStatus.simtest marks it as simulation data, and returnMsg collects the text
            // appended to failure replies.
            boolean success = WorkflowAPI.getWorkflowEnactmentManager().saveNewWorkflowDraftFinally
                    (appId, wiid,
                            mainWiid, mainAiid,
                            mainActivityCode, Command.Approval
                            , false, businessKey
                            , null, loginUserId
                            , null, null, workflowTitle, sheetId
                            , null, null, DataStatus.simtest, "", "", returnMsg).getSuccess();

            if (success) {
                // On success the reply's message is the new wiid, which is the value
                // simulationSingleRun takes as its wiid parameter.
                String jsonResult = JsonHelper.outResult(success, success ? wiid : "创建失败！" + returnMsg.toString());
                JsonHelper.write(response, jsonResult);
            } else {
                String jsonResult = JsonHelper.outResult(false, "执行失败！" + returnMsg.toString());
                JsonHelper.write(response, jsonResult);
            }
        } catch (Exception e) {
            // Any exception is logged and turned into a failed JSON reply instead of propagating
            // to the framework.
            LogUtil.writeLog(e.toString(), this.getClass());
            String jsonResult = JsonHelper.outResult(false, "执行异常" + e.toString());
            JsonHelper.write(response, jsonResult);
        }
    }

    /**
     * 仿真 单步运行
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "simulationSingleRun")
    public void simulationSingleRun(HttpServletRequest request, HttpServletResponse response) {
        try {
            String wiid = WebHelper.query("wiid", Guid.getEmpty());
            String processVariablesJson = null;
            String jsonFormData = null;
            StringBuilder returnMsg = new StringBuilder();

            // Only tasks currently being worked on for this wiid are candidates for advancing.
            List<TaskInstance> list = WorkflowAPI.getWorkTaskManager().getDoingTaskListByWiid(wiid);
            // With no doing task, the reply is a failure and nothing is advanced.
            if (CollectionUtil.isNullOrWhiteSpace(list)) {
                String jsonResult = JsonHelper.outResult(false, "执行失败,找不到可运行的任务！");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // Only the first doing task is advanced per call; any other doing tasks are left for
            // later calls.
            TaskInstance task = list.get(0);
            // The task's own user acts, unless the simulation params name a starter user, who then
            // acts on every step.
            String loginUserId = task.getUserId();
            String taskId = task.getTaskId();
            String opinion = WebHelper.query("opinion", "仿真测试");
            String vars = "";
            SimulationParams simulationParams = simulationParamsService.getModelByAppId(task.getTenantId(), task.getAppId());
            if (simulationParams != null && StringUtil.isNotEmpty(simulationParams.getStartorUser())) {
                loginUserId = simulationParams.getStartorUser();
            }
            String formFieldParms = "";//表单值
            if (simulationParams != null && simulationParams.getFormFieldParms() != null) {
                formFieldParms = simulationParams.getFormFieldParms();
            }
            // vars is empty when no simulation params exist for the task's tenant and app.
            vars = simulationParams != null ? simulationParams.getVars() : "";
            List<KeyValue> listformField = new ArrayList<>();
            List<KeyValue> listVars = new ArrayList<>();
            if (StringUtil.isNotEmpty(formFieldParms)) {
                listformField = JsonHelper.jsonArrToObject(formFieldParms, KeyValue.class);
                List<NameValueItem> listNameValue = new ArrayList<>();
                if (CollectionUtil.isNotNullOrWhiteSpace(listformField)) {
                    String mainTalbe = "";
                    for (KeyValue keyValue : listformField) {
                        // Keys must have the form table.field; for example, orders.amount yields
                        // table orders and field amount. Keys with no dot or with more than one
                        // dot produce an array of a different length and are skipped.
                        String[] arr = keyValue.getKey().split("\\.");
                        if (arr.length == 2) {
                            // The first valid key fixes mainTalbe; later keys naming another table
                            // still add their field under that first table.
                            if (StringUtil.isEmpty(mainTalbe)) {
                                mainTalbe = arr[0];
                            }
                            listNameValue.add(new NameValueItem(arr[1], keyValue.getValue()));
                        }
                    }
                    if (StringUtil.isNotEmpty(mainTalbe)) {
                        String data = JsonHelper.objectToJSON(listNameValue);
                        // Produces text such as [{"mainTable":"orders","data":[...]}] holding the
                        // collected name/value items. jsonFormData stays null when no key had a
                        // valid table.field form.
                        String jsonStr = StringUtil.format("[{\"mainTable\":\"{0}\",\"data\":{1}}]", mainTalbe, data);
                        jsonFormData = jsonStr;
                    }
                }
            }
            if (StringUtil.isNotEmpty(vars)) {
                listVars = JsonHelper.jsonArrToObject(vars, KeyValue.class);
            }
            // All form field pairs, including those skipped above for lacking the table.field
            // form, are merged with the vars pairs into one variable list, form fields first.
            List<KeyValue> listAllVars = new ArrayList<>();
            listAllVars.addAll(listformField);
            listAllVars.addAll(listVars);
            // processVariablesJson stays null when both lists are empty.
            if (CollectionUtil.isNotNullOrWhiteSpace(listAllVars)) {
                processVariablesJson = JsonHelper.objectToJSON(listAllVars);
            }

            // Sends the chosen task onward with the resolved user, the opinion (by default the
            // simulation-test text), the merged variables and the form data. returnMsg gathers the
            // text used in the failure reply.
            ActionResult actionResult = WorkflowAPI.getWorkflowEnactmentManager().sendTaskToNext(taskId
                    , opinion
                    , loginUserId
                    , null, processVariablesJson
                    , jsonFormData
                    , null, returnMsg);

            boolean success = actionResult.getSuccess();
            if (success) {
                String jsonResult = JsonHelper.outResult(success, success ? "执行成功!" : "执行失败！" + returnMsg.toString());
                JsonHelper.write(response, jsonResult);
            } else {
                String jsonResult = JsonHelper.outResult(false, "执行失败！" + returnMsg.toString());
                JsonHelper.write(response, jsonResult);
            }
        } catch (Exception e) {
            LogUtil.writeLog(e.toString(), this.getClass());
            // String.valueOf turns a null exception message into the text null, so the reply is
            // still well-formed.
            String jsonResult = JsonHelper.outResult(false, "执行异常" + String.valueOf(e.getMessage()));
            JsonHelper.write(response, jsonResult);
        }
    }
}
