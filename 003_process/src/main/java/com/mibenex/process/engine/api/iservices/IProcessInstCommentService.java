package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessInstComment;

import java.util.List;

/**
 * 表单批注意见信息服务接口
 */
public interface IProcessInstCommentService extends IMyBatis<String, ProcessInstComment> {

    /**
     * 根据ID获取某列值，多列以逗号隔开
     * @param columnName ProcessInstCommentID
     * @param Id 查询列名称
     * @return
     */
    String getSingleColumnById(String columnName, String Id);

    /**
     * 根据Comment Id获取实体
     * @param piCommetId ProcessInstCommentID
     * @return
     */
    ProcessInstComment getModelById(String piCommetId);

    /**
     * 根据流程实例Id流程所有表单代码
     * @param wiid 流程实例ID
     * @return List<ProcessInstComment>
     */
    List<ProcessInstComment> getListByWorkflowInstanceId(String wiid);
}
