/*
 * Kinds of flag source (department leader, user relation, relation tree, org level), mapped to and
 * from their ordinal.
 */
package com.mibenex.process.engine.api.enums;

    public enum FlagTypeEnum
    {
        /**
         * 部门领导
         */
        departLeader,
        /**
         * 用户关系
         */
        userRelation,
        /**
         * 关系树
         */
        relationTree,
        /**
         * 组织层级
         */
        orgLevel;
        /**
         * The value depends only on declaration order, so orgLevel is 3.
         */
        public int getValue()
        {
            return this.ordinal();
        }

        /**
         * Inverse of getValue; the index must be 0..3 or the values() lookup throws.
         */
        public static FlagTypeEnum forValue(int value)
        {
            return values()[value];
        }
    }
