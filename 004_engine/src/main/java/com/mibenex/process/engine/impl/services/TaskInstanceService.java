/*
 * Reads and updates workflow task records through named mapper statements, covering the live task
 * table, a history copy of it and a set of list views. Almost every method builds a fresh map of
 * filter or value keys and passes it, with a statement id, to the inherited getList, getUnique,
 * getOne, getEntityList, updateByKey or insertByKey helpers, so the map keys must match the names
 * each statement reads. Statement ids prefixed with getDbType() select a per-database variant of a
 * statement, while paged listings go straight to MapperDbHelper with a table or view name. Several
 * lookups query the live table first and fall back to the history table when nothing is found. The
 * class declares no fields of its own, so its methods need no particular call order.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.enums.TaskRemarkKeyEnum;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TaskInstanceInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Description: 运行时的任务
 */
@Service("taskInstanceService")
public class TaskInstanceService extends MyBatisImpl<String, TaskInstance> implements ITaskInstanceService {
	
	/// <summary>
	/// 根据用户的起草任务id查看用户是否有其它未处理的该节点任务
	/// </summary>
	/// <param name="formTaskId">用户的起草任务ID</param>
	/// <param name="userId">用户ID</param>
	/// <returns>下一个待办的任务值</returns>
	public List<TaskInstance> getNextTodoTaskListByFromTaskIdUserId(String formTaskId, String userId) {
		// Filters the dedicated statement on the originating task id and the user; FromTaskId and
		// UserId are the key names that statement reads.
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("FromTaskId", formTaskId);
		ht.put("UserId", userId);
		return this.getList("getNextTodoTaskListByFromTaskIdUserId", ht);
	}
	public boolean taskclaim(String taskId,String activityInstanceId)
	{
		// Claims a task by writing TaskState 3, IsValid 0 and the remark 任务锁定 through the same
		// per-database statement that taskunclaim uses. Returns true only when at least one row
		// changed, so a task id that matches nothing yields false.
		int n = -1;
		Map ht = new HashMap();
		ht.put("TaskId", taskId);
		ht.put("TaskState", 3);
		ht.put("IsValid", 0);
		ht.put("TaskRemark", "任务锁定");
		ht.put("ActivityInstanceId", activityInstanceId);
		n = this.updateByKey(getDbType() + "_wf_TaskInstance_TaskclaimOrUnclaim", ht);
		return n > 0;
	}
	public boolean isExistIsParticipant(String wiid,String userId)
	{
		Map ht = new HashMap();
		// The lowercase keys wiid and userId differ in style from most maps in this class and must
		// stay as the statement expects; isExistMyCirculatedIsParticipant follows the same pattern
		// with fromCreatorID.
		ht.put("wiid", wiid);
		ht.put("userId",userId);
		return this.isExist("isExistIsParticipant", ht);
	}
	public boolean isExistMyCirculatedIsParticipant(String wiid,String fromCreatorID)
	{
		Map ht = new HashMap();
		ht.put("wiid", wiid);
		ht.put("fromCreatorID",fromCreatorID);
		return this.isExist("isExistMyCirculatedIsParticipant", ht);
	}
	public boolean taskunclaim(String taskId,String activityInstanceId)
	{
		// Reverses taskclaim with the same statement, writing TaskState 1, IsValid 1 and the
		// remark 任务解锁. Both methods also send ActivityInstanceId, so the statement receives the
		// activity alongside the task id.
		int n = -1;
		Map ht = new HashMap();
		ht.put("TaskId", taskId);
		ht.put("TaskState", 1);
		ht.put("IsValid", 1);
		ht.put("TaskRemark", "任务解锁");
		ht.put("ActivityInstanceId", activityInstanceId);
		n = this.updateByKey(getDbType() + "_wf_TaskInstance_TaskclaimOrUnclaim", ht);
		return n > 0;
	}
	
	/**
	 * 修改任务状态
	 * @param taskId
	 * @param taskState
	 * @return
	 */
	public boolean updateTaskState(String taskId, int taskState) {
		// n starts at -1 but is always overwritten by the row count from updateByKey, so the
		// result is true only when a task with this TaskId was updated.
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId", taskId);
		ht.put("TaskState", taskState);
		n = this.updateByKey("wf_TaskInstance_UpdateTaskState", ht);
		return n > 0;
		
	}
	
