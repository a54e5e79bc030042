/*
 * One node option as raw data: its type name and its parameters as an unparsed JSON string.
 */
package com.mibenex.system.security.ioptions;

/**
 * 一条节点参数：类型 opttype 与其参数JSON params
 */
public class OptionParam {
    private String opttype;
    private String params;

    public String getOpttype() {
        return opttype;
    }

    public void setOpttype(String opttype) {
        this.opttype = opttype;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
