package com.mibenex.controller.workflow;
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
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.enums.ColumnType;
import com.mibenex.process.smartForm.api.enums.FixedRelcolumn;
import com.mibenex.process.smartForm.api.enums.Fixedcolumn;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 智能表单控制器
 */
@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController {
    @Autowired
    ITableDefinitionService tableDefinitionService;
    @Autowired
    ITableColumnService tableColumnService;
    @Autowired
    IProcessFormService processFormService;
    @Autowired
    IDataGridService dataGridService;
    @Autowired
    IFormDefFieldService formDefFieldService;

    /**
     * 创建系统字段
     *
     * @param request
     * @param response
     */
    @RequestMapping("createFixedcolumnByTableId")
    public void createFixedcolumnByTableId(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String tableId = WebHelper.query("tableId");
        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
            IDataBaseSourceService iDataBaseSourceService = (IDataBaseSourceService) AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(entity.getDbSourceCode());
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            // Only dm and kingbase sources replace the dialect variant; any other source keeps the
            // application default dbChinatype while dalType still follows the source.
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }
        //get default Value
        String onlineSubTableItemIsSoftDeleteString = DataDictUtil.getDictValueByKey("onlineSubTableItemIsSoftDelete", "开关设置");
        boolean onlineSubTableItemIsSoftDelete = StringUtil.isEmpty(onlineSubTableItemIsSoftDeleteString) ? false : Boolean.valueOf(onlineSubTableItemIsSoftDeleteString);
        boolean isM2M = entity.getIsManyToManyTable();
        // Many-to-many tables keep their system columns in the companion table named with the
        // "_rel" suffix, so that table is both inspected and altered.
        String dbTableName = isM2M ? entity.getDbTableName() + "_rel" : entity.getDbTableName();
        List<DBColumn> list = dataGridService.getDBColumn(dbTableName, entity.getDbSourceCode(), true);
        Map<String, String> dic;
        if (isM2M) {
            FixedRelcolumn relcolumn = FixedRelcolumn.BusinessKey;
            dic = FixedRelcolumn.getMap();
        } else {
            Fixedcolumn fixedcolumn = Fixedcolumn.BusinessKey;
            dic = Fixedcolumn.getMap();
        }
        // IsDeleted is only added when the soft-delete switch is set; an empty dictionary value
        // counts as off.
        if (onlineSubTableItemIsSoftDelete) {
            dic.put("IsDeleted","是否软删除0否，1是");
        }
        int n = 0;
        for (String key : dic.keySet()) {
            boolean isExist = false;
            for (DBColumn item : list) {
                // Names are compared case-insensitively, so a column that already exists in
                // different casing is not added again.
                if (key.toLowerCase().equals(item.getFieldName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                TableColumn item = new TableColumn();
                n++;

                item.setColumnTitle(dic.get(key));
                item.setColumnName(key);

                // IsDeleted is created as int, and every other system column as a string of length
                // 50.
                if (key.equalsIgnoreCase("IsDeleted")) {
                    item.setDataType("int");
                } else {
                    item.setDataType("string");
                    item.setAttrLength(50);
                }

                item.setColumnType("base");

                // This only alters the physical table; no TableColumn row is saved here, so the
                // new columns do not appear in the table's column metadata. Each column is added
                // by its own statement, so if one fails, the earlier ones remain and the exception
                // leaves without writing a result.
                String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, item);
                if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
                    JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(entity.getDbSourceCode());
                    sqlHelper.execute(sql);
                } else {
                    MapperDbHelper.execute(sql);
                }
            }
        }

        // n counts only the columns actually added, so 0 means the table already had them all.
        String jsonResult = JsonHelper.outResult(true, StringUtil.format("新增生成{0}个系统字段", n));
        JsonHelper.write(response, jsonResult);
    }
    /**
     * 根据列名创建租户号、创建人和创建时间字段
     *
     * @param request
     * @param response
     */
    @RequestMapping("createColumnByColumnNames")
    public void createColumnByFieldNames(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String tableId = WebHelper.query("tableId");
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        String columnNames = WebHelper.query("columnNames");
        int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");
        List<String> listColumnName = CollectionUtil.stringToIList(columnNames);

        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        String dbtableName = entity.getDbTableName();
        String dbSourceCode = entity.getDbSourceCode();

        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            IDataBaseSourceService iDataBaseSourceService = (IDataBaseSourceService) AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }

        Boolean isCreateTableinDB = entity.getIsCreateTable();
        //get tablecolumn in System Datbase
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId);
        //get tablecolumn in DB
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), false);

        Map<String, String> dic = new HashMap<>();
        // Only TenantId, creatorId and createdTime are recognised, in any casing; other names are
        // ignored and repeats collapse into one key. The key always uses the spelling given here.
        for (String columnName : listColumnName) {
            if (columnName.equalsIgnoreCase("TenantId")) {
                dic.put("TenantId", "租户号");
            } else if (columnName.equalsIgnoreCase("creatorId")) {
                dic.put("creatorId", "创建人Id");
            } else if (columnName.equalsIgnoreCase("createdTime")) {
                dic.put("createdTime", "创建时间");
            }
        }

        int n = 0;
        for (String key : dic.keySet()) {
            boolean isExist = false;
            // Existence is checked against the saved column metadata, not against the physical
            // table.
            for (TableColumn item : listColumn) {
                if (key.toLowerCase().equals(item.getColumnName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                TableColumn item = new TableColumn();
                item.setColumnId(Guid.getNewGuid());

                n++;

                item.setTableId(tableId);
                item.setTenantId(super.getCurrentWfUser().getTenantId());
                item.setColumnTitle(dic.get(key));
                item.setColumnName(key);

                // createdTime becomes datetime and the others string. The length of 50 is set on
                // both.
                if (key.equals("createdTime")) {
                    item.setDataType("datetime");
                } else {
                    item.setDataType("string");
                }

                item.setAttrLength(50);
                // The flag copies the table's created state before the DDL below runs, so it is
                // true even if that statement then fails.
                item.setIsCreatedInDB(entity.getIsCreateTable());
                item.setDefaultValue("");
                item.setCreatedTime(DateUtil.getCurrentDate());
                item.setCreator(super.getCurrentWfUser().getRealName());
                item.setIsSysField(false);
                item.setColumnType("base");

                // The metadata row is inserted before the column is created in the database. If
                // the DDL throws, the row stays and the exception leaves the method.
                tableColumnService.insert(item);

                // Tables not yet created in the database only get metadata; their columns come
                // into being with the table.
                if (entity.getIsCreateTable()) {
                    String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, entity.getDbTableName(), item);
                    if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
                        JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(entity.getDbSourceCode());
                        sqlHelper.execute(sql);
                    } else {
                        MapperDbHelper.execute(sql);
                    }
                }

                // A form field is only added when both formDefId and busObjectId are given.
                if (StringUtil.isNotEmpty(formDefId) && StringUtil.isNotEmpty(busObjectId)) {
                    // n is raised before this call, so order numbers go up in steps of 3 from the
                    // given maximum. For example, a maximum of 10 gives 13, 16 and 19. HashMap
                    // order is not fixed, so which column gets which number can vary.
                    createFieldByTableColumn(item, formDefId, busObjectId, maxFieldOrderNo + (n * 3));
                }
            }
        }

        String jsonResult = JsonHelper.outResult(true, StringUtil.format("新增生成{0}个系统字段", n));
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 创建创建人信息和时间
     *
     * @param request
     * @param response
     */
    @RequestMapping("createCreatedIdAndTime")
    public void createCreatedIdAndTime(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String tableId = WebHelper.query("tableId");
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");

        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        String dbtableName = entity.getDbTableName();
        String dbSourceCode = entity.getDbSourceCode();

        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            IDataBaseSourceService iDataBaseSourceService = (IDataBaseSourceService) AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }

        Boolean isCreateTableinDB = entity.getIsCreateTable();
        //get tablecolumn in System Datbase
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId);
        //get tablecolumn in DB
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), false);

        // Only these two columns are handled; anything else follows the same rules as
        // createColumnByColumnNames.
        Map<String, String> dic = new HashMap<String, String>();
        dic.put("creatorId", "创建人Id");
        dic.put("createdTime", "创建时间");


        int n = 0;
        for (String key : dic.keySet()) {
            boolean isExist = false;
            for (TableColumn item : listColumn) {
                if (key.toLowerCase().equals(item.getColumnName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false) {
                TableColumn item = new TableColumn();
                item.setColumnId(Guid.getNewGuid());

                n++;

                item.setTableId(tableId);
                item.setTenantId(super.getCurrentWfUser().getTenantId());
                item.setColumnTitle(dic.get(key));
                item.setColumnName(key);

                if (key.equals("createdTime")) {
                    item.setDataType("datetime");
                } else {
                    item.setDataType("string");
                }

                item.setAttrLength(50);
                item.setIsCreatedInDB(entity.getIsCreateTable());
                item.setDefaultValue("");
                item.setCreatedTime(DateUtil.getCurrentDate());
                item.setCreator(super.getCurrentWfUser().getRealName());
                item.setIsSysField(false);
                item.setColumnType("base");

                tableColumnService.insert(item);

                if (entity.getIsCreateTable()) {
                    String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, entity.getDbTableName(), item);
                    if (StringUtil.isNotEmpty(entity.getDbSourceCode())) {
                        JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(entity.getDbSourceCode());
                        sqlHelper.execute(sql);
                    } else {
                        MapperDbHelper.execute(sql);
                    }
                }

                if (StringUtil.isNotEmpty(formDefId) && StringUtil.isNotEmpty(busObjectId)) {
                    // As above, field order numbers are the maximum plus 3, 6 and so on, in map
                    // iteration order.
                    createFieldByTableColumn(item, formDefId, busObjectId, maxFieldOrderNo + (n * 3));
                }
            }
        }

        String jsonResult = JsonHelper.outResult(true, StringUtil.format("新增生成{0}个系统字段", n));
        JsonHelper.write(response, jsonResult);
    }

    /**
     * This rewrites IsCreatedInDB on every column of the table with one update per column,
     * including columns whose flag does not change.
     */
    private void checklistDbColunmIsCreatedInDB(String tableId) {
        // An empty tableId does nothing, and the endpoint still reports success.
        if (StringUtil.isEmpty(tableId)) {
            return;
        }
        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId);
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), true);
        for (TableColumn col : listColumn) {
            boolean isExist = false;
            for (DBColumn db : dbColumnlist) {
                // A column counts as created when a physical column has the same name, ignoring
                // case.
                if (col.getColumnName().toLowerCase().equals(db.getFieldName().toLowerCase())) {
                    isExist = true;
                    break;
                }
            }
            col.setIsCreatedInDB(isExist);
            tableColumnService.update(col);
        }

    }


    /**
     * 检查校验表字段
     *
     * @param request
     * @param response
     */
    @RequestMapping("checklistDbfieldIsCreatedInDB")
    public void checklistDbfieldIsCreatedInDB(HttpServletRequest request, HttpServletResponse response) {
        String tableId = WebHelper.query("tableId");
        checklistDbColunmIsCreatedInDB(tableId);
        String jsonResult = JsonHelper.outResult(true, "校验完成，请留意列表中状态的结果");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除表字段
     *
     * @param request
     */
    @RequestMapping("deleteColumnById")
    public void deleteColumnById(HttpServletRequest request, HttpServletResponse response) {
        String columnId = WebHelper.query("columnId");
        IUser iUser = WebHelper.getCurrentUser();

        // Form fields are looked up within the current user's tenant only.
        List<FormDefField> listFormDefField = formDefFieldService.getListByColumnId(columnId, iUser.getTenantId());
        List<String> listFieldId = CollectionUtil.listT2ListString(listFormDefField, "fieldId");
        // 字段控件已在表单模板中使用时不允许删除
        for (String fieldId : listFieldId) {
            // A template is matched by its content containing the field id, so a template in which
            // that id occurs only as text also blocks the delete.
            List<ProcessForm> listForm = processFormService.getListByLikeTemplateContent(fieldId, iUser.getTenantId());
            if (CollectionUtil.isNotNullOrWhiteSpace(listForm)) {
                List<String> listformName = CollectionUtil.listT2ListString(listForm, "formName");
                String names = CollectionUtil.list2String(listformName);
//                Return prompt information
                String jsonResult = JsonHelper.outResult(false, "本字段已在下列表单模板使用<br>【" + names + "】<br>如需删除请先删除模板中的对应控件。<br>本字段控件ID：" + fieldId);
                JsonHelper.write(response, jsonResult);
                // The first field found in use stops the delete, and its templates alone are
                // reported; nothing has been removed at this point.
                return;
            }
        }

        // Only the column metadata and its form fields are removed. The physical database column
        // is not dropped here.
        tableColumnService.delete(columnId);
        //清理字段时候同时清理所有对应的模板字段中使用的
        formDefFieldService.deleteByColumnId(columnId);

        String jsonResult = JsonHelper.outResult(true, "删除成功！");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 生成数据库字段
     *
     * @param request
     */
    @RequestMapping("generateDBColumn")
    public void generateDBColumn(HttpServletRequest request, HttpServletResponse response) {
        String tableId = WebHelper.query("tableId");
        TableDefinition entity = tableDefinitionService.getModelByTableId(tableId);
        String dbSourceCode = entity.getDbSourceCode();
        //default value
        String dalType = AppConfig.getDbType();
        //default value
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            IDataBaseSourceService iDataBaseSourceService = (IDataBaseSourceService) AppUtil.getBean(IDataBaseSourceService.class);
            DataBaseSource ds = iDataBaseSourceService.getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }
        // Only columns of type base are considered, and other column types are never created by
        // this action.
        List<TableColumn> listColumn = tableColumnService.getTableColumnList(tableId, ColumnType.base.toString());
        List<DBColumn> dbColumnlist = dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), false);
        int n = 0;
        try {
            for (TableColumn col : listColumn) {
                boolean isExist = false;
                for (DBColumn db : dbColumnlist) {
                    if (col.getColumnName().toLowerCase().equals(db.getFieldName().toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                // Existing columns are still updated, so this pass also corrects stale
                // IsCreatedInDB flags.
                col.setIsCreatedInDB(isExist);
                if (!isExist) {
                    String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, entity.getDbTableName(), col);
                    if (StringUtil.isNotEmpty(dbSourceCode)) {
                        JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(dbSourceCode);
                        sqlHelper.execute(sql);
                    } else {
                        MapperDbHelper.execute(sql);
                    }
                    // The flag is set to true only after the DDL has returned without an
                    // exception.
                    col.setIsCreatedInDB(true);
                }
                tableColumnService.update(col);
            }
            String jsonResult = JsonHelper.outResult(true, "创建完成，您可以再次使用“检查校验表字段”功能进行二次校验！");
            JsonHelper.write(response, jsonResult);
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex, this.getClass());
            String jsonResult = JsonHelper.outResult(false, "保存异常：" + ex.toString() + ",详细请查看日志");
            JsonHelper.write(response, jsonResult);
        }
    }

}
