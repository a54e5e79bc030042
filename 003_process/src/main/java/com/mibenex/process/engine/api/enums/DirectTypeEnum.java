/*
 * Names the direct superior and direct subordinate relations and lets them be found by their text.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

/**
 * 上下级类型
 *
 *
 */
public enum DirectTypeEnum {

    DirectUp,    //直接上级
    DirectDown;  //直接下级

    /**
     * Keys come from toString, which here equals the constant name because toString is not
     * overridden.
     */
    private static HashMap<String, DirectTypeEnum> getMappings() {
        HashMap<String, DirectTypeEnum> mappings = new HashMap<String,DirectTypeEnum>();
        for (DirectTypeEnum item : DirectTypeEnum.values()) {
            mappings.put(item.toString(),item);
        }
        return mappings;
    }
    /**
     * 从Key反获取
     * @param value
     * @return
     */
    public static DirectTypeEnum getByName(String value) {
        return getMappings().get(value);
    }
}
