package com.mibenex.process.org.integrate.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.integrate.impl.models.WfRoles;

import java.util.List;
import java.util.Map;

/**
 * Role lookups scoped by companyCode, except getRoleListByUserId and getList. getRoleByInRoleCode
 * takes a code string yet returns a single WfRoles. The pager reports totals through its MyInteger
 * parameters.
 */
public interface IDefaultRolesService extends IMyBatis<String, WfRoles> {

    /*
    * 根据roleId获取角色
    *
    * */
    WfRoles getRoleByRoleId(String roleId, String companyCode);

    /*
    * 根据角色code获取role
    * */
    WfRoles getRoleByRoleCode(String roleCode, String companyCode);

    /*
    * getAllList
    *
    * */
    List<WfRoles> getAllList(String companyCode);

    /*
    * 根据角色名称获取某一角色
    * */
    WfRoles getRoleByRoleName(String roleName, String companyCode);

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
    List<WfRoles> getRoleListByPager(String companyCode,Map<String, Object> filterMap, String sort, String dir, int pageIndex, int pageSize, MyInteger pageCount, MyInteger recordCount, Boolean isOr);

    /*
    * getListByWhere
    *
    *
    * */
    List<WfRoles> getListByWhere(String whereSql, String companyCode);

    /*
    * getRoleByInRoleCode
    * */
    WfRoles getRoleByInRoleCode(String code, String companyCode);
}
