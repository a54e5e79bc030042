package com.mibenex.system.admin.impl.api;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.Users;

import java.util.List;

public interface IUsersService extends IMyBatis<String, Users> {
    Users getUserByUserId(String userId);

    Users getUserByUserName(String userName, String tenantId);

    Users getUserByWeixinID(String weixinId);

    /** Whether the account has this (stored) password and status in the tenant. */
    boolean isExistUser(String account, String password, int status, String tenantId);

    boolean isExistUserByUserId(String userId, String password, int status);

    boolean isExistUserByEmployeeId(String employeeId, String tenantId);

    /** Stores the (already encrypted) password and the time it was changed. */
    int updatePwd(String password, String userId);

    List<Users> getAllByTenantId(String tenantId);

    int deleteByTenantId(String tenantId);

    /** Users with their organisations (u: sys_Users, d: sys_UserInOrg, o: sys_Organizations). */
    List<Users> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);

    List<Users> getOnlyUserListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);
}
