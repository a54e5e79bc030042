package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController {

	@Autowired
	ISmartFormApiService smartFormApiService;
	@Autowired
	ITableDefinitionService tableDefinitionService;
	@Autowired
	IBusObjectService busObjectService;
	@Autowired
	ITableColumnService tableColumnService;
	@Autowired
	IProcessFormService processFormService;

	@Autowired
	IProcessInstanceService workflowInstanceService;

	@RequestMapping(value = "getTemplateContentByFormId")
	public void getTemplateContentByFormId(HttpServletRequest request,
			HttpServletResponse response) {
		String formId = WebHelper.query("formId");
		String type = WebHelper.query("type");

		ProcessForm form = processFormService.getModelByFormId(formId);
        String result = type.equals("mobile") ? form.getMobileTemplateContent() : form.getTemplateContent();
		String jsonResult=result==null?"":result;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getSubTableHtmlByFormDefIdSubTableId")
	public void getSubTableHtmlByFormDefIdSubTableId(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		String tableId = WebHelper.query("tableId");
		String type = WebHelper.query("type");
		boolean removeFooterRow=WebHelper.queryBoolean("removeFooterRow", false);
		String result = smartFormApiService
				.getSubTableHtmlContentByFormDefId(formDefId, tableId, type,false);
		String jsonResult=result;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getFieldInputHtml")
	public void getFieldInputHtml(HttpServletRequest request,
			HttpServletResponse response) {
		String fieldId = WebHelper.query("fieldId");
		String preFix = WebHelper.query("preFix");
		String html = smartFormApiService.getFieldInputHtml(fieldId, preFix);
		String jsonResult=html;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getTableColumnList")
	public void getTableColumnList(HttpServletRequest request,
			HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		String order = WebHelper.query("order");
		String sort = WebHelper.query("sort");
		// sort and order end up in an ORDER BY clause: only plain column names and asc/desc pass
		if (sort != null && !sort.matches("[A-Za-z0-9_.]*")) {
			sort = "";
		}
		if (order != null && !order.matches("(?i)asc|desc|")) {
			order = "";
		}
		String orderBy = StringUtil.format(" {0} {1} ", sort, order);
		if (StringUtil.isEmpty(tableId)) {
			String jsonResult = JsonHelper.outDataArrResult(true, "", "[]",
					CodeEnum.success);
			JsonHelper.write(response, jsonResult);
			return;
		}

		List<TableColumn> list = tableColumnService
				.getTableColumnAndOrderByList(tableId, orderBy);
		JSONArray jsonArr = JsonHelper.listToJSONArray(list);
		String jsonResult = JsonHelper.outDataArrResult(true, "获取数据成功",
				jsonArr);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBusObjectListByFormDefId")
	public void getBusObjectListByFormDefId(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		if (StringUtil.isEmpty(formDefId)) {
			String jsonResult = JsonHelper.outDataArrResult(true, "", "[]",
					CodeEnum.success);
			JsonHelper.write(response, jsonResult);
			return;
		}

		List<BusObjectInfo> list = busObjectService
				.getBoInfoAndSubsListByFormDefId(formDefId);
		JSONArray jsonArr = JsonHelper.listToJSONArray(list);
		String jsonResult = JsonHelper.outDataArrResult(true, "获取数据成功",
				jsonArr);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBoTreeJson")
	public void getBoTreeJson(HttpServletRequest request,
			HttpServletResponse response) {
		String busObjectId = WebHelper.query("busObjectId");
		if (StringUtil.isEmpty(busObjectId)) {
			String jsonResult = JsonHelper.outDataArrResult(true, "", "[]",
					CodeEnum.success);
			JsonHelper.write(response, jsonResult);
			return;
		}
		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		String jsonResult = busObjectService.getBoInfoTreeJson(busObjectId,
				isNeedField);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 基于表单设计的业务对象树实体获取
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getTableTreeJsonByformDefId")
	public void getTableTreeJsonByformDefId(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		String busObjectId = smartFormApiService.getFormDefInfo(formDefId)
				.getBusObjectInfoList().get(0).getBusObjectId();
		String jsonResult = busObjectService.getBoInfoTreeJson(busObjectId,
				isNeedField, false, true);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 根据流程id获取表单字段
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getFormFieldByWid")
	public void getFormFieldByWid(HttpServletRequest request,
			HttpServletResponse response) {

		String wid = WebHelper.query("wid");
		StringBuilder returnMsg = new StringBuilder();
		List<FormDefFieldInfo> listField = WorkflowAPI.getProcessDefManager()
				.getMainFormDefFieldListByWid(wid, returnMsg);

		if (CollectionUtil.isNullOrWhiteSpace(listField)) {
			String jsonResult = JsonHelper.outResult(false, returnMsg
					.toString());
			JsonHelper.write(response, jsonResult);
			return;
		}


		String jsonArrData = JsonHelper.objectToJSON(listField);
		String jsonResult = JsonHelper.outDataArrResult(true, "", jsonArrData);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 基于表单设计的业务对象树实体获取
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "getBoTreeJsonByFormDefId")
	public void getBoTreeJsonByFormDefId(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefIdStr = WebHelper.query("formDefId");
		String formDefId = !StringUtil.isNullOrWhiteSpace(formDefIdStr) ? formDefIdStr
				: Guid.getEmpty();

		if (formDefId.equals(Guid.getEmpty())
				&& StringUtil.isNullOrEmpty(WebHelper.query("wid"))) {
			String jsonResult = JsonHelper.outResult(false, "非在线表单");
			JsonHelper.write(response, jsonResult);
			return;
		}

		if (formDefId.equals(Guid.getEmpty())) {
			String wid = WebHelper.query("wid");
			String workflowKey = WorkflowAPI.getProcessDefManager()
					.getModelProcessDef(wid).getWorkflowKey();
			List<ProcessForm> list = WorkflowAPI.getProcessDefManager()
					.getProcessFormListByWorkflowKey(workflowKey);

			if (CollectionUtil.isNullOrWhiteSpace(list)) {
				String jsonResult = JsonHelper.outResult(false, "未配置任何表单");
				JsonHelper.write(response, jsonResult);
				return;
			}

			ProcessForm model = null;
			for (ProcessForm item : list) {
				if (item.getFormType().equals("OnlineForm")
						&& item.getBoolIsMaster()) {
					model = item;
					break;
				}
			}

			if (model == null) {
				String jsonResult = JsonHelper.outResult(false, "未配置在线表单");
				JsonHelper.write(response, jsonResult);
				return;
			}

			formDefId = model.getFormDefId();

		}

		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		boolean isNeedMyId = WebHelper.queryBoolean("isNeedMyId", false);
		String jsonResult = busObjectService.getBoInfoTreeJsonByFormDefId(
				formDefId, isNeedField, isNeedMyId);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBoTreeJsonByFormDefKey")
	public void getBoTreeJsonByFormDefKey(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefKey");
		boolean isNeedField = WebHelper.queryBoolean("isNeedField", false);
		String jsonResult = busObjectService.getBoInfoTreeJsonByFormDefKey(
				formDefId, isNeedField, false);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getTableColumnJsonTreeByFormDefIdAndColumnId")
	public void getTableColumnJsonTreeByFormDefIdAndColumnId(
			HttpServletRequest request, HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		String columnId = WebHelper.query("columnId");
		String preFix = smartFormApiService
				.getPreFixByFormDefIdAndColumnId(formDefId, columnId, false);
		String json = tableColumnService.geTableFieldJsonTreeByColumnId(
				columnId, preFix);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getFormDefFieldByFormKeyBusObjectId")
	public void getFormDefFieldByFormKeyBusObjectId(HttpServletRequest request,
			HttpServletResponse response) {
		String formKey = WebHelper.query("formKey");
		String busObjectId = WebHelper.query("busObjectId");

		ProcessForm form = processFormService
				.getMasterProcessFormByFormKey(formKey);
		String formDefId = form.getFormDefId();
		List<FormDefFieldInfo> list = smartFormApiService
				.getFormDefFieldInfoByFormDefIdBusObjectId(formDefId,
						busObjectId);

		String json = JsonHelper.objectToJSON(list);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getFormDefFieldByFormDefIdBusObjectId")
	public void getFormDefFieldByFormDefIdBusObjectId(
			HttpServletRequest request, HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		String busObjectId = WebHelper.query("busObjectId");

		List<FormDefFieldInfo> list = smartFormApiService
				.getFormDefFieldInfoByFormDefIdBusObjectId(formDefId,
						busObjectId);

		String json = JsonHelper.objectToJSON(list);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBusObjectDataListJson")
	public void getBusObjectDataListJson(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String wiid = WebHelper.query("wiid");

		ProcessInstance wii = workflowInstanceService
				.getModelByWorkflowInstanceId(wiid);

		// 如果是已完成的流程实例则需要从历史表中获取实体
		if (wii == null) {
			wii = workflowInstanceService
					.getHistoryModelByWorkflowInstanceId(wiid);
		}

		List<BusObjectData> data = smartFormApiService
				.getBusObjectListDataByWiid(WebHelper.getCurrentUser()
						.getUserId(), wiid, wii.getFormId(), "", null);

		String json = JsonHelper.objectToJSON(data);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getBusObjectDataListJsonByFormId")
	public void getBusObjectDataListJsonByFormId(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String wiid = WebHelper.query("wiid");
		String formId = WebHelper.query("formId");
		List<BusObjectData> data = smartFormApiService
				.getBusObjectListDataByWiid(WebHelper.getCurrentUser()
						.getUserId(), wiid, formId, "", null);

		String json = JsonHelper.objectToJSON(data);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "saveBusObjectData")
	public void saveBusObjectData(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		IUser iUser = WebHelper
				.getCurrentUser();
		String busObjectDatas = WebHelper.query("BusObjectDatas");
		String workflowInstanceId = WebHelper.query("wiid");
		String businessKey = WebHelper.query("businessKey");
		String formId = WebHelper.query("formId");
		String formAction = WebHelper.query("formAction");

		List<BusObjectData> list = BusObjectDataUtil
				.convertJsonToBusObjectDatas(busObjectDatas);
		boolean isSuccess = false;

		isSuccess = smartFormApiService.saveListBusObjectData(list,
				workflowInstanceId, businessKey, formId, "", iUser.getTenantId());

		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功"
				: "保存失败");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "getTableColumnByTableId")
	public void getTableColumnByTableId(HttpServletRequest request,
			HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		String json = tableColumnService.getTreeJsonNodes(tableId);
		String jsonResult = json;
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "buildDataGridView")
	public void buildDataGridView(HttpServletRequest request,
			HttpServletResponse response) {
		String formDefId = WebHelper.query("formDefId");
		String busObjectId = WebHelper.query("busObjectId");
		String viewName = WebHelper.query("viewName");
		StringBuilder returnMsg = new StringBuilder();
		boolean isSuccess = smartFormApiService
				.createOrUplateWorkflowFormGridConfig(formDefId, busObjectId,
						viewName, false, "", returnMsg);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "创建查询视图成功"
				: "创建查询视图失败");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "downLoadTableDef")
	public void downLoadTableDef(HttpServletRequest request,
			HttpServletResponse response) {

		StringBuilder insertSql = new StringBuilder();
		String tableIds = WebHelper.query("tableIds");
		String[] ids = tableIds.split("[,]", -1);
		for (String id : ids) {
			String tableId = id;

			TableDefinition tableDef = tableDefinitionService
					.getModelByTableId(tableId);

			List<TableDefinition> listTable = new ArrayList<TableDefinition>();
			listTable.add(tableDef);

			List<String> listKey = new ArrayList<String>();
			listKey.add("TableId");

			List<String> listRemove1 = new ArrayList<String>();
			listRemove1.add("CreatedTime");
			listRemove1.add("BusObjectId");
			listRemove1.add("ParentId");
			listRemove1.add("BusObjectTitle");
			listRemove1.add("RefType");
			listRemove1.add("RefTableId");
			listRemove1.add("IsCreated");
			listRemove1.add("OrderNo");
			listRemove1.add("IsMain");
			listRemove1.add("Id");
			listRemove1.add("updatetor");
			listRemove1.add("creator");
			listRemove1.add("updateTime");
			listRemove1.add("isInsert");
			listRemove1.add("ruleOptions");
			listRemove1.add("ORDERNO");

			insertSql
					.append(EntityToSqlUtil.entityListConvertToInsertSql(
							listTable, listKey, listRemove1, false,
							"mibenex_form_", "TableDefinition"));

			List<TableColumn> listColumn = tableColumnService
					.getTableColumnList(tableId);
			List<String> listKey2 = new ArrayList<String>();
			listKey2.add("ColumnId");

			List<String> listRemove = new ArrayList<String>();
			listRemove.add("FormDefField");
			listRemove.add("CreatedTime");
			listRemove.add("updatetor");
			listRemove.add("creator");
			listRemove.add("updateTime");
			listRemove.add("isInsert");
			listRemove.add("ruleOptions");
			listRemove.add("id");
			listRemove.add("ORDERNO");

			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(
					listColumn, listKey2, listRemove, false, "mibenex_form_",
					"TableColumn"));
			insertSql.append("\r\n");
			insertSql.append("\r\n");

		}

		String filePathName = "Data_TableDefinition.sql";

		try {
			FileDownUtil.downloadFileByContent(response, filePathName,
					insertSql.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeLog(e.toString(), this.getClass());
		}
	}

	/**
	 * 保存
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "saveSmartFormDesigner")
	public void saveSmartFormDesigner(HttpServletRequest request,
			HttpServletResponse response) {
		String keyId = WebHelper.getKeyId();

		DataMate action = new DataMate(WebHelper.getMainTable());
		action.update(true);
		String jsonResult = JsonHelper.outResult(true, "保存成功");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping(value = "createDbTableByTableId")
	public void createDbTableByTableId(HttpServletRequest request,
			HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		MemoryCache<Object> cache = CacheManagePool.getInstance();
		cache.clearAll();
		StringBuilder returnMsg = new StringBuilder();
		boolean success = SmartTableHelper.createDbTableByTableId(tableId,
				returnMsg);

		checklistDbColunmIsCreatedInDB(tableId);
		
		String jsonResult = JsonHelper.outResult(
				success,
				success ? "创建成功" : "创建失败,请检查是否因为没有添加业务表字段！"
						+ returnMsg.toString());
		JsonHelper.write(response, jsonResult);
	}

}
