/*
 * Holds one user as private fields with plain getters and setters. Most fields mirror stored
 * columns. The organisation fields and orgIdList are carried alongside for callers. getAccount and
 * setAccount read and write the same field as getUserName and setUserName, so the two pairs of
 * names can be used interchangeably. No accessor validates, converts or copies a value.
 */
package com.mibenex.system.admin.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;
import java.util.List;

/**
 * A user of a tenant (table sys_Users). The account is stored as UserName; getAccount and setAccount
 * name the same value. orgId, orgCode, orgName and orgIdList are not columns: callers fill them.
 */
public class Users extends BaseModel<Users> {
    /**
     * This is the only identifier here; unlike most other models in the package there is no
     * separate id field.
     */
    private String userId;
    private String tenantId;
    /**
     * This field is shared by two accessor pairs; see getAccount and setAccount.
     */
    private String userName;
    /**
     * The value is stored and returned exactly as passed. Nothing in this class transforms or
     * checks it.
     */
    private String password;
    private String realName;
    private String sex;
    private String mobile;
    private String tel;
    private String email;
    private String address;
    private String userType;
    /**
     * This is an Integer wrapper, so an unset status is null, not 0.
     */
    private Integer status;
    /**
     * Nothing here checks that beginTime comes before endTime. Both getters return the stored Date
     * objects themselves.
     */
    private Date beginTime;
    private Date endTime;
    private String weixinId;
    private String imNo;
    private Integer orderNo;
    private String employeeId;
    private String postLevel;
    /**
     * This is held as text, unlike the Date fields around it, so comparing it with them needs
     * parsing.
     */
    private String lastModPwdTime;
    private String creator;
    private Date createdTime;
    private String lastModifier;
    private Date lastModTime;
    /**
     * This field, orgCode and orgName are not checked against orgIdList. A user can carry an orgId
     * that is not in that list.
     */
    private String orgId;
    private String orgCode;
    private String orgName;
    /**
     * This is a raw List, so its element type is not checked when compiling. Callers must agree on
     * what it holds and cast the elements themselves.
     */
    private List orgIdList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String value) {
        this.tenantId = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String value) {
        this.realName = value;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String value) {
        this.sex = value;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String value) {
        this.mobile = value;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String value) {
        this.tel = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String value) {
        this.userType = value;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer value) {
        this.status = value;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date value) {
        this.beginTime = value;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date value) {
        this.endTime = value;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String value) {
        this.weixinId = value;
    }

    public String getImNo() {
        return imNo;
    }

    public void setImNo(String value) {
        this.imNo = value;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer value) {
        this.orderNo = value;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String value) {
        this.employeeId = value;
    }

    public String getPostLevel() {
        return postLevel;
    }

    public void setPostLevel(String value) {
        this.postLevel = value;
    }

    public String getLastModPwdTime() {
        return lastModPwdTime;
    }

    public void setLastModPwdTime(String value) {
        this.lastModPwdTime = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(String value) {
        this.lastModifier = value;
    }

    public Date getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(Date value) {
        this.lastModTime = value;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String value) {
        this.orgId = value;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String value) {
        this.orgCode = value;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String value) {
        this.orgName = value;
    }

    /**
     * Returns the list object that was set, not a copy, so changes through either reference are
     * seen by both.
     */
    public List getOrgIdList() {
        return orgIdList;
    }

    public void setOrgIdList(List value) {
        this.orgIdList = value;
    }

    /**
     * Reads userName. For example, after setUserName("a"), getAccount() returns "a".
     */
    public String getAccount() {
        return userName;
    }

    /**
     * Writes userName, so whichever of setAccount and setUserName runs last wins. For example,
     * setUserName("a") followed by setAccount("b") leaves getUserName() returning "b".
     */
    public void setAccount(String value) {
        this.userName = value;
    }
}
