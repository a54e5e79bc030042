/*
 * Holds baseline settings for choosing actors: a numeric type code, whether the current user is
 * included, and the baseline list. That list is kept both as a string with a description and as a
 * list of TextValue pairs, and these separate fields are never kept in step by this class.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;

import java.io.Serializable;
import java.util.List;

public class BaselineParam implements Serializable {

    /**
     * baseType starts at 0, so getBasedlineTypeEnum passes 0 to BasedlineTypeEnum.forValue until a
     * type is set.
     */
    private int baseType = 0;

    /**
     *基线类型
     */
    public int getBaseType() {
        return this.baseType;
    }

    public void setBaseType(int value) {
        this.baseType = value;
    }

    private boolean includeMyself;

    /**
     *是否包含自己
     */
    public boolean getIncludeMyself() {
        return this.includeMyself;
    }

    public void setIncludeMyself(boolean value) {
        this.includeMyself = value;
    }

    private String baseList;

    /**
     *基线列表
     */
    public String getBaseList() {
        return baseList;
    }

    public void setBaseList(final String baseList) {
        this.baseList = baseList;
    }

    private List<TextValue> baseTextValueList;
    /**
     *基线列表
     */
    public List<TextValue> getBaseTextValueList() {
        return baseTextValueList;
    }

    public void setBaseTextValueList(List<TextValue> value) {
        baseTextValueList = value;
    }

    private String baseListDes;
    /**
     *基线描述
     */
    public String getBaseListDes() {
        return baseListDes;
    }

    public void setBaseListDes(String value) {
        baseListDes = value;
    }
    /**
     *基线规则类型
     */
    public BasedlineTypeEnum getBasedlineTypeEnum()
    {
        return BasedlineTypeEnum.forValue(this.getBaseType());
    }

}
