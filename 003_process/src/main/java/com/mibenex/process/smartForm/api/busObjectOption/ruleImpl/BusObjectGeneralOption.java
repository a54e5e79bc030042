/*
 * Holds key/value pairs parsed from the rule's JSON parameters and looks values up by key. resolve
 * fills kvData from getRuleParams, after which getKvDataToMap and getValueByKey read it; both
 * rebuild a map on each call, so nothing is cached.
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
public class BusObjectGeneralOption extends IBoOption {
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
        if(map.containsKey(key))
            return map.get(key).toString();
        else return defaultValue;
    }

    /**
     * 获取当前的kv数据并转换为键值对
     */
    public  Map<String, Object> getKvDataToMap()     {
        // Returns null, not an empty map, when CollectionUtil reports kvData as null or empty, so
        // callers must check for null.
        if(CollectionUtil.isNullOrWhiteSpace(kvData))
            return null;
        Map<String, Object> map = new HashMap<String, Object>();
        for (KeyValue kv : kvData)
        {
            // The first entry for a key wins: for [a=1, a=2] the map holds a=1.
            if (!map.containsKey(kv.getKey()))
            {
                map.put(kv.getKey(), kv.getValue());
            }
        }
        return map;
    }
    @Override
    public IBoOption resolve(){
        // The class map tells JsonHelper that elements of the kvData list become KeyValue objects;
        // only kvData is copied from the parsed copy into this instance.
        Map<String, Class> classMap = new HashMap<String, Class>();
        classMap.put("kvData", KeyValue.class);
        BusObjectGeneralOption option= JsonHelper.jsonToObject(this.getRuleParams(),BusObjectGeneralOption.class,classMap);
        this.setKvData(option.getKvData());
        return this;
    }
}
