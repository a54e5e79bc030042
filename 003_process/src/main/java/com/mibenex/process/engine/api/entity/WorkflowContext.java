/*
 * Per-request state for driving a process instance: the definition, instance, activity instance
 * list, current activity instance, task, activity info, user, form action, command and assorted
 * flags, all set by callers and read by the engine. Several getters derive values from the held
 * objects instead of storing them: ids, form title and state name read the process instance, so it
 * must be set before those are called, and getCurrentActivityName needs the current activity.
 * Process variables live only as a JSON array of key/value pairs; getProcessVariables parses it
 * into a fresh map on each call, and setProcessVariable rewrites the whole string.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作流实例上下文
 * <p>标题: WorkflowContext.java</p>
 */
public class WorkflowContext implements Serializable {
    /**
     * Starts as an empty string, like forceFormId, jumpToTaskId, errorMsg and subWorkflowTaskId,
     * so unset values read as "" rather than null.
     */
    private String traceId = "";

    //用于固定办理表单,一些情况不想用流程定义的表单，而是暴力固定为指定流程表单办理
    private String forceFormId = "";

    private boolean isPopupDialog = false;

    /**
     * This is the only boolean flag here that defaults to true; the others start false.
     */
    private boolean isMySelfTask = true;

    /**
     * 是否是任务协作办理
     */
    private boolean isTaskCommunication = false;

    /**
     * 要跳转到的目标任务Id
     */
    private String jumpToTaskId = "";

    private String errorMsg = "";

    /**
     * 放置一些启动子流程参数
     */
    public String startSubWorkflowParams;

    /**
     * Null until setCommand is called.
     */
    private Command command;

    public String getStartSubWorkflowParams() {
        return startSubWorkflowParams;
    }

    public void setStartSubWorkflowParams(String startSubWorkflowParams) {
        this.startSubWorkflowParams = startSubWorkflowParams;
    }

    /**
     * 是否处于撤回主流程实例的状态?
     */
    private boolean isRejectMainWorkflow = false;

    private String subWorkflowTaskId = "";

    /**
     * 下一个节点是自由流
     */
    private boolean nextActIsFreeflow;

    /**
     * True when the current task's create type equals the name of RejectDirect or
     * RejectDirectMainWorkflow, ignoring case. False when no task is set. A task whose create type
     * is null throws NullPointerException.
     */
    public boolean getIsApprovalDirectBack() {
        if (getCurrentTaskInstance() != null) {
            String taskCreateType = getCurrentTaskInstance().getTaskCreateType();
            return taskCreateType.equalsIgnoreCase(Command.RejectDirect.toString()) || taskCreateType.equalsIgnoreCase(Command.RejectDirectMainWorkflow.toString());
        }
        return false;
    }


    public boolean getNextActIsFreeflow() {
        return nextActIsFreeflow;
    }

    public void setNextActIsFreeflow(boolean nextActIsFreeflow) {
        this.nextActIsFreeflow = nextActIsFreeflow;
    }

    /**
     * 是否是发起移动端访问URL请求的
     *
     * @return
     */
    public boolean getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(boolean value) {
        isMobile = value;
    }

    private boolean isMobile;

    /**
     * 工作流表单动作
     *
     * @return
     */

    public WorkflowformAction getFormAction() {
        return formAction;
    }

    public void setFormAction(WorkflowformAction value) {
        formAction = value;
    }

    private WorkflowformAction formAction;

    /**
     * 是否是只读查看已经完成的历史流程实例,2==正在运行,1==正常完成 3==中止动作
     *
     * @return
     */

    public int getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(int value) {
        isHistory = value;
    }

    /**
     * Defaults to 0, which is none of the codes listed above, until a caller sets it.
     */
    private int isHistory;

    /**
     * 工作流表单名称
     *
     * @return
     */
    public void setFormTitle(String value) {
        // The title has no field of its own: it is written into and read from the process
        // instance, so both accessors throw NullPointerException when no instance is set.
        getCurrentProcessInstance().setWorkflowTitle(value);
    }

    public String getFormTitle() {
        return getCurrentProcessInstance().getWorkflowTitle();
    }

    /**
     * 业务对象数据
     *
     * @return
     */
    public List<BusObjectData> getBusObjectData() {
        return busObjectData;
    }

    public void setBusObjectData(List<BusObjectData> value) {
        busObjectData = value;
    }

    private List<BusObjectData> busObjectData;


    /**
     * 当前工作流定义
     *
     * @return
     */
    public WorkflowInfo getCurrentWorkflowInfo() {
        return workflowInfo;
    }

    public void setCurrentWorkflowInfo(WorkflowInfo value) {
        workflowInfo = value;
    }

    private WorkflowInfo workflowInfo;

    /**
     * 当前工作流实例
     *
     * @return
     */
    public ProcessInstance getCurrentProcessInstance() {
        return workflowInstance;
    }

    public void setCurrentProcessInstance(ProcessInstance value) {
        workflowInstance = value;
    }

    private ProcessInstance workflowInstance;

    /**
     * 当前工作流实例活动节点实例集合
     *
     * @return
     */
    public List<ActivityInstance> getCurrentActivityInstanceList() {
        return activityInstanceList;
    }

    public void setCurrentActivityInstanceList(List<ActivityInstance> value) {
        activityInstanceList = value;
    }

    private List<ActivityInstance> activityInstanceList;

    /**
     * 当前工作流实例活动实例
     *
     * @return
     */
    public ActivityInstance getCurrentActivityInstance() {
        return activityInstance;
    }

