package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.PageParams;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowHelper;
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
            PageParams pageParams = JsonHelper.jsonToObject(parmJson, PageParams.class);

            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
            if (StringUtil.isNotEmpty(whereStr)) {
                //为了安全一点，对url param的whereStr进行安全过滤一下
                whereStr = SqlInjectionUtil.filterKeywordInject(whereStr,
                        ";|create |1=|1 =|select |insert |delete |exec |into | or | where | count |drop table|update |truncate | master | net  | delay | waitfor | asc | mid | char |xp_cmdshell | ch ");
            }
            String filterType = JsonHelper.getString(jsonJSONObject, "filterType");
            String instanceType = JsonHelper.getString(jsonJSONObject, "instanceType");

            boolean isDrillAllUserName = false;
            if (jsonJSONObject.containsKey("isDrillAllUserName")) {
                isDrillAllUserName = JsonHelper.getBoolean(jsonJSONObject, "isDrillAllUserName");
            }

            if (!StringUtil.isEmpty(filterType)) {
                if (!StringUtil.isEmpty(whereStr)) {
                    whereStr += " and ";
                }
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
                        if (AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())) {
                            whereStr += "  TaskDealHours>0 and   TaskExpireTime>sysdate  and TaskExpireTime<(sysdate+1) ";
                        } else {
                            whereStr += "  TaskDealHours>0 and TaskExpireTime>" + SqlUtil.getCurrentDateTimeExpress(false)
                                    + "  and TaskExpireTime<  " + SqlUtil.getCurrentDateTimeAddExpress(24);
                        }
                        break;
                    }
                    case "timeOut": {
                        if (AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())) {
                            whereStr += "  TaskDealHours>0 and   TaskExpireTime<sysdate";
                        } else {
                            whereStr += "  TaskDealHours>0 and TaskExpireTime<" + SqlUtil.getCurrentDateTimeExpress(false);
                        }
                        break;
                    }
                }
            }

            if (!StringUtil.isEmpty(instanceType)) {
                if (StringUtil.isEmpty(whereStr)) {
                    whereStr += " 1=1 ";
                }
                whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
            }

            List<TaskInstanceInfo> list = WorkflowAPI.getWorkTaskManager().getTodoList(loginUserId, whereStr.toString(),
                    pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(), pageCount, recordCount, true);
            if (isDrillAllUserName) {
                WorkflowAPI.getWorkTaskManager().drillTodoTaskListUserRealNames(list);
            }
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

}
