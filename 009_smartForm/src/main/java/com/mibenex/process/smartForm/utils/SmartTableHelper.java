/*
 * Generates and runs DDL for form-backed data tables on SQL Server, Oracle, MySQL and PostgreSQL,
 * and maps dm and kingbase data sources onto the Oracle path wherever a named data source is
 * resolved. createDbTableByTableInfo drives creation: it resolves the dialect, builds CREATE TABLE
 * through getCreateDbTableSql (which first inserts missing fixed columns), runs it through
 * executeSql on the named data source or the default connection, adds the _rel table, Oracle
 * indexes and Oracle comments as needed, and then marks the definition as created. Deletion
 * follows the same dialect dispatch with DROP statements and clears the flag. A second group
 * rebuilds DDL from existing DBColumn metadata for export. getDataType, getLeng and
 * getFiledDefaultValue supply the type, length suffix and DEFAULT clause to every generator, and
 * escapeSqlLiteral doubles single quotes inside quoted literals.
 */
package com.mibenex.process.smartForm.utils;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.smartForm.api.enums.ColumnType;
import com.mibenex.process.smartForm.api.enums.FixedRelcolumn;
import com.mibenex.process.smartForm.api.enums.Fixedcolumn;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.api.models.TableInfo;
import com.mibenex.process.smartForm.impl.services.TableDefinitionService;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.enums.SpeciaLPrefix;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.impl.services.DataGridService;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.GeneralUtil;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and no fields; every method fetches the services it needs from
 * AppUtil.getBean on each call, so no state carries over between calls.
 */
public class SmartTableHelper {

    /**
     * 根据表单ID创建表单数据表
     */
    public static boolean createDbTableByTableId(String tableId,
            StringBuilder returnMsg) {

        // The local variable has the same name as the class, and in the call below the name
        // resolves to this variable, not the type.
        TableDefinitionService TableDefinitionService = AppUtil
                .getBean(TableDefinitionService.class);
        // A null TableInfo would throw a NullPointerException at the first getDbSourceCode call in
        // createDbTableByTableInfo, which happens before its try block, so the exception reaches
        // the caller instead of becoming a false return.
        TableInfo tableInfo = TableDefinitionService
                .getTableInfoByTableId(tableId);
        return createDbTableByTableInfo(tableInfo, returnMsg);
    }

