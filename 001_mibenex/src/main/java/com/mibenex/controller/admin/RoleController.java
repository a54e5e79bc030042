/*
 * Handles admin requests for roles within the current user's tenant. It creates and edits roles
 * with uniqueness checks on code and name, returns role trees, and grants resources to a role. It
 * also links users and roles in both directions, deletes a role together with its grants, and
 * exports role and grant rows as SQL scripts. Each handler reads its parameters through WebHelper
 * or RequestUtil rather than the request argument and takes the tenant from the current user. It
 * calls the injected services and writes JSON or a file straight to the response instead of
 * returning a view.
 */
package com.mibenex.controller.admin;

import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IRoleInResourceService;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.model.RoleInResource;
import com.mibenex.system.admin.impl.model.Roles;
import com.mibenex.system.admin.impl.model.UserInRole;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/admin/role/")
public class RoleController extends BaseController{
		
	@Autowired
	IResourceService resourceService;
	@Autowired
	IRoleInResourceService roleInResourceService;
	@Autowired
	IUserInRoleService userInRoleService;
	@Autowired
	IRolesService rolesService;
	
	

	/**
	 * 保存角色
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("saveRole")
	public void saveRole(HttpServletRequest request,HttpServletResponse response) throws Exception
	{		
		 
			// This empty Roles instance is the target that WebHelper.queryEntity fills from the
			// posted form in both branches.
			Roles entity =new Roles();
			String tenantId=super.getCurrentWfUser().getTenantId();
			String jsonResult="";
			
			// FormAction.Add means a new role; any other action is treated as an edit of an
			// existing role.
			if(WebHelper.getFormAction().equals(FormAction.Add)){
				
				entity = (Roles)WebHelper.queryEntity(entity);
				entity.setTenantId(tenantId);
				entity.setSortOrder(0);
				// A fresh GUID becomes the primary key. RoleId is later copied from the role code,
				// so a newly created role's RoleId equals its code.
				String id = Guid.getNewGuid();
				entity.setId(id);
				// Code is checked before name, so when both clash only the code message is sent.
				// Each failure writes its own JSON and returns early, which skips the shared write
				// at the end.
				boolean isExist = this.rolesService.isExistRoleCode(tenantId, entity.getRoleCode());
				if(isExist)
				{
					jsonResult = JsonHelper.outResult(false,entity.getRoleCode()+"角色编码已存在，请重新输入！");
					JsonHelper.write(response, jsonResult);
					return;
				}
				isExist = this.rolesService.isExistRoleName(tenantId, entity.getRoleName());
				if(isExist)
				{
					jsonResult = JsonHelper.outResult(false,entity.getRoleName()+"角色名称已存在，请重新输入！");
					JsonHelper.write(response, jsonResult);
					return;
				}
				entity.setRoleId(entity.getRoleCode());
				rolesService.create(entity);		
				jsonResult = JsonHelper.outResult(true, "保存成功");
				
			}
			else{
				
				 entity =(Roles) WebHelper.queryEntity(entity);
				 // The stored role is looked up by the posted RoleId so that the uniqueness checks
				 // run only when the code or name changed. Because the comparison ignores case,
				 // changing only letter case triggers no recheck.
				 Roles oldRoles = this.rolesService.getModelByRoleId(entity.getRoleId(),tenantId);
				
				 if(!oldRoles.getRoleCode().equalsIgnoreCase(entity.getRoleCode()))
				 {
					 boolean isExist = this.rolesService.isExistRoleCode(tenantId, entity.getRoleCode());
					 if(isExist)
					 {
						 jsonResult = JsonHelper.outResult(false,entity.getRoleCode()+"角色编码已存在，请重新输入！");
							JsonHelper.write(response, jsonResult);
							return;
					 }
				 }
				 if(!oldRoles.getRoleName().equalsIgnoreCase(entity.getRoleName()))
				 {
					 boolean isExist = this.rolesService.isExistRoleName(tenantId, entity.getRoleName());
					 if(isExist)
					 {
						 jsonResult = JsonHelper.outResult(false,entity.getRoleName()+"角色名称已存在，请重新输入！");
							JsonHelper.write(response, jsonResult);
							return;
					 }
				 }
				
				 // Only the edit path stamps the modification time and the modifier's real name; a
				 // new role gets neither here.
				 entity.setLastModTime(DateUtil.getCurrentDate());
				 entity.setLastModifier(super.getCurrentWfUser().getRealName());
				 rolesService.update(entity);
				 jsonResult = JsonHelper.outResult(true, "保存成功");
				
			}
			// Reached only on success, because every validation failure above has already written
			// its response and returned.
			JsonHelper.write(response, jsonResult);
		
	}

	@RequestMapping("roleTreeJson")
	public void roleTreeJson(HttpServletRequest request,HttpServletResponse response)
	{
		// An empty string from the service is replaced by an empty JSON array, so the client
		// receives "[]" rather than an empty body.
		String jsonTree = this.rolesService.getJsonNodes(super.getCurrentWfUser().getTenantId(), false);
		if(jsonTree.equals(""))
			jsonTree="[]";
		String jsonResult =jsonTree;
		
		JsonHelper.write(response, jsonResult);
	}
	
	
	/**
	 * 获取角色树Json
	 * @param request
	 * @param response
	 */
	@RequestMapping("getRoleTreeJson")
	public void getRoleTreeJson(HttpServletRequest request,HttpServletResponse response)
	{
		// Unlike roleTreeJson, this variant filters by roleType, which defaults to an empty
		// string, and lets the caller request a root node. The service output is written as is,
		// without the empty-array substitution.
		boolean  needRoot = WebHelper.queryBoolean("needRoot",false);
		String roleType = WebHelper.query("roleType", "");
		String jsonTree = this.rolesService.getJsonNodes(super.getCurrentWfUser().getTenantId(),roleType,needRoot);
		String jsonResult =jsonTree;
		JsonHelper.write(response, jsonResult);

	}



