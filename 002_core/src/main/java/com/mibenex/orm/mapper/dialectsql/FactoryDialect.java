package com.mibenex.orm.mapper.dialectsql;

/**
 * The dialect of the program's database. The program runs on MariaDB (daltype mysql), the one dialect here.
 */
public class FactoryDialect {

    private static final IDialectSql MYSQL = new MySqlDialect();

    public static IDialectSql getDialect() {
        return MYSQL;
    }
}
