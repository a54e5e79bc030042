package com.mibenex.base.core.cache;

/**
 * Key prefixes are the constant names, e.g. "ValidateCode_" followed by the key.
 */
public enum CachePrefixEnum {

    /**
     * 用户缓存
     */
    UserCache_,
	/**
	 * 校验码缓存
	 */
	ValidateCode_,
    /**
     * token缓存
     */
    TokenCache_,

    // <key>,<value>
    // OnePlaceLogin_<token>,UserId
    // OnePlaceLogin_<userid>,<当前登录最新的token>
    //缓存前缀
    OnePlaceLogin_,

}
