/*
 * Writes monitor log lines through LogUtil. The overloads differ only in whether the key and the
 * user fields are supplied or taken from the current request.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;

/**
 * 监控日志：记录管理员对流程、表单、用户等的干预操作，写入日志目录的 monitor_yyyyMMdd.log
 */
public class LogMonitorUtil {

    /**
     * Uses an empty key.
     */
    public static void wirteMonitorLog(String title, String content) {
        wirteMonitorLog("", title, content);
    }

    /**
     * @param key 被操作对象的标识，如 wiid、taskId
     */
    public static void wirteMonitorLog(String key, String title, String content) {
        // The request is checked first, so calls outside an HTTP request, such as background jobs,
        // log empty tenant and user fields.
        IUser user = RequestContext.getHttpServletRequest() == null ? null : WebHelper.getCurrentUser();
        if (user == null) {
            wirteMonitorLog(key, title, content, "", "", "");
        } else {
            wirteMonitorLog(key, title, content, user.getTenantId(), user.getUserId(), user.getRealName());
        }
    }

    /**
     * For callers that know the user without a request; the key is empty.
     */
    public static void wirteMonitorLog(String title, String content, String tenantId, String userId, String realName) {
        wirteMonitorLog("", title, content, tenantId, userId, realName);
    }

    private static void wirteMonitorLog(String key, String title, String content, String tenantId, String userId, String realName) {
        // Title "Stop", key w1, tenant t1, user u1 named Ann and content x give "[Stop] key:w1
        // tenantId:t1 user:Ann(u1) x".
        LogUtil.appendToLogFile("monitor", StringUtil.format("[{0}] key:{1} tenantId:{2} user:{3}({4}) {5}",
                title, key, tenantId, realName, userId, content));
    }
}
