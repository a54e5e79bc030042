/*
 * Serves the process form definition endpoints under /workflow/processForm/: fetch one form,
 * delete one, and add or update one. Each handler reads its key or entity from the current request
 * through WebHelper and calls IProcessFormService. The outcome is written back as a JSON result
 * with JsonHelper.write rather than returned as a view.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 描述：表单
 */
@Controller
@RequestMapping("/workflow/processForm/")
public class ProcessFormController extends BaseController {
	/**
	 * This injected service is shared by every handler in the controller.
	 */
	@Autowired
	IProcessFormService processFormService;
	/**
	 * 描述：获取实体对象
	 * @param request
	 * @param response
	 */
	@RequestMapping("getModel")
	public void getModel(HttpServletRequest request, HttpServletResponse response)
	{
	    ProcessForm entity=processFormService.getModel(WebHelper.getKeyId());
		JSONObject json = JsonHelper.objectToJSONObject(entity);
		// A null entity gives a failure result with no data; otherwise the form's JSON goes out as
		// the data object.
		String jsonResult=entity ==null? JsonHelper.outResult(false,"获取数据失败") : JsonHelper.outDataObjResult(true,"获取成功",json);
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * 描述：删除
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("delete")
	public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String jsonResult="";
		String id=WebHelper.getKeyId();
		processFormService.delete(id);
		// Success is reported whenever delete returns; an exception from the service propagates
		// instead.
		jsonResult=JsonHelper.outResult(true,"删除成功");
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 描述：新增或修改表单
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("saveProcessForm")
	public void saveProcessForm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		boolean isSuccess = false;
		ProcessForm modelForm = new ProcessForm();
		// The ProcessForm is populated from the request parameters.
		ProcessForm formModel=(ProcessForm) WebHelper.queryEntity(modelForm);
		IUser currUser= WebHelper.getCurrentUser();
		//植入编号归属到租户
		JSONObject jObject=new JSONObject();
		// On Add, the key becomes type, underscore, submitted key, then the 14-digit
		// yyyyMMddHHmmss time; for example type OnlineForm with key leave gives OnlineForm_leave
		// followed by those digits. A new GUID id, the creator and the tenant come from the
		// current user.
		if (FormAction.Add== WebHelper.getFormAction())
		{
			formModel.setFormKey(formModel.getFormType()+"_"+formModel.getFormKey() + DateUtil.getCurrentDateTime("yyyyMMddHHmmss"));
			formModel.setFormId(Guid.getNewGuid());
			formModel.setCreatedTime(DateUtil.getCurrentDate());
			formModel.setCreatorRealName(currUser.getRealName());
			formModel.setCreatorId(currUser.getUserId());
			formModel.setLastModifier(currUser.getRealName());
			formModel.setTenantId(currUser.getTenantId());
			formModel.setLastModTime(DateUtil.getCurrentDate());
			isSuccess=processFormService.insert(formModel);
		}
		else
		{
			formModel.setLastModifier(currUser.getRealName());
			formModel.setLastModTime(DateUtil.getCurrentDate());
			// On edit, online forms go through updateSample and succeed when it reports more than
			// zero rows; all other types use update.
			if(formModel.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString())) {
				isSuccess=processFormService.updateSample(formModel) > 0;
			}else {
				isSuccess=processFormService.update(formModel);
			}
		}
		// The key and ids are echoed back so the client learns the values generated on Add.
		jObject.put("formKey", formModel.getFormKey());
		jObject.put("formDefId", formModel.getFormDefId());
		jObject.put("formId", formModel.getFormId());
		String jsonResult=JsonHelper.outDataObjResult(isSuccess,(isSuccess)?"保存成功":"保存失败",jObject);
		JsonHelper.write(response, jsonResult);
	}
}
