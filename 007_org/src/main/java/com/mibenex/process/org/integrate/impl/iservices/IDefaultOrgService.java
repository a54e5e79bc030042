/*
 * Declares organization queries on top of the generic IMyBatis<String, WfOrg> mapper. These cover
 * lookups by id, code or name, IN-list and full-code searches, walks up and down the hierarchy
 * from one organization, tree-node text and paged listing. Every method takes tenantId first
 * except getOrgList(Map) and getOrgListByUserId.
 */
package com.mibenex.process.org.integrate.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.integrate.impl.models.WfOrg;

import java.util.List;
import java.util.Map;

public interface IDefaultOrgService extends IMyBatis<String, WfOrg> {

    /*
     * 判断org是否存在
     * */
    boolean isExistOrgName(String tenantId, String orgName);
    /*
    * Org 根据OrgId
    * */
    WfOrg getOrgByOrgId(String tenantId, String Orgid);

    /*
    * Org 根据OrgCode
    * */
    WfOrg getOrgByOrgCode(String tenantId, String orgCode);

    /*
    * Org 根据in -> OrgCode
    * */
    List<WfOrg> getOrgListByInOrgCodes(String tenantId, String orgCodes);

    /*
    * Org 根据in -> OrgName
    * */
    List<WfOrg> getOrgListByInOrgNames(String tenantId, String orgNames);

    /*
    * 根据OrgName获取Org
    * */
    WfOrg getOrgByOrgName(String tenantId, String orgName);

    /*
    * 获取组织
    * */
    List<WfOrg> getOrgList(Map<String, Object> params);

    /**
     * Takes only the tenant, whereas getOrgList receives its filters as a map.
     */
    List<WfOrg> getAllOrgList(String  tenantId);

    /*
    * 获取该组织及其层级之下的所有下级组织
    *
    * */
    List<WfOrg> getOrgAndAllSubOrg(String tenantId,String orgId);

    /*
    * 获取该组织及其层级之上的所有中上级组织；
    *
    *
    * */
    List<WfOrg> getOrgAndAllParentOrg(String tenantId,String orgId);

    /**
     * Takes a parent id. Compare getOrgAndAllSubOrg, which is documented as reaching every level
     * below.
     */
    List<WfOrg> getChilredOrgByParentId(String tenantId,String parentOrgId);

    /*
    * getParentOrgByDpId
    * */
    WfOrg getParentOrgByDpId(String tenantId, String orgId);
    /*
     * 组织机构traget树
     *
     * @param tenantId
     * @return
     */
    String getTreeNodes(String tenantId, String orgId);

    /**
     * Keyed by user id alone, with no tenant argument.
     */
    List<WfOrg> getOrgListByUserId(String userId);

    /**
     * recordCount and pagesCount are mutable MyInteger holders rather than return values, so the
     * totals travel through the arguments beside the returned page.
     */
    List<WfOrg> getOrgListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount);

    /*
    * 根据条件查询获取Org;
    *
    * */
    List<WfOrg> getListByWhere(String tenantId,String whereStr);

    /*
    * 根据条件查询获取当前公司下所有Org
    *
    *
    * */
    List<WfOrg> getOrgListByCompanyCode(String tenantId, String companyCode);

    /*
    *  根据条件查询获取当前OrgFullCode或其后下级Org
    * */
    List<WfOrg> getOrgListByLikeOrgFullCode(String tenantId, String orgFullCode);

    /*
    *
    * 根据in条件查询获取当前Org
    * */
    List<WfOrg> getOrgListByInOrgIds(String tenantId, String orgIds);
    /**
     * Takes one orgFullCode string for an IN match, alongside the LIKE-based variant above.
     */
    List<WfOrg> getOrgListByInOrgFullCode(String tenantId, String orgFullCode);
}