    /**
     * 根据表单模型创建表单数据表
     */
    public static boolean createDbTableByTableInfo(TableInfo tableInfo,
            StringBuilder returnMsg) {

        // Used only at the end, to save the created flag once every DDL statement has succeeded.
        TableDefinitionService tableDefinitionService = AppUtil
                .getBean(TableDefinitionService.class);

        // The dialect starts as the application-wide type and is replaced only when the form names
        // a data source that resolves to a model; an unknown code leaves the application type in
        // place. dm and kingbase are turned into oracle, so they get Oracle CREATE SQL and the
        // Oracle-only index and comment steps below.
        String dalType = AppConfig.getDbType();
        if (StringUtil.isNotEmpty(tableInfo.getDbSourceCode())) {
            DataBaseSource model = (AppUtil
                    .getBean(IDataBaseSourceService.class)).getModelBydbCode(tableInfo.getDbSourceCode());
            if (model != null) {
                dalType = model.getDbType();
                if (dalType.equalsIgnoreCase(DalType.dm.toString())
                        || dalType.equalsIgnoreCase(DalType.kingbase.toString())) {
                    dalType = DalType.oracle.toString();
                }
            }
        }

        // This match is case-sensitive against the lower-cased enum name, while
        // getCreateDbTableSql matches case-insensitively when it picks the CREATE dialect.
        boolean isOracle = DalType.oracle.toString().toLowerCase().equals(dalType);

        try {
            String dbSourceCode = tableInfo.getDbSourceCode();
            boolean isM2M = tableInfo.getIsManyToManyTable();
            // 创建主表数据表
            if (tableInfo.getColumnList().size() <= 0) {
                // An empty column list ends the method with false before any SQL runs, and
                // returnMsg is left untouched. getCreateDbTableSql would throw on the same input,
                // so this check turns that case into a quiet failure.
                return false;
            }
            // getCreateDbTableSql inserts any missing fixed columns into the list from
            // getColumnList and resolves the dialect again on its own before it builds the
            // statement.
            String sql = getCreateDbTableSql(tableInfo);

            // Runs on the form's data source when it has one, or on the default mapper connection
            // otherwise; a failure goes to the catch and skips every later step.
            executeSql(sql, dbSourceCode);

            // A many-to-many form also gets a companion table named after the main table with a
            // _rel suffix, built only from the FixedRelcolumn columns.
            if (isM2M) {
                // 创建多对多关系表
                String sqlRel = getCreateDbTableRelSql(tableInfo);
                executeSql(sqlRel, dbSourceCode);

                // Only Oracle needs the SubMyId index run separately. The MSSQL and MySQL CREATE
                // scripts already add CT_SubMyId themselves whenever a SubMyId column is present.
                if (isOracle) {
                    // 创建索引
                    String sql_subMyId_index = getOracelRelIndexSql(tableInfo,
                            FixedRelcolumn.SubMyId.toString());
                    executeSql(sql_subMyId_index, dbSourceCode);
                }

            }

            // For many-to-many forms the Wiid index is placed on the _rel table, otherwise on the
            // main table. In both cases getOracelIndexSql may swap in a timestamp-based name when
            // table_field is longer than 30 characters.
            if (isOracle) {
                String sql_index = isM2M ? getOracelRelIndexSql(tableInfo,
                        Fixedcolumn.Wiid.toString()) : getOracelIndexSql(
                                tableInfo, Fixedcolumn.Wiid.toString());

                executeSql(sql_index, dbSourceCode);
                // Runs one COMMENT statement for each base column that has a title. Fixed columns
                // are inserted again with the same exact-name check, but this pass adds only MyId
                // for many-to-many forms.
                createOracelDbTableComment(tableInfo);

            }

            // The flag is saved only after every statement has run. Statements that already ran
            // before a failure are not undone, so a partial table can exist while the flag stays
            // false.
            tableInfo.setIsCreateTable(true);
            tableDefinitionService.updateIsCreateTable(tableInfo);
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), SmartTableHelper.class);
            returnMsg.append(ex.getMessage());
            ex.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * 执行SQL语句
     */
    public static boolean executeSql(String sql, String dbSourceCode)
            throws Exception {

        // A non-empty dbSourceCode sends the statement to that source's JdbcTemplateHelper, and
        // otherwise MapperDbHelper runs it on the default connection. The method returns true on
        // every path it completes, so callers learn of failures only through exceptions.
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            JdbcTemplateHelper sqlHelper = JDBCUtils
                    .getJdbcTemplateByCode(dbSourceCode);
            sqlHelper.execute(sql);
        } else {
            MapperDbHelper.execute(sql);
        }
        return true;
    }

    /**
     * 删除主表表单数据表及关系表
     *
     * @param tableId 模型ID
     */
    public static boolean deleteDbTable(String tableId) throws Exception {


        TableDefinitionService tableDefinitionService = AppUtil
                .getBean(TableDefinitionService.class);
        // The definition is loaded by id and must exist; its data source code and table name drive
        // every step below.
        TableDefinition tableDefinitionInfo = tableDefinitionService
                .getModelByTableId(tableId);


        String dbSourceCode = tableDefinitionInfo.getDbSourceCode();
        String dbTableName = tableDefinitionInfo.getDbTableName();


        // The stored table name is dropped exactly as saved, with no prefix added.
        String viewTableName = dbTableName;

        // Uses the same dialect resolution as creation, so dm and kingbase sources get the Oracle
        // DROP form.
        String dalType = AppConfig.getDbType();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            DataBaseSource ds = AppUtil.getBean(IDataBaseSourceService.class).getModelBydbCode(dbSourceCode);
            if (ds != null) {
                dalType = ds.getDbType();
                if (dalType.equalsIgnoreCase(DalType.dm.toString())
                        || dalType.equalsIgnoreCase(DalType.kingbase.toString())) {
                    dalType = DalType.oracle.toString();
                }
            }
        }

        // An unsupported dialect throws here, before anything is dropped and before the created
        // flag is changed.
        String excuteSql = "";
        if (DalType.mssql.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeleteMssqlDbTableSql(viewTableName);
        } else if (DalType.oracle.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeleteOracleDbTableSql(viewTableName);
        } else if (DalType.mysql.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeleteMysqlDbTableSql(viewTableName);
        } else if (DalType.postgresql.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeletePostgreSqlDbTableSql(viewTableName);
        } else {
            throw new RuntimeException(StringUtil.format(
                    "系统不支持数据库【{0}】的表删除", dalType));
        }

        // The Oracle generator returns an empty string when the table does not exist, and this
        // check skips execution in that case.
        if (!StringUtil.isNullOrWhiteSpace(excuteSql)) {
            executeSql(excuteSql, dbSourceCode);
        }

        // 删除多对多表
        if (tableDefinitionInfo.getIsManyToManyTable()) {
            // deleteDbTableRel loads and saves its own copy of the definition before this method
            // saves its copy below.
            deleteDbTableRel(tableId);
        }

        // Clears the created flag so the form can later be built again through
        // createDbTableByTableInfo.
        tableDefinitionInfo.setIsCreateTable(false);
        tableDefinitionService.update(tableDefinitionInfo);
        return true;
    }

    /**
     * 删除关系表
     *
     * @param tableId 模型ID
     */
    public static boolean deleteDbTableRel(String tableId) throws Exception {

        // Loads the definition again, because this method can also be called directly, not only
        // from deleteDbTable.
        TableDefinitionService TableFormService = AppUtil
                .getBean(TableDefinitionService.class);
        TableDefinition tableDefinitionInfo = TableFormService
                .getModelByTableId(tableId);

        String dbTableName = tableDefinitionInfo.getDbTableName();
        // The relation table name is the stored name plus _rel; for example ct_order becomes
        // ct_order_rel, the same name that getCreateDbTableRelSql creates.
        String viewTableName_rel = dbTableName + "_rel";
        String dbSourceCode = tableDefinitionInfo.getDbSourceCode();

        String excuteSql = "";


        // getDbTypeByDbSourceCode returns an empty string when the code is empty or unknown, and
        // then the application-wide type is used. This gives the same outcome as the inline
        // resolution in deleteDbTable.
        String dalType = getDbTypeByDbSourceCode(dbSourceCode);
        if (StringUtil.isEmpty(dalType)) {
            dalType = AppConfig.getDbType();
        }


        // These string matches are case-sensitive, unlike the case-insensitive dispatch in
        // getCreateDbTableSql.
        if (DalType.mssql.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeleteMssqlDbTableSql(viewTableName_rel);
        } else if (DalType.oracle.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeleteOracleDbTableSql(viewTableName_rel);
        } else if (DalType.mysql.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeleteMysqlDbTableSql(viewTableName_rel);
        } else if (DalType.postgresql.toString().toLowerCase().equals(dalType)) {
            excuteSql = getDeletePostgreSqlDbTableSql(viewTableName_rel);
        } else {
            throw new RuntimeException(StringUtil.format(
                    "系统不支持数据库【{0}】的关系表删除", dalType));
        }
        if (!StringUtil.isNullOrWhiteSpace(excuteSql)) {
            executeSql(excuteSql, dbSourceCode);
        }

        // The flag is cleared here as well, so dropping only the relation table also marks the
        // whole form as not created.
        tableDefinitionInfo.setIsCreateTable(false);
        TableFormService.update(tableDefinitionInfo);
        return true;
    }

    // 删除MSSQL表
    public static String getDeleteMssqlDbTableSql(String dbTableName) {

        // Returns at least a newline and is never empty, so callers always run it.
        StringBuilder sql = new StringBuilder();

        String viewTableName = dbTableName;

        // The DROP runs only when sys.objects holds a user table (type U) of that name in the dbo
        // schema, so a missing table is a no-op. Both placeholders take the same table name.
        sql.append(StringUtil
                .format("IF  EXISTS (SELECT * FROM sys.objects WHERE object_id = OBJECT_ID(N'[dbo].[{0}]') AND type in (N'U'))\r\n"
                        + "DROP TABLE [dbo].[{0}]", viewTableName));
        sql.append("\n");

        return sql.toString();

    }

    // 删除oracle表
    public static String getDeleteOracleDbTableSql(String dbTableName) {
        // The existence check goes through DataGridService before any DROP is produced.
        DataGridService dataGridService = AppUtil
                .getBean(DataGridService.class);

        StringBuilder sql = new StringBuilder();
        // When the table is absent the builder stays empty, and callers skip empty scripts instead
        // of running a DROP that would fail.
        boolean isExist = dataGridService.isExistDbTable(dbTableName);
        if (isExist) {

            sql.append(StringUtil.format("DROP TABLE {0}", dbTableName));
        }

        return sql.toString();

    }

    //MYSQL 删除表
    public static String getDeleteMysqlDbTableSql(String dbTableName) {
        // MySQL accepts DROP TABLE IF EXISTS, so no existence lookup is needed first.
        return StringUtil.format("DROP TABLE IF EXISTS {0}", dbTableName);
    }

    //删除Postgre表
    public static String getDeletePostgreSqlDbTableSql(String dbTableName) {
        // PostgreSQL accepts the same IF EXISTS form, so the statement matches the MySQL one.
        return StringUtil.format("DROP TABLE IF EXISTS {0}", dbTableName);

    }

    public static String getCreateDbTableSql(TableInfo tableInfo) {
        // The public overload always inserts the fixed columns; only the private overload can turn
        // that off.
        return getCreateDbTableSql(tableInfo, true);
    }

    /**
     * 创建表结构注释
     */
    private static boolean createOracelDbTableComment(TableInfo tableInfo)
            throws Exception {
        // Always inserts fixed columns first, so the system columns get their comments together
        // with the form fields.
        return createOracelDbTableComment(tableInfo, true);

    }

    /**
     * oracle 字段注释创建
     *
     * @param tableInfo                对象表单模型
     * @param isAppendDefaultColumn    是否补充固定字段
     */
    private static boolean createOracelDbTableComment(TableInfo tableInfo,
            boolean isAppendDefaultColumn) throws Exception {
        String dbTableName = tableInfo.getDbTableName();
        boolean isM2M = tableInfo.getIsManyToManyTable();
        String dbSourceCode = tableInfo.getDbSourceCode();
        List<TableColumn> listColumn = tableInfo.getColumnList();
        // Unlike createDbTableByTableInfo, this throws with the form title when there are no
        // columns; the caller's catch then reports it.
        if (listColumn.size() <= 0) {
            throw new RuntimeException(tableInfo.getTableTitle()
                    + " 业务表未添加字段");
        }

        // Each fixed column missing from the list is inserted at position index, so inserted
        // columns lead the list in the map's iteration order. For example, with [Title] and no
        // MyId or Wiid present, the list becomes [MyId, Wiid, Title] if the map yields MyId first.
        if (isAppendDefaultColumn) {
            Map<String, String> dic = Fixedcolumn.getMap();
            int index = 0;
            for (String key : dic.keySet()) {
                boolean isExist = false;
                // Many-to-many forms keep only MyId from the fixed set, because their other fixed
                // data lives in the _rel table.
                if (isM2M && !key.equalsIgnoreCase("MyId")) {
                    continue;
                }
                for (TableColumn f : listColumn) {
                    // The presence test compares names exactly, case included, while the skip
                    // above ignores case. A user column named myid therefore does not stop MyId
                    // from being inserted.
                    if (key.equals(f.getColumnName())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    TableColumn item = new TableColumn();
                    item.setColumnTitle(dic.get(key));
                    item.setColumnName(key);
                    item.setDataType("string");
                    item.setAttrLength(50);
                    item.setColumnType(ColumnType.base.toString());
                    // index grows only when something is inserted, which keeps the inserted fixed
                    // columns contiguous at the front in map order.
                    listColumn.add(index, item);
                    index++;
                }
            }
        }


        // Non-base columns never get a physical column, so they are skipped for comments too.
        for (TableColumn tableColumn : listColumn) {
            if (!tableColumn.getColumnType().equalsIgnoreCase(ColumnType.base.toString())) {
                continue;
            }

            // Prefers the stored database column name when one is set, and otherwise uses the form
            // column name.
            String columnName = StringUtil.isNotEmpty(tableColumn.getDbColumnName()) ? tableColumn.getDbColumnName() : tableColumn.getColumnName();
            // Untitled columns are skipped. Each comment is a separate statement, so a failure
            // part-way leaves the earlier comments in place.
            if (StringUtil.isNotEmpty(tableColumn.getColumnTitle())) {
                String sql = getOracelFieldCommentSql(dbTableName,
                        columnName,
                        tableColumn.getColumnTitle());
                executeSql(sql, dbSourceCode);
            }

        }
        return true;
    }

    /**
     * 获取创建表单对象数据表结构脚本
     *
     * @param tableInfo             表单模型
     * @param isAppendDefaultColumn 是否补充固定字段
     * @return 数据表创建脚本
     */
    private static String getCreateDbTableSql(TableInfo tableInfo,
            boolean isAppendDefaultColumn) {
        tableInfo.getDbTableName();
        boolean isM2M = tableInfo.getIsManyToManyTable();
        String viewTableName = tableInfo.getDbTableName();
        List<TableColumn> listColumn = tableInfo.getColumnList();
        // An empty column list throws instead of producing a CREATE statement with no columns.
        if (listColumn.size() <= 0) {
            throw new RuntimeException(tableInfo.getTableTitle()
                    + " 业务表未添加字段");
        }

        if (isAppendDefaultColumn) {
            // The soft-delete switch is read from a data dictionary. An empty value counts as
            // false, and Boolean.valueOf gives true only for "true" in any letter case.
            String onlineSubTableItemIsSoftDeleteString = DataDictUtil.getDictValueByKey("onlineSubTableItemIsSoftDelete", "开关设置");
            boolean onlineSubTableItemIsSoftDelete = StringUtil.isEmpty(onlineSubTableItemIsSoftDeleteString)
                    ? false : Boolean.valueOf(onlineSubTableItemIsSoftDeleteString);

            Map<String, String> dic = Fixedcolumn.getMap();

            // When the switch is on, IsDeleted joins the fixed columns inserted below.
            if (onlineSubTableItemIsSoftDelete) {
                // 添加软删除标记
                dic.put("IsDeleted", "是否软删除0否1是");
            }

            int index = 0;
            for (String key : dic.keySet()) {
                boolean isExist = false;
                // Many-to-many forms keep MyId, and IsDeleted when it was added, and skip every
                // other fixed column.
                if (isM2M && !key.equalsIgnoreCase("MyId") && !key.equalsIgnoreCase("IsDeleted")) {
                    continue;
                }
                for (TableColumn f : listColumn) {
                    if (key.equals(f.getColumnName())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    TableColumn item = new TableColumn();
                    item.setColumnTitle(dic.get(key));
                    item.setColumnName(key);
                    // IsDeleted becomes an int defaulting to 0, so getLeng adds no length. Every
                    // other fixed column is a string of length 50, for example VARCHAR2(50) on
                    // Oracle or nvarchar(50) on SQL Server.
                    if (key.equalsIgnoreCase("IsDeleted")) {
                        item.setDataType("int");
                        item.setDefaultValue("0");
                    } else {
                        item.setDataType("string");
                        item.setAttrLength(50);
                    }
                    item.setColumnType("base");
                    listColumn.add(index, item);
                    index++;
                }
            }
        }
        // dbChinatype always comes from the application config, even when a named data source
        // decides the dialect.
        String dalType = AppConfig.getDbType();
        String dbChinatype = AppConfig.getDbChinatype();

        if (StringUtil.isNotEmpty(tableInfo.getDbSourceCode())) {
            DataBaseSource ds = (AppUtil
                    .getBean(IDataBaseSourceService.class)).getModelBydbCode(tableInfo.getDbSourceCode());
            if (ds != null) {
                dalType = ds.getDbType();
                if (dalType.equalsIgnoreCase(DalType.dm.toString())
                        || dalType.equalsIgnoreCase(DalType.kingbase.toString())) {
                    dalType = DalType.oracle.toString();
                }
            }
        }

        // The match ignores case; any other dialect throws, and createDbTableByTableInfo's catch
        // reports it.
        if (DalType.mssql.toString().equalsIgnoreCase(dalType)) {
            return getMssqlCreateSql(viewTableName, listColumn);
        } else if (DalType.oracle.toString().equalsIgnoreCase(dalType)) {
            return getOracleCreateSql(viewTableName, listColumn, dbChinatype);
        } else if (DalType.mysql.toString().equalsIgnoreCase(dalType)) {
            return getMySqlCreateSql(viewTableName, listColumn);
        } else if (DalType.postgresql.toString().equalsIgnoreCase(dalType)) {
            return getPostgreSqlCreateSql(viewTableName, listColumn);
        } else {
            throw new RuntimeException(StringUtil.format(
                    "系统不支持数据库【{0}】的表创建", dalType));
        }
    }

    /**
     * Returns an empty string when the code is empty or no source is found, and callers treat that
     * as falling back to the application type. A source of type dm or kingbase comes back as the
     * oracle enum name.
     */
    public static String getDbTypeByDbSourceCode(String dbSourceCode) {
        String dalType = "";

        if (StringUtil.isNotEmpty(dbSourceCode)) {
            DataBaseSource ds = (AppUtil
                    .getBean(IDataBaseSourceService.class)).getModelBydbCode(dbSourceCode);
            if (ds != null) {
                dalType = ds.getDbType();
                if (dalType.equalsIgnoreCase(DalType.dm.toString())
                        || dalType.equalsIgnoreCase(DalType.kingbase.toString())) {
                    dalType = DalType.oracle.toString();
                }
            }

        }

        return dalType;

    }

    /**
     * Same mapping for a source already loaded; null gives an empty string.
     */
    public static String getDbTypeByDbSource(DataBaseSource ds) {
        String dalType = "";
        if (ds != null) {
            dalType = ds.getDbType();
            if (dalType.equalsIgnoreCase(DalType.dm.toString())
                    || dalType.equalsIgnoreCase(DalType.kingbase.toString())) {
                dalType = DalType.oracle.toString();
            }
        }
        return dalType;

    }


    /**
     * 获取创建多对多关系表的 脚本
     */
    public static String getCreateDbTableRelSql(TableInfo tableInfo) {

        // The _rel name matches the one the delete methods and getOracelRelIndexSql build.
        String viewTableName = tableInfo.getDbTableName() + "_rel";
        List<TableColumn> listColumn = new ArrayList<>();
        TableColumn item = new TableColumn();
        Map<String, String> dic = FixedRelcolumn.getMap();
        int index = 0;
        // Each FixedRelcolumn key becomes a string(50) base column in the map's iteration order;
        // the form's own columns are not used.
        for (String key : dic.keySet()) {
            item = new TableColumn();
            item.setColumnTitle(dic.get(key));
            item.setColumnName(key);
            item.setDataType("string");
            item.setAttrLength(50);
            item.setColumnType("base");
            listColumn.add(index, item);
            index++;
        }

        // Falls back to the application type when the form has no resolvable data source.
        String dalType = getDbTypeByDbSourceCode(tableInfo.getDbSourceCode());
        if (StringUtil.isEmpty(dalType)) {
            dalType = AppConfig.getDbType();
        }
        String dbChinatype = AppConfig.getDbChinatype();
        // This dispatch is case-sensitive against the lower-cased enum names, unlike
        // getCreateDbTableSql.
        if (DalType.mssql.toString().toLowerCase().equals(dalType)) {
            return getMssqlCreateSql(viewTableName, listColumn);
        } else if (DalType.oracle.toString().toLowerCase().equals(dalType)) {
            return getOracleCreateSql(viewTableName, listColumn, dbChinatype);
        } else if (DalType.mysql.toString().toLowerCase().equals(dalType)) {
            return getMySqlCreateSql(viewTableName, listColumn);
        } else if (DalType.postgresql.toString().toLowerCase().equals(dalType)) {
            return getPostgreSqlCreateSql(viewTableName, listColumn);
        } else {
            throw new RuntimeException(StringUtil.format(
                    "系统不支持数据库【{0}】的表创建", dalType));
        }
    }

    public static String getMssqlCreateSql(String dbTableName,
            List<TableColumn> listColumn) {

        StringBuilder sql = new StringBuilder();
        StringBuilder property = new StringBuilder();
        sql.append(StringUtil.format("CREATE TABLE {0}(", dbTableName));
        sql.append("\n");
        // These flags record which fixed columns appear among the base columns. They decide the
        // primary key and the trailing index statements.
        boolean isExistWiid = false;
        boolean isExistMyId = false;
        boolean isExistRelId = false;
        boolean isExistSubMyId = false;
        for (TableColumn f : listColumn) {

            // Only base columns become physical columns; the match on "base" is case-sensitive
            // here.
            if (!f.getColumnType().equals("base")) {
                continue;
            }

            String columnName = f.getColumnName();

            if (columnName.equalsIgnoreCase(Fixedcolumn.MyId.toString())) {
                isExistMyId = true;
            }
            if (columnName.equalsIgnoreCase(Fixedcolumn.Wiid.toString())) {
                isExistWiid = true;
            }

            if (columnName.equalsIgnoreCase(FixedRelcolumn.RelId.toString())) {
                isExistRelId = true;
            }
            if (columnName.equalsIgnoreCase(FixedRelcolumn.SubMyId.toString())) {
                isExistSubMyId = true;
            }

            // Each column line ends in a comma that the CONSTRAINT clause below follows. For
            // example, a string Title of length 50 gives "[Title] [nvarchar](50) NULL ,". MyId is
            // found here ignoring case and gets NOT NULL.
            sql.append(StringUtil.format(
                    "[{0}] [{1}]{2} {3} {4},",
                    f.getColumnName(),
                    getDataType(DalType.mssql, DalType.none.toString(), f.getDataType()),
                    getLeng(f.getDataType(), f.getAttrLength()),
                    f.getColumnName().toLowerCase().equals("myid") ? " NOT NULL" : "NULL",
                    getFiledDefaultValue(DalType.mssql, f.getDataType(),
                            f.getDefaultValue())));
            // 添加字段注释
            property.append(StringUtil
                    .format("  EXEC sys.sp_addextendedproperty @name=N'MS_Description', @value=N'{0}' , @level0type=N'SCHEMA',@level0name=N'dbo', @level1type=N'TABLE',@level1name=N'{1}', @level2type=N'COLUMN',@level2name=N'{2}'  ",
                                    escapeSqlLiteral(DalType.mssql, f.getColumnTitle()), dbTableName,
                                    f.getColumnName()));
            property.append("\n");
        }

        // MyId wins over RelId when both exist. The constraint clause also closes the column list
        // and the CREATE statement, and hyphens are stripped from the constraint name, so ct-order
        // gives PK_ctorder.
        if (isExistMyId) {
            sql.append(StringUtil
                    .format(" CONSTRAINT [PK_{1}] PRIMARY KEY CLUSTERED \r\n(\r\n"
                            + "\t[{0}] ASC\r\n)WITH (PAD_INDEX  = OFF, STATISTICS_NORECOMPUTE  = OFF, IGNORE_DUP_KEY = OFF, ALLOW_ROW_LOCKS  = ON, ALLOW_PAGE_LOCKS  = ON) ON [PRIMARY]\r\n"
                            + ") ON [PRIMARY];",
                            Fixedcolumn.MyId, replaceUnsupportedChar(dbTableName)));

        } else if (isExistRelId) {
            sql.append(StringUtil
                    .format(" CONSTRAINT [PK_{1}] PRIMARY KEY CLUSTERED \r\n(\r\n"
                            + "\t[{0}] ASC\r\n)WITH (PAD_INDEX  = OFF, STATISTICS_NORECOMPUTE  = OFF, IGNORE_DUP_KEY = OFF, ALLOW_ROW_LOCKS  = ON, ALLOW_PAGE_LOCKS  = ON) ON [PRIMARY]\r\n"
                            + ") ON [PRIMARY];",
                            "RelId", dbTableName));
        }

        // Extended-property calls come after the CREATE so they apply to the table that was just
        // created, in the same batch.
        sql.append(property.toString());
        sql.append("\n");
        // Index names CT_Wiid and CT_SubMyId are fixed strings, not derived from the table name.
        if (isExistWiid) {
            sql.append(StringUtil.format(
                    " create nonclustered index CT_Wiid on {0}(Wiid);",
                    dbTableName));
        }

        if (isExistSubMyId) {
            sql.append(StringUtil.format(
                    " create nonclustered index CT_SubMyId on {0}(SubMyId);",
                    dbTableName));
        }
        return sql.toString();
    }

    public static String getOracleCreateSql(String viewTableName,
            List<TableColumn> listColumn, String dbchinatype) {
        StringBuilder sql = new StringBuilder();
        StringBuilder property = new StringBuilder();
        sql.append(StringUtil.format("CREATE TABLE {0}(", viewTableName));
        boolean isExistMyId = false;
        boolean isExistRelId = false;
        // Same base-column filter as the MSSQL generator, but MyId gets NOT NULL only on an
        // exact-case name match.
        for (TableColumn f : listColumn) {
            if (!f.getColumnType().equals("base")) {
                continue;
            }

            String columnName = f.getColumnName();
            if (columnName.equalsIgnoreCase(Fixedcolumn.MyId.toString())) {
                isExistMyId = true;
            }
            if (columnName.equalsIgnoreCase(FixedRelcolumn.RelId.toString())) {
                isExistRelId = true;
            }
            // Computed before the line is formatted. getFiledDefaultValue turns getdate() on date
            // columns into sysdate for Oracle.
            String defaultValue = getFiledDefaultValue(DalType.oracle,
                    f.getDataType(), f.getDefaultValue());
            sql.append(StringUtil.format(
                    "{0} {1}{2} {3} {4},",
                    f.getColumnName(),
                    getDataType(DalType.oracle, dbchinatype, f.getDataType()),
                    getLeng(f.getDataType(), f.getAttrLength()),
                    f.getColumnName().equals("MyId") ? " NOT NULL" : " ",
                    defaultValue));
            // 添加字段注释
            property.append(StringUtil.format(
                    "comment on column {0}.{1} is '{2}';", viewTableName,
                    f.getColumnName(), escapeSqlLiteral(DalType.oracle, f.getColumnTitle())));
            property.append("\r\n");
        }
        sql.append("\r\n");

        // The PRIMARY KEY clause closes the column list; hyphens are stripped from the table name
        // in the constraint name.
        if (isExistMyId) {
            sql.append(StringUtil
                    .format(" CONSTRAINT PK_{1} PRIMARY KEY  ({0}))",
                            Fixedcolumn.MyId.toString(), replaceUnsupportedChar(viewTableName)));
        }
        if (isExistRelId) {
            sql.append(StringUtil.format(
                    " CONSTRAINT PK_{1} PRIMARY KEY  ({0}))", "RelId",
                    replaceUnsupportedChar(viewTableName)));
            sql.append("\r\n");

        }
        return SqlUtil.removeLineChar(sql.toString());

    }

    /**
     * 添加Orcle数据库表索引
     *
     * @param tableInfo 表单
     */
    public static String getOracelIndexSql(TableInfo tableInfo, String fieldName) {

        String mainTableName = tableInfo.getDbTableName();
        // A name not starting with the custom prefix gets ct_ in front, but the next statement
        // replaces the result with the stored name whenever that name is not blank. The prefixed
        // form survives only for a blank name.
        String viewTableName = !GeneralUtil.isStartWithCust(mainTableName) ? StringUtil
                .format("{0}{1}", SpeciaLPrefix.ct_.toString(), mainTableName)
                : mainTableName;

        viewTableName = StringUtil
                .isNullOrWhiteSpace(tableInfo.getDbTableName()) ? viewTableName
                : tableInfo.getDbTableName();

        return getOracelIndexSql(viewTableName, fieldName);

    }

    /**
     * 添加字段说明
     */
    public static String getOracelFieldCommentSql(String dbTableName,
            String fieldName, String comment) {
        // Quotes in the title are doubled; for example It's becomes 'It''s'.
        String sql = StringUtil.format("comment  on column  {0}.{1} is '{2}'",
                dbTableName, fieldName, escapeSqlLiteral(DalType.oracle, comment));

        return sql;
    }

    /**
     * 添加关系表索引
     */
    public static String getOracelRelIndexSql(TableInfo tableInfo,
            String fieldName) {
        String mainTableName = tableInfo.getDbTableName();
        // Same rule as getOracelIndexSql, with _rel added to whichever name wins.
        String viewTableName = !GeneralUtil.isStartWithCust(mainTableName) ? StringUtil
                .format("{0}{1}_rel", SpeciaLPrefix.ct_, mainTableName)
                : (mainTableName + "_rel");

        viewTableName = StringUtil
                .isNullOrWhiteSpace(tableInfo.getDbTableName()) ? viewTableName
                : (tableInfo.getDbTableName() + "_rel");
        return getOracelIndexSql(viewTableName, fieldName);
    }

    /**
     * oracle主表索引
     *
     * @param tableName 业务表名
     * @param fieldName 字段名
     * @return oracle主表索引
     */
    public static String getOracelIndexSql(String tableName, String fieldName) {

        // table_field names longer than 30 characters, the classic Oracle identifier limit, are
        // replaced by i_ plus the current time to milliseconds. For example,
        // ct_purchase_order_detail_SubMyId has 32 characters and gets the timestamp name, so two
        // such indexes made in the same millisecond would share a name.
        String indexName = StringUtil.format("{0}_{1}", tableName, fieldName);
        if (indexName.length() > 30) {
            indexName = "i_" + DateUtil.getCurrentDateTimeSSS();
        }

        // Hyphens are removed from whichever name was chosen; the table and field names are used
        // unchanged.
        String sql = StringUtil.format(" create index  {2} on {0}({1})",
                tableName, fieldName, replaceUnsupportedChar(indexName));

        return sql;
    }

    public static String getMySqlCreateSql(String dbtableName,
            List<TableColumn> listColumn) {

        StringBuilder sql = new StringBuilder();
        sql.append(StringUtil.format(" CREATE TABLE {0}(", dbtableName));
        sql.append("\n");
        boolean isExistWiid = false;
        boolean isExistMyId = false;
        boolean isExistRelId = false;
        boolean isExistSubMyId = false;
        // Follows the same flag and base-filter rules as getMssqlCreateSql, but MyId gets NOT NULL
        // only on an exact-case match.
        for (TableColumn f : listColumn) {

            if (!f.getColumnType().equals("base")) {
                continue;
            }

            String columnName = f.getColumnName();

            if (columnName.equalsIgnoreCase(Fixedcolumn.MyId.toString())) {
                isExistMyId = true;
            }
            if (columnName.equalsIgnoreCase(Fixedcolumn.Wiid.toString())) {
                isExistWiid = true;
            }

            if (columnName.equalsIgnoreCase(FixedRelcolumn.RelId.toString())) {
                isExistRelId = true;
            }
            if (columnName.equalsIgnoreCase(FixedRelcolumn.SubMyId.toString())) {
                isExistSubMyId = true;
            }

            // The column title is written inline as a MySQL column comment, with backslashes and
            // quotes escaped.
            String comment = StringUtil.format("comment  '{0}' ",
                    escapeSqlLiteral(DalType.mysql, f.getColumnTitle()));
            sql.append(StringUtil.format(
                    "{0} {1}{2} {3} {4} {5},",
                    f.getColumnName(),
                    getDataType(DalType.mysql, DalType.none.toString(), f.getDataType()),
                    getLeng(f.getDataType(), f.getAttrLength()),
                    f.getColumnName().equals("MyId") ? " NOT NULL" : "NULL",
                    getFiledDefaultValue(DalType.mysql, f.getDataType(),
                            f.getDefaultValue()), comment));
        }

        // The primary key clause also closes the CREATE statement; MyId and RelId each add one
        // when present.
        if (isExistMyId) {
            sql.append(StringUtil.format(" primary key ({0}));",
                    Fixedcolumn.MyId.toString(), replaceUnsupportedChar(dbtableName)));
            sql.append("\n");
        }

        if (isExistRelId) {
            sql.append(StringUtil.format(" primary key ({0}));",
                    FixedRelcolumn.RelId.toString(), replaceUnsupportedChar(dbtableName)));
            sql.append("\n");
        }

        sql.append("\n");
        // Indexes are added afterwards as ALTER TABLE statements, so the returned string holds
        // several semicolon-separated statements.
        if (isExistWiid) {
            sql.append(StringUtil.format(
                    " ALTER TABLE {0}  ADD INDEX CT_Wiid (Wiid);", dbtableName));
        }

        if (isExistSubMyId) {
            sql.append(StringUtil.format(
                    " ALTER TABLE {0}  ADD INDEX CT_SubMyId (SubMyId);",
                    dbtableName));
        }
        return SqlUtil.removeLineChar(sql.toString());
    }

    public static String getPostgreSqlCreateSql(String dbTableName,
            List<TableColumn> listColumn) {

        StringBuilder sql = new StringBuilder();
        StringBuilder property = new StringBuilder();
        sql.append(StringUtil.format(" CREATE TABLE {0}(", dbTableName));
        sql.append("\n");

        // No fixed-column flags are kept here, because the primary key below does not depend on
        // which columns exist.
        for (TableColumn f : listColumn) {

            if (!f.getColumnType().equals("base")) {
                continue;
            }

            sql.append(StringUtil.format("{0} {1}{2} {3} {4},", f.getColumnName(),
                    getDataType(DalType.postgresql, DalType.none.toString(), f.getDataType()),
                    getLeng(f.getDataType(), f.getAttrLength()),
                    f.getColumnName().equals("MyId") ? " NOT NULL" : "NULL",
                    getFiledDefaultValue(DalType.postgresql, f.getDataType(), f.getDefaultValue())));
            // 添加字段注释
            property
                    .append(StringUtil.format(
                            "comment on column {0}.{1} is '{2}';", dbTableName,
                            f.getColumnName(), escapeSqlLiteral(DalType.postgresql, f.getColumnTitle())));
            property.append("\n");
        }

        // The primary key on MyId is always written, named pk_<table without hyphens>_MyId; for
        // example ct-order gives pk_ctorder_MyId. It also closes the CREATE statement.
        sql.append(StringUtil.format(
                "CONSTRAINT pk_{1}_{0} primary key ({0}));",
                Fixedcolumn.MyId.toString(), replaceUnsupportedChar(dbTableName)));
        sql.append("\n");
        // COMMENT ON statements follow the CREATE so the columns already exist when they run.
        sql.append(property.toString());
        return SqlUtil.removeLineChar(sql.toString());

    }

    /**
     * 创建字段sql
     */
    public static String getCreateColumnSql(String dalType, String dbChinatype,
            String tableName, TableColumn column) {

        // The match ignores case; any dialect other than the four supported ones throws.
        if (DalType.mssql.toString().equalsIgnoreCase(dalType)) {
            return getMssqlColumnCreateSql(tableName, column);
        } else if (DalType.oracle.toString().equalsIgnoreCase(dalType)) {
            return getOracleColumnCreateSql(tableName, column, dbChinatype);
        } else if (DalType.mysql.toString().equalsIgnoreCase(dalType)) {
            return getMysqlColumnCreateSql(tableName, column);
        } else if (DalType.postgresql.toString().equalsIgnoreCase(dalType)) {
            return getPostgreSqlColumnCreateSql(tableName, column);
        }

        throw new RuntimeException("不支持数据库类型+" + dalType);
    }

    /**
     * 修改字段类型的sql
     */
    public static String getModifyDataTypeColumnSql(String dalType,
            String dbChinatype, String tableName, TableColumn column) {

        // Unlike getCreateColumnSql, this match is case-sensitive against the lower-cased enum
        // names.
        if (DalType.mssql.toString().toLowerCase().equals(dalType)) {
            return getMssqlModifyDataTypeColumnSql(tableName, column);
        } else if (DalType.oracle.toString().toLowerCase().equals(dalType)) {
            return getOracleModifyDataTypeColumnSql(tableName, column,
                    dbChinatype);
        } else if (DalType.mysql.toString().toLowerCase().equals(dalType)) {
            return getMysqlModifyDataTypeColumnSql(tableName, column);
        } else if (DalType.postgresql.toString().toLowerCase().equals(dalType)) {
            return getPostgresqlModifyDataTypeColumnSql(tableName,
                    column);
        }

        throw new RuntimeException("不支持数据库类型+" + dalType);
    }

    /**
     * 生成修改字段标题sql
     */
    public static String getModifyColumnTitleSql(String tableName,
            TableColumn column) {

        // Uses only the application-wide type and never a form's data source, so the title SQL
        // follows the default database's dialect.
        String dalType = AppConfig.getDbType();

        if (DalType.mssql.toString().toLowerCase().equals(dalType)) {
            return getMssqlModifyColumnTitleSql(tableName, column);
        } else if (DalType.oracle.toString().toLowerCase().equals(dalType)) {
            return getOracelModifyColumnTitleSql(tableName, column);
        } else if (DalType.mysql.toString().toLowerCase().equals(dalType)) {
            return getMySqlModifyColumnTitleSql(tableName, column);
        } else if (DalType.postgresql.toString().toLowerCase().equals(dalType)) {
            return getPostgresqlModifyColumnTitleSql(tableName, column);
        }

        throw new RuntimeException("不支持数据库类型+" + dalType);
    }

    private static String getMssqlColumnCreateSql(String tableName,
            TableColumn column) {
        StringBuilder sql = new StringBuilder();

        // The INFORMATION_SCHEMA guard makes the statement a no-op when the column already exists.
        // A new column is always nullable; the stored database column name is preferred when it is
        // not blank.
        sql.append(StringUtil
                .format("IF NOT EXISTS (SELECT * FROM INFORMATION_SCHEMA.COLUMNS\r\n"
                        + "WHERE TABLE_NAME = '{0}' AND COLUMN_NAME = '{1}')\r\n"
                        + "begin\r\n"
                        + "Alter table {0} add {1} {2}{3} null {4}\r\n"
                        + "END",
                                tableName,
                                !StringUtil
                                        .isNullOrWhiteSpace(column
                                                .getDbColumnName()) ? column
                                                        .getDbColumnName() : column
                                                                .getColumnName(),
                                getDataType(DalType.mssql, DalType.none.toString(), column.getDataType()),
                                getLeng(column.getDataType(),
                                        column.getAttrLength()),
                                getFiledDefaultValue(DalType.mssql, column.getDataType(),
                                        column.getDefaultValue())));
        return sql.toString();

    }

    private static String getMysqlColumnCreateSql(String tableName,
            TableColumn column) {

        StringBuilder sql = new StringBuilder();

        // Adds a nullable column with its title as the MySQL comment. No existence guard is used,
        // so adding a column that already exists fails.
        sql.append(StringUtil.format(
                " Alter table {0} add {1} {2}{3} null {4} comment '{5}'",
                tableName,
                !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column
                        .getDbColumnName() : column.getColumnName(),
                getDataType(DalType.mysql, DalType.none.toString(), column.getDataType()),
                getLeng(column.getDataType(), column.getAttrLength()),
                getFiledDefaultValue(DalType.mysql, column.getDataType(),
                        column.getDefaultValue()), escapeSqlLiteral(DalType.mysql, column.getColumnTitle())));

        return sql.toString();
    }

    private static String getOracleColumnCreateSql(String tableName,
            TableColumn column, String dbChinatype) {

        StringBuilder sql = new StringBuilder();

        // DEFAULT is placed before NULL, because Oracle requires the default clause ahead of
        // inline constraints.
        sql.append(StringUtil.format(
                " Alter table {0} add {1} {2}{3}  {4} null", tableName,
                !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column
                        .getDbColumnName() : column.getColumnName(),
                getDataType(DalType.oracle, dbChinatype, column.getDataType()),
                getLeng(column.getDataType(), column.getAttrLength()),
                getFiledDefaultValue(DalType.oracle, column.getDataType(),
                        column.getDefaultValue())));

        return sql.toString();

    }

    private static String getPostgreSqlColumnCreateSql(String tableName,
            TableColumn column) {

        StringBuilder sql = new StringBuilder();
        // Adds a nullable column without a comment; titles are set separately through
        // getPostgresqlModifyColumnTitleSql.
        sql.append(StringUtil.format(
                " Alter table {0} add {1} {2}{3} null {4} ",
                tableName,
                !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column
                        .getDbColumnName() : column.getColumnName(),
                getDataType(DalType.postgresql, DalType.none.toString(),
                        column.getDataType()),
                getLeng(column.getDataType(), column.getAttrLength()),
                getFiledDefaultValue(DalType.postgresql, column.getDataType(),
                        column.getDefaultValue())));
        return sql.toString();

    }

    private static String getMysqlModifyDataTypeColumnSql(String tableName,
            TableColumn column) {

        StringBuilder sql = new StringBuilder();

        // MODIFY COLUMN restates the full definition, including the comment, so the column title
        // is kept while the type changes.
        sql.append(StringUtil.format(
                " Alter table {0} modify column  {1} {2}{3} null {4} comment '{5}'",
                tableName,
                !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column
                        .getDbColumnName() : column.getColumnName(),
                getDataType(DalType.mysql, DalType.none.toString(), column.getDataType()),
                getLeng(column.getDataType(), column.getAttrLength()),
                getFiledDefaultValue(DalType.mysql, column.getDataType(),
                        column.getDefaultValue()), escapeSqlLiteral(DalType.mysql, column.getColumnTitle())));

        return sql.toString();

    }

    private static String getOracleModifyDataTypeColumnSql(String tableName,
            TableColumn column, String dbChinatype) {

        StringBuilder sql = new StringBuilder();

        // Only the type and length go into the statement, so nullability is not changed.
        sql.append(StringUtil.format(" Alter table {0} modify({1} {2}{3})",
                tableName,
                !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column
                        .getDbColumnName() : column.getColumnName(),
                getDataType(DalType.oracle, dbChinatype, column.getDataType()),
                getLeng(column.getDataType(), column.getAttrLength()),
                getFiledDefaultValue(DalType.mysql, column.getDataType(),
                        column.getDefaultValue())));

        return sql.toString();

    }

    private static String getMssqlModifyDataTypeColumnSql(String tableName,
            TableColumn column) {

        StringBuilder sql = new StringBuilder();

        String columnName = !StringUtil.isNullOrWhiteSpace(column
                .getDbColumnName()) ? column.getDbColumnName() : column
                        .getColumnName();
        // ALTER COLUMN here carries only the type and length, with no default clause.
        sql.append(StringUtil.format(" Alter table {0} alter  column {1} {2}{3}",
                tableName,
                columnName,
                getDataType(DalType.mssql, DalType.none.toString(), column.getDataType()),
                getLeng(column.getDataType(), column.getAttrLength())));

        return sql.toString();

    }

    private static String getPostgresqlModifyDataTypeColumnSql(
            String tableName, TableColumn column) {
        StringBuilder sql = new StringBuilder();

        String columnName = !StringUtil.isNullOrWhiteSpace(column
                .getDbColumnName()) ? column.getDbColumnName() : column
                        .getColumnName();

        String dataType = getDataType(DalType.postgresql, DalType.none.toString(),
                column.getDataType());
        String len = getLeng(column.getDataType(), column.getAttrLength());

        // ALTER COLUMN ... TYPE depends on PostgreSQL being able to cast the existing values to
        // the new type.
        sql.append(StringUtil.format(
                " Alter table {0} alter  column {1} type {2}{3}", tableName,
                columnName, dataType, len));

        return sql.toString();

    }

    private static String getMySqlModifyColumnTitleSql(String tableName,
            TableColumn column) {

        StringBuilder sql = new StringBuilder();
        String columnName = !StringUtil.isNullOrWhiteSpace(column
                .getDbColumnName()) ? column.getDbColumnName() : column
                        .getColumnName();

        // MySQL has no separate column COMMENT statement, so a title change re-issues MODIFY
        // COLUMN with the full definition. An empty title gives an empty string.
        if (StringUtil.isNotEmpty(column.getColumnTitle())) {
            sql.append(StringUtil
                    .format(" Alter table {0} modify column  {1} {2}{3} null {4} comment '{5}'",
                            tableName,
                            !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column
                                    .getDbColumnName() : column.getColumnName(),
                            getDataType(DalType.mysql, DalType.none.toString(),
                                    column.getDataType()),
                            getLeng(column.getDataType(),
                                    column.getAttrLength()),
                            getFiledDefaultValue(DalType.mysql,
                                    column.getDataType(), column.getDefaultValue()),
                            escapeSqlLiteral(DalType.mysql, column.getColumnTitle())));
        }
        return sql.toString();

    }

    private static String getPostgresqlModifyColumnTitleSql(String tableName,
            TableColumn column) {
        StringBuilder sql = new StringBuilder();
        String columnName = !StringUtil.isNullOrWhiteSpace(column
                .getDbColumnName()) ? column.getDbColumnName() : column
                        .getColumnName();

        // An empty title gives an empty string.
        if (StringUtil.isNotEmpty(column.getColumnTitle())) {

            String updateTitleSql = StringUtil.format(
                    "COMMENT ON COLUMN {0}.{1} IS '{2}'", tableName,
                    columnName, escapeSqlLiteral(DalType.postgresql, column.getColumnTitle()));

            sql.append(updateTitleSql);
        }

        return sql.toString();

    }

    private static String getOracelModifyColumnTitleSql(String tableName,
            TableColumn column) {

        StringBuilder sql = new StringBuilder();
        String columnName = !StringUtil.isNullOrWhiteSpace(column
                .getDbColumnName()) ? column.getDbColumnName() : column
                        .getColumnName();

        // Same COMMENT ON form as PostgreSQL; an empty title gives an empty string.
        if (StringUtil.isNotEmpty(column.getColumnTitle())) {

            String updateTitleSql = StringUtil.format(
                    "COMMENT ON COLUMN {0}.{1} IS '{2}'", tableName,
                    columnName, escapeSqlLiteral(DalType.oracle, column.getColumnTitle()));

            sql.append(updateTitleSql);
        }

        return sql.toString();

    }

    private static String getMssqlModifyColumnTitleSql(String tableName,
            TableColumn column) {

        StringBuilder sql = new StringBuilder();
        String columnName = !StringUtil.isNullOrWhiteSpace(column
                .getDbColumnName()) ? column.getDbColumnName() : column
                        .getColumnName();

        if (StringUtil.isNotEmpty(column.getColumnTitle())) {

            // sp_addextendedproperty adds the description and does not update it, so the call
            // fails when a description already exists. An empty title gives an empty string.
            String updateTitleSql = StringUtil
                    .format("EXECUTE sp_addextendedproperty N'MS_Description', N'{2}', N'user', N'dbo', N'table', N'{0}', N'column', N'{1}'",
                            tableName, columnName, escapeSqlLiteral(DalType.mssql, column.getColumnTitle()));

            sql.append(updateTitleSql);
        }

        return sql.toString();

    }

    /**
     * 根据数据库类型，获取字段数据类型
     *
     * @param dataType 数据类型
     */
    public static String getDataType(DalType dalType, String dbchinatype, String dataType) {

        // dataType and dbchinatype must not be null. Non-Oracle callers pass DalType.none as
        // dbchinatype. A dm china type turns date into DATETIME for every dialect.
        if (dataType.toLowerCase().equals("date")) {
            if (dbchinatype.equalsIgnoreCase(DalType.dm.toString())) {
                return "DATETIME";
            } else if (dalType == DalType.oracle) {
                return "Date";
            } else if (dalType == DalType.postgresql) {
                return "Date";
            } else if (dalType == DalType.mssql) {

                return "Date";

            } else {
                return "DATETIME";
            }

        } else if (dataType.toLowerCase().equals("datetime")
                || dataType.equalsIgnoreCase("timestamp")) {

            // For datetime and timestamp on Oracle the china type decides the result: none gives
            // Date, dm gives DATETIME and kingbase gives TIMESTAMP. PostgreSQL gets timestamp
            // without time zone.
            if ((dalType == DalType.oracle)
                    && dbchinatype.equalsIgnoreCase(DalType.none.toString())) {
                return "Date";

            } else if ((dalType == DalType.oracle)
                    && dbchinatype.equalsIgnoreCase(DalType.dm.toString())) {
                return "DATETIME";
            } else if ((dalType == DalType.oracle)
                    && dbchinatype.equalsIgnoreCase(DalType.kingbase.toString())) {
                return "TIMESTAMP";
            } else if (dalType == DalType.postgresql) {
                return "timestamp without time zone";
            }

            // Reached by MSSQL, MySQL and any Oracle china type other than none, dm or kingbase.
            return "DATETIME";

        } else if (dataType.toLowerCase().equals("string")
                || dataType.toLowerCase().equals("varchar")) {

            // Any dialect not listed, SQL Server included, gets nvarchar.
            if (dalType == DalType.oracle) {
                return "VARCHAR2";
            } else if (dalType == DalType.mysql) {
                return "varchar";
            } else if (dalType == DalType.oceanbase) {
                return "varchar";
            } else if (dalType == DalType.postgresql) {
                return "character varying";
            } else {
                return "nvarchar";
            }

        } else if (((dalType == DalType.oracle)
                && (dataType.toLowerCase().equals("bigint")
                || dataType.toLowerCase().equals("tinyint")
                || dataType.toLowerCase().equals("float")
                || dataType.toLowerCase().equals("int")
                || dataType.toLowerCase().equals("smallint") || dataType
                .toLowerCase().equals("double")))) {
            // Oracle folds every integer and floating type into number.
            return "number";
        } else if (((dalType == DalType.postgresql) && (dataType.toLowerCase()
                .equals("bigint") || dataType.toLowerCase().equals("tinyint")
                || dataType.toLowerCase().equals("int") || dataType
                        .toLowerCase().equals("smallint")))) {
            // On PostgreSQL bigint also becomes integer.
            return "integer";
        } else if (((dalType == DalType.postgresql) && (dataType.toLowerCase()
                .equals("double")))) {
            return "NUMERIC";
        } else if (((dalType == DalType.mssql) && (dataType.toLowerCase()
                .equals("double")))) {
            // MySQL is not handled in these integer and double branches, so its int, bigint and
            // double pass through unchanged at the final return.
            return "float";// mssql没有double
        } else if ((dataType.toLowerCase().equals("number"))) {
            if (dalType == DalType.oracle) {
                return "number";
            } else if (dalType == DalType.postgresql) {
                return "NUMERIC";
            } else if (dalType == DalType.mssql) {
                return "float";
            } else if (dalType == DalType.oceanbase) {
                return "numeric";
            } else {
                return "double";
            }
        } else if ((dataType.toLowerCase().equals("bool"))) {

            if (dalType == DalType.mssql) {
                return "bit";
            } else if (dalType == DalType.oracle) {
                return "NUMBER";
            } else {
                return "int";
            }
        } else if ((dataType.toLowerCase().equals("uniqueidentifier"))) {

            if (dalType == DalType.mssql) {
                return "uniqueidentifier";
            } else if (dalType == DalType.oracle) {
                return "VARCHAR2";
            } else if (dalType == DalType.mysql) {
                return "varchar";
            } else if (dalType == DalType.oceanbase) {
                return "varchar";
            } else if (dalType == DalType.postgresql) {
                return "character varying";
            } else {
                return "nvarchar";
            }

        } else if ((dataType.toLowerCase().equals("ntext"))
                || dataType.toLowerCase().equals("text")
                || dataType.toLowerCase().equals("longtext")) {

            if (dalType == DalType.mssql) {
                return "ntext";
            } else if (dalType == DalType.postgresql) {
                return "text";
            } else if (dataType.toLowerCase().equals("longtext")
                    && (dalType == DalType.mysql || dalType == DalType.oceanbase)) {
                return "longtext";
            } else if (dalType == DalType.mysql || dalType == DalType.oceanbase) {
                return "text";
            } else {
                return "CLOB";
            }

        } else {
            // Unmatched types come back unchanged. For example decimal on any dialect, or int on
            // SQL Server, is written as given.
            return dataType;
        }
    }

    /**
     * 根据数据库类型，换算成字段需要的数据类型
     */
    public static String convertDbTypeToColumnDataType(String dbFieldDateType) {
        // Maps database type names back to form types. It is not an exact inverse of getDataType:
        // Oracle's Date for a datetime column comes back as date, and timestamp maps to date while
        // timestamp without time zone maps to datetime.
        if (dbFieldDateType.toLowerCase().equals("timestamp")
                || dbFieldDateType.toLowerCase().equals("date")) {
            return "date";
        } else if (dbFieldDateType.toLowerCase().equals("datetime")
                || dbFieldDateType.toLowerCase().equals(
                        "timestamp without time zone")) {
            return "datetime";
        } else if (dbFieldDateType.toLowerCase().equals("varchar2")
                || dbFieldDateType.toLowerCase().equals("varchar")
                || dbFieldDateType.toLowerCase().equals("nvarchar")
                || dbFieldDateType.toLowerCase().equals("character varying")) {
            return "string";
        } else if (dbFieldDateType.equalsIgnoreCase("decimal")
                || dbFieldDateType.toLowerCase().equals("double")
                || dbFieldDateType.toLowerCase().equals("float")
                || dbFieldDateType.toLowerCase().equals("tinyint")
                || dbFieldDateType.toLowerCase().equals("bigint")
                || dbFieldDateType.toLowerCase().equals("smallint")
                || dbFieldDateType.toLowerCase().equals("int")
                || dbFieldDateType.toLowerCase().equals("number")) {
            return "number";
        } else if (dbFieldDateType.toLowerCase().equals("bit")) {
            return "bool";
        } else if (dbFieldDateType.toLowerCase().equals("uniqueidentifier")) {
            return "uniqueidentifier";
        } else if (dbFieldDateType.toLowerCase().equals("clob")
                || dbFieldDateType.toLowerCase().equals("text")
                || dbFieldDateType.toLowerCase().equals("ntext")) {

            return "text";
        } else {
            // Unknown types come back lower-cased, for example JSON gives json.
            return dbFieldDateType.toLowerCase();
        }

    }

    /**
     * 获取字段的长度，text 字段不显示长度
     *
     * @param dataType    数据类型
     * @param inputLength 字段长度
     */
    private static String getLeng(String dataType, int inputLength) {

        // A length of 0 means unset and becomes 4000; for example a string column with length 0 on
        // Oracle becomes VARCHAR2(4000). Negative values are used as given.
        if (inputLength == 0) {
            inputLength = 4000;
        }

        // Date, numeric, boolean and text types never take a length suffix.
        if ((dataType.equalsIgnoreCase("decimal")
                || dataType.toLowerCase().equals("tinyint")
                || dataType.toLowerCase().equals("timestamp")
                || dataType.toLowerCase().equals("bool")
                || dataType.toLowerCase().equals("bit")
                || dataType.toLowerCase().equals("smallint")
                || dataType.toLowerCase().equals("bigint")
                || dataType.toLowerCase().equals("int")
                || dataType.toLowerCase().equals("decimal")
                || dataType.toLowerCase().equals("double")
                || dataType.toLowerCase().equals("date")
                || dataType.toLowerCase().equals("datetime")
                || dataType.toLowerCase().equals("text")
                || dataType.toLowerCase().equals("longtext")
                || dataType.toLowerCase().equals("ntext")
                || dataType.toLowerCase().equals("clob")
                || dataType.toLowerCase().equals("number") || dataType
                .toLowerCase().equals("float"))) {
            return "";
        } else if (AppConfig.getDbType().equalsIgnoreCase(
                DalType.mssql.toString())
                && (dataType.toLowerCase().equals("uniqueidentifier") || dataType
                .toLowerCase().equals("guid"))) {
            return "";

        } else {
            // Any other type gets the length in parentheses; for example 50 gives (50).
            return "(" + new Integer(inputLength).toString() + ")";
        }

    }

    /**
     * 字段默认值，遇到数据库特定函数，单独处理匹配
     */
    private static String getFiledDefaultValue(DalType dalType, String dataType,
            String expression) {
        // A blank default gives no DEFAULT clause at all.
        if (StringUtil.isNullOrWhiteSpace(expression)) {
            return "";
        } else {
            // getdate() on a date or datetime column becomes now() on MySQL, sysdate on Oracle and
            // stays getdate() on SQL Server. On other dialects the later steps handle it.
            if (expression.toLowerCase().equals("getdate()")
                    && (dataType.toLowerCase().equals("date") || dataType
                            .toLowerCase().equals("datetime"))) {
                if (dalType.equals(DalType.mysql)) {
                    return " DEFAULT now()";
                } else if (dalType.equals(DalType.oracle)) {
                    return " DEFAULT sysdate";
                } else if (dalType.equals(DalType.mssql)) {
                    return " DEFAULT getdate()";
                }

            }

            // These function names are written unquoted, so they run as expressions and not as
            // text.
            if (expression.toLowerCase().equals("newid()")
                    || expression.toLowerCase().equals("now()")
                    || expression.toLowerCase().equals("sysdate")) {
                return " DEFAULT " + expression;
            }
            // Every other default is quoted and escaped; for example It's gives DEFAULT 'It''s',
            // and 0 gives DEFAULT '0'.
            return " DEFAULT '" + escapeSqlLiteral(dalType, expression) + "'";

        }
    }

    // 结构脚本

    /**
     * 获取表结构脚本
     *
     * @param dbtableName 表名称
     * @param exportDBType 数据库类型 （mssql,oracle,mysql,postgresql）
     * @param dbChinatype 中国版数据库类型
     * @param indexs 逗号分隔的文本，首项为索引名前缀，其余为索引字段
     */
    public static String getTableStructureCreateScript(String dbtableName,
            String exportDBType, String dbChinatype, String indexs) {

        IDataGridService dataGridService = AppUtil
                .getBean(IDataGridService.class);

        StringBuilder tableSql = new StringBuilder();

        // Columns are read from the existing table; descriptions are then blanked so exported
        // scripts leave out column comments where the generators skip empty titles.
        List<DBColumn> listColumns = dataGridService.getDBColumn(dbtableName,
                true);
        for (DBColumn c : listColumns) {
            c.setFieldDescription("");
        }
        String sql = "";

        List<String> indexList = null;
        // For example "ord,Wiid,SubMyId" gives the prefix ord and indexes on Wiid and SubMyId.
        if (StringUtil.isNotEmpty(indexs)) {
            indexList = Arrays.asList(indexs.split(","));
        }

        // An unsupported export type leaves sql empty, so only a line break is returned.
        if (exportDBType.equalsIgnoreCase(DalType.mysql.toString())) {
            sql = getMySqlCreateSqlByListDBColumn(dbtableName, listColumns, indexList);
        } else if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
            sql = getOracleCreateSqlByListDBColumn(dbChinatype, dbtableName,
                    listColumns, indexList);
        } else if (exportDBType.equalsIgnoreCase(DalType.mssql.toString())) {
            sql = getMssqlCreateSqlByDBColumn(dbtableName, listColumns, indexList);
        } else if (exportDBType.equalsIgnoreCase(DalType.postgresql.toString())) {
            sql = getPostgresqlCreateSqlByDBColumn(dbtableName, listColumns, indexList);
        }

        tableSql.append(sql);
        tableSql.append("\r\n");
        return tableSql.toString();
    }

    public static String getMySqlCreateSqlByListDBColumn(String dbtableName,
            List<DBColumn> listColumn, List<String> indexFileList) {

        StringBuilder sql = new StringBuilder();
        sql.append(StringUtil.format(" CREATE TABLE {0}(", dbtableName));
        sql.append("\n");

        DBColumn pkColumn = null;
        String pkFieldName = "";
        // Only the first primary-key column is used, so a composite key is exported as a
        // single-column key.
        for (DBColumn f : listColumn) {
            if (f.getIsPK()) {
                pkColumn = f;
                pkFieldName = pkColumn.getFieldName();
                break;
            }
        }

        // A column is NOT NULL when it is the key column or does not allow nulls; all other
        // columns stay NULL.
        for (DBColumn f : listColumn) {

            String columnName = f.getFieldName();

            String columnTitle = f.getFieldDescription();
            String comment = "";
            if (StringUtil.isNotEmpty(columnTitle)) {
                comment = StringUtil.format("comment  '{0}' ", escapeSqlLiteral(DalType.mysql, columnTitle));
            }

            sql.append(StringUtil.format(
                    "{0} {1}{2} {3} {4} {5},",
                    columnName,
                    getDataType(DalType.mysql, DalType.none.toString(), f.getDataType()),
                    getLeng(f.getDataType(), f.getLength()),
                    !columnName.equalsIgnoreCase(pkFieldName)
                    && f.getIsAllowNull() ? "NULL" : " NOT NULL",
                    getFiledDefaultValue(DalType.mysql, f.getDataType(),
                            f.getDefaultValue()), comment));
            sql.append("\r\n");
        }

        // Without a key column, the last comma and everything after it are replaced by the closing
        // parenthesis. With an empty column list no comma exists, lastIndexOf returns -1 and
        // StringBuilder.replace throws.
        if (pkColumn != null) {
            sql.append(StringUtil.format(" primary key ({0}));",
                    pkColumn.getFieldName(), dbtableName));
            sql.append("\n");
        } else {
            // 无主键时去掉末列后的逗号再闭合
            sql.replace(sql.lastIndexOf(","), sql.length(), ");\n");
        }

        sql.append("\n");

        // Index names follow i_<prefix>_<field>; for example prefix ord and field Wiid give
        // i_ord_Wiid.
        if (CollectionUtil.isNotNullOrWhiteSpace(indexFileList)) {
            // 首项作为索引名前缀
            String preName = "";
            int i = 0;
            for (String indexName : indexFileList) {
                if (i == 0) {
                    preName = indexName;
                } else {
                    sql.append(StringUtil.format(
                            " ALTER TABLE {0}  ADD INDEX i_{2}_{1} ({1});",
                            dbtableName, indexName, preName));
                    sql.append("\r\n");
                }
                i++;

            }
        }
        return SqlUtil.removeLineChar(sql.toString());
    }

    public static String getPostgresqlCreateSqlByDBColumn(String dbtableName,
            List<DBColumn> listColumn, List<String> indexFileList) {

        StringBuilder sql = new StringBuilder();
        sql.append(StringUtil.format(" CREATE TABLE {0}(", dbtableName));
        sql.append("\n");

        DBColumn pkColumn = null;
        String pkFieldName = "";
        // Same key detection and NOT NULL rule as the MySQL exporter.
        for (DBColumn f : listColumn) {
            if (f.getIsPK()) {
                pkColumn = f;
                pkFieldName = pkColumn.getFieldName();
                break;
            }
        }

        for (DBColumn f : listColumn) {

            String columnName = f.getFieldName();

            String columnTitle = f.getFieldDescription();
            String comment = "";
            if (StringUtil.isNotEmpty(columnTitle)) {
                comment = StringUtil.format("comment  '{0}' ", escapeSqlLiteral(DalType.postgresql, columnTitle));
            }

            sql.append(StringUtil.format(
                    "{0} {1}{2} {3} {4} {5},",
                    columnName,
                    getDataType(DalType.postgresql, DalType.none.toString(), f
                            .getDataType()),
                    getLeng(f.getDataType(), f.getLength()),
                    !columnName.equalsIgnoreCase(pkFieldName)
                    && f.getIsAllowNull() ? "NULL" : " NOT NULL",
                    getFiledDefaultValue(DalType.postgresql, f.getDataType(),
                            f.getDefaultValue()), comment));

            sql.append("\r\n");
        }

        // Closes the statement with the key clause, or replaces the trailing comma when there is
        // no key.
        if (pkColumn != null) {
            sql.append(StringUtil.format(" primary key ({0}));",
                    pkColumn.getFieldName(), dbtableName));
            sql.append("\n");
        } else {
            // 无主键时去掉末列后的逗号再闭合
            sql.replace(sql.lastIndexOf(","), sql.length(), ");\n");
        }

        sql.append("\n");

        // Indexes are written as CREATE INDEX statements after the table, named
        // i_<prefix>_<field>.
        if (CollectionUtil.isNotNullOrWhiteSpace(indexFileList)) {
            String preName = "";
            int i = 0;
            for (String fieldName : indexFileList) {

                if (i == 0) {
                    preName = fieldName;
                } else {
                    sql.append(StringUtil.format(
                            " CREATE INDEX i_{2}_{1} ON {0}({1});",
                            dbtableName, fieldName, preName));
                    sql.append("\r\n");
                }
                i++;

            }
        }
        return SqlUtil.removeLineChar(sql.toString());
    }

    public static String getOracleCreateSqlByListDBColumn(String dbChinatype,
            String dbtableName, List<DBColumn> listColumn,
            List<String> indexFileList) {
        StringBuilder sql = new StringBuilder();
        StringBuilder property = new StringBuilder();
        sql.append(StringUtil.format("CREATE TABLE {0}(", dbtableName));
        sql.append("\r\n");

        DBColumn pkColumn = null;
        String pkFieldName = "";
        for (DBColumn f : listColumn) {
            if (f.getIsPK()) {
                pkColumn = f;
                pkFieldName = pkColumn.getFieldName();
                break;
            }
        }
        for (DBColumn f : listColumn) {
            String columnName = f.getFieldName();
            String columnTitle = f.getFieldDescription();
            // No DEFAULT clause is emitted in Oracle exports.
            String defaultValue = "";
            sql.append(StringUtil.format(
                    "{0} {1}{2} {3} {4},",
                    columnName,
                    getDataType(DalType.oracle, dbChinatype, f.getDataType()),
                    getLeng(f.getDataType(), f.getLength()),
                    !columnName.equalsIgnoreCase(pkFieldName)
                    && f.getIsAllowNull() ? " " : " NOT NULL", defaultValue));
            sql.append("\r\n");
            // 添加字段注释
            property.append(StringUtil.format(
                    "comment on column {0}.{1} is '{2}';", dbtableName,
                    columnName, escapeSqlLiteral(DalType.oracle, columnTitle)));
            property.append("\r\n");
        }

        if (pkColumn != null) {
            // Only the last 25 characters of the table name go into the constraint name, so PK_
            // plus the name stays within 28 characters.
            String pk = dbtableName.length() > 25 ? dbtableName
                    .substring(dbtableName.length() - 25) : dbtableName;
            sql.append(StringUtil
                    .format(" CONSTRAINT PK_{1} PRIMARY KEY  ({0}));",
                            pkFieldName, pk));
            sql.append("\r\n");

        } else {
            // 无主键时去掉末列后的逗号再闭合
            sql.replace(sql.lastIndexOf(","), sql.length(), ");\r\n");
        }

        // These index names are not shortened, unlike the names built by getOracelIndexSql.
        if (CollectionUtil.isNotNullOrWhiteSpace(indexFileList)) {
            String preName = "";
            int i = 0;
            for (String indexName : indexFileList) {
                if (i == 0) {
                    preName = indexName;
                } else {
                    sql.append(StringUtil.format(" create index  i_{2}_{1} on {0}({1});",
                            dbtableName, indexName, preName));
                    sql.append("\r\n");
                }
                i++;
            }
        }

        return sql.toString();

    }

    public static String getMssqlCreateSqlByDBColumn(String dbTableName,
            List<DBColumn> listDBColumn, List<String> indexFileList) {

        StringBuilder sql = new StringBuilder();
        StringBuilder property = new StringBuilder();
        sql.append(StringUtil.format("CREATE TABLE {0}(", dbTableName));
        sql.append("\r\n");
        DBColumn pkColumn = null;
        String pkFieldName = "";
        // The first column flagged as key becomes the clustered primary key, and only that column
        // gets NOT NULL.
        for (DBColumn f : listDBColumn) {
            if (f.getIsPK()) {
                pkColumn = f;
                pkFieldName = pkColumn.getFieldName();
                break;
            }
        }
        for (DBColumn f : listDBColumn) {

            String columnName = f.getFieldName();

            sql.append(StringUtil.format(
                    "[{0}] [{1}]{2} {3} {4},",
                    columnName,
                    getDataType(DalType.mssql, DalType.none.toString(), f.getDataType()),
                    getLeng(f.getDataType(), f.getLength()),
                    f.getFieldName().equalsIgnoreCase(pkFieldName) ? " NOT NULL" : "NULL",
                    getFiledDefaultValue(DalType.mssql, f.getDataType(), f.getDefaultValue())));
            sql.append("\r\n");

            // 添加字段注释
            if (StringUtil.isNotEmpty(f.getFieldDescription())) {
                property.append(StringUtil
                        .format("  EXEC sys.sp_addextendedproperty @name=N'MS_Description', @value=N'{0}' , @level0type=N'SCHEMA',@level0name=N'dbo', @level1type=N'TABLE',@level1name=N'{1}', @level2type=N'COLUMN',@level2name=N'{2}'  ",
                                escapeSqlLiteral(DalType.mssql, f.getFieldDescription()), dbTableName, f.getFieldName()));
                property.append("\n");
            }

        }

        if (pkColumn != null) {
            sql.append(StringUtil
                    .format(" CONSTRAINT [PK_{1}] PRIMARY KEY CLUSTERED \r\n(\r\n"
                            + "\t[{0}] ASC\r\n)WITH (PAD_INDEX  = OFF, STATISTICS_NORECOMPUTE  = OFF, IGNORE_DUP_KEY = OFF, ALLOW_ROW_LOCKS  = ON, ALLOW_PAGE_LOCKS  = ON) ON [PRIMARY]\r\n"
                            + ") ON [PRIMARY];",
                            pkColumn.getFieldName(), dbTableName));
        } else {
            // 无主键时去掉末列后的逗号再闭合
            sql.replace(sql.lastIndexOf(","), sql.length(), ");\r\n");
        }

        // Descriptions follow the CREATE statement and come before the index statements.
        sql.append(property.toString());
        sql.append("\r\n");

        if (CollectionUtil.isNotNullOrWhiteSpace(indexFileList)) {

            String preName = "";
            int i = 0;
            for (String indexName : indexFileList) {
                if (i == 0) {
                    preName = indexName;
                } else {
                    sql.append(StringUtil.format(
                            " create nonclustered index i_{2}_{1} on {0}({1});",
                            dbTableName, indexName, preName));
                    sql.append("\r\n");
                }
                i++;

            }
        }

        return sql.toString();
    }

    // 替换不支持的字符
    public static String replaceUnsupportedChar(String str) {
        // Removes only hyphens, for example ct-order-2 gives ctorder2; a null name throws.
        return str.replace("-", "");
    }

    // 转义单引号字符串常量中的内容
    private static String escapeSqlLiteral(DalType dalType, String value) {
        // A null value comes back as null, unchanged.
        if (value == null) {
            return null;
        }
        // MySQL treats backslash as an escape character in string literals by default, so
        // backslashes are doubled there before quotes are doubled; for example a\b'c becomes
        // a\\b''c.
        String escaped = dalType == DalType.mysql ? value.replace("\\", "\\\\") : value;
        return escaped.replace("'", "''");
    }

}
