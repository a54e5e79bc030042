package com.mibenex.process.engine;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.EngineTestApplication;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowEnactmentManager;
import com.mibenex.process.engine.enactmentService.listener.ActivityCompletedEventListener;
import com.mibenex.process.engine.enactmentService.listener.ActivityCreatingEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.FreeflowRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.TransitionConditionRule;
import com.mibenex.process.engine.factory.SheetNumberGenerator;
import com.mibenex.process.engine.wapi.HistoryDataManager;
import com.mibenex.process.engine.wapi.WorkTaskManager;
import com.mibenex.process.engine.xpdlParser.ProcessDefXpdlHelper;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.factory.OrgEngineFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** A process of start, two approvals and end runs on MariaDB: started, approved, rejected back, approved to the end. */
@SpringBootTest(classes = EngineTestApplication.class)
class ProcessRunTest {

    /**
     * The user id that starts every instance and approves every task; the tests expect each step's
     * task to reach this user.
     */
    static final String ADMIN = "3c1df0b3-a4d9-4731-b143-02e81bce17ce";
    /**
     * Organisation passed with ADMIN on each engine call.
     */
    static final String ORG = "bpmRoot";
    /**
     * Tenant used for deployment and engine calls; the created forms and applications are tagged
     * with it too.
     */
    static final String TENANT = "BPM";
    /**
     * The actor parameter as it must appear inside the double-quoted ActorParamter attribute. It
     * is entity-escaped once, so the parsed attribute value is the Actors XML with one
     * ProcCreatorActor actor and an empty ActorDescription, which one test replaces.
     */
    static final String ACTOR = "&lt;Actors&gt;&lt;Actor ActorId=&quot;a&quot; OrderNum=&quot;0&quot; ActorParser=&quot;ProcCreatorActor&quot; ActorDescription=&quot;&quot;&gt;&lt;ActorInputParam&gt;&lt;/ActorInputParam&gt;"
            + "&lt;BaseParam&gt;&lt;BaseType&gt;0&lt;/BaseType&gt;&lt;IncludeMyself&gt;False&lt;/IncludeMyself&gt;&lt;BaseList BaseDes=&quot;&quot;&gt;&lt;/BaseList&gt;&lt;/BaseParam&gt;&lt;CalculationRule&gt;&lt;/CalculationRule&gt;&lt;/Actor&gt;&lt;/Actors&gt;";

    @Autowired
    WorkflowDeployer deployer;
    @Autowired
    IProcessAppService appService;
    @Autowired
    IProcessFormService formService;
    @Autowired
    IWorkflowEnactmentManager enactment;
    @Autowired
    ITaskInstanceService taskService;
    @Autowired
    IProcessInstanceService instanceService;
    @Autowired
    WorkTaskManager workTaskManager;
    @Autowired
    HistoryDataManager historyDataManager;

    /**
     * Wraps activities in a ProcessDef root with no WorkflowDesigner element; the GUID in
     * WorkflowName keeps each deployed definition distinct.
     */
    static String definition(String... activities) {
        return "<ProcessDef WorkflowName=\"run " + Guid.getNewGuid() + "\"><ActivityList>" + String.join("", activities) + "</ActivityList></ProcessDef>";
    }

    /** An activity of the definition's xml; each of next is a target id, with "|" and a transition condition after it. */
    static String act(String id, String type, String split, String join, String extra, String... next) {
        StringBuilder lines = new StringBuilder();
        for (String n : next) {
            // split takes a regex, so | is escaped. "big|X" gives ToActivityId big with
            // TransitionCondition X, and any text after a second | is dropped. The condition is
            // inserted raw, so it must already be escaped for use in an attribute.
            String[] to = n.split("\\|");
            lines.append("<TransitionInfo FromActivityId=\"" + id + "\" ToActivityId=\"" + to[0] + "\"" + (to.length > 1 ? " TransitionCondition=\"" + to[1] + "\"" : "") + "/>");
        }
        return "<ActivityInfo ActivityId=\"" + id + "\" ActivityCode=\"" + id + "\" ActivityName=\"" + id + "\" ActivityType=\"" + type + "\" RespondType=\"anyone\" SplitType=\"Split" + split
                + "\" JoinType=\"Join" + join + "\" ActorParamter=\"" + ACTOR + "\" " + extra + "><ListNextTransition>" + lines + "</ListNextTransition></ActivityInfo>";
    }

