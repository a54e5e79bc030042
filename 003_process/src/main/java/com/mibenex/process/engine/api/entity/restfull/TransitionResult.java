/*
 * Describes one transition between two workflow nodes as a serializable object. It holds the
 * transition id and name, the workflow id, the ids of the start and end nodes, a join-actor flag,
 * and the names and codes of the next and previous nodes. The TransitionInfo constructor fills
 * every field through the setters.
 */
package com.mibenex.process.engine.api.entity.restfull;

import com.mibenex.process.engine.api.model.TransitionInfo;

import java.io.Serializable;

public class TransitionResult implements Serializable {

    /**
     * After this constructor, workflowId, fromActivityId and toActivityId are empty strings, the
     * other strings are null and isJoinActor is false.
     */
    public TransitionResult()
    {

    }

    private String transitionId;

    /**
     * 连线ID
     * @return
     */
    public String getTransitionId() {
        return transitionId;
    }
    /**
     * 连线ID
     * @param value
     */
    public void setTransitionId(String value) {
        this.transitionId = value;
    }

    /**
     * Starts as an empty string so an unset value reads as "" rather than null. The TransitionInfo
     * constructor overwrites it with whatever info returns.
     */
    private String workflowId = new String();

    /**
     * 工作流Id
     */
    public String getWorkflowId() {
        return workflowId;
    }
    /**
     * 工作流Id
     */
    public void setWorkflowId(String value) {
        this.workflowId = value;
    }
    private String fromActivityId = new String();
    /**
     * 起点节点
     */
    public String getFromActivityId() {
        return fromActivityId;
    }
    /**
     * 起点节点
     */
    public void setFromActivityId(String value) {
        this.fromActivityId = value;
    }
    private String toActivityId = new String();
    /**
     * 终点节点
     */
    public String getToActivityId() {
        return toActivityId;
    }
    /**
     * 终点节点
     */
    public void setToActivityId(String value) {
        this.toActivityId = value;
    }

    /**
     * A primitive, so it is false until set. Its accessors are named getIsJoinActor and
     * setIsJoinActor rather than isJoinActor.
     */
    private boolean isJoinActor;
    /**
     * 是否联动
     * @return
     */
    public boolean getIsJoinActor() {
        return isJoinActor;
    }
    /**
     * 是否联动
     * @param value
     */
    public void setIsJoinActor(boolean value) {
        this.isJoinActor = value;
    }
    private String transitionName;

    /**
     * 连线名称
     * @return
     */
    public String getTransitionName() {
        return transitionName;
    }

    /**
     * 连线名称
     * @param value
     */
    public void setTransitionName(String value) {
        this.transitionName = value;
    }
    private String outgoingActivityName;
    /**
     * 下一节点名
     */
    public String getOutgoingActivityName() {
        return outgoingActivityName;
    }
    /**
     * 下一节点名
     */
    public void setOutgoingActivityName(String value) {
        this.outgoingActivityName = value;
    }
    private String outgoingActivityCode;
    /**
     * 下一节点Code
     */
    public String getOutgoingActivityCode() {
        return outgoingActivityCode;
    }
    /**
     * 下一节点Code
     */
    public void setOutgoingActivityCode(String value) {
        this.outgoingActivityCode = value;
    }
    private String incomingActivityName;
    /**
     * 上一节点名称
     */
    public String getIncomingActivityName() {
        return incomingActivityName;
    }
    /**
     * 上一节点名称
     */
    public void setIncomingActivityName(String value) {
        this.incomingActivityName = value;
    }
    private String incomingActivityCode;

    /**
     * 上一节点Code
     */
    public String getIncomingActivityCode() {
        return incomingActivityCode;
    }
    /**
     * 上一节点Code
     */
    public void setIncomingActivityCode(String value) {
        this.incomingActivityCode = value;
    }


    /**
     * info must be non-null. Each field is copied through its setter, so any logic added to a
     * setter also applies here.
     */
    public TransitionResult(TransitionInfo info)
    {
        this.setTransitionId(info.getTransitionId());
        this.setWorkflowId(info.getWorkflowId());
        this.setFromActivityId(info.getFromActivityId());
        this.setToActivityId(info.getToActivityId());

        this.setIsJoinActor(info.getIsJoinActor());
        this.setTransitionName(info.getTransitionName());
        // The names differ between the two classes: TransitionInfo's next-activity fields fill the
        // outgoing fields, and its pre-activity fields fill the incoming fields below.
        this.setOutgoingActivityName(info.getNextActivityName());
        this.setOutgoingActivityCode(info.getNextActivityCode());
        this.setIncomingActivityName(info.getPreActivityName());
        this.setIncomingActivityCode(info.getPreActivityCode());

    }


}
