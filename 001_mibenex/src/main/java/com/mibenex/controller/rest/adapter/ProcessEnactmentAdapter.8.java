package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.restfull.WfContextSample;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.helper.WorkflowCountHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.utils.WorkflowformUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Service("processEnactmentAdapter")
public class ProcessEnactmentAdapter {

    @Autowired
    IWorkflowWAPIService WorkflowAPI;

    String logTypeName = "流程服务REST接口";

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
            if(cacheName.equals("all")){
                WorkflowAPI.refreshAllcache();
                jsonResult = JsonHelper.outResult(success, success ? "所有缓存器刷新成功":"所有缓存器刷新失败");
            }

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

    public void workflowIsCanWithdraw(String loginUserId, String parmJson,
                                      IUser loginUser, HttpServletRequest request,
                                      HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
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

    public void getMyListTaskCountJson(String userId, String instanceType,
                                       HttpServletRequest request, HttpServletResponse response) {
        int todoCount = WorkflowCountHelper.getTodoCount(userId, instanceType);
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
        jObject.put("values", JSONArray.parse("[" + CollectionUtil.list2String(values) + "]"));
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    public void taskExpireTimeReport(String userId, String instanceType,
                                     HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> dt = WorkflowAPI.getWorkflowKPIManager().taskExpireTimeReport(userId, instanceType);
        JSONObject jObject = JsonHelper.objectToJSONObject(dt);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    public void updateProcessInstVarValue(String tenantId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        int isNotExistInsert = JsonHelper.getInt(jsonJSONObject, "isNotExistInsert");
        String varName = JsonHelper.getString(jsonJSONObject, "varName");
        String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
        String varValue = JsonHelper.getString(jsonJSONObject, "varValue");

        boolean isNotExistInsert2 = isNotExistInsert == 1;
        boolean success = false;
        String jsonResult = "";

        if (!StringUtil.startsWith(varName, "flow_")) {
            success = false;
            jsonResult = JsonHelper.outResult(success, success ? "更新成功" : "流程变量名必须以“flow_”开头");
        } else {
            success = WorkflowAPI.getWorkflowEnactmentManager().updateProcessInstVarValue(tenantId, wiid, varName, varValue, isNotExistInsert2);
            jsonResult = JsonHelper.outResult(success, success ? "更新成功" : "更新失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    public void getProcessInstVarValue(String tenantId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
        String varName = JsonHelper.getString(jsonJSONObject, "varName");
        String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
        String jsonResult = "";
        String v = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstVarValue(wiid, varName);
        boolean success = v != null;
        jsonResult = JsonHelper.outDataStrResult(success, success ? "获取成功" : "获取失败变量不存在", success ? v : "");
        JsonHelper.write(response, jsonResult);
    }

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
