/*
 * Holds the full definition of one custom list as 42 fields: 40 strings, the int isEnableStartFlow
 * and the Date createdTime. Every field has a plain getter and setter that store and return the
 * value unchanged. JSON, HTML, script and condition text therefore sit here as opaque strings,
 * with no parsing, escaping or checks between fields. The class names itself as BaseModel's type
 * argument, and nothing in it sets an order for calls to its setters.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 自定义列表：configTableName 是它在 GridConfig 中的表头编码（表 mibenex_sys_customdatagrid）
 */
public class CustomDataGrid extends BaseModel<CustomDataGrid> {
    private String id;
    /**
     * A plain string; the setter does not check it against any GridConfig entry and does nothing
     * beyond storing the new value.
     */
    private String configTableName;
    private String gridType;
    private String formKey;
    private String formTitle;
    private String appId;
    /**
     * dbSourceCode and dataSourceName are independent strings; neither setter derives or validates
     * the other.
     */
    private String dbSourceCode;
    /**
     * Each table name is a single string that this class does not split, quote or check, whether
     * it holds one name or several.
     */
    private String viewTableName;
    private String dataMainTableName;
    private String subTableName;
    private String dataSourceName;
    /**
     * An int rather than a boolean, so values other than 0 and 1 can be stored; an unset grid
     * reads 0. The getter keeps the getIs prefix.
     */
    private int isEnableStartFlow;
    /**
     * This pair also appears on CustomDialog under the same names. Here they are plain strings,
     * and defaultWhereIsJoinAssembly is text, not a boolean flag.
     */
    private String defaultWhereAssembly;
    private String defaultWhereIsJoinAssembly;
    private String dataGridTitle;
    private String remark;
    /**
     * colManageField, hidColumn, columnsTitle and options are kept as raw strings. No method here
     * keeps them consistent, so a name in hidColumn need not appear in columnsTitle.
     */
    private String colManageField;
    private String hidColumn;
    private String columnsTitle;
    private String options;
    private String toolBarCustomButton;
    private String operationCustomButton;
    /**
     * Stored as raw text and never parsed as JSON here, so malformed content is kept as given; the
     * HTML field after it is not generated from it.
     */
    private String searchAreaCustomInputJsonArray;
    private String searchAreaCustomInputHtml;
    /**
     * Each operation hook is its own string, and setting one leaves the others untouched. This
     * class neither runs the hooks nor fixes an order between the before, delete and after hooks.
     */
    private String operationAction;
    private String operationDeleteEvent;
    private String operationBeforeDeleteEvent;
    private String operationAfterDeleteEvent;
    private String operationViewEvent;
    /**
     * The accessors spell Edite exactly as the field does, so code that builds accessor names from
     * a field name must use that spelling.
     */
    private String operationEditeEvent;
    /**
     * headContent and jsContent are returned exactly as set, with no escaping.
     */
    private String headContent;
    private String jsContent;
    /**
     * defaultWhere and defaultWhereOption are separate from the assembly pair above; none of the
     * four is computed from another.
     */
    private String defaultWhere;
    private String defaultWhereOption;
    /**
     * The toolbar settings are independent strings. toolBarDefaultButtons is not merged with
     * toolBarCustomButton, and the toolbar delete hooks are separate from the operation delete
     * hooks.
     */
    private String toolBarDefaultButtons;
    private String toolBarBeforeDeleteEvent;
    private String toolBarDeleteEvent;
    private String toolBarAddEvent;
    /**
     * A single opaque string; nothing here builds a tree from it.
     */
    private String leftTreeDef;
    private String creator;
    /**
     * The getter hands back the stored Date object itself, so changing that object later also
     * changes this grid.
     */
    private Date createdTime;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getConfigTableName() { return configTableName; }
    public void setConfigTableName(String value) { this.configTableName = value; }
    public String getGridType() { return gridType; }
    public void setGridType(String value) { this.gridType = value; }
    public String getFormKey() { return formKey; }
    public void setFormKey(String value) { this.formKey = value; }
    public String getFormTitle() { return formTitle; }
    public void setFormTitle(String value) { this.formTitle = value; }
    public String getAppId() { return appId; }
    public void setAppId(String value) { this.appId = value; }
    public String getDbSourceCode() { return dbSourceCode; }
    public void setDbSourceCode(String value) { this.dbSourceCode = value; }
    public String getViewTableName() { return viewTableName; }
    public void setViewTableName(String value) { this.viewTableName = value; }
    public String getDataMainTableName() { return dataMainTableName; }
    public void setDataMainTableName(String value) { this.dataMainTableName = value; }
    public String getSubTableName() { return subTableName; }
    public void setSubTableName(String value) { this.subTableName = value; }
    public String getDataSourceName() { return dataSourceName; }
    public void setDataSourceName(String value) { this.dataSourceName = value; }
    public int getIsEnableStartFlow() { return isEnableStartFlow; }
    public void setIsEnableStartFlow(int value) { this.isEnableStartFlow = value; }
    public String getDefaultWhereAssembly() { return defaultWhereAssembly; }
    public void setDefaultWhereAssembly(String value) { this.defaultWhereAssembly = value; }
    public String getDefaultWhereIsJoinAssembly() { return defaultWhereIsJoinAssembly; }
    public void setDefaultWhereIsJoinAssembly(String value) { this.defaultWhereIsJoinAssembly = value; }
    public String getDataGridTitle() { return dataGridTitle; }
    public void setDataGridTitle(String value) { this.dataGridTitle = value; }
    public String getRemark() { return remark; }
    public void setRemark(String value) { this.remark = value; }
    public String getColManageField() { return colManageField; }
    public void setColManageField(String value) { this.colManageField = value; }
    public String getHidColumn() { return hidColumn; }
    public void setHidColumn(String value) { this.hidColumn = value; }
    public String getColumnsTitle() { return columnsTitle; }
    public void setColumnsTitle(String value) { this.columnsTitle = value; }
    public String getOptions() { return options; }
    public void setOptions(String value) { this.options = value; }
    public String getToolBarCustomButton() { return toolBarCustomButton; }
    public void setToolBarCustomButton(String value) { this.toolBarCustomButton = value; }
    public String getOperationCustomButton() { return operationCustomButton; }
    public void setOperationCustomButton(String value) { this.operationCustomButton = value; }
    public String getSearchAreaCustomInputJsonArray() { return searchAreaCustomInputJsonArray; }
    public void setSearchAreaCustomInputJsonArray(String value) { this.searchAreaCustomInputJsonArray = value; }
    public String getSearchAreaCustomInputHtml() { return searchAreaCustomInputHtml; }
    public void setSearchAreaCustomInputHtml(String value) { this.searchAreaCustomInputHtml = value; }
    public String getOperationAction() { return operationAction; }
    public void setOperationAction(String value) { this.operationAction = value; }
    public String getOperationDeleteEvent() { return operationDeleteEvent; }
    public void setOperationDeleteEvent(String value) { this.operationDeleteEvent = value; }
    public String getOperationBeforeDeleteEvent() { return operationBeforeDeleteEvent; }
    public void setOperationBeforeDeleteEvent(String value) { this.operationBeforeDeleteEvent = value; }
    public String getOperationAfterDeleteEvent() { return operationAfterDeleteEvent; }
    public void setOperationAfterDeleteEvent(String value) { this.operationAfterDeleteEvent = value; }
    public String getOperationViewEvent() { return operationViewEvent; }
    public void setOperationViewEvent(String value) { this.operationViewEvent = value; }
    public String getOperationEditeEvent() { return operationEditeEvent; }
    public void setOperationEditeEvent(String value) { this.operationEditeEvent = value; }
    public String getHeadContent() { return headContent; }
    public void setHeadContent(String value) { this.headContent = value; }
    public String getJsContent() { return jsContent; }
    public void setJsContent(String value) { this.jsContent = value; }
    public String getDefaultWhere() { return defaultWhere; }
    public void setDefaultWhere(String value) { this.defaultWhere = value; }
    public String getDefaultWhereOption() { return defaultWhereOption; }
    public void setDefaultWhereOption(String value) { this.defaultWhereOption = value; }
    public String getToolBarDefaultButtons() { return toolBarDefaultButtons; }
    public void setToolBarDefaultButtons(String value) { this.toolBarDefaultButtons = value; }
    public String getToolBarBeforeDeleteEvent() { return toolBarBeforeDeleteEvent; }
    public void setToolBarBeforeDeleteEvent(String value) { this.toolBarBeforeDeleteEvent = value; }
    public String getToolBarDeleteEvent() { return toolBarDeleteEvent; }
    public void setToolBarDeleteEvent(String value) { this.toolBarDeleteEvent = value; }
    public String getToolBarAddEvent() { return toolBarAddEvent; }
    public void setToolBarAddEvent(String value) { this.toolBarAddEvent = value; }
    public String getLeftTreeDef() { return leftTreeDef; }
    public void setLeftTreeDef(String value) { this.leftTreeDef = value; }
    public String getCreator() { return creator; }
    public void setCreator(String value) { this.creator = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
