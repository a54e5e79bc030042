/*
 * Exercises the permission-audit, code-generator and test endpoints as admin. The permission test
 * builds a full chain with plain SQL, from user to role to menu resource to custom data grid to
 * field rules, then checks which buttons the audit reports. The generator test describes
 * sys_Position, generates code, reads the zip and deletes the generators it made.
 */
package com.mibenex.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mibenex.WebTest;
import com.mibenex.web.utils.FieldPermissionUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** Permission audit, code generator, test pings. */
class ToolsTest extends WebTest {

    @Test
    void permissionsOfUsersAndRolesAreListedAndExported() throws Exception {
        assertTrue(text("/admin/userPermission/getUserPermissionInfoList", "page", "1", "rows", "10", "userName", "admin").contains("wf_TodoList"));
        assertTrue(text("/admin/userPermission/getRolePermissionInfoList", "page", "1", "rows", "10").contains("wf_TodoList"));
        assertTrue(call("/admin/userPermission/getUserPermissionDetailJson", "userId", ADMIN_ID).getBooleanValue("success"));
        assertTrue(call("/admin/userPermission/getRolePermissionDetailJson", "roleId", "superadmin").getBooleanValue("success"));
        // The export is binary, so send is called directly and only the byte length is checked.
        assertTrue(send("/admin/userPermission/exportExcel", token(), "type", "user").getContentAsByteArray().length > 0);

        // r serves at once as user name, role id and resource id; grid is the data grid id, and
        // right is the form permission id.
        String r = uid(), grid = uid(), right = uid();
        call("/admin/user/saveUser", "formAction", "Add", "UserName", r, "RealName", r, "Password", "p", "OrgId", "bpmRoot", "Status", "1");
        String user = db().queryForObject("SELECT UserId FROM sys_Users WHERE UserName = ?", String.class, r);
        db().update("INSERT INTO sys_Roless (Id, RoleId, RoleCode, RoleName, TenantId) VALUES (?, ?, ?, ?, 'BPM')", r, r, r, r);
        db().update("INSERT INTO sys_UserInRole (Id, UserId, RoleId, TenantId) VALUES (?, ?, ?, 'BPM')", r, user, r);
        // BusinessCode links the resource to the data grid, closing the chain from user to grid.
        db().update("INSERT INTO sys_Resource (ID, ResourceId, Name, BusinessCode, TenantId) VALUES (?, ?, ?, ?, 'BPM')", r, r, r, grid);
        db().update("INSERT INTO sys_RoleInResource (ID, RoleId, ResourceId, TenantId) VALUES (?, ?, ?, 'BPM')", r, r, r);
        db().update("INSERT INTO mibenex_sys_customdatagrid (Id, ConfigTableName, IsEnableStartFlow, DataGridTitle, ToolBarCustomButton, OperationCustomButton, TenantId) VALUES (?, ?, 0, ?, ?, ?, 'BPM')", grid, grid, grid,
                "[{\"buttonName\":\"t\",\"buttonTitle\":\"T\"}]", "[{\"buttonName\":\"o\",\"buttonTitle\":\"O\"}]");
        db().update("INSERT INTO mibenex_FormPermission (RightId, FormKey, RightType, TenantId) VALUES (?, ?, 'customDataGrid', 'BPM')", right, grid);
        // The rule grants write access only to users of the role put in for %s.
        String rule = "{write:{type:'detail',detail:[{users:{type:'detail',detail:{role:[{value:'%s'}]}}}]}}";
        // Edit is writable by the new role, delete and operation button o only by a role named
        // nobody, and toolbar button t is hidden from everyone.
        db().update("INSERT INTO mibenex_FieldPermission (RightItemId, RightId, FieldName, ItemPermission) VALUES (?, ?, 'default.edit', ?), (?, ?, 'default.delete', ?), (?, ?, 'toolbar_t', ?), (?, ?, 'operation_o', ?)",
                uid(), right, String.format(rule, r), uid(), right, String.format(rule, "nobody"), uid(), right, "{hidden:{type:'all'}}", uid(), right, String.format(rule, "nobody"));

        // The expected text lists only the edit and view default buttons, so delete and both
        // custom buttons must be left out.
        String buttons = "系统默认按钮：【编辑】【查看】<br>";
        assertEquals(buttons, call("/admin/userPermission/getUserPermissionDetailJson", "userId", user).getJSONArray("rows").getJSONObject(0).getString("permissionContent"));
        assertEquals(buttons, call("/admin/userPermission/getRolePermissionDetailJson", "roleId", r).getJSONArray("rows").getJSONObject(0).getString("permissionContent"));
        // Filtering by the role name in upper case still finds it, and getLastRowNum is
        // zero-based, so 1 means rows 0 and 1.
        assertEquals(1, new XSSFWorkbook(new ByteArrayInputStream(send("/admin/userPermission/exportExcel", token(), "type", "role", "roleName",
                r.toUpperCase()).getContentAsByteArray())).getSheetAt(0).getLastRowNum());
        // A required rule of type all marks the field as required.
        assertTrue(FieldPermissionUtil.mibenex_onlineform_excuteFieldPowerByVueFormItem("f", JSON.parseObject("{required:{type:'all'}}"), "", "", "", "").getBooleanValue("required"));
    }

