package com.mibenex.controller.rest.adapter;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.PageParams;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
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
    String logTypeName="流程服务REST接口";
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

}
