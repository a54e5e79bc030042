/*
 * Syncs an organisation and users in through the userOrg REST endpoints and checks each effect
 * straight on the admin services. The first test runs one ordered chain: an org under bpmRoot, a
 * user in it, a refused org delete while the user belongs there, a password change, a move of the
 * master org, removal of the relation, the org's delete, and the user's delete. It closes with two
 * tenant-creation refusals. The second test checks that an update sent without a password leaves
 * the stored password hash as it was.
 */
package com.mibenex.controller.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUsersService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** /rest/api/userOrgApi/: an org and a user synced in, moved and deleted; the tenant rules. */
class UserOrgApiTest extends RestApiTestBase {

    /**
     * Endpoint prefix added before each userOrg operation name.
     */
    static final String API = "userOrgApi/";

    @Autowired
    IUsersService usersService;
    @Autowired
    IUserInOrgService userInOrgService;
    @Autowired
    IOrganizationService organizationService;

    @Test
    void syncsOrgsAndUsers() throws Exception {
        String orgId = "rest" + Guid.getNewGuid().substring(0, 8);
        // orgId also seeds the account (u + orgId) and the tenant code (T + orgId) further down,
        // which keeps every run's values distinct.
        ok(API + "insertOrUpdateOrg", "orgId", orgId, "parentOrgId", "bpmRoot", "orgName", "rest org", "orderNo", "1");
        String userId = Guid.getNewGuid();
        ok(API + "insertOrUpdateUser", "userId", userId, "account", "u" + orgId, "realName", "rest user", "password", "pw", "masterOrgId", orgId, "status", "0");
        // The status sent as the text "0" is stored as the number 0.
        assertEquals(0, usersService.getUserByUserId(userId).getStatus());
        // While the user's master org is this org, its delete is refused with this exact message.
        assertEquals("此组织存在用户，请先解邦", result(API + "deleteOrg", "orgId", orgId).getString("msg"));
        ok(API + "updateUserPassword", "userId", userId, "password", "new");
        // The stored password is the MD5 of the plain text with the user id as factor, so the
        // expected value is computed the same way.
        assertEquals(EncryptUtil.encryptMd5ByFactor("new", userId), usersService.getUserByUserId(userId).getPassword());
        ok(API + "updateUserOrgRelation", "userId", userId, "masterOrgId", "bpmRoot", "slaveOrgIds", orgId);
        // After the move there are two memberships: bpmRoot as master and the new org as slave.
        assertEquals(2, userInOrgService.getListByUserIdTenantId(userId, "BPM").size());
        // The relation has to go first; deleteOrg on the next line only succeeds once no user
        // belongs to the org.
        ok(API + "deleteUserOrgRelation", "userId", userId, "orgId", orgId);
        ok(API + "deleteOrg", "orgId", orgId);
        assertFalse(organizationService.isExistOrgId("BPM", orgId));
        // bpmRoot still has child orgs in the tenant, so its delete is refused with this message.
        assertEquals("存在子组织，删除失败", result(API + "deleteOrg", "orgId", "bpmRoot").getString("msg"));
        ok(API + "deleteUser", "userId", userId);
        assertNull(usersService.getUserByUserId(userId));
        // Tenant code BPM is refused here, and the next call is refused because its account is not
        // admin.
        assertEquals("BPM请使用系统BPM租户管理员来创建新租户。", result(API + "insertTenantor", "tenantCode", "BPM", "account", "admin").getString("msg"));
        assertEquals("租户管理员账号必须是admin", result(API + "insertTenantor", "tenantCode", "T" + orgId, "account", "boss").getString("msg"));
    }

    @Test
    void updatingAUserWithoutAPasswordKeepsItsPassword() throws Exception {
        String userId = Guid.getNewGuid();
        ok(API + "insertOrUpdateUser", "userId", userId, "account", "u" + userId.substring(0, 8), "realName", "r", "password", "pw", "masterOrgId", "bpmRoot", "status", "1");
        // Same user again with realName changed and no password parameter at all.
        ok(API + "insertOrUpdateUser", "userId", userId, "account", "u" + userId.substring(0, 8), "realName", "r2", "masterOrgId", "bpmRoot", "status", "1");
        assertEquals(EncryptUtil.encryptMd5ByFactor("pw", userId), usersService.getUserByUserId(userId).getPassword());
        ok(API + "deleteUser", "userId", userId);
    }
}
