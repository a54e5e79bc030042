package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;

import java.util.List;

/** 
 流程活动数据接口
*/
public interface IActivityService extends IMyBatis<String, Activity> {

	/**
	 * 获取活动集合
	 * @param workflowId
	 * @return List<ActivityInfo>
	 */
    List<ActivityInfo> getListByWorkflowId(String workflowId);
    
    /**
     * 根据主键从运行或历史中获取活动对象
     * @param workflowId
     * @param isActivityDelete 是否获取历史记录
     * @return
     */
    List<ActivityInfo> getListByWorkflowId(String workflowId, boolean isActivityDelete);
    
    /**
     * 根据流程ID获取活动集合
     * @param workflowId
     * @return
     */
    List<Activity> getListActivityByWorkflowId(String workflowId);
    
    /**
     * 删除无用活动
     * @param activityid
     * @param workflowId
     * @return int
     */
    int deleteUselessActivity(String activityid,String workflowId);
    
    /**
     * 根据活动ID查找某列的字段
     * @param columnName
     * @param activityid
     * @return String
     */
    String getSingleColumnByActivityId(String columnName, String activityid);
    
    /**
     * 根据活动ID获取活动实体
     * @param Activityid
     * @return Activity
     */
    Activity getModelByActivityId(String Activityid);
    
    /**
     * 根据流程ID删除活动数据
     * @param workflowId
     * @return int
     */
    int deleteByWorkflowId(String workflowId);
    
}
