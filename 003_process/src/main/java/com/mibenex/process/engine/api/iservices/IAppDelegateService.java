package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.AppDelegate;

import java.util.Date;
import java.util.List;

public interface IAppDelegateService extends IMyBatis<String, AppDelegate> {
    /**
     * Reads one column by name for the given delegate.
     */
    String getSingleColumnByAppDelegateId(String appDelegateId,String column);
    AppDelegate getModelByAppDelegateId(String appDelegateId);
    List<AppDelegate> getMyList(String delegate_user_id);
    boolean isExistAppdelegateByUserIdDelegateType(int delegate_tyle,String user_id,String tenantId);
    /**
     * Same check as the overload above, further limited to one app.
     */
    boolean isExistAppdelegateByUserIdDelegateTypeAppId(int delegate_tyle,String user_id,String appId1,String tenantId);
    boolean deleteByUserIdTenantId(String InstanceId,String tenantId);
    boolean deleteByAppIdUserIdTenantId(String  app_id,String InstanceId,String tenantId);
    /**
     * is_enable is an int flag, while is_Enable_time is a boolean.
     */
    List<AppDelegate> getModelByUserIdIsEnableTime(String user_id,int is_enable,java.util.Date now_time,boolean is_Enable_time,String tenantId);
    List<AppDelegate> getModelByApppIdUserIdIsEnableTime(String user_id,String app_id,java.util.Date now_time,boolean is_enable_time,String tenantId);

    /**
     * Checks for an overlapping delegation between two users within a period. The result is a
     * String, not a boolean.
     */
    String existDelegate(Date startTime,Date endTime,String fromUser,String toUser,String tenantId);

}
