/*
 * Sends urge and notification messages for workflow tasks. Recipients come from the instance's or
 * the listed tasks' users, and cc recipients are resolved from the otherUsers values. The same
 * content is mapped to every requested channel. Everything is then handed to
 * WorkflowHelper.notifyMessageContent. The instance-level methods send one message to the distinct
 * task users. urgeNotifyByTaskIds sends one message per task, filling task placeholders and
 * raising each task's urge count.
 */
package com.mibenex.process.engine.wapi;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IMessageManager;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.notification.api.model.Message;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("messageManager")
public class MessageManager implements IMessageManager {

    @Autowired
    IWorkflowNotify workflowNotify;
    @Autowired
    IMessageService messageService;
    @Autowired
    ITaskInstanceService taskInstanceService;
    @Autowired
    IProcessInstanceService workflowInstanceService;

    @Override
    public List<Message> getListMessage(String targetUserId) {
        return messageService.getListByTargetUserId(targetUserId);
    }

    @Override
    public boolean urgeNotifyByWiidAllSubsTask(String title, String content, String tenantId, String wiid, List<String> channelTypeList, List<TextValue> otherUsers) {
        List<TaskInstanceInfo> list2 = new ArrayList<>();
        // The value 2 is passed unchanged as the task-list filter, together with false.
        Integer i = 2;
        List<TaskInstanceInfo> list = taskInstanceService.getInstanceInfoListByWiid(wiid, i, false);
        List<IUser> listNotityUser = new ArrayList<>();
        // Removes duplicate tasks by user id and keeps the first task for each user. For example,
        // tasks for u1, u2 and u1 yield recipients u1 and u2, so each user gets one message.
        for (TaskInstanceInfo task : list) {
            boolean isExist = false;
            for (TaskInstanceInfo a : list2) {
                if (a.getUserId().equals(task.getUserId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                list2.add(task);
                IUser user = OrganizationHelper.getIUserByUserId(task.getUserId());
                listNotityUser.add(user);
            }
        }

        List<IUser> cclistNotityUser = new ArrayList<>();

        if (CollectionUtil.isNotNullOrWhiteSpace(otherUsers)) {
            for (TextValue tv : otherUsers) {
                IUser user = OrganizationHelper.getIUserByUserId(tv.getValue());
                cclistNotityUser.add(user);
            }
        }
        //催办次数+1
        workflowInstanceService.urgeTimesAddOne(wiid);
        // Every channel receives identical content, and a channel listed twice simply overwrites
        // its entry with the same value.
        Map<String, String> contentMap = new HashMap<>();

        for (String channel : channelTypeList) {
            contentMap.put(channel, content);
        }

        WorkflowHelper.notifyMessageContent(title, contentMap, listNotityUser, cclistNotityUser, channelTypeList, FromSourceEnum.TaskUrge, wiid);
        // Always reports true, because nothing above signals a delivery outcome.
        return true;
    }


    /**
     * Uses the same recipient logic as urgeNotifyByWiidAllSubsTask but leaves the urge counter
     * alone and uses the caller's message source.
     */
    public boolean notifyByWiidForDoingTaskUser(String title, String content, String tenantId, String wiid, List<String> channelTypeList, List<TextValue> otherUsers, FromSourceEnum fromSourceEnum) {
        List<TaskInstanceInfo> list2 = new ArrayList<>();
        Integer i = 2;
        List<TaskInstanceInfo> list = taskInstanceService.getInstanceInfoListByWiid(wiid, i, false);
        List<IUser> listNotityUser = new ArrayList<>();
        for (TaskInstanceInfo task : list) {
            boolean isExist = false;
            for (TaskInstanceInfo a : list2) {
                if (a.getUserId().equals(task.getUserId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                list2.add(task);
                IUser user = OrganizationHelper.getIUserByUserId(task.getUserId());
                listNotityUser.add(user);
            }
        }

        List<IUser> cclistNotityUser = new ArrayList<>();

        if (CollectionUtil.isNotNullOrWhiteSpace(otherUsers)) {
            for (TextValue tv : otherUsers) {
                IUser user = OrganizationHelper.getIUserByUserId(tv.getValue());
                cclistNotityUser.add(user);
            }
        }
        Map<String, String> contentMap = new HashMap<>();

        for (String channel : channelTypeList) {
            contentMap.put(channel, content);
        }

        WorkflowHelper.notifyMessageContent(title, contentMap, listNotityUser, cclistNotityUser, channelTypeList, fromSourceEnum, wiid);
        return true;
    }

    @Override
    public boolean urgeNotifyByTaskIds(String taskIds, String title, String content, String tenantId, List<String> channelTypeList, List<TextValue> otherUsers) {
        List<TaskInstanceInfo> list = taskInstanceService.getTaskInfoListInTaskIds(taskIds);
        // Each pass of the loop overwrites this with the current task's instance id before that id
        // is used in the notify call.
        String wiid = "";

        List<IUser> cclistNotityUser = new ArrayList<>();
        if (CollectionUtil.isNotNullOrWhiteSpace(otherUsers)) {
            for (TextValue tv : otherUsers) {
                IUser user = OrganizationHelper.getIUserByUserId(tv.getValue());
                cclistNotityUser.add(user);
            }
        }
        // The service's list is cast without a check, so its elements must actually be
        // TaskInstance objects, or the loop throws ClassCastException.
        for (TaskInstance task : (List<TaskInstance>) (List) list) {
            wiid = task.getWorkflowInstanceId();
            List<IUser> listNotityUser = new ArrayList<>();
            IUser user = OrganizationHelper.getIUserByUserId(task.getUserId());
            listNotityUser.add(user);
            // Each task's urge count is raised before its message is sent.
            taskInstanceService.taskUrgeTimesIncrease(task.getTaskId());

            // placeholders are filled per task, keeping the templates intact for the next task
            String taskTitle = title.replace("#SheetId#", task.getSheetId())
                    .replace("#Wiid#", task.getWorkflowInstanceId())
                    .replace("#AppId#", task.getAppId())
                    .replace("#ActivityName#", task.getActivityName())
                    .replace("#ActivityCode#", task.getActivityCode());
            ;

            // String.replace needs non-null replacements, so all five task fields must be set. For
            // example, "Handle #SheetId#" with sheet S1 becomes "Handle S1".
            String taskContent = content.replace("#SheetId#", task.getSheetId())
                    .replace("#Wiid#", task.getWorkflowInstanceId())
                    .replace("#AppId#", task.getAppId())
                    .replace("#ActivityName#", task.getActivityName())
                    .replace("#ActivityCode#", task.getActivityCode());
            ;

            Map<String, String> contentMap = new HashMap<>();

            for (String channel : channelTypeList) {
                contentMap.put(channel, taskContent);
            }

            // A user holding several of the listed tasks gets one message per task, unlike the
            // instance-level methods.
            WorkflowHelper.notifyMessageContent(taskTitle, contentMap, listNotityUser, cclistNotityUser, channelTypeList, FromSourceEnum.TaskUrge, wiid);
        }
        return true;
    }
}
