/*
 * Plain holder for an error code and message; the code is an int, so an unset code reads as 0.
 */
package mibenex.weixin;

/**
 * 微信接口返回的错误信息
 */
public class WeiXinErrorMsg {
    private int errcode;
    private String errmsg;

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
}
