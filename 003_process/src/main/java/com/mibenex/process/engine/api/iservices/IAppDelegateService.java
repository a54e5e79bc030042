/*
 * Data access for AppDelegate records filtered by user, tenant, app and delegate type: lookups,
 * existence checks, deletes and lists filtered by a reference time, on top of inherited IMyBatis
 * operations.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.AppDelegate;

import java.util.Date;
import java.util.List;

public interface IAppDelegateService extends IMyBatis<String, AppDelegate> {
    String getSingleColumnByAppDelegateId(String columnName,String Appdelegateid);
    AppDelegate getModelByAppDelegateId(String appDelegateId);
    List<AppDelegate> getMyList(String userId);
    boolean isExistAppdelegateByUserIdDelegateType(int delegateType,String userId,String tenantId);
    boolean isExistAppdelegateByUserIdDelegateTypeAppId(int delegateType,String appId,String userId,String tenantId);
    boolean deleteByUserIdTenantId(String userId,String tenantId);
    boolean deleteByAppIdUserIdTenantId(String  appId,String userId,String tenantId);
    /**
     * Filters by delegate type and a reference time; the next method filters by app id in its
     * place, and both take isOnlyEnable and tenant.
     */
    List<AppDelegate> getModelByUserIdIsEnableTime(String userId,int delegateType,java.util.Date isEnableTime,boolean isOnlyEnable,String tenantId);
    List<AppDelegate> getModelByApppIdUserIdIsEnableTime(String userId,String appId,java.util.Date isEnableTime,boolean isOnlyEnable,String tenantId);

    /**
     * Takes a start and end date with app, user and tenant, and returns a String rather than a
     * boolean like the isExist methods.
     */
    String existDelegate(Date sDate,Date eDate,String appId,String userId,String tenantId);

}
