/*
 * Spring MVC integration tests for workflow settings, monitoring reports and extension hooks, run
 * as admin through the inherited request helpers. Most tests first deploy a throwaway definition
 * and app with deploy(), start an instance with start(), and move it on with sendForm() and
 * task(). They then check the handlers' JSON or text replies, and sometimes the tables directly
 * through db(). Every record a test creates gets a fresh Guid or uid() key, so tests don't see
 * each other's rows, apart from the shared DF app that the hook test creates once if it is absent.
 */
package com.mibenex.controller.workflow;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.EventTypeEnum;
import com.mibenex.process.engine.api.interfaces.IAssemblyEvent;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.system.security.utils.LogUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryProperties;

/** Counts and reports, log files, extension hooks, holidays, org config, hand signatures. */
@ExtendWith(OutputCaptureExtension.class)
class WorkflowSettingsTest extends WorkflowTest {

    /**
     * Package prefix of the demo extension classes; it is joined to class names both inside
     * definition attributes and for AssemblyUtil's lookup by full class name.
     */
    static final String DEMO = "com.mibenex.demo.customExtension.";

    @Test
    void theTodoListIsBehindTheLicenceAndTheCountsAreNot() throws Exception {
        String wiid = start(deploy(line()));
        assertThrows(Exception.class, () -> call("/workflow/workflowBusiness/getTodoListJson", "sort", "CreatedTime"));
        assertThrows(Exception.class, () -> call("/workflow/workflowBusiness/getShowTodoList", "sort", "CreatedTime"));
        // behind the check the list is the task service's page of the user's todo
        assertEquals(1, taskService.getTodoListDataByPager(" CreatedTime desc", "WorkflowInstanceId='" + wiid + "' and UserId='" + ADMIN_ID + "'", 1, 10, new MyInteger(0), new MyInteger(0), 1).size());
        // The business count handler nests its number under data.allCount, while the monitor
        // handler below returns it directly as data.
        int todo = call("/workflow/workflowBusiness/getTodoListCountJson").getJSONObject("data").getIntValue("allCount");
        assertTrue(todo > 0);
        assertEquals(todo, call("/workflow/workflowMonitor/getTodoCount").getIntValue("data"));
        assertTrue(call("/workflow/workflowBusiness/getTodoManagerListCountJson").getJSONObject("data").getIntValue("allCount") >= todo);
        // This handler returns its count as a string in msg, so it is parsed before the
        // comparison.
        assertTrue(Integer.parseInt(call("/workflow/workflowBusiness/getTaskCountByStatus", "taskState", "0").getString("msg")) > 0);
    }

