/*
 * Static helpers built on fastjson: null-safe reads from a JSONObject with defaults, checks on
 * whether text is valid JSON, reshaping between arrays and keyed objects, binding text to POJOs
 * with optional excluded fields, and serializing objects, lists and maps through a shared date
 * serializer. The outResult and outData* overloads all funnel into outJsonResult to build a
 * success/msg/data/code envelope. The convertTo* overloads all end in one of the two EasyUI
 * formatters to build paging envelopes. The write methods push finished text to the servlet
 * response and, in debug mode, log request timing. Many conversion methods catch exceptions, print
 * the stack trace and return null instead of throwing.
 */
package com.mibenex.base.core.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.spring.PropertyPreFilters;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonHelper {

    /**
     * Only the three JSON validity checks use this logger, at debug level, to record why a string
     * failed to parse.
     */
    protected final static Logger LOGGER = LoggerFactory.getLogger(JsonHelper.class);

    //Date序列化和反序列化
    private static String _dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    private static String _dateFormat = "yyyy-MM-dd";


    /**
     * Returns defaultValue only when the key is absent; a key that is present with a null value
     * yields whatever getString returns for it, not the default.
     */
    public static String getString(JSONObject obj, String key, String defaultValue) {
        if (!obj.containsKey(key)) {
            return defaultValue;
        }
        return obj.getString(key);
    }

    /**
     * A missing key gives a new empty array, so callers can iterate without a null check; that
     * array is not attached to obj, so adding to it leaves obj unchanged.
     */
    public static JSONArray getJSONArray(JSONObject obj, String key) {
        if (!obj.containsKey(key)) {
            return new JSONArray();
        }
        return obj.getJSONArray(key);
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, "");
    }

    /**
     * A missing key gives 0; a present key goes through getIntValue, which converts the stored
     * value to a primitive int.
     */
    public static int getInt(JSONObject obj, String key) {
        if (!obj.containsKey(key)) {
            return 0;
        }
        return obj.getIntValue(key);
    }

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        if (!obj.containsKey(key)) {
            return defaultValue;
        }
        return obj.getIntValue(key);
    }

    /**
     * An absent key yields false; otherwise getBooleanValue converts the stored value.
     */
    public static boolean getBoolean(JSONObject obj, String key) {
        if (!obj.containsKey(key)) {
            return false;
        }
        return obj.getBooleanValue(key);
    }

    /**
     * Unlike the two-argument form, a key that is present but maps to null also falls back to
     * defaultValue, because getBoolean returns a boxed Boolean that is checked before unboxing:
     * {"on":null} with default true returns true.
     */
    public static boolean getBoolean(JSONObject obj, String key, boolean defaultValue) {
        if (!obj.containsKey(key)) {
            return defaultValue;
        }
        Boolean value = obj.getBoolean(key);
        return value == null ? defaultValue : value;
    }


    /**
     * True only when the text parses as an array with at least one element; input that
     * StringUtil.isEmpty accepts, or that fails to parse, counts as empty.
     */
    public static boolean isNotEmptyJsonArr(String jsonArrStr) {
        return !isEmptyJsonArr(jsonArrStr);
    }

    /**
     * 判断是否null或json格式==[]
     *
     * @param jsonArrStr JsonArray
     * @return boolean
     */
    public static boolean isEmptyJsonArr(String jsonArrStr) {
        if (StringUtil.isEmpty(jsonArrStr)) {
            return true;
        }
        // Parse failures are treated as empty rather than propagated: "[1,2]" gives false, "[]"
        // gives true, and "{" gives true after a debug log.
        try {
            JSONArray jsonAry = JSONArray.parseArray(jsonArrStr);
            return jsonAry.size() <= 0;

        } catch (Exception e) {
            LOGGER.debug(e.toString());
            return true;
        }
    }

    /**
     * 判断是否为Json数组格式==[]
     *
     * @param jsonArrStr JsonArray
     * @return boolean
     */
    public static boolean isJsonArr(String jsonArrStr) {
        // Only checks that parseArray completes without throwing; the parsed array is discarded.
        if (StringUtil.isEmpty(jsonArrStr)) {
            return false;
        }
        try {
            JSONArray.parseArray(jsonArrStr);
            return true;
        } catch (Exception e) {
            LOGGER.debug(e.toString());
            return false;
        }
    }

    /**
     * 判断是否为Json对象格式
     *
     * @param jsonStr JsonObject
     * @return boolean
     */
    public static boolean isJsonObject(String jsonStr) {
        // Same pattern for objects: the result is true when parseObject completes without an
        // exception.
        if (StringUtil.isEmpty(jsonStr)) {
            return false;
        }
        try {
            JSONObject.parseObject(jsonStr);
            return true;
        } catch (Exception e) {
            LOGGER.debug(e.toString());
            return false;
        }
    }

    /**
     * Walks the string one character at a time, escaping quote, backslash, slash, backspace, form
     * feed, newline, carriage return and tab; every other character, including other control
     * characters, is copied unchanged. The three characters a, quote, b become a, backslash,
     * quote, b. A null str throws NullPointerException at length().
     */
    public static String escapeSpecialChar(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Replaces each null value with an empty string in place and keeps the key; only the top level
     * is touched, so nulls inside nested objects stay null.
     */
    public static void removeNull(JSONObject jsonObject) {
        for (Object key : jsonObject.keySet()) {
            Object val = jsonObject.get(key);
            if (val == null) {
                jsonObject.put(key.toString(), "");
            }
        }
    }


    /**
     * Applies removeNull to each element, so every element is read through getJSONObject and the
     * array is expected to hold objects.
     */
    public static void removeNull(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.size(); i++) {
            removeNull(jsonArray.getJSONObject(i));
        }
    }


    /**
     * 将JsonArray的转换成JsonObject
     *
     * @param jsonArray JsonArray类型的Json对象
     * @param keyName   需要设置为指定字段的值
     * @return JsonObject
     */
    public static JSONObject arrayToObject(JSONArray jsonArray, String keyName) {
        // Indexes each element by the string form of its keyName field: [{"id":1},{"id":2}] with
        // keyName id gives {"1":{...},"2":{...}}. Elements sharing a key value overwrite earlier
        // ones, and an element without the field throws NullPointerException at toString.
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject temp = jsonArray.getJSONObject(i);
            jsonObject.put(temp.get(keyName).toString(), temp);
        }
        return jsonObject;
    }

    /**
     * Reverses arrayToObject: the keys are dropped and the values are appended in keySet iteration
     * order.
     */
    public static JSONArray objectToArray(JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        for (Object key : jsonObject.keySet()) {
            jsonArray.add(jsonObject.get(key));
        }
        return jsonArray;
    }

    /**
     * 描述：json 字符串转化为对应的pojo
     *
     * @param <T>
     * @param jsonString json 字符串
     * @param pojoCalss  pojo 类
     * @return
     * @see
     */
    public static <T> T jsonToObject(String jsonString, Class<T> pojoCalss) {
        // Any parse or binding exception is printed and turned into a null return.
        Object pojo;
        try {
            pojo = JSONObject.parseObject(jsonString, pojoCalss);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return (T) pojo;
    }

    /**
     * Before binding, the excluded properties are removed from the parsed tree and the text is
     * rebuilt, so those fields keep the POJO's default values: {"a":1,"b":2} with excludes [b] is
     * bound as {"a":1}.
     */
    @SuppressWarnings("unchecked")
    public static <T> T jsonToObject(String jsonString, Class<T> pojoCalss, String[] excludesProperty) {
        Object pojo;
        try {
            PropertyPreFilters filters = new PropertyPreFilters();
            PropertyPreFilters.MySimplePropertyPreFilter excludefilter = filters.addFilter();
            if (excludesProperty != null && excludesProperty.length > 0) {
                excludefilter.addExcludes(excludesProperty);
                JSONObject jo = JSONObject.parseObject(jsonString);
                // If the text parses to null, the original string is bound unchanged.
                if (jo != null) {
                    for (String p : excludesProperty) {
                        jo.remove(p);
                    }
                    jsonString = jo.toJSONString();
                }
            }

            pojo = JSONObject.parseObject(jsonString, pojoCalss);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return (T) pojo;
    }

    /**
     * Binds the text directly to pojoCalss; any failure is printed and returns null.
     */
    public static <T> T jsonToObject(String jsonString, Class<T> pojoCalss, Map<String, Class> classMap) {
        Object pojo;
        try {

            SerializeConfig config = new SerializeConfig();
            pojo = JSONObject.parseObject(jsonString, pojoCalss);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return (T) pojo;
    }

    /**
     * Delegates with an empty exclusion array, which skips the removal step and binds the text
     * directly.
     */
    public static <T> List<T> jsonArrToObject(String jsonString, Class<? extends T> pojoCalss) {
        String[] arr = {};
        return jsonArrToObject(jsonString, pojoCalss, arr);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonArrToObject(String jsonString, Class<? extends T> pojoCalss, String[] excludesProperty) {
        List<T> pojo;
        try {
            // Each array element that is a JSON object loses the excluded keys before the array is
            // re-serialized; non-object elements such as numbers or strings pass through
            // untouched.
            if (excludesProperty != null && excludesProperty.length > 0) {
                JSONArray arr = JSONArray.parseArray(jsonString);
                if (arr != null) {
                    for (Object item : arr) {
                        if (item instanceof JSONObject) {
                            for (String p : excludesProperty) {
                                ((JSONObject) item).remove(p);
                            }
                        }
                    }
                    jsonString = arr.toJSONString();
                }
            }
            // The cast only widens the list's element type; the elements are instances of
            // pojoCalss, which is a subtype of T.
            pojo = (List<T>) JSONArray.parseArray(jsonString, pojoCalss);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return pojo;
    }

    /**
     * Delegates with an empty exclusion array.
     */
    public static <T> List<T> jsonArrToObject(String jsonString, Class<T> pojoCalss, Map<String, Class> classMap) {
        String[] arr = {};
        return jsonArrToObject(jsonString, pojoCalss, classMap, arr);
    }

    /**
     * Parses the array directly into pojoCalss; a failure prints the stack trace and returns null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonArrToObject(String jsonString, Class<T> pojoCalss, Map<String, Class> classMap, String[] excludesProperty) {
        List<T> pojo;
        try {

            SerializeConfig config = new SerializeConfig();

            pojo = JSONArray.parseArray(jsonString, pojoCalss);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return pojo;
    }

    /**
     * 描述： pojo list 转换成json
     *
     * @param theObject
     * @return
     * @see
     */
    public static JSONArray listToJSONArray(Object theObject) {
        // A null input returns null here, whereas listToJSON on its own turns null into "[]".
        if (theObject == null) {
            return null;
        }
        JSONArray jsonArr = null;
        try {
            String json = listToJSON(theObject);
            // Exceptions during serialization or parsing are printed and leave jsonArr null.
            jsonArr = JSONArray.parseArray(json);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * There is no try/catch here, so a parse failure reaches the caller, unlike in the
     * one-argument overload.
     */
    public static JSONArray listToJSONArray(Object theObject, String[] excludesProperty) {
        String jsonArr = listToJSON(theObject, excludesProperty);
        return JSONArray.parseArray(jsonArr);
    }

    public static String listToJSON(Object theObject) {
        return listToJSON(theObject, null);
    }

    /**
     * The exclusion filter is always created, but it is passed to the serializer only when
     * exclusions are given.
     */
    public static String listToJSON(Object theObject, String[] excludesProperty) {
        PropertyPreFilters filters = new PropertyPreFilters();
        PropertyPreFilters.MySimplePropertyPreFilter excludefilter = filters.addFilter();
        if (excludesProperty != null && excludesProperty.length > 0) {
            excludefilter.addExcludes(excludesProperty);
        }
        // Null becomes the empty array text "[]", so on this path callers get a JSON array string.
        if (theObject == null) {
            return "[]";
        }
        try {
            SerializeConfig config = new SerializeConfig();

            // Both Date and Timestamp are registered with DateJsonValueProcessor, so their text
            // form comes from that class.
            ObjectSerializer processor = new DateJsonValueProcessor();
            config.put(java.util.Date.class, processor);
            config.put(java.sql.Timestamp.class, processor);

            String json = "";
            // DisableCircularReferenceDetect writes repeated objects in full instead of as $ref
            // references, and WriteMapNullValue keeps null-valued fields in the output.
            if (excludesProperty != null && excludesProperty.length > 0)
                json = JSONArray.toJSONString(theObject, config, excludefilter, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
            else
                json = JSONArray.toJSONString(theObject, config, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);


            return json;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same date serializer but not DisableCircularReferenceDetect, so fastjson's default
     * reference detection applies; nothing is caught here.
     */
    @SuppressWarnings("unchecked")
    public static String mapToJson(Map map) {
        ObjectSerializer processor = new DateJsonValueProcessor();
        SerializeConfig config = new SerializeConfig();
        config.put(Date.class, processor);
        config.put(Timestamp.class, processor);
        String json = JSONArray.toJSONString(map, config, SerializerFeature.WriteMapNullValue);
        return json.toString();
    }

    /**
     * Collections and object arrays go to listToJSON, which produces array text and can map null
     * to "[]"; other objects are serialized as single values with the same date handling and
     * features.
     */
    public static String objectToJSON(Object theObject) {
        if (theObject instanceof java.util.Collection || theObject instanceof Object[]) {
            return listToJSON(theObject);
        }
        try {
            SerializeConfig config = new SerializeConfig();

            ObjectSerializer processor = new DateJsonValueProcessor();
            config.put(java.sql.Timestamp.class, processor);
            config.put(java.util.Date.class, processor);

            String json = JSONObject.toJSONString(theObject, config, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);

            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the object by serializing through objectToJSON and parsing the text back, so dates
     * arrive in whatever form DateJsonValueProcessor wrote; any exception yields null.
     */
    public static JSONObject objectToJSONObject(Object theObject) {
        JSONObject jObject = null;
        try {
            SerializeConfig config = new SerializeConfig();
            ObjectSerializer processor = new DateJsonValueProcessor();
            config.put(java.util.Date.class, processor);
            config.put(java.sql.Timestamp.class, processor);
            String json = objectToJSON(theObject);
            jObject = JSONObject.parseObject(json);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return jObject;
    }

    /**
     * Works like objectToJSON(Object) but passes excludesProperty on, both to listToJSON for
     * collections and arrays and to the property filter for single objects.
     */
    public static String objectToJSON(Object theObject, String[] excludesProperty) {
        PropertyPreFilters filters = new PropertyPreFilters();
        PropertyPreFilters.MySimplePropertyPreFilter excludefilter = filters.addFilter();
        if (excludesProperty != null && excludesProperty.length > 0) {
            excludefilter.addExcludes(excludesProperty);
        }

        if (theObject instanceof java.util.Collection || theObject instanceof Object[]) {
            return listToJSON(theObject, excludesProperty);
        }
        try {
            SerializeConfig config = new SerializeConfig();
            ObjectSerializer processor = new DateJsonValueProcessor();
            config.put(java.util.Date.class, processor);
            config.put(java.sql.Timestamp.class, processor);

            String json = "";
            if (excludesProperty != null && excludesProperty.length > 0)
                json = JSONObject.toJSONString(theObject, config, excludefilter, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
            else
                json = JSONObject.toJSONString(theObject, config, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);


            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * 简单的把Map格式的数据转换成Json
     *
     * @param map Map集合
     * @return String
     */
    public static String simpleMapToJsonStr(Map<?, ?> map) {
        // A null or empty map yields the four-character text null rather than {}.
        if (map == null || map.isEmpty()) {
            return "null";
        }

        String jsonStr = "{";
        Set<?> keySet = map.keySet();
        for (Object key : keySet) {
            // Keys and values are concatenated through their string forms and always quoted, so
            // numbers and booleans become strings: {a=1, b=true} gives {"a":"1","b":"true"}.
            jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
        }
        // Strips the trailing comma left by the last entry; the earlier empty-map check ensures
        // that comma exists.
        jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
        jsonStr += "}";
        return jsonStr;
    }

    /**
     * 输出json格式
     *
     * @param success 是否成功
     * @param msg     消息
     * @return String
     */
    public static String outResult(boolean success, String msg) {
        // -1 is the value that tells outJsonResult to leave out the code field, and data is null.
        return outJsonResult(success, msg, null, -1);
    }

    /**
     * 输出json格式
     *
     * @param success 是否成功
     * @param msg     消息
     * @param code    code
     * @return String
     */
    public static String outResult(boolean success, String msg, CodeEnum code) {
        // A null code throws NullPointerException, and a CodeEnum whose int value is -1 also drops
        // the code field.
        return outJsonResult(success, msg, null, code.getIntValue());
    }

    /**
     * 输出json数组格式  格式例如 {success:true|false,msg:'',data:[]}
     *
     * @param success   是否成功
     * @param msg       消息
     * @param jsonArrData json数组
     * @return String
     */
    public static String outDataArrResult(boolean success, String msg, String jsonArrData) {
        // Empty text gives an empty array, so data is [] rather than missing; malformed text makes
        // parseArray throw to the caller.
        JSONArray dataObj = StringUtil.isEmpty(jsonArrData) ? new JSONArray() : JSONArray.parseArray(jsonArrData);
        return outJsonResult(success, msg, dataObj, -1);
    }

    /**
     * 输出json数组格式  格式例如 {success:true|false,msg:'',data:[]}
     *
     * @param success     是否成功
     * @param msg         消息
     * @param jsonArrData json数组
     * @param code        code
     * @return String
     */
    public static String outDataArrResult(boolean success, String msg, String jsonArrData, CodeEnum code) {
        // Same handling of empty text as the three-argument form, with the code taken from the
        // CodeEnum.
        JSONArray dataObj = StringUtil.isEmpty(jsonArrData) ? new JSONArray() : JSONArray.parseArray(jsonArrData);
        return outJsonResult(success, msg, dataObj, code.getIntValue());
    }

    /**
     * 输出json数组格式  格式例如 {success:true|false,msg:'',data:[]}
     *
     * @param success 是否成功
     * @param msg     消息
     * @param jsonArr json数组
     * @return String
     */
    public static String outDataArrResult(boolean success, String msg, JSONArray jsonArr) {

        // The array is placed as given; passing null leaves data null.
        return outJsonResult(success, msg, jsonArr, -1);
    }

    /**
     * 输出json数组格式  格式例如 {success:true|false,msg:'',data:[]}
     *
     * @param success 是否成功
     * @param msg     消息
     * @param jsonArr json数组
     * @param code    code
     * @return String
     */
    public static String outDataArrResult(boolean success, String msg, JSONArray jsonArr, CodeEnum code) {
        return outJsonResult(success, msg, jsonArr, code.getIntValue());
    }

    /**
     * 输出json对象格式  格式例如 {success:true|false,msg:'',data:{}}
     *
     * @param success       是否成功
     * @param msg           消息
     * @param jsonObjectStr jsonObject
     * @return String
     */
    public static String outDataObjResult(boolean success, String msg, String jsonObjectStr) {
        // Unlike the array variant, empty text gives null data rather than an empty object.
        JSONObject dataObj = StringUtil.isEmpty(jsonObjectStr) ? null : JSONObject.parseObject(jsonObjectStr);

        return outJsonResult(success, msg, dataObj, -1);
    }

    /**
     * 输出json对象格式  格式例如 {success:true|false,msg:'',data:{}}
     *
     * @param success       是否成功
     * @param msg           消息
     * @param jsonObjectStr jsonObject
     * @param code          code
     * @return String
     */
    public static String outDataObjResult(boolean success, String msg, String jsonObjectStr, CodeEnum code) {
        JSONObject dataObj = StringUtil.isEmpty(jsonObjectStr) ? null : JSONObject.parseObject(jsonObjectStr);

        return outJsonResult(success, msg, dataObj, code.getIntValue());
    }

    /**
     * 输出json对象格式  格式例如 {success:true|false,msg:'',data:{}}
     *
     * @param success    是否成功
     * @param msg        消息
     * @param jsonObject jsonObject
     * @return String
     */
    public static String outDataObjResult(boolean success, String msg, JSONObject jsonObject) {
        return outJsonResult(success, msg, jsonObject, -1);
    }

    /**
     * 输出json对象格式  格式例如 {success:true|false,msg:'',data:{}}
     *
     * @param success    是否成功
     * @param msg        消息
     * @param jsonObject jsonObject
     * @param code       code
     * @return String
     */
    public static String outDataObjResult(boolean success, String msg, JSONObject jsonObject, CodeEnum code) {
        return outJsonResult(success, msg, jsonObject, code.getIntValue());
    }

    /**
     * 输出json对象格式  格式例如 {success:true|false,msg:'',data:'xxx'}
     *
     * @param success 是否成功
     * @param msg     消息
     * @param dataStr data
     * @return String
     */
    public static String outDataStrResult(boolean success, String msg, String dataStr) {
        // The string is stored as a JSON string value and is not parsed as JSON.
        return outJsonResult(success, msg, dataStr, -1);
    }

    /**
     * 输出json格式
     *
     * @param success 是否成功
     * @param msg     消息
     * @return String
     */
    public static String outResult(boolean success, String msg, JSONObject data) {

        return outJsonResult(success, msg, data, -1);
    }

    /**
     * 输出json格式
     *
     * @param success 是否成功
     * @param msg     消息
     * @param data    data内容
     * @param code    code
     * @return String
     */
    public static String outResult(boolean success, String msg, Object data, CodeEnum code) {

        return outJsonResult(success, msg, data, code.getIntValue());
    }

    /**
     * 输出json格式
     *
     * @param success 是否成功
     * @param msg     消息
     * @param data    data内容
     * @param code    code.getIntValue()
     * @return String
     */
    public static String outResult(boolean success, String msg, Object data, int code) {
        // Any int other than -1 is written as code, including 0.
        return outJsonResult(success, msg, data, code);
    }


    /**
     * 输出json格式 {success:true|false,msg:'',data:...,code:...}，code为-1时不输出code
     *
     * @param success 是否成功
     * @param msg     消息
     * @param data    数据
     * @param code    状态码
     * @return 返回结果
     */
    private static String outJsonResult(boolean success, String msg, Object data, int code) {
        // Builds the envelope in a fresh JSONObject and adds code only when it differs from -1.
        // For example, (true, "ok", null, 200) gives success true, msg "ok" and code 200 with no
        // data field, because toString writes without WriteMapNullValue and drops null values.
        JSONObject result = new JSONObject();
        result.put("success", success);
        result.put("msg", msg);
        result.put("data", data);
        if (code != -1) {
            result.put("code", code);
        }

        return result.toString();
    }

    /**
     * @param response
     * @param content
     */
    public static void write(HttpServletResponse response, String content) {
        // Prints content to the response writer. When DebugUtil.isDebug is set and RequestContext
        // supplies a request, it then records the total request time and prints the timing map.
        // Content type and encoding are not set here; they come from whatever the caller
        // configured. An IOException is printed, not rethrown.
        try {
            response.getWriter().print(content);
            HttpServletRequest request = RequestContext.getHttpServletRequest();
            if (request != null && DebugUtil.isDebug) {
                DebugUtil.addHereCostTime("整个请求花费时间", request);
                DebugUtil.printCostTimeMap(request);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form, but the timing uses the given request instead of looking one
     * up through RequestContext.
     */
    public static void write(HttpServletRequest request, HttpServletResponse response, String content) {
        try {
            response.getWriter().print(content);
            if (request != null && DebugUtil.isDebug) {
                DebugUtil.addHereCostTime("整个请求花费时间", request);
                DebugUtil.printCostTimeMap(request);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to standard output, not to the logger.
     */
    public static void println(String content) {
        System.out.println(content);
    }


    /**
     * 总结果集含head，根据EasyUI返回转换为den key值的总记录数据
     *
     * @param jsonData  JSONArray格式的result结果
     * @param total     总记录数
     * @param pageCount 总页数
     * @return String
     */
    public static String convertToEasyUIJsonResult(String jsonData, int total, int pageCount) {
        // Delegates with an empty msg and success set to true.
        return convertToEasyUIJsonResult(jsonData, total, pageCount, "", true);
    }

    /**
     * 总结果集含head，根据EasyUI返回转换为den key值的总记录数据
     *
     * @param jsonData  JSONArray格式的result结果
     * @param pageSize  记录数
     * @param pageIdnex 索引
     * @param total     总记录数
     * @param pageCount 总页数
     * @return String
     */
    public static String convertToEasyUIJsonResult(String jsonData, int pageSize, int pageIdnex, int total, int pageCount) {
        // Delegates with an empty msg and success set to true, keeping pageSize and pageIndex.
        return convertToEasyUIJsonResult(jsonData, pageSize, pageIdnex, total, pageCount, "", true);
    }

    /**
     * 总结果集含head，根据layUI  LayUI x.x带table组件返回转换为den key值的总记录数据
     *
     * @param jsonData  JSONArray格式的result结果
     * @param total     总记录数
     * @param pageCount 总页数
     * @return String
     */
    public static String convertToLayUIJsonResult(String jsonData, int total, int pageCount) {
        // Produces exactly the EasyUI envelope; the LayUI name is an alias with the same output.
        return convertToEasyUIJsonResult(jsonData, total, pageCount, "", true);
    }

    /**
     * 总结果集含head，根据layUI  LayUI x.x带table组件返回转换为den key值的总记录数据
     *
     * @param jsonData  JSONArray格式的result结果
     * @param pageSize  记录数
     * @param pageIdnex 索引
     * @param total     总记录数
     * @param pageCount 总页数
     * @return 返回结果
     */
    public static String convertToLayUIJsonResult(String jsonData, int pageSize, int pageIdnex, int total, int pageCount) {
        // Same alias for the paged form, so the output matches the EasyUI paged envelope.
        return convertToEasyUIJsonResult(jsonData, pageSize, pageIdnex, total, pageCount, "", true);
    }

    /**
     * 总结果集含head，根据EasyUI返回转换为den key值的总记录数据
     *
     * @param jsonData  JSONArray格式的result结果
     * @param total     总记录数
     * @param pageCount 总页数
     * @param msg       消息
     * @param success   是否成功
     * @return String
     */
    public static String convertToEasyUIJsonResult(String jsonData, int total, int pageCount, String msg, Boolean success) {
        // Fills the template placeholders in order with success as lower-case true or false, msg,
        // total, pageCount and jsonData. jsonData goes in as raw text for rows, so it must already
        // be JSON array text, and msg is placed between quotes as given. ("[]", 0, 0, "", true)
        // gives success true, msg "", total 0, pageCount 0, rows []. A null success throws
        // NullPointerException.
        return StringUtil.format("{\"success\":{0},\"msg\":\"{1}\",\"total\":{2},\"pageCount\":{3}, \"rows\":{4}}",
                success.toString().toLowerCase(), msg, total, pageCount, jsonData);
    }

    /**
     * 总结果集含head，根据EasyUI返回转换为den key值的总记录数据
     *
     * @param jsonData  JSONArray格式的result结果
     * @param pageSize  记录数
     * @param pageIndex 索引
     * @param total     总记录数
     * @param pageCount 总页数
     * @param msg       消息
     * @param success   是否成功
     * @return String
     */
    public static String convertToEasyUIJsonResult(String jsonData, int pageSize, int pageIndex, int total, int pageCount, String msg, Boolean success) {
        // Adds pageSize and pageIndex after pageCount; rows is still the raw jsonData text.
        return StringUtil.format("{\"success\":{0},\"msg\":\"{1}\",\"total\":{2},\"pageCount\":{3},\"pageSize\":{4},\"pageIndex\":{5}, \"rows\":{6}}",
                success.toString().toLowerCase(), msg, total, pageCount, pageSize, pageIndex, jsonData);
    }
}
