/*
 * Declares user queries on the IMyBatis<String, WfUsers> mapper. These cover single users by id,
 * account, id plus org, account plus org or WeiXin id, lists by sets of ids, accounts or real
 * names, lists by org or role names, ids or codes, two admin checks and two paged lists.
 * getUserById, getUserByIdOrgId, getUserListByUserIds, both admin checks and both paged methods
 * take no tenantId. getUserByWeiXinId takes tenantId second rather than first.
 */
package com.mibenex.process.org.integrate.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.integrate.impl.models.WfUsers;

import java.util.List;

/**
 * Both paged methods share one shape: a where clause, an order-by string, a page index and size,
 * two MyInteger holders for the totals, and an Integer doCount. The tenant-based pagers in the
 * other services take a Boolean instead.
 */
public interface IDefaultUsersService extends IMyBatis<String, WfUsers> {

    /*
     * 根据userId获取该原始DO，不包含角色组织结构信息
     * */
    WfUsers getUserById(String userId);

    /*
     * 根据用户账号获取该原始DO，不包含角色组织结构信息
     * */
    WfUsers getUserByAccount(String tenantId, String account);

    /*
    * 根据userId\orgId获取该原始DO
    * */
    WfUsers getUserByIdOrgId(String userId, String orgId);

    /*
     * 根据account\orgId获取该原始DO
     * */
    WfUsers getUserByAccountOrgId(String tenantId, String account, String orgId);

    /*
    * 根据微信id获取该用户原始DO
    * */
    WfUsers getUserByWeiXinId(String weiXinId, String tenantId);

    /*
    * 根据userIds获取用户原始集合DO
    *
    * */
    List<WfUsers> getUserListByUserIds(String userIds);

    /*
    * 根据userAccounts获取用户原始集合DO
    *
    * */
    List<WfUsers> getUserListByAccounts(String tenantId, String accounts);

    /*
    * 根据userRealName获取用户原始集合DO
    * */
    List<WfUsers> getUserListByRealNames(String tenantId, String realNames);


    /*
    * 判断user是否是管理员账号
    *
    * */
    boolean isAdminUserByAccount(String account);


    /*
    * 判断请求的userId是否是管理员账号
    * */
    boolean isAdminUserByUserId(String userId);

    /*
    *
    * 根据组织Name集合获取用户原始集合DO
    * */
    List<WfUsers> getListUserByInOrgNames(String tenantId, String orgNames);

    /*
    *
    * 根据组织Id集合获取用户原始集合DO
    * */
    List<WfUsers> getListUserByInOrgIds(String tenantId, String orgIds);

    /*
    *
    * 根据组织Code集合获取用户原始集合DO
    * */
    List<WfUsers> getListUserByInOrgCodes(String tenantId, String orgCodes);

    /*
    *
    * 根据角色name集合获取用户原始集合DO
    * */
    List<WfUsers> getUserListByInRoleNames(String tenantId, String roleNames);

    /*
     *
     * 根据角色id集合获取用户原始集合DO
     * */
    List<WfUsers> getUserListByInRoleIds(String tenantId, String roleIds);

    /*
     *
     * 根据角色Code集合获取用户原始集合DO
     * */
    List<WfUsers> getUserListByInRoleCodes(String tenantId, String roleCodes);

    /*
     * 任务授权： 任务授权给用户
     * 分页展示用户选择授权人
     *
     *根据用户Id集合和组织code/name/id,展示用户列表
     * */
    List<WfUsers> getUserListInOrgRoleByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);




    /*
      * 微信前端展示用户清单
      *
      * */
    List<WfUsers>  getOnlyUserListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);
}
