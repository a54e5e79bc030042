/*
 * Runs the creation hook configured on a workflow activity. executeCreatingEvent finds the process
 * instance and the matching activity definition and passes them to excuteActivityEvent. That
 * method reads the activity's JSON creatingEvent config and either instantiates a named
 * IAssemblyEvent class or calls resolveRestEvent. resolveRestEvent assembles a string parameter
 * map from instance facts, form fields and translated expressions, then runs a data service by its
 * code. Unlike ActivityCompletedEventListener, no event is published afterwards.
 */
package com.mibenex.process.engine.enactmentService.listener;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.FieldBind;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.api.factory.TranslateHelper;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.EventTypeEnum;
import com.mibenex.process.engine.api.interfaces.IAssemblyEvent;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>功能: Activity节点创建事件监听</p>
 *
 */
public class ActivityCreatingEventListener {
    /**
     * 节点创建事件执行
     * @param ativityInstance
     * @param wfcontext
     */
    public static void executeCreatingEvent(ActivityInstance ativityInstance, WorkflowContext wfcontext) {
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        // When a context is given, its current process instance is used. Otherwise the instance is
        // loaded by the activity instance's workflow instance id.
        ProcessInstance processInstance = wfcontext == null ? WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(ativityInstance.getWorkflowInstanceId()) : wfcontext.getCurrentProcessInstance();
        // Activity definitions come from the workflow definition keyed by workflow id and app id.
        WorkflowInfo workflowInfo = WorkflowInfoFactory.getWorkflowInfo(ativityInstance.getWorkflowId().toString(), ativityInstance.getAppId());
        List<ActivityInfo> listTem = workflowInfo.getActivityList();
        Activity activity = null;
        // Ids compare ignoring case and the loop does not stop, so the last matching definition is
        // used. With no match, activity stays null and the hook call below does nothing.
        for (ActivityInfo a : listTem) {
            if (a.getActivityId().equalsIgnoreCase(ativityInstance.getActivityId())) {
                activity = a;
            }
        }
        // Hook failures reach the caller as the RuntimeException thrown by excuteActivityEvent.
        excuteActivityEvent(WorkflowAPI, activity, ativityInstance, processInstance, wfcontext);
    }

    /**
     * 节点事件执行
     */
    public static void excuteActivityEvent(IWorkflowWAPIService WorkflowAPI, Activity activity, ActivityInstance ativityInstance, ProcessInstance processInstance, WorkflowContext wfcontext) {
        try {
            // A missing activity or a blank creatingEvent string means no hook is configured.
            if (activity == null || StringUtil.isNullOrWhiteSpace(activity.getCreatingEvent())) {
                return;
            }

            // This holds the creatingEvent JSON, read with the same keys as the completion config:
            // enabled, type, java, javaParm and rest.
            JSONObject completedEventConfig = JSONObject.parseObject(activity.getCreatingEvent());
            int enabled = completedEventConfig.getInteger("enabled");
            String type = completedEventConfig.getString("type");
            // Only enabled = 1 runs the hook; any other number returns.
            if (enabled != 1) {
                return;
            }
            // The java type is chosen here without first checking the class name. An empty name is
            // caught just below and returns quietly.
            if (type.equalsIgnoreCase("java")) {
                String fullName = completedEventConfig.getString("java");
                String custParms = completedEventConfig.getString("javaParm");

                if (StringUtil.isEmpty(fullName)) {
                    return;
                }
                // The named class must be instantiable as an IAssemblyEvent. Otherwise a
                // RuntimeException is raised, which the catch rewraps with the activity name.
                Object objInstance = AssemblyUtil.getObjectByclassFullName(fullName);
                IAssemblyEvent activityEvent = (IAssemblyEvent) (objInstance instanceof IAssemblyEvent ? objInstance : null);
                if (activityEvent == null) {
                    throw new RuntimeException(fullName + " is not an instantiable IAssemblyEvent");
                }
                // Even on creation, an End-type activity is reported as ProcessCompletedEvent,
                // while every other type gets ActivityCreatingEvent.
                if (activity.getActivityType().equalsIgnoreCase(ActivityType.End.toString())) {
                    activityEvent.resolve(wfcontext, custParms, processInstance, ativityInstance, activity, EventTypeEnum.ProcessCompletedEvent);
                } else {
                    activityEvent.resolve(wfcontext, custParms, processInstance, ativityInstance, activity, EventTypeEnum.ActivityCreatingEvent);
                }
            } else if (type.equalsIgnoreCase("rest")) {

                // The rest type reads its call description from the "rest" JSON object.
                JSONObject rest = completedEventConfig.getJSONObject("rest");
                resolveRestEvent(rest, WorkflowAPI, activity, ativityInstance, processInstance, wfcontext);

            }

        } catch (RuntimeException ex) {
            // The rethrown exception carries only this message, built from the activity name, the
            // pre-event error label and the original text.
            String err = activity.getActivityName() + "前置事件异常：" + ex.toString();
            LogUtil.writeLog(err, com.mibenex.process.engine.enactmentService.listener.ActivityCreatingEventListener.class);
            throw new RuntimeException(err);
        }
    }

