/*
 * Lists the action buttons a workflow node can offer. Each one converts to and from an int through
 * its declaration position.
 */
package com.mibenex.process.engine.api.enums;

public enum ActionNameEnum {
    snapshot,
    save,
    taskclaim,
    taskdister,
    seal,
    send,
    sendCirculated,
    setDoneCirculated,
    sendReferred,
    appendTask,
    reject,
    withdraw,
    invalid,
    approvalHistory,
    circulatedHistory,
    comment,
    print,
    procInstBaseInfo,
    taskCommunication,
    flowmap;

    /**
     * The value is the ordinal, so inserting or reordering constants changes the numbers already
     * stored. For example, snapshot is 0 and flowmap is 19.
     */
    public int getValue() {
        return this.ordinal();
    }

    /**
     * Indexes values() directly. forValue(0) gives snapshot, while a negative number or one above
     * 19 throws ArrayIndexOutOfBoundsException.
     */
    public static ActionNameEnum forValue(int value) {
        return values()[value];
    }
}
