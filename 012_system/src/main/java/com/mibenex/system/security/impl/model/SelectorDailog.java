/*
 * Maps a selector name to its configuration as a BaseModel subclass with id, jsMethod, confKey and
 * tenantId, each behind a one-line getter and setter.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 选择器对话框：jsMethod 为选择器名，confKey 为其配置 JSON（表 mibenex_sys_selectordailog）
 */
public class SelectorDailog extends BaseModel<SelectorDailog> {
    private String id;
    private String jsMethod;
    /**
     * The configuration is stored as one string; nothing here parses or validates it.
     */
    private String confKey;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getJsMethod() { return jsMethod; }
    public void setJsMethod(String value) { this.jsMethod = value; }
    public String getConfKey() { return confKey; }
    public void setConfKey(String value) { this.confKey = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
