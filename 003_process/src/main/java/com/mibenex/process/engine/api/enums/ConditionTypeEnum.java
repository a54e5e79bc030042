/*
 * Lists the kinds of condition the engine can evaluate. No int or string mapping is defined here.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 条件类型枚举
 *
 *
 */
public enum ConditionTypeEnum {
    /**
     * 默认，直接返回boolean
     **/
    JS,
    SQL,
    Role,
    Org,
    OrgLevel,
    Assembly,
    ProcVarsExpress,
    ApproAction,
    //自定义为返回Actor
    Java,
    //表单字段
    FormField,
    //从api中直控返回条件
    Rest;

}
