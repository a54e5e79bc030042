/*
 * Runs a sub-workflow from a parent context: an implementation gets the sub app id, the chosen
 * activity and the originating activity instance id, and returns a list of strings.
 */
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
	   * Fetched by bean name WorkflowAPI on interface initialization; Resolve declares throws
	   * Exception, so callers must handle it.
	   */
	  static IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
      /**
      * 
      * 执行子流程
      * @param wfContext
      * @param subAppId
      * @param choiceActivity
      * @param fromActivityInstanceId
      * @return List<String>
      * @throws Exception
      */
      List<String> Resolve(WorkflowContext wfContext, String subAppId, ChoiceActivity choiceActivity, String fromActivityInstanceId) throws Exception;
}
