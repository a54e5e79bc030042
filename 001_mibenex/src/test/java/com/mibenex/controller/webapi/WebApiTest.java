/*
 * Calls the /webapi endpoints with no login token and checks their answers and database effects.
 * Requests go through open, which parses the JSON body, or through direct, which posts a raw body
 * to the ycapi dispatcher. The dispatcher reaches the service named in the method parameter, and
 * the test points that service's discovered address at a local stub. Other tests sign in through
 * getUserId, and create trial accounts that fail and must leave no user row. A further test
 * deploys the demo's process application CS once and starts it through the demo endpoint, then
 * reads its tasks through the business API. The last test checks the demo callbacks' answers.
 */
package com.mibenex.controller.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;

import java.net.URI;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryProperties;

/** Trial accounts, business-system API (its todo list refuses at the licence check), demo callbacks: all reached without a token. */
class WebApiTest extends WebTest {

    @Autowired
    SimpleDiscoveryProperties discovery;
    @Autowired
    IProcessAppService appService;
    @Autowired
    IProcessFormService formService;
    @Autowired
    ITaskInstanceService taskService;

    /**
     * send gets null as its token, so each call goes without a login token; the body is parsed as
     * one JSON object.
     */
    private JSONObject open(String url, String... params) throws Exception {
        return JSON.parseObject(send(url, null, params).getContentAsString());
    }

    /**
     * Builds the MockMvc post itself so the body can be raw text; the servlet path is set to the
     * same value as the URL.
     */
    private JSONObject direct(String method, String body) throws Exception {
        return JSON.parseObject(mvc.perform(post("/webapi/ycapi/direct").servletPath("/webapi/ycapi/direct").param("method", method)
                .content(body)).andReturn().getResponse().getContentAsString());
    }

    @Test
    void directCallsReachTheNamedServiceAndItsAnswerComesBack() throws Exception {
        // Repoints the first registered instance of ibfi-fs-settle at the local stub's port; the
        // instance object is changed in place, so it stays repointed for the rest of the context.
        discovery.getInstances().get("ibfi-fs-settle").get(0).setUri(URI.create("http://127.0.0.1:" + stub("business_service_stub.py")));
        // The text before the first dot names the service: here ibfi-fs-settle, and for nowhere.x
        // it is nowhere, as the last check's message shows.
        JSONObject answer = direct("ibfi-fs-settle.task.addtask", "{\"amount\":12}");
        assertEquals("0", answer.getString("returncode"));
        // The stub answers with the body it received under data.received, so amount 12 comes back
        // as 12.
        assertEquals(12, answer.getJSONObject("data").getJSONObject("received").getIntValue("amount"));
        // A body that is not JSON is answered with returncode 10001 rather than reaching the
        // stub's answer.
        assertEquals("10001", direct("ibfi-fs-settle.task.addtask", "not json").getString("returncode"));
        assertEquals("找不到服务：nowhere", direct("nowhere.x", "{}").getString("data"));
    }

    @Test
    void getUserIdSignsInTheAccountGiven() throws Exception {
        // The answer carries the user id and a token; the token is then used on a page that needs
        // a signed-in user, whose code 0 shows the sign-in worked.
        JSONObject admin = open("/webapi/ycapi/getUserId", "author", "admin");
        assertEquals(ADMIN_ID, admin.getString("userId"));
        assertEquals(0, JSON.parseObject(send("/home/getHomeOtherData", admin.getString("token")).getContentAsString()).getIntValue("code"));
        // A fresh uid names no account, so success comes back as the string "false".
        assertEquals("false", open("/webapi/ycapi/getUserId", "author", uid()).getString("success"));
    }

    @Test
    void trialAccountsFailingAtTheTrialRoleLookupLeaveNoUser() throws Exception {
        String account = uid();
        // The call fails after the account was taken in; the row count afterwards proves nothing
        // of it stayed in sys_Users.
        JSONObject first = open("/webapi/system/account/createAccount", "parmJson", "{\"userName\":\"" + account + "\",\"password\":\"p\"}");
        assertTrue(first.getString("msg").startsWith("接口调用 出错："));
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_Users WHERE UserName = ?", Integer.class, account));
        // An account that already exists is refused before any work, with its name at the start of
        // the message.
        assertEquals("admin：Java平台上用户已存在，请重新输入！", open("/webapi/system/account/createAccount",
                "parmJson", "{\"userName\":\"admin\"}").getString("msg"));
        String other = uid();
        // This variant takes UserName and Password as plain parameters instead of parmJson, and
        // its error prefix has no space before the colon.
        assertTrue(open("/webapi/system/account/createAccountRestService", "UserName", other, "Password", "p").getString("msg").startsWith("接口调用出错："));
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_Users WHERE UserName = ?", Integer.class, other));
        assertEquals("adminSpringBoot_Vue平台上用户已存在，请重新输入！",
                open("/webapi/system/account/createAccountRestService", "UserName", "admin").getString("msg"));
    }

