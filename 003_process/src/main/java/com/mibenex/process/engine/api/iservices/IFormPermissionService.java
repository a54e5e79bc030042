package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.FormPermissionInfo;

public interface IFormPermissionService extends IMyBatis<String, FormPermission> {
    String getSingleColumnByRightId(String rightId,String column);
    FormPermission getModelByRightId(String rightId);
    FormPermissionInfo getFormRightByRightId(String rightId);
    /**
     * Most lookups here are scoped by tenantId. getModelByFormKeyRightType and deleteAllByRightId
     * take no tenant.
     */
    boolean deleteAllFormFieldpermissionByAppId(String appId,String tenantId);
    FormPermissionInfo getGlobalFormRightByAppId(String appId,String tenantId);
    FormPermissionInfo getActivityFormRightByAppId(String appId, String curActivityId,String tenantId);
    FormPermissionInfo getFormRightByAppIdActivityCode(String appId, String curActivityType,String todoedit,String tenantId);
    FormPermissionInfo getFormRightByFormKey(String createdAppId, String datacollectionformId,String tenantId);
    FormPermission getModelByGlobalAppId(String appId,String tenantId);
    FormPermission getModelByFormKeyRightType(String formKey,String appId);
    FormPermission getModelByAppIdactivityCode(String appId,String activityCode,String tenantId);
    /**
     * Delete scoped by app, form key, activity and tenant.
     */
    boolean deleteFormAndFieldpermissionByAppIdFormKey(String curAppId,String formKey,String activityId,String tenantId);
    boolean deleteAllByRightId(String rightId);
}
