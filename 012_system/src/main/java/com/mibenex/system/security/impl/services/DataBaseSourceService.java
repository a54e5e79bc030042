/*
 * Looks up an external data source by its code and pages over mibenex_sys_DataBaseSource, both
 * through inherited helpers.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.model.DataBaseSource;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 外部数据源服务
 */
@Service
public class DataBaseSourceService extends MyBatisImpl<String, DataBaseSource> implements IDataBaseSourceService {

    public DataBaseSource getModelBydbCode(String dbCode) {
        // The statement id is getModelByDbCode with a capital D, unlike this method's name; the
        // bare code string is the parameter.
        return getUnique("getModelByDbCode", dbCode);
    }
    public List<DataBaseSource> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by precedes the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_DataBaseSource", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, DataBaseSource.class);
    }

    public String getNamespace() {
        return DataBaseSource.class.getName();
    }
}
