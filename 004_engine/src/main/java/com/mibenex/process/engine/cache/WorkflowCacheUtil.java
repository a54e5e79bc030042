/*
 * Keeps WorkflowCache objects in the in-memory cache pool named "workflowCache", with cacheKey as
 * the default key. Writes replace any existing entry by removing it and then adding the new one.
 * Reads return null for a missing key, except getWorkflowCache, which stores an empty
 * WorkflowCache under the default key on a miss and then reads again. ClearWorkflowCache drops
 * only the entry under the default key.
 */
package com.mibenex.process.engine.cache;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;

public class WorkflowCacheUtil
{
    /// <summary>
    /// 缓存的 Key值
    /// </summary>
    public static final String cacheKey = "421CBDC1-2AE8-4408-ADF7-C7D4A890EE6F";

    /// <summary>
    /// 创建缓存
    /// </summary>
    public static void setGlobalCache()
    {
        WorkflowCache cache = new WorkflowCache();

        SetGlobalCache(cache);
    }

    /// <summary>
    /// 创建缓存
    /// </summary>
    /// <param name="target">缓存的内容</param>
    public static void SetGlobalCache(WorkflowCache target)
    {
        // Java picks the (String, WorkflowCache) overload here because it is more specific than
        // the Object one; both overloads store the entry in the same way.
        SetGlobalCache(cacheKey, target);
    }

    /// <summary>
    /// 设置系统全局对象
    /// </summary>
    /// <param name="key"></param>
    /// <param name="target"></param>
    public static void SetGlobalCache(String key, Object target)
    {
        MemoryCache cache = CacheManagePool.getInstance("workflowCache");

        // Removing first turns the add into a replace, so calling twice with one key leaves a
        // single entry that holds the newest target.
        if (cache.containKey(key))
            cache.remove(key);
        cache.add(key, target);
    }

    /// <summary>
    /// 得到系统全局对象
    /// </summary>
    /// <returns></returns>
    public static Object GetGlobalCache(String key)
    {
        MemoryCache cache = CacheManagePool.getInstance("workflowCache");

        // Stays null when the key is absent, so callers get null rather than an error for an
        // unknown key.
        Object result = null;
        if (cache.containKey(key))
        {
            result = cache.getByKey(key);
        }
        return result;

    }

    /// <summary>
    /// 创建缓存
    /// </summary>
    /// <param name="target">缓存的内容</param>
    public static void SetGlobalCache(String key, WorkflowCache target)
    {
        MemoryCache cache = CacheManagePool.getInstance("workflowCache");

        if (cache.containKey(key))
            cache.remove(key);
        cache.add(key, target);
    }

    /// <summary>
    /// 得到工作流缓存
    /// </summary>
    /// <returns></returns>
    public static WorkflowCache getWorkflowCache()
    {
        return getWorkflowCache(cacheKey);
    }

    /// <summary>
    /// 根据Key得到缓存对象
    /// </summary>
    /// <param name="key"></param>
    /// <returns></returns>
    public static WorkflowCache getWorkflowCache(String key)
    {
        MemoryCache cache = CacheManagePool.getInstance("workflowCache");
        if (cache.containKey(key))
            return (WorkflowCache)cache.getByKey(key);
        else
        {
            // On a miss, an empty WorkflowCache is stored under the default key before the second
            // lookup.
            WorkflowCacheUtil.setGlobalCache();
        }

        return (WorkflowCache)cache.getByKey(key);
    }

    /// <summary>
    /// 清除缓存
    /// </summary>
    /// <returns></returns>
    public static boolean ClearWorkflowCache()
    {
        MemoryCache cache = CacheManagePool.getInstance("workflowCache");
        cache.remove(cacheKey);
        // Returns true whether or not an entry was present.
        return true;
    }
}
