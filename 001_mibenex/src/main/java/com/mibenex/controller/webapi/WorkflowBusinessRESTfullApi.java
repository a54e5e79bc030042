/*
 * REST endpoints under /webapi/ycapi let a business system use the workflow engine on behalf of a
 * user named by account in tenant "BPM". direct forwards a raw request body to DirectAccess,
 * routed by the first segment of a dotted method name. getUserId turns an account into an author
 * JSON built by SecurityOAuth. getTodoList and getDoneList resolve the account to a user id and
 * page through that user's tasks. The two list endpoints share one pattern: paging fields come
 * from parmJson, and MyInteger holders passed to the engine carry back the record and page counts.
 * The resulting page is wrapped by convertToEasyUIJsonResult and written.
 */
package com.mibenex.controller.webapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.PageParams;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.web.direct.DirectAccess;
import com.mibenex.web.interceptors.SecurityOAuth;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/webapi/ycapi")
/*
 * 业务系统rest接口类
 */
public class WorkflowBusinessRESTfullApi {
	@Resource
	IUserService userService;
	@Resource
	DirectAccess directAccess;
	
	/**
	 * Fetched by bean name when the controller is constructed, so the "WorkflowAPI" bean must be
	 * obtainable from AppUtil by then.
	 */
	public IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil
			.getBean("WorkflowAPI");

	@RequestMapping(value="direct",method=RequestMethod.POST)
	@ResponseBody
	public String direct(String method,@RequestBody String body) throws Exception{
		try {


			// The regex escapes the dot, so the split is on literal dots. The first segment picks
			// the target and the full name is passed as well, e.g. "user.list" gives "user". A
			// null method throws here and is caught below.
			String[] ss = method.split("\\.");


			return directAccess.doRest(ss[0],method,body);

		}catch (Exception e){
			// Any failure is reported as a JSON body with returncode "10000" and the exception
			// message as data, not as an HTTP error status.
			JSONObject jsonfail = new JSONObject();
			jsonfail.put("returncode","10000");
			jsonfail.put("data",e.getMessage());
			LogUtil.writeLog(e.getMessage());
			return jsonfail.toJSONString();
		}

	}



	@RequestMapping(value="getUserId",method=RequestMethod.POST)
	public void getUserId(String author,HttpServletRequest request,HttpServletResponse response) throws Exception{

		// The lookup sits outside the try, so its own exceptions propagate; a null user instead
		// fails inside the try when its fields are read, producing the success "false" JSON.
		IUser user = userService.getUserByAccount("BPM",author);
		try{

			// The author JSON is built for tenant "BPM" and "AppDefault" from the user's id, org
			// and names, then flagged with success as the string "true".
			JSONObject jsonsucc = SecurityOAuth.getMibenexAuthor("BPM",user.getUserId(),user.getOrgId(),user.getRealName(),user.getOrgName(),"AppDefault");
			jsonsucc.put("success","true");
			JsonHelper.write(response, JSON.toJSONString(jsonsucc));
		}catch (Exception e){
			JSONObject jsonfail = new JSONObject();
			jsonfail.put("success","false");
			JsonHelper.write(response, JSON.toJSONString(jsonfail));
		}

	}
	/**
	 * 获取待办事宜列表
	 * @param authorJson 用户账号
	 * @param parmJson 包括参数字段：PageParams,whereStr
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value="getTodoList",method=RequestMethod.POST)
	public void getTodoList(String authorJson,String parmJson,HttpServletRequest request,HttpServletResponse response)
			throws Exception
	{

		// parmJson is read twice: as a generic JSONObject for whereStr and isHistory, and bound
		// onto PageParams for ordering, page index and page size.
		JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);

		PageParams pageParams =
				JsonHelper.jsonToObject(parmJson, PageParams.class);

		// Zero-initialised holders that are handed to the engine; their values are read afterwards
		// to report total records and pages.
		MyInteger recordCount = new MyInteger(0);
		MyInteger pageCount = new MyInteger(0);

		String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
		int isHistory = JsonHelper.getInt(jsonJSONObject, "isHistory");
		// authorJson carries an account name, not JSON, and is resolved within tenant "BPM" to
		// obtain the user id for the query.
		IUser user = userService.getUserByAccount("BPM",authorJson);
		List<TaskInstanceInfo> list = WorkflowAPI.getWorkTaskManager().getTodoList(user.getUserId(),
				whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(),
				pageParams.getPageSize(), pageCount, recordCount, true);

		String jsonString= JsonHelper.listToJSON(list);
		// The page size, page index and the two counts filled by the engine wrap the serialised
		// list into the paging result.
		String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(),
				pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
		JsonHelper.write(response, jsonResult);

	}
	/**
	 * 获取已办事宜列表
	 * @param authorJson 用户账号
	 * @param parmJson 包括参数字段：PageParams,whereStr,isHistory
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value="getDoneList",method=RequestMethod.POST)
	public void getDoneList(String authorJson,String parmJson,HttpServletRequest request,HttpServletResponse response)
			throws Exception
	{
		JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
		PageParams pageParams =
				JsonHelper.jsonToObject(parmJson, PageParams.class);

		MyInteger recordCount = new MyInteger(0);
		MyInteger pageCount = new MyInteger(0);

		String whereStr = JsonHelper.getString(jsonJSONObject, "whereStr");
		int isHistory = JsonHelper.getInt(jsonJSONObject, "isHistory");
		IUser user = userService.getUserByAccount("BPM",authorJson);
		List<TaskInstanceInfo> list = null;

		// An isHistory of 1 reads done tasks through the history data manager; any other value
		// uses the work task manager's current done list.
		if(isHistory == 1)
		{
			list= WorkflowAPI.getHistoryDataManager().getHistoryDoneList(
					user.getUserId(), whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(),
					pageCount, recordCount, true, true);
		}
		else
		{
			list= WorkflowAPI.getWorkTaskManager().getDoneList(
					user.getUserId(), whereStr.toString(), pageParams.getOrderBy(), pageParams.getPageIndex(), pageParams.getPageSize(),
					pageCount, recordCount, true, true);
		}
		// Both branches fill the same count holders, so the paging wrapper reads the counts from
		// whichever query ran.
		String jsonString= JsonHelper.listToJSON(list);
		String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, pageParams.getPageSize(),
				pageParams.getPageIndex(), recordCount.getValue(), pageCount.getValue());
		JsonHelper.write(response, jsonResult);
	}




}
