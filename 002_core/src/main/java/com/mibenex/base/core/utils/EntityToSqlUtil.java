/*
 * Builds SQL script text from entities, which are either HashMaps or Java beans: INSERT
 * statements, optionally guarded by an "if not EXISTS" check, and UPDATE statements whose WHERE
 * clause comes from key columns. Column names come from the map keys, or from the bean property
 * descriptors minus "class". Each value is read per property, turned into a string, and then has
 * dates formatted, booleans mapped to 1/0 and quotes escaped through escapeStringLiteral. The list
 * methods call the single-entity builders once per item and join the statements, each ending with
 * ";" and two CRLFs. Reflection exceptions are wrapped in IllegalStateException.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.beans.PropertyDescriptor;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体转sql语句
 */

public class EntityToSqlUtil {

    /**
     * 实体类转SQL
     * @param entity 实体
     * @param keys  主键/Where的字段（isAddExist为true需要判断）
     * @param removeFileds 无需任何处理的字段
     * @param isAddExist   是否添加存在判断：insert之前是否查询主键是否数据存在，以便进行是否需要添加,Where的字段在keys中
     * @param tablePreStr 表前面是否有前缀，如主分支 表名前面需要加上：[dbo]
     * @param <T>          实体类
     * @return String SQL脚本
     * @throws IllegalAccessException 反射异常
     * @throws NoSuchFieldException 反射异常
     */
    private static <T> String entityConvertToInsertSql(T entity, List<String> keys, List<String> removeFileds , boolean isAddExist,String tablePreStr
             ,String tableName,String dbType,Map<String,Object> fixFieldValueMap) throws IllegalAccessException, NoSuchFieldException {
        // A null removeFileds is treated as an empty list, so no column is excluded; a null keys
        // list likewise gives no key matches.
        if (removeFileds == null){
            removeFileds = new ArrayList<>();
        }

        if (keys == null){
            keys = new ArrayList<>();
        }

        StringBuilder sql = new StringBuilder();
        List<String> properties = new ArrayList<>();
        // The test is instanceof HashMap, so only HashMap instances and their subclasses are read
        // by key; any other object, including other Map types, goes through bean introspection.
        if (entity instanceof HashMap) {
            properties = CollectionUtil.mapKeyToList((Map<String, Object>) entity);
        } else {
            // Bean path: every property descriptor except "class" (which comes from getClass())
            // becomes a column, in the order the descriptors are returned.
            PropertyDescriptor[] propertys = BeanUtil.getPropertyUtils().getPropertyDescriptors(entity);
            for (PropertyDescriptor property : propertys) {
                if (!property.getName().equals("class")) {
                    properties.add(property.getName());
                }
            }
        }

        // A blank or null tableName falls back to the entity's fully qualified class name, e.g.
        // "com.x.User".
        String entityName = StringUtil.isNullOrWhiteSpace(tableName) ? entity.getClass().getName() : tableName;
        // The existence check matches properties to keys case-insensitively, but each condition
        // uses the property's own spelling, not the key's.
        if (isAddExist){
            StringBuilder sqlWhere = new StringBuilder();
            for (String p : properties) {
                String propertyName = p;
                for (String k : keys) {
                    if (k.toLowerCase().equals(p.toLowerCase())) {
                        if (!sqlWhere.toString().equals("")) {
                            sqlWhere.append(" and ");
                        }
                        Object theValue = null;
                        // A value in fixFieldValueMap overrides the entity's value; this lookup is
                        // by the exact property name, so its case matters.
                        if(fixFieldValueMap !=null && fixFieldValueMap.containsKey(propertyName)){
                            theValue = fixFieldValueMap.get(propertyName);
                        }else{
                            if (entity instanceof HashMap) {
                                theValue = ((HashMap<String, Object>) entity).get(propertyName);
                            } else {
                                theValue = BeanUtil.getValue(entity, propertyName);
                            }
                        }
                        // A null value becomes an empty string, giving a condition such as Id =
                        // ''. Conditions are joined with " and ", e.g. "Id = '5' and Code = 'A'".
                        String value = theValue == null ? "" : theValue.toString();
                        value = escapeStringLiteral(value, dbType);
                        sqlWhere.append(StringUtil.format("{0} = '{1}'", propertyName, value));
                    }
                }
            }
            // tablePreStr is concatenated directly before the table name, so the caller supplies
            // any separator. With "dbo." and "T_User" this yields "if not EXISTS (select * from
            // dbo.T_User where Id = '5')", followed immediately by the INSERT.
            sql.append(StringUtil.format("if not EXISTS (select * from {0}{1} where {2})", tablePreStr ,entityName, sqlWhere.toString()));
        }
        sql.append(StringUtil.format("INSERT INTO {0}{1} (", tablePreStr ,entityName));
        int n = properties.size() - removeFileds.size();
        int index = 0;
        for (String p : properties) {
            String key = p;
            index++;
            boolean isRemove = false;
            // Exclusion is case-insensitive. The values loop below applies the same test in the
            // same order, which keeps column and value counts aligned.
            for (String removeItemName : removeFileds) {
                if (removeItemName.toLowerCase().equals(key.toLowerCase())) {
                    isRemove = true;
                    break;
                }
            }
            if (!isRemove) {
                // dbType must not be null, because equalsIgnoreCase is called on it. Oracle names
                // are uppercased and double-quoted with inner quotes doubled (userName becomes
                // "USERNAME"); MySQL names are backtick-quoted with backticks doubled; other types
                // emit the bare name.
                if(dbType.equalsIgnoreCase(DalType.oracle.toString())){
                    sql.append("\"" + key.toUpperCase().replace("\"", "\"\"") + "\"");
                }else if (dbType.equalsIgnoreCase(DalType.mysql.toString())){
                    //用反引号(`)标注用来区别MYSQL保留字与普通字符而引入的符号。是数据库、表、索引、列和别名用的引用符。
                    //保留字如：DROP 、DATABASE 、 CREATE、 TABLE、 查询SELECT中的列名、等
                    sql.append("`" + key.replace("`", "``") + "`");
                }else{
                    sql.append(key);
                }
                sql.append(",");
            }
        }
        // Strips the comma left after the last column; if every column was removed, the list ends
        // with "(" and nothing is deleted.
        if (sql.toString().indexOf(',', sql.toString().length() - 1) > -1) {
            sql.deleteCharAt(sql.toString().length() - 1);
        }
        sql.append(")VALUES(");
        index = 0;
        for (String p : properties) {
            String key = p;
            index++;
            boolean isRemove = false;
            for (String removeItemName : removeFileds) {
                if (removeItemName.toLowerCase().equals(key.toLowerCase())) {
                    isRemove = true;
                    break;
                }
            }
            if (!isRemove) {
                boolean isDate = false;
                Object theValue = null;
                // A fixed value replaces the entity value here too, looked up by the exact column
                // name.
                if(fixFieldValueMap !=null && fixFieldValueMap.containsKey(key)){
                    theValue = fixFieldValueMap.get(key);
                }else{
                    if (entity instanceof HashMap) {
                        theValue = ((HashMap) entity).get(key);
                        // A Clob returned by the map is read in full; getSubString positions are
                        // 1-based and the length is cast to int. A read failure is logged and
                        // rethrown as IllegalStateException.
                        if(theValue instanceof Clob){
                            //oracle读取clob类型
                            Clob clob = (Clob)theValue;
                            try {
                                theValue = clob.getSubString(1, (int) clob.length());
                            } catch (SQLException e) {
                                BaseLog.writeLog("DataGridHelper类中key:" + key + ",遇到读取Clob类型异常出错。",EntityToSqlUtil.class);
                                e.printStackTrace();
                                throw new IllegalStateException(e);
                            }
                        }
                    } else {
                        theValue = BeanUtil.getValue(entity, key);
                        if (theValue instanceof Date) {
                            //日期类型
                            isDate = true;
                        }
                    }
                }
                // Temporal values become formatted date-time strings and are flagged isDate; a
                // null never matches instanceof, so isDate implies a non-null value.
                if (theValue instanceof java.util.Date && theValue !=null) {
                    isDate = true;
                    theValue = DateUtil.formatDateTime((java.util.Date) theValue);
                }else if (theValue instanceof java.sql.Timestamp && theValue !=null) {
                    isDate = true;
                    theValue = DateUtil.timestampToStr((Timestamp)theValue, DateUtil.dateTimePattern);
                }else if (theValue instanceof java.time.LocalDateTime && theValue !=null){
                    isDate = true;
                    java.util.Date date = DateUtil.localDateTimeToDate((LocalDateTime)theValue);
                    theValue = DateUtil.formatDateTime(date);
                }

                // Only Integer values are emitted unquoted, so 42 stays 42 while a Long 42 becomes
                // '42'. A null value is emitted as ''.
                boolean isNumber = theValue instanceof Integer;
                String value = theValue == null ? "" : theValue.toString();
                // The match is on the text, so a String "true" also becomes 1; it is still quoted
                // as '1' because it is not an Integer.
                if (value.equals("true")) {
                    value = "1";
                }
                if (value.equals("false")) {
                    value = "0";
                }

                // Oracle dates are handed to SqlUtil.convertToOracleDateTimeValue and appended as
                // returned, without the quoting or escaping used below.
                if (isDate && dbType.equalsIgnoreCase(DalType.oracle.toString())){
                    sql.append(StringUtil.format("{0}", SqlUtil.convertToOracleDateTimeValue(value)));
                }else{
                    // Escaping runs before the Oracle & replacement so that the quotes it inserts
                    // are not doubled. For example, a&b becomes 'a'||'&'||'b' once wrapped in
                    // quotes, a concatenation in which & stands as its own literal.
                    value = escapeStringLiteral(value, dbType);
                    if(dbType.equalsIgnoreCase(DalType.oracle.toString())){
                        //oracle对特殊字符处理
                        value = value.replace("&","'||'&'||'");
                    }
                    if(isNumber && StringUtil.isNotEmpty(value)){
                        sql.append(StringUtil.format("{0}", value));
                    }else{
                        sql.append(StringUtil.format("'{0}'", value));
                    }
                }
                sql.append(",");
            }
        }
        // Removes the trailing comma, then closes the statement. The blank line that follows
        // separates statements when list results are concatenated.
        if (sql.toString().indexOf(',', sql.toString().length() - 1) > -1) {
            sql.deleteCharAt(sql.toString().length() - 1);
        }
        sql.append(");");
        sql.append("\r\n");
        sql.append("\r\n");
        return sql.toString();
    }

