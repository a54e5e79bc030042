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
     * @param userId
     * @param whereStr
     * @param orderBy
     * @param pageIndex
     * @param pageSize
     * @param pagesCount
     * @param recordCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getHistoryDoneList(String userId,
            String whereStr,String orderBy,
            int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount,boolean isDetailList);


    /**
     * 历史会办
     * @param userId
     * @param whereStr
     * @param orderby
     * @param pageIndex
     * @param pageSize
     * @param pagesCount
     * @param recordCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> myHistoryWorkItemList(String userId,
                                                          String whereStr,
                                                          String orderby,
                                                          int pageIndex,
                                                          int pageSize,
                                                          MyInteger pagesCount, MyInteger recordCount, boolean doCount);


    /**
     * 历史办结
     * @param userId
     * @param whereStr
     * @param orderby
     * @param pageIndex
     * @param pageSize
     * @param pagesCount
     * @param recordCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> myHistoryCancelList(String userId,
                                               String whereStr, String orderby,
                                               int pageIndex, int pageSize,
                                               MyInteger pagesCount, MyInteger recordCount, boolean doCount);


    /**
     * 抄送已阅
     * @param userId
     * @param whereStr
     * @param orderby
     * @param pageIndex
     * @param pageSize
     * @param pagesCount
     * @param recordCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> doneHistoryCirculatedList(String userId,
                                                     String whereStr,
                                                     String orderby,
                                                     int pageIndex,
                                                     int pageSize,
                                                     MyInteger pagesCount, MyInteger recordCount, boolean doCount);


    /**
     * 历史抄送
     * @param userId
     * @param whereStr
     * @param orderby
     * @param pageIndex
     * @param pageSize
     * @param pagesCount
     * @param recordCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> myHistoryCirculatedList(String userId,
                                                 String whereStr,
                                                 String orderby,
                                                 int pageIndex, int pageSize,
                                                 MyInteger pagesCount, MyInteger recordCount, boolean doCount);



    /**
     * 获取任务实例用户的审批历史记录
     *
     * @param orderby
     * @param whereStr
     * @param pageIndex
     * @param pageSize
     * @param recordCount
     * @param pagesCount
     * @param doCount
     * @return
     */
    List<TaskInstance> getHiApprovalHistoryRecord(String orderby,
                                                  String whereStr,
                                                  int pageIndex,
                                                  int pageSize,
                                                  MyInteger recordCount, MyInteger pagesCount,boolean doCount);


    /**
     * 获取历史流程应用实例信息列表
     * @param tenantId
     * @param loginAccount
     * @param isAuthorizeSourceFilter
     * @param whereStr
     * @param orderBy
     * @param pageIndex
     * @param pageSize
     * @param pagesCount
     * @param recordCount
     * @param doCount
     * @return
     */
    List<TaskInstanceInfo> getHistoryListProcessInstanceInfo(
            String tenantId,
            String loginAccount, boolean isAuthorizeSourceFilter, String whereStr, String orderBy,
            int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);


}
