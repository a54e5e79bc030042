package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.TaskJob;

/**
 * 定时作业服务
 */
public interface ITaskJobService extends IMyBatis<String, TaskJob> {
}
