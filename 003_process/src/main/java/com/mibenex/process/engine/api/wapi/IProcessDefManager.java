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

/**
 * Reads and maintains process apps, definitions, activity XML, configuration and process instance
 * variables. Paged methods return their totals through the MyInteger pageCount and recordCount
 * arguments.
 */
public interface IProcessDefManager
{
    /**
     * 获取本账号下的流程应用列表
     *
     * @param userId
     * @return
     */
    List<ProcessAppInfo> getListProcessApp(String userId, boolean isAll, String keyword);

    List<ProcessAppWorkflowDefInfo> getProcessAppProcessDefList(String userId, boolean isAll,boolean isContainAppInfo, String keyword, String orderBy);

    ProcessApp getModelProcessApp(String processAppId, String userId);

    ProcessAppInfo getModelProcessAppInfo(String processAppId, String userId);

    boolean createProcessApp(ProcessApp processApp);

    boolean updateProcessApp(ProcessAppInfo processApp);

    boolean createProcessDef(ProcessDef processDef);

    boolean updateProcessDef(ProcessDef processDef);

    ProcessDef getModelProcessDef(String workflowKey);

    ProcessDef getMasterProcessDef(String workflowId);

    boolean deleteProcessDefAndInstData(String workflowKey);

    List<ProcessForm> getProcessFormListByWorkflowKey(String workflowKey);

    String workflowJosnToXml(String json);

    ProcessDefXpdl getWorkflowXpdlEntity(String xpdlId) throws Exception;

    /**
     * The XPDL XML methods declare reflection exceptions that callers must handle or rethrow.
     */
    String getWorkflowXpdlXml(ProcessDefXpdl defEntity, boolean isContainXmlHead) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowXpdlByAppId(String appId, String userId, boolean isContainXmlHead) throws Exception;

    /**
     * This overload takes workflowKey, workflowId, isContainXmlHead. The next one takes
     * workflowKey, isContainXmlHead, onlyMaster. The four-argument version further down puts
     * isContainAllWorkflowId between them. The booleans are positional, so a wrong order still
     * compiles.
     */
    String getWorkflowXpdlXmlByWorkflowId(String workflowKey, String workflowId, boolean isContainXmlHead) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowXpdlXmlByWorkflowId(String workflowKey, boolean isContainXmlHead,boolean onlyMaster) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowDesignerJsonByAppId(String appId, String userId);

    String getWorkflowDesignerJson(String appId, String workflowKey, String userId);

    String getWorkflowDesignerJson(String workflowKey, String userId);

    String getActivityInfoTemplateXml(String tmpName);

    /**
     * gateWayIsExpret comes first here. The overload without it takes only the two strings.
     */
    String getWorkflowTemplateXml(boolean gateWayIsExpret,String workflowName, String tmpName) throws IllegalAccessException, NoSuchFieldException;

    String getWorkflowTemplateXml(String workflowName, String tmpName) throws IllegalAccessException, NoSuchFieldException;

    String getActivitySetTemplateXml();

    /**
     * A boolean second argument selects this overload; a String second argument selects the one
     * taking workflowKey and userId.
     */
    String getWorkflowDesignerJson(String workflowKey, boolean isMaster);

    String getProcessInstanceRunningJson(String wiid);

    WorkflowInfo getWorkflowInfo(String workflowKey, String userId);

    WorkflowInfo getWorkflowInfo(String workflowKey, String userId, String appId);

    WorkflowInfo getWorkflowInfoByWid(String wid);

    ActivityInfo getActivityInfo(String workflowKey, String activityId);

    List<TransitionInfo> getNextActivitySetInfoListByAcitvityId(String workflowKey, String activityId);

    List<TransitionInfo> getPreActivitySetInfoListByAcitvityId(String workflowKey, String activityId);

    List<ActivityInfo> getListActivityInfoByWorkflowId(String workflowKey, String userId);

