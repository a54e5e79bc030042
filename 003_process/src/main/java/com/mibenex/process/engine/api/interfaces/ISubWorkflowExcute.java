package com.mibenex.process.engine.api.interfaces;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

import java.util.List;

/** 
 子流程执行接口
*/
public interface ISubWorkflowExcute {
	  /**
	   * Shared "WorkflowAPI" bean lookup. Resolve below throws a checked Exception, so callers
	   * must catch or propagate it.
	   */
	  static IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
      /**
      * 
      * 执行子流程
      * @param wfcontext
      * @param workflowId
      * @param choiceActivity
      * @param appId
      * @return List<String>
      * @throws Exception
      */
      List<String> Resolve(WorkflowContext wfcontext, String workflowId, ChoiceActivity choiceActivity, String appId) throws Exception;
}
