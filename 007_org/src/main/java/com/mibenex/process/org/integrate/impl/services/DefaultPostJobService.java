/*
 * Looks up post/job records for a tenant, as single rows, lists or paged lists, through one mapped
 * select statement or a paged query helper. Each lookup starts from a map of configured table and
 * column names taken from OrganizationConfigFactory and adds its filter values. It then calls
 * either the plain or the _Ex base-class method, depending on getOrgImplIsSeparation(). The
 * free-form paths, getListByWhere and getPostJobListByPager, build a WHERE string with values
 * quoted through sqlValue and pass it to getListByPage. getListByPage fills the table and field
 * templates through convertToTargetSql before running the paged query.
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
import com.mibenex.process.org.integrate.impl.iservices.IDefaultPostJobService;
import com.mibenex.process.org.integrate.impl.models.WfPostJob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Registered under the bean name defaultPostJobService and parameterized with String and
 * WfPostJob, so the inherited getUnique and getList calls below yield WfPostJob results.
 */
@Service("defaultPostJobService")
public class DefaultPostJobService extends MyBatisImpl<String, WfPostJob> implements IDefaultPostJobService {

    public DefaultPostJobService() {
    }

    /**
     * Returns the fully qualified WfPostJob class name, the same form the roles service writes in
     * front of a statement name when it calls getListByFullKey.
     */
    public String getNamespace() {
        return WfPostJob.class.getName();
    }

    /**
     * Adds the code, passed as roleCode, under jobCode and the tenant under TenantId to the
     * configured names. It returns the single getUnique result of orgimpl_sys_postjob_Select, or
     * the _Ex variant with the same arguments when getOrgImplIsSeparation() is true.
     */
    public WfPostJob getPostJobByJobCode(String tenantId, String roleCode) {

        Map<String, Object> ht = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_PostJob.toString());
        ht.put("jobCode", roleCode);
        ht.put("TenantId", tenantId);

        if (this.getOrgImplIsSeparation()) {
            return getUnique_Ex("orgimpl_sys_postjob_Select", ht);
        }

