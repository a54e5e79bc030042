/*
 * Serves HTTP endpoints under /workflow/processDef/ that read, build, save, copy, import and
 * export workflow process definitions. Most handlers read request parameters through WebHelper or
 * WfWebHelper, call the process definition manager reached through WorkflowAPI, and write a JSON
 * string built by JsonHelper to the response; the XML download instead streams a file. The saving
 * paths (designer save, activity import, copy, upload) all end the same way: they produce XPDL XML
 * and pass it to importProcessDef with a DeployTypeEnum plus the current user's id and tenant, and
 * a StringBuilder collects the failure text. The private getProcessDefConfig flattens a
 * definition's activities into rows, and both configuration views use it.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.api.enums.ProcInfoType;
import com.mibenex.process.engine.api.enums.RejectType;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessDefService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.options.advance.AutoCirculatedOption;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/workflow/processDef/")
public class ProcessDefController extends BaseController {
    /**
     * Injected services: processAppService is used only when creating a default definition,
     * processDefService only when listing every current definition of the tenant, and
     * workflowDeployer only for template-based creation.
     */
    @Autowired
    IProcessAppService processAppService;
    @Autowired
    IProcessDefService processDefService;
    @Autowired
    private WorkflowDeployer workflowDeployer;

    @RequestMapping("getProcessAppByWid")
    public void getProcessAppByWid(HttpServletRequest request, HttpServletResponse response) {
        // Looks up the single app bound to a definition; the definition must exist, because
        // getProcInfoType is called on it directly.
        String wid = WebHelper.query("wid");
        ProcessDef def = WorkflowAPI.getProcessDefManager().getModelProcessDef(wid);
        String jsonResult = "";
        // Combined-type definitions are refused before any app lookup, so the client gets an error
        // message instead of app data.
        if (ProcInfoType.combine.toString().equalsIgnoreCase(def.getProcInfoType())) {
            jsonResult = JsonHelper.outResult(false, "当前流程类型为“共用流程”不支持此操作");
            JsonHelper.write(response, jsonResult);
            return;
        }
        List<ProcessApp> appList = WorkflowAPI.getProcessDefManager()
                .getListProcessAppByWid(wid);
        // Succeeds only when exactly one app is bound. Zero apps and several apps both fall into
        // the same failure message.
        if (appList.size() == 1) {
            ProcessApp app = appList.get(0);
            JSONObject jObject = JsonHelper.objectToJSONObject(app);
            jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        } else {
            jsonResult = JsonHelper.outResult(false, "有多个流程应用");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getProcessDesignerJson")
    public void getProcessDesignerJson(HttpServletRequest request, HttpServletResponse response) throws IllegalAccessException, NoSuchFieldException {
        // Both ids default to the empty GUID, and all later branching compares against
        // Guid.getEmpty() to decide which source to use.
        String wid = WebHelper.query("wid", Guid.getEmpty());
        String wiid = WebHelper.query("wiid", Guid.getEmpty());
        // When only an instance id is given, the definition id is taken from the instance's view
        // context for the current user's account and org. If the context is null, wid stays empty
        // and no XPDL is loaded.
        if (wid.equals(Guid.getEmpty()) && !wiid.equals(Guid.getEmpty())) {
            WorkflowContext context = WorkflowAPI.getWorkflowEnactmentManager().getWorkflowContextOnView(wiid, WfWebHelper.getCurrentUser().getAccount(), WfWebHelper.getCurrentUser().getOrgId());
            if (context != null)
                wid = context.getCurrentWorkflowId();
        }
        String xmlToJson = "";
        if (!wid.equals(Guid.getEmpty())) {
            String xml = WorkflowAPI.getProcessDefManager().getWorkflowXpdlXmlByWorkflowId(wid, false, true);
            xmlToJson = XmlUtil.xml2json(xml);
            // Turns unescaped boolean values followed by a comma into quoted strings. The
            // lookbehind requires a character that is not a backslash before the closing quote of
            // the key. For example, "IsCurrent":false, becomes "IsCurrent":'false', while a value
            // followed by a closing brace is left as it is.
            xmlToJson = xmlToJson.replaceAll("(?<=[^\\\\]\":)false,", "'false',");
            xmlToJson = xmlToJson.replaceAll("(?<=[^\\\\]\":)true,", "'true',");
        }
        String designerJson = "";
        // With neither id present, the designer JSON is "{}". Neither branch below runs in that
        // case, so it stays that way.
        if (wid.equals(Guid.getEmpty()) && wiid.equals(Guid.getEmpty())) {
            designerJson = "{}";

        }
        boolean isStart = false;
        // The instance id takes precedence over the definition id. A running-instance result of
        // "{}" marks an instance with no running layout, and isStart then triggers the fallback
        // below.
        if (!wiid.equals(Guid.getEmpty()))//实例Id 取运行中实例
        {
            designerJson = WorkflowAPI.getProcessDefManager().getProcessInstanceRunningJson(wiid);
            if ("{}".equals(designerJson)) {
                isStart = true;
            }
        } else if (!wid.equals(Guid.getEmpty()))//流程定义Id 取设计json
        {
            designerJson = WorkflowAPI.getProcessDefManager().getWorkflowDesignerJson(wid, false);
        }
        if (isStart) {
            // The fallback uses wid, which may have been resolved from the instance context above.
            // If wid is still empty, the designer lookup gets the empty GUID.
            designerJson = WorkflowAPI.getProcessDefManager().getWorkflowDesignerJson(wid, false);
        }
        String xmlTempToJson = "";
        // The template is chosen only by the categoryCode and procInfoType query values, which
        // default to empty. It is fetched on every call, whatever the ids are.
        String categoryCode = WebHelper.query("categoryCode", "");
        String procInfoType = WebHelper.query("procInfoType", "");
        String xmlTempPlate = WorkflowAPI.getProcessDefManager().getWorkflowTemplateXml(categoryCode, procInfoType);
        xmlTempToJson = XmlUtil.xml2json(xmlTempPlate);
        JSONObject json = new JSONObject();
        // An empty conversion result, or a literal '' from the converter, is replaced with "{}" so
        // that parseObject always receives an object literal.
        if (StringUtil.isEmpty(xmlToJson) || xmlToJson.equalsIgnoreCase("''")) {
            xmlToJson = "{}";
        }
        json.put("xmlToJson", JSONObject.parseObject(xmlToJson));
        json.put("xmlTempToJson", JSONObject.parseObject(xmlTempToJson));
        json.put("designerJson", JSONObject.parseObject(designerJson));
        String jsonResult = JsonHelper.outDataObjResult(true, "", json, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveProcessDesigner")
    public void saveProcessDesigner(HttpServletRequest request, HttpServletResponse response, String json, int oper) {
        try {
            String jsonStr = json;
            String xml = WorkflowAPI.getProcessDefManager().workflowJosnToXml(jsonStr);
            if (!StringUtil.isNullOrEmpty(xml)) {
                DeployTypeEnum deployType = DeployTypeEnum.forValue(oper);
                StringBuilder returnMsg = new StringBuilder();
                IUser currUser = WebHelper.getCurrentUser();
                boolean result = WorkflowAPI.getProcessDefManager().importProcessDef(xml
                        , null, deployType, currUser.getUserId(), currUser.getTenantId(), returnMsg);
                // The message starts with the deploy type's description. On failure it also
                // carries whatever importProcessDef appended to returnMsg.
                String jsonResult = JsonHelper.outResult(result, result ? deployType.getDescription() + "保存成功!" : deployType.getDescription() + "保存失败！" + returnMsg);
                JsonHelper.write(response, jsonResult);
            } else {
                String jsonResult = JsonHelper.outResult(false, "参数错误！");
                JsonHelper.write(response, jsonResult);
            }
        } catch (Exception e) {
            String jsonResult = "";
            String errMsg = e.toString();
            LogUtil.writeLog(errMsg, this.getClass());
            // errMsgSymbol marks exception text meant for users. The text after the first marker
            // position (index + 1) is kept and any further markers are removed. For a
            // one-character marker M, "RuntimeException: MName takenM" yields "Name taken".
            // Without a marker, a generic "refresh and retry" message is returned.
            int index = errMsg.indexOf(StringUtil.errMsgSymbol);
            boolean isMyErrMsg = index > -1 ? true : false;
            if (isMyErrMsg) {
                String msg = errMsg.substring(index + 1).replaceAll(StringUtil.errMsgSymbol, "");
                jsonResult = JsonHelper.outResult(false, "保存失败：" + msg);
            } else {
                jsonResult = JsonHelper.outResult(false, "保存出错，请尝试刷新后重新保存！");
            }
            JsonHelper.write(response, jsonResult);
        }
    }

    //region  配置查看
    @RequestMapping("configurationCheckView")
    public void configurationCheckView(HttpServletRequest request, HttpServletResponse response) {
        // Returns the configuration rows for the one definition given by wid, in a single data
        // array with no paging.
        String wid = WebHelper.query("wid");
        JSONArray datArray = getProcessDefConfig(wid);
        String jsonResult = JsonHelper.outDataArrResult(true, "", datArray, CodeEnum.success);
        JsonHelper.write(response, jsonResult);

    }

    /**
     * Builds configuration rows for every current definition of the user's tenant and filters them
     * in memory by workflow name and free text.
     */
    @RequestMapping("configurationCheckListJson")
    public void configurationCheckListJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        int pageindex = super.getPageIndex();
        int pagesize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        // An empty sort falls back to createdTime.
        if (StringUtil.isEmpty(sort))
            sort = "createdTime";
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        // The page count is fixed at 1 because every matching row is returned in one response.
        pageCount.setValue(1);//全部数据在1页中返回
        String workflowName = WebHelper.query("workflowName");
        String searchText = WebHelper.query("searchText");
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        List<ProcessDef> listProcessDefs = this.processDefService.getAllCurrentList(tenantId);
        JSONArray datArray = new JSONArray();
        int total = 0;
        for (ProcessDef def : listProcessDefs) {
            String wid = def.getWorkflowId();
            JSONArray array = getProcessDefConfig(wid);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                String f_workflowName = object.getString("workflowName");
                String f_todoActor = object.getString("todoActor");
                String f_todoCirculatedActor = object.getString("todoCirculatedActor");
                String f_assistActor = object.getString("assistActor");
                String f_autoCirculated = object.getString("autoCirculated");
                // The free-text search runs over the four description strings joined together,
                // labels included. A search term that matches a label such as the to-do
                // participant prefix therefore matches every row.
                String textDescripts = f_todoActor + f_todoCirculatedActor + f_assistActor + f_autoCirculated;
                // Each filter applies only when its parameter is non-empty, and a row must pass
                // both. For example, workflowName "Leave" with an empty searchText keeps every
                // activity row of the definitions whose name contains "Leave".
                if (!StringUtil.isNotEmpty(workflowName) || f_workflowName.contains(workflowName)) {
                    if (!StringUtil.isNotEmpty(searchText) || textDescripts.contains(searchText)) {
                        datArray.add(object);
                        total++;
                    }
                }
            }
        }
        // total always equals the number of rows added, so the record count reported to the LayUI
        // table matches the returned array.
        recordCount.setValue(total);
        String jsonString = datArray.toString();
        String jsonResult = JsonHelper.convertToLayUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Produces one JSON row per activity of the definition, skipping start and end nodes. Each row
     * holds the activity's identity, participant descriptions, auto-circulation targets, buttons
     * and reject settings. The definition must exist, because getActivityList is called on the
     * result directly.
     */
    private JSONArray getProcessDefConfig(String wid) {
        WorkflowInfo winfo = WorkflowAPI.getProcessDefManager().getWorkflowInfoByWid(wid);
        List<ActivityInfo> listActivityInfos = winfo.getActivityList();
        JSONArray datArray = new JSONArray();
        for (ActivityInfo act : listActivityInfos) {
            // The activity type comparison ignores case, so "Start" or "END" are skipped as well.
            if (act.getActivityType().equalsIgnoreCase("start")
                    || act.getActivityType().equalsIgnoreCase("end"))
                continue;
            String activityName = act.getActivityName();
            // Each participant string begins with a fixed label followed by the description that
            // WorkflowHelper builds from the actor list.
            StringBuilder todoActor = new StringBuilder();
            todoActor.append("待办参与者：");
            List<IActor> listActors = act.getActorList();
            todoActor.append(WorkflowHelper.getActorDescript(listActors));
            String todoCirculatedActor = "待阅参与者：";
            List<IActor> listCirculatedActors = act.getCirculatedActorList();
            todoCirculatedActor += WorkflowHelper.getActorDescript(listCirculatedActors);
            String assistActor = "传办参与者：";
            List<IActor> listAssistActor = act.getAssistActorList();
            assistActor += WorkflowHelper.getActorDescript(listAssistActor);
            String autoCirculated = "";
            // The auto-circulation option is cast to AutoCirculatedOption. Its relation names are
            // used only when non-empty, so autoCirculated stays "" when the option is missing or
            // has no names.
            IOption implOption = act.getAdvancedImplOption(OptionType.autoCirculated);
            if (implOption != null) {
                AutoCirculatedOption autoCirculatedOption = (AutoCirculatedOption) implOption;
                if (StringUtil.isNotEmpty(autoCirculatedOption.getAutoRelaNames())) {
                    autoCirculated += autoCirculatedOption.getAutoRelaNames();
                }
            }
            JSONArray buttons = new JSONArray();
            // If the buttons text cannot be parsed, the app name, the raw text and the error are
            // printed to stderr, and the row is still built with an empty array.
            try {
                buttons = JSONArray.parseArray(act.getActionButtons());
            } catch (Exception e) {
                System.err.println(winfo.getAppName());
                System.err.println(act.getActionButtons());
                System.err.println(e.toString());

            }
            RejectType type = RejectType.AnyHistoryActivity;
            // The reject mode is stored as its description text. Target activities are parsed only
            // for the FixActivity mode (case-insensitive); every other mode keeps an empty array.
            String rejectType = RejectType.getDescript(act.getRejectType());
            JSONArray rejectActs = new JSONArray();
            if (act.getRejectType().equalsIgnoreCase("FixActivity")) {
                rejectActs = JSONArray.parseArray(act.getRejectActivity());
            }
            IOption option = act.getAdvancedImplOption(OptionType.general);
            JSONArray kvDataJson = new JSONArray();
            Map<String, String> generalMap = new HashMap<String, String>();
            if (option != null) {
                GeneralOption generalOption = (GeneralOption) option;
                Map<String, Object> generalOptionMap = generalOption.getKvDataToMap();
                for (String key : generalOptionMap.keySet()) {
                    String Value = generalOptionMap.get(key).toString();
                    if (key.equalsIgnoreCase("true")) {
                        generalMap.put(key, "");
                    }
                }
            }
            JSONObject jObject = new JSONObject();
            jObject.put("wid", wid);
            jObject.put("workflowKey", winfo.getWorkflowKey());
            jObject.put("workflowName", winfo.getWorkflowName());
            jObject.put("version", winfo.getVersion());
            jObject.put("activityName", activityName);
            jObject.put("activityCode", act.getActivityCode());
            jObject.put("todoActor", todoActor.toString());
            jObject.put("todoCirculatedActor", todoCirculatedActor);
            jObject.put("autoCirculated", autoCirculated);
            jObject.put("assistActor", assistActor);
            jObject.put("buttons", buttons);
            jObject.put("rejectType", rejectType);
            jObject.put("rejectActs", rejectActs);
            datArray.add(jObject);
        }
        return datArray;
    }
    //endregion

    @RequestMapping("getWorkflowSimpleInfoByAppId")
    public void getWorkflowIdByAppId(HttpServletRequest request, HttpServletResponse response) {
        // Exposed under the getWorkflowSimpleInfoByAppId path despite the method name. It resolves
        // the workflow of the app within the current workflow user's tenant and returns its id,
        // key, name and app name.
        String appId = WebHelper.query("appId");
        WorkflowInfo winfo = WorkflowAPI.getProcessDefManager()
                .getWorkflowInfo(super.getCurrentWfUser().getTenantId(), appId);
        String wid = winfo.getWorkflowId();
        JSONObject jObject = new JSONObject();
        jObject.put("wid", wid);
        jObject.put("workflowKey", winfo.getWorkflowKey());
        jObject.put("workflowName", winfo.getWorkflowName());
        jObject.put("appName", winfo.getAppName());
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getWorkflowSimpleInfoByWid")
    public void getWorkflowSimpleInfoByWid(HttpServletRequest request, HttpServletResponse response) {
        // Returns the definition's key together with the first app bound to that key.
        // getListProcessAppByWorkflowKey must return at least one app, because get(0) is called on
        // it.
        String wid = WebHelper.query("wid");
        ProcessDef processDef = WorkflowAPI.getProcessDefManager().getProcessDef(wid);
        String workflowKey = processDef.getWorkflowKey();
        if (ProcInfoType.combine.toString().equalsIgnoreCase(processDef.getProcInfoType())) {
        }
        String appId = "";

        List<ProcessApp> appList = WorkflowAPI.getProcessDefManager()
                .getListProcessAppByWorkflowKey(workflowKey);
        ProcessApp app = appList.get(0);
        appId = app.getAppId();
        JSONObject jObject = new JSONObject();
        jObject.put("wid", wid);
        jObject.put("workflowKey", workflowKey);
        jObject.put("appId", appId);
        jObject.put("appName", app.getAppName());
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveImportActivity")
    public void saveImportActivity(HttpServletRequest request, HttpServletResponse response) {
        try {
            // sourceActivityJson is an array of TextValue entries whose value is an activity code
            // of the source workflow (sourceWid). The selected activities are copied into the
            // target workflow (wid), and the result is redeployed as an update.
            String sourceActivityJson = WebHelper.query("sourceActivityJson");
            String sourceWid = WebHelper.query("sourceWid");
            String wid = WebHelper.query("wid");
            List<ActivityInfo> listActInfoImport = WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(sourceWid);
            // The target workflow info is loaded through WorkflowInfoFactory and its activity list
            // is edited in place, before being serialised back to XPDL below.
            WorkflowInfo workflowInfo = WorkflowInfoFactory.getWorkflowInfo(wid, true);
            List<ActivityInfo> listActInfo = workflowInfo.getActivityList();
            List<TextValue> listTV = new ArrayList<TextValue>();
            listTV = JsonHelper.jsonArrToObject(sourceActivityJson, TextValue.class);
            for (TextValue tv : listTV) {
                //开始、结束节点跳过
                if (tv.getValue().toLowerCase().equals("start")
                        || tv.getValue().toLowerCase().equals("end"))
                    continue;
                // Each selected code is compared against every source activity, and every activity
                // whose code matches is imported.
                for (ActivityInfo importActInfo : listActInfoImport) {
                    if (tv.getValue().equals(importActInfo.getActivityCode())) {
                        Activity actImport = importActInfo;
                        // The copy is cloned so the source info is left untouched. It gets a fresh
                        // GUID and no transitions, so it arrives in the target unconnected.
                        ActivityInfo newAct = (ActivityInfo) BeanUtil.cloneBean(actImport);
                        newAct.setActivityId(Guid.getNewGuid());//设置为新的ID
                        newAct.setListPreTransition(null);
                        newAct.setListNextTransition(null);
                        //目标流程中已有相同节点编码时，改写原节点的编码
                        for (ActivityInfo actInfo : listActInfo) {
                            // On a code clash, the existing target node is renamed to "atcode"
                            // plus the current time in yyyyMMddHHmmssSSS form plus its index in
                            // the list, and the imported node keeps its original code.
                            if (actInfo.getActivityCode().equals(newAct.getActivityCode())) {
                                actInfo.setActivityCode("atcode" + DateUtil.getCurrentDateTime(DateUtil.yyyyMMddHHmmssSSS) + listActInfo.indexOf(actInfo));
                            }
                        }
                        // The new node is appended inside the loop, so later imports in the same
                        // request also check their codes against it.
                        listActInfo.add(newAct);
                    }
                }
            }
            // The XPDL is regenerated from the modified in-memory workflow info and deployed with
            // DeployTypeEnum.Update.
            String xml = WorkflowAPI.getProcessDefManager().getProcessDefXpdlXml(workflowInfo, false);
            if (!StringUtil.isNullOrEmpty(xml)) {
                DeployTypeEnum dte = DeployTypeEnum.Update;
                StringBuilder returnMsg = new StringBuilder();
                IUser currUser = WebHelper.getCurrentUser();
                boolean result = WorkflowAPI
                        .getProcessDefManager()
                        .importProcessDef(xml, null, dte, currUser.getUserId(), currUser.getTenantId(), returnMsg);

                // The definition cache is refreshed on every outcome (success, empty XML, or
                // exception), so it is reloaded whatever the result.
                WorkflowAPI.refreshALlWorkflowDefCache();
                String jsonResult = JsonHelper.outResult(result, result ? dte.getDescription() + "保存成功!" : dte.getDescription() + "保存失败！" + returnMsg);
                JsonHelper.write(response, jsonResult);
            } else {
                WorkflowAPI.refreshALlWorkflowDefCache();
                String jsonResult = JsonHelper.outResult(false, "参数错误！");
                JsonHelper.write(response, jsonResult);
            }
        } catch (Exception e) {
            WorkflowAPI.refreshALlWorkflowDefCache();
            LogUtil.writeLog(e.toString(), this.getClass());
            String jsonResult = JsonHelper.outResult(false, "导入其它流程节点时出错！");
            JsonHelper.write(response, jsonResult);
        }

    }

    @RequestMapping("saveNewDefaultProcessDef")
    public void saveNewDefaultProcessDef(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Creates a new, non-current definition from the workflow template, using the app's
        // workflow key and the app name as the workflow name. The app must exist for the current
        // tenant, because its getters are called directly.
        String appId = WebHelper.query("appId");
        IUser currUser = WebHelper.getCurrentUser();
        ProcessApp app = this.processAppService.getModelByAppId(currUser.getTenantId(), appId);
        StringBuilder returnMessage = new StringBuilder();
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("WorkflowKey", app.getWorkflowKey());
        settings.put("WorkflowName", app.getAppName());
        settings.put("IsCurrent", "false");
        boolean isSuccess = this.workflowDeployer.saveNewFromWorkflowTemplateXml(settings
                , currUser.getTenantId(), currUser.getUserId(), returnMessage);
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "新增成功" : "新增失败," + returnMessage.toString());
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("copyAdd")
    public void copyAdd(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            // Copies a definition by re-importing its XPDL as an Add. With a workflowKey, the copy
            // takes that key and the source's name; without one, only IsCurrent=false is passed,
            // so the key comes from the XML itself.
            String wid = WebHelper.query("wid");
            String workflowKey = WebHelper.query("workflowKey", "");
            Map<String, String> settings = new HashMap<String, String>();
            settings.put("IsCurrent", "false");
            String xmlContent = WorkflowAPI.getProcessDefManager().getWorkflowXpdlXmlByWorkflowId(wid, false, false);
            if (StringUtil.isNotEmpty(workflowKey)) {
                ProcessDef def = WorkflowAPI.getProcessDefManager().getProcessDef(wid);
                settings.put("WorkflowKey", workflowKey);
                settings.put("WorkflowName", def.getWorkflowName());
            }
            DeployTypeEnum deployType = DeployTypeEnum.Add;
            StringBuilder msg = new StringBuilder();
            IUser currUser = WebHelper.getCurrentUser();
            boolean success = WorkflowAPI.getProcessDefManager().importProcessDef(xmlContent
                    , settings, deployType, currUser.getUserId(), currUser.getTenantId(), msg);
            // On failure, the client sees only the message that importProcessDef wrote into msg.
            jsonResult = JsonHelper.outResult(success, success ? "复制流程成功" : msg.toString());
        } catch (Exception ex) {
            jsonResult = JsonHelper.outResult(false, "复制流程失败");
            ex.printStackTrace();
            LogUtil.writeLog(ex.toString(), this.getClass());
        }
        JsonHelper.write(response, jsonResult);

    }

    @RequestMapping("downloadWorkflowXmlFile")
    public void downloadWorkflowXmlFile(HttpServletRequest request, HttpServletResponse response) {
        try {
            // The definition id comes from WfWebHelper.getKeyId and the file is named workflowName
            // + ".xml". Errors are only printed and logged, and nothing is written to the
            // response.
            String wid = WfWebHelper.getKeyId();
            String workflowName = WfWebHelper.query("workflowName");
            String xml = WorkflowAPI.getProcessDefManager().getWorkflowXpdlXmlByWorkflowId(wid, false, false);
            FileDownUtil.downloadFileByContent(response, workflowName + ".xml", xml);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.writeLog(ex.toString(), this.getClass());
        }
    }


    @RequestMapping("uploadImportWorkflowXmlFile")
    public void uploadImportWorkflowXmlFile(HttpServletRequest request, HttpServletResponse response
    ) {
        // The cast requires a multipart request; a plain request throws ClassCastException before
        // any JSON is written.
        MultipartHttpServletRequest mRequest =
                (MultipartHttpServletRequest) request;
        MultipartFile fileUpload =
                mRequest.getFile("fileUpload");

        String deployTypeStr = WfWebHelper.query("deployType");
        String workflowKey = WfWebHelper.query("workflowKey");
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("IsCurrent", "false");
        String jsonResult = "";
        // The checks run in order: file present, .xml extension, deploy type chosen. Each failure
        // writes its own message and returns before the import.
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传工作流定义Xml文件");
            JsonHelper.write(response, jsonResult);
            return;
        }
        try {
            String uploadFileName = fileUpload.getOriginalFilename();
            // The extension is taken from the last dot, compared case-insensitively. A file name
            // without a dot makes substring throw, which the catch below reports as an import
            // failure.
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xml")) {
                jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                JsonHelper.write(response, jsonResult);
                return;
            }
            if (StringUtil.isEmpty(deployTypeStr)) {
                jsonResult = JsonHelper.outResult(false, "请选择发布方式");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // deployType must be an integer string; a non-numeric value throws inside the try and
            // is reported as an import failure.
            DeployTypeEnum deployType = DeployTypeEnum.forValue(Integer.valueOf(deployTypeStr));
            String xmlContent = FileUtil.readMultipartFile(fileUpload);
            if (StringUtil.isNotEmpty(workflowKey)) {
                // When a workflowKey is supplied, the workflow name is read from the WorkflowName
                // attribute of the uploaded XML's root element and overrides the name in the
                // import settings, together with the key.
                Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);
                String workflowName = doc.getRootElement().attributeValue("WorkflowName");
                settings.put("WorkflowKey", workflowKey);
                settings.put("WorkflowName", workflowName);
            }
            StringBuilder msg = new StringBuilder();
            IUser currUser = WebHelper.getCurrentUser();
            boolean success = WorkflowAPI.getProcessDefManager().importProcessDef(xmlContent
                    , settings, deployType, currUser.getUserId(),
                    currUser.getTenantId(), msg);
            jsonResult = JsonHelper.outResult(success, success ? "导入成功" : msg.toString());
        } catch (Exception ex) {
            jsonResult = JsonHelper.outResult(false, "导入失败");
            LogUtil.writeLog(ex.toString(), this.getClass());
        }
        JsonHelper.write(response, jsonResult);
    }
}
