/*
 * Exercises the process designer and workflow manager handlers over freshly deployed line
 * processes. Each test deploys its own application and takes the workflow id of its definition, so
 * tests share only the tenant's tables. One of them, the configuration list, reads every
 * definition in the tenant. Several operations that would write new definitions answer with a
 * refusal: saving designer json, new or copied definitions, XML imports, app copies and imports.
 * The tests check the refusal and, where it matters, that nothing was written. Forms and form
 * versions are saved, exported, imported, made master and deleted, and the last test runs a
 * simulation through one step.
 */
package com.mibenex.controller.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.FutureuseScope;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Definitions, applications and form versions from the designer's and the manager's handlers. */
class ProcessDefTest extends WorkflowTest {

    /**
     * Used to run the definition manager's json-to-XML conversion directly.
     */
    @Autowired
    IWorkflowWAPIService api;

    @Test
    void designerJsonRoundTripsAndSavingRefuses() throws Exception {
        String wid = wid(deploy(line()));
        JSONObject data = call("/workflow/processDef/getProcessDesignerJson", "wid", wid).getJSONObject("data");
        JSONObject json = data.getJSONObject("xmlToJson");
        // The json keeps the XML's nesting, so the activities sit under ProcessDef, then
        // ActivityList, then ActivityInfo.
        assertTrue(json.getJSONObject("ProcessDef").getJSONObject("ActivityList").getJSONArray("ActivityInfo").toJSONString().contains("\"ActivityCode\":\"a\""));
        // Saving the designer json is refused, so ok answers false.
        assertFalse(ok("/workflow/processDef/saveProcessDesigner", "json", json.toJSONString(), "oper", "0"));
        // behind the licence check the designer's json is the definition the deployer takes
        assertTrue(api.getProcessDefManager().workflowJosnToXml(json.toJSONString()).contains("ActivityCode=\"b\""));
    }

    @Test
    void designerDialogsListTheActivities() throws Exception {
        String appId = deploy(line());
        String wid = wid(appId);
        String a = actId(appId, "a");
        // The reject dialog offers three activities for this definition.
        assertEquals(3, call("/workflow/flowDesigner/getRejectActivityJson", "wid", wid).getJSONArray("data").size());
        // For activity a, the split rule dialog names b and the advanced options dialog names end.
        assertTrue(text("/workflow/flowDesigner/splitRuleParamDialog", "wid", wid, "activityId", a).contains("activityCode=\"b\""));
        assertTrue(text("/workflow/flowDesigner/advancedOptionsDialog", "wid", wid, "activityId", a).contains("activityCode=\"end\""));
        for (String dialog : new String[] {"selectActorByPage", "selectActorUsers", "selectActorRoleUsers"}) {
            // Each actor dialog, with rejectPre Circulated, renders a heading that ends with the
            // activity code a.
            assertTrue(text("/workflow/flowDesigner/" + dialog, "activityId", a, "rejectPre", "Circulated").contains("：a</h3>"));
        }
        // True before any instance exists; after start on the next line the same check answers
        // false.
        assertTrue(ok("/workflow/flowDesigner/checkHaveProcessInstByAppId", "appId", appId));
        start(appId);
        assertFalse(ok("/workflow/flowDesigner/checkHaveProcessInstByAppId", "appId", appId));
    }

    @Test
    void configurationAndSimpleInfoOfADefinition() throws Exception {
        String appId = deploy(line());
        String wid = wid(appId);
        JSONArray rows = call("/workflow/processDef/configurationCheckView", "wid", wid).getJSONArray("data");
        // The reject type comes back as display text, not as the stored code.
        assertEquals("任意历史节点", rows.getJSONObject(0).getString("rejectType"));
        assertEquals(2, rows.size());
        String name = rows.getJSONObject(0).getString("workflowName");
        // the list reads every definition of the tenant; some that other parts' tests put in carry no reject type
        db().update("UPDATE mibenex_Activity SET RejectType = 'None' WHERE RejectType IS NULL");
        // Filtered by the definition's name, the list finds the same two rows as the view.
        assertEquals(2, call("/workflow/processDef/configurationCheckListJson", "workflowName", name).getIntValue("total"));
        // Both lookups lead from the workflow id back to the app it was deployed for.
        assertEquals(appId, call("/workflow/processDef/getWorkflowSimpleInfoByWid", "wid", wid).getJSONObject("data").getString("appId"));
        assertEquals(appId, call("/workflow/processDef/getProcessAppByWid", "wid", wid).getJSONObject("data").getString("appId"));
    }

