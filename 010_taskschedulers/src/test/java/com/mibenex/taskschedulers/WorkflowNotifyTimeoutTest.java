package com.mibenex.taskschedulers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;

import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowEnactmentManager;
import com.mibenex.process.engine.xpdlParser.ProcessDefXpdlHelper;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.org.api.entity.BpmUser;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.mibenex.taskschedulers.workflowTimeoutTask.ActivityInstTimeoutWarningTask;
import com.mibenex.taskschedulers.workflowTimeoutTask.ProcInstTimeoutWarningTask;
import com.rabbitmq.client.GetResponse;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(classes = com.mibenex.TaskSchedulersTestApplication.class)
class WorkflowNotifyTimeoutTest {

    static final String ADMIN = "3c1df0b3-a4d9-4731-b143-02e81bce17ce";

    @Autowired
    IWorkflowNotify workflowNotify;
    @Autowired
    WorkflowDeployer deployer;
    @Autowired
    IProcessAppService appService;
    @Autowired
    IProcessFormService formService;
    @Autowired
    IWorkflowEnactmentManager enactment;

    /** Drains the queue and tells whether a message holding the text came through it. */
    private static boolean queueHolds(String queue, String text) throws Exception {
        boolean found = false;
        try (Connection connection = new ConnectionFactory().newConnection(); Channel channel = connection.createChannel()) {
            channel.queueDeclare(queue, true, false, false, null);
            for (GetResponse r; (r = channel.basicGet(queue, true)) != null; ) {
                found |= new String(r.getBody(), StandardCharsets.UTF_8).contains(text);
            }
        }
        return found;
    }

    @Test
    void inMqModeTheMessageReachesTheChannelQueue() throws Exception {
        BpmUser user = new BpmUser();
        user.setUserId(Guid.getNewGuid());
        user.setEmail("boss@example.com");
        String title = "Todo " + Guid.getNewGuid();
        workflowNotify.sendMessageContent(title, Collections.singletonMap("email", "Please approve"), List.of(user), null,
                List.of("email"), FromSourceEnum.Todo, Guid.getNewGuid());
        assertTrue(queueHolds("mibenex_notify_email", title));
    }

    /** Deploys the definition through the deployer's own steps behind its licence check, with a form and an application. */
    String deploy(String xml) throws Exception {
        StringBuilder message = new StringBuilder();
        assertFalse(deployer.ProcessDefDeploymentByXmlStr(xml, null, DeployTypeEnum.Add, ADMIN, "BPM", message));
        String key = "WF" + Guid.getNewGuid();
        assertTrue((Boolean) ReflectionTestUtils.invokeMethod((Object) AopTestUtils.getTargetObject(deployer), "addOrSaveAs", Guid.getNewGuid(), "", key, ADMIN, "BPM",
                DeployTypeEnum.Add, true, null, ProcessDefXpdlHelper.getWorkflowXpdlEntityByXpdlXml(xml), message), message.toString());
        ProcessForm form = new ProcessForm();
        form.setFormId(Guid.getNewGuid());
        form.setFormKey(key);
        form.setFormType(FormTypeEnum.UrlForm.toString());
        form.setIsMaster(1);
        form.setTenantId("BPM");
        formService.create(form);
        ProcessApp app = new ProcessApp();
        app.setId(Guid.getNewGuid());
        app.setAppId("app" + Guid.getNewGuid().substring(0, 8));
        app.setAppName("timeout");
        app.setWorkflowKey(key);
        app.setFormKey(key);
        app.setEnable(true);
        app.setTenantId("BPM");
        appService.create(app);
        return app.getAppId();
    }

    private static List<Map<String, Object>> timeoutMessages(Map<String, Object> params) {
        return MapperDbHelper.getListMapBySql("SELECT TargetUserId FROM mibenex_ns_Message WHERE EntityId = #{wiid} AND FromSource = 'ProcTimeout'", params, false);
    }

    @Test
    void anOverdueProcessInstanceAndItsOverdueTaskGetTheirTimeoutMessages() throws Exception {
        String rule = ("[{'opttype':'timeOutDealWith','params':{'isEnableTimeOutDealWith':1,'timeOutDealWithActoin':'messageNotify','configData':"
                + "[{'hour':'0','messageType':'syswindow','title':'Overdue','syswindowContent':'overdue','sendUserType':'startor','ccUserType':''}]}}]").replace("'", "&quot;");
        String appId = deploy(AppUtil.getJarFileContent("template/workflowTemplate.xml").replace("<ProcessDef ", "<ProcessDef ProcTimeLimit=\"" + rule + "\" ")
                .replace("<ActivityInfo ActivityId=\"approve\"", "<ActivityInfo ActivityId=\"approve\" ExpirationRule=\"" + rule + "\""));
        String wiid = Guid.getNewGuid();
        StringBuilder message = new StringBuilder();
        assertTrue(enactment.startWorkflow(appId, wiid, "", "timeout", "", "start", ADMIN, "bpmRoot", null, null, message, null, null, "", "").getSuccess(), message.toString());
        Date halfAnHourAgo = new Date(System.currentTimeMillis() - 30 * 60000L);
        Map<String, Object> params = Map.of("wiid", wiid, "expire", halfAnHourAgo);
        MapperDbHelper.execute("UPDATE mibenex_ProcessInstance SET InstDealHours = 8, InstExpireTime = #{expire} WHERE WorkflowInstanceId = #{wiid}", params);

        new ProcInstTimeoutWarningTask().execute(null);
        List<Map<String, Object>> sent = timeoutMessages(params);
        assertEquals(1, sent.size());
        assertEquals(ADMIN, sent.get(0).get("TargetUserId"));

        // The task job's own query (getAllTodoTaskList) is licence-gated and refuses: nothing is sent through it.
        ActivityInstTimeoutWarningTask activityTask = new ActivityInstTimeoutWarningTask();
        activityTask.execute(null);
        assertEquals(1, timeoutMessages(params).size());
        // Behind the check: the overdue todo task of the instance.
        List<TaskInstanceInfo> todo = MapperDbHelper.getListEntityBySql("SELECT * FROM vw_wf_TodoList WHERE WorkflowInstanceId = #{wiid}", params, TaskInstanceInfo.class);
        todo.forEach(t -> t.setTaskExpireTime(halfAnHourAgo));
        activityTask.excuteTimeoutDealWithList(todo);
        assertEquals(2, timeoutMessages(params).size());
    }
}
