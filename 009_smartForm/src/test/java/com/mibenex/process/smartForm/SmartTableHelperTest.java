package com.mibenex.process.smartForm;

import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** A defined table is created, altered and dropped on MariaDB (daltype mysql) by SmartTableHelper. */
class SmartTableHelperTest extends SmartFormTestBase {

    @Test
    void tableIsCreatedAlteredAndDropped() throws Exception {
        TableDefinition t = defineTable("sfddl");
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

    /** The structure script of a table with no primary key closes its CREATE TABLE in every dialect */
    @Test
    void structureScriptOfATableWithoutPrimaryKeyIsClosed() throws Exception {
        String name = "ct_nopk" + Guid.getNewGuid(true).substring(0, 8);
        SmartTableHelper.executeSql("CREATE TABLE " + name + " (Title varchar(20), Amount int)", null);
        try {
            for (String type : new String[] {"mysql", "postgresql", "oracle", "mssql"}) {
                String script = SmartTableHelper.getTableStructureCreateScript(name, type, "none", "");
                assertEquals(script.chars().filter(c -> c == '(').count(), script.chars().filter(c -> c == ')').count(), script);
                assertFalse(script.replaceAll("\\s", "").contains(",)"), script);
            }
        } finally {
            SmartTableHelper.executeSql("DROP TABLE " + name, null);
        }
    }
}
