/*
 * One entry of a permission list: a type code and a list of TextValue items that belong to that
 * type. Neither value is checked or normalised here, and the list is kept by reference.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.entity.TextValue;

import java.io.Serializable;
import java.util.List;

public class PowerTypeItem implements Serializable   {
    String type;
    /**
     org : 组织，person：个人，post：仅岗位 ，dp：仅部门 postuser：仅岗位和个人
     all：全体（Everyone）
     superUser: 超级管理员
     stepActor: 指定步骤经办人员
     */
    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    List<TextValue> value;

    public List<TextValue> getValue() {
        return this.value;
    }

    public void setValue(List<TextValue> theValue) {
        this.value = theValue;
    }
}
