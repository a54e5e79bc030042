/*
 * Provides request helpers on top of WebHelperBase: it reads the logged-in user from the current
 * servlet request, replaces #Current...# placeholders in SQL text with that user's values, builds
 * an and-joined WHERE clause from WhereParmItem entries, and calls other cluster sites over HTTP.
 * The user lookup and the placeholder replacement share getCurrentUserVars, whose map drives every
 * replacement. whereCreate takes each item's value from the item itself or from the request
 * parameter of the same name, then passes it to getCondition. The cluster methods read the site
 * list from IClusterWebsiteService through AppUtil, so an application context must be set there
 * before they run.
 */
package com.mibenex.system.security.web;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.HttpClientUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.base.core.web.WebHelperBase;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.DbType;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.IClusterWebsiteService;
import com.mibenex.system.security.impl.model.ClusterWebsite;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 页面请求的帮助类：请求参数（继承自 WebHelperBase）、当前登录用户、查询条件的拼装与当前用户变量的替换
 */
public class WebHelper extends WebHelperBase {

    /**
     * 当前登录用户：认证拦截器（SecurityOAuth）校验令牌后放在请求属性 user 中；不在请求中或未登录时为 null
     */
    public static IUser getCurrentUser() {
        HttpServletRequest request = RequestContext.getHttpServletRequest();
        // With no request there is nothing to read, so the method returns null instead of failing.
        if (request == null) {
            return null;
        }
        Object user = request.getAttribute("user");
        // A missing attribute, or one that is not an IUser, gives null rather than a
        // ClassCastException.
        return user instanceof IUser ? (IUser) user : null;
    }

    /**
     * 同 getCurrentUser
     */
    public static IUser getCurrentLoginUser() {
        return getCurrentUser();
    }

