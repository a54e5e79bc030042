/*
 * Looks up WfUsers records for the organization module: by user id, account, WeixinId, real names,
 * role ids, names or codes, or organization ids, names or codes. It also checks admin accounts and
 * pages through user, membership and role listings. Each lookup starts from the map returned by
 * OrganizationConfigFactory.getAllConfigMap(), adds filter keys such as UserId, OrgId, IsMaster,
 * TenantId or an In* list, and runs wf_sys_Users_Select or wf_sys_UserRoles_Select.
 * getOrgImplIsSeparation() picks getList_Ex or getList, and for paging the _Ex or plain
 * MapperDbHelper call. Single lookups return the first row or null; most list lookups then drop
 * rows repeating a user and organization pair.
 */
package com.mibenex.process.org.integrate.impl.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.utils.time.TimeUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.context.ConfigUtil;
import com.mibenex.process.org.factory.OrganizationConfigFactory;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultUsersService;
import com.mibenex.process.org.integrate.impl.models.WfUsers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * 业务实现
 */
@Service("defaultUsersService")
public class DefaultUsersService extends MyBatisImpl<String, WfUsers> implements IDefaultUsersService {

    @Override
    public String getNamespace() {
        // The fully qualified name of WfUsers is the namespace this service reports to
        // MyBatisImpl.
        return WfUsers.class.getName();
    }


    /**
     * Returns the first row matching UserId with IsMaster passed as 1, or null, and attaches to it
     * the distinct org ids and company codes gathered from every row the query returned.
     */
    @Override
    public WfUsers getUserById(String userId) {

        // Start time for the debug cost measurement below; the measurement covers the query but
        // not the list building that follows it.
        Date sDate = DateUtil.getCurrentDate();

        List<WfUsers> list = null;

        // Filter keys are put onto the map from getAllConfigMap, so the statement receives both
        // the configuration entries and the keys added here.
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("UserId", userId);

        ht.put("IsMaster", 1);

        WfUsers u = null;
        // The separation flag chooses between getList_Ex and getList; both receive the same
        // statement id and parameter map.
        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_Users_Select", ht);

        } else {
            list = this.getList("wf_sys_Users_Select", ht);
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            // With several rows, the first becomes the returned user; the others only contribute
            // their org ids and company codes below.
            u = list.get(0);
        }

