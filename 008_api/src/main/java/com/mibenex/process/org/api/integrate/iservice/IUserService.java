package com.mibenex.process.org.api.integrate.iservice;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;
import java.util.Map;

/**
 * User lookups. A userId alone identifies a user, while an account, WeChat id or real name is
 * always paired with tenantId. The plural list methods take several values packed into one String;
 * for real names the documented separator is a comma or semicolon.
 */
public interface IUserService {
    /**
     * 获取用户基础信息
     * @param userId
     * @return
     */
    IUser getUserById(String userId);
    
    /**
     * 获取用户基础信息
     * @param account
     * @param tenantId
     * @return
     */
    IUser getUserByAccount(String account, String tenantId);

    /**
     * 获取用户基础信息
     * @param userId
     * @param orgId
     * @return
     */
     IUser getUserByIdOrgId(String userId, String orgId);

    /**
     * 获取用户基础信息
     * @param account
     * @param orgId
     * @param tenantId
     * @return
     */
    IUser getUserByAccountOrgId(String account, String orgId, String tenantId);
    
    /**
     * 微信登录用户
     * @param weixinId
     * @param tenantId
     * @return
     */
    IUser getUserByWeiXinId(String weixinId, String tenantId);
    
    /**
     * 获取用户基础信息
     * @param userIds
     * @return
     */
    List<IUser> getUserListByUserIds(String userIds);
    
    /**
     * 获取用户基础信息
     * @param accounts
     * @param tenantId
     * @return
     */
    List<IUser> getUserListByAccounts(String accounts, String tenantId);

	/**
	 * 根据真实姓名查组用户
	 * @param realNames 多名字逗号或分号分隔
	 * @param tenantId
	 * @return
	 */
	List<IUser> getUserListByRealNames(String realNames, String tenantId);
    
    /**
     * 判断当前用户是否是系统管理员
     * @param account
     * @return
     */
    boolean isAdminUserByAccount(String account);
    
    /**
     * 判断用户是否是系统管理员
     * @param userId
     * @return
     */
     boolean isAdminUserByUserId(String userId);
    
     /**
      * Paged user query. dbParams holds the filter values, columns and sort shape the rows, and
      * page and limit pick the slice. recordCount and pageCount are MyInteger holders passed in,
      * not return values.
      */
     List<IUser> getUsersListByPager( String tenantId, Map<String, Object> dbParams,
    			 String columns,
    			 String sort,
    			 int page,
    			 int limit,
    			 MyInteger recordCount,
    			 MyInteger pageCount,
                 Boolean ajax_flag);

    /**
     * Same parameter shape and paging as getUsersListByPager.
     */
    List<IUser> getOnlyUsersListByPager(String tenantId, Map<String, Object> dbParams,
                                    String columns,
                                    String sort,
                                    int page,
                                    int limit,
                                    MyInteger recordCount,
                                    MyInteger pageCount,
                                    Boolean ajax_flag);

    /**
     * 查询岗位人员
     * @return
     */
    List<IUser> getUserListInOrgRoleByPage(String tenantId, Map<String, Object> dbParams,
                                           String columns,
                                           String sort,
                                           int page,
                                           int limit,
                                           MyInteger recordCount,
                                           MyInteger pageCount,
                                           Boolean ajax_flag);
}
