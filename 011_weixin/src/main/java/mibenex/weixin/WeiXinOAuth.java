/*
 * Calls the WeChat and WeChat Work HTTP APIs for OAuth login, corp tokens and user lookups. Each
 * method builds a GET URL from a base address read from AppConfig, with the public API host as
 * default, and fetches it through getJson. Some methods return the raw JSON; others parse it with
 * JsonHelper into a result holder whose flag depends on whether the text contains "errcode".
 * WeixinConfig.getAccessToken creates an instance of this class to call getCorpToken when its
 * cached token must be renewed.
 */
package mibenex.weixin;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.utils.LogUtil;

import mibenex.weixin.models.OpenIdModel;
import mibenex.weixin.models.UserIdModel;
import mibenex.weixin.tencent.AesException;
import mibenex.weixin.tencent.WXBizMsgCrypt;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class WeiXinOAuth {
    /**
     * Supplies the token, AES key and corp ID for checkSignature; the request methods take their
     * credentials as arguments instead.
     */
    WeixinConfig weixinConfig;

    public WeiXinOAuth(WeixinConfig _weixinConfig) {
        weixinConfig = _weixinConfig;
    }

    /**
     * 获取微信 code
     *
     * @param appId       公众号的唯一标识
     * @param state       重定向后会带上state参数
     * @param redirectUrl 重定向 Url 地址
     * @return
     */
    public String getWeiXinCode(String appId, String state, String redirectUrl) {
        // Only builds the authorize URL that the browser is sent to; no request is made here, and
        // the code arrives later at redirectUrl together with state.
        return AppConfig.getApp("weixinOpenUrl", "https://open.weixin.qq.com") + "/connect/oauth2/authorize?appid=" + appId + "&redirect_uri=" + redirectUrl + "&response_type=code&scope=snsapi_base&state=" + state + "#wechat_redirect";
    }

    /**
     * 获取企业加密Token
     *
     * @param corpid     企业ID
     * @param corpsecret 应用的密钥
     * @return
     */
    public String getCorpToken(String corpid, String corpsecret) {
        String url = AppConfig.getApp("qyweixinApiUrl", "https://qyapi.weixin.qq.com") + "/cgi-bin/gettoken?corpid=" + corpid + "&corpsecret=" + corpsecret;
        String jsonStr = getJson(url);
        // 响应中含有 access_token 时不写入日志
        if (!jsonStr.contains("access_token")) {
            LogUtil.writeLog(jsonStr, WeiXinOAuth.class);
        }

        return jsonStr;
    }

    /**
     * 通过code换取UserId
     *
     * @param corpToken
     * @param code
     * @return
     */
    public String getUserIdJsonByCode(String corpToken, String code) {

        // access_token	否	调用接口凭证
        // code	否	通过成员授权获取到的code，最大为512字节
        // agentid	否	跳转链接时所在的企业应用ID，未指定时为0
        String url = AppConfig.getApp("qyweixinApiUrl", "https://qyapi.weixin.qq.com") + "/cgi-bin/user/getuserinfo?access_token=" + corpToken + "&code=" + code;
        String jsonStr = getJson(url);
        LogUtil.writeLog(jsonStr, WeiXinOAuth.class);
        return jsonStr;
    }


    /**
     * Unlike the methods below, there is no errcode branch here: the reply, error or not, goes
     * straight to JsonHelper.
     */
    public UserIdModel getWeixinUserIdByCode(String corpToken, String code) {
        String json = getUserIdJsonByCode(corpToken, code);
        return JsonHelper.jsonToObject(json, UserIdModel.class);
    }


    /**
     *  根据userId 取得 OpenId
     * @param userId
     * @return
     */
    public OpenIdModel getUserOpenIdByUserid(String userId,String agentid) {
        String url = AppConfig.getApp("qyweixinApiUrl", "https://qyapi.weixin.qq.com") + "/cgi-bin/user/convert_to_openid?access_token=+"+ weixinConfig.getAccessToken();
        return new OpenIdModel();
    }

    /**
     * 获取 微信 Access Token
     *
     * @param appId     公众号的唯一标识
     * @param appSecret 公众号的密钥
     * @param code      微信各种页面跳转带过来的值
     * @return
     */
    public WeiXinAccessTokenResult getWeiXinAccessToken(String appId, String appSecret, String code) {

        // The code from the OAuth redirect is exchanged together with the app secret in a single
        // GET.
        String url = AppConfig.getApp("weixinApiUrl", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret
                + "&code=" + code + "&grant_type=authorization_code";

        String jsonStr = getJson(url);
        // 响应中含有 access_token 时不写入日志
        if (!jsonStr.contains("access_token")) {
            LogUtil.writeLog("GetWeiXinAccessToken , jsonStr =  " + jsonStr, getClass());
        }

        WeiXinAccessTokenResult result = new WeiXinAccessTokenResult();
        // The branch is picked by a plain substring test, so any reply containing errcode counts
        // as a failure. For example, an unreachable host makes getJson return {"errcode":-1,...},
        // which lands here with errcode -1 and result false.
        if (jsonStr.contains("errcode")) {
            WeiXinErrorMsg errorResult = new WeiXinErrorMsg();
            errorResult = JsonHelper.jsonToObject(jsonStr, WeiXinErrorMsg.class);
            result.setErrorResult(errorResult);
            result.setResult(false);
        } else {
            WeiXinAccessTokenModel model = new WeiXinAccessTokenModel();
            model = JsonHelper.jsonToObject(jsonStr, WeiXinAccessTokenModel.class);
            result.setSuccessResult(model);
            result.setResult(true);
        }
        return result;
    }

    /**
     * 获取微信用户信息
     *
     * @param accessToken 微信accessToken
     * @param openId      用户的唯一标识
     * @return
     */
    public WeiXinUserInfoResult getWeiXinUserInfo(String accessToken, String openId) {

        String url = AppConfig.getApp("weixinApiUrl", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId
                + "&lang=zh_CN";

        String jsonStr = getJson(url);
        // Unlike the token call, this reply is always logged, so profile data also goes to the
        // log.
        LogUtil.writeLog("jsonStr =" + jsonStr, this.getClass());

        WeiXinUserInfoResult result = new WeiXinUserInfoResult();
        // Same substring dispatch as getWeiXinAccessToken, so getJson's fallback error also ends
        // here with result false.
        if (jsonStr.contains("errcode")) {
            WeiXinErrorMsg errorResult = new WeiXinErrorMsg();
            errorResult = JsonHelper.jsonToObject(jsonStr, WeiXinErrorMsg.class);
            result.setErrorMsg(errorResult);
            result.setResult(false);
        } else {

            WeiXinUserInfo userInfo = new WeiXinUserInfo();
            userInfo = JsonHelper.jsonToObject(jsonStr, WeiXinUserInfo.class);

            result.setUserInfo(userInfo);
            result.setResult(true);
        }

        return result;
    }

    /**
     * Shared by every request method: it sends one GET with a fresh client, which is closed in
     * finally so no connection outlives the call.
     */
    protected String getJson(String url) {
        // A failed request or a reply other than 200 answers as the API's own error form, so callers see a failure.
        String returnText = "{\"errcode\":-1,\"errmsg\":\"request failed\"}";
        HttpGet request = new HttpGet(url);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        try {
            HttpResponse response = httpClient.execute(request);
            // Only a 200 replaces the fallback, and the body is decoded as UTF-8 whatever charset
            // the reply declares.
            if (response.getStatusLine().getStatusCode() == 200) {
                returnText = EntityUtils.toString(response.getEntity(), "utf-8");
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, which leaves the fallback JSON as the answer.
            LogUtil.writeLog(e.toString(), this.getClass());
        } finally {
            try {
                // Closing is guarded separately so that a failure to close cannot replace the text
                // already read.
                httpClient.close();
            } catch (Exception e) {
                LogUtil.writeLog(e.toString(), this.getClass());
            }
        }
        return returnText;
    }


    public boolean checkSignature(String signature, String timestamp, String nonce, String echostr) throws AesException {
        // Builds the crypt helper from the config's Token, EncodingAESKey and corp ID; any
        // AesException it raises propagates to the caller.
        WXBizMsgCrypt wxcpt = new WXBizMsgCrypt(weixinConfig.Token, weixinConfig.EncodingAESKey, weixinConfig.getCorpID());
        String ret = wxcpt.VerifyURL(signature, timestamp, nonce, echostr);

        // The VerifyURL result is only written to the log.
        LogUtil.writeLog("VerifyURL ret: " + ret, WeiXinOAuth.class);
        return true;
    }
}
