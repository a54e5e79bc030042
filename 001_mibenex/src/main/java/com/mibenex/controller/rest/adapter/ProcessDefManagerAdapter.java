/*
 * Serves the workflow engine's REST calls. Most handlers parse a JSON parameter string and, where
 * a tenant is needed, look it up from the login user id through the org engine. They then query
 * the process definition manager, the category service or the delegation service, and write one
 * JSON envelope straight to the servlet response instead of returning a value. The handlers share
 * only the injected services and the log label. Nearly all of them catch Exception, log it to the
 * application log and to the REST access log, and write a failure envelope carrying the exception
 * message. The two name/code list handlers differ: they catch only RuntimeException and write
 * without logging. The delegation write and delete handlers refuse any request whose fromUserId
 * differs from the login user id.
 */
package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.PageParams;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.entity.restfull.NodeDef;
import com.mibenex.process.engine.api.entity.restfull.TransitionResult;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.AppDelegate;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessAppWorkflowDefInfo;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.utils.AuthorizeUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.entity.ComboBoxItem;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.ICategoryssService;
import com.mibenex.system.security.impl.model.Category;
import com.mibenex.system.security.impl.model.DataDict;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Spring bean named processDefManagerAdapter. Every handler keeps its request data in local
 * variables, and the fields are only injected services and a fixed label, so one instance can
 * serve concurrent requests.
 */
@Service("processDefManagerAdapter")
public class ProcessDefManagerAdapter {
    /**
     * Single entry point to the org engine (user lookups), the process definition manager (models,
     * apps, activities, transitions) and the enactment manager (process instances).
     */
    @Autowired
    IWorkflowWAPIService WorkflowAPI;

    /**
     * Label passed as the first argument of every REST access log entry written in the catch
     * blocks, so failures from this adapter can be grouped in that log.
     */
    String logTypeName = "流程服务REST接口";
    /**
     * Used only by the two category handlers, which take tenantId directly as a parameter instead
     * of deriving it from the user.
     */
    @Autowired
    ICategoryssService categoryssService;
    /**
     * Backs the delegation handlers: listing, overlap checks before insert, insert, and both kinds
     * of delete.
     */
    @Autowired
    IAppDelegateService appDelegateService;
    /**
     * Used only in addAppdelegate, to resolve the application name for app-specific delegations.
     */
    @Autowired
    IProcessAppService processAppService;


