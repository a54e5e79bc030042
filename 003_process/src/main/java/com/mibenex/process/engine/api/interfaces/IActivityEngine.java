package com.mibenex.process.engine.api.interfaces;

import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

/** 
 活动实例引擎接口
*/
public interface IActivityEngine
{
	/**
	 插入任务实例
	 
	 @param taskInstance 任务实例
	 @return 返回实例ID
	*/
	String InsertTaskInstance(TaskInstance taskInstance);
	
	/**
	 批量插入任务实例
	 
	 @param taskInstances 任务集合
	 @return 任务流程实例ID集合
	*/
	List<String> InsertTaskInstance(List<TaskInstance> taskInstances);
	
	/**
	 添加活动实例
	 
	 @param activityInstance 活动实例
	 @return 返回实例ID
	*/
	String InsertActivityInstance(ActivityInstance activityInstance);
	
	/**
	 <summary>
	 保存任务结束
	 </summary>
	 <param name="taskInstance">任务实例</param>
	 <param name="status">[负责人]或者[会签]状态</param>
	 <returns>是否还有没结束的实例</returns>
	 
	*/
	boolean EndTaskInstance(TaskInstance taskInstance,Boolean status);
	
	
	/**
	 * 新增已完成的活动实例
	 * 主要是记录拥有某活动的人员
	 * @param currentTaskInstance
	 * @param currentActivity
	 * @param command
	 * @param subWorkflowStatus
	 */
	void InsertActivityInstanceCompleted(IUser currentTaskInstance,ActivityInstance currentActivity,Command command, WorkflowformAction subWorkflowStatus);
	
	/**
	 * 插入工作流已完成的办结实例
	 * @param choice
	 * @param user
	 */
	String InsertEndCompletedActivityInstance(Choice choice,IUser user);
	
	/**
	 选择下一步
	 
	 @param choice
	 @param user
	 */
	void InsertNextActivityListInstance(Choice choice,IUser user);
	
	/**
	 * 消息通知
	 * @param choice
	 */
	void MessageNotify(Activity activity,Choice choice,List<IUser> loginUserList,ActivityInstance currentActivity);
	
	/**
	 * 根据活动实例ID获取活动实例任务数量
	 * @param activityInstanceId 活动实例ID
	 * @return
	 */
	int GetTaskInstanceCountByActivityInstanceId(String activityInstanceId);


	/**
	 * 传阅、跳转消息通知推送
	 * @param messageType 消息类型--推送跳转：3；传阅： 2；
	 * @param activity 活动对象
	 * @param processInstance 流程实例对象
	 * @param currentUsers 当前发送任务的用户
	 * @param taskInstance 任务实例对象
	 * @param content 消息内容
	 */
	void CirculatedReferredMessageNotify(String messageType,Activity activity, ProcessInstance processInstance,
			List<IUser> currentUsers,TaskInstance taskInstance, String content);

	/**
	 * 插入消息到消息通知记录表中
	 * @param type 消息类型
	 * @param usersByLevelId 消息接受人
	 * @param activity 活动对象
	 * @param title 标题
	 * @param content 消息内容
	 * @param handlerNameAndCommand 意见
	 */
	void InsertMessageNotify(int type,List<IUser> usersByLevelId,Activity activity, String title, String content, String handlerNameAndCommand);
	/**
	 * 发送传阅事项
	 * @param taskInstanceNext 下一步活动任务实例
	 * @param newProcessInstance 流程实例
	 * @param title 消息标题
	 * @param content 消息内容
	 * @param usersByLevelId 发送对象
	 * @param activityId 活动ID
	 * @param opinion 意见
	 */
	void SendCirculatedTask(TaskInstance taskInstanceNext, ProcessInstance newProcessInstance, String title, String content, List<IUser> usersByLevelId, String activityId, String opinion,IUser sender);
	
	/**
	 * 发送自动传阅事项
	 * @param eachActivity
	 * @param newTaskInstance
	 * @param title
	 * @param content
	 * @param usersByLevelId
	 * @param activityId
	 * @param opinion
	 * @param sender
	 */
	void SendAutoCirculatedTask(Activity eachActivity,TaskInstance newTaskInstance,String title, String content,  List<IUser> usersByLevelId, String activityId, String opinion,IUser sender);
	
	/**
	 插入传阅数据
	 @param taskInstance 任务实例
	 <param name="currentUsers">传阅对象集合</param>
	*/
	void InsertCirculatedInstance(TaskInstance taskInstance,List<IUser> currentUsers,IUser senderUser);

	/**
	 插入跳转任务实例数据
	 *@param taskInstance 当前任务实例对象
	 *@param taskInstanceJump 跳转到的用户任务实例对象
	 <param name="currentUsers">被跳转任务对象集合</param>*/
	void InsertReferredInstance(TaskInstance taskInstance, TaskInstance taskInstanceJump, List<IUser> currentUsers);

	/**
	 * 发送跳转事项
	 * @param e 任务实例对象
	 * @param newProcessInstance
	 * @param content
	 * @param currentUsers
	 */
	void SendReferredTask(TaskInstance e, ProcessInstance newProcessInstance, String content, List<IUser> currentUsers);

	/**
	 * 发送自动跳转事项
	 *
	 * @param eachActivity
	 * @param taskInstance
	 * @param content      传阅意见
	 * @param currentUsers 传阅用户集合
	 */
	void SendAutoReferredTask(Activity eachActivity, TaskInstance taskInstance, String content, List<IUser> currentUsers);
}
