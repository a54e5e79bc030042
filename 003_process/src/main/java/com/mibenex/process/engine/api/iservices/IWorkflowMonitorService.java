package com.mibenex.process.engine.api.iservices;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Every report takes its date bounds as plain strings and returns rows as column-to-value maps.
 * The format of the date strings is not checked in this interface.
 */
public interface IWorkflowMonitorService
{
	//-----D3接口=begin
	List<Map<String, Object>> workflowInstanceStateChartReport(String startDate, String endDate, String categoryId);
	List<Map<String, Object>> workflowInstanceStateYearMonthChartReport(String startDate, String endDate, String categoryId);
	List<Map<String, Object>> workflowInstanceAppIdYearMonthChartReport(String startDate, String endDate,
			String categoryId);
	List<Map<String, Object>> stateReportByCreatorId(String startDate, String endDate, String creatorId);
	List<Map<String, Object>> workflowInstanceAppIdYearMonthDayChartReport(String startDate, String endDate,
			String categoryId);
	List<Map<String, Object>> activityTaskDoneCountReport(String startDate, String endDate, String categoryId);
	List<Map<String, Object>> activityTaskDoingCountReport(String startDate, String endDate, String categoryId);
	List<Map<String, Object>> activityTimeCostReport(String startDate, String endDate, String categoryId);
	List<Map<String, Object>> activityWaitTimeReport(String startDate, String endDate, String categoryId);
	List<Map<String, Object>> workflowInstanceStateChartByAppCategoryIDReport(String startDate, String endDate,
			String categoryId);
	/**
	 * This is the only D3 report that returns a single String instead of a list of row maps.
	 * Callers must handle it separately.
	 */
	String taskStateGroupByTaskState(String startDate, String endDate, String actor, String creator,
			String activityType, String subActivityName);
	List<Map<String, Object>> reportAppIDByCategory(String startDate, String endDate, String categoryId);
	List<Map<String, Object>> workflowInstanceAppIDChartReport(String startDate, String endDate, String appid,
			String actor);
	//-----D3接口=end
	
	//-----用户统计接口=begin
	List<Map<String, Object>> totalReportByUserId(String userId, String month);
	Map<String, Object> taskExpireTimeReport(String userId, String month);
	/**
	 * Returns a fastjson JSONObject rather than a Map, unlike the other per-user reports.
	 */
	JSONObject getEveryDayDoneNumOfMonthReportByUserId(String userId, String month);
	Map<String, Object> taskExpireTimeReportAllUser(String month);
	//-----用户统计接口=end
}
