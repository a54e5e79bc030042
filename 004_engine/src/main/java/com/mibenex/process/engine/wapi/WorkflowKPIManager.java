/*
 * Exposes workflow KPI and monitoring reports as a Spring service, and each method passes its
 * arguments unchanged to a back end and returns that result as is. Most calls go to the injected
 * IWorkflowMonitorService. The two per-user counting methods call static WorkflowCountHelper
 * methods instead, so they do not depend on injection. Date-range reports take start and end
 * business-date strings plus an application or category id, and per-user reports take a user id
 * and a type string. Code outside Spring management can reach the bean through the static
 * getInstance accessor.
 */
package com.mibenex.process.engine.wapi;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.iservices.IWorkflowMonitorService;
import com.mibenex.process.engine.api.wapi.IWorkflowKPIManager;
import com.mibenex.process.engine.helper.WorkflowCountHelper;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name workflowKPIManager, so it can be looked up by that name as well
 * as by the IWorkflowKPIManager type.
 */
@Service("workflowKPIManager")
public class WorkflowKPIManager implements IWorkflowKPIManager {

    /**
     * Static cache of the bean. It stays null until getInstance first runs and is then shared by
     * every caller of getInstance.
     */
    private static IWorkflowKPIManager instance;

    /**
     * Returns the cached bean when present. Otherwise it fetches the bean from the application
     * context through AppUtil and stores it, so only the first successful call does the lookup.
     */
    public static IWorkflowKPIManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            // Looks the bean up by its concrete class, then casts it to the interface so the
            // cached field keeps its declared type.
            instance = (IWorkflowKPIManager) AppUtil.getBean(WorkflowKPIManager.class);
            return instance;
        }
    }

    /**
     * Set by field injection, so every monitor-backed report below needs a Spring-managed
     * instance; an instance built with new has this field null.
     */
    @Autowired
    private IWorkflowMonitorService workflowMonitorService;

    /***
     * 根据不同状态进行月统计
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> reportWorkflowInstanceState(String startOpenBizDate, String endOpenBizDate, String appId) {
        // Runs the monitor's state chart report. The year-month variant below takes the same three
        // parameters but goes to a separate monitor query.
        return workflowMonitorService.workflowInstanceStateChartReport(startOpenBizDate, endOpenBizDate, appId);
    }

    /***
     * 根据不同状态进行月统计
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> workflowInstanceStateYearMonthReport(String startOpenBizDate, String endOpenBizDate, String appId) {
        return workflowMonitorService.workflowInstanceStateYearMonthChartReport(startOpenBizDate, endOpenBizDate, appId);
    }

    /***
     * 根据当前流程统计月工作量
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> reportProcessInstanceAppID(String startOpenBizDate, String endOpenBizDate, String appId) {
        // Passes a constant empty string as the monitor's fourth argument, so callers cannot
        // supply that argument through this method.
        return workflowMonitorService.workflowInstanceAppIDChartReport(startOpenBizDate, endOpenBizDate, appId, "");
    }

    /***
     * 某应用月统计表
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> workflowInstanceAppIdYearMonthReport(String startOpenBizDate, String endOpenBizDate, String appId) {
        return workflowMonitorService.workflowInstanceAppIdYearMonthChartReport(startOpenBizDate, endOpenBizDate, appId);
    }

    /***
     * 日均统计表
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> workflowInstanceAppIdYearMonthDayReport(String startOpenBizDate, String endOpenBizDate, String appId) {
        // Takes the same date range and appId as the monthly application report, but a day-level
        // monitor method serves it.
        return workflowMonitorService.workflowInstanceAppIdYearMonthDayChartReport(startOpenBizDate, endOpenBizDate, appId);
    }


    /***
     * 每天在做任务的数量：  todotype,todocount,donetype,donecount
     *
     * @param userId
     * @return
     */
    public JSONObject getEveryDayDoneNumOfMonthReportByUserId(String userId, String type){
        // Returns a fastjson JSONObject rather than a list, and the monitor service decides its
        // keys and values.
        return workflowMonitorService.getEveryDayDoneNumOfMonthReportByUserId(userId,type);
    }

    /***
     * 在做或曾做的流程数量TopN
     *
     * @param userId
     * @return
     */
    public List<Map<String, Object>> totalReportByUserId(String userId, String type){
        // Computed by the static helper rather than the monitor service, so it works even when the
        // injected field is unset.
        return WorkflowCountHelper.totalReportByUserId(userId,type);
    }

    /***
     * 某人的代办量
     *
     * @param userId
     * @return
     */
    public int getTodoCount(String userId, String type){
        // Returns a primitive int count straight from the helper, with no conversion here.
        return WorkflowCountHelper.getTodoCount(userId,type);
    }

    /***
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param userId
     * @return
     */
    public List<Map<String, Object>> stateReportByUserId(String startOpenBizDate, String endOpenBizDate, String userId){
        // Passes userId in the monitor method's creator-id position, so this report is filtered by
        // who created the instances.
        return  workflowMonitorService.stateReportByCreatorId(startOpenBizDate,endOpenBizDate,userId);
    }

    /***
     * 3个月,2个月,1个月,本周,昨天,今天过期情况统计
     *
     * @param userId
     * @return
     */
    public Map<String, Object> taskExpireTimeReport(String userId, String type){
        // Returns a single map rather than a list of rows, exactly as the monitor service builds
        // it.
        return workflowMonitorService.taskExpireTimeReport(userId,type);
    }

    /***
     * 待办任务的等待时间
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> activityWaitTimeReport(String startOpenBizDate, String endOpenBizDate, String appId){
        return workflowMonitorService.activityWaitTimeReport(startOpenBizDate,endOpenBizDate,appId);
    }

    /***
     * 结束环节的处理用时
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> activityTimeCostReport(String startOpenBizDate, String endOpenBizDate, String appId){
        return workflowMonitorService.activityTimeCostReport(startOpenBizDate,endOpenBizDate,appId);
    }

    /***
     * 任务安群组的处理统计表
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> activityTaskDoneCountReport(String startOpenBizDate, String endOpenBizDate, String appId){
        return workflowMonitorService.activityTaskDoneCountReport(startOpenBizDate,endOpenBizDate,appId);
    }

    /***
     * 在办任务安群组的处理统计表
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appId
     * @return
     */
    public List<Map<String, Object>> activityTaskDoingCountReport(String startOpenBizDate, String endOpenBizDate, String appId){
        return workflowMonitorService.activityTaskDoingCountReport(startOpenBizDate,endOpenBizDate,appId);
    }

    /***
     * 分类
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appCategoryID
     * @return
     */
    public List<Map<String, Object>> reportWorkflowInstanceStateByCategory(String startOpenBizDate, String endOpenBizDate, String appCategoryID) {
        // Uses the same date pair as the appId reports, but filters by application category id
        // instead.
        return workflowMonitorService.workflowInstanceStateChartByAppCategoryIDReport(startOpenBizDate, endOpenBizDate, appCategoryID);
    }

    /***
     * 统计待办和已办
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appCategoryID
     * @param appId
     * @param userDpId
     * @return
     */
    public String getTaskStateGroupByTaskState(String startOpenBizDate, String endOpenBizDate, String appCategoryID, String appId, String userDpId, String userId) {
        // The only report here that returns a String. All six filters, including userId, which the
        // doc block does not list, are forwarded in the same order.
        return workflowMonitorService.taskStateGroupByTaskState(startOpenBizDate, endOpenBizDate, appCategoryID, appId, userDpId, userId);
    }

    /***
     * 应用登记月统计
     *
     * @param startOpenBizDate
     * @param endOpenBizDate
     * @param appCategoryID
     * @return
     */
    public List<Map<String, Object>> reportAppIDByCategory(String startOpenBizDate, String endOpenBizDate,String appCategoryID) {
        // Category-level counterpart of the per-application monthly reports; it forwards the
        // category id and the date range unchanged.
        return workflowMonitorService.reportAppIDByCategory(startOpenBizDate, endOpenBizDate, appCategoryID);
    }




}
