/*
 * Runs as a scheduled Quartz job that finds unfinished to-do tasks with a positive deal-hours
 * limit and splits them into not-yet-expired and expired sets. Each task is then handled according
 * to the expiration rule stored on its activity definition. execute reads every matching page
 * first, then passes the not-yet-expired tasks to excuteTimeoutWarningList for warning messages
 * and the expired ones to excuteTimeoutDealWithList for transfer, rejection, forwarding or timeout
 * messages. The handlers share per-task counters in the task store, and any counter at tryTimes or
 * above (the code also writes 9 and 99) drops the task from later queries. Each task runs in its
 * own try block, so one failure only raises that task's counter.
 */
package com.mibenex.taskschedulers.workflowTimeoutTask;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.process.engine.api.options.expirationRule.TimeOutWarningOption;
import com.mibenex.process.engine.api.options.expirationRule.TimeoutDealWithOption;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.notification.api.model.NotifyConfigItem;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.taskschedulers.interfaces.ITaskJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.stereotype.Service;

/**
 * 流程节点超时预警和超时处理定时任务，
 * 该定时任务进行的是节点的超时预警和超时处理。
 */
@Service("activityInstTimeoutWarningTask")
public class ActivityInstTimeoutWarningTask  extends ITaskJob {

    /**
     * Service beans are looked up once, when the job object is constructed, and then reused by
     * every run and both handlers.
     */
    IWorkflowWAPIService WorkflowAPI = AppUtil.getBean(IWorkflowWAPIService.class);
    ISmartFormApiService formApi = AppUtil.getBean(ISmartFormApiService.class);
    IWorkflowNotify workflowNotify = AppUtil.getBean(IWorkflowNotify.class);

    //尝试次数超出三次后，将不再执行。
    final int tryTimes = 3;

    /**
     * Read once at construction. It decides whether the query compares against the database clock
     * or against a quoted timestamp taken from this JVM.
     */
    String currentDalType = AppConfig.getDbType().toLowerCase();

    /**
     * Overrides the job entry point. The outer try keeps any failure in loading or splitting from
     * escaping to the scheduler, so the end banner is always printed.
     */
    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

        try {

            System.out.println("");
            System.out.println("[MIBENEX]》》》》》》》begin:==========【流程节点】预警和超时处理 定时任务开始   " + DateUtil.getCurrentDateTime());

            // Pages are 1-based; sorting by createdTime ascending returns the oldest tasks first.
            int pageIndex = 1;
            int pageSize = 5000;
            String order = "asc";
            String sort = "createdTime";
            // recordCount and pageCount are out-parameters that the query call fills in; they
            // start at zero.
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            String orderBy = StringUtil.format(" {0} {1} ", sort, order);

            // Placeholder {0} is tryTimes and {1} is the current time. A task is selected when it
            // is not yet expired and has fewer than 3 warning attempts, or already expired with
            // fewer than 3 deal-with attempts. On Oracle, {1} becomes sysdate; otherwise it
            // becomes the current date-time string in quotes.
            String whereStr = StringUtil.format(" TaskDealHours>0  and  ((TaskExpireTime>{1} and TaskWarningCount<{0}  ) or ( TaskExpireTime<{1} and TaskDealWithCount<{0})) ",
                    tryTimes,
                    currentDalType.equalsIgnoreCase(DalType.oracle.toString()) ? "sysdate" : "'" + DateUtil.getCurrentDateTime() + "'");

            //查出所有未处理完成的待办任务清单
            List<TaskInstanceInfo> listAll = new ArrayList<>(WorkflowAPI.getWorkTaskManager().getAllTodoTaskList(whereStr.toString(),
                    orderBy, pageIndex, pageSize, pageCount, recordCount, true));
            // The total is captured after the first page call, because that call is what sets
            // recordCount.
            int totalCount = recordCount.getValue();
            // Keeps fetching while the pages read so far cover fewer rows than the total. With
            // 12000 rows: after page 1, 5000 < 12000, so page 2 is read; 10000 < 12000, so page 3
            // is read; 15000 is not below 12000, so the loop stops. The long cast keeps the
            // product from overflowing int.
            while ((long) pageIndex * pageSize < totalCount) {
                pageIndex++;
                listAll.addAll(WorkflowAPI.getWorkTaskManager().getAllTodoTaskList(whereStr.toString(),
                        orderBy, pageIndex, pageSize, pageCount, recordCount, true));
            }
            // Reports the total the query returned, not the number of rows collected in listAll.
            System.out.println("task inst total count:  " + totalCount);

            // Tasks with a positive minute difference go to the warning list. A difference of zero
            // or less counts as timed out, so a task expiring this very minute is handled as
            // expired.
            List<TaskInstanceInfo> listWaring = new ArrayList<>();
            List<TaskInstanceInfo> listTimeOut = new ArrayList<>();

            // Every task lands in exactly one of the two lists.
            for (TaskInstanceInfo t : listAll) {

                //差值 >0 则进行预警，没达到超时
                if (DateUtil.getMinutesDiff(t.getTaskExpireTime(), DateUtil.getCurrentDate()) > 0)
                    listWaring.add(t);
                    //超时
                else
                    listTimeOut.add(t);
            }

            // All pages are read before handling, 5000 tasks per page, oldest createdTime first.
            if (recordCount.getValue() > 0) {

                //开始处理预警任务
                excuteTimeoutWarningList(listWaring);
                //开始处理超时任务
                excuteTimeoutDealWithList(listTimeOut);
            }

        }catch (Exception e){
            // Only the exception's toString is logged, and tasks not yet processed are simply
            // skipped until the next run.
            LogUtil.writeLog(e.toString(), this.getClass());
        }

