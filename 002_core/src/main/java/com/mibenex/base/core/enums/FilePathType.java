/*
 * Kinds of file storage location, as plain enum constants.
 */
package com.mibenex.base.core.enums;

public enum FilePathType {
    article,
    workflow,
    other,
    ueditor,
    notifyMessagesQueue
}
