package com.mibenex.process.engine.factory;

import com.mibenex.base.core.enums.DayOfWeek;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateFormatUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.model.ProcessHoliday;
import com.mibenex.process.engine.impl.services.ProcessHolidayService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessHolidayHelper {
    /**
     * The cached service is set lazily without locking. Two concurrent first calls may both fetch
     * the bean, and one assignment wins.
     */
    private static ProcessHolidayService ProcessHolidayService =null;
    /**
     * 获取节假日服务，首次获取后缓存
     * @return 节假日服务
     */
    public static ProcessHolidayService getProcessHolidayService() {
        if(ProcessHolidayService != null) {
            return ProcessHolidayService;
        }
        // In the cast and in ".class" this name resolves to the type, not to the static field that
        // has the same name.
        ProcessHolidayService = (ProcessHolidayService)AppUtil.getBean(ProcessHolidayService.class);
        return ProcessHolidayService;
    }


    /**
     * 根据自定义节假日(休息日、工作日)，周一到周日。同时可以扩展的其他阶段的HR模式，来计算未来的某个日期
     * @param current  基准时间
     * @param dayValue 给定的工作日时间 正数是未来;负数是过去。支持小数点倒入，
     * @param list 假日集合
     * @param workdayList 工作日集合
     * @return 计算后的日期
     */
    public static Date addWorkdaysByProcessHoliday(Date current, double dayValue, List<ProcessHoliday> list,List<DayOfWeek> workdayList) {
        //改成Map
        Map<String,String> holidayLis=new HashMap<>();
        if (list!=null &&list.size()>0){
            for (ProcessHoliday d : list){
                // Keys are "yyyy-MM-dd" day strings. If two entries share a day, the later entry's
                // day type wins.
                holidayLis.put(com.mibenex.base.core.utils.time.DateFormatUtil.format(d.getHolidayTime(),"yyyy-MM-dd"),d.getDayType());
            }
        }
        // A null or empty holiday list passes an empty map, so only the weekday rules apply.
        return   DateUtil.addWorkdaysByProcessHoliday(current,dayValue,holidayLis,workdayList);
    }

    /**
     * 根据自定义节假日(休息日、工作日)，同时可以扩展的其他阶段的HR模式，来计算未来的某个日期
     * @param current 基准时间
     * @param dayValue 给定的工作日时间 正数是未来;负数是过去。支持小数点倒入，
     * @param workdayList 工作日集合
     * @return Date
     */
    public static Date addWorkdaysByProcessHoliday(Date current, double dayValue,List<DayOfWeek> workdayList) {
        // The pattern fixes the day to 01, so only entries from the first day of the current month
        // onward are loaded. Earlier base times see no holiday entries for their days.
        List<ProcessHoliday> list =getProcessHolidayService().getBigerAndEqualList(DateFormatUtil.format(DateUtil.getCurrentDate(),"yyyy-MM-01"));
        return   addWorkdaysByProcessHoliday(current, dayValue,list,workdayList);
    }

    /**
     * 根据自定义节假日(休息日、工作日)，同时可以扩展的其他阶段的HR模式，来计算未来的某个日期
     * @param current 基准时间
     * @param dayValue 给定的工作日时间 正数是未来;负数是过去。支持小数点倒入，
     * @param workdayList 工作日集合
     * @param workHourLength 每天工作小时数
     * @param timePeriod 工作时间段集合
     *
     * @return Date
     */
    public static Date addWorkdaysByProcessHoliday(Date current, double dayValue,List<DayOfWeek> workdayList,double workHourLength, List<String> timePeriod) {
        List<ProcessHoliday> list =getProcessHolidayService().getBigerAndEqualList(DateFormatUtil.format(DateUtil.getCurrentDate(),"yyyy-MM-01"));
        Map<String,String> holidayLis=new HashMap<>();
        if (list!=null &&list.size()>0){
            for (ProcessHoliday d : list){
                holidayLis.put(com.mibenex.base.core.utils.time.DateFormatUtil.format(d.getHolidayTime(),"yyyy-MM-dd"),d.getDayType());
            }
        }


        // timePeriod.get(1) is used below, so a non-empty list needs at least two entries. A
        // one-entry list throws IndexOutOfBoundsException. The base time is moved before the days
        // are added.
        if(timePeriod != null && timePeriod.size()>0){
            List<String> workdayNameList= new ArrayList<>();
            if(!BeanUtil.isEmpty(workdayList)){
                for (DayOfWeek wee: workdayList){
                    workdayNameList.add(wee.toString());
                }
            }
            //获取基准时间点
            current= getBaseCurrentDateTime(current,list,workdayNameList,timePeriod.get(1));

        }
      return DateUtil.addWorkdaysByProcessHoliday(current,dayValue,holidayLis,workdayList,workHourLength,timePeriod);

    }

    /**
     *
     * 加上指定天数，会计算自定义的工作日和双休日放假日。
     * <br>返回值一定是加上天数的工作日时间
     * @param current 基准时间
     * @param dayValue 给定的工作日时间 正数是未来;负数是过去。支持小数点倒入，
     * @return 返回
     */
    public static Date addWorkdaysByProcessHoliday(Date current, double dayValue) {
        return   addWorkdaysByProcessHoliday(current, dayValue,null);
    }

    /**
     * 基准时间节点，如果基准日期是休息日，把时间设为时间段的结束时间
     * @param current 基准请求时间
     * @param workdayList 工作日
     * @param pmPeriod  时间段
     * @return Date
     */
    public static Date getBaseCurrentDateTime(Date current,  List<String> workdayList,String pmPeriod) {
        // With no time period defined, the base time is returned unchanged.
        if(StringUtil.isNullOrWhiteSpace(pmPeriod)){
            //没有定义工作时间段，也不需要判断
            return current;
        }

        // A null or empty workday list defaults to Monday through Friday.
        if (workdayList==null || workdayList.isEmpty()){
            String[] workdaysOfWeek= new String[]{DayOfWeek.MONDAY.toString(), DayOfWeek.TUESDAY.toString(),DayOfWeek.WEDNESDAY.toString(),
                    DayOfWeek.THURSDAY.toString(), DayOfWeek.FRIDAY.toString()};
            workdayList= ArrayUtil.convertList(workdaysOfWeek);
        }
        //数据库里的
         List<ProcessHoliday> listProcessHoliday =getProcessHolidayService().getBigerAndEqualList(DateFormatUtil.format(DateUtil.getCurrentDate(),"yyyy-MM-01"));
         return getBaseCurrentDateTime(current,listProcessHoliday,workdayList,pmPeriod);
    }

    /**
     * 基准时间节点，如果基准日期是休息日，把时间设为时间段的结束时间
     * @param current 基准请求时间
     * @param listProcessHoliday 假期集合
     * @param workdayList 工作日
     * @param pmPeriod  时间段
     * @return Date
     */
    public static Date getBaseCurrentDateTime(Date current,List<ProcessHoliday> listProcessHoliday, List<String> workdayList,String pmPeriod) {
        if (StringUtil.isNullOrWhiteSpace(pmPeriod)){
            //没有定义工作时间段，也不需要判断
            return current;
        }

        //当前时间是否是节假日
        boolean baseCurrentDateIsHoliday = false;

        if (workdayList==null || workdayList.isEmpty()){
            String[] workdaysOfWeek= new String[]{DayOfWeek.MONDAY.toString(), DayOfWeek.TUESDAY.toString(),DayOfWeek.WEDNESDAY.toString(),
                    DayOfWeek.THURSDAY.toString(), DayOfWeek.FRIDAY.toString()};
            workdayList= ArrayUtil.convertList(workdaysOfWeek);
        }

        //改成Map
        Map<String, String> holidayList = new HashMap<>();
        if (listProcessHoliday != null && listProcessHoliday.size() > 0) {
            for (ProcessHoliday d : listProcessHoliday) {
                holidayList.put(com.mibenex.base.core.utils.time.DateFormatUtil.format(d.getHolidayTime(), "yyyy-MM-dd"), d.getDayType());
            }
        }

        //基准时间
        String currentDayString= DateFormatUtil.format(current,"yyyy-MM-dd");

        //先判断日期是否是节假日和工作日的设定冲突
        if (BeanUtil.isNotEmpty(holidayList) && holidayList.keySet().contains(currentDayString)) {
            // A database entry takes precedence over the weekday rule, so a weekend day marked
            // "WorkDay" counts as working. Any other day type marks a holiday, and a null day type
            // throws NullPointerException.
            if (!holidayList.get(currentDayString).equals("WorkDay")) {
                baseCurrentDateIsHoliday = true;
            }
        } else {
            //如果是工作日里的休息日
            if (!workdayList.contains(DayOfWeek.valueOf(DateUtil.getWeekDayOfDay2(current)).toString())) {
                baseCurrentDateIsHoliday = true;
            }
        }

        // The passed-in Date is changed in place, so the caller's object also moves. Seconds and
        // milliseconds stay as they were.
        if( baseCurrentDateIsHoliday ){

            // pmPeriod is "start~end" with decimal hours, and only the end is used. For
            // "13.5~17.5", 17.5 gives hour 17 and minute 0.5*60=30, so the result is 17:30. A
            // missing "~" throws. The ceil absorbs floating error, so 17.3 gives 17.999…, which
            // rounds up to 18 minutes.
            String[] arr=pmPeriod.split("[~]",-1);
            Double.parseDouble(arr[1]);
            //关注最后一个就可以
            double pointTime =Double.parseDouble(arr[1]);
            //小时和分钟
            double newHour = Math.floor(pointTime);
            double newMinute = (pointTime - newHour) * 60;
            //设置时分
            current.setHours((int)newHour);
            current.setMinutes((int)Math.ceil(newMinute));

        }

        return  current;
    }


}
