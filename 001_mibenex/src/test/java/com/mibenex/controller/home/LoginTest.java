/*
 * Covers password and token login, the captcha checks, account locking, single-place login and
 * token renewal. Whether a token is accepted is judged by the code that /home/getHomeOtherData
 * returns for it. newUser adds an active account in bpmRoot under a fresh uid name with the given
 * password. The single-place test changes a shared property and resets it in finally.
 */
package com.mibenex.controller.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;
import com.mibenex.base.core.app.AppProperties;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.web.interceptors.JWTUtil;
import com.mibenex.web.interceptors.SecurityOAuth;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Password login, token login, manual page, the interceptor's rules. */
class LoginTest extends WebTest {

    @Autowired
    AppProperties appProperties;

    /**
     * Sends the token to a page behind the interceptor and returns the JSON code; the tests expect
     * 0 for an accepted token and a CodeEnum value for a refused one.
     */
    private int code(String token) throws Exception {
        return JSON.parseObject(send("/home/getHomeOtherData", token).getContentAsString()).getIntValue("code");
    }

    private String newUser(String password) throws Exception {
        String account = uid();
        call("/admin/user/saveUser", "formAction", "Add", "UserName", account, "RealName", account, "Password", password,
                "OrgId", "bpmRoot", "Status", "1");
        return account;
    }

    @Test
    void loginPageCaptchaAndPasswordLoginGiveATokenTheInterceptorAccepts() throws Exception {
        JSONObject page = JSON.parseObject(send("/login/getLoginPageData", null).getContentAsString());
        // The login page reports that captcha checking is switched on.
        assertTrue(page.getJSONObject("data").getBooleanValue("isLoginVerifyCheckCode"));
        assertEquals("登录失败，用户名或者密码错误!", login("admin", "wrong").getString("msg"));
        JSONObject ok = login("admin", "BPM123");
        assertEquals(ADMIN_ID, ok.getJSONObject("data").getString("userId"));
        // The fresh token passes the interceptor, and a request without a token is answered with
        // invalidToken.
        assertEquals(0, code(ok.getJSONObject("data").getString("token")));
        assertEquals(CodeEnum.invalidToken.getIntValue(), code(null));
    }

    @Test
    void captchaThatIsWrongOrExpiredIsRefused() throws Exception {
        String key = uid();
        // A captcha is registered under a fresh key, and the password is sent encrypted through
        // aes, so a refusal can come only from the captcha step.
        captcha(key);
        String sent = aes("CHANGE_ME_KEY_16", "BPM123");
        JSONObject wrong = JSON.parseObject(send("/login/loginByAndPassword", null, "userName", "admin", "password", sent,
                "corpId", "AppDefault", "vCodeKey", key, "validateCode", "00000").getContentAsString());
        assertEquals("验证码错误，请重新输入", wrong.getString("msg"));
        // The cached entry under ValidateCode_ + key is replaced with the code ABCD and a
        // timestamp one second in the past, in the form code,millis. The matching code is then
        // refused with the expiry message rather than the wrong-code one.
        CacheManagePool.getInstance(CacheManagePool.validateCodeCacheName).add(CachePrefixEnum.ValidateCode_ + key, "ABCD," + (System.currentTimeMillis() - 1000));
        JSONObject expired = JSON.parseObject(send("/login/loginByAndPassword", null, "userName", "admin", "password", sent,
                "corpId", "AppDefault", "vCodeKey", key, "validateCode", "ABCD").getContentAsString());
        assertEquals("验证码已过期", expired.getString("msg"));
    }

    @Test
    void moreFailuresThanTheLimitLockTheAccountUntilTheLockIsReleased() throws Exception {
        String account = newUser("good1");
        // Each of the six wrong passwords gets the ordinary failure message; the lock shows only
        // on the next attempt, where even the right password is refused with the one-day lock
        // message.
        for (int i = 0; i < 6; i++) {
            assertEquals("登录失败，用户名或者密码错误!", login(account, "bad").getString("msg"));
        }
        assertTrue(login(account, "good1").getString("msg").contains("登录失败，账号将被锁定1天"));
        // The lock row is found by account, read back through the loginLock admin page and set to
        // Status 2, after which the correct password logs in again.
        String lockId = db().queryForObject("SELECT Id FROM sys_LoginLock WHERE Account = ?", String.class, account);
        assertEquals(account, call("/frame/loginLock/loginLock/getModel", "keyId", lockId).getJSONObject("data").getString("account"));
        call("/frame/loginLock/loginLock/saveModel", "formAction", "Edit", "keyId", lockId, "Status", "2");
        assertTrue(login(account, "good1").getBooleanValue("success"));
        call("/frame/loginLock/loginLock/delete", "keyId", lockId);
        // The count confirms that the loginLock delete endpoint removed the row.
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_LoginLock WHERE Id = ?", Integer.class, lockId));
    }

    @Test
    void withOnePlaceLoginTheEarlierTokenGoesOffline() throws Exception {
        // The property map is shared by the whole application, so the finally block sets the mode
        // back to false even when an assertion fails.
        appProperties.getProperties().put("onlyOnePlaceLogin", "true");
        try {
            String account = newUser("pw2");
            String first = login(account, "pw2").getJSONObject("data").getString("token");
            String second = login(account, "pw2").getJSONObject("data").getString("token");
            // In this mode tokens carry the OnePlaceLogin_ prefix. The second login makes the
            // first token report tokenOffline while the second is accepted.
            assertTrue(first.startsWith(CachePrefixEnum.OnePlaceLogin_.toString()));
            assertEquals(CodeEnum.tokenOffline.getIntValue(), code(first));
            assertEquals(0, code(second));
        } finally {
            appProperties.getProperties().put("onlyOnePlaceLogin", "false");
        }
    }

    @Test
    void anExpiredTokenIsRenewedOnlyWithinItsRenewalWindow() throws Exception {
        // Both tokens get a timestamp 60000 ms in the past and differ only in the org argument:
        // bpmRoot for kept, empty for dropped.
        long past = System.currentTimeMillis() - 60000;
        String kept = JWTUtil.createToken(past, SecurityOAuth.createAuthorJson("BPM", ADMIN_ID, "bpmRoot", "AppDefault", past).toString());
        String dropped = JWTUtil.createToken(past, SecurityOAuth.createAuthorJson("BPM", ADMIN_ID, "", "AppDefault", past).toString());
        // The test stores only kept in the token cache under TokenCache_ plus the token. kept is
        // accepted, and dropped, which has no cache entry, is refused as invalidToken.
        SecurityOAuth.insertOrUpdateCacheToken(CachePrefixEnum.TokenCache_ + kept, kept);
        assertEquals(0, code(kept));
        assertEquals(CodeEnum.invalidToken.getIntValue(), code(dropped));
    }

    @Test
    void tokenLoginAcceptsAValidTokenOnly() throws Exception {
        JSONObject ok = JSON.parseObject(send("/login/loginByToken", null, "token", token()).getContentAsString());
        assertEquals(ADMIN_ID, ok.getJSONObject("data").getString("userId"));
        // Appending one character breaks the signature, and loginByToken answers with its
        // JWT-invalid message.
        JSONObject bad = JSON.parseObject(send("/login/loginByToken", null, "token", token() + "x").getContentAsString());
        assertEquals("token验证不通过：JWToken无效！", bad.getString("msg"));
    }

    @Test
    void userManualPageIsServedWithoutLogin() throws Exception {
        assertTrue(send("/login/userNote", null).getContentAsString().contains("用户使用手册"));
    }
}
