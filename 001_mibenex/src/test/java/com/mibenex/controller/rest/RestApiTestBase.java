package com.mibenex.controller.rest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The REST api as a client calls it: form posts to /rest/api/... with admin's login token in the f2bpmTokenKey header.
 * A process start, dept, manager, end (each handled by its starter) is put in the database the way 004's tests put one:
 * the deployer's own steps after its licence check.
 */
abstract class RestApiTestBase extends WebTest {

    static final String ACTOR = "&lt;Actors&gt;&lt;Actor ActorId=&quot;a&quot; OrderNum=&quot;0&quot; ActorParser=&quot;ProcCreatorActor&quot; ActorDescription=&quot;&quot;&gt;&lt;ActorInputParam&gt;&lt;/ActorInputParam&gt;"
            + "&lt;BaseParam&gt;&lt;BaseType&gt;0&lt;/BaseType&gt;&lt;IncludeMyself&gt;False&lt;/IncludeMyself&gt;&lt;BaseList BaseDes=&quot;&quot;&gt;&lt;/BaseList&gt;&lt;/BaseParam&gt;&lt;CalculationRule&gt;&lt;/CalculationRule&gt;&lt;/Actor&gt;&lt;/Actors&gt;";
    static String appId;

    @Autowired
    IProcessAppService appService;
    @Autowired
    IProcessFormService formService;

    static String act(String id, String type, String next) {
        return "<ActivityInfo ActivityId=\"" + id + "\" ActivityCode=\"" + id + "\" ActivityName=\"" + id + "\" ActivityType=\"" + type
                + "\" RespondType=\"anyone\" SplitType=\"SplitXOR\" JoinType=\"JoinXOR\" RejectType=\"AnyHistoryActivity\" ActionButtons=\"[{&quot;actionName&quot;:&quot;withdraw&quot;}]\" ActorParamter=\""
                + ACTOR + "\" CirculatedActor=\"" + ACTOR + "\"><ListNextTransition>"
                + (next == null ? "" : "<TransitionInfo FromActivityId=\"" + id + "\" ToActivityId=\"" + next + "\"/>") + "</ListNextTransition></ActivityInfo>";
    }

    /** The application of the process with a url form, deployed once per run. */
    String app() throws Exception {
        return appId != null ? appId : (appId = deploy(FormTypeEnum.UrlForm, null));
    }

    /** Deploys the process and joins an application and a form (of that type and form definition) to it. */
    String deploy(FormTypeEnum formType, String formDefId) throws Exception {
        String xml = "<WorkflowInfo WorkflowName=\"rest " + Guid.getNewGuid() + "\"><ActivityList>" + act("start", "Start", "dept")
                + act("dept", "Normal", "manager") + act("manager", "Normal", "end") + act("end", "End", null) + "</ActivityList></WorkflowInfo>";
        String key = "WF" + Guid.getNewGuid();
        deployBehindLicenceCheck(xml, Guid.getNewGuid(), key);
        ProcessForm form = new ProcessForm();
        form.setFormId(Guid.getNewGuid());
        form.setFormKey(key);
        form.setFormType(formType.toString());
        form.setFormDefId(formDefId);
        form.setIsMaster(1);
        form.setTenantId("BPM");
        formService.create(form);
        ProcessApp app = new ProcessApp();
        app.setId(Guid.getNewGuid());
        app.setAppId("rest" + Guid.getNewGuid().substring(0, 8));
        app.setAppName("rest");
        app.setWorkflowKey(key);
        app.setFormKey(key);
        app.setEnable(true);
        app.setTenantId("BPM");
        appService.create(app);
        return app.getAppId();
    }

    /** Posts name, value, ... to /rest/api/{path} as admin and reads the JSON answer. */
    Object answer(String path, String... params) throws Exception {
        return JSON.parse(text("/rest/api/" + path, params));
    }

    /** An answer {success, msg, ...}. */
    JSONObject result(String path, String... params) throws Exception {
        return (JSONObject) answer(path, params);
    }

    JSONObject ok(String path, String... params) throws Exception {
        JSONObject result = result(path, params);
        assertTrue(result.getBooleanValue("success"), result.toJSONString());
        return result;
    }

    JSONArray list(String path, String... params) throws Exception {
        Object answer = answer(path, params);
        return answer instanceof JSONArray ? (JSONArray) answer : ((JSONObject) answer).getJSONArray(((JSONObject) answer).containsKey("rows") ? "rows" : "data");
    }

    /** Starts an instance of the process; its first task waits at dept. */
    String start() throws Exception {
        return start(app(), "");
    }

    String start(String app, String jsonFormData) throws Exception {
        String wiid = Guid.getNewGuid();
        ok("processEnactmentApi/startWorkflow", "appId", app, "wiid", wiid, "businessKey", wiid, "title", "rest " + wiid, "jsonFormData", jsonFormData);
        return wiid;
    }

    /** The open task of an instance. */
    JSONObject todo(String wiid) throws Exception {
        return list("processEnactmentApi/getTodoTaskListByWiid", "wiid", wiid).getJSONObject(0);
    }

    String task(String wiid) throws Exception {
        return todo(wiid).getString("taskId");
    }

    /** The answer's data of a successful call. */
    String data(String path, String... params) throws Exception {
        return ok(path, params).getString("data");
    }

    /** A new user of the org bpmRoot, synced through the api. */
    String user() throws Exception {
        String userId = Guid.getNewGuid();
        ok("userOrgApi/insertOrUpdateUser", "userId", userId, "account", "u" + userId.substring(0, 8), "realName", "rest user", "password", "pw", "masterOrgId", "bpmRoot", "status", "1");
        return userId;
    }
}