    @Test
    void reportsCountTheInstances() throws Exception {
        String appId = deploy(line());
        String wiid = start(appId);
        // Sending a to b completes a and leaves one open task at b, which is the state the report
        // assertions below expect.
        sendForm(appId, wiid, task(wiid, "a"), "b");
        // The bounds span 2000 to 2999 so that an instance created now falls inside them, and
        // appId narrows every report to this test's app.
        String[] dates = {"startOpenBizDate", "2000-01-01", "endOpenBizDate", "2999-12-31", "appId", appId};
        // The report must be exactly one row; the state value is compared as the handler returns
        // it.
        assertEquals("[{\"total\":1,\"workflowinstancestate\":2}]", text("/workflow/workflowMonitor/workflowInstanceStateReport", dates));
        assertTrue(text("/workflow/workflowMonitor/getWorkflowInstanceAppIdReportJson", dates).contains("\"total\":1,\"appid\":\"" + appId + "\""));
        assertTrue(text("/workflow/workflowMonitor/workflowInstanceAppIdYearMonthDayChartReportJson", dates).contains(appId));
        // Activity b has one open task and none done, because the instance was only sent to it.
        assertTrue(text("/workflow/workflowMonitor/getActivityTaskCountReportJson", dates).contains("\"doingtotal\":1,\"donetotal\":0,\"activityname\":\"b\""));
        // Time cost is reported for a, the only activity that has been completed.
        assertTrue(text("/workflow/workflowMonitor/getActivityTimeCostReportJson", dates).contains("\"activityname\":\"a\""));
        for (String report : new String[] {"workflowInstanceStateYearMonthReport", "getWorkflowInstanceAppIdYearMonthReportJson", "totalReportByUserId", "workflowInstanceStateByCategoryReport",
                "stateReportByUserId", "taskStateByCategoryReport", "getReportAppIDByCategory"}) {
            // These reports only need to return a non-empty JSON array; the loop passes the report
            // name as the failure message.
            assertFalse(JSON.parseArray(text("/workflow/workflowMonitor/" + report, dates)).isEmpty(), report);
        }
        assertTrue(text("/workflow/workflowMonitor/totalReportByTargetUserId", "userId", ADMIN_ID).contains("TaskTodoTotal"));
        assertTrue(call("/workflow/workflowMonitor/taskExpireTimeReport").containsKey("TimeOutTotalCount"));
        assertTrue(call("/workflow/workflowMonitor/taskExpireTimeReportByUserId", "userId", ADMIN_ID).containsKey("WillbeTimeOutCount"));
        // The daily done-count chart is expected to give 31 day names whatever the current month
        // is.
        assertEquals(31, call("/workflow/workflowMonitor/getEveryDayDoneNumOfMonthReportByUserId").getJSONObject("data").getJSONArray("names").size());
    }

    @Test
    void logFilesAreListedReadDownloadedAndDeleted() throws Exception {
        String name = uid() + ".log";
        // The file is written straight into the log directory under the web root, so the monitor
        // handlers see it without any upload.
        FileUtil.writeFile(FileUtil.getWebRootPath() + LogUtil.getLogPath() + name, "engine log line");
        assertTrue(text("/workflow/workflowMonitor/loadLogFileList").contains(name));
        // viewLogFile returns the content in a JSON field, while downloadFileLog below returns the
        // raw body.
        assertEquals("engine log line", call("/workflow/workflowMonitor/viewLogFile", "keyId", name).getString("content"));
        assertEquals("engine log line", text("/workflow/workflowMonitor/downloadFileLog", "keyId", name));
        assertTrue(ok("/workflow/workflowMonitor/deleteFileLog", "keyId", "../" + name));
        assertFalse(text("/workflow/workflowMonitor/loadLogFileList").contains(name));
    }

