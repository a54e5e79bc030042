package com.mibenex.process.engine.api.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 任务实例服务接口
 */
public interface ITaskInstanceService extends IMyBatis<String, TaskInstance> {


    /**
     * 获取已办转阅信息数量
     * @param appId
     * @param userId
     * @param workflowInstanceState
     * @param taskStateNum
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneCirculatedListDataByPager(String appId, String userId, int workflowInstanceState, int taskStateNum, MyInteger pageIndex, MyInteger pageSize, int myCirculateType);


    /**
     * 获取已办转阅信息数量
     * @param appId
     * @param userId
     * @param instanceState
     * @param isCount
     * @return
     */
    List<TaskInstanceInfo> getDoneCirculatedListDataByPager(String appId, String userId, int instanceState, int isCount, MyInteger pageSize, MyInteger pageIndex, int myCirculateType);


    /**
     * 获取我发起的转阅件
     * @param appId
     * @param userId
     * @param instanceState
     * @param taskState
     * @param pageIndex
     * @param pageSize
     * @param taskCreateType
     * @return
     */
    List<TaskInstanceInfo> getHistoryMyCirculatedListDataByPager(String appId, String userId, int instanceState, int taskState, MyInteger pageIndex, MyInteger pageSize, int taskCreateType);

    /**
     * 任务未认领则直接认领，否则不执行
     *
     * @param taskId
     * @param userId
     * @return
     */
    boolean taskclaim(String taskId, String userId);

    /**
     * 将任务设置为未认领
     *
     * @param taskId
     * @param userId
     * @return
     */
    boolean taskunclaim(String taskId, String userId);

    /**
     * 更新任务日志
     * @param taskId
     * @param content
     * @return
     */
    int updateAppendLogs(String taskId, String content);

    /**
     * 获取所有任务执行记录列表
     * @param workflowInstanceId 流程实例Id
     * @param completedType 已完成任务类型
     * @return
     */
    List<TaskInstance> getApprovalRecordList(String workflowInstanceId, int completedType);

    /**
     * 通过TaskId获取某个待办任务
     * @param taskId
     * @return
     */
    TaskInstance getModelByTaskId(String taskId);

    /**
     * 通过taskId获取某个已办任务
     * @param taskId
     * @return
     */
    TaskInstance getHiModelByTaskId(String taskId);


    /**
     * 查询任务实例完成状态及个数，可用于会签，判断会签完成的数量
     * @param activityInstanceId
     * @param completedType
     * @return
     */
    int getCountTaskByState( String activityInstanceId, TaskState completedType);


    /**
     * 获取某AIID下待办数量
     * @param activityInstanceId
     * @return
     */
    int getInstanceCountByActivityInstanceId(String activityInstanceId);

    /**
     * 获取待办TaskInstance
     * @param workflowInstanceId  流程实例Id
     * @param fromTaskId  来源上级任务ID
     * @param completedType  任务完成类型
     * @return
     */
    TaskInstance getModelByWorkflowInstanceIdFromTaskIdStepId(String workflowInstanceId, String fromTaskId, int completedType);



    /**
     * 通过条件获取待办任务实例列表
     * @param workflowInstanceId  流程实例Id
     * @param activityId  待办所在节点ID
     * @param userId  待办用户ID
     * @param completedType  完成类型
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getTaskList(String workflowInstanceId, String activityId, String userId, int completedType, boolean validState);

    /**
     * 通过wiid和userId获取实例列表
     * @param workflowInstanceId  流程实例Id
     * @param userId  待办用户ID
     * @param completedType  完成类型
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndUserIdAndState(String workflowInstanceId, String userId, int completedType, boolean validState);

    /**
     * 通过wiid获取流程实例列表
     * @param workflowInstanceId  流程实例Id
     * @param orderBy  按指定字段排序
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiid(String workflowInstanceId, String orderBy, boolean validState);



    /**
     * 通过wiid和stepId获取任务实例列表
     * @param workflowInstanceId  流程实例Id
     * @param stepId  任务唯一标识
     * @param validState  是否有效
     * @return
     */
    List<TaskInstanceInfo> getInstanceInfoListByWiid(String workflowInstanceId, int stepId, boolean validState);