        return getUnique("orgimpl_sys_postjob_Select", ht);

    }

    /**
     * Same single-row lookup keyed by jobName, with the tenant stored under the lower-case
     * tenantId key.
     */
    public WfPostJob getPostJobByJobName(String tenantId, String jobName) {

        Map<String, Object> ht = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_PostJob.toString());
        ht.put("jobName", jobName);
        ht.put("tenantId", tenantId);

        if (this.getOrgImplIsSeparation()) {
            return getUnique_Ex("orgimpl_sys_postjob_Select", ht);
        }

        return getUnique("orgimpl_sys_postjob_Select", ht);
    }

    /**
     * The roleCodes string goes through stringsToSinglequoteString and is stored under inJobCode;
     * the result is still one row from getUnique.
     */
    public WfPostJob getPostJobByInJobCode(String tenantId, String roleCodes) {

        Map<String, Object> ht = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_PostJob.toString());
        ht.put("inJobCode", CollectionUtil.stringsToSinglequoteString(roleCodes));
        ht.put("tenantId", tenantId);

        if (this.getOrgImplIsSeparation()) {
            return getUnique_Ex("orgimpl_sys_postjob_Select", ht);
        }
        return getUnique("orgimpl_sys_postjob_Select", ht);
    }

    /**
     * A non-null caller map is filled in place, so the caller sees the config entries after the
     * call. Because the copy runs after the caller's entries are already present, any caller key
     * equal to a config key is overwritten by the config value.
     */
    public List<WfPostJob> getList(Map<String, Object> ht) {
        Map<String, Object> configMap = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_PostJob.toString());
        if (ht == null) {
            ht = new HashMap<String, Object>();
        }
        //使用内置的字段名称配置
        for (String key : configMap.keySet()) {
            ht.put(key, configMap.get(key));
        }
        if (this.getOrgImplIsSeparation()) {
            return getList_Ex("orgimpl_sys_postjob_Select", ht);
        }
        return this.getList("orgimpl_sys_postjob_Select", ht);

    }

    /**
     * Unlike getList, adds only tenantId to the configured names and accepts no other filter keys.
     */
    public List<WfPostJob> getAllList(String tenantId) {

        Map<String, Object> ht = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_PostJob.toString());
        ht.put("tenantId", tenantId);
        if (this.getOrgImplIsSeparation()) {
            return getList_Ex("orgimpl_sys_postjob_Select", ht);
        }
        return this.getList("orgimpl_sys_postjob_Select", ht);

    }

    /**
     * Aliases each configured column to a fixed name (tenantId, jobCode, parentCode, jobName,
     * jobLevel, jobDescription) so paged rows populate WfPostJob. recordCount and pagesCount are
     * MyInteger holders handed to MapperDbHelper. doCount must be non-null for intValue().
     */
    public List<WfPostJob> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        String tables = " ${Table_sys_PostJob} ";
        String files = "${PostJob_tenantId} tenantId, ${PostJob_jobCode} jobCode,${PostJob_parentCode}   parentCode,${PostJob_jobName}  jobName,${PostJob_jobLevel} jobLevel,${PostJob_jobDescription}  jobDescription ";
        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        // The column configured under PostJob_jobCode is passed in the order-by position;
        // toString() throws NullPointerException if that key is absent.
        String orderBy = OrganizationConfigFactory.getAllConfigMap().get("PostJob_jobCode").toString();
        if (this.getOrgImplIsSeparation()) {
            return MapperDbHelper.getListEntityByProPageQuery_Ex(tblNameList, theFields, "", orderBy, whereStr,
                    pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfPostJob.class);
        }
        return MapperDbHelper.getListEntityByProPageQuery(tblNameList, theFields, "", orderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfPostJob.class);

    }

    /**
     * isHaveAnd records whether the WHERE text already holds a condition, so the next one gets a
     * leading " and ". For example, an empty whereStr with multi-tenancy on yields only the tenant
     * condition, while whereStr x=1 yields x=1 and then the tenant condition.
     */
    public List<WfPostJob> getListByWhere(String tenantId, String whereStr) {
        Map<String, Object> ht = OrganizationConfigFactory.getConfigMapByTableKey(TableKeyEnum.Table_sys_PostJob.toString());
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(whereStr);
            isHaveAnd = true;
        }
        if (ConfigUtil.getIsMultiTenant()) {
            String tenantIdName = ht.get("PostJob_tenantId").toString();
            if (isHaveAnd) {
                where.append(" and ");
            }
            where.append(StringUtil.format("{0}='{1}'", tenantIdName, sqlValue(tenantId)));
            isHaveAnd = true;
        }
        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();
        // Page 1 with size 65535 fetches up to 65535 rows in one call with doCount 0; the two
        // MyInteger holders are local, so their values never reach the caller.
        return getListByPage(where.toString(), "", 1, 65535, pageCount, recordCount, 0);
    }

    public List<WfPostJob> getPostJobListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex,
                                                 int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount) {
        // Conditions are appended in a fixed order: whereStr, tenant, jobCode, parentCode,
        // LikeJobName, LikeJobCode, then the searchtext pair. Each one appears only when its input
        // exists, and all are joined with " and ".
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(whereStr);
            isHaveAnd = true;
        }

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();

        // A tenant condition is written only when tenantId is non-empty and multi-tenant mode is
        // on.
        if (StringUtil.isNotEmpty(tenantId)) {
            if (ConfigUtil.getIsMultiTenant()) {
                String tenantIdName = ht.get("PostJob_tenantId").toString();
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format("{0}='{1}'", tenantIdName, sqlValue(tenantId)));
                isHaveAnd = true;
            }
        }
        if (!BeanUtil.isEmpty(searchParms)) {

            // Column names come from the full config map; jobCode and likeJobCode both read the
            // PostJob_jobCode entry.
            String jobCode = ht.get("PostJob_jobCode").toString();
            String parentCode = ht.get("PostJob_parentCode").toString();
            String likeJobName = ht.get("PostJob_jobName").toString();
            String likeJobCode = ht.get("PostJob_jobCode").toString();

            if (searchParms.containsKey("jobCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format("{0}='{1}'", jobCode,
                        sqlValue(searchParms.get("jobCode"))));
                isHaveAnd = true;
            }
            if (searchParms.containsKey("parentCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format("{0}='{1}'", parentCode, sqlValue(searchParms
                        .get("parentCode"))));
                isHaveAnd = true;
            }

            // The escaped value is wrapped in %...% in the LIKE pattern, so it matches anywhere in
            // the column.
            if (searchParms.containsKey("LikeJobName")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format(" {0} like '%{1}%'",
                        likeJobName, sqlValue(searchParms.get("LikeJobName"))));
                isHaveAnd = true;
            }

            if (searchParms.containsKey("LikeJobCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format(" {0} like '%{1}%'",
                        likeJobCode, sqlValue(searchParms.get("LikeJobCode"))));
                isHaveAnd = true;
            }

            // searchfields only has to be present and its value is not read. The clause always ORs
            // the code and name columns, and the parentheses keep it a single term among the ANDs.
            if (searchParms.containsKey("searchfields") && searchParms.containsKey("searchtext") && StringUtil.isNotEmpty(searchParms.get("searchtext").toString())) {
                if (isHaveAnd) {
                    where.append(" and ");
                }
                where.append(StringUtil.format(" ({0} like '%{2}%' or {1}  like '%{2}%')",
                        likeJobCode, likeJobName, sqlValue(searchParms.get("searchtext"))));
                isHaveAnd = true;
            }

        }
        // The Boolean doCount becomes 1 or 0 here; a null value throws NullPointerException on
        // unboxing.
        return getListByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    // 转义单引号，防止值拼入SQL时被注入
    private static Object sqlValue(Object value) {
        // Each single quote is doubled, so a'b becomes a''b and stays inside the surrounding
        // quotes of the built SQL text; null is returned unchanged.
        return value == null ? null : value.toString().replace("'", "''");
    }

}