    List<ActivityInfo> getListActivityInfoByWorkflowId(String workflowKey);

    List<ActivityInfo> getListActivityInfoByAppId(String processApp, String workflowKey);

    String getDBVersion();

    String getProgramVersion();

    List<DataDict> getListWorkflowConfig(String keyName, String orderBy, int pageIndex, int pageSize, MyInteger pageCount, MyInteger recordCount, boolean desc);

    DataDict getModelDataDict(String appConfig);

    DataDict getModelDataDictByConfigKey(String configKey);

    boolean saveWorkflowConfig(DataDict config, FormAction formAction);

    List<ProcessDef> getListProcessDef(boolean isMaster);

    Map<Integer, String> getWorkflowStateKeyDesList();

    Map<String, String> getWorkflowStateNameDesList();

    ProcessDef getProcessDef(String workflowKey);

    Activity getActivityByActivityId(String activityId);

    List<ApprovalAction> getApprovalActionListByWidActivityName(String wiid, String tmpName);

    List<ApprovalAction> getApprovalActionListByWorkflowInfo(WorkflowInfo wfInfo);

    List<TransitionResult> getNextTransitionSampleListByActivityId(String activityId, String userId);

    List<TransitionResult> getPreTransitionSampleListByActivityId(String activityId, String userId);

    List<TreeNode> getWfContextVarsTreeNodeList();

    Map<String, String> getWfContextVars();

    String getWfContextVarValue(String varName, WorkflowContext wfContext);

    String translateByWfContextVariables(String varName, WorkflowContext wfContext);


    String translateByProcInstVariables(String varName, String parentWiid);

    /**
     * Two insert and two update overloads exist: one set takes the parts of a variable, the other
     * a ProcessVarInst.
     */
    boolean insertProcInstVar(String wiid, String varName, String varValue, String varRemark, BaseDataTypeEnum baseDataType, WorkflowVarTypeEnum varType);

    boolean insertProcInstVar(ProcessVarInst varModel);

    boolean procInstVarIsExist(String wiid, String varName);

    List<ProcessVarInst> getProcInstVarListByWiid(String wiid);

    boolean updateProcInstVar(ProcessVarInst varModel);

    boolean updateProcInstVar(String wiid, String varName, String varValue);

    ProcessVarInst getProcInstVarById(String varId);

    /**
     * This method and the delete below are keyed by userId and varName, not by wiid like the other
     * variable methods.
     */
    ProcessVarInst getProcInstVarByVarName(String userId, String varName);

    boolean deleteProcInstVarByVarName(String userId, String varName);

    boolean deleteProcInstVarById(String varModelId);

    boolean delteWorkflowConfigList(List<String> dataIdList);

    boolean procInstVarUpdate(String wiid, String varName, String varValue, String varRemark);

    /**
     * Unlike procInstVarUpdate, this also covers a variable that does not exist yet.
     */
    boolean procInstVarUpdateOrInsert(String wiid, String varName, String varValue, String varRemark);

    /**
     * The overload further down takes a map plus userId and activityId instead of a KeyValue list
     * with a source type and id.
     */
    boolean procVarsPersistence(String wiid, List<KeyValue> varList, String sourceType, String sourceId);


    List<AppDelegate> getListMyAppDelegate(String userId, String appId, String workflowKey);

    List<ProcessDef> getListProcessDef(String userId, String appId, boolean isMaster, String keyword, String orderBy, int pageIndex, int pageSize, MyInteger pageCount, MyInteger recordCount, boolean desc);

    List<ProcessForm> getListProcessFormApp(String userId, String appId, boolean isMaster, String keyword, String orderBy, int pageIndex, int pageSize, MyInteger pageCount, MyInteger recordCount, boolean desc);

    /**
     * Two separate keyword arguments are taken, keyword and keyword2.
     */
    List<ProcessApp> getListProcessApp(String userId, String keyword, boolean isMaster, String keyword2, String orderBy, int pageIndex, int pageSize, MyInteger pageCount, MyInteger recordCount, boolean desc);

