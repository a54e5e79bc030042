/*
 * Resolves superior and subordinate users as IUser objects. Each method asks UserRelationService
 * for relation rows, then extracts one id per row with CollectionUtil.listT2ListString: toUserId
 * for superior lookups, fromUserId for subordinate lookups. It joins the ids with
 * CollectionUtil.list2String and loads the users through defaultUsersService.getUserListByUserIds.
 * Only the first two methods return null when CollectionUtil.isNullOrWhiteSpace finds the relation
 * list null or empty; the others hand the list on without that check.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IWfUserRelationService;
import com.mibenex.process.org.api.strategy.models.UserRelation;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultUsersService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("wfUserRelationService")
public class WfUserRelationService implements IWfUserRelationService {
    @Autowired
    IDefaultUsersService defaultUsersService;
    @Autowired
    UserRelationService userRelationService;


    public List<IUser> getSuperUserListByRelTypeId(String fromUserId, String relTypeId)
    {
        List<UserRelation> list = userRelationService.getSuperUserListByRelTypeId(fromUserId, relTypeId);
        // Callers get null, not an empty list, when no relation matches.
        if (CollectionUtil.isNullOrWhiteSpace(list)) {return null;}

        // The query fixed FromUserId, so the other end of each row is the superior. For example,
        // rows u1→m1 and u1→m2 give ids [m1, m2], which are then loaded as users.
        List<String> userIdList = CollectionUtil.listT2ListString(list, "toUserId");
        // The cast through the raw List re-types the returned list without copying or checking its
        // elements.
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }

    @Override
    public List<IUser> getSuperUserListByInRelTypeIds(String fromUserId, String inRelTypeIds)
    {
        List<UserRelation> list = userRelationService.getSuperUserListByInRelTypeIds(fromUserId, inRelTypeIds);
        // Same null return as above when no relation row matches any of the relation type ids.
        if (CollectionUtil.isNullOrWhiteSpace(list)) {return null;}

        List<String> userIdList = CollectionUtil.listT2ListString(list, "toUserId");
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }

    @Override
    public List<IUser> getSuperUserListByInFromUsersRelTypeIds(String inFromUserIds, String inRelTypeIds)
    {
        List<UserRelation> list = userRelationService.getSuperUserListByInFromUsersRelTypeIds(inFromUserIds,inRelTypeIds);
        // There is no empty check here, unlike the two methods above, so an empty relation list
        // still goes on to listT2ListString and getUserListByUserIds.
        List<String> userIdList = CollectionUtil.listT2ListString(list, "toUserId");
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }

    @Override
    public List<IUser> getSuperUserListByFromAccount(String account, String relTypeId)
    {
        List<UserRelation> list = userRelationService.getSuperUserListByFromAccount(account, relTypeId);
        // The rows are matched by the from-side account, but the users loaded are still taken from
        // toUserId.
        List<String> userIdList = CollectionUtil.listT2ListString(list, "toUserId");
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }

    @Override
    public List<IUser> getUnderUserListByRelTypeId(String toUserId, String relTypeId) {
        List<UserRelation> list = userRelationService.getUnderUserListByRelTypeId(toUserId, relTypeId);
        // Subordinate lookups fix ToUserId, so the users wanted sit on the from side of each row
        // and are read from fromUserId.
        List<String> userIdList = CollectionUtil.listT2ListString(list, "fromUserId");
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }

    @Override
    public List<IUser> getUnderUserListByToAccount(String toAccount, String relTypeId) {
        List<UserRelation> list = userRelationService.getUnderUserListByToAccount(toAccount, relTypeId);
        // Same as getUnderUserListByRelTypeId, but the rows are matched by the to-side account.
        List<String> userIdList = CollectionUtil.listT2ListString(list, "fromUserId");
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }

    public List<IUser> getUnderUserListByInRelTypeIds(String toUserId, String inRelTypeIds)
    {
        List<UserRelation> list = userRelationService.getUnderUserListByInRelTypeIds(toUserId, inRelTypeIds);
        // Each matching row adds its fromUserId to the id list, whichever of the given relation
        // types it carries.
        List<String> userIdList = CollectionUtil.listT2ListString(list, "fromUserId");
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }

    public List<IUser> getUnderUserListByInToUserIdsRelTypeIds(String inToUserIds, String inRelTypeIds)
    {
        List<UserRelation> list = userRelationService.getUnderUserListByInToUserIdsRelTypeIds(inToUserIds, inRelTypeIds);
        // Several to-user ids may be given, and each matching row adds its fromUserId to the id
        // list that is then loaded.
        List<String> userIdList = CollectionUtil.listT2ListString(list, "fromUserId");
        return (List<IUser>) (List) defaultUsersService.getUserListByUserIds(CollectionUtil.list2String(userIdList));
    }


}
