/*
 * Carries one outgoing workflow message: channel, title, content, direct and CC addresses, source,
 * process instance id, and the resolved send and CC user lists. IMessageNotifyEvent.resolve and
 * IWorkflowNotify.__messageTextQuquCreate both take it. createdTime is captured as text when the
 * object is built.
 */
package com.mibenex.process.notification.api.model;

import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

/**
 * 工作流发送消息类
 */
public class SendMessage {
    /**
     * Fields have no access modifier, so other code in this package can read and write them
     * without the accessors.
     */
    String channelType;
	String title;
	String content;
	String address;
	String ccaddress;
	String fromSource;//消息来源，流程ID
	String wiid;//发送该消息时候的流程实例ID
	List<IUser> listSendUser;
	List<IUser> listCCUser;
	public List<IUser> getListSendUser() {
		return listSendUser;
	}


	public void setListSendUser(List<IUser> listSendUser) {
		this.listSendUser = listSendUser;
	}

	public List<IUser> getListCCUser() {
		return listCCUser;
	}

	public void setListCCUser(List<IUser> listCCUser) {
		this.listCCUser = listCCUser;
	}

	public String getWiid() {
		return wiid;
	}
	public void setWiid(String wiid) {
		this.wiid = wiid;
	}

	public String getFromSource() {
		return fromSource;
	}
	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}
    /**
     * Filled from DateUtil.getCurrentDateTime at construction, before either constructor body
     * runs.
     */
    String createdTime = DateUtil.getCurrentDateTime();
    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

	public SendMessage() {
	}

	/**
	 * Sets six text fields, with sendtype stored as channelType. wiid and both user lists stay
	 * null until their setters are called.
	 */
	public SendMessage(String sendtype, String title, String content,
			String address, String ccaddress,String fromSource) {
		this.fromSource=fromSource;
		this.channelType = sendtype;
		this.title = title;
		this.content = content;
		this.address = address;
		this.ccaddress = ccaddress;
	}
	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCcaddress() {
		return ccaddress;
	}

	public void setCcaddress(String ccaddress) {
		this.ccaddress = ccaddress;
	}
}
