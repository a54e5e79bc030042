/*
 * Data access for form permissions keyed by right id, with lookups by tenant, app, activity code,
 * form key and right type; FormPermission is the stored row, while several getters return the
 * FormPermissionInfo view instead.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.FormPermissionInfo;

public interface IFormPermissionService extends IMyBatis<String, FormPermission> {
    String getSingleColumnByRightId(String columnName,String Rightid);
    FormPermission getModelByRightId(String rightId);
    FormPermissionInfo getFormRightByRightId(String rightId);
    /**
     * Deletes by app and tenant, whereas deleteAllByRightId deletes by right id alone.
     */
    boolean deleteAllFormFieldpermissionByAppId(String appId,String tenantId);
    /**
     * Takes tenant before app id, while getModelByGlobalAppId takes app id before tenant, so check
     * the order when calling.
     */
    FormPermissionInfo getGlobalFormRightByAppId(String tenantId,String appId);
    FormPermissionInfo getActivityFormRightByAppId(String tenantId, String appId,String activityCode);
    FormPermissionInfo getFormRightByAppIdActivityCode(String tenantId, String appId,String activityCode,String rightType);
    FormPermissionInfo getFormRightByFormKey(String formKey, String rightType,String tenantId);
    FormPermission getModelByGlobalAppId(String appId,String tenantId);
    FormPermission getModelByFormKeyRightType(String formKey,String rightType);
    FormPermission getModelByAppIdactivityCode(String appId,String activityCode,String tenantId);
    boolean deleteFormAndFieldpermissionByAppIdFormKey(String appId,String formKey,String rightType,String tenantId);
    boolean deleteAllByRightId(String rightId);
}
