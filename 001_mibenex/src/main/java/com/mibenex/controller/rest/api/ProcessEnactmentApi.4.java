package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.controller.rest.adapter.ProcessEnactmentAdapter;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;
import com.github.xiaoymin.knife4j.annotations.ApiSupport;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 流程执行相关操作接口
 */
@Controller()
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order=1)
@Api(value="/rest/api/processEnactmentApi/", tags={ "Ⅰ-流程执行服务接口" })
@ApiResponses(value = { @ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class) })
public class ProcessEnactmentApi {
	

    // Every endpoint below puts its request parameters into a JSON string and passes it, with the
    // current user's ids, to this adapter. The adapter writes the HTTP response, which is why the
    // handlers return void and take HttpServletResponse.
    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

     
    
    // The arguments have no @RequestParam, so Spring binds each one by name and passes null when
    // it is absent. The required flags in the Swagger annotations are documentation only and are
    // not checked here.
    @ApiOperation(value = "【判断我的已办流程是否可撤回】",
    position = 212,
    notes =  " 是否可撤回，需要符合：<br>" +
    		 "1、当前节点下所有任务是由我产生的 <br>" +
    		 "2、当前节点下所有任务没有被查看过<br>" +
    		 "3、当前节点不是并行汇聚节点:包括并行汇聚和多重汇聚<br>" +
    		 "4、当前节点不是外嵌子流程节点",
    tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例】", dataType="string",paramType = "query",example = ""),
    })
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "workflowIsCanWithdraw" })
    public void workflowIsCanWithdraw(String wiid, HttpServletRequest request, HttpServletResponse response) {
    	// By default fastjson leaves null values out when it serializes, so a missing wiid reaches
    	// the adapter as an absent key, not as "wiid":null.
    	JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);

        // The acting user comes from WebHelper, never from request parameters. Of the calls in
        // this class, only this one passes the whole IUser as well as its id.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
		processEnactmentAdapter.workflowIsCanWithdraw(loginUserId , jObject.toString(),iUser, request, response);
    }

     
    @ApiOperation(value = "【传阅给指定人员（待办处理时）】",
    position = 211,
	notes = "一般用于待办人自己进行传阅，根据任务ID进行传阅。参数示例： 示例：{taskId:\"b4f07b01-ecef-4648-a072-d3a5f4077402\",opinion:\"请回馈沟通\",toUserAccountsOrIds:'122,l33'}",
	tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = false, value = "【传阅意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "toUserAccountsOrIds", required = true, value = "【目标用户的UserId，多个之间使用逗号隔开】", dataType="string",paramType = "query",example = "0"),
	})
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "sendCirculatedWorkflow" })
    public void sendCirculatedWorkflow(String taskId, String opinion, String toUserAccountsOrIds, HttpServletRequest request, HttpServletResponse response) {
    	 JSONObject jObject = new JSONObject();
         jObject.put("taskId", taskId);
         jObject.put("opinion", opinion);
         // The comma-separated list, for example "122,l33", is sent as one string and is not split
         // or checked here.
         jObject.put("toUserAccountsOrIds", toUserAccountsOrIds);
         
         // Circulation passes only the user id and org id, not the IUser itself.
         IUser iUser = WebHelper.getCurrentUser();

         String loginUserId = iUser.getUserId();
 		 String loginOrgId = iUser.getOrgId();
 		processEnactmentAdapter.sendCirculatedWorkflow(loginUserId , loginOrgId ,jObject.toString(), request, response);
     }
 
     

     
    @ApiOperation(value = "【传阅给指定人员（管理员）】",
    position = 213,
	notes = "一般由管理员操作此方案，根据流程实例wiid进行发送。参数示例： 示例：{wiid:\"b4f07b01-ecef-4648-a072-d3a5f4077402\",opinion:\"请回馈沟通\",toUserAccountsOrIds:'122,l33'}",
	tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = false, value = "【传阅意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "toUserAccountsOrIds", required = true, value = "【目标用户的UserId，多个之间使用逗号隔开】", dataType="string",paramType = "query",example = "0"),
	})
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "sendCirculatedWorkflowByWiid" })
    public void sendCirculatedWorkflowByWiid(String wiid, String opinion, String toUserAccountsOrIds, HttpServletRequest request, HttpServletResponse response) {
    	 // The payload matches sendCirculatedWorkflow, except that the instance is addressed by
    	 // wiid and the JSON carries no taskId key.
    	 JSONObject jObject = new JSONObject();
         jObject.put("wiid", wiid);
         jObject.put("opinion", opinion);
         jObject.put("toUserAccountsOrIds", toUserAccountsOrIds);
         
         IUser iUser = WebHelper.getCurrentUser();

         String loginUserId = iUser.getUserId();
 		 String loginOrgId = iUser.getOrgId();
 		processEnactmentAdapter.sendCirculatedWorkflowByWiid(loginUserId , loginOrgId ,jObject.toString(), request, response);
     }
     
     
    

    
    @ApiOperation(value = "【传递沟通给指定用户】",
    position = 215,
    notes = "参数示例：{taskId:\"b4f07b01-ecef-4648-a072-d3a5f4077402\",opinion:\"请回馈沟通\",users:[{\"text\":\"张三\",\"value\":\"123\"}]}",
    tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = false, value = "【沟通意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "users", required = true, value = "【目标用户】目标用户， 只能传递给一个目标用户，text,value数组形式，格式：[{\"text\":\"姓名\",\"value\":\"用户的userId\"}]", dataType="string",paramType = "query",example = ""),
    })
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "sendCommunicationToNextUser" })
    public void sendCommunicationToNextUser(String taskId, String opinion, String users, HttpServletRequest request, HttpServletResponse response) {
    	 JSONObject jObject = new JSONObject();
         jObject.put("taskId", taskId);
         jObject.put("opinion", opinion);
         // users is put as a plain string, so its array text is nested as an escaped JSON string.
         // For example, users=[{"text":"a","value":"1"}] is serialized as
         // "users":"[{\"text\":\"a\",\"value\":\"1\"}]", not as a JSON array.
         jObject.put("users", users);
         // Only the user id is passed here, with no org id.
         IUser iUser = WebHelper.getCurrentUser();
         String loginUserId = iUser.getUserId();
 		processEnactmentAdapter.sendCommunicationToNextUser(loginUserId, jObject.toString(), request, response);
     }

    
    
      
    @ApiOperation(value = "【提交完成沟通子任务】",
    position = 217,
	notes = "  ",
	tags = { "02-审批任务处理" })
    @ApiImplicitParams({
		@ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = true, value = "【沟通回复意见】", dataType="string",paramType = "query",example = ""),
	})
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "completedTaskCommunication" })
    public void completedTaskCommunication(String taskId, String opinion, HttpServletRequest request, HttpServletResponse response) {
		// This endpoint reads no current user, and only taskId and opinion go to the adapter.
		JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
		processEnactmentAdapter.completedTaskCommunication(jObject.toString(), request, response);
    }
    
    
    
  	@ApiOperation(value = "【获取可驳回的节点及节点原处理人】",
    position = 301,
    notes = "",
    tags = { "03-驳回任务处理" })
    @ApiImplicitParams({ 
    	@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "rejectBackType", required = true, value = "【驳回后的返回方式】flowmap：按流程图执行, direct：直来直往", dataType="string",paramType = "query", example = "flowmap"),
    })
    @PostMapping(value = { "getCanbeRejectNodeAndOrigActorList"})
  	public void getCanbeRejectNodeAndOrigActorList(String taskId, String rejectBackType, HttpServletRequest request, HttpServletResponse response) {
  		// rejectBackType is forwarded verbatim, for example "flowmap" or "direct". The reject
  		// calls below are documented to repeat whatever value is sent here.
  		JSONObject jObject = new JSONObject();
  		jObject.put("taskId", taskId);
  		jObject.put("rejectBackType", rejectBackType );
  		
  		IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        
  		processEnactmentAdapter.getCanbeRejectNodeAndOrigActorList(loginUserId, loginOrgId, jObject.toString(), request, response);
    }
    
      
  	@ApiOperation(value = "【驳回到提单节点】",
    position = 302,
    notes = "此接口是固定驳回到提单节点,如果需要驳回到指定节点，请见其它驳回接口。 ",
    tags = { "03-驳回任务处理" })
    @ApiImplicitParams({ 
    	@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "opinion", required = false, value = "【驳回意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "rejectBackType", required = true, value = "【驳回后的返回方式】flowmap：按流程图执行, direct：直来直往; 此参数必务与获取可驳回节点时使用的rejectBackType相同", dataType="string",paramType = "query", example = "flowmap"),
    })
    @PostMapping(value = { "rejectToStart"})
  	public void rejectToStart(String taskId, String opinion, String rejectBackType, HttpServletRequest request, HttpServletResponse response) {
  		// opinion is optional. When it is omitted, the key is dropped from the JSON because null
  		// values are not written.
  		JSONObject jObject = new JSONObject();
  		jObject.put("taskId", taskId);
  		jObject.put("opinion", opinion );
  		jObject.put("rejectBackType", rejectBackType );
  		
  		IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        
  		processEnactmentAdapter.rejectToStart(loginUserId, loginOrgId, jObject.toString(), request, response);
    }
  	
      
  	@ApiOperation(value = "【驳回到指定节点】",
    position = 303,
    notes = "可先通过其它接口获取哪些节点为可驳回的节点，只能传入本流程的节点",
    tags = { "03-驳回任务处理" })
    @ApiImplicitParams({ 
    	@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "opinion", required = false, value = "【驳回意见】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "rejectAct", required = true, value = "【驳回到的目标节点】格式：[节点编码或节点名称: 处理人UserId],示例： rejectAct=\"财务审核:123\"  如果不传入用户如只传[节点编码或节点名称] 如rejectAct=\"财务审核\"，引擎会自动获取原节点处理人。", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "rejectBackType", required = true, value = "【驳回后的返回方式】flowmap：按流程图执行, direct：直来直往；此参数必务与获取可驳回节点时使用的rejectBackType相同。", dataType="string",paramType = "query", example = "flowmap"),
    })
    @PostMapping(value = { "rejectToActivity"})
  	public void rejectToActivity(String taskId, String opinion, String rejectAct, String rejectBackType, HttpServletRequest request, HttpServletResponse response) {
  		JSONObject jObject = new JSONObject();
  		jObject.put("taskId", taskId);
  		jObject.put("opinion", opinion);
  		// rejectAct is passed through unparsed, whether it has the form "财务审核:123" or just "财务审核".
  		// Any split into node and user id is not done here.
  		jObject.put("rejectAct", rejectAct);
  		jObject.put("rejectBackType", rejectBackType);
  		
  		IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        
  		processEnactmentAdapter.rejectToActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }
  	
}