    /** Deploys through the deployer's own steps after its licence check, and joins an application to it. */
    String deploy(String xml) throws Exception {
        StringBuilder message = new StringBuilder();
        // The public deployment call is expected to return false here; the message it fills is
        // reused for the call below.
        assertFalse(deployer.ProcessDefDeploymentByXmlStr(xml, null, DeployTypeEnum.Add, ADMIN, TENANT, message));
        String key = "WF" + Guid.getNewGuid();
        // addOrSaveAs is private, so it is called by reflection on the object behind the Spring
        // proxy, which AopTestUtils unwraps. The definition is parsed with ProcessDefXpdlHelper
        // and stored under the new key.
        Boolean deployed = ReflectionTestUtils.invokeMethod((Object) AopTestUtils.getTargetObject(deployer), "addOrSaveAs", Guid.getNewGuid(), "", key, ADMIN, TENANT,
                DeployTypeEnum.Add, true, null, ProcessDefXpdlHelper.getWorkflowXpdlEntityByXpdlXml(xml), message);
        assertTrue(deployed, message.toString());
        // The form and the application share the workflow key. The application's appId, returned
        // at the end, is what start() needs.
        ProcessForm form = new ProcessForm();
        form.setFormId(Guid.getNewGuid());
        form.setFormKey(key);
        form.setFormType(FormTypeEnum.UrlForm.toString());
        form.setIsMaster(1);
        form.setTenantId(TENANT);
        formService.create(form);
        ProcessApp app = new ProcessApp();
        app.setId(Guid.getNewGuid());
        app.setAppId("app" + Guid.getNewGuid().substring(0, 8));
        app.setAppName("run");
        app.setWorkflowKey(key);
        app.setFormKey(key);
        app.setEnable(true);
        app.setTenantId(TENANT);
        appService.create(app);
        return app.getAppId();
    }

    List<String> todo(String wiid) {
        // Codes are sorted so that parallel branches compare equal whatever order the engine
        // created them in: tasks c then b give [b, c].
        return taskService.getDoingTaskListByWiidUserId(wiid, ADMIN).stream().map(t -> t.getActivityCode()).sorted().collect(Collectors.toList());
    }

    String todoTask(String wiid, String code) {
        // Takes the first open task with that code; when there is none, get() throws and the test
        // fails at that point.
        return taskService.getDoingTaskListByWiidUserId(wiid, ADMIN).stream().filter(t -> t.getActivityCode().equals(code)).findFirst().get().getTaskId();
    }

    String start(String appId, String vars) {
        // A fresh GUID serves as the instance id and is returned. vars is either null or a json
        // array of key/value pairs, and the engine's message becomes the failure text.
        String wiid = Guid.getNewGuid();
        StringBuilder message = new StringBuilder();
        assertTrue(enactment.startWorkflow(appId, wiid, "", "run", "", "start", ADMIN, ORG, null, vars, message, null, null, "", "").getSuccess(), message.toString());
        return wiid;
    }

    void approve(String wiid, String code, String vars) {
        StringBuilder message = new StringBuilder();
        assertTrue(enactment.sendWorkflowByTaskId(todoTask(wiid, code), ADMIN, ORG, "ok", vars, null, null, message).getSuccess(), message.toString());
    }

    List<String> rejectTargets(String taskId) {
        // Keeps the engine's order, so the tests also check the order of the reject targets.
        return enactment.getRejectActivityList(taskId, ADMIN, ORG, "flowmap").stream().map(a -> a.getActivityCode()).collect(Collectors.toList());
    }

