/*
 * Serves the admin HTTP endpoints under /admin/. They cover a user's own password and profile,
 * cache refresh, organization deletion, enabling resources, and the tenant lifecycle: initializing
 * a tenant, recovering its admin account and wiping its data. Every endpoint writes a JSON result
 * from JsonHelper.outResult to the response instead of returning a view. The tenant endpoints read
 * tenantCode from the query string and use it directly as the tenant id; the code "BPM" is the
 * template tenant whose resources initailTenant copies, and both clearing endpoints skip deleting
 * its data. The transactional endpoints catch exceptions, mark the transaction rollback-only and
 * still report the failure as JSON.
 */
package com.mibenex.controller.admin;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.crypto.AESUtils;
import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IRoleInResourceService;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Organization;
import com.mibenex.system.admin.impl.model.Resource;
import com.mibenex.system.admin.impl.model.RoleInResource;
import com.mibenex.system.admin.impl.model.Roles;
import com.mibenex.system.admin.impl.model.UserInOrg;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.impl.iservices.ICategoryGroupService;
import com.mibenex.system.security.impl.iservices.ICategoryssService;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Category;
import com.mibenex.system.security.impl.model.CategoryGroup;
import com.mibenex.system.security.impl.model.Tenantor;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/admin/")
public class AdminController extends BaseController {
	
	/**
	 * Each tenant-scoped service below exposes deleteByTenantId, which the private
	 * clearTenantSystemData calls in a fixed order.
	 */
	@Autowired
	ITenantorService tenantorService;
	@Autowired
	IResourceService resourceService;
	@Autowired
	IUserInOrgService userInOrgService;
	@Autowired
	IUserInRoleService userInRoleService;
	@Autowired
	IRoleInResourceService roleInResourceService;
	@Autowired
	IOrganizationService organizationService;
	@Autowired
	IRolesService rolesService;
	@Autowired
	IUsersService usersService;
	@Autowired
	ICategoryssService categoryssService;
	@Autowired
	ICategoryGroupService categoryGroupService;	

