/*
 * Auto-completes counter-sign tasks for handlers who already approved the same activity earlier in
 * a process instance, as set by the activity's dynamic-sign option.
 * ifNecessaryAutoApproveCounterSign reads the option's re-entry type and way through
 * getAgainInComeApproveTypeParms and collects earlier approvers through getApprovalSkipUserList.
 * It then splits the activity instance's pending tasks into those to auto-complete and those that
 * remain. Each auto-completed task goes through updateTaskToCompleted, which saves it at once.
 * When every pending handler qualifies and the way is gotoNextActivity, the last completed task
 * goes to ChainAutoApprovalRule to route onward; with an approval order set, the remaining tasks
 * are renumbered so only the first stays valid.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.AgainInComeApproveType;
import com.mibenex.process.engine.api.enums.ApproOrderTypeEnum;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.options.advance.DynamicsignOption;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会签环节 此前已审批过的处理人自动通过
 *
 */
public class CounterSignAutoApprove {

        /**
         * Does nothing unless the configured re-entry type differs from needAllApprove. When the
         * activity answers to anyone or has no dynamic-sign option, the parameter lookup returns
         * null, both defaults stand and the method returns at the first check.
         */
        public static void ifNecessaryAutoApproveCounterSign(ActivityInstance counterSignActivityInstance,Activity counterSignActivity,
                                                                String processVariablesJson,List<BusObjectData> busObjectData,
                                                                IUser currentUser , WorkflowContext wfcontext) {
            ITaskInstanceService taskInstanceService = AppUtil.getBean(ITaskInstanceService.class);
            String wiid = counterSignActivityInstance.getWorkflowInstanceId();
            String aiid = counterSignActivityInstance.getActivityInstanceId();
            // Starts true and is cleared as soon as one pending task belongs to a user outside the
            // skip list, or when the skip list is empty.
            boolean isAllUserSkipe = true;
            List<String> listSkipeUser = null;
            String againInComeApproveType = AgainInComeApproveType.needAllApprove.toString();
            String againInComeApproveTypeWay = AgainInComeApproveType.gotoNextActivity.toString();
            Map<String, String> againInComeApproveTypeParms = new HashMap<>();
            listSkipeUser = getApprovalSkipUserList(wiid, counterSignActivity);
            againInComeApproveTypeParms = getAgainInComeApproveTypeParms(counterSignActivity);
            // Each key overrides its default only when present; getAgainInComeApproveTypeParms
            // fills empty option values with needAllApprove and gotoNextActivity, so both keys
            // exist whenever the map is not null.
            if (againInComeApproveTypeParms != null && againInComeApproveTypeParms.containsKey("againInComeApproveType")) {
                againInComeApproveType = againInComeApproveTypeParms.get("againInComeApproveType");
            }
            if (againInComeApproveTypeParms != null && againInComeApproveTypeParms.containsKey("againInComeApproveTypeWay")) {
                againInComeApproveTypeWay = againInComeApproveTypeParms.get("againInComeApproveTypeWay");
            }
            //需要全部重新审批，不做自动通过
            if (againInComeApproveType.equalsIgnoreCase(AgainInComeApproveType.needAllApprove.toString())) {
                return;
            }
            //是否设置了审批顺序
            boolean isExistApprovalOrder = false;
            // An approval order counts as set when the dynamic-sign option has a non-empty order
            // type other than the none value; it only matters for renumbering in the partial-skip
            // branch.
            IOption option = counterSignActivity.getAdvancedImplOption(OptionType.dynamicsign);
            if (option != null) {
                DynamicsignOption dynamicsignOption = (DynamicsignOption) (Object) option;
                String orderType = dynamicsignOption.getApproOrderType();
                dynamicsignOption.getApproOrderValue();
                if (!StringUtil.isEmpty(orderType) && !orderType.equals(ApproOrderTypeEnum.none.toString())) {
                    isExistApprovalOrder = true;
                }
            }
            // A pending task whose user id is in the skip list goes to listAutoTodoTask, and any
            // other task goes to listRemainTodoTask. Example: pending tasks for A, B, C and skip
            // list [A, C] give auto [A, C], remain [B] and isAllUserSkipe false.
            List<TaskInstance> listTodoTask = taskInstanceService.getDoingTaskListAllByAiid(aiid);
            List<TaskInstance> listAutoTodoTask = new ArrayList<>();
            List<TaskInstance> listRemainTodoTask = new ArrayList<>();
            if (CollectionUtil.isNotNullOrWhiteSpace(listSkipeUser)) {
                for (TaskInstance task : listTodoTask) {
                    if (!listSkipeUser.contains(task.getUserId())) {
                        isAllUserSkipe = false;
                        listRemainTodoTask.add(task);
                        continue;
                    }
                    listAutoTodoTask.add(task);
                }
            } else {
                // With no skip list nothing can be skipped, so none of the branches below
                // completes a task.
                isAllUserSkipe = false;
            }
            // If the activity instance has no pending tasks but the skip list has entries, the
            // flag is still true here, the loop completes nothing and lastTaskInstance is passed
            // on as null.
            if (isAllUserSkipe
                    && againInComeApproveTypeWay.equalsIgnoreCase(AgainInComeApproveType.gotoNextActivity.toString())) {
                //全部处理人都可跳过，完成全部任务并流转到下一节点
                int index = 0;
                TaskInstance lastTaskInstance = null;
                // Every pending task is completed and saved before routing, and the last one in
                // list order is the task from which the chain rule moves on with the AutoApproval
                // command.
                for (TaskInstance task : listTodoTask) {
                    index++;
                    updateTaskToCompleted(task);
                    lastTaskInstance = task;
                }
                ChainAutoApprovalRule.excuteChainAutoApprovalTodoTaskToNextActivity(lastTaskInstance,
                        ActivityType.CounterSign, Command.AutoApproval,
                        "系统自动通过：此前审批过，无需再次审批。",
                        processVariablesJson, busObjectData, currentUser, wfcontext);
            } else if (isAllUserSkipe
                    && againInComeApproveTypeWay.equalsIgnoreCase(AgainInComeApproveType.needAllApprove.toString())) {
                // Every handler qualifies, but the way requires all of them to approve again, so
                // no task is completed and all stay pending.
                listSkipeUser = null;
                isAllUserSkipe = false;
            } else if (!isAllUserSkipe && CollectionUtil.isNotNullOrWhiteSpace(listSkipeUser)) {
                //部分处理人跳过，完成其任务
                for (TaskInstance task : listAutoTodoTask) {
                    updateTaskToCompleted(task);
                }
                //有审批顺序时，剩余任务重新编号，仅第一个有效
                if (isExistApprovalOrder) {
                    // Remaining tasks get step ids 1, 2, ... in list order and only step 1 is
                    // valid, so approvers act one after another. Example: remain [B, D] gives B
                    // step 1 valid and D step 2 invalid. Each task is saved at once.
                    int no = 0;
                    for (TaskInstance task : listRemainTodoTask) {
                        if (++no == 1) {
                            task.setIsValid(true);
                        } else {
                            task.setIsValid(false);
                        }
                        task.setStepId(no);
                        taskInstanceService.update(task);
                    }
                }
            }
        }