    @Test
    void startApproveWithdrawRejectApproveToEnd() throws Exception {
        // Both Normal steps show a withdraw button. buttons ends with RejectType= so each step
        // appends its own value: None for dept and AnyHistoryActivity for manager.
        String buttons = "ActionButtons=\"[{&quot;actionName&quot;:&quot;withdraw&quot;}]\" RejectType=";
        String appId = deploy(definition(act("start", "Start", "XOR", "XOR", "", "dept"), act("dept", "Normal", "XOR", "XOR", buttons + "\"None\"", "manager"), act("manager", "Normal", "XOR", "XOR", buttons + "\"AnyHistoryActivity\"", "end"), act("end", "End", "XOR", "XOR", "")));
        String wiid = start(appId, null);
        assertEquals(Arrays.asList("dept"), todo(wiid));
        assertEquals("dept", enactment.getListCurrentActivityInstance(wiid).get(0).getActivityCode());
        // With RejectType None, the first step offers no reject target.
        assertEquals(Collections.emptyList(), rejectTargets(todoTask(wiid, "dept")));

        approve(wiid, "dept", null);
        assertEquals(Arrays.asList("manager"), todo(wiid));
        // workflowIsCanWithdraw takes an IUser, which is taken here from ADMIN's view context.
        IUser admin = enactment.getWorkflowContextOnView(wiid, ADMIN, ORG).getCurrentUser();
        // Withdrawing is refused once the next task has been read and allowed again after it is
        // set back to unread; the unread state is restored so that the withdraw below runs.
        taskService.updateTaskState(todoTask(wiid, "manager"), TaskState.Readed.getValue());
        assertFalse(enactment.workflowIsCanWithdraw(admin, wiid));
        taskService.updateTaskState(todoTask(wiid, "manager"), TaskState.Unread.getValue());
        assertTrue(enactment.workflowIsCanWithdraw(admin, wiid));
        StringBuilder message = new StringBuilder();
        // Withdrawing takes the instance back to dept.
        assertTrue(enactment.withdrawWorkflow(wiid, "withdraw", ADMIN, message).getSuccess());
        assertEquals(Arrays.asList("dept"), todo(wiid));

        approve(wiid, "dept", null);
        String manager = todoTask(wiid, "manager");
        // AnyHistoryActivity on manager offers the activities already passed, start and dept, in
        // that order.
        assertEquals(Arrays.asList("start", "dept"), rejectTargets(manager));
        // The map names dept as the only reject target.
        assertTrue(enactment.rejectWorkflow(manager, ADMIN, ORG, "back", false, "flowmap", Collections.singletonMap("dept", null), false, "", message).getSuccess(), message.toString());
        assertEquals(Arrays.asList("dept"), todo(wiid));
        // ADMIN's done tasks for this instance cover start, dept and manager, including the
        // manager task just rejected; sorting makes the check independent of order.
        List<TaskInstanceInfo> done = workTaskManager.getDoneList(ADMIN, "WorkflowInstanceId='" + wiid + "'", "", 1, 10, new MyInteger(0), new MyInteger(0), true, true);
        assertEquals(Arrays.asList("dept", "manager", "start"), done.stream().map(t -> t.getActivityCode()).sorted().collect(Collectors.toList()));

        approve(wiid, "dept", null);
        approve(wiid, "manager", null);
        assertEquals(Collections.emptyList(), todo(wiid));
        // Once completed, the instance is read from history, where its state must be Completed.
        assertEquals(WorkflowInstanceState.Completed.getIntValue(), instanceService.getHistoryModelByWorkflowInstanceId(wiid).getWorkflowInstanceState());
        // Exactly one history done entry is expected for this instance.
        assertEquals(1, historyDataManager.getHistoryDoneList(ADMIN, "WorkflowInstanceId='" + wiid + "'", "", 1, 10, new MyInteger(0), new MyInteger(0), true, false).size());
        // The current activity's name is compared exactly, leading space included.
        assertEquals(" 结束", enactment.getCurrentActivityAndTodoUsers(wiid).getJSONObject(0).getString("activityName"));
    }

