/*
 * Holds one task of a running workflow as a plain mutable bean, with a getter and setter for each
 * stored value. The task is the unit of work given to one user at one activity of a process
 * instance. It extends ProcessInstance and overrides four of its accessors (openBizDate,
 * workflowInstanceId, appId, workflowId) with fields of its own, so those four values are read and
 * written here rather than through the superclass's storage. No accessor checks or converts its
 * input. The three counters start at zero, createdTime starts at the epoch instant, actFormId
 * starts empty, and the other reference fields start null.
 */
package com.mibenex.process.engine.api.model;

/**
 * 任务实例表
 * @see com.mibenex.process.engine.api.model.ProcessInstance
 */
public class TaskInstance extends ProcessInstance {
	/**
	 * Counter starting at zero; the setter accepts any int, including negatives, and nothing here
	 * checks a range.
	 */
	private int taskWarningCount = 0;
	  public int getTaskWarningCount() {
		return taskWarningCount;
	}
	public void setTaskWarningCount(int taskWarningCount) {
		this.taskWarningCount = taskWarningCount;
	}

	/**
	 * Counter starting at zero that the class never increments, so a caller that wants to bump it
	 * reads the value, adds to it and writes it back, which is not atomic across threads.
	 */
	private int	taskDealWithCount = 0;

	public int getTaskDealWithCount() {
		return taskDealWithCount;
	}
	public void setTaskDealWithCount(int taskDealWithCount) {
		this.taskDealWithCount = taskDealWithCount;
	}
	/**
	 * Urge counter, read and written by getTaskUrgeTimes and setTaskUrgeTimes further down; starts
	 * at zero like the other counters.
	 */
	private int taskUrgeTimes = 0;
	/**
	 * Stays null until set, so code that keys lookups or maps on the task id must set it first.
	 */
	private String taskId;
	/** 
	 任务ID
	*/


	  public String getTaskId() {
		  return this.taskId;
	  }
    public void setTaskId(String value) {
		this.taskId = value;
	  }
	/**
	 * Held as one comma-style string rather than a collection; the class neither splits nor checks
	 * it, so any parsing of the listed entries happens in the callers.
	 */
	private String directBackAct;
	/** 
	 允许反退行为的标识清单，例如:ToAct,NextToAct,ToSpecAct
	*/
	  public String getDirectBackAct() {
		  return this.directBackAct;
	  }
    public void setDirectBackAct(String value) {
		this.directBackAct = value;
	  }
	private String fromTaskId;
	/** 
	 引用父记录IDWorkflowInstance
	*/
	  public String getFromTaskId() {
		  return this.fromTaskId;
	  }
    public void setFromTaskId(String value) {
		this.fromTaskId = value;
	  }
	/**
	 * Overrides ProcessInstance's value: getOpenBizDate and setOpenBizDate below use this field,
	 * so a task's business date is kept apart from whatever the superclass stores under the same
	 * name.
	 */
	private String openBizDate;
	/** 
	 打开单据的业务日期
	*/
    @Override
    public String getOpenBizDate() {
		  return this.openBizDate;
	  }
    @Override
    public void setOpenBizDate(String value) {
		this.openBizDate = value;
	  }
	/**
	 * Same override pattern as openBizDate: the accessors use this field, not the superclass's
	 * storage.
	 */
	private String workflowInstanceId;
	/** 
	 流程实例ID
	*/
    @Override
    public String getWorkflowInstanceId() {
		  return this.workflowInstanceId;
	  }
    @Override
    public void setWorkflowInstanceId(String value) {
		this.workflowInstanceId = value;
	  }
	/**
	 * Overridden like workflowInstanceId, so the task keeps its own copy of the diagram id.
	 */
	private String appId;
	/** 
	 流程图ID
	*/
    @Override
    public String getAppId() {
		  return this.appId;
	  }
    @Override
    public void setAppId(String value) {
		this.appId = value;
	  }
	/**
	 * Overridden like appId; the task holds its own version id independent of the superclass
	 * field.
	 */
	private String workflowId;
	/**
	 流程版本ID
	*/
    @Override
    public String getWorkflowId() {
		  return this.workflowId;
	  }
    @Override
    public void setWorkflowId(String value) {
		this.workflowId = value;
	  }
	/**
	 * Primitive int defaulting to 0, so an unset step cannot be told apart from step index 0.
	 */
	private int stepId;
	/** 
	 环节对应的步骤ID，即是节点【Activity】中的角色索引序号
	*/


