/*
 * Builds the workflow monitoring reports. Each report method fills a parameter map with the
 * business-date range, the select and group-by column lists, an AutoGroup granularity and any
 * filters that were supplied. It then runs a named mapped query through MapperDbHelper.getList and
 * copies every row into a new map with lowercased keys, so callers can read columns by fixed
 * lowercase names. The per-user counters delegate to WorkflowCountHelper.
 * taskStateGroupByTaskState also folds the task-state totals into a three-entry JSON string. The
 * dbType field picks the database-specific query for the two activity-time reports.
 */
package com.mibenex.process.engine.impl.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.iservices.IWorkflowMonitorService;
import com.mibenex.process.engine.helper.WorkflowCountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 工作流程监控器服务
 */
@Service("workflowMonitorService")
public class WorkflowMonitorService implements IWorkflowMonitorService {

    /**
     * Read once when the service instance is created. It is prepended, joined by an underscore, to
     * the activity wait-time and cost-time query names, so each database type resolves to its own
     * mapped statement.
     */
    String dbType = AppConfig.getDbType();

    /**
     * 根据创建日期查询对应状态的流程数量
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    @SuppressWarnings("rawtypes")
	public List<Map<String, Object>> workflowInstanceStateChartReport(String startOpenBizDate, String endOpenBizDate, String appId) {
        // The map keys are the parameter names the mapped query reads, so they must match its
        // spelling exactly. SelectGroupColumn and GroupColumn hold raw column text that the query
        // uses for its select list and grouping.
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        // AutoGroup "All" combined with the single WorkflowInstanceState grouping asks for one row
        // per instance state across the whole date range.
        ht.put("AutoGroup", "All");//YYYYMMDD 标题统计 年统计 年月统计
        ht.put("SelectGroupColumn", "WorkflowInstanceState");
        ht.put("GroupColumn", "WorkflowInstanceState");
        // A null or whitespace-only appId leaves the AppId key out entirely, so the query receives
        // no app filter value rather than an empty one.
        if (!StringUtil.isNullOrWhiteSpace(appId)) {
            ht.put("AppId", appId);
        }
        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ProcessInstanceChartReport", ht);
        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        // Rows come back as raw maps, which is why a raw Iterator is used. The case of the column
        // names depends on the database driver, so every key is rewritten in lowercase, for
        // example "WorkflowInstanceState" becomes "workflowinstancestate". If two keys differ only
        // in case, the one iterated last overwrites the other in newMap.
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);

                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;
    }
    /**
     * 根据创建月份查询对应状态的流程数量构造
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> workflowInstanceStateYearMonthChartReport(String startOpenBizDate, String endOpenBizDate, String appId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        ht.put("AutoGroup", "YYYYMM");//YYYYMMDD 标题统计 年统计 年月统计
        // The select list takes the left 7 characters of OpenBizDate and aliases them back to
        // OpenBizDate. For a yyyy-MM-dd text value that leaves the yyyy-MM part, so the rows come
        // out per state per month.
        ht.put("SelectGroupColumn", "WorkflowInstanceState," + SqlUtil.getSubLeftSqlExpress("OpenBizDate", 7) + " OpenBizDate");
        // The group-by text repeats the same substring expression without the alias, so it groups
        // by exactly what is selected.
        ht.put("GroupColumn", "WorkflowInstanceState," + SqlUtil.getSubLeftSqlExpress("OpenBizDate", 7));
        if (!StringUtil.isNullOrWhiteSpace(appId)) {
            ht.put("AppId", appId);
        }

        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ProcessInstanceChartReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);
                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;
    }

    /**
     * 根据创建日期查询各流程的流程数量
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    @SuppressWarnings("rawtypes")
	public List<Map<String, Object>> workflowInstanceAppIDChartReport(String startOpenBizDate, String endOpenBizDate, String appId, String appCategoryID) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);


        // The rows are grouped by AppId only, giving one instance count per app over the date
        // range.
        ht.put("SelectGroupColumn", "AppId");
        ht.put("GroupColumn", "AppId");
        ht.put("AutoGroup", "All");
        if (!StringUtil.isNullOrWhiteSpace(appId)) {
            ht.put("AppId", appId);
        }
        // The category filter is independent of the app filter. When both are blank, the query
        // runs over all apps.
        if (!StringUtil.isNullOrWhiteSpace(appCategoryID)) {
            ht.put("AppCategoryID", appCategoryID);
        }

        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ProcessInstanceChartReport", ht);
        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);

                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;
    }


    /**
     * 根据创建月份查询各流程的流程数量
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> workflowInstanceAppIdYearMonthChartReport(String startOpenBizDate, String endOpenBizDate, String appId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        // This is the same monthly substring as the state report, paired with AppId, so each row
        // is one app in one month.
        ht.put("SelectGroupColumn", "AppId," + SqlUtil.getSubLeftSqlExpress("OpenBizDate", 7) + "  OpenBizDate");
        ht.put("GroupColumn", "AppId," + SqlUtil.getSubLeftSqlExpress("OpenBizDate", 7));
        ht.put("AutoGroup", "YYYYMM");

        if (!StringUtil.isNullOrWhiteSpace(appId)) {
            ht.put("AppId", appId);
        }

        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ProcessInstanceChartReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);
                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;
    }

    /**
     * 根据创建日期YYYYMMDD统计
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> workflowInstanceAppIdYearMonthDayChartReport(String startOpenBizDate, String endOpenBizDate, String appId) {

        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        // Here the grouping uses the full OpenBizDate value rather than a substring, so rows are
        // per app per distinct date value. AutoGroup is still passed as "YYYYMM".
        ht.put("SelectGroupColumn", "AppId, OpenBizDate");
        ht.put("GroupColumn", "AppId, OpenBizDate");
        ht.put("AutoGroup", "YYYYMM");//YYYYMMDD 标题统计 年统计 年月统计

        if (!StringUtil.isNullOrWhiteSpace(appId)) {
            ht.put("AppId", appId);
        }

        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ProcessInstanceChartReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);

                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;
    }

    /**
     * 根据appCategoryID统计分类下面的流程数量
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    public List<Map<String, Object>> reportAppIDByCategory(String startOpenBizDate, String endOpenBizDate, String appCategoryID) {
        // An empty appId is dropped by the blank check in workflowInstanceAppIDChartReport, so
        // only the category filter reaches the query.
        return workflowInstanceAppIDChartReport(startOpenBizDate, endOpenBizDate, "", appCategoryID);
    }

    /**
     * 根据appCategoryID统计分类下面流程实例的状态
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> workflowInstanceStateChartByAppCategoryIDReport(String startOpenBizDate, String endOpenBizDate, String appCategoryID) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        ht.put("SelectGroupColumn", "WorkflowInstanceState");
        ht.put("GroupColumn", "WorkflowInstanceState");
        ht.put("AutoGroup", "All");

        // Only the category filter is offered here. Without one, the state counts cover every app.
        if (!StringUtil.isNullOrWhiteSpace(appCategoryID)) {
            ht.put("AppCategoryID", appCategoryID);
        }

        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ProcessInstanceChartReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);
                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;
    }

    /**
     * 根据CreatorId统计流程实例状态
     *
     * @param startOpenBizDate
     * @param endOpenBizDate   @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> stateReportByCreatorId(String startOpenBizDate, String endOpenBizDate, String creatorId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        // The creator filter is optional. Without it, the grouping by CreatorId still yields
        // separate rows for each creator.
        if(!StringUtil.isNullOrWhiteSpace(creatorId)) {
            ht.put("CreatorId", creatorId);
        }
        ht.put("SelectGroupColumn", "CreatorId,WorkflowInstanceState");
        ht.put("GroupColumn", "CreatorId,WorkflowInstanceState");
        ht.put("AutoGroup", "YYYYMM");
        // The same parameter map is sent to the current-instance query and to the wf_hi_ query.
        // The two result lists are appended one after the other, not summed, so one creator and
        // state pair can appear once from each query.
        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ProcessInstanceChartReport", ht);
        List<Map<String, Object>> dt_hi = MapperDbHelper.getList("wf_hi_ProcessInstanceChartReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);
                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }

        for (Map map : dt_hi) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);
                if(!newMap.containsKey(key)) {
                    newMap.put(key.toString().toLowerCase(), value);
                }
            }
            list.add(newMap);
        }
        return list;
    }

    /**
     * Passes userId and instanceType straight to WorkflowCountHelper and returns its rows
     * unchanged, without key lowercasing.
     */
    public List<Map<String, Object>> totalReportByUserId(String userId, String instanceType)
    {
        return WorkflowCountHelper.totalReportByUserId(userId,instanceType);
    }

