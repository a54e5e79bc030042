/*
 * Holds one business-object record as plain mutable properties: its id and parent id, category,
 * title, a reference type and referenced table id, an order number, a main flag, a remark, a
 * creator, rule options and two timestamps. It extends BaseModel with itself as the type argument
 * and adds only getters and setters, so each value is whatever a caller last set or the field's
 * initial value.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

public class BusObject extends BaseModel<BusObject> {
	public String getBusObjectId() {
		return busObjectId;
	}

	public void setBusObjectId(String value) {
		this.busObjectId = value;
	}

	private String busObjectId;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String value) {
		this.parentId = value;
	}

	private String parentId;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String value) {
		this.categoryCode = value;
	}

	private String categoryCode;

	public String getBusObjectTitle() {
		return busObjectTitle;
	}

	public void setBusObjectTitle(String value) {
		this.busObjectTitle = value;
	}

	private String busObjectTitle;

	public String getRefType() {
		return refType;
	}

	public void setRefType(String value) {
		this.refType = value;
	}

	private String refType;

	public String getRefTableId() {
		return refTableId;
	}

	public void setRefTableId(String value) {
		this.refTableId = value;
	}

	private String refTableId;

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int value) {
		this.orderNo = value;
	}

	/**
	 * A primitive int, so an order number that was never set reads as 0.
	 */
	private int orderNo;

	/**
	 * The boolean getter is named getIsMain, so JavaBeans introspection reports a property called
	 * isMain; it reads false until set.
	 */
	public boolean getIsMain() {
		return isMain;
	}

	public void setIsMain(boolean value) {
		this.isMain = value;
	}

	private boolean isMain;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String value) {
		this.remark = value;
	}

	private String remark;

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date value) {
		this.createdTime = value;
	}

	/**
	 * Starts at the epoch (new Date(0)) instead of null, so getCreatedTime returns null only if a
	 * caller sets null; updateTime below has no initializer and starts as null.
	 */
	private Date createdTime = new Date(0);

	public String getCreator() {
		return creator;
	}

	public void setCreator(String value) {
		this.creator = value;
	}

	private String creator;

	public String getRuleOptions() {
		return ruleOptions;
	}

	public void setRuleOptions(String ruleOptions) {
		this.ruleOptions = ruleOptions;
	}

	private String ruleOptions;

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	private Date updateTime;

}
