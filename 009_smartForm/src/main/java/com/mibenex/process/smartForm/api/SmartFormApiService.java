/*
 * Implements the form-modelling service behind online forms: it loads and caches form definitions,
 * writes them out as XML, renders field HTML and JSON, builds grid column configs, and reads,
 * writes and deletes the business rows those forms describe. Reads go from getBusObjectListData
 * through getBusObjectListDataByFormDefId into the recursive getSubBusObjectData. Writes go from
 * saveListBusObjectData through saveBusObjectData into saveSubBusObjectData. Many-to-many sub
 * tables keep their parent links in a companion table named after the sub table plus "_rel".
 * FormDefInfo objects are shared through the static "onlineFormCache" memory cache, keyed by form
 * definition id. Result-map keys are upper- or lower-cased to match the configured database type
 * before columns are looked up.
 */
package com.mibenex.process.smartForm.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.FieldItem;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.NumbersUtil;
import com.mibenex.base.core.utils.PinyinUtil;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateFormatUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.api.factory.TranslateHelper;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.FormPermissionInfo;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.process.engine.api.options.onlineformOpts.FieldTitlePositionOption;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.OrderByOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.WhereQueryOption;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.entity.SubBusObjectData;
import com.mibenex.process.smartForm.api.enums.ColumnType;
import com.mibenex.process.smartForm.api.enums.FixedRelcolumn;
import com.mibenex.process.smartForm.api.enums.Fixedcolumn;
import com.mibenex.process.smartForm.api.enums.InputCtrlType;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.iservices.ISnapshotDataService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.PureFormDef;
import com.mibenex.process.smartForm.api.models.SnapshotData;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.api.models.TableInfo;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.datagrid.DataGridSoruceType;
import com.mibenex.system.security.enums.FieldSourceType;
import com.mibenex.system.security.enums.SpeciaLPrefix;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.GridConfig;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;

import java.math.BigDecimal;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Spring service registered under the bean name smartFormApiService. Its only instance state is
 * the field-injected collaborators below, so one instance can serve concurrent callers as long as
 * those collaborators can.
 */
