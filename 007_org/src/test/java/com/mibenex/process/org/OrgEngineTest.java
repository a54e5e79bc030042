package com.mibenex.process.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.OrgTestApplication;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.icontext.IOrgEngine;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.factory.OrgEngineFactory;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/** The org engine, reached as the process engine reaches it, answers from the seeded org (tenant BPM, user admin). */
@SpringBootTest(classes = OrgTestApplication.class)
class OrgEngineTest {

    private static boolean has(List<IUser> users, IUser user) {
        return users.stream().anyMatch(u -> u.getUserId().equals(user.getUserId()));
    }

    @Test
    void answersUsersGroupsAndUserGroupRelations() {
        IOrgEngine engine = OrgEngineFactory.getOrgEngine();
        IUser admin = engine.getUserService().getUserByAccount("BPM", "admin");
        assertEquals("admin", admin.getAccount());
        assertEquals(admin.getAccount(), engine.getUserService().getUserById(admin.getUserId()).getAccount());

        IGroup org = engine.getGroupService().getGroupById("BPM", admin.getOrgId(), GroupType.org.toString());
        assertEquals(admin.getOrgName(), org.getGroupName());
        assertTrue(has(engine.getUserGroupService().getUserListByGroupIds("BPM", GroupType.org.toString(), org.getGroupId()), admin));

        List<IGroup> roles = engine.getUserGroupService().getGroupListByUserId(admin.getUserId(), GroupType.role.toString());
        assertFalse(roles.isEmpty());
        String roleCode = roles.get(0).getGroupCode();
        assertEquals(roleCode, engine.getGroupService().getGroupByCode("BPM", roleCode, GroupType.role.toString()).getGroupCode());
        assertTrue(has(engine.getUserGroupService().getUserListByGroupCodes("BPM", GroupType.role.toString(), roleCode), admin));
    }

    @Test
    void unknownNamesGiveNothing() {
        IOrgEngine engine = OrgEngineFactory.getOrgEngine();
        assertNull(engine.getUserService().getUserByAccount("BPM", "no-such-account"));
        assertTrue(engine.getUserService().getUserListByUserIds("").isEmpty());
        assertNull(engine.getGroupService().getGroupById("BPM", "bpmRoot", "no-such-type"));
        assertNull(engine.getGroupService().getParentGroupByCode("BPM", "no-such-code", GroupType.org.toString()));
        assertTrue(engine.getGroupService().getChildrenGroupByCode("BPM", "no-such-code", GroupType.org.toString()).isEmpty());
        assertTrue(engine.getGroupService().getGroupAndAllSubGroupByCode("BPM", "no-such-code", GroupType.org.toString()).isEmpty());
    }
}
