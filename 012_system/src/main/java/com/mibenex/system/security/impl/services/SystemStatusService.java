/*
 * Handles system status definitions: a check that an object code is unused within a tenant, and a
 * paged listing that names its columns explicitly.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISystemStatusService;
import com.mibenex.system.security.impl.model.SystemStatus;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SystemStatusService extends MyBatisImpl<String, SystemStatus> implements ISystemStatusService {

    /**
     * True when the tenant already has a row with this ObjCode, so a caller can reject a duplicate
     * before inserting.
     */
    public boolean isExistObjCode(String objCode, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ObjCode", objCode);
        ht.put("TenantId", tenantId);
        return !this.getList("select", ht).isEmpty();
    }

    /**
     * Unlike the other services, this names each column and aliases snake_case names to the
     * entity's property names, for example obj_code AS objCode. A column missing from this list is
     * not filled on the returned objects.
     */
    public List<SystemStatus> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_systemstatus", "id, obj_code AS objCode, obj_title AS objTitle, obj_type AS objType, is_global AS isGlobal, remarks, created_time AS createdTime, update_time AS updateTime, tenant_id AS tenantId", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, SystemStatus.class);
    }

    /**
     * Returns SystemStatus's fully qualified class name as the namespace.
     */
    public String getNamespace() {
        return SystemStatus.class.getName();
    }
}
