package com.mibenex.process.org.api.integrate.iservice;

import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;
import java.util.Map;

/**
 * Membership between users and groups. Lookups start from a userId, with or without tenantId, or
 * from an account, which always comes with tenantId. The map-returning methods key their results
 * by group type. The getUserListByGroup methods take several ids, codes or names packed into one
 * String and are scoped by tenant and company.
 */
public interface IUserGroupService {
    /**
     * 根据用户ID获取用户所在的组集合
     * @param userId
     * @return
     */
    List<IGroup> getGroupListByUserId(String userId);

    /**
     * 根据用户账号获取用户所在的组集合，用于外系统登陆的情况
     * @param tenantId
     * @param account
     * @return
     */
    List<IGroup> getGroupListByAccount(String tenantId, String account);
    
    /**
     * 根据用户ID获取用户所在的组集合
     * @param userId
     * @param groupType
     * @return
     */
    List<IGroup> getGroupListByUserId(String userId,String groupType);
    
    /**
     * 由租户和公司代码获取当前人员所在的组集合，主要用于：外系统登陆租户和公司代码获取所在的租户和公司的组集合
     * @param tenantId
     * @param account
     * @param groupType
     * @return
     */
    List<IGroup>  getGroupListByAccount(String tenantId,String account,String groupType);
    
    /**
     * 通过用户账号获取用户所在的所有分类组集合字段
     * @param tenantId
     * @param account
     * @return key:GroupType[,],value:List<IGroup>[,]
     */
    Map<String,List<IGroup> >  getGroupDicByAccount(String tenantId,String account);
    
    /**
     * 通过用户标识获取用户所在的所有分类组集合字段
     * @param userId
     * @return key:GroupType[,],value:List<IGroup>[,]
     */
   Map<String,List<IGroup> >  getGroupDicByUserId(String userId);
    
    
    /**
     * 通过用户标识获取用户所在的所有分类组集合ID字段
     * @param userId
     * @return key:GroupType[,],value:organizeId+[,]...+organizeId+[,]
     */
    Map<String, List<String>> getGroupIdsByUserId(String userId);
    
    /**
     * 通过用户账号获取用户所在的所有分类组集合ID字段
     * @param tenantId
     * @param account
     * @return key:GroupType[,],value:organizeId[,]...+organizeId+[,]
     */
    Map<String, List<String>>  getGroupIdsByAccount(String tenantId,String account);
    
    /**
     * 通过用户标识获取用户所在的所有分类组英文码集合字段
     * @param userId
     * @return key:GroupType[,],value:organizeCode+[,]...+organizeCode+[,]
     */
    Map<String, List<String>> getGroupCodesByUserId(String userId);
    
    /**
     * 通过用户账号获取用户所在的所有分类组英文码集合字段
     * @param tenantId
     * @param account
     * @return key:GroupType[,],value:organizeCode[,]...+organizeCode+[,]
     */
    Map<String, List<String>>  getGroupCodesByAccount(String tenantId,String account);
    
    /**
     * 根据组集合ID获取所有用户信息集合
     * @param tenantId
     * @param groupType
     * @param groupIds
     * @return
     */
    List<IUser> getUserListByGroupIds(String tenantId, String groupType, String groupIds);
    
    /**
     * 根据组集合Code获取所有用户信息集合
     * @param tenantId
     * @param groupType
     * @param groupCodes
     * @return
     */
    List<IUser> getUserListByGroupCodes(String tenantId, String groupType, String groupCodes);
    
    /**
     * 根据组集合Name获取所有用户信息集合
     * @param tenantId
     * @param groupType
     * @param groupNames
     * @return
     */
    List<IUser> getUserListByGroupNames(String tenantId, String groupType, String groupNames);
}
