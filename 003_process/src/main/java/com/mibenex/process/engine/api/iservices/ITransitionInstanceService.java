package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.TransitionInstance;

import java.util.List;

/**
 * 流程实例活动实例服务
 */
public interface ITransitionInstanceService extends IMyBatis<String, TransitionInstance> {

    /**
     * 返回TransitionInstance 与Activity信息
     *
     * @param workflowInstanceId
     * @return List<TransitionInstance> 实例models
     */
    List<TransitionInstance> getListAndFromActivityByWorkflowInstanceId(String workflowInstanceId);

    /**
     * 根据流程实例删除某流程连线实例
     *
     * @param workflowInstanceId
     * @return
     */
    int deleteByWorkflowInstanceId(String workflowInstanceId);

    /**
     * 根据来目标连接ToActivityInstanceId删除连接
     *
     * @param toActivityInstanceId
     * @return
     */
    int deleteByToActivityInstanceId(String toActivityInstanceId);

    /**
     * 主要用于等待节点同步判断所有合并连进入的节点
     *
     * @param toActivityInstanceId
     * @return List<TransitionInstance>
     */
    List<TransitionInstance> getListByToActivityInstanceId(String toActivityInstanceId);

    /**
     * 更新到达状态到某流程节点实例ToActivityInstanceId
     *
     * @param toAiid
     * @param transitionState
     * @return
     */
    int updateTransitionStateByToAiid(String toAiid, int transitionState);

    /**
     * 根据FromActivityInstanceId更新某连接状态
     *
     * @param fromAiid
     * @param transitionState
     * @return
     */
    public int updateTransitionStateByFromAiid(String fromAiid, int transitionState);

    /**
     * 更新某连接状态为通过
     *
     * @param transitionInstanceId
     * @param transitionState
     * @return
     */
    int updateTransitionState(String transitionInstanceId, int transitionState);

    /**
     * 获取列表根据某某流程节点实例ID
     * 主要用于等待节点同步判断所有合并从父节点进入的过度线
     *
     * @param fromActivityInstanceId
     * @return
     */
    List<TransitionInstance> getListByFromActivityInstanceId(String fromActivityInstanceId);

    /**
     * 根据流程实例Wiid更新连线状态
     *
     * @param wiid
     * @param transitionState
     * @return
     */
    int updateTransitionStateByWiid(String wiid, int transitionState);

    /**
     * 根据流程实例Id与连接状态获取连接线列表
     *
     * @param workflowInstanceId
     * @param transitionState
     * @return
     */
    List<TransitionInstance> getListByWorkflowInstanceId(String workflowInstanceId, int transitionState);

    /**
     * 获取历史列表根据某某流程节点实例ID
     *
     * @param workflowInstanceId
     * @param transitionState
     * @return
     */
    List<TransitionInstance> getHiListByWorkflowInstanceId(String workflowInstanceId, int transitionState);

}
