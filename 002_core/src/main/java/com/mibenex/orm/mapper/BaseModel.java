package com.mibenex.orm.mapper;

import com.mibenex.base.core.api.IModel;

/**
 * Base of the models that the data layer reads and writes: each model maps one table, whose mapper file
 * (maps/&lt;part&gt;/&lt;Model&gt;.map.xml) has the model's full class name as its namespace. Every model belongs to a
 * tenant (column TenantId).
 */
@SuppressWarnings("serial")
public abstract class BaseModel<T> extends IModel<T> {

    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
