/*
 * Plain holder for the result of converting an id to an openid: an int error code, its message and
 * the resulting openid.
 */
package mibenex.weixin.models;

/**
 * 企业微信 userid 转换得到的 openid
 */
public class OpenIdModel {
    private int errcode;
    private String errmsg;
    /**
     * Stays null when no openid has been set.
     */
    private String openid;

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

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
