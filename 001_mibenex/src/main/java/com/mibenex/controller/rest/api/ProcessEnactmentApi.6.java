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

// REST endpoints of the process enactment service. The endpoints below pack their request
// parameters into a JSON object and delegate to the ProcessEnactmentAdapter.
@ApiResponses({

        @ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class),
})
@Controller
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value = "/rest/api/processEnactmentApi/", tags = { "Ⅰ-流程执行服务接口" })
public class ProcessEnactmentApi {
    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;




    @ApiOperation(value = "【获取流程上下文】", position = 411, tags = { "05-获取实例数据" }, notes = "")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "formAction", required = true, value = "【页面状态】0:未有实例时，2待办时，3查看时", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "appId", required = false, value = "【流程应用ID】仅当formAction为0时需要必填此参数", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "wiid", required = false, value = "【流程实例】仅当formAction为3时需要必填此参数", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "taskId", required = false, value = "【待办任务ID】仅当formAction为2时需要必填此参数", dataType = "string", paramType = "query", example = "") })
    @ApiResponses(value = {

            @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\",data:{}} "
                    + "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")

    })
    @PostMapping("getWfContext")
    public void getWfContext(int formAction, String appId,String wiid,String taskId,HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("formAction", formAction);
        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("taskId", taskId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getWfContext(loginUserId, loginOrgId, jObject.toString(), request, response);
    }




    @ApiOperation(value = "【获取流程实例的状态】", position =414, tags = { "05-获取实例数据" }, notes = "  ")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = "")
           })
    @ApiResponses(value = {

            @ApiResponse(code = 200, message = "【返回结果】 " +
                    "成功：{\"success\":true,\"data\":\"2:审批\"} 各状态如下：0拟稿 1草稿 2审批 3已完成 4已挂起 5驳回到发起人 99已作废 " +
                    "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")

    })
    @PostMapping("getWorkflowStateByWiid")
    public void getWorkflowStateByWiid(String wiid,  HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getWorkflowStateByWiid(loginUserId,loginOrgId,jObject.toString(), request, response);
    }


    @ApiOperation(value = "【获取流程实例的基础信息】", position =415, tags = { "05-获取实例数据" }, notes =" " +
            "实例中的WorkflowInstanceState状态字段，各状态如下：0拟稿 1草稿 2审批 3已完成 4已挂起 5驳回到发起人 99已作废；如果已归档会从归档表里找")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appId", required = false, value = "【流程应用ID】未有实例时才需要传此参数", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "wiid", required = false, value = "【流程实例ID】已办查看时才需要传此参数", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "taskId", required = false, value = "【待办任务ID】待办查看时需要传此参数", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "formAction", required = true, value = "【页面状态】必填，0流程还没有创建时，2待办时，3已办查看时", dataType = "string", paramType = "query", example = "3")
    })
    @ApiResponses(value = {

            @ApiResponse(code = 200, message = "【返回结果】 " +
                    "：{\"success\":true,\"msg\":\"\",data:{}} "
                    + "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")

    })
    @PostMapping("getProcInstBaseInfo")
    public void getProcInstBaseInfo(String appId,String wiid,String taskId,int formAction,  HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("taskId", taskId);
        jObject.put("formAction", formAction);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getProcInstBaseInfo(loginUserId,jObject.toString(), request, response);
    }





    @ApiOperation(value = "【根据wiid获取流程实例信息】", position =415, tags = { "05-获取实例数据" }, notes =" " +
            "实例中的WorkflowInstanceState状态字段，各状态如下：0拟稿 1草稿 2审批 3已完成 4已挂起 5驳回到发起人 99已作废；如果已归档会从归档表里找")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(value = {

            @ApiResponse(code = 200, message = "【返回结果】 " +
                    "：{\"success\":true,\"msg\":\"\",data:{}} "
                    + "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")

    })
    @PostMapping("getProcessInstByWiid")
    public void getProcessInstByWiid(String wiid,  HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        processEnactmentAdapter.getProcessInstByWiid(jObject.toString(), request, response);
    }



    @ApiOperation(value = "【根据单号获取流程实例信息】", position =415, tags = { "05-获取实例数据" }, notes =" " +
            "实例中的WorkflowInstanceState状态字段，各状态如下：0拟稿 1草稿 2审批 3已完成 4已挂起 5驳回到发起人 99已作废；如果已归档会从归档表里找")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "sheetId", required = true, value = "【流程实例单号】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(value = {

            @ApiResponse(code = 200, message = "【返回结果】 json列表数据 {\"success\":true,\"msg\":\"\",data:{}} " +
                    " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")

    })
    @PostMapping("getProcessInstBySheetId")
    public void getProcessInstBySheetId(String sheetId,  HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("sheetId", sheetId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getProcessInstBySheetId(loginUserId,jObject.toString(), request, response);
    }




    @ApiOperation(value = "【根据业务键获取对应的流程实例】", position =415, tags = { "05-获取实例数据" }, notes =
            "可能会有多个，一般通常只有一个，多时是可能是因为其它流程实例也使用了这个Key取决您对BusinessKey的设计"  )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "businessKey", required = true, value = "【业务键字符串】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(value = {

            @ApiResponse(code = 200, message = "【返回结果】 json列表数据 {\"success\":true,\"msg\":\"\",data:{}} " +
                    " 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")

    })
    @PostMapping("getProcessInstListByBusinessKey")
    public void getProcessInstListByBusinessKey(String businessKey,  HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("businessKey", businessKey);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getProcessInstListByBusinessKey(loginUserId,iUser.getTenantId(),jObject.toString(), request, response);
    }


    @ApiOperation(value = "【分页获取流程实例列表】", position = 417, tags = { "04-获取待办已办" }, notes = "分页获取，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\"appId='TT' and  workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "isHistory",required = true, value = "【是否已归档：1是，0否】", dataType = "int", paramType = "query", example = "0"),
            @ApiImplicitParam(name = "pageIndex", required = true, value = "【当前页码】", dataType = "int", paramType = "query", example = "1"),
            @ApiImplicitParam(name = "pageSize", required = true, value = "【每页大小】", dataType = "int", paramType = "query", example = "20"),
            @ApiImplicitParam(name = "sort",  required = true, value = "【排序字段】", dataType = "string", paramType = "query", example = "CreatedTime"),
            @ApiImplicitParam(name = "order", required = true, value = "【排序方向】 ", dataType = "string", paramType = "query", example = "desc"),
            @ApiImplicitParam(name = "whereStr", required = false, value = "【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 " + "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping("getProcessInstanceList")
    public void getProcessInstanceList(int isHistory,int pageIndex, int pageSize, String sort, String order,String whereStr, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();

        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getProcessInstanceList(loginUserId,jObject.toString(), request, response);
    }

    @ApiOperation(value = "【获取子流程实例ID】根据主流程节点实例ID", position = 419, tags = { "04-获取待办已办" }, notes = "通过主流程Wiid和节点实例ID获取子流程实例ID")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid",  required = true, value = "【主流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "activityInstanceId", required = true, value = "【主流程外嵌子流程节点实例ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 " + "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping("getSubWiidListByMainWiidAiid")
    public void getSubWiidListByMainWiidAiid(String wiid,String activityInstanceId, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("activityInstanceId", activityInstanceId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getSubWiidListByMainWiidAiid(loginUserId,jObject.toString(), request, response);
    }


    @ApiOperation(value = "【获取子流程实例ID】根据主流程节点编码", position = 419, tags = { "04-获取待办已办" }, notes = "通过主流程Wiid和主流程节点编码获取子流程实例ID")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid",  required = true, value = "【主流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "activityCode", required = true, value = "【主流程外嵌子流程节点编码】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 " + "失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    })
    @PostMapping("getSubWiidListByMainWiidActivityCode")
    public void getSubWiidListByMainWiidActivityCode(String wiid,String activityCode, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("activityCode", activityCode);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getSubWiidListByMainWiidActivityCode(loginUserId,jObject.toString(), request, response);
    }

}
