/*
 * Serves the HTTP endpoints for user-defined data grids: reading a definition, building the JSON
 * that renders a grid, saving, copying, synchronising, deleting, and exporting or importing a
 * definition as XML. Each grid has two parts. The definition record lives in
 * customDataGridService, and the column header rows live in gridConfigService, keyed by the
 * definition's config table name. Every endpoint that creates, copies or deletes a grid must
 * change both stores together, which is why those endpoints are transactional. Workflow-form grids
 * also draw their table, data source and header columns from the smart-form and process services.
 * Results go back through JsonHelper.write as JSON, except the XML export, which streams a file.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.process.engine.api.options.onlineformOpts.WhereConditionOption;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableInfo;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.datagrid.DataGridHelper;
import com.mibenex.system.security.datagrid.GridConfigFactory;
import com.mibenex.system.security.enums.SpeciaLPrefix;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.ICustomDataGridService;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.model.CustomDataGrid;
import com.mibenex.system.security.impl.model.GridConfig;
import com.mibenex.system.security.interfaces.IBooleanAssembly;
import com.mibenex.system.security.interfaces.IStringAssembly;
import com.mibenex.system.security.ioptions.OptionParam;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 自定义列表功能
 */

@Controller
@RequestMapping("/workflow/security/customDataGrid/")
public class CustomDataGridController extends BaseController {
    /**
     * Base view path for this controller; it repeats the request mapping prefix.
     */
    private String viewPath = "/workflow/security/customDataGrid/";
    /**
     * Holds the header column rows of each grid, keyed by the grid's config table name rather than
     * its id.
     */
    @Autowired
    IGridConfigService gridConfigService;
    @Autowired
    IProcessFormService processFormService;
    @Autowired
    IProcessInstanceService processInstanceService;
    @Autowired
    IProcessAppService processAppService;
    /**
     * Holds the grid definitions themselves; lookups are by id or by config table name.
     */
    @Autowired
    public ICustomDataGridService customDataGridService;
    @Autowired
    public ISmartFormApiService smartFormApiService;

    @Autowired
    IFormDefFieldService formDefFieldService;

    @Autowired
    IFormPermissionService formPermissionService;

