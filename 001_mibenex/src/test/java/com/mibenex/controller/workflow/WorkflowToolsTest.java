/*
 * Drives the workflow tool endpoints over HTTP and checks their JSON or text answers, often
 * against rows the test first writes or later reads through db(). Each test builds its keys from
 * uid() or a random UUID so that repeated runs do not collide. Steps inside a test depend on their
 * order: an import comes before the duplicate-import check, and a save comes before the read that
 * proves it. The #CurrentUserId# placeholders in stored SQL come back as ADMIN_ID, so the calls
 * are expected to run as that user.
 */
package com.mibenex.controller.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

/** Pickers and dialogs, widget data, delegation, messages, QR codes, portal and fence designer. */
class WorkflowToolsTest extends WorkflowTest {

    @Test
    void customDialogIsImportedReadAndDeletedAndSelectorsAnswer() throws Exception {
        String id = java.util.UUID.randomUUID().toString(), code = uid();
        String xml = "<mibenex><CustomDialog Id=\"" + id + "\" Code=\"" + code + "\" SourceType=\"table\"><Name><![CDATA[选择用户]]></Name>"
                + "<ObjName><![CDATA[sys_Users]]></ObjName><DivideSql><![CDATA[UserId=#CurrentUserId#]]></DivideSql></CustomDialog><GridConfigList></GridConfigList></mibenex>";
        // The first import of the dialog XML succeeds, and the identical upload on the next line
        // must then be refused with an already-exists message that names the dialog by its Name
        // element.
        assertEquals("导入成功", upload("/workflow/customDialog/uploadImportCustomDialogXml", "d.xml", xml).getString("msg"));
        assertEquals("导入失败选择用户,系统中已存在", upload("/workflow/customDialog/uploadImportCustomDialogXml", "d.xml", xml).getString("msg"));
        // The stored DivideSql UserId=#CurrentUserId# is returned with the placeholder replaced by
        // the quoted current user id, for example UserId='<ADMIN_ID>'.
        assertEquals("UserId='" + ADMIN_ID + "'", call("/workflow/customDialog/getOpenCustomDialogJson", "code", code).getJSONObject("data").getString("divideSql"));
        assertEquals("删除成功", call("/workflow/customDialog/delete", "id", id).getString("msg"));

        // The Java literal stores the text [{\"key\":1}] with backslashes in the column, and the
        // next assertion expects the endpoint to hand it back unescaped as [{"key":1}].
        db().update("INSERT INTO mibenex_sys_selectordailog (Id, JsMethod, ConfKey) VALUES (?, ?, ?)", id, code, "[{\\\"key\\\":1}]");
        assertEquals("[{\"key\":1}]", text("/workflow/selectorDailog/getConfKeyJsonByMethod", "selectorName", code));
        assertTrue(text("/workflow/selector/getDbTableTreeJson", "tableType", "table").contains("sys_users"));
        assertTrue(text("/workflow/selector/getProcessVarTreeJson").contains("GeneralFields"));
        // The same deployed app is queried first by appId and then by the workflow id taken from
        // it, and both history-activity calls must find its activities.
        String appId = deploy(line()), wid = wid(appId);
        assertTrue(text("/workflow/selector/getHistoryActivityJson", "appId", appId).contains("\"activityCode\":\"a\""));
        assertEquals(5, call("/workflow/selector/getHistoryActivityJson", "wid", wid).getJSONArray("data").size());
        assertTrue(call("/workflow/selector/getApproActionJson", "wid", wid, "activityId", "a").getBooleanValue("success"));
    }

