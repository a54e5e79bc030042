/*
 * Checks the dictionary-type, category, system-status, general-field and serial-number endpoints,
 * mostly by saving through an endpoint and reading back through another endpoint or plain SQL.
 * Names and codes come from uid(), so runs do not collide. Deletes are issued leaf first, because
 * a parent that still has children is refused. The apply helper replays the INSERT lines of
 * downloaded SQL scripts, which lets a test delete rows and prove that a script restores them.
 */
package com.mibenex.controller.workflow.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Dictionary types, categories, status codes and general fields, serial numbers. */
class DictionaryTest extends SecurityTest {

    @Test
    void dictTypesNestUnderTheirParentKeepUniqueNamesAndGoLeafFirst() throws Exception {
        String parent = uid(), child = uid();
        json("dataDictType/saveModel", "formAction", "Add", "typeName", parent, "parentId", "Root", "tenantid", "BPM");
        String parentId = db().queryForObject("SELECT Id FROM mibenex_sys_DataDictType WHERE TypeName = ?", String.class, parent);
        json("dataDictType/saveModel", "formAction", "Add", "typeName", child, "parentId", parentId, "tenantid", "BPM");
        // Adding a type whose name already exists is refused with the name followed by the
        // already-exists text, even without a parentId.
        assertEquals(parent + "已存在", msg("dataDictType/saveModel", "formAction", "Add", "typeName", parent, "tenantid", "BPM"));

        JSONArray tree = json("dataDictType/getDataDictTypeTreeJson", "needRoot", "true").getJSONArray("data");
        // With needRoot true, the first node of the tree is the system root, and the saved types
        // sit below it.
        assertEquals("系统根节点", tree.getJSONObject(0).getString("text"));
        assertEquals(child, node(tree, parent).getJSONArray("children").getJSONObject(0).getString("text"));
        assertEquals(parent, json("dataDictType/getModel", "keyId", parentId).getJSONObject("data").getString("typeName"));

        // Deleting the parent is refused while the child still exists; it succeeds on the
        // following lines only after the child is deleted by id.
        assertEquals("分类存在子级", msg("dataDictType/deleteByIdTypeName", "id", parentId, "typeName", parent));
        json("dataDictType/delete", "keyId", db().queryForObject("SELECT Id FROM mibenex_sys_DataDictType WHERE TypeName = ?", String.class, child));
        assertEquals("删除成功", msg("dataDictType/deleteByIdTypeName", "id", parentId, "typeName", parent));
    }

