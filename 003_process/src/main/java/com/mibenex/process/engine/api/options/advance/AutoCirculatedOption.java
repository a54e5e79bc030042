/*
 * Holds the users and roles that a task is circulated to automatically after approval, plus their
 * comma-separated display names and an opinion text. The constructor stores an option pair's
 * opttype and params. resolve later parses params, turns both lists into JSON arrays, fills a
 * missing list with an empty array, and copies the parsed fields onto this instance.
 */
package com.mibenex.process.engine.api.options.advance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.ioptions.IOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批后自动传阅对象参数对象
 */
public class AutoCirculatedOption extends IOption {

    public AutoCirculatedOption() {
    }

    public AutoCirculatedOption(com.mibenex.system.security.ioptions.OptionParam optionParam) {
        this.setOpttype(optionParam.getOpttype());
        this.setParams(optionParam.getParams());

    }

    /***
     自动传阅人员可多选
     */
    private List<com.mibenex.base.core.entity.TextValue> autoUsers;


    /**
     * 逗号分隔的人员只读显示文本
     */
    private String autoRelaNames;

    /***
     自动传阅角色可多选
     */
    private List<com.mibenex.base.core.entity.TextValue> autoRoles;
    /**
     * 逗号分隔的角色只读显示文本
     */
    private String autoRoleNames;

    public List<com.mibenex.base.core.entity.TextValue> getAutoUsers() {
        return autoUsers;
    }

    public void setAutoUsers(List<com.mibenex.base.core.entity.TextValue> autoUsers) {
        this.autoUsers = autoUsers;
    }

    public String getAutoRelaNames() {
        return autoRelaNames;
    }

    public void setAutoRelaNames(String autoRelaNames) {
        this.autoRelaNames = autoRelaNames;
    }

    /**
     * Starts as an empty string, so it is not null when resolve returns early without reading
     * params.
     */
    private String opinion = "";

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }


    @Override
    public IOption resolve() {
        Map<String, Class> classMap = new HashMap<>();

        classMap.put("autoUsers", com.mibenex.base.core.entity.TextValue.class);
        classMap.put("autoRoles", com.mibenex.base.core.entity.TextValue.class);
        String jsonString = getParams();
        // With blank params nothing is parsed and every field keeps its current value.
        if (StringUtil.isNotEmpty(jsonString)) {
            JSONObject jObject = JSONObject.parseObject(jsonString);
            boolean isEmpty = true;
            // getJSONArray reads the value as a JSON array, and put stores it back in that form,
            // so a list held as a JSON string becomes a real array before conversion. isEmpty
            // records whether either list has content.
            if (jObject.containsKey("autoRoles")) {
                if (StringUtil.isNotEmpty(jObject.getString("autoRoles"))) {
                    JSONArray autoRoles = jObject.getJSONArray("autoRoles");
                    jObject.put("autoRoles", autoRoles);
                    isEmpty = false;
                }
            }
            if (StringUtil.isNotEmpty(jObject.getString("autoUsers"))) {

                JSONArray autoUsers = jObject.getJSONArray("autoUsers");
                jObject.put("autoUsers", autoUsers);
                isEmpty = false;
            }

            // When neither autoUsers nor autoRoles has content, resolve returns before converting,
            // so autoRelaNames, autoRoleNames and opinion in params are ignored. For example,
            // params {"opinion":"ok"} leaves opinion as the empty string.
            if (isEmpty) {
                return this;
            }


            // 为空的列表补上空数组，否则无法转换为对象
            if (StringUtil.isEmpty(jObject.getString("autoUsers"))) {
                jObject.put("autoUsers", new JSONArray());
            }
            if (StringUtil.isEmpty(jObject.getString("autoRoles"))) {
                jObject.put("autoRoles", new JSONArray());
            }
            jsonString = jObject.toString();
            AutoCirculatedOption option = JsonHelper.jsonToObject(jsonString, AutoCirculatedOption.class, classMap);
            // All five fields, including the name texts and opinion, are copied only when at least
            // one list was present. For params with only autoUsers, autoRoles reaches the
            // conversion as an empty array.
            if (option != null) {
                this.autoRelaNames = option.autoRelaNames;
                this.autoUsers = option.autoUsers;
                this.autoRoles = option.autoRoles;
                this.autoRoleNames = option.autoRoleNames;
                this.opinion = option.opinion;
            }

        }
        return this;


    }

    public String getAutoRoleNames() {
        return autoRoleNames;
    }

    public void setAutoRoleNames(String autoRoleNames) {
        this.autoRoleNames = autoRoleNames;
    }

    public List<com.mibenex.base.core.entity.TextValue> getAutoRoles() {
        return autoRoles;
    }

    public void setAutoRoles(List<com.mibenex.base.core.entity.TextValue> autoRoles) {
        this.autoRoles = autoRoles;
    }
}
