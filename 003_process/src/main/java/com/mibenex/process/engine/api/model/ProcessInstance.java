/*
 * Holds the state of one process instance as a mutable bean. It covers ids linking the instance to
 * its template, app, business form and any parent instance, creator details, timing, status codes
 * and several counters. Fields are read and written only through plain accessors. Nothing here
 * checks codes, orders times or keeps counters in step, so callers must. A few fields start
 * non-null: startedTime and expectFinishedTime hold the epoch, and urgency and importance hold
 * empty strings. The rest begin as null or 0.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
 * 流程实例 
 */

public class ProcessInstance  extends BaseModel
{

	    /**
	* 数据状态0=运行中 1=已完成
	*/
	private int dataStatus;
	/**
	 * Defaults to 0, so a new object reads as running before anything is set. The setter stores
	 * any int, including codes outside the two listed.
	 */
	public int getDataStatus()
	{
		return dataStatus;
	}
	public void setDataStatus(int value)
	{
	    this.dataStatus = value;
	}

	/**
	 * 实例预警次数
	 */
	private int instWarningCount;

	/**
	 * A plain stored count starting at 0. Raising it means reading it, adding one and setting it
	 * back.
	 */
	public int getInstWarningCount() {
		return instWarningCount;
	}

	public void setInstWarningCount(int instWarningCount) {
		this.instWarningCount = instWarningCount;
	}

	/**
	 * 实例处理中（未完成的）任务数量
	 */
	private int instDealWithCount;

	/**
	 * Stored, not computed from tasks. It stays 0 until set, however many tasks exist.
	 */
	public int getInstDealWithCount() {
		return instDealWithCount;
	}

	public void setInstDealWithCount(int instDealWithCount) {
		this.instDealWithCount = instDealWithCount;
	}

	/**
	 * Held as a String rather than a Date, so no parsing or format check happens here.
	 */
	private String openBizDate;
	public String getOpenBizDate()
	{
		return openBizDate;
	}
	public void setOpenBizDate(String value)
	{
	    this.openBizDate = value;
	}

	   /**
	* 流程实例Id
	*/
	private String workflowInstanceId;
	public String getWorkflowInstanceId()
	{
		return workflowInstanceId;
	}
	public void setWorkflowInstanceId(String value)
	{
	    this.workflowInstanceId = value;
	}

	   /**
	* 主流程ID
	*/
	private String mainWorkflowInstanceId;
	/**
	 * Together with mainActivityInstanceId and mainActivityCode, it records the parent-instance
	 * link. All three stay null unless set.
	 */
	public String getMainWorkflowInstanceId()
	{
		return mainWorkflowInstanceId;
	}
	public void setMainWorkflowInstanceId(String value)
	{
	    this.mainWorkflowInstanceId = value;
	}

	   /**
	* 主流程节点ID
	*/
	private String mainActivityInstanceId;
	public String getMainActivityInstanceId()
	{
		return mainActivityInstanceId;
	}
	public void setMainActivityInstanceId(String value)
	{
	    this.mainActivityInstanceId = value;
	}

	  /**
	* 流程模板ID
	*/
	private String workflowId;
	public String getWorkflowId()
	{
		return workflowId;
	}
	public void setWorkflowId(String value)
	{
	    this.workflowId = value;
	}

	   /**
	* 所属应用ID
	*/
	private String appId;
	public String getAppId()
	{
		return appId;
	}
	public void setAppId(String value)
	{
	    this.appId = value;
	}

	   /**
	* 流程实例启动时间
	*/

	private Date startedTime=new Date(0);
	/**
	 * Defaults to Date(0), so an unset start does not read as null. getTime() returns 0 instead,
	 * and null checks will not catch it.
	 */
	public Date getStartedTime()
	{
		return startedTime;
	}
	public void setStartedTime(Date value)
	{
	    this.startedTime = value;
	}
	   /**
	* 流程实例完成时间
	*/

	private Date finishedTime;
	/**
	 * Has no default, so it stays null while unset, unlike startedTime.
	 */
	public Date getFinishedTime()
	{
		return finishedTime;
	}
	public void setFinishedTime(Date value)
	{
	    this.finishedTime = value;
	}
	   /**
	* 流转单号
	*/

	private String sheetId;
	public String getSheetId()
	{
		return sheetId;
	}
	public void setSheetId(String value)
	{
	    this.sheetId = value;
	}
	   /**
	* 业务表单ID
	*/

	private String formId;
	public String getFormId()
	{
		return formId;
	}
	public void setFormId(String value)
	{
	    this.formId = value;
	}
	   /**
	* 业务关联KEY
	*/

	private String businessKey;
	public String getBusinessKey()
	{
		return businessKey;
	}
	public void setBusinessKey(String value)
	{
	    this.businessKey = value;
	}
	   /**
	* 流程实例状态\r\nOpened=0, 已打开的/在途的\r\nSuspended=1,暂停\r\nFinished=2,完成\r\nTerminated=3, 终止\r\nError=4 吊销\r\nDraft = 5,草稿\r\nEditting=6,草稿状态修改中\r\n
	*/

