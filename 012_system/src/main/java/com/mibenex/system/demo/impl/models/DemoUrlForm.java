/*
 * Data holder for one demo URL form row. DemoUrlFormService's paged query aliases level_type and
 * job_name onto levelType and jobName so they fill these properties.
 */
package com.mibenex.system.demo.impl.models;

import com.mibenex.orm.mapper.BaseModel;

/**
 * The demo URL form bound to a process instance (table demo_UrlForm, columns level_type and job_name).
 */
public class DemoUrlForm extends BaseModel<DemoUrlForm> {
    private String id;
    /**
     * The value getModelByWiid searches on to find the form of one process instance.
     */
    private String wiid;
    private String levelType;
    private String jobName;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getWiid() {
        return wiid;
    }

    public void setWiid(String value) {
        this.wiid = value;
    }

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String value) {
        this.levelType = value;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String value) {
        this.jobName = value;
    }
}
