/*
 * Extension point for workflow events: an implementation gets the context, a delegate name, the
 * process and activity instances, the activity definition and the event type.
 */
package com.mibenex.process.engine.api.interfaces;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.EventTypeEnum;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

/** 流程引擎定义接口
 */
public interface IAssemblyEvent {
	/**
	 * Named WorkflowWAPI here, not WorkflowAPI as in the sibling interfaces, though it is fetched
	 * under the same bean name WorkflowAPI.
	 */
	static IWorkflowWAPIService WorkflowWAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");

	void resolve(WorkflowContext wfcontext, String appDelegateName, ProcessInstance processInstance,
                        ActivityInstance activityInstance, Activity activity, EventTypeEnum eventType);
}
