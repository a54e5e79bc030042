package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessInstMap;

import java.util.List;

/**
 * Map流程实例服务接口
 */
public interface IProcessInstMapService extends IMyBatis<String, ProcessInstMap> {


    /**
     * 根据流程实例Id获取所属List<ProcessInstMap>列表
     * @param wiid 流程实例Id
     * @return List<ProcessInstMap> processInstMaps modes
     */
    List<ProcessInstMap> getListByWiid(String wiid);

    /**
     * 根据ProcessInstId(流程实例id)与ActivityName获取实体
     * @param wiid 流程实例Id
     * @param activityName 表单标识
     * @return ProcessInstMap mode
     */
    ProcessInstMap getModelByActivityName(String wiid, String activityName);

    /**
     * 根据WorkflowKey和AppId获取某流程所属Map接口
     * @param workflowKey 流程key标识
     * @param tenantId 允许跨引用的应用ID
     * @return List<ProcessInstMap> processinstmaps
     */
    List<ProcessInstMap> getListByWorkflowKey(String workflowKey, String tenantId);

    /**
     * 根据WorkflowKey，ActivityName获取所属实体
     * @param workflowKey 流程key标识
     * @param activityName 表单标识ActivityName
     * @return ProcessInstMap model
     */
    ProcessInstMap getModelByWorkflowKeyActivityName(String workflowKey, String activityName);
}
