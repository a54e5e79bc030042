/*
 * Option whose parameters are a list of key/value pairs. It is filled from an existing
 * OptionParam. resolve parses the params JSON into kvData on this same instance. Lookups then
 * flatten kvData into a map where the first occurrence of a key wins.
 */
package com.mibenex.system.security.ioptions.Impl;

import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用参数：params 为 {kvData:[{key:..,value:..}]}
 */
public class GeneralOption extends IOption {
    private List<KeyValue> kvData;

    public GeneralOption() {
    }

    /**
     * Copies only the type and the raw params JSON; kvData stays null until resolve is called.
     */
    public GeneralOption(OptionParam optionParam) {
        this.setOpttype(optionParam.getOpttype());
        this.setParams(optionParam.getParams());
    }

    public List<KeyValue> getKvData() {
        return this.kvData;
    }

    public void setKvData(List<KeyValue> value) {
        kvData = value;
    }

    /**
     * 根据key获取value值，无此key时返回默认值
     */
    public String getValueByKey(String key, String defaultValue) {
        // Rebuilds the map on every call, so changes to kvData are seen at once; the null check
        // never fires because getKvDataToMap never returns null.
        Map<String, Object> map = getKvDataToMap();
        // A key that is present with a null value also falls back to the default.
        if (map == null || !map.containsKey(key) || map.get(key) == null) {
            return defaultValue;
        }
        return map.get(key).toString();
    }

    /**
     * 获取当前的kv数据并转换为键值对；无数据时为空Map，重复的key取第一个
     */
    public Map<String, Object> getKvDataToMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Null or empty kvData yields an empty map rather than null.
        if (CollectionUtil.isNullOrWhiteSpace(kvData)) {
            return map;
        }
        for (KeyValue kv : kvData) {
            // For pairs a=1 then a=2, the map keeps a=1.
            if (!map.containsKey(kv.getKey())) {
                map.put(kv.getKey(), kv.getValue());
            }
        }
        return map;
    }

    @Override
    public IOption resolve() {
        // The class map tells the JSON helper to build KeyValue elements for the kvData list.
        Map<String, Class> classMap = new HashMap<String, Class>();
        classMap.put("kvData", KeyValue.class);
        // Parses into a temporary GeneralOption and copies only its kvData, so opttype and params
        // on this instance stay as they were.
        GeneralOption option = JsonHelper.jsonToObject(this.getParams(), GeneralOption.class, classMap);
        this.setKvData(option.getKvData());
        return this;
    }
}
