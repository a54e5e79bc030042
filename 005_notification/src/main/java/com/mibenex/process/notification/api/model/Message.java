/*
 * Holds one queued notification as a row-style model: who it goes to, over which channel, what it
 * says, and its send state. Construction fills the id with a new GUID and sets createdTime and
 * issuedTime to the current time. Status and retry count start at 0, so a fresh instance can be
 * added without setting them. IMessageService's update methods change status, remark and retry
 * count by messageId.
 */
package com.mibenex.process.notification.api.model;

import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

//region 基本属性
public class Message extends BaseModel<Message>
{
    //endregion
    //region 主键ID
    private String _messageid = Guid.getNewGuid();//主键GUID
    public final String getMessageId()
    {
        return this._messageid;
    }
    /**
     * Overwrites the GUID made at construction; IMessageService addresses messages by this String,
     * which is also its base key type.
     */
    public final void setMessageId(String value)
    {
        this._messageid = value;
    }
    //endregion

    private int _retriedtimes = 0;//发送尝试次数

    public final int getRetriedTimes() {
        return _retriedtimes;
    }

    /**
     * Does no bound check, so any int, including a negative one, is stored as given.
     */
    public final void setRetriedTimes(int value) {
        _retriedtimes = value;
    }

    //region 支持页面显示字段

    private int _status = 0;//状态
    public final int getMessageStatus() {
        return _status;
    }
    /**
     * Takes the int code of a MessageStatusEnum. The default 0 is ReadySend; codes outside 0 to 3
     * are still stored, but MessageStatusEnum.forValue maps them to null.
     */
    public final void setMessageStatus(int value) {
        _status = value;
    }


    private String _fromsource;//来源,如节点流向ID

    public final String getFromSource()
    {
        return this._fromsource;
    }

    public final void setFromSource(String value)
    {
        this._fromsource = value;
    }


    private String _entityid;//相关业务实体ID
    public final String getEntityId()
    {
        return this._entityid;
    }
    public final void setEntityId(String value)
    {
        this._entityid = value;
    }

    private String _remark;//消息备注
    public final String getRemark()
    {
        return this._remark;
    }
    public final void setRemark(String value)
    {
        this._remark = value;
    }

    //endregion

    //region 消息发送最终保存字段，如果需要原始字段保存，可以再补充字段

    private Date _createdtime = DateUtil.getCurrentDate();//创建日期
    /**
     * This Date is set once at construction. issuedTime is also filled then, but as a String from
     * DateUtil.getCurrentDateTime, so the two differ in type.
     */
    public final Date getCreatedTime()
    {
        return this._createdtime;
    }
    public final void setCreatedTime(Date value)
    {
        this._createdtime = value;
    }

    private String messageSignature;//消息签名

    public final String getMessageSignature()
    {
        return this.messageSignature;
    }

    public final void setMessageSignature(String value)
    {
        this.messageSignature = value;
    }

    private String _extstr2;

    public final String getExtStr2()
    {
        return this._extstr2;
    }

    public final void setExtStr2(String value)
    {
        this._extstr2 = value;
    }

    private String _extstr3;//保存消息唯一ID

    public final String getExtStr3()
    {
        return this._extstr3;
    }

    public final void setExtStr3(String value)
    {
        this._extstr3 = value;
    }

    private String _target;//发送目标,所属组织机构名

    public final String getTargetUser()
    {
        return this._target;
    }

    public final void setTargetUser(String value)
    {
        this._target = value;
    }

    private  String targetUserId;//发送目标,用户ID

    public final String getTargetUserId()
    {
        return this.targetUserId;
    }

    public final void setTargetUserId(String value)
    {
        this.targetUserId = value;
    }

    /**
     * The channel is kept as text, not as a ChannelTypeEnum. ChannelTypeEnum.forValue takes an
     * int, so a value read here must be parsed first, and a non-numeric value cannot be looked up.
     */
    private String _channeltype;

    public final String getChannelType()
    {
        return this._channeltype;
    }

    public final void setChannelType(String value)
    {
        this._channeltype = value;
    }

    private String _to;//邮件接收人，短信接收人

    public final String getToAddress()
    {
        return this._to;
    }

    public final void setToAddress(String value)
    {
        this._to = value;
    }


    private String _title;

    public final String getTitle()
    {
        return this._title;
    }

    public final void setTitle(String value)
    {
        this._title = value;
    }


    private String _content;//发送消息内容

    public final String getMessageContent()
    {
        return this._content;
    }

    public final void setMessageContent(String value)
    {
        this._content = value;
    }

    private String _sender;//发送者

    public final String getSender()
    {
        return this._sender;
    }

    public final void setSender(String value)
    {
        this._sender = value;
    }

    private String _issuedtime = DateUtil.getCurrentDateTime();//发送时间

    public final String getIssuedTime()
    {
        return this._issuedtime;
    }

    public final void setIssuedTime(String value)
    {
        this._issuedtime = value;
    }

    /**
     * Stays null until a caller sets it, because nothing in this class fills it.
     */
    private Date _sendtime;//发送成功时间

    public final Date getSendTime()
    {
        return this._sendtime;
    }

    public final void setSendTime(Date value)
    {
        this._sendtime = value;
    }

    /**
     * A single String, so any structured variables must be encoded as text before they can be kept
     * here.
     */
    private String msgVarKeyValue;

    public final String getMsgVarKeyValue()
    {
        return this.msgVarKeyValue;
    }

    public final void setMsgVarKeyValue(String value)
    {
        this.msgVarKeyValue = value;
    }

    //endregion
}
