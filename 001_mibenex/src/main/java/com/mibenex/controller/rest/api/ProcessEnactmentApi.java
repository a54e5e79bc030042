/*
 * Exposes the workflow engine's runtime operations as HTTP POST endpoints: drafting and starting
 * instances, approving, rejecting, withdrawing, circulating and reassigning tasks, reading
 * instance, task and list data, and intervening through suspend, delete, variable and actor
 * changes. Nearly every handler takes the same path. Spring binds request parameters by name, the
 * handler copies them into a fastjson JSONObject, and WebHelper supplies the current user's ids
 * where the adapter needs an identity. The serialized JSON and those ids then go to the one
 * injected ProcessEnactmentAdapter, which writes the response. The string constants feed the
 * Swagger and knife4j annotations, and a private helper builds a filter string from WhereParmItem
 * entries.
 */
package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.github.xiaoymin.knife4j.annotations.ApiSupport;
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

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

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
    // Like resultActionStr, this is a final String initialised from a literal, which makes it a
    // compile-time constant even though it is an instance field. Only constants of that kind may
    // be used inside annotation attributes. This variant differs from resultActionStr only by the
    // data object in the success shape, the same shape the data-returning endpoints spell out
    // inline in their @ApiResponse text.
    final String resultActionDataStr = "【返回结果】 成功：{\"success\":true,\"msg\":\"\",data:{}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}" ;

    //endregion

    //region 分类标签

    final String categoryStart = "01-发起(创建)流程实例";

    // Swagger groups operations by exact tag text. The approval handlers below repeat this text as
    // a literal rather than referencing the field, so if it changes, those literals must change
    // with it or the endpoints split across two groups in the generated UI.
    final String categoryApproval = "02-审批任务处理";

    // Tag for the reject group; the reject endpoints spell the same text inline, so the two must
    // stay character-for-character equal to remain in one group.
    final String categoryReject = "03-驳回任务处理";

    final String categoryGetTodoList = "04-获取待办已办";

    // Tag for the instance-data group, repeated inline by the task and instance lookup endpoints;
    // the numeric prefix is what keeps the groups in a stable order in the docs.
    final String categoryGetInst = "05-获取实例数据";

    // Tag for the monitoring and intervention group; suspend, delete, variable and actor-change
    // endpoints use the same literal text.
    final String categoryMonitor = "06-流程监控干预";

    // Tag for the participant group, used inline by the candidate-user, current-actor and button
    // lookup endpoints.
    final String categoryActor = "07-参与者";

    final String categoryOnlineForm = "08-在线表单";

    // Tag for the miscellaneous group; the cache refresh endpoint carries the identical text as
    // its tags value.
    final String categoryOther = "09-其它";

    //endregion

    //region 业务字段、属性、构造函数

    /**
     * 服务逻辑统一由【com.mibenex.controller.rest.adapter.ProcessEnactmentAdapter】提供
     */
    // Every endpoint below puts its request parameters into a JSON string and passes it, with the
    // current user's ids, to this adapter. The adapter writes the HTTP response, which is why the
    // handlers return void and take HttpServletResponse.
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
            // The required flags in these entries only shape the generated documentation. The
            // method parameters carry no @RequestParam, so Spring treats each String as optional
            // and binds null when a caller leaves it out. The json dataType is likewise
            // descriptive only, because jsonFormData arrives as a plain String.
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

        // The adapter receives parameters only as this JSON text, so the key names written here
        // are the contract with ProcessEnactmentAdapter. Renaming a key on one side alone silently
        // loses that value rather than failing at compile time.
        JSONObject jObject = new JSONObject();

        // Parameters the caller omitted are bound as null, and fastjson's default serialization
        // skips map entries whose value is null. An absent field therefore disappears from the
        // string instead of appearing as "key":null.
        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("businessKey", businessKey);
        jObject.put("title", title);
        jObject.put("sheetId", sheetId);
        // jsonFormData is put as a String, so the form JSON is nested as escaped text inside the
        // outer object, not as a sub-object. For example, a body of {"a":1} serializes as
        // "jsonFormData":"{\"a\":1}".
        jObject.put("jsonFormData", jsonFormData);
        // Unlike the other keys, processVariablesJson is not taken from the request but fixed to
        // an empty string. Because the value is not null, it survives serialization as
        // "processVariablesJson":"" on every draft.
        jObject.put("processVariablesJson", "");


        // The acting user comes from WebHelper on the server side, not from a request parameter,
        // so a caller cannot choose whose ids are sent. The result is dereferenced without a
        // check, which means the endpoint needs a resolvable current user.
        IUser iUser = WebHelper.getCurrentUser();

        // The user id and the org id travel as separate adapter arguments next to the JSON, not
        // inside it, so the JSON carries only caller-supplied values.
        String loginUserId = iUser.getUserId();

        String loginOrgId = iUser.getOrgId();

        // The adapter call is the last step and is what writes the HTTP response. Nothing after it
        // should touch response, and nothing before it writes any output.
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
            // forceNextUserIds and circulatedUserIds are documented as comma-separated lists but
            // are bound and forwarded as single strings. This handler splits nothing: "u1,u2"
            // reaches the JSON exactly as sent.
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

        // Builds the start payload from every documented field. This includes a real
        // processVariablesJson and the two user-id lists, which the draft endpoint blanks or
        // omits.
        JSONObject jObject = new JSONObject();

        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("businessKey", businessKey);
        jObject.put("title", title);
        jObject.put("sheetId", sheetId);
        jObject.put("opinion", opinion);
        jObject.put("jsonFormData", jsonFormData);
        // The process variables stay text here. A value such as [{"key":"Count","value":"480"}] is
        // nested as an escaped string and is not parsed into an array by this handler.
        jObject.put("processVariablesJson", processVariablesJson);
        jObject.put("forceNextUserIds", forceNextUserIds);
        jObject.put("circulatedUserIds", circulatedUserIds);

        // Identity is resolved after the payload is built, but only its ids are used. The start
        // payload itself never contains the caller's identity.
        IUser iUser = WebHelper.getCurrentUser();

        String loginUserId = iUser.getUserId();

        String loginOrgId = iUser.getOrgId();

        // This method declares no checked exception, so the adapter's startWorkflow cannot declare
        // IOException either, or this call would not compile. The draft and start-to-activity
        // handlers keep throws IOException on their signatures.
        processEnactmentAdapter.startWorkflow(loginUserId, loginOrgId,jObject.toString(), request, response);
    }

    //endregion


    @ApiOperationSupport(order = 2)
    @ApiOperation(value = "【发起(创建)流程实例并指定到达的下一个节点-方法2】", position = 102, tags = {"01-发起(创建)流程实例"}, notes = "注意：如果提单节点后续有多条分支，那么将随机取一条可执行的分支。")
    @ApiImplicitParams({@ApiImplicitParam(name = "appId", required = true, value = "【流程应用ID】", dataType = "string", paramType = "query", example = "BX"), @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】在发起前由开发自己预生成的流程实例ID，可使用UUID唯一值", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "businessKey", required = true, value = "【业务键值】业务键值：通常是你的业务表主键值，也可以使用UUID，全表唯一，这个是流程实例持久化保存业务键值的唯一字段，可利用此字段从流程实例的视角得知业务的键信息。可利用一定的规则编码实现更丰富的业务关键信息", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "title", required = true, value = "【流程实例标题】由自己任意填写", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "sheetId", required = false, value = "流程实例单号（为空时由系统生成）", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "opinion", value = "【审批意见】", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "jsonFormData", value = "【在线表单数据】Json格式，没有时请传入空值", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "processVariablesJson", value = "【流程变量】可为空值， key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件", defaultValue = "", dataType = "json", paramType = "query", example = "[{\"key\":\"Count\",\"value\":\"480\"}]"), @ApiImplicitParam(name = "toActivityList", required = true, value = "【指定的节点及处理人】并行时支持多个节点。多个节点之间使用英文分号隔开，格式\"节点编码1:Id1,Id2;节点编码2:Id1,Id2\",节点也可以不传入账号如：\"节点编码1;节点编码2:账号1,账号2\"，账号不传入时会自动从节点配置的参与者计算器算出（注意可能会找不到处理人,指定账号则不从节点参与者计算器中钻取）", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "circulatedUserIds", value = "同时传阅给目标用户的UserId 可为空，多个之间使用英文逗号隔开", defaultValue = "", dataType = "string", paramType = "query", example = "")})
    @PostMapping(value = "startWorkflowToActivity")
    public void startWorkflowToActivity(String appId, String wiid, String businessKey, String title, String sheetId, String opinion, String jsonFormData, String processVariablesJson, String toActivityList, String circulatedUserIds, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Carries the same fields as startWorkflow, except that toActivityList takes the place of
        // forceNextUserIds. Target nodes and their users therefore travel together in one string,
        // for example "code1:id1,id2;code2".
        JSONObject jObject = new JSONObject();
        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("businessKey", businessKey);
        jObject.put("title", title);
        jObject.put("sheetId", sheetId);
        jObject.put("opinion", opinion);
        jObject.put("jsonFormData", jsonFormData);
        jObject.put("processVariablesJson", processVariablesJson);
        // toActivityList is forwarded verbatim. Per the documented format, semicolons separate
        // nodes and a colon introduces that node's users, but neither is parsed or checked in this
        // method.
        jObject.put("toActivityList", toActivityList);
        jObject.put("circulatedUserIds", circulatedUserIds);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();


        // The adapter entry point mirrors the route name. The argument order (user id, org id,
        // JSON, request, response) matches the plain start call, so the two differ only in the
        // JSON keys they send.
        processEnactmentAdapter.startWorkflowToActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Completes a pending task. The payload holds no appId or wiid, so taskId is the only instance
    // reference forwarded. startSubWorkflowParams is another JSON document nested as text, used
    // per its description only when the next node is an embedded sub-process.
    @ApiOperation(value = "【审批待办任务】", position = 201, tags = "02-审批任务处理", notes = "")
    @ApiImplicitParams({@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "opinion", required = false, value = "【审批意见】", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "processVariablesJson", required = false, value = "【流程变量】可为空值， key,value数组形式，格式：[{\"key\":\"Count\",\"value\":\"480\"}]，此例子是传放一个流程变量为Count，并且其值为480。通常用于传入业务数据做为分支分支走向的条件", defaultValue = "", dataType = "json", paramType = "query", example = "[{\"key\":\"Count\",\"value\":\"480\"}]"), @ApiImplicitParam(name = "forceNextUserIds", required = false, value = "【 强制指定下一节点处理人,使用UserId多个之间使用英文逗号隔开，为空时则自动由流程引擎从节点处理人配置中算出】", dataType = "string", paramType = "query", example = "userId,userId2"), @ApiImplicitParam(name = "jsonFormData", required = false, value = "【在线表单数据】Json格式，没有时请传入空值", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "startSubWorkflowParams", required = false, value = "【外嵌子流程节点发起参数】 不为空时，如发送的目标节点遇到外嵌子流程节点时使用此参数发起，JSON格式：{subWorkflowData:[{subWiid:子流程实例ID,startUserId:子流程提单节点处理人,startOrgId:子流程提单节点处理人OrgId可为空,subAppId:子流程应用ID,subBusinessKey:子流程BK,subWorkflowTitle:子流程实例标题,subProcessVariablesJson:子流程流程变量,非必填}]}", defaultValue = "", dataType = "string", paramType = "query", example = "{subWorkflowData:[{subWiid:'AAA-0a30-4e89-b3c3-1b332ff6f323',startUserId:'80fb6673-0a30-4e89-b3c3-1b332ff6f323',startOrgId:'',subAppId:'DF',subBusinessKey:'1b332ff6f323',subWorkflowTitle:'子流程实例标题'}]}")})
    @PostMapping(value = "approvalTask")
    public void approvalTask(String taskId, String opinion, String processVariablesJson, String forceNextUserIds, String jsonFormData, String startSubWorkflowParams, HttpServletRequest request, HttpServletResponse response) {
        // new JSONObject() in fastjson is backed by an unordered HashMap, so the serialized key
        // order may differ from the order of the put calls. The adapter has to read keys by name,
        // never by position.
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
        jObject.put("processVariablesJson", processVariablesJson);
        jObject.put("jsonFormData", jsonFormData);
        jObject.put("forceNextUserIds", forceNextUserIds);
        // The sub-workflow parameters are forwarded unvalidated. A malformed value such as
        // {subWorkflowData:[ still reaches the adapter as a string, and any parse error surfaces
        // there.
        jObject.put("startSubWorkflowParams", startSubWorkflowParams);

        // The current user is looked up per request. Ids are read fresh on every call rather than
        // cached on this singleton controller, which would otherwise leak one caller's identity to
        // the next.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        // Uses the same user id, org id, JSON, request, response argument layout as the other
        // approval calls. Every adapter argument except the two servlet objects is a String, so a
        // swapped pair would still compile.
        processEnactmentAdapter.approvalTask(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // The Java parameter order (taskId, toActivityList, opinion, and so on) differs from the
    // documented order. That is harmless because Spring binds unannotated parameters by name, not
    // by position.
    @ApiOperation(value = "【审批任务到指定节点】", position = 203, tags = "02-审批任务处理", notes = "小技技巧：可通利用接口实现任意节点的流转")
    @ApiImplicitParams({@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "opinion", value = "【审批意见】", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "jsonFormData", value = "【在线表单数据】Json格式，没有时请传入空值", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "toActivityList", required = true, value = "【指定的节点及处理人】并行时支持多个节点。多个节点之间使用英文分号隔开，格式\"节点编码1:Id1,Id2;节点编码2:Id1,Id2\",节点也可以不传入账号如：\"节点编码1;节点编码2:账号1,账号2\"，账号不传入时会自动从节点配置的参与者计算器算出（注意可能会找不到处理人,指定账号则不从节点参与者计算器中钻取）", defaultValue = "", dataType = "string", paramType = "query", example = ""), @ApiImplicitParam(name = "startSubWorkflowParams", required = false, value = "【外嵌子流程节点发起参数】 不为空时，如发送的目标节点遇到外嵌子流程节点时使用此参数发起，JSON格式：{subWorkflowData:[{subWiid:子流程实例ID,startUserId:子流程提单节点处理人,startOrgId:子流程提单节点处理人OrgId可为空,subAppId:子流程应用ID,subBusinessKey:子流程BK,subWorkflowTitle:子流程实例标题,subProcessVariablesJson:子流程流程变量,非必填}]}", defaultValue = "", dataType = "string", paramType = "query", example = "{subWorkflowData:[{subWiid:'AAA-0a30-4e89-b3c3-1b332ff6f323',startUserId:'80fb6673-0a30-4e89-b3c3-1b332ff6f323',startOrgId:'',subAppId:'DF',subBusinessKey:'1b332ff6f323',subWorkflowTitle:'子流程实例标题'}]}")})
    @PostMapping(value = "approvalTaskToActivity")
    public void approvalTaskToActivity(String taskId, String toActivityList, String opinion, String jsonFormData, String startSubWorkflowParams, HttpServletRequest request, HttpServletResponse response) {
        // Compared with approvalTask there is no processVariablesJson or forceNextUserIds here.
        // The next nodes and users come only from toActivityList, so routing does not depend on
        // variables sent with this call.
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
        jObject.put("jsonFormData", jsonFormData);
        // Placed after jsonFormData here but read by key, so its position among the puts has no
        // effect on the adapter.
        jObject.put("toActivityList", toActivityList);
        jObject.put("startSubWorkflowParams", startSubWorkflowParams);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();

        // Org id is forwarded along with user id, as for plain approval, so both approval paths
        // hand the adapter the same identity data.
        processEnactmentAdapter.approvalTaskToActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Marks circulated items as read. Only the user id is resolved and forwarded, not the org id,
    // so the adapter method takes one id argument fewer than the approval calls.
    @ApiOperation(value = "【标记为已阅】", position = 203, tags = "02-审批任务处理", notes = "对待阅进行标记为已阅")
    @ApiImplicitParams({@ApiImplicitParam(name = "taskIds", required = true, value = "【待阅任务ID】多个之间使用英文逗号隔开", dataType = "string", paramType = "query", example = "")})
    @PostMapping(value = "setDoneCirculated")
    public void setDoneCirculated(String taskIds, HttpServletRequest request, HttpServletResponse response) {
        JSONObject jObject = new JSONObject();
        // taskIds stays one comma-joined value. For example, "t1,t2" is a single JSON string, and
        // any split into separate ids happens outside this handler.
        jObject.put("taskIds", taskIds);

        IUser iUser = WebHelper.getCurrentUser();
        // getOrgId is not called here, so the org is irrelevant to what this endpoint sends.
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.setDoneCirculated(loginUserId, jObject.toString(), request, response);
    }

	// Approves by instance instead of by task. The payload carries wiid but no taskId, so the
	// instance id and the current user's ids are the only identifying inputs forwarded.
	// processVariablesJson and forceNextUserIds have the same meaning as in approvalTask.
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
		// wiid takes the place of taskId, while the remaining keys use the names approvalTask
		// sends, so the adapter's readers for opinion, variables and forced users can be shared
		// between the two paths.
		jObject.put("wiid", wiid);
		jObject.put("opinion", opinion);
		jObject.put("processVariablesJson", processVariablesJson);
		jObject.put("forceNextUserIds", forceNextUserIds);
		jObject.put("startSubWorkflowParams", startSubWorkflowParams);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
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
	public void approvalWorkflowToActivityByWiid(String wiid, String opinion, String toActivityList,String jsonFormData,String startSubWorkflowParams,
												 HttpServletRequest request, HttpServletResponse response) {
		//1、将参数合拢到JSONObject
		JSONObject jObject = new JSONObject();
		// This by-instance variant drops processVariablesJson and forceNextUserIds and adds
		// toActivityList and jsonFormData, mirroring approvalTaskToActivity with wiid in place of
		// taskId.
		jObject.put("wiid", wiid);
		jObject.put("opinion", opinion);
		// Same node/user string format as the other toActivity endpoints. It goes through
		// unparsed, so a trailing ';' or a blank user list is passed to the adapter as written.
		jObject.put("toActivityList", toActivityList);
		jObject.put("jsonFormData", jsonFormData);
		jObject.put("startSubWorkflowParams", startSubWorkflowParams);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		String loginUserId = iUser.getUserId();//登陆人UserId
		String loginOrgId = iUser.getOrgId();//登陆人OrgId

		//3、调用适配器
		processEnactmentAdapter.approvalWorkflToActivityByWiid(loginUserId, loginOrgId, jObject.toString(), request, response);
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
		// Reassigns one task. toUserUserIds is plural and comma-separated; as with the other
		// lists, the string is sent whole and not split here.
		jObject.put("taskId", taskId);
		jObject.put("opinion", opinion);
		// The key keeps the doubled "UserUser" spelling of the parameter name. The adapter must
		// read exactly toUserUserIds, a different key from the singular toUserUserId used by the
		// batch handover below.
		jObject.put("toUserUserIds", toUserUserIds);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		String loginUserId = iUser.getUserId();//登陆人UserId
		String loginOrgId = iUser.getOrgId();//登陆人OrgId

		//3、调用适配器
		processEnactmentAdapter.sendReferredWorkflow(loginUserId, loginOrgId, jObject.toString(), request, response);
	}

	// Moves many tasks to one person: taskIds is a comma-joined list while toUserUserId is a
	// single id. For example, taskIds="t1,t2,t3" with toUserUserId="u9" is forwarded as two
	// strings, and the fan-out is left to the adapter.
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
		// Singular key, unlike sendReferredWorkflow's toUserUserIds. The adapter methods behind
		// the two routes read different keys, so one cannot be substituted for the other.
		jObject.put("toUserUserId", toUserUserId);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		String loginUserId = iUser.getUserId();//登陆人UserId
		String loginOrgId = iUser.getOrgId();//登陆人OrgId

		//3、调用适配器
		processEnactmentAdapter.bathHandoverTask(loginUserId, loginOrgId, jObject.toString(), request, response);
	}


	// Voids an instance by wiid. The response entry on this operation documents the plain
	// success/failure shape. Only the user id is resolved; the org id is neither read nor
	// forwarded.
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
		// The opinion is optional. When omitted it is null and, under fastjson's default, drops
		// out of the serialized payload entirely.
		jObject.put("opinion", opinion);

		//2、获取当前登陆用户信息
		IUser iUser = WebHelper.getCurrentUser();
		// The adapter's invalidFlow takes a single id argument, so only getUserId is read from the
		// current user.
		String loginUserId = iUser.getUserId();//登陆人UserId

		//3、调用适配器
		processEnactmentAdapter.invalidFlow(loginUserId, jObject.toString(), request, response);
	}

	// Withdraws the caller's last step on an instance, subject to the conditions listed in the
	// notes. The adapter receives the user id, the JSON and, unlike most calls, the whole IUser
	// object as well.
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
		// The id is read out here even though the full iUser is also passed to the adapter after
		// the JSON. Both arguments describe the same user, so the adapter sees a consistent
		// identity.
		String loginUserId = iUser.getUserId();//登陆人UserId

		//3、调用适配器
		processEnactmentAdapter.withdrawWorkflow(loginUserId, jObject.toString(), iUser, request, response);
	}

	// Forces an instance back to its start node on the starter's request. Unlike withdrawWorkflow,
	// only the user id is forwarded, not the IUser object, so checks that need more than the id
	// cannot rely on a user object here.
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
		// This user id is the sole identity input that reaches the adapter for the force-withdraw.
		String loginUserId = iUser.getUserId();//登陆人UserId

		//3、调用适配器
		processEnactmentAdapter.withdrawWorkflowToStart(loginUserId, jObject.toString(), request, response);
	}

    // Read-only check meant to precede withdrawWorkflow. Both forward wiid, the user id and the
    // full IUser, so the check and the action receive identical identity data for the same
    // instance.
    @ApiOperation(value = "【判断我的已办流程是否可撤回】",
    position = 212,
    notes =  " 是否可撤回，需要符合：<br>" +
    		 "1、当前节点下所有任务是由我产生的 <br>" +
    		 "2、当前节点下所有任务没有被查看过<br>" +
    		 "3、当前节点不是并行汇聚节点:包括并行汇聚和多重汇聚<br>" +
    		 "4、当前节点不是外嵌子流程节点",
    tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        // Only wiid is accepted. The answer is computed for the current user, whose identity comes
        // from the session rather than a parameter.
        @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例】", dataType="string",paramType = "query",example = ""),
    })
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "workflowIsCanWithdraw" })
    public void workflowIsCanWithdraw(String wiid, HttpServletRequest request, HttpServletResponse response) {
    	JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
		// The argument order (id, JSON, IUser, request, response) matches withdrawWorkflow. A
		// maintainer adding arguments should keep the two aligned, since they describe the same
		// withdraw rules.
		processEnactmentAdapter.workflowIsCanWithdraw(loginUserId , jObject.toString(),iUser, request, response);
    }

     
    // Circulates from a task the caller holds, keyed by taskId. The by-instance variant below is
    // the one documented for administrators, keyed by wiid.
    @ApiOperation(value = "【传阅给指定人员（待办处理时）】",
    position = 211,
	notes = "一般用于待办人自己进行传阅，根据任务ID进行传阅。参数示例： 示例：{taskId:\"b4f07b01-ecef-4648-a072-d3a5f4077402\",opinion:\"请回馈沟通\",toUserAccountsOrIds:'122,l33'}",
	tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = false, value = "【传阅意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "toUserAccountsOrIds", required = true, value = "【目标用户的UserId，多个之间使用逗号隔开】", dataType="string",paramType = "query",example = "0"),
	})
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "sendCirculatedWorkflow" })
    public void sendCirculatedWorkflow(String taskId, String opinion, String toUserAccountsOrIds, HttpServletRequest request, HttpServletResponse response) {
    	 JSONObject jObject = new JSONObject();
         jObject.put("taskId", taskId);
         jObject.put("opinion", opinion);
         // Forwarded as one string. For example, "122,l33" reaches the adapter unsplit, with the
         // comma still inside the value.
         jObject.put("toUserAccountsOrIds", toUserAccountsOrIds);
         
         IUser iUser = WebHelper.getCurrentUser();

         String loginUserId = iUser.getUserId();
 		 String loginOrgId = iUser.getOrgId();
 		// Both user id and org id go to the adapter, matching the by-instance variant's argument
 		// list.
 		processEnactmentAdapter.sendCirculatedWorkflow(loginUserId , loginOrgId ,jObject.toString(), request, response);
     }
 
     

     
    // Same payload shape as sendCirculatedWorkflow except that wiid replaces taskId, so this route
    // can circulate an instance without holding one of its tasks.
    @ApiOperation(value = "【传阅给指定人员（管理员）】",
    position = 213,
	notes = "一般由管理员操作此方案，根据流程实例wiid进行发送。参数示例： 示例：{wiid:\"b4f07b01-ecef-4648-a072-d3a5f4077402\",opinion:\"请回馈沟通\",toUserAccountsOrIds:'122,l33'}",
	tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = false, value = "【传阅意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "toUserAccountsOrIds", required = true, value = "【目标用户的UserId，多个之间使用逗号隔开】", dataType="string",paramType = "query",example = "0"),
	})
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "sendCirculatedWorkflowByWiid" })
    public void sendCirculatedWorkflowByWiid(String wiid, String opinion, String toUserAccountsOrIds, HttpServletRequest request, HttpServletResponse response) {
    	 JSONObject jObject = new JSONObject();
         jObject.put("wiid", wiid);
         jObject.put("opinion", opinion);
         // The target list key is identical in both circulation routes, which lets the adapter
         // read the recipients the same way for task-based and instance-based sends.
         jObject.put("toUserAccountsOrIds", toUserAccountsOrIds);
         
         IUser iUser = WebHelper.getCurrentUser();

         String loginUserId = iUser.getUserId();
 		 String loginOrgId = iUser.getOrgId();
 		processEnactmentAdapter.sendCirculatedWorkflowByWiid(loginUserId , loginOrgId ,jObject.toString(), request, response);
     }
     
     
    

    
    // Sends a communication request from a task. users is a JSON array of text/value pairs nested
    // as a string, documented as holding only one target user.
    @ApiOperation(value = "【传递沟通给指定用户】",
    position = 215,
    notes = "参数示例：{taskId:\"b4f07b01-ecef-4648-a072-d3a5f4077402\",opinion:\"请回馈沟通\",users:[{\"text\":\"张三\",\"value\":\"123\"}]}",
    tags = { "02-审批任务处理" })
    @ApiImplicitParams({
        @ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = false, value = "【沟通意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "users", required = true, value = "【目标用户】目标用户， 只能传递给一个目标用户，text,value数组形式，格式：[{\"text\":\"姓名\",\"value\":\"用户的userId\"}]", dataType="string",paramType = "query",example = ""),
    })
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "sendCommunicationToNextUser" })
    public void sendCommunicationToNextUser(String taskId, String opinion, String users, HttpServletRequest request, HttpServletResponse response) {
    	 JSONObject jObject = new JSONObject();
         jObject.put("taskId", taskId);
         jObject.put("opinion", opinion);
         // The array is not parsed here, so a value like [{"text":"A","value":"123"}] is escaped
         // inside the payload and its one-user limit is not checked by this method.
         jObject.put("users", users);
         IUser iUser = WebHelper.getCurrentUser();
         String loginUserId = iUser.getUserId();
 		// Only the user id is forwarded; the org id is not resolved for this call.
 		processEnactmentAdapter.sendCommunicationToNextUser(loginUserId, jObject.toString(), request, response);
     }

    
    
      
    // Completes a communication sub-task. No current user is looked up, so the adapter receives
    // only taskId and opinion and must rely on the task itself for context.
    @ApiOperation(value = "【提交完成沟通子任务】",
    position = 217,
	notes = "  ",
	tags = { "02-审批任务处理" })
    @ApiImplicitParams({
		@ApiImplicitParam(name = "taskId", required = true, value = "【任务ID】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "opinion", required = true, value = "【沟通回复意见】", dataType="string",paramType = "query",example = ""),
	})
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")
	})
    @PostMapping(value = { "completedTaskCommunication" })
    public void completedTaskCommunication(String taskId, String opinion, HttpServletRequest request, HttpServletResponse response) {
		JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
		// The adapter call has no id arguments at all, unlike sendCommunicationToNextUser, which
		// starts the exchange with the user id.
		processEnactmentAdapter.completedTaskCommunication(jObject.toString(), request, response);
    }
    
    
    
  	// Lists the nodes a task could be rejected to, together with their original handlers.
  	// rejectBackType selects flowmap or direct return, and the notes on the reject endpoints ask
  	// callers to reuse the same value later.
  	@ApiOperation(value = "【获取可驳回的节点及节点原处理人】",
    position = 301,
    notes = "",
    tags = { "03-驳回任务处理" })
    @ApiImplicitParams({ 
    	@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "rejectBackType", required = true, value = "【驳回后的返回方式】flowmap：按流程图执行, direct：直来直往", dataType="string",paramType = "query", example = "flowmap"),
    })
    @PostMapping(value = { "getCanbeRejectNodeAndOrigActorList"})
  	public void getCanbeRejectNodeAndOrigActorList(String taskId, String rejectBackType, HttpServletRequest request, HttpServletResponse response) {
  		JSONObject jObject = new JSONObject();
  		jObject.put("taskId", taskId);
  		// rejectBackType is forwarded unchanged. A value other than flowmap or direct is not
  		// caught in this method.
  		jObject.put("rejectBackType", rejectBackType );
  		
  		IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        
  		processEnactmentAdapter.getCanbeRejectNodeAndOrigActorList(loginUserId, loginOrgId, jObject.toString(), request, response);
    }
    
      
  	// Rejects to the start node. The payload has no target node; rejectBackType is the only
  	// routing input, and it should match the value used when listing rejectable nodes.
  	@ApiOperation(value = "【驳回到提单节点】",
    position = 302,
    notes = "此接口是固定驳回到提单节点,如果需要驳回到指定节点，请见其它驳回接口。 ",
    tags = { "03-驳回任务处理" })
    @ApiImplicitParams({ 
    	@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "opinion", required = false, value = "【驳回意见】", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "rejectBackType", required = true, value = "【驳回后的返回方式】flowmap：按流程图执行, direct：直来直往; 此参数必务与获取可驳回节点时使用的rejectBackType相同", dataType="string",paramType = "query", example = "flowmap"),
    })
    @PostMapping(value = { "rejectToStart"})
  	public void rejectToStart(String taskId, String opinion, String rejectBackType, HttpServletRequest request, HttpServletResponse response) {
  		JSONObject jObject = new JSONObject();
  		jObject.put("taskId", taskId);
  		jObject.put("opinion", opinion );
  		// Same key name as the listing endpoint, so a client can pass through the value it used
  		// there without renaming.
  		jObject.put("rejectBackType", rejectBackType );
  		
  		IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        
  		processEnactmentAdapter.rejectToStart(loginUserId, loginOrgId, jObject.toString(), request, response);
    }
  	
      
  	// Rejects to a named node. rejectAct carries "node code or name" optionally followed by
  	// ":userId", for example "财务审核:123", or the node alone to let the engine pick the original
  	// handler.
  	@ApiOperation(value = "【驳回到指定节点】",
    position = 303,
    notes = "可先通过其它接口获取哪些节点为可驳回的节点，只能传入本流程的节点",
    tags = { "03-驳回任务处理" })
    @ApiImplicitParams({ 
    	@ApiImplicitParam(name = "taskId", required = true, value = "【待办任务ID】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "opinion", required = false, value = "【驳回意见】", dataType="string",paramType = "query",example = ""),
    	@ApiImplicitParam(name = "rejectAct", required = true, value = "【驳回到的目标节点】格式：[节点编码或节点名称: 处理人UserId],示例： rejectAct=\"财务审核:123\"  如果不传入用户如只传[节点编码或节点名称] 如rejectAct=\"财务审核\"，引擎会自动获取原节点处理人。", dataType="string",paramType = "query",example = ""),
        @ApiImplicitParam(name = "rejectBackType", required = true, value = "【驳回后的返回方式】flowmap：按流程图执行, direct：直来直往；此参数必务与获取可驳回节点时使用的rejectBackType相同。", dataType="string",paramType = "query", example = "flowmap"),
    })
    @PostMapping(value = { "rejectToActivity"})
  	public void rejectToActivity(String taskId, String opinion, String rejectAct, String rejectBackType, HttpServletRequest request, HttpServletResponse response) {
  		JSONObject jObject = new JSONObject();
  		jObject.put("taskId", taskId);
  		jObject.put("opinion", opinion);
  		// The node and user are kept together in one string; this handler does not split on ':'
  		// and does not verify that the node belongs to the process.
  		jObject.put("rejectAct", rejectAct);
  		jObject.put("rejectBackType", rejectBackType);
  		
  		IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        
  		processEnactmentAdapter.rejectToActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Rejects from a sub-process task to a node of its parent process, with the same four fields
    // as rejectToActivity. The this. prefix on the adapter call refers to the same injected field
    // as elsewhere.
    @ApiOperation(
            value = "【子流程驳回到主流程指定节点】",
            position = 304,
            tags = {"03-驳回任务处理"},
            notes = "可先通过其它接口获取哪些节点为可驳回的节点，只能传主主流程的节点")
    @ApiImplicitParams({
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
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("opinion", opinion);
        jObject.put("rejectAct", rejectAct);
        jObject.put("rejectBackType", rejectBackType);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        // Only the adapter method differs from rejectToActivity. The JSON keys are identical, so
        // the adapter decides between a sub-process and a main-process target by which method is
        // called.
        this.processEnactmentAdapter.rejectToMainWorkflowActivity(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Checks, for the main process that owns this sub-process task, whether any sibling
    // sub-process instance is currently rejecting back to it. The answer arrives in data.isExist.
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
        // Identity is forwarded even though the question concerns instance state, keeping this
        // call's argument list the same as the main-process reject it usually accompanies.
        this.processEnactmentAdapter.isExistSubProceInstRejecting(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Returns the bare task record. No current user is looked up, so the adapter sees only the
    // task id.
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
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        // Unlike most lookups, this adapter call takes no user or org id, so the response does not
        // depend on who is asking.
        this.processEnactmentAdapter.getTask(jObject.toString(), request, response);
    }

    // Pending-only variant of getTask that, per its title, adds instance information. It is
    // likewise called without identity.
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

    // Two users are involved: userId names whose pending task to find, while loginUserId, taken
    // from the session, is forwarded separately. Callers can look up another user's task while the
    // caller's own id still reaches the adapter.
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
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The throws IOException on this signature is what lets the adapter method declare it; the
        // handlers without the clause call adapter methods that cannot throw checked exceptions.
        this.processEnactmentAdapter.getTodoTaskIdByWiidUserId(loginUserId, jObject.toString(), request, response);
    }

    // Narrows the previous lookup by node. activityCode is added to wiid and userId, so a user
    // holding pending tasks on several nodes of one instance can pick one.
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
        // activityCode is a third key next to wiid and userId; leaving it out drops the key under
        // fastjson's default and leaves only the two-field filter in the payload.
        jObject.put("activityCode", activityCode);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        this.processEnactmentAdapter.getTodoTaskIdByWiidActivityCodeUserId(loginUserId, jObject.toString(), request, response);
    }

    // The controller method is named getTodoTaskInstanceInfoByWiidUserId, but the adapter method
    // it calls is getTodoTaskInfoByWiidUserId. That adapter name is the same as the next
    // controller method's name, which belongs to a different route.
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
        // This call returns one entity per the operation title. The list route below uses the
        // adapter's getTodoTaskListInfoByWiidUserId instead.
        this.processEnactmentAdapter.getTodoTaskInfoByWiidUserId(loginUserId, jObject.toString(), request, response);
    }

    // Served at getTodoTaskInfoListByWiidUserId even though the Java method is called
    // getTodoTaskInfoByWiidUserId. Route, method name and adapter method name are all different
    // here, so search by the route string.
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
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("userId", userId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The list-returning adapter method; its payload has the same two keys as the
        // single-result lookup above.
        this.processEnactmentAdapter.getTodoTaskListInfoByWiidUserId(loginUserId, jObject.toString(), request, response);
    }

    // Lists the pending tasks of one instance. No identity is read, so every pending task of that
    // instance is in scope regardless of who calls.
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

    // Returns the main workflow context. formAction selects the case: 0 before an instance exists
    // (needs appId), 2 for a pending task (needs taskId), 3 for viewing (needs wiid).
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
        JSONObject jObject = new JSONObject();
        // Stored as an Integer, so it serializes as a JSON number, for example "formAction":2,
        // even though the docs list its dataType as string.
        jObject.put("formAction", formAction);
        jObject.put("appId", appId);
        jObject.put("wiid", wiid);
        jObject.put("taskId", taskId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        // The only difference from getWfContext below is the adapter method called. The payload
        // and identity arguments are identical.
        this.processEnactmentAdapter.getWfContextSample(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Full-context counterpart of getWfContextSample, with the same formAction cases and
    // parameters.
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
        // Uses the same argument order as the sample call: user id, org id, JSON, request,
        // response.
        processEnactmentAdapter.getWfContext(loginUserId, loginOrgId, jObject.toString(), request, response);
    }




    // Returns the instance state. The documented success form puts a code and a label together in
    // data, such as "2:审批".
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
        // The argument order differs from the usual one here: the JSON comes first, then the user
        // id and org id. Every one of these is a String, so a swapped order would compile
        // silently; follow the adapter's signature, not the neighbouring handlers.
        processEnactmentAdapter.getWorkflowStateByWiid(jObject.toString(), loginUserId, loginOrgId, request, response);
    }


    // Base instance info for the same three page states as getWfContext. The parameter order puts
    // formAction last, which does not affect binding because Spring binds by name.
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
        // Here too formAction is a required primitive. An omitted value fails binding, and a
        // present one is written as a JSON number.
        jObject.put("formAction", formAction);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // Only the user id is forwarded, whereas getWfContext sends the org id too.
        processEnactmentAdapter.getProcInstBaseInfo(loginUserId,jObject.toString(), request, response);
    }





    // Looks up an instance by wiid without reading the current user. The adapter call receives
    // nothing but the JSON and the servlet objects.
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



    // Looks up an instance by its sheet number rather than its id; the user id is forwarded.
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




    // Looks up instances by business key. Several may match, so the result is a list, and the
    // tenant id is forwarded next to the user id.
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
        // getTenantId is read inline and passed as a separate adapter argument, so this lookup is
        // the one instance query here that carries tenant scope explicitly.
        processEnactmentAdapter.getProcessInstListByBusinessKey(loginUserId,iUser.getTenantId(),jObject.toString(), request, response);
    }


    // Paged instance list. isHistory switches between active and archived data, and pageIndex and
    // pageSize are primitives, so each must be present and numeric, for example
    // pageIndex=1&pageSize=20.
    @ApiOperation(value = "【分页获取流程实例列表】", position = 417, tags = { "04-获取待办已办" }, notes = "分页获取，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\"appId='TT' and  workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({
            // isHistory is documented as 1 or 0, but any int binds. A value such as 2 would be
            // forwarded as given.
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
        // Paging and sorting values are copied one to one. The ints serialize as JSON numbers,
        // while sort, order and whereStr serialize as strings.
        JSONObject jObject = new JSONObject();

        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        // whereStr is forwarded as the caller wrote it, as free SQL-style text, for example
        // appId='TT'; this handler does not parse or restrict it.
        jObject.put("whereStr", whereStr);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getProcessInstanceList(loginUserId,jObject.toString(), request, response);
    }

    // Finds the sub-process instances started from one embedded sub-process node instance,
    // identified by the main wiid plus that node instance's id.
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


    // Same lookup as the previous endpoint but keyed by the node's code rather than its instance
    // id, so every run of that node can match.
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
        // The key is activityCode here and activityInstanceId in the previous endpoint; the
        // adapter methods each read their own key.
        jObject.put("activityCode", activityCode);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        processEnactmentAdapter.getSubWiidListByMainWiidActivityCode(loginUserId,jObject.toString(), request, response);
    }

    /**
     * 根据主流程实例ID获取子流程ID列表
     */
    @ApiOperation(value = "【获取子流程实例ID】根据主流程实例ID",
            position = 419, tags = {"04-获取待办已办"}, notes = "通过主流程Wiid获取其下所有子流程实例ID列表")
    @ApiImplicitParams({
            // Broadest sub-process lookup: every sub-process instance under the main wiid, with no
            // node filter.
            @ApiImplicitParam(name = "wiid", required = true, value = "【主流程实例ID】", dataType = "string",
                    paramType = "query", example = "")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getSubWiidListByMainWiid")
    public void getSubWiidListByMainWiid(String wiid, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // These parameters are named req and resp but are passed in the same positions as request
        // and response elsewhere.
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
            // pageIndex and pageSize are documented with dataType string but bound as int, so they
            // must still parse as integers. isDrillAllUserName is a primitive boolean, which
            // Spring sets to false when it is absent instead of failing.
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
        // Unlike the other list endpoints, getTodoList has no isHistory. Its extra keys are
        // filterType, which is empty for all, and the boolean isDrillAllUserName.
        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("filterType", filterType);
        jObject.put("instanceType", instanceType);
        // Serialized as JSON true/false. The docs warn that true costs more because every current
        // handler is gathered into CurrentActors.
        jObject.put("isDrillAllUserName", isDrillAllUserName);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The org id is read inline from iUser and forwarded, unlike the done-list calls below,
        // which pass only the user id.
        processEnactmentAdapter.getTodoList(loginUserId,iUser.getOrgId(),jObject.toString(), req, resp);
    }


    /**
     * 获取待办审批记录
     */
    @ApiOperation(value = "【获取流程审批记录】",
            position = 519, tags = {"04-获取待办已办"}, notes = "")
    @ApiImplicitParams({
            // Approval history for one instance; no identity is read, so the record is the same
            // for every caller.
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string",
                    paramType = "query", example = "")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getTodoApprovalRecordByWiid")
    public void getTodoApprovalRecordByWiid(String wiid, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        // The adapter receives only the JSON and the servlet objects.
        processEnactmentAdapter.getTodoApprovalRecordByWiid(jObject.toString(), req, resp);
    }

    /**
     * 获取传阅过程记录
     */
    @ApiOperation(value = "【获取传阅过程记录】",
            position = 519, tags = {"04-获取待办已办"}, notes = "")
    @ApiImplicitParams({
            // Circulation history for one instance, the companion to the approval record above
            // with the same identity-free call shape.
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string",
                    paramType = "query", example = "")})
    @ApiResponses({@ApiResponse(code = 200, message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping("getCirculatedRecordByWiid")
    public void getCirculatedRecordByWiid(String wiid, HttpServletRequest req, HttpServletResponse resp) {
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        processEnactmentAdapter.getCirculatedRecordByWiid(jObject.toString(), req, resp);
    }


    // Paged done list for the current user. isHistory, pageIndex and pageSize are required
    // primitives, so each must be supplied as a number.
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
        // Same seven keys as getDoneDetailList and getMyWorkItemList. The three endpoints differ
        // only in which adapter method reads them.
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
        // Only the user id scopes the list; no org id is forwarded.
        processEnactmentAdapter.getDoneList(loginUserId,jObject.toString(), req, resp);
    }

    // Detail variant of the done list, listing individual task steps rather than one row per
    // instance. Its parameters and the shape of its payload match getDoneList.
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
        // The only difference from getDoneList is the adapter method.
        processEnactmentAdapter.getDoneDetailList(loginUserId, jObject.toString(), req, resp);
    }

    // Paged list of instances the current user started, with the same paging and filter parameters
    // as the done lists.
    @ApiOperation(value = "【分页获取我发起的申请列表】", position = 521, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="isHistory",required = true, value="【是否已归档：1是，0否】",dataType="int",paramType = "query",example = "0"),
            @ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getMyWorkItemList")
    public void getMyWorkItemList(int isHistory, int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                  HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        // User-scoped through loginUserId; the creator filter is therefore implied by the session,
        // not by a parameter.
        processEnactmentAdapter.getMyWorkItemList(loginUserId, jObject.toString(), request, response);

    }

    // Paged draft list. There is no isHistory parameter at all, so the payload has six keys
    // instead of seven.
    @ApiOperation(value = "【分页获取我的草稿列表】", position = 523, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" activityName='aaa' and workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如activityName='aaa' and workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getMyDraftList")
    public void getMyDraftList(int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                               HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getMyDraftList(loginUserId, jObject.toString(), request, response);

    }

    // Paged voided-instance list. isHistory carries @RequestParam with defaultValue "0", so an
    // omitted or empty value binds as 0 instead of failing the way the unannotated int parameters
    // do.
    @ApiOperation(value = "【分页获取我的作废箱列表】", position = 523, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" activityName='aaa' and workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如activityName='aaa' and workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getMyCancelList")
    public void getMyCancelList(@RequestParam(value = "isHistory", defaultValue = "0") int isHistory, int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        // Always present in the payload: with the default in place it serializes as "isHistory":0
        // when the caller sends nothing.
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getMyCancelList(loginUserId, jObject.toString(), request, response);

    }

    // Paged list of unread circulated items. It has no isHistory, matching the draft list's
    // parameter set.
    @ApiOperation(value = "【分页获取待阅列表】", position = 525, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" activityName='aaa' and workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如activityName='aaa' and workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getTodoCirculatedList")
    public void getTodoCirculatedList(int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                      HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getTodoCirculatedList(loginUserId, jObject.toString(), request, response);

    }


    // Paged list of read circulated items. isHistory is back here without a default, so it must be
    // sent.
    @ApiOperation(value = "【获取已阅列表】", position = 527, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="isHistory",required = true, value="【是否已归档：1是，0否】",dataType="int",paramType = "query",example = "0"),
            @ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getDoneCirculatedList")
    public void getDoneCirculatedList(int isHistory, int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                      HttpServletRequest request, HttpServletResponse response){


        JSONObject jObject = new JSONObject();
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getDoneCirculatedList(loginUserId, jObject.toString(), request, response);

    }

    // The Java method reuses the name getDoneCirculatedList as an overload with different
    // parameter types. Spring routes by the mapping value
    // drillCurrentActivityAndTodoUserRealNames, not by the Java name.
    @ApiOperation(value = "【钻取运行中的流程实例的当前节点及当前处理人姓名】", position = 527,
            tags = "04-获取待办已办", notes = "仅针对运行中的流程实例才有意义，已归档（已完结）的流程实例当前节点都是：结束，当前处理人都是空; 待办列表不需要调用此接口，一般针对未完结的:已办流程，已办历史，流程实例列表")
    @ApiImplicitParams({
            // wiids is a comma-joined list of instance ids. The three booleans are primitives that
            // Spring sets to false when absent, so omitting isNeedCurrentActivity or
            // isNeedRealNames means those fields are not requested.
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
        JSONObject jObject=new JSONObject();
        jObject.put("wiids", wiids);
        // Here isHistory is a boolean, unlike the int 0/1 used by the list endpoints, so it
        // serializes as true/false rather than as a number.
        jObject.put("isHistory", isHistory);
        jObject.put("isNeedCurrentActivity", isNeedCurrentActivity);
        jObject.put("isNeedRealNames", isNeedRealNames);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // Only the user id is forwarded, together with the four-key payload.
        processEnactmentAdapter.drillCurrentActivityAndTodoUserRealNames( loginUserId
                ,jObject.toString(), request, response);
    }

    // Candidate users for a node reached from a task. The node may be given by id, code or name in
    // one parameter.
    @ApiOperation(value = "【待办供选择人】根据任务ID获取指定节点的供选择人", position = 601,
            tags = "07-参与者", notes = "  ")
    @ApiImplicitParams({
            // dataType int here is documentation only; taskId is bound as a String and never
            // parsed as a number.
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
        JSONObject jObject=new JSONObject();
        jObject.put("taskId", taskId);
        // The request parameter activityCodeOrNameOrActivityId is stored under the shorter key
        // activityIdOrCode. That JSON key, not the parameter name, is what the adapter must read.
        jObject.put("activityIdOrCode", activityCodeOrNameOrActivityId);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getActivityUsers( loginUserId,loginOrgId
                ,jObject.toString(), request, response);

    }

    // Before any instance exists, finds the next executable branch nodes and their candidate users
    // from appId. Process variables can steer which branches qualify.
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
        JSONObject jObject=new JSONObject();
        jObject.put("appId", appId);
        // An omitted processVariablesJson is null and leaves the payload, so the branch evaluation
        // sees no variables at all rather than an empty list.
        jObject.put("processVariablesJson", processVariablesJson);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getNextPendingNodeListByStart( loginUserId,loginOrgId,jObject.toString()
                , request, response);
    }

    // Task-based counterpart of the start-time lookup: the current task replaces appId as the
    // starting point.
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
        // Same variables key as the start-time lookup, so a client can send one variable string to
        // either route.
        jObject.put("processVariablesJson", processVariablesJson);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        String loginOrgId = iUser.getOrgId();
        processEnactmentAdapter.getNextPendingNodeListByTaskId( loginUserId,loginOrgId,jObject.toString()
                ,  request, response);
    }

    // Returns the real names of all pending handlers on one node instance as a single comma-joined
    // string in data.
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

    // Same input as the names-only endpoint, but each entry pairs an id with a name, as in
    // "13:张三". The parameter description says task id while the name and route use
    // activityInstanceId.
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


    // Candidate users for circulation from a pending task; only the user id is forwarded.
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

    // Start-time counterpart of the task-based circulation candidates, keyed by appId because no
    // task exists yet.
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

    // Candidate users for reassigning a pending task. Per its title, nodes configured for free
    // participant choice are not supported.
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


    // Names of the instance's current nodes, comma-joined. The call is identity-free: only wiid is
    // sent.
    @ApiOperation(value = "【根据Wiid获取当前节点名称】", position = 410, tags = {"07-参与者"}, notes = " 多个之间使用英文逗号隔开")
    @ApiImplicitParams({ @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】",
            dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses({@ApiResponse(code = 200,
            message = "【返回结果】成功：{\"success\":false,\"msg\":\"\",data:\"节点名称\"}\"" +
                    " ,参考待办列表;失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping(value = {"getCurrActivityNamesByWiid"})
    public void getCurrActivityNamesByWiid( String wiid,
                                      HttpServletRequest request,
                                      HttpServletResponse response){
        JSONObject jObject = new JSONObject();
        jObject.put("wiid",wiid);

        processEnactmentAdapter.getCurrActivityNamesByWiid(jObject.toString(),request,response);
    }

    // Same input as the names lookup, but it returns the current node instances themselves.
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

    // Combines node names with their pending users, one entry per current node.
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
    // Action buttons available on a task for the current user; the user id is forwarded so the
    // result can differ per caller.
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

    // Start-time counterpart of the task-based button lookup, keyed by appId before any instance
    // exists.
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

    // Suspends an instance. No current user is read, so the adapter is called without identity, in
    // contrast to unSuspendProcessInst below.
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

        // The argument list is just JSON, request and response.
        processEnactmentAdapter.suspendProcessInst(jObject.toString(),request,response);
    }

    // Lifts a suspension. Unlike suspendProcessInst, the current user's id and org id are passed,
    // after the JSON.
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

        IUser iUser = WebHelper.getCurrentUser();
        // The ids are read inline and follow the JSON, the same order as getWorkflowStateByWiid
        // and unlike most calls here, which put them first.
        processEnactmentAdapter.unSuspendProcessInst(jObject.toString(), iUser.getUserId(), iUser.getOrgId(), request, response);
    }

    // Deletes one instance by wiid; per its notes the deletion is physical. opinion is bound even
    // though the docs list only wiid.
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
        // A missing opinion is null and, under fastjson's default, does not appear in the payload.
        jObject.put("opinion",opinion);

        // No identity is forwarded for this deletion.
        processEnactmentAdapter.deleteProcessInstanceByWiid(jObject.toString(),request,response);
    }

    // Deletes every instance of one or more apps, given as comma-joined appIds. The user id is
    // forwarded with the JSON.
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
        // appIds goes through as one string, for example "A1,A2", and is not split here.
        jObject.put("appIds",appIds);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();

        processEnactmentAdapter.deleteProcessInstanceByAppIds(loginUserId,jObject.toString(),request,response);
    }

    // Counts for the current user's lists (pending, done, started, drafts). instanceType is passed
    // to the adapter as a raw argument and no JSON is built.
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


        // Argument order: user id, then instanceType, then the servlet objects. Both leading
        // arguments are Strings, so their order must match the adapter exactly.
        processEnactmentAdapter.getMyListTaskCountJson(loginUserId,instanceType,request,response);
    }

    // Per-day counts of tasks the current user handled this month, with the same raw-argument
    // shape as the list counts.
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

    // Warning counts for the current user (new today, about to time out, due within a week,
    // overdue), again with instanceType passed directly.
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

    // Updates one instance variable. The tenant id, not the user id, is forwarded, and
    // isNotExistInsert defaults to 0, so omitting it sends "isNotExistInsert":0.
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
    public void updateProcessInstVar(String wiid, String varName, String varValue, @RequestParam(value = "isNotExistInsert", defaultValue = "0") int isNotExistInsert, HttpServletRequest request, HttpServletResponse response) {
        IUser iUser = WebHelper.getCurrentUser();
        // The tenant id is the only identity the adapter receives for variable operations; the
        // user id and org id are not read.
        String tenantId = iUser.getTenantId();
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        // The docs require varName to start with flow_, for example flow_account, but the name is
        // forwarded without checking that prefix here.
        jObject.put("varName", varName);
        jObject.put("varValue", varValue);
        jObject.put("isNotExistInsert", isNotExistInsert);
        this.processEnactmentAdapter.updateProcessInstVarValue(tenantId, jObject.toString(), request, response);
    }

    // Reads one variable value by wiid and varName, scoped by the tenant id like the update.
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

    // Lists all variables of an instance. Only wiid goes into the payload, and the tenant id
    // travels as the first adapter argument.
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

    // Adds handlers to a running node instance. userIds is comma-joined, for example
    // "user1,user2", and the tenant id is forwarded rather than the user id.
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
        // The tenant id is the first argument, matching the variable endpoints, not the user/org
        // pattern used by changeActivityInstanceActor.
        this.processEnactmentAdapter.appendTaskInstanceByUserIds(tenantId, jObject.toString(), request, response);
    }

    // Replaces every handler of a node instance with the given users. The payload is the same as
    // for the add-handlers call, but here the user id and org id are forwarded instead of the
    // tenant id.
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

    // Moves one task to a single user. toOrgId may be empty and selects the department when that
    // user belongs to several.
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
        // The org id is read before the user id here, but both are passed in the usual
        // user-then-org order below.
        String loginOrgId = iUser.getOrgId();
        String loginUserId = iUser.getUserId();
        JSONObject jObject = new JSONObject();
        jObject.put("taskId", taskId);
        jObject.put("toUserId", toUserId);
        // An omitted toOrgId is null and drops out of the payload; an empty string is kept as "".
        jObject.put("toOrgId", toOrgId);
        this.processEnactmentAdapter.changeTaskInstUser(loginUserId, loginOrgId, jObject.toString(), request, response);
    }

    // Refreshes cached engine data. cacheName is documented as normally "all", is forwarded as
    // given, and no identity is read.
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
        // The filter string is accumulated here and returned at the end. Only what whereCreate
        // produces from the item list is appended.
        StringBuilder whereStr = new StringBuilder();
        // Each WhereParmItem pairs a name with a PrendType comparison. Items are added in a fixed
        // order, and that order is the order whereCreate receives them in.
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
        // The tenant condition is added only in multi-tenant mode. Its value comes from
        // WfWebHelper's current user, not from the request, so callers cannot widen it.
        if (TenantUtil.getIsMultiTenant()) {
            whereParm.add(new WhereParmItem("tenantId", "TenantId", WfWebHelper.getCurrentUser().getTenantId(), PrendType.equal));
        }

        // The state argument is used as the item name here. Further down it is reused as the field
        // paired with inWorkflowInstanceState.
        whereParm.add(new WhereParmItem(state, PrendType.equal));
        WebHelper.query("CurrentActivityName");
        // CurrentActivityName is paired with ActivityName and matched with like, so the name the
        // request uses and the name filtered differ.
        whereParm.add(new WhereParmItem("CurrentActivityName", "ActivityName", PrendType.like));
        whereParm.add(new WhereParmItem("onlyAppId", "AppId", PrendType.equal));

        // A missing or blank EndTime becomes "". For example, a query value of "  " yields
        // endTimeValue "", never null.
        String endTimeValue = !StringUtil.isNullOrWhiteSpace(WebHelper.query("EndTime")) ? WebHelper.query("EndTime") : "";
        // StartTime gets the same normalisation, so both range bounds are non-null strings before
        // the items are built.
        String theStartTime = !StringUtil.isNullOrWhiteSpace(WebHelper.query("StartTime")) ? WebHelper.query("StartTime") : "";
        // flag selects the column the range applies to: CreatedTime when true, StartedTime when
        // false. In both branches StartTime pairs with bigEqual and EndTime with smallEqual, so
        // the two items bracket one column.
        if (flag) {
            whereParm.add(new WhereParmItem("StartTime", "CreatedTime", PrendType.bigEqual, theStartTime, DbType.DateTime));
            whereParm.add(new WhereParmItem("EndTime", "CreatedTime", PrendType.smallEqual, endTimeValue, DbType.DateTime));
        } else {
            whereParm.add(new WhereParmItem("StartTime", "StartedTime", PrendType.bigEqual, theStartTime, DbType.DateTime));
            whereParm.add(new WhereParmItem("EndTime", "StartedTime", PrendType.smallEqual, endTimeValue, DbType.DateTime));
        }

        // The inWorkflowInstanceState item is added only when that query value is non-empty. It
        // reuses state as the field with PrendType.In, so a list of states can be matched.
        if (StringUtil.isNotEmpty(WebHelper.query("inWorkflowInstanceState"))) {
            whereParm.add(new WhereParmItem("inWorkflowInstanceState", state, PrendType.In));
        }

        // The second argument to whereCreate is false. The method only passes the item list
        // through and adds no text of its own around the result.
        whereStr.append(WfWebHelper.whereCreate(whereParm, false));
        return whereStr.toString();
    }
}
