/*
 * Looks up ApplicationItem records either by owning application or by tenant with an enabled flag.
 * Both lookups use the same generic select statement with different parameter maps, and a paged
 * query runs over mibenex_sys_application_item.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IApplicationItemService;
import com.mibenex.system.security.impl.model.ApplicationItem;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ApplicationItemService extends MyBatisImpl<String, ApplicationItem> implements IApplicationItemService {

    public List<ApplicationItem> getListByApplicationId(String applicationId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // The id travels under the key RefApplicationId, not ApplicationId; the select statement's
        // handling of that key decides the filter.
        ht.put("RefApplicationId", applicationId);
        return this.getList("select", ht);
    }

    public List<ApplicationItem> getEnabledListByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        // IsEnabled is sent as the Boolean true; the select is reused, so only the keys present
        // distinguish this query from getListByApplicationId.
        ht.put("IsEnabled", true);
        return this.getList("select", ht);
    }

    public List<ApplicationItem> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by goes before the where text here, reversing the parameter order.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_application_item", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, ApplicationItem.class);
    }

    /**
     * The namespace is ApplicationItem's fully qualified class name.
     */
    public String getNamespace() {
        return ApplicationItem.class.getName();
    }
}
