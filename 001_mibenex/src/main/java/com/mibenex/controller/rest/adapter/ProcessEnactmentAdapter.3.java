package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST adapter handlers that query task, activity and button data through
 * the workflow API and write JSON responses.
 */
@Service("processEnactmentAdapter")
public class ProcessEnactmentAdapter
{
	@Autowired
	IWorkflowWAPIService WorkflowAPI;

	String logTypeName = "流程服务REST接口";
	
	public void isExistSubProceInstRejecting(String loginUserId,String loginOrgId,String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject resultJson = new JSONObject();
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String subTaskId = JsonHelper.getString(jsonJSONObject, "taskId");
			
			ActionResult result = new ActionResult();
			boolean isExist= WorkflowAPI.getWorkflowEnactmentManager().isExistSubProceInstRejecting(subTaskId);
			resultJson.put("isExist", isExist);
			result.setMsg(isExist?"当前正处于驳回主流程状态":"无");
			result.setSuccess(true);
			result.setData(resultJson);			
			jsonResult = JsonHelper.objectToJSON(result);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错："	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 返回 json字符串
	 */
	@RequestMapping(value ="getTask", method = RequestMethod.POST)
	public void getTask(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
			TaskInstance task = WorkflowAPI.getWorkTaskManager()
					.getTaskInstanceByTaskId(taskId);
			jsonResult = JsonHelper.objectToJSON(task); 
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),WebHelper.getCurrentUser().getUserId(), parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 按任务Id获取任务信息
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void getTodoInfoTask(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
			TaskInstanceInfo task = WorkflowAPI.getWorkTaskManager()
					.getTaskInfoByTaskId(taskId);
			jsonResult = JsonHelper.objectToJSON(task); 
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),WebHelper.getCurrentUser().getUserId(), parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping(value ="getTodoTaskIdByWiidUserId", method = RequestMethod.POST)
	public void getTodoTaskIdByWiidUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			String taskId = WorkflowAPI.getWorkTaskManager().getTodoTaskIdByWiidUserId(wiid,userId);		
			jsonResult = JsonHelper
					.outDataStrResult(StringUtil.isNotEmpty(taskId),
							  StringUtil.isNotEmpty(taskId) ?"" : "无数据",taskId);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}

	
	@RequestMapping(value ="getTodoTaskIdByWiidActivityCodeUserId", method = RequestMethod.POST)
	public void getTodoTaskIdByWiidActivityCodeUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			String activityCode = JsonHelper.getString(jsonJSONObject, "activityCode");
			String taskId = WorkflowAPI.getWorkTaskManager().getTodoTaskIdByWiidActivityCodeUserId(wiid,activityCode,userId);		
			jsonResult = JsonHelper
					.outDataStrResult(StringUtil.isNotEmpty(taskId),
							  StringUtil.isNotEmpty(taskId) ?"" : "无数据",taskId);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping(value ="getTodoTaskInfoByWiidUserId", method = RequestMethod.POST)
	public void getTodoTaskInfoByWiidUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			TaskInstanceInfo task = WorkflowAPI.getWorkTaskManager().getTodoTaskInfoByWiidUserId(wiid,userId);	
			
			JSONObject jObject=task!=null?JsonHelper.objectToJSONObject(task):null;
			