    /**
     * Every dbType gets single quotes doubled; MySQL also gets backslashes doubled. For example,
     * O'Brien\x becomes O''Brien\\x under MySQL. A null dbType applies only the quote doubling,
     * and value must be non-null.
     */
    private static String escapeStringLiteral(String value, String dbType) {
        if (dbType != null && dbType.equalsIgnoreCase(DalType.mysql.toString())) {
            value = value.replace("\\", "\\\\");
        }
        return value.replace("'", "''");
    }


    /**
     * 实体类转SQL(update需要Sql语句)
     * @param entity 实体
     * @param keys  主键/Where的字段
     * @param removeFileds 无需任何处理的字段
     * @param tablePreStr 表前面是否有前缀，如主分支 表名前面需要加上：[dbo]
     * @param <T>          实体类
     * @return String SQL脚本
     * @throws IllegalAccessException 反射异常
     * @throws NoSuchFieldException 反射异常
     */
    public static <T> String entityConvertToUpdateSql(T entity,List<String> keys, List<String> removeFileds,String tablePreStr,String tableName) throws IllegalAccessException, NoSuchFieldException {
        // Only removeFileds is null-checked here; keys must be non-null, because the WHERE loop
        // iterates over it.
        if (removeFileds == null){
            removeFileds = new ArrayList<>();
        }
        StringBuilder sql = new StringBuilder();
        List<String> properties = new ArrayList<>();
        if (entity instanceof HashMap) {
            properties = CollectionUtil.mapKeyToList((Map<String, Object>) entity);
        } else {
            PropertyDescriptor[] propertys = BeanUtil.getPropertyUtils().getPropertyDescriptors(entity);
            for (PropertyDescriptor property : propertys) {
                if (!property.getName().equals("class")) {
                    properties.add(property.getName());
                }
            }
        }
        String entityName = StringUtil.isNullOrWhiteSpace(tableName) ?  entity.getClass().getName() : tableName;
        // The table name follows the same rule as the insert: a blank tableName falls back to the
        // class name, with tablePreStr prefixed directly.
        sql.append(StringUtil.format("Update {0}{1} set ",  tablePreStr,entityName));

        int n = properties.size() - removeFileds.size();
        int index = 0;
        for (String p : properties) {
            String key =   p;
            index++;
            boolean isRemove = false;
            for (String removeItemName : removeFileds) {
                if (removeItemName.toLowerCase().equals(key.toLowerCase())) {
                    isRemove = true;
                    break;
                }
            }
            // Every non-removed property, key columns included, is written as name='value' with
            // the name unquoted. Values are always quoted, nulls become '', and true/false stay as
            // text here.
            if (!isRemove) {
                Object theValue = null;
                if (entity instanceof HashMap) {
                    theValue = ((HashMap) entity).get(key);
                }else{
                    theValue = BeanUtil.getValue(entity, key);
                }
                // java.sql.Timestamp is a subclass of java.util.Date, so it also takes the first
                // branch.
                if (theValue instanceof java.util.Date) {
                    theValue = DateUtil.formatDateTime((java.util.Date) theValue);
                } else if (theValue instanceof java.time.LocalDateTime) {
                    theValue = DateUtil.formatDateTime(DateUtil.localDateTimeToDate((LocalDateTime) theValue));
                }
                String value = theValue == null ? "" : theValue.toString();
                // No dbType reaches this method, so escaping always follows MySQL rules and
                // doubles backslashes as well as quotes.
                value = escapeStringLiteral(value, DalType.mysql.toString());
                sql.append(StringUtil.format("{0}='{1}'", key, value));
                sql.append(",");
            }
        }
        if (sql.toString().indexOf(',', sql.toString().length() - 1) > -1) {
            sql.deleteCharAt(sql.toString().length() - 1);
        }
        // With properties id,name and keys ["ID"], the result is "Update T set id='1',name='a'
        // where id= '1';". If no key matches, nothing follows " where ".
        sql.append(" where ");
        StringBuilder sqlWhere = new StringBuilder();
        for (String p : properties) {
            for(String k:keys){
                if(k.toLowerCase().equals(p.toLowerCase())) {
                    if (!sqlWhere.toString().equals("")) {
                        sqlWhere.append(" and ");
                    }
                    Object theValue = null;
                    if (entity instanceof HashMap) {
                        theValue = ((HashMap) entity).get(p);
                    }else{
                        theValue = BeanUtil.getValue(entity, p);
                    }
                    // Unlike the SET clause, WHERE values map true/false to 1/0 before escaping.
                    String value = theValue == null ? "" : theValue.toString();
                    if (value.equals("true")) {
                        value = "1";
                    }
                    if (value.equals("false")) {
                        value = "0";
                    }
                    value = escapeStringLiteral(value, DalType.mysql.toString());
                    sqlWhere.append(StringUtil.format("{0}= '{1}'", p, value));
                }
            }
        }
        sql.append(sqlWhere.toString());
        sql.append(";");
        sql.append("\r\n");
        sql.append("\r\n");
        return sql.toString();
    }



