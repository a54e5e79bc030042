/*
 * Integration tests against the admin services in a full Spring Boot context. They cover login
 * outcomes and failure logging, login locks, the organisation tree and renaming a node by its old
 * code, and how role-to-resource grants decide a user's menus. Each test creates its own rows,
 * keyed by fresh GUIDs or a per-instance tenant id, and removes them in a finally block so reruns
 * find no leftovers. Before each test AppUtil receives the Spring context, for code that looks up
 * beans through it instead of by injection.
 */
package com.mibenex.system.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.admin.impl.api.ILoginLockService;
import com.mibenex.system.admin.impl.api.ILoginLogService;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IRoleInResourceService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.LoginLock;
import com.mibenex.system.admin.impl.model.LoginLog;
import com.mibenex.system.admin.impl.model.Organization;
import com.mibenex.system.admin.impl.model.Resource;
import com.mibenex.system.admin.impl.model.RoleInResource;
import com.mibenex.system.admin.impl.model.UserInOrg;
import com.mibenex.system.admin.impl.model.UserInRole;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.admin.login.LoginEventArgs;
import com.mibenex.system.admin.login.LoginService;
import com.mibenex.system.admin.login.LoginStatus;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/** Login, the organisation tree and role grants, through the services as the admin controllers call them. */
@SpringBootTest
public class AdminServicesTest {
    @Autowired ApplicationContext context;
    @Autowired IUsersService users;
    @Autowired IUserInOrgService userInOrgs;
    @Autowired IUserInRoleService userInRoles;
    @Autowired IOrganizationService orgs;
    @Autowired IResourceService resources;
    @Autowired IRoleInResourceService grants;
    @Autowired ILoginLogService logs;
    @Autowired ILoginLockService locks;

    /**
     * A tenant id unique to this test instance: t followed by 12 GUID characters. JUnit 5 creates
     * a new instance for each test method, so each test gets its own tenant.
     */
    final String tenant = "t" + Guid.getGuid(true).substring(0, 12);

    @BeforeEach
    void context() {
        AppUtil.setApplicationContext(context);
    }

    /** Logs failures as LoginController.loginFailure does. */
    public void loginFailure(LoginEventArgs e) {
        LoginLog log = new LoginLog();
        log.setId(Guid.getNewGuid());
        log.setUserName(e.getUserName());
        log.setTenantId(e.getTenantId());
        log.setStatus(false);
        log.setLoginDate(DateUtil.getCurrentDateStr());
        logs.create(log);
    }

