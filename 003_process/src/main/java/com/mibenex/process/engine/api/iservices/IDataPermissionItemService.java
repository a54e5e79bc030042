/*
 * Data access for DataPermissionItem rows: a lookup by item id and a fetch of one named column.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.DataPermissionItem;

public interface IDataPermissionItemService extends IMyBatis<String, DataPermissionItem> {
    String getSingleColumnByItemId(String columnName,String Itemid);
    DataPermissionItem getModelByItemId(String itemId);
}
