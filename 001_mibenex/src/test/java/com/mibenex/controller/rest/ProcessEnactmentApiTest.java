/*
 * Runs instances of the test process (start, dept, manager, end) through the processEnactmentApi
 * endpoints. The tests cover starting, routing, rejecting, withdrawing, suspending, transferring
 * and reading lists and counts. state and at wrap the two read endpoints, returning the state as
 * number:label and the current activity code. Each test starts its own instances with start() and
 * reads their open task with task(), so no test depends on another's instances.
 */
package com.mibenex.controller.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.Guid;

import org.junit.jupiter.api.Test;

/** /rest/api/processEnactmentApi/: an instance of start, dept, manager, end run through the api. */
class ProcessEnactmentApiTest extends RestApiTestBase {

    static final String API = "processEnactmentApi/";

    /**
     * The number comes first: 1 draft, 2 under review, 3 finished, 4 suspended and 5 rejected to
     * the applicant, as the assertions below show.
     */
    String state(String wiid) throws Exception {
        return data(API + "getWorkflowStateByWiid", "wiid", wiid);
    }

    String at(String wiid) throws Exception {
        return data(API + "getCurrActivityNamesByWiid", "wiid", wiid);
    }

    @Test
    void startsDraftsAndStartsToAnActivity() throws Exception {
        // A plain start lands on dept, the first activity after start.
        assertEquals("dept", todo(start()).getString("activityCode"));
        String wiid = Guid.getNewGuid();
        assertEquals("成功保存到草稿箱", ok(API + "saveNewWorkflowDraft", "appId", app(), "wiid", wiid, "businessKey", wiid, "title", "draft").getString("msg"));
        assertEquals("1:草稿", state(wiid));
        wiid = Guid.getNewGuid();
        // startWorkflowToActivity skips dept and lands straight on manager.
        ok(API + "startWorkflowToActivity", "appId", app(), "wiid", wiid, "businessKey", wiid, "title", "to manager", "toActivityList", "manager");
        assertEquals("manager", at(wiid));
    }

    @Test
    void approvesAndRoutes() throws Exception {
        String wiid = start();
        // Approving the dept task moves the instance to manager; approving by wiid then finishes
        // it at state 3.
        assertEquals("manager", ok(API + "approvalTask", "taskId", task(wiid), "opinion", "ok").getJSONObject("data").getString("currentActivityNames"));
        ok(API + "approvalWorkflowByWiid", "wiid", wiid, "opinion", "ok");
        assertEquals("3:已完成", state(wiid));
        wiid = start();
        // Routing by wiid to manager, then sending manager's task directly to end, also finishes
        // the instance.
        ok(API + "approvalWorkflowToActivityByWiid", "wiid", wiid, "toActivityList", "manager");
        assertEquals("manager", at(wiid));
        ok(API + "approvalTaskToActivity", "taskId", task(wiid), "toActivityList", "end");
        assertEquals("3:已完成", state(wiid));
    }

    @Test
    void transfersHandsOverCirculatesAndCommunicates() throws Exception {
        String other = user();
        String wiid = start();
        // Circulating to the admin creates a record whose taskId is later marked as read.
        ok(API + "sendCirculatedWorkflowByWiid", "wiid", wiid, "toUserAccountsOrIds", ADMIN_ID);
        JSONObject circulated = list(API + "getCirculatedRecordByWiid", "wiid", wiid).getJSONObject(0);
        assertEquals("传阅成功", ok(API + "sendCirculatedWorkflow", "taskId", task(wiid), "toUserAccountsOrIds", other).getString("msg"));
        assertEquals("标记为已阅成功", ok(API + "setDoneCirculated", "taskIds", circulated.getString("taskId")).getString("msg"));
        // users is a JSON array of text/value pairs whose value is the user id; afterwards the
        // to-do list holds a TaskCommunication entry.
        ok(API + "sendCommunicationToNextUser", "taskId", task(wiid), "users", "[{\"text\":\"u\",\"value\":\"" + other + "\"}]");
        assertTrue(list(API + "getTodoTaskListByWiid", "wiid", wiid).toJSONString().contains("TaskCommunication"));
        wiid = start();
        // Referring and batch handover both move the open task to the other user; handover reports
        // the count in its message, here 1.
        ok(API + "sendReferredWorkflow", "taskId", task(wiid), "toUserUserIds", other);
        assertEquals(other, todo(wiid).getString("userId"));
        wiid = start();
        assertTrue(ok(API + "bathHandoverTask", "taskIds", task(wiid), "toUserUserId", other).getString("msg").contains("成功【1】条"));
        assertEquals(other, todo(wiid).getString("userId"));
    }