@Service("smartFormApiService")
public class SmartFormApiService
  implements ISmartFormApiService
{
  /**
   * Every collaborator is injected by Spring after construction. None is assigned anywhere else in
   * this class, so each is null until the container has wired the bean.
   */
  @Autowired
  ITenantorService tenantorService;
  @Autowired
  ITableDefinitionService tableDefinitionService;
  @Autowired
  ITableColumnService tableColumnService;
  @Autowired
  IFormDefTableRelService formDefTableRelService;
  @Autowired
  IFormPermissionService formPermissionService;
  @Autowired
  IBusObjectService busObjectService;
  @Autowired
  IFormDefService formDefService;
  @Autowired
  IFormDefFieldService formDefFieldService;
  /**
   * Supplies the historical process instance when a WorkflowContext has no current instance, for
   * example after the workflow has finished.
   */
  @Autowired
  IProcessInstanceService workflowInstanceService;
  /**
   * Maps a form id to its ProcessForm, whose type decides whether online-form data exists at all
   * and whose FormDefId leads to the definition.
   */
  @Autowired
  IProcessFormService processFormService;
  /**
   * Holds the grid column rows keyed by view name that createOrUplateWorkflowFormGridConfig
   * compares against and inserts into.
   */
  @Autowired
  IGridConfigService gridConfigService;
  @Autowired
  IFormBusObjectService formBusObjectService;
  /**
   * Stores the JSON snapshots written by saveBusDataListToSnapshotData and read back by trace id
   * or workflow instance id.
   */
  @Autowired
  ISnapshotDataService snapshotDataService;
  @Autowired
  IFieldPermissionService fieldPermissionService;
  /**
   * Reads the physical columns of a database table so checklistDbColunmIsCreatedInDB can flag
   * which defined columns really exist.
   */
  @Autowired
  IDataGridService dataGridService;

  public void cleanUnusedDefData()
  {
    this.busObjectService.cleanUnusedDefData();
  }

  /**
   * Resolves IProcessFormService from the application context at call time instead of using the
   * injected field; both target the same interface.
   */
  public ProcessForm getMasterProcessForm(String formKey)
  {
    return AppUtil.getBean(IProcessFormService.class).getMasterProcessFormByFormKey(formKey);
  }

  /**
   * The form shown at the current activity takes precedence over the process instance's form. For
   * example, an instance on form F1 whose current activity sets ActFormId F2 yields F2, and a
   * blank ActFormId yields F1. The current process instance must be non-null.
   */
  public String getRunningFormId(WorkflowContext wfContext)
  {
    String formId = wfContext.getCurrentProcessInstance().getFormId();
    if ((wfContext.getCurrentActivityInstance() != null) && (StringUtil.isNotEmpty(wfContext.getCurrentActivityInstance().getActFormId()))) {
      formId = wfContext.getCurrentActivityInstance().getActFormId();
    }
    return formId;
  }

  /**
   * Builds one BusObjectInfo per FormBusObject link, in the order the link service returns them.
   * Each one is loaded separately through getSingleBoInfoByBoId, so the FormDefInfo cache is not
   * used here.
   */
  public List<BusObjectInfo> getMainBusObjectByFormDefId(String formDefId)
  {
    List<FormBusObject> listRe = this.formBusObjectService.getListByFormDefId(formDefId);
    List<BusObjectInfo> listResult = new ArrayList();
    for (FormBusObject re : listRe) {
      BusObjectInfo mainBusObject = getSingleBoInfoByBoId(re.getBusObjectId());
      listResult.add(mainBusObject);
    }
    return listResult;
  }

  public String getBoInfoTreeJsonByFormDefId(String formDefId, boolean isNeedColumn)
  {
    return this.busObjectService.getBoInfoTreeJsonByFormDefId(formDefId, isNeedColumn);
  }

  public List<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn)
  {
    return this.busObjectService.getBoInfoTree(busObjectId, isNeedColumn);
  }

  public String getBoInfoJsonTree(String busObjectId, boolean isNeedColumn)
  {
    return this.busObjectService.getBoInfoTreeJson(busObjectId, isNeedColumn);
  }

  public BusObject getModelByBusObjectId(String busObjectId)
  {
    return this.busObjectService.getModelByBusObjectId(busObjectId);
  }

  public FormDefInfo getFormDefInfo(String formDefId)
  {
    return getFormDefInfo(formDefId, false);
  }

  /**
   * Cache-aside lookup. When isRefreshCache is true the cache read is skipped, but a fresh result
   * is still written back, so it also refreshes the cached entry. A null result from the service
   * is never cached, so an unknown id reaches the service on every call.
   */
  public FormDefInfo getFormDefInfo(String formDefId, boolean isRefreshCache)
  {
    Object infObject = null;
    if (!isRefreshCache) {
      infObject = getInfoCache(formDefId);
    }
    if (infObject == null) {
      infObject = this.formDefService.getFromDefInfo(formDefId);
      if (infObject != null) {
        setInfoCache(formDefId, infObject);
      }
    }
    return (FormDefInfo)infObject;
  }

  /**
   * Assembles the export XML by hand in a fixed order: the FormDef element and its properties,
   * then the FormBusObjectList, FormDefTableRelList, BusObjectList, TableDefinitionList (each
   * table containing its columns) and FormDefFieldList sections, and finally the closing FormDef
   * tag.
   */
  public String getPureFromDefXml(String formDefId, boolean isNeddXmlHead)
  {
    StringBuilder xml = new StringBuilder();
    try {
      // ColumnList is left out of the table element's own properties because the columns are
      // written as separate child elements inside it. cadataProperty lists the rule and option
      // properties handed to XmlEntityUtil for each child entity.
      String[] exceptProperty = { "ColumnList" };
      String[] cadataProperty = { "RuleOptions", "InputCtrlOption", "FieldVerifyRule", "RangeRule", "CountRule", "FieldOptions" };

      PureFormDef pureFormDef = this.formDefService.getPureFromDef(formDefId);
      // No form definition means an empty string, with no XML header either. A null PureFormDef
      // fails here and comes out of the catch block as a RuntimeException.
      if (pureFormDef.getFormDef() == null) {
        return "";
      }
      if (isNeddXmlHead)
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
      // entityConvertToStartXml writes only the opening FormDef element with its properties and
      // leaves it open; the literal closing tag at the end of the method completes it after all
      // the list sections.
      xml.append(XmlEntityUtil.entityConvertToStartXml(pureFormDef.getFormDef(), FormDef.class, 
        ArrayUtil.convertList(exceptProperty), null));

      xml.append("<FormBusObjectList>");
      List<FormBusObject> listFormBusObject = pureFormDef.getListFormBusObject();
      for (FormBusObject formBusObject : listFormBusObject) {
        xml.append(XmlEntityUtil.entityConvertToXml(formBusObject, FormBusObject.class, 
          ArrayUtil.convertList(cadataProperty), true));
      }
      xml.append("</FormBusObjectList>");

      xml.append("<FormDefTableRelList>");
      List<FormDefTableRel> listFormDefTableRel = pureFormDef.getListFormDefTableRel();
      for (FormDefTableRel formDefTableRel : listFormDefTableRel) {
        xml.append(XmlEntityUtil.entityConvertToXml(formDefTableRel, FormDefTableRel.class, null, 
          true));
      }
      xml.append("</FormDefTableRelList>");

      xml.append("<BusObjectList>");
      List<BusObject> listBusObject = pureFormDef.getListBusObject();
      for (BusObject busObject : listBusObject) {
        xml.append(XmlEntityUtil.entityConvertToXml(busObject, BusObject.class, 
          ArrayUtil.convertList(cadataProperty), true));
      }
      xml.append("</BusObjectList>");

      xml.append("<TableDefinitionList>");
      List<TableInfo> listTableInfo = pureFormDef.getListTableInfo();
      for (TableInfo tableInfo : listTableInfo) {
        // Opens a TableDefinition element for this table; the literal closing tag after the column
        // loop ends it, so each table's columns nest inside their own table.
        xml.append(XmlEntityUtil.entityConvertToStartXml(tableInfo, TableDefinition.class, 
          ArrayUtil.convertList(exceptProperty)));
        List<TableColumn> listColumn = tableInfo.getColumnList();
        for (TableColumn c : listColumn) {
          xml.append(
            XmlEntityUtil.entityConvertToXml(c, TableColumn.class, ArrayUtil.convertList(cadataProperty), true));
        }
        xml.append("</TableDefinition>");
      }

      xml.append("</TableDefinitionList>");

      xml.append("<FormDefFieldList>");
      List<FormDefField> listFormDefField = pureFormDef.getListFields();
      for (FormDefField formDefField : listFormDefField) {
        xml.append(XmlEntityUtil.entityConvertToXml(formDefField, FormDefField.class, 
          ArrayUtil.convertList(cadataProperty), true));
      }
      xml.append("</FormDefFieldList>");

      xml.append("</FormDef>");
    }
    catch (Exception e) {
      LogUtil.writeLog(e.toString(), getClass());
      throw new RuntimeException(e);
    }

    return xml.toString();
  }

  public List<TableColumn> bindFormDefFieldToColumn(String formDefId, String busObjectId, List<TableColumn> listColumn)
  {
    return this.formDefService.bindFormDefFieldToColumn(formDefId, busObjectId, listColumn);
  }

  /**
   * Both branches of the device check call the same helper, so the result does not depend on
   * deviceType, though a null deviceType still throws. The form definition comes from the shared
   * cache.
   */
  public String getSubTableHtmlContentByFormDefId(String fromDefId, String busObjectId, String deviceType, boolean isReturnJsonDef)
  {
    FormDefInfo info = getFormDefInfo(fromDefId);
    return deviceType.equalsIgnoreCase("pc") ? FormHtmlHelper.getSubTableHtmlByFormDefInfo(info, busObjectId, isReturnJsonDef) : FormHtmlHelper.getSubTableHtmlByFormDefInfo(info, busObjectId, isReturnJsonDef);
  }

  /**
   * An empty id or the empty Guid stands for the table primary key, which has no FormDefField and
   * gets the dedicated MyId input. Otherwise the field's column is loaded and the field is
   * attached to it, so the HTML helper sees both the column type and the field's input settings. A
   * null fieldId throws.
   */
  public String getFieldInputHtml(String fieldId, String preFix)
  {
    if ((fieldId.equals("")) || (fieldId.equals(Guid.getEmpty()))) {
      return FormHtmlHelper.getMyIdInputHtml(preFix);
    }
    FormDefField field = this.formDefFieldService.getModelByFieldId(fieldId);

    String columnId = field.getColumnId();
    TableColumn col = this.tableColumnService.getModelByColumnId(columnId);
    col.setFormDefField(field);

    String inputHtml = FormHtmlHelper.getInputHtml(col, preFix);

    return inputHtml;
  }

  /**
   * Resolves the field's column and owning form definition, then returns the dotted path built by
   * getPreFixByFormDefIdAndColumnId with the column name appended.
   */
  public String getFieldNameByField(String fieldId)
  {
    FormDefField field = this.formDefFieldService.getModelByFieldId(fieldId);
    String columnId = field.getColumnId();
    String formDefId = field.getFormDefId();
    return getPreFixByFormDefIdAndColumnId(formDefId, columnId, true);
  }

  public String getFieldNameByFormDefIdColumnId(String formDefId, String columnId)
  {
    return getPreFixByFormDefIdAndColumnId(formDefId, columnId, true);
  }

  /**
   * Builds the dotted path to a column by finding the table that owns it among the form's main
   * objects and their direct sub objects. For a column "qty" on sub table "items" under main table
   * "orders", the result is "orders.items.qty"; for a column on "orders", it is "orders.qty". With
   * needColumnName false, the trailing dot is trimmed, giving "orders.items". Only one level of
   * sub objects is searched.
   */
  public String getPreFixByFormDefIdAndColumnId(String formDefId, String columnId, boolean needColumnName)
  {
    FormDefInfo info = getFormDefInfo(formDefId);
    TableColumn column = this.tableColumnService.getModelByColumnId(columnId);
    String tableId = column.getTableId();
    List<BusObjectInfo> busObjectInfoList = info.getBusObjectInfoList();
    BusObjectInfo theBus = null;
    String tempprefix = "";
    for (BusObjectInfo item : busObjectInfoList) {
      // The prefix restarts for each main object. If no table matches at all, the loop ends with
      // the last main object's table name as the prefix.
      tempprefix = "";
      tempprefix = tempprefix + item.getTableName() + ".";
      // Table ids are compared after lower-casing, so ids that differ only in letter case still
      // match.
      if (item.getTableId().toString().toLowerCase().equals(tableId.toString().toLowerCase())) {
        theBus = item;
        break;
      }

      for (BusObjectInfo subItem : item.getSubBusObjectList()) {
        if (subItem.getTableId().toString().toLowerCase().equals(tableId.toString().toLowerCase())) {
          tempprefix = tempprefix + subItem.getTableName() + ".";
          theBus = item;
          break;
        }
      }
      if (theBus != null) {
        break;
      }
    }
    // trimEnd removes the dot left by the prefix when the column name is not appended.
    if (needColumnName) tempprefix = tempprefix + column.getColumnName();
    return StringUtil.trimEnd(tempprefix.toString(), ".");
  }

  public List<FormDefFieldInfo> getFormDefFieldInfoByFormDefIdBusObjectId(String formDefId, String busObjectId)
  {
    return this.formDefFieldService.getFormDefFieldInfoByFormDefIdBusObjectId(formDefId, busObjectId);
  }

  public BusObjectInfo getSingleBoInfoByBoId(String busObjectId)
  {
    return this.busObjectService.getSingleBoInfoByBoId(busObjectId);
  }

  /**
   * Default grid column for a table column. Title and order come from the attached FormDefField
   * when there is one; otherwise the column title and order 1000 are used. MyId, matched in any
   * case, is marked as primary key, and "text" columns cannot be used in queries.
   */
  public GridConfig convertToGridConfig(TableColumn column, String viewName)
  {
    GridConfig f = new GridConfig();
    f.setId(Guid.getNewGuid());
    f.setTableName(viewName);
    f.setfield(column.getColumnName());
    // A column without a FormDefField has no field title, so it falls back to the table-level
    // column title.
    f.setTitle(column.getFormDefField() != null ? column.getFormDefField().getFieldTitle() : column.getColumnTitle());
    f.setOrderNum(column.getFormDefField() != null ? column.getFormDefField().getFieldOrderNo() : 1000);
    f.setwidth(100);
    f.setalign("center");
    f.setresizable(true);
    f.setrowspan(1);
    f.setcolspan(1);
    f.setDataType(column.getDataType());
    f.setExport(true);
    f.setLastEditor("");
    f.setLastEditTime(DateUtil.getCurrentDate());
    f.setCreatedTime(DateUtil.getCurrentDate());
    f.setCreator("");
    f.setRequired(column.getFormDefField() != null ? column.getFormDefField().getIsRequired() : false);
    f.setIsPK(column.getColumnName().equalsIgnoreCase("MyId"));
    f.setIsIdentity(false);
    f.setQuerySelect(column.getDataType().equalsIgnoreCase("text") ? false : true);
    f.setIsPhysicsField(true);
    f.setFiledIsCreated(true);
    return f;
  }

  /**
   * Same defaults as the TableColumn overload, built from a FormDefFieldInfo. Here the MyId check
   * is case-sensitive, so a column named "myid" is not marked as primary key.
   */
  public GridConfig convertToGridConfig(FormDefFieldInfo fieldEntity, String viewName)
  {
    GridConfig f = new GridConfig();
    f.setId(Guid.getNewGuid());
    f.setTableName(viewName);
    f.setfield(fieldEntity.getColumnName());
    f.setTitle(fieldEntity.getFieldTitle());
    f.setOrderNum(fieldEntity.getFieldOrderNo());
    f.setwidth(100);
    f.setalign("center");
    f.setresizable(true);
    f.setrowspan(1);
    f.setcolspan(1);
    f.setDataType(fieldEntity.getDataType());
    f.setExport(true);
    f.setLastEditor("");
    f.setLastEditTime(DateUtil.getCurrentDate());
    f.setCreatedTime(DateUtil.getCurrentDate());
    f.setCreator("");
    f.setRequired(fieldEntity.getIsRequired());
    f.setIsPK(fieldEntity.getColumnName().equals("MyId"));
    f.setIsIdentity(false);
    f.setQuerySelect(fieldEntity.getDataType().equalsIgnoreCase("text") ? false : true);
    f.setIsPhysicsField(true);
    f.setFiledIsCreated(true);
    return f;
  }

  /**
   * Grid column for a fixed system column. Every such column is typed "string" and can be queried.
   * MyId is forced to order 0 so it sorts before columns given a higher order, and it alone is
   * flagged as primary key.
   */
  public GridConfig getSysTemFixeColumn(String field, String fieldTitle, int fieldOrderNo, String viewName)
  {
    GridConfig f = new GridConfig();
    f.setId(Guid.getNewGuid());
    f.setTableName(viewName);
    f.setfield(field);
    f.setTitle(fieldTitle);
    f.setOrderNum(field.equals("MyId") ? 0 : fieldOrderNo);
    f.setwidth(100);
    f.setalign("center");
    f.setresizable(true);
    f.setrowspan(1);
    f.setcolspan(1);
    f.setDataType("string");
    f.setExport(true);
    f.setLastEditor("");
    f.setLastEditTime(DateUtil.getCurrentDate());
    f.setCreatedTime(DateUtil.getCurrentDate());
    f.setCreator("");
    f.setRequired(false);
    f.setIsPK(field.equals("MyId"));
    f.setIsIdentity(false);
    f.setQuerySelect(true);
    f.setIsPhysicsField(true);
    f.setFiledIsCreated(true);
    return f;
  }

  /**
   * Looks up a value by a dotted field name. One or two segments, such as "qty" or "orders.qty",
   * are read from main-table data: the first non-null value across the list wins. Three or more
   * segments, such as "orders.items.qty", are read from the sub table named by the second segment
   * and returned as a comma-joined string. A null list or a blank name returns null.
   */
  public Object getFieldValueFromBusObjectData(List<BusObjectData> busObjectDataList, String fieldName)
  {
    Object result = null;
    if ((busObjectDataList == null) || (StringUtil.isNullOrWhiteSpace(fieldName)))
      return null;
    String[] arr = fieldName.split("\\.");

    // main.sub.field addresses a sub-table column
    boolean isSubTable = arr.length >= 3;
    int index = fieldName.lastIndexOf(".");
    // Only the last segment is matched against item names, so "orders.items.qty" and "qty" look up
    // the same column name.
    String sampleFieldName = index == -1 ? fieldName : fieldName.substring(index + 1);
    if (isSubTable) {
      String subTableName = arr[1];
      List<Object> subFieldValues = new ArrayList();
      // Stops after the first BusObjectData that has a sub table with the requested name. Values
      // come from every row of that sub table; sub tables of later objects are ignored.
      for (BusObjectData busObject : busObjectDataList) {
        boolean isHave = false;
        for (SubBusObjectData subObject : busObject.getSubTables())
        {
          if (!subObject.getSubTable().equalsIgnoreCase(subTableName)) {
            continue;
          }
          List<List<NameValueItem>> list = subObject.getData();
          for (List<NameValueItem> subData : list) {
            Object v = getFieldValueFromData(subData, sampleFieldName);
            if (v != null) {
              subFieldValues.add(v);
            }
          }
          isHave = true;
        }

        if (isHave) {
          break;
        }
      }

      // Values are joined in row order, skipping those whose text is empty. For row values 2, ""
      // and 5, the result is "2,5". If no row had a value, result stays null.
      if (subFieldValues.size() > 0) {
        StringBuilder str = new StringBuilder();
        int n = subFieldValues.size();
        int i = 0;
        for (Object object : subFieldValues) {
          i++;
          String vStr = object.toString();
          if (StringUtil.isNotEmpty(vStr)) {
            if (str.length() > 0) {
              str.append(",");
            }
            str.append(vStr);
          }
        }
        result = str.toString();
      }
      return result;
    }

    // Returns the first non-null match across the main objects in list order. A matching item
    // whose value is null counts as absent.
    for (BusObjectData busObject : busObjectDataList) {
      boolean isHave = false;

      result = getFieldValueFromData(busObject.getData(), sampleFieldName);
      if (result != null) {
        isHave = true;
      }

      if (isHave) {
        break;
      }
    }
    return result;
  }

  /**
   * Compares the part of each item name after its last dot with sampleFieldName, ignoring case, so
   * "orders.Qty" matches "qty". A name whose only dot is its first character is compared whole.
   * The first match wins, and an empty or null list returns null.
   */
  public Object getFieldValueFromData(List<NameValueItem> data, String sampleFieldName)
  {
    Object result = null;
    if (CollectionUtil.isNullOrWhiteSpace(data)) {
      return result;
    }
    for (NameValueItem item : data) {
      int lastIndex = item.getName().lastIndexOf(".");
      String itemName = lastIndex <= 0 ? item.getName() : item.getName().substring(lastIndex + 1);
      if (itemName.equalsIgnoreCase(sampleFieldName))
      {
        result = item.getValue();
        break;
      }
    }
    return result;
  }

  /**
   * Serializes the data with BusObjectDataUtil and stores it through the JSON overload, so both
   * overloads produce the same stored form.
   */
  public boolean saveBusDataListToSnapshotData(List<BusObjectData> busDataList, IUser iUser, String actCode, String actName, String wiid, String businessKey, String formId)
  {
    String json = BusObjectDataUtil.convertBusObjectDataListToJson(busDataList);
    return saveBusDataListToSnapshotData(json, iUser, actCode, actName, wiid, businessKey, formId);
  }

  /**
   * Records one snapshot of form data for a workflow step, with a new id, the current time and the
   * creator taken from iUser, which must be non-null. The returned flag is whatever the snapshot
   * service's create reports.
   */
  public boolean saveBusDataListToSnapshotData(String dataJson, IUser iUser, String actCode, String actName, String wiid, String businessKey, String formId)
  {
    SnapshotData trace = new SnapshotData();
    trace.setId(Guid.getNewGuid());
    trace.setJsonData(dataJson);
    trace.setFormId(formId);
    trace.setWiid(wiid);
    trace.setBusinessKey(businessKey);
    trace.setActivityCode(actCode);
    trace.setActivityName(actName);
    trace.setCreatedTime(DateUtil.getCurrentDate());
    trace.setCreatorRealName(iUser.getRealName());
    trace.setCreatorId(iUser.getUserId());
    trace.setTenantId(iUser.getTenantId());

    return this.snapshotDataService.create(trace);
  }

  /**
   * Rebuilds BusObjectData from a stored snapshot's JSON. An unknown traceId gives a null snapshot
   * and a NullPointerException here.
   */
  public List<BusObjectData> getBusDataListByTraceId(String traceId)
  {
    SnapshotData snapshotData = this.snapshotDataService.getModel(traceId);
    String jsons = snapshotData.getJsonData();
    return BusObjectDataUtil.convertJsonToBusObjectDatas(jsons);
  }

  /**
   * Returns an empty array when the instance has no snapshots. Without isNeedJsonData, the JSON
   * payload of each loaded snapshot is blanked before conversion, so the array carries only
   * metadata.
   */
  public JSONArray getSnapshotDataList(String wiid, boolean isNeedJsonData)
  {
    List<SnapshotData> list = this.snapshotDataService.getListByWiid(wiid);
    if (CollectionUtil.isNullOrWhiteSpace(list)) {
      return new JSONArray();
    }
    if (!isNeedJsonData) {
      for (SnapshotData snapshotData : list) {
        snapshotData.setJsonData("");
      }
    }
    return JsonHelper.listToJSONArray(list);
  }

  /**
   * Unlike the JSONArray overload, this one returns null rather than an empty list when nothing is
   * stored.
   */
  public List<SnapshotData> getSnapshotDataList(String wiid)
  {
    List<SnapshotData> list = this.snapshotDataService.getListByWiid(wiid);
    if (CollectionUtil.isNullOrWhiteSpace(list))
      return null;
    return list;
  }

  /**
   * The save call is written before "&& success", so it runs for every item even after an earlier
   * one has failed. The result is true only if all of them succeeded. Runtime exceptions are
   * logged and rethrown; checked exceptions from saveBusObjectData pass through unlogged.
   */
  public boolean saveListBusObjectData(List<BusObjectData> busDataList, String wiid, String businessKey, String formId, String initialProcInstState, String tenantId)
    throws Exception
  {
    boolean success = true;
    try
    {
      for (BusObjectData bus : busDataList)
      {
        success = saveBusObjectData(bus, wiid, businessKey, formId, initialProcInstState, tenantId) && success;
      }
    }
    catch (RuntimeException err)
    {
      LogUtil.writeLog("保存业务对象数据异常出错" + err, getClass());
      throw err;
    }
    return success;
  }

  /**
   * Saves without workflow data: the empty wiid means no Wiid item is written, and the empty
   * initial state lets new rows default to the Running process state.
   */
  public boolean saveNoWorkflowListBusObjectData(List<BusObjectData> busDataList, String businessKey, String formId, String tenantId)
    throws Exception
  {
    boolean success = true;
    try
    {
      for (BusObjectData bus : busDataList) {
        success = saveBusObjectData(bus, "", businessKey, formId, "", tenantId) && success;
      }
    }
    catch (RuntimeException err) {
      throw err;
    }
    return success;
  }

  /**
   * Writes one main-table row and then its sub tables. A non-empty MyId in the data means an
   * update keyed by MyId; otherwise a new Guid becomes MyId and the row is inserted. The fixed
   * columns Wiid, BusinessKey, ProcInstState and FormId are filled in before the write, and typed
   * values are converted for the column types. Sub rows are saved with this row's MyId as parent.
   */
  public boolean saveBusObjectData(BusObjectData busData, String wiid, String businessKey, String formId, String initialProcInstState, String tenantId)
    throws Exception
  {
    boolean isInsert = true;
    String mainMyId = Guid.getNewGuid();
    NameValueItem myIdItem = null;

    // The list is changed in place: items appended below become part of the caller's BusObjectData
    // and are what reach the database.
    List<NameValueItem> listNameValueItems = busData.getData();

    for (NameValueItem a : listNameValueItems) {
      // MyId is matched in any letter case. A MyId item whose value is null throws at toString.
      if (a.getName().equalsIgnoreCase("MyId")) {
        myIdItem = a;
        mainMyId = myIdItem.getValue().toString();
        break;
      }
    }

    if ((myIdItem != null) && (!StringUtil.isEmpty(myIdItem.getValue().toString())))
    {
      isInsert = false;
    } else if ((myIdItem != null) && (StringUtil.isEmpty(myIdItem.getValue()))) {
      mainMyId = Guid.getNewGuid();
      myIdItem.setValue(mainMyId);
    }
    if (myIdItem == null) {
      mainMyId = StringUtil.isEmpty(mainMyId) ? Guid.getNewGuid() : mainMyId;
      listNameValueItems.add(new NameValueItem("MyId", mainMyId));
    }

    if ((myIdItem != null) && (StringUtil.isEmpty(myIdItem.getValue().toString()))) {
      mainMyId = StringUtil.isEmpty(mainMyId) ? Guid.getNewGuid() : mainMyId;
      myIdItem.setValue(mainMyId);
    }

    // Wiid is written only when a non-empty wiid is passed. An existing Wiid item is then
    // overwritten, otherwise one is appended. With an empty wiid, any Wiid already in the data is
    // left as it is.
    NameValueItem wiidData = null;
    for (NameValueItem a : listNameValueItems) {
      if ("Wiid".toLowerCase().equals(a.getName().toLowerCase())) {
        wiidData = a;
        break;
      }
    }

    if (StringUtil.isNotEmpty(wiid)) {
      if (wiidData != null) {
        wiidData.setValue(wiid);
      }
      else {
        listNameValueItems.add(new NameValueItem(Fixedcolumn.Wiid.toString(), wiid));
      }
    }

    // BusinessKey is always overwritten or appended, even when the passed key is null or empty.
    NameValueItem businessKeyData = null;
    for (NameValueItem a : listNameValueItems) {
      if ("BusinessKey".toLowerCase().equals(a.getName().toLowerCase())) {
        businessKeyData = a;
        break;
      }
    }
    if (businessKeyData != null) {
      businessKeyData.setValue(businessKey);
    }
    else {
      listNameValueItems.add(new NameValueItem(Fixedcolumn.BusinessKey.toString(), businessKey));
    }

    // The process state is set only for new rows and only if the data does not already carry one,
    // so an update never changes it. initialProcInstState must parse as an int, for example "1";
    // non-numeric text throws NumberFormatException. Empty text falls back to Running.
    if (isInsert) {
      NameValueItem procInstStateKeyData = null;
      for (NameValueItem a : listNameValueItems) {
        if ("ProcInstState".toLowerCase().equals(a.getName().toLowerCase())) {
          procInstStateKeyData = a;
          break;
        }
      }
      if (procInstStateKeyData == null)
      {
        int wfState = StringUtil.isNotEmpty(initialProcInstState) ? Integer.valueOf(initialProcInstState).intValue() : WorkflowInstanceState.Running.getIntValue();

        listNameValueItems.add(new NameValueItem(Fixedcolumn.ProcInstState.toString(), Integer.valueOf(wfState)));
      }
    }

    // FormId is always overwritten or appended with the passed formId.
    NameValueItem formIdData = null;
    for (NameValueItem a : listNameValueItems) {
      if ("FormId".toLowerCase().equals(a.getName().toLowerCase())) {
        formIdData = a;
        break;
      }
    }
    if (formIdData != null) {
      formIdData.setValue(formId);
    }
    else {
      listNameValueItems.add(new NameValueItem(Fixedcolumn.FormId.toString(), formId));
    }

    // The table is looked up by its logical name through the cached definition service. An unknown
    // name gives null and fails on the next line.
    TableDefinition t = this.tableDefinitionService.getModelByTableNameCache(busData.getMainTable(), tenantId, false);
    String dbTableName = t.getDbTableName();
    String dbSourceCode = t.getDbSourceCode();

    List<TableColumn> columns = this.tableColumnService.getTableColumnListCache(t.getTableId(), false);
    // busData.getData() is the same list as listNameValueItems, so the fixed items appended above
    // are converted too. Here the whole item name is matched against the column name, ignoring
    // case.
    for (NameValueItem item : busData.getData()) {
      TableColumn col = null;
      for (TableColumn a : columns) {
        String name = a.getColumnName();
        if (!name.equalsIgnoreCase(item.getName())) continue;
        col = a; break;
      }
      if (col != null) {
        convertSpecialDbNullValue(col, item);
      }
    }
    DataMate action = new DataMate(listNameValueItems, dbTableName, dbSourceCode, FieldSourceType.dbtable);
    // Updates are keyed by the MyId column; inserts need no key because MyId is already in the
    // list.
    if (!isInsert) action.getRow().setPrimarykey(new FieldItem("MyId", "MyId"));
    // A result greater than zero from insert or update counts as success; sub-table writes below
    // do not affect this flag.
    boolean success = isInsert ? action.insert(false) > 0 : action.update(false) > 0;

    if (busData.getSubTables() != null)
    {
      for (SubBusObjectData subData : busData.getSubTables()) {
        // Sub rows receive this row's MyId as MyParentId, which is how getSubBusObjectData later
        // finds them. Their result is ignored, and only exceptions from them reach the caller.
        saveSubBusObjectData(subData, wiid, businessKey, formId, mainMyId.toString(), tenantId);
      }
    }
    return success;
  }

  /**
   * Converts a text value to the Java type the column needs before a write, and turns empty text
   * into null so the column gets SQL NULL. For example, "2024-01-02" for a date becomes a parsed
   * date, "3.7" for an int becomes 3 (truncated through Double), " 12.50 " for a number becomes
   * BigDecimal 12.50, and "" for a bool becomes null. Other data types keep their text, including
   * empty strings. A null value throws at toString.
   */
  public static void convertSpecialDbNullValue(TableColumn col, NameValueItem item)
  {
    boolean valueIsEmpty = StringUtil.isEmpty(item.getValue().toString());

    if ((col.getDataType().equals("datetime")) || (col.getDataType().equals("date"))) {
      item.setValue(valueIsEmpty ? null : DateUtil.getDateTimeByTimeString(item.getValue().toString()));
    }
    else if (col.getDataType().equals("bool"))
    {
      item.setValue(valueIsEmpty ? null : Integer.valueOf(SqlUtil.boolToInt(item.getValue().toString())));
    }
    else if (col.getDataType().equals("number"))
    {
      // BigDecimal's string constructor rejects surrounding spaces, so the text is trimmed first;
      // Double.valueOf already ignores them.
      item.setValue(valueIsEmpty ? null : new BigDecimal(item.getValue().toString().trim()));
    }
    else if (col.getDataType().equals("double"))
    {
      item.setValue(valueIsEmpty ? null : Double.valueOf(item.getValue().toString()));
    }
    else if (col.getDataType().equals("int"))
    {
      item.setValue(valueIsEmpty ? null : Integer.valueOf(Double.valueOf(item.getValue().toString()).intValue()));
    }
  }

  /**
   * Saves every row of one sub table and then carries out its pending deletions. Each row is
   * inserted or updated by its MyId, gets the workflow, business key, parent and form columns
   * appended, and, for many-to-many tables, also gets a link row in the "_rel" table. Deletions
   * are soft (IsDeleted=1) or physical depending on a data-dictionary switch. Always returns true;
   * failures surface only as exceptions.
   */
  public boolean saveSubBusObjectData(SubBusObjectData subData, String wiid, String businessKey, String formId, String parentId, String tenantId)
    throws Exception
  {
    // The soft-delete switch is read from the data dictionary on every call. A missing or empty
    // entry, or any text other than "true" in any case, means physical deletes.
    String onlineSubTableItemIsSoftDeleteString = DataDictUtil.getDictValueByKey("onlineSubTableItemIsSoftDelete", "开关设置");
    boolean onlineSubTableItemIsSoftDelete = StringUtil.isEmpty(onlineSubTableItemIsSoftDeleteString) ? false : Boolean.valueOf(onlineSubTableItemIsSoftDeleteString).booleanValue();

    TableDefinition t = this.tableDefinitionService.getModelByTableNameCache(subData.getSubTable(), tenantId, false);
    String dbSourceCode = t.getDbSourceCode();
    boolean isM2M = t.getIsManyToManyTable();
    // Physical removal of many-to-many sub rows happens only when the table is flagged for it.
    // Otherwise only the link rows are removed and the shared sub row stays.
    boolean isM2MAndDelPhysical = (t.getIsMtMdelPhysicalData()) && (isM2M);
    String dbTableName = t.getDbTableName();

    List<TableColumn> columns = this.tableColumnService.getTableColumnListCache(t.getTableId(), false);
    for (List<NameValueItem> row : subData.getData()) {
      for (NameValueItem item : row) {
        int _index = item.getName().lastIndexOf(".");
        // Row item names may carry a table prefix such as "items.qty"; only the last segment is
        // matched, and here the match is case-sensitive, unlike the main-table save.
        String name = _index > 0 ? item.getName().substring(_index + 1) : item.getName();
        TableColumn col = null;
        for (TableColumn a : columns) {
          if (!name.equals(a.getColumnName()))
            continue;
          col = a; break;
        }
        if (col != null) {
          convertSpecialDbNullValue(col, item);
        }
      }
      NameValueItem myId = null;
      NameValueItem subTables = null;
      for (NameValueItem a : row) {
        // Any name ending in MyId is taken, for example "items.MyId" or "MyId"; the first such
        // item in row order wins.
        if (a.getName().endsWith("MyId"))
        {
          myId = a;
          break;
        }
      }
      for (NameValueItem a : row) {
        if (a.getName().endsWith("subTables"))
        {
          subTables = a;
          break;
        }
      }
      // Same rule as for main rows: a non-blank MyId means update, a blank one is replaced by a
      // new Guid, and a missing one is appended with a new Guid; both of the latter mean insert.
      boolean isInsert = true;
      if ((myId != null) && (!StringUtil.isNullOrWhiteSpace(myId.getValue().toString())))
        isInsert = false;
      if ((myId != null) && (StringUtil.isNullOrWhiteSpace(myId.getValue().toString())))
        myId.setValue(Guid.getNewGuid());
      if (myId == null) {
        myId = new NameValueItem(Fixedcolumn.MyId.toString(), Guid.getNewGuid());
        row.add(myId);
      }
      // These fixed items are appended rather than replaced, so items with the same names already
      // in the row remain alongside them. Wiid is added only when a non-empty wiid is passed.
      if (StringUtil.isNotEmpty(wiid)) {
        row.add(new NameValueItem(Fixedcolumn.Wiid.toString(), wiid));
      }
      row.add(new NameValueItem(Fixedcolumn.BusinessKey.toString(), businessKey));

      row.add(new NameValueItem(Fixedcolumn.MyParentId.toString(), parentId));
      row.add(new NameValueItem(Fixedcolumn.FormId.toString(), formId));

      DataMate action = new DataMate(row, dbTableName, dbSourceCode, FieldSourceType.dbtable);
      if (StringUtil.isNotEmpty(dbSourceCode)) action.setDbSourceCode(dbSourceCode);
      if (isInsert) {
        action.insert(false);
        // The row list is inserted into the sub table first, and only then given SubMyId and a new
        // RelId, so the link-table insert reuses the same list with the row's MyId as SubMyId and
        // the parent id from MyParentId.
        if (isM2M) {
          row.add(new NameValueItem(FixedRelcolumn.SubMyId.toString(), myId.getValue()));
          row.add(new NameValueItem(FixedRelcolumn.RelId.toString(), Guid.getNewGuid()));

          DataMate actionRel = new DataMate(row, dbTableName + "_rel", dbSourceCode, FieldSourceType.dbtable);
          actionRel.insert(false);
        }
      }
      else
      {
        // Updates are keyed by MyId and touch only the sub table; the link row of a many-to-many
        // table is left unchanged.
        action.getRow().setPrimarykey(new FieldItem("MyId", "MyId"));
        if (StringUtil.isNotEmpty(dbSourceCode)) action.setDbSourceCode(dbSourceCode);
        action.update(false);
      }
    }
    // Each delete entry names the key column (last segment of its name) and the key value. Names
    // that are not purely word characters, such as "My-Id", are skipped because the name is placed
    // directly into the condition text. The value goes through escapeSqlValue first.
    for (NameValueItem key : subData.getDeleteData()) {
      String name = "";
      int lastIndex = key.getName().lastIndexOf(".");
      if (lastIndex <= 0) {
        name = key.getName();
      }
      else {
        name = key.getName().substring(lastIndex + 1);
      }
      if (!name.matches("\\w+")) {
        continue;
      }
      String keyValue = escapeSqlValue(key.getValue());
      DataMate action = null;
      String where = "";
      // For many-to-many tables only the link between this parent and the sub row is affected: its
      // IsDeleted is set to 1 in soft mode, or it is deleted otherwise. The same sub row may stay
      // linked to other parents.
      if (isM2M)
      {
        if (onlineSubTableItemIsSoftDelete)
        {
          action = new DataMate(dbTableName + "_rel", null, dbSourceCode);
          action.set("IsDeleted", Integer.valueOf(1));
          where = StringUtil.format(" {0}='{1}' and {2}='{3}' ", new Object[] { FixedRelcolumn.SubMyId.toString(), keyValue, FixedRelcolumn.MyParentId.toString(), parentId });

          action.update(false, where);
        }
        else
        {
          action = new DataMate(dbTableName + "_rel", null, dbSourceCode);
          where = StringUtil.format(" {0}='{1}'  and {2}='{3}' ", new Object[] { FixedRelcolumn.SubMyId.toString(), keyValue, FixedRelcolumn.MyParentId.toString(), parentId });

          action.delete(false, where);
        }
      }

      // With physical removal enabled and soft mode off, the sub row itself is deleted by the key
      // column as well, and the loop moves to the next entry.
      if ((isM2MAndDelPhysical) && (!onlineSubTableItemIsSoftDelete)) {
        action = new DataMate(dbTableName, null, dbSourceCode);
        where = StringUtil.format(" {0}='{1}' ", new Object[] { name, keyValue });
        action.delete(false, where);
        continue;
      }

      // Ordinary sub tables mark or delete the row directly by the key column. Soft mode leaves
      // the row in place for the IsDeleted=0 filter in getSubBusObjectData.
      if (!isM2M)
      {
        if (onlineSubTableItemIsSoftDelete)
        {
          action = new DataMate(dbTableName, null, dbSourceCode);
          action.set("IsDeleted", Integer.valueOf(1));
          where = StringUtil.format(" {0}='{1}' ", new Object[] { name, keyValue });
          action.update(false, where);
        }
        else
        {
          action = new DataMate(dbTableName, null, dbSourceCode);
          where = StringUtil.format(" {0}='{1}' ", new Object[] { name, keyValue });
          action.delete(false, where);
        }
      }
    }
    return true;
  }

  /**
   * Loads the form data for a business key at the current activity. Without a current process
   * instance, the historical instance is loaded by the context's workflow instance id. The
   * activity's own form overrides the instance form, and the context must have a current activity
   * for its code.
   */
  public List<BusObjectData> getAutoBusObjectListDataByBusinessKey(String loginUserId, String businessKey, WorkflowContext wfContext)
    throws RuntimeException
  {
    ProcessInstance wii = wfContext.getCurrentProcessInstance();
    String wiid = wfContext.getCurrentWorkflowInstinceId();
    if (wii == null) {
      wii = this.workflowInstanceService.getHistoryModelByWorkflowInstanceId(wiid);
    }

    String formId = wii.getFormId();
    if ((wfContext.getCurrentActivityInstance() != null) && (StringUtil.isNotEmpty(wfContext.getCurrentActivityInstance().getActFormId()))) {
      formId = wfContext.getCurrentActivityInstance().getActFormId();
    }
    return getBusObjectListDataByBusinessKey(loginUserId, businessKey, formId, wfContext.getCurrentActivity().getActivityCode(), wfContext);
  }

  /**
   * Same as the business-key variant, but filters rows by the given wiid and falls back to the
   * historical instance by that same id.
   */
  public List<BusObjectData> getAutoBusObjectListDataByWiid(String loginUserId, String wiid, WorkflowContext wfContext)
    throws RuntimeException
  {
    ProcessInstance wii = wfContext.getCurrentProcessInstance();
    if (wii == null) {
      wii = this.workflowInstanceService.getHistoryModelByWorkflowInstanceId(wiid);
    }

    String formId = wii.getFormId();
    if ((wfContext.getCurrentActivityInstance() != null) && (StringUtil.isNotEmpty(wfContext.getCurrentActivityInstance().getActFormId()))) {
      formId = wfContext.getCurrentActivityInstance().getActFormId();
    }
    return getBusObjectListDataByWiid(loginUserId, wiid, formId, wfContext.getCurrentActivity().getActivityCode(), wfContext);
  }

  /**
   * Uses the caller's formId as given, without the activity-form override, and the current
   * activity's code for rule filtering.
   */
  public List<BusObjectData> getBusObjectListDataByWiidFormId(String loginUserId, String wiid, String formId, WorkflowContext wfContext)
    throws RuntimeException
  {
    return getBusObjectListDataByWiid(loginUserId, wiid, formId, wfContext.getCurrentActivity().getActivityCode(), wfContext);
  }

  /**
   * The overloads below fix which one of wiid, businessKey and myId is set; the shorter ones also
   * load sub tables by default.
   */
  public List<BusObjectData> getBusObjectListDataByWiid(String loginUserId, String wiid, String formId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext)
  {
    return getBusObjectListData(loginUserId, wiid, null, null, formId, isNeedSubTableData, currentActCodes, wfContext);
  }

  public List<BusObjectData> getBusObjectListDataByWiid(String loginUserId, String wiid, String formId, String currentActCodes, WorkflowContext wfContext)
  {
    return getBusObjectListData(loginUserId, wiid, null, null, formId, true, currentActCodes, wfContext);
  }

  public List<BusObjectData> getBusObjectListDataByWiidFormDefId(String loginUserId, String wiid, String formDefId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext)
    throws RuntimeException
  {
    return getBusObjectListDataByFormDefId(loginUserId, wiid, null, null, formDefId, isNeedSubTableData, currentActCodes, wfContext);
  }

  public List<BusObjectData> getBusObjectListDataByWiidFormDefId(String loginUserId, String wiid, String formDefId, String currentActCodes, WorkflowContext wfContext)
    throws RuntimeException
  {
    return getBusObjectListDataByFormDefId(loginUserId, wiid, null, null, formDefId, true, currentActCodes, wfContext);
  }

  public List<BusObjectData> getBusObjectListDataByBusinessKey(String loginUserId, String businessKey, String formId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext)
  {
    return getBusObjectListData(loginUserId, null, businessKey, null, formId, isNeedSubTableData, currentActCodes, wfContext);
  }

  public List<BusObjectData> getBusObjectListDataByMyId(String loginUserId, String myId, String formId, String currentActCodes, WorkflowContext wfContext)
  {
    return getBusObjectListData(loginUserId, null, null, myId, formId, true, currentActCodes, wfContext);
  }

  public List<BusObjectData> getBusObjectListDataByBusinessKey(String loginUserId, String businessKey, String formId, String currentActCodes, WorkflowContext wfContext)
  {
    return getBusObjectListData(loginUserId, null, businessKey, null, formId, true, currentActCodes, wfContext);
  }

  /**
   * Only forms of type OnlineForm have business tables; any other form type yields an empty list.
   * An unknown formId gives a null form and a NullPointerException.
   */
  private List<BusObjectData> getBusObjectListData(String loginUserId, String wiid, String businessKey, String myId, String formId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext)
  {
    ProcessForm form = this.processFormService.getModelByFormId(new String(formId));
    if (!form.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString()))
      return new ArrayList();
    return getBusObjectListDataByFormDefId(loginUserId, wiid, businessKey, myId, form.getFormDefId(), isNeedSubTableData, currentActCodes, wfContext);
  }

  /**
   * Reads one BusObjectData per main business object of the cached form definition. Rows are
   * selected by MyId if given, else by BusinessKey, else by Wiid, so passing both myId and
   * businessKey filters by MyId alone. Each row is mapped to name/value items using logical column
   * names, followed by the fixed columns. Sub tables are loaded when asked.
   */
  private List<BusObjectData> getBusObjectListDataByFormDefId(String loginUserId, String wiid, String businessKey, String myId, String formDefId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext)
  {
    FormDefInfo info = getFormDefInfo(formDefId);
    List<BusObjectData> busDataList = new ArrayList();

    // Database type and flavour decide the key case of the result maps used further down; both are
    // read once per call.
    String dbType = AppConfig.getDbType();
    String dbchinatype = AppConfig.getApp("mibenex.db.dbchinatype");

    List<BusObjectInfo> listBusObject = info.getBusObjectInfoList();

    for (BusObjectInfo mainInfo : listBusObject)
    {
      BusObjectData tableData = new BusObjectData();

      String dbTableName = mainInfo.getDbTableName();
      String dbSourceCode = mainInfo.getDbSourceCode();

      tableData.setMainTable(mainInfo.getTableName());

      DataMate action = new DataMate(dbTableName, null, dbSourceCode);
      List<Map<String, Object>> dt = new ArrayList();
      if (StringUtil.isNotEmpty(myId)) {
        dt = action.select(false, StringUtil.format("  MyId='{0}' ", new Object[] { myId }));
      }
      else if (StringUtil.isNotEmpty(businessKey)) {
        dt = action.select(false, StringUtil.format("  BusinessKey='{0}' ", new Object[] { businessKey }));
      }
      else
      {
        dt = action.select(false, StringUtil.format(" Wiid='{0}' ", new Object[] { wiid }));
      }

      // The item list is created once per main object, so when several rows match, the items of
      // all rows accumulate in the same list.
      List<NameValueItem> listNameValue = new ArrayList();

      for (Map row : dt) {
        for (TableColumn column : mainInfo.getColumnList()) {
          // The physical column name is used when set, but the item is always named with the
          // logical column name, so callers never see physical names.
          String columnName = StringUtil.isNullOrWhiteSpace(column.getDbColumnName()) ? column.getColumnName() : column.getDbColumnName();

          // result map keys follow the database's identifier case
          if (dbchinatype.equalsIgnoreCase(DalType.kingbase.toString()))
          {
            columnName = columnName.toUpperCase();
          }
          else if ((dbType.equals(DalType.oracle.toString())) && 
            (dbchinatype.equalsIgnoreCase(DalType.none.toString())))
          {
            columnName = columnName.toUpperCase();
          }
          else if (dbType.equals(DalType.postgresql.toString()))
          {
            columnName = columnName.toLowerCase();
          }

          // Columns missing from the result row produce no item at all, unlike the sub-table read,
          // which adds an empty one.
          if (row.keySet().contains(columnName))
          {
            NameValueItem item = new NameValueItem();
            item.setName(column.getColumnName());

            Object vObject = row.get(columnName);

            // Double or Float values above NumbersUtil.largeNumber are formatted by
            // NumbersUtil.bigNumberFormat instead of toString; Clob values are read out as text,
            // and null becomes "".
            if ((vObject != null) && ((vObject instanceof Double) || ((vObject instanceof Float))) && 
              (Double.valueOf(vObject.toString()).doubleValue() > NumbersUtil.largeNumber)) {
              String bigValue = NumbersUtil.bigNumberFormat(vObject);
              item.setValue(bigValue);
            }
            else if ((vObject instanceof Clob)) {
              String clobValue = StringUtil.getClobValue(vObject);
              item.setValue(clobValue);
            }
            else
            {
              item.setValue(vObject != null ? vObject.toString() : "");
            }

            // Non-empty date values are normalised to "yyyy-MM-dd HH:mm:ss", and non-empty bool
            // values become the Integer given by SqlUtil.boolToInt, so forms always receive one
            // format.
            if ((column.getDataType().equals("datetime")) || (column.getDataType().equals("date"))) {
              if (!item.getValue().toString().equals("")) {
                item.setValue(DateFormatUtil.format(
                  DateUtil.getDateTimeByTimeString(item.getValue().toString()), "yyyy-MM-dd HH:mm:ss"));
              }
            } else if (column.getDataType().equals("bool"))
            {
              if (StringUtil.isNotEmpty(item.getValue().toString())) item.setValue(Integer.valueOf(SqlUtil.boolToInt(item.getValue().toString())));
            }
            listNameValue.add(item);
          } }
        // Fixed columns such as MyId and Wiid are added under their canonical names when present
        // in the row, with their values as text and null as "".
        List<String> fixColumnList = Fixedcolumn.getList();

        for (String columnName : fixColumnList) {
          String theColName;
          if (dbchinatype.equalsIgnoreCase(DalType.kingbase.toString()))
          {
            theColName = columnName.toUpperCase();
          }
          else if ((dbType.equals(DalType.oracle.toString())) && 
            (dbchinatype.equalsIgnoreCase(DalType.none.toString())))
          {
            theColName = columnName.toUpperCase();
          }
          else if (dbType.equals(DalType.postgresql.toString()))
          {
            theColName = columnName.toLowerCase();
          }
          else {
            theColName = columnName;
          }

          if (row.keySet().contains(theColName)) {
            NameValueItem item = new NameValueItem();
            item.setName(columnName);
            item.setValue(row.get(theColName) == null ? "" : row.get(theColName).toString());
            listNameValue.add(item);
          }

        }
        tableData.setData(listNameValue);
      }

      // Sub tables with a name already loaded are skipped, so each appears once in SubTables. The
      // myId argument is passed as the parent id, so for a MyId lookup only sub rows whose
      // MyParentId equals that MyId are read.
      List<BusObjectInfo> subBusObjectList = mainInfo.getSubBusObjectList();
      if (isNeedSubTableData) {
        List<SubBusObjectData> subDataList = new ArrayList();
        List<String> subnameList = new ArrayList();

        for (BusObjectInfo subObject : subBusObjectList) {
          String subTableName = subObject.getTableName();

          if (subnameList.contains(subTableName)) {
            continue;
          }
          SubBusObjectData subData = getSubBusObjectData(loginUserId, subObject, wiid, businessKey, myId, currentActCodes, wfContext);

          subDataList.add(subData);
          subnameList.add(subTableName);
        }

        tableData.setSubTables(subDataList);
      }

      // Every main object yields a BusObjectData, even when no row matched; its data is then left
      // unset.
      busDataList.add(tableData);
    }

    return busDataList;
  }

  /**
   * Turns a business object's rule options into SQL fragments, appending to the two builders the
   * caller passes in. An orderBy rule is appended with " asc" added when it contains neither "asc"
   * nor "desc". A whereQuery rule has user and workflow variables substituted and is appended only
   * when it applies now. Fragments from several rules are concatenated as they stand, so later
   * where fragments must carry their own "and".
   */
  public void getBoExcuteRuleSql(String loginUserId, String currentActCodes, BusObject bo, StringBuilder orderBy, StringBuilder where, WorkflowContext wfContext)
  {
    // The login user is loaded even when no whereQuery rule needs it; it supplies the values for
    // current-user variables.
    IUser iUser = OrgEngineFactory.getOrgEngine().getUserService().getUserById(loginUserId);
    String ruleOptionsJson = bo.getRuleOptions();
    List<IBoOption> listOptions = BoOptionUtil.GetListIOption(ruleOptionsJson);

    for (IBoOption iBoOption : listOptions)
    {
      String ruleCode = iBoOption.getRuleCode();

      if (ruleCode.equals(BoRuleCode.orderBy.toString())) {
        String orderByStr = ((OrderByOption)iBoOption).getOrderByStr();
        if (StringUtil.isNotEmpty(orderByStr)) {
          // The test is a substring check, so "CreatedTime" becomes "CreatedTime  asc " while
          // "description" counts as already containing "desc" and is left alone.
          if ((orderByStr.toLowerCase().indexOf("asc") == -1) && (orderByStr.toLowerCase().indexOf("desc") == -1))
            orderByStr = orderByStr + "  asc ";
          orderBy.append(orderByStr);
        }
      } else if (ruleCode.equals(BoRuleCode.whereQuery.toString()))
      {
        WhereQueryOption option = (WhereQueryOption)iBoOption;
        String whereStr = option.getWhere();
        if (StringUtil.isNotEmpty(whereStr))
        {
          whereStr = WebHelper.translationCurrentUserVars(whereStr, iUser);
          if (wfContext != null) {
            whereStr = TranslateHelper.translateByWfContextVariables(whereStr, wfContext);
          }

          // A rule marked IsAnytime always applies. A rule marked IsSubWorkflowAnytime applies
          // when a context exists and its process instance has a main activity instance id, which
          // requires the current process instance to be non-null.
          if ((option.getIsAnytime() == 1) || ((option.getIsSubWorkflowAnytime() == 1) && (wfContext != null) && (StringUtil.isNotEmpty(wfContext.getCurrentProcessInstance().getMainActivityInstanceId()))))
          {
            where.append(whereStr);
          }
          else if (StringUtil.isNotEmpty(option.getExcuteOnActCode())) {
            // only applied when one of the current activities is configured for the rule
            currentActCodes = currentActCodes == null ? "" : currentActCodes;
            // ExcuteOnActCode holds a JSON array of text/value pairs; only the values are
            // compared. For example, current codes "A1,A2" and configured values ["A2"] apply the
            // rule. Codes are not trimmed, so "A1, A2" would not match "A2".
            List<TextValue> listTV = JsonHelper.jsonArrToObject(option.getExcuteOnActCode(), TextValue.class);

            List<String> actCodeList = CollectionUtil.listT2ListString(listTV, "value");
            String[] currArr = currentActCodes.split(",");
            for (String a : currArr) {
              if (actCodeList.contains(a)) {
                where.append(whereStr);
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Loads a sub table filtered by workflow instance id only.
   */
  public SubBusObjectData getSubBusObjectDataByWiid(String loginUserId, BusObjectInfo subObject, String wiid, String currentActCodes, WorkflowContext wfContext)
    throws RuntimeException
  {
    return getSubBusObjectData(loginUserId, subObject, wiid, null, null, currentActCodes, wfContext);
  }

  /**
   * Loads a sub table by business key; wiid is used only when businessKey is empty.
   */
  public SubBusObjectData getSubBusObjectDataByBusinessKey(String loginUserId, BusObjectInfo subObject, String wiid, String businessKey, String currentActCodes, WorkflowContext wfContext)
    throws RuntimeException
  {
    return getSubBusObjectData(loginUserId, subObject, wiid, businessKey, null, currentActCodes, wfContext);
  }

  /**
   * Reads the rows of one sub business object into SubBusObjectData, recursing into nested sub
   * objects for each row. The filter is MyParentId if parentId is given, else businessKey, else
   * Wiid, plus the object's rule conditions and, in soft-delete mode, an IsDeleted=0 condition.
   * Rows are sorted by rule order, by CreatedTime when that column exists, or left unsorted. Every
   * column yields an item in every row.
   */
  public SubBusObjectData getSubBusObjectData(String loginUserId, BusObjectInfo subObject, String wiid, String businessKey, String parentId, String currentActCodes, WorkflowContext wfContext)
  {
    String onlineSubTableItemIsSoftDeleteString = DataDictUtil.getDictValueByKey("onlineSubTableItemIsSoftDelete", "开关设置");
    boolean onlineSubTableItemIsSoftDelete = StringUtil.isEmpty(onlineSubTableItemIsSoftDeleteString) ? false : Boolean.valueOf(onlineSubTableItemIsSoftDeleteString).booleanValue();

    String dbchinatype = AppConfig.getApp("mibenex.db.dbchinatype");

    String dbType = AppConfig.getDbType();

    boolean isManyToMany = subObject.getIsManyToManyTable();
    SubBusObjectData subData = new SubBusObjectData();
    String dbTableName = subObject.getDbTableName();
    String dbSourceCode = subObject.getDbSourceCode();

    DataMate action = null;
    // Many-to-many rows are read through a join of the sub table with its "_rel" link table on
    // sub.MyId=rel.SubMyId. The workflow, parent, form and business-key columns come from the link
    // row, so the same sub row can appear under several parents. rel.IsDeleted is selected only in
    // soft mode.
    if (isManyToMany) {
      String isDeletedField = onlineSubTableItemIsSoftDelete ? "rel.IsDeleted," : "";
      String sql = StringUtil.format("select sub.*," + isDeletedField + "rel.Wiid,rel.MyParentId,rel.FormId,rel.Businesskey from {0} sub INNER JOIN {0}_rel rel on sub.MyId=rel.SubMyId", new Object[] { dbTableName });
      action = new DataMate(sql, true, dbSourceCode);
    }
    else {
      action = new DataMate(dbTableName, null, dbSourceCode);
    }
    boolean isContainCreatedTime = false;
    if (action.containsField("CreatedTime"))
    {
      isContainCreatedTime = true;
    }
    // A rule order replaces the CreatedTime default rather than adding to it.
    String orderBySql = isContainCreatedTime ? " order by CreatedTime asc" : "";
    StringBuilder orderByBuilder = new StringBuilder();
    StringBuilder whereBuilder = new StringBuilder();
    getBoExcuteRuleSql(loginUserId, currentActCodes, subObject, orderByBuilder, whereBuilder, wfContext);

    if (StringUtil.isNotEmpty(orderByBuilder.toString())) {
      orderBySql = " order by " + orderByBuilder.toString();
    }

    String where = whereBuilder.toString();
    if (StringUtil.isNotEmpty(where)) {
      where = " and " + where;
    }

    // Soft mode hides rows marked deleted; for many-to-many tables both the sub row and its link
    // must be unmarked.
    if ((isManyToMany) && (onlineSubTableItemIsSoftDelete)) {
      where = where + "  and sub.IsDeleted=0 and rel.IsDeleted=0";
    }
    else if (onlineSubTableItemIsSoftDelete)
    {
      where = where + "  and  IsDeleted=0 ";
    }

    // For example, parentId "P1", rule where "Status=1", a CreatedTime column and soft mode off
    // give " MyParentId='P1'    and Status=1  order by CreatedTime asc".
    String excuteSql = "";
    if (StringUtil.isNotEmpty(parentId)) {
      excuteSql = StringUtil.format(" MyParentId='{0}'   {1} {2}", new Object[] { parentId, where, orderBySql });
    }
    else if (StringUtil.isNotEmpty(businessKey)) {
      excuteSql = StringUtil.format(" businessKey='{0}'   {1} {2}", new Object[] { businessKey, where, orderBySql });
    }
    else if (StringUtil.isNotEmpty(wiid)) {
      excuteSql = StringUtil.format(" Wiid='{0}'   {1} {2}", new Object[] { wiid, where, orderBySql });
    }

    List<Map<String, Object>> dt = action.select(false, excuteSql);

    List<List<NameValueItem>> tableData = new ArrayList();

    for (Map row : dt) {
      List<NameValueItem> listNameValue = new ArrayList();

      for (TableColumn column : subObject.getColumnList())
      {
        // Every column gets an item, so a value missing from the row becomes "". Unlike the
        // main-table read, non-null values keep their object type here instead of being turned
        // into text.
        NameValueItem item = new NameValueItem();
        item.setName(column.getColumnName());

        if (!StringUtil.isNullOrWhiteSpace(column.getDbColumnName())) {
          String dbcolumnName = column.getDbColumnName();

          if (dbchinatype.equalsIgnoreCase(DalType.kingbase.toString()))
          {
            dbcolumnName = dbcolumnName.toUpperCase();
          }
          else if ((dbType.equals(DalType.oracle.toString())) && 
            (dbchinatype.equalsIgnoreCase(DalType.none.toString())))
          {
            dbcolumnName = dbcolumnName.toUpperCase();
          }
          else if (dbType.equals(DalType.postgresql.toString()))
          {
            dbcolumnName = dbcolumnName.toLowerCase();
          }

          Object vObject = row.get(dbcolumnName);

          if ((vObject != null) && ((vObject instanceof Double) || ((vObject instanceof Float))) && 
            (Double.valueOf(vObject.toString()).doubleValue() > NumbersUtil.largeNumber)) {
            String bigValue = NumbersUtil.bigNumberFormat(vObject);
            item.setValue(bigValue);
          }
          else if ((vObject instanceof Clob)) {
            String clobValue = StringUtil.getClobValue(vObject);
            item.setValue(clobValue);
          }
          else
          {
            if (vObject == null) {
              item.setValue("");
              // A missing CreatedTime is filled with the current date and time, so the sort column
              // is never blank on the client.
              if (dbcolumnName.toLowerCase().equals("createdtime")) {
                item.setValue(DateUtil.getCurrentDateTime());
              }
            }
            else {
              item.setValue(vObject);
            }
          }
        } else {
          String columnName = column.getColumnName();
          if (dbchinatype.equalsIgnoreCase(DalType.kingbase.toString()))
          {
            columnName = columnName.toUpperCase();
          }
          else if ((dbType.equals(DalType.oracle.toString())) && 
            (dbchinatype.equalsIgnoreCase(DalType.none.toString())))
          {
            columnName = columnName.toUpperCase();
          }
          else if (dbType.equals(DalType.postgresql.toString()))
          {
            columnName = columnName.toLowerCase();
          }
          Object vObject = row.get(columnName);
          if ((vObject != null) && ((vObject instanceof Double) || ((vObject instanceof Float))) && 
            (Double.valueOf(vObject.toString()).doubleValue() > NumbersUtil.largeNumber)) {
            String bigValue = NumbersUtil.bigNumberFormat(vObject);
            item.setValue(bigValue);
          }
          else if ((vObject instanceof Clob)) {
            String clobValue = StringUtil.getClobValue(vObject);
            item.setValue(clobValue);
          }
          else {
            if (vObject == null) {
              item.setValue("");
              if (columnName.toLowerCase().equals("createdtime")) {
                item.setValue(DateUtil.getCurrentDateTime());
              }
            }
            else {
              item.setValue(vObject);
            }
          }
        }
        // Same normalisation as for main rows: non-empty dates become "yyyy-MM-dd HH:mm:ss" and
        // non-empty bools become SqlUtil.boolToInt's Integer.
        if ((column.getDataType().equals("datetime")) || (column.getDataType().equals("date"))) {
          if (!item.getValue().toString().equals("")) {
            item.setValue(DateFormatUtil.format(
              DateUtil.getDateTimeByTimeString(item.getValue().toString()), "yyyy-MM-dd HH:mm:ss"));
          }
        } else if (column.getDataType().equals("bool"))
        {
          if (StringUtil.isNotEmpty(item.getValue().toString())) item.setValue(Integer.valueOf(SqlUtil.boolToInt(item.getValue().toString())));
        }
        listNameValue.add(item);
      }

      // Fixed columns are appended with their raw values, and the row's MyId is remembered so that
      // nested sub objects can be loaded as children of this row.
      String myIdValue = "";
      List<String> fixColumnList = Fixedcolumn.getList();
      for (String columnName : fixColumnList)
      {
        String mapKey = columnName;
        if (dbchinatype.equalsIgnoreCase(DalType.kingbase.toString()))
        {
          mapKey = mapKey.toUpperCase();
        }
        else if ((dbType.equals(DalType.oracle.toString())) && 
          (dbchinatype.equalsIgnoreCase(DalType.none.toString())))
        {
          mapKey = mapKey.toUpperCase();
        }
        else if (dbType.equals(DalType.postgresql.toString()))
        {
          mapKey = mapKey.toLowerCase();
        }
        if (row.keySet().contains(mapKey)) {
          NameValueItem item = new NameValueItem();
          item.setName(columnName);
          item.setValue(row.get(mapKey));
          listNameValue.add(item);

          if (mapKey.equalsIgnoreCase("MyId")) {
            myIdValue = item.getValue().toString();
          }
        }
      }
      List<BusObjectInfo> sunBusObjList = subObject.getSubBusObjectList();

      // nested sub tables are loaded by this row's MyId
      if (CollectionUtil.isNotNullOrWhiteSpace(sunBusObjList)) {
        List<SubBusObjectData> subListDatas = new ArrayList();
        // Each nested object is loaded with this row's MyId as parent and without wiid or business
        // key. Only non-empty results are kept, stored under an item named "subTables", the name
        // saveSubBusObjectData looks for in a row.
        for (BusObjectInfo sunBusObj : sunBusObjList)
        {
          String pid = myIdValue;
          SubBusObjectData sunData = getSubBusObjectData(loginUserId, sunBusObj, null, null, pid, currentActCodes, wfContext);

          if ((sunData != null) && (CollectionUtil.isNotNullOrWhiteSpace(sunData.getData())))
          {
            subListDatas.add(sunData);
          }
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(subListDatas)) {
          NameValueItem item = new NameValueItem();
          item.setName("subTables");
          item.setValue(subListDatas);
          listNameValue.add(item);
        }
      }

      tableData.add(listNameValue);
    }

    subData.setData(tableData);
    subData.setSubTable(subObject.getTableName());
    return subData;
  }

  /**
   * Makes sure a grid view has a column config for every fixed column and every base column of one
   * business object, inserting the missing ones. The object is searched among the form's main
   * objects and then one level of their sub objects. Existing column titles are refreshed only
   * when isAutoUpdate is set and the column has a form field. A missing form definition or object
   * fails with a message; otherwise the result is true.
   */
  public boolean createOrUplateWorkflowFormGridConfig(String formDefId, String busObjectId, String viewName, boolean isAutoUpdate, String dataSourceType, StringBuilder returnMsg)
  {
    List<GridConfig> listOle = this.gridConfigService.getListByTableName(viewName);

    FormDefInfo formDefInfo = getFormDefInfo(formDefId);
    if (formDefInfo == null) {
      returnMsg.append("找不到表单定义：" + formDefId);
      return false;
    }
    BusObjectInfo busObjectInfo = null;
    for (BusObjectInfo bus : formDefInfo.getBusObjectInfoList()) {
      if (bus.getBusObjectId().equalsIgnoreCase(busObjectId)) {
        busObjectInfo = bus;
        break;
      }
    }

    if (busObjectInfo == null) {
      for (BusObjectInfo bus : formDefInfo.getBusObjectInfoList()) {
        if (bus.getSubBusObjectList() == null) {
          continue;
        }
        for (BusObjectInfo subbus : bus.getSubBusObjectList()) {
          if (subbus.getBusObjectId().equalsIgnoreCase(busObjectId)) {
            busObjectInfo = subbus;
            break;
          }
        }
        if (busObjectInfo != null) {
          break;
        }
      }
    }
    if (busObjectInfo == null) {
      returnMsg.append("找不到业务对象：" + busObjectId);
      return false;
    }

    Map<String, String> fixeColumnDic = Fixedcolumn.getMap();

    if ((StringUtil.isNotEmpty(dataSourceType)) && (dataSourceType.equalsIgnoreCase(DataGridSoruceType.todoList.toString())))
    {
      fixeColumnDic.put("ActivityCode", "当前节点编码");
      fixeColumnDic.put("ActivityName", "当前节点");
      fixeColumnDic.put("TaskId", "任务ID");
    }
    for (String key : fixeColumnDic.keySet()) {
      GridConfig oleField = null;
      for (GridConfig a : listOle) {
        if (key.equals(a.getfield())) {
          oleField = a;
          break;
        }
      }
      if (oleField == null)
      {
        // New fixed columns get order 100, except MyId, which getSysTemFixeColumn puts at 0. MyId
        // becomes the frozen first column, ProcInstState gets its state formatter, and all other
        // fixed columns start hidden.
        GridConfig fixeField = getSysTemFixeColumn(key, fixeColumnDic.get(key), 100, viewName);

        if (fixeField.getfield().equalsIgnoreCase(Fixedcolumn.MyId.toString())) {
          fixeField.setTitle("操作");
          fixeField.setFrozen(1);
        }
        else if (fixeField.getfield().equalsIgnoreCase(Fixedcolumn.ProcInstState.toString()))
        {
          fixeField.setformatter("procInstStateFormatter");
        }
        else {
          fixeField.sethidden(true);
        }
        this.gridConfigService.insert(fixeField);
      }
    }

    List<TableColumn> list = busObjectInfo.getColumnList();
    for (TableColumn col : list) {
      // Only base columns are added; columns of any other ColumnType never get grid configs here.
      if (!col.getColumnType().equalsIgnoreCase(ColumnType.base.toString()))
        continue;
      FormDefField defField = col.getFormDefField();
      GridConfig oleField = null;
      for (GridConfig a : listOle) {
        // Table columns match existing configs ignoring case, while fixed columns above are
        // matched with exact case.
        if (col.getColumnName().equalsIgnoreCase(a.getfield())) {
          oleField = a;
          break;
        }
      }

      if (oleField == null) {
        GridConfig f = convertToGridConfig(col, viewName);

        if (f.getfield().equalsIgnoreCase(Fixedcolumn.ProcInstState.toString()))
        {
          f.setformatter("procInstStateFormatter");
        }

        this.gridConfigService.insert(f);
      }
      else if ((isAutoUpdate) && (defField != null)) {
        oleField.setTitle(defField != null ? defField.getFieldTitle() : col.getColumnTitle());
        this.gridConfigService.update(oleField);
      }
    }
    return true;
  }

  /**
   * View names follow "Onlineform_report_{formDefKey}_{tableName}". For example, key "leave" and
   * table "main" give "Onlineform_report_leave_main". Unknown ids fail with a
   * NullPointerException.
   */
  public String getDataGridViewName(String formDefId, String busObjectId)
  {
    BusObjectInfo boInfo = getSingleBoInfoByBoId(busObjectId);
    FormDef def = this.formDefService.getModelByFormDefId(formDefId);
    return StringUtil.format("Onlineform_report_{0}_{1}", new Object[] { def.getFormDefKey(), boInfo.getTableName() });
  }

  /**
   * Wraps the sub-table HTML in a form-item block whose element id is "form_item_" plus the object
   * id without hyphens; for example, "a-b-c" gives "form_item_abc". Both "pc" and "mobile" build
   * the same wrapper, any other device type returns "", and isReturnJsonDef returns the helper's
   * output unwrapped.
   */
  public String getOnlineSubTableHtmlContentByFormDefId(String fromDefId, String busObjectId, String deviceType, boolean isReturnJsonDef)
  {
    String itemHtml = "";
    FormDefInfo info = getFormDefInfo(fromDefId);
    if (deviceType.equals("pc")) {
      String html = FormHtmlHelper.getSubTableHtmlByFormDefInfo(info, busObjectId, isReturnJsonDef);

      if (isReturnJsonDef) return html;
      String template = "<div class=\"online-form-item component\"  ctr_type=\"{0}\" fieldId=\"{4}\"  id =\"form_item_{1}\" > <div class=\"online-input-block {2}\" >{3}</div></div>";

      String onlineinputBlock = StringUtil.format("online-block-{0}", new Object[] { "subtable" });
      itemHtml = StringUtil.format(template, new Object[] { InputCtrlType.subtable, busObjectId.replace("-", ""), onlineinputBlock, html, busObjectId }); }
    if (deviceType.equals("mobile")) {
      String html = FormHtmlHelper.getSubTableHtmlByFormDefInfo(info, busObjectId, isReturnJsonDef);
      if (isReturnJsonDef) return html;
      String template = "<div class=\"online-form-item component\"  ctr_type=\"{0}\" fieldId=\"{4}\"  id =\"form_item_{1}\" > <div class=\"online-input-block {2}\" >{3}</div></div>";

      String onlineinputBlock = StringUtil.format("online-block-{0}", new Object[] { "subtable" });
      itemHtml = StringUtil.format(template, new Object[] { InputCtrlType.subtable, busObjectId.replace("-", ""), onlineinputBlock, html, busObjectId });
    }
    return itemHtml;
  }

  /**
   * The empty Guid stands for the primary key: a temporary hidden field titled for the key, with a
   * new id and order 999, is described as column MyId. Any other id must name an existing field,
   * or "" is returned. Both device branches use the same helper.
   */
  public String getOnlineFormItemFieldJson(String fieldId, String preFix, String deviceType)
  {
    String fieldJson = "";
    TableColumn col = null;

    FormDefField field = null;
    if (fieldId.equals(Guid.getEmpty())) {
      field = new FormDefField();
      field.setFieldId(Guid.getNewGuid());
      field.setInputCtrlType(InputCtrlType.hidden.toString());
      field.setFieldTitle("表主键");
      field.setFieldOrderNo(999);
      fieldJson = FormHtmlHelper.getFieldJsonByFormDefField(field, "MyId", preFix);
    }
    else {
      field = this.formDefFieldService.getModelByFieldId(fieldId);

      if (field == null) {
        return "";
      }

      String columnId = field.getColumnId();
      col = this.tableColumnService.getModelByColumnId(columnId);
      col.setFormDefField(field);
      fieldJson = deviceType.equals("mobile") ? FormHtmlHelper.getFieldJson(col, preFix) : FormHtmlHelper.getFieldJson(col, preFix);
    }

    return fieldJson;
  }

  /**
   * Renders one labelled form item. Placeholders {0} to {7} are control type, element id without
   * hyphens, label class, block class, title, input HTML, field id and the required marker. The
   * empty Guid renders the hidden MyId input with the default classes and no field options.
   */
  public String getOnlineFormItemHtml(String fieldId, String preFix, String deviceType)
  {
    String inputHtml = "";
    TableColumn col = null;

    FormDefField field = null;
    if (fieldId.equals(Guid.getEmpty())) {
      field = new FormDefField();
      field.setInputCtrlType(InputCtrlType.hidden.toString());
      field.setFieldTitle("表主键");
      inputHtml = FormHtmlHelper.getMyIdInputHtml(preFix);
    }
    else {
      field = this.formDefFieldService.getModelByFieldId(fieldId);

      if (field == null) {
        return "";
      }

      String columnId = field.getColumnId();
      col = this.tableColumnService.getModelByColumnId(columnId);
      col.setFormDefField(field);
      inputHtml = deviceType.equals("mobile") ? FormHtmlHelper.getInputHtml(col, preFix) : FormHtmlHelper.getInputHtml(col, preFix);

      fieldId = field.getFieldId();
    }

    String itemHtml = "";
    String template = "<div class=\"online-form-item component\"  ctr_type=\"{0}\"  fieldId=\"{6}\"   id=\"form_item_{1}\" > <label class=\"online-form-label {2}\"><span class='label-title'>{4}</span>{7}：</label><div class=\"online-input-block {3}\" >{5}</div></div>";

    // Marker placed after the title of required fields only.
    String start = "<em>*</em>";
    boolean isTotBottom = false;
    // A field title position of "top" adds the full-width label and block classes, so the label
    // sits above the input.
    if (StringUtil.isNotEmpty(field.getFieldOptions())) {
      IOption option = OptionUtil.getImplOption(OptionType.fieldTitlePosition, 
        field.getFieldOptions());
      FieldTitlePositionOption opt = option != null ? (FieldTitlePositionOption)option : null;
      isTotBottom = opt == null ? false : opt.getFieldTitlePosition().equals("top");
    }

    String onlineinputBlockClass = StringUtil.format("online-block-{0} {1}", new Object[] { field.getInputCtrlType(), isTotBottom ? "online-input-block-full" : "" });

    String onlineformlabelClass = StringUtil.format("online-label-{0} {1}", new Object[] { field.getInputCtrlType(), isTotBottom ? "online-form-label-full" : "" });

    String title = field.getFieldTitle();

    // The "pcexcel" layout uses a separate template whose label has no type class, with different
    // placeholder numbering, so its argument order differs from the default one.
    if ("pcexcel".equals(deviceType)) {
      template = "<div class=\"online-form-item component\"  ctr_type=\"{0}\"    id=\"form_item_{1}\"  fieldId=\"{2}\" > <label class=\"online-form-label\"><span class='label-title'>{5}</span>{6}：</label><div class=\"online-input-block {3}\" >{4}</div></div>";

      itemHtml = StringUtil.format(template, 
        new Object[] { field.getInputCtrlType(), fieldId.replace("-", ""), fieldId, onlineinputBlockClass, inputHtml, title, field.getIsRequired() ? start : "" });

      return itemHtml;
    }
    itemHtml = StringUtil.format(template, new Object[] { field.getInputCtrlType(), fieldId.replace("-", ""), onlineformlabelClass, 
      onlineinputBlockClass, title, inputHtml, fieldId, field.getIsRequired() ? start : "" });

    return itemHtml;
  }

  /**
   * Parameterised query for the table referenced by a business object of the master form with this
   * key. Only the first key of the result map is read, so the query selects a single column. No
   * row gives "".
   */
  public String getTableIdByFormKey(String formKey)
  {
    String sql = "select b.RefTableId from mibenex_ProcessForm f INNER JOIN  mibenex_form_FormBusObject fb on f.FormDefId=fb.FormDefId and f.IsMaster=1  and f.FormKey=#{FormKey} inner join mibenex_form_BusObject b on fb.BusObjectId=b.BusObjectId ";
    HashMap<String, Object> parm = new HashMap();
    parm.put("FormKey", formKey);

    Map<String, Object> data = MapperDbHelper.getMapResultBySql(sql, parm);
    if (data != null) {
      Iterator iterator = data.keySet().iterator();
      if (iterator.hasNext()) {
        String key = (String)iterator.next();
        return data.get(key).toString();
      }
    }

    return "";
  }

  /**
   * Collects every RefTableId linked to the master online form with this key, one value per
   * result-map entry. An empty result gives an empty list.
   */
  public List<String> getTableIdListByFormKey(String formKey)
  {
    String sql = "select rel.RefTableId from mibenex_ProcessForm f INNER JOIN  mibenex_form_FormDefTableRel rel on f.FormDefId=rel.RefFormDefId and f.IsMaster=1 and f.FormType='OnlineForm'  and f.FormKey=#{FormKey} ";
    List<String> list = new ArrayList();
    HashMap<String, Object> parm = new HashMap();
    parm.put("FormKey", formKey);
    List<Map<String, Object>> ListData = MapperDbHelper.getListMapBySql(sql, parm, false);
    if (ListData != null) {
      for (Map<String, Object> map : ListData) {
        for (String key : map.keySet()) {
          list.add(map.get(key).toString());
        }
      }
    }

    return list;
  }

  public List<TableColumn> getColumnByTableId(String tableId)
  {
    return this.tableColumnService.getTableColumnList(tableId);
  }

  /**
   * Resolves the master form for the key; a missing form appends a message and returns false
   * before anything is deleted.
   */
  public boolean deleteWorkflowFormMainAndSubsTableModelByFormKey(String formKey, String myIds, StringBuilder returnMsg)
    throws Exception
  {
    ProcessForm processForm = AppUtil.getBean(IProcessFormService.class).getMasterProcessFormByFormKey(formKey);
    if (processForm == null) {
      returnMsg.append("找不到FormKey:" + formKey + "对应的表单应用");
      return false;
    }
    return deleteWorkflowFormMainAndSubsTableModel(processForm, myIds, returnMsg);
  }

  /**
   * Same as the form-key variant, but looks the form up by form id.
   */
  public boolean deleteWorkflowFormMainAndSubsTableModelByFormId(String formId, String myIds, StringBuilder returnMsg)
    throws Exception
  {
    ProcessForm processForm = AppUtil.getBean(IProcessFormService.class).getModelByFormId(formId);
    if (processForm == null) {
      returnMsg.append("找不到formId:" + formId + "对应的表单应用");
      return false;
    }
    return deleteWorkflowFormMainAndSubsTableModel(processForm, myIds, returnMsg);
  }

  /**
   * Deletes main rows by a comma-separated list of MyIds, together with their direct sub rows.
   * Forms that are not online forms return true without deleting. Only the first main business
   * object is used, and only one level of sub objects is cleared. For many-to-many subs, the link
   * rows are removed, and the sub rows themselves only when the table is flagged for physical
   * removal.
   */
  public boolean deleteWorkflowFormMainAndSubsTableModel(ProcessForm processForm, String myIds, StringBuilder returnMsg)
    throws Exception
  {
    if (!processForm.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString()))
    {
      return true;
    }
    String formDefId = processForm.getFormDefId();
    FormDefInfo formDefInfo = getFormDefInfo(formDefId);
    BusObjectInfo main = formDefInfo.getBusObjectInfoList().get(0);
    String dbSourceCode = main.getDbSourceCode();

    List<BusObjectInfo> subList = main.getSubBusObjectList();

    List<String> idList = CollectionUtil.stringToIList(myIds, ",");
    for (String idValue : idList)
    {
      // Each id is escaped before being placed into the statement text; for example, "a,b" deletes
      // two main rows in two passes.
      idValue = escapeSqlValue(idValue);
      String sql = StringUtil.format("delete from {0} where MyId='{1}'", new Object[] { main.getDbTableName(), idValue });
      SmartTableHelper.executeSql(sql, dbSourceCode);

      if (CollectionUtil.isNotNullOrWhiteSpace(subList))
      {
        for (BusObjectInfo bus : subList) {
          String subDbTableName = bus.getDbTableName();
          String subdbSourceCode = bus.getDbSourceCode();
          boolean isM2M = bus.getIsManyToManyTable();
          boolean isM2M_del = bus.getIsMtMdelPhysicalData();
          if (isM2M) {
            String subTableName_rel = subDbTableName + "_rel";
            if (isM2M_del) {
              // The sub rows linked to this parent are collected first, because after the links
              // are deleted nothing would tie them to it any more.
              String sql_subId = StringUtil.format("select SubMyId from {0} where MyParentId='{1}'", new Object[] { subTableName_rel, idValue });

              List<Map<String, Object>> listSubMyId = MapperDbHelper.getListMapBySql(sql_subId);
              List<String> listId = CollectionUtil.listMap2IListString(listSubMyId);
              if (CollectionUtil.isNotNullOrWhiteSpace(listId)) {
                String inIds = CollectionUtil.list2StringAndSinglequote(listId);
                sql = StringUtil.format("delete from {0} where MyId in ({1})", new Object[] { subDbTableName, inIds });
                SmartTableHelper.executeSql(sql, subdbSourceCode);

                sql = StringUtil.format("delete from {0} where SubMyId in ({1}) ", new Object[] { subTableName_rel, inIds });
                SmartTableHelper.executeSql(sql, subdbSourceCode);
              }
            }
            else
            {
              sql = StringUtil.format("delete from {0} where MyParentId ='{1}' ", new Object[] { subTableName_rel, idValue });
              SmartTableHelper.executeSql(sql, subdbSourceCode);
            }
          }
          else
          {
            sql = StringUtil.format("delete from {0} where MyParentId='{1}'", new Object[] { subDbTableName, idValue });
            SmartTableHelper.executeSql(sql, subdbSourceCode);
          }
        }
      }
    }

    return true;
  }

  /**
   * Resolves the form by id and deletes its data by workflow instance ids.
   */
  public boolean deleteWorkflowFormMainAndSubsTableModelByFormIdWiids(String formId, String wiids, StringBuilder returnMsg)
    throws Exception
  {
    ProcessForm processForm = AppUtil.getBean(IProcessFormService.class).getModelByFormId(formId);
    if (processForm == null) {
      returnMsg.append("找不到formId:" + formId + "对应的表单应用");
      return false;
    }
    return deleteWorkflowFormMainAndSubsTableModelByWiid(processForm, wiids, returnMsg);
  }

  /**
   * Same cascade as the MyId variant, but every table is cleared by its Wiid column, including
   * ordinary sub tables, whose rows are matched by Wiid rather than by MyParentId.
   */
  public boolean deleteWorkflowFormMainAndSubsTableModelByWiid(ProcessForm processForm, String wiids, StringBuilder returnMsg)
    throws Exception
  {
    if (!processForm.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString()))
    {
      return true;
    }
    String formDefId = processForm.getFormDefId();
    FormDefInfo formDefInfo = getFormDefInfo(formDefId);
    BusObjectInfo main = formDefInfo.getBusObjectInfoList().get(0);
    String dbSourceCode = main.getDbSourceCode();

    List<BusObjectInfo> subList = main.getSubBusObjectList();
    List<String> subTableList = new ArrayList();
    if (CollectionUtil.isNotNullOrWhiteSpace(subList))
    {
      for (BusObjectInfo bus : subList) {
        String tableName = bus.getDbTableName();
        subTableList.add(tableName);
      }
    }

    List<String> idList = CollectionUtil.stringToIList(wiids, ",");
    for (String wiid : idList)
    {
      String sql = StringUtil.format("delete from {0} where Wiid='{1}'", new Object[] { main.getDbTableName(), wiid });
      SmartTableHelper.executeSql(sql, dbSourceCode);

      if (CollectionUtil.isNotNullOrWhiteSpace(subList))
      {
        for (BusObjectInfo bus : subList) {
          String subDbTableName = bus.getDbTableName();
          String subdbSourceCode = bus.getDbSourceCode();
          boolean isM2M = bus.getIsManyToManyTable();
          boolean isM2M_del = bus.getIsMtMdelPhysicalData();
          if (isM2M) {
            String subTableName_rel = subDbTableName + "_rel";
            if (isM2M_del) {
              String sql_subId = StringUtil.format("select SubMyId from {0} where Wiid='{1}'", new Object[] { subTableName_rel, wiid });

              List<Map<String, Object>> listSubMyId = MapperDbHelper.getListMapBySql(sql_subId);
              List<String> listId = CollectionUtil.listMap2IListString(listSubMyId);
              if (CollectionUtil.isNotNullOrWhiteSpace(listId)) {
                String inIds = CollectionUtil.list2StringAndSinglequote(listId);
                sql = StringUtil.format("delete from {0} where MyId in ({1})", new Object[] { subDbTableName, inIds });
                SmartTableHelper.executeSql(sql, subdbSourceCode);

                sql = StringUtil.format("delete from {0} where SubMyId in ({1}) ", new Object[] { subTableName_rel, inIds });
                SmartTableHelper.executeSql(sql, subdbSourceCode);
              }
            }
            else
            {
              sql = StringUtil.format("delete from {0} where Wiid ='{1}' ", new Object[] { subTableName_rel, wiid });
              SmartTableHelper.executeSql(sql, subdbSourceCode);
            }
          }
          else
          {
            sql = StringUtil.format("delete from {0} where wiid='{1}'", new Object[] { subDbTableName, wiid });
            SmartTableHelper.executeSql(sql, subdbSourceCode);
          }
        }
      }
    }

    return true;
  }

  /**
   * Deletes a whole form definition with its fields, permissions, table links and business
   * objects. A missing definition counts as already deleted and returns true. When
   * isCheckProcessFormRef is set and forms still use the definition, their names are listed in
   * returnMsg and nothing is deleted.
   */
  @Transactional
  public boolean deleteFormDefSolution(String formDefId, boolean isCheckProcessFormRef, boolean isDeleteTableDef, IUser currUser, StringBuilder returnMsg)
  {
    FormDef def = this.formDefService.getModelByFormDefId(formDefId);
    if (def == null)
    {
      return true;
    }

    if (isCheckProcessFormRef)
    {
      List<ProcessForm> appList = this.processFormService.getListByFormDefId(formDefId);
      if (CollectionUtil.isNotNullOrWhiteSpace(appList)) {
        StringBuilder msgBuilder = new StringBuilder();

        for (ProcessForm processForm : appList)
        {
          msgBuilder.append("【");
          msgBuilder.append(processForm.getFormName());
          msgBuilder.append("】");
        }
        returnMsg.append("表单定义模型被下面表单引用:" + msgBuilder.toString() + "，如需删除请先解邦");
        return false;
      }
    }
    List<FormDefField> list = this.formDefFieldService.getListByFormDefId(formDefId);
    List<String> listFieldIds = CollectionUtil.listT2ListString(list, "fieldId");
    List<FormBusObject> listFormBusObject = this.formBusObjectService.getListByFormDefId(formDefId);
    return deleteFormDefSolution(def, listFieldIds, listFormBusObject, isDeleteTableDef, currUser, returnMsg);
  }

  /**
   * Reached by a direct call from the public overload, so it runs in that method's transaction.
   * The order is field permissions, fields, table links, business objects (with their table
   * definitions when isDeleteTableDef is set), then the definition itself and the monitor log
   * entry.
   */
  @Transactional
  private boolean deleteFormDefSolution(FormDef def, List<String> listFieldIds, List<FormBusObject> listFormBusObject, boolean isDeleteTableDef, IUser currUser, StringBuilder returnMsg)
  {
    String msg = "删除成功";

    String formDefId = def.getFormDefId();

    this.fieldPermissionService.deleteModelByListFieldId(listFieldIds);

    // With no fields the bulk field delete is skipped; the permission delete above is still called
    // with the empty list.
    if (CollectionUtil.isNotNullOrWhiteSpace(listFieldIds))
    {
      this.formDefFieldService.deleteByFormDefId(formDefId);
    }
    this.formDefTableRelService.deleteByFormDefId(formDefId);

    for (FormBusObject formBusObject : listFormBusObject) {
      this.busObjectService.deleteBusObjectAndAllSubsByBoId(formBusObject.getBusObjectId(), isDeleteTableDef);
    }

    this.formDefService.deleteByFormDefId(formDefId);

    LogMonitorUtil.wirteMonitorLog("删除业务模型", StringUtil.format("删除了名为[{0}]的业务模型，formDefId:{1}", new Object[] { def.getFormDefName(), formDefId }), def.getTenantId(), currUser.getUserId(), currUser.getRealName());

    returnMsg.append(msg);
    return true;
  }

  /**
   * Creates a new online form solution in one transaction: the form definition, an inactive table
   * definition named from the title, the link between them, a main business object on that table,
   * its form link and a master ProcessForm at version 1. Spring rolls back on unchecked exceptions
   * by default, so a checked exception from these calls does not undo the earlier inserts unless
   * configured elsewhere.
   */
  @Transactional
  public boolean createProcessFormSolution(String formTitle, String formKey, String formDefId, String applyType, IUser currUser, StringBuilder returnMsg) throws Exception
  {
    FormDef formDef = new FormDef();
    formDef.setFormDefId(formDefId);
    formDef.setFormDefName(formTitle);
    formDef.setTenantId(currUser.getTenantId());
    formDef.setCreatedTime(DateUtil.getCurrentDate());
    formDef.setCreatorId(currUser.getUserId());
    formDef.setCreatorRealName(currUser.getRealName());
    formDef.setLastUpdateActor(currUser.getRealName());
    formDef.setLastUpdateTime(DateUtil.getCurrentDate());
    formDef.setFormDefKey(formKey);

    this.formDefService.insert(formDef);

    TableDefinition table = new TableDefinition();
    table.setTableId(Guid.getNewGuid());
    table.setTableTitle(formTitle);
    // The logical table name comes from the pinyin initials of the title, with characters
    // unsupported in tenant names replaced; if that name is taken in the tenant, three random
    // characters are appended.
    String tableName = PinyinUtil.getPinYinHeadCharFilter(formTitle);
    tableName = TenantUtil.replaceTenantIdUnsupportedChar(tableName);

    boolean isExistTable = this.tableDefinitionService.isExistTableName(tableName, currUser.getTenantId());
    if (isExistTable) {
      tableName = tableName + StringUtil.getRandomCodeStr(Integer.valueOf(3));
    }

    // The physical name is the SpeciaLPrefix.ct_ prefix plus the name; in multi-tenant mode the
    // tenant id and an underscore are inserted in between, giving prefix + tenant + "_" + name.
    String dbTableName = TenantUtil.getIsMultiTenant() ? StringUtil.format("{0}{1}_{2}", new Object[] { SpeciaLPrefix.ct_.toString(), currUser.getTenantId(), tableName }) : StringUtil.format("{0}{1}", new Object[] { SpeciaLPrefix.ct_.toString(), tableName });

    table.setTableName(tableName);
    table.setDbTableName(dbTableName);
    table.setCreatedTime(DateUtil.getCurrentDate());
    table.setCreator(currUser.getRealName());
    table.setStatus("inactive");
    table.setIsOuterTable(false);
    table.setInstanceDataType("");
    table.setTenantId(currUser.getTenantId());
    this.tableDefinitionService.create(table);

    FormDefTableRel ft = new FormDefTableRel();
    ft.setId(Guid.getNewGuid());
    ft.setRefFormDefId(formDef.getFormDefId());
    ft.setRefTableId(table.getTableId());
    this.formDefTableRelService.create(ft);

    BusObject busObject = new BusObject();
    busObject.setBusObjectId(Guid.getNewGuid());
    busObject.setParentId("");
    busObject.setBusObjectTitle(table.getTableTitle());
    busObject.setRefType("hasMany");
    busObject.setRefTableId(table.getTableId());
    busObject.setOrderNo(1);
    busObject.setIsMain(true);
    busObject.setTenantId(currUser.getTenantId());
    busObject.setCreatedTime(DateUtil.getCurrentDate());
    this.busObjectService.create(busObject);

    FormBusObject re = new FormBusObject();
    re.setId(Guid.getNewGuid());
    re.setFormDefId(formDef.getFormDefId());
    re.setBusObjectId(busObject.getBusObjectId());
    re.setTenantId(busObject.getTenantId());
    this.formBusObjectService.insert(re);

    ProcessForm formModel = new ProcessForm();
    formModel.setFormName(formTitle);
    formModel.setFormId(Guid.getNewGuid());
    formModel.setFormDefId(formDef.getFormDefId());
    formModel.setRefFormDefName(formDef.getFormDefName());
    formModel.setFormKey(formKey);
    formModel.setVersionNo(1);
    formModel.setFormType(FormTypeEnum.OnlineForm.toString());
    formModel.setApplyType(applyType);
    formModel.setFormId(Guid.getNewGuid());
    formModel.setCreatedTime(DateUtil.getCurrentDate());
    formModel.setCreatorRealName(currUser.getRealName());
    formModel.setCreatorId(currUser.getUserId());
    formModel.setLastModifier(currUser.getRealName());
    formModel.setTenantId(currUser.getTenantId());
    formModel.setIsMaster(1);
    formModel.setTemplateContent("");
    formModel.setMobileTemplateContent("");
    formModel.setLastModTime(DateUtil.getCurrentDate());
    this.processFormService.insert(formModel);
    return true;
  }

  /**
   * Builds the field-picker tree HTML for a form definition. Field nodes with an empty Extend2 are
   * dropped, sub-table fields are kept only when isNeedSubField is set, and all non-field nodes
   * are kept. The service is resolved from the application context into a local that hides the
   * injected field of the same name.
   */
  public String getOnlineFormItemListHtmlByFormDefId(String formDefId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree, boolean isNeedMainTable, boolean isNeedSubField)
  {
    IFormBusObjectService formBusObjectService = AppUtil.getBean(IFormBusObjectService.class);
    List<FormBusObject> listRe = formBusObjectService.getListByFormDefId(formDefId);
    List<TreeNode> listResult = new ArrayList();
    for (FormBusObject re : listRe)
    {
      List<TreeNode> list = this.busObjectService.getBoInfoTree(formDefId, re
        .getBusObjectId(), isNeedColumn, isNeedMyId, isTableTree, isNeedMainTable);

      for (TreeNode node : list)
      {
        if ((node.getPropertyType().equals("field")) && 
          (StringUtil.isEmpty(node.getExtend2())))
        {
          continue;
        }

        // ids of the form main.sub.field belong to sub tables
        String regEx = "^[a-zA-Z0-9_]{1,}\\.{1}[a-zA-Z0-9_]{1,}\\.{1}[a-zA-Z0-9_]{1,}$";
        // For example, "orders.items.qty" matches the three-part pattern and is a sub-table field,
        // while "orders.qty" does not.
        boolean isSubField = StringUtil.matcher(node.getId(), regEx);
        if ((node.getPropertyType().equals("field")) && (!isSubField)) {
          listResult.add(node);
        }
        else if ((node.getPropertyType().equals("field")) && (isSubField) && (isNeedSubField)) {
          listResult.add(node);
        }
        else if (!node.getPropertyType().equals("field")) {
          listResult.add(node);
        }
      }
    }

    TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
    String html = treeNodeHelper.generateTreeRoot(listResult).toOnlineFormHtmlTreeString("onlineFormFileList");

    return html;
  }

  /**
   * Describes the first main business object's fields and direct sub tables as JSON entries with
   * id, fieldName, type ("field" or "subtable"), preFix and data. The definition is reloaded and
   * re-cached first. Columns without a form field are skipped, and a definition with no business
   * objects throws IndexOutOfBoundsException.
   */
  public JSONArray getOnlineFormFieldJsonListByFormDefId(String formDefId)
  {
    JSONArray jsonArray = new JSONArray();
    FormDefInfo formDefInfo = getFormDefInfo(formDefId, true);

    List<BusObjectInfo> listMainBusObjectInfos = formDefInfo.getBusObjectInfoList();

    BusObjectInfo mainBusObjectInfo = listMainBusObjectInfos.get(0);
    List<TableColumn> listCols = mainBusObjectInfo.getColumnList();
    for (TableColumn c : listCols)
    {
      FormDefField field = c.getFormDefField();
      if (field != null)
      {
        String fieldId = field.getFieldId();
        String fieldName = c.getColumnName();
        String preFix = mainBusObjectInfo.getTableName();

        JSONObject fieldJson = FormHtmlHelper.getFieldJsonObjectByFormDefField(field, fieldName, preFix);
        JSONObject fieldObject = new JSONObject();
        fieldObject.put("id", fieldId);
        fieldObject.put("fieldName", fieldName);
        fieldObject.put("type", "field");
        fieldObject.put("preFix", preFix);
        fieldObject.put("data", fieldJson);
        jsonArray.add(fieldObject);
      }
    }

    List<BusObjectInfo> subList = mainBusObjectInfo.getSubBusObjectList();
    if (CollectionUtil.isNotNullOrWhiteSpace(subList)) {
      for (BusObjectInfo sub : subList) {
        String busObjectId = sub.getBusObjectId();
        String fieldName = sub.getTableName();
        String preFix = mainBusObjectInfo.getTableName();

        JSONObject fieldJson = FormHtmlHelper.getSubTableJson(sub.getColumnList(), sub, mainBusObjectInfo.getTableName());

        JSONObject fieldObject = new JSONObject();
        fieldObject.put("id", busObjectId);
        fieldObject.put("fieldName", fieldName);
        fieldObject.put("type", "subtable");
        fieldObject.put("preFix", preFix);
        fieldObject.put("data", fieldJson);
        jsonArray.add(fieldObject);
      }
    }

    return jsonArray;
  }

  /**
   * Depth-first search below mainBoInfo for the object with this id, ignoring case. Returns a map
   * with "target" for the match and "parent" for its direct parent, or null. The starting object
   * itself is never matched.
   */
  @Override
  public Map<String, BusObjectInfo> getLoopSubBusObjectInfoByBusObjectId(BusObjectInfo mainBoInfo, String busObjectId)
  {
    if (CollectionUtil.isNotNullOrWhiteSpace(mainBoInfo.getSubBusObjectList()))
    {
      List<BusObjectInfo> listSubObject = mainBoInfo.getSubBusObjectList();
      for (BusObjectInfo itemBo : listSubObject) {
        if (itemBo.getBusObjectId().equalsIgnoreCase(busObjectId)) {
          Map<String, BusObjectInfo> map = new HashMap();
          map.put("target", itemBo);
          map.put("parent", mainBoInfo);
          return map;
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(itemBo.getSubBusObjectList())) {
          Map<String, BusObjectInfo> mapObject = getLoopSubBusObjectInfoByBusObjectId(itemBo, busObjectId);
          if (mapObject != null) {
            return mapObject;
          }
        }
      }
    }

    return null;
  }

  /**
   * Same depth-first search, matching on table name ignoring case instead of object id.
   */
  public Map<String, BusObjectInfo> getLoopSubBusObjectInfoByBableName(BusObjectInfo mainBoInfo, String tableName)
  {
    if (CollectionUtil.isNotNullOrWhiteSpace(mainBoInfo.getSubBusObjectList()))
    {
      List<BusObjectInfo> listSubObject = mainBoInfo.getSubBusObjectList();

      for (BusObjectInfo itemBo : listSubObject) {
        if (itemBo.getTableName().equalsIgnoreCase(tableName)) {
          Map<String, BusObjectInfo> map = new HashMap();
          map.put("target", itemBo);
          map.put("parent", mainBoInfo);
          return map;
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(itemBo.getSubBusObjectList()))
        {
          Map<String, BusObjectInfo> mapObject = getLoopSubBusObjectInfoByBableName(itemBo, tableName);
          if (mapObject != null) {
            return mapObject;
          }
        }
      }
    }

    return null;
  }

  /**
   * Sets the given column values on every row of the main table whose wiid matches. An empty table
   * name does nothing.
   */
  public void updateColumnValueForBusObject(String wiid, BusObjectInfo mainBoInfo, Map<String, Object> columnValues)
  {
    String dbTableName = mainBoInfo.getDbTableName();
    String dbSourceCode = mainBoInfo.getDbSourceCode();
    if (StringUtil.isNotEmpty(dbTableName)) {
      DataMate action = new DataMate(dbTableName, null, dbSourceCode);
      for (String columnName : columnValues.keySet()) {
        Object value = columnValues.get(columnName);
        action.set(columnName, value);
      }
      String where = StringUtil.format(" {0}='{1}' ", new Object[] { "wiid", wiid });
      action.update(false, where);
    }
  }

  /**
   * Sets ProcInstState on a table's rows for one wiid. With a data-source code the statement runs
   * through that source's JdbcTemplateHelper and errors are only logged, so the caller continues.
   * Without one it goes through MapperDbHelper, whose exceptions propagate.
   */
  public void updateCustTableProcInstState(String wiid, String dbTableName, String dbSourceCode, int value) {
    String sql = StringUtil.format("UPDATE {0} SET ProcInstState='{1}' where  {2}='{3}' ", new Object[] { dbTableName, Integer.valueOf(value), "wiid", wiid });

    if (StringUtil.isNotEmpty(dbSourceCode)) {
      JdbcTemplateHelper sqlHelper = JDBCUtils.getJdbcTemplateByCode(dbSourceCode);
      try {
        sqlHelper.executeMyBatisSql(sql, null);
      } catch (Exception e) {
        LogUtil.writeLog(e.toString(), getClass());
        e.printStackTrace();
      }
    }
    else {
      MapperDbHelper.execute(sql);
    }
  }

  /**
   * Applies the same column values to the main table and, recursively, to all sub tables at every
   * depth, each filtered by wiid.
   */
  public void loopUpdateColumnValueForBusObjectAndAllSubs(String wiid, BusObjectInfo mainBoInfo, Map<String, Object> columnValues)
  {
    String dbTableName = mainBoInfo.getDbTableName();
    String dbSourceCode = mainBoInfo.getDbSourceCode();
    if (StringUtil.isNotEmpty(dbTableName)) {
      DataMate action = new DataMate(dbTableName, null, dbSourceCode);
      for (String columnName : columnValues.keySet()) {
        Object value = columnValues.get(columnName);
        action.set(columnName, value);
      }

      String where = StringUtil.format(" {0}='{1}' ", new Object[] { "wiid", wiid });
      action.update(false, where);
    }

    if (CollectionUtil.isNotNullOrWhiteSpace(mainBoInfo.getSubBusObjectList()))
    {
      loopUpdateColumnValueForSubBusObject(wiid, mainBoInfo, columnValues);
    }
  }

  /**
   * Recurses into each sub object's own sub objects, so every level is updated with the same wiid
   * filter and values.
   */
  public void loopUpdateColumnValueForSubBusObject(String wiid, BusObjectInfo mainBoInfo, Map<String, Object> columnValues)
  {
    if (CollectionUtil.isNotNullOrWhiteSpace(mainBoInfo.getSubBusObjectList()))
    {
      List<BusObjectInfo> listSubObject = mainBoInfo.getSubBusObjectList();

      String dbTableName = "";
      String dbSourceCode = "";
      for (BusObjectInfo itemBo : listSubObject) {
        dbTableName = itemBo.getDbTableName();
        dbSourceCode = itemBo.getDbSourceCode();
        if (StringUtil.isNotEmpty(dbTableName))
        {
          DataMate action = new DataMate(dbTableName, null, dbSourceCode);
          for (String columnName : columnValues.keySet()) {
            Object value = columnValues.get(columnName);
            action.set(columnName, value);
          }
          String where = StringUtil.format(" {0}='{1}' ", new Object[] { "wiid", wiid });
          action.update(false, where);
        }

        if (CollectionUtil.isNotNullOrWhiteSpace(itemBo.getSubBusObjectList()))
        {
          loopUpdateColumnValueForSubBusObject(wiid, itemBo, columnValues);
        }
      }
    }
  }

  /**
   * The cache is a named pool reached through a static call, so all callers share it; an existing
   * entry is removed first, which gives replace semantics.
   */
  private static void setInfoCache(String key, Object obj)
  {
    MemoryCache<Object> cache = CacheManagePool.getInstance("onlineFormCache");
    if (cache.containKey(key)) {
      cache.remove(key);
    }
    cache.add(key, obj);
  }

  /**
   * Returns null both for a missing key and for a key cached with null, which getFormDefInfo
   * treats alike.
   */
  private static Object getInfoCache(String key)
  {
    MemoryCache<Object> cache = CacheManagePool.getInstance("onlineFormCache");
    if (cache.containKey(key)) {
      return cache.getByKey(key);
    }
    return null;
  }

  /**
   * A non-empty activity code selects the activity-level right type, otherwise the global
   * workflow-form type. No stored permission gives "".
   */
  public String getFormRightJsonByAppIdActivityCode(String tenantId, String appId, String activityCode)
  {
    String rightType = StringUtil.isNotEmpty(activityCode) ? PermissionRightType.activityForm.toString() : PermissionRightType.globalWfForm.toString();

    FormPermissionInfo info = this.formPermissionService.getFormRightByAppIdActivityCode(tenantId, appId, activityCode, rightType);
    if (info == null) {
      return "";
    }
    return info.getRightJson();
  }

  public String getFormRightJsonByFormKeyRightType(String formKey, String rightType, String tenantId)
  {
    FormPermissionInfo info = this.formPermissionService.getFormRightByFormKey(formKey, rightType, tenantId);
    if (info == null) {
      return "";
    }
    return info.getRightJson();
  }

  /**
   * Empty id and key mean a copy import generates its own: a new Guid and a key from
   * DateUtil.getCurrentDateTimeSSS.
   */
  @Transactional
  public ObjectResult saveImportPureFormDef(PureFormDef pureFormDef, String deployType, IUser currUser)
  {
    return saveImportPureFormDef(pureFormDef, deployType, currUser, "", "");
  }

  /**
   * Imports an exported form definition into the target user's tenant. Tables are handled first,
   * then business objects, form links and fields, so ids remapped earlier are already in place
   * when later items are inserted. Copy modes give everything new ids and record each old-to-new
   * pair in returnMap under keys such as "TableId:" or "FieldId:". Conflicts mark the transaction
   * rollback-only and return a failed result.
   */
  @Transactional
  public ObjectResult saveImportPureFormDef(PureFormDef pureFormDef, String deployType, IUser targetTenantUser, String newFormDefIdOfCopyAdd, String newFormDefKeyOfCopyAdd)
  {
    boolean success = false;
    ObjectResult objectResult = new ObjectResult();
    Map<String, Object> returnMap = new HashMap();
    // "CopyAdd" and "CopyAddReplaceExistTable" are copy modes; any other deployType imports with
    // the original ids.
    boolean isCopyadd = (deployType.equalsIgnoreCase("CopyAdd")) || (deployType.equalsIgnoreCase("CopyAddReplaceExistTable"));

    String formTenantId = pureFormDef.getFormDef().getTenantId();

    String targetTenantId = targetTenantUser.getTenantId();

    boolean isCopyAddReplaceExistTable = deployType.equalsIgnoreCase("CopyAddReplaceExistTable");

    if (isCopyadd)
    {
      String newFormDefId = StringUtil.isEmpty(newFormDefIdOfCopyAdd) ? Guid.getNewGuid() : newFormDefIdOfCopyAdd;
      String newFormDefKey = StringUtil.isEmpty(newFormDefKeyOfCopyAdd) ? DateUtil.getCurrentDateTimeSSS() : newFormDefKeyOfCopyAdd;

      pureFormDef.getFormDef().setFormDefId(newFormDefId);
      pureFormDef.getFormDef().setFormDefKey(newFormDefKey);
    }

    pureFormDef.getFormDef().setTenantId(targetTenantId);
    pureFormDef.getFormDef().setCreatorId(targetTenantUser.getUserId());
    pureFormDef.getFormDef().setCreatorRealName(targetTenantUser.getRealName());
    pureFormDef.getFormDef().setCreatedTime(DateUtil.getCurrentDate());

    // An existing definition key stops the import before anything is inserted.
    FormDef existForm = this.formDefService.getModelByFormDefKey(pureFormDef.getFormDef().getFormDefKey());
    if (existForm != null) {
      objectResult.returnMsg.append("导入失败【" + existForm.getFormDefName() + "】数据建模已存在");
      objectResult.setSuccess(false);
      return objectResult;
    }

    success = this.formDefService.insert(pureFormDef.getFormDef());

    for (TableInfo t : pureFormDef.getListTableInfo()) {
      String oldDbTenantId = "";
      // Outer tables are flagged for table creation; custom tables are not.
      t.setIsCreateTable(t.getIsOuterTable());

      String dbTableName = t.getDbTableName();
      t.getIsMain();

      // custom tables of another tenant carry that tenant's id in the db table name
      if ((!t.getIsOuterTable()) && (StringUtil.isEmpty(oldDbTenantId)) && 
        (TenantUtil.getIsMultiTenant())) {
        String custTableForTenantId = TenantUtil.replaceTenantIdUnsupportedChar(formTenantId);

        if ((!formTenantId.equalsIgnoreCase(targetTenantId)) && 
          (dbTableName.indexOf("_" + custTableForTenantId + "_") > -1)) {
          oldDbTenantId = custTableForTenantId;
        }
      }

      if (StringUtil.isNotEmpty(oldDbTenantId)) {
        String targetDbTenantId = TenantUtil.replaceTenantIdUnsupportedChar(targetTenantId);

        dbTableName = replaceTenantCode(dbTableName, oldDbTenantId, targetDbTenantId);
        t.setDbTableName(dbTableName);
      }

      boolean isExistTable = false;

      TableDefinition existTableDefinition = this.tableDefinitionService.getModelByTableName(t.getTableName(), targetTenantId);
      // A logical table name already in the target tenant is reused in replace mode, once
      // replaceWithExistTable has checked it, and linked to the new definition. Plain CopyAdd
      // fails. Any other mode notes the conflict in the message and skips inserting that table.
      if (existTableDefinition != null) {
        objectResult.returnMsg.append(isCopyAddReplaceExistTable ? "" : new StringBuilder().append(" 【").append(t.getTableName()).append("】表实体定义已存在 ").toString());
        isExistTable = true;

        if (isCopyAddReplaceExistTable) {
          String exIstTableId = existTableDefinition.getTableId();

          String reMsg = replaceWithExistTable(pureFormDef, t, exIstTableId, returnMap);

          if (StringUtil.isNotEmpty(reMsg)) {
            objectResult.returnMsg.append(reMsg);
            // setRollbackOnly makes Spring undo the inserts already made, such as the definition,
            // even though the method returns normally.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            objectResult.setSuccess(false);
            return objectResult;
          }

          FormDefTableRel formDefTableRel = new FormDefTableRel();
          formDefTableRel.setId(Guid.getNewGuid());
          formDefTableRel.setRefTableId(t.getTableId());
          formDefTableRel.setRefFormDefId(pureFormDef.getFormDef().getFormDefId());
          this.formDefTableRelService.create(formDefTableRel);
        } else if (isCopyadd) {
          TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
          objectResult.setSuccess(false);
          return objectResult;
        }
      }
      else if (!isExistTable) {
        // The physical table name is checked too, so two logical names cannot share one database
        // table; a clash fails in copy modes and is skipped otherwise.
        boolean isExistDbTable = this.tableDefinitionService.IsExistDbTableName(dbTableName, targetTenantId);
        if (isExistDbTable) {
          objectResult.returnMsg.append(" 【" + dbTableName + "】DB数据库表定义已存在 ");
          isExistTable = true;
          if (isCopyadd) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            objectResult.setSuccess(false);
            return objectResult;
          }
        }
      }

      if (!isExistTable)
      {
        insertTableInfoAndFormDefTableRel(pureFormDef, t, isCopyadd, targetTenantId, targetTenantUser, returnMap);
      }
    }

    // In copy mode each business object gets a new id before insertion, and every reference to the
    // old id in form links, child objects' ParentId and fields is rewritten. For example, object
    // B1 becomes N1 and its children's ParentId becomes N1. Without copy, an id that already
    // exists fails the import.
    for (BusObject b : pureFormDef.getListBusObject()) {
      if (b.getParentId() == null) {
        b.setParentId("");
      }
      String oldBusObjectId = b.getBusObjectId();
      String newBusObjectId = Guid.getNewGuid();
      if (isCopyadd)
      {
        for (FormBusObject fb : pureFormDef.getListFormBusObject()) {
          if (fb.getBusObjectId().equalsIgnoreCase(oldBusObjectId))
          {
            fb.setBusObjectId(newBusObjectId);
          }
        }

        for (BusObject b1 : pureFormDef.getListBusObject()) {
          if (oldBusObjectId.equalsIgnoreCase(b1.getParentId()))
          {
            b1.setParentId(newBusObjectId);
          }
        }

        for (FormDefField fieldDef : pureFormDef.getListFields()) {
          if (fieldDef.getBusObjectId().equalsIgnoreCase(oldBusObjectId))
          {
            fieldDef.setBusObjectId(newBusObjectId);
          }
        }

        b.setBusObjectId(newBusObjectId);

        returnMap.put("BusObjectId:" + oldBusObjectId, newBusObjectId);
      } else if (this.busObjectService.getModelByBusObjectId(oldBusObjectId) != null) {
        objectResult.returnMsg.append(" 【" + b.getBusObjectTitle() + "】数据模型已存在 ");
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        objectResult.setSuccess(false);
        return objectResult;
      }

      b.setTenantId(targetTenantId);
      b.setCreator(targetTenantUser.getRealName());
      b.setCreatedTime(DateUtil.getCurrentDate());
      // success is overwritten by each insert, so the final flag reflects only the last insert
      // made.
      success = this.busObjectService.insert(b);
    }

    for (FormBusObject fb : pureFormDef.getListFormBusObject())
    {
      // Copied links get new ids and point at the new definition id.
      if (isCopyadd) {
        fb.setId(Guid.getNewGuid());
        fb.setFormDefId(pureFormDef.getFormDef().getFormDefId());
      }

      fb.setTenantId(targetTenantId);
      success = this.formBusObjectService.insert(fb);
    }

    // Fields always point at the imported definition's id, which is new in copy mode; copied
    // fields also get new ids recorded as "FieldId:old".
    for (FormDefField fieldDef : pureFormDef.getListFields()) {
      if (isCopyadd) {
        String oldFieldId = fieldDef.getFieldId();
        String newFieldId = Guid.getNewGuid();
        fieldDef.setFieldId(newFieldId);

        returnMap.put("FieldId:" + oldFieldId, newFieldId);
      }

      fieldDef.setTenantId(targetTenantId);
      fieldDef.setFormDefId(pureFormDef.getFormDef().getFormDefId());
      success = this.formDefFieldService.insert(fieldDef);
    }

    objectResult.setSuccess(success);
    objectResult.setReturnMap(returnMap);
    return objectResult;
  }

  /**
   * Inserts one imported table definition, its columns and its link to the form definition. In
   * copy mode the table and every column get new ids, and business objects and fields referring to
   * the old ids are rewritten before those are inserted. An empty instance data type defaults to
   * "json". Returns the whole returnMap as text.
   */
  public String insertTableInfoAndFormDefTableRel(PureFormDef pureFormDef, TableInfo t, boolean isCopyadd, String targetTenantId, IUser targetTenantUser, Map<String, Object> returnMap)
  {
    StringBuilder returnMsg = new StringBuilder();
    if (StringUtil.isEmpty(t.getInstanceDataType())) t.setInstanceDataType("json");
    String oldTableId = t.getTableId();
    String newTableId = Guid.getNewGuid();

    if (isCopyadd)
    {
      for (BusObject b : pureFormDef.getListBusObject()) {
        if (b.getRefTableId().equalsIgnoreCase(oldTableId))
        {
          b.setRefTableId(newTableId);
        }
      }

      t.setTableId(newTableId);

      returnMap.put("TableId:" + oldTableId, newTableId);
    }

    t.setTenantId(targetTenantId);
    t.setCreator(targetTenantUser.getRealName());
    t.setCreatedTime(DateUtil.getCurrentDate());

    boolean success = this.tableDefinitionService.insert(t);

    for (TableColumn c : t.getColumnList()) {
      String oldColumnId = c.getColumnId();
      String newColumnId = Guid.getNewGuid();

      // Columns of outer tables are marked as already created in the database, matching the
      // table's isCreateTable flag.
      c.setIsCreatedInDB(t.getIsOuterTable());
      c.setTableId(t.getTableId());
      c.setTenantId(targetTenantId);
      c.setCreator(targetTenantUser.getRealName());
      c.setCreatedTime(DateUtil.getCurrentDate());

      if (isCopyadd) {
        for (FormDefField fieldDef : pureFormDef.getListFields()) {
          if (fieldDef.getColumnId().equalsIgnoreCase(oldColumnId)) {
            fieldDef.setColumnId(newColumnId);
          }
        }

        c.setColumnId(newColumnId);

        returnMap.put("ColumnId:" + oldColumnId, newColumnId);
      }

      success = this.tableColumnService.insert(c);
    }

    FormDefTableRel formDefTableRel = new FormDefTableRel();
    formDefTableRel.setId(Guid.getNewGuid());
    formDefTableRel.setRefTableId(t.getTableId());
    formDefTableRel.setRefFormDefId(pureFormDef.getFormDef().getFormDefId());
    this.formDefTableRelService.create(formDefTableRel);

    return returnMap.toString();
  }

  /**
   * Points an imported table at an existing table definition instead of creating one. It checks
   * that both have the same column count, the same database table name ignoring case, and that
   * every imported column name exists. It then adopts the existing table's id, title and tenant,
   * and remaps business objects and fields to the existing ids. Returns "" on success or a
   * message; a failing column check can leave earlier remaps done, and the caller then rolls back.
   */
  public String replaceWithExistTable(PureFormDef pureFormDef, TableInfo oldTableInfo, String existTableId, Map<String, Object> returnMap)
  {
    StringBuilder returnMsg = new StringBuilder();

    String oldTableId = oldTableInfo.getTableId();

    TableInfo existTableInfo = this.tableDefinitionService.getTableInfoByTableId(existTableId);
    if (oldTableInfo.getColumnList().size() != existTableInfo.getColumnList().size()) {
      returnMsg.append(StringUtil.format("已存在的实体表【{0}:{1}】与要导入的表字段有差异，这会严重造成数据不一致，请检查并调整数据建模的表。", new Object[] { existTableInfo.getTableTitle(), existTableInfo.getTableName() }));

      return returnMsg.toString();
    }

    if (!oldTableInfo.getDbTableName().equalsIgnoreCase(existTableInfo.getDbTableName())) {
      returnMsg.append(StringUtil.format("已存在的实体表【{0}:{1}】与要导入的表，使用的DB数据库表名不一致，这会严重造成数据不一致，请检查并调整数据建模的表。。", new Object[] { existTableInfo.getTableTitle(), existTableInfo.getTableName() }));

      return returnMsg.toString();
    }

    if (StringUtil.isEmpty(oldTableInfo.getInstanceDataType())) { oldTableInfo.setInstanceDataType("json");
    }
    oldTableInfo.setTableTitle(existTableInfo.getTableTitle());
    oldTableInfo.setTableId(existTableId);
    oldTableInfo.setTenantId(existTableInfo.getTenantId());

    for (BusObject b : pureFormDef.getListBusObject()) {
      if (b.getRefTableId().equalsIgnoreCase(oldTableId)) {
        b.setRefTableId(existTableId);
      }
    }

    returnMap.put("TableId:" + oldTableId, existTableId);

    for (TableColumn oldColumn : oldTableInfo.getColumnList()) {
      String oldColumnId = oldColumn.getColumnId();
      String columnName = oldColumn.getColumnName();
      TableColumn existC = null;
      // The loop does not stop at a match, so if names differing only in case both match, the last
      // one wins. For example, imported "Amount" with id c1 matching existing "amount" with id e9
      // maps fields from c1 to e9 and records "ColumnId:c1" as e9.
      for (TableColumn existTC : existTableInfo.getColumnList()) {
        if (existTC.getColumnName().equalsIgnoreCase(columnName))
        {
          existC = existTC;
        }
      }
      if (existC == null) {
        returnMsg.append(StringUtil.format("已存在的实体【{0}:{1}】与要导入的表字段不一致，已存在的实体表缺少字段【{2}】请检查并调整数据建模的表", new Object[] { existTableInfo.getTableTitle(), existTableInfo.getTableName(), columnName }));

        return returnMsg.toString();
      }
      String newColumnId = existC.getColumnId();
      oldColumn.setTableId(existC.getTableId());
      oldColumn.setTenantId(existC.getTenantId());

      for (FormDefField fieldDef : pureFormDef.getListFields()) {
        if (fieldDef.getColumnId().equalsIgnoreCase(oldColumnId)) {
          fieldDef.setColumnId(newColumnId);
        }
      }

      oldColumn.setColumnId(newColumnId);
      returnMap.put("ColumnId:" + oldColumnId, newColumnId);
    }

    return returnMsg.toString();
  }

  /**
   * Compares each defined column name with the physical table's columns, ignoring case, and stores
   * the result in IsCreatedInDB with one update per column, whether or not the flag changed.
   */
  public void checklistDbColunmIsCreatedInDB(String tableId)
  {
    TableDefinition entity = this.tableDefinitionService.getModelByTableId(tableId);
    List<TableColumn> listColumn = this.tableColumnService.getTableColumnList(tableId);
    List<DBColumn> dbColumnlist = this.dataGridService.getDBColumn(entity.getDbTableName(), entity.getDbSourceCode(), false);

    for (TableColumn col : listColumn) {
      boolean isExist = false;
      for (DBColumn db : dbColumnlist) {
        if (col.getColumnName().toLowerCase().equals(db.getFieldName().toLowerCase()))
        {
          isExist = true;
          break;
        }
      }
      col.setIsCreatedInDB(Boolean.valueOf(isExist));
      this.tableColumnService.update(col);
    }
  }

  /**
   * Doubles backslashes first and then single quotes, so "O'Brien" becomes "O''Brien" and "a\b"
   * becomes "a\\b" inside a quoted literal. A null value becomes the text "null".
   */
  private static String escapeSqlValue(Object value)
  {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Only tenant ids enclosed in underscores are replaced, so "ct_t1_orders" becomes "ct_t2_orders"
   * while "t1" elsewhere without surrounding underscores stays.
   */
  private String replaceTenantCode(String str, String oldTenantId, String newTenantId)
  {
    return str.replace("_" + oldTenantId + "_", "_" + newTenantId + "_");
  }
}
