/*
 * Presents a job position as an IGroup by mapping the interface's group properties onto job
 * fields, so one job object can be handled wherever an organization or role group is expected.
 * Several interface properties share one backing field: groupId and groupCode both read and write
 * jobCode, groupName and groupFullName both use jobName, parentId uses parentCode, and levels uses
 * jobLevel. Full code is not stored at all, and structure, group type and identity are fixed
 * constants.
 */
package com.mibenex.process.org.integrate.impl.models;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.enums.IdentityType;
import com.mibenex.process.org.api.enums.StructureType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;

public class WfPostJob extends BaseModel<WfPostJob> implements IGroup {

	/**
	 * 职位编号
	 */
	private String jobCode;

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	/**
	 * 父编号
	 */
	private String parentCode;

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	/**
	 * 职位名称
	 */
	private String jobName;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * 职位级别
	 */
	private String jobLevel;

	public String getJobLevel() {
		return jobLevel;
	}

	public void setJobLevel(String jobLevel) {
		this.jobLevel = jobLevel;
	}

	/**
	 * 职位描述
	 */
	private String jobDescription;

	public String getJobDescription() {
		return jobDescription;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	/**
	 * 租户编号
	 */
	private String tenantId;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	private String parentId;

	/**
	 * Writes jobCode, the same field setGroupCode writes, so the later call wins: setGroupId("J1")
	 * followed by setGroupCode("J2") leaves both getGroupId and getGroupCode returning "J2".
	 */
	public void setGroupId(String value) {
		this.setJobCode(value);
	}

	public String getGroupId() {
		return this.getJobCode();
	}

	public String getParentId() {
		return this.getParentCode();
	}

	public void setParentId(String value) {
		this.setParentCode(value);
	}

	public void setGroupName(String value) {
		this.setJobName(value);
	}

	public String getGroupName() {
		return this.getJobName();
	}

	/**
	 * Overwrites jobName, so it replaces any name set through setGroupName, and both name getters
	 * then return this last value.
	 */
	public void setGroupFullName(String value) {
		this.setJobName(value);
	}

	public String getGroupFullName() {
		return this.getJobName();
	}

	/**
	 * 职位没有完整编号
	 */
	public void setGroupFullCode(String value) {
	}

	/**
	 * Returns an empty string rather than null, whatever was passed to setGroupFullCode, because
	 * that setter discards its argument.
	 */
	public String getGroupFullCode() {
		return "";
	}

	public void setGroupCode(String value) {
		this.setJobCode(value);
	}

	@Override
	public String getGroupCode() {
		return this.getJobCode();
	}

	private int groupOrderNo;

	/**
	 * 排序
	 */
	public int getGroupOrderNo() {
		return this.groupOrderNo;
	}

	public void setGroupOrderNo(int value) {
		this.groupOrderNo = value;
	}

	private String groupCategory;

	/**
	 * 类别
	 */
	public String getGroupCategory() {
		return this.groupCategory;
	}

	public void setGroupCategory(String value) {
		this.groupCategory = value;
	}

	/**
	 * Always flat and with no setter, so a job group cannot be given a tree structure the way an
	 * organization can.
	 */
	public StructureType getGroupStructure() {
		return StructureType.flat;
	}

	public String getGetGroupType() {
		return GroupType.postJob.toString();
	}

	public IdentityType getGetIdentityType() {
		return IdentityType.group;
	}

	private String isMaster;

	/**
	 * 是否是主部门
	 */
	public String getIsMaster() {
		return this.isMaster;
	}

	public void setIsMaster(String value) {
		this.isMaster = value;
	}

	/**
	 * 公司编码
	 */
	private String companyCode;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setLevels(String value) {
		this.setJobLevel(value);
	}

	public String getLevels() {
		return this.getJobLevel();
	}
}
