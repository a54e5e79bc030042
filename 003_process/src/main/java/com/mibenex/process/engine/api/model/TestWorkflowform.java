/*
 * Sample form record holding an id, title, content, day count, start and end times, remark,
 * creator and creation time, each behind a plain getter and setter. It extends BaseModel
 * parameterized with its own type. Its three Date fields start at the epoch instant rather than
 * null.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

public class TestWorkflowform extends BaseModel<TestWorkflowform> {

	//#region 字段
	private String iD;
	  public String getID() {
		  return this.iD;
	  }
    public void setID(String value) {
		this.iD = value;
	  }
	private String title;
	  public String getTitle() {
		  return this.title;
	  }
    public void setTitle(String value) {
		this.title = value;
	  }
	private String content;
	  public String getContent() {
		  return this.content;
	  }
    public void setContent(String value) {
		this.content = value;
	  }
	/**
	 * A double, so half days such as 0.5 are kept; nothing here checks it against startTime and
	 * endTime.
	 */
	private double days;
	  public double getDays() {
		  return this.days;
	  }
    public void setDays(double value) {
		this.days = value;
	  }
	/**
	 * new Date(0) means getStartTime never returns null unless null is set explicitly; an unset
	 * value shows up as getTime() == 0, and endTime and createdTime behave the same.
	 */
	private java.util.Date startTime = new java.util.Date(0);
	  public java.util.Date getStartTime() {
		  return this.startTime;
	  }
    public void setStartTime(java.util.Date value) {
		this.startTime = value;
	  }
	private java.util.Date endTime = new java.util.Date(0);
	  public java.util.Date getEndTime() {
		  return this.endTime;
	  }
    public void setEndTime(java.util.Date value) {
		this.endTime = value;
	  }
	private String remark;
	  public String getRemark() {
		  return this.remark;
	  }
    public void setRemark(String value) {
		this.remark = value;
	  }
	private String creator;
	  public String getCreator() {
		  return this.creator;
	  }
    public void setCreator(String value) {
		this.creator = value;
	  }
	private java.util.Date createdTime = new java.util.Date(0);
	  public java.util.Date getCreatedTime() {
		  return this.createdTime;
	  }
    public void setCreatedTime(java.util.Date value) {
		this.createdTime = value;
	  }

	//#endregion

}