    /**
     * 实体类list转SQL
     * @param list 实体List
     * @param keys  主键/Where的字段（isAddExist为true需要判断）
     * @param removeFileds 无需任何处理的字段
     * @param isAddExist   是否添加存在判断：insert之前是否查询主键是否数据存在，以便进行是否需要添加,Where的字段在keys中
     * @param tablePreStr 表前面是否有前缀，如主分支 表名前面需要加上：[dbo]
     * @param <T>          实体类
     * @return String SQL脚本
     */
    public static <T> String entityListConvertToInsertSql(List<T> list,List<String> keys, List<String> removeFileds,boolean isAddExist, String tablePreStr,String tableName){
        // Delegates with MySQL quoting and escaping and no fixed field values.
        return entityListConvertToInsertSql(list, keys, removeFileds, isAddExist, tablePreStr, tableName,DalType.mysql.toString(),null);
    }

    /**
     * 实体类list转SQL
     * @param list 实体List
     * @param keys  主键/Where的字段（isAddExist为true需要判断）
     * @param removeFileds 无需任何处理的字段
     * @param isAddExist   是否添加存在判断：insert之前是否查询主键是否数据存在，以便进行是否需要添加,Where的字段在keys中
     * @param tablePreStr 表前面是否有前缀，如主分支 表名前面需要加上：[dbo]
     * @param <T>          实体类
     * @return String SQL脚本
     */
    public static <T> String entityListConvertToInsertSql(List<T> list,List<String> keys, List<String> removeFileds,boolean isAddExist, String tablePreStr,String tableName,String dbType){
        // Delegates with the given dbType and no fixed field values.
        return entityListConvertToInsertSql(list, keys, removeFileds, isAddExist, tablePreStr, tableName,dbType,null);
    }


