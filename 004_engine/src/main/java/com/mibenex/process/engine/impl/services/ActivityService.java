/*
 * Manages Activity records through the inherited MyBatisImpl helpers. It deletes by activity or
 * workflow, reads one column or one model, lists the activities of a workflow, and pages over
 * mibenex_Activity. The database type read from AppConfig picks a type-specific delete statement.
 * The ActivityInfo lists come through MapperDbHelper's static getList rather than the inherited
 * one.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("activityService")
public class ActivityService extends MyBatisImpl<String, Activity> implements IActivityService {
    /**
     * Read once when the instance is created, so later changes to the configured database type do
     * not reach this service.
     */
    String dbType = AppConfig.getDbType();

    @Override
    public int deleteUselessActivity(String activityid, String workflowId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityId", activityid);
        ht.put("WorkflowId", workflowId);
        int n = -1;
        // The statement id is built at call time from the type prefix; a dbType of abc gives
        // abc_wf_Activity_DeleteUselessActivity.
        n = deleteByKey(dbType + "_wf_Activity_DeleteUselessActivity", ht);
        return n;
    }

    public int deleteByWorkflowId(String workflowId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowId", workflowId);
        int n = -1;
        n = deleteByKey("deleteByWorkflowId", ht);
        return n;
    }

    @Override
    public String getSingleColumnByActivityId(String columnName, String activityid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        // The activity id goes under the key PK rather than ActivityId, and ColumnName names the
        // column to read.
        ht.put("PK", activityid);
        ht.put("ColumnName", columnName);
        Object object = getOne("singleColumn", ht);
        // A missing value yields null; any other value is turned into text with toString.
        return object == null ? null : object.toString();
    }

    @Override
    public Activity getModelByActivityId(String Activityid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityId", Activityid);
        return getUnique("select", ht);
    }

    @Override
    public List<ActivityInfo> getListByWorkflowId(String workflowId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowId", workflowId);
        // Returns ActivityInfo rather than Activity from select_emptyinfo; the overload below also
        // passes that statement an IsActivityDelete flag.
        return MapperDbHelper.getList("select_emptyinfo", ht);
    }

    @Override
    public List<Activity> getListActivityByWorkflowId(String workflowId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowId", workflowId);
        return getList("select", ht);
    }

    public List<ActivityInfo> getListByWorkflowId(String workflowId, boolean isActivityDelete) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowId", workflowId);
        ht.put("IsActivityDelete", isActivityDelete);
        return MapperDbHelper.getList("select_emptyinfo", ht);
    }

    public List<Activity> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_Activity", "*", strOrderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount, Activity.class);
    }

    @Override
    public String getNamespace() {
        return Activity.class.getName();
    }
}
