/*
 * Declares read-only reporting queries over workflow instances, activity tasks and per-user task
 * statistics, split into a chart section and a user-statistics section. Most chart methods take a
 * start and an end open-business-date string plus an app, category or creator filter, and return a
 * list of maps with one map per result row. taskStateGroupByTaskState returns a single String
 * instead. The user methods return a list, a map or a fastjson JSONObject.
 */
package com.mibenex.process.engine.api.iservices;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public interface IWorkflowMonitorService
{
	//-----D3接口=begin
	List<Map<String, Object>> workflowInstanceStateChartReport(String startOpenBizDate, String endOpenBizDate, String appId);
	List<Map<String, Object>> workflowInstanceStateYearMonthChartReport(String startOpenBizDate, String endOpenBizDate, String appId);
	List<Map<String, Object>> workflowInstanceAppIdYearMonthChartReport(String startOpenBizDate, String endOpenBizDate,
			String appId);
	List<Map<String, Object>> stateReportByCreatorId(String startOpenBizDate, String endOpenBizDate, String creatorId);
	List<Map<String, Object>> workflowInstanceAppIdYearMonthDayChartReport(String startOpenBizDate, String endOpenBizDate,
			String appId);
	List<Map<String, Object>> activityTaskDoneCountReport(String startOpenBizDate, String endOpenBizDate, String appId);
	List<Map<String, Object>> activityTaskDoingCountReport(String startOpenBizDate, String endOpenBizDate, String appId);
	List<Map<String, Object>> activityTimeCostReport(String startOpenBizDate, String endOpenBizDate, String appId);
	List<Map<String, Object>> activityWaitTimeReport(String startOpenBizDate, String endOpenBizDate, String appId);
	List<Map<String, Object>> workflowInstanceStateChartByAppCategoryIDReport(String startOpenBizDate, String endOpenBizDate,
			String appCategoryID);
	/**
	 * Returns one String rather than rows, and is the only method here that takes a department-id
	 * string; it filters by category, app and user in the same call.
	 */
	String taskStateGroupByTaskState(String startOpenBizDate, String endOpenBizDate, String appCategoryID, String appId,
			String userDpIds, String userId);
	List<Map<String, Object>> reportAppIDByCategory(String startOpenBizDate, String endOpenBizDate, String appCategoryID);
	List<Map<String, Object>> workflowInstanceAppIDChartReport(String startOpenBizDate, String endOpenBizDate, String appId,
			String appCategoryID);
	//-----D3接口=end
	
	//-----用户统计接口=begin
	List<Map<String, Object>> totalReportByUserId(String userId, String instanceType);
	/**
	 * Returns one map rather than a list of rows; the AllUser variant further down drops the user
	 * id and filters by instance type alone.
	 */
	Map<String, Object> taskExpireTimeReport(String userId, String instanceType);
	JSONObject getEveryDayDoneNumOfMonthReportByUserId(String userId, String instanceType);
	Map<String, Object> taskExpireTimeReportAllUser(String instanceType);
	//-----用户统计接口=end
}
