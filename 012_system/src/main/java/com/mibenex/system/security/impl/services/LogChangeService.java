/*
 * Keeps change-log records: the MyBatis base class gives CRUD, and this adds a paged query of
 * mibenex_sys_logchange.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ILogChangeService;
import com.mibenex.system.security.impl.model.LogChange;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class LogChangeService extends MyBatisImpl<String, LogChange> implements ILogChangeService {

    /**
     * All columns are selected; whereStr and strOrderBy reach the helper unchanged, along with the
     * count holders.
     */
    public List<LogChange> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_logchange", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, LogChange.class);
    }

    /**
     * Namespace is the entity's fully qualified class name.
     */
    public String getNamespace() {
        return LogChange.class.getName();
    }
}
