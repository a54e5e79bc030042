/*
 * Drives the home and admin endpoints as the logged-in admin through WebTest's call and text
 * helpers, then checks each effect directly in the tables with count or JdbcTemplate queries.
 * Fresh uid codes name every user, tenant and organisation a test makes, so the rows checked
 * belong to that test. The tenant test relies on its call order: initialise, reject repeats, clear
 * all, recover, then clear again.
 */
package com.mibenex.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.WebTest;
import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Tenantor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Home, own password and profile, tenant set-up, caches, organisations. */
class AdminTest extends WebTest {

    /**
     * Creates and deletes the tenant record directly, because the tenant endpoints under test work
     * on a tenant that must already exist.
     */
    @Autowired
    ITenantorService tenantorService;

    /**
     * Runs a single-value COUNT query, and the Integer from queryForObject is unboxed to int.
     */
    private int count(String sql, Object... args) {
        return db().queryForObject(sql, Integer.class, args);
    }

    @Test
    void homeListsTheMenusAndTheUser() throws Exception {
        assertTrue(call("/home/getLeftMemus").getJSONArray("leftMenu").size() > 0);
        assertTrue(call("/home/getMainMemus").getJSONArray("data").size() > 0);
        assertTrue(call("/home/getHomeOtherData").containsKey("megCount"));
        assertEquals("admin", call("/home/getUserInfo", "userId", ADMIN_ID).getString("account"));
        // An unknown functionId answers an empty JSON array rather than an error object.
        assertEquals("[]", text("/home/getMobileHomeApps", "functionId", "none"));
    }

    @Test
    void ownPasswordNeedsTheOldOneAndTheProfileIsSaved() throws Exception {
        String user = uid();
        call("/admin/user/saveUser", "formAction", "Add", "UserName", user, "RealName", user, "Password", "old1", "OrgId", "bpmRoot", "Status", "1");
        String id = db().queryForObject("SELECT UserId FROM sys_Users WHERE UserName = ?", String.class, user);
        String key = "AES_KEY_16_BYTES";
        // Passwords are sent AES-encrypted with the shared key, as the pages send them, and a
        // wrong old password is refused first.
        assertEquals("输入的旧密码错误", call("/admin/changedPassword", "userId", id, "oldPassword", aes(key, "nope"),
                "newPassword", aes(key, "new1")).getString("msg"));
        // Even with the right old password, a new password equal to the account name is refused.
        assertEquals("输入的新密码不可与登录账号相同", call("/admin/changedPassword", "userId", id, "oldPassword", aes(key, "old1"),
                "newPassword", aes(key, user)).getString("msg"));
        assertTrue(call("/admin/changedPassword", "userId", id, "oldPassword", aes(key, "old1"), "newPassword", aes(key, "new1"))
                .getBooleanValue("success"));
        // The stored value must equal encryptMd5ByFactor of the new plaintext, with the user id as
        // the factor.
        assertEquals(EncryptUtil.encryptMd5ByFactor("new1", id), db().queryForObject("SELECT Password FROM sys_Users WHERE UserId = ?", String.class, id));
        call("/admin/changedUserBaseInfo", "userId", id, "mobile", "13800000000", "email", "a@b.cn", "sex", "女");
        assertEquals(1, count("SELECT COUNT(*) FROM sys_Users WHERE UserId = ? AND Mobile = '13800000000' AND Sex = '女'", id));
        // This endpoint takes plain passwords and no userId, so it acts on the logged-in admin.
        assertEquals("输入的旧密码错误", call("/admin/user/changedPassword", "oldPassword", "nope", "password", "x").getString("msg"));
        // The admin password is set to its current value, so later logins made by token() keep
        // working.
        assertTrue(call("/admin/user/changedPassword", "oldPassword", "BPM123", "password", "BPM123").getBooleanValue("success"));
        assertTrue(call("/admin/user/checkNeedChangePwd", "userId", id).containsKey("success"));
    }

