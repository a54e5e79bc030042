/*
 * Clears master flags on database version records, fetches the highest version, and pages over
 * mibenex_sys_dbversion, each through a named statement via MyBatisImpl.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IDBVersionService;
import com.mibenex.system.security.impl.model.DBVersion;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 数据库版本与注册记录服务
 */
@Service
public class DBVersionService extends MyBatisImpl<String, DBVersion> implements IDBVersionService {

    public int updateAllIsNotMaster() {
        // Passes a null parameter, so this code supplies no filter to the updateAllIsNotMaster
        // statement; returns the update count.
        return updateByKey("updateAllIsNotMaster", null);
    }

    public int updateIsNotMasterByReleaseName(String releaseName) {
        // The release name goes in as a bare string rather than a map.
        return updateByKey("updateIsNotMasterByReleaseName", releaseName);
    }

    public DBVersion getModelMaxVersion() {
        // getUnique with no parameter; the getModelMaxVersion statement decides which row counts
        // as the maximum.
        return getUnique("getModelMaxVersion", null);
    }
    public List<DBVersion> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_dbversion", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, DBVersion.class);
    }

    public String getNamespace() {
        return DBVersion.class.getName();
    }
}
