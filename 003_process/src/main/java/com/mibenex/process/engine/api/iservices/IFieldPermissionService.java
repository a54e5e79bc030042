/*
 * Data access for FieldPermission rows grouped under a right id and addressed by right item id,
 * field id or field name, with lookups, existence checks and deletes.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.FieldPermission;

import java.util.List;

public interface IFieldPermissionService extends IMyBatis<String, FieldPermission> {
    String getSingleColumnByRightItemId(String columnName,String rightitemid);
    FieldPermission getModelByRightItemId(String rightItemId);
    FieldPermission getModelByFieldId(String rightId,String fieldId);
    void deleteModelByFieldId(String fieldId);
    List<FieldPermission> getListByRightId(String rightId);
    /**
     * Bulk form of deleteModelByFieldId; it returns an int while the single delete returns
     * nothing.
     */
    int deleteModelByListFieldId(List<String> fieldIdList);
    boolean isExistFieldNameInRightId(String fieldName,String rightId);
    void deleteByFieldNameRightId(String fieldName,String rightId);
}
