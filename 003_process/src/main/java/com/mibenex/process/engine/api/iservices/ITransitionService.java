package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.Transition;
import com.mibenex.process.engine.api.model.TransitionInfo;

import java.util.List;

/**
 * 连接服务接口
 */
public interface ITransitionService extends IMyBatis<String, Transition> {

    /**
     * 根据流程Id删除线
     *
     * @param workflowId
     * @return
     */
    int deleteByWrokflowId(String workflowId);

    /**
     * 根据节点ID删除所有的线
     *
     * @param activityId
     * @return
     */
    int deleteByActivityId(String activityId);

    /**
     * 根据TheSetId获取连线实体
     *
     * @param Setid
     * @return
     */
    Transition getModelByTheSetId(String Setid);

    /**
     * 通过FromActivityId获取线列表及TO活动节点信息
     *
     * @param fromActivityId
     * @return
     */
    List<TransitionInfo> getListByFromActivityId(String fromActivityId);

    /**
     * 获取批量TransitionInfo列表及FromActivity活动节点信息
     *
     * @param toActivityId
     * @return
     */
    List<TransitionInfo> getListByToActivityId(String toActivityId);
}
