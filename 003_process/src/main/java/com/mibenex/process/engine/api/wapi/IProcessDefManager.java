/*
 * Declares the service contract for process definitions and the apps bound to them. It covers
 * reading and saving ProcessApp and ProcessDef records, producing XPDL XML and designer JSON, and
 * looking up ActivityInfo, transitions and approval actions. It also keeps DataDict workflow
 * configuration, manages ProcessVarInst variables per instance, and substitutes text from context,
 * form or variable data. The paged list methods share a pattern of where and order strings, a page
 * index and size, two MyInteger holders and a doCount flag, but the two holders come in a
 * different order from method to method.
 */
package com.mibenex.process.engine.api.wapi;

import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.process.engine.api.entity.ProcessDefXpdl;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.restfull.TransitionResult;
import com.mibenex.process.engine.api.enums.BaseDataTypeEnum;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.api.enums.WorkflowVarTypeEnum;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.AppDelegate;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessAppWorkflowDefInfo;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;
import com.mibenex.system.security.entity.ComboBoxItem;
import com.mibenex.system.security.impl.model.DataDict;

import java.util.List;
import java.util.Map;

public interface IProcessDefManager
{
    /**
     * 获取本账号下的流程应用列表
     *
     * @param tenantId
     * @return
     */
    List<ProcessAppInfo> getListProcessApp(String tenantId, boolean isOnlyEnable, String orderby);

    List<ProcessAppWorkflowDefInfo> getProcessAppProcessDefList(String tenantId, boolean isOnlyEnable,boolean isCurrent, String orderby, String appCategoryID);

    /**
     * The same tenantId and appId pair returns a ProcessApp here and a ProcessAppInfo in the next
     * method.
     */
    ProcessApp getModelProcessApp(String tenantId, String appId);

    ProcessAppInfo getModelProcessAppInfo(String tenantId, String appId);

    /**
     * Creation takes a ProcessApp, but update takes a ProcessAppInfo.
     */
    boolean createProcessApp(ProcessApp processApp);

    boolean updateProcessApp(ProcessAppInfo processApp);

    boolean createProcessDef(ProcessDef processDef);

    boolean updateProcessDef(ProcessDef processDef);

    /**
     * Has the same signature shape as getProcessDef further down: one wid in, one ProcessDef out.
     */
    ProcessDef getModelProcessDef(String wid);

    ProcessDef getMasterProcessDef(String workflowKey);

    boolean deleteProcessDefAndInstData(String workflowId);

    List<ProcessForm> getProcessFormListByWorkflowKey(String workflowKey);

    String workflowJosnToXml(String workflowJson);

    /**
     * Declares the general Exception, so callers must catch or declare Exception, not just the two
     * reflection exceptions declared on the XML builders.
     */
    ProcessDefXpdl getWorkflowXpdlEntity(String xpdlXml) throws Exception;

    /**
     * IllegalAccessException and NoSuchFieldException are checked, so every caller must catch or
     * rethrow them.
     */
    String getWorkflowXpdlXml(ProcessDefXpdl xpdl, boolean isNeedWorkflowDesigner) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowXpdlByAppId(String tenantId, String appId, boolean isNeedWorkflowDesigner) throws Exception;

    /**
     * This overload takes an appId. The next one adds refreshCache, and a later one also adds
     * isNeedXmlDeclaration. Those two differ only by a trailing boolean, so a swapped boolean
     * argument still compiles.
     */
    String getWorkflowXpdlXmlByWorkflowId(String wid, String appId, boolean isNeedWorkflowDesigner) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowXpdlXmlByWorkflowId(String wid, boolean isNeedWorkflowDesigner,boolean refreshCache) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowDesignerJsonByAppId(String tenantId, String appId);

    /**
     * Which overload runs depends on the argument types: two Strings pick the workflowName
     * variant, while a String and a boolean pick the refreshCache variant.
     */
    String getWorkflowDesignerJson(String tenantId, String wid, String appId);

    String getWorkflowDesignerJson(String tenantId, String workflowName);

    String getActivityInfoTemplateXml(String activityType);

    /**
     * The two-argument overload below takes the same category and type strings without the
     * isNeedSampleActivity flag.
     */
    String getWorkflowTemplateXml(boolean isNeedSampleActivity,String categoryCode, String procInfoType) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowTemplateXml(String categoryCode, String procInfoType) throws IllegalAccessException, NoSuchFieldException;

    String getActivitySetTemplateXml();