    /**
     * 当前用户变量的值：#CurrentUserId#、#CurrentAccount#、#CurrentRealName#、#CurrentOrgId#、
     * #CurrentOrgName#、#CurrentOrgCode#、#CurrentTenantId#、#CurrentDate#、#CurrentDateTime#
     */
    private static Map<String, String> getCurrentUserVars(IUser user) {
        // Several keys are aliases for the same value (CurrentRealName and CurrentRealname,
        // CurrentOrgId and CurrentUserOrgId, CurrentOrgName and CurrentUserOrgName), so either
        // spelling in stored SQL is replaced; the LinkedHashMap keeps replacements in this order.
        Map<String, String> vars = new LinkedHashMap<>();
        // With a null user only the two date entries are added, so user placeholders are left in
        // the text unchanged.
        if (user != null) {
            vars.put("CurrentUserId", user.getUserId());
            vars.put("CurrentAccount", user.getAccount());
            vars.put("CurrentRealName", user.getRealName());
            vars.put("CurrentRealname", user.getRealName());
            vars.put("CurrentUserOrgId", user.getOrgId());
            vars.put("CurrentOrgId", user.getOrgId());
            vars.put("CurrentUserOrgName", user.getOrgName());
            vars.put("CurrentOrgName", user.getOrgName());
            vars.put("CurrentOrgCode", user.getOrgCode());
            vars.put("CurrentTenantId", user.getTenantId());
        }
        vars.put("CurrentDate", DateUtil.getCurrentDateStr());
        vars.put("CurrentDateTime", DateUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
        return vars;
    }

    private static String translationCurrentUserVars(String content, IUser user, String symbolsChar) {
        // Text that is null, empty or has no #Current marker is returned as is, and the map is
        // never built.
        if (StringUtil.isEmpty(content) || content.indexOf("#Current") == -1) {
            return content;
        }
        for (Map.Entry<String, String> var : getCurrentUserVars(user).entrySet()) {
            // A null user field is passed on as an empty string, so replaceParams never receives
            // null.
            String value = var.getValue() == null ? "" : var.getValue();
            content = StringUtil.replaceParams(content, "#" + var.getKey() + "#", value, symbolsChar);
        }
        return content;
    }

    /**
     * 把文本（SQL条件）中的当前用户变量替换为带单引号的值，如 UserId=#CurrentUserId# 变为 UserId='u1'
     */
    public static String translationCurrentUserVars(String content, IUser user) {
        return translationCurrentUserVars(content, user, "'");
    }

    /**
     * 同 translationCurrentUserVars，但值不加引号（文本中已有引号时使用）
     */
    public static String translationCurrentUserVarsUnSymbol(String content, IUser user) {
        return translationCurrentUserVars(content, user, "");
    }

    /**
     * 由请求参数拼装查询条件：值为空的项略过，各项以 and 连接；值中的单引号转义。
     * likeOrfields 的列为逗号分隔的多列（列名为 searchfields 时取同名请求参数），任一列 like 即可；
     * In 的值为逗号分隔的多个值。
     *
     * @param isStartWithAnd 为 true 且有条件时以 " and " 开头
     */
    public static String whereCreate(List<WhereParmItem> parmItems, boolean isStartWithAnd) {
        StringBuilder where = new StringBuilder();
        for (WhereParmItem item : parmItems) {
            // A value set on the item takes precedence; otherwise the request parameter named by
            // parmName is read. An item with neither gets an empty value and is skipped below.
            String value = item.getValue() != null ? item.getValue() : (item.getParmName() == null ? "" : query(item.getParmName()));
            // Items with no PrendType are skipped too, so the switch in getCondition never
            // receives null.
            if (StringUtil.isEmpty(value) || item.getPrendType() == null) {
                continue;
            }
            // The column defaults to the parameter name, so an item whose column and parameter
            // share a name only needs parmName.
            String field = StringUtil.isEmpty(item.getFieldName()) ? item.getParmName() : item.getFieldName();
            // The value is trimmed and each single quote is doubled before any operator uses it,
            // e.g. O'Neil becomes O''Neil.
            String condition = getCondition(field, value.trim().replace("'", "''"), item.getPrendType(), item.getDbType());
            // An empty condition, from an unhandled PrendType or a likeOrfields item with no valid
            // column, adds nothing and no stray and.
            if (StringUtil.isNotEmpty(condition)) {
                where.append(where.length() == 0 ? "" : " and ").append(condition);
            }
        }
        // Example: conditions a = '1' and b like '%x%' give "a = '1' and b like '%x%'", or " and a
        // = '1' and b like '%x%'" when isStartWithAnd is true. With no conditions the result is an
        // empty string whatever the flag.
        return isStartWithAnd && where.length() > 0 ? " and " + where : where.toString();
    }

    private static String getCondition(String field, String value, PrendType prendType, DbType dbType) {
        // Only DateTime fields on an Oracle database go through
        // SqlUtil.convertToOracleDateTimeValue; everywhere else the value is wrapped in single
        // quotes. The like, In and likeOrfields cases build their own text and ignore this
        // literal.
        String literal = dbType == DbType.DateTime && AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())
                ? SqlUtil.convertToOracleDateTimeValue(value) : "'" + value + "'";
        switch (prendType) {
            case like:
                return field + " like '%" + value + "%'";
            case equal:
                return field + " = " + literal;
            case bigEqual:
                return field + " >= " + literal;
            case smallEqual:
                return field + " <= " + literal;
            case In:
                StringBuilder in = new StringBuilder();
                // Each comma-separated part is trimmed and quoted: "a, b,c" gives field in
                // ('a','b','c'). An empty middle part becomes '', and trailing empty parts are
                // dropped by split.
                for (String v : value.split(",")) {
                    in.append(in.length() == 0 ? "'" : ",'").append(v.trim()).append("'");
                }
                return field + " in (" + in + ")";
            case likeOrfields:
                // When the field is the searchfields key, the column list comes from the request
                // parameter of that name. Otherwise the field text itself is the comma-separated
                // column list.
                String fields = field.equalsIgnoreCase(CommonKeyEnum.searchfields.toString()) ? query(field) : field;
                StringBuilder or = new StringBuilder();
                for (String f : fields.split(",")) {
                    // An entry is used only if it starts with a letter or underscore and then has
                    // only letters, digits, underscores and dots. Any other entry is dropped.
                    if (f.trim().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                        or.append(or.length() == 0 ? "" : " or ").append(f.trim()).append(" like '%").append(value).append("%'");
                    }
                }
                // Columns a,b with value x give (a like '%x%' or b like '%x%'). If no column
                // passes the check the result is empty, and whereCreate skips it.
                return or.length() == 0 ? "" : "(" + or + ")";
            default:
                return "";
        }
    }

