package com.mibenex.controller.workflow;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/** Workflow requests as admin on definitions put in by the deployer's own steps after its licence check, as 004's tests do. */
abstract class WorkflowTest extends WebTest {

    static final String ACTOR = "&lt;Actors&gt;&lt;Actor ActorId=&quot;a&quot; OrderNum=&quot;0&quot; ActorParser=&quot;ProcCreatorActor&quot; ActorDescription=&quot;&quot;&gt;&lt;ActorInputParam&gt;&lt;/ActorInputParam&gt;"
            + "&lt;BaseParam&gt;&lt;BaseType&gt;0&lt;/BaseType&gt;&lt;IncludeMyself&gt;False&lt;/IncludeMyself&gt;&lt;BaseList BaseDes=&quot;&quot;&gt;&lt;/BaseList&gt;&lt;/BaseParam&gt;&lt;CalculationRule&gt;&lt;/CalculationRule&gt;&lt;/Actor&gt;&lt;/Actors&gt;";

    @Autowired
    IProcessAppService appService;
    @Autowired
    IProcessFormService formService;
    @Autowired
    ITaskInstanceService taskService;

    /** an activity whose id, code and name are id; each of next is a target id, with "|" and a transition condition after it */
    static String act(String id, String type, String extra, String... next) {
        StringBuilder lines = new StringBuilder();
        for (String n : next) {
            String[] to = n.split("\\|");
            lines.append("<TransitionInfo FromActivityId=\"" + id + "\" ToActivityId=\"" + to[0] + "\"" + (to.length > 1 ? " TransitionCondition=\"" + to[1] + "\"" : "") + "/>");
        }
        return "<ActivityInfo ActivityId=\"" + id + "\" ActivityCode=\"" + id + "\" ActivityName=\"" + id + "\" ActivityType=\"" + type + "\" RespondType=\"anyone\" RejectType=\"AnyHistoryActivity\" SplitType=\"SplitXOR\" JoinType=\"JoinXOR\" ActorParser=\"ProcCreatorActor\" ActorParamter=\""
                + ACTOR + "\" CirculatedActor=\"" + ACTOR + "\" AssistActor=\"" + ACTOR + "\" " + extra + "><ListNextTransition>" + lines + "</ListNextTransition></ActivityInfo>";
    }

    /** start, a, b, end: the plainest definition */
    static String[] line() {
        return new String[] {act("start", "Start", "", "a"), act("a", "Normal", "", "b"), act("b", "Normal", "", "end"), act("end", "End", "")};
    }

    /** deploys the activities with an app of an online-less (none) form; answers the appId */
    String deploy(String... activities) throws Exception {
        String xml = "<ProcessDef WorkflowName=\"wf " + Guid.getNewGuid() + "\" IsAttachment=\"True\" IsComment=\"True\"><ActivityList>" + String.join("", activities) + "</ActivityList></ProcessDef>";
        String key = "WF" + Guid.getNewGuid().substring(0, 8);
        deployBehindLicenceCheck(xml, Guid.getNewGuid(), key);
        ProcessForm form = new ProcessForm();
        form.setFormId(Guid.getNewGuid());
        form.setFormKey(key);
        form.setFormName(key);
        form.setFormType(FormTypeEnum.NoneForm.toString());
        form.setApplyType("workflowForm");
        form.setIsMaster(1);
        form.setTenantId("BPM");
        formService.create(form);
        ProcessApp app = new ProcessApp();
        app.setId(Guid.getNewGuid());
        app.setAppId("app" + key);
        app.setAppName(key);
        app.setWorkflowKey(key);
        app.setFormKey(key);
        app.setEnable(true);
        app.setTenantId("BPM");
        appService.create(app);
        return app.getAppId();
    }

    /** the current definition's id of the app */
    String wid(String appId) throws Exception {
        return call("/workflow/processDef/getWorkflowSimpleInfoByAppId", "appId", appId).getJSONObject("data").getString("wid");
    }

    /** whether the handler answers success */
    boolean ok(String url, String... params) throws Exception {
        return call(url, params).getBooleanValue("success");
    }

    /** posts a file of that content as fileUpload with the params, as admin */
    JSONObject upload(String url, String name, String content, String... params) throws Exception {
        MockMultipartHttpServletRequestBuilder request = multipart(url).file(new MockMultipartFile("fileUpload", name, null, content.getBytes(StandardCharsets.UTF_8)));
        request.servletPath(url).header(AppConfig.getApp("f2bpmTokenKey"), token());
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
        response.setCharacterEncoding("UTF-8");
        return JSON.parseObject(response.getContentAsString());
    }

    /** a new user in the root org; answers its id */
    String user() throws Exception {
        String name = uid();
        call("/admin/user/saveUser", "formAction", "Add", "UserName", name, "RealName", name, "Password", "BPM123", "OrgId", "bpmRoot", "Status", "1");
        return db().queryForObject("SELECT UserId FROM sys_Users WHERE UserName = ?", String.class, name);
    }

    /** the id of the activity of code in the app's definition, as the definition's activity list gives it */
    String actId(String appId, String code) throws Exception {
        return JSON.parseArray(text("/workflow/workflowManage/getListActivityByAppId", "AppId", appId)).stream()
                .map(a -> (JSONObject) a).filter(a -> code.equals(a.getString("activityCode"))).findFirst().get().getString("activityId");
    }

    /** the todo task of admin at the activity of code in the instance */
    String task(String wiid, String code) {
        return taskService.getDoingTaskListByWiidUserId(wiid, ADMIN_ID).stream().filter(t -> t.getActivityCode().equals(code)).findFirst().get().getTaskId();
    }

    /** sends the form as admin to admin at the next activity: starts when taskId is null */
    JSONObject sendForm(String appId, String wiid, String taskId, String next, String... more) throws Exception {
        String[] params = {"appId", appId, "wiid", wiid, "taskId", taskId == null ? "" : taskId, "formAction", taskId == null ? "0" : "2", "WorkflowTitle", "t " + wiid, "hidOpinion", "ok",
                "hidSelectUsers", "[{\"activityId\":\"" + actId(appId, next) + "\",\"activityType\":\"" + (next.equals("end") ? "End" : "Normal") + "\",\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"}]"};
        String[] all = java.util.Arrays.copyOf(params, params.length + more.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        return call("/workflow/workflowformSender/sendWorkflow", all);
    }

    /** a new instance of appId started as admin and sent to activity a */
    String start(String appId) throws Exception {
        String wiid = Guid.getNewGuid();
        JSONObject sent = sendForm(appId, wiid, null, "a");
        assertTrue(sent.getBooleanValue("success"), sent.toString());
        return wiid;
    }
}
