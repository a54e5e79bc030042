package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.controller.rest.adapter.ProcessEnactmentAdapter;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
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
 * Each endpoint packs its request parameters into one JSON string and hands it to
 * ProcessEnactmentAdapter, along with the user and org ids of the current login.
 */
@Controller
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value="/rest/api/processEnactmentApi/",tags={"Ⅰ-流程执行服务接口"})
@ApiResponses(value = {
        @ApiResponse(code = 500, message = "服务器内部错误",response = ActionResult.class)
})
public class ProcessEnactmentApi {

    //region 常量

    //返回结果说明提示

    final String resultActionStr = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}" ;
    final String resultActionDataStr = "【返回结果】 成功：{\"success\":true,\"msg\":\"\",data:{}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}" ;

    //endregion

    //region 分类标签

    final String categoryStart = "01-发起(创建)流程实例";

    // Category labels are used as Swagger tags. Annotation attributes accept only compile-time
    // constants, so these fields must stay final with literal initializers.
    final String categoryApproval = "02-审批任务处理";

    final String categoryReject = "03-驳回任务处理";

    final String categoryGetTodoList = "04-获取待办已办";

    final String categoryGetInst = "05-获取实例数据";

    final String categoryMonitor = "06-流程监控干预";

    final String categoryActor = "07-参与者";

    final String categoryOnlineForm = "08-在线表单";

    final String categoryOther = "09-其它";

    //endregion

    //region 业务字段、属性、构造函数

    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    //endregion

    //region 【创建流程草稿】

    @ApiOperationSupport(order=1)
    @ApiOperation(value="【创建流程草稿】",
            position=101,
            tags=categoryStart,
            notes = "注意： 只能调用一次，用于发起时还没有产生流程实例时。")
    @ApiImplicitParams({
            // Spring binds these plain String arguments by name as optional request parameters.
            // The required flags only affect the generated docs, so a missing value arrives as
            // null.
            @ApiImplicitParam(name = "appId", required = true,value = "流程应用ID", dataType = "string", paramType = "query",example="BX"),
            @ApiImplicitParam(name = "wiid", required = true,value = "在发起前由开发自己预生成的流程实例ID，可使用UUID唯一值", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "businessKey", required = true,value = "业务键值：通常是你的业务表主键值，也可以使用UUID，全表唯一，这个是流程实例持久化保存业务键值的唯一字段，可利用此字段从流程实例的视角保存业务的键。可利用一定的规则编码实现更丰富的业务信息。", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "title", required = true,value = "发起的流程实例标题，由自己任意填写", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "sheetId", required = false,value = "流程实例单号（为空时由系统生成）", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "jsonFormData", value = "在线表单数据的Json，没有时请传入空值", defaultValue = "", dataType = "json", paramType = "query",example=""),
    })
    @PostMapping(value = "saveNewWorkflowDraft")
    public void saveNewWorkflowDraft(
            String appId,
            String wiid,
            String businessKey,
            String title,
            String sheetId,
            String jsonFormData,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException {

        // With default fastjson serialization, null values are left out of toString(), so a
        // parameter the caller omitted becomes an absent key rather than a null one.
        JSONObject jObject = new JSONObject();

        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("businessKey", businessKey);
        jObject.put("title", title);
        jObject.put("sheetId", sheetId);
        jObject.put("jsonFormData", jsonFormData);
        // The draft accepts no process variables from the caller. The key is always sent, with an
        // empty value.
        jObject.put("processVariablesJson", "");


        // The acting user and org always come from WebHelper, never from a request parameter.
        IUser iUser = WebHelper.getCurrentUser();

        String loginUserId = iUser.getUserId();

        String loginOrgId = iUser.getOrgId();

        // The method returns void and takes the response as an argument, so Spring treats the
        // response as handled. The adapter is responsible for writing the result body.
        processEnactmentAdapter.saveNewWorkflowDraft(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    //endregion

    //region 【发起(创建)流程实例】

    @ApiOperationSupport(order=1)
    @ApiOperation(value="【发起(创建)流程实例-方法1】",
            position=101,
            tags=categoryStart,
            notes = "注意：如果提单节点后续有多条分支，那么将随机取一条可执行的分支。")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "appId", required = true,value = "流程应用ID", dataType = "string", paramType = "query",example="BX"),
            @ApiImplicitParam(name = "wiid", required = true,value = "在发起前由开发自己预生成的流程实例ID，可使用UUID唯一值", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "businessKey", required = true,value = "业务键值：通常是你的业务表主键值，也可以使用UUID，全表唯一，这个是流程实例持久化保存业务键值的唯一字段，可利用此字段从流程实例的视角保存业务的键。可利用一定的规则编码实现更丰富的业务信息。", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "title", required = true,value = "发起的流程实例标题，由自己任意填写", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "sheetId", required = false,value = "流程实例单号（为空时由系统生成）", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "opinion", value = "审批意见", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "jsonFormData", value = "在线表单数据的Json，没有时请传入空值", defaultValue = "", dataType = "json", paramType = "query",example=""),
            @ApiImplicitParam(name = "processVariablesJson", value = "流程变量，可为空值， key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件", defaultValue = "", dataType = "json", paramType = "query",example="[{\"key\":\"Count\",\"value\":\"480\"}]"),
            @ApiImplicitParam(name = "forceNextUserIds", value = "强制指定处理人UserId 可为空，为空代表不强制指定,由流程节点定义计算。不为空时，将忽略流程定义时配置的节点处理人参与者", defaultValue = "", dataType = "string", paramType = "query",example=""),
            @ApiImplicitParam(name = "circulatedUserIds", value = "同时传阅给目标用户的UserId 可为空，多个之间使用英文逗号隔开", defaultValue = "", dataType = "string", paramType = "query",example=""),
    })
    @PostMapping(value = "startWorkflow")
    public void startWorkflow(
            String appId,
            String wiid,
            String businessKey,
            String title,
            String sheetId,
            String opinion,
            String jsonFormData,
            String processVariablesJson,
            String forceNextUserIds,
            String circulatedUserIds,
            HttpServletRequest request,
            HttpServletResponse response ) {

        // Key names match the parameter names one to one. Keep them in step when adding a
        // parameter.
        JSONObject jObject = new JSONObject();

        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("businessKey", businessKey);
        jObject.put("title", title);
        jObject.put("sheetId", sheetId);
        jObject.put("opinion", opinion);
        jObject.put("jsonFormData", jsonFormData);
        jObject.put("processVariablesJson", processVariablesJson);
        jObject.put("forceNextUserIds", forceNextUserIds);
        jObject.put("circulatedUserIds", circulatedUserIds);

        IUser iUser = WebHelper.getCurrentUser();

        String loginUserId = iUser.getUserId();

        String loginOrgId = iUser.getOrgId();

        // As with the draft, the adapter writes the result directly to the response.
        processEnactmentAdapter.startWorkflow(loginUserId, loginOrgId,jObject.toString(), request, response);
    }

    //endregion

}
