/*
 * Extends the application record with one workflow definition's id, key, name, current-version
 * flag and version number. It declares its own private workflowKey and overrides the inherited
 * accessors, so reads and writes through them use this class's field. Each accessor only stores or
 * returns its field.
 */
package com.mibenex.process.engine.api.model;

/**
 * 流程应用流程定义
 */
public class ProcessAppWorkflowDefInfo extends ProcessApp {

    /**
     * 流程定义ID
     */
    public String getWorkflowId() {
        return workflowId; 
    }

    public void setWorkflowId(String value) {
         workflowId = value;
    }

    private String workflowId;

    /**
     * 流程标识
     */
    @Override
    public String getWorkflowKey() {
        return workflowKey; 
    }

    @Override
    public void setWorkflowKey(String value) {
         workflowKey = value;
    }

    /**
     * Example: after setWorkflowKey("k"), getWorkflowKey() returns "k" through the override, even
     * when called through a ProcessApp reference, while ProcessApp's private field of the same
     * name keeps its default null.
     */
    private String workflowKey;

    /**
     * 流程定义名称
     */
    public String getWorkflowName() {
        return workflowName; 
    }

    public void setWorkflowName(String value) {
         workflowName = value;
    }

    private String workflowName;

    /**
     * 是否当前版流程
     */
    public boolean getIsCurrent() {
        return isCurrent; 
    }

    public void setIsCurrent(boolean value) {
         isCurrent = value;
    }

    /**
     * isCurrent starts false and version starts at 0 until set.
     */
    private boolean isCurrent;

    /**
     * 版本号
     */
    public int getVersion() {
        return version; 
    }

    public void setVersion(int value) {
         version = value;
    }

    private int version;

 }
