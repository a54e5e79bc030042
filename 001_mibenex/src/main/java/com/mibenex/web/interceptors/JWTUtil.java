/*
 * Static helpers for JWTs signed with HMAC-SHA256, carrying an authorJson string claim plus
 * issued-at and expiry times. The secret is read from configuration on first use and cached.
 * verifyToken checks signature and time claims and turns each failure into a logged false.
 * getExpiresAt, getIsExpired and getAuthorJson only decode the token without checking its
 * signature, and they return null or false when decoding fails.
 */
package com.mibenex.web.interceptors;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.security.utils.LogUtil;

import java.util.Date;

public class JWTUtil {

    /**
     * Cache of the configured signing secret shared by creation and verification.
     */
    private static String PRIVATE_SECRET_KEY = "";

    public static final String expireDateTimeKey = "expireDateTime";

    private  static String getSecretKey(){
        // Reads configuration while the cache is empty, so an empty setting is re-read and logged
        // as an error on each call.
        if(PRIVATE_SECRET_KEY.equalsIgnoreCase("")){
            PRIVATE_SECRET_KEY =  AppConfig.getApp("JWTokenSecretKey");
            if (StringUtil.isEmpty(PRIVATE_SECRET_KEY)){
                LogUtil.writeLog("error JWTokenSecretKey is empty", JWTUtil.class);
                System.out.println("error JWTokenSecretKey is empty");
            }

        }
        return PRIVATE_SECRET_KEY;
    }
    // 一天时间
    private static final long EXPIRE_TIME = 24* 60 * 60 * 1000;

    /**
     * expireMillisAt is an absolute epoch time in milliseconds; null means now plus 24*60*60*1000
     * = 86,400,000 ms, i.e. one day.
     */
    public static String createToken(Long expireMillisAt,String authorJson){

        expireMillisAt= expireMillisAt==null?System.currentTimeMillis() + EXPIRE_TIME:expireMillisAt;

        Date expiresAtdate = new Date(expireMillisAt);
        Algorithm algorithm = Algorithm.HMAC256(getSecretKey());

        String token = JWT.create()
                .withClaim("authorJson",authorJson)
                .withIssuedAt(DateUtil.getCurrentDate())
                .withExpiresAt(expiresAtdate)
                .sign(algorithm);
        return token;
    }

    public static boolean verifyToken(String token){

        // Removes every occurrence of the one-place-login cache prefix, so a token passed with
        // that prefix still verifies.
        token = token.replace(CachePrefixEnum.OnePlaceLogin_.toString(),"");

        String msg = "";
        try {
            Algorithm algorithm = Algorithm.HMAC256(getSecretKey());
            // No extra claims are required; verify checks the signature and the token's time
            // claims.
            JWTVerifier verifier = JWT.require(algorithm)
                    .build();
            DecodedJWT decodedJWT =  verifier.verify(token);
            decodedJWT.getExpiresAt();
            return true;
        }
        catch ( TokenExpiredException tokenExpiredException){
            msg = "jwt verifyToken is expired";

            System.out.println(msg);
            LogUtil.writeLog(msg,JWTUtil.class);
            return false;
        }
        catch (SignatureVerificationException signatureVerificationException)
        {
            msg = "jwt verifyToken is signatureVerificationException:"+signatureVerificationException.toString();

            System.out.println(msg);
            LogUtil.writeLog(msg,JWTUtil.class);
            return false;
        }
        catch (Exception exception)
        {
            msg = "jwt verifyToken is exception:"+exception.toString();

            System.out.println(msg);
            LogUtil.writeLog(msg,JWTUtil.class);
            return false;
        }
    }
    /**
     * 获得连接过期时间
     */
    public static Date getExpiresAt(String token){
        try {
            // Decodes only, without checking the signature, and unlike verifyToken keeps any cache
            // prefix in the string.
            DecodedJWT jwt = JWT.decode(token);
            Date expiresDate = jwt.getExpiresAt();
            return expiresDate;
        } catch (JWTDecodeException e) {
            return null;
        }
    }
    /**
     * 是否已过期
     */
    public static boolean getIsExpired(String token){
        try {
            DecodedJWT jwt = JWT.decode(token);
            Date expiresDate = jwt.getExpiresAt();
            // Expired when the second difference between the expiry time and now is negative; a
            // token that cannot be decoded is reported as not expired.
            boolean isExpired = DateUtil.getSecondDiff(expiresDate, DateUtil.getCurrentDate()) < 0;
            return isExpired;
        } catch (JWTDecodeException e) {
            return false;
        }
    }
    public static String getAuthorJson(String token){
        try {
            DecodedJWT jwt = JWT.decode(token);
           // The library returns null when the authorJson claim is absent; a token that cannot be
           // decoded also yields null.
           return jwt.getClaim("authorJson").asString();
        } catch (JWTDecodeException e) {
            return null;
        }
    }
}