    /**
     * 集群部署时到统一主站点（站点类型 MainSite）取流水号：调用主站 /workflow/security/serialNum/{methodName}
     *
     * @param token 主站认可的令牌，放在令牌头（设置 f2bpmTokenKey）中
     */
    public static String getClusterSerialNumber(String counterCode, String methodName, String token) {
        ClusterWebsite mainSite = null;
        // The loop never breaks, so when several sites have type MainSite (case ignored) the last
        // one from getAll is used.
        for (ClusterWebsite site : AppUtil.getBean(IClusterWebsiteService.class).getAll()) {
            if ("MainSite".equalsIgnoreCase(site.getSiteType())) {
                mainSite = site;
            }
        }
        if (mainSite == null) {
            // With no main site the caller gets a failure result from JsonHelper.outResult and no
            // HTTP call is made.
            return JsonHelper.outResult(false, "未配置统一主站点");
        }
        Map<String, String> params = new HashMap<>();
        params.put("counterCode", counterCode);
        Map<String, String> heads = new HashMap<>();
        // The header name comes from the application config and the header value is the caller's
        // token.
        heads.put(AppConfig.getApp("f2bpmTokenKey"), token);
        // trimUrl removes one trailing slash so the join does not produce a double slash. The
        // method returns whatever HttpClientUtil.post returns for the main site.
        return HttpClientUtil.post(trimUrl(mainSite.getWebSiteUrl()) + "/workflow/security/serialNum/" + methodName, params, heads);
    }

    /**
     * 集群部署时刷新各站点的全部缓存：调用每个站点的 /admin/refreshAllCache
     */
    public static String refreshClusterCache(String tokenKey, String token) {
        Map<String, String> heads = new HashMap<>();
        // Unlike getClusterSerialNumber, the caller supplies the header name here.
        heads.put(tokenKey, token);
        StringBuilder failed = new StringBuilder();
        // Each site is called in turn, and a failure at one site does not stop the loop.
        for (ClusterWebsite site : AppUtil.getBean(IClusterWebsiteService.class).getAll()) {
            try {
                String result = HttpClientUtil.post(trimUrl(site.getWebSiteUrl()) + "/admin/refreshAllCache", new HashMap<>(), heads);
                // A site counts as failed when the body is null or its success field is not true.
                // A parse error from fastjson is a RuntimeException and is recorded by the catch
                // below.
                if (result == null || !JsonHelper.getBoolean(com.alibaba.fastjson.JSONObject.parseObject(result), "success")) {
                    failed.append(site.getWebSiteCode()).append(";");
                }
            } catch (RuntimeException e) {
                // Only RuntimeException is caught. Failed site codes accumulate with a trailing
                // separator, e.g. s1;s3;.
                failed.append(site.getWebSiteCode()).append(";");
            }
        }
        // Success means no site failed, so an empty site list reports success.
        boolean success = failed.length() == 0;
        return JsonHelper.outResult(success, success ? "所有站点缓存刷新成功" : "以下站点缓存刷新失败：" + failed);
    }

    private static String trimUrl(String url) {
        // Removes at most one trailing slash; null is returned unchanged.
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
