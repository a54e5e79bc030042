package com.mibenex.process.org.api.strategy.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.api.strategy.models.UserRelation;

import java.util.List;

/**
 * User relations run in one direction, from one user to another, under a relation type id. Methods
 * with In in the name take several ids in one String. Parameter order differs between methods:
 * some take the type id first and others the user id first, so match each call to its signature.
 */
public interface IUserRelationService extends IMyBatis<String, UserRelation> {
    /**
     * The from and to arguments are distinct directions, so swapping them checks the reverse
     * relation.
     */
    boolean isExist(String fromUserId, String toUserId, String relTypeId);

    /**
     * 根据上级用户获取数据列表
     *
     * @param fromUserId
     * @param relTypeId
     * @return
     */
    List<UserRelation> getSuperUserListByRelTypeId(String fromUserId, String relTypeId);

    /**
     * 多关系type根据上级用户获取数据列表
     *
     * @param fromUserId
     * @param inRelTypeIds
     * @return
     */
    List<UserRelation> getSuperUserListByInRelTypeIds(String fromUserId, String inRelTypeIds);

    /**
     * 根据多个下级用户和多种关系类型获取上级用户
     *
     * @param inFromUserIds
     * @param inRelTypeIds
     * @return
     */
    List<UserRelation> getSuperUserListByInFromUsersRelTypeIds(String inFromUserIds, String inRelTypeIds);

    /**
     * 根据关系类型获取下级用户数据列表
     *
     * @param toUserId
     * @param relTypeId
     * @return
     */
    List<UserRelation> getUnderUserListByRelTypeId(String toUserId, String relTypeId);

    /**
     * 根据向上关系类型,获取下级用户对象列表
     *
     * @param toAccount     下级用户帐号
     * @param relTypeId 关系类型Id标识
     * @return
     */
    List<UserRelation> getUnderUserListByToAccount(String toAccount, String relTypeId);

    /**
     * 根据多关系类型获取下级用户数据列表
     *
     * @param toUserId
     * @param inRelTypeIds
     * @return
     */
    List<UserRelation> getUnderUserListByInRelTypeIds(String toUserId, String inRelTypeIds);

    /**
     * 根据多个上级用户和关系类型获取下级用户列表，场景：获取多个部门负责人（或请假的审批人）的相关下级
     *
     * @param inToUserIds
     * @param inRelTypeIds
     * @return
     */
    List<UserRelation> getUnderUserListByInToUserIdsRelTypeIds(String inToUserIds, String inRelTypeIds);

    /**
     * 根据下级用户和关系类型获取上级用户,场景：指定用户1如果是用户2的下级2，则获取用户2
     *
     * @param fromAccount     下级用户帐号
     * @param relTypeId 关系类型Id标识
     * @return
     */
    List<UserRelation> getSuperUserListByFromAccount(String fromAccount, String relTypeId);
}
