/*
 * Holds one category group as three strings and a primitive flag, each with a plain getter and
 * setter.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 分类分组；isSystem 的分组在新建租户时得到一个常规分类（表 mibenex_sys_categorygroup）
 */
public class CategoryGroup extends BaseModel<CategoryGroup> {
    private String id;
    private String groupKey;
    private String groupName;
    /**
     * Primitive, so a new object reads false until setIsSystem(true) is called; the getter is
     * named getIsSystem rather than isSystem.
     */
    private boolean isSystem;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getGroupKey() { return groupKey; }
    public void setGroupKey(String value) { this.groupKey = value; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String value) { this.groupName = value; }
    public boolean getIsSystem() { return isSystem; }
    public void setIsSystem(boolean value) { this.isSystem = value; }
}
