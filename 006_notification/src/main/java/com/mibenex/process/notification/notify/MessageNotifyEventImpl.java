/*
 * Wraps each SendMessage in a PayloadApplicationEvent whose source is this bean and passes it to
 * AppUtil.publishEvent. Listeners for that payload type then receive the message.
 */
package com.mibenex.process.notification.notify;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.notification.api.interfaces.IMessageNotifyEvent;
import com.mibenex.process.notification.api.model.SendMessage;

import org.springframework.context.PayloadApplicationEvent;
import org.springframework.stereotype.Service;

/**
 * 消息通知事件：将产生的消息实体发布到事件总线（Spring 事件），供扩展监听。
 */
@Service("messageNotifyEventImpl")
public class MessageNotifyEventImpl implements IMessageNotifyEvent {

    public void resolve(SendMessage sendMessage) {
        // PayloadApplicationEvent lets a listener take the SendMessage itself as its payload, with
        // no custom event class.
        AppUtil.publishEvent(new PayloadApplicationEvent<>(this, sendMessage));
    }
}
