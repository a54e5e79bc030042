/*
 * Join kinds for merging branches, with codes 0 to 3 that match declaration order; forValue
 * resolves a code through a lookup map built on each call.
 */
package com.mibenex.process.engine.api.enums;

import java.util.HashMap;

public enum JoinTypeEnum {
    /**
     * XOR"异或（排他的）"聚合（任何路径完成到达，不用等待其它路径）
     */
    JoinXOR(0),
    /**
     * AND聚合（只有全部路径完成到达，才能执行下一步）
     */
    JoinAnd(1),
    /**
     * 任何路径都能达到
     */
    JoinOR(2),
    /**
     * 复杂的分支步骤满足聚合条件
     */
    JoinOrAnd(3);

    private int intValue;

    /**
     * Rebuilt from values() on each call; the codes are distinct, so each code maps to one
     * constant.
     */
    private static HashMap<Integer, JoinTypeEnum> getMappings() {
        HashMap<Integer, JoinTypeEnum> mappings = new HashMap<Integer, JoinTypeEnum>();
        for (JoinTypeEnum item : JoinTypeEnum.values()) {
            mappings.put(item.getValue(), item);
        }
        return mappings;
    }

    private JoinTypeEnum(int value) {
        intValue = value;
    }

    public int getValue() {
        return intValue;
    }

    /**
     * forValue(1) gives JoinAnd; a code outside 0..3 gives null rather than throwing.
     */
    public static JoinTypeEnum forValue(int value) {
        return getMappings().get(value);
    }
}
