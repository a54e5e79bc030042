package com.mibenex.taskschedulers.messageTask.defaults;

import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.CommonRequest;
import com.aliyuncs.CommonResponse;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.model.SendMessage;
import com.mibenex.system.security.impl.model.TaskJob;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.taskschedulers.interfaces.ITaskJob;
import com.mibenex.taskschedulers.managers.TaskJobUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.stereotype.Service;

/**
 * 阿里大于短信发送定时任务作业
 *
 */
@Service("alidayuSmsSendTaskJob")
public class AlidayuSmsSendTaskJob extends ITaskJob{

	/**
	 * The queue root is read once, when the class loads, so later changes to it are not picked up.
	 */
	private static String defaultPath = AttachmentUtil.getMessagesQueueRootPath();
	
	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		try{
			TaskJob taskJob = TaskJobUtil.getTaskJobByJobName("alidayuSmsSendTaskJob");
			//短信接口参数params格式：url:xxx,appkey:xxx,secret:xxx,signName:短信签名
			if(StringUtil.isNullOrWhiteSpace(taskJob.getParams())){
				LogUtil.writeLogToTxtInfo("请配置阿里大于短信参数Params");
				return;
			}
			// Params are read by position: url, appkey, secret, signName. No value may contain a
			// comma. With fewer than four parts this line throws, and the outer catch only logs
			// it.
			String[] parms =taskJob.getParams().split(","); 
			String url = parms[0].replace("url:", "");
			String appkey = parms[1].replace("appkey:", "");
			String secret = parms[2].replace("secret:", "");
			String signName = parms[3].replace("signName:", "");
			
			if(StringUtil.isNullOrWhiteSpace(defaultPath)){
				LogUtil.writeLogToTxtInfo("未配置消息目录");
				return;
			}
			String messagePath = defaultPath+File.separator+"sms";
			// Failed messages keep their original file name under fail/sms.
			String failSmsPath = defaultPath+File.separator+"fail"+File.separator+"sms"+File.separator;
            List<File> fileList = FileUtil.getTargetDirectoryFileList(messagePath, "txt");
            
            if(CollectionUtil.isNullOrWhiteSpace(fileList)){
                return;
            }
            
            // Each .txt file is one queued message. It is deleted after a successful send, or
            // copied to the fail folder on a parse or gateway failure. Any other exception leaves
            // it in place, so it is tried again on the next run.
            for(File file : fileList){
            	String address = "";
            	String title = "";
            	String content = "";
            	String json = "";
            	String fromSource = "";
            	String tocc= "";
            	
            	try{
	            	json = StringUtil.trim(FileUtil.readFile(file.getPath()));
	            	//解析时排除JSON中的createdTime字段
	            	String[] exPropertyStrings = new String[] {"createdTime"};
	            	SendMessage message = JsonHelper.jsonToObject(json, SendMessage.class, exPropertyStrings);
	            	content = message.getContent();
	            	title = message.getTitle();
	            	String msgVarKeyValue = content;
	            	address = message.getAddress();
	            	tocc=message.getCcaddress();
	            	if(StringUtil.isNotEmpty(tocc)){
	            		// CC numbers receive the same SMS. The merged list is normalised by
	            		// stringToIList before it is sent as PhoneNumbers.
	            		address=address+","+tocc;
	            	}
	            	List<String> listAddressList = CollectionUtil.stringToIList(address, true);
	        		address = CollectionUtil.list2String(listAddressList);
	            	
	            	title = message.getTitle();
	            	fromSource = message.getFromSource();
	            	
	            	Map<String,Object> varDic = null;
	       			try{
	       				// The content must be key/value pairs separated by commas. If it cannot be
	       				// parsed, the file goes to the fail folder and the gateway is never
	       				// called.
	       				varDic = CollectionUtil.stringParamtersToDicObject(msgVarKeyValue, ",");
	       			}
	       			catch (Exception e){
	       				//转移到失败目录
            			FileUtil.writeFile(failSmsPath+file.getName(), json);
            			FileUtil.deleteFile(file.getPath());
            			LogUtil.writeLog(StringUtil.format("短信内容键值对解析失败，由于短信网关的审核要求，短信内容必须使用键值对格式：{0}, {1}, {2}", file.getName(), address,e.toString()),AlidayuSmsSendTaskJob.class);
            			continue;
	       			} 
	            	
	    			// A new client is built for every message from appkey and secret.
	    			DefaultProfile profile = DefaultProfile.getProfile("default", appkey, secret);
	    			IAcsClient client = new DefaultAcsClient(profile);
	    			CommonRequest req = new CommonRequest();
	    			req.setMethod(MethodType.POST);
					req.setDomain(AppConfig.getApp("aliyunSmsDomain", "dysmsapi.aliyuncs.com"));
					req.setVersion("2017-05-25");
					req.setAction("SendSms");

					req.putQueryParameter("SignName", signName);
					req.putQueryParameter("PhoneNumbers", address);
					
					//按消息来源选择TemplateCode和TemplateParam
					String notifyType = fromSource;
					
					String templateCode = "";
					String templateParam = "";
					// The template is chosen by fromSource, compared ignoring case. Any unmatched
					// value uses the custom-business template, which needs only SheetId. A null
					// fromSource throws, and the file stays queued.
					if(notifyType.equalsIgnoreCase(FromSourceEnum.Circulated.toString())||notifyType.equalsIgnoreCase(FromSourceEnum.TaskUrge.toString())){
						//抄送/催办
						templateCode = "SMS_44440253";
						String notifyTypeTitle = FromSourceEnum.forValue(notifyType).getDesc();
						//SheetId最多取20个字符
						String SheetId = varDic.get("SheetId").toString();
						// A SheetId longer than 20 characters is cut. For example, a 26-character
						// id sends only characters 0 to 19.
						if(SheetId.length()>20){
							SheetId = SheetId.substring(0,20);
						}
						templateParam = StringUtil.format("{\"SheetId\":\"{0}\",\"NotifyType\":\"{1}\"}", SheetId,notifyTypeTitle);	
					}
					else if(notifyType.equalsIgnoreCase(FromSourceEnum.Approval.toString())||notifyType.equalsIgnoreCase(FromSourceEnum.Todo.toString())||notifyType.equalsIgnoreCase(FromSourceEnum.Referred.toString())){
						//Approval/Todo/Referred
						templateCode = "SMS_44385080";
						//SheetId最多取20个字符
						String SheetId = varDic.get("SheetId").toString();
						if(SheetId.length()>20){
							SheetId = SheetId.substring(0,20);
						}
						// The content needs both SheetId and ActivityName. If either key is
						// missing this throws, and the file stays queued.
						JSONObject paramJson = new JSONObject(true);
						paramJson.put("SheetId", SheetId);
						paramJson.put("ActivityName", varDic.get("ActivityName").toString());
						paramJson.put("SysName", "系统");
						templateParam = paramJson.toJSONString();
					}
					else if(notifyType.equalsIgnoreCase("MobileCode")){
						//手机随机验证码
						templateCode = "SMS_17870122";
						// The content needs both the MobileCode and Message keys.
						JSONObject paramJson = new JSONObject(true);
						paramJson.put("code", varDic.get("MobileCode").toString());
						paramJson.put("product", varDic.get("Message").toString());
						paramJson.put("SysName", "系统");
						templateParam = paramJson.toJSONString();
					}
					else if(notifyType.equalsIgnoreCase("AccountSuccess")){
						//账号信息发送
						templateCode = "SMS_65185008";
						// The content needs the Account, Password and Message keys.
						JSONObject paramJson = new JSONObject(true);
						paramJson.put("Account", varDic.get("Account").toString());
						paramJson.put("Password", varDic.get("Password").toString());
						paramJson.put("Message", varDic.get("Message").toString());
						templateParam = paramJson.toJSONString();
					}
					else{
						//自定义业务消息
						templateCode = "SMS_44405175";
						//SheetId最多取20个字符
						String SheetId = varDic.get("SheetId").toString();
						if(SheetId.length()>20){
							SheetId = SheetId.substring(0,20);
						}
						templateParam = StringUtil.format("{\"SheetId\":\"{0}\"}",SheetId);
					}
										
					req.putQueryParameter("TemplateCode", templateCode);
					req.putQueryParameter("TemplateParam", templateParam);
					CommonResponse response = client.getCommonResponse(req);
					
					String resultString = response.getData();
					JSONObject jsonObject =JSONObject.parseObject(resultString);
					String msgString=jsonObject.getString("Message");
					// A send counts as a success only when the response Code is exactly OK. Any
					// other code moves the file to the fail folder. A response without Code
					// throws, and the file stays queued.
					boolean success =  jsonObject.get("Code").equals("OK");
					if(success){
						LogUtil.writeLogToTxtInfo(StringUtil.format("短信发送成功：{0},{1}", address,file.getName()));
						//处理结束，则删除消息队列中的内容
						FileUtil.deleteFile(file.getPath());	
					}
					else{
						LogUtil.writeLog(StringUtil.format("短信发送失败：{0}, {1}, {2}", file.getName(), address,msgString),AlidayuSmsSendTaskJob.class);	
						//转移到失败目录
            			FileUtil.writeFile(failSmsPath+file.getName(), json);
            			FileUtil.deleteFile(file.getPath());	
					}
            	}
            	catch (Exception ex){
            		// Exceptions caught here leave the file in the queue folder, so it is
            		// attempted again on the next run.
            		LogUtil.writeLog(StringUtil.format("短信发送异常：{0}, {1}, {2}", file.getName(), address,ex.toString()),AlidayuSmsSendTaskJob.class);
            	}
           }
		}
		catch (Exception e){
			LogUtil.writeLog(e.toString(),AlidayuSmsSendTaskJob.class);	
		}
	}

}
