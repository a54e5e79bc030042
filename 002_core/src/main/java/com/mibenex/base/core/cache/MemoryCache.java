/*
 * A named cache that picks its backend on every call by reading the cachemode setting. In redis
 * mode, values are Java-serialized and stored through the RedisUtil bean. In memory mode, they
 * live in this instance's HashMap. Because the mode is re-read each time, changing the setting
 * switches backends without moving any data. The Local methods always touch only the map. In redis
 * mode, add and getByKey go straight to redis, and the map is written only by addLocal.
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

public class MemoryCache<T> implements ICache<T> {
	private String name;
	public MemoryCache()
	{
	}
	public MemoryCache(String value){
		this.name = value;
	}

	public String getName(){
		return name;
	}
	/**
	 * Set once when the instance is created; reported in CacheManagePool's JSON listing.
	 */
	private String createdTime = DateUtil.getCurrentDateTime();
	public String getCreatedTime() {
		return createdTime;
	}
	/**
	 * Holds the data in memory mode and backs every Local method in both modes.
	 */
	private Map<String, T> map = new HashMap<String, T>();

	private Map<String, T> getCacheMap() {
		return map;
	}

	//获取当前缓存中的缓存项数量
	public int getCount() {
		// In redis mode the figure comes from RedisUtil.getKeysSize rather than this instance's
		// map, so every instance reports the same number.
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
		// Stores the current time, to the millisecond, under the key
		// RedisUtil.RedisCacheStateKeyName.
		redisUtil.set(RedisUtil.RedisCacheStateKeyName, SerializeUtil.serialize(DateUtil.getCurrentDateTimeSSS()));
	}
	@Override
	public void add(String key, T obj, int timeout) {

		// Null values are dropped in both modes, so getByKey cannot tell a stored null from an
		// absent key.
		if (obj==null)
			return;
		if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())) {

			RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
			// The timeout is passed in seconds, as ICache's parameter name says. In memory mode it
			// is ignored and the entry never expires.
			redisUtil.set(key, SerializeUtil.serialize(obj), timeout);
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
		} else {
			map.put(key, obj);
		}

	}

	/**
	 * Writes only the map, even in redis mode. Read it back with getLocalByKey, because getByKey
	 * in redis mode never consults the map.
	 */
	public void addLocal(String key, T obj) {
		if (obj==null)
			return;
		map.put(key, obj);
	}

	@Override
	public void remove(String key) {
		// Also clears the map in redis mode, so entries placed there by addLocal go as well.
		if (AppConfig.getIsRedisCache()) {
			 RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
			if (redisUtil.hasKey(key)) {
				redisUtil.del(key);
			}
			 map.remove(key);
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
			// Every cache shares this store: login tokens and validate codes stay, as they do in memory mode.
			for (String key : redisUtil.getAllKeys()) {
				// For example, "TokenCache_abc" and "OnePlaceLogin_42" survive, while
				// "UserCache_7" is deleted. Keys are deleted one at a time.
				if (!key.startsWith(CachePrefixEnum.TokenCache_.toString()) && !key.startsWith(CachePrefixEnum.OnePlaceLogin_.toString()) && !key.startsWith(CachePrefixEnum.ValidateCode_.toString()))
					redisUtil.del(key);
			}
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

	    return getByKey(key,false);

	}

	/**
	 * With isStr true, the bytes are decoded as UTF-8 text instead of deserialized. Either way the
	 * stored value must be a byte[]. Any exception is printed and turned into null, just like a
	 * missing key.
	 */
	public T getByKey(String key, boolean isStr) {

		if (AppConfig.getApp("cachemode","memory").equalsIgnoreCase(Cachemode.redis.name())) {
			boolean isIgnore = key.equalsIgnoreCase(RedisUtil.RedisCacheStateKeyName) || key.startsWith(CachePrefixEnum.ValidateCode_.toString()) || key.startsWith(CachePrefixEnum.TokenCache_.toString());
			//内存缓存没实现【添加、删除本地缓存】的做法，>>>想一下吧<<<
			try {
				 RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);

				 if (!redisUtil.hasKey(key)){
					return null;
				 }
				byte[] data =(byte[])redisUtil.get(key);
				if (isStr){
					String str = new String(data,"UTF-8");
					return (T)str;
				}
				else {
					Object obj = SerializeUtil.unserialize(data);
					return (T) obj;
				}
			}catch (Exception e){
				System.out.println(this.getClass() +e.toString());
				return null;
			}
		} else {
			if (map.containsKey(key)) {
				return map.get(key);
			}
		}
		return null;
	}

	/**
	 * Always queries redis, whatever the mode. Returns -2 both for a missing key and for any
	 * error, so callers cannot tell the two apart.
	 */
	public long getRedisExpireByKey(String key) {


			try {
				RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);

				if (!redisUtil.hasKey(key)){
					return -2;
				}
				return redisUtil.getExpire(key);
			}catch (Exception e){
				System.out.println(this.getClass() +e.toString());
				return -2;
			}
	}

	public T getLocalByKey(String key) {
		if (map.containsKey(key)) {
			return map.get(key);
		}
		return null;
	}

	public Set<String>getAllKeys()
	{
		 boolean isRedis= AppConfig.getIsRedisCache();
		if(isRedis){
			RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
			return redisUtil.getAllKeys();
		}
		else
		{
			// Returns the live key view of the map, so later changes show through it.
			return map.keySet();
		}
	}

	/**
	 * Always queries redis, whatever the mode.
	 */
	public Set<String>getRedisAllPrefixKeys(String prefixKey){
		RedisUtil redisUtil = AppUtil.getBean(RedisUtil.class);
		return redisUtil.getPrefixKeys(prefixKey);
	}


	public Set<String> getLocalAllKeys()
	{
		return map.keySet();
	}

	@Override
	public boolean containKey(String key) {


		boolean isRedis= AppConfig.getIsRedisCache();
		if(isRedis){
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
