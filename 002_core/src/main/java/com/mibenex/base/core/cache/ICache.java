package com.mibenex.base.core.cache;

/**
 * In memory mode the shown implementations ignore timeoutSecond and keep items until they are
 * removed.
 */
public interface ICache<T> {

	/**
	 * 添加缓存项
	 * 
	 * @param key
	 * @param obj
	 * @param timeoutSecond
	 */
	public void add(String key, T obj, int timeoutSecond);

	/**
	 * 添加缓存项
	 * 
	 * @param key
	 * @param obj
	 */
	public void add(String key, T obj);

	public void remove(String key);

	public void clearAll();

	public Object getByKey(String key);

	public boolean containKey(String key);
}
