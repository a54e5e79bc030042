/*
 * Static entry points for dropping cached data: clearAllCache empties every pool held by
 * CacheManagePool, while the other two hand off to WorkflowInfoFactory to clear all workflow cache
 * or only one tenant's application.
 */
package com.mibenex.process.engine;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;

/**
 * 系统中主要的缓存控制点
 * @see com.mibenex.base.core.cache.CacheManagePool
 */
public class GlobalControlPanel {
	/**
	 * 清除系统所有缓存
	 */
	public static void clearAllCache(){
		CacheManagePool.clearAll();
	}
	
	/**
	 * 清除流程相关所有缓存
	 */
	public static void clearWorkflowAllCache(){
		WorkflowInfoFactory.clearCache();
	}
	
	/**
	 * 根据当前应用ID清除缓存
	 */
	public static void clearCacheCurrentByAppId(String tenantId,String appId){
		WorkflowInfoFactory.clearCacheCurrentByAppId(tenantId,appId);
	}
}
