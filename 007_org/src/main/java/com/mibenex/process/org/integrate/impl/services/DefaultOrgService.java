/*
 * Looks up organization records for a tenant through MyBatis statements and builds trees and paged
 * SQL queries over them. Most mapped lookups start from OrganizationConfigFactory's configuration
 * map for the organization table and add their own parameters. They then call the _Ex variant of
 * the base-class method when getOrgImplIsSeparation() is true, and the plain one otherwise.
 * Hierarchy methods load the tenant's whole list once and follow groupId/parentId links in memory,
 * and getTreeNodes turns that list into JSON. The paged methods build a WHERE string from
 * configured column names, double quotes in values with escapeSqlValue, and pass it to
 * getListByPage.
 */
package com.mibenex.process.org.integrate.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.enums.TableKeyEnum;
import com.mibenex.process.org.context.ConfigUtil;
import com.mibenex.process.org.factory.OrganizationConfigFactory;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultOrgService;
import com.mibenex.process.org.integrate.impl.models.WfOrg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 企业组织服务实现
 */
@Service("defaultOrgService")
public class DefaultOrgService extends MyBatisImpl<String, WfOrg> implements IDefaultOrgService {

    /**
     * The short statement ids used below, such as wf_sys_Organization_Select, are resolved by the
     * base class against this WfOrg namespace. getOrgListByUserId instead names a full key in the
     * WfUsers namespace.
     */
    @Override
    public String getNamespace() {
        return WfOrg.class.getName();
    }