    @Test
    void theNewProcessTemplateRuns() throws Exception {
        // The template file in the jar must deploy and run: a single approval step, with code
        // approve, finishes the instance.
        String wiid = start(deploy(AppUtil.getJarFileContent("template/workflowTemplate.xml")), null);
        assertEquals(Arrays.asList("approve"), todo(wiid));
        approve(wiid, "approve", null);
        assertEquals(WorkflowInstanceState.Completed.getIntValue(), instanceService.getHistoryModelByWorkflowInstanceId(wiid).getWorkflowInstanceState());
    }

    @Test
    void theNextFreeflowStepGivesItsRespondType() {
        String wiid = Guid.getNewGuid();
        // Two free-flow steps are built from json in memory, and nothing is deployed. The step
        // after the first (orderNum 1) is the second, so that step's respondType, all, is
        // expected.
        List<FreeflowActivity> steps = FreeflowRule.freeflowActivityJsonToEntityList("app", wiid, "a", "[{\"activityName\":\"one\",\"respondType\":\"anyone\",\"orderNum\":\"1\"},"
                + "{\"activityName\":\"two\",\"respondType\":\"all\",\"orderNum\":\"2\"}]", OrgEngineFactory.getOrgEngine().getUserService().getUserById(ADMIN), true);
        assertEquals("all", FreeflowRule.convertActivityToNextFreeflowActivity(new Activity(), wiid, steps.get(0).getFreeflowActId(), false).getRespondType());
    }

    @Test
    void parallelSplitWaitsForTheJoin() throws Exception {
        // a splits with And into b and c, which meet again at d, which joins with And.
        String appId = deploy(definition(act("start", "Start", "XOR", "XOR", "", "a"), act("a", "Normal", "And", "XOR", "", "b", "c"), act("b", "Normal", "XOR", "XOR", "", "d"), act("c", "Normal", "XOR", "XOR", "", "d"), act("d", "Normal", "XOR", "And", "", "end"), act("end", "End", "XOR", "XOR", "")));
        String wiid = start(appId, null);
        approve(wiid, "a", null);
        assertEquals(Arrays.asList("b", "c"), todo(wiid));
        // After b is approved only c is open, and d appears only once both branches are done.
        approve(wiid, "b", null);
        assertEquals(Arrays.asList("c"), todo(wiid));
        approve(wiid, "c", null);
        assertEquals(Arrays.asList("d"), todo(wiid));
    }

    @Test
    void exclusiveSplitFollowsTheTransitionCondition() throws Exception {
        // The condition is entity-escaped for the TransitionCondition attribute. Reverse is 0 on
        // the line to big and 1 on the line to small, so the same amount > 100 test selects one
        // branch or the other.
        String condition = "&lt;Conditions&gt;&lt;Condition Name=&quot;ProcVarsExpress&quot; Reverse=&quot;%s&quot; LogicCalc=&quot;and&quot;&gt;&lt;Content&gt;$amount$ &gt; 100&lt;/Content&gt;&lt;/Condition&gt;&lt;/Conditions&gt;";
        String appId = deploy(definition(act("start", "Start", "XOR", "XOR", "", "a"), act("a", "Normal", "XOR", "XOR", "", "big|" + String.format(condition, 0), "small|" + String.format(condition, 1)), act("big", "Normal", "XOR", "XOR", "", "end"), act("small", "Normal", "XOR", "XOR", "", "end"), act("end", "End", "XOR", "XOR", "")));
        // One new instance per amount: 150 must go to big and 50 to small.
        for (String amount : new String[] {"150", "50"}) {
            String wiid = start(appId, null);
            // The variable key amount matches $amount$ in the condition.
            approve(wiid, "a", "[{\"key\":\"amount\",\"value\":\"" + amount + "\"}]");
            assertEquals(Arrays.asList(amount.equals("150") ? "big" : "small"), todo(wiid));
        }
    }

