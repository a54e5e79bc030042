package com.mibenex.process.smartForm;

import com.mibenex.SmartFormTestApplication;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.iservices.*;
import com.mibenex.process.smartForm.api.models.*;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * An online form on MariaDB: a table defined with columns, created physically, altered and dropped by
 * SmartTableHelper, and a business-object row saved and read through SmartFormApiService as a process form does.
 * The engine's services (004_engine, built after this part) are mocked.
 */
@SpringBootTest(classes = SmartFormTestApplication.class)
class SmartFormApiServiceTest {
    static final String TENANT = "BPM";

    @MockBean IProcessInstanceService processInstanceService;
    @MockBean IProcessFormService processFormService;
    @MockBean IFormPermissionService formPermissionService;
    @MockBean IFieldPermissionService fieldPermissionService;

    @Autowired ISmartFormApiService api;
    @Autowired ITableDefinitionService tableDefinitionService;
    @Autowired ITableColumnService tableColumnService;
    @Autowired IBusObjectService busObjectService;
    @Autowired IFormDefService formDefService;
    @Autowired IFormBusObjectService formBusObjectService;

    private TableDefinition defineTable(String name) {
        TableDefinition t = new TableDefinition();
        t.setTableId(Guid.getNewGuid());
        t.setTableName(name);
        t.setDbTableName("ct_" + name);
        t.setTableTitle(name);
        t.setTenantId(TENANT);
        tableDefinitionService.insert(t);
        addColumn(t, "Reason", "string", 200);
        addColumn(t, "Days", "int", 0);
        return t;
    }

    private TableColumn addColumn(TableDefinition t, String name, String dataType, int length) {
        TableColumn c = new TableColumn();
        c.setColumnId(Guid.getNewGuid());
        c.setTableId(t.getTableId());
        c.setColumnName(name);
        c.setColumnTitle(name);
        c.setColumnType("base");
        c.setDataType(dataType);
        c.setAttrLength(length);
        c.setTenantId(TENANT);
        tableColumnService.insert(c);
        return c;
    }

    private List<String> physicalColumns(String dbTableName) {
        Map<String, Object> p = new HashMap<>();
        p.put("t", dbTableName);
        return MapperDbHelper.getListStringBySql("SELECT COLUMN_NAME FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = #{t}", p, false);
    }

    @Test
    void tableIsCreatedAlteredAndDropped() throws Exception {
        TableDefinition t = defineTable("sfddl" + Guid.getNewGuid(true).substring(0, 8));
        StringBuilder msg = new StringBuilder();
        assertTrue(SmartTableHelper.createDbTableByTableId(t.getTableId(), msg), msg.toString());
        assertTrue(tableDefinitionService.getModelByTableId(t.getTableId()).getIsCreateTable());
        assertTrue(physicalColumns(t.getDbTableName()).containsAll(List.of("MyId", "Wiid", "BusinessKey", "Reason", "Days")));

        TableColumn added = addColumn(t, "Remark", "string", 100);
        SmartTableHelper.executeSql(SmartTableHelper.getCreateColumnSql("mysql", "none", t.getDbTableName(), added), null);
        assertTrue(physicalColumns(t.getDbTableName()).contains("Remark"));

        assertTrue(SmartTableHelper.deleteDbTable(t.getTableId()));
        assertTrue(physicalColumns(t.getDbTableName()).isEmpty());
        assertFalse(tableDefinitionService.getModelByTableId(t.getTableId()).getIsCreateTable());
    }

    @Test
    void processFormSavesAndReadsItsBusinessObjectRow() throws Exception {
        TableDefinition t = defineTable("sfdata" + Guid.getNewGuid(true).substring(0, 8));
        assertTrue(SmartTableHelper.createDbTableByTableId(t.getTableId(), new StringBuilder()));
        BusObject bo = new BusObject();
        bo.setBusObjectId(Guid.getNewGuid());
        bo.setBusObjectTitle("leave");
        bo.setRefTableId(t.getTableId());
        bo.setIsMain(true);
        bo.setTenantId(TENANT);
        busObjectService.insert(bo);
        FormDef def = new FormDef();
        def.setFormDefId(Guid.getNewGuid());
        def.setFormDefKey("leave" + def.getFormDefId());
        def.setTenantId(TENANT);
        formDefService.insert(def);
        FormBusObject link = new FormBusObject();
        link.setId(Guid.getNewGuid());
        link.setFormDefId(def.getFormDefId());
        link.setBusObjectId(bo.getBusObjectId());
        link.setTenantId(TENANT);
        formBusObjectService.insert(link);

        String wiid = Guid.getNewGuid();
        String json = "[{\"mainTable\":\"" + t.getTableName() + "\",\"data\":[{\"name\":\"Reason\",\"value\":\"trip\"},{\"name\":\"Days\",\"value\":\"3\"}]}]";
        assertTrue(api.saveListBusObjectData(BusObjectDataUtil.convertJsonToBusObjectDatas(json), wiid, "BK1", "form1", "", TENANT));
        Map<String, Object> row = read(wiid, def);
        assertEquals("trip", row.get("Reason"));
        assertEquals("3", row.get("Days"));
        assertEquals("BK1", row.get("BusinessKey"));

        // saved again with its MyId, the row is updated, not added
        json = json.replace("[{\"name\"", "[{\"name\":\"MyId\",\"value\":\"" + row.get("MyId") + "\"},{\"name\"").replace("trip", "home");
        api.saveListBusObjectData(BusObjectDataUtil.convertJsonToBusObjectDatas(json), wiid, "BK1", "form1", "", TENANT);
        assertEquals("home", read(wiid, def).get("Reason"));
        assertEquals(1, MapperDbHelper.getCountBySql("SELECT COUNT(1) FROM " + t.getDbTableName()));
        SmartTableHelper.deleteDbTable(t.getTableId());
    }

    private Map<String, Object> read(String wiid, FormDef def) {
        List<BusObjectData> data = api.getBusObjectListDataByWiidFormDefId("admin", wiid, def.getFormDefId(), false, "", null);
        assertEquals(1, data.size());
        Map<String, Object> row = new HashMap<>();
        for (NameValueItem item : data.get(0).getData()) row.put(item.getName(), item.getValue());
        return row;
    }
}
