/*
 * Holds the text of a plain text message in one mutable string, read and set through plain
 * accessors.
 */
package com.mibenex.process.notification.api.notifyMsg;

/**
 * 文本消息的内容
 */
public class MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
