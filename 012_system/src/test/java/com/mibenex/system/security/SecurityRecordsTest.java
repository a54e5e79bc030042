/*
 * Integration tests for the extra rules that security record services add on top of plain CRUD:
 * category trees and code uniqueness within a group, finding shared entities from a user's
 * memberships, serial number generation with padding and daily restart, and lookups by code,
 * tenant and enabled state. Each test uses a tenant id made from a fresh GUID, so its rows stay
 * apart from other runs, and deletes them in a finally block.
 */
package com.mibenex.system.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.system.security.impl.iservices.IApplicationService;
import com.mibenex.system.security.impl.iservices.IAuthorizeUserService;
import com.mibenex.system.security.impl.iservices.ICategoryssService;
import com.mibenex.system.security.impl.iservices.IClusterWebsiteService;
import com.mibenex.system.security.impl.iservices.ICustomDataGridService;
import com.mibenex.system.security.impl.iservices.IPublicAuthorService;
import com.mibenex.system.security.impl.iservices.ISerialNumService;
import com.mibenex.system.security.impl.iservices.ISystemStatusService;
import com.mibenex.system.security.impl.model.Application;
import com.mibenex.system.security.impl.model.AuthorizeUser;
import com.mibenex.system.security.impl.model.Category;
import com.mibenex.system.security.impl.model.ClusterWebsite;
import com.mibenex.system.security.impl.model.CustomDataGrid;
import com.mibenex.system.security.impl.model.PublicAuthor;
import com.mibenex.system.security.impl.model.SerialNum;
import com.mibenex.system.security.impl.model.SystemStatus;
import com.mibenex.system.security.impl.services.SerialNumberImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** The rules the security record services add to plain CRUD, as the controllers call them. */
@SpringBootTest
class SecurityRecordsTest {
    @Autowired ICategoryssService categories;
    @Autowired IAuthorizeUserService authorizeUsers;
    @Autowired IPublicAuthorService publicAuthors;
    @Autowired ISerialNumService serialNums;
    @Autowired SerialNumberImpl serialNumber;
    @Autowired IApplicationService applications;
    @Autowired ICustomDataGridService dataGrids;
    @Autowired IClusterWebsiteService websites;
    @Autowired ISystemStatusService statuses;

    /**
     * Built per instance, so each test method gets its own tenant.
     */
    final String tenant = "t" + Guid.getGuid(true).substring(0, 12);

    /**
     * Stores a category with a fresh id in the test tenant, under the given parent code and group.
     */
    private void category(String code, String parentId, String groupKey, int orderNo) {
        Category c = new Category();
        c.setId(Guid.getNewGuid());
        c.setCategoryCode(code);
        c.setCategoryName("name " + code);
        c.setParentId(parentId);
        c.setGroupKey(groupKey);
        c.setOrderNo(orderNo);
        c.setTenantId(tenant);
        categories.create(c);
    }

    @Test
    void categoryTreeAndCodeUniquenessPerGroup() {
        category("B", "Root", "WorkflowGroup", 2);
        // A1 is inserted before its parent A, and code A exists in two groups, so the tree must
        // link by code within one group.
        category("A1", "A", "WorkflowGroup", 1);
        category("A", "Root", "WorkflowGroup", 1);
        category("A", "Root", "FormGroup", 1);
        try {
            // The WorkflowGroup tree starts with a Root node. Under it, A comes before B by order
            // number, and only the WorkflowGroup A appears.
            JSONArray root = JSONArray.parseArray(categories.getTreeNodes(tenant, "WorkflowGroup", true));
            assertEquals("Root", root.getJSONObject(0).getString("id"));
            JSONArray top = root.getJSONObject(0).getJSONArray("children");
            assertEquals(2, top.size());
            assertEquals("A", top.getJSONObject(0).getString("id"));
            assertEquals("A1", top.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("id"));
            // Each node carries its category fields under attributes.
            assertEquals("name A1", top.getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONObject("attributes").getString("categoryName"));

            // Code uniqueness is checked per group and per tenant: the same code in another group
            // or tenant does not count.
            assertTrue(categories.isExistCodeInGroup("A1", "WorkflowGroup", tenant));
            assertFalse(categories.isExistCodeInGroup("A1", "FormGroup", tenant));
            assertFalse(categories.isExistCodeInGroup("A1", "WorkflowGroup", tenant + "x"));
            // Children are found by the parent's code, here just A1 under A.
            assertEquals(1, categories.getListByGroupKeyParentId(tenant, "WorkflowGroup", "A").size());
            assertEquals(1, categories.deleteByGroupKeyCategoryCode(tenant, "WorkflowGroup", "A1"));
            assertNull(categories.getModelByCode("A1", "WorkflowGroup", tenant));
        } finally {
            categories.deleteByTenantId(tenant);
        }
        // Cleaning up by tenant also removed the FormGroup category A.
        assertTrue(categories.getListByGroupKey(tenant, "FormGroup").isEmpty());
    }

