/*
 * Adds lookup by dbCode to the generic IMyBatis operations for DataBaseSource.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.DataBaseSource;

/**
 * 外部数据源服务
 */
public interface IDataBaseSourceService extends IMyBatis<String, DataBaseSource> {

    DataBaseSource getModelBydbCode(String dbCode);
}
