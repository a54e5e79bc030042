/*
 * Looks up seal instance rows by the entity they belong to, and pages mibenex_sys_SealInstance, on
 * top of the CRUD from the MyBatis base class.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISealInstanceService;
import com.mibenex.system.security.impl.model.SealInstance;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SealInstanceService extends MyBatisImpl<String, SealInstance> implements ISealInstanceService {

    /**
     * Returns every seal instance with the given EntityId; the order is whatever the select
     * statement returns.
     */
    public List<SealInstance> getListByEntityId(String entityId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("EntityId", entityId);
        return this.getList("select", ht);
    }

    /**
     * Paged listing with all columns; whereStr and strOrderBy reach MapperDbHelper unchanged,
     * together with the count holders.
     */
    public List<SealInstance> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_SealInstance", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, SealInstance.class);
    }

    /**
     * The namespace is Seal Instance's fully qualified class name.
     */
    public String getNamespace() {
        return SealInstance.class.getName();
    }
}
