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
 * 描述：【办理与执行】
 */

@Controller
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value = "/rest/api/processEnactmentApi/", tags = "Ⅰ-流程执行服务接口")
@ApiResponses({@ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class)})
public class ProcessEnactmentApi {


    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    /**
     * 根据主流程实例ID获取子流程ID列表
     */
    @ApiOperation(value = "【获取子流程实例ID】根据主流程实例ID",
            position = 419, tags = {"04-获取待办已办"}, notes = "通过主流程Wiid获取其下所有子流程实例ID列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【主流程实例ID】", dataType = "string",
                    paramType = "query", example = "")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getSubWiidListByMainWiid")
    public void getSubWiidListByMainWiid(String wiid, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getSubWiidListByMainWiid(loginUserId, jObject.toString(), req, resp);
    }

    /**
     * 注意：此方法仅用来生成Api文档使用，目的是为了带格式体显示说明文档
     * 实际本方法只作为地址规则的体现
     */
    @ApiOperation(value = "【使用iframe嵌入流程图】",
            position = 417, tags = { "04-获取待办已办"},notes = "本说明不是api接口，是直接把页面通过iframe的方式嵌入集成到你的业务系统中")
    @ApiImplicitParams({@ApiImplicitParam(name = "url地址规则", required = true, value = "【/#/workflow/flowDesigner/workflowMap/?appId=&wiid=&token=】"),
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】流程应用ID，在未有流程实例时传入此参数",
                    dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】流程实例ID，流程实例正式产生后，以后只需传入，刚提单未有实例前，此参数不需要传入",
                    dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "token", required = true, value = "【token鉴权】",
                    dataType = "string", paramType = "query", example = "POC演示测试时可以直接使用登录者的UserId来快速测试")})
    @ApiResponses({@ApiResponse(code = 200, message = "返回页面")})
    @PostMapping("iframe_workflowmap")
    public void iframe_workflowmap(HttpServletResponse resp) {
        //空，用来生成文档，实际本方法只作为路径规则的体现作用
    }


    /**
     * 获取待办事宜列表
     */
    @ApiOperation(value = "【分页获取待办事宜列表】",
            position = 517, tags = {"04-获取待办已办"}, notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" activityName='aaa' and workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageIndex", required = true, value = "【当前页码】", dataType = "string",
                    paramType = "query", example = "1"),
            @ApiImplicitParam(name = "pageSize", required = true, value = "【每页大小】", dataType = "string",
                    paramType = "query", example = "20"),
            @ApiImplicitParam(name = "sort", required = true, value = "【排序字段】", dataType = "string",
                    paramType = "query", example = "CreatedTime"),
            @ApiImplicitParam(name = "order", required = true, value = "【排序方向】 ", dataType = "string",
                    paramType = "query", example = "desc"),
            @ApiImplicitParam(name = "whereStr", required = false, value = "【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如activityName='aaa' and workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",
                    dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "filterType", required = false, value = "【过滤类型】被催办taskUrge；已挂起suspended,被驳回reject，被转办transfer，将超时willTimeOut，已超时timeOut，传空字符串表示全部  ", dataType = "string",
                    paramType = "query", example = ""),
            @ApiImplicitParam(name = "instanceType", required = true, value = "【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string",
                    paramType = "query", example = "All"),
            @ApiImplicitParam(name = "isDrillAllUserName", required = true, value = "【是否钻取当前节点所有待办人】  布尔类型，通常为false,当前true时会消耗资源 ，返回所有待办人放在属性CurrentActors中", dataType = "boolean",
                    paramType = "query", example = "false")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getTodoList")
    public void getTodoList(int pageIndex, int pageSize, String sort, String order, String whereStr,
                            String filterType, String instanceType, boolean isDrillAllUserName, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("filterType", filterType);
        jObject.put("instanceType", instanceType);
        jObject.put("isDrillAllUserName", isDrillAllUserName);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getTodoList(loginUserId,iUser.getOrgId(),jObject.toString(), req, resp);
    }


    /**
     * 获取待办审批记录
     */
    @ApiOperation(value = "【获取流程审批记录】",
            position = 519, tags = {"04-获取待办已办"}, notes = "")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string",
                    paramType = "query", example = "")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getTodoApprovalRecordByWiid")
    public void getTodoApprovalRecordByWiid(String wiid, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        processEnactmentAdapter.getTodoApprovalRecordByWiid(jObject.toString(), req, resp);
    }

    /**
     * 获取传阅过程记录
     */
    @ApiOperation(value = "【获取传阅过程记录】",
            position = 519, tags = {"04-获取待办已办"}, notes = "")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string",
                    paramType = "query", example = "")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getCirculatedRecordByWiid")
    public void getCirculatedRecordByWiid(String wiid, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        processEnactmentAdapter.getCirculatedRecordByWiid(jObject.toString(), req, resp);
    }


    @ApiOperation(value = "【分页获取已办事宜列表】",
            position = 521, tags = {"04-获取待办已办"}, notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "isHistory", required = true, value = "【是否已归档：1是，0否】", dataType = "int",
                    paramType = "query", example = "0"),
            @ApiImplicitParam(name = "pageIndex", required = true, value = "【当前页码】", dataType = "int",
                    paramType = "query", example = "1"),
            @ApiImplicitParam(name = "pageSize", required = true, value = "【每页大小】", dataType = "int",
                    paramType = "query", example = "20"),
            @ApiImplicitParam(name = "sort", required = true, value = "【排序字段】", dataType = "string",
                    paramType = "query", example = "CreatedTime"),
            @ApiImplicitParam(name = "order", required = true, value = "【排序方向】 ", dataType = "string",
                    paramType = "query", example = "desc"),
            @ApiImplicitParam(name = "whereStr", required = false, value = "【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",
                    dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "instanceType", required = true, value = "【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string",
                    paramType = "query", example = "All")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：  {\"success\":true,\"msg\":\"\",\"total\":16,\"pageCount\":1,\"pageSize\":20,\"pageIndex\":1, \"rows\":[]}， 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getDoneList")
    public void getDoneList(int isHistory, int pageIndex, int pageSize, String sort, String order, String whereStr,
                            String instanceType, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getDoneList(loginUserId,jObject.toString(), req, resp);
    }

    @ApiOperation(value = "【分页获取已办任务过程列表】",
            position = 521, tags = {"04-获取待办已办"},
            notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "isHistory", required = true, value = "【是否已归档：1是，0否】", dataType = "int",
                    paramType = "query", example = "0"),
            @ApiImplicitParam(name = "pageIndex", required = true, value = "【当前页码】", dataType = "int",
                    paramType = "query", example = "1"),
            @ApiImplicitParam(name = "pageSize", required = true, value = "【每页大小】", dataType = "int",
                    paramType = "query", example = "20"),
            @ApiImplicitParam(name = "sort", required = true, value = "【排序字段】", dataType = "string",
                    paramType = "query", example = "CreatedTime"),
            @ApiImplicitParam(name = "order", required = true, value = "【排序方向】 ", dataType = "string",
                    paramType = "query", example = "desc"),
            @ApiImplicitParam(name = "whereStr", required = false,
                    value = "【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",
                    dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "instanceType", required = true, value = "【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部",
                    dataType = "string", paramType = "query", example = "All")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功：  {\"success\":true,\"msg\":\"\",\"total\":16,\"pageCount\":1,\"pageSize\":20,\"pageIndex\":1, \"rows\":[]}， 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getDoneDetailList")
    public void getDoneDetailList(int isHistory, int pageIndex, int pageSize, String sort, String order,
                                  String whereStr, String instanceType, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getDoneDetailList(loginUserId, jObject.toString(), req, resp);
    }

}
