/*
 * Reads and pages data service records through the MyBatis base class: a lookup by code and a
 * paged listing of mibenex_sys_dataservice.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IDataServiceService;
import com.mibenex.system.security.impl.model.DataService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 数据服务
 */
@Service
public class DataServiceService extends MyBatisImpl<String, DataService> implements IDataServiceService {

    /**
     * Passes the bare code string to the "getModelByCode" statement, with no tenant key, and
     * expects at most one row from getUnique.
     */
    public DataService getModelByCode(String code) {
        return getUnique("getModelByCode", code);
    }
    /**
     * Paging goes through MapperDbHelper with all columns; the filter and order text are passed
     * through as given.
     */
    public List<DataService> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_dataservice", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, DataService.class);
    }

    /**
     * Returns the entity's fully qualified class name as the namespace.
     */
    public String getNamespace() {
        return DataService.class.getName();
    }
}
