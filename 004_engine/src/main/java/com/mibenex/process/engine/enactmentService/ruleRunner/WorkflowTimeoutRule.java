/*
 * Works out the deadline at which a process instance or an activity times out, from a time-limit
 * option. The two public entry points read the option, return null when no limit applies, and then
 * choose a rule by its implType. The "default" rule adds a number of days to the current date:
 * either calendar hours, or workdays and work hours from the work-time settings and process
 * holidays. The other rules take the date from a form field, from a SQL query, or from a plugin
 * class that implements IRule. Every rule except "default" appends "1" to the caller's
 * returnDealHours builder.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.enums.DayOfWeek;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.entity.WorkTimeSetting;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.TimeUnit;
import com.mibenex.process.engine.api.interfaces.IRule;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.process.engine.api.options.expirationRule.TimeLimitOption;
import com.mibenex.process.engine.factory.ProcessHolidayHelper;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

public class WorkflowTimeoutRule {

    /*
     *
     * returnDealHours：
     * 自定义规则时追加 1，默认规则时追加计算所用的小时数
     *
     * */
    public static Date getProcessInstanceTimeoutDateTime(String procTimeLimitJsonParm, Map<String, Object> parms, StringBuilder returnDealHours) {

        if (StringUtil.isEmpty(procTimeLimitJsonParm)) {
            return null;
        }
        // The JSON text is turned into the time-limit option; a null option means no limit can be
        // read, so no deadline is returned.
        IOption iOption = OptionUtil.getImplOption(OptionType.timeLimit, procTimeLimitJsonParm);
        if (iOption == null) {
            return null;
        }
        TimeLimitOption option = (TimeLimitOption) iOption;

        if (option.getIsEnableTimeLimit() != 1) {
            return null;
        }

        String implType = option.getImplType();
        int timeLength = option.getTimeLength();
        // A "default" rule with a zero or negative length has nothing to add, so there is no
        // deadline; custom rules skip this check because they do not use timeLength.
        if ("default".equals(implType) && timeLength <= 0) {
            return null;
        }
        String timeUnit = option.getTimeUnit();

        // A missing implType counts as "default", so the equals calls below are only reached with
        // a non-empty value. The length is in days: for example, timeLength 3 gives dealHours 72,
        // "72" is appended for the caller, and 72 hours are added from now.
        if ("default".equals(implType) || StringUtil.isEmpty(implType)) {

            int dealHours = timeLength * 24;
            returnDealHours.append(dealHours);

            return getDefaultTimeoutDateTime(DateUtil.getCurrentDate(), dealHours, timeUnit);

        } else if (implType.equals("formfield")) {

            returnDealHours.append("1");

            return formfieldTimeoutRule(option.getImplFormField(), parms);

        } else if (implType.equals("sql")) {
            returnDealHours.append("1");
            return sqlTimeoutRule(option.getImplSql(), parms);

        } else if (implType.equals("java")) {
            returnDealHours.append("1");
            return assemblyTimeoutRule(option.getImplJava(), parms);
        } else {
            String msg = "assemblyTimeoutRule 【" + implType + "】custom implType timeoutRule not find";
            LogUtil.writeLog(msg, WorkflowTimeoutRule.class);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Follows the same steps as the process-instance method, but reads the option from the
     * activity's expiration rule instead of parsing JSON.
     */
    public static Date getActivityTimeoutDateTime(Activity act, Map<String, Object> parms, StringBuilder returnDealHours) {
        String actitityType = act.getActivityType();
        // Start, end, sub-workflow start/end and automatic gateway activities never get a
        // deadline.
        if (actitityType.equals(ActivityType.End.toString()) ||
                actitityType.equals(ActivityType.SubWorkflowEnd.toString()) ||
                actitityType.equals(ActivityType.Start.toString()) ||
                actitityType.equals(ActivityType.SubWorkflowStart.toString()) ||
                actitityType.equals(ActivityType.AutoGateway.toString())) {
            return null;
        }

        IOption iOption = act.getExpirationRuleImplOption(OptionType.timeLimit);
        if (iOption == null) {
            return null;
        }
        TimeLimitOption option = (TimeLimitOption) iOption;
        if (option.getIsEnableTimeLimit() != 1) {
            return null;
        }

        String implType = option.getImplType();
        int timeLength = option.getTimeLength();
        if ("default".equals(implType) && timeLength <= 0) {
            return null;
        }

        String timeUnit = option.getTimeUnit();

        if ("default".equals(implType) || StringUtil.isEmpty(implType)) {

            int dealHours = timeLength * 24;
            returnDealHours.append(dealHours);

            return getDefaultTimeoutDateTime(DateUtil.getCurrentDate(), dealHours, timeUnit);

        } else if (implType.equals("formfield")) {
            returnDealHours.append("1");
            return formfieldTimeoutRule(option.getImplFormField(), parms);

        } else if (implType.equals("sql")) {
            returnDealHours.append("1");
            return sqlTimeoutRule(option.getImplSql(), parms);

        } else if (implType.equals("java")) {
            returnDealHours.append("1");
            return assemblyTimeoutRule(option.getImplJava(), parms);
        } else {
            String msg = "assemblyTimeoutRule 【" + implType + "】custom implType timeoutRule not find";
            LogUtil.writeLog(msg, WorkflowTimeoutRule.class);
            throw new RuntimeException(msg);
        }
    }


    /*
    incrementHours 增加的小时数，小于等于0时返回null
    timeUnit natureday为自然日，其他按工作日设置计算
    */
    public static Date getDefaultTimeoutDateTime(Date baseDate, double incrementHours, String timeUnit) {
        Date targetTimeOutDateTime = null;

        if (incrementHours <= 0) {
            return targetTimeOutDateTime;
        }

        // For calendar days the hours are cast to int, so a fractional part is dropped: for
        // example, 7.5 hours adds 7.
        if (timeUnit.equals(TimeUnit.natureday.toString())) {

            targetTimeOutDateTime = DateUtils.addHours(baseDate, (int) incrementHours);

            return targetTimeOutDateTime;
        }


        //获取工作时间计算配置，如果未配置则直接按24小时时间计算
        WorkTimeSetting setting = WorkTimeSetting.GetWorkTimeSetting();
        if (setting != null) {
            List<DayOfWeek> workdayList = null;
            // When weekday limits are switched off, workdayList stays null and the holiday helper
            // gets no workday list.
            if (setting.getBoolenWeekdayTime()) {
                workdayList = new ArrayList<DayOfWeek>();
                String[] arrDayOfWeek = setting.getWeekday().split(",");// 如 "1,2,3,4,5"
                for (String dayname : arrDayOfWeek) {
                    // Each comma-separated number is mapped to a DayOfWeek; a value that is not
                    // numeric makes Integer.valueOf throw.
                    DayOfWeek item = DayOfWeek.valueOf(Integer.valueOf(dayname));
                    workdayList.add(item);
                }
            }

            if (!setting.getBoolenHourTime()) {

                //只考虑工作日，不考虑每日工作时间
                targetTimeOutDateTime = ProcessHolidayHelper.addWorkdaysByProcessHoliday(baseDate, incrementHours / 24, workdayList);

            } else if (setting.getBoolenHourTime()) {

                // Each "HH:mm" bound becomes fractional hours, and each period is written as
                // "start~end" from Double.toString, for example "8.5~12.0".
                Double am1 = convertTimeStrToPeriodNumbwr(setting.getAm1());
                Double am2 = convertTimeStrToPeriodNumbwr(setting.getAm2());
                String amPeriod = am1 + "~" + am2;
                Double pm1 = convertTimeStrToPeriodNumbwr(setting.getPm1());
                Double pm2 = convertTimeStrToPeriodNumbwr(setting.getPm2());
                String pmPeriod = pm1 + "~" + pm2;

                // Worked example: am 08:30–12:00 and pm 13:30–17:30 give 3.5 + 4.0 = 7.5 work
                // hours per day, so 72 hours becomes 72 / 7.5 = 9.6 workdays passed to the helper.
                double effectivWorkHoursLenght = ((am2 - am1) + (pm2 - pm1));  //有效工作时间

                double futureDays = incrementHours / effectivWorkHoursLenght;

                List<String> timePeriod = new ArrayList<String>();
                timePeriod.add(amPeriod);
                timePeriod.add(pmPeriod);

                //考虑工作日和时间
                targetTimeOutDateTime = ProcessHolidayHelper.addWorkdaysByProcessHoliday(baseDate, futureDays, workdayList, effectivWorkHoursLenght, timePeriod);
            }

        } else {
            //如果未设置工作日设置配置 则直接按24小时时间计算
            targetTimeOutDateTime = ProcessHolidayHelper.addWorkdaysByProcessHoliday(baseDate, incrementHours / 24);
        }

        return targetTimeOutDateTime;
    }

    /**
     * Converts "HH:mm" to decimal hours, for example "08:30" gives 8 + 30/60 = 8.5. Anything after
     * the second colon is ignored, and a string with no colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public static double convertTimeStrToPeriodNumbwr(String timeStr) {
        String[] arrStrings = timeStr.split(":");
        return Double.valueOf(arrStrings[0]) + Double.valueOf(arrStrings[1]) / 60;
    }

    /**
     * Reads the deadline from a form field. If the caller passed the form data, the value is read
     * from it; if not, a query for that field is built and run against the workflow instance's
     * table.
     */
    private static Date formfieldTimeoutRule(String fieldName, Map<String, Object> parms) {

        Object value = null;


        ISmartFormApiService formApi = AppUtil.getBean(ISmartFormApiService.class);
        ITableDefinitionService tableDefinitionService = AppUtil.getBean(ITableDefinitionService.class);


        // Both service beans are looked up before this check, so an empty field name still needs
        // them to be available, even though it then returns null.
        if (StringUtil.isEmpty(fieldName)) {
            return null;
        }

        // 表单值 可以从表单实体上取值 也可以只从数据库上取值。
        // 如果有数据表单据数据对象，则从busObjectData中取值
        if (parms.containsKey("busObjectData")) {
            List<BusObjectData> busObjectData = (List<BusObjectData>) parms.get("busObjectData");

            value = formApi.getFieldValueFromBusObjectData(busObjectData, fieldName);
            // A form value that is present but empty is an error, not "no deadline".
            if (StringUtil.isEmpty(value)) {
                throw new RuntimeException(fieldName + "指定超时截止日期的表单字段值不能为空");
            }

            return DateUtil.objectToDate(value);

        } else {
            //仅从数据库上取值。

            String wiid = parms.get("wiid").toString();
            String tenantId = parms.get("currentTenantId").toString();

            // Here fieldName must look like "table.field". Without a dot, arr[1] throws; the
            // logical table name is resolved to its database table for the current tenant.
            String[] arr = fieldName.split("\\.");
            String tableName = arr[0];
            String field = arr[1]; //指定的超时日期的表单字段

            TableDefinition tableDefinition = tableDefinitionService.getModelByTableName(tableName, tenantId);
            String dbTableName = tableDefinition.getDbTableName();
            // The wiid has its single quotes doubled before it goes into the literal. The query
            // has no #...# placeholders, so sqlTimeoutRule only executes it.
            String sql = StringUtil.format("select {0} from {1} where wiid='{2}'", field, dbTableName, wiid.replace("'", "''"));

            return sqlTimeoutRule(sql, parms);
        }
    }

    /**
     * Every placeholder value is quoted by quoteSqlValue. A parameter that is missing from parms
     * becomes the literal 'null', not SQL NULL.
     */
    private static Date sqlTimeoutRule(String content, Map<String, Object> parms) {
        /*
         * 执行只读SQL，取查询结果中第一个非空字段的值并转换为日期。
         * SQL中可使用以下占位符，替换为带单引号的参数值：
         * #wiid# #wid# #appId# #businessKey# #currentActivityId# #currentActivityName#
         * #currentUserId# #currentTenantId# #currentOrgId#
         */

        String sql = content.replace("#wiid#", quoteSqlValue(parms.get("wiid")));

        // Any failure in the steps below, including the empty-result exception, is wrapped again
        // in a RuntimeException whose message holds the final SQL text. A failure while replacing
        // #wiid# comes before the try block and is not wrapped.
        try {

            sql = sql.replace("#wid#", quoteSqlValue(parms.get("wid")));
            sql = sql.replace("#appId#", quoteSqlValue(parms.get("appId")));
            sql = sql.replace("#businessKey#", quoteSqlValue(parms.get("businessKey")));

            sql = sql.replace("#currentActivityId#", quoteSqlValue(parms.get("currentActivityId")));
            sql = sql.replace("#currentActivityName#", quoteSqlValue(parms.get("currentActivityName")));
            sql = sql.replace("#currentUserId#", quoteSqlValue(parms.get("currentUserId")));
            sql = sql.replace("#currentTenantId#", quoteSqlValue(parms.get("currentTenantId")));
            sql = sql.replace("#currentOrgId#", quoteSqlValue(parms.get("currentOrgId")));

            Map map = (Map) MapperDbHelper.executeSelectOne(sql);

            if (StringUtil.isEmpty(map)) {
                throw new RuntimeException(sql + StringUtil.errMsgSymbol +
                        "Sql超时计算表结果为空");
            }
            // Only the first non-null column of the single row is used; its type is left to
            // DateUtil.objectToDate.
            Object value = CollectionUtil.getFirstNotNull(map);

            return DateUtil.objectToDate(value);

        } catch (Exception e) {
            throw new RuntimeException(e.toString() + sql + StringUtil.errMsgSymbol +
                    "Sql超时计算规则出错");
        }
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, for example O'Neil becomes
     * 'O''Neil'; null becomes 'null' through String.valueOf.
     */
    private static String quoteSqlValue(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private static Date assemblyTimeoutRule(String fullName, Map<String, Object> parms) {

        if (StringUtil.isEmpty(fullName)) {
            String msg = "assemblyTimeoutRule fullName is empty";
            LogUtil.writeLog(msg, WorkflowTimeoutRule.class);
            throw new RuntimeException(msg);
        }

        try {
            Object instance = AssemblyUtil.getObjectByclassFullName(fullName.trim());
            // A class that does not implement IRule leaves rule null, so the resolve call throws
            // and the catch below reports it.
            IRule rule = instance instanceof IRule ? (IRule) instance : null;

            Map<String, Object> map = rule.resolve(parms);
            // The plugin must return a map that contains the ruleTimeoutDateTime key, and its
            // value must be a Date or the cast fails. A null value under that key is returned as
            // null, which means no deadline.
            if (map == null || !map.keySet().contains(GeneralKeyEnum.ruleTimeoutDateTime.toString())) {
                String msg = "assemblyTimeoutRule " + fullName.trim() + " AssemblyClass resolve result err";
                LogUtil.writeLog(msg, WorkflowTimeoutRule.class);

                throw new RuntimeException(msg + StringUtil.errMsgSymbol +
                        "Java自定义插件类超时计算规则出错");
            }
            return (Date) map.get(GeneralKeyEnum.ruleTimeoutDateTime.toString());

        } catch (Exception e) {
            // Every failure, including the one thrown just above, is rethrown as a new
            // RuntimeException that keeps only the original's toString text, not the exception
            // itself as its cause.
            throw new RuntimeException(e.toString());
        }

    }
}
