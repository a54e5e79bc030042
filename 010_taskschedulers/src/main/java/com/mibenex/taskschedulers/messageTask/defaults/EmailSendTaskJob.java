package com.mibenex.taskschedulers.messageTask.defaults;

import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.notification.api.model.SendMessage;
import com.mibenex.process.notification.channel.email.EmailUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.taskschedulers.interfaces.ITaskJob;

import java.io.File;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.stereotype.Service;

/**
 * 邮件发送定时作业,从消息队列目录中读取内容
 *
 */
@Service("emailSendTaskJob")
public class EmailSendTaskJob extends ITaskJob{

	/**
	 * The queue root is read once, when the class loads, so later changes to it are not picked up.
	 */
	private static String defaultPath = AttachmentUtil.getMessagesQueueRootPath();
	
	/**
	 * 发送邮件消息，此方法可被子类重写，邮件配置参照 EmailUtil
	 */
	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {				
		String emailPath = defaultPath+File.separator+"email";
		String failEmailPath = defaultPath+File.separator+"fail"+File.separator+"email"+File.separator;
		List<File> fileList = FileUtil.getTargetDirectoryFileList(emailPath, "txt");
		if(CollectionUtil.isNullOrWhiteSpace(fileList)){
			return;
		}
		// A file is deleted only after sendEmail returns. Any exception, from parsing or sending,
		// leaves the file queued for the next run. Nothing is moved to a fail folder.
		for(File file : fileList){
			String address = "";
        	String ccAddres ="";
        	String title = "";
        	String content = "";
        	String json = "";
        	try{
        		json = StringUtil.trim(FileUtil.readFile(file.getPath()));
        		//解析时排除JSON中的createdTime字段
        		String[] exPropertyStrings = new String[] {"createdTime"};
        		SendMessage message = JsonHelper.jsonToObject(json, SendMessage.class, exPropertyStrings);
        		address = message.getAddress();
        		ccAddres = message.getCcaddress();
        		title = message.getTitle();
        		content = message.getContent();
        		// Recipients pass through stringToIList and list2String before sending.
        		List<String> listAddressList = CollectionUtil.stringToIList(address, true);
        		address = CollectionUtil.list2String(listAddressList);
        		
        		// The CC list is normalised and passed separately, and only when it is non-empty.
        		if(StringUtil.isNotEmpty(ccAddres)){
        			List<String> listAddressListCC = CollectionUtil.stringToIList(ccAddres, true);
        			ccAddres = CollectionUtil.list2String(listAddressListCC);
        			EmailUtil.sendEmail(title, content, address, ccAddres);
        		}
        		else{
        			EmailUtil.sendEmail(title, content, address);
        		}
        		
        		LogUtil.writeLogToTxtInfo(StringUtil.format("邮件发送成功：{0} ", address));	
        		//处理结束，则删除消息队列中的内容
        		FileUtil.deleteFile(file.getPath());
        	}
        	catch (Exception ex){
        		LogUtil.writeLog(StringUtil.format("邮件发送异常：{0}, {1} ",  address,ex.toString()),this.getClass());
        	}
		}
	}
}
