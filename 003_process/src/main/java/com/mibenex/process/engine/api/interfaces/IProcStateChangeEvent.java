package com.mibenex.process.engine.api.interfaces;

import com.mibenex.process.engine.api.model.ProcessInstance;

/** 
 流程流转事件接口
*/
public interface IProcStateChangeEvent
{
	/**
	 执行结束事件
	 @param newProcessInstance 流程实例
	*/
	void release(ProcessInstance newProcessInstance);
}
