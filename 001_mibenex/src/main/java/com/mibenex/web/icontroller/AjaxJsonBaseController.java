/*
 * Serves JSON endpoints for grid and form screens. Each handler reads request parameters through
 * RequestUtil or WebHelper, delegates to DataGridHelper, DataMate, GridConfigService or
 * ComboBoxService, and writes the serialized result with JsonHelper.write. The three grid handlers
 * share one mapping: five workflow task data source names are turned by getTaskSql into a query
 * that joins the requested view to a per-user workflow view. Config type lists are cached in the
 * shared memory cache under a key that is tenant-prefixed in multi-tenant mode, and saving the
 * data dictionary table evicts those keys. Grid config edits evict GridConfigFactory caches for
 * the affected table.
 */
package com.mibenex.web.icontroller;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.AuthorEntity;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.datagrid.DataGridDefinition;
import com.mibenex.system.security.datagrid.DataGridHelper;
import com.mibenex.system.security.datagrid.DataGridSoruceType;
import com.mibenex.system.security.datagrid.GridConfigFactory;
import com.mibenex.system.security.entity.ComboBoxInfo;
import com.mibenex.system.security.entity.ComboBoxItem;
import com.mibenex.system.security.impl.model.GridConfig;
import com.mibenex.system.security.impl.services.ComboBoxService;
import com.mibenex.system.security.impl.services.GridConfigService;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.interceptors.SecurityOAuth;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;

public class AjaxJsonBaseController {

    /**
     * Supplies the config item data for configTypeListData and the SQL-keyed option lists for
     * sqlComboBox.
     */
    @Autowired
    ComboBoxService comboBoxService;
    @Resource
    public IWorkflowWAPIService WorkflowAPI;


    /**
     * Reads the "mibenex.multiTenant" app setting through Boolean.valueOf, so only a
     * case-insensitive "true" gives true.
     */
    public Boolean getIsMultiTenant()
    {
        return Boolean.valueOf(AppConfig.getApp("mibenex.multiTenant"));
    }
    /**
     * Reads the unprefixed "multiTenant" setting, a different key than getIsMultiTenant;
     * sqlComboBox decides tenant filtering with this one.
     */
    public boolean isMultiTenant() {
        return Boolean.valueOf(AppConfig.getApp("multiTenant"));
    }


    /**
     * One-based page number as sent by the grid in the "page" parameter.
     */
    public int getPageIndex()
    {
        return RequestUtil.getInt("page");
    }
    /**
     * Page size comes from the "rows" parameter.
     */
    public int getPageSize()
    {
        return RequestUtil.getInt("rows");
    }
    public String getSort(String defaultValue)
    {
        return RequestUtil.getString("sort", defaultValue);
    }
    /**
     * Falls back to the "defsort" parameter, then to an empty string when neither is sent.
     */
    public String getSort()
    {
        return RequestUtil.getString("sort", RequestUtil.getString("defsort", ""));
    }
    /**
     * Falls back to "deforder", then to "desc", so an unsorted request sorts descending.
     */
    public String getOrder()
    {
        return RequestUtil.getString("order", RequestUtil.getString("deforder", "desc"));
    }

    /**
     * Returns the same user as getCurrentUser.
     */
    public IUser getCurrentWfUser(){
        return WebHelper.getCurrentUser();
    }

    public IUser getCurrentUser(){
        return WebHelper.getCurrentUser();
    }

