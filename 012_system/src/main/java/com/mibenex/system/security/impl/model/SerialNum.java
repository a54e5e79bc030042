/*
 * Holds one serial-number counter's settings and state as a BaseModel subclass with one-line
 * accessors. The counterCode and counterName fields identify the counter. The prefix, dateFormat
 * and numLength fields shape the number, and currentValue and lastGenerateTime carry its progress.
 * No number is built in this class.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 流水号计数器：流水号为 prefix、按 dateFormat 格式化的当前日期、补零到 numLength 位的 currentValue；日期部分变化时计数从 1 重新开始（表 mibenex_sys_serialnum）
 */
public class SerialNum extends BaseModel<SerialNum> {
    private String id;
    private String counterCode;
    private String counterName;
    private String prefix;
    /**
     * The date pattern is kept as a string; the class does not check that it is a valid pattern.
     */
    private String dateFormat;
    private int numLength;
    /**
     * A primitive int, so a fresh counter reads 0; nothing here increments it or stops it from
     * growing past numLength digits.
     */
    private int currentValue;
    /**
     * Stays null until it is set, so readers must allow for a counter that has never generated a
     * number.
     */
    private Date lastGenerateTime;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getCounterCode() { return counterCode; }
    public void setCounterCode(String value) { this.counterCode = value; }
    public String getCounterName() { return counterName; }
    public void setCounterName(String value) { this.counterName = value; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String value) { this.prefix = value; }
    public String getDateFormat() { return dateFormat; }
    public void setDateFormat(String value) { this.dateFormat = value; }
    public int getNumLength() { return numLength; }
    public void setNumLength(int value) { this.numLength = value; }
    public int getCurrentValue() { return currentValue; }
    public void setCurrentValue(int value) { this.currentValue = value; }
    public Date getLastGenerateTime() { return lastGenerateTime; }
    public void setLastGenerateTime(Date value) { this.lastGenerateTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
