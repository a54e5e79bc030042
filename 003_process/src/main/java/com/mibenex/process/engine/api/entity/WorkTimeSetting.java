/*
 * Holds working-time settings: a weekday string, two morning and two afternoon time strings, and
 * two flag strings that count as on only when they equal "1". GetWorkTimeSetting finds one
 * data-dictionary entry, and ParseWorkTimeSettingJson strips backslashes from its config value and
 * maps the JSON onto these fields through the JSON helper.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.impl.model.DataDict;
import com.mibenex.system.security.utils.DataDictUtil;

import java.io.Serializable;

/**
 * 工作时间设置
 * <p>标题: WorkTimeSetting.java</p>
 */
public class WorkTimeSetting implements Serializable {
    /**
     * 工作日上下午工作时间设置在数据字典表中的key
     */
    public static final String WorkTimeSettingKey = "WorkTimeSetting";

    private String weekday;

    private String am1;

    private String am2;

    private String pm1;

    private String pm2;

    private String isWeekdayTime;

    private String isHourTime;

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getAm1() {
        return am1;
    }

    public void setAm1(String am1) {
        this.am1 = am1;
    }

    public String getAm2() {
        return am2;
    }

    public void setAm2(String am2) {
        this.am2 = am2;
    }

    public String getPm1() {
        return pm1;
    }

    public void setPm1(String pm1) {
        this.pm1 = pm1;
    }

    public String getPm2() {
        return pm2;
    }

    public void setPm2(String pm2) {
        this.pm2 = pm2;
    }

    public String getIsWeekdayTime() {
        return isWeekdayTime;
    }

    public void setIsWeekdayTime(String isWeekdayTime) {
        this.isWeekdayTime = isWeekdayTime;
    }

    public String getIsHourTime() {
        return isHourTime;
    }

    public void setIsHourTime(String isHourTime) {
        this.isHourTime = isHourTime;
    }

    private boolean isBoolenWeekdayTime;

    public boolean getBoolenWeekdayTime() {
        // Computed from the string on each call: only exactly "1" gives true, so "true" or "01"
        // give false, and a null isWeekdayTime throws NullPointerException because equals is
        // called on it.
        return getIsWeekdayTime().equals("1");
    }


    private boolean isBoolenHourTime;

    public boolean getBoolenHourTime() {
        // Same rule as the weekday flag: true only for exactly "1", and a null isHourTime throws
        // NullPointerException.
        return getIsHourTime().equals("1");

    }

    public static WorkTimeSetting ParseWorkTimeSettingJson(String json) {
        //去除转义用的反斜杠
        String jsonString = json.replace("\\", "");
        // All backslashes are gone before parsing, including any inside values; for example
        // {\"am1\":\"08:00\"} becomes {"am1":"08:00"} and then fills am1.
        return JsonHelper.jsonToObject(jsonString, WorkTimeSetting.class);
    }

    public static WorkTimeSetting GetWorkTimeSetting() {
        // The category and the key are both the string "WorkTimeSetting". A missing entry yields
        // null rather than a default setting.
        DataDict dict = DataDictUtil.getDictByKey("WorkTimeSetting", WorkTimeSettingKey);
        if (dict == null) return null;

        return ParseWorkTimeSettingJson(dict.getConfigValue());
    }
}
