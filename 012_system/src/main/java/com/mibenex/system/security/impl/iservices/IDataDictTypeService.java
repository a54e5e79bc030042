/*
 * Lists dictionary categories per tenant or per parent, so they form a tree, and reports whether a
 * type name is already taken within a tenant.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.DataDictType;

import java.util.List;

/**
 * 数据字典分类服务
 */
public interface IDataDictTypeService extends IMyBatis<String, DataDictType> {

    List<DataDictType> getListByTenantId(String tenantId);

    List<DataDictType> getListByParentId(String parentId, String tenantId);

    boolean isExistTypeName(String typeName, String tenantId);
}
