/*
 * Scheduled job that finds workflow process instances with a time limit that still have warning or
 * handling attempts left. It warns those not yet expired and applies the configured timeout
 * handling to those already expired. execute pages through the matching instances, splits them by
 * expiry time and hands each list to excuteTimeoutWarningList or excuteTimeoutDealWithList. Both
 * methods read the workflow definition's time-limit JSON and pick the notification items whose
 * hour window holds the instance's current distance from expiry. They write back per-instance
 * counters (InstWarningCount, InstDealWithCount), which the next run's query compares with
 * tryTimes to decide whether to select the instance again.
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
import com.mibenex.process.engine.api.model.TaskInstance;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.stereotype.Service;

@Service("procInstTimeoutWarningTask")

public class ProcInstTimeoutWarningTask extends ITaskJob {

    private static String defaultPath = AppUtil.getWebRootPath() + File.separator + "notifyMessagesQueue";
    /**
     * The services are taken from the application context when the bean is built and are shared by
     * every method of this job.
     */
    IWorkflowWAPIService WorkflowAPI = AppUtil.getBean(IWorkflowWAPIService.class);
    ISmartFormApiService formApi = AppUtil.getBean(ISmartFormApiService.class);
    IWorkflowNotify workflowNotify = AppUtil.getBean(IWorkflowNotify.class);
    //最大尝试次数
    final int tryTimes = 3;

    /**
     * execute uses this to choose Oracle's sysdate or a quoted current timestamp as the "now"
     * value in the query.
     */
    String currentDalType = AppConfig.getDbType().toLowerCase();

    /**
     * An exception while loading or dispatching is logged and not rethrown, so Quartz sees no
     * failure and the end line is still printed.
     */
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            System.out.println("");
            System.out.println("[MIBENEX]》》》》》》》begin:==========procInstTimeoutWarningTask job  " + DateUtil.getCurrentDateTime());

            int pageIndex = 1;
            int pageSize = 5000;
            String order = "asc";
            String sort = "startedTime";
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);

            String orderBy = StringUtil.format(" {0} {1} ", sort, order);
            // {0} is tryTimes (3) and {1} is now. The query selects instances with positive
            // InstDealHours that are either not yet expired with fewer than 3 warnings, or already
            // expired with fewer than 3 handling attempts. Setting a counter to 3 or more (9, 99)
            // removes the instance from that branch on later runs.
            String whereStr = StringUtil.format(" InstDealHours>0  " +
                    "and  ((InstExpireTime>{1} and InstWarningCount<{0}  ) " +
                    "or ( InstExpireTime<{1} and InstDealWithCount<{0})) " +
                    "", tryTimes, currentDalType.equalsIgnoreCase(DalType.oracle.toString()) ? "sysdate" : "'" + DateUtil.getCurrentDateTime() + "'");
            // Every page of up to 5000 rows, ordered by start time, is collected in a run.
            // recordCount receives the total number of matches.
            List<TaskInstanceInfo> listAll = new ArrayList<>(WorkflowAPI.getWorkTaskManager().getListProcessInstanceInfo("", "", false, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true));
            // The loop re-reads recordCount after each call and fetches until pages cover it. For
            // example, 12000 matches fetch page 1 (5000), then page 2 (10000 < 12000), then page 3
            // (15000, stop). The cast keeps the product from overflowing int.
            while ((long) pageIndex * pageSize < recordCount.getValue()) {
                pageIndex++;
                listAll.addAll(WorkflowAPI.getWorkTaskManager().getListProcessInstanceInfo("", "", false, whereStr, orderBy, pageIndex, pageSize, pageCount, recordCount, true));
            }
            System.out.println("proc inst total count:  " + recordCount.getValue());
            List<TaskInstanceInfo> listWaring = new ArrayList<>();
            List<TaskInstanceInfo> listTimeOut = new ArrayList<>();

            for (TaskInstanceInfo t : listAll) {
                // A positive minute difference puts the instance in the warning list. Zero or
                // negative puts it in the timeout list, so an instance expiring within the current
                // minute is handled as timed out.
                if (DateUtil.getMinutesDiff(t.getInstExpireTime(), DateUtil.getCurrentDate()) > 0) {
                    listWaring.add(t);
                } else {
                    listTimeOut.add(t);
                }
            }

            // When nothing matched, both lists are empty and neither handler runs.
            if (recordCount.getValue() > 0) {
                //执行超时预警
                excuteTimeoutWarningList(listWaring);

                //执行超时处理
                excuteTimeoutDealWithList(listTimeOut);
            }

        } catch (Exception e) {
            LogUtil.writeLog(e.toString(), this.getClass());
        }

        System.out.println("[MIBENEX]》》》》》》》   end:==========procInstTimeoutWarningTask job  " + DateUtil.getCurrentDateTime());
        System.out.println("");
    }


    /*超时预警执行*/
    public void excuteTimeoutWarningList(List<TaskInstanceInfo> listWaring) {

        System.out.println("pending proceinst timeout warning count:  " + listWaring.size());

        // An empty list returns after only printing the count.
        if (CollectionUtil.isNullOrWhiteSpace(listWaring)) {
            return;
        }
        String msg = "";
        for (TaskInstanceInfo task : listWaring) {

            //已经执行超时预警的次数
            int instWarningCount = task.getInstWarningCount();

            Date instExpireTime = task.getInstExpireTime();
            String wiid = task.getWorkflowInstanceId();
            String workflowId = task.getWorkflowId();
            String startorUserId = task.getCreatorId();
            String tenantId = task.getTenantId();
            String sheetId = task.getSheetId();

            try {

                // Any failure from here to the end of the block reaches the catch, which raises
                // the warning counter. An instance that keeps failing therefore drops out of the
                // query after three runs.
                WorkflowInfo wfinfo = this.WorkflowAPI.getProcessDefManager().getWorkflowInfoByWid(workflowId);

                //获取超时预警规则参数
                String jsonParm = wfinfo.getProcTimeLimit();
                IOption iOption = OptionUtil.getImplOption(OptionType.timeOutWarning, jsonParm);
                TimeOutWarningOption taskOption = (TimeOutWarningOption) iOption;
                int isEnable = taskOption.getIsEnableTimeoutWarning();

                // A disabled rule still raises the counter, so after three runs the query stops
                // selecting the instance.
                if (isEnable == 0) {
                    msg = "timeout warning the enabled is false;will try again next time;sheetId:" + sheetId + "; wiid:" + wiid;
                    LogUtil.writeLog(msg, this.getClass());
                    this.WorkflowAPI.getWorkflowEnactmentManager().updateInstWarningCount(instWarningCount + 1, wiid);
                    continue;
                }

                System.out.println("");
                System.out.println("begin:excute procInst timeoutWarning " + " sheetId:" + sheetId + "; wiid:" + wiid + " |" + DateUtil.getCurrentDateTime());

                WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(startorUserId, wiid);
                List<NotifyConfigItem> listConfigItemAll = taskOption.getConfigData();
                List<NotifyConfigItem> listConfigItem = new ArrayList<>();

                //预留1小时误差空间
                float sub = DateUtil.getHoursDiff(instExpireTime, DateUtil.getCurrentDate());
                int minHours = 99;
                boolean isClose = false;

                for (NotifyConfigItem item : listConfigItemAll) {
                    int hours = Integer.valueOf(item.getHour());
                    int hours2 = hours - 1;
                    if (hours2 < minHours) {
                        minHours = hours2;
                    }
                    if ((sub > 0 && sub <= hours) && (sub > hours2)) {
                        listConfigItem.add(item);
                    }
                }

                // With items at 24 and 4 hours, minHours is 3. sub 2.5 falls below every window,
                // so the counter is set to 99 and warnings stop for good. An empty item list
                // closes the same way.
                isClose = (sub < minHours || listConfigItemAll.size() == 0) ? true : false;
                if (isClose) {
                    msg = "timeout warning is closed;because it is reeached the before timeout min hours item,so it is no longer needed to excute; sheetId:" + sheetId + "; wiid:" + wiid;
                    LogUtil.writeLog(msg, this.getClass());
                    this.WorkflowAPI.getWorkflowEnactmentManager().updateInstWarningCount(99, wiid);
                    continue;
                }

                // No window matches yet, so the counter is left unchanged and the instance is
                // checked again on the next run.
                if (CollectionUtil.isNullOrWhiteSpace(listConfigItem)) {
                    System.out.println("end: excute procInst timeoutWarning,because not  match configItem to excute,will try again next time;" + " sheetId:" + sheetId + ";wiid:" + wiid + " |" + DateUtil.getCurrentDateTime());
                    continue;
                } else {
                    // The form's business data and the workflow context fill the message templates
                    // of each matched item.
                    List<BusObjectData> data = this.formApi.getBusObjectListDataByWiid(startorUserId, wiid, task.getFormId(), false, "", wfContext);

                    /*获取待办人列表*/
                    List<String> listUserId = this.WorkflowAPI.getWorkTaskManager().getDoingTaskUserIdListByWiid(wiid);
                    // The list is null when the instance has no task being worked on.
                    List<IUser> todoUserList = CollectionUtil.isNotNullOrWhiteSpace(listUserId) ? this.WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(CollectionUtil.list2String(listUserId)) : null;


                    // Sending does not change the counter, so every run that falls inside an
                    // item's window sends that item again. Items with overlapping windows are all
                    // sent.
                    for (NotifyConfigItem item : listConfigItem) {
                        List<String> channelTypeList = WorkflowHelper.translationConfigTemplate(item, data, wfContext);
                        WorkflowHelper.sendConfigItemMessage_public(FromSourceEnum.ProcWarning, item, wiid, channelTypeList, startorUserId, tenantId, todoUserList);
                    }

                    System.out.println("end:excute procInst timeoutWarning " + " sheetId:" + sheetId + "; wiid:" + wiid + " |" + DateUtil.getCurrentDateTime());
                }

            } catch (Exception e) {
                //在异常情况下，更新预警执行次数，达到指定次数时，将不再执行
                this.WorkflowAPI.getWorkflowEnactmentManager().updateInstWarningCount(instWarningCount + 1, wiid);

                // The logged count is the value read before this attempt's increment.
                LogUtil.writeLog(StringUtil.format("流程实例超时预警异常： 第{0}次,sheetId:" + sheetId + ";wiid:{1}, 异常信息：{2}", new Object[]{instWarningCount, wiid, e.toString()}), this.getClass());
            }
        }
    }


    /*超时处理执行*/
    public void excuteTimeoutDealWithList(List<TaskInstanceInfo> list) {

        System.out.println("pending proceinst timeout dealwith count:  " + list.size());

        // An empty list returns after only printing the count.
        if (CollectionUtil.isNullOrWhiteSpace(list)) {
            return;
        }

        String msg = "";
        for (TaskInstanceInfo task : list) {

            //已经执行超时处理的次数
            int instDealWithCount = task.getInstDealWithCount();

            Date instExpireTime = task.getInstExpireTime();
            String wiid = task.getWorkflowInstanceId();
            String wid = task.getWorkflowId();
            String sheetId = task.getSheetId();
            String startorUserId = task.getCreatorId();
            String tenantId = task.getTenantId();

            try {
                // As in the warning path, a failure from here on reaches the catch and raises
                // InstDealWithCount, limiting retries to three runs.
                WorkflowInfo wfinfo = this.WorkflowAPI.getProcessDefManager().getWorkflowInfoByWid(wid);

                //获取超时处理规则参数
                String jsonParm = wfinfo.getProcTimeLimit();
                IOption iOption = OptionUtil.getImplOption(OptionType.timeOutDealWith, jsonParm);

                TimeoutDealWithOption taskOption = (TimeoutDealWithOption) iOption;
                int isEnable = taskOption.getIsEnableTimeOutDealWith();

                // A disabled handling rule still raises the counter, so after three runs the query
                // stops selecting the instance.
                if (isEnable == 0) {
                    msg = "timeout dealwith the enabled is false;will try again next time; sheetId:" + sheetId + ";wiid:" + wiid;
                    LogUtil.writeLog(msg, this.getClass());
                    this.WorkflowAPI.getWorkflowEnactmentManager().updateInstDealWithCount(instDealWithCount + 1, wiid);
                    continue;
                }

                System.out.println("");
                System.out.println("begin:excute procInst timeoutDealWith sheetId:" + sheetId + ";wiid:" + wiid + " |" + DateUtil.getCurrentDateTime());

                WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(startorUserId, wiid);

                // The action is compared without case. A value other than the two handled here
                // leaves the counter unchanged, so the instance is selected again on every run.
                String timeoutDealWithActoin = taskOption.getTimeOutDealWithActoin();
                if (timeoutDealWithActoin.equalsIgnoreCase("transferToProcessMonitor")) {
                    System.out.println("transferToProcessMonitor:  " + wiid);
                    StringBuilder returnmsg = new StringBuilder();
                    String jsonUser = wfinfo.getMonitorUser();
                    //达到超时处理时间，将自动转办给第一个流程监控用户
                    List<TextValue> listMonitors = StringUtil.isNotEmpty(jsonUser) ? JsonHelper.jsonArrToObject(jsonUser, TextValue.class) : null;
                    if(CollectionUtil.isNotNullOrWhiteSpace(listMonitors)) {
                        List<TaskInstance> listTaskInstances = WorkflowAPI.getWorkTaskManager().getDoingTaskListByWiid(wiid);

                        // The value of the first monitor entry is used as the user id that
                        // receives every open task.
                        String toUserIds = listMonitors.get(0).getValue();

                        for (TaskInstance doingTask : listTaskInstances) {
                            String taskId = doingTask.getTaskId();
                            // Tasks already held by the monitor user are skipped. The comparison
                            // ignores case.
                            if (!doingTask.getUserId().equalsIgnoreCase(toUserIds)) {
                                WorkflowAPI.getWorkflowEnactmentManager().sendReferredWorkflow(taskId, doingTask.getUserId(), doingTask.getUserDpId(), toUserIds, "超时自动转办", returnmsg);
                            }
                        }
                    }
                    //处理次数更新为9，不再执行超时处理
                    this.WorkflowAPI.getWorkflowEnactmentManager().updateInstDealWithCount(9, wiid);
                } else if (timeoutDealWithActoin.equalsIgnoreCase("messageNotify")) {
                    //发送消息
                    List<NotifyConfigItem> listConfigItemAll = taskOption.getConfigData();
                    List<NotifyConfigItem> listConfigItem = new ArrayList<>();

                    boolean isClose = false;

                    //预留1小时误差空间
                    float sub = DateUtil.getHoursDiff(DateUtil.getCurrentDate(), instExpireTime);
                    int maxHours = 0;

                    for (NotifyConfigItem item : listConfigItemAll) {
                        int hours = Integer.valueOf(item.getHour());
                        int hours2 = hours + 1;
                        if (hours2 > maxHours) {
                            maxHours = hours2;
                        }
                        if ((sub > 0 && sub >= hours) && (sub < hours2)) {
                            listConfigItem.add(item);
                        }
                    }

                    // maxHours is the largest hour plus one. With items at 0 and 24 it is 25, so
                    // sub 25.1 closes handling with counter 99. An empty item list closes the same
                    // way.
                    isClose = (sub > maxHours || listConfigItemAll.size() == 0) ? true : false;
                    if (isClose) {
                        msg = "timeout dealwith is closed;because it is reeached the after timeout max hours item,so it is no longer needed to excute; sheetId:" + sheetId + ";wiid:" + wiid;
                        LogUtil.writeLog(msg, this.getClass());
                        this.WorkflowAPI.getWorkflowEnactmentManager().updateInstDealWithCount(99, wiid);
                        continue;
                    }

                    // No window matches, so the counter stays unchanged and the instance is
                    // checked again next run.
                    if (CollectionUtil.isNullOrWhiteSpace(listConfigItem)) {
                        System.out.println("end: excute procInst timeoutDealWith,because not  match configItem to excute," + " sheetId:" + sheetId + ";wiid:" + wiid + " |" + DateUtil.getCurrentDateTime());
                        continue;
                    } else {
                        List<BusObjectData> data = this.formApi.getBusObjectListDataByWiid(startorUserId, wiid, task.getFormId(), false, "", wfContext);

                        /*获取待办人列表*/
                        List<String> listUserId = this.WorkflowAPI.getWorkTaskManager().getDoingTaskUserIdListByWiid(wiid);
                        // The list is null when the instance has no task being worked on.
                        List<IUser> todoUserList = CollectionUtil.isNotNullOrWhiteSpace(listUserId) ? this.WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(CollectionUtil.list2String(listUserId)) : null;

                        // As with warnings, sending leaves the counter unchanged, so each run
                        // inside an item's window sends that item again.
                        for (NotifyConfigItem item : listConfigItem) {
                            List<String> channelTypeList = WorkflowHelper.translationConfigTemplate(item, data, wfContext);
                            WorkflowHelper.sendConfigItemMessage_public(FromSourceEnum.ProcTimeout, item, wiid, channelTypeList, startorUserId, tenantId, todoUserList);
                        }
                    }
                }
                // This line is reached after a transfer, after messages are sent, or when the
                // action matched neither value.
                System.out.println("end:excute procInst timeoutDealWith sheetId:" + sheetId + ";wiid:" + wiid + " |" + DateUtil.getCurrentDateTime());
            } catch (Exception e) {
                //在异常情况下，更新次数
                WorkflowAPI.getWorkflowEnactmentManager().updateInstDealWithCount(instDealWithCount + 1, wiid);

                // The logged count is the value read before this attempt's increment.
                LogUtil.writeLog(StringUtil.format("流程实例超时处理异常： 第{0}次,sheetId:" + sheetId + ";wiid:{1}, 异常信息：{2}", new Object[]{instDealWithCount, wiid, e.toString()}), this.getClass());

            }
        }
    }

}
