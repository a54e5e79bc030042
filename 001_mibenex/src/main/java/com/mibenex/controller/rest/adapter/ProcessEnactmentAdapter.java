/*
 * Exposes workflow engine operations as request handlers. Each public method takes a JSON text
 * parameter, parses it with fastjson, reads named fields through JsonHelper, calls one or more
 * managers reached from the injected IWorkflowWAPIService, and writes a JSON string to the
 * response with JsonHelper.write. The only fields are that service and a log category, so handlers
 * keep no state between calls and need no call order. Most handlers catch any exception, log it
 * and answer with a failure result; the rest let exceptions leave the method. Route strings,
 * paged-list filters and joined user-name strings are built inline by the handlers that need them.
 */
package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.PageParams;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.restfull.PendingNode;
import com.mibenex.process.engine.api.entity.restfull.WfContextSample;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.ruleRunner.AvailabilityCheckRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.helper.WorkflowCountHelper;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.utils.WorkflowformUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST adapter handlers that query task, activity and button data through
 * the workflow API and write JSON responses.
 */
@Service("processEnactmentAdapter")
public class ProcessEnactmentAdapter {
    /**
     * Single entry point to the engine. Handlers call getWorkflowEnactmentManager,
     * getWorkTaskManager, getHistoryDataManager, getProcessDefManager, getOrgEngineManager and
     * getWorkflowKPIManager on it on every request rather than holding those managers in fields of
     * their own.
     */
    @Autowired
    IWorkflowWAPIService WorkflowAPI;
    /**
     * Category passed as the first argument of every LogRestAccessUtil.wirteRestLog call in this
     * class, so all REST error entries written by these handlers share one label.
     */
    String logTypeName = "流程服务REST接口";

