/*
 * Wraps a caller's query for MySQL: a subquery with LIMIT for the first rows, or LIMIT offset,
 * count for one page.
 */
package com.mibenex.orm.mapper.dialectsql;

/**
 * MySQL and MariaDB: LIMIT.
 */
public class MySqlDialect implements IDialectSql {

    @Override
    public String getTopSql(String sql, int top) {
        return "SELECT * FROM (" + sql + ") t_top LIMIT " + top;
    }

    @Override
    public String getPageSql(String sql, int offset, int limit) {
        return sql + " LIMIT " + offset + ", " + limit;
    }
}
