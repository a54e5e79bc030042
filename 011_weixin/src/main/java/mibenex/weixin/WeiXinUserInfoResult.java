/*
 * Holds the outcome of WeiXinOAuth.getWeiXinUserInfo: when the reply JSON carries an errcode,
 * result is false and only errorMsg is set; otherwise result is true and userInfo holds the parsed
 * profile.
 */
package mibenex.weixin;

public class WeiXinUserInfoResult {
    private boolean result;
    private WeiXinErrorMsg errorMsg;
    private WeiXinUserInfo userInfo;

    /**
     * 是否成功获取信息 true 是, false 否
     *
     * @return
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * 错误信息
     *
     * @return
     */
    public WeiXinErrorMsg getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(WeiXinErrorMsg errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 用户信息
     *
     * @return
     */
    public WeiXinUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WeiXinUserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
