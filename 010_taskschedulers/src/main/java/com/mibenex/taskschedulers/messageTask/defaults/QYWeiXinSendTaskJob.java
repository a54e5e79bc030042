package com.mibenex.taskschedulers.messageTask.defaults;

import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.HttpClientUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.notification.api.model.SendMessage;
import com.mibenex.process.notification.api.notifyMsg.MsgResult;
import com.mibenex.process.notification.api.notifyMsg.TextCard;
import com.mibenex.process.notification.api.notifyMsg.TextCardMessage;
import com.mibenex.system.security.impl.model.TaskJob;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.taskschedulers.interfaces.ITaskJob;
import com.mibenex.taskschedulers.managers.TaskJobUtil;

import mibenex.weixin.WeixinConfig;

import java.io.File;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.stereotype.Service;

/**
 * 企业微信应用消息
 *
 */
@Service("qyWeiXinSendTaskJob")
public class QYWeiXinSendTaskJob extends ITaskJob{

	/**
	 * The queue root is read once, when the class loads, so later changes to it are not picked up.
	 */
	private static String defaultPath = AttachmentUtil.getMessagesQueueRootPath();
	
	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		try{
			TaskJob taskJob = TaskJobUtil.getTaskJobByJobName("qyWeiXinSendTaskJob");
			//url只配置到access_token=为止，发送时再拼接access_token
			if(StringUtil.isNullOrWhiteSpace(taskJob.getParams())){
				LogUtil.writeLogToTxtInfo("请配置企业微信参数Params");
				return;
			}
			// Params are read by position: url, agentid, corpid, corpsecret, signName, sysurl. No
			// value may contain a comma. With fewer than six parts this throws, and the outer
			// catch only logs it.
			String[] parms =taskJob.getParams().split(","); 
			String url = parms[0].replace("url:", "");
			String agentid = parms[1].replace("agentid:", "");
			String corpid = parms[2].replace("corpid:", "");
			String corpsecret = parms[3].replace("corpsecret:", "");
			String signName = parms[4].replace("signName:", "");
			//此项为系统地址
			String sysurl = parms[5].replace("sysurl:", "");
			
			if(StringUtil.isNullOrWhiteSpace(defaultPath)){
				LogUtil.writeLogToTxtInfo("未配置消息目录");
				return;
			}
			String messagePath = defaultPath+File.separator+"qyweixin";
			String failPath = defaultPath+File.separator+"fail"+File.separator+"qyweixin"+File.separator;
            List<File> fileList = FileUtil.getTargetDirectoryFileList(messagePath, "txt");
            
            if(CollectionUtil.isNullOrWhiteSpace(fileList)){
                return;
            }
            
            WeixinConfig weixinConfig = new WeixinConfig();
            weixinConfig.setCorpID(corpid);
            weixinConfig.setCorpsecret(corpsecret);
            // One token is fetched per run and shared by every file sent in that run.
            String access_token = weixinConfig.getAccessToken();
            for(File file : fileList){
            	String name = file.getName();
            	String address = "";
            	String ccAddres = "";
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
	            	//抄送人也发送此消息
	            	if(StringUtil.isNotEmpty(ccAddres)){
	            		// CC users receive the same card. Recipients here are user ids, not phone
	            		// numbers.
	            		address = address+","+ccAddres;
	            	}
	            	List<String> listAddressList = CollectionUtil.stringToIList(address, true);
	        		address = CollectionUtil.list2String(listAddressList);
	        		//================到此已经获得content和标题和接收人=======
	        		//接收人即为用户ids
	        		String toUserids = address;
	        		String highlight ="";
	        		// The card body is the current time in a gray div, then the content, then the
	        		// signature in 【】.
	        		String msgContent = "<div class=\"gray\">"+DateUtil.getCurrentDateTime()+"</div>\n" + content+highlight+"\n【"+signName+"】";
	        		
	        		TextCardMessage cardMsg = new TextCardMessage();
	        		// agentid must parse as an integer. Otherwise every message throws and stays
	        		// queued.
	        		cardMsg.setAgentid(Integer.valueOf(agentid));
	        		cardMsg.setTouser(toUserids);
	        		TextCard textCard = new TextCard();
	        		textCard.setTitle(title);
	        		textCard.setDescription(msgContent);
	        			// The card link is fixed to a no-op, so tapping the card opens nothing.
	        			textCard.setUrl("javascript:void(0)");
	    				
	    				textCard.setBtntxt(" ");
	        		cardMsg.setTextcard(textCard);		
	        		String senMsgJson = JsonHelper.objectToJSON(cardMsg);
	        		String result = HttpClientUtil.postJson(url+access_token, senMsgJson);
	        		MsgResult resultModel =JsonHelper.jsonToObject(result, MsgResult.class);
	        		// An errcode of 0 means success. Any other errcode moves the file to the fail
	        		// folder. A reply that cannot be parsed throws, and the file stays queued.
	        		if(resultModel.getErrcode() == 0){
	        			LogUtil.writeLogToTxtInfo(StringUtil.format("企业微信消息发送成功：{0},{1}", address,file.getName()));	
	            		//处理结束，则删除消息队列中的内容
	        			FileUtil.deleteFile(file.getPath());
	        		}
	        		else{
	        			//发送失败，转移到失败目录
	        			LogUtil.writeLog(StringUtil.format("企业微信消息发送失败：{0}, {1}, {2}", file.getName(),  address, content+ result),this.getClass());
	        			FileUtil.writeFile(failPath+file.getName(), json);
	            		FileUtil.deleteFile(file.getPath());
	        		}
	       }
          catch (Exception ex){
        	//发送异常
  			LogUtil.writeLog(StringUtil.format("企业微信消息发送异常：{0}, {1}, {2}", name, address,ex.toString()),this.getClass());
          }
        }
	}
	catch(Exception e){
		// Configuration errors end the whole run here. Per-file errors are caught inside the loop,
		// so the remaining files are still processed.
		LogUtil.writeLog(e.toString(),this.getClass());
	}
  }
}
