/*
 * Finds selector dialog configurations by their JsMethod value and pages
 * mibenex_sys_selectordailog, on top of the MyBatis base class CRUD.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISelectorDailogService;
import com.mibenex.system.security.impl.model.SelectorDailog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SelectorDailogService extends MyBatisImpl<String, SelectorDailog> implements ISelectorDailogService {

    /**
     * JsMethod is the only key, with no tenant, so getUnique expects one row for each JsMethod
     * across all tenants.
     */
    public SelectorDailog getModelByJsMethod(String jsMethod) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("JsMethod", jsMethod);
        return this.getUnique("select", ht);
    }

    /**
     * Paged listing with all columns; the filter and order strings pass through unchanged.
     */
    public List<SelectorDailog> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_selectordailog", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, SelectorDailog.class);
    }

    /**
     * Returns the entity's fully qualified class name as namespace.
     */
    public String getNamespace() {
        return SelectorDailog.class.getName();
    }
}
