/*
 * Deletes, reads and pages the transition definitions of workflows. Deletes pass a bare workflow
 * or activity id to a named statement. Lookups by source or target activity read through the
 * select_emptyInfo statement and return TransitionInfo rows rather than Transition entities.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.ITransitionService;
import com.mibenex.process.engine.api.model.Transition;
import com.mibenex.process.engine.api.model.TransitionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("transitionService")
public class TransitionService extends MyBatisImpl<String, Transition> implements ITransitionService {

    @Override
    public int deleteByWrokflowId(String workflowId) {
        int n = -1;
        // n starts at -1 and is always replaced by the result of deleteByKey.
        n = this.deleteByKey("deleteByWorkflowId", workflowId);
        return n;
    }

    @Override
    public int deleteByActivityId(String activityId) {
        int n = -1;
        n = this.deleteByKey("deleteByActivityId", activityId);
        return n;
    }

    public Transition getModelByTheSetId(String Setid) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("TransitionId", Setid);
        // The parameter is used as the TransitionId filter of the shared select statement, and a
        // single row is expected.
        return (Transition) this.getUnique("select", ht);
    }

    public List<TransitionInfo> getListByFromActivityId(String fromActivityId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FromActivityId", fromActivityId);
        // The statement id is qualified by hand as the model class name plus .select_emptyInfo.
        // The element type comes from that statement, not from this service's Transition type.
        return MapperDbHelper.getList(this.getNamespace() + ".select_emptyInfo", ht);

    }

    public List<TransitionInfo> getListByToActivityId(String toActivityId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("ToActivityId", toActivityId);
        // Uses the same statement as the source lookup, filtered by ToActivityId instead.
        return MapperDbHelper.getList(this.getNamespace() + ".select_emptyInfo", ht);
    }


    public List<Transition> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_Transition", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Transition.class);
    }


    public String getNamespace() {
        return Transition.class.getName();
    }


}
