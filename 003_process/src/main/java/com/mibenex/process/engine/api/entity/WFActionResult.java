/*
 * Carries the outcome of a workflow action back to its caller as plain mutable state: a success
 * flag, whether the current activity finished, a message, a string map of extra results, and a map
 * from next activity to whether its join has completed.
 */
package com.mibenex.process.engine.api.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 工作流动作执行结果
 * <p>标题: WFActionResult.java</p>
 */
public class WFActionResult implements Serializable {
    public boolean getSuccess(){
        return _success;
    }
    public void setSuccess(boolean value){
        _success = value;
    }
    private boolean _success;


    public boolean getActivityIsCompleted(){
        return _activityIsCompleted;
    }
    public void setActivityIsCompleted(boolean value){
        _activityIsCompleted = value;
    }
    private boolean _activityIsCompleted;

    /**
     * 下一个节点是否是并行聚合完成的状态
     */
    private Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<String, Boolean>();
    /**
     * Replaces the map instance, so the empty HashMap created with the field is only what callers
     * get when this setter is never called.
     */
    public void setNextActivityIsJoinCompletedList(Map<String, Boolean> value){
        nextActivityIsJoinCompletedList = value;
    }
    public Map<String, Boolean> getNextActivityIsJoinCompletedList(){
        return nextActivityIsJoinCompletedList;
    }

    public String getMessage(){
        return _message;
    }
    public void setMessage(String value){
        _message = value;
    }
    private String _message;
    /**
     * Starts as null, unlike the join map, so readers must handle null until the setter runs.
     */
    private Map<String, String> dictionaryResult;
    public Map<String, String> getDictionaryResult(){
        return dictionaryResult;
    }
    public void setDictionaryResult(Map<String, String> value){
        dictionaryResult = value;
    }
}