    @Test
    void widgetsGetSerialNumbersAndRowsOfSql() throws Exception {
        String code = uid();
        // With prefix QJ, NumLength 3 and CurrentValue 0, the first call yields QJ001 and the
        // second QJ002, so each call advances the stored counter by one and zero-pads it to three
        // digits.
        db().update("INSERT INTO mibenex_sys_serialnum (Id, CounterCode, Prefix, NumLength, CurrentValue, TenantId) VALUES (?, ?, 'QJ', 3, 0, 'BPM')", code, code);
        assertEquals("QJ001", call("/workflow/fuiFramework/getSerialNumber", "counterCode", code).getString("msg"));
        assertEquals("QJ002", call("/workflow/fuiFramework/getSerialNumber", "counterCode", code).getString("msg"));
        assertEquals("流水号计数器编码不能为空", call("/workflow/fuiFramework/getSerialNumber").getString("msg"));
        assertEquals(ADMIN_ID, JSON.parseArray(text("/workflow/fuiFramework/getTextValueDataJsonBySql", "sql",
                "select RealName as text, UserId as value from sys_Users where UserId=#CurrentUserId#")).getJSONObject(0).getString("value"));
        // The sql: prefix is passed as part of the parameter, and the single value selected comes
        // back as the msg text "1".
        assertEquals("1", call("/workflow/fuiFramework/getSHSLBySql", "sql", "sql:select 1").getString("msg"));
    }

    @Test
    void delegationIsSavedAndOverlapsAreFound() throws Exception {
        String id = java.util.UUID.randomUUID().toString(), user = uid();
        // This clears the admin's earlier 2030 delegations so the save and the overlap check start
        // clean on every run.
        db().update("DELETE FROM mibenex_AppDelegate WHERE UserId = ? AND YEAR(StartTime) = 2030", ADMIN_ID);
        assertEquals("保存成功", call("/workflow/delegates/bathSaveAppDelegate", "appDelegateId", id, "delegateType", "0", "userId", ADMIN_ID,
                "startTime", "2030-01-01", "endTime", "2030-01-31", "delegateUserId", user, "TenantId", "BPM").getString("msg"));
        // The range 10 to 20 January falls inside the saved range of 1 to 31 January, so the check
        // must report an overlap.
        assertTrue(call("/workflow/delegates/isExistAllDelegate", "startTime", "2030-01-10", "endTime", "2030-01-20").getString("msg").contains("重叠"));
        assertEquals("结束时间必须大于等于开始时间", call("/workflow/delegates/saveAppDelegate", "appDelegateId", id, "startTime", "2030-02-01", "endTime", "2030-01-01").getString("msg"));
        // Saving again under the same appDelegateId with an end date in March updates the existing
        // row instead of adding one, which the MONTH(EndTime) = 3 query confirms.
        call("/workflow/delegates/saveAppDelegate", "appDelegateId", id, "delegateType", "0", "userId", ADMIN_ID, "startTime", "2030-01-01", "endTime", "2030-03-01", "TenantId", "BPM");
        assertEquals(3, db().queryForObject("SELECT MONTH(EndTime) FROM mibenex_AppDelegate WHERE AppDelegateId = ?", Integer.class, id));
    }

    @Test
    void personalMessagesAreListedAndMarkedRead() throws Exception {
        String id = uid();
        db().update("INSERT INTO mibenex_ns_Message (MessageId, ChannelType, Title, TargetUserId, CreatedTime) VALUES (?, 'syswindow', '请审批', ?, NOW())", id, ADMIN_ID);
        assertTrue(text("/workflow/notification/loadPersonalMessage", "page", "1", "rows", "50", "sort", "CreatedTime", "order", "desc").contains(id));
        String others = uid();
        // The second message has the same title but belongs to a random user, so only the
        // target-user filter can keep it out of the list.
        db().update("INSERT INTO mibenex_ns_Message (MessageId, ChannelType, Title, TargetUserId, CreatedTime) VALUES (?, 'syswindow', '请审批', ?, NOW())", others, uid());
        // Even with an extra defaultWhere whose two title conditions are joined by s_or, the
        // result must still contain only the caller's own message and not the other user's.
        String mine = text("/workflow/notification/loadPersonalMessage", "page", "1", "rows", "50", "sort", "CreatedTime", "order", "desc", "defaultWhere", "Title='请审批' s_or Title='请阅'");
        assertTrue(mine.contains(id) && !mine.contains(others), "a condition with or keeps to one's own messages");
        assertEquals("请审批", call("/workflow/notification/getMessageJson", "messageId", id).getString("title"));
        assertEquals("标记成功", call("/workflow/notification/setAlreadyRead", "messageId", id).getString("msg"));
        // Marking the message read writes exactly one row for it into mibenex_ns_MessageCompleted.
        assertEquals(1, db().queryForObject("SELECT COUNT(*) FROM mibenex_ns_MessageCompleted WHERE MessageId = ?", Integer.class, id));
    }

