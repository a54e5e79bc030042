/*
 * Exercises the smart-form handlers over HTTP and checks what they write with direct SQL. The
 * areas covered are table definitions and their physical ct_ tables, form definitions with
 * business objects, designer layouts and backups, saved business data, data-transfer items and
 * field permissions. The helpers build fixtures in a fixed order: form() first calls table(), so
 * each test gets its own uniquely named records from uid(). Each check reads either the reply's
 * msg or data field, or the database rows keyed by the ids the fixtures return.
 */
package com.mibenex.controller.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

/** Tables and DDL, form definitions, layouts, business data, field permissions. */
class SmartFormTest extends WorkflowTest {

    /**
     * Base path for the smart-form handlers; a handler name such as saveTableDefinition is
     * appended to it.
     */
    static final String S = "/workflow/smartForm/";

    /** a table with the column Reason, created in the database: {tableId, tableName} */
    String[] table() throws Exception {
        // A fresh name is needed because saving a tableName that already exists is refused, as the
        // first test shows.
        String name = uid();
        assertEquals("保存成功", call(S + "saveTableDefinition", "formAction", "Add", "tableName", name, "tableTitle", "请假", "TenantId", "BPM").getString("msg"));
        // The save reply carries only a message, so the new TableId is looked up by the unique
        // name.
        String tableId = db().queryForObject("SELECT TableId FROM mibenex_form_TableDefinition WHERE TableName = ?", String.class, name);
        // The column is defined before createDbTableByTableId, so the physical table the tests
        // inspect contains Reason.
        call(S + "saveTableColumn", "tableId", tableId, "columnName", "Reason", "columnTitle", "事由", "dataType", "string", "attrLength", "200", "columnType", "base");
        // The tests then address the physical table as ct_ followed by the defined tableName.
        assertEquals("创建成功", call(S + "createDbTableByTableId", "tableId", tableId).getString("msg"));
        return new String[] {tableId, name};
    }

    /** a form definition over a new table with the field Reason, and its master online form: {formDefId, busObjectId, formId, formKey, tableName} */
    String[] form() throws Exception {
        String[] table = table();
        // saveFormDef returns the new definition id in data.
        String formDefId = call(S + "saveFormDef", "formAction", "Add", "formDefKey", uid(), "formDefName", "请假单", "TenantId", "BPM").getString("data");
        // isMain 1 makes this the main business object, read back later as mainBusObjectId; it
        // refers to the table just made.
        call(S + "saveFormBusObject", "formAction", "Add", "isMain", "1", "formDefId", formDefId, "refTableId", table[0], "busObjectTitle", "请假", "TenantId", "BPM");
        // Each definition built here has one business object, so this single-row query holds.
        String boId = db().queryForObject("SELECT BusObjectId FROM mibenex_form_FormBusObject WHERE FormDefId = ?", String.class, formDefId);
        // The fresh table has only the Reason column, so the single-row query yields its id and
        // selects it as the form's one field.
        call(S + "saveColumnSelect", "formDefId", formDefId, "busObjectId", boId, "columnIds",
                db().queryForObject("SELECT ColumnId FROM mibenex_form_TableColumn WHERE TableId = ?", String.class, table[0]));
        String key = uid();
        // isMaster 1 saves this as the master online form; the reply's data object carries the
        // generated formId and the given formKey.
        var form = call("/workflow/processForm/saveProcessForm", "formAction", "Add", "formType", "OnlineForm", "formKey", key, "formName", key,
                "formDefId", formDefId, "isMaster", "1", "applyType", "workflowForm").getJSONObject("data");
        return new String[] {formDefId, boId, form.getString("formId"), form.getString("formKey"), table[1]};
    }

