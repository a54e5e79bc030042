package com.mibenex.process.engine.api.interfaces;

/** 
 任务实例引擎接口
*/
public interface ITaskEngine
{
}
