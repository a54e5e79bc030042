/*
 * Looks up a CustomDataGrid configuration by table name, optionally per tenant, and pages over
 * mibenex_sys_customdatagrid. Both lookups end in one getUnique call on the generic select.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ICustomDataGridService;
import com.mibenex.system.security.impl.model.CustomDataGrid;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class CustomDataGridService extends MyBatisImpl<String, CustomDataGrid> implements ICustomDataGridService {

    public CustomDataGrid getModelByConfigTableName(String configTableName) {
        // Delegates with a null tenant id, which is still placed in the map under TenantId.
        return getModelByConfigTableName(configTableName, null);
    }

    public CustomDataGrid getModelByConfigTableName(String configTableName, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ConfigTableName", configTableName);
        ht.put("TenantId", tenantId);
        // Uses getUnique, so one configuration is returned for the name and tenant pair.
        return this.getUnique("select", ht);
    }

    public List<CustomDataGrid> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by precedes the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_customdatagrid", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, CustomDataGrid.class);
    }

    public String getNamespace() {
        // The namespace is CustomDataGrid's fully qualified class name.
        return CustomDataGrid.class.getName();
    }
}
