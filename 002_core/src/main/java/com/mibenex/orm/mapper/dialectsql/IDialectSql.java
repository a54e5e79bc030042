package com.mibenex.orm.mapper.dialectsql;

/**
 * What differs between databases in the SQL that the data layer writes around a caller's query.
 */
public interface IDialectSql {

    /** The first top rows of the query. */
    String getTopSql(String sql, int top);

    /** limit rows of the query from the row offset (counting from 0). */
    String getPageSql(String sql, int offset, int limit);
}
