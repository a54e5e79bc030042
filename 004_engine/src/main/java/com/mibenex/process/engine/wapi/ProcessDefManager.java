/*
 * Implements the process-definition management facade as a Spring service by delegating to
 * injected persistence services and to the static helpers WorkflowInfoFactory,
 * ProcessDefXpdlHelper and WorkflowHelper. Paged list methods build a SQL where fragment from the
 * caller's filter and a feature flag; for accounts outside the configured admin list they append
 * an authorization clause before handing the string to the service. Structure queries for
 * activities, transitions, approval actions and form fields read the cached WorkflowInfo rather
 * than the database. Process-variable writes resolve a variable's definition from a per-tenant
 * memory cache, then update the stored row or insert a new one.
 */
package com.mibenex.process.engine.wapi;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.utils.time.TimeUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.api.entity.ProcessDefXpdl;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.restfull.TransitionResult;
import com.mibenex.process.engine.api.enums.BaseDataTypeEnum;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowVarTypeEnum;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessDefService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.IProcessVarInstService;
import com.mibenex.process.engine.api.iservices.IProcessVarService;
import com.mibenex.process.engine.api.iservices.ISimulationParamsService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.AppDelegate;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessAppWorkflowDefInfo;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessVar;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.wapi.IProcessDefManager;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.xpdlParser.ProcessDefXpdlHelper;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.system.security.entity.ComboBoxItem;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.impl.model.DataDict;
import com.mibenex.system.security.impl.services.ComboBoxService;
import com.mibenex.system.security.impl.services.DBVersionService;
import com.mibenex.process.engine.utils.AuthorizeUtil;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Registered under the bean name "processDefManager", so lookups by that name resolve to this
 * class; every collaborator arrives by field injection, and the class keeps no other mutable
 * state.
 */
@Service("processDefManager")
public class ProcessDefManager implements IProcessDefManager {

	@Autowired
	private WorkflowDeployer workflowDeployer;

	@Autowired
	private IActivityService activityService;

	@Autowired
	private IProcessDefService processDefService;

	@Autowired
	private IProcessAppService processAppService;

	@Autowired
	private IProcessInstanceService processInstanceService;

	@Autowired
	private IAppDelegateService appDelegateService;
	
	@Autowired
	private IDataDictService dataDictService;

	@Autowired
	private IProcessFormService processFormService;
	@Autowired
	private IProcessVarInstService processVarInstService;
	@Autowired
	private ISimulationParamsService simulationParamsService;
	@Autowired
	IProcessVarService processVarService;

	@Autowired
	ISmartFormApiService smartFormApiService;
	
	@Autowired
	ComboBoxService comboBoxService;
	
	@Autowired
	IFormPermissionService formPermissionService;
	
	@Autowired
	IFormDefService formDefService;
	
	/**
	 * Tries two-letter ids in row-major order over the 25-letter alphabet below and returns the
	 * first one that neither exists for the tenant nor appears on the skip list. For example, with
	 * AA and AB taken, the result is "AC". If all 625 combinations are used or skipped, the empty
	 * string is returned.
	 */
	@Override
	public String getAutoNewAppId(String tenantId){
		List<ProcessAppInfo> listApps = this.processAppService.getListByTenantId(tenantId);
		// Reduces the tenant's apps to their appId values so that membership can be tested with a
		// plain list contains.
		List<String> listAppId = CollectionUtil.listT2ListString(listApps,"appId");
		
		String letters = "ABCDEFGHIJKLMNPQRSTUVWXYZ";
		String jumpSkips = "AV,SB,OX,ML";//过滤非法
		// The comma-separated pairs become a list, and any candidate equal to one of them is never
		// handed out.
		List<String> jumpSkipsList = CollectionUtil.stringToIList(jumpSkips);
		
		String result="";
		for(int i=0;i<letters.length();i++) {
			for(int j=0;j<letters.length();j++) {
				String appId= letters.substring(i,i+1)+letters.substring(j,j+1);
				if(!listAppId.contains(appId) && !jumpSkipsList.contains(appId)){ //全部不含这appId
					result =appId ;
					// This break leaves only the inner loop; the non-empty check after it ends the
					// outer loop and returns the first free id.
					break;
				}
			}
			if(StringUtil.isNotEmpty(result))
				return result;
		}
		return result;
	}
	
	/**
	 * Runs in one transaction, so deleting instance data, form permissions, the app row and,
	 * optionally, the definitions commits or rolls back as a whole.
	 */
	@Transactional
	@Override
	public boolean deleteAppIdAndInstData(String appId, String tenantId, boolean isDeleteProcessDef){
		try
		{
			// The app is read before anything is deleted because its workflowKey is needed
			// afterwards to find the definitions. If no app exists, the null dereference below is
			// a RuntimeException, which the catch turns into a rollback and a false result.
			ProcessApp app =this.processAppService.getModelByAppId(tenantId, appId);
			
			this.deleteProcessAppAndInstDataByAppId(tenantId, appId);
			String workflowKey = app.getWorkflowKey();
			String msg = "";
			if(isDeleteProcessDef){
				msg = ";同时删除【流程定义】";
				// Deletes every definition version that shares the app's workflowKey, not just the
				// current one.
				List<ProcessDef> list = this.processDefService.getListByWorkflowKey(workflowKey, tenantId);
				for(ProcessDef processDef : list){
					this.deleteProcessDef(processDef.getWorkflowId());
				}
			}
			LogMonitorUtil.wirteMonitorLog(appId, "删除流程应用", "删除了流程应用"+appId+msg+",同时删除【流程实例】");
			return true;
		}
		catch(RuntimeException ex)
		{
			LogUtil.writeLog(ex,WorkflowHelper.class);
			// The exception is swallowed here so that a boolean can be returned, so the
			// transaction is marked rollback-only explicitly; otherwise Spring would commit the
			// partial deletes.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return false;
		}
	}
	@Override
	public List<ProcessAppInfo> getListProcessApp(String tenantId,boolean isOnlyEnable,String orderby) {
		 return this.processAppService.getList(tenantId, isOnlyEnable, orderby);
	}

	@Override
	public ProcessDef getProcessDef(String wid) {
		return this.processDefService.getModel(wid);
	}

	@Override
	public List<ProcessApp> getListProcessAppByWid(String wid) {
		return this.processAppService.getListByWorkflowId(wid);
	}
	@Override
	public List<ProcessApp> getListProcessAppByWorkflowKey(String workflowKey){
		return this.processAppService.getListByWorkflowKey(workflowKey);
	}

	@Override
	public ProcessApp getProcessAppByAppId(String appId, String tenantId) {
		return this.processAppService.getModelByAppId(tenantId, appId);
	}
	
