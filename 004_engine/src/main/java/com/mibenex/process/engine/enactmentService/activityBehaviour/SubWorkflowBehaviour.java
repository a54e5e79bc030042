/*
 * Creates child workflow instances when the parent reaches a sub-workflow activity, and records a
 * link activity instance on the parent through which each child can be found. startSubWorkflow
 * keeps only the chosen activities of sub-workflow type and generates one link instance id per
 * activity. It starts the children either from the JSON in the context's startSubWorkflowParams or
 * from the activity's configuration, then writes the link instance with the created child ids
 * joined into one string. Configuration-driven starts go either to executeDefaultStartSubWorkflow,
 * which reads the activity's general advanced options to start one child, one child per user or
 * one child per form row group, or to a class named by the activity's sub-workflow assembly.
 * startNext is separate and hands ordinary transitions to BehaviourRuleUtil.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.SubWorkflowKeyEnum;
import com.mibenex.process.engine.api.interfaces.ISubWorkflowExcute;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.entity.SubBusObjectData;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>子流程</p>
 * <p>1) 依次发起子实例，并创建子实例在父实例上的连接实例，原子实例通过该实例得到子实例信息</p>
 *
 */
public class SubWorkflowBehaviour extends ActivityBehaviourBase {

    /**
     * Ordinary forward transition: inserting the next activity instances is delegated entirely to
     * BehaviourRuleUtil, and its result replaces the inherited wfResult.
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance,
                                    TaskInstance fromTaskInstance,
                                    List<ChoiceActivity> listChoiceActivity,
                                    Command command,
                                    String processVariablesJson,
                                    List<BusObjectData> busObjectData,
                                    IUser currentUser,
                                    WorkflowContext wfcontext) {
        wfResult = new WFActionResult();
        wfResult = BehaviourRuleUtil.insertNextActivityListInstance(
                fromActivityInstance,
                fromTaskInstance,
                listChoiceActivity,
                command,
                processVariablesJson,
                busObjectData,
                currentUser,
                wfcontext);
        return wfResult;
    }

    /**
     * Starts child workflows for every chosen sub-workflow activity. It returns an unsuccessful
     * result, having created nothing, when the choice list holds no such activity. Each qualifying
     * activity yields exactly one link activity instance, and that instance's id is handed to the
     * child starters so the children point back to it.
     */
    public WFActionResult startSubWorkflow(WorkflowContext wfcontext,
                                           ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance,
                                           List<ChoiceActivity> listChoiceActivity, Command command, IUser currentUser)
            throws RuntimeException {
        wfResult = new WFActionResult();
        // Stays false on the early return below, so callers can tell that no sub-workflow activity
        // was chosen.
        wfResult.setSuccess(false);
        List<ChoiceActivity> subChoideActivityList = new ArrayList<ChoiceActivity>();
        for (ChoiceActivity a : listChoiceActivity) {
            // The activity type is compared case-insensitively with the enum name, so other chosen
            // activities, such as ordinary tasks, are dropped here.
            if (ActivityType.SubWorkflow.toString().equalsIgnoreCase(a.getActivity().getActivityType())) {
                subChoideActivityList.add(a);
            }
        }
        if (subChoideActivityList == null || subChoideActivityList.size() == 0) {
            return wfResult;
        }
        // Read once; when non-empty, it takes precedence over each activity's own configuration
        // for every sub-workflow activity in the loop.
        String startSubWorkflowParams = wfcontext.getStartSubWorkflowParams();
        System.out.println("startSubWorkflowParams:" + startSubWorkflowParams);
        for (ChoiceActivity choiceActivity : subChoideActivityList) {
            // An activity is skipped, and no link instance is written for it, unless explicit
            // params exist or the activity names a sub app id or an assembly.
            if (StringUtil.isNotEmpty(startSubWorkflowParams)
                    || !StringUtil.isNullOrWhiteSpace(choiceActivity.getActivity().getSubAppId())
                    || !StringUtil.isNullOrWhiteSpace(choiceActivity.getActivity().getSubWorkflowAssembly())) {
                //当前连接实例的Id
                String formActivityInstanceId = Guid.getNewGuid();
                List<String> listSubWiid = null;
                // Explicit JSON params win over the activity configuration even when the activity
                // also has a sub app id.
                if (StringUtil.isNotEmpty(startSubWorkflowParams)) {
                    listSubWiid = startSubWorkflowByStartSubWorkflowParams(wfcontext, choiceActivity, formActivityInstanceId);
                } else {
                    listSubWiid = startSubWorkflowItem(wfcontext, choiceActivity, formActivityInstanceId);
                }
                TaskInstance outTaskInstance = new TaskInstance();
                // The opinion text records how many children were created, e.g. three returned ids
                // put the count 3 in the text; an empty list falls back to the generic wording.
                String opinion = listSubWiid.size() > 0 ? "发起了" + listSubWiid.size() + "个子流程实例" : "发起子流程实例";
                // The link instance is stored under the same id the children received as their
                // parent activity instance id, in JoinCompletedDoing state, and the child ids are
                // joined into one string by CollectionUtil.list2String.
                BehaviourRuleUtil.insertSubWorkflowActivityInstance(
                        choiceActivity,
                        fromTaskInstance,
                        currentUser,
                        outTaskInstance,
                        opinion,
                        "",
                        CollectionUtil.list2String(listSubWiid),
                        ActivityState.JoinCompletedDoing,
                        formActivityInstanceId.toString(),
                        wfcontext
                );
                LogUtil.writeLog("成功发起了外嵌子流程", SubWorkflowBehaviour.class);
            }
        }
        // Success is set whenever at least one sub-workflow activity was chosen, even if
        // individual child starts failed, because failed starts only shorten the id list.
        wfResult.setSuccess(true);
        return wfResult;
    }

