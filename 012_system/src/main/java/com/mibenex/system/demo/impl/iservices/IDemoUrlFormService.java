/*
 * Service contract for DemoUrlForm rows keyed by String: the generic IMyBatis operations plus a
 * lookup by process instance wiid and a paged list.
 */
package com.mibenex.system.demo.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.demo.impl.models.DemoUrlForm;

import java.util.List;

public interface IDemoUrlFormService extends IMyBatis<String, DemoUrlForm> {
    DemoUrlForm getModelByWiid(String wiid);

    /**
     * recordCount, pagesCount and doCount are handed on unchanged by the implementation to
     * MapperDbHelper.getListByProPageQuery.
     */
    List<DemoUrlForm> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);
}
