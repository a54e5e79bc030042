/*
 * Shared base for activity behaviours. It ends a user's task, asks RespondRule whether that
 * satisfies the activity's respond condition, and if so completes the activity instance. It also
 * builds circulated and referred task records copied from an existing task. Services are fetched
 * from the application context when an instance is created, and finish stores its outcome in the
 * wfResult field, so each call replaces the previous result. Circulated tasks go
 * sendCirculatedTask or sendAutoCirculatedTask → sendExcuteCirculatedTask →
 * insertCirculatedInstance, and referred tasks go sendReferredTask → sendAutoReferredTask →
 * insertReferredInstance, each inserter reusing one TaskInstance for every recipient.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskRemarkKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.interfaces.IActivityBehaviour;
import com.mibenex.process.engine.api.iservices.IActivityDelegateService;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.options.advance.AutoCirculatedOption;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.listener.ActivityCreatingEventListener;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.enactmentService.ruleRunner.RespondRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.notification.api.enums.FromSourceEnum;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.List;

public class ActivityBehaviourBase implements IActivityBehaviour
{

    /**
     *工作流api广义
     */
    protected IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
    /**
     * 用户服务
     */
    IUserService wfUserService = AppUtil.getBean(IUserService.class);
    /**
     * 消息服务
     */
    IMessageService messageService = AppUtil.getBean(IMessageService.class);
    /**
     * 工作流发送消息和邮件服务
     */
    IWorkflowNotify workflowNotify = AppUtil.getBean(IWorkflowNotify.class);
    /**
     * 环节服务
     */
    IActivityService activityService = AppUtil.getBean(IActivityService.class);
    /**
     * 活动环节代理服务
     */
    IActivityDelegateService activityDelegateService = AppUtil.getBean(IActivityDelegateService.class);
    /**
     * 任务实例服务
     */
    ITaskInstanceService taskInstanceService = AppUtil.getBean(ITaskInstanceService.class);

    /**
     * 活动环节实例服务
     */
    IActivityInstanceService activityInstanceService = AppUtil.getBean(IActivityInstanceService.class);

    /**
     * 流程实例服务
     */
    IProcessInstanceService processInstanceService = AppUtil.getBean(IProcessInstanceService.class);

    /**
     * 应用代理服务
     */
    IAppDelegateService appDelegateService = AppUtil.getBean(IAppDelegateService.class);

    /**
     * 流程迁移实例服务
     */
    ITransitionInstanceService transitionInstanceService = AppUtil.getBean(ITransitionInstanceService.class);

	/**
	 * WFActionResult
	 */
	protected WFActionResult wfResult;

    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext)
    {
        return null;
    }

	/**
	 * Ends taskInstance for currentUser and completes the activity instance when the respond rule
	 * is met; the returned result always has success true, and activityIsCompleted is true only
	 * when this task met the rule.
	 */
	@Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance taskInstance, Command command, IUser currentUser)
    {
		// A new result object replaces the shared wfResult field on every call.
		wfResult = new WFActionResult();

		// The respond type stored on the activity instance, not on the task, selects the rule that
		// RespondRule.isCompleter applies.
		RespondType respondType = RespondType.getByName(activityInstance.getRespondType());
		/**
		 * 是否是审批动态绩效
		 */
		boolean isCountersignQueueApproval = taskInstance.getTaskRemark() == null ?  false : taskInstance.getTaskRemark().equals(TaskRemarkKeyEnum.CounterSignQueue.toString());

		// Filled by RespondRule.isCompleter; it is copied into the activity instance only when
		// this task completes the activity and carries an approval action.
		StringBuilder activityResult=new StringBuilder();
		/**
		 * 判断是否完成审批
		 */
		boolean isCompleter = RespondRule.isCompleter(taskInstance, activityInstance.getWorkflowId(),activityInstance.getActivityId(),activityInstance.getActivityInstanceId(),
				respondType, isCountersignQueueApproval,activityResult);

		// The task fields are set before endTaskInstance so that the ended record carries the
		// command, tenant, Completed state, completer flag and completion time.
		taskInstance.setCompletedType(command.toString());

		taskInstance.setTenantId(currentUser.getTenantId());

		taskInstance.setTaskState(TaskState.Completed.getValue());
		taskInstance.setIsCompleter(isCompleter);
		taskInstance.setCompletedTime(DateUtil.getCurrentDate());

		//代理经办
		if (!StringUtil.isNullOrWhiteSpace(taskInstance.getDelegatorUserId()))
		{
			// Delegation is marked done only when the acting user is not the task owner but is the
			// delegator; ids are lower-cased first, so ids that differ only in case still match.
			if (!currentUser.getUserId().toLowerCase().equals(taskInstance.getUserId().toLowerCase()))
			{
				if (currentUser.getUserId().toLowerCase().equals(taskInstance.getDelegatorUserId().toLowerCase()))
				{
					//设置代理完成状态
					taskInstance.setIsDelegateDone(true);
				}
			}
		}

		/**
		 * 结束当前任务
		 * 更新任务历史实例（任务状态、代理情况、是否完成节点任务）
		 */
		BehaviourRuleUtil.endTaskInstance(taskInstance, isCompleter);

		/**
		 * 至此，审批动态绩效完成节点任务未必完成整个节点
		 * 此处要判断审批动态绩效当前任务是否完成
		 */
		if (isCountersignQueueApproval)
		{
			// In a countersign queue the current task is ended first, and the next queued task is
			// opened only while the condition is still unmet; once the rule is met, no further
			// queue task is opened.
			if (!isCompleter)
			{
				//依然没有达到审批完成条件
				//继续打开下一个待审批 【审批动态绩效】任务
				RespondRule.openNextCountersignQueueTask(taskInstance);
			}
		}

		/**
		 * （1）会签串行任务情况，最后一个办理人情况
		 * （2）传阅情况
		 * （3）独办情况
		 * 活动环节状态更新
		 *（4）任务提交中心
		 */
		if (isCompleter)
		{

			// An empty approval action leaves the activity result as it was.
			if(StringUtil.isNotEmpty(taskInstance.getApproAction())){
				//修改流程实例的审批操作行为内容
				activityInstance.setActivityResult(activityResult.toString());
			}

			//节点完成，更新节点实例表、用户任务实例表
			//因环节完成从而触发流程实例完成
			//移除节点通告任务、设置提交中心状态，完成流程实例（如果需要）
			BehaviourRuleUtil.finishActivityInstance(currentUser, activityInstance, command);


			/*
		   活动环节已完成
		   */
			wfResult.setActivityIsCompleted(true);

		}

        // Success is set whether or not the activity completed; callers read activityIsCompleted
        // to tell the two cases apart.
        wfResult.setSuccess(true);

		return wfResult;
    }

    @Override
    public WFActionResult execute(Choice choice, Command command, WorkflowContext wfcontext)
    {

        try
        {
            throw new Exception();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
/**
     * 插入任务实例
     * @param task
     * @return
     */
    protected String insertTaskInstance(TaskInstance task){
    	taskInstanceService.insert(task);
    	// Returns the sheet id of the task, whereas the list overload returns task ids.
    	return task.getSheetId();
    }
  /**
     * 插入任务实例
     * @param listTask
     * @return
     */
    protected List<String> insertTaskInstance(List<TaskInstance> listTask){
    	
    	// Ids are returned in the order of listTask, and an empty list gives an empty result.
    	List<String> list =new ArrayList<String>();
    	 	
    	//遍历任务列表，依次插入
    	for(TaskInstance item: listTask){
	    	taskInstanceService.insert(item);   
	    	list.add(item.getTaskId());	
    	}
    	
    	return list;  	
    }

     /**
     * （直接创建）插入活动环节实例
     * @param ai
     * @return
     */
    protected String insertActivityInstance(ActivityInstance ai,WorkflowContext wfcontext){
    	//执行事件
		ActivityCreatingEventListener.executeCreatingEvent(ai, wfcontext);
    	
    	// The creating event has already run on ai, so any change it made to ai is part of the
    	// inserted record.
    	activityInstanceService.insert(ai);
    	return ai.getActivityInstanceId();
    }


    /**
     * 根据活动环节实例ID得到任务办理人数
     * @param activityInstanceId
     * @return
     */
    protected int getTaskInstanceCountByActivityInstanceId(String activityInstanceId){
    	return taskInstanceService.getInstanceCountByActivityInstanceId(activityInstanceId);
    }
    
    /**
     * Creates circulated tasks for the given users, then sends the creation message unless the
     * activity is null or of End type, with currentUser as the sender.
     */
    protected void sendCirculatedTask(Activity activity, TaskInstance fromtaskInstance, ProcessInstance wii, String opinion,  String taskCreateType, List<IUser> listCirculatedUser,
                                      IUser currentUser) {
        // A null activity routes the call to the non-auto branch, which uses listCirculatedUser as
        // given.
        sendExcuteCirculatedTask(null, fromtaskInstance, opinion, taskCreateType, listCirculatedUser, currentUser);
        //发送消息
        if (activity != null && !activity.getActivityType().equals(ActivityType.End.toString()))
            WorkflowHelper.notifyActivityInstCreatingMessageAsync(FromSourceEnum.Circulated, Command.Circulated.toString(), listCirculatedUser, activity, currentUser.getUserId(), fromtaskInstance.getWorkflowInstanceId());
    }

    /**
     * Passes no user list; recipients come from the activity's autoCirculated option, and no
     * message is sent from here.
     */
    protected void sendAutoCirculatedTask(Activity currentActivity, TaskInstance fromtaskInstance, String opinion,  IUser currentUser) {
        sendExcuteCirculatedTask(currentActivity, fromtaskInstance, opinion, Command.AutoCirculated.toString(), null, currentUser);
    }

    /**
     * Builds one template task from fromtaskInstance in Unread state with a new id, then chooses
     * recipients: from the activity's option for AutoCirculated with an activity, otherwise from
     * listCirculatedUser.
     */
    private void sendExcuteCirculatedTask(Activity currentActivity, TaskInstance fromtaskInstance, String opinion, String taskCreateType, List<IUser> listCirculatedUser,
            IUser currentUser)
    {
        String tenantId = currentUser.getTenantId();
        TaskInstance circulatedInstance = new TaskInstance();
        circulatedInstance.setTenantId(currentUser.getTenantId());
        circulatedInstance.setActivityId(fromtaskInstance.getActivityId());
        circulatedInstance.setOpenBizDate(fromtaskInstance.getOpenBizDate());
        circulatedInstance.setAppId(fromtaskInstance.getAppId());
        circulatedInstance.setWorkflowId(fromtaskInstance.getWorkflowId());
        circulatedInstance.setWorkflowInstanceId(fromtaskInstance.getWorkflowInstanceId());
        circulatedInstance.setTaskSeq(fromtaskInstance.getTaskSeq());
        circulatedInstance.setActivityId(fromtaskInstance.getActivityId());//ActivityId
        circulatedInstance.setActivityInstanceId(fromtaskInstance.getActivityInstanceId());
        circulatedInstance.setActivityName(fromtaskInstance.getActivityName());
        circulatedInstance.setActivityCode(fromtaskInstance.getActivityCode());

        circulatedInstance.setActivityShowName(fromtaskInstance.getActivityShowName());
        circulatedInstance.setRealTime(null);
        circulatedInstance.setCompletedTime(null);
        circulatedInstance.setCompletedType(null);
        circulatedInstance.setCreatedTime(DateUtil.getCurrentDate());
        // Copies the source task's own FromTaskId rather than its task id, unlike referred tasks,
        // which point at the source task itself.
        circulatedInstance.setFromTaskId(fromtaskInstance.getFromTaskId());//FromTaskID

        circulatedInstance.setIsCompleter(false);

        circulatedInstance.setOpinion(opinion);

        circulatedInstance.setDelegatorName("");

        circulatedInstance.setRespondType(fromtaskInstance.getRespondType());
        circulatedInstance.setTaskState(TaskState.Unread.getValue());//抄送任务状态

        circulatedInstance.setStepId(fromtaskInstance.getStepId());//步骤

        circulatedInstance.setTaskCreateType(taskCreateType);//任务创建类型
        circulatedInstance.setTaskId(Guid.getNewGuid());//任务ID
        // A null form id is stored as an empty string.
        circulatedInstance.setActFormId(fromtaskInstance.getActFormId() != null ? fromtaskInstance.getActFormId() : "");//活动环节

        circulatedInstance.setOpenBizDate(fromtaskInstance.getOpenBizDate());
        circulatedInstance.setFromCreator(currentUser.getRealName());
        circulatedInstance.setFromCreatorID(currentUser.getUserId());

        circulatedInstance.setIsValid(true);//可见无占位

        //自动传阅
        if (currentActivity != null && taskCreateType.equals(Command.AutoCirculated.toString()))
        {
            List<IUser> userResultList = new ArrayList<IUser>();
			// Without an autoCirculated option the auto branch inserts nothing.
			IOption ioption = currentActivity.getAdvancedImplOption(OptionType.autoCirculated);
			//1.传阅处理
			if (ioption != null)
			{
				AutoCirculatedOption option = (AutoCirculatedOption)(Object)ioption;

				List<TextValue> listAutoUsers = option.getAutoUsers();//传阅人员
				List<TextValue> listAutoRoles = option.getAutoRoles();//传阅角色

				// Returns with nothing inserted when neither users nor roles are configured.
				if (CollectionUtil.isNullOrWhiteSpace(listAutoUsers) && CollectionUtil.isNullOrWhiteSpace(listAutoRoles)) return;
				//信息
				String autoOpinion = option.getOpinion();
				// The option text is appended after any opinion already given, separated by a bar:
				// with "Agreed" and "FYI" the stored opinion is "Agreed|FYI", and with no given
				// opinion it is just "FYI".
				if (StringUtil.isNotEmpty(autoOpinion)) {
					autoOpinion = StringUtil.isNotEmpty(circulatedInstance.getOpinion()) ? circulatedInstance.getOpinion() + "|" + autoOpinion : autoOpinion;
					circulatedInstance.setOpinion(autoOpinion);
				}

				//根据人员账号得到人员信息
				if (CollectionUtil.isNotNullOrWhiteSpace(listAutoUsers))
				{
					// Duplicate accounts are skipped, so the values a, b, a give the account list
					// a, b, and the user service is called once with them.
					List<String> accountList = new ArrayList<String>();
					for (TextValue tv : listAutoUsers) {
						if (!accountList.contains(tv.getValue()))
							accountList.add(tv.getValue());
					}
					String accounts = CollectionUtil.list2String(accountList);
					List<IUser> userList = wfUserService.getUserListByAccounts(tenantId, accounts);
					userResultList.addAll(userList);
				}

				//根据角色组得到用户列表
				if (CollectionUtil.isNotNullOrWhiteSpace(listAutoRoles))
				{
					// Role codes are deduplicated the same way, then users are fetched for
					// role-type groups in the current tenant.
					List<String> roleCodeList = new ArrayList<String>();
					for (TextValue tv : listAutoRoles) {
						if (!roleCodeList.contains(tv.getValue()))
							roleCodeList.add(tv.getValue());
					}
					String roleCodes = CollectionUtil.list2String(roleCodeList);
					//根据角色组得到用户列表
					List<IUser> listUserOfRole = WorkflowAPI.getOrgEngineManager().getUserGroupService().getUserListByGroupCodes(tenantId, GroupType.role.toString(), roleCodes);
					userResultList.addAll(listUserOfRole);
				}
                //filter
                listCirculatedUser = WorkflowHelper.filterDuplicateByUserId(userResultList);
                // The user and role results were merged and filtered by user id just above, so a
                // user reached both ways gets only one task.
                insertCirculatedInstance(circulatedInstance, listCirculatedUser, currentUser);
            }

        } else
        {
            // Every call not taken by the auto branch inserts for the caller's list as given.
            insertCirculatedInstance(circulatedInstance, listCirculatedUser, currentUser);
        }
    }

    /**
     * Writes one task per user, reusing the same TaskInstance. Each pass sets a new task id and
     * the user fields, then updates that user's existing circulated task in this process instance
     * or creates a new one.
     */
    private void insertCirculatedInstance(TaskInstance circulatedInstance, List<IUser> listCirculatedUser,
            IUser currentUser)
    {
        // An empty list inserts nothing.
        if (listCirculatedUser.size() <= 0) return;
        //有参与办理人设置
        boolean isExistMyCirculatedProcessInst = RespondRule.isExistMyCirculatedParticipantOfProcessInst(circulatedInstance.getWorkflowInstanceId(), currentUser.getUserId());
        //多个用户处理
        int index = 0;
        // When the current user has no circulated participant in this process instance yet, the
        // first user becomes participant (1) and all later ones become viewers (0); otherwise the
        // participant flag is left unchanged.
        for (IUser u : listCirculatedUser)
        {
            //1个工作流实例中只能有一个接收传阅用户设置为传阅经办人（参与者），其他的设为浏览用户
            if (!isExistMyCirculatedProcessInst)
            {
                if (index == 0)
                {
                    circulatedInstance.setIsParticipant(1);
                } else
                {
                    circulatedInstance.setIsParticipant(0);
                }
            }
            //标识传阅任务
            circulatedInstance.setIsCirculated(true);
            // A fresh id on each pass is needed because the same object is created again and
            // again; without it, every create would reuse one id.
            circulatedInstance.setTaskId(Guid.getNewGuid());//任务ID
            circulatedInstance.setUserDpId(u.getOrgId());
            circulatedInstance.setUserDpName(u.getOrgName());
            circulatedInstance.setUserId(u.getUserId());
            circulatedInstance.setTenantId(currentUser.getTenantId());
            circulatedInstance.setUserName(u.getAccount());
            circulatedInstance.setRealName(u.getRealName());

            // For activity code end the lookup and the write go to the history task methods; every
            // other code uses the live task methods.
            List<TaskInstance> listTask = new ArrayList<TaskInstance>();
			//判断该流程传阅任务是否已创建（除去第一个传阅任务待阅）
            if (circulatedInstance.getActivityCode().equals("end"))
            {
                //结束节点取
                listTask = taskInstanceService.getHiTaskList(circulatedInstance.getWorkflowInstanceId(), u.getUserId(), currentUser.getUserId(), 2, true);
            } else
            {
                listTask = taskInstanceService.getTaskList(circulatedInstance.getWorkflowInstanceId(), u.getUserId(), currentUser.getUserId(), 2, true);
            }

            if (listTask.size() > 0)
            {
                // An existing task for this user keeps its id, so repeated circulation updates one
                // record instead of adding another.
                circulatedInstance.setTaskId(listTask.get(0).getTaskId());
                if (circulatedInstance.getActivityCode().equals("end"))
                {
                    taskInstanceService.updateHiTaskinstance(circulatedInstance);
                } else
                {
                    taskInstanceService.update(circulatedInstance);
                }
            } else
            {
                //插入新传阅任务
                if (circulatedInstance.getActivityCode().equals("end"))
                {
                    taskInstanceService.createHiTaskinstance(circulatedInstance);
                } else
                {
                    taskInstanceService.create(circulatedInstance);
                }
            }
            // index counts every user in list order, so only the first one can be made
            // participant.
            index++;
        }
    }

    /**
     * Creates or updates one referred task per user from the shared template and ends fromTask as
     * Referred; the tenant comes from each user rather than from the source task.
     */
    private void insertReferredInstance(TaskInstance referredInstance, TaskInstance fromTask, List<IUser> listReferredUser)
    {
        if (listReferredUser.size() <= 0) return;
        try
        {
            int i = 0;
            for (IUser u : listReferredUser)
            {
                referredInstance.setIsReferred(true);
                referredInstance.setTenantId(u.getTenantId());
                referredInstance.setTaskId(Guid.getNewGuid());//任务ID
                referredInstance.setUserDpId(u.getOrgId());
                referredInstance.setUserDpName(u.getOrgName());
                referredInstance.setUserId(u.getUserId());
                referredInstance.setUserName(u.getAccount());
                referredInstance.setRealName(u.getRealName());
                referredInstance.setIsValid(true);
                referredInstance.setOpinion("");
                referredInstance.setApproAction("");

                List<TaskInstance> listTask = taskInstanceService.getTaskList(referredInstance.getWorkflowInstanceId(), u.getUserId(), fromTask.getUserId(), 2, false);
                //处理原任务
                fromTask.setTaskState(TaskState.Completed.getValue());
                //置办理完成时间
                fromTask.setCompletedTime(DateUtil.getCurrentDate());
                fromTask.setCompletedType(Command.Referred.toString());
                // fromTask is set to Completed with type Referred and ended inside the loop, so
                // this runs once for each user.
                taskInstanceService.endTaskInstance(fromTask);

                //避免多条同种记录出现
                if (listTask.size() > 0 && !listTask.get(0).getTaskId().equalsIgnoreCase(fromTask.getTaskId()))
                {
                    // An existing task is reused only when it is not fromTask itself, so the
                    // referred copy never overwrites the source task's record.
                    referredInstance.setTaskId(listTask.get(0).getTaskId());
                    taskInstanceService.update(referredInstance);
                } else
                {
                    // In a countersign queue only the first created task is valid: three new users
                    // give valid true, false, false. i counts only created tasks, so updated ones
                    // do not shift it.
                    if (StringUtil.isNotEmpty(referredInstance.getTaskRemark())&&referredInstance.getTaskRemark().equalsIgnoreCase(TaskRemarkKeyEnum.CounterSignQueue.toString()))
                    {
                        //多个待阅时只有第一个有效
                        referredInstance.setIsValid(i == 0 ? true : false);
                    }
                    taskInstanceService.create(referredInstance);
                    i++;
                }
            }
        } catch (RuntimeException ex)
        {
            throw ex;
        }
    }

    /**
	 * 发送待阅任务
	 * @param fromTaskInstance
	 * @param taskCreateType
     * @param listReferredUser
     */
    protected void sendReferredTask(TaskInstance fromTaskInstance, String taskCreateType, List<IUser> listReferredUser)
    {
        // A null activity makes sendAutoReferredTask always insert. The message goes out only when
        // the source task's activity definition is found, and the source task's user is the
        // sender.
        sendAutoReferredTask(null, fromTaskInstance, taskCreateType, listReferredUser);
        //当前活动
        Activity fromActivity = WorkflowAPI.getProcessDefManager().getActivityInfo(fromTaskInstance.getWorkflowId(), fromTaskInstance.getActivityId());

        //发送消息提醒
        if (fromActivity != null)
        {
            WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());
            WorkflowHelper.notifyActivityInstCreatingMessageAsync(FromSourceEnum.Referred, Command.Referred.toString(), listReferredUser, fromActivity, fromTaskInstance.getUserId(), fromTaskInstance.getWorkflowInstanceId());
        }
    }

	/**
	 * Builds the referred template from fromTaskInstance in Unread state and inserts it for each
	 * user. When an activity is given and taskCreateType is AutoReferred, nothing is inserted.
	 */
	protected void sendAutoReferredTask(Activity activity, TaskInstance fromTaskInstance, String taskCreateType, List<IUser> listReferredUser)
	{
		// The sender fields come from the source task's user, not from an acting user as in
		// circulation.
		String fromCreator = fromTaskInstance.getUserName();
		String fromCreatorID = fromTaskInstance.getUserId().toString();

		TaskInstance referredInstance = new TaskInstance();

		// The task remark is copied so that a countersign queue remark reaches
		// insertReferredInstance, which then keeps only the first created task valid.
		referredInstance.setTaskRemark(fromTaskInstance.getTaskRemark());
		referredInstance.setActivityId(fromTaskInstance.getActivityId());//ActivityId
		referredInstance.setOpenBizDate(fromTaskInstance.getOpenBizDate());
		referredInstance.setAppId(fromTaskInstance.getAppId());
		referredInstance.setWorkflowId(fromTaskInstance.getWorkflowId());
		referredInstance.setWorkflowInstanceId(fromTaskInstance.getWorkflowInstanceId());
		referredInstance.setTaskSeq(fromTaskInstance.getTaskSeq());
		referredInstance.setActivityId(fromTaskInstance.getActivityId());//ActivityId
		referredInstance.setActivityInstanceId(fromTaskInstance.getActivityInstanceId());
		referredInstance.setActivityName(fromTaskInstance.getActivityName());
		referredInstance.setActivityCode(fromTaskInstance.getActivityCode());

		referredInstance.setActivityShowName(fromTaskInstance.getActivityShowName());
		referredInstance.setRealTime(null);
		referredInstance.setCompletedTime(null);
		referredInstance.setCompletedType(null);
		referredInstance.setCreatedTime(DateUtil.getCurrentDate());
		// FromTaskId is the source task's own id, which links each referred task to the task it
		// came from.
		referredInstance.setFromTaskId(fromTaskInstance.getTaskId());//FromTaskID

		referredInstance.setIsCompleter(false);

		// Deal hours, expiry time and the direct-back activity are carried over unchanged from the
		// source task.
		referredInstance.setTaskDealHours(fromTaskInstance.getTaskDealHours());
		referredInstance.setTaskExpireTime(fromTaskInstance.getTaskExpireTime());
		referredInstance.setDirectBackAct(fromTaskInstance.getDirectBackAct());

		referredInstance.setDelegatorName("");
		referredInstance.setRespondType(fromTaskInstance.getRespondType());
		referredInstance.setTaskState(TaskState.Unread.getValue());//待阅任务状态

		referredInstance.setStepId(fromTaskInstance.getStepId());//步骤

		referredInstance.setTaskCreateType(taskCreateType);//任务创建类型
		referredInstance.setTaskId(Guid.getNewGuid());//任务ID

		referredInstance.setOpenBizDate(fromTaskInstance.getOpenBizDate());
		referredInstance.setFromCreator(fromCreator);
		referredInstance.setFromCreatorID(fromCreatorID);

		//自动待阅不在此插入
		if (activity != null && taskCreateType.equals("AutoReferred")){

		}else{
			//无占位
			insertReferredInstance(referredInstance, fromTaskInstance, listReferredUser);
		}
	}

}