    /**************************************************
     * 功能: 获取全部的系统Json配置
     **************************************************/
    @RequestMapping("configTypeListData")
    public void configTypeListData(HttpServletRequest request, HttpServletResponse response) {

        // Shared cache instance; entries written here are visible to every later request.
        MemoryCache<Object> cache = CacheManagePool.getInstance();
        List<ComboBoxInfo> list = new ArrayList<ComboBoxInfo>();
        // Base key. In multi-tenant mode the tenant id is prefixed, e.g. tenant "T1" gives
        // "T1confityTypeList"; saveViewTableModel removes these same keys.
        String cacheKey = "confityTypeList";
        // A true isRefreshCache skips the cache read, rebuilds the list and overwrites the cached
        // entry.
        boolean isRefreshCache = WebHelper.queryBoolean("isRefreshCache", false);
        boolean isMultiTenant = TenantUtil.getIsMultiTenant();
        // The tenant id comes from the request's header auth entity and is read even when
        // multi-tenant mode is off.
        AuthorEntity author=SecurityOAuth.getHeaderAuthorEntity(request);
        String tenantId =author.getTenantId();
        if(isMultiTenant)
        {
            cacheKey = tenantId + cacheKey;
        }
        // A hit needs both the key and a non-null value; otherwise the list is rebuilt from the
        // service.
        if (!isRefreshCache && cache.containKey(cacheKey) && cache.getByKey(cacheKey) != null) {
            Object cachedValue = cache.getByKey(cacheKey);
            list = (List<ComboBoxInfo>) cachedValue;
        } else {
            List<ComboBoxItem> listItemAll = comboBoxService.getAllConfigTypeData();
            List<ComboBoxItem> listItem=new ArrayList<ComboBoxItem>();
            //如果是多租户
            if(isMultiTenant) {
                for (ComboBoxItem item : listItemAll) {
                    // Keeps items whose tenant id matches the caller's, compared
                    // case-insensitively, plus shared items whose tenant is "System".
                    if (item.getTenantId().toUpperCase().equals(tenantId.toUpperCase()) || item.getTenantId().toUpperCase().equals("System".toUpperCase())) {
                        listItem.add(item);
                    }
                }
            }
            else
            {
                //单租户
                listItem=listItemAll;
            }

            // Collects distinct config types in first-seen order, so the output groups follow the
            // order of the service result.
            List<String> confityTypeList = new ArrayList<>();
            for (ComboBoxItem item : listItem) {
                if (!confityTypeList.contains(item.getConfigType())) {
                    confityTypeList.add(item.getConfigType());
                }
            }

            // Builds one group per type by scanning all items again; e.g. items of types A, B, A
            // give groups [A with 2 items, B with 1 item].
            for (String configType : confityTypeList) {
                ComboBoxInfo info = new ComboBoxInfo();
                info.setConfigType(configType);

                List<ComboBoxItem> theList = new ArrayList<>();
                for (ComboBoxItem item : listItem) {
                    if (item.getConfigType().equals(configType)) {
                        theList.add(item);
                    }
                }
                info.setData(theList);
                list.add(info);
            }
            // An empty result is not cached, so the next request queries the service again.
            if (list.size() > 0) {
                cache.add(cacheKey, list);
            }
        }
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }




