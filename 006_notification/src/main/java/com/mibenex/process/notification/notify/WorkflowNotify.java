/*
 * Turns a workflow notification into outgoing messages, one per selected channel (sms, email, im,
 * qyweixin, syswindow). sendMessageModel picks each channel's text from the config item and hands
 * off to sendMessageContent. That method builds a SendMessage with recipient addresses joined from
 * user fields and passes it to messageCreate. messageCreate first raises the extension event, then
 * stores the message as a database row, a JSON txt file or a RabbitMQ message depending on the
 * notifySaveType setting. The syswindow channel instead writes one database row per recipient and
 * only raises the event. Two public helpers write verification-code and new-account sms files
 * directly to the sms folder.
 */
package com.mibenex.process.notification.notify;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.rabbitmq.RabbitUtil;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.notification.api.enums.ChannelTypeEnum;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.enums.MessageStatusEnum;
import com.mibenex.process.notification.api.interfaces.IMessageBeforeNotifyDoChange;
import com.mibenex.process.notification.api.interfaces.IMessageNotifyEvent;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.notification.api.model.Message;
import com.mibenex.process.notification.api.model.NotifyConfigItem;
import com.mibenex.process.notification.api.model.SendMessage;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.system.security.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 消息通知
 * */
@Service("workflowNotify")
public class WorkflowNotify implements IWorkflowNotify {
	/**
	 * Resolved once when the class loads; the txt queue and the sms helper methods write under
	 * this root.
	 */
	private static String defaultPath= AttachmentUtil.getMessagesQueueRootPath();
	@Autowired
	IUserService wfUserService;
	@Autowired
	IMessageService messageService;
	@Autowired
	IMessageBeforeNotifyDoChange messageBeforeNotifyChange;

	@Override
	public void sendMessageModel(List<IUser> listSendResultUser, List<IUser> listCCResultUser, List<String> channelTypeList, NotifyConfigItem currConfigItem, FromSourceEnum fromSourceEnum, String wiid){
		Map<String,String> contentMap=new HashMap<String,String>();
		String title = currConfigItem.getTitle();
		String content = "";

		// Each selected channel gets its own text in contentMap, keyed by the channel's toString.
		if(channelTypeList.contains(ChannelTypeEnum.sms.toString())){
			content = currConfigItem.getSmsContent();
			contentMap.put(ChannelTypeEnum.sms.toString(),content);
		}
		if(channelTypeList.contains(ChannelTypeEnum.email.toString())){
			content = currConfigItem.getEmailContent();
			contentMap.put(ChannelTypeEnum.email.toString(),content);
		}
		if(channelTypeList.contains(ChannelTypeEnum.im.toString())){
			content = currConfigItem.getImContent();
			contentMap.put(ChannelTypeEnum.im.toString(),content);
		}
		if(channelTypeList.contains(ChannelTypeEnum.qyweixin.toString())){
			// The qyweixin channel reuses the IM content; the config item has no separate field
			// for it here.
			content = currConfigItem.getImContent();
			contentMap.put(ChannelTypeEnum.qyweixin.toString(),content);
		}
		if(channelTypeList.contains(ChannelTypeEnum.syswindow.toString())){
			content = currConfigItem.getSyswindowContent();
			contentMap.put(ChannelTypeEnum.syswindow.toString(),content);
		}
		this.sendMessageContent(title,contentMap,listSendResultUser,listCCResultUser,channelTypeList,fromSourceEnum,wiid);

	}

