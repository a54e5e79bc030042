/*
 * Shows how to call a workflow engine service taken from the application's bean registry. The
 * calls cover org and user lookups, starting single, batch and child process instances, sending
 * tasks onward, rejecting, voiding and saving drafts. Each method builds its arguments from fixed
 * literals or fresh Guid values and reaches a manager through the shared service field, mostly the
 * enactment manager. Status text comes back in a StringBuilder argument instead of a return value,
 * except in saveNewWorkflowDraft, which reads an ActionResult. No method calls another, and the
 * only state they share is the service field.
 */
package com.mibenex.demo;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.RejectBackType;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;

public class workflowApidemo {

	/**
	 * Looked up by bean name when an instance is built, so the registry must already hold a
	 * "WorkflowAPI" bean before construction. Every instance method goes through this one
	 * reference.
	 */
	IWorkflowWAPIService workflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
	
	//查询独立的api方法的示例
	public void workflowApidemoTest() {
		
		//流程定义查询管理接口操作方法
		workflowAPI.getProcessDefManager();
		
		//流程运行时操作管理接口操作方法
		workflowAPI.getWorkflowEnactmentManager();
		
		//组织机构查询接口(角色与组织机构)
		workflowAPI.getOrgEngineManager().getGroupService();
		
		//获得当前登录用户
		WfWebHelper.getCurrentUser();
		
		//调用示例：根据角色名称串，查询按角色分组,返回 mibenex User实体，（）第三方的用户实体信息需要根据UserId关联,
		workflowAPI.getOrgEngineManager().getUserGroupService().getUserListByGroupNames("BPM", GroupType.role.toString(), "系统管理员,超级管理员,系统负责人");
	
		//调用示例：根据角色编码串，查询按角色分组
		workflowAPI.getOrgEngineManager().getUserGroupService().getUserListByGroupCodes("BPM", GroupType.role.toString(), "a,b,c");
	
		//调用示例：根据userid获得用户对象
		IUser u = workflowAPI.getOrgEngineManager().getUserService().getUserById("");
		u = workflowAPI.getOrgEngineManager().getUserService().getUserById("202565112312");
	
		//调用示例：根据userid串，获得用户对象列表
		workflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds("1,2,3");
	
		//调用示例：根据用户账号，查用户所有的角色 ，返回值 IGroup集合: 返回值实体中 ，第三方的用户实体信息需要根据 GroupId关联,
		workflowAPI.getOrgEngineManager().getUserGroupService().getGroupListByAccount("用户账号", GroupType.role.toString());
	
		//调用示例：获得所有的组织机构或角色
		workflowAPI.getOrgEngineManager().getGroupService().getAllGroup("BPM", GroupType.role.toString());
	
		//调用示例：根据Code查角色或查组织
		workflowAPI.getOrgEngineManager().getGroupService().getGroupByCode("BPM", "guanglibumi", GroupType.org.toString());
		
		
		//API获取流程环节静态选择人获取调用示例：获取流程定义存放的数据数组
		String actorParamter = workflowAPI.getProcessDefManager().getActivityInfo("wiid", "activityCode").getActorParamter();
        // Takes the raw actor parameter string stored on the activity definition and turns it into
        // a list of entities; the list is not kept here.
        ActorParserHelper.actorXmlsToListEntity(actorParamter);
	}
	
	
	
	
	