    /**
     * Stores one share of an entity to everyone, or to a user or role named by memberKey.
     */
    private void share(String entityKey, String type, String powerType, String memberKey, String tenantId) {
        PublicAuthor p = new PublicAuthor();
        p.setPublicAuthorId(Guid.getNewGuid());
        p.setEntityKey(entityKey);
        p.setAuthorizeType(type);
        p.setPowerType(powerType);
        p.setMemberKey(memberKey);
        p.setTenantId(tenantId);
        publicAuthors.insert(p);
    }

    @Test
    void sharedEntitiesAreFoundByTheUsersMemberships() {
        String keyPrefix = tenant;
        // Six shares: to everyone, to user u1, to role r1, to role r2, one of type Article, and
        // one in another tenant.
        share(keyPrefix + "all", "Seal", "everyone", "", tenant);
        share(keyPrefix + "user", "Seal", "user", "u1", tenant);
        share(keyPrefix + "role", "Seal", "role", "r1", tenant);
        share(keyPrefix + "otherRole", "Seal", "role", "r2", tenant);
        share(keyPrefix + "article", "Article", "user", "u1", tenant);
        share(keyPrefix + "otherTenant", "Seal", "everyone", "", tenant + "x");
        AuthorizeUser a = new AuthorizeUser();
        a.setAuthorizeUserId(Guid.getNewGuid());
        a.setAuthorizeId(keyPrefix);
        a.setPowerType("user");
        a.setMemberKey("u1");
        authorizeUsers.insert(a);
        try {
            // Members are grouped by kind. The empty org list and role r3, which has no shares,
            // must not break the query.
            Map<String, List<String>> members = new HashMap<>();
            members.put("user", List.of("u1"));
            members.put("role", List.of("r1", "r3"));
            members.put("org", new ArrayList<>());
            List<String> keys = publicAuthors.getEntityKeyListByMembers(tenant, "Seal", members);
            // The u1 share, the r1 share and the everyone share match. r2, the Article share and
            // the other tenant's share do not. The keys are sorted before comparing so the order
            // returned does not matter.
            assertEquals(List.of(keyPrefix + "all", keyPrefix + "role", keyPrefix + "user"), keys.stream().sorted().toList());
            // With null members only shares to everyone match.
            assertEquals(List.of(keyPrefix + "all"), publicAuthors.getEntityKeyListByMembers(tenant, "Seal", null));

            // The authorize-user row is found by its authorizeId, and deleting by that id removes
            // exactly that row.
            assertEquals(1, authorizeUsers.getListByAuthorizeId(keyPrefix).size());
            assertEquals(1, authorizeUsers.deleteByAuthorizeId(keyPrefix));
            assertTrue(authorizeUsers.getListByAuthorizeId(keyPrefix).isEmpty());
        } finally {
            // Shares are deleted by entity key, including the one in the other tenant.
            for (String key : List.of("all", "user", "role", "otherRole", "article", "otherTenant")) {
                publicAuthors.deleteByEntityKey(keyPrefix + key);
            }
        }
        assertTrue(publicAuthors.getListByEntityKey(keyPrefix + "all").isEmpty());
    }

