package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.TaskHandover;

import java.util.List;

/**
 * 任务交接服务接口
 */
public interface ITaskHandoverService extends IMyBatis<String, TaskHandover> {

    /**
     * 根据被交接人ID获取所有有效交接实体
     *
     * @param toUserId 被交接人ID
     * @return List<TaskHandover> 实体models
     */
    List<TaskHandover> getEnableListByToUserId(String toUserId);
}
