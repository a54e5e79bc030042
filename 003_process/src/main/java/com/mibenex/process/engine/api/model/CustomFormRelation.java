package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 //** <summary>
 /// 自定义表单与流程事件关系
 //** </summary>
 */
public class CustomFormRelation extends BaseModel<CustomFormRelation>
{
    /**
     *wiid
     */
    private String wiid;

    /**
     *getter for wiid
     */
    public String getWiid()
    {
        return wiid;
    }

    /**
     *setter for  wiid
     */
    public void setWiid(String value)
    {
        wiid = value;
    }

    /**
     //** <summary>
     /// 业务表单key（表单设计器中编码）
     //** </summary>
     */
    private String businessKey;

    /**
     *getter for businessKey
     */
    public String getBusinessKey()
    {
        return businessKey;
    }

    /**
     *setter for  businessKey
     */
    public void setBusinessKey(String value)
    {
        // Per the field comment this is the form designer code. No format or uniqueness check is
        // made here.
        businessKey = value;
    }

    /**
     //** <summary>
     /// 业务表单类型
     //** </summary>
     */
    private String businessType;

    /**
     *getter for businessType
     */
    public String getBusinessType()
    {
        return businessType;
    }

    /**
     *setter for  businessType
     */
    public void setBusinessType(String value)
    {
        businessType = value;
    }

    /**
     *flag
     */
    private String flag;

    /**
     *getter for flag
     */
    public String getFlag()
    {
        return flag;
    }

    /**
     *setter for  flag
     */
    public void setFlag(String value)
    {
        // flag is free text. This class defines no values for it.
        flag = value;
    }

    /**
     //** <summary>
     /// 业务流程节点
     //** </summary>
     */
    private String currentActivity;

    /**
     *getter for currentActivity
     */
    public String getCurrentActivity()
    {
        return currentActivity;
    }

    /**
     *setter for  currentActivity
     */
    public void setCurrentActivity(String value)
    {
        currentActivity = value;
    }

    /**
     //** <summary>
     /// 备注
     //** </summary>
     */
    private String remark;

    /**
     *getter for remark
     */
    public String getRemark()
    {
        return remark;
    }

    /**
     *setter for  remark
     */
    public void setRemark(String value)
    {
        remark = value;
    }

    /**
     *createdTime
     */
    private java.util.Date createdTime = new java.util.Date(0L);

    /**
     *getter for createdTime
     */
    public java.util.Date getCreatedTime()
    {
        // Defaults to new Date(0L), the Unix epoch, rather than null. An unset record therefore
        // reports the epoch instead of null.
        return createdTime;
    }

    /**
     *setter for  createdTime
     */
    public void setCreatedTime(java.util.Date value)
    {
        // Accepts null, which replaces the epoch default, so getCreatedTime can still return null.
        createdTime = value;
    }
}