	@Override
	public List<ProcessAppWorkflowDefInfo> getProcessAppProcessDefList(String tenantId,
			boolean isOnlyEnable, boolean isCurrent, String orderby,String appCategoryID) {
		return this.processAppService.getProcessAppProcessDefList(tenantId,isOnlyEnable,isCurrent,orderby,appCategoryID);
	}
	/**
	 * Builds the where clause in three steps: the caller's fragment, an optional Enable=1 filter,
	 * and, for non-admin accounts, a restriction to authorized or self-created apps. whereStr must
	 * not be null, because it is appended and then compared to "".
	 */
	@Override
	public List<ProcessApp> getListProcessApp(String tenantId,String loginAccount,boolean isOnlyEnable, String whereStr,
			String strOrderBy, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount,
			boolean doCount) {
		
		StringBuilder where = new StringBuilder();
		where.append(whereStr);
		if (isOnlyEnable) {
			// The " and" connector is added only when something is already in the clause, so an
			// empty whereStr yields a clause that starts directly with the condition.
			if(!whereStr.toString().equals(""))
			{
				where.append(" and");
			}
			where.append("  Enable=1 ");
		}
		
		// The admin list comes from the comma-separated config value, lowercased, and the login
		// account is lowercased too, so the comparison ignores case. Admins get no authorization
		// clause and therefore see every app.
		String adminStr = AppConfig.getApp("mibenex.adminAccount").toLowerCase();
		List<String> listAdmin = ArrayUtil.convertList(adminStr.split(","));

		if(!listAdmin.contains(loginAccount.toLowerCase())){//非管理员才会判断
			IUser u = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccount(tenantId, loginAccount);
			List<String> listSource = AuthorizeUtil.getListAuthorizeSourceEntityKey(tenantId, AuthorizeType.ProcessApp, loginAccount);
			
			if(!where.toString().equals(""))
			{
				where.append(" and");
			}
			
			// Authorized app keys come back already single-quoted and comma-joined. When there are
			// none, a fresh quoted GUID takes their place, so the IN list is never empty and
			// matches no real AppId.
			String keys  = CollectionUtil.list2StringAndSinglequote(listSource);
			// Single quotes in the real name are doubled before the name is placed in a quoted SQL
			// literal. The Creator column is compared against both the user id and the real name.
			String realName = u.getRealName() == null ? null : u.getRealName().replace("'", "''");
			where.append(StringUtil.format(" ( AppId in ({0}) or Creator='{1}' or Creator='{2}')",
						keys.trim().equals("")?StringUtil.format("'{0}'", Guid.getNewGuid()):keys
					,u.getUserId(),realName));
		}

		// doCount becomes 1 or 0 for the service's count flag; recordCount and pagesCount are
		// MyInteger holders that the service may fill.
		return this.processAppService.getListByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount? 1:0);
	}
	
	/**
	 * Follows the same where-building scheme as the app list, but filters on IsMaster, authorizes
	 * against FormApp sources by FormKey or CreatorId, and always appends a TenantId condition.
	 */
	@Override
	public List<ProcessForm> getListProcessFormApp(String tenantId,String loginAccount,boolean isMaster,String whereStr,String strOrderBy,
				int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount,boolean doCount){
		Date sDate =DateUtil.getCurrentDate();
		
		StringBuilder where = new StringBuilder();
		where.append(whereStr);
		if (isMaster) {
			if(!whereStr.toString().equals(""))
			{
				where.append(" and");
			}
			where.append("  IsMaster=1 ");
		}

		String adminStr = AppConfig.getApp("mibenex.adminAccount").toLowerCase();
		List<String> listAdmin = ArrayUtil.convertList(adminStr.split(","));
		
		if(!listAdmin.contains(loginAccount.toLowerCase())){//非管理员才会判断
			IUser u = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccount(tenantId, loginAccount);
			List<String> listSource = AuthorizeUtil.getListAuthorizeSourceEntityKey(tenantId, AuthorizeType.FormApp, loginAccount);
			if(!where.toString().equals(""))
			{
				where.append(" and");
			}
			
			String keys  = CollectionUtil.list2StringAndSinglequote(listSource);
			where.append(StringUtil.format("( FormKey in ({0}) or CreatorId='{1}' )",
						keys.trim().equals("")?StringUtil.format("'{0}'",Guid.getNewGuid()):keys
					,u.getUserId()));
		}
		if(!where.toString().equals("")){
			where.append(" and");
		}
		
		// The tenant id is quote-escaped the same way as the real name above. This condition is
		// appended for admins as well, so no caller can list forms across tenants.
		String safeTenantId = tenantId == null ? null : tenantId.replace("'", "''");
		where.append(StringUtil.format("  TenantId='{0}' ", safeTenantId));
		

		//耗时
		int subTime = TimeUtil.getMillSecondDiff(DateUtil.getCurrentDate(), sDate);
		// The timings are recorded only in debug mode. sDate is reset after the first measurement
		// so that the second one covers only the paged query.
		if (DebugUtil.isDebug){
			DebugUtil.addHereCostTime("AuthorizeUtil花费时间",subTime,RequestContext.getHttpServletRequest());
			sDate=DateUtil.getCurrentDate();
		}
		//耗时
		List<ProcessForm> list= this.processFormService.getListByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount? 1:0);
	

		//耗时
		if (DebugUtil.isDebug){
			subTime = TimeUtil.getMillSecondDiff(DateUtil.getCurrentDate(), sDate);
			DebugUtil.addHereCostTime("getListByPage花费时间",subTime,RequestContext.getHttpServletRequest());
	
		}
		//耗时
		
		return list;
	}

	/**
	 * For any form type other than UrlForm, the four template-content fields are blanked before
	 * returning, so callers get the form's id and basic properties without its large template
	 * bodies. getFormType must be non-null for a found form.
	 */
	@Override
	public ProcessForm getProcessFormByFormId(String formId) {
		  ProcessForm form =this.processFormService.getModelByFormId(formId);// 内容很大，又在 隐藏了
		  
		  if(form!=null&&!form.getFormType().equalsIgnoreCase(FormTypeEnum.UrlForm.toString())){
			  //表单只是传表单ID，和基本属性，内容均不传
			  form.setTemplateContent("");
			  form.setMobileTemplateContent("");
			  form.setTemplateContentJavaScript("");
			  form.setMobileTemplateJavaScript("");
			  return form;
		  }
		  return form;
	}

	@Override
	public ProcessApp getModelProcessApp(String tenantId,String appId) {
		return processAppService.getModelByAppId(tenantId,appId);
	}
	@Override
	public ProcessAppInfo getModelProcessAppInfo(String tenantId,String appId) {
		return processAppService.getProcessAppInfo(tenantId, appId, true);
	}

	@Override
	public int getCountAppIdInProcessInstAll(String tenantId, String appId) {
		return this.processInstanceService.getCountAppIdInProcessInstAll(appId, tenantId);
	}
	
	@Override
	public boolean createProcessApp(ProcessApp model) {
		this.processAppService.create(model);
		return true;
	}
	/**
	 * Deletes instance data first, then form field permissions, then the app row; the result is
	 * whatever the app-row delete reports.
	 */
	@Transactional
	@Override
	public boolean deleteProcessAppAndInstDataByAppId(String tenantId,String appId) {
		this.processInstanceService.deleteAllInstDataByAppIds(tenantId,appId);
		//流程表单权限
		this.formPermissionService.deleteAllFormFieldpermissionByAppId(appId, tenantId);
		return this.processAppService.deleteByAppId(tenantId,appId);
	}

	/**
	 * After the update, cached workflow info whose key contains the appId is cleared, so the next
	 * WorkflowInfoFactory lookup rebuilds it from the stored data.
	 */
	@Override
	public boolean updateProcessApp(ProcessAppInfo model) {
		this.processAppService.update(model);
		//清除缓存
		WorkflowInfoFactory.clearCacheByLikeKey(model.getAppId());
		
		return true;
	}

	/**
	 * Returns null, not an empty list, when the app has no current workflow version.
	 */
	@Override
	public List<ActivityInfo> getListActivityInfoByAppId(String tenantId,String appId) {
		WorkflowInfo info=WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId,appId);
		if(info==null)
			return null;
		return info.getActivityList();
	}

	/**
	 * Scans the current version's activities and returns the first one whose code matches ignoring
	 * case, or null when nothing matches or there is no current version.
	 */
	@Override
	public ActivityInfo getActivityInfoByAppId(String tenantId, String appId, String activityCode) {
		
		WorkflowInfo info=WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId,appId);
		ActivityInfo activityInfo=null;
		if(info==null)
			return null;
		for(ActivityInfo a: info.getActivityList()){
			if(a.getActivityCode().equalsIgnoreCase(activityCode)){
				activityInfo=a;
				break;
			}
				
		}
		return activityInfo;
	}

	/**
	 * Here the connector is added only when the caller's fragment is non-empty according to
	 * StringUtil.isNotEmpty; IsCurrent=1 then limits the list to current versions.
	 */
	@Override
	public List<ProcessDef> getListProcessDef(String tenantId,String currentLoginAccount,boolean isOnlyCurrent, String whereStr, String strOrderBy, int pageIndex, int pageSize,
			MyInteger recordCount, MyInteger pagesCount, boolean doCount) {
		StringBuilder where = new StringBuilder();
        where.append(whereStr);
        if (isOnlyCurrent) {
            if (StringUtil.isNotEmpty(whereStr))
            {
                where.append(" and");
            }
            where.append("  IsCurrent=1 ");
        }

		return this.processDefService.getListByPage(where.toString(), strOrderBy, pageIndex, pageSize, recordCount, pagesCount, doCount?1:0);
	}

	@Override
	public List<ProcessDef> getListProcessDef(boolean isOnlyCurrent) {
		
		return this.processDefService.getList(isOnlyCurrent);
	}
	@Override
	public Map<Integer, String> getWorkflowStateKeyDesList() {
	    return WorkflowInstanceState.getKeyDescriptionMappings();
	
	}
	@Override
	public Map<String, String> getWorkflowStateNameDesList() {
		 return WorkflowInstanceState.getNameDescriptionMappings();
	}

	@Override
	public boolean createProcessDef(ProcessDef model) {
		return this.processDefService.create(model);
	}

	@Override
	public boolean updateProcessDef(ProcessDef model) {
		return this.processDefService.update(model);
	}

	@Override
	public ProcessDef getModelProcessDef(String wid) {
		return this.processDefService.getModelByWorkflowId(wid);
	}

	@Override
	public ProcessDef getMasterProcessDef(String workflowKey) {
	
		return this.processDefService.getMasterByWorkflowKey(workflowKey);
	}
	/**
	 * Instance data for the workflow id is removed before the definition and its activities, both
	 * inside one transaction.
	 */
	@Transactional
	@Override
	public boolean deleteProcessDefAndInstData(String workflowId) {
		this.processInstanceService.deleteAllInstDataByWids(workflowId);
        return this.processDefService.deleteAndDelSubActivity(workflowId);	
	}

	@Transactional
	@Override
	public boolean deleteProcessDef(String workflowId) {
	
		return this.processDefService.deleteAndDelSubActivity(workflowId);	
	}

	@Override
	public List<ProcessForm> getProcessFormListByWorkflowKey(String workflowKey) {
	
		return this.processFormService.getListByWorkflowKey(workflowKey);
	}

	/**
	 * A non-blank loginUserId selects that user within loginOrgId; otherwise the user bound to the
	 * current web request is used, and their delegates are listed.
	 */
	@Override
	public List<AppDelegate> getListMyAppDelegate(String tenantId, String loginUserId, String loginOrgId) {
		IUser currentUser = !StringUtil.isNullOrWhiteSpace(loginUserId)?
				OrganizationHelper.getLoginUserByUserId(loginUserId,loginOrgId): WfWebHelper.getCurrentUser();
				 
		return this.appDelegateService.getMyList(currentUser.getUserId());
	}

	/**
	 * Delegates the whole deployment to WorkflowDeployer inside a transaction, so any exception it
	 * throws rolls back what it has written; messages for the caller are appended to
	 * returnMessage.
	 */
	@Transactional
	@Override
	public boolean importProcessDef(String xpdlXml, Map<String, String> settings, DeployTypeEnum deployType,String deployerName,
			String deployerTenantId, StringBuilder returnMessage) throws Exception{
		return this.workflowDeployer.ProcessDefDeploymentByXmlStr(xpdlXml, settings, deployType, deployerName,deployerTenantId, returnMessage);
	}

	@Override
	public ProcessDefXpdl getWorkflowXpdlEntity(String xpdlXml) throws Exception{
		return ProcessDefXpdlHelper.getWorkflowXpdlEntityByXpdlXml(xpdlXml);
	}

	/**
	 * Serializes the parsed XPDL entity back to XML through the single-argument helper.
	 */
	@Override
	public String getWorkflowXpdlXml(ProcessDefXpdl xpdl, boolean isNeedWorkflowDesigner)
			throws IllegalAccessException, NoSuchFieldException {
		return ProcessDefXpdlHelper.getProcessDefXpdlXml(xpdl);
	}

	@Override
	public String getWorkflowXpdlByAppId(String tenantId, String appId, boolean isNeedWorkflowDesigner) throws Exception{
		WorkflowInfo workflowInfo=WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId);
		return ProcessDefXpdlHelper.getProcessDefXpdlXml(workflowInfo, isNeedWorkflowDesigner);
	}

	@Override
	public String getWorkflowXpdlXmlByWorkflowId(String wid, String appId, boolean isNeedWorkflowDesigner)
			throws IllegalAccessException, NoSuchFieldException {
		WorkflowInfo workflowInfo=WorkflowInfoFactory.getWorkflowInfo(wid, appId);
		return ProcessDefXpdlHelper.getProcessDefXpdlXml(workflowInfo, isNeedWorkflowDesigner);
	}
	/**
	 * Loads workflow info by id, optionally bypassing the cache, and renders it as XPDL XML.
	 */
	@Override
	public String getWorkflowXpdlXmlByWorkflowId(String wid, boolean isNeedWorkflowDesigner, boolean refreshCache)
			throws IllegalAccessException, NoSuchFieldException {
		WorkflowInfo workflowInfo=WorkflowInfoFactory.getProcessDefInfo(wid.toString(), refreshCache);
		return ProcessDefXpdlHelper.getProcessDefXpdlXml(workflowInfo, isNeedWorkflowDesigner);
	}
	/**
	 * Same as the overload above, with the extra flag deciding whether the XML declaration line is
	 * emitted.
	 */
	@Override
	public String getWorkflowXpdlXmlByWorkflowId(String wid, boolean isNeedWorkflowDesigner, boolean refreshCache,boolean isNeedXmlDeclaration)
			throws IllegalAccessException, NoSuchFieldException {
		WorkflowInfo workflowInfo=WorkflowInfoFactory.getProcessDefInfo(wid.toString(), refreshCache);
		return ProcessDefXpdlHelper.getProcessDefXpdlXml(workflowInfo, isNeedWorkflowDesigner,isNeedXmlDeclaration);
	}

	
	
	@Override
	public String getProcessDefXpdlXml(WorkflowInfo workflowInfo,boolean isNeedWorkflowDesigner) throws IllegalAccessException,
			NoSuchFieldException {
		
		return ProcessDefXpdlHelper.getProcessDefXpdlXml(workflowInfo, isNeedWorkflowDesigner);
	}
	
	@Override
	public String getProcessDefXpdlXml(WorkflowInfo workflowInfo,boolean isNeedWorkflowDesigner,boolean isNeedXmlDeclaration) throws IllegalAccessException,
			NoSuchFieldException {
		
		return ProcessDefXpdlHelper.getProcessDefXpdlXml(workflowInfo, isNeedWorkflowDesigner,isNeedXmlDeclaration);
	}

	/**
	 * Renders the designer JSON for the app's current workflow version.
	 */
	@Override
	public String getWorkflowDesignerJsonByAppId(String tenantId, String appId) {
		WorkflowInfo workflowInfo=WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId);
		return  ProcessDefXpdlHelper.getWorkFlowDescriptionJson(workflowInfo);
	}

	@Override
	public String getWorkflowDesignerJson(String tenantId, String wid,String appId) {
		WorkflowInfo workflowInfo=WorkflowInfoFactory.getWorkflowInfo(wid, appId);
        return  ProcessDefXpdlHelper.getWorkFlowDescriptionJson(workflowInfo);
	}

	@Override
	public String getWorkflowDesignerJson(String tenantId, String workflowName) {
		try {
			throw new Exception("未实现");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String getActivityInfoTemplateXml(String activityType) {
		return ProcessDefXpdlHelper.getActivityInfoTemplateXml(activityType);
	}

	@Override
	public String getWorkflowTemplateXml(boolean isNeedSampleActivity, String categoryCode,String procInfoType) 
			throws IllegalAccessException, NoSuchFieldException {
		return ProcessDefXpdlHelper.getWorkflowTemplateXml(isNeedSampleActivity, categoryCode, procInfoType);
	}
	
	@Override
	public String getWorkflowTemplateXml(String categoryCode,String procInfoType) 
			throws IllegalAccessException, NoSuchFieldException {
		return ProcessDefXpdlHelper.getWorkflowTemplateXml(categoryCode, procInfoType);
	}

	@Override
	public String getActivitySetTemplateXml() {
		return ProcessDefXpdlHelper.getActivitySetTemplateXml();
	}

	@Override
	public String getWorkflowDesignerJson(String wid,boolean refreshCache) {
		return ProcessDefXpdlHelper.getWorkflowDescriptionJson(wid,refreshCache);
	}

	@Override
	public String getProcessInstanceRunningJson(String wiid) {
		return ProcessDefXpdlHelper.getProcessInstanceDescriptionJson(wiid);
	}

	@Override
	public WorkflowInfo getWorkflowInfo(String tenantId, String appId) {
		return WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId);
	}
	@Override
	public WorkflowInfo getWorkflowInfo(String tenantId, String wid,String appId) {
		return WorkflowInfoFactory.getWorkflowInfo(wid, appId);
	}
	@Override
	public WorkflowInfo getWorkflowInfoByWid(String wid) {
		return WorkflowInfoFactory.getWorkflowInfo(wid.toString());
	}

	/**
	 * The given text is tried as the activity code (trimmed), the activity id (untrimmed) and the
	 * activity name (trimmed), in that order for each activity. The first activity matching any of
	 * them wins, and null means no match.
	 */
	@Override
	public ActivityInfo getActivityInfo(String wid, String activityCodeOrNameOrActivityId) {
		WorkflowInfo info = WorkflowInfoFactory.getWorkflowInfo(wid);
		ActivityInfo activityInfo=null;
		for(ActivityInfo a:info.getActivityList()){
			if(activityCodeOrNameOrActivityId.trim().equals(a.getActivityCode())
					||( a.getActivityId().toString().equals(activityCodeOrNameOrActivityId))
					||( activityCodeOrNameOrActivityId.trim().equals(a.getActivityName()))
			){
				activityInfo=a;
				break;
			}
		}
		return activityInfo;
	}

	
	/**
	 * Finds the workflow id from the activity's own row, loads that workflow's structure for the
	 * app and returns the activity's outgoing transitions. The activity must exist in that
	 * structure, because its transition list is read without a null check.
	 */
	@Override
	public List<TransitionInfo> getNextActivitySetInfoListByAcitvityId(String activityId,String appId) {
		List<TransitionInfo> list = new ArrayList<TransitionInfo>();
		String wid = this.activityService.getSingleColumnByActivityId("WorkflowId", activityId);
    	List<ActivityInfo> listAct = WorkflowInfoFactory.getWorkflowInfo(wid, appId).getActivityList();
		ActivityInfo theActivityInfo = null;
		for(ActivityInfo a:listAct){
			if(activityId.equals(a.getActivityId())){
				theActivityInfo = a;
				break;
			}
		}
		return theActivityInfo.getListNextTransition();
	}
	/**
	 * Mirrors the method above, but returns the incoming transitions.
	 */
	@Override
	public List<TransitionInfo> getPreActivitySetInfoListByAcitvityId(String activityId,String appId) {
		String wid = this.activityService.getSingleColumnByActivityId("WorkflowId", activityId);
    	List<ActivityInfo> listAct = WorkflowInfoFactory.getWorkflowInfo(wid, appId).getActivityList();
		ActivityInfo theActivityInfo = null;
		for(ActivityInfo a:listAct){
			if(activityId.equals(a.getActivityId())){
				theActivityInfo = a;
				break;
			}
		}
		return theActivityInfo.getListPreTransition();
	}

	/**
	 * Wraps each outgoing TransitionInfo in a TransitionResult; a null or empty transition list
	 * yields an empty, non-null list.
	 */
	@Override
	public List<TransitionResult> getNextTransitionSampleListByActivityId(String activityId,String appId) {
		List<TransitionInfo> list= this.getNextActivitySetInfoListByAcitvityId(activityId,appId);
		List<TransitionResult> listResult = new ArrayList<TransitionResult>();
		if(CollectionUtil.isNullOrWhiteSpace(list))
			return listResult;
		for(TransitionInfo item:list){
			TransitionResult tran=new TransitionResult(item);
			listResult.add(tran);
		}
		return listResult;
		
	}

	/**
	 * Does the same for incoming transitions.
	 */
	@Override
	public List<TransitionResult> getPreTransitionSampleListByActivityId(String activityId,String appId) {
	
		List<TransitionInfo> list= this.getPreActivitySetInfoListByAcitvityId(activityId,appId);
		List<TransitionResult> listResult = new ArrayList<TransitionResult>();
		if(CollectionUtil.isNullOrWhiteSpace(list))
			return listResult;
		for(TransitionInfo item:list){
			TransitionResult tran=new TransitionResult(item);
			listResult.add(tran);
		}
		return listResult;
	}


	@Override
	public List<ActivityInfo> getListActivityInfoByWorkflowId(String wid,String appId) {
		return WorkflowInfoFactory.getWorkflowInfo(wid.toString(), appId).getActivityList();
	}
	/**
	 * Gives an empty list, never null, when either the stored definition or the cached workflow
	 * info is missing. Checking the definition first avoids a factory lookup for unknown ids.
	 */
	@Override
	public List<ActivityInfo> getListActivityInfoByWorkflowId(String wid) {
		ProcessDef processDef = this.processDefService.getModelByWorkflowId(wid);
		if(processDef ==null)
			return new ArrayList<ActivityInfo>();
		WorkflowInfo info= WorkflowInfoFactory.getWorkflowInfo(wid.toString());
		
		return info==null?new ArrayList<ActivityInfo>():info.getActivityList();
	}
	/**
	 * Reads the version string from the highest-version row kept by DBVersionService, fetched as a
	 * bean at call time.
	 */
	@Override
	public String getDBVersion() {
		return AppUtil.getBean(DBVersionService.class).getModelMaxVersion().getVersion();
	}
	@Override
	public String getProgramVersion() {
		return "";
	}
	@Override
	public List<DataDict> getListWorkflowConfig(String strOrderBy,
			String whereStr, int pageIndex, int pageSize,
			MyInteger recordCount, MyInteger pagesCount, boolean doCount) {
		return this.dataDictService.getListByPage(strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount?1:0);
	}
	@Override
	public DataDict getModelDataDict(String configId) {
		return this.dataDictService.getModelByConfigId(configId);
	}
	@Override
	public DataDict getModelDataDictByConfigKey(String configKey) {
		return this.dataDictService.getModelByConfigKey(configKey);
	}
	/**
	 * FormAction.Add inserts, and every other action updates the existing entry; the method always
	 * returns true.
	 */
	@Override
	public boolean saveWorkflowConfig(DataDict entity, FormAction formAction) {
		
		if (formAction == FormAction.Add)
        {
			this.dataDictService.insert(entity);
        }
        else
        {
        	this.dataDictService.update(entity);
        }
        return true;
	}
	/**
	 * Reports success only if at least one row was deleted.
	 */
	@Transactional
	@Override
	public boolean delteWorkflowConfigList(List<String> listConfigId) {
		return this.dataDictService.deleteByList(listConfigId)>0;
	}
	/**
	 * Serves the tenant's process-variable definitions from a shared memory cache keyed by
	 * tenantId, "_" and the cache enum's string; tenant "t1", for example, gets its own key
	 * beginning "t1_". On a miss it loads from the service and caches only a non-empty result, so
	 * a tenant with no definitions is queried again on every call. Callers receive the cached list
	 * itself.
	 */
	public List<ProcessVar> getProcVarCacheList(String tenantId){
		//从缓存中获取数据，仅对一些通用的变量进行查找，常用的包括 文本、布尔、数字、日期等信息
		MemoryCache cache=CacheManagePool.getInstance(GeneralKeyEnum.procVarAllCachekey.toString());
		//按租户id
		String key=tenantId+"_"+GeneralKeyEnum.procVarAllCachekey.toString();
		if(cache.containKey(key))
		{
			return (List<ProcessVar>)cache.getByKey(key);
		}
		else{
			
			List<ProcessVar> listVar = this.processVarService.getAllByTenantId(tenantId);
			if (listVar.size() > 0)
	        {
	            // Removing before adding lets the put succeed even if the cache refuses to
	            // overwrite an existing key.
	            cache.remove(key);
	            cache.add(key,listVar);
	        }
			return listVar;
		}
	}
	/**
	 * Turns the map into KeyValue pairs and passes them to the list overload; note that the list
	 * overload takes procInstId before sheetId.
	 */
	@Override
	public boolean procVarsPersistence( String tenantId,Map<String,Object> mapVars,String sheetId, String proceInstId){
		List<KeyValue> listVars = new ArrayList<KeyValue>();
		for(String key :mapVars.keySet()){
			KeyValue itemKeyValue = new KeyValue(key, mapVars.get(key));
			listVars.add(itemKeyValue);
		}
		return procVarsPersistence( tenantId,listVars,proceInstId, sheetId);
	}

	/**
	 * Only keys starting with "flow_" are saved; all others are skipped. For {flow_amount=100,
	 * title=x}, only flow_amount is written. An empty or null list counts as success. The result
	 * is true only if every written variable succeeds.
	 */
	@Override
	public boolean procVarsPersistence( String tenantId,List<KeyValue> listVars,String proceInstId, String sheetId){
			
		if(CollectionUtil.isNullOrWhiteSpace(listVars))
			return true;
		
		List<ProcessVar> list = getProcVarCacheList(tenantId);
		boolean allSuccess = true;
		
		for(KeyValue item:listVars){
			
			String varkey = item.getKey();
			
			if(!varkey.startsWith("flow_")) //当前系统级参数
				continue;
			ProcessVar varDef=null;
			
			for(ProcessVar def : list)
			{
				// The definition is matched by name ignoring case, so a definition named
				// FLOW_AMOUNT applies to the key flow_amount.
				if ( def.getVarName().equalsIgnoreCase(varkey))
				{
					varDef = def;
					break;
				}
			}
			
			// With no matching definition, the key itself becomes the display text, the id is
			// empty and the data type is "string".
			String varText = varDef!=null?varDef.getVarText():item.getKey();
			String varId = varDef!=null?varDef.getVarId():"";
			String dataType = varDef!=null?varDef.getDataType():"string";
		    
		    // The value is stored as its toString form with update type "system", and the outcome
		    // of each item is ANDed into the overall result, so one failure makes the whole call
		    // return false.
		    boolean itemSuccess = this.procInstVarUpdateOrInsert( tenantId, proceInstId, sheetId, item.getKey(), item.getValue().toString(),
					varText,dataType,varId,"system","", "");
		    allSuccess = allSuccess && itemSuccess;
		}
		return allSuccess;
	}
	
	/**
	 * Requires that the variable already exists for the instance; it changes value, text and
	 * modify time on the stored row.
	 */
	@Override
	public boolean procInstVarUpdate(String procInstId,String varName,String varValue,String varText){
		ProcessVarInst varEntity = this.processVarInstService.getByProcInstIdVarName(procInstId, varName);
		varEntity.setVarValue(varValue);
		varEntity.setVarText(varText);
		varEntity.setLastModifyTime(DateUtil.getCurrentDate());
		return this.processVarInstService.update(varEntity);
	}

	/**
	 * Checks existence first, then updates the row in place or inserts a new one with a new GUID,
	 * String data type and update type "wapi".
	 */
	@Override
	public boolean procInstVarUpdateOrInsert(String procInstId,String varName,String varValue,String varText){
		
		if(procInstVarIsExist(procInstId, varName)){
			ProcessVarInst varEntity = this.processVarInstService.getByProcInstIdVarName(procInstId, varName);
			varEntity.setVarValue(varValue);
			varEntity.setVarText(varText);
			varEntity.setLastModifyTime(DateUtil.getCurrentDate());
			return this.processVarInstService.update(varEntity);
		}else{
			
			ProcessVarInst entity = new ProcessVarInst();
			entity.setId(Guid.getNewGuid());
			entity.setVarName(varName);
			
			entity.setProcInstId(procInstId);
			entity.setDataType(BaseDataTypeEnum.String.toString());
			entity.setVarName(varName);
			entity.setVarText(varText);
			entity.setVarValue(varValue);
			entity.setUpdateType("wapi");
			entity.setCreatedTime(DateUtil.getCurrentDate());
			entity.setLastModifyTime(DateUtil.getCurrentDate());
			return this.processVarInstService.insert(entity);
		}
	}
	/**
	 * Fetches the row once and decides between update and insert by whether it was found. A new
	 * row gets a GUID and a creation time, while an existing row keeps its creation time. Any
	 * exception is logged and reported as false instead of propagating.
	 */
	public boolean procInstVarUpdateOrInsert(String tenantId,String procInstId,String sheetId,String varName,String varValue,String varText,String dataType,String varId,String updateType,String lastUpdateTaskId,String extData){
		boolean success=false;
		try{
			
			ProcessVarInst entity = this.processVarInstService.getByProcInstIdVarName(procInstId, varName);
			boolean isUpdate = entity!=null;
			if(entity==null){
				entity = new ProcessVarInst();
				entity.setId(Guid.getNewGuid());
				entity.setCreatedTime(DateUtil.getCurrentDate());
			}
			entity.setVarName(varName);
			entity.setProcInstId(procInstId);
			entity.setSheetId(sheetId);
			
			entity.setDataType(dataType);
			entity.setVarName(varName);
			entity.setVarText(varText);
			entity.setVarValue(varValue);
			entity.setExtData(extData);
			entity.setUpdateType(updateType);
			entity.setLastUpdateTaskId(lastUpdateTaskId);
			entity.setLastModifyTime(DateUtil.getCurrentDate());
			entity.setVarId(varId);
			entity.setTenantId(tenantId);
			// Every other column is overwritten from the arguments on both paths, so a null
			// argument replaces any value stored there.
			success = isUpdate? this.processVarInstService.update(entity):this.processVarInstService.insert(entity);
		}catch(Exception ex){
			LogUtil.writeLog(ex.toString(),ProcessDefManager.class);
		}
		return success;
	}
	
	/**
	 * Builds the entity first, then throws a RuntimeException if the variable name already exists
	 * for the instance, so a name is never inserted twice. A null data type is stored as null.
	 */
	@Override
	public boolean insertProcInstVar(String wiid, String varName,
			String varValue, String varText, BaseDataTypeEnum varDataType,
			WorkflowVarTypeEnum varType) {
		
		ProcessVarInst entity = new ProcessVarInst();
		
		entity.setId(Guid.getNewGuid());
		entity.setProcInstId(wiid);
		entity.setVarName(varName);
		entity.setProcInstId(wiid);
		entity.setVarText(varText);
		entity.setVarName(varName);
		entity.setVarValue(varValue);
		entity.setDataType(varDataType!=null?varDataType.toString():null);
		entity.setLastModifyTime(DateUtil.getCurrentDate());
		
		if(this.processVarInstService.isExistVarName(wiid, entity.getVarName())){
			throw new RuntimeException(entity.getVarName()+" 流程变量已存在！");
		}
		return this.processVarInstService.insert(entity);
	}

	/**
	 * Rejects a duplicate name for the instance with a RuntimeException before inserting, inside a
	 * transaction.
	 */
	@Transactional
	@Override
	public boolean insertProcInstVar(ProcessVarInst entity) {

		if(this.processVarInstService.isExistVarName(entity.getProcInstId(), entity.getVarName())){
			throw new RuntimeException(entity.getVarName()+" 流程变量已存在！");
		}
		return this.processVarInstService.insert(entity);
	}

	@Override
	public boolean procInstVarIsExist(String wiid, String varName) {
		return this.processVarInstService.isExistVarName(wiid, varName);
	}

	@Override
	public List<ProcessVarInst> getProcInstVarListByWiid(String wiid) {
		return this.processVarInstService.getListByProcInstId(wiid);
	}

	@Override
	public boolean updateProcInstVar(ProcessVarInst entity) {
		return this.processVarInstService.update(entity);
	}

	/**
	 * Changes only the value of an existing variable; its text and modify time stay as stored.
	 */
	@Override
	public boolean updateProcInstVar(String wiid, String varName,
			String varValue) {
		
		ProcessVarInst varEntity = this.processVarInstService.getByProcInstIdVarName(wiid, varName);
		varEntity.setVarValue(varValue);
		return this.processVarInstService.update(varEntity);
	}

	@Override
	public ProcessVarInst getProcInstVarById(String id) {
		return this.processVarInstService.getModel(id);
	}
	@Override
	public ProcessVarInst getProcInstVarByVarName(String wiid,String varName){
		return this.processVarInstService.getByProcInstIdVarName(wiid, varName);
	}
	/**
	 * Reports success only if at least one row with that name was deleted.
	 */
	@Override
	public boolean deleteProcInstVarByVarName(String wiid, String varName) {
		return this.processVarInstService.deleteByVarName(wiid, varName)>0;
		
	}

	@Override
	public boolean deleteProcInstVarById(String id) {
		return this.processVarInstService.delete(id);
	}

	@Override
	public String workflowJosnToXml(String workflowJson) {
		return ProcessDefXpdlHelper.workflowJosnToXml(workflowJson);
	}

	@Override
	public Activity getActivityByActivityId(String activityId) {
		return this.activityService.getModel(activityId);
	}

	/**
	 * Loads workflow info by id and reuses the name-or-id filtered collection below.
	 */
	@Override
	public List<ApprovalAction> getApprovalActionListByWidActivityName(
			String wid, String activityName) {
		WorkflowInfo workflowInfo = WorkflowInfoFactory.getWorkflowInfo(wid);
		
		return this.getApprovalActionListByWorkflowInfo(workflowInfo, activityName);
	}

	@Override
	public List<ApprovalAction> getApprovalActionListByWorkflowInfo(
			WorkflowInfo workflowInfo) {
		return this.getApprovalActionListByWorkflowInfo(workflowInfo, null);//null 或 ""
	}

	/**
	 * A null workflow yields an empty list. A non-empty filter keeps only the activities whose
	 * name or id equals it exactly, and activities with the approval menu disabled are skipped.
	 * Duplicates are removed within each activity, not across activities.
	 */
	@Override
	public List<ApprovalAction> getApprovalActionListByWorkflowInfo(WorkflowInfo workflowInfo,
			String activityNameOrId) {
		List<ApprovalAction> result = new ArrayList<>();
		if(workflowInfo==null)
			return result;
		List<ActivityInfo> listActivityInfos = workflowInfo.getActivityList();
		Map<String, String> map = new HashMap<>();
		for(ActivityInfo a :listActivityInfos){
			if(StringUtil.isNotEmpty(activityNameOrId) && !( a.getActivityName().equals(activityNameOrId) ||  a.getActivityId().equals(activityNameOrId))) continue;
			//enable的
			if(!a.getIsApproMenuEnabledBoolean()) continue;
			result.addAll(this.getApprovalActionList(a));
		}
		return result;
	}

	/**
	 * Returns nothing for a disabled menu. Otherwise it keeps the first action for each
	 * approAction key in list order, so [approve/A, reject/B, approve/C] yields [approve/A,
	 * reject/B].
	 */
	@Override
	public List<ApprovalAction> getApprovalActionList(ActivityInfo activityInfo) {
		List<ApprovalAction> result = new ArrayList<>();
		
		if(!activityInfo.getIsApproMenuEnabledBoolean()) return result;
		List<ApprovalAction> list = activityInfo.getApproActionList();
		Map<String, String> map = new HashMap<>();
		if(CollectionUtil.isNotNullOrWhiteSpace(list))
		for(ApprovalAction actin : list) {
			if(!map.containsKey(actin.getApproAction())) {
				map.put(actin.getApproAction(),actin.getApproName());
				result.add(actin);
			}
		}
		return result;
	}

	/**
	 * Follows the definition's workflowKey to its forms, picks the first one that is an OnlineForm
	 * and master, and flattens that form definition's columns into fields. Any missing link
	 * appends a message to returnMsg and returns null rather than an empty list.
	 */
	@Override
	public List<FormDefFieldInfo> getMainFormDefFieldListByWid(String wid, StringBuilder returnMsg) {
		ProcessDef def = this.getModelProcessDef(wid);
		String workflowKey = def!=null?def.getWorkflowKey():"";
		if(StringUtil.isNullOrWhiteSpace(workflowKey)){
 			returnMsg.append("未配置任何表单");
 			return null;
 		}
		
		List<ProcessForm> list = this.getProcessFormListByWorkflowKey(workflowKey);
 		
 		if(CollectionUtil.isNullOrWhiteSpace(list)){
 			returnMsg.append("未配置任何表单");
 			return null;
 		}
		ProcessForm model = null;

        for (ProcessForm a : list)
        {
            if (a.getFormType().equals("OnlineForm") && a.getBoolIsMaster())
            {
            	model = a;
                break;
            }
        }
       
        if(model==null){
        	returnMsg.append("未配置任何表单");
			return null;
		}
        List<FormDefFieldInfo> listField = new ArrayList<>();
        
        FormDefInfo info = this.smartFormApiService.getFormDefInfo(model.getFormDefId());
		for(BusObjectInfo b :info.getBusObjectInfoList()){
			String tableName =b.getTableName();
			// Only columns bound to a form field are listed. Each gets a "table.column" name, so
			// column Amount in table T_Order becomes "T_Order.Amount".
			for(TableColumn c:b.getColumnList()){
				if(c.getFormDefField()==null)
					continue;
				
				FormDefFieldInfo f = new FormDefFieldInfo();
				f.setFieldId(c.getFormDefField().getFieldId());
				f.setColumnName(StringUtil.format("{0}.{1}", b.getTableName(),c.getColumnName()));
				f.setFieldTitle(c.getFormDefField().getFieldTitle());
				listField.add(f);
			}
		}
		return listField;
		
	}

	/**
	 * Builds a two-level tree: a fixed "FormDefField" node under "Root", with one child per field
	 * whose id is the qualified column name. No fields gives an empty list with no root node.
	 */
	@Override
	public List<TreeNode> getFormFieldTreeNodeListByWid(String wid) {
		StringBuilder returnMsg = new StringBuilder();
		List<FormDefFieldInfo> listField = this.getMainFormDefFieldListByWid(wid, returnMsg);
		List<TreeNode> list = new ArrayList<>();
 		
 		if(CollectionUtil.isNullOrWhiteSpace(listField)){
 			return list;
 		}
 		TreeNode node = new TreeNode();
		node.setId("FormDefField");
		node.setPid("Root");
		node.setState("open");
		node.setAttributes("");
		node.setText("表单字段");
		list.add(node);

		for(FormDefFieldInfo d: listField){
			node = new TreeNode();
			node.setId(d.getColumnName());
	      	node.setPid("FormDefField");
	      	node.setText(StringUtil.format("{0}[{1}]",d.getColumnName(),d.getFieldTitle()));
	      	// Attributes is a literal object text carrying varName, varText, dataType and
	      	// sourceType; the values are inserted unescaped into single-quoted slots.
	      	node.setAttributes(StringUtil.format("{varName:'{0}',varText:'{1}',dataType:'{2}',sourceType:'{3}'}"
	      									, d.getColumnName() ,  d.getFieldTitle(), d.getDataType(), "FormDefField" ));
	      	list.add(node);
		}
		return list;
	}

	/**
	 * Resolves the tenant from the current web user, then the app's form key, then the master
	 * form. It returns null with a message when the form is missing or is not an OnlineForm.
	 */
	@Override
	public List<FormDefFieldInfo> getMainFormDefFieldListByAppId(String appId, StringBuilder returnMsg) {
		String tenantId  = WebHelper.getCurrentUser().getTenantId();
		//表单
		ProcessApp processApp = this.processAppService.getModelByAppId(tenantId, appId);
		
		ProcessForm model = processApp==null?null:this.processFormService.getMasterProcessFormByFormKey(processApp.getFormKey());
		if(model==null){
			returnMsg.append("表单不存在");
			return null;
		}
		
		if(!model.getFormType().equalsIgnoreCase("OnlineForm")){
			returnMsg.append("非在线表单");
			return null;
		}

		List<FormDefFieldInfo> listField = getMainFormDefFieldListByFormDefId(model.getFormDefId());

		return listField;
	}
	/**
	 * Does the same column flattening as the wid-based method, but without its checks; the form
	 * definition returned for the id must not be null.
	 */
	@Override
	public List<FormDefFieldInfo> getMainFormDefFieldListByFormDefId(String formDefId) {

		List<FormDefFieldInfo> listField = new ArrayList<>();
		//取表单定义
        FormDefInfo info = this.smartFormApiService.getFormDefInfo(formDefId);
		for(BusObjectInfo b :info.getBusObjectInfoList()){
			String tableName =b.getTableName();
			for(TableColumn c:b.getColumnList()){
				if(c.getFormDefField()==null)
					continue;
				
				FormDefFieldInfo f = new FormDefFieldInfo();
				f.setFieldId(c.getFormDefField().getFieldId());
				f.setColumnName(StringUtil.format("{0}.{1}", b.getTableName(),c.getColumnName()));
				f.setFieldTitle(c.getFormDefField().getFieldTitle());
				listField.add(f);
			}
		}
		return listField;
	}

	/**
	 * An unknown form key gives an empty list; otherwise the master form's fields become a tree
	 * through buildFormFieldTree.
	 */
	@Override
	public List<TreeNode> getFormFieldTreeNodeListByFormKey(String formKey) {
		
		ProcessForm processForm = this.processFormService.getMasterProcessFormByFormKey(formKey);
		if(processForm==null)
			return new ArrayList<>();

		StringBuilder returnMsg = new StringBuilder();
		
		List<FormDefFieldInfo> listField = getMainFormDefFieldListByFormDefId(processForm.getFormDefId());
		
		List<TreeNode> list = new ArrayList<>();
		if(CollectionUtil.isNullOrWhiteSpace(listField)){
			return list;
		}

		return buildFormFieldTree(listField);
	}
	
	public List<TreeNode> getFormFieldTreeNodeListByFormDefId(String formDefId) {
		

		StringBuilder returnMsg = new StringBuilder();
		
		List<FormDefFieldInfo> listField = getMainFormDefFieldListByFormDefId(formDefId);
		
		List<TreeNode> list = new ArrayList<>();
		if(CollectionUtil.isNullOrWhiteSpace(listField)){
			return list;
		}
		return buildFormFieldTree(listField);
	}
	

	@Override
	public List<TreeNode> getFormFieldTreeNodeListByAppId(String appId) {
		StringBuilder returnMsg = new StringBuilder();
		
		List<FormDefFieldInfo> listField = getMainFormDefFieldListByAppId(appId, returnMsg);
		
		List<TreeNode> list = new ArrayList<>();
		if(CollectionUtil.isNullOrWhiteSpace(listField)){
			return list;
		}
		return buildFormFieldTree(listField);
	}
	
	/**
	 * Produces the same root-plus-children layout as getFormFieldTreeNodeListByWid; callers pass a
	 * non-empty list, so the root always has at least one child.
	 */
	private List<TreeNode> buildFormFieldTree(List<FormDefFieldInfo> listField){
		List<TreeNode> list = new ArrayList<>();
		TreeNode node = new TreeNode();
		node.setId("FormDefField");
		node.setPid("Root");
		node.setState("open");
		node.setAttributes("");
		node.setText("表单字段");
		list.add(node);

		for(FormDefFieldInfo d: listField){
			node = new TreeNode();
			node.setId(d.getColumnName());
			node.setPid("FormDefField");
			node.setText(StringUtil.format("{0}[{1}]",d.getColumnName(),d.getFieldTitle()));
			node.setAttributes(StringUtil.format("{varName:'{0}',varText:'{1}',dataType:'{2}',sourceType:'{3}'}"
					, d.getColumnName() ,  d.getFieldTitle(), d.getDataType(), "FormDefField" ));
			list.add(node);
		}
		return list;
	}

	/**
	 * Returns null when the app has no current version; otherwise the activity rows of that
	 * version's workflow id are read from the database.
	 */
	@Override
	public List<Activity> getListActivityByAppId(String tenantId, String appId) {
		WorkflowInfo info=WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId,appId);
		if(info==null)
			return null;
		return this.activityService.getListActivityByWorkflowId(info.getWorkflowId());
		
	}

	/**
	 * In multi-tenant mode the opinions are scoped to the tenant as well as the creator; otherwise
	 * only the creator id is used.
	 */
	@Override
	public List<ComboBoxItem> getOpinionByCreatorId(String tenantId,String creatorId) {
		List<ComboBoxItem> listItem = new ArrayList<>();
		if (TenantUtil.getIsMultiTenant())
        {
			listItem = this.comboBoxService.getProcessOpinion(tenantId, creatorId);
        }
        else
        {
        	listItem = this.comboBoxService.getProcessOpinion(creatorId);
        }
		return listItem;
	}
	
	@Override
	public List<ComboBoxItem> getOpinionByCreatorId(String creatorId) {
		List<ComboBoxItem> listItem = new ArrayList<>();
		listItem = this.comboBoxService.getProcessOpinion(creatorId);
		return listItem;
	}

	//获取流程实例对象上下文变量Tree
	@Override
	public List<TreeNode> getWfContextVarsTreeNodeList(){
		return WorkflowHelper.getWfContextVarsTreeNodeList();
	}
	
	//获取流程实例对象上下文变量
	@Override
	public Map<String,String> getWfContextVars(){
		return WorkflowHelper.getWfContextVars();
	}
	@Override
	public String getWfContextVarValue(String varName, WorkflowContext wfContext){
		return WorkflowHelper.getWfContextVarValue(varName, wfContext);
	}
	
	@Override
	public String translateByWfContextVariables(String content, WorkflowContext wfContext){
		return WorkflowHelper.translateByWfContextVariables(content, wfContext);
	}

	@Override
	public String translateByProcessVariablesJson(String content, String processVariablesJson,String symbolsChar){
		return WorkflowHelper.translateByProcessVariablesJson(content, processVariablesJson,symbolsChar);
	}

	@Override
	public String translateByProcInstVariables(String content, String procInstId){
		return WorkflowHelper.translateByProcInstVariables(content, procInstId);
	}

	/**
	 * isUnSymbol true passes an empty symbol string, and false passes a double quote for the
	 * helper to use when substituting values.
	 */
	@Override
	public String translateByMainBusObjectData(String content, List<BusObjectData> busObjectDataList,boolean isUnSymbol){
		 return WorkflowHelper.translateByMainBusObjectData(content, busObjectDataList,isUnSymbol?"":"\"");
	}

	@Override
	public String translateByMainBusObjectData(String content, List<BusObjectData> busObjectDataList,
			String symbolsChar) {
		return WorkflowHelper.translateByMainBusObjectData(content, busObjectDataList,symbolsChar);
	}
	@Override
	public String translateByWfContextVariablesUnsigned(String content, WorkflowContext wfContext){
		return WorkflowHelper.translateByWfContextVariablesUnsigned(content, wfContext);
	}
	/**
	 * Always substitutes simulation values with the double-quote symbol.
	 */
	@Override
	public String translateBySimulationVariables(String content,String appId,String tenantId){
		return WorkflowHelper.translateBySimulationVariables(content, appId,tenantId,"\"");
	}
	@Override
	public List<ApprovalAction> getApprovalActionListByWorkflowId(String wid, String activityIdOrName){
		WorkflowInfo workflowInfo = WorkflowInfoFactory.getWorkflowInfo(wid);
		return this.getApprovalActionListByWorkflowInfo(workflowInfo, activityIdOrName);
	}
	/**
	 * Uses the app's current workflow version; a missing version gives an empty action list
	 * through the null check in getApprovalActionListByWorkflowInfo.
	 */
	@Override
	public List<ApprovalAction> getApprovalActionListByAppId(String tenantId,String appId, String activityIdOrName){
		WorkflowInfo workflowInfo = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId,appId);
		return this.getApprovalActionListByWorkflowInfo(workflowInfo, activityIdOrName);
	}
}
