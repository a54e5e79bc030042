package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessInstanceInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 流程主表数据服务接口
 */
public interface IProcessInstanceService extends IMyBatis<String, ProcessInstance> {

    /**
     * 判断是否存在已启动表单
     *
     * @param formId
     * @return true/false
     */
    boolean isExistFormId(String formId);

    /**
     * 判断是否存在历史表单
     *
     * @param formId
     * @return
     */
    boolean isHiExistFormId(String formId);

    /**
     * 更新流程实例状态
     *
     * @param state
     * @param workflowInstanceId
     * @param finishedTime
     * @return
     */
    int updateState(int state, String workflowInstanceId, Date finishedTime);

    /**
     * 更新流程加急属性和标题
     * @param title
     * @param urgency
     * @param importance
     * @param workflowInstanceId
     * @return
     */
    int updateUrgencyAndTitle(String title, String urgency, String importance, String workflowInstanceId);

    /**
     * 催办次数+1
     * @param workflowInstanceId
     * @return
     */
    int urgeTimesAddOne(String workflowInstanceId);

    /**
     * 更新启动时间和业务时间
     * @param openBizDate
     * @param startedTime
     * @param workflowInstanceId
     * @return
     */
    int updateStartTimeAndOpenBizDate(String openBizDate, Date startedTime, String workflowInstanceId);

    /**
     * 查询某流程实例某一列值，可一次性取多个字段
     *
     * @param columnName
     * @param wiid
     * @return
     */
    String getSingleColumnByWiid(String columnName, String wiid);

    /**
     * 查询某流程历史实例某一列值，可一次性取多个字段
     *
     * @param columnName
     * @param wiid
     * @return
     */
    String getHiSingleColumnByWiid(String columnName, String wiid);

    /**
     * 通过WorkflowInstanceId获取流程实例信息
     *
     * @param workflowInstanceId
     * @return ProcessInstance model
     */
    ProcessInstance getModelByWorkflowInstanceId(String workflowInstanceId);

    /**
     * 通过WorkflowInstanceId获取流程实例信息
     *
     * @param workflowInstanceId
     * @return ProcessInstance model
     */
    ProcessInstance getHistoryModelByWorkflowInstanceId(String workflowInstanceId);

    /**
     * 通过用户获取草稿列表
     *
     * @param creatorId
     * @param appId
     * @param appName
     * @param title 关键字搜索
     * @param sheetId
     * @return
     */
    List<Map<String, Object>> getListDraftByUserId(String creatorId, String appId, String appName, String title, String sheetId);

    /**
     * 根据创建者获取流程实例列表
     *
     * @param userName 创建者
     * @return List<ProcessInstance> models
     */
    List<ProcessInstance> getListByCreator(String userName);

    /**
     * 根据创建者ID获取流程实例列表
     *
     * @param creatorId 创建者ID
     * @return List<ProcessInstance> models
     */
    List<ProcessInstance> getListByCreatorId(String creatorId);

    /**
     * 获取实例中所有流程AppID列表
     *
     * @return ArrayList<string>
     */
    List<String> getAppId();

    /**
     * 获取实例中子流程数据
     *
     * @param mainWiid
     * @param mainAiid
     * @return
     */
    List<ProcessInstance> getListByMainWiidAiid(String mainWiid, String mainAiid);

    /**
     * 获取完整子流程实例列表
     *
     * @param mainWiid
     * @param mainAiid
     * @return
     */
    List<ProcessInstance> getAllListByMainWiidAiid(String mainWiid, String mainAiid);

    /**
     * 更新流程状态
     *
     * @param workflowInstanceId
     * @param state
     * @return
     */
    int updateWorkflowInstanceState(String workflowInstanceId, int state);

    /**
     * 判断是否存在表单SheetId且为未下档流程
     * @param tenantId  表单数据ID
     * @param sheetId  流程AppId
     * @param state   流程实例状态
     * @return
     */
    boolean isExistSheetId(String tenantId, String sheetId, int state);

    /**
     * 根据AppId和当前时间获取本月流程申请统计
     *
     * @param tenantId
     * @param appId
     * @param cycleStartTime
     * @param cycleEndTime
     * @return int rows
     */
    int getProcessInstanceCountByAppIdStartedTimeInMonth(String tenantId, String appId, Date cycleStartTime, Date cycleEndTime);

    /**
     * 获取同一AppId同一BusinessKey列表
     * @param tenantId
     * @param appId
     * @param businessKey
     * @return
     */
    List<ProcessInstance> getListProcessInstanceByAppIdBusinessKey(String tenantId, String appId, String businessKey);

