/*
 * Exposes user lookups for the workflow side through a Spring bean that forwards each call to an
 * injected IDefaultUsersService. The single-user and list lookups pass their arguments straight
 * through. The three paged queries first build a SQL WHERE fragment and then pass it, with
 * ordering and paging arguments, to the matching paged method of the delegate. Each fragment
 * starts with any caller-supplied condition and may add a tenant filter. It then adds one
 * predicate per recognised key in the search map, using physical column names read from the
 * organization configuration map and values with quotes escaped.
 */
package com.mibenex.process.org.integrate.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.org.factory.OrganizationConfigFactory;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultUsersService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "wfUserService", so other beans can inject it by that name. Holds
 * no state of its own apart from the injected delegate.
 */
@Service("wfUserService")
public class WfUserService implements IUserService
{
    /**
     * Every public method ends in a call on this delegate, so the bean cannot serve requests until
     * Spring has injected it.
     */
    @Autowired
    IDefaultUsersService defaultUsersService;

    // region 属性

    public static boolean getIsMultiTenant()
    {
        // Read from application config on each call rather than cached. The paged methods call it
        // twice, once to decide whether to build filters at all and once to add the tenant
        // predicate.
        return AppConfig.getBoolApp("mibenex.multiTenant");
    }

    /**
     * Makes a value usable inside a single-quoted SQL literal by doubling each quote, e.g. O'Brien
     * becomes O''Brien. A null value gives null rather than the text "null".
     */
    private static String escapeSql(Object value)
    {
        return value == null ? null : value.toString().replace("'", "''");
    }

    /**
     * Guards the search-field names, which are placed into the SQL unquoted as column references
     * rather than as values.
     */
    private static String checkColumn(String name)
    {
        // Surrounding spaces are dropped, so a field list such as "a, b" still validates.
        String col = name.trim();
        // Allows only word characters and dots, so a qualified name like u.RealName passes. The
        // (?U) flag makes \w Unicode-aware, so non-Latin letters pass as well. An empty name, as
        // produced by "a,,b", fails because + needs at least one character.
        if (!col.matches("(?U)[\\w.]+"))
            throw new IllegalArgumentException("Invalid search field: " + name);
        return col;
    }

    /**
     * Turns a comma-separated value into a quoted SQL IN list, accepting items that are bare or
     * already quoted. For example, "a, 'b', c'd" becomes 'a','b','c''d'.
     */
    private static String quoteInList(Object value)
    {
        // A null value yields null, which the caller then formats into the IN (...) text.
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder();
        // An empty input still gives one empty item, so "" produces '' rather than an empty list.
        for (String item : value.toString().split(","))
        {
            String s = item.trim();
            // An item that is already quoted is unquoted and un-escaped first, so that escapeSql
            // below does not double its quotes a second time: 'x''y' becomes x'y and then 'x''y'
            // again.
            if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'"))
                s = s.substring(1, s.length() - 1).replace("''", "'");
            // Commas are written only between items, never before the first.
            if (sb.length() > 0)
                sb.append(",");
            // Each item is rebuilt as a quoted, escaped literal.
            sb.append("'").append(escapeSql(s)).append("'");
        }
        return sb.toString();
    }



    // endregion

    // region 1获取用户

    public IUser getUserById(String userId) {
        // This and the following single-record lookups add nothing of their own. Their null and
        // not-found behaviour is whatever the delegate returns.
        return defaultUsersService.getUserById(userId);
    }

    public IUser getUserByIdOrgId(String userId, String orgId) {
        return defaultUsersService.getUserByIdOrgId(userId, orgId);
    }

    public IUser getUserByAccountOrgId(String tenantId, String account, String orgId) {
        return defaultUsersService.getUserByAccountOrgId(tenantId, account, orgId);
    }

    public IUser getUserByWeiXinId(String weixinId, String tenantId) {
        return defaultUsersService.getUserByWeiXinId(weixinId, tenantId);
    }

