/*
 * Runs the completion hook configured on a workflow activity, then announces the completion.
 * executeCompletedEvent finds the process instance and the activity definition and hands them to
 * excuteActivityEvent. It then publishes a processCompleted or activityCompleted event through an
 * optional publisher bean. excuteActivityEvent reads the activity's JSON completion config and
 * either instantiates a named IAssemblyEvent class or calls resolveRestEvent. resolveRestEvent
 * builds a string parameter map from instance facts, form fields and translated expressions, then
 * runs a data service by its code.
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
import com.mibenex.process.engine.api.enums.EventPublishType;
import com.mibenex.process.engine.api.enums.EventTypeEnum;
import com.mibenex.process.engine.api.interfaces.IAssemblyEvent;
import com.mibenex.process.engine.api.interfaces.IEventPublish;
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
 * <p>功能: Activity节点完成事件监听</p>
 *
 */
public class ActivityCompletedEventListener {
    /**
     * 节点完成事件执行
     * @param ativityInstance
     * @param completUser
     * @param wfcontext
     */
    public static void executeCompletedEvent(ActivityInstance ativityInstance, IUser completUser, WorkflowContext wfcontext) {
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        // With a context, its current process instance is used as is. Only without one is the
        // instance loaded by the activity instance's workflow instance id, so the hook and the
        // publish below work on the same object.
        ProcessInstance processInstance = wfcontext != null ? wfcontext.getCurrentProcessInstance() : WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(ativityInstance.getWorkflowInstanceId());
        // The definition is fetched by workflow id and app id, and its activity list is the only
        // source of the Activity passed to the hook.
        WorkflowInfo workflowInfo = WorkflowInfoFactory.getWorkflowInfo(ativityInstance.getWorkflowId().toString(), ativityInstance.getAppId());
        List<ActivityInfo> listTem = workflowInfo.getActivityList();
        Activity activity = null;
        // Ids are matched ignoring case and the scan does not stop, so with duplicate ids the last
        // match wins. With no match, activity stays null and excuteActivityEvent returns without
        // running anything.
        for (ActivityInfo a : listTem) {
            if (a.getActivityId().equalsIgnoreCase(ativityInstance.getActivityId())) {
                activity = a;
            }
        }
        // This call runs outside the try below, so a hook failure propagates as
        // excuteActivityEvent's own RuntimeException and no completion event is published.
        excuteActivityEvent(WorkflowAPI, activity, ativityInstance, processInstance, wfcontext);
        try {
            IEventPublish eventPublish = (IEventPublish) AppUtil.getBean("eventPublishListenerImpl");
            // Publishing is optional: when no publisher bean is registered, the method returns
            // after the hook has already run.
            if(eventPublish==null) {
                //未启用，使用看直接退出
                return;
            }
            if (workflowInfo != null) {
                // The name is set on the shared process instance before publishing so listeners
                // receive it. It also stays on the context's instance when a context was passed.
                processInstance.setWorkflowName(workflowInfo.getWorkflowName());
            }
            // A missing activity yields an empty name and code, which selects the
            // activityCompleted branch below.
            String activityName = activity != null ? activity.getActivityName() : "";
            String activityCode = activity != null ? activity.getActivityCode() : "";
            Map<String, Object> otherMap = new HashMap<String, Object>();
            // The extra payload identifies who completed the step, so completUser must be non-null
            // here.
            otherMap.put("completUserId", completUser.getUserId());
            otherMap.put("completRealName", completUser.getRealName());
            // Only an activity whose code is exactly "end" (case-sensitive) announces completion
            // of the whole process. For example, the code "End" still publishes activityCompleted.
            if (activityCode.equals("end")) {
                eventPublish.release(EventPublishType.processCompleted, processInstance, activityCode, activityName, otherMap);
            } else {
                eventPublish.release(EventPublishType.activityCompleted, processInstance, activityCode, activityName, otherMap);
            }

        } catch (Exception e) {
            // Publish failures are logged and rethrown wrapped, so callers get the original
            // exception as the cause.
            LogUtil.writeLog("节点完成事件发布异常" + e.toString(), com.mibenex.process.engine.enactmentService.listener.ActivityCompletedEventListener.class);
            throw new RuntimeException(e);
        }
    }

