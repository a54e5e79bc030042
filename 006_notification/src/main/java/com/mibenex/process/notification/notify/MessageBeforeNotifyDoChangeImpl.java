/*
 * Implements the pre-send recipient hook as a pass-through. resolve ignores wiid and returns the
 * same list object it was given, so a null list comes back null.
 */
package com.mibenex.process.notification.notify;

import com.mibenex.process.notification.api.interfaces.IMessageBeforeNotifyDoChange;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 消息发送前的人员变更扩展点的默认实现：不做变更，原样返回解析出的人员名单。
 */
@Service("messageBeforeNotifyDoChangeImpl")
public class MessageBeforeNotifyDoChangeImpl implements IMessageBeforeNotifyDoChange {

    public List<IUser> resolve(String wiid, List<IUser> realUserNames) {
        return realUserNames;
    }
}