    @Test
    void serialNumbersCountPadAndRestartWhenTheDateChanges() {
        // Counter HT starts at 7, last used now, with prefix HT-, date pattern yyyyMMdd and three
        // digits.
        SerialNum counter = new SerialNum();
        counter.setId(Guid.getNewGuid());
        counter.setCounterCode("HT");
        counter.setPrefix("HT-");
        counter.setDateFormat("yyyyMMdd");
        counter.setNumLength(3);
        counter.setCurrentValue(7);
        counter.setLastGenerateTime(new Date());
        counter.setTenantId(tenant);
        serialNums.create(counter);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        try {
            // The next value 8 is padded to three digits after the prefix and today's date, giving
            // HT-<today>008.
            assertEquals("HT-" + today + "008", serialNumber.getGenerateSerialNumberByModelCode(tenant, "HT"));
            assertEquals("HT-" + today + "009", serialNumber.getGenerateSerialNumberByModelCode(tenant, "HT"));
            // The stored current value follows each number generated.
            assertEquals(9, serialNums.getModel(counter.getId()).getCurrentValue());

            // edited in the table, taken up once refreshed; yesterday's count restarts today
            counter.setCurrentValue(41);
            // The table row is set to 41, with a last-generated time one day back.
            counter.setLastGenerateTime(new Date(System.currentTimeMillis() - 86400000L));
            serialNums.update(counter);
            // 010 continues from 9, not from 41.
            assertEquals("HT-" + today + "010", serialNumber.getGenerateSerialNumberByModelCode(tenant, "HT"));
            // The edit is written again because generating 010 had stored its own value over it.
            serialNums.update(counter);
            serialNumber.refreshAndGenerateSerialNumber(tenant, "HT");
            // After the refresh the last time is yesterday, so the count restarts and gives 001
            // instead of 042.
            assertEquals("HT-" + today + "001", serialNumber.getGenerateSerialNumberByModelCode(tenant, "HT"));
        } finally {
            serialNums.delete(counter.getId());
        }
    }

    @Test
    void lookupsByCodeTenantAndState() {
        Application app = new Application();
        app.setApplicationId(Guid.getNewGuid());
        app.setApplicationName("Purchase orders");
        app.setRemarks("buying");
        app.setTenantId(tenant);
        applications.create(app);
        CustomDataGrid grid = new CustomDataGrid();
        grid.setId(Guid.getNewGuid());
        grid.setConfigTableName("custGrid_" + tenant);
        grid.setTenantId(tenant);
        dataGrids.create(grid);
        ClusterWebsite site = new ClusterWebsite();
        site.setId(Guid.getNewGuid());
        site.setWebSiteCode(tenant);
        site.setSiteType("Site" + tenant);
        websites.create(site);
        SystemStatus status = new SystemStatus();
        status.setId(Guid.getNewGuid());
        status.setObjCode("code" + tenant);
        status.setIsGlobal(true);
        status.setTenantId(tenant);
        statuses.create(status);
        try {
            // buy and order are each found in the application's name or remarks. invoice is found
            // in neither, so that list is empty.
            assertEquals(1, applications.getListApplication(tenant, null, "buy", "order").size());
            assertTrue(applications.getListApplication(tenant, null, null, "invoice").isEmpty());
            // A new application is left out of the enabled list until IsEnabled is set and saved.
            assertTrue(applications.getEnabledListByTenantId(tenant).isEmpty());
            app.setIsEnabled(true);
            applications.update(app);
            assertEquals(1, applications.getEnabledListByTenantId(tenant).size());

            assertEquals(grid.getId(), dataGrids.getModelByConfigTableName(grid.getConfigTableName()).getId());
            // The lookup with a tenant returns null for another tenant, while the lookup without
            // one finds the grid.
            assertNull(dataGrids.getModelByConfigTableName(grid.getConfigTableName(), tenant + "x"));

            // Code and site type are found as stored, and an unknown code is not.
            assertTrue(websites.isExistWebSiteCode(tenant));
            assertTrue(websites.isExistSiteType("Site" + tenant));
            assertFalse(websites.isExistWebSiteCode(tenant + "x"));

            // The object-code check is limited to the tenant given.
            assertTrue(statuses.isExistObjCode("code" + tenant, tenant));
            assertFalse(statuses.isExistObjCode("code" + tenant, tenant + "x"));
            // getListByPage takes a raw SQL condition on the obj_code column and a sort field, and
            // the row it returns keeps its tenant and global flag.
            List<SystemStatus> page = statuses.getListByPage("obj_code = 'code" + tenant + "'", "objCode", 1, 10, new MyInteger(0), new MyInteger(0), 1);
            assertEquals(tenant, page.get(0).getTenantId());
            assertTrue(page.get(0).getIsGlobal());
        } finally {
            // Each record is deleted by its id, whether or not an assertion failed.
            applications.delete(app.getApplicationId());
            dataGrids.delete(grid.getId());
            websites.delete(site.getId());
            statuses.delete(status.getId());
        }
    }
}
