/*
 * Serves workflow-definition lookups and delegation changes as POST endpoints under one base path.
 * Each handler copies its bound request parameters into a fastjson JSONObject, turns it into a
 * string, and passes that string with the raw servlet request and response to the same-named
 * method of the injected ProcessDefManagerAdapter. Handlers return void, so the adapter writes the
 * reply body and this class builds none itself. Sixteen handlers first read the signed-in user
 * from WebHelper.getCurrentUser() and pass that user's id ahead of the JSON, some with the tenant
 * id and real name as well; the other seven pass only the JSON. The class keeps no per-request
 * state, only the adapter reference and some constant strings.
 */
package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.controller.rest.adapter.ProcessDefManagerAdapter;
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
 * 流程定义管理器服务接口
 */
@Controller
@RequestMapping("/rest/api/ProcessDefManagerApi/")
@ApiSupport(order = 2)
@Api(value = ("/rest/api/ProcessDefManagerApi/"), tags = {"Ⅱ-流程定义服务接口"})
@ApiResponses({
        @ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class),
})
public class ProcessDefManagerApi
{
    // Chinese note text showing the JSON envelope a caller gets back: success with an empty msg,
    // or failure with an error msg. The second string adds a data member to the success case.
    final String resultActionStr="【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}";
    final String resultActionDataStr="【返回结果】 成功：{\"success\":true,\"msg\":\"\",data:{}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}";
    // This is final and set from a literal, so Java treats it as a constant expression. That is
    // why every @ApiOperation below can name it in its tags attribute, which only accepts
    // constants.
    final String categoryProceDef="流程定义相关";
    final String categoryApproval="02-审批任务处理";
    final String categoryOther="09-其它";
    
    // Spring fills this field by injection after construction, so it is set before any request
    // reaches a handler. It is the single collaborator: every handler ends by calling one of its
    // methods and leaves the response to it.
    @Autowired        
    ProcessDefManagerAdapter processDefManagerAdapter;

