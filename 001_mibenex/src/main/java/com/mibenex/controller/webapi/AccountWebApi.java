/*
 * Two POST endpoints register a new user under the fixed tenant "BPM" and write a JSON result
 * straight to the response. Both follow the same path. They obtain a Users object, refuse the name
 * if the user service already finds it in that tenant, and fill in a generated id, status, type, a
 * 14-day end date and a password hashed with the new id. They then insert the user, link it to an
 * organisation, and link it to a role found by name. The @Transactional boundary spans all three
 * inserts, and the catch block marks the transaction rollback-only, so a failure in a later insert
 * undoes the earlier ones while the caller still gets a JSON failure message.
 */
package com.mibenex.controller.webapi;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.entity.AuthorEntity;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.UserInOrg;
import com.mibenex.system.admin.impl.model.UserInRole;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Handlers return void and take the HttpServletResponse, writing their own output through
 * JsonHelper.write, so Spring treats the request as fully handled and resolves no view.
 */
@Controller
@RequestMapping("/webapi/system/account")
public class AccountWebApi {
	@Autowired
	IUsersService usersService;
	@Autowired
	IUserInOrgService userInOrgService;
	@Autowired
	IUserInRoleService userInRoleService;
	@Autowired
	IRolesService rolesService;

    /**
     * 创建用户
     * @param authorJson
     * @param parmJson
     * @param request
     * @param response
     * @throws Exception
     */
    @Transactional
    @RequestMapping(value = "createAccount", method = RequestMethod.POST)
	public void createAccount(String authorJson, String parmJson, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Users user = new Users();
		String jsonResult = "";
		StringBuilder message = new StringBuilder();

		try {
			JSONObject jsonJSONObject = JSONObject.parseObject(parmJson);
			AuthorEntity authorEntity = (AuthorEntity)JsonHelper.jsonToObject(authorJson, AuthorEntity.class);
			// parmJson is bound onto Users, so the client supplies userName, password, realName
			// and the other profile fields; the server-side setters below overwrite anything sent
			// for id, status, end time, created time, type and tenant.
			user = (Users)JsonHelper.jsonToObject(parmJson, Users.class);

			// The duplicate check is scoped to tenant "BPM", the same tenant forced onto the new
			// user, and a hit writes the failure and returns before any insert is attempted.
			Users u = usersService.getUserByUserName(user.getUserName(), "BPM");
			if (u != null) {
				jsonResult = JsonHelper.outResult(false, user.getUserName() + "：Java平台上用户已存在，请重新输入！");
				JsonHelper.write(response, jsonResult);
				return;
			}
			// The id must be assigned before the password line, because the id is the factor
			// passed to the MD5 hashing of the password.
			user.setUserId(Guid.getGuid());
			user.setStatus(1);
			// Account end time is 14 days after creation, e.g. a user created on the 1st gets an
			// end time on the 15th.
			user.setEndTime(DateUtil.addDays(DateUtil.getCurrentDate(), 14));
			user.setCreatedTime(DateUtil.getCurrentDate());
			user.setUserType("1");
			user.setTenantId("BPM");
			// Replaces the plain password taken from the request with the value returned by
			// encryptMd5ByFactor, combining it with this user's newly generated id.
			user.setPassword(EncryptUtil.encryptMd5ByFactor(user.getPassword(), user.getUserId()));
			
			//创建用户
			boolean success = usersService.create(user);
			// Organisation and role links are only inserted when create reports success; otherwise
			// just the failure result is prepared.
			if (success) {
				//用户加入组织
				String orgId = "TemOrg";
				if (!StringUtil.isEmpty(orgId)) {
					// The link marks this organisation as the user's master (isMaster = 1) and
					// copies the user's tenant onto the link row.
					UserInOrg ug = new UserInOrg();
					ug.setId(Guid.getNewGuid());
					ug.setOrgId(orgId);
					ug.setUserId(user.getUserId());
					ug.setIsMaster(1);
					ug.setTenantId(user.getTenantId());
					userInOrgService.insert(ug);
				}
				
				//用户加入“F2BPM体验”角色
				String roleId = rolesService.getModelByRoleName(user.getTenantId(), "F2BPM体验").getRoleId();
				// The role id above comes from a lookup by fixed role name in the user's tenant.
				// If that lookup yields null, getRoleId throws, and the catch rolls back the user
				// and organisation rows already inserted.
				UserInRole ug = new UserInRole();
				ug.setId(Guid.getNewGuid());
				ug.setUserId(user.getUserId());
				ug.setTenantId(user.getTenantId());
				ug.setRoleId(roleId);
				userInRoleService.insert(ug);
				
				jsonResult = JsonHelper.outResult(true, "用户创建成功");
				System.out.println(user.getRealName() + "用户创建成功");
			} else {
				jsonResult = JsonHelper.outResult(false, "用户创建失败");
				System.out.println(user.getRealName() + "用户创建失败");
			}
		} catch (Exception ex) {
			// Exceptions from parsing, hashing or any insert end here: the exception is logged, a
			// failure JSON carries its message, and the Spring-managed transaction is marked
			// rollback-only so it is not committed even though the method returns normally.
			LogUtil.writeLog(ex.toString(), this.getClass());
			jsonResult = JsonHelper.outResult(false, "接口调用 出错：" + ex.getMessage());
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			System.out.println("createAccount接口调用 出错：" + ex.getMessage());
		}

		// Single write point for the success, failure and exception results; the duplicate-name
		// branch writes and returns on its own.
		JsonHelper.write(response, jsonResult);
	}
	