    public IUser getUserByAccount(String tenantId, String account) {
        return defaultUsersService.getUserByAccount(tenantId, account);
    }

    /**
     * The admin checks take no tenant argument, unlike the account lookups above.
     */
    public boolean isAdminUserByAccount(String account){
        return defaultUsersService.isAdminUserByAccount(account);
    }

    public boolean isAdminUserByUserId(String userId){
        return defaultUsersService.isAdminUserByUserId(userId);
    }


    // endregion

    // region 3获取用户

    public List<IUser> getUserListByAccounts(String tenantId, String accounts) {
        // The raw List cast converts the delegate's list type to List<IUser> without a
        // compile-time element check. The other list methods do the same.
        return (List)defaultUsersService.getUserListByAccounts(tenantId, accounts);
    }

    public List<IUser> getUserListByRealNames(String tenantId, String realNames) {
        return (List)defaultUsersService.getUserListByRealNames(tenantId, realNames);
    }

    public List<IUser> getUserListByUserIds(String userIds) {
        return (List)defaultUsersService.getUserListByUserIds(userIds);
    }

    // endregion

    // region 4 获取用户

    public List<IUser> getOnlyUsersListByPager(String tenantId, Map<String,Object> searchParms, String whereStr,
                                               String strOrderBy, int pageIndex, int pageSize,
                                               MyInteger recordCount, MyInteger pagesCount, Boolean doCount)
    {
        // isHaveAnd records whether the WHERE text already holds a predicate, so " and " is
        // written only between predicates and never at the start.
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();

        // Caller text is appended verbatim and first, so every later predicate is ANDed onto it.
        if (StringUtil.isNotEmpty(whereStr))
        {
            where.append(whereStr);
            isHaveAnd = true;
        }
        // Filters are built when the map has entries, or in multi-tenant mode even with no search
        // keys, so the tenant predicate can still be applied. If neither holds, only whereStr
        // reaches the delegate.
        if (!BeanUtil.isEmpty(searchParms) || getIsMultiTenant())
        {
            // Maps logical names such as User_RealName to the column names put into the SQL. Each
            // key read below must be present, since toString() is called on the result.
            Map<String,Object> ht = OrganizationConfigFactory.getAllConfigMap();

            String userName = ht.get("User_UserName").toString();
            String status = ht.get("User_Status").toString();
            String realName = ht.get("User_RealName").toString();
            String mobile = ht.get("User_Mobile").toString();
            String email = ht.get("User_Email").toString();

            // The tenant predicate is added only when multi-tenant mode is on and tenantId is not
            // empty. Otherwise no tenant restriction is applied here.
            String tenantIdName = ht.get("User_TenantId").toString();
            /**@租户*/
            if (getIsMultiTenant() && StringUtil.isNotEmpty(tenantId))
            {
                // Tenant and status predicates use the u. qualifier, while the Like predicates use
                // the configured column name unqualified.
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format("u.{0}='{1}'", tenantIdName, escapeSql(tenantId)));
                isHaveAnd = true;
            }

            /**@状态*/
            if (searchParms.containsKey("Status"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format("u.{0}='{1}'", status, escapeSql(searchParms.get("Status"))));
                isHaveAnd = true;
            }

            /**@用户名*/
            if (searchParms.containsKey("LikeUserName"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", userName, escapeSql(searchParms.get("LikeUserName"))));
                isHaveAnd = true;
            }

            /**@真实姓名*/
            if (searchParms.containsKey("LikeRealName"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", realName, escapeSql(searchParms.get("LikeRealName"))));
                isHaveAnd = true;
            }

            /**@手机*/
            if (searchParms.containsKey("LikeMobile"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", mobile, escapeSql(searchParms.get("LikeMobile"))));
                isHaveAnd = true;
            }

            /**@邮箱*/
            if (searchParms.containsKey("LikeEmail"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", email, escapeSql(searchParms.get("LikeEmail"))));
                isHaveAnd = true;
            }

            // The free-text search needs both searchtext and searchfields. It builds one LIKE per
            // field, joined by OR, and the whole group is ANDed with the other predicates.
            if (searchParms.containsKey(CommonKeyEnum.searchtext.toString()) &&
                    searchParms.containsKey(CommonKeyEnum.searchfields.toString()))
            {
                if (isHaveAnd == true)
                    where.append(" and ");

                // The parentheses keep the OR group together against the surrounding ANDs, since
                // AND binds tighter than OR. Without them, a OR b AND c would not filter the way
                // intended.
                String temSql = "(";
                // Example: searchfields "u.RealName,u.Mobile" with searchtext " li " gives (
                // u.RealName like '%li%'  or  u.Mobile like '%li%' ).
                String []arr = searchParms.get("searchfields").toString().split(",");
                int index = 0;
                int n = arr.length;
                for (String sfield : arr)
                {
                    index ++;
                    // The field name is validated while the text is trimmed and escaped, so one
                    // bad field name throws IllegalArgumentException before any query runs.
                    temSql += StringUtil.format(" {0} like '%{1}%' ",checkColumn(sfield), escapeSql(searchParms.get(CommonKeyEnum.searchtext.toString()).toString().trim()));
                    if (index != n)
                    {
                        temSql += " or ";
                    }
                }
                // With index counting from 1, " or " is added after every field except the last,
                // n.
                temSql+=")";
                where.append(temSql);
                isHaveAnd = true;
            }
        }
        // doCount is unboxed here, so it must not be null. It is passed as 1 to request counting
        // and 0 otherwise. recordCount and pagesCount are handed on for the delegate to use.
        return (List)defaultUsersService.getOnlyUserListByPage(where.toString(),strOrderBy,pageIndex,pageSize,recordCount,pagesCount,doCount ? 1 : 0);

    }

    /**
     * Adds organization-level filters to the same scheme. The OrgId and InOrgIds predicates use
     * the ug. qualifier, and the org-name and company-code predicates use unqualified configured
     * columns.
     */
    public List<IUser> getUsersListByPager(String tenantId, Map<String,Object> searchParms, String whereStr,
                                           String strOrderBy, int pageIndex, int pageSize,
                                           MyInteger recordCount, MyInteger pagesCount, Boolean doCount)
    {
        boolean isHaveAnd = false;
        StringBuilder where = new StringBuilder();



        if (StringUtil.isNotEmpty(whereStr))
        {
            where.append(whereStr);
            isHaveAnd = true;
        }
        // The same entry rule as getOnlyUsersListByPager applies: build filters when there are
        // search keys or when multi-tenant mode is on.
        if (!BeanUtil.isEmpty(searchParms) || getIsMultiTenant())
        {
            Map<String,Object> ht = OrganizationConfigFactory.getAllConfigMap();

            String orgId = ht.get("UG_OrgId").toString();
            String userName = ht.get("User_UserName").toString();
            String orgName = ht.get("Org_OrgName").toString();
            String status = ht.get("User_Status").toString();
            String realName = ht.get("User_RealName").toString();
            String mobile = ht.get("User_Mobile").toString();
            String email = ht.get("User_Email").toString();

            String tenantIdName = ht.get("User_TenantId").toString();

            String companyCodeName = ht.get("Org_CompanyCode").toString();


            /**@租户*/
            if (getIsMultiTenant() && StringUtil.isNotEmpty(tenantId))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format("u.{0}='{1}'", tenantIdName, escapeSql(tenantId)));
                isHaveAnd = true;
            }

            // The CompanyCode key is honoured only when branch companies are enabled in config.
            // Otherwise it is silently ignored.
            boolean isEnableBranchCompany = AppConfig.getBoolApp("mibenex.isEnableBranchCompany");
            if (isEnableBranchCompany && searchParms.containsKey("CompanyCode"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} = '{1}'", companyCodeName, escapeSql(searchParms.get("CompanyCode"))));
                isHaveAnd = true;
            }
            /**@状态*/
            if (searchParms.containsKey("Status"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format("u.{0}='{1}'", status, escapeSql(searchParms.get("Status"))));
                isHaveAnd = true;
            }

            /**@机构*/
            if (searchParms.containsKey("OrgId"))
            {
                // An exact match on one organization id. InOrgIds further down matches any id in a
                // list.
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format("ug.{0}='{1}'", orgId, escapeSql(searchParms.get("OrgId"))));
                isHaveAnd = true;
            }

            /**@机构名*/
            if (searchParms.containsKey("LikeOrgName"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", orgName, escapeSql(searchParms.get("LikeOrgName"))));
                isHaveAnd = true;
            }

            /**@用户名*/
            if (searchParms.containsKey("LikeUserName"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", userName, escapeSql(searchParms.get("LikeUserName"))));
                isHaveAnd = true;
            }

            /**@真实姓名*/
            if (searchParms.containsKey("LikeRealName"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", realName, escapeSql(searchParms.get("LikeRealName"))));
                isHaveAnd = true;
            }

            if (searchParms.containsKey(CommonKeyEnum.searchtext.toString()) &&
                    searchParms.containsKey(CommonKeyEnum.searchfields.toString()))
            {
                if (isHaveAnd == true)
                    where.append(" and ");

                String temSql = "(";
                String []arr = searchParms.get("searchfields").toString().split(",");
                int index = 0;
                int n = arr.length;
                for (String sfield : arr)
                {
                    index ++;
                    temSql += StringUtil.format(" {0} like '%{1}%' ",checkColumn(sfield), escapeSql(searchParms.get(CommonKeyEnum.searchtext.toString()).toString().trim()));
                    if (index != n)
                    {
                        temSql += " or ";
                    }
                }
                temSql+=")";
                where.append(temSql);
                isHaveAnd = true;
            }

            /**@手机*/
            if (searchParms.containsKey("LikeMobile"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", mobile, escapeSql(searchParms.get("LikeMobile"))));
                isHaveAnd = true;
            }

            /**@邮箱*/
            if (searchParms.containsKey("LikeEmail"))
            {
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" {0} like '%{1}%'", email, escapeSql(searchParms.get("LikeEmail"))));
                isHaveAnd = true;
            }

            /**@机构范围*/
            if (searchParms.containsKey("InOrgIds"))
            {
                // quoteInList normalises the list, so "o1,o2" and "'o1','o2'" both produce
                // ug.<col> in ('o1','o2').
                if (isHaveAnd==true)
                    where.append(" and ");
                where.append(StringUtil.format(" ug.{0} in ({1})", orgId, quoteInList(searchParms.get("InOrgIds"))));
                isHaveAnd = true;
            }
        }
        // Unlike getOnlyUsersListByPager, this calls getListByPage, the delegate method that takes
        // the org-aware filter. The paging and count arguments follow the same rules.
        return (List)defaultUsersService.getListByPage(where.toString(),strOrderBy,pageIndex,pageSize,recordCount,pagesCount,doCount ? 1 : 0);

    }
    
    /**
     * Extends the org filters with role filters under the r. qualifier, for listing users by
     * organization and role. It has no company-code or email filter, and no free-text search.
     */
    public List<IUser> getUserListInOrgRoleByPage(String tenantId, Map<String, Object> parms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount) {

    	boolean isHaveAnd = false;
    	StringBuilder where = new StringBuilder();

    	if (StringUtil.isNotEmpty(whereStr)) {
    		where.append(whereStr);
    		isHaveAnd = true;
    	}

    	// Follows the same entry rule and predicate joining as the other two paged methods. All
    	// predicates are ANDed in the order written.
    	if (!BeanUtil.isEmpty(parms) || getIsMultiTenant()) {
    		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
    		String orgId = ht.get("UG_OrgId").toString();
    		String userName = ht.get("User_UserName").toString();
    		String orgName = ht.get("Org_OrgName").toString();
    		String realName = ht.get("User_RealName").toString();
    		String mobile = ht.get("User_Mobile").toString();
    		String status = ht.get("User_Status").toString();
    		// Role code, name and id columns come from the same configuration map, under Role_
    		// keys.
    		String roleCode = ht.get("Role_RoleCode").toString();
    		String roleName = ht.get("Role_RoleName").toString();
    		String roleId = ht.get("Role_RoleId").toString();
    		String tenantIdName = ht.get("User_TenantId").toString();
    		
    		/**
    		 * @租户
    		 **/
    		if (getIsMultiTenant() && StringUtil.isNotEmpty(tenantId)) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format("u.{0}='{1}'", tenantIdName, escapeSql(tenantId)));
    			isHaveAnd = true;
    		}

    		/**
    		 * @状态
    		 */
    		if (parms.containsKey("Status")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format("u.{0}='{1}'", status, escapeSql(parms.get("Status"))));
    			isHaveAnd = true;
    		}

    		/**
    		 * @机构
    		 */
    		if (parms.containsKey("OrgId")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format("ug.{0}='{1}'", orgId, escapeSql(parms.get("OrgId"))));
    			isHaveAnd = true;
    		}