    /**
     * 创建新流程实例
     *
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     * @param request
     * @param response
     */
    public void startWorkflow(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Starts an instance from the parsed fields. Optional circulated-user ids are resolved to
        // IUser records before the engine call. The ActionResult returned by startWorkflow is
        // serialized as it is, so on success the response shape is the engine's own. A malformed
        // parmJson makes parseObject throw, and the catch turns that into a failure result like
        // any other error.
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String businessKey = JsonHelper.getString(jsonJSONObject, "businessKey");
            String title = JsonHelper.getString(jsonJSONObject, "title");
            String sheetId = JsonHelper.getString(jsonJSONObject, "sheetId");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");
            String jsonFormData = JsonHelper.getString(jsonJSONObject, "jsonFormData");
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            String forceNextUserIds = JsonHelper.getString(jsonJSONObject, "forceNextUserIds");
            // circulatedUserIds is optional. When the key is absent, the empty default skips the
            // user lookup below and an empty list is sent, so the engine receives an empty list
            // rather than null for circulated users.
            String circulatedUserIds = jsonJSONObject.containsKey("circulatedUserIds") ? JsonHelper.getString(jsonJSONObject, "circulatedUserIds") : "";
            List<IUser> circulatedUserList = new ArrayList<IUser>();
            if (StringUtil.isNotEmpty(circulatedUserIds)) {
                // The lookup runs only for a non-empty id string. Whatever the user service
                // returns is passed on as it is, including a list shorter than the number of ids
                // given.
                circulatedUserList = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(circulatedUserIds);
            }

            StringBuilder message = new StringBuilder();

            // forceNextUserIds goes to the engine as the raw id string. approvalTask instead
            // resolves the ids to IUser objects first. The two trailing empty strings fill
            // parameters that this entry point does not read from parmJson.
            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager()
                    .startWorkflow(appId,
                            wiid,
                            businessKey,
                            title,
                            sheetId,
                            opinion,
                            loginUserId,
                            loginOrgId,
                            forceNextUserIds,
                            processVariablesJson,
                            message,
                            jsonFormData,
                            circulatedUserList,
                            "",
                            "");
            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            // The failure text is the fixed prefix plus ex.getMessage(). The REST access log entry
            // above receives the full exception string together with the request URL, the user and
            // the raw parameters.
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 创建新流程实例，提供起点路由选择
     *
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     * @param request
     * @param response
     * @throws IOException
     */
    public void startWorkflowToActivity(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Unlike startWorkflow, this variant requires a target-route string. It hands the engine a
        // map from activity code to user-id string in place of forced next users.
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String businessKey = JsonHelper.getString(jsonJSONObject, "businessKey");
            String title = JsonHelper.getString(jsonJSONObject, "title");
            String sheetId = JsonHelper.getString(jsonJSONObject, "sheetId");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");
            String jsonFormData = JsonHelper.getString(jsonJSONObject, "jsonFormData");
            String circulatedUserIds = jsonJSONObject.containsKey("circulatedUserIds") ? JsonHelper.getString(jsonJSONObject, "circulatedUserIds") : "";
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            String toActivitys = JsonHelper.getString(jsonJSONObject, "toActivityList");
            // An empty toActivityList ends the request early. The failure is written here and the
            // method returns before reaching the shared write at the bottom, so only one response
            // body is produced.
            if (StringUtil.isEmpty(toActivitys)) {
                jsonResult = JsonHelper.outResult(false, "toActivityList参数不能为空");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // Parses entries of the form code:userIds separated by ';'. For "A1:u1,u2;A2" the map
            // becomes {A1="u1,u2", A2=null}. An entry with more than one ':', such as "A3:x:y",
            // also maps to null, because the length is 3 rather than 2. A repeated code keeps the
            // value of its last occurrence.
            String[] arr = toActivitys.split(";");
            Map<String, String> toActivityListDic = new HashMap<String, String>();
            for (String item : arr) {
                String[] actUserItem = item.split(":");
                if (actUserItem.length == 2) {
                    toActivityListDic.put(actUserItem[0], actUserItem[1]);
                } else {
                    toActivityListDic.put(actUserItem[0], null);
                }
            }

            List<IUser> circulatedUserList = new ArrayList<IUser>();
            if (StringUtil.isNotEmpty(circulatedUserIds)) {
                circulatedUserList = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(circulatedUserIds);
            }

            // The overload used here takes the route map in place of forced users. It ends with
            // five empty strings for options that are not read from parmJson.
            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().startWorkflow(appId,
                    wiid,
                    businessKey,
                    title,
                    sheetId,
                    opinion,
                    loginUserId,
                    loginOrgId,
                    toActivityListDic,
                    processVariablesJson,
                    message,
                    jsonFormData,
                    circulatedUserList,
                    "",
                    "",
                    "",
                    "",
                    "");
            // The engine's ActionResult, including its own success flag and message, is what the
            // caller sees. This handler adds nothing to it.
            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 创建子流程
     *
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     * @param request
     * @param response
     * @throws IOException
     */
    public void startSubWorkflow(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Starts a child instance tied to a parent through mainWiid, mainAiid and
        // mainActivityCode. Unlike the top-level starters, the route user ids are resolved to
        // IUser lists here, before the engine call.
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String mainWiid = JsonHelper.getString(jsonJSONObject, "mainWiid");
            String mainAiid = JsonHelper.getString(jsonJSONObject, "mainAiid");
            String mainActivityCode = JsonHelper.getString(jsonJSONObject, "mainActivityCode");
            String businessKey = JsonHelper.getString(jsonJSONObject, "businessKey");
            String title = JsonHelper.getString(jsonJSONObject, "title");
            String sheetId = JsonHelper.getString(jsonJSONObject, "sheetId");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");
            String jsonFormData = JsonHelper.getString(jsonJSONObject, "jsonFormData");
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            String toActivitys = JsonHelper.getString(jsonJSONObject, "toActivityList");
            Map<String, List<IUser>> toActivityList = new HashMap<String, List<IUser>>();

            // Same early exit as startWorkflowToActivity: without a route string, nothing is sent
            // to the engine.
            if (StringUtil.isEmpty(toActivitys)) {
                jsonResult = JsonHelper.outResult(false, "toActivityList参数不能为空");
                JsonHelper.write(response, jsonResult);
                return;
            }
            String[] arr = toActivitys.split(";");

            // Each code:userIds entry is resolved through the user service, so the map values here
            // are IUser lists rather than id strings. For "S1:u1;S2" the map is {S1=[users found
            // for u1], S2=null}. Entries without exactly one ':' map to null.
            for (String item : arr) {
                String[] actUserItem = item.split(":");
                if (actUserItem.length == 2) {
                    String userIds = actUserItem[1];
                    List<IUser> list = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(userIds);
                    toActivityList.put(actUserItem[0], list);
                } else {
                    toActivityList.put(actUserItem[0], null);
                }
            }

            // No circulated users and no forced next actors are read from parmJson for a
            // sub-workflow. The call receives an empty list and null for them.
            List<IUser> circulatedUserList = new ArrayList<IUser>();

            List<IUser> forceNextActorUserList = null;

            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().startSubWorkflow(
                    appId,
                    wiid,
                    mainWiid,
                    mainAiid,
                    mainActivityCode,
                    businessKey,
                    title,
                    sheetId,
                    opinion,
                    loginUserId,
                    loginOrgId,
                    forceNextActorUserList,
                    toActivityList,
                    processVariablesJson,
                    message,
                    jsonFormData,
                    circulatedUserList,
                    "",
                    "");
            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 创建新流程实例，待提交状态,草稿
     *
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     * @param request
     * @param response
     * @throws IOException
     */
    public void saveNewWorkflowDraft(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Saves the instance in a not-yet-submitted draft state, so no opinion, routing or forced
        // users are read. The remaining fields go to saveNewWorkflowDraft in its own parameter
        // order, which differs from startWorkflow.
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String businessKey = JsonHelper.getString(jsonJSONObject, "businessKey");
            String title = JsonHelper.getString(jsonJSONObject, "title");
            String jsonFormData = JsonHelper.getString(jsonJSONObject, "jsonFormData");
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            String sheetId = JsonHelper.getString(jsonJSONObject, "sheetId");
            // loginUserId and loginOrgId come before title and sheetId in this call. The two empty
            // strings fill parameters this endpoint leaves unset, and the message buffer is last.
            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().saveNewWorkflowDraft(appId,
                    wiid,
                    businessKey,
                    loginUserId,
                    loginOrgId,
                    title,
                    sheetId,
                    jsonFormData,
                    processVariablesJson,
                    "",
                    "",
                    message);
            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 处理待办任务
     *
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     */
    public void approvalTask(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Completes the task named by taskId through sendWorkflowByTaskId. Forced next users, if
        // given, are resolved to IUser objects first. A null list is passed when forceNextUserIds
        // is empty.
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            String jsonFormData = JsonHelper.getString(jsonJSONObject, "jsonFormData");
            String forceNextUserIds = JsonHelper.getString(jsonJSONObject, "forceNextUserIds");
            String startSubWorkflowParams = JsonHelper.getString(jsonJSONObject, "startSubWorkflowParams");
            List<IUser> forceNextActorList = null;
            if (StringUtil.isNotEmpty(forceNextUserIds)) {
                forceNextActorList = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(forceNextUserIds);
                // When the id lookup yields no users, the list is first normalised to empty, and
                // the following check then ends the request. The message quotes the ids that were
                // sent, and the engine is not called.
                if (CollectionUtil.isNullOrWhiteSpace(forceNextActorList)) {
                    forceNextActorList = new ArrayList<IUser>();
                }
                if (CollectionUtil.isNullOrWhiteSpace(forceNextActorList)) {
                    jsonResult = JsonHelper.outResult(false, "找不到强制指定人，请检查传入参数是否有误，forceNextUserIds：" + forceNextUserIds);
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }

            // The same message buffer is given to the engine. If sending throws, the catch below
            // can then include whatever the engine had already written, in both the log and the
            // response.
            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowByTaskId(taskId, loginUserId, loginOrgId, opinion, processVariablesJson, jsonFormData, forceNextActorList, startSubWorkflowParams, message);
            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            // Unlike most handlers here, this error response puts the engine's message buffer
            // ahead of the exception message, so partial diagnostics reach the caller.
            LogUtil.writeLog(message.toString() + " Exception: " + ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + message.toString() + ex.getMessage());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 待办任务办理流转到指定节点
     *
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     */
    public void approvalTaskToActivity(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Sends a task to explicitly chosen activities. The target list uses the same
        // code:userIds;code2 syntax as startWorkflowToActivity, and the user ids are left as
        // strings for the engine to resolve.
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            String toActivityList = JsonHelper.getString(jsonJSONObject, "toActivityList");
            String jsonFormData = JsonHelper.getString(jsonJSONObject, "jsonFormData");
            String startSubWorkflowParams = JsonHelper.getString(jsonJSONObject, "startSubWorkflowParams");
            if (StringUtil.isEmpty(toActivityList)) {
                jsonResult = JsonHelper.outResult(false, "toActivityList参数不能为空");
                JsonHelper.write(response, jsonResult);
                return;
            }

            // For "B1:u3;B2:u4,u5" the map is {B1="u3", B2="u4,u5"}. A bare code such as "B3" maps
            // to null.
            String[] arr = toActivityList.split(";");
            Map<String, String> toActivityListDic = new HashMap<String, String>();
            for (String item : arr) {
                String[] actUserItem = item.split(":");
                if (actUserItem.length == 2) {
                    toActivityListDic.put(actUserItem[0], actUserItem[1]);
                } else {
                    toActivityListDic.put(actUserItem[0], null);
                }
            }

            // The engine's sendTaskToActivity takes the route map second, after taskId, and the
            // login identifiers after the opinion. This order differs from sendWorkflowByTaskId.
            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().sendTaskToActivity(taskId, toActivityListDic, opinion, loginUserId, loginOrgId, processVariablesJson, jsonFormData, startSubWorkflowParams, message);
            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 抄送任务设置为已阅状态
     *
     * @param loginUserId
     * @param parmJson
     * @param request
     * @param response
     */
    public void setDoneCirculated(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // taskIds is passed to the engine as one unparsed string. loginUserId appears only in the
        // error log entry.
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String taskIds = JsonHelper.getString(jsonJSONObject, "taskIds");

            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().setDoneCirculated(taskIds);

            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
        }
        JsonHelper.write(response, jsonResult);
    }

	/**
	 * Same flow as approvalTask, but the work is addressed by instance id through
	 * sendWorkflowByWiid instead of by task id. The forced-user check and the message-buffer error
	 * text match approvalTask. Errors go to LogUtil only, not to the REST access log.
	 */
	public void approvalWorkflowByWiid(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response)  {
		String jsonResult = "";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject,"wiid");
			String opinion = JsonHelper.getString(jsonJSONObject,"opinion");
			String processVariablesJson = JsonHelper.getString(jsonJSONObject,"processVariablesJson");
			String jsonFormData =  JsonHelper.getString(jsonJSONObject,"jsonFormData");
			String forceNextUserIds = JsonHelper.getString(jsonJSONObject,"forceNextUserIds");
			String startSubWorkflowParams= JsonHelper.getString(jsonJSONObject,"startSubWorkflowParams");
			List<IUser> forceNextActorList = null;
	        if (StringUtil.isNotEmpty(forceNextUserIds)) {
	        	forceNextActorList  = this.WorkflowAPI.getOrgEngineManager().getUserService()
	        			.getUserListByUserIds(forceNextUserIds);
				// Same empty-lookup handling as approvalTask: when no users are resolved, the
				// request ends early with a message naming the ids.
				if(CollectionUtil.isNullOrWhiteSpace(forceNextActorList))
        		{
        			forceNextActorList = new ArrayList<>();		
        		}
				if(CollectionUtil.isNullOrWhiteSpace(forceNextActorList))
				{
					jsonResult = JsonHelper.outResult(false, "找不到强制指定人，请检查传入参数是否有误，forceNextUserIds："+forceNextUserIds);
					JsonHelper.write(response, jsonResult);
					return;
				}
	        }
	        // sendWorkflowByWiid takes the opinion before the login identifiers, and the forced
	        // actor list before the form data. This differs from the task-id variant's argument
	        // order.
	        ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowByWiid(wiid,opinion,loginUserId,loginOrgId,
	        		processVariablesJson,forceNextActorList,jsonFormData,startSubWorkflowParams,message);
      	  	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(message.toString()+ " Exception: "+ex.toString(), this.getClass());
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ message.toString() + ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 审批某个流程实例的待办任务到指定节点
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void approvalWorkflToActivityByWiid(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response)  {
		// This variant does not read processVariablesJson. The call passes an empty string in that
		// position and another empty string as the final argument.
		String jsonResult = "";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject,"wiid");
			String opinion = JsonHelper.getString(jsonJSONObject,"opinion");
			//格式：activitycode:userCodes;activitycode2:userCodes2 ，没有":"时该节点的人员为空
			String toActivityList = JsonHelper.getString(jsonJSONObject,"toActivityList");
			
			String jsonFormData =  JsonHelper.getString(jsonJSONObject,"jsonFormData");
			String startSubWorkflowParams= JsonHelper.getString(jsonJSONObject,"startSubWorkflowParams");
			if(StringUtil.isEmpty(toActivityList))
			{
				jsonResult = JsonHelper.outResult(false, "toActivityList参数不能为空");
				JsonHelper.write(response, jsonResult);
				return;
			}

			// With "C1:u1" the map is {C1="u1"}. With "C1:u1;;C2", the empty middle item adds an
			// entry under the empty code with a null value, because String.split keeps inner empty
			// strings. A trailing ';' adds nothing, because split drops trailing empty strings.
			String[] arr = toActivityList.split(";");
			Map<String, String> toActivityListDic = new HashMap<String, String>();
			for(String item : arr)
			{
				String[] actUserItem = item.split(":");
				if(actUserItem.length == 2)
				{
					toActivityListDic.put(actUserItem[0], actUserItem[1]);
				}
				else
				{
					toActivityListDic.put(actUserItem[0], null);
				}
                
			}

	        // The instance id replaces the task id used by approvalTaskToActivity, and the same
	        // route map is passed.
	        ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowToActivity(wiid,toActivityListDic,opinion,loginUserId,loginOrgId,
	        		"",jsonFormData,startSubWorkflowParams,message,"");
      	  	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(message.toString()+ " Exception: "+ex.toString(), this.getClass());
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ message.toString() + ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	

	/**
	 * 审批已阅流程
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void sendReferredWorkflow(String loginUserId,String loginOrgId,
				String parmJson,HttpServletRequest request,HttpServletResponse response){
		// The engine returns only a flag, so the response pairs that flag with the text the engine
		// put into the message buffer. toUserUserIds is passed through as the raw string.
		String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String  toUserUserIds =  JsonHelper.getString(jsonJSONObject,"toUserUserIds");
    		boolean success = this.WorkflowAPI.getWorkflowEnactmentManager().sendReferredWorkflow(taskId,loginUserId,loginOrgId,toUserUserIds,opinion,message);
    		// Unlike most action handlers here, the success path uses outResult, so the response
    		// carries no ActionResult fields beyond success and message.
    		jsonResult = JsonHelper.outResult(success, message.toString());
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
    /**
     * 批量转办待办
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     * @param request
     * @param response
     */
    public void bathHandoverTask(String loginUserId,String loginOrgId,
    			String parmJson,HttpServletRequest request,HttpServletResponse response){
       	// Hands each listed task to toUserUserId one at a time, so a failure on one task does not
       	// stop the rest. The response reports success even when every task fails; the per-task
       	// lines and the summary in the message carry the outcome.
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskIds =  JsonHelper.getString(jsonJSONObject,"taskIds");
			String  reason =  JsonHelper.getString(jsonJSONObject,"reason");
			String  toUserUserId =  JsonHelper.getString(jsonJSONObject,"toUserUserId");
			
			// n numbers the report lines and counts the tasks visited. succesN and faileN record
			// how each handover ended.
			StringBuilder msg = new StringBuilder();
			int n = 0;
			int succesN = 0;
			int faileN = 0;
			// Only tasks that the task manager finds for the id string are visited. Ids that match
			// nothing are neither counted nor reported.
			List<TaskInstanceInfo> listTaskInstances = this.WorkflowAPI.getWorkTaskManager().getTaskInfoListInTaskIds(taskIds);
			for (TaskInstanceInfo task : listTaskInstances) {
				String taskId = task.getTaskId();
				String title = task.getWorkflowTitle();
				n +=1;
				try{
					// Clears the shared buffer before each call, so a failure line shows only that
					// task's reason and not text left over from earlier tasks.
					message.setLength(0);
					// The handover records the real name of the current web user from WfWebHelper,
					// not a name derived from the loginUserId parameter.
					boolean success = this.WorkflowAPI.getWorkflowEnactmentManager().taskHandover(taskId, toUserUserId,
							WfWebHelper.getCurrentUser().getRealName(), reason, message);
					if(success)
					{
						msg.append(StringUtil.format("{0}任务：{1} 交接成功</br>",n, title));
						succesN +=1;
					}
					else
					{
						msg.append(StringUtil.format("{0}任务：{1} 交接失败，原因{2}</br>",n, title,message));
						faileN += 1;
					}
				}catch(RuntimeException ex){
					msg.append(StringUtil.format("{0}任务：{1} 交接失败，原因{2}</br>",n, title,ex.getMessage()));
					faileN +=1;
				} 
				
			}
			// Placeholders are numbered by argument position, so {3} is toUserUserId even though
			// it appears first in the text. Three tasks with one failure give the totals 3, 2 and
			// 1 for {0}, {1} and {2}.
			msg.append(StringUtil.format("</br>成功交换给【{3}】,共交接【{0}】条待办，成功【{1}】条,失败【{2}】条",
						n,succesN,faileN,toUserUserId));
			// The full report goes to the monitor log under a batch-handover label before it is
			// returned as the success message.
			LogMonitorUtil.wirteMonitorLog("批量交接任务", msg.toString());
    		// The success flag is fixed true here. Per-task failures show up only inside the
    		// message text.
    		jsonResult = JsonHelper.outResult(true, msg.toString());
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
    
    }
	
		
	/**
	 * 获取 可以被驳回的节点列表 
	 * {"taskId":"1231asdfsfa","rejectBackType":"1"}
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void getCanbeRejectNodeAndOrigActorList(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
		//rejectBackType 驳回类型
		String jsonResult = "";
		// Checks that the task is a running, available task before asking for reject targets. When
		// the rule fails, its explanation from message is returned with a parameter-error prefix,
		// and the engine is not queried.
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  rejectBackType =  JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
            if (!AvailabilityCheckRule.processRuningTaskAvailabilityCheck(taskId, message))
            {
    			jsonResult= JsonHelper.outResult(false,"参数错误："+ message.toString());
    			JsonHelper.write(response, jsonResult);
    			return;
            }
            
            // Asks the engine to include the original actors' user ids with each candidate node.
            // rejectBackType is passed through as given.
            boolean isToGetUserId = true;
		  	List<PendingNode>  listPendingNodes = this.WorkflowAPI.getWorkflowEnactmentManager().getCanbeRejectNodeAndOrigActorList(taskId,loginUserId,loginOrgId,isToGetUserId,rejectBackType);
		  	JSONArray jsonArray = JsonHelper.listToJSONArray(listPendingNodes);
		  	// The candidate nodes are returned in the data array with CodeEnum.success as the
		  	// code.
		  	jsonResult = JsonHelper.outDataArrResult(true, "", jsonArray, CodeEnum.success);
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
		
	}
	
	
	 /**
     * 驳回到开始节点
     * 
     * 		参数 为 Json报文
     *  	{"taskId":"","opinion":"","rejectBackType":""}   
     * 		taskId：被驳回的任务ID
     * 		opinion：驳回意见
     */
	@RequestMapping(value="rejectToStart",method=RequestMethod.POST)
    public void  rejectToStart(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
       	// Rejects back to the start node. rejectWorkflow receives true for the start flag and null
       	// where a target activity would go. The main-workflow flag is off and the sub-task id is
       	// empty, so this is the plain case with no sub-workflow involved.
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String rejectBackType = JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
        	boolean isRejectMainWorkflow = false;
        	String subWorkflowTaskId = "";
            // rejectWorkflow takes taskId first and rejectBackType after the start flag. Its
            // sibling reject, used below, takes rejectBackType first.
            ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().rejectWorkflow(taskId,loginUserId,loginOrgId,opinion,true,
                			rejectBackType,null,isRejectMainWorkflow,subWorkflowTaskId,message);
			jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);   
    }
	
	/**
	 * 驳回到指定节点，
	 * 参数 为 Json报文
     * 	{"taskId":"","opinion":"","rejectAct":"aa3","rejectBackType":""}   
     * 	rejectAct：要驳回到的节点编码
     *  rejectBackType：驳回类型
     *  
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="rejectToActivity",method=RequestMethod.POST)
    public void  rejectToActivity(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
       	// Rejects to a named node through the engine's reject method, with the start flag false
       	// and rejectAct as the destination code.
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String rejectAct = JsonHelper.getString(jsonJSONObject,"rejectAct");
			String rejectBackType = JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
        	boolean isRejectMainWorkflow = false;
        	String subWorkflowTaskId = "";
	        // rejectBackType leads this argument list. Moving it to match rejectWorkflow's order
	        // would pass the wrong values.
	        ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().reject(rejectBackType,taskId,loginUserId,loginOrgId,opinion,false,
	        		rejectAct,isRejectMainWorkflow,subWorkflowTaskId,message);
	      	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);   
    }
	
	/**
	 * 退回到主流程节点
     * 子流程的执行人，驳回主流程活动实例节点
     * 
     * param loginUserId, loginOrgId,parmJson 
     *  - taskId ： 被驳回的任务ID，注意是当前任务，驳回后不要改变
     *  - rejectAct ： 要驳回到的节点编码
     *  - opinion ： 驳回意见
     *  - rejectBackType ： 驳回类型
     * parmJson 例子：
     * {"taskId":"","opinion":"","rejectAct":"","rejectBackType":""}     
     * - @param parmJson
     * - @param request
     * - @param response
	 */
	@RequestMapping(value="rejectToMainWorkflowActivity",method=RequestMethod.POST)
    public void  rejectToMainWorkflowActivity(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
       	// Rejects from inside a sub-workflow into its parent. The sub-task is checked, the parent
       	// activity instance is found from the sub-instance record, and the first task of that
       	// activity instance becomes the task that is rejected. The original sub-task id is passed
       	// as subWorkflowTaskId.
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  subtaskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String rejectAct = JsonHelper.getString(jsonJSONObject,"rejectAct");           
			String rejectBackType = JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
			TaskInstance subTask = this.WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(subtaskId);
			// Stops early when the sub-task is missing, already completed or marked invalid. The
			// null test must come first, because the other two conditions call methods on the
			// task.
			if(subTask==null||subTask.getTaskState()==TaskState.Completed.getValue()|| (!subTask.getIsValid()))
			{
				jsonResult = JsonHelper.outResult(false, "待办任务已关闭或已经处理完毕 ");
        		JsonHelper.write(response, jsonResult);   
				return;
			}
			
            String subWorkflowTaskId = subtaskId;
    		boolean isRejectMainWorkflow = true;
			//取出当前子流程实例，由其主流程活动实例找到主流程任务，
			//通过主流程任务进行流程驳回
			ProcessInstance processInstance = this.WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(subTask.getWorkflowInstanceId());
			
			processInstance.getMainWorkflowInstanceId();	
            //主流程中子流程节点的活动实例ID
            String mainAiid = processInstance.getMainActivityInstanceId();
            processInstance.getMainActivityCode();
            // The parent's activity instance is read directly from the IActivityInstanceService
            // bean. A null result means no activity instance exists for mainAiid, and the request
            // ends with a failure.
            ActivityInstance actInst = AppUtil.getBean(IActivityInstanceService.class).getModelByActivityInstanceId(mainAiid);
            if (actInst == null)
            {
            	jsonResult = JsonHelper.outResult(false, "驳回主流程失败，找不到子流程节点实例");
        		JsonHelper.write(response, jsonResult);   
				return;
            }
            //取该活动实例下的第一条任务
			List<TaskInstance> listMainTask = AppUtil.getBean(TaskInstanceService.class).getInstanceListByActivityInstanceId(mainAiid, false, false);
			TaskInstance mainTask = listMainTask.get(0);

			boolean isRejectStart = false;
            // The reject runs against the parent task's id with isRejectMainWorkflow true, while
            // loginUserId and loginOrgId stay those of the caller.
            ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().reject(rejectBackType,mainTask.getTaskId(),loginUserId,loginOrgId,opinion,isRejectStart,
            		rejectAct,isRejectMainWorkflow,subWorkflowTaskId,message);
	      	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);   
    }

	public void isExistSubProceInstRejecting(String loginUserId,String loginOrgId,String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		// Builds the ActionResult here rather than in the engine. Success is true whenever the
		// lookup completes, and the outcome is placed in data as {"isExist": true|false} with a
		// matching message.
		String jsonResult = "";
		try
		{
			JSONObject resultJson = new JSONObject();
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String subTaskId = JsonHelper.getString(jsonJSONObject, "taskId");
			
			ActionResult result = new ActionResult();
			// The id passed is the sub-workflow task's id, read from the taskId field.
			boolean isExist= WorkflowAPI.getWorkflowEnactmentManager().isExistSubProceInstRejecting(subTaskId);
			resultJson.put("isExist", isExist);
			result.setMsg(isExist?"当前正处于驳回主流程状态":"无");
			result.setSuccess(true);
			result.setData(resultJson);			
			jsonResult = JsonHelper.objectToJSON(result);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错："	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 返回 json字符串
	 */
	@RequestMapping(value ="getTask", method = RequestMethod.POST)
	public void getTask(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		// Returns the serialized TaskInstance itself with no success wrapper. Callers receive the
		// outResult envelope only on error. The catch takes the user id from WebHelper because
		// this handler has no loginUserId parameter.
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
			TaskInstance task = WorkflowAPI.getWorkTaskManager()
					.getTaskInstanceByTaskId(taskId);
			// If the manager returns null, whatever objectToJSON produces for null is written, not
			// a failure result.
			jsonResult = JsonHelper.objectToJSON(task); 
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),WebHelper.getCurrentUser().getUserId(), parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 按任务Id获取任务信息
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void getTodoInfoTask(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		// Same shape as getTask, but it serializes the TaskInstanceInfo returned by
		// getTaskInfoByTaskId.
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
			TaskInstanceInfo task = WorkflowAPI.getWorkTaskManager()
					.getTaskInfoByTaskId(taskId);
			jsonResult = JsonHelper.objectToJSON(task); 
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),WebHelper.getCurrentUser().getUserId(), parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Looks up a user's pending task id within an instance. userId comes from parmJson, and
	 * loginUserId is used only in the error log.
	 */
	@RequestMapping(value ="getTodoTaskIdByWiidUserId", method = RequestMethod.POST)
	public void getTodoTaskIdByWiidUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			String taskId = WorkflowAPI.getWorkTaskManager().getTodoTaskIdByWiidUserId(wiid,userId);		
			// Success follows whether an id came back. An empty or null id yields success false,
			// the no-data message, and that id as data.
			jsonResult = JsonHelper
					.outDataStrResult(StringUtil.isNotEmpty(taskId),
							  StringUtil.isNotEmpty(taskId) ?"" : "无数据",taskId);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}

	
	/**
	 * Narrows the same lookup to one activity code. The manager takes wiid, activityCode and
	 * userId in that order.
	 */
	@RequestMapping(value ="getTodoTaskIdByWiidActivityCodeUserId", method = RequestMethod.POST)
	public void getTodoTaskIdByWiidActivityCodeUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			String activityCode = JsonHelper.getString(jsonJSONObject, "activityCode");
			String taskId = WorkflowAPI.getWorkTaskManager().getTodoTaskIdByWiidActivityCodeUserId(wiid,activityCode,userId);		
			jsonResult = JsonHelper
					.outDataStrResult(StringUtil.isNotEmpty(taskId),
							  StringUtil.isNotEmpty(taskId) ?"" : "无数据",taskId);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Returns a single task object. A null result gives success false, the no-data message and
	 * null data rather than an error.
	 */
	@RequestMapping(value ="getTodoTaskInfoByWiidUserId", method = RequestMethod.POST)
	public void getTodoTaskInfoByWiidUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			TaskInstanceInfo task = WorkflowAPI.getWorkTaskManager().getTodoTaskInfoByWiidUserId(wiid,userId);	
			
			// The object is converted only when present, because the envelope's data is null in
			// the not-found case.
			JSONObject jObject=task!=null?JsonHelper.objectToJSONObject(task):null;
			
			jsonResult = JsonHelper.outDataObjResult(task!=null,task!=null ? "" : "无数据"
					, jObject);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 获取一个流程实例中某用户所有当前处于待办状态的任务
	 * @param loginUserId
	 * @param parmJson
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value ="getTodoTaskListInfoByWiidUserId", method = RequestMethod.POST)
	public void getTodoTaskListInfoByWiidUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Lists every pending task of the user in the instance, not just one.
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			List<TaskInstanceInfo> taskList = WorkflowAPI.getWorkTaskManager().getTodoTaskInfoListByWiidUserId(wiid,userId);		
			
			// A null list from the manager is replaced by an empty array. This handler therefore
			// reports success with no items rather than the no-data failure used by
			// getTodoTaskInfoByWiidUserId.
			JSONArray jsonArr= taskList!=null?JsonHelper.listToJSONArray(taskList):new JSONArray();
			
			jsonResult = JsonHelper.outDataArrResult(true,"", jsonArr,CodeEnum.success);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * 获取一个流程实例正在办理的任务列表
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getTodoTaskListByWiid", method = RequestMethod.POST)
	public void getTodoTaskListByWiid(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		// Writes the bare JSON array of in-progress TaskInstance rows with no envelope. Only
		// errors use the outResult format.
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			List<TaskInstance> list = WorkflowAPI.getWorkTaskManager().getDoingTaskListByWiid(wiid);
			String jsonString = JsonHelper.listToJSON(list);
			jsonResult = jsonString;
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),WebHelper.getCurrentUser().getUserId(), parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * 获取一个流程实例当前正在进行的节点的名字
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getCurrActivityNamesByWiid", method = RequestMethod.POST)
	public void getCurrActivityNamesByWiid(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		// Whatever name string the manager builds is returned as data with success true, so an
		// instance with no current activity still reports success.
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String actNames = WorkflowAPI.getWorkTaskManager().getCurrActivityNamesByWiid(wiid);
			
			jsonResult = JsonHelper.outDataStrResult(true,"",actNames);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			String loginUserId=WebHelper.getCurrentUser().getUserId();
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 获取一个流程实例当前正在进行的节点
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getListCurrentActivityInstance", method = RequestMethod.POST)
	public void getListCurrentActivityInstance(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			// The current ActivityInstance objects are serialized into the data array of the
			// standard envelope.
			List<ActivityInstance> list = WorkflowAPI.getWorkflowEnactmentManager().getListCurrentActivityInstance(wiid);
			JSONArray jsonArrData = JsonHelper.listToJSONArray(list);
			jsonResult = JsonHelper.outDataArrResult(true,"", jsonArrData);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			String loginUserId=WebHelper.getCurrentUser().getUserId();
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 获取一个流程实例当前活动节点和待办人
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getCurrActivityNamesAndUsersByWiid", method = RequestMethod.POST)
	public void getCurrActivityNamesAndUsersByWiid(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			JSONArray jsonArrData = WorkflowAPI.getWorkflowEnactmentManager().getCurrentActivityAndTodoUsers(wiid);
			
			jsonResult = JsonHelper.outDataArrResult(true,"",jsonArrData);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			String loginUserId=WebHelper.getCurrentUser().getUserId();
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * The engine returns the button list as a JSON string, which is placed in the array envelope
	 * as given. The third argument is left empty.
	 */
	@RequestMapping(value ="getButtonsByTaskId", method = RequestMethod.POST)
	public void getButtonsByTaskId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
			 
			// The login user is passed so the engine can compute the buttons for that user on that
			// task.
			String jsonArrData = WorkflowAPI.getWorkflowEnactmentManager().getButtonsByTaskId(taskId,loginUserId,"");
		 		
			jsonResult = JsonHelper.outDataArrResult(true,"",jsonArrData);
		}
		catch (Exception ex)
		{
			 
			LogUtil.writeLog(ex.toString(), this.getClass());
			
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * 获取流程数据中的按钮
	 * 
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getButtonsByAppId", method = RequestMethod.POST)
	public void getButtonsByAppId(String loginUserId, String parmJson,
			HttpServletRequest request, HttpServletResponse response) {
		String jsonResult = "";

		try {
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			// The local named taskId carries the appId field, and it is passed to
			// getButtonsByAppId as the first argument.
			String taskId = JsonHelper.getString(jsonJSONObject, "appId");

			String jsonArrData = WorkflowAPI.getWorkflowEnactmentManager()
					.getButtonsByAppId(taskId, loginUserId, "");

			jsonResult = JsonHelper.outDataArrResult(true, "", jsonArrData);
		} catch (Exception ex) {

			LogUtil.writeLog(ex.toString(), this.getClass());

			LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format(
					"请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
					RequestUtil.getUrl(request), loginUserId,
					parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"
					+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}

    /**
     * 作废流程
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "invalidFlow", method = RequestMethod.POST)
    public void invalidFlow(String loginUserId, String parmJson,
                            HttpServletRequest request,
                            HttpServletResponse response) {
        // Voids the instance through invalidProcessInstance and returns the engine's ActionResult.
        // Only loginUserId is passed as the acting user, with no organisation id.
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");
            ActionResult rs = WorkflowAPI.getWorkflowEnactmentManager().invalidProcessInstance(wiid, opinion, loginUserId);
            jsonResult = JsonHelper.objectToJSON(rs);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 挂起流程
     *
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "suspendProcessInst", method = RequestMethod.POST)
    public void suspendProcessInst(String parmJson, HttpServletRequest request,
                                   HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            // Suspension is a state change to WorkflowInstanceState.Suspend. The returned boolean
            // becomes the success flag.
            boolean isSuucess = WorkflowAPI.getWorkflowEnactmentManager().updateWorkflowInstanceState(wiid, WorkflowInstanceState.Suspend);

            jsonResult = JsonHelper.outResult(isSuucess, sb.toString());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            String loginUserId = WebHelper.getCurrentUser().getUserId();
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 取消挂起
     *
     * @param request
     * @param response
     */
    public void unSuspendProcessInst(String parmJson, String loginUserId, String loginOrgId,
                                     HttpServletRequest request,
                                     HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            // Resuming writes the Running state through the same state-update call that suspension
            // uses.
            boolean isSuucess = WorkflowAPI.getWorkflowEnactmentManager().updateWorkflowInstanceState(wiid, WorkflowInstanceState.Running);

            jsonResult = JsonHelper.outResult(isSuucess, sb.toString());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 撤回流程
     *
     * @param request
     * @param response
     */
    public void withdrawWorkflow(String loginUserId, String parmJson, IUser loginUser,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        // Checks withdrawability before acting. The engine's workflowIsCanWithdraw receives the
        // IUser object, and only a true result lets withdrawWorkflow run. Otherwise a locally
        // built result with the not-withdrawable message is returned and nothing is changed.
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");

            //这里判断是否存在下一步任务是己经被处理
            boolean suucess = WorkflowAPI.getWorkflowEnactmentManager().workflowIsCanWithdraw(loginUser, wiid);

            ActionResult rs = new ActionResult();
            if (!suucess) {
                rs.setSuccess(false);
                rs.setMsg("不可撤回");
            } else {
                // The withdrawal itself identifies the user by loginUserId, while the check above
                // used the loginUser object. Callers must therefore pass both for the same person.
                rs = WorkflowAPI.getWorkflowEnactmentManager().withdrawWorkflow(wiid, opinion, loginUserId, sb);
            }
            jsonResult = JsonHelper.objectToJSON(rs);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 流程退回发起人
     *
     * @param request
     * @param response
     */
    public void withdrawWorkflowToStart(String loginUserId, String parmJson,
                                        HttpServletRequest request,
                                        HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String opinion = JsonHelper.getString(jsonJSONObject, "opinion");

           // Calls withdrawWorkflowToStart directly with the opinion and loginUserId and returns
           // its ActionResult. There is no separate withdrawability check in this handler.
           ActionResult rs = WorkflowAPI.getWorkflowEnactmentManager().withdrawWorkflowToStart(wiid, opinion, loginUserId, sb);
            jsonResult = JsonHelper.objectToJSON(rs);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除流程实例
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "deleteProcessInstanceByWiid", method = RequestMethod.POST)
    public void deleteProcessInstanceByWiid(String parmJson, HttpServletRequest request,
                                            HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");

            // Deletes by instance id and reports only the boolean returned by the engine.
            boolean isSuucess = WorkflowAPI.getWorkflowEnactmentManager().deleteProcessInstanceByWiid(wiid);
            jsonResult = JsonHelper.outResult(isSuucess, sb.toString());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            String loginUserId = WebHelper.getCurrentUser().getUserId();
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除流程逻辑流程
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "deleteProcessInstanceByAppIds", method = RequestMethod.POST)
    public void deleteProcessInstanceByAppIds(String loginUserId, String parmJson,
                                              HttpServletRequest request,
                                              HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appIds = JsonHelper.getString(jsonJSONObject, "appIds");
            // The tenant id comes from the login user's record and is passed along with the appIds
            // string. If getUserById returns null, the getTenantId call throws and the catch
            // reports it.
            IUser logIUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
            boolean isSuucess = WorkflowAPI.getWorkflowEnactmentManager().deleteProcessInstanceByAppIds(logIUser.getTenantId(), appIds);
            jsonResult = JsonHelper.outResult(isSuucess, sb.toString());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取待办任务列表
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getTodoList", method = RequestMethod.POST)
    public void getTodoList(String loginUserId, String loginOrgId,
                            String parmJson, HttpServletRequest request,
                            HttpServletResponse response) {
        String jsonResult = "";
        try {

            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            // PageParams is bound from the same JSON text, so the paging and ordering fields sit
            // beside the filter fields in parmJson.
            PageParams pageParams = JsonHelper.jsonToObject(parmJson, PageParams.class);

            // recordCount and pageCount are mutable holders. The task manager fills them during
            // the query, and they are read afterwards to build the grid result.
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            // The caller's whereStr passes through the keyword filter before any fixed clauses are
            // added, so the clauses built below are not themselves filtered.
            String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
            if (StringUtil.isNotEmpty(whereStr)) {
                //为了安全一点，对url param的whereStr进行安全过滤一下
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr,
                        ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");
            }
            String filterType = JsonHelper.getString(jsonJSONObject, "filterType");
            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");

            // isDrillAllUserName is read only when present and otherwise stays false, so omitting
            // it skips the real-name fill-in.
            boolean isDrillAllUserName = false;
            if (jsonJSONObject.containsKey("isDrillAllUserName")) {
                isDrillAllUserName = JsonHelper.getBoolean(jsonJSONObject, "isDrillAllUserName");
            }

            // Each known filterType adds one fixed clause, joined to any caller condition with "
            // and ". For example, whereStr "Title like '%a%'" with filterType "taskUrge" becomes
            // "Title like '%a%' and  TaskUrgeTimes>0 ".
            if (!StringUtil.isEmpty(filterType)) {
                if (!StringUtil.isEmpty(whereStr)) {
                    whereStr += " and ";
                }
                // A switch on a String compares with equals, so the filter names are
                // case-sensitive: "All" matches no case and adds no clause.
                switch (filterType) {
                    case "all": {
                        whereStr += " 1=1 ";
                        break;
                    }
                    case "taskUrge": {
                        whereStr += " TaskUrgeTimes>0 ";
                        break;
                    }
                    case "suspended": {
                        //挂起
                        whereStr += " WorkflowInstanceState=4 ";
                        break;
                    }
                    case "reject": {
                        //被退回
                        whereStr += " WorkflowInstanceState=5 ";
                        break;
                    }
                    case "transfer": {
                        whereStr += " IsReferred=1 ";
                        break;
                    }
                    case "willTimeOut": {
                        // Due-soon means a deadline exists and falls within the next day. Oracle
                        // uses sysdate and sysdate+1 directly. Other databases get the current
                        // time and an expression built with 24 as its offset from SqlUtil.
                        if (AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())) {
                            whereStr += "  TaskDealHours>0 and   TaskExpireTime>sysdate  and TaskExpireTime<(sysdate+1) ";
                        } else {
                            whereStr += "  TaskDealHours>0 and TaskExpireTime>" + SqlUtil.getCurrentDateTimeExpress(false)
                                    + "  and TaskExpireTime<  " + SqlUtil.getCurrentDateTimeAddExpress(24);
                        }
                        break;
                    }
                    case "timeOut": {
                        // Overdue means a deadline exists and is already earlier than the current
                        // database time. The Oracle and non-Oracle split is the same as for
                        // willTimeOut.
                        if (AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())) {
                            whereStr += "  TaskDealHours>0 and   TaskExpireTime<sysdate";
                        } else {
                            whereStr += "  TaskDealHours>0 and TaskExpireTime<" + SqlUtil.getCurrentDateTimeExpress(false);
                        }
                        break;
                    }
                }
            }

            // When an instance type is given, an empty condition is first seeded with " 1=1 ", so
            // the fragment from getInstanceTypeWhereSql is appended after some condition rather
            // than starting the string.
            if (!StringUtil.isEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr)) {
                    whereStr += " 1=1 ";
                }
                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }

            List<TaskInstanceInfo> list = WorkflowAPI.getWorkTaskManager().getTodoList(loginUserId, whereStr.toString(),
                    pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);
            // Real names are filled into the same list objects after the query, so the
            // serialization below includes them.
            if (isDrillAllUserName) {
                WorkflowAPI.getWorkTaskManager().drillTodoTaskListUserRealNames(list);
            }
            // The list is serialized first and then wrapped by convertToEasyUIJsonResult, together
            // with the page size, the page index and the two counts filled by the query.
            String jsonString = JsonHelper.listToJSON(list);
            //将结果复制给webgrid
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(),
                    pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取待办审批记录
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getTodoApprovalRecordByWiid", method = RequestMethod.POST)
    public void getTodoApprovalRecordByWiid(String parmJson, HttpServletRequest request,
                                            HttpServletResponse response) {
        String jsonResult = "";
        try {

            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");

            // Approval records come back as TaskInstance rows and are returned in the standard
            // data-array envelope.
            List<TaskInstance> list = WorkflowAPI.getWorkTaskManager().getApprovalRecordByWiid(wiid);
            JSONArray jsonArray = JsonHelper.listToJSONArray(list);
            jsonResult = JsonHelper.outDataArrResult(true, "", jsonArray);

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            String loginUserId = WebHelper.getCurrentUser().getUserId();
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 获取抄送记录
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getCirculatedRecordByWiid", method = RequestMethod.POST)
    public void getCirculatedRecordByWiid(String parmJson, HttpServletRequest request,
                                          HttpServletResponse response) {
        String jsonResult = "";
        try {

            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");

            List<TaskInstance> list = WorkflowAPI.getWorkTaskManager().getCirculatedRecordByWiid(wiid);
            // Unlike the approval-record handler, this one returns the bare serialized list with
            // no envelope.
            jsonResult = JsonHelper.listToJSON(list);

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());

            String loginUserId = WebHelper.getCurrentUser().getUserId();
            //记录访问log
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
                    RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString())
            );

            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 经办列表
     * @param loginUserId
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "getDoneList", method = RequestMethod.POST)
    public void getDoneList( String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        PageParams pageParams = null;
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            // The filtering matches getTodoList without filterType. The caller's whereStr is
            // filtered, and then an instance-type fragment may be appended.
            pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject,"whereStr");
            if (StringUtil.isNotEmpty(whereStr))
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");

            int isHistory = JsonHelper.getInt(jsonJSONObject, "isHistory");
            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");
            if (StringUtil.isNotEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr))
                    whereStr += " 1=1 ";

                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }
            List<TaskInstanceInfo> list = null;
            // isHistory 1 reads from the history store and runs the fill-in passes with the
            // history flag set. Any other value uses live data.
            if (isHistory == 1) {
                // The last argument is false here and true in getDoneDetailList. That argument is
                // the only difference between the two handlers' queries.
                list = WorkflowAPI.getHistoryDataManager().getHistoryDoneList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true,false);
                WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, true);

                WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, true,true, true);
            } else {
                list = WorkflowAPI.getWorkTaskManager().getDoneList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true,false);
                WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list,false);

                WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, false, true, true);
            }

            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 经办明细列表
     * @param loginUserId
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "getDoneDetailList", method = RequestMethod.POST)
    public void getDoneDetailList( String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Mirrors getDoneList step for step. The only difference is the final query argument,
        // which is true here.
        String jsonResult = "";
        PageParams pageParams = null;
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject,"whereStr");
            if (StringUtil.isNotEmpty(whereStr))
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");

            int isHistory = JsonHelper.getInt(jsonJSONObject, "isHistory");
            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");
            if (StringUtil.isNotEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr))
                    whereStr += " 1=1 ";

                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }
            List<TaskInstanceInfo> list = null;
            if (isHistory == 1) {
                list = WorkflowAPI.getHistoryDataManager().getHistoryDoneList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true,true);
                WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, true);

                WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, true,true, true);
            } else {
                list = WorkflowAPI.getWorkTaskManager().getDoneList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true,true);
                WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list,false);

                WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, false, true, true);
            }

            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 待办列表
     * @param loginUserId
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "getMyWorkItemList", method = RequestMethod.POST)
    public void getMyWorkItemList(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        PageParams pageParams = null;
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject,"whereStr");
            if (StringUtil.isNotEmpty(whereStr))
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");

            int isHistory = JsonHelper.getInt(jsonJSONObject, "isHistory");
            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");
            if (StringUtil.isNotEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr))
                    whereStr += " 1=1 ";

                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }
            List<TaskInstanceInfo> list = null;
            if (isHistory == 1) {
                list = WorkflowAPI.getHistoryDataManager().myHistoryWorkItemList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);

                WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, true, true,true);
            } else {
                list = WorkflowAPI.getWorkTaskManager().myWorkItemList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);

                WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, false, true,true);
            }

            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 作废列表
     * @param loginUserId
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "getMyCancelList", method = RequestMethod.POST)
    public void getMyCancelList( String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        PageParams pageParams = null;
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject,"whereStr");
            if (StringUtil.isNotEmpty(whereStr))
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");

            int isHistory = JsonHelper.getInt(jsonJSONObject, "isHistory");
            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");
            if (StringUtil.isNotEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr))
                    whereStr += " 1=1 ";

                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }
            List<TaskInstanceInfo> list = null;
            // Cancelled-list rows get only the current-activity-name pass, with the history flag
            // following isHistory.
            if (isHistory == 1) {
                list = WorkflowAPI.getHistoryDataManager().myHistoryCancelList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);

                WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, true);
            } else {
                list = WorkflowAPI.getWorkTaskManager().myCancelList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);

                WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list,false);
            }

            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 草稿列表
     * @param loginUserId
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "getMyDraftList", method = RequestMethod.POST)
    public void getMyDraftList( String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        PageParams pageParams = null;
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject,"whereStr");
            if (StringUtil.isNotEmpty(whereStr))
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");

            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");
            if (StringUtil.isNotEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr))
                    whereStr += " 1=1 ";
                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }

            // Drafts have no history branch and no fill-in pass, so the query result is serialized
            // as returned.
            List<TaskInstanceInfo> list = WorkflowAPI.getWorkTaskManager().myDraftList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);
            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 待阅列表
     * @param loginUserId
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "getTodoCirculatedList", method = RequestMethod.POST)
    public void getTodoCirculatedList( String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        PageParams pageParams = null;
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject,"whereStr");
            if (StringUtil.isNotEmpty(whereStr))
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");

            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");
            if (StringUtil.isNotEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr))
                    whereStr += " 1=1 ";

                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }
            // Pending circulated items are always read from live data, and then given their
            // current activity names.
            List<TaskInstanceInfo> list = WorkflowAPI.getWorkTaskManager().todoCirculatedList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);

            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list,false);

            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(), pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     *
     * 获取已办抄送列表，isHistory 为 1 时从历史数据中查询
     *
     */
    @RequestMapping(value = "getDoneCirculatedList", method = RequestMethod.POST)
    public void getDoneCirculatedList(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            PageParams pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
            if (StringUtil.isNotEmpty(whereStr))
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");

            int isHistory = JsonHelper.getInt(jsonJSONObject, "isHistory");

            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");
            if (StringUtil.isNotEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr))
                    whereStr += " 1=1 ";
                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }
            List<TaskInstanceInfo> list = null;
            // isHistory 1 switches to doneHistoryCirculatedList. Neither branch runs a fill-in
            // pass.
            if (isHistory == 1)
                list = WorkflowAPI.getHistoryDataManager()
                        .doneHistoryCirculatedList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);
            else
                list = WorkflowAPI.getWorkTaskManager()
                        .doneCirculatedList(loginUserId, whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);
            String jsonString = JsonHelper.listToJSON(list);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString,pageParams.getPageSize(),pageParams.getPageIndex(),recordCount.getValue(),pageCount.getValue());
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取指定流程实例ID序列的流程当前节点名称和所有处理人RealName列表
     */
    public void drillCurrentActivityAndTodoUserRealNames(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiids = JsonHelper.getString(jsonJSONObject, "wiids");
            boolean isHistory = JsonHelper.getBoolean(jsonJSONObject, "isHistory");
            boolean isNeedCurrentActivity = JsonHelper.getBoolean(jsonJSONObject, "isNeedCurrentActivity");
            boolean isNeedRealNames = JsonHelper.getBoolean(jsonJSONObject, "isNeedRealNames");

            // One placeholder TaskInstanceInfo is created per wiid, carrying only the instance id.
            // The task manager then fills these same objects. For example, wiids naming w1 and w2
            // give two placeholders and, after the fill-in, two output objects.
            List<TaskInstanceInfo> list = new ArrayList<>();
            List<String> wiidList = CollectionUtil.stringToIList(wiids);
            for (String wiid : wiidList) {
                TaskInstanceInfo info = new TaskInstanceInfo();
                info.setWorkflowInstanceId(wiid);
                list.add(info);
            }

            // The results are read from the same objects afterwards, so this call must fill the
            // list items in place; no new list is returned.
            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, isHistory, isNeedCurrentActivity, isNeedRealNames);
            //返回不序列化全表内容
            JSONArray array = new JSONArray();
            // Only three fields per object are written out: workflowInstanceId,
            // currentActivityName and currentActors.
            for (TaskInstanceInfo task : list) {
                JSONObject jObject = new JSONObject();
                jObject.put("workflowInstanceId", task.getWorkflowInstanceId());
                jObject.put("currentActivityName", task.getCurrentActivityName());
                jObject.put("currentActors", task.getCurrentActors());
                array.add(jObject);
            }
            jsonResult = JsonHelper.outDataArrResult(true, "", array);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }

        JsonHelper.write(response, jsonResult);
    }


    /**
     *
     * getActivityUsers
     *
     * 获取一个活动节点中符合条件的用户列表
     *
     */
    @RequestMapping(value = "getActivityUsers", method = RequestMethod.POST)
    public void getActivityUsers(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            String activityCode = JsonHelper.getString(jsonJSONObject, "activityIdOrCode");
            WorkflowContext wfContext = WorkflowAPI.getWorkflowEnactmentManager()
                    .getWorkflowContextOnTodo(taskId, loginUserId, loginOrgId);
            // The task is loaded separately only to get its workflow id. If no task is found and
            // null comes back, getWorkflowId throws and the catch reports it.
            TaskInstance task = WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(taskId);
            ActivityInfo activityInfo = WorkflowAPI.getProcessDefManager()
                    .getActivityInfo(task.getWorkflowId(), activityCode);
            List<IUser> list = WorkflowAPI.getWorkflowEnactmentManager()
                    .getListActorUserResultByActivityInfo(wfContext, activityInfo);

            // The user list is serialized bare, without the envelope and property exclusions used
            // by the other user-list handlers.
            jsonResult = JsonHelper.objectToJSON(list);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取流程应用主表记录ID下一个待处理的流程节点
     */
    public void getNextPendingNodeListByStart(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder logInfo = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            // Returns the pending nodes the engine computes for appId and the given process
            // variables, in the data array with a retrieval-success message.
            List<PendingNode> listPendingNodes = WorkflowAPI.getWorkflowEnactmentManager()
                    .getNextPendingNodeListByStart(appId, loginUserId, loginOrgId, processVariablesJson);
            JSONArray jsonArr = JsonHelper.listToJSONArray(listPendingNodes);
            jsonResult = JsonHelper.outDataArrResult(true, "获取成功", jsonArr);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * getNextPendingNodeListByTaskId
     * <p>
     * 获取指定任务预执行到下一步所在的节点，接口中可以传入业务数据
     */
    public void getNextPendingNodeListByTaskId(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder logInfo = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            String processVariablesJson = JsonHelper.getString(jsonJSONObject, "processVariablesJson");
            // Task-based counterpart of getNextPendingNodeListByStart. The task id replaces appId,
            // and the same envelope is used.
            List<PendingNode> listPendingNodes = WorkflowAPI.getWorkflowEnactmentManager()
                    .getNextPendingNodeListByTaskId(taskId, loginUserId, loginOrgId, processVariablesJson);
            JSONArray jsonArr = JsonHelper.listToJSONArray(listPendingNodes);
            jsonResult = JsonHelper.outDataArrResult(true, "获取成功", jsonArr);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     *
     * getPendingCirculatedUserList
     *
     * 获取当前节点符合条件的抄送用户列表
     *
     */
    public void getPendingCirculatedUserList(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder logInfo = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            List<IUser> list = WorkflowAPI.getWorkflowEnactmentManager()
                    .getPendingCirculatedUserList(taskId);
            // getIdentityType and orgIdList are left out of each serialized user, so only the
            // remaining user properties reach the client.
            String[] excludesProperty = {"getIdentityType", "orgIdList"};
            JSONArray jsonArr = JsonHelper.listToJSONArray(list, excludesProperty);
            jsonResult = JsonHelper.outDataArrResult(true, "获取成功", jsonArr);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     *
     * getPendingCirculatedUserListByStart
     *
     * 获取发起流程根据主键可能的抄送用户列表
     *
     */
    @RequestMapping(value = "getPendingCirculatedUserListByStart", method = RequestMethod.POST)
    public void getPendingCirculatedUserListByStart(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder logInfo = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            // The start-time variant looks candidates up by appId and the login user instead of an
            // existing task.
            List<IUser> list = WorkflowAPI.getWorkflowEnactmentManager()
                    .getPendingCirculatedUserListByStart(appId,loginUserId);
            String[] excludesProperty = {"getIdentityType", "orgIdList"};
            JSONArray jsonArr = JsonHelper.listToJSONArray(list, excludesProperty);
            jsonResult = JsonHelper.outDataArrResult(true, "获取成功", jsonArr);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * Returns the assist candidates for a task, serialized with the same two excluded properties
     * as the circulated-user lists.
     */
    @RequestMapping(value = "getPendingAssistUserList", method = RequestMethod.POST)
    public void getPendingAssistUserList(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            List<IUser> list = WorkflowAPI.getWorkflowEnactmentManager().getPendingAssistUserList(taskId);
            String[] excludesProperty = {"getIdentityType", "orgIdList"};
            JSONArray jsonArr = JsonHelper.listToJSONArray(list, excludesProperty);
            jsonResult = JsonHelper.outDataArrResult(true, "获取成功", jsonArr);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * getAiidCurrentActorsRealNames
     * <p>
     * 获取指定活动实例ID中节点当前所在的真实用户名称
     */
    @RequestMapping(value = "getAiidCurrentActorsRealNames", method = RequestMethod.POST)
    public void getAiidCurrentActorsRealNames(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder logInfo = new StringBuilder();
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String activityInstanceId = JsonHelper.getString(jsonJSONObject, "activityInstanceId");
            List<IUser> listUsers = WorkflowAPI.getWorkflowEnactmentManager().getActivityInstanceCurrentUserList(activityInstanceId);
            StringBuilder realNames = new StringBuilder();
            for (IUser iUser : listUsers) {
                realNames.append(iUser.getRealName());
                realNames.append(",");
            }
            // Names are joined with commas and the trailing comma is trimmed: users named A and B
            // give "A,B". An empty list leaves the builder empty, and the result is "".
            String result = (!realNames.toString().equals("")) ? StringUtil.trimEnd(realNames.toString(), ",") : "";
            jsonResult = JsonHelper.outDataStrResult(true, "", result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }

        JsonHelper.write(response, jsonResult);
    }

    /**
     * getAiidCurrentActors
     * <p>
     * 获取指定活动实例ID中节点当前所在的用户信息
     */
    @RequestMapping(value = "getAiidCurrentActors", method = RequestMethod.POST)
    public void getAiidCurrentActors(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String activityInstanceId = JsonHelper.getString(jsonJSONObject, "activityInstanceId");
            List<IUser> listUsers = WorkflowAPI.getWorkflowEnactmentManager().getActivityInstanceCurrentUserList(activityInstanceId);
            StringBuilder realNames = new StringBuilder();
            for (IUser iUser : listUsers) {
                // Each user contributes id:realName, so two users give "u1:A,u2:B" after the
                // trailing comma is trimmed.
                realNames.append(StringUtil.format("{0}:{1}", iUser.getUserId(), iUser.getRealName()));
                realNames.append(",");
            }
            String result = (!realNames.toString().equals("")) ? StringUtil.trimEnd(realNames.toString(), ",") : "";
            jsonResult = JsonHelper.outDataStrResult(true, "", result);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName,
                    StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                            , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            // This handler's error response uses ex.toString(), so it includes the exception class
            // name.
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.toString());
        }

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Circulates a task to further users, given as accounts or ids in one string. The success flag
     * and text come from the engine through returnMsg. Errors are logged with LogUtil only, and
     * the response carries the full exception string.
     */
    public void sendCirculatedWorkflow(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            //post形式json格式参数
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonObject, "taskId");
            String opinion = JsonHelper.getString(jsonObject, "opinion");
            String toUserAccountsOrIds = JsonHelper.getString(jsonObject, "toUserAccountsOrIds");
            StringBuilder returnMsg = new StringBuilder();
            boolean success = WorkflowAPI.getWorkflowEnactmentManager().sendCirculatedWorkflow(taskId, loginUserId, loginOrgId, opinion, toUserAccountsOrIds, returnMsg);
            jsonResult = JsonHelper.outResult(success, returnMsg.toString());
        } catch (Exception ex) {
            LogUtil.writeLog(message.toString() + " Exception: " + ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.toString());
        }

        JsonHelper.write(response, jsonResult);
    }


    /**
     * Instance-id counterpart of sendCirculatedWorkflow, with the same parameter handling and
     * error reporting.
     */
    public void sendCirculatedWorkflowByWiid(String loginUserId, String loginOrgId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            //post形式json格式参数
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonObject, "wiid");
            String opinion = JsonHelper.getString(jsonObject, "opinion");
            String toUserAccountsOrIds = JsonHelper.getString(jsonObject, "toUserAccountsOrIds");
            StringBuilder returnMsg = new StringBuilder();
            boolean success = WorkflowAPI.getWorkflowEnactmentManager().sendCirculatedWorkflowByWiid(wiid, loginUserId, loginOrgId, opinion, toUserAccountsOrIds, returnMsg);
            jsonResult = JsonHelper.outResult(success, returnMsg.toString());
        } catch (Exception ex) {
            LogUtil.writeLog(message.toString() + " Exception: " + ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.toString());
        }

        JsonHelper.write(response, jsonResult);
    }


    /**
     * The task manager signals success with an empty string. Any other text is returned as the
     * failure message. usersJson is passed on as the raw JSON text from the users field.
     */
    public void sendCommunicationToNextUser(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            //post形式json格式参数
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonObject, "taskId");
            String opinion = JsonHelper.getString(jsonObject, "opinion");
            String usersJson = JsonHelper.getString(jsonObject, "users");

            String msg = WorkflowAPI.getWorkTaskManager().sendCommunicationToNextUser(taskId, opinion, usersJson, loginUserId);
            boolean success = msg.equals("") ? true : false;
            jsonResult = JsonHelper.outResult(success, msg);
        } catch (Exception ex) {
            LogUtil.writeLog(message.toString() + " Exception: " + ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.toString());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * Completes a communication task with an opinion. The response message is empty, and success
     * is the manager's flag.
     */
    public void completedTaskCommunication(String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            //post形式json格式参数
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String taskId = JsonHelper.getString(jsonObject, "taskId");
            String opinion = JsonHelper.getString(jsonObject, "opinion");
            boolean success = WorkflowAPI.getWorkTaskManager().completedTaskCommunication(taskId, opinion);
            jsonResult = JsonHelper.outResult(success, "");
        } catch (Exception ex) {
            LogUtil.writeLog(message.toString() + " Exception: " + ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.toString());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取流程状态
     * @param parmJson
     * {"wiid":"c510ad22-1c89-4e5b-9187-237252664956"}
     * 输出data为“状态值:状态描述”
     */
    @RequestMapping(value = "getWorkflowStateByWiid", method = RequestMethod.POST)
    public void getWorkflowStateByWiid(String parmJson, String loginUserId, String loginOrgId, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonObject, "wiid");
            // The numeric state is mapped to its enum description and returned as
            // "state:description". A state of 4, for example, is returned as "4:" followed by the
            // description that forValue(4) gives.
            int state = WorkflowAPI.getWorkflowEnactmentManager().getWorkflowInstanceState(wiid);
            String name = WorkflowInstanceState.forValue(state).getDescription();
            jsonResult = JsonHelper.outDataStrResult( true, "", StringUtil.format("{0}:{1}", state, name));
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据wiid获取ProcessInstance流程实例类
     * @param parmJson
     * {"wiid":"c510ad22-1c89-4e5b-9187-237252664956"}
     * @param request
     * @param response
     */
    public void getProcessInstByWiid(String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonObject, "wiid");
            // A null instance is a failure with a not-found message rather than an error.
            ProcessInstance inst = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);
            if (inst != null) {
                String data = JsonHelper.objectToJSON(inst);
                // The instance is serialized to a JSON string first, and that string is passed to
                // outDataObjResult as data.
                jsonResult = JsonHelper.outDataObjResult(true, "", data);
            } else {
                jsonResult = JsonHelper.outResult(false, "流程实例不存在");
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            String loginUserId = WebHelper.getCurrentUser().getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据工单id获取ProcessInstance流程实例类
     * @param loginUserId 登录用户id，租户id从该用户中取
     * @param parmJson
     * {"sheetId":"c510ad22-1c89-4e5b-9187-237252664956"}
     * @param request
     * @param response
     */
    public void getProcessInstBySheetId(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String sheetId = JsonHelper.getString(jsonObject, "sheetId");
            // getProcessInstanceBySheetId takes a tenant id, which is taken here from the login
            // user's record.
            String tenantId = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId).getTenantId();
            ProcessInstance inst = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceBySheetId(tenantId, sheetId);
            if (inst != null) {
                String data = JsonHelper.objectToJSON(inst);
                jsonResult = JsonHelper.outDataObjResult(true, "", data);
            } else {
                jsonResult = JsonHelper.outResult(false, "【" + sheetId + "】工单的流程实例不存在");
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据businessKey获取ProcessInstance流程实例类集合
     * @param loginUserId 登录用户id
     * @param tenantId 租户id
     * @param parmJson
     * {"businessKey":"c510ad22-1c89-4e5b-9187-237252664956"}
     * @param request
     * @param response
     */
    public void getProcessInstListByBusinessKey(String loginUserId, String tenantId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String businessKey = JsonHelper.getString(jsonObject, "businessKey");
            // Here tenantId comes in as a parameter instead of from the user record. Only a null
            // list counts as not found, so an empty list is a success with no items.
            List<ProcessInstance> list = WorkflowAPI.getWorkflowEnactmentManager().getListProcessInstanceByBusinessKey(tenantId, businessKey);
            if (list != null) {
                JSONArray listArr = JsonHelper.listToJSONArray(list);
                jsonResult = JsonHelper.outDataArrResult(true, "", listArr);
            } else {
                jsonResult = JsonHelper.outResult(false, "【" + businessKey + "】的流程实例不存在");
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 分页获取流程实例列表，isHistory=1时查询历史数据
     * @param loginUserId 登录用户id，租户id从该用户中取
     * @param parmJson 分页参数及whereStr条件
     * @param request
     * @param response
     */
    public void getProcessInstanceList(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Runs without a try block, so any parse or lookup exception leaves the method before this
        // handler writes any JSON.
        JSONObject jsonObject = JSONObject.parseObject(parmJson);
        PageParams pageParams = (PageParams) JsonHelper.jsonToObject(parmJson, PageParams.class);
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String whereStr = JsonHelper.getString(jsonObject, "whereStr");
        if (StringUtil.isNotEmpty(whereStr)) {
            whereStr = SqlInjectionUtil.filterKeywordInject(whereStr, ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");
        }
        int pageIndex = pageParams.getPageIndex();
        int pageSize = pageParams.getPageSize();
        String order = pageParams.getOrder();
        String sort = pageParams.getSort();
        // 排序字段与方向直接拼入SQL，只接受列名与asc/desc
        if (sort != null && !sort.matches("[A-Za-z0-9_.]*")) {
            // For example, sort "CreateTime desc" fails the pattern because of the space and is
            // blanked, while "t.CreateTime" passes.
            sort = "";
        }
        if (order != null && !order.trim().isEmpty() && !order.trim().equalsIgnoreCase("asc") && !order.trim().equalsIgnoreCase("desc")) {
            // order "DESC " passes after trimming, but the untrimmed value goes into orderBy.
            // "descending" is blanked, leaving orderBy with just the sort column.
            order = "";
        }
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        IUser user = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
        String tenantId = user.getTenantId();
        // isAuthorizeSourceFilter and isHistory are read through WebHelper.queryBoolean and
        // queryInt, with defaults true and 0, rather than from parmJson.
        boolean isAuthorizeSourceFilter = WebHelper.queryBoolean("isAuthorizeSourceFilter", true);
        List<TaskInstanceInfo> list = null;
        // Both branches filter by the user's tenant and account and fill pageCount and
        // recordCount. The activity-name pass that follows uses the matching history flag.
        if (WebHelper.queryInt("isHistory", 0).intValue() == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHistoryListProcessInstanceInfo(tenantId, user.getAccount(), isAuthorizeSourceFilter, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getListProcessInstanceInfo(user.getTenantId(), user.getAccount(), isAuthorizeSourceFilter, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, false);
        }
        String jsonString = JsonHelper.listToJSON(list);
        // This grid conversion takes only the list and the two counts, unlike the paged task
        // lists, which also pass the page size and index.
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 找到要发起子流程的环节节点上引用子流程实例
     * @param parmJson
     * {"wiid":"0cffdfb9-9e19-4347-9948-90e474ce1fb6", "activityInstanceId":"化.CORE:730b2f16-1909-468f-bbee-3aa1e3a633fes39}"}
     * @param request
     * @param response
     */
    public void getSubWiidListByMainWiidAiid(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonObject, "wiid");
            String activityInstanceId = JsonHelper.getString(jsonObject, "activityInstanceId");
            // A null list is reported as no sub-instances. An empty list counts as success with an
            // empty array.
            List<ProcessInstance> list = WorkflowAPI.getWorkflowEnactmentManager().getSubWiidListByMainWiidAiid(wiid, activityInstanceId);
            if (list != null) {
                JSONArray listArr = JsonHelper.listToJSONArray(list);
                jsonResult = JsonHelper.outDataArrResult(true, "", listArr);
            } else {
                jsonResult = JsonHelper.outResult(false, "子流程实例不存在");
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据主流程实例与活动编码找到对应的子流程实例
     * @param parmJson
     * {"wiid":"c510ad22-1c89-4e5b-9187-237252664956", "activityCode":"TA0002"}
     * @param request
     * @param response
     */
    public void getSubWiidListByMainWiidActivityCode(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonObject, "wiid");
            String activityCode = JsonHelper.getString(jsonObject, "activityCode");
            // Same null and empty handling as the lookup by activity instance, keyed by the
            // parent's activity code instead.
            List<ProcessInstance> list = WorkflowAPI.getWorkflowEnactmentManager().getSubWiidListByMainWiidActivityCode(wiid, activityCode);
            if (list != null) {
                JSONArray listArr = JsonHelper.listToJSONArray(list);
                jsonResult = JsonHelper.outDataArrResult(true, "", listArr);
            } else {
                jsonResult = JsonHelper.outResult(false, "子流程实例不存在");
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据主流程实例找到对应的所有子流程实例
     * @param parmJson
     * {"wiid":"0cffdfb9-9e19-4347-9948-90e474ce1fb6"}
     * @param request
     * @param response
     */
    public void getSubWiidListByMainWiid(String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonObject, "wiid");
            // Returns every child instance of the parent, with the same null and empty handling as
            // the narrower lookups.
            List<ProcessInstance> list = WorkflowAPI.getWorkflowEnactmentManager().getSubWiidListByMainWiid(wiid);
            if (list != null) {
                JSONArray listArr = JsonHelper.listToJSONArray(list);
                jsonResult = JsonHelper.outDataArrResult(true, "", listArr);
            } else {
                jsonResult = JsonHelper.outResult(false, "子流程实例不存在");
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * {"cacheName":"all"}
     *
     * @param parmJson
     * @param request
     * @param response
     */
    @RequestMapping(value = "refreshCache",method = RequestMethod.POST)
    public void refreshCache(String parmJson, HttpServletRequest request,
                             HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String cacheName = JsonHelper.getString(jsonJSONObject, "cacheName");
            //目前仅支持刷新全部缓存器
            boolean success=true;
            // Only the value "all" is handled; any other name yields a failure that names it.
            // success is fixed true, so the all branch reports success once refreshAllcache
            // returns.
            if(cacheName.equals("all")){
                WorkflowAPI.refreshAllcache();
                jsonResult = JsonHelper.outResult(success, success ? "所有缓存器刷新成功":"所有缓存器刷新失败");
            } else {
                jsonResult = JsonHelper.outResult(false, "不支持的缓存器名称：" + cacheName);
            }

            // The debug entry is written after either branch, including the unsupported-name case.
            LogUtil.writeDebugLog("RestFull Api 刷新全部缓存器");
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            String loginUserId = WebHelper.getCurrentUser().getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil
                    .format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),
                            loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);

    }

    /**
     * Stand-alone version of the check that withdrawWorkflow performs before acting. The engine
     * receives the IUser object, not loginUserId.
     */
    public void workflowIsCanWithdraw(String loginUserId, String parmJson,
                                      IUser loginUser, HttpServletRequest request,
                                      HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            // An empty wiid is rejected here without calling the engine.
            if (StringUtil.isEmpty(wiid)) {
                jsonResult = JsonHelper.outResult(false, "wiid参数不能为空");
            } else {
                boolean suucess = WorkflowAPI.getWorkflowEnactmentManager()
                        .workflowIsCanWithdraw(loginUser, wiid);
                jsonResult = JsonHelper.outResult(suucess, suucess ? "可撤回"
                        : "不可撤回");
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil
                    .format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),
                            loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Passes formAction, appId, wiid and taskId to the engine and returns its WfContextSample as a
     * JSON object under a retrieval-success message.
     */
    public void getWfContextSample(String loginUserId, String loginOrgId,
                                   String parmJson, HttpServletRequest request,
                                   HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            int formAction = JsonHelper.getInt(jsonJSONObject, "formAction");
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            WfContextSample wfContextSample = WorkflowAPI
                    .getWorkflowEnactmentManager().getWfContextSample(
                            formAction, appId, wiid, taskId, loginUserId,
                            loginOrgId);
            JSONObject jsonObject = JsonHelper.objectToJSONObject(wfContextSample);
            jsonResult = JsonHelper.outDataObjResult(true, "获取成功", jsonObject);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil
                    .format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),
                            loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * {"wiid":"1011805221849Et6a4PJMN0","taskId":"","formAction":2,"appId":"LeaveApplication"}
     *
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     * @param request
     * @param response
     */
    public void getWfContext(String loginUserId, String loginOrgId,
                             String parmJson, HttpServletRequest request,
                             HttpServletResponse response) {

        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            int formAction = JsonHelper.getInt(jsonJSONObject, "formAction");
            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
            String defaultTitle = "";
            WorkflowContext workflowContext = null;
            if (StringUtil.isEmpty(formAction)) {
                jsonResult = JsonHelper.outResult(false, "formAction参数不能为空");
            } else {
                // formAction picks the context source. 0 builds one without an instance from appId
                // and wiid, with an empty default title. 2 uses the pending task taskId. 3 views
                // the instance wiid. Any other value, such as 1, leaves the context null and
                // yields the not-found failure below.
                if (formAction == 0) {
                    workflowContext = WorkflowAPI
                            .getWorkflowEnactmentManager()
                            .getWorkflowContextOnNoInstance(appId, loginUserId,
                                    loginOrgId, defaultTitle, wiid);
                } else if (formAction == 2) {
                    workflowContext = WorkflowAPI
                            .getWorkflowEnactmentManager()
                            .getWorkflowContextOnTodo(taskId, loginUserId,
                                    loginOrgId);
                } else if (formAction == 3) {
                    workflowContext = WorkflowAPI
                            .getWorkflowEnactmentManager()
                            .getWorkflowContextOnView(wiid, loginUserId,
                                    loginOrgId);
                }
                if (workflowContext != null) {
                    // WorkflowformUtil turns the context into the JSON object that is returned as
                    // data, rather than serializing WorkflowContext directly.
                    JSONObject jsonObject = WorkflowformUtil
                            .getWfContextJson(workflowContext);
                    jsonResult = JsonHelper.outDataObjResult(true, "", jsonObject,
                            CodeEnum.success);
                } else {
                    jsonResult = JsonHelper.outResult(false, "获取失败，找不到对应的流程上下文，请检查参数是否输入错误");
                }
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil
                    .format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),
                            loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Collects the per-user counters from WorkflowCountHelper into one object, each filtered by
     * instanceType. There is no try block, so a failing count leaves the method before anything is
     * written.
     */
    public void getMyListTaskCountJson(String userId, String instanceType,
                                       HttpServletRequest request, HttpServletResponse response) {
        int todoCount = WorkflowCountHelper.getTodoCount(userId, instanceType);
        // The done and my-start totals are each a running count plus a finished count: 3 running
        // and 5 finished give doneCount 8.
        int doneCount = WorkflowCountHelper.getDoneListRunnintCout(userId, instanceType) + WorkflowCountHelper.getDoneListFinishedCount(userId, instanceType);
        int myStartCount = WorkflowCountHelper.getMyWorkItemRunnintCout(userId, instanceType) + WorkflowCountHelper.getMyWorkItemFinishedCount(userId, instanceType);
        int myDraftCount = WorkflowCountHelper.getMyDraftListCount(userId, instanceType);
        int circulatedTodoCount = WorkflowCountHelper.getTodoCirculatedCount(userId, instanceType);
        int circulatedDoneCount = WorkflowCountHelper.getDoneCirculatedCount(userId, instanceType);
        int cancelCount = WorkflowCountHelper.getCancelListCount(userId, instanceType);

        JSONObject jObject = new JSONObject();
        jObject.put("todoCount", todoCount);
        jObject.put("doneCount", doneCount);
        jObject.put("myStartCount", myStartCount);
        jObject.put("myDraftCount", myDraftCount);
        jObject.put("todayTodoCount", WorkflowCountHelper.getTodoOfTodayCount(userId, instanceType));
        jObject.put("circulatedTodoCount", circulatedTodoCount);
        jObject.put("circulatedDoneCount", circulatedDoneCount);
        jObject.put("cancelCount", cancelCount);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Turns the per-day array into two parallel arrays for a chart. Names are the 1-based day
     * numbers and values are the counts, so {4,0,2} gives names 1,2,3 and values 4,0,2. The array
     * length decides how many days appear.
     */
    public void getEveryDayDoneNumOfMonthReportByUserId(String userId, String instanceType,
                                                        HttpServletRequest request, HttpServletResponse response) {
        Integer[] data = WorkflowCountHelper.getEveryDayDoneNumOfMonthReportByUserId(userId, instanceType);
        JSONObject jObject = new JSONObject();
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            names.add(String.valueOf(i + 1));
            values.add(String.valueOf(data[i]));
        }
        //list2String的结果不带[]，这里补上
        jObject.put("names", JSONArray.parse("[" + CollectionUtil.list2String(names) + "]"));
        // Brackets are added around each joined list before parsing, so the result is stored as a
        // JSON array rather than a plain string.
        jObject.put("values", JSONArray.parse("[" + CollectionUtil.list2String(values) + "]"));
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * The KPI manager's map is converted to a JSON object and returned as data without changes.
     */
    public void taskExpireTimeReport(String userId, String instanceType,
                                     HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> dt = WorkflowAPI.getWorkflowKPIManager().taskExpireTimeReport(userId, instanceType);
        JSONObject jObject = JsonHelper.objectToJSONObject(dt);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Only variables whose names start with flow_ may be written: "flow_amount" reaches the
     * engine, and "amount" is refused with the naming-rule message.
     */
    public void updateProcessInstVarValue(String tenantId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        int isNotExistInsert = JsonHelper.getInt(jsonJSONObject, "isNotExistInsert");
        String varName = JsonHelper.getString(jsonJSONObject, "varName");
        String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
        String varValue = JsonHelper.getString(jsonJSONObject, "varValue");

        // isNotExistInsert equal to 1 asks the engine to insert the variable when it is missing.
        // Any other value passes false.
        boolean isNotExistInsert2 = isNotExistInsert == 1;
        boolean success = false;
        String jsonResult = "";

        if (!StringUtil.startsWith(varName, "flow_")) {
            success = false;
            // success is false on this branch, so the conditional yields the naming-rule text.
            jsonResult = JsonHelper.outResult(success, success ? "更新成功" : "流程变量名必须以“flow_”开头");
        } else {
            success = WorkflowAPI.getWorkflowEnactmentManager().updateProcessInstVarValue(tenantId, wiid, varName, varValue, isNotExistInsert2);
            jsonResult = JsonHelper.outResult(success, success ? "更新成功" : "更新失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Reads one variable of an instance. The tenantId parameter is not passed to the lookup, which
     * takes only wiid and varName.
     */
    public void getProcessInstVarValue(String tenantId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        String varName = JsonHelper.getString(jsonJSONObject, "varName");
        String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
        String jsonResult = "";
        String v = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstVarValue(wiid, varName);
        // Only a null value counts as missing. An empty string is returned as a successful value,
        // and data is "" on failure.
        boolean success = v != null;
        jsonResult = JsonHelper.outDataStrResult(success, success ? "获取成功" : "获取失败变量不存在", success ? v : "");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * The list is converted before the null test. A null list returns the variable-missing failure
     * with empty data, while an empty list is a success with an empty array.
     */
    public void getProcessInstVarList(String tenantId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
        String jsonResult = "";
        List<ProcessVarInst> list = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstVarList(wiid);
        boolean success = list != null;
        JSONArray arrayJson = JsonHelper.listToJSONArray(list);
        if (success) {
            jsonResult = JsonHelper.outDataArrResult(true, "", arrayJson);
        } else {
            jsonResult = JsonHelper.outDataStrResult(false, "获取失败变量不存在", "");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * The task manager returns an empty string on success and an error text otherwise. Only a
     * success is written to the monitor log, and a failure response appends the text to the
     * failure prefix.
     */
    public void appendTaskInstanceByUserIds(String tenantId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        String activityInstanceId = JsonHelper.getString(jsonJSONObject, "activityInstanceId");
        String userIds = JsonHelper.getString(jsonJSONObject, "userIds");
        String result = WorkflowAPI.getWorkTaskManager().appendTaskInstanceByUserIds(
                tenantId, activityInstanceId, userIds);
        boolean success = result.equals("");
        if (success) {
            LogMonitorUtil.wirteMonitorLog(activityInstanceId, "任务加签", StringUtil
                    .format("将任务加签：  userIds:{0};aiid:{1}", userIds, activityInstanceId));
        }


        String jsonResult = JsonHelper.outResult(success, success ? "加签成功" : "加签失败" + result);
        JsonHelper.write(response, jsonResult);

    }

    /**
     * userIds are resolved to users before the actor change. The result follows the same
     * empty-string convention as appendTaskInstanceByUserIds, and the monitor entry uses the same
     * label and message format.
     */
    public void changeActivityInstanceActor(String loginUserId, String loginOrgId, String parmJson,
                                            HttpServletRequest request, HttpServletResponse response) {

        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        String userIds = JsonHelper.getString(jsonJSONObject, "userIds");
        String activityInstanceId = JsonHelper.getString(jsonJSONObject, "activityInstanceId");
        List<IUser> listUser = WorkflowAPI.getOrgEngineManager().getUserService()
                .getUserListByUserIds(userIds);
        String result = WorkflowAPI.getWorkTaskManager().changeActivityInstanceActor(
                activityInstanceId, listUser, loginUserId, loginOrgId);
        boolean success = result.equals("");

        if (success) {
            LogMonitorUtil.wirteMonitorLog(activityInstanceId, "任务加签", StringUtil
                    .format("将任务加签：  userIds:{0};aiid:{1}", userIds, activityInstanceId));
        }
        String jsonResult = JsonHelper.outResult(success, success ? "加签成功" : "加签失败" + result);
        JsonHelper.write(response, jsonResult);

    }

    /**
     * Moves one task to toUserId in toOrgId, with the login user and org as the actor of the
     * change. An empty result means success and triggers a monitor entry keyed by taskId.
     */
    public void changeTaskInstUser(String loginUserId, String loginOrgId, String parmJson,
                                   HttpServletRequest request, HttpServletResponse response) {

        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
        String toUserId = JsonHelper.getString(jsonJSONObject, "toUserId");
        String toOrgId = JsonHelper.getString(jsonJSONObject, "toOrgId");

        String result = WorkflowAPI.getWorkTaskManager().changeTaskInstUser(
                taskId, toUserId, toOrgId, loginUserId, loginOrgId);
        boolean success = result.equals("");

        if (success) {
            LogMonitorUtil.wirteMonitorLog(taskId, "任务处理人变更", StringUtil
                    .format("将任务变更处理人：  userId:{0};taskId:{1}", toUserId, taskId));
        }
        String jsonResult = JsonHelper.outResult(success, success ? "变更成功" : "变更失败" + result);
        JsonHelper.write(response, jsonResult);

    }


    /**
     * Resolves loginUserId to an IUser and hands it, with appId, wiid, taskId and formAction, to
     * getProcInstBaseInfo, returning the engine's JSON object as data. There is no catch, so a
     * failure leaves the method before any JSON is written.
     */
    public void getProcInstBaseInfo(String loginUserId, String parmJson,
                                    HttpServletRequest request, HttpServletResponse response) {

        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        String appId = JsonHelper.getString(jsonJSONObject, "appId");
        String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
        String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
        int formAction = JsonHelper.getInt(jsonJSONObject, "formAction");
        IUser loginUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
        JSONObject info = WorkflowAPI.getWorkflowEnactmentManager().getProcInstBaseInfo(appId, wiid, taskId, formAction, loginUser);
        String jsonResult = JsonHelper.outDataObjResult(true, "", info);
        JsonHelper.write(response, jsonResult);

    }
}
