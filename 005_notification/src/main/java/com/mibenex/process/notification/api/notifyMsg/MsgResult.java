/*
 * Mutable bean for the reply to a send: a numeric code and its message text.
 */
package com.mibenex.process.notification.api.notifyMsg;

/**
 * 发送消息的应答：errcode 为 0 表示成功
 */
public class MsgResult {

    /**
     * errcode is a primitive int, so an unset value reads 0, the same value the class comment
     * gives for success.
     */
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
