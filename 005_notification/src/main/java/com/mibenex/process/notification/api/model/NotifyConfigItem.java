/*
 * Carries one workflow notification rule tied to a flow transition: the action to take, the
 * channels, the text for each channel, and whom to send to and copy. Recipients come as two
 * parallel selections, send and CC. Each is a type code that chooses between a user list and a
 * role list of TextValue entries. IWorkflowNotify.sendMessageModel receives an instance alongside
 * the already resolved user lists. Unlike the other models it has no base class and no defaults,
 * so every field starts null.
 */
package com.mibenex.process.notification.api.model;

import com.mibenex.base.core.entity.TextValue;

import java.util.List;

/**
 工作流通知配置项
 */
public class NotifyConfigItem {
    private String type;
    private String id;//该Id只是对应与【流向ID】（不是流程实例（任务）ID，流程节点ID,而是流程流向ID）
    private String commandType;//执行方式:发送通知，语音（TTS语音），抄送，转办等,Normal,TTS,Transfer,Copy，Roleuser,RoleCopy
    /**
     * The hour is kept as a String, so a numeric use needs parsing, and null or blank must be
     * handled by the reader.
     */
    private String hour;//小时
    /**
     * This is text, unlike ChannelTypeEnum's int codes, so mapping it to a channel needs a
     * conversion step.
     */
    private String messageType;//短语消息类型:即时消息,邮件,短信,系统窗口
    private String title;//发送标题
    private String smsContent;//短消息发送内容
    private String emailContent;//邮件内容
    private String syswindowContent;//系统窗口内容
    private String imContent;//企业微信发送内容
    /**
     * Nothing here keeps targetUser and targetRole consistent with this code, and setting one list
     * leaves the other untouched.
     */
    private String sendUserType;//发送目标类型:1:UserId,2:RoleId,
    private List<TextValue> targetUser;//用户评审，与SendUserType对应UserId模式
    private String targetRealName;//人员姓名非存储字段
    private List<TextValue> targetRole;//目标角色，与SendUserType对应RoleId模式
    private String targetRoleName;//目标角色非存储字段
    private String ccUserType;//抄送目标类型:1:UserId,2:RoleId|
    private List<TextValue> cctargetUser;//抄送用户，与CCUserType对应UserId模式
    private String cctargetRealName;//抄送人员姓名非存储字段
    private List<TextValue> cctargetRole;//抄送角色，与CCUserType对应RoleId模式
    private String cctargetRoleName;//抄送角色非存储字段

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each channel has its own content field, while the single title is what IWorkflowNotify
     * documents as the email title.
     */
    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getEmailContent() {
        return emailContent;
    }

    public void setEmailContent(String emailContent) {
        this.emailContent = emailContent;
    }

    public String getSyswindowContent() {
        return syswindowContent;
    }

    public void setSyswindowContent(String syswindowContent) {
        this.syswindowContent = syswindowContent;
    }

    public String getImContent() {
        return imContent;
    }

    public void setImContent(String imContent) {
        this.imContent = imContent;
    }

    public String getSendUserType() {
        return sendUserType;
    }

    public void setSendUserType(String sendUserType) {
        this.sendUserType = sendUserType;
    }

    public String getTargetRealName() {
        return targetRealName;
    }

    public void setTargetRealName(String targetRealName) {
        this.targetRealName = targetRealName;
    }

    public String getTargetRoleName() {
        return targetRoleName;
    }

    public void setTargetRoleName(String targetRoleName) {
        this.targetRoleName = targetRoleName;
    }

    public String getCcUserType() {
        return ccUserType;
    }

    public void setCcUserType(String ccUserType) {
        this.ccUserType = ccUserType;
    }


    public String getCctargetRealName() {
        return cctargetRealName;
    }

    public void setCctargetRealName(String cctargetRealName) {
        this.cctargetRealName = cctargetRealName;
    }


    public String getCctargetRoleName() {
        return cctargetRoleName;
    }

    public void setCctargetRoleName(String cctargetRoleName) {
        this.cctargetRoleName = cctargetRoleName;
    }

	/**
	 * Like the other three list getters, this returns the held list itself, so a caller's changes
	 * to it show up in this item.
	 */
	public List<TextValue> getTargetUser() {
		return targetUser;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list change this item too.
	 */
	public void setTargetUser(List<TextValue> targetUser) {
		this.targetUser = targetUser;
	}

	public List<TextValue> getTargetRole() {
		return targetRole;
	}

	public void setTargetRole(List<TextValue> targetRole) {
		this.targetRole = targetRole;
	}

	public List<TextValue> getCctargetUser() {
		return cctargetUser;
	}

	public void setCctargetUser(List<TextValue> cctargetUser) {
		this.cctargetUser = cctargetUser;
	}

	public List<TextValue> getCctargetRole() {
		return cctargetRole;
	}

	public void setCctargetRole(List<TextValue> cctargetRole) {
		this.cctargetRole = cctargetRole;
	}
}
