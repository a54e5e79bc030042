/*
 * Builds JDBC settings from a database type string and returns a pooled data source, plus a
 * JdbcTemplateHelper on it. getUrl and getDriverClassName pick matching values for the same type
 * string, and their results feed getNewHikariDataSource.
 */
package com.mibenex.orm.datasource;

import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

/**
 * Connections to the external databases that data sources configure (DataBaseSource): their URL and driver by
 * database type, and a pooled data source. Only the MariaDB driver ships with the program, so mysql, mariadb
 * and oceanbase connect; the other types need their driver on the class path.
 */
public class DataSourceUtil {

    public static String getUrl(String dbType, String ip, String port, String dbName, String dbMode) {
        // Matched case-insensitively. A null or unlisted type falls through to the MariaDB URL,
        // just as getDriverClassName falls through to the MariaDB driver.
        String type = dbType == null ? "" : dbType.toLowerCase();
        switch (type) {
            case "oracle":
                // dbMode "sid", in any case, gives the host:port:SID form; anything else gives the
                // //host:port/service form.
                return "sid".equalsIgnoreCase(dbMode) ? "jdbc:oracle:thin:@" + ip + ":" + port + ":" + dbName
                        : "jdbc:oracle:thin:@//" + ip + ":" + port + "/" + dbName;
            case "sqlserver":
            case "mssql":
                return "jdbc:sqlserver://" + ip + ":" + port + ";DatabaseName=" + dbName;
            case "postgresql":
                return "jdbc:postgresql://" + ip + ":" + port + "/" + dbName;
            case "dm":
                return "jdbc:dm://" + ip + ":" + port + "/" + dbName;
            case "kingbase":
                return "jdbc:kingbase8://" + ip + ":" + port + "/" + dbName;
            default:
                return "jdbc:mariadb://" + ip + ":" + port + "/" + dbName;
        }
    }

    public static String getDriverClassName(String dbType) {
        String type = dbType == null ? "" : dbType.toLowerCase();
        switch (type) {
            case "oracle":
                return "oracle.jdbc.OracleDriver";
            case "sqlserver":
            case "mssql":
                return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            case "postgresql":
                return "org.postgresql.Driver";
            case "dm":
                return "dm.jdbc.driver.DmDriver";
            case "kingbase":
                return "com.kingbase8.Driver";
            default:
                return "org.mariadb.jdbc.Driver";
        }
    }

    public static DataSource getNewHikariDataSource(String url, String userName, String password, String driverClassName,
                                                    String poolName) {
        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setJdbcUrl(url);
        dataSource.setUsername(userName);
        dataSource.setPassword(password);
        dataSource.setDriverClassName(driverClassName);
        // Without a poolName the pool keeps the name the library assigns.
        if (poolName != null && !poolName.isEmpty()) {
            dataSource.setPoolName(poolName);
        }
        // A HikariDataSource built with no arguments opens no connection here; its pool starts on
        // the first getConnection.
        return dataSource;
    }

    public static JdbcTemplateHelper getJdbcTempByDataSource(DataSource dataSource) {
        // Each call wraps the data source in a new helper.
        return new JdbcTemplateHelper(dataSource);
    }
}
