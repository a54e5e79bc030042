/*
 * Lists the actor filter rules, each with an explicit int code and a Chinese label. The codes run
 * from 0 for None to 12 for TaskUserId. They happen to match the declaration order, but forValue
 * relies on the codes, not on the ordinal.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * Actor过滤规则类型，（规则有获取到的匹配项和当前上下文的值共同筛选）
 *
 */
public enum BasedlineTypeEnum {
    None(0,"无"),
    /**
     * 从指定的扩展属性中提取值，进行超集过滤
     */
    ExtendedProperty(1,"扩展属性"),

    /**
     * 从指当前用户规则
     */
    CurrentUser(2,"当前用户"),

    /**
     * 流程实例发起人
     */
    ProcessInstanceCreator(3,"流程实例发起人"),

    /**
     * 指定部门
     */
    BaseDepartName(4,"指定部门"),

    /**
     * 指定历史步骤处理人
     */
    HistoryActivityName(5,"指定历史步骤处理人"),
    /**
     * 指定用户
     */
    BaseAccount(6,"指定用户"),
    /**
     * 自定义xml文件，从自定义xml文件中获取值，进行过滤
     */
    CustomXmlFile(7,"扩展Xml"),
    /**
     * 从cookie中读取定义的字段值，进行过滤
     */
    CookieName(8,"扩展Cookie名"),
    /**
     * 表单用户字段
     */
    FormUserField(9,"表单用户字段"),
    /**
     * 表单组织字段
     */
    FormOrgField(10,"表单组织字段"),
    /**
     * 流程变量
     */
    ProccessVar(11,"流程变量"),
    /**
     * 待办任务归属人根据TaskId
     */
    TaskUserId(12,"待办归属人");

    private  int intValue;

    private String desText;
    /**
     * Builds a new code-to-rule map on every call, keyed by getValue.
     */
    private static HashMap<Integer, BasedlineTypeEnum> getMappings() {
        HashMap<Integer, BasedlineTypeEnum> mappings = new HashMap<Integer, BasedlineTypeEnum>();
        for (BasedlineTypeEnum item : BasedlineTypeEnum.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    /**
     * Stores the code and the label exactly as given in the constant declaration.
     */
    BasedlineTypeEnum(int value,String text) {
        intValue = value;
        desText=text;
    }
    public int getValue() {
        return intValue;
    }
    /**
     * Returns the Chinese label, for example "流程变量" for ProccessVar.
     */
    public String getDesText() {
        return desText;
    }

    /**
     * Returns null for an unknown code. For example, forValue(12) gives TaskUserId and
     * forValue(13) gives null.
     */
    public static BasedlineTypeEnum forValue(int value) {
        return getMappings().get(value);
    }
}
