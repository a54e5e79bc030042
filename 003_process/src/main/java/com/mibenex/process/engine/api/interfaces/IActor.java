/*
 * Defines a participant: an implementation carries actor parameters, its actor XML and the
 * activity it belongs to, reacts to enter and exit events, and resolves itself into a user list
 * for a workflow context; resolve is marked to run without a surrounding Spring transaction.
 */
package com.mibenex.process.engine.api.interfaces;

import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** 
 参与者接口
*/
public interface IActor
{


	/**
	 实现该方法时，对于继承接口有重写需求时方便使用BaseHandler方法处理
	 
	*/
	void onEnter(Object sender, ActorEventArgs e);
	/**
	 * Counterpart of onEnter, taking the same sender and event arguments.
	 */
	void onExit(Object sender, ActorEventArgs e);

	IActorParamter getActorParamter();
	void setActorParamter(IActorParamter value);

	String getActorXml();
	void setActorXml(String value);

	/*参与者关联活动*/
    Activity getActorActivity();
    void setActorActivity(Activity value);

    /**
     解析Actor节点得到的actors
     @return actor 集合
    */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
    List<IUser> resolve(WorkflowContext wfcontext);

	/**
	 * Takes no arguments, so it can only work from state the implementation already holds.
	 */
	void setParameter();
}
