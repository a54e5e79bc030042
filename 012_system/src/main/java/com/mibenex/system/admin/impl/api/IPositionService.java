/*
 * Data access for posts, built on the generic IMyBatis operations keyed by a String id and mostly
 * scoped by tenantId.
 */
package com.mibenex.system.admin.impl.api;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.admin.impl.model.Position;

import java.util.List;

public interface IPositionService extends IMyBatis<String, Position> {
    List<Position> getAllByTenantId(String tenantId);

    /**
     * Paged query: pageIndex and pageSize pick the page, and recordCount and pagesCount are
     * MyInteger holders named for the totals.
     */
    List<Position> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);

    Position getModelByPostCode(String postCode, String tenantId);

    /** The post with its organisation's and post job's names. */
    Position getPositionInfoById(String id);

    boolean isExisPostCode(String postCode, String tenantId);

    boolean isExistByJobCode(String jobCode, String tenantId);
}
