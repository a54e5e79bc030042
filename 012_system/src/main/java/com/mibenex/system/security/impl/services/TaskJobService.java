/*
 * Spring service for task job records, built on the generic MyBatis base keyed by String, whose
 * paged listing reads every column of mibenex_sys_TaskJob through the shared paged-query helper.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ITaskJobService;
import com.mibenex.system.security.impl.model.TaskJob;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 定时作业服务
 */
@Service
public class TaskJobService extends MyBatisImpl<String, TaskJob> implements ITaskJobService {

    /**
     * whereStr and strOrderBy go to the helper as SQL text, and the two MyInteger holders and
     * doCount are handed over unchanged.
     */
    public List<TaskJob> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_TaskJob", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, TaskJob.class);
    }

    /**
     * The namespace is the entity's fully qualified class name.
     */
    public String getNamespace() {
        return TaskJob.class.getName();
    }
}
