/*
 * Serves JSON endpoints that read, delete and save login-lock records. Each handler gets its key
 * and form values through WebHelper, calls the login-lock service and writes a result object with
 * JsonHelper. Saving a new record sets a fresh GUID and creates it. Saving an existing record
 * loads it, lays the posted fields over it and updates it. When the saved status is 2, the handler
 * first asks the login-log service to update that account's login dates for the record's tenant.
 */
package com.mibenex.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.admin.impl.api.ILoginLockService;
import com.mibenex.system.admin.impl.api.ILoginLogService;
import com.mibenex.system.admin.impl.model.LoginLock;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/frame/loginLock/loginLock/")
public class LoginLockController extends BaseController{

	@Autowired
	ILoginLockService loginLockService;
	@Autowired
	ILoginLogService loginLogService;
	
	@RequestMapping("getModel")
	public void getModel(HttpServletRequest request, HttpServletResponse response) {
		
		LoginLock entity = loginLockService.getModel(WebHelper.getKeyId());
		JSONObject json = JsonHelper.objectToJSONObject(entity);
		// Only a non-null entity gives a success payload carrying its data; a missing record gives
		// a failure message.
		String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") :
				JsonHelper.outDataObjResult(true, "获取成功", json);
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping("delete")
	public void delete(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String jsonResult = "";
		String id = WebHelper.getKeyId();
		this.loginLockService.delete(id);
		jsonResult = JsonHelper.outResult(true, "删除成功");
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping("saveModel")
	public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		LoginLock entity=new LoginLock();
		
		String jsonResult = "";
		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			entity = WebHelper.queryEntity(entity);
			entity.setId(Guid.getNewGuid());
			this.loginLockService.create(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
			
		} else {
			String entityId = WebHelper.query("keyId");
			entity = this.loginLockService.getModel(entityId);
			// The posted fields are laid over the stored record, so the update starts from that
			// record's current values and not from a blank object.
			entity = WebHelper.queryEntity(entity);
			
			// Status 2 triggers the login-log update before the lock record itself is saved,
			// passing today's date string and the current date-time.
			if(entity.getStatus()==2){
				String userName = entity.getAccount();
				String loginDate = DateUtil.getCurrentDateStr();
				String newLoginDate = DateUtil.getCurrentDateTime();
				String tenantId = entity.getTenantid();
				this.loginLogService.updateLoginDateToDisabled(userName, loginDate, newLoginDate, tenantId);
			}
			
			this.loginLockService.update(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
		}
		JsonHelper.write(response, jsonResult);
	}
}
