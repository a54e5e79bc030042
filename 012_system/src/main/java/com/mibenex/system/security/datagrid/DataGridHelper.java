/*
 * Generates and reads grid column configs, and serves paged JSON data for a table, view or SQL.
 * Column metadata comes from DataGridService for tables and from an empty-result probe query for
 * SQL. Columns not yet configured are added as GridConfig rows with defaults, and then the
 * GridConfigFactory cache for that config name is cleared so the next read sees them. The data
 * path turns request parameters into a bound where clause, counts, sorts, pages through the
 * dialect and returns EasyUI-style JSON.
 */
package com.mibenex.system.security.datagrid;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.orm.mapper.dialectsql.FactoryDialect;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.model.GridConfig;
import com.mibenex.system.security.impl.services.DataGridService;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.support.JdbcUtils;

/**
 * 通用 DataGrid：列配置（mibenex_sys_GridConfig）的生成与读取，及表、视图或 SQL 的分页数据
 */
public class DataGridHelper {

    /**
     * 列定义：按配置名（configTableName，为空时为 tableName）读列配置，尚无配置时先由表或 SQL 的列生成
     */
    public static DataGridDefinition getDataGridDefinition(String tableName, String dataSource, DataGridSoruceType sourceType,
                                                           String configTableName, String dbCode) {
        // The config name is the key for reading and for the cache; tableName is only the source
        // of the metadata.
        String configName = StringUtil.isNotEmpty(configTableName) ? configTableName : tableName;
        List<GridConfig> list = GridConfigFactory.getGridConfigList(configName);
        if (list.isEmpty()) {
            // Generation is tried on each call that finds no configs, so a source without columns
            // keeps returning an empty definition.
            UpdateTableDataGridConfig(tableName, dataSource, sourceType, configTableName, dbCode);
            list = GridConfigFactory.getGridConfigList(configName);
        }
        return new DataGridDefinition(configName, list);
    }

