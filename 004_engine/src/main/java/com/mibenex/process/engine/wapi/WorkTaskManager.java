/*
 * Serves as the task-level facade of the workflow engine. It builds SQL filter fragments for paged
 * task and instance lists, reassigns or adds task holders, and fills display fields on result
 * rows, mostly by delegating to ITaskInstanceService. The list methods each append a fixed
 * condition to the caller's whereStr and pass the paging out-parameters through to the service.
 * The reassignment methods follow the same order: resolve the acting user, mark the old tasks
 * invalid, reuse one TaskInstance object as a template for the new rows, then send an asynchronous
 * notification. The drill methods run one batched query for a whole result list and copy the
 * values back onto each row by id.
 */
package com.mibenex.process.engine.wapi;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.abstracts.IWorkflowEngineRunner;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IFreeflowActivityService;
import com.mibenex.process.engine.api.iservices.IProcessInstCommentService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstComment;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessInstanceInfo;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.model.TransitionInstance;
import com.mibenex.process.engine.api.wapi.IWorkTaskManager;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.WorkflowEngineRunner;
import com.mibenex.process.engine.enactmentService.ruleRunner.TaskCommunicationRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.TaskDistributionRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.TaskclaimRule;
import com.mibenex.process.engine.factory.FutureuseScope;
import com.mibenex.process.engine.factory.HistoryHelper;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.org.api.entity.BpmUser;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.process.engine.utils.AuthorizeUtil;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Registered under the bean name "workTaskManager". Code outside Spring injection can also reach
 * it through the static getInstance accessor.
 */
@Service("workTaskManager")
public class WorkTaskManager implements IWorkTaskManager {

    /**
     * Filled on the first getInstance call and then reused for the life of the class, so later
     * calls skip the bean lookup.
     */
    private static IWorkTaskManager instance = null;
    @Autowired
    IProcessInstanceService workflowInstanceService;
    @Autowired private TaskclaimRule taskclaimRule;
    @Autowired private IFreeflowActivityService freeflowActivityService;
    @Autowired private ITransitionInstanceService transitionInstanceService;
    @Autowired private ITaskInstanceService taskInstanceService;
    @Autowired private IProcessInstCommentService ProcessInstCommentService;
    @Autowired private IWorkflowNotify workflowNotify;
    @Autowired private IUserService wfUserService;
    @Autowired private IActivityInstanceService activityInstanceService;

    /**
     * Returns the cached bean, or looks up the WorkTaskManager bean by class through AppUtil and
     * stores it in the static field first. The class must therefore already be registered in the
     * Spring context.
     */
    public static IWorkTaskManager getInstance() {
        return (instance != null) ? instance : (instance = (IWorkTaskManager) AppUtil.getBean(WorkTaskManager.class));
    }

    public ITaskInstanceService getTaskInstanceService() {
        return taskInstanceService;
    }

    /**
     * Passes the user and the enum through unchanged; the count comes entirely from the service
     * query.
     */
    public int getTaskCountByStatus(String userId, TaskState taskState) {
        return taskInstanceService.getCountTaskByState(userId, taskState);
    }

    public int updateTaskDealWithCount(int taskDealWithCount, String taskId) {
        return taskInstanceService.updateTaskDealWithCount(taskDealWithCount, taskId);
    }

    public int updateTaskWarningCount(int taskWarningCount, String taskId) {
        return taskInstanceService.updateTaskWarningCount(taskWarningCount, taskId);
    }

