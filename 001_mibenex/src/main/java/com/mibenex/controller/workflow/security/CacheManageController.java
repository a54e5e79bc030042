/*
 * Provides admin endpoints to inspect and clear the application's caches held in CacheManagePool.
 * It can clear one named cache manager or all of them, list entries, remove a single key, and
 * purge expired login-related entries. The listing first walks every in-process MemoryCache in the
 * pool. When the "cachemode" setting is redis, it then also walks the pool's "redisCache"
 * instance, turning each entry into a CacheItem for a grid. Every endpoint writes its JSON result
 * straight to the response instead of returning a view.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.CacheItem;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.ObjectSizeUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.oauthor.LoginUserCacheHelper;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <p>
 * 描述：系统缓存相关（内存缓存或Redis缓存）
 */
@Controller
@RequestMapping("/workflow/security/cacheManage/")
public class CacheManageController extends BaseController {

    @Autowired
    IDataGridService dataGridService;

    @RequestMapping("cleanTargetCache")
    public void cleanTargetCache(HttpServletRequest request, HttpServletResponse response){
        String cacheName = WebHelper.query("cacheName");
        String title = "";
        // "ALL" is matched case-sensitively here, whereas clearExpiredCacheByType accepts "all" in
        // any case. Any other value is passed on as the name of a single cache manager to clear.
        if(cacheName.equals("ALL")) {
            CacheManagePool.clearAll();
            title="清除所有缓存器缓存成功";
        }
        else {
            CacheManagePool.clearCacheManager(cacheName);
            title="清除指定缓存器成功";
        }
        String jsonResult = JsonHelper.outResult(true, title);
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("cachePoolInformationList")
    public void cachePoolInformationList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<CacheItem> list = new ArrayList<CacheItem>();
        String groupName = WebHelper.query("groupName", "");
        String searchKey = WebHelper.query("key", "");
        // The setting defaults to "memory" when absent and is compared ignoring case, so "Redis"
        // also turns on the Redis pass below.
        boolean isRedis = AppConfig.getApp("cachemode", "memory").equalsIgnoreCase("redis");
        for (String cacheName : CacheManagePool.memoryCachePool.keySet()) {
            // The group filter is a plain substring test on the cache name: groupName "ab" keeps a
            // cache named "xaby" and skips "xay". An empty groupName keeps every cache.
            if(StringUtil.isNotEmpty(groupName)){
                if(cacheName.indexOf(groupName) == -1)
                    continue;
            }
            MemoryCache<Object> instCache = (MemoryCache<Object>)CacheManagePool.memoryCachePool.get(cacheName);
            //本地的所有Key
            Set<String> keysSet = instCache.getLocalAllKeys();

            for (String key : keysSet) {
                if(StringUtil.isNotEmpty(searchKey)){
                    if(key.indexOf(searchKey) == -1)
                        continue;
                }

                CacheItem item = new CacheItem();

                // Only local values are read here. Keys whose value comes back null are skipped,
                // so the reported total counts only entries that still hold a value.
                Object vObject = instCache.getLocalByKey(key);
                if(vObject == null)continue;
                String jsonStr = vObject.toString();
                item.setGroupName(cacheName);
                item.setKey(key);
                item.setValue(jsonStr);
                // Size is measured by ObjectSizeUtil in its K unit, not as the length of the
                // string written to the value column.
                item.setLength(ObjectSizeUtil.getObjectSize(vObject, ObjectSizeUtil.SizeEnum.K));
                list.add(item);
            }

        }


        // The Redis pass ignores groupName, reads through getAllKeys and getByKey rather than the
        // local variants, and tags every row with the fixed group "redisCache". That tag is the
        // name deleteCacheByKey later uses to find this cache.
        if (isRedis) {
            MemoryCache redisCache = CacheManagePool.getInstance("redisCache");
            Set<String> keysSet = redisCache.getAllKeys();

            for (String key : keysSet) {
                if(StringUtil.isNotEmpty(searchKey)){
                    if(key.indexOf(searchKey) == -1)
                        continue;
                }

                CacheItem item = new CacheItem();
                Object vObject = redisCache.getByKey(key);
                if(vObject == null)continue;
                long expire = redisCache.getRedisExpireByKey(key);
                String jsonStr = vObject.toString();
                item.setGroupName("redisCache");
                item.setKey(key);
                item.setValue(jsonStr);
                // The remaining lifetime is shown in seconds with a "秒" suffix, for example 300
                // becomes "300秒".
                item.setExpired(String.valueOf(expire) + "秒");
                item.setLength(ObjectSizeUtil.getObjectSize(vObject, ObjectSizeUtil.SizeEnum.K));
                list.add(item);
            }

        }
        int total = list.size();

        String jsonString = JsonHelper.listToJSON(list);
        // The total is the full list size and the page is fixed at 1, so the whole unpaged list is
        // sent in one response.
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, total, 1);

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteCacheByKey")
    public void deleteCacheByKey(HttpServletRequest request, HttpServletResponse response) throws Exception {
        List<CacheItem> list = new ArrayList<CacheItem>();
        String groupName = WebHelper.query("groupName", "");
        String key = WebHelper.query("key", "");

                // The group name must be one the pool knows, such as the groupName column from the
                // listing, for example "redisCache" for Redis rows. The key is then removed from
                // that cache only.
                MemoryCache cache = CacheManagePool.getInstance(groupName);
                cache.remove(key);
        String jsonResult = JsonHelper.outResult(true, "清除缓存成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("clearExpiredCacheByType")
    public void clearExpiredCacheByType(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String cacheType = WebHelper.query("cacheType");
        String title = WebHelper.query("title");
        // An empty type is rejected before anything is cleared.
        if (StringUtil.isEmpty(cacheType)) {
            String jsonResult = JsonHelper.outResult(false, "类型不能为空，清除失败");
            JsonHelper.write(response, jsonResult);
            return;
        }
        // "all" clears every cache manager entirely, not only expired entries. The three prefixes
        // below each purge one kind of expired login data. Any other non-empty type matches no
        // branch but still reports success.
        if ("all".equalsIgnoreCase(cacheType)) {
            CacheManagePool.clearAll();
        } else {
            if (CachePrefixEnum.ValidateCode_.toString().equalsIgnoreCase(cacheType)) {
                LoginUserCacheHelper.removeExpiredValidateCodeCache();
            } else if (CachePrefixEnum.TokenCache_.toString().equalsIgnoreCase(cacheType)) {
                LoginUserCacheHelper.removeExpiredTokenCache();
            } else if (CachePrefixEnum.UserCache_.toString().equalsIgnoreCase(cacheType)) {
                LoginUserCacheHelper.removeExpiredUserCache();
            }
        }
        String jsonResult = JsonHelper.outResult(true, title + "清除成功");
        JsonHelper.write(response, jsonResult);
    }
}
