/*
 * Authenticates HTTP requests that carry a signed JWT in a configurable header, and issues such
 * tokens. Each token's payload is JSON with tenant, user, org and corp ids, a timestamp, a nonce
 * and a signature built from corp-user-timestamp-nonce. Certification parses that payload,
 * verifies the JWT, checks that the corp's app config exists and is enabled, and rechecks the
 * timestamp and signature. It then loads the user, from cache first and then from the org service,
 * into the request attribute "user". When renewal is configured, the shared tokensCache maps each
 * client token to a replacement token and a renewal deadline.
 */
package com.mibenex.web.interceptors;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.crypto.Des3Util;
import com.mibenex.base.core.entity.AuthorEntity;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.utils.time.TimeUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.model.AppSystemConfig;
import com.mibenex.system.security.oauthor.LoginUserCacheHelper;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * 认证处理类
 */
public class SecurityOAuth {

    /**
     * 令牌缓存
     */
    private static MemoryCache tokenCache = CacheManagePool.getInstance("tokensCache");

    /**
     * Cache keys are this prefix plus the token the client sent. Values are written only by
     * insertOrUpdateCacheToken as "token,formattedDeadline".
     */
    private static final String tokenKeyPreFix = CachePrefixEnum.TokenCache_.toString();


    /**
     * 应用单点登录
     *
     * @param sololoToken
     * @return
     */
    public static boolean certificationOnlyOnePlaceLogin(String sololoToken) {
        boolean isOnlyOnePlaceLogin = AppConfig.getIsOnlyOnePlaceLogin();
        // The check applies only when single-place login is on and the token carries the prefix;
        // any other token passes with true.
        if (StringUtil.isNotEmpty(sololoToken) && isOnlyOnePlaceLogin && sololoToken.startsWith(CachePrefixEnum.OnePlaceLogin_.toString())) {
            String token = sololoToken.replace(CachePrefixEnum.OnePlaceLogin_.toString(), "");
            AuthorEntity authorEntity = getHeaderAuthorEntity(token);
            if (authorEntity == null)
                return false;

            // One cache entry per user id, so a later login for the same user replaces whatever
            // token this comparison accepts.
            String soloLoginKey = CachePrefixEnum.OnePlaceLogin_.toString() + authorEntity.getLoginUserId();
            Object solologinCurrentToken = tokenCache.getByKey(soloLoginKey);

            // A user with no cached entry passes; otherwise the full prefixed token must match the
            // cached one, ignoring case.
            if (solologinCurrentToken != null && !solologinCurrentToken.toString().equalsIgnoreCase(sololoToken))
                return false;
        }
        return true;
    }

    //region 验证JWT、Autho

