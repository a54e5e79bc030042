/*
 * Works like a two-backend cache but, in redis mode, uses its map as a local copy in front of
 * redis. getByKey fills the map from redis. add and remove drop the local entry. Each redis write
 * also refreshes a timestamp state key. Three kinds of key bypass the local copy: the state key,
 * validate-code keys and token keys. These are always read from redis. clearAll empties redis
 * through delAll without filtering any keys. The Local methods touch only the map, as in memory
 * mode.
 */
package com.mibenex.base.core.cache;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.redisCache.RedisUtil;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.SerializeUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MemoryCache2<T> implements ICache<T> {
    private String name;
    public MemoryCache2()
    {
    }
    public MemoryCache2(String value){
        this.name = value;
    }
    public String getName(){
        return name;
    }
    private String createdTime = DateUtil.getCurrentDateTime();
    public String getCreatedTime() {
        return createdTime;
    }
    private Map<String, T> map = new HashMap<String, T>();

    private Map<String, T> getCacheMap() {
        return map;
    }

    //获取当前缓存中的缓存项数量
    public int getCount() {
        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())){
            RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
            return redisUtil.getKeysSize();
        }
        else
            return map.keySet().size();
    }
    //获取本地缓存个数
    public int getLocalCount(){

        return map.keySet().size();
    }
    public void refreshRedisCacheState(){
        RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
        redisUtil.set(RedisUtil.RedisCacheStateKeyName, SerializeUtil.serialize(DateUtil.getCurrentDateTimeSSS()));
    }
    @Override
    public void add(String key, T obj, int timeout) {

        if (obj==null)
            return;
        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())) {

            RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
            redisUtil.set(key, SerializeUtil.serialize(obj), timeout);
            // Dropping the local copy after the redis write makes the next getByKey reload the new
            // value instead of returning an old map entry.
            map.remove(key);

            // Stamps the state key with the current time after each redis write, remove and clear,
            // marking that redis contents have changed.
            refreshRedisCacheState();
        } else {

            if (map.containsKey(key)) {
                map.remove(key);
            }
            map.put(key, obj);

        }

    }

    @Override
    public void add(String key, T obj) {
        if (obj==null)
            return;
        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())) {
            RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
            redisUtil.set(key, SerializeUtil.serialize(obj));
            map.remove(key);
            refreshRedisCacheState();
        } else {
            map.put(key, obj);
        }

    }

    /**
     * In redis mode this entry is returned by getByKey before redis is checked, for any key that
     * does not bypass the local copy.
     */
    public void addLocal(String key, T obj) {
        if (obj==null)
            return;
        map.put(key, obj);
    }

    @Override
    public void remove(String key) {
        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())) {

            RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);

            if (redisUtil.hasKey(key)) {
                redisUtil.del(key);
            }
            // Removes the local copy as well, so the next read cannot return the deleted value
            // from the map.
            map.remove(key);
            refreshRedisCacheState();
        } else {
            if (map.containsKey(key))
                map.remove(key);
        }
    }

    public void removeLocal(String key) {
        map.remove(key);
    }

    @Override
    public void clearAll() {
        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())) {
            RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
            // Uses RedisUtil.delAll with no prefix exceptions, unlike MemoryCache. The state stamp
            // is written afterwards, so it survives the clear.
            redisUtil.delAll();
            refreshRedisCacheState();
            map.clear();
        } else {
            map.clear();
        }

    }
    public void clearLocalAll() {

        map.clear();

    }
    @Override
    public T getByKey(String key) {

        if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())) {
            // For example, "ValidateCode_x" or "TokenCache_y" is always read from redis and never
            // copied locally, so expiry or removal in redis takes effect at once.
            boolean isIgnore = key.equalsIgnoreCase(RedisUtil.RedisCacheStateKeyName) || key.startsWith(CachePrefixEnum.ValidateCode_.toString()) || key.startsWith(CachePrefixEnum.TokenCache_.toString());
            try {
                //优先读取本地内存缓存
                if (!isIgnore && map.containsKey(key)) {
                    return map.get(key);
                }
                RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);

                if (!redisUtil.hasKey(key)){
                    return null;
                }
                byte[] data =(byte[])redisUtil.get(key);
                Object obj = SerializeUtil.unserialize(data);
                // Copies the loaded value into the map, and prints each load, so later reads of
                // the key are served locally.
                if (!isIgnore && obj!=null) {
                    this.map.put(key, (T) obj);
                    System.out.println("添加到本地缓存 "+ key);
                }
                return (T) obj;
            }catch (Exception e){
                System.out.println(this.getClass() +e.toString());
                return  null;
            }
        } else {
            if (map.containsKey(key)) {
                return map.get(key);
            }
        }
        return null;
    }

    public T getLocalByKey(String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    public Set<String>getAllKeys()
    {
        // In redis mode this returns the redis keys, not the local copies; getLocalAllKeys returns
        // those.
        if(AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())){
            RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
            return redisUtil.getAllKeys();
        }
        else
        {
            return map.keySet();
        }
    }
    public Set<String> getLocalAllKeys()
    {
        return map.keySet();
    }

    @Override
    public boolean containKey(String key) {
        if(AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())){
            RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
            return redisUtil.hasKey(key);
        }
        else
        {
            return map.containsKey(key);
        }

    }
    public boolean containLocalKey(String key){
        return map.containsKey(key);
    }

}
