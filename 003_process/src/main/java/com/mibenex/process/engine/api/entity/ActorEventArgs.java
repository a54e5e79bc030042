/*
 * Carries the outcome of one actor-related step as event data: the role name involved, a success
 * flag, a message and an optional RuntimeException. It only stores these values, and isSuccess
 * stays false until setIsSuccess is called.
 */
package com.mibenex.process.engine.api.entity;

/**
 * 输出事件信息对象
 */
public class ActorEventArgs extends EventArgs {
    private String roleName;
    private boolean isSuccess;
    private String message;
    private RuntimeException errException;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        roleName = value;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean value) {
        isSuccess = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        message = value;
    }

    public RuntimeException getErrException() {
        return errException;
    }

    public void setErrException(RuntimeException value) {
        errException = value;
    }
}
