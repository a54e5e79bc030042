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

    boolean addSampleMessage(String sender, String body, String title, ChannelTypeEnum sendType);

    /**
     * Adds the target user ID and a carbon-copy address to the plain overload.
     */
    boolean addSampleMessage(String sender, String body, String title, ChannelTypeEnum sendType,
                             String targetUserId, String address, String ccaddress);

    boolean addSampleMessage(String sender, String body, String title, String address, ChannelTypeEnum sendType);

    boolean addSampleMessage(String sender, String body, String title, String address, ChannelTypeEnum sendType,
                             String fromSource, String entityId);

    //endregion

    //region 根据条件查询消息列表；将已经完成的消息转移到其它表

    List<Message> getList(int resultTop, String date, String msgStatus);

    /**
     * 将已经完成的消息转移到其它表
     */
    int messageToCompleted(int rowLimit);

    /**
     * Single-message form of the batch overload below.
     */
    boolean setMessageToCompleted(String messageId);

    boolean setMessageToCompleted(List<String> messageIds);

    /**
     * Takes one ChannelTypeEnum constant, so one call covers one channel and cannot pass a
     * combined code.
     */
    List<Message> getReadySendMessage(int sendNumber, ChannelTypeEnum channelType);

    //endregion

    //region 成功后将已发短信消息异动到另外一张表中

    List<String> insertMessageCompleted(List<Message> messages);

    /**
     * Status arrives as a MessageStatusEnum; Message keeps it as the matching int.
     */
    boolean updateMessageStatus(MessageStatusEnum successSend,
                                String remark,
                                String messageId);

    /**
     * The first parameter is a MessageStatusEnum, whatever its name says.
     */
    boolean updateMessageStatusAndTimes(MessageStatusEnum numberFormatException,
                                        String remark,
                                        String messageId);

    boolean updateRetriedTimes(String messageId);

    boolean updateSendSuccessMessageStatus(String messageId);

    //endregion

    List<Message> getListByTargetUserId(String receive);

    Message getModelByMessageId(String messaageId);

    int getCountByTargetUserId(String receive);
}