    @Test
    void qrAndBarCodesAreImages() throws Exception {
        for (String type : new String[] {"qrcode", "barcode"}) {
            // Both code types must come back as a data string longer than 100 characters, which a
            // real encoded image needs and an empty or error answer would not reach.
            assertTrue(call("/workflow/selector/getQRCodeData", "linkType", "string", "qrtype", type, "qrCodeUrl", "QJ001").getString("data").length() > 100);
        }
        assertTrue(call("/workflow/selector/getHandsignQRCodeData", "signId", "s1", "linkEntityId", "e1").getString("data").length() > 100);
    }

    @Test
    void portalIsDesignedFromItsFencesAndExported() throws Exception {
        String key = uid();
        // The fence and the portal both get the same portalType key, and that shared key is what
        // links the fence into the portal's designer data checked below.
        call("/workflow/frame/appFence/save", "formAction", "Add", "fenceKey", key, "fenceName", "待办", "portalType", key, "isEnabled", "true", "orderNo", "1", "TenantId", "BPM");
        String fence = db().queryForObject("SELECT Id FROM mibenex_sys_app_fence WHERE FenceKey = ?", String.class, key);
        assertEquals("保存成功", call("/workflow/frame/appFence/updateSave", "keyId", fence, "fenceName", "我的待办").getString("msg"));
        assertEquals("我的待办", call("/workflow/frame/appFence/getModelJson", "keyId", fence).getString("fenceName"));
        // The portal save returns the new portal's id in msg, and the following calls use it as
        // portalId.
        String portal = call("/workflow/frame/appPortal/save", "formAction", "Add", "portalKey", key, "portalName", "首页", "portalType", key, "TenantId", "BPM").getString("msg");
        call("/workflow/frame/appPortal/saveTemplateDesigner", "portalId", portal, "TemplateContent", "[{\"id\":\"a\"}]", "jscriptContent", "//");
        // A formGeneral rule whose ruleParams carry titlePosition top must come back merged into
        // the designer JSON as formProperty.titlePosition.
        call("/workflow/frame/appPortal/saveTemplateOptions", "portalId", portal, "adoptions", "[{\"ruleCode\":\"formGeneral\",\"ruleType\":\"form\",\"ruleTitle\":\"常规\","
                + "\"whenExcute\":\"\",\"ruleParams\":\"{\\\"titlePosition\\\":\\\"top\\\"}\"}]");
        var data = call("/workflow/frame/appPortal/getTemplateDesignerJson", "portalId", portal).getJSONObject("data");
        assertEquals("top", data.getJSONObject("formProperty").getString("titlePosition"));
        // The renamed fence name, rather than the original name, must appear as the first
        // left-field entry, so the designer reads the fence's current row.
        assertEquals("我的待办", data.getJSONArray("leftFieldListJson").getJSONObject(0).getString("fieldName"));
        assertEquals("a", data.getJSONArray("templateContent").getJSONObject(0).getString("id"));
        String xml = text("/workflow/frame/appPortal/downLoadXml", "id", portal);
        // Re-importing the portal's own exported XML is refused because its key already exists.
        assertEquals("导入失败【" + key + "】已存在", upload("/workflow/frame/appPortal/uploadImportXml", "p.xml", xml).getString("msg"));
    }
}
