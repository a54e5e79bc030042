package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.Date;
import java.util.List;

/**
 * 实例数据访问接口
 */
public interface IActivityInstanceService extends IMyBatis<String, ActivityInstance> {

	/**
	 * 活动实例状态更新
	 * @param activityInstanceId
	 * @param activityState
	 * @param activityRemark
	 * @return int
	 */
    int updateActivityState(String activityInstanceId,int activityState,String activityRemark);
    
    /**
     * 活动实例状态更新
     * @param activityInstanceId
     * @param activityState
     * @param activityRemark
     * @param finishedTime
     * @return int
     */
    int updateActivityState(String activityInstanceId,int activityState,String activityRemark,Date finishedTime);
    
    /**
     * 任务协办更新
     * @param activityInstanceId
     * @param alreadyJoinAndUser
     * @return int
     */
    int updateAlreadyJoinAndUser(String activityInstanceId,String alreadyJoinAndUser);    
    
    
    /**
     * 根据主键从运行或历史获取活动实例
     * @param workflowInstanceId
     * @param activityId
     * @param isJoinCompleted
     * @return ActivityInstance
     */
    ActivityInstance getModelByWorkflowInstanceIdActivityId(String workflowInstanceId,String activityId,boolean isJoinCompleted);
    
    /**
     * 根据主键获取活动实例列表
     * @param workflowInstanceId
     * @param activityId
     * @return List<ActivityInstance>
     */
    List<ActivityInstance> getListByWorkflowInstanceIdActivityId(String workflowInstanceId,String activityId);
    
    /**
     * 根据活动ID获取【进行中】活动实例
     * @param workflowInstanceId
     * @param activityId
     * @return ActivityInstance
     */
    ActivityInstance getModelDoingByWorkflowInstanceIdActivityId(String workflowInstanceId,String activityId);    
    
    /**
     * 根据[子流程]流程实例ID获取【进行中】活动实例
     * @param wiid
     * @param subWiid
     * @return ActivityInstance
     */
    ActivityInstance getModelDoingByWiidSubWiid(String wiid,String subWiid);     
    
    /**
     * 根据活动Name获取【进行中】活动实例
     * @param workflowInstanceId
     * @param activityName
     * @return ActivityInstance
     */
    ActivityInstance getModelDoingByWorkflowInstanceIdActivityName(String workflowInstanceId,String activityName);  
    
    /**
     * 根据活动实例ID获取【进行中】活动实例
     * @param activityInstanceId
     * @return ActivityInstance
     */
    ActivityInstance getModelByActivityInstanceId(String activityInstanceId)  ;
    
    /**
     * 根据流程实例ID获取流程活动目标
     * @param workflowInstanceId
     * @param isCompleted
     * @return List<ActivityInstance>
     */
    List<ActivityInstance> getListByWorkflowInstanceId(String workflowInstanceId, boolean isCompleted);

    /**
     * Overload without isFetchHiTable. Which table it reads is left to the implementation, not
     * fixed by this signature.
     */
    List<ActivityInstance> getListByWorkflowInstanceId(String workflowInstanceId);
    /**
     * 根据流程实例ID获取运行中流程实例
     * @param workflowInstanceId
     * @return List<ActivityInstance>
     */
    List<ActivityInstance> getDoingListByWorkflowInstanceId(String workflowInstanceId);
    
    /**
     * 活动实例状态和实例过期小时、时间更新
     * @param activityInstanceId
     * @param activityState
     * @param actInstDealHours
     * @param actInstExpireTime
     * @param activityRemark
     * @return int
     */
    int updateActivityStateAndActInstExpireTime(String activityInstanceId,int activityState, double actInstDealHours,Date actInstExpireTime,String activityRemark);
    
    /**
     * 获取指定活动实例的参与人集合
     * @param activityInstanceId
     * @return List<IUser>
     */
    List<IUser> getActivityInstanceCurrentUserList(String activityInstanceId);

    /**
     * 根据流程ID获取流程活动状态
     * @param wiid
     * @param inActivityState
     * @return List<ActivityInstance>
     */
    List<ActivityInstance> getListByWiidInActivityState(String wiid,
                                                        String inActivityState);

    /**
     * 根据活动ID获取历史【进行中】活动实例
     * @param activityInstanceId
     * @return ActivityInstance
     */
    ActivityInstance getHiModelByActivityInstanceId(String activityInstanceId);
    /**
     * 根据流程ID和活动类型获取运行和历史中的活动实例
     * @param workflowInstanceId
     * @param activityType
     * @return List<ActivityInstance>
     */

    List<ActivityInstance> getRunOrHiActivityInstanceByWiidActivityType(String workflowInstanceId, String activityType);

	/**
	 * 根据流程实例id批量更新活动实例状态
	 * @param wiid 流程实例id
	 * @param activityState 要更新成的活动实例状态
	 * @param activityRemark 命令类型
	 * @return
	 */
	int updateActivityStateByWiid(String wiid, int activityState, String activityRemark);

	/**
	 * 根据流程实例id、活动和活动返回值获取运行和历史中的活动实例
	 * @param workflowInstanceId 流程实例id
	 * @param activityId
	 * @param activityResult 活动返回值
	 * @param isJoinCompleted 是否历史表
	 * @return ActivityInstance 活动实例
	 */
	ActivityInstance getModelByWiidActivityIdActivityResult(String workflowInstanceId, String activityId, String activityResult, boolean isJoinCompleted);

	/**
	 * 根据流程ID主键从运行或历史获取活动实例
	 *
	 * @param workflowInstanceId
	 * @param activityId
	 * @param isJoinCompleted
	 * @return List<ActivityInstance>
	 */
	List<ActivityInstance> getListByWorkflowInstanceIdActivityId(String workflowInstanceId, String activityId, boolean isJoinCompleted);

	/**
	 * Counterpart of getModelByWiidActivityIdActivityResult that matches on activityRemark instead
	 * of activityResult. It returns a single instance, so when several rows match, the
	 * implementation decides which one comes back. isFetchHiTable chooses between running and
	 * history rows, as in the other lookups.
	 */
	ActivityInstance getModelByWiidActivityIdActivityRemark(String workflowInstanceId, String activityId, String activityRemark, boolean isJoinCompleted);
}