	/**
	 * Both passwords arrive encrypted and are decrypted first. The old one is checked by hashing
	 * it with the user id as factor and asking whether a matching user record exists. The new one
	 * is refused if it equals the login name ignoring case; otherwise it is stored hashed the same
	 * way. The success message set at the start is always overwritten by one of the three
	 * outcomes.
	 */
	@RequestMapping("changedPassword")
	public void changedPassword(String userId, String newPassword,String oldPassword,
	HttpServletRequest request,
	HttpServletResponse response) throws Exception
	{
		String jsonResult = JsonHelper.outResult(true, "密码修改成功");
		// passwords arrive AES-encrypted from the client
		newPassword =AESUtils.decrypt(newPassword,"AES_KEY_16_BYTES","AES_KEY_16_BYTES");
		oldPassword =AESUtils.decrypt(oldPassword,"AES_KEY_16_BYTES","AES_KEY_16_BYTES");
		// Stored passwords are in the factor-hashed form, so only hashes are compared. Hashing the
		// new value the same way keeps it verifiable by this check next time.
		boolean isExist =usersService.isExistUserByUserId(userId,EncryptUtil.encryptMd5ByFactor(oldPassword, userId),1);
		if(isExist==false) {
			jsonResult = JsonHelper.outResult(false, "输入的旧密码错误");
		}else {			
			Users user =usersService.getUserByUserId(userId);
			// The comparison ignores case, so for the user name "Admin" a new password of "admin"
			// is rejected.
			if(user.getUserName().equalsIgnoreCase(newPassword)){
				jsonResult = JsonHelper.outResult(false, "输入的新密码不可与登录账号相同");
			}else {
				usersService.updatePwd(EncryptUtil.encryptMd5ByFactor(newPassword, userId),userId);
				jsonResult = JsonHelper.outResult(true, "修改成功");	
			}
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Loads the user by id and overwrites mobile, email and sex with whatever the request
	 * supplies, with no validation here. The boolean from update alone decides the reported
	 * outcome.
	 */
	@RequestMapping("changedUserBaseInfo")
	public void changedUserBaseInfo(String userId, String mobile,String email,String sex,
	HttpServletRequest request,
	HttpServletResponse response) throws Exception
	{
		String jsonResult="";
		Users user =(Users)usersService.getModel(userId);
		user.setMobile(mobile);
		user.setEmail(email);
		user.setSex(sex);
		boolean success = usersService.update(user);
		if(!success) {
			jsonResult=JsonHelper.outResult(false, "修改失败");
		}else {
			jsonResult = JsonHelper.outResult(true, "修改成功");
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Clears every cache held by AppConfig and always reports success, since nothing is checked
	 * afterwards.
	 */
	@RequestMapping("refreshAllCache")
	public void refreshAllCache( 
			 HttpServletRequest request, 
			 HttpServletResponse response)
	{
		AppConfig.cleanAllCache();
		String jsonResult = JsonHelper.outResult(true, "所有缓存刷新成功");
		JsonHelper.write(response, jsonResult); 
	}

	/**
	 * Deletion is refused while the org has child orgs or bound users in the current user's
	 * tenant. Children are checked first, so their message wins when both hold. It counts as
	 * success only if at least one row was deleted.
	 */
	@RequestMapping("deleteOrg")
	public void deleteOrg( 
			 HttpServletRequest request, 
			 HttpServletResponse response)
	{
		String orgId = WebHelper.query("orgId");
		IUser curIUser=WebHelper.getCurrentUser();
		String tenantId=curIUser.getTenantId();
		List<Organization> list =this.organizationService.getChilredDepartmentsByParentId(orgId,tenantId);
		if(list.size()>0){
			String jsonResult = JsonHelper.outResult(false, "存在子组织，删除失败");
			JsonHelper.write(response, jsonResult);
			return;
		}
		List<UserInOrg> listugInOrgs=this.userInOrgService.getListByOrgIdTenantId(orgId, curIUser.getTenantId());
		if(listugInOrgs.size()>0){
			String jsonResult = JsonHelper.outResult(false, "此组织存在用户，请先解邦");
			JsonHelper.write(response, jsonResult);
			return;
		}
		boolean success=this.organizationService.deleteByOrgIdTenantId(orgId,WebHelper.getCurrentUser().getTenantId())>0;
		String jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Only the given org's own user bindings are checked before the cascading delete, so users
	 * bound only to sub-orgs do not block it. Note the argument order here: tenant id first, then
	 * org id.
	 */
	@RequestMapping("deleteOrgAndAllSubOrg")
	public void deleteOrgAndAllSubOrg( 
			 HttpServletRequest request, 
			 HttpServletResponse response)
	{
		String orgId = WebHelper.query("orgId");
		IUser curIUser=WebHelper.getCurrentUser();
		List<UserInOrg> listugInOrgs=this.userInOrgService.getListByOrgIdTenantId(orgId, curIUser.getTenantId());
		if(listugInOrgs.size()>0){
			String jsonResult = JsonHelper.outResult(false, "此组织存在用户，请先解邦");
			JsonHelper.write(response, jsonResult);
			return;
		}
		boolean success=this.organizationService.deleteAndAllSubsOrgByOrgId(WebHelper.getCurrentUser().getTenantId(),orgId)>0;
		String jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping("saveEnabled")
	public void saveEnabled(
			 HttpServletRequest request, 
			 HttpServletResponse response)
	{
		String resourceid = WebHelper.query("resourceid");
		String enabled = WebHelper.query("enabled");
		// Only the exact lowercase string "true" enables the resource; any other value, such as
		// "TRUE", disables it.
		boolean isEnable=enabled.equals("true");
		boolean success=this.resourceService.updateIsActive(resourceid,isEnable)>0;
		String jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * The tenant code is compared to "BPM" ignoring case, so "bpm" is also skipped, and a skipped
	 * call still reports success.
	 */
	@Transactional
	@RequestMapping("clearTenantSystemData")
	public void clearTenantSystemData( 
			 HttpServletRequest request, 
			 HttpServletResponse response) throws Exception
	{
		String tenantCode=WebHelper.query("tenantCode");
		String jsonResult="";
		try {
			String tenantId=tenantCode;
			if(!tenantId.equalsIgnoreCase("BPM"))clearTenantSystemData(tenantId);
			jsonResult = JsonHelper.outResult(true, tenantCode+"的用户组织清空成功");
		}catch(Exception e) {
			// The exception is swallowed here, so without this call the surrounding transaction
			// would commit whatever deletions finished before the failure.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			jsonResult = JsonHelper.outResult(false, tenantCode+"的租户用户组织清空失败"+e.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Runs inside the caller's transaction. The three link tables (role-resource, user-org,
	 * user-role) go first, then the orgs, users, roles and resources they join, and finally
	 * categories.
	 */
	private void clearTenantSystemData(String tenantId) {
		this.roleInResourceService.deleteByTenantId(tenantId);
		this.userInOrgService.deleteByTenantId(tenantId);
		this.userInRoleService.deleteByTenantId(tenantId);
		this.organizationService.deleteByTenantId(tenantId);
		this.usersService.deleteByTenantId(tenantId);
		this.rolesService.deleteByTenantId(tenantId);
		this.resourceService.deleteByTenantId(tenantId);
		this.categoryssService.deleteByTenantId(tenantId);
	}

	/**
	 * Passes the whole workflow wipe to WorkflowHelper; only clearTenantAllData calls it.
	 */
	private void clearTenantWorkflowData(String tenantId) {
		WorkflowHelper.clearTenantAllWorkflowData(tenantId);
	}
  
	/**
	 * The wipe is refused while a third-party org structure is integrated, and when
	 * deployEnvironment equals "produce" ignoring case. Otherwise it clears system and workflow
	 * data, logs the action and marks the tenant as not initialized.
	 */
	@Transactional
	@RequestMapping("clearTenantAllData")
	public void clearTenantAllData( 
			 HttpServletRequest request, 
			 HttpServletResponse response) throws Exception
	{
		String jsonResult="";
		try {
			IUser iUser=WebHelper.getCurrentUser();
			String tenantCode=WebHelper.query("tenantCode");
			String tenantId=tenantCode;
			boolean isIntegrated3rdOrg=AppConfig.getBoolApp("mibenex.orgimpl.isIntegrated3rdOrg");
			if(isIntegrated3rdOrg) {
				jsonResult = JsonHelper.outResult(false, "当前为接入第三方用户组织架构模式，此功能不可用");
				JsonHelper.write(response, jsonResult);
				return;
			}
			
			String deployEnvironment=AppConfig.getApp("deployEnvironment");
			if(deployEnvironment.equalsIgnoreCase("produce")) { 
				jsonResult = JsonHelper.outResult(false, "当前为生产环境，不允许此操作");
				JsonHelper.write(response, jsonResult);
				return;
			}
			
			// The tenant is loaded before the deletions because its name is needed for the log
			// afterwards. If the lookup yields null, reading the name throws inside the try, which
			// rolls everything back and reports failure.
			Tenantor tenantor=this.tenantorService.getModeByTenantCode(tenantId);

			// For tenantCode "BPM" nothing is deleted, but the log is still written and the flag
			// below is still cleared.
			if(!tenantId.equalsIgnoreCase("BPM")){
				clearTenantSystemData(tenantId);
				clearTenantWorkflowData(tenantId);
			}

			//记录日志
			String log=iUser.getRealName()+"在"+DateUtil.getCurrentDateTime()+"清空了租户"+tenantor.getTenantName()+"的所有数据";
			// The same message goes both to the application log and to the monitor log.
			LogUtil.writeLog(log, this.getClass());
			LogMonitorUtil.wirteMonitorLog("清空租户数据",log);
			tenantor.setTenantIsInital(false);
			this.tenantorService.update(tenantor);
			jsonResult = JsonHelper.outResult(true, "租户数据清空成功");
		}catch(Exception e) {
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			jsonResult = JsonHelper.outResult(false, "租户数据清空失败"+e.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 恢复租户管理员账号
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@Transactional
	@RequestMapping("recoveryTenantAdminUser")
	public void recoveryTenantAdminUser( 
			 HttpServletRequest request, 
			 HttpServletResponse response) throws Exception
	{
		// Rebuilds whichever of the admin user, the root org and their binding is missing. With no
		// "admin" user, all three are created under a new id. If the admin exists without any org
		// binding, the user is reused, the org is created only if absent, and the binding is
		// added. If the admin exists and has at least one binding, nothing is done. There is no
		// try/catch here, so exceptions propagate out of the transactional method.
		IUser iUser=WebHelper.getCurrentUser();
		boolean isIntegrated3rdOrg=AppConfig.getBoolApp("mibenex.orgimpl.isIntegrated3rdOrg");
		if(isIntegrated3rdOrg) {
			String jsonResult = JsonHelper.outResult(false, "当前为第三方组织架构的接入此功能不可用");
			JsonHelper.write(response, jsonResult);
			return;
		}
		String tenantCode=WebHelper.query("tenantCode");
		String tenantId=tenantCode;
		Tenantor tenantor=this.tenantorService.getModeByTenantCode(tenantId);
		String orgId="root_"+tenantId;
		String account="admin";
		Users adminUser=this.usersService.getUserByUserName(account, tenantId); 
		boolean isCreateUser=true;
		boolean isCreateOrg=true;
		boolean isCreateUserInOrg=true;
		String userId;
		userId=Guid.getGuid();
		if(adminUser!=null){
			isCreateUser=false;
			userId=adminUser.getUserId();
			List<UserInOrg> list=this.userInOrgService.getListByUserIdTenantId(adminUser.getUserId(),tenantId);
			if(CollectionUtil.isNotNullOrWhiteSpace(list)){
				isCreateUserInOrg=false;
				isCreateOrg=false;
			}
		}
		
		// All flags are false only when the admin user exists and has at least one org binding.
		if(!isCreateOrg && !isCreateOrg && !isCreateUserInOrg){
			String jsonResult = JsonHelper.outResult(false, "账号已存在，无需恢复");
			JsonHelper.write(response, jsonResult);
			return;
		}
		
		// The root org id is derived from the tenant, so tenant "T01" gives "root_T01". An
		// existing root org is reused rather than duplicated.
		if(isCreateOrg && !this.organizationService.isExistOrgId(tenantId, orgId)){   
			Organization org1 = new Organization();
			org1.setId(Guid.getNewGuid());
			org1.setOrgOrderNo(1);
			org1.setId(Guid.getNewGuid());
			org1.setOrgId(orgId);
			org1.setOrgName(tenantor.getCompanyName());
			org1.setCreatedTime(DateUtil.getCurrentDate());
			org1.setLastModTime(DateUtil.getCurrentDate());
			org1.setLastModifier(iUser.getRealName());
			org1.setParentOrgId("Root");
			org1.setCreator(iUser.getRealName());
			org1.setTenantId(tenantor.getTenantCode());
			this.organizationService.create(org1);
		}
		
		if(isCreateUser){
			Users user = new Users();
			user.setUserId(userId);
			user.setTenantId(tenantId);
			// The default password is built from the tenant code plus a fixed suffix and hashed
			// with the new user id as factor, the same scheme changedPassword verifies against.
			user.setPassword(EncryptUtil.encryptMd5ByFactor(tenantCode+"123", userId));
			user.setAccount(account);
			user.setBeginTime(DateUtil.getCurrentDate());
			user.setEndTime(DateUtils.addYears(DateUtil.getCurrentDate(), 10));
			user.setCreatedTime(DateUtil.getCurrentDate());
			// The creator comes from the workflow login user, while lastModifier comes from
			// WebHelper's current user.
			user.setCreator(WfWebHelper.getCurrentLoginUser().getAccount());
			user.setRealName("租户系统管理员");
			user.setSex("男");
			user.setMobile("");
			user.setUserType("0");
			user.setEmail("");
			user.setAddress("");
			user.setStatus(1);
			user.setBeginTime(DateUtil.getCurrentDate());
			// This later assignment replaces the ten-year end time set above, so the account
			// expires 7300 days from now.
			user.setEndTime(DateUtil.addDays(DateUtil.getCurrentDate(),7300));
			user.setLastModTime(DateUtil.getCurrentDate());
			user.setLastModifier(iUser.getAccount());
			user.setWeixinId(""); 
			this.usersService.create(user);
		}
		
		if(isCreateUserInOrg){
			// The binding is inserted only if it is absent, so rerunning recovery adds no
			// duplicate.
			if(this.userInOrgService.getModelByOrgIdUserId(orgId,userId,tenantId)==null) {
				UserInOrg ug=new UserInOrg();
				ug.setId(Guid.getNewGuid());
				ug.setOrgId(orgId);
				ug.setUserId(userId);
				ug.setIsMaster(1);
				ug.setTenantId(tenantId);
				this.userInOrgService.insert(ug);
			}
		}

		String jsonResult = JsonHelper.outResult(true, "恢复账号成功");
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Under local org management this creates the root org, the admin user and its binding, a
	 * superadmin role and a workbench role. In both modes it copies every resource of the BPM
	 * tenant into this tenant, binds workflow resources to the workbench role, adds a default
	 * category per system group and marks the tenant initialized.
	 */
	@Transactional
	@RequestMapping("initailTenant")
	public void initailTenant( 
			 HttpServletRequest request, 
			 HttpServletResponse response) throws Exception
	{
		String jsonResult="";
		boolean isIntegrated3rdOrg=AppConfig.getBoolApp("mibenex.orgimpl.isIntegrated3rdOrg");
		try {
			IUser iUser=WebHelper.getCurrentUser();
			String tenantCode=WebHelper.query("tenantCode");
			String tenantId=tenantCode;
			Tenantor tenantor=this.tenantorService.getModeByTenantCode(tenantId);
			String orgId="root_"+tenantId;
			String account="admin";

			Roles normal = new Roles();
			Users user = new Users();
			
			// Under third-party integration this block is skipped, leaving normal and user as
			// blank objects. That is harmless because the role binding below is also gated on the
			// same flag.
			if(!isIntegrated3rdOrg) {
				// An existing root org aborts before any write, so nothing needs rolling back.
				if(this.organizationService.isExistOrgId(tenantId,orgId)){
					jsonResult = JsonHelper.outResult(false, "租户的组织已存在！");
					JsonHelper.write(response, jsonResult);
					return;
				}
				Organization org1 = new Organization();
				org1.setId(Guid.getNewGuid());
				org1.setOrgOrderNo(1);
				org1.setId(Guid.getNewGuid());
				org1.setOrgId(orgId);
				org1.setOrgName(tenantor.getCompanyName());
				org1.setCreatedTime(DateUtil.getCurrentDate());
				org1.setLastModTime(DateUtil.getCurrentDate());
				org1.setLastModifier(iUser.getRealName());
				org1.setParentOrgId("Root");
				org1.setCreator(iUser.getRealName());
				org1.setTenantId(tenantor.getTenantCode());
				this.organizationService.create(org1);
	
				String userId=Guid.getGuid();
				user.setUserId(userId);
				user.setTenantId(tenantId);
				user.setPassword(EncryptUtil.encryptMd5ByFactor(tenantCode+"123", userId));
				user.setAccount(account);
				user.setBeginTime(DateUtil.getCurrentDate());
				user.setEndTime(DateUtils.addYears(DateUtil.getCurrentDate(), 10));
				user.setCreatedTime(DateUtil.getCurrentDate());
				user.setCreator(WfWebHelper.getCurrentLoginUser().getAccount());
				user.setRealName("租户系统管理员");
				user.setSex("男");
				user.setMobile("");
				user.setUserType("0");
				user.setEmail("");
				user.setAddress("");
				user.setStatus(1);
				user.setBeginTime(DateUtil.getCurrentDate());
				user.setEndTime(DateUtil.addDays(DateUtil.getCurrentDate(),7300));
				user.setLastModTime(DateUtil.getCurrentDate());
				user.setLastModifier(iUser.getAccount());
				user.setWeixinId(""); 
				this.usersService.create(user);
				
				UserInOrg ug=new UserInOrg();
				ug.setId(Guid.getNewGuid()); 
				ug.setOrgId(orgId);
				ug.setUserId(userId);
				ug.setIsMaster(1);
				ug.setTenantId(tenantId);
				this.userInOrgService.insert(ug);
				
				Roles role = new Roles();
				role.setId(Guid.getNewGuid());
				// The superadmin role gets a random role id, while the workbench role id is the
				// deterministic tenantId + "_workbench" (for example "T01_workbench"). The
				// resource bindings below rely on that id.
				role.setRoleId(Guid.getNewGuid());
				role.setRoleName("系统管理员");
				role.setRoleCode(tenantId+"_superadmin");
				role.setTenantId(tenantId);
				role.setRoleType("role"); 
				role.setParentId("Root");
				role.setCreatedTime(DateUtil.getCurrentDate());
				role.setLastModifier(iUser.getRealName());
				role.setCreator(iUser.getRealName());
				role.setLastModTime(DateUtil.getCurrentDate()); 
				this.rolesService.create(role);
				
				normal.setId(Guid.getNewGuid());
				normal.setRoleId(tenantId+"_workbench");
				normal.setRoleName("工作台角色");
				normal.setRoleCode(tenantId+"_workbench");
				normal.setTenantId(tenantId);
				normal.setRoleType("role"); 
				normal.setParentId("Root");
				normal.setCreatedTime(DateUtil.getCurrentDate());
				normal.setLastModifier(iUser.getRealName());
				normal.setCreator(iUser.getRealName());
				normal.setLastModTime(DateUtil.getCurrentDate()); 
				this.rolesService.create(normal);
			}
			   //获取BPM系统资源分配
			    List<Resource> listResources=this.resourceService.getListByTenantId("BPM", 1, 1);
			    // Each fetched BPM resource is changed in place and saved as a new record: it gets
			    // a fresh id and a tenant-prefixed resource id. Its parent id is prefixed too,
			    // unless it is empty or "Root". Example: "wf_Todo" with parent "wf_Menu" becomes
			    // "T01_wf_Todo" with parent "T01_wf_Menu".
			    for(Resource resource:listResources){
			    	resource.setId(Guid.getNewGuid());
			    	resource.setResourceId(tenantId+"_"+resource.getResourceId());
			    	if(StringUtil.isNotEmpty(resource.getParentId()) && !resource.getParentId().equalsIgnoreCase("Root")) {
			    		resource.setParentId(tenantId+"_"+resource.getParentId());
			    	}
			    	resource.setIsTenantMust(0);
			    	resource.setCreator(iUser.getRealName());
			    	resource.setCreatedTime(DateUtil.getCurrentDate());
			    	resource.setTenantId(tenantId);
			    	this.resourceService.create(resource);
			    	
			    	// Binds the workbench role to the prefixed wf_PersonalTodoList and
			    	// wf_WorkflowInstanceItem resources and to their direct children, compared
			    	// ignoring case; deeper descendants are not matched.
			    	if(!isIntegrated3rdOrg && (resource.getResourceId().equalsIgnoreCase(tenantId+"_wf_PersonalTodoList")||(tenantId+"_wf_PersonalTodoList").equalsIgnoreCase(resource.getParentId())||
			    		resource.getResourceId().equalsIgnoreCase(tenantId+"_"+"wf_WorkflowInstanceItem")||(tenantId+"_"+"wf_WorkflowInstanceItem").equalsIgnoreCase(resource.getParentId()))) {
			    		RoleInResource roleInResource=new RoleInResource();
						roleInResource.setID(Guid.getNewGuid());					
						roleInResource.setRoleId(normal.getRoleId());
						roleInResource.setRresType("");
						roleInResource.setTenantId(tenantId);
						roleInResource.setResourceId(resource.getResourceId());
						// The creator is the newly created admin's real name, not the operator's.
						roleInResource.setCreator(user.getRealName());
						roleInResource.setCreatedTime(DateUtil.getCurrentDate()); 
						this.roleInResourceService.insert(roleInResource);
			    	}
			    }
			    //增加默认的分类数据
				List<CategoryGroup> listcg=this.categoryGroupService.getAll();
				// Creates one general category per system group. Each has the same code, tenantId
				// + "_general", and is told apart by its group key.
				for(CategoryGroup categoryGroup:listcg){
					if(!categoryGroup.getIsSystem())continue;
					Category category=new Category();
					category.setGroupKey(categoryGroup.getGroupKey());
					category.setCreatedTime(DateUtil.getCurrentDate());
					category.setCategoryName("常规分类");
					category.setCategoryCode(tenantId+"_general");
					category.setCreatorRealName(iUser.getRealName());
					category.setCreatorId(iUser.getUserId());
					category.setTenantId(tenantId);
					category.setParentId("Root");
					category.setId(Guid.getNewGuid());
					category.setOrderNo(1);
					category.setUpdateTime(DateUtil.getCurrentDate());
					this.categoryssService.create(category);
				} 
				
			// The reply includes the admin account and default password only when the org was
			// built locally.
			tenantor.setTenantIsInital(true);
			this.tenantorService.update(tenantor);
			if(isIntegrated3rdOrg) jsonResult = JsonHelper.outResult(true, "租户初始化成功");
			else jsonResult = JsonHelper.outResult(true, "租户初始化成功，租户管理员【账号："+account+"，密码："+tenantCode+"123】");	
		}catch(Exception e) {
			// Marks rollback so that orgs, users, roles and resources created before the failure
			// are discarded despite the caught exception.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			jsonResult = JsonHelper.outResult(false, "租户初始化失败"+e.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}
}
