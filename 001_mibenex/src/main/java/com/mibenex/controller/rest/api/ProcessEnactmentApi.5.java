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

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Thin HTTP facade over ProcessEnactmentAdapter. Each handler packs its query parameters into a
 * JSON string and hands it to the adapter. Handlers return void and take HttpServletResponse, so
 * Spring MVC leaves the response body to whatever the adapter writes. The Swagger annotations only
 * shape the generated docs and validate nothing.
 */
@Controller
@RequestMapping(value = "/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value = "/rest/api/processEnactmentApi/", tags = {"Ⅰ-流程执行服务接口"})
@ApiResponses({@ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class)})
public class ProcessEnactmentApi {

    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    @ApiOperation(
            value = "【子流程驳回到主流程指定节点】",
            position = 304,
            tags = {"03-驳回任务处理"},
            notes = "可先通过其它接口获取哪些节点为可驳回的节点，只能传主主流程的节点")
    @ApiImplicitParams({
            // required = true only marks the parameter in the generated docs. The handler
            // parameters carry no @RequestParam, so Spring binds a missing value as null and the
            // handler still runs.
            @ApiImplicitParam(name = "taskId", required = true, value = "【子流程待办任务ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "opinion", required = false, value = "【驳回意见】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "rejectAct", required = true, value = "【驳回到的目标节点】格式：[节点编码或节点名称: 处理人UserId],示例： rejectAct=\"财务审核:123\"  如果不传入用户如只传[节点编码或节点名称] 如rejectAct=\"财务审核\"，引擎会自动获取原节点处理人。", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "rejectBackType", required = true, value = "【驳回后的返回方式】flowmap：按流程图执行, direct：直来直往；此参数必务与获取可驳回节点时使用的rejectBackType相同。", dataType = "string", paramType = "query", example = "flowmap"),
    })
    @PostMapping("rejectToMainWorkflowActivity")
    public void rejectToMainWorkflowActivity(
            String taskId,
            String opinion,
            String rejectAct,
            String rejectBackType,
            HttpServletRequest request, HttpServletResponse response) {
        // Keys repeat the query parameter names, so renaming a parameter also renames the key the
        // adapter receives. fastjson leaves null values out of toString() by default, so an
        // omitted opinion produces no "opinion" key rather than "opinion":null.
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
        jObject.put("rejectAct", rejectAct);
        jObject.put("rejectBackType", rejectBackType);
        // The acting user and org come from WebHelper.getCurrentUser(), never from the request
        // parameters.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        this.processEnactmentAdapter.rejectToMainWorkflowActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【是否存在子流程正处于驳回主流程状态】",
            position = 305,
            tags = {"03-驳回任务处理"},
            notes = "判断子流程对应的主流程下的子流程实例是否存在正处于驳回主流程状态;")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "taskId", required = true, value = "【子流程待办任务ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(@ApiResponse(message = "返回结果：调用成功： {\"code\":'',\"data\":{\"isExist\":true存在/false无},\"msg\":\"当前正处于驳回主流程状态/无\",\"success\":true},调用失败：{\"success\":false,\"msg\":\"出错信息\"}", code = 200))
    @PostMapping("isExistSubProceInstRejecting")
    public void isExistSubProceInstRejecting(String taskId,
                                             HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        this.processEnactmentAdapter.isExistSubProceInstRejecting(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【根据任务ID获取任务实例对象】无流程实例信息",
            position = 405,
            tags = {"05-获取实例数据"},
            notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "taskId", required = true, value = "【任务TaskIdId】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(@ApiResponse(message = "返回结果：成功时：json实体数据,失败：{\"success\":false,\"msg\":\"出错信息\"}", code = 200))
    @PostMapping("getTask")
    public void getTask(String taskId,
                        HttpServletRequest request, HttpServletResponse response) {
        // Only taskId is forwarded. Unlike the reject endpoints, no login user or org reaches the
        // adapter. getTodoInfoTask and getTodoTaskListByWiid work the same way.
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        this.processEnactmentAdapter.getTask(jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【根据TaskId获取待办任务信息】有流程实例信息，仅限待办的任务",
            position = 406,
            tags = {"05-获取实例数据"},
            notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "taskId", required = true, value = "【待办任务TaskIdId】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(@ApiResponse(message = "返回结果：成功时：json实体数据,失败：{\"success\":false,\"msg\":\"出错信息\"}", code = 200))
    @PostMapping("getTodoInfoTask")
    public void getTodoInfoTask(String taskId,
                                HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        this.processEnactmentAdapter.getTodoInfoTask(jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【根据Wiid、UserId获取待办任务taskId】多个时返回第一个 ",
            position = 407,
            tags = {"05-获取实例数据"},
            notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "userId", required = true, value = "【指定用户userId】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(@ApiResponse(message = "【返回结果】成功：{\"success\":true,\"msg\": \"82336b7f-9ace-42af-b759-31f154f8f54b\" } 失败：{\"success\":false,\"msg\":\"出错：XXX\"}", code = 0))
    @PostMapping("getTodoTaskIdByWiidUserId")
    public void getTodoTaskIdByWiidUserId(String wiid, String userId, HttpServletRequest request, HttpServletResponse response) throws IOException {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("userId", userId);
        // userId in the JSON is the user whose task is looked up, while loginUserId is the caller,
        // and the two can differ. Only the caller's user ID is passed here, not the org.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        this.processEnactmentAdapter.getTodoTaskIdByWiidUserId(loginUserId, jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【根据Wiid、UserId、activityCode获取待办任务taskId】 ",
            position = 407,
            tags = {"05-获取实例数据"},
            notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "userId", required = true, value = "【指定用户userId】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "activityCode", required = true, value = "【指定节点编码】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(@ApiResponse(message = "【返回结果】成功：{\"success\":true,\"msg\": \"82336b7f-9ace-42af-b759-31f154f8f54b\" } 失败：{\"success\":false,\"msg\":\"出错：XXX\"}", code = 0))
    @PostMapping("getTodoTaskIdByWiidActivityCodeUserId")
    public void getTodoTaskIdByWiidActivityCodeUserId(String wiid, String userId, String activityCode, HttpServletRequest request, HttpServletResponse response) throws IOException {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("userId", userId);
        jObject.put("activityCode", activityCode);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        this.processEnactmentAdapter.getTodoTaskIdByWiidActivityCodeUserId(loginUserId, jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【根据Wiid和UserId获取待办任务实体】多个时，只返回第一个",
            position = 407,
            tags = {"05-获取实例数据"},
            notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "userId", required = true, value = "【指定用户userId】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(@ApiResponse(message = "【返回结果】成功：{\"success\":true,\"msg\": \"\",data:{taskId:,userId:,userDepId:} } 失败：{\"success\":false,\"msg\":\"出错：XXX\"}", code = 0))
    @PostMapping("getTodoTaskInstanceInfoByWiidUserId")
    public void getTodoTaskInstanceInfoByWiidUserId(String wiid, String userId, HttpServletRequest request, HttpServletResponse response) throws IOException {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("userId", userId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // Route, Java method and adapter method names do not line up here. The route
        // getTodoTaskInstanceInfoByWiidUserId calls the adapter's getTodoTaskInfoByWiidUserId,
        // which is also the Java name of the list handler below. When editing, go by the adapter
        // call, not the handler name.
        this.processEnactmentAdapter.getTodoTaskInfoByWiidUserId(loginUserId, jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【根据Wiid和UserId获取待办任务实体列表】 ",
            position = 407,
            tags = {"05-获取实例数据"},
            notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "userId", required = true, value = "【指定用户userId】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(@ApiResponse(message = "【返回结果】成功：{\"success\":true,\"msg\": \"\",data:{taskId:,userId:,userDepId:} } 失败：{\"success\":false,\"msg\":\"出错：XXX\"}", code = 0))
    @PostMapping("getTodoTaskInfoListByWiidUserId")
    public void getTodoTaskInfoByWiidUserId(String wiid, String userId, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Although this Java method is named getTodoTaskInfoByWiidUserId, it serves the
        // getTodoTaskInfoListByWiidUserId route and calls the adapter's
        // getTodoTaskListInfoByWiidUserId.
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("userId", userId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        this.processEnactmentAdapter.getTodoTaskListInfoByWiidUserId(loginUserId, jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【根据Wiid获取正在进行中的待办任务列表】",
            position = 409,
            tags = {"05-获取实例数据"},
            notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(@ApiResponse(message = "【返回结果】成功： [{},{}]任务列表的Json,参考待办列表;失败：{\"success\":false,\"msg\":\"出错：XXX\"}", code = 200))
    @PostMapping("getTodoTaskListByWiid")
    public void getTodoTaskListByWiid(String wiid,
                                      HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        this.processEnactmentAdapter.getTodoTaskListByWiid(jObject.toString(), request, response);
    }

    @ApiOperation(
            value = "【获取流程上下文主要信息】",
            position = 411,
            tags = {"05-获取实例数据"},
            notes = "")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "formAction", required = true, value = "【页面状态】0:未有实例时，2待办时，3查看时", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "appId", required = false, value = "【流程应用ID】仅当formAction为0时需要必填此参数", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "wiid", required = false, value = "【流程实例】仅当formAction为3时需要必填此参数", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "taskId", required = false, value = "【待办任务ID】仅当formAction为2时需要必填此参数", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\",data:{}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getWfContextSample")
    public void getWfContextSample(int formAction, String appId, String wiid, String taskId, HttpServletRequest request, HttpServletResponse response) {
        // formAction is a primitive int. Without @RequestParam, Spring treats it as optional, so a
        // request that omits it fails during binding because null cannot be assigned to int, and
        // this body never runs. The value goes into the JSON as a number: formAction=2 becomes
        // "formAction":2, not "2".
        JSONObject jObject = new JSONObject();
        jObject.put("formAction", formAction);
        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        // All three IDs are forwarded whatever formAction says. Per the parameter docs, appId
        // matters for 0, taskId for 2 and wiid for 3. Choosing among them is left to the adapter.
        jObject.put("taskId", taskId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        this.processEnactmentAdapter.getWfContextSample(loginUserId, loginOrgId, jObject.toString(), request, response);
    }
}
