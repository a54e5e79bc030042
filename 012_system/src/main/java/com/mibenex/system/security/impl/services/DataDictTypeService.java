/*
 * Looks up data dictionary type rows through the inherited MyBatis helpers. The three filtered
 * queries each build a fresh parameter map and run the shared Key_Select statement, so which rows
 * match depends on how that statement reads the keys it receives. Paged listing skips the mapper
 * and goes through MapperDbHelper against the mibenex_sys_DataDictType table.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IDataDictTypeService;
import com.mibenex.system.security.impl.model.DataDictType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 数据字典分类服务
 */
@Service
public class DataDictTypeService extends MyBatisImpl<String, DataDictType> implements IDataDictTypeService {

    /**
     * Only TenantId is set, so any narrowing beyond the tenant comes from the Key_Select statement
     * itself.
     */
    public List<DataDictType> getListByTenantId(String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("TenantId", tenantId);
        return getList(Key_Select, map);
    }

    /**
     * Adds ParentId next to TenantId, so children are looked up within one tenant.
     */
    public List<DataDictType> getListByParentId(String parentId, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("ParentId", parentId);
        map.put("TenantId", tenantId);
        return getList(Key_Select, map);
    }

    /**
     * True when the select returns at least one row; the whole matching list is loaded just to
     * test that it is not empty.
     */
    public boolean isExistTypeName(String typeName, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("TypeName", typeName);
        map.put("TenantId", tenantId);
        return !getList(Key_Select, map).isEmpty();
    }

    /**
     * whereStr and strOrderBy go to the paging helper as text, with all columns selected;
     * recordCount, pagesCount and doCount are passed on unchanged.
     */
    public List<DataDictType> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_DataDictType", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, DataDictType.class);
    }

    /**
     * Supplies the fully qualified entity class name as the namespace.
     */
    public String getNamespace() {
        return DataDictType.class.getName();
    }
}
