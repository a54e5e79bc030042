/*
 * Holds one notification settings record: a pair of SMS counts, an auto-create switch, a send
 * period, a type tag, and connection details for an SMS gateway and a mail server. Everything is a
 * plain get and set with no checks or derived values. Any balance between the remaining and sent
 * counts has to be kept by callers. Unset ints read as 0, the boolean as false and the strings as
 * null.
 */
package com.mibenex.process.notification.api.model;

import com.mibenex.orm.mapper.BaseModel;

//region 基本属性
public class NotificationSet extends BaseModel<NotificationSet>
{
    //endregion
    //region 主键ID
    private long iD;//主键ID
    public final long getID()
    {
        return this.iD;
    }
    /**
     * ID stays 0 until set, because nothing here generates it.
     */
    public final void setID(long value)
    {
        this.iD = value;
    }
    //endregion
    //region Anonymous
    private int remainMsgQuantity;//剩余短信条数

    public final int getRemainMsgQuantity()
    {
        return this.remainMsgQuantity;
    }

    /**
     * Has no floor at zero, so a negative count is stored as given.
     */
    public final void setRemainMsgQuantity(int value)
    {
        this.remainMsgQuantity = value;
    }

    private int sendMsgQuantity;//发送短信条数

    public final int getSendMsgQuantity()
    {
        return this.sendMsgQuantity;
    }

    /**
     * Kept separate from remainMsgQuantity. Raising one does not lower the other, so a caller
     * recording a send has to update both.
     */
    public final void setSendMsgQuantity(int value)
    {
        this.sendMsgQuantity = value;
    }

    private boolean _IsEnableAutoCreateMsg;

    /**
     * Defaults to false, so the switch is off until it is set.
     */
    public final boolean getIsEnableAutoCreateMsg()
    {
        return this._IsEnableAutoCreateMsg;
    }

    public final void setIsEnableAutoCreateMsg(boolean value)
    {
        this._IsEnableAutoCreateMsg = value;
    }

    private String candSendTimePeriod;

    public final String getCandSendTimePeriod()
    {
        return this.candSendTimePeriod;
    }

    public final void setCandSendTimePeriod(String value)
    {
        this.candSendTimePeriod = value;
    }

    private String setType;//配置类型

    public final String getSetType()
    {
        return this.setType;
    }

    public final void setSetType(String value)
    {
        this.setType = value;
    }
//endregion

    //region Anonymous
    private String smsAccount;

    /**
     * Starts the SMS gateway block: account, password, URL and encoding here, with company number
     * and interface name placed after the email block.
     */
    public final String getSmsAccount()
    {
        return this.smsAccount;
    }

    public final void setSmsAccount(String value)
    {
        this.smsAccount = value;
    }

    private String smsPasword;

    public final String getSmsPasword()
    {
        return this.smsPasword;
    }

    public final void setSmsPasword(String value)
    {
        this.smsPasword = value;
    }

    private String smsUrl;//短信发送接口地址或者短信编码

    public final String getSmsUrl()
    {
        return this.smsUrl;
    }

    public final void setSmsUrl(String value)
    {
        this.smsUrl = value;
    }

    private String smsEncoding;

    public final String getSmsEncoding()
    {
        return this.smsEncoding;
    }

    public final void setSmsEncoding(String value)
    {
        this.smsEncoding = value;
    }

    /**
     * The email block mirrors the SMS account, password and encoding fields and adds sender, host
     * and port.
     */
    private String emailFrom;

    public final String getEmailFrom()
    {
        return this.emailFrom;
    }

    public final void setEmailFrom(String value)
    {
        this.emailFrom = value;
    }

    private String emailHost;

    public final String getEmailHost()
    {
        return this.emailHost;
    }

    public final void setEmailHost(String value)
    {
        this.emailHost = value;
    }

    /**
     * The port is kept as a String, so it must be parsed to an int before use. A blank or
     * non-numeric value fails at that point, not here.
     */
    private String emailPort;

    public final String getEmailPort()
    {
        return this.emailPort;
    }

    public final void setEmailPort(String value)
    {
        this.emailPort = value;
    }

    private String emailAccount;

    public final String getEmailAccount()
    {
        return this.emailAccount;
    }

    public final void setEmailAccount(String value)
    {
        this.emailAccount = value;
    }

    private String emailPasswrod;

    public final String getEmailPasswrod()
    {
        return this.emailPasswrod;
    }

    public final void setEmailPasswrod(String value)
    {
        this.emailPasswrod = value;
    }

    private String emailEncoding;

    public final String getEmailEncoding()
    {
        return this.emailEncoding;
    }

    public final void setEmailEncoding(String value)
    {
        this.emailEncoding = value;
    }


    private String smsCompanyNo;

    public final String getSmsCompanyNo()
    {
        return this.smsCompanyNo;
    }

    /**
     * Like the other fields, this takes any String, including null, without validation.
     */
    public final void setSmsCompanyNo(String value)
    {
        this.smsCompanyNo = value;
    }

    private String smsInterfaceName;

    public final String getSmsInterfaceName()
    {
        return this.smsInterfaceName;
    }

    public final void setSmsInterfaceName(String value)
    {
        this.smsInterfaceName = value;
    }

    //endregion
}
