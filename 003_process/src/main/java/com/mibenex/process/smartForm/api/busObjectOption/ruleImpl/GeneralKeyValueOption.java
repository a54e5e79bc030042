/*
 * Holds key/value pairs parsed from the rule's JSON and answers lookups by key with a fallback
 * default. resolve must run first to fill kvData from getRuleParams; getValueByKey then builds a
 * fresh map through getKvDataToMap on each call.
 */
package com.mibenex.process.smartForm.api.busObjectOption.ruleImpl;

import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用key value使用的option
 */
public class GeneralKeyValueOption extends IBoOption {
    private List<KeyValue> kvData;
    public List<KeyValue> getKvData(){
        return this.kvData;
    }
    public void setKvData( List<KeyValue> value){
        kvData = value;
    }


    /**
     * 根据key获取value值
     */
    public String getValueByKey(String key, String defaultValue){
        Map<String,Object> map = getKvDataToMap();
        if(map == null) return defaultValue;
        // Falls back to defaultValue both when the key is absent and when its stored value is
        // null.
        if(map.containsKey(key) && map.get(key) != null)
            return map.get(key).toString();
        else return defaultValue;
    }

    /**
     * 获取当前的kv数据并转换为键值对
     */
    public  Map<String, Object> getKvDataToMap()     {
        if(CollectionUtil.isNullOrWhiteSpace(kvData))
            return null;
        Map<String, Object> map = new HashMap<String, Object>();
        for (KeyValue kv : kvData)
        {
            // Keeps the first value for a repeated key: [k=x, k=y] maps k to x.
            if (!map.containsKey(kv.getKey()))
            {
                map.put(kv.getKey(), kv.getValue());
            }
        }
        return map;
    }
    @Override
    public IBoOption resolve(){
        Map<String, Class> classMap = new HashMap<String, Class>();
        // Tells JsonHelper that kvData elements are KeyValue objects.
        classMap.put("kvData", KeyValue.class);
        GeneralKeyValueOption option= JsonHelper.jsonToObject(this.getRuleParams(),GeneralKeyValueOption.class,classMap);
        this.setKvData(option.getKvData());
        return this;
    }
}
