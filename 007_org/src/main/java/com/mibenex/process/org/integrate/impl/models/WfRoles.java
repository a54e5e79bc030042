/*
 * Presents a role as an IGroup by routing the interface's group properties to role fields, letting
 * roles sit beside organizations and jobs in code that works on IGroup. The group id and the group
 * code go to separate fields, roleId and roleCode, while groupName and groupFullName both go to
 * roleName and parentId goes to parentRoleId. Levels, order number, category, master flag and
 * company code have fields of their own; full code, structure, group type and identity are not
 * stored.
 */
package com.mibenex.process.org.integrate.impl.models;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.enums.IdentityType;
import com.mibenex.process.org.api.enums.StructureType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;

public class WfRoles extends BaseModel<WfRoles> implements IGroup {

	  public String getLevels() {
		return levels;
	}
	public void setLevels(String levels) {
		this.levels = levels;
	}
	/**
	 * 级别
	 */
	private String levels;

	private String roleId ;
		/**
		* 角色_id
		*/ 
		  public String getRoleId() {
		     return  this.roleId;
		  }
		  public void setRoleId(String value) {
			 this.roleId = value;
		  }
		  private String parentRoleId ;
		/**
		* 父角色_id
		*/ 
		  public String getParentRoleId() {
		     return  this.parentRoleId;
		  }
		  public void setParentRoleId(String value) {
			 this.parentRoleId = value;
		  }
		  private String roleCode ;
		/**
		* 角色Code
		*/ 
		  public String getRoleCode() {
		     return  this.roleCode;
		  }
		  public void setRoleCode(String value) {
			 this.roleCode = value;
		  }
		  private String roleName ;
		/**
		* 角色名称
		*/ 
		  public String getRoleName() {
		     return  this.roleName;
		  }
		  public void setRoleName(String value) {
			 this.roleName = value;
		  }

		private String parentId;

		/**
		 * Unlike the job model, id and code are independent here: setGroupId changes roleId only,
		 * so getGroupCode still returns whatever roleCode was set to.
		 */
		public void setGroupId(String value) {
			this.setRoleId(value);
        }
		@Override
		public String getGroupId()
		{
			return  this.getRoleId();
		}
		public String getParentId()
		{
			return  this.parentRoleId;
		}
		public void setParentId(String value)
		{
			this.setParentRoleId(value);
		}
		public void setGroupName(String value)
		{
			this.setRoleName(value);
		}
		public String getGroupName()
		{
			return this.getRoleName();
		}
		/**
		 * Shares roleName with setGroupName, so whichever of the two runs last decides what both
		 * getGroupName and getGroupFullName return.
		 */
		public void setGroupFullName(String value)
		{
			this.setRoleName(value);
		}
		
		public String getGroupFullName()
		{
			return  this.getRoleName();
		}
		/***
		 * 角色没有完整编号
		 * @param value
		 */
		public void setGroupFullCode(String value)
		{
		}
		public String getGroupFullCode() {
			return  "";
		}
		public void setGroupCode(String value)
		{
			this.setRoleCode(value);
		}
		@Override
		public String getGroupCode()
		{
			return this.getRoleCode() ;
		}
		private int groupOrderNo ;
		/**
		 * 排序
		 */
		public int getGroupOrderNo()
		{
			return  this.groupOrderNo;
		}
		public void setGroupOrderNo(int value)
		{
			 this.groupOrderNo = value;
		}
		private String groupCategory ;
		/**
		 * 类别
		 */
		public String getGroupCategory()
		{
			return  this.groupCategory;
		}
		public void setGroupCategory(String value)
		{
			 this.groupCategory = value;
		}
		public StructureType getGroupStructure()
		{
			return StructureType.flat;
		}
		/**
		 * Returns the string form of GroupType.role on every call; this constant, not any field,
		 * marks the object as a role group.
		 */
		public String getGetGroupType()
		{
			return GroupType.role.toString();
		}
		public IdentityType getGetIdentityType()
		{
			return IdentityType.group;
		}
		private String isMaster ;
		/**
		 * 是否是主部门
		 */
		public String getIsMaster()
		{
			return  this.isMaster;
		}
		public void setIsMaster(String value)
		{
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
}
