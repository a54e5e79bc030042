/*
 * Mutable bean for the fields that every application message shares. Each field has a plain getter
 * and setter that check nothing.
 */
package com.mibenex.process.notification.api.notifyMsg;

/**
 * 企业微信应用消息的公共部分：接收人、应用 Id、消息类型、是否保密
 */
public class MsgBase {

    private String touser;
    private Integer agentid;
    private String msgtype;
    /**
     * safe is a primitive int, so it reads 0 until it is set, while agentid is an Integer and
     * stays null until it is set.
     */
    private int safe;

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public Integer getAgentid() {
        return agentid;
    }

    public void setAgentid(Integer agentid) {
        this.agentid = agentid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public int getSafe() {
        return safe;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }
}
