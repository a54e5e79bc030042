package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.controller.rest.adapter.ProcessEnactmentAdapter;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.DbType;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.github.xiaoymin.knife4j.annotations.ApiSupport;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping({"/rest/api/processEnactmentApi/"})
@ApiSupport(order = 1)
@Api(
    value = "/rest/api/processEnactmentApi/",
    tags = {"Ⅰ-流程执行服务接口"}
)
@ApiResponses({@ApiResponse(
    code = 500,
    message = "服务器内部错误",
    response = ActionResult.class
)})
public class ProcessEnactmentApi {
    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    @ApiOperation(
        value = "【获取指定用户的预警信息】",
        position = 814,
        tags = {"06-流程监控干预"},
        notes = "今日新待办TodayTodoCount  即将要超时WillbeTimeOutCount， 七天内超时WeekWillbeTimeOutCount， 已超时总数量TimeOutTotalCount "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "instanceType",
        required = true,
        value = "【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部",
        dataType = "string",
        paramType = "query",
        example = "All"
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"taskExpireTimeReport"})
    public void taskExpireTimeReport(String instanceType, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        this.processEnactmentAdapter.taskExpireTimeReport(loginUserId, instanceType, request, response);
    }

    @ApiOperation(
        value = "【更新实例流程变量】",
        position = 814,
        tags = {"06-流程监控干预"},
        notes = "更新实例流程变量 "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "wiid",
        required = true,
        value = "【流程实例ID】",
        dataType = "string",
        paramType = "query",
        example = ""
    ), @ApiImplicitParam(
        name = "varName",
        required = false,
        value = "【变量名，必须以“flow_”开头】",
        dataType = "string",
        paramType = "query",
        example = "flow_account"
    ), @ApiImplicitParam(
        name = "varValue",
        required = false,
        value = "【变量值】",
        dataType = "string",
        paramType = "query",
        example = "测试值"
    ), @ApiImplicitParam(
        name = "isNotExistInsert",
        required = false,
        value = "【变量不存在时是否执行新增,0:否，1是】",
        dataType = "int",
        paramType = "query",
        example = "0"
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"updateProcessInstVar"})
    public void updateProcessInstVar(String wiid, String varName, String varValue, int isNotExistInsert, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        String tenantId = iUser.getTenantId();
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("varName", varName);
        jObject.put("varValue", varValue);
        jObject.put("isNotExistInsert", isNotExistInsert);
        this.processEnactmentAdapter.updateProcessInstVarValue(tenantId, jObject.toString(), request, response);
    }

    @ApiOperation(
        value = "【获取流程实例变量值】",
        position = 814,
        tags = {"06-流程监控干预"},
        notes = "获取流程实例变量值 "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "wiid",
        required = true,
        value = "【流程实例ID】",
        dataType = "string",
        paramType = "query",
        example = ""
    ), @ApiImplicitParam(
        name = "varName",
        required = false,
        value = "【变量名 】",
        dataType = "string",
        paramType = "query",
        example = "flow_account"
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"getProcessInstVarValue"})
    public void getProcessInstVarValue(String wiid, String varName, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        String tenantId = iUser.getTenantId();
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("varName", varName);
        this.processEnactmentAdapter.getProcessInstVarValue(tenantId, jObject.toString(), request, response);
    }

    @ApiOperation(
        value = "【根据流程实例ID获取流程实例变量列表】",
        position = 814,
        tags = {"06-流程监控干预"},
        notes = "获取流程实例变量值 "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "wiid",
        required = true,
        value = "【流程实例ID】",
        dataType = "string",
        paramType = "query",
        example = ""
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"getProcessInstVarList"})
    public void getProcessInstVarList(String wiid, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        String tenantId = iUser.getTenantId();
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        this.processEnactmentAdapter.getProcessInstVarList(tenantId, jObject.toString(), request, response);
    }

    @ApiOperation(
        value = "【加签(增加待办人)】",
        position = 815,
        tags = {"06-流程监控干预"},
        notes = "节点加签：是指在某个正在进行中的节点由原来的处理人基础上增加处理人 "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "activityInstanceId",
        required = true,
        value = "【节点实例ID】",
        dataType = "string",
        paramType = "query",
        example = ""
    ), @ApiImplicitParam(
        name = "userIds",
        required = true,
        value = "【要增加的用户UserId】多个UserId之间使用英文逗号隔开",
        dataType = "string",
        paramType = "query",
        example = "user1,user2"
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"appendTaskInstanceByUserIds"})
    public void appendTaskInstanceByUserIds(String activityInstanceId, String userIds, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        String tenantId = iUser.getTenantId();
        JSONObject jObject = new JSONObject();
        jObject.put("activityInstanceId", activityInstanceId);
        jObject.put("userIds", userIds);
        this.processEnactmentAdapter.appendTaskInstanceByUserIds(tenantId, jObject.toString(), request, response);
    }

    @ApiOperation(
        value = "【改签(变更所有处理人)】",
        position = 816,
        tags = {"06-流程监控干预"},
        notes = "节点改签：是指节点的处理人全部改为所选择新的人员。 "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "activityInstanceId",
        required = true,
        value = "【节点实例ID】",
        dataType = "string",
        paramType = "query",
        example = ""
    ), @ApiImplicitParam(
        name = "userIds",
        required = true,
        value = "【要增加的用户UserId】多个UserId之间使用英文逗号隔开",
        dataType = "string",
        paramType = "query",
        example = "user1,user2"
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"changeActivityInstanceActor"})
    public void changeActivityInstanceActor(String activityInstanceId, String userIds, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        JSONObject jObject = new JSONObject();
        jObject.put("activityInstanceId", activityInstanceId);
        jObject.put("userIds", userIds);
        this.processEnactmentAdapter.changeActivityInstanceActor(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    @ApiOperation(
        value = "【 变更指定任务的处理人】",
        position = 817,
        tags = {"06-流程监控干预"},
        notes = "变更指定任务的处理人 "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "taskId",
        required = true,
        value = "【待办任务的TaskId】",
        dataType = "string",
        paramType = "query",
        example = ""
    ), @ApiImplicitParam(
        name = "toUserId",
        required = true,
        value = "【变更到目标用户UserId】仅一个用户",
        dataType = "string",
        paramType = "query",
        example = ""
    ), @ApiImplicitParam(
        name = "toOrgId",
        required = false,
        value = "【一个用户多个部门时可指定用户所在的部门ID】可传空值",
        dataType = "string",
        paramType = "query",
        example = ""
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"changeTaskInstUser"})
    public void changeTaskInstUser(String taskId, String toUserId, String toOrgId, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        String loginOrgId = iUser.getOrgId();
        String loginUserId = iUser.getUserId();
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("toUserId", toUserId);
        jObject.put("toOrgId", toOrgId);
        this.processEnactmentAdapter.changeTaskInstUser(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    @ApiOperation(
        value = "【刷新缓存接口】",
        position = 901,
        tags = {"09-其它"},
        notes = "  "
    )
    @ApiImplicitParams({@ApiImplicitParam(
        name = "cacheName",
        required = true,
        value = "【cacheName】通常为all",
        dataType = "string",
        paramType = "query",
        example = "all"
    )})
    @ApiResponses({@ApiResponse(
        code = 200,
        message = "【返回结果】 json列表数据 返回结果Json示例：[{\"orgId\":\"DemoOrg\",\"isMaster\" :1,\"orgCode\":\"DemoOrg\" ,\"orgOrderNo\":1000,\"email\":\"admin@mail.example\", \"orderNo\":0,\"orgName\" :\"示例组织\",\"weixinId\":\"\",\"mobile\":\"10000000000\" ,\"employeeId\":\"\",\"orgFullName\" :\"\",\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17ce\" ,\"realName\":\"系统管理员\",\"account\":\"admin\",\"status\":1}] 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"
    )})
    @PostMapping({"refreshCache"})
    public void refreshCache(String cacheName, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("cacheName", cacheName);
        this.processEnactmentAdapter.refreshCache(jObject.toString(), request, response);
    }

    // Builds the SQL filter from the request's query parameters; flag selects CreatedTime instead of StartedTime for the time range.
    private String returnWhere(boolean flag, String state) {
        StringBuilder whereStr = new StringBuilder();
        List<WhereParmItem> whereParm = new ArrayList<>();
        whereParm.add(new WhereParmItem("WorkflowTitle", PrendType.like));
        whereParm.add(new WhereParmItem("SheetId", PrendType.like));
        whereParm.add(new WhereParmItem("CategoryCode", "AppCategoryID", PrendType.equal));
        whereParm.add(new WhereParmItem("InCategoryCode", "AppCategoryID", PrendType.In));
        whereParm.add(new WhereParmItem("CreatorRealName", PrendType.like));
        whereParm.add(new WhereParmItem("CreatorDpName", PrendType.like));
        whereParm.add(new WhereParmItem("AppId", PrendType.like));
        whereParm.add(new WhereParmItem("AppName", PrendType.like));
        whereParm.add(new WhereParmItem("FromCreator", PrendType.like));
        whereParm.add(new WhereParmItem("Urgency", PrendType.equal));
        whereParm.add(new WhereParmItem("RealName", PrendType.like));
        if (TenantUtil.getIsMultiTenant()) {
            whereParm.add(new WhereParmItem("tenantId", "TenantId", WfWebHelper.getCurrentUser().getTenantId(), PrendType.equal));
        }

        whereParm.add(new WhereParmItem(state, PrendType.equal));
        WebHelper.query("CurrentActivityName");
        whereParm.add(new WhereParmItem("CurrentActivityName", "ActivityName", PrendType.like));
        whereParm.add(new WhereParmItem("onlyAppId", "AppId", PrendType.equal));

        String endTimeValue = !StringUtil.isNullOrWhiteSpace(WebHelper.query("EndTime")) ? WebHelper.query("EndTime") : "";
        String theStartTime = !StringUtil.isNullOrWhiteSpace(WebHelper.query("StartTime")) ? WebHelper.query("StartTime") : "";
        if (flag) {
            whereParm.add(new WhereParmItem("StartTime", "CreatedTime", PrendType.bigEqual, theStartTime, DbType.DateTime));
            whereParm.add(new WhereParmItem("EndTime", "CreatedTime", PrendType.smallEqual, endTimeValue, DbType.DateTime));
        } else {
            whereParm.add(new WhereParmItem("StartTime", "StartedTime", PrendType.bigEqual, theStartTime, DbType.DateTime));
            whereParm.add(new WhereParmItem("EndTime", "StartedTime", PrendType.smallEqual, endTimeValue, DbType.DateTime));
        }

        if (StringUtil.isNotEmpty(WebHelper.query("inWorkflowInstanceState"))) {
            whereParm.add(new WhereParmItem("inWorkflowInstanceState", state, PrendType.In));
        }

        whereStr.append(WfWebHelper.whereCreate(whereParm, false));
        return whereStr.toString();
    }
}