    /**
     * 创建用户--用于createAccountRestService接口
     * @param authorJson
     * @param parmJson
     * @param request
     * @param response
     * @throws Exception
     */
    @Transactional
    @RequestMapping(value = "createAccountRestService", method = RequestMethod.POST)
	public void createAccountRestService(String authorJson, String parmJson, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Users user = new Users();
		String jsonResult = "";
		StringBuilder message = new StringBuilder();

		
		try {	    
			// Same registration flow as createAccount, but the user's fields are bound from
			// request parameters by WebHelper.queryEntity rather than parsed from parmJson.
			user = (Users) WebHelper.queryEntity(request, user);
			
			// Duplicate names in tenant "BPM" are rejected before anything is inserted, with the
			// early write-and-return skipping the final write.
			Users u = usersService.getUserByUserName(user.getUserName(), "BPM");
			if (u != null) {
				jsonResult = JsonHelper.outResult(false, user.getUserName() + "SpringBoot_Vue平台上用户已存在，请重新输入！");
				JsonHelper.write(response, jsonResult);
				return;
			}
			// Server-set fields match createAccount: new id, status 1, type "1", tenant BPM, a
			// 14-day end date, and a password hashed with the id, which must be set first.
			user.setUserId(Guid.getGuid());
			user.setStatus(1);
			user.setEndTime(DateUtil.addDays(DateUtil.getCurrentDate(), 14));
			user.setCreatedTime(DateUtil.getCurrentDate());
			user.setUserType("1");
			user.setTenantId("BPM");
			user.setPassword(EncryptUtil.encryptMd5ByFactor(user.getPassword(), user.getUserId()));
			
			//创建用户
			boolean success = usersService.create(user);
			// The organisation and role inserts run only after a successful user insert, all
			// inside the same transaction.
			if (success) {
				//用户加入组织
				String orgId = "TemOrg";
				if (!StringUtil.isEmpty(orgId)) {
					UserInOrg ug = new UserInOrg();
					ug.setId(Guid.getNewGuid());
					ug.setOrgId(orgId);
					ug.setUserId(user.getUserId());
					ug.setIsMaster(1);
					ug.setTenantId(user.getTenantId());
					userInOrgService.insert(ug);
				}
				
				//用户加入“F2BPM体验”角色
				String roleId = rolesService.getModelByRoleName(user.getTenantId(), "F2BPM体验").getRoleId();
				UserInRole ug = new UserInRole();
				ug.setId(Guid.getNewGuid());
				ug.setUserId(user.getUserId());
				ug.setTenantId(user.getTenantId());
				ug.setRoleId(roleId);
				userInRoleService.insert(ug);
				
				jsonResult = JsonHelper.outResult(true, "SpringBoot_Vue平台用户创建成功");
				System.out.println(user.getRealName() + "SpringBoot_Vue平台用户创建成功");
			} else {
				jsonResult = JsonHelper.outResult(false, "SpringBoot_Vue平台用户创建失败");
				System.out.println(user.getRealName() + "SpringBoot_Vue平台用户创建失败");
			}
		} catch (Exception ex) {
			LogUtil.writeLog(ex.toString(), this.getClass());
			jsonResult = JsonHelper.outResult(false, "接口调用出错：" + ex.getMessage());
			// Marking rollback-only undoes any user, organisation or role row inserted before the
			// exception while still letting the JSON failure be written.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			System.out.println("createAccount接口调用 出错：" + ex.getMessage());
		}

		JsonHelper.write(response, jsonResult);
	}	    

}