    /**
     * 验证JWT和Autho
     *
     * @param request
     * @param msg
     * @return
     */
    public static boolean certificationJWToken(HttpServletRequest request, StringBuilder msg) {
        AuthorEntity authorEntity = null;
        StringBuilder isInsertTokenCache = new StringBuilder();
        String tokenKey = "";
        //验证token是否合法
        int renewAuthorMaxAge = AppConfig.getIntApp("renewAuthorMaxAge",-1);
        // A value of -1 means renewal is off, so the header token is parsed directly and the token
        // cache is never touched.
        if (renewAuthorMaxAge == -1) {
            authorEntity = getHeaderAuthorEntity(request);
        } else {
            int authorMaxAge = AppConfig.getIntApp("authorMaxAge",-1);
            // The raw header token, with any single-place prefix removed, is also the cache key
            // for its renewal entry.
            tokenKey = getHeaderToken(request);
            // The result may be a different, newer token; isInsertTokenCache receives "true" when
            // no cache entry exists yet.
            String token = refreshToken(tokenKey, authorMaxAge, renewAuthorMaxAge, isInsertTokenCache);

            authorEntity = getHeaderAuthorEntity(token);

            if (DebugUtil.isDebug)
                DebugUtil.addHereCostTime("refreshToken  ", RequestContext.getHttpServletRequest());
        }

        // A null entity fails here without adding any message to msg.
        boolean isSuccess = certification(authorEntity, msg);

        if (DebugUtil.isDebug)
            DebugUtil.addHereCostTime("认证Token时间", request);

        if (isSuccess) {
            Date sDate = DateUtil.getCurrentDate();
            String userId = authorEntity.getLoginUserId();
            String loginOrgId = authorEntity.getLoginOrgId();
            IUser iUser = LoginUserCacheHelper.getUserCache(userId, loginOrgId);
            if (iUser == null) {//无缓存则从数据库查找
                // With a login org id the user is looked up for that org; without one, by user id
                // alone.
                if (StringUtil.isNotEmpty(loginOrgId))
                    iUser = OrgEngineFactory.getOrgEngine().getUserService().getUserByIdOrgId(userId, loginOrgId);
                else
                    iUser = OrgEngineFactory.getOrgEngine().getUserService().getUserById(userId);
                if (iUser == null) {
                    msg.append(userId + "：鉴权用户不存在");
                    return false;
                }
                // Caches the user so later requests skip the database lookup above.
                LoginUserCacheHelper.setUserCache(iUser);
            }
            if (DebugUtil.isDebug) {
                int subTime = TimeUtil.getMillSecondDiff(DateUtil.getCurrentDate(), sDate);
                DebugUtil.addHereCostTime("获取用户信息信息", subTime, request);
            }
            // Later handlers read the authenticated user from this request attribute.
            request.setAttribute("user", iUser);
        }

        // Boolean.valueOf turns "true" into true and an empty builder ("") into false, so only a
        // missing cache entry triggers the insert.
        if (isSuccess && renewAuthorMaxAge != -1 && Boolean.valueOf(isInsertTokenCache.toString())
                && StringUtil.isNotEmpty(tokenKey)) {
            String cacheKey = tokenKeyPreFix + tokenKey;
            // Stores the token that actually passed certification, which may be a renewed one,
            // under the client's original token key.
            insertOrUpdateCacheToken(cacheKey, authorEntity.getToken());
        }
        return isSuccess;
    }

    public static boolean insertOrUpdateCacheToken(String cacheKey, String newToken) {
        int renewAuthorMaxAge = AppConfig.getIntApp("renewAuthorMaxAge");
        // Renewal deadline is the token's own expiry plus renewAuthorMaxAge minutes; for example,
        // 30 gives 1,800,000 ms, so an expiry at 10:00 yields a deadline of 10:30.
        long renewMaxAgeMillis = renewAuthorMaxAge * 60L * 1000L;
        Date tokenExpiresDate = JWTUtil.getExpiresAt(newToken);
        Date renewExpiresAtdate = new Date(tokenExpiresDate.getTime() + renewMaxAgeMillis);
        String newTokenValue = StringUtil.format("{0},{1}", new Object[]{newToken, DateUtil.formatDateTime(renewExpiresAtdate)});
        // Any old entry is removed before the add, so the key ends up holding only the new value.
        if (tokenCache.containKey(cacheKey))
            tokenCache.remove(cacheKey);
        if (DebugUtil.isDebug) {
        }
        tokenCache.add(cacheKey, newTokenValue);
        return true;
    }

    /**
     * 刷新Token有效期
     *
     * @param token
     * @param authorMaxAge
     * @param renewAuthorMaxAge
     * @param needInsertTokenCache
     * @return
     */
    public static String refreshToken(String token, int authorMaxAge, int renewAuthorMaxAge, StringBuilder needInsertTokenCache) {
        // Fetches the same named pool instance that the static tokenCache field uses.
        MemoryCache tokenCache = CacheManagePool.getInstance("tokensCache");
        String cacheKey = tokenKeyPreFix + token;
        boolean isSelfExpired = JWTUtil.getIsExpired(token);
        // A token that has not expired is returned unchanged; it is only flagged for caching when
        // it has no entry yet.
        if (!isSelfExpired) {
            if (!tokenCache.containKey(cacheKey)) {
                needInsertTokenCache.append("true");
            }
            return token;
        } else {
            // An expired token with no entry is returned unchanged and left for certification to
            // judge.
            if (!tokenCache.containKey(cacheKey)) {
                needInsertTokenCache.append("true");
                return token;
            }
            String token_value = tokenCache.getByKey(cacheKey).toString();
            // Splits the value on its comma: element 0 is the replacement token and element 1 is
            // the renewal deadline.
            String[] arr = token_value.split(",");
            String cacheToken = arr[0];
            String cacheExpireDateStr = arr[1];
            Date expireDate = DateUtil.convertToDateTime(cacheExpireDateStr);
            int sub = DateUtil.getSecondDiff(expireDate, DateUtil.getCurrentDate());
            // A positive difference is taken to mean the renewal deadline has not yet passed.
            if (sub > 0) {
                boolean isIsExpired = JWTUtil.getIsExpired(cacheToken);
                // While the cached replacement is still valid, it stands in for the expired client
                // token.
                if (!isIsExpired) {
                    token = cacheToken;
                } else {
                    // Otherwise a fresh token is minted from the expired token's claims and stored
                    // under the same key, so repeated requests with the old token keep mapping to
                    // a live one.
                    String _authorJson = JWTUtil.getAuthorJson(token);
                    AuthorEntity _authorEntity = JsonHelper.jsonToObject(_authorJson, AuthorEntity.class);
                    String _newToken = createJWTToken(_authorEntity.getTenantId(), _authorEntity.getLoginUserId(), _authorEntity.getLoginOrgId(), _authorEntity.getCorpId());
                    token = _newToken;
                    insertOrUpdateCacheToken(cacheKey, _newToken);
                }
            } else {
                // Once the window has closed, the entry is dropped and the expired token is
                // returned unchanged.
                tokenCache.remove(cacheKey);
            }
        }
        return token;
    }


