/*
 * Pins down, by example, the StringUtil and DateUtil rules: indexed placeholders, #name# variables
 * and their quoting, dates parsed from several text forms, the sign of date differences, and
 * workdays added past weekends, holiday maps and work-time windows. The tests only call static
 * helpers, so they need no Spring context or database.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The StringUtil and DateUtil rules that the engine's translators, SQL builders and timeouts rest on. */
class StringDateRulesTest {

    @Test
    void formatReplacesIndexedPlaceholdersOnly() {
        assertEquals("{varName:'Wiid',dataType:'String'}", StringUtil.format("{varName:'{0}',dataType:'{1}'}", "Wiid", "String"));
        // {1} is filled at both places; {2} has no argument and stays as literal text.
        assertEquals("b-a-b {2}", StringUtil.format("{1}-{0}-{1} {2}", "a", "b"));
        // A null argument becomes an empty string, not the text null.
        assertEquals("x=", StringUtil.format("x={0}", (Object) null));
        // An Object[] passed directly is the whole varargs array, so {0} is 1 and {1} is 2.
        assertEquals("12 rows", StringUtil.format("{0}{1} rows", new Object[]{1, 2}));
    }

    @Test
    void variablesAreFoundAndReplacedWithTheirQuotes() {
        String sql = "select * from t where Wiid=#Wiid# and amount>#orders.amount#";
        // Each variable name maps to its full #name# token, dots kept, as the orders.amount entry
        // shows.
        Map<String, String> vars = StringUtil.getPatternsVariable(sql);
        assertEquals("#orders.amount#", vars.get("orders.amount"));
        sql = StringUtil.replaceParams(sql, vars.get("Wiid"), "w1", "'");
        // #orders.amount# is still in the text, so the check for no variables stays false until it
        // is replaced too.
        assertFalse(StringUtil.isNotContainVarParams(sql));
        // An empty quote string inserts the value bare, as numbers need.
        sql = StringUtil.replaceParams(sql, vars.get("orders.amount"), "5", "");
        assertEquals("select * from t where Wiid='w1' and amount>5", sql);
        assertTrue(StringUtil.isNotContainVarParams(sql));
        // Only the leading and trailing commas go; the inner one stays. convertToNumberStr
        // left-pads with zeros to width 3.
        assertEquals("a,b", StringUtil.trim(",a,b,,", ","));
        assertEquals("007", StringUtil.convertToNumberStr("7", 3));
    }

    @Test
    void datesParseFromTheFormsTheCallersSend() {
        // A time without seconds gets :00, and the ISO T separator is accepted.
        assertEquals("2024-03-05 08:30:00", DateUtil.formatDateTime(DateUtil.convertToDateTime("2024-03-05 08:30")));
        assertEquals("2024-03-05 08:30:15", DateUtil.formatDateTime(DateUtil.convertToDateTime("2024-03-05T08:30:15")));
        // A year-month string resolves to the first day of the month at midnight.
        assertEquals("2024-03-01 00:00:00", DateUtil.formatDateTime(DateUtil.getDateByDateString("2024-03")));
        assertEquals("2024-03-05 00:00:00", DateUtil.formatDateTime(DateUtil.convertToDate("2024-03-05 23:59:59")));
        assertNull(DateUtil.convertToDateTime(" "));
        // Blank text and an impossible month and day both give null rather than an exception or a
        // rolled-over date.
        assertNull(DateUtil.convertToDateTime("2024-13-45"));
        assertTrue(DateUtil.compareDateByStr("2024-03-05", "2024-03-05"));
        assertFalse(DateUtil.compareDateByStr("2024-03-06", "2024-03-05"));
    }

    @Test
    void differencesHaveTheCallersDirections() {
        Date start = DateUtil.convertToDateTime("2024-03-05 23:00:00");
        Date end = DateUtil.convertToDateTime("2024-03-07 01:00:00");
        // 23:00 on the 5th to 01:00 on the 7th is only 26 hours, yet the day difference is 2, so
        // whole calendar days count; getSubDayDiff takes the earlier date first, while
        // getSecondDiff and getHoursDiff take the later date first (26 h = 93600 s).
        assertEquals(2, DateUtil.getSubDayDiff(start, end));
        assertEquals(-2, DateUtil.getSubDayDiff(end, start));
        assertEquals(26 * 3600, DateUtil.getSecondDiff(end, start));
        assertEquals(26f, DateUtil.getHoursDiff(end, start));
        assertTrue(DateUtil.compare(start, end));
        // 2024-03-05 is a Tuesday, for which getWeekDayOfDay2 gives 2.
        assertEquals(2, DateUtil.getWeekDayOfDay2(start));
    }

    @Test
    void workdaysSkipWeekendsAndHolidaysAndHonourWorkTime() {
        Date friday = DateUtil.convertToDateTime("2024-03-08 10:00:00");
        // 2024-03-09 is a Saturday marked as worked and 2024-03-11 a Monday marked as a holiday.
        Map<String, String> holidays = Map.of("2024-03-11", "Holiday", "2024-03-09", "WorkDay");
        // From Friday 10:00, Saturday is the first workday, Monday is skipped and Tuesday is the
        // second, at the same time of day.
        assertEquals("2024-03-12 10:00:00", DateUtil.formatDateTime(DateUtil.addWorkdaysByProcessHoliday(friday, 2, holidays, null)));
        // With no holiday map, one workday jumps the weekend to Monday.
        assertEquals("2024-03-11 10:00:00", DateUtil.formatDateTime(DateUtil.addWorkdaysByProcessHoliday(friday, 1, null, null)));
        // 1.5 days of 7.5 hours = 11.25h: Friday 2h + 4h, Monday morning 3.5h, then 1.75h from 13:30
        Date due = DateUtil.addWorkdaysByProcessHoliday(friday, 1.5, null, null, 7.5, Arrays.asList("8.5~12.0", "13.5~17.5"));
        assertEquals("2024-03-11 15:15:00", DateUtil.formatDateTime(due));
    }

    @Test
    void aQuoteInAQuotedValueIsDoubled() {
        // The quote inside the value is doubled before the value is wrapped, as SQL string
        // literals require.
        assertEquals("RealName='O''Brien'", StringUtil.replaceParams("RealName=#RealName#", "#RealName#", "O'Brien", "'"));
    }
}
