/*
 * Data access for ActivityDelegate records, adding two single-record lookups to the inherited
 * IMyBatis operations.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ActivityDelegate;

public interface IActivityDelegateService extends IMyBatis<String, ActivityDelegate> {
    ActivityDelegate getModelByActivityNameAppDelegateId(String activityName, String appDelegateId, boolean isOnlyEnable);
    ActivityDelegate getModelByActivityAppDelegateId(String Activityappdelegateid);
}