    /**
     * 节点事件执行
     */
    public static void excuteActivityEvent(IWorkflowWAPIService WorkflowAPI, Activity activity, ActivityInstance ativityInstance, ProcessInstance processInstance, WorkflowContext wfcontext) {

        try {
            // No activity or a blank completedEvent string means nothing is configured, so the
            // method returns quietly.
            if (activity == null || StringUtil.isNullOrWhiteSpace(activity.getCompletedEvent())) {
                return;
            }

            JSONObject completedEventConfig = JSONObject.parseObject(activity.getCompletedEvent());
            int enabled = completedEventConfig.getInteger("enabled");
            String type = completedEventConfig.getString("type");
            // Only enabled = 1 runs the hook; 0 or any other number returns without action.
            if (enabled != 1) {
                return;
            }
            // The java branch needs a non-empty class name under "java". javaParm is passed to
            // resolve unparsed, as the custom parameter string.
            if (type.equalsIgnoreCase("java") && StringUtil.isNotEmpty(completedEventConfig.getString("java"))) {
                String fullName = completedEventConfig.getString("java");
                String custParms = completedEventConfig.getString("javaParm");
                if (StringUtil.isEmpty(fullName)) {
                    return;
                }
                // The class is instantiated by its full name and must implement IAssemblyEvent.
                // Anything else raises a RuntimeException that the catch below rewraps with the
                // activity name.
                Object objInstance = AssemblyUtil.getObjectByclassFullName(fullName);
                IAssemblyEvent activityEvent = (IAssemblyEvent) (objInstance instanceof IAssemblyEvent ? objInstance : null);
                if (activityEvent == null) {
                    throw new RuntimeException(fullName + " is not an instantiable IAssemblyEvent");
                }
                // An End-type activity reports ProcessCompletedEvent and all other types report
                // ActivityCompletedEvent, so one handler class can tell process completion from
                // step completion.
                if (activity.getActivityType().equalsIgnoreCase(ActivityType.End.toString())) {
                    activityEvent.resolve(wfcontext, custParms, processInstance, ativityInstance, activity, EventTypeEnum.ProcessCompletedEvent);
                } else {
                    activityEvent.resolve(wfcontext, custParms, processInstance, ativityInstance, activity, EventTypeEnum.ActivityCompletedEvent);
                }
            } else if (type.equalsIgnoreCase("rest") && StringUtil.isNotEmpty(completedEventConfig.getString("rest"))) {

                // The rest branch expects "rest" to hold a JSON object describing the data-service
                // call.
                JSONObject rest = completedEventConfig.getJSONObject("rest");
                resolveRestEvent(rest, WorkflowAPI, activity, ativityInstance, processInstance, wfcontext);

            }

        } catch (RuntimeException ex) {
            // The rethrown exception carries only this message (activity name plus the original
            // text), not the original exception as its cause.
            String err = activity.getActivityName() + "后置事件异常：" + ex.toString();
            LogUtil.writeLog(err, com.mibenex.process.engine.enactmentService.listener.ActivityCompletedEventListener.class);
            throw new RuntimeException(err);
        }
    }

