/*
 * Plain holder for a response's error code and message plus, when present, an access token and its
 * lifetime, with only getters and setters.
 */
package mibenex.weixin;

/**
 * 企业微信接口的通用返回（errcode、errmsg，获取凭证时带 access_token）
 */
public class CommonResult {
    /**
     * Kept as a String, unlike the int errcode in WeiXinErrorMsg of the same package.
     */
    private String errcode;
    private String errmsg;
    private String access_token;
    private int expires_in;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
