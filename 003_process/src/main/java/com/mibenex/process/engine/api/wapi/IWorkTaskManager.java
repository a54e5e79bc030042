package com.mibenex.process.engine.api.wapi;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.model.ProcessInstComment;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessInstanceInfo;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 工作项管理接口
 *
 */
public interface IWorkTaskManager {
    /**
     * 我的待办
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 待办列表
     */
    List<TaskInstanceInfo> getTodoList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc) throws Exception;

    /**
     * 根据用户id和任务状态获取任务数
     *
     * @param userId    用户id
     * @param taskState 任务状态
     * @return 任务数
     */
    int getTaskCountByStatus(String userId, TaskState taskState);

    /**
     * 我的已办
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 已办列表
     */
    List<TaskInstanceInfo> getDoneList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc, boolean isProcess);

    /**
     * 我发起的
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 我的工作项列表
     */

    List<TaskInstanceInfo> myWorkItemList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 我的草稿
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 我的草稿列表
     */
    List<TaskInstanceInfo> myDraftList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 我的取消
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 我的取消列表
     */
    List<TaskInstanceInfo> myCancelList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 我待处理的传阅
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 我待处理传阅列表
     */
    List<TaskInstanceInfo> todoCirculatedList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 我已处理的传阅
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 我已处理的传阅列表
     */
    List<TaskInstanceInfo> doneCirculatedList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 我发起的传阅
     *
     * @param currUserId 当前用户id
     * @param appId      申请id
     * @param keyword    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param rowCount   行数参数
     * @param pageCount  页数参数
     * @return 我发起的传阅列表
     */
    List<TaskInstanceInfo> myCirculatedList(String currUserId, String appId, String keyword, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 加签-一个接口
     *
     * @param wiid   工作流请求id
     * @param taskId 任务id
     * @param users  加签人员
     * @return 成功返回wiid
     */
    String appendTaskInstance(String wiid, String taskId, List<IUser> users);
    /**
     * 加签-一个接口
     *
     * @param wiid   工作流请求id
     * @param taskId 任务id
     * @param users  加签人员
     * @return 成功返回wiid
     */
    String appendTaskInstance(String wiid,String taskId, List<IUser> users,String opinion,String activityCode);

    /**
     * 根据userids加签
     *
     * @param wiid    工作流请求id
     * @param taskId  任务id
     * @param userIds 人员userId，多个用英文逗号隔开
     * @return 成功返回wiid
     */
    String appendTaskInstanceByUserIds(String wiid, String taskId, String userIds);

    /**
     * 根据user names加签
     *
     * @param wiid      工作流请求id
     * @param taskId    任务id
     * @param userNames 人员用户名，多个用英文逗号隔开
     * @return 成功返回wiid
     */
    String appendTaskInstanceByUserNames(String wiid, String taskId, String userNames);

    /**
     * 根据真实姓名加签
     *
     * @param wiid      工作流请求id
     * @param taskId    任务id
     * @param realNames 人员中文名称，多个用英文逗号隔开
     * @return
     */

    String appendTaskInstanceByRealNames(String wiid, String taskId, String realNames);

    /**
     * 任务实例修改待办人员信息
     *
     * @param wiid     工作流请求id
     * @param taskId   任务id
     * @param userId   用户id
     * @param userName 用户名
     * @param message  消息参数
     * @return 成功返回wiid
     */
    String changeTaskInstanceActor(String wiid, String taskId, String userId, String userName, String message);
    /**
     * 更改环节实例修改待办人员信息
     * @param aiid
     * @param users
     * @param message
     * @param status
     * @return
     */
    String changeActivityInstanceActor(String aiid, List<IUser> users, String message, String status);

    /**
     * 任务实例根据环节实例ID获取待办列表
     *
     * @param aiid 环节实例id
     * @return 待办列表
     */
    List<TaskInstance> getListTaskInstanceByAcitvityInstanceId(String aiid);

    /**
     * 任务实例根据环节实例ID和环节状态获取待办列表
     *
     * @param aiid      环节实例id
     * @param taskState 环节状态
     * @return 成功返回wiid
     */
    List<TaskInstance> getListTaskInstanceByAcitvityInstanceId(String aiid, TaskState taskState);

    /**
     * 用户的审批记录
     *
     * @param userId    用户id
     * @param wiid      工作流请求实例id
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param rowCount  行数参数
     * @param pageCount 页数参数
     * @return List<TaskInstance> 用户的审批记录
     */
    List<TaskInstance> getDoingApprovalRecord(String userId, String wiid, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 用户的传阅记录
     *
     * @param userId    用户id
     * @param wiid      工作流请求实例id
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param rowCount  行数参数
     * @param pageCount 页数参数
     * @return List<TaskInstance> 用户的传阅记录
     */
    List<TaskInstance> getCirculatedRecord(String userId, String wiid, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * 根据环节实例id返回传阅记录
     *
     * @param aiid 环节实例id
     * @return 传阅记录
     */
    List<TaskInstance> getCirculatedRecordByWiid(String aiid);

    /**
     * 根据环节实例id返回评论记录
     *
     * @param aiid 环节实例id
     * @return 传阅记录
     */
    List<ProcessInstComment> getCommentRecordByWiid(String aiid);

    /**
     * 发送传阅给指定用户
     *
     * @param wiid       工作流请求id
     * @param taskId     任务id
     * @param IUserUsers 用户列表
     * @param message    消息参数
     * @return
     */
    boolean sendCirculatedToUser(WorkflowContext context, String wiid, String taskId, ArrayList<IUser> IUserUsers, StringBuilder message);

    /**
     * 根据taskId返回任务实例
     *
     * @param taskId 任务id
     * @return TaskInstance
     */
    TaskInstance getTaskInstanceByTaskId(String taskId);

    /**
     * 根据节点名称返回该节点的处理人
     *
     * @param wiid         请求实例id
     * @param activityName 节点名称
     * @return List<IUser>
     */
    List<IUser> getHistoryActivityNamesActor(String wiid, String activityName);

    /**
     * 任务的接领或退领动作
     *
     * @param taskId  任务id
     * @param claimOn 接领时为true，退领为false
     * @return boolean 操作结果
     */
    boolean taskclaimOrTaskunclaim(String taskId, boolean claimOn);

    /**
     * 环节执行自动分配任务实例
     *
     * @param wiid
     * @param activityCode
     * @return
     */
    boolean completedTaskDistributionTask(String wiid, String activityCode);

    /**
     * @param taskCode taskID
     * @param userId   用户ID
     * @return 将指定对向设置沟通状态
     */
    boolean completedTaskCommunication(String taskCode, String userId);

    /**
     * 根据请求id返回所有环节的任务实例
     *
     * @param wiid
     * @return
     */
    List<TaskInstance> getHiTaskInstanceListByWiid(String wiid);

    /**
     * 根据请求id返回此请求中除已完成和已取消的所有任务实例
     *
     * @param wiid
     * @return
     */
    List<TaskInstance> getTaskInstanceListByWiid(String wiid);

    /**
     * 根据请求分页返回自由时长流程
     *
     * @param userId
     * @param appId
     * @param pageIndex
     * @param pageSize
     * @param rowCount
     * @param pageCount
     * @return
     */

    List<ProcessInstance> getFreeflowInstanceListByPage(String userId, String appId, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, Boolean isRunning);

    /**
     * 根据taskId更新时长
     *
     * @param taskId
     * @return
     */
    boolean updateRealTimes(String taskId);

    /**
     * 获取满足条件的己办流程任务
     * messageType 消息类型 2,是己办过期预警消息 3，是暂停中的流程任务的延期预警纪循
     *
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList();

    /**
     * Overload taking one Date. The no-argument form and the (userName, nowDate) form sit on
     * either side of it, and the compiler picks among the three by argument count and type.
     */
    List<TaskInstanceInfo> getExpireTimeTaskList(Date messageType);

    /**
     * @param nowDate
     * @param userName 返回指定用户的过期预警任务列表
     *                 暂不支持UserName;
     *                 nowDate = 2 ,是己办过期预警消息 nowDate = 3，是暂停中的流程任务的延期预警纪循
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList(String userName, Date nowDate);

    /**
     * 根据请求id返回此请求中除已完成和已取消的所有任务实例
     *
     * @param wiid
     * @return
     */
    List<TaskInstance> getCurrentTaskInstanceListByWiid(String wiid);

    /**
     * 异步更新授权信息
     *
     * @param taskCode    taskID
     * @param authorLogs
     * @return
     */
    boolean updateAppendTaskLogs(String taskCode, String authorLogs);

    /**
     * 获取开始任务实例
     *
     * @param wiid
     * @return
     */

    TaskInstance getStartTaskByWiid(String wiid);

    /**
     * @param sheetId
     * @return
     * @Description 根据sheetId获取流程开始任务
     */
    TaskInstance getStartTaskBySheetId(String sheetId);

    /**
     * 获取结束任务实例
     *
     * @param wiid
     * @return
     */
    TaskInstance getEndTaskByWiid(String wiid);

    /**
     * @param wiid aiid
     * 得到结束环节列表
     * @return List<TaskInstance>
     */
    List<TaskInstance> getEndActivityTaskListByWiid(String wiid);

    /**
     * Same signature as getTaskInstanceByTaskId. The Hi prefix is the one this interface documents
     * on updateHiTaskinstance as use for the hi table.
     */
    TaskInstance getHiTaskInstanceByTaskId(String taskId);

    /**
     * @param taskId
     * @return 根据任务实例ID查询任务列表
     */
    TaskInstance getFromTaskInstanceByTaskId(String taskId);

    /**
     * 根据任务ID返回已完成的任务
     *
     * @param taskId
     * @return
     */
    TaskInstance getHiFromTaskInstanceByTaskId(String taskId);

    /**
     * 根据wiid和userID返回此请求实例的任务ID
     *
     * @param wiid
     * @param userID
     * @return
     */

    String getTodoTaskIdFirstByWiidUserId(String wiid, String userID);

    /**
     * 根据wiid和userID返回此请求实例的任务ID集合（一个人可能有多个任务）
     *
     * @param wiid
     * @param userID
     * @return
     */
    List<String> getDoingTaskIdListByWiidUserId(String wiid, String userID);

    /**
     * Returns whole TaskInstance objects, while getDoingTaskIdListByWiidUserId returns only their
     * ids. Its doc notes one user can hold several tasks in a request, which is why a list comes
     * back here too.
     */
    List<TaskInstance> getDoingTaskListByWiidUserId(String wiid, String userID);

    /**
     * 根据wiid和userID返回此请求实例的任务ID(注意如果一个用户有多个待办只取其中一个ID）
     *
     * @param wiid
     * @param userID
     * @return
     */
    String getTodoTaskIdByWiidUserId(String wiid, String userID);

    /**
     * Takes no user id, unlike getDoingTaskListByWiidUserId. Several other wiid-only task lists
     * exist here (getTaskInstanceListByWiid, getCurrentTaskInstanceListByWiid,
     * getHiTaskInstanceListByWiid), so check which task set a caller needs before swapping one for
     * another.
     */
    List<TaskInstance> getDoingTaskListByWiid(String wiid);

    /**
     * Elements are String user ids, not IUser objects, so no user details come back with them.
     */
    List<String> getDoingTaskUserIdListByWiid(String wiid);

    /**
     * Same parameters as updateAppendTaskLogs, which is documented as updating authorization info.
     * The Hi prefix marks the hi-table variant, as with updateHiAppendOpinion.
     */
    boolean updateAppendHiTaskLogs(String taskCode, String authorLogs);

    /**
     * Takes a single IUser rather than a list; changeActivityInstanceActor is the method here that
     * accepts several users.
     */
    boolean updateTaskUserByTaskId(String taskId, IUser actorUser, boolean clearWapi);

    /**
     * Result elements are TaskInstanceInfo. Paging follows the other list queries: pageIndex and
     * pageSize in, rowCount and pageCount as MyInteger. isProcess is the flag that
     * drillProcInstCurrentActivityNames documents as whether the task is done.
     */
    List<TaskInstanceInfo> getListProcessInstanceInfo(String userID, String appID, boolean isProcess, String sheetID, String endSiteCode, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc);

    /**
     * Unlike getTodoList it takes no keyword. It declares throws Exception as getTodoList does, so
     * every caller must catch it or declare it.
     */
    List<TaskInstanceInfo> getAllTodoTaskList(String userId, String appId, int pageIndex, int pageSize, MyInteger rowCount, MyInteger pageCount, boolean isAsc) throws Exception;

    /**
     * 根据AIID获取正在处理的任务实例
     * @param aiid
     * @return
     */
    List<TaskInstance> getDoingTaskListByAiid(String aiid);

    /**
     * 跟新待办任务的重办次数
     * @param dealwithCount
     * @param taskId
     * @return
     */
    int updateTaskDealWithCount(int dealwithCount, String taskId);

    /**
     * 更新待办任务的预警次数
     * @param warningCount
     * @param taskId
     * @return
     */
    int updateTaskWarningCount(int warningCount, String taskId);

    /**
     * The ids arrive as one String, taskIdIn, with the field as a second String. Each row comes
     * back as a Map<String,Object>, not a TaskInstance.
     */
    List<Map<String,Object>> getDoingTaskListOfFieldByInTaskId(String taskIdIn,String field);
    /**
     * Same shape as the task-id variant above, but the String argument is wiidIn.
     */
    List<Map<String,Object>> getDoingTaskListOfFieldByInWiid(String wiidIn,String field);
    /**
     * Same shape again, with the String argument being aiidIn.
     */
    List<Map<String,Object>> getDoingTaskListOfFieldByInAiid(String aiidIn,String field);
    /**
     * Returns a single Map, not a list, even though the name contains List. It takes one aiid
     * rather than an In string.
     */
    Map<String,Object> getDoingTaskListOfFieldByAiid(String aiid,String field);

    /**
     * Single-wiid counterpart of the method above; it also returns one Map.
     */
    Map<String,Object> getDoingTaskListOfFieldByWiid(String wiid,String field);

    /**
     * Takes only a wiid, without the user filter and paging of getDoingApprovalRecord, so the full
     * record list comes back in one call.
     */
    List<TaskInstance> getApprovalRecordByWiid(String wiid);

    /**
     * Takes one nextUserId and a free-text message. The result is a String, unlike the boolean
     * returned by completedTaskCommunication.
     */
    String sendCommunicationToNextUser(String wiid,String taskId,String nextUserId,String message);

    /**
     * Activity names come back joined in one String, not a List. getCurrActivityNamesByWiid has
     * the same signature, while IWorkflowEnactmentManager.getCurrentActivityNames returns a
     * List<String>.
     */
    String getDoingActivityNamesByWiid(String wiid);

    /**
     *
     * @param wiid wiid
     * @return String
     */
    String getCurrActivityNamesByWiid(String wiid);

    /**
     *
     * @param wiid wiid
     * @param activityCode 环节编号
     * @param userId 用户id
     * @return String
     */
    String changeTaskInstUser(String wiid,String activityCode, String userId,String userName,String message);

    /**
     * 获取指定环节之前环节的TaskInstance列表
     *
     * @param wiid         wiid
     * @param desc         是否降序
     * @return List<TaskInstance>
     */
    List<TaskInstance> getBeforeActivityTaskInstance(String wiid, boolean desc);

    /**
     * 获取当前任务ID集对应的待办任务信息列表，如果该任务为办结，任务信息中的userID为办理人的userID；
     * 否则为待办用户的ID，且每个任务仅一条记录
     *
     * @param taskCodeCollection 当前任务ID集合，Format(Guid1,Guid2,...)
     * @return List<WorkItemInfo>
     */
    List<TaskInstanceInfo> getTaskInfoListInTaskIds(String taskCodeCollection);

    /**
     * 获取因选择办结而审批完成的任务列表
     *
     * @param wiid wiid
     * @return List<TaskInstance>
     */
    List<TaskInstance> getCompletedListByWiid(String wiid);

    /**
     * 获取wiid的userID的待办任务
     *
     * @param userID userID
     * @param wiid   wiid
     * @return TaskInstance
     */
    TaskInstance getTodoTaskByWiidUserId(String wiid, String userID);

    /**
     * 根据任务ID获取任务信息
     *
     * @param taskId taskId
     * @return TaskInstanceInfo
     */
    TaskInstanceInfo getTaskInfoByTaskId(String taskId);

    /**
     * 获取用户的待办任务
     *
     * @param wiid   wiid
     * @param userID userID
     * @return TaskInstanceInfo
     */
    TaskInstanceInfo getTodoTaskInfoByWiidUserId(String wiid, String userID);

    /**
     * 根据任务ID,返回该单据正在处理的环节流，没有实例，加载MutiActivityNames
     *
     * @param taskList taskList
     * @param isProcess    是否己办
     */
    void drillProcInstCurrentActivityNames(List<TaskInstanceInfo> taskList, boolean isProcess);

    /**
     * 获取待办Users名称
     * @param taskList taskList
     */
    void drillTodoTaskListUserRealNames(List<TaskInstanceInfo> taskList);

    /**
     * 钻取并显示当前环节名称，阅办人等信息
     * @param procInstInfoList procInstInfoList
     */
    void drillProcInstInfoCurrentActivityName(List<ProcessInstanceInfo> procInstInfoList);

    /**
     * 钻取并显示当前环节名称，阅办人等信息
     *
     * @param taskInfoList taskInfoList
     * @param isProcess            是否已办
     * @param isAll                是否所有
     * @param desc                 是否降序
     */
    void drillTaskInfoListCurrentActivityAndTodoUserRealNames(List<TaskInstanceInfo> taskInfoList, boolean isProcess, boolean isAll, boolean desc);

    /**
     * 获取了wiid和用户id获取待办的任务列表(不会获取APPEND任务实例）
     *
     * @param wiid
     * @param userID
     * @return
     */
    List<TaskInstanceInfo> getTodoTaskInfoListByWiidUserId(String wiid, String userID);

    String getTodoTaskIdByWiidActivityCodeUserId(String wiid, String activityCode, String userId);

    /**
     * 更新加签意见
     *
     * @param taskCode signOpinion
     */
    boolean updateAppendOpinion(String taskCode, String signOpinion);

    /**
     * 更新已完成的加签意见
     *
     * @param taskCode
     * @param signOpinion
     * @return
     */
    boolean updateHiAppendOpinion(String taskCode, String signOpinion);

    /**
     * 流程任务实体更新,hi表更新时使用
     *
     * @param taskInstance
     * @return
     */
    boolean updateHiTaskinstance(TaskInstance taskInstance);

    /**
     * 更新实际的时时长及时间
     * @param taskId
     * @return
     */
    boolean updateTaskRealTime(String taskId);
}