    @Test
    void rejectsWithdrawsAndVoids() throws Exception {
        String wiid = start();
        ok(API + "approvalTask", "taskId", task(wiid));
        // Once the instance is at manager, the flowmap reject offers two targets.
        assertEquals(2, list(API + "getCanbeRejectNodeAndOrigActorList", "taskId", task(wiid), "rejectBackType", "flowmap").size());
        ok(API + "rejectToActivity", "taskId", task(wiid), "rejectAct", "dept", "rejectBackType", "flowmap");
        assertEquals("dept", at(wiid));
        // Rejecting to dept and then to start leaves the instance in state 5.
        ok(API + "rejectToStart", "taskId", task(wiid), "rejectBackType", "flowmap");
        assertEquals("5:驳回申请人", state(wiid));
        wiid = start();
        ok(API + "approvalTask", "taskId", task(wiid));
        ok(API + "workflowIsCanWithdraw", "wiid", wiid);
        // Withdrawing once brings the instance back from manager to dept, and
        // withdrawWorkflowToStart takes it on to start.
        ok(API + "withdrawWorkflow", "wiid", wiid);
        assertEquals("dept", at(wiid));
        ok(API + "withdrawWorkflowToStart", "wiid", wiid);
        assertEquals("start", at(wiid));
        ok(API + "invalidFlow", "wiid", wiid, "opinion", "void");
        // Voiding sets the state to 99, read here through the base-info endpoint with formAction
        // 3.
        assertEquals(99, ok(API + "getProcInstBaseInfo", "wiid", wiid, "formAction", "3", "appId", app()).getJSONObject("data").getIntValue("workflowInstinceState"));
    }

    /** The to-do list sits behind the licence check. */
    @Test
    void readsWorklists() throws Exception {
        // The array is reused: index 5 is the sort column, StartedTime for the running lists and
        // CreatedTime for the done list.
        String[] page = {"pageIndex", "1", "pageSize", "100", "sort", "StartedTime", "order", "desc", "isHistory", "0", "instanceType", "All"};
        assertFalse(result(API + "getTodoList", page).getBooleanValue("success"));
        String wiid = start();
        ok(API + "approvalTask", "taskId", task(wiid));
        assertTrue(list(API + "getMyWorkItemList", page).toJSONString().contains(wiid));
        assertTrue(list(API + "getProcessInstanceList", page).toJSONString().contains(wiid));
        page[5] = "CreatedTime";
        assertTrue(list(API + "getDoneList", page).toJSONString().contains(wiid));
        // After one approval the instance's approval record holds three entries.
        assertEquals(3, list(API + "getTodoApprovalRecordByWiid", "wiid", wiid).size());
        assertEquals("manager", list(API + "drillCurrentActivityAndTodoUserRealNames", "wiids", wiid, "isHistory", "false", "isNeedCurrentActivity", "true", "isNeedRealNames", "true")
                .getJSONObject(0).getString("currentActivityName"));
    }

    @Test
    void readsTaskInstanceAndContext() throws Exception {
        String wiid = start();
        String taskId = task(wiid);
        // answer returns the reply as a plain object, so it is cast to read activityCode.
        assertEquals("dept", ((JSONObject) answer(API + "getTask", "taskId", taskId)).getString("activityCode"));
        assertEquals(taskId, data(API + "getTodoTaskIdByWiidUserId", "wiid", wiid, "userId", ADMIN_ID));
        // The instance title is "rest " followed by the wiid.
        assertEquals("rest " + wiid, ok(API + "getProcessInstByWiid", "wiid", wiid).getJSONObject("data").getString("workflowTitle"));
        assertEquals("2:审核中", state(wiid));
        assertEquals("dept", at(wiid));
        assertEquals(wiid, ok(API + "getWfContextSample", "formAction", "2", "appId", app(), "wiid", wiid, "taskId", taskId).getJSONObject("data").getJSONObject("currentProcessInstance").getString("workflowInstanceId"));
    }

