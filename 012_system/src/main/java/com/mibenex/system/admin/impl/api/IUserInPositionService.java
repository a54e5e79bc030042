package com.mibenex.system.admin.impl.api;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.UserInPosition;

import java.util.List;

public interface IUserInPositionService extends IMyBatis<String, UserInPosition> {
    int deleteListByUserId(String userId, String tenantId);

    List<UserInPosition> getAllByTenantId(String tenantId);

    /** The user's posts in one organisation. */
    List<UserInPosition> getListByOrgIdUserId(String orgId, String userId, String tenantId);

    List<UserInPosition> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);

    List<UserInPosition> getListByPostCode(String postCode, String tenantId);

    List<UserInPosition> getListByUserId(String userId, String tenantId);

    /** The row with the user's and the post's names. */
    UserInPosition getModelInfoById(String id);

    boolean isExisUserByPostCode(String postCode, String tenantId);

    /** Makes the post the user's main one. */
    boolean updateMasterByPostCodeUserId(String postCode, String userId, String tenantId);

    /** Makes the user's other posts not main. */
    boolean updateUnMasterByPostCodeUserId(String postCode, String userId, String tenantId);
}
