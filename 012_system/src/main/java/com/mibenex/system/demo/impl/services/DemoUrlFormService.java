/*
 * Spring service registered as demoUrlFormService that reads demo URL forms. It reads one form by
 * wiid through the mapped statement select in the DemoUrlForm namespace, and pages through
 * demo_UrlForm via MapperDbHelper.
 */
package com.mibenex.system.demo.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.demo.impl.iservices.IDemoUrlFormService;
import com.mibenex.system.demo.impl.models.DemoUrlForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("demoUrlFormService")
public class DemoUrlFormService extends MyBatisImpl<String, DemoUrlForm> implements IDemoUrlFormService {

    public DemoUrlForm getModelByWiid(String wiid) {
        Map<String, Object> ht = new HashMap<>();
        // The key wiid is the parameter name the select statement sees.
        ht.put("wiid", wiid);
        return getUnique("select", ht);
    }

    public List<DemoUrlForm> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // The column list aliases level_type and job_name onto the model's property names, while
        // whereStr and strOrderBy are passed on unchanged.
        return MapperDbHelper.getListByProPageQuery("demo_UrlForm", "Id, Wiid, level_type AS levelType, job_name AS jobName", "", strOrderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount, DemoUrlForm.class);
    }

    @Override
    public String getNamespace() {
        // The namespace is the model's fully qualified class name, under which getUnique looks up
        // the statement select.
        return DemoUrlForm.class.getName();
    }
}