    /**************************************************
     * 功能: 获取DataGrid的Header列表，包括Properties
     **************************************************/
    @RequestMapping("getDataGridHeader")
    public void getDataGridHeader(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Table or view whose columns describe the grid.
        String tableName = RequestUtil.getString("viewTable");
        String configTableName = RequestUtil.getString("configTableName");
        String dataSource = RequestUtil.getString("dataSource");
        String dbCode = RequestUtil.getString("_dbCode", "");
        DataGridSoruceType dataGridSoruceType = null;
        String targetDataSource = dataSource;
        // These five workflow task source names are matched case-sensitively here, while
        // getTaskSql compares them ignoring case.
        List<String> taskSqlNameList = new ArrayList<>();
        taskSqlNameList.add(DataGridSoruceType.todoList.toString());
        taskSqlNameList.add(DataGridSoruceType.doneList.toString());
        taskSqlNameList.add(DataGridSoruceType.doneHiList.toString());
        taskSqlNameList.add(DataGridSoruceType.myWorkItem.toString());
        taskSqlNameList.add(DataGridSoruceType.myHiWorkItem.toString());

        //处理待办表sql

        if (StringUtil.isNotEmpty(dataSource) && taskSqlNameList.contains(dataSource)) {
            // A task source switches the definition to the sql type and replaces the data source
            // with the generated join query.
            dataGridSoruceType = DataGridSoruceType.sql;
            targetDataSource = getTaskSql(dataSource, tableName);
        } else if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.customDataGridSql.toString())) {
            // customDataGridSql is matched ignoring case; it clears the data source and leaves the
            // source type null.
            targetDataSource = "";
        }
        // Only the column info of the definition is returned to the client.
        DataGridDefinition d = DataGridHelper.getDataGridDefinition(tableName, targetDataSource, dataGridSoruceType, configTableName, dbCode);

        String jsonResult = JsonHelper.objectToJSON(d.getColumnInfo());
        JsonHelper.write(response, jsonResult);
    }

    /**************************************************
     * 描述: 同步DB指定表的字段到gridConfig中
     **************************************************/

    @RequestMapping("refreshGridConfigField")
    public void refreshGridConfigField(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This endpoint takes the table from "tableName", while getDataGridHeader reads
        // "viewTable".
        String tableName = RequestUtil.getString("tableName");
        String configTableName = RequestUtil.getString("configTableName", "");
        String dataSource = RequestUtil.getString("dataSource");
        String dbCode = RequestUtil.getString("_dbCode", "");
        DataGridSoruceType dataGridSoruceType = null;
        String targetDataSource = dataSource;

        List<String> taskSqlNameList = new ArrayList<>();
        taskSqlNameList.add(DataGridSoruceType.todoList.toString());
        taskSqlNameList.add(DataGridSoruceType.doneList.toString());
        taskSqlNameList.add(DataGridSoruceType.doneHiList.toString());
        taskSqlNameList.add(DataGridSoruceType.myWorkItem.toString());
        taskSqlNameList.add(DataGridSoruceType.myHiWorkItem.toString());
        //处理待办表sql
        if (StringUtil.isNotEmpty(dataSource) && taskSqlNameList.contains(dataSource)) {
            dataGridSoruceType = DataGridSoruceType.sql;
            targetDataSource = getTaskSql(dataSource, tableName);
        } else if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.customDataGridSql.toString())) {
            targetDataSource = "";
        }
        // Syncs the database columns of the table into the grid config rows; the boolean drives
        // the result message.
        boolean success = DataGridHelper.UpdateTableDataGridConfig(tableName, targetDataSource, dataGridSoruceType, configTableName, dbCode);
        String jsonResult = JsonHelper.outResult(success, success ? "同步成功" : "同步失败");
        JsonHelper.write(response, jsonResult);
    }



    /**************************************************
     * 描述: 自动根据字段的顺序来重新排序号
     ****************************************************/

    @RequestMapping("autoSetGridFieldOrderNo")
    public void autoSetGridFieldOrderNo(HttpServletRequest request, HttpServletResponse response) {
        // The service bean is looked up from the application context on each call rather than
        // injected.
        GridConfigService gridConfigService = AppUtil.getBean(GridConfigService.class);
        String configTableName = RequestUtil.getString("configTableName");
        List<GridConfig> listConfig = gridConfigService.getListByTableName(configTableName);
        // Order numbers step by 3, so three rows get 3, 6 and 9, leaving two free numbers between
        // neighbours.
        int i = 0;
        for (GridConfig item : listConfig) {
            i += 3;
            // Rows are renumbered in the order getListByTableName returns them.
            gridConfigService.updateOrderNum(item.getId(), i);
        }
        String jsonResult = JsonHelper.outResult(true, "排序规整成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("setFieldTheSameDbField")
    public void setFieldTheSameDbField(HttpServletRequest request, HttpServletResponse response) {
        GridConfigService gridConfigService = AppUtil.getBean(GridConfigService.class);
        String configTableName = RequestUtil.getString("configTableName");
        List<GridConfig> listConfig = gridConfigService.getListByTableName(configTableName);
        // Copies each row's DbField into its field name; rows with an empty DbField keep their
        // current field.
        for (GridConfig item : listConfig) {
            if (StringUtil.isNotEmpty(item.getDbField())) {
                gridConfigService.updateField(item.getId(), item.getDbField());
            }
        }
        String jsonResult = JsonHelper.outResult(true, "重置成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("copyAddGridConfigItem")
    public void copyAddGridConfigItem(HttpServletRequest request, HttpServletResponse response) {
        GridConfigService gridConfigService = AppUtil.getBean(GridConfigService.class);
        String tableName = WebHelper.query("tableName");
        String ids = WebHelper.query("ids");
        // The "ids" parameter is split into single ids by CollectionUtil.stringToIList; each id is
        // copied once.
        List<String> idList = CollectionUtil.stringToIList(ids);
        for (String id : idList) {
            GridConfig item = gridConfigService.getModel(id);
            // The suffix gives the copy a different field name and title from its source row.
            item.setfield(item.getfield() + "_重命名");
            item.setTitle(item.getTitle() + "_重命名");
            // A new Guid makes create insert a separate row instead of reusing the source row's
            // id.
            item.setId(Guid.getNewGuid());
            item.setCreatedTime(DateUtil.getCurrentDate());
            // The copy is credited to the current user, not to the creator of the source row.
            item.setCreator(WebHelper.getCurrentUser().getRealName());
            gridConfigService.create(item);
        }
        // The grid config cache is cleared only when the caller names the table.
        if (StringUtil.isNotEmpty(tableName)) {
            GridConfigFactory.clearCache(tableName);
        }
        String jsonResult = JsonHelper.outResult(true, "复制成功");
        JsonHelper.write(response, jsonResult);
    }

    /**************************************************
     * 功能: 快捷修改sys_GridConfig的宽度
     ****************************************************/

    @RequestMapping("setFieldWdith")
    public void setFieldWdith(HttpServletRequest request, HttpServletResponse response) {
        GridConfigService gridConfigService = AppUtil.getBean(GridConfigService.class);
        int width = WebHelper.queryInt("width");
        String ids = RequestUtil.getString("ids");
        String tableName = RequestUtil.getString("tableName");
        // One call applies the same width to every id in the "ids" string.
        gridConfigService.updateWidth(ids, width);
        if (StringUtil.isNotEmpty(tableName)) {
            GridConfigFactory.clearCache(tableName);
        }
        String jsonResult = JsonHelper.outResult(true, "修改成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("insertEmptyGridItem")
    public void insertEmptyGridItem(HttpServletRequest request, HttpServletResponse response) {
        String tableName = RequestUtil.getString("tableName");
        // Placeholder row; the field name gets a suffix from StringUtil.getRandom(1, 1000) so
        // repeated inserts get different names.
        GridConfig config = new GridConfig("请修改标题", "请修改属性名" + StringUtil.getRandom(1, 1000), tableName);
        boolean success = DataGridHelper.insertDataGridConfig(config);
        String jsonResult = JsonHelper.outResult(success, success ? "同步成功" : "同步失败");
        JsonHelper.write(response, jsonResult);
    }


    /**
     * Column list and join that follow "select c.*,". {0} is the requested view aliased c and {1}
     * is the workflow view aliased t. getTaskSql appends a user filter that uses {2}.
     */
    String taskTodoSql = " t.WorkflowTitle,t.TaskId,t.AppId,t.WorkflowId,t.UserId as TaskUserId, t.UserDpId as TaskUserDpId,t.UserDpName as TaskUserDpName, t.TaskState, t.TenantId ,t.TaskDealHours,t.TaskExpireTime,t.ActivityCode,t.ActivityName,t.SheetId,t.WorkflowInstanceState,t.WiCreator,t.CreatorId as WiCreatorId, t.WiCreatorDepartId,t.AppName  from {0} c inner join {1}  t on c.wiid=t.WorkflowInstanceId";
    /**
     * Done-list fragment; it returns fewer task columns than the to-do fragment.
     */
    String taskDoneSql = "  t.WorkflowTitle, t.AppId,t.WorkflowId, t.TenantId ,  t.WorkflowInstanceState, t.CreatorId as WiCreatorId, t.CreatorDepartId,t.AppName  from {0} c inner join {1}  t on c.wiid=t.WorkflowInstanceId";
    String taskMySql = "  t.WorkflowTitle, t.AppId,t.WorkflowId,    t.TenantId ,  t.WorkflowInstanceState, t.CreatorId as WiCreatorId, t.CreatorDepartId,t.AppName   from {0} c inner join {1}  t on c.wiid=t.WorkflowInstanceId";

    /**
     * 功能：获取单表DataGrid中的数据
     */
    @RequestMapping("getViewTableListData")
    public final void getViewTableListData(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        String viewTable = RequestUtil.getString("viewTable");
        String dataSource = RequestUtil.getString("dataSource");
        String dbCode = RequestUtil.getString("_dbCode", "");
        String targetViewTable = viewTable;
        String targetDataSource = dataSource;
        //是否启用自定义配置功能，启用后通过此字段可以设置新的展示表
        String configTableName = RequestUtil.getString("configTableName");
        // E.g. viewTable "A" and configTableName "B" with no dataSource gives view "B" read from
        // source "A".
        if (StringUtil.isNotEmpty(configTableName) && StringUtil.isEmpty(dataSource)) {
            targetViewTable = configTableName;
            targetDataSource = viewTable;
        } else if (StringUtil.isNotEmpty(configTableName) && StringUtil.isNotEmpty(dataSource)) {
            targetViewTable = configTableName;
            targetDataSource = dataSource;
        }

        DataGridSoruceType dataGridSoruceType = null;
        List<String> taskSqlNameList = new ArrayList<>();
        taskSqlNameList.add(DataGridSoruceType.todoList.toString());
        taskSqlNameList.add(DataGridSoruceType.doneList.toString());
        taskSqlNameList.add(DataGridSoruceType.doneHiList.toString());
        taskSqlNameList.add(DataGridSoruceType.myWorkItem.toString());
        taskSqlNameList.add(DataGridSoruceType.myHiWorkItem.toString());
        //处理待办表sql
        if (StringUtil.isNotEmpty(dataSource) && taskSqlNameList.contains(dataSource)) {
            dataGridSoruceType = DataGridSoruceType.sql;

            // The task query is built from the original viewTable, not from configTableName.
            targetDataSource = getTaskSql(dataSource, viewTable);
        } else if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.customDataGridSql.toString())) {
            targetDataSource = "";
        }
        // DataGridHelper returns JSON text that is already serialized, so it is written out
        // without further conversion.
        jsonResult = DataGridHelper.getViewTableJsonData(targetViewTable, targetDataSource, dataGridSoruceType, dbCode);
        // In debug mode the elapsed time of this request is recorded under the handler's name.
        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("getViewTableListData", RequestContext.getHttpServletRequest());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * Builds the join query for a workflow task data source, filtered to the current user.
     */
    private String getTaskSql(String dataSource, String viewTable) {
        String sql = "";
        // The view name must be identifier segments joined by dots, e.g. "dbo.orders" passes and
        // "orders t" throws. The check runs before any branch, so a bad name throws even when the
        // source matches no branch.
        if (viewTable == null || !viewTable.matches("[A-Za-z0-9_$]+(\\.[A-Za-z0-9_$]+)*")) {
            throw new IllegalArgumentException("viewTable");
        }
        if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.todoList.toString())) {
            // E.g. to-do list and view "orders" give "select c.*, <task columns> from orders c
            // inner join vw_wf_todolist t on c.wiid=t.WorkflowInstanceId and t.UserId='<current
            // user id>'".
            sql = StringUtil.format("select c.*," + taskTodoSql + " and t.UserId='{2}'", viewTable, "vw_wf_todolist", WebHelper.getCurrentUser().getUserId());
        } else if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.doneList.toString())) {

            // Done and historic done lists filter by the user who handled the task.
            sql = StringUtil.format("select c.*," + taskDoneSql + " and t.UserId='{2}'", viewTable, "vw_wf_donelist", WebHelper.getCurrentUser().getUserId());
        } else if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.doneHiList.toString())) {

            sql = StringUtil.format("select c.*," + taskDoneSql + " and t.UserId='{2}'", viewTable, "vw_wf_hi_donelist", WebHelper.getCurrentUser().getUserId());
        } else if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.myWorkItem.toString())) {
            // My work item lists filter by the instance creator instead of the task user.
            sql = StringUtil.format("select c.*," + taskMySql + " and t.CreatorId='{2}'", viewTable, "vw_wf_workflowinstancelist", WebHelper.getCurrentUser().getUserId());
        } else if (StringUtil.isNotEmpty(dataSource) && dataSource.equalsIgnoreCase(DataGridSoruceType.myHiWorkItem.toString())) {

            sql = StringUtil.format("select c.*," + taskMySql + " and t.CreatorId='{2}'", viewTable, "vw_wf_hi_workflowinstancelist", WebHelper.getCurrentUser().getUserId());
        }

        // An unmatched source returns an empty string.
        return sql;
    }


    /**
     * 功能：获取单表的单条记录
     */
    @RequestMapping("getViewTableModel")
    public final void getViewTableModel(HttpServletRequest request, HttpServletResponse response) {
        String mainTable = RequestUtil.getString("mainTable");
        DataMate action = new DataMate(mainTable);
        String jsonResult = "";
        // A non-null row model means success; the row itself is then taken from getResultData.
        boolean success = action.getDataMateRowModel(true, "") != null;
        if (success) {
            jsonResult = JsonHelper.objectToJSON(action.getResultData());
        } else {
            jsonResult = JsonHelper.outResult(false, "获取数据失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 功能：单表表单保存
     */
    @RequestMapping("saveViewTableModel")
    public final void saveViewTableModel(HttpServletRequest request, HttpServletResponse response) {
        // formAction defaults to Edit; any other value causes an insert instead of an update.
        String formAction = RequestUtil.getString("formAction", FormAction.Edit.toString());
        boolean success = false;
        String mainTable = RequestUtil.getString("mainTable");
        String viewTable = mainTable;
        // The view table is the main table itself, and an empty third argument is passed to
        // DataMate.
        DataMate action = new DataMate(mainTable, viewTable, "");
        int n = 0;
        try {
            // Success means at least one affected row; a zero count returns the failure message
            // with action.getMessage().
            n = FormAction.Edit.toString().equals(formAction) ? action.update(true) : action.insert(true);
            success = n > 0;
        } catch (Exception e) {
            LogUtil.writeLog(e.toString(), this.getClass());
            String jsonResult = JsonHelper.outResult(false, "保存失败");
            JsonHelper.write(response, jsonResult);
            return;
        }

        //如果更新了配置字段，需要清除缓存
        if (success && mainTable.equals("mibenex_sys_GridConfig")) {
            //清除明细表的缓存
            GridConfigFactory.clearCache(mainTable);
            //清除表的缓存
            String targetTable = RequestUtil.getString("tableName");
            if (StringUtil.isNullOrEmpty(targetTable)) {
                // The target table is accepted as either "tableName" or "TableName".
                targetTable = RequestUtil.getString("TableName");
            }
            if (!StringUtil.isNullOrWhiteSpace(targetTable)) {
                GridConfigFactory.clearCache(targetTable);
            }

        } else if (success && mainTable.toLowerCase().equals("mibenex_sys_datadict")) {
            MemoryCache<Object> cache = com.mibenex.base.core.cache.CacheManagePool.getInstance();
            cache.remove("confityTypeList");
            if (TenantUtil.getIsMultiTenant()) {
                cache.remove(SecurityOAuth.getHeaderAuthorEntity(request).getTenantId() + "confityTypeList");
            }

        }

        String jsonResult = JsonHelper.outResult(success, success ? "保存成功" : action.getMessage() + "保存失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 功能：实体删除Model
     */
    @RequestMapping("deleteViewTableModel")
    public final void deleteViewTableModel(HttpServletRequest request, HttpServletResponse response) {
        boolean success = false;
        String tableName = RequestUtil.getString("mainTable");
        DataMate action = new DataMate(tableName);
        try {
            // Success means at least one row was deleted; exceptions are logged and reported
            // without evicting caches.
            int n = action.delete(true, null);
            success = n > 0;
        } catch (Exception e) {
            LogUtil.writeLog(e.toString(), this.getClass());
            String jsonResult = JsonHelper.outResult(false, "删除失败");
            JsonHelper.write(response, jsonResult);
            return;
        }
        //如果更新了配置字段，需要清除缓存
        if (success && tableName.equals("mibenex_sys_GridConfig")) {
            // The affected grid's table name is read from the values held by action after the
            // delete.
            String targetTable = (String) action.get("tableName");
            GridConfigFactory.clearCache(tableName);
            if (StringUtil.isNotEmpty(targetTable)) {
                GridConfigFactory.clearCache(targetTable);
            }
        }

        String jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }


    ///<summary>
    /// 返回Sql下拉框
    ///</summary>
    @RequestMapping("sqlComboBox")
    public void sqlComboBox(HttpServletRequest request, HttpServletResponse response) {
        // jsonParam is a JSON array of combo box definitions, each with its sqlKey, param and
        // flag.
        String jsonParam = RequestUtil.getString("jsonParam");
        List<ComboBoxInfo> list = JsonHelper.jsonArrToObject(jsonParam, ComboBoxInfo.class);
        // One blank option instance is prepended to every list, giving each box an empty first
        // choice.
        ComboBoxItem item = new ComboBoxItem();
        item.setText("");
        item.setValue("");
        String sqlKey;
        String param;
        String flag;
        for (ComboBoxInfo comboBox : list) {
            sqlKey = comboBox.getSqlKey();
            param = comboBox.getParam();
            flag = comboBox.getFlag();
            try {
                //如果是多租户：总是加上当前用户的租户，放在最后以覆盖参数中已有的TenantId
                if (isMultiTenant()) {
                    String tenantParm = StringUtil.format("TenantId:{0}", WfWebHelper.getCurrentUser().getTenantId());
                    // The tenant pair goes last, so it comes after any TenantId in param; e.g.
                    // "Type:1" with tenant "T1" becomes "Type:1,TenantId:T1".
                    param = StringUtil.isEmpty(param) ? tenantParm : (param + "," + tenantParm);
                }
                List<ComboBoxItem> listItem = comboBoxService.getSqlKeyComboBoxList(sqlKey, param, flag);
                listItem.add(0, item);
                comboBox.setData(listItem);
            } catch (RuntimeException ex) {
                throw new RuntimeException(StringUtil.format("ComboBox的sqlKey配置出错:{0},出错信息：{1}", sqlKey, ex.toString()));
            }
        }
        // The input definitions are returned with their data filled in, in the order they were
        // sent.
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }





}
