/*
 * Looks up users, checks credentials against stored rows and maintains user records. Lookups by
 * name and Weixin id use the select statement, credential checks ask the count statement through
 * isExist, and updatePwd writes a new password with a change time. The two paging methods differ
 * in that one joins organization membership and the other reads the user table alone.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Users;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("usersService")
public class UsersService extends MyBatisImpl<String, Users> implements IUsersService {

    public Users getUserByUserId(String userId) {
        // The user id is the primary key passed to getModel.
        return getModel(userId);
    }

    public Users getUserByUserName(String userName, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("userName", userName);
        ht.put("tenantId", tenantId);
        return getUnique("select", ht);
    }

    /**
     * No tenantId key is sent, so the match spans every tenant.
     */
    public Users getUserByWeixinID(String weixinId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("weixinId", weixinId);
        return getUnique("select", ht);
    }

    /**
     * The password goes into the map exactly as received, alongside status and tenant.
     */
    public boolean isExistUser(String account, String password, int status, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("userName", account);
        ht.put("password", password);
        ht.put("status", status);
        ht.put("tenantId", tenantId);
        return isExist("count", ht);
    }

    /**
     * Works like isExistUser, but is keyed by userId and has no tenant filter.
     */
    public boolean isExistUserByUserId(String userId, String password, int status) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("userId", userId);
        ht.put("password", password);
        ht.put("status", status);
        return isExist("count", ht);
    }

    public boolean isExistUserByEmployeeId(String employeeId, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("employeeId", employeeId);
        ht.put("tenantId", tenantId);
        return isExist("count", ht);
    }

    public int updatePwd(String password, String userId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("password", password);
        ht.put("userId", userId);
        // Stamps the change time from DateUtil.getCurrentDateTime when the update is built.
        ht.put("lastModPwdTime", DateUtil.getCurrentDateTime());
        return updateByKey("updatePwd", ht);
    }

    public List<Users> getAllByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        ht.put("orderBy", "OrderNo, UserName");
        return getList("select", ht);
    }

    public int deleteByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        return deleteByKey("deleteByTenantId", ht);
    }

    public List<Users> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // The inner join drops users with no UserInOrg row, and a user in several organizations
        // appears once per membership, each time with that organization's code and name.
        String tables = "sys_Users u INNER JOIN sys_UserInOrg d ON u.UserId = d.UserId AND u.TenantId = d.TenantId"
                + " LEFT JOIN sys_Organizations o ON d.OrgId = o.OrgId AND d.TenantId = o.TenantId";
        // The field list names no password column.
        String fields = "u.UserId, u.TenantId, u.UserName, u.RealName, u.Sex, u.Mobile, u.Tel, u.Email, u.Address, u.UserType, u.Status,"
                + " u.BeginTime, u.EndTime, u.WeixinId, u.ImNo, u.OrderNo, u.EmployeeId, u.PostLevel, u.CreatedTime, d.OrgId, o.OrgCode, o.OrgName";
        return MapperDbHelper.getListByProPageQuery(tables, fields, "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Users.class);
    }

    public List<Users> getOnlyUserListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Selects the same user columns without the join, so each user appears once whatever their
        // memberships.
        String fields = "UserId, TenantId, UserName, RealName, Sex, Mobile, Tel, Email, Address, UserType, Status,"
                + " BeginTime, EndTime, WeixinId, ImNo, OrderNo, EmployeeId, PostLevel, CreatedTime";
        return MapperDbHelper.getListByProPageQuery("sys_Users", fields, "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Users.class);
    }

    @Override
    public String getNamespace() {
        return Users.class.getName();
    }
}
