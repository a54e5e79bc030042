/*
 * Distributes a task to several users and completes distributed tasks. taskdisterSender parses the
 * target list from JSON, voids rival main tasks in anyone mode, skips the current user, repeated
 * targets and users who already hold a child task, and creates one child per remaining target.
 * Each child is cloned from the main task's fields, gets a new GUID and is numbered from the main
 * task's sequence. completedTask finishes a task and cascades completion to its unfinished
 * distributed children. taskdisterSender returns an empty string on success and a message text
 * when a check fails.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.HistoryHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 *  任务分发
 */
@Service("taskDistributionRule")
public class TaskDistributionRule extends IRuleRunner {

    public static boolean completedTask(String taskId, String opinion) {
        ITaskInstanceService taskInstanceService = (ITaskInstanceService) AppUtil.getBean(ITaskInstanceService.class);
        TaskInstance task = taskInstanceService.getModelByTaskId(taskId);
        task.setCompletedType(Command.Taskdister.toString());
        task.setCompletedTime(DateUtil.getCurrentDate());
        task.setOpinion(opinion);
        task.setTaskState(TaskState.Completed.getValue());
        // The parent is saved before its children are cascaded.
        taskInstanceService.update(task);
        //self as fromtaskid
        cascadeCompletedChildTasks(task.getTaskId(), task.getWorkflowInstanceId());

        return true;
    }

    /**
     * Completes every unfinished child created by distribution; children of other create types are
     * left alone, and the method returns true even when there are none.
     */
    public static boolean cascadeCompletedChildTasks(String taskId, String wiid) {
        List<TaskInstance> listChilds = HistoryHelper.getChildsTaskInstance(taskId, wiid, false);
        //级联完成子任务
        if (CollectionUtil.isNotNullOrWhiteSpace(listChilds)) {
            for (TaskInstance t : listChilds) {

                if (t.getTaskState() != TaskState.Completed.getValue() && t.getTaskCreateType().equals(Command.Taskdister.toString())) {
                    //未完成的分发子任务随主任务一同完成
                    t.setTaskState(TaskState.Completed.getValue());
                    t.setCompletedType(Command.Taskdister.toString());
                    t.setCompletedTime(DateUtil.getCurrentDate());
                    t.setOpinion("级联完成");
                    getTaskInstanceService().update(t);
                }

            }
        }
        return true;
    }

    /**
     * 获取子任务
     *
     * @param aiid
     * @return
     */
    public static List<TaskInstance> getChildsTaskInstanceByAiid(String aiid) {
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        // Returns all tasks of the activity instance as reported by the manager, without filtering
        // on a parent task.
        List<TaskInstance> listTask = WorkflowAPI.getWorkTaskManager().getListTaskInstanceByAcitvityInstanceId(aiid);

        return listTask;
    }

