/*
 * Single-method callback that receives a SendMessage and returns nothing.
 */
package com.mibenex.process.notification.api.interfaces;

import com.mibenex.process.notification.api.model.SendMessage;

/**
 * 消息通知事件
 */
public interface IMessageNotifyEvent
{
    void resolve(SendMessage sendMessage);
}
