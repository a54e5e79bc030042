/*
 * Pluggable condition check: from a condition's own XML, extra parameters and the workflow
 * context, an implementation returns true or false.
 */
package com.mibenex.process.engine.api.interfaces;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

public interface IAssemblyCondition {
	/**
	 * Looked up by bean name WorkflowAPI; a bean of another type fails the cast.
	 */
	static IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
    /**
     * 
     * 解析条件
     * @param conditionSelfXml
     * @param extendParms
     * @param workflowInstanceContext
     * @return boolean
     */
    boolean resolve(String conditionSelfXml, String extendParms,WorkflowContext workflowInstanceContext);

}
