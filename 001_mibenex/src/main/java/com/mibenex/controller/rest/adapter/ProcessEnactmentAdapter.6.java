package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.PageParams;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.restfull.PendingNode;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Service(value = "processEnactmentAdapter")
public class ProcessEnactmentAdapter {

    @Autowired
    IWorkflowWAPIService WorkflowAPI;
    String logTypeName = "流程服务REST接口";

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

            List<TaskInstanceInfo> list = new ArrayList<>();
            List<String> wiidList = CollectionUtil.stringToIList(wiids);
            for (String wiid : wiidList) {
                TaskInstanceInfo info = new TaskInstanceInfo();
                info.setWorkflowInstanceId(wiid);
                list.add(info);
            }

            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, isHistory, isNeedCurrentActivity, isNeedRealNames);
            //返回不序列化全表内容
            JSONArray array = new JSONArray();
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
            TaskInstance task = WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(taskId);
            ActivityInfo activityInfo = WorkflowAPI.getProcessDefManager()
                    .getActivityInfo(task.getWorkflowId(), activityCode);
            List<IUser> list = WorkflowAPI.getWorkflowEnactmentManager()
                    .getListActorUserResultByActivityInfo(wfContext, activityInfo);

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
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.toString());
        }

        JsonHelper.write(response, jsonResult);
    }


}
