/*
 * Serves the HTTP endpoints under /workflow/workflowMonitor/ for three jobs. The first is listing,
 * reading, deleting and downloading text log files in the application's log directory. The second
 * is workflow KPI reports, built by passing query-string dates, app or category ids, or the
 * logged-in user's id to the KPI manager and writing what it returns as JSON. The third is
 * rejecting one or many tasks back to the start through the enactment manager. Each log endpoint
 * builds its directory from the web root path plus the log path; reading, deleting and downloading
 * first reduce the requested name with stripPath. Handlers share no instance state: each reads its
 * parameters, calls one or two manager methods and writes the response itself.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.FileItem;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 流程KPI
 * 
 * */
@Controller
@RequestMapping(value = "/workflow/workflowMonitor/")
public class WorkflowMonitorController extends BaseController {
	/**
	 * 只保留文件名部分，防止通过路径访问日志目录以外的文件
	 */
	private static String stripPath(String fileName) {
		// Keeps only what File.getName returns, the part after the last separator, so
		// "../conf/app.properties" becomes "app.properties" and the lookup stays inside the log
		// directory; null passes through as null.
		return fileName == null ? null : new File(fileName).getName();
	}
	/**
	 * Lists only files whose lower-cased name ends in .log or .txt, so "App.LOG" qualifies while
	 * other files in the directory are skipped; subdirectories are not searched here.
	 */
	@RequestMapping(value="loadLogFileList")
	public void loadLogFileList(HttpServletRequest request,HttpServletResponse response) throws Exception {
		List<FileItem> list=new ArrayList<>();
		String path=AppUtil.getWebRootPath()+LogUtil.getLogPath();
		File[] files=FileUtil.getFiles(path);
		
		for(File f:files){
			String sampleName = f.getName().toLowerCase();
			if(sampleName.endsWith(".log")||sampleName.endsWith(".txt")){
				FileItem item=new FileItem();
				item.setFileName(f.getName());
				long time=f.lastModified();
				item.setCreateTime(DateUtil.formatTime(time));
				// Size is shown as bytes divided by 1000 with integer division, so a 2,500-byte
				// file shows 2 and any file under 1000 bytes shows 0.
				item.setLength((int)(f.length()/1000));
				list.add(item);
			}
			
		}
		// The total is the row count and the page argument is 1, so the whole list goes back as a
		// single EasyUI-style page with no paging.
		int total=list.size();
		String jsonString=JsonHelper.listToJSON(list);
		String jsonResult=JsonHelper.convertToEasyUIJsonResult(jsonString, total, 1);
		JsonHelper.write(response,jsonResult);
	}
	@RequestMapping(value="viewLogFile")
	public void viewLogFile(HttpServletRequest request,HttpServletResponse response) {		
		// The key id is the file name as the client picked it from the list.
		String id=WfWebHelper.getKeyId();
		
		//判断文件是否存在,存在则读取内容
		String path=AppUtil.getWebRootPath()+LogUtil.getLogPath();
		
		FileItem fileItem=new FileItem();
		// The name echoed back is the raw id, while the path actually read uses the stripped name.
		fileItem.setFileName(id);
		String fileFullName=path+stripPath(id);
		// When the file is absent the reply is still a FileItem carrying the name with no content,
		// so the client always gets JSON rather than an error.
		if(FileUtil.isExistFile(fileFullName)){
			//读取文本文件
			String content=FileUtil.readFile(fileFullName);
			fileItem.setContent(content);
		}
	    String jsonResult=JsonHelper.objectToJSON(fileItem);
        JsonHelper.write(response,jsonResult);
	}
	@RequestMapping(value="deleteFileLog")
	public void deleteFileLog(HttpServletRequest request,HttpServletResponse response){
		
		//判断文件是否存在，如果存在则删除，否则什么都不做
		String path=AppUtil.getWebRootPath()+LogUtil.getLogPath();

		try{
			// Several names may arrive at once; names that do not resolve to an existing file are
			// skipped without comment.
			List<String> idList=WfWebHelper.getKeyIds();

			//判断文件是否存在，
			for(String fileName:idList){
				// Each name is stripped to its last path component before joining, so only files
				// directly in the log directory can be removed.
				String fileFullName=path+stripPath(fileName);
				if(FileUtil.isExistFile(fileFullName)){
					FileUtil.deleteFile(fileFullName);
				}
			}
		}
		catch(RuntimeException ex){
			LogUtil.writeLog(ex, this.getClass());
			JsonHelper.write(response,JsonHelper.outResult(false, "删除失败"));
			return;
		}

		// Success is reported whenever no exception escapes, even when none of the names matched
		// an existing file.
		String jsonResult=JsonHelper.outResult(true, "删除成功");
		JsonHelper.write(response,jsonResult);
	}
	@RequestMapping(value="downloadFileLog")
	public void downloadFileLog(HttpServletRequest request,HttpServletResponse response) {

		try{
			String fileName=WfWebHelper.getKeyId();
			String path=AppUtil.getWebRootPath()+LogUtil.getLogPath();
			String fileFullName=path+stripPath(fileName);
			// The download name offered to the browser comes from the raw key id, while the bytes
			// come from the stripped name under the log path.
			String name=FileUtil.getFileName(fileName);
			FileDownUtil.downloadFile(response,fileFullName,name);
		}catch (RuntimeException ex){
			// Runtime errors are rethrown unchanged, so they reach the framework's own error
			// handling.
			throw ex;
		}

	}
	@RequestMapping(value = "workflowInstanceStateReport")
	public void workflowInstanceStateReport(HttpServletRequest request, HttpServletResponse response) {
		// Dates and app id go to the KPI manager exactly as received, possibly null; any parsing
		// or range checking happens there.
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appId = WfWebHelper.query("appId");
		
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager().reportWorkflowInstanceState(startOpenBizDate,
				endOpenBizDate, appId);
		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "workflowInstanceStateYearMonthReport")
	public void workflowInstanceStateYearMonthReport(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appId = WfWebHelper.query("appId");
		
		// Same inputs as the state report, but the manager groups the result by year and month.
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager()
				.workflowInstanceStateYearMonthReport(startOpenBizDate, endOpenBizDate, appId);
		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "getWorkflowInstanceAppIdReportJson")
	public void getProcessInstanceAppIdReportJson(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appId = WfWebHelper.query("appId");
		
		// Groups instance counts by app id within the date range, with the app id taken from the
		// query as a filter.
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager().reportProcessInstanceAppID(startOpenBizDate,
				endOpenBizDate, appId);
		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "getWorkflowInstanceAppIdYearMonthReportJson")
	public void getProcessInstanceAppIdYearMonthReportJson(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appId = WfWebHelper.query("appId");
		
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager()
				.workflowInstanceAppIdYearMonthReport(startOpenBizDate, endOpenBizDate, appId);
		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "workflowInstanceAppIdYearMonthDayChartReportJson")
	public void workflowInstanceAppIdYearMonthDayChartReportJson(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appId = WfWebHelper.query("appId");
		
		// Finest grouping of the family, down to year, month and day, for chart display.
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager()
				.workflowInstanceAppIdYearMonthDayReport(startOpenBizDate, endOpenBizDate, appId);
		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "getEveryDayDoneNumOfMonthReportByUserId")
	public void getEveryDayDoneNumOfMonthReportByUserId(HttpServletRequest request, HttpServletResponse response) {
		// instanceType comes from application configuration rather than the request, and the user
		// is always the logged-in one, so clients cannot ask about others here.
		String instanceType = AppConfig.getApp("instanceType");
		String userId = WfWebHelper.getCurrentUser().getUserId();
		JSONObject jObject = WorkflowAPI.getWorkflowKPIManager().getEveryDayDoneNumOfMonthReportByUserId(userId, instanceType);
		// The manager's JSONObject is wrapped in the standard result envelope with success true
		// and an empty message.
		String jsonResult = JsonHelper.outDataObjResult(true, "", jObject);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "getTodoCount")
	public void getTodoCount(HttpServletRequest request, HttpServletResponse response) {
		String instanceType = AppConfig.getApp("instanceType");
		String userId = WfWebHelper.getCurrentUser().getUserId();
		int n = WorkflowAPI.getWorkflowKPIManager().getTodoCount(userId, instanceType);
		// The count is sent as a string in the data field, so 7 is written as "7".
		String jsonResult = JsonHelper.outDataStrResult(true, "", n+"");
		JsonHelper.write(response, jsonResult);
	}
	/**
	 * 根据用户id获取待办状态报表
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="totalReportByUserId")
    public void totalReportByUserId(HttpServletRequest request,HttpServletResponse response) {
        //输出json
		String instanceType = AppConfig.getApp("instanceType");
		String userId = WfWebHelper.getCurrentUser().getUserId();
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager().totalReportByUserId(userId,instanceType);
        String jsonResult = JsonHelper.objectToJSON(dt);
        JsonHelper.write(response,jsonResult);
    }
	@RequestMapping(value = "workflowInstanceStateByCategoryReport")
	public void workflowInstanceStateByCategoryReport(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		// 分类ID
		String appCategoryId = WfWebHelper.query("appCategoryId");
		
		// Same report as workflowInstanceStateReport, but filtered by category id instead of app
		// id.
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager().reportWorkflowInstanceStateByCategory(startOpenBizDate,
				endOpenBizDate, appCategoryId);
		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 根据Id和实例类别查询该用户的总报表(待办任务，处理中流程）
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="totalReportByTargetUserId")
    public void totalReportByTargetUserId(HttpServletRequest request,HttpServletResponse response) {
        //输出json
		String instanceType = AppConfig.getApp("instanceType");
		// Unlike totalReportByUserId, the user comes from the userId parameter; a missing or
		// whitespace-only value returns an empty JSON array without querying.
		String userId = WebHelper.query("userId");
		if(StringUtil.isNullOrWhiteSpace(userId)){
			JsonHelper.write(response,"[]");
			return;
		}
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager().totalReportByUserId(userId,instanceType);
        String jsonResult = JsonHelper.objectToJSON(dt);
        JsonHelper.write(response,jsonResult);
    }
	/**
	 * 查询指定用户在本年状态为待办状态接收状态和处理中状态的总量
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="stateReportByUserId")
	public void stateReportByUserId(HttpServletRequest request,HttpServletResponse response) {
		//输出json
		String userId = WfWebHelper.getCurrentUser().getUserId();
		// The range runs from January 1 of the current year to January 1 of the next: the pattern
		// "yyyy-01-01" keeps only the year and fixes month and day as literal text, so a run in
		// year Y passes "Y-01-01" and "(Y+1)-01-01".
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager().stateReportByUserId(DateUtil.getCurrentDateTime("yyyy-01-01"),
				DateUtil.getDateTimeString(DateUtils.addYears(DateUtil.getCurrentDate(), 1), "yyyy-01-01"), userId);
        String jsonResult = JsonHelper.objectToJSON(dt);
        JsonHelper.write(response,jsonResult);
    	
	}
	/**
	 * 获取用户待办及处理中过期未完成时间
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="taskExpireTimeReport")
    public void taskExpireTimeReport(HttpServletRequest request,HttpServletResponse response) {
        //输出json
		String userId = WfWebHelper.getCurrentUser().getUserId();
		String instanceType = AppConfig.getApp("instanceType");
		// This report is a single map, so the JSON is an object rather than an array.
		Map<String, Object> dt = WorkflowAPI.getWorkflowKPIManager().taskExpireTimeReport(userId,instanceType);
        String jsonResult = JsonHelper.objectToJSON(dt);
        JsonHelper.write(response,jsonResult);
    	
	}
	/**
	 * 根据Id查询该用户的报表
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="taskExpireTimeReportByUserId")
    public void taskExpireTimeReportByUserId(HttpServletRequest request,HttpServletResponse response) {
        //输出json
		String instanceType = AppConfig.getApp("instanceType");
		String userId = WebHelper.query("userId");
		if(StringUtil.isNullOrWhiteSpace(userId)){
			// A blank id writes "[]", while a found user yields a JSON object from the map, so
			// callers must accept both shapes.
			JsonHelper.write(response,"[]");
			return;
		}
		Map<String, Object> dt = WorkflowAPI.getWorkflowKPIManager().taskExpireTimeReport(userId,instanceType);
        String jsonResult = JsonHelper.objectToJSON(dt);
        JsonHelper.write(response,jsonResult);
    }
	/**
	 * 任务状态统计（取出待处理、处理中、办结、终止、撤回、已删除、驳回等数量）
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "taskStateByCategoryReport")
	public void taskStateByCategoryReport(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WebHelper.query("startOpenBizDate");
		String endOpenBizDate = WebHelper.query("endOpenBizDate");
		// 分类ID
		String appCategoryId = WebHelper.query("appCategoryId", "");
		
		// 应用Id
		String appId = WebHelper.query("appId", "");
		String userDeptIds = WebHelper.query("userDeptIds", "");
		
		String userId = WebHelper.query("userId", "");
		
		// The manager already returns finished JSON text, so it is written without conversion.
		String jsonResult = WorkflowAPI.getWorkflowKPIManager().getTaskStateGroupByTaskState(startOpenBizDate,
				endOpenBizDate, appCategoryId,appId,userDeptIds,userId);
		
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "getActivityTimeCostReportJson")
	public void getActivityTimeCostReportJson(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appId = WfWebHelper.query("appId");
		
		//活动办理耗时
		List<Map<String, Object>> timeCostRows = WorkflowAPI.getWorkflowKPIManager().activityTimeCostReport(startOpenBizDate,
				endOpenBizDate, appId);
		//活动等待耗时
		List<Map<String, Object>> waitTimeRows = WorkflowAPI.getWorkflowKPIManager().activityWaitTimeReport(startOpenBizDate,
				endOpenBizDate, appId);
		
		// Merges two per-activity lists into one row per activity holding avghour and waithour,
		// with 0 for whichever side has no data.
		List<Map<String, Object>> dt=new ArrayList<>();

		for(Map<String,Object> r:timeCostRows){
			Map<String,Object> row=new HashMap<>();
			row.put("activityname",r.get("activityname"));
			row.put("avghour",r.get("avghour"));
			row.put("waithour",0);
			dt.add(row);
		}
		for(Map<String,Object> r:waitTimeRows){
			boolean isExist=false;
			for(Map<String,Object> map:dt){
				// A match is any merged row holding the activity name among its values. For
				// example, cost rows {A: 2.5} and wait rows {A: 1, B: 3} give A with avghour 2.5
				// and waithour 1, and B with avghour 0 and waithour 3.
				if(map.containsValue(r.get("activityname"))){
					map.remove("waithour");
					map.put("waithour",r.get("avgsubhour"));
					isExist=true;
					break;
				}
			}
			if(!isExist){
				Map<String,Object> row=new HashMap<>();
				row.put("activityname",r.get("activityname"));
				row.put("avghour",0);
				row.put("waithour",r.get("avgsubhour"));
				dt.add(row);
			}
		}

		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "getActivityTaskCountReportJson")
	public void getActivityTaskCountReportJson(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appId = WfWebHelper.query("appId");
		List<Map<String, Object>> doneRows = WorkflowAPI.getWorkflowKPIManager().activityTaskDoneCountReport(startOpenBizDate,
				endOpenBizDate, appId);
		List<Map<String, Object>> doingRows = WorkflowAPI.getWorkflowKPIManager().activityTaskDoingCountReport(startOpenBizDate,
				endOpenBizDate, appId);
		// Same merge for finished and in-progress task counts; both source lists carry their
		// number in the total column.
		List<Map<String, Object>> dt = new ArrayList<>();

		for(Map<String,Object> r:doneRows){
			Map<String,Object> row=new HashMap<>();
			row.put("activityname",r.get("activityname"));
			row.put("donetotal",r.get("total"));
			row.put("doingtotal",0);
			dt.add(row);
		}
		for(Map<String,Object> r:doingRows){
			boolean isExist=false;
			for(Map<String,Object> map:dt){
				// Done rows are placed first, so a doing row updates the matching activity in
				// place and is appended only when no done row matched.
				if(map.containsValue(r.get("activityname"))){
					map.remove("doingtotal");
					map.put("doingtotal",r.get("total"));
					isExist=true;
					break;
				}
			}
			if(!isExist){
				Map<String,Object> row=new HashMap<>();
				row.put("activityname",r.get("activityname"));
				row.put("donetotal",0);
				row.put("doingtotal",r.get("total"));
				dt.add(row);
			}
		}

		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping(value = "getReportAppIDByCategory")
	public void getReportAppIDByCategory(HttpServletRequest request, HttpServletResponse response) {
		String startOpenBizDate = WfWebHelper.query("startOpenBizDate");
		String endOpenBizDate = WfWebHelper.query("endOpenBizDate");
		String appCategoryId = WfWebHelper.query("appCategoryId");
		// Lists app-level figures within one category for the date range, as returned by the
		// manager.
		List<Map<String, Object>> dt = WorkflowAPI.getWorkflowKPIManager().reportAppIDByCategory(startOpenBizDate,
				endOpenBizDate, appCategoryId);
		String jsonResult = JsonHelper.objectToJSON(dt);
		JsonHelper.write(response, jsonResult);
	}
	
	
	@RequestMapping(value="rejectToStart")
	public void rejectToStart(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String taskId = WebHelper.query("taskId");
		// Opinion defaults to an empty string; taskId and rejectBackType have no default.
		String opinion = WebHelper.query("opinion","");
		String rejectBackType = WebHelper.query("rejectBackType");
		StringBuilder message=new StringBuilder();
		
		boolean isRejectMainWorkflow = false;
		String subWorkflowTaskId = "";

		// Only the Boolean success is read from the reject result; on failure the manager's reason
		// is taken from message.
		boolean success=WorkflowAPI.getWorkflowEnactmentManager()
				.reject(rejectBackType, taskId, super.getCurrentWfUser().getUserId(), super.getCurrentWfUser().getOrgId(),
						opinion, true, null, isRejectMainWorkflow, subWorkflowTaskId,message)
				.getSuccess();
		// On failure the reason in message is appended straight after the failure text.
		String jsonResult = JsonHelper.outResult(success, success?"驳回成功":"驳回失败"+message);
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 批量驳回到发起
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="bathRejectToStart")
	public void bathSendTask(HttpServletRequest request,HttpServletResponse response) throws Exception {
        //输出json
		String taskIds = WfWebHelper.query("taskIds");

		String taskTitles = WfWebHelper.query("taskTitles");
		
		String opinion = WfWebHelper.query("opinion");
		
		String rejectBackType = WfWebHelper.query("rejectBackType");
		
		// Ids and titles are split on commas and paired by position, so the nth title labels the
		// nth id.
		List<String> listTaskId = CollectionUtil.stringToIList(taskIds, ",",false);
		
		List<String> listTaskTitle = CollectionUtil.stringToIList(taskTitles, ",",false);
		StringBuilder msg=new StringBuilder();
		int n=0;
		int succesN=0;
		int faileN=0;
		for(String taskId:listTaskId)
		{
			//处理中
			n++;
			// A fresh buffer for each task keeps one task's failure reason out of the next task's
			// message.
			StringBuilder message=new StringBuilder();
			// With fewer titles than ids, the id is shown instead; ids "t1,t2,t3" with titles
			// "A,B" are labelled A, B and t3.
			String title=n<=listTaskTitle.size()?listTaskTitle.get(n-1):taskId;
			try
			{
				boolean isRejectMainWorkflow = false;
				String subWorkflowTaskId = "";

				boolean success = WorkflowAPI.getWorkflowEnactmentManager().reject(rejectBackType, taskId,
						super.getCurrentWfUser().getUserId(), super.getCurrentWfUser().getOrgId(),
						opinion, true, null, isRejectMainWorkflow, subWorkflowTaskId, message)
						.getSuccess();
				if(success)
				{
					msg.append(StringUtil.format("{0}任务：{1} “驳回到发起”成功</br>", n,title));
					succesN++;
				}
				else
				{
					msg.append(StringUtil.format("{0}任务：{1} “驳回到发起”失败，原因{2}</br>", n,title,message));
					faileN++;
				}
			}
			catch(RuntimeException ex)
			{
				msg.append(StringUtil.format("{0}任务：{1} “驳回到发起”失败，原因{2}</br>", n,title,ex.getMessage()));
				faileN++;
			}
		}
		// n counts every id attempted, so it always equals the successes plus the failures.
		msg.append(StringUtil.format("</br>共驳回【{0}】条待办，成功【{1}】条,失败【{2}】条", n,succesN,faileN));
		// The full per-task report is also written to the monitor log under the batch-reject
		// heading.
		LogMonitorUtil.wirteMonitorLog("批量驳回到发起",msg.toString());
		// The reply's success flag is always true; per-task outcomes appear only in the message
		// text.
		String jsonResult = JsonHelper.outResult(true,msg.toString());
		JsonHelper.write(response, jsonResult);
    }

}