    /**
     * Without a context, as executeCreatingEvent allows, the process creator stands for the current
     * user, form data is loaded by wiid and advanced parameters read the stored instance variables.
     */
    private static void resolveRestEvent(JSONObject restConfig, IWorkflowWAPIService WorkflowAPI, Activity activity, ActivityInstance ativityInstance, ProcessInstance processInstance, WorkflowContext wfcontext) {
        // code selects the data service, while data, formFieldParams and parms are JSON arrays of
        // bindings.
        String code = restConfig.getString("code");
        String data = restConfig.getString("data");
        String formFieldParams = restConfig.getString("formFieldParams");
        String advancedParms = restConfig.getString("parms");
        String wiid = processInstance.getWorkflowInstanceId();
        IUser iUser = wfcontext == null ? null : wfcontext.getCurrentUser();
        // With a context, a current user must be set, since its id is read directly.
        String loginUserId = wfcontext == null ? processInstance.getCreatorId() : iUser.getUserId();

        List<BusObjectData> formData = wfcontext == null ? null : wfcontext.getBusObjectData();
        // The activity instance's own form id wins over the process form id when it is non-empty.
        String formId = StringUtil.isNotEmpty(ativityInstance.getActFormId()) ? ativityInstance.getActFormId() : processInstance.getFormId();
        Map<String, String> dicParm = new HashMap<String, String>();
        // Everything, including the data service call, runs only when data is non-empty; form and
        // advanced parameters alone never trigger a call.
        if (StringUtil.isNotEmpty(data)) {
            List<FieldBind> listFieldBind = JsonHelper.jsonArrToObject(data, FieldBind.class);
            // Each binding names a parameter in property and a source keyword in field, matched
            // ignoring case. Unknown keywords send an empty string, and a repeated property keeps
            // the last value.
            for (FieldBind item : listFieldBind) {
                String parmKey = item.getProperty();
                String key = item.getField();
                String targetValue = "";
                if (key.equalsIgnoreCase("wiid")) {
                    targetValue = wiid;
                } else if (key.equalsIgnoreCase("procInstState")) {
                    targetValue = String.valueOf(processInstance.getWorkflowInstanceState());
                } else if (key.equalsIgnoreCase("eventActivityName")) {
                    targetValue = activity.getActivityName();
                } else if (key.equalsIgnoreCase("currentActivityAndTodoUsers")) {
                    targetValue = WorkflowAPI.getWorkflowEnactmentManager().getCurrentActivityAndTodoUsers(wiid).toString();
                } else if (key.equalsIgnoreCase("procInstJson")) {
                    targetValue = JsonHelper.objectToJSON(processInstance);
                } else if (key.equalsIgnoreCase("onlineFormJson")) {
                    // Form data is loaded at most once: context data is reused, and data loaded
                    // here is reused by the form field section.
                    if (formData == null) {
                        formData = AppUtil.getBean(ISmartFormApiService.class).getBusObjectListDataByWiid(loginUserId, wiid, formId, "", null);
                    }
                    targetValue = BusObjectDataUtil.convertBusObjectDataListToJson(formData);
                }

                dicParm.put(parmKey, targetValue);
            }

            //表单参数
            if (StringUtil.isNotEmpty(formFieldParams)) {
                ISmartFormApiService smartFormApiService = AppUtil.getBean(ISmartFormApiService.class);
                // The form service is needed in this section for field lookup, and data is loaded
                // only if it is still absent.
                if (formData == null) {
                    formData = AppUtil.getBean(ISmartFormApiService.class).getBusObjectListDataByWiid(loginUserId, wiid, formId, "", null);
                }

                // Each entry maps a parameter name (key) to a form field name (value) and
                // overwrites a data binding with the same name.
                List<KeyValue> fieldNameList = JsonHelper.jsonArrToObject(formFieldParams, KeyValue.class);
                for (KeyValue fieldItem : fieldNameList) {
                    String key = fieldItem.getKey();
                    String fieldName = fieldItem.getValue().toString();

                    //字符串转成单括号之间的字符串
                    boolean isStringsToSinglequoteString = false;
                    // The marker "stringsToSinglequoteString#" is removed from the field name and
                    // flags a conversion. For example, "stringsToSinglequoteString#ids" reads
                    // field "ids" and passes its text to
                    // CollectionUtil.stringsToSinglequoteString.
                    if (fieldName.contains("stringsToSinglequoteString#")) {
                        fieldName = fieldName.replace("stringsToSinglequoteString#", "");
                        isStringsToSinglequoteString = true;
                    }

                    Object value = smartFormApiService.getFieldValueFromBusObjectData(formData, fieldName);
                    if (isStringsToSinglequoteString && value != null) {
                        value = CollectionUtil.stringsToSinglequoteString(value.toString());
                    }

                    // Absent field values are sent as empty strings, so each listed key is
                    // present.
                    dicParm.put(key, value == null ? "" : value.toString());
                }
            }

            //高级参数
            if (StringUtil.isNotEmpty(advancedParms)) {
                // These are applied last, so they override earlier entries with the same key.
                List<KeyValue> advancedParmsList = JsonHelper.jsonArrToObject(advancedParms, KeyValue.class);
                for (KeyValue fieldItem : advancedParmsList) {
                    String key = fieldItem.getKey();
                    String fieldValue = fieldItem.getValue().toString();
                    String processVariablesJson = wfcontext == null ? null : wfcontext.getProcessVariablesJson();
                    // An expression that ExpressIsOk does not accept is translated first with the
                    // context's process variables JSON, if any. If still not accepted, it is
                    // translated with the stored variables of instance wiid. An accepted value
                    // goes through unchanged.
                    if (!TranslateHelper.ExpressIsOk(fieldValue) && StringUtil.isNotEmpty(processVariablesJson)) {
                        fieldValue = TranslateHelper.translateByProcessVariablesJson(fieldValue, processVariablesJson, "");
                    }
                    if (!TranslateHelper.ExpressIsOk(fieldValue)) {
                        fieldValue = TranslateHelper.translateByProcInstVariables(fieldValue, wiid);
                    }
                    dicParm.put(key, fieldValue);
                }
            }
            // The result JSON is only debug-logged, and nothing is returned to the caller.
            JSONObject res = DataServiceAction.excuteDataService(code, "", dicParm);
            LogUtil.writeDebugLog(res.toString());
        }
    }


}
