/*
 * Serves JSON endpoints for the AppFence entity: one reads a single record by key, and two save
 * edits or new records through IAppFenceService. Saving loads first and then overlays the request.
 * The stored record is fetched by the keyId request parameter, and WebHelper.queryEntity copies
 * the submitted fields onto it before the service is called. Each reply is JSON written directly
 * to the response.
 */
package com.mibenex.controller.workflow.frame;

import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.frame.impl.iservices.IAppFenceService;
import com.mibenex.system.frame.impl.model.AppFence;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/frame/appFence/")
/**
 * 应用场景-业务围栏
 */
public class AppFenceController extends BaseController {
	/**
	* 应用场景-业务围栏
	*/	
	@Autowired
	public IAppFenceService appFenceService;

    @RequestMapping("getModelJson")
	public void getModelJson(HttpServletRequest request,HttpServletResponse response) {
		
		// The key comes from WebHelper.getKeyId() rather than from the request argument, and the
		// loaded model is serialized as it is.
		AppFence model = appFenceService.getModel(WebHelper.getKeyId());
		String jsonResult = JsonHelper.objectToJSON(model);	
		JsonHelper.write(response, jsonResult);
	}
	
     @RequestMapping("updateSave")
     public void updateSave(HttpServletRequest request,HttpServletResponse response) {
		boolean success=false;
		AppFence entity = new AppFence();
		String entityId = WebHelper.query("keyId");
		// Loading the stored record first means fields the request leaves out keep their saved
		// values after queryEntity overlays the submitted ones.
		entity = appFenceService.getModel(entityId);
		entity = (AppFence)WebHelper.queryEntity(entity);	
		success = appFenceService.update(entity);
		// The message follows the service's boolean result: 保存成功 on true, 保存失败 on false.
		String jsonResult = JsonHelper.outResult(success, success ? "保存成功" : "保存失败");
		JsonHelper.write(response, jsonResult);
     }
	
	 @RequestMapping("save")
	@SuppressWarnings("unused")
	public void save(HttpServletRequest request,HttpServletResponse response) throws Exception {
		AppFence entity = new AppFence();
		String jsonResult="";
		// FormAction.Add builds a fresh entity from request fields only; any other action edits
		// the record named by keyId.
		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			entity = (AppFence)WebHelper.queryEntity(entity);
			appFenceService.create(entity);
			jsonResult = JsonHelper.outResult(true, "保存成功");
			
		} else {
			String entityId = WebHelper.query("keyId");
			entity = appFenceService.getModel(entityId);
			entity = (AppFence)WebHelper.queryEntity(entity);
			appFenceService.update(entity);
			// The reply is 保存成功 once update returns; an exception from the service leaves the
			// method instead of producing a JSON reply.
			jsonResult = JsonHelper.outResult(true, "保存成功");
		}	
		JsonHelper.write(response, jsonResult);
	} 
	
}
