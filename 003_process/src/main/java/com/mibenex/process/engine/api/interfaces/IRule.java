/*
 * Rule contract turning a map of named arguments into a result map, with the workflow service bean
 * available as a constant.
 */
package com.mibenex.process.engine.api.interfaces;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

import java.util.Map;

/** 
 规则接口
*/
public interface IRule
{
     static IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
	 /**
	 解析
	 @param arglist 参数集合
	 @return 解析结果
	 
	*/
	Map<String, Object> resolve(Map<String, Object> arglist);
}
