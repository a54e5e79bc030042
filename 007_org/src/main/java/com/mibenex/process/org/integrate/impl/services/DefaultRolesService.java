/*
 * Reads role records for a tenant, and the roles linked to a user, as single rows, lists or paged
 * lists. Lookups build a parameter map from the configured Roles table and column names, add the
 * filter value and run wf_sys_Roles_Select. They switch to the _Ex base-class variants whenever
 * getOrgImplIsSeparation() is true. The WHERE-string paths collect conditions, quote values with
 * sqlValue and feed getListByPage, which fills table and column templates through
 * convertToTargetSql and pages through MapperDbHelper. Several methods add the tenant filter only
 * when ConfigUtil.getIsMultiTenant() is true.
 */
package com.mibenex.process.org.integrate.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.enums.TableKeyEnum;
import com.mibenex.process.org.context.ConfigUtil;
import com.mibenex.process.org.factory.OrganizationConfigFactory;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultRolesService;
import com.mibenex.process.org.integrate.impl.models.WfRoles;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Service - Roles 角色表
 */
@Service("defaultRolesService")
public class DefaultRolesService
        extends MyBatisImpl<String, WfRoles>
        implements IDefaultRolesService {

    public DefaultRolesService() {
    }

    /**
     * Returns the WfRoles class name as the namespace for the short statement names below.
     * getRoleListByUserId instead writes out the WfUsers class name in full through
     * getListByFullKey.
     */
    public String getNamespace() {
        return WfRoles.class.getName();
    }

    /**
     * Puts TenantId unconditionally, whereas the code and name lookups add it only in multi-tenant
     * mode; returns the single row from wf_sys_Roles_Select.
     */
    public WfRoles getRoleByRoleId(String tenantId, String roleId) {
        Map<String, Object> ht = OrganizationConfigFactory
                .getConfigMapByTableKey(TableKeyEnum.Table_sys_Roles.toString());
        ht.put("RoleId", roleId);
        ht.put("TenantId", tenantId);
        if (this.getOrgImplIsSeparation()) {
            return getUnique_Ex("wf_sys_Roles_Select", ht);
        }

        return getUnique("wf_sys_Roles_Select", ht);

    }

    /**
     * The tenant is added only when multi-tenancy is on, so in single-tenant mode the tenantId
     * argument has no effect on the query.
     */
    public WfRoles getRoleByRoleCode(String tenantId, String roleCode) {

        Map<String, Object> ht = OrganizationConfigFactory
                .getConfigMapByTableKey(TableKeyEnum.Table_sys_Roles.toString());
        ht.put("RoleCode", roleCode);
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }
        if (this.getOrgImplIsSeparation()) {
            return getUnique_Ex("wf_sys_Roles_Select", ht);
        }

        return getUnique("wf_sys_Roles_Select", ht);

    }

    /**
     * Role codes are converted with stringsToSinglequoteString and stored under InRoleCode; the
     * call is still getUnique and returns one WfRoles.
     */
    public WfRoles getRoleByInRoleCode(String tenantId, String roleCodes) {

        Map<String, Object> ht = OrganizationConfigFactory
                .getConfigMapByTableKey(TableKeyEnum.Table_sys_Roles.toString());
        ht.put("InRoleCode", CollectionUtil.stringsToSinglequoteString(roleCodes));
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }

        if (this.getOrgImplIsSeparation()) {
            return getUnique_Ex("wf_sys_Roles_Select", ht);
        }
        return getUnique("wf_sys_Roles_Select", ht);
    }

    /**
     * Same pattern as getRoleByRoleCode, keyed by RoleName instead of RoleCode.
     */
    public WfRoles getRoleByRoleName(String tenantId, String roleName) {
        Map<String, Object> ht = OrganizationConfigFactory
                .getConfigMapByTableKey(TableKeyEnum.Table_sys_Roles.toString());
        ht.put("RoleName", roleName);
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }
        if (this.getOrgImplIsSeparation()) {
            return getUnique_Ex("wf_sys_Roles_Select", ht);
        }

        return getUnique("wf_sys_Roles_Select", ht);

    }

    /**
     * Copies every configured Roles entry into the caller's map, creating a HashMap when none is
     * given. A caller key equal to a config key is replaced, and a non-null map passed in keeps
     * these entries after the call.
     */
    public List<WfRoles> getList(Map<String, Object> ht) {

        Map<String, Object> configMap = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_Roles.toString());
        if (ht == null) {
            ht = new HashMap<String, Object>();
        }
        //使用内置的字段名称配置
        for (String key : configMap.keySet()) {
            ht.put(key, configMap.get(key));
        }

        if (this.getOrgImplIsSeparation()) {
            return getList_Ex("wf_sys_Roles_Select", ht);
        }
        return this.getList("wf_sys_Roles_Select", ht);

    }

    /**
     * With multi-tenancy off no filter key is added, so the select receives only the configured
     * names.
     */
    public List<WfRoles> getAllList(String tenantId) {

        Map<String, Object> ht = OrganizationConfigFactory
                .getConfigMapByTableKey(TableKeyEnum.Table_sys_Roles.toString());
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }
        if (this.getOrgImplIsSeparation()) {
            return getList_Ex("wf_sys_Roles_Select", ht);
        }
        return this.getList("wf_sys_Roles_Select", ht);

    }

    /**
     * Starts from the full config map rather than the Roles-only one and adds UserId. It then runs
     * the user-role statement by its complete key under the WfUsers class name, with the _Ex form
     * when getOrgImplIsSeparation() is true.
     */
    public List<WfRoles> getRoleListByUserId(String userId) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("UserId", userId);
        if (this.getOrgImplIsSeparation()) {
            return getListByFullKey_Ex("com.mibenex.process.org.integrate.impl.models.WfUsers" + ".wf_sys_UserRoles_Select_BySelectRole", ht);
        }
        return getListByFullKey("com.mibenex.process.org.integrate.impl.models.WfUsers" + ".wf_sys_UserRoles_Select_BySelectRole", ht);
    }

    /**
     * Fields are aliased to TenantId, RoleId, ParentRoleId, RoleCode and RoleName so paged rows
     * populate WfRoles. The column configured under Role_RoleCode is passed in the order-by
     * position, and doCount must be non-null for intValue().
     */
    public List<WfRoles> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,
                                            MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        String tables = " ${Table_sys_Roles} ";
        String files = "${Role_TenantId} TenantId, ${Role_RoleId} RoleId,${Role_ParentRoleId}  ParentRoleId,${Role_RoleCode} RoleCode,${Role_RoleName} RoleName ";
        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        String orderBy = OrganizationConfigFactory.getAllConfigMap().get("Role_RoleCode").toString();
        if (this.getOrgImplIsSeparation()) {
            return MapperDbHelper.getListEntityByProPageQuery_Ex(tblNameList, theFields, "", orderBy, whereStr
                    , pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfRoles.class);
        }
        return MapperDbHelper.getListEntityByProPageQuery(tblNameList, theFields, "", orderBy, whereStr
                , pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfRoles.class);

    }

    /**
     * When multi-tenancy is on, the tenant condition is appended after any caller text. Its column
     * name comes from the Role_TenantId entry of the Roles config map, and toString() throws if
     * that entry is missing.
     */
    public List<WfRoles> getListByWhere(String tenantId, String whereStr) {
        Map<String, Object> ht = OrganizationConfigFactory
                .getConfigMapByTableKey(TableKeyEnum.Table_sys_Roles.toString());
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(whereStr);
            isHaveAnd = true;
        }
        if (ConfigUtil.getIsMultiTenant()) {
            String tenantIdName = ht.get("Role_TenantId").toString();
            if (isHaveAnd) {
                where.append(" and ");
            }
            where.append(StringUtil.format("{0}='{1}'", tenantIdName, sqlValue(tenantId)));
            isHaveAnd = true;
        }
        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();
        // Requests page 1 of up to 65535 rows with counting off; the MyInteger holders are local,
        // so no totals reach the caller.
        return getListByPage(where.toString(), "", 1, 65535, pageCount, recordCount, 0);
    }

    /**
     * Conditions are added in order: whereStr, tenant, RoleId, ParentRoleId, LikeRoleName,
     * LikeRoleCode, searchtext. Each is prefixed by " and " once an earlier one exists. Example:
     * empty whereStr, multi-tenant mode, tenantId t1 and searchParms {LikeRoleName: adm} give the
     * tenant equality first, then " and " and a LIKE on the name column with %adm%.
     */
    public List<WfRoles> getRoleListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex,
                                            int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount) {
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(whereStr);
            isHaveAnd = true;
        }
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // A tenant condition is written only when tenantId is non-empty and multi-tenancy is on.
        if (StringUtil.isNotEmpty(tenantId)) {
            if (ConfigUtil.getIsMultiTenant()) {
                String tenantIdName = ht.get("Role_TenantId").toString();
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format("{0}='{1}'", tenantIdName, sqlValue(tenantId)));
                isHaveAnd = true;
            }
        }
        // Column names are read only when searchParms has entries; each get(...).toString() needs
        // its key in the full config map.
        if (!BeanUtil.isEmpty(searchParms)) {
            String roleId = ht.get("Role_RoleId").toString();
            String parentRoleId = ht.get("Role_ParentRoleId").toString();
            String likeRoleName = ht.get("Role_RoleName").toString();
            String likeRoleCode = ht.get("Role_RoleCode").toString();

            // RoleId and ParentRoleId match exactly, with the escaped value wrapped in single
            // quotes.
            if (searchParms.containsKey("RoleId")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format("{0}='{1}'", roleId, sqlValue(searchParms.get("RoleId"))));
                isHaveAnd = true;
            }

            if (searchParms.containsKey("ParentRoleId")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format("{0}='{1}'", parentRoleId, sqlValue(searchParms
                        .get("ParentRoleId"))));
                isHaveAnd = true;
            }
            // Both Like filters place the escaped value between % signs, so a role whose name or
            // code contains it anywhere matches.
            if (searchParms.containsKey("LikeRoleName")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format(" {0} like '%{1}%'", likeRoleName, sqlValue(searchParms.get("LikeRoleName"))));
                isHaveAnd = true;
            }
            if (searchParms.containsKey("LikeRoleCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format(" {0} like '%{1}%'", likeRoleCode, sqlValue(searchParms.get("LikeRoleCode"))));
                isHaveAnd = true;
            }
            // The searchtext value must be present and non-empty, while searchfields is checked
            // only for presence. The parenthesised OR over the name and code columns joins earlier
            // conditions as a single AND term.
            if (
                    searchParms.containsKey("searchfields")
                            && searchParms.containsKey("searchtext")
                            && StringUtil.isNotEmpty(searchParms.get("searchtext").toString())
            ) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format(" ({0} like '%{2}%' or {1}  like '%{2}%')",
                        likeRoleName, likeRoleCode, sqlValue(searchParms.get("searchtext"))));
                isHaveAnd = true;
            }
        }
        // doCount is unboxed to 1 or 0 for getListByPage; passing null throws
        // NullPointerException.
        return getListByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    // 转义单引号，防止值拼入SQL时被注入
    private static Object sqlValue(Object value) {
        // Replaces each ' with '', so a value such as it's is written as it''s inside the quoted
        // literal; null returns null.
        return value == null ? null : value.toString().replace("'", "''");
    }
}
