package com.mibenex.system.security.ioptions;

/**
 * 节点参数的基类：实现类在 resolve() 中把 params JSON 解析到自身的属性上并返回自身
 */
public abstract class IOption extends OptionParam {

    public abstract IOption resolve();
}
