/*
 * Pairs each response outcome with a numeric code and a Chinese description. Static helpers build
 * lookup maps from code or name to description or constant.
 */
package com.mibenex.base.core.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应错误码说明
 *
 */
public enum CodeEnum {
    success("成功", 200),
    error("服务器错误", 500),
    failure("执行失败",417),
    unknownError("未知错误", 1),
    serviceUnavailable("服务暂不可用", 2),
    unsupportedMethod("未知的方法", 3),
    openApiRequestLimitReached("接口调用次数已达到设定的上限", 4),
    unauthorizedClientIPaddress("请求来自未经授权的IP地址", 5),
    notPpermission("无权限访问该数据", 6),
    invalidParameter("请求参数无效", 100),
    invalidApi("api key无效", 101),
    invalidSignature("无效签名", 104),
    invalidToken("无效的token", 110),
    tokenExpired("token过期", 111),
    tokenOffline("账号在另一处登录", 112),
    databaseErr("数据库操作出错，请重试",805);

    private int intValue;
    private String description;
    /**
     * Each call builds a new map, so callers may change the result without affecting the enum.
     */
    public static Map<Integer, String> getKeyDescriptionMappings()
    {
        Map<Integer, String> map = new HashMap();

        for (CodeEnum item : CodeEnum.values()) {
            map.put(item.getIntValue(), item.getDescription());
        }
        return map;
    }
    public static Map<String, String> getNameDescriptionMappings()
    {
        Map<String, String> map = new HashMap();

        for (CodeEnum item : CodeEnum.values()) {
            map.put(item.name(), item.getDescription());
        }
        return map;
    }
    /**
     * All sixteen codes are distinct, so no entry overwrites another in this map.
     */
    public static HashMap<Integer, CodeEnum> getMappings() {
        HashMap<Integer, CodeEnum> map = new HashMap<Integer, CodeEnum>();
        for (CodeEnum errorCodeEnum : CodeEnum.values()) {
            map.put(errorCodeEnum.getIntValue(), errorCodeEnum);
        }
        return map;
    }
    private CodeEnum(String description,int value) {
        this.intValue = value;
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Builds the full map on every call. An unlisted code returns null; for example, forValue(417)
     * gives failure and forValue(999) gives null.
     */
    public static CodeEnum forValue(int value) {
        return getMappings().get(value);
    }
}