    /**
     * "获取当前用户的待办超期统计"
     *
     * @return 待办超期统计
     */
    @Override
    public Map<String, Object> taskExpireTimeReport(String userId,String instanceType) {
        // A LinkedHashMap keeps the three counts in insertion order: will-time-out, will-time-out
        // within 7 days, then total timed out. A serializer walking the map emits them in that
        // same order.
        Map<String, Object> ht = new LinkedHashMap<String, Object>();
        // Each count is a separate WorkflowCountHelper call with the same userId and instanceType.
        ht.put("WillbeTimeOutCount", WorkflowCountHelper.getTodoWillTimeOutCount(userId,instanceType));
        ht.put("WeekWillbeTimeOutCount", WorkflowCountHelper.getTodoWillTimeOutOf7DayCount(userId,instanceType));
        ht.put("TimeOutTotalCount", WorkflowCountHelper.getTodoTimeOutTatalCount(userId,instanceType));
        return ht;
    }

    /**
     * "获取整个系统的超期数据"
     *
     * @return 待办超期统计
     */
    public Map<String, Object> taskExpireTimeReportAllUser(String instanceType) {
        // Passes the literal userId "all" through taskExpireTimeReport to the same three
        // WorkflowCountHelper counters.
        return this.taskExpireTimeReport("all",instanceType);
    }