    @Test
    void picksActors() throws Exception {
        String taskId = task(start());
        // The admin account is the candidate for manager, and manager is the first pending next
        // node; the assist list stays empty.
        assertEquals("admin", list(API + "getActivityUsers", "taskId", taskId, "activityCodeOrNameOrActivityId", "manager").getJSONObject(0).getString("account"));
        assertEquals("manager", list(API + "getNextPendingNodeListByTaskId", "taskId", taskId).getJSONObject(0).getString("activityCode"));
        assertTrue(ok(API + "getPendingCirculatedUserList", "taskId", taskId).toJSONString().contains(ADMIN_ID));
        assertEquals("[]", data(API + "getPendingAssistUserList", "taskId", taskId));
    }

    @Test
    void suspendsResumesAndIntervenes() throws Exception {
        String wiid = start();
        // While suspended (state 4), approval is refused with the suspended message; resuming
        // brings back state 2.
        ok(API + "suspendProcessInst", "wiid", wiid);
        assertEquals("4:已挂起", state(wiid));
        assertTrue(result(API + "approvalTask", "taskId", task(wiid)).getString("msg").contains("流程已被挂起"));
        ok(API + "unSuspendProcessInst", "wiid", wiid);
        assertEquals("2:审核中", state(wiid));
        // With isNotExistInsert 1 the flow_ variable is written and reads back as 3; the last test
        // shows that a name without the prefix is refused.
        ok(API + "updateProcessInstVar", "wiid", wiid, "varName", "flow_days", "varValue", "3", "isNotExistInsert", "1");
        assertEquals("3", data(API + "getProcessInstVarValue", "wiid", wiid, "varName", "flow_days"));
        String other = user();
        // changeTaskInstUser moves the open task to the other user under bpmRoot.
        ok(API + "changeTaskInstUser", "taskId", task(wiid), "toUserId", other, "toOrgId", "bpmRoot");
        assertEquals(other, todo(wiid).getString("userId"));
        ok(API + "deleteProcessInstanceByWiid", "wiid", wiid);
        // After deletion, the lookup by wiid reports the instance-not-found message.
        assertEquals("流程实例不存在", result(API + "getProcessInstByWiid", "wiid", wiid).getString("msg"));
    }

    @Test
    void countsAndRefreshes() throws Exception {
        start();
        assertTrue(ok(API + "getMyListTaskCountJson", "instanceType", "All").getJSONObject("data").getIntValue("todoCount") > 0);
        assertEquals("所有缓存器刷新成功", ok(API + "refreshCache", "cacheName", "all").getString("msg"));
    }

    /** The adapter's parameter rules: what is missing or unknown gets its own message. */
    @Test
    void refusesMissingAndUnknownParameters() throws Exception {
        String wiid = start();
        // Each refusal is checked by message: toActivityList missing, an unknown forced user, an
        // unknown sheet id echoed in brackets, and a variable name without the flow_ prefix.
        assertEquals("toActivityList参数不能为空", result(API + "approvalWorkflowToActivityByWiid", "wiid", wiid).getString("msg"));
        assertTrue(result(API + "approvalTask", "taskId", task(wiid), "forceNextUserIds", "nobody").getString("msg").startsWith("找不到强制指定人"));
        assertEquals("【none】工单的流程实例不存在", result(API + "getProcessInstBySheetId", "sheetId", "none").getString("msg"));
        assertEquals("流程变量名必须以“flow_”开头", result(API + "updateProcessInstVar", "wiid", wiid, "varName", "days", "varValue", "3", "isNotExistInsert", "1").getString("msg"));
    }
}
