package com.mibenex.process.org.api.integrate.iservice;

import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

/**
 * Directed user relations between a from user and a to user. The Super methods start from the
 * given user and return the users mapped onto it; the Under methods start from fromUserId and
 * return the users below it. Parameters documented as lists use commas or semicolons inside one
 * String.
 */
public interface IWfUserRelationService {
    /**
     * 根据获取关系类型ID获取其它用户映射到当前用户到关系集合
     * @param fromUserId
     * @param relTypeId
     * @return
     */
    List<IUser> getSuperUserListByRelTypeId(String fromUserId,String relTypeId);

    /**
     * 根据获取关系类型名称获取其它用户映射到当前用户到关系集合
     * @param fromUserId
     * @param inRelTypeIds 逗号或分号分隔
     * @return
     */
    List<IUser> getSuperUserListByInRelTypeIds(String fromUserId,String inRelTypeIds);
    /**
     * 根据获取关系类型名称获取其它用户映射到当前用户到关系集合
     * @param inFromUserIds
     * @param inRelTypeIds 使用逗号或者分号分隔
     * @return
     */
    List<IUser> getSuperUserListByInFromUsersRelTypeIds(String inFromUserIds, String inRelTypeIds);

    /**
     * 获取当前登陆用户上级的所有用户
     * @param account 逗号或分号分隔
     * @return
     */
    List<IUser> getSuperUserListByFromAccount(String account,String relTypeId);
    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param toUserId
     * @param relTypeId 关系主键ID
     * @return
     */
    List<IUser> getUnderUserListByRelTypeId(String toUserId,String relTypeId);
    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param toAccount
     * @return
     */
    List<IUser> getUnderUserListByToAccount(String toAccount,String relTypeId);

    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param toUserId
     * @param inRelTypeIds 逗号或分号分隔
     * @return
     */
    List<IUser> getUnderUserListByInRelTypeIds(String toUserId,String inRelTypeIds);
    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param inToUserIds
     * @param inRelTypeIds 逗号或分号分隔
     * @return
     */
    List<IUser> getUnderUserListByInToUserIdsRelTypeIds(String inToUserIds,String inRelTypeIds);
}
