/*
 * Extends IMyBatis for CustomDataGrid with lookup by config table name, plus an overload that also
 * takes a tenantId.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.CustomDataGrid;

public interface ICustomDataGridService extends IMyBatis<String, CustomDataGrid> {
    CustomDataGrid getModelByConfigTableName(String configTableName);
    CustomDataGrid getModelByConfigTableName(String configTableName, String tenantId);
}
