/*
 * Holds one organization unit as a mapped model and exposes it through IGroup, beside the role and
 * job models in this package that use the same interface. Unlike those two, every group property
 * here has its own field, so groupFullCode and groupStructure keep whatever was set rather than a
 * fixed value. The type and identity getters ignore all state and report constants, which is how
 * callers can tell an org group from a role or job group.
 */
package com.mibenex.process.org.integrate.impl.models;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.enums.IdentityType;
import com.mibenex.process.org.api.enums.StructureType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;

public class WfOrg  extends  BaseModel<WfOrg> implements IGroup {
       
	  /**
	* 组全编号
	*/ 
	  private String groupFullCode;
	  public String getLevels() {
		return levels;
	}
	public void setLevels(String levels) {
		this.levels = levels;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	/**
	* 级别
	 */
	private  String levels;

	private  String companyCode;
	    
        private String groupId ;
		/**
		* 组_id
		*/ 
		  public String getGroupId() {
		     return  this.groupId;
		  }
		  public void setGroupId(String value) {
			 this.groupId = value;
		  }
		  private String parentId ;
		/**
		* 父Id
		*/ 
		  public String getParentId() {
		     return  this.parentId;
		  }
		  public void setParentId(String value) {
			 this.parentId = value;
		  }
		  private String groupName ;
		/**
		* 名称
		*/ 
		  public String getGroupName() {
		     return  this.groupName;
		  }
		  public void setGroupName(String value) {
			 this.groupName = value;
		  }
		  private String groupFullName ;
		/**
		* 完整名称
		*/ 
		  public String getGroupFullName() {
		     return  this.groupFullName;
		  }
		  public void setGroupFullName(String value) {
			 this.groupFullName = value;
		  }
		  private String groupCode ;
		/**
		* Code
		*/ 
		  public String getGroupCode() {
		     return  this.groupCode;
		  }
		  public void setGroupCode(String value) {
			 this.groupCode = value;
		  }
		  private int groupOrderNo ;
		/**
		* 排序
		*/ 
		  public int getGroupOrderNo() {
		     return  this.groupOrderNo;
		  }
		  public void setGroupOrderNo(int value) {
			 this.groupOrderNo = value;
		  }
		  private String groupCategory ;
		/**
		* 类别
		*/ 
		  public String getGroupCategory() {
		     return  this.groupCategory;
		  }
		  public void setGroupCategory(String value) {
			 this.groupCategory = value;
		  }
		  /**
		   * Settable here, whereas the role and job models have no field for structure and always
		   * report StructureType.flat.
		   */
		  private StructureType groupStructure ;
		/**
		* 结构树类型
		*/ 
		  public StructureType getGroupStructure() {
		     return  this.groupStructure;
		  }
		  public void setGroupStructure(StructureType value) {
			 this.groupStructure = value;
		  }
		  /**
		   * Returns the string form of GroupType.org whatever the fields hold; the role and job
		   * models return their own constants from this getter, so this value is what tells the
		   * group kinds apart.
		   */
		  public String getGetGroupType() {
		     return GroupType.org.toString();
		  }
			public IdentityType getGetIdentityType() {
				return IdentityType.group;
			}
		  /**
		   * Kept as a String, while the user model holds its isMaster as an int, so values cannot
		   * be moved between the two without conversion.
		   */
		  private String isMaster ;
		/**
		* 是否是主部门
		*/ 
		  public String getIsMaster() {
		     return  this.isMaster;
		  }
		  public void setIsMaster(String value) {
			 this.isMaster = value;
		  }
		public void setGroupFullCode(String groupFullCode) {
			this.groupFullCode = groupFullCode;
		}
		public String getGroupFullCode() {
			return groupFullCode;
		}
}
