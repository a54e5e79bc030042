/*
 * Holds the enterprise WeChat settings loaded for a tenant and caches the corp access token.
 * initailConfig fills the corp ID, secret, state and redirect URI from the enabled qyweixin
 * integration. getAccessToken then uses the corp ID and secret to fetch a token through
 * WeiXinOAuth.getCorpToken, and reuses it until CortTokenIsExpires reports it stale.
 */
package mibenex.weixin;

import com.mibenex.base.core.enums.IntegrationType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.security.impl.iservices.IIntegrationService;
import com.mibenex.system.security.impl.model.Integration;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class WeixinConfig {


    public String Corpsecret = "";
    private String corpID = "";

    /**
     * Starts five days in the past so that a new instance reads as long since updated.
     */
    private Date AccessTokenLastUpdateTime = DateUtils.addDays(DateUtil.getCurrentDate(), -5);
    private String AccessToken = "";

    public String Token = "";
    public String State = "";
    public String RedirectUri = "";
    public final String EncodingAESKey = "YOUR_ENCODING_AES_KEY";//自定义不会变

    public String getCorpID() {
        return corpID;

    }
    public String getState() {
        return State;
    }

    public void setCorpID(String value) {

        this.corpID = value;

    }

    public String getCorpsecret() {
        return Corpsecret;
    }

    public void setCorpsecret(String value) {
        Corpsecret = value;
    }

    /**
     * Leaves AccessToken and its update time alone, so a token fetched with the old credentials
     * stays cached.
     */
    public void clear() {
        Corpsecret = "";
        corpID = "";
        Token = "";
        State = "";
        RedirectUri = "";
    }

    public void initailConfig(String stateTenantId) {

        Integration integration = null;
        if (TenantUtil.getIsMultiTenant()) {
            integration = AppUtil.getBean(IIntegrationService.class).getModelByIntegrationType(IntegrationType.qyweixin.toString(), true, stateTenantId);
        } else {
            integration = AppUtil.getBean(IIntegrationService.class).getModelByIntegrationType(IntegrationType.qyweixin.toString(), true, stateTenantId);
        }
        // With no enabled integration the method returns early and every field keeps its previous
        // value.
        if (null == integration) {
            LogUtil.writeLog("找不到企业微信的配置,检查F2BPM的企业微信接入配置是否已配置并启用", WeixinConfig.class);
            return;
        }
        Corpsecret = integration.getAgentSecret();
        corpID = integration.getCorpId();
        // Token is reset to empty on every successful load; the integration record does not supply
        // it.
        Token = "";
        State = integration.getState();
        RedirectUri = integration.getAgentUrl();
    }


    public boolean CortTokenIsExpires() {

        // The deadline is 6000 seconds, that is 100 minutes, after the last update; the result is
        // the negation of DateUtil.compare between now and that deadline.
        return (!DateUtil.compare(DateUtil.getCurrentDate(), DateUtils.addSeconds(AccessTokenLastUpdateTime, 6000)));
    }

    public void UpdateAccessToken(String newCorpToken) {
        AccessToken = newCorpToken;
        AccessTokenLastUpdateTime = new Date();
    }

    public String getAccessToken() {

        // An empty token forces a fetch even when the time has not run out, so the first call on a
        // new instance always goes to the server.
        if (CortTokenIsExpires() || StringUtil.isEmpty(AccessToken)) {
            WeiXinOAuth weixinOAuth = new WeiXinOAuth(this);
            String resultJson = weixinOAuth.getCorpToken(getCorpID(), Corpsecret);
            CommonResult commonResult = JsonHelper.jsonToObject(resultJson, CommonResult.class);
            // errcode is compared as the string "0"; any other code leaves the previous
            // AccessToken and time in place, and that older value is returned.
            if (commonResult.getErrcode().equals("0")) {
                AccessToken = commonResult.getAccess_token();
                if (StringUtil.isNotEmpty(AccessToken)) {
                    AccessTokenLastUpdateTime = new java.util.Date();
                } else {
                    // An empty token with errcode 0 is marked six days old so that the next call
                    // fetches again.
                    AccessTokenLastUpdateTime = DateUtils.addDays(new java.util.Date(), -6);
                }
                LogUtil.writeLog("成功更新了AccessToken", WeixinConfig.class);
            } else {
                System.out.println("getAccessToken:" + resultJson);
                LogUtil.writeLog("更新AccessToken失败：" + commonResult.getErrcode() + commonResult.getErrmsg(), WeixinConfig.class);
            }
        }
        return AccessToken;
    }
}