    String getWorkflowDesignerJson(String wid, boolean refreshCache);

    String getProcessInstanceRunningJson(String wiid);

    WorkflowInfo getWorkflowInfo(String tenantId, String appId);

    WorkflowInfo getWorkflowInfo(String tenantId, String wid, String appId);

    WorkflowInfo getWorkflowInfoByWid(String wid);

    ActivityInfo getActivityInfo(String wid, String activityCodeOrNameOrActivityId);

    List<TransitionInfo> getNextActivitySetInfoListByAcitvityId(String activityId, String appId);

    List<TransitionInfo> getPreActivitySetInfoListByAcitvityId(String activityId, String appId);

    List<ActivityInfo> getListActivityInfoByWorkflowId(String wid, String appId);

    List<ActivityInfo> getListActivityInfoByWorkflowId(String wid);

    List<ActivityInfo> getListActivityInfoByAppId(String tenantId, String appId);

    String getDBVersion();

    String getProgramVersion();

    /**
     * recordCount comes before pagesCount here, as in getListProcessDef. getListProcessFormApp and
     * the paged getListProcessApp take pagesCount first, so check the order for each method.
     */
    List<DataDict> getListWorkflowConfig(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount);

    DataDict getModelDataDict(String configId);

    DataDict getModelDataDictByConfigKey(String configKey);

    boolean saveWorkflowConfig(DataDict config, FormAction formAction);

    List<ProcessDef> getListProcessDef(boolean isOnlyCurrent);

    Map<Integer, String> getWorkflowStateKeyDesList();

    Map<String, String> getWorkflowStateNameDesList();

    ProcessDef getProcessDef(String wid);

    Activity getActivityByActivityId(String activityId);

    List<ApprovalAction> getApprovalActionListByWidActivityName(String wid, String activityName);

    List<ApprovalAction> getApprovalActionListByWorkflowInfo(WorkflowInfo workflowInfo);

    List<TransitionResult> getNextTransitionSampleListByActivityId(String activityId, String appId);

    List<TransitionResult> getPreTransitionSampleListByActivityId(String activityId, String appId);

    List<TreeNode> getWfContextVarsTreeNodeList();

    Map<String, String> getWfContextVars();

    String getWfContextVarValue(String varName, WorkflowContext wfContext);

    String translateByWfContextVariables(String content, WorkflowContext wfContext);


    String translateByProcInstVariables(String content, String procInstId);

    /**
     * Takes the variable's parts one by one, while the overload below takes a whole
     * ProcessVarInst.
     */
    boolean insertProcInstVar(String wiid, String varName, String varValue, String varText, BaseDataTypeEnum varDataType, WorkflowVarTypeEnum varType);

    boolean insertProcInstVar(ProcessVarInst varModel);

    boolean procInstVarIsExist(String wiid, String varName);

    List<ProcessVarInst> getProcInstVarListByWiid(String wiid);

    boolean updateProcInstVar(ProcessVarInst varModel);

    /**
     * A short form of the model-based update above that takes only the instance, the name and the
     * new value.
     */
    boolean updateProcInstVar(String wiid, String varName, String varValue);

    ProcessVarInst getProcInstVarById(String varId);

    ProcessVarInst getProcInstVarByVarName(String wiid, String varName);

    boolean deleteProcInstVarByVarName(String wiid, String varName);

    boolean deleteProcInstVarById(String varModelId);

    boolean delteWorkflowConfigList(List<String> listConfigId);

    boolean procInstVarUpdate(String procInstId, String varName, String varValue, String varText);

    boolean procInstVarUpdateOrInsert(String procInstId, String varName, String varValue, String varText);

    /**
     * The two procVarsPersistence overloads put proceInstId and sheetId in opposite places: third
     * then fourth here, fourth then third in the Map variant. Both are Strings, so a mix-up
     * compiles.
     */
    boolean procVarsPersistence(String tenantId, List<KeyValue> listVars, String proceInstId, String sheetId);


    List<AppDelegate> getListMyAppDelegate(String tenantId, String loginUserId, String loginOrgId);

    /**
     * recordCount before pagesCount.
     */
    List<ProcessDef> getListProcessDef(String tenantId, String currentLoginAccount, boolean isOnlyCurrent, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, boolean doCount);

