/*
 * Represents a user as a mapped model implementing IUser, carrying account and contact details,
 * one responsible department, and lists of the departments and companies the user belongs to. It
 * can be built empty and filled through setters, or built from a WfPosition, which copies a fixed
 * subset of user and department values across. The identity getter always reports
 * IdentityType.user, which separates users from the group models that use the same identity enum.
 * Lists and the extra-property map start out null and are stored as the exact references passed to
 * their setters.
 */
package com.mibenex.process.org.integrate.impl.models;

import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.process.org.api.enums.IdentityType;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;
import java.util.Map;

public class WfUsers extends BaseModel<WfUsers> implements IUser {
    public WfUsers(){}
    /**
     * Copies org id, name, full code and full name, plus user id, account, real name, email,
     * mobile, weixin id and IM number, taking status from getUserStatus and the order from
     * getUserOrderNo. Company code, org code, org order, isMaster, sex, password, employee id and
     * the list and map properties are not set here, so they stay null or 0.
     */
    public WfUsers(WfPosition wfPosition){
        setOrgId(wfPosition.getOrgId());
        setOrgName(wfPosition.getOrgName());
        setOrgFullCode(wfPosition.getOrgFullCode());
        setOrgFullName(wfPosition.getOrgFullName());
        setUserId(wfPosition.getUserId());
        setAccount(wfPosition.getAccount());
        setRealName(wfPosition.getRealName());
        setStatus(wfPosition.getUserStatus());
        setEmail(wfPosition.getEmail());
        setMobile(wfPosition.getMobile());
        setWeixinId(wfPosition.getWeixinId());
        setImNo(wfPosition.getImNo());
        setOrderNo(wfPosition.getUserOrderNo());

        // setTenantId is not declared in this class, so this call goes to an inherited setter; it
        // is the only step here that carries tenant data over from the position.
        this.setTenantId(wfPosition.getTenantId());
    }
    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String _sex) {
        sex = _sex;
    }

    /**
     * 用户_id
     */
    private String userId;
    /**
     * 微信id
     */
    private String weixinId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    private String account;

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String value) {
        this.account = value;
    }

    private String password;
    private String realName;

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getRealName() {
        return this.realName;
    }

    public void setRealName(String value) {
        this.realName = value;
    }

    /**
     * The user's own sort order, separate from orgOrderNo; the WfPosition constructor fills this
     * one from getUserOrderNo and leaves orgOrderNo at 0.
     */
    private int orderNo;

    /**
     * 排序
     */
    public int getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(int value) {
        this.orderNo = value;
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

    // 责任部门属性
    private String orgId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String value) {
        this.orgId = value;
    }

    private String orgCode;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String value) {
        this.orgCode = value;
    }

    private String orgName;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String value) {
        this.orgName = value;
    }

    private String orgFullName;

    public String getOrgFullName() {
        return orgFullName;
    }

    public void setOrgFullName(String value) {
        this.orgFullName = value;
    }

    private String orgFullCode;

    public String getOrgFullCode() {
        return orgFullCode;
    }

    public void setOrgFullCode(String value) {
        this.orgFullCode = value;
    }

    private int orgOrderNo;

    public int getOrgOrderNo() {
        return orgOrderNo;
    }

    public void setOrgOrderNo(int value) {
        this.orgOrderNo = value;
    }

    /**
     * Held as an int here, while the organization, role and job models keep their isMaster as a
     * String.
     */
    private int isMaster;

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int value) {
        isMaster = value;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String value) {
        this.mobile = value;
    }

    private String employeeId;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String value) {
        this.employeeId = value;
    }

    private int status;

    /**
     * 0启用1停用2离职
     */
    public int getStatus() {
        return this.status;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    private String imNo;

    public String getImNo() {
        return imNo;
    }

    public void setImNo(String value) {
        this.imNo = value;
    }

    private String discripton;

    public String getDiscripton() {
        return discripton;
    }

    public void setDiscripton(String value) {
        this.discripton = value;
    }

    /**
     * Separate from orgName, which holds the single responsible department; nothing in this class
     * ties this list to orgIdList or checks that the two have matching sizes.
     */
    private List<String> orgNameList;

    public List<String> getOrgNameList() {
        return orgNameList;
    }

    /**
     * 属于部门名称  一个用户可以属于多个部门
     */
    public void setOrgNameList(List<String> orgNameList) {
        this.orgNameList = orgNameList;
    }

    private List<String> orgIdList;

    public List<String> getOrgIdList() {
        return orgIdList;
    }

    /**
     * 一个用户属于多个部门,属于多个部门的id
     */

    public void setOrgIdList(List<String> value) {
        this.orgIdList = value;
    }

    private List<String> companyCodeList;

    public List<String> getCompanyCodeList() {
        return companyCodeList;
    }

    public void setCompanyCodeList(List<String> value) {
        this.companyCodeList = value;
    }

    public IdentityType getGetIdentityType() {
        return IdentityType.user;
    }

    /**
     * Null until set; the getter hands back the same map that was passed in, so changes made
     * through it are seen by this object.
     */
    private Map<String, String> otherProperty;

    /**
     * 其他属性
     */
    public Map<String, String> getOtherProperty() {
        return this.otherProperty;
    }

    public void setOtherProperty(Map<String, String> value) {
        this.otherProperty = value;
    }

	/**
	 * 描述
	 */
	private String otherPropertyDescription;

	public String getOtherPropertyDescription() {
		return otherPropertyDescription;
	}

	public void setOtherPropertyDescription(String otherPropertyDescription) {
		this.otherPropertyDescription = otherPropertyDescription;
	}
}
