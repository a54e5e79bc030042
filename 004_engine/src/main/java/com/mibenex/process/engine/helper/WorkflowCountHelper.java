/*
 * Builds and runs COUNT queries over the workflow list views to get per-user figures for running,
 * finished, draft, to-do, to-read, overdue and similar items, and a dashboard summary and a
 * per-day count of completed tasks for the current month. Each count method splices an escaped
 * user id and the fragment from WorkflowHelper.getInstanceTypeWhereSql into SQL text, then hands
 * the result to MapperDbHelper.getCountBySql. Where date arithmetic differs by database, the
 * branch is picked from AppConfig.getDbType at call time. Nothing is cached, so every call queries
 * the database again. Two update methods reset a task row, one in the live task table and one in
 * the history table.
 */
package com.mibenex.process.engine.helper;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.factory.WorkflowHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办统计Helper
 *
 */
public class WorkflowCountHelper {

    /**
     * 转义SQL字符串字面量中的单引号（MySQL下同时转义反斜杠）
     */
    private static String escapeSqlValue(String value) {
        // A null input is returned unchanged, so the caller's string concatenation decides what
        // ends up in the SQL.
        if (value == null) {
            return null;
        }
        String escaped = value;
        String dbType = AppConfig.getDbType();
        // Only when the configured database type equals "mysql" (ignoring case) is each backslash
        // doubled, so a\b becomes a\\b. Other databases keep the backslash as it is.
        if (dbType != null && dbType.equalsIgnoreCase(DalType.mysql.toString())) {
            escaped = escaped.replace("\\", "\\\\");
        }
        // Doubling each single quote keeps the value inside the surrounding '...' literal, so
        // O'Neil becomes O''Neil.
        return escaped.replace("'", "''");
    }