    /**
     * 实体类list转SQL
     * @param list 实体List
     * @param keys  主键/Where的字段（isAddExist为true需要判断）
     * @param removeFileds 无需任何处理的字段
     * @param isAddExist   是否添加存在判断：insert之前是否查询主键是否数据存在，以便进行是否需要添加,Where的字段在keys中
     * @param tablePreStr 表前面是否有前缀，如主分支 表名前面需要加上：[dbo]
     * @param fixFieldValueMap 添加固定字段名和值（如 CreateUserId、CreateUserName 等）
     * @param <T>          实体类
     * @return String SQL脚本
     */
    public static <T> String entityListConvertToInsertSql(List<T> list,List<String> keys, List<String> removeFileds,boolean isAddExist, String tablePreStr,String tableName,String dbType,Map<String,Object> fixFieldValueMap){
        // list must be non-null; an empty list returns an empty string. Each item adds one
        // statement in list order, and the first reflection failure aborts the whole batch.
        StringBuilder sql = new StringBuilder();
        for (T item : list) {
            try {
                sql.append(entityConvertToInsertSql(item, keys, removeFileds, isAddExist, tablePreStr,tableName,dbType,fixFieldValueMap));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
        return sql.toString();
    }

    /**
     * 实体类list转SQL
     * @param list 实体List
     * @param keys  主键/Where的字段
     * @param removeFileds 无需任何处理的字段
     * @param tablePreStr 表前面是否有前缀，如主分支 表名前面需要加上：[dbo]
     * @param <T>          实体类
     * @return String SQL脚本
     */
    public static <T> String  entityListConvertToUpdateSql(List<T> list,List<String> keys, List<String> removeFileds, String tablePreStr,String tableName){
        // Same per-item loop as the insert list: statements are concatenated in order, an empty
        // list gives "", and a reflection exception stops the loop.
        StringBuilder sql = new StringBuilder();
        for (T item : list) {
            try {
                sql.append(entityConvertToUpdateSql(item, keys, removeFileds, tablePreStr, tableName));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
        return sql.toString();
    }

}
