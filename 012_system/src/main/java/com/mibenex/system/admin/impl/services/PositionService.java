/*
 * Looks up positions in a tenant by post code, job code or id, and pages through the position
 * table. The existence checks reuse the same select statement as the lookups.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IPositionService;
import com.mibenex.system.admin.impl.model.Position;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("positionService")
public class PositionService extends MyBatisImpl<String, Position> implements IPositionService {

    public List<Position> getAllByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        return getList("select", ht);
    }

    public List<Position> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_Position", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Position.class);
    }

    /**
     * Calls getUnique with postCode and tenantId, so isExisPostCode is true exactly when this
     * returns a row.
     */
    public Position getModelByPostCode(String postCode, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("postCode", postCode);
        ht.put("tenantId", tenantId);
        return getUnique("select", ht);
    }

    /**
     * Uses its own statement, getPositionInfoById, keyed only by id with no tenant filter.
     */
    public Position getPositionInfoById(String id) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("id", id);
        return getUnique("getPositionInfoById", ht);
    }

    /**
     * A post code exists when getModelByPostCode finds a non-null row in that tenant.
     */
    public boolean isExisPostCode(String postCode, String tenantId) {
        return getModelByPostCode(postCode, tenantId) != null;
    }

    /**
     * Sends the job code under the key postJobCode; any matching row in the tenant counts.
     */
    public boolean isExistByJobCode(String jobCode, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("postJobCode", jobCode);
        ht.put("tenantId", tenantId);
        return !getList("select", ht).isEmpty();
    }

    @Override
    public String getNamespace() {
        return Position.class.getName();
    }
}
