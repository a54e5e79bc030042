/*
 * Reads DemoWorkflowform rows. getModelByID looks up one row by its ID through the inherited
 * getUnique helper. getListByPage pages through the mibenex_DemoWorkflowform table via
 * MapperDbHelper and writes the totals into the recordCount and pagesCount holders.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IDemoWorkflowformService;
import com.mibenex.process.engine.api.model.DemoWorkflowform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 表单实例服务
 *
 */
@SuppressWarnings({ "serial" })
@Service("demoWorkflowformService")
public class DemoWorkflowformService extends MyBatisImpl<String,DemoWorkflowform> implements IDemoWorkflowformService {
    
    public DemoWorkflowform getModelByID(String Id) {
            Map ht=new HashMap();
            // The id goes into the map under the key "ID", the only key given to the "select"
            // statement here.
            ht.put("ID", Id);
            return this.getUnique( "select", ht);
            
    }

    @Override
    public List<DemoWorkflowform> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,
            MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_DemoWorkflowform",
                "*",
                strOrderBy, 
                whereStr,
                pageIndex,
                pageSize,
                recordCount,
                pagesCount,
                doCount, DemoWorkflowform.class);
    }
    
    
    // Gives the entity class's fully qualified name as this service's namespace.
    public String getNamespace() {
        return DemoWorkflowform.class.getName();
    }
}
