/*
 * Lists the kinds of workflow node, each with a string code and a Chinese description. getByName
 * turns a code back into the constant. For every constant here the code equals the constant's own
 * name, so getByName("CounterSign") returns CounterSign.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 活动类型（配置）
 *
 *
 */
public enum ActivityType {

    /**
     * 开始
     */
    Start("Start","开始节点"),

    /**
     * 结束
     */
    End("End","结束节点"),

   /**
     * 普通
     */
    Normal("Normal","普通节点"),

    /**
     * 自动网关
     */
    AutoGateway("AutoGateway","自动网关节点"),

    /**
     * 并行开始
     */
    ParallelStart("ParallelStart","并行开始节点"),
    /**
     * 并行结束
     */
    ParallelEnd("ParallelEnd","并行结束节点"),
    /**
     * 发散
     */
    Branch("Branch","发散节点"),
    /**
     * 聚合
     */
    Aggregation("Aggregation","聚合节点"),


    /**
     * 自循环节点
     */
    FreeWhile("FreeWhile","自循环节点"),

    /**
     * 自循环联审环节点
     */
    JoinWhile("JoinWhile","自循环联审环节点"),


    /**
     * 外嵌式子流程
     */
    SubWorkflow("SubWorkflow","外嵌式子流程节点"),

    /**
     * 内嵌式子流程开始
     */
    SubWorkflowStart("SubWorkflowStart","内嵌式子流程开始"),

    /**
     * 内嵌式子流程结束
     */
    SubWorkflowEnd("SubWorkflowEnd","内嵌式子流程结束"),

    /**
     * 多实例任务分发开始
     */
    DistributeStart("DistributeStart","多实例任务分发开始"),

    /**
     * 多实例分发开始结束
     */
    DistributeEnd("DistributeEnd","多实例分发开始结束"),
    /**
     * 取消
     */
    Canceled("Canceled","取消节点"),


    /**
     * 会签节点
     */
    CounterSign("CounterSign","会签节点"),

    /**
     * 任务分发节点
     */
    Taskdister("Taskdister","任务分发节点"),

    /**
     * 排它网关
     */
    ExclusiveGateway("ExclusiveGateway","排他网关"),

    /**
     * 多路网关
     */
    InclusiveGateway("InclusiveGateway","多路网关"),

    /**
     * 并行网关
     */
    ParallelGateway("ParallelGateway","并行网关"),

    /**
     * 并行开始网关
     */
    ParallelStartGateway("ParallelStartGateway","并行开始网关"),

    /**
     * 并行结束网关
     */
    ParallelEndGateway("ParallelEndGateway","并行结束网关"),

    /**
     * 复杂网关
     */
    ComplexGateway("ComplexGateway","复杂网关"),

    /**
     * 聚合网关
     */
    AggregationGateway("AggregationGateway","聚合网关"),

    /**
     * 事件网关
     */
    EventGateway("EventGateway","事件网关");

    private String descript;
    private String name;

    /**
     * The arguments come as code first, then description, and are stored in the matching fields.
     */
    private ActivityType(String name,String descript) {
        this.descript = descript;
        this.name = name;
    }
    /**
     * Returns the code passed to the constructor, not Enum.name(), although for every constant
     * listed the two are the same text.
     */
    public String getName() {
        return this.name;
    }
    public String getDescript() {
        return descript;
    }


    /**
     * Builds a new code-to-type map on every call, with one entry for each of the 26 constants.
     */
    private static HashMap<String, ActivityType> getMappings() {
        HashMap<String, ActivityType> mappings = new HashMap<String,ActivityType>();
        for (ActivityType item : ActivityType.values()) {
            mappings.put(item.getName(),item);
        }
        return mappings;
    }
    /**
     * The lookup is case-sensitive, and it returns null for an unknown code or for null, where
     * valueOf would throw. For example, getByName("start") returns null.
     */
    public static ActivityType getByName(String value) {
        return getMappings().get(value);
    }
}
