/*
 * Answers which groups a user belongs to and which users belong to given groups, for the org and
 * role group types only. Account-based methods first resolve the account to a user through the
 * users service and then delegate to the matching userId method. getGroupDicByUserId builds a map
 * keyed by group type strings, and the ids and codes methods turn that map into per-type lists of
 * group ids or group codes. Group lookups by user take only a userId, so tenantId is used only
 * while resolving an account or in the user-by-group queries.
 */
package com.mibenex.process.org.integrate.services;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserGroupService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultOrgService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultRolesService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultUsersService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 人员与组接口实现类
 */
@Service("wfUserGroupService")
public class WfUserGroupService implements IUserGroupService {


    /**
     * Three injected services; the class holds no other state.
     */
    @Autowired
    IDefaultOrgService defaultOrgService;
    @Autowired
    IDefaultUsersService defaultUsersService;
    @Autowired
    IDefaultRolesService  defaultRolesService;

    @Override
    public List<IGroup> getGroupListByUserId(String userId) {
        // Org groups come first in the combined list, then role groups; the org list is added when
        // CollectionUtil.isNotNullOrWhiteSpace accepts it, and the role list only when it is
        // non-null and non-empty.
        List<IGroup> list=new ArrayList<>();
        List<IGroup> orgList=getGroupListByUserId(userId,GroupType.org.toString());
            if(CollectionUtil.isNotNullOrWhiteSpace(orgList)) {
                list.addAll(orgList);
            }
        // Roles are fetched straight from the roles service; the two-argument overload's role
        // branch makes the same call.
        List<IGroup> list2=(List<IGroup>) (List) defaultRolesService.getRoleListByUserId(userId);
            if(list2!=null && list2.size()>0)
            {
                list.addAll(list2);
            }
        return list;
    }

    @Override
    public List<IGroup> getGroupListByAccount(String tenantId, String account) {
        // The result of getUserByAccount is dereferenced at once, so the account must resolve to a
        // user in that tenant before any groups are read.
        String userId = defaultUsersService.getUserByAccount(tenantId, account).getUserId();
        return getGroupListByUserId(userId);
    }

    @Override
    public List<IGroup> getGroupListByUserId(String userId, String groupType) {
        List<IGroup> list=new ArrayList<>();
        // The org branch replaces the initial list with the service's result; a type other than
        // org or role, including null, yields the empty list.
        if (GroupType.org.toString().equals(groupType))
        {
            list=(List<IGroup>) (List) defaultOrgService.getOrgListByUserId(userId);
            return list;
        }
        else if (GroupType.role.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultRolesService.getRoleListByUserId(userId);
        }
        return list;
    }

    @Override
    public List<IGroup> getGroupListByAccount(String tenantId, String account, String groupType) {
        String userId=defaultUsersService.getUserByAccount(tenantId,account).getUserId();
        return getGroupListByUserId(userId,groupType);
    }

    @Override
    public Map<String,List<IGroup>> getGroupDicByUserId(String userId) {
        // The user is loaded first and its own id is passed to the role lookup, so userId must
        // name an existing user, since user is dereferenced without a check.
        IUser user=defaultUsersService.getUserById(userId);
        Map<String,List<IGroup>> dic=new HashMap<>();
        List<IGroup> listOrg=getGroupListByUserId(userId,GroupType.org.toString());
        // Keys appear only for types that have groups, so a user with no roles gets a map with no
        // role key rather than an empty list under it.
        if(CollectionUtil.isNotNullOrWhiteSpace(listOrg)) {
            dic.put(GroupType.org.toString(), listOrg);
        }
        List<IGroup> listRole =(List<IGroup>) (List) defaultRolesService.getRoleListByUserId(user.getUserId());
        if(listRole!=null && listRole.size()>0) {
            dic.put(GroupType.role.toString(), listRole);
        }
        return dic;
    }

    @Override
    public Map<String,List<IGroup>> getGroupDicByAccount(String tenantId, String account) {
        // Same account pattern as the other account methods: resolve the user, then reuse the
        // userId version; the account must exist.
        IUser user=defaultUsersService.getUserByAccount(tenantId,account);
        return getGroupDicByUserId(user.getUserId());
    }

    @Override
    public Map<String,List<String>> getGroupIdsByUserId(String userId) {
        Map<String,List<String>> result=new HashMap<>();
        Map<String,List<IGroup>> dic=getGroupDicByUserId(userId);
        // Each type key is copied into the result with its groups' ids in the same order as the
        // groups in the map.
        for (String key:dic.keySet()) {
           List<String> listId=new ArrayList<>();
            for (IGroup g:dic.get(key)) {
               listId.add(g.getGroupId());
            }
            result.put(key,listId);
        }
        return result;
    }

    @Override
    public Map<String,List<String>> getGroupIdsByAccount(String tenantId, String account) {
        IUser user=defaultUsersService.getUserByAccount(tenantId,account);
        return getGroupIdsByUserId(user.getUserId());
    }
    @Override
    public Map<String,List<String>> getGroupCodesByUserId(String userId) {
        Map<String,List<String>> result=new HashMap<>();
        Map<String,List<IGroup>> dic=getGroupDicByUserId(userId);
        // The same conversion as getGroupIdsByUserId, taking each group's code instead of its id.
        for (String key:dic.keySet()) {
          List<IGroup> list=dic.get(key);
            List<String> listId=new ArrayList<>();
            for (IGroup g:list) {
               listId.add(g.getGroupCode());
            }
          result.put(key,listId);
        }
        return result;
    }

    @Override
    public Map<String,List<String>> getGroupCodesByAccount(String tenantId, String account) {
        IUser user=defaultUsersService.getUserByAccount(tenantId,account);
        return getGroupCodesByUserId(user.getUserId());
    }

    @Override
    public List<IUser> getUserListByGroupIds(String tenantId, String groupType, String groupIds) {
        // Only role and org groups map to member queries; postJob, position and unknown types give
        // an empty list, and groupIds is forwarded as one string.
        if (GroupType.role.toString().equals(groupType)) {
            return (List<IUser>) (List) defaultUsersService.getUserListByInRoleIds(tenantId, groupIds);
        } else if (GroupType.org.toString().equals(groupType)) {
            return (List<IUser>) (List) defaultUsersService.getListUserByInOrgIds(tenantId, groupIds);
        }
        return new ArrayList<>();
    }

    @Override
    public List<IUser> getUserListByGroupCodes(String tenantId, String groupType, String groupCodes) {
        // The same two-way dispatch as getUserListByGroupIds, matching by group codes instead of
        // ids.
        if (GroupType.role.toString().equals(groupType)) {
            return (List<IUser>) (List) defaultUsersService.getUserListByInRoleCodes(tenantId, groupCodes);
        } else if (GroupType.org.toString().equals(groupType)) {
            return (List<IUser>) (List) defaultUsersService.getListUserByInOrgCodes(tenantId, groupCodes);
        }
        return new ArrayList<>();
    }

    @Override
    public List<IUser> getUserListByGroupNames(String tenantId, String groupType, String groupNames) {
        // The same two-way dispatch again, matching by group names.
        if (GroupType.role.toString().equals(groupType)) {
            return (List<IUser>) (List) defaultUsersService.getUserListByInRoleNames(tenantId, groupNames);
        } else if (GroupType.org.toString().equals(groupType)) {
            return (List<IUser>) (List) defaultUsersService.getListUserByInOrgNames(tenantId, groupNames);
        }
        return new ArrayList<>();
    }
}
