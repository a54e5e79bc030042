/*
 * Event kinds for activity creation, activity completion and instance completion, converted to and
 * from their ordinal as an int.
 */
package com.mibenex.process.engine.api.enums;

public enum EventTypeEnum
 {
        /// <summary>
        /// 节点创建事件类型
        /// </summary>
        ActivityCreatingEvent ,
        /// <summary>
        /// 节点完成
        /// </summary>
        ActivityCompletedEvent,

        /// <summary>
        /// 实例处理完成
        /// </summary>
        ProcessCompletedEvent;

        /**
         * The value is the ordinal, so ActivityCreatingEvent is 0, ActivityCompletedEvent is 1 and
         * ProcessCompletedEvent is 2; inserting a constant shifts the later values.
         */
        public int getValue() {
            return this.ordinal();
        }

        /**
         * Values outside 0..2 throw ArrayIndexOutOfBoundsException.
         */
        public static EventTypeEnum forValue(int value) {
            return values()[value];
        }
    }
