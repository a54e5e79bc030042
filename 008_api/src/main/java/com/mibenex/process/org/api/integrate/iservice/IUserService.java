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
     * @param tenantId
     * @param account
     * @return
     */
    IUser getUserByAccount(String tenantId, String account);

    /**
     * 获取用户基础信息
     * @param userId
     * @param orgId
     * @return
     */
     IUser getUserByIdOrgId(String userId, String orgId);

    /**
     * 获取用户基础信息
     * @param tenantId
     * @param account
     * @param orgId
     * @return
     */
    IUser getUserByAccountOrgId(String tenantId, String account, String orgId);
    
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
     * @param tenantId
     * @param accounts
     * @return
     */
    List<IUser> getUserListByAccounts(String tenantId, String accounts);

	/**
	 * 根据真实姓名查组用户
	 * @param tenantId 多名字逗号或分号分隔
	 * @param realNames
	 * @return
	 */
	List<IUser> getUserListByRealNames(String tenantId, String realNames);
    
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
     List<IUser> getUsersListByPager( String tenantId, Map<String, Object> searchParms,
    			 String whereStr,
    			 String strOrderBy,
    			 int pageIndex,
    			 int pageSize,
    			 MyInteger recordCount,
    			 MyInteger pagesCount,
                 Boolean doCount);

    /**
     * Same parameter shape and paging as getUsersListByPager.
     */
    List<IUser> getOnlyUsersListByPager(String tenantId, Map<String, Object> searchParms,
                                    String whereStr,
                                    String strOrderBy,
                                    int pageIndex,
                                    int pageSize,
                                    MyInteger recordCount,
                                    MyInteger pagesCount,
                                    Boolean doCount);

    /**
     * 查询岗位人员
     * @return
     */
    List<IUser> getUserListInOrgRoleByPage(String tenantId, Map<String, Object> parms,
                                           String whereStr,
                                           String strOrderBy,
                                           int pageIndex,
                                           int pageSize,
                                           MyInteger recordCount,
                                           MyInteger pagesCount,
                                           Boolean doCount);
}