    @Test
    void extensionHooksNamedByTheDefinitionAreReached(CapturedOutput output) throws Exception {
        // Actor XML is entity-escaped because it is placed inside the ActorParamter attribute; its
        // parser is AssemblyActor, and the demo class name is its input parameter.
        String actor = "&lt;Actors&gt;&lt;Actor ActorId=&quot;x&quot; OrderNum=&quot;0&quot; ActorParser=&quot;AssemblyActor&quot; ActorDescription=&quot;&quot;&gt;&lt;ActorInputParam&gt;" + DEMO
                + "DemoAssemblyActor&lt;/ActorInputParam&gt;&lt;BaseParam&gt;&lt;BaseType&gt;0&lt;/BaseType&gt;&lt;IncludeMyself&gt;False&lt;/IncludeMyself&gt;&lt;BaseList BaseDes=&quot;&quot;&gt;&lt;/BaseList&gt;&lt;/BaseParam&gt;&lt;CalculationRule&gt;&lt;/CalculationRule&gt;&lt;/Actor&gt;&lt;/Actors&gt;";
        // Two hooks sit on activity a: a Java creating event, and a time-limit expiration rule
        // implemented by a demo class.
        String hooks = "CreatingEvent=\"{&quot;enabled&quot;:1,&quot;type&quot;:&quot;java&quot;,&quot;java&quot;:&quot;" + DEMO + "DemoAssemblyEvent&quot;}\" ExpirationRule=\"[{&quot;opttype&quot;:&quot;timeLimit&quot;,&quot;params&quot;:&quot;{isEnableTimeLimit:1,implType:'java',implJava:'"
                + DEMO + "DemoAssembleExpirationTimeRule'}&quot;}]\"";
        // The %s is filled with the Reverse flag, so the same demo condition can be used as
        // written or negated.
        String condition = "&lt;Conditions&gt;&lt;Condition Name=&quot;Assembly&quot; Reverse=&quot;%s&quot; LogicCalc=&quot;and&quot;&gt;&lt;Content&gt;" + DEMO + "DemoAssemblyCondition&lt;/Content&gt;&lt;/Condition&gt;&lt;/Conditions&gt;";
        // A dynamicsign option whose custom approval order comes from a demo class.
        String order = "AdvancedOptions=\"[{&quot;opttype&quot;:&quot;dynamicsign&quot;,&quot;params&quot;:&quot;{approOrderType:'custom',approOrderValue:'" + DEMO + "DemoAssembleApprovalOrderRule'}&quot;}]\"";
        String sub = "SubAppId=\"DF\" SubWorkflowAssembly=\"" + DEMO + "SubWorkflowDemo\"";
        // The sub-workflow hook needs an app with AppId DF in tenant BPM; when there is none, a
        // plain line app is deployed and its AppId is edited to DF.
        if (appService.getModelByAppId("BPM", "DF") == null) {
            String df = deploy(line());
            call("/workflow/workflowManage/saveProcessApp", "formAction", "Edit", "keyId", df, "AppId", "DF");
        }
        // From a, the route to big uses the condition as written (Reverse 0) and the route to
        // small uses it negated (Reverse 1). Only a's ActorParamter is swapped for the assembly
        // actor; its circulated and assist actors keep ACTOR.
        String a = act("a", "Normal", hooks, "big|" + String.format(condition, 0), "small|" + String.format(condition, 1)).replace("ActorParamter=\"" + ACTOR, "ActorParamter=\"" + actor);
        // The result is start → a → big or small → end; big's RespondType is changed from anyone
        // to all.
        String appId = deploy(act("start", "Start", "", "a"), a, act("big", "Normal", order, "end").replace("\"anyone\"", "\"all\""), act("small", "SubWorkflow", sub, "end"), act("end", "End", ""));
        // the assembly actor offers the user it resolves
        assertTrue(call("/workflow/sendActor/getActorSelectData", "appId", appId, "formAction", "0").getString("userListHtml").contains(ADMIN_ID));
        String wiid = start(appId);
        // The creating event's output is matched as a whole line to avoid false matches on other
        // printed text.
        assertTrue(output.getOut().contains("\na\n"), "the creating event prints the activity's name");
        Date expires = db().queryForObject("SELECT ActInstExpireTime FROM mibenex_ActivityInstance WHERE WorkflowInstanceId = ? AND ActivityId = ?", Date.class, wiid, actId(appId, "a"));
        // 86400000 ms is 24 × 60 × 60 × 1000, one day, so the stored expiry must be more than a
        // day ahead.
        assertTrue(expires.getTime() > System.currentTimeMillis() + 86400000L, "the expiration rule gives two days");
        for (String amount : new String[] {"600", "100"}) {
            String html = call("/workflow/sendActor/getActorSelectData", "appId", appId, "wiid", wiid, "taskId", task(wiid, "a"), "formAction", "2", "amount", amount).getString("activitylistHtml");
            // With amount 600 the offered activities include big; with 100 they do not.
            assertEquals(amount.equals("600"), html.contains("activitycode=\"big\""), html);
        }
        // A second instance is used for the big branch because wiid goes to small below.
        String other = Guid.getNewGuid();
        assertTrue(sendForm(appId, other, null, "a").getBooleanValue("success"));
        // The amount is sent as an extra form parameter, and the conditions read it to pick big.
        assertTrue(sendForm(appId, other, task(other, "a"), "big", "amount", "600").getBooleanValue("success"));
        assertEquals("CounterSignQueue", db().queryForObject("SELECT TaskRemark FROM mibenex_TaskInstance WHERE WorkflowInstanceId = ? AND ActivityCode = 'big'", String.class, other), "the approval order rule queues the task");
        assertTrue(sendForm(appId, wiid, task(wiid, "a"), "small", "amount", "100").getBooleanValue("success"));
        // Sub-instances are linked to the parent through MainWorkflowInstanceId; the count of 2 is
        // set by the demo hook.
        assertEquals(2, (int) db().queryForObject("SELECT COUNT(*) FROM mibenex_ProcessInstance WHERE MainWorkflowInstanceId = ? AND AppId = 'DF'", Integer.class, wiid), "the sub-workflow hook starts two DF instances");
        // the settlement hook, created by class name, gets its injected fields (from AppUtil's context) and hands the form data to the business service
        AppUtil.getBean(SimpleDiscoveryProperties.class).getInstances().get("ibfi-fs-settle").get(0).setUri(URI.create("http://127.0.0.1:" + stub("business_service_stub.py")));
        // An empty bus-object list is set on the context so the hook has form data to read.
        WorkflowContext context = new WorkflowContext();
        context.setBusObjectData(new ArrayList<>());
        IAssemblyEvent settle = (IAssemblyEvent) AssemblyUtil.getObjectByclassFullName(DEMO + "shijiAssemblyEvent");
        // The hook gets an empty process instance and activity and a null argument, and passes if
        // resolve throws nothing.
        assertDoesNotThrow(() -> settle.resolve(context, "", new ProcessInstance(), null, new Activity(), EventTypeEnum.ActivityCompletedEvent));
    }

