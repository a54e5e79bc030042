/*
 * A text-card message whose body is a TextCard held in the textcard field.
 */
package com.mibenex.process.notification.api.notifyMsg;

/**
 * 文本卡片消息
 */
public class TextCardMessage extends MsgBase {

    private TextCard textcard;

    /**
     * Presets safe to 0 and msgtype to the enum name "textcard", so callers only supply the card.
     */
    public TextCardMessage() {
        setSafe(0);
        setMsgtype(MsgType.textcard.toString());
    }

    public TextCard getTextcard() {
        return textcard;
    }

    public void setTextcard(TextCard textcard) {
        this.textcard = textcard;
    }


}