    //region 流程模型接口
    /// <summary>
    /// 返回流程模型列表json
    /// </summary>
    public void getProcessDefList(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Overwritten on both the success path and the failure path, so the single write at the
        // end always sends a complete envelope.
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            // Binds the paging fields (order, page index, page size) from the same parameter
            // string that also carries whereStr.
            PageParams pageParams = JsonHelper.jsonToObject(parmJson, PageParams.class);
            // These counters are out-parameters. The manager fills them during the query, and they
            // are read only afterwards to build the grid envelope.
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
            // If resolving the user fails, the exception lands in the catch below and the caller
            // gets a failure envelope, not an empty list.
            IUser iUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
            String tenantId = iUser.getTenantId();
            // Restricts the query to the caller's tenant and account, and applies the
            // caller-supplied where fragment and ordering.
            List<ProcessDef> list = WorkflowAPI.getProcessDefManager().getListProcessDef(tenantId, iUser.getAccount(), true, whereStr, pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), recordCount, pageCount, true);
            String jsonString = JsonHelper.listToJSON(list);
            // Wraps the serialized page in the EasyUI grid shape together with page size, page
            // index, total records and total pages.
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
        } catch (Exception ex) {
            // The failure is logged twice: once as a plain exception string, and once with the
            // request URL, user id and raw parameters, so it can be traced in the REST log.
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        // The one point where output is written for both outcomes.
        JsonHelper.write(response, jsonResult);
    }

    /// <summary>
    /// 返回实体对象
    /// </summary>
    public void getProcessDef(String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Looks up the model by workflow id alone, with no tenant or user filter, because this
        // handler receives no login user id.
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wid = JsonHelper.getString(jsonJSONObject, "wid");
            //得到流程模版对象
            ProcessDef ProcessDef = WorkflowAPI.getProcessDefManager().getProcessDef(wid);
            String data = JsonHelper.objectToJSON(ProcessDef);
            // Sends the serialized model as the data object with an empty message.
            jsonResult = JsonHelper.outDataObjResult(true, "", data);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            // No user id parameter exists here, so the log entry takes the id from the current web
            // session user.
            String loginUserId = WebHelper.getCurrentUser().getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    //endregion

    //region 流程应用接口
    ///  <summary>
    /// 流程应用返回实体对象
    /// </summary>
    public void getModelProcessApp(String loginUserId,String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try
        {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject,"appId");
            // The user lookup runs even when the tenant id is then discarded, so an unknown user
            // still fails the request.
            String theTenantId = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId).getTenantId();
            // Single-tenant deployments always query the fixed tenant key. For example, a user in
            // tenant T1 looks up apps under "BPM" unless multi-tenancy is on, and under T1 when it
            // is.
            String tenantId = "BPM";
            if(TenantUtil.getIsMultiTenant()){
                tenantId=theTenantId;
            }
            ProcessApp model = WorkflowAPI.getProcessDefManager().getModelProcessApp(tenantId,appId);
            String data = JsonHelper.objectToJSON(model);
            jsonResult=  JsonHelper.outDataObjResult(true, "", data);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }


    public void getListProcessApp(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            PageParams pageParams = JsonHelper.jsonToObject(parmJson, PageParams.class);
            // The user is resolved here for the account and again below for the tenant, so this
            // handler makes two user lookups.
            IUser iUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
            String tenantId = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId).getTenantId();
            // Both counters are out-parameters, passed here in pageCount, recordCount order. Keep
            // the order matched to the manager method when editing.
            List<ProcessApp> list = WorkflowAPI.getProcessDefManager().getListProcessApp(tenantId, iUser.getAccount(), true, whereStr, pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount,true);
            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Builds the list of process applications the caller may start, optionally narrowed to one
     * category and optionally excluding form-less flows.
     */
    public void startWorkflowList(String loginUserId, String parmJson, HttpServletRequest request,  HttpServletResponse response)
    {
        String jsonResult = "";
        try
        {

            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);

            String categoryCode = JsonHelper.getString( jsonJSONObject,"categoryCode");
            boolean isNotContainerNoformFlow =JsonHelper.getBoolean(jsonJSONObject,"isNotContainerNoformFlow");
            IUser iUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
            String tenantId = iUser.getTenantId();
            // Loads every app/definition pair of the tenant with an AppId ordering clause. The
            // filtered output keeps this order, because the loop only drops items.
            List<ProcessAppWorkflowDefInfo> listApp = WorkflowAPI.getProcessDefManager().getProcessAppProcessDefList(tenantId,true,true, " Order by AppId", "");
            // Admin check: the comma-separated adminAccount setting and the account are both
            // lowercased before comparing. For example, the setting "Admin,ops" and the account
            // "ADMIN" give ["admin","ops"], which contains "admin", so the caller is an admin.
            boolean isAdmin =ArrayUtil.convertList(AppConfig.getApp("mibenex.adminAccount").toLowerCase().split(",")).contains(iUser.getAccount().toLowerCase());
            List<String> listSource = new ArrayList<>();
            List<ProcessAppWorkflowDefInfo> listResult = new ArrayList<>();
            // Only non-admins need the authorization list. Admins keep an empty list and pass the
            // filter through isAdmin instead.
            if(!isAdmin) {
                listSource = AuthorizeUtil.getListAuthorizeSourceEntityKey(tenantId, AuthorizeType.StartWorkflow, iUser.getAccount());
            }
            // A null or empty app list yields an empty array with a success envelope.
            if(listApp!=null && listApp.size()>0)
            {
                for (ProcessAppWorkflowDefInfo app : listApp) {
                    // An app is kept when all three conditions hold. First, the caller may start
                    // it: its AppId is in the authorized keys, or the caller is an admin, or its
                    // creator equals the caller's real name (not account). Second, the category
                    // matches ignoring case, or no category was given. Third, form-less apps (form
                    // key "NoneForm") are excluded when the flag is set.
                    if ((listSource.contains(app.getAppId()) || isAdmin || app.getCreator().equals(iUser.getRealName())) &&
                            (StringUtil.isNotEmpty(categoryCode) ? app.getAppCategoryID().equalsIgnoreCase(categoryCode) : true) &&
                        (!isNotContainerNoformFlow || !app.getFormKey().equalsIgnoreCase("NoneForm")))
                    {
                        listResult.add(app);
                    }
                }
            }
            String data = JsonHelper.listToJSON(listResult);
            jsonResult = JsonHelper.outDataArrResult(true, "", data);
        }
        catch (Exception ex)
        {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Paged list of process forms for the caller's tenant and account, returned in the same EasyUI
     * grid shape as the other paged handlers.
     */
    public void getListWorkflowFormApp(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            PageParams pageParams = JsonHelper.jsonToObject(parmJson, PageParams.class);
            IUser iUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
            // The counters are passed in pageCount, recordCount order and read back by name below.
            List<ProcessForm> list = WorkflowAPI.getProcessDefManager().getListProcessFormApp( iUser.getTenantId(), iUser.getAccount(), true, whereStr,pageParams.getOrderBy(),pageParams.getPageIndex(),pageParams.getPageSize(),pageCount, recordCount, true);
            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    //endregion

    //region 激活接口
    public void getProcessFormByFormId(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String formId = JsonHelper.getString(jsonJSONObject, "formId");
            // Looks up the form by id with no tenant filter.
            ProcessForm f = WorkflowAPI.getProcessDefManager().getProcessFormByFormId(formId);
            // A missing form is reported as a normal failure envelope, not an exception, and is
            // not logged.
            if(f==null){
                jsonResult = JsonHelper.outResult(false, "获取失败，查询不到数据");
            }else {
                JSONObject jsonObject = JsonHelper.objectToJSONObject(f);
                // Passes a parsed JSONObject instead of a string, so the form is embedded as an
                // object in the data field.
                jsonResult = JsonHelper.outDataObjResult(true, "获取成功", jsonObject);
            }
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    /**
     * Returns the tenant's activities for one application as node definitions, each with its
     * parsed actor definition where one exists.
     */
    public void getListActivityByAppId(String loginUserId,String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try
        {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject,"appId");
            String tenantId = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId).getTenantId();
            List<ActivityInfo> list = WorkflowAPI.getProcessDefManager().getListActivityInfoByAppId(tenantId, appId);
            List<NodeDef> listNodeDef = new ArrayList<>();
            for ( ActivityInfo a:list) {
                NodeDef nodeDef = new NodeDef(a);
                // Only the first actor entry's XML is parsed. Activities with no actor entries get
                // a node without an actor definition, and any later entries are not read.
                if(CollectionUtil.isNotNullOrWhiteSpace(a.getActorList())) {
                    String xml = a.getActorList().get(0).getActorXml();
                    ActorDef actorDef = ActorParserHelper.actorXmlToEntity(xml);
                    nodeDef.setActorDef(actorDef);
                }
                listNodeDef.add(nodeDef);
            }
            String data = JsonHelper.listToJSON(listNodeDef);
            jsonResult = JsonHelper.outDataArrResult(true, "", data);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    /**
     * Same conversion as getListActivityByAppId, but the activities are selected by workflow id,
     * with no tenant filter.
     */
    public void getListActivityByWid(String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try
        {

            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wid = JsonHelper.getString(jsonJSONObject, "wid");
            List<ActivityInfo> list = WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(wid);
            List<NodeDef> listNodeDef = new ArrayList<>();
            for ( ActivityInfo a:list) {
                NodeDef nodeDef = new NodeDef(a);
                if(CollectionUtil.isNotNullOrWhiteSpace(a.getActorList())) {
                    String xml = a.getActorList().get(0).getActorXml();
                    ActorDef actorDef = ActorParserHelper.actorXmlToEntity(xml);
                    nodeDef.setActorDef(actorDef);
                }
                listNodeDef.add(nodeDef);
            }
            String data = JsonHelper.listToJSON(listNodeDef);
            jsonResult = JsonHelper.outDataArrResult(true, "", data);
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            // No user id parameter exists, so the log entry takes the id from the session user.
            String loginUserId = WebHelper.getCurrentUser().getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    /**
     * Lists the transitions leaving an activity of an application. Each transition is wrapped in a
     * TransitionResult for the response.
     */
    public void getNextTransitionList(String parmJson, HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try
        {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String activityId = JsonHelper.getString(jsonJSONObject, "activityId");
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            List<TransitionInfo> list = WorkflowAPI.getProcessDefManager().getNextActivitySetInfoListByAcitvityId(activityId, appId);
            List<TransitionResult> listResults = new ArrayList<>();
            for (TransitionInfo item:list) {
                    listResults.add(new TransitionResult(item));
            }
            String data = JsonHelper.listToJSON(listResults);
            jsonResult = JsonHelper.outDataArrResult(true, "", data);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            String loginUserId = WebHelper.getCurrentUser().getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }


    /**
     * Mirror of getNextTransitionList for the transitions leading into the activity.
     */
    public void getPreTransitionList(String parmJson, HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try
        {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String activityId = JsonHelper.getString(jsonJSONObject, "activityId");
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            List<TransitionInfo> list = WorkflowAPI.getProcessDefManager().getPreActivitySetInfoListByAcitvityId(activityId, appId);
            List<TransitionResult> listResults = new ArrayList<>();
            for (TransitionInfo item:list) {
                    listResults.add(new TransitionResult(item));
            }
            String data = JsonHelper.listToJSON(listResults);
            jsonResult= JsonHelper.outDataArrResult(true, "", data);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            String loginUserId = WebHelper.getCurrentUser().getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    /**
     * Returns the target activities of the outgoing transitions as one "code:name" string
     * separated by commas, not as an array.
     */
    public void getNextActivityNameCodeListByActivityId(String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String activityId = JsonHelper.getString(jsonJSONObject, "activityId");
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            // Unlike the other handlers, this method catches only RuntimeException, writes inside
            // the try, and logs nothing.
            List<TransitionResult> list = WorkflowAPI.getProcessDefManager().getNextTransitionSampleListByActivityId(activityId, appId);
            StringBuilder result = new StringBuilder();
            // Each item adds a trailing comma. For example, (A1, Approve) and (A2, Reject) build
            // "A1:Approve,A2:Reject,", and trimEnd turns that into "A1:Approve,A2:Reject".
            for (TransitionResult item : list) {
                result.append(StringUtil.format("{0}:{1},", item.getOutgoingActivityCode(), item.getOutgoingActivityName()));
            }
            // An empty transition list yields an empty data string with a success flag.
            jsonResult= JsonHelper.outDataStrResult(true, "", StringUtil.trimEnd(result.toString(), ","));
            JsonHelper.write(response, jsonResult);
        } catch (RuntimeException err) {
            jsonResult = JsonHelper.outResult(false, err.getMessage());
            JsonHelper.write(response, jsonResult);
        }
    }


    /**
     * Mirror of the outgoing version, using the incoming activity code and name of each
     * transition.
     */
    public void getPreActivityNameCodeListByActivityId(String parmJson, HttpServletRequest request, HttpServletResponse response)
    {
        String jsonResult = "";
        try
        {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String activityId = JsonHelper.getString(jsonJSONObject, "activityId");
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            List<TransitionResult> list = WorkflowAPI.getProcessDefManager().getPreTransitionSampleListByActivityId(activityId, appId);
            StringBuilder result = new StringBuilder();
            for (TransitionResult item : list) {
                result.append(StringUtil.format("{0}:{1},", item.getIncomingActivityCode(), item.getIncomingActivityName()));
            }
            jsonResult= JsonHelper.outDataStrResult(true, "", StringUtil.trimEnd(result.toString(), ","));
            JsonHelper.write(response, jsonResult);
        } catch (RuntimeException err) {
            // The raw exception message is sent back without the prefix used elsewhere and without
            // logging.
            jsonResult = JsonHelper.outResult(false, err.getMessage());
            JsonHelper.write(response, jsonResult);
        }

    }
    //endregion

    //region 通用查询
    /// <summary>
    /// 激活应用对应的流程ID
    /// </summary>
    public void getCurrentWorkflowIdByAppId(String loginUserId, String parmJson,HttpServletRequest request, HttpServletResponse response){
        // Resolves the workflow id currently bound to an application in the caller's tenant.
        String jsonResult = "";
        try
        {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String tenantId = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId).getTenantId();
            String wid = WorkflowAPI.getProcessDefManager().getWorkflowInfo(tenantId, appId).getWorkflowId().toString();
            // The workflow id travels in the message slot of a plain result, not in a data field,
            // so clients must read it from the message.
            jsonResult = JsonHelper.outResult(true, wid);
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    public void getMyOpinionList(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try
        {
            // Only the login user id is used. The parameter string is read just for the error log.
            List<ComboBoxItem> list = WorkflowAPI.getProcessDefManager().getOpinionByCreatorId(loginUserId);
            String data = JsonHelper.listToJSON(list);
            jsonResult= JsonHelper.outDataArrResult(true, "", data);
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    public void getDataDictByConfigType(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try
        {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String configType = JsonHelper.getString(jsonJSONObject, "configType");
            String tenantId = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId).getTenantId();
            // Fetches the dictionary entries of the given config type for the caller's tenant.
            List<DataDict> list = DataDictUtil.getTenantAndSystemDictByConfigType(tenantId, configType);
            // On success the bare JSON array is written without the success envelope, while
            // failures still use the envelope, so clients must handle both shapes.
            jsonResult = JsonHelper.listToJSON(list);
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    //endregion

    //region 流程审批


    public void getApprovalActons(String parmJson, HttpServletRequest request, HttpServletResponse response)
    {
        // Returns the approval actions of one activity, found through the workflow definition of a
        // running instance.
        String jsonResult = "";
        try{
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String activityName = JsonHelper.getString(jsonJSONObject,"activityName");
            ProcessInstance wInstance = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);

            // An unknown instance id gives a failure envelope naming that id. It is not an
            // exception and is not logged.
            if (wInstance == null)
            {
                jsonResult = JsonHelper.outResult(false, "流程实例不存在：" + wiid);
            }
            else
            {

                // Actions are defined per workflow definition, so the instance is used only to
                // find its workflow id, which is then combined with the activity name.
                String wid = wInstance.getWorkflowId();
                List<ApprovalAction> list = WorkflowAPI.getProcessDefManager().getApprovalActionListByWidActivityName(wid, activityName);
                String jsonData = JsonHelper.listToJSON(list);
                jsonResult = JsonHelper.outDataArrResult(true, "", jsonData);
            }
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            String loginUserId = WebHelper.getCurrentUser().getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    //endregion

    //region 分类Rest接口

    @RequestMapping(value = "getCatagoryTreeJson", method = RequestMethod.POST)
    public void getCatagoryTreeJson(String loginUserId, String tenantId,  String parmJson,HttpServletRequest request, HttpServletResponse response){
        // The tenant comes from the caller's parameter, not from a user lookup, and the login user
        // id is used only for logging.
        String jsonResult = "";
        try{
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String groupKey = JsonHelper.getString(jsonJSONObject,"groupKey");
            boolean needRoot =JsonHelper.getBoolean(jsonJSONObject, "needRoot");
            // The tree arrives already serialized as a string and is placed in the data field
            // unchanged, with the success code.
            String data = categoryssService.getTreeNodes(tenantId, groupKey, needRoot);
            jsonResult =JsonHelper.outDataArrResult(true,"",data, CodeEnum.success);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }

        JsonHelper.write(response,jsonResult);
    }


    @RequestMapping(value = "getCatagoryList", method = RequestMethod.POST)
    public void getCatagoryList(String loginUserId, String tenantId,  String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try{
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);

            String groupKey = JsonHelper.getString(jsonJSONObject, "groupKey");
            // Flat list of categories in one group. It is converted to a JSONArray so it embeds as
            // an array.
            List<Category> list = categoryssService.getListByGroupKey(tenantId, groupKey);
            JSONArray data = JsonHelper.listToJSONArray(list);
            jsonResult =JsonHelper.outDataArrResult(true,"",data, CodeEnum.success);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    //endregion

    //region 委托Rest接口

    @RequestMapping(value = "getListMyAppDelegate", method = RequestMethod.POST)
    public void getListMyAppDelegate(String loginUserId, String tenantId,  String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try{
            // Lists the login user's own delegations. The tenant and the parameter string are not
            // used except in the error log.
            List<AppDelegate> list = appDelegateService.getMyList(loginUserId);
            JSONArray data = JsonHelper.listToJSONArray(list);
            jsonResult =JsonHelper.outDataArrResult(true,"",data, CodeEnum.success);
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    /**
     * Creates one delegation after a chain of checks. Each failed check writes its own envelope
     * and returns, which skips the final write.
     */
    @RequestMapping(value = "addAppdelegate", method = RequestMethod.POST)
    public void addAppdelegate(String loginUserId,String loginRealName, String tenantId,  String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try{
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId =JsonHelper.getString(jsonJSONObject, "appId");
            String fromUserId =JsonHelper.getString(jsonJSONObject, "fromUserId");
            // Ownership check: users may only create delegations from themselves.
            if (!loginUserId.equals(fromUserId)) {
                jsonResult = JsonHelper.outResult(false, "只能操作自己的委托");
                JsonHelper.write(response,jsonResult);
                return;
            }
            String delegateUserId =JsonHelper.getString(jsonJSONObject, "delegateUserId");
            String title =JsonHelper.getString(jsonJSONObject, "title");
            String startTime =JsonHelper.getString(jsonJSONObject, "startTime");
            String endTime =JsonHelper.getString(jsonJSONObject, "endTime");

            // Only date-only values are accepted. A yyyy-MM-dd value is exactly ten characters, so
            // any time part makes the string longer and it is rejected.
            if(startTime.length()>10 || endTime.length()>10 ) {
                jsonResult = JsonHelper.outResult(false, "日期格式不正确，请勿带时分秒。");
                JsonHelper.write(response,jsonResult);
                return;
            }

            Date sDate = DateUtil.convertToDate(startTime);
            Date eDate = DateUtil.convertToDate(endTime);
            // Only a negative day difference is rejected, so a zero difference (start and end on
            // the same day) passes.
            if(DateUtil.getSubDayDiff(sDate,eDate)< 0) {
                jsonResult = JsonHelper.outResult(false, "结束时间必须大于等于开始时间");
                JsonHelper.write(response,jsonResult);
                return;
            }
            int delegateType =JsonHelper.getInt(jsonJSONObject, "delegateType");
            String remark =JsonHelper.getString(jsonJSONObject, "remark");
            // Self-delegation is compared ignoring case, and only after the date checks.
            if(fromUserId.equalsIgnoreCase(delegateUserId)) {
                jsonResult = JsonHelper.outResult(false, "自己不能委托给自己");
                JsonHelper.write(response,jsonResult);
                return;
            }

            // Type 0 checks overlap against the user's delegations using an empty app id. Any
            // other type checks overlap for the given appId. A non-empty message means a conflict
            // and becomes the failure text.
            if(delegateType == 0){
                String msg = appDelegateService.existDelegate(sDate,eDate,"", fromUserId,tenantId);

                boolean isExistAll =StringUtil.isNotEmpty(msg);

                if(isExistAll) {
                    jsonResult = JsonHelper.outResult(false, msg);

                    JsonHelper.write(response,jsonResult);
                    return;
                }
            }
            else
            {
                String msg =appDelegateService.existDelegate(sDate,eDate,appId,fromUserId,tenantId);

                boolean isExistAppId =StringUtil.isNotEmpty(msg);

                if (isExistAppId)
                {
                    jsonResult = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response,jsonResult);
                    return;
                }
            }

            // The delegate is resolved through the org engine factory, and its real name is copied
            // onto the record below.
            IUser delegateUser = OrgEngineFactory.getOrgEngine().getUserService().getUserById(delegateUserId);
            if (delegateUser == null)
            {
                jsonResult = JsonHelper.outResult(false, "委托目标用户不存在");
                JsonHelper.write(response,jsonResult);
                return;
            }
            ProcessApp processApp = null;
            // Only type 1 resolves the application, and the lookup uses the session user's tenant
            // rather than the tenantId parameter. Other non-zero types skip this step and are
            // stored with an empty app id and name.
            if (delegateType == 1)
            {
                processApp = processAppService.getModelByAppId(WfWebHelper.getCurrentUser().getTenantId(), appId);
                if (processApp == null)
                {
                    jsonResult = JsonHelper.outResult(false,appId + "流程应用不存在");
                    JsonHelper.write(response,jsonResult);
                    return;
                }
            }

            // Each record gets a new GUID and starts enabled.
            AppDelegate entity = new AppDelegate();
            entity.setAppDelegateId( Guid.getNewGuid());

            if (delegateType == 1)
            {
                String appName = processApp.getAppName();
                entity.setAppId(appId);
                entity.setAppName(appName);
            }
            else
            {
                entity.setAppId("");
                entity.setAppName("");
            }
            entity.setTitle(title);
            entity.setUserId(fromUserId);
            entity.setDelegateUserId(delegateUserId);
            entity.setDelegateUserRealName(delegateUser.getRealName());
            entity.setIsEnable(1);
            entity.setDelegateType(delegateType);
            // Start and end are converted again from the original strings with the date-time
            // converter, not taken from the dates validated above.
            entity.setStartTime(DateUtil.convertToDateTime(startTime));
            entity.setEndTime(DateUtil.convertToDateTime(endTime));
            entity.setRemark(remark);
            entity.setCreatedTime( DateUtil.getCurrentDate());
            entity.setCreatorRealName(loginRealName);
            // The tenant stored is the tenantId parameter, which can differ from the tenant used
            // for the application lookup.
            entity.setTenantId(tenantId);

            appDelegateService.insert(entity);
            
            // Success carries the success code. The write below is reached only when no check
            // returned early.
            jsonResult =JsonHelper.outResult(true,"保存成功", CodeEnum.success);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }


    /**
     * Deletes every delegation of the user in the given tenant, after the same ownership check as
     * the insert. loginRealName is not used.
     */
    public void deleteMyAllAppdelegate(String loginUserId, String loginRealName, String tenantId,  String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try{

            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String fromUserId =JsonHelper.getString(jsonJSONObject, "fromUserId");
            if (!loginUserId.equals(fromUserId)) {
                jsonResult = JsonHelper.outResult(false, "只能操作自己的委托");
                JsonHelper.write(response,jsonResult);
                return;
            }
            // This delete is scoped by user and tenant only, so it removes both all-app and
            // app-specific records.
            appDelegateService.deleteByUserIdTenantId(fromUserId,tenantId);
            jsonResult =JsonHelper.outResult(true,"删除成功", CodeEnum.success);

        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }


    /**
     * Deletes the user's delegations for one application in the tenant, after the ownership check.
     */
    public void deleteAppdelegateByAppId(String loginUserId, String loginRealName, String tenantId,  String parmJson,HttpServletRequest request, HttpServletResponse response){
        String jsonResult = "";
        try{
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String fromUserId =JsonHelper.getString(jsonJSONObject, "fromUserId");
            if (!loginUserId.equals(fromUserId)) {
                jsonResult = JsonHelper.outResult(false, "只能操作自己的委托");
                JsonHelper.write(response,jsonResult);
                return;
            }
            String appId =JsonHelper.getString(jsonJSONObject, "appId");
            // The appId comes from the parameter string and is passed as read, with no check that
            // such an application exists.
            appDelegateService.deleteByAppIdUserIdTenantId(appId,fromUserId,tenantId);
            jsonResult =JsonHelper.outResult(true,"删除成功", CodeEnum.success);
        }catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
        }
        JsonHelper.write(response,jsonResult);
    }

    //endregion
}
