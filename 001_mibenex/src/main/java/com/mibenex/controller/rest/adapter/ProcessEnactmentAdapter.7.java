package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.PageParams;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import java.util.List;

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
            ProcessInstance inst = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);
            if (inst != null) {
                String data = JsonHelper.objectToJSON(inst);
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
            sort = "";
        }
        if (order != null && !order.trim().isEmpty() && !order.trim().equalsIgnoreCase("asc") && !order.trim().equalsIgnoreCase("desc")) {
            order = "";
        }
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        IUser user = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(loginUserId);
        String tenantId = user.getTenantId();
        boolean isAuthorizeSourceFilter = WebHelper.queryBoolean("isAuthorizeSourceFilter", true);
        List<TaskInstanceInfo> list = null;
        if (WebHelper.queryInt("isHistory", 0).intValue() == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHistoryListProcessInstanceInfo(tenantId, user.getAccount(), isAuthorizeSourceFilter, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getListProcessInstanceInfo(user.getTenantId(), user.getAccount(), isAuthorizeSourceFilter, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, false);
        }
        String jsonString = JsonHelper.listToJSON(list);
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

}