	  public int getStepId() {
		  return this.stepId;
	  }
    public void setStepId(int value) {
		this.stepId = value;
	  }
	/**
	 * Stored as a String, so if the sequence is ever ordered as text, "10" sorts before "9" unless
	 * it is parsed to a number first.
	 */
	private String taskSeq;
	/** 
	 任务处理序号，按照设计的环节中用户序号确定上下级顺序
	*/
	  public String getTaskSeq() {
		  return this.taskSeq;
	  }
    public void setTaskSeq(String value) {
		this.taskSeq = value;
	  }
	private String userId;
	/**
	 用户ID
	*/


	  public String getUserId() {
		  return this.userId;
	  }
    public void setUserId(String value) {
		this.userId = value;
	  }
	private String userName;
	/**
	 用户名
	*/
	  public String getUserName() {
		  return this.userName;
	  }
    public void setUserName(String value) {
		this.userName = value;
	  }
	private String realName;
	/**
	 真实姓名
	*/
	  public String getRealName() {
		  return this.realName;
	  }
    public void setRealName(String value) {
		this.realName = value;
	  }
	private String userMobile;
	/** 
	 手机号码
	*/
	  public String getUserMobile() {
		  return this.userMobile;
	  }
    public void setUserMobile(String value) {
		this.userMobile = value;
	  }
	private String userDpId;
	/** 
	 部门ID
	*/
	  public String getUserDpId() {
		  return this.userDpId;
	  }
    public void setUserDpId(String value) {
		this.userDpId = value;
	  }
	private String userDpName;
	/** 
	 部门名称
	*/
	  public String getUserDpName() {
		  return this.userDpName;
	  }
    public void setUserDpName(String value) {
		this.userDpName = value;
	  }
	/**
	 * First of the delegator fields, which mirror the user fields above (id, real name, name,
	 * department id and name, mobile) for the other party of a delegation; each is set on its own,
	 * so changing one does not update the others.
	 */
	private String delegatorUserId;
	/**
	  委托办理的授权人员ID
	*/
	  public String getDelegatorUserId() {
		  return this.delegatorUserId;
	  }
    public void setDelegatorUserId(String value) {
		this.delegatorUserId = value;
	  }
	private String delegatorRealName;
	/**
	  委托办理的授权人员真实姓名
	*/
	  public String getDelegatorRealName() {
		  return this.delegatorRealName;
	  }
    public void setDelegatorRealName(String value) {
		this.delegatorRealName = value;
	  }
	private String delegatorName;
	/** 
	 委托给某人办理的用户名称
	*/
	  public String getDelegatorName() {
		  return this.delegatorName;
	  }
    public void setDelegatorName(String value) {
		this.delegatorName = value;
	  }
	private String delegatorDpId;
	/** 
	 委托给某人所在部门ID
	*/
	  public String getDelegatorDpId() {
		  return this.delegatorDpId;
	  }
    public void setDelegatorDpId(String value) {
		this.delegatorDpId = value;
	  }
	private String delegatorDpName;
	/** 
	 委托给某人所在部门名称
	*/
	  public String getDelegatorDpName() {
		  return this.delegatorDpName;
	  }
    public void setDelegatorDpName(String value) {
		this.delegatorDpName = value;
	  }
	private String delegatorMobile;
	/** 
	 委托给某人的手机号码
	*/
	  public String getDelegatorMobile() {
		  return this.delegatorMobile;
	  }
    public void setDelegatorMobile(String value) {
		this.delegatorMobile = value;
	  }
	private String activityInstanceId;
	/** 
	 节点实例ID
	*/
	  public String getActivityInstanceId() {
		  return this.activityInstanceId;
	  }
    public void setActivityInstanceId(String value) {
		this.activityInstanceId = value;
	  }
	private String activityId;
	/** 
	 节点ID
	*/
	  public String getActivityId() {
		  return this.activityId;
	  }
    public void setActivityId(String value) {
		this.activityId = value;
	  }
	private String activityName;
	/**
	 环节节点名称
	*/
	  public String getActivityName() {
		  return this.activityName;
	  }
    public void setActivityName(String value) {
		this.activityName = value;
	  }
	private String activityShowName;
	/** 
	 环节节点配置的中文名称
	*/
	  public String getActivityShowName() {
		  return this.activityShowName;
	  }
    public void setActivityShowName(String value) {
		this.activityShowName = value;
	  }
	/**
	 * Primitive int defaulting to 0, so a freshly built task already reports state 0 until set
	 * otherwise; the setter takes any int.
	 */
	private int taskState;
	/** 
	 环节节点的任务的状态：
			二元：正在执行、执行完成
	 		三元：正在执行中、已经取消（因为其他任务已经执行完成了）、执行完成
		（TaskState枚举类的参数0，1，8）
	*/
	  public int getTaskState() {
		  return this.taskState;
	  }
    public void setTaskState(int value) {
		this.taskState = value;
	  }
	/**
	 * Starts null rather than the empty string, so a check for the empty default has to treat null
	 * and "" alike.
	 */
	private String completedType;
	/** 
	 完成方式（默认：空，Agree,NotAgree,review,stop）
	*/
	  public String getCompletedType() {
		  return this.completedType;
	  }
    public void setCompletedType(String value) {
		this.completedType = value;
	  }
	private String taskCreateType;
	/** 
	 任务生成方式：（normal,transfer,countersign,proxy）
	*/
	  public String getTaskCreateType() {
		  return this.taskCreateType;
	  }
    public void setTaskCreateType(String value) {
		this.taskCreateType = value;
	  }
	private String respondType;
	/** 
	 会签、转办后会有回应，respond_standby已经默认归档、respond_done回应完成、respond_received收回
	*/
	  public String getRespondType() {
		  return this.respondType;
	  }
    public void setRespondType(String value) {
		this.respondType = value;
	  }
	/**
	 * Primitive boolean defaulting to false; following JavaBeans naming, getIsCompleter and
	 * setIsCompleter expose a property called isCompleter, and the other getIs pairs below work
	 * the same way.
	 */
	private boolean isCompleter;
	/**
	 任务是否已经被完成
	*/
	  public boolean getIsCompleter() {
		  return this.isCompleter;
	  }
    public void setIsCompleter(boolean value) {
		this.isCompleter = value;
	  }
	private boolean isDelegatorCompleted;
	/**
	 委托代表用户是否已经完成
	*/
	  public boolean getIsDelegatorCompleted() {
		  return this.isDelegatorCompleted;
	  }
    public void setIsDelegatorCompleted(boolean value) {
		this.isDelegatorCompleted = value;
	  }
	private boolean isContainDelegator;
	/**
	 是否包含委托代表用户
	*/
	  public boolean getIsContainDelegator() {
		  return this.isContainDelegator;
	  }
    public void setIsContainDelegator(boolean value) {
		this.isContainDelegator = value;
	  }
	private String opinion;
	/** 
	 用户表态意见
	*/
	  public String getOpinion() {
		  return this.opinion;
	  }
    public void setOpinion(String value) {
		this.opinion = value;
	  }
	private String approAction;
	/**
	 审批行为
	*/
	  public String getApproAction() {
		  return this.approAction;
	  }
    public void setApproAction(String value) {
		this.approAction = value;
	  }
	/**
	 * Date fields are stored and returned by reference, so changing the Date object passed to a
	 * setter or returned by a getter also changes this task's value; realTime, completedTime and
	 * taskExpireTime start null.
	 */
	private java.util.Date realTime;
	/** 
	 任务执行人实际处理时间
	*/
	  public java.util.Date getRealTime() {
		  return this.realTime;
	  }
    public void setRealTime(java.util.Date value) {
		this.realTime = value;
	  }
	private java.util.Date completedTime;
	/**
	 完成时间
	*/
	  public java.util.Date getCompletedTime() {
		  return this.completedTime;
	  }
    public void setCompletedTime(java.util.Date value) {
		this.completedTime = value;
	  }
	/**
	 * Starts at new Date(0), the epoch instant, instead of null, so getTime() == 0 marks a
	 * creation time that was never set.
	 */
	private java.util.Date createdTime = new java.util.Date(0);
	/**
	 创建时间
	*/
	  public java.util.Date getCreatedTime() {
		  return this.createdTime;
	  }
    public void setCreatedTime(java.util.Date value) {
		this.createdTime = value;
	  }
	/**
	 * Defaults to false, so a task built here counts as not valid until setIsValid(true) is
	 * called.
	 */
	private boolean isValid;
	/**
	 是否有效(撤销、删除)
	*/
	  public boolean getIsValid() {
		  return this.isValid;
	  }
    public void setIsValid(boolean value) {
		this.isValid = value;
	  }
	private boolean isCirculated;
	/** 
	 是否属于抄送转发来的
	*/
	  public boolean getIsCirculated() {
		  return this.isCirculated;
	  }
    public void setIsCirculated(boolean value) {
		this.isCirculated = value;
	  }
	private String fromCreator;
	/**
	 任务来自于的发送者
	*/
	  public String getFromCreator() {
		  return this.fromCreator;
	  }
    public void setFromCreator(String value) {
		this.fromCreator = value;
	  }
	private String fromCreatorID;
	/**
	 任务来自于的创建者UserID
	*/
	  public String getFromCreatorID() {
		  return this.fromCreatorID;
	  }
    public void setFromCreatorID(String value) {
		this.fromCreatorID = value;
	  }
	private boolean isReferred;
	/** 
	 是否询问过拟稿人
	*/
	  public boolean getIsReferred() {
		  return this.isReferred;
	  }
    public void setIsReferred(boolean value) {
		this.isReferred = value;
	  }
	/**
	 * Double hours defaulting to 0.0, so fractions are kept: for example, 90 minutes is stored as
	 * 1.5.
	 */
	private double taskDealHours;
	/**
	 任务花费时间（小时）
	*/
	  public double getTaskDealHours() {
		  return this.taskDealHours;
	  }
    public void setTaskDealHours(double value) {
		this.taskDealHours = value;
	  }
	private java.util.Date taskExpireTime;
	/**
	 任务到期时间
	*/
	  public java.util.Date getTaskExpireTime() {
		  return this.taskExpireTime;
	  }
    public void setTaskExpireTime(java.util.Date value) {
		this.taskExpireTime = value;
	  }
	private String taskRemark;
	/**
	 任务备注（字符串保存即可）
	*/
	  public String getTaskRemark() {
		  return this.taskRemark;
	  }
    public void setTaskRemark(String value) {
		this.taskRemark = value;
	  }
	private boolean isDelegateDone;
	/** 
	 是否允许A委托给B之后自己也能完成任务
	*/
	  public boolean getIsDelegateDone() {
		  return this.isDelegateDone;
	  }
    public void setIsDelegateDone(boolean value) {
		this.isDelegateDone = value;
	  }
	/**
	 * Kept as one raw string that the class never parses or appends to, so adding an entry means
	 * reading the whole text, changing it and setting it back.
	 */
	private String logs;
	/**
	 日志，保存xml文件，目的是能够在指定的环节具体处理时执行记录具体的流转走向，坐标，状态
      操作类型：自己动作、锁定、查看、解锁、审阅、处理、提交
	*/
	  public String getLogs() {
		  return this.logs;
	  }
    public void setLogs(String value) {
		this.logs = value;
	  }