    /**
     * 从header中获取token解析出AuthorEntity
     *
     * @param request
     * @return
     */
    public static AuthorEntity getHeaderAuthorEntity(HttpServletRequest request) {
        String token = getHeaderToken(request);
        return getHeaderAuthorEntity(token);
    }

    public static String getHeaderToken(HttpServletRequest request) {
        String tokenKey = AppConfig.getApp("f2bpmTokenKey");
        String token = request.getHeader(tokenKey);

        // The prefix is stripped only in single-place-login mode, so the returned token matches
        // the form stored in the cache and verified by the JWT code.
        if (StringUtil.isNotEmpty(token) && AppConfig.getIsOnlyOnePlaceLogin() && token.startsWith(CachePrefixEnum.OnePlaceLogin_.toString())) {
            token = token.replace(CachePrefixEnum.OnePlaceLogin_.toString(), "");
        }
        return token;
    }

    /**
     * 解析出AuthorEntity
     *
     * @param token
     * @return
     */
    public static AuthorEntity getHeaderAuthorEntity(String token) {
        try {
            String authorJson = JWTUtil.getAuthorJson(token);
            // An empty payload yields null, which certification treats as failure.
            if (!StringUtil.isNotEmpty(authorJson))
                return null;

            AuthorEntity authorEntity = JsonHelper.jsonToObject(authorJson, AuthorEntity.class);
            // Keeps the raw token on the entity so certification can verify it and the renewal
            // step can cache it.
            authorEntity.setToken(token);
            // In single-tenant mode a missing tenant id defaults to "BPM", so the tenant check in
            // certification never fails there.
            if (!TenantUtil.getIsMultiTenant() && StringUtil.isEmpty(authorEntity.getTenantId()))
                authorEntity.setTenantId("BPM");//默认为BPM
            return authorEntity;
        } catch (Exception e) {
            System.err.println("error:解析出错F2bpmAuthor:" + e.toString());
            LogUtil.writeLog("error:解析出错F2bpmAuthor:" + e.toString(), SecurityOAuth.class);
            return null;
        }
    }


    /**
     * 认证Token
     *
     * @param authorEntity
     * @param msg
     * @return
     */
    public static boolean certification(AuthorEntity authorEntity, StringBuilder msg) {
        if (authorEntity == null)
            return false;

        String token = authorEntity.getToken();
        if (StringUtil.isNullOrEmpty(token)) {
            msg.append("无JWToken，请重新登录");
            return false;
        }
        // Strips the single-place prefix again, since entities built from other paths may still
        // carry it.
        token = token.replace(CachePrefixEnum.OnePlaceLogin_.toString(), "");
        if (!JWTUtil.verifyToken(token)) {
            msg.append("JWToken无效！");
            return false;
        }

        // Checks the signature over the payload fields, which also requires the corp config to
        // exist and be enabled.
        boolean success = certificationAuthor(authorEntity.getCorpId(),
                authorEntity.getLoginUserId(),
                authorEntity.getTimeStamp(),
                authorEntity.getNonce(),
                authorEntity.getSignature(), msg);

        if (!success)
            return false;

        //如果是多租户版本那么租户不能为空
        if (TenantUtil.getIsMultiTenant() && StringUtil.isEmpty(authorEntity.getTenantId())) {
            msg.append("缺少租户ID参数");
            return false;
        }

        return true;
    }


