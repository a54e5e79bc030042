/*
 * Looks up entities shared with a user.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.IPublicAuthorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享授权（mibenex_sys_publicauthor）的查询
 */
public class PublicAuthorUtil {

    /**
     * 共享给该用户的实体：直接共享给该用户、其所在组织或角色的，以及共享给全体用户的
     */
    public static List<String> getEntityKeyListByUserId(String tenantId, String authorizeType, String userId) {
        // The group codes are copied into a new map so adding the "user" entry leaves the org
        // engine's map unchanged; an existing "user" entry is replaced.
        Map<String, List<String>> members = new HashMap<>(OrgEngineFactory.getOrgEngine().getUserGroupService().getGroupCodesByUserId(userId));
        List<String> users = new ArrayList<>();
        users.add(userId);
        members.put("user", users);
        // The service receives the map keyed by member type, including the single-user list.
        return AppUtil.getBean(IPublicAuthorService.class).getEntityKeyListByMembers(tenantId, authorizeType, members);
    }
}
