package com.mibenex.process.smartForm;

import com.mibenex.SmartFormTestApplication;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Defines online-form tables (a fresh name each time) as the table designer does. */
@SpringBootTest(classes = SmartFormTestApplication.class)
abstract class SmartFormTestBase {
    static final String TENANT = "BPM";

    @Autowired ITableDefinitionService tableDefinitionService;
    @Autowired ITableColumnService tableColumnService;

    TableDefinition defineTable(String prefix) {
        String name = prefix + Guid.getNewGuid(true).substring(0, 8);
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

    TableColumn addColumn(TableDefinition t, String name, String dataType, int length) {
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

    static List<String> physicalColumns(String dbTableName) {
        Map<String, Object> p = new HashMap<>();
        p.put("t", dbTableName);
        return MapperDbHelper.getListStringBySql("SELECT COLUMN_NAME FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = #{t}", p, false);
    }
}