    // The method-level path is joined to the class-level "/rest/api/ProcessDefManagerApi/", giving
    // "/rest/api/ProcessDefManagerApi/getProcessDefList". Only POST is mapped, so a GET to the
    // same path does not reach this method.
    @ApiOperation(value = "【分页获取工作流定义列表】", position = 101,tags =  categoryProceDef  ,  notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\"   \"}" )
    @ApiImplicitParams({
            // These Swagger entries only document the query parameters. Actual binding happens by
            // matching the Java parameter names, since the method parameters carry no
            // @RequestParam.
            @ApiImplicitParam(name = "pageIndex", required = true, value = "【当前页码】", dataType = "int", paramType = "query", example = "1"),
            @ApiImplicitParam(name = "pageSize", required = true, value = "【每页大小】", dataType = "int", paramType = "query", example = "20"),
            @ApiImplicitParam(name = "sort", required = true, value = "【排序字段】", dataType = "string", paramType = "query", example = "CreatedTime"),
            @ApiImplicitParam(name = "order", required = true, value = "【排序方向】 ", dataType = "string", paramType = "query", example = "desc"),
            @ApiImplicitParam(name = "whereStr", required = false, value = "【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  字段 like '%aaa%'; where可用的查询字段是返回json列表中的字段", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据json列表数据{\"success\":{0},\"msg\":\"{1}\",\"total\":{2},\"pageCount\":{3},\"pageSize\":{4},\"pageIndex\":{5}, \"rows\":{6}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getProcessDefList")
    public void getProcessDefList(int pageIndex,int pageSize,String sort,String order,String whereStr, HttpServletRequest request, HttpServletResponse response)
    {
        // Paging input is repacked under its own names. For example pageIndex=1, pageSize=20,
        // sort=CreatedTime, order=desc with whereStr absent gives a JSON string holding those four
        // keys. fastjson drops null values by default, so whereStr does not appear at all rather
        // than appearing as null. Key order in the string is not fixed. pageIndex and pageSize are
        // primitive ints, so a request missing them cannot bind null and Spring rejects it before
        // this body runs.
        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);

        // Assumes WebHelper yields a user for the current request. A null here would throw
        // NullPointerException on getUserId(), before the adapter is reached.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // Identity goes as its own argument and the filter as the JSON string, so the adapter can
        // scope the list to this user apart from anything in whereStr.
        processDefManagerAdapter.getProcessDefList(loginUserId,jObject.toString(),request,response);
    }

    @ApiOperation(value = "【获取流程定义信息】", position = 415,tags =  categoryProceDef  ,  notes = " 实例中的WorkflowInstanceState状态字段，各状态如下：0拟稿 1草稿 2审批 3已完成 4已完成 5驳回到发起人 99已作废" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wid", required = true, value = "【流程定义ID】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】返回结果 {\"success\":true,\"msg\":\"\",data:json实体数据}  ; 失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "getProcessDef")
    public void getProcessDef(String wid, HttpServletRequest request, HttpServletResponse response)
    {
        // Only the definition id is sent, and no user is read or passed. The adapter gets no
        // caller identity for this lookup.
        JSONObject jObject = new JSONObject();
        jObject.put("wid", wid);
        processDefManagerAdapter.getProcessDef(jObject.toString(),request,response);
    }

    @ApiOperation(value = "【根据流程应用appId获取流程应用定义】", position = 415,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】返回结果 {\"success\":true,\"msg\":\"\",data:json实体数据}  ; 失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "getModelProcessApp")
    public void getModelProcessApp(String appId, HttpServletRequest request, HttpServletResponse response)
    {
        // Single key appId. If appId is absent, fastjson omits it and the adapter receives "{}"
        // plus the user id.
        JSONObject jObject = new JSONObject();
        jObject.put("appId", appId);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getModelProcessApp(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取分页流程应用列表】", position = 101,tags =  categoryProceDef  ,  notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\"   \"}" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageIndex", required = true, value = "【当前页码】", dataType = "int", paramType = "query", example = "1"),
            @ApiImplicitParam(name = "pageSize", required = true, value = "【每页大小】", dataType = "int", paramType = "query", example = "20"),
            @ApiImplicitParam(name = "sort", required = true, value = "【排序字段】", dataType = "string", paramType = "query", example = "CreatedTime"),
            @ApiImplicitParam(name = "order", required = true, value = "【排序方向】 ", dataType = "string", paramType = "query", example = "desc"),
            @ApiImplicitParam(name = "whereStr", required = false, value = "【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  字段 like '%aaa%'; where可用的查询字段是返回json列表中的字段", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据json列表数据{\"success\":{0},\"msg\":\"{1}\",\"total\":{2},\"pageCount\":{3},\"pageSize\":{4},\"pageIndex\":{5}, \"rows\":{6}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getListProcessApp")
    public void getListProcessApp(int pageIndex,int pageSize,String sort,String order,String whereStr, HttpServletRequest request, HttpServletResponse response)
    {
        // Same paging shape and null handling as getProcessDefList, routed to the adapter's
        // process-app list instead of the definition list.
        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getListProcessApp(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取我可发起的流程应用】", position = 101,tags =  categoryProceDef  ,  notes = "管理授权给我的+我自己创建的 或者我是超级管理员所有流程应用都能发起" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "categoryCode", required = false, value = "【分类编码】为空时获取全部", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "isNotContainerNoformFlow", required = true, value = "【不包含无表单流程】true/false,", dataType = "boolean", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"msg\":\"\",data:[]}结果示例：{\"success\":true,\"msg\":\"\",data: [{ \"appId\": \"BX\", \"createdTime\": \"2019-08-01 15:50:27\", \"workflowDefTitle\": \"费用报销申请\", \"workflowKey\": \"WF2017-07-05     23:31:55.275\", }] } 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "startWorkflowList")
    public void startWorkflowList(String categoryCode, boolean isNotContainerNoformFlow, HttpServletRequest request, HttpServletResponse response)
    {
        // categoryCode is optional; when it is omitted it is null and drops out of the JSON.
        // isNotContainerNoformFlow is a primitive boolean, and Spring binds a missing boolean as
        // false, so it is always present in the JSON as true or false.
        JSONObject jObject = new JSONObject();
        jObject.put("categoryCode", categoryCode);
        jObject.put("isNotContainerNoformFlow", isNotContainerNoformFlow);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The user id lets the adapter decide which apps this caller may start.
        processDefManagerAdapter.startWorkflowList(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取分页表单应用列表】", position = 101,tags =  categoryProceDef  ,  notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\"   \"}" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "pageIndex", required = true, value = "【当前页码】", dataType = "int", paramType = "query", example = "1"),
            @ApiImplicitParam(name = "pageSize", required = true, value = "【每页大小】", dataType = "int", paramType = "query", example = "20"),
            @ApiImplicitParam(name = "sort", required = true, value = "【排序字段】", dataType = "string", paramType = "query", example = "CreatedTime"),
            @ApiImplicitParam(name = "order", required = true, value = "【排序方向】 ", dataType = "string", paramType = "query", example = "desc"),
            @ApiImplicitParam(name = "whereStr", required = false, value = "【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  字段 like '%aaa%'; where可用的查询字段是返回json列表中的字段", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据json列表数据{\"success\":{0},\"msg\":\"{1}\",\"total\":{2},\"pageCount\":{3},\"pageSize\":{4},\"pageIndex\":{5}, \"rows\":{6}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getListWorkflowFormApp")
    public void getListWorkflowFormApp(int pageIndex,int pageSize,String sort,String order,String whereStr, HttpServletRequest request, HttpServletResponse response)
    {
        // Same five paging keys again, here for form applications; whereStr remains optional and
        // is omitted from the JSON when null.
        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getListWorkflowFormApp(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【根据FormId获取表单基础信息】", position = 102,tags =  categoryProceDef  ,  notes = "获取表单设计定义" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "formId", required = true, value = "【表单应用ID】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(
        @ApiResponse(code = 200, message = "【返回结果】 成功： 数据{\"success\":,\"msg\":\"\",\"data\":} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getProcessFormByFormId")
    public void getProcessFormByFormId(String formId, HttpServletRequest request, HttpServletResponse response)
    {
        // formId is wrapped alone, and the user id rides alongside as for the other form and app
        // queries.
        JSONObject jObject = new JSONObject();
        jObject.put("formId", formId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getProcessFormByFormId(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取AppId当前版本的流程节点】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = "BX")
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"msg\":\"\",data:[]}  失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getListActivityByAppId")
    public void getListActivityByAppId(String appId, HttpServletRequest request, HttpServletResponse response)
    {
        // Looks up activity nodes by appId; the user id is passed as well.
        JSONObject jObject = new JSONObject();
        jObject.put("appId", appId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getListActivityByAppId(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取wid获取流程节点】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wid", required = true, value = "【流程定义ID】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"msg\":\"\",data:[]}  失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getListActivityByWid")
    public void getListActivityByWid(String wid, HttpServletRequest request, HttpServletResponse response)
    {
        // Same activity lookup as getListActivityByAppId but keyed by a definition id, and no user
        // is read or passed.
        JSONObject jObject = new JSONObject();
        jObject.put("wid", wid);
        processDefManagerAdapter.getListActivityByWid(jObject.toString(), request,response);
    }

    @ApiOperation(value = "【根据节点ID获取下一节点分支定义列表】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "activityId", required = true, value = "【节点定义ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"msg\":\"\",data:[]}  失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getNextTransitionList")
    public void getNextTransitionList(String activityId,String appId, HttpServletRequest request, HttpServletResponse response)
    {
        // Both activityId and appId go into one JSON object. The adapter receives neither a user
        // id nor a tenant id for this lookup.
        JSONObject jObject = new JSONObject();
        jObject.put("activityId", activityId);
        jObject.put("appId", appId);
        processDefManagerAdapter.getNextTransitionList(jObject.toString(), request,response);
    }

    @ApiOperation(value = "【根据节点ID获取上一节点分支定义列表】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "activityId", required = true, value = "【节点定义ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"msg\":\"\",data:[]}  失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getPreTransitionList")
    public void getPreTransitionList(String activityId,String appId, HttpServletRequest request, HttpServletResponse response)
    {
        // Mirror of getNextTransitionList with the same two keys, sent to the adapter's
        // previous-transition method.
        JSONObject jObject = new JSONObject();
        jObject.put("activityId", activityId);
        jObject.put("appId", appId);
        processDefManagerAdapter.getPreTransitionList(jObject.toString(), request,response);
    }

    @ApiOperation(value = "【根据节点ID获取下一节点定义的编码及名称】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "activityId", required = true, value = "【节点定义ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"data\":\"atcode1532168963284:公司董事长,atcode1532168952529:结束\",\"data\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getNextActivityNameCodeListByActivityId")
    public void getNextActivityNameCodeListByActivityId(String activityId,String appId, HttpServletRequest request, HttpServletResponse response)
    {
        // Same two keys as the transition lookups. The adapter's name-and-code method shapes the
        // reply described in the response note.
        JSONObject jObject = new JSONObject();
        jObject.put("activityId", activityId);
        jObject.put("appId", appId);
        processDefManagerAdapter.getNextActivityNameCodeListByActivityId(jObject.toString(), request,response);
    }

    @ApiOperation(value = "【根据节点ID获取上一节点定义的编码及名称】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "activityId", required = true, value = "【节点定义ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"data\":\"atcode1532168963284:公司董事长,atcode1532168952529:结束\",\"data\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getPreActivityNameCodeListByActivityId")
    public void getPreActivityNameCodeListByActivityId(String activityId,String appId, HttpServletRequest request, HttpServletResponse response)
    {
        // Previous-node counterpart of the call above, with identical input shape and no user.
        JSONObject jObject = new JSONObject();
        jObject.put("activityId", activityId);
        jObject.put("appId", appId);
        processDefManagerAdapter.getPreActivityNameCodeListByActivityId(jObject.toString(), request,response);
    }

    @ApiOperation(value = "【根据AppId获取当前版本的流程定义wid】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = "")
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,\"data\": \"8950199a-85dd-44dc-871e-aec7ffabfe91\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getCurrentWorkflowIdByAppId")
    public void getCurrentWorkflowIdByAppId(String appId, HttpServletRequest request, HttpServletResponse response)
    {
        // Resolves the current definition id for an app, passing the user id alongside the appId
        // JSON.
        JSONObject jObject = new JSONObject();
        jObject.put("appId", appId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getCurrentWorkflowIdByAppId(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取我的常用意见模板】", position = 101,tags =  categoryProceDef  ,  notes = "获取常用意见模板（通用意见模板+自己的意见模板）多租时通用意见模板为租户通用审核意见" )
    @ApiImplicitParams({
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,data: [{ \"orderNo\": 0, \"text\": \"我的常用意见\", \"value\": \"我的常用意见\" }]} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
    )
    @PostMapping(value = "getMyOpinionList")
    public void getMyOpinionList( HttpServletRequest request, HttpServletResponse response)
    {
        // No request parameters exist, so the object stays empty and serialises to "{}". The
        // caller's user id is then the only real input the adapter gets.
        JSONObject jObject = new JSONObject();

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getMyOpinionList(loginUserId,jObject.toString(), request,response);
    }


    @ApiOperation(value = "【根据ConfigType获取数据字典】", position = 101,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "configType", required = true, value = "【数据字典配置类别】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,data: []} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "getDataDictByConfigType")
    public void getDataDictByConfigType(String configType, HttpServletRequest request, HttpServletResponse response)
    {
        // configType is the only key; a missing value drops out of the JSON and the adapter
        // receives "{}".
        JSONObject jObject = new JSONObject();
        jObject.put("configType", configType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processDefManagerAdapter.getDataDictByConfigType(loginUserId,jObject.toString(), request,response);
    }

    @ApiOperation(value = "【根据Wiid和节点名称获取节点的审核菜单】", position = 102,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "activityName", required = true, value = "【节点名称】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】{\"success\":true,data:[{approAction:\"同意\",approName:\"同意\",orderNo:100 },{ approAction:\"反对\",   approName: \"反对\",orderNo:101 }]} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "getApprovalActons")
    public void getApprovalActons(String wiid, String activityName, HttpServletRequest request, HttpServletResponse response)
    {
        // Pairs an instance id with a node name. No user is read, so the adapter sees only these
        // two values and the raw request.
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("activityName", activityName);
        processDefManagerAdapter.getApprovalActons(jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取分类JSON树】", position = 103,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "groupKey", required = true, value = "【类型的GroupKey】具体GroupKey的类型见“系统类别分组标识”", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "needRoot", required = true, value = "【是否需要系统根节点】如果为是将会出现一个系统根的虚拟结点", dataType = "boolean", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 {success:true,data:[{id:,title,children:[{}]}]}失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "getCatagoryTreeJson")
    public void getCatagoryTreeJson(String groupKey,boolean needRoot, HttpServletRequest request, HttpServletResponse response)
    {
        // needRoot is a primitive boolean, so an omitted value binds as false and no root node is
        // requested. groupKey is kept as given, including null, which is omitted from the JSON.
        JSONObject jObject = new JSONObject();
        jObject.put("groupKey", groupKey);
        jObject.put("needRoot", needRoot);

        IUser iUser = WebHelper.getCurrentUser();
        // Unlike the earlier handlers, this one passes the tenant id as well as the user id, as
        // separate arguments before the JSON.
        processDefManagerAdapter.getCatagoryTreeJson(iUser.getUserId(), iUser.getTenantId(), jObject.toString(), request,response);
    }

    @ApiOperation(value = "【获取分类列表】", position = 103,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "groupKey", required = true, value = "【类型的GroupKey】具体GroupKey的类型见“系统类别分组标识”", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 {success:true,data:[]}失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "getCatagoryList")
    public void getCatagoryList(String groupKey, HttpServletRequest request, HttpServletResponse response)
    {
        // Flat-list counterpart of getCatagoryTreeJson, with only groupKey and without the root
        // flag.
        JSONObject jObject = new JSONObject();
        jObject.put("groupKey", groupKey);

        IUser iUser = WebHelper.getCurrentUser();
        // User id and tenant id travel separately from the JSON, in the same order as the tree
        // call.
        processDefManagerAdapter.getCatagoryList(iUser.getUserId(), iUser.getTenantId(), jObject.toString(), request,response);
    }
    
    @ApiOperation(value = "【获取我的流程委托配置记录】", position = 104,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 {success:true,data:[]}失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "getListMyAppDelegate")
    public void getListMyAppDelegate( HttpServletRequest request, HttpServletResponse response)
    {
        // No parameters, so the adapter gets "{}". Which records are listed depends only on the
        // session user and tenant passed next.
        JSONObject jObject = new JSONObject();

        IUser iUser = WebHelper.getCurrentUser();
        processDefManagerAdapter.getListMyAppDelegate(iUser.getUserId(), iUser.getTenantId(), jObject.toString(), request,response);
    }

    @ApiOperation(value = "【添加委托代理】", position = 105,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "delegateType", required = true, value = "【委托类型】填写0或1；分别代表0全部流程：AppId参数为空；1：指定流程需要填写AppId", dataType = "string", paramType = "query", example = "1"),
            @ApiImplicitParam(name = "appId", required = false, value = "【流程应用ID】", dataType = "string", paramType = "query", example = "DX"),
            @ApiImplicitParam(name = "fromUserId", required = true, value = "【我的UserId】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "delegateUserId", required = true, value = "【委托给目标用户的UserId】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "title", required = true, value = "【标题】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "startTime", required = true, value = "【委托开始时间】例如2022-06-08", dataType = "string", paramType = "query", example = "2022-06-08"),
            @ApiImplicitParam(name = "endTime", required = true, value = "【委托结束时间】例如2022-06-18", dataType = "string", paramType = "query", example = "2022-06-18"),
            @ApiImplicitParam(name = "remark", required = false, value = "【备注】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 {success:true }失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "addAppdelegate")
    public void addAppdelegate(String delegateType,String appId,String fromUserId,String delegateUserId,String title,String startTime, String endTime,String remark, HttpServletRequest request, HttpServletResponse response)
    {
        // All eight form values are copied as strings, including delegateType, startTime and
        // endTime, so no number or date parsing happens here. For delegateType "0" the note
        // expects appId to be empty; an absent appId or remark is null and dropped from the JSON.
        // fromUserId comes from the request body, while the session user's id, real name and
        // tenant id are read separately below.
        JSONObject jObject = new JSONObject();
        jObject.put("delegateType", delegateType);
        jObject.put("appId", appId);
        jObject.put("fromUserId", fromUserId);
        jObject.put("delegateUserId", delegateUserId);
        jObject.put("title", title);
        jObject.put("startTime", startTime);
        jObject.put("endTime", endTime);
        jObject.put("remark", remark);

        IUser iUser = WebHelper.getCurrentUser();
        // This call passes the session's real name in addition to id and tenant, so the adapter
        // has both the body's fromUserId and the session identity side by side.
        processDefManagerAdapter.addAppdelegate(iUser.getUserId(), iUser.getRealName(), iUser.getTenantId(),jObject.toString(), request,response);
    }

    @ApiOperation(value = "【删除我的所有委托代理】", position = 105,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fromUserId", required = true, value = "【我的UserId】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 {success:true }失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "deleteMyAllAppdelegate")
    public void deleteMyAllAppdelegate(String fromUserId, HttpServletRequest request, HttpServletResponse response)
    {
        // Only fromUserId is placed in the JSON. The session user's id, real name and tenant id
        // follow as separate arguments, in the same order as addAppdelegate.
        JSONObject jObject = new JSONObject();
        jObject.put("fromUserId", fromUserId);
        IUser iUser = WebHelper.getCurrentUser();
        processDefManagerAdapter.deleteMyAllAppdelegate(iUser.getUserId(), iUser.getRealName(), iUser.getTenantId(),jObject.toString(), request,response);
    }

    @ApiOperation(value = "【删除我的指定流程应用的委托】", position = 105,tags =  categoryProceDef  ,  notes = "" )
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appId", required = false, value = "【流程应用ID】", dataType = "string", paramType = "query", example = "DX"),
            @ApiImplicitParam(name = "fromUserId", required = true, value = "【我的UserId】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(
            @ApiResponse(code = 200, message = "【返回结果】 {success:true }失败：{\"success\":false,\"msg\":\"出错：XXX\"}" )
    )
    @PostMapping(value = "deleteAppdelegateByAppId")
    public void deleteAppdelegateByAppId(String appId,String fromUserId, HttpServletRequest request, HttpServletResponse response)
    {
        // appId is documented as optional; when absent it is null and omitted, leaving only
        // fromUserId in the JSON. The adapter then decides how a request without appId is handled.
        JSONObject jObject = new JSONObject();
        jObject.put("fromUserId", fromUserId);
        jObject.put("appId", appId);
        IUser iUser = WebHelper.getCurrentUser();

        // Uses the same argument order as the other delegate calls: id, real name, tenant id,
        // JSON, request, response.
        processDefManagerAdapter.deleteAppdelegateByAppId(iUser.getUserId(), iUser.getRealName(), iUser.getTenantId(),jObject.toString(), request,response);
    }
}