	@RequestMapping("downloadRoleSql")
	public void downloadRoleSql(HttpServletRequest request,HttpServletResponse response)
			throws Exception
	{

			// ids is a comma-separated list of RoleId values. When it is blank, no condition is
			// passed to select, so the query is not narrowed by id.
			String ids = RequestUtil.getString("ids");
			DataMate action =new DataMate("sys_Roless");
			// For example, ids "a,b" gives the condition RoleId in ('a','b').
			String where =  !StringUtil.isNullOrWhiteSpace(ids)? StringUtil.format("RoleId in ({0})",toQuotedIdList(ids)):"";
			List<Map<String, Object>> list = action.select(false, where);
			StringBuilder insertSql=new StringBuilder();
			// RoleId is the key column for the generated statements, and no columns are excluded
			// because listRemove stays empty.
			List<String> listKey = new  ArrayList<String>();
			listKey.add("RoleId");
			List<String> listRemove = new  ArrayList<String>();
			// The script holds INSERT statements, then three blank lines, then UPDATE statements
			// for the same rows.
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list,listKey,listRemove,false,"sys_","Roless"));
			insertSql.append("\r\n");
			insertSql.append("\r\n");
			insertSql.append("\r\n");
			insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list,listKey,listRemove,"sys_","Roless"));
			String saveAsName = "Data_RoleSql.sql";
		    FileDownUtil.downloadFileByContent(response,saveAsName,insertSql.toString());


	}



	/**
	 * 功能：保存
	 */
	@RequestMapping("saveRoleResource")
	public void saveRoleResource(HttpServletRequest request,HttpServletResponse response) {

			// The posted resource ids replace the role's current grants: ids not yet granted are
			// inserted, and existing grants missing from the post are deleted. When rresType is
			// given, only grants of that type are loaded, so the replacement is limited to that
			// type.
			String roleId =WebHelper.query("roleId");
			String roleName= WebHelper.query("roleName");
			List<RoleInResource> list = null;
			String rresType = WebHelper.query("rresType", "");
			String resoruceIds = WebHelper.query("resoruceIds");
			String tenantId=super.getCurrentWfUser().getTenantId();
			if(StringUtil.isNotEmpty(rresType))
			{
				list=this.roleInResourceService.getListByRoleIdRresType(roleId, rresType,tenantId);
			}
			else
			{
				list=this.roleInResourceService.getListByRoleId(roleId,tenantId);
			}
			String resourceIdStr="";
			// Leading and trailing commas are stripped, so ",r1,r2," becomes "r1,r2". A blank
			// value leaves "", which splits into one empty entry that the loop skips.
			if (!StringUtil.isNullOrWhiteSpace(resoruceIds)) {
				resourceIdStr = StringUtil.trim(resoruceIds, ",");
			}
			String[] arrResoruceIds = resourceIdStr.split(",");
			for (String resId : arrResoruceIds)
			{
				if(StringUtil.isEmpty(resId))
					continue;
				RoleInResource m = new RoleInResource();              
				m.setID(Guid.getGuid());//这里通过主键生成器来产生主键
				m.setCreator(WfWebHelper.getCurrentUser().getRealName());
				m.setCreatedTime(DateUtil.getCurrentDate());
				m.setRoleId(roleId);
				m.setRoleName(roleName);
				m.setRresType(rresType);
				m.setResourceId(resId);
				m.setTenantId(super.getCurrentWfUser().getTenantId());
				boolean isExist=false;
				// A posted id that matches an existing grant, ignoring case, is not inserted
				// again.
				for(RoleInResource r : list) {
					if(r.getResourceId().toLowerCase().equals(m.getResourceId().toLowerCase())) {
						isExist=true;
					}
				}
				if(!isExist) {
					roleInResourceService.create(m);
				}
			}

			//需要删除的授权
			if(null!=list) {
				// An existing grant is kept only if some posted id matches it, ignoring case and
				// surrounding spaces. For example, with existing r1 and r2 and posted "r2,r3", r3
				// is created, r2 is kept and r1 is deleted.
				for(RoleInResource rr: list) {
					boolean isExist=false;
					for(String a: arrResoruceIds) {
						if(rr.getResourceId().toLowerCase().toString().trim().equals(a.toLowerCase().trim())) {
							isExist =true;
						}
					}
					if(!isExist) {
						roleInResourceService.delete(roleId,rr.getResourceId() ,tenantId);
					}
				}
			}
			String jsonResult = JsonHelper.outResult(true, "授权保存成功");
			JsonHelper.write(response, jsonResult);

	}



	/**
	* 功能：角色关联用户
	*/
	@RequestMapping("saveRoleUser")
	public void saveRoleUser(HttpServletRequest request,HttpServletResponse response) {
		    // Adds users to one role without removing current members. Both roleId and userIds are
		    // required, and each missing value ends the request with its own message.
		    String roleId= WebHelper.query("roleId");

            String idLists =WebHelper.query("userIds");
            IUser currIUser=WebHelper.getCurrentUser();
			String tenantId=currIUser.getTenantId();
            if(StringUtil.isEmpty(roleId))
            {
                String jsonResult = JsonHelper.outResult(false, "保存失败,角色不能为空");
                JsonHelper.write(response, jsonResult);
                return;
            }
            if(StringUtil.isEmpty(idLists))
            {
                String jsonResult = JsonHelper.outResult(false, "保存失败,用户不能为空");
                JsonHelper.write(response, jsonResult);
                return;
            }
			// userIds is split on commas, and empty entries are skipped in the loop.
			List<String> idList = ArrayUtil.convertList(idLists.split(","));
			List<UserInRole> list=this.userInRoleService.getListByRoleId(roleId,tenantId);
            String jsonResult="";
            boolean result=false;
			if(idList.size()>0)
			{
				for(String userId:idList)
				{
					if(StringUtil.isEmpty(userId))
						continue;
					UserInRole ur = new UserInRole();
					ur.setId(Guid.getNewGuid());//这里通过主键生成器来产生主键
					ur.setCreatedTime(DateUtil.getCurrentDate());
					ur.setCreator(WfWebHelper.getCurrentUser().getRealName());
					ur.setRoleId(roleId);
					ur.setUserId(userId);
					ur.setTenantId(super.getCurrentWfUser().getTenantId());
					boolean isExist=false;
					// A user already in the role, compared ignoring case, is skipped rather than
					// inserted twice.
					for (UserInRole u : list) {
						if(ur.getUserId().toLowerCase().equals(u.getUserId().toLowerCase()))
						{
							isExist=true;
						}
					}
					if(null!=list && isExist)
						continue;
					userInRoleService.create(ur);
				}
				// result becomes true whenever the id list is non-empty, however many rows were
				// actually inserted.
				result=true;
			}
            if(result)
            {
                jsonResult = JsonHelper.outResult(true, "保存成功");
            }
            else  {
                jsonResult = JsonHelper.outResult(true, "保存失败");
            }
			JsonHelper.write(response, jsonResult);

	}


	/**
	 * 功能：用户关联角色
	 */
	@RequestMapping("saveRolesToUser")
	public void saveRolesToUser(HttpServletRequest request,HttpServletResponse response) {
		// Mirrors saveRoleUser from the user's side: it adds the listed roles to one user and
		// keeps any roles the user already has.
		String roleIds = WebHelper.query("roleIds");
		String userId =WebHelper.query("userId");
		IUser currIUser=WebHelper.getCurrentUser();
		String tenantId=currIUser.getTenantId();
		if(StringUtil.isEmpty(roleIds))
		{
			String jsonResult = JsonHelper.outResult(false, "保存失败,角色不能为空");
			JsonHelper.write(response, jsonResult);
			return;
		}
		if(StringUtil.isEmpty(userId))
		{
			String jsonResult = JsonHelper.outResult(false, "保存失败,用户不能为空");
			JsonHelper.write(response, jsonResult);
			return;
		}
		List<String> roleList = ArrayUtil.convertList(roleIds.split(","));
		List<UserInRole> list=this.userInRoleService.getListByUserId(userId,tenantId);
		String jsonResult="";
		boolean result=false;
		if(roleList.size()>0)
		{
			for(String roleId:roleList)
			{
				UserInRole ur = new UserInRole();
				ur.setId(Guid.getNewGuid());//这里通过主键生成器来产生主键
				ur.setCreatedTime(DateUtil.getCurrentDate());
				ur.setCreator(WfWebHelper.getCurrentUser().getRealName());
				ur.setRoleId(roleId);
				ur.setUserId(userId);
				ur.setTenantId(super.getCurrentWfUser().getTenantId());
				boolean isExist=false;
				// The existing assignments are scanned only when the list is non-null and
				// non-empty; otherwise every listed role is inserted.
				if(CollectionUtil.isNotNullOrWhiteSpace(list)) {
					for (UserInRole item : list) {
						if(ur.getRoleId().toLowerCase().equals(item.getRoleId().toLowerCase()))
						{
							isExist=true;
						}
					}
				}
				if(isExist)
					continue;
				userInRoleService.create(ur);
			}
			result=true;
		}
		if(result)
		{
			jsonResult = JsonHelper.outResult(true, "保存成功");
		}
		else  {
			jsonResult = JsonHelper.outResult(true, "保存失败");
		}
		JsonHelper.write(response, jsonResult);


	}


	@RequestMapping("downloadRoleInResourceSql")
	public void downloadRoleInResourceSql(HttpServletRequest request,HttpServletResponse response)
			throws Exception
	{
		
			// Here ids are values of the ID primary key of sys_RoleInResource, not RoleIds. The
			// generated statements are keyed on RoleId plus ResourceId and leave out the
			// ResourceName, RoleName and Creator columns.
			String ids = RequestUtil.getString("ids");
			DataMate action =new DataMate("sys_RoleInResource");
			String where =  !StringUtil.isNullOrWhiteSpace(ids)? StringUtil.format("ID in ({0})",toQuotedIdList(ids)):"";
			List<Map<String, Object>> list = action.select(false, where);
			StringBuilder insertSql=new StringBuilder();
			List<String> listKey = new  ArrayList<String>();
			listKey.add("RoleId");
			listKey.add("ResourceId");
			List<String> listRemove = new  ArrayList<String>();
			listRemove.add("ResourceName");
			listRemove.add("RoleName");
			listRemove.add("Creator");
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list,listKey,listRemove,false,"sys_","RoleInResource"));
			insertSql.append("\r\n");
			insertSql.append("\r\n");
			insertSql.append("\r\n");
			insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list,listKey,listRemove,"sys_","RoleInResource"));
			String saveAsName = "Data_RoleInResource.sql";
		    FileDownUtil.downloadFileByContent(response,saveAsName,insertSql.toString());
	}

	/**
	 * Wraps each comma-separated id in single quotes after doubling backslashes and single quotes.
	 * For example, "a,b'c" becomes 'a','b''c'. Entries are not trimmed, so " a" keeps its leading
	 * space inside the quotes.
	 */
	private static String toQuotedIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("'").append(id.replace("\\", "\\\\").replace("'", "''")).append("'");
		}
		return sb.toString();
	}



	@Transactional
	@RequestMapping("deleteRoleAndRoleInResourceByRoleId")
	public void deleteRoleAndRoleInResourceByRoleId(HttpServletRequest request,HttpServletResponse response) {
		String jsonResult ="";
		try {
			String tenantId=super.getCurrentWfUser().getTenantId();
			String roleId= RequestUtil.getString("roleId");
			// Grants are removed before the role itself, and both deletions run in one
			// transaction.
			this.roleInResourceService.deleteByRoleIdList(roleId,tenantId);
			this.rolesService.deleteByRoleId(roleId,tenantId);
			jsonResult = JsonHelper.outResult(true, "删除成功");
		}
		catch (Exception e) {
			// Because the exception is caught, Spring would otherwise commit. Marking the
			// transaction rollback-only undoes the grant deletion along with the role deletion,
			// and the exception message is appended to the failure JSON.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			jsonResult=JsonHelper.outResult(false, "删除失败"+e.getMessage());
		}
		JsonHelper.write(response, jsonResult);
	}



}
