package com.mibenex.process.engine.api.interfaces;

/** 
 流程引擎扩展
*/
public interface IWorkflowExpansion
{


	/**
	 唯一实例生成
	 
	*/
	IWorkflowExpansion getSingleInstance();
	/**
	 异常处理方法
	 @param ex
	 @param isAjaxRequest
	*/
	String ThrowException(RuntimeException ex, boolean isAjaxRequest);

}
