/*
 * Bundles a workflow's WorkflowInfo with the designer string for the same workflow. Both are plain
 * references set through setters, and nothing here parses the string or checks it against the info
 * object.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.process.engine.api.model.WorkflowInfo;

import java.io.Serializable;

/**
 * 工作流定义对象
 */

public class ProcessDefXpdl implements Serializable {
    private WorkflowInfo workflowInfo;
    public WorkflowInfo getWorkflowInfo() {
        return this.workflowInfo;
    }

    public void setWorkflowInfo(WorkflowInfo value) {
        this.workflowInfo = value;
    }

    private String workflowDesigner;

    /**
     * 工作流XPDL
     */
    public String getWorkflowDesigner() {
        return this.workflowDesigner;
    }

    public void setWorkflowDesigner(String value) {
        this.workflowDesigner = value;
    }

    public ProcessDefXpdl() {
    }
}
