/*
 * Signs a user in through enterprise WeChat OAuth, in two round trips. A request without a code is
 * redirected to the WeChat authorization URL. The callback with a code is exchanged for a WeChat
 * user id, which is mapped to the bound platform user and logged in through LoginService. The
 * state parameter is the tenant id that configures WeixinConfig on both legs. Every outcome is
 * written as JSON through JsonHelper, and loginSuccess and loginFailure are wired to LoginService
 * by method name to record LoginLog rows.
 */
package com.mibenex.controller.home;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.ILoginLogService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.LoginLog;
import com.mibenex.system.admin.login.LoginEventArgs;
import com.mibenex.system.admin.login.LoginService;
import com.mibenex.system.admin.login.LoginStatus;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.model.AppSystemConfig;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.interceptors.SecurityOAuth;

import mibenex.weixin.WeiXinOAuth;
import mibenex.weixin.WeixinConfig;
import mibenex.weixin.models.UserIdModel;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/login/weiXinLogin/")
public class WeiXinLoginController extends BaseController {
    @Autowired
    IResourceService resourceService;
    @Autowired
    ILoginLogService loginLogService;
    @Autowired
    IUsersService usersService;
    @Autowired
    IWorkflowNotify workflowNotify;

    /**
     * Single entry point for both legs of the handshake; which leg runs depends only on whether
     * the code query parameter is present and whether it equals "authdeny".
     */
    @RequestMapping(value = "certification")
    public void certification(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String _code = WebHelper.query("code");
        String _state = WebHelper.query("state");
        System.out.println("state:" + _state + "|code:" + _code);
        // The state value is the tenant id: it selects the WeChat configuration here and later
        // scopes the user lookup by WeChat id.
        String stateTenantId = _state;
        WeixinConfig weixinConfig = new WeixinConfig();
        // The config must be initialised before WeiXinOAuth is built and before getAccessToken,
        // getCorpID, State or RedirectUri are read.
        weixinConfig.initailConfig(stateTenantId);
        WeiXinOAuth weixinOAuth = new WeiXinOAuth(weixinConfig);
        // 已拿到授权code：换取微信用户并登录
        if (!StringUtil.isNullOrEmpty(_code) && !"authdeny".equals(_code))
        {
            // The outer check only rejects a null or empty code, so a code of "  " reaches this
            // point and is refused here, as is a missing state.
            if (StringUtil.isNullOrEmpty(_state) || StringUtil.isNullOrWhiteSpace(_code))
            {
                String jsonResult= JsonHelper.outResult(false,"登录失败!");
                JsonHelper.write(response,jsonResult);
                return;
            }
            else
            {
                String msg = "";
                System.out.println("获取微信的Access_Token（第二次微信握手）： _code =" + _code + "|state=" + _state);
                // A blank access token is logged and answered with a failure before the code is
                // exchanged, because the exchange needs the token.
                String weiXinToken = weixinConfig.getAccessToken();
                if (StringUtil.isNullOrWhiteSpace(weiXinToken))
                {
                    LogUtil.writeLog("weixin accesstoken 为空", this.getClass());
                    String jsonResult= JsonHelper.outResult(false,"登录失败!");
                    JsonHelper.write(response,jsonResult);
                    return;
                }
                UserIdModel author = weixinOAuth.getWeixinUserIdByCode(weiXinToken, _code);
                IUser user = null;
                // Unlike the other failures, a blank WeChat user id throws to the caller instead
                // of writing a JSON failure.
                if (StringUtil.isNullOrWhiteSpace(author.getUserId())) {
                    throw new java.lang.Exception("author.UserId为空，登录失败，找不到用户");

                }
                try {
                    // Any exception from the lookup is rethrown as a new Exception with a fixed
                    // message; a null result is handled separately below as "user does not exist".
                    user = OrgEngineFactory.getOrgEngine().getUserService().getUserByWeiXinId(author.getUserId(),stateTenantId);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.Exception("登录失败，找不到用户");
                }
                if (user == null) {
                    String jsonResult= JsonHelper.outResult(false,"登录失败，用户不存在，"+author.getUserId());
                    JsonHelper.write(response,jsonResult);
                    return;
                }
                System.out.println("微信返回author.UserId：" + author.getUserId() + "  |F2根据WeiXinId绑定的账号为:" + user.getAccount());
                // The handlers are registered by method name before the login call so that call
                // can raise them; renaming loginSuccess or loginFailure means changing these
                // strings too.
                LoginService login = new LoginService();
                login.addLoginSuccessEvent(this, "loginSuccess");
                login.addLoginFailureEvent(this, "loginFailure");
                // The login call fills this map, and on success the code reads userId, realName,
                // orgId and orgName from it.
                Map<String, Object> returnMap = new HashMap<String, Object>();

                String tenantId = user.getTenantId();
                String UserName = user.getAccount();
                String UserId = user.getUserId();
                String password = "";
                LoginStatus loginStatus = LoginStatus.Unknown;

                // Logs in by user id with an empty password, so the WeChat binding stands in for a
                // password. The tenant comes from the user record, not from state.
                loginStatus = login.orgEngineSimulatedLoginByUserId(tenantId, UserId, "", returnMap, request, response);
                // Each listed status gets its own message. Any other non-success status, such as
                // Unknown, falls through to the generic wrong-username-or-password message.
                if (loginStatus != LoginStatus.Success) {
                    if (loginStatus == LoginStatus.AccountDisabled) {
                        String jsonResult= JsonHelper.outResult(false,"登录失败，用户被禁用!");
                        JsonHelper.write(response,jsonResult);
                        return;
                    }
                    if (loginStatus == LoginStatus.AccountExpired) {
                        String jsonResult= JsonHelper.outResult(false,"登录失败，用户账号已过期!");
                        JsonHelper.write(response,jsonResult);
                        return;
                    }
                    if (loginStatus == LoginStatus.AccountDeleted) {
                        String jsonResult= JsonHelper.outResult(false,"登录失败，用户账号已被删除!");
                        JsonHelper.write(response,jsonResult);
                        return;
                    }
                    if (loginStatus == LoginStatus.AccountNotFound) {
                        String jsonResult= JsonHelper.outResult(false,"登录失败，用户不存在!");
                        JsonHelper.write(response,jsonResult);
                        return;
                    }
                    if (loginStatus == LoginStatus.TenantNotFound) {
                        String jsonResult= JsonHelper.outResult(false,"登录失败，租户不存在!");
                        JsonHelper.write(response,jsonResult);
                        return;
                    }
                    if (loginStatus == LoginStatus.TenantExpired) {
                        String jsonResult= JsonHelper.outResult(false,"登录失败，租户已过期!");
                        JsonHelper.write(response,jsonResult);
                        return;
                    }
                    String jsonResult= JsonHelper.outResult(false,"登录失败，用户名或者密码错误!");
                    JsonHelper.write(response,jsonResult);
                    return;
                }
                // The app config is looked up under the fixed key "AppDefault"; if nothing is
                // cached under it, the login is reported as failed even though the session login
                // already succeeded.
                String corpId = "AppDefault";
                AppSystemConfig appSystemConfig = AppSystemConfigUtil.getCacheModelByCorpId(corpId);
                if (appSystemConfig == null) {
                    String jsonResult= JsonHelper.outResult(false,"登录失败corpId错误："+corpId);
                    JsonHelper.write(response,jsonResult);
                    return;
                }
                // These four keys must have been put by the login call; an absent key makes
                // toString throw a NullPointerException.
                String loginUserId = returnMap.get("userId").toString();
                String realName = returnMap.get("realName").toString();
                String loginOrgId = returnMap.get("orgId").toString();
                String orgName = returnMap.get("orgName").toString();
                // Builds the JSON authorization object returned to the client from the tenant, the
                // logged-in user and org, and the corp id.
                JSONObject jsonObj = SecurityOAuth.getMibenexAuthor(tenantId, loginUserId, loginOrgId, realName, orgName,corpId);
                String jsonResult= JsonHelper.outResult(true,"登录成功",jsonObj,CodeEnum.success);
                JsonHelper.write(response,jsonResult);
            }
        }
        else
        {
            // 尚无code：跳转到微信发起授权
            if (StringUtil.isNullOrEmpty(_code)) {
                // First leg: the redirect URI is URL-encoded because it is embedded as a parameter
                // of the authorization URL.
                String _authUrl = weixinOAuth.getWeiXinCode(weixinConfig.getCorpID(),weixinConfig.State,
                        URLEncoder.encode(weixinConfig.RedirectUri));
                System.out.println("发起授权(第一次微信握手)： _authUrl =" + _authUrl);
                response.sendRedirect(_authUrl);
                return;
            }

            // Reached only when code is "authdeny", meaning the user refused authorization.
            String jsonResult= JsonHelper.outResult(false,"登录失败，用户取消登录!");
            JsonHelper.write(response,jsonResult);
        }
    }

