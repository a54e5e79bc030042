/*
 * Returns a JdbcTemplateHelper for a data source code. An empty code gives the application's own
 * helper bean. Any other code is resolved once into a Hikari pool built from the stored
 * DataBaseSource row, and that pool is kept in a static map for the life of the process.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.crypto.Des3Util;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.datasource.DataSourceUtil;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.model.DataBaseSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * 按外部数据源编码（mibenex_sys_DataBaseSource.DbCode）取得执行SQL的 JdbcTemplateHelper；编码为空时为本系统库
 */
public class JDBCUtils {
    /**
     * Pools are never removed, so changes to a stored data source are not seen until restart.
     */
    private static final Map<String, DataSource> dataSources = new ConcurrentHashMap<>();

    public static JdbcTemplateHelper getJdbcTemplateByCode(String dbCode) {
        if (StringUtil.isEmpty(dbCode)) {
            return AppUtil.getBean(JdbcTemplateHelper.class);
        }
        // computeIfAbsent builds the pool at most once per code; if creation throws, nothing is
        // stored and the next call tries again.
        return DataSourceUtil.getJdbcTempByDataSource(dataSources.computeIfAbsent(dbCode, JDBCUtils::createDataSource));
    }

    private static DataSource createDataSource(String dbCode) {
        DataBaseSource model = AppUtil.getBean(IDataBaseSourceService.class).getModelBydbCode(dbCode);
        if (model == null) {
            // An unknown code fails here, and the exception reaches the caller of
            // getJdbcTemplateByCode.
            throw new IllegalArgumentException("找不到数据源：" + dbCode);
        }
        // The stored password is 3DES-decoded; an empty stored password is used as "".
        String password = StringUtil.isNotEmpty(model.getPwd()) ? Des3Util.des3Decode(model.getPwd(), false) : "";
        // The JDBC URL is built from the database type, host, port, database name and mode.
        String url = DataSourceUtil.getUrl(model.getDbType(), model.getIp(), model.getPort(), model.getDbName(), model.getDbMode());
        return DataSourceUtil.getNewHikariDataSource(url, model.getUserName(), password, DataSourceUtil.getDriverClassName(model.getDbType()), dbCode);
    }
}
