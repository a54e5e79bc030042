package com.mibenex.process.engine.api.wapi;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 工作流程KPI接口
 *
 */
public interface IWorkflowKPIManager {
    /**
     * 获取在一段时间范围内的指定AppID的请求按WorkflowInstanceState分组统计，返回值包括流程状态与数量
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<ReportProcessInstanceState>
     */
    List<Map<String, Object>> reportWorkflowInstanceState(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 获取在一段时间范围内的指定AppID的请求按WorkflowInstanceState和Year，Month分组统计，返回值包括年，月，流程状态与数量
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<WorkflowInstanceStateYearMonthReport>
     */
    List<Map<String, Object>> workflowInstanceStateYearMonthReport(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 获取在一段时间范围内的指定AppID的请求数量，Insatnce，Task，ActivityInstance，返回值有AppID,title,appName,categoryCode,categoryName,年月份，任务数据
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<ReportProcessInstance>
     */
    List<Map<String, Object>> reportProcessInstanceAppID(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 获取在一段时间范围内根据指定AppID的请求按Year，Month分组并统计流程个数
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<WorkflowInstanceAppIdYearMonthReport>
     */
    List<Map<String, Object>> workflowInstanceAppIdYearMonthReport(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 根据用户ID，获取待办，已办，办结，待阅，取消五种任务状态，统计当前用户在当前应用中与这五种状态相关的任务数量
     *
     * @param startOpenBizDate 用户ID
     * @param endOpenBizDate  应用编码,如果为空则在整个流程引擎范围内
     * @return StateReportByUserId
     */
    List<Map<String, Object>> stateReportByUserId(String startOpenBizDate, String endOpenBizDate, String userId);

    /**
     * 获取在一段时间范围内的指定AppID的请求按年，月，日分组统计
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<WorkflowInstanceAppIdYearMonthDayReport>
     */
    List<Map<String, Object>> workflowInstanceAppIdYearMonthDayReport(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 根据任务状态获取相应的任务列表，若appId、userId、startTime、endTime等中任何参数值为""，null，则不作为过滤条件；若占位的0，则表示全部
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appCategoryID   结束时间
     * @param appId    用户ID，如果为空则表示所有用户
     * @param userId     任务状态值，0，表示所有任务状态
     * @return 任务列表的SQL语句（用于查看）
     */
    String getTaskStateGroupByTaskState(String startOpenBizDate, String endOpenBizDate, String appCategoryID, String appId, String userDpId, String userId);

    /**
     * 获取在一段时间范围内的指定AppID的环节平均处理时间
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<ActivityTimeCostReport>
     */
    List<Map<String, Object>> activityTimeCostReport(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 获取在一段时间范围内的指定AppID的环节平均等待时间
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<ActivityWaitTimeReport>
     */
    List<Map<String, Object>> activityWaitTimeReport(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 获取在一段时间范围内的指定AppID的环节待办任务数
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<ActivityTaskDoingCountReport>
     */
    List<Map<String, Object>> activityTaskDoingCountReport(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 获取在一段时间范围内的指定AppID的请求按统计的请求状态汇总
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appCategoryID   结束时间
     * @return List<WorkflowInstanceStateCategoryReport>
     */
    List<Map<String, Object>> reportWorkflowInstanceStateByCategory(String startOpenBizDate, String endOpenBizDate, String appCategoryID);

    /**
     * 获取在一段时间范围内的指定AppID的环节已办任务数
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appId   结束时间
     * @return List<ActivityTaskDoingCountReport>
     */
    List<Map<String, Object>> activityTaskDoneCountReport(String startOpenBizDate, String endOpenBizDate, String appId);

    /**
     * 获取在一段时间范围内的指定AppID的请求按统计分类分组统计
     * 除开时间等条件需要必须传值外，  其它appId条件等都可以不传
     *
     * @param startOpenBizDate     指定应用ID,如果为空则在整个流程引擎范围内
     * @param endOpenBizDate 开始时间
     * @param appCategoryID   结束时间
     * @return List<AppIDCategoryReport>
     */
    List<Map<String, Object>> reportAppIDByCategory(String startOpenBizDate, String endOpenBizDate, String appCategoryID);

    /**
     * 根据用户ID，统计当前用户相关的待办、已办、办结、待阅、撤销、转办、退回、传阅（我的待阅）、添加传阅（我的传阅）、会签（加签）
     * 的任务数量，再统计所有流程定义的流程实例个数，若用户为系统管理员，则统计所有用户的相关数量
     *
     * @param userId 用户ID
     * @param type  应用编码,"",null，则表示统计当前引擎的数据库中的所有应用，若为指定应用，则表示只统计相应的应用数据
     * @return TotalReportByUserId
     */
    List<Map<String, Object>> totalReportByUserId(String userId, String type);
    /**
     * 获取指定用户ID、请求编号的请求ID，若请求编号找不到，则不过滤请求编号
     *
     * @param userId 用户ID
     * @param type  应用编码
     * @return 待办数量
     */
    int getTodoCount(String userId, String type);
    /**
     * 按当前的任务实例与任务参考时长
     * 其中atTimeDateField为相应汉字的查询显示，atTimeRefColumn为"A","B","C"等大写单字母的结果字段，其中查询结果中包括ActorCode，ActorName的字段，再加上atTimeRefColumn所代表的结果字段的函数取值
     *
     * @param userId 指定的用户ID
     * @param type  指定应用ID,如果为空则在整个流程引擎范围内
     * @return TaskExpireTimeReport
     */
    Map<String, Object> taskExpireTimeReport(String userId, String type);
    /**
     * 获取用户ID代表的工号的每天待办数量的报表(指定月份范围，不指定则为全部）
     *
     * @param userId 用户ID
     * @param type  应用编码
     * @return jsonstring
     */
    JSONObject getEveryDayDoneNumOfMonthReportByUserId(String userId, String type);
}