    @Test
    void loginChecksPasswordStatusAndEndTimeAndCountsFailures() {
        // A fresh account on each run keeps failures logged by earlier runs today out of the
        // count.
        String account = "u" + Guid.getGuid(true).substring(0, 10);
        Users user = new Users();
        user.setUserId(Guid.getGuid());
        user.setAccount(account);
        user.setTenantId("BPM");
        user.setRealName("Test");
        user.setStatus(1);
        // The stored password is the factor-salted MD5 of pw1 keyed by the user id, which is the
        // form the successful login below accepts.
        user.setPassword(EncryptUtil.encryptMd5ByFactor("pw1", user.getUserId()));
        users.create(user);
        UserInOrg membership = new UserInOrg();
        membership.setUserId(user.getUserId());
        membership.setOrgId("bpmRoot");
        membership.setIsMaster(1);
        membership.setTenantId("BPM");
        // This master membership in bpmRoot is what the successful login later reports as orgId.
        userInOrgs.insert(membership);
        try {
            LoginService login = new LoginService();
            login.addLoginFailureEvent(this, "loginFailure");
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < 3; i++) {
                // A wrong password returns Unknown rather than a dedicated status, and each
                // attempt fires loginFailure, so three attempts leave three logged failures.
                assertEquals(LoginStatus.Unknown, login.login("BPM", account, "wrong", map, null, null));
            }
            assertEquals(3, logs.getFailLoginTimes(account, DateUtil.getCurrentDateStr(), "BPM"));
            assertEquals(LoginStatus.AccountNotFound, login.login("BPM", account + "x", "pw1", map, null, null));
            // The random tenant gives TenantNotFound even though the account exists and the
            // password is right.
            assertEquals(LoginStatus.TenantNotFound, login.login(tenant, account, "pw1", map, null, null));

            assertEquals(LoginStatus.Success, login.login("BPM", account, "pw1", map, null, null));
            // A successful login fills the map with the user id and the master organisation id.
            assertEquals(user.getUserId(), map.get("userId"));
            assertEquals("bpmRoot", map.get("orgId"));
            // Marking today's failures as disabled brings the failure count back to zero.
            logs.updateLoginDateToDisabled(account, DateUtil.getCurrentDateStr(), DateUtil.getCurrentDateTime(), "BPM");
            assertEquals(0, logs.getFailLoginTimes(account, DateUtil.getCurrentDateStr(), "BPM"));

            LoginLock lock = new LoginLock();
            lock.setId(Guid.getNewGuid());
            lock.setAccount(account);
            lock.setTenantid("BPM");
            lock.setStatus(1);
            // A lock with status 1 that ends tomorrow is found as active. Changing its status to 2
            // makes the same check false at the same time.
            lock.setDeadlineTime(DateUtil.addDays(DateUtil.getCurrentDate(), 1));
            locks.insert(lock);
            String now = SqlUtil.getCurrentDateTimeExpress(false);
            assertTrue(locks.isExistLockAccount(now, account, "BPM"));
            lock.setStatus(2);
            locks.update(lock);
            assertFalse(locks.isExistLockAccount(now, account, "BPM"));
            locks.delete(lock.getId());

            user.setEndTime(DateUtil.addDays(DateUtil.getCurrentDate(), -1));
            users.update(user);
            // An end time of yesterday gives AccountExpired even with the correct password.
            assertEquals(LoginStatus.AccountExpired, login.login("BPM", account, "pw1", map, null, null));
            user.setStatus(0);
            users.update(user);
            // The end time is still yesterday here, so with status 0 the disabled status is
            // reported ahead of expired.
            assertEquals(LoginStatus.AccountDisabled, login.login("BPM", account, "pw1", map, null, null));
        } finally {
            // Membership is removed before the user itself, and this runs whether or not an
            // assertion failed.
            userInOrgs.deleteByUserIdTenantId(user.getUserId(), "BPM");
            users.delete(user.getUserId());
        }
    }

    /**
     * Creates and stores an organisation in the test tenant. orgId is its code, and parentOrgId
     * holds the parent's code, with Root for the top level.
     */
    private Organization org(String orgId, String parentOrgId, int orderNo) {
        Organization org = new Organization();
        org.setOrgId(orgId);
        org.setOrgName("name " + orgId);
        org.setParentOrgId(parentOrgId);
        org.setOrgOrderNo(orderNo);
        org.setTenantId(tenant);
        orgs.create(org);
        return org;
    }

    @Test
    void orgTreeAndFullCodeUpdates() {
        org("a", "Root", 1);
        org("b2", "a", 2);
        // b2 is inserted before b1, so the child query has to sort by order number to return
        // b1,b2.
        org("b1", "a", 1);
        org("c", "b1", 1);
        try {
            assertEquals("b1,b2", String.join(",", orgs.getChilredDepartmentsByParentId("a", tenant).stream().map(Organization::getOrgId).toList()));
            // The tree nests children under their parents: a's first child is b1 because of its
            // order number 1, and c sits under b1.
            JSONArray tree = JSONArray.parseArray(orgs.getJsonNodes(false, tenant));
            assertEquals("a", tree.getJSONObject(0).getString("id"));
            assertEquals("c", tree.getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id"));

            // the rebuild and the imports update by the old code when they carry no id
            Organization b1 = orgs.getModelByOrgId(tenant, "b1");
            Organization renamed = new Organization();
            renamed.setOleOrgId("b1");
            renamed.setOrgId("b1x");
            renamed.setTenantId(tenant);
            renamed.setOrgFullCode(".a.b1x.");
            orgs.update(renamed);
            // The row found by old code b1 now has code b1x and the new full code.
            assertEquals(".a.b1x.", orgs.getModelById(b1.getId()).getOrgFullCode());
            assertEquals("b1x", orgs.getModelById(b1.getId()).getOrgId());

            // Deleting b2 removes one row and deleting c removes one more. b1x itself stays, so a
            // keeps one child.
            assertEquals(2, orgs.deleteAndAllSubsOrgByOrgId(tenant, "b2") + orgs.deleteAndAllSubsOrgByOrgId(tenant, "c"));
            assertEquals(1, orgs.getChilredDepartmentsByParentId("a", tenant).size());
        } finally {
            // Removing by tenant cleans up whatever the test left, including after a failed
            // assertion.
            orgs.deleteByTenantId(tenant);
        }
    }

    /**
     * Stores an enabled, visible resource in the test tenant, with its id also used as its name.
     */
    private void resource(String resourceId, String parentId) {
        Resource r = new Resource();
        r.setResourceId(resourceId);
        r.setParentId(parentId);
        r.setName(resourceId);
        r.setEnabled(true);
        r.setVisible(true);
        r.setTenantId(tenant);
        resources.create(r);
    }

    private void grant(String resourceId) {
        RoleInResource g = new RoleInResource();
        g.setRoleId("role1");
        g.setResourceId(resourceId);
        g.setRresType("");
        g.setTenantId(tenant);
        grants.create(g);
    }

    @Test
    void roleGrantsDecideTheMenus() {
        // m1 has children m11 and m12, but role1 is granted only m1 and m11, and user1 holds
        // role1.
        resource("m1", "Root");
        resource("m11", "m1");
        resource("m12", "m1");
        grant("m1");
        grant("m11");
        UserInRole ur = new UserInRole();
        ur.setUserId("user1");
        ur.setRoleId("role1");
        ur.setTenantId(tenant);
        userInRoles.create(ur);
        try {
            // Granted resource ids come back comma-joined, here m1,m11.
            assertEquals("m1,m11", grants.getRoleInResource("role1", tenant));
            // user1 gets only the two granted resources; m12 is left out.
            assertEquals(2, resources.getListByUserId(tenant, "user1").size());
            JSONArray menus = JSONArray.parseArray(resources.getCurrentUserSystemMenuJson("", tenant, "user1", false, false));
            // Built from the top, the menu nests only m11 under m1.
            assertEquals(1, menus.getJSONObject(0).getJSONArray("children").size());
            // Starting from m1 with both flags true gives two top-level entries.
            assertEquals(2, JSONArray.parseArray(resources.getCurrentUserSystemMenuJson("m1", tenant, "user1", true, true)).size());

            // Revoking m11 leaves only m1. Clearing the role afterwards gives an empty string, not
            // null.
            grants.delete("role1", "m11", tenant);
            assertEquals("m1", grants.getRoleInResource("role1", tenant));
            grants.deleteByRoleIdList("role1", tenant);
            assertEquals("", grants.getRoleInResource("role1", tenant));
        } finally {
            // Cleanup removes the user-role link, the grants and the resources, each by the test
            // tenant.
            userInRoles.deleteByTenantId(tenant);
            grants.deleteByTenantId(tenant);
            resources.deleteByTenantId(tenant);
        }
    }
}
