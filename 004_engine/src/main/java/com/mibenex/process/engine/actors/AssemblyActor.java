/*
 * Finds the participants of a workflow activity by loading a class named in the actor
 * configuration and delegating to its IAssemblyActor.resolve. setParameter builds an
 * AssemblyActorParamter from the actor XML and the activity name. resolve builds it again if it is
 * absent, reads the Java parameters, the extend parameters and the actor XML, requires a non-blank
 * AssemblyFullName, and then returns the users from the loaded class.
 */
package com.mibenex.process.engine.actors;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.AssemblyActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.interfaces.IAssemblyActor;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * desc
 * 参与者动态装配程序集解析，装配的类需要实现IAssemblyActor，由
 * IAssemblyActor.resolve(javaParms, extendParms, actorXml, workflowInstanceContext) 求解参与者

 *
 */

public class AssemblyActor extends ActorBase {

	/**
	 * If constructing the parameter throws, the stack trace is printed and null is stored;
	 * resolve then builds it again and rethrows the error.
	 */
	@Override
    public void setParameter()
    {
        AssemblyActorParamter paramter = null;
		try {
			paramter = new AssemblyActorParamter(this.getActorXml(),this.getActorActivity().getActivityName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setActorParamter(paramter);
    }

    /**
     * NOT_SUPPORTED runs resolution outside any Spring transaction, suspending one the caller may
     * hold while the loaded class runs.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext workflowInstanceContext)
    {
    	// Building the parameter on demand lets resolve work when setParameter failed or was never
    	// called; a construction error surfaces as an IllegalArgumentException.
    	if(this.getActorParamter() == null)
    	{
    		try {
    			this.setActorParamter(new AssemblyActorParamter(this.getActorXml(),this.getActorActivity().getActivityName()));
    		} catch (Exception e) {
    			throw new IllegalArgumentException(e.getMessage(), e);
    		}
    	}
    	
        AssemblyActorParamter paramter = this.getActorParamter() instanceof AssemblyActorParamter ? (AssemblyActorParamter)this.getActorParamter() : null;
        String actorXml = paramter != null ? paramter.getActorXml() : "";
        //节点配置
        JSONObject nodeActorConfig = paramter.getActorOptions();
        //参数
        String javaParms = paramter.getJavaParms();
        //扩展参数
        String extendParms = paramter.getExtendParms();
        List<IUser> eligibleOrgList = new ArrayList<>();
		List<IUser> sureOrgList = new ArrayList<>();
        // A blank class name stops resolution with an IllegalArgumentException that carries the
        // message, before any reflection is tried.
        if (StringUtil.isNullOrWhiteSpace(paramter.getAssemblyFullName()))
        {

            try {
                throw new Exception(StringUtil.format("参与者求解需要参数:AssemblyFullName不能为空！"));
            } catch (Exception e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
        String assemblyFullName = paramter.getAssemblyFullName();
		// The loaded object is cast to IAssemblyActor, so the named class must implement it; the
		// four values are passed in the order the interface expects.
		IAssemblyActor actor = (IAssemblyActor)AssemblyUtil.getObjectByclassFullName(assemblyFullName);
		return actor.resolve(javaParms,extendParms,actorXml,workflowInstanceContext);
    }
}
