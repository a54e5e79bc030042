/*
 * Plain holder for a member lookup result: error code and message, plus UserId, OpenId and
 * DeviceId.
 */
package mibenex.weixin.models;

/**
 * 企业微信根据 code 获取的成员身份（UserId，非企业成员时为 OpenId）
 */
public class UserIdModel {
    private int errcode;
    private String errmsg;
    /**
     * The field names start with a capital letter, but getUserId, getOpenId and getDeviceId give
     * the bean properties userId, openId and deviceId.
     */
    private String UserId;
    private String OpenId;
    private String DeviceId;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * Assigns the field directly; the parameter's lower-case name differs from the field's, so no
     * this is needed.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }
}
