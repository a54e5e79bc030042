/*
 * Serves the admin permission-audit screens for the current user's tenant. For users and roles it
 * lists their roles and menu resources, and for each custom data grid reachable through those
 * resources it lists which buttons they may use. It can also export all of this to Excel. Request
 * handlers read query parameters through WebHelper and call the list or detail builders. They then
 * filter the result in memory by substring and write it as a LayUI-style JSON page. The detail
 * builders follow one path: resource business code, then custom data grid, then default and custom
 * buttons, then the grid's form permission, then the field permission matched by button name, then
 * FieldPermissionUtil. exportExcel reuses the same builders and writes one sheet row per detail,
 * joined with its summary fields.
 */
package com.mibenex.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.ExcelUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.model.FieldPermission;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.entity.PermissionDetail;
import com.mibenex.system.admin.entity.RolePermissionInfo;
import com.mibenex.system.admin.entity.UserPermissionInfo;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IPositionService;
import com.mibenex.system.admin.impl.api.IPostJobService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInPositionService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Resource;
import com.mibenex.system.admin.impl.model.Roles;
import com.mibenex.system.admin.impl.model.UserInRole;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.entity.CustomButton;
import com.mibenex.system.security.impl.iservices.ICustomDataGridService;
import com.mibenex.system.security.impl.model.CustomDataGrid;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.utils.FieldPermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Spring MVC controller; every handler writes straight to the HttpServletResponse and returns
 * void, so no view is resolved.
 */
@Controller
@RequestMapping({ "/admin/userPermission/" })
public class UserPermissionController extends BaseController {
	// Services are field-injected by Spring, so the controller only works when the container
	// creates it; resourceService, usersService, userInRoleService, roleService,
	// customDataGridService and the two permission services feed the builders below.
	@Autowired
	IResourceService resourceService;
	@Autowired
	IUsersService  usersService;
	@Autowired
	IOrganizationService organizationService;
	@Autowired
	IUserInOrgService userInOrgService;
	@Autowired
	IUserInRoleService userInRoleService;
	@Autowired
	IRolesService roleService;
	