    @Test
    void tableIsDefinedCreatedInTheDatabaseAndDropped() throws Exception {
        String[] table = table();
        // SHOW COLUMNS lists Reason only because table() created the physical table after defining
        // the column.
        assertTrue(db().queryForList("SHOW COLUMNS FROM ct_" + table[1]).toString().contains("Reason"));
        assertTrue(text(S + "getCreateDbTableSql", "tableId", table[0]).contains("CREATE TABLE ct_" + table[1]));
        // Re-adding the same tableName is refused with a message that starts with the table name.
        assertEquals(table[1] + "实体名已存在，本次保存失败！", call(S + "saveTableDefinition", "formAction", "Add", "tableName", table[1], "TenantId", "BPM").getString("msg"));
        // A second Reason column on the same table is refused.
        assertEquals("保存失败【Reason】列表名已存在。", call(S + "saveTableColumn", "tableId", table[0], "columnName", "Reason", "columnType", "base").getString("msg"));
        // The export is SQL text that re-inserts the column definitions.
        assertTrue(text(S + "downLoadTableDef", "tableIds", table[0]).contains("INSERT INTO mibenex_form_TableColumn"));
        call(S + "deleteDbTableByTableId", "tableId", table[0]);
        assertEquals(0, db().queryForList("SHOW TABLES LIKE ?", "ct_" + table[1]).size());
        // The first drop removed the physical table but kept the definition, so the second drop
        // reports that the physical table does not exist.
        assertEquals("物理表不存在，请刷新表状态", call(S + "deleteDbTableByTableId", "tableId", table[0]).getString("msg"));
    }

    @Test
    void formDefinitionHoldsItsBusinessObjectAndFields() throws Exception {
        String[] form = form();
        var def = call(S + "getModelFormDef", "keyId", form[0]);
        // Id and title are joined to check both in one assertion; the title is the one given in
        // form().
        assertEquals(form[1] + "请假", def.getString("mainBusObjectId") + def.getString("mainBusObjectTitle"));
        assertEquals("Reason", JSON.parseArray(text(S + "getFormDefFieldByFormDefIdBusObjectId", "formDefId", form[0], "busObjectId", form[1])).getJSONObject(0).getString("columnName"));
        // A random formDefId matches no definition, so the business object is refused with a
        // not-found message.
        assertEquals("保存失败，找不到表单定义", call(S + "saveFormBusObject", "formAction", "Add", "isMain", "1", "formDefId", uid()).getString("msg"));
        String xml = text(S + "downLoadFormDef", "FormDefId", form[0]);
        // Importing the XML just exported from an existing definition is refused because the data
        // model already exists.
        assertTrue(upload(S + "uploadImportFormDefXml", "f.xml", xml).getString("msg").contains("数据建模已存在"));
    }

    @Test
    void layoutIsSavedDesignedPreviewedAndBackedUp() throws Exception {
        String[] form = form();
        // Saves a one-row layout; its row id r1 is read back from htmlfields below.
        call(S + "saveFormDesigner", "formId", form[2], "type", "pc", "TemplateContent", "[{\"type\":\"row\",\"id\":\"r1\"}]", "jscriptContent", "//");
        var designer = call(S + "getOnlineFormDesignerJson", "formId", form[2], "formDefId", form[0], "type", "pc").getJSONObject("data");
        assertEquals("r1", designer.getJSONArray("htmlfields").getJSONObject(0).getString("id"));
        // leftFieldListJson offers the fields selected in form(), here only Reason.
        assertEquals("Reason", designer.getJSONArray("leftFieldListJson").getJSONObject(0).getString("fieldName"));
        // The preview page embeds the logged-in account in its script context.
        assertTrue(text(S + "onlineFormPreview", "formId", form[2]).contains("WFContext.Account=\"admin\""));
        assertTrue(text(S + "onlineFormLayoutEdit").contains("admin"));
        assertEquals("新增备份成功", call(S + "saveBackupFormDesigner", "formId", form[2], "type", "pc", "remark", "v1", "TemplateContent", "[]").getString("msg"));
        // The backup id comes from the database because the save reply carries only a message.
        String backup = db().queryForObject("SELECT Id FROM mibenex_form_TemplateBackup WHERE FormId = ?", String.class, form[2]);
        assertEquals(form[2], call(S + "getBackupFormHtml", "id", backup).getString("formId"));
        assertEquals("成功另存为模板！", call(S + "saveAsToTemplate", "formId", form[2]).getString("msg"));
    }