    /**
     * pagesCount before recordCount, the reverse of getListProcessDef.
     */
    List<ProcessForm> getListProcessFormApp(String tenantId, String loginAccount, boolean isMaster, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    List<ProcessApp> getListProcessApp(String tenantId, String loginAccount, boolean isOnlyEnable, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);

    boolean deleteProcessAppAndInstDataByAppId(String tenantId, String appId);

    List<Activity> getListActivityByAppId(String tenantId, String appId);

    /**
     * A later overload adds isNeedXmlDeclaration; both declare the two reflection exceptions.
     */
    String getProcessDefXpdlXml(WorkflowInfo workflowInfo, boolean isNeedWorkflowDesigner) throws IllegalAccessException, NoSuchFieldException;

    List<ComboBoxItem> getOpinionByCreatorId(String creatorId);

    List<ComboBoxItem> getOpinionByCreatorId(String tenantId, String creatorId);

    String translateByWfContextVariablesUnsigned(String content, WorkflowContext wfContext);

    /**
     * appId comes before tenantId here, the reverse of getModelProcessApp. Both are Strings, so
     * swapped arguments still compile.
     */
    ProcessApp getProcessAppByAppId(String appId, String tenantId);

    String translateBySimulationVariables(String content, String appId, String tenantId);

    List<ApprovalAction> getApprovalActionListByWorkflowInfo(WorkflowInfo workflowInfo, String activityNameOrId);

    List<TreeNode> getFormFieldTreeNodeListByAppId(String appId);

    List<FormDefFieldInfo> getMainFormDefFieldListByFormDefId(String formDefId);

    /**
     * returnMsg is a mutable StringBuilder supplied by the caller, so the method can pass text
     * back through it alongside the returned list.
     */
    List<FormDefFieldInfo> getMainFormDefFieldListByAppId(String appId, StringBuilder returnMsg);

    List<TreeNode> getFormFieldTreeNodeListByFormDefId(String formDefId);

    List<TreeNode> getFormFieldTreeNodeListByFormKey(String formKey);

    List<TreeNode> getFormFieldTreeNodeListByWid(String wid);

    List<FormDefFieldInfo> getMainFormDefFieldListByWid(String wid, StringBuilder returnMsg);
    /**
     * An overload further down takes a String symbolsChar instead of the boolean isUnSymbol, with
     * the same content and data list.
     */
    String translateByMainBusObjectData(String content, List<BusObjectData> busObjectDataList, boolean isUnSymbol);

    /**
     * Declares the general Exception and, like the field-list lookups, passes text back through
     * the caller's StringBuilder.
     */
    boolean importProcessDef(String xpdlXml, Map<String, String> settings, DeployTypeEnum deployType, String deployerName,String deployerTenantId, StringBuilder returnMessage) throws Exception;

    boolean deleteProcessDef(String workflowId);

    /**
     * Returns a plain int count, not a MyInteger holder.
     */
    int getCountAppIdInProcessInstAll(String tenantId,String appId);

    ActivityInfo getActivityInfoByAppId(String tenantId, String appId, String activityCode);

    List<ApprovalAction> getApprovalActionListByWorkflowId(String wid, String activityIdOrName);

    List<ApprovalAction> getApprovalActionListByAppId(String tenantId, String appId, String activityIdOrName);

    String getAutoNewAppId(String tenantId);

    String getWorkflowXpdlXmlByWorkflowId(String wid, boolean isNeedWorkflowDesigner,boolean refreshCache, boolean isNeedXmlDeclaration) throws IllegalAccessException, NoSuchFieldException;

    String getProcessDefXpdlXml(WorkflowInfo workflowInfo, boolean isNeedWorkflowDesigner,boolean isNeedXmlDeclaration) throws IllegalAccessException, NoSuchFieldException;

    List<ApprovalAction> getApprovalActionList(ActivityInfo activityInfo);
    /**
     * appId again comes before tenantId; isDeleteProcessDef is the only flag.
     */
    boolean deleteAppIdAndInstData(String appId, String tenantId,boolean isDeleteProcessDef);

    List<ProcessApp> getListProcessAppByWid(String wid);
    List<ProcessApp> getListProcessAppByWorkflowKey(String workflowKey);

    ProcessForm getProcessFormByFormId(String formId);

    String translateByMainBusObjectData(String content, List<BusObjectData> busObjectDataList, String symbolsChar);

    String translateByProcessVariablesJson(String content,String processVariablesJson, String symbolsChar);

    /**
     * Takes the variables as a Map, where the other overload takes a KeyValue list, and sheetId
     * comes before proceInstId here.
     */
    boolean procVarsPersistence(String tenantId, Map<String, Object> mapVars, String sheetId, String proceInstId);
}
