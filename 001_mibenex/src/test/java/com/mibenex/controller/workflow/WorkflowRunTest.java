/*
 * Drives deployed processes through the workflow form, sender, actor-selection, monitor, manage
 * and business handlers. Each test checks the replies and the rows left in the running and history
 * tables. Every test deploys its own process, built with line() or from steps made by act(), then
 * starts or sends an instance. Before each next call it fetches the current task id with
 * task(wiid, step), because a task already sent cannot be sent again. Extra users come from
 * user(); when a handler must act as them, they log in for their own token. Otherwise calls run as
 * the account whose id is ADMIN_ID, the actor named in most selections.
 */
package com.mibenex.controller.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.Guid;

import org.junit.jupiter.api.Test;

/** A process run through the form, sender and business handlers, and the rules the sender rests on. */
class WorkflowRunTest extends WorkflowTest {

    /**
     * Returns the single integer column of one row, so it serves both COUNT(*) queries and reads
     * of state codes such as WorkflowInstanceState.
     */
    int count(String sql, Object... args) {
        return db().queryForObject(sql, Integer.class, args);
    }

    /** the total of a list handler, filtered to the app */
    int total(String handler, String appId, String sort, String... more) throws Exception {
        String[] params = {"AppId", appId, "sort", sort};
        // Builds one pair array with AppId and sort first, then the extra pairs. For example,
        // getMyCancelList with isHistory, 1 gives AppId, appId, sort, StartedTime, isHistory, 1.
        String[] all = java.util.Arrays.copyOf(params, params.length + more.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        // Only the total field of the reply is read, not the rows.
        return call("/workflow/workflowBusiness/" + handler, all).getIntValue("total");
    }

    @Test
    void theFormOpensNewAsTodoAndAsView() throws Exception {
        String appId = deploy(line());
        // formAction 0 opens a new form with no instance, whose state reads as a draft.
        assertEquals("拟稿", call("/workflow/workflowform/getIndexJson", "appId", appId, "formAction", "0").getJSONObject("pageBaseInfo").getString("workflowState"));
        String wiid = start(appId);
        String taskId = task(wiid, "a");
        // formAction 2 opens the to-do task, and its workflow context carries the same taskId
        // back.
        JSONObject todo = call("/workflow/workflowform/getIndexJson", "appId", appId, "wiid", wiid, "taskId", taskId, "formAction", "2");
        assertEquals(taskId, todo.getJSONObject("JSWorkflowContext").getString("TaskId"));
        assertEquals("a", todo.getJSONObject("pageBaseInfo").getString("currentActivityName"));
        assertEquals("a", call("/workflow/workflowform/getProcInstBaseInfo", "appId", appId, "wiid", wiid, "taskId", taskId, "formAction", "2").getJSONObject("data").getString("currentActivityName"));
        String sheetId = todo.getJSONObject("pageBaseInfo").getString("sheetId");
        // Both view handlers must redirect to this read-only index with formAction 3, so the sheet
        // id from the to-do page resolves to the same wiid.
        String view = "/workflow/workflowform/index/?appId=" + appId + "&formAction=3&wiid=" + wiid;
        assertTrue(send("/workflow/workflowform/viewByWiid", token(), "wiid", wiid).getRedirectedUrl().endsWith(view));
        assertTrue(send("/workflow/workflowform/viewBySheetId", token(), "sheetId", sheetId).getRedirectedUrl().endsWith(view));
        // A fresh instance has no snapshot yet, so the handler answers with a message instead of
        // an id.
        assertEquals("当前无快照数据记录", call("/workflow/workflowform/getLastTraceIdByWiid", "wiid", wiid).getString("msg"));
        assertFalse(ok("/workflow/workflowform/getPrintFormId", "wfformId", "none"));
    }

    @Test
    void theSenderOffersTheStepsWhoseConditionHolds() throws Exception {
        // Entity-escaped Conditions XML testing $amount$ > 100. Reverse is filled with 0 for the
        // big path and 1 for the small path, so small gets the opposite of big's condition.
        String big = "&lt;Conditions&gt;&lt;Condition Name=&quot;ProcVarsExpress&quot; Reverse=&quot;%s&quot; LogicCalc=&quot;and&quot;&gt;&lt;Content&gt;$amount$ &gt; 100&lt;/Content&gt;&lt;/Condition&gt;&lt;/Conditions&gt;";
        // Step a's targets are written as code|condition, unlike the plain target codes used
        // elsewhere.
        String appId = deploy(act("start", "Start", "", "a"), act("a", "Normal", "", "big|" + String.format(big, 0), "small|" + String.format(big, 1)),
                act("big", "Normal", "", "end"), act("small", "Normal", "", "end"), act("end", "End", ""));
        String wiid = start(appId);
        // Traced: with amount 150 the test 150 > 100 holds, so only big is offered; with 50 it
        // fails, so only small is offered. Nothing is sent, so a stays current for both rounds.
        for (String amount : new String[] {"150", "50"}) {
            String html = call("/workflow/sendActor/getActorSelectData", "appId", appId, "wiid", wiid, "taskId", task(wiid, "a"), "formAction", "2",
                    "processVariablesJson", "[{\"key\":\"amount\",\"value\":\"" + amount + "\"}]").getString("activitylistHtml");
            assertEquals(amount.equals("150"), html.contains("activitycode=\"big\""), html);
            assertEquals(amount.equals("50"), html.contains("activitycode=\"small\""), html);
        }
        // With no instance (formAction 0), the sender offers the first step after start, which is
        // a.
        assertTrue(call("/workflow/sendActor/getActorSelectData", "appId", appId, "formAction", "0").getString("activitylistHtml").contains("activitycode=\"a\""));
    }

    @Test
    void startedApprovedToTheEndAndATaskDoneIsNotSentAgain() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String a = task(wiid, "a");
        // An empty hidSelectUsers array is refused with a message that no approver was chosen.
        assertEquals("您没有选择审批人！", call("/workflow/workflowformSender/sendWorkflow", "appId", appId, "wiid", wiid, "taskId", a, "formAction", "2", "hidSelectUsers", "[]").getString("msg"));
        assertTrue(sendForm(appId, wiid, a, "b").getBooleanValue("success"));
        // Resending the already completed task a fails, which is why each send needs a freshly
        // fetched task id.
        assertEquals("提交失败：任务已关闭或被已其他处理人处理完毕", sendForm(appId, wiid, a, "b").getString("msg"));
        assertTrue(sendForm(appId, wiid, task(wiid, "b"), "end").getBooleanValue("success"));
        // count reads the state column itself; 3 is the value the history row holds once b has
        // been sent to end.
        assertEquals(3, count("SELECT WorkflowInstanceState FROM mibenex_hi_ProcessInstance WHERE WorkflowInstanceId = ?", wiid));
        String other = Guid.getNewGuid();
        // The _back sender starts a second instance under a new GUID with ADMIN_ID at step a, and
        // the task lookup that follows expects that task to exist.
        assertTrue(call("/workflow/workflowformSender_back/sendWorkflow", "appId", appId, "wiid", other, "formAction", "0", "WorkflowTitle", "back",
                "hidSelectUsers", "[{\"activityId\":\"" + actId(appId, "a") + "\",\"activityType\":\"Normal\",\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"}]").getBooleanValue("success"));
        task(other, "a");
    }