    @Test
    void businessDataIsSavedWithAndWithoutWorkflowAndFieldsTransfer() throws Exception {
        String[] form = form();
        String wiid = uid();
        // The wiid doubles as businessKey; mainTable names the table without its ct_ prefix and
        // values are given by field name.
        call(S + "saveBusObjectData", "wiid", wiid, "businessKey", wiid, "formId", form[2], "BusObjectDatas",
                "[{\"mainTable\":\"" + form[4] + "\",\"data\":[{\"name\":\"Reason\",\"value\":\"年假\"}]}]");
        assertTrue(text(S + "getBusObjectDataListJsonByFormId", "wiid", wiid, "formId", form[2]).contains("年假"));
        // formAction 0 saves a new record without a process; the nw prefix keeps its businessKey
        // apart from the one above.
        call("/workflow/noWorkflowform/saveNoWorkflow", "formId", form[2], "formAction", "0", "businessKey", "nw" + wiid, "BusObjectDatas",
                "[{\"mainTable\":\"" + form[4] + "\",\"data\":[{\"name\":\"Reason\",\"value\":\"调休\"}]}]");
        // MyId is the row key the no-workflow form needs to reopen the record with formAction 2.
        String myId = db().queryForObject("SELECT MyId FROM ct_" + form[4] + " WHERE BusinessKey = ?", String.class, "nw" + wiid);
        assertTrue(call("/workflow/noWorkflowform/getIndexJson", "formId", form[2], "formAction", "2", "businessKey", "nw" + wiid, "myId", myId).getString("BusObjectDataJson").contains("调休"));

        String transfer = uid();
        // The transfer header is inserted directly so that items can be attached to it.
        db().update("INSERT INTO mibenex_form_data_transfer (Id, TenantId) VALUES (?, 'BPM')", transfer);
        assertEquals("保存成功", call("/workflow/formDataTransfer/saveTransferItem", "formAction", "Add", "transferId", transfer, "fromColId", "a", "toColId", "b", "toColTitle", "原因").getString("msg"));
        // A second item with the same target column b is refused even though its source column
        // differs.
        assertEquals("转到原因已存在", call("/workflow/formDataTransfer/saveTransferItem", "formAction", "Add", "transferId", transfer, "fromColId", "c", "toColId", "b", "toColTitle", "原因").getString("msg"));
        String item = db().queryForObject("SELECT ItemId FROM mibenex_form_data_transfer_item WHERE TransferId = ?", String.class, transfer);
        // Editing the existing item with the same target still saves, so the duplicate check does
        // not count the item against itself.
        assertEquals("保存成功", call("/workflow/formDataTransfer/saveTransferItem", "formAction", "Edit", "keyId", item, "fromColId", "c", "toColId", "b", "toColTitle", "原因").getString("msg"));
        call("/workflow/formDataTransfer/deleteAndAllCascade", "id", transfer);
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_form_data_transfer_item WHERE TransferId = ?", Integer.class, transfer));
    }

    @Test
    void fieldPermissionsAreListedSavedAndRead() throws Exception {
        String[] form = form();
        // The form key's no-workflow right supplies the rightId that the field permissions are
        // listed and saved under.
        String rightId = call("/workflow/formPermission/getNoWorkflowRight", "formKey", form[3], "rightType", "noWorkflowForm").getJSONObject("data").getString("rightId");
        var field = call("/workflow/formPermission/getFormFieldListPermissionsByFormDefIdBusObjectId", "formDefId", form[0], "busObjectId", form[1], "rightId", rightId)
                .getJSONArray("data").getJSONObject(0);
        // Field names are qualified by the defined table name without the ct_ prefix.
        assertEquals(form[4] + ".Reason", field.getString("fieldName"));
        // The listed row is edited in place and sent back as a one-element JSON array.
        field.put("itemPermission", "{\"read\":{\"type\":\"everyone\"}}");
        call("/workflow/formPermission/saveFormFieldListPermissions", "fieldPremsListJson", "[" + field + "]");
        assertEquals("[{\"read\":{\"type\":\"everyone\"}}]", text("/workflow/formPermission/getFormRightJsonByFormKeyRightType", "formKey", form[3], "rightType", "noWorkflowForm"));
    }

    @Test
    void aFormTableRelationRefusedAsExistingAddsNoSecondBusinessObject() throws Exception {
        String formDefId = form()[0];
        // A second, separate table is made so that the relation links the form definition to a
        // table it does not yet use.
        String tableId = table()[0];
        String[] rel = {"refFormDefId", formDefId, "refTableId", tableId, "isAddTableBusObject", "true", "refTableTitle", "附表"};
        assertTrue(ok(S + "saveFormDefTableRel", rel));
        // The identical relation is refused the second time; the count then shows the refused call
        // added no business object of its own.
        assertFalse(ok(S + "saveFormDefTableRel", rel));
        assertEquals(1, db().queryForObject("SELECT COUNT(*) FROM mibenex_form_BusObject WHERE RefTableId = ?", Integer.class, tableId));
    }
}