    /**
     * 验证autho
     *
     * @param corpId
     * @param loginUserId
     * @param timestamp
     * @param nonce
     * @param signature
     * @return
     */
    private static boolean certificationAuthor(String corpId, String loginUserId, String timestamp, String nonce, String signature, StringBuilder msg) {
        // Delegates with a null tokenKey, which the overload never reads.
        return certificationAuthor(null, corpId, loginUserId, timestamp, nonce, signature, msg);
    }

    /**
     * 验证autho
     *
     * @param tokenKey    未使用
     * @param corpId      凭证ID
     * @param loginUserId 用户ID
     * @param timestamp   时间戳
     * @param nonce       随机数
     * @param signature   签名
     * @return
     */
    private static boolean certificationAuthor(String tokenKey, String corpId, String loginUserId, String timestamp, String nonce, String signature, StringBuilder msg) {
        //验证接入应用配置

        if (DebugUtil.isDebug)
            DebugUtil.addHereCostTime("AppSystemConfig check brfore", RequestContext.getHttpServletRequest());

        // The corpId from the token payload selects the accepting application's cached
        // configuration.
        AppSystemConfig config = AppSystemConfigUtil.getCacheModelByCorpId(corpId);
        if (config == null) {
            msg.append(StringUtil.format("认证失败,找不到对应的corpId：{0}", new Object[]{corpId}));
            LogUtil.writeLogToTxtInfo(msg.toString());
            return false;
        }
        // Only an isEnable of 0 counts as disabled; any other value passes.
        if (config.getIsEnable() == 0) {
            msg.append(StringUtil.format("接入的应用系统“{0}”已禁用", new Object[]{config.getCorpName()}));
            LogUtil.writeLogToTxtInfo(msg.toString());
            return false;
        }

        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("AppSystemConfig check", RequestContext.getHttpServletRequest());
        }

