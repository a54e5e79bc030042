/*
 * Holds handwritten signature records: CRUD comes from the MyBatis base class, and this adds a
 * paged listing.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IHandsignService;
import com.mibenex.system.security.impl.model.Handsign;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HandsignService extends MyBatisImpl<String, Handsign> implements IHandsignService {

    /**
     * Pages mibenex_sys_handsign with all columns through MapperDbHelper; the filter and order are
     * raw text.
     */
    public List<Handsign> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_handsign", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Handsign.class);
    }

    /**
     * The namespace is the entity's fully qualified class name.
     */
    public String getNamespace() {
        return Handsign.class.getName();
    }
}
