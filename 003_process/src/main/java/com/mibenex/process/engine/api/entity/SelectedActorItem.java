/*
 * Describes one selectable or selected assignment: the kind of target, the process node it belongs
 * to and, for person entries, the user's id, account, organisation and tenant. The user object is
 * resolved lazily: getIUser looks it up through the organisation engine's user service from the
 * stored id or account and caches the result. Constructors that receive a user object store it
 * directly, so no lookup is needed. The string fields serve as the lookup key, so they should be
 * set before getIUser is first called.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.org.api.entity.BpmUser;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.factory.OrgEngineFactory;

import java.io.Serializable;

public class  SelectedActorItem  implements Serializable {

    /**
     * 分配的对象类型：activity：流程节点，user：主送人员,cc：借阅抄送,supervision：督办人，readUser：阅读人员
     */
    private String type;
    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }
    /**
     * 活动类型:manual:人工活动
     */
    private String activityType;
    public String getActivityType() {
        return this.activityType;
    }
    public void setActivityType(String value) {
        this.activityType = value;
    }

    private String activityName;
    public String getActivityName() {
        return this.activityName;
    }

    public void setActivityName(String value) {
        this.activityName = value;
    }

    private String activityShowName;
    /**
     * 展示型：循环节点，加签
     */
    public String getActivityShowName() {
        return this.activityShowName;
    }

    public void setActivityShowName(String value) {
        this.activityShowName = value;
    }

    private String tenantId;

    /**
     * 主租户标识
     */
    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    private String activityId;

    /**
     * 节点Id
     */
    public String getActivityId() {
        return this.activityId;
    }
    public void setActivityId(String value) {
        this.activityId = value;
    }

    private String userId;

    /**
     * 人员Id
     */
    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    private String account;
    /**
     * 人员用户账号
     */
    public String getAccount() {
        return this.account;
    }

    public void setAccount(String value) {
        this.account = value;
    }

    private String orgId;

    /**
     * 部门Id
     */
    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String value) {
        this.orgId = value;
    }

    /**
     * This field is public; reading it directly skips the lazy lookup in getIUser and may give
     * null where the getter would return a user.
     */
    public IUser iUser;

    public void setIUser(IUser iUser) {
        this.iUser = iUser;
    }

    /**
     * When no user is cached and userId is not blank, the lookup uses userId and orgId; otherwise,
     * when account is not blank, it uses tenantId, account and orgId. A found user is cached
     * through setIUser, so later calls skip the lookup. A null result leaves the cache empty, so
     * the next call queries again. Changing userId or account after a user is cached does not
     * refresh it.
     */
    public IUser getIUser() {

        if (iUser == null && !StringUtil.isNullOrWhiteSpace(this.getUserId())) {


            IUser user = OrgEngineFactory.getOrgEngine().getUserService().getUserByIdOrgId(this.getUserId(),this.getOrgId());

            this.setIUser(user);
        }
        else if (iUser == null && !StringUtil.isNullOrWhiteSpace(this.getAccount())) {


            IUser user = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccountOrgId(this.getTenantId(),this.getAccount(),this.getOrgId());

            this.setIUser(user);
        }
        return iUser;
    }

    public SelectedActorItem()
    {

    }

    /**
     * 创建一个对象，可用于在节点中定义人员供选择
     * @param tenantId 主租户标识
     * @param activityId 节点Id
     * @param setActivityCode 节点Code
     * @param activityName 节点名称
     * @param activityShowName 展示的节点名称,比如参与人员+人员名称
     * @param activityType 节点类型
     * @param userId 用户ID
     * @param userAccount 用户Account
     * @param realName 真实姓名
     * @param orgId 组织ID
     * @param orgName 组织名称
     * @param orgFullName 组织全路径名称
     * @param mobile 手机号码
     * @param email 电子邮箱
     */
    public SelectedActorItem(String tenantId,
                             String activityId,
                             String activityName,
                             String setActivityCode,
                             String activityShowName,
                             String activityType,
                             String userId,
                             String userAccount,
                             String realName,
                             String orgId,
                             String orgName,
                             String orgFullName,
                             String mobile,
                             String email

    ) {
        // Parameters arrive in the order tenantId, activityId, activityName, then activity code,
        // so the name is the third argument and the code the fourth. No user object is stored
        // here; getIUser resolves it later from userId or userAccount together with orgId and
        // tenantId.
        this.setActivityId(activityId);
        this.setActivityName(activityName);
        this.setActivityCode(setActivityCode);
        this.setTenantId(tenantId);
        this.setUserId(userId);
        this.setAccount(userAccount);
        this.setOrgId(orgId);
        this.setActivityShowName(activityShowName);
        this.setActivityType(activityType);

    }
    public SelectedActorItem(
            String activityId,
            String activityName,
            String activityCode,
            String activityShowName,
            String activityType
    ) {
        // Builds a node-only entry: userId, account, orgId and tenantId stay null, and no user
        // object is stored.
        this.setActivityId(activityId);
        this.setActivityName(activityName);
        this.setActivityCode(activityCode);
        this.setActivityShowName(activityShowName);
        this.setActivityType(activityType);
    }
    public SelectedActorItem(
            String activityId,
            String activityName,
            String setActivityCode,
            String activityShowName,
            String activityType,
            BpmUser u
    ) {
        this.setActivityId(activityId);
        this.setActivityName(activityName);
        this.setActivityCode(setActivityCode);
        // The BpmUser must be non-null because its fields are read at once. It is also stored as
        // the resolved user, so getIUser returns it without a lookup.
        this.setUserId(u.getUserId());
        this.setTenantId(u.getTenantId());
        this.setAccount(u.getAccount());
        this.setOrgId(u.getOrgId());
        this.setActivityShowName(activityShowName);
        this.setActivityType(activityType);
        this.setIUser(u);
    }
    public SelectedActorItem(
            String activityId,
            String activityName,
            String setActivityCode,
            String activityShowName,
            String activityType,
            IUser u
    ) {
        this.setActivityId(activityId);
        this.setActivityName(activityName);
        // Works like the BpmUser form but for any IUser: the key fields are copied from u and u
        // itself is cached, so u must be non-null.
        this.setTenantId(u.getTenantId());
        this.setActivityCode(setActivityCode);
        this.setUserId(u.getUserId());
        this.setAccount(u.getAccount());
        this.setOrgId(u.getOrgId());
        this.setActivityShowName(activityShowName);
        this.setActivityType(activityType);

        this.setIUser(u);
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    private String activityCode;
}
