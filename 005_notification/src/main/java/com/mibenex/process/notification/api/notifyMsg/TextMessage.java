/*
 * A plain text message whose content is held in the text field.
 */
package com.mibenex.process.notification.api.notifyMsg;

/**
 * 文本信息
 */
public class TextMessage extends MsgBase {

    private MessageContent text;

    /**
     * Presets safe to 0 and msgtype to "text", so callers only set the content.
     */
    public TextMessage() {
        setSafe(0);
        setMsgtype(MsgType.text.toString());
    }

    public MessageContent getText() {
        return text;
    }

    public void setText(MessageContent text) {
        this.text = text;
    }


}