        /**
         * 获取会签环节 的跳过处理人 列表
         * @param wid 流程定义id
         * @param wiid 流程实例id
         * @param counterSignActivityId 当前节点id
         * @return
         */
        public static List<String> getApprovalSkipUserList(String wid,String wiid,String counterSignActivityId) {
             // Finds the activity with this id in the activity list of workflow definition wid and
             // delegates to the activity-based overload. Returns null when no activity matches; if
             // ids repeat, the last match wins.
             List<ActivityInfo> actList = WorkflowInfoFactory.getWorkflowInfo(wid).getActivityList();
             ActivityInfo activityInfo = null;
             for (ActivityInfo actInfo : actList) {
                 if (actInfo.getActivityId().equals(counterSignActivityId)) {
                     activityInfo = actInfo;
                 }
             }
             if (activityInfo == null) {
                 return null;
             }
             return getApprovalSkipUserList(wiid, activityInfo);
        }

        /**
         * 获取节点的流程参数
         * @param wid
         * @param counterSignActivityId
         * @return
         */
        public static Map<String,String> getAgainInComeApproveTypeParms(String wid,String counterSignActivityId) {
            // Uses the same lookup as the skip-list overload above, then delegates to the
            // activity-based parameter reader; returns null when the id is not found.
            List<ActivityInfo> actList = WorkflowInfoFactory.getWorkflowInfo(wid).getActivityList();
            ActivityInfo activityInfo = null;
            for (ActivityInfo actInfo : actList) {
                if (actInfo.getActivityId().equals(counterSignActivityId)) {
                    activityInfo = actInfo;
                }
            }
            if (activityInfo == null) {
                return null;
            }
            return getAgainInComeApproveTypeParms(activityInfo);
        }
        /**
         * 获取会签环节 的跳过处理人 列表
         * @param wiid 流程实例id
         * @param activity 当前节点 BO，主要可以获取节点配置
         * @return
         */
        public static List<String> getApprovalSkipUserList(String wiid,Activity activity) {
            // Returns null when the activity answers to anyone, has no dynamic-sign option, or has
            // an empty or none re-entry type, or when noNeedApprove finds no completed tasks. A
            // set type other than noNeedApprove yields an empty list, which the caller treats like
            // no skip list.
            List<String> listUserId = new ArrayList<>();
            if (activity.getRespondType().equals(RespondType.anyone.toString())) {
                return null;
            }
            IOption option = activity.getAdvancedImplOption(OptionType.dynamicsign);
            if (option == null) {
                return null;
            }
            DynamicsignOption dynamicsignOption = (DynamicsignOption) (Object) option;
            String againInComeApproveType = dynamicsignOption.getAgainInComeApproveType();
            if (!StringUtil.isEmpty(againInComeApproveType)
                    && !againInComeApproveType.equals(ApproOrderTypeEnum.none.toString())) {
                if (againInComeApproveType.equals(AgainInComeApproveType.noNeedApprove.toString())) {
                    List<TaskInstance> listTaskInstance = AppUtil.getBean(TaskInstanceService.class)
                            .getCompleterInstanceListByWiidActivityName(wiid, activity.getActivityName(), false);
                    if (CollectionUtil.isNullOrWhiteSpace(listTaskInstance)) {
                        return null;
                    }
                    //此前已审批过且不是驳回的处理人
                    for (TaskInstance task : listTaskInstance) {
                        // Users whose completion type is Reject, in any case, are left out, and
                        // each user is added only once. Example: completions by A approving, B
                        // with Reject and A again give [A].
                        if (!task.getCompletedType().equalsIgnoreCase("Reject") && !listUserId.contains(task.getUserId())) {
                            listUserId.add(task.getUserId());
                        }
                    }
                }
                return listUserId;
            }
            return null;
        }

