/*
 * Works on Category records scoped by tenant and group key: lookup by code or parent, a code
 * existence check, and deletion by code or by whole tenant; getTreeNodes returns the tree as one
 * String rather than as objects.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Category;
import java.util.List;

public interface ICategoryssService extends IMyBatis<String, Category> {
    String getTreeNodes(String tenantId, String groupKey, boolean needRoot);
    boolean isExistCodeInGroup(String categoryCode, String groupKey, String tenantId);
    List<Category> getListByGroupKey(String tenantId, String groupKey);
    List<Category> getListByGroupKeyParentId(String tenantId, String groupKey, String parentId);
    Category getModelByCode(String categoryCode, String groupKey, String tenantId);
    int deleteByGroupKeyCategoryCode(String tenantId, String groupKey, String categoryCode);
    int deleteByTenantId(String tenantId);
}
