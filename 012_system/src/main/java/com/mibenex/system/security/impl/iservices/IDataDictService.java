/*
 * Reads dictionary entries singly by configId or configKey, and lists, deletes or re-categorises
 * them per category and tenant.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.DataDict;

import java.util.List;

/**
 * 数据字典服务
 */
public interface IDataDictService extends IMyBatis<String, DataDict> {

    DataDict getModelByConfigId(String configId);

    DataDict getModelByConfigKey(String configKey);

    /**
     * 指定类别的字典项，tenantId 为空时不按租户过滤
     */
    List<DataDict> getListByConfigType(String configType, String tenantId);

    /**
     * Removes all entries of one category for the given tenant in a single call.
     */
    int deleteByConfigType(String configType, String tenantId);

    /**
     * 分类改名时，把该租户原类别下的字典项改到新类别
     */
    int updateConfigType(String newConfigType, String oldConfigType, String tenantId);
}