    @Test
    void aStepForAllMovesOnOnceEveryActorApproved() throws Exception {
        // Swaps the step's "anyone" response type for "all", so every actor chosen for a must send
        // before the flow moves on.
        String appId = deploy(act("start", "Start", "", "a"), act("a", "Normal", "", "b").replace("\"anyone\"", "\"all\""), act("b", "Normal", "", "end"), act("end", "End", ""));
        String other = user();
        String wiid = Guid.getNewGuid();
        // Prefix of one user selection for step a; each use appends a user id and the closing
        // quote and brace.
        String a = "{\"activityId\":\"" + actId(appId, "a") + "\",\"activityType\":\"Normal\",\"orgId\":\"bpmRoot\",\"userId\":\"";
        // Starting with both ADMIN_ID and the other user at a creates one task for each of them.
        assertTrue(ok("/workflow/workflowformSender/sendWorkflow", "appId", appId, "wiid", wiid, "formAction", "0", "WorkflowTitle", "all", "hidSelectUsers", "[" + a + ADMIN_ID + "\"}," + a + other + "\"}]"));
        // The other user logs in with BPM123 for a token, so the next send runs as that user.
        String otherToken = login(db().queryForObject("SELECT UserName FROM sys_Users WHERE UserId = ?", String.class, other), "BPM123").getJSONObject("data").getString("token");
        String otherTask = db().queryForObject("SELECT TaskId FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND UserId = ?", String.class, wiid, other);
        // This reply is read as raw content because it comes from send with a different token.
        assertTrue(send("/workflow/workflowformSender/sendWorkflow", otherToken, "appId", appId, "wiid", wiid, "taskId", otherTask, "formAction", "2", "hidOpinion", "ok",
                "hidSelectUsers", "[{\"activityId\":\"" + actId(appId, "b") + "\",\"activityType\":\"Normal\",\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"}]").getContentAsString().contains("\"success\":true"));
        // Only after the admin's own task at a is also sent does the flow reach b, as the lookup
        // at b confirms.
        assertTrue(sendForm(appId, wiid, task(wiid, "a"), "b").getBooleanValue("success"));
        task(wiid, "b");
    }

    @Test
    void draftsAreSavedAndListed() throws Exception {
        String appId = deploy(line());
        String draft = Guid.getNewGuid();
        // A fresh GUID with formAction 0 saves a draft without starting the process.
        assertEquals("已成功保存到草稿箱", call("/workflow/workflowformSender/saveWorkflow", "appId", appId, "wiid", draft, "formAction", "0", "WorkflowTitle", "draft").getString("msg"));
        assertEquals(1, total("getMyDraftList", appId, "CreatedTime"));
        String wiid = start(appId);
        // Saving an already started task keeps it a to-do, not a draft, so the draft total stays
        // at 1.
        assertEquals("保存成功", call("/workflow/workflowformSender/saveWorkflow", "appId", appId, "wiid", wiid, "taskId", task(wiid, "a"), "formAction", "2", "WorkflowTitle", "kept").getString("msg"));
        assertEquals(1, total("getMyDraftList", appId, "CreatedTime"));
    }

    @Test
    void rejectGoesBackOnlyToStepsAlreadyPassed() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String first = call("/workflow/sendActor/getActorRejectSelectData", "taskId", task(wiid, "a")).getString("rejectActivitylistHtml");
        // At the first step only start lies behind, so a itself is not offered as a reject target.
        assertTrue(first.contains("activitycode=\"start\"") && !first.contains("activitycode=\"a\""), first);
        sendForm(appId, wiid, task(wiid, "a"), "b");
        String b = task(wiid, "b");
        String html = call("/workflow/sendActor/getActorRejectSelectData", "taskId", b).getString("rejectActivitylistHtml");
        // Once a is sent on, both start and a are offered and the current step b is not.
        assertTrue(html.contains("activitycode=\"start\"") && html.contains("activitycode=\"a\"") && !html.contains("activitycode=\"b\""), html);
        // An empty hidSelectedActivityType is refused with a prompt to choose the step to reject
        // to.
        assertEquals("请选择驳回环节！", call("/workflow/workflowformSender/rejectWorkflow", "appId", appId, "wiid", wiid, "taskId", b, "formAction", "2", "hidSelectedActivityType", "").getString("msg"));
        assertTrue(ok("/workflow/workflowformSender/rejectWorkflow", "appId", appId, "wiid", wiid, "taskId", b, "formAction", "2", "hidOpinion", "back", "hidSelectedActivityType", "Normal",
                "hidSelectUsers", "[{\"activityId\":\"" + actId(appId, "a") + "\",\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"}]"));
        // The reject to a reopened that step, and this call sends its new task back to start.
        assertTrue(ok("/workflow/workflowMonitor/rejectToStart", "taskId", task(wiid, "a"), "opinion", "to start", "rejectBackType", "flowmap"));
        sendForm(appId, wiid, task(wiid, "start"), "a");
        // The batch call takes parallel taskIds and taskTitles; with one task its message reports
        // one success.
        assertTrue(call("/workflow/workflowMonitor/bathRejectToStart", "taskIds", task(wiid, "a"), "taskTitles", "t", "rejectBackType", "flowmap").getString("msg").contains("成功【1】条"));
        task(wiid, "start");
    }

    @Test
    void withdrawnToTheSenderToTheStartAndVoided() throws Exception {
        // Notification item template: %s takes the command type, once Withdraw and once Invalid.
        // sendUserType tasker aims the message at the task holder.
        String item = "{'commandType':'%s','messageType':'syswindow','syswindowContent':'told','title':'told','sendUserType':'tasker','ccUserType':''}";
        // Both items go into one MessageTemplate attribute, which act() places on start, a and b.
        String notify = "MessageTemplate=\"[{'opttype':'taskNotify','params':{'isEnableTaskNotify':'1','configData':[" + String.format(item, "Withdraw") + "," + String.format(item, "Invalid") + "]}}]\"";
        String appId = deploy(act("start", "Start", notify, "a"), act("a", "Normal", notify, "b"), act("b", "Normal", notify, "end"), act("end", "End", ""));
        String wiid = start(appId);
        // Withdrawing right after start succeeds and leaves a task at start, which the next send
        // uses.
        assertEquals("已撤回", call("/workflow/workflowformSender/withdrawWorkflow", "wiid", wiid, "Opinion", "w").getString("msg"));
        sendForm(appId, wiid, task(wiid, "start"), "a");
        sendForm(appId, wiid, task(wiid, "a"), "b");
        assertEquals("已撤回到开始", call("/workflow/workflowformSender/withdrawWorkflowToStart", "wiid", wiid, "Opinion", "w").getString("msg"));
        assertEquals("工单已作废！", call("/workflow/workflowformSender/invalidWorkflow", "appId", appId, "wiid", wiid, "taskId", task(wiid, "start"), "formAction", "2").getString("msg"));
        // 99 is the state the history row carries once the instance has been voided.
        assertEquals(99, count("SELECT WorkflowInstanceState FROM mibenex_hi_ProcessInstance WHERE WorkflowInstanceId = ?", wiid));
        // Counting distinct sources treats repeated messages of one type as one, so 2 means both
        // Withdraw and Invalid reached the admin.
        String told = "SELECT COUNT(DISTINCT FromSource) FROM mibenex_ns_Message WHERE EntityId = ? AND TargetUserId = ? AND FromSource IN ('Withdraw', 'Invalid')";
        // The messages may appear after the calls return, so the loop polls up to 50 times at 200
        // ms, about 10 seconds, before the final check.
        for (int i = 0; i < 50 && count(told, wiid, ADMIN_ID) < 2; i++) {
            Thread.sleep(200);
        }
        assertEquals(2, count(told, wiid, ADMIN_ID));
    }

    @Test
    void transferredCirculatedReadAndClaimed() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String a = task(wiid, "a");
        assertTrue(call("/workflow/sendActor/getCirculatedActorSelectData", "taskId", a).getString("circulatedActorHtml").contains(ADMIN_ID));
        assertTrue(call("/workflow/sendActor/getAssistActorSelectData", "taskId", a).getString("assistActorHtml").contains(ADMIN_ID));
        String me = "[{\"userId\":\"" + ADMIN_ID + "\",\"account\":\"admin\",\"orgId\":\"bpmRoot\"}]";
        // Transfer replaces task a, so its id is fetched again before circulating.
        assertEquals("转办成功", call("/workflow/workflowformSender/sendReferredWorkflow", "appId", appId, "wiid", wiid, "taskId", a, "formAction", "2", "hidSelectUsers", me).getString("msg"));
        a = task(wiid, "a");
        assertEquals("传阅成功", call("/workflow/workflowformSender/sendCirculatedWorkflow", "appId", appId, "wiid", wiid, "taskId", a, "formAction", "2", "hidSelectUsers", me).getString("msg"));
        // Only the admin was circulated to, so exactly one row has IsCirculated = 1.
        String read = db().queryForObject("SELECT TaskId FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND IsCirculated = 1", String.class, wiid);
        assertTrue(ok("/workflow/workflowformSender/setDoneCirculated", "taskId", read));
        // isHiTask is 0 because the circulated task is still in the running task table; done then
        // undone returns TaskState to 0.
        assertTrue(ok("/workflow/workflowformSender/setUnDoneCirculated", "taskId", read, "isHiTask", "0"));
        assertEquals(0, count("SELECT TaskState FROM mibenex_TaskInstance WHERE TaskId = ?", read));
        // Claiming fails while a has a single actor; once another user's task is appended to the
        // same activity instance, claim and unclaim both pass.
        assertFalse(ok("/workflow/workflowformSender/taskclaim", "taskId", a, "isUnClaim", "false"));
        String aiid = db().queryForObject("SELECT ActivityInstanceId FROM mibenex_TaskInstance WHERE TaskId = ?", String.class, a);
        assertTrue(ok("/workflow/workflowBusiness/appendTaskInstanceByUserIds", "aiid", aiid, "userIds", user()));
        assertTrue(ok("/workflow/workflowformSender/taskclaim", "taskId", a, "isUnClaim", "false"));
        assertTrue(ok("/workflow/workflowformSender/taskclaim", "taskId", a, "isUnClaim", "true"));
    }

    @Test
    void distributedAndConsultedTasksComeBack() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String a = task(wiid, "a");
        assertTrue(text("/workflow/workflowformSender/taskdisterSelect", "taskId", a, "wiid", wiid).contains(a));
        assertTrue(text("/workflow/workflowformSender/openSendTaskdisterDailog", "taskId", a, "wiid", wiid).contains(wiid));
        String other = user();
        String otherToken = login(db().queryForObject("SELECT UserName FROM sys_Users WHERE UserId = ?", String.class, other), "BPM123").getJSONObject("data").getString("token");
        String actor = "[{\"text\":\"u\",\"value\":\"" + other + "\"}]";
        // Without actorJson the distribution is refused with a prompt to pick users.
        assertEquals("请选择要分发的用户", call("/workflow/workflowformSender/taskdisterSender", "taskId", a).getString("msg"));
        assertTrue(ok("/workflow/workflowformSender/taskdisterSender", "taskId", a, "actorJson", actor));
        // The other user has no other task in this instance, so this row is the distributed child.
        String child = db().queryForObject("SELECT TaskId FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND UserId = ?", String.class, wiid, other);
        assertTrue(text("/workflow/workflowBusiness/getTaskdisterJson", "taskId", a, "wiid", wiid).contains(child));
        // The child is completed as the other user, with that user's token.
        assertTrue(send("/workflow/workflowformSender/sendCompletedTaskdisterTask", otherToken, "appId", appId, "wiid", wiid, "taskId", child, "formAction", "2").getContentAsString().contains("提交完成成功"));
        assertTrue(ok("/workflow/workflowformSender/sendToNextTaskCommunication", "taskId", a, "opinion", "ask", "actorJson", actor));
        // The consultation task is found by its create type, TaskCommunication, and then answered
        // as the other user.
        String asked = db().queryForObject("SELECT TaskId FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND TaskCreateType = 'TaskCommunication'", String.class, wiid);
        assertTrue(send("/workflow/workflowformSender/sendCompletedTaskCommunication", otherToken, "taskId", asked, "opinion", "answer").getContentAsString().contains("沟通完成"));
    }

    @Test
    void listsOfDoneStartedDraftsCancelledAndCirculated() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        sendForm(appId, wiid, task(wiid, "a"), "b");
        call("/workflow/workflowformSender/sendCirculatedWorkflow", "appId", appId, "wiid", wiid, "taskId", task(wiid, "b"), "formAction", "2",
                "hidSelectUsers", "[{\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"}]");
        // After a is sent to b and b is circulated to the admin, there is one done instance with
        // two detail rows, no handover, one started item, and one circulated item unread and none
        // read.
        assertEquals(1, total("getDoneList", appId, "CreatedTime"));
        assertEquals(2, total("getDoneDetailList", appId, "CreatedTime"));
        assertEquals(0, total("getDoneHandoverList", appId, "CreatedTime"));
        assertEquals(1, total("getMyWorkItemList", appId, "StartedTime"));
        assertEquals(1, total("getTodoCirculatedListJson", appId, "CreatedTime"));
        assertEquals(1, total("getMyCirculatedListJson", appId, "CreatedTime"));
        assertEquals(0, total("getDoneCirculatedListJson", appId, "CreatedTime"));
        call("/workflow/workflowformSender/invalidWorkflow", "appId", appId, "wiid", wiid, "taskId", task(wiid, "b"), "formAction", "2");
        // After voiding, the instance is counted in the cancelled list only when isHistory is 1.
        assertEquals(1, total("getMyCancelList", appId, "StartedTime", "isHistory", "1"));
        assertTrue(text("/workflow/workflowBusiness/getStartWorkflowListJson").contains(appId));
    }

    @Test
    void instancesAreFoundAndTheirHistoryRead() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        assertEquals(1, total("getWorkflowInstanceSearchList", appId, "StartedTime"));
        assertEquals(1, total("getOrgCustProceInstSearchListJson", appId, "StartedTime"));
        assertEquals(0, call("/workflow/workflowBusiness/getFreeflowInstanceListJson", "AppId", appId, "sort", "StartedTime").getIntValue("total"));
        JSONObject instance = call("/workflow/workflowBusiness/getProcessInstanceJsonByWiid", "wiid", wiid);
        // The sheet id from the wiid lookup leads back to the same instance.
        assertEquals(wiid, call("/workflow/workflowBusiness/getProcessInstanceJson", "sheetId", instance.getString("sheetId")).getString("workflowInstanceId"));
        assertTrue(text("/workflow/workflowBusiness/getListActivityInstance", "wiid", wiid).contains(actId(appId, "a")));
        // Two approval-history rows already exist right after the start.
        assertEquals(2, call("/workflow/workflowBusiness/loadApprovalHistory", "wiid", wiid, "sort", "CreatedTime").getIntValue("total"));
        assertEquals(0, call("/workflow/workflowBusiness/loadCirculatedHistory", "wiid", wiid, "sort", "CreatedTime").getIntValue("total"));
        // the flow map is behind the licence check
        assertThrows(Exception.class, () -> call("/workflow/flowDesigner/getWorkflowMapJson", "wiid", wiid));
        assertThrows(Exception.class, () -> call("/workflow/flowDesigner/workflowMapByAppId", "appId", appId));
        assertThrows(Exception.class, () -> call("/workflow/public/getWorkflowMapJson", "wiid", wiid));
        // An unknown activity instance id gets a not-found message, not an exception.
        assertEquals("未找到实例", call("/workflow/flowDesigner/getSubWiidByAiid", "aiid", "none").getString("msg"));
    }

    @Test
    void commentsAndAttachments() throws Exception {
        String wiid = start(deploy(line()));
        assertTrue(ok("/workflow/workflowBusiness/saveComment", "formAction", "Add", "WorkflowInstanceId", wiid, "Message", "first"));
        String id = db().queryForObject("SELECT Id FROM mibenex_ProcessInstComment WHERE WorkflowInstanceId = ?", String.class, wiid);
        assertTrue(ok("/workflow/workflowBusiness/saveComment", "formAction", "Edit", "keyId", id, "Message", "edited"));
        assertEquals("edited", call("/workflow/workflowBusiness/getModelComment", "keyId", id).getString("message"));
        assertTrue(ok("/workflow/workflowBusiness/commentDelete", "keyId", id));
        // The first comment was deleted, so the comment appended with a notice is the only one
        // counted below.
        assertTrue(ok("/workflow/workflowBusiness/appendCommentAndNotify", "wiids", wiid, "title", "t", "content", "noted", "messageType", "email"));
        assertEquals(1, call("/workflow/workflowBusiness/loadProcessInstanceComment", "wiid", wiid, "sort", "CreatedTime").getIntValue("total"));
        assertTrue(upload("/workflow/workflowBusiness/uploadAttachment", "a.txt", "attached", "bk", wiid).getBooleanValue("success"));
        // A .txt file is accepted and a .exe file refused, so exactly one file is listed.
        assertFalse(upload("/workflow/workflowBusiness/uploadAttachment", "a.exe", "x", "bk", wiid).getBooleanValue("success"));
        assertEquals(1, call("/workflow/workflowBusiness/loadProcessInstFiles", "wiid", wiid, "sort", "CreatedTime").getIntValue("total"));
        String file = db().queryForObject("SELECT FileId FROM mibenex_ProcessInstFile WHERE Businesskey = ?", String.class, wiid);
        // The download returns the uploaded content unchanged.
        assertEquals("attached", text("/workflow/workflowBusiness/downloadProcessInstFile", "keyId", file));
        assertTrue(ok("/workflow/workflowBusiness/attachmentDelete", "keyId", file));
    }

    @Test
    void runningInstancesAreChanged() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String a = task(wiid, "a");
        String other = user();
        assertTrue(ok("/workflow/workflowBusiness/saveAppendOpinion", "taskId", a, "opinion", "more"));
        assertTrue(ok("/workflow/workflowBusiness/workflowInstanceTaskUrgeNotify", "taskIds", a, "title", "t", "content", "hurry", "messageType", "email"));
        assertTrue(text("/workflow/workflowBusiness/getCanSendListActivity", "taskId", a, "wiid", wiid).contains("\"activityCode\":\"b\""));
        String aiid = db().queryForObject("SELECT ActivityInstanceId FROM mibenex_TaskInstance WHERE TaskId = ?", String.class, a);
        // First another user's task is appended at a's activity instance, then the actors are
        // changed to ADMIN_ID only.
        assertTrue(ok("/workflow/workflowBusiness/appendOrChangeTaskInstanceByUserIds", "aiid", aiid, "userIds", other, "type", "appendTask"));
        assertTrue(ok("/workflow/workflowBusiness/appendOrChangeTaskInstanceByUserIds", "aiid", aiid, "userIds", ADMIN_ID, "type", "changeTask"));
        // Jumps straight to b with ADMIN_ID as its actor.
        assertTrue(ok("/workflow/workflowBusiness/sendTaskToActivity", "taskId", task(wiid, "a"), "activityCode", "b", "userIds", ADMIN_ID, "opinion", "jump"));
        assertTrue(ok("/workflow/workflowBusiness/bathHandoverTask", "taskIds", task(wiid, "b"), "targetAccountUserId", other, "reason", "away"));
        // After the handover, the other user holds exactly one open, valid task in this instance.
        assertEquals(1, count("SELECT COUNT(*) FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND UserId = ? AND TaskState < 2 AND IsValid = 1", wiid, other));
        // State 4 and then back to 2; both calls must succeed.
        assertTrue(ok("/workflow/workflowBusiness/updateWorkflowInstanceState", "wiid", wiid, "WorkflowInstanceState", "4"));
        assertTrue(ok("/workflow/workflowBusiness/updateWorkflowInstanceState", "wiid", wiid, "WorkflowInstanceState", "2"));
        assertTrue(ok("/workflow/workflowBusiness/saveChangeProcessInstanceStator", "wiid", wiid, "userId", other));
        assertTrue(ok("/workflow/workflowBusiness/saveBathCirculationDialog", "wiids", wiid, "toUserIds", other, "opinion", "fyi"));
        // Circulation added extra rows at b, so the open uncirculated valid task there is selected
        // explicitly.
        String b = db().queryForObject("SELECT TaskId FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND ActivityCode = 'b' AND IsValid = 1 AND IsCirculated = 0 AND TaskState < 2", String.class, wiid);
        assertTrue(call("/workflow/workflowBusiness/bathSendTask", "taskIds", b, "opinion", "batch").getString("msg").contains("成功【1】条"));
        assertTrue(ok("/workflow/workflowBusiness/activationProcess", "wiid", wiid));
        // Reactivation lets the ended instance be sent back into step b.
        assertTrue(ok("/workflow/workflowBusiness/sendActiveEndActivityToActivity", "wiid", wiid, "activityCode", "b", "userIds", ADMIN_ID, "opinion", "again"));
        assertTrue(ok("/workflow/workflowBusiness/invalidProcessInst", "wiid", wiid, "opinion", "void"));
    }

    @Test
    void instancesAreArchivedReactivatedAndDeleted() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String running = "SELECT COUNT(*) FROM mibenex_ProcessInstance WHERE WorkflowInstanceId = ?";
        assertTrue(ok("/workflow/workflowBusiness/divertWorkflowInstanceToHistoryTable", "wiid", wiid));
        // Archiving removes the row from the running table, and reactivation puts it back.
        assertEquals(0, count(running, wiid));
        assertTrue(ok("/workflow/workflowBusiness/activationProcess", "wiid", wiid));
        assertEquals(1, count(running, wiid));
        assertTrue(ok("/workflow/workflowBusiness/divertProcessInstanceToHistoryTable", "wiid", wiid));
        // onlyDeletewii removes the archived instance from the history table.
        assertTrue(ok("/workflow/workflowManage/onlyDeletewii", "wiid", wiid));
        assertEquals(0, count("SELECT COUNT(*) FROM mibenex_hi_ProcessInstance WHERE WorkflowInstanceId = ?", wiid));
        String other = start(appId);
        assertTrue(ok("/workflow/workflowManage/deletewii", "wiid", other));
        assertEquals(0, count(running, other));
        // Bulk cleaning is refused with a message that this is a production environment.
        assertEquals("当前是正式生产环境，不支持此高危险删除数据操作", call("/workflow/workflowManage/cleanWfInstanceData", "appIds", appId).getString("msg"));
    }

    @Test
    void freeFlowStepsAreChosenAndKept() throws Exception {
        // Entity-escaped advanced option that marks step a as free flow.
        String free = "AdvancedOptions=\"[{&quot;opttype&quot;:&quot;freeflow&quot;,&quot;params&quot;:&quot;{isFreeflow:'1'}&quot;}]\"";
        String appId = deploy(act("start", "Start", "", "a"), act("a", "FreeWhile", free, "end"), act("end", "End", ""));
        String wiid = Guid.getNewGuid();
        // One free step; its actors value is itself a JSON string, hence the escaped quotes.
        String step = "[{\"activityName\":\"step1\",\"respondType\":\"anyone\",\"orderNum\":\"1\",\"actors\":\"[{\\\"text\\\":\\\"admin\\\",\\\"value\\\":\\\"admin\\\"}]\"}]";
        // A null task id with a fresh wiid makes this the first send of a new instance, carrying
        // the free step for a.
        assertTrue(sendForm(appId, wiid, null, "a", "nextActIsFreeflowJson", step).getBooleanValue("success"));
        assertEquals(1, call("/workflow/workflowBusiness/getListFreeflowactivityJson", "wiid", wiid, "sort", "CreatedTime").getIntValue("total"));
        assertTrue(ok("/workflow/workflowBusiness/savefreeflowActivity", "formAction", "Add", "WorkflowInstanceId", wiid, "ActivityName", "step2", "OrderNum", "2", "RespondType", "all", "Actors", "[]"));
        String html = call("/workflow/sendActor/getActorSelectData", "appId", appId, "wiid", wiid, "taskId", task(wiid, "a"), "formAction", "2").getString("activitylistHtml");
        // The added step2 is offered by the sender together with its RespondType all.
        assertTrue(html.contains("activityname=\"step2\"") && html.contains("RespondType=\"all\""), html);
        String id = db().queryForObject("SELECT FreeflowActId FROM mibenex_FreeflowActivity WHERE WorkflowInstanceId = ? AND ActivityName = 'step2'", String.class, wiid);
        sendForm(appId, wiid, task(wiid, "a"), "a");
        // Sending a to itself creates the activity instance for step2, linked to its FreeflowActId
        // through ExternalEntityId and keeping its respond type.
        assertEquals("all", db().queryForObject("SELECT RespondType FROM mibenex_ActivityInstance WHERE WorkflowInstanceId = ? AND ExternalEntityId = ?", String.class, wiid, id));
        assertEquals("step2", JSON.parseObject(call("/workflow/workflowBusiness/getModelFreeflowActivity", "keyId", id).getString("data")).getString("activityName"));
        assertTrue(ok("/workflow/workflowBusiness/deleteFreeflowactivityById", "freeflowActId", id));
        assertEquals(1, call("/workflow/workflowBusiness/getFreeflowInstanceListJson", "AppId", appId, "sort", "StartedTime").getIntValue("total"));
        // After one of the two free steps is deleted, one remains listed.
        assertEquals(1, call("/workflow/workflowBusiness/getListFreeflowactivityJson", "wiid", wiid, "sort", "CreatedTime").getIntValue("total"));
    }

    @Test
    void aSubWorkflowIsFoundFromItsStepAndRejectsToTheMainFlow() throws Exception {
        String child = deploy(line());
        // SubAppId links the sub step to the child process deployed just before.
        String main = deploy(act("start", "Start", "", "sub"), act("sub", "SubWorkflow", "SubAppId=\"" + child + "\"", "end"), act("end", "End", ""));
        String wiid = Guid.getNewGuid();
        assertTrue(sendForm(main, wiid, null, "sub").getBooleanValue("success"));
        // The child instance's row points back to the main instance and to the activity instance
        // that spawned it.
        String aiid = db().queryForObject("SELECT MainActivityInstanceId FROM mibenex_ProcessInstance WHERE MainWorkflowInstanceId = ?", String.class, wiid);
        String subWiid = call("/workflow/flowDesigner/getSubWiidByAiid", "aiid", aiid).getJSONArray("data").getJSONObject(0).getString("workflowInstanceId");
        // Rejecting from the child's start step sends the main instance back to its own start,
        // where the lookup then finds a task.
        assertTrue(ok("/workflow/workflowformSender/rejectToMainWorkflow", "appId", child, "wiid", subWiid, "taskId", task(subWiid, "start"), "formAction", "2", "hidSelectedActivityType", "Start",
                "hidSelectUsers", "[{\"activityId\":\"" + actId(main, "start") + "\",\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"}]"));
        task(wiid, "start");
    }

    @Test
    void onlyTheFirstReaderOfACirculationIsItsParticipant() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String one = user(), two = user();
        String users = "[{\"userId\":\"" + one + "\",\"orgId\":\"bpmRoot\"},{\"userId\":\"" + two + "\",\"orgId\":\"bpmRoot\"}]";
        assertEquals("传阅成功", call("/workflow/workflowformSender/sendCirculatedWorkflow", "appId", appId, "wiid", wiid, "taskId", task(wiid, "a"), "formAction", "2", "hidSelectUsers", users).getString("msg"));
        // Both users get a circulated task, but only one row is marked as the participant.
        assertEquals(2, count("SELECT COUNT(*) FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND IsCirculated = 1", wiid));
        assertEquals(1, count("SELECT COUNT(*) FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND IsCirculated = 1 AND IsParticipant = 1", wiid));
    }

    @Test
    void aUserNamedTwiceGetsOneDistributedTask() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        String other = user();
        // The same user is listed twice, yet only one task may be created for them.
        String actor = "[{\"text\":\"u\",\"value\":\"" + other + "\"},{\"text\":\"u\",\"value\":\"" + other + "\"}]";
        assertTrue(ok("/workflow/workflowformSender/taskdisterSender", "taskId", task(wiid, "a"), "actorJson", actor));
        assertEquals(1, count("SELECT COUNT(*) FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND UserId = ?", wiid, other));
    }

    @Test
    void aBatchStateChangeReportsTheInstanceThatWasNotChanged() throws Exception {
        String wiid = start(deploy(line()));
        // One unknown GUID and one real wiid in a single comma-separated list make the whole call
        // report failure.
        assertFalse(ok("/workflow/workflowBusiness/updateWorkflowInstanceState", "wiid", Guid.getNewGuid() + "," + wiid, "WorkflowInstanceState", "2"));
    }

    @Test
    void aRejectToTwoParallelStepsReachesBoth() throws Exception {
        // Replacing XOR with And makes a split into b1 and b2 together and makes c wait for both.
        String appId = deploy(act("start", "Start", "", "a"), act("a", "Normal", "", "b1", "b2").replace("SplitXOR", "SplitAnd"), act("b1", "Normal", "", "c"),
                act("b2", "Normal", "", "c"), act("c", "Normal", "", "end").replace("JoinXOR", "JoinAnd"), act("end", "End", ""));
        String wiid = start(appId);
        // One selection that names both parallel steps, reused both for the send from a and for
        // the reject from c.
        String both = "[{\"activityId\":\"" + actId(appId, "b1") + "\",\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"},{\"activityId\":\"" + actId(appId, "b2") + "\",\"userId\":\"" + ADMIN_ID + "\",\"orgId\":\"bpmRoot\"}]";
        assertTrue(ok("/workflow/workflowformSender/sendWorkflow", "appId", appId, "wiid", wiid, "taskId", task(wiid, "a"), "formAction", "2", "hidSelectUsers", both));
        sendForm(appId, wiid, task(wiid, "b1"), "c");
        sendForm(appId, wiid, task(wiid, "b2"), "c");
        assertTrue(ok("/workflow/workflowformSender/rejectWorkflow", "appId", appId, "wiid", wiid, "taskId", task(wiid, "c"), "formAction", "2", "hidOpinion", "back",
                "hidSelectedActivityType", "Normal", "hidSelectUsers", both));
        // After the reject from c, both b1 and b2 must hold a task again.
        task(wiid, "b1");
        task(wiid, "b2");
    }
}
