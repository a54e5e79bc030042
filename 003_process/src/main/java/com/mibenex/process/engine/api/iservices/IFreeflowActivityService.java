/*
 * Data access for FreeflowActivity rows: listing per workflow instance, lookup by activity id, and
 * a paged query returning ProcessInstance objects.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.engine.api.model.ProcessInstance;

import java.util.List;

public interface IFreeflowActivityService extends IMyBatis<String, FreeflowActivity> {

    List<FreeflowActivity> getListByWiid(String workflowInstanceId);
    String getSingleColumnByActId(String columnName, String actid);
    FreeflowActivity getModelByActId(String actId);
    /**
     * The caller supplies the filter and ordering as strings; pageIndex and pageSize pick the
     * page, and the two MyInteger arguments sit beside the doCount flag.
     */
    List<ProcessInstance> getFreeflowInstanceListByPage(String whereStr, String strOrderBy,int pageIndex,
                                                        int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);
}
