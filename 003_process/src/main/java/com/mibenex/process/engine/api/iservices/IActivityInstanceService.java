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
	 * @param id
	 * @param activityState
	 * @param commandType
	 * @return int
	 */
    int updateActivityState(String id,int activityState,String commandType);
    
    /**
     * 活动实例状态更新
     * @param id
     * @param activityState
     * @param commandType
     * @param finishDateTime
     * @return int
     */
    int updateActivityState(String id,int activityState,String commandType,Date finishDateTime);
    
    /**
     * 任务协办更新
     * @param id
     * @param userId
     * @return int
     */
    int updateAlreadyJoinAndUser(String id,String userId);    
    
    
    /**
     * 根据主键从运行或历史获取活动实例
     * @param workflowInstanceId
     * @param activityId
     * @param isFetchHiTable
     * @return ActivityInstance
     */
    ActivityInstance getModelByWorkflowInstanceIdActivityId(String workflowInstanceId,String activityId,boolean isFetchHiTable);
    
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
     * @param workflowInstanceId
     * @param subWorkflowInstanceId
     * @return ActivityInstance
     */
    ActivityInstance getModelDoingByWiidSubWiid(String workflowInstanceId,String subWorkflowInstanceId);     
    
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
     * @param isFetchHiTable
     * @return List<ActivityInstance>
     */
    List<ActivityInstance> getListByWorkflowInstanceId(String workflowInstanceId, boolean isFetchHiTable);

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
     * @param id
     * @param activityState
     * @param expireHours
     * @param expireTime
     * @param commandType
     * @return int
     */
    int updateActivityStateAndActInstExpireTime(String id,int activityState, double expireHours,Date expireTime,String commandType);
    
    /**
     * 获取指定活动实例的参与人集合
     * @param activityInstanceId
     * @return List<IUser>
     */
    List<IUser> getActivityInstanceCurrentUserList(String activityInstanceId);

    /**
     * 根据流程ID获取流程活动状态
     * @param workflowInstanceId
     * @param activityState
     * @return List<ActivityInstance>
     */
    List<ActivityInstance> getListByWiidInActivityState(String workflowInstanceId,
                                                        String activityState);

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
	 * @param workflowInstanceId 流程实例id
	 * @param activityState 要更新成的活动实例状态
	 * @param commandType 命令类型
	 * @return
	 */
	int updateActivityStateByWiid(String workflowInstanceId, int activityState, String commandType);

	/**
	 * 根据流程实例id、活动和活动返回值获取运行和历史中的活动实例
	 * @param workflowInstanceId 流程实例id
	 * @param senderId
	 * @param activityResult 活动返回值
	 * @param isFetchHiTable 是否历史表
	 * @return ActivityInstance 活动实例
	 */
	ActivityInstance getModelByWiidActivityIdActivityResult(String workflowInstanceId, String senderId, String activityResult, boolean isFetchHiTable);

	/**
	 * 根据流程ID主键从运行或历史获取活动实例
	 *
	 * @param id
	 * @param activityType
	 * @param isFetchHiTable
	 * @return List<ActivityInstance>
	 */
	List<ActivityInstance> getListByWorkflowInstanceIdActivityId(String id, String activityType, boolean isFetchHiTable);

	/**
	 * Counterpart of getModelByWiidActivityIdActivityResult that matches on activityRemark instead
	 * of activityResult. It returns a single instance, so when several rows match, the
	 * implementation decides which one comes back. isFetchHiTable chooses between running and
	 * history rows, as in the other lookups.
	 */
	ActivityInstance getModelByWiidActivityIdActivityRemark(String id, String activityId, String activityRemark, boolean isFetchHiTable);
}
