/*
 * Caches each table's DataGrid column configuration in the shared grid-config memory cache and
 * loads it through IGridConfigService on a miss; the clear methods drop one entry or all of them.
 */
package com.mibenex.system.security.datagrid;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.model.GridConfig;

import java.util.List;

/**
 * DataGrid 列配置的缓存，按表名（配置名）
 */
public class GridConfigFactory {

    private static MemoryCache<Object> getCache() {
        return CacheManagePool.getInstance(CacheManagePool.gridConfigCacheName);
    }

    @SuppressWarnings("unchecked")
    public static List<GridConfig> getGridConfigList(String tableName) {
        // Lower-casing makes "Orders" and "orders" share one entry; a null tableName throws
        // NullPointerException here.
        String key = tableName.toLowerCase();
        Object value = getCache().getByKey(key);
        if (value != null) {
            return (List<GridConfig>) value;
        }
        List<GridConfig> list = AppUtil.getBean(IGridConfigService.class).getListByTableName(tableName);
        // Empty results are not cached, so a table with no configuration queries the service on
        // every call.
        if (!list.isEmpty()) {
            getCache().add(key, list);
        }
        return list;
    }

    public static void clearCache(String tableName) {
        getCache().remove(tableName.toLowerCase());
    }

    public static void clearAllCache() {
        getCache().clearAll();
    }
}