    /**
     * Login type is fixed to "qyweixin" whatever the event says. The serial number is the current
     * time as a 14-digit yyyyMMddHHmmss string.
     */
    public void loginSuccess(LoginEventArgs e) {
        LoginLog log = new LoginLog();
        log.setId(Guid.getNewGuid());
        log.setUserName(e.getUserName());
        log.setRealName(e.getRealName());
        log.setTenantId(e.getTenantId());
        log.setLoginIP(RequestUtil.getIPAdress());
        log.setLoginTime(DateUtil.getCurrentDate());
        log.setLoginType("qyweixin");
        log.setStatus(true);
        log.setCreatedTime(DateUtil.getCurrentDate());
        log.setSerialNumber(DateUtil.getCurrentDateTime("yyyyMMddHHmmss"));
        loginLogService.create(log);
    }

    /**
     * Unlike loginSuccess, the login type comes from the event. Only three statuses get specific
     * text; tenant failures and all others are stored with the generic wrong-credentials message.
     */
    public void loginFailure(LoginEventArgs e) {
        LoginLog log = new LoginLog();
        log.setId(Guid.getNewGuid());
        log.setUserName(e.getUserName());
        log.setLoginIP(RequestUtil.getIPAdress());
        log.setTenantId(e.getTenantId());
        log.setLoginType(e.getLoginType());
        log.setStatus(false);
        log.setLoginTime(DateUtil.getCurrentDate());
        log.setCreatedTime(DateUtil.getCurrentDate());
        if (e.getStatus().equals(LoginStatus.AccountDisabled)) {
            log.setException("登录失败，用户被禁用!");
        } else if (e.getStatus().equals(LoginStatus.AccountExpired)) {
            log.setException("登录失败，用户账号已过期!");
        } else if (e.getStatus().equals(LoginStatus.AccountDeleted)) {
            log.setException("登录失败，用户账号已被删除!");
        } else {
            log.setException("登录失败，用户名或者密码错误！");
        }
        loginLogService.create(log);
    }

}
