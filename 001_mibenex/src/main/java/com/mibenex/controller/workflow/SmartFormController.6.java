package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.iservices.IF2bpmProcessFormTemplateService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.MibenexProcessFormTemplate;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.FormHtmlStyleItem;
import com.mibenex.process.smartForm.api.enums.InputCtrlType;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITemplateBackupService;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.api.models.TemplateBackup;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

// Controller for smart form work: creating form fields from table columns,
// saving and restoring form designs and templates, and reading or writing
// form options.
@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController {
	/** 在线表单注入 */
	@Autowired
	ISmartFormApiService smartFormApiService;
	@Autowired
	IBusObjectService busObjectService;
	@Autowired
	ITableColumnService tableColumnService;
	@Autowired
	IProcessFormService processFormService;
	@Autowired
	IF2bpmProcessFormTemplateService processFormTemplateService;
	@Autowired
	IFormDefService formDefService;
	@Autowired
	IFormBusObjectService formBusObjectService;
	@Autowired
	IFormDefFieldService formDefFieldService;
	@Autowired
	ITemplateBackupService templateBackupService;



	/**
	 * 根据表定义的字段的类型创建表单字段
	 * 
	 * @param column
	 * @param formDefId
	 * @param busObjectId
	 * @param sortNum
	 * @throws Exception 
	 */
	private void createFieldByTableColumn(TableColumn column, String formDefId, String busObjectId,
			int sortNum) throws Exception {
		if(StringUtil.isEmpty(formDefId)||StringUtil.isEmpty(busObjectId)) {
			return;			
		}
		DataMate action = new DataMate("mibenex_form_FormDefField");

		String inputType = InputCtrlType.text.toString();
		String inputCtrlOption = "";
		String fieldDataType = "";
		String type = column.getDataType();
		String columnTitle = column.getColumnTitle();

		if (type.equals("string")) {
			inputType = InputCtrlType.text.toString();
		} else if (type.equals("ntext")) {
			inputType = InputCtrlType.textarea.toString();
		} else if (type.equals("number") || type.equalsIgnoreCase("double")) {
			inputType = InputCtrlType.text.toString();
			fieldDataType = "floatNumber";
		} else if (type.equals("int")) {
			inputType = InputCtrlType.text.toString();
			fieldDataType = "int";
		} else if (type.equals("bool")) {
			inputType = InputCtrlType.radio.toString();
			inputCtrlOption = "{\"type\":\"custom\",\"data\":[{\"title\":\"是\",\"value\":\"1\"},{\"title\":\"否\",\"value\":\"0\"}]}";

		} else if (type.equals("datetime")) {
			inputType = InputCtrlType.datetime.toString();
			action.set("Format", "yyyy-MM-dd HH:mm:ss");
		} else if (type.equals("date")) {
			inputType = InputCtrlType.datetime.toString();
			action.set("Format", "yyyy-MM-dd");
		}

		action.set("FieldId", Guid.getNewGuid());

		// 激活绑定当前所属业务对象
		action.set("BusObjectId", busObjectId);

		action.set("ColumnId", column.getColumnId());
		action.set("FormDefId", formDefId);
		action.set("FieldTitle", columnTitle);
		action.set("InputCtrlType", inputType);
		action.set("FieldCreatedTime", new Date());
		action.set("FieldCreator", super.getCurrentWfUser().getRealName());
		action.set("FieldLastUpdateTime", new Date());
		action.set("FieldDataType", fieldDataType);
		action.set("InputCtrlOption", inputCtrlOption);
		action.set("FieldLastUpdateActor", super.getCurrentWfUser().getRealName());
		action.set("FieldOrderNo", sortNum++);

		action.set("TenantId", super.getCurrentWfUser().getTenantId());
		action.insert();
	}

	/**
	 * 保存智能表单的字段
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("saveFormDefField")
	public void saveFormDefField(HttpServletRequest request, HttpServletResponse response) {
		FormDefField field = new FormDefField();
		field = (FormDefField) WebHelper.queryEntity(field);
		field.setFieldId(WebHelper.getKeyId());
		// 检查数字类型的字段只能选择数字检验
		TableColumn column = (TableColumn) tableColumnService.getModel(field.getColumnId());
		if (column.getDataType().equalsIgnoreCase("number") || column.getDataType().equalsIgnoreCase("int")
				|| column.getDataType().equalsIgnoreCase("double")) {
			String fieldDataType = field.getFieldDataType();
			List<String> listNumbs = new ArrayList<String>();
			listNumbs.add("floatNumber");
			listNumbs.add("int");
			listNumbs.add("regular");
			listNumbs.add("zint");
			listNumbs.add("fint");
			listNumbs.add("biggerZero");
			listNumbs.add("biggerOrEqualZero");
			listNumbs.add("litterOrEqualZero");
			if (!listNumbs.contains(fieldDataType)) {
				String jsonResult = JsonHelper.outResult(false, "保存失败，当前字段的数据库表字段类型为数字类型，校验类型必须与数字相关。");
				JsonHelper.write(response, jsonResult);
				return;
			}
		}
		if (StringUtil.isNotEmpty(field.getColumnId())) {
			tableColumnService.updateColumnTitle(field.getColumnId(), field.getFieldTitle());
		}
		boolean isSuccess = formDefFieldService.update(field);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		JsonHelper.write(response, jsonResult);
	}


	/**
	 * 获取一个表单字段的模型
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping("getModelFormDefField")
	public void getModelFormDefField(HttpServletRequest request, HttpServletResponse response) {
		FormDefField model = formDefFieldService.getModelByFieldId(WebHelper.getKeyId());
		String jsonResult = JsonHelper.objectToJSON(model);
		JsonHelper.write(response, jsonResult);
	}
	/** 生成一个空白表单，并列出主表和子表的样式项 **/
	@RequestMapping("getEmptyForm")
	public void getEmptyForm(HttpServletRequest request, HttpServletResponse response) {
		String defId = WebHelper.getKeyId();
		FormDef model = formDefService.getModelByFormDefId(defId);
		ProcessForm formModel = new ProcessForm();
		formModel.setFormId(Guid.getNewGuid());
		formModel.setFormDefId(defId);
		formModel.setTemplateContent("");
		formModel.setFormName(model.getFormDefName());
		formModel.setFormKey("OnlineForm_" + model.getFormDefKey());
		formModel.setIsMaster(0);
		formModel.setVersionNo(1);
		formModel.setCreatedTime(DateUtil.getCurrentDate());
		formModel.setCreatorId(super.getCurrentWfUser().getUserId());
		formModel.setCreatorRealName(super.getCurrentWfUser().getRealName());
		formModel.setLastModifier(super.getCurrentWfUser().getRealName());
		formModel.setLastModTime(DateUtil.getCurrentDate());
		List<FormHtmlStyleItem> WorkflowFormStyleItemList = new ArrayList<FormHtmlStyleItem>();
		List<FormBusObject> listRe = formBusObjectService.getListByFormDefId(defId);
		for (FormBusObject r : listRe) {
			FormHtmlStyleItem item = new FormHtmlStyleItem();
			item.setTableId(r.getBusObjectId().toString());
			item.setTableTitle("主表-" + r.getBusObjectTitle());
			item.setStyle("");
			WorkflowFormStyleItemList.add(item);
			List<BusObjectInfo> listTable = busObjectService.getSubBoInfoListByBusObjectId(r.getBusObjectId());
			for (TableDefinition t : (List<TableDefinition>) (List) listTable) {
				item = new FormHtmlStyleItem();
				item.setTableId(t.getTableId().toString());
				item.setTableTitle("子表-" + t.getTableTitle());
				item.setStyle("");
				WorkflowFormStyleItemList.add(item);
			}
		}
		formModel.setFormHtmlStyleItemList(WorkflowFormStyleItemList);
		String jsonResult = JsonHelper.objectToJSON(formModel);
		JsonHelper.write(response, jsonResult);
	}
	/** 保存表单设计的备份 **/
	@RequestMapping("saveBackupFormDesigner")
	public void saveBackupFormDesigner(HttpServletRequest request, HttpServletResponse response, String templateContent,
			String jscriptContent) {
		String formId = WebHelper.query("formId");
		String type = WebHelper.query("type");
		String remark = WebHelper.query("remark");
		ProcessForm formModel = processFormService.getModelByFormId(formId);
		smartFormApiService.getMainBusObjectByFormDefId(formModel.getFormDefId());
		if (type.equals("mobile")) {
			formModel.setMobileTemplateContent(templateContent);
			formModel.setMobileTemplateJavaScript(jscriptContent);
		}
		if (type.equals("pc")) {
			formModel.setTemplateContent(templateContent);
			formModel.setTemplateContentJavaScript(jscriptContent);
		}
		TemplateBackup backup = new TemplateBackup(formModel);
		backup.setId(Guid.getNewGuid());
		backup.setRemark(remark);
		backup.setCreatorId(WebHelper.getCurrentUser().getUserId());
		backup.setCreatorRealName(WebHelper.getCurrentUser().getRealName());
		backup.setCreatedTime(DateUtil.getCurrentDate());

		boolean isSuccess = templateBackupService.insert(backup);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "新增备份成功" : "备份失败");
		JsonHelper.write(response, jsonResult);
	}
	/** 获取备份html数据 **/
	@RequestMapping("getBackupFormHtml")
	public void getBackupFormHtml(HttpServletRequest request, HttpServletResponse response) {
		String id = WebHelper.query("id");
		WebHelper.query("type");

		TemplateBackup backup = (TemplateBackup) templateBackupService.getModel(id);
		String result = JsonHelper.outResult(false, "还原失败");

		result = JsonHelper.objectToJSON(backup);
		JsonHelper.write(response, result);
	}

	/** 另存为模板 **/
	@RequestMapping("saveAsToTemplate")
	public void saveAsToTemplate(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
			String jscriptContent) throws IOException {
		String formId = WebHelper.query("formId");

		ProcessForm formModel = processFormService.getModelByFormId(formId);

		String formName = formModel.getFormName();
		String formKey = formModel.getFormKey();
		boolean isExist = processFormTemplateService.isExistFormKey(formKey);

		if (isExist) {

			String jsonResult = JsonHelper.outResult(false, formName + "已存在相同的模板！");
			JsonHelper.write(response, jsonResult);
			return;
		}
		isExist = processFormTemplateService.isLikeExistFormName(formName);
		if (isExist) {
			String jsonResult = JsonHelper.outResult(false, formName + "已存在相同名称的模板！");
			JsonHelper.write(response, jsonResult);
			return;
		}

		MibenexProcessFormTemplate template = new MibenexProcessFormTemplate(formModel);

		template.setFormCategoryCode("");
		template.setCreatedTime(DateUtil.getCurrentDate());
		template.setLastModTime(DateUtil.getCurrentDate());
		template.setLastModifier(super.getCurrentWfUser().getRealName());
		template.setCreatorId(super.getCurrentWfUser().getUserId());
		template.setCreatorRealName(super.getCurrentWfUser().getRealName());
		processFormTemplateService.create(template);

		String jsonResult = JsonHelper.outResult(true, "成功另存为模板！");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("saveImportTemplate")
	public void saveImportTemplate(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
			String jscriptContent) throws IOException {
		try {
			String formId = WebHelper.query("templateFormId");
			String formCategoryCode = WebHelper.query("formCategoryCode");

			MibenexProcessFormTemplate template = processFormTemplateService.getModelByFormId(formId);

			ProcessForm formModel = new ProcessForm();

			BeanUtil.copyProperties(formModel, template);

			formModel.setFormCategoryCode(formCategoryCode);
			formModel.setFormId(Guid.getNewGuid());
			formModel.setIsMaster(1);
			formModel.setFormName(template.getFormName() + "_重命名");
			formModel.setCreatedTime(DateUtil.getCurrentDate());
			formModel.setCreatorId(super.getCurrentWfUser().getUserId());
			formModel.setCreatorRealName(super.getCurrentWfUser().getRealName());
			formModel.setFormKey(
					template.getFormKey().substring(0, template.getFormKey().length() / 2) + "_" + DateUtil.getCurrentDateTimeSSS());
			processFormService.create(formModel);

			String jsonResult = JsonHelper.outResult(true, "导入模板成功！");
			JsonHelper.write(response, jsonResult);
		} catch (Exception e) {
			LogUtil.writeDebugLog(e.toString());
			String jsonResult = JsonHelper.outResult(false, "导入失败！");
			JsonHelper.write(response, jsonResult);
		}
	}
	@RequestMapping("saveFormDesigner")
	public void saveFormDesigner(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
			String jscriptContent) {
		String formId = WebHelper.query("formId");
		String type = WebHelper.query("type");
		int isTemplate = WebHelper.queryInt("isTemplate", 0);
		MibenexProcessFormTemplate template = null;
		ProcessForm formModel = null;
		if (isTemplate == 1) {
			template = processFormTemplateService.getModelByFormId(formId);
		} else {
			formModel = processFormService.getModelByFormId(formId);
		}
		boolean isSuccess = false;
		if (isTemplate == 1) {
			if (type.equals("mobile")) {
				template.setMobileTemplateContent(TemplateContent);
				template.setMobileTemplateJavaScript(jscriptContent);
			}
			if (type.equals("pc")) {
				template.setTemplateContent(TemplateContent);
				template.setTemplateContentJavaScript(jscriptContent);
			}
			isSuccess = processFormTemplateService.update(template);
		} else {
			if (type.equals("mobile")) {
				formModel.setMobileTemplateContent(TemplateContent);
				formModel.setMobileTemplateJavaScript(jscriptContent);
			}
			if (type.equals("pc")) {
				formModel.setTemplateContent(TemplateContent);
				formModel.setTemplateContentJavaScript(jscriptContent);
			}
			isSuccess = processFormService.update(formModel);
		}
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		if (isSuccess && isTemplate == 0) {
			WorkflowAPI.refreshAllcache();
		}
		JsonHelper.write(response, jsonResult);
	}
	@RequestMapping("saveFormOptions")
	public void saveFormOptions(HttpServletRequest request, HttpServletResponse response) {
		String formId = WebHelper.query("formId");
		String formOptions = WebHelper.query("formOptions");
		int isTemplate = WebHelper.queryInt("isTemplate", 0);
		boolean isSuccess = false;
		if (isTemplate == 1) {
			isSuccess = processFormTemplateService.updateFormOptions(formId, formOptions) > 0;
		} else {
			isSuccess = processFormService.updateFormOptions(formId, formOptions) > 0;
		}
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		if (isSuccess)
			WorkflowAPI.refreshAllcache();
		JsonHelper.write(response, jsonResult);

	}

	@RequestMapping("getFormOptionsData")
	public void getFormOptionsData(HttpServletRequest request, HttpServletResponse response) {
		String formId = WebHelper.query("formId");
		int isTemplate = WebHelper.queryInt("isTemplate", 0);
		String result = "";
		String applyType = "";
		boolean isSuccess = false;
		if (isTemplate == 1) {
			MibenexProcessFormTemplate m = processFormTemplateService.getModelByFormId(formId);
			if (m != null) {
				result = m.getFormOptions();
			}
			isSuccess = m != null;
		} else {
			ProcessForm m = processFormService.getModelByFormId(formId);
			if (m != null) {
				result = m.getFormOptions();
				applyType = m.getApplyType();
			}
			isSuccess = m != null;
		}

		String jsonResult = JsonHelper.outResult(false, "获取数据失败,请关闭后重试");
		if (isSuccess) {
			JSONArray jArray = StringUtil.isNotEmpty(result) ? JSONArray.parseArray(result) : new JSONArray();
			jsonResult = JsonHelper.outDataArrResult(true, applyType, jArray);
		}
		JsonHelper.write(response, jsonResult);
	}
	/** 获取字段配置项信息 **/
	@RequestMapping("getFieldOptionsData")
	public void getFieldOptionsData(HttpServletRequest request, HttpServletResponse response) {
		String fieldId = WebHelper.query("fieldId");
		FormDefField m = (FormDefField) formDefFieldService.getModel(fieldId);
		String jsonResult = JsonHelper.outResult(false, "获取数据失败,请关闭后重试");
		if (m != null)
			jsonResult = JsonHelper.outResult(true, m.getFieldOptions());
		JsonHelper.write(response, jsonResult);
	}
}
