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
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 待办列表
     */
    List<TaskInstanceInfo> getTodoList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) throws Exception;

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
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 已办列表
     */
    List<TaskInstanceInfo> getDoneList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount, boolean isDetailList);

    /**
     * 我发起的
     *
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 我的工作项列表
     */

    List<TaskInstanceInfo> myWorkItemList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    /**
     * 我的草稿
     *
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 我的草稿列表
     */
    List<TaskInstanceInfo> myDraftList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    /**
     * 我的取消
     *
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 我的取消列表
     */
    List<TaskInstanceInfo> myCancelList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    /**
     * 我待处理的传阅
     *
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 我待处理传阅列表
     */
    List<TaskInstanceInfo> todoCirculatedList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    /**
     * 我已处理的传阅
     *
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 我已处理的传阅列表
     */
    List<TaskInstanceInfo> doneCirculatedList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    /**
     * 我发起的传阅
     *
     * @param userId 当前用户id
     * @param whereStr      申请id
     * @param orderby    关键字
     * @param pageIndex  页索引
     * @param pageSize   页大小
     * @param pagesCount   行数参数
     * @param recordCount  页数参数
     * @return 我发起的传阅列表
     */
    List<TaskInstanceInfo> myCirculatedList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    /**
     * 加签-一个接口
     *
     * @param tenantId   工作流请求id
     * @param activityInstanceId 任务id
     * @param listUser  加签人员
     * @return 成功返回wiid
     */
    String appendTaskInstance(String tenantId, String activityInstanceId, List<IUser> listUser);
    /**
     * 加签-一个接口
     *
     * @param tenantId   工作流请求id
     * @param activityInstanceId 任务id
     * @param listUser  加签人员
     * @return 成功返回wiid
     */
    String appendTaskInstance(String tenantId,String activityInstanceId, List<IUser> listUser,String loginUserId,String loginOrgId);

    /**
     * 根据userids加签
     *
     * @param tenantId    工作流请求id
     * @param activityInstanceId  任务id
     * @param userIds 人员userId，多个用英文逗号隔开
     * @return 成功返回wiid
     */
    String appendTaskInstanceByUserIds(String tenantId, String activityInstanceId, String userIds);

    /**
     * 根据user names加签
     *
     * @param tenantId      工作流请求id
     * @param activityInstanceId    任务id
     * @param userNames 人员用户名，多个用英文逗号隔开
     * @return 成功返回wiid
     */
    String appendTaskInstanceByUserNames(String tenantId, String activityInstanceId, String userNames);

    /**
     * 根据真实姓名加签
     *
     * @param tenantId      工作流请求id
     * @param activityInstanceId    任务id
     * @param realNames 人员中文名称，多个用英文逗号隔开
     * @return
     */

    String appendTaskInstanceByRealNames(String tenantId, String activityInstanceId, String realNames);

    /**
     * 任务实例修改待办人员信息
     *
     * @param tenantId     工作流请求id
     * @param taskId   任务id
     * @param userIdOrUserName   用户id
     * @param loginUserIdOrAccount 用户名
     * @param loginOrgId  消息参数
     * @return 成功返回wiid
     */
    String changeTaskInstanceActor(String tenantId, String taskId, String userIdOrUserName, String loginUserIdOrAccount, String loginOrgId);
    /**
     * 更改环节实例修改待办人员信息
     * @param activityInstanceId
     * @param listUser
     * @param loginUserId
     * @param loginOrgId
     * @return
     */
    String changeActivityInstanceActor(String activityInstanceId, List<IUser> listUser, String loginUserId, String loginOrgId);

    /**
     * 任务实例根据环节实例ID获取待办列表
     *
     * @param activityInstanceId 环节实例id
     * @return 待办列表
     */
    List<TaskInstance> getListTaskInstanceByAcitvityInstanceId(String activityInstanceId);

    /**
     * 任务实例根据环节实例ID和环节状态获取待办列表
     *
     * @param activityInstanceId      环节实例id
     * @param state 环节状态
     * @return 成功返回wiid
     */
    List<TaskInstance> getListTaskInstanceByAcitvityInstanceId(String activityInstanceId, TaskState state);

    /**
     * 用户的审批记录
     *
     * @param strOrderBy    用户id
     * @param whereStr      工作流请求实例id
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param recordCount  行数参数
     * @param pagesCount 页数参数
     * @return List<TaskInstance> 用户的审批记录
     */
    List<TaskInstance> getDoingApprovalRecord(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount);

    /**
     * 用户的传阅记录
     *
     * @param strOrderBy    用户id
     * @param whereStr      工作流请求实例id
     * @param pageIndex 页索引
     * @param pageSize  页大小
     * @param recordCount  行数参数
     * @param pagesCount 页数参数
     * @return List<TaskInstance> 用户的传阅记录
     */
    List<TaskInstance> getCirculatedRecord(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount);

    /**
     * 根据环节实例id返回传阅记录
     *
     * @param wiid 环节实例id
     * @return 传阅记录
     */
    List<TaskInstance> getCirculatedRecordByWiid(String wiid);

    /**
     * 根据环节实例id返回评论记录
     *
     * @param wiid 环节实例id
     * @return 传阅记录
     */
    List<ProcessInstComment> getCommentRecordByWiid(String wiid);

    /**
     * 发送传阅给指定用户
     *
     * @param taskId       工作流请求id
     * @param opinion     任务id
     * @param listUser 用户列表
     * @param returnMsg    消息参数
     * @return
     */
    boolean sendCirculatedToUser(WorkflowContext wfContext, String taskId, String opinion, ArrayList<IUser> listUser, StringBuilder returnMsg);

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
     * @param activityNames 节点名称
     * @return List<IUser>
     */
    List<IUser> getHistoryActivityNamesActor(String wiid, String activityNames);

    /**
     * 任务的接领或退领动作
     *
     * @param taskId  任务id
     * @param isUnClaim 接领时为true，退领为false
     * @return boolean 操作结果
     */
    boolean taskclaimOrTaskunclaim(String taskId, boolean isUnClaim);

    /**
     * 环节执行自动分配任务实例
     *
     * @param taskId
     * @param opinion
     * @return
     */
    boolean completedTaskDistributionTask(String taskId, String opinion);

    /**
     * @param taskId taskID
     * @param opinion   用户ID
     * @return 将指定对向设置沟通状态
     */
    boolean completedTaskCommunication(String taskId, String opinion);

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
     * @param whereStr
     * @param strOrderBy
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @return
     */

    List<ProcessInstance> getFreeflowInstanceListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount);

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
    List<TaskInstanceInfo> getExpireTimeTaskList(Date overtime);

    /**
     * @param overtime
     * @param appId 返回指定用户的过期预警任务列表
     *                 暂不支持UserName;
     *                 nowDate = 2 ,是己办过期预警消息 nowDate = 3，是暂停中的流程任务的延期预警纪循
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList(String appId, Date overtime);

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
     * @param taskId    taskID
     * @param logs
     * @return
     */
    boolean updateAppendTaskLogs(String taskId, String logs);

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
     * @param userId
     * @return
     */

    String getTodoTaskIdFirstByWiidUserId(String wiid, String userId);

    /**
     * 根据wiid和userID返回此请求实例的任务ID集合（一个人可能有多个任务）
     *
     * @param wiid
     * @param userId
     * @return
     */
    List<String> getDoingTaskIdListByWiidUserId(String wiid, String userId);

    /**
     * Returns whole TaskInstance objects, while getDoingTaskIdListByWiidUserId returns only their
     * ids. Its doc notes one user can hold several tasks in a request, which is why a list comes
     * back here too.
     */
    List<TaskInstance> getDoingTaskListByWiidUserId(String wiid, String userId);

    /**
     * 根据wiid和userID返回此请求实例的任务ID(注意如果一个用户有多个待办只取其中一个ID）
     *
     * @param wiid
     * @param userId
     * @return
     */
    String getTodoTaskIdByWiidUserId(String wiid, String userId);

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
    boolean updateAppendHiTaskLogs(String taskId, String logs);

    /**
     * Takes a single IUser rather than a list; changeActivityInstanceActor is the method here that
     * accepts several users.
     */
    boolean updateTaskUserByTaskId(String taskId, IUser user, boolean isHistory);

    /**
     * Result elements are TaskInstanceInfo. Paging follows the other list queries: pageIndex and
     * pageSize in, rowCount and pageCount as MyInteger. isProcess is the flag that
     * drillProcInstCurrentActivityNames documents as whether the task is done.
     */
    List<TaskInstanceInfo> getListProcessInstanceInfo(String tenantId, String account, boolean isAuthorizeSourceFilter, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    /**
     * Unlike getTodoList it takes no keyword. It declares throws Exception as getTodoList does, so
     * every caller must catch it or declare it.
     */
    List<TaskInstanceInfo> getAllTodoTaskList(String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) throws Exception;

    /**
     * 根据AIID获取正在处理的任务实例
     * @param aiid
     * @return
     */
    List<TaskInstance> getDoingTaskListByAiid(String aiid);

    /**
     * 跟新待办任务的重办次数
     * @param taskDealWithCount
     * @param taskId
     * @return
     */
    int updateTaskDealWithCount(int taskDealWithCount, String taskId);

    /**
     * 更新待办任务的预警次数
     * @param taskWarningCount
     * @param taskId
     * @return
     */
    int updateTaskWarningCount(int taskWarningCount, String taskId);

    /**
     * The ids arrive as one String, taskIdIn, with the field as a second String. Each row comes
     * back as a Map<String,Object>, not a TaskInstance.
     */
    List<Map<String,Object>> getDoingTaskListOfFieldByInTaskId(String fieldName,String inTaskIds);
    /**
     * Same shape as the task-id variant above, but the String argument is wiidIn.
     */
    List<Map<String,Object>> getDoingTaskListOfFieldByInWiid(String fieldName,String inWiids);
    /**
     * Same shape again, with the String argument being aiidIn.
     */
    List<Map<String,Object>> getDoingTaskListOfFieldByInAiid(String fieldName,String inAiids);
    /**
     * Returns a single Map, not a list, even though the name contains List. It takes one aiid
     * rather than an In string.
     */
    Map<String,Object> getDoingTaskListOfFieldByAiid(String fieldName,String aiid);

    /**
     * Single-wiid counterpart of the method above; it also returns one Map.
     */
    Map<String,Object> getDoingTaskListOfFieldByWiid(String fieldName,String wiid);

    /**
     * Takes only a wiid, without the user filter and paging of getDoingApprovalRecord, so the full
     * record list comes back in one call.
     */
    List<TaskInstance> getApprovalRecordByWiid(String wiid);

    /**
     * Takes one nextUserId and a free-text message. The result is a String, unlike the boolean
     * returned by completedTaskCommunication.
     */
    String sendCommunicationToNextUser(String taskId,String opinion,String actorTextValueJson,String loginUserId);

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
     * @param taskId wiid
     * @param toUserId 环节编号
     * @param toOrgId 用户id
     * @return String
     */
    String changeTaskInstUser(String taskId,String toUserId, String toOrgId,String loginUserId,String loginOrgId);

    /**
     * 获取指定环节之前环节的TaskInstance列表
     *
     * @param taskId         wiid
     * @param isContainMySelfTask         是否降序
     * @return List<TaskInstance>
     */
    List<TaskInstance> getBeforeActivityTaskInstance(String taskId, boolean isContainMySelfTask);

    /**
     * 获取当前任务ID集对应的待办任务信息列表，如果该任务为办结，任务信息中的userID为办理人的userID；
     * 否则为待办用户的ID，且每个任务仅一条记录
     *
     * @param taskIds 当前任务ID集合，Format(Guid1,Guid2,...)
     * @return List<WorkItemInfo>
     */
    List<TaskInstanceInfo> getTaskInfoListInTaskIds(String taskIds);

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
     * @param userId userID
     * @param wiid   wiid
     * @return TaskInstance
     */
    TaskInstance getTodoTaskByWiidUserId(String wiid, String userId);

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
     * @param userId userID
     * @return TaskInstanceInfo
     */
    TaskInstanceInfo getTodoTaskInfoByWiidUserId(String wiid, String userId);

    /**
     * 根据任务ID,返回该单据正在处理的环节流，没有实例，加载MutiActivityNames
     *
     * @param taskList taskList
     * @param isHistory    是否己办
     */
    void drillProcInstCurrentActivityNames(List<TaskInstanceInfo> taskList, boolean isHistory);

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
     * @param isHistory            是否已办
     * @param isNeedCurrentActivity                是否所有
     * @param isNeedRealNames                 是否降序
     */
    void drillTaskInfoListCurrentActivityAndTodoUserRealNames(List<TaskInstanceInfo> taskInfoList, boolean isHistory, boolean isNeedCurrentActivity, boolean isNeedRealNames);

    /**
     * 获取了wiid和用户id获取待办的任务列表(不会获取APPEND任务实例）
     *
     * @param wiid
     * @param userId
     * @return
     */
    List<TaskInstanceInfo> getTodoTaskInfoListByWiidUserId(String wiid, String userId);

    String getTodoTaskIdByWiidActivityCodeUserId(String wiid, String activityCode, String userId);

    /**
     * 更新加签意见
     *
     * @param taskId signOpinion
     */
    boolean updateAppendOpinion(String taskId, String opinion);

    /**
     * 更新已完成的加签意见
     *
     * @param taskId
     * @param opinion
     * @return
     */
    boolean updateHiAppendOpinion(String taskId, String opinion);

    /**
     * 流程任务实体更新,hi表更新时使用
     *
     * @param task
     * @return
     */
    boolean updateHiTaskinstance(TaskInstance task);

    /**
     * 更新实际的时时长及时间
     * @param taskId
     * @return
     */
    boolean updateTaskRealTime(String taskId);
}
