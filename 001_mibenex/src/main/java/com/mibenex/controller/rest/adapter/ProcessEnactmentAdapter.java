package com.mibenex.controller.rest.adapter;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("processEnactmentAdapter")
public class ProcessEnactmentAdapter {
    @Autowired
    IWorkflowWAPIService WorkflowAPI;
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
            String circulatedUserIds = jsonJSONObject.containsKey("circulatedUserIds") ? JsonHelper.getString(jsonJSONObject, "circulatedUserIds") : "";
            List<IUser> circulatedUserList = new ArrayList<IUser>();
            if (StringUtil.isNotEmpty(circulatedUserIds)) {
                circulatedUserList = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(circulatedUserIds);
            }

            StringBuilder message = new StringBuilder();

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
            if (StringUtil.isEmpty(toActivitys)) {
                jsonResult = JsonHelper.outResult(false, "toActivityList参数不能为空");
                JsonHelper.write(response, jsonResult);
                return;
            }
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

            if (StringUtil.isEmpty(toActivitys)) {
                jsonResult = JsonHelper.outResult(false, "toActivityList参数不能为空");
                JsonHelper.write(response, jsonResult);
                return;
            }
            String[] arr = toActivitys.split(";");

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
                if (CollectionUtil.isNullOrWhiteSpace(forceNextActorList)) {
                    forceNextActorList = new ArrayList<IUser>();
                }
                if (CollectionUtil.isNullOrWhiteSpace(forceNextActorList)) {
                    jsonResult = JsonHelper.outResult(false, "找不到强制指定人，请检查传入参数是否有误，forceNextUserIds：" + forceNextUserIds);
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }

            ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowByTaskId(taskId, loginUserId, loginOrgId, opinion, processVariablesJson, jsonFormData, forceNextActorList, startSubWorkflowParams, message);
            jsonResult = JsonHelper.objectToJSON(result);
        } catch (Exception ex) {
            LogUtil.writeLog(message.toString() + " Exception: " + ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + message.toString());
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
}