    @Test
    void conditionsCombineByTheirLogicAndAndSplitsTakeEveryBranch() throws Exception {
        // These conditions are plain XML because they go straight to the rule rather than through
        // an attribute.
        String agree = "<Condition Name=\"ApproAction\" Reverse=\"0\" LogicCalc=\"and\"><Content>[{\"text\":\"agree\",\"value\":\"agree\"}]</Content></Condition>";
        String reject = "<Condition Name=\"ApproAction\" Reverse=\"0\" LogicCalc=\"%s\"><Content>[{\"text\":\"reject\",\"value\":\"reject\"}]</Content></Condition>";
        // No process is deployed. The context carries only a current activity with a split type
        // and the approval action agree as a process variable.
        WorkflowContext context = new WorkflowContext();
        context.setCurrentActivity(new ActivityInfo());
        context.getCurrentActivity().setSplitType(SplitTypeEnum.SplitXOR.toString());
        context.setProcessVariablesJson("[{\"key\":\"" + GeneralKeyEnum.processVarApproAction + "\",\"value\":\"agree\"}]");
        assertTrue(TransitionConditionRule.executeTransitionCondition("<Conditions>" + agree + "</Conditions>", context));
        // agree joined to reject by and is expected to be false; joined by or, it is expected to
        // be true.
        assertFalse(TransitionConditionRule.executeTransitionCondition("<Conditions>" + agree + String.format(reject, "and") + "</Conditions>", context));
        assertTrue(TransitionConditionRule.executeTransitionCondition("<Conditions>" + agree + String.format(reject, "or") + "</Conditions>", context));
        // Under SplitAnd, even the non-matching reject condition is expected to pass, so every
        // branch is taken.
        context.getCurrentActivity().setSplitType(SplitTypeEnum.SplitAnd.toString());
        assertTrue(TransitionConditionRule.executeTransitionCondition("<Conditions>" + String.format(reject, "and") + "</Conditions>", context));
    }

    @Test
    void anActorDescribedWithAnAmpersandFindsItsUser() throws Exception {
        // The description is escaped twice. After the attribute is parsed, the actor XML holds
        // R&amp;D, which parses to R&D, and the step must still reach ADMIN.
        String step = act("a", "Normal", "XOR", "XOR", "", "end").replace("ActorDescription=&quot;&quot;", "ActorDescription=&quot;R&amp;amp;D&quot;");
        String appId = deploy(definition(act("start", "Start", "XOR", "XOR", "", "a"), step, act("end", "End", "XOR", "XOR", "")));
        String wiid = start(appId, null);
        assertEquals(Arrays.asList("a"), todo(wiid));
        // For a step code that does not exist, the actor html is expected to be empty.
        assertEquals("", enactment.getCurrentVersionActivityActorHtmlByListUser(TENANT, new ArrayList<>(), appId, "none", false, false, ""), "no such step: no actors");
    }

    @Test
    void formFieldsWithAndWithoutTheirTableNameAreBothSubstituted() {
        // The data's main table is orders. amount is given without the table prefix and qty with
        // it, and both #orders.amount# and #orders.qty# must be replaced by quoted values.
        com.mibenex.process.smartForm.api.entity.BusObjectData data = new com.mibenex.process.smartForm.api.entity.BusObjectData();
        data.setMainTable("orders");
        data.setData(Arrays.asList(new com.mibenex.base.core.enums.NameValueItem("amount", "150"), new com.mibenex.base.core.enums.NameValueItem("orders.qty", "5")));
        assertEquals("\"150\" > \"5\"", AppUtil.getBean(com.mibenex.process.engine.api.wapi.IProcessDefManager.class).translateByMainBusObjectData("#orders.amount# > #orders.qty#", Collections.singletonList(data), false));
    }