    //如果存在startSubWorkflowParams，则按照该方法来，然后定义子流程发起的变量
    private List<String> startSubWorkflowByStartSubWorkflowParams(WorkflowContext wfContext, ChoiceActivity choiceActivity, String formActivityInstanceId) throws RuntimeException {
        // Expects startSubWorkflowParams to be a JSON object whose subWorkflowData array holds one
        // entry per child to start. Each entry supplies its own app id, business key, title, and
        // starting user and org.
        System.out.println("进入startSubWorkflowByStartSubWorkflowParams");
        List<String> listWiids = new ArrayList<>();
        String startSubWorkflowParams = wfContext.getStartSubWorkflowParams();
        JSONObject jsonObject = JSONObject.parseObject(startSubWorkflowParams);
        // Parent identifiers shared by every child started in the loop below.
        String mainWiid= wfContext.getCurrentWorkflowInstinceId();
        String mainBusinessKey= wfContext.getCurrentProcessInstance().getBusinessKey();
        String mainFormId= wfContext.getCurrentProcessInstance().getFormId();
        String mainActivityCode=choiceActivity.getActivity().getActivityCode();

        JSONArray subArray =jsonObject.getJSONArray("subWorkflowData");
        int n = subArray.size();
        for (int i = 0; i <n ; i++) {
            JSONObject subObjectItem = subArray.getJSONObject(i);
            // Optional keys fall back to defaults: isSubWorkflowUseMainForm to false, subWiid to a
            // new GUID, and subProcessVariablesJson and subSheetId to empty strings. The remaining
            // keys are read as they are and are null when absent.
            boolean isSubWorkflowUseMainForm=subObjectItem.containsKey("isSubWorkflowUseMainForm") ?
                    subObjectItem.getBooleanValue("isSubWorkflowUseMainForm"):false;
            String subWorkflowInstanceId =subObjectItem.containsKey("subWiid") ?
                    subObjectItem.getString("subWiid"):Guid.getNewGuid();
            String subProcessVariablesJson =subObjectItem.containsKey("subProcessVariablesJson") ?
                    subObjectItem.getString("subProcessVariablesJson"):"";
            String startUserId =subObjectItem.getString("startUserId");
            String startOrgId =subObjectItem.getString("startOrgId");
            String subAppId =subObjectItem.getString("subAppId");
            String subBusinessKey =subObjectItem.getString("subBusinessKey");
            String subWorkflowTitle =subObjectItem.getString("subWorkflowTitle");
            String subSheetId = subObjectItem.containsKey("subSheetId") ?
                    subObjectItem.getString("subSheetId"):"";

            String subFormId = "";
            // Sharing the main form replaces the entry's business key with the parent's, so the
            // child works on the same form record. Otherwise the form id comes from the current
            // version of the sub app for the current user's tenant.
            if (isSubWorkflowUseMainForm) {
                subBusinessKey=mainBusinessKey;
                subFormId=mainFormId;
            } else {
                subFormId = WorkflowInfoFactory
                        .getCurrentVersionWorkflowInfo(
                                wfContext.getCurrentUser().getTenantId(), subAppId)
                        .getProcessFormMaster().getFormId();
            }

            StringBuilder message=new StringBuilder();
            // The child is started in the name of the user and org given in the entry, not the
            // current user of the parent.
            String loginUserId=startUserId;
            String loginOrgId=startOrgId;
            boolean isTodoTask=true;

            // The entry's process variables are the only extra data passed here; the other
            // trailing string arguments stay empty, and no user list is given.
            ActionResult res = WorkflowAPI.getWorkflowEnactmentManager()
                    .saveNewSubWorkflow(subAppId,
                            subWorkflowInstanceId,
                            mainWiid,
                            formActivityInstanceId,
                            mainActivityCode,
                            isTodoTask,
                            subBusinessKey,
                            subFormId,
                            loginUserId,
                            loginOrgId,
                            null,
                            subWorkflowTitle,
                            subSheetId,
                            "",
                            subProcessVariablesJson,
                            "",
                            "",
                            message);
            // A failed start is dropped silently: its id is not returned, and no exception is
            // raised, so later entries are still started.
            if (res.getSuccess()) {
                listWiids.add(subWorkflowInstanceId);
            }
        }
        return listWiids;
    }


