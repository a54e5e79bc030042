/*
 * Working-day or natural-day time units, each with a key string and a label; getByName resolves a
 * key through a map built on each call.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum TimeUnit {
    //工作日
    workday("workday", "工作日"),
    //自然日
    natureday("natureday", "自然日");

    private String descript;
    /**
     * Key string, equal to the constant name in both constants.
     */
    private String name;

    private TimeUnit(String name, String descript) {
        this.descript = descript;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getDescript() {
        return this.descript;
    }

    private static HashMap<String, TimeUnit> getMappings() {
        HashMap<String, TimeUnit> mappings = new HashMap<String, TimeUnit>();
        for (TimeUnit item : TimeUnit.values()) {
            mappings.put(item.getName(), item);
        }
        return mappings;
    }


    /**
     * Exact, case-sensitive match: "workday" gives workday, while "Workday" or null gives null.
     */
    public static TimeUnit getByName(String value) {
        return getMappings().get(value);
    }
}
