/*
 * Maintains the runtime transition instances of workflow instances: it changes their state,
 * deletes them and lists them by workflow instance or by source or target activity instance. Every
 * method either builds a parameter map or passes a single id to an inherited helper together with
 * a named mapper statement. The history list uses a separate wf_hi statement, and another
 * statement joins in the source activity. Paging runs through the entity variant of the database
 * helper against mibenex_TransitionInstance.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.TransitionInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("transitionInstanceService")
public class TransitionInstanceService extends MyBatisImpl<String, TransitionInstance> implements ITransitionInstanceService {

    /**
     * Sets the state of the transition instance chosen by its id. n starts at -1 and is replaced
     * by what updateByKey returns, which is handed to the caller.
     */
    public int updateTransitionState(String transitionInstanceId, int transitionState) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("TransitionState", transitionState);
        ht.put("TransitionInstanceId", transitionInstanceId);
        int n = -1;
        n = this.updateByKey("wf_TransitionInstance_UpdateTransitionState", ht);
        return n;
    }

    @Override
    public int updateTransitionStateByToAiid(String toAiid, int transitionState) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("TransitionState", transitionState);
        ht.put("ToActivityInstanceId", toAiid);
        int n = -1;
        n = this.updateByKey("wf_TransitionInstance_UpdateTransitionStateByToActivityInstanceId", ht);
        return n;
    }

    @Override
    public int updateTransitionStateByWiid(String wiid, int transitionState) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("TransitionState", transitionState);
        ht.put("WorkflowInstanceId", wiid);
        int n = -1;
        n = this.updateByKey("wf_TransitionInstance_UpdateTransitionStateByWiid", ht);
        return n;
    }

    public int updateTransitionStateByFromAiid(String fromAiid, int transitionState) {
        // Same state update, keyed by source activity instance id.
        Map<String, Object> ht = new HashMap<>();
        ht.put("TransitionState", transitionState);
        ht.put("FromActivityInstanceId", fromAiid);
        int n = -1;
        n = this.updateByKey("wf_TransitionInstance_UpdateTransitionStateByFromActivityInstanceId", ht);
        return n;
    }

    public int deleteByWorkflowInstanceId(String workflowInstanceId) {
        int n = -1;
        // The id is passed bare rather than in a map, so the statement receives it as its single
        // parameter.
        n = this.deleteByKey("wf_TransitionInstance_DeleteByWorkflowInstanceId", workflowInstanceId);
        return n;
    }

    public int deleteByToActivityInstanceId(String toActivityInstanceId) {
        int n = -1;
        n = this.deleteByKey("wf_TransitionInstance_DeleteByToActivityInstanceId", toActivityInstanceId);
        return n;
    }

    @Override
    public List<TransitionInstance> getListByToActivityInstanceId(String toActivityInstanceId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("ToActivityInstanceId", toActivityInstanceId);
        return this.getList("select", ht);
    }

    @Override
    public List<TransitionInstance> getListByWorkflowInstanceId(String workflowInstanceId, int transitionState) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        // A transitionState of -1 means no state filter. With -1 only WorkflowInstanceId is sent,
        // while 2 sends both keys and narrows the select to that state.
        if (transitionState != -1)
            ht.put("TransitionState", transitionState);
        return this.getList("select", ht);
    }

    @Override
    public List<TransitionInstance> getHiListByWorkflowInstanceId(String workflowInstanceId, int transitionState) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        if (transitionState != -1)
            ht.put("TransitionState", transitionState);
        // Follows the same filter rule as getListByWorkflowInstanceId, but reads through the
        // history statement wf_hi_TransitionInstance_Select.
        return this.getList("wf_hi_TransitionInstance_Select", ht);
    }

    /**
     * 连同来源活动一起查询迁移实例
     */
    public List<TransitionInstance> getListAndFromActivityByWorkflowInstanceId(String workflowInstanceId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("WorkflowInstanceId", workflowInstanceId);
        // No state filter is applied here, only the workflow instance id.
        return this.getList("wf_TransitionInstanceAndFromActivity_Select", ht);
    }

    /**
     * 根据来源活动实例Id选择迁移信息
     */
    public List<TransitionInstance> getListByFromActivityInstanceId(String fromActivityInstanceId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FromActivityInstanceId", fromActivityInstanceId);
        return this.getList("select", ht);
    }

    public List<TransitionInstance> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Uses the entity paging helper, which takes no extra argument between the column list and
        // the order text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_TransitionInstance", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, TransitionInstance.class);
    }

    public String getNamespace() {
        return TransitionInstance.class.getName();
    }
}