    public void setCurrentActivityInstance(ActivityInstance value) {
        activityInstance = value;
    }

    private ActivityInstance activityInstance;

    private TaskInstance taskInstance;

    /**
     * 当前工作流实例任务
     *
     * @return
     */
    public TaskInstance getCurrentTaskInstance() {
        return taskInstance;
    }

    public void setCurrentTaskInstance(TaskInstance value) {
        taskInstance = value;
    }

    /**
     * 当前工作流实例活动
     *
     * @return
     */

    public ActivityInfo getCurrentActivity() {
        return activity;
    }

    public void setCurrentActivity(ActivityInfo value) {
        activity = value;
    }

    private ActivityInfo activity;

    public String getCurrentWorkflowInstinceId() {
        // Reads the instance field directly, like the workflow id, app id and sheet id getters
        // below, with no null check.
        return workflowInstance.getWorkflowInstanceId();
    }

    /**
     * 当前工作流Id
     *
     * @return
     */
    public String getCurrentWorkflowId() {
        return workflowInstance.getWorkflowId();
    }

    /**
     * 获取流程编号
     *
     * @return
     */
    public String getAppId() {
        return workflowInstance.getAppId();
    }

    /**
     * 当前工作单据Id
     *
     * @return
     */
    public String getCurrentSheetId() {
        return workflowInstance.getSheetId();
    }

    /**
     * 当前活动节点名称
     *
     * @return
     */
    public String getCurrentActivityName() {
        // Unlike WorkflowEngineEventArgs.getCurrentActivityName, this has no null check and throws
        // when no current activity is set.
        return getCurrentActivity().getActivityName();
    }

    /**
     * 当前任务Id
     *
     * @return
     */
    public String getCurrentTaskId() {
        // Returns an empty string when no task is set, so callers can compare ids without a null
        // check.
        return getCurrentTaskInstance() == null ? "" : getCurrentTaskInstance().getTaskId();
    }

    public String getWorkflowInstanceStateName() {
        // Converts the instance's stored state through WorkflowInstanceState.forValue and returns
        // that enum's description.
        return WorkflowInstanceState.forValue(workflowInstance.getWorkflowInstanceState()).getDescription();
    }

    public boolean getIsCanWithdraw() {
        return isCanWithdraw;
    }

    public void setIsCanWithdraw(boolean value) {
        isCanWithdraw = value;
    }

    private boolean isCanWithdraw;

    public IUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(IUser value) {
        currentUser = value;
    }

    private IUser currentUser;

    /**
     * 传递流程变量:json
     */
    private String processVariablesJson;

    private List<KeyValue> processVariables;


    public String getProcessVariablesJson() {
        return processVariablesJson;
    }

    public void setProcessVariablesJson(String processVariablesJson) {
        this.processVariablesJson = processVariablesJson;
    }

    /**
     * Builds a new map on each call, so changes to the returned map are not kept; a null or empty
     * JSON string gives an empty map. When a key appears twice in the JSON, the later entry wins
     * because put overwrites.
     */
    public Map<String, Object> getProcessVariables() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (StringUtil.isEmpty(processVariablesJson)) return map;

        List<KeyValue> list = JsonHelper.jsonArrToObject(processVariablesJson, KeyValue.class);
        for (KeyValue kv : list) {
            map.put(kv.getKey(), kv.getValue());
        }

        return map;
    }

    public void setProcessVariable(String key, String value) {
        Map<String, Object> map = getProcessVariables();
        if (map.containsKey(key)) {
            map.remove(key);
        }
        map.put(key, value);
        // Rebuilds the whole list from the merged map, so entries come out in HashMap order rather
        // than the original JSON order. For example, with a=1 stored, setProcessVariable("b","2")
        // writes an array holding both a and b.
        List<KeyValue> list = new ArrayList<KeyValue>();
        for (String keyStr : map.keySet()) {
            KeyValue item = new KeyValue();
            item.setKey(keyStr);
            item.setValue(map.get(keyStr));
            list.add(item);
        }

        // The JSON string is the only stored form, so the next getProcessVariables call parses
        // this output.
        String json = JsonHelper.objectToJSON(list);
        setProcessVariablesJson(json);

    }

    public boolean getIsMySelfTask() {
        return isMySelfTask;
    }

    public void setIsMySelfTask(boolean isMySelfTask) {
        this.isMySelfTask = isMySelfTask;
    }


    public String getJumpToTaskId() {
        return jumpToTaskId;
    }

    public void setJumpToTaskId(String jumpToTaskId) {
        this.jumpToTaskId = jumpToTaskId;
    }

    public boolean getIsPopupDialog() {
        return isPopupDialog;
    }

    public void setIsPopupDialog(boolean isPopupDialog) {
        this.isPopupDialog = isPopupDialog;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean getIsRejectMainWorkflow() {
        return isRejectMainWorkflow;
    }

    public void setIsRejectMainWorkflow(boolean rejectMainWorkflow) {
        isRejectMainWorkflow = rejectMainWorkflow;
    }


    public String getSubWorkflowTaskId() {
        return subWorkflowTaskId;
    }

    public void setSubWorkflowTaskId(String subWorkflowTaskId) {
        this.subWorkflowTaskId = subWorkflowTaskId;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public String getForceFormId() {
        return forceFormId;
    }

    public void setForceFormId(String forceFormId) {
        this.forceFormId = forceFormId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public boolean getIsTaskCommunication() {
        return isTaskCommunication;
    }

    public void setIsTaskCommunication(boolean taskCommunication) {
        isTaskCommunication = taskCommunication;
    }
}