	@Override
	public void sendMessageContent(String title,Map<String,String> contentMap, List<IUser> listSendResultUser, List<IUser> listCCResultUser, List<String> channelTypeList, FromSourceEnum fromSourceEnum, String wiid){
		if (channelTypeList.contains(ChannelTypeEnum.sms.toString())) {
			String content =contentMap.get(ChannelTypeEnum.sms.toString());
			//SMS为短信
			String mobiles = CollectionUtil.listT2String(listSendResultUser, "mobile", ",");
			String ccMobiles = CollectionUtil.listT2String(listCCResultUser, "mobile", ",");
			SendMessage sendMessage = new SendMessage(ChannelTypeEnum.sms.toString(),title, content,mobiles,ccMobiles, fromSourceEnum.toString());
			sendMessage.setWiid(wiid);
			sendMessage.setListSendUser(listSendResultUser);
			sendMessage.setListCCUser(listCCResultUser);
			this.messageCreate(sendMessage);
		}
		if (channelTypeList.contains(ChannelTypeEnum.email.toString())) {
			String content =contentMap.get(ChannelTypeEnum.email.toString());
			//email为电子邮件
			String emails = CollectionUtil.listT2String(listSendResultUser, "email", ",");
			String ccEmails = CollectionUtil.listT2String(listCCResultUser, "email", ",");
			SendMessage sendMessage = new SendMessage(ChannelTypeEnum.email.toString(),title, content,emails,ccEmails, fromSourceEnum.toString());
			sendMessage.setWiid(wiid);
			sendMessage.setListSendUser(listSendResultUser);
			sendMessage.setListCCUser(listCCResultUser);
			this.messageCreate(sendMessage);
		}
		if (channelTypeList.contains(ChannelTypeEnum.im.toString())) {
			String content =contentMap.get(ChannelTypeEnum.im.toString());
			//IM为系统内IM
			String imNos = CollectionUtil.listT2String(listSendResultUser, "imNo", ",");
			String ccImNos = CollectionUtil.listT2String(listCCResultUser, "imNo", ",");
			SendMessage sendMessage = new SendMessage(ChannelTypeEnum.im.toString(),title, content,imNos,ccImNos, fromSourceEnum.toString());
			sendMessage.setWiid(wiid);
			sendMessage.setListSendUser(listSendResultUser);
			sendMessage.setListCCUser(listCCResultUser);
			this.messageCreate(sendMessage);
		}

		if (channelTypeList.contains(ChannelTypeEnum.qyweixin.toString())) {
			String content =contentMap.get(ChannelTypeEnum.qyweixin.toString());
			//企业微信
			String qyweixinNos = CollectionUtil.listT2String(listSendResultUser, "weixinId", ",");
			String ccqyweixinNos = CollectionUtil.listT2String(listCCResultUser, "weixinId", ",");
			SendMessage sendMessage = new SendMessage(ChannelTypeEnum.qyweixin.toString(),title, content,qyweixinNos,ccqyweixinNos, fromSourceEnum.toString());
			sendMessage.setWiid(wiid);
			sendMessage.setListSendUser(listSendResultUser);
			sendMessage.setListCCUser(listCCResultUser);
			this.messageCreate(sendMessage);
		}

		if (channelTypeList.contains(ChannelTypeEnum.syswindow.toString())){
			String content =contentMap.get(ChannelTypeEnum.syswindow.toString());
			//SysWindow为系统内通知，查看f2bpm_ns_Message
			Message message = new Message();
			message.setTitle(title);
			message.setMessageContent(content);
			message.setSender(fromSourceEnum.toString());
			message.setIssuedTime(DateUtil.getCurrentDateTime());
			message.setMessageStatus(MessageStatusEnum.ReadySend.getValue());
			message.setCreatedTime(DateUtil.getCurrentDate());
			message.setRetriedTimes(0);
			message.setFromSource(fromSourceEnum.toString());
			message.setEntityId(wiid);
			//接收人
			for(IUser u:listSendResultUser){
				message.setMessageId(Guid.getNewGuid());
				message.setTargetUser(u.getRealName());
				message.setTenantId(u.getTenantId());
				message.setTargetUserId(u.getUserId());
				message.setTenantId(u.getTenantId());
				message.setToAddress(u.getUserId().toString());
				message.setChannelType(ChannelTypeEnum.syswindow.toString());
				this.messageDbCreate(message);
			}
			//抄送人
			listCCResultUser=listCCResultUser==null?new ArrayList<IUser>():listCCResultUser;
			for(IUser u:listCCResultUser){
				message.setMessageId(Guid.getNewGuid());
				message.setTargetUser(u.getRealName());
				message.setTenantId(u.getTenantId());
				message.setTargetUserId(u.getUserId());
				message.setTenantId(u.getTenantId());
				message.setToAddress(u.getUserId().toString());
				message.setChannelType(ChannelTypeEnum.syswindow.toString());
				this.messageDbCreate(message);
			}


			String userIds = CollectionUtil.listT2String(listSendResultUser, "userId", ",");
			String ccUserIds = CollectionUtil.listT2String(listCCResultUser, "userId", ",");
			SendMessage sendMessage = new SendMessage(ChannelTypeEnum.syswindow.toString(),title, content, userIds,ccUserIds, fromSourceEnum.toString());
			sendMessage.setWiid(wiid);
			sendMessage.setListSendUser(listSendResultUser);
			sendMessage.setListCCUser(listCCResultUser);
			// Syswindow rows are already stored above, so this branch only raises the extension
			// event and never goes through messageCreate or notifySaveType.
			publishMessageNotifyEvent(sendMessage);
		}
	}

	/***
	 *
	  * @param message 将产生的消息实体发布到事件总线进行扩展
	 */
	private void publishMessageNotifyEvent(SendMessage message){
		//创建消息后需要扩展事件
		IMessageNotifyEvent notifyEvent=(IMessageNotifyEvent)AppUtil.getBean("messageNotifyEventImpl");
		try{
			notifyEvent.resolve(message);
		}catch (Exception e){
			LogUtil.writeLog("messageCreate产生消息扩展事件时异常："+e.toString(),this.getClass());
		}
	}

