/*
 * Describes one target of a process transition: the activity or free-flow activity to move to, the
 * command and reject-back settings, the approval action and opinion, a remark, a link to a
 * sub-process task, and the assigned users. The user setter cleans its input by keeping the first
 * user per id among those with status 1. Two getters turn that list into joined strings of ids or
 * of real names.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RejectBackType;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceActivity implements Serializable {
    private boolean isRejectMainWorkflow = false;

    private String actFormId;

    private String activityRemark;

    /**
     * subWorkflowTaskId starts as an empty string rather than null, so it stays non-null unless a
     * caller sets null explicitly.
     */
    public ChoiceActivity() {
        subWorkflowTaskId = "";
    }


    private String subWorkflowTaskId;

    /**
     * 关联子流程中的Tid
     * 用户主流程子流程之间的流转链接
     */
    public String getSubWorkflowTaskId() {
        return subWorkflowTaskId;
    }

    public void setSubWorkflowTaskId(String subWorkflowTaskId) {
        this.subWorkflowTaskId = subWorkflowTaskId;
    }

    /**
     * 是否驳回主流程
     */
    public boolean getIsRejectMainWorkflow() {
        return isRejectMainWorkflow;
    }

    public void setIsRejectMainWorkflow(boolean rejectMainWorkflow) {
        this.isRejectMainWorkflow = rejectMainWorkflow;
    }

    private RejectBackType rejectBackType;

    public RejectBackType getRejectBackType() {
        return rejectBackType;
    }

    public void setRejectBackType(RejectBackType value) {
        this.rejectBackType = value;
    }

    private Command command;

    public Command getCommand() {
        return command;
    }
    public void setCommand(Command value) {
        this.command = value;
    }

    /**
     * isFreeflowActivity is a separate flag; setting freeflowActivity does not change it, so
     * callers set both.
     */
    private boolean isFreeflowActivity = false;

    private FreeflowActivity freeflowActivity;

    private Activity activity;
    public Activity getActivity() {
        return this.activity;
    }
    public void setActivity(Activity value) {
        this.activity = value;
    }

    private String approAction;
    /**
     * 签批操作和动作
     */
    public String getApproAction() {
        return this.approAction;
    }
    public void setApproAction(String approAction) {
        this.approAction = approAction;
    }

    private String opinion;
    /**
     * 流程意见
     */
    public String getOpinion() {
        return this.opinion;
    }
    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    private List<IUser> listUser;
    public List<IUser> getListUser() {
        return this.listUser;
    }

    /// <summary>
    /// 设置人员，过滤重复人员及非启用状态人员
    /// </summary>
    public void setListUser(List<IUser> value) {
        // When CollectionUtil.isNotNullOrWhiteSpace accepts the list, a new filtered list is
        // stored and the caller's list is left untouched. Otherwise the given reference is stored
        // unchanged.
        if (CollectionUtil.isNotNullOrWhiteSpace(value)) {
            this.listUser = filterDuplicateByUserId(value);
        } else {
            this.listUser = value;
        }
    }

    /**
     * Builds a new list in input order, adding a user only when its status is 1 and no user
     * already in the result has an equal userId. The check runs against the result, not the input,
     * so a disabled entry does not block a later enabled one. For example, with [X(id 7, status
     * 0), Y(id 7, status 1), Z(id 7, status 1)], X is skipped, Y is kept and Z is dropped as a
     * duplicate. The cost is quadratic in the list length.
     */
    public static List<IUser> filterDuplicateByUserId(List<IUser> listUser) {
        List<IUser> listUserResult = new ArrayList<IUser>();
        for (IUser user : listUser) {
            boolean isExist = false;
            for (IUser iUser : listUserResult) {
                if (iUser.getUserId().equals(user.getUserId())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false && user.getStatus() == 1 && user != null)//启用状态
            {

                listUserResult.add(user);
            }
        }
        return listUserResult;
    }

    /// <summary>
    /// 分配到节点的人员的用户标识列表
    /// </summary>
    public String getActor() {
        // Returns an empty string when no list has been set. Otherwise it collects each user's id
        // in list order and joins them with CollectionUtil.list2String, so the result lines up
        // position by position with getActorDescription.
        if (this.getListUser() == null) {
            return "";
        }

        List<String> list = new ArrayList<String>();
        for (IUser u : this.getListUser()) {
            list.add(u.getUserId());
        }
        return CollectionUtil.list2String(list);
    }

    /// <summary>
    /// 分配到节点的人员的名称列表
    /// </summary>
    public String getActorDescription() {
        if (this.getListUser() == null) {
            return "";
        }

        List<String> list = new ArrayList<String>();
        for (IUser u : this.getListUser()) {
            list.add(u.getRealName());
        }
        return CollectionUtil.list2String(list);
    }
    public FreeflowActivity getFreeflowActivity()
    {
        return freeflowActivity;
    }
    public void setFreeflowActivity(FreeflowActivity freeflowActivity)
    {
        this.freeflowActivity = freeflowActivity;
    }
    public boolean getIsFreeflowActivity()
    {
        return this.isFreeflowActivity;
    }
    public void setIsFreeflowActivity(boolean isFreeflowActivity)
    {
        this.isFreeflowActivity = isFreeflowActivity;
    }

    public String getActivityRemark() {
        return activityRemark;
    }

    public void setActivityRemark(String activityRemark) {
        this.activityRemark = activityRemark;
    }
}