    /**
     * Checks the license before any query is made. If FutureuseScope.checkLicenseActivation fails,
     * the message it wrote into the StringBuilder is logged and then thrown as a checked
     * Exception, so no list is returned. Example: whereStr "AppId='a1'" and userId "u1" become
     * "AppId='a1' and  DataStatus=0 and  WorkflowInstanceState>1 and (UserId='u1' or
     * DelegatorUserId='u1') ".
     */
    public List<TaskInstanceInfo> getTodoList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) throws Exception {
        StringBuilder message = new StringBuilder();
        if (!FutureuseScope.checkLicenseActivation(message)) {
            LogUtil.writeLog(message.toString(), this.getClass());
            throw new Exception(message.toString());
        }
        // whereStr must not be null because equals is called on it. The " and " joiner is added
        // only when the caller supplied a condition, so an empty whereStr yields just the built
        // filter.
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        // The same userId fills both {0} placeholders, so a task is listed whether the user holds
        // it directly or as delegator. Only rows with DataStatus=0 in instances whose state is
        // above 1 qualify.
        whereStr += StringUtil.format(" DataStatus=0 and  WorkflowInstanceState>1 and (UserId='{0}' or DelegatorUserId='{0}') ", userId);

        // doCount is turned into 1 or 0 for the service. Note that the service receives
        // recordCount before pagesCount, the reverse of this method's parameter order; the service
        // fills both MyInteger holders.
        return taskInstanceService.getTodoListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Same license gate and base filter as getTodoList, but with no user condition, so every open
     * to-do row matching whereStr is returned.
     */
    public List<TaskInstanceInfo> getAllTodoTaskList(String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) throws Exception {
        StringBuilder message = new StringBuilder();
        if (!FutureuseScope.checkLicenseActivation(message)) {
            LogUtil.writeLog(message.toString(), this.getClass());
            throw new Exception(message.toString());
        }
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format(" DataStatus=0 and WorkflowInstanceState>1   ");
        return taskInstanceService.getTodoListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Unlike the to-do queries, this has no license check. userId may carry one id or a
     * comma-separated list, and isDetailList picks which service query runs.
     */
    public List<TaskInstanceInfo> getDoneList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount, boolean isDetailList) {
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        // A comma means several users. For example, "u1,u2" is turned by CollectionUtil into a
        // quoted list for an IN clause, while a single id becomes a plain equality test.
        if (userId.indexOf(",") > -1) {
            whereStr += StringUtil.format(" DataStatus=0 and UserId in ({0}) ", CollectionUtil.stringsToSinglequoteString(userId));
        } else {
            whereStr += StringUtil.format(" DataStatus=0 and UserId='{0}' ", userId);
        }

        if (isDetailList) {
            return taskInstanceService.getDoneDetailListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
        } else {
            return taskInstanceService.getDoneListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
        }
    }

    /**
     * Selects instances started by the user in every state except 1. Instances in state 1 are what
     * myDraftList returns instead.
     */
    public List<TaskInstanceInfo> myWorkItemList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format("  WorkflowInstanceState<>1 and CreatorId='{0}'", userId);

        return taskInstanceService.getMyWorkItemListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Only instances in state 1 created by the user are listed, which complements the filter in
     * myWorkItemList.
     */
    public List<TaskInstanceInfo> myDraftList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format("   WorkflowInstanceState=1 and CreatorId='{0}'", userId);

        return taskInstanceService.getListDraftByUserIdByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Instances in state 99 created by the user, fetched with the same service query that
     * getListProcessInstanceInfo uses.
     */
    public List<TaskInstanceInfo> myCancelList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format(" WorkflowInstanceState=99 and CreatorId='{0}'", userId);

        return taskInstanceService.getProcessInstanceListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Lists process instances outside state 1. When isAuthorizeSourceFilter is true and the
     * account is not an administrator, rows are restricted to authorized processes or ones the
     * account created. Administrators and calls with the flag off see every matching row.
     */
    public List<TaskInstanceInfo> getListProcessInstanceInfo(String tenantId, String account, boolean isAuthorizeSourceFilter, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        StringBuilder where = new StringBuilder();
        where.append(whereStr);
        if (StringUtil.isNotEmpty(whereStr)) {
            where.append(" and ");
        }
        where.append("  WorkflowInstanceState<>1 ");

        // The administrator list is read from the "mibenex.adminAccount" setting only when
        // filtering is on. Both the setting and the account are lowercased, so the membership test
        // ignores case; account must not be null here.
        List<String> listAdminList = isAuthorizeSourceFilter ? ArrayUtil.convertList(AppConfig.getApp("mibenex.adminAccount").toLowerCase().split(",")) : new ArrayList<>();
        if (isAuthorizeSourceFilter && !listAdminList.contains(account.toLowerCase())) {
            // The user is looked up only so that its user id can fill the creator alternative in
            // the clause below.
            IUser u = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccount(tenantId, account);
            //获取自己有查询权限的流程
            List<String> listSource = AuthorizeUtil.getListAuthorizeSourceEntityKey(tenantId, AuthorizeType.WorkflowInstSearch, account);
            // When no process is authorized, the quoted placeholder keeps the IN list from being
            // empty, so the clause stays valid SQL and matches by creator only.
            String keys = CollectionUtil.list2StringAndSinglequote(listSource);
            if (StringUtil.isEmpty(keys)) {
                keys = "'none'";
            }
            // The state condition was already appended above, so the buffer is never empty at this
            // point and the " and" joiner is always added.
            if (StringUtil.isNotEmpty(where.toString())) {
                where.append(" and");
            }
            //全部按 授权的流程查询、以及创建人查询
            where.append(StringUtil.format(" ( AppId   in ({0}) or CreatorId='{1}')", keys, u.getUserId()));
        }

        // The same paged service query used by myCancelList, here fed the combined condition.
        return taskInstanceService.getProcessInstanceListDataByPager(orderby, where.toString(), pageIndex, pageSize, recordCount, pagesCount, doCount?1:0);
    }

    /**
     * Lists circulated items still to be read by the user: the DataStatus=0 row filter plus an
     * equality on UserId.
     */
    public List<TaskInstanceInfo> todoCirculatedList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format(" DataStatus=0 and  UserId='{0}'", userId);

        return taskInstanceService.getTodoCirculatedListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    public List<TaskInstanceInfo> doneCirculatedList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format(" DataStatus=0 and UserId='{0}'", userId);

        return taskInstanceService.getDoneCirculatedListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Matches on FromCreatorID rather than UserId, so it lists items the user sent to others, not
     * items received.
     */
    public List<TaskInstanceInfo> myCirculatedList(String userId, String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        if (!whereStr.equals("")) {
            whereStr += " and ";
        }
        whereStr += StringUtil.format(" DataStatus=0 and FromCreatorID='{0}'", userId);

        return taskInstanceService.getMyCirculatedListDataByPager(orderby, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    /**
     * Passes null login ids, so the acting user comes from the current web session.
     */
    @Transactional
    public String appendTaskInstance(String tenantId, String activityInstanceId, List<IUser> listUser) {
        return appendTaskInstance(tenantId,activityInstanceId,listUser,null,null);
    }

    /**
     * Adds one task per new holder to an activity instance and notifies them, returning "" on
     * completion. Tasks are modelled on an existing open task of the activity, or, when none
     * exists, built from the activity instance and linked to the preceding activity's task. The
     * acting user is resolved from loginUserId and loginOrgId when given, otherwise from the web
     * session.
     */
    @Transactional
    public String appendTaskInstance(String tenantId, String activityInstanceId, List<IUser> listUser, String loginUserId, String loginOrgId) {
        IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserId)?
                OrganizationHelper.getLoginUserByUserId(loginUserId,loginOrgId) :WfWebHelper.getCurrentUser();
        // The activity's tasks are fetched against the Completed state. Elsewhere in this class an
        // empty result is read as "every task completed", and the list also serves as the set of
        // users who already hold a task.
        List<TaskInstance> list = taskInstanceService.getInstanceListByActivityInstanceIdNoState(activityInstanceId, TaskState.Completed.getValue());
        TaskInstance t = new TaskInstance();

        // The activity instance is loaded in every case, because its workflow and activity ids are
        // needed for the notification at the end.
        ActivityInstance ai = activityInstanceService.getModelByActivityInstanceId(activityInstanceId);
        // With no open task to copy, the template is filled from the activity instance, and
        // RespondType is set to anyone.
        if (list == null || list.isEmpty()) {
            t.setActivityId(ai.getActivityId());
            t.setActivityInstanceId(ai.getActivityInstanceId());
            t.setActivityName(ai.getActivityName());
            t.setActivityCode(ai.getActivityCode());
            t.setActivityShowName(ai.getActivityName());
            t.setAppId(ai.getAppId());
            t.setOpenBizDate(ai.getOpenBizDate());
            t.setRespondType(RespondType.anyone.toString());
            t.setWorkflowInstanceId(ai.getWorkflowInstanceId());
            t.setWorkflowId(ai.getWorkflowId());

            //单独处理 这条加签线要从 它的 前一个节点的 任务Id 与排序码
            List<TransitionInstance> listTempInstances = transitionInstanceService.getListByToActivityInstanceId(activityInstanceId);
            TransitionInstance preAii = BeanUtil.isNotEmpty(listTempInstances)?  listTempInstances.get(0):null;
            if(preAii == null){
                RuntimeException ex = new RuntimeException("加签时找不到前继活动实例");
                throw ex;
            }
            // Takes the first task of the predecessor activity; an empty list there raises
            // IndexOutOfBoundsException. The sequence is derived from it, e.g. a predecessor
            // TaskSeq of "5" gives "5-00", and the new task records it as its FromTaskId.
            TaskInstance fromTask = taskInstanceService.getInstanceListByActivityInstanceId(preAii.getFromActivityInstanceId(),false,false).get(0);
            t.setTaskSeq(fromTask.getTaskSeq() + "-00");
            t.setFromTaskId(fromTask.getTaskId());
        } else {
            // When open tasks exist, the first one is reused as the template, keeping its
            // activity, sequence, remark and links.
            t = list.get(0);
        }
        // Clears handling results and delegation copied from the template, so each new task starts
        // unread, without an opinion, and is stamped as created now by the acting user.
        t.setDelegatorUserId("");
        t.setDelegatorName("");
        t.setDelegatorRealName("");
        t.setCompletedType("");
        t.setTaskCreateType("AppendTask");
        t.setOpinion("");
        t.setApproAction("");
        t.setRealTime(null);
        t.setFromCreatorID(currentUser.getUserId());
        t.setFromCreator(currentUser.getRealName());
        t.setCreatedTime(DateUtil.getCurrentDate());
        t.setTaskState(TaskState.Unread.getValue());
        // A template whose remark is "CounterSignQueue" (compared ignoring case) produces tasks
        // marked invalid; any other remark produces valid ones.
        if (StringUtil.isNotEmpty(t.getTaskRemark()) && t.getTaskRemark().equalsIgnoreCase("CounterSignQueue")) {
            t.setIsValid(false);
        } else {
            t.setIsValid(true);
        }
        // Users who already hold a task in the fetched list are skipped. The list is not extended
        // inside the loop, so a user given twice in listUser gets two tasks. The single object t
        // is refilled with a fresh Guid and the user's fields before each create call.
        for (IUser u : listUser) {
            boolean isExist = false;
            for (TaskInstance tt : list) {
                if (tt.getUserId().equals(u.getUserId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                t.setTaskId(Guid.getNewGuid());
                t.setUserId(u.getUserId());
                t.setTenantId(u.getTenantId());
                t.setUserName(u.getAccount());
                t.setRealName(u.getRealName());
                t.setUserDpId(u.getOrgId());
                t.setUserDpName(u.getOrgName());

                taskInstanceService.create(t);
            }
        }
        // The WorkflowAPI bean is looked up by name to read the activity definition needed by the
        // notifier.
        IWorkflowWAPIService api = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        ActivityInfo activityInfo = api.getProcessDefManager().getActivityInfo(ai.getWorkflowId(), ai.getActivityId());
        workflowInstanceService.getModelByWorkflowInstanceId(ai.getWorkflowInstanceId());

        // Every user in listUser is notified asynchronously, including those skipped above because
        // they already held a task.
        WorkflowHelper.notifyActivityInstCreatingMessageAsync(FromSourceEnum.AppendTask, Command.Approval.toString(), listUser, activityInfo, currentUser.getUserId(), t.getWorkflowInstanceId());

        return "";

    }

    /**
     * Ids that resolve to no user are dropped silently, so an input where no id matches still
     * reaches appendTaskInstance with an empty list and creates nothing. The acting user falls
     * back to the web session.
     */
    @Transactional
    public String appendTaskInstanceByUserIds(String tenantId, String activityInstanceId, String userIds) {
        String[] listUserID = userIds.split(",");
        List<IUser> listUser = new ArrayList<IUser>();
        for (String userId : listUserID) {
            IUser u = wfUserService.getUserById(userId);
            if (u != null) {
                listUser.add(u);
            }
        }
        return appendTaskInstance(tenantId, activityInstanceId, listUser, null, null);
    }

    /**
     * Unlike the id variant, the first account that cannot be found stops the whole call with a
     * message naming it, before any task is created. The following empty check catches an empty
     * user list.
     */
    @Transactional
    public String appendTaskInstanceByUserNames(String tenantId, String activityInstanceId, String userNames) {
        String[] listUserName = userNames.split(",");
        List<IUser> listUser = new ArrayList<IUser>();
        for (String userName : listUserName) {
            IUser u = wfUserService.getUserByAccount(tenantId,userName);
            if (u == null) {
                return  "找不到【" + userName + "】用户";
            }
            listUser.add(u);
        }
        if( CollectionUtil.isNullOrWhiteSpace(listUser)){
            return "找不到可加签的人员";
        }

        return appendTaskInstance(tenantId, activityInstanceId, listUser);
    }

    /**
     * Name resolution is left entirely to the user service, and its list goes to
     * appendTaskInstance as is.
     */
    @Transactional
    public String appendTaskInstanceByRealNames(String tenantId, String activityInstanceId, String realNames) {
        List<IUser> listUser = new ArrayList<IUser>();
        listUser = wfUserService.getUserListByRealNames(tenantId,realNames);

        return appendTaskInstance(tenantId, activityInstanceId, listUser);
    }

    /**
     * Replaces the holder of one task: the old row is marked invalid with a remark, and a copy
     * with a new id is created for the target user, who is then notified. It returns "" on success
     * or a message when the task is completed, the target is unknown, or a RuntimeException
     * occurs.
     */
    @Transactional
    public String changeTaskInstanceActor(String tenantId, String taskId, String userIdOrUserName,String loginUserIdOrAccount,String loginOrgId) {

        IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserIdOrAccount)?
                OrganizationHelper.getLoginUserByUserId(loginUserIdOrAccount, loginOrgId):WfWebHelper.getCurrentUser();

        try {
            TaskInstance t = taskInstanceService.getModelByTaskId(taskId);
            if (t.getTaskState() == TaskState.Completed.getValue()) {
                return "任务已完成，无法改签";
            }
            // The parameter may be either a user id or an account. It is tried as an id first and
            // then as an account within the tenant.
            IUser user = wfUserService.getUserById(userIdOrUserName);
            if (user == null) {
                user = wfUserService.getUserByAccount(tenantId,userIdOrUserName);
            }
            if (user == null) {
                String message = "任务改签时找不到新处理人：" + userIdOrUserName;
                LogUtil.writeLog(message, this.getClass());
                return message;
            }
            //标记原任务 因改签已作废
            t.setIsValid(false);
            t.setTaskRemark(StringUtil.format("因发生改签业务,任务作废:由 {0} 改到 {1}", t.getRealName(), user.getRealName()));
            taskInstanceService.update(t);

            // The previous holder's real name is saved before the user fields are overwritten,
            // since the new remark names both people.
            String oleRealName = t.getRealName();
            t.setFromCreatorID( currentUser.getUserId());
            t.setFromCreator( currentUser.getRealName());
            t.setCreatedTime(DateUtil.getCurrentDate());
            // Here the tenant comes from the acting user, whereas the append and other change
            // methods take it from the target user.
            t.setTenantId(currentUser.getTenantId());
            t.setUserDpId( user.getOrgId());
            t.setUserDpName( user.getOrgName());
            t.setUserId( user.getUserId());
            t.setUserName( user.getAccount());
            t.setTaskCreateType("ChangeTask");
            t.setRealName( user.getRealName());
            t.setIsValid(true);
            t.setTaskRemark(StringUtil.format("改签后产生的任务由 {0} 改来 {1}", oleRealName , user.getRealName()));
            t.setTaskId( Guid.getNewGuid());
            taskInstanceService.create(t);

            List<IUser> listUser = new ArrayList<IUser>();
            listUser.add(user);
            IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
            ActivityInfo activityInfo = WorkflowAPI.getProcessDefManager().getActivityInfo(t.getWorkflowId(), t.getActivityId());
            WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(t.getWorkflowInstanceId());
                //改签 通知最新被分配的人员
                WorkflowHelper.notifyActivityInstCreatingMessageAsync(FromSourceEnum.ChangeTask,Command.Approval.toString(),listUser,activityInfo,currentUser.getUserId(),t.getWorkflowInstanceId());

            return "";
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex, this.getClass());
            // The exception is caught rather than rethrown, so without setRollbackOnly the
            // transaction would commit whatever update or create ran before the failure. This call
            // marks it for rollback while a message is still returned.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ex.toString();
        }
    }

    /**
     * Reassigns a whole activity instance: every open task is invalidated, then one new task per
     * user in listUser is created from the first old task. A null or empty listUser, or an
     * activity with no open task, returns a message instead.
     */
    @Transactional
    public String changeActivityInstanceActor(String activityInstanceId, List<IUser> listUser,String loginUserId, String loginOrgId) {
        if (listUser == null || listUser.isEmpty()) {
            return StringUtil.format("改签目标用户不能为空，改签失败");
        }
        // Open tasks are read against the Completed state, as in appendTaskInstance. An empty
        // result means there is nothing left to reassign.
        List<TaskInstance> list = taskInstanceService.getInstanceListByActivityInstanceIdNoState(activityInstanceId, TaskState.Completed.getValue());

        IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserId)?
                OrganizationHelper.getLoginUserByUserId(loginUserId,loginOrgId) :WfWebHelper.getCurrentUser();
        if (list == null || list.isEmpty()) {
            return StringUtil.format("活动的任务已全部完成，无法改签");
        }
        // Each open task is invalidated with a remark naming the acting user and saved before the
        // template is built.
        for (TaskInstance tt : list) {
            tt.setIsValid(false);

            tt.setTaskRemark(currentUser.getRealName() + "进行了改签活动实例，本任务被作废");
            taskInstanceService.update(tt);

        }
        // The first invalidated task serves as the template, so the new tasks keep its activity,
        // instance and sequence values while the handling fields are reset below.
        TaskInstance t = list.get(0);
        t.setDelegatorUserId("");
        t.setDelegatorName("");
        t.setDelegatorRealName("");
        t.setCompletedType("");
        t.setTaskCreateType("ChangeTask");
        t.setOpinion("");
        t.setApproAction("");
        t.setRealTime(null);
        t.setFromCreatorID(currentUser.getUserId());
        t.setFromCreator(currentUser.getRealName());
        t.setCreatedTime(DateUtil.getCurrentDate());
        t.setIsValid(true);

        t.setTaskRemark(currentUser.getRealName() + "进行了改签活动实例，本任务为改签后创建任务");
        t.setTaskState(TaskState.Unread.getValue());

        // Unlike appendTaskInstance, there is no check against existing holders or duplicates.
        // Each entry in listUser yields one new task with a fresh id.
        for (IUser u : listUser) {
            t.setTaskId(Guid.getNewGuid());
            t.setUserId(u.getUserId());
            t.setUserName(u.getAccount());
            t.setRealName(u.getRealName());
            t.setTenantId(u.getTenantId());
            t.setUserDpId(u.getOrgId());
            t.setUserDpName(u.getOrgName());
            taskInstanceService.create(t);

        }
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        ActivityInfo activityInfo = WorkflowAPI.getProcessDefManager().getActivityInfo(t.getWorkflowId(), t.getActivityId());
        WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(t.getWorkflowInstanceId());
            //改签 通知最新被分配的人员
            WorkflowHelper.notifyActivityInstCreatingMessageAsync(FromSourceEnum.ChangeTask,Command.Approval.toString(),listUser,activityInfo,currentUser.getUserId(),t.getWorkflowInstanceId());

        return  "";
    }

    /**
     * Moves a single task to another user chosen by id, optionally within an organization. The
     * target must resolve and have status 1; otherwise a message is returned and nothing changes.
     */
    @Transactional
    public String changeTaskInstUser(String taskId, String toUserId,String toOrgId,String loginUserId,String loginOrgId) {
        if (StringUtil.isEmpty(toUserId)) {
            return StringUtil.format("变更目标用户不能为空，变更失败") ;
        }
        TaskInstance task = taskInstanceService.getModelByTaskId(taskId);
        IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserId)?
                OrganizationHelper.getLoginUserByUserId(loginUserId,loginOrgId) : WfWebHelper.getCurrentUser();
        // A task id that does not resolve gets the same message as a completed task.
        if (task == null || task.getTaskState() == TaskState.Completed.getValue()) {
            return StringUtil.format("任务已完成，无法变更任务处理人");
        } else {
            // toUserId is known to be non-empty here, so the plain id lookup is used whenever
            // toOrgId is blank, and the organization-aware lookup otherwise.
            IUser toUser = StringUtil.isNullOrWhiteSpace(toUserId)||StringUtil.isNullOrWhiteSpace(toOrgId)?
                    OrganizationHelper.getIUserByUserId(toUserId): OrganizationHelper.getLoginUserByUserId(toUserId,toOrgId);
            if (toUser != null && toUser.getStatus() == 1) {
                task.setIsValid(false);
                task.setTaskRemark( currentUser.getRealName() + "进行了变更任务处理人，本任务被作废");
                taskInstanceService.update(task);

                // t refers to the same object as task. The invalidating update above must run
                // before these setters turn it into the replacement row.
                TaskInstance t = task;
                t.setDelegatorUserId("");
                t.setDelegatorName("");
                t.setDelegatorRealName("");
                t.setCompletedType("");
                t.setTaskCreateType("ChangeTask");
                t.setOpinion("");
                t.setApproAction("");
                t.setRealTime(null);
                t.setFromCreatorID( currentUser.getUserId());
                t.setFromCreator( currentUser.getRealName());
                t.setCreatedTime(DateUtil.getCurrentDate());
                t.setIsValid(true);
                t.setTaskRemark( currentUser.getRealName() + "进行了改签活动实例，本任务为改签后创建任务");
                t.setTaskState(TaskState.Unread.getValue());
                t.setTaskId(Guid.getNewGuid());
                t.setUserId( toUser.getUserId());
                t.setUserName( toUser.getAccount());
                t.setRealName( toUser.getRealName());
                t.setTenantId(toUser.getTenantId());
                t.setUserDpId( toUser.getOrgId());
                t.setUserDpName( toUser.getOrgName());
                taskInstanceService.create(t);

                IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
                ActivityInfo activityInfo = WorkflowAPI.getProcessDefManager().getActivityInfo(t.getWorkflowId(), t.getActivityId());
                //改签 通知最新被分配的人员

                List<IUser> listUser = new ArrayList<IUser>();
                listUser.add(toUser);
                WorkflowHelper.notifyActivityInstCreatingMessageAsync(FromSourceEnum.ChangeTask,Command.Approval.toString(),listUser,activityInfo,currentUser.getUserId(),t.getWorkflowInstanceId());

            } else {
                return StringUtil.format("找不到变更目标人");
            }
        }
        // The empty string signals success to callers, as in the other reassignment methods.
        return  "";

    }

    /**
     * 将任务传阅给指定用户
     */
    @Transactional
    public boolean sendCirculatedToUser(WorkflowContext wfContext, String taskId, String opinion, ArrayList<IUser> listUser, StringBuilder returnMsg) {
        // A new runner is built on each call rather than injected. The task is loaded by id, and
        // the circulation itself, including returnMsg, is handled by excuteCirculated.
        IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        TaskInstance taskInstance = taskInstanceService.getModelByTaskId(taskId);
        return engine.excuteCirculated(wfContext, taskInstance, opinion, listUser, returnMsg);

    }

    @Override
    public   TaskInstance getTaskInstanceByTaskId( String taskId)
    {
        return taskInstanceService.getModelByTaskId(taskId);
    }

    /**
     * Looks up the task this one was created from, as recorded through FromTaskId-style links by
     * the service.
     */
    public   TaskInstance getFromTaskInstanceByTaskId( String taskId)
    {
        return taskInstanceService.getFromTaskInstanceByTaskId(taskId);
    }

    public TaskInstance getHiFromTaskInstanceByTaskId( String taskId) {
        return taskInstanceService.getHiFromTaskInstanceByTaskId(taskId);
    }

    @Override
    public   TaskInstance getHiTaskInstanceByTaskId( String taskId) {
        return taskInstanceService.getHiModelByTaskId(taskId);
    }

    /**
     * Delegates to the static HistoryHelper; isContainMySelfTask decides whether the given task is
     * kept in the result.
     */
    @Override
    public List<TaskInstance> getBeforeActivityTaskInstance( String taskId, boolean isContainMySelfTask) {
        return HistoryHelper.getBeforeActivityTaskInstance(taskId, isContainMySelfTask);
    }

    public List<TaskInstance> getCompletedListByWiid( String wiid) {
        return taskInstanceService.getCompletedListByWiid(wiid, false);
    }

    @Override
    public List<TaskInstance> getTaskInstanceListByWiid( String wiid) {
        return taskInstanceService.getTaskInstanceListByWiid(wiid, false);
    }
    @Override
    public List<TaskInstance> getHiTaskInstanceListByWiid( String wiid) {
        return taskInstanceService.getHiTaskInstanceListByWiid(wiid, false);
    }

    @Override
    public List<TaskInstance> getListTaskInstanceByAcitvityInstanceId( String activityInstanceId) {
        return taskInstanceService.getInstanceListByActivityInstanceId(activityInstanceId, false);
    }

    public List<TaskInstance> getListTaskInstanceByAcitvityInstanceId( String activityInstanceId, TaskState state) {
        return taskInstanceService.getInstanceListByActivityInstanceIdState(activityInstanceId, state.getValue());
    }

    public List<TaskInstance> getDoingApprovalRecord( String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount)
    {
        return taskInstanceService.getListByPage(whereStr, strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    public List<TaskInstance> getCirculatedRecord( String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount) {
        return taskInstanceService.getListByPage(strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }

    public List<TaskInstance> getCurrentTaskInstanceListByWiid( String wiid) {
        return taskInstanceService.getCurrentInstanceListByWiid(wiid);
    }

    /**
     * Differs from getCirculatedRecordByWiid only in passing 1 instead of 2 as the record kind to
     * getApprovalRecordList.
     */
    public List<TaskInstance> getApprovalRecordByWiid( String wiid) {
        return taskInstanceService.getApprovalRecordList(wiid, 1);
    }
    public List<TaskInstance> getCirculatedRecordByWiid( String wiid) {
        return taskInstanceService.getApprovalRecordList(wiid, 2);
    }
    public List<ProcessInstComment> getCommentRecordByWiid( String wiid) {
        return ProcessInstCommentService.getListByWorkflowInstanceId(wiid);
    }

    /**
     * Turns the completed tasks of the named activities into lightweight BpmUser objects, keeping
     * one entry per user id in first-seen order. The duplicate test is a linear scan of the
     * result, so cost grows with the square of the task count.
     */
    public List<IUser> getHistoryActivityNamesActor( String wiid, String activityNames) {

        List<IUser> listUserResult = new ArrayList<IUser>();
        List<TaskInstance> listTaskInstance = taskInstanceService.getCompleterInstanceListByWiidActivityName(wiid, activityNames);
        for (TaskInstance task : listTaskInstance) {

            IUser user = new BpmUser();
            user.setUserId(task.getUserId());
            user.setAccount(task.getUserName());
            user.setRealName(task.getRealName());
            user.setOrgId(task.getUserDpId());
            user.setOrgName(task.getUserDpName());

            boolean isExist = false;
            for (IUser a : listUserResult) {
                if (a.getUserId().equals(user.getUserId())) {
                    isExist = true;
                }
            }
            if (!isExist) listUserResult.add(user);
        }
        return listUserResult;
    }

    /**
     * Claiming and unclaiming are done by TaskclaimRule, inside this method's transaction.
     */
    @Transactional
    public boolean taskclaimOrTaskunclaim( String taskId, boolean isUnClaim) {
        return taskclaimRule.taskclaimOrTaskunclaim(taskId, isUnClaim);
    }

    public boolean updateRealTimes( String taskId) {
        return taskInstanceService.updateRealTime(taskId);
    }

    public List<ProcessInstance> getFreeflowInstanceListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount) {
        return freeflowActivityService.getFreeflowInstanceListByPage(whereStr, strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);
    }
    /**
     * 完成任务分配任务
     * @param taskId
     * @return
     */
    @Transactional
    public boolean completedTaskDistributionTask( String taskId,String opinion) {
        return TaskDistributionRule.completedTask(taskId,opinion);
    }
    /**
     * 完成沟通任务
     * @param taskId
     * @return
     */
    @Transactional
    public boolean completedTaskCommunication( String taskId,String opinion) {
        return TaskCommunicationRule.completedTask(taskId,opinion);
    }

    /**
     * 更新任务实时打开时间
     * @param taskId
     * @return
     */
    public boolean updateTaskRealTime( String taskId) {
        return getTaskInstanceService().updateRealTime(taskId);
    }

    /**
     * The actor JSON must be an array that maps onto TextValue. The parsed list and the login user
     * id are handed to TaskCommunicationRule for the next step of the communication.
     */
    @Transactional
    public String sendCommunicationToNextUser( String taskId, String opinion, String actorTextValueJson,String loginUserId) {

        List<TextValue> listUser = JsonHelper.jsonArrToObject(actorTextValueJson,TextValue.class);
        return TaskCommunicationRule.sendToNextUser(taskId,opinion,listUser,loginUserId);
    }
    public List<TaskInstanceInfo> getExpireTimeTaskList() {
        return taskInstanceService.getExpireTimeTaskList();
    }


    /**
     * The overloads narrow the expired-task query step by step: none, by cutoff time, and by
     * application id plus cutoff time.
     */
    public List<TaskInstanceInfo> getExpireTimeTaskList(Date overtime) {
        return taskInstanceService.getExpireTimeTaskList(overtime);
    }

    public List<TaskInstanceInfo> getExpireTimeTaskList(String appId, Date overtime) {
        return taskInstanceService.getExpireTimeTaskList(appId, overtime);
    }

    /**
     * 根据单据Id,查询启动任务
     * @param sheetId
     * @return
     */
    public TaskInstance getStartTaskBySheetId( String sheetId) {
        return taskInstanceService.getStartTaskBySheetId(sheetId);
    }
    /**
     * 根据流程Id,查询启动任务
     * @param wiid
     * @return
     */
    public TaskInstance getStartTaskByWiid( String wiid) {
        return taskInstanceService.getStartTaskByWiid(wiid);
    }

    /**
     * 根据流程Id,查询结束活动的完成任务
     * @param wiid
     * @return
     */
    @Override
    public TaskInstance getEndTaskByWiid( String wiid) {
        return taskInstanceService.getEndActivityTask(wiid);
    }

    /**
     * 根据流程实例Id,查询所有结束活动的完成任务
     * @param wiid
     * @return
     */
    public List<TaskInstance> getEndActivityTaskListByWiid( String wiid) {
        return taskInstanceService.getEndActivityTaskListByWiid(wiid);
    }

    public boolean updateTaskUserByTaskId( String taskId, IUser user, boolean isHistory) {
        return taskInstanceService.updateTaskUserByTaskId(taskId, user, isHistory);
    }

    /**
     * The service returns an affected-row count, which becomes true when at least one row changed.
     */
    public boolean updateAppendTaskLogs(String taskId ,String logs){
        return taskInstanceService.updateAppendLogs( taskId , logs) >0;
    }

    public boolean updateAppendHiTaskLogs(String taskId ,String logs){
        return taskInstanceService.updateHiAppendLogs( taskId , logs) >0;
    }

    /**
     * The third argument false targets the current task rows; updateHiAppendOpinion passes true
     * for the same call.
     */
    public boolean updateAppendOpinion( String taskId, String opinion) {

        return taskInstanceService.saveAppendOpinion(taskId, opinion, false) > 0;
    }
    public boolean updateHiAppendOpinion( String taskId, String opinion) {
        return taskInstanceService.saveAppendOpinion(taskId, opinion, true) > 0;
    }

    @Override
    public boolean updateHiTaskinstance( TaskInstance task) {
        return taskInstanceService.updateHiTaskinstance(task);
    }
    /**
     * 根据流程实例Id,当前办理人获取任务ID
     * @param wiid
     * @return
     */
    public  String getTodoTaskIdByWiidUserId( String wiid,String userId) {

        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiidUserId(wiid,userId);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return "";
        }
        else
            return list.get(0).getTaskId();
    }
    /**
     * 根据流程实例Id,活动编码,当前办理人获取任务Id
     * @param wiid
     * @param activityCode
     * @param userId
     * @return
     */
    public  String getTodoTaskIdByWiidActivityCodeUserId( String wiid,String activityCode,String userId) {

        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiidActivityCodeUserId(wiid,activityCode,userId);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return "";
        }
        else
            return list.get(0).getTaskId();
    }
    /**
     *
     * 根据流程实例Id,当前办理人获取任务
     * @param wiid
     * @param userId
     * @return
     */
    public TaskInstanceInfo getTodoTaskInfoByWiidUserId( String wiid,String userId) {

        List<TaskInstanceInfo> list = taskInstanceService.getDoingTaskInfoListByWiidUserId(wiid,userId);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return null;
        }
        else
            return list.get(0);
    }

    /**
     * 根据流程实例Id,当前办理人获取任务信息集合
     * @param wiid
     * @param userId
     * @return
     */
    public List<TaskInstanceInfo> getTodoTaskInfoListByWiidUserId( String wiid,String userId) {

        return taskInstanceService.getDoingTaskInfoListByWiidUserId(wiid,userId);
    }
    /**
     * 根据流程实例Id,当前办理人获取任务
     * @param wiid
     * @param userId
     * @return
     */
    public  TaskInstance getTodoTaskByWiidUserId( String wiid,String userId) {

        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiidUserId(wiid,userId);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return null;
        }
        else
            return list.get(0);
    }

    /**
     * 根据流程实例Id,当前办理人获取任务Id
     * @param wiid
     * @param userId
     * @return
     */
    public  String getTodoTaskIdFirstByWiidUserId( String wiid,String userId) {

        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiidUserId(wiid,userId);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return "";
        }
        else
            return list.get(0).getTaskId();
    }

    /**
     * 根据流程实例Id,当前办理人获取任务Id集合
     * @param wiid
     * @param userId
     * @return
     */
    public  List<String> getDoingTaskIdListByWiidUserId( String wiid,String userId) {
        List<String> resultList = new ArrayList<>();
        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiidUserId(wiid,userId);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return resultList;
        }
        else
            return CollectionUtil.listT2ListString(list,"taskId");
    }
    /**
     * 根据流程实例Id,获取当前办理节点（多个，逗号分隔）
     * @param wiid
     * @return
     */
    public  String getCurrActivityNamesByWiid( String wiid) {

        String names = taskInstanceService.getDoingActivityNamesByWiid(wiid);
        //流程正常结束
        if(StringUtil.isEmpty(names))
        {
            if(workflowInstanceService.getHistoryModelByWorkflowInstanceId(wiid)!=null)
                names="结束";
        }
        return  names;
    }
    /**
     * 根据流程实例Id,获取当前办理活动名称（多个，逗号分隔）
     * @param wiid
     * @return
     */
    public   String getDoingActivityNamesByWiid( String wiid) {

        return taskInstanceService.getDoingActivityNamesByWiid(wiid);
    }
    /**
     * 根据流程实例Id,当前办理人获取当前办理任务对象集合
     * @param wiid
     * @return
     */
    public   List<TaskInstance> getDoingTaskListByWiidUserId( String wiid,String userId) {

        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiidAccount(wiid,userId);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return null;
        }
        return list;
    }

    public   List<TaskInstance> getDoingTaskListByWiid( String wiid) {

        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiid(wiid);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return null;
        }
        return list;
    }

    /**
     * Returns an empty list when nothing is open, unlike getDoingTaskListByWiid, which returns
     * null; callers must handle both conventions.
     */
    public  List<String> getDoingTaskUserIdListByWiid( String wiid) {
        List<String> resultList = new ArrayList<>();
        List<TaskInstance> list = taskInstanceService.getDoingTaskListByWiid(wiid);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return resultList;
        }
        else
            return CollectionUtil.listT2ListString(list,"userId");
    }

    public   List<TaskInstance> getDoingTaskListByAiid( String aiid) {
        List<TaskInstance> list = taskInstanceService.getDoingTaskListByAiid(aiid);
        if(CollectionUtil.isNullOrWhiteSpace(list))
        {
            return null;
        }
        return list;
    }

    /**
     * The service result is cast without a check, so a non-map value surfaces as a
     * ClassCastException at the caller.
     */
    public   Map<String,Object> getDoingTaskListOfFieldByWiid( String fieldName,String wiid) {

        Object map = taskInstanceService.getDoingTaskListOfFieldByWiid(fieldName,wiid);
        return  (Map<String,Object>)map;
    }



    public   Map<String,Object> getDoingTaskListOfFieldByAiid( String fieldName,String aiid) {

        Object map = taskInstanceService.getDoingTaskListOfFieldByAiid(fieldName,aiid);
        return  (Map<String,Object>)map;
    }

    public   List<Map<String, Object>> getDoingTaskListOfFieldByInAiid( String fieldName,String inAiids) {

        return taskInstanceService.getDoingTaskListOfFieldByInAiid(fieldName,inAiids);
    }

    public   List<Map<String, Object>> getDoingTaskListOfFieldByInWiid( String fieldName,String inWiids) {

        return taskInstanceService.getDoingTaskListOfFieldByInWiid(fieldName,inWiids);
    }

    public   List<Map<String, Object>> getDoingTaskListOfFieldByInTaskId( String fieldName,String inTaskIds) {

        return taskInstanceService.getDoingTaskListOfFieldByInTaskId(fieldName,inTaskIds);
    }

    public  List<TaskInstanceInfo> getTaskInfoListInTaskIds(String taskIds){
        List<TaskInstanceInfo> list = new ArrayList<>();
        list = taskInstanceService.getTaskInfoListInTaskIds(taskIds);
        return list;
    }

    public   TaskInstanceInfo getTaskInfoByTaskId(String taskId){
        return taskInstanceService.getTaskInfoByTaskId(taskId);
    }

    /**
     * 根据ProcInstInfo集合,填充当前流转节点名称
     * @param list
     */
    public void drillProcInstInfoCurrentActivityName(List<ProcessInstanceInfo> list){

        if(CollectionUtil.isNullOrWhiteSpace(list))
            return;
        Map<String, String> acitvityNameMap = new HashMap<>();

        String fieldName = "WorkflowInstanceId";
        List<String> listWiid = CollectionUtil.listT2ListString(list,"workflowInstanceId");

        String inWiids = CollectionUtil.list2String(listWiid);
        List<Map<String,Object>> listKV = null;


        // One query returns, per instance id, the ActivityName of its open tasks, so the cost does
        // not grow with the number of rows.
        listKV = getDoingTaskListOfFieldByInWiid("ActivityName",inWiids);

        String activityName = "ActivityName";

        // Column keys in the returned maps follow database case rules: lower case on PostgreSQL,
        // upper case on Oracle, otherwise as written. Unlike the other drill methods, the Oracle
        // branch here does not check getDbChinatype.
        if(AppConfig.getDbType().equalsIgnoreCase(DalType.postgresql.toString())){
            fieldName = fieldName.toLowerCase();
            activityName = activityName.toLowerCase();
        }else if(AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())){
            fieldName = fieldName.toUpperCase();
            activityName = activityName.toUpperCase();
        }
        for(Map<String,Object> map :listKV){

            // If the adjusted key is absent, the upper-case form is tried. For example, on another
            // database, "WorkflowInstanceId" missing falls back to "WORKFLOWINSTANCEID".
            String id = map.containsKey(fieldName)?map.get(fieldName).toString():map.get(fieldName.toUpperCase()).toString();
            String realNames = map.containsKey(activityName)?map.get(activityName).toString():map.get(activityName.toUpperCase()).toString();
            // If two rows share an instance id, the later one overwrites the earlier.
            acitvityNameMap.put(id,realNames);
        }


        for(ProcessInstanceInfo processInstanceInfo:list){

            // The instance state is checked before the map, so finished instances show the end
            // marker even if the query returned a name for them.
            if(processInstanceInfo.getWorkflowInstanceState() == WorkflowInstanceState.Canceled.getIntValue()
                    || processInstanceInfo.getWorkflowInstanceState() == WorkflowInstanceState.Completed.getIntValue())
            {
                processInstanceInfo.setCurrentActivityName("结束");

                continue;
            }

            String currentActivits =acitvityNameMap.containsKey(processInstanceInfo.getWorkflowInstanceId())?acitvityNameMap.get(processInstanceInfo.getWorkflowInstanceId()):"";
            processInstanceInfo.setCurrentActivityName(currentActivits);
        }



    }

    /**
     * 根据流程实例信息数据列表，钻取当前活动名称
     * @param list 流程实例信息数据列表
     * @param isHistory 是否历史 true是，false不是
     */
    public  void drillProcInstCurrentActivityNames(List<TaskInstanceInfo> list,boolean isHistory){

        // Asks only for activity names; current actors are left untouched.
        drillTaskInfoListCurrentActivityAndTodoUserRealNames(list,isHistory,true,false );
    }


    /**
     * 根据流程实例信息数据列表，钻取当前活动名称和当前任务处理人多个用 , 分隔
     * @param list 流程实例信息数据列表
     * @param isHistory 是否历史 true是，false不是
     * @param isNeedRealNames 查询处理用户
     * @param isNeedCurrentActivity 查询当前活动
     */
    public  void drillTaskInfoListCurrentActivityAndTodoUserRealNames(List<TaskInstanceInfo> list,boolean isHistory,boolean isNeedCurrentActivity,boolean isNeedRealNames){

        if(CollectionUtil.isNullOrWhiteSpace(list))
            return;

        Map<String,String> realnamesMap = new HashMap<>();
        Map<String, String> acitvityNameMap = new HashMap<>();

        if(isHistory ==false){


            String fieldName = "WorkflowInstanceId";
            List<String> listWiid = CollectionUtil.listT2ListString(list,"workflowInstanceId");

            String inWiids = CollectionUtil.list2String(listWiid);
            List<Map<String,Object>> listKV = null;


            String activityName = "ActivityName";

            String realName = "RealName";
            //按数据库类型调整字段名大小写
            if(AppConfig.getDbType().equalsIgnoreCase(DalType.postgresql.toString())){
                fieldName = fieldName.toLowerCase();
                activityName = activityName.toLowerCase();
                realName = realName.toLowerCase();
            }else if(AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())
                    && AppConfig.getDbChinatype().equalsIgnoreCase( DalType.none.toString() )) {
                fieldName = fieldName.toUpperCase();
                activityName = activityName.toUpperCase();
                realName = realName.toUpperCase();
            }

            if(isNeedCurrentActivity) {

                // Only runs when activity names are requested, so a call asking just for actors
                // makes one query instead of two.
                listKV = getDoingTaskListOfFieldByInWiid("ActivityName",inWiids);

                for(Map<String,Object> map :listKV){

                    String id = map.containsKey(fieldName)?map.get(fieldName).toString():map.get(fieldName.toUpperCase()).toString();
                    String realNames = map.containsKey(activityName)?map.get(activityName).toString():map.get(activityName.toUpperCase()).toString();
                    acitvityNameMap.put(id,realNames);
                }
            }

            if(isNeedRealNames) {

                // The same listKV variable is reused, but the map is filled from this second
                // result, keyed by instance id with the RealName column as value.
                listKV = getDoingTaskListOfFieldByInWiid("RealName",inWiids);

                for(Map<String,Object> map :listKV){

                    String id = map.containsKey(fieldName)?map.get(fieldName).toString():map.get(fieldName.toUpperCase()).toString();
                    String realNames = map.containsKey(realName)?map.get(realName).toString():map.get(realName.toUpperCase()).toString();
                    realnamesMap.put(id,realNames);
                }
            }
        }

        // Rows whose instance is missing from a map get "". The setters for unrequested fields are
        // not called, so any existing value stays.
        for(TaskInstanceInfo task:list){

            if(isHistory){

                task.setCurrentActivityName("结束");
                task.setCurrentActors("");
            }else{

                if (isNeedCurrentActivity) {
                    String currentActivits = acitvityNameMap.containsKey(task.getWorkflowInstanceId()) ? acitvityNameMap.get(task.getWorkflowInstanceId()) : "";
                    task.setCurrentActivityName(currentActivits);
                }

                if (isNeedRealNames) {
                    String realnames = realnamesMap.containsKey(task.getWorkflowInstanceId()) ? realnamesMap.get(task.getWorkflowInstanceId()) : "";
                    task.setCurrentActors(realnames);
                }
            }

        }
    }

    /**
     * 根据待办信息数据列表，钻取当前任务处理人名称多个用 , 分隔
     * @param list 流程实例信息数据列表
     */
    public  void drillTodoTaskListUserRealNames(List<TaskInstanceInfo> list){

        if(CollectionUtil.isNullOrWhiteSpace(list))
            return;

        Map<String,String> realnamesMap = new HashMap<>();
        Map<String, String> acitvityNameMap = new HashMap<>();

        String fieldName = "ActivityInstanceId";
        List<String> listAiid = CollectionUtil.listT2ListString(list,"activityInstanceId");

        String inAiids = CollectionUtil.list2String(listAiid);
        List<Map<String,Object>> listKV = null;

        String activityName = "ActivityName";
        String realName = "RealName";
        if(AppConfig.getDbType().equalsIgnoreCase( DalType.postgresql.toString())){
            fieldName = fieldName.toLowerCase();
            activityName = activityName.toLowerCase();
            realName = realName.toLowerCase();
        }else if(AppConfig.getDbType().equalsIgnoreCase( DalType.oracle.toString())
                && AppConfig.getDbChinatype().equalsIgnoreCase( DalType.none.toString() )) {
            fieldName = fieldName.toUpperCase();
            activityName = activityName.toUpperCase();
            realName = realName.toUpperCase();
        }

        // Only the RealName query runs here; the activity-name key and map prepared above are not
        // read.
        listKV = getDoingTaskListOfFieldByInAiid("RealName",inAiids);

        for(Map<String,Object> map :listKV){

            String id = map.containsKey(fieldName)?map.get(fieldName).toString():map.get(fieldName.toUpperCase()).toString();
            String realNames = map.containsKey(realName)?map.get(realName).toString():map.get(realName.toUpperCase()).toString();
            realnamesMap.put(id,realNames);
        }

        for(TaskInstanceInfo task:list){
            // The lookup is by activity instance id; a row whose activity has no open task gets
            // "".
            String realnames =realnamesMap.containsKey(task.getActivityInstanceId())?realnamesMap.get(task.getActivityInstanceId()):"";
            task.setCurrentActors(realnames);
        }
    }
}
