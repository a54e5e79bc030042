package com.mibenex.system.admin.impl.api;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.LoginLock;

public interface ILoginLockService extends IMyBatis<String, LoginLock> {
    /** Whether the account holds a lock (status 1) whose deadline lies after currentTimeExpress (SqlUtil's SQL "now"). */
    boolean isExistLockAccount(String currentTimeExpress, String account, String tenantId);
}
