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
@RequestMapping(value = "/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value = "/rest/api/processEnactmentApi/", tags = {"Ⅰ-流程执行服务接口" })
@ApiResponses({  @ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class)})

public class ProcessEnactmentApi {


    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    @ApiOperation(value = "【传阅供选择人】提单时（流程未有实例）获取提单节点配置的可传阅用户,提单时如需同时传阅通过发起流程实例接口同时传入"
            , position = 603 , tags = {"07-参与者" }, notes = " ")
    @ApiImplicitParams({ @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({ @ApiResponse(code = 200
            , message = "【返回结果】返回Json格式的节点及供选择的处理人 返回结果Json示例：" +
            " {success:true/false,\"data\":[{\"orgId\":\"\",\"orgCode\":\"\",\"orgOrderNo\" :,"
            + "\"email\":\"\",\"orderNo\" :,"
            + "\"orgName\":\"研发一部\","
            + "\"mobile\":\"13900000000\" ,"
            + "\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17dd\" ,"
            + "\"realName\":\"张三\",\"account\":\"zs\","
            + "\"status\":1}]} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping("getPendingCirculatedUserListByStart")
    public void getPendingCirculatedUserListByStart( String appId, HttpServletRequest request, HttpServletResponse response){
        JSONObject jObject = new JSONObject();
        jObject.put("appId",appId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();

        processEnactmentAdapter.getPendingCirculatedUserListByStart(loginUserId,jObject.toString(),request,response);
    }

    @ApiOperation(value = "【转办供选择人】根据任务ID获取当前节点可转办用户（节点如果配置了自由选择参与者，则不支持调用此方法）"
            , position = 603 , tags = {"07-参与者" }, notes = " ")
    @ApiImplicitParams({ @ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({ @ApiResponse(code = 200
            , message = "【返回结果】返回Json格式的节点及供选择的处理人 返回结果Json示例：" +
            " {success:true/false,\"data\":[{\"orgId\":\"\",\"orgCode\":\"\",\"orgOrderNo\" :,"
            + "\"email\":\"\",\"orderNo\" :,"
            + "\"orgName\":\"研发一部\","
            + "\"mobile\":\"13900000000\" ,"
            + "\"userId\":\"3c1df0b3-a4d9-4731-b143-02e81bce17dd\" ,"
            + "\"realName\":\"张三\",\"account\":\"zs\","
            + "\"status\":1}]} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping("getPendingAssistUserList")
    public void getPendingAssistUserList( String taskId, HttpServletRequest request, HttpServletResponse response){
        JSONObject jObject = new JSONObject();
        jObject.put("taskId",taskId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();

        processEnactmentAdapter.getPendingAssistUserList(loginUserId,jObject.toString(),request,response);
    }


    @ApiOperation(value = "【根据Wiid获取当前节点名称】", position = 410, tags = {"07-参与者"}, notes = " 多个之间使用英文逗号隔开")
    @ApiImplicitParams({ @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】",
            dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({@ApiResponse(code = 200,
            message = "【返回结果】成功：{\"success\":false,\"msg\":\"\",data:\"节点名称\"}\"" +
                    " ,参考待办列表;失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping(value = {"getCurrActivityNamesAndByWiid"})
    public void getCurrActivityNamesByWiid( String wiid,
                                      HttpServletRequest request,
                                      HttpServletResponse response){
        JSONObject jObject = new JSONObject();
        jObject.put("wiid",wiid);

        processEnactmentAdapter.getCurrActivityNamesByWiid(jObject.toString(),request,response);
    }

    @ApiOperation(value = "【根据Wiid获取当前节点实例】", position = 410, tags = {"07-参与者"}, notes = " 多个之间使用英文逗号隔开")
    @ApiImplicitParams({ @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】",
            dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({@ApiResponse(code = 200,
            message = "【返回结果】成功：{\"success\":false,\"msg\":\"\",data:\"节点名称\"}\"" +
                    " ,参考待办列表;失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping(value = {"getListCurrentActivityInstance"})
    public void getListCurrentActivityInstance( String wiid,
                                            HttpServletRequest request,
                                            HttpServletResponse response){
        JSONObject jObject = new JSONObject();
        jObject.put("wiid",wiid);

        processEnactmentAdapter.getListCurrentActivityInstance(jObject.toString(),request,response);
    }

    @ApiOperation(value = "【根据Wiid获取当前节点名称及待办处理人】", position = 410, tags = {"07-参与者"}, notes = " 多个之间使用英文逗号隔开")
    @ApiImplicitParams({ @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】",
            dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({@ApiResponse(code = 200,
            message = "【返回结果】成功：{\"success\":false,\"msg\":\"\",data: [{ activityName:\"\",users:[{userId:\"\",realName:\"\"}]}]}\"" +
                    " ,参考待办列表;失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping(value = {"getCurrActivityNamesAndUsersByWiid"})
    public void getCurrActivityNamesAndUsersByWiid( String wiid,
                                            HttpServletRequest request,
                                            HttpServletResponse response){
        JSONObject jObject = new JSONObject();
        jObject.put("wiid",wiid);
        processEnactmentAdapter.getCurrActivityNamesAndUsersByWiid(jObject.toString(),request,response);
    }
    @ApiOperation(value = "【根据任务ID获取操作按钮】", position = 609 ,
            tags = { "07-参与者" }, notes = "")
    @ApiImplicitParams({@ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】", dataType = "string", paramType = "query",
            example = "")
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 {success:true,data:[{\"buttonName\":\"提交\",\"icon\":\"fa-share\",\"btnType\":\"primary\",\"actionName\":\"send\"}]}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"getButtonsByTaskId"})
    public void getButtonsByTaskId( String taskId,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {

        JSONObject jObject = new JSONObject();
        jObject.put("taskId",taskId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();

        processEnactmentAdapter.getButtonsByTaskId(loginUserId,jObject.toString(),request,response);
    }

    @ApiOperation(value = "【根据AppId获取操作按钮】", position = 610 , tags = { "07-参与者" }, notes = "")
    @ApiImplicitParams({@ApiImplicitParam(name = "appId", required = true, value = "【AppId】没有发起流程实例时", dataType = "string", paramType = "query",
            example = "")
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 {success:true,data:[{\"buttonName\":\"提交\",\"icon\":\"fa-share\",\"btnType\":\"primary\",\"actionName\":\"send\"}]}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"getButtonsByAppId"})
    public void getButtonsByAppId( String appId,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {

        JSONObject jObject = new JSONObject();
        jObject.put("appId",appId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();

        processEnactmentAdapter.getButtonsByAppId(loginUserId,jObject.toString(),request,response);
    }

    @ApiOperation(value = "【挂起流程实例】", position = 807 , tags = { "06-流程监控干预" }, notes = " ")
    @ApiImplicitParams({@ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query",
            example = "")
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"suspendProcessInst"})
    public void suspendProcessInst( String wiid,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid",wiid);

        processEnactmentAdapter.suspendProcessInst(jObject.toString(),request,response);
    }

    @ApiOperation(value = "【解除挂起流程实例】", position = 809 , tags = { "06-流程监控干预" }, notes = " ")
    @ApiImplicitParams({ @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query",
            example = "")
    })
    @ApiResponses({ @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"unSuspendProcessInst"})
    public void unSuspendProcessInst( String wiid,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid",wiid);

        processEnactmentAdapter.suspendProcessInst(jObject.toString(),request,response);
    }

    @ApiOperation(value = "【删除指定的流程实例】", position = 811 , tags = { "06-流程监控干预" }, notes = "从数据库中物理删除")
    @ApiImplicitParams({@ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query",
            example = "")
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"deleteProcessInstanceByWiid"})
    public void deleteProcessInstanceByWiid( String wiid, String opinion,
                                    HttpServletRequest request,
                                    HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid",wiid);
        jObject.put("opinion",opinion);

        processEnactmentAdapter.deleteProcessInstanceByWiid(jObject.toString(),request,response);
    }

    @ApiOperation(value = "【删除指定流程应用的所有流程实例】", position = 813 , tags = { "06-流程监控干预" }, notes = "警慎操作：多个AppId之间使用英文逗号隔开（从数据库中物理删除）")
    @ApiImplicitParams({@ApiImplicitParam(name = "appIds", required = true, value = "【流程应用ID】多个AppId之间使用英文逗号隔开", dataType = "string", paramType = "query",
            example = "")
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"deleteProcessInstanceByAppIds"})
    public void deleteProcessInstanceByAppIds( String appIds,
                                             HttpServletRequest request,
                                             HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("appIds",appIds);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();

        processEnactmentAdapter.deleteProcessInstanceByAppIds(loginUserId,jObject.toString(),request,response);
    }

    @ApiOperation(value = "【获取当前用户的待办数量，已办数量，我发起的数量，草稿箱数量】", position = 814 , tags = { "06-流程监控干预" }, notes = " ")
    @ApiImplicitParams({@ApiImplicitParam(name = "instanceType", required = true, value = "【流程实例类型】  仅在线表单的实例OnlineForm，仅无表单的实例NoneForm，All全部", dataType = "string", paramType = "query",
            example = "All")
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"getMyListTaskCountJson"})
    public void getMyListTaskCountJson(String instanceType,
                                             HttpServletRequest request,
                                             HttpServletResponse response) {

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();


        processEnactmentAdapter.getMyListTaskCountJson(loginUserId,instanceType,request,response);
    }

    @ApiOperation(value = "【获取当前用本月每天处理过的任务数】", position = 814 , tags = { "06-流程监控干预" }, notes = " ")
    @ApiImplicitParams({@ApiImplicitParam(name = "instanceType", required = true, value = "【流程实例类型】  仅在线表单的实例OnlineForm，仅无表单的实例NoneForm，All全部", dataType = "string", paramType = "query",
            example = "All")
    })
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"}" +
            " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})

    @PostMapping(value = {"getEveryDayDoneNumOfMonthReportByUserId"})
    public void getEveryDayDoneNumOfMonthReportByUserId(String instanceType,
                                       HttpServletRequest request,
                                       HttpServletResponse response) {

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getEveryDayDoneNumOfMonthReportByUserId(loginUserId,instanceType,request,response);
    }


}
