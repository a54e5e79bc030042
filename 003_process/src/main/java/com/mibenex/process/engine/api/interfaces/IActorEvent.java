/*
 * Callback that resolves actors from a sender and event arguments.
 */
package com.mibenex.process.engine.api.interfaces;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

public interface IActorEvent {
	 /**
	  * Fetched by bean name workflowWAPIServiceImpl when this interface is initialized.
	  */
	 static IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("workflowWAPIServiceImpl");
	 /**
     * 
     * 解析接口
     * @param sender
     * @param e
     * @return void
     */
    void resolve(Object sender, ActorEventArgs e);
}
