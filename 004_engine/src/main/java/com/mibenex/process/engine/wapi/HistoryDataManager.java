/*
 * Builds history list queries over task and workflow instances for a user. Each method appends its
 * own condition to the caller's where fragment, joining them with " and ". It then passes the
 * result to a paged query on the task instance service, converting doCount to 1 or 0. The
 * pagesCount and recordCount holders are passed through, and every call hands recordCount before
 * pagesCount. The instance search also restricts non-admin accounts to permitted apps or instances
 * they created.
 */
package com.mibenex.process.engine.wapi;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IHistoryDataManager;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.process.engine.utils.AuthorizeUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("historyDataManager")
public class HistoryDataManager implements IHistoryDataManager {
    @Autowired
    private ITaskInstanceService taskInstanceService;


    @Override
    public List<TaskInstanceInfo> getHistoryDoneList(String userId, String whereStr, String orderby,
                                                     final int pageIndex,
                                                     final int pageSize,
                                                     MyInteger pagesCount,
                                                     MyInteger recordCount,
                                                     boolean doCount,
                                                     boolean isDetailList
    ) {
        // whereStr must not be null; an empty string means the caller supplies no condition, so no
        // leading " and " is added.
        if (!whereStr.equals(""))
            whereStr = whereStr + " and ";

        // A comma in userId means several users, so they are matched with an IN list of
        // single-quoted ids; otherwise one quoted id is matched. Only records with DataStatus=0
        // are included.
        if (userId.indexOf(",") > -1)
            whereStr += StringUtil.format(" DataStatus=0 and UserId in ({0}) ", CollectionUtil
                    .stringsToSinglequoteString(userId));
        else
            whereStr += StringUtil.format(" DataStatus=0 and UserId='{0}' ", userId);

        // isDetailList selects the detail query instead of the summary query, using the same
        // filter and paging.
        if (isDetailList) {
            return taskInstanceService.getHistoryDoneDetailListDataByPager(orderby, whereStr, pageIndex, pageSize
                    , recordCount,
                    pagesCount, doCount ? 1 : 0);
        } else {
            return taskInstanceService.getHistoryDoneListDataByPager(orderby, whereStr, pageIndex, pageSize
                    , recordCount,
                    pagesCount, doCount ? 1 : 0);
        }
    }


    @Override
    public List<TaskInstanceInfo> myHistoryWorkItemList(String userId,
                                                        String whereStr,
                                                        String orderby,
                                                        final int pageIndex,
                                                        final int pageSize,
                                                        MyInteger pagesCount,
                                                        MyInteger recordCount,
                                                        boolean doCount

    ) {
        if (!whereStr.equals(""))
            whereStr = whereStr + " and ";
        // Matches instances created by this user whose WorkflowInstanceState is not 1.
        whereStr += StringUtil.format("   WorkflowInstanceState<>1 and CreatorId='{0}'", userId);
        return taskInstanceService.getHistoryMyWorkItemListDataByPager(orderby, whereStr, pageIndex, pageSize
                , recordCount,
                pagesCount, doCount ? 1 : 0);
    }


