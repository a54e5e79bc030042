/*
 * Gives the login records a Spring service named loginLogService. It counts a user's failed logins
 * for one day, changes the loginDate of that day's records, and lists records a page at a time.
 * Each method builds a parameter map or argument list and delegates to inherited MyBatisImpl
 * helpers or to MapperDbHelper.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.ILoginLogService;
import com.mibenex.system.admin.impl.model.LoginLog;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("loginLogService")
public class LoginLogService extends MyBatisImpl<String, LoginLog> implements ILoginLogService {

    /**
     * The account goes in under the key userName, matching the LoginLog field that holds it,
     * together with the day and the tenant for the statement countFailures.
     */
    public int getFailLoginTimes(String account, String loginDate, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("userName", account);
        ht.put("loginDate", loginDate);
        ht.put("tenantId", tenantId);
        Object n = getOne("countFailures", ht);
        // The result is converted through toString, so any number type works. For example, a Long
        // 3 becomes "3" and then 3. A null result gives 0, and text that is not an integer throws
        // NumberFormatException.
        return n == null ? 0 : Integer.parseInt(n.toString());
    }

    /**
     * Passes the current day as loginDate and its replacement as newLoginDate to the statement
     * updateLoginDate. It returns whatever updateByKey returns.
     */
    public int updateLoginDateToDisabled(String account, String loginDate, String newLoginDate, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("userName", account);
        ht.put("loginDate", loginDate);
        ht.put("newLoginDate", newLoginDate);
        ht.put("tenantId", tenantId);
        return updateByKey("updateLoginDate", ht);
    }

    public List<LoginLog> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Same delegation as LoginLockService.getListByPage, on table sys_LoginLog and returning
        // LoginLog objects.
        return MapperDbHelper.getListByProPageQuery("sys_LoginLog", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, LoginLog.class);
    }

    @Override
    public String getNamespace() {
        // Returns the fully qualified name of LoginLog, used with countFailures and
        // updateLoginDate by the base class.
        return LoginLog.class.getName();
    }
}
