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
 * REST entry points for starting and advancing workflow instances. Each handler only packs its
 * parameters into one JSON string and hands it, with the current login identity, to
 * ProcessEnactmentAdapter. Handlers return void and take HttpServletResponse, so Spring treats the
 * response as handled here and the adapter is the only writer of the reply body.
 */
@Controller
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order = 1)
@Api(value = "/rest/api/processEnactmentApi/", tags = "Ⅰ-流程执行服务接口")
@ApiResponses({@ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class)})
public class ProcessEnactmentApi {

	/**
     * 服务逻辑统一由【com.mibenex.controller.rest.adapter.ProcessEnactmentAdapter】提供
     */
    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "【发起(创建)流程实例并指定到达的下一个节点-方法2】", position = 102, tags = {"01-发起(创建)流程实例"}, notes = "注意：如果提单节点后续有多条分支，那么将随机取一条可执行的分支。")
    @ApiImplicitParams({@ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = "BX"), @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】在发起前由开发自己预生成的流程实例ID，可使用UUID唯一值", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "businessKey", required = true, value = "【业务键值】业务键值：通常是你的业务表主键值，也可以使用UUID，全表唯一，这个是流程实例持久化保存业务键值的唯一字段，可利用此字段从流程实例的视角得知业务的键信息。可利用一定的规则编码实现更丰富的业务关键信息", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "title", required = true, value = "【流程实例标题】由自己任意填写", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "sheetId", required = false, value = "流程实例单号（为空时由系统生成）", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "opinion", value = "【审批意见】", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "jsonFormData", value = "【在线表单数据】Json格式，没有时请传入空值", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "processVariablesJson", value = "【流程变量】可为空值， key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件", defaultValue = "", dataType = "json", paramType = "query", example = "[{\"key\":\"Count\",\"value\":\"480\"}]"), @ApiImplicitParam(name = "toActivityList", required = true, value = "【指定的节点及处理人】并行时支持多个节点。多个节点之间使用英文分号隔开，格式\"节点编码1:Id1,Id2;节点编码2:Id1,Id2\",节点也可以不传入账号如：\"节点编码1;节点编码2:账号1,账号2\"，账号不传入时会自动从节点配置的参与者计算器算出（注意可能会找不到处理人,指定账号则不从节点参与者计算器中钻取）", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "circulatedUserIds", value = "同时传阅给目标用户的UserId 可为空，多个之间使用英文逗号隔开", defaultValue = "", dataType = "string", paramType = "query", example = "")})
    @PostMapping(value = "startWorkflowToActivity")
    public void startWorkflowToActivity(String appId, String wiid, String businessKey, String title, String sheetId, String opinion, String jsonFormData, String processVariablesJson, String toActivityList, String circulatedUserIds, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The JSON keys must match the parameter names the adapter reads. A parameter missing from
        // the request binds to null, and fastjson leaves null entries out of toString() by
        // default, so the adapter sees an absent key rather than a null value.
        JSONObject jObject = new JSONObject();
        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("businessKey", businessKey);
        jObject.put("title", title);
        jObject.put("sheetId", sheetId);
        jObject.put("opinion", opinion);
        jObject.put("jsonFormData", jsonFormData);
        // processVariablesJson and jsonFormData are put as plain Strings. They are therefore
        // serialized as quoted, escaped strings inside the payload, not as nested JSON, and must
        // be parsed a second time downstream.
        jObject.put("processVariablesJson", processVariablesJson);
        jObject.put("toActivityList", toActivityList);
        jObject.put("circulatedUserIds", circulatedUserIds);

        // The acting user and org come from WebHelper, never from request parameters, so a caller
        // cannot choose whom the instance is started as.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();


        // wiid is supplied by the caller rather than generated here. The same wiid must be used
        // afterwards to refer to this instance.
        processEnactmentAdapter.startWorkflowToActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    @ApiOperation(value = "【审批待办任务】", position = 201, tags = "02-审批任务处理", notes = "")
    @ApiImplicitParams({@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "opinion", required = false, value = "【审批意见】", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "processVariablesJson", required = false, value = "【流程变量】可为空值， key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件", defaultValue = "", dataType = "json", paramType = "query", example = "[{\"key\":\"Count\",\"value\":\"480\"}]"), @ApiImplicitParam(name = "forceNextUserIds", required = false, value = "【 强制指定下一节点处理人,使用UserId多个之间使用英文逗号隔开，为空时则自动由流程引擎从节点处理人配置中算出】", dataType = "string", paramType = "query", example = "userId,userId2"), @ApiImplicitParam(name = "jsonFormData", required = false, value = "【在线表单数据】Json格式，没有时请传入空值", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "startSubWorkflowParams", required = false, value = "【外嵌子流程节点发起参数】 不为空时，如发送的目标节点遇到外嵌子流程节点时使用此参数发起，JSON格式：{subWorkflowData:[{subWiid:子流程实例ID,startUserId:子流程提单节点处理人,startOrgId:子流程提单节点处理人OrgId可为空,subAppId:子流程应用ID,subBusinessKey:子流程BK,subWorkflowTitle:子流程实例标题,subProcessVariablesJson:子流程流程变量,非必填}]}", defaultValue = "", dataType = "string", paramType = "query", example = "{subWorkflowData:[{subWiid:'AAA-0a30-4e89-b3c3-1b332ff6f323',startUserId:'80fb6673-0a30-4e89-b3c3-1b332ff6f323',startOrgId:'',subAppId:'DF',subBusinessKey:'1b332ff6f323',subWorkflowTitle:'子流程实例标题'}]}")})
    @PostMapping(value = "approvalTask")
    public void approvalTask(String taskId, String opinion, String processVariablesJson, String forceNextUserIds, String jsonFormData, String startSubWorkflowParams, HttpServletRequest request, HttpServletResponse response) {
        // startSubWorkflowParams stays a raw string here too. It only has an effect when the
        // target node is an embedded sub-workflow node, as the operation notes describe.
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
        jObject.put("processVariablesJson", processVariablesJson);
        jObject.put("jsonFormData", jsonFormData);
        jObject.put("forceNextUserIds", forceNextUserIds);
        jObject.put("startSubWorkflowParams", startSubWorkflowParams);

        // The task is approved as the logged-in user and org, whatever user the taskId was
        // assigned to.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.approvalTask(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Same flow as approvalTask, but with toActivityList instead of processVariablesJson and
    // forceNextUserIds, so the next node is named explicitly rather than computed from branch
    // conditions.
    @ApiOperation(value = "【审批任务到指定节点】", position = 203, tags = "02-审批任务处理", notes = "小技技巧：可通利用接口实现任意节点的流转")
    @ApiImplicitParams({@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "opinion", value = "【审批意见】", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "jsonFormData", value = "【在线表单数据】Json格式，没有时请传入空值", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "toActivityList", required = true, value = "【指定的节点及处理人】并行时支持多个节点。多个节点之间使用英文分号隔开，格式\"节点编码1:Id1,Id2;节点编码2:Id1,Id2\",节点也可以不传入账号如：\"节点编码1;节点编码2:账号1,账号2\"，账号不传入时会自动从节点配置的参与者计算器算出（注意可能会找不到处理人,指定账号则不从节点参与者计算器中钻取）", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "startSubWorkflowParams", required = false, value = "【外嵌子流程节点发起参数】 不为空时，如发送的目标节点遇到外嵌子流程节点时使用此参数发起，JSON格式：{subWorkflowData:[{subWiid:子流程实例ID,startUserId:子流程提单节点处理人,startOrgId:子流程提单节点处理人OrgId可为空,subAppId:子流程应用ID,subBusinessKey:子流程BK,subWorkflowTitle:子流程实例标题,subProcessVariablesJson:子流程流程变量,非必填}]}", defaultValue = "", dataType = "string", paramType = "query", example = "{subWorkflowData:[{subWiid:'AAA-0a30-4e89-b3c3-1b332ff6f323',startUserId:'80fb6673-0a30-4e89-b3c3-1b332ff6f323',startOrgId:'',subAppId:'DF',subBusinessKey:'1b332ff6f323',subWorkflowTitle:'子流程实例标题'}]}")})
    @PostMapping(value = "approvalTaskToActivity")
    public void approvalTaskToActivity(String taskId, String toActivityList, String opinion, String jsonFormData, String startSubWorkflowParams, HttpServletRequest request, HttpServletResponse response) {
        // toActivityList is forwarded unparsed. Its "code:id1,id2;code2" syntax is interpreted
        // only by the adapter.
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
        jObject.put("jsonFormData", jsonFormData);
        jObject.put("toActivityList", toActivityList);
        jObject.put("startSubWorkflowParams", startSubWorkflowParams);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();

        processEnactmentAdapter.approvalTaskToActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    @ApiOperation(value = "【标记为已阅】", position = 203, tags = "02-审批任务处理", notes = "对待阅进行标记为已阅")
    @ApiImplicitParams({@ApiImplicitParam(name = "taskIds", required = true, value = "【待阅任务ID】多个之间使用英文逗号隔开", dataType = "string", paramType = "query", example = "")})
    @PostMapping(value = "setDoneCirculated")
    public void setDoneCirculated(String taskIds, HttpServletRequest request, HttpServletResponse response) {
        // taskIds is passed as a single comma-separated string. It is not split or checked for
        // empty or duplicate ids here.
        JSONObject jObject = new JSONObject();
        jObject.put("taskIds", taskIds);

        // Unlike the other handlers, only the user id is forwarded. Marking items as read carries
        // no org id.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.setDoneCirculated(loginUserId, jObject.toString(), request, response);
    }
}
