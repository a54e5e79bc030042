package com.mibenex.process.engine.api.iservices;

import com.mibenex.base.core.entity.CalendarEvent;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessHoliday;

import java.util.List;

/**
 * 流程非工作日服务接口
 */
public interface IProcessHolidayService extends IMyBatis<String, ProcessHoliday> {


    /**
     * 根据HolidayId获取某列值
     *
     * @param columnName
     * @param Id
     * @return
     */
    String getSingleColumnByID(String columnName, String Id);

    /**
     * 根据HolidayId获取实体
     *
     * @param holidayId
     * @return ProcessHoliday model
     */
    ProcessHoliday getModelByID(String holidayId);

    /**
     * 获取大于某个HolidayDate时间的非工作日列表
     *
     * @param holidayTime
     * @return ArrayList<ProcessHoliday> models
     */
    List<ProcessHoliday> getBigerAndEqualList(String holidayTime);

    /**
     * 获取当前年度所有非工作日，用于页面显示
     *
     * @return List<CalendarEvent> 列表
     */
    List<CalendarEvent> getListCalendarEvent();


}
