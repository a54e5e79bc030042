/*
 * Describes one transfer of data from a source form and table to a target form and table, with
 * each side's ids, names and titles, plus a level type, a transfer condition, three default-where
 * settings, a tenant id and a creation time. It is a plain property holder over BaseModel with no
 * logic of its own. No field has an initializer, so every getter returns null until its setter is
 * called.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

public class FormDataTransfer extends BaseModel<FormDataTransfer> {

	public void setAppId(String value) {
		this.appId = value;
	}

	public String getAppId() {
		return this.appId;
	}

	private String appId;

	public void setFromFormTitle(String value) {
		this.fromFormTitle = value;
	}

	public String getFromFormTitle() {
		return this.fromFormTitle;
	}

	private String fromFormTitle;

	public void setFromFormDefId(String value) {
		this.fromFormDefId = value;
	}

	public String getFromFormDefId() {
		return this.fromFormDefId;
	}

	private String fromFormDefId;

	/**
	 * Each side carries a table id, a table name and a table title as separate strings; none is
	 * derived from another here, so callers must keep them consistent.
	 */
	public void setFromTableId(String value) {
		this.fromTableId = value;
	}

	public String getFromTableId() {
		return this.fromTableId;
	}

	private String fromTableId;

	public void setFromTableName(String value) {
		this.fromTableName = value;
	}

	public String getFromTableName() {
		return this.fromTableName;
	}

	private String fromTableName;

	public void setFromTableTitle(String value) {
		this.fromTableTitle = value;
	}

	public String getFromTableTitle() {
		return this.fromTableTitle;
	}

	private String fromTableTitle;

	public void setToFormTitle(String value) {
		this.toFormTitle = value;
	}

	public String getToFormTitle() {
		return this.toFormTitle;
	}

	private String toFormTitle;

	public void setToFormDefId(String value) {
		this.toFormDefId = value;
	}

	public String getToFormDefId() {
		return this.toFormDefId;
	}

	private String toFormDefId;

	public void setToTableName(String value) {
		this.toTableName = value;
	}

	public String getToTableName() {
		return this.toTableName;
	}

	private String toTableName;

	public void setToTableId(String value) {
		this.toTableId = value;
	}

	public String getToTableId() {
		return this.toTableId;
	}

	private String toTableId;

	public void setToTableTitle(String value) {
		this.toTableTitle = value;
	}

	public String getToTableTitle() {
		return this.toTableTitle;
	}

	private String toTableTitle;

	public void setLevelType(String value) {
		this.levelType = value;
	}

	public String getLevelType() {
		return this.levelType;
	}

	private String levelType;

	public void setTransferCondition(String value) {
		this.transferCondition = value;
	}

	public String getTransferCondition() {
		return this.transferCondition;
	}

	private String transferCondition;

	public void setCreatedTime(Date value) {
		this.createdTime = value;
	}

	public Date getCreatedTime() {
		return this.createdTime;
	}

	/**
	 * Unlike BusObject and FormDef, createdTime has no epoch default here and starts as null.
	 */
	private Date createdTime;

	public void setTenantId(String value) {
		this.tenantId = value;
	}

	/**
	 * Overrides the getTenantId inherited from BaseModel so the tenant comes from this instance's
	 * own tenantId field, which only setTenantId assigns; until then it returns null.
	 */
	@Override
	public String getTenantId() {
		return this.tenantId;
	}

	private String tenantId;

	public String getDefaultWhereOption() {
		return defaultWhereOption;
	}

	public void setDefaultWhereOption(String defaultWhereOption) {
		this.defaultWhereOption = defaultWhereOption;
	}

	private String defaultWhereOption;

	/**
	 * Held as a String rather than a boolean, so any reading of its text is left to the code that
	 * consumes it.
	 */
	public String getDefaultWhereIsJoinAssembly() {
		return defaultWhereIsJoinAssembly;
	}

	public void setDefaultWhereIsJoinAssembly(String defaultWhereIsJoinAssembly) {
		this.defaultWhereIsJoinAssembly = defaultWhereIsJoinAssembly;
	}

	private String defaultWhereIsJoinAssembly;

	public String getDefaultWhereAssembly() {
		return defaultWhereAssembly;
	}

	public void setDefaultWhereAssembly(String defaultWhereAssembly) {
		this.defaultWhereAssembly = defaultWhereAssembly;
	}

	private String defaultWhereAssembly;
}