    /** the demo's process application CS: the new-process template, deployed behind the deployer's licence check */
    private void deployCs() throws Exception {
        // The app is deployed only once per database, since every test run shares the fixed AppId
        // CS.
        if (appService.isExist("AppId", "CS")) {
            return;
        }
        // The workflow XML is the new-process template shipped in the jar.
        String xml = AppUtil.getJarFileContent("template/workflowTemplate.xml");
        String key = "WF" + uid();
        // The same key is used as workflow key and form key, so the app below joins this
        // definition to this url form.
        deployBehindLicenceCheck(xml, Guid.getNewGuid(), key);
        ProcessForm form = new ProcessForm();
        form.setFormId(Guid.getNewGuid());
        form.setFormKey(key);
        form.setFormType(FormTypeEnum.UrlForm.toString());
        form.setIsMaster(1);
        form.setTenantId("BPM");
        formService.create(form);
        ProcessApp app = new ProcessApp();
        app.setId(Guid.getNewGuid());
        // The demo's start endpoint starts the application with this id.
        app.setAppId("CS");
        app.setAppName("并发测试");
        app.setWorkflowKey(key);
        app.setFormKey(key);
        app.setEnable(true);
        app.setTenantId("BPM");
        appService.create(app);
    }

    @Test
    void theDemoStartsProcessCsAndTheBusinessApiListsItsTasks() throws Exception {
        deployCs();
        assertTrue(open("/webapi/webDemoData/startWorkflowTest").getBooleanValue("success"));
        // The newest CS instance by start time is taken as the one just started.
        String wiid = db().queryForObject("SELECT WorkflowInstanceId FROM mibenex_ProcessInstance WHERE AppId = 'CS' ORDER BY StartedTime DESC LIMIT 1", String.class);
        // whereStr limits both lists to that one instance; page 1 of size 10 is enough for it.
        String parm = "{\"pageIndex\":1,\"pageSize\":10,\"orderBy\":\"\",\"whereStr\":\"WorkflowInstanceId='" + wiid + "'\"}";
        // The done list sees one task for admin in this instance.
        assertEquals(1, open("/webapi/ycapi/getDoneList", "authorJson", "admin", "parmJson", parm).getIntValue("total"));
        assertThrows(Exception.class, () -> send("/webapi/ycapi/getTodoList", null, "authorJson", "admin", "parmJson", parm));
        String behindTheLicenceCheck = "WorkflowInstanceId='" + wiid + "' and DataStatus=0 and WorkflowInstanceState>1 and (UserId='" + ADMIN_ID
                + "' or DelegatorUserId='" + ADMIN_ID + "')";
        // Run straight on the task service, the filter finds the instance's one open task.
        assertEquals(1, taskService.getTodoListDataByPager("", behindTheLicenceCheck, 1, 10, new MyInteger(0), new MyInteger(0), 1).size());
    }

    @Test
    void demoCallbacksAnswerFromWhatTheyAreGiven() throws Exception {
        // restUser answers with data that includes the admin's id.
        assertTrue(open("/webapi/webDemoData/restUser").getString("data").contains(ADMIN_ID));
        assertEquals("0", open("/webapi/webDemoData/receiveWfData", "wiid", "w1").getString("returncode"));
        // The same endpoint gives one message for enabled true and another for false, so the
        // answer follows the given parameter.
        assertEquals("条件成立", open("/webapi/webDemoData/restCondition", "enabled", "true").getString("msg"));
        assertEquals("条件不成立", open("/webapi/webDemoData/restCondition", "enabled", "false").getString("msg"));
        // The tree data answers with one top-level node.
        assertEquals(1, open("/webapi/webDemoData/treeData").getJSONArray("data").size());
    }
}
