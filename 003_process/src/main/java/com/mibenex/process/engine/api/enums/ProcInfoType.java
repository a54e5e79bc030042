/*
 * A single process info type, combine, that carries a description for display.
 */
package com.mibenex.process.engine.api.enums;

public enum ProcInfoType {
    /// <summary>
    /// 共用流程
    /// </summary>
    combine("共用流程");
    /**
     * Set once by the constructor and only read through getDescription.
     */
    private String description;

    public String getDescription() {
        return description;
    }

    private ProcInfoType(String description) {
        this.description = description;
    }
}
