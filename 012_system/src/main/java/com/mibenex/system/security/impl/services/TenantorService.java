/*
 * Spring service for tenant records on the generic MyBatis base keyed by String. Single lookups by
 * tenant code go through a named mapped statement of the base class. Paged listing reads
 * mibenex_sys_tenantor through the shared paged-query helper, selecting the column list in COLUMNS
 * so that snake_case columns arrive under camelCase property names.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Tenantor;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 租户服务
 */
@Service
public class TenantorService extends MyBatisImpl<String, Tenantor> implements ITenantorService {
    /**
     * 表列（下划线命名）到属性的对应
     */
    private static final String COLUMNS = "id, tenant_code AS tenantCode, tenant_name AS tenantName, tenant_alias_name AS tenantAliasName, "
            + "company_name AS companyName, is_enabled AS isEnabled, tenant_is_inital AS tenantIsInital, begin_time AS beginTime, "
            + "end_time AS endTime, remarks, created_time AS createdTime, tenant_id AS tenantId";

    /**
     * Delegates to the base class's getUnique with the statement id getModelByTenantCode and the
     * code as the only parameter.
     */
    public Tenantor getModeByTenantCode(String tenantCode) {
        return getUnique("getModelByTenantCode", tenantCode);
    }
    public List<Tenantor> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // COLUMNS is passed instead of "*" so each aliased column, such as tenant_code AS
        // tenantCode, maps onto the Tenantor property of the same name.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_tenantor", COLUMNS, strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Tenantor.class);
    }

    /**
     * The namespace is the entity's fully qualified class name.
     */
    public String getNamespace() {
        return Tenantor.class.getName();
    }
}
