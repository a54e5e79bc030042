/*
 * Maintains three in-memory caches for login: cached users, tokens and validate codes. Users are
 * stored under keys built from user ID and login org ID. userCacheTimes records when each key was
 * written, so expiry can be judged by age. Tokens and validate codes carry their own expiry inside
 * the cached value, and the remove methods parse that value and drop the entries whose time has
 * passed.
 */
package com.mibenex.system.security.oauthor;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.images.ValidateCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录用户、令牌与校验码的缓存维护
 */
public class LoginUserCacheHelper {
    /**
     * 用户缓存写入的时间，用于清理过期的用户缓存
     */
    private static final Map<String, Long> userCacheTimes = new ConcurrentHashMap<>();

    /**
     * All user-cache reads and writes go through the login user pool.
     */
    private static MemoryCache<Object> getUserCachePool() {
        return CacheManagePool.getInstance(CacheManagePool.LoginUserCacheManagerCache);
    }

    /**
     * For user u1 in org o1 the key is the UserCache_ prefix followed by "u1_o1"; a null org gives
     * "u1_".
     */
    private static String getUserCacheKey(String userId, String loginOrgId) {
        return CachePrefixEnum.UserCache_.toString() + userId + "_" + (loginOrgId == null ? "" : loginOrgId);
    }

    /**
     * 取缓存的登录用户，无缓存返回null
     */
    public static IUser getUserCache(String userId, String loginOrgId) {
        Object value = getUserCachePool().getByKey(getUserCacheKey(userId, loginOrgId));
        // Any non-IUser value under the key is treated as a miss.
        return value instanceof IUser ? (IUser) value : null;
    }

    /**
     * 缓存登录用户：按用户ID与其当前登录部门ID为键
     */
    public static void setUserCache(IUser user) {
        // Uses the user's current org, so one user logged in under two orgs has two separate
        // entries.
        String key = getUserCacheKey(user.getUserId(), user.getOrgId());
        getUserCachePool().add(key, user);
        // Written after the add so the timestamp marks the cache write; only users stored through
        // this method are seen by removeExpiredUserCache.
        userCacheTimes.put(key, System.currentTimeMillis());
    }

    /**
     * 清除超过令牌有效期（authorMaxAge，分钟，-1为不过期）的用户缓存
     */
    public static void removeExpiredUserCache() {
        // Any negative setting, the default -1 included, turns expiry off; 0 removes every user
        // written before now.
        int maxAge = AppConfig.getIntApp("authorMaxAge", -1);
        if (maxAge < 0) {
            return;
        }
        // The long factor keeps the product from overflowing int; for example 30 minutes gives 30
        // × 60 × 1000 = 1,800,000 ms before now.
        long expiredBefore = System.currentTimeMillis() - maxAge * 60L * 1000L;
        MemoryCache<Object> pool = getUserCachePool();
        // Iterates over a copy of the key set, so removing entries inside the loop does not
        // disturb the iteration.
        for (String key : new ArrayList<>(userCacheTimes.keySet())) {
            if (userCacheTimes.get(key) < expiredBefore) {
                pool.remove(key);
                userCacheTimes.remove(key);
            }
        }
    }

    /**
     * 清除续期时间已过的令牌缓存，值为：令牌,续期截止时间
     */
    public static void removeExpiredTokenCache() {
        // Works on the tokens pool and skips keys without the TokenCache_ prefix, leaving other
        // entries in that pool alone.
        MemoryCache<Object> pool = CacheManagePool.getInstance(CacheManagePool.tokensCache);
        Date now = DateUtil.getCurrentDate();
        // Keys are copied first because entries are removed during the loop.
        for (String key : new ArrayList<>(pool.getAllKeys())) {
            if (!key.startsWith(CachePrefixEnum.TokenCache_.toString())) {
                continue;
            }
            Object value = pool.getByKey(key);
            // A null value becomes an empty array, so it falls into the malformed case below.
            String[] arr = value == null ? new String[0] : value.toString().split(",");
            // Values without a deadline after the comma count as expired; for "tok,2000-01-01
            // 00:00:00" the parsed deadline is before now, so the entry is removed.
            if (arr.length < 2 || DateUtil.convertToDateTime(arr[1]).before(now)) {
                pool.remove(key);
            }
        }
    }

    /**
     * 清除已过期的登录校验码
     */
    public static void removeExpiredValidateCodeCache() {
        // Checks every key in the validate code pool, whatever its prefix.
        MemoryCache<Object> pool = CacheManagePool.getInstance(CacheManagePool.validateCodeCacheName);
        for (String key : new ArrayList<>(pool.getAllKeys())) {
            Object value = pool.getByKey(key);
            // validateCodeIsExpire returns an empty string for an expired, malformed or missing
            // value, and each of those is removed.
            if (StringUtil.isEmpty(ValidateCode.validateCodeIsExpire(value == null ? "" : value.toString()))) {
                pool.remove(key);
            }
        }
    }
}
