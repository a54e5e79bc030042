/*
 * Builds parameterised insert, update, delete and select statements for one table and runs them
 * through the JdbcTemplate picked by the data-source code. Column metadata is loaded on first
 * need, from the table or from the SQL text. Inserts and updates keep only names that match a
 * column, taken from the row and, with isRequest, from request parameters. Keyed update, delete
 * and single-row reads find the key value in the row, in the parameter named like the key column,
 * or in keyId. Failures return 0 or null and leave their reason in message.
 */
package com.mibenex.system.security.dataAction;

import com.alibaba.fastjson.JSON;
import com.mibenex.base.core.entity.FieldItem;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.datagrid.DataGridHelper;
import com.mibenex.system.security.enums.FieldSourceType;
import com.mibenex.system.security.impl.services.DataGridService;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;


/**
 * 单表的动态增删改查：列取自表结构，值来自 set()、构造时给出的行或请求参数（isRequest 为 true 时），
 * 值以参数绑定。读取也可针对一段 SQL（构造时 isSql 为 true）。
 */
public class DataMate {
    /**
     * Target of insert, update and delete and the source of table metadata; it is null when the
     * object was built over SQL.
     */
    private String tableName;
    /**
     * Table or view that select reads; it is also null in SQL mode, since the fallback copies the
     * null tableName.
     */
    private String viewTable;
    /**
     * When set, select reads this SQL and column metadata comes from the shape of its result.
     */
    private String sql;
    private String dbSourceCode;
    private final DataMateRow row = new DataMateRow();
    /**
     * Set only by getDataMateRowModel, which delete also calls when isRequest is true; null when
     * nothing matched.
     */
    private Map<String, Object> resultData;
    /**
     * Written only on failure paths, so after a later success it still holds the earlier reason.
     */
    private String message = "";
    private List<DBColumn> columns;

    public DataMate(String tableName) {
        this(tableName, tableName, "");
    }

    /**
     * @param tableName    写入的表
     * @param viewTable    读取的表或视图，为空时同 tableName
     * @param dbSourceCode 外部数据源编码，为空时为本系统库
     */
    public DataMate(String tableName, String viewTable, String dbSourceCode) {
        this.tableName = tableName;
        this.viewTable = StringUtil.isEmpty(viewTable) ? tableName : viewTable;
        this.dbSourceCode = dbSourceCode;
    }

    /**
     * 读取一段 SQL 的结果，select 的条件加在其后
     */
    public DataMate(String sql, boolean isSql, String dbSourceCode) {
        // With isSql the text goes to sql and tableName stays null; otherwise the text is a table
        // name that is both read and written.
        this(isSql ? null : sql, null, dbSourceCode);
        if (isSql) {
            this.sql = sql;
        }
    }

    /**
     * 以给定的行（名称与值）写入表：只取表中有的列
     */
    public DataMate(List<NameValueItem> rowItems, String tableName, String dbSourceCode, FieldSourceType fieldSourceType) {
        this(tableName, tableName, dbSourceCode);
        // Names are stored as given; names that are not columns are dropped only when insert or
        // update collects the values.
        for (NameValueItem item : rowItems) {
            set(item.getName(), item.getValue());
        }
    }

    public void setDbSourceCode(String dbSourceCode) {
        this.dbSourceCode = dbSourceCode;
        // The cached metadata belongs to the old source, so it is dropped and loaded again from
        // the new one on next use.
        this.columns = null;
    }

    public DataMateRow getRow() {
        return row;
    }

    /**
     * 上次操作的提示（如出错原因）
     */
    public String getMessage() {
        return message;
    }

    /**
     * getDataMateRowModel 读到的一行
     */
    public Map<String, Object> getResultData() {
        return resultData;
    }

    public void set(String fieldName, Object value) {
        // Row keys are case-sensitive: set("Name") and set("name") are both kept, both map to the
        // same column on write, and the one set later wins.
        row.getValues().put(fieldName, value);
    }

    /**
     * 读到的行中的值（列名不区分大小写），无则取 set 的值
     */
    public Object get(String fieldName) {
        // A null stored in the read row counts as missing, so the set value is returned instead.
        Object value = findIgnoreCase(resultData, fieldName);
        return value != null ? value : findIgnoreCase(row.getValues(), fieldName);
    }

    public boolean containsField(String fieldName) {
        return getColumn(fieldName) != null;
    }

    // ---- 读取

    public List<Map<String, Object>> select(boolean isRequest, String where) {
        if (sql != null) {
            // SQL mode ignores isRequest and binds nothing; where is appended as literal text
            // after " where ".
            return query(sql + (StringUtil.isEmpty(where) ? "" : " where " + where), new ArrayList<>());
        }
        List<Object> params = new ArrayList<>();
        StringBuilder condition = new StringBuilder(StringUtil.isEmpty(where) ? "" : where);
        if (isRequest) {
            // The key condition is ANDed after where. When no key is found nothing is added, and
            // the read uses where alone, or the whole table.
            appendKeyCondition(condition, params);
        }
        String whereSql = condition.length() == 0 ? "" : " where " + condition;
        // Only key values are bound; viewTable and where enter the statement as text.
        return query("select * from " + viewTable + whereSql, params);
    }