    /**
     * 首页挂件用户待办统计(超期任务统计，进行，完成 任务数量)
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appCategoryID
     * @param appId
     * @param userDpIds
     * @param userId
     * @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public String taskStateGroupByTaskState(String startOpenBizDate, String endOpenBizDate, String appCategoryID, String appId, String userDpIds, String userId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        ht.put("AutoGroup", "All");
        ht.put("SelectGroupColumn", "TaskState");
        ht.put("GroupColumn", "TaskState");
        //判断 APPID
        if (!StringUtil.isNullOrWhiteSpace(appId)) {
            ht.put("AppId", appId);
        }
        //判断 是否传递 appCategoryID
        if (!StringUtil.isNullOrWhiteSpace(appCategoryID)) {
            ht.put("AppCategoryID", appCategoryID);
        }
        //判断 userDpIds
        if (!StringUtil.isNullOrWhiteSpace(userDpIds)) {
            //多个部门用 InUserDpIds，单个部门用 UserDpId
            if (userDpIds.indexOf(",") > -1) {
                // Any comma in userDpIds sends the whole string through
                // CollectionUtil.stringsToSinglequoteString into InUserDpIds. A value without a
                // comma, such as "d1", goes into UserDpId as is, while "d1,d2" takes the list
                // path.
                ht.put("InUserDpIds", CollectionUtil.stringsToSinglequoteString(userDpIds));
            } else {
                ht.put("UserDpId", userDpIds);
            }
        }
        //判断 是否传递 userId
        if (!StringUtil.isNullOrWhiteSpace(userId)) {
            ht.put("UserId", userId);
        }
        //获取当前时间和计算的用户超时时间进行比对
        ht.put("NowTime", SqlUtil.getCurrentDateTimeExpress(false));

        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_TaskStateReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);


                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }

        // These totals are built from the lowercased rows, so the lookups below must use the keys
        // "taskstate" and "total".
        int undone = 0;
        int completed = 0;
        int timeout = 0;
        for (Map<String, Object> dr : list) {
            //任务状态
            int state = Integer.valueOf(dr.get("taskstate").toString());
            int total = Integer.valueOf(dr.get("total").toString());
            // State mapping: 11 adds to timeout, any value below 2 and 3 add to undone, and 2 adds
            // to completed. Any other state, for example 4 through 10 or 12, is not counted
            // anywhere.
            if (state == 11) {//超期
                timeout+=total;
            }else if (state<2) {//未办
                undone+=total;
            } else if (state == 3) {
                undone+=total;
            } else if (state == 2) {//已完成
                completed+=total;
            }
        }
        // The timeout total is taken back out of undone. Example: rows (0, 5), (3, 2), (11, 3),
        // (2, 4) give undone 7, timeout 3 and completed 4, and after this line undone is 4.
        undone -= timeout;
        // Placeholders {0}, {1} and {2} are filled in argument order: undone, timeout, completed.
        // The result is a JSON array of three objects labelled in progress, timed out and
        // completed, each carrying its state key and count.
        return StringUtil.format("[{\"name\":\"处理中\",\"state\":\"undone\",\"value\":{0}},{\"name\":\"已超时\",\"state\":\"timeout\",\"value\":{1}},{\"name\":\"已完成\",\"state\":\"completed\",\"value\":{2}}]", undone, timeout,completed);
    }

    /**
     * 获取审批流程环节平均等待时间
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    @Override
    @SuppressWarnings("rawtypes")
	public List<Map<String, Object>> activityWaitTimeReport(String startOpenBizDate, String endOpenBizDate, String appId) {

        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        // Unlike the instance reports, AppId is put unconditionally here, so a null or blank appId
        // is still passed to the query as a value.
        ht.put("AppId", appId);
        // The query name is built from dbType plus "_wf_ActivityWaitTimeReport". A database type
        // with no matching mapped statement has no query to run.
        ht.put("AutoGroup", "All");

        //这里根据库类型执行
        List<Map<String, Object>> dt = MapperDbHelper.getList(dbType+"_wf_ActivityWaitTimeReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);

                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;

    }

    /**
     * 环节平均耗时
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId            @return
     */
    @Override
    @SuppressWarnings("rawtypes")
	public List<Map<String, Object>> activityTimeCostReport(String startOpenBizDate, String endOpenBizDate, String appId) {

        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        // AppId is again passed without a blank check. The cost-time query is chosen by the same
        // dbType prefix as the wait-time report.
        ht.put("AppId", appId);
        ht.put("AutoGroup", "All");
        List<Map<String, Object>> dt = MapperDbHelper.getList(dbType + "_wf_ActivityCostTimeReport", ht);
        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);

                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;

    }

    /**
     * 节点待办数量
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> activityTaskDoingCountReport(String startOpenBizDate, String endOpenBizDate, String appId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        ht.put("AppId", appId);
        // TaskStateExpress is raw SQL text spliced into the query, here selecting tasks whose
        // state is not 2. State 2 is the value taskStateGroupByTaskState counts as completed.
        ht.put("TaskStateExpress", " <>2 ");
        ht.put("AutoGroup", "All");

        List<Map<String, Object>> dt = MapperDbHelper.getList("wf_ActivityTaskCountReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);

                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;

    }

    /**
     * 已办数量
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    @Override
    @SuppressWarnings("rawtypes")
    public List<Map<String, Object>> activityTaskDoneCountReport(String startOpenBizDate, String endOpenBizDate, String appId) {

        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("StartOpenBizDate", startOpenBizDate);
        ht.put("EndOpenBizDate", endOpenBizDate);
        ht.put("AppId", appId);
        ht.put("AutoGroup", "All");
        // This uses the same wf_ActivityTaskCountReport query as the doing-count report, but with
        // an equality filter on state "2" instead of the "<>2" expression. Together the two
        // reports split the tasks into state 2 and all other states.
        ht.put("TaskState", "2");
        List<Map<String , Object>> dt = MapperDbHelper.getList("wf_ActivityTaskCountReport", ht);

        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        for (Map map : dt) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = map.get(key);

                newMap.put(key.toString().toLowerCase(), value);
            }
            list.add(newMap);
        }
        return list;

    }

    /**
     * Returns two parallel JSON arrays for a month chart: "names" holds the day numbers and
     * "values" holds the completed count for that day.
     */
    @Override
    public JSONObject getEveryDayDoneNumOfMonthReportByUserId(String userId,String instanceType){
        // Index i of the array holds the count for day i+1, so the array length decides how many
        // days appear in the output.
        Integer[] data=WorkflowCountHelper.getEveryDayDoneNumOfMonthReportByUserId(userId,instanceType);
        JSONObject jObject=new JSONObject();
        List<String> names=new ArrayList<>();
        List<String> values=new ArrayList<>();
        // For data {3, 0, 5} this builds names "1", "2", "3" and values "3", "0", "5". A null
        // element becomes the text "null" through String.valueOf.
        for(int i=0;i<data.length;i++){
        	names.add(String.valueOf(i+1));
        	values.add(String.valueOf(data[i]));
        }
        // Each list is joined by CollectionUtil.list2String, wrapped in brackets and parsed as
        // JSON. The array therefore holds whatever the joined text parses to; with a comma-joined
        // list, "1", "2", "3" parse to the numbers [1,2,3].
        jObject.put("names",JSONArray.parse("[" + CollectionUtil.list2String(names) + "]"));
        jObject.put("values",JSONArray.parse("[" + CollectionUtil.list2String(values)+ "]"));
        return jObject;
    }
}