    @Override
    public List<TaskInstanceInfo> myHistoryCancelList(String userId, String whereStr,
                                                      String orderby,
                                                      final int pageIndex,
                                                      final int pageSize,
                                                      MyInteger pagesCount,
                                                      MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals(""))
            whereStr = whereStr + " and ";
        // Matches only instances in WorkflowInstanceState 99 that this user created.
        whereStr += StringUtil.format(" WorkflowInstanceState=99 and CreatorId='{0}'", userId);
        return taskInstanceService.getHistoryProcessInstanceListDataByPager(orderby, whereStr, pageIndex, pageSize
                , recordCount,
                pagesCount, doCount ? 1 : 0);
    }

    @Override
    public List<TaskInstanceInfo> getHistoryListProcessInstanceInfo(String tenantId, String loginAccount,
                                                                    boolean isAuthorizeSourceFilter,
                                                                    String whereStr, String orderby,
                                                                    final int pageIndex,
                                                                    final int pageSize,
                                                                    MyInteger pagesCount,
                                                                    MyInteger recordCount, boolean doCount) {
        StringBuilder where = new StringBuilder();
        where.append(whereStr);
        if (StringUtil.isNotEmpty(whereStr))
            where.append(" and ");
        where.append(" WorkflowInstanceState<>1 ");
        // Admin accounts come from the comma-separated setting "mibenex.adminAccount" and are
        // compared in lower case. Admins, and any call with isAuthorizeSourceFilter false, get
        // only the state condition.
        List<String> listAdminList = ArrayUtil.convertList(AppConfig.getApp("mibenex.adminAccount").toLowerCase().split(","));
        if (!listAdminList.contains(loginAccount.toLowerCase()) && isAuthorizeSourceFilter) {
            IUser u = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccount(tenantId, loginAccount);
            //返回有权限的key
            List<String> listSource = AuthorizeUtil.getListAuthorizeSourceEntityKey(tenantId, AuthorizeType.WorkflowInstSearch, loginAccount);
            String keys = CollectionUtil.list2StringAndSinglequote(listSource);
            // An account with no permitted keys gets the literal 'none', so the IN list is never
            // empty. In that case the clause in practice matches only instances the user created.
            if (StringUtil.isEmpty(keys))
                keys = "'none'";
            // This check always passes here, because the state condition was already appended.
            if (StringUtil.isNotEmpty(where.toString()))
                where.append(" and");

            where.append(StringUtil.format(" ( AppId   in ({0}) or CreatorId='{1}')", keys, u.getUserId()));
        }
        return taskInstanceService.getHistoryProcessInstanceListDataByPager(orderby, where.toString(), pageIndex, pageSize
                , recordCount,
                pagesCount, doCount ? 1 : 0);
    }


    @Override
    public List<TaskInstanceInfo> doneHistoryCirculatedList(String userId, String whereStr,
                                                            String orderby,
                                                            final int pageIndex,
                                                            final int pageSize,
                                                            MyInteger pagesCount,
                                                            MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals(""))
            whereStr = whereStr + " and ";
        // Unlike getHistoryDoneList, this matches a single UserId and does not split on commas.
        whereStr += StringUtil.format(" DataStatus=0 and UserId='{0}'", userId);
        return taskInstanceService.getHistoryDoneCirculatedListDataByPager(orderby, whereStr, pageIndex, pageSize
                , recordCount,
                pagesCount, doCount ? 1 : 0);
    }

    @Override
    public List<TaskInstanceInfo> myHistoryCirculatedList(String userId,
                                                          String whereStr,
                                                          String orderby,
                                                          final int pageIndex,
                                                          final int pageSize,
                                                          MyInteger pagesCount,
                                                          MyInteger recordCount, boolean doCount

    ) {
        if (!whereStr.equals(""))
            whereStr = whereStr + " and ";
        // Matches circulated items whose sender, FromCreatorID, is this user.
        whereStr += StringUtil.format("  DataStatus=0 and FromCreatorID='{0}'", userId);
        return taskInstanceService.getHistoryMyCirculatedListDataByPager(orderby, whereStr, pageIndex, pageSize
                , recordCount,
                pagesCount, doCount ? 1 : 0);
    }

    @Override
    public List<TaskInstance> getHiApprovalHistoryRecord(String orderby, String whereStr,
                                                         final int pageIndex,
                                                         final int pageSize,
                                                         MyInteger recordCount
            , MyInteger pagesCount, boolean doCount

    ) {
        // Adds no condition of its own: orderby and whereStr go to the service unchanged.
        List<TaskInstance> list = taskInstanceService.getHiDataByPager(orderby, whereStr, pageIndex, pageSize
                , recordCount,
                pagesCount, doCount ? 1 : 0);
        return list;
    }
}
