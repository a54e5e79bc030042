package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.DBVersion;

/**
 * 数据库版本与注册记录服务
 */
public interface IDBVersionService extends IMyBatis<String, DBVersion> {

    /**
     * 把全部记录置为非当前
     */
    int updateAllIsNotMaster();

    /**
     * 把指定发布名的记录置为非当前
     */
    int updateIsNotMasterByReleaseName(String releaseName);

    /**
     * 版本号最大的记录，同版本取最新
     */
    DBVersion getModelMaxVersion();
}
