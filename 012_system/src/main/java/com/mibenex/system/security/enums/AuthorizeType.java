/*
 * Pairs four authorization kinds with the fixed numbers 1 to 4; getValue gives the stored number,
 * whereas ordinal() is one lower, for example 3 for StartWorkflow.
 */
package com.mibenex.system.security.enums;

/**
 * 授权类型：授权定义（AuthorizeDef）的 AuthorizeType 列存其数值，发起权限为4
 */
public enum AuthorizeType {
    WorkflowInstSearch(1),
    ProcessApp(2),
    FormApp(3),
    StartWorkflow(4);

    private final int value;

    AuthorizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
