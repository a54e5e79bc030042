/*
 * Mutable row model that extends BaseModel and meets the IGroup contract with position fields, so
 * code written for groups can also take a position. The IGroup accessors keep no state of their
 * own. Each one reads or writes a position field, and some pairs share one field, so setting one
 * also changes the other. The type, structure and identity are fixed answers, and the full code is
 * always empty and cannot be set. The department, job and user fields are carried beside these but
 * are not used by the IGroup view.
 */
package com.mibenex.process.org.integrate.impl.models;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.enums.IdentityType;
import com.mibenex.process.org.api.enums.StructureType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;

/**
 * Position (岗位) group, read with its department and post job, and in the position-user lists with
 * the user who holds it. The IGroup id and code map to postCode, name and full name to postName,
 * parent to orgId, levels to jobLevel and isMaster to isMasterPost.
 */
public class WfPosition extends BaseModel<WfPosition> implements IGroup {
	/**
	 * 岗位编码
	 */
	private String postCode;
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	/**
	 * 岗位名称
	 */
	private String postName;
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	/**
	 * 所属部门
	 */
	private String orgId;
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	/**
	 * 职务编码
	 */
	private String postJobCode;
	public String getPostJobCode() {
		return postJobCode;
	}
	public void setPostJobCode(String postJobCode) {
		this.postJobCode = postJobCode;
	}
	/**
	 * 岗位状态
	 */
	private int postStatus;
	/**
	 * Primitive int fields such as this one read 0 until they are set, unlike the String fields,
	 * which start as null.
	 */
	public int getPostStatus() {
		return postStatus;
	}
	public void setPostStatus(int postStatus) {
		this.postStatus = postStatus;
	}
	/**
	 * 是否固定岗位
	 */
	private int isFixed;
	public int getIsFixed() {
		return isFixed;
	}
	public void setIsFixed(int isFixed) {
		this.isFixed = isFixed;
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
	/**
	 * 岗位描述
	 */
	private String postDescription;
	public String getPostDescription() {
		return postDescription;
	}
	public void setPostDescription(String postDescription) {
		this.postDescription = postDescription;
	}
	private String orgName;
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	/**
	 * Department level, kept as a String. getLevels does not read this field; it reads jobLevel.
	 */
	private String orgLevel;
	public String getOrgLevel() {
		return orgLevel;
	}
	public void setOrgLevel(String orgLevel) {
		this.orgLevel = orgLevel;
	}
	private String orgFullName;
	public String getOrgFullName() {
		return orgFullName;
	}
	public void setOrgFullName(String orgFullName) {
		this.orgFullName = orgFullName;
	}
	/**
	 * Holds the department's full code, but getGroupFullCode returns an empty string instead of
	 * this value.
	 */
	private String orgFullCode;
	public String getOrgFullCode() {
		return orgFullCode;
	}
	public void setOrgFullCode(String orgFullCode) {
		this.orgFullCode = orgFullCode;
	}
	/**
	 * 职务名称
	 */
	private String jobName;
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	/**
	 * Backs getLevels and setLevels, so the group level of a position is the level of its post
	 * job.
	 */
	private String jobLevel;
	public String getJobLevel() {
		return jobLevel;
	}
	public void setJobLevel(String jobLevel) {
		this.jobLevel = jobLevel;
	}
	private String jobDescription;
	public String getJobDescription() {
		return jobDescription;
	}
	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}
	/**
	 * 是否是用户的主岗位
	 */
	private String isMasterPost;
	/**
	 * Kept as a String, not a number, and returned unchanged by getIsMaster.
	 */
	public String getIsMasterPost() {
		return isMasterPost;
	}
	public void setIsMasterPost(String isMasterPost) {
		this.isMasterPost = isMasterPost;
	}
	/**
	 * 岗位上的用户
	 */
	private String userId;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	private String account;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	private String realName;
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	private int userStatus;
	public int getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
	private String email;
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	private String mobile;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	private String weixinId;
	public String getWeixinId() {
		return weixinId;
	}
	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}
	private String imNo;
	public String getImNo() {
		return imNo;
	}
	public void setImNo(String imNo) {
		this.imNo = imNo;
	}
	/**
	 * Orders the user within a position-user list. It is separate from groupOrderNo, which orders
	 * the position itself.
	 */
	private int userOrderNo;
	public int getUserOrderNo() {
		return userOrderNo;
	}
	public void setUserOrderNo(int userOrderNo) {
		this.userOrderNo = userOrderNo;
	}
	/**
	 * 排序
	 */
	private int groupOrderNo;
	public int getGroupOrderNo() {
		return groupOrderNo;
	}
	public void setGroupOrderNo(int groupOrderNo) {
		this.groupOrderNo = groupOrderNo;
	}

	public String getGroupId() {
		return this.postCode;
	}
	/**
	 * Writes postCode, the same field setGroupCode writes, so whichever call comes last wins. For
	 * example, setGroupId("P1") followed by setGroupCode("P2") makes getGroupId return "P2".
	 */
	public void setGroupId(String value) {
		this.postCode = value;
	}
	public String getGroupCode() {
		return this.postCode;
	}
	public void setGroupCode(String value) {
		this.postCode = value;
	}
	public String getGroupName() {
		return this.postName;
	}
	/**
	 * setGroupName and setGroupFullName both overwrite postName. A full name set after the name
	 * replaces it, and getGroupName then returns that full name.
	 */
	public void setGroupName(String value) {
		this.postName = value;
	}
	public String getGroupFullName() {
		return this.postName;
	}
	public void setGroupFullName(String value) {
		this.postName = value;
	}
	/**
	 * 岗位没有完整编号
	 */
	public String getGroupFullCode() {
		// Returns "" and never null, so callers get an empty string for every position.
		return "";
	}
	/**
	 * Ignores its argument, so the full code cannot be changed and getGroupFullCode stays empty.
	 */
	public void setGroupFullCode(String value) {
	}
	public String getParentId() {
		return this.orgId;
	}
	public void setParentId(String value) {
		this.orgId = value;
	}
	public String getLevels() {
		return this.jobLevel;
	}
	public void setLevels(String value) {
		this.jobLevel = value;
	}
	public String getIsMaster() {
		return this.isMasterPost;
	}
	public void setIsMaster(String value) {
		this.isMasterPost = value;
	}
	/**
	 * A fixed answer: every position reports a flat structure, whatever its fields hold.
	 */
	public StructureType getGroupStructure() {
		return StructureType.flat;
	}
	/**
	 * The doubled Get in the name is kept as it stands. The result is the text of
	 * GroupType.position, the same for every instance.
	 */
	public String getGetGroupType() {
		return GroupType.position.toString();
	}
	/**
	 * Always IdentityType.group, so a position is counted as a group identity whatever its fields
	 * hold.
	 */
	public IdentityType getGetIdentityType() {
		return IdentityType.group;
	}
}