    /**
     * Chooses how to start children from the activity configuration. A sub app id alone uses the
     * default starter, and a sub app id plus an assembly class name delegates to that class
     * through ISubWorkflowExcute. Any other combination returns an empty list.
     */
    private List<String> startSubWorkflowItem(WorkflowContext wfcontext, ChoiceActivity
            choiceActivity,
                                              String formActivityInstanceId)
            throws RuntimeException {
        List<String> listWiids = new ArrayList<String>();
        Activity subActivity = choiceActivity.getActivity();
        if (!StringUtil.isNullOrWhiteSpace(subActivity.getSubAppId())
                && StringUtil.isNullOrWhiteSpace(subActivity.getSubWorkflowAssembly())) {
            return executeDefaultStartSubWorkflow(wfcontext, subActivity.getSubAppId(), choiceActivity, formActivityInstanceId);

        } else if (!StringUtil.isNullOrWhiteSpace(subActivity.getSubAppId())
                && !StringUtil.isNullOrWhiteSpace(subActivity.getSubWorkflowAssembly())) {

            String subAssembly = subActivity.getSubWorkflowAssembly();
            // The assembly string is a fully qualified class name that AssemblyUtil turns into an
            // object; only an ISubWorkflowExcute implementation is kept for the call below.
            Object instance = AssemblyUtil.getObjectByclassFullName(subAssembly);
            ISubWorkflowExcute excute = (ISubWorkflowExcute) ((instance instanceof ISubWorkflowExcute) ? instance : null);
            // Any exception from the custom starter is logged and rethrown wrapped in
            // RuntimeException, so a failing custom class aborts the whole startSubWorkflow call.
            try {
                return excute.Resolve(wfcontext, subActivity.getSubAppId(), choiceActivity, formActivityInstanceId);
            } catch (Exception e) {
                LogUtil.writeLog(e.toString(), SubWorkflowBehaviour.class);
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        // Reached when the sub app id is blank, for example when only an assembly is configured.
        return listWiids;
    }

    /**
     * 默认内嵌子流程接口实现
     *
     * @param wfContext        父流程上下文
     * @param subAppId         子流程AppId
     * @param choiceActivity   当前父流程选择连接实例
     * @param formActivityInstanceId 父流程活动实例
     * @return 返回创建的实例List
     */
    public List<String> executeDefaultStartSubWorkflow(WorkflowContext wfContext, String subAppId, ChoiceActivity
            choiceActivity, String formActivityInstanceId)
            throws RuntimeException {

        List<String> listWiids = new ArrayList<String>();

        String mainBusinessKey = wfContext.getCurrentProcessInstance().getBusinessKey();
        // The child title is the parent's title joined to the activity name, e.g. "Purchase" and
        // "Review" give "Purchase--Review".
        String subWorkflowTitle =
                wfContext.getCurrentProcessInstance().getWorkflowTitle() + "--" + choiceActivity.getActivity().getActivityName();
        String subSheetId = "";
        String mainActivityCode = choiceActivity
                .getActivity().getActivityCode();

        // The WAPI service is looked up from the application context by the bean name
        // "WorkflowAPI".
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        List<IUser> listUser = new ArrayList<IUser>();
        // The users chosen for the activity drive both the per-user multi-instance mode and the
        // single-instance start.
        if (choiceActivity != null && choiceActivity.getListUser().size() > 0) {
            listUser = choiceActivity.getListUser();
        }
        String mainFormId = wfContext.getCurrentProcessInstance().getFormId();
        String mainWiid = wfContext.getCurrentWorkflowInstinceId().toString();
        Activity act = choiceActivity.getActivity();
        //高级参数处理
        boolean isSubWorkflowMultiInst = false;
        // These defaults apply when the activity has no general option: a single child that shares
        // the main form.
        boolean isSubWorkflowUseMainForm = true;
        String subWorkflowMultiInstGenerateType = "";
        String subWorkflowMultiInstFormField = "";

        String subWorkflowUserIdRelFormField = "";
        String subWorkflowWiidRelFormField = "";

        // Every option value arrives as a string. Boolean.valueOf yields true only for a
        // case-insensitive "true", so any other value turns the flag off.
        IOption option = act.getAdvancedImplOption(OptionType.general);
        if (option != null) {
            GeneralOption goption = (GeneralOption) option;
            String isSubWorkflowMultiInstStr = goption.getValueByKey(GeneralKeyEnum.isSubWorkflowMultiInst.toString(), "false");
            isSubWorkflowMultiInst = Boolean.valueOf(isSubWorkflowMultiInstStr);

            String isSubWorkflowUseMainFormStr = goption.getValueByKey(GeneralKeyEnum.isSubWorkflowUseMainForm.toString(), "true");
            isSubWorkflowUseMainForm = Boolean.valueOf(isSubWorkflowUseMainFormStr);

            // An empty or "default" generation type means one child per selected user; "formField"
            // means one child per distinct value of a form field.
            subWorkflowMultiInstGenerateType = goption.getValueByKey(GeneralKeyEnum.subWorkflowMultiInstGenerateType.toString(), "default");
            subWorkflowMultiInstFormField = goption.getValueByKey(GeneralKeyEnum.subWorkflowMultiInstFormField.toString(), "");

            subWorkflowUserIdRelFormField = goption.getValueByKey(GeneralKeyEnum.subWorkflowUserIdRelFormField.toString(), "");
            subWorkflowWiidRelFormField = goption.getValueByKey(GeneralKeyEnum.subWorkflowWiidRelFormField.toString(), "");


        }

        // A fresh business key prefixed with "bk_" is kept only when the child gets its own form.
        String subBusinessKey = "bk_" + Guid.getNewGuid();
        String subFormId = "";
        //如果子流程使用主流程表单，则子流程使用主流程表单ID
        if (isSubWorkflowUseMainForm) {
            subBusinessKey = mainBusinessKey;
            subFormId = mainFormId;
        } else {
            // Uses the form of the current version of the sub app's definition for the tenant.
            subFormId = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(wfContext.getCurrentUser().getTenantId(), subAppId)
                    .getProcessFormMaster().getFormId();
        }
        //多实例？
        if (isSubWorkflowMultiInst) {
            // Per-user mode: each selected user gets a child started as that user and org. Failed
            // starts are skipped without error, unlike in the form-field and single modes.
            if (subWorkflowMultiInstGenerateType.equalsIgnoreCase("")
                    || subWorkflowMultiInstGenerateType.equalsIgnoreCase("default")) {
                for (IUser iUser : listUser) {
                    String subWorkflowInstanceId = Guid.getNewGuid();
                    if (isSubWorkflowUseMainForm) {
                        // Children that share the main form get an id made of the sub_mainform_
                        // prefix followed by a GUID with its first four characters dropped.
                        subWorkflowInstanceId = SubWorkflowKeyEnum.sub_mainform_.toString() + Guid.getNewGuid().substring(4);
                    }
                    StringBuilder message = new StringBuilder();
                    String loginUserId = iUser.getUserId();
                    String loginOrgId = iUser.getOrgId();
                    boolean isTodoTask = true;
                    ActionResult res = WorkflowAPI.getWorkflowEnactmentManager()
                            .saveNewSubWorkflow(subAppId,
                                    subWorkflowInstanceId,
                                    mainWiid,
                                    formActivityInstanceId,
                                    mainActivityCode,
                                    isTodoTask,
                                    subBusinessKey,
                                    subFormId,
                                    loginUserId,
                                    loginOrgId,
                                    null,
                                    subWorkflowTitle,
                                    subSheetId,
                                    "",
                                    "",
                                    "",
                                    "",
                                    message);
                    if (res.getSuccess()) {
                        listWiids.add(subWorkflowInstanceId);
                    }
                }
            } else if (subWorkflowMultiInstGenerateType.equalsIgnoreCase("formField")
                    && StringUtil.isNotEmpty(subWorkflowMultiInstFormField)) {
                // The configured field is a dotted path. Two parts are read as table.field, and
                // three or more as prefix.subTable.field, e.g. "main.items.group" selects table
                // "items" and field "group". Fewer than two parts would leave arr[1] out of range.
                String[] arr = subWorkflowMultiInstFormField.split("\\.");
                boolean isSubTableField = arr.length >= 3 ? true : false;
                String tableName = arr[0];
                String fieldName = arr[1];
                if (isSubTableField)//外嵌字表
                {
                    tableName = arr[1];
                    fieldName = arr[2];
                }
                // The user-id field keeps only the text after the last dot, e.g. "items.ownerId"
                // gives "ownerId"; a value with no dot, or whose only dot comes first, is used
                // whole.
                int lastIndex = subWorkflowUserIdRelFormField.lastIndexOf(".");
                String userIdFieldName = lastIndex <=0 ? subWorkflowUserIdRelFormField
                        :subWorkflowUserIdRelFormField.substring(lastIndex+1);
                ISmartFormApiService smartFormApiService = AppUtil.getBean(ISmartFormApiService.class);
                List<BusObjectData> busObjectDataList = wfContext.getBusObjectData();
                Map<String, String> mapUser = new HashMap<String, String>();
                // Scans the business objects for the first one holding a sub-table with that name,
                // ignoring case. All matching sub-tables of that object are read, and the search
                // stops there.
                for (BusObjectData busObject : busObjectDataList) {
                    boolean isHave = false;
                    for (SubBusObjectData subObject : busObject.getSubTables()) {
                        if (!subObject.getSubTable().equalsIgnoreCase(tableName)) continue;
                        List<List<NameValueItem>> list = subObject.getData();
                        for (List<NameValueItem> subData : list) {
                            // Rows whose grouping field is null are ignored. Each distinct
                            // grouping value maps to the user id of the last row carrying it, e.g.
                            // rows (A,u1), (B,u2), (A,u3) give A→u3 and B→u2.
                            Object v = smartFormApiService.getFieldValueFromData(subData, fieldName);
                            if (v != null) {
                                Object userId = smartFormApiService.getFieldValueFromData(subData, userIdFieldName);
                                if (mapUser.containsKey(v.toString())) {
                                    //当有重复的时候 取最后一个
                                    String oleValue=mapUser.get(v.toString());
                                    mapUser.remove(v.toString());
                                    mapUser.put(v.toString(), userId == null ? null : userId.toString());
                                } else {
                                    mapUser.put(v.toString(), userId == null ? null : userId.toString());
                                }
                            }
                        }
                        isHave = true;
                    }
                    if (isHave) break;
                }

                // Records which child id belongs to each grouping value, for the write-back below.
                Map<String, String> mapWiid = new HashMap<String, String>();

                // One child is started per distinct grouping value, in HashMap iteration order,
                // which has no defined sequence.
                for (String groupValue : mapUser.keySet()) {
                    String subWorkflowInstanceId = Guid.getNewGuid();
                    if (isSubWorkflowUseMainForm) {
                        subWorkflowInstanceId = SubWorkflowKeyEnum.sub_mainform_.toString() + Guid.getNewGuid().substring(4);
                    }
                    StringBuilder message = new StringBuilder();
                    String loginUserId = mapUser.get(groupValue);
                    // Only the user id comes from the form; the org is left empty.
                    String loginOrgId = "";
                    boolean isTodoTask = true;
                    ActionResult res = WorkflowAPI.getWorkflowEnactmentManager()
                            .saveNewSubWorkflow(subAppId,
                                    subWorkflowInstanceId,
                                    mainWiid,
                                    formActivityInstanceId,
                                    mainActivityCode,
                                    isTodoTask,
                                    subBusinessKey,
                                    subFormId,
                                    loginUserId,
                                    loginOrgId,
                                    null,
                                    subWorkflowTitle,
                                    subSheetId,
                                    "",
                                    "",
                                    "",
                                    "",
                                    message);
                    // Unlike per-user mode, a failed start here stops the loop with an exception
                    // that carries the user id and the service message.
                    if (res.getSuccess()) {
                        listWiids.add(subWorkflowInstanceId);
                        mapWiid.put(groupValue, subWorkflowInstanceId);
                    } else {
                        String msg = loginUserId + res.getMsg() + ",userId:" + loginUserId;
                        LogUtil.writeLog(msg, SubWorkflowBehaviour.class);
                        throw new RuntimeException(msg);
                    }
                }
                //回写表单字段
                if (isSubTableField) {
                    //获取表格的详情
                    TableDefinition t = AppUtil.getBean(ITableDefinitionService.class)
                            .getModelByTableName(tableName, wfContext.getCurrentUser().getTenantId());
                    // The logical table name is mapped to its physical table and data source
                    // before rows are updated.
                    String dbTableName = t.getDbTableName();
                    String dbSourceCode = t.getDbSourceCode();
                    // The write-back column name is cut after the last dot in the same way as the
                    // user-id field.
                    lastIndex = subWorkflowWiidRelFormField.lastIndexOf(".");
                    String subWiidFieldName = lastIndex <=0 ? subWorkflowWiidRelFormField
                            :subWorkflowWiidRelFormField.substring(lastIndex+1);

                    // Each child id is written into every row of the parent's business key whose
                    // grouping field equals that value. The write-back only runs for the
                    // three-part sub-table path.
                    for (String groupValue : mapWiid.keySet()) {
                        DataMate action = new DataMate(dbTableName, "", dbSourceCode);
                        action.set(subWiidFieldName, mapWiid.get(groupValue));
                        // 表单值中的单引号转义，避免拼接条件被篡改
                        String whereStr = StringUtil.format("BusinessKey='{0}' and {1}='{2}'",
                                new Object[]{wfContext.getCurrentProcessInstance().getBusinessKey(), fieldName, groupValue.replace("'", "''")});
                        action.update(false, whereStr);
                    }
                }
            }
        } else {
            // Single-instance mode starts exactly one child owned by the first selected user and
            // also passes the whole user list to the starter.
            String subWorkflowInstanceId = Guid.getNewGuid();
            if (isSubWorkflowUseMainForm) {
                subWorkflowInstanceId = SubWorkflowKeyEnum.sub_mainform_.toString() + Guid.getNewGuid().substring(4);
            }
            StringBuilder message = new StringBuilder();
            // Requires at least one selected user in the choice.
            String loginUserId = listUser.get(0).getUserId();
            String loginOrgId = listUser.get(0).getOrgId();
            boolean isTodoTask = true;
            ActionResult res = WorkflowAPI.getWorkflowEnactmentManager()
                    .saveNewSubWorkflow(subAppId,
                            subWorkflowInstanceId,
                            mainWiid,
                            formActivityInstanceId,
                            mainActivityCode,
                            isTodoTask,
                            subBusinessKey,
                            subFormId,
                            loginUserId,
                            loginOrgId,
                            listUser,
                            subWorkflowTitle,
                            subSheetId,
                            "",
                            "",
                            "",
                            "",
                            message);
            // A failure raises RuntimeException with the user id and the service message; only on
            // success is the single child id returned.
            if (!res.getSuccess()) {
                String msg = loginUserId + res.getMsg() + ",userId:" + loginUserId;
                LogUtil.writeLog(msg, SubWorkflowBehaviour.class);
                throw new RuntimeException(msg);
            }
            listWiids.add(subWorkflowInstanceId);
        }
        return listWiids;
    }

}