	/**
	 * Starts 300 instances in a row with the same settings. Only the instance id and the numbered
	 * title change between passes.
	 */
	public void bathStartTest(){
		// Collects the status text of every pass, because the per-call builder is emptied each
		// time round.
		StringBuilder mess = new StringBuilder();
		
		
		//调用流程发起方法时候需要用到的一些参数
		DateUtil.getCurrentDate();
		String appId =  "PJ";
		String title = "标题";
		// Made once, outside the loop, so all 300 instances carry the same business key.
		String bk = Guid.getGuid();
		String opinion = "同意";
		String fromUserAccount = "ls";
		String loginOrgId = "";//当前发送人的组织
		// The same builder is handed to every start call and is cleared after each pass.
		StringBuilder message = new StringBuilder();//用来接受流程传递是否成功异常信息
		String toUserId = "ls";//流程的下一步接受人的账号id 集合；或者静态指定人员的 key:value数组串 格式 [key:value][key:value]
		
		//循环发起300个流程。
		for(int i=1;i<=300;i++)
		{
			// A new Guid on each pass gives each of the 300 instances its own id.
			String wiid = Guid.getGuid(); //流程ID
			String sheetId = ""; // 表单编码(如果有)
			// The title gets the loop counter appended, so pass 1 sends "标题 序号1" and pass 300
			// sends "标题 序号300".
			workflowAPI.getWorkflowEnactmentManager().startWorkflow(appId, wiid, bk, title + " 序号" + i, sheetId, opinion, fromUserAccount, loginOrgId, toUserId, null, message, null, null, "0", "0");
			// append copies the builder's current characters into mess, so the setLength(0) that
			// follows does not erase what was gathered.
			mess.append(message);
			message.setLength(0);
		}
		
	}
	
	
	public void btStartWorkflow_Click()
	{

		//调用流程发起方法时候需要用到的一些参数
		String appId = "CT"; 
		String wiid = Guid.getGuid();
		String bk = Guid.getGuid();
		String title = "调用API发起流程示例";
		String opinion = "同意";
		String fromUserAccount = "ls";
		String loginOrgId = "";//当前发送人的组织
		StringBuilder message = new StringBuilder();//用来接受流程传递是否成功异常信息
		String toUserId = "ls";//流程的下一步接受人的账号id 集合；或者静态指定人员的 key:value数组串 格式 [key:value][key:value]
		//普通流程变量
        String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]";
		//表单json字符串形式
		String jsonFormData = "";
		String sheetId="";//表单编码(如果有)
        // Passes the process variables JSON, an array of key/value objects (here one: varA = B),
        // and an empty form data string, with the last two arguments set to "2".
        workflowAPI.getWorkflowEnactmentManager().startWorkflow(appId, wiid, bk,title, sheetId, opinion,fromUserAccount,loginOrgId,toUserId, processVariablesJson, message, jsonFormData, null, "2", "2");
	}
	
	
	/**
	 * Same call shape as btStartWorkflow_Click. The differences are that the next receivers are
	 * null, the business key is a fixed string, and the form data is passed as a literal "".
	 */
	protected void btAutoStartWorkflow_Click()
	{
        String appId = "CT"; 
        String wiid = Guid.getGuid();
        String bk = "20150523114510";
        String title = "调用API自动计算分支";
        String opinion = "同意";
        String  fromUserAccount = "ls";
        String loginOrgId = "";//当前发送人的组织
        StringBuilder message = new StringBuilder();//用来接受流程传递是否成功异常信息
        // Null here, unlike the "ls" used by the other start methods, so the engine gets no
        // receiver list from the caller.
        String toUserId = null;//流程的下一步接受人的账号id 集合；或者静态指定人员的 key:value数组串 格式 [key:value][key:value]
        
        //调用流程发起方法时候需要用到的一些参数
        String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]";
       
        String sheetId = ""; // 表单编码(如果有)
		
        workflowAPI.getWorkflowEnactmentManager().startWorkflow(appId, wiid, bk,title, sheetId, opinion,fromUserAccount,loginOrgId,toUserId, processVariablesJson, message, "", null, "2", "2");
	}

		
	protected void btAutoStartTask_Click()
    {
        String taskId = ""; //待办任务ID
    	String opinion =  "API审批"; //任务意见
        String fromUserAccount = "ls";//当前操作的账号

        String loginOrgId = ""; //表示首页或待办人当前登录的组织
        StringBuilder message = new StringBuilder();//接受异常
        String toUserId = null;
        String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]"; ;
       
        // Argument order differs from sendTaskToNext: here the account and org come before the
        // opinion, while sendTaskToNext takes the opinion right after the task id.
        workflowAPI.getWorkflowEnactmentManager().sendWorkflowByTaskId(taskId, fromUserAccount, loginOrgId, opinion, processVariablesJson, null, null, message);
    }

	
	
	
	/**
	 * Starts a child instance that is tied to a parent by the main instance id, the second id and
	 * the parent's activity code. Receivers are given per step in a map rather than as one string.
	 */
	protected void btStartSubWorkflow_Click() 
	{
        String appId = "LE";//发起应用编码
		String wiid = Guid.getGuid();	
		String mainWiid = "3da15569-c502-4e3b-aef4-700ad4cbd22f";
		String aiidWiid = "4da15569-c502-4e3b-aef4-700ad4cbd22g";
		String mainActivityCode = "AA";
		String formId = "20140808175834";
		String title = "请假，从后台发起流程";
		String opinion  = "同意";
		
		String fromUserName = "ls";
		String loginOrgId = "";
		
		// Each key is a step label and each value a comma-separated account list. "部门主管审批" maps to
		// "ls,ww", so two accounts are given for that one step.
		Map<String,String> toUserDic = new HashMap<String,String>();

		toUserDic.put("部门主管审批", "ls,ww");
		StringBuilder message = new StringBuilder();
		String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]"; 
		String sheetId="";//表单编码(如果有)
		workflowAPI.getWorkflowEnactmentManager().startSubWorkflowByDicStr(appId, wiid, mainWiid, aiidWiid, mainActivityCode, formId, title,sheetId,opinion, fromUserName, loginOrgId,toUserDic, processVariablesJson, message, null, null,"0","0");
	}
	
	
	protected void btSendWorkflow_Click() 
	{
		String wiid = "a6314a33-b7f9-42e1-87f0-804b4341f85b";		
		String taskId= "sssss";	
		// Same key/value shape as in the child start: one step label mapped to a comma-separated
		// list of two accounts.
		Map<String ,String> toActivityList =   new HashMap<String,String>();
		toActivityList.put("技术副总审核", "ls,zs");
		String opinion = "同意";

        StringBuilder message = new StringBuilder();
        String loginUser = "";//登录者账号
        String loginOrgId = "";//当前发送人的组织
        String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]";

        // The task id goes in the last position. btSendWorkflow0_Click passes null there for the
        // same call.
        workflowAPI.getWorkflowEnactmentManager().sendWorkflowToActivity(wiid, toActivityList, opinion, loginUser, loginOrgId, processVariablesJson,null,null, message,taskId);
	}
	
	
	protected void btSendWorkflow0_Click()
	{
      String wiid = "a6314a33-b7f9-42e1-87f0-804b4341f85b";		
      
	  Map<String,String> toActivityList = new HashMap<String,String>();
	  // Only one entry, one step label with one account, compared with the two accounts used in
	  // btSendWorkflow_Click.
	  toActivityList.put("结束", "ls");
      String opinion = "同意";
      StringBuilder message = new StringBuilder();
      String loginAccount = "ls";
      String loginOrgId = "";//当前发送人的组织
      String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]";
      
      workflowAPI.getWorkflowEnactmentManager().sendWorkflowToActivity(wiid, toActivityList, opinion, loginAccount, loginOrgId, processVariablesJson,null,null, message,null);
	}
	
	protected void btSendWorkflow0_Click1() //同时结束多张流程
    {
    	// Both instance ids travel in one list, so a single sendBathWorkflowToActivityEnd call
    	// handles both instances and one message builder receives the status for the pair.
    	List<String> listWiid = new ArrayList<String>();
    	listWiid.add("b7b4e692-a6ad-49ca-b48b-e376adc58518");
    	listWiid.add("d754ceac-b455-44d5-8264-92431fe96ca4");
        String opinion = "同意";
        StringBuilder message = new StringBuilder();
        String loginAccount = "ls";
        String loginOrgId= "";//当前发送人的组织
        String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]";

        workflowAPI.getWorkflowEnactmentManager().sendBathWorkflowToActivityEnd(listWiid, opinion, loginAccount, loginOrgId, processVariablesJson, message);
    }
	
	
	//调用示例2
	public void ExcuteWorkflowToGoNext_Click()
	{
		String taskId = "";
		String loginAccountOrId = "";
		String loginOrgId = "";
		String opinion = "同意";
		StringBuilder message = new StringBuilder();
        String processVariablesJson = "[{\"key\":\"varA\",\"value\":\"B\"}]";
		// The task id and login account are empty strings here and must be filled in with real
		// values before the call does anything.
		workflowAPI.getWorkflowEnactmentManager().sendTaskToNext(taskId, opinion, loginAccountOrId, loginOrgId, processVariablesJson, null, null, message);
	}
	
	
	public void ApiUseDemoCode(){
		String wiid = Guid.getGuid();
		String activityName = "具体步编码或环节名称";
		// Asks for history actors twice for the same instance id, first with one step label and
		// then with another; neither result is kept.
		workflowAPI.getWorkTaskManager().getHistoryActivityNamesActor(wiid, activityName);
		workflowAPI.getWorkTaskManager().getHistoryActivityNamesActor(wiid, "指定的环节名称");
	}
	
	protected void GetActivityInfoIUsers()
	{
		String appId = "AB";
		String workflowId="";
		//根据流程定义ID与环节编码获取环节信息
		ActivityInfo activityInfo = workflowAPI.getProcessDefManager().getActivityInfo(workflowId, "Beminshebi");

		String taskId = "";//任务id
		String loginAccountOrId="";
		String loginOrgId = "";
		// The context is built for a pending task and the login. The next call needs both this
		// context and the activityInfo read above, so both lookups must finish first.
		WorkflowContext wfContext = workflowAPI.getWorkflowEnactmentManager().getWorkflowContextOnTodo(taskId, loginAccountOrId, loginOrgId);
		
        //获取该环节的参与者
		workflowAPI.getWorkflowEnactmentManager().getListActorUserResultByActivityInfo(wfContext, activityInfo);
	}
	
	
	
	protected void ButtonInvalidProcessInstance_Click() 
	{
        String wiid = "d27a9a5d-583f-4582-ad6a-e197f0b4fa1f";//流程实例ID	  
        String loginAccount = "ls";
        workflowAPI.getWorkflowEnactmentManager().invalidProcessInstance(wiid, "作废意见",loginAccount);
	}
	
	
	/**
	 * Static, so it cannot reach the instance field and fetches its own service from the registry
	 * further down.
	 */
	@RequestMapping("saveNewWorkflowDraft")
	public static void saveNewWorkflowDraft()
	{
		String appId =  "DJ"; 
		String workflowInstinceId = Guid.getGuid();
		String businessKey = Guid.getGuid();
		String loginUserId = "3c1df0b3-a4d9-4731-b143-02e81bce17ce";
		String workflowTitle = "API保存草稿";
		
		
		//表单json字符串形式
		String jsonOnlieFormData = "[{\"mainTable\":\"dxjyzb\",\"data\":[{\"name\":\"xingMing\",\"value\":\"aaaa\"},{\"name\":\"zongJinE\",\"value\":\"\"},{\"name\":\"beiZhu\",\"value\":\"aaa\"},{\"name\":\"buMen\",\"value\":\"\"},{\"name\":\"laiYuan\",\"value\":\"\"},{\"name\":\"MyId\",\"value\":\"\"}],\"subTables\":[{\"subTable\":\"dxjydetail\",\"data\":[],\"deleteData\":[]}]}]";
		
		String urgency ="0";
		String importance ="0";
		StringBuilder message = new StringBuilder();
		String loginOrgId = "bpmRoot";
		 String processVariablesJson = "";
		 IWorkflowWAPIService workflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
        String sheetId="";//表单编码(如果有)
			// Unlike the start calls, this returns an ActionResult, and its success flag and
			// message are printed right after.
			ActionResult actionResult = workflowAPI.getWorkflowEnactmentManager().saveNewWorkflowDraft(appId, workflowInstinceId, businessKey, loginUserId,loginOrgId, workflowTitle,sheetId, jsonOnlieFormData,processVariablesJson, urgency, importance, message);
			System.out.println(actionResult.getSuccess());
			System.out.println(actionResult.getMsg());
	}

	protected void BtnReject_Click()  throws Exception
	{

		String taskId = "cb44cc90-b19c-4f66-bd57-baa2852249a3";		

		String loginAccountOrId="admin";
		String loginOrgId = "";
		String opinion = "驳回意见";
		boolean isRejectStart = false;
		String toActivityCode = "atcode1483187286892";
 
		StringBuilder message= new StringBuilder();
		
		// The reject type is sent as the enum constant's name string, not as the enum value.
		String rejectBackType = RejectBackType.flowmap.toString();
		
		boolean isRejectMainWorkflow = false;//驳回上级流程，只对子流程有效
		
		String subWorkflowTaskId = "";
		
		// isRejectStart is false, so the call gets an explicit target activity code.
		// isRejectMainWorkflow and subWorkflowTaskId only concern child instances, as the note on
		// the flag says, and are left false and empty here.
		workflowAPI.getWorkflowEnactmentManager().reject(rejectBackType, taskId, loginAccountOrId, loginOrgId, opinion, isRejectStart, toActivityCode,isRejectMainWorkflow,subWorkflowTaskId, message);
	}
	
	public static void main(String[] args) throws Exception {
	}

}
