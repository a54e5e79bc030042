/*
 * Reads and updates process instances, which live in a running table and a history table ("wf_hi_"
 * statements). Most methods build a parameter map and pick one named statement, and many read both
 * tables. They may merge the two results, fall back from running to history, or sum counts. Tenant
 * filters are added only in multi-tenant mode, except in a few methods that always add them.
 * Statement ids for some counts and bulk deletes are prefixed with the configured database type.
 * updateState is the one place that moves a completed or canceled instance into history.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.ProcessInstanceInfo;
import com.mibenex.process.engine.enactmentService.eventExecutor.HistoryInstanceExecutor;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.TenantUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowInstanceService")
public class ProcessInstanceService extends MyBatisImpl<String, ProcessInstance> implements IProcessInstanceService {

	/**
	 * Read from AppConfig when the service is created and used as a prefix for statement ids. For
	 * a database type D, "wf_ProcessInstance_CountByAppIdStartedTime" becomes
	 * "D_wf_ProcessInstance_CountByAppIdStartedTime".
	 */
	String dbType =AppConfig.getDbType(); 
	
	public boolean isExistFormId(String formId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("formId", formId);
		// A form id counts as taken if either the running or the history table has it; the history
		// check runs only when the running one finds nothing.
		return this.isExist("wf_ProcessInstance_IsExistFormId",ht) || isHiExistFormId(formId);
	}
	
	
	@Override
	public int getCountAppIdInProcessInstAll(String appId,String tenantId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("appId", appId);
		// tenantId is ignored unless multi-tenant mode is on, and the same map is used for both
		// counts.
		if(TenantUtil.getIsMultiTenant()){
			ht.put("TenantId", tenantId);
		}
		int n1 = (int)this.getOne("wf_ProcessInstance_CountAppId",ht);
		int n2 = (int)this.getOne("wf_hi_ProcessInstance_CountAppId",ht);
		// Running and historic instances are added up: for example, 3 running and 5 historic
		// instances of the app give 8.
		return n1+n2;
	}
	

	public boolean isHiExistFormId(String formId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("formId", formId);
		return this.isExist("wf_hi_ProcessInstance_IsExistFormId",ht);
	}

	/**
	 * Checks only the running table. A state of -1 leaves the state filter out, so any state
	 * matches, and any other value restricts the match to that state.
	 */
	public boolean isExistSheetId(String tenantId,String sheetId,int state) {
		Map<String, Object> ht = new HashMap<String, Object>();
		if(state != -1) {
			ht.put("WorkflowInstanceState", state);
		}
		ht.put("SheetId", sheetId);
		if(TenantUtil.getIsMultiTenant()){
			ht.put("TenantId", tenantId);
		}
		return this.isExist("wf_ProcessInstance_IsExistSheetId", ht);
	}

	@Override
	public int updateState(int state,String workflowInstanceId,Date finishedTime) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceState", state);
		ht.put("FinishedTime", finishedTime);
		ht.put("WorkflowInstanceId", workflowInstanceId);
		// FinishedTime is always in the map. Its null-ness picks the statement, so a null finish
		// time goes to the separate "FinishedTimeNull" statement.
		if(finishedTime == null) {
			n = this.updateByKey("wf_ProcessInstance_UpdateStateAndFinishedTime_FinishedTimeNull", ht);
		}else {
			n = this.updateByKey("wf_ProcessInstance_UpdateStateAndFinishedTime", ht);
		}
		
		// The move to history happens only when the update changed at least one row and the new
		// state is Completed or Canceled. A running state, or an update that matched nothing,
		// leaves the instance in the running table. The returned count is the update's count
		// either way.
		if(n >0) {
			// finished or canceled instances are moved to the history table
			if (state == WorkflowInstanceState.Completed.getIntValue() || state == WorkflowInstanceState.Canceled.getIntValue()) {
				HistoryInstanceExecutor.getInstance().divertProcessInstanceToHistoryTable(workflowInstanceId);
			}
		}
		return n;
	}
	
	
	
	@Override
	public int updateInstDealWithCount(int instDealWithCount, String wiid) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("InstDealWithCount", instDealWithCount);
		ht.put("Wiid", wiid);
		// Stores the new count as given, without adding to the current value.
		n = this.updateByKey("wf_ProcessInstance_UpdateInstDealWithCount", ht);
		return n;
	}
	
	
	@Override
	public int updateInstWarningCount(int instWarningCount, String wiid) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("InstWarningCount", instWarningCount);
		ht.put("Wiid", wiid);
		n = this.updateByKey("wf_ProcessInstance_UpdateInstWarningCount", ht);
		return n;
	}
	

	/**
	 * Writes the title, urgency and importance together in one update; the return value is the
	 * number of rows changed.
	 */
	public int updateUrgencyAndTitle(String title, String urgency,String importance, String workflowInstanceId) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowTitle", title);
		ht.put("Urgency", urgency);
		ht.put("Importance", importance);
		ht.put("WorkflowInstanceId", workflowInstanceId);
		n = this.updateByKey("wf_ProcessInstance_UpdateUrgencyAndTitle", ht);
		return n;
	}

	public int updateTitle(String title, String workflowInstanceId) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowTitle", title);
		ht.put("WorkflowInstanceId", workflowInstanceId);
		n = this.updateByKey("wf_ProcessInstance_UpdateTitle", ht);
		return n;
	}

	@Override
	public int urgeTimesAddOne(String workflowInstanceId) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", workflowInstanceId);
		n = this.updateByKey("wf_ProcessInstance_UrgeTimes", ht);
		return n;
	}

	@Override
	public int updateWorkflowInstanceState(String workflowInstanceId, int state) {
		int n = -1; 
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", workflowInstanceId);
		ht.put("WorkflowInstanceState", state);
		n = this.updateByKey("wf_ProcessInstance_UpdateState", ht);
		return n;
	}
	
	

	@Override
	public int updateHiWorkflowInstanceState(String workflowInstanceId, int state) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", workflowInstanceId);
		ht.put("WorkflowInstanceState", state);
		n = this.updateByKey("wf_hi_ProcessInstance_UpdateState", ht);
		return n;
	}
	

	
	

	/**
	 * The business date is passed as a string, and the start time as a Date, in the same update.
	 */
	public int updateStartTimeAndOpenBizDate(String openBizDate,Date startedTime,String workflowInstanceId) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
				
		ht.put("OpenBizDate", openBizDate);
		ht.put("StartedTime", startedTime);
		ht.put("WorkflowInstanceId", workflowInstanceId);
		n = this.updateByKey("wf_ProcessInstance_UpdateStartTimeAndOpenBizDate", ht);
		return n;

	}


	@Override
	public int updateUpdateInstExpireTimeInstDealHours(int instDealHours,Date instExpireTime,String wiid) {
		int n = -1;
		Map<String, Object> ht = new HashMap<String, Object>();
		
		ht.put("InstDealHours", instDealHours);
		ht.put("InstExpireTime", instExpireTime);
		ht.put("Wiid", wiid);
		n = this.updateByKey("wf_ProcessInstance_UpdateInstExpireTimeInstDealHours", ht);
		return n;
	}

	/**
	 * Running-table version of a single-column read: the column name is a statement parameter, and
	 * a found value is returned as a string, otherwise null.
	 */
	public String getSingleColumnByWiid(String columnName, String wiid) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("ColumnName", columnName);
        Object object =  this.getOne("singleColumn",ht);
        return object ==null?null:object.toString();
	}

	/**
	 * Same read against the history table; it does not fall back to the running table.
	 */
	public String getHiSingleColumnByWiid(String columnName, String wiid) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", wiid);
		ht.put("ColumnName", columnName);
        Object object =  this.getOne("wf_hi_ProcessInstance_SingleColumn",ht);
        return object ==null?null:object.toString();
	}
	
	/**
	 * Unlike the methods that check multi-tenant mode, this one always adds TenantId. It uses the
	 * database-specific statement, so the count covers instances of the app whose start time lies
	 * between the two cycle dates.
	 */
	public int getProcessInstanceCountByAppIdStartedTimeInMonth(String tenantId, String appId,Date cycleStartTime,Date cycleEndTime) 
	{		
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("AppId", appId);
		ht.put("CycleStartTime", cycleStartTime);
		ht.put("CycleEndTime", cycleEndTime);
		ht.put("TenantId", tenantId);
		return  (int)this.getOne(dbType+"_"+"wf_ProcessInstance_CountByAppIdStartedTime",ht);
	}

	@Override
	public List<ProcessInstance> getListProcessInstanceByBusinessKey(String tenantId, String businessKey) {		
		Map<String, Object> ht = new HashMap<String, Object>();		
		ht.put("BusinessKey", businessKey);
		if(TenantUtil.getIsMultiTenant()) {
			ht.put("TenantId", tenantId);
		}
		List<ProcessInstance> list = this.getList("select", ht);
		// History is searched only when the running table gives a null or empty list, so results
		// never mix both tables. If the business key exists in both, only running instances are
		// returned.
		if(CollectionUtil.isNullOrWhiteSpace(list)) {
			list = this.getList("wf_hi_ProcessInstance_Select", ht);
		}
		return list;
	}
	
	@Override
	public List<ProcessInstance> getListProcessInstanceByAppIdBusinessKey(String tenantId,String appId, String businessKey) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("AppId", appId);
		ht.put("BusinessKey", businessKey);
		if(TenantUtil.getIsMultiTenant()) {
			ht.put("TenantId", tenantId);
		}
		return this.getList("select", ht);
	}
	
	@Override
	public List<ProcessInstance> getHiListProcessInstanceByAppIdBusinessKey(String tenantId,String appId, String businessKey) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("AppId", appId);
		ht.put("BusinessKey", businessKey);
		if(TenantUtil.getIsMultiTenant()) {
			ht.put("TenantId", tenantId);
		}
		return this.getList("wf_hi_ProcessInstance_Select", ht);
	}
	
	@Override
	public ProcessInstance getModelByWorkflowInstanceId(String workflowInstanceId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", workflowInstanceId);
		return this.getUnique("select", ht);
	}

	@Override
	public ProcessInstance getHistoryModelByWorkflowInstanceId(String workflowInstanceId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", workflowInstanceId);
		// History-table counterpart of the lookup above; there is no fallback between the two.
		return this.getUnique("wf_hi_ProcessInstance_Select", ht);
	}

	@Override
	public ProcessInstanceInfo getProcessInstanceInfoOfRunningOrHisotryByWiid(String workflowInstanceId) 
	{
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", workflowInstanceId);
		// The table name is passed as a parameter value, so one statement serves both tables. The
		// running table mibenex_ProcessInstance is tried first, and on no result the same query is
		// repeated with mibenex_hi_ProcessInstance.
		ht.put("mibenex_ProcessInstance", "mibenex_ProcessInstance");
		Object object = this.getOne("select_running_history_Info", ht);
		if(object == null) {
			// not running any more, look in the history table
			Map<String, Object> ht2 = new HashMap<String, Object>();
			ht2.put("WorkflowInstanceId", workflowInstanceId);
			ht2.put("mibenex_ProcessInstance", "mibenex_hi_ProcessInstance");
			object = this.getOne("select_running_history_Info",ht2);
		}				
		// Null only when the instance is in neither table.
		return object != null ? (ProcessInstanceInfo)object :null;
	}

	public List<Map<String, Object>> getListDraftByUserId(String creatorId, String AppId, String appName, String title,
			String sheetId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("CreatorId", creatorId);
		// Drafts are always ordered by StartedTime descending. Each optional filter below is added
		// only when its argument is non-blank, so blank filters widen the search instead of
		// matching empty values.
		ht.put("OrderByStr", "  StartedTime desc");
		if(!StringUtil.isNullOrWhiteSpace(AppId)){
			ht.put("AppId", AppId);
		}
		if(!StringUtil.isNullOrWhiteSpace(appName)){
			ht.put("AppName", appName);
		}
		if(!StringUtil.isNullOrWhiteSpace(title)){
			ht.put("Title", title);
		}
		if(!StringUtil.isNullOrWhiteSpace(sheetId)){
			ht.put("SheetId", sheetId);
		}
		String  statementId="wf_ProcessInstance_SelectDraft";
		// Goes through MapperDbHelper directly, so rows come back as column maps rather than
		// ProcessInstance objects.
		return 	MapperDbHelper.getList(statementId, ht);
	}

	/**
	 * Filters on the Creator column by user name; getListByCreatorId below filters by id instead.
	 */
	public List<ProcessInstance> getListByCreator(String userName) {	
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("Creator", userName);
		return this.getList("wf_ProcessInstance_Select", ht);
	}


	public List<ProcessInstance> getListByCreatorId(String creatorId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("CreatorId", creatorId);
		return this.getList("wf_ProcessInstance_Select", ht);
	}
	
	
	public List<String> getAppId() {
		// Reads the distinct app ids of enabled entries in mibenex_ProcessApp as plain strings,
		// using a fixed SQL text with no parameters.
		String sql = StringUtil.format("SELECT  DISTINCT AppId FROM mibenex_ProcessApp WHERE Enable=1");
		return MapperDbHelper.getListStringBySql(sql, null, false);
	}

	@Override
	public List<ProcessInstance> getListByMainWiidAiid(String mainWiid, String mainAiid) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("MainWorkflowInstanceId", mainWiid);
		ht.put("MainActivityInstanceId", mainAiid);
		return this.getList("select", ht);
	}

	public List<ProcessInstance> getAllListByMainWiidAiid(String mainWiid, String mainAiid) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("MainWorkflowInstanceId", mainWiid);
		ht.put("MainActivityInstanceId", mainAiid);
		// Uses a separate "wf_ProcessInstance_All_Select" statement instead of "select", with the
		// same two filters.
		return this.getList("wf_ProcessInstance_All_Select", ht);
	}


	@Override
	public int deleteAllInstDataByAppIds(String tenantId,String appIds){
		// The appIds string is reshaped by CollectionUtil.stringsToSinglequoteString before it
		// goes into the map. TenantId is always set, and the statement id carries the
		// database-type prefix.
		String appIdArr = CollectionUtil.stringsToSinglequoteString(appIds);
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("appIds", appIdArr);
		ht.put("TenantId", tenantId);
		return this.deleteByKey(dbType +"_"+ "deleteAllInstDataByAppIds", ht);
	}
	
	/**
	 * 根据 流程实例ID 删除所有相关资料	 
	 */
	@Override
	public int deleteAllInstDataByWiid(String wiid){	
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("wiid", wiid);
		// Deletes through the database-specific statement with the instance id as its only
		// parameter; the result is the count the delete reports.
		return this.deleteByKey(dbType +"_"+ "deleteAllInstDataByWiid", ht);
	}
	
	
	/**
	 * 根据 流程ID 删除所有相关实例资料	 
	 */
	@Override
	public int deleteAllInstDataByWids(String wids){
		// The workflow ids are reshaped the same way as appIds above, but no tenant id is passed.
		String workflowIds = CollectionUtil.stringsToSinglequoteString(wids);
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("workflowIds", workflowIds);
		return this.deleteByKey(dbType +"_"+ "deleteAllInstDataByWids", ht);
	}
	

	public List<ProcessInstance> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,
			MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
		// Pages over mibenex_ProcessInstance (the running table) with all columns; filter and
		// order strings are handed over unchanged.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_ProcessInstance","*", strOrderBy, whereStr,
				pageIndex, pageSize, recordCount, pagesCount, doCount, ProcessInstance.class);
	}


	/**
	 * Returns the model's class name as the namespace string the base class asks for.
	 */
	public String getNamespace() {
		return ProcessInstance.class.getName();
	}



	@Override
	public boolean updateStartUser(String wiid, IUser user) {
		// Copies the user's id, real name, account, org id and org name as the new creator fields.
		// user must not be null, and the result is true when at least one row changed.
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("CreatorId", user.getUserId());
		ht.put("CreatorRealname", user.getRealName());
		ht.put("Creator", user.getAccount());
		ht.put("CreatorDepartId", user.getOrgId());
		ht.put("CreatorDpName", user.getOrgName());
		ht.put("Wiid", wiid);
		return this.updateByKey("wf_ProcessInstance_UpdateStartUser", ht) > 0;
	}

	@Override
	public boolean updateHiStartUser(String wiid, IUser user) {
		// Writes the same creator fields into the history table; a false result means no history
		// row matched the wiid.
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("CreatorId", user.getUserId());
		ht.put("CreatorRealname", user.getRealName());
		ht.put("Creator", user.getAccount());
		ht.put("CreatorDepartId", user.getOrgId());
		ht.put("CreatorDpName", user.getOrgName());
		ht.put("Wiid", wiid);
		return this.updateByKey("wf_hi_ProcessInstance_UpdateStartUser", ht) > 0;
	}

	@Override
	public ProcessInstance getModelBySheetId(String tenantId, String sheetId) {	
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("SheetId", sheetId);
		// tenantId narrows the lookup only in multi-tenant mode; otherwise the sheet id alone must
		// pick the row.
		if(TenantUtil.getIsMultiTenant()){
			ht.put("TenantId", tenantId);
		}
		return this.getUnique("select", ht);
	}

	@Override
	public ProcessInstance getHiModelBySheetId(String tenantId, String sheetId) 
	{	
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("SheetId", sheetId);
		if(TenantUtil.getIsMultiTenant()){
			ht.put("TenantId", tenantId);
		}
		// History-table counterpart of getModelBySheetId, with the same tenant rule.
		return this.getUnique("wf_hi_ProcessInstance_Select", ht);
	}

	@Override
	public List<ProcessInstance> getSubWiidListByMainWiidAiid(String mainWiid,String mainActivityInstanceId) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("MainWorkflowInstanceId", mainWiid);
		ht.put("MainActivityInstanceId", mainActivityInstanceId);
		// Both tables are always queried, and running rows are placed before historic ones. The
		// result is never null: with no matches in either table it is an empty list.
		List listRunning = this.getList("select", ht);
		List listHistory = this.getList("wf_hi_ProcessInstance_Select", ht);
		
		List<ProcessInstance> listAll = new ArrayList<ProcessInstance>();
		if(CollectionUtil.isNotNullOrWhiteSpace(listRunning)) {
			listAll.addAll(listRunning);
		}
		if(CollectionUtil.isNotNullOrWhiteSpace(listHistory)) {
			listAll.addAll(listHistory);
		}
		return listAll;
	}

	@Override
	public List<ProcessInstance> getSubWiidListByMainWiidActivityCode(String mainWiid, String activityCode){
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("MainWorkflowInstanceId", mainWiid);
		// Matches child instances by the main instance and the activity code rather than the
		// activity instance id, and merges the two tables the same way.
		ht.put("MainActivityCode", activityCode);
		List listRunning = this.getList("select", ht);
		List listHistory = this.getList("wf_hi_ProcessInstance_Select", ht);
		
		List<ProcessInstance> listAll = new ArrayList<ProcessInstance>();
		if(CollectionUtil.isNotNullOrWhiteSpace(listRunning)) {
			listAll.addAll(listRunning);
		}
		if(CollectionUtil.isNotNullOrWhiteSpace(listHistory)) {
			listAll.addAll(listHistory);
		}
		return listAll;
	}

	@Override
	public List<ProcessInstance> getSubWiidListByMainWiid(String mainWiid) {
		Map<String, Object> ht = new HashMap<String, Object>();
		// Lists all child instances of the main instance, running ones first and then historic
		// ones.
		ht.put("MainWorkflowInstanceId", mainWiid);
		List listRunning = this.getList("select", ht);
		List listHistory = this.getList("wf_hi_ProcessInstance_Select", ht);
		
		List<ProcessInstance> listAll = new ArrayList<ProcessInstance>();
		if(CollectionUtil.isNotNullOrWhiteSpace(listRunning)) {
			listAll.addAll(listRunning);
		}
		if(CollectionUtil.isNotNullOrWhiteSpace(listHistory)) {
			listAll.addAll(listHistory);
		}
		return listAll;


	}



	
	
}