        // Printed whether or not the run succeeded, because it sits outside the try block.
        System.out.println( "[MIBENEX]》》》》》》》   end:==========【流程节点】预警和超时处理 定时任务   "+ DateUtil.getCurrentDateTime());
        System.out.println("");

    }

    /**
     * Sends advance warnings for tasks that have not yet expired. Only the current assignee is
     * notified, and only for config items whose hour window contains the remaining time.
     */
    public void excuteTimeoutWarningList(List<TaskInstanceInfo> listWaring){

        System.out.println("pending taskinst timeout warning count:  "+ listWaring.size());

        // A null or empty list returns before any lookup is made.
        if(CollectionUtil.isNullOrWhiteSpace(listWaring))
            return;

        // Values are copied out of the task first, so the catch block can still update and log by
        // taskId.
        for(TaskInstanceInfo task:listWaring){

            String msg = "";

            Date instExpireTime = task.getTaskExpireTime();
            String wiid = task.getWorkflowInstanceId();
            String taskId = task.getTaskId();
            String sheetId = task.getSheetId();
            int taskWarningCount = task.getTaskWarningCount();
            String wid = task.getWorkflowId();
            String startorUserId = task.getCreatorId();
            String tenantId = task.getTenantId();
            String activityId = task.getActivityId();

            try{

                // The activity definition is fetched per task, keyed by workflow id and activity
                // id.
                ActivityInfo actinfo = WorkflowAPI.getProcessDefManager().getActivityInfo(wid, activityId);

                String jsonParm = actinfo.getExpirationRule();

                // With no expiration rule, the task is skipped without touching its counter, so
                // the query keeps selecting it on every run.
                if(StringUtil.isEmpty(jsonParm))
                    continue;

                // The same rule JSON is parsed as a warning option here; the deal-with handler
                // parses it as a timeout option.
                IOption iOption = OptionUtil.getImplOption(OptionType.timeOutWarning, jsonParm);

                if(iOption != null){
                    TimeOutWarningOption taskOption = (TimeOutWarningOption)iOption;

                    int isEnable = taskOption.getIsEnableTimeoutWarning();

                    // Disabled warnings still raise the warning count by one. After 3 runs the
                    // query filter excludes the task.
                    if (isEnable == 0) {

                        msg = "timeout warning the enabled is false;will try again next time; sheetId:" + sheetId;

                        LogUtil.writeLog(msg, this.getClass());

                        //任务预警次数+1
                        WorkflowAPI.getWorkTaskManager().updateTaskWarningCount((taskWarningCount + 1), taskId);

                        continue;
                    }

                    System.out.println("");
                    System.out.println("begin:excute taskinst timeoutWarning  sheetId:" + sheetId + " |" + DateUtil.getCurrentDateTime());

                    // The workflow context is built as the process starter for the template
                    // translation below.
                    WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(startorUserId, wiid);

                    List<NotifyConfigItem> listConfigItemAll = taskOption.getConfigData();

                    /********* 遍历预警配置项，如果超时时间达到某一条，就发送该条设置的内容。【只发送到达的节点消息】***********/
                    List<NotifyConfigItem> listConfigItem = new ArrayList<>();

                    //超时时间差值（单位小时）
                    float sub = DateUtil.getHoursDiff(instExpireTime,DateUtil.getCurrentDate());

                    // minHours starts at 99, so it stays 99 when there are no config items.
                    boolean isClose = false;
                    int minHours = 99;
                    // Each item's hour string is parsed with Integer.valueOf, so a non-numeric
                    // value throws and the catch raises the counter. An item matches when the
                    // remaining time sub lies in (hours-1, hours]. With items of 2 and 24 hours,
                    // minHours is 1: sub 1.5 matches the 2-hour item, sub 10 matches nothing, and
                    // sub 0.5 closes the warning.
                    for(NotifyConfigItem item:listConfigItemAll ){

                        int hours = Integer.valueOf(item.getHour());
                        //任务预警项不配置分钟，假设每个预警项的执行区间为hours-1到hours之间，这样预警项刚好被执行到。
                        int hours2 = (hours-1);
                        // Tracks the lowest window start across all items, which defines the point
                        // after which no item can ever match again.
                        if(hours2<minHours)
                            minHours = hours2;

                        //0<相差时间<=配置的，执行，只会执行到达的项
                        if(sub>0 && sub<=hours && sub > hours2)
                            listConfigItem.add(item);
                    }

                    //如果sub小于最小值或者都没有配置，则关闭，不在执行定时任务中执行。【都没有配置或者配置项已经全部跑完了，将不会被执行】
                    isClose = sub<minHours || listConfigItemAll.size()==0;

                    // Once the remaining time falls below every window, or nothing is configured,
                    // no later run could match an item.
                    if(isClose){

                        msg = "timeout warning is closed;because it is reeached the before timeout min hours item,"+
                                    "so it is no longer needed to excute; sheetId:" + sheetId+ "; taskId:" + taskId;
                        LogUtil.writeLog(msg, this.getClass());

                        //不在进行此任务的超时预警。
                        WorkflowAPI.getWorkTaskManager().updateTaskWarningCount(99, taskId);
                        continue;
                    }

                    // Between windows the task is left untouched, and a later run retries it once
                    // the remaining time enters a window.
                    if(CollectionUtil.isNullOrWhiteSpace(listConfigItem)){
                        //本轮预警暂不执行，将在下次定时任务中执行。
                        System.out.println("end: excute taskinst timeoutWarning,because not  match configItem to excute,will try again next time;" +
                                            "sheetId:" + sheetId + "; taskId:" + taskId + "|" + DateUtil.getCurrentDateTime());
                        continue;
                    }

                    //预警只发给当前任务的执行人。
                    List<BusObjectData> data = formApi.getBusObjectListDataByWiid(startorUserId, wiid, task.getFormId(),
                            false,"", null);
                    // The recipient list holds just the task's assigned user, looked up by id.
                    List<IUser> todoUserList = new ArrayList<>();
                    IUser todoUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(task.getUserId());
                    todoUserList.add(todoUser);

                    // Each matched item is translated against the form data and context, then sent
                    // on the channels that translation returns, tagged as ProcWarning. A
                    // successful send leaves the warning count unchanged.
                    for(NotifyConfigItem item:listConfigItem){

                        List<String> channelTypeList = WorkflowHelper.translationConfigTemplate(item,data,wfContext);

                        WorkflowHelper.sendConfigItemMessage_public(FromSourceEnum.ProcWarning,item,wiid,channelTypeList,
                                startorUserId,tenantId, todoUserList);
                    }
                    System.out.println("end:excute taskinst timeoutWarning  wiid:"+wiid+ " |" +DateUtil.getCurrentDateTime());
                }

            }catch(Exception e){

                // Any failure in this task's handling counts as one attempt, so a task that keeps
                // failing stops being selected after 3 runs.
                WorkflowAPI.getWorkTaskManager().updateTaskWarningCount((taskWarningCount + 1), taskId);

                LogUtil.writeLog(StringUtil.format("节点任务超时提前预警异常：第{0}次,sheetId:{1};wiid:{2},taskId:{3}，异常信息：{4}",
                        taskWarningCount,  sheetId, wiid, taskId,
                        e.toString()), this.getClass());
            }
        }
    }

    /**
     * Handles tasks that have already expired, using the configured deal-with action. The action
     * is matched case-insensitively against four names; any other value does nothing but print the
     * end line.
     */
    public  void  excuteTimeoutDealWithList(List<TaskInstanceInfo> list){

        System.out.println("pending taskinst timeout dealwith count:  "+ list.size());

        // A null or empty list returns immediately.
        if(CollectionUtil.isNullOrWhiteSpace(list))
            return;

        for(TaskInstanceInfo task:list){

            Date instExpireTime = task.getTaskExpireTime();
            String wiid = task.getWorkflowInstanceId();
            String workflowId = task.getWorkflowId();
            String startorUserId = task.getCreatorId();
            String tenantId = task.getTenantId();
            String activityId = task.getActivityId();
            String taskId = task.getTaskId();
            String sheetId = task.getSheetId();
            // The deal-with counter is separate from the warning counter, so exhausting warnings
            // does not block timeout handling.
            int taskDealWithCount = task.getTaskDealWithCount();

            String msg = "";

            try{

                ActivityInfo actinfo = WorkflowAPI.getProcessDefManager().getActivityInfo(workflowId, activityId);

                String jsonParm = actinfo.getExpirationRule();

                // Without an expiration rule, the task is skipped and its counter is not changed.
                if(StringUtil.isEmpty(jsonParm))
                    continue;

                IOption iOption = OptionUtil.getImplOption(OptionType.timeOutDealWith, jsonParm);

                // Casts only a non-null option, so a rule without deal-with settings falls through
                // the next check and the task is left untouched.
                TimeoutDealWithOption taskOption = (iOption!=null)?(TimeoutDealWithOption)iOption:null;

                if(taskOption!=null){

                    int isEnable = taskOption.getIsEnableTimeOutDealWith();

                    // A disabled deal-with raises the counter by one and retries on the next run,
                    // until the tryTimes limit filters it out.
                    if (isEnable == 0) {

                        msg = "timeout dealwith the enabled is false;will try again next time; sheetId:" + sheetId + ";taskId:" + taskId;

                        LogUtil.writeLog(msg, this.getClass());

                        //任务超时处理次数+1
                        WorkflowAPI.getWorkTaskManager().updateTaskDealWithCount((taskDealWithCount + 1), taskId);
                        continue;
                    }


                    System.out.println("");
                    System.out.println("begin:excute taskinst timeoutDealWith sheetId:"+sheetId+";taskId:"+taskId+" |" + DateUtil.getCurrentDateTime());

                    WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(startorUserId, wiid);

                    // A null action throws NullPointerException on the comparisons below, which
                    // the catch block counts as a failed attempt.
                    String timeoutDealWithActoin = taskOption.getTimeOutDealWithActoin();

                    // Transfers the task to the first monitor user configured on the workflow
                    // definition.
                    if(timeoutDealWithActoin.equalsIgnoreCase("transferToProcessMonitor"))
                    {
                        System.out.println("transferToProcessMonitor:  "+ taskId);

                        WorkflowInfo wfinfo = WorkflowAPI.getProcessDefManager().getWorkflowInfoByWid(workflowId);

                        StringBuilder returnmsg = new StringBuilder();

                        // The monitor list is JSON parsed into TextValue entries; the value field
                        // holds the user id.
                        String jsonUser = wfinfo.getMonitorUser();

                        List<TextValue> listMonitors = StringUtil.isNotEmpty(jsonUser) ?
                                JsonHelper.jsonArrToObject(jsonUser, TextValue.class) : null;

                        if(CollectionUtil.isNotNullOrWhiteSpace(listMonitors)){

                            //默认转给第一个监控人
                            String toUserIds = listMonitors.get(0).getValue();

                            //监控人和任务所有人不同的话，才会启动自动转办
                            if(!task.getUserId().equalsIgnoreCase(toUserIds)){

                                // A task that already belongs to the monitor is not transferred to
                                // itself. The transfer's result and returnmsg are not checked.
                                WorkflowAPI.getWorkflowEnactmentManager().sendReferredWorkflow(taskId,
                                        task.getUserId(),
                                        task.getUserDpId(),
                                        toUserIds,
                                        "超时自动转办",
                                        returnmsg);
                            }
                        }

                        // Setting the counter to 9 is past tryTimes, so the task is never handled
                        // again, whether or not a transfer happened.
                        WorkflowAPI.getWorkTaskManager().updateTaskDealWithCount(9, taskId);
                    }
                    else if(timeoutDealWithActoin.equalsIgnoreCase("rejectToPreActivity"))
                    {
                        System.out.println("rejectToPreActivity:  "+ taskId);

                        StringBuilder returnmsg = new StringBuilder();
                        // Rejects the task back to the previous activity, acting as the task's own
                        // user and department.
                        boolean isSucce = WorkflowAPI.getWorkflowEnactmentManager().rejectPreActivityForTry(taskId,
                                task.getUserId(),
                                task.getUserDpId(),
                                "超时自动驳回处理", returnmsg).getSuccess();

                        // Only a failure closes the task with 99. After a successful reject the
                        // counter is unchanged.
                        if(!isSucce){

                            msg =  "timeout dealwith rejectToPreActivity fail; sheetId:" + sheetId + "; taskId:" + taskId+ "|" + returnmsg;

                            LogUtil.writeLog(msg, this.getClass());

                            //不再进行此任务的超时处理
                            WorkflowAPI.getWorkTaskManager().updateTaskDealWithCount(99, taskId);
                        }
                    }
                    else if(timeoutDealWithActoin.equalsIgnoreCase("inToNextActivity"))
                    {
                        System.out.println("inToNextActivity:  "+ taskId);

                        StringBuilder returnmsg = new StringBuilder();
                        // Sends the task on to the next activity as its user, passing null for the
                        // optional routing arguments.
                        boolean isSucce = WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowByTaskId(taskId,
                                task.getUserId(),
                                null,
                                "超时自动处理", null,null,null, returnmsg).getSuccess();

                        // A failed send is logged with the engine's returnmsg and then closed with
                        // 99.
                        if(!isSucce){

                            msg =  "timeout dealwith inToNextActivity fail;  sheetId:"+ sheetId+";taskId:" + taskId+ "|" + returnmsg;

                            LogUtil.writeLog(msg, this.getClass());

                            //不再进行此任务的超时处理
                            WorkflowAPI.getWorkTaskManager().updateTaskDealWithCount(99, taskId);
                        }

                    }
                    else if(timeoutDealWithActoin.equalsIgnoreCase("messageNotify"))
                    {
                        // Items fire in the window [hours, hours+1) measured after expiry, the
                        // mirror of the warning window.
                        List<NotifyConfigItem> listConfigItemAll = taskOption.getConfigData();

                        //任务超时项不配置分钟，假设每个超时项的执行区间为hours到hours+1之间，这样超时项刚好被执行到。
                        List<NotifyConfigItem> listConfigItem = new ArrayList<>();

                        //超时时间差值（单位小时）-- 大于0，已超出。
                        float sub = DateUtil.getHoursDiff(DateUtil.getCurrentDate(), instExpireTime);

                        // maxHours is the largest window end. With items of 1 and 4 hours it is 5:
                        // an overdue time of 4.5 matches the 4-hour item, 2 matches nothing, and 6
                        // closes the task. An overdue time exactly equal to maxHours neither
                        // matches nor closes.
                        int maxHours = 0;
                        boolean isClose = false;
                        for (NotifyConfigItem item : listConfigItemAll) {

                            int hours = Integer.valueOf(item.getHour());
                            int hours2 = (hours + 1);
                            if (hours2 > maxHours)
                                maxHours = hours2;

                            //已超出且处于配置的hours到hours+1之间，将执行该项。
                            if (sub > 0 && sub>=hours && sub < hours2)
                                listConfigItem.add(item);
                        }

                        //如果sub大于最大值或者都没有配置，则关闭，不在执行定时任务中执行。【都没有配置或者配置项已经全部跑完了，将不会被执行】
                        isClose = sub > maxHours || listConfigItemAll.size() == 0;

                        // Past every window, or with no items configured, the task is closed with
                        // 99 and is no longer selected for deal-with handling.
                        if (isClose) {

                            msg = "timeout dealwith is closed;because it is reeached the after timeout max hours item,so it is no longer needed to excute;sheetId:"
                                    + sheetId + "; taskId:" + taskId;

                            LogUtil.writeLog(msg, this.getClass());

                            //不再进行此任务的超时处理
                            WorkflowAPI.getWorkTaskManager().updateTaskDealWithCount(99, taskId);

                            continue;
                        }

                        // Between windows nothing is sent and the counter is unchanged, so a later
                        // run can still match.
                        if (CollectionUtil.isNullOrWhiteSpace(listConfigItem)) {

                            System.out.println("end: excute taskinst timeoutDealWith,because not  match configItem to excute,sheetId:"
                                    + sheetId+ "; taskId:" + taskId+ " |" + DateUtil.getCurrentDateTime());
                            continue;
                        }

                        //超时消息只发给当前任务的执行人。
                        List<BusObjectData> data = formApi.getBusObjectListDataByWiid(startorUserId, wiid, task.getFormId(),
                                false,"", null);

                        // As with warnings, only the current assignee receives the timeout
                        // message.
                        List<IUser> todoUserList  = new ArrayList<>();
                        IUser todoUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserById(task.getUserId());
                        todoUserList.add(todoUser);

                        for (NotifyConfigItem item : listConfigItem) {

                            List<String> channelTypeList = WorkflowHelper.translationConfigTemplate(item, data, wfContext);
                            // Messages are tagged ProcTimeout; a successful send does not change
                            // the counter.
                            WorkflowHelper.sendConfigItemMessage_public(FromSourceEnum.ProcTimeout, item, wiid, channelTypeList, startorUserId,
                                    tenantId, todoUserList);
                        }
                    }

                    // Also printed after an unrecognised action, which leaves the task unchanged.
                    System.out.println("end:excute taskinst timeoutDealWith sheetId:"+sheetId+";taskId:"+taskId+" |"  + DateUtil.getCurrentDateTime());
                }
            }catch(Exception e){

                //任务超时处理次数+1
                WorkflowAPI.getWorkTaskManager().updateTaskDealWithCount((taskDealWithCount + 1), taskId);

                // The sheetId is joined into the format text itself, so the placeholders number
                // only the count, wiid, taskId and error.
                LogUtil.writeLog(StringUtil.format("节点任务超时处理异常： 第{0}次,sheetId:"+sheetId+";wiid:{1},taskId:{2}，异常信息：{3}",
                        taskDealWithCount,  wiid, taskId, e.toString()), this.getClass());
            }
        }
    }



}