    /**
     * 获取我的流程进行中数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getMyWorkItemRunnintCout(String userId, String instanceType) {
        String sql;
        // Counts rows in the live instance view created by the user whose WorkflowInstanceState is
        // not 1. The escaped id is placed between the literal quotes written in the SQL text.
        sql = "select count(0) CountNum from vw_wf_workflowinstancelist  where   DataStatus=0 and WorkflowInstanceState<>1 and CreatorId='" + escapeSqlValue(userId) + "'";
        // The instance-type fragment is appended straight after the last condition with no
        // connector, so it has to be empty or start with its own "and".
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的流程进全部已办数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getMyWorkItemFinishedCount(String userId, String instanceType) {
        String sql;
        // This is the same query as the running count but against the history view (vw_wf_hi_...),
        // so the two counts cover disjoint sets of stored rows.
        sql = "select count(0) CountNum from vw_wf_hi_workflowinstancelist  where    DataStatus=0 and WorkflowInstanceState<>1 and CreatorId='" + escapeSqlValue(userId) + "'";

        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);

    }

    /**
     * 获取我的流程作废数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getCancelListCount(String userId, String instanceType) {
        String sql;
        // Differs from the finished count only in requiring WorkflowInstanceState=99 instead of
        // excluding 1, still on the history view.
        sql = "select count(0) CountNum from vw_wf_hi_workflowinstancelist  where    DataStatus=0 and WorkflowInstanceState=99 and CreatorId='" + escapeSqlValue(userId) + "'";
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的草稿数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getMyDraftListCount(String userId, String instanceType) {
        String sql;
        // Matches WorkflowInstanceState=1 in the live view, the rows the running count leaves out.
        // Unlike the other counts it has no DataStatus=0 condition.
        sql = "select count(0) CountNum from vw_wf_workflowinstancelist  where    WorkflowInstanceState=1 and CreatorId='" + escapeSqlValue(userId) + "'";
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取已办运行中的数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getDoneListRunnintCout(String userId, String instanceType) {
        String sql;
        // StringUtil.format fills {0} with the escaped user id. The done list is keyed by UserId
        // rather than CreatorId.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_donelist  where   DataStatus=0 and WorkflowInstanceState<>1     and UserId='{0}' ", escapeSqlValue(userId));

        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取已办完成的数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getDoneListFinishedCount(String userId, String instanceType) {
        String sql;
        // Same filter as the running done count, applied to the history done view;
        // totalReportByUserId adds the two together.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_hi_donelist  where    DataStatus=0 and WorkflowInstanceState<>1     and UserId='{0}' ", escapeSqlValue(userId));

        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待阅（进行中的）
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoCirculatedCount(String userId, String instanceType) {
        String sql;
        // The state condition here is >1, where the done counts use <>1, so rows with state 0 or
        // lower are also excluded.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_todocirculatedlist  where  DataStatus=0 and WorkflowInstanceState>1    and UserId='{0}' ", escapeSqlValue(userId));
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的已阅（进行中的）+（已经完成的）
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getDoneCirculatedCount(String userId, String instanceType) {
        String sql;
        // First of two queries: the history read view.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_hi_donecirculatedlist  where  DataStatus=0 and WorkflowInstanceState>1    and UserId='{0}' ", escapeSqlValue(userId));

        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        int cout = MapperDbHelper.getCountBySql(sql);

        String sql2;
        // The second query runs the same filter against the live read view. The two counts are
        // summed, so each read item is counted once from whichever view holds it.
        sql2 = StringUtil.format("select count(0) CountNum from vw_wf_donecirculatedlist  where  DataStatus=0 and WorkflowInstanceState>1    and UserId='{0}' ", escapeSqlValue(userId));

        sql2 += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        int cout2 = MapperDbHelper.getCountBySql(sql2);

        return cout + cout2;
    }

    /**
     * 获取我的今日任务
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoOfTodayCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        String dbType = AppConfig.getDbType();
        // Today's date string is the lower bound on CreatedTime. Oracle needs it wrapped by
        // SqlUtil.convertToOracleDateValue, while other databases compare against it as a quoted
        // literal.
        String dateTime = DateUtil.getCurrentDateStr();
        if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
            whereStr += "   CreatedTime>=" + SqlUtil.convertToOracleDateValue(dateTime);
        } else {
            whereStr += "  CreatedTime>='" + dateTime + "'";
        }
        // The instance-type fragment is folded into whereStr here, so both query variants below
        // inherit it through the {1} or {0} placeholder.
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);

        // {0} occurs twice, so the same escaped id matches either the assignee (UserId) or the
        // delegator (DelegatorUserId).
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and {1} and (UserId='{0}' or DelegatorUserId='{0}')", escapeSqlValue(userId), whereStr);
        // A userId equal to "all" (any case) replaces the query with one that has no user
        // condition, giving the count across every user.
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1 and {0} ", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoCount(String userId, String instanceType) {
        String sql;
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and (UserId='{0}' or DelegatorUserId='{0}')", escapeSqlValue(userId));
        // In this method the "all" check comes before the instance-type fragment is appended, so
        // both variants get the fragment on the next line.
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1 ");
        }
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办未读数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoUnreadCount(String userId, String instanceType) {
        String sql;
        // Adds TaskState < 1 to the usual to-do filter, so only tasks whose state is still below 1
        // are counted. There is no "all" branch here.
        sql = StringUtil.format("select  count(0) CountNum  from vw_wf_TodoList  where TaskState < 1 and  DataStatus=0 and WorkflowInstanceState>1      and (UserId='{0}' or DelegatorUserId='{0}')", escapeSqlValue(userId));
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办紧急的-数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoUrgeCount(String userId, String instanceType) {
        String sql;
        // Counts to-do rows with TaskUrgeTimes above zero. It matches on UserId only, so delegated
        // items are not included.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and  WorkflowInstanceState>1 and TaskUrgeTimes>0   and UserId='{0}' ", escapeSqlValue(userId));
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办驳回数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoRejectCount(String userId, String instanceType) {
        String sql;
        // Uses WorkflowInstanceState=5 instead of >1 and matches on UserId only.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where    DataStatus=0 and WorkflowInstanceState=5   and UserId='{0}' ", escapeSqlValue(userId));
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待处理任务中被转交的数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoTransferCount(String userId, String instanceType) {
        String sql;
        // Requires IsReferred=1 on top of the usual to-do filter and matches on UserId only.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where   DataStatus=0 and WorkflowInstanceState>1  and IsReferred=1    and UserId='{0}'", escapeSqlValue(userId));

        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);

    }

    /**
     * 获取我的待办将在24小时内到期的数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoWillTimeOutCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        String dbType = AppConfig.getDbType();
        // TaskDealHours>0 restricts the count to tasks that have a deadline. In Oracle, sysdate+1
        // puts the upper bound exactly one day after now.
        if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
            whereStr += "  TaskDealHours>0 and   TaskExpireTime>sysdate  and TaskExpireTime<(sysdate+1) ";
        } else if (dbType.equalsIgnoreCase(DalType.mysql.toString())) {
            // On MySQL the upper bound is tomorrow's date cut to '%Y-%m-%d', which means midnight.
            // At 15:00 the window therefore spans the 9 hours until midnight rather than a full
            // 24.
            whereStr += "  TaskDealHours>0 and TaskExpireTime>now()  and TaskExpireTime<DATE_FORMAT(DATE_ADD(NOW(),INTERVAL 1 DAY),'%Y-%m-%d')  ";
        } else {
            // For any other database, SqlUtil builds the now and now-plus-24-hours expressions,
            // which makes this a rolling 24-hour window.
            whereStr += "  TaskDealHours>0 and   TaskExpireTime>" + SqlUtil.getCurrentDateTimeExpress(false) + "  and TaskExpireTime<" + SqlUtil.getCurrentDateTimeAddExpress(24);
        }
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);

        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where   DataStatus=0 and WorkflowInstanceState>1    and (UserId='{0}' or DelegatorUserId='{0}') and {1}", escapeSqlValue(userId), whereStr);
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and {0}", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办将在168小时7天内到期的数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoWillTimeOutOf7DayCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        String dbType = AppConfig.getDbType();
        if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
            // Same pattern as the 24-hour count with a 7-day offset. Oracle uses sysdate+7, and
            // MySQL again truncates the bound to a date.
            whereStr += "  TaskDealHours>0 and   TaskExpireTime>sysdate  and TaskExpireTime<(sysdate+7) ";
        } else if (dbType.equalsIgnoreCase(DalType.mysql.toString())) {
            whereStr += "  TaskDealHours>0 and TaskExpireTime>now()  and TaskExpireTime<DATE_FORMAT(DATE_ADD(NOW(),INTERVAL 7 DAY),'%Y-%m-%d')  ";
        } else {
            // 24 * 7 = 168 hours, which matches the 168-hour figure in the method's description.
            whereStr += "  TaskDealHours>0 and   TaskExpireTime>" + SqlUtil.getCurrentDateTimeExpress(false) + "  and TaskExpireTime< " + SqlUtil.getCurrentDateTimeAddExpress(24 * 7);
        }
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where   DataStatus=0 and WorkflowInstanceState>1    and (UserId='{0}' or DelegatorUserId='{0}') and {1}", escapeSqlValue(userId), whereStr);
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and {0}", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办长时间未处理的待办数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoLongTimeCountCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        AppConfig.getDbType();
        // The 24 and 24*7 calls above pass hours to this helper, so -24 * 3 * 60 = -4320 hours, a
        // bound 180 days in the past. Only rows created before it count.
        whereStr += "   CreatedTime<" + SqlUtil.getCurrentDateTimeAddExpress(-24 * 3 * 60);
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where   DataStatus=0 and WorkflowInstanceState>1    and (UserId='{0}' or DelegatorUserId='{0}') and {1}", escapeSqlValue(userId), whereStr);
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and {0}", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办完成已超时的待办数量(全部)
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoTimeOutTatalCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        AppConfig.getDbType();
        // Counts tasks that have a deadline already earlier than the current time. SqlUtil
        // supplies that expression for every database type here.
        whereStr += "  TaskDealHours>0 and TaskExpireTime< " + SqlUtil.getCurrentDateTimeExpress(false);
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where   DataStatus=0 and WorkflowInstanceState>1    and  (UserId='{0}'  or DelegatorUserId='{0}') and {1} ", escapeSqlValue(userId), whereStr);
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1  and {0}", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办完成已超时的待办数量(本月)
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoTimeOutOfThisMonthCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        String dbType = AppConfig.getDbType();
        // The first-of-month string bounds CreatedTime from below, while the deadline must already
        // have passed.
        String currMonthFirstStr = DateUtil.getCurrMonthFirstStr();
        if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
            whereStr += "  TaskDealHours>0 and   TaskExpireTime<sysdate  and CreatedTime>" + SqlUtil.convertToOracleDateValue(currMonthFirstStr);
        } else {
            // Outside Oracle, the current time comes from SqlUtil and the month start is compared
            // as a quoted literal.
            whereStr += "  TaskDealHours>0 and TaskExpireTime<" + SqlUtil.getCurrentDateTimeExpress(false) + "   and CreatedTime> '" + currMonthFirstStr + "' ";
        }
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);

        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where   DataStatus=0 and WorkflowInstanceState>1    and (UserId='{0}' or DelegatorUserId='{0}') and {1}", escapeSqlValue(userId), whereStr);
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and {0}", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 获取我的待办完成当前年度待办数量
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoTimeOutOfThisYearCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        String dbType = AppConfig.getDbType();
        // The variable named currMonthFirstStr here holds the first day of the current year, so
        // the window spans the whole year to date.
        String currMonthFirstStr = DateUtil.getCurrYearFirstStr();
        if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
            whereStr += "  TaskDealHours>0 and   TaskExpireTime<sysdate  and CreatedTime>" + SqlUtil.convertToOracleDateValue(currMonthFirstStr);
        } else {
            // This branch writes now() directly instead of using
            // SqlUtil.getCurrentDateTimeExpress.
            whereStr += "  TaskDealHours>0 and TaskExpireTime<now()   and CreatedTime> '" + currMonthFirstStr + "' ";
        }
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where   DataStatus=0 and WorkflowInstanceState>1    and (UserId='{0}' or DelegatorUserId='{0}') and {1}", escapeSqlValue(userId), whereStr);
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and {0}", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }

    /**
     * 我的待办完成时间超过办理时限数量(当前)
     *
     * @param userId 用户id
     * @return 返回数量
     */
    public static int getTodoTimeOutCount(String userId, String instanceType) {
        String sql;
        String whereStr = "";
        AppConfig.getDbType();
        whereStr += "  TaskDealHours>0 and   TaskExpireTime<" + SqlUtil.getCurrentDateTimeExpress(false);
        whereStr += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        // This query shares the overdue condition with getTodoTimeOutTatalCount, but matches
        // UserId only, without the DelegatorUserId alternative.
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1    and UserId='{0}'  and {1}", escapeSqlValue(userId), whereStr);
        if (userId.equalsIgnoreCase("all")) {
            sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and WorkflowInstanceState>1      and {0}", whereStr);
        }
        return MapperDbHelper.getCountBySql(sql);
    }


