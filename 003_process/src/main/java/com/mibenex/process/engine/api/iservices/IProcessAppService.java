package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessAppWorkflowDefInfo;

import java.util.List;

public interface IProcessAppService extends IMyBatis<String, ProcessApp> {
    boolean isExistFormKey(String formKey);
    boolean isExistWorkflowKey(String workflowKey);
    ProcessApp getModelByAppId(String appId,String tenantId);
    /**
     * The overload below omits isEnable.
     */
    ProcessAppInfo getProcessAppInfo(String appId,String tenantId,boolean isEnable);
    ProcessAppInfo getProcessAppInfo(String appId,String tenantId);
    List<ProcessAppInfo> getList(String appName,boolean isEnable,String tenantId);
    /**
     * Filters by enable state, authorization, tenant and user.
     */
    List<ProcessAppWorkflowDefInfo> getProcessAppProcessDefList(String appId, boolean isEnable, boolean isAuthoried, String tenantId, String userId);
    boolean deleteByAppId(String appId,String tenantId);
    /**
     * Takes both a String of app ids and a List.
     */
    boolean deleteByListAppId(String appIds,List<String> list);
    List<ProcessAppInfo> getListByTenantId(String tenantId);
    List<ProcessApp> getListByFormKey(String formKey,String tenantId);
    boolean isExistAppId(String procAppId,String appId);
    /**
     * These workflow lookups take no tenantId.
     */
    List<ProcessApp> getListByWorkflowKey(String wfkey);
    List<ProcessApp> getListByWorkflowId(String workflowId);

    /**
     * ignoreId is passed in alongside the app code.
     */
    boolean isExistAppCode(String appCode,String ignoreId);
    /**
    判断流程与表单是否已存在
     */
    boolean isExistWorkflowKeyFormKey(String flowKey ,String formKey,String id);
}
