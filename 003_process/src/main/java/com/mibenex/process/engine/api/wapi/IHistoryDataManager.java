package com.mibenex.process.engine.api.wapi;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;

import java.util.List;

/**
 * Lists of finished, cancelled and circulated work. The MyInteger arguments carry the page and
 * record totals back to the caller. Two paging styles are mixed here. getHistoryDoneList,
 * myHistoryWorkItemList, getHiApprovalHistoryRecord and getHistoryListProcessInstanceInfo take
 * pageIndex and pageSize. myHistoryCancelList, doneHistoryCirculatedList and
 * myHistoryCirculatedList take skipCount with takeCount or maxRecords. Passing a page number where
 * a skip count is expected selects the wrong rows, and the compiler cannot catch it because both
 * are int. Only getHistoryDoneList and getHistoryListProcessInstanceInfo take an isAdmin flag.
 */
public interface IHistoryDataManager
{

    /**
     * 历史已办事宜
     * @param wiid
     * @param keyword
     * @param orderBy
     * @param pageIndex
     * @param pageSize
     * @param pageCount
     * @param dataCount
     * @param isDesc
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneList(String wiid,
            String keyword,String orderBy,
            int pageIndex, int pageSize, MyInteger pageCount, MyInteger dataCount, boolean isDesc,boolean isAdmin);


    /**
     * 历史会办
     * @param wiid
     * @param keyword
     * @param sort
     * @param pageIndex
     * @param pageSize
     * @param pageCount
     * @param dataCount
     * @param isDesc
     * @return
     */
    List<TaskInstanceInfo> myHistoryWorkItemList(String wiid,
                                                          String keyword,
                                                          String sort,
                                                          int pageIndex,
                                                          int pageSize,
                                                          MyInteger pageCount, MyInteger dataCount, boolean isDesc);


    /**
     * 历史办结
     * @param wiid
     * @param keyword
     * @param orderByStr
     * @param skipCount
     * @param takeCount
     * @param pageCount
     * @param recordCount
     * @param isDesc
     * @return
     */
    List<TaskInstanceInfo> myHistoryCancelList(String wiid,
                                               String keyword, String orderByStr,
                                               int skipCount, int takeCount,
                                               MyInteger pageCount, MyInteger recordCount, boolean isDesc);


    /**
     * 抄送已阅
     * @param wiid
     * @param keyword
     * @param orderByStr
     * @param skipCount
     * @param takeCount
     * @param pageCount
     * @param recordCount
     * @param isDesc
     * @return
     */
    List<TaskInstanceInfo> doneHistoryCirculatedList(String wiid,
                                                     String keyword,
                                                     String orderByStr,
                                                     int skipCount,
                                                     int takeCount,
                                                     MyInteger pageCount, MyInteger recordCount, boolean isDesc);


    /**
     * 历史抄送
     * @param wiid
     * @param keyword
     * @param orderByStr
     * @param skipCount
     * @param maxRecords
     * @param pageCount
     * @param recordCount
     * @param isDesc
     * @return
     */
    List<TaskInstanceInfo> myHistoryCirculatedList(String wiid,
                                                 String keyword,
                                                 String orderByStr,
                                                 int skipCount, int maxRecords,
                                                 MyInteger pageCount, MyInteger recordCount, boolean isDesc);



    /**
     * 获取任务实例用户的审批历史记录
     *
     * @param wiid
     * @param activityInstId
     * @param pageIndex
     * @param pageSize
     * @param pageCount
     * @param recordCount
     * @param desc
     * @return
     */
    List<TaskInstance> getHiApprovalHistoryRecord(String wiid,
                                                  String activityInstId,
                                                  int pageIndex,
                                                  int pageSize,
                                                  MyInteger pageCount, MyInteger recordCount,boolean desc);


    /**
     * 获取历史流程应用实例信息列表
     * @param wiid
     * @param workflowKey
     * @param isAdmin
     * @param keyword
     * @param orderBy
     * @param pageIndex
     * @param pageSize
     * @param pageCount
     * @param recordCount
     * @param desc
     * @return
     */
    List<TaskInstanceInfo> getHistoryListProcessInstanceInfo(
            String wiid,
            String workflowKey, boolean isAdmin, String keyword, String orderBy,
            int pageIndex, int pageSize, MyInteger pageCount, MyInteger recordCount, boolean desc);


}
