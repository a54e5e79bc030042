package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.restfull.PendingNode;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.ruleRunner.AvailabilityCheckRule;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

// Workflow REST handlers that approve, send, hand over and reject workflow tasks;
// they read request JSON and write JSON results.
@Service("processEnactmentAdapter")
public class  ProcessEnactmentAdapter
{

	@Autowired
	IWorkflowWAPIService WorkflowAPI;
	String logTypeName = "流程服务REST接口";
	
	
	
	public void approvalWorkflowByWiid(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response)  {
		String jsonResult = "";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject,"wiid");
			String opinion = JsonHelper.getString(jsonJSONObject,"opinion");
			String processVariablesJson = JsonHelper.getString(jsonJSONObject,"processVariablesJson");
			String jsonFormData =  JsonHelper.getString(jsonJSONObject,"jsonFormData");
			String forceNextUserIds = JsonHelper.getString(jsonJSONObject,"forceNextUserIds");
			String startSubWorkflowParams= JsonHelper.getString(jsonJSONObject,"startSubWorkflowParams");
			List<IUser> forceNextActorList = null;
	        if (StringUtil.isNotEmpty(forceNextUserIds)) {
	        	forceNextActorList  = this.WorkflowAPI.getOrgEngineManager().getUserService()
	        			.getUserListByUserIds(forceNextUserIds);
				if(CollectionUtil.isNullOrWhiteSpace(forceNextActorList))
        		{
        			forceNextActorList = new ArrayList<>();		
        		}
				if(CollectionUtil.isNullOrWhiteSpace(forceNextActorList))
				{
					jsonResult = JsonHelper.outResult(false, "找不到强制指定人，请检查传入参数是否有误，forceNextUserIds："+forceNextUserIds);
					JsonHelper.write(response, jsonResult);
					return;
				}
	        }
	        ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowByWiid(wiid,opinion,loginUserId,loginOrgId,
	        		processVariablesJson,forceNextActorList,jsonFormData,startSubWorkflowParams,message);
      	  	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(message.toString()+ " Exception: "+ex.toString(), this.getClass());
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ message.toString());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 审批某个流程实例的待办任务到指定节点
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void approvalWorkflToActivityByWiid(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response)  {
		String jsonResult = "";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String wiid = JsonHelper.getString(jsonJSONObject,"wiid");
			String opinion = JsonHelper.getString(jsonJSONObject,"opinion");
			//格式：activitycode:userCodes;activitycode2:userCodes2 ，没有":"时该节点的人员为空
			String toActivityList = JsonHelper.getString(jsonJSONObject,"toActivityList");
			
			String jsonFormData =  JsonHelper.getString(jsonJSONObject,"jsonFormData");
			String startSubWorkflowParams= JsonHelper.getString(jsonJSONObject,"startSubWorkflowParams");
			if(StringUtil.isEmpty(toActivityList))
			{
				jsonResult = JsonHelper.outResult(false, "toActivityList参数不能为空");
				JsonHelper.write(response, jsonResult);
				return;
			}

			String[] arr = toActivityList.split(";");
			Map<String, String> toActivityListDic = new HashMap<String, String>();
			for(String item : arr)
			{
				String[] actUserItem = item.split(":");
				if(actUserItem.length == 2)
				{
					toActivityListDic.put(actUserItem[0], actUserItem[1]);
				}
				else
				{
					toActivityListDic.put(actUserItem[0], null);
				}
                
			}

	        ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().sendWorkflowToActivity(wiid,toActivityListDic,opinion,loginUserId,loginOrgId,
	        		"",jsonFormData,startSubWorkflowParams,message,"");
      	  	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(message.toString()+ " Exception: "+ex.toString(), this.getClass());
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ message.toString());
		}
		JsonHelper.write(response, jsonResult);
	}
	

	/**
	 * 审批已阅流程
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void sendReferredWorkflow(String loginUserId,String loginOrgId,
				String parmJson,HttpServletRequest request,HttpServletResponse response){
		String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String  toUserUserIds =  JsonHelper.getString(jsonJSONObject,"toUserUserIds");
    		boolean success = this.WorkflowAPI.getWorkflowEnactmentManager().sendReferredWorkflow(taskId,loginUserId,loginOrgId,toUserUserIds,opinion,message);
    		jsonResult = JsonHelper.outResult(success, message.toString());
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	
    /**
     * 批量转办待办
     * @param loginUserId
     * @param loginOrgId
     * @param parmJson
     * @param request
     * @param response
     */
    public void bathHandoverTask(String loginUserId,String loginOrgId,
    			String parmJson,HttpServletRequest request,HttpServletResponse response){
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskIds =  JsonHelper.getString(jsonJSONObject,"taskIds");
			String  reason =  JsonHelper.getString(jsonJSONObject,"reason");
			String  toUserUserId =  JsonHelper.getString(jsonJSONObject,"toUserUserId");
			
			StringBuilder msg = new StringBuilder();
			int n = 0;
			int succesN = 0;
			int faileN = 0;
			List<TaskInstanceInfo> listTaskInstances = this.WorkflowAPI.getWorkTaskManager().getTaskInfoListInTaskIds(taskIds);
			for (TaskInstanceInfo task : listTaskInstances) {
				String taskId = task.getTaskId();
				String title = task.getWorkflowTitle();
				n +=1;
				try{
					boolean success = this.WorkflowAPI.getWorkflowEnactmentManager().taskHandover(taskId, toUserUserId,
							WfWebHelper.getCurrentUser().getRealName(), reason, message);
					if(success)
					{
						msg.append(StringUtil.format("{0}任务：{1} 交接成功</br>",n, title));
						succesN +=1;
					}
					else
					{
						msg.append(StringUtil.format("{0}任务：{1} 交接失败，原因{2}</br>",n, title,message));
						faileN += 1;
					}
				}catch(RuntimeException ex){
					msg.append(StringUtil.format("{0}任务：{1} 交接失败，原因{2}</br>",n, title,ex.getMessage()));
					faileN +=1;
				} 
				
			}
			msg.append(StringUtil.format("</br>成功交换给【{3}】,共交接【{0}】条待办，成功【{1}】条,失败【{2}】条",
						n,succesN,faileN,toUserUserId));
			LogMonitorUtil.wirteMonitorLog("批量交接任务", msg.toString());
    		jsonResult = JsonHelper.outResult(true, msg.toString());
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
    
    }
	
		
	/**
	 * 获取 可以被驳回的节点列表 
	 * {"taskId":"1231asdfsfa","rejectBackType":"1"}
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	public void getCanbeRejectNodeAndOrigActorList(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
		//rejectBackType 驳回类型
		String jsonResult = "";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  rejectBackType =  JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
            if (!AvailabilityCheckRule.processRuningTaskAvailabilityCheck(taskId, message))
            {
    			jsonResult= JsonHelper.outResult(false,"参数错误："+ message.toString());
    			JsonHelper.write(response, jsonResult);
    			return;
            }
            
            boolean isToGetUserId = true;
		  	List<PendingNode>  listPendingNodes = this.WorkflowAPI.getWorkflowEnactmentManager().getCanbeRejectNodeAndOrigActorList(taskId,loginUserId,loginOrgId,isToGetUserId,rejectBackType);
		  	JSONArray jsonArray = JsonHelper.listToJSONArray(listPendingNodes);
		  	jsonResult = JsonHelper.outDataArrResult(true, "", jsonArray, CodeEnum.success);
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);
		
	}
	
	
	 /**
     * 驳回到开始节点
     * 
     * 		参数 为 Json报文
     *  	{"taskId":"","opinion":"","rejectBackType":""}   
     * 		taskId：被驳回的任务ID
     * 		opinion：驳回意见
     */
	@RequestMapping(value="rejectToStart",method=RequestMethod.POST)
    public void  rejectToStart(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String rejectBackType = JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
        	boolean isRejectMainWorkflow = false;
        	String subWorkflowTaskId = "";
            ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().rejectWorkflow(taskId,loginUserId,loginOrgId,opinion,true,
                			rejectBackType,null,isRejectMainWorkflow,subWorkflowTaskId,message);
			jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错"+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);   
    }
	
	/**
	 * 驳回到指定节点，
	 * 参数 为 Json报文
     * 	{"taskId":"","opinion":"","rejectAct":"aa3","rejectBackType":""}   
     * 	rejectAct：要驳回到的节点编码
     *  rejectBackType：驳回类型
     *  
	 * @param loginUserId
	 * @param loginOrgId
	 * @param parmJson
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="rejectToActivity",method=RequestMethod.POST)
    public void  rejectToActivity(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  taskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String rejectAct = JsonHelper.getString(jsonJSONObject,"rejectAct");
			String rejectBackType = JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
        	boolean isRejectMainWorkflow = false;
        	String subWorkflowTaskId = "";
	        ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().reject(rejectBackType,taskId,loginUserId,loginOrgId,opinion,false,
	        		rejectAct,isRejectMainWorkflow,subWorkflowTaskId,message);
	      	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);   
    }
	
	/**
	 * 退回到主流程节点
     * 子流程的执行人，驳回主流程活动实例节点
     * 
     * param loginUserId, loginOrgId,parmJson 
     *  - taskId ： 被驳回的任务ID，注意是当前任务，驳回后不要改变
     *  - rejectAct ： 要驳回到的节点编码
     *  - opinion ： 驳回意见
     *  - rejectBackType ： 驳回类型
     * parmJson 例子：
     * {"taskId":"","opinion":"","rejectAct":"","rejectBackType":""}     
     * - @param parmJson
     * - @param request
     * - @param response
	 */
	@RequestMapping(value="rejectToMainWorkflowActivity",method=RequestMethod.POST)
    public void  rejectToMainWorkflowActivity(String loginUserId,String loginOrgId, String parmJson,HttpServletRequest request,HttpServletResponse response){
       	String jsonResult ="";
		StringBuilder message = new StringBuilder();
		try{
			JSONObject jsonJSONObject =   JSONObject.parseObject(parmJson);
			String  subtaskId =  JsonHelper.getString(jsonJSONObject,"taskId");
			String  opinion =  JsonHelper.getString(jsonJSONObject,"opinion");
			String rejectAct = JsonHelper.getString(jsonJSONObject,"rejectAct");           
			String rejectBackType = JsonHelper.getString(jsonJSONObject,"rejectBackType");
			
			TaskInstance subTask = this.WorkflowAPI.getWorkTaskManager().getTaskInstanceByTaskId(subtaskId);
			if(subTask==null||subTask.getTaskState()==TaskState.Completed.getValue()|| (!subTask.getIsValid()))
			{
				jsonResult = JsonHelper.outResult(false, "待办任务已关闭或已经处理完毕 ");
        		JsonHelper.write(response, jsonResult);   
				return;
			}
			
            String subWorkflowTaskId = subtaskId;
    		boolean isRejectMainWorkflow = true;
			//取出当前子流程实例，由其主流程活动实例找到主流程任务，
			//通过主流程任务进行流程驳回
			ProcessInstance processInstance = this.WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(subTask.getWorkflowInstanceId());
			
			processInstance.getMainWorkflowInstanceId();	
            //主流程中子流程节点的活动实例ID
            String mainAiid = processInstance.getMainActivityInstanceId();
            processInstance.getMainActivityCode();
            ActivityInstance actInst = AppUtil.getBean(IActivityInstanceService.class).getModelByActivityInstanceId(mainAiid);
            if (actInst == null)
            {
            	jsonResult = JsonHelper.outResult(false, "驳回主流程失败，找不到子流程节点实例");
        		JsonHelper.write(response, jsonResult);   
				return;
            }
            //取该活动实例下的第一条任务
			List<TaskInstance> listMainTask = AppUtil.getBean(TaskInstanceService.class).getInstanceListByActivityInstanceId(mainAiid, false, false);
			TaskInstance mainTask = listMainTask.get(0);

			boolean isRejectStart = false;
            ActionResult result = this.WorkflowAPI.getWorkflowEnactmentManager().reject(rejectBackType,mainTask.getTaskId(),loginUserId,loginOrgId,opinion,isRejectStart,
            		rejectAct,isRejectMainWorkflow,subWorkflowTaskId,message);
	      	jsonResult = JsonHelper.objectToJSON(result);
			
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(), this.getClass());
			LogRestAccessUtil.wirteRestLog(this.logTypeName,StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", 
					RequestUtil.getUrl(request),loginUserId,parmJson.toString(),ex.toString()));
			jsonResult=  JsonHelper.outResult(false, "接口调用 出错："+ ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);   
    }
	
	
	
}
