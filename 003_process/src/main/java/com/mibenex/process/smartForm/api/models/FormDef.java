/*
 * Holds one form definition's identity, naming, audit data and a reference to its main business
 * object as plain properties over BaseModel, with no logic of its own. The two timestamps start at
 * the epoch rather than null, while every String starts as null.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 表单定义
 */
public class FormDef extends BaseModel<FormDef>{

	//region

	/**
	 * 主键ID.
	 */
	public String getFormDefId() {
		return formDefId;
	}
	public void setFormDefId(String value) {
		this.formDefId = value;
	}
	private String formDefId;


	//endregion

	//region

	/**
	 * Key.
	 */
	public String getFormDefKey() {
		return formDefKey;
	}
	public void setFormDefKey(String value) {
		this.formDefKey = value;
	}
	private String formDefKey;


	//endregion

	//region

	/**
	 * 表单名称.
	 */
	public String getFormDefName() {
		return formDefName;
	}
	public void setFormDefName(String value) {
		this.formDefName = value;
	}
	private String formDefName;


	//endregion

	//region

	/**
	 * 所属模块.
	 */
	public String getCategoryCode() {
		return categoryCode;
	}
	public void setCategoryCode(String value) {
		this.categoryCode = value;
	}
	private String categoryCode;


	//endregion

	//region

	/**
	 * 备注.
	 */
	public String getRemart() {
		return remart;
	}
	public void setRemart(String value) {
		this.remart = value;
	}
	private String remart;


	//endregion

	//region

	/**
	 * 创建日期.
	 */
	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date value) {
		this.createdTime = value;
	}
	/**
	 * new Date(0) is the epoch, used as a non-null starting value; code that checks whether the
	 * time was ever set must compare against it rather than against null.
	 */
	private Date createdTime = new Date(0);


	//endregion

	//region

	/**
	 * 创建人员.
	 */
	public String getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(String value) {
		this.creatorId = value;
	}
	private String creatorId;


	//endregion

	//region

	/**
	 * 创建人姓名.
	 */
	public String getCreatorRealName() {
		return creatorRealName;
	}
	public void setCreatorRealName(String value) {
		this.creatorRealName = value;
	}
	private String creatorRealName;


	//endregion

	//region

	/**
	 * 最后修改时间.
	 */
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(Date value) {
		this.lastUpdateTime = value;
	}
	/**
	 * Uses the same epoch default as createdTime, so a freshly built FormDef reports identical
	 * created and last-update times until either one is set.
	 */
	private Date lastUpdateTime = new Date(0);


	//endregion

	//region

	/**
	 * 最后更新人.
	 */
	public String getLastUpdateActor() {
		return lastUpdateActor;
	}
	public void setLastUpdateActor(String value) {
		this.lastUpdateActor = value;
	}
	private String lastUpdateActor;


	//endregion

	//region

	/**
	 * 主业务对象ID.
	 */
	public String getMainBusObjectId() {
		return mainBusObjectId;
	}
	public void setMainBusObjectId(String value) {
		this.mainBusObjectId = value;
	}
	/**
	 * Kept as an id plus a separate title string; neither setter updates the other, so they can
	 * drift apart if only one is changed.
	 */
	private String mainBusObjectId;


	//endregion

	//region

	/**
	 * 主业务对象标题.
	 */
	public String getMainBusObjectTitle() {
		return mainBusObjectTitle;
	}
	public void setMainBusObjectTitle(String value) {
		this.mainBusObjectTitle = value;
	}
	private String mainBusObjectTitle;


	//endregion
}
