package com.mibenex.process.notification.api.interfaces;

import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

/**
 * 该扩展点接口在默认消息通知服务发送消息之前执行
 * 该扩展点接口是在系统已经根据所配置的【消息发送名单】进行解析，得到人员后的，
 * 可以根据企业实际情况进行人员的更换、发送人员的删除等操作。
 */
public interface IMessageBeforeNotifyDoChange
{
    /**
     * 对所要发消息的人员进行更换或删除，返回处理后的人员名单
     *
     * @param wiid          流程实例Id
     * @param realUserNames 当前所要发消息给的人员
     * @return 处理后的人员名单
     */
    List<IUser> resolve(String wiid, List<IUser> realUserNames);
}
