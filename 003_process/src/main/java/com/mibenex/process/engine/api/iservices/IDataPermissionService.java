/*
 * Data access for DataPermission rows: a lookup by permission id and a fetch of one named column.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.DataPermission;

public interface IDataPermissionService  extends IMyBatis<String, DataPermission> {
    String getSingleColumnByPermissionId(String columnName,String Permissionid);
    DataPermission getModelByPermissionId(String permissionId);
}
