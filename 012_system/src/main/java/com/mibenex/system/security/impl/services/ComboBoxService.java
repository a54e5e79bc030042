/*
 * Builds drop-down item lists from data-dictionary entries, or from any named mapped query whose
 * rows expose text and value. Dictionary lists pass through toItems, which applies the name and
 * value fallbacks; query rows are converted by a fastjson round trip instead.
 */
package com.mibenex.system.security.impl.services;

import com.alibaba.fastjson.JSON;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.system.security.entity.ComboBoxItem;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.impl.model.DataDict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 下拉框数据：数据字典的各类别，或映射文件中的一条查询
 */
@Service
public class ComboBoxService {
    /**
     * 常用审批意见所在的字典类别
     */
    public static final String opinionConfigType = "常用意见";

    /**
     * Injected by Spring; every method except getSqlKeyComboBoxList reads through it.
     */
    @Autowired
    IDataDictService dataDictService;

    /**
     * 全部数据字典项：文本为 ConfigName（为空时为 ConfigKey），值为 ConfigValue（为空时为 ConfigKey）
     */
    public List<ComboBoxItem> getAllConfigTypeData() {
        return toItems(dataDictService.getAll());
    }

    /**
     * 执行映射文件中的查询（sqlKey 为完整ID），各行的 text、value 列为一项
     *
     * @param param 查询参数，格式：key1:value1,key2:value2
     * @param flag  保留给调用方
     */
    public List<ComboBoxItem> getSqlKeyComboBoxList(String sqlKey, String param, String flag) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are split on commas, then each at its first colon, with key and value trimmed; a
        // pair whose colon is missing or comes first is skipped. For "a:1, b : x:y, :z, c" the map
        // is {a=1, b=x:y}. Later duplicates replace earlier ones, and all values stay strings.
        if (StringUtil.isNotEmpty(param)) {
            for (String pair : param.split(",")) {
                int index = pair.indexOf(":");
                if (index > 0) {
                    map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                }
            }
        }
        List<Object> rows = MapperDbHelper.getList(sqlKey, map);
        // Rows are serialized to JSON and parsed back as ComboBoxItem, so columns are matched to
        // item properties by name.
        return JSON.parseArray(JSON.toJSONString(rows), ComboBoxItem.class);
    }

    /**
     * 常用意见（字典类别“常用意见”）
     */
    public List<ComboBoxItem> getProcessOpinion(String creatorId) {
        // Passes a null tenant id to getListByConfigType, so how the select treats a null TenantId
        // decides which tenants' opinions appear.
        return toItems(dataDictService.getListByConfigType(opinionConfigType, null));
    }

    /**
     * 本租户与系统租户的常用意见
     */
    public List<ComboBoxItem> getProcessOpinion(String tenantId, String creatorId) {
        // Copied into a new list so that addAll does not change the list the dictionary service
        // returned. Tenant entries come first, then System ones, with no de-duplication, so a
        // tenantId of System lists each entry twice.
        List<DataDict> list = new ArrayList<>(dataDictService.getListByConfigType(opinionConfigType, tenantId));
        list.addAll(dataDictService.getListByConfigType(opinionConfigType, "System"));
        return toItems(list);
    }

    /**
     * Keeps input order and copies configType, tenantId and orderNo onto each item; used by
     * getAllConfigTypeData and both getProcessOpinion overloads.
     */
    private static List<ComboBoxItem> toItems(List<DataDict> list) {
        List<ComboBoxItem> items = new ArrayList<>();
        for (DataDict dict : list) {
            // The two fallbacks are checked separately: an entry with a name but no value shows
            // its name, with the key as its value.
            ComboBoxItem item = new ComboBoxItem(StringUtil.isNotEmpty(dict.getConfigName()) ? dict.getConfigName() : dict.getConfigKey(),
                    StringUtil.isNotEmpty(dict.getConfigValue()) ? dict.getConfigValue() : dict.getConfigKey());
            item.setConfigType(dict.getConfigType());
            item.setTenantId(dict.getTenantId());
            item.setOrderNo(dict.getOrderNo());
            items.add(item);
        }
        return items;
    }
}