	/**
	 * 当前节点的活动代码
	 */
	private String activityCode;
	/**
	 * 当前节点的活动代码
	 * @return
	 */
	public String getActivityCode() {
		return activityCode;
	}
	/**
	 * 当前节点的活动代码
	 * @param activityCode
	 */
	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}
	
	/**
	 * 催办次数
	 * 
	 * @return
	 */
	public int getTaskUrgeTimes() {
		return taskUrgeTimes;
	}
	/**
	 * 催办次数
	 * @param taskUrgeTimes
	 */
	public void setTaskUrgeTimes(int taskUrgeTimes) {
		this.taskUrgeTimes = taskUrgeTimes;
	}
	
	/**
	 * 是否是参与的抄送数据
	 */
	   private int isParticipant = 0;
	   
	   /**
	    * Stored as an int rather than a boolean and defaults to 0; the setter accepts any value,
	    * so code that tests it must agree on which ints mean yes.
	    */
	   public int getIsParticipant() {
		return isParticipant;
	   }
	   public void setIsParticipant(int isParticipant) {
		this.isParticipant = isParticipant;
	   }
	   /*
       * 存放特定任务打开表单的id
       * */
      private String actFormId = "";

      /**
       * Returns the empty string, not null, until a form id is set; passing null to setActFormId
       * makes it return null.
       */
      public String getActFormId() {
          return actFormId;
      }

      public void setActFormId(String actFormId) {
          this.actFormId = actFormId;
      }
}