	/**
	 * 创建消息，按notifySaveType保存到数据库、txt队列或MQ
	 * @param message
	 */
	private void messageCreate(SendMessage message) {
		// Defaults to "txt" when notifySaveType is not configured. Any value other than db, txt or
		// mq stores nothing, though the event below is still raised.
		String saveType = AppConfig.getApp("notifySaveType", "txt");
		// The event is raised before the message is saved, regardless of which save type is
		// chosen.
		this.publishMessageNotifyEvent(message);
		if (saveType.equals("db")) {
			Message m = new Message();
			m.setTitle(message.getTitle());
			m.setChannelType(message.getChannelType());
			m.setMessageContent(message.getContent());
			m.setSender(message.getFromSource());
			m.setIssuedTime(DateUtil.getCurrentDateTime());
			m.setMessageStatus(MessageStatusEnum.ReadySend.getValue());
			m.setCreatedTime(DateUtil.getCurrentDate());
			m.setRetriedTimes(0);
			m.setFromSource(message.getFromSource());
			m.setEntityId(message.getWiid());
			// The whole comma-joined address string becomes one row's ToAddress, so the db mode
			// stores one row per channel, not one per recipient.
			m.setToAddress(message.getAddress());
			this.messageDbCreate(m);

		} else if (saveType.equals("txt")) {
			this.__messageTextQuquCreate(message);
		} else if (saveType.equals("mq")) {
			this.__sendMessageToRabbitMQ(message);
		}
	}


	public void messageDbCreate(Message message) {
		messageService.create(message);
	}

	/**
	 * 生成txt队列
	 * @param message
	 */
	public void __messageTextQuquCreate(SendMessage message){
		try
		{
			// A message without an address is logged and skipped, and no file is written.
			if(StringUtil.isEmpty(message.getAddress())){
				//找不到目标地址写日志
				LogUtil.writeLog("消息产生失败：发送目标地址不能为空："+message.getTitle(),this.getClass());
				return;
			}
			String temPath = defaultPath + File.separator + message.getChannelType().toString();
			FileUtil.createFolder(temPath,false);
			String content = JsonHelper.objectToJSON(message);
			// The file name joins a millisecond timestamp, an underscore and four random
			// characters, plus ".txt", inside a folder named after the channel type.
			FileUtil.writeFile(temPath + File.separator + DateUtil.getCurrentDateTimeSSS() + "_" + StringUtil.getRandomCodeStr(4) + ".txt", content);
		}catch (Exception e){
			LogUtil.writeLog(e.toString(),this.getClass());
			System.out.print(e.toString());
		}
	}



	//发送消息到RabbitMQ队列
	private void __sendMessageToRabbitMQ(SendMessage message) {
		String content = JsonHelper.objectToJSON(message);
		String channelType = message.getChannelType();
		// Each channel has its own queue name; for example email goes to "mibenex_notify_email".
		String queueName = "mibenex_notify_" + channelType;
		try {
			RabbitUtil rabbitUtil = new RabbitUtil();
			rabbitUtil.sendDirectMsg(queueName, true, content);
		} catch (Exception e) {
			LogUtil.writeLog(e.toString(),this.getClass());
		}
	}


	/**
	 * 密码重置及验证码类短信发送
	 */

	public boolean sendMobileCode(String mobile,String code,String msg){
		try{
			// Always writes a txt file in the sms folder, whatever notifySaveType is set to. It
			// returns true once the file is written and false if any step throws.
			String temPath = defaultPath + File.separator + ChannelTypeEnum.sms.toString();
			FileUtil.createFolder(temPath,false);
			SendMessage message=new SendMessage();
			message.setAddress(mobile);
			// For mobile m, code 1234 and msg "hi", the content is
			// "Mobile:m,MobileCode:1234,Message:hi".
			message.setContent(StringUtil.format("Mobile:{0},MobileCode:{1},Message:{2}",mobile,code,msg));
			message.setFromSource(FromSourceEnum.MobileCode.toString());
			String content = JsonHelper.objectToJSON(message);
			FileUtil.writeFile(temPath + File.separator + "MobileCode_" + DateUtil.getCurrentDateTimeSSS() + "_" + StringUtil.getRandomCodeStr(4) + ".txt", content);
			return true;
		}catch (Exception ex){
			LogUtil.writeLog(ex.toString(),this.getClass());
			return false;
		}
	}

	/**
	 * 新账户密码发送
	 * @param mobile
	 * @param account
	 * @param pwd
	 * @param msg
	 * @return
	 */
	public boolean sendAccountSuccessSms(String mobile, String account, String pwd,String msg){
		try{
			// Follows the same txt-file path as sendMobileCode but with a fixed "AccountSuccess"
			// source. The content puts account, password and message into
			// "Account:{0},Password:{1},Message:{2}", and the file name starts with
			// "AccountSuccessNotify_".
			String temPath = defaultPath + File.separator + ChannelTypeEnum.sms.toString();
			FileUtil.createFolder(temPath,false);
			SendMessage message=new SendMessage();
			message.setAddress(mobile);
			message.setFromSource("AccountSuccess");
			message.setContent(StringUtil.format("Account:{0},Password:{1},Message:{2}",account,pwd,msg));
			String content = JsonHelper.objectToJSON(message);
			FileUtil.writeFile(temPath + File.separator + "AccountSuccessNotify_" + DateUtil.getCurrentDateTimeSSS() + "_" + StringUtil.getRandomCodeStr(4) + ".txt", content);

			return true;
		}catch (Exception ex){
			LogUtil.writeLog(ex.toString(),this.getClass());
			return false;
		}
	}

}
