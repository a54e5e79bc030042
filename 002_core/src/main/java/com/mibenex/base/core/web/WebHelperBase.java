/*
 * Static helpers for the servlet web layer: reading request parameters through RequestUtil,
 * binding them onto bean properties, inspecting the request URL, and forwarding HTTP calls and
 * file uploads. Overloads without an HttpServletRequest take the current one from RequestContext,
 * so they only work while a request is bound to the thread. The string readers turn a null
 * parameter into an empty string. A per-thread message slot lets code running on the same thread
 * pass a message along.
 */
package com.mibenex.base.core.web;

import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.F2FileServerUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.HttpClientUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class WebHelperBase {
    public static String getCurrentMessage() {
        return
                currentMessageHolder.get();
    }

    public static void setCurrentMessage(String value) {

        currentMessageHolder.set(value);
    }

    /**
     * Each thread sees only the value it set; nothing in this class clears it, so a value stays
     * until the same thread sets another.
     */
    private static final ThreadLocal<String> currentMessageHolder = new ThreadLocal<String>();

    // 返回当前表单操作类型：枚举
    public static FormAction getFormAction() {
        // Every # is removed, so #add is looked up as add; a null or blank value is passed to
        // getEnumFromString unchanged.
        String formAction = RequestUtil.getString("formAction");
        if (!StringUtil.isNullOrWhiteSpace(formAction)) {
            formAction = formAction.replace("#", "");
        }
        return FormAction.getEnumFromString(formAction);
    }


    /**
     * Like getMainTable and the query overloads, a missing parameter comes back as an empty string
     * rather than null.
     */
    public static String getKeyId() {
        String keyId = RequestUtil.getString("keyId");
        if (keyId == null) {
            return "";
        }
        return keyId;
    }

    public static String getMainTable() {
        String mainTable = RequestUtil.getString("mainTable");
        if (mainTable == null) {
            return "";
        }
        return mainTable;
    }

    public static String query(HttpServletRequest request, String key, String defaultValue) {

        String value = RequestUtil.getString(request, key, defaultValue);
        if (value == null) {
            return "";
        }
        return value;
    }

    public static String query(String key, String defaultValue) {

        String value = RequestUtil.getString(key, defaultValue);
        if (value == null) {
            return "";
        }
        return value;
    }

    public static String query(String key) {

        String value = RequestUtil.getString(key);
        if (value == null) {
            return "";
        }
        return value;
    }

    public static boolean queryBoolean(String key) {
        return RequestUtil.getBoolean(key);
    }

    public static boolean queryBoolean(String key, boolean defaultValue) {
        return RequestUtil.getBoolean(key, defaultValue);
    }

    /**
     * RequestUtil.getInt yields a primitive int that is boxed, so the result is never null.
     */
    public static Integer queryInt(String key) {
        int value = RequestUtil.getInt(key);
        return value;
    }

    public static Integer queryInt(String key, int defaultValue) {
        int value = RequestUtil.getInt(key, defaultValue);
        return value;
    }

    public static long queryLong(String key) {
        return RequestUtil.getLong(key);
    }

    /**
     * 将表单的控件值与实体属性进行绑定：不过滤SQL和异常字符的处理
     *
     * @param entity：实体实例
     * @return
     */
    public static <T> T queryEntity(T entity) {
        // No filtering and no excluded properties; the request is taken from RequestContext.
        return queryEntity(entity, false, null);

    }

    /**
     * 将表单的控件值与实体属性进行绑定：不过滤SQL和异常字符的处理
     *
     * @param request：
     * @param entity：实体实例
     * @return
     */
    public static <T> T queryEntity(HttpServletRequest request, T entity) {
        return queryEntity(request, entity, false, null);

    }

    /**
     * 将表单的控件值与实体属性进行绑定
     *
     * @param entity：                     实体实例
     * @param filter：                     是否要过滤SQL和异常字符的处理
     * @param notPackagePropertyList：     不存在于表单上的实体属性
     * @return
     */
    public static <T> T queryEntity(T entity, boolean filter, List<String> notPackagePropertyList) {
        HttpServletRequest request = RequestContext.getHttpServletRequest();
        return queryEntity(request, entity, filter, notPackagePropertyList);
    }

    /**
     * 将表单的控件值与实体属性进行绑定
     *
     * @param entity：                     实体实例
     * @param filter：                     是否要过滤SQL和异常字符的处理
     * @param notPackagePropertyList：不存在于表单上的实体属性
     * @return
     */
    public static <T> T queryEntity(HttpServletRequest request, T entity, boolean filter, List<String> notPackagePropertyList) {
        // Each bean property is matched to the first request parameter whose name equals it
        // ignoring case; properties with no matching parameter keep their current value.
        String propertyName = "";
        String value = "";
        PropertyDescriptor[] properties = BeanUtil.getPropertyUtils().getPropertyDescriptors(entity);
        String entityName = entity.getClass().getSimpleName();
        List<String> params = new ArrayList<String>();
        // Parameter names are collected once into a list so that every property can search them.
        Enumeration enumParm = request.getParameterNames();
        while (enumParm.hasMoreElements()) {
            String name = (String) enumParm.nextElement();
            params.add(name);
        }
        for (PropertyDescriptor p : properties) {
            propertyName = p.getName();
            value = "";
            // The exclusion list is checked with contains, so unlike parameter matching it is
            // case-sensitive.
            if ((notPackagePropertyList == null) || !notPackagePropertyList.contains(propertyName)) {
                boolean isExist = false;
                String key = "";
                for (String parmKey : params) {
                    if (parmKey.toLowerCase().equalsIgnoreCase(propertyName.toLowerCase())) {
                        isExist = true;
                        key = parmKey;
                        break;
                    }
                }

                if (isExist) {
                    // Integer and primitive int properties (Class.toString of int is int) get "0"
                    // when the parameter is empty, and they skip both filtering and trimming.
                    if (p.getPropertyType().equals(Integer.class) || p.getPropertyType().toString().equalsIgnoreCase("int")) {
                        value = BeanUtil.isNotEmpty(RequestUtil.getString(request, key)) ? RequestUtil.getString(request, key).toString() : "0";
                    } else {
                        // With filter, filterValue strips quote, comma, parenthesis and semicolon
                        // characters; otherwise the value is only trimmed.
                        if (filter) {
                            value = RequestUtil.getString(request, key);
                            value = filterValue(value);
                        } else {
                            value = RequestUtil.getString(request, key);
                            value = StringUtil.trim(value);
                        }
                    }
                    // Byte properties are parsed with Integer.parseInt; a blank Byte value falls
                    // through to the plain string branch.
                    if (!StringUtil.isNullOrWhiteSpace(value) && p.getPropertyType().equals(Byte.class)) {
                        java.lang.Integer intValue = java.lang.Integer.parseInt(value);
                        BeanUtil.setProperty(entity, p.getName(), intValue);
                    } else if (p.getPropertyType().equals(Date.class)) {
                        // A blank date is set to 1970-01-01 instead of null; other dates are
                        // parsed with DateUtil.convertToDateTime.
                        if (StringUtil.isNullOrWhiteSpace(value)) {
                            BeanUtil.setProperty(entity, p.getName(), DateUtil.convertToDate("1970-01-01"));
                        } else {
                            BeanUtil.setProperty(entity, p.getName(), DateUtil.convertToDateTime(value));
                        }
                    } else {
                        BeanUtil.setProperty(entity, p.getName(), value);
                    }
                }
            }
        }
        return entity;
    }

    public static List<String> getKeyIds() {
       return getKeyIds("keyId");
    }

    /**
     * Blank input yields an empty list; a value containing a comma is split by
     * CollectionUtil.stringToIList, and any other value becomes a one-item list, so keyId=7 gives
     * [7].
     */
    public static List<String> getKeyIds(String parmName) {
        List<String> list = new ArrayList<String>();
        String keyIds = RequestUtil.getString(parmName);
        if (StringUtil.isNullOrWhiteSpace(keyIds)) {
            return list;
        }
        if (keyIds.indexOf(",") > -1) {
            list = CollectionUtil.stringToIList(keyIds, ",");
        } else {
            list.add(keyIds);
        }
        return list;
    }

    /**
     * Example: O'Neil, (x) becomes ONeil x once the six characters are removed and spaces trimmed;
     * null gives an empty string.
     */
    public static String filterValue(String strFilter) {
        if (strFilter == null) {
            return "";
        }
        String returnValue = strFilter;
        String[] filterChar = new String[]{"'", ",", "(", ")", ";", "\""};
        for (int i = 0; i < filterChar.length; i++) {
            returnValue = returnValue.replace(filterChar[i], "");
        }
        return StringUtil.trim(returnValue, " ");
    }

    /**
     * True when any argument is null or blank; with no arguments it returns false.
     */
    public static boolean isEmpty(String... strArr) {
        for (String s : strArr) {
            if (StringUtil.isNullOrWhiteSpace(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An IOException from sendRedirect is printed and not rethrown, so the caller cannot tell
     * whether the redirect was sent.
     */
    public static void redirect(HttpServletResponse resp, String url) {
        try {
            resp.sendRedirect(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取链接MVC行为路径
     *
     * @return
     */
    public static String getPagePath() {
        // Returns the last path segment with its slash, e.g. /app/user/list gives /list; the ?
        // branch cuts at a question mark only when the URI contains one.
        if (RequestContext.getHttpServletRequest() != null) {
            String url = RequestContext.getHttpServletRequest().getRequestURI();
            int sIndex = url.lastIndexOf("/");
            int eIndex = url.lastIndexOf("?");
            if (eIndex == -1) {
                return url.substring(sIndex);
            } else {
                return url.toString().substring(sIndex, eIndex);
            }
        } else {
            return "";
        }
    }

    /**
     * 获取APPUrl 项目路径
     *
     * @return
     */
    public static String getHostWebUrl() {
        // Returns the servlet context path, or an empty string when no request is bound.
        if (RequestContext.getHttpServletRequest() != null) {
            //读取项目根路径
            return RequestContext.getHttpServletRequest().getContextPath();
        } else {
            return "";
        }
    }

    public static void responceImage(HttpServletResponse response, String fileName) throws IOException {
        FileDownUtil.responceImage(fileName,response);
    }

    /**
     * 提交Http请求
     *
     * @param url
     * @param params
     */
    public static String httpPost(String url, Map<String, String> params, Map<String, String> heads) {
        return HttpClientUtil.post(url, params, heads);
    }

    /**
     * 提交Http请求
     *
     * @param url
     * @param params
     */
    public static String httpGet(String url, Map<String, String> params, Map<String, String> heads) {
        return HttpClientUtil.get(url, params, heads);
    }

    /**
     * 是否是不需要验证的MVC，如果是则将不验证权限
     *
     * @param url
     * @return
     */
    public static boolean isIgnoreAuthMvcAction(String url) {
        // The path is lower-cased before the prefix tests, so /Login/Index and /WebApi/x both
        // match; an empty path also bypasses the check.
        url = url.toLowerCase();
        if (url.equals("")) {
            return true;
        }
        if (url.startsWith("/resources")) {
            return true;
        }
        if (url.startsWith("/wapi")) {
            return true;
        }
        if (url.startsWith("/webapi")) {
            return true;
        }
        if (url.startsWith("/login")) {
            return true;
        }
        if (url.startsWith("/workflow/public")) {
            return true;
        }
        List<String> list = new ArrayList<String>();
        list.add("/login/login");
        list.add("/login/mobileLogin");
        if (list.contains(url)) {
            return true;
        }
        return false;
    }

    /**
     * 请求参数替换实例：@parmName
     * sql='@parmName' IN('2')"
     */
    public static String translationRequestUrlParameters(String content, HttpServletRequest request) {
        // Each @name in content is replaced by that parameter's value, so id='@id' with id=5
        // becomes id='5'; because this is plain text replacement, a name that is a prefix of
        // another, such as id and idList, also rewrites the start of @idList if it is processed
        // first.
        List<String> parmName = RequestUtil.getParameterNames(request);
        for (String name : parmName) {
            String pv = RequestUtil.getString(request, name);
            // Parameters with a null value leave their placeholder unchanged.
            if (pv == null) {
                continue;
            }
            content = content.replace("@" + name, pv);
        }
        return content;
    }

    /**
     * uploadToHttpFileServer appends uploadUrl to the caller's webUrl; these fields are public and
     * non-final, so a reassignment affects every later call.
     */
    public static String uploadUrl = "/webapi/fileServer/fileUpload/";
    public static String downloadUrl = "/webapi/fileServer/downloadFile/";
    public static String getShowImageUrl = "/webapi/fileServer/getShowImage/";

    /**
     * 文件上传
     *
     * @param webUrl：编辑平台项目网址 比如http://192.168.1.1/MibeNex
     * @param pathType：配置参数
     * @param uploadType：配置参数
     * @param request：Request
     * @param response：Response
     * @return JSon
     */
    public static String uploadToHttpFileServer(String webUrl, String pathType, String uploadType, HttpServletRequest request, HttpServletResponse response) {
        // The cast requires a multipart request, and the file must be sent in the part named
        // fileUpload.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String jsonResult = "";
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "上传失败,没有选择上传文件");
        } else {
            HashMap<String, InputStream> files = new HashMap<String, InputStream>();
            // If reading the stream fails, the error is printed and the upload still proceeds with
            // an empty file map.
            try {
                String getOriginalFilename = fileUpload.getOriginalFilename();
                files.put(getOriginalFilename, fileUpload.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // uploadType and pathType are embedded into a JSON-like parameter string, and the
                // authorization JSON is sent empty.
                String parmJson = StringUtil.format("{uploadType:\"{0}\",pathType:\"{1}\"}",uploadType,pathType);
                String authorJson = "";
                jsonResult = F2FileServerUtil.uploadToRemoteServer(authorJson, parmJson, files,webUrl + uploadUrl);
            } catch (Exception e) {
                jsonResult = JsonHelper.outResult(false, "上传失败无法获取authorJson");
            }
        }
        return jsonResult;
    }
}
