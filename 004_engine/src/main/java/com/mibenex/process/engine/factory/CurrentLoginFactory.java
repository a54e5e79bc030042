/*
 * Caches two login settings from AppConfig in the shared MemoryCache that CacheManagePool returns.
 * One is the raw CurrentLoginUser config string. The other is a map parsed from the
 * comma-separated CurrentLoginUserPropertyName setting. Each getter reads the cache first and
 * rebuilds from AppConfig when the key is absent or holds null. It then stores the result, and
 * throws a RuntimeException when the setting yields nothing. clearMySelfCache evicts only the user
 * config string.
 */
package com.mibenex.process.engine.factory;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CurrentLoginFactory {
    private static final String currentUserConfigCatheKey = "CurrentUserConfigCahe";
    private static final String propertyNamesCaheKey = "CurrentUserConfigPropertyNamesCahe";

    public static Map<String,String> GetPropertyNamesDic() {

        MemoryCache cache = CacheManagePool.getInstance();
        Map<String,String> list;
        // A present key holding a null value is handled like a miss and rebuilt; a non-null cached
        // map is returned as is, without parsing the setting again.
        if (cache.containKey(propertyNamesCaheKey)) {
            list = getCache(propertyNamesCaheKey);
            if (list == null) {
                list = BuildCahe();
                if (list == null) {
                    String message = StringUtil.format( "CurrentLoginFactory can't create CurrentUserConfigCahe");
                    throw new RuntimeException(message);
                }
                else
                {
                    setCache(propertyNamesCaheKey, list);
                }
            }
        }
        else {
            // On the first call the setting is parsed and stored, so later calls take the cached
            // branch above.
            list = BuildCahe();
            if (list == null)
            {
                String message = String.format("CurrentLoginFactory can't create CurrentUserConfigCahe");
                throw new RuntimeException(message);            }
            else
            {
                setCache(propertyNamesCaheKey, list);
            }
        }
        return list;

    }

    public static String getCurrentLoginUserConfig() {
        MemoryCache cache = CacheManagePool.getInstance();
        String currentLoginUserConfig = null;
        if (cache.containKey(currentUserConfigCatheKey)) {
            // Objects.toString with a null default keeps a cached null as null, so the reload
            // branch runs; any other cached object is turned into its string form.
            currentLoginUserConfig = Objects.toString(cache.getByKey(currentUserConfigCatheKey), null);
            if (currentLoginUserConfig == null) {
                currentLoginUserConfig = AppConfig.getApp("CurrentLoginUser");
                if (currentLoginUserConfig == null) {
                    String message = String.format("CurrentLoginFactory can't create currentLoginUserConfig");
                    throw new RuntimeException(message);
                }
                else
                {
                    // Any existing entry under the key is removed before add, so the cache ends up
                    // holding only the freshly read value.
                    if (cache.containKey(currentUserConfigCatheKey)) {
                        cache.remove(currentUserConfigCatheKey);
                    }
                    cache.add(currentUserConfigCatheKey, currentLoginUserConfig);
                }
            }
        }
        else
        {
            currentLoginUserConfig = AppConfig.getApp("CurrentLoginUser");
            if (currentLoginUserConfig == null)
            {
                String message = StringUtil.format("CurrentLoginFactory can't create CurrentLoginUser");
                throw new RuntimeException(message);

            }
            else
            {
                if (cache.containKey(currentUserConfigCatheKey)) {
                    cache.remove(currentUserConfigCatheKey);
                }
                cache.add(currentUserConfigCatheKey, currentLoginUserConfig);
            }

        }
        return currentLoginUserConfig;
    }

    /**
     * Replaces whatever is stored under cacheKey by removing it and then adding; both
     * property-name branches of GetPropertyNamesDic store through here.
     */
    private static void setCache(String cacheKey, Map<String,String> list)
    {
        MemoryCache cache = CacheManagePool.getInstance();
        if (cache.containKey(cacheKey)) {
            cache.remove(cacheKey);
        }
        cache.add(cacheKey, list);
    }

    /**
     * Returns null when the key is missing, which GetPropertyNamesDic handles the same way as a
     * stored null.
     */
    private static Map<String,String> getCache(String cacheKey)
    {
        MemoryCache cache = CacheManagePool.getInstance();
        if (cache.containKey(cacheKey)) {
            return (Map<String,String>) cache.getByKey(cacheKey);
        }else {
            return null;
        }
    }

    /**
     * Splits the CurrentLoginUserPropertyName setting on commas into a map through CollectionUtil.
     * An empty result is turned into null, so callers raise the "can't create" error instead of
     * caching an empty map.
     */
    private static Map<String,String> BuildCahe() {
        Map<String,String> dic = new HashMap<String,String>();
        String propertyNames = AppConfig.getApp("CurrentLoginUserPropertyName").toString();
        dic = CollectionUtil.stringParamtersToMap(propertyNames, ",");
        if (dic.size() <= 0) {
            dic = null;
        }
        return dic;

    }

    /**
     * Evicts only the user config string; this method leaves the property-name map in the cache.
     */
    public static void clearMySelfCache()
    {
        MemoryCache cache = CacheManagePool.getInstance();
        if (cache.containKey(currentUserConfigCatheKey)) {
            cache.remove(currentUserConfigCatheKey);
        }
    }
}
