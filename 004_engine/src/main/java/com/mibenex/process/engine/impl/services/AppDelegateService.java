/*
 * Handles AppDelegate records: existence checks and deletes scoped by user and tenant, and lookups
 * by user, app and an enable time. It also runs an overlap check that builds a message for a
 * proposed delegation period. Each method fills a fresh parameter map for an inherited MyBatisImpl
 * helper. existDelegate chains the two time-based lookups and turns their result into text.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.utils.time.TimeUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.model.AppDelegate;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("appDelegateService")
public class AppDelegateService extends MyBatisImpl<String, AppDelegate> implements IAppDelegateService {

    public boolean isExistAppdelegateByUserIdDelegateType(int delegateType, String userId, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // DelegateType is passed as a string here and in the next check, while
        // getModelByUserIdIsEnableTime passes it as an int.
        ht.put("DelegateType", String.valueOf(delegateType));
        ht.put("UserId", userId);
        ht.put("TenantId", tenantId);

        return isExist("isExistAppdelegateByUserIdDelegateType", ht);
    }

    public boolean isExistAppdelegateByUserIdDelegateTypeAppId(int delegateType, String appId, String userId, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("DelegateType", String.valueOf(delegateType));
        ht.put("UserId", userId);
        ht.put("AppId", appId);
        ht.put("TenantId", tenantId);

        return isExist("isExistAppdelegateByUserIdDelegateTypeAppId", ht);
    }

    public boolean deleteByUserIdTenantId(String userId, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("UserId", userId);
        ht.put("TenantId", tenantId);
        // True when at least one row was deleted; zero deleted rows give false. The next delete
        // follows the same rule.
        return deleteByKey("deleteByUserIdTenantId", ht) > 0;
    }

    public boolean deleteByAppIdUserIdTenantId(String appId, String userId, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("UserId", userId);
        ht.put("TenantId", tenantId);
        ht.put("AppId", appId);
        return deleteByKey("deleteByAppIdUserIdTenantId", ht) > 0;
    }

    public String getSingleColumnByAppDelegateId(String columnName, String Appdelegateid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("AppDelegateId", Appdelegateid);
        ht.put("ColumnName", columnName);
        Object object = getOne("singleColumn", ht);
        return object == null ? null : object.toString();
    }

    @Override
    public List<AppDelegate> getModelByUserIdIsEnableTime(String userId, int delegateType, Date isEnableTime, boolean isOnlyEnable,String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("UserId", userId);
        ht.put("TenantId", tenantId);
        ht.put("DelegateType", delegateType);
        // IsEnable 1 is added only when isOnlyEnable is true; with false, this key does not
        // restrict the rows.
        if (isOnlyEnable) {
            ht.put("IsEnable", 1);
        }

        // The Date is turned into a string with TimeUtil.getDateString before it is used as
        // IsEnableTime.
        String isEnableTimedateStr = TimeUtil.getDateString(isEnableTime);

        ht.put("IsEnableTime", isEnableTimedateStr);

        return getList("select", ht);

    }

    @Override
    public List<AppDelegate> getModelByApppIdUserIdIsEnableTime(String userId, String appId, Date isEnableTime, boolean isOnlyEnable,String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("UserId", userId);
        ht.put("TenantId", tenantId);
        ht.put("AppId", appId);
        // Unlike the user-only lookup, this one also passes the configured DbType, and it fixes
        // DelegateType at 1 whatever the caller needs.
        ht.put("DbType", AppConfig.getDbType());
        ht.put("DelegateType", 1);

        if (isOnlyEnable) {
            ht.put("IsEnable", 1);
        }

        String isEnableTimedateStr = TimeUtil.getDateString(isEnableTime);

        ht.put("IsEnableTime", isEnableTimedateStr);

        return getList("select", ht);
    }

    /**
     * Returns an empty string when no overlapping delegation is found, and a message otherwise.
     * With an empty appId the lookups go by user with delegate type 0; otherwise they go by app,
     * which fixes type 1. Both pass false for isOnlyEnable, so disabled records count too.
     */
    public String existDelegate(Date sDate, Date eDate, String appId, String userId, String tenantId) {
        String msg = "";
        List<AppDelegate> list = null;
        if (sDate != null) {
            list = StringUtil.isEmpty(appId) ? getModelByUserIdIsEnableTime(userId, 0, sDate, false,tenantId) : getModelByApppIdUserIdIsEnableTime(userId, appId, sDate, false,tenantId);
        }
        // eDate is tried only when sDate was null or its lookup found nothing. If both dates are
        // null, list stays null and the message stays empty.
        if (CollectionUtil.isNullOrWhiteSpace(list) && eDate != null) {
            list = StringUtil.isEmpty(appId) ? getModelByUserIdIsEnableTime(userId, 0, eDate, false,tenantId) : getModelByApppIdUserIdIsEnableTime(userId, appId, eDate, false,tenantId);
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            // With both dates the message reads start, 至, end, then the overlap text; with only
            // eDate it begins with 至.
            msg += (sDate != null ? DateUtil.formatDate(sDate) : "");
            msg += (eDate != null ? "至" + DateUtil.formatDate(eDate) : "");
            msg += "时间段与现有时间段存在重叠";
        }
        return msg;
    }

    public AppDelegate getModelByAppDelegateId(String Appdelegateid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("AppDelegateId", Appdelegateid);
        return getUnique("select", ht);
    }

    @Override
    public List<AppDelegate> getMyList(String userId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // Filters on UserId alone, with no TenantId or DelegateType.
        ht.put("UserId", userId);

        return getList("select", ht);
    }

    public List<AppDelegate> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_AppDelegate", "*", strOrderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount, AppDelegate.class);
    }


    @Override
    public String getNamespace() {
        return AppDelegate.class.getName();
    }
}
