/*
 * Carries one application group as four strings, each stored and returned by its getter and setter
 * exactly as given, null included; the class names itself as BaseModel's type argument.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 应用分组（表 mibenex_sys_application_group）
 */
public class ApplicationGroup extends BaseModel<ApplicationGroup> {
    private String groupId;
    /**
     * Kept separate from groupId; nothing here ties the two together or checks either for
     * uniqueness.
     */
    private String groupKey;
    private String groupName;
    private String tenantId;

    public String getGroupId() { return groupId; }
    public void setGroupId(String value) { this.groupId = value; }
    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String value) { this.groupKey = value; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String value) { this.groupName = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
