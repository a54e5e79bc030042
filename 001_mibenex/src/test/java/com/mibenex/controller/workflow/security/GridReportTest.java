/*
 * Covers start permissions and sharing grants, custom data grids and the default where they build,
 * and chart reports, all through the secured JSON endpoints. The grid helper saves a View grid
 * over sys_users and looks up its id by the stored config name, which the save builds as
 * custGrid_View_ plus the given code. Later calls address the grid either by that id or by the
 * config name. Export and import are tested as a round trip: importing is refused while the
 * original exists and succeeds once it is deleted.
 */
package com.mibenex.controller.workflow.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Start permission and sharing, custom data grids and the where they build, chart reports. */
class GridReportTest extends SecurityTest {

    @Test
    void startPermissionIsKeptPerAppAndSharingPerEntity() throws Exception {
        String app = uid();
        db().update("INSERT INTO mibenex_processapp (Id, AppId, AppName, TenantId, Enable) VALUES (?, ?, '请假', 'BPM', 1)", app, app);
        // getOrCreate returns the same authorize id on the second call, so one authorization
        // record exists per app.
        String authorize = json("authorize/getOrCreateAuthorizeIdByAppId", "appId", app).getString("data");
        assertEquals(authorize, json("authorize/getOrCreateAuthorizeIdByAppId", "appId", app).getString("data"));
        json("authorize/saveAuthorizeUser", "authorizeId", authorize, "authorizeUserJson",
                "{\"write\":[{\"type\":\"user\",\"value\":[{\"text\":\"管理员\",\"value\":\"" + ADMIN_ID + "\"}]}]}");
        JSONObject write = json("authorize/getAuthorizeUserJson", "authorizeId", authorize).getJSONArray("write").getJSONObject(0);
        assertEquals(ADMIN_ID, write.getJSONArray("value").getJSONObject(0).getString("value"));
        String source = "[{\"entityKey\":\"" + app + "x\",\"entityName\":\"x\"}]";
        // Saving the same source twice leaves two rows, so each save adds rows instead of
        // replacing the earlier ones.
        json("authorize/saveAuthorizeSource", "authorizeId", authorize, "sourceJson", source);
        assertEquals("保存成功", msg("authorize/saveAuthorizeSource", "authorizeId", authorize, "sourceJson", source));
        assertEquals(2, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_authorizesource WHERE AuthorizeId = ?", Integer.class, authorize));
        assertEquals("删除成功", msg("authorize/deleteAuthorizeSource", "authorizeIds", authorize));
        // After the sources are deleted by authorize id, the write grants read back empty as well,
        // so that delete clears the user grants too.
        assertEquals(0, json("authorize/getAuthorizeUserJson", "authorizeId", authorize).getJSONArray("write").size());

        String entity = uid();
        // Sharing is keyed by entity key and authorize type, and here grants read access to the
        // superadmin role.
        json("publicAuthor/savePublicAuthor", "entityKey", entity, "authorizeType", "Article", "authorizeUserJson",
                "{\"read\":[{\"type\":\"role\",\"value\":[{\"text\":\"系统管理员\",\"value\":\"superadmin\"}]}]}");
        assertEquals("superadmin", json("publicAuthor/getPublicAuthorJson", "entityKey", entity).getJSONArray("read").getJSONObject(0)
                .getJSONArray("value").getJSONObject(0).getString("value"));
        assertTrue(text(S + "publicAuthor/publicAuthorEdit").contains("共享授权"));
    }

    /**
     * Saves a View grid with the given default where and returns its row id; queryForObject needs
     * exactly one row, so each code must be unique.
     */
    String grid(String code, String where) throws Exception {
        json("customDataGrid/saveCustomDataGrid", "formAction", "Add", "gridType", "View", "configTableName", code, "viewTableName", "sys_users",
                "dataGridTitle", "用户", "tenantId", "BPM", "defaultWhere", where);
        return db().queryForObject("SELECT Id FROM mibenex_sys_customdatagrid WHERE ConfigTableName = ?", String.class, "custGrid_View_" + code);
    }

    @Test
    void aViewGridIsSavedCopiedExportedImportedAndItsRowsDeleted() throws Exception {
        String code = uid(), id = grid(code, ""), config = "custGrid_View_" + code;
        assertEquals("用户", json("customDataGrid/getModel", "keyId", id).getJSONObject("data").getString("dataGridTitle"));
        // The grid's field configuration is refreshed from the columns of sys_users before the
        // grid JSON is requested.
        json("customDataGrid/refreshGridConfigField", "tableName", "sys_users", "configTableName", config);
        assertTrue(json("customDataGrid/getCustomDataGridJson", "code", config).getBooleanValue("success"));
        // An unknown config name comes back in the message followed by the not-found text.
        assertEquals(config + "x找不到对应的列表定义！", msg("customDataGrid/synchronizeCustomDataGridHead", "configTableName", config + "x"));

        assertEquals("复制新增成功!", msg("customDataGrid/copyAddSaveCustomDataGrid", "id", id));
        // The copy's config name starts with the original name plus _cp, and it must carry as many
        // grid-config fields as the original.
        String copy = db().queryForObject("SELECT ConfigTableName FROM mibenex_sys_customdatagrid WHERE ConfigTableName LIKE ?", String.class, config + "_cp%");
        int fields = db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_gridconfig WHERE TableName = ?", Integer.class, config);
        assertEquals(fields, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_gridconfig WHERE TableName = ?", Integer.class, copy));

        byte[] xml = text(S + "customDataGrid/downLoadCustomDataGridXml", "id", id).getBytes(StandardCharsets.UTF_8);
        // Importing while the original exists is refused, naming the config table twice in the
        // message.
        assertEquals("导入失败" + config + "的表头配置" + config + ",系统中已存在", uploadJson("customDataGrid/uploadImportCustomDataGridXml", "g.xml", xml).getString("msg"));
        json("customDataGrid/delete", "id", id, "configTableName", config);
        // Deleting the grid also removes its rows from mibenex_sys_gridconfig, and the re-import
        // below restores the same field count.
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_gridconfig WHERE TableName = ?", Integer.class, config));
        assertEquals("导入成功", uploadJson("customDataGrid/uploadImportCustomDataGridXml", "g.xml", xml).getString("msg"));
        assertEquals(fields, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_gridconfig WHERE TableName = ?", Integer.class, config));

        String row = uid();
        // Deleting a sys_users row through the grid succeeds once and then reports failure,
        // because the row is gone.
        db().update("INSERT INTO sys_users (UserId, TenantId, UserName) VALUES (?, 'BPM', ?)", row, row);
        assertEquals("删除成功", msg("customDataGrid/deleteCustomDataGridTableModel", "customDataGridId", id, "keyId", row));
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_users WHERE UserId = ?", Integer.class, row));
        assertEquals("删除失败", msg("customDataGrid/deleteCustomDataGridTableModel", "customDataGridId", id, "keyId", row));
        // Setting subTableName to sys_users is what lets the subtable item delete address the same
        // table.
        json("customDataGrid/saveCustomDataGrid", "formAction", "Edit", "keyId", id, "subTableName", "sys_users");
        db().update("INSERT INTO sys_users (UserId, TenantId, UserName) VALUES (?, 'BPM', ?)", row, row);
        assertEquals("删除成功", msg("customDataGrid/deleteCustomDataGridSubTableDataItem", "customDataGridId", id, "keyId", row));
    }

    @Test
    void theGridWhereJoinsRequestValuesUserVariablesAndCustomVariables() throws Exception {
        String code = uid();
        // The where mixes an @ request parameter, the #CurrentUserId# user variable, a #status#
        // custom variable and a $min$ custom variable.
        grid(code, "UserName = @account AND UserId = #CurrentUserId# AND Status = #status# AND OrderNo > $min$");
        String vars = "[{\"key\":\"status\",\"value\":\"1'\"},{\"key\":\"min\",\"value\":\"0\"}]";
        JSONObject model = json("customDataGrid/getCustomDataGridJson", "code", "custGrid_View_" + code, "account", "'admin'", "varParams", vars)
                .getJSONObject("data").getJSONObject("model");
        // @account takes the request value 'admin' as given, #CurrentUserId# becomes the quoted
        // admin id, #status# with value 1' becomes '1''' with its quote doubled and the whole
        // value quoted, and $min$ is inserted bare as 0.
        assertEquals("UserName = 'admin' AND UserId = '" + ADMIN_ID + "' AND Status = '1''' AND OrderNo > 0", model.getString("defaultWhere"));
        model = json("customDataGrid/getCustomDataGridJson", "code", "custGrid_View_" + code, "isSetHead", "1").getJSONObject("data").getJSONObject("model");
        // With isSetHead set to 1, the model's defaultWhere comes back empty.
        assertEquals("", model.getString("defaultWhere"));
    }

    @Test
    void aChartReportGroupsItsSqlByTheRequestWhereAndTravelsAsXml() throws Exception {
        String code = uid();
        // Rows are grouped by Status, and each group's value is the count of UserId.
        String options = "{\"chart\":{\"chartType\":\"bar\",\"groupbys\":[{\"field\":\"Status\"}],\"legends\":[{\"field\":\"UserId\",\"math\":\"count\"}]}}";
        json("report/save", "formAction", "Add", "reportCode", code, "reportName", "人数", "dataSorceType", "sql", "chartSql", "SELECT * FROM sys_users",
                "adOptions", "{\"where\":\"UserName = @account\"}", "options", options, "dataSorceOpt", "{}", "tenantId", "BPM");
        assertEquals(code + "：已存在，请重新输入！", msg("report/save", "formAction", "Add", "reportCode", code));
        // With account 'admin' the where matches one user, so the single bar has value 1 and is
        // named after that user's Status, 1.
        JSONObject bar = json("report/getChartDataByCode", "reportCode", code, "account", "'admin'").getJSONArray("data").getJSONObject(0);
        assertEquals(1, bar.getIntValue("value"));
        assertEquals("1", bar.getString("name"));
        // With the unquoted value nobody the call answers with a message starting with the
        // chart-error text.
        assertTrue(msg("report/getChartDataByCode", "reportCode", code, "account", "nobody").startsWith("获取图表展示出错"));

        String id = json("report/getModelByCode", "reportCode", code).getJSONObject("data").getString("id");
        json("report/saveDesinger", "id", id, "jscript", "draw();");
        assertEquals("draw();", json("report/getModelJson", "reportId", id).getJSONObject("data").getString("jscript"));
        assertTrue(text(S + "report/getGridData", "page", "1", "rows", "500", "sort", "ReportCode", "order", "asc").contains(code));
        assertEquals("复制成功", msg("report/copyAdd", "id", id));
        // The copy gets the report code plus _cody, so a second copy is refused with a message
        // naming that code.
        assertEquals("副本已存在，报表编码为：" + code + "_cody", msg("report/copyAdd", "id", id));

        byte[] xml = text(S + "report/downLoadReportXml", "id", id).getBytes(StandardCharsets.UTF_8);
        // The downloaded XML is refused while the report exists and imported after the report is
        // deleted, with its name intact.
        assertEquals("导入失败【" + code + "】已存在", uploadJson("report/uploadImportReportXml", "r.xml", xml).getString("msg"));
        json("report/delete", "id", id, "reportCode", code);
        assertEquals("导入成功", uploadJson("report/uploadImportReportXml", "r.xml", xml).getString("msg"));
        assertEquals("人数", json("report/getModelByCode", "reportCode", code).getJSONObject("data").getString("reportName"));
    }
}