	private int workflowInstanceState;
	/**
	 * An int code kept apart from dataStatus, and the setter does not keep the two in step. For
	 * example, setting state 2 leaves dataStatus at 0 until it is set as well.
	 */
	public int getWorkflowInstanceState()
	{
		return workflowInstanceState;
	}
	public void setWorkflowInstanceState(int value)
	{
	    this.workflowInstanceState = value;
	}
	   /**
	* 创建人登录账号
	*/

	private String creatorId;
	public String getCreatorId()
	{
		return creatorId;
	}
	public void setCreatorId(String value)
	{
	    this.creatorId = value;
	}
	   /**
	* 创建人登录账号（冗余）
	*/

	private String creator;
	public String getCreator()
	{
		return creator;
	}
	public void setCreator(String value)
	{
	    this.creator = value;
	}
	   /**
	* 创建人姓名（冗余）
	*/

	private String creatorRealName;
	public String getCreatorRealName()
	{
		return creatorRealName;
	}
	public void setCreatorRealName(String value)
	{
	    this.creatorRealName = value;
	}
	   /**
	* 创建人部门ID
	*/

	private String creatorDepartId;
	public String getCreatorDepartId()
	{
		return creatorDepartId;
	}
	public void setCreatorDepartId(String value)
	{
	    this.creatorDepartId = value;
	}
	   /**
	* 创建人部门名称
	*/

	private String creatorDpName;
	public String getCreatorDpName()
	{
		return creatorDpName;
	}
	public void setCreatorDpName(String value)
	{
	    this.creatorDpName = value;
	}
	   /**
	* 流程实例标题
	*/

	private String workflowTitle;
	public String getWorkflowTitle()
	{
		return workflowTitle;
	}
	public void setWorkflowTitle(String value)
	{
	    this.workflowTitle = value;
	}
	   /**
	* 密级值
	*/

	private int secrecy;
	/**
	 * Starts at 0; any int is stored without a range check.
	 */
	public int getSecrecy()
	{
		return secrecy;
	}
	public void setSecrecy(int value)
	{
	    this.secrecy = value;
	}
	  /**
	* 紧急程度名称
	*/

	private String urgency="";
	/**
	 * Starts as an empty string rather than null, so String methods can be called on it before any
	 * set. setUrgency(null) still stores null.
	 */
	public String getUrgency()
	{
		return urgency;
	}
	public void setUrgency(String value)
	{
	    this.urgency = value;
	}
	  /**
	* 重要程度名称
	*/

	private String importance="";
	public String getImportance()
	{
		return importance;
	}
	public void setImportance(String value)
	{
	    this.importance = value;
	}
	   /**
	* 预期完成时间\r\n
	*/

	private Date expectFinishedTime=new Date(0);
	/**
	 * Defaults to Date(0), like startedTime. Nothing relates it to instExpireTime or
	 * instDealHours: setting instDealHours to 8 moves neither date.
	 */
	public Date getExpectFinishedTime()
	{
		return expectFinishedTime;
	}
	public void setExpectFinishedTime(Date value)
	{
	    this.expectFinishedTime = value;
	}
	   /**
	* 要求
	*/

	private String requirement;
	public String getRequirement()
	{
		return requirement;
	}
	public void setRequirement(String value)
	{
	    this.requirement = value;
	}
	  /**
	* 评论数
	*/

	private int commentCount;
	/**
	 * Stored as given from 0. Nothing here counts comments.
	 */
	public int getCommentCount()
	{
		return commentCount;
	}
	public void setCommentCount(int value)
	{
	    this.commentCount = value;
	}

	  /**
	* 催办次数
	*/

	private int urgeTimes;
	/**
	 * Starts at 0 and changes only through setUrgeTimes.
	 */
	public int getUrgeTimes()
	{
		return urgeTimes;
	}
	public void setUrgeTimes(int value)
	{
	    this.urgeTimes = value;
	}

	  /**
	* 扩展字段
	*/

	private String extStr;
	/**
	 * Free-form text with no format imposed here.
	 */
	public String getExtStr()
	{
		return extStr;
	}
	public void setExtStr(String value)
	{
	    this.extStr = value;
	}
	private String workflowName;

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}
	/**
	 * 实例过期时间
	 */
	private Date instExpireTime;

	/**
	 * Has no default, so it is null until set.
	 */
	public Date getInstExpireTime() {
		return instExpireTime;
	}

	public void setInstExpireTime(Date instExpireTime) {
		this.instExpireTime = instExpireTime;
	}

	/**
	 * 实例参考处理小时
	 */
	private int instDealHours;

	/**
	 * A plain int number of hours starting at 0; no time is computed from it here.
	 */
	public int getInstDealHours() {
		return instDealHours;
	}

	public void setInstDealHours(int instDealHours) {
		this.instDealHours = instDealHours;
	}
	
	/**
	 * 主流程节点编码
	 */
	private String mainActivityCode;

	public String getMainActivityCode() {
		return mainActivityCode;
	}

	public void setMainActivityCode(String mainActivityCode) {
		this.mainActivityCode = mainActivityCode;
	}

}
