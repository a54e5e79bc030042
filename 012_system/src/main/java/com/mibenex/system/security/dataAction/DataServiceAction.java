/*
 * Turns a stored data-service definition into something that can run, and runs it. Binding puts
 * the @name values and the current-user variables into the stored text. Execution then either
 * posts the parameter map to the bound URL and returns its JSON, or runs the bound SQL with an
 * optional parent filter and returns the rows. Results are wrapped in a JSONObject with success
 * and msg, and runtime failures become success false instead of propagating.
 */
package com.mibenex.system.security.dataAction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.HttpClientUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.IDataServiceService;
import com.mibenex.system.security.impl.model.DataService;
import com.mibenex.system.security.web.WebHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行数据服务（mibenex_sys_dataservice）。服务的 Value 为一段 SQL，或一个 REST 地址（以 http:// 或 https:// 开头）。
 * 参数以 @参数名 写在其中，绑定时替换为参数值（SQL 中反斜杠与单引号转义，地址中按 URL 编码），
 * 当前用户变量（#CurrentUserId# 等）替换为当前用户的值。
 */
public class DataServiceAction {

    public static boolean isRestService(DataService def) {
        String value = def.getValue() == null ? "" : def.getValue().trim().toLowerCase();
        return value.startsWith("http://") || value.startsWith("https://");
    }

    /**
     * 按编码取数据服务并绑定参数，返回可执行的 SQL（或 REST 地址）；无此服务返回空字符串
     */
    public static String getBindedParmSqlByCode(String code, Map<String, String> dicParm, IUser user) {
        // The service is looked up by code on each call; a missing code gives null and therefore
        // an empty string.
        return getBindedParmSqlByCode(AppUtil.getBean(IDataServiceService.class).getModelByCode(code), dicParm, user);
    }

    public static String getBindedParmSqlByCode(DataService def, Map<String, String> dicParm, IUser user) {
        if (def == null || StringUtil.isEmpty(def.getValue())) {
            return "";
        }
        boolean isRest = isRestService(def);
        String content = def.getValue();
        if (dicParm != null) {
            List<String> names = new ArrayList<>(dicParm.keySet());
            // 长的参数名先替换，@userId 不会被 @user 截断
            names.sort((a, b) -> b.length() - a.length());
            for (String name : names) {
                // A null parameter value replaces its placeholder with empty text.
                String value = dicParm.get(name) == null ? "" : dicParm.get(name);
                // replace changes every occurrence. Example: id = O'Brien gives O''Brien in SQL,
                // so the quotes around @id must be in the stored SQL itself, and it gives
                // O%27Brien in a URL.
                content = content.replace("@" + name, isRest ? urlEncode(value) : value.replace("\\", "\\\\").replace("'", "''"));
            }
        }
        // User variables are put in after the parameters, with a different translator for REST and
        // for SQL.
        return isRest ? WebHelper.translationCurrentUserVarsUnSymbol(content, user)
                : WebHelper.translationCurrentUserVars(content, user);
    }

    /**
     * 执行数据服务，返回 {success, msg, data}：SQL 服务的 data 为结果行；REST 服务把参数以表单提交到地址，
     * 返回的 JSON 含 success 时原样返回，否则作为 data。parentValue 不为空时，SQL 加上“上级字段（服务的
     * ParentValue）= parentValue”的条件。
     */
    public static JSONObject excuteDataService(String code, String parentValue, Map<String, String> dicParm) {
        JSONObject result = new JSONObject();
        DataService def = AppUtil.getBean(IDataServiceService.class).getModelByCode(code);
        if (def == null) {
            result.put("success", false);
            result.put("msg", "数据服务找不到Code：" + code);
            return result;
        }
        try {
            String content = getBindedParmSqlByCode(def, dicParm, WebHelper.getCurrentUser());
            if (isRestService(def)) {
                Map<String, String> heads = new HashMap<>();
                // Only text starting with { is parsed; each top-level key becomes a header with
                // its value as a string.
                if (StringUtil.isNotEmpty(def.getAuthorParams()) && def.getAuthorParams().trim().startsWith("{")) {
                    JSONObject author = JSON.parseObject(def.getAuthorParams());
                    for (String key : author.keySet()) {
                        heads.put(key, author.getString(key));
                    }
                }
                // The same parameter map that filled the URL is also posted as the form; a null
                // map sends an empty form.
                String response = HttpClientUtil.post(content, dicParm == null ? new HashMap<>() : dicParm, heads);
                Object data = JSON.parse(response);
                // A response object with its own success key is returned as it is, without msg;
                // anything else, whether an array or a plain value, is wrapped as data.
                if (data instanceof JSONObject && ((JSONObject) data).containsKey("success")) {
                    return (JSONObject) data;
                }
                result.put("data", data);
            } else {
                if (StringUtil.isNotEmpty(parentValue) && StringUtil.isNotEmpty(def.getParentValue())) {
                    // Example: ParentValue pid and parentValue 5 give "select * from (<sql>) t_ds
                    // where pid=#{dsParentValue}", with 5 bound from the map below. The column
                    // name is inserted as text.
                    content = StringUtil.format("select * from ({0}) t_ds where {1}=#{dsParentValue}", content, def.getParentValue());
                }
                // The map is passed even when no parent filter was added.
                List<Map<String, Object>> rows = MapperDbHelper.getListMapBySql(content, Collections.singletonMap("dsParentValue", parentValue), false);
                result.put("data", JSONArray.parseArray(JSON.toJSONString(rows)));
            }
            result.put("success", true);
            result.put("msg", "");
        } catch (RuntimeException e) {
            result.put("success", false);
            result.put("msg", e.toString());
        }
        return result;
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
