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
     * @param toUserId
     * @param relTypeId
     * @return
     */
    List<IUser> getSuperUserListByRelTypeId(String toUserId,String relTypeId);

    /**
     * 根据获取关系类型名称获取其它用户映射到当前用户到关系集合
     * @param toUserId
     * @param relTypeName 逗号或分号分隔
     * @return
     */
    List<IUser> getSuperUserListByInRelTypeIds(String toUserId,String relTypeName);
    /**
     * 根据获取关系类型名称获取其它用户映射到当前用户到关系集合
     * @param toUserId
     * @param relTypeIds 使用逗号或者分号分隔
     * @return
     */
    List<IUser> getSuperUserListByInFromUsersRelTypeIds(String toUserId, String relTypeIds);

    /**
     * 获取当前登陆用户上级的所有用户
     * @param fromUserId 逗号或分号分隔
     * @return
     */
    List<IUser> getSuperUserListByFromAccount(String fromUserId,String tenantId);
    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param fromUserId
     * @param relTypeId 关系主键ID
     * @return
     */
    List<IUser> getUnderUserListByRelTypeId(String fromUserId,String relTypeId);
    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param fromUserId
     * @return
     */
    List<IUser> getUnderUserListByToAccount(String fromUserId,String tenantId);

    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param fromUserId
     * @param relTypeName 逗号或分号分隔
     * @return
     */
    List<IUser> getUnderUserListByInRelTypeIds(String fromUserId,String relTypeName);
    /**
     * 通过映射人用户获取当前用户到下级用户关系集合
     * @param fromUserId
     * @param relTypeIds 逗号或分号分隔
     * @return
     */
    List<IUser> getUnderUserListByInToUserIdsRelTypeIds(String fromUserId,String relTypeIds);
}