    /**
     * 输入的名称是否在系统中已经存在
     * @param tenantId
     * @param orgName
     * @return
     */
    @Override
    public boolean isExistOrgName(String tenantId, String orgName) {
        // Starts from the configuration map for the organization table; OrgName and TenantId are
        // added to it as statement parameters.
        Map<String, Object> ht = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_Organization.toString());
        ht.put("OrgName", orgName);
        ht.put("TenantId", tenantId);
        // When getOrgImplIsSeparation() is true, the _Ex variant runs with the same statement id
        // and map. The mapped lookups below repeat this switch.
        if (getOrgImplIsSeparation()) {
            return super.isExist_Ex("wf_sys_Organization_IsExist", ht);
        }
        return super.isExist("wf_sys_Organization_IsExist", ht);
    }

    /**
     * 根据组织id获取组织实体
     * @param tenantId
     * @param Orgid
     * @return
     */
    @Override
    public WfOrg getOrgByOrgId(String tenantId, String Orgid) {
        // Binds OrgId and TenantId to the shared select statement and reads a single entity
        // through getUnique.
        Map<String, Object> ht = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_Organization.toString());
        ht.put("OrgId", Orgid);
        ht.put("TenantId", tenantId);
        if (getOrgImplIsSeparation()) {
            return super.getUnique_Ex("wf_sys_Organization_Select", ht);
        }
        return super.getUnique("wf_sys_Organization_Select", ht);
    }

    /**
     * 根据组织编码获取组织实体
     * @param tenantId
     * @param orgCode
     * @return
     */
    @Override
    public WfOrg getOrgByOrgCode(String tenantId, String orgCode){

        // Same shared select and getUnique path as getOrgByOrgId, but filtered by OrgCode instead
        // of OrgId.
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        ht.put("OrgCode",orgCode);
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getUnique_Ex("wf_sys_Organization_Select",ht);
        }
        return super.getUnique("wf_sys_Organization_Select",ht);
    }

    /**
     * 根据多个组织编码获取组织实体
     * @param tenantId
     * @param orgCodes
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByInOrgCodes(String tenantId, String orgCodes){
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // The raw orgCodes string is first passed through
        // CollectionUtil.stringsToSinglequoteString. The result is bound as InOrgCodes, a
        // parameter separate from the OrgCode used by getOrgByOrgCode.
        ht.put("InOrgCodes",CollectionUtil.stringsToSinglequoteString(orgCodes));
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 根据多个组织id获取组织实体
     * @param tenantId
     * @param orgIds
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByInOrgIds(String tenantId, String orgIds){
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // Ids get the same conversion as codes and are bound under InOrgIds.
        ht.put("InOrgIds",CollectionUtil.stringsToSinglequoteString(orgIds));
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 根据模糊的组织路径查询相应的列表
     * @param tenantId
     * @param orgFullCode
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByLikeOrgFullCode(String tenantId, String orgFullCode) {
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // OrgFullCode is bound unchanged; how it is matched is decided inside the shared select
        // statement.
        ht.put("OrgFullCode",orgFullCode);
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 根据完整的组织路径查询相应的列表
     * @param tenantId
     * @param orgFullCode
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByInOrgFullCode(String tenantId, String orgFullCode) {
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // InOrgFullCode is bound as given, without stringsToSinglequoteString, unlike InOrgCodes,
        // InOrgIds and InOrgNames.
        ht.put("InOrgFullCode",orgFullCode);
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 根据多个组织名称获取组织实体
     * @param tenantId
     * @param orgNames
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByInOrgNames(String tenantId, String orgNames){

        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // Names are quoted with the same helper as codes and ids and bound under InOrgNames.
        ht.put("InOrgNames",CollectionUtil.stringsToSinglequoteString(orgNames));
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 根据组织名称获取组织实体
     * @param tenantId
     * @param orgName
     * @return
     */
    @Override
    public WfOrg getOrgByOrgName(String tenantId, String orgName){
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // A single entity is read by OrgName through getUnique, like the OrgId and OrgCode
        // lookups.
        ht.put("OrgName",orgName);
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getUnique_Ex("wf_sys_Organization_Select",ht);
        }
        return super.getUnique("wf_sys_Organization_Select",ht);
    }
    /**
     * 根据单位编码获取该所在单位下所有部门
     * @param tenantId
     * @param companyCode
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByCompanyCode(String tenantId, String companyCode){
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // CompanyCode and TenantId narrow the shared select, and the result comes back as a list.
        ht.put("CompanyCode",companyCode);
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 根据条件获取组织实体
     * @param ht
     * @return
     */
    @Override
    public List<WfOrg> getOrgList(Map<String,Object> ht) {
        Map<String,Object> configMap= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // A null condition map is replaced by an empty HashMap, so only the configuration entries
        // reach the statement.
        if(ht==null)
            ht= new HashMap<String, Object>();
        // Configuration entries are copied into the caller's map after its own entries. A caller
        // key equal to a configuration key is therefore overwritten, and the caller's map is
        // changed in place.
        for(String key:configMap.keySet()){
            ht.put(key, configMap.get(key));
        }
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 获取组织及其所有下级组织
     * @param tenantId
     * @param orgId
     * @return
     */
    @Override
    public List<WfOrg> getOrgAndAllSubOrg(String tenantId, String orgId){
        // Every organization of the tenant is loaded and then filtered in memory, so the cost
        // grows with the tenant's total size rather than with the subtree.
        List<WfOrg> allOrgList = getAllOrgList(tenantId);
        List<Object> listResult = new ArrayList<Object>();
        // getChildList starts at orgId and uses groupId as the node id and parentId as the parent
        // link; matches are appended to listResult.
        CollectionUtil.getChildList(allOrgList, orgId, true,"groupId","parentId",listResult);
        // The double cast through a raw List reinterprets the List<Object> as List<WfOrg>. The
        // cast itself copies nothing.
        return (List<WfOrg>) (List) listResult;
    }
    /**
     * 获取组织及其所有上级组织
     * @param tenantId
     * @param orgId
     * @return
     */
    @Override
    public List<WfOrg> getOrgAndAllParentOrg(String tenantId, String orgId) {
        List<WfOrg> allOrgList = getAllOrgList(tenantId);
        List<Object> listResult = new ArrayList<Object>();
        // Same in-memory approach as getOrgAndAllSubOrg, but getParentList walks upward through
        // parentId from orgId.
        CollectionUtil.getParentList(allOrgList, orgId, true,"groupId","parentId",listResult);
        return (List<WfOrg>) (List) listResult;
    }
    /**
     * 找到根据父组织的下级所有组织
     * @param tenantId
     * @param parentOrgId
     * @return
     */
    @Override
    public List<WfOrg> getChilredOrgByParentId(String tenantId, String parentOrgId){
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // Only ParentOrgId and TenantId filter the shared select, so the depth of the result
        // depends on that statement. getOrgAndAllSubOrg, by contrast, walks the whole subtree in
        // memory.
        ht.put("ParentOrgId",parentOrgId);
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return   super.getList("wf_sys_Organization_Select",ht);
    }

    /**
     * 根据组织id得到上级部门实体
     * @param tenantId
     * @param orgId
     * @return
     */
    @Override
    public WfOrg getParentOrgByDpId(String tenantId, String orgId){

        // Uses its own statement, wf_sys_Organization_SelectParentDepartByOrgId, keyed by the
        // child's OrgId, and returns one entity through getUnique.
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        ht.put("OrgId",orgId);
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getUnique_Ex("wf_sys_Organization_SelectParentDepartByOrgId",ht);
        }
        return super.getUnique("wf_sys_Organization_SelectParentDepartByOrgId",ht);
    }
    /**
     * 获取所有组织
     * @param tenantId
     * @return
     */
    @Override
    public List<WfOrg> getAllOrgList(String tenantId) {
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        // Only TenantId is added, so the shared select gets no other filter. getOrgAndAllSubOrg,
        // getOrgAndAllParentOrg and getTreeNodes all build on this full list.
        ht.put("TenantId",tenantId);
        if(getOrgImplIsSeparation()){
            return super.getList_Ex("wf_sys_Organization_Select",ht);
        }
        return super.getList("wf_sys_Organization_Select",ht);
    }
    /**
     * 组织树
     * @param tenantId
     * @param orgId
     * @return
     */
    @Override
    public String getTreeNodes(String tenantId, String orgId) {
        // This empty list is always replaced by one of the two branches below.
        List<WfOrg> list =  new ArrayList<WfOrg>();
        // A null, empty or whitespace orgId builds the tree for the whole tenant; any other value
        // builds only the subtree returned by getOrgAndAllSubOrg.
        if(!StringUtil.isNullOrWhiteSpace(orgId))
            list = getOrgAndAllSubOrg(tenantId, orgId);
        else
            list = getAllOrgList(tenantId);
        List<TreeNode> tree = new ArrayList<TreeNode>();
        for(WfOrg d : list)
        {
            // Node id and pid carry groupId and parentId, the same link fields the hierarchy
            // helpers follow, and every node is created in the open state.
            TreeNode node = new TreeNode();
            node.setId(d.getGroupId());
            node.setPid(d.getParentId());
            node.setText(d.getGroupName());
            node.setState("open");
            tree.add(node);
        }
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        // generateTreeRoot assembles the flat node list, and toJsonTreeString serializes the
        // result as the returned string.
        return treeNodeHelper.generateTreeRoot(tree).toJsonTreeString();
    }
    /**
     * 获取用户组织实体列表
     * @param userId
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByUserId(String userId){
        // Uses getAllConfigMap rather than the organization-table map, because the statement is
        // addressed by a full key in the WfUsers namespace instead of this class's namespace.
        Map<String,Object> ht= OrganizationConfigFactory.getAllConfigMap();
        ht.put("UserId",userId);
        if(getOrgImplIsSeparation()){
            return super.getListByFullKey_Ex("com.mibenex.process.org.integrate.impl.models.WfUsers.wf_sys_Users_SelectOrg", ht);
        }
        return super.getListByFullKey("com.mibenex.process.org.integrate.impl.models.WfUsers.wf_sys_Users_SelectOrg", ht);
    }
    /**
     * Returns organizations matching a raw SQL condition, with a tenant filter added in
     * multi-tenant mode, as one page of up to 65535 rows.
     */
    @Override
    public List<WfOrg> getListByWhere(String tenantId, String whereStr){
        Map<String,Object> ht= OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString());
        StringBuilder where = new StringBuilder();
        boolean isHaveAnd = false;
        // whereStr is inserted as raw SQL. isHaveAnd records whether the next clause needs a
        // leading " and ".
        if(StringUtil.isNotEmpty(whereStr))
        {
            where.append(whereStr);
            isHaveAnd = true;
        }
        // The tenant column name comes from the configuration key Org_TenantId; if that key is
        // missing, toString throws NullPointerException. For example, whereStr "A=1" with tenantId
        // "t'1" becomes "A=1 and <column>='t''1'".
        if(ConfigUtil.getIsMultiTenant()){
            String tenantIdName = ht.get("Org_TenantId").toString();
            if(isHaveAnd)
                where.append(" and ");
            where.append(StringUtil.format("{0}='{1}'",tenantIdName,escapeSqlValue(tenantId)));
            isHaveAnd = true;
        }
        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();
        // The empty order string makes getListByPage fall back to the configured Org_OrgOrderNo
        // column. doCount 0 is the value getOrgListByPager passes for false.
        return getListByPage(where.toString(),"",1,65535,pageCount,recordCount,0);
    }
    /**
     * 根据条件获取组织实体列表(此方法中sql语句的字段需要册独配置到config文件)
     * @param whereStr
     * @param strOrderBy
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    @Override
    public List<WfOrg> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Each ${...} placeholder names a configured table or column and is replaced by
        // convertToTargetSql. The aliases name the WfOrg fields that rows map onto, such as
        // groupId, parentId and groupName read in getTreeNodes.
        String tables = "${Table_sys_Organization}  ";
        String files = " ${Org_TenantId} tenantId,${Org_OrgId} groupId,${Org_OrgCode} groupCode,${Org_OrgName} groupName," +
                "${Org_OrgFullName} groupFullName,${Org_ParentOrgId} parentId,${Org_Type} groupCategory,${Org_OrgOrderNo} groupOrderNo ";
        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        // A null or empty strOrderBy falls back to the column configured under Org_OrgOrderNo in
        // the organization-table map.
        String orderBy = StringUtil.isNotEmpty(strOrderBy)?strOrderBy: OrganizationConfigFactory.getConfigMapByTableKey(
                TableKeyEnum.Table_sys_Organization.toString()).get("Org_OrgOrderNo").toString();
        // whereStr goes to MapperDbHelper unchanged. Callers in this class run quoted values
        // through escapeSqlValue before building it.
        if (getOrgImplIsSeparation())
        {
            return MapperDbHelper.getListEntityByProPageQuery_Ex(
                    tblNameList, theFields, orderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,
                    WfOrg.class);
        }
        return MapperDbHelper.getListEntityByProPageQuery(
                tblNameList, theFields, orderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,
                WfOrg.class);
    }

    /**
     * 多条件查询组织
     * @param tenantId
     * @param searchParms
     * @param whereStr
     * @param strOrderBy
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    @Override
    public List<WfOrg> getOrgListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount) {

        // Same clause-joining scheme as getListByWhere: each condition prepends " and " only when
        // an earlier clause exists.
        boolean isHaveAnd = false;

        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr))
        {
            where.append(whereStr);
            isHaveAnd = true;
        }

        // Column names here come from the configuration for all tables, not only the
        // organization-table map.
        Map<String,Object> ht= OrganizationConfigFactory.getAllConfigMap();


        // The tenant filter is added only when tenantId is non-empty and multi-tenant mode is on,
        // so an empty tenantId searches across tenants.
        if (StringUtil.isNotEmpty(tenantId) && ConfigUtil.getIsMultiTenant()){
            String tenantIdName = ht.get("Org_TenantId").toString();
            if (isHaveAnd)
                where.append(" and ");
            where.append(StringUtil.format("{0}='{1}'",tenantIdName,escapeSqlValue(tenantId)));
            isHaveAnd = true;
        }

        // All five column names are read as soon as searchParms is non-empty. Each of Org_OrgId,
        // Org_ParentOrgId, Org_OrgName, Org_OrgCode and Org_CompanyCode must therefore be
        // configured even when its parameter is absent, or toString throws NullPointerException.
        if (!BeanUtil.isEmpty(searchParms))
        {

            String roleId= ht.get("Org_OrgId").toString().toString();
            String parentRoleId= ht.get("Org_ParentOrgId").toString();
            String likeRoleName= ht.get("Org_OrgName").toString();
            String likeRoleCode= ht.get("Org_OrgCode").toString();
            String companyCode= ht.get("Org_CompanyCode").toString();

            // CompanyCode adds a clause only while branch-company support is enabled; otherwise
            // the key is ignored.
            if(searchParms.containsKey("CompanyCode") && ConfigUtil.getIsEnableBranchCompany()){
                if (isHaveAnd)
                    where.append(" and ");
                where.append(StringUtil.format("{0}='{1}'", companyCode,escapeSqlValue(searchParms.get("CompanyCode"))));
                isHaveAnd = true;
            }

            // Whether a key is present, not what its value is, decides whether a clause is added.
            if (searchParms.containsKey("OrgId"))
            {
                if (isHaveAnd)
                    where.append(" and ");
                where.append(StringUtil.format("{0}='{1}'",roleId,escapeSqlValue(searchParms.get("OrgId"))));
                isHaveAnd = true;
            }
            if (searchParms.containsKey("ParentOrgId"))
            {
                if (isHaveAnd)
                    where.append(" and ");
                where.append(StringUtil.format("{0}='{1}'",parentRoleId,escapeSqlValue(searchParms.get("ParentOrgId"))));
                isHaveAnd = true;
            }
            // Name and code filters are substring matches. For example, LikeOrgName "Sales"
            // appends " <name column> like '%Sales%'", after escapeSqlValue has doubled any
            // quotes.
            if (searchParms.containsKey("LikeOrgName"))
            {
                if (isHaveAnd)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'",likeRoleName,escapeSqlValue(searchParms.get("LikeOrgName"))));
                isHaveAnd = true;
            }
            if (searchParms.containsKey("LikeOrgCode"))
            {
                if (isHaveAnd)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'",likeRoleCode,escapeSqlValue(searchParms.get("LikeOrgCode"))));
                isHaveAnd = true;
            }
        }

        // strOrderBy is kept only if DefaultPositionService.isSortColumn accepts it; otherwise
        // null selects the default order. doCount is unboxed to 1 or 0, so a null doCount throws
        // NullPointerException.
        return getListByPage(where.toString(),DefaultPositionService.isSortColumn(strOrderBy) ? strOrderBy : null,pageIndex,pageSize,recordCount,pagesCount,doCount?1:0);
    }

    /**
     * 转义SQL字符串字面量中的单引号，null原样返回
     * @param value
     * @return
     */
    private static Object escapeSqlValue(Object value) {
        // Each single quote is doubled so the value stays inside its quoted literal; for example,
        // O'Brien becomes O''Brien. Values that are not strings go through toString first.
        if (value == null)
            return null;
        return value.toString().replace("'", "''");
    }
}
