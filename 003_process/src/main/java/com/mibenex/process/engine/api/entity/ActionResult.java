/*
 * Holds an engine action's outcome as three bean properties: a success flag, a message and an
 * optional payload, filled through the constructors and setters.
 */
package com.mibenex.process.engine.api.entity;

import java.io.Serializable;

/**
 * Result of an engine action as the REST API returns it: {success, msg, data}.
 */
public class ActionResult implements Serializable {

    private boolean success;

    private String msg;

    private Object data;

    public ActionResult() {
    }

    /**
     * data stays null here; set it afterwards when the action returns a payload.
     */
    public ActionResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
