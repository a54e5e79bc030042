/*
 * Design-time link between two activities of one workflow version, identified by workflowId and
 * the from and to activity ids, with a name, condition, line type, creator and creation time. It
 * is a plain bean on BaseModel typed with itself and computes nothing. transitionName and
 * transitionCondition start as empty strings, postionM as the text "0" and createdTime at the
 * epoch instant; the other references start null.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

/**
 * 流程变迁模型对象
 * ：Transition 转换；转变；变迁；过度
 * 微软的Sharepoint中的术语为；转换(过度),BizAgi中的术语为：路由Routings
 *  Workflow（1）
 *  Activity（N）
 *  Transition（N）
 */
public class Transition extends BaseModel<Transition>{
	  
	//#region 字段
	private String transitionId;
	/** 
	 Transition id
	*/
	  public String getTransitionId() {
		  return this.transitionId;
	  }
    public void setTransitionId(String value) {
		this.transitionId = value;
	  }
	private String workflowId;
	/** 
	 Workflow id
	*/
	  public String getWorkflowId() {
		  return this.workflowId;
	  }
    public void setWorkflowId(String value) {
		this.workflowId = value;
	  }
	private String fromActivityId;
	/** 
	 From Activity id
	*/
	  public String getFromActivityId() {
		  return this.fromActivityId;
	  }
    public void setFromActivityId(String value) {
		this.fromActivityId = value;
	  }
	private String toActivityId;
	/** 
	 To Activity id
	*/
	  public String getToActivityId() {
		  return this.toActivityId;
	  }
    public void setToActivityId(String value) {
		this.toActivityId = value;
	  }
	/**
	 * Primitive boolean defaulting to false, so a transition is not marked as joining actors
	 * unless it is set.
	 */
	private boolean isJoinActor;
	/** 
	 判断是否是同角色
	*/
	  public boolean getIsJoinActor() {
		  return this.isJoinActor;
	  }
    public void setIsJoinActor(boolean value) {
		this.isJoinActor = value;
	  }
	/**
	 * Empty by default, so callers can call methods on the name without a null check until someone
	 * sets it to null.
	 */
	private String transitionName = "";
	  public String getTransitionName() {
		  return this.transitionName;
	  }
    public void setTransitionName(String value) {
		this.transitionName = value;
	  }
	private String remark;
	  public String getRemark() {
		  return this.remark;
	  }
    public void setRemark(String value) {
		this.remark = value;
	  }
	/**
	 * Empty string by default and stored as raw text; the class does not parse or check the
	 * condition, so whatever evaluates it must handle "" as well as null.
	 */
	private String transitionCondition = "";
	  public String getTransitionCondition() {
		  return this.transitionCondition;
	  }
    public void setTransitionCondition(String value) {
		this.transitionCondition = value;
	  }
	private java.util.Date createdTime = new java.util.Date(0);
	/**
	 创建时间
	*/
	  public java.util.Date getCreatedTime() {
		  return this.createdTime;
	  }
    public void setCreatedTime(java.util.Date value) {
		this.createdTime = value;
	  }
	private String creator;
	/**
	 创建人
	*/
	  public String getCreator() {
		  return this.creator;
	  }
    public void setCreator(String value) {
		this.creator = value;
	  }
	private String lineType;
	  public String getLineType() {
		  return this.lineType;
	  }
    public void setLineType(String value) {
		this.lineType = value;
	  }
	/**
	 * A String whose default is the text "0", not a number; the setter accepts any text.
	 */
	private String postionM = "0";
	  public String getPostionM() {
		  return this.postionM;
	  }
    public void setPostionM(String value) {
		this.postionM = value;
	  }

	//#endregion

}
