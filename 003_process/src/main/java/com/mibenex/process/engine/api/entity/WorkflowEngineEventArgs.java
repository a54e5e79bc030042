/*
 * Event argument passed through engine events: it holds the executed command and the
 * WorkflowContext, and it exposes read-through views of the context's current activity, task,
 * sheet and instance state. It also carries results back to whoever raised the event: a success
 * flag, a key, a message and a map of join-completion states. Success is set true by the
 * constructor, so a handler signals failure by clearing it. Every accessor that reads the context
 * needs the context set first, and the instance-based ones also need a process instance in it.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作流引擎事件参数
 * <p>标题: WorkflowEngineEventArgs.java</p>
 */
public class WorkflowEngineEventArgs implements Serializable {
    /**
     * 执行的命令
     */
    public Command getExcuteCommand() {
        return excuteCommand;
    }

    public void setExcuteCommand(Command value) {
        excuteCommand = value;
    }

    private Command excuteCommand;

    /**
     * 工作流上下文
     */
    public WorkflowContext getWorkflowContext() {
        return workflowInstanceContext;
    }

    public void setWorkflowContext(WorkflowContext value) {
        workflowInstanceContext = value;
    }

    private WorkflowContext workflowInstanceContext;


    public ActivityInfo getCurrentActivity() {
        if (getWorkflowContext().getCurrentActivity() == null) return null;
        return getWorkflowContext().getCurrentActivity();
    }

    public String getCurrentActivityName() {
        // Returns null when there is no current activity. getCurrentActivityId returns "" in the
        // same case, so callers must handle the two differently.
        if (getWorkflowContext().getCurrentActivity() == null) return null;
        return getWorkflowContext().getCurrentActivity().getActivityName();
    }

    /**
     * 当前节点Id,没有当前节点时返回空字符串
     *
     * @return
     */
    public String getCurrentActivityId() {
        if (getWorkflowContext().getCurrentActivity() == null) return "";
        return getWorkflowContext().getCurrentActivity().getActivityId();
    }

    /**
     * Delegates to the context, which reads its process instance without a null check.
     */
    public String getCurrentWorkflowInstinceId() {
        return getWorkflowContext().getCurrentWorkflowInstinceId();
    }

    /**
     * 当前任务Id
     *
     * @return
     */
    public String getCurrentTaskId() {
        return getWorkflowContext().getCurrentTaskId();
    }

    /**
     * 当前单据Id
     *
     * @return
     */
    public String getCurrentSheetId() {
        return getWorkflowContext().getCurrentSheetId();
    }

    /**
     * 当前工作流实例状态
     *
     * @return
     */
    public WorkflowInstanceState getWorkflowInstanceState() {
        // Converts the process instance's stored state into the enum through forValue on every
        // call.
        return WorkflowInstanceState.forValue(getWorkflowContext().getCurrentProcessInstance().getWorkflowInstanceState());
    }

    /**
     * 获取节点私有的自定义数据
     *
     * @return
     */
    public List<TextValue> getExtendProperties() {
        // Parses the activity's extended property text into TextValue items with
        // ActivityXmlHelper, only when an activity exists and the text is not null or blank.
        // Otherwise it returns null rather than an empty list, and it parses again on each call.
        if (getWorkflowContext().getCurrentActivity() != null && !StringUtil.isNullOrWhiteSpace(getWorkflowContext().getCurrentActivity().getExtendedProperty()))
            return ActivityXmlHelper.getExtendedPropertyToEntity(getWorkflowContext().getCurrentActivity().getExtendedProperty());

        return null;
    }

    /**
     * 事件:传出参数
     */
    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean value) {
        isSuccess = value;
    }

    private boolean isSuccess;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        key = value;
    }

    private String key;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        message = value;
    }

    private String message;

    /**
     * 下一个节点是否是聚合节点状态
     */
    private Map<String, Boolean> nextActivityIsJoinCompletedList = new HashMap<String, Boolean>();

    /**
     * Replaces the map instance; without this call, readers get the empty HashMap created with the
     * field.
     */
    public void setNextActivityIsJoinCompletedList(Map<String, Boolean> value) {
        nextActivityIsJoinCompletedList = value;
    }

    public Map<String, Boolean> getNextActivityIsJoinCompletedList() {
        return nextActivityIsJoinCompletedList;
    }

    public WorkflowEngineEventArgs() {
        // Events start out successful, so a handler that does not touch the flag leaves isSuccess
        // true.
        setIsSuccess(true);
    }
}
