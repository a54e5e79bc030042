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
	 * @param workflowInstanceId
	 * @return List<ActivityInfo>
	 */
    List<ActivityInfo> getListByWorkflowId(String workflowInstanceId);
    
    /**
     * 根据主键从运行或历史中获取活动对象
     * @param workflowInstanceId
     * @param isFetchHiTable 是否获取历史记录
     * @return
     */
    List<ActivityInfo> getListByWorkflowId(String workflowInstanceId, boolean isFetchHiTable);
    
    /**
     * 根据流程ID获取活动集合
     * @param workflowInstanceId
     * @return
     */
    List<Activity> getListActivityByWorkflowId(String workflowInstanceId);
    
    /**
     * 删除无用活动
     * @param procId
     * @param wfXml
     * @return int
     */
    int deleteUselessActivity(String procId,String wfXml);
    
    /**
     * 根据活动ID查找某列的字段
     * @param actId
     * @param field
     * @return String
     */
    String getSingleColumnByActivityId(String actId, String field);
    
    /**
     * 根据活动ID获取活动实体
     * @param actId
     * @return Activity
     */
    Activity getModelByActivityId(String actId);
    
    /**
     * 根据流程ID删除活动数据
     * @param procId
     * @return int
     */
    int deleteByWorkflowId(String procId);
    
}
