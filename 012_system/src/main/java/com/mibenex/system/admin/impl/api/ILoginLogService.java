package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.LoginLog;

public interface ILoginLogService extends IMyBatis<String, LoginLog> {
    /** The account's failed logins logged under loginDate (yyyy-MM-dd). */
    int getFailLoginTimes(String account, String loginDate, String tenantId);

    /** Moves the account's logs of loginDate to newLoginDate, so that they no longer count as that day's failures. */
    int updateLoginDateToDisabled(String account, String loginDate, String newLoginDate, String tenantId);
}
