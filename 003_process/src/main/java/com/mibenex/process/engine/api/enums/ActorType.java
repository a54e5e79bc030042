/*
 * Lists the kinds of actor on a task, with ordinal ints: CirculatedActor is 0 and RejectActor is
 * 3.
 */
package com.mibenex.process.engine.api.enums;

/**
 * 待办人类型
 *
 *
 */
public enum ActorType {

    CirculatedActor,
    AssistActor,
    TodoActor,
    RejectActor;


    public int getValue() {
        return this.ordinal();
    }

    public static ActorType forValue(int value) {
        return values()[value];
    }
}