    @Autowired
    ITableDefinitionService tableDefinitionService;
    /**
     * 通过id获取对象
     */
    @RequestMapping(value={"getModel"})
    public void getModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The key id is read through WebHelper rather than from a named parameter; the model is
        // serialized as is and wrapped with a success flag.
        String id = WebHelper.getKeyId();
        CustomDataGrid model = this.customDataGridService.getModel(id);
        JSONObject jsonObject = JsonHelper.objectToJSONObject(model);
        String jsonResult = JsonHelper.outResult(true, "获取成功", jsonObject);
        JsonHelper.write(response, jsonResult);
    }
    /**
     * 获取json格式的列表的工具栏以及表格
     */
    @RequestMapping(value={"getCustomDataGridJson"})
    public void getCustomDataGridJson(HttpServletRequest request, HttpServletResponse response) {
        // The code is the grid's config table name, not its id, and it selects the definition to
        // render.
        String code = WebHelper.query("code");
        // 1：自定义列表预览调用
        String isSetHead = WebHelper.query("isSetHead");
        // 自定义变量参数
        String varParams = WebHelper.query("varParams");
        // Preview mode is isSetHead equal to "1", ignoring case; it skips form permissions and
        // drops default conditions that still contain unresolved variables.
        boolean isPreViewSetHead = isSetHead.equalsIgnoreCase("1");

        // Every later step reads this model and changes it in memory, so its default where,
        // buttons and head content in the response differ from the stored values.
        CustomDataGrid model =this.customDataGridService.getModelByConfigTableName(code);
        // Blank toolbar buttons and operation actions are normalised to empty strings, so the
        // client always receives a string.
        model.setToolBarDefaultButtons(StringUtil.isNullOrWhiteSpace(model.getToolBarDefaultButtons()) ? "" : model.getToolBarDefaultButtons());
        model.setOperationAction(StringUtil.isNullOrWhiteSpace(model.getOperationAction()) ? "" : model.getOperationAction());
        // 提取出主要操作权限如：查询 增 删 改 导入等等信息
        String formRightJson = "";
        // Permissions are loaded only for normal display (isSetHead empty or "0"); in preview the
        // value stays empty and becomes "[]" below.
        if (StringUtil.isEmpty(isSetHead) || isSetHead.equalsIgnoreCase("0")) {
            /****流程表单及表单*/
            formRightJson = getFormRightJson(model.getId());
        }
        // An empty permission result is replaced with "[]" so that JSONArray.parseArray further
        // down always gets a valid array.
        if (StringUtil.isEmpty(formRightJson))
            formRightJson = "[]";

        /** 默认where条件构建开始*/
        // 默认where条件构建
        boolean isJoinDefaultWhere = true;
        String whereAssemblySql = "";
        // Both fields hold fully qualified class names that AssemblyUtil instantiates by
        // reflection; the boolean one decides whether any default condition applies, and the
        // string one adds an SQL fragment.
        String defaultWhereIsJoinAssembly = model.getDefaultWhereIsJoinAssembly();
        String defaultWhereAssembly = model.getDefaultWhereAssembly();
        if (StringUtil.isNotEmpty(defaultWhereIsJoinAssembly)) {
            Object o = AssemblyUtil.getObjectByclassFullName(defaultWhereIsJoinAssembly.trim());
            IBooleanAssembly isJoinAssembly = o instanceof IBooleanAssembly ? (IBooleanAssembly) o : null;
            // When the class does not implement IBooleanAssembly the cast yields null and resolve
            // throws, so a configured class name must implement that interface.
            isJoinDefaultWhere = isJoinAssembly.resolve(model);
        }
        // The string assembly runs only when default conditions are joined; otherwise
        // whereAssemblySql stays empty and contributes nothing.
        if (isJoinDefaultWhere) {
            if (StringUtil.isNotEmpty(defaultWhereAssembly)) {
                Object o = AssemblyUtil.getObjectByclassFullName(defaultWhereAssembly.trim());
                IStringAssembly whereAssembly = o instanceof IStringAssembly ? (IStringAssembly) o : null;
                whereAssemblySql = whereAssembly.resolve(model);
            }
        }
        // and 前缀
        boolean appendAnd = false;
        // 1)默认where条件
        String where1 = "";
        // appendAnd records whether an earlier fragment exists, so each later fragment gets an "
        // and " prefix only then; for example where1 "a=1" and an option SQL of "b=2" combine to
        // "a=1 and b=2".
        if (isJoinDefaultWhere &&
                StringUtil.isNotEmpty(model.getDefaultWhere())) {
            // Current-user variables are replaced first, then request URL parameters written as
            // @key@.
            where1 = WebHelper.translationCurrentUserVars(model.getDefaultWhere(), WfWebHelper.getCurrentUser());
            appendAnd = true;
        }
        if (isJoinDefaultWhere &&
                StringUtil.isNotEmpty(where1)) {
            //翻译请求参数变量值，format:@key@
            where1 = WebHelper.translationRequestUrlParameters(where1, request);
            appendAnd = true;
            // 预览默认条件下有变量，则不执行这里
            if (isPreViewSetHead && where1.indexOf
                    ("@") != -1) {
                // In preview, any '@' left after both translations marks a variable with no value,
                // so the whole first condition is dropped and appendAnd is cleared so that where2
                // gets no leading " and ".
                where1 = "";
                appendAnd = false;
            }
        }

        // 主要处理自定义变量参数
        if (StringUtil.isNotEmpty(varParams)) {
            // varParams is a JSON array of objects with key and value; each value has single
            // quotes doubled, then #key# is replaced with the quoted value and $key$ with the bare
            // value. For example key dept with value O'Neil turns #dept# into 'O''Neil' and $dept$
            // into O''Neil.
            JSONArray array = JSONArray.parseArray(varParams);
            for (int i = 0; i < array.size(); i++) {
                String key = array.getJSONObject(i).getString("key");
                String value = array.getJSONObject(i)
                        .getString("value");
                // A missing value becomes an empty string, so its placeholders are still replaced:
                // #key# becomes '' and $key$ disappears.
                value = value == null ? "" : value.replace("'", "''");
                String key1 = StringUtil.format("#{0}#", key);
                String key2 = StringUtil.format("${0}$", key);
                where1 = where1.replace(key1, "'" + value + "'").replace(key2, value);
            }
        }
        // 2)默认OptionWhere条件
        String where2 = "";
        // The second condition comes from the stored option JSON, not from SQL text.
        if (isJoinDefaultWhere &&
                StringUtil.isNotEmpty(model.getDefaultWhereOption())) {
            String json = model.getDefaultWhereOption();
            OptionParam parm = new OptionParam();
            parm.setOpttype(OptionType.whereCondition.toString());
            // The stored JSON is wrapped as the listCondition member of the whereCondition option
            // parameters; OptionUtil returns the implementation, which is cast to
            // WhereConditionOption.
            parm.setParams("{listCondition:" + json + "}");
            WhereConditionOption option = (WhereConditionOption) OptionUtil.getImplOption(parm);

            // The option renders its SQL against the current workflow user.
            where2 = appendAnd ? " and " + option.getWhereSql(this.getCurrentWfUser()) :
                    option.getWhereSql(this.getCurrentWfUser());
            appendAnd = true;
        }
        // 3）DefaultIsJoinAssembly+DefaultAssembly条件
        String where3 = "";
        // The assembly SQL is the third and last fragment, prefixed with " and " only when an
        // earlier fragment exists.
        if (isJoinDefaultWhere &&
                StringUtil.isNotEmpty(whereAssemblySql)) {
            where3 = appendAnd ? " and " + whereAssemblySql : whereAssemblySql;
            appendAnd = true;
        }
        // 合并where条件，最终结果
        String where = where1 + where2 + where3;
        // The three fragments are concatenated in order and replace the default where on the
        // returned model; when default conditions are not joined, all three are empty.
        model.setDefaultWhere(where);
        /** 默认where条件构建结束*/

        // 角色获取
        List<IGroup> list = OrgEngineFactory.getOrgEngine().getUserGroupService()
                .getGroupListByUserId(super.getCurrentWfUser().getUserId(),
                        GroupType.role.toString());
        // The user's role groups are flattened into one string taken from their roleCode property
        // and sent to the client as currentRoleCode.
        String currentRoleCode = CollectionUtil.listT2String(list, "roleCode");

        // #webpath#
        if (StringUtil.isNotEmpty(model.getHeadContent()))
            model.setHeadContent(model.getHeadContent().replace("#webpath#", RequestUtil.getContextPath(request)));
        else {
            // Head content without a value becomes an empty string; when it has a value, each
            // #webpath# token was replaced with the request context path just above.
            model.setHeadContent("");
        }

        IUser currIUser = WebHelper.getCurrentUser();
        JSONObject modelJson = JsonHelper.objectToJSONObject(model);
        // The payload carries the permission array, the current user's id, account, org id, real
        // name and role codes, and the prepared model under "model".
        JSONObject jObject = new JSONObject();
        jObject.put("formRightJson", JSONArray.parseArray(formRightJson));
        jObject.put("currentUserId", currIUser.getUserId());
        jObject.put("currentAccount", currIUser.getAccount());
        jObject.put("currentOrgId", currIUser.getOrgId());
        jObject.put("currentRealName", currIUser.getRealName());
        jObject.put("currentRoleCode", currentRoleCode);
        jObject.put("model", modelJson);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取流程表单的表单以及列表权限
     * <p>
     *
     * @param formKey
     * @return
     */
    private String getFormRightJson(String formKey) {
        // The grid's id is passed as the form key, with the customDataGrid right type and the
        // current user's tenant; the result can be empty, and the caller substitutes "[]" for that
        // case.
        String jsonResult = this.smartFormApiService.getFormRightJsonByFormKeyRightType(formKey,
                PermissionRightType.customDataGrid.toString(), WebHelper.getCurrentUser().getTenantId());
        return jsonResult;
    }
    /**
     * 通过id删除对象
     */
    @Transactional
    @RequestMapping(value = { "delete" })
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // id and configTableName are two separate request parameters; the definition is deleted by
        // the first and its header rows by the second, inside one transaction.
        String id = WebHelper.query("id");
        String configTableName = WebHelper.query("configTableName");
        this.customDataGridService.delete(id);
        this.gridConfigService.deleteByTableName(configTableName);

        // 同时删除该列表对应的权限配置
        FormPermission formPermission = this.formPermissionService.getModelByFormKeyRightType(id, PermissionRightType.customDataGrid.toString());
        if (formPermission != null) {
            this.formPermissionService.deleteAllByRightId(formPermission.getRightId());
        }
        String jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 流程表单配置或表单配置修改后，可以通过这里进行表单数据源相关配置的同步
     * 注意：作用这里只改表头，不改表尾（也就是之前的操作按钮不会调整），不改表配置只改字段信息
     */
    @Transactional
    @RequestMapping("synchronizeCustomDataGridHead")
    public void synchronizeCustomDataGridHead(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String configTablename = WebHelper.query("configTableName");
        // The lookup is scoped to the current user's tenant; an unknown name ends the request with
        // a failure message.
        CustomDataGrid dataGrid = this.customDataGridService.getModelByConfigTableName(configTablename, WebHelper.getCurrentUser().getTenantId());
        if (dataGrid == null) {
            jsonResult = JsonHelper.outResult(false, configTablename + "找不到对应的列表定义！");
            JsonHelper.write(response, jsonResult);
            return;
        }

        // 普通视图处理逻辑
        // 如果是视图调整它的视图地址，业务源编码即可
        if (dataGrid.getViewTableName().toLowerCase().startsWith("vw_")) {
            // A view table name starting with "vw_" (ignoring case) is rebuilt straight from the
            // view through DataGridHelper, using the grid's data source code, and the method
            // returns early.
            String dbCode = dataGrid.getDbSourceCode();
            boolean success = DataGridHelper.UpdateTableDataGridConfig(dataGrid.getViewTableName(), "", null, configTablename, dbCode);
            jsonResult = JsonHelper.outResult(success, success ? "同步成功" : "同步失败");
            JsonHelper.write(response, jsonResult);
            return;
        }

        boolean success = false;

        String formKey = dataGrid.getFormKey();
        String dataSourceType = dataGrid.getDataSourceName();
        // Other grids are treated as workflow forms; the master process form for the grid's form
        // key supplies the form definition.
        ProcessForm form = this.processFormService.getMasterProcessFormByFormKey(formKey);
        if (form == null) {
            jsonResult = JsonHelper.outResult(false, formKey + "找不到对应的表单应用！");
            JsonHelper.write(response, jsonResult);
            return;
        }

        // 表单字段同步操作
        // 1、找到表单定义ID
        String formDefId = form.getFormDefId();
        // 2找到主表对应的数据表定义
        FormDefInfo formDefInfo = this.smartFormApiService.getFormDefInfo(formDefId);
        // The first business object of the form definition is taken as the main table; the header
        // is regenerated from it.
        BusObjectInfo main = formDefInfo.getBusObjectInfoList().get(0);

        StringBuilder returnMsg = new StringBuilder();
        // 3、创建或同步表单GridConfig
        // 构造表头、表尾，以及主表、明细表基本数据，表头、表尾数据（和一般表单一致没有多大区别）
        success = this.smartFormApiService.createOrUplateWorkflowFormGridConfig(formDefId, main.getBusObjectId(),
                configTablename, false, dataSourceType, returnMsg);
        if (!success) {
            jsonResult = JsonHelper.outResult(false, "创建列表表头配置失败：" + returnMsg.toString());
            JsonHelper.write(response, jsonResult);
            return;
        }
        // After a successful sync the grid config cache is cleared so that readers load the
        // regenerated header rows.
        jsonResult = JsonHelper.outResult(true, "同步成功");
        // 清除全部缓存
        GridConfigFactory.clearAllCache();

        JsonHelper.write(response, jsonResult);
    }
    /**
     * 复制方式新增自定义列表结构
     *
     * @param request
     * @param response
     */
    @RequestMapping("copyAddSaveCustomDataGrid")
    @Transactional
    public void copyAddSaveCustomDataGrid(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        IUser iUser = super.getCurrentWfUser();
        try {
            String id = WebHelper.query("id");
            CustomDataGrid entity = this.customDataGridService.getModel(id);

            String oldConfigTableName = entity.getConfigTableName();
            // The copy's config table name is the old name plus "_cp" and three random characters,
            // for example orders becomes orders_cpX7k; the new name is used without a uniqueness
            // check.
            String codeAfter = "_cp" + com.mibenex.base.core.utils.string.StringUtil.getRandomCodeStr(3).toString();
            String newConfigTableName = entity.getConfigTableName() + codeAfter;

            // The loaded entity is reused as the copy: it gets a new id, the current account as
            // creator, the current time, and "_重命名" appended to its title.
            entity.setId(com.mibenex.base.core.utils.Guid.getNewGuid());
            entity.setCreator(iUser.getAccount());
            entity.setCreatedTime(DateUtil.getCurrentDate());

            entity.setDataGridTitle(entity.getDataGridTitle() + "_重命名");
            entity.setConfigTableName(newConfigTableName);
            this.customDataGridService.insert(entity);

            //构造复制表头配置
            List<GridConfig> list = this.gridConfigService.getListByTableName(oldConfigTableName);
            // Each header row of the source table is given a new id, the new table name and
            // creator data, then inserted as a new row.
            for (GridConfig gridConfig : list) {
                gridConfig.setId(com.mibenex.base.core.utils.Guid.getNewGuid());
                gridConfig.setTableName(newConfigTableName);
                gridConfig.setCreatedTime(DateUtil.getCurrentDate());
                gridConfig.setCreator(iUser.getAccount());
                this.gridConfigService.insert(gridConfig);
            }
            isSuccess = true;
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            // The exception is caught, so the transaction is marked rollback-only by hand; this
            // undoes the definition and header rows already inserted, and the client receives a
            // failure message.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            isSuccess = false;
        }

        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "复制新增成功!" : "复制新增失败!");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 保存自定义列表
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @Transactional
    @RequestMapping(value = { "saveCustomDataGrid" })
    public void saveCustomDataGrid(HttpServletRequest request, HttpServletResponse response) throws Exception {

        CustomDataGrid entity = new CustomDataGrid();
        String jsonResult = "";
        boolean success = false;
        String configTablename = "";
        // 新增
        if (WebHelper.getFormAction().equals(FormAction.Add)) {

            // On add, the request fields fill a new entity, and it receives a fresh id.
            entity = WebHelper.queryEntity(entity);

            entity.setId(Guid.getNewGuid());
            // The config table name is the custGrid_ prefix, the grid type, "_", the tenant id and
            // "_" when multi-tenant, then the entered code; for example grid type View and code
            // orders give prefix + "View_orders" without multi-tenancy.
            configTablename = TenantUtil.getIsMultiTenant() ?
                    SpeciaLPrefix.custGrid_.toString() + entity.getGridType() + "_" + entity.getTenantId() + "_" + entity.getConfigTableName() :
                    SpeciaLPrefix.custGrid_.toString() + entity.getGridType() + "_" + entity.getConfigTableName();

            boolean isExsit = gridConfigService.isExistTable(configTablename);
            if (isExsit) {
                // If header rows already use that name, "_" and four random characters are
                // appended, and the definition check below runs on the suffixed name.
                configTablename = configTablename + "_" + StringUtil.getRandomCodeStr(4).toString();
            }

            /** 判断是否存在*/
            CustomDataGrid m = this.customDataGridService.getModelByConfigTableName(configTablename);
            // A definition that already uses the name ends the request; the message quotes the
            // code the user entered, not the generated name.
            if (m != null) {
                jsonResult = JsonHelper.outResult(false, entity.getConfigTableName() + "：列表编码已存在，请重新输入！");
                JsonHelper.write(response, jsonResult);
                return;
            }

            // 如果是流程表单
            if (entity.getGridType().equalsIgnoreCase("WorkflowForm"))
            {
                // 如果是流程表单，表单标题为空时默认取表单名称，并设置主表名称及数据源
                // 根据表单key获取表单主表的viewTableName
                String formKey = entity.getFormKey();
                // Workflow-form grids take their main table, data source, default title and app id
                // from the form definition instead of from the request.
                ProcessForm form = this.processFormService.getMasterProcessFormByFormKey(formKey);

                // 1、找到表单定义ID
                String formDefId = form.getFormDefId();
                // 2找到主表对应的数据表定义
                FormDefInfo formDefInfo = this.smartFormApiService.getFormDefInfo(formDefId, true);
                // 表单主表
                BusObjectInfo main = formDefInfo.getBusObjectInfoList().get(0);
                // 主表名称
                String dbTableName = main.getDbTableName();
                // The main table's table id gives its table definition, and the data source code
                // is read from that definition.
                String tableId = main.getTableId();
                TableInfo tableInfo = this.tableDefinitionService.getTableInfoByTableId(tableId);
                String dbSourceCode = tableInfo.getDbSourceCode();

                if (StringUtil.isEmpty(entity.getFormTitle())) {
                    entity.setFormTitle(form.getFormName());
                }
                entity.setDbSourceCode(dbSourceCode);
                entity.setViewTableName(dbTableName);
                // 主要主表，必须传递给过去，否则，新增数据时，不知道主表名称或者视图名称
                entity.setDataMainTableName(dbTableName);
                // 检查appID是否存在
                List<ProcessApp> appList = this.processAppService.getListByFormKey(formKey, form.getTenantId());
                // When apps are registered for the form key in the form's tenant, the first one's
                // app id is stored.
                if (CollectionUtil.isNotNullOrWhiteSpace(appList)) {
                    entity.setAppId(appList.get(0).getAppId());
                }

                StringBuilder returnMsg = new StringBuilder();
                // 3、创建或同步表单GridConfig
                // 构造表头、表尾，以及主表、明细表基本数据，表头、表尾数据（和一般表单一致没有多大区别）
                success = this.smartFormApiService.createOrUplateWorkflowFormGridConfig(formDefId,
                        main.getBusObjectId(), configTablename, false,entity.getDataSourceName(), returnMsg);
                // Header rows are generated before the definition is created; on failure the
                // method returns before create is called.
                if (!success) {
                    jsonResult = JsonHelper.outResult(false, "创建列表表头配置失败：" + returnMsg.toString());
                    JsonHelper.write(response, jsonResult);
                    return;
                }

            } else {
                // 普通视图处理逻辑
                entity.setDataMainTableName(entity.getViewTableName());
            }

            // 值重置了
            entity.setConfigTableName(configTablename);
            // The generated name replaced the entered code just above, so the stored definition
            // and its header rows share one name.
            success = this.customDataGridService.create(entity);
            jsonResult = JsonHelper.outResult(success, success ? "保存成功" : "保存失败");
        }
        // 编辑
        else {
            // On edit, the stored definition is loaded by keyId and then overlaid with the request
            // fields; leftTreeDef is then set explicitly from its own request parameter.
            String entityId = WebHelper.query("keyId");
            String leftTreeDef = WebHelper.query("leftTreeDef");
            entity = this.customDataGridService.getModel(entityId);

            entity = WebHelper.queryEntity(entity);
            entity.setLeftTreeDef(leftTreeDef);
            // The main data table is reset to the view table name on every edit, whatever the grid
            // type.
            entity.setDataMainTableName(entity.getViewTableName());
            // The app id is looked up only when it is empty, so an existing app id is kept.
            if (StringUtil.isEmpty(entity.getAppId())) {
                // 检查appID是否存在
                List<ProcessApp> appList = this.processAppService.getListByFormKey(entity.getFormKey(), entity.getTenantId());
                if (CollectionUtil.isNotNullOrWhiteSpace(appList)) {
                    entity.setAppId(appList.get(0).getAppId());
                }
            }
            this.customDataGridService.update(entity);
            // Success is reported whenever update returns without throwing; its result is not
            // checked.
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据导入的字段构造表头配置
     *
     * @param column
     * @param configTableName
     * @return
     */
    public GridConfig getGridConfig(TableColumn column, String configTableName) {
        // Builds one header row from a table column, with fixed display defaults: width 130,
        // centred, resizable, one row and one column span.
        GridConfig config = new GridConfig();
        config.setId(Guid.getGuid());
        config.setTableName(configTableName);
        config.setfield(column.getColumnName());
        config.setDbField(column.getColumnName());
        // 需要读取formdeffield
        config.setTitle(column.getFormDefField() != null ? column.getFormDefField().getFieldTitle() : column.getColumnTitle());
        // A column linked to a form field is ordered at ten times the field's order number, so
        // field order 3 gives 30; an unlinked column gets 100.
        config.setOrderNum(column.getFormDefField() != null ? column.getFormDefField().getFieldOrderNo() * 10 : 100);

        config.setwidth(130);
        config.setalign("center");
        config.setresizable(true);
        config.setrowspan(1);
        config.setcolspan(1);
        // Database type names are folded into the grid's names: varchar and nvarchar2 become
        // nvarchar, smallint becomes int, longtext becomes text, and others pass through. The
        // column's data type must not be null, because a switch on a null String throws
        // NullPointerException.
        String dataType = column.getDataType();
        switch (dataType) {
            case "varchar":
                dataType = "nvarchar";
                break;
            case "smallint":
                dataType = "int";
                break;
            case "nvarchar2":
                dataType = "nvarchar";
                break;
            case "longtext":
                dataType = "text";
                break;
            default:
                break;
        }

        config.setDataType(dataType);

        config.setExport(false);
        config.setLastEditor("");

        config.setLastEditTime(new Date());
        config.setCreatedTime(new Date());
        config.setCreator("");

        // 需要读取formdeffield
        config.setRequired(column.getFormDefField() != null ? column.getFormDefField().getIsRequired() : false);
        // The primary key flag is set only for a column named MyId, ignoring case.
        config.setIsPK((column.getColumnName().equalsIgnoreCase("MyId")));
        config.setIsIdentity(false);
        //普通字段参与查询
        config.setQuerySelect(!dataType.equals("text"));
        //是物理字段
        config.setIsPhysicsField(true);

        // Columns of type text are kept out of query selection; every column is marked as a
        // physical field that already exists.
        config.setFiledIsCreated(true);
        return config;
    }

    /**
     * 删除列表数据通用方法
     */
    @Transactional
    @RequestMapping(value = { "deleteCustomDataGridTableModel" })
    public void deleteCustomDataGridTableModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The soft-delete switch is read from the data dictionary; Boolean.valueOf is true only
        // for "true" in any case, and an empty value means false.
        String customDataGridItemIsSoftDeleteString = DataDictUtil.getDictValueByKey("customDataGridItemIsSoftDelete", "开关设置");
        boolean customDataGridItemIsSoftDelete = StringUtil.isEmpty(customDataGridItemIsSoftDeleteString) ? false : Boolean.valueOf(customDataGridItemIsSoftDeleteString).booleanValue();

        String jsonResult = "";
        boolean success = false;
        String id = RequestUtil.getString("customDataGridId");
        CustomDataGrid dataGrid = this.customDataGridService.getModel(id);
        // The table deleted from is the grid's main data table; the soft-delete branch below
        // applies only when the switch is on and this name starts with "ct_", case-sensitive.
        String tableName = dataGrid.getDataMainTableName();
        String msg = "删除成功";

        // 逻辑删除：开关开启且主表以ct_开头时使用IsDeleted软删处理
        if (customDataGridItemIsSoftDelete && tableName.startsWith("ct_")) {
            // 逻辑删除实现
            String idField = WebHelper.query("idField");
            // Soft delete takes the key column name and comma-separated key values from the
            // request.
            String idFieldValues = WebHelper.query("idFieldValues");

            // 字段名只允许标识符，值中的单引号转义，防止SQL注入
            if (idField != null && idField.matches("^[A-Za-z_][A-Za-z0-9_]*$")) {
                // When idField fails the identifier pattern, this block is skipped, success stays
                // false, and "删除失败" is returned.
                String safeIdFieldValues = idFieldValues == null ? null : idFieldValues.replace("'", "''");

                // Rows are not removed; their IsDeleted column is set to 1.
                DataMate action = new DataMate(tableName);
                action.set("IsDeleted", 1);

                // The where clause has the form " idField in (values) ";
                // CollectionUtil.stringsToSinglequoteString turns the escaped values into the
                // in-list.
                String where = StringUtil.format(" {0} in ({1}) ", idField,
                        CollectionUtil.stringsToSinglequoteString(safeIdFieldValues));

                int n = action.update(false, where);
                // The delete counts as a success only when at least one row was updated.
                success = n > 0 ? true : false;
            }
            jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
        }
        // 流程表单调用智能表单
        else if (dataGrid.getGridType().equalsIgnoreCase("WorkflowForm")) {
            // wiids is an optional comma-separated list of workflow instance ids that belong to
            // the rows being deleted.
            String wiidsStr = RequestUtil.getString("wiids");
            StringBuilder returnMsg = new StringBuilder();
            String idFieldValues = RequestUtil.getString("idFieldValues");
            // Workflow-form rows are removed through the smart form API, which deletes both main
            // and sub table data by form key and key values.
            success = this.smartFormApiService.deleteWorkflowFormMainAndSubsTableModelByFormKey(dataGrid.getFormKey(), idFieldValues,
                    returnMsg);
            // Instance data is deleted only after the form data delete succeeds, one instance id
            // at a time; the success message then mentions both.
            if (success && StringUtil.isNotEmpty(wiidsStr))
            {
                String[] wiids = wiidsStr.split(",");
                msg = "成功删除流程实例及表单数据";
                for (String wiid : wiids) {
                    this.processInstanceService.deleteAllInstDataByWiid(wiid);
                }
            }
            jsonResult = JsonHelper.outResult(success, success ? msg : "删除失败" + returnMsg.toString());
        }
        // 智能表单则走老的删除逻辑
        else {
            // Other grids delete from the main table through DataMate; success requires a positive
            // deleted count.
            DataMate action = new DataMate(tableName);
            int n = action.delete(true, null);
            success = n > 0 ? true : false;
            jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
        }

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除列表子表数据
     */
    @Transactional
    @RequestMapping(value = { "deleteCustomDataGridSubTableDataItem" })
    public void deleteCustomDataGridSubTableDataItem(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        boolean success = false;
        String dataGridId = RequestUtil.getString("customDataGridId");
        CustomDataGrid dataGrid = this.customDataGridService.getModel(dataGridId);
        // The sub table comes from the grid definition, and success again requires a positive
        // deleted count.
        String subTableName = dataGrid.getSubTableName();

        DataMate action = new DataMate(subTableName);
        int n = action.delete(true, null);
        success = n > 0 ? true : false;
        jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 下载自定义列表XML
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value={"downLoadCustomDataGridXml"})
    public void downLoadCustomDataGridXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = WebHelper.query("id");
        CustomDataGrid def = this.customDataGridService.getModel(id);
        // An unknown id returns without writing anything to the response.
        if(def==null) return;
        StringBuilder xml = new StringBuilder();

        // These properties are written as CDATA; the import endpoint builds the same list, so the
        // two lists must stay in step for text fields to survive a round trip.
        List<String> cadataProperty = new ArrayList<String>();
        cadataProperty.add("DataGridTitle");
        cadataProperty.add("DefaultWhere");
        cadataProperty.add("Remark");
        cadataProperty.add("ColManageField");
        cadataProperty.add("HidColumn");
        cadataProperty.add("ColumnsTitle");
        cadataProperty.add("Options");
        cadataProperty.add("ToolBarCustomButton");
        cadataProperty.add("OperationCustomButton");
        cadataProperty.add("SearchAreaCustomInputJsonArray");
        cadataProperty.add("SearchAreaCustomInputHtml");
        cadataProperty.add("OperationAction");
        cadataProperty.add("OperationDeleteEvent");
        cadataProperty.add("OperationBeforeDeleteEvent");
        cadataProperty.add("OperationAfterDeleteEvent");
        cadataProperty.add("OperationViewEvent");
        cadataProperty.add("HeadContent");
        cadataProperty.add("JsContent");
        cadataProperty.add("DefaultWhereOption");
        cadataProperty.add("ToolBarDefaultButtons");
        cadataProperty.add("ToolBarBeforeDeleteEvent");
        cadataProperty.add("ToolBarDeleteEvent");
        cadataProperty.add("ToolBarAddEvent");
        cadataProperty.add("OperationEditeEvent");
        cadataProperty.add("OperationViewEvent");

        // The definition's XML comes first, followed by a GridConfigList element holding one
        // element per header row with Title in CDATA; the import reads exactly these element
        // names.
        xml.append(XmlEntityUtil.entityConvertToXml(def, CustomDataGrid.class, cadataProperty,true));

        xml.append("<GridConfigList>");
        List<GridConfig> list = this.gridConfigService.getListByTableName(def.getConfigTableName());

        List<String> gridConfigCadataProperty = new ArrayList<String>();
        gridConfigCadataProperty.add("Title");
        String gridXml = XmlEntityUtil.entityListToXmlList(list, GridConfig.class, gridConfigCadataProperty);
        xml.append(gridXml);
        xml.append("</GridConfigList>");

        // A single root element wraps both parts, and the import checks for it before parsing.
        String content = "<mibenex>" + xml.toString() + "</mibenex>";
        // The download name is the grid title with a fixed prefix and an .xml extension.
        String saveAsName= "【自定义列表】"+def.getDataGridTitle()+".xml";
        FileDownUtil.downloadFileByContent(response,saveAsName,content);
    }


    /**
     * 上传导入自定义列表XML文件
     * @param request
     * @param response
     * @throws Exception
     */
    @Transactional
    @RequestMapping(value={"uploadImportCustomDataGridXml"})
    public void uploadImportCustomDataGridXml(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The cast requires a multipart request, and the file must be sent in the "fileUpload"
        // part.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        IUser iUser = WebHelper.getCurrentUser();
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        // deployType defaults to "OriAdd"; only "CopyAdd", ignoring case, turns on copy mode with
        // new ids and the current tenant.
        String deployType = WebHelper.query("deployType","OriAdd");
        boolean isCopyadd = deployType.equalsIgnoreCase("CopyAdd");

        String jsonResult = "";
        if (null!=fileUpload && !fileUpload.isEmpty()) {
            try{
                String uploadFileName = fileUpload.getOriginalFilename(); //上传的文件名（包含后缀）
                // The extension is taken from the last dot; a name without a dot makes
                // substring(-1) throw, and that exception reaches the catch block below.
                String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));

                //判断导入的文件类型是否合理
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The bytes are decoded as UTF-8, and both expected tags must appear in the text
                // before any XML parsing is tried.
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                if ((xmlContent.indexOf("<CustomDataGrid") == -1)
                        || (xmlContent.indexOf("<mibenex") == -1)) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传自定义列表的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }

                Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);

                // The definition is read from the root's CustomDataGrid child, using the same
                // CDATA property list as the export.
                Element defRoot = doc.getRootElement().element("CustomDataGrid");
                CustomDataGrid def = new CustomDataGrid();
                List<String> cadataProperty = new ArrayList<String>();
                cadataProperty.add("DataGridTitle");
                cadataProperty.add("DefaultWhere");
                cadataProperty.add("Remark");
                cadataProperty.add("ColManageField");
                cadataProperty.add("HidColumn");
                cadataProperty.add("ColumnsTitle");
                cadataProperty.add("Options");
                cadataProperty.add("ToolBarCustomButton");
                cadataProperty.add("OperationCustomButton");
                cadataProperty.add("SearchAreaCustomInputJsonArray");
                cadataProperty.add("SearchAreaCustomInputHtml");
                cadataProperty.add("OperationAction");
                cadataProperty.add("OperationDeleteEvent");
                cadataProperty.add("OperationBeforeDeleteEvent");
                cadataProperty.add("OperationAfterDeleteEvent");
                cadataProperty.add("OperationViewEvent");
                cadataProperty.add("HeadContent");
                cadataProperty.add("JsContent");
                cadataProperty.add("DefaultWhereOption");
                cadataProperty.add("ToolBarDefaultButtons");
                cadataProperty.add("ToolBarBeforeDeleteEvent");
                cadataProperty.add("ToolBarDeleteEvent");
                cadataProperty.add("ToolBarAddEvent");
                cadataProperty.add("OperationEditeEvent");
                cadataProperty.add("OperationViewEvent");
                //把xml元素转换为对象
                XmlEntityUtil.elementConvertToEntity(def, defRoot, cadataProperty);

                // The source tenant id is saved before the current user's tenant replaces it,
                // because copy mode rewrites names that contain it.
                String fromTenantId = def.getTenantId();
                def.setTenantId(iUser.getTenantId());
                def.setCreatedTime(DateUtil.getCurrentDate());
                // The importer's real name becomes the creator and the current date the creation
                // time.
                def.setCreator(iUser.getRealName());
                //这时，确定了configTableName
                String configTableName = def.getConfigTableName();
                // In original mode, existing header rows under the imported name reject the
                // import; copy mode skips this check because it renames the table.
                if(!isCopyadd && this.gridConfigService.isExistTable(configTableName)){
                    jsonResult = JsonHelper.outResult(false, "导入失败" + configTableName + "的表头配置" + configTableName
                            + ",系统中已存在");
                    JsonHelper.write(response, jsonResult);
                    return ;
                }

                boolean success = false;
                //保存自定义列表结构
                if (isCopyadd) {
                    // 复制新增：生成新ID，并将租户ID替换为当前租户
                    def.setId(Guid.getNewGuid());
                    // In copy mode, every occurrence of the source tenant id in the config, view
                    // and main table names is replaced with the current tenant id. For example
                    // source t1 and current t2 turn custGrid_View_t1_orders into
                    // custGrid_View_t2_orders.
                    String newTenantId = iUser.getTenantId();
                    String newCode = def.getConfigTableName().replace(fromTenantId, newTenantId);
                    def.setConfigTableName(newCode);
                    def.setViewTableName(def.getViewTableName().replace(fromTenantId, newTenantId));
                    def.setDataMainTableName(def.getDataMainTableName().replace(fromTenantId, newTenantId));
                    // The form key gets "_" and the current tenant id appended, after TenantUtil
                    // replaces characters it does not accept.
                    String formKey = def.getFormKey() + "_" + TenantUtil.replaceTenantIdUnsupportedChar(newTenantId);
                    def.setFormKey(formKey);
                    // configTableName is updated here so that the header rows below are stored
                    // under the renamed table.
                    configTableName = def.getConfigTableName();
                    if (this.customDataGridService.getModelByConfigTableName(def.getConfigTableName()) != null) {
                        jsonResult = JsonHelper.outResult(false, "导入失败" + def.getDataGridTitle() + "|" + def.getConfigTableName() + ",系统中已存在");
                        JsonHelper.write(response, jsonResult);
                        return ;
                    }
                }
                else {
                    // In original mode, the import is rejected when either the imported id or the
                    // config table name is already in use.
                    if(this.customDataGridService.getModel(def.getId())!=null ||
                            this.customDataGridService.getModelByConfigTableName(def.getConfigTableName())!=null)
                    {
                        jsonResult =  JsonHelper.outResult(false, "导入失败" + def.getConfigTableName()
                                + ",系统中已存在");
                        JsonHelper.write(response, jsonResult);
                        return ;
                    }
                }
                // The create result is checked only after the header rows are inserted, so a
                // failed create still rolls back those rows as well.
                success = this.customDataGridService.create(def);

                //新增表头配置
                //把xml元素转换为对象
                List<Element> gridConfigListElement = doc.getRootElement().element("GridConfigList").elements("GridConfig");
                // Header rows are read from GridConfigList with Title as CDATA.
                List<String> gridConfigCadataProperty = new ArrayList<String>();
                gridConfigCadataProperty.add("Title");
                List<GridConfig> gridConfigList = XmlEntityUtil.listXElementConvertToListEntity(gridConfigListElement, GridConfig.class, gridConfigCadataProperty);
                if(CollectionUtil.isNotNullOrWhiteSpace(gridConfigList)) {
                    for (GridConfig gridConfig : gridConfigList) {
                        //强制更换tablename，避免手工修改XML带来的bug
                        gridConfig.setTableName(configTableName);
                        // Every row is forced onto the final config table name; only copy mode
                        // gives rows new ids, while original mode keeps the ids from the file.
                        if (isCopyadd) { gridConfig.setId(Guid.getNewGuid()); }
                        this.gridConfigService.create(gridConfig);
                    }
                }
                if(!success)
                {
                    //手动回滚事务
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    // Marking rollback-only undoes the definition and header rows written in this
                    // request before the failure is reported.
                    jsonResult = JsonHelper.outResult(false, "导入失败");
                    JsonHelper.write(response, jsonResult);
                    return ;
                }
                jsonResult = JsonHelper.outResult(success, success ? "导入成功" : "导入失败");

            }
            catch (Exception ex)
            {
                // The failure is written to the response and logged, and the exception is then
                // rethrown to the caller.
                jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(), this.getClass());
                throw ex;
            }

            // The success or failure response from the try block is written here, once the try
            // completes without an exception.
            JsonHelper.write(response, jsonResult);
            return ;
        }
        else
        {
            // A missing or empty upload part gets this message and no import is attempted.
            jsonResult = JsonHelper.outResult(false, "请上传自定义列表的Xml文件");
            JsonHelper.write(response, jsonResult);
        }
    }
}