    /**
     * 获取小于等于指定stepId的同流程实例id的实例列表
     * @param workflowInstanceId  流程实例Id
     * @param stepId  任务唯一标识
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidLessEquTaskSeq(String workflowInstanceId, String stepId, boolean validState);

    /**
     * 通过WorflowInstanceId与 ActivityName 获取某个节点人员的完成情况列表
     * @param workflowInstanceId  流程实例Id
     * @param activityName  流程节点名称
     * @return
     */
    List<TaskInstance> getCompleterInstanceListByWiidActivityName(String workflowInstanceId, String activityName);

    /**
     * 通过WorflowInstanceId与 ActivityName 获取某个节点人员的完成情况列表
     * @param workflowInstanceId  流程实例Id
     * @param activityName  流程节点名称
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getCompleterInstanceListByWiidActivityName(String workflowInstanceId, String activityName, boolean validState);

    /**
     * 根据流程实例Id获取所有已经办结的任务列表提供给表单使用
     * @param workflowInstanceId  流程实例Id
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getCompletedListByWiid(String workflowInstanceId, boolean validState);

    /**
     * 根据procInstId（流程实例ID）和完成类型获取任务列表
     * @param workflowInstanceId  流程实例Id
     * @param completedType  完成类型
     * @param isAutoSort  是否自动排序
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndNoState(String workflowInstanceId, int completedType, boolean isAutoSort, boolean validState);

    /**
     * 根据diid和完成类型获取任务列表
     * @param activityInstanceId  流程活动节点实例ID
     * @param completedType  完成类型
     * @param isAutoSort  是否自动排序
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdNoState(String activityInstanceId, int completedType, boolean isAutoSort, boolean validState);


    /**
     *
     * @param activityInstanceId  流程活动节点实例ID
     * @param completedType  完成类型
     * @param isAutoSort  是否自动排序
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdState(String activityInstanceId, int completedType, boolean isAutoSort, boolean validState);


    /**
     * 获取待办任务列表信息
     * @param activityInstanceId  流程活动节点实例ID
     * @param isAutoSort  是否自动排序
     * @param isCreateType  是否含有转阅件
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId, boolean isAutoSort, boolean isCreateType);

    /**
     * 通过diid和userId获取非转办任务列表信息
     * @param activityInstanceId  流程活动节点实例ID
     * @param receivePerson  任务执行人
     * @param validState  是否有效
     * @param isLike  是否模糊匹配
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdAndNotaskCreateType(String activityInstanceId, String receivePerson, boolean validState, boolean isLike);

    /**
     * 通过WorkflowInstanceId获取某活动节点待办列表
     * @param workflowInstanceId  流程实例Id
     * @param activityId  待办所在节点ID
     * @param validState  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndActivityId(String workflowInstanceId, String activityId, boolean validState);

    /**
     * 根据任务TaskId更新任务为读取状态
     * @param taskId
     * @return
     */
    boolean updateRealTime(String taskId);

    /**
     * 根据任务TaskId更新任务为未读取状态
     * @param taskId
     * @return
     */
    boolean updateUnRealTime(String taskId, String emptyTime);


    /**
     * 根据实例Wiid结束Wiid所有任务，用于流程结束时结束待办任务
     * @param taskInstance
     * @return
     */
    int endTaskInstance(TaskInstance taskInstance);

    /**
     * 结束任务，并设置同步节点的办结状态未办结
     * @param taskInstance
     * @return
     */
    int endTaskAndOverOtherInstance(TaskInstance taskInstance);

    /**
     * 撤消某待办数据
     * @param activityInstanceId
     * @param taskId
     * @return
     */
    int cancelActivityInstanceTaskInstance(String activityInstanceId, String taskId);

