/*
 * Runtime record of one traversed link inside a workflow instance: the ids of the source and
 * target activity instances, their design ids, the transition and activity states, a walked flag
 * and a creation time. It extends Activity, not Transition, so it also carries every Activity
 * property. It overrides Activity's createdTime accessors to use its own field, which starts at
 * the epoch instant. The states are plain ints and isWalk is a boolean, starting at 0 and false.
 */
package com.mibenex.process.engine.api.model;

public class TransitionInstance extends Activity
{
    //#region 字段
    private String transitionInstanceId;
    /*
    * 转换实例ID，执行后的变迁路由转换ID
    * */
    public String getTransitionInstanceId()
    {
        return this.transitionInstanceId;
    }
    public void setTransitionInstanceId(String value)
    {
        this.transitionInstanceId = value;
    }
    private String workflowInstanceId;
    /*
    * 工作流程实例ID，执行后的工作流程实例ID
    * */
    public String getWorkflowInstanceId()
    {
        return this.workflowInstanceId;
    }
    public void setWorkflowInstanceId(String value)
    {
        this.workflowInstanceId = value;
    }
    /**
     * The instance ids here and the design ids further down are independent fields; setting one
     * pair does not fill the other.
     */
    private String fromActivityInstanceId;
    /*
    * 始发节点实例ID
    * */
    public String getFromActivityInstanceId()
    {
        return this.fromActivityInstanceId;
    }
    public void setFromActivityInstanceId(String value)
    {
        this.fromActivityInstanceId = value;
    }
    private String toActivityInstanceId;
    /*
    * 目标节点实例ID
    * */
    public String getToActivityInstanceId()
    {
        return this.toActivityInstanceId;
    }
    public void setToActivityInstanceId(String value)
    {
        this.toActivityInstanceId = value;
    }
    private String fromActivityId;
    /*
    * 始发节点ID
    * */
    public String getFromActivityId()
    {
        return this.fromActivityId;
    }
    public void setFromActivityId(String value)
    {
        this.fromActivityId = value;
    }
    private String toActivityId;
    /*
    * 目标节点ID
    * */
    public String getToActivityId()
    {
        return this.toActivityId;
    }
    public void setToActivityId(String value)
    {
        this.toActivityId = value;
    }
    /**
     * Because getCreatedTime and setCreatedTime are overridden to use this field, the value
     * Activity keeps for createdTime is not reachable through these accessors.
     */
    private java.util.Date createdTime = new java.util.Date(0);
    /*
    * 创建时间
    * */
    @Override
    public java.util.Date getCreatedTime()
    {
        return this.createdTime;
    }
    @Override
    public void setCreatedTime(java.util.Date value)
    {
        this.createdTime = value;
    }
    /**
     * Primitive int starting at 0; the class attaches no meaning to particular values and accepts
     * any int.
     */
    private int transitionState;
    /*
    * 路由转换状态
    * */
    public int getTransitionState()
    {
        return this.transitionState;
    }
    public void setTransitionState(int value)
    {
        this.transitionState = value;
    }
    private int activityState;
    /*
    * 节点实例状态
    * */
    public int getActivityState()
    {
        return this.activityState;
    }
    public void setActivityState(int value)
    {
        this.activityState = value;
    }
    /**
     * Defaults to false and is stored apart from activityState, so callers that judge a step by
     * both must set both.
     */
    private boolean isWalk;
    /// <summary>
    /// 是否走过【可以结合节点状态判断】
    /// </summary>
    public boolean getIsWalk()
    {
        return this.isWalk;
    }
    public void setIsWalk(boolean value)
    {
        this.isWalk = value;
    }
    //#endregion

}