    /**
     * 把表（来源为 sql 时为 dataSource 这段 SQL）中尚未配置的列加入列配置
     */
    public static boolean UpdateTableDataGridConfig(String tableName, String dataSource, DataGridSoruceType sourceType,
                                                    String configTableName, String dbCode) {
        String configName = StringUtil.isNotEmpty(configTableName) ? configTableName : tableName;
        // Columns come from the SQL only when the source type is sql and dataSource is not empty;
        // otherwise they come from the table over dbCode's connection.
        List<DBColumn> columns = sourceType == DataGridSoruceType.sql && StringUtil.isNotEmpty(dataSource)
                ? getSqlColumns(dataSource, dbCode) : DataGridService.getDBColumn(tableName, JDBCUtils.getJdbcTemplateByCode(dbCode));
        IGridConfigService service = AppUtil.getBean(IGridConfigService.class);
        List<GridConfig> existing = service.getListByTableName(configName);
        // Example: with 4 existing configs orderNum starts at 12, so new columns get 15, 18 and 21
        // in metadata order.
        int orderNum = existing.size() * 3;
        for (DBColumn column : columns) {
            boolean isExist = false;
            for (GridConfig item : existing) {
                // Matched case-insensitively against the config's field, so running this again
                // adds only new columns.
                if (column.getFieldName().equalsIgnoreCase(item.getfield())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                orderNum += 3;
                String title = StringUtil.isNotEmpty(column.getFieldDescription()) ? column.getFieldDescription() : column.getFieldName();
                GridConfig config = new GridConfig(title, column.getFieldName(), configName);
                config.setDbField(column.getFieldName());
                config.setDataType(column.getDataType());
                config.setIsPK(column.getIsPK());
                config.setOrderNum(orderNum);
                // Only types containing char are searchable by default, and these feed the
                // searchtext fields in getViewTableJsonData.
                config.setQuerySelect(column.getDataType() != null && column.getDataType().contains("char"));
                insertConfig(service, config);
            }
        }
        // Cleared after the inserts so the next read reloads; the result is true whatever was
        // inserted.
        GridConfigFactory.clearCache(configName);
        return true;
    }

    /**
     * 插入一列配置（补齐默认值）
     */
    public static boolean insertDataGridConfig(GridConfig config) {
        boolean success = insertConfig(AppUtil.getBean(IGridConfigService.class), config);
        // The cache is cleared whether or not the insert succeeded.
        GridConfigFactory.clearCache(config.getTableName());
        return success;
    }

    private static boolean insertConfig(IGridConfigService service, GridConfig config) {
        IUser user = WebHelper.getCurrentUser();
        // Any id already on the config is replaced by a new GUID.
        config.setId(Guid.getNewGuid());
        if (StringUtil.isEmpty(config.getDbField())) {
            config.setDbField(config.getfield());
        }
        // A width of 0 or less becomes 100 and an empty align becomes center; the other layout and
        // export flags are set whatever the caller gave.
        config.setwidth(config.getwidth() > 0 ? config.getwidth() : 100);
        config.setalign(StringUtil.isNotEmpty(config.getalign()) ? config.getalign() : "center");
        config.setresizable(true);
        config.setrowspan(1);
        config.setcolspan(1);
        config.setExport(true);
        config.setIsPhysicsField(true);
        config.setFiledIsCreated(true);
        // Creator is empty when there is no current user; the last-editor fields copy the creation
        // values.
        config.setCreator(user == null ? "" : user.getRealName());
        config.setCreatedTime(DateUtil.getCurrentDate());
        config.setLastEditor(config.getCreator());
        config.setLastEditTime(config.getCreatedTime());
        return service.insert(config);
    }

    /**
     * 表的列，文本为列注释（无注释时为列名），值为列名
     */
    public static List<TextValue> getTextValueDbColumns(String tableName) {
        List<TextValue> list = new ArrayList<>();
        // Passes an empty source code, so this method offers no choice of data source.
        for (DBColumn column : DataGridService.getDBColumn(tableName, JDBCUtils.getJdbcTemplateByCode(""))) {
            String text = StringUtil.isNotEmpty(column.getFieldDescription()) ? column.getFieldDescription() : column.getFieldName();
            list.add(new TextValue(text, column.getFieldName()));
        }
        return list;
    }

    /**
     * 一页数据，按请求参数 page、rows、sort、order 分页排序，返回 {total, rows}。
     * 数据来自：来源为 sql 时 dataSource 这段 SQL；否则 dataSource 指定的表（为空时为 viewTable）。
     * 条件：与列同名且有值的请求参数（等于）；searchtext 在 searchfields（逗号分隔）或可查询的配置列中 like；
     * 多租户时有 TenantId 列则只取当前租户。
     */
    public static String getViewTableJsonData(String viewTable, String dataSource, DataGridSoruceType sourceType, String dbCode) {
        JdbcTemplateHelper helper = JDBCUtils.getJdbcTemplateByCode(dbCode);
        boolean isSql = sourceType == DataGridSoruceType.sql && StringUtil.isNotEmpty(dataSource);
        // For a table source a non-empty dataSource overrides viewTable; for SQL the text is
        // wrapped as a derived table named t.
        String from = isSql ? "(" + dataSource + ") t" : (StringUtil.isNotEmpty(dataSource) ? dataSource : viewTable);
        List<DBColumn> columns = isSql ? getSqlColumns(dataSource, dbCode)
                : DataGridService.getDBColumn(from, helper);
        if (columns.isEmpty()) {
            // No columns means the table, view or SQL could not be described, so an empty failed
            // result is returned.
            return JsonHelper.convertToEasyUIJsonResult("[]", 0, 0, "表或视图不存在", false);
        }
        List<Object> params = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        for (DBColumn column : columns) {
            // Each column with a non-empty parameter of the same name adds an equality test, with
            // the value bound as text.
            String value = RequestUtil.getString(column.getFieldName());
            if (StringUtil.isNotEmpty(value)) {
                where.append(where.length() == 0 ? "" : " and ").append(column.getFieldName()).append(" = ?");
                params.add(value);
            }
        }
        String searchText = RequestUtil.getString(CommonKeyEnum.searchtext.toString());
        if (StringUtil.isNotEmpty(searchText)) {
            StringBuilder or = new StringBuilder();
            // Search fields are looked up in the config named viewTable, and names not found among
            // the columns are skipped.
            for (String field : getSearchFields(viewTable)) {
                if (findColumn(columns, field) != null) {
                    or.append(or.length() == 0 ? "" : " or ").append(field).append(" like ?");
                    // Each field gets its own bound value: two fields and the text ab add two
                    // parameters %ab%.
                    params.add("%" + searchText + "%");
                }
            }
            // The OR group is put in parentheses so it stays one term of the AND chain.
            if (or.length() > 0) {
                where.append(where.length() == 0 ? "" : " and ").append("(").append(or).append(")");
            }
        }
        IUser user = WebHelper.getCurrentUser();
        DBColumn tenantColumn = findColumn(columns, "TenantId");
        // The tenant filter needs all three: multi-tenant mode, a TenantId column in any case, and
        // a current user.
        if (TenantUtil.getIsMultiTenant() && tenantColumn != null && user != null) {
            where.append(where.length() == 0 ? "" : " and ").append(tenantColumn.getFieldName()).append(" = ?");
            params.add(user.getTenantId());
        }
        String whereSql = where.length() == 0 ? "" : " where " + where;
        // Counted over the same where and params, before ordering and paging.
        int total = helper.getJdbcTemplate().queryForObject("select count(1) from " + from + whereSql, Integer.class, params.toArray());

        String query = "select * from " + from + whereSql;
        // sort falls back to defsort. A name that is not a column adds no ORDER BY, and the
        // column's own name is written, not the request text.
        DBColumn sortColumn = findColumn(columns, RequestUtil.getString("sort", RequestUtil.getString("defsort", "")));
        if (sortColumn != null) {
            String order = RequestUtil.getString("order", RequestUtil.getString("deforder", "asc"));
            // Any order other than desc, in any case, sorts ascending.
            query += " order by " + sortColumn.getFieldName() + ("desc".equalsIgnoreCase(order) ? " desc" : " asc");
        }
        int pageSize = RequestUtil.getInt("rows");
        // A page below 1 is treated as 1.
        int pageIndex = Math.max(RequestUtil.getInt("page"), 1);
        if (pageSize > 0) {
            // Example: page 3 with rows 10 gives offset 20 and limit 10; with rows 0 or less
            // everything is returned.
            query = FactoryDialect.getDialect().getPageSql(query, (pageIndex - 1) * pageSize, pageSize);
        }
        List<Map<String, Object>> rows = queryForMaps(helper, query, params);
        // Rounds up: total 23 with rows 10 gives (23+9)/10 = 3 pages, and an unpaged result counts
        // as 1 page.
        int pageCount = pageSize > 0 ? (total + pageSize - 1) / pageSize : 1;
        return JsonHelper.convertToEasyUIJsonResult(JsonHelper.listToJSON(rows), total, pageCount);
    }

    /**
     * 模糊查询的列：请求参数 searchfields（逗号分隔），无则为列配置中可查询（QuerySelect）的列
     */
    private static List<String> getSearchFields(String configName) {
        List<String> fields = new ArrayList<>();
        String searchFields = RequestUtil.getString(CommonKeyEnum.searchfields.toString());
        if (StringUtil.isNotEmpty(searchFields)) {
            // Fields given in the request are trimmed and kept as given; the caller checks them
            // against the real columns.
            for (String field : searchFields.split(",")) {
                fields.add(field.trim());
            }
        } else if (StringUtil.isNotEmpty(configName)) {
            for (GridConfig config : GridConfigFactory.getGridConfigList(configName)) {
                if (config.getQuerySelect()) {
                    // dbField is preferred, with field as the fallback.
                    fields.add(StringUtil.isNotEmpty(config.getDbField()) ? config.getDbField() : config.getfield());
                }
            }
        }
        return fields;
    }

    private static DBColumn findColumn(List<DBColumn> columns, String name) {
        for (DBColumn column : columns) {
            if (column.getFieldName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * 查询的各行，列名（大小写以结果为准）到值，按列序
     */
    public static List<Map<String, Object>> queryForMaps(JdbcTemplateHelper helper, String sql, List<Object> params) {
        return helper.getJdbcTemplate().query(sql, (rs, rowNum) -> {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                // getColumnLabel keeps SQL aliases, and Spring's JdbcUtils.getResultSetValue picks
                // the Java value by column type.
                map.put(rs.getMetaData().getColumnLabel(i), JdbcUtils.getResultSetValue(rs, i));
            }
            return map;
        }, params.toArray());
    }

    /**
     * 一段 SQL 结果的列（只有列名与类型）
     */
    public static List<DBColumn> getSqlColumns(String sql, String dbCode) {
        List<DBColumn> columns = new ArrayList<>();
        // The 1=0 filter returns no rows but still yields the result metadata; for example,
        // "select a, b from x" gives the columns a and b.
        JDBCUtils.getJdbcTemplateByCode(dbCode).getJdbcTemplate().query("select * from (" + sql + ") t where 1=0", rs -> {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                DBColumn column = new DBColumn();
                column.setFieldName(rs.getMetaData().getColumnLabel(i));
                // Type names are lowercased so the contains checks on char, text and clob match.
                column.setDataType(rs.getMetaData().getColumnTypeName(i).toLowerCase());
                columns.add(column);
            }
            return null;
        });
        return columns;
    }
}
