/*
 * Holds one user's account, personal and organisational data as a plain mutable bean that
 * implements IUser, so it can be passed wherever the org API expects a user. The copy constructor
 * reads any IUser through its getters and stores each value with the matching setter. The
 * no-argument constructor leaves every object field null, the int fields at 0 and status at 1. The
 * identity type is fixed to user, and the other members are get/set pairs over private fields with
 * no checks.
 */
package com.mibenex.process.org.api.entity;

import com.mibenex.process.org.api.enums.IdentityType;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;
import java.util.Map;

public class BpmUser implements IUser {
//region Properties
    private String userId;
  
    /**
     * 租户ID
     */
    private String tenantId;

    private String weixinId;
  
    /**
     * 获取或设置 用户账号
     */
    
    private String account;
   
    /**
     * 获取或设置 用户账号的密码
     */
    
    private String password;
   
    /**
     * 获取或设置 RealName
     */
    
    private String realName;
   
    /**
     * 获取或设置 OrderNo
     */
    
    private int orderNo;
 
    /**
     * 获取或设置 CompanyCode
     */
    
    private String companyCode;
     /**
     * 获取或设置 部门ID
     */

    private String orgId;

    /**
     * Only filled by setCompanyCodeList; the copy constructor leaves it null.
     */
    private List<String> companyCodeList;
 
    /**
     * 获取或设置 部门ID集合
     */
    
    private List<String> orgIdList;

    private List<String> orgNameList;

  /**
     * 获取或设置 OrgCode
     */
    
    private String orgCode;
  /**
     * 获取或设置 OrgName
     */
    
    private String orgName;
   
     /**
     * 获取或设置 组织机构的路径
     */
    private String privateOrgFullName;
    
    /**
     * 获取或设置 OrgOrderNo
     */
   
    private int orgOrderNo;
  
    /**
     * 获取或设置 IsMaster
     */
    
    private int isMaster;
   
    /**
     * 获取或设置 PrivateEmail
     */
  
    private String privateEmail;

    /**
     * 获取或设置 Mobile
     */
    
    private String mobile;
//endregion

//region Identity
    
    public BpmUser(){}

  /**
   * Copies the source user property by property through its getters; a null user throws
   * NullPointerException on the first call. The list and map values are stored as the same
   * references the source's getters return, not copied, so shared lists or maps change in both
   * objects. Password, company code list, org full code and the other-property description are not
   * read from the source and stay at their defaults.
   */
  public BpmUser(IUser user)
  {
      this.setUserId(user.getUserId());
        this.setAccount(user.getAccount());
        this.setWeixinId(user.getWeixinId());
        this.setRealName(user.getRealName());
        this.setOrderNo(user.getOrderNo());

        this.setOrgId(user.getOrgId());
        this.setOrgCode(user.getOrgCode());
        this.setOrgName(user.getOrgName());
        // Lands in privateOrgFullName; the accessor names differ from the field name.
        this.setOrgFullName(user.getOrgFullName());
        this.setOrgIdList(user.getOrgIdList());
        this.setOrgNameList(user.getOrgNameList());

        this.setOrgOrderNo(user.getOrgOrderNo());
        this.setIsMaster(user.getIsMaster());
        // Lands in privateEmail, which getEmail reads back.
        this.setEmail(user.getEmail());
        this.setMobile(user.getMobile());
        this.setSex(user.getSex());
        this.setCompanyCode(user.getCompanyCode());
        // Overwrites the default status of 1 with whatever the source reports.
        this.setStatus(user.getStatus());
        this.setImNo(user.getImNo());
        this.setTenantId(user.getTenantId());
        this.setOrgIdList(user.getOrgIdList());
        this.setOtherProperty(user.getOtherProperty());
  }
          
  public String getTenantId() {
      return tenantId;
  }
  public void setTenantId(String tenantId) {
      this.tenantId = tenantId;
  }
  
