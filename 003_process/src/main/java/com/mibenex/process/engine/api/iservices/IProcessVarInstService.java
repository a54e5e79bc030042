package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessVarInst;

import java.util.List;

/**
 * 流程变量实例服务接口
 */
public interface IProcessVarInstService extends IMyBatis<String, ProcessVarInst> {

    /**
     * 判断变量名称是否存在
     *
     * @param procInstId
     * @param varName
     * @return
     */
    boolean isExistVarName(String procInstId, String varName);

    /**
     * 根据流程实例Id与VarName删除变量
     *
     * @param procInstId
     * @param varName
     * @return
     */
    int deleteByVarName(String procInstId, String varName);

    /**
     * 根据流程实例Id获取流程运行时变量列表
     *
     * @param procInstId
     * @return ArrayList<ProcessVarInst>
     */
    List<ProcessVarInst> getListByProcInstId(String procInstId);

    /**
     * 根据流程实例Id与变量名称获取某流程变量实例
     *
     * @param procInstId
     * @param varName
     * @return
     */
    ProcessVarInst getByProcInstIdVarName(String procInstId, String varName);


}
