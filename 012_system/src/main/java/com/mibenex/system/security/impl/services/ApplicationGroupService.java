/*
 * Lists a tenant's ApplicationGroup records and pages over the mibenex_sys_application_group
 * table, using the MyBatisImpl helpers and MapperDbHelper.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IApplicationGroupService;
import com.mibenex.system.security.impl.model.ApplicationGroup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ApplicationGroupService extends MyBatisImpl<String, ApplicationGroup> implements IApplicationGroupService {

    /**
     * Sends a one-entry map with key TenantId to the generic select statement; a null tenantId is
     * still put in the map as a null value.
     */
    public List<ApplicationGroup> getListGroup(String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        return this.getList("select", ht);
    }

    public List<ApplicationGroup> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Selects every column; order-by is passed before the where text, unlike this method's
        // parameter order.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_application_group", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, ApplicationGroup.class);
    }

    /**
     * The namespace is ApplicationGroup's fully qualified class name.
     */
    public String getNamespace() {
        return ApplicationGroup.class.getName();
    }
}
