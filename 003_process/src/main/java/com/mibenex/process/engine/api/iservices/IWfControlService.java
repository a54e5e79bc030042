package com.mibenex.process.engine.api.iservices;

/**
 * 业务服务接口
 */
public interface IWfControlService {

    /**
     * 删除流程工作流数据库表结构
     * @return
     */
    int dropWorkflowTable();
}
