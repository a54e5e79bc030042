package com.mibenex.controller.workflow;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.enums.SpeciaLPrefix;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 智能表单控制器
 */

@Controller
@RequestMapping(value = "/workflow/smartForm/")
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
	IDataGridService dataGridService;

	@Autowired
	IFormBusObjectService formBusObjectService;
	
	@Autowired
	IFormDefTableRelService formDefTableRelService;
	
	@Transactional
	@RequestMapping(value = "generateOneDBColumn")
	public void generateOneDBColumn(HttpServletRequest request, HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		String columnId = WebHelper.query("columnId");
		TableDefinition table = tableDefinitionService.getModelByTableId(tableId);
		String dbTableName = table.getDbTableName();
		String dbSourceCode = table.getDbSourceCode();
		TableColumn tableColumn = tableColumnService.getModel(columnId);
		
		String dalType = AppConfig.getDbType();
		String dbChinatype = AppConfig.getDbChinatype();

		if (StringUtil.isNotEmpty(table.getDbSourceCode())) {
			IDataBaseSourceService dataBaseSourceService = AppUtil.getBean(IDataBaseSourceService.class);
			
			DataBaseSource ds = dataBaseSourceService.getModelBydbCode(table.getDbSourceCode());
			dalType = SmartTableHelper.getDbTypeByDbSource(ds);
			
			if(ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
				//达梦和金仓，使用中文comment模式
				dbChinatype=ds.getDbType();
			}
		}
		String sql;
		try {
			boolean isExist = dataGridService.isExistedDBColumn(dbTableName, tableColumn.getColumnName());
			
			if (!isExist) {
				sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, tableColumn);
				SmartTableHelper.executeSql(sql, dbSourceCode);

				if (dalType.equalsIgnoreCase(DalType.oracle.toString())
						&& StringUtil.isNotEmpty(tableColumn.getColumnTitle()) ) {
					sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, tableColumn.getColumnName(),
							tableColumn.getColumnTitle());
					SmartTableHelper.executeSql(sql, dbSourceCode);
				}
			}
			tableColumn.setIsCreatedInDB(true);
			tableColumnService.update(tableColumn);
			String jsonResult = JsonHelper.outResult(true, "生成【" + tableColumn.getColumnTitle() + "】的物理字段成功");
			JsonHelper.write(response, jsonResult);
		} catch (Exception ex) {
			LogUtil.writeLog(ex.toString(), this.getClass());
			String jsonResult = JsonHelper.outResult(false, "生成异常：" + ex.toString() + ",详细请查看日志");
			JsonHelper.write(response, jsonResult);
		}
	}
	
	@RequestMapping(value = "saveFormDefTableRel")
	public void saveFormDefTableRel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String jsonResult = "";
		boolean isSuccess = false;
		FormDefTableRel rel = new FormDefTableRel();
		
		String refFormDefId = WebHelper.query("refFormDefId");
		String refTableId = WebHelper.query("refTableId");
		boolean isAddTableBusObject=WebHelper.queryBoolean("isAddTableBusObject",false);
		
		boolean isAddFormField=WebHelper.queryBoolean("isAddFormField",false);
		
		if (StringUtil.isEmpty(refFormDefId) || StringUtil.isEmpty(refTableId)) {
			jsonResult = JsonHelper.outResult(false, "提交参数不能为空！");
			JsonHelper.write(response, jsonResult);
			return;
		}
		if (formDefTableRelService.isExistRel(refFormDefId,refTableId)) {
			jsonResult = JsonHelper.outResult(false, "关联已存在，保存失败！");
		}
		else {
			rel.setRefFormDefId(refFormDefId);
			rel.setRefTableId(refTableId);
			rel.setId(Guid.getNewGuid());
			isSuccess = formDefTableRelService.insert(rel);
			jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		}
		
		if(isAddTableBusObject && StringUtil.isNotEmpty(refFormDefId)) {
			
			IUser currUser = WebHelper.getCurrentUser();
			
			//添加业务对象
			String refTableTitle = WebHelper.query("refTableTitle");
			FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(refFormDefId,true);
			
			List<BusObjectInfo> listBusObjectInfos = formDefInfo.getBusObjectInfoList();
			
			boolean isMain=false;
			if(CollectionUtil.isNullOrWhiteSpace(listBusObjectInfos)) {
				isMain=true;
			}	
			String parentId = Guid.getEmpty();
			if(!isMain) {
				parentId = listBusObjectInfos.get(0).getBusObjectId();
			}	
			BusObject busObject = new BusObject();
			busObject.setBusObjectId(Guid.getNewGuid());
			busObject.setTenantId(currUser.getTenantId());
			busObject.setCreator(currUser.getRealName());
			busObject.setOrderNo(1);
			busObject.setRefType("hasMany");
			busObject.setParentId(parentId);
			busObject.setRefTableId(refTableId);
			busObject.setBusObjectTitle(refTableTitle);
			busObject.setIsMain(isMain);
			busObject.setCreatedTime(DateUtil.getCurrentDate());			
			busObjectService.create(busObject);
			
			if (isMain) {
				FormBusObject re = new FormBusObject();
				re.setId(Guid.getNewGuid());
				re.setFormDefId(refFormDefId);
				re.setBusObjectId(busObject.getBusObjectId());
				re.setTenantId(busObject.getTenantId());
				formBusObjectService.insert(re);
			}			
			if(isAddFormField) {			
				 List<TableColumn> listColumns = tableColumnService.getTableColumnList(refTableId);
				 for(TableColumn column:listColumns) {
					 generateFormDefFieldsByColumnIds(refFormDefId,busObject.getBusObjectId(),column.getColumnId(),-1);
				 }
			}
		}
		
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping(value = "getTablDefinitionBusObjectModel")
	public void getTableDefinitionBusObjectModel(HttpServletRequest request, HttpServletResponse response) {
		String busObjectId = WebHelper.query("keyId");
		TableDefinition tableDefinition = tableDefinitionService.getModelInfoByBusObjectId(busObjectId);
		if (tableDefinition != null) {
			JSONObject jObject = JsonHelper.objectToJSONObject(tableDefinition);
			String jsonResult = JsonHelper.outResult(true, "", jObject);

			JsonHelper.write(response, jsonResult);
		} else {
			String jsonResult = JsonHelper.outResult(false, "找不到数据");
			JsonHelper.write(response, jsonResult);
		}
	}
	
	@Transactional
	@RequestMapping(value = "saveTableDefinition")
	public void saveTableDefinition(HttpServletRequest request, HttpServletResponse response) {
		TableDefinition entity = new TableDefinition();
		String jsonResult = "";
		boolean isSuccess = false;
		IUser currUser = WebHelper.getCurrentUser();

		if (WfWebHelper.getFormAction().equals(FormAction.Add)) {

			boolean isAddTableBusObject=WebHelper.queryBoolean("isAddTableBusObject",false);
			String formDefId = WebHelper.query("formDefId");
						
			WfWebHelper.queryEntity(entity);
						
			entity.setCreatedTime(DateUtil.getCurrentDate());
			
			String dbTableName;
			if (TenantUtil.getIsMultiTenant()) {
				dbTableName = StringUtil.format("{0}{1}_{2}", SpeciaLPrefix.ct_.toString(), TenantUtil.replaceTenantIdUnsupportedChar(entity.getTenantId()),
						entity.getTableName());
			}
			else
				dbTableName = StringUtil.format("{0}{1}", SpeciaLPrefix.ct_.toString(), entity.getTableName());
			entity.setDbTableName(dbTableName);
			entity.setTableId(Guid.getNewGuid());
			
			if (tableDefinitionService.isExistTableName(entity.getTableName(),entity.getTenantId())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "实体名已存在，本次保存失败！");
			} else if (tableDefinitionService.isExist("DbTableName", entity.getDbTableName())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "数据库表名已存在，本次保存失败！");
			} else {
				isSuccess = tableDefinitionService.insert(entity);
				
				if(StringUtil.isNotEmpty(formDefId)) {
					FormDefTableRel rel = new FormDefTableRel();
					rel.setRefFormDefId(formDefId);
					rel.setRefTableId(entity.getTableId());
					rel.setId(Guid.getNewGuid());
					formDefTableRelService.insert(rel);
				}
				
				if(isAddTableBusObject && StringUtil.isNotEmpty(formDefId)) {
										
					FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(formDefId,true);
					
					List<BusObjectInfo> listBusObjectInfos = formDefInfo.getBusObjectInfoList();
					
					boolean isMain=false;
					if(CollectionUtil.isNullOrWhiteSpace(listBusObjectInfos)) {
						isMain=true;
					}	
					String parentId = Guid.getEmpty();
					if(!isMain) {
						parentId = listBusObjectInfos.get(0).getBusObjectId();
					}	
					BusObject busObject = new BusObject();
					busObject.setBusObjectId(Guid.getNewGuid());
					busObject.setTenantId(entity.getTenantId());
					busObject.setCreator(currUser.getRealName());
					busObject.setOrderNo(1);
					busObject.setRefType("hasMany");
					busObject.setParentId(parentId);
					busObject.setRefTableId(entity.getTableId());
					busObject.setBusObjectTitle(entity.getTableTitle());
					busObject.setIsMain(isMain);
					busObject.setCreatedTime(DateUtil.getCurrentDate());			
					busObjectService.create(busObject);
					
					if (isMain) {
						FormBusObject re = new FormBusObject();
						re.setId(Guid.getNewGuid());
						re.setFormDefId(formDefId);
						re.setBusObjectId(busObject.getBusObjectId());
						re.setTenantId(busObject.getTenantId());
						formBusObjectService.insert(re);
					}
				}
							
				tableDefinitionService.cleanTableDefinitionCache();
				
				jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
			}
		} else if (WfWebHelper.getFormAction().equals(FormAction.Edit)) {
			entity = tableDefinitionService.getModelByTableId(WfWebHelper.getKeyId());

			boolean isCreateTable = entity.getIsCreateTable();
			String oldTableName = entity.getTableName();
			String oldDbTableName = entity.getDbTableName();
			
			entity = (TableDefinition) WfWebHelper.queryEntity(entity);

			if (!oldTableName.equalsIgnoreCase(entity.getTableName())
					&& tableDefinitionService.isExistTableName(entity.getTableName(),entity.getTenantId())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "实体名已存在，本次保存失败！");
				JsonHelper.write(response, jsonResult);
				return;
			}

			if (!oldDbTableName.equalsIgnoreCase(entity.getDbTableName())
					&& tableDefinitionService.isExist("DbTableName", entity.getDbTableName())) {
				jsonResult = JsonHelper.outResult(false, entity.getTableName() + "数据库表名已存在，本次保存失败！");
				JsonHelper.write(response, jsonResult);
				return;
			}
			
			if (!isCreateTable) {
				String dbTableName;
				if (TenantUtil.getIsMultiTenant()) {
					dbTableName = StringUtil.format("{0}{1}_{2}", SpeciaLPrefix.ct_.toString(), entity.getTenantId().replace("-", "").replace("_", ""),
							entity.getTableName());
				} 
				else
					dbTableName = StringUtil.format("{0}{1}", SpeciaLPrefix.ct_.toString(), entity.getTableName());
				entity.setDbTableName(dbTableName);
			}
			
			isSuccess = tableDefinitionService.update(entity);
			tableDefinitionService.cleanTableDefinitionCache();
			jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
		}

		JsonHelper.write(response, jsonResult);
	}

	private static final Object lockExcutesaveTableColumn = new Object();
	private static final Object lockExcutesaveTableColumn2 = new Object();
	private static final Object lockExcutesaveTableColumn3 = new Object();
}