    @Test
    void aReadTaskOnAnyParallelBranchStopsTheWithdraw() throws Exception {
        String buttons = "ActionButtons=\"[{&quot;actionName&quot;:&quot;withdraw&quot;}]\"";
        // After a, both parallel branches b and c are open, and each shows a withdraw button.
        String appId = deploy(definition(act("start", "Start", "XOR", "XOR", "", "a"), act("a", "Normal", "And", "XOR", buttons, "b", "c"), act("b", "Normal", "XOR", "XOR", buttons, "d"), act("c", "Normal", "XOR", "XOR", buttons, "d"), act("d", "Normal", "XOR", "And", "", "end"), act("end", "End", "XOR", "XOR", "")));
        String wiid = start(appId, null);
        approve(wiid, "a", null);
        IUser admin = enactment.getWorkflowContextOnView(wiid, ADMIN, ORG).getCurrentUser();
        assertTrue(enactment.workflowIsCanWithdraw(admin, wiid));
        // Each branch in turn is marked read and must stop the withdraw. It is then set back to
        // unread, so the next branch starts from a withdrawable state, and code names the branch
        // in the failure message.
        for (String code : new String[] {"b", "c"}) {
            taskService.updateTaskState(todoTask(wiid, code), TaskState.Readed.getValue());
            assertFalse(enactment.workflowIsCanWithdraw(admin, wiid), code);
            taskService.updateTaskState(todoTask(wiid, code), TaskState.Unread.getValue());
        }
    }

    @Test
    void twoSerialsOfOneCycleDifferWithNoInstanceBetween() {
        // A new appId and a range from the epoch to now, with no instance created between the two
        // calls; the calls must still give different numbers.
        String appId = "app" + Guid.getNewGuid().substring(0, 8);
        Date start = new Date(0);
        Date end = new Date();
        assertNotEquals(SheetNumberGenerator.getSheetIndexNumberInMonth(TENANT, start, end, appId, 4), SheetNumberGenerator.getSheetIndexNumberInMonth(TENANT, start, end, appId, 4));
    }

    @Test
    void aRestNodeEventRunsWithoutAContext() throws Exception {
        // Event settings given as escaped json for the CreatingEvent and CompletedEvent
        // attributes: a rest event with code none, whose data and parms are json strings nested
        // inside it, hence the escaped backslash quotes.
        String rest = "{&quot;enabled&quot;:1,&quot;type&quot;:&quot;rest&quot;,&quot;rest&quot;:{&quot;code&quot;:&quot;none&quot;,&quot;data&quot;:&quot;[{\\&quot;field\\&quot;:\\&quot;wiid\\&quot;,\\&quot;property\\&quot;:\\&quot;id\\&quot;}]&quot;,"
                + "&quot;parms&quot;:&quot;[{\\&quot;key\\&quot;:\\&quot;k\\&quot;,\\&quot;value\\&quot;:\\&quot;v\\&quot;}]&quot;}}";
        String appId = deploy(definition(act("start", "Start", "XOR", "XOR", "", "a"), act("a", "Normal", "XOR", "XOR", "CreatingEvent=\"" + rest + "\" CompletedEvent=\"" + rest + "\"", "end"), act("end", "End", "XOR", "XOR", "")));
        String wiid = start(appId, null);
        // The listeners are called directly with the current activity instance and a null context,
        // and neither call may throw.
        ActivityInstance a = enactment.getListCurrentActivityInstance(wiid).get(0);
        IUser admin = OrgEngineFactory.getOrgEngine().getUserService().getUserById(ADMIN);
        assertDoesNotThrow(() -> ActivityCreatingEventListener.executeCreatingEvent(a, null));
        assertDoesNotThrow(() -> ActivityCompletedEventListener.executeCompletedEvent(a, admin, null));
    }
}
