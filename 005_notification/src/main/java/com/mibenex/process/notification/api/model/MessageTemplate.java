/*
 * Stores a reusable notification template: its audience, channel, optional timed schedule, title
 * and content, and an active flag. Unlike Message it uses a long ID that the class never
 * generates, so ID reads 0 until set. Its channel is an int rather than text. At construction only
 * createdTime gets a value; isActive starts false, sendChannel starts at 0 and the strings start
 * null.
 */
package com.mibenex.process.notification.api.model;

import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

//region 基本属性
public class MessageTemplate extends BaseModel<MessageTemplate>
{
    //endregion
    //region 主键ID
    private long iD;

    public final long getID()
    {
        return this.iD;
    }
    public final void setID(long value)
    {
        this.iD = value;
    }

    //endregion
    //region Anonymous
    private String templateType;//分组名称后续将独立

    public final String getTemplateType()
    {
        return this.templateType;
    }

    public final void setTemplateType(String value)
    {
        this.templateType = value;
    }

    private String targetType;

    public final String getTargetType()
    {
        return this.targetType;
    }

    public final void setTargetType(String value)
    {
        this.targetType = value;
    }

    private String targetTo;//群组ID

    public final String getTargetTo()
    {
        return this.targetTo;
    }

    public final void setTargetTo(String value)
    {
        this.targetTo = value;
    }

    /**
     * An int, so a ChannelTypeEnum code fits directly. The default 0 is not a listed channel, and
     * ChannelTypeEnum.forValue(0) returns null.
     */
    private int sendChannel;

    public final int getSendChannel()
    {
        return this.sendChannel;
    }

    public final void setSendChannel(int value)
    {
        this.sendChannel = value;
    }

    /**
     * Kept as text, while SendModeEnum is numbered by ordinal. If it holds a number such as "1",
     * that must be parsed before SendModeEnum.forValue, which gives AutoBirthday for 1 and throws
     * for anything above 2.
     */
    private String sendMode;//SendModeEnum空 无定时触发

    public final String getSendMode()
    {
        return this.sendMode;
    }

    public final void setSendMode(String value)
    {
        this.sendMode = value;
    }

    private String timePeriod;//周期,如B20选择几就是几号前的生日才需要发送

    public final String getTimePeriod()
    {
        return this.timePeriod;
    }

    public final void setTimePeriod(String value)
    {
        this.timePeriod = value;
    }

    private String title;

    public final String getTitle()
    {
        return this.title;
    }

    public final void setTitle(String value)
    {
        this.title = value;
    }

    private String content;

    public final String getContent()
    {
        return this.content;
    }

    public final void setContent(String value)
    {
        this.content = value;
    }

    private Date createdTime = DateUtil.getCurrentDate();

    public final Date getCreatedTime()
    {
        return this.createdTime;
    }

    public final void setCreatedTime(Date value)
    {
        this.createdTime = value;
    }

    private String creator;

    public final String getCreator()
    {
        return this.creator;
    }

    public final void setCreator(String value)
    {
        this.creator = value;
    }

    /**
     * Defaults to false, so a new template stays inactive until this is set to true.
     */
    private boolean isActive;//是否启动，如触发发送的方式

    public final boolean getIsActive()
    {
        return this.isActive;
    }

    public final void setIsActive(boolean value)
    {
        this.isActive = value;
    }

    //需要在发送时重新获取
    private String targetToUser;//对应【TargetGroup】模型中的用户ID

    public final String getTargetToUser()
    {
        return this.targetToUser;
    }

    public final void setTargetToUser(String value)
    {
        this.targetToUser = value;
    }

    private String extStr2;//如"BeforeTheEnd":"结束前","节前":"节前","寿辰,庆典，佳节":"C"

    public final String getExtStr2()
    {
        return this.extStr2;
    }

    public final void setExtStr2(String value)
    {
        this.extStr2 = value;
    }

    private String extStr3;

    public final String getExtStr3()
    {
        return this.extStr3;
    }

    public final void setExtStr3(String value)
    {
        this.extStr3 = value;
    }

    //endregion
}
