/*
 * Demo endpoints under /webapi/webDemoData play the part of a business system working with the
 * workflow engine, as the class comment states. One handler starts a workflow instance with fixed
 * form data and reports start and finish times, so many clients can call it at once to time
 * concurrent starts. The other handlers answer requests with a fixed user list, log received
 * workflow data, evaluate a routing condition from a parameter, or return a sample tree. Each
 * handler builds its reply and writes it with JsonHelper.write. The engine API is looked up from
 * the application context by bean name when the controller is created.
 */
package com.mibenex.controller.webapi;

import com.mibenex.base.core.entity.AuthorEntity;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * WebDemoData：演示用的业务接口，供流程测试与回调使用
 */
@Controller
@RequestMapping(value="/webapi/webDemoData") /* 设置访问的URL, 即.../webapi/webDemoData*/
public class WebDemoData {
	@Autowired
	IUsersService usersService;
	@Autowired
	IUserInOrgService userInOrgService;  
	@Autowired
	IUserInRoleService userInRoleService;  
	@Autowired
	IRolesService rolesService;
	
	// 当前应用使用的API：工作流业务操作接口
	public IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
	
	/**
	   * startWorkflowTest：模拟并行用户同时发起流程的请求
	  *@param request
	  *@param response
	  */
	@RequestMapping("startWorkflowTest")
	public void startWorkflowTest(String authorJson, String parmJson, HttpServletRequest request, HttpServletResponse response)
	{
		String jsonResult = "";
		try	{		
			// The author is built here with a fixed login user id and tenant "BPM" instead of
			// being read from authorJson; that id also becomes the workflow starter.
			AuthorEntity authorEntity = new AuthorEntity();
			authorEntity.setLoginUserId("3c1df0b3-a4d9-4731-b143-02e81bce17ce");  // 请填写真实的loginUserId
    
			StringBuilder message = new StringBuilder();
			String starterId= authorEntity.getLoginUserId();
			authorEntity.setTenantId("BPM");
			String appId = "CS";

			// A fresh instance id and business key on every call keep parallel requests from
			// colliding, and the millisecond time in the title lets the resulting instances be
			// told apart.
			String wiid = Guid.getNewGuid();
			String businessKey = Guid.getNewGuid();
			String title ="并发请求测试_"+ DateUtil.getCurrentTimeInMillis(); //请填写真实的流程实例数据标题
			String opinion = "";
			
			/*
          {
            "mainTable": "BingFaCeShi",		
             "data": [
                      {
                          "name": "XingMing",
                          "value": "测试A"
                      },
                      {
                          "name": "BeiZhu",
                          "value": "备注备注备注"
                      },
                      {
                          "name": "MyId",
                           "value": ""
                      }
                  ]
             } */			
			String jsonFormData = "[{\"mainTable\":\"BingFaCeShi\",\"data\":[{\"name\":\"XingMing\",\"value\":\"测试A\"},{\"name\":\"BeiZhu\",\"value\":\"备注备注备注\"},{\"name\":\"MyId\",\"value\":\"\"}],\"subTables\":[]}]";
			String processVariablesJson = "";
			String forceNextUserIdOrAccounts = "";
			
			
			// Millisecond timestamps are taken just before and after startWorkflow, so the
			// returned text shows the duration of one start, e.g. 10:00:00.120 to 10:00:00.480 is
			// 360 ms.
			String msgString = "开始时间:"+DateUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss.SSS");
			ActionResult actionResult = WorkflowAPI.getWorkflowEnactmentManager().startWorkflow(
					appId, wiid, businessKey, title, "", opinion, starterId, authorEntity.getLoginOrgId(),
					null, processVariablesJson, message, jsonFormData, null, "", "");
			msgString += ("----完成时间:"+DateUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss.SSS"));

			// The engine's success flag sets the result flag, while the message text is the timing
			// string rather than anything from the engine.
			boolean success = actionResult.getSuccess();
			jsonResult = JsonHelper.outResult(success, msgString);
		}
		catch (Exception ex) {
			LogUtil.writeLog(ex.toString(), this.getClass());
			jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
		}

		JsonHelper.write(response, jsonResult);
	}
	
	/**
	   * restUser：拉取用户
	  *@param request
	  *@param response
	 */
	@RequestMapping(value="restUser")
	public void restUser(HttpServletRequest request,HttpServletResponse response) throws Exception
	{		
		// The user list is a single fixed TextValue entry serialised into the data part of a
		// success result with CodeEnum.success.
		List<TextValue> list = new ArrayList<TextValue>();
		list.add(new TextValue("管理员","3c1df0b3-a4d9-4731-b143-02e81bce17ce"));
		String dataStr = JsonHelper.objectToJSON(list);
		String jsonResult = JsonHelper.outResult(true, "", dataStr, CodeEnum.success);
		System.out.println("===》拉取用户成功："+jsonResult);
		JsonHelper.write(response, jsonResult);   		
	}
	
    /**
     * receiveWfData：接收工作流相关数据
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value="receiveWfData")
    public void receiveWfData(HttpServletRequest request,HttpServletResponse response) throws Exception   
    {
    	// The four workflow values are read by parameter name through WebHelper.query and are only
    	// echoed to standard output.
    	String wiid = WebHelper.query("wiid");
		String procInstState = WebHelper.query("procInstState");
		String eventActivityName = WebHelper.query("eventActivityName");
		String currentActivityAndTodoUsers = WebHelper.query("currentActivityAndTodoUsers");
		String msgString = StringUtil.format("====》接收成功：wiid:{0},eventActivityName:{1},procInstState:{2},currentActivityAndTodoUsers:{3}",
				new Object[]{wiid,eventActivityName,procInstState,currentActivityAndTodoUsers});
    	// The response body is this fixed sample JSON string whatever values were received.
    	String dataString = "{ \"bflag\":1,\"data\":[{\"sdate\":\"2022-08-26\",\"entid\":\"1\",\"fbookno\":\"017.001\",\"dbsplitcode\":\"1\",\"accper\":\"202209\",\"id\":\"990967857919791360\",\"iscurrent\":\"Y\",\"edate\":\"2022-09-25\"}],\"returncode\":\"0\",\"success\":true}";
    	JsonHelper.outResult(true, "接收成功");
    	System.out.println(msgString);    	
    	JsonHelper.write(response, dataString);
   	}
    
    /**
     * restCondition: 业务接口--- 条件成立方法：按enabled参数返回路由条件是否成立
     * @param request
     * @param response
     */
    @RequestMapping(value="restCondition")
    public void restCondition(String wiid,String currentActivityName,String currentActivityCode,HttpServletRequest request,HttpServletResponse response)
    {
  	  String jsonResult = "";
  	  try{
  		  System.out.println(wiid);
  		  System.out.println(currentActivityName);
  		  System.out.println(currentActivityCode);
  		  
  		  // enabled alone decides the answer. Boolean.valueOf is true only for "true", ignoring
  		  // case, so "TRUE" gives a satisfied condition, while "1", "yes" or a missing parameter
  		  // (null) give not satisfied.
  		  String myparm = WebHelper.query("myparm");
  		  String enabled = WebHelper.query("enabled");
  		  boolean success = Boolean.valueOf(enabled);
  		  System.out.println(myparm);
  		  System.out.println(success);
  		  
  		  // Satisfied and unsatisfied replies differ both in the boolean flag and in the CodeEnum
  		  // code, success versus failure.
  		  if(success) {
			  jsonResult = JsonHelper.outResult(true, "条件成立", CodeEnum.success);  			  
  		  }else {
  			jsonResult = JsonHelper.outResult(false, "条件不成立", CodeEnum.failure);
  		  }
  	  }
  	  catch (Exception ex) {
			LogUtil.writeLog(ex.toString(), this.getClass());
			jsonResult = JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
	  }

	  JsonHelper.write(response, jsonResult);    	  
    }
    
    /**
     * treeData: 返回示例树形数据
     * @param wiid
     * @param currentActivityName
     * @param currentActivityCode
     * @param request
     * @param response
     */
    @RequestMapping(value="treeData")
    public void treeData(String wiid,String currentActivityName,String currentActivityCode,HttpServletRequest request,HttpServletResponse response)
    {
    		String jsonResult = "";

    		try
    		{
    			// The tree is a literal with unquoted keys and single-quoted labels, nested three
    			// levels (1, then 1-1, then 1-1-1), passed as the data array of a success result.
    			String data = "[{id: 1,label: '一级 1',children: [{id: 4,label: '二级 1-1',\tchildren: [{id: 9, label: '三级 1-1-1'}]\t}]}]";
    			
    			jsonResult = JsonHelper.outDataArrResult(true, "", data, CodeEnum.success);
    		}
    		catch (Exception ex) {
    			LogUtil.writeLog(ex.toString(), this.getClass());
    			jsonResult = JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
    		}

    		JsonHelper.write(response, jsonResult);
    }     
	
}
