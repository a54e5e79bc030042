package com.mibenex.process.engine.api.interfaces;

/** 
C#脚本接口
*/
public interface ICSharpScript
{
}