    /**
     * This reads the keys code, data, formFieldParams and parms. Without a context, as
     * executeCompletedEvent allows, the process creator stands for the current user, form data is
     * loaded by wiid and advanced parameters read the stored instance variables.
     */
    private static void resolveRestEvent(JSONObject restConfig, IWorkflowWAPIService WorkflowAPI, Activity activity, ActivityInstance ativityInstance, ProcessInstance processInstance, WorkflowContext wfcontext) {

        // code names the data service to run, while data, formFieldParams and parms are JSON
        // arrays parsed below.
        String code = restConfig.getString("code");
        String data = restConfig.getString("data");
        String formFieldParams = restConfig.getString("formFieldParams");
        String advancedParms = restConfig.getString("parms");
        IUser iUser = wfcontext == null ? null : wfcontext.getCurrentUser();
        // With a context, a current user must be set, since its id is read directly.
        String loginUserId = wfcontext == null ? processInstance.getCreatorId() : iUser.getUserId();
        String wiid = processInstance.getWorkflowInstanceId();
        Map<String, String> dicParm = new HashMap<String, String>();
        List<BusObjectData> formData = wfcontext == null ? null : wfcontext.getBusObjectData();
        // A form bound to this activity instance takes precedence over the process-level form, and
        // the chosen id is used for every form data lookup below.
        String formId = StringUtil.isNotEmpty(ativityInstance.getActFormId()) ? ativityInstance.getActFormId() : processInstance.getFormId();
        ISmartFormApiService smartFormApiService = AppUtil.getBean(ISmartFormApiService.class);
        // All parameter building and the data service call sit inside this check. An empty data
        // binding list therefore skips the call even when formFieldParams or parms are set.
        if (StringUtil.isNotEmpty(data)) {
            List<FieldBind> listFieldBind = JsonHelper.jsonArrToObject(data, FieldBind.class);
            // Each binding maps a source keyword in field to a parameter name in property.
            // Keywords match ignoring case, an unknown keyword sends an empty string, and a
            // repeated property keeps the last value.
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
                    // This keyword always reloads form data through the form service, replacing
                    // any context data. The reloaded list is also what the form field section
                    // below reads.
                    formData = smartFormApiService.getBusObjectListDataByWiid(loginUserId, wiid, formId, "", null);
                    targetValue = BusObjectDataUtil.convertBusObjectDataListToJson(formData);
                }

                dicParm.put(parmKey, targetValue);
            }
            //表单参数
            if (StringUtil.isNotEmpty(formFieldParams)) {

                // Form data is fetched here only if neither the context nor an onlineFormJson
                // binding supplied it.
                if (formData == null) {
                    formData = AppUtil.getBean(ISmartFormApiService.class).getBusObjectListDataByWiid(loginUserId, wiid, formId, "", null);
                }

                // Each entry maps a parameter name in key to a form field name in value. Entries
                // are applied after the data bindings, so a shared parameter name takes the form
                // value.
                List<KeyValue> fieldNameList = JsonHelper.jsonArrToObject(formFieldParams, KeyValue.class);
                for (KeyValue fieldItem : fieldNameList) {
                    String key = fieldItem.getKey();
                    String fieldName = fieldItem.getValue().toString();
                    //字符串转成单括号之间的字符串
                    boolean isStringsToSinglequoteString = false;
                    // The marker "stringsToSinglequoteString#" is stripped from the field name and
                    // flags a conversion. For example, "stringsToSinglequoteString#dept" reads
                    // field "dept", and the found value is then passed to
                    // CollectionUtil.stringsToSinglequoteString.
                    if (fieldName.contains("stringsToSinglequoteString#")) {
                        fieldName = fieldName.replace("stringsToSinglequoteString#", "");
                        isStringsToSinglequoteString = true;
                    }
                    Object value = smartFormApiService.getFieldValueFromBusObjectData(formData, fieldName);
                    if (isStringsToSinglequoteString && value != null) {
                        value = CollectionUtil.stringsToSinglequoteString(value.toString());
                    }
                    // A missing field value becomes an empty string, so every listed key is
                    // present in the map.
                    dicParm.put(key, value != null ? value.toString() : "");
                }
            }
            //高级参数
            if (StringUtil.isNotEmpty(advancedParms)) {
                // Advanced parameters come last and overwrite earlier entries with the same key.
                List<KeyValue> advancedParmsList = JsonHelper.jsonArrToObject(advancedParms, KeyValue.class);
                for (KeyValue fieldItem : advancedParmsList) {
                    String key = fieldItem.getKey();
                    String fieldValue = fieldItem.getValue().toString();
                    String processVariablesJson = wfcontext == null ? null : wfcontext.getProcessVariablesJson();
                    // A value that ExpressIsOk does not accept is first translated with the
                    // context's process variables JSON, if present. If still not accepted, it is
                    // translated with the stored variables of instance wiid. A value accepted at
                    // the start passes through unchanged.
                    if (!TranslateHelper.ExpressIsOk(fieldValue) && StringUtil.isNotEmpty(processVariablesJson)) {
                        fieldValue = TranslateHelper.translateByProcessVariablesJson(fieldValue, processVariablesJson, "");
                    }
                    if (!TranslateHelper.ExpressIsOk(fieldValue)) {
                        fieldValue = TranslateHelper.translateByProcInstVariables(fieldValue, wiid);
                    }
                    dicParm.put(key, fieldValue);
                }
            }
            // The data service receives the code, an empty second argument and the string map. Its
            // JSON result is only written to the debug log.
            JSONObject res = DataServiceAction.excuteDataService(code, "", dicParm);
            LogUtil.writeDebugLog(res.toString());
        }
    }
}
