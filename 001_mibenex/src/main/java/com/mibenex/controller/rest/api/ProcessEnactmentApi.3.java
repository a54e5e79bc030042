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
 * Every endpoint follows the same three steps: pack the query parameters into a JSONObject, read
 * the logged-in user, and hand both to the adapter. The methods return void and pass the
 * HttpServletResponse along, so any response body is written through that response rather than by
 * Spring view resolution.
 */
@Controller
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value = "/rest/api/processEnactmentApi/", tags = "Ⅰ-流程执行服务接口")
@ApiResponses(value = {@ApiResponse(code = 500, message = "服务器内部错误",response = ActionResult.class)})
public class ProcessEnactmentApi {

	@Autowired
	ProcessEnactmentAdapter processEnactmentAdapter;


	@ApiOperation(value = "【根据wiid按流程图审批流程】", position = 201, tags = {"02-审批任务处理"}, notes = "")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "opinion", required = false, value = "【审批意见】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "processVariablesJson", value = "【流程变量】可为空值， key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件", defaultValue = "", dataType = "json", paramType = "query",example ="[{\"key\":\"Count\",\"value\":\"480\"}]"),
			@ApiImplicitParam(name = "forceNextUserIds", required = false, value = "【 强制指定下一节点处理人,使用UserId多个之间使用英文逗号隔开，为空时则自动由流程引擎从节点处理人配置中算出】", dataType = "string", paramType = "query",example ="userId,userId2"),
			@ApiImplicitParam(name = "startSubWorkflowParams", required = false, value = "【外嵌子流程节点发起参数】 不为空时，如发送的目标节点遇到外嵌子流程节点时使用此参数发起，JSON格式：{subWorkflowData:[{subWiid:子流程实例ID,startUserId:子流程提单节点处理人,startOrgId:子流程提单节点处理人OrgId可为空,subAppId:子流程应用ID,subBusinessKey:子流程BK,subWorkflowTitle:子流程实例标题,subProcessVariablesJson:子流程流程变量,非必填}]}", defaultValue = "", dataType = "string", paramType = "query",example ="{subWorkflowData:[{subWiid:'AAA-0a30-4e89-b3c3-1b332ff6f323',startUserId:'80fb6673-0a30-4e89-b3c3-1b332ff6f323',startOrgId:'',subAppId:'DF',subBusinessKey:'1b332ff6f323',subWorkflowTitle:'子流程实例标题'}]}")})
	@PostMapping ("approvalWorkflowByWiid")
	public void approvalWorkflowByWiid(String wiid, String opinion, String processVariablesJson, String forceNextUserIds, String startSubWorkflowParams,
									   HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		// Optional parameters that were not sent arrive as null. fastjson leaves null values out
		// of toString() by default, so the adapter sees those keys as absent rather than as JSON
		// null.
		jObject.put("wiid", wiid);
		jObject.put("opinion", opinion);
		// The variables arrive as a raw string and are stored as a string value, not as a parsed
		// array. The example [{"key":"Count","value":"480"}] becomes
		// "processVariablesJson":"[{\"key\":\"Count\",\"value\":\"480\"}]", so the adapter has to
		// parse it a second time. Malformed JSON is not detected here.
		jObject.put("processVariablesJson", processVariablesJson);
		jObject.put("forceNextUserIds", forceNextUserIds);
		// Same as the variables: the sub-workflow JSON is passed through as one string and is not
		// validated here.
		jObject.put("startSubWorkflowParams", startSubWorkflowParams);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		// The acting user always comes from the login, never from a request parameter. If
		// getCurrentUser() returns null, this line throws before the adapter is called.
		String loginUserId = iUser.getUserId();//登陆人UserId
		String loginOrgId = iUser.getOrgId();//登陆人OrgId

		//3、调用适配器
		processEnactmentAdapter.approvalWorkflowByWiid(loginUserId, loginOrgId, jObject.toString(), request, response);
	}

	//2、根据wiid审批流程到指定节点
	@ApiOperation(value = "【根据wiid审批流程到指定节点】", position = 201, tags = {"02-审批任务处理"}, notes = "")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "opinion", required = false, value = "【审批意见】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "toActivityList", required = true, value = "【指定的节点及处理人】并行时支持多个节点。多个节点之间使用英文分号隔开，格式\"节点编码1:Id1,Id2;节点编码2:Id1,Id2\",节点也可以不传入UserId。如：\"节点编码1;节点编码2:UserId1,UserId2\"，账号不传入时会自动从节点配置的参与者计算器算出（注意可能会找不到处理人,指定人时则不从节点参与者计算器中钻取）", defaultValue = "", dataType = "string", paramType = "query", example =""),
			@ApiImplicitParam(name = "jsonFormData", value = "【在线表单数据】Json格式，没有时请传入空值", defaultValue = "", dataType = "string", paramType = "query",example =""),
			@ApiImplicitParam(name = "startSubWorkflowParams", required = false, value = "【外嵌子流程节点发起子流程参数】 不为空时，如发送的目标节点遇到外嵌子流程节点时使用此参数发起，JSON格式：{}", defaultValue = "", dataType = "string", paramType = "query",example ="")})
	@PostMapping ("approvalWorkflowToActivityByWiid")
	public void approvalWorkflowToActivityByWiid(String taskId, String opinion, String toActivityList,String jsonFormData,String startSubWorkflowParams,
												 HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		// The value bound from the request parameter named taskId is sent to the adapter under the
		// key wiid.
		jObject.put("wiid", taskId);
		jObject.put("opinion", opinion);
		// Passed through unparsed. The adapter splits "code1:Id1,Id2;code2" on ';' for nodes and
		// on ',' for user ids.
		jObject.put("toActivityList", toActivityList);
		jObject.put("jsonFormData", jsonFormData);
		jObject.put("startSubWorkflowParams", startSubWorkflowParams);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		// Only the user and org ids go to the adapter; the IUser object itself is not passed.
		String loginUserId = iUser.getUserId();//登陆人UserId
		String loginOrgId = iUser.getOrgId();//登陆人OrgId

		//3、调用适配器
		processEnactmentAdapter.approvalTaskToActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
	}


	/*****************************************【其它操作】*************************************************/


	@ApiOperation(value = "【转办任务】", position = 205, tags = {"02-审批任务处理"}, notes = "将任务转给指定的人员处理。")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "opinion", required = false, value = "【转办意见】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "toUserUserIds", required = true, value = "【转给目标用户UserId】转办目标用户UserId，多个之间使用英文逗号隔开", defaultValue = "", dataType = "string", paramType = "query",example =""),})
	@PostMapping ("sendReferredWorkflow")
	public void sendReferredWorkflow(String taskId, String opinion, String toUserUserIds,HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		// toUserUserIds may hold several comma-separated ids. The batch handover below takes
		// exactly one target id.
		jObject.put("taskId", taskId);
		jObject.put("opinion", opinion);
		jObject.put("toUserUserIds", toUserUserIds);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		String loginUserId = iUser.getUserId();//登陆人UserId
		String loginOrgId = iUser.getOrgId();//登陆人OrgId

		//3、调用适配器
		processEnactmentAdapter.sendReferredWorkflow(loginUserId, loginOrgId, jObject.toString(), request, response);
	}

	// Here the many-valued field is taskIds, comma-separated, while the target toUserUserId is a
	// single id. This is the reverse of sendReferredWorkflow.
	@ApiOperation(value = "【批量转交待办任务】", position = 205, tags = {"02-审批任务处理"}, notes = "通常是管理员干预调度将某个待办转交给其它人，也用于人员离职时将他未处理完的任务批量交接给指定人员")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "taskIds", required = true, value = "【待办任务ID,多个之间使用英文逗号隔开】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "reason", required = false, value = "【转办原因】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "toUserUserId", required = true, value = "【转给目标用户UserId】单个", defaultValue = "", dataType = "string", paramType = "query"
					, example = ""),})
	@PostMapping ("bathHandoverTask")
	public void bathHandoverTask(String taskIds, String reason, String toUserUserId,HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		jObject.put("taskIds", taskIds);
		jObject.put("reason", reason);
		jObject.put("toUserUserId", toUserUserId);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		String loginUserId = iUser.getUserId();//登陆人UserId
		String loginOrgId = iUser.getOrgId();//登陆人OrgId

		//3、调用适配器
		processEnactmentAdapter.bathHandoverTask(loginUserId, loginOrgId, jObject.toString(), request, response);
	}


	// Unlike the approval and transfer endpoints, this one gives the adapter only the user id and
	// no org id.
	@ApiOperation(value = "【作废流程实例】", position = 207, tags = {"02-审批任务处理"}, notes = " ")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "opinion", required = false, value = "【作废原因意见】", dataType = "string", paramType = "query", example = ""),})
	@ApiResponses(value = {@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
	@PostMapping ("invalidFlow")
	public void invalidFlow(String wiid, String opinion,
							HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		jObject.put("wiid", wiid);
		jObject.put("opinion", opinion);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		// loginOrgId is not read here because invalidFlow takes no org argument.
		String loginUserId = iUser.getUserId();//登陆人UserId

		//3、调用适配器
		processEnactmentAdapter.invalidFlow(loginUserId, jObject.toString(), request, response);
	}

	// The notes list conditions 2–4 under which a withdrawal is allowed. Those checks are not made
	// in this controller; it forwards the request unchanged.
	@ApiOperation(value = "【撤回上一步】", position = 209, tags = {"02-审批任务处理"}, notes = "\t 撤回上一步 <br>" +
			"2、当前节点下所有任务没有被查看过 <br>" +
			"3、当前节点不是并行汇聚节点:包括并行汇聚和多重汇聚 <br>" +
			"4、当前节点不是外嵌子流程节点")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "opinion", required = false, value = "【原因意见】", dataType = "string", paramType = "query", example = "")})
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
	@PostMapping("withdrawWorkflow")
	public void withdrawWorkflow(String wiid, String opinion,
								 HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		jObject.put("wiid", wiid);
		jObject.put("opinion", opinion);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		// Besides the user id, withdrawWorkflow is the only call that also gets the whole IUser
		// object.
		String loginUserId = iUser.getUserId();//登陆人UserId

		//3、调用适配器
		processEnactmentAdapter.withdrawWorkflow(loginUserId, jObject.toString(), iUser, request, response);
	}

	// The rule that only the submitter may pull the instance back is not checked in this
	// controller. It forwards the login user id and leaves that decision to the adapter.
	@ApiOperation(value = "【提单人强制撤回到开始】", position = 210, tags = {"02-审批任务处理"}, notes = "只有提单人才能撤回，并且暴力强制是直接撤回到提单节点")
	@ApiImplicitParams(value = {
			@ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
			@ApiImplicitParam(name = "opinion", required = false, value = "【原因意见】", dataType = "string", paramType = "query", example = "")})
	@ApiResponses(value = {
			@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
	@PostMapping("withdrawWorkflowToStart")
	public void withdrawWorkflowToStart(String wiid, String opinion,
										HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		jObject.put("wiid", wiid);
		jObject.put("opinion", opinion);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		String loginUserId = iUser.getUserId();//登陆人UserId

		//3、调用适配器
		processEnactmentAdapter.withdrawWorkflowToStart(loginUserId, jObject.toString(), request, response);
	}

}
