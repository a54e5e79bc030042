package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.enums.ColumnType;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.api.models.TableInfo;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController  extends BaseController {
	@Autowired
	ITableDefinitionService tableDefinitionService;
	@Autowired
	IBusObjectService busObjectService;
	@Autowired
	ITableColumnService tableColumnService;
	@Autowired
	IDataGridService dataGridService;
	@Autowired
	IFormDefFieldService formDefFieldService;
	@Autowired
	IFormDefTableRelService formDefTableRelService;

	private  static final Object lockExcutesaveTableColumn =new Object();
	private  static final Object lockExcutesaveTableColumn2 =new Object();
	private  static final Object lockExcutesaveTableColumn3 =new Object();

	/**
	 * 保存表字段
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "saveTableColumn")
	public void saveTableColumn(HttpServletRequest request, HttpServletResponse response) throws Exception {
		TableColumn column = new TableColumn();
		column = (TableColumn) WebHelper.queryEntity(column);
		String columnType=column.getColumnType();
		boolean isVirtualField = columnType.equalsIgnoreCase(ColumnType.virtual.toString());
		IUser currUser = WebHelper.getCurrentUser();
		String jsonResult="";
		boolean success = false;
        //业务对象Id
		String  busObjectId=WebHelper.query("busObjectId");
		String  formDefId=WebHelper.query("formDefId");
		int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");
	    String dalType = AppConfig.getDbType();
		String dbChinatype = AppConfig.getDbChinatype();
		try {
			TableDefinition table = tableDefinitionService.getModelByTableId(column.getTableId());
			String dbTableName = table.getDbTableName();
			boolean isCreateTable=table.getIsCreateTable();
			if(StringUtil.isNotEmpty(table.getDbSourceCode())){
				dalType = SmartTableHelper.getDbTypeByDbSourceCode(table.getDbSourceCode());
			}
			//新建字段时插入表字段
			if (StringUtil.isEmpty(column.getColumnId())) {
				column.setColumnId(Guid.getNewGuid());
				column.setTenantId(currUser.getTenantId());
				column.setCreator(currUser.getRealName());
				if(isCreateTable && !isVirtualField ){
				    column.setIsCreatedInDB(true);
				}
				String res = isExistTableColumn(column);
				if (!res.equals("")) {
					jsonResult = JsonHelper.outResult(false, res);
					JsonHelper.write(response, jsonResult);
					return;
				}

				success = tableColumnService.create(column);
				//清空缓存供其他引用
				tableDefinitionService.cleanTableDefinitionCache();
				if(isCreateTable && !isVirtualField) {
					//根据基础表生成的数据表中无此字段时才创建数据表字段
					boolean isExist = dataGridService.isExistedDBColumn(dbTableName, column.getColumnName());
					if (!isExist){
						synchronized (lockExcutesaveTableColumn) {
							if (StringUtil.isNotEmpty(table.getDbSourceCode())) {
								IDataBaseSourceService service = (IDataBaseSourceService) AppUtil.getBean(IDataBaseSourceService.class);
								DataBaseSource ds = service.getModelBydbCode(table.getDbSourceCode());
								String dbType = SmartTableHelper.getDbTypeByDbSource(ds);
								dbChinatype = DalType.none.toString();
								if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
									dbChinatype = ds.getDbType();
								}
								String sql = SmartTableHelper.getCreateColumnSql(dbType, dbChinatype, dbTableName, column);
								JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(table.getDbSourceCode());
								sqlHelper.execute(sql);
								if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									sqlHelper.execute(sql);
								}
							} else {
								String sql = SmartTableHelper.getCreateColumnSql(AppConfig.getDbType(), AppConfig.getDbChinatype(), dbTableName, column);
								MapperDbHelper.execute(sql);
								if (dalType.equalsIgnoreCase(DalType.oracle.toString())) {
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									MapperDbHelper.execute(sql);
								}
							}
						}
					}
				}
				if(StringUtil.isNotEmpty(busObjectId) && StringUtil.isNotEmpty(formDefId)){
				    generateFormDefFieldsByColumnIds(formDefId, busObjectId, column.getColumnId(), maxFieldOrderNo);
				}
				JSONObject jsonObject = JsonHelper.objectToJSONObject(column);
				jsonResult = JsonHelper.outResult(success, "保存成功", jsonObject);
			}else{//编辑字段
				column = tableColumnService.getModelByColumnId(column.getColumnId());
				String oldTitle=column.getColumnTitle();
				String oldColumnName=column.getColumnName();
				String oldDataType=column.getDataType();
				int  oldLen=column.getAttrLength();
				column = (TableColumn) WebHelper.queryEntity(column);
				if(!oldColumnName.equalsIgnoreCase(column.getColumnName())){
					String res=isExistTableColumn(column);
					if(!res.equals("")){
						jsonResult = JsonHelper.outResult(false, res);
						JsonHelper.write(response, jsonResult);
						return;
					}
				}
				//字段尚未在数据库中创建时，更新字段时创建
				if(isCreateTable && !column.getIsCreatedInDB()&& !isVirtualField) {
					//根据基础表生成的数据表中无此字段时才创建数据表字段
					boolean isExist = dataGridService.isExistedDBColumn(dbTableName, column.getColumnName());
					if (!isExist){
						synchronized (lockExcutesaveTableColumn2) {
							if (StringUtil.isNotEmpty(table.getDbSourceCode())) {
								IDataBaseSourceService service = (IDataBaseSourceService) AppUtil.getBean(IDataBaseSourceService.class);
								DataBaseSource ds = service.getModelBydbCode(table.getDbSourceCode());
								String dbType = SmartTableHelper.getDbTypeByDbSource(ds);
								dbChinatype = DalType.none.toString();
								if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
									dbChinatype = ds.getDbType();
								}
								String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, column);
								JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(table.getDbSourceCode());
								sqlHelper.execute(sql);
								if (dbType.equalsIgnoreCase(DalType.oracle.toString())) {
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									sqlHelper.execute(sql);
								}
							} else {
								String sql = SmartTableHelper.getCreateColumnSql(AppConfig.getDbType(), AppConfig.getDbChinatype(), dbTableName, column);
								MapperDbHelper.execute(sql);
								if (dalType.equalsIgnoreCase(DalType.oracle.toString())) {
									String dbColumnName = !StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getDbColumnName() : column.getColumnName();
									sql = SmartTableHelper.getOracelFieldCommentSql(dbTableName, dbColumnName, column.getColumnTitle());
									MapperDbHelper.execute(sql);
								}
							}
						}
					}
					column.setIsCreatedInDB(true);
				}else if(isCreateTable && column.getIsCreatedInDB()&& !isVirtualField){
					synchronized (lockExcutesaveTableColumn3) {
						String sql = "";
						if (!column.getDataType().equalsIgnoreCase(oldDataType)) {
							sql = SmartTableHelper.getModifyDataTypeColumnSql(dalType,dbChinatype, dbTableName, column);
						} else if (column.getDataType().equalsIgnoreCase("string")
								&& column.getDataType().equalsIgnoreCase(oldDataType)
								&& column.getAttrLength() != oldLen) {
							sql = SmartTableHelper.getModifyDataTypeColumnSql(dalType,dbChinatype, dbTableName, column);
						}
						if (!oldTitle.equalsIgnoreCase(column.getColumnTitle())) {
							sql = SmartTableHelper.getModifyColumnTitleSql(dbTableName, column);
						}
						if (StringUtil.isNotEmpty(table.getDbSourceCode()) && StringUtil.isNotEmpty(sql)) {
							JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(table.getDbSourceCode());
							sqlHelper.execute(sql);
						} else if (StringUtil.isNotEmpty(sql)) {
							MapperDbHelper.execute(sql);
						}
					}
				}
				success = tableColumnService.update(column);
				//清空缓存供其他引用
		        tableDefinitionService.cleanTableDefinitionCache();
				if(StringUtil.isNotEmpty(busObjectId) && StringUtil.isNotEmpty(formDefId)){
					FormDefField formDefField = formDefFieldService.getModelByColumnIdBusObjectId(busObjectId, column.getColumnId());
				    if(formDefField==null) {
				    	generateFormDefFieldsByColumnIds(formDefId, busObjectId, column.getColumnId(), maxFieldOrderNo);
                    }else if (!oldTitle.equalsIgnoreCase(column.getColumnTitle())) {
                    	formDefField.setFieldTitle(column.getColumnTitle());
                        formDefFieldService.update(formDefField);
                    }
				}
				JSONObject jsonObject = JsonHelper.objectToJSONObject(column);
				jsonResult = JsonHelper.outResult(success, "保存成功", jsonObject);
			}
		} catch (RuntimeException ex) {
			LogUtil.writeLog(ex, this.getClass());
			jsonResult = JsonHelper.outResult(false, "保存异常：" + ex.toString() + ",详细请查看日志");
		}
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 判断该表中是否存在此字段
	 * @param column
	 * @return
	 */
	private String isExistTableColumn(TableColumn column) {
		List<TableColumn> list = tableColumnService.getTableColumnList(column.getTableId());
		boolean isExist = false;
		for(TableColumn item : list){
			if(item.getColumnName().equals(column.getColumnName())){
				isExist = true;
				break;
			}
		}
		if(isExist){
			return "保存失败【"+column.getColumnName()+"】列表名已存在。" ;
		}else{
			return "";
		}
	}


	/**
	 * 添加子表对象
	 * @param request
	 * @param response
	 */
	@RequestMapping("addSubTable")
	public void addSubTable(HttpServletRequest request, HttpServletResponse response) {
		String mainTableId = WebHelper.query("mainTableId");
		TableDefinition entity = new TableDefinition();
		entity = (TableDefinition) WfWebHelper.queryEntity(entity);
		entity.setTableName("sub_"+entity.getTableName());
		entity.setCreatedTime(DateUtil.getCurrentDate());
		entity.setTableId(Guid.getNewGuid());
		entity.setCreator(super.getCurrentWfUser().getRealName());

		TableColumn column =new TableColumn();
		column.setColumnId(Guid.getNewGuid());
		column.setColumnName(entity.getTableName());
		column.setColumnTitle(entity.getTableTitle());
		column.setTableId(mainTableId);
		column.setCreator(super.getCurrentWfUser().getRealName());

		boolean isSuccess = tableDefinitionService.insert(entity);
		isSuccess=tableColumnService.insert(column);
		String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存子表对象成功" : "保存子表对象失败");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("getModelTableDefinition")
	public void getModelTableDefinition(HttpServletRequest request, HttpServletResponse response){
		TableDefinition entity = tableDefinitionService.getModelByTableId(WfWebHelper.getKeyId());
		String jsonResult = entity == null ?
				JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取表定义成功", JsonHelper.objectToJSON(entity));
		JsonHelper.write(response, jsonResult);
	}
	/**
	 * 删除表定义
	 * @param request
	 * @param response
	 */
	@RequestMapping("deleteTable")
	public void deleteTable(HttpServletRequest request, HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		List<BusObject> listBusObjects =  busObjectService.getListByRefTableId(tableId);

		boolean isSuccess = false;
		String msg = "删除成功";

		if(listBusObjects.size() >0){
			String msgString = CollectionUtil.listT2String(listBusObjects, "busObjectTitle");
			msg = "删除失败：表定义已被【"+msgString+"】业务对象引用，如需删除请先解邦！";
		}else if(formDefTableRelService.getListByTableId(tableId).size() >1){
			msg ="删除失败：表定义已被其他表单定义关联，如需删除请先解邦！";
		}else{
			isSuccess = tableDefinitionService.deleteTableAndColumnsByTableId(tableId);
			formDefTableRelService.deleteByTableId(tableId);
			msg = isSuccess ? "删除成功" : "删除失败";
		}

		String jsonResult = JsonHelper.outResult(isSuccess, msg);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 删除表单关联关系
	 * @param request
	 * @param response
	 */
	@RequestMapping("deleteFormDefTableRelByIdFormDefId")
	public void deleteFormDefTableRelByIdFormDefId(HttpServletRequest request, HttpServletResponse response) {
		String id = WebHelper.query("id");
		String formDefId = WebHelper.query("formDefId");

		if (StringUtil.isEmpty(formDefId)) {
			String jsonResult = JsonHelper.outResult(false, "表单定义参数不能为空");
			JsonHelper.write(response, jsonResult);
			return;
		}

		boolean isSuccess = false;
		FormDefTableRel rel = (FormDefTableRel) formDefTableRelService.getModel(id);
		String tableId = rel.getRefTableId();
		String msg = "删除成功";

		if(busObjectService.isExistFormBusObjectTableRef(formDefId,tableId)){
			msg ="删除失败：此表已被业务对象引用，如需删除请先解邦！";
		}else{
			isSuccess = formDefTableRelService.delete(id);
			msg = isSuccess ? "删除成功" : "删除失败";
		}

		String jsonResult = JsonHelper.outResult(isSuccess, msg);
		JsonHelper.write(response, jsonResult);
	}


	/**
	 * 提供前端生成数据表sql
	 * @param request
	 * @param response
	 */
	@RequestMapping("getCreateDbTableSql")
	public void getCreateDbTableSql(HttpServletRequest request, HttpServletResponse response) {
		String tableId = WebHelper.query("tableId");
		TableInfo tableInfo = tableDefinitionService.getTableInfoByTableId(tableId);
		String jsonResult = SmartTableHelper.getCreateDbTableSql(tableInfo);
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 提供前端刷新表状态
	 * @param request
	 * @param response
	 */
	@RequestMapping("refreshTableStatus")
	public void refreshTableStatus(HttpServletRequest request, HttpServletResponse response) {
		String jsonResult = JsonHelper.outResult(false, "");
		String tableId = WebHelper.query("tableId");

		TableInfo tableInfo=tableDefinitionService.getTableInfoByTableId(tableId);
		String dbSourceCode=tableInfo.getDbSourceCode();
		boolean isExist=StringUtil.isNotEmpty(dbSourceCode)
				?dataGridService.isExistDbTableByDbSourceCode(tableInfo.getDbTableName(),dbSourceCode)
				:dataGridService.isExistDbTable(tableInfo.getDbTableName());
		if (isExist!=tableInfo.getIsCreateTable()){
			tableInfo.setIsCreateTable(isExist);
			tableDefinitionService.updateIsCreateTable(tableInfo);
			jsonResult = JsonHelper.outResult(true, isExist ? "1" : "0");
		}
		JsonHelper.write(response, jsonResult);
	}

}
