/*
 * Adds lookup by code to the generic IMyBatis operations for DataService.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.DataService;

/**
 * 数据服务
 */
public interface IDataServiceService extends IMyBatis<String, DataService> {

    DataService getModelByCode(String code);
}