    @Test
    void newCopiedOrImportedDefinitionsRefuseAndTheXmlDownloads() throws Exception {
        String appId = deploy(line());
        String wid = wid(appId);
        // Downloading by workflow id returns the definition as an XML document with its
        // declaration.
        String xml = text("/workflow/processDef/downloadWorkflowXmlFile", "keyId", wid, "workflowName", "wf");
        assertTrue(xml.startsWith("<?xml") && xml.contains("ActivityCode=\"b\""), xml);
        // A new default definition, a copy and an import with deployType 0 are each refused.
        assertFalse(ok("/workflow/processDef/saveNewDefaultProcessDef", "appId", appId));
        assertFalse(ok("/workflow/processDef/copyAdd", "wid", wid));
        assertFalse(upload("/workflow/processDef/uploadImportWorkflowXmlFile", "wf.xml", xml, "deployType", "0").getBooleanValue("success"));
        // An empty upload is refused with this message before any parsing.
        assertEquals("请上传工作流定义Xml文件", upload("/workflow/processDef/uploadImportWorkflowXmlFile", "wf.xml", "").getString("msg"));
        // Importing activity a from the definition into itself is refused too.
        assertFalse(ok("/workflow/processDef/saveImportActivity", "wid", wid, "sourceWid", wid, "sourceActivityJson", "[{\"text\":\"a\",\"value\":\"a\"}]"));
    }

    @Test
    void definitionsAreListedEditedMadeMasterAndDeleted() throws Exception {
        String appId = deploy(line());
        String wid = wid(appId);
        // The workflow key is the app id without its first three characters.
        String key = appId.substring(3);
        // Exactly one definition exists under the key.
        assertEquals(1, call("/workflow/workflowManage/getListProcessDefJson", "WorkflowKey", key, "sort", "CreatedTime").getIntValue("total"));
        // The Remark edit is stored and read back on the next line.
        assertTrue(ok("/workflow/workflowManage/saveProcessDef", "formAction", "Edit", "keyId", wid, "Remark", "edited"));
        assertEquals("edited", call("/workflow/workflowManage/getOneProcessDef", "keyId", wid).getString("remark"));
        assertTrue(ok("/workflow/workflowManage/setWorkflowMasterByWidAndOtherNotMaster", "workflowId", wid, "workflowKey", key));
        // The activity list is plain JSON text, not a {success, data} answer, and holds four
        // activities.
        assertEquals(4, JSON.parseArray(text("/workflow/workflowManage/getListActivityByWid", "Wid", wid)).size());
        // An instance is started so that the delete below has instance data to remove; afterwards
        // no instance row refers to the workflow id.
        start(appId);
        assertTrue(ok("/workflow/workflowManage/deleteProcessDefAndInstData", "workflowId", wid));
        assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM mibenex_ProcessInstance WHERE WorkflowId = ?", Integer.class, wid));
    }

    @Test
    void applicationsAreSavedCombinedCountedAndDeleted() throws Exception {
        String appId = deploy(line());
        String key = appId.substring(3);
        // Adding an app whose AppId is already taken is refused with this exact message.
        assertEquals("新增失败,流程应用ID（AppId）已存在。", call("/workflow/workflowManage/saveProcessApp", "formAction", "Add", "AppId", appId).getString("msg"));
        assertTrue(ok("/workflow/workflowManage/saveProcessApp", "formAction", "Edit", "keyId", appId, "AppName", "renamed"));
        assertEquals("renamed", call("/workflow/workflowManage/getOneProcessApp", "keyId", appId).getString("appName"));
        String other = "app" + Guid.getNewGuid().substring(0, 8);
        // A second app is combined onto the same workflow key and form key.
        assertTrue(ok("/workflow/workflowManage/saveProcessApppCombin", "formAction", "Add", "AppId", other, "AppName", "combined", "WorkflowKey", key, "FormKey", key));
        assertEquals(1, call("/workflow/workflowManage/getListProcessApp", "appId", other, "sort", "CreatedTime").getIntValue("total"));
        assertTrue(text("/workflow/workflowManage/getAllProcessApp").contains(other));
        // The generated app id is answered as non-empty text under data.
        assertFalse(call("/workflow/workflowManage/getAutoNewAppId").getString("data").isEmpty());
        start(other);
        // The instance count comes back as text: "1" after one start.
        assertEquals("1", call("/workflow/workflowManage/getCountAppIdInProcessInstAll", "appId", other).getString("data"));
        // With isDeleteProcessDef false only the app and its instances go, and the count falls
        // back to "0".
        assertTrue(ok("/workflow/workflowManage/deleteAppIdAndInstData", "appId", other, "isDeleteProcessDef", "false"));
        assertEquals("0", call("/workflow/workflowManage/getCountAppIdInProcessInstAll", "appId", other).getString("data"));
    }

