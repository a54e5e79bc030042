/*
 * Gateway kinds, each holding a key string and a Chinese label. forName resolves a stored key
 * string back to its constant through a key map built on each call.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum GatewayType {
    /**
     * 排他网关
     */
    ExclusiveGateway("ExclusiveGateway","排他网关"),
    /**
     * 多路网关
     */
    InclusiveGateway("InclusiveGateway", "多路网关"),
    /**
     * 并行网关
     */
    ParallelGateway("ParallelGateway", "并行网关"),
    /**
     * 并行开始网关
     */
    ParallelStartGateway("ParallelStartGateway", "并行开始网关"),
    /**
     * 并行结束网关
     */
    ParallelEndGateway("ParallelEndGateway", "并行结束网关"),
    /**
     * 复杂网关
     */
    ComplexGateway("ComplexGateway", "复杂网关"),
    /**
     * 聚合网关
     */
    AggregationGateway("AggregationGateway", "聚合网关"),
    /**
     * 事件网关
     */
    EventGateway("EventGateway", "事件网关");

    /**
     * Display label, read through getDscript.
     */
    private String descript;
    /**
     * Key string; in every constant it equals the constant's own name, so forName accepts what
     * name() returns. This field is separate from Enum.name().
     */
    private String name;

    private GatewayType(String name,String descript)
    {
        this.descript = descript;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getDscript() {
        return this.descript;
    }

    /**
     * Recreated on each call from values(), keyed by the key string.
     */
    private static HashMap<String, GatewayType> getMappings() {
        HashMap<String, GatewayType> mappings = new HashMap<String, GatewayType>();
        for (GatewayType item : GatewayType.values()) {
            mappings.put(item.getName(), item);
        }
        return mappings;
    }


    /**
     * Exact, case-sensitive match: forName("ParallelGateway") gives ParallelGateway, while an
     * unknown key or null gives null.
     */
    public static GatewayType forName(String value) {
        return getMappings().get(value);
    }
}
