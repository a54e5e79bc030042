/*
 * Assembles fastjson objects that describe permissions. Each power entry is a type string plus a
 * detail payload, and getDefaultItemPermission combines such entries into one record per item,
 * keyed by name and title. All methods are static, keep no state and do not depend on each other.
 */
package com.mibenex.process.engine.api.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PermissionUtil {

    public static JSONObject getDefaultItemPermission(String name, String title, String fieldType){
        JSONObject result = new JSONObject();
        result.put("name", name);
        result.put("title", title);
        // Fields and buttons both get write and hidden entries, and only fields also get read and
        // required. Any other fieldType, including null, yields just name and title. Every default
        // entry has type none and a null detail.
        if("field".equals(fieldType) || "button".equals(fieldType)) {
            JSONObject write = getPowerTypeInfo(PowerTypeEnum.none.toString(), null);
            result.put("write", write);
            JSONObject hidden = getPowerTypeInfo(PowerTypeEnum.none.toString(), null);
            result.put("hidden", hidden);
        }

        if("field".equals(fieldType)) {
            JSONObject read = getPowerTypeInfo(PowerTypeEnum.none.toString(), null);
            result.put("read", read);
            JSONObject required = getPowerTypeInfo(PowerTypeEnum.none.toString(), null);
            result.put("required", required);
        }
        return result;
    }

    public static JSONObject getPowerTypeInfo(String type, JSONArray detail){
        JSONObject result = new JSONObject();
        result.put("type", type);
        result.put("detail", detail);
        return result;
    }

    public static JSONObject getPowerItem(JSONObject activitys,  JSONObject users){

        JSONObject item = new JSONObject();
        item.put("activitys", activitys);
        item.put("users", users);
        return item;

    }

    /**
     * Yields the same type and detail shape as getPowerTypeInfo.
     */
    public static JSONObject getActivitys(String type,  JSONArray data){

        JSONObject item = new JSONObject();
        item.put("type", type);
        item.put("detail", data);
        return item;

    }

    /**
     * Here detail is an object holding user, org and role arrays, whereas getPowerTypeInfo and
     * getActivitys put an array under detail.
     */
    public static JSONObject getUsers(String type, JSONArray user, JSONArray org, JSONArray role){

        JSONObject result = new JSONObject();
        result.put("type", type);
        JSONObject data = new JSONObject();
        data.put("user", user);
        data.put("org", org);
        data.put("role", role);
        result.put("detail", data);
        return result;
    }
    public static JSONObject getTextValueItem(String text, String value){
        JSONObject item = new JSONObject();
        item.put("text", text);
        item.put("value", value);
        return item;
    }
}
