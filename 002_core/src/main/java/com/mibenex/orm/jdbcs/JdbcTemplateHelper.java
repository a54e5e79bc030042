package com.mibenex.orm.jdbcs;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Runs SQL on one data source through Spring's JdbcTemplate: the program's own (the bean jdbcTemplateHelper)
 * or another configured one (DataSourceUtil.getJdbcTempByDataSource).
 */
public class JdbcTemplateHelper {

    private final JdbcTemplate jdbcTemplate;

    public JdbcTemplateHelper(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /** Runs a statement (DML or DDL); returns the rows changed. */
    public int execute(String sql) {
        return jdbcTemplate.update(sql);
    }

    /** Runs a statement whose values are written as MyBatis writes them, #{name}, taken from params. */
    public int executeMyBatisSql(String sql, Map<String, ?> params) {
        if (params == null) {
            return execute(sql);
        }
        String named = sql.replaceAll("#\\{\\s*(\\w+)[^}]*}", ":$1");
        return new NamedParameterJdbcTemplate(jdbcTemplate).update(named, params);
    }

    /** The first column of the first row as text, or null. */
    public String queryForString(String sql) {
        List<String> list = jdbcTemplate.query(sql, (rs, i) -> rs.getString(1));
        return list.isEmpty() ? null : list.get(0);
    }
}
