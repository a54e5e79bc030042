/*
 * Exercises the role and menu-resource endpoints as admin, using fresh uid codes as the role, the
 * menu and a tenant. It counts the rows left in sys_Roless, sys_RoleInResource, sys_UserInRole and
 * sys_Resource to check each step. Rows left behind are removed with direct SQL at the end.
 */
package com.mibenex.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.WebTest;

import org.junit.jupiter.api.Test;

/** Roles and grants, menu resources. */
class RoleResourceTest extends WebTest {

    private int count(String sql, Object... args) {
        return db().queryForObject(sql, Integer.class, args);
    }

    @Test
    void rolesAreSavedGrantedGivenUsersExportedAndDeleted() throws Exception {
        String role = uid();
        assertTrue(call("/admin/role/saveRole", "formAction", "Add", "RoleCode", role, "RoleName", role, "RoleType", "role",
                "ParentId", "Root").getBooleanValue("success"));
        // The duplicate check is on RoleCode alone, so a different role name doesn't get past it.
        assertEquals(role + "角色编码已存在，请重新输入！", call("/admin/role/saveRole", "formAction", "Add", "RoleCode", role,
                "RoleName", uid()).getString("msg"));
        assertTrue(text("/admin/role/roleTreeJson").contains(role));
        assertTrue(text("/admin/role/getRoleTreeJson", "needRoot", "true", "roleType", "role").contains(role));
        // Two comma-separated resource ids give two grant rows.
        call("/admin/role/saveRoleResource", "roleId", role, "roleName", role, "resoruceIds", "wf_TodoList,wf_DoneList", "rresType", "menu");
        assertEquals(2, count("SELECT COUNT(*) FROM sys_RoleInResource WHERE RoleId = ?", role));
        call("/admin/role/saveRoleUser", "roleId", role, "userIds", ADMIN_ID);
        call("/admin/role/saveRolesToUser", "roleIds", role, "userId", ADMIN_ID);
        // The admin is linked through both saveRoleUser and saveRolesToUser, yet only one link row
        // exists.
        assertEquals(1, count("SELECT COUNT(*) FROM sys_UserInRole WHERE RoleId = ? AND UserId = ?", role, ADMIN_ID));
        assertTrue(text("/admin/role/downloadRoleSql", "ids", role).startsWith("INSERT INTO sys_Roless"));
        assertTrue(text("/admin/role/downloadRoleInResourceSql").startsWith("INSERT INTO sys_RoleInResource"));
        call("/admin/role/deleteRoleAndRoleInResourceByRoleId", "roleId", role);
        assertEquals(0, count("SELECT COUNT(*) FROM sys_RoleInResource WHERE RoleId = ?", role));
        assertEquals(0, count("SELECT COUNT(*) FROM sys_Roless WHERE RoleId = ?", role));
        // The delete checks above cover roles and grants only, so the user link is removed by
        // hand.
        db().update("DELETE FROM sys_UserInRole WHERE RoleId = ?", role);
    }

    @Test
    void menuResourcesAreSavedCopiedEnabledPublishedAndDeleted() throws Exception {
        String menu = uid();
        assertTrue(call("/admin/resource/saveSample", "ResourceId", menu, "Name", menu, "ParentId", "wf_PersonalTodoList",
                "Url", "/x").getBooleanValue("success"));
        assertEquals(menu + "此列表的系统菜单已存在", call("/admin/resource/saveSample", "ResourceId", menu, "Name", menu).getString("msg"));
        String id = db().queryForObject("SELECT ID FROM sys_Resource WHERE ResourceId = ?", String.class, menu);
        call("/admin/resource/saveCopyAdd", "id", id);
        call("/admin/saveEnabled", "resourceid", menu, "enabled", "false");
        assertEquals(0, count("SELECT COUNT(*) FROM sys_Resource WHERE ResourceId = ? AND Enabled = 1", menu));
        assertTrue(text("/admin/resource/resourceTreeJson").contains(menu));
        assertTrue(text("/admin/resource/resourceTreeJsonByTenantId", "tenantId", "BPM").contains(menu));
        assertTrue(text("/admin/resource/allResourceTreeJson", "checkedIds", menu).contains(menu));
        // The menu code doubles as a role id here, so the grant can be read back by that id.
        call("/admin/role/saveRoleResource", "roleId", menu, "roleName", menu, "resoruceIds", menu, "rresType", "menu");
        // The answer is a JSON array of the granted ids, which here holds only the one menu.
        assertEquals("[\"" + menu + "\"]", text("/admin/resource/getResourceIdsByRoleId", "roleId", menu, "rresType", "menu"));
        assertTrue(text("/admin/resource/allResourceTreeJsonAndCheckResource", "roleId", menu).contains(menu));
        String tenant = uid();
        call("/admin/resource/publishResourceToTenantor", "ids", id, "tenantCodes", tenant);
        // Publishing adds the resource to the tenant under the id tenant_menu, e.g. tA_tB.
        assertEquals(1, count("SELECT COUNT(*) FROM sys_Resource WHERE ResourceId = ? AND TenantId = ?", tenant + "_" + menu, tenant));
        assertTrue(text("/admin/resource/downloadResourceSql", "ids", id).startsWith("INSERT INTO sys_Resource"));
        // An id containing a quote is refused with a message.
        assertEquals("参数无效", call("/admin/resource/downloadResourceSql", "ids", "x'").getString("msg"));
        assertTrue(call("/admin/resource/deleteResource", "keyId", id).getBooleanValue("success"));
        // After the original is deleted, one row whose id starts with the menu code remains. The
        // published row doesn't match this pattern because its id starts with the tenant code.
        assertEquals(1, count("SELECT COUNT(*) FROM sys_Resource WHERE ResourceId LIKE ?", menu + "%"));
        // The leading % also catches the published tenant_ row.
        db().update("DELETE FROM sys_Resource WHERE ResourceId LIKE ?", "%" + menu + "%");
        db().update("DELETE FROM sys_RoleInResource WHERE RoleId = ?", menu);
    }

    @Test
    void enablingAMenuResourceLeavesTheSameResourceOfAnotherTenant() throws Exception {
        String menu = uid();
        String tenant = uid();
        // Two rows share one ResourceId: one belongs to BPM and one to a fresh tenant.
        db().update("INSERT INTO sys_Resource (ID, ResourceId, ParentId, Name, Enabled, TenantId) VALUES (?, ?, 'Root', ?, 1, 'BPM'), (?, ?, 'Root', ?, 1, ?)",
                uid(), menu, menu, uid(), menu, menu, tenant);
        // The admin's call disables only the BPM row, and the other tenant's row stays enabled.
        call("/admin/saveEnabled", "resourceid", menu, "enabled", "false");
        assertEquals(0, count("SELECT COUNT(*) FROM sys_Resource WHERE ResourceId = ? AND TenantId = 'BPM' AND Enabled = 1", menu));
        assertEquals(1, count("SELECT COUNT(*) FROM sys_Resource WHERE ResourceId = ? AND TenantId = ? AND Enabled = 1", menu, tenant));
        db().update("DELETE FROM sys_Resource WHERE ResourceId = ?", menu);
    }
}
