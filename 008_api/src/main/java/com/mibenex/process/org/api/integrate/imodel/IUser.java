/*
 * Contract for a user record in the organisation model. It covers identity and login data,
 * personal details, a primary department with its code, name, full path and order, and lists of
 * every linked department and company. A free-form string map holds extra attributes. Every
 * property is a get/set pair, and BpmUser is the bean implementation whose constructor copies one
 * IUser into a new object.
 */
package com.mibenex.process.org.api.integrate.imodel;

import com.mibenex.process.org.api.entity.Identity;

import java.util.List;
import java.util.Map;

public interface IUser extends Identity {

    String getImNo();

    //外域账号-第三方账号
    void setImNo(String imNo);

    String getUserId();
    //用户ID：UGUID
    void setUserId(String value);

    String getTenantId();
    void setTenantId(String tenantId);

    String getAccount();

    void setAccount(String value);

    String getPassword();

    void setPassword(String value);

    String getWeixinId();

    void setWeixinId(String _weixinId);

    String getRealName();

    void setRealName(String _objectName);

    /**
     * 性别
     * @param
     */
    void setSex(String _sex);

    String getSex();

    /**
     * 显示排序
     * @return
     */
    int getOrderNo();

    void setOrderNo(int value);

    /**
     * 部门ID
     * @return
     */
    String  getOrgId();
    void setOrgId(String value);

    /**
     * 公司代码
     * @return
     */
    String getCompanyCode();
    void setCompanyCode(String companyCode);

    /**
     * 部门Code
     * @return
     */
    String  getOrgCode();
    void setOrgCode(String value);

    /**
     * 部门Name
     * @return
     */
    String getOrgName();
    void setOrgName(String value);

    String getOrgFullName();

    void setOrgFullName(String value);

    String getOrgFullCode();

    void setOrgFullCode(String value);

    int getOrgOrderNo();

    void setOrgOrderNo(int value);

    /*是否是主职位；0：主职 1：兼职*/
    int getIsMaster();
    void setIsMaster(int value);

    String getEmail();

    void setEmail(String value);
    String getMobile();

    void setMobile(String value);

    /**
     * BpmUser starts this at 1 when it is built without a source user.
     */
    int getStatus();

    void setStatus(int value);

    /**
     * 单一账号及当前登录账号的关联部门ID
     * @return
     */
    List<String> getOrgIdList();

    /**
     * These list forms sit beside the single orgId and companyCode values; nothing in the contract
     * ties one to the other.
     */
    void setOrgIdList(List<String> value);

    /**
     * 单一账号及当前登录账号的关联部门名称
     * @return
     */
    void setOrgNameList(List<String> orgNameList);
    List<String> getOrgNameList();

    /**
     * 单一账号及当前登录账号的关联公司代码
     * @return
     */
    void setCompanyCodeList(List<String> value);

    List<String> getCompanyCodeList();

    //自定义属性扩展
    Map<String, String> getOtherProperty();
    //自定义属性扩展
    void setOtherProperty(Map<String, String> otherProperty);

    /**
     * Free text kept beside the other-property map; the BpmUser copy constructor does not carry it
     * over.
     */
    String getOtherPropertyDescription();

    void setOtherPropertyDescription(String otherPropertyDescription);
}