    @Test
    void formsExportAndImportAndAppsExport() throws Exception {
        String appId = deploy(line());
        // A url form saved with key x; its new form id is in the answer's data.
        JSONObject saved = call("/workflow/processForm/saveProcessForm", "formAction", "Add", "FormKey", "x", "FormName", "exported", "FormType", "UrlForm", "ApplyType", "workflowForm", "IsMaster", "1");
        String formId = saved.getJSONObject("data").getString("formId");
        // The form is exported, deleted, then imported with OriAdd, and getModel finds it again
        // under the same form id.
        String xml = text("/workflow/workflowManage/downLoadProcessFormXml", "formId", formId);
        assertTrue(ok("/workflow/processForm/delete", "keyId", formId));
        assertTrue(upload("/workflow/workflowManage/uploadImportProcessFormXml", "f.xml", xml, "deployType", "OriAdd").getBooleanValue("success"));
        assertEquals("exported", call("/workflow/processForm/getModel", "keyId", formId).getJSONObject("data").getString("formName"));
        // The app XML carries the AppId attribute, and the one-station export wraps it under
        // ProcessAppRoot.
        assertTrue(text("/workflow/workflowManage/downloadProcessAppXml", "appId", appId).contains("AppId=\"" + appId + "\""));
        assertTrue(text("/workflow/processOneStationImportExport/downloadProcessOneStationXml", "appId", appId).contains("<ProcessAppRoot>"));
        String noFormApp = deploy(line());
        // With FormKey NoneForm the app has no form, and its one-station export still succeeds.
        db().update("UPDATE mibenex_ProcessApp SET FormKey = 'NoneForm' WHERE AppId = ?", noFormApp);
        assertTrue(text("/workflow/processOneStationImportExport/downloadProcessOneStationXml", "appId", noFormApp).contains("<ProcessAppRoot>"));
        String oneStation = text("/workflow/processOneStationImportExport/downloadProcessFormOneStationXml", "formId", formId);
        assertTrue(oneStation.contains("FormName=\"exported\""));
        // Importing the one-station form XML while that form still exists is refused with the
        // form's name in the message.
        assertEquals("导入失败【exported】表单已存在", upload("/workflow/processOneStationImportExport/uploadImportProcessFormOneStationXml", "f.xml", oneStation).getString("msg"));
        // A plain form XML is not accepted by the one-station app import.
        assertEquals("上传内容错误，请上传一站式导出的流程设计XML文件", upload("/workflow/processOneStationImportExport/uploadImportProcessOneStationXml", "f.xml", xml).getString("msg"));
        // Publishing to a tenant refuses an app id that does not exist.
        assertEquals("分发失败【none】流程设计不存在", call("/workflow/processOneStationImportExport/publishProcessOneStationCloneToTenantor", "appId", "none", "tenantCodes", "BPM").getString("msg"));
        String table = uid(), formDefId = uid();
        call("/workflow/smartForm/saveTableDefinition", "formAction", "Add", "tableName", table, "TenantId", "BPM");
        // Joins the form definition id to the new table's id, taking the id by table name.
        db().update("INSERT INTO mibenex_form_FormDefTableRel (Id, RefFormDefId, RefTableId) SELECT ?, ?, TableId FROM mibenex_form_TableDefinition WHERE TableName = ?", uid(), formDefId, table);
        String formKey = call("/workflow/processForm/saveProcessForm", "formAction", "Add", "formType", "OnlineForm", "formKey", table, "formName", table, "formDefId", formDefId,
                "isMaster", "1", "applyType", "workflowForm").getJSONObject("data").getString("formKey");
        String tableApp = deploy(line());
        db().update("UPDATE mibenex_ProcessApp SET FormKey = ? WHERE AppId = ?", formKey, tableApp);
        // Building the target tenant's table structure for an app whose online form uses that
        // table answers false.
        assertFalse(ok("/workflow/processOneStationImportExport/createTargetTenantorsDbTableStructure", "appId", tableApp, "tenantCodes", "BPM"));
    }

