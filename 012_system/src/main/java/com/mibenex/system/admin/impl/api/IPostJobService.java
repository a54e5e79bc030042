package com.mibenex.system.admin.impl.api;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.PostJob;

import java.util.List;

public interface IPostJobService extends IMyBatis<String, PostJob> {
    List<PostJob> getAllByTenantId(String tenantId);

    /** The tenant's post jobs as a JSON tree (by parentCode), under a "root" node when needRoot. */
    String getJsonNodes(String tenantId, boolean needRoot);

    List<PostJob> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);

    boolean isExisPostJobCode(String jobCode, String tenantId);

    boolean isExisPostJobName(String jobName, String tenantId);

    boolean isExistChildByParentCode(String jobCode, String tenantId);
}
