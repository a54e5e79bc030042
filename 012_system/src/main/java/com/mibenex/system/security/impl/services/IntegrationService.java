/*
 * Reads third-party integration settings per tenant through the shared Key_Select statement. It
 * can check whether a type is set up or fetch its first setting, optionally only among enabled
 * rows. Paged listing goes to mibenex_sys_Integration.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IIntegrationService;
import com.mibenex.system.security.impl.model.Integration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 第三方接入配置服务
 */
@Service
public class IntegrationService extends MyBatisImpl<String, Integration> implements IIntegrationService {

    /**
     * True when any row exists for this type and tenant, whether enabled or not.
     */
    public boolean isExistTntegrationTypeTenantId(String integrationType, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("IntegrationType", integrationType);
        map.put("TenantId", tenantId);
        return !getList(Key_Select, map).isEmpty();
    }

    /**
     * Returns the first matching row, or null when there is none.
     */
    public Integration getModelByIntegrationType(String integrationType, boolean isEnabled, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("IntegrationType", integrationType);
        map.put("TenantId", tenantId);
        // IsEnabled is only added when true, so passing false does not filter on it, and enabled
        // and disabled rows both match.
        if (isEnabled) {
            map.put("IsEnabled", true);
        }
        List<Integration> list = getList(Key_Select, map);
        return list.isEmpty() ? null : list.get(0);
    }
    /**
     * Paged listing with all columns; the filter and order text are passed through.
     */
    public List<Integration> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_Integration", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Integration.class);
    }

    public String getNamespace() {
        return Integration.class.getName();
    }
}