        // Only in debug mode: the milliseconds elapsed since sDate are recorded under the label
        // getUserById together with the current HTTP request.
        if (DebugUtil.isDebug) {
            int milltime = TimeUtil.getMillSecondDiff(DateUtil.getCurrentDate(), sDate);
            HttpServletRequest request = RequestContext.getHttpServletRequest();
            DebugUtil.addHereCostTime("getUserById", milltime, request);
        }


//同部门多职务
        List<String> orgIdList = new ArrayList<>();
        List<String> companyCodeList = new ArrayList<>();
        // Distinct non-empty values are collected in row order with a case-sensitive contains
        // check. Example: rows (u1, orgA, C1) and (u1, orgB, C1) give orgIdList [orgA, orgB] and
        // companyCodeList [C1].
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            for (WfUsers item : list) {
                if (StringUtil.isNotEmpty(item.getOrgId()) && !orgIdList.contains(item.getOrgId())) {
                    orgIdList.add(item.getOrgId());
                }
                if (StringUtil.isNotEmpty(item.getCompanyCode()) && !companyCodeList.contains(item.getCompanyCode())) {
                    companyCodeList.add(item.getCompanyCode());
                }

            }
        }
        // The lists are attached only when a row was found; with no rows the method returns null
        // and both empty lists are dropped.
        if (u != null) {
            u.setOrgIdList(orgIdList);
            u.setCompanyCodeList(companyCodeList);
        }


        return u;
    }

    /**
     * Unlike getUserById, no IsMaster key is set and OrgId is, so the row for that organization is
     * looked up; the first match or null is returned, and the org and company lists stay unfilled.
     */
    @Override
    public WfUsers getUserByIdOrgId(String userId, String orgId) {

        List<WfUsers> list = null;

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("UserId", userId);
        ht.put("OrgId", orgId);

        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_Users_Select", ht);
            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        } else {
            list = this.getList("wf_sys_Users_Select", ht);
            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        }
    }


    /**
     * Account lookup within one organization; TenantId joins the filter only when ConfigUtil
     * reports multi-tenant mode, otherwise tenantId is ignored.
     */
    @Override
    public WfUsers getUserByAccountOrgId(String tenantId, String account, String orgId) {

        List<WfUsers> list = null;

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("UserName", account);
        ht.put("OrgId", orgId);

        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }

        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_Users_Select", ht);
            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        } else {
            list = this.getList("wf_sys_Users_Select", ht);
            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        }
    }

    /**
     * Same account lookup without OrgId but with IsMaster passed as 1; returns the first row or
     * null.
     */
    @Override
    public WfUsers getUserByAccount(String tenantId, String account) {

        List<WfUsers> list = null;

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("UserName", account);
        ht.put("IsMaster", 1);
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }
        if (this.getOrgImplIsSeparation()) {

            list = this.getList_Ex("wf_sys_Users_Select", ht);


            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        } else {
            list = this.getList("wf_sys_Users_Select", ht);
            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        }


    }

    /**
     * Parameter order is (weixinId, tenantId), the reverse of the account lookups, so callers must
     * not swap them.
     */
    @Override
    public WfUsers getUserByWeiXinId(String weixinId, String tenantId) {

        List<WfUsers> list = null;

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("WeixinId", weixinId);

        ht.put("IsMaster", 1);

        if (this.getOrgImplIsSeparation()) {

            list = this.getList_Ex("wf_sys_Users_Select", ht);


            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        } else {
            // TenantId is added only on the non-separated path and regardless of the multi-tenant
            // setting; the _Ex path filters by WeixinId and IsMaster alone.
            ht.put("TenantId", tenantId);

            list = this.getList("wf_sys_Users_Select", ht);
            return CollectionUtil.isNotNullOrWhiteSpace(list) ? list.get(0) : null;
        }

    }


    /**
     * The ids string is converted by CollectionUtil.stringsToSinglequoteString before it is placed
     * under InUserIds for the statement.
     */
    @Override
    public List<WfUsers> getUserListByUserIds(String userIds) {

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("InUserIds", CollectionUtil.stringsToSinglequoteString(userIds));

        List<WfUsers> list2 = new ArrayList<WfUsers>();
        List<WfUsers> list = null;
        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_Users_Select", ht);
        } else {
            list = this.getList("wf_sys_Users_Select", ht);
        }

        // Rows are kept in query order, dropping any whose user id and org id both equal, ignoring
        // case, those of an earlier kept row. Example: (U1,O1), (u1,o1), (U1,O2) keep the first
        // and third. Each row scans the kept list, so the cost grows with the square of the row
        // count.
        if (list.size() > 0) {
            for (WfUsers u : list) {

                boolean isExist = false;
                for (WfUsers added : list2) {
                    if (added.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())
                            && added.getOrgId().toLowerCase().equals(u.getOrgId().toLowerCase())
                            ) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == false) {
                    list2.add(u);
                }
            }
            return list2;
        }
        // Reached only for an empty result, which is returned as the statement produced it.
        return list;


    }

    /**
     * Adds Status 1 to the account-list filter and TenantId only in multi-tenant mode; duplicates
     * are removed with the same user id plus org id rule as getUserListByUserIds.
     */
    @Override
    public List<WfUsers> getUserListByAccounts(String tenantId, String accounts) {

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("InUserNames", CollectionUtil.stringsToSinglequoteString(accounts));
        ht.put("Status", 1);
        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }

        List<WfUsers> list2 = new ArrayList<WfUsers>();
        // This starting list is replaced by the query result on either path.
        List<WfUsers> list = new ArrayList<WfUsers>();
        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_Users_Select", ht);
        } else {
            list = this.getList("wf_sys_Users_Select", ht);

        }
        if (list.size() > 0) {
            for (WfUsers u : list) {

                boolean isExist = false;
                for (WfUsers added : list2) {
                    if (added.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())
                            && added.getOrgId().toLowerCase().equals(u.getOrgId().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == false) {
                    list2.add(u);
                }
            }
            return list2;
        }
        return list;
    }

    /**
     * Same shape as getUserListByAccounts, with the converted real names under InRealNames and
     * Status 1.
     */
    @Override
    public List<WfUsers> getUserListByRealNames(String tenantId, String realNames) {

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("InRealNames", CollectionUtil.stringsToSinglequoteString(realNames));
        ht.put("Status", 1);

        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }

        List<WfUsers> list2 = new ArrayList<WfUsers>();
        List<WfUsers> list = new ArrayList<WfUsers>();
        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_Users_Select", ht);
        } else {
            list = this.getList("wf_sys_Users_Select", ht);
        }
        if (list.size() > 0) {
            for (WfUsers u : list) {
                boolean isExist = false;
                for (WfUsers added : list2) {
                    if (added.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())
                            && added.getOrgId().toLowerCase().equals(u.getOrgId().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == false) {
                    list2.add(u);
                }
            }
            return list2;
        }
        return list;
    }

    /**
     * Queries wf_sys_UserRoles_Select with TenantId always set, unlike the role-name and role-code
     * lookups, which add it only in multi-tenant mode.
     */
    @Override
    public List<WfUsers> getUserListByInRoleIds(String tenantId, String roleIds) {

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("TenantId", tenantId);

        ht.put("InRoleIds", CollectionUtil.stringsToSinglequoteString(roleIds));

        List<WfUsers> list2 = new ArrayList<WfUsers>();
        List<WfUsers> list = new ArrayList<WfUsers>();
        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_UserRoles_Select", ht);
        } else {
            list = this.getList("wf_sys_UserRoles_Select", ht);

        }
        // Rows sharing user id and org id, ignoring case, collapse to the first one, whatever
        // their other columns hold.
        if (list.size() > 0) {
            for (WfUsers u : list) {
                boolean isExist = false;
                for (WfUsers added : list2) {
                    if (added.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())
                            && added.getOrgId().toLowerCase().equals(u.getOrgId().toLowerCase())
                            ) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == false) {
                    list2.add(u);
                }
            }
            return list2;
        }
        return list;
    }

    /**
     * Role-name variant of the role lookup; TenantId is added only in multi-tenant mode, and the
     * same pair deduplication follows.
     */
    @Override
    public List<WfUsers> getUserListByInRoleNames(String tenantId, String roleNames) {

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("InRoleNames", CollectionUtil.stringsToSinglequoteString(roleNames));

        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }

        List<WfUsers> list2 = new ArrayList<WfUsers>();
        List<WfUsers> list = new ArrayList<WfUsers>();
        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_UserRoles_Select", ht);
        } else {
            list = this.getList("wf_sys_UserRoles_Select", ht);

        }
        if (list.size() > 0) {
            for (WfUsers u : list) {
                boolean isExist = false;
                for (WfUsers added : list2) {
                    if (added.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())
                            && added.getOrgId().toLowerCase().equals(u.getOrgId().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == false) {
                    list2.add(u);
                }
            }
            return list2;
        }
        return list;
    }

    /**
     * Role-code variant of the role lookup, with the converted codes under InRoleCodes and the
     * same tenant and deduplication rules as the role-name lookup.
     */
    @Override
    public List<WfUsers> getUserListByInRoleCodes(String tenantId, String roleCodes) {

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();

        ht.put("InRoleCodes", CollectionUtil.stringsToSinglequoteString(roleCodes));

        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }

        List<WfUsers> list2 = new ArrayList<WfUsers>();
        List<WfUsers> list = new ArrayList<WfUsers>();
        if (this.getOrgImplIsSeparation()) {
            list = this.getList_Ex("wf_sys_UserRoles_Select", ht);
        } else {
            list = this.getList("wf_sys_UserRoles_Select", ht);

        }
        if (list.size() > 0) {
            for (WfUsers u : list) {
                boolean isExist = false;
                for (WfUsers added : list2) {
                    if (added.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())
                            && added.getOrgId().toLowerCase().equals(u.getOrgId().toLowerCase())
                            ) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == false) {
                    list2.add(u);
                }
            }
            return list2;
        }
        return list;
    }

    /**
     * Returns the statement result directly, without deduplication, so a user appears once per row
     * the query yields; TenantId is always set.
     */
    @Override
    public List<WfUsers> getListUserByInOrgIds(String tenantId, String orgIds) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("TenantId", tenantId);

        ht.put("InOrgIds", CollectionUtil.stringsToSinglequoteString(orgIds));
        if (this.getOrgImplIsSeparation()) {
            return this.getList_Ex("wf_sys_Users_Select", ht);
        } else {
            return this.getList("wf_sys_Users_Select", ht);
        }
    }

    /**
     * Same as the org-id lookup but by organization names, and TenantId is set only in
     * multi-tenant mode.
     */
    @Override
    public List<WfUsers> getListUserByInOrgNames(String tenantId, String orgNames) {
        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("InOrgNames", CollectionUtil.stringsToSinglequoteString(orgNames));

        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }
        if (this.getOrgImplIsSeparation()) {
            return this.getList_Ex("wf_sys_Users_Select", ht);
        } else {
            return this.getList("wf_sys_Users_Select", ht);
        }
    }

    /**
     * Organization-code variant; like the name lookup, it skips deduplication and adds TenantId
     * only in multi-tenant mode.
     */
    @Override
    public List<WfUsers> getListUserByInOrgCodes(String tenantId, String orgCodes) {

        Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
        ht.put("InOrgCodes", CollectionUtil.stringsToSinglequoteString(orgCodes));

        if (ConfigUtil.getIsMultiTenant()) {
            ht.put("TenantId", tenantId);
        }
        if (this.getOrgImplIsSeparation()) {
            return this.getList_Ex("wf_sys_Users_Select", ht);
        } else {
            return this.getList("wf_sys_Users_Select", ht);
        }
    }

    /**
     * The admin list comes from config key mibenex.adminAccount, default admin, lowercased and
     * split on commas; the account matches if it equals any entry ignoring case. Entries are not
     * trimmed: admin,root matches ROOT, but admin, root keeps a leading space in the second entry
     * and does not.
     */
    @Override
    public boolean isAdminUserByAccount(String account) {

        String[] arrAdmin = AppConfig.getApp("mibenex.adminAccount", "admin").toLowerCase().split(",");
        for (String admin : arrAdmin) {
            if (admin.equalsIgnoreCase(account.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the account through getUserById, so its IsMaster lookup applies; an id with no row
     * gives false.
     */
    @Override
    public boolean isAdminUserByUserId(String userId) {

        IUser user = this.getUserById(userId);
        if (user == null) {
            return false;
        }
        String account = user.getAccount();

        return isAdminUserByAccount(account);
    }

    /**
     * Pages over the users table alone, so the results carry no OrgId or organization columns.
     * whereStr, pageIndex, pageSize, recordCount, pagesCount and doCount go straight to the
     * MapperDbHelper call.
     */
    @Override
    public List<WfUsers> getOnlyUserListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

        String tables = "   ${Table_sys_Users}  u  ";
        String files = " u.${User_TenantId} TenantId,u.${User_UserId} UserId,${User_WeixinId} WeixinId,  u.${User_UserName} Account,u.${User_ImNo} ImNo,u.${User_RealName} RealName,${User_OrderNo} OrderNo, ${User_Email} Email, ${User_Mobile} Mobile,${User_Status} Status,${User_Sex} Sex  ";


        // Placeholders such as ${Table_sys_Users} are resolved by convertToTargetSql before the
        // text reaches the paging helper.
        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        // The value configured under User_UserName is the primary sort field; toString() needs
        // that key present, since a missing one throws NullPointerException here.
        String orderBy = OrganizationConfigFactory.getAllConfigMap().get("User_UserName").toString();

        // Same branch choice as the lookups: the _Ex paging helper when separation is on, the
        // plain one otherwise, with identical arguments.
        if (this.getOrgImplIsSeparation()) {
            return MapperDbHelper.getListEntityByProPageQuery_Ex
                    (
                            tblNameList,//搜索的表名 外层表
                            theFields, //字段查询
                            orderBy, //主排序索引字段 如果是有前缀的用汉字或者逗号间隔如：ab,ac
                            whereStr, //where条件
                            pageIndex, //页码
                            pageSize, //每页记录数
                            recordCount, //记录数
                            pagesCount, doCount
                            , WfUsers.class);

        } else {
            return MapperDbHelper.getListEntityByProPageQuery
                    (
                            tblNameList,//搜索的表名 外层表
                            theFields, //字段查询
                            orderBy, //主排序索引字段 如果是有前缀的用汉字或者逗号间隔如：ab,ac
                            whereStr, //where条件
                            pageIndex, //页码
                            pageSize, //每页记录数
                            recordCount, //记录数
                            pagesCount, doCount
                            , WfUsers.class);
        }
    }

    /**
     * Joins users to their organization memberships and organizations, so a user appears once per
     * membership row, with OrgId, OrgName, OrgCode, CompanyCode, OrgOrderNo and IsMaster filled.
     */
    @Override
    public List<WfUsers> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer
            doCount) {
        // Both joins also match the tenant columns, so memberships and organizations pair with
        // users only inside one tenant.
        String tables = "${Table_sys_UserInOrg} ug  inner join  ${Table_sys_Users}  u on ug.${UG_UserId}=u.${User_UserId} and ug.${UG_TenantId}=u.${User_TenantId} inner join ${Table_sys_Organization} org on ug.${UG_OrgId}=org.${Org_OrgId} and ug.${UG_TenantId}=org.${Org_TenantId}";
        String files = " u.${User_TenantId} TenantId,u.${User_UserId} UserId,${User_WeixinId} WeixinId,ug.${UG_OrgId} OrgId, u.${User_UserName} Account,u.${User_ImNo} ImNo,u.${User_RealName} RealName,${User_OrderNo} OrderNo, ${User_Email} Email, ${User_Mobile} Mobile,${User_Status} Status,${User_Sex} Sex , org.${Org_OrgName} OrgName,org.${Org_OrgCode} OrgCode, org.${Org_CompanyCode} CompanyCode,org.${Org_OrgOrderNo} OrgOrderNo,ug.${UG_IsMaster} IsMaster";

        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        String orderBy = OrganizationConfigFactory.getAllConfigMap().get("User_UserName").toString();

        if (this.getOrgImplIsSeparation()) {
            return MapperDbHelper.getListEntityByProPageQuery_Ex
                    (
                            tblNameList,//搜索的表名 外层表
                            theFields, //字段查询
                            orderBy, //主排序索引字段 如果是有前缀的用汉字或者逗号间隔如：ab,ac
                            whereStr, //where条件
                            pageIndex, //页码
                            pageSize, //每页记录数
                            recordCount, //记录数
                            pagesCount, doCount
                            , WfUsers.class);

        } else {
            return MapperDbHelper.getListEntityByProPageQuery
                    (
                            tblNameList,//搜索的表名 外层表
                            theFields, //字段查询
                            orderBy, //主排序索引字段 如果是有前缀的用汉字或者逗号间隔如：ab,ac
                            whereStr, //where条件
                            pageIndex, //页码
                            pageSize, //每页记录数
                            recordCount, //记录数
                            pagesCount, doCount
                            , WfUsers.class);
        }
    }

    /**
     * Adds roles to the membership join. Each row is one user, role and organization combination
     * within one tenant, with RoleName, RoleCode and RoleId beside the organization columns.
     */
    @Override
    public List<WfUsers> getUserListInOrgRoleByPage
            (
                    String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Every join condition includes the tenant columns, so role assignments and memberships
        // from other tenants never combine with a user.
        String tables = "${Table_sys_Users} u inner join ${Table_sys_UserInRole} ur on  u.${User_TenantId}=ur.${UR_ur_TenantId} and u.${User_UserId}=ur.${UR_ur_UserId} inner join ${Table_sys_Roles} r on ur.${UR_ur_TenantId} =r.${Role_TenantId} and ur.${UR_ur_RoleId} =r.${Role_RoleId} inner join ${Table_sys_UserInOrg} ug on u.${User_TenantId}=ug.${UG_TenantId} and u.${User_UserId}=ug.${UG_UserId} inner join ${Table_sys_Organization} org on ug.${UG_TenantId}=org.${Org_TenantId} and ug.${UG_OrgId}=org.${Org_OrgId}";
        String files = " u.${User_TenantId} TenantId, u.${User_UserId} UserId,org.${Org_OrgId} OrgId,u.${User_UserName} Account,u.${User_ImNo} ImNo,u.${User_RealName} RealName,u.${User_OrderNo} OrderNo, ${User_Email} Email,${User_Mobile} Mobile,${User_Status} Status,${User_Sex} Sex,r.${Role_RoleName} RoleName,r.${Role_RoleCode} RoleCode,r.${Role_RoleId} RoleId, org.${Org_OrgName} OrgName, org.${Org_CompanyCode} CompanyCode,org.${Org_OrgCode} OrgCode,org.${Org_OrgOrderNo} OrgOrderNo,${UG_IsMaster} IsMaster";
        String tblNameList = OrganizationConfigFactory.convertToTargetSql(tables);
        String theFields = OrganizationConfigFactory.convertToTargetSql(files);
        String orderBy = OrganizationConfigFactory.getAllConfigMap().get("User_UserName").toString();

        // Sorting again uses the configured user-name column, and the separation flag picks the
        // paging helper as in the other paged queries.
        if (this.getOrgImplIsSeparation()) {
            return MapperDbHelper.getListEntityByProPageQuery_Ex
                    (
                            tblNameList,//搜索的表名 外层表
                            theFields, //字段查询
                            orderBy, //主排序索引字段 如果是有前缀的用汉字或者逗号间隔如：ab,ac
                            whereStr, //where条件
                            pageIndex, //页码
                            pageSize, //每页记录数
                            recordCount, //记录数
                            pagesCount, doCount
                            , WfUsers.class);

        } else {
            return MapperDbHelper.getListEntityByProPageQuery
                    (
                            tblNameList,//搜索的表名 外层表
                            theFields, //字段查询
                            orderBy, //主排序索引字段 如果是有前缀的用汉字或者逗号间隔如：ab,ac
                            whereStr, //where条件
                            pageIndex, //页码
                            pageSize, //每页记录数
                            recordCount, //记录数
                            pagesCount, doCount
                            , WfUsers.class);
        }
    }
}
