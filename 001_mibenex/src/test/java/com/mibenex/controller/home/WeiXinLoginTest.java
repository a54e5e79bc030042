/*
 * Signs in through the WeChat Work OAuth flow against a local stub on the port stub() returns,
 * pointing the qyweixinApiUrl and weixinOpenUrl properties at it. A qyweixin integration for
 * tenant BPM is created before the try; the finally deletes it and restores both earlier property
 * values. The test takes the authorize redirect, lets the stub issue a code and hands that code
 * back to certification. It then checks the WeChat-id login and the failure reply when the API
 * cannot be reached.
 */
package com.mibenex.controller.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;
import com.mibenex.base.core.app.AppProperties;
import com.mibenex.system.security.impl.iservices.IIntegrationService;
import com.mibenex.system.security.impl.model.Integration;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.UriComponentsBuilder;

/** WeChat Work sign-in (stubs/wechat_stub.py stands in for WeChat) and the WeChat-id login. */
class WeiXinLoginTest extends WebTest {

    @Autowired
    AppProperties appProperties;
    @Autowired
    IIntegrationService integrationService;

    /**
     * Posts without a token and parses the reply, for the login endpoints that need no session.
     */
    private JSONObject open(String url, String... params) throws Exception {
        return JSON.parseObject(send(url, null, params).getContentAsString());
    }

    @Test
    void aWeChatUserBoundToAnAccountSignsIn() throws Exception {
        String api = "http://127.0.0.1:" + stub("wechat_stub.py");
        // Map.put returns the earlier values, kept so the finally block can restore them.
        String before = appProperties.getProperties().put("qyweixinApiUrl", api);
        String beforeOpen = appProperties.getProperties().put("weixinOpenUrl", api);
        Integration integration = new Integration();
        integration.setId(uid());
        integration.setIntegrationType("qyweixin");
        integration.setCorpId("corp");
        integration.setAgentSecret("secret");
        // State BPM matches the state parameter sent to certification later.
        integration.setState("BPM");
        integration.setAgentUrl("http://localhost/login/weiXinLogin/certification");
        integration.setIsEnabled(true);
        integration.setTenantId("BPM");
        integrationService.create(integration);
        try {
            String weixin = uid();
            call("/admin/user/saveUser", "formAction", "Add", "UserName", weixin, "RealName", weixin, "Password", "p",
                    "WeixinId", weixin, "OrgId", "bpmRoot", "Status", "1");
            String userId = db().queryForObject("SELECT UserId FROM sys_Users WHERE UserName = ?", String.class, weixin);
            // Called with only a state, certification answers with a redirect to the authorize URL
            // on the stub API.
            String authorize = send("/login/weiXinLogin/certification", null, "state", "BPM").getRedirectedUrl();
            assertTrue(authorize.startsWith(api + "/connect/oauth2/authorize?"), authorize);

            // Text after # is never sent over HTTP, so the trailing #wechat_redirect is replaced
            // with a userid query parameter the stub can read. Redirects are not followed, so the
            // stub's own redirect stays readable.
            HttpURLConnection signIn = (HttpURLConnection) new URL(authorize.replace("#wechat_redirect", "&userid=" + weixin)).openConnection();
            signIn.setInstanceFollowRedirects(false);
            // getHeaderField makes the request; the code parameter of the redirect target goes to
            // certification with the same state, which answers with the bound account's userId.
            String code = UriComponentsBuilder.fromUriString(signIn.getHeaderField("Location")).build().getQueryParams().getFirst("code");
            assertEquals(userId, open("/login/weiXinLogin/certification", "code", code, "state", "BPM").getJSONObject("data").getString("userId"));

            // loginByWeixin finds the account by the WeixinId saved above for corp AppDefault; a
            // fresh id gets the user-not-found message.
            assertEquals(userId, open("/login/loginByWeixin", "uid", weixin, "corpId", "AppDefault").getJSONObject("data").getString("userId"));
            assertEquals("登录失败，微信用户不存在!", open("/login/loginByWeixin", "uid", uid(), "corpId", "AppDefault").getString("msg"));

            int closedPort;
            // Binding port 0 and closing the socket leaves a free port with nothing listening, so
            // certification's call to the WeChat API fails and the endpoint answers with the plain
            // failure message.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            appProperties.getProperties().put("qyweixinApiUrl", "http://127.0.0.1:" + closedPort);
            assertEquals("登录失败!", open("/login/weiXinLogin/certification", "code", "c", "state", "BPM").getString("msg"));
        } finally {
            appProperties.getProperties().put("qyweixinApiUrl", before);
            appProperties.getProperties().put("weixinOpenUrl", beforeOpen);
            integrationService.delete(integration.getId());
        }
    }
}
