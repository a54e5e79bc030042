package com.mibenex.process.engine.api.interfaces;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

/**
 * 
* @ClassName: IAssemblyActor 
* @Description: 参与者装配接口
 */
public interface IAssemblyActor {
	/**
	 * One shared lookup of the "WorkflowAPI" bean, made on first access. If the bean is not an
	 * IWorkflowWAPIService, the cast fails.
	 */
	static IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
	/**
	 * 
	* @Title: resolve 
	* @Description: 解析参与者事件
	* @param javaParms
	* @param extendParms
	* @param actorXml
	* @param wfContext
	* @return List<IUser>
	 */
	List<IUser> resolve(String javaParms,String extendParms,String actorXml,WorkflowContext wfContext);
}
