package com.mibenex.process.engine.cache;

/// <summary>
/// 工作流缓存
/// </summary>
public class WorkflowCache
{
    
}
