/*
 * Maps one source column to one target column by id and title, grouped under a transfer id, with a
 * tenant id and a creation time. It is a plain property holder over BaseModel whose fields are
 * null until set.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

public class FormDataTransferItem extends BaseModel<FormDataTransferItem> {

	public void setItemId(String value) {
		this.itemId = value;
	}

	public String getItemId() {
		return this.itemId;
	}

	private String itemId;

	public void setTransferId(String value) {
		this.transferId = value;
	}

	public String getTransferId() {
		return this.transferId;
	}

	private String transferId;

	public void setFromColId(String value) {
		this.fromColId = value;
	}

	public String getFromColId() {
		return this.fromColId;
	}

	private String fromColId;

	public void setFromColTitle(String value) {
		this.fromColTitle = value;
	}

	public String getFromColTitle() {
		return this.fromColTitle;
	}

	private String fromColTitle;

	public void setToColId(String value) {
		this.toColId = value;
	}

	public String getToColId() {
		return this.toColId;
	}

	private String toColId;

	public void setToColTitle(String value) {
		this.toColTitle = value;
	}

	public String getToColTitle() {
		return this.toColTitle;
	}

	private String toColTitle;

	public void setTenantId(String value) {
		this.tenantId = value;
	}

	/**
	 * Overrides BaseModel's getTenantId to return this row's own tenantId field, so each item
	 * reports only the tenant set on it through setTenantId, and null before that.
	 */
	@Override
	public String getTenantId() {
		return this.tenantId;
	}

	private String tenantId;

	public void setCreatedTime(Date value) {
		this.createdTime = value;
	}

	public Date getCreatedTime() {
		return this.createdTime;
	}

	private Date createdTime;
}