    /**
     * Counts to-do rows with WorkflowInstanceState=4 where the user is assignee or delegator, with
     * no "all" branch.
     */
    public static int getTodoSuspendedCount(String userId, String instanceType) {
        String sql;
        sql = StringUtil.format("select count(0) CountNum from vw_wf_TodoList  where  DataStatus=0 and  WorkflowInstanceState=4     and (UserId='{0}' or DelegatorUserId='{0}')", escapeSqlValue(userId));
        sql += WorkflowHelper.getInstanceTypeWhereSql(instanceType);
        return MapperDbHelper.getCountBySql(sql);
    }


    /**
     * 定制我的待办首页简要报表
     *
     * @param userId UserId
     * @return Map的List
     */
    public static List<Map<String, Object>> totalReportByUserId(String userId, String instanceType) {

        // Each dashboard entry is a map with three keys: mytitle (display text), myname (a stable
        // key) and total (the count).
        int unReadTaskTotal = WorkflowCountHelper.getTodoUnreadCount(userId, instanceType);
        Map<String, Object> unreadTodoItem = new HashMap<>();
        unreadTodoItem.put("mytitle", "未读待办");
        unreadTodoItem.put("myname", "UnReadTaskTotal");
        unreadTodoItem.put("total", unReadTaskTotal);


        int TaskTodoTotal = WorkflowCountHelper.getTodoCount(userId, instanceType);
        Map<String, Object> todoItem = new HashMap<>();
        todoItem.put("mytitle", "待办数量");
        todoItem.put("myname", "TaskTodoTotal");
        todoItem.put("total", TaskTodoTotal);


        // The done total adds the live and history done counts. Together with the two queries in
        // getDoneCirculatedCount, the report runs eight count queries in all.
        int TaskDoneTotal = WorkflowCountHelper.getDoneListRunnintCout(userId, instanceType) + WorkflowCountHelper.getDoneListFinishedCount(userId, instanceType);
        Map<String, Object> doneItem = new HashMap<>();
        doneItem.put("mytitle", "已办数量");
        doneItem.put("myname", "TaskDoneTotal");
        doneItem.put("total", TaskDoneTotal);


        int TaskCirculatedTodoTotal = WorkflowCountHelper.getTodoCirculatedCount(userId, instanceType);
        Map<String, Object> circulatedTodoItem = new HashMap<>();
        circulatedTodoItem.put("mytitle", "待阅数量");
        circulatedTodoItem.put("myname", "TaskCirculatedTodoTotal");
        circulatedTodoItem.put("total", TaskCirculatedTodoTotal);


        int TaskCirculatedDoneTotal = WorkflowCountHelper.getDoneCirculatedCount(userId, instanceType);
        Map<String, Object> circulatedDoneItem = new HashMap<>();
        circulatedDoneItem.put("mytitle", "已阅数量");
        circulatedDoneItem.put("myname", "TaskCirculatedDoneTotal");
        circulatedDoneItem.put("total", TaskCirculatedDoneTotal);


        int DraftTotal = WorkflowCountHelper.getMyDraftListCount(userId, instanceType);
        Map<String, Object> draftItem = new HashMap<>();
        draftItem.put("mytitle", "草稿箱");
        draftItem.put("myname", "DraftTotal");
        draftItem.put("total", DraftTotal);

        // The list order is fixed: unread, to-do, done, to-read, read, drafts. Any consumer that
        // reads entries by position depends on it.
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(unreadTodoItem);
        list.add(todoItem);
        list.add(doneItem);
        list.add(circulatedTodoItem);
        list.add(circulatedDoneItem);
        list.add(draftItem);
        return list;
    }


