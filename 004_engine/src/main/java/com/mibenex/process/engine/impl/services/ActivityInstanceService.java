/*
 * Reads and updates ActivityInstance rows by filling a fresh parameter map per call and handing
 * it, with a statement id, to the inherited MyBatisImpl helpers; it also pages over
 * mibenex_ActivityInstance through MapperDbHelper. Most readers share the select statement and
 * differ only in which keys they put. ActivityState asks for one exact state,
 * LessThanActivityState for an upper bound, and OrderByStr for an ordering. The update methods
 * return the count that updateByKey gives back. One lookup tries the hi_select statement first and
 * falls back to select.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("activityInstanceService")
public class ActivityInstanceService extends MyBatisImpl<String, ActivityInstance> implements IActivityInstanceService {

    /**
     * Writes state, remark, deal hours and expire time in one call. The statement id carries a
     * full wf_ActivityInstance_ prefix, unlike the short ids the other updates use.
     */
    @Override
    public int updateActivityStateAndActInstExpireTime(String activityInstanceId, int activityState, double actInstDealHours, Date actInstExpireTime, String activityRemark) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityInstanceId", activityInstanceId);
        ht.put("ActivityState", activityState);
        ht.put("ActivityRemark", activityRemark);
        ht.put("ActInstDealHours", actInstDealHours);
        ht.put("ActInstExpireTime", actInstExpireTime);
        int n = -1;
        n = updateByKey("wf_ActivityInstance_UpdateActivityStateAndActInstExpireTime", ht);
        return n;
    }

    @Override
    public int updateActivityState(String activityInstanceId, int activityState, String activityRemark) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityInstanceId", activityInstanceId);
        ht.put("ActivityState", activityState);
        ht.put("ActivityRemark", activityRemark);
        int n = -1;
        n = updateByKey("updateActivityState", ht);
        return n;
    }

    @Override
    public int updateActivityState(String activityInstanceId, int activityState, String activityRemark, Date finishedTime) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityInstanceId", activityInstanceId);
        ht.put("ActivityState", activityState);
        ht.put("ActivityRemark", activityRemark);
        ht.put("FinishedTime", finishedTime);
        int n = -1;
        n = updateByKey("updateActivityStateAndFinishedTime", ht);
        return n;
    }

    @Override
    public int updateActivityStateByWiid(String wiid
            , int activityState, String activityRemark) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", wiid);
        ht.put("ActivityState", activityState);
        ht.put("ActivityRemark", activityRemark);
        int n = -1;
        n = updateByKey("updateActivityStateByWiid", ht);
        return n;
    }

    @Override
    public int updateAlreadyJoinAndUser(String activityInstanceId, String alreadyJoinAndUser) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityInstanceId", activityInstanceId);
        ht.put("AlreadyJoinAndUser", alreadyJoinAndUser);
        int n = -1;
        n = updateByKey("updateAlreadyJoinAndUser", ht);
        return n;
    }

    @Override
    public List<IUser> getActivityInstanceCurrentUserList(String activityInstanceId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityInstanceId", activityInstanceId);
        return getEntityList("vw_wf_AiidCurrentActors", ht);
    }

    @Override
    public ActivityInstance getModelByWorkflowInstanceIdActivityId(String workflowInstanceId, String activityId, boolean isJoinCompleted) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityId", activityId);
        // isJoinCompleted picks the exact ActivityState filter: true puts 2, false puts 1. No
        // other state can be asked for through this method.
        ht.put("ActivityState", isJoinCompleted ? 2 : 1);
        return (ActivityInstance) getUnique("select", ht);
    }

    @Override
    public List<ActivityInstance> getListByWorkflowInstanceIdActivityId(String workflowInstanceId, String activityId, boolean isJoinCompleted) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityId", activityId);
        ht.put("ActivityState", isJoinCompleted ? 2 : 1);
        return getList("select", ht);
    }

    /**
     * Adds ActivityResult to the workflow, activity and state filter; the next method does the
     * same with ActivityRemark.
     */
    public ActivityInstance getModelByWiidActivityIdActivityResult(String workflowInstanceId, String activityId, String activityResult, boolean isJoinCompleted) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityResult", activityResult);
        ht.put("ActivityState", isJoinCompleted ? 2 : 1);
        ht.put("ActivityId", activityId);
        return (ActivityInstance) getUnique("select", ht);
    }

    @Override
    public ActivityInstance getModelByWiidActivityIdActivityRemark(String workflowInstanceId, String activityId, String activityRemark, boolean isJoinCompleted) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityRemark", activityRemark);
        ht.put("ActivityState", isJoinCompleted ? 2 : 1);
        ht.put("ActivityId", activityId);
        return (ActivityInstance) getUnique("select", ht);
    }

    @Override
    public List<ActivityInstance> getListByWorkflowInstanceIdActivityId(String workflowInstanceId, String activityId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityId", activityId);
        return getList("select", ht);
    }

    /********************************历史有关******************************/
    @Override
    public List<ActivityInstance> getRunOrHiActivityInstanceByWiidActivityType(String workflowInstanceId, String activityType) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityType", activityType);
        List<ActivityInstance> list = getList("hi_select", ht);
        if (CollectionUtil.isNullOrWhiteSpace(list)) {
            list = getList("select", ht);
        }
        return list;
    }

    @Override
    public ActivityInstance getModelDoingByWorkflowInstanceIdActivityId(String workflowInstanceId, String activityId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityId", activityId);
        // LessThanActivityState 3 bounds the state from above instead of naming one value. The
        // other Doing lookups and getDoingListByWorkflowInstanceId use the same bound.
        ht.put("LessThanActivityState", 3);

        return (ActivityInstance) getUnique("select", ht);
    }

    @Override
    public ActivityInstance getModelDoingByWiidSubWiid(String wiid, String subWiid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", wiid);
        // The sub workflow instance id goes under LikeSubWorkflowInstanceId, a key separate from
        // the exact-match keys used elsewhere.
        ht.put("LikeSubWorkflowInstanceId", subWiid);
        ht.put("LessThanActivityState", 3);

        return (ActivityInstance) getUnique("select", ht);
    }

    public ActivityInstance getModelDoingByWorkflowInstanceIdActivityName(String workflowInstanceId, String activityName) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("ActivityName", activityName);
        ht.put("LessThanActivityState", 3);

        return (ActivityInstance) getUnique("select", ht);
    }

    @Override
    public ActivityInstance getModelByActivityInstanceId(String Activityinstanceid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityInstanceId", Activityinstanceid);
        return (ActivityInstance) getUnique("select", ht);
    }

    @Override
    public ActivityInstance getHiModelByActivityInstanceId(String Activityinstanceid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ActivityInstanceId", Activityinstanceid);
        return (ActivityInstance) getUnique("hi_select", ht);
    }

    @Override
    public List<ActivityInstance> getListByWorkflowInstanceId(String workflowInstanceId, boolean isCompleted) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        // isCompleted chooses between ActivityState 3 and LessThanActivityState 3, so the two
        // branches ask for disjoint ranges: exactly 3, or below 3.
        if (isCompleted) {
            ht.put("ActivityState", 3);
        } else {
            ht.put("LessThanActivityState", 3);
        }
        // The ordering is passed as literal SQL text that names the alias aii, which the select
        // statement must define. Rows come back with the newest CreatedTime first.
        ht.put("OrderByStr", " order by aii.CreatedTime desc ");
        return getList("select", ht);
    }

    @Override
    public List<ActivityInstance> getListByWorkflowInstanceId(String workflowInstanceId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        return getList("select", ht);
    }

    @Override
    public List<ActivityInstance> getDoingListByWorkflowInstanceId(String workflowInstanceId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        ht.put("LessThanActivityState", 3);
        return getList("select", ht);
    }

    @Override
    public List<ActivityInstance> getListByWiidInActivityState(String wiid, String inActivityState) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("WorkflowInstanceId", wiid);
        // inActivityState is rewritten by CollectionUtil.stringsToSinglequoteString before it is
        // passed as InActivityState.
        ht.put("InActivityState", CollectionUtil.stringsToSinglequoteString(inActivityState));
        return getList("select", ht);
    }

    public List<ActivityInstance> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Paged query over mibenex_ActivityInstance; whereStr and strOrderBy are passed through
        // unchanged.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_ActivityInstance", "*", strOrderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount, ActivityInstance.class);
    }

    @Override
    public String getNamespace() {
        return ActivityInstance.class.getName();
    }
}
