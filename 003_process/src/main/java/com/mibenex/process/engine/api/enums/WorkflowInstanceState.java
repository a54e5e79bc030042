/*
 * Workflow instance states with integer codes and Chinese labels, running from no instance and
 * draft through running, completed, suspended, rejected, voided and deleted, plus All as a
 * query-wide value. Three static helpers each build a fresh map from values(). They map code to
 * label, constant name to label, and code to constant, and the last one backs forValue.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;
import java.util.Map;

public enum  WorkflowInstanceState
{
    /**
     * Code 0 marks the state before any instance exists; codes are unique across constants, so no
     * map entry is overwritten.
     */
    NoInstance(0,"拟稿"),
    /// <summary>
    /// 草稿
    /// </summary>
    Draft(1,"草稿"),

    /// <summary>
    /// 运行中
    /// </summary>
    Running(2,"审核中"),

    /// <summary>
    /// 已完成
    /// </summary>
    Completed(3,"已完成"),

    /// <summary>
    /// 已挂起
    /// </summary>
    Suspend(4,"已挂起"),

    /// <summary>
    /// 由流程驳回申请人而起的草稿状态
    /// </summary>
    ReturnDraft(5,"驳回申请人"),

   /// <summary>
  /// 工作流已驳回（未完全驳回申请人）
  /// </summary>
    ReturnActivity(6,"驳回"),
    /// <summary>
    /// 已作废
    /// </summary>
    Canceled(99,"已作废"),
    /// <summary>
    /// 已删除的流程实例
    /// </summary>
    Deleted(100,"已删除"),

    /**
     * All uses code 10000 and appears in every map, just like the real states.
     */
    All(10000,"全部");





    /**
     * Returns a new mutable map on each call, for example with 2 mapped to the label of Running,
     * so a caller's changes do not affect other calls.
     */
    public static Map<Integer, String> getKeyDescriptionMappings() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        for (WorkflowInstanceState item : WorkflowInstanceState.values()) {
            map.put(item.getIntValue(), item.getDescription());
        }
        return map;
    }
    /**
     * Keyed by name(), so "ReturnDraft" maps to its label.
     */
    public static Map<String, String> getNameDescriptionMappings() {
        Map<String, String> map = new HashMap<String, String>();
        for (WorkflowInstanceState item : WorkflowInstanceState.values()) {
            map.put(item.name(), item.getDescription());
        }
        return map;
    }

    public static HashMap<Integer, WorkflowInstanceState> getMappings() {
        HashMap<Integer, WorkflowInstanceState> map = new HashMap<Integer, WorkflowInstanceState>();
        for (WorkflowInstanceState item : WorkflowInstanceState.values()) {
            map.put(item.getIntValue(), item);
        }
        return map;
    }






    private int intValue;
    private String description;
    private  WorkflowInstanceState(int value,String description)
    {
        intValue = value;
        this.description=description;
    }


    public int getIntValue() {
        return intValue;
    }

    /**
     * 说明
     * @return 状态说明
     */
    public String getDescription()
    {
        return this.description;
    }
    /**
     * Builds the full map on every call and then looks up the code; an unknown code such as 7
     * returns null.
     */
    public static WorkflowInstanceState forValue(int value) {
        return getMappings().get(value);
    }
}
