/*
 * Caches app system configurations in the security cache pool under "AppSystemConfig_" plus the
 * CorpId. Reads fill the cache on a miss from the config service. clearCache removes only keys
 * with that prefix, so other security entries survive.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.impl.iservices.IAppSystemConfigService;
import com.mibenex.system.security.impl.model.AppSystemConfig;

import java.util.ArrayList;

/**
 * 接入应用系统配置，按 CorpId 缓存在安全缓存中（刷新全部缓存或 clearCache 时清除）
 */
public class AppSystemConfigUtil {
    private static final String cacheKeyPrefix = "AppSystemConfig_";

    /**
     * 按 CorpId 取配置，无此配置返回 null
     */
    public static AppSystemConfig getCacheModelByCorpId(String corpId) {
        // Null or empty corpId returns null without touching the cache or the service.
        if (StringUtil.isEmpty(corpId)) {
            return null;
        }
        MemoryCache<Object> cache = CacheManagePool.getInstance(CacheManagePool.securityCacheName);
        Object value = cache.getByKey(cacheKeyPrefix + corpId);
        // Any non-config value under the key is treated as a miss and reloaded.
        if (value instanceof AppSystemConfig) {
            return (AppSystemConfig) value;
        }
        AppSystemConfig model = AppUtil.getBean(IAppSystemConfigService.class).getModelByCorpId(corpId);
        // A missing config is not cached, so every lookup of an unknown CorpId calls the service
        // again.
        if (model != null) {
            cache.add(cacheKeyPrefix + corpId, model);
        }
        return model;
    }

    /**
     * 清除缓存的全部接入应用配置
     */
    public static void clearCache() {
        MemoryCache<Object> cache = CacheManagePool.getInstance(CacheManagePool.securityCacheName);
        // Keys are copied before removal so the loop does not iterate over a collection it is
        // changing.
        for (String key : new ArrayList<>(cache.getAllKeys())) {
            if (key.startsWith(cacheKeyPrefix)) {
                cache.remove(key);
            }
        }
    }
}
