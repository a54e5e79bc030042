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

@Controller
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value = "/rest/api/processEnactmentApi/",tags = "Ⅰ-流程执行服务接口")
@ApiResponses({
 @ApiResponse(code = 500, message = "服务器内部错误",response = ActionResult.class)
})
public class ProcessEnactmentApi {

    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    // Drills the current node and handler names for the comma-separated instance IDs in wiids.
    // Only the user ID is passed on; the org ID is not.
    @ApiOperation(value = "【钻取运行中的流程实例的当前节点及当前处理人姓名】", position = 527,
            tags = "04-获取待办已办", notes = "仅针对运行中的流程实例才有意义，已归档（已完结）的流程实例当前节点都是：结束，当前处理人都是空; 待办列表不需要调用此接口，一般针对未完结的:已办流程，已办历史，流程实例列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiids", required = true, value = "【流程实例ID】多个之间使用英文逗号隔开",
            dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "isHistory", required = true, value = "【流程实例是否已完结】如果是已完结的流程实例调用此接口没有意义，所以此参数一般都是false",
                    dataType = "boolean", paramType = "query", example = "false"),
            @ApiImplicitParam(name = "isNeedCurrentActivity", required = true, value = "【是否钻取当前节点】如果不需要钻取当前节点则设置为false以节省资源开销  ",
                    dataType = "boolean", paramType = "query", example = "true"),
            @ApiImplicitParam(name = "isNeedRealNames", required = true, value = "【是否钻取当前处理人】如果不需要钻取当前节点则设置为false以节省资源开销",
                    dataType = "boolean", paramType = "query", example = "true")
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":false,\"msg\":'',data:[{workflowInstanceId:'流程实例ID',currentActivityName:'财务审批,汇总审批',currentActors:'张三,李四'}] }\"" +
                    "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping(value = "drillCurrentActivityAndTodoUserRealNames")
    public void getDoneCirculatedList(String wiids,boolean isHistory,boolean isNeedCurrentActivity
            , boolean isNeedRealNames, HttpServletRequest request, HttpServletResponse response) {
        // The adapter takes its parameters as one JSON string, not as separate arguments. The keys
        // put here must match the names the adapter reads.
        JSONObject jObject=new JSONObject();
        jObject.put("wiids", wiids);
        // The flags are primitive booleans, so Spring binds a missing query parameter as false
        // rather than rejecting the request. Omitting all three behaves like isHistory=false with
        // nothing drilled.
        jObject.put("isHistory", isHistory);
        jObject.put("isNeedCurrentActivity", isNeedCurrentActivity);
        jObject.put("isNeedRealNames", isNeedRealNames);

        // A caller must be logged in. If getCurrentUser() returned null, getUserId() would throw a
        // NullPointerException before the adapter is reached.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.drillCurrentActivityAndTodoUserRealNames( loginUserId
                ,jObject.toString(), request, response);
    }

    // Lists the selectable users of the named node for a task. The node may be given by ID, code
    // or name, all in the one parameter.
    @ApiOperation(value = "【待办供选择人】根据任务ID获取指定节点的供选择人", position = 601,
            tags = "07-参与者", notes = "  ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】",
                    dataType = "int", paramType = "query", example = ""),
            @ApiImplicitParam(name = "activityCodeOrNameOrActivityId", required = true, value = "【节点ID或节点编号或节点名称】",
                    dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "【返回结果】 json列表数据 返回结果Json示例：[{\"orgId\":\"ExampleOrg\",\"isMaster\" :1," +
                    "\"orgCode\":\"ExampleOrg\" ,\"orgOrderNo\":1000,\"email\":\"user@mail.example\", \"orderNo\":0,\"orgName\"" +
                    " :\"示例公司\",\"weixinId\":\"\",\"mobile\":\"13800000001\" ,\"employeeId\":\"\",\"orgFullName\"" +
                    " :\"\",\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17ce\" ,\"realName\":\"系统管理员\",\"account\":\"admin\"," +
                    "\"status\":1}] " +
                    "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping(value = "getActivityUsers")
    public void getActivityUsers(String taskId, String activityCodeOrNameOrActivityId
            ,  HttpServletRequest request, HttpServletResponse response) {
        // taskId is documented as int but bound and forwarded as a String, so no numeric check
        // happens here. With fastjson's default serialization, a null value is left out of the
        // string, so a missing parameter arrives as an absent key rather than a null one.
        JSONObject jObject=new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("activityCodeOrNameOrActivityId", activityCodeOrNameOrActivityId);

        // Unlike the drill and circulation endpoints, the participant lookups also pass the
        // caller's org ID.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getActivityUsers( loginUserId,loginOrgId
                ,jObject.toString(), request, response);

    }

    // Used before any process instance exists, so the application ID stands in for a task ID. The
    // process variables may steer which branch nodes are returned.
    @ApiOperation(value = "【待办供选择人】提单时（流程未有实例）获取下一可执行的分支节点及处理人列表", position = 603,
            tags = "07-参与者", notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】",
                    dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "processVariablesJson", required = false, value = "【流程变量】key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件",
                    dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "【返回结果】返回Json格式的节点及供选择的处理人 返回结果Json示例：[{\"activityCode\":\"\",\"activityId\" :\"\",\"activityName\":\"\"" +
                    " ,\"users\":[{\"orgId\":\"\",\"orgCode\":\"\",\"orgOrderNo\" :,\"email\":\"\",\"orderNo\" :,\"orgName\":\"研发一部\"," +
                    "\"mobile\":\"13800000002\" ,\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17dd\" ,\"realName\":\"张三\"," +
                    "\"account\":\"zs\",\"status\":1}]}] " +
                    "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping(value = "getNextPendingNodeListByStart")
    public void getNextPendingNodeListByStart(String appId, String processVariablesJson
            , HttpServletRequest request, HttpServletResponse response) {
        // processVariablesJson is optional and is embedded as a string value, not parsed, so it
        // stays a nested JSON string inside the payload.
        JSONObject jObject=new JSONObject();
        jObject.put("appId", appId);
        jObject.put("processVariablesJson", processVariablesJson);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getNextPendingNodeListByStart( loginUserId,loginOrgId,jObject.toString()
                , request, response);
    }

    // Same lookup as getNextPendingNodeListByStart, but resolved from an existing pending task.
    @ApiOperation(value = "【待办供选择人】根据待办任务ID获取下一可执行的分支节点及处理人", position = 605,
            tags = "07-参与者", notes = "  ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】",
                    dataType = "int", paramType = "query", example = ""),
            @ApiImplicitParam(name = "processVariablesJson", required = false, value = "【流程变量】key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件",
                    dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "【返回结果】 json列表数据 返回结果Json示例：[{\"orgId\":\"ExampleOrg\",\"isMaster\" :1," +
                    "\"orgCode\":\"ExampleOrg\" ,\"orgOrderNo\":1000,\"email\":\"user@mail.example\", \"orderNo\":0,\"orgName\"" +
                    " :\"示例公司\",\"weixinId\":\"\",\"mobile\":\"13800000001\" ,\"employeeId\":\"\",\"orgFullName\"" +
                    " :\"\",\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17ce\" ,\"realName\":\"系统管理员\",\"account\":\"admin\"," +
                    "\"status\":1}] " +
                    "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping(value = "getNextPendingNodeListByTaskId")
    public void getNextPendingNodeListByTaskId(String taskId, String processVariablesJson
            ,  HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject=new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("processVariablesJson", processVariablesJson);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getNextPendingNodeListByTaskId( loginUserId,loginOrgId,jObject.toString()
                ,  request, response);
    }

    // Returns only the real names of the node instance's current handlers, joined by commas.
    @ApiOperation(value = "【根据活动实例ID获取当前节点所有待办处理人的姓名】", position = 607,
            tags = "07-参与者", notes = "  ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "activityInstanceId", required = true, value = "【节点实例ID】",
                    dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "【返回结果】 {success:true,data:\"张三,李四,王五\"} " +
                    "失败：{\"success\":false,\"msg\":\"出错信息\"}")
    })
    @PostMapping(value="getAiidCurrentActorsRealNames")
    public void getAiidCurrentActorsRealNames(String activityInstanceId
            , HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject=new JSONObject();
        jObject.put("activityInstanceId", activityInstanceId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getAiidCurrentActorsRealNames( loginUserId,loginOrgId,jObject.toString()
                , request, response);
    }

    // Returns the same handlers as getAiidCurrentActorsRealNames, but as userId:name pairs, for
    // example "13:张三,234:李四".
    @ApiOperation(value = "【根据活动实例ID获取当前节点所有待办处理人信息】", position = 609,
            tags = "07-参与者", notes = "格式：UserId:姓名")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "activityInstanceId", required = true, value = "【任务ID】",
                    dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "【返回结果】 {success:true,data:\"13:张三,234:李四,453:王五\"} " +
                    "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping(value="getAiidCurrentActors")
    public void getAiidCurrentActors(String activityInstanceId
            , HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject=new JSONObject();
        jObject.put("activityInstanceId", activityInstanceId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getAiidCurrentActors( loginUserId,loginOrgId,jObject.toString()
                , request, response);
    }


    // Lists the users the current task may be circulated to. Only the user ID is forwarded, as in
    // the drill endpoint.
    @ApiOperation(value = "【传阅供选择人】根据任务ID获取当前节点可传阅用户", position = 603,
            tags = "07-参与者", notes = " ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】",
                    dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "【返回结果】返回Json格式的节点及供选择的处理人 返回结果Json示例：" +
                    " {success:true/false,\"data\":[{\"orgId\":\"\",\"orgCode\":\"\",\"orgOrderNo\" :" +
                    ",\"email\":\"\",\"orderNo\" :,\"orgName\":\"研发一部\"," +
                    "\"mobile\":\"13800000002\" ,\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17dd\" ,\"realName\":\"张三\"" +
                    ",\"account\":\"zs\",\"status\":1}]} " +
                    "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping(value = "getPendingCirculatedUserList")
    public void getPendingCirculatedUserList(String taskId
            ,  HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject=new JSONObject();
        jObject.put("taskId", taskId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getPendingCirculatedUserList( loginUserId,jObject.toString()
                , request, response);

    }

}
