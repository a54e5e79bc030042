/*
 * Integration tests that drive the generic grid endpoints through the WebTest helpers. `text`
 * returns the response body as text, and `call` returns it parsed as a JSON object. The tests read
 * a table's header and pages, add, edit and delete a row, tune column settings kept in
 * mibenex_sys_GridConfig, and load dropdown data. The same endpoints are reached under the user,
 * role and org prefixes. Each test removes the rows it creates, either with direct SQL through
 * db() or through the delete endpoint.
 */
package com.mibenex.web.icontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mibenex.WebTest;

import org.junit.jupiter.api.Test;

/** Grids over any table, saving and deleting a row, column config, dropdowns (under any controller's prefix). */
class GridTest extends WebTest {

    /**
     * Expects exactly one config row for the table and field pair. It must run after
     * refreshGridConfigField has created the rows, and not once two rows share the same field.
     */
    private String gridId(String table, String field) {
        return db().queryForObject("SELECT Id FROM mibenex_sys_GridConfig WHERE TableName = ? AND field = ?", String.class, table, field);
    }

    @Test
    void aTableIsPagedAndOneRowRead() throws Exception {
        assertTrue(text("/admin/user/getDataGridHeader", "viewTable", "sys_Users").contains("\"field\":\"UserName\""));
        // page 1 with rows 1 sorted by UserName must give a single row, which shows that `rows`
        // limits the page size.
        var page = call("/admin/role/getViewTableListData", "viewTable", "sys_Users", "page", "1", "rows", "1", "sort", "UserName");
        assertEquals(1, page.getJSONArray("rows").size());
        // keyId picks the row by its key, and the admin account's row has UserName "admin".
        assertEquals("admin", call("/admin/org/getViewTableModel", "mainTable", "sys_Users", "keyId", ADMIN_ID).getString("UserName"));
    }

    @Test
    void aRowIsInsertedUpdatedAndDeleted() throws Exception {
        // The same uid() is used as Id and OrgId, so the later Edit and Delete calls can address
        // the row through keyId.
        String id = uid();
        assertTrue(call("/admin/user/saveViewTableModel", "mainTable", "sys_Organizations", "formAction", "Add", "Id", id, "OrgId", id,
                "OrgName", "甲", "TenantId", "BPM").getBooleanValue("success"));
        // Only OrgName is sent for the Edit. The result is checked against the table itself, not
        // against the response.
        call("/admin/user/saveViewTableModel", "mainTable", "sys_Organizations", "formAction", "Edit", "keyId", id, "Id", id, "OrgName", "乙");
        assertEquals("乙", db().queryForObject("SELECT OrgName FROM sys_Organizations WHERE Id = ?", String.class, id));
        assertTrue(call("/admin/user/deleteViewTableModel", "mainTable", "sys_Organizations", "keyId", id).getBooleanValue("success"));
        // A second delete of the same key finds no row, and the failure comes back as the msg text
        // rather than as an exception.
        assertEquals("删除失败", call("/admin/user/deleteViewTableModel", "mainTable", "sys_Organizations", "keyId", id).getString("msg"));
    }

    @Test
    void gridColumnConfigIsTunedAndItsCacheCleared() throws Exception {
        String table = "sys_LoginLog";
        // Makes sure sys_LoginLog has config rows for its columns, which gridId needs.
        call("/admin/user/refreshGridConfigField", "tableName", table);
        String id = gridId(table, "UserName");
        // The width is set to 177 and must then show up as "width":177 in the header JSON.
        call("/admin/user/setFieldWdith", "ids", id, "width", "177", "tableName", table);
        assertTrue(text("/admin/user/getDataGridHeader", "viewTable", table).contains("\"width\":177"));
        call("/admin/user/copyAddGridConfigItem", "ids", id, "tableName", table);
        // The copy is looked up by its suffixed field before the next call resets that field.
        // After the reset, both rows have the field UserName and gridId would match two rows.
        String copy = gridId(table, "UserName_重命名");
        // Resets field to the database column for the table's config rows, which the copy's field
        // returning to UserName shows.
        call("/admin/user/setFieldTheSameDbField", "configTableName", table);
        assertEquals("UserName", db().queryForObject("SELECT field FROM mibenex_sys_GridConfig WHERE Id = ?", String.class, copy));
        call("/admin/user/autoSetGridFieldOrderNo", "configTableName", table);
        // Adds a placeholder column whose title "请修改标题" must appear in the header.
        call("/admin/user/insertEmptyGridItem", "tableName", table);
        assertTrue(text("/admin/user/getDataGridHeader", "viewTable", table).contains("请修改标题"));
        // The placeholder's Id is never read, so it is removed by title with direct SQL.
        db().update("DELETE FROM mibenex_sys_GridConfig WHERE TableName = ? AND Title = '请修改标题'", table);
        call("/admin/user/deleteViewTableModel", "mainTable", "mibenex_sys_GridConfig", "keyId", copy);
        assertTrue(call("/admin/user/deleteViewTableModel", "mainTable", "mibenex_sys_GridConfig", "keyId", id).getBooleanValue("success"));
        // After both config rows are deleted, the header no longer reports width 177, so
        // getDataGridHeader does not keep serving the deleted setting.
        assertFalse(text("/admin/user/getDataGridHeader", "viewTable", table).contains("\"width\":177"));
    }

    @Test
    void dropdownsComeFromTheDictionaryAndFromMapperStatements() throws Exception {
        String type = uid();
        // The type list is loaded once before the insert. The check after the insert then shows
        // that the list reflects the new row.
        text("/admin/user/configTypeListData");
        call("/admin/user/saveViewTableModel", "mainTable", "mibenex_sys_DataDict", "formAction", "Add", "ConfigId", uid(),
                "ConfigType", type, "ConfigKey", "k", "ConfigName", "名", "ConfigValue", "v", "TenantId", "BPM");
        assertTrue(text("/admin/user/configTypeListData").contains(type));
        // sqlKey names a mapper statement, and param passes ConfigType as a name:value filter.
        String combo = "[{\"sqlKey\":\"com.mibenex.system.security.impl.model.DataDict.select\",\"param\":\"ConfigType:" + type + "\"}]";
        // Checks the data array of the first combo for the type that holds the one inserted row:
        // it must have two entries.
        assertEquals(2, JSON.parseArray(text("/admin/user/sqlComboBox", "jsonParam", combo)).getJSONObject(0).getJSONArray("data").size());
        db().update("DELETE FROM mibenex_sys_DataDict WHERE ConfigType = ?", type);
    }
}
