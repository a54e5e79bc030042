/*
 * Stores serial-number counter rows. SerialNumberImpl reads a counter through getModelByCode and
 * writes each increment back with the inherited update. Paged listing covers
 * mibenex_sys_serialnum.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISerialNumService;
import com.mibenex.system.security.impl.model.SerialNum;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SerialNumService extends MyBatisImpl<String, SerialNum> implements ISerialNumService {

    /**
     * Looks up by TenantId and CounterCode together; getUnique expects at most one row. A null
     * result makes SerialNumberImpl.loadCounter throw.
     */
    public SerialNum getModelByCode(String tenantId, String counterCode) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        ht.put("CounterCode", counterCode);
        return this.getUnique("select", ht);
    }

    /**
     * Paged listing with all columns; the filter and order are raw strings.
     */
    public List<SerialNum> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_serialnum", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, SerialNum.class);
    }

    public String getNamespace() {
        return SerialNum.class.getName();
    }
}
