/*
 * Mutable record for one demo_Test row. Its six properties match by name the parameters TestDao
 * binds on insert and the columns it selects.
 */
package com.mibenex.system.demo.impl.models;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * The test ping record (table demo_Test), written and read through the MyBatis mapper TestDao.
 */
public class Test extends BaseModel<Test> {
    /**
     * The key TestDao.getById selects on. It is inserted as given, and nothing here generates it.
     */
    private String id;
    private String createId;
    private String updateId;
    private Date createTime;
    private Date updateTime;
    /**
     * A primitive int, so a record saved without setting delType is inserted with 0, never NULL.
     */
    private int delType;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String value) {
        this.createId = value;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String value) {
        this.updateId = value;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date value) {
        this.createTime = value;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date value) {
        this.updateTime = value;
    }

    public int getDelType() {
        return delType;
    }

    public void setDelType(int value) {
        this.delType = value;
    }
}