    /**
     * Returns one slot per day of the current month. Slot i holds the number of tasks this user
     * completed on day i+1, summed over the live and history task tables.
     */
    public static Integer[] getEveryDayDoneNumOfMonthReportByUserId(String userId, String instanceType) {

        int totalDay = DateUtil.getCurrMonthTotalDay();
        Integer[] data = new Integer[totalDay];
        // An Integer[] starts full of nulls, and mergeDays's += would fail unboxing a null, so
        // every slot is set to 0 first.
        for (int i = 0; i < totalDay; i++)
            data[i] = 0;
        String dbType = AppConfig.getDbType().toLowerCase();
        String firstDay = DateUtil.getCurrMonthFirstStr();
        // Appending 23:59:59 makes the upper bound inclusive of the whole last day, because the
        // queries use <= on CompletedTime.
        String lastDay = DateUtil.getCurrMonthLastStr() + " 23:59:59";
        // The date expression built from CompletedTime is used both as the selected dayname and as
        // the GROUP BY key, so each returned row holds one day's total.
        String fieldName = SqlUtil.convertToShortDateStringExpress("CompletedTime", false, dbType);
        String d1 = SqlUtil.convertToDateExpress(firstDay, dbType);
        String d2 = SqlUtil.convertToDateExpress(lastDay, dbType);
        // The instance-type fragment refers to alias wi, so both table strings alias the
        // process-instance table as wi and the task table as t.
        String whereStr = WorkflowHelper.getInstanceTypeWhereSql(instanceType); //表的别名 wi
        String table = " mibenex_TaskInstance t INNER JOIN  mibenex_ProcessInstance wi on t.WorkflowInstanceId=wi.WorkflowInstanceId";
        String table_hi = " mibenex_hi_TaskInstance t INNER JOIN  mibenex_hi_ProcessInstance wi on t.WorkflowInstanceId=wi.WorkflowInstanceId";

        // Placeholders: {0} day expression, {1} and {2} date bounds, {3} escaped user id, {4}
        // instance-type fragment, {5} joined tables. Only rows with IsValid=1, TaskState=2 and
        // IsCirculated=0 are counted.
        String sql1 = StringUtil.format("select count(0) as  num,{0} as dayname   from  {5}   where  IsValid=1 and TaskState=2 and IsCirculated=0  and UserId='{3}'  and t.CompletedTime>={1} and t.CompletedTime<={2} {4} GROUP BY {0}   ", fieldName, d1, d2, escapeSqlValue(userId), whereStr, table);
        // This query is identical apart from using the history tables, so completions already
        // moved to history are still counted.
        String sql2 = StringUtil.format("select count(0) as  num,{0} as dayname   from   {5}  where IsValid=1 and TaskState=2 and IsCirculated=0  and  UserId='{3}'  and t.CompletedTime>={1} and t.CompletedTime<={2}  {4} GROUP BY {0}   ", fieldName, d1, d2, escapeSqlValue(userId), whereStr, table_hi);

        List<Map<String, Object>> list = MapperDbHelper.getListMapBySql(sql1);
        List<Map<String, Object>> list2 = MapperDbHelper.getListMapBySql(sql2);

        // The live result is merged first and the history result second, each adding into the same
        // array, so the order does not affect the totals.
        data = mergeDays(list, data);
        data = mergeDays(list2, data);
        return data;
    }

