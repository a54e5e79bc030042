/*
 * Declares role queries on top of the IMyBatis<String, WfRoles> mapper. These cover single roles
 * by id, code, name or a set of codes, full and filtered lists, roles of a user, where-clause
 * lists and a paged list. Every method takes tenantId first except getList(Map) and
 * getRoleListByUserId.
 */
package com.mibenex.process.org.integrate.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.integrate.impl.models.WfRoles;

import java.util.List;
import java.util.Map;

/**
 * getRoleByInRoleCode receives several codes in one string yet returns a single WfRoles.
 */
public interface IDefaultRolesService extends IMyBatis<String, WfRoles> {

    /*
    * 根据roleId获取角色
    *
    * */
    WfRoles getRoleByRoleId(String tenantId, String roleId);

    /*
    * 根据角色code获取role
    * */
    WfRoles getRoleByRoleCode(String tenantId, String roleCode);

    /*
    * getAllList
    *
    * */
    List<WfRoles> getAllList(String tenantId);

    /*
    * 根据角色名称获取某一角色
    * */
    WfRoles getRoleByRoleName(String tenantId, String roleName);

    /*
    * 获取多个角色
    * */
    List<WfRoles> getList(Map<String, Object> filterMap);
    /*
    * 根据userId获取其有关的所有角色
    *
    * */
    List<WfRoles> getRoleListByUserId(String userId);

    /*
    * 获取角色清单
    * */
    List<WfRoles> getRoleListByPager(String tenantId,Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount);

    /*
    * getListByWhere
    *
    *
    * */
    List<WfRoles> getListByWhere(String tenantId, String whereStr);

    /*
    * getRoleByInRoleCode
    * */
    WfRoles getRoleByInRoleCode(String tenantId, String roleCodes);
}
