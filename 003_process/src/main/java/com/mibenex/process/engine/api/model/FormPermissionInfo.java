/*
 * Extends FormPermission with field-level permissions in two forms: rightJson as raw text and
 * fieldPermissionList as FieldPermission objects. The two are set independently, so nothing here
 * keeps them in step.
 */
package com.mibenex.process.engine.api.model;

import java.util.List;

/**
 * 表单权限信息（含字段权限）
 */
public class FormPermissionInfo extends FormPermission {
    /**
     * 字段权限
     */
    private String rightJson;

    public String getRightJson() {
        return rightJson;
    }

    public void setRightJson(String rightJson) {
        this.rightJson = rightJson;
    }

    /**
     * field_permission
     * <p>
     * 字段权限对象
     */
    private List<FieldPermission> fieldPermissionList;

    public List<FieldPermission> getFieldPermissionList() {
        return fieldPermissionList;
    }

    public void setFieldPermissionList(List<FieldPermission> fieldPermissionList) {
        this.fieldPermissionList = fieldPermissionList;
    }


}