    /**
     * 读取并按列名（不区分大小写）转换为实体
     */
    public <T> List<T> select(boolean isRequest, String where, Class<T> entityClass) {
        return JSON.parseArray(JSON.toJSONString(select(isRequest, where)), entityClass);
    }

    /**
     * 读一行存入 resultData：isRequest 时按请求中的主键值（主键列名或 keyId 参数），否则按 where
     */
    public Map<String, Object> getDataMateRowModel(boolean isRequest, String where) {
        // Checked first, because select would otherwise drop the missing key and return the first
        // row that where alone matches.
        if (isRequest && StringUtil.isEmpty(getRequestKeyValue())) {
            message = "缺少主键值";
            return null;
        }
        List<Map<String, Object>> list = select(isRequest, where);
        resultData = list.isEmpty() ? null : list.get(0);
        return resultData;
    }

    // ---- 写入

    public int insert() {
        return insert(false);
    }

    /**
     * 插入一行；字符型主键无值时生成GUID
     */
    public int insert(boolean isRequest) {
        Map<String, Object> values = getWriteValues(isRequest);
        if (values == null) {
            return 0;
        }
        DBColumn pk = getPrimaryKeyColumn();
        // Only text-typed keys get a GUID; a numeric key that was never set is simply absent from
        // the column list.
        if (pk != null && isText(pk) && StringUtil.isEmpty(toText(values.get(pk.getFieldName())))) {
            values.put(pk.getFieldName(), Guid.getNewGuid());
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String name : values.keySet()) {
            // names and marks follow the map's insertion order, the same order as values.values(),
            // so each ? lines up with its value: {Id, Name} gives "insert into T (Id,Name) values
            // (?,?)".
            names.append(names.length() == 0 ? "" : ",").append(name);
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        return execute("insert into " + tableName + " (" + names + ") values (" + marks + ")", new ArrayList<>(values.values()));
    }

    public int update() {
        return update(false);
    }

    /**
     * 按主键更新：主键值取自行（或 getRow().setPrimarykey 指定的列），isRequest 时取自请求（主键列名或 keyId 参数）
     */
    public int update(boolean isRequest) {
        return update(isRequest, null);
    }

    /**
     * 按条件更新；where 为空时按主键
     */
    public int update(boolean isRequest, String where) {
        Map<String, Object> values = getWriteValues(isRequest);
        if (values == null) {
            return 0;
        }
        List<Object> params = new ArrayList<>();
        StringBuilder sets = new StringBuilder();
        String keyName = null;
        Object keyValue = null;
        if (StringUtil.isEmpty(where)) {
            FieldItem key = row.getPrimarykey();
            DBColumn pk = getPrimaryKeyColumn();
            // A key given through getRow().setPrimarykey wins over the table's first primary-key
            // column.
            keyName = key != null ? key.getDbField() : (pk == null ? null : pk.getFieldName());
            // With an explicit key the value is read from the raw row by its row name, not from
            // the filtered values, so that name need not be a column.
            keyValue = key != null ? findIgnoreCase(row.getValues(), key.getField()) : (keyName == null ? null : findIgnoreCase(values, keyName));
            // The request is consulted only when the row gave no key value.
            if (isRequest && StringUtil.isEmpty(toText(keyValue))) {
                keyValue = getRequestKeyValue();
            }
            if (keyName == null || StringUtil.isEmpty(toText(keyValue))) {
                message = "缺少主键值";
                return 0;
            }
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // The key column is left out of SET. With a caller's where, keyName stays null and
            // every collected column is set, the key included.
            if (keyName != null && entry.getKey().equalsIgnoreCase(keyName)) {
                continue;
            }
            sets.append(sets.length() == 0 ? "" : ",").append(entry.getKey()).append("=?");
            params.add(entry.getValue());
        }
        if (sets.length() == 0) {
            message = "没有要更新的列";
            return 0;
        }
        String whereSql = where;
        if (StringUtil.isEmpty(where)) {
            // The key value is added last so it matches the final ?, after all SET values.
            whereSql = keyName + "=?";
            params.add(keyValue);
        }
        return execute("update " + tableName + " set " + sets + " where " + whereSql, params);
    }

    /**
     * 删除：isRequest 时按请求中的主键值（可逗号分隔多个），否则按 where；两者都无时不删除
     */
    public int delete(boolean isRequest, String where) {
        List<Object> params = new ArrayList<>();
        StringBuilder condition = new StringBuilder(StringUtil.isEmpty(where) ? "" : where);
        // With isRequest a key is required; a given where is kept and the key list is ANDed to it.
        if (isRequest && !appendKeyCondition(condition, params)) {
            message = "缺少主键值";
            return 0;
        }
        // Without isRequest an empty where is refused, so this path never deletes without a
        // condition.
        if (condition.length() == 0) {
            message = "缺少删除条件";
            return 0;
        }
        if (isRequest) {
            getDataMateRowModel(true, where); // the deleted row stays readable through get()
        }
        return execute("delete from " + tableName + " where " + condition, params);
    }

    // ---- 内部

    private JdbcTemplateHelper getHelper() {
        return JDBCUtils.getJdbcTemplateByCode(dbSourceCode);
    }

    private List<Map<String, Object>> query(String selectSql, List<Object> params) {
        return DataGridHelper.queryForMaps(getHelper(), selectSql, params);
    }

    private int execute(String updateSql, List<Object> params) {
        return getHelper().getJdbcTemplate().update(updateSql, params.toArray());
    }

    private List<DBColumn> getColumns() {
        if (columns == null) {
            if (sql != null) {
                // In SQL mode the columns carry no key flag, so the key-based paths find no
                // primary key.
                columns = DataGridHelper.getSqlColumns(sql, dbSourceCode);
            } else {
                columns = DataGridService.getDBColumn(tableName, getHelper());
            }
        }
        return columns;
    }

    private DBColumn getColumn(String name) {
        for (DBColumn column : getColumns()) {
            if (column.getFieldName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    private DBColumn getPrimaryKeyColumn() {
        for (DBColumn column : getColumns()) {
            // The first flagged column is taken; with a composite key the other key columns are
            // ignored.
            if (column.getIsPK()) {
                return column;
            }
        }
        return null;
    }

    /**
     * 要写入的列与值：表中有的列；isRequest 时再取请求中与列同名的参数。表不存在时返回 null
     */
    private Map<String, Object> getWriteValues(boolean isRequest) {
        // An empty column list is read as a missing table, and nothing is written.
        if (getColumns().isEmpty()) {
            message = "表不存在：" + tableName;
            return null;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : row.getValues().entrySet()) {
            DBColumn column = getColumn(entry.getKey());
            if (column != null) {
                // Keys become the table's own column name, so row names that differ only in case
                // collapse into one entry.
                values.put(column.getFieldName(), toDbValue(column, entry.getValue()));
            }
        }
        if (isRequest) {
            HttpServletRequest request = RequestContext.getHttpServletRequest();
            Enumeration<String> names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                DBColumn column = getColumn(name);
                if (column != null) {
                    // Request values overwrite row values for the same column; getParameter gives
                    // the first value of a repeated parameter.
                    values.put(column.getFieldName(), toDbValue(column, request.getParameter(name)));
                }
            }
        }
        return values;
    }

    /**
     * 空文本写入非字符列时为 null
     */
    private static Object toDbValue(DBColumn column, Object value) {
        // An empty string for an int column becomes null, while for a varchar column it stays an
        // empty string.
        if (value instanceof String && ((String) value).isEmpty() && !isText(column)) {
            return null;
        }
        return value;
    }

    private static boolean isText(DBColumn column) {
        String type = column.getDataType() == null ? "" : column.getDataType();
        // Substring test on the type name, so varchar, nvarchar, char, text and clob all count as
        // text.
        return type.contains("char") || type.contains("text") || type.contains("clob");
    }

    /**
     * 请求中的主键值：与主键列同名的参数，无则取 keyId
     */
    private String getRequestKeyValue() {
        DBColumn pk = getPrimaryKeyColumn();
        String value = pk == null ? "" : RequestUtil.getString(pk.getFieldName());
        // The parameter named like the key column wins. keyId is the fallback, and it is the only
        // source when the table has no key.
        return StringUtil.isNotEmpty(value) ? value : WebHelper.getKeyId();
    }

    /**
     * 加上按请求主键值（可逗号分隔）的条件；无主键列或无值时返回 false
     */
    private boolean appendKeyCondition(StringBuilder condition, List<Object> params) {
        DBColumn pk = getPrimaryKeyColumn();
        String value = getRequestKeyValue();
        if (pk == null || StringUtil.isEmpty(value)) {
            return false;
        }
        // Example: "a, b" yields "Id in (?,?)" with the params "a" and "b" after trimming; split
        // drops trailing empty pieces.
        String[] keys = value.split(",");
        condition.append(condition.length() == 0 ? "" : " and ").append(pk.getFieldName()).append(" in (");
        for (int i = 0; i < keys.length; i++) {
            condition.append(i == 0 ? "?" : ",?");
            params.add(keys[i].trim());
        }
        condition.append(")");
        return true;
    }

    private static Object findIgnoreCase(Map<String, Object> map, String name) {
        if (map == null || name == null) {
            return null;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
