/*
 * Holds seal records: CRUD comes from the MyBatis base class, and this adds a paged listing of
 * mibenex_sys_seal.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISealService;
import com.mibenex.system.security.impl.model.Seal;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SealService extends MyBatisImpl<String, Seal> implements ISealService {

    /**
     * Selects all columns; the filter and order text are handed to MapperDbHelper as they are.
     */
    public List<Seal> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_seal", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Seal.class);
    }

    /**
     * Namespace is the Seal entity's fully qualified class name.
     */
    public String getNamespace() {
        return Seal.class.getName();
    }
}