	/**
	 * Same pattern as updateTaskState but writes CompletedType; false means no row matched TaskId.
	 */
	public boolean updateTaskCompletedType(String taskId, String completedType) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId", taskId);
		ht.put("CompletedType", completedType);
		n = this.updateByKey("wf_TaskInstance_UpdateCompletedType", ht);
		return n > 0;
		
	}
	
	/**
	 * Returns the raw affected-row count rather than a boolean, so callers can tell zero matches
	 * from several.
	 */
	public int updateAppendLogs(String taskId, String log) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId", taskId);
		ht.put("Logs", log);
		int n = -1;
		n = this.updateByKey(getDbType() + "_wf_TaskInstance_UpdateLogs", ht);
		return n;
	}
	public int updateHiAppendLogs(String taskId, String log) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId", taskId);
		ht.put("Logs", log);
		// IsHiTask is the only key that distinguishes this call from updateAppendLogs; both send
		// it to the same per-database statement.
		ht.put("IsHiTask", true);
		int n = -1;
		n = this.updateByKey(getDbType() + "_wf_TaskInstance_UpdateLogs", ht);
		return n;
	}
	
	/**
	 * 修改会签队列任务
	 * @param taskId
	 * @param taskState
	 * @param isValid
	 * @return
	 */
	public boolean updateCountersignQueueTaskState(String taskId, int taskState, Boolean isValid) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		
		ht.put("TaskId", taskId);
		ht.put("TaskState", taskState);
		// isValid is a boxed Boolean, so a null argument throws NullPointerException when the
		// ternary unboxes it; true is stored as 1 and false as 0.
		ht.put("IsValid",(isValid ? 1 : 0));			
		n = this.updateByKey("wf_TaskInstance_updateCountersignQueueTaskState", ht);                
		return n > 0;
	}
	
	/**
	 * 获取会签队列任务
	 * @param activityInstanceId
	 * @return
	 */
	public List<TaskInstance> getCountersignQueueTaskList(String activityInstanceId) {
		// Returns the waiting members of a countersign queue on one activity: IsValid 0, not
		// circulated, carrying the CounterSignQueue remark and in any state except Completed.
		// Sorting by StepId ascending puts the queue in step order, so element 0 has the lowest
		// StepId among the waiting tasks.
		List<TaskInstance> list = new ArrayList<TaskInstance>();
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("IsValid",0);
		ht.put("IsCirculated",0);
		ht.put("TaskRemark",TaskRemarkKeyEnum.CounterSignQueue.toString());
		ht.put("NoState",TaskState.Completed.getValue());
		ht.put("ActivityInstanceId",activityInstanceId);
		ht.put("OrderByStr", " order by t.StepId asc");
		list = this.getList("select", ht);                
		return list;
	}

	@Override
	public List<TaskInstanceInfo> getTaskInfoListInTaskIds(String taskIds) {
		List<TaskInstance> list = new ArrayList<TaskInstance>();
		Map<String, Object> ht = new HashMap<String, Object>();			
		ht.put("InTaskIds",CollectionUtil.stringsToSinglequoteString(taskIds));
		list = this.getEntityList("vw_wf_todolist_Select", ht);                
		// The double cast passes through List<?> because List<TaskInstance> cannot be cast
		// straight to List<TaskInstanceInfo>. The cast is unchecked, so no element is converted or
		// verified here, and an element of the wrong type would only fail where a caller reads it.
		return (List<TaskInstanceInfo>)((List<?>)list);
	}
	
	@Override
	public TaskInstanceInfo getTaskInfoByTaskId(String taskId) {
		Map ht = new HashMap();              
		ht.put("TaskId", taskId);
		// getOne returns Object; the cast assumes the view statement maps its row to
		// TaskInstanceInfo, and a null result passes through the cast unchanged.
		return (TaskInstanceInfo) this.getOne("vw_wf_todolist_Select", ht);
	}
	
	public List<TaskInstance> getTaskListInTaskIds(String taskIds) {
		List<TaskInstance> list = new ArrayList<TaskInstance>();
		Map<String, Object> ht = new HashMap<String, Object>();			
		// Same id formatting as getTaskInfoListInTaskIds, but against the plain select statement,
		// so rows come back as TaskInstance rather than view rows.
		ht.put("InTaskIds",CollectionUtil.stringsToSinglequoteString(taskIds));
		list = this.getList("select", ht);                
		return list;
	}
	
	/**
	 * 获取会签队列上一个完成的任务
	 * @param activityInstanceId
	 * @param stepId
	 * @return
	 */
	public List<TaskInstance> getCountersignQueueHadCompletedTaskList(String activityInstanceId, int stepId) {
		List<TaskInstance> list = new ArrayList<TaskInstance>();
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("IsValid",1);
		// A stepId of -1 means no step filter, so every completed queue task on the activity is
		// returned; any other value, for example 3, limits the result to tasks with StepId 3.
		if (stepId != -1) {
			ht.put("StepId",stepId);
		}
		ht.put("IsCirculated",0);
		ht.put("TaskRemark",TaskRemarkKeyEnum.CounterSignQueue.toString());
		ht.put("TaskState", TaskState.Completed.getValue());
		ht.put("ActivityInstanceId", activityInstanceId);
		// Newest creation time first, so element 0 is the most recently created completed queue
		// task that matched.
		ht.put("OrderByStr", " order by  t.CreatedTime desc");
		list = this.getList("select", ht);                
		return list;
	}
	
	/**
	 * 获取同意的流转意见，一般用于提示审批意见库
	 * @param wiid
	 * @param type: 1 获取同意 2 获取传阅历史
	 * @return
	 */
	@Override
	public List<TaskInstance> getApprovalRecordList(String wiid,int type) {
		// A null wiid returns null rather than an empty list, so callers must null-check the
		// result.
		if (wiid==null){
			return null;
		}
		List<TaskInstance> list = new ArrayList<TaskInstance>();
		Map<String, Object> ht = new HashMap<String, Object>();			
		ht.put("IsValid", 1);
		// type 1 selects non-circulated records and excludes tasks whose TaskCreateType is
		// AutoGateway; every other value, including 2, selects circulated records with no
		// create-type exclusion.
		if(type == 1){
			ht.put("IsCirculated", 0);
			ht.put("NoTaskCreateType", "AutoGateway");
		}
		else{
			ht.put("IsCirculated", 1);
		}	
		ht.put("WorkflowInstanceId", wiid);		
		// Sorted by creation time, with TaskSeq breaking ties between tasks created at the same
		// moment.
		ht.put("OrderByStr", " order by t.CreatedTime asc,TaskSeq asc");
		list = this.getList("select", ht);
		// Live rows win: when the current table returns any matching task the history table is
		// never read. Otherwise the same map, filters and ordering included, is run against the
		// history select statement.
		if(BeanUtil.isNotEmpty(list)){
			return list;
		}
		list = this.getList("wf_hi_TaskInstance_Select", ht);
		if(CollectionUtil.isNullOrWhiteSpace(list)){
			list = this.getList("select", ht);
		}
		return list;
	}
	
	/**
	 * 根据任务ID获取单个任务实例
	 * @param taskid
	 * @return
	 */
	public TaskInstance getModelByTaskId(String taskid) {
		// A null id returns null without running the query.
		if (taskid == null) {
			return null;
		}
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId",taskid);
		return this.getUnique("select", ht);
		
	}
	
	@Override
	public List<TaskInstance> getListByTaskCreateType(String taskCreateType,String wiid) {
		Map<String, Object> ht = new HashMap<String, Object>();
		// Filters on only these two keys, so no validity, state or circulation filter is sent with
		// them.
		ht.put("TaskCreateType",taskCreateType);
		ht.put("WorkflowInstanceId",wiid);
		return this.getList("select", ht);
	}
	
	/**
	 * 根据任务ID获取单个-跟新历史任务实例
	 * @param taskid
	 * @return
	 */
	public TaskInstance getHiModelByTaskId(String taskid) {
		// History-table counterpart of getModelByTaskId, with the same null guard.
		if (taskid == null) {
			return null;
		}
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId", taskid);
		return this.getUnique("wf_hi_TaskInstance_Select", ht);
	}
	
	/**
	 * 获取已逾期的任务列表集合
	 * @return
	 */
	public List<TaskInstanceInfo> getExpireTimeTaskList(){
		// Uses the current date from DateUtil as the cutoff, so the result depends on the moment
		// of the call.
		return getExpireTimeTaskList(DateUtil.getCurrentDate());
	}
	
	/**
	 * 获取指定时间超时的任务列表
	 * @param overtime
	 * @return
	 */
	public List<TaskInstanceInfo> getExpireTimeTaskList(Date overtime){
		// Passes an empty appId, which the three-argument overload treats as no application filter
		// because it only adds AppId for a non-empty string.
		return getExpireTimeTaskList("",overtime);
	}
	
	/**
	 * 获取指定超时的任务
	 * @param appId
	 * @param overtime
	 * @return
	 */
	public List<TaskInstanceInfo> getExpireTimeTaskList(String appId,Date overtime)
	{
		Map<String, Object> ht = new HashMap<String, Object>();	
		// AppId is added only when non-empty; null or an empty string leaves the key out of the
		// map entirely.
		if(StringUtil.isNotEmpty(appId)){
			ht.put("AppId", appId);
		}		
		// LargeTaskDealHours and TaskExpireTime are set on every call regardless of appId, so
		// every variant filters on the given deadline.
		ht.put("LargeTaskDealHours", 0);
		ht.put("TaskExpireTime", overtime);
		return this.getEntityList("vw_wf_todolist_Select", ht);
	}
	
	/**
	 * 根据任务状态统计用户数量
	 * @param userId 用户ID
	 * @param taskState 任务状态
	 * @return
	 */
	public int getCountTaskByState(String userId, TaskState taskState) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskState",taskState.getValue());
		ht.put("UserId",userId);
		// taskState must be non-null, since getValue is called on it. The statement must return a
		// number: the Integer cast followed by unboxing to int throws NullPointerException on a
		// null result.
		return (Integer) this.getOne("wf_TaskInstance_count_state", ht);
	}
	
	/**
	 * 显示任务实例分页数据
	 * @param strOrderBy
	 * @param whereStr
	 * @param pageIndex
	 * @param pageSize
	 * @param recordCount
	 * @param pagesCount
	 * @param doCount
	 * @return
	 */
	public List<TaskInstance> getDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount) {
		// Paging is delegated to MapperDbHelper with the live task table name and all columns; the
		// caller's order and where text, the page position, both MyInteger objects and doCount are
		// handed over as given, and each row is mapped to TaskInstance.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_TaskInstance", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, TaskInstance.class);
	}	
	
	/**
	 * 显示历史任务实例分页数据
	 * @param strOrderBy
	 * @param whereStr
	 * @param pageIndex
	 * @param pageSize
	 * @param recordCount
	 * @param pagesCount
	 * @param doCount
	 * @return
	 */
	public List<TaskInstance> getHiDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount) {
		// Identical to getDataByPager except that it reads the history task table.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_hi_TaskInstance", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, TaskInstance.class);
	}
	
	/**
	 * 获取活动的任务实例数量
	 * @param activityInstanceId
	 * @return
	 */
	public int getInstanceCountByActivityInstanceId(String activityInstanceId) {
		// The activity instance id is passed as the sole parameter object, not inside a map. The
		// three count methods here differ only in statement id, and each unboxes its result, so a
		// null count throws NullPointerException.
		return (Integer) this.getOne("wf_TaskInstance_InstanceCountByActivityInstanceId", activityInstanceId);
	}
	
	/**
	 * 获取活动任务总数
	 * @param activityInstanceId
	 * @return
	 */
	public int getAllCountByActivityInstanceId(String activityInstanceId) {
		return (Integer) this.getOne("wf_TaskInstance_AllCountByActivityInstanceId", activityInstanceId);
	}
	
	/**
	 * 获取活动任务已完成总数
	 * @param activityInstanceId
	 * @return
	 */
	public int getCompletedCountByActivityInstanceId(String activityInstanceId) {
		return (Integer) this.getOne("wf_TaskInstance_CompletedCountByActivityInstanceId", activityInstanceId);
	}
	
	/**
	 * 根据流程实例id，来源合并任务Id和相同节点的StepId来获取任务实例
	 * @param workflowInstanceId
	 * @param fromTaskId
	 * @param stepId
	 * @return
	 */
	public TaskInstance getModelByWorkflowInstanceIdFromTaskIdStepId(String workflowInstanceId, String fromTaskId, int stepId)
	{
		// Combines workflow instance, source task and StepId to single out one task, returned
		// through getUnique.
		Map dic = new HashMap();
		dic.put("WorkflowInstanceId", workflowInstanceId);
		dic.put("FromTaskId", fromTaskId);
		dic.put("StepId", stepId);
		return this.getUnique("select", dic);
	}
	
	/**
	 * 获得所有进行中的任务列表
	 * @param workflowInstanceId
	 * @param account
	 * @return
	 */
	public List<TaskInstance> getDoingTaskListByWiidAccount(String workflowInstanceId,String account)
	{
		Map dic = new HashMap();
		dic.put("WorkflowInstanceId", workflowInstanceId);
		// Filters on the Account key rather than UserId, which is what the dedicated statement
		// reads.
		dic.put("Account", account);
		return this.getList("select_getDoingTaskListByWiidAccount", dic);
		
	}
	/**
	 * 根据流程流转实例id获得所有进行中的任务列表 
	 * @param workflowInstanceId 流转实例id
	 * @return
	 */
	public List<TaskInstance> getDoingTaskListByWiid(String workflowInstanceId){
		Map dic = new HashMap();
		// Only the workflow instance key is sent; the dedicated statement decides which tasks
		// count as in progress.
		dic.put("WorkflowInstanceId", workflowInstanceId);
		return this.getList("select_getDoingTaskListByWiid", dic);
	}
	
	/**
	 * 根据流程流转实例id获得当前读取的所有任务列表,流转中的
	 * @param workflowInstanceId 流程实例id
	 * @return
	 */
	public List<TaskInstance> getCurrentInstanceListByWiid(String workflowInstanceId)
	{
	    Map ht = new HashMap();
        ht.put("WorkflowInstanceId",workflowInstanceId);
        ht.put("NoState",2);
        return this.getList("vw_wf_todolist_Select",ht);
	}
	
	/**
	 * 根据活动实例获取所有进行中的任务
	 * @param aiid
	 * @return
	 */
	public List<TaskInstance> getDoingTaskListByAiid(String aiid){
		Map dic = new HashMap();
		// getDoingTaskListByAiid and getDoingTaskListAllByAiid send the same aiid key and differ
		// only in statement id.
		dic.put("aiid", aiid);
		return this.getList("select_getDoingTaskListByAiid", dic);
	}
	/**
	 * 获取当前活动中的所有进行的任务，包括：传阅，自动流动网关等
	 * @param aiid  活动实例id
	 * @return
	 */
	public List<TaskInstance> getDoingTaskListAllByAiid(String aiid){
		Map dic = new HashMap();
		dic.put("aiid", aiid);
		return this.getList("select_getDoingTaskListAllByAiid", dic);
	}
	
	/**
	 * 根据流程流转实例id获得所有进行中的任务列表
	 * @param workflowInstanceId
	 * @return
	 */
	public List<TaskInstance> getDoingTaskListByWiidUserId(String workflowInstanceId,String userId)
	{
		Map dic = new HashMap();
		dic.put("WorkflowInstanceId", workflowInstanceId);
		dic.put("UserId", userId);
		return this.getList("select_getDoingTaskListByWiidUserId", dic);
	}
	
	/**
	 * 根据实例id和活动编号和用户账号获取现有工作中的任务（通过视图获取）
	 * @param workflowInstanceId 流程实例id
	 * @param activityCode 活动编号
	 * @param userId 用户账号
	 * @return
	 */
	public List<TaskInstance> getDoingTaskListByWiidActivityCodeUserId(String workflowInstanceId, String activityCode, String userId )
	{
		Map dic = new HashMap();
		dic.put("WorkflowInstanceId", workflowInstanceId);
		dic.put("UserId", userId);
		dic.put("ActivityCode", activityCode);
		// Same view as getCurrentInstanceListByWiid, here narrowed by user and activity code
		// instead of a state exclusion.
		return this.getList("vw_wf_todolist_Select", dic);
	}

	/**
	 * 根据流程实例id 和用户id获取已经处理的任务列表
	 * @param workflowInstanceId 流程实例id
	 * @param userId 用户id
	 * @return
	 */
	public List<TaskInstance> getDoneTaskListByWiidUserId(String workflowInstanceId,String userId)
	{
		Map dic = new HashMap();
		dic.put("WorkflowInstanceId", workflowInstanceId);
		dic.put("UserId", userId);
		// Counterpart of getDoingTaskListByWiidUserId with the same two keys, served by the
		// done-task statement.
		return this.getList("select_getDoneTaskListByWiidUserId", dic);
	}


	public List<TaskInstance> getTaskList(String wiid,String userId,String fromCreatorID,int noState,boolean isCirculated)
	{
		// getTaskList and getHiTaskList build identical maps and differ only in reading the live
		// select or the history select statement; isCirculated is sent as 1 or 0.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("UserId", userId);
		ht.put("FromCreatorID", fromCreatorID);
		ht.put("NoState",noState);
		ht.put("IsCirculated", isCirculated?1:0);
		return this.getList("select", ht);
	}
	
	public List<TaskInstance> getHiTaskList(String wiid,String userId,String fromCreatorID,int noState,boolean isCirculated)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("UserId", userId);
		ht.put("FromCreatorID", fromCreatorID);
		ht.put("NoState",noState);
		ht.put("IsCirculated", isCirculated?1:0);
		return this.getList("wf_hi_TaskInstance_Select", ht);
	}
	
	public List<TaskInstance> getInstanceListByWiidAndUserIdAndState(String wiid,String userId,int noState,boolean isCirculated)
	{
		// Like getTaskList without the FromCreatorID filter.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("UserId", userId);
		ht.put("NoState",noState);
		ht.put("IsCirculated", isCirculated?1:0);
		return this.getList("select", ht);
	}
	
	
	public List<TaskInstance> getInstanceListByWiid(String wiid,String orderbyStr,boolean isCirculated)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		// orderbyStr is formatted into "order by {0}", so passing "TaskSeq asc" yields "order by
		// TaskSeq asc"; the text is sent as written, and this overload sets no IsValid key.
		ht.put("OrderByStr", StringUtil.format("order by {0}",orderbyStr));
		ht.put("IsCirculated", isCirculated?1:0);
		return this.getList("select", ht);
	}
	
	@Override
	public List<TaskInstanceInfo> getInstanceInfoListByWiid(String wiid,int noState,boolean isCirculated)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("IsValid", 1);
		ht.put("NoState", noState);
		ht.put("IsCirculated", isCirculated?1:0);
		// getEntityList with selectInfo returns TaskInstanceInfo rows; IsValid is fixed at 1 on
		// top of the caller's state exclusion and circulation flag.
		return this.getEntityList("selectInfo", ht);
	}
	
	@Override
	public List<TaskInstanceInfo> getDoingTaskInfoListByWiidUserId(String workflowInstanceId, String userId)
	{
		Map<String, Object> dic = new HashMap<String, Object>();
		dic.put("WorkflowInstanceId", workflowInstanceId);
		dic.put("UserId", userId);
		return this.getEntityList("vw_wf_todolist_Select", dic);
	}
	
	/**
	 * The sequence bound is carried as a String in LessEquTaskSeq; results are fixed to TaskState
	 * 2 and valid tasks, sorted by taskSeq ascending.
	 */
	public List<TaskInstance> getInstanceListByWiidLessEquTaskSeq(String wiid,String lessEquTaskSeq,boolean isCirculated)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("LessEquTaskSeq",lessEquTaskSeq);
		ht.put("TaskState",2);
		ht.put("IsValid",1);			
		ht.put("IsCirculated", isCirculated?1:0);
		ht.put("OrderByStr", StringUtil.format("order by taskSeq asc"));
		return this.getList("select", ht);
	}
	
	@Override
	public List<TaskInstance> getCompleterInstanceListByWiidActivityName(String wiid,String activityNames)
	{
		// Delegates with onlyIsCompleter true, so only rows flagged IsCompleter 1 are returned.
		return getCompleterInstanceListByWiidActivityName(wiid,activityNames,true);
	}
	
	
	public List<TaskInstance> getCompleterInstanceListByWiidActivityName(String wiid,String activityNames,boolean onlyIsCompleter)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);	
		// A comma decides the filter: "A,B" goes through stringsToSinglequoteString into
		// InActivityNames, while a single name such as "A" is matched through ActivityName. A null
		// activityNames throws NullPointerException on indexOf.
		if(activityNames.indexOf(",") > -1)
		{
			ht.put("InActivityNames",CollectionUtil.stringsToSinglequoteString(activityNames));
		}else
		{
			ht.put("ActivityName",activityNames);	
		}
		// When false, IsCompleter is left out of the map rather than set to 0, so rows with any
		// IsCompleter value are returned.
		if(onlyIsCompleter){
			ht.put("IsCompleter",1);	
		}		
		// All results are restricted to TaskState 2, valid and non-circulated tasks, sorted by
		// taskSeq.
		ht.put("TaskState",2);
		ht.put("IsValid",1);
		ht.put("IsCirculated",0);
		ht.put("OrderByStr", StringUtil.format("order by taskSeq asc"));
		return this.getList("select", ht);	
	}
	
	public List<TaskInstance> getInstanceListByWiid(String wiid)
	{
		// Unlike the three-argument overload, this one filters on valid tasks only and sets no
		// ordering or circulation key.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("IsValid", 1);
		return this.getList("select", ht);
	}
	
	public List<TaskInstance> getCompletedListByWiid(String wiid,boolean isCirculated)
	{
		// Adds TaskState 2 and the circulation flag to the valid-task filter, with no ordering
		// key.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("IsValid", 1);
		ht.put("TaskState",2);
		ht.put("IsCirculated", isCirculated?1:0);
		return this.getList("select", ht);
	}
	public List<TaskInstance> getTaskInstanceListByWiid(String wiid,boolean isCirculated)
	{
		// Valid tasks of the chosen circulation kind, sorted by TaskSeq, in any state.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("IsValid", 1);
		ht.put("IsCirculated", isCirculated?1:0);
		ht.put("OrderByStr", " order by TaskSeq asc");
		return this.getList("select", ht);
	}
	public List<TaskInstance> getHiTaskInstanceListByWiid(String wiid,boolean isCirculated)
	{
		// The history variant also fixes TaskState 2, which getTaskInstanceListByWiid does not.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("IsValid", 1);
		ht.put("TaskState",2);
		ht.put("OrderByStr", " order by TaskSeq asc");
		ht.put("IsCirculated", isCirculated?1:0);
		return this.getList("wf_hi_TaskInstance_Select", ht);
	}
	
	/**
	 * 根据流程实例Id与节点编码获取历史表中完成的任务 
	 * @param wiid 流程实例Id
	 * @param isCirculated 是否传阅
	 * @param activityCode 节点编码
	 * @return
	 */
	public List<TaskInstance> getHiTaskInstanceListByWiidActivityCode(String wiid,boolean isCirculated,String activityCode)
	{
		// History-table counterpart of getTaskInstanceListByWiidActivityCode; both add
		// ActivityCode to the valid, state-2, TaskSeq-ordered filter.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("IsValid", 1);
		ht.put("TaskState",2);
		ht.put("OrderByStr", " order by TaskSeq asc");
		ht.put("IsCirculated", isCirculated?1:0);
		ht.put("TaskState",2);
		ht.put("ActivityCode", activityCode);
		return this.getList("wf_hi_TaskInstance_Select", ht);
	}
	/**
	 * 根据流程实例Id与节点编码获取任务
	 * @param wiid 流程实例Id
	 * @param isCirculated 是否传阅
	 * @param activityCode 节点编码
	 * @return
	 */
	public List<TaskInstance> getTaskInstanceListByWiidActivityCode(String wiid,boolean isCirculated,String activityCode)
	{
		// Reads the live table with the same filter as the history variant above.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("IsValid", 1);
		ht.put("TaskState",2);
		ht.put("OrderByStr", " order by TaskSeq asc");
		ht.put("IsCirculated", isCirculated?1:0);
		ht.put("TaskState",2);
		ht.put("ActivityCode", activityCode);
		return this.getList("select", ht);
	}
	
	
	public TaskInstance getFromTaskInstanceByTaskId(String taskId)
	{
		// getFromTaskInstanceByTaskId and getHiFromTaskInstanceByTaskId send only TaskId, each to
		// its own dedicated statement for the live or history table.
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId",taskId);
		return this.getUnique("getFromTaskInstanceByTaskId", ht);
	}
	public TaskInstance getHiFromTaskInstanceByTaskId(String taskId)
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("TaskId",taskId);
		return this.getUnique("getHiFromTaskInstanceByTaskId", ht);
	}
	
	@Override
	public List<TaskInstance> getInstanceListByWiidAndNoState(String wiid,int state)
	{
		// Defaults isCirculated to false and delegates to the three-argument overload, which sends
		// no IsReferred key.
		return getInstanceListByWiidAndNoState(wiid,state,false);
	}
	
	public List<TaskInstance> getInstanceListByWiidAndNoState(String wiid,int state,boolean isCirculated,boolean isReferred)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("NoState",state);
		ht.put("IsCirculated", isCirculated?1:0);
		// Adds IsReferred as 1 or 0 on top of the three-argument filter.
		ht.put("IsReferred", isReferred?1:0);
		return this.getList("select", ht);
	}
	
	public List<TaskInstance> getInstanceListByWiidAndNoState(String wiid,int state,boolean isCirculated)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("NoState",state);
		ht.put("IsCirculated", isCirculated?1:0);
		return this.getList("select", ht);
	}
		
	@Override
	public List<TaskInstance> getInstanceListByActivityInstanceIdNoState(String activityInstanceId,int noState)
	{
		// Defaults to non-circulated, valid tasks before delegating.
		return getInstanceListByActivityInstanceIdNoState(activityInstanceId,noState,false,true);
	}
	
	
	public List<TaskInstance> getInstanceListByActivityInstanceIdNoState(String activityInstanceId,int noState,boolean isCirculated,boolean isValid)
	{
		Map ht = new HashMap();
		ht.put("ActivityInstanceId", activityInstanceId);
		ht.put("NoState",noState);
		ht.put("IsCirculated", isCirculated?1:0);
		// Both flags are always sent as 1 or 0, so this overload never returns valid and invalid
		// tasks together.
		ht.put("IsValid",isValid?1:0);
		return this.getList("select", ht);
	}
	
	@Override
	public List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId)
	{
		Map ht = new HashMap();
		ht.put("ActivityInstanceId", activityInstanceId);
		// Only valid tasks, with no circulation or state filter.
		ht.put("IsValid",1);
		return this.getList("select", ht);
	}
	
	@Override
	public List<TaskInstance> getInstanceListByActivityInstanceIdState(String activityInstanceId,int state)
	{
		// Defaults to non-circulated, valid tasks before delegating.
		return getInstanceListByActivityInstanceIdState(activityInstanceId,state,false,true);
	}
	
	
	public List<TaskInstance> getInstanceListByActivityInstanceIdState(String activityInstanceId,int state,boolean isCirculated,boolean isValid)
	{
		Map ht = new HashMap();
		ht.put("ActivityInstanceId", activityInstanceId);
		// Matches the given state exactly, where the NoState methods exclude it.
		ht.put("TaskState",state);
		ht.put("IsCirculated", isCirculated?1:0);
		ht.put("IsValid",isValid?1:0);
		return this.getList("select", ht);
	}
	
	
	@Override
	public List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId,boolean isCirculated,boolean isReferred)
	{
		Map ht = new HashMap();
		ht.put("ActivityInstanceId", activityInstanceId);
		// Adds IsReferred and IsCirculated as 1 or 0 to the valid-task filter; the two-argument
		// overload below leaves IsReferred out.
		ht.put("IsReferred",isReferred?1:0);
		ht.put("IsCirculated",isCirculated?1:0);
		ht.put("IsValid",1);
		return this.getList("select", ht);
	}
	
	@Override
	public List<TaskInstance> getInstanceListByActivityInstanceId(String activityInstanceId,boolean isCirculated)
	{
		Map ht = new HashMap();
		ht.put("ActivityInstanceId", activityInstanceId);
		ht.put("IsCirculated",isCirculated?1:0);
		ht.put("IsValid",1);
		return this.getList("select", ht);
	}
	
	
	public List<TaskInstance> getInstanceListByActivityInstanceIdAndNotaskCreateType(String activityInstanceId,String notaskCreateType,boolean isCirculated,boolean isReferred)
	{
		Map ht = new HashMap();
		ht.put("ActivityInstanceId", activityInstanceId);
		ht.put("IsReferred",isReferred?1:0);
		ht.put("IsCirculated",isCirculated?1:0);
		// Excludes tasks of the given create type while applying the same validity, circulation
		// and referral flags as the overload above.
		ht.put("NoTaskCreateType",notaskCreateType);
		ht.put("IsValid",1);
		return this.getList("select", ht);
	}
	
	public List<TaskInstance> getInstanceListByWiidAndActivityId(String wiid,String activityId,boolean isCirculated)
	{
		// getInstanceListByWiidAndActivityId and its UserId variant both restrict to valid tasks;
		// the variant adds a UserId filter.
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("ActivityId", activityId);
		ht.put("IsCirculated",isCirculated?1:0);
		ht.put("IsValid",1);
		return this.getList("select", ht);
	}
	
	public List<TaskInstance> getInstanceListByWiidAndActivityIdUserId(String wiid,String activityId,String userId,boolean isCirculated)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("ActivityId", activityId);
		ht.put("UserId", userId);
		ht.put("IsCirculated",isCirculated?1:0);
		ht.put("IsValid",1);
		return this.getList("select", ht);
	}
	
	public boolean updateRealTime(String taskId)
	{
		Map ht = new HashMap();
		ht.put("TaskId", taskId);
		// Stamps RealTime with the current JVM time from new Date(); returns true only if a row
		// changed.
		ht.put("RealTime", new Date());
		return this.updateByKey("wf_TaskInstance_UpdateRealTime", ht)>0;
	}
	
	public boolean updateUnRealTime (String taskId,String opionion)
	{
		Map ht = new HashMap();
		ht.put("TaskId",taskId);		
		// Also writes the opinion text; the parameter spelled opionion is bound under the key
		// Opinion.
		ht.put("Opinion",opionion);
		ht.put("RealTime", new Date());
		return this.updateByKey("wf_TaskInstance_UpdateUnRealTime",ht)>0;
	}
	
	/**
	 * 设置实例任务完成，同时设置任务已读
	 * @param task
	 * @return
	 */
	public int endTaskInstance(TaskInstance task)
	{
		// Passes the whole TaskInstance as the parameter object, so the statement reads its fields
		// directly and the caller must fill the ones it uses. Returns the affected-row count.
		return this.updateByKey("wf_TaskInstance_EndTaskInstance",task);
	}
	public int setUnDoneCirculated(String taskId,int taskState,String logs)
	{
		Map ht = new HashMap();
		// Uses lowercase keys taskId, taskState and logs, unlike most statements here;
		// setHiUnDoneCirculated sends the same map to the history statement.
		ht.put("taskId",taskId);		
		ht.put("taskState",taskState);
		ht.put("logs",logs);
		return this.updateByKey("task_setUnDoneCirculated",ht);
	}
	public int setHiUnDoneCirculated(String taskId,int taskState,String logs)
	{
		Map ht = new HashMap();
		ht.put("taskId",taskId);		
		ht.put("taskState",taskState);
		ht.put("logs",logs);
		return this.updateByKey("task_hi_setUnDoneCirculated",ht);
	}
	
	/**
	 * 设置实例历史任务完成，同时设置任务已读
	 * @param task
	 * @return
	 */
	public int endHiTaskInstance(TaskInstance task)
	{
		// History-table counterpart of endTaskInstance, also taking the whole task object and
		// returning the affected-row count.
		return this.updateByKey("wf_TaskInstance_EndHiTaskInstance",task);
	}


	/**
	 * 完成当前任务实例,同时结束其它参与的任务实例
	 * @param task
	 * @return
	 */
	public int endTaskAndOverOtherInstance(TaskInstance task)
	{
		// Runs two updates with the same task object: the task itself first, then the per-database
		// statement for the other instances. The return value is the sum, e.g. 1 ended task plus 2
		// other rows gives 3, so a caller cannot tell the two parts apart from it.
		int n = this.updateByKey("wf_TaskInstance_EndTask",task);
		int n2 = this.updateByKey(getDbType() + "_wf_TaskInstance_OverOtherInstance",task);
		return n + n2;
	}
	
	/**
	 * 更新工作任务的有效性
	 * @param taskId 任务实例ID
	 * @param isValid 是否有效
	 * @return
	 */
	public boolean updateTaskIsValid(String taskId,boolean isValid,String logs)
	{
		Map ht = new HashMap();
		ht.put("TaskId",taskId);		
		ht.put("IsValid",(isValid?1:0));
		ht.put("Logs",logs);
		int n = this.updateByKey("wf_TaskInstance_UpdateTaskIsValid",ht);
		// The check is n >= 0, so the method returns true for any non-negative count, including 0
		// when no task matched.
		return n >= 0;
    }
	
	/**
	 * 按活动id跟新任务状态
	 * @param aiid 活动id
	 * @param taskState 任务状态
	 * @param isValid 是否有效
	 * @param completedTime 完成时间
	 * @return
	 */
	public boolean updateTaskIsValidByAiid(String aiid,int taskState,boolean isValid,Date completedTime,String opinion,String logs)
	{
		Map ht = new HashMap();
		ht.put("Aiid",aiid);
		ht.put("TaskState",taskState);
		ht.put("IsValid",(isValid?1:0));
		ht.put("CompletedTime",completedTime);
		ht.put("Logs",logs);
		ht.put("Opinion",opinion);
		// As in updateTaskIsValid, any non-negative count, including 0 for an aiid that matches
		// nothing, yields true.
		int n = this.updateByKey("wf_TaskInstance_UpdateTaskIsValidByAiid",ht);
		return n >= 0;
    }
	
	
	public int cancelActivityInstanceTaskInstance(String activityInstanceId,String opinion)
	{
		Map ht = new HashMap();
		ht.put("ActivityInstanceId",activityInstanceId);		
		ht.put("Opinion",opinion);
		// Stamps CompletedTime with the current time and writes the opinion for the tasks of one
		// activity instance; returns the raw row count.
		ht.put("CompletedTime", new Date());
		return this.updateByKey("wf_TaskInstance_CannelTask", ht);
	}
	
	/**
	 * 按流程实例Id中止流程任务,撤回，否决
	 * @param workflowInstanceId 流程实例Id
	 * @param opinion 意见
	 * @return
	 */
	public int cancelAllActivityInstanceAndTaskInstance(String workflowInstanceId,String opinion)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId",workflowInstanceId);		
		ht.put("Opinion",opinion);
		ht.put("CompletedTime", new Date());
		// Task rows are cancelled before activity rows, both receiving one shared CompletedTime
		// from the same map, and the return value adds the two counts.
		return this.updateByKey("wf_TaskInstance_CancelAllTaskInstance", ht)
				+ this.updateByKey("wf_TaskInstance_CancelAllActivityInstance", ht);
	}
	
	/**
	 * 根据流程实例和用户ID来获取待办任务实例
	 * @param workflowInstanceId 流程实例ID
	 * @param userId 用户ID
	 * @return
	 */
	public TaskInstanceInfo getTodoTaskByWorkflowInstanceIdAndUserId(String workflowInstanceId,String userId)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", workflowInstanceId);
		ht.put("UserId", userId);
		// The statement id is chosen per database type; the getOne result is cast to
		// TaskInstanceInfo, with null passing through.
		return (TaskInstanceInfo) this.getOne(getDbType() + "_select_onerow", ht);
	}
	
	/**
	 * 根据合并来源任务Id，流程实例ID和用户Id获取已分发的实例数据
	 * @param wiid 流程实例ID
	 * @param formTaskId 合并来源任务Id
	 * @param userId 用户ID
	 * @return
	 */
	public TaskInstanceInfo getTodoTaskByWiidFormTaskIdUserId(String wiid, String formTaskId,String userId)
	{
		Map ht = new HashMap();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("FromTaskId", formTaskId);
		ht.put("UserId", userId);
		// Uses the same per-database one-row statement as
		// getTodoTaskByWorkflowInstanceIdAndUserId, adding FromTaskId to its two keys.
		return (TaskInstanceInfo) this.getOne(getDbType() + "_select_onerow", ht);
	}
	
	//#region 分页获取
	public List<TaskInstanceInfo> getTodoListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		// Every paged list in this region calls getListEntityByProPageQuery with a view name, all
		// columns and TaskInstanceInfo as the row type; only the view name differs.
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_TodoList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}   
	
	public List<TaskInstanceInfo> getDoneListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_DoneList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	
	public List<TaskInstanceInfo> getDoneDetailListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_donedetaillist","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}


	public List<TaskInstanceInfo> getHistoryDoneListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_hi_DoneList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	
	public List<TaskInstanceInfo> getHistoryDoneDetailListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_hi_donedetaillist","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}

	
	public List<TaskInstanceInfo> getHistoryMyWorkItemListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_hi_WorkflowInstanceList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}   
	
	public List<TaskInstanceInfo> getMyWorkItemListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_WorkflowInstanceList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}  
	
	public List<TaskInstanceInfo> getListDraftByUserIdByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_TodoList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	
	public List<TaskInstanceInfo> getProcessInstanceListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		// Same view as getMyWorkItemListDataByPager; getHistoryProcessInstanceListDataByPager
		// reads its history counterpart.
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_WorkflowInstanceList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	} 
	
	public List<TaskInstanceInfo> getHistoryProcessInstanceListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount){
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_hi_WorkflowInstanceList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	} 
	
	public List<TaskInstanceInfo> getTodoCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{
		// Each live circulated view has an _hi history counterpart, e.g. vw_wf_MyCirculatedList
		// and vw_wf_hi_MyCirculatedList.
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_TodoCirculatedList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	public List<TaskInstanceInfo> getMyCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_MyCirculatedList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	public List<TaskInstanceInfo> getHistoryMyCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_hi_MyCirculatedList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	public List<TaskInstanceInfo> getDoneCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_DoneCirculatedList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	public List<TaskInstanceInfo> getHistoryDoneCirculatedListDataByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount)
	{
		return MapperDbHelper.getListEntityByProPageQuery("vw_wf_hi_DoneCirculatedList","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstanceInfo.class);
	}
	
	//#endregion
	/**
	 * 分页数据
	 * @param whereStr
	 * @param strOrderBy
	 * @param pageIndex
	 * @param pageSize
	 * @param recordCount
	 * @param pagesCount
	 * @param doCount
	 * @return
	 */
	public List<TaskInstance> getListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount,MyInteger pagesCount,Integer doCount) {
		// Reads the same live table as getDataByPager but takes whereStr before strOrderBy, so
		// mixing the two argument orders swaps filter and ordering text.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_TaskInstance","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount,TaskInstance.class);
	}
	
	public String getNamespace() {
		// Returns the fully qualified TaskInstance class name; the drill queries below build
		// statement ids as this namespace, a dot, the database type and a suffix.
		return TaskInstance.class.getName();
	}

	public TaskInstance getStartTaskBySheetId(String sheetId)
	{
		Map dic = new HashMap();
		dic.put("SheetId", sheetId);
		// Looks in the live table first and only falls back to the history start-task statement
		// when no live row is found; null means neither table had one.
		TaskInstance task = this.getUnique("selectStartTask", dic);
		if(task == null)
		{
			task = this.getUnique("selectHiStartTask", dic);
		}
		return task;
	}
	
	
	public TaskInstance getStartTaskByWiid(String wiid)
	{
		Map dic = new HashMap();
		// The key here is Wiid, not WorkflowInstanceId as in most other lookups, because the
		// start-task statements read that name.
		dic.put("Wiid", wiid);
		TaskInstance task = this.getUnique("selectStartTask", dic);
		if(task == null)
		{
			task = this.getUnique("selectHiStartTask", dic);
		}
		return task;
	}

	@Override
	public List<TaskInstance> getEndActivityTaskListByWiid(String wiid) {
		Map dic = new HashMap();
		dic.put("Wiid", wiid);
		List<TaskInstance> list = this.getList("selectEndTaskList",dic);
		// A null or empty live result triggers the history query; otherwise the history table is
		// not read.
		if(CollectionUtil.isNullOrWhiteSpace(list)){
			list = this.getList("selectHiEndTaskList", dic);
		}
		return list;
	}

	@Override
	public void taskUrgeTimesIncrease(String taskId) {
		Map dic = new HashMap();
		dic.put("TaskId", taskId);
		// The affected-row count is discarded, so a task id that matches nothing goes unnoticed by
		// the caller.
		this.updateByKey("wf_TaskInstance_TaskUrgeTimes", dic);
	}

	@Override
	public TaskInstance getEndActivityTask(String wiid) {
		// Returns the first end task from the live-then-history lookup, or null when both lists
		// are empty.
		List<TaskInstance> list = getEndActivityTaskListByWiid(wiid);
		if(CollectionUtil.isNotNullOrWhiteSpace(list)){
			return list.get(0);
		}
		return null;
	}
	
	@Override
	public boolean updateTaskUserByTaskId(String taskId, IUser user,boolean isHistory) {
		Map ht = new HashMap();
		ht.put("TaskId", taskId);
		// user must be non-null. Its id and real name fill both the UserId and RealName pair and
		// the FromCreatorId and FromCreator pair, so the task's handler and creator fields end up
		// naming the same user.
		ht.put("UserId", user.getUserId());
		ht.put("RealName", user.getRealName());
		ht.put("UserName", user.getAccount());
		ht.put("UserDpId", user.getOrgId());
		ht.put("UserDpName", user.getOrgName());
		ht.put("UserMobile", user.getMobile());
		ht.put("FromCreator", user.getRealName());
		ht.put("FromCreatorId", user.getUserId());
		// isHistory picks the history or live statement; both receive the same map and return true
		// only when a row changed.
		if(isHistory){
			return this.updateByKey("updateHiTaskUserByTaskId", ht)>0;
		}else{
			return this.updateByKey("updateTaskUserByTaskId", ht)>0;
		}
		
		
	}
	@Override
	public boolean createHiTaskinstance(TaskInstance task) {
		// True only when insertHi added at least one row.
		return this.insertByKey("insertHi", task)>0;
	}
	
	public boolean updateHiTaskinstance(TaskInstance task)
	{
		// Runs the updateHi statement through insertByKey and reports true when it affected a row.
		return this.insertByKey("updateHi", task)>0;
	}
	
	public int saveAppendOpinion(String taskId, String opinion,boolean isHistory) {
		Map ht = new HashMap();
		ht.put("TaskId", taskId);
		ht.put("Opinion", opinion);
		// Both branches run the same per-database statement and differ only in the pre value,
		// "_hi" for history and an empty string otherwise.
		if(isHistory){
			ht.put("pre", "_hi");
			return this.updateByKey(getDbType() + "_wf_TaskInstance_AppendOpinion", ht);
		}else{
			ht.put("pre", "");
			return this.updateByKey(getDbType() + "_wf_TaskInstance_AppendOpinion", ht);
		}
	}
	@Override
	public int updateTaskDealWithCount(int taskDealWithCount, String taskId)
	{
		int n = -1;
		Map ht = new HashMap();
		ht.put("TaskDealWithCount", taskDealWithCount);
		ht.put("TaskId", taskId);
		n = this.updateByKey("wf_ProcessInstance_UpdateTaskDealWithCount", ht);
		return n;
	}
	
	/**
	 * 根据任务ID对任务警告发送次数进行跟新
	 * @param taskId 任务ID
	 * @return
	 */
	@Override
	public int updateTaskWarningCount(int taskWarningCount, String taskId)
	{
		// Returns the raw affected-row count; 0 means no task matched TaskId.
		int n = -1;
		Map ht = new HashMap();
		ht.put("TaskWarningCount", taskWarningCount);
		ht.put("TaskId", taskId);
		n = this.updateByKey("wf_TaskInstance_UpdateTaskWarningCount", ht);
		return n;
	}
	
	
	/**
	 * 根据活动实例id获取多个正在执行的表单对象
	 * @param fieldName 要获取的字段名称
	 * @param aiid 活动id
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getDoingTaskListOfFieldByAiid(String fieldName,String aiid)
	{
		// type singleDrill tells the shared drill statement to work from one aiid, whereas the
		// batch methods below send batchDrill with a groupField. The full id is namespace, dot,
		// database type and suffix.
		Map dic = new HashMap();
		dic.put("aiid", aiid);
		dic.put("fieldName", fieldName);
		dic.put("type", "singleDrill");
		return MapperDbHelper.getList(this.getNamespace() + "." +getDbType() + "_select_getDoingTaskOfFieldListDrill", dic);
	}
	
	/**
	 * 根据活动实例id获取活动名称
	 * @param aiid 活动实例id
	 * @return
	 */
	public String getDoingActivityNamesByAiid(String aiid){
		// Takes only the first row; the loop keeps the value of whichever key the map's iteration
		// visits last, which for a one-column row such as {ActivityName=Review} is that single
		// value. A null or empty list leaves the empty string.
		Object object = this.getDoingTaskListOfFieldByAiid("ActivityName", aiid);
		String names = "";
		if(object != null){
			List<Map<String,Object>> list = (List<Map<String,Object>>) object;
			if(CollectionUtil.isNotNullOrWhiteSpace(list)){
				Map<String, Object> map = list.get(0);
				for(String key: map.keySet()){
					names = map.get(key).toString();
				}
			}
			
		}
		return names;
	}
	
	@Override
	public String getDoingActivityNamesByWiid(String wiid){
		// Same extraction as getDoingActivityNamesByAiid, but the wiid query returns null when its
		// first row is null, and the object != null check covers that case.
		Object object = this.getDoingTaskListOfFieldByWiid("ActivityName",wiid);
		String names="";
		if(object != null){
			List<Map<String,Object>> list = (List<Map<String,Object>>) object;
			if(CollectionUtil.isNotNullOrWhiteSpace(list)){
				Map<String, Object> map = list.get(0);
				for(String key: map.keySet()){
					names = map.get(key).toString();
				}
			}
			
		}
		return names;
	}
	
	
	/**
	 * 根据流程实例id获取多个正在执行的表单对象
	 * @param fieldName 要获取的字段名称
	 * @param wiid 流程实例id
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getDoingTaskListOfFieldByWiid(String fieldName,
			String wiid) {
		Map dic = new HashMap();
		dic.put("wiid", wiid);
		dic.put("fieldName", fieldName);
		dic.put("type", "singleDrill");
		List<Map<String, Object>> list = MapperDbHelper.getList(this.getNamespace() + "." + getDbType() + "_select_getDoingTaskOfFieldListDrill", dic);
		// A list whose first element is null becomes null, so callers see null instead of [null];
		// an empty list is returned as is.
		if (list != null && list.size() >0){
			if (list.get(0) == null){
				return null;
			}	
		}
		return list;
	}

	
	/**
	 * 活动id集合，获取字段
	 * @param fieldName
	 * @param inAiids
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getDoingTaskListOfFieldByInAiid(String fieldName,String inAiids)
	{
		Map dic = new HashMap();
		// An empty id string returns a fresh empty list without running the query.
		if (StringUtil.isEmpty(inAiids)){
			return new ArrayList<Map<String,Object>>();
		}
		dic.put("inAiids",CollectionUtil.stringsToSinglequoteString(inAiids));
		dic.put("fieldName", fieldName);
		// groupField names the column the batch results are grouped by: ActivityInstanceId here,
		// WorkflowInstanceId and TaskId in the two sibling methods.
		dic.put("groupField", "ActivityInstanceId");
		dic.put("type", "batchDrill");
		return MapperDbHelper.getList(this.getNamespace() + "." +getDbType() + "_select_getDoingTaskOfFieldListDrill", dic);
	}
	
	/**
	 * 流程实例id集合，获取字段
	 * @param fieldName
	 * @param inWiids
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getDoingTaskListOfFieldByInWiid(String fieldName,String inWiids)
	{
		// Empty input short-circuits to an empty list, as in getDoingTaskListOfFieldByInAiid.
		if (StringUtil.isEmpty(inWiids)){
			return new ArrayList<Map<String,Object>>();
		}
		Map dic = new HashMap();
		dic.put("inWiids",CollectionUtil.stringsToSinglequoteString(inWiids));
		dic.put("fieldName", fieldName);
		dic.put("groupField", "WorkflowInstanceId");
		dic.put("type", "batchDrill");
		return  MapperDbHelper.getList(this.getNamespace() + "." +getDbType() + "_select_getDoingTaskOfFieldListDrill", dic);		
	}
	
	
	/**
	 * 任务id集合，获取字段
	 * @param fieldName
	 * @param inTaskIds
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getDoingTaskListOfFieldByInTaskId(String fieldName,String inTaskIds)
	{
		// Empty input short-circuits to an empty list; otherwise the task ids are reformatted and
		// grouped by TaskId.
		if (StringUtil.isEmpty(inTaskIds)){
			return new ArrayList<Map<String,Object>>();
		}
		Map dic = new HashMap();
		dic.put("inTaskIds",CollectionUtil.stringsToSinglequoteString(inTaskIds));
		dic.put("fieldName", fieldName);
		dic.put("groupField", "TaskId");
		dic.put("type", "batchDrill");
		return  MapperDbHelper.getList(this.getNamespace() + "." +getDbType() + "_select_getDoingTaskOfFieldListDrill", dic);		
	}
}
