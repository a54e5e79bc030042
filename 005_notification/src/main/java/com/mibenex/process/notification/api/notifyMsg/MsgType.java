/*
 * Lists the message kinds; subclasses store a constant's name as their msgtype.
 */
package com.mibenex.process.notification.api.notifyMsg;

/**
 * 消息类型
 */
public enum MsgType {
    text, textcard, image, voice, video, file
    //"text"：文本消息,"image"：图片消息,"voice"：语音消息,"file"：文件消息,"textcard"：文本卡片消息
}
