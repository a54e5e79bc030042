/*
 * Finds the enabled task handover records addressed to a given user, and pages over the
 * mibenex_TaskHandover table through the database helper.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.ITaskHandoverService;
import com.mibenex.process.engine.api.model.TaskHandover;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("taskHandoverService")
public class TaskHandoverService extends MyBatisImpl<String, TaskHandover> implements ITaskHandoverService {
    /**
     * 根据被转交人Id查找启用的转交记录
     */
    public List<TaskHandover> getEnableListByToUserId(String toUserId) {
        Map<String, Object> ht = new HashMap<>();
        // The key is spelled IsEnabled, not IsEnable as in the variable services. It must match
        // the name the select statement reads, and 1 is the enabled value.
        ht.put("IsEnabled", 1);
        ht.put("ToUserId", toUserId);
        return getList("select", ht);
    }

    public List<TaskHandover> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_TaskHandover", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, TaskHandover.class);
    }

    public String getNamespace() {
        return TaskHandover.class.getName();
    }
}
