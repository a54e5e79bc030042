/*
 * Gives the login lock records a Spring service named loginLockService. It has a yes/no check for
 * a locked account and a paged list. Both methods pass their arguments through to the inherited
 * MyBatisImpl helpers or to MapperDbHelper, and add no logic of their own.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.ILoginLockService;
import com.mibenex.system.admin.impl.model.LoginLock;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("loginLockService")
public class LoginLockService extends MyBatisImpl<String, LoginLock> implements ILoginLockService {

    /**
     * Packs the arguments into a map under the keys currentTime, account and tenantId. It returns
     * the inherited isExist result for the statement countLocked. currentTimeExpress goes in
     * unchanged.
     */
    public boolean isExistLockAccount(String currentTimeExpress, String account, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("currentTime", currentTimeExpress);
        ht.put("account", account);
        ht.put("tenantId", tenantId);
        return isExist("countLocked", ht);
    }

    /**
     * Delegates to MapperDbHelper on table sys_LoginLock, selecting all columns with an empty
     * third argument. The filter, order, page, MyInteger holders and doCount are passed through
     * unchanged.
     */
    public List<LoginLock> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_LoginLock", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, LoginLock.class);
    }

    @Override
    public String getNamespace() {
        // Returns the fully qualified name of the LoginLock model for the base class. A statement
        // name such as countLocked is used with this name.
        return LoginLock.class.getName();
    }
}