    /**
     * Adds each row's num into the array slot for its day, changing the passed array in place, and
     * returns that same array.
     */
    private static Integer[] mergeDays(List<Map<String, Object>> list, Integer[] data) {
        // An empty or null list leaves data untouched.
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            for (Map<String, Object> map : list) {
                String dayName = "";
                int num = 0;

                // Keys are matched ignoring case, since databases may return the aliases num and
                // dayname in a different case.
                for (String key : map.keySet()) {
                    if (key.equalsIgnoreCase("dayname")) {
                        dayName = map.get(key).toString();
                    } else if (key.equalsIgnoreCase("num")) {
                        num = Integer.valueOf(map.get(key).toString()).intValue();
                    }
                }

                // The characters from position 6 onward must parse as the day of the month. For
                // example, a dayname ending in "07" at that position gives 7.
                String day = dayName.substring(6);
                int index = Integer.valueOf(day) - 1;
                // The day is converted to a zero-based index, so 7 lands in data[6]. The count is
                // added to what is already there, which is how the second list accumulates on top
                // of the first.
                data[index] += num;
            }
        }
        return data;
    }

    //撤销任务
    public static int setUnDoneCirculated(String taskId, int taskState, String logs) {

        // Values go through #{...} parameters rather than string splicing, so no escaping is
        // needed here.
        Map<String, Object> ht = new HashMap<>();
        ht.put("taskId", taskId);
        ht.put("taskState", taskState);
        ht.put("logs", logs);
        // Clears the completion fields (CompletedType emptied, IsCompleter 0, CompletedTime null),
        // sets the given state and logs on the matching TaskId, and returns
        // MapperDbHelper.execute's result.
        return MapperDbHelper.execute("UPDATE   mibenex_TaskInstance SET   TaskState =#{taskState,jdbcType=VARCHAR},CompletedType ='',IsCompleter =0, Logs =#{logs,jdbcType=VARCHAR},CompletedTime =null WHERE TaskId =#{taskId,jdbcType=VARCHAR} ", ht);
    }


    /**
     * Applies the same reset as setUnDoneCirculated to the history task table, for tasks whose
     * rows live there.
     */
    public static int setHiUnDoneCirculated(String taskId, int taskState, String logs) {


        Map<String, Object> ht = new HashMap<>();
        ht.put("taskId", taskId);
        ht.put("taskState", taskState);
        ht.put("logs", logs);
        return MapperDbHelper.execute(" UPDATE   mibenex_hi_TaskInstance SET   TaskState =#{taskState,jdbcType=VARCHAR},\tCompletedType ='',IsCompleter =0, Logs =#{logs,jdbcType=VARCHAR},\tCompletedTime =null\tWHERE TaskId =#{taskId,jdbcType=VARCHAR} ", ht);
    }
}
