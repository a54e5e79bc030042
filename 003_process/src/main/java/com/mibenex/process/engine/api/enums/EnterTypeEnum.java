/*
 * Manual or automatic entry mode, exchanged as an int equal to the constant's declaration
 * position.
 */
package com.mibenex.process.engine.api.enums;

public enum EnterTypeEnum
 {
        /// <summary>
        /// 手动
        /// </summary>
        Manual ,
        /// <summary>
        /// 自动
        /// </summary>
        Auto;

        public int getValue() {
            return this.ordinal();
        }

        /**
         * Indexes values() directly, so 1 gives Auto, and anything outside 0..1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static EnterTypeEnum forValue(int value) {
            return values()[value];
        }
    }
