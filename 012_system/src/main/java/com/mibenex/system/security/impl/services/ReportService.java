/*
 * Fetches report definitions by code within a tenant, plus a paged listing of mibenex_sys_report,
 * on top of the MyBatis base class CRUD.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IReportService;
import com.mibenex.system.security.impl.model.Report;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ReportService extends MyBatisImpl<String, Report> implements IReportService {

    /**
     * Both ReportCode and TenantId go into one map for the select statement, and getUnique expects
     * the pair to match at most one row.
     */
    public Report getModelByCode(String reportCode, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ReportCode", reportCode);
        ht.put("TenantId", tenantId);
        return this.getUnique("select", ht);
    }

    /**
     * All columns are selected; the filter and order strings are passed through as given.
     */
    public List<Report> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_report", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Report.class);
    }

    /**
     * Returns the fully qualified class name of Report.
     */
    public String getNamespace() {
        return Report.class.getName();
    }
}