    @Test
    void generatorFieldsComeFromTheTableAndTheCodeIsZipped() throws Exception {
        String gen = uid();
        // The generator row is saved through the generic table form, with sys_CodeGenerator named
        // as the main table, and it points at sys_Position.
        call("/admin/user/saveViewTableModel", "mainTable", "sys_CodeGenerator", "formAction", "Add", "Id", gen, "GenTitle", "岗位",
                "GenType", "mybatis", "TableName", "sys_Position", "ModelName", "Post" + gen, "ModelPackage", "a.model", "IservicePackage", "a.api", "ServicePackage", "a.impl",
                "ControllerPackage", "a.web", "ViewFolder", "post");
        assertEquals("岗位", call("/admin/codeGenerator/getCodeGeneratorModel", "keyId", gen).getJSONObject("data").getString("genTitle"));
        // Fields are filled in from sys_Position's columns, which is why a primary-key field named
        // id exists.
        call("/admin/codeGenerator/autoGenerateFieldByGenerator", "refGenId", gen);
        String field = db().queryForObject("SELECT FieldId FROM sys_CodeGenfield WHERE RefGenId = ? AND IsPk = 1", String.class, gen);
        assertEquals("id", call("/admin/codeGenerator/getCodeGenfieldModel", "keyId", field).getJSONObject("data").getString("fieldName"));
        // postCode already came from the table, so adding it by hand is refused.
        assertEquals("postCode：已存在，请重新输入！", call("/admin/codeGenerator/saveCodeGenfield", "formAction", "Add",
                "RefGenId", gen, "FieldName", "postCode").getString("msg"));
        call("/admin/codeGenerator/saveCodeGenfield", "formAction", "Add", "RefGenId", gen, "FieldName", "note", "DbColumnName", "Note");
        call("/admin/codeGenerator/deleteCodeGenfieldByFieldId", "fieldId",
                db().queryForObject("SELECT FieldId FROM sys_CodeGenfield WHERE RefGenId = ? AND FieldName = 'note'", String.class, gen));

        List<String> files = new ArrayList<>();
        String listView = "";
        // The generated code arrives as a zip. Every entry name is kept, and the text of the
        // List.vue entry is read for the check below.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                send("/admin/codeGenerator/generatorCode", token(), "refGenId", gen).getContentAsByteArray()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                files.add(entry.getName());
                // readAllBytes reads only the current entry, and if several entries ended in
                // List.vue, the last one would win.
                listView = entry.getName().endsWith("List.vue") ? new String(zip.readAllBytes(), StandardCharsets.UTF_8) : listView;
            }
        }
        assertTrue(files.contains("models/Post" + gen + ".java") && files.contains("maps/Post" + gen + ".map.xml"), files.toString());
        // the list view reads what the generated getListByPage answers: rows and total, keyed by the property name
        assertTrue(listView.contains("scope.row.id)") && listView.contains("= res.data.rows") && listView.contains("= res.data.total"), listView);

        // The copy keeps the ModelName, so it is found by that name with a different Id.
        call("/admin/codeGenerator/saveCopyAdd", "id", gen);
        String copy = db().queryForObject("SELECT Id FROM sys_CodeGenerator WHERE ModelName = ? AND Id <> ?", String.class, "Post" + gen, gen);
        // Deleting either generator also deletes its fields.
        for (String id : new String[] {gen, copy}) {
            call("/admin/codeGenerator/delete", "id", id);
            assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_CodeGenfield WHERE RefGenId = ?", Integer.class, id));
        }
    }

    @Test
    void testPingsAnswer() throws Exception {
        assertTrue(call("/test/index").getString("msg").startsWith("访问成功index"));
        assertTrue(call("/test/index2").getString("msg").startsWith("访问成功index2"));
        // The row count taken before the save lets the check below expect exactly one new row.
        int rows = db().queryForObject("SELECT COUNT(*) FROM demo_Test", Integer.class);
        assertEquals("保存成功", call("/testmybatis/t1").getString("msg"));
        assertEquals(rows + 1, db().queryForObject("SELECT COUNT(*) FROM demo_Test", Integer.class));
        assertEquals("获取成功", call("/testmybatis/getT1").getString("msg"));
    }
}
