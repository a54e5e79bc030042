package com.mibenex.process.org.integrate.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.integrate.impl.models.WfOrg;

import java.util.List;
import java.util.Map;

/**
 * Organization queries, mostly scoped by companyCode, on top of the generic MyBatis service keyed
 * by a String id. The In-style methods take several values packed into one String.
 */
public interface IDefaultOrgService extends IMyBatis<String, WfOrg> {

    /*
     * 判断org是否存在
     * */
    boolean isExistOrgName(String fullTitlePath, String companyCode);
    /*
    * Org 根据OrgId
    * */
    WfOrg getOrgByOrgId(String orgId, String companyCode);

    /*
    * Org 根据OrgCode
    * */
    WfOrg getOrgByOrgCode(String orgCode, String companyCode);

    /*
    * Org 根据in -> OrgCode
    * */
    List<WfOrg> getOrgListByInOrgCodes(String orgCodes, String companyCode);

    /*
    * Org 根据in -> OrgName
    * */
    List<WfOrg> getOrgListByInOrgNames(String orgNames, String companyCode);

    /*
    * 根据OrgName获取Org
    * */
    WfOrg getOrgByOrgName(String orgName, String companyCode);

    /*
    * 获取组织
    * */
    List<WfOrg> getOrgList(Map<String, Object> params);

    /**
     * Every organization of the given company, unfiltered.
     */
    List<WfOrg> getAllOrgList(String  companyCode);

    /*
    * 获取该组织及其层级之下的所有下级组织
    *
    * */
    List<WfOrg> getOrgAndAllSubOrg(String orgId,String companyCode);

    /*
    * 获取该组织及其层级之上的所有中上级组织；
    *
    *
    * */
    List<WfOrg> getOrgAndAllParentOrg(String orgId,String companyCode);

    /**
     * Direct children of parentId within the company.
     */
    List<WfOrg> getChilredOrgByParentId(String parentId,String companyCode);

    /*
    * getParentOrgByDpId
    * */
    WfOrg getParentOrgByDpId(String deptId, String companyCode);
    /*
     * 组织机构traget树
     *
     * @param parentId
     * @return
     */
    String getTreeNodes(String parentId, String companyCode);

    /**
     * Takes no companyCode, so the result is not narrowed by company through this signature.
     */
    List<WfOrg> getOrgListByUserId(String userId);

    /**
     * pageCount and recordCount are MyInteger out parameters that receive the total pages and
     * records.
     */
    List<WfOrg> getOrgListByPager(String companyCode, Map<String, Object> filterMap, String sort, String dir, int page, int limit, MyInteger pageCount, MyInteger recordCount, Boolean isSortOrder);

    /*
    * 根据条件查询获取Org;
    *
    * */
    List<WfOrg> getListByWhere(String whereSql,String companyCode);

    /*
    * 根据条件查询获取当前公司下所有Org
    *
    *
    * */
    List<WfOrg> getOrgListByCompanyCode(String companyCode, String dir);

    /*
    *  根据条件查询获取当前OrgFullCode或其后下级Org
    * */
    List<WfOrg> getOrgListByLikeOrgFullCode(String orgFullCode, String companyCode);

    /*
    *
    * 根据in条件查询获取当前Org
    * */
    List<WfOrg> getOrgListByInOrgIds(String orgIds, String companyCode);
    /**
     * Several full codes passed in one String, like the other In-style queries.
     */
    List<WfOrg> getOrgListByInOrgFullCode(String orgFullCodes, String companyCode);
}
