/*
 * Stores a report's four condition settings as Strings; the class interprets none of them and
 * gives no defaults, so all four start null.
 */
package com.mibenex.system.security.entity;

/**
 * 报表的高级选项：默认条件、条件规则与装配类
 */
public class ReportAdOptions {
    private String where;
    private String whereOption;
    private String whereAssembly;
    /**
     * A String rather than a boolean, so the code reading it decides which text counts as true.
     */
    private String whereIsJoinAssembly;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getWhereOption() {
        return whereOption;
    }

    public void setWhereOption(String whereOption) {
        this.whereOption = whereOption;
    }

    public String getWhereAssembly() {
        return whereAssembly;
    }

    public void setWhereAssembly(String whereAssembly) {
        this.whereAssembly = whereAssembly;
    }

    public String getWhereIsJoinAssembly() {
        return whereIsJoinAssembly;
    }

    public void setWhereIsJoinAssembly(String whereIsJoinAssembly) {
        this.whereIsJoinAssembly = whereIsJoinAssembly;
    }
}