  public String getUserId() {
    return userId;
  }

  public void setUserId(String value) {
    userId = value;
  }
  
  public String getWeixinId() {
    return weixinId;
  }

  public void setWeixinId(String value) {
    weixinId = value;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String value) {
    account = value;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String value) {
    password = value;
  }

  public String getRealName() {
    return realName;
  }

  public void setRealName(String value) {
    realName = value;
  }

  public int getOrderNo() {
    return orderNo;
  }

  public void setOrderNo(int value) {
    orderNo = value;
  }
  
  public String getCompanyCode() {
      return companyCode;
  }
  public void setCompanyCode(String companyCode) {
      this.companyCode = companyCode;
  }
  public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String value) {
    orgId = value;
  }
  
  public List<String> getCompanyCodeList() {
      return companyCodeList;
  }

  public void setCompanyCodeList(List<String> value) {
      companyCodeList = value;
  }

  public List<String> getOrgNameList() {
      return orgNameList;
  }

  public void setOrgNameList(List<String> orgNameList)
  {
      this.orgNameList = orgNameList;
  }

  public List<String> getOrgIdList() {
      return orgIdList;
  }

  public void setOrgIdList(List<String> value) {
      orgIdList = value;
  }

  public String getOrgCode() {
    return orgCode;
  }

  public void setOrgCode(String value) {
    orgCode = value;
  }

  public String getOrgName() {
    return orgName;
  }

  public void setOrgName(String value) {
    orgName = value;
  }

  public String getOrgFullName() {
    return privateOrgFullName;
  }

  public void setOrgFullName(String value) {
    privateOrgFullName = value;
  }

  public int getOrgOrderNo() {
    return orgOrderNo;
  }

  public void setOrgOrderNo(int value) {
    orgOrderNo = value;
  }

  /**
   * Holds the int code that IUser documents for a main versus a part-time post; nothing here
   * checks the range.
   */
  public int getIsMaster() {
    return isMaster;
  }

  public void setIsMaster(int value) {
    isMaster = value;
  }

  public String getEmail() {
    return privateEmail;
  }

  public void setEmail(String value) {
    privateEmail = value;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String value) {
    mobile = value;
  }
//endregion
         

//region IUser 成员

       /**
        *  获取、设置 用户的状态
        */
    private  int status = 1;

    /**
     * Starts at 1 for a bean built with the no-argument constructor.
     */
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int value)
    {
        status = value;
    }

    /**
     * 第三方网络帐号或ID
     */
    private String imNo;

    public String getImNo() {
        return imNo;
    }

    public void setImNo(String value) {
        imNo = value;
    }

    public void setSex(String _sex) {
        this.sex = _sex;
    }

    private String sex;

    public String getSex() {
        return this.sex;
    }

    /**
     * Always returns user, whatever the fields hold, so an Identity backed by this class never
     * reports itself as a group.
     */
    public IdentityType getGetIdentityType() {
        return IdentityType.user;
    }

    //别的系统属性配置

    public Map<String, String> getOtherProperty() {
        // Returns the stored map itself, which is null until it is set directly or through the
        // copy constructor.
        return otherProperty;
    }

    public void setOtherProperty(Map<String, String> value) {
        otherProperty = value;
    }

    private Map<String, String> otherProperty;

	/**
	 * Like orgFullCode, this is only filled through its own setter.
	 */
	private String otherPropertyDescription;
	public String getOtherPropertyDescription()
	{
		return this.otherPropertyDescription;
	}
	
	public void setOtherPropertyDescription(String value)
	{
		this.otherPropertyDescription=value;
	}
	
	
	/**
	 * Only set through setOrgFullCode; the copy constructor does not read the source's full code.
	 */
	private String orgFullCode;
	
    public String getOrgFullCode()
    {
        return this.orgFullCode;
    }
	
    public void setOrgFullCode(String value)
    {
        this.orgFullCode=value;
    }

//endregion
}
