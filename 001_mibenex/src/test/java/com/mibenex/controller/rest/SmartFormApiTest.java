/*
 * Builds an online form from scratch and runs a process instance over it through the smart-form
 * REST endpoints. The setup inserts a table definition with one string column Reason, creates its
 * physical table, and adds a main business object on that table. It then adds a form definition
 * and a link row joining the form definition to the business object, and deploys a process whose
 * OnlineForm uses that definition. The instance is started with a Reason value, its data is read
 * back, resaved with a new value and read again by instance and form. A save for an unknown
 * instance must be refused, and the physical table is deleted on the last line.
 */
package com.mibenex.controller.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.SmartTableHelper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** /rest/api/smartFormApi/: the online form of a process (one table with a column Reason) saved and read. */
class SmartFormApiTest extends RestApiTestBase {

    /**
     * Endpoint prefix; the base's answer puts /rest/api/ in front, so API + "saveFormData" posts
     * to /rest/api/smartFormApi/saveFormData.
     */
    static final String API = "smartFormApi/";

    @Autowired
    ITableDefinitionService tableService;
    @Autowired
    ITableColumnService columnService;
    @Autowired
    IBusObjectService busObjectService;
    @Autowired
    IFormDefService formDefService;
    @Autowired
    IFormBusObjectService formBusObjectService;

    /**
     * Builds one form item as JSON text without escaping, so names and values given here must hold
     * no quotes; item("Reason", "trip") gives {"name":"Reason","value":"trip"}.
     */
    static String item(String name, String value) {
        return "{\"name\":\"" + name + "\",\"value\":\"" + value + "\"}";
    }

    @Test
    void savesAndReadsFormData() throws Exception {
        TableDefinition table = new TableDefinition();
        table.setTableId(Guid.getNewGuid());
        // The first eight characters of a new guid keep the table name unique per run; the
        // physical name adds ct_ in front, so restXXXXXXXX becomes ct_restXXXXXXXX.
        table.setTableName("rest" + Guid.getNewGuid(true).substring(0, 8));
        table.setDbTableName("ct_" + table.getTableName());
        table.setTenantId("BPM");
        tableService.insert(table);
        TableColumn column = new TableColumn();
        column.setColumnId(Guid.getNewGuid());
        column.setTableId(table.getTableId());
        column.setColumnName("Reason");
        column.setColumnType("base");
        column.setDataType("string");
        column.setAttrLength(200);
        column.setTenantId("BPM");
        columnService.insert(column);
        // The physical table has to exist before the instance starts, because the start writes the
        // Reason row into it; the assertion stops the test if creation answers false.
        assertTrue(SmartTableHelper.createDbTableByTableId(table.getTableId(), new StringBuilder()));
        BusObject busObject = new BusObject();
        busObject.setBusObjectId(Guid.getNewGuid());
        busObject.setRefTableId(table.getTableId());
        // Marked as the main object, matching the mainTable entry that the jsonFormData sends
        // below.
        busObject.setIsMain(true);
        busObject.setTenantId("BPM");
        busObjectService.insert(busObject);
        FormDef def = new FormDef();
        def.setFormDefId(Guid.getNewGuid());
        def.setFormDefKey("rest" + def.getFormDefId());
        def.setTenantId("BPM");
        formDefService.insert(def);
        // This row ties the form definition to the business object, and through it to the table.
        FormBusObject link = new FormBusObject();
        link.setId(Guid.getNewGuid());
        link.setFormDefId(def.getFormDefId());
        link.setBusObjectId(busObject.getBusObjectId());
        link.setTenantId("BPM");
        formBusObjectService.insert(link);

        // The form data is an array with one entry per table: the table's logical name as
        // mainTable and its items under data.
        String wiid = start(deploy(FormTypeEnum.OnlineForm, def.getFormDefId()), "[{\"mainTable\":\"" + table.getTableName() + "\",\"data\":[" + item("Reason", "trip") + "]}]");
        // The first entry of the answer holds the stored items as {name, value} objects; the check
        // only looks for trip anywhere in their text.
        JSONArray rows = list(API + "getWorkflowFormData", "wiid", wiid).getJSONObject(0).getJSONArray("data");
        assertTrue(rows.toJSONString().contains("trip"), rows.toJSONString());
        // The stored row's MyId item is sent back unchanged with the new Reason, so the save
        // carries the row's key; get() throws if no MyId item came back.
        Object myId = rows.stream().filter(i -> ((JSONObject) i).getString("name").equals("MyId")).findFirst().get();
        ok(API + "saveFormData", "wiid", wiid, "jsonFormData", "[{\"mainTable\":\"" + table.getTableName() + "\",\"data\":[" + myId + "," + item("Reason", "home") + "]}]");
        // The form id comes from the instance's open task, which waits at dept after the start.
        String formId = todo(wiid).getString("formId");
        assertTrue(list(API + "getWorkflowFormDataByWiidFormId", "wiid", wiid, "formId", formId).toJSONString().contains("home"));
        // A new guid names no instance, so the save answers with this refusal text; only msg is
        // compared, and it must match exactly.
        assertEquals("流程实例未创建，请使用创建流程草稿接口", result(API + "saveFormData", "wiid", Guid.getNewGuid(), "jsonFormData", "[]").getString("msg"));
        SmartTableHelper.deleteDbTable(table.getTableId());
    }
}
