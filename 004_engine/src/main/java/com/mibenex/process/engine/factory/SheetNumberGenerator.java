/*
 * Builds document numbers for a workflow app. getSheetId appends a millisecond timestamp to the
 * upper-cased app id. getSheetIdByNumberCycle reads the app's current workflow settings and
 * derives a daily, monthly or yearly window from its cycle pattern. It appends the app id and the
 * current date in that pattern's form, then a zero-padded serial from getSheetIndexNumberInMonth.
 * That serial counts the instances started in the window and is kept above the last one issued,
 * which is held in a static map shared by all callers.
 */
package com.mibenex.process.engine.factory;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.impl.services.ProcessInstanceService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

/**
 * 单号生成器
 */
public class SheetNumberGenerator {
    /**
     * Keyed by tenant, app and cycle start millis; each value is the highest serial handed out for
     * that key. The map is read and written only inside the synchronized serial method.
     */
    private static final Map<String, Integer> lastSerials = new HashMap<String, Integer>();
    /**
     *  生成单号
     * @param appId 流程编号
     * @return 返回拼好的单号
     */
    public static String getSheetId(String appId){
        String sheetId = "";
        /** 规则：AppId + 当前时间（yyyyMMddHHmmssSSS）*/
        sheetId = appId.toUpperCase() + DateUtil.getCurrentDateStr("yyyyMMddHHmmssSSS");
        return sheetId;
    }
    /**
     *  按周期自增生成单号
     * @param tenantId 租户Id
     * @param appId 流程编号
     * @return 返回拼好的单号
     */
    public static String getSheetIdByNumberCycle(String tenantId,final String appId){
        StringBuilder sheetId= new StringBuilder();
        WorkflowInfo workflowInfo= WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId,appId);
        String sheetNumberCycle=workflowInfo.getSheetNumberCycle().trim();
        // An empty format expression means a four-digit serial. A non-numeric one makes
        // Integer.valueOf on the serial call throw NumberFormatException.
        String sheetNumberLength=StringUtil.isEmpty(workflowInfo.getSheetNumberFormatExpression())?"4":workflowInfo.getSheetNumberFormatExpression();

        //补齐年、月后的分隔符，便于解析周期开始时间
        String dateNumberCycleString=sheetNumberCycle;
        // If "yyyy" is absent, indexOf returns -1 and the search starts at index 3. For pattern
        // "yyyyMM" both checks add a dash, giving "yyyy-MM-".
        if (dateNumberCycleString.indexOf("-",dateNumberCycleString.indexOf("yyyy")+4)==-1){
            dateNumberCycleString=dateNumberCycleString.replace("yyyy","yyyy-");
        }
        if (dateNumberCycleString.indexOf("-",dateNumberCycleString.indexOf("MM")+2)==-1){
            dateNumberCycleString=dateNumberCycleString.replace("MM","MM-");
        }

        // The current time is formatted with the dashed pattern and parsed back, so the start
        // keeps only the fields the pattern names.
        Date cycleStartTime= DateUtil.getDateByDateString(DateUtil.getCurrentDateTime(dateNumberCycleString));
        boolean IsBeforCycleStartTime=false;
        // A parsed start later than now makes the monthly and yearly branches treat it as the end
        // of the cycle and step back one period. The daily branches ignore this flag.
        if(DateUtil.getCurrentDate().compareTo(cycleStartTime)<0){
            IsBeforCycleStartTime=true;
        }
        Date cycleEndTime=new Date(0);
        // The app id is appended as given, unlike getSheetId, which upper-cases it.
        sheetId.append(appId);

        // The day patterns are tested before "yyyy-MM" and "yyyyMM" because those are substrings
        // of them. Any pattern matching none of the four falls through to a yearly cycle.
        if(sheetNumberCycle.indexOf("yyyy-MM-dd")>-1){
            sheetId.append(DateUtil.getCurrentDateTime("yyyy-MM-dd"));
            cycleEndTime= DateUtils.addDays(cycleStartTime,1);
        }else if(sheetNumberCycle.indexOf("yyyyMMdd")>-1){
            sheetId.append(DateUtil.getCurrentDateTime("yyyyMMdd"));
            cycleEndTime= DateUtils.addDays(cycleStartTime,1);
        }else if(sheetNumberCycle.indexOf("yyyy-MM")>-1){
            sheetId.append(DateUtil.getCurrentDateTime("yyyy-MM"));
            if(IsBeforCycleStartTime){
                cycleEndTime=cycleStartTime;
                cycleStartTime=DateUtils.addMonths(cycleEndTime,-1);
            }else{
                cycleEndTime=DateUtils.addMonths(cycleStartTime,1);
            }
        }else if(sheetNumberCycle.indexOf("yyyyMM")>-1){
            sheetId.append(DateUtil.getCurrentDateTime("yyyyMM"));
            if(IsBeforCycleStartTime){
                cycleEndTime=cycleStartTime;
                cycleStartTime=DateUtils.addMonths(cycleEndTime,-1);
            }else{
                cycleEndTime=DateUtils.addMonths(cycleStartTime,1);
            }
        }else{
            //年
            sheetId.append(DateUtil.getCurrentDateTime("yyyy"));
            if(IsBeforCycleStartTime){
                cycleEndTime=cycleStartTime;
                cycleStartTime=DateUtils.addYears(cycleEndTime,-1);
            }else{
                cycleEndTime=DateUtils.addYears(cycleStartTime,1);
            }
        }
        sheetId.append(getSheetIndexNumberInMonth(tenantId, cycleStartTime, cycleEndTime,appId, Integer.valueOf(sheetNumberLength)));
        return sheetId.toString();
    }
    /**
     * 获取周期内的流水号
     * @return 补齐长度的流水号
     */
    public static synchronized String getSheetIndexNumberInMonth(String tenantId,Date cycleStartTime,Date cycleEndTime,String appId,int length){
        // The serial is the count of instances in the window plus one, but above the last serial
        // handed out for this tenant, app and cycle, padded to length. At length 4, the first in a
        // cycle gets "0001".
        int n = AppUtil.getBean(ProcessInstanceService.class).getProcessInstanceCountByAppIdStartedTimeInMonth(tenantId,appId, cycleStartTime, cycleEndTime) + 1;
        // The key changes with the cycle start, so each new cycle starts from the stored count
        // again.
        String cycleKey = tenantId + "_" + appId + "_" + cycleStartTime.getTime();
        Integer last = lastSerials.get(cycleKey);
        if (last != null && last >= n) {
            n = last + 1;
        }
        lastSerials.put(cycleKey, n);
        // The serial is left-padded to length, e.g. 7 at length 4 gives "0007".
        return StringUtil.convertToNumberStr(String.valueOf(n), length);
   }
}
