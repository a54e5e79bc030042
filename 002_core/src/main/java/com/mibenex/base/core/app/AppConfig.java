/*
 * Reads application settings from an AppProperties bean kept in a static field. The field is
 * filled lazily from the container, or set directly with setAppPropertiesBean. getValue does the
 * lookup and trims the result. getApp swaps in a default when the value is blank. The int, bool
 * and named getters are all built on getApp, so they share its key handling: only the text after
 * the last dot is used as the key. cleanAllCache passes straight through to CacheManagePool.
 */
package com.mibenex.base.core.app;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.List;
import java.util.Map;

public class AppConfig {

	/**
	 * Shared by every caller in the process; stays null until getAppPropertiesBean or
	 * setAppPropertiesBean assigns it.
	 */
	public static AppProperties appProperties;

	public static AppProperties getAppPropertiesBean()
	{
		// The lookup runs only while the field is null, so a lookup that yields null is tried
		// again on the next call.
		if (appProperties==null){
			appProperties = (AppProperties) AppUtil.getBean("appProperties");
		}
		return appProperties;
	}


	/**
	 * Replaces the held instance; later reads use it and skip the container lookup.
	 */
	public static void setAppPropertiesBean(AppProperties _appProperties)
	{
		appProperties = _appProperties;
	}

	/**
	 * Only the part after the last dot is used as the key, so "mibenex.adminAccount" reads
	 * "adminAccount". A missing or empty value gives ""; any other value is trimmed.
	 */
	public static String getValue(String key){
		AppProperties propertiesInst= getAppPropertiesBean();
		int dotIndex = key.lastIndexOf(".");
		if (dotIndex!=-1){
			key = key.substring(dotIndex + 1);
		}
		// Returning "" here makes every getApp caller fall back to its default when no properties
		// object exists.
		if (propertiesInst==null){
			System.out.println("properties object is null");
			return "";

		}else{
			String value = null;
			if (propertiesInst.getProperties().containsKey(key)) {
				value = propertiesInst.getProperties().get(key);
			}
			if (StringUtil.isEmpty(value))
				return "";
			else
				value = value.trim();
			return value;

		}
	}

	/**
	 * 获取fastdfs属性信息
	 * @return
	 */
	public static Map<String, String> getFastdfsPropertyMap(){
		AppProperties propertiesInst= getAppPropertiesBean();
		// There is no null check here, unlike getValue, so a missing AppProperties throws
		// NullPointerException.
		return propertiesInst.getFastdfs();
	}

	/**
	 * getValue returns "" for both missing and blank entries, so the default covers both:
	 * getApp("cachemode","memory") gives "memory" when the setting is unset.
	 */
	public static String getApp(String key, String defaultValue){
		 String v = getValue(key);
		if (StringUtil.isEmpty(v))
			return defaultValue;
		else
			return v;
	}
	public static String getApp(String property)
	{
		return	getApp(property, "");
	}

	public static String getDbType(){

		return getApp("daltype");
	}

	public static boolean getIsRedisCache(){
		// Only "redis", in any letter case, turns this on; an unset value reads as "memory" and
		// gives false.
		return getApp("cachemode", "memory").equalsIgnoreCase("redis");
	}

	public static String getDbChinatype(){
		return	getApp("dbchinatype","none");
	}

	public static String getOrgImplDbType(){

		return getApp("orgimpl_daltype");
	}
	public static String getDbName(){
		return  getApp("dbname");
	}
	public static String getRegServerName(){
		return  getApp("regServerName");
	}

	/**
	 * A blank value gives 0. Text that is not a number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public static Integer getIntApp(String property)
	{
		String str = getApp(property,"");
		if (StringUtil.isEmpty(str)){
			return 0;
		}
		else{
			return Integer.valueOf(str);
		}
	}

	public static Integer getIntApp(String property, Integer defaultValue)
	{

		String str = getApp(property,"");
		if (StringUtil.isEmpty(str)){
			return defaultValue;
		}
		else{
			return Integer.valueOf(str);
		}

	}
	/**
	 * 得到bool 属性值,只有字符串"true"(不区分大小写)才返回true,其它一律返回false
	 * @param property
	 * @return
	 */
	public static boolean getBoolApp(String property)
	{
		String str = getApp(property,"");
		if (StringUtil.isEmpty(str)){
			return false;
		}
		else{
			return (str.equalsIgnoreCase("true"));
		}

	}

	/**
	 * The default is text parsed the same way as the setting: getBoolApp("x","TRUE") returns true
	 * when x is unset.
	 */
	public static boolean getBoolApp(String property, String defaultValue)
	{
		String str = getApp(property,defaultValue);
		if (StringUtil.isEmpty(str)){
			return false;
		}
		else{
			return (str.equalsIgnoreCase("true"));
		}

	}


	/**
	 * 是否只允许一处登录
	 * @return
	 */
	public static boolean getIsOnlyOnePlaceLogin()
	{
		return getBoolApp("onlyOnePlaceLogin");
	}
	/**
	 * 得到数据库类型
	 *
	 * @return mydbtype
	 */
	public static String getJdbcType() {
		return getApp("mydbtype");
	}
	/**
	 * Any exception from clearing is swallowed, so callers never learn that the clear failed.
	 */
	public static void cleanAllCache(){
		try {
			CacheManagePool.clearAll();
		}catch (Exception ex){

		}
	}
	public static String getProperty(String key){
		return getApp(key);
	}
	public static String getProperty(String key,String defaultValue) {
		return getApp(key, defaultValue);
	}


	/**
	 * 是否是管理员
	 * @param account
	 * @return
	 */
	public static boolean getIsAdmin(String account){
		// Both sides are lowercased, so the setting "Admin,Bob" matches the account "BOB". Entries
		// are not trimmed, so "admin, bob" does not match "bob". The account must not be null.
		return ArrayUtil.convertList(getApp("mibenex.adminAccount").toLowerCase().split(",")).contains(account.toLowerCase());
	}

	/**
	 * 得到管理员列表
	 * @return
	 */
	public static List<String> getAdminList(){
		// Keeps the original letter case. A blank setting splits into one empty string rather than
		// an empty list.
		return ArrayUtil.convertList(getApp("mibenex.adminAccount").split(","));
	}

}
