/*
 * Queries a tenant's Application records, optionally narrowed by group key, remarks or name, or
 * limited to enabled ones. Every list call goes through the generic select statement, and the keys
 * in the map choose the filters. A paged query runs over mibenex_sys_application.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IApplicationService;
import com.mibenex.system.security.impl.model.Application;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ApplicationService extends MyBatisImpl<String, Application> implements IApplicationService {

    /**
     * Delegates with all three optional filters null, which the overload below leaves out of the
     * map.
     */
    public List<Application> getListApplication(String tenantId) {
        return getListApplication(tenantId, null, null, null);
    }

    /**
     * 租户的应用，按分组筛选，备注与名称为包含匹配；空的条件不参与筛选
     */
    public List<Application> getListApplication(String tenantId, String applicationGroupKey, String remarks, String applicationName) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // TenantId is put unconditionally, even when null; only the three optional filters are
        // guarded.
        ht.put("TenantId", tenantId);
        // Empty and null strings are both skipped by isNotEmpty; for example, tenantId t1, group
        // key "", remarks abc and name null yield the map {TenantId=t1, Remarks=abc}.
        if (StringUtil.isNotEmpty(applicationGroupKey)) ht.put("ApplicationGroupKey", applicationGroupKey);
        if (StringUtil.isNotEmpty(remarks)) ht.put("Remarks", remarks);
        if (StringUtil.isNotEmpty(applicationName)) ht.put("ApplicationName", applicationName);
        return this.getList("select", ht);
    }

    public List<Application> getEnabledListByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        // Uses the same select as above and differs only by the IsEnabled key set to true.
        ht.put("IsEnabled", true);
        return this.getList("select", ht);
    }

    public List<Application> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by is passed before the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_application", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Application.class);
    }

    public String getNamespace() {
        return Application.class.getName();
    }
}
