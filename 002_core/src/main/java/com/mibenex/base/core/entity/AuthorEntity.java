/*
 * Plain bean for the authentication JSON carried in a request header. Each field has one getter
 * and one setter, and all fields are null until set.
 */
package com.mibenex.base.core.entity;

/**
 * 请求头里的认证信息（JSON）：令牌、租户、登录人，以及接入应用签名用的时间戳、随机数与签名
 */
public class AuthorEntity {

    private String token;

    private String tenantId;

    /**
     * loginUserId, loginOrgId and tenantId are independent strings, and nothing here checks that
     * they belong together.
     */
    private String loginUserId;

    private String loginOrgId;

    private String corpId;

    /**
     * Kept as text: no parsing or format check happens here, so the value carried in the header is
     * stored as it arrives.
     */
    private String timeStamp;

    private String nonce;

    private String signature;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getLoginOrgId() {
        return loginOrgId;
    }

    public void setLoginOrgId(String loginOrgId) {
        this.loginOrgId = loginOrgId;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
