/*
 * Serves a workflow console's HTTP endpoints, each reading request parameters through WebHelper or
 * WfWebHelper and writing a JSON string straight to the response. The many list endpoints share
 * one pattern. The base class supplies paging and sort values, returnWhere turns search parameters
 * into a SQL filter, and the instanceType app setting may narrow it further. A workflow manager
 * returns a page of rows, filling the MyInteger counters it is handed, and JsonHelper wraps that
 * page in an EasyUI or LayUI grid envelope. Other endpoints change process instances, tasks,
 * comments, attachments and free-flow activities, and some of them write monitor or change logs.
 * Endpoints with an isHistory switch read the archive tables instead of the running ones.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.enums.ExtensionValidateType;
import com.mibenex.base.core.enums.FilePathType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.ExtensionValidate;
import com.mibenex.base.core.utils.F2FileServerUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.utils.time.TimeUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.DbType;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.InstanceTypeEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IFreeflowActivityService;
import com.mibenex.process.engine.api.iservices.ITaskHandoverService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.engine.api.model.ProcessAppWorkflowDefInfo;
import com.mibenex.process.engine.api.model.ProcessInstComment;
import com.mibenex.process.engine.api.model.ProcessInstFile;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskHandover;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.enactmentService.ruleRunner.TaskDistributionRule;
import com.mibenex.process.engine.factory.GatewayUtil;
import com.mibenex.process.engine.factory.HistoryHelper;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.helper.WorkflowCountHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.impl.iservices.ICategoryssService;
import com.mibenex.system.security.impl.model.Category;
import com.mibenex.process.engine.utils.AuthorizeUtil;
import com.mibenex.system.security.utils.LogChangeUtil;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/workflow/workflowBusiness/")
public class WorkflowBusinessController extends BaseController {

    /**
     * Service for free-flow activity rows keyed by workflow instance; the freeflow list, save,
     * load and delete endpoints near the end use it.
     */
    @Autowired
    IFreeflowActivityService freeflowActivityService;
    /**
     * Looks up category records by code; used only to show category names in the mobile
     * start-workflow list.
     */
    @Autowired
    ICategoryssService categoryssService;
    /**
     * Supplies the enabled handover records naming the current user as receiver;
     * getDoneHandoverList uses them to decide whose done tasks may be viewed.
     */
    @Autowired
    ITaskHandoverService taskHandoverService;


    /**
     * Moves the instance named by wiid to the archive tables, then writes a monitor log entry
     * keyed by that wiid.
     */
    @RequestMapping(value = {"divertWorkflowInstanceToHistoryTable"})
    public void divertWorkflowInstanceToHistoryTable(HttpServletRequest request, HttpServletResponse response) {
        String wiid = WebHelper.query("wiid");
        WorkflowAPI.getWorkflowEnactmentManager().divertWorkflowInstanceToHistoryTable(wiid);
        // The archive call returns nothing here, so success is reported whenever it returns
        // without throwing.
        boolean result = true;
        String jsonResult = JsonHelper.outResult(result, result ? "流程实例归档成功" : "流程实例归档失败");
        LogMonitorUtil.wirteMonitorLog(wiid, "流程实例手动归档", StringUtil.format("将流程实例wiid:{0},手动进行归洒", wiid));
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Moves an archived instance back into the running tables. As with archiving, the reply shows
     * success whenever the call returns without an exception.
     */
    @RequestMapping(value = {"activationProcess"})
    public void activationProcess(HttpServletRequest request, HttpServletResponse response) {
        String wiid = WebHelper.query("wiid");
        WorkflowAPI.getWorkflowEnactmentManager().activationHiProcessInstanceToRunning(wiid);
        boolean ok = true;
        LogMonitorUtil.wirteMonitorLog(wiid, "重新激活归档流程", StringUtil.format("重新将已归档流程wiid:{0},从归档中激活到运行状态", wiid));
        String jsonResult = JsonHelper.outResult(ok, ok? "归档流程重新激活成功" : "重新激活失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Reopens a finished instance at the activity given by activityCode, handing it to the listed
     * users along with an opinion; the current user and org are recorded as the actor.
     */
    @RequestMapping(value = {"sendActiveEndActivityToActivity"})
    public void sendActiveEndActivityToActivity(HttpServletRequest request, HttpServletResponse response) {
        String userAccountOrIds = WfWebHelper.query("userIds");
        String activityCode = WfWebHelper.query("activityCode");
        String opinion = WfWebHelper.query("opinion");
        String wiid = WebHelper.query("wiid");
        String loginUserId = super.getCurrentWfUser().getUserId();
        StringBuilder message = new StringBuilder();
        // The manager appends failure detail to message, and that text is added to the failure
        // reply; the monitor log is written only after success.
        boolean result = WorkflowAPI.getWorkflowEnactmentManager().sendActiveEndActivityToActivity(wiid, activityCode, userAccountOrIds, opinion, loginUserId, super.getCurrentWfUser().getOrgId(), message).getSuccess();
        if (result) {
            LogMonitorUtil.wirteMonitorLog(wiid, "结束节点激活到指定节点", StringUtil.format("重新将结束节点激活到指定节点wiid:{0};activityCode:{1};userIds:{2};opinion:{3},结束节点激活到指定节点", wiid, activityCode, userAccountOrIds, opinion));
        }
        String jsonResult = JsonHelper.outResult(result, result ? "激活成功" : "激活失败" + message.toString());
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = {"getShowTodoList"})
    public void getShowTodoList(HttpServletRequest request, HttpServletResponse response) throws Exception {

        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        // Sort column and direction from the grid are placed verbatim into the ORDER BY text, e.g.
        // sort=createdTime, order=desc gives " createdTime desc ".
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        StringBuilder whereStr = new StringBuilder();
        String type = WebHelper.query("type");

        if (!StringUtil.isNullOrWhiteSpace(type)) {
            if (type.equals("TodayTodoCount")) {
                whereStr.append(StringUtil.format("CreatedTime>={0}", SqlUtil.getCurrentDateTimeExpress(true)));
            }
            if (type.equals("WillbeTimeOutCount")) {
                // Placeholders are numbered, not positional: {1} is now and {0} is now plus 24
                // hours, so this keeps tasks with a deadline that falls within the next day.
                whereStr.append(StringUtil.format("TaskDealHours>0 AND TaskExpireTime>{1} AND TaskExpireTime<{0} ", SqlUtil.getCurrentDateTimeAddExpress(24), SqlUtil.getCurrentDateTimeExpress(false)));
            }
            if (type.equals("MonthTimeOutCount")) {
                // Builds the hour span from the first of the month to now and subtracts it, so
                // CreatedTime must fall within the current month. Integer division drops partial
                // hours, so for example 7,199 seconds gives 1 hour.
                Date endData = DateUtil.getCurrMonthFirst();
                int seconds = TimeUtil.getSecondDiff(DateUtil.getCurrentDate(), endData);
                int h = seconds / 3600;
                whereStr.append(StringUtil.format("TaskDealHours>0 AND TaskExpireTime<{0} and  CreatedTime>={1} ", SqlUtil.getCurrentDateTimeExpress(false), SqlUtil.getCurrentDateTimeAddExpress(-h)));
            }
            // Here 168 is 7 × 24, so only overdue tasks created in the last week count.
            if (type.equals("WeekTimeOutCount")) {
                whereStr.append(StringUtil.format("TaskDealHours>0 AND TaskExpireTime<{0} and  CreatedTime>={1} ", SqlUtil.getCurrentDateTimeExpress(false), SqlUtil.getCurrentDateTimeAddExpress(-168)));
            }

            if (type.equals("YearTimeOutCount")) {
                // Same scheme as the month case, but counted from January 1 of the current year,
                // built from a pattern with a literal 01-01.
                int seconds = TimeUtil.getSecondDiff(DateUtil.getCurrentDate(), DateUtil.getDateTimeByTimeString(DateUtil.getCurrentDateTime("yyyy-01-01")));
                int h = seconds / 3600;
                whereStr.append(StringUtil.format("TaskDealHours>0 AND TaskExpireTime<{0} and  CreatedTime>={1} ", SqlUtil.getCurrentDateTimeExpress(false), SqlUtil.getCurrentDateTimeAddExpress(-h)));
            }
            // Unlike the other cases, this selects tasks created at least six months ago that are
            // still in TaskState below 2 while WorkflowInstanceState is above 1, with no deadline
            // test.
            if (type.equals("LongTimeOutCount")) {

                int seconds = TimeUtil.getSecondDiff(DateUtil.getCurrentDate(), DateUtil.getNextMonth(DateUtil.getCurrentDate(), -6));
                int h = seconds / 3600;
                whereStr.append(StringUtil.format(" WorkflowInstanceState>1 AND TaskState<2   and  CreatedTime<={0} ", SqlUtil.getCurrentDateTimeAddExpress(-h)));
            }
        }

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        // recordCount and pageCount start at 0 and are filled by the manager call; they feed the
        // grid envelope below.
        List<TaskInstanceInfo> list = WorkflowAPI.getWorkTaskManager().getTodoList(super.getCurrentWfUser().getUserId(), whereStr.toString(), orderBy, pageIndex, pageSize, pageCount, recordCount, true);

        String jsonString = JsonHelper.listToJSON(list);

        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = {"getTodoManagerListCountJson"})
    public void getTodoManagerListCountJson(HttpServletRequest request, HttpServletResponse response) {
        String instanceType = AppConfig.getApp("instanceType");
        int allCount = WorkflowCountHelper.getTodoCount("all", instanceType);
        int willTimeOutCount = WorkflowCountHelper.getTodoWillTimeOutCount("all", instanceType);
        int timeOutCount = WorkflowCountHelper.getTodoTimeOutCount("all", instanceType);


        JSONObject jObject = new JSONObject();
        jObject.put("allCount", allCount);
        jObject.put("willTimeOutCount", willTimeOutCount);
        jObject.put("timeOutCount", timeOutCount);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Per-user dashboard counters for the current user. When instanceType is not configured it
     * defaults to "All" here, while the other endpoints skip the type filter.
     */
    @RequestMapping(value = {"getTodoListCountJson"})
    public void getTodoListCountJson(HttpServletRequest request, HttpServletResponse response) {
        String instanceType = AppConfig.getApp("instanceType", "All");
        String userId = this.getCurrentWfUser().getUserId();
        int allCount = WorkflowCountHelper.getTodoCount(userId, instanceType);


        int urgeCount = WorkflowCountHelper.getTodoUrgeCount(userId, instanceType);
        int rejectCount = WorkflowCountHelper.getTodoRejectCount(userId, instanceType);
        int transferCount = WorkflowCountHelper.getTodoTransferCount(userId, instanceType);

        int willTimeOutCount = WorkflowCountHelper.getTodoWillTimeOutCount(userId, instanceType);
        int timeOutCount = WorkflowCountHelper.getTodoTimeOutCount(userId, instanceType);
        int suspendedCount = WorkflowCountHelper.getTodoSuspendedCount(userId, instanceType);

        JSONObject jObject = new JSONObject();
        jObject.put("allCount", allCount);
        jObject.put("urgeCount", urgeCount);
        jObject.put("rejectCount", rejectCount);
        jObject.put("transferCount", transferCount);
        jObject.put("willTimeOutCount", willTimeOutCount);
        jObject.put("timeOutCount", timeOutCount);
        jObject.put("suspendedCount", suspendedCount);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = {"getTodoListJson"})
    public void getTodoListJson(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String dbType = AppConfig.getDbType();
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        // Without an explicit sort column, rows are ordered by receive time (createdTime) in
        // whatever direction getOrder supplies.
        if (StringUtil.isEmpty(sort)) {
            sort = "createdTime";//默认按接收时间
        }
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = "";
        whereStr = returnWhere(false, "WorkflowInstanceState");

        boolean isAllTask = WebHelper.queryBoolean("isAllTask", false);
        String filterType = WebHelper.query("filterType");
        // The connector " and " is added only when an earlier condition exists, so the tab
        // condition can stand alone. State 4 lists suspended instances and 5 rejected ones,
        // matching the tab names.
        if (StringUtil.isNotEmpty(filterType)) {
            if (StringUtil.isNotEmpty(whereStr)) {
                whereStr += " and ";
            }
            switch (filterType) {
                case "all":
                    whereStr += " 1=1 ";
                    break;
                case "taskUrge":
                    whereStr += " TaskUrgeTimes>0 ";
                    break;
                case "suspended":
                    whereStr += " WorkflowInstanceState=4 ";
                    break;
                case "reject":
                    whereStr += " WorkflowInstanceState=5 ";
                    break;
                case "transfer":
                    whereStr += " IsReferred=1 ";
                    break;
                case "willTimeOut":
                    // Oracle uses sysdate arithmetic, where +1 means one day. Other databases get
                    // expressions from SqlUtil, where 24 hours gives the same window.
                    if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
                        whereStr += "  TaskDealHours>0 and   TaskExpireTime>sysdate  and TaskExpireTime<(sysdate+1) ";
                    } else {
                        whereStr += "  TaskDealHours>0 and TaskExpireTime>" + SqlUtil.getCurrentDateTimeExpress(false) + "  and TaskExpireTime<  " + SqlUtil.getCurrentDateTimeAddExpress(24);

                    }

                    break;
                case "timeOut":
                    if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
                        whereStr += "  TaskDealHours>0 and   TaskExpireTime<sysdate";
                    } else {
                        whereStr += "  TaskDealHours>0 and TaskExpireTime<" + SqlUtil.getCurrentDateTimeExpress(false);
                    }
                    break;
            }

        }
        // The instance-type fragment is appended directly; " 1=1 " gives it a preceding condition
        // when the filter is still empty.
        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }


        List<TaskInstanceInfo> list = null;


        if (isAllTask) {
            list = WorkflowAPI.getWorkTaskManager().getAllTodoTaskList(whereStr.toString(), orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getTodoList(super.getCurrentWfUser().getUserId(), whereStr.toString(), orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        }


        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToLayUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Counts the current user's tasks in the TaskState given by the taskState parameter and
     * returns the number as the reply's message text.
     */
    @RequestMapping(value = {"getTaskCountByStatus"})
    public void getTaskCountByStatus(HttpServletRequest request, HttpServletResponse response) {
        int state = WebHelper.queryInt("taskState");
        TaskState taskState = TaskState.forValue(state);
        int n = WorkflowAPI.getWorkTaskManager().getTaskCountByStatus(super.getCurrentWfUser().getUserId(), taskState);

        String jsonResult = JsonHelper.outResult(true, Integer.valueOf(n).toString());
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = {"getDoneList"})
    public void getDoneList(HttpServletRequest request, HttpServletResponse response) {

        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");

        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }

        List<TaskInstanceInfo> list = null;

        // The first boolean of the drill call matches the data source: true after the archive
        // query, false after the running one.
        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHistoryDoneList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true, false);
            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, true, true, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getDoneList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true, false);
            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, false, true, true);
        }

        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Same as getDoneList except that the final flag passed to both list calls is true instead of
     * false.
     */
    @RequestMapping(value = {"getDoneDetailList"})
    public void getDoneDetailList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }
        List<TaskInstanceInfo> list = null;
        String userId = super.getCurrentWfUser().getUserId();
        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHistoryDoneList(userId, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true, true);
            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, true, true, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getDoneList(userId, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true, true);
            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, false, true, true);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取委托人任务列表
     * @param request
     * @param response
     */
    @RequestMapping(value = {"getDoneHandoverList"})
    public void getDoneHandoverList(HttpServletRequest request, HttpServletResponse response) {

        // Lists done tasks of the users who delegated to the current user. An explicit UserId must
        // be one of those delegators, or the reply is an empty grid.
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");
        // Optional comma-separated delegator ids; when empty they are derived from the current
        // user's enabled handovers.
        String userId = WebHelper.query("UserId","");//获取委派人 ID


        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        // Collects fromUserId from each enabled handover addressed to the current user and joins
        // them into one id string. If there are none, userId stays empty.
        if(StringUtil.isEmpty(userId)){
            List<TaskHandover> list=taskHandoverService.getEnableListByToUserId(super.getCurrentWfUser().getUserId());//查询自己的委托列表
            if(CollectionUtil.isNotNullOrWhiteSpace(list)){
               List<String> listStrings= CollectionUtil.listT2ListString(list,"fromUserId");
                userId= CollectionUtil.list2String(listStrings);
            }

        } else {
            List<TaskHandover> handoverList=taskHandoverService.getEnableListByToUserId(super.getCurrentWfUser().getUserId());//查询自己的委托列表
            // Every requested id must be among the delegators. For example, UserId "a,b" with
            // delegators [a] fails containsAll and gets an empty grid with 0 records and 0 pages.
            if(CollectionUtil.isNullOrWhiteSpace(handoverList) || !CollectionUtil.listT2ListString(handoverList,"fromUserId").containsAll(CollectionUtil.stringToIList(userId))){
                JsonHelper.write(response, JsonHelper.convertToEasyUIJsonResult("[]", 0, 0));
                return;
            }
        }


        // Unlike the other list endpoints, no instance-type filter is added here, and only current
        // activity names are filled in.
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        List<TaskInstanceInfo> list = null;

        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHistoryDoneList(userId, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true, false);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getDoneList(userId, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true, false);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, false);
        }

        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping(value = {"getMyWorkItemList"})
    public void getMyWorkItemList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }
        List<TaskInstanceInfo> list = null;

        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().myHistoryWorkItemList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, true, true, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().myWorkItemList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillTaskInfoListCurrentActivityAndTodoUserRealNames(list, false, true, true);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Circulated items still waiting for the current user to read, sorted by createdTime by
     * default. There is no archive branch.
     */
    @RequestMapping(value = {"getTodoCirculatedListJson"})
    public void getTodoCirculatedListJson(HttpServletRequest request, HttpServletResponse response) {

        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("createdTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }
        List<TaskInstanceInfo> list = null;

        list = WorkflowAPI.getWorkTaskManager().todoCirculatedList(super.getCurrentWfUser().getUserId(), whereStr.toString(), orderBy, pageIndex, pageSize, pageCount, recordCount, true);

        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Circulated items the current user has already handled, taken from the archive tables when
     * isHistory=1.
     */
    @RequestMapping(value = {"getDoneCirculatedListJson"})
    public void getDoneCirculatedListJson(HttpServletRequest request, HttpServletResponse response) {
        String instanceType = AppConfig.getApp("instanceType");
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }

        List<TaskInstanceInfo> list = null;

        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().doneHistoryCirculatedList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().doneCirculatedList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Circulated items connected to the current user (myCirculatedList or its archive twin),
     * filtered in the same way as the task lists.
     */
    @RequestMapping(value = {"getMyCirculatedListJson"})
    public void getMyCirculatedListJson(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }
        List<TaskInstanceInfo> list = null;

        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().myHistoryCirculatedList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().myCirculatedList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * The current user's drafts, read only from the running tables.
     */
    @RequestMapping(value = {"getMyDraftList"})
    public void getMyDraftList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }

        List<TaskInstanceInfo> list = WorkflowAPI.getWorkTaskManager().myDraftList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * The current user's cancelled items, from running or archive tables.
     */
    @RequestMapping(value = {"getMyCancelList"})
    public void getMyCancelList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        String instanceType = AppConfig.getApp("instanceType");
        if (StringUtil.isNotEmpty(instanceType)) {
            if (StringUtil.isEmpty(whereStr)) {
                whereStr += " 1=1 ";
            }
            whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        }
        List<TaskInstanceInfo> list = null;

        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().myHistoryCancelList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().myCancelList(super.getCurrentWfUser().getUserId(), whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Instance search grid across the tenant, optionally narrowed to the user's org or org
     * subtree. By default it applies authorization source filtering for the user's account.
     */
    @RequestMapping(value = {"getWorkflowInstanceSearchList"})
    public void getWorkflowInstanceSearchList(HttpServletRequest request, HttpServletResponse response) {

        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        // Accepted values are "false" (no org filter), "true" (creator department equals login
        // org) and "allsub" (login org plus all its sub-orgs).
        String isFilterByOrgId = WebHelper.query("isFilterByOrgId", "false");
        if (!isFilterByOrgId.equalsIgnoreCase("false")) {
            String loginOrgId = super.getCurrentWfUser().getOrgId();
            if (StringUtil.isNotEmpty(whereStr)) {
                whereStr += " and ";
            }
            if (isFilterByOrgId.equalsIgnoreCase("true")) {
                whereStr += StringUtil.format("   CreatorDepartId='{0}' ", loginOrgId);
            } else if (isFilterByOrgId.equalsIgnoreCase("allsub")) {

                // Fetches the org group and every sub group, then builds a quoted id list such as
                // 'o1','o2' for the IN clause.
                List<IGroup> listGroup = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupAndAllSubGroup(super.getCurrentWfUser().getTenantId(), loginOrgId, GroupType.org.toString());
                List<String> orgIdList = CollectionUtil.listT2ListString(listGroup, "groupId");
                whereStr += StringUtil.format("   CreatorDepartId in({0}) ", CollectionUtil.list2StringAndSinglechar(orgIdList, "'"));
            }
        }
        // Defaults to true; the flag and the account are passed to the list query, which uses them
        // to limit rows by authorization.
        boolean isAuthorizeSourceFilter = WebHelper.queryBoolean("isAuthorizeSourceFilter", true);

        List<TaskInstanceInfo> list = null;


        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHistoryListProcessInstanceInfo(super.getCurrentWfUser().getTenantId(), super.getCurrentWfUser().getAccount(), isAuthorizeSourceFilter, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getListProcessInstanceInfo(super.getCurrentWfUser().getTenantId(), super.getCurrentWfUser().getAccount(), isAuthorizeSourceFilter, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
            WorkflowAPI.getWorkTaskManager().drillProcInstCurrentActivityNames(list, false);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Instances created by the login user's department, with authorization source filtering turned
     * off (false) and no instance-type filter.
     */
    @RequestMapping(value = {"getOrgCustProceInstSearchListJson"})
    public void getOrgCustProceInstSearchListJson(HttpServletRequest request, HttpServletResponse response) {

        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort("startedTime");

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");

        String loginOrgId = super.getCurrentWfUser().getOrgId();
        if (StringUtil.isNotEmpty(whereStr)) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format("   CreatorDepartId='{0}' ", loginOrgId);


        List<TaskInstanceInfo> list = null;


        if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHistoryListProcessInstanceInfo(super.getCurrentWfUser().getTenantId(), super.getCurrentWfUser().getAccount(), false, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getListProcessInstanceInfo(super.getCurrentWfUser().getTenantId(), super.getCurrentWfUser().getAccount(), false, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Paged list of free-flow process instances filtered by the standard search fields.
     */
    @RequestMapping(value = {"getFreeflowInstanceListJson"})
    public void getFreeflowInstanceListJson(HttpServletRequest request, HttpServletResponse response) {

        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = returnWhere(false, "WorkflowInstanceState");
        // In multi-tenant mode, returnWhere adds a TenantId condition. Every occurrence of that
        // text is rewritten to wf.TenantId so the column is qualified by the wf alias.
        if (getIsMultiTenant()) {
            whereStr = whereStr.replace("TenantId", "wf.TenantId");
        }

        List<ProcessInstance> list = WorkflowAPI.getWorkTaskManager().getFreeflowInstanceListByPage(whereStr, orderBy, pageIndex, pageSize, recordCount, pageCount, true);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Builds the shared SQL filter from request parameters. Each WhereParmItem pairs a request key
     * with a match type, and WfWebHelper.whereCreate turns the non-empty ones into the clause.
     * Every caller in this class passes flag=false and state="WorkflowInstanceState".
     */
    private String returnWhere(boolean flag, String state) {
        StringBuilder whereStr = new StringBuilder();
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
        whereParm.add(new WhereParmItem("WorkflowTitle", PrendType.like));
        whereParm.add(new WhereParmItem("SheetId", PrendType.like));

        // Items with two names map a request key to a different column. Here CategoryCode is
        // tested for equality on AppCategoryID, and InCategoryCode is tested with IN on the same
        // column.
        whereParm.add(new WhereParmItem("CategoryCode", "AppCategoryID", PrendType.equal));

        whereParm.add(new WhereParmItem("InCategoryCode", "AppCategoryID", PrendType.In));

        whereParm.add(new WhereParmItem("CreatorRealName", PrendType.like));
        whereParm.add(new WhereParmItem("CreatorDpName", PrendType.like));

        whereParm.add(new WhereParmItem("AppId", PrendType.like));
        whereParm.add(new WhereParmItem("AppName", PrendType.like));
        whereParm.add(new WhereParmItem("AppCode", PrendType.like));
        whereParm.add(new WhereParmItem("AppAlias", PrendType.like));
        whereParm.add(new WhereParmItem("FromCreator", PrendType.like));
        whereParm.add(new WhereParmItem("Urgency", PrendType.equal));
        whereParm.add(new WhereParmItem("RealName", PrendType.like));
        // The free-text box matches its value with LIKE across the fields named by the
        // searchfields request key.
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), CommonKeyEnum.searchfields.toString(), PrendType.likeOrfields));
        // The tenant item carries its value from the session user rather than the request, so in
        // multi-tenant mode every list is limited to the caller's tenant.
        if (getIsMultiTenant()) {
            whereParm.add(new WhereParmItem("tenantId", "TenantId", super.getCurrentWfUser().getTenantId(), PrendType.equal));
        }
        // Exact match on the column named by state when the request carries that key, e.g.
        // WorkflowInstanceState=2.
        whereParm.add(new WhereParmItem(state, PrendType.equal));
        WebHelper.query("CurrentActivityName");

        whereParm.add(new WhereParmItem("CurrentActivityName", "ActivityName", PrendType.like));


        whereParm.add(new WhereParmItem("onlyAppId", "AppId", PrendType.equal));
        String endTimeValue = (!StringUtil.isNullOrWhiteSpace(WebHelper.query("EndTime"))) ? WebHelper.query("EndTime") : "";
        String theStartTime = (!StringUtil.isNullOrWhiteSpace(WebHelper.query("StartTime"))) ? WebHelper.query("StartTime") : "";

        // The date range binds to CreatedTime when flag is true and to StartedTime otherwise.
        // Blank StartTime or EndTime values are normalised to "".
        if (flag) {
            whereParm.add(new WhereParmItem("StartTime", "CreatedTime", PrendType.bigEqual, theStartTime, DbType.DateTime));
            whereParm.add(new WhereParmItem("EndTime", "CreatedTime", PrendType.smallEqual, endTimeValue, DbType.DateTime));
        } else {
            whereParm.add(new WhereParmItem("StartTime", "StartedTime", PrendType.bigEqual, theStartTime, DbType.DateTime));
            whereParm.add(new WhereParmItem("EndTime", "StartedTime", PrendType.smallEqual, endTimeValue, DbType.DateTime));
        }


        // Adds an IN test on the state column only when inWorkflowInstanceState is present, e.g.
        // "2,4" for several states at once.
        if (StringUtil.isNotEmpty(WebHelper.query("inWorkflowInstanceState"))) {
            whereParm.add(new WhereParmItem("inWorkflowInstanceState", state, PrendType.In));
        }
        whereStr.append(WfWebHelper.whereCreate(whereParm, false));

        return whereStr.toString();
    }

    //转义SQL字符串字面量中的单引号
    private static String escapeSqlValue(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal; for example,
        // ab'c becomes ab''c. A null value passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Approval records of one instance (not circulation, still valid, excluding
     * AutoGateway-created tasks), optionally for one activity.
     */
    @RequestMapping(value = {"loadApprovalHistory"})
    public void loadApprovalHistory(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String wiid = WebHelper.query("wiid");
        String activityId = WebHelper.query("activityId");
        // wiid and activityId are escaped before being placed inside quoted literals.
        String whereStr = StringUtil.format("WorkflowInstanceId='{0}' and IsCirculated=0  and IsValid=1 and TaskCreateType<>'AutoGateway'", escapeSqlValue(wiid));
        if (!activityId.equals("")) {
            whereStr += StringUtil.format(" and ActivityId='{0}'", escapeSqlValue(activityId));
        }
        List<TaskInstance> list = null;
        String isHistory = WebHelper.query("isHistory", "");
        // Without isHistory, running tables are tried first, then the archive if that page is
        // empty. isHistory=1 reads only the archive; any other value reads only the running
        // tables.
        if (StringUtil.isEmpty(isHistory)) {
            list = WorkflowAPI.getWorkTaskManager().getDoingApprovalRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
            if (CollectionUtil.isNullOrWhiteSpace(list)) {
                list = WorkflowAPI.getHistoryDataManager().getHiApprovalHistoryRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
            }
        } else if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHiApprovalHistoryRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getDoingApprovalRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Circulation records (IsCirculated=1) of one instance, chosen from running or archive tables
     * by the same isHistory rule as loadApprovalHistory.
     */
    @RequestMapping(value = {"loadCirculatedHistory"})
    public void loadCirculatedHistory(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String wiid = WebHelper.query("wiid");
        String whereStr = StringUtil.format("WorkflowInstanceId='{0}' and IsCirculated=1", escapeSqlValue(wiid));
        List<TaskInstance> list = null;
        String isHistory = WebHelper.query("isHistory", "");
        if (StringUtil.isEmpty(isHistory)) {
            list = WorkflowAPI.getWorkTaskManager().getDoingApprovalRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
            if (CollectionUtil.isNullOrWhiteSpace(list)) {
                list = WorkflowAPI.getHistoryDataManager().getHiApprovalHistoryRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
            }
        } else if (WebHelper.queryInt("isHistory", 0) == 1) {
            list = WorkflowAPI.getHistoryDataManager().getHiApprovalHistoryRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
        } else {
            list = WorkflowAPI.getWorkTaskManager().getDoingApprovalRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
        }

        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Sets the state of one or more instances. The state number picks the enum constant by ordinal
     * position, so a number outside 0..length-1 throws ArrayIndexOutOfBoundsException.
     */
    @RequestMapping(value = {"updateWorkflowInstanceState"})
    public void updateWorkflowInstanceState(HttpServletRequest request, HttpServletResponse response) {
        String wiids = WebHelper.query("wiid");//批量修改，传递的是以逗号隔开的字符串
        int state = WebHelper.queryInt("WorkflowInstanceState");
        boolean result = false;
        // A comma marks a batch, which is split into a list; a single id is handled directly.
        if (wiids.indexOf(",") > -1) {
            List<String> list = CollectionUtil.stringToIList(wiids);
            result = true;
            for (String wiid : list) {
                // The call is placed before && result, so every wiid is updated even after an
                // earlier failure; the combined result is true only if all succeed.
                result = WorkflowAPI.getWorkflowEnactmentManager().updateWorkflowInstanceState(wiid, WorkflowInstanceState.values()[state]) && result;
            }
        } else {
            String wiid = wiids;
            result = WorkflowAPI.getWorkflowEnactmentManager().updateWorkflowInstanceState(wiid, WorkflowInstanceState.values()[state]);
        }
        if(result){
            // The log key is cut to its first 63 characters when the id list is longer than 64;
            // for example, a 100-character list is logged under characters 0 to 62.
            LogMonitorUtil.wirteMonitorLog((wiids.length() > 64? wiids.substring(0, 63):wiids), "修改流程状态", StringUtil.format("updateWorkflowInstanceState： {0};wiids:{1}", state, wiids));
        }
        String jsonResult = JsonHelper.outResult(result, result ? "设置成功" : "设置失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Force-invalidates one or more instances with an opinion, acting as the current user.
     */
    @RequestMapping(value = {"invalidProcessInst"})
    public void invalidProcessInst(HttpServletRequest request, HttpServletResponse response) {
        String wiids = WebHelper.query("wiid");//批量修改，传递的是以逗号隔开的字符串
        String opinion = WebHelper.query("opinion");
        IUser user = super.getCurrentWfUser();
        ActionResult r = new ActionResult(true, "");

        if (wiids.indexOf(",") > -1) {
            List<String> list = CollectionUtil.stringToIList(wiids);
            // Each wiid is processed. r keeps the last failing result, so the reply shows that
            // failure's message while earlier failures are not reported.
            for (String wiid : list) {
                ActionResult one = WorkflowAPI.getWorkflowEnactmentManager().invalidProcessInstance(wiid, opinion, user.getUserId());
                if (!one.getSuccess()) {
                    r = one;
                }
            }
        } else {
            String wiid = wiids;
            r = WorkflowAPI.getWorkflowEnactmentManager().invalidProcessInstance(wiid, opinion, user.getUserId());
        }
        if(r.getSuccess()){
            LogMonitorUtil.wirteMonitorLog((wiids.length() > 64? wiids.substring(0, 63):wiids), "人工干预强制作废流程", StringUtil.format("通过流程监制管理工具人工干预强制作废流程，Wiids:{0},作废意见是：{1}", wiids, opinion));
        }
        String jsonResult = JsonHelper.outResult(r.getSuccess(), r.getSuccess() ? "强制作废成功" : "强制作废失败," + r.getMsg());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Sends reminders for the given tasks through the chosen channels, optionally to extra users
     * given as a JSON array of TextValue.
     */
    @RequestMapping(value = {"workflowInstanceTaskUrgeNotify"})
    public void workflowInstanceTaskUrgeNotify(HttpServletRequest request, HttpServletResponse response) {
        String taskIds = WebHelper.query("taskIds");
        String title = WebHelper.query("title");
        String content = WebHelper.query("content");
        String notifyOtherUser = WebHelper.query("notifyOtherUser");
        String messageType = WebHelper.query("messageType");
        List<String> channelTypeList = CollectionUtil.stringToIList(messageType);
        List<TextValue> listUserOther = null;
        if (!StringUtil.isNullOrWhiteSpace(notifyOtherUser)) {
            listUserOther = JsonHelper.jsonArrToObject(notifyOtherUser, TextValue.class);
        }

        // The value handed to the notifier under the name tenantId is the current user's id.
        String tenantId = WebHelper.getCurrentUser().getUserId();
        boolean result = WorkflowAPI.getMessageManager().urgeNotifyByTaskIds(taskIds, title, content, tenantId, channelTypeList, listUserOther);
        String jsonResult = JsonHelper.outResult(result, result ? "催办提交成功" : "催办失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Adds the same comment to each listed instance and then notifies the users holding its open
     * tasks.
     */
    @RequestMapping(value = {"appendCommentAndNotify"})
    public void appendCommentAndNotify(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";

        // 实例编号
        String wiids = WebHelper.query("wiids");
        // 标题(消息通知等地方用到)
        String title = WebHelper.query("title");
        // 内容
        String content = WebHelper.query("content");
        // 附加同步的用户
        String notifyOtherUser = WebHelper.query("notifyOtherUser");
        // 通知方式
        String messageType = WebHelper.query("messageType");
        List<String> channelTypeList = CollectionUtil.stringToIList(messageType);
        List<TextValue> listUserOther = null;
        if (!StringUtil.isNullOrWhiteSpace(notifyOtherUser)) {
            listUserOther = JsonHelper.jsonArrToObject(notifyOtherUser, TextValue.class);
        }
        // Any exception replaces the whole reply with a failure, even if comments for earlier
        // wiids were already saved.
        try {
            String tenantId = WebHelper.getCurrentUser().getUserId();
            List<String> listWiid = CollectionUtil.stringToIList(wiids);
            for (String wiid : listWiid) {
                ProcessInstComment comment = new ProcessInstComment();
                comment.setId(Guid.getNewGuid());
                comment.setMessage(content);
                comment.setWorkflowInstanceId(wiid);
                comment.setCreatorId(WebHelper.getCurrentUser().getUserId());
                comment.setCreatedTime(DateUtil.getCurrentDate());
                comment.setCreator(WfWebHelper.getCurrentUser().getRealName());
                comment.setTenantId(WebHelper.getCurrentUser().getTenantId());
                // Notification goes out only for instances whose comment save succeeded, tagged as
                // coming from a comment.
                boolean result = WorkflowAPI.getWorkflowEnactmentManager().commentSave(comment, FormAction.Add);
                if (result) {
                    WorkflowAPI.getMessageManager().notifyByWiidForDoingTaskUser(title, content, tenantId, wiid, channelTypeList, listUserOther, FromSourceEnum.Comment);
                }
            }
            jsonResult = JsonHelper.outResult(true, "评论成功");
        } catch (Exception e) {
            jsonResult = JsonHelper.outResult(false, "评论失败");
        }
        JsonHelper.write(response, jsonResult);

    }

    /*
     * 选中当前环节实例
     */
    @RequestMapping(value = {"getListActivityInstance"})
    public void getListActivityInstance(HttpServletRequest request, HttpServletResponse response) {
        String wiid = WebHelper.query("wiid");
        // Returns the instance's current activity instances as a bare JSON array, without the
        // result wrapper.
        List<ActivityInstance> list = WorkflowAPI.getWorkflowEnactmentManager().getListCurrentActivityInstance(wiid);
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * type=appendTask adds task holders to the activity instance aiid, and type=changeTask
     * replaces its actors. Any other type writes an empty string.
     */
    @RequestMapping(value = {"appendOrChangeTaskInstanceByUserIds"})
    public void appendOrChangeTaskInstanceByUserIds(HttpServletRequest request, HttpServletResponse response) {
        String userIds = WfWebHelper.query("userIds");
        String aiid = WfWebHelper.query("aiid");
        String type = WfWebHelper.query("type");
        String jsonResult = "";
        if (type.equals("appendTask")) {
            String result = WorkflowAPI.getWorkTaskManager().appendTaskInstanceByUserIds(super.getCurrentWfUser().getTenantId(), aiid, userIds);
            // An empty string from the manager means success; any other text is the error,
            // appended to the failure message.
            boolean ok=result.equals("");
            if(ok){
                LogMonitorUtil.wirteMonitorLog(aiid, "任务加签", StringUtil.format("将任务加签：  userIds:{0};aiid:{1}", userIds, aiid));
            }
            jsonResult = JsonHelper.outResult(ok, ok ? "加签成功" : "加签失败" + result);
        } else if (type.equals("changeTask")) {
            List<IUser> listUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(userIds);
            String result = WorkflowAPI.getWorkTaskManager().changeActivityInstanceActor(aiid, listUser, super.getCurrentWfUser().getUserId(), super.getCurrentWfUser().getOrgId());
            boolean ok=result.equals("");
            if(ok){
                LogMonitorUtil.wirteMonitorLog(aiid, "任务改签", StringUtil.format("将任务改签：  userIds:{0};aiid:{1}", userIds, aiid));
            }
            jsonResult = JsonHelper.outResult(ok, ok ? "改签成功" : "改签失败" + result);
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Adds holders to an activity instance. Unlike the combined endpoint, it writes the monitor
     * log whether or not the append succeeded.
     */
    @RequestMapping(value = {"appendTaskInstanceByUserIds"})
    public void appendTaskInstanceByUserIds(HttpServletRequest request, HttpServletResponse response) {
        String userIds = WfWebHelper.query("userIds");
        String aiid = WfWebHelper.query("aiid");
        String result = WorkflowAPI.getWorkTaskManager().appendTaskInstanceByUserIds(super.getCurrentWfUser().getTenantId(), aiid, userIds);
        boolean ok=result.equals("");
        String jsonResult = JsonHelper.outResult(ok, ok ? "加签成功" : "加签失败" + result);
        LogMonitorUtil.wirteMonitorLog(aiid, "任务加签", StringUtil.format("将任务加签：  userIds:{0};aiid:{1}", userIds, aiid));
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Moves the task taskId directly to one activity, giving it to userIds with an opinion. It
     * logs the move after the call whatever the result.
     */
    @RequestMapping(value = {"sendTaskToActivity"})

    public void sendTaskToActivity(HttpServletRequest request, HttpServletResponse response) {

        String userIds = WfWebHelper.query("userIds");

        String activityCode = WfWebHelper.query("activityCode");

        String taskId = WfWebHelper.query("taskId");

        String opinion = WfWebHelper.query("opinion");

        Map<String, String> toActivityList = null;
        toActivityList = new HashMap<String, String>();

        // The manager takes a map from activity code to user ids; here it holds exactly one entry.
        toActivityList.put(activityCode, userIds);

        StringBuilder message = new StringBuilder();
        boolean result = WorkflowAPI.getWorkflowEnactmentManager().sendTaskToActivity(taskId, toActivityList, opinion, WfWebHelper.getCurrentUser().getUserId(), WfWebHelper.getCurrentUser().getOrgId(), "", "", null, message).getSuccess();

        String jsonResult = JsonHelper.outResult(result, result ? "提交成功" : "提交失败" + message);
        LogMonitorUtil.wirteMonitorLog(taskId, "任务调度到指定节点", StringUtil.format("将任务调度到：{0}；审批意见是：{1};userIds:{2};taskId:{3}", activityCode, opinion, userIds, taskId));
        JsonHelper.write(response, jsonResult);

    }

    /*
     * 取可以跳转的环节
     */
    @RequestMapping(value = {"getCanSendListActivity"})
    public void getCanSendListActivity(HttpServletRequest request, HttpServletResponse response) {
        // Lists activities the task could be sent to. Without taskId, the instance's end task
        // stands in, which lets a finished instance be reopened.
        String taskId = WebHelper.query("taskId");
        if (StringUtil.isEmpty(taskId)) {
            String wiid = WebHelper.query("wiid");
            TaskInstance taskInstance = WorkflowAPI.getWorkTaskManager().getEndTaskByWiid(wiid);
            // No end task means nothing to jump from, so an empty JSON array is returned.
            if (taskInstance == null) {
                String r = "[]";
                JsonHelper.write(response, r);
                return;
            }
            taskId = taskInstance.getTaskId();

        }
        TaskInstance taskInstance = WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(taskId);
        // Candidates are all activities of the task's workflow definition.
        List<ActivityInfo> listActivityInfo = WorkflowAPI.getProcessDefManager().getWorkflowInfoByWid(taskInstance.getWorkflowId()).getActivityList();

        List<Activity> listResult = new ArrayList<Activity>();
        for (Activity a : listActivityInfo) {
            if (a.getActivityId().equals(taskInstance.getActivityId())) {
                continue;
            }
            // Skips the task's own activity and any activity that GatewayUtil reports as in a
            // parallel relation with it. Only id, code and name are copied into the reply.
            if (GatewayUtil.isParallelInterval(taskInstance.getWorkflowId(), taskInstance.getAppId(), a.getActivityId(), taskInstance.getActivityId())) {
                continue;//两个不应该并行的节点
            }
            Activity activity = new Activity();
            activity.setActivityId(a.getActivityId());
            activity.setActivityCode(a.getActivityCode());
            activity.setActivityName(a.getActivityName());
            listResult.add(activity);
        }
        String jsonResult = JsonHelper.objectToJSON(listResult);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = {"bathSendTask"})
    public void bathSendTask(HttpServletRequest request, HttpServletResponse response) {
        String taskIds = WfWebHelper.query("taskIds");
        String opinion = WfWebHelper.query("opinion");
        String processVariablesJson = null;
        List<TaskInstanceInfo> listTaskInstances = WorkflowAPI.getWorkTaskManager().getTaskInfoListInTaskIds(taskIds);
        String loginUserId = WfWebHelper.getCurrentUser().getUserId();

        String msg = "";
        int n = 0;
        int succesN = 0;
        int faileN = 0;
        JSONArray array = new JSONArray();
        // A runtime exception on one task is caught and recorded as a failure, so the loop goes
        // on; n always equals succesN + faileN.
        for (TaskInstanceInfo task : listTaskInstances) {
            StringBuilder returnmsg = new StringBuilder();
            String title = task.getWorkflowTitle();
            String sheetId = task.getSheetId();
            String taskId = task.getTaskId();
            JSONObject j = new JSONObject();
            j.put("sheetId", sheetId);
            j.put("title", title);
            boolean result=false;
            n++;
            try {
                ActionResult r = WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowByTaskId
                        (taskId, loginUserId, super.getCurrentWfUser().getOrgId(), opinion, processVariablesJson, null, null, returnmsg);
                result = r.getSuccess();

                if (result) {
                    j.put("isSuccess", result);
                    j.put("msg",r.getMsg());
                    succesN++;
                } else {
                    j.put("isSuccess", result);
                    j.put("msg", r.getMsg());
                    faileN++;
                }

            } catch (RuntimeException ex) {
                j.put("isSuccess", false);
                j.put("msg",ex.getMessage());
                faileN++;
            }
            array.add(j);
        }
        // The summary is the reply message, and the reply reports success even when every task
        // failed; per-task outcomes are in the array.
        msg = StringUtil.format("共审批【{0}】条待办，成功【{1}】条,失败【{2}】条", n, succesN, faileN);
        LogMonitorUtil.wirteMonitorLog("批量审批待办任务", msg);
        String jsonResult = JsonHelper.outDataArrResult(true, msg.toString(), array);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Hands each listed task over to targetAccountUserId, recording the current user's real name
     * and the reason.
     */
    @RequestMapping(value = {"bathHandoverTask"})
    public void bathHandoverTask(HttpServletRequest request, HttpServletResponse response) {
        String taskIds = WfWebHelper.query("taskIds");
        List<TaskInstanceInfo> listTaskInstances = WorkflowAPI.getWorkTaskManager().getTaskInfoListInTaskIds(taskIds);
        String targetAccountUserId = WfWebHelper.query("targetAccountUserId");
        String reason = WfWebHelper.query("reason");
        StringBuilder msg = new StringBuilder();
        boolean result = false;
        int n = 0;
        int succesN = 0;
        int faileN = 0;
        for (TaskInstanceInfo task : listTaskInstances) {
            String taskId = task.getTaskId();
            String title = task.getWorkflowTitle();
            n++;
            StringBuilder message = new StringBuilder();
            try {
                // result is overwritten for each task and is not used after the loop; the counters
                // and msg carry the outcome.
                result = WorkflowAPI.getWorkflowEnactmentManager().taskHandover(taskId, targetAccountUserId, WfWebHelper.getCurrentUser().getRealName(), reason, message);

                if (result) {
                    // Lines use a 1-based sequence number and an HTML break, e.g. "2任务：Leave
                    // request 交接成功</br>".
                    msg.append(StringUtil.format("{0}任务：{1} 交接成功</br>", n, title));
                    succesN++;
                } else {
                    msg.append(StringUtil.format("{0}任务：{1} 交接失败，原因{2}</br>", n, title, message));
                    faileN++;
                }
            } catch (RuntimeException ex) {
                msg.append(StringUtil.format("{0}任务：{1} 交接失败，原因{2}</br>", n, title, ex.getMessage()));
                faileN++;
            }
        }

        // Placeholder {3} is the target user, put first in the sentence although it is the fourth
        // argument.
        msg.append(StringUtil.format("</br>成功交换给【{3}】,共交接【{0}】条待办，成功【{1}】条,失败【{2}】条", n, succesN, faileN, targetAccountUserId));
        LogMonitorUtil.wirteMonitorLog("批量交接任务", msg.toString());
        String jsonResult = JsonHelper.outResult(true, msg.toString());
        JsonHelper.write(response, jsonResult);
    }

    //显示评论列表
    @RequestMapping(value = {"loadProcessInstanceComment"})
    public void loadProcessInstanceComment(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String wiid = WebHelper.query("wiid");
        // Comments of one instance, with wiid escaped before use in the quoted literal.
        String whereStr = StringUtil.format("WorkflowInstanceId='{0}'", escapeSqlValue(wiid));

        List<ProcessInstComment> list = WorkflowAPI.getWorkflowEnactmentManager().getListCommentRecord(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);

        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    //添加或修改评论
    @RequestMapping(value = {"saveComment"})
    public void saveComment(HttpServletRequest request, HttpServletResponse response) {
        ProcessInstComment comment = new ProcessInstComment();
        String id = WfWebHelper.getKeyId();
        // On Add, a fresh comment is bound from the form and given a new id, creator, time and
        // tenant. Otherwise the stored comment is loaded, overlaid with form fields, and its id
        // reset to the key.
        if (WfWebHelper.getFormAction().equals(FormAction.Add)) {
            comment = (ProcessInstComment) WfWebHelper.queryEntity(comment);
            comment.setId(Guid.getNewGuid());
            comment.setCreatorId(WebHelper.getCurrentUser().getUserId());
            comment.setCreatedTime(DateUtil.getCurrentDate());
            comment.setCreator(WfWebHelper.getCurrentUser().getRealName());
            comment.setTenantId(WebHelper.getCurrentUser().getTenantId());
        } else {
            comment = WorkflowAPI.getWorkflowEnactmentManager().getModelComment(id);
            WfWebHelper.queryEntity(comment);
            comment.setId(id);
        }
        boolean result = WorkflowAPI.getWorkflowEnactmentManager().commentSave(comment, WfWebHelper.getFormAction());
        String jsonResult = JsonHelper.outResult(result, result ? "保存成功" : "保存失败");
        JsonHelper.write(response, jsonResult);
    }

    //获取评论记录
    @RequestMapping(value = {"getModelComment"})
    public void getModelComment(HttpServletRequest request, HttpServletResponse response) {
        String id = WfWebHelper.getKeyId();
        ProcessInstComment comment = WorkflowAPI.getWorkflowEnactmentManager().getModelComment(id);
        String jsonResult = JsonHelper.objectToJSON(comment);
        JsonHelper.write(response, jsonResult);
    }

    //删除评论
    @RequestMapping(value = {"commentDelete"})
    public void commentDelete(HttpServletRequest request, HttpServletResponse response) {
        String id = WfWebHelper.getKeyId();
        boolean result = WorkflowAPI.getWorkflowEnactmentManager().commentDelete(id);
        String jsonResult = JsonHelper.outResult(result, result ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }

    //显示业务流程上传的文件信息
    @RequestMapping(value = {"loadProcessInstFiles"})
    public void loadProcessInstFiles(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String wiid = WebHelper.query("wiid");

        StringBuilder whereStr = new StringBuilder();
        // Attachments are linked to an instance through Businesskey, compared here with the
        // escaped wiid.
        whereStr.append(StringUtil.format(" Businesskey = '{0}'", escapeSqlValue(wiid)));
        List<ProcessInstFile> list = WorkflowAPI.getWorkflowEnactmentManager().getListProcessInstFile(orderBy, whereStr.toString(), pageIndex, pageSize, recordCount, pageCount, true);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 上传文件
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = {"uploadAttachment"})
    public void uploadAttachment(HttpServletRequest request, HttpServletResponse response) {
        // Receives the multipart field fileUpload for instance bk. It stores the file on a remote
        // file server or under a local root, then inserts a ProcessInstFile record. The record's
        // FilePath excludes the attachmentType folder, which downloadProcessInstFile adds back.
        String bk = WfWebHelper.query("bk");//实例id
        String remark = request.getParameter("remark");//附件备注

        String attachmentType = WfWebHelper.query("attachmentType", "");//附件类型
        String activityName = request.getParameter("activityName");
        String activityId = request.getParameter("activityId");
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String jsonResult = "";
        // A missing or zero-length file is refused before any path is built.
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传文件");
            JsonHelper.write(response, jsonResult);
            return;
        }
        try {
            String rootPath = AttachmentUtil.getFileRootPath(FilePathType.workflow.toString());
            String path = rootPath;
            String uploadFileName = fileUpload.getOriginalFilename();
            // Extension includes the dot, e.g. ".pdf" from "a.b.pdf". A name with no dot makes
            // substring(-1) throw, which the catch below reports as an upload failure.
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));//获取文件扩展名
            // Stored names get a millisecond timestamp prefix, e.g. 20240101093015123_a.pdf, so
            // repeated uploads of one name get different files.
            String pathName = DateUtil.getCurrentDateTime("yyyyMMddHHmmssSSS") + "_" + uploadFileName;//文件上传后的名称
            // Extensions outside the mibenex.fileExtension setting are refused, and the reply
            // lists the allowed types.
            if (!ExtensionValidate.validateExtension(fileExtension, ExtensionValidateType.FileExtension)) {
                jsonResult = JsonHelper.outResult(false, fileExtension + "，此文件类型不允许上传！允许上传的类型有：" + AppConfig.getApp("mibenex.fileExtension"));
                JsonHelper.write(response, jsonResult);
                return;
            }
            //判断是web还是local
            if (rootPath.startsWith("http://")) {//封装的web
                String webUrl = rootPath;
                jsonResult = WebHelper.uploadToHttpFileServer(webUrl, FilePathType.workflow.toString(), attachmentType, request, response);
                JSONObject jObject = JSONObject.parseObject(jsonResult);
                // A reply that is unparsable or lacks success=true is reported as failure with the
                // server's msg.
                if (jObject == null || !Boolean.TRUE.equals(jObject.getBoolean("success"))) {
                    String msg = jObject == null ? "" : jObject.getString("msg");
                    jsonResult = JsonHelper.outResult(false, "上传失败" + msg);
                    LogUtil.writeLog(msg, this.getClass());
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                //获取上传文件路径名称
                JSONObject msgObj = JSONObject.parseObject(jObject.getString("msg"));
                // msg is itself JSON. Its filePathName has the "attachmentType/" prefix removed,
                // so the saved path matches the local case.
                pathName = msgObj.getString("filePathName").replace(attachmentType + "/", "");

            } else {
                // A non-empty attachmentType becomes a subfolder of the root.
                if (StringUtil.isNotEmpty(attachmentType)) {
                    path += attachmentType + "/";
                }
                String filePathName = path + pathName;
                // Resolves both paths canonically and refuses any target not inside the root, e.g.
                // a file name containing ../ segments that lead out of it.
                if (!new File(filePathName).getCanonicalPath().startsWith(new File(rootPath).getCanonicalPath() + File.separator)) {
                    jsonResult = JsonHelper.outResult(false, "上传失败");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // An existing file at the same path is deleted first, then missing parent folders
                // are created before writing.
                if (FileUtil.isExistFile(filePathName)) {//文件存在
                    FileUtil.deleteFile(filePathName);
                }
                File mir = new File(filePathName).getParentFile();
                if (mir != null && !mir.exists()) {
                    mir.mkdirs();
                }
                File filePath = new File(filePathName);
                fileUpload.transferTo(filePath);
            }


            // The database record is written only after the file has been stored, both remotely
            // and locally.
            ProcessInstFile fileMode = new ProcessInstFile();
            fileMode.setFileId(Guid.getNewGuid());
            fileMode.setBusinesskey(bk);
            fileMode.setTenantId(super.getCurrentWfUser().getTenantId());
            fileMode.setActivityId(activityId);
            fileMode.setActivityName(activityName);
            fileMode.setAttachmentType(attachmentType);
            fileMode.setFileName(uploadFileName);
            fileMode.setFilePath(pathName);
            fileMode.setFileSize(fileUpload.getSize());
            fileMode.setMimeType(fileExtension);
            fileMode.setRemark(remark);
            fileMode.setCreatorId(WfWebHelper.getCurrentUser().getUserId());
            fileMode.setCreator(WfWebHelper.getCurrentUser().getRealName());
            fileMode.setCreatedTime(DateUtil.getCurrentDate());
            //保存附件记录
            WorkflowAPI.getWorkflowEnactmentManager().ProcessInstFileInsert(fileMode);
            jsonResult = JsonHelper.outResult(true, "上传成功");

        } catch (Exception ex) {
            // Any exception, including the extension one above, gives a generic failure and writes
            // the exception text to the log.
            jsonResult = JsonHelper.outResult(false, "上传失败");
            LogUtil.writeLog(ex.toString(), this.getClass());


        }
        JsonHelper.write(response, jsonResult);
    }

    //删除文件
    @RequestMapping(value = {"attachmentDelete"})
    public void attachmentDelete(HttpServletRequest request, HttpServletResponse response) {
        String fileId = WfWebHelper.getKeyId();
        // Deletes the attachment record by key; this endpoint touches no stored file.
        boolean result = WorkflowAPI.getWorkflowEnactmentManager().ProcessInstFileDelete(fileId);
        String jsonResult = JsonHelper.outResult(result, result ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }

    //下载文件
    @RequestMapping(value = {"downloadProcessInstFile"})
    public void downloadProcessInstFile(HttpServletRequest request, HttpServletResponse response) {
        // Streams an attachment by record id. The attachmentType folder is added back to the
        // stored path before the file is read locally or requested from the file server.
        try {
            String fileId = WfWebHelper.getKeyId();
            ProcessInstFile file = WorkflowAPI.getWorkflowEnactmentManager().getModelProcessInstFile(fileId);
            String attachmentType = file.getAttachmentType();
            String rootPath = AttachmentUtil.getFileRootPath(FilePathType.workflow.toString());
            String filePath = file.getFilePath();
            if (StringUtil.isNotEmpty(attachmentType)) {
                filePath = attachmentType + "/" + filePath;
            }
            if (rootPath.startsWith("http://")) {//封装的web
                String authorJson = "";
                // Builds the server request with the workflow path type, the file name with spaces
                // removed, and the relative path.
                String parmJson = StringUtil.format("{pathType:'{0}',fielName:\"{1}\",filePath:\"{2}\"}", FilePathType.workflow.toString(), file.getFileName().replace(" ", ""), filePath);
                F2FileServerUtil.downloadRemoteFile(authorJson, parmJson, rootPath + WebHelper.downloadUrl, response);
            } else {
                String filePathName = rootPath + filePath;
                FileDownUtil.downloadFile(response, filePathName);
            }
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            // A JSON error is written only if nothing has been sent yet; once file bytes are
            // committed, the response cannot take another body.
            if (!response.isCommitted()) {
                JsonHelper.write(response, JsonHelper.outResult(false, "下载失败"));
            }
        }
    }

    //归档流程
    @RequestMapping(value = {"divertProcessInstanceToHistoryTable"})
    public void divertProcessInstanceToHistoryTable(HttpServletRequest request, HttpServletResponse response) {
        String wiid = WfWebHelper.query("wiid");
        // The manager returns a count, and any value above zero counts as archived.
        boolean result = WorkflowAPI.getWorkflowEnactmentManager().divertProcessInstanceToHistoryTable(wiid) > 0;
        String jsonResult = JsonHelper.outResult(result, result ? "流程实例归档成功" : "流程实例归档失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取加签或会签下来的子任务实例，json树展示
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = {"getTaskdisterJson"})
    public void getTaskdisterJson(HttpServletRequest request, HttpServletResponse response) {
        // Builds a JSON tree of child tasks created by delegation (Taskdister) or co-signing
        // (TaskCommunication), either under a task or under an activity instance.
        String taskId = WfWebHelper.query("taskId");
        String aiid = WfWebHelper.query("aiid");
        String wiid = WfWebHelper.query("wiid");
        List<TaskInstance> listTaskInstance = new ArrayList<TaskInstance>();
        if (StringUtil.isNotEmpty(taskId)) {
            // When wiid is absent it is taken from the task, looked up first among running tasks
            // and then in history.
            if (StringUtil.isEmpty(wiid)) {//如果传入了实例id，那就不用再查询任务
                TaskInstance taskInstance = WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(taskId);
                if (taskInstance == null) {
                    taskInstance = WorkflowAPI.getWorkTaskManager().getHiTaskInstanceByTaskId(taskId);
                }
                wiid = taskInstance.getWorkflowInstanceId();
            }
            listTaskInstance = HistoryHelper.getChildsTaskInstance(taskId, wiid, false);

        }
        // Used only when no taskId is given: the children of the activity instance aiid.
        if (StringUtil.isEmpty(taskId) && StringUtil.isNotEmpty(aiid)) {
            listTaskInstance = TaskDistributionRule.getChildsTaskInstanceByAiid(aiid);
        }
        List<TreeNode> list = new ArrayList<TreeNode>();
        // With a task id, a synthetic root node whose id is that task and whose parent is "Root"
        // heads the tree, and its detail fields are left empty.
        if (!StringUtil.isNullOrWhiteSpace(taskId)) {
            listTaskInstance = HistoryHelper.getChildsTaskInstance(taskId, wiid, false);
            TreeNode node = new TreeNode();
            node.setId(taskId);
            node.setPid("Root");
            node.setText("我是根任务");
            node.setExtend1("");
            node.setExtend2("");
            node.setExtend3("");
            node.setExtend4("");
            node.setExtend5("");
            node.setExtend6("");
            list.add(node);
        }

        for (TaskInstance ts : listTaskInstance) {
            String tid = ts.getTaskId();
            String pidStr = "";
            // Delegated and co-signed tasks hang under the task they came from; any other task is
            // placed with parent "Root".
            if (ts.getTaskCreateType().equals(Command.Taskdister.toString()) || ts.getTaskCreateType().equals(Command.TaskCommunication.toString())) {
                //如果是加签或会签，则设置pid为fromTaskId
                pidStr = ts.getFromTaskId();
            } else {
                pidStr = "Root";
            }
            TreeNode node = new TreeNode();
            node.setId(tid);
            node.setPid(pidStr);
            node.setText(ts.getRealName());
            node.setState("open");
            node.setExtend1(ts.getUserName());
            node.setExtend2(ts.getUserDpName());
            // Detail columns: account, department, state description, created time, completion
            // time ("" if unfinished) and opinion.
            node.setExtend3(TaskState.forValue(ts.getTaskState()).getDesc());
            node.setExtend4(DateUtil.formatDate(ts.getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
            node.setExtend5(ts.getCompletedTime() != null ? DateUtil.formatDate(ts.getCompletedTime(), "yyyy-MM-dd HH:mm:ss") : "");
            node.setExtend6(ts.getOpinion());
            list.add(node);
        }
        // TreeNodeHelper links the flat nodes through their id and pid values to produce the
        // nested JSON.
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonResult = treeNodeHelper.generateTreeRoot(list).toJsonTreeString();
        JsonHelper.write(response, jsonResult);
    }

    //字表数据
    @RequestMapping(value = {"getListFreeflowactivityJson"})
    public void getListFreeflowactivityJson(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);

        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String wiid = WebHelper.query("wiid");

        StringBuilder whereStr = new StringBuilder();
        // Free-flow activity rows of one instance, returned in LayUI grid format.
        whereStr.append(StringUtil.format(" WorkflowInstanceId = '{0}'", escapeSqlValue(wiid)));

        List<FreeflowActivity> list = freeflowActivityService.getListByPage(whereStr.toString(), orderBy, pageIndex, pageSize, recordCount, pageCount, 1);

        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToLayUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = {"deleteFreeflowactivityById"})
    public void deleteFreeflowactivityById(HttpServletRequest request, HttpServletResponse response) {
        String freeflowActId = WebHelper.query("freeflowActId");
        // Deletes one free-flow activity by the freeflowActId query parameter.
        boolean result = freeflowActivityService.delete(freeflowActId);

        String jsonResult = JsonHelper.outResult(result, result ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }

    //获取实体数据
    @RequestMapping(value = {"getModelFreeflowActivity"})
    public void getModelFreeflowActivity(HttpServletRequest request, HttpServletResponse response) {
        String freeflowActId = WebHelper.getKeyId();
        // The entity is serialised first, then placed into the data field of the result wrapper.
        FreeflowActivity freeflowActivity = freeflowActivityService.getModel(freeflowActId);
        String dataString = JsonHelper.objectToJSON(freeflowActivity);

        String jsonResult = JsonHelper.outDataObjResult(true, "", dataString);
        JsonHelper.write(response, jsonResult);
    }

    //保存数据
    @RequestMapping(value = {"savefreeflowActivity"})
    public void savefreeflowActivity(HttpServletRequest request, HttpServletResponse response) {
        // Saves a free-flow activity bound from the form, creating it on Add and updating it
        // otherwise.
        FreeflowActivity modelActivity = new FreeflowActivity();
        WebHelper.queryEntity(modelActivity);
        boolean result = false;
        if (WebHelper.getFormAction().equals(FormAction.Add)) {

            // Add needs at least one existing free-flow activity for the instance, because its
            // AppId and ActivityId are copied from the first row. An empty list makes get(0)
            // throw.
            FreeflowActivity temp = freeflowActivityService.getListByWiid(modelActivity.getWorkflowInstanceId()).get(0);
            modelActivity.setFreeflowActId(Guid.getGuid());
            modelActivity.setCreatorId(super.getCurrentWfUser().getUserId());
            modelActivity.setCreateRealName(super.getCurrentWfUser().getRealName());
            modelActivity.setTenantId(super.getCurrentWfUser().getTenantId());
            modelActivity.setCreatedTime(DateUtil.getCurrentDate());
            //保存当前流程appid，节点id
            modelActivity.setAppId(temp.getAppId());
            modelActivity.setActivityId(temp.getActivityId());
            result = freeflowActivityService.create(modelActivity);
        } else {
            result = freeflowActivityService.update(modelActivity);
        }
        String jsonResult = JsonHelper.outResult(result, result ? "保存成功" : "保存失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Finds an instance by sheet number within the current tenant and returns "{}" if none
     * matches.
     */
    @RequestMapping(value = {"getProcessInstanceJson"})
    public void getProcessInstanceJson(HttpServletRequest request, HttpServletResponse response) {
        String sheetId = WebHelper.query("sheetId");
        String tenantId = super.getCurrentWfUser().getTenantId();
        ProcessInstance instance = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceBySheetId(tenantId, sheetId);
        String jsonResult = (instance == null) ? "{}" : JsonHelper.objectToJSON(instance);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据流程实例id，获取实体对象
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = {"getProcessInstanceJsonByWiid"})
    public void getProcessInstanceJsonByWiid(HttpServletRequest request, HttpServletResponse response) {
        String wiid = WebHelper.query("wiid");
        // Looks up the instance by wiid alone; the tenant id is read but not used in the lookup.
        super.getCurrentWfUser().getTenantId();
        ProcessInstance instance = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);
        String jsonResult = (instance == null) ? "{}" : JsonHelper.objectToJSON(instance);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 更改流程实例发起人
     *
     * @param request
     * @param response
     */
    @Transactional //一致性事务
    @RequestMapping(value = "saveChangeProcessInstanceStator")
    public void saveChangeProcessInstanceStator(HttpServletRequest request, HttpServletResponse response) {
        // Validates the new starter user, the instance and its start task, in that order, and
        // replies at the first one missing. It then changes the starter inside the method's
        // transaction.
        String wiid = WebHelper.query("wiid");
        String userId = WebHelper.query("userId");
        String type = WebHelper.query("type", "");
        String remarks = WebHelper.query("remarks", "");
        IUser user = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(userId);

        if (user == null) {
            String jsonResult = JsonHelper.outResult(false, "传入的用户有误，变更失败。");
            JsonHelper.write(response, jsonResult);
            return;
        }
        ProcessInstance instance = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);
        if (instance == null) {
            String jsonResult = JsonHelper.outResult(false, "变更失败，流程实例不存");
            JsonHelper.write(response, jsonResult);
            return;
        }
        TaskInstance taskInstance = WorkflowAPI.getWorkTaskManager().getStartTaskByWiid(wiid);
        if (taskInstance == null) {
            String jsonResult = JsonHelper.outResult(false, "变更失败，提单任务不存");
            JsonHelper.write(response, jsonResult);
            return;
        }
        String taskId = taskInstance.getTaskId();
        // The instance's current creator real name is passed as the "before" value for the change
        // log.
        boolean success = udateStartUser(wiid, instance.getSheetId(), taskId, instance.getCreatorRealName(), user, remarks, type);
        String jsonResult = JsonHelper.outResult(success, success ? "变更发起人成功" : "变更失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Changes the instance starter and the start task's user in the running or archive tables,
     * appends a task log line, and writes a change log. On any failure it marks the surrounding
     * transaction rollback-only, so it must run inside an active transaction such as the one
     * opened by saveChangeProcessInstanceStator.
     */
    private boolean udateStartUser(String wiid, String sheetId, String taskId, String beforeRealName, IUser user, String remarks, String type) {
        boolean success = false;

        try {
            // The archive flag decides which tables each of the following updates and log appends
            // touch.
            boolean isHistory = WorkflowAPI.getWorkflowEnactmentManager().isHistoryProcessinstance(wiid);
            //变更流程发起人
            success = WorkflowAPI.getWorkflowEnactmentManager().updateStartUser(wiid, user, isHistory);

            //变更任务实例
            success = WorkflowAPI.getWorkTaskManager().updateTaskUserByTaskId(taskId, user, isHistory) && success;
            // success is combined with && so a failed instance update is not hidden by a
            // successful task update.
            if (isHistory) {
                WorkflowAPI.getWorkTaskManager().updateAppendHiTaskLogs(taskId, "变更发起人为" + user.getRealName());
            } else {
                WorkflowAPI.getWorkTaskManager().updateAppendTaskLogs(taskId, "变更发起人为" + user.getRealName());
            }
            //记录日志
            String afterContent = user.getRealName();

            String typeString = "变更流程发起人";
            // Draft transfers are marked in the log by prefixing "转让草稿|" to the remarks.
            if (type.equals("transferDeraft")) {
                remarks = "转让草稿|" + remarks;
            }
            LogChangeUtil.wirteChangeLog("变更流程发起人", beforeRealName, afterContent, wiid, sheetId, remarks);

        } catch (Exception e) {
            LogUtil.writeLog(e.toString(), this.getClass());
            success = false;
        }
        // Setting rollback-only undoes partial updates, for example when the instance update
        // succeeded but the task update failed.
        if (!success) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }
        return success;
    }

    /**
     * Circulates each comma-separated instance to toUserIds with an opinion on behalf of the
     * current user. Each instance is attempted, and success is true only when all of them succeed.
     */
    @Transactional //一致性事务

    @RequestMapping(value = {"saveBathCirculationDialog"})
    public void saveBathCirculationDialog(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            String wiids = WebHelper.query("wiids");
            String toUserIds = WebHelper.query("toUserIds");
            String opinion = WebHelper.query("opinion");
            String loginUserId = WebHelper.getCurrentUser().getUserId();
            String[] arrList = wiids.split(",");
            boolean success = true;
            for (String wiid : arrList) {
                // message is shared across all calls, so failure text from several instances
                // builds up in one reply.
                success = WorkflowAPI.getWorkflowEnactmentManager().sendCirculatedWorkflowByWiid(wiid, loginUserId, "", opinion, toUserIds, message) && success;
            }
            jsonResult = JsonHelper.outResult(success, success ? "批量传阅成功" : "批量传阅失败" + message.toString());
        } catch (Exception e) {
            jsonResult = JsonHelper.outResult(false, "批量传阅失败" + message.toString());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Appends an opinion to an existing task's approval record; an exception gives a failure
     * reply.
     */
    @RequestMapping(value = {"saveAppendOpinion"})
    public void saveAppendOpinion(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        StringBuilder message = new StringBuilder();
        try {
            String taskId = WebHelper.query("taskId");
            String opinion = WebHelper.query("opinion");
            boolean success = false;
            success = WorkflowAPI.getWorkflowEnactmentManager().saveAppendOpinion(taskId, opinion);
            jsonResult = JsonHelper.outResult(success, success ? "补充审批意见成功" : "补充审批意见失败" + message.toString());
        } catch (Exception e) {
            jsonResult = JsonHelper.outResult(false, "补充审批意见失败" + message.toString());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Lists the process apps the current user may start, optionally filtered by category, app id,
     * app name, mobile availability and the online-form instance type.
     */
    @RequestMapping(value = {"getStartWorkflowListJson"})
    public void getStartWorkflowListJson(HttpServletRequest request, HttpServletResponse response) {
        String categoryId = WebHelper.query("categoryCode", "").trim();
        // When instanceType is OnlineForm, apps whose form key is "NoneForm" are left out below.
        boolean isOnlyOnlineForm = AppConfig.getApp("instanceType").equalsIgnoreCase(InstanceTypeEnum.OnlineForm.toString());

        boolean isMobile = WebHelper.queryBoolean("isMobile", false);
        // The name filter is URL-decoded, lower-cased and trimmed, and is matched as a
        // case-insensitive substring of the app name; appId is matched the same way.
        String appName = URLDecoder.decode(WebHelper.query("appName", "")).toLowerCase().trim();

        String appId = WebHelper.query("appId", "").toLowerCase();

        List<ProcessAppWorkflowDefInfo> listApp = WorkflowAPI.getProcessDefManager().getProcessAppProcessDefList(super.getCurrentWfUser().getTenantId(), true, true, " Order by showOrder asc,AppId asc",categoryId);

        JSONArray dataArray = new JSONArray();
        JSONObject item = null;
        // Admins see every app, so the list of authorized start sources is only fetched for other
        // users.
        boolean isAdmin = AppConfig.getIsAdmin(super.getCurrentWfUser().getAccount());
        List<String> listSource = new ArrayList<String>();
        if (!isAdmin) {
            listSource = AuthorizeUtil.getListAuthorizeSourceEntityKey(WfWebHelper.getCurrentUser().getTenantId(), AuthorizeType.StartWorkflow, super.getCurrentWfUser().getAccount());
        }
        if (listApp != null && listApp.size() > 0) {
            String title = "";
            for (ProcessAppWorkflowDefInfo app : listApp) {
                if (isMobile && !app.getIsMobileStart()) {
                    continue;
                }
                if (StringUtil.isNotEmpty(appId) && app.getAppId().toLowerCase().indexOf(appId) == -1) {
                    continue;
                }
                title = app.getAppName();
                if (StringUtil.isNotEmpty(appName) && app.getAppName().toLowerCase().indexOf(appName) == -1) {
                    continue;
                }
                if (isOnlyOnlineForm == true) {
                    if (app.getFormKey().equalsIgnoreCase("NoneForm")) {
                        continue;
                    }
                }

                // An app is shown if start permission lists it, the user is an admin, or the app's
                // creator equals the user's real name or user id.
                if (listSource.contains(app.getAppId()) || isAdmin || app.getCreator().equals(super.getCurrentWfUser().getRealName()) || app.getCreator().equals(super.getCurrentWfUser().getUserId())) {
                    item = new JSONObject();
                    if (isMobile) {
                        String categoryTitle = "";
                        // Mobile items also get a category code and name; an app with no category
                        // gets "none" and an empty title.
                        String appCategoryID = "none";
                        if (StringUtil.isNotEmpty(app.getAppCategoryID())) {
                            Category category = categoryssService.getModelByCode(app.getAppCategoryID(), "WorkflowGroup", app.getTenantId());
                            categoryTitle = (category != null) ? category.getCategoryName() : "";
                            appCategoryID = app.getAppCategoryID();
                        }
                        item.put("appCategoryID", appCategoryID);
                        item.put("categoryTitle", categoryTitle);
                    }

                    // Each item carries appId, title (the app name), description ("" when null)
                    // and workflowId.
                    item.put("appId", app.getAppId());
                    item.put("title", title);
                    item.put("description", (app.getDescription() == null) ? "" : app.getDescription());
                    item.put("workflowId", app.getWorkflowId());
                    item.put("appId", app.getAppId());
                    dataArray.add(item);
                }
            }

        }

        String jsonResult = JsonHelper.outResult(true, "", dataArray, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }
}
