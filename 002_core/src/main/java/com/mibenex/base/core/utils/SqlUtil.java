/*
 * Builds SQL fragments for several database dialects, picked by a DalType name. SQL Server bracket
 * quotes are rewritten to the target dialect's quote character or stripped. Date values and
 * columns are wrapped in the dialect's conversion functions, and string values are escaped before
 * they go inside quoted literals. Some methods take the dialect as a parameter, while others read
 * AppConfig.getDbType() on each call. Most comparisons lower-case or ignore case, but replaceDbKey
 * and getSubLeftSqlExpress compare the name as given.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.util.regex.Matcher;

public class SqlUtil {

    /**
     * Oracle and PostgreSQL both quote identifiers with a double quote, MySQL with a backtick.
     */
    public static final String MysqlFieldKey = "`";
    public static final String OracleFieldKey = "\"";
    public static final String PostgreSqlFieldKey = "\"";

    public static String replaceAllMssqlFieldKey(String text,String replaceChar){
        // Each "[" and "]" is replaced separately, so "[Name]" with "`" becomes "`Name`";
        // quoteReplacement stops "$" or "\" in replaceChar from being read as group references.
        text = text.replaceAll("\\[|\\]",Matcher.quoteReplacement(replaceChar));
        return text;
    }

    public static String replaceAllMssqlFieldKeyByDalType(String text,DalType dalType){
        if(dalType== DalType.mssql){
            return text;
        }
        // Unknown dialects map to "", so their brackets are simply removed. The quote characters
        // returned contain no "$" or "\", so they are safe as a replacement string.
        text = text.replaceAll("\\[|\\]",getFieldKeyCharByDalType(dalType.toString().toLowerCase()));
        return text;
    }


    public static String replaceAllMssqlFieldKeyByDalTypeStr(String text,String dalType){
        // SQL Server keeps its brackets; the name is matched case-insensitively.
        if(dalType.toLowerCase().equals(DalType.mssql.toString().toLowerCase())){
            return text;
        }
        text = text.replaceAll("\\[|\\]",getFieldKeyCharByDalType(dalType));
        return text;
    }


    public static String getFieldKeyCharByDalType(String dalType){
        // Lower-casing lets "MySQL" match. Any other name returns "", which makes the callers
        // strip brackets.
        dalType = dalType.toLowerCase();
        if(dalType.equals("postgresql")){
            return PostgreSqlFieldKey;
        }else if(dalType.equals("oracle")){
            return OracleFieldKey;
        }else if(dalType.equals("mysql")){
            return MysqlFieldKey;
        }else{
            return "";
        }
    }

    public static String removeMssqlFieldKey(String text,String dalType){
        if(dalType.toLowerCase().equals(DalType.mssql.toString().toLowerCase())){
            return text;
        }
        // Any non-SQL-Server name drops the brackets: "[Name]" becomes "Name".
        text = text.replaceAll("\\[|\\]","");
        return text;
    }

    public static String rmoveAllMssqlFieldKey(String text){
        // Removes brackets whatever the dialect.
        text = text.replaceAll("\\[|\\]","");
        return text;
    }


    public static String convertToOracleDateTimeValue(String value){
        if(StringUtil.isNullOrWhiteSpace(value)){
            return "";
        }
        // Blank input yields "" instead of an expression. Quotes are doubled first, so "o'x"
        // becomes "to_date('o''x','yyyy-MM-dd hh24:mi:ss')".
        return StringUtil.format("to_date('{0}','yyyy-MM-dd hh24:mi:ss')",escapeLiteralValue(value,DalType.oracle.toString()));
    }

    public static String convertToOracleDateValue(String value){
        if(StringUtil.isNullOrWhiteSpace(value)){
            return "";
        }
        return StringUtil.format("to_date('{0}','yyyy-MM-dd')",escapeLiteralValue(value,DalType.oracle.toString()));
    }

    /**
     * Every dialect gets single quotes doubled. MySQL also gets backslashes doubled, and this must
     * happen first, or the backslash added before a quote would be doubled again: "a\'b" becomes
     * "a\\''b".
     */
    private static String escapeLiteralValue(String value, String dbType){
        if(value==null){
            return null;
        }
        String escaped = value;
        if(DalType.mysql.toString().equalsIgnoreCase(dbType)){
            escaped = escaped.replace("\\", "\\\\");
        }
        return escaped.replace("'", "''");
    }

    public static String removeLineChar(String sqlString){

            // CRLF is replaced before a lone "\n" so that each pair becomes one space, not two. A
            // lone "\r" is left unchanged.
            sqlString = sqlString.replace("\r\n", " ")
                     .replace('\n',' ');

        return sqlString;
    }

    /**
     * A blank value gives 0. A one-character value is parsed as an integer, so "1" gives 1, and a
     * non-digit such as "x" throws NumberFormatException. Longer values go through
     * Boolean.parseBoolean, so "TRUE" gives 1 and "10" gives 0.
     */
    public static int boolToInt(String value) {
        if (StringUtil.isNullOrWhiteSpace(value)) {
            return 0;
        }
        if (value.toString().length() == 1) {
            return Integer.parseInt(value);
        }
        return Boolean.parseBoolean(value) ? 1 : 0;
    }


    /**
     * 按当前数据库类型替换关键词
     * @param sql ：要执行的sql
     * */
    public static String replaceDbKey(String sql) {
        return replaceDbKey(sql,AppConfig.getDbType());
    }

    /**
     * Oracle、MySQL替换关键词
     * @param sql ：要执行的sql
     * */
    public static String replaceDbKey(String sql,String dbType) {
        // Both the dialect check and the replacement are case-sensitive. Every occurrence of
        // "Comment" is quoted, including one inside a longer identifier such as "CommentText".
        if (DalType.oracle.toString().equals(dbType)) {
            sql = sql.replace("Comment", "\"Comment\"");
        }
        else if(DalType.mysql.toString().equals(dbType))
        {
            sql = sql.replace("Comment", "`Comment`");
        }
        return sql;
    }

    public static String getSubLeftSqlExpress(String field,int len){

         // The configured type is not lower-cased here, so it must already be lower-case to match;
         // otherwise left() is used. MySQL counts from 1 and Oracle is given 0, which Oracle
         // treats as 1: field "code" with len 4 on MySQL gives "substr(code,1,4)".
         if(DalType.mysql.toString().toLowerCase().equals(AppConfig.getDbType())){
            return StringUtil.format("substr({0},1,{1})",field,len);
        }else if (DalType.oracle.toString().toLowerCase().equals(AppConfig.getDbType())){
             return StringUtil.format("substr({0},0,{1})",field,len);
         }else{
            return StringUtil.format("left({0},{1})",field,len);
        }
    }

    public static String getCurrentDateTimeAddExpress(int hour) {
        String currentDataStr = "";
        String currentDalType = AppConfig.getDbType().toLowerCase();

        if (DalType.postgresql.toString().toLowerCase().equals(currentDalType)) {
            // With hour 5 this gives "(now()::timestamp + '5 hour')".
            currentDataStr = StringUtil.format("(now()::timestamp + '{0} hour')",hour);
            return currentDataStr;
        } else if (DalType.oracle.toString().toLowerCase().equals(currentDalType)) {
            // Oracle adds whole days, and the integer division truncates: hour 30 gives sysdate+1,
            // and hour 12 gives sysdate+0.
            int day = hour/24;
            currentDataStr = StringUtil.format("(sysdate+{0})",day);
            return currentDataStr;
        } else if (DalType.mysql.toString().toLowerCase().equals(currentDalType)) {
            currentDataStr = StringUtil.format("date_add( now(), interval {0} hour)",hour);
        }
        else if (DalType.mssql.toString().toLowerCase().equals(currentDalType)) {
            currentDataStr = StringUtil.format("dateadd(hour,{0},GETDATE())",hour);
        }
        // An unrecognised dialect returns "".
        return currentDataStr;
    }

    public static String getCurrentDateTimeExpress(boolean isOnlyDate) {

        String currentDataStr = "";
        String currentDalType = AppConfig.getDbType().toLowerCase();

        if (DalType.postgresql.toString().toLowerCase().equals(currentDalType)) {
           currentDataStr = isOnlyDate ? "current_date" : "current_timestamp";
           return currentDataStr;
        }
       else if (DalType.oracle.toString().toLowerCase().equals(currentDalType)) {
            // For Oracle date-only, today's date comes from the application through DateUtil, not
            // from a database function, and is wrapped in to_date.
            currentDataStr = isOnlyDate ? convertToOracleDateValue(DateUtil.getCurrentDateStr()) : "SYSDATE";
        }
        else if (DalType.mysql.toString().toLowerCase().equals(currentDalType)|| DalType.oceanbase.toString().toLowerCase().equals(currentDalType)) {
            currentDataStr = isOnlyDate ? "current_date()" : "current_timestamp()";
        }
        else if (DalType.mssql.toString().toLowerCase().equals(currentDalType)) {
            // Style 23 yields the date as a yyyy-MM-dd string, not as a date type.
            currentDataStr = isOnlyDate ? "convert(nvarchar,getdate(),23) " : "getdate()";
        }
        return currentDataStr;
    }

    /**
     * 转化为长日期 yyyy-MM-dd hh24:mi:ss 的查询语句
     * */
    public static String convertToLongDateStringExpress(String fieldName, String dbType){
        // fieldName is inserted unescaped, so it must be a column or an expression. The MySQL,
        // Oracle and PostgreSQL branches give the same 24-hour layout, and SQL Server style 120
        // gives the same layout too.
        String express = "";
        if(DalType.mysql.toString().equalsIgnoreCase(dbType)){
            express = "DATE_FORMAT("+fieldName + ",'%Y-%m-%d %H:%i:%s')";
            return express;
        }else if(DalType.oracle.toString().equalsIgnoreCase(dbType)){
            express = "to_char("+fieldName + ",'yyyy-MM-dd hh24:mi:ss')";
            return express;
        }
        else if(DalType.postgresql.toString().equalsIgnoreCase(dbType)){
            express = "to_char("+fieldName + ",'yyyy-MM-dd hh24:mi:ss')";
            return express;
        }
        else if(DalType.mssql.toString().equalsIgnoreCase(dbType)){
            express = "CONVERT(VARCHAR(100)," + fieldName + ",120)";
        }
        // An unrecognised dbType returns "".
        return express;
    }

    /**
     * yyyy-MM-dd 或 yyyyMMdd 格式
     * */
    public static String convertToShortDateStringExpress(String fieldName,boolean needHengGan, String dbType) {
        String currentDataStr = "";
        if(DalType.mysql.toString().equalsIgnoreCase(dbType)){
            // needHengGan picks the dashed yyyy-MM-dd form; without it the digits run together as
            // yyyyMMdd.
            currentDataStr = needHengGan ? "DATE_FORMAT("+fieldName + ",'%Y-%m-%d')" : "DATE_FORMAT("+fieldName + ",'%Y%m%d')";
        }else if(DalType.oracle.toString().equalsIgnoreCase(dbType)){
            currentDataStr = needHengGan ? "to_char("+fieldName + ",'yyyy-MM-dd')" : "to_char("+fieldName + ",'yyyyMMdd')";
        }
        else if(DalType.postgresql.toString().equalsIgnoreCase(dbType)){
            currentDataStr = needHengGan ? "to_char("+fieldName + ",'yyyy-MM-dd')" : "to_char("+fieldName + ",'yyyyMMdd')";
        }
        else if(DalType.mssql.toString().equalsIgnoreCase(dbType)){
            // 样式23为 yyyy-MM-dd，样式112为 yyyyMMdd
            currentDataStr = needHengGan ? "CONVERT(VARCHAR(10),"+ fieldName +",23)" : "CONVERT(VARCHAR(10),"+fieldName+",112) ";
        }
       return currentDataStr;
    }

    /**
     * 转化为日期格式
     * */
    public static String convertToDateExpress(String dateValue, String dbType) {
        String currentDataStr = "";
        if(StringUtil.isNullOrWhiteSpace(dateValue)){
            return "";
        }
        // Escaping happens before the value is wrapped in quotes. SQL Server style 20 parses the
        // text as yyyy-mm-dd hh:mi:ss.
        dateValue = escapeLiteralValue(dateValue, dbType);
        if(DalType.mysql.toString().equalsIgnoreCase(dbType)){
            currentDataStr = "STR_TO_DATE('"+dateValue+"','%Y-%m-%d %H:%i:%s')";
        }else if(DalType.oracle.toString().equalsIgnoreCase(dbType)){
            currentDataStr ="to_date('"+dateValue+"','yyyy-MM-dd hh24:mi:ss')";
        }
        else if(DalType.postgresql.toString().equalsIgnoreCase(dbType)){
            currentDataStr ="to_date('"+dateValue+"','yyyy-MM-dd hh24:mi:ss')";
        }
        else if(DalType.mssql.toString().equalsIgnoreCase(dbType)){
            currentDataStr = "CONVERT(datetime,'"+dateValue+"',20) ";
        }
        return currentDataStr;
    }

}
