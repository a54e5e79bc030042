/*
 * Works with solution records through named select statements: a title check within a tenant, a
 * lookup by form key, and a paged listing of mibenex_sys_solution.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISolutionService;
import com.mibenex.system.security.impl.model.Solution;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SolutionService extends MyBatisImpl<String, Solution> implements ISolutionService {

    /**
     * True when any row has this title for the tenant; the whole matching list is loaded just to
     * test that it is not empty.
     */
    public boolean isExistSolutionTitle(String solutionTitle, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("SolutionTitle", solutionTitle);
        ht.put("TenantId", tenantId);
        return !this.getList("select", ht).isEmpty();
    }

    /**
     * FormKey alone, with no tenant, is the filter; getUnique expects at most one solution for
     * each form key.
     */
    public Solution getModelByFormKey(String formKey) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("FormKey", formKey);
        return this.getUnique("select", ht);
    }

    /**
     * Paged listing with all columns; the filter and order strings go to MapperDbHelper unchanged.
     */
    public List<Solution> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_solution", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Solution.class);
    }

    /**
     * The namespace is Solution's fully qualified class name.
     */
    public String getNamespace() {
        return Solution.class.getName();
    }
}