    /**
     * 根据myct和TaskId更新所属流程所有待办处于待办状态
     * @param systemTaskId
     * @param workflowInstanceId
     * @return
     */
    int cancelAllActivityInstanceAndTaskInstance(String systemTaskId, String workflowInstanceId);

    /**
     * 根据流程实例和userId账户
     * @param workflowInstanceId  流程实例Id
     * @param userId 用户账号UserId
     * @return
     */
    TaskInstanceInfo getTodoTaskByWorkflowInstanceIdAndUserId(String workflowInstanceId, String userId);

    /**
     * 获取用户当前待办列表数据查询
     * @param userId  执行人帐号
     * @param queryApp
     * @param pageIndex
     * @param pageSize  页容量
     * @param totalCount
     * @param pageCount
     * @param taskClassify  是否按任务状态分类查询
     * @return
     */
    List<TaskInstanceInfo> getTodoListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int taskClassify);


    /**
     * 获取用户当前已办列表数据查询
     * @param userId
     * @param queryApp
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getDoneListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);




    /**
     * 获取用户当前已办（历史库中）列表数据查询及分页数量
     * @param userId
     * @param queryApp
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);


    /**
     * 我参与的流程实例
     * @param userId
     * @param queryApp
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getMyWorkItemListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 通过条件获取我发起的流程
     * @param userId
     * @param queryApp
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getProcessInstanceListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 获取历史库中我发起的流程分页数据查询及分页数量
     * @param userId
     * @param queryApp
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getHistoryProcessInstanceListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 获取用户个人草稿箱列表
     * @param userId
     * @param key
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getListDraftByUserIdByPager(String userId, String key, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 待阅件功能 已存在
     * @param userId
     * @param queryApp
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param completedType
     * @return
     */
    List<TaskInstanceInfo> getTodoCirculatedListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int completedType);

    /**
     * 我发起的转阅件
     * @param userId
     * @param queryApp
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param taskCreateType
     * @return
     */
    List<TaskInstanceInfo> getMyCirculatedListDataByPager(String userId, String queryApp, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int taskCreateType);

    /**
     * 分页查询数据列表
     * @param userId
     * @param queryapp
     * @param pageIndex
     * @param pagesize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstance> getDataByPager(String userId, String queryapp, int pageIndex, int pagesize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 历史库分页查询历史库中数据列表
     * @param userId
     * @param queryapp
     * @param pageIndex
     * @param pagesize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getHistoryMyWorkItemListDataByPager(String userId, String queryapp, int pageIndex, int pagesize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 历史库中基础分页查询
     * @param userId
     * @param queryapp
     * @param pageIndex
     * @param pagesize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstance> getHiDataByPager(String userId, String queryapp, int pageIndex, int pagesize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 通过wiid和TaskStateNum获取实例列表
     *
     * @param workflowInstanceId
     * @param taskStateNum
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndNoState(String workflowInstanceId, int taskStateNum);

    /**
     * 根据DIID获取实例列表
     *
     * @param activityInstanceId
     * @param taskStateNum
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdNoState(String activityInstanceId, int taskStateNum);

    /**
     * 根据DIID获取实例列表
     * @param  activityInstanceId 活动节点实例ID
     * @param  taskStateNum  任务状态
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdState(String activityInstanceId, int taskStateNum);

    /**
     * 获取TaskInstance列表
     * @param wid
     * @param isReceivePerson
     * @return
     */
    List<TaskInstance> getTaskInstanceListByWiid(String wid, boolean isReceivePerson);

    /**
     * 获取HisTaskInstance列表
     * @param wid
     * @param isReceivePerson
     * @return
     */
    List<TaskInstance> getHiTaskInstanceListByWiid(String wid, boolean isReceivePerson);

    /**
     * 根据diid获取任务个数
     * @param activityInstanceId
     * @return
     */
    int getAllCountByActivityInstanceId(String activityInstanceId);

    /**
     * 根据diid获取某任务完成数
     * @param activityInstanceId
     * @return
     */
    int getCompletedCountByActivityInstanceId(String activityInstanceId);

    /**
     * 获取过期的任务
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList();


    /**
     * 获取过期的任务
     * @param extendedTime
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList(Date extendedTime);

    /**
     * 获取过期的任务
     * @param userId
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList(String userId, Date extendedTime);


    /**
     * 根据实例Tiid更新任务状态
     * @param taskInstanceId
     * @param taskState
     * @return
     */
    boolean updateTaskState(String taskInstanceId, int taskState);


    /**
     * 会签子任务
     * @param taskId
     * @return
     */
    List<TaskInstance> getCountersignQueueTaskList(String taskId);

    /**
     * 会签任务进度变更
     * @param taskId
     * @param createType
     * @param isFreeExecutor
     * @return
     */
    boolean updateCountersignQueueTaskState(String taskId, int createType, Boolean isFreeExecutor);

    /**
     * 会签已完成的任务
     * @param activityInstanceId
     * @param taskState
     * @return
     */
    List<TaskInstance> getCountersignQueueHadCompletedTaskList(String activityInstanceId, int taskState);

    /**
     * 历史库中待办任务获取
     * @param workflowInstanceId
     * @return
     */
    List<TaskInstance> getCurrentInstanceListByWiid(String workflowInstanceId);

    /**
     * 获取流程实例下运行中的任务
     * @param workflowInstanceId
     * @param userId
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiidAccount(String workflowInstanceId, String userId);

    /**
     * 通过外部单号获取起草人任务
     * @param sheetId  外部表单单号SheetId
     * @return
     */
    TaskInstance getStartTaskBySheetId(String sheetId);

    /**
     * 根据流程实例获取对应起草任务
     * @param workflowInstanceId
     * @return
     */
    TaskInstance getStartTaskByWiid(String workflowInstanceId);


    /**
     * 根据实例ID获取结束节点的待办列表,用来实现前进返回功能
     * @param workflowInstanceId
     * @return
     */
    List<TaskInstance> getEndActivityTaskListByWiid(String workflowInstanceId);


    /**
     * 获取流程最后一个办理完成的任务
     * @param workflowInstanceId
     * @return
     */
    TaskInstance getEndActivityTask(String workflowInstanceId);


    /**
     * 通过taskId更新任务完成类型及状态
     * @param taskId
     * @param sComment
     * @return
     */
    boolean updateTaskCompletedType(String taskId, String sComment);

    /**
     * 根据工作项ID获取流程待提交工作项
     * @param workItemID
     * @param currentUser
     * @return
     */
    TaskInstanceInfo getTodoTaskByWiidFormTaskIdUserId(String workItemID, String previousId, String currentUser);


    /**
     * 通过wiid获取流程任务列表
     * @param workflowInstanceId
     * @return
     */
    List<TaskInstance> getInstanceListByWiid(String workflowInstanceId);

    /**
     * 更新任务
     * @param taskInstance
     * @return
     */
    int endHiTaskInstance(TaskInstance taskInstance);


    /**
     * 通过wiid和userId获取实例列表
     * @param workflowInstanceId  流程实例Id
     * @param userId  待办用户ID
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiidUserId(String workflowInstanceId, String userId);

    /**
     * 根据工作项ID获取待提交工作项
     * @param workItemId 工作项ID
     * @return
     */
    TaskInstance getFromTaskInstanceByTaskId(String workItemId);

    /**
     * 历史库中根据工作项ID获取待提交工作项
     * @param workItemID
     * @return
     */
    TaskInstance getHiFromTaskInstanceByTaskId(String workItemID);


    /**
     * 根据流程wid获取内部状态处于待办的所有任务列表
     * @param wid
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiid(String wid);

    /**
     * 通过条件查找任务列表
     * @param wid
     * @param isReceivePerson
     * @return
     */
    List<TaskInstance> getHiTaskInstanceListByWiidActivityCode(String wid, boolean isReceivePerson, String activityCodes);


    /**
     * 通过条件检索任务列表
     * @param wid
     * @param isReceivePerson
     * @return
     */
    List<TaskInstance> getTaskInstanceListByWiidActivityCode(String wid, boolean isReceivePerson, String activityCodes);


    /**
     * 创建历史任务
     *
     * @param taskInstance
     * @return
     */
    boolean createHiTaskinstance(TaskInstance taskInstance);

    /**
     * 更新历史任务
     *
     * @param taskInstance
     * @return
     */
    boolean updateHiTaskinstance(TaskInstance taskInstance);

    /**
     * 获取历史任务列表
     *
     * @param wid
     * @param userId
     * @param activityId
     * @param completedType
     * @param isReceivePerson
     * @return
     */
    List<TaskInstance> getHiTaskList(String wid, String userId, String activityId, int completedType, boolean isReceivePerson);


    /**
     * 根据流程实例获取办理完成的任务列表
     *
     * @param workflowInstanceId
     * @param userId
     * @return List[TaskInstance]
     */
    List<TaskInstance> getDoneTaskListByWiidUserId(String workflowInstanceId, String userId);


    /**
     * 更新任务相关代理人信息
     *
     * @param taskId
     */
    boolean updateTaskUserByTaskId(String taskId, IUser user, boolean isIsHandel);

    /**
     * 更新任务日志
     *
     * @param taskID 任务ID
     * @param strSXSM 日志内容
     * @return
     */
    int saveAppendOpinion(String taskID, String strSXSM, boolean isIsHandel);


    /**
     * 催办次数+1
     * @param taskId
     */
    void taskUrgeTimesIncrease(String taskId);


    /**
     * 通过taskId获取任务列表
     * @param workflowInstanceId
     * @return
     */
    List<TaskInstance> getTaskListInTaskIds(String workflowInstanceId);


    /**
     * 查询实例列表
     *
     * @param workflowInstanceId
     * @param taskStateNum
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndNoState(String workflowInstanceId, int taskStateNum, boolean isContainThisNode);


    /**
     * 根据diid获取实例列表
     * @param activityInstanceId
     * @param containsState
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId, boolean containsState);

    /**
     * 获取未办列表
     *
     * @param activityInstanceId
     * @return
     */
    List<TaskInstance> getDoingTaskListByAiid(String activityInstanceId);

    /**
     * 将某任务设置为非转阅任务
     *
     * @param taskId
     * @param passInstance
     * @param content
     */
    int setUnDoneCirculated(String taskId, int passInstance, String content);


    /**
     * 将某任务设置为非转阅任务
     *
     * @param taskId
     * @param passInstance
     * @param content
     */
    int setHiUnDoneCirculated(String taskId, int passInstance, String content);

    /**
     * 更新待办提醒次数
     *
     * @param logSeq
     * @param taskId
     * @return
     */
    int updateTaskDealWithCount(int logSeq, String taskId);

    /**
     * 更新待办提醒次数
     *
     * @param strRemindTypes
     * @param taskId
     * @return
     */
    int updateTaskWarningCount(int strRemindTypes, String taskId);

    /**
     * 通过任务ID获取任务列表基本信息
     *
     * @param taskIds
     * @param fields
     * @return List[dictionary] 基本属性Field 以dictionary方式提供
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByInTaskId(String taskIds, String fields);


    /**
     * 通过ActivityInstanceId获取任务列表基本信息
     * @param activityInstanceIds
     * @param fields
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByInAiid(String activityInstanceIds, String fields);


    /**
     * 通过WorkflowInstanceIds获取任务列表基本信息
     * @param workflowInstanceIds
     * @param fields
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByInWiid(String workflowInstanceIds, String fields);


    /**
     * 通过WorkflowInstanceId获取任务列表基本信息列表
     * @param workflowInstanceId
     * @param fields
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByWiid(String workflowInstanceId, String fields);

    /**
     * 通过ActivityInstanceId获取任务列表基本信息列表
     * @param activityInstanceId
     * @param fields
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByAiid(String activityInstanceId, String fields);


    /**
     * 通过TaskId获取任务由细信息
     * @param taskIds
     * @return
     */
    List<TaskInstanceInfo> getTaskInfoListInTaskIds(String taskIds);

    /**
     * 根据流程Wiid获取未办结任务的节点名称
     *
     * @param wiid
     * @return
     */
    String getDoingActivityNamesByWiid(String wiid);


    /**
     * 根据diid获取未办结任务的节点名称
     *
     * @param diid
     * @return
     */
    String getDoingActivityNamesByAiid(String diid);

    /**
     * 判断是否存在一人多任务
     *
     * @param workflowInstanceId
     * @param userId
     * @return
     */
    boolean isExistIsParticipant(String workflowInstanceId, String userId);


    /**
     * 根据FromTaskId与UserId获取下一待办列表
     * @param fromTaskId
     * @param receivePerson
     * @return
     */
    List<TaskInstance> getNextTodoTaskListByFromTaskIdUserId(String fromTaskId, String receivePerson);


    /**
     * 获取已办-转阅件
     *
     * @param previousId
     * @param userId
     * @return
     */
    boolean isExistMyCirculatedIsParticipant(String previousId, String userId);

    /**
     * 获取某活动节点任务列表
     * @param ainstId
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceId(String ainstId);


    /**
     * 设置任务有效状态
     * @param taskId
     * @param isValid
     * @param remark
     * @return
     */
    boolean updateTaskIsValid(String taskId, boolean isValid, String remark);

    /**
     * 批量更新任务状态
     * @param activityInstanceId
     * @param completedType
     * @param isValid
     * @param completionTime
     * @param comment
     * @param remark
     * @return
     */
    boolean updateTaskIsValidByAiid(String activityInstanceId, int completedType, boolean isValid, Date completionTime, String comment, String remark);

    /**
     * 获取某AIID下未结束所有状态的任务列表
     * @param activityInstanceId
     * @return
     */
    List<TaskInstance> getDoingTaskListAllByAiid(String activityInstanceId);


    /**
     * 待返回工作项
     * @param workflowInstanceId
     * @param incomingSequenceFlow
     * @param workFlowStateLessEqual
     * @param isValid
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndActivityIdUserId(String workflowInstanceId, String incomingSequenceFlow, String workFlowStateLessEqual, boolean isValid);


    /**
     * 通过TaskId获取任务实例信息
     * @param taskId
     * @return
     */
    TaskInstanceInfo getTaskInfoByTaskId(String taskId);

    /**
     * 待办中获取用户选择过和未选择过的匹配
     * @param workflowInstanceId
     * @param executorId
     * @return
     */
    List<TaskInstanceInfo> getDoingTaskInfoListByWiidUserId(String workflowInstanceId, String executorId);

    /**
     * 获取已办列表信息
     * @param receivePerson
     * @param sign
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneDetailListDataByPager(String receivePerson, String sign, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 获取已办列表信息
     *
     * @param receivePerson
     * @param sign
     * @param pageIndex
     * @param pageSize
     * @param totalCount
     * @param pageCount
     * @param instanceState
     * @return
     */
    List<TaskInstanceInfo> getDoneDetailListDataByPager(String receivePerson, String sign, int pageIndex, int pageSize, MyInteger totalCount, MyInteger pageCount, int instanceState);

    /**
     * 获取未办列表
     *
     * @param inst
     * @param activityCodes
     * @param userId
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiidActivityCodeUserId(String inst, String activityCodes, String userId);

    /**
     * 获取转阅列表
     * @param wid
     * @param taskCreateType
     * @return
     */
    List<TaskInstance> getListByTaskCreateType(String wid, String taskCreateType);


    /**
     * 更新任务日志记录
     *
     * @param taskId
     * @param strSXSM
     * @return
     */
    int updateHiAppendLogs(String taskId, String strSXSM);



}