	@Autowired
	IPostJobService postJobService;
	@Autowired
	IPositionService positionService;
	@Autowired
	IUserInPositionService userInPositionService;
	@Autowired
	IFormPermissionService formPermissionService;
	@Autowired
	ICustomDataGridService customDataGridService;
	@Autowired
	IFieldPermissionService fieldPermissionService;
	// Lists users with their roles and menus; the four optional query parameters are passed
	// unchanged to getListUserPermissionInfo, which applies all filtering.
	@RequestMapping({ "getUserPermissionInfoList" })
    public void getUserPermissionInfoList(HttpServletRequest request, HttpServletResponse response)
    {
		String userName=WebHelper.query("userName");
		String realName=WebHelper.query("realName");
		String roleName=WebHelper.query("roleName");
		String resourceName=WebHelper.query("resourceName");
		List<UserPermissionInfo> listPermissionInfos=getListUserPermissionInfo(userName,realName,roleName,resourceName);
		
		String jsonString =JsonHelper.listToJSON(listPermissionInfos);
		// The total passed is the size of the whole filtered list, so every matching row is sent
		// in one response without server-side paging.
		String jsonResult = com.mibenex.base.core.utils.JsonHelper.convertToLayUIJsonResult(jsonString,listPermissionInfos.size(), 1);
		com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult); 
    }
	// Role counterpart of getUserPermissionInfoList, filtered only by role name and menu name.
	@RequestMapping({ "getRolePermissionInfoList" })
    public void getRolePermissionInfoList(HttpServletRequest request, HttpServletResponse response)
    {
		String roleName=WebHelper.query("roleName");
		String resourceName=WebHelper.query("resourceName");
		List<RolePermissionInfo> listPermissionInfos=getRolePermissionInfo(roleName,resourceName);
		
		String jsonString =JsonHelper.listToJSON(listPermissionInfos);
		String jsonResult = com.mibenex.base.core.utils.JsonHelper.convertToLayUIJsonResult(jsonString,listPermissionInfos.size(), 1);
		com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult); 
    }
	
	
	
	
	
	// Builds one summary per user of the current tenant in two filter passes: user and real name
	// are tested before the summaries are built, while role and menu names are tested afterwards
	// against the joined strings. An empty or missing argument disables its test, and given tests
	// are combined with AND.
	public List<UserPermissionInfo>  getListUserPermissionInfo(String userName,String realName,String roleName,String resourceName)
	{
		IUser currIUser = WebHelper.getCurrentUser();
		String tenantId=currIUser.getTenantId();
		// All users of the tenant are loaded at once and then filtered in memory.
		List<Users>listUserAll=usersService.getAllByTenantId(tenantId);
		// user name and real name are matched case-insensitively within the tenant's users
		if (StringUtil.isNotEmpty(userName)||StringUtil.isNotEmpty(realName)) {
			List<Users>listUserMatched=new ArrayList<Users>();
			for (Users user : listUserAll) {
				// A user is skipped as soon as one given name test fails; for example userName
				// "ZH" keeps the user "zhang" because containsIgnoreCase lowercases both sides.
				if((StringUtil.isNotEmpty(userName)&&!containsIgnoreCase(user.getUserName(),userName))||
						(StringUtil.isNotEmpty(realName)&&!containsIgnoreCase(user.getRealName(),realName))){
					continue;
				}
				listUserMatched.add(user);
			}
			// Sorting by userName happens only when a name filter was given; otherwise the order
			// is whatever the users service returned.
			listUserAll=CollectionUtil.listSort(listUserMatched,"userName");
		}
		// Role links of the whole tenant are fetched once and matched against each user in the
		// loop, comparing user ids without regard to case.
		List<UserInRole>listUserInRolesAll=userInRoleService.getAllByTenantId(tenantId);
		List<UserPermissionInfo>listPermissionInfos=new ArrayList<UserPermissionInfo>();
		for (Users user : listUserAll) {
			UserPermissionInfo userInfo=new UserPermissionInfo();
			userInfo.setUserId(user.getUserId());
			userInfo.setRealName(user.getRealName());
			userInfo.setUserName(user.getUserName());
			List<UserInRole>listRoles=new ArrayList<UserInRole>();
			for (UserInRole ur : listUserInRolesAll) {
				if(user.getUserId().equalsIgnoreCase(ur.getUserId()))
				{
					listRoles.add(ur);
				}
			}
			
			userInfo.setRoleIds(CollectionUtil.listT2String(listRoles,"roleId"));
			// Role names are joined with " | ", and the role filter below searches this joined
			// text.
			userInfo.setRoleNames(CollectionUtil.listT2String(listRoles,"roleName"," | "));
			userInfo.setRoleCodes(CollectionUtil.listT2String(listRoles,"roleCode"));
			// One resource query runs per user, before the role and menu filter, so that filter
			// does not reduce the number of queries.
			List<Resource> listResource= resourceService.getListByUserId(tenantId, user.getUserId()) ;
			userInfo.setResourceIds(CollectionUtil.listT2String(listResource,"resourceId"));
			userInfo.setResourceNames(CollectionUtil.listT2String(listResource,"name"," | "));
			listPermissionInfos.add(userInfo);
		}
		//角色或菜单模糊搜索
		if(StringUtil.isNotEmpty(roleName)||StringUtil.isNotEmpty(resourceName)){
			List<UserPermissionInfo>listPermissionInfos2=new ArrayList<UserPermissionInfo>();
			for (UserPermissionInfo item : listPermissionInfos) {
				// Unlike the name filter above, this test uses indexOf and is case-sensitive, and
				// it runs over the joined text: "adm" does not match "Admin | Auditor", and a
				// search may match across the " | " separator.
				if((StringUtil.isNotEmpty(roleName)&&item.getRoleNames().indexOf(roleName)==-1)||
						(StringUtil.isNotEmpty(resourceName)&&item.getResourceNames().indexOf(resourceName)==-1)){
					continue;
				}
				listPermissionInfos2.add(item);
			}
			listPermissionInfos=listPermissionInfos2;
		}
		
		return listPermissionInfos;
	}
	
	// Builds one summary per role of the current tenant; the role name is matched
	// case-insensitively before building, and the menu name case-sensitively afterwards against
	// the joined resource names.
	public List<RolePermissionInfo>  getRolePermissionInfo(String roleName,String resourceName)
	{
		IUser currIUser = WebHelper.getCurrentUser();
		String tenantId=currIUser.getTenantId();
		List<Roles>listRoleAll=roleService.getAllByTenantId(tenantId);
		// role name is matched case-insensitively within the tenant's roles
		if (StringUtil.isNotEmpty(roleName)) {
			List<Roles>listRoleMatched=new ArrayList<Roles>();
			for (Roles role : listRoleAll) {
				// containsIgnoreCase returns false for a null role name, so roles without a name
				// are dropped whenever a role filter is given.
				if(containsIgnoreCase(role.getRoleName(),roleName)){
					listRoleMatched.add(role);
				}
			}
			listRoleAll=CollectionUtil.listSort(listRoleMatched,"roleName");
		}
		List<RolePermissionInfo>listPermissionInfos=new ArrayList<RolePermissionInfo>();
		for (Roles role : listRoleAll) {
			RolePermissionInfo roleInfo=new RolePermissionInfo();
			roleInfo.setRoleId(role.getRoleId());
			roleInfo.setRoleName(role.getRoleName());
			roleInfo.setRoleCode(role.getRoleCode());
			// Resources are fetched per role by role id alone, once for each role kept by the name
			// filter.
			List<Resource> listResource= resourceService.getListByRoleId(role.getRoleId()) ;
			roleInfo.setResourceIds(CollectionUtil.listT2String(listResource,"resourceId"));
			roleInfo.setResourceNames(CollectionUtil.listT2String(listResource,"name"," | "));
			listPermissionInfos.add(roleInfo);
		}
		//角色或菜单模糊搜索
				if(StringUtil.isNotEmpty(roleName)||StringUtil.isNotEmpty(resourceName)){
					List<RolePermissionInfo>listPermissionInfos2=new ArrayList<RolePermissionInfo>();
					for (RolePermissionInfo item : listPermissionInfos) {
						// Role names were already filtered above, so only the menu test can drop
						// an item here; with just roleName given, every item is copied.
						if((StringUtil.isNotEmpty(resourceName)&&item.getResourceNames().indexOf(resourceName)==-1)){
							continue;
						}
						listPermissionInfos2.add(item);
					}
					listPermissionInfos=listPermissionInfos2;
				}
		
		return listPermissionInfos;
	}
	
	
	// Returns the per-grid button permission details of one user; details are built for the user
	// first, and the three case-sensitive substring filters are applied afterwards, combined with
	// AND.
	@RequestMapping({ "getUserPermissionDetailJson" })
	public void getUserPermissionInfoDetail(HttpServletRequest request, HttpServletResponse response)
	{
		String userId=WebHelper.query("userId");
		List<PermissionDetail> listDetail= this.getUserPermissionDetail(userId);
		String sourceName=WebHelper.query("sourceName");
		String targetName=WebHelper.query("targetName");
		String permissionContent=WebHelper.query("permissionContent");
		//模糊搜索
		if(StringUtil.isNotEmpty(sourceName)||StringUtil.isNotEmpty(targetName)||StringUtil.isNotEmpty(permissionContent)){
			List<PermissionDetail>listDetail2=new ArrayList<PermissionDetail>();
			for (PermissionDetail item : listDetail) {
				if((StringUtil.isNotEmpty(sourceName)&&item.getSourceName().indexOf(sourceName)==-1)||
						(StringUtil.isNotEmpty(targetName)&&item.getTargetName().indexOf(targetName)==-1)||
						(StringUtil.isNotEmpty(permissionContent)&&(item.getPermissionContent()==null||item.getPermissionContent().indexOf(permissionContent)==-1))){
					continue;
				}
				listDetail2.add(item);
			}
			listDetail=listDetail2;
		}
		
		String jsonString =JsonHelper.listToJSON(listDetail);
		String jsonResult = com.mibenex.base.core.utils.JsonHelper.convertToLayUIJsonResult(jsonString,listDetail.size(), 1);
		com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult);
	}
	
	// Builds one PermissionDetail per custom data grid found through the user's menu resources.
	// Each detail describes which default, toolbar and operation buttons the user may use, judged
	// by the user's account, organization and all of the user's role codes.
	public  List<PermissionDetail> getUserPermissionDetail(String userId)
	{
		IUser currIUser = WebHelper.getCurrentUser();
		String tenantId=currIUser.getTenantId();
		// The user record supplies the account and org id used in isHavePermissionOfUser.
		Users user=usersService.getUserByUserId(userId);
		List<PermissionDetail>listDetail=new ArrayList<PermissionDetail>();
		//角色
		List<UserInRole>listUserInRolesAll=userInRoleService.getAllByTenantId(tenantId);
		List<UserInRole>listRoles=new ArrayList<UserInRole>();
		// Same in-memory role matching as in getListUserPermissionInfo, restricted to this one
		// user id.
		for (UserInRole ur : listUserInRolesAll) {
			if(userId.equalsIgnoreCase(ur.getUserId()))
			{
				listRoles.add(ur);
			}
		}
		//资源/菜单
		List<Resource>listResource=resourceService.getListByUserId(tenantId, userId);
		//自定义列表
		List<CustomDataGrid>listDataGrid=new ArrayList<CustomDataGrid>();
		// Only resources with a business code lead to a grid; that code is looked up as the grid's
		// config table name within the tenant. Two resources with the same code add the same grid
		// twice, and each occurrence yields its own detail.
		for (Resource r : listResource) {
			String businessCode=r.getBusinessCode();
			if(StringUtil.isEmpty(businessCode)){continue;}
			CustomDataGrid dataGrid=customDataGridService.getModelByConfigTableName(businessCode,tenantId);
			listDataGrid.add(dataGrid);
		}
		for (CustomDataGrid customDataGrid : listDataGrid) {
			//默认按钮
			List<CustomButton> listDefaultBtns=new ArrayList<CustomButton>();
			// The start-workflow button is listed only when the grid has isEnableStartFlow equal
			// to 1, while delete, edit and view are always listed; the "default." names are what
			// field permissions are matched against, and the titles are what the description
			// shows.
			CustomButton startWorkflow=new CustomButton();
			if(customDataGrid.getIsEnableStartFlow()==1){
				startWorkflow.setButtonName("default.startWorkflow");
				startWorkflow.setButtonTitle("发起流程");
				listDefaultBtns.add(startWorkflow);
			}
			CustomButton delete=new CustomButton();
			delete.setButtonName("default.delete");
			delete.setButtonTitle("删除");
			listDefaultBtns.add(delete);
			CustomButton  edit=new CustomButton();
			edit.setButtonName("default.edit");
			edit.setButtonTitle("编辑");
			listDefaultBtns.add(edit);
			CustomButton  view=new CustomButton();
			view.setButtonName("default.view");
			view.setButtonTitle("查看");
			listDefaultBtns.add(view);
			//自定义按钮
			String operationCustom=customDataGrid.getOperationCustomButton();
			// Custom buttons are stored on the grid as JSON arrays; an empty or missing string
			// yields an empty list, so that group contributes nothing.
			List<CustomButton> listOpCustomBtns=StringUtil.isEmpty(operationCustom)?new ArrayList<CustomButton>():
				JsonHelper.jsonArrToObject(operationCustom,CustomButton.class);
			String toolBarCustom=customDataGrid.getToolBarCustomButton();
			List<CustomButton> listToolBarBtns=StringUtil.isEmpty(toolBarCustom)?new ArrayList<CustomButton>():
				JsonHelper.jsonArrToObject(toolBarCustom,CustomButton.class);
			//权限按界面保存的名称（toolbar_、operation_前缀）查找
			for (CustomButton btn : listToolBarBtns) {btn.setButtonName("toolbar_"+btn.getButtonName());}
			// The prefixing must happen before the permission checks below, which compare full
			// names; for example a toolbar button "export" is checked as "toolbar_export".
			for (CustomButton btn : listOpCustomBtns) {btn.setButtonName("operation_"+btn.getButtonName());}

			//权限控制
			FormPermission formPermission= formPermissionService.getModelByFormKeyRightType(customDataGrid.getId(), PermissionRightType.customDataGrid.toString());
			String formKey = customDataGrid.getId();
			formPermissionService.getFormRightByFormKey(formKey,
	                PermissionRightType.customDataGrid.toString(),tenantId);
			
			List<FieldPermission>listField=new ArrayList<FieldPermission>();
			
			PermissionDetail detail=new PermissionDetail();
			detail.setUserId(userId);
			detail.setSourceId(customDataGrid.getId());
			detail.setSourceName(customDataGrid.getDataGridTitle());
			// Role codes are joined into one string and passed as the current role codes of the
			// check; the joined role names become the target name, while the target type and id
			// name the user.
			List<String> roleCodeList = new ArrayList<String>();
			List<String> roleNameList = new ArrayList<String>();
			String roleCodes = "";
			for (UserInRole r : listRoles) {
				roleCodeList.add(r.getRoleCode());
				roleNameList.add(r.getRoleName());
			}
			roleCodes = CollectionUtil.list2String(roleCodeList);
			detail.setTargetName(CollectionUtil.list2String(roleNameList));
			detail.setTargetType("user");
			detail.setTargetId(userId);
			if(formPermission!=null){
				listField=fieldPermissionService.getListByRightId(formPermission.getRightId());
				// Each non-empty group gets its label and a trailing "<br>" except the operation
				// group, which comes last; for example if delete and view are allowed and no
				// others, the default part reads "系统默认按钮：【删除】【查看】<br>". A group with no allowed
				// buttons stays empty and adds no label.
				String defaultButtonPermissionDes=getUserButtonPermissionDescription(listDefaultBtns,listField,user,roleCodes);
				if(StringUtil.isNotEmpty(defaultButtonPermissionDes))
				{defaultButtonPermissionDes="系统默认按钮："+defaultButtonPermissionDes+"<br>";}
				
				String toolbarButtonPermissionDes=getUserButtonPermissionDescription(listToolBarBtns,listField,user,roleCodes);
				if(StringUtil.isNotEmpty(toolbarButtonPermissionDes))
				{toolbarButtonPermissionDes="工具栏自定义："+toolbarButtonPermissionDes+"<br>";}
				
				String  operationButtonPermissionDes=getUserButtonPermissionDescription(listOpCustomBtns,listField,user,roleCodes);
				if(StringUtil.isNotEmpty(operationButtonPermissionDes))
				{operationButtonPermissionDes="操作列自定义："+operationButtonPermissionDes;}
				// The three parts are concatenated in fixed order: default, toolbar, operation.
				String result=StringUtil.format("{0}{1}{2}", 
					new Object[]{defaultButtonPermissionDes,toolbarButtonPermissionDes,operationButtonPermissionDes});
				detail.setPermissionContent(result);
				}
			
			listDetail.add(detail);
		}
		// Sorting by grid title makes the output order independent of the order in which resources
		// were returned.
		listDetail=CollectionUtil.listSort(listDetail,"sourceName");//排序
		return  listDetail;
	}
	
	// Role counterpart of getUserPermissionInfoDetail; there is no target-name filter because the
	// target is always the requested role.
	@RequestMapping({ "getRolePermissionDetailJson" })
	public void getRolePermissionInfoDetail(HttpServletRequest request, HttpServletResponse response)
	{
		String roleId=WebHelper.query("roleId");
		String sourceName=WebHelper.query("sourceName");
		String permissionContent=WebHelper.query("permissionContent");
		// As in the user handler, details are built first and the source-name and content filters
		// are applied afterwards, case-sensitively and combined with AND.
		List<PermissionDetail> listDetail=this.getRolePermissionDetail(roleId);
		if(StringUtil.isNotEmpty(permissionContent)||StringUtil.isNotEmpty(sourceName)){
			List<PermissionDetail>listDetail2=new ArrayList<PermissionDetail>();
			for (PermissionDetail item : listDetail) {
				if((StringUtil.isNotEmpty(sourceName)&&item.getSourceName().indexOf(sourceName)==-1)||
						(StringUtil.isNotEmpty(permissionContent)&&(item.getPermissionContent()==null||item.getPermissionContent().indexOf(permissionContent)==-1))){
					continue;
				}
				listDetail2.add(item);
			}
			listDetail=listDetail2;
		}
		String jsonString =JsonHelper.listToJSON(listDetail);
		String jsonResult = com.mibenex.base.core.utils.JsonHelper.convertToLayUIJsonResult(jsonString,listDetail.size(), 1);
		com.mibenex.base.core.utils.JsonHelper.write(response, jsonResult);
	}
	
	// Same per-grid walk as getUserPermissionDetail, but judged for a single role: only that
	// role's code is used, and no account or organization.
	public  List<PermissionDetail> getRolePermissionDetail(String roleId)
	{
		IUser currIUser = WebHelper.getCurrentUser();
		String tenantId=currIUser.getTenantId();
		// The role is loaded within the tenant and supplies the target name and id and the role
		// code used in every check below.
		Roles role=roleService.getModelByRoleId(roleId,tenantId);
		List<PermissionDetail>listDetail=new ArrayList<PermissionDetail>();
		//资源/菜单
		List<Resource>listResource=resourceService.getListByRoleId(roleId);
		//自定义列表
		List<CustomDataGrid>listDataGrid=new ArrayList<CustomDataGrid>();
		for (Resource r : listResource) {
			if(StringUtil.isEmpty(r.getBusinessCode())){continue;}
			// This uses the overload of getModelByConfigTableName that takes only the business
			// code and no tenant id.
			CustomDataGrid dataGrid=customDataGridService.getModelByConfigTableName(r.getBusinessCode());
			listDataGrid.add(dataGrid);
		}
		for (CustomDataGrid customDataGrid : listDataGrid) {
			//默认按钮
			List<CustomButton> listDefaultBtns=new ArrayList<CustomButton>();
			CustomButton startWorkflow=new CustomButton();
			// Same default button set as for users: start-workflow only when isEnableStartFlow is
			// 1, then delete, edit and view.
			if(customDataGrid.getIsEnableStartFlow()==1){
				startWorkflow.setButtonName("default.startWorkflow");
				startWorkflow.setButtonTitle("发起流程");
				listDefaultBtns.add(startWorkflow);
			}
			CustomButton delete=new CustomButton();
			delete.setButtonName("default.delete");
			delete.setButtonTitle("删除");
			listDefaultBtns.add(delete);
			CustomButton  edit=new CustomButton();
			edit.setButtonName("default.edit");
			edit.setButtonTitle("编辑");
			listDefaultBtns.add(edit);
			CustomButton  view=new CustomButton();
			view.setButtonName("default.view");
			view.setButtonTitle("查看");
			listDefaultBtns.add(view);
			//自定义按钮
			String operationCustom=customDataGrid.getOperationCustomButton();
			List<CustomButton> listOpCustomBtns=StringUtil.isEmpty(operationCustom)?new ArrayList<CustomButton>():
				JsonHelper.jsonArrToObject(operationCustom,CustomButton.class);
			String toolBarCustom=customDataGrid.getToolBarCustomButton();
			List<CustomButton> listToolBarBtns=StringUtil.isEmpty(toolBarCustom)?new ArrayList<CustomButton>():
				JsonHelper.jsonArrToObject(toolBarCustom,CustomButton.class);
			//权限按界面保存的名称（toolbar_、operation_前缀）查找
			for (CustomButton btn : listToolBarBtns) {btn.setButtonName("toolbar_"+btn.getButtonName());}
			// As in the user builder, toolbar and operation buttons get their prefixes before they
			// are matched against field permission names.
			for (CustomButton btn : listOpCustomBtns) {btn.setButtonName("operation_"+btn.getButtonName());}

			//权限控制
			FormPermission formPermission= formPermissionService.getModelByFormKeyRightType(customDataGrid.getId(), PermissionRightType.customDataGrid.toString());
			String formKey = customDataGrid.getId();
			formPermissionService.getFormRightByFormKey(formKey,
	                PermissionRightType.customDataGrid.toString(),tenantId);
			List<FieldPermission>listField=new ArrayList<FieldPermission>();
			PermissionDetail detail=new PermissionDetail();
			detail.setSourceId(customDataGrid.getId());
			detail.setSourceName(customDataGrid.getDataGridTitle());
			detail.setTargetType("role");
			detail.setTargetName(role.getRoleName());
			detail.setTargetId(role.getRoleId());
			// Without a form permission the content stays null, which the content filter and the
			// export treat as having no button text.
			if(formPermission!=null){
				listField=fieldPermissionService.getListByRightId(formPermission.getRightId());
				// Each group is labeled and joined exactly as in the user builder, but the check
				// is driven by this role's code alone.
				String defaultButtonPermissionDes=getRoleButtonPermissionDescription(listDefaultBtns,listField,role.getRoleCode());
				if(StringUtil.isNotEmpty(defaultButtonPermissionDes))
				{defaultButtonPermissionDes="系统默认按钮："+defaultButtonPermissionDes+"<br>";}
				
				String toolbarButtonPermissionDes=getRoleButtonPermissionDescription(listToolBarBtns,listField,role.getRoleCode());
				if(StringUtil.isNotEmpty(toolbarButtonPermissionDes))
				{toolbarButtonPermissionDes="工具栏自定义："+toolbarButtonPermissionDes+"<br>";}
				
				String  operationButtonPermissionDes=getRoleButtonPermissionDescription(listOpCustomBtns,listField,role.getRoleCode());
				if(StringUtil.isNotEmpty(operationButtonPermissionDes))
				{operationButtonPermissionDes="操作列自定义："+operationButtonPermissionDes;}
				String result=StringUtil.format("{0}{1}{2}", 
					new Object[]{defaultButtonPermissionDes,toolbarButtonPermissionDes,operationButtonPermissionDes});
				detail.setPermissionContent(result);
				}
			listDetail.add(detail);
		}
		listDetail=CollectionUtil.listSort(listDetail,"sourceName");//排序
		return  listDetail;
	}
	
	
	// Returns false for a null value; callers guard search with isNotEmpty, so search is never
	// null here. Both sides are lowercased, so ("Zhang San", "zhang") returns true.
	private static boolean containsIgnoreCase(String value, String search)
	{
		return value != null && value.toLowerCase().contains(search.toLowerCase());
	}
	
	 // Concatenates the titles of allowed buttons, each wrapped in 【】, in list order; returns an
	 // empty string when none is allowed or the list is empty.
	 private String getRoleButtonPermissionDescription(List<CustomButton>buttonList,List<FieldPermission> listField,String roleCode)
		{
			StringBuilder roleBtns=new StringBuilder();
			for (CustomButton button : buttonList) {
				boolean isHave=isHavePermissionOfRole(button,listField,roleCode);
				if(isHave)
				{
					roleBtns.append("【"+button.getButtonTitle()+"】");
				}
			}
		    return roleBtns.toString();
		}
	// User counterpart of getRoleButtonPermissionDescription; the output format is the same.
	private String getUserButtonPermissionDescription(List<CustomButton>buttonList,List<FieldPermission> listField,Users user,String roleCodes)
	{
		StringBuilder btns=new StringBuilder();
		for (CustomButton button : buttonList) {
			boolean isHave=isHavePermissionOfUser(button,listField,user,roleCodes);
			if(isHave)
			{
				btns.append("【"+button.getButtonTitle()+"】");
			}
		}
	    return btns.toString();
	}
	 // Uses the first field permission whose field name equals the button name, ignoring case. A
	 // button with no matching entry counts as allowed, so a grid whose form permission has no
	 // field entries lists every button. Otherwise the entry's item permission JSON decides
	 // through FieldPermissionUtil.isHaveWritePower.
	 private boolean isHavePermissionOfRole(CustomButton button ,List<FieldPermission> listField, String roleCode){
			FieldPermission  field=null;
			for (FieldPermission fieldPermission : listField) {
				if(fieldPermission.getFieldName().equalsIgnoreCase(button.getButtonName())){
					field=fieldPermission;
					break;
				}
			}
			if(field==null){
				return true;
			}
			String itemPermission = field.getItemPermission();
			JSONObject jsonObject = JSONObject.parseObject(itemPermission);
			String fieldName = button.getButtonName();
			JSONObject fieldItemPermission = jsonObject;
			// Account, org id and activity code are passed as empty strings, so the only identity
			// given to the check is the role code.
			String currAccount = "";
			String currOrgId = "";
			String currRoleCodes = roleCode;
			String currActivityCode ="";
			boolean isHaveUserPower = FieldPermissionUtil.isHaveWritePower(fieldName, fieldItemPermission, currAccount,
						currOrgId, currRoleCodes, currActivityCode);
			return isHaveUserPower;
	}
	 
	 // Same lookup and default-allow rule as isHavePermissionOfRole, but the check receives the
	 // user's account, org id and the joined codes of all the user's roles.
	 private boolean isHavePermissionOfUser(CustomButton button ,List<FieldPermission> listField,Users user, String currRoleCodes){
			FieldPermission  field=null;
			for (FieldPermission fieldPermission : listField) {
				if(fieldPermission.getFieldName().equalsIgnoreCase(button.getButtonName())){
					field=fieldPermission;
					break;
				}
			}
			if(field==null){
				return true;
			}
			String itemPermission = field.getItemPermission();
			JSONObject jsonObject = JSONObject.parseObject(itemPermission);
			String fieldName = button.getButtonName();
			JSONObject fieldItemPermission = jsonObject;
			String currAccount = user.getAccount();
			String currOrgId = user.getOrgId();
			// The activity code is always an empty string here, as in the role check.
			String currActivityCode ="";
			boolean isHaveUserPower = FieldPermissionUtil.isHaveWritePower(fieldName, fieldItemPermission, currAccount,
						currOrgId, currRoleCodes, currActivityCode);
			return isHaveUserPower;
	}
	
	// Exports either user or role permissions, chosen by the "type" parameter; any other value
	// builds no sheet and writes nothing. The summary list uses the same filters as the list
	// screens, but the detail filters are not applied, so every detail of each listed user or role
	// is exported.
	@RequestMapping({ "exportExcel" })
	public void exportExcel(HttpServletRequest request, HttpServletResponse response)
			throws InstantiationException, IllegalAccessException, NoSuchFieldException {
		String type = WebHelper.query("type");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// 判断为用户或角色
		if (type.equalsIgnoreCase("user")) {
			String userName = WebHelper.query("userName");
			String realName = WebHelper.query("realName");
			String roleName = WebHelper.query("roleName");
			String resourceName = WebHelper.query("resourceName");
			List<UserPermissionInfo> listPermissionInfos = getListUserPermissionInfo(userName, realName, roleName,
					resourceName);
			// 拼接数据

			for (UserPermissionInfo userPermission : listPermissionInfos) {
				String userId = userPermission.getUserId();
				// The detail builder runs once per exported user, so the export repeats all of its
				// resource, grid and permission lookups for each user.
				List<PermissionDetail> listDetail = getUserPermissionDetail(userId);
				if (CollectionUtil.isNotNullOrWhiteSpace(listDetail)) {
					for (PermissionDetail detail : listDetail) {
						Map<String, Object> map = new HashMap<String, Object>();
						if (detail.getPermissionContent() != null) {
							// Replacing "<br>" with a newline makes the cell show line breaks
							// instead of markup; the detail object is only used for this row.
							detail.setPermissionContent(detail.getPermissionContent().replace("<br>", "\n"));
						}
						map = CollectionUtil.entityToMap(detail, PermissionDetail.class, null);
						// Summary fields are merged into the same map as the detail fields, so
						// each row carries both the user and the grid columns.
						map = CollectionUtil.entityToMap(userPermission, UserPermissionInfo.class, null, map);
						data.add(map);
					}
				} else {
					// A user without any grid detail still gets one row holding only the summary
					// fields.
					Map<String, Object> map = new HashMap<String, Object>();
					map = CollectionUtil.entityToMap(userPermission, UserPermissionInfo.class, null, map);
					data.add(map);
				}
			}

			// The insertion order of the map fixes the column order, and each key must match a key
			// in the row maps.
			LinkedHashMap<String, String> headMap = new LinkedHashMap<>();
			headMap.put("userName", "账号");
			headMap.put("realName", "姓名");
			headMap.put("roleNames", "角色");
			headMap.put("resourceNames", "菜单");
			headMap.put("sourceName", "自定义列表");
			headMap.put("targetName", "角色");
			headMap.put("permissionContent", "按钮");
			// Keys are zero-based column indexes in headMap order: 0 userName, 1 realName, 2
			// roleNames, 3 resourceNames, 6 permissionContent; columns 4 and 5 get no explicit
			// width.
			Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
			columnWidthMap.put(0, 60);
			columnWidthMap.put(1, 60);
			columnWidthMap.put(2, 150);
			columnWidthMap.put(3, 600);
			columnWidthMap.put(6, 200);
			// The user sheet is written to the response; titles come from headMap and widths from
			// columnWidthMap.
			ExcelUtil.exprotExcel(headMap, data, columnWidthMap, "", "用户权限", 0, null, response);
		} else if (type.equalsIgnoreCase("role")) {
			String roleName = WebHelper.query("roleName");
			String resourceName = WebHelper.query("resourceName");
			List<RolePermissionInfo> listPermissionInfos = getRolePermissionInfo(roleName, resourceName);

			for (RolePermissionInfo permission : listPermissionInfos) {
				String roleId = permission.getRoleId();
				// Same per-summary expansion as the user branch: one row per grid detail, and a
				// single summary-only row when a role has none.
				List<PermissionDetail> listDetail =this.getRolePermissionDetail(roleId);
				if (CollectionUtil.isNotNullOrWhiteSpace(listDetail)) {
					for (PermissionDetail detail : listDetail) {
						Map<String, Object> map = new HashMap<String, Object>();
						if (detail.getPermissionContent() != null) {
							detail.setPermissionContent(detail.getPermissionContent().replace("<br>", "\n"));
						}
						map = CollectionUtil.entityToMap(detail, PermissionDetail.class, null);
						map = CollectionUtil.entityToMap(permission, RolePermissionInfo.class, null, map);
						data.add(map);
					}
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map = CollectionUtil.entityToMap(permission, RolePermissionInfo.class, null, map);
					data.add(map);
				}
			}
			// Role sheet columns; targetName repeats the role name for each grid row.
			LinkedHashMap<String, String> headMap = new LinkedHashMap<>();
			headMap.put("roleName", "角色");
			headMap.put("resourceNames", "菜单");
			headMap.put("sourceName", "自定义列表");
			headMap.put("targetName", "角色");
			headMap.put("permissionContent", "按钮");
			// Zero-based indexes as above: 0 roleName, 1 resourceNames, 4 permissionContent.
			Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>();
			columnWidthMap.put(0, 60);
			columnWidthMap.put(1, 500);
			columnWidthMap.put(4, 200);
			ExcelUtil.exprotExcel(headMap, data, columnWidthMap, "", "角色权限监控", 0, null, response);
		}
	}
	
}