    @Test
    void categoriesAreUniqueInTheirGroupSetOnRowsAndTravelAsSqlAndXml() throws Exception {
        String group = uid();
        json("category/save", "formAction", "Add", "groupKey", group, "categoryCode", "C1", "categoryName", "一级", "parentId", "Root", "tenantId", "BPM");
        // The second category names its parent by category code C1 rather than by row id.
        json("category/save", "formAction", "Add", "groupKey", group, "categoryCode", "C2", "categoryName", "二级", "parentId", "C1", "tenantId", "BPM");
        assertEquals("C1分类编码已存在！", msg("category/save", "formAction", "Add", "groupKey", group, "categoryCode", "C1"));
        JSONArray tree = json("category/getCategoryTreeJson", "groupKey", group).getJSONArray("data");
        assertEquals("二级", node(tree, "一级").getJSONArray("children").getJSONObject(0).getString("text"));
        // C1 cannot be deleted while C2 sits under it, which is why the cleanup at the end deletes
        // C2 before C1.
        assertEquals("删除失败,其下级存在分类", msg("category/deleteCategory", "groupKey", group, "categoryCode", "C1"));

        String ids = String.join(",", db().queryForList("SELECT Id FROM mibenex_sys_category WHERE GroupKey = ?", String.class, group));
        // The two ids are joined by commas, and setCategory writes X into CategoryName of each row
        // whose Id is in that list, so the count that follows is 2.
        json("category/setCategory", "tableName", "mibenex_sys_category", "fieldName", "Id", "fieldValue", ids, "categoryField", "CategoryName", "setToCategoryCodes", "X");
        assertEquals(2, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_category WHERE GroupKey = ? AND CategoryName = 'X'", Integer.class, group));
        // A table name holding a semicolon is refused with the incorrect-table-or-field message
        // before anything is updated.
        assertEquals("表名或字段名不正确", msg("category/setCategory", "tableName", "t;drop", "fieldName", "Id", "categoryField", "a"));
        String sql = text(S + "category/downloadCategorySql", "ids", ids);
        assertTrue(sql.contains("'" + group + "','C2'"));
        // The rows are removed and then restored from the downloaded script, which proves the
        // script alone can recreate both categories.
        db().update("DELETE FROM mibenex_sys_category WHERE GroupKey = ?", group);
        apply(sql);
        assertEquals(2, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_category WHERE GroupKey = ?", Integer.class, group));
        // The group row is inserted directly, exported, deleted and replayed; the final DELETE
        // returns 1 only if the replayed row came back with the same Id and GroupName.
        db().update("INSERT INTO mibenex_sys_categorygroup (Id, GroupKey, GroupName, IsSystem) VALUES (?, ?, ?, 0)", group, group, group);
        sql = text(S + "category/downloadCategoryGroupSql", "ids", group);
        db().update("DELETE FROM mibenex_sys_categorygroup WHERE Id = ?", group);
        apply(sql);
        assertEquals(1, db().update("DELETE FROM mibenex_sys_categorygroup WHERE Id = ? AND GroupName = ?", group, group));

        String copy = uid();
        // Replacing the group key in the exported XML with a fresh key imports the two categories
        // as new rows; the second upload then finds both and ignores them.
        byte[] xml = text(S + "category/downloadCategoryXml", "ids", ids, "title", "c").replace(group, copy).getBytes(StandardCharsets.UTF_8);
        assertEquals("新增2条，忽略已存在0条", uploadJson("category/uploadImportCategoryXml", "c.xml", xml).getString("msg"));
        assertEquals("新增0条，忽略已存在2条", uploadJson("category/uploadImportCategoryXml", "c.xml", xml).getString("msg"));
        // Both the original group and the imported copy are cleaned up, C2 before C1 for the
        // reason above.
        for (String g : new String[] {group, copy}) {
            assertEquals("删除成功", msg("category/deleteCategory", "groupKey", g, "categoryCode", "C2"));
            assertEquals("删除成功", msg("category/deleteCategory", "groupKey", g, "categoryCode", "C1"));
        }
    }

    /** runs the INSERTs of a downloaded script in this database */
    private void apply(String script) {
        // Statements are expected one per CRLF-terminated line; with bare \n line endings the
        // whole script would be one piece and would run only if it began with INSERT.
        for (String statement : script.split("\r\n")) {
            // Lines that do not start with INSERT, such as comments or blank lines, are skipped.
            if (statement.startsWith("INSERT")) {
                db().update(statement);
            }
        }
    }

    @Test
    void statusCodesAreUniqueAndSearchedGlobalOnesStayAndGeneralFieldsAreSaved() throws Exception {
        String code = uid();
        json("systemStatus/saveModel", "formAction", "Add", "objCode", code, "objTitle", "状态", "objType", "t", "isGlobal", "true", "tenantId", "BPM");
        // A second Add with the same objCode is refused with the code followed by the
        // already-exists text.
        assertEquals(code + "已存在", msg("systemStatus/saveModel", "formAction", "Add", "objCode", code, "tenantId", "BPM"));
        JSONObject page = json("systemStatus/getListByPage", "page", "1", "rows", "10", "searchtext", code, "sort", "obj_code", "order", "asc");
        assertEquals(1, page.getIntValue("total"));
        String id = page.getJSONArray("rows").getJSONObject(0).getString("id");
        // A global status cannot be deleted through delete, nor through deleteList below, while
        // editing its title is still allowed.
        assertEquals("当前为全局使用的状态，不允许删除", msg("systemStatus/delete", "keyId", id));
        json("systemStatus/saveModel", "formAction", "Edit", "keyId", id, "objTitle", "改");
        assertEquals("改", json("systemStatus/getModel", "keyId", id).getJSONObject("data").getString("objTitle"));
        assertEquals("全局或系统级状态不允许删除", msg("systemStatus/deleteList", "keyId", id));
        // Clearing isGlobal is what lets the following deleteList remove the row, after which
        // getModel reports that no data was found.
        json("systemStatus/saveModel", "formAction", "Edit", "keyId", id, "isGlobal", "false");
        json("systemStatus/deleteList", "keyId", id);
        assertEquals("获取数据失败", msg("systemStatus/getModel", "keyId", id));

        String field = uid();
        // The general field is added with an explicit id so that the Edit can address it by keyId
        // and SQL can read the title back.
        json("generalField/save", "formAction", "Add", "id", field, "fieldName", "F", "fieldTitle", "字段", "isEnable", "1", "tenantId", "BPM");
        json("generalField/save", "formAction", "Edit", "keyId", field, "fieldTitle", "字段2");
        assertEquals("字段2", db().queryForObject("SELECT FieldTitle FROM mibenex_sys_generalfield WHERE Id = ?", String.class, field));
    }

    @Test
    void serialNumbersCountOnAndRestartFromTheStoredValue() throws Exception {
        String code = uid();
        // Prefix P with NumLength 3 from CurrentValue 0 gives P001 and then P002.
        db().update("INSERT INTO mibenex_sys_serialnum (Id, CounterCode, Prefix, NumLength, CurrentValue, TenantId) VALUES (?, ?, 'P', 3, 0, 'BPM')", code, code);
        assertEquals("P001", msg("serialNum/getSerialNumber", "counterCode", code));
        assertEquals("P002", msg("serialNum/getSerialNumber", "counterCode", code));
        // The stored value is set to 10 behind the endpoints' back, and after the refresh the
        // main-site number is P011, so numbering continues from the stored value.
        db().update("UPDATE mibenex_sys_serialnum SET CurrentValue = 10 WHERE Id = ?", code);
        assertEquals("刷新预制流水号成功", msg("serialNum/refreshAndGenerateSerialNumber", "counterCode", code));
        assertEquals("P011", msg("serialNum/getMainSiteSerialNumber", "counterCode", code));
        assertEquals("刷新主站点预制流水号成功", msg("serialNum/refreshMainSiteAndGenerateSerialNumberOn", "counterCode", code));
        assertEquals("流水号计数器编码不能为空", msg("serialNum/getSerialNumber"));
        // The list and edit pages are fetched as HTML text and checked for the current-user label
        // and the edit title.
        assertTrue(text(S + "serialNum/serialNumList").contains("当前用户：系统管理员"));
        assertTrue(text(S + "serialNum/serialNumEdit").contains("流水号编辑"));
    }
}
