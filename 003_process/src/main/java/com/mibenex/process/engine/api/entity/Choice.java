/*
 * Gathers what the engine needs to move a process on from its current step: the command issued,
 * the source activity and task instances, the process instance and its identifiers, and the list
 * of target activity choices. It also carries the users named as handlers and the users who
 * receive a circulated copy. Callers fill it through setters before handing it on; the class only
 * stores references and derives nothing.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.io.Serializable;
import java.util.List;

/**
 * 流程流转时候的条件选择对象
 */

public class Choice implements Serializable {
    /**
     * ProcessInstanceid and workflowInstanceId are two independent fields with their own
     * accessors. Setting one leaves the other unchanged, so code that reads one of them must set
     * that same one.
     */
    private String ProcessInstanceid;

    /**
     * 工作流程Id
     */
    private String workflowId;
    public String getWorkflowId() {
        return this.workflowId;
    }

    public void setWorkflowId(String value) {
        this.workflowId = value;
    }

    private String appId;
    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String value) {
        this.appId = value;
    }

    /**
     * openBizDate is stored as plain text; no format is checked here.
     */
    private String openBizDate;
    /**
     * 日志时间
     */
    public String getOpenBizDate() {
        return this.openBizDate;
    }

    public void setOpenBizDate(String value) {
        this.openBizDate = value;
    }

    /**
     * circulatedUserList and listReferredUser are separate user lists; unlike
     * ChoiceActivity.setListUser, nothing here filters or removes duplicates from them.
     */
    private List<IUser> circulatedUserList;
    public List<IUser> getCirculatedUserList() {
        return this.circulatedUserList;
    }

    public void setCirculatedUserList(List<IUser> value) {
        this.circulatedUserList = value;
    }

    private Command command;

    public Command getCommand() {
        return this.command;
    }

    public void setCommand(Command value) {
        this.command = value;
    }

    private ActivityInstance fromActivityInstance;

    public ActivityInstance getFromActivityInstance() {
        return this.fromActivityInstance;
    }

    public void setFromActivityInstance(ActivityInstance value) {
        this.fromActivityInstance = value;
    }

    private TaskInstance fromTaskInstance;
    /**
     * 来自什么任务节点
     */
    public TaskInstance getFromTaskInstance() {
        return this.fromTaskInstance;
    }

    public void setFromTaskInstance(TaskInstance value) {
        this.fromTaskInstance = value;
    }

    private String workflowInstanceId;

    /**
     * 工作流实例Id
     */
    public String getWorkflowInstanceId() {
        return this.workflowInstanceId;
    }

    public void setWorkflowInstanceId(String value) {
        this.workflowInstanceId = value;
    }

    /**
     * Each ChoiceActivity describes one target activity with its command, users and opinion. The
     * list is stored by reference and stays null until it is set.
     */
    private List<ChoiceActivity> listChoiceActivity;

    public List<ChoiceActivity> getListChoiceActivity() {
        return this.listChoiceActivity;
    }

    public void setListChoiceActivity(List<ChoiceActivity> value) {
        this.listChoiceActivity = value;
    }

    /**
     * The ProcessInstance object is kept apart from the id fields; setting it fills neither id.
     */
    private ProcessInstance workflowInstance;

    /**
     * 工作流程实例对象
     */
    public ProcessInstance getProcessInstance() {
        return workflowInstance;
    }

    public void setProcessInstance(ProcessInstance value) {
        this.workflowInstance = value;
    }
    private List<IUser> listReferredUser;
    /**
     * 指定的人
     */
    public List<IUser> getListReferredUser() {
        return this.listReferredUser;
    }

    public void setListReferredUser(List<IUser> value) {
        this.listReferredUser = value;
    }

    public Choice()
    {
    }

    public String getProcessInstanceid() {
        return ProcessInstanceid;
    }

    public void setProcessInstanceid(final String workflowInstanceid) {
        ProcessInstanceid = workflowInstanceid;
    }
}