    boolean deleteProcessAppAndInstDataByAppId(String appId, String userId);

    List<Activity> getListActivityByAppId(String appId, String workflowKey);

    String getProcessDefXpdlXml(WorkflowInfo appInfo, boolean isContainXmlHead) throws IllegalAccessException, NoSuchFieldException;

    List<ComboBoxItem> getOpinionByCreatorId(String userId);

    List<ComboBoxItem> getOpinionByCreatorId(String userId, String BUObjectValueCode);

    String translateByWfContextVariablesUnsigned(String varName, WorkflowContext wfContext);

    ProcessApp getProcessAppByAppId(String appId, String userId);

    String translateBySimulationVariables(String varName, String mainWiid, String wfDefId);

    List<ApprovalAction> getApprovalActionListByWorkflowInfo(WorkflowInfo wfInfo, String receiveSourceId);

    List<TreeNode> getFormFieldTreeNodeListByAppId(String appId);

    List<FormDefFieldInfo> getMainFormDefFieldListByFormDefId(String formDefId);

    /**
     * errorMsg is passed in so the implementation can append error text. The same holds for
     * getMainFormDefFieldListByWid and importProcessDef.
     */
    List<FormDefFieldInfo> getMainFormDefFieldListByAppId(String appId, StringBuilder errorMsg);

    List<TreeNode> getFormFieldTreeNodeListByFormDefId(String formDefId);

    List<TreeNode> getFormFieldTreeNodeListByFormKey(String formKey);

    List<TreeNode> getFormFieldTreeNodeListByWid(String wid);

    List<FormDefFieldInfo> getMainFormDefFieldListByWid(String wid, StringBuilder errorMsg);
    /**
     * The overload further down takes a String defWorkflowKey as its third argument instead of the
     * boolean isHtmlEncode.
     */
    String translateByMainBusObjectData(String varName, List<BusObjectData> BusObjectDataList, boolean isHtmlEncode);

    /**
     * Failure can surface either as a thrown Exception or as a false result with text in errorMsg.
     */
    boolean importProcessDef(String workflowId, Map<String, String> objList, DeployTypeEnum type, String appName,String creatorId, StringBuilder errorMsg) throws Exception;

    boolean deleteProcessDef(String id);

    int getCountAppIdInProcessInstAll(String wiid,String appId);

    ActivityInfo getActivityInfoByAppId(String appId, String wiid, String activityId);

    List<ApprovalAction> getApprovalActionListByWorkflowId(String workflowKey, String wiid);

    List<ApprovalAction> getApprovalActionListByAppId(String appId, String workflowId, String senderId);

    String getAutoNewAppId(String newAppName);

    String getWorkflowXpdlXmlByWorkflowId(String workflowKey, boolean isContainXmlHead,boolean isContainAllWorkflowId, boolean onlyMaster) throws IllegalAccessException, NoSuchFieldException;

    String getProcessDefXpdlXml(WorkflowInfo appInfo, boolean isContainXmlHead,boolean isContainAllWorkflowId) throws IllegalAccessException, NoSuchFieldException;

    List<ApprovalAction> getApprovalActionList(ActivityInfo wfInfo);
    /**
     * isAll widens the deletion beyond the given wiid.
     */
    boolean deleteAppIdAndInstData(String appId, String wiid,boolean isAll);

    List<ProcessApp> getListProcessAppByWid(String wid);
    List<ProcessApp> getListProcessAppByWorkflowKey(String workflowKey);

    ProcessForm getProcessFormByFormId(String formKey);

    String translateByMainBusObjectData(String varName, List<BusObjectData> BusObjectDataList, String defWorkflowKey);

    String translateByProcessVariablesJson(String varName,String wiid, String variablesJson);

    boolean procVarsPersistence(String wiid, Map<String, Object> varsFromContext, String userId, String activityId);
}