        //验证签名
        if (!SecurityOAuth.checkSignature(corpId, loginUserId, timestamp, nonce, signature)) {
            // Each failure branch appends its reason to msg and also logs it.
            msg.append(StringUtil.format("autho签名认证失败,corpId:{0}", new Object[]{corpId}));
            LogUtil.writeLogToTxtInfo(msg.toString());
            return false;
        }
        return true;
    }


    /**
     * 创建JWT Token
     *
     * @param tenantId
     * @param loginUserId
     * @param loginOrgId
     * @param corpId
     * @return
     */
    public static String createJWTToken(String tenantId, String loginUserId, String loginOrgId, String corpId) {
        int maxAge = AppConfig.getIntApp("authorMaxAge");
        long longger = 1471228928;
        // authorMaxAge is in minutes; for example, 120 gives 7,200,000 ms. A value of -1 uses the
        // fixed fallback constant instead.
        long maxAgeMillis = maxAge == -1 ? longger : maxAge * 60L * 1000L;
        // This absolute expiry instant serves as both the JWT expiry and the signed timeStamp
        // claim.
        long expireMillis = System.currentTimeMillis() + maxAgeMillis;

        JSONObject jobject = createAuthorJson(tenantId, loginUserId, loginOrgId, corpId, expireMillis);
        String authorJson = jobject.toString();
        String token = JWTUtil.createToken(expireMillis, authorJson);
        return token;
    }

    public static JSONObject createAuthorJson(String tenantId, String loginUserId, String loginOrgId, String corpId, long expireMillis) {
        JSONObject jobject = new JSONObject();
        jobject.put("loginOrgId", loginOrgId);
        jobject.put("tenantId", tenantId);
        jobject.put("corpId", corpId);
        jobject.put("loginUserId", loginUserId);
        // timeStamp holds the expiry instant rather than the issue time; checkSignature later
        // rejects it once that instant has passed.
        long timestamp = expireMillis;
        String timestampStr = String.valueOf(timestamp);
        jobject.put("timeStamp", timestampStr);
        // The nonce comes from StringUtil.getRandom(1000, 10000) and makes the signature differ
        // between tokens issued for the same user and expiry.
        jobject.put("nonce", StringUtil.getRandom(1000, 10000));
        try {
            // Reads the nonce back as a string so the signature is built from exactly the text
            // stored in the claim.
            String nonce = jobject.getString("nonce");
            String signature = SecurityOAuth.buildSignature(corpId, loginUserId, timestampStr, nonce);
            jobject.put("signature", signature);
            return jobject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Returns true only while the given instant lies in the future; a null or failing value
     * returns false.
     */
    private static boolean validateTimestamp(Long timestamp) {
        try {
            Date nowTime = new Date();
            Date expireTime = new Date(timestamp.longValue());
            int subMinu = TimeUtil.getMillSecondDiff(expireTime, nowTime);
            boolean isSuccess = subMinu > 0;

            return isSuccess;
        } catch (Exception e) {
            LogUtil.writeDebugLog("Author已过期：" + e.toString());
            return false;
        }

    }

    /**
     * 校验签名
     *
     * @param corpId
     * @param loginUserId
     * @param timestamp
     * @param nonce
     * @param signature
     * @return
     */
    private static boolean checkSignature(String corpId, String loginUserId, String timestamp, String nonce, String signature) {
        String password = "";
        try {
            // A non-numeric timestamp makes Long.valueOf throw, which the catch below turns into
            // false.
            if (!SecurityOAuth.validateTimestamp(Long.valueOf(timestamp))) {
                LogUtil.writeLogToTxtInfo("author鉴权凭证已过期：" + timestamp);
                return false;
            }

            if (DebugUtil.isDebug)
                DebugUtil.addHereCostTime("validateTimestamp", RequestContext.getHttpServletRequest());

            // Rebuilds the expected signature from the same four fields that createAuthorJson
            // signed.
            password = SecurityOAuth.buildSignature(corpId, loginUserId, timestamp, nonce);
        } catch (Exception e) {
            LogUtil.writeLogToTxtInfo("签名认证异常失败：" + signature);
            return false;
        }

        // Compares ignoring case; on a mismatch the fields are logged and the server-side value is
        // masked.
        if (!signature.equalsIgnoreCase(password)) {
            LogUtil.writeLogToTxtInfo("corpId：" + corpId);
            LogUtil.writeLogToTxtInfo("loginUserId：" + loginUserId);
            LogUtil.writeLogToTxtInfo("timestamp：" + timestamp);
            LogUtil.writeLogToTxtInfo("nonce：" + nonce);
            LogUtil.writeLogToTxtInfo("签名不正确，认证失败，服务器：***");
            LogUtil.writeLogToTxtInfo("签名不正确，认证失败，客户端：" + signature);
            return false;
        }

        return true;
    }

    /**
     * 创建签名
     *
     * @param corpId
     * @param loginUserId
     * @param timestamp
     * @param nonce
     * @return
     * @throws Exception
     */
    private static String buildSignature(String corpId, String loginUserId, String timestamp, String nonce) throws Exception {
        // Joins the fields with hyphens, for example "corpA-u1-123-4821", before encoding.
        String source = StringUtil.format("{0}-{1}-{2}-{3}", new Object[]{corpId, loginUserId, timestamp, nonce});
        // Removes every "0D%" from the encoded output. Signing and checking both call this method,
        // so their results stay comparable.
        String signatureSource = Des3Util.des3UrlEncodeAndEncode(source, false).replace("0D%", "");
        return signatureSource;
    }

    //endregion

    public static JSONObject getMibenexAuthor(String tenantId, String loginUserId, String loginOrgId, String realName, String orgName, String corpId) throws UnsupportedEncodingException {
        // Builds the login response: a fresh token plus the user and org details that the client
        // shows.
        JSONObject jsonObj = new JSONObject();
        String token = createJWTToken(tenantId, loginUserId, loginOrgId, corpId);
        jsonObj.put("token", token);
        jsonObj.put("userId", loginUserId);
        jsonObj.put("tenantId", tenantId);
        // Names are URL-encoded as UTF-8, which is why the method declares
        // UnsupportedEncodingException.
        jsonObj.put("realName", URLEncoder.encode(realName, "UTF-8"));
        jsonObj.put("orgId", loginOrgId);
        jsonObj.put("orgName", URLEncoder.encode(orgName, "UTF-8"));
        // Tells the client whether the server runs in multi-tenant mode.
        jsonObj.put("isMultiTenant", TenantUtil.getIsMultiTenant());
        return jsonObj;
    }


}
