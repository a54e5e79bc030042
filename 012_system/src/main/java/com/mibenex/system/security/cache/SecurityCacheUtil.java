/*
 * Static access to the security pool of CacheManagePool. The SecurityCache lives under a fixed key
 * and is built on the first read or after a clear, and other objects share the same pool under
 * keys the caller chooses.
 */
package com.mibenex.system.security.cache;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;

/**
 * 安全模块缓存：安全缓存对象及按键存取的其它对象（如定时作业列表）
 */
public class SecurityCacheUtil {
    private static final String securityCacheKey = "SecurityCache";

    private static MemoryCache<Object> getCachePool() {
        return CacheManagePool.getInstance(CacheManagePool.securityCacheName);
    }

    /**
     * 取安全缓存，无则新建并缓存
     */
    public static SecurityCache getSecurityCache() {
        Object value = getCachePool().getByKey(securityCacheKey);
        // instanceof also fails for null, so a missing entry, or any other object under this key,
        // is replaced by a new SecurityCache.
        if (value instanceof SecurityCache) {
            return (SecurityCache) value;
        }
        SecurityCache cache = new SecurityCache();
        getCachePool().add(securityCacheKey, cache);
        return cache;
    }

    /**
     * 清除安全缓存，下次读取时重建
     */
    public static void clearSecurityCache() {
        getCachePool().remove(securityCacheKey);
    }

    /**
     * Shares the pool with the SecurityCache entry, so the key "SecurityCache" here reads or
     * overwrites that object.
     */
    public static Object getCache(String key) {
        return getCachePool().getByKey(key);
    }

    public static void setCache(String key, Object value) {
        getCachePool().add(key, value);
    }

    /**
     * 清除指定键的缓存，成功（含本就不存在）返回true
     */
    public static boolean clearCache(String key) {
        // Success is judged by checking the key again after removal, so a key that was never
        // present also gives true.
        getCachePool().remove(key);
        return !getCachePool().containKey(key);
    }
}