    /**
     * 查询所某个AppId同一BusinessKey列表
     *
     * @param tenantId
     * @param appId
     * @param businessKey
     * @return
     */
    List<ProcessInstance> getHiListProcessInstanceByAppIdBusinessKey(String tenantId, String appId, String businessKey);

    /**
     * 更新流程StartId及人员信息
     *
     * @param wiid 流程实例ID
     * @param user 流程开始人员用户
     * @return boolean
     */
    boolean updateStartUser(String wiid, IUser user);

    /**
     * 根据业务表单Id获取历史流程实例
     *
     * @param tenantId
     * @param sheetId
     * @return ProcessInstance model
     */
    ProcessInstance getHiModelBySheetId(String tenantId, String sheetId);

    /**
     * 根据业务表单Id获取流程实例
     *
     * @param tenantId
     * @param sheetId
     * @return ProcessInstance model
     */
    ProcessInstance getModelBySheetId(String tenantId, String sheetId);


    /**
     * 更新流程标题
     *
     * @param title 流程实例ID
     * @param workflowInstanceId        流程标题
     * @return int rows
     */
    int updateTitle(String title, String workflowInstanceId);


    /**
     * 根据多个Wids删除流程实例相关数据
     *
     * @param wids 多个流程实例Id，逗号隔开
     * @return int rows
     */
    int deleteAllInstDataByWids(String wids);

    /**
     * 根据某个流程实例Wiid删除某个流程相关的数据
     *
     * @param wiid 流程实例ID
     * @return int rows
     */
    int deleteAllInstDataByWiid(String wiid);

    /**
     * 根据AppId/WorkflowKey删除AppId/WorkflowKey所属流程实例数据
     *
     * @param tenantId
     * @param appIds
     * @return
     */
    int deleteAllInstDataByAppIds(String tenantId, String appIds);

    /**
     * 更新流程实例启动人信息
     *
     * @param wiid
     * @param user
     * @return
     */
    boolean updateHiStartUser(String wiid, IUser user);

    /**
     * 更新流程实例过期时间小时数及过期时间
     *
     * @param instDealHours
     * @param instExpireTime
     * @param wiid
     * @return
     */
    int updateUpdateInstExpireTimeInstDealHours(int instDealHours, Date instExpireTime, String wiid);

    /**
     * 更新实例日志记录数
     *
     * @param instDealWithCount
     * @param wiid
     * @return
     */
    int updateInstDealWithCount(int instDealWithCount, String wiid);

    /**
     * 更新流程实例提醒次数
     *
     * @param instWarningCount
     * @param wiid
     * @return
     */
    int updateInstWarningCount(int instWarningCount, String wiid);

    /**
     * 获取某个某个流程实例已启动且属于某个母版的数量
     *
     * @param appId
     * @param tenantId
     * @return
     */
    int getCountAppIdInProcessInstAll(String appId, String tenantId);

    /**
     * 根据流程实例Wiid获取流程未结束及已归档流程实例信息模型，
     * 多用于用于取流程起草人、流程标题等基本措施
     *
     * @param workflowInstanceId
     * @return ProcessInstanceInfo model
     */
    ProcessInstanceInfo getProcessInstanceInfoOfRunningOrHisotryByWiid(String workflowInstanceId);


    /**
     * 根据BusinessKey业务数据ID主键获取流程历史所有列表
     *
     * @param tenantId
     * @param businessKey
     * @return ArrayList<ProcessInstance> models
     */
    List<ProcessInstance> getListProcessInstanceByBusinessKey(String tenantId, String businessKey);


    /**
     * 获取主流程对应子流程的流程列表，主要有用于会签/父子流程等场景;
     *
     * @param mainWiid
     * @param mainActivityInstanceId
     * @return List<ProcessInstance> models
     */
    List<ProcessInstance> getSubWiidListByMainWiidAiid(String mainWiid, String mainActivityInstanceId);


    /**
     * 获取主流程对应子流程的流程列表，主要有用于会签/父子流程等场景
     *
     * @param mainWiid
     * @param activityCode
     * @return List<ProcessInstance> models
     */
    List<ProcessInstance> getSubWiidListByMainWiidActivityCode(String mainWiid, String activityCode);


    /**
     * 获取主流程对应子流程的流程列表，主要有用于会签/父子流程等场景
     *
     * @param mainWiid
     * @return List<ProcessInstance> models
     */
    List<ProcessInstance> getSubWiidListByMainWiid(String mainWiid);

    /**
     * 更新归档流程实例状态
     *
     * @param workflowInstanceId
     * @param state
     * @return
     */
    int updateHiWorkflowInstanceState(String workflowInstanceId, int state);
}
