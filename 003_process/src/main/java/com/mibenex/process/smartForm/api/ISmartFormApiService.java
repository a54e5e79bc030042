package com.mibenex.process.smartForm.api;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.entity.SubBusObjectData;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.PureFormDef;
import com.mibenex.process.smartForm.api.models.SnapshotData;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.system.security.impl.model.GridConfig;

import java.util.List;
import java.util.Map;

/**
 * 在线表单相关
 */
public interface ISmartFormApiService {

    /***
     * 配置字段选型时，获取Form的字段树
     * @param formDefId formDefId
     * @param isNeedColumn 是否包括子对象
     * @return tree json
     */
    String getBoInfoTreeJsonByFormDefId(String formDefId, boolean isNeedColumn);

    /**
     * 获取业务对象树形数据
     *
     * @param busObjectId formDefId
     * @return 返回业务对象列表
     */
    List<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn);


    /**
     * 获取业务对象的信息json
     *
     * @param busObjectId  formDefId
     * @param isNeedColumn 是否主表单
     * @return json
     */
    String getBoInfoJsonTree(String busObjectId, boolean isNeedColumn);


    /**
     * 根据表单ID获取模型
     *
     * @param formDefId 表单ID
     * @return 表单模型
     */
    FormDefInfo getFormDefInfo(String formDefId);

    /**
     * 根据字段，获取字段中文名称,field 结构 业务对象ID_[0000]_FieldCode
     *
     * @param fieldId field 结构 业务对象ID_[0000]_FieldCode
     * @return 字段中文名
     */
    String getFieldNameByField(String fieldId);

    /**
     * 根据表单ID，和ColumnId，获取字段中文名
     *
     * @param formDefId formDefId
     * @param columnId  columnId
     * @return 字段中文名
     */
    String getFieldNameByFormDefIdColumnId(String formDefId, String columnId);

    /**
     * 获取字段名称的前缀，prefix是数据库表字段的前缀
     *
     * @param formDefId
     * @param columnId
     * @param needColumnName    是否带小数点
     * @return "ZG_"
     */
    String getPreFixByFormDefIdAndColumnId(String formDefId, String columnId, boolean needColumnName);

    /***
     * 获取表单中可用字段,返回字段必须是布尔，数字型，字符型，日期型。不返回选项。
     * @param formDefId 表单ID
     * @param busObjectId 如主表为空，填写主表ID
     */
    List<FormDefFieldInfo> getFormDefFieldInfoByFormDefIdBusObjectId(String formDefId, String busObjectId);

    /***
     * 获取业务对象信息, 业务对象主表为空
     * @param busObjectId
     * @return 业务对象信息
     */
    BusObjectInfo getSingleBoInfoByBoId(String busObjectId);

    /***
     * 转化向Grid控件的内容
     * @param fieldEntity 字段对象
     * @param viewName    字段前缀
     */
    GridConfig convertToGridConfig(FormDefFieldInfo fieldEntity, String viewName);

    /**
     * Unlike the convertToGridConfig overloads, this builds a GridConfig from a grid name and an
     * explicit int width rather than from a field or TableColumn.
     */
    GridConfig getSysTemFixeColumn(String field, String fieldTitle, int fieldOrderNo, String viewName);

    /**
     * 保存列表对象流程表单旁路数据到表q
     *
     * @param busDataList  busObjectData对象数据对象
     * @param businessKey          formDefId
     * @param formId currentUserAccount
     * @param initialProcInstState    currentUserName
     * @param tenantId      currentNodeId
     * @return 保存成功返回true
     * @throws Exception 例外
     */
    boolean saveListBusObjectData(List<BusObjectData> busDataList, String wiid, String businessKey, String formId, String initialProcInstState, String tenantId) throws RuntimeException, Exception;

    /**
     * 保存流程表单旁路数据到表q
     *
     * @param busData      busObjectData对象数据对象
     * @param businessKey          formDefId
     * @param formId currentUserAccount
     * @param initialProcInstState    currentUserName
     * @param tenantId      currentNodeId
     * @return 保存成功返回true
     * @throws Exception 例外
     */
    boolean saveBusObjectData(BusObjectData busData, String wiid, String businessKey, String formId, String initialProcInstState, String tenantId) throws RuntimeException, Exception;

    /***
     * 获取DataGrid的配置名称
     * @param formDefId formDefId
     * @param busObjectId busObjectId
     */
    String getDataGridViewName(String formDefId, String busObjectId);

    /***
     * 动态根据tableId生成子表的html代码
     * @param fromDefId formDefId
     * @param busObjectId busObjectId
     * @param isReturnJsonDef readOnly
     */
    String getSubTableHtmlContentByFormDefId(String fromDefId, String busObjectId, String deviceType, boolean isReturnJsonDef);

    /***
     * 根据formDefId获取主表业务对象
     * @param formDefId formDefId
     * @return  主表业务对象
     */
    List<BusObjectInfo> getMainBusObjectByFormDefId(String formDefId);

    /***
     * 获动态生成在线表单子表
     * @param fromDefId fomDefId
     * @param busObjectId busObjectId
     * @param isReturnJsonDef readOnly
     * @return 子表的HTML字符串内容
     */
    String getOnlineSubTableHtmlContentByFormDefId(String fromDefId, String busObjectId, String deviceType, boolean isReturnJsonDef);


    /***
     * 转化向Grid控件的内容
     * @param column 字段对象
     * @param viewName    字段前缀
     */
    GridConfig convertToGridConfig(TableColumn column, String viewName);

    /***
     * 转化向Grid控件的内容
     * @param formDefId 主键ID为空时,请设置为0
     * @param busObjectId 表单ID
     * @param viewName 视图Key
     * @param isAutoUpdate 是否覆盖
     * @param dataSourceType appId
     * @return 创建视图消息
     */
    boolean createOrUplateWorkflowFormGridConfig(String formDefId, String busObjectId, String viewName, boolean isAutoUpdate, String dataSourceType, StringBuilder returnMsg);

    /***
     * 根据表单ID，获取表格ID
     * @param formKey 表单ID
     * @return 表格ID
     */
    String getTableIdByFormKey(String formKey);

    /***
     * 根据表格ID，获取字段列表
     * @param tableId 表格ID
     * @return 表格字段列表
     */
    List<TableColumn> getColumnByTableId(String tableId);

    /**
     * 获取列表形式的业务对象数据
     *
     * @param loginUserId          流程实例
     * @param wiid     formDefId
     * @param formId   业务对象ID
     * @param currentActCodes currentNodeId
     * @param wfContext       工作流上下文
     * @throws RuntimeException 例外
     */
    List<BusObjectData> getBusObjectListDataByWiid(String loginUserId, String wiid, String formId, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;

    /***
     * 从主表单获取列表数据
     * @param loginUserId wiid
     * @param wiid  formDefId
     * @param wfContext context
     */
    List<BusObjectData> getAutoBusObjectListDataByWiid(String loginUserId, String wiid, WorkflowContext wfContext) throws RuntimeException;

    /**
     * 保存业务对象数据流程表单旁路数据
     *
     * @param subData   subBusObjectData数据对象
     * @param businessKey          formDefId
     * @param parentId currentUserAccount
     * @param tenantId    currentUserName
     * @return 保存成功返回true
     * @throws Exception 例外
     */
    boolean saveSubBusObjectData(SubBusObjectData subData, String wiid, String businessKey, String formId, String parentId, String tenantId) throws RuntimeException, Exception;

    /**
     * 保存列表形式流程表单旁路数据到表
     *
     * @param busDataList  busObjectDataList
     * @param businessKey          formDefId
     * @param formId currentUserAccount
     * @param tenantId    currentUserName
     * @return 保存成功返回true
     * @throws Exception 例外
     */
    boolean saveNoWorkflowListBusObjectData(List<BusObjectData> busDataList, String businessKey, String formId, String tenantId) throws RuntimeException, Exception;


    /**
     * 业务数据获取，前提条件，businessKey已赋值,businessKey对应的是表唯一标识的字段
     *
     * @param loginUserId 业务数据的唯一键
     * @param businessKey   formDefId
     * @param formId 业务对象唯一标识
     * @param currentActCodes     排序条件, orderBy，有字段加字段名，没字段 如：ZG_REASON asc
     * @return businessKey 当前的value
     * @throws RuntimeException 例外
     */
    List<BusObjectData> getBusObjectListDataByBusinessKey(String loginUserId, String businessKey, String formId, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;

    /**
     * 根据formKey来删除表单的全部数据
     *
     * @param formKey formKey
     * @param myIds    wiid
     * @param returnMsg menssage 返回时会有错误信息
     * @return 是否成功
     * @throws Exception 没有权限，和sql异常
     */
    boolean deleteWorkflowFormMainAndSubsTableModelByFormKey(String formKey, String myIds, StringBuilder returnMsg) throws Exception;

    /**
     * 根据formDefId来删除表单的全部数据
     *
     * @param formId formDefId
     * @param myIds      wiid
     * @param returnMsg   menssage 返回时会有错误信息
     * @return 是否成功
     * @throws Exception 没有权限，和sql异常
     */
    boolean deleteWorkflowFormMainAndSubsTableModelByFormId(String formId, String myIds, StringBuilder returnMsg) throws Exception;

    /***
     * 根据 TableModel删除相应的数据
     * @param processForm ProcessTable实体
     * @param myIds 流程实例
     * @return 是否成功
     * @throws Exception 删除表数据失败
     */
    boolean deleteWorkflowFormMainAndSubsTableModel(ProcessForm processForm, String myIds, StringBuilder returnMsg) throws Exception;

    /**
     * 根据formKey来删除表单的全部数据
     *
     * @param formId formDefId
     * @param wiids     wiids
     * @param returnMsg   menssage 返回时会有错误信息
     * @return 是否成功
     * @throws Exception 没有权限，和sql异常
     */
    boolean deleteWorkflowFormMainAndSubsTableModelByFormIdWiids(String formId, String wiids, StringBuilder returnMsg) throws Exception;


    /**
     * Same parameters as deleteWorkflowFormMainAndSubsTableModel; message is an out parameter the
     * caller reads after the call, and failures can also arrive as an Exception.
     */
    boolean deleteWorkflowFormMainAndSubsTableModelByWiid(ProcessForm processForm, String wiids, StringBuilder returnMsg) throws Exception;

    /**
     * 获取列表形式的业务对象数据
     *
     * @param loginUserId          流程实例
     * @param wiid     formDefId
     * @param formDefId     业务对象ID
     * @param currentActCodes currentNodeId
     * @param wfContext       context
     * @throws RuntimeException 例外
     */
    List<BusObjectData> getBusObjectListDataByWiidFormDefId(String loginUserId, String wiid, String formDefId, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;

    /**
     * 根据业务对象ID获取子表单的全部情况
     *
     * @param busObjectId
     */
    BusObject getModelByBusObjectId(String busObjectId);

    /**
     * Takes no arguments and returns nothing, so callers get no count or status back.
     */
    void cleanUnusedDefData();

    /**
     * Returns a list; callers should use the returned list rather than rely on tableColumnList
     * being changed in place.
     */
    List<TableColumn> bindFormDefFieldToColumn(final String formDefId, String busObjectId, List<TableColumn> listColumn);

    /**
     * Returns generated HTML as a String for the object identified by objectId and objcetName.
     */
    String getFieldInputHtml(String fieldId, String preFix);

    /**
     * Like getFieldInputHtml, but also takes a theme for the generated markup.
     */
    String getOnlineFormItemHtml(String fieldId, String preFix, String deviceType);


    /**
     * Overload of the five-argument getBusObjectListDataByBusinessKey that adds autoInitLoadData;
     * orderByExt is an order clause such as ZG_REASON asc.
     */
    List<BusObjectData> getBusObjectListDataByBusinessKey(String loginUserId, String businessKey, String formId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;


    /**
     * 获取列表形式的业务对象数据
     *
     * @param loginUserId             流程实例
     * @param wiid        formDefId
     * @param formDefId      业务对象ID
     * @param isNeedSubTableData 是否自动根据“配置项”加载数据
     * @param currentActCodes       排序条件如： ZG_REASON asc
     * @param wfContext          context
     * @throws RuntimeException 例外
     */
    List<BusObjectData> getBusObjectListDataByWiidFormDefId(String loginUserId, String wiid, String formDefId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;

    /***
     *
     * @param loginUserId
     * @param wiid
     * @param formId
     * @param isNeedSubTableData
     * @param currentActCodes
     * @param wfContext
     * @throws RuntimeException
     */
    List<BusObjectData> getBusObjectListDataByWiid(String loginUserId, String wiid, String formId, boolean isNeedSubTableData, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;


    /**
     * 获取当前业务对象的所有子对象集合
     *
     * @param mainBoInfo 业务对象
     * @param busObjectId   需要获取的业务对象ID(从某个业务节点开始获取)
     * @return 业务对象节点列表
     */
    Map<String, BusObjectInfo> getLoopSubBusObjectInfoByBusObjectId(BusObjectInfo mainBoInfo, String busObjectId);


    /**
     * 获取当前业务对象
     *
     * @param mainBoInfo 业务对象对象
     * @param tableName     table名称
     * @return 节点对象
     */
    Map<String, BusObjectInfo> getLoopSubBusObjectInfoByBableName(BusObjectInfo mainBoInfo, String tableName);

    /**
     * 获取SubBusObjectData
     *
     * @param loginUserId               流程实例
     * @param subObject      业务对象对象
     * @param wiid           对象数据唯一标识
     * @param businessKey          formDefId
     * @param parentId currentUserAccount
     * @param currentActCodes    currentUserName
     * @param wfContext            context
     * @return 节点对象
     * @throws Exception 例外
     */
    SubBusObjectData getSubBusObjectData(String loginUserId, BusObjectInfo subObject, String wiid, String businessKey, String parentId, String currentActCodes, WorkflowContext wfContext) throws RuntimeException,Exception;

    /**
     * 除set之外的所有数据进行更新新值，使更新的和流程表达中的值一致
     *
     * @param wiid          当前运行流程ID
     * @param mainBoInfo 业务对象
     * @param columnValues  设置的列与值
     */
    void loopUpdateColumnValueForBusObjectAndAllSubs(String wiid, BusObjectInfo mainBoInfo, Map<String, Object> columnValues);

    /**
     * 除set之外的所有数据进行更新新值，使更新的和流程表达中的值一致
     *
     * @param wiid          当前运行流程ID
     * @param mainBoInfo 业务对象
     * @param columnValues  设置的列与值
     */
    void loopUpdateColumnValueForSubBusObject(String wiid, BusObjectInfo mainBoInfo, Map<String, Object> columnValues);

    /**
     * 获取用户唯一表示的数据
     *
     * @param loginUserId          业务数据的唯一键
     * @param myId     formDefId
     * @param formId   业务对象唯一标识
     * @param currentActCodes       排序条件
     * @param wfContext       context
     * @return businessKey 当前的value
     * @throws RuntimeException 例外
     */
    List<BusObjectData> getBusObjectListDataByMyId(String loginUserId, String myId, String formId, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;

    /***
     * 获取在线表单中的字段列表
     * @param fieldId formDefId
     * @param preFix 字段ID
     * @param deviceType app的表单ID
     * @return json字符串
     */
    String getOnlineFormItemFieldJson(String fieldId, String preFix, String deviceType);


    /**
     * Takes the same arguments as the two loopUpdate methods above; columnValues pairs each column
     * with the value to write.
     */
    void updateColumnValueForBusObject(String wiid, BusObjectInfo mainBoInfo, Map<String, Object> columnValues);


    /**
     * Overload of getFormDefInfo(String) that adds an isSubForm flag.
     */
    FormDefInfo getFormDefInfo(String formDefId, boolean isRefreshCache);

    /***
     * 根据表单ID，获取表单内的字段映射
     * @param formDefId 表单数据ID
     * @return 表单字段JSONArray 对象
     */
    JSONArray getOnlineFormFieldJsonListByFormDefId(String formDefId);

    /***
     * 获取从动态生成表单中获取可编辑表单内容
     * @param formDefId 表单ID
     * @param isNeedColumn 是否显示校验图标
     * @param isNeedMyId 是否显示数值
     * @param isTableTree 是否显示标签
     * @param isNeedMainTable 是否显示必填图标
     * @param isNeedSubField 是否显示工具栏
     */
    String getOnlineFormItemListHtmlByFormDefId(String formDefId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree, boolean isNeedMainTable, boolean isNeedSubField);

    /***
     * 获取形象表单本身
     * @param formKey 在线表单ID
     * @return ProcessForm对象
     */
    ProcessForm getMasterProcessForm(String formKey);


    /**
     * Rights are returned as a JSON string, keyed by appId, activityCode and formDefId together.
     */
    String getFormRightJsonByAppIdActivityCode(String tenantId, String appId, String activityCode);

    /**
     * Rights JSON keyed by formKey and rightType instead of by activity code.
     */
    String getFormRightJsonByFormKeyRightType(String formKey, String rightType, String tenantId);


    /**
     * Takes BusObjectData already built; the overload below takes the same data as the String
     * busDatas with identical trailing arguments.
     */
    boolean saveBusDataListToSnapshotData(List<BusObjectData> busDataList, IUser iUser, String actCode, String actName, String wiid, String businessKey, String formId);


    /**
     * String form of the overload above; snapUser, ActivityInstanceId, traceId, formTitle, userId
     * and memo are shared with it.
     */
    boolean saveBusDataListToSnapshotData(String dataJson, IUser iUser, String actCode, String actName, String wiid, String businessKey, String formId);

    /**
     * The form id is taken from the WorkflowContext alone, with no separate wiid or formDefId
     * argument.
     */
    String getRunningFormId(WorkflowContext wfContext);

    /**
     * traceId is the same key that saveBusDataListToSnapshotData and getSnapshotDataList(String)
     * take.
     */
    List<BusObjectData> getBusDataListByTraceId(String traceId);

    /**
     * This overload takes myId and latestOnly and returns a raw JSONArray; the one below takes a
     * traceId and returns typed SnapshotData.
     */
    JSONArray getSnapshotDataList(String wiid, boolean isNeedJsonData);

    /**
     * Keyed by traceId, unlike the myId overload above, and returns typed objects rather than
     * JSON.
     */
    List<SnapshotData> getSnapshotDataList(String wiid);

    /**
     * clearRunTimeData and clearSnapData choose independently which related data is removed;
     * isDeleted is a StringBuilder the implementation can append to.
     */
    boolean deleteFormDefSolution(String formDefId, boolean isCheckProcessFormRef, boolean isDeleteTableDef, IUser currUser, StringBuilder returnMsg);

    /**
     * Unlike deleteFormDefSolution, this one declares Exception, so callers must handle it as well
     * as read the StringBuilder.
     */
    boolean createProcessFormSolution(String formTitle, String formKey, String formDefId, String applyType, IUser currUser, StringBuilder returnMsg) throws Exception;

    /***
     * 获取业务对象中的某个值
     * @param busObjectDataList 业务对象数据列表
     * @param fieldName 列的字符码
     * @return 如字符串，返回默认长度串
     */
    Object getFieldValueFromBusObjectData(List<BusObjectData> busObjectDataList, String fieldName);

    /**
     * Counterpart of getFieldValueFromBusObjectData that looks up columnCode in a NameValueItem
     * list instead.
     */
    Object getFieldValueFromData(List<NameValueItem> keyValues, String columnCode);

    /**
     * Reads one SubBusObjectData for a record, located by wiid.
     */
    SubBusObjectData getSubBusObjectDataByWiid(String loginUserId, BusObjectInfo subObject, String wiid, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;

    /**
     * Same as getSubBusObjectDataByWiid but located by businessKey, with orderByExt added.
     */
    SubBusObjectData getSubBusObjectDataByBusinessKey(String loginUserId, BusObjectInfo subObject, String wiid, String businessKey, String currentActCodes, WorkflowContext wfContext) throws RuntimeException;

    /**
     * businessKey counterpart of getAutoBusObjectListDataByWiid, taking the same formDefId and
     * context.
     */
    List<BusObjectData> getAutoBusObjectListDataByBusinessKey(String loginUserId, String businessKey, WorkflowContext wfContext) throws RuntimeException;

    /**
     * The state is passed as a plain int named i, with no enum constraining its range.
     */
    void updateCustTableProcInstState(String wiid, String dbTableName, String dbSourceCode, int i);


    /***
     * 导入外部表单
     *
     * @param pureFormDef
     * @param deployType
     * @param currUser
     */
    ObjectResult saveImportPureFormDef(PureFormDef pureFormDef, String deployType, IUser currUser);

    /**
     * Returns the form definition as an XML string; needData is a flag passed with formDefId.
     */
    String getPureFromDefXml(String formDefId, boolean isNeddXmlHead);


    /**
     * 导入外部表单
     *
     * @param pureFormDef
     * @param deployType
     * @param targetTenantUser
     * @param newFormDefKeyOfCopyAdd
     */
    ObjectResult saveImportPureFormDef(PureFormDef pureFormDef, String deployType, IUser targetTenantUser, String newFormDefIdOfCopyAdd, String newFormDefKeyOfCopyAdd);

    /**
     * Returns a list of ids, where getTableIdByFormKey returns a single one.
     */
    List<String> getTableIdListByFormKey(String formKey);

    /**
     * Takes only a tableId and returns nothing, so any result must be observed elsewhere.
     */
    void checklistDbColunmIsCreatedInDB(String tableId);

    /**
     * 获取列表形式的业务对象数据
     *
     * @param loginUserId        流程实例
     * @param wiid   formDefId
     * @param formId 业务对象ID
     * @param wfContext     工作流上下文
     * @throws RuntimeException 例外
     */
    List<BusObjectData> getBusObjectListDataByWiidFormId(String loginUserId, String wiid, String formId, WorkflowContext wfContext) throws RuntimeException;
}