    		/**
    		 * @机构名
    		 */
    		if (parms.containsKey("LikeOrgName")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" {0} like '%{1}%'", orgName, escapeSql(parms.get("LikeOrgName"))));
    			isHaveAnd = true;
    		}

    		/**
    		 * @用户名
    		 */
    		if (parms.containsKey("LikeUserName")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" {0} like '%{1}%'", userName, escapeSql(parms.get("LikeUserName"))));
    			isHaveAnd = true;
    		}

    		/**
    		 * @真实姓名
    		 */
    		if (parms.containsKey("LikeRealName")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" {0} like '%{1}%'", realName, escapeSql(parms.get("LikeRealName"))));
    			isHaveAnd = true;
    		}

    		/**
    		 * @手机
    		 */
    		if (parms.containsKey("LikeMobile")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" {0} like '%{1}%'", mobile, escapeSql(parms.get("LikeMobile"))));
    			isHaveAnd = true;
    		}

    		/**
    		 * @机构范围
    		 */
    		if (parms.containsKey("InOrgIds")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" ug.{0} in ({1})", orgId, quoteInList(parms.get("InOrgIds"))));
    			isHaveAnd = true;
    		}

    		/**
    		 * @角色
    		 */
    		if (parms.containsKey("RoleId")) {
    			// The exact role matches and the In lists may all be given at once. Each becomes
    			// its own ANDed predicate, so a row must satisfy every one of them.
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format("r.{0}='{1}'", roleId, escapeSql(parms.get("RoleId"))));
    			isHaveAnd = true;
    		}

    		if (parms.containsKey("RoleCode")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format("r.{0}='{1}'", roleCode, escapeSql(parms.get("RoleCode"))));
    			isHaveAnd = true;
    		}

    		if (parms.containsKey("RoleName")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format("r.{0}='{1}'", roleName, escapeSql(parms.get("RoleName"))));
    			isHaveAnd = true;
    		}

    		// Role code, id and name lists are normalised by quoteInList, so values may be sent
    		// with or without quotes.
    		if (parms.containsKey("InRoleCodes")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" r.{0} in ({1})", roleCode, quoteInList(parms.get("InRoleCodes"))));
    			isHaveAnd = true;
    		}

    		if (parms.containsKey("InRoleIds")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" r.{0} in ({1})", roleId, quoteInList(parms.get("InRoleIds"))));
    			isHaveAnd = true;
    		}

    		if (parms.containsKey("InRoleNames")) {
    			if (isHaveAnd == true)
    				where.append(" and ");
    			where.append(StringUtil.format(" r.{0} in ({1})", roleName, quoteInList(parms.get("InRoleNames"))));
                isHaveAnd = true;
    		}
    	}

    	// The finished WHERE text, possibly empty, goes to the delegate's org-and-role paged
    	// query. As in the other paged methods, doCount must be non-null.
    	return (List)defaultUsersService.getUserListInOrgRoleByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
 
    }

    // endregion

}
