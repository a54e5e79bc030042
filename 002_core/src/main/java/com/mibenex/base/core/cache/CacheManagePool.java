/*
 * Keeps a process-wide registry of named MemoryCache instances in a static ConcurrentHashMap.
 * getInstance creates caches on demand under a lock. In redis mode every name except the
 * login-user cache maps to one shared redisCache instance. The clearing methods walk the pool and
 * skip the token and validate-code caches by name. clearCacheManager and removeCacheManager also
 * clear every cache in redis mode, because all caches there share one store.
 */
package com.mibenex.base.core.cache;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public  class CacheManagePool {

    /**
     * Guards creation so that two threads asking for the same new name receive the same instance.
     */
    private static final Object lockA = new Object();

    public static final  String defaultCacheName = "defaultCache";


    public static final  String LoginUserCacheManagerCache = "LoginUserCacheManager";
    //1
    public static final  String tokensCache = "tokensCache";
    //2
    public static final  String workflowCacheName = "workflowCache";
    //3
    public static final  String formRightJsonCacheName = "formRightJsonCache";
    //4
    public static final  String securityCacheName = "securityCache";
    //5 高速缓存
    public static final  String onlineFormCacheName = "onlineFormCache";
    //6
    public static final  String gridConfigCacheName = "gridConfigCache";
	//7
    public static final  String redisCacheName = "redisCache";
	//8
	public static final  String validateCodeCacheName = "validateCodeCache";
	//9
	public static final  String onlienTableDefinitionCacheName = "onlienTableDefinitionCacheName";



    /**
     * Public and mutable; getCachePool hands out this same map, so outside code can add or remove
     * entries directly.
     */
    public static Map<String,MemoryCache> memoryCachePool = new ConcurrentHashMap<>();

    public static MemoryCache<Object> getInstance()
    {
        return getInstance(defaultCacheName);
    }


    //redis模式下除登录用户缓存外都共用redisCache实例
    public static MemoryCache<Object> getInstance(String cacheName){

        // In redis mode, getInstance("workflowCache") returns the instance named "redisCache",
        // while LoginUserCacheManager keeps its own. Both name checks ignore letter case.
        if (!cacheName.equalsIgnoreCase(LoginUserCacheManagerCache) && AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name()))
        {

            cacheName = redisCacheName;

        }

        // Fast path without the lock. The second check inside the lock stops two threads that both
        // missed here from creating separate instances.
        if (memoryCachePool.containsKey(cacheName))
            return memoryCachePool.get(cacheName);

        synchronized (lockA)
        {
            if (memoryCachePool.containsKey(cacheName))
                return memoryCachePool.get(cacheName);
            MemoryCache<Object> _instance = new MemoryCache<>(cacheName);
            memoryCachePool.put(cacheName,_instance);
            return memoryCachePool.get(cacheName);
        }

    }


    public static Map<String, MemoryCache> getCachePool(){
        return  memoryCachePool;
    }

    /**
     * An instance method, though it reads only the static pool. The index counter puts a comma
     * after every item except the last, giving text like
     * [{"name":"defaultCache","createdTime":"…","count":3}]. In redis mode each count comes from
     * MemoryCache.getCount, so every entry shows the redis figure.
     */
    public String getMemoryCachePoolInformationJson()
    {
        StringBuffer json = new StringBuffer();
        json.append("[");
        int n =  memoryCachePool.keySet().size();
        int index=0;
        for (String name : memoryCachePool.keySet()){
            index++;
            MemoryCache<Object> instCache = memoryCachePool.get(name);

            json.append( StringUtil.format("{\"name\":\"{0}\",\"createdTime\":\"{1}\",\"count\":{2}}", name,instCache.getCreatedTime(),instCache.getCount()));
            if(index!=n){
                json.append(",");
            }
        }
        json.append("]");
        return json.toString();
    }
    public static void clearAll(){

        if (memoryCachePool.size()>0){
            for (String key :memoryCachePool.keySet())
            {
				// In redis mode these names never become pool keys, since getInstance redirects
				// them to redisCache; there MemoryCache.clearAll keeps tokens and codes by key
				// prefix instead.
				if (key.equalsIgnoreCase(tokensCache))
					continue;
				if (key.equalsIgnoreCase(validateCodeCacheName))
					continue;

                memoryCachePool.get(key).clearAll();
            }
        }
    }
    //本地缓存
    public static void clearLocalAll(){

        if (memoryCachePool.size()>0){
            for (String key :memoryCachePool.keySet())
            {
                if (key.equalsIgnoreCase(tokensCache))
                    continue;
				if (key.equalsIgnoreCase(tokensCache))
					continue;
				if (key.equalsIgnoreCase(validateCodeCacheName))
					continue;
                // Empties only the in-process maps; redis entries are untouched.
                memoryCachePool.get(key).clearLocalAll();
            }
        }
    }
    public static void clearCacheManager(String cacheName){
        // Uses an exact-case lookup, unlike getInstance. In redis mode most names are aliased to
        // redisCache, so the clearAll below does the actual clearing.
        if (memoryCachePool.containsKey(cacheName)){
            memoryCachePool.get(cacheName).clearAll();
        }
        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())){
            clearAll();
        }
    }
    public static void removeCacheManager(String cacheName)
    {
        if (memoryCachePool.containsKey(cacheName)){
            memoryCachePool.get(cacheName).clearAll();
            // Once the entry is removed, the next getInstance with this name creates a fresh,
            // empty cache.
            memoryCachePool.remove(cacheName);
        }
        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name()))
        {
            clearAll();
        }
    }
    public static boolean containsKey(String cacheName){
        return memoryCachePool.containsKey(cacheName);
    }

}