    @Test
    void holidaysAndWorkingTime() throws Exception {
        String id = uid();
        assertTrue(ok("/workflow/workflowManage/saveHoliday", "formAction", "Add", "ID", id, "HolidayName", "h", "HolidayTime", "2030-01-01", "DayType", "1"));
        assertTrue(text("/workflow/workflowManage/holidayCalendarJson").contains("\"id\":\"" + id + "\""));
        // Dragging by one day moves 2030-01-01 to 2030-01-02, which the next read checks.
        assertTrue(ok("/workflow/workflowManage/holidayCalendarDragEvent", "keyId", id, "days", "1"));
        assertTrue(call("/workflow/workflowManage/getModelHoliday", "keyId", id).getString("holidayTime").startsWith("2030-01-02"));
        // The Edit sends only HolidayName; the name read back next shows it was stored.
        assertTrue(ok("/workflow/workflowManage/saveHoliday", "formAction", "Edit", "keyId", id, "HolidayName", "h2"));
        assertEquals("h2", call("/workflow/workflowManage/getModelHoliday", "keyId", id).getString("holidayName"));
        assertTrue(ok("/workflow/workflowManage/deleteHoliday", "keyId", id));
        String setting = "{\"amStart\":\"08:30\"}";
        assertTrue(ok("/workflow/workflowManage/saveWorkTimeSetting", "json", setting));
        // The setting is stored and returned as the exact JSON string that was saved.
        assertEquals(setting, call("/workflow/workflowManage/getWorkTimeSettingJson").getString("configValue"));
    }