    @Test
    void appsCopiedOrImportedReachTheDeployersLicenceCheck() throws Exception {
        String appId = deploy(line());
        StringBuilder refusal = new StringBuilder();
        // The call fills refusal with the licence check's message, which the copy and import
        // answers below repeat after their prefix.
        assertFalse(FutureuseScope.checkLicenseActivation(refusal));
        assertEquals("导入失败" + refusal, call("/workflow/workflowManage/copyAddProcessApp", "appId", appId).getString("msg"));
        String xml = text("/workflow/workflowManage/downloadProcessAppXml", "appId", appId);
        // While the app still exists, the import is refused as a duplicate before reaching the
        // licence check.
        assertEquals("导入失败【" + appId + "】流程应用已存在", upload("/workflow/workflowManage/uploadImportProcessAppXml", "app.xml", xml).getString("msg"));
        assertTrue(ok("/workflow/workflowManage/deleteAppIdAndInstData", "appId", appId, "isDeleteProcessDef", "false"));
        // Once the app is deleted, the same import gets as far as the licence check and is refused
        // there.
        assertEquals("导入失败" + refusal, upload("/workflow/workflowManage/uploadImportProcessAppXml", "app.xml", xml).getString("msg"));
        assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM mibenex_ProcessApp WHERE AppId = ?", Integer.class, appId), "the refused import writes no app");
    }

    @Test
    void formVersionsArePublishedMadeMasterAndDeleted() throws Exception {
        JSONObject saved = call("/workflow/processForm/saveProcessForm", "formAction", "Add", "FormKey", "v", "FormName", "v1", "FormType", "UrlForm", "ApplyType", "workflowForm", "IsMaster", "1");
        String formId = saved.getJSONObject("data").getString("formId");
        String formKey = saved.getJSONObject("data").getString("formKey");
        // The edit renames version v1 to v1b under the same key.
        assertTrue(ok("/workflow/workflowManage/saveProcessForm", "formAction", "Edit", "FormId", formId, "FormKey", formKey, "FormName", "v1b", "FormType", "UrlForm"));
        // Publishing adds a second form row under the same key, which is then found by its other
        // FormId.
        assertTrue(ok("/workflow/workflowManage/publishWorkflowFormVersion", "formId", formId));
        // Of the key's forms, exactly one is master.
        assertEquals(1, call("/workflow/workflowManage/getListProcessFormApp", "formKey", formKey, "isMaster", "1", "sort", "CreatedTime").getIntValue("total"));
        assertTrue(ok("/workflow/workflowManage/setMasterByFormIdAndOtherNotMaster", "formId", formId, "formKey", formKey));
        // After the switch the form id is the master form of its key.
        assertEquals(formId, formService.getMasterProcessFormByFormKey(formKey).getFormId());
        // No instance uses this form, so the check answers false.
        assertFalse(ok("/workflow/workflowManage/existProcessFormInstance", "workflowKey", formKey, "formId", formId));
        String published = db().queryForObject("SELECT FormId FROM mibenex_ProcessForm WHERE FormKey = ? AND FormId <> ?", String.class, formKey, formId);
        assertTrue(ok("/workflow/workflowManage/deleteProcessformByFormId", "formId", published));
        // Deleting all versions leaves no form row under the key.
        assertTrue(ok("/workflow/workflowManage/deleteProcessformAndAllVersion", "formKey", formKey));
        assertEquals(0, (int) db().queryForObject("SELECT COUNT(*) FROM mibenex_ProcessForm WHERE FormKey = ?", Integer.class, formKey));
    }

    @Test
    void aSimulationStartsAndRunsAStep() throws Exception {
        String appId = deploy(line());
        // The first simulation setting for the app, with its starter user, is saved.
        assertTrue(ok("/workflow/simulationParams/saveModel", "formAction", "Add", "AppId", appId, "TenantId", "BPM", "IsEnable", "1", "IsMaster", "1", "StartorUser", ADMIN_ID));
        // A second add for the same app, without StartorUser, is refused.
        assertFalse(ok("/workflow/simulationParams/saveModel", "formAction", "Add", "AppId", appId, "TenantId", "BPM", "IsEnable", "1", "IsMaster", "1"));
        String id = db().queryForObject("SELECT Id FROM mibenex_simulation_params WHERE AppId = ?", String.class, appId);
        assertTrue(ok("/workflow/simulationParams/saveModel", "formAction", "Edit", "keyId", id, "Remark", "r"));
        assertEquals("r", call("/workflow/simulationParams/getModel", "keyId", id).getJSONObject("data").getString("remark"));
        // The new simulation instance's id is answered in msg, not in data.
        String wiid = call("/workflow/flowDesigner/createSimulation", "appId", appId).getString("msg");
        assertTrue(ok("/workflow/flowDesigner/simulationSingleRun", "wiid", wiid));
        task(wiid, "a");
        assertTrue(ok("/workflow/simulationParams/delete", "keyId", id));
    }
}