    /**
     * 任务分发,为每个目标用户生成一个子任务
     *
     * @param tenantId
     * @param taskId
     * @param actorJson
     * @param loginAccount
     */
    public static String taskdisterSender(String tenantId, String taskId, String actorJson, String loginAccount) {

        // The target JSON is checked before the task id, so a call missing both reports the empty
        // target list.
        if (StringUtil.isEmpty(actorJson)) {
            return "任务分发目标用户不能为空";
        }
        if (StringUtil.isEmpty(taskId)) {
            return "任务ID不能为空";
        }
        //指定的收件人
        List<TextValue> listUser = (List<TextValue>) JsonHelper.jsonArrToObject(actorJson, TextValue.class);
        TaskInstance mainTask = getTaskInstanceService().getModelByTaskId(taskId);
        // Loaded twice: mainTask keeps its original sequence and create type, while taskTemp is
        // overwritten for each target and saved as each new child.
        TaskInstance taskTemp = getTaskInstanceService().getModelByTaskId(taskId);
        if (taskTemp == null || taskTemp.getIsValid() == false) {
            return "当前任务已被处理或已失效";
        }
        // Covers JSON that parses to no entries.
        if (CollectionUtil.isNullOrWhiteSpace(listUser)) {
            return "任务分发目标用户不能为空";
        }

        //原有历史上有子任务需要过滤掉相同用户
        List<TaskInstance> listTaskInstanceHistory = HistoryHelper.getChildsTaskInstance(taskId, mainTask.getWorkflowInstanceId(), true);
        ActivityInfo activityInfo = getWorkflowAPI().getProcessDefManager().getActivityInfo(mainTask.getWorkflowId(), mainTask.getActivityId());
        //任一人响应模式下,作废此节点下其它未完成的主任务
        if (activityInfo.getRespondType().equals(RespondType.anyone.toString())) {
            // Skipped when the main task is itself a distributed task, so distributing a child
            // voids nothing.
            if (!mainTask.getTaskCreateType().equals(Command.Taskdister.toString())) {
                List<TaskInstance> list = getTaskInstanceService().getInstanceListByActivityInstanceIdAndNotaskCreateType(mainTask.getActivityInstanceId(), Command.Taskdister.toString(), false, false);
                for (TaskInstance t : list) {
                    // Only other tasks in a state below 2 are voided; the id is compared
                    // case-sensitively here.
                    if (!t.getTaskId().equals(taskId) && t.getTaskState() < 2) {
                        t.setIsValid(false);
                        t.setLogs("任一人抢占式晌应,分发的主任务触发取消其它主任务");
                        getTaskInstanceService().update(t);
                    }
                }
            }
        }

        List<String> alreadyList = new ArrayList<>();
        //重新生成一个taskid,作为子分发的第N个子任务
        int index = 0;//索引编号
        StringBuilder msg = new StringBuilder();
        for (TextValue entity : listUser) {
            boolean isNotAdd = false;
            // The current user is skipped when the target matches either their user id or their
            // account, ignoring case.
            if (entity.getValue().toLowerCase().equals(WfWebHelper.getCurrentUser().getUserId().toLowerCase())
                    || entity.getValue().toLowerCase().equals(WfWebHelper.getCurrentUser().getAccount().toLowerCase())) {
                msg.append("已忽略当前登录人;");
                continue;
            }
            // alreadyList holds the targets given a task earlier in this call, so a repeated
            // target gets only one task.
            for (String a : alreadyList) {
                if (a.toLowerCase().equals(entity.getValue().toLowerCase())) {
                    //已经存在了
                    isNotAdd = true;
                    break;
                }
            }
            // Existing children from history block a target matched by user id or user name,
            // ignoring case.
            for (TaskInstance t : listTaskInstanceHistory) {
                if (t.getUserId().equalsIgnoreCase(entity.getValue().toLowerCase()) || t.getUserName().equalsIgnoreCase(entity.getValue().toLowerCase())) {
                    isNotAdd = true;
                    msg.append("已忽略" + t.getRealName() + ";");
                    break;
                }
            }
            if (isNotAdd)
                continue;

            // Advances only for created children, so the numbers stay contiguous, e.g. targets A,
            // self, B under sequence "3" give "3-01" and "3-02".
            index++;
            IUser user = getWorkflowAPI().getOrgEngineManager().getUserService().getUserById(entity.getValue());
            taskTemp.setTaskId(Guid.getGuid());
            taskTemp.setUserId(user.getUserId());
            taskTemp.setTaskDealHours(0.0);//重置处理时长
            taskTemp.setTaskExpireTime(null);//重置过期时间
            taskTemp.setRealName(user.getRealName());
            taskTemp.setTaskRemark("分发任务");
            taskTemp.setTaskCreateType(Command.Taskdister.toString());
            taskTemp.setUserName(user.getAccount());
            taskTemp.setUserDpId(user.getOrgId());
            taskTemp.setUserDpName(user.getOrgName());
            taskTemp.setUserMobile(user.getMobile());
            taskTemp.setTaskState(TaskState.Unread.getValue());
            taskTemp.setCreatedTime(DateUtil.getCurrentDate());
            taskTemp.setOpinion("");
            taskTemp.setApproAction("");
            taskTemp.setFromTaskId(taskId);
            String indexString = StringUtil.leftPad(String.valueOf(index), 2, "0");
            taskTemp.setTaskSeq(mainTask.getTaskSeq() + "-" + indexString);
            // Both the account and the value as given are recorded, so a later entry naming the
            // same user either way is skipped.
            alreadyList.add(user.getAccount());
            alreadyList.add(entity.getValue());
            getTaskInstanceService().create(taskTemp);

        }
        // Returns an empty string even when every target was skipped and no child was created.
        return "";
    }
}
