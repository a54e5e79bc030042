/*
 * Looks up the enabled master simulation parameters of an application, optionally filtered by
 * tenant. getListByAppId and getModelByAppId add the tenant key only when TenantUtil reports
 * multi-tenant mode, while isExistEnableMaster always adds it. All three send isEnable and
 * isMaster set to 1 together with the application id.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.ISimulationParamsService;
import com.mibenex.process.engine.api.model.SimulationParams;
import com.mibenex.system.security.utils.TenantUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Default implementation of {@link ISimulationParamsService}.
 */
@Service("simulationParamsService")
public class SimulationParamsService extends MyBatisImpl<String, SimulationParams> implements ISimulationParamsService {

    /**
     * Query the enabled master simulation parameters by application ID.
     * The tenant filter applies only in multi-tenant mode.
     *
     * @param appId Application ID
     * @return List of {@link SimulationParams}
     */
    public List<SimulationParams> getListByAppId(String tenantId, String appId) {
        Map<String, Object> ht = new HashMap<>();
        // These keys are camelCase, unlike the PascalCase keys of the other services, and must
        // match the names the select statement reads.
        ht.put("isEnable", 1);
        ht.put("appId", appId);
        ht.put("isMaster", 1);
        if (TenantUtil.getIsMultiTenant()) {
            ht.put("tenantId", tenantId);
        }
        // The statement id is qualified with the namespace by hand here, giving the model's class
        // name followed by .select, instead of going through the inherited getList.
        return MapperDbHelper.getList(this.getNamespace() + ".select", ht);
    }

    public boolean isExistEnableMaster(String tenantId, String appId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("isEnable", 1);
        ht.put("isMaster", 1);
        ht.put("appId", appId);
        // tenantId is put unconditionally here, so even in single-tenant mode the existence check
        // still receives the tenant value, null included.
        ht.put("tenantId", tenantId);
        return this.isExist("isExistEnableMaster", ht);
    }

    public SimulationParams getModelByAppId(String tenantId, String appId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("isEnable", 1);
        ht.put("isMaster", 1);
        ht.put("appId", appId);
        if (TenantUtil.getIsMultiTenant()) {
            ht.put("tenantId", tenantId);
        }
        // Uses the same select statement and filters as getListByAppId but expects a single row.
        return (SimulationParams) getUnique("select", ht);
    }

    public List<SimulationParams> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_simulation_params", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, SimulationParams.class);
    }

    /**
     * Namespace of the mapper statements.
     *
     * @return Namespace as a {@link String}
     */
    public String getNamespace() {
        return SimulationParams.class.getName();
    }
}