    @Test
    void orgConfigLookupsCacheAndFiles() throws Exception {
        String id = uid();
        // ParentId puts the field under the organization table group; TargetFileCode begins as x.
        assertTrue(ok("/workflow/workflowManage/saveOrganizationConfig", "formAction", "Add", "Id", id, "FieldCode", id, "FieldName", "f", "FieldType", "field", "TargetFileCode", "x", "ParentId", "Table_sys_Organization"));
        assertTrue(ok("/workflow/workflowManage/updateTargetFileCode", "Id", id, "TargetFileCode", "y"));
        // This Edit omits TargetFileCode, yet the read below still finds y, so the earlier update
        // survives the edit.
        assertTrue(ok("/workflow/workflowManage/saveOrganizationConfig", "formAction", "Edit", "Id", id, "FieldName", "g"));
        JSONObject config = call("/workflow/workflowManage/getOneOrganization", "keyId", id);
        assertEquals("y", config.getString("targetFileCode"));
        assertEquals("g", config.getString("fieldName"));
        assertTrue(call("/workflow/workflowManage/getOrganizationConfig", "FieldCode", id, "sort", "FieldCode").getIntValue("total") == 1);
        // Even with a page size of 1, total equals the table's full row count, so total counts all
        // rows rather than the page.
        assertEquals(db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_organizationconfig", Integer.class),
                call("/workflow/workflowManage/getOrganizationConfig", "page", "1", "rows", "1", "sort", "FieldCode").getIntValue("total"));
        // The first script line containing the quoted id is this row's insert; get() throws if the
        // script has no such line.
        String insert = text("/workflow/workflowManage/downloadOrganizationConfigSql").lines().filter(l -> l.contains("'" + id + "'")).findFirst().get();
        assertTrue(ok("/workflow/workflowManage/deleteOrganization", "keyId", id));
        // Running the insert again after the handler's delete, then deleting exactly one row,
        // shows the script runs against this database.
        db().update(insert);
        assertEquals(1, db().update("DELETE FROM mibenex_sys_organizationconfig WHERE Id = ?", id), "the downloaded script applies here");
        assertTrue(text("/workflow/workflowManage/downloadGridConfigSql", "tableName", "sys_Users").contains("TableName='sys_Users'"));
        assertTrue(text("/workflow/workflowManage/getRolesList").contains("superadmin"));
        // The handler returns fixed text, compared exactly.
        assertEquals("我的测试", text("/workflow/workflowManage/getRolesListB"));
        assertTrue(text("/workflow/workflowManage/getOrgList", "OrgName", "集团总部").contains("集团总部"));
        assertTrue(text("/workflow/workflowManage/getUserList", "orgId", "bpmRoot", "sort", "UserName").contains("\"account\":\"admin\""));
        assertTrue(ok("/workflow/workflowManage/refreshcache"));
        String msg = upload("/workflow/workflowManage/uploadFile", "u.txt", "uploaded", "uploadType", "t").getString("msg");
        // msg itself is a JSON string, and it holds the stored file's path.
        String path = JSON.parseObject(msg).getString("filePathName");
        assertEquals("uploaded", text("/workflow/workflowManage/downloadFile", "filePath", path, "fileName", "u.txt"));
        // With uploadType "../.." the handler returns its failure message.
        assertEquals("上传失败", upload("/workflow/workflowManage/uploadFile", "u.txt", "x", "uploadType", "../..").getString("msg"));
    }

    @Test
    void handSignaturesAreSavedReadAndCleared() throws Exception {
        String id = uid();
        // The image data is an opaque data URL that is only compared, byte for byte, when read
        // back.
        assertTrue(JSON.parseObject(send("/workflow/public/handSignSave", null, "signId", id, "imgdata", "data:image/png;base64,AAAA", "tenantId", "BPM").getContentAsString()).getBooleanValue("success"));
        JSONObject sign = JSON.parseObject(send("/workflow/public/getHandSignData", null, "signId", id).getContentAsString());
        assertEquals("data:image/png;base64,AAAA", sign.getJSONObject("data").getString("imgData"));
        // reSignData clears the signature and answers with its success message.
        assertEquals("删除签名成功", JSON.parseObject(send("/workflow/public/reSignData", null, "signId", id).getContentAsString()).getString("msg"));
        // An id with no saved signature gets the no-data message.
        assertEquals("无数据", JSON.parseObject(send("/workflow/public/getHandSignData", null, "signId", "none").getContentAsString()).getString("msg"));
    }
}
