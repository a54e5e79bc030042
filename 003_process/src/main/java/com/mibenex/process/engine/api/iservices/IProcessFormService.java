package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessForm;

import java.util.List;

/**
 * 流程与表单关联服务接口
 */
public interface IProcessFormService extends IMyBatis<String, ProcessForm> {

    /**
     * 将某FormKey所有表单设置为非主版本
     *
     * @param formKey
     * @return
     */
    boolean setNotIsMasterByFormKey(String formKey);

    /**
     * formKey将某FormId表单设置为主版本，同formKey其他表单为非主版本
     *
     * @param formId
     * @param formKey
     * @return
     */
    boolean setIsMasterByFormIdAndOtherNotMaster(String formId, String formKey);

    /**
     * 获取某FormKey的最大版本号，通常用于新增表单时版本号递增使用
     *
     * @param formKey
     * @return
     */
    int getMaxVersionNoByFormKey(String formKey);

    /**
     * 根据FormId（表单ID）获取对应实体信息
     *
     * @param formId
     * @return ProcessForm model
     */
    ProcessForm getModelByFormId(String formId);

    /**
     * 每种class表单以FormKey为维度，都会有一个主版本，即缺省打开流程时的表单
     *
     * @param formKey
     * @return ProcessForm model
     */
    ProcessForm getMasterProcessFormByFormKey(String formKey);

    /**
     * 根据表单定义id获取处理中的表单
     *
     * @param formDefId
     * @return
     */
    List<ProcessForm> getListByFormDefId(String formDefId);

    /**
     * 获取某WorkflowKey流程中的所有表单
     *
     * @param workflowKey
     * @return List<ProcessForm> models
     */
    List<ProcessForm> getListByWorkflowKey(String workflowKey);

    /**
     * 更新表单扩展属性
     *
     * @param processForm model
     */
    int updateSample(ProcessForm processForm);

    /**
     * 更新表单配置属性
     *
     * @param formId
     * @param formOptions
     * @return int rows
     */
    int updateFormOptions(String formId, String formOptions);

    /**
     * 根据ParentFormId即父表单ID获取所有子表单
     *
     * @param parentFormId
     * @return List[ProcessForm] models
     */
    List<ProcessForm> getListByParentFormId(String parentFormId);


    /**
     * 根据ParentFormId父表单ID获取对应子表单实体
     *
     * @param parentFormId
     * @param FormType
     * @return ProcessForm model
     */
    ProcessForm getModelByParentFormId(String parentFormId, String FormType);

    /**
     * 根据FormId删除表单以及下属多表单
     *
     * @param formId
     * @return
     */
    int deleteFormAndSubForm(String formId);

    /**
     * 根据formKey删除流程表单及下级子表单
     *
     * @param formKey
     * @return
     */
    boolean deleteProcessFormByFormKey(String formKey);

    /**
     * 根据Key关键字获取模板内容并在内容中出现的表单
     *
     * @param LikeTemplateContent
     * @param TenantId
     * @return List[ProcessForm] models
     */
    List<ProcessForm> getListByLikeTemplateContent(String LikeTemplateContent, String TenantId);

    /**
     * 根据formKey获取实体List列表
     * @param formKey
     * @return
     */
    List<ProcessForm> getListByFormKey(String formKey);


    /**
     * 根据formId删除所有表单及下属子表单
     *
     * @param formId
     * @return
     */
    boolean deleteProcessFormByFormId(String formId);



    /**
     * 根据表单id获取某一个字段值
     *
     * @param columnName   表单id
     * @param Formid 字段名,多个以逗号分隔
     * @return
     */
    String getSingleColumnByFormId(String columnName, String Formid);


}
