/*
 * Records one holiday or day-type entry, made up of a name, the date it applies to, a day type, a
 * business category, a remark, and creation and update audit fields. It extends BaseModel
 * parameterized with its own type, and each accessor only stores or returns its field with no
 * checks. All three Date fields start at the epoch rather than null.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/** 
 * 节假日
*/
public class ProcessHoliday  extends BaseModel<ProcessHoliday> {

    /**
     * ID
     */
    public String getID() {
        // The accessors are getID and setID over a field named iD; since the first two letters are
        // capitals, JavaBeans introspection keeps the property name as ID.
        return iD; 
    }

    public void setID(String value) {
         iD = value;
    }

    private String iD;

    /**
     * 节假日描述
     */
    public String getHolidayName() {
        return holidayName; 
    }

    public void setHolidayName(String value) {
         holidayName = value;
    }

    private String holidayName;

    /**
     * 放假日期
     */
    public Date getHolidayTime() {
        return holidayTime; 
    }

    public void setHolidayTime(Date value) {
         holidayTime = value;
    }

    /**
     * Starts at new Date(0); Date carries a time of day, and nothing here truncates it to a
     * calendar day.
     */
    private Date holidayTime = new Date(0);

    /**
     * 时间类型
     */
    public String getDayType() {
        return dayType; 
    }

    public void setDayType(String value) {
         dayType = value;
    }

    /**
     * Stored as any string; this class does not limit it to particular type values.
     */
    private String dayType;

    /**
     * 备注
     */
    public String getRemark() {
        return remark; 
    }

    public void setRemark(String value) {
         remark = value;
    }

    private String remark;

    /**
     * 数据最后更新时间
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime; 
    }

    public void setLastUpdateTime(Date value) {
         lastUpdateTime = value;
    }

    /**
     * Starts at the epoch, so an entry that was never updated reports new Date(0) instead of null.
     */
    private Date lastUpdateTime = new Date(0);

    /**
     * 数据最后更新人
     */
    public String getLastUpdator() {
        return lastUpdator; 
    }

    public void setLastUpdator(String value) {
         lastUpdator = value;
    }

    private String lastUpdator;

    /**
     * 数据创建时间
     */
    public Date getCreatedTime() {
        return createdTime; 
    }

    public void setCreatedTime(Date value) {
         createdTime = value;
    }

    private Date createdTime = new Date(0);

    /**
     * 数据创建人
     */
    public String getCreator() {
        return creator; 
    }

    public void setCreator(String value) {
         creator = value;
    }

    private String creator;

    /**
     * 业务分类
     */
    public String getBusinessType() {
        return businessType; 
    }

    public void setBusinessType(String value) {
         businessType = value;
    }

    /**
     * Plain string stored as given; no check against a list of categories.
     */
    private String businessType;

}