			jsonResult = JsonHelper.outDataObjResult(task!=null,task!=null ? "" : "无数据"
					, jObject);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 获取一个流程实例中某用户所有当前处于待办状态的任务
	 * @param loginUserId
	 * @param parmJson
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value ="getTodoTaskListInfoByWiidUserId", method = RequestMethod.POST)
	public void getTodoTaskListInfoByWiidUserId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String userId = JsonHelper.getString(jsonJSONObject, "userId");
			List<TaskInstanceInfo> taskList = WorkflowAPI.getWorkTaskManager().getTodoTaskInfoListByWiidUserId(wiid,userId);		
			
			JSONArray jsonArr= taskList!=null?JsonHelper.listToJSONArray(taskList):new JSONArray();
			
			jsonResult = JsonHelper.outDataArrResult(true,"", jsonArr,CodeEnum.success);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * 获取一个流程实例正在办理的任务列表
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getTodoTaskListByWiid", method = RequestMethod.POST)
	public void getTodoTaskListByWiid(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			List<TaskInstance> list = WorkflowAPI.getWorkTaskManager().getDoingTaskListByWiid(wiid);
			String jsonString = JsonHelper.listToJSON(list);
			jsonResult = jsonString;
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),WebHelper.getCurrentUser().getUserId(), parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * 获取一个流程实例当前正在进行的节点的名字
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getCurrActivityNamesByWiid", method = RequestMethod.POST)
	public void getCurrActivityNamesByWiid(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			String actNames = WorkflowAPI.getWorkTaskManager().getCurrActivityNamesByWiid(wiid);
			
			jsonResult = JsonHelper.outDataStrResult(true,"",actNames);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			String loginUserId=WebHelper.getCurrentUser().getUserId();
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 获取一个流程实例当前正在进行的节点
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getListCurrentActivityInstance", method = RequestMethod.POST)
	public void getListCurrentActivityInstance(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			List<ActivityInstance> list = WorkflowAPI.getWorkflowEnactmentManager().getListCurrentActivityInstance(wiid);
			JSONArray jsonArrData = JsonHelper.listToJSONArray(list);
			jsonResult = JsonHelper.outDataArrResult(true,"", jsonArrData);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			String loginUserId=WebHelper.getCurrentUser().getUserId();
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 获取一个流程实例当前活动节点和待办人
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value ="getCurrActivityNamesAndUsersByWiid", method = RequestMethod.POST)
	public void getCurrActivityNamesAndUsersByWiid(String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
			JSONArray jsonArrData = WorkflowAPI.getWorkflowEnactmentManager().getCurrentActivityAndTodoUsers(wiid);
			
			jsonResult = JsonHelper.outDataArrResult(true,"",jsonArrData);
		}
		catch (Exception ex)
		{
			LogUtil.writeLog(ex.toString(), this.getClass());
			String loginUserId=WebHelper.getCurrentUser().getUserId();
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	@RequestMapping(value ="getButtonsByTaskId", method = RequestMethod.POST)
	public void getButtonsByTaskId(String loginUserId,String parmJson, HttpServletRequest request,
			HttpServletResponse response)
	{
		String jsonResult = "";
		
		try
		{
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String taskId = JsonHelper.getString(jsonJSONObject, "taskId");
			 
			String jsonArrData = WorkflowAPI.getWorkflowEnactmentManager().getButtonsByTaskId(taskId,loginUserId,"");
		 		
			jsonResult = JsonHelper.outDataArrResult(true,"",jsonArrData);
		}
		catch (Exception ex)
		{
			 
			LogUtil.writeLog(ex.toString(), this.getClass());
			
			LogRestAccessUtil.wirteRestLog(logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request),loginUserId, parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"	+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * 获取流程数据中的按钮
	 * 
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getButtonsByAppId", method = RequestMethod.POST)
	public void getButtonsByAppId(String loginUserId, String parmJson,
			HttpServletRequest request, HttpServletResponse response) {
		String jsonResult = "";

		try {
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			String taskId = JsonHelper.getString(jsonJSONObject, "appId");

			String jsonArrData = WorkflowAPI.getWorkflowEnactmentManager()
					.getButtonsByAppId(taskId, loginUserId, "");

			jsonResult = JsonHelper.outDataArrResult(true, "", jsonArrData);
		} catch (Exception ex) {

			LogUtil.writeLog(ex.toString(), this.getClass());

			LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format(
					"请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}",
					RequestUtil.getUrl(request), loginUserId,
					parmJson.toString(), ex.toString()));
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"
					+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
}
