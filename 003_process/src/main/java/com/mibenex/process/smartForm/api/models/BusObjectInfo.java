/*
 * Extends TableDefinition with the table's column list and a list of nested BusObjectInfo
 * children, so one instance can be the root of a tree. Both lists stay null until set, and the
 * setters keep the caller's list reference rather than a copy.
 */
package com.mibenex.process.smartForm.api.models;

import java.util.List;

public class BusObjectInfo extends TableDefinition {

	public List<TableColumn> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<TableColumn> value) {
		this.columnList = value;
	}

	private List<TableColumn> columnList;

	public List<BusObjectInfo> getSubBusObjectList() {
		return subBusObjectList;
	}

	public void setSubBusObjectList(List<BusObjectInfo> value) {
		this.subBusObjectList = value;
	}

	private List<BusObjectInfo> subBusObjectList;
}
