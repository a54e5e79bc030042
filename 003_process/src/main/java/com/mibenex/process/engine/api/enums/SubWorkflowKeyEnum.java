/*
 * Key names for sub-workflow detail-table data and for the main-workflow marker.
 */
package com.mibenex.process.engine.api.enums;

public enum SubWorkflowKeyEnum {
    /**
     * 子流程明细表KEY
     */
    sub_mainform_,
    /**
     * 子流程主流程的标识符
     */
    mainWorkflow
}
