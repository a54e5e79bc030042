package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.WorkflowInfo;

import java.util.List;

/**
 * 流程定义服务接口
 */
public interface IProcessDefService extends IMyBatis<String, ProcessDef> {

    /**
     * 根据流程ID获取流程定义信息
     * @param workflowId
     * @return WorkflowInfo model
     */
    WorkflowInfo getDefinitionByWorkflowId(String workflowId);

    /**
     * 判断WorkflowKey是否存在
     * @param workflowKey
     * @return
     */
    boolean isExistWorkflowKey(String workflowKey);

    /**
     * 通过workflowKey判断和WorkflowName是否存在
     * 如果填写workflowKey则返回是否存在和出自workflowKey的WorkflowName
     * 如果不填写workflowKey，只取WorkflowKey
     *
     * @param tenantId
     * @param WorkflowName
     * @return
     */
    boolean isExistWorkflowName(String tenantId, String WorkflowName);

    /**
     * 更新同一workflowKey，所有流程的IsCurrent为false
     * @param WorkflowId
     * @param isCurrent
     * @return
     */
    int updateIsCurrent(String WorkflowId, boolean isCurrent);

    /**
     * 同一workflowKey流程按流程的baseid和小版本号同一，只会有一个版本改变为当前版本
     * @param tenantId
     * @param workflowName
     * @param maxVersion
     * @param isCurrent
     * @return
     */
    int updateSmallVersionIsCurrent(String tenantId, String workflowName, int maxVersion, boolean isCurrent);

    /**
     * 根据ID获取流程基本信息
     * @param AppId
     * @param WorkflowId
     * @return WorkflowInfo model
     */
    WorkflowInfo getWorkflowInfoById(String AppId, String WorkflowId);

    /**
     * 根据ID获取流程实体
     * @param workflowId
     * @return  ProcessDef model
     */
    ProcessDef getModelByWorkflowId(String workflowId);

    /**
     * 获取某流程的主版本实体
     * @param workflowKey
     * @return  ProcessDef model
     */
    ProcessDef getMasterByWorkflowKey(String workflowKey);

    /**
     * 获取某流程WorkflowName的最大版本号
     * @param tenantId
     * @param WorkflowName
     * @return
     */
    int getMaxVersionByWorkflowName(String tenantId, String WorkflowName);

    /**
     * 获取所有启用的流程列表
     * @param isOnlyCurrent
     * @return ArrayList<ProcessDef> 实体列表
     */
    List<ProcessDef> getList(boolean isOnlyCurrent);

    /**
     * 根据AppId 与WorkflowKey获取当前流程信息
     * @param tenantId
     * @param AppId
     * @return WorkflowInfo model
     */
    WorkflowInfo getCurrentWorkflowInfoByAppId(String tenantId, String AppId);

    /**
     * 根据WorflowId删除WorkflowDefinition及下级所有子数据
     * @param workflowId
     * @return
     */
    boolean deleteAndDelSubActivity(String workflowId);

    /**
     * 通过workflowKey 将某流程设置为主版本，同workflowKey 其他流程为非主版本
     * @param workflowId
     * @param workflowKey
     */
    boolean setWorkflowMasterByWidAndOtherNotMaster(String workflowId, String workflowKey);

    /**
     * 获取WorkflowKey的最大版本号
     * @param tenantId
     * @param WorkflowKey
     * @return 最大版本号
     */
    int getMaxVersionByWorkflowKey(String tenantId, String WorkflowKey);

    /**
     * 获取所有workflowKey列表
     * @param workflowKey
     * @param tenantId
     * @return ArrayList<ProcessDef> 实体列表
     */
    List<ProcessDef> getListByWorkflowKey(String workflowKey, String tenantId);

    /**
     * 根据WorkflowKey更新workflowName,Version,WorkflowVersion
     *
     * @param tenantId
     * @param WorkflowKey
     * @param WorkflowName
     * @return
     */
    boolean updateWorkflowNameListByWorkflowKey(String tenantId, String WorkflowKey, String WorkflowName);

    /**
     * 获取当前流程实列
     * @param tenantId
     * @return
     */
    List<ProcessDef> getAllCurrentList(String tenantId);

}
