/*
 * Data access for ProcessApp records, mostly scoped by tenant: existence checks on form key,
 * workflow key, app id and app code, single and list lookups, ProcessAppInfo views and deletes.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessAppWorkflowDefInfo;

import java.util.List;

public interface IProcessAppService extends IMyBatis<String, ProcessApp> {
    boolean isExistFormKey(String formKey);
    boolean isExistWorkflowKey(String workflowKey);
    /**
     * Tenant comes first here and in deleteByListAppId, but last in isExistAppId and
     * isExistAppCode, so match argument order to each method.
     */
    ProcessApp getModelByAppId(String tenantId,String Appid);
    ProcessAppInfo getProcessAppInfo(String tenantId,String appId,boolean isOnlyIsCurrentApp);
    /**
     * Overload keyed by app id and workflow id with no tenant, unlike the tenant-first overload
     * above.
     */
    ProcessAppInfo getProcessAppInfo(String appId,String WorkflowId);
    List<ProcessAppInfo> getList(String tenantId,boolean isOnlyEnable,String orderByStr);
    List<ProcessAppWorkflowDefInfo> getProcessAppProcessDefList(String tenantId, boolean isOnlyEnable, boolean isCurrent, String orderByStr, String appCategoryID);
    boolean deleteByAppId(String tenantId,String AppId);
    boolean deleteByListAppId(String tenantId,List<String> appIds);
    List<ProcessAppInfo> getListByTenantId(String tenantId);
    List<ProcessApp> getListByFormKey(String formKey,String tenantId);
    boolean isExistAppId(String Appid,String tenantId);
    List<ProcessApp> getListByWorkflowKey(String WorkflowKey);
    List<ProcessApp> getListByWorkflowId(String workflowId);

    boolean isExistAppCode(String appCode,String tenantId);
    /**
    判断流程与表单是否已存在
     */
    boolean isExistWorkflowKeyFormKey(String WorkflowKey ,String formKey,String tenantId);
}
