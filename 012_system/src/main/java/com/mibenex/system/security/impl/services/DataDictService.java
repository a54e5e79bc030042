/*
 * Reads, retypes and deletes data-dictionary entries by id, key or config type, scoped by tenant,
 * and runs a paged query over mibenex_sys_DataDict. Lookups go through the inherited Key_Select
 * statement. ComboBoxService builds its drop-down items on getAll and getListByConfigType.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.impl.model.DataDict;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 数据字典服务
 */
@Service
public class DataDictService extends MyBatisImpl<String, DataDict> implements IDataDictService {

    public DataDict getModelByConfigId(String configId) {
        return getModel(configId);
    }

    /**
     * No tenant filter is set, so this returns the first row with the key, whichever tenant owns
     * it, or null when none match.
     */
    public DataDict getModelByConfigKey(String configKey) {
        Map<String, Object> map = new HashMap<>();
        map.put("ConfigKey", configKey);
        List<DataDict> list = getList(Key_Select, map);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DataDict> getListByConfigType(String configType, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("ConfigType", configType);
        // A null tenantId still goes into the map, as ComboBoxService sends for its tenant-less
        // opinion list.
        map.put("TenantId", tenantId);
        return getList(Key_Select, map);
    }

    public int deleteByConfigType(String configType, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("ConfigType", configType);
        map.put("TenantId", tenantId);
        // Returns the delete count; type and tenant travel together in one map.
        return deleteByKey("deleteByConfigType", map);
    }

    public int updateConfigType(String newConfigType, String oldConfigType, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("NewConfigType", newConfigType);
        // The old type sits under ConfigType, the same key the lookups filter on, while the
        // replacement goes under NewConfigType; swapping the two arguments renames the wrong type.
        map.put("ConfigType", oldConfigType);
        map.put("TenantId", tenantId);
        return updateByKey("updateConfigType", map);
    }

    public List<DataDict> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by is passed ahead of the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_DataDict", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, DataDict.class);
    }

    public String getNamespace() {
        return DataDict.class.getName();
    }
}
