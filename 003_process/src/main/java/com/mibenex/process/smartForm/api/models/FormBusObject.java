/*
 * Link record tying a form definition id to a business object id, with its own id and a copy of
 * the business object's title; plain properties over BaseModel, each null until set.
 */
package com.mibenex.process.smartForm.api.models;

import com.mibenex.orm.mapper.BaseModel;

public class FormBusObject extends BaseModel <FormBusObject>{

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	private String id;

	public String getFormDefId() {
		return formDefId;
	}

	public void setFormDefId(String value) {
		this.formDefId = value;
	}

	private String formDefId;

	public String getBusObjectId() {
		return busObjectId;
	}

	public void setBusObjectId(String value) {
		this.busObjectId = value;
	}

	private String busObjectId;

	public String getBusObjectTitle() {
		return busObjectTitle;
	}

	public void setBusObjectTitle(String value) {
		this.busObjectTitle = value;
	}

	private String busObjectTitle;
}
