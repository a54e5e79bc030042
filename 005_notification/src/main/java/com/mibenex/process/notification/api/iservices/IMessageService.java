/*
 * Declares the storage contract for queued notification messages on top of the generic IMyBatis
 * base, keyed by the String message id. Callers add messages through the addSampleMessage
 * overloads and pull ready messages one channel at a time. They then record status, remark and
 * retry counts against a message id. Finished messages are then moved to a completed store.
 */
package com.mibenex.process.notification.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.notification.api.enums.ChannelTypeEnum;
import com.mibenex.process.notification.api.enums.MessageStatusEnum;
import com.mibenex.process.notification.api.model.Message;

import java.util.List;

//继承自基类接口，然后可以定制服务消息服务特有的行为
public interface IMessageService extends IMyBatis<String, Message>
{
    //region 添加新消息

    boolean addSampleMessage(String target, String to, String content, ChannelTypeEnum channelType);

    /**
     * Adds source, title and signature to the four-argument form; these are named like Message's
     * fromSource, title and messageSignature.
     */
    boolean addSampleMessage(String target, String to, String content, ChannelTypeEnum channelType,
                             String fromSource, String title, String signature);

    boolean addSampleMessage(String sender, String target, String to, String content, ChannelTypeEnum channelType);

    /**
     * Unlike the overload above, this one takes a sender but no title.
     */
    boolean addSampleMessage(String sender, String target, String to, String content, ChannelTypeEnum channelType,
                             String fromSource, String signature);

    //endregion

    //region 根据条件查询消息列表；将已经完成的消息转移到其它表

    List<Message> getList(int Top, String strWhere, String filedOrder);

    /**
     * 将已经完成的消息转移到其它表
     */
    int messageToCompleted(int topNumbers);

    boolean setMessageToCompleted(String messageId);

    boolean setMessageToCompleted(List<String> listId);

    /**
     * Takes a single ChannelTypeEnum, so each channel's ready messages need a separate call.
     */
    List<Message> getReadySendMessage(int topNumbers, ChannelTypeEnum channelType);

    //endregion

    //region 成功后将已发短信消息异动到另外一张表中

    List<String> insertMessageCompleted(List<Message> messages);

    /**
     * Takes the status as the enum, while Message keeps it as the int code.
     */
    boolean updateMessageStatus(MessageStatusEnum status,
                                String messageId,
                                String remark);

    boolean updateMessageStatusAndTimes(MessageStatusEnum status,
                                        String messageId,
                                        String remark);

    boolean updateRetriedTimes(String messageId);

    boolean updateSendSuccessMessageStatus(String messageId);

    //endregion

    List<Message> getListByTargetUserId(String targetUserId);

    Message getModelByMessageId(String messageId);

    int getCountByTargetUserId(String targetUserId);
}