        /**
         * 获取流程设置的 过程参数
         * @param activity
         * @return
         */
        public static Map<String,String> getAgainInComeApproveTypeParms(Activity activity) {
            // Returns null for anyone-response activities or when there is no dynamic-sign option.
            // Otherwise the map always has both keys, with empty option values replaced by
            // needAllApprove and gotoNextActivity, so an unset type turns auto-approval off in the
            // caller.
            if (activity.getRespondType().equals(RespondType.anyone.toString())) {
                return null;
            }
            IOption option = activity.getAdvancedImplOption(OptionType.dynamicsign);
            if (option == null) {
                return null;
            }
            DynamicsignOption dynamicsignOption = (DynamicsignOption) (Object) option;
            String againInComeApproveTypeWay = dynamicsignOption.getAgainInComeApproveTypeWay();
            String againInComeApproveType = dynamicsignOption.getAgainInComeApproveType();
            Map<String, String> params = new HashMap<>();
            params.put("againInComeApproveType",
                    StringUtil.isEmpty(againInComeApproveType) ? AgainInComeApproveType.needAllApprove.toString()
                    : againInComeApproveType);
            params.put("againInComeApproveTypeWay",
                    StringUtil.isEmpty(againInComeApproveTypeWay) ? AgainInComeApproveType.gotoNextActivity.toString()
                    : againInComeApproveTypeWay);
            return params;
        }

        /**
         * Marks one task as auto-approved and saves it through the task service straight away, so
         * the caller's routing or renumbering runs after each completion is stored. It sets step
         * id 99, zero deal hours, now as the real and completed time, state Completed and
         * completion type AutoApproval, then returns the same object.
         */
        private static TaskInstance updateTaskToCompleted(TaskInstance task) {
            ITaskInstanceService taskMgr = AppUtil.getBean(ITaskInstanceService.class);

            task.setTaskExpireTime(null);
            //任务完成时间
            task.setTaskDealHours(0.0);
            task.setStepId(99);
            //实际完成时间
            task.setRealTime(DateUtil.getCurrentDate());
            task.setCompletedTime(DateUtil.getCurrentDate());
            //标志此任务的状态为完成状态
            task.setTaskState(TaskState.Completed.getValue());
            //设置此任务的完成方式
            task.setCompletedType(Command.AutoApproval.toString());
            task.setOpinion("系统自动通过,此前已审批过无需再次审批");
            task.setLogs("系统自动通过,此前已审批过无需再次审批");
            task.setIsValid(true);
            //立即保存完成状态到数据库
            taskMgr.update(task);
            return task;
        }
    }
