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
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);


    /**
     * 获取已办转阅信息数量
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @return
     */
    List<TaskInstanceInfo> getDoneCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);


    /**
     * 获取我发起的转阅件
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getHistoryMyCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 任务未认领则直接认领，否则不执行
     *
     * @param taskId
     * @param activityInstanceId
     * @return
     */
    boolean taskclaim(String taskId, String activityInstanceId);

    /**
     * 将任务设置为未认领
     *
     * @param taskId
     * @param activityInstanceId
     * @return
     */
    boolean taskunclaim(String taskId, String activityInstanceId);

    /**
     * 更新任务日志
     * @param taskId
     * @param log
     * @return
     */
    int updateAppendLogs(String taskId, String log);

    /**
     * 获取所有任务执行记录列表
     * @param wiid 流程实例Id
     * @param type 已完成任务类型
     * @return
     */
    List<TaskInstance> getApprovalRecordList(String wiid, int type);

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
     * @param userId
     * @param taskState
     * @return
     */
    int getCountTaskByState( String userId, TaskState taskState);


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
     * @param stepId  任务完成类型
     * @return
     */
    TaskInstance getModelByWorkflowInstanceIdFromTaskIdStepId(String workflowInstanceId, String fromTaskId, int stepId);



    /**
     * 通过条件获取待办任务实例列表
     * @param wiid  流程实例Id
     * @param userId  待办所在节点ID
     * @param fromCreatorID  待办用户ID
     * @param noState  完成类型
     * @param isCirculated  是否有效
     * @return
     */
    List<TaskInstance> getTaskList(String wiid, String userId, String fromCreatorID, int noState, boolean isCirculated);

    /**
     * 通过wiid和userId获取实例列表
     * @param wiid  流程实例Id
     * @param userId  待办用户ID
     * @param noState  完成类型
     * @param isCirculated  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndUserIdAndState(String wiid, String userId, int noState, boolean isCirculated);

    /**
     * 通过wiid获取流程实例列表
     * @param wiid  流程实例Id
     * @param orderbyStr  按指定字段排序
     * @param isCirculated  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiid(String wiid, String orderbyStr, boolean isCirculated);



    /**
     * 通过wiid和stepId获取任务实例列表
     * @param wiid  流程实例Id
     * @param noState  任务唯一标识
     * @param isCirculated  是否有效
     * @return
     */
    List<TaskInstanceInfo> getInstanceInfoListByWiid(String wiid, int noState, boolean isCirculated);

    /**
     * 获取小于等于指定stepId的同流程实例id的实例列表
     * @param wiid  流程实例Id
     * @param lessEquTaskSeq  任务唯一标识
     * @param isCirculated  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidLessEquTaskSeq(String wiid, String lessEquTaskSeq, boolean isCirculated);

    /**
     * 通过WorflowInstanceId与 ActivityName 获取某个节点人员的完成情况列表
     * @param wiid  流程实例Id
     * @param activityNames  流程节点名称
     * @return
     */
    List<TaskInstance> getCompleterInstanceListByWiidActivityName(String wiid, String activityNames);

    /**
     * 通过WorflowInstanceId与 ActivityName 获取某个节点人员的完成情况列表
     * @param wiid  流程实例Id
     * @param activityNames  流程节点名称
     * @param onlyIsCompleter  是否有效
     * @return
     */
    List<TaskInstance> getCompleterInstanceListByWiidActivityName(String wiid, String activityNames, boolean onlyIsCompleter);

    /**
     * 根据流程实例Id获取所有已经办结的任务列表提供给表单使用
     * @param wiid  流程实例Id
     * @param isCirculated  是否有效
     * @return
     */
    List<TaskInstance> getCompletedListByWiid(String wiid, boolean isCirculated);

    /**
     * 根据procInstId（流程实例ID）和完成类型获取任务列表
     * @param wiid  流程实例Id
     * @param state  完成类型
     * @param isCirculated  是否自动排序
     * @param isReferred  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndNoState(String wiid, int state, boolean isCirculated, boolean isReferred);

    /**
     * 根据diid和完成类型获取任务列表
     * @param activityInstanceId  流程活动节点实例ID
     * @param noState  完成类型
     * @param isCirculated  是否自动排序
     * @param isValid  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdNoState(String activityInstanceId, int noState, boolean isCirculated, boolean isValid);


    /**
     *
     * @param activityInstanceId  流程活动节点实例ID
     * @param state  完成类型
     * @param isCirculated  是否自动排序
     * @param isValid  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdState(String activityInstanceId, int state, boolean isCirculated, boolean isValid);


    /**
     * 获取待办任务列表信息
     * @param activityInstanceId  流程活动节点实例ID
     * @param isCirculated  是否自动排序
     * @param isReferred  是否含有转阅件
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId, boolean isCirculated, boolean isReferred);

    /**
     * 通过diid和userId获取非转办任务列表信息
     * @param activityInstanceId  流程活动节点实例ID
     * @param notaskCreateType  任务执行人
     * @param isCirculated  是否有效
     * @param isReferred  是否模糊匹配
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdAndNotaskCreateType(String activityInstanceId, String notaskCreateType, boolean isCirculated, boolean isReferred);

    /**
     * 通过WorkflowInstanceId获取某活动节点待办列表
     * @param wiid  流程实例Id
     * @param activityId  待办所在节点ID
     * @param isCirculated  是否有效
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndActivityId(String wiid, String activityId, boolean isCirculated);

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
    boolean updateUnRealTime(String taskId, String opionion);


    /**
     * 根据实例Wiid结束Wiid所有任务，用于流程结束时结束待办任务
     * @param task
     * @return
     */
    int endTaskInstance(TaskInstance task);

    /**
     * 结束任务，并设置同步节点的办结状态未办结
     * @param task
     * @return
     */
    int endTaskAndOverOtherInstance(TaskInstance task);

    /**
     * 撤消某待办数据
     * @param activityInstanceId
     * @param opinion
     * @return
     */
    int cancelActivityInstanceTaskInstance(String activityInstanceId, String opinion);

    /**
     * 根据myct和TaskId更新所属流程所有待办处于待办状态
     * @param workflowInstanceId
     * @param opinion
     * @return
     */
    int cancelAllActivityInstanceAndTaskInstance(String workflowInstanceId, String opinion);

    /**
     * 根据流程实例和userId账户
     * @param workflowInstanceId  流程实例Id
     * @param userId 用户账号UserId
     * @return
     */
    TaskInstanceInfo getTodoTaskByWorkflowInstanceIdAndUserId(String workflowInstanceId, String userId);

    /**
     * 获取用户当前待办列表数据查询
     * @param strOrderBy  执行人帐号
     * @param whereStr
     * @param pageIndex
     * @param pageSize  页容量
     * @param recordCount
     * @param pagesCount
     * @param doCount  是否按任务状态分类查询
     * @return
     */
    List<TaskInstanceInfo> getTodoListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);


    /**
     * 获取用户当前已办列表数据查询
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getDoneListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);




    /**
     * 获取用户当前已办（历史库中）列表数据查询及分页数量
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);


    /**
     * 我参与的流程实例
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getMyWorkItemListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 通过条件获取我发起的流程
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getProcessInstanceListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 获取历史库中我发起的流程分页数据查询及分页数量
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getHistoryProcessInstanceListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 获取用户个人草稿箱列表
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getListDraftByUserIdByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 待阅件功能 已存在
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getTodoCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 我发起的转阅件
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getMyCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 分页查询数据列表
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstance> getDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 历史库分页查询历史库中数据列表
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getHistoryMyWorkItemListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 历史库中基础分页查询
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstance> getHiDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 通过wiid和TaskStateNum获取实例列表
     *
     * @param wiid
     * @param state
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndNoState(String wiid, int state);

    /**
     * 根据DIID获取实例列表
     *
     * @param activityInstanceId
     * @param noState
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdNoState(String activityInstanceId, int noState);

    /**
     * 根据DIID获取实例列表
     * @param  activityInstanceId 活动节点实例ID
     * @param  state  任务状态
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceIdState(String activityInstanceId, int state);

    /**
     * 获取TaskInstance列表
     * @param wiid
     * @param isCirculated
     * @return
     */
    List<TaskInstance> getTaskInstanceListByWiid(String wiid, boolean isCirculated);

    /**
     * 获取HisTaskInstance列表
     * @param wiid
     * @param isCirculated
     * @return
     */
    List<TaskInstance> getHiTaskInstanceListByWiid(String wiid, boolean isCirculated);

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
     * @param overtime
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList(Date overtime);

    /**
     * 获取过期的任务
     * @param appId
     * @return
     */
    List<TaskInstanceInfo> getExpireTimeTaskList(String appId, Date overtime);


    /**
     * 根据实例Tiid更新任务状态
     * @param taskId
     * @param taskState
     * @return
     */
    boolean updateTaskState(String taskId, int taskState);


    /**
     * 会签子任务
     * @param activityInstanceId
     * @return
     */
    List<TaskInstance> getCountersignQueueTaskList(String activityInstanceId);

    /**
     * 会签任务进度变更
     * @param taskId
     * @param taskState
     * @param isValid
     * @return
     */
    boolean updateCountersignQueueTaskState(String taskId, int taskState, Boolean isValid);

    /**
     * 会签已完成的任务
     * @param activityInstanceId
     * @param stepId
     * @return
     */
    List<TaskInstance> getCountersignQueueHadCompletedTaskList(String activityInstanceId, int stepId);

    /**
     * 历史库中待办任务获取
     * @param workflowInstanceId
     * @return
     */
    List<TaskInstance> getCurrentInstanceListByWiid(String workflowInstanceId);

    /**
     * 获取流程实例下运行中的任务
     * @param workflowInstanceId
     * @param account
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiidAccount(String workflowInstanceId, String account);

    /**
     * 通过外部单号获取起草人任务
     * @param sheetId  外部表单单号SheetId
     * @return
     */
    TaskInstance getStartTaskBySheetId(String sheetId);

    /**
     * 根据流程实例获取对应起草任务
     * @param wiid
     * @return
     */
    TaskInstance getStartTaskByWiid(String wiid);


    /**
     * 根据实例ID获取结束节点的待办列表,用来实现前进返回功能
     * @param wiid
     * @return
     */
    List<TaskInstance> getEndActivityTaskListByWiid(String wiid);


    /**
     * 获取流程最后一个办理完成的任务
     * @param wiid
     * @return
     */
    TaskInstance getEndActivityTask(String wiid);


    /**
     * 通过taskId更新任务完成类型及状态
     * @param taskId
     * @param completedType
     * @return
     */
    boolean updateTaskCompletedType(String taskId, String completedType);

    /**
     * 根据工作项ID获取流程待提交工作项
     * @param wiid
     * @param userId
     * @return
     */
    TaskInstanceInfo getTodoTaskByWiidFormTaskIdUserId(String wiid, String formTaskId, String userId);


    /**
     * 通过wiid获取流程任务列表
     * @param wiid
     * @return
     */
    List<TaskInstance> getInstanceListByWiid(String wiid);

    /**
     * 更新任务
     * @param task
     * @return
     */
    int endHiTaskInstance(TaskInstance task);


    /**
     * 通过wiid和userId获取实例列表
     * @param workflowInstanceId  流程实例Id
     * @param userId  待办用户ID
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiidUserId(String workflowInstanceId, String userId);

    /**
     * 根据工作项ID获取待提交工作项
     * @param taskId 工作项ID
     * @return
     */
    TaskInstance getFromTaskInstanceByTaskId(String taskId);

    /**
     * 历史库中根据工作项ID获取待提交工作项
     * @param taskId
     * @return
     */
    TaskInstance getHiFromTaskInstanceByTaskId(String taskId);


    /**
     * 根据流程wid获取内部状态处于待办的所有任务列表
     * @param workflowInstanceId
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiid(String workflowInstanceId);

    /**
     * 通过条件查找任务列表
     * @param wiid
     * @param isCirculated
     * @return
     */
    List<TaskInstance> getHiTaskInstanceListByWiidActivityCode(String wiid, boolean isCirculated, String activityCode);


    /**
     * 通过条件检索任务列表
     * @param wiid
     * @param isCirculated
     * @return
     */
    List<TaskInstance> getTaskInstanceListByWiidActivityCode(String wiid, boolean isCirculated, String activityCode);


    /**
     * 创建历史任务
     *
     * @param task
     * @return
     */
    boolean createHiTaskinstance(TaskInstance task);

    /**
     * 更新历史任务
     *
     * @param task
     * @return
     */
    boolean updateHiTaskinstance(TaskInstance task);

    /**
     * 获取历史任务列表
     *
     * @param wiid
     * @param userId
     * @param fromCreatorID
     * @param noState
     * @param isCirculated
     * @return
     */
    List<TaskInstance> getHiTaskList(String wiid, String userId, String fromCreatorID, int noState, boolean isCirculated);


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
    boolean updateTaskUserByTaskId(String taskId, IUser user, boolean isHistory);

    /**
     * 更新任务日志
     *
     * @param taskId 任务ID
     * @param opinion 日志内容
     * @return
     */
    int saveAppendOpinion(String taskId, String opinion, boolean isHistory);


    /**
     * 催办次数+1
     * @param taskId
     */
    void taskUrgeTimesIncrease(String taskId);


    /**
     * 通过taskId获取任务列表
     * @param taskIds
     * @return
     */
    List<TaskInstance> getTaskListInTaskIds(String taskIds);


    /**
     * 查询实例列表
     *
     * @param wiid
     * @param state
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndNoState(String wiid, int state, boolean isCirculated);


    /**
     * 根据diid获取实例列表
     * @param activityInstanceId
     * @param isCirculated
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId, boolean isCirculated);

    /**
     * 获取未办列表
     *
     * @param aiid
     * @return
     */
    List<TaskInstance> getDoingTaskListByAiid(String aiid);

    /**
     * 将某任务设置为非转阅任务
     *
     * @param taskId
     * @param taskState
     * @param logs
     */
    int setUnDoneCirculated(String taskId, int taskState, String logs);


    /**
     * 将某任务设置为非转阅任务
     *
     * @param taskId
     * @param taskState
     * @param logs
     */
    int setHiUnDoneCirculated(String taskId, int taskState, String logs);

    /**
     * 更新待办提醒次数
     *
     * @param taskDealWithCount
     * @param taskId
     * @return
     */
    int updateTaskDealWithCount(int taskDealWithCount, String taskId);

    /**
     * 更新待办提醒次数
     *
     * @param taskWarningCount
     * @param taskId
     * @return
     */
    int updateTaskWarningCount(int taskWarningCount, String taskId);

    /**
     * 通过任务ID获取任务列表基本信息
     *
     * @param fieldName
     * @param inTaskIds
     * @return List[dictionary] 基本属性Field 以dictionary方式提供
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByInTaskId(String fieldName, String inTaskIds);


    /**
     * 通过ActivityInstanceId获取任务列表基本信息
     * @param fieldName
     * @param inAiids
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByInAiid(String fieldName, String inAiids);


    /**
     * 通过WorkflowInstanceIds获取任务列表基本信息
     * @param fieldName
     * @param inWiids
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByInWiid(String fieldName, String inWiids);


    /**
     * 通过WorkflowInstanceId获取任务列表基本信息列表
     * @param fieldName
     * @param wiid
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByWiid(String fieldName, String wiid);

    /**
     * 通过ActivityInstanceId获取任务列表基本信息列表
     * @param fieldName
     * @param aiid
     * @return
     */
    List<Map<String, Object>> getDoingTaskListOfFieldByAiid(String fieldName, String aiid);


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
     * @param aiid
     * @return
     */
    String getDoingActivityNamesByAiid(String aiid);

    /**
     * 判断是否存在一人多任务
     *
     * @param wiid
     * @param userId
     * @return
     */
    boolean isExistIsParticipant(String wiid, String userId);


    /**
     * 根据FromTaskId与UserId获取下一待办列表
     * @param formTaskId
     * @param userId
     * @return
     */
    List<TaskInstance> getNextTodoTaskListByFromTaskIdUserId(String formTaskId, String userId);


    /**
     * 获取已办-转阅件
     *
     * @param wiid
     * @param fromCreatorID
     * @return
     */
    boolean isExistMyCirculatedIsParticipant(String wiid, String fromCreatorID);

    /**
     * 获取某活动节点任务列表
     * @param activityInstanceId
     * @return
     */
    List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId);


    /**
     * 设置任务有效状态
     * @param taskId
     * @param isValid
     * @param logs
     * @return
     */
    boolean updateTaskIsValid(String taskId, boolean isValid, String logs);

    /**
     * 批量更新任务状态
     * @param aiid
     * @param taskState
     * @param isValid
     * @param completedTime
     * @param opinion
     * @param logs
     * @return
     */
    boolean updateTaskIsValidByAiid(String aiid, int taskState, boolean isValid, Date completedTime, String opinion, String logs);

    /**
     * 获取某AIID下未结束所有状态的任务列表
     * @param aiid
     * @return
     */
    List<TaskInstance> getDoingTaskListAllByAiid(String aiid);


    /**
     * 待返回工作项
     * @param wiid
     * @param activityId
     * @param userId
     * @param isCirculated
     * @return
     */
    List<TaskInstance> getInstanceListByWiidAndActivityIdUserId(String wiid, String activityId, String userId, boolean isCirculated);


    /**
     * 通过TaskId获取任务实例信息
     * @param taskId
     * @return
     */
    TaskInstanceInfo getTaskInfoByTaskId(String taskId);

    /**
     * 待办中获取用户选择过和未选择过的匹配
     * @param workflowInstanceId
     * @param userId
     * @return
     */
    List<TaskInstanceInfo> getDoingTaskInfoListByWiidUserId(String workflowInstanceId, String userId);

    /**
     * 获取已办列表信息
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneDetailListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 获取已办列表信息
     *
     * @param strOrderBy
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getDoneDetailListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);

    /**
     * 获取未办列表
     *
     * @param workflowInstanceId
     * @param activityCode
     * @param userId
     * @return
     */
    List<TaskInstance> getDoingTaskListByWiidActivityCodeUserId(String workflowInstanceId, String activityCode, String userId);

    /**
     * 获取转阅列表
     * @param taskCreateType
     * @param wiid
     * @return
     */
    List<TaskInstance> getListByTaskCreateType(String taskCreateType, String wiid);


    /**
     * 更新任务日志记录
     *
     * @param taskId
     * @param log
     * @return
     */
    int updateHiAppendLogs(String taskId, String log);



}
