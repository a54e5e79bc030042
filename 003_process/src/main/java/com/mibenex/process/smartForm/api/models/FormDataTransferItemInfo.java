/*
 * Extends a transfer item with extra context: the level type, app id, transfer condition and
 * default-where option that FormDataTransfer also carries, plus the source and target table and
 * column, each given both as a name and as a DbName. It inherits the item's id, column ids,
 * titles, tenant and creation time, so one instance carries an item together with values copied
 * alongside it. Every field added here is null until set.
 */
package com.mibenex.process.smartForm.api.models;

public class FormDataTransferItemInfo extends FormDataTransferItem {

	public void setLevelType(String value) {
		this.levelType = value;
	}

	public String getLevelType() {
		return this.levelType;
	}

	private String levelType;

	public void setAppId(String value) {
		this.appId = value;
	}

	public String getAppId() {
		return this.appId;
	}

	private String appId;

	public String getFromTableName() {
		return fromTableName;
	}

	public void setFromTableName(String fromTableName) {
		this.fromTableName = fromTableName;
	}

	/**
	 * fromTableName and fromDbTableName are separate fields with no link between them; setting one
	 * leaves the other unchanged.
	 */
	private String fromTableName;
	private String fromDbTableName;

	public String getFromDbTableName() {
		return fromDbTableName;
	}

	public void setFromDbTableName(String fromDbTableName) {
		this.fromDbTableName = fromDbTableName;
	}

	public String getToTableName() {
		return toTableName;
	}

	public void setToTableName(String toTableName) {
		this.toTableName = toTableName;
	}

	private String toTableName;

	public String getToDbTableName() {
		return toDbTableName;
	}

	public void setToDbTableName(String toDbTableName) {
		this.toDbTableName = toDbTableName;
	}

	private String toDbTableName;

	/**
	 * The column names pair the same way: each ColumnName and DbColumnName field is set
	 * independently and is never derived from the other or from the inherited column ids.
	 */
	private String fromColumnName;

	public String getFromColumnName() {
		return fromColumnName;
	}

	public void setFromColumnName(String fromColumnName) {
		this.fromColumnName = fromColumnName;
	}

	public String getFromDbColumnName() {
		return fromDbColumnName;
	}

	public void setFromDbColumnName(String fromDbColumnName) {
		this.fromDbColumnName = fromDbColumnName;
	}

	private String fromDbColumnName;

	public String getToColumnName() {
		return toColumnName;
	}

	public void setToColumnName(String toColumnName) {
		this.toColumnName = toColumnName;
	}

	private String toColumnName;

	public String getToDbColumnName() {
		return toDbColumnName;
	}

	public void setToDbColumnName(String toDbColumnName) {
		this.toDbColumnName = toDbColumnName;
	}

	private String toDbColumnName;

	public String getTransferCondition() {
		return transferCondition;
	}

	public void setTransferCondition(String transferCondition) {
		this.transferCondition = transferCondition;
	}

	private String transferCondition;

	public String getDefaultWhereOption() {
		return defaultWhereOption;
	}

	public void setDefaultWhereOption(String defaultWhereOption) {
		this.defaultWhereOption = defaultWhereOption;
	}

	private String defaultWhereOption;
}
