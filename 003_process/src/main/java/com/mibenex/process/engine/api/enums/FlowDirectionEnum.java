/*
 * Two search directions, Pre (0) and After (1), converted to and from their ordinal.
 */
package com.mibenex.process.engine.api.enums;

    public enum FlowDirectionEnum
    {
        /**
         * 向前：指向上一步方向的路由寻找参与者、已运行步骤、条件等
         */

        Pre,

        /**
         * 向后：指向下一步方向的路由寻找参与者、已运行步骤、条件等
         */
        After;

        public int getValue()
        {
            return this.ordinal();
        }

        /**
         * Any int other than 0 or 1 throws ArrayIndexOutOfBoundsException.
         */
        public static FlowDirectionEnum forValue(int value)
        {
            return values()[value];
        }

    }
