/*
 * Looks up positions together with their organization, job and user rows for a multi-tenant
 * organization model. The simple lookups take the map from
 * OrganizationConfigFactory.getAllConfigMap, add filter keys, and run one of two named statements.
 * orgimpl_PositionPostJobOrg_Select returns position rows, and orgimpl_PositionOrgUser_Select
 * returns position-with-user rows. The paged lookups instead build a WHERE string and a joined
 * table and field list, whose ${...} placeholders convertToTargetSql resolves, then pass them to
 * MapperDbHelper. In each query the inherited getOrgImplIsSeparation flag chooses between the _Ex
 * and plain variants, and the pager methods escape values with toSqlLiteral and check the sort
 * with isSortColumn.
 */
package com.mibenex.process.org.integrate.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.context.ConfigUtil;
import com.mibenex.process.org.factory.OrganizationConfigFactory;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultPositionService;
import com.mibenex.process.org.integrate.impl.models.WfPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean named defaultPositionService; the MyBatisImpl type arguments make
 * String the key type and WfPosition the row type.
 */
@Service("defaultPositionService")
public class DefaultPositionService extends MyBatisImpl<String, WfPosition> implements IDefaultPositionService {

    public DefaultPositionService() {
    }

    /**
     * The namespace is WfPosition's fully qualified class name, not a literal string, so it
     * follows the model class if that class is moved or renamed.
     */
    public String getNamespace() {
        return WfPosition.class.getName();
    }

    @Override
    public WfPosition getPositionByPostCode(String tenantId, String postCode) {
        // The config map comes first so that the filter keys put afterwards overwrite any
        // same-named config entries.
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("postCode", postCode);
        ht.put("tenantId", tenantId);
        // The separation flag decides which data path runs, with getUnique_Ex when it is true and
        // getUnique otherwise; the statement id and parameters are the same in both branches.
        return this.getOrgImplIsSeparation() ? this.getUnique_Ex("orgimpl_PositionPostJobOrg_Select", ht) : this.getUnique("orgimpl_PositionPostJobOrg_Select", ht);
    }