    @Test
    void aTenantIsInitialisedOnceClearedAndItsAdminRecovered() throws Exception {
        // uid gives a fresh code, t plus eight characters, so all tenant rows counted below belong
        // to this run.
        String code = uid();
        Tenantor tenant = new Tenantor();
        tenant.setId(Guid.getNewGuid());
        tenant.setTenantCode(code);
        tenant.setTenantName(code);
        tenant.setCompanyName(code + " Co");
        tenant.setIsEnabled(true);
        tenantorService.create(tenant);

        // Initialising answers the new admin's default password, which is built from the tenant
        // code plus 123.
        assertTrue(call("/admin/initailTenant", "tenantCode", code).getString("msg").contains(code + "123"));
        assertEquals(1, count("SELECT COUNT(*) FROM sys_Users WHERE TenantId = ? AND UserName = 'admin'", code));
        assertEquals(1, count("SELECT COUNT(*) FROM sys_Organizations WHERE TenantId = ? AND OrgId = ?", code, "root_" + code));
        assertTrue(count("SELECT COUNT(*) FROM sys_Resource WHERE TenantId = ?", code) > 0);
        // A second initialisation stops because the tenant's root organisation already exists.
        assertEquals("租户的组织已存在！", call("/admin/initailTenant", "tenantCode", code).getString("msg"));
        assertEquals("账号已存在，无需恢复", call("/admin/recoveryTenantAdminUser", "tenantCode", code).getString("msg"));
        assertTrue(call("/admin/user/setTenantAdminDefaultPassword", "tenantId", code).getString("msg").contains(code + "123"));

        // Clearing all data removes the tenant's users and resources, which is what lets the
        // recovery below succeed.
        assertTrue(call("/admin/clearTenantAllData", "tenantCode", code).getBooleanValue("success"));
        assertEquals(0, count("SELECT COUNT(*) FROM sys_Users WHERE TenantId = ?", code));
        assertEquals(0, count("SELECT COUNT(*) FROM sys_Resource WHERE TenantId = ?", code));
        // With the admin gone, recovery now succeeds and places the recreated admin in the root_
        // organisation.
        assertTrue(call("/admin/recoveryTenantAdminUser", "tenantCode", code).getBooleanValue("success"));
        assertEquals(1, count("SELECT COUNT(*) FROM sys_UserInOrg WHERE TenantId = ? AND OrgId = ?", code, "root_" + code));
        call("/admin/clearTenantSystemData", "tenantCode", code);
        assertEquals(0, count("SELECT COUNT(*) FROM sys_Users WHERE TenantId = ?", code));

        // The BPM user count is taken first, so the next call can be shown to report success while
        // leaving that tenant's users as they were.
        int bpmUsers = count("SELECT COUNT(*) FROM sys_Users WHERE TenantId = 'BPM'");
        assertTrue(call("/admin/clearTenantSystemData", "tenantCode", "BPM").getBooleanValue("success"));
        assertEquals(bpmUsers, count("SELECT COUNT(*) FROM sys_Users WHERE TenantId = 'BPM'"));
        // The clears above have already removed the tenant's data, so only the tenant record is
        // left to delete.
        tenantorService.delete(tenant.getId());
    }

    @Test
    void refreshAllCacheAnswers() throws Exception {
        assertEquals("所有缓存刷新成功", call("/admin/refreshAllCache").getString("msg"));
    }

    @Test
    void organisationsAreSavedRebuiltExportedAndDeleted() throws Exception {
        String parent = uid();
        String child = uid();
        assertTrue(call("/admin/org/saveOrg", "formAction", "Add", "OrgId", parent, "OrgName", "P", "ParentOrgId", "bpmRoot").getBooleanValue("success"));
        assertEquals(parent + "组织编码已存在，请重新输入！",
                call("/admin/org/saveOrg", "formAction", "Add", "OrgId", parent, "OrgName", "P", "ParentOrgId", "bpmRoot").getString("msg"));
        call("/admin/org/saveOrg", "formAction", "Add", "OrgId", child, "OrgName", "C", "ParentOrgId", parent);
        // Full codes join the ids from bpmRoot downward with dots and wrap them in dots, e.g.
        // .bpmRoot.tA.tB. for child tB of parent tA.
        assertEquals(".bpmRoot." + parent + "." + child + ".", db().queryForObject("SELECT OrgFullCode FROM sys_Organizations WHERE OrgId = ?", String.class, child));
        call("/admin/org/rebuildOrgFullCode");
        // After the rebuild, the full name follows the same path with slashes and starts from the
        // root organisation's name.
        assertEquals("/集团总部/P/C/", db().queryForObject("SELECT OrgFullName FROM sys_Organizations WHERE OrgId = ?", String.class, child));
        assertTrue(text("/admin/org/orgTreeJson").contains(child));
        assertTrue(text("/admin/org/downloadOrganizationSql", "ids", child).startsWith("INSERT INTO sys_Organizations"));
        // A plain delete refuses an organisation that still has children, while the cascade below
        // removes both rows.
        assertEquals("存在子组织，删除失败", call("/admin/deleteOrg", "orgId", parent).getString("msg"));
        assertTrue(call("/admin/deleteOrgAndAllSubOrg", "orgId", parent).getBooleanValue("success"));
        assertEquals(0, count("SELECT COUNT(*) FROM sys_Organizations WHERE OrgId IN (?, ?)", parent, child));
    }

    @Test
    void changingAnOrgCodeRebuildsItsFullCode() throws Exception {
        String code = uid();
        call("/admin/org/saveOrg", "formAction", "Add", "OrgId", code, "OrgName", "P", "ParentOrgId", "bpmRoot");
        String id = db().queryForObject("SELECT Id FROM sys_Organizations WHERE OrgId = ?", String.class, code);
        String renamed = uid();
        call("/admin/org/saveOrg", "formAction", "Edit", "Id", id, "OrgId", renamed, "OrgName", "P", "ParentOrgId", "bpmRoot");
        // Changing OrgId on an Edit keyed by the row Id rewrites the full code with the new code.
        assertEquals(".bpmRoot." + renamed + ".", db().queryForObject("SELECT OrgFullCode FROM sys_Organizations WHERE Id = ?", String.class, id));
        call("/admin/deleteOrg", "orgId", renamed);
    }
}
