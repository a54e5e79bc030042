package com.mibenex.orm.mapper;

import com.alibaba.druid.pool.DruidDataSource;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.dialectsql.FactoryDialect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.scripting.xmltags.DynamicSqlSource;
import org.apache.ibatis.scripting.xmltags.TextSqlNode;
import org.apache.ibatis.session.Configuration;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Static access to the database through MyBatis: statements by their full id (namespace + "." + id), SQL that
 * the callers hand in (values in #{name} come from the params map), and paged queries over a table, a view or
 * a given SELECT. Rows map to the requested class by column name, ignoring case. The session is the bean
 * sqlSessionTemplate (config/mibenex-base.xml).
 */
public class MapperDbHelper {

    private static final String SQL_KEY = "mibenexSql";
    private static final String MAPS = "classpath*:maps/**/*.map.xml";

    private static SqlSessionTemplate orgSqlSession;

    static boolean isOrgImplSeparation() {
        return AppConfig.getBoolApp("orgImplIsSeparation");
    }

    /** The main session, or with org true and the setting orgImplIsSeparation on, the org database's. */
    static SqlSessionTemplate session(boolean org) {
        if (!org || !isOrgImplSeparation()) {
            return (SqlSessionTemplate) AppUtil.getBean("sqlSessionTemplate");
        }
        synchronized (MapperDbHelper.class) {
            if (orgSqlSession == null) {
                try {
                    DruidDataSource dataSource = new DruidDataSource();
                    dataSource.setUrl(AppConfig.getApp("orgimpl_dburl"));
                    dataSource.setUsername(AppConfig.getApp("orgimpl_dbusername"));
                    dataSource.setPassword(AppConfig.getApp("orgimpl_dbpassword"));
                    SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
                    factory.setDataSource(dataSource);
                    factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources(MAPS));
                    orgSqlSession = new SqlSessionTemplate(factory.getObject());
                } catch (Exception e) {
                    throw new IllegalStateException("the org database (orgimpl_dburl) cannot be opened", e);
                }
            }
            return orgSqlSession;
        }
    }

    static boolean isTrue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue() > 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null;
    }


    // ---- statements by full id

    public static <E> List<E> getList(String statementId, Object params) {
        return session(false).selectList(statementId, params);
    }

    public static <E> E getOne(String statementId, Object params) {
        return session(false).selectOne(statementId, params);
    }

    public static int executeBySqlMapKey(String statementId, Object params) {
        return session(false).update(statementId, params);
    }

    /** The SQL text of a statement with the params applied. */
    public static String getMapSql(String statementId, Object params) {
        return session(false).getConfiguration().getMappedStatement(statementId).getBoundSql(params).getSql();
    }

    // ---- SQL handed in

    /**
     * The id of a statement that runs the SQL in the parameter SQL_KEY and maps the rows to the type (for
     * a null type, an update). It is added to the configuration on first use.
     */
    private static String sqlStatement(SqlSessionTemplate session, Class<?> type) {
        Configuration cfg = session.getConfiguration();
        String id = MapperDbHelper.class.getName() + (type == null ? ".sqlExecute" : ".sqlSelect_" + type.getName().replace('.', '_'));
        synchronized (cfg) {
            if (!cfg.hasStatement(id, false)) {
                DynamicSqlSource source = new DynamicSqlSource(cfg, new TextSqlNode("${" + SQL_KEY + "}"));
                MappedStatement.Builder builder = new MappedStatement.Builder(cfg, id, source,
                        type == null ? SqlCommandType.UPDATE : SqlCommandType.SELECT);
                List<ResultMap> resultMaps = new ArrayList<ResultMap>();
                if (type != null) {
                    resultMaps.add(new ResultMap.Builder(cfg, id + "-Inline", type, new ArrayList<>(), null).build());
                }
                cfg.addMappedStatement(builder.resultMaps(resultMaps).build());
            }
        }
        return id;
    }

    /** The values of the SQL's #{name} with the SQL itself. */
    private static Map<String, Object> withSql(String sql, Map<String, ?> params) {
        Map<String, Object> parameter = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        parameter.put(SQL_KEY, sql);
        return parameter;
    }

    private static <E> List<E> select(boolean org, String sql, Map<String, ?> params, Class<E> type) {
        SqlSessionTemplate session = session(org);
        return session.selectList(sqlStatement(session, type), withSql(sql, params));
    }

    private static <E> E first(List<E> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <V> List<Map<String, V>> selectMaps(boolean org, String sql, Map<String, ?> params) {
        return (List) select(org, sql, params, LinkedHashMap.class);
    }

    public static int execute(String sql) {
        return execute(sql, null);
    }

    public static int execute(String sql, Map<String, ?> params) {
        SqlSessionTemplate session = session(false);
        return session.update(sqlStatement(session, null), withSql(sql, params));
    }

    public static <V> List<Map<String, V>> getListMapBySql(String sql) {
        return selectMaps(false, sql, null);
    }

    /** With org true the SQL runs on the org database, as the _Ex forms. */
    public static <V> List<Map<String, V>> getListMapBySql(String sql, Map<String, ?> params, boolean org) {
        return selectMaps(org, sql, params);
    }

    public static <E> List<E> getListEntityBySql(String sql, Map<String, ?> params, Class<E> type) {
        return select(false, sql, params, type);
    }

    /** The first column of each row, as text. */
    public static List<String> getListStringBySql(String sql, boolean org) {
        return getListStringBySql(sql, null, org);
    }

    public static List<String> getListStringBySql(String sql, Map<String, ?> params, boolean org) {
        return select(org, sql, params, String.class);
    }

    /** The first row, or null. */
    public static Map<String, Object> executeSelectOne(String sql) {
        return getMapResultBySql(sql, null);
    }

    public static Map<String, Object> getMapResultBySql(String sql) {
        return getMapResultBySql(sql, null);
    }

    public static Map<String, Object> getMapResultBySql(String sql, Map<String, ?> params) {
        return first(MapperDbHelper.<Object>selectMaps(false, sql, params));
    }

    /** The first column of the first row of a count query (0 when there is no row). */
    public static int getCountBySql(String sql) {
        Integer n = first(select(false, sql, null, Integer.class));
        return n == null ? 0 : n;
    }

    // ---- paged queries

    /**
     * One page of "SELECT fields FROM tblName" or, when sql is given, of the rows of that SELECT; where and
     * orderBy are the fragments the caller built (without the keywords). pageIndex counts from 1. When doCount
     * is not 0, recordCount and pagesCount receive the number of rows and of pages.
     */
    public static <E> List<E> getListEntityByProPageQuery(String tblName, String fields, String sql, String orderBy,
                                                          String where, int pageIndex, int pageSize, MyInteger recordCount,
                                                          MyInteger pagesCount, int doCount, Class<E> type) {
        return pageQuery(false, tblName, fields, sql, orderBy, where, pageIndex, pageSize, recordCount, pagesCount, doCount, type);
    }

    public static <E> List<E> getListEntityByProPageQuery(String tblName, String fields, String orderBy, String where,
                                                          int pageIndex, int pageSize, MyInteger recordCount,
                                                          MyInteger pagesCount, int doCount, Class<E> type) {
        return pageQuery(false, tblName, fields, "", orderBy, where, pageIndex, pageSize, recordCount, pagesCount, doCount, type);
    }

    public static <E> List<E> getListEntityByProPageQuery_Ex(String tblName, String fields, String sql, String orderBy,
                                                             String where, int pageIndex, int pageSize, MyInteger recordCount,
                                                             MyInteger pagesCount, int doCount, Class<E> type) {
        return pageQuery(true, tblName, fields, sql, orderBy, where, pageIndex, pageSize, recordCount, pagesCount, doCount, type);
    }

    public static <E> List<E> getListEntityByProPageQuery_Ex(String tblName, String fields, String orderBy, String where,
                                                             int pageIndex, int pageSize, MyInteger recordCount,
                                                             MyInteger pagesCount, int doCount, Class<E> type) {
        return pageQuery(true, tblName, fields, "", orderBy, where, pageIndex, pageSize, recordCount, pagesCount, doCount, type);
    }

    public static <E> List<E> getListByProPageQuery(String tblName, String fields, String sql, String orderBy,
                                                    String where, int pageIndex, int pageSize, MyInteger recordCount,
                                                    MyInteger pagesCount, int doCount, Class<E> type) {
        return pageQuery(false, tblName, fields, sql, orderBy, where, pageIndex, pageSize, recordCount, pagesCount, doCount, type);
    }

    private static <E> List<E> pageQuery(boolean org, String tblName, String fields, String sql, String orderBy,
                                         String where, int pageIndex, int pageSize, MyInteger recordCount,
                                         MyInteger pagesCount, int doCount, Class<E> type) {
        String from = StringUtil.isNullOrWhiteSpace(sql) ? tblName : "(" + sql + ") t_page";
        String whereSql = StringUtil.isNullOrWhiteSpace(where) ? "" : " WHERE " + where;
        if (doCount != 0) {
            List<Integer> count = select(org, "SELECT COUNT(1) FROM " + from + whereSql, null, Integer.class);
            int records = count.isEmpty() ? 0 : count.get(0);
            recordCount.setValue(records);
            pagesCount.setValue(pageSize > 0 ? (records + pageSize - 1) / pageSize : 1);
        }
        String query = "SELECT " + (StringUtil.isNullOrWhiteSpace(fields) ? "*" : fields) + " FROM " + from + whereSql
                + (StringUtil.isNullOrWhiteSpace(orderBy) ? "" : " ORDER BY " + orderBy);
        if (pageSize > 0) {
            query = FactoryDialect.getDialect().getPageSql(query, Math.max(pageIndex - 1, 0) * pageSize, pageSize);
        }
        return select(org, query, null, type);
    }
}