    @Override
    public List<WfPosition> getPositionByInPostCode(String tenantId, String inPostCode) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // The raw code list is turned into a single-quoted string by stringsToSinglequoteString
        // and stored under inPostCode, while postCode stays unset; otherwise this matches
        // getPositionByPostCode but returns a list.
        ht.put("inPostCode", CollectionUtil.stringsToSinglequoteString(inPostCode));
        ht.put("tenantId", tenantId);
        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionPostJobOrg_Select", ht) : this.getList("orgimpl_PositionPostJobOrg_Select", ht);
    }

    @Override
    public WfPosition getPositionUserListByPostCode(String tenantId, String postCode) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("postCode", postCode);
        ht.put("tenantId", tenantId);
        return this.getOrgImplIsSeparation() ? this.getUnique_Ex("orgimpl_PositionOrgUser_Select", ht) : this.getUnique("orgimpl_PositionOrgUser_Select", ht);
    }

    @Override
    public List<WfPosition> getPositionUserListByInPostCode(String tenantId, String inPostCode) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("inPostCode", CollectionUtil.stringsToSinglequoteString(inPostCode));
        ht.put("tenantId", tenantId);
        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionOrgUser_Select", ht) : this.getList("orgimpl_PositionOrgUser_Select", ht);
    }

    @Override
    public WfPosition getPositionUserListByPostJobCode(String tenantId, String postJobCode) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("postJobCode", postJobCode);
        ht.put("tenantId", tenantId);
        return this.getOrgImplIsSeparation() ? this.getUnique_Ex("orgimpl_PositionOrgUser_Select", ht) : this.getUnique("orgimpl_PositionOrgUser_Select", ht);
    }

    @Override
    public List<WfPosition> getPositionUserListByInPostJobCode(String tenantId, String inPostJobCode) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("inPostJobCode", CollectionUtil.stringsToSinglequoteString(inPostJobCode));
        ht.put("tenantId", tenantId);
        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionOrgUser_Select", ht) : this.getList("orgimpl_PositionOrgUser_Select", ht);
    }

    @Override
    public WfPosition getPositionByPostName(String tenantId, String postName) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("postName", postName);
        // Unlike the postCode lookups, tenantId is added only in multi-tenant mode, so in
        // single-tenant mode the tenantId argument is ignored.
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("tenantId", tenantId);
        }

        return this.getOrgImplIsSeparation() ? this.getUnique_Ex("orgimpl_PositionPostJobOrg_Select", ht) : this.getUnique("orgimpl_PositionPostJobOrg_Select", ht);
    }

    @Override
    public List<WfPosition> getListByCompanyCode(String tenantId, String companyCode) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // Both tenantId and companyCode are always set here, whatever the multi-tenant setting.
        ht.put("tenantId", tenantId);
        ht.put("companyCode", companyCode);
        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionPostJobOrg_Select", ht) : this.getList("orgimpl_PositionPostJobOrg_Select", ht);
    }

    @Override
    public List<WfPosition> getList(Map<String, Object> htSearch) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // A null search map is replaced by an empty one so that the config entries below can still
        // be copied in.
        if (htSearch == null) {
            htSearch = new HashMap<>();
        }

        // Every config entry is written into the caller's map, which is then used as the parameter
        // map. It overwrites any search key with the same name and leaves those entries in the
        // passed map after the call.
        for (String key : ht.keySet()) {
            htSearch.put(key, ht.get(key));
        }

        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionPostJobOrg_Select", htSearch) : this.getList("orgimpl_PositionPostJobOrg_Select", htSearch);
    }

    @Override
    public List<WfPosition> getAllList(String tenantId) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // Without multi-tenancy no tenant filter is set, so the statement runs with only the
        // config entries.
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("tenantId", tenantId);
        }

        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionPostJobOrg_Select", ht) : this.getList("orgimpl_PositionPostJobOrg_Select", ht);
    }

    @Override
    public List<WfPosition> getPositionListByJobCode(String postJobCode) {
        // No tenantId key is set here, so the filter is postJobCode alone.
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("postJobCode", postJobCode);
        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionPostJobOrg_Select", ht) : this.getList("orgimpl_PositionPostJobOrg_Select", ht);
    }

    @Override
    public List<WfPosition> getPositionUserListByUserId(String userId) {
        // The statement is filtered by userId only, with no tenant key, and returns one row per
        // position the user holds.
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("userId", userId);
        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionOrgUser_Select", ht) : this.getList("orgimpl_PositionOrgUser_Select", ht);
    }

    @Override
    public List<WfPosition> getPositionUserListByOrgIdUserId(String orgId, String userId) {
        // This narrows the userId lookup to one organization by also setting orgId.
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("userId", userId);
        ht.put("orgId", orgId);
        return this.getOrgImplIsSeparation() ? this.getList_Ex("orgimpl_PositionOrgUser_Select", ht) : this.getList("orgimpl_PositionOrgUser_Select", ht);
    }

    @Override
    public List<WfPosition> getListByWhere(String tenantId, String whereStr) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // isHaveAnd records whether the builder already holds a condition, so the next condition
        // is prefixed with " and ". For example, "status=1" plus the tenant clause gives "status=1
        // and col='t1'".
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(whereStr);
            isHaveAnd = true;
        }

        if (ConfigUtil.getIsMultiTenant()) {
            // The tenant column name comes from the Post_tenantId config entry, and toString is
            // called on it, so that entry must be present. The column is not prefixed with the
            // post alias here, unlike in the pager methods.
            String tenantIdName = ht.get("Post_tenantId").toString();
            if (isHaveAnd) {
                where.append(" and ");
            }

            where.append(StringUtil.format("{0}='{1}'", new Object[]{tenantIdName, toSqlLiteral(tenantId)}));
        }

        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();
        // The result is fetched as page 1 with a page size of 65535, so at most 65535 rows come
        // back in one call. A doCount of 0 is passed, and both counters are local and discarded.
        return this.getListByPage(where.toString(), "", 1, 65535, pageCount, recordCount, 0);
    }

    @Override
    public List<WfPosition> getPositionListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount) {
        // Conditions are appended in a fixed order: the caller's whereStr, then the tenant, then
        // postJobCode, LikePostName, LikePostCode and finally the searchtext pair.
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(whereStr);
            isHaveAnd = true;
        }

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // The tenant condition needs both a non-empty tenantId and multi-tenant mode; an empty
        // tenantId leaves the query unfiltered by tenant.
        if (StringUtil.isNotEmpty(tenantId) && ConfigUtil.getIsMultiTenant()) {
            String tenantIdName = ht.get("Post_tenantId").toString();
            if (isHaveAnd) {
                where.append(" and ");
            }

            where.append(StringUtil.format("post.{0}='{1}'", new Object[]{tenantIdName, toSqlLiteral(tenantId)}));
            isHaveAnd = true;
        }

        // Column names are read from the config map only when there are search parameters, and
        // each of the three Post_ entries must exist because toString is called on it.
        if (!BeanUtil.isEmpty(searchParms)) {
            String postJobCode = ht.get("Post_postJobCode").toString();
            String likePostName = ht.get("Post_postName").toString();
            String likePostCode = ht.get("Post_postCode").toString();
            // postJobCode is an exact match, while the Like keys below wrap their values in % for
            // a contains match. For example, LikePostName "sales" gives " post.col like
            // '%sales%'".
            if (searchParms.containsKey("postJobCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format("post.{0}='{1}'", new Object[]{postJobCode, toSqlLiteral(searchParms.get("postJobCode"))}));
                isHaveAnd = true;
            }

            if (searchParms.containsKey("LikePostName")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format(" post.{0} like '%{1}%'", new Object[]{likePostName, toSqlLiteral(searchParms.get("LikePostName"))}));
                isHaveAnd = true;
            }

            if (searchParms.containsKey("LikePostCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format(" post.{0} like '%{1}%'", new Object[]{likePostCode, toSqlLiteral(searchParms.get("LikePostCode"))}));
                isHaveAnd = true;
            }

            // Only the presence of searchfields is checked, and its value is not read. searchtext
            // must be non-null when present because toString is called on it, and an empty
            // searchtext adds no condition.
            if (searchParms.containsKey("searchfields") && searchParms.containsKey("searchtext") && StringUtil.isNotEmpty(searchParms.get("searchtext").toString())) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format(" (post.{0} like '%{2}%' or post.{1}  like '%{2}%')", new Object[]{likePostCode, likePostName, toSqlLiteral(searchParms.get("searchtext"))}));
                isHaveAnd = true;
            }
        }

        // doCount is unboxed, so it must not be null; true becomes 1 and false becomes 0 in the
        // integer flag that getListByPage expects.
        return this.getListByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    @Override
    public List<WfPosition> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Positions are inner-joined to their organization and post job on both the key and the
        // tenant column, so a position without a matching org or job row in the same tenant is
        // left out.
        String tables = " ${Table_sys_Position} post  INNER JOIN ${Table_sys_Organization} org ON post.${Post_orgId} = org.${Org_OrgId}  and  post.${Post_tenantId} = org.${Org_TenantId} INNER JOIN ${Table_sys_PostJob} job ON post.${Post_postJobCode} = job.${PostJob_jobCode} and  post.${Post_tenantId} = job.${PostJob_tenantId} ";
        String files = "post.${Post_tenantId} as tenantId, post.${Post_postCode} as  postCode,post.${Post_postName} as  postName,post.${Post_orgId} as orgId,post.${Post_postJobCode} as  postJobCode ,post.${Post_postStatus} as postStatus ,post.${Post_isFixed} as  isFixed ,post.${Post_companyCode}  as  companyCode ,post.${Post_postDescription} as  postDescription ";
        files = files + ",${Org_OrgName} as orgName,${Org_OrgLevel} as orgLevel, ${Org_OrgFullName} as  orgFullName,${Org_OrgFullCode} as  orgFullCode,${PostJob_jobName} as jobName,${PostJob_jobLevel} as  jobLevel ,${PostJob_jobDescription} as jobDescription   ";
        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        // The requested order is used only if it is a single column with an optional direction;
        // anything else falls back to the column named by Post_postCode.
        String orderBy = isSortColumn(strOrderBy) ? strOrderBy : OrganizationConfigFactory.getAllConfigMap().get("Post_postCode").toString();
        // The third argument to the paging helper is the empty string, and the doCount value is
        // unboxed, so it must not be null.
        return this.getOrgImplIsSeparation() ? MapperDbHelper.getListEntityByProPageQuery_Ex(tblNameList, theFields, "", orderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfPosition.class) : MapperDbHelper.getListEntityByProPageQuery(tblNameList, theFields, "", orderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfPosition.class);
    }

    @Override
    public List<WfPosition> getPositionUserListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount) {
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(whereStr);
            isHaveAnd = true;
        }

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        // This builds the same tenant and filter chain as getPositionListByPager, except that
        // postCode also gets an exact match and searchtext is matched against user columns.
        if (StringUtil.isNotEmpty(tenantId) && ConfigUtil.getIsMultiTenant()) {
            String tenantIdName = ht.get("Post_tenantId").toString();
            if (isHaveAnd) {
                where.append(" and ");
            }

            where.append(StringUtil.format("post.{0}='{1}'", new Object[]{tenantIdName, toSqlLiteral(tenantId)}));
            isHaveAnd = true;
        }

        if (!BeanUtil.isEmpty(searchParms)) {
            // Both postCode and likePostCode read the same Post_postCode config entry. All six
            // config entries must be present because toString is called on each of them.
            String postCode = ht.get("Post_postCode").toString();
            String postJobCode = ht.get("Post_postJobCode").toString();
            String likePostName = ht.get("Post_postName").toString();
            String likePostCode = ht.get("Post_postCode").toString();
            String likeUserName = ht.get("User_UserName").toString();
            String realName = ht.get("User_RealName").toString();
            if (searchParms.containsKey("postCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format("post.{0}='{1}'", new Object[]{postCode, toSqlLiteral(searchParms.get("postCode"))}));
                isHaveAnd = true;
            }

            if (searchParms.containsKey("postJobCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format("post.{0}='{1}'", new Object[]{postJobCode, toSqlLiteral(searchParms.get("postJobCode"))}));
                isHaveAnd = true;
            }

            if (searchParms.containsKey("LikePostName")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format(" post.{0} like '%{1}%'", new Object[]{likePostName, toSqlLiteral(searchParms.get("LikePostName"))}));
                isHaveAnd = true;
            }

            if (searchParms.containsKey("LikePostCode")) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format(" post.{0} like '%{1}%'", new Object[]{likePostCode, toSqlLiteral(searchParms.get("LikePostCode"))}));
                isHaveAnd = true;
            }

            // Here searchtext is matched as a contains pattern against the user-name and real-name
            // columns under the user alias, not against the position columns.
            if (searchParms.containsKey("searchfields") && searchParms.containsKey("searchtext") && StringUtil.isNotEmpty(searchParms.get("searchtext").toString())) {
                if (isHaveAnd) {
                    where.append(" and ");
                }

                where.append(StringUtil.format(" (user.{0} like '%{2}%' or user.{1}  like '%{2}%')", new Object[]{likeUserName, realName, toSqlLiteral(searchParms.get("searchtext"))}));
                isHaveAnd = true;
            }
        }

        // As with the position pager, doCount must be non-null, and the conversion maps true to 1
        // and false to 0.
        return this.getPositionUserListByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /** " postCode asc " names a column; a blank sort (" desc ") does not */
    static boolean isSortColumn(String orderBy) {
        // The match is case-insensitive. "post.postName DESC" passes, while an empty string, "a,
        // b" and "x; y" all fail. "description" passes because the lookahead rejects asc or desc
        // only when they stand as whole words.
        return orderBy != null && orderBy.matches("(?i)\\s*(?!(asc|desc)\\b)[\\w.]+(\\s+(asc|desc))?\\s*");
    }

    /**
     * Backslashes are doubled before quotes are doubled, so O'Neil\x becomes O''Neil\\x. A null
     * value returns null, and no quoting is added because the format templates supply the quotes.
     */
    private static String toSqlLiteral(Object value) {
        if (value == null) {
            return null;
        }
        return value.toString().replace("\\", "\\\\").replace("'", "''");
    }

    private List<WfPosition> getPositionUserListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Four tables are chained through the user-position link table, matching on tenant at each
        // step, so each row is one user in one position. A position with no assigned user does not
        // appear.
        String tables = "${Table_sys_Position} post  INNER JOIN ${Table_sys_Organization} org ON post.${Post_orgId} = org.${Org_OrgId}  and  post.${Post_tenantId} = org.${Org_TenantId} INNER JOIN ${Table_sys_UserInPosition} up ON up.${UP_postCode} = post.${Post_postCode} and  up.${UP_tenantId} = post.${Post_tenantId} INNER JOIN ${Table_sys_Users} user ON up.${UP_userId} = user.${User_UserId} and  up.${UP_tenantId} = user.${User_TenantId} ";
        String files = " post.${Post_postCode}  as postCode, post.${Post_postName} as postName, post.${Post_orgId}  orgId,post.${Post_postJobCode} as  postJobCode,post.${Post_postStatus}  as postStatus,post.${Post_isFixed}  as isFixed,post.${Post_companyCode} as companyCode,post.${Post_postDescription} as postDescription,post.${Post_tenantId}  as tenantId,up.${UP_isMaster} as isMasterPost,org.${Org_OrgName} as orgName,org.${Org_OrgLevel} as orgLevel,org.${Org_OrgFullName} as  orgFullName,org.${Org_OrgFullCode} as  orgFullCode,user.${User_UserId} as userId,user.${User_UserName} as  account,user.${User_RealName} as realName,user.${User_Status} as userStatus,user.${User_Email} as  email,user.${User_Mobile} as mobile,user.${User_WeixinId} as weixinId,user.${User_ImNo} as imNo,user.${User_OrderNo} as userOrderNo ";
        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        // The fallback order is the column named by User_UserName, not the post code that the
        // position pager uses.
        String orderBy = isSortColumn(strOrderBy) ? strOrderBy : OrganizationConfigFactory.getAllConfigMap().get("User_UserName").toString();
        return this.getOrgImplIsSeparation() ? MapperDbHelper.getListEntityByProPageQuery_Ex(tblNameList, theFields, "", orderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfPosition.class) : MapperDbHelper.getListEntityByProPageQuery(tblNameList, theFields, "", orderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount.intValue(), WfPosition.class);
    }
}
