package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.SimulationParams;

import java.util.List;

/**
 * 流程参数设置服务接口
 */
public interface ISimulationParamsService extends IMyBatis<String, SimulationParams> {

    /**
     * 获取某AppId/WorkflowKey所属所有ParamsId参数
     * @param tenantId  允许跨引用应用ID
     * @param appId  流程标识key
     * @return  List<SimulationParams> models
     */
    List<SimulationParams> getListByAppId(String tenantId, String appId);


    /**
     * 获取某AppId/WorkflowKey 某应用的模拟流程参数
     * @param tenantId  允许跨引用应用ID
     * @param appId  流程标识key
     * @return SimulationParams model
     */
    SimulationParams getModelByAppId(String tenantId, String appId);

    /**
     * 判断是否存在有效的且属于主版本的流程参数设置
     * @param tenantId
     * @param appId
     * @return
     */
    boolean isExistEnableMaster(String tenantId, String appId);
}
