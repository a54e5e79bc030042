/*
 * Plain holder for one permission row: the user, the data grid source, the user or role target
 * with its type, and the permission content, each a String with a getter and a setter.
 */
package com.mibenex.system.admin.entity;


/**
 * What a user or role (the target) may do in one custom data grid (the source).
 */
public class PermissionDetail {
    /**
     * Every field starts null, and the setters accept any value, empty strings included.
     */
    private String userId;
    private String sourceId;
    private String sourceName;
    private String targetId;
    private String targetName;
    /**
     * A free String; this class does not check which type values are allowed.
     */
    private String targetType;
    /**
     * Held as one opaque String; this class does not parse it.
     */
    private String permissionContent;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String value) {
        this.sourceId = value;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String value) {
        this.sourceName = value;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String value) {
        this.targetId = value;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String value) {
        this.targetName = value;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String value) {
        this.targetType = value;
    }

    public String getPermissionContent() {
        return permissionContent;
    }

    public void setPermissionContent(String value) {
        this.permissionContent = value;
    }
}
