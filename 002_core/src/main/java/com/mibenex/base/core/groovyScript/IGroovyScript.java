package com.mibenex.base.core.groovyScript;

/**
 * @Description: 自定义groovy脚本业务类的标识接口
 **/
public interface IGroovyScript {
}
