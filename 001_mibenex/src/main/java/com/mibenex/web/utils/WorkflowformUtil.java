/*
 * Turns a stored form definition into a runnable form object and the JSON that a page needs to
 * render it. getRunnedWorkfowForm (workflow) and getRunnedNoWorkfowForm (no workflow) pick the
 * form, build a NoneProcessForm, OnlineProcessForm, UrlProcessForm or a class loaded by name, and
 * can attach business data. formDataTransferExcute pre-fills that data from source tables. The
 * get*ViewHtml methods read the templates stored on the built form and turn them into render JSON.
 * getWfContextJson and getNoWorkflowformWfContextJson flatten the current context and user into a
 * JSON object for client scripts. The workflow path writes the chosen form and its data back into
 * the WorkflowContext it is given.
 */
package com.mibenex.web.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.controller.workflow.NoneProcessForm;
import com.mibenex.controller.workflow.OnlineProcessForm;
import com.mibenex.controller.workflow.UrlProcessForm;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.entity.NoWorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.EnterTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.process.engine.api.options.onlineformOpts.WhereConditionOption;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormGeneralOption;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.entity.SubBusObjectData;
import com.mibenex.process.smartForm.api.iservices.IFormDataTransferItemService;
import com.mibenex.process.smartForm.api.iservices.ISnapshotDataService;
import com.mibenex.process.smartForm.api.models.FormDataTransferItemInfo;
import com.mibenex.process.smartForm.api.models.SnapshotData;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionParam;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseWorkflowform;

import java.sql.Clob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers; nothing in the shown code creates an instance or keeps state between
 * calls.
 */
public class WorkflowformUtil {
    public static String EmptyString = "";

    /**
      * 得到无须表单视图的Html
      *
     * @param baseWorkflowform
      * @return
      */
    public static JSONObject getNoneFormViewHtml(BaseWorkflowform baseWorkflowform, boolean isMobile) {
        // Reads the mobile or the desktop template, depending on the flag, so the caller must have
        // filled the matching field when it built the form.
        String htmlfields = isMobile ? baseWorkflowform.getOnlineMobileFormHtml() : baseWorkflowform.getOnlineFormHtml();
        JSONObject jObject = new JSONObject();
        // The text "无需表单" is the placeholder that getRunnedNoWorkfowForm writes for no-form forms.
        // For that text, and for an empty template, the result is an empty JSON object with no
        // "htmlfields" key. Any other value must be JSON array text, or parseArray fails.
        if (StringUtil.isNotEmpty(htmlfields) && !htmlfields.equalsIgnoreCase("无需表单")) {
            jObject.put("htmlfields", StringUtil.isEmpty(htmlfields) ? new JSONArray() : JSONArray.parseArray(htmlfields));
        }
        return jObject;
    }

    /**
     * 得到在线表单视图的Html
     *
     * @param baseWorkflowform
     * @return
     */
    public static JSONObject getOnlineFormViewHtml(BaseWorkflowform baseWorkflowform, boolean isMobile) {
        // The template and script come from the same platform branch, so a form built for mobile
        // gives empty values here if this is called with isMobile false.
        String htmlfields = isMobile ? baseWorkflowform.getOnlineMobileFormHtml() : baseWorkflowform.getOnlineFormHtml();
        String jscript = isMobile ? baseWorkflowform.getOnlineMobileFormJS() : baseWorkflowform.getOnlineFormJS();
        // Blank or whitespace-only business data becomes "[]", so the key below always holds an
        // array, never null. For example, a form that was never given business data produces
        // "busObjectDataJson": [].
        String busObjectDataJson = StringUtil.isNullOrWhiteSpace(baseWorkflowform.getBusObjectDataJson()) ? "[]" : baseWorkflowform.getBusObjectDataJson();

        // Looks up the general form rule among the form's options. The cast below assumes that the
        // formGeneral rule code always maps to a FormGeneralOption.
        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formGeneral, baseWorkflowform.getFormOptions());
        // Defaults apply when there is no general rule or when it leaves a value empty. With no
        // option set, formProperty becomes {titlePosition:"right", labelWidth:"120px",
        // formTitle:"", formHeadStyle:""}.
        String titlePosition = "right";
        String labelWidth = "120px";
        if (option != null) {
            FormGeneralOption o = (FormGeneralOption) option;
            if (StringUtil.isNotEmpty(o.getTitlePosition())) {
                titlePosition = o.getTitlePosition();
            }
            if (StringUtil.isNotEmpty(o.getLabelWidth())) {
                labelWidth = o.getLabelWidth();
            }
        }
        // formTitle and formHeadStyle are always sent as empty strings, so the client receives the
        // same set of keys for every form.
        JSONObject formProperty = new JSONObject();
        formProperty.put("titlePosition", titlePosition);
        formProperty.put("labelWidth", labelWidth);
        formProperty.put("formTitle", "");
        formProperty.put("formHeadStyle", "");

        JSONObject jObject = new JSONObject();
        jObject.put("formProperty", formProperty);
        // The stored template must be JSON array text; an empty template gives an empty array
        // instead of a parse call.
        jObject.put("htmlfields", StringUtil.isEmpty(htmlfields) ? new JSONArray() : JSONArray.parseArray(htmlfields));
        jObject.put("busObjectDataJson", StringUtil.isEmpty(busObjectDataJson) ? new JSONArray() : JSONArray.parseArray(busObjectDataJson));
        jObject.put("jscript", jscript);

        return jObject;
    }
    /**
     * Same layout defaults and option override as the online view, but the stored "html" field
     * holds a URL. It is sent as {"url": ...} inside htmlfields, and no business data key is
     * added.
     */
    public static JSONObject getUrlFormViewHtml(BaseWorkflowform baseWorkflowform, boolean isMobile) {
        // For URL forms the template-content field carries the address, copied there by the
        // UrlForm branch of getRunnedWorkfowForm.
        String url = isMobile ? baseWorkflowform.getOnlineMobileFormHtml() : baseWorkflowform.getOnlineFormHtml();
        String jscript = isMobile ? baseWorkflowform.getOnlineMobileFormJS() : baseWorkflowform.getOnlineFormJS();

        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formGeneral, baseWorkflowform.getFormOptions());
        String titlePosition = "right";
        String labelWidth = "120px";
        if (option != null) {
            FormGeneralOption o = (FormGeneralOption) option;
            if (StringUtil.isNotEmpty(o.getTitlePosition())) {
                titlePosition = o.getTitlePosition();
            }
            if (StringUtil.isNotEmpty(o.getLabelWidth())) {
                labelWidth = o.getLabelWidth();
            }
        }
        JSONObject formProperty = new JSONObject();
        formProperty.put("titlePosition", titlePosition);
        formProperty.put("labelWidth", labelWidth);
        formProperty.put("formTitle", "");
        formProperty.put("formHeadStyle", "");
        // htmlfields is an object here, not an array as in the online view, so client code has to
        // tell the two shapes apart by form type.
        JSONObject htmlfields = new JSONObject();
        htmlfields.put("url", url);
        JSONObject jObject = new JSONObject();
        jObject.put("formProperty", formProperty);
        jObject.put("htmlfields", htmlfields);
        jObject.put("jscript", jscript);

        return jObject;
    }
    /**
     * 得到结构化表单数据
     *
     * @param wfContext     工作流上下文
     * @param needBusObjectData 是否需要业务对象数据
     * @param isMobile      是否是手机端
     * @return
     */
    public static BaseWorkflowform getRunnedWorkfowForm(WorkflowContext wfContext, boolean needBusObjectData, boolean isMobile) {
        // Finds the form for the current step, records it on the context, and builds a typed form
        // object from it. The source is tried in this order: trace ID, forced form ID, the node's
        // form path, the instance's form. The first one present wins, even if its lookup finds
        // nothing.
        ProcessForm form = null;
        // Read before the branches so the third branch can test it; it is expected to be JSON
        // array text whose first element may carry "FormId".
        String activityFormPath = wfContext.getCurrentActivity().getActivityFormPath();
        //表单取值顺序:
        //轨迹|指定表单ID|后端节点定义配置的表单|当前流程实例表单
        if (StringUtil.isNotEmpty(wfContext.getTraceId())) {
            // Viewing a history trace shows the form that was saved with that snapshot, not the
            // current definition.
            String traceId = wfContext.getTraceId();
            //历史流转轨迹
            ISnapshotDataService snapshotDataService = AppUtil.getBean(ISnapshotDataService.class);
            // Assumes the snapshot exists; the form ID is read from it without a null check.
            SnapshotData trace = snapshotDataService.getModel(traceId);

            String formId = trace.getFormId();
            //覆盖表单ID
            wfContext.getCurrentActivityInstance().setActFormId(formId);
            // The activity instance's form ID is overwritten before the form is loaded, so later
            // readers such as getWfContextJson report the trace's form as ActFormId.
            ProcessForm processForm = AppUtil.getBean(IProcessFormService.class).getModel(formId);
            //当前节点表单改为轨迹中的表单
            wfContext.getCurrentActivity().setProcessFormRunned(processForm);

            // Reading back through the activity, and not using processForm directly, keeps form
            // equal to what the context now holds. A missing form is only logged, and the method
            // goes on.
            form = wfContext.getCurrentActivity().getProcessFormRunned();
            if (form == null) {
                String err = (wfContext.getTraceId() + "，找不到历史痕迹表单");
                LogUtil.writeLog("====出错====" + err, WorkflowformUtil.class);
            }
        } else if (StringUtil.isNotEmpty(wfContext.getForceFormId())) {
            //强制指定的表单ID
            String forceFormId = wfContext.getForceFormId();
            // A forced ID takes the same path as a trace: it overwrites the activity instance's
            // form ID and the activity's running form for the rest of the request.
            wfContext.getCurrentActivityInstance().setActFormId(forceFormId);
            ProcessForm processForm = AppUtil.getBean(IProcessFormService.class).getModel(forceFormId);
            //当前节点表单改为强制指定的表单
            wfContext.getCurrentActivity().setProcessFormRunned(processForm);
            form = wfContext.getCurrentActivity().getProcessFormRunned();
            if (form == null) {
                String err = (wfContext.getTraceId() + "，找不到强制指定的表单模板");
                LogUtil.writeLog("====出错====" + err, WorkflowformUtil.class);
            }
        } else if (!StringUtil.isNullOrWhiteSpace(activityFormPath)) {
            //节点配置了表单地址
            form = wfContext.getCurrentActivity().getProcessFormRunned();
            // A running form already set on the activity is reused, so the path JSON is parsed and
            // loaded only once per activity object. For example, a path of [{"FormId":"f1"}] loads
            // form f1 and caches it on the activity.
            if (form == null) {
                // Only the first array element is read; further entries in the path are ignored,
                // and an element without "FormId" leaves form null.
                JSONArray array = JSONArray.parseArray(activityFormPath);
                JSONObject jObject = array.getJSONObject(0);
                if (jObject.containsKey("FormId")) {
                    String formId = jObject.getString("FormId");
                    ProcessForm processForm = AppUtil.getBean(IProcessFormService.class).getModel(formId);
                    form = processForm;
                    //当前节点表单改为指定的表单
                    wfContext.getCurrentActivity().setProcessFormRunned(processForm);
                }
            }
            // Logging does not stop the method; form keeps whatever value it has when it reaches
            // the type dispatch below.
            if (form == null) {
                String err = (wfContext.getCurrentActivity().getActivityName() + "，找不到节点表单");
                LogUtil.writeLog("====出错====" + err, WorkflowformUtil.class);
            }
        } else {
            //按流程实例表单执行
            form = wfContext.getCurrentWorkflowInfo().getProcessFormRunned();
        }

        // Each branch below either assigns a form object or leaves null. The null case is turned
        // into one exception after the dispatch, so every path ends with a usable form or a throw.
        BaseWorkflowform baseProcessForm;
        // Form types are compared with the enum's toString(), so the stored formType must match
        // the enum constant name exactly, including case.
        if (FormTypeEnum.NoneForm.toString().equals(form.getFormType())) {
            baseProcessForm = new NoneProcessForm();
            baseProcessForm.setFormType(form.getFormType());
            baseProcessForm.setFormOptions(form.getFormOptions());
            if (isMobile)
                baseProcessForm.setOnlineMobileFormHtml(StringUtil.isNotEmpty(form.getMobileTemplateContent()) ? form.getMobileTemplateContent() : "");//无须表单占位位置
            else
                baseProcessForm.setOnlineFormHtml(StringUtil.isNotEmpty(form.getTemplateContent()) ? form.getTemplateContent() : "");//无须表单占位位置
        } else if (FormTypeEnum.OnlineForm.toString().equals(form.getFormType())) {

            baseProcessForm = new OnlineProcessForm();
            baseProcessForm.setFormType(form.getFormType());
            baseProcessForm.setFormOptions(form.getFormOptions());

            if (isMobile) {
                baseProcessForm.setOnlineMobileFormHtml(form.getMobileTemplateContent());
                baseProcessForm.setOnlineMobileFormJS(form.getMobileTemplateJavaScript());
            } else {
                baseProcessForm.setOnlineFormHtml(form.getTemplateContent());
                baseProcessForm.setOnlineFormJS(form.getTemplateContentJavaScript());
            }
            // Business data is attached only for online forms and only when the caller asks for
            // it. A request with no instance yet (NoInstance) skips loading, because there is no
            // stored record.
            if (needBusObjectData) {
                //新建时不需要加载业务数据
                if (wfContext.getFormAction().equals(WorkflowformAction.NoInstance)) {
                }
                else {
                    // The instance ID is taken before loading because the transfer step below
                    // filters source rows by it.
                    String wiid = wfContext.getCurrentWorkflowInstinceId();
                    ISmartFormApiService api = AppUtil.getBean(ISmartFormApiService.class);
                    List<BusObjectData> data = null;
                    // With a trace ID, data comes from the saved trace, so the history view shows
                    // the values as they were, not the current rows.
                    if (StringUtil.isNotEmpty(wfContext.getTraceId())) {
                        //通过跟踪ID获取
                        data = api.getBusDataListByTraceId(wfContext.getTraceId());
                    } else {
                        // Otherwise data is loaded by business key for the current user. Only in
                        // this branch can the transfer step fill it in.
                        data = api.getAutoBusObjectListDataByBusinessKey(
                                wfContext.getCurrentUser().getUserId(),
                                wfContext.getCurrentProcessInstance().getBusinessKey(), wfContext);
                        //读取中间数据表
                        if (wfContext.getFormAction().equals(WorkflowformAction.Todo)) {
                            // The transfer runs only for a to-do task whose activity has a master
                            // form with a definition ID; an empty ID skips it.
                            String actFormDefId = wfContext.getCurrentActivity().getProcessFormMaster() != null ? wfContext.getCurrentActivity().getProcessFormMaster().getFormDefId() : "";
                            if (StringUtil.isNotEmpty(actFormDefId)) {
                                // Pre-filling happens only while the first business object has no
                                // main data yet. This keeps values the user already saved from
                                // being replaced. The call assumes the list has at least one
                                // element.
                                if (data.get(0).getData() == null || data.get(0).getData().size() == 0) {
                                    // data is changed in place: its first element gets main-table
                                    // and sub-table values copied from the source tables.
                                    formDataTransferExcute(actFormDefId, wiid, data,wfContext.getCurrentUser());
                                }
                            }
                        }
                    }
                    // The same list goes to the context and to the form object, so later code that
                    // reads either one sees the same data, including any transferred values.
                    wfContext.setBusObjectData(data);
                    baseProcessForm.setBusObjectData(data);
                    // A null result leaves the JSON unset; getOnlineFormViewHtml then falls back
                    // to an empty array.
                    if (data != null) {
                        baseProcessForm.setBusObjectDataJson(JsonHelper.objectToJSON(data));
                    }
                }
            }

        } else if (FormTypeEnum.UrlForm.toString().equals(form.getFormType())) {
            // URL forms store their address and script in the template fields; getUrlFormViewHtml
            // later reads them as url and jscript.
            baseProcessForm = new UrlProcessForm();
            baseProcessForm.setFormType(form.getFormType());
            baseProcessForm.setFormOptions(form.getFormOptions());
            if (isMobile) {
                baseProcessForm.setOnlineMobileFormHtml(form.getMobileTemplateContent());
                baseProcessForm.setOnlineMobileFormJS(form.getMobileTemplateJavaScript());
            }else {
                baseProcessForm.setOnlineFormHtml(form.getTemplateContent());
                baseProcessForm.setOnlineFormJS(form.getTemplateContentJavaScript());
            }
        }
        else {
            // Any other form type is handled as a custom form class. The configured address is a
            // fully qualified class name, and a blank one for the current platform throws right
            // away.
            String formUrl = isMobile ? form.getMobileFormAddress() : form.getFormAddress();
            if (StringUtil.isNullOrWhiteSpace(formUrl)) {
                throw new RuntimeException("没有配置用户表单！");
            }
            // The class is loaded by name; if the object is not a BaseWorkflowform,
            // baseProcessForm becomes null and the check below throws.
            Object formInstance = AssemblyUtil.getObjectByclassFullName(formUrl);
            baseProcessForm = formInstance instanceof BaseWorkflowform ? (BaseWorkflowform) formInstance : null;
        }
        if (baseProcessForm == null) {
            throw new RuntimeException("表单配置不正确，请检查！");
        }
        return baseProcessForm;
    }

    /**
     * Fills the first business object in data from other tables when it is first opened. Each
     * transfer item maps one source column to one target field. Items from the same source table
     * become one SELECT limited to the instance ID, plus optional conditions. Main-level results
     * fill the main data, and sub-level results fill the sub table whose name matches the item's
     * target table.
     */
    public static void formDataTransferExcute(String formDefId, String wiid, List<BusObjectData> data,IUser iUser) {
        IFormDataTransferItemService transferItemService = AppUtil.getBean(IFormDataTransferItemService.class);
        // Only transfer items whose target is this form definition are used; an empty list builds
        // no queries, and the only change is that each sub table of data's first element gets an
        // empty list.
        List<FormDataTransferItemInfo> listInfos = transferItemService.getFormDataTransferItemInfoListByToFormDefId(formDefId);
        Map<String, String> fromTablesMap = new HashMap<String, String>();
        Map<String, String> fromTablesDefaultWhereOptionMap = new HashMap<String, String>();

        // When several items share a source table, the first item decides its level, target table
        // and condition; those fields on later items are ignored.
        for (FormDataTransferItemInfo item : listInfos) {
            //fromDbTable -> levelType|toTableName|transferCondition
            if (!fromTablesMap.containsKey(item.getFromDbTableName())) {
                // Three settings are packed into one string joined by "|" and split apart again
                // below, so a "|" inside the condition would shift the parts.
                fromTablesMap.put(item.getFromDbTableName(), item.getLevelType() +"|"+item.getToTableName()+"|"+item.getTransferCondition());
            }
            // The default where option also comes from the first item for each table that has a
            // non-empty one, which may be a different item from the one used in the line above.
            if (!fromTablesDefaultWhereOptionMap.containsKey(item.getFromDbTableName()) && StringUtil.isNotEmpty(item.getDefaultWhereOption())) {
                fromTablesDefaultWhereOptionMap.put(item.getFromDbTableName(), item.getDefaultWhereOption());
            }
        }

        //构造每个来源表的查询SQL
        Map<String, Map<String, String>> tableColumnsMap = new HashMap<String, Map<String, String>>();//记录取数的字段
        // tablesSql and tableColumnsMap share the source table name as key, so the second loop can
        // find both the query and its field map.
        Map<String, String> tablesSql = new HashMap<String, String>();
        //转义单引号，防止拼接SQL时被注入
        String safeWiid = wiid == null ? null : wiid.replace("'", "''");

        for (String dbTable : fromTablesMap.keySet()) {
            //levelType|toTableName|transferCondition
            String[] defArr = fromTablesMap.get(dbTable).split("\\|");
            // split drops trailing empty strings. "main|T|" gives ["main","T"], length 2, so a
            // missing condition becomes "" here and not an index error.
            String transferCondition = defArr.length == 3 ? defArr[2] : "";
            String whereSql = "";
            // User variables in the condition are replaced for the given user before it is
            // appended after the instance filter.
            if (StringUtil.isNotEmpty(transferCondition)) {
                //替换用户变量
                whereSql = " and " + WebHelper.translationCurrentUserVars(transferCondition,iUser);
            }
            String where2 = "";
            // A stored where-condition option is wrapped as {listCondition: ...} and passed
            // through the option factory. Its SQL for this user is appended as another "and"
            // clause.
            if (fromTablesDefaultWhereOptionMap.containsKey(dbTable) && StringUtil.isNotEmpty(fromTablesDefaultWhereOptionMap.get(dbTable))) {
                String json = fromTablesDefaultWhereOptionMap.get(dbTable);
                    OptionParam parm = new OptionParam();
                    parm.setOpttype(OptionType.whereCondition.toString());
                    parm.setParams("{listCondition:" + json + "}");
                    // The cast assumes the factory returns a WhereConditionOption for the
                    // whereCondition type.
                    WhereConditionOption option = (WhereConditionOption) OptionUtil.getImplOption(parm);
                    where2 = " and " + option.getWhereSql(iUser);
                    whereSql = whereSql + where2;
            }
            // fieldMap keys are upper-cased aliases and values keep the original casing, so result
            // columns can be matched whatever case the driver returns.
            Map<String, String> fieldMap = new HashMap<String, String>();
            StringBuilder sql = new StringBuilder();
            sql.append("select ");
            StringBuilder columnsFields = new StringBuilder();
            for (FormDataTransferItemInfo item : listInfos) {
                if (item.getFromDbTableName().contentEquals(dbTable)) {
                    // Each column is selected under a double-quoted alias equal to the target
                    // field name. For items (T1, A to X) and (T1, B to Y) the query becomes:
                    // select A "X",B "Y" from  T1 where wiid='w1' plus any conditions.
                    String selectCol = StringUtil.format("{0} \"{1}\"", item.getFromColumnName(), item.getToColumnName());
                    columnsFields.append(selectCol);
                    columnsFields.append(",");
                    fieldMap.put(item.getToColumnName().toUpperCase(), item.getToColumnName());
                }
            }
            // The trailing comma is removed; every table in the map has at least one item, so the
            // column list is never empty.
            sql.append(StringUtil.trimEnd(columnsFields.toString(), ","));
            // Rows are always limited to the current instance ID, with the escaped value from
            // above.
            sql.append(" from  " + dbTable + " where wiid='" + safeWiid + "'  " + whereSql);

            tablesSql.put(dbTable, sql.toString());
            tableColumnsMap.put(dbTable, fieldMap);
        }
        // toTablesubRows collects sub-table rows by target table name; mainRow merges main-level
        // values from every source table into one row.
        Map<String, List<Map<String, Object>>> toTablesubRows = new HashMap<String, List<Map<String, Object>>>();
        Map<String, Object> mainRow = new HashMap<String, Object>();
        for (String dbTable : tablesSql.keySet()) {
            String sql = tablesSql.get(dbTable);
            //levelType|toTableName|transferCondition
            String[] defArr = fromTablesMap.get(dbTable).split("\\|");
            // The level text is compared ignoring case below: "main" and "sub" are handled, and
            // rows from any other level are dropped.
            String levelType = defArr[0].toString();
            String toTablePropertyName = defArr[1];
            Map<String, String> fieldMap = tableColumnsMap.get(dbTable);
            // Runs the built SELECT; a null or empty result adds nothing for this table.
            List<Map<String, Object>> dataList = MapperDbHelper.getListMapBySql(sql);

            List<Map<String, Object>> subRows = new ArrayList<Map<String, Object>>();

            // The first row must also have at least one column; results whose first row is empty
            // are skipped.
            if ((dataList != null && dataList.size() > 0) && dataList.get(0).keySet().size() > 0) {
                for (Map<String, Object> row : dataList) {
                    Map<String, Object> rowResult = new HashMap<String, Object>();
                    for (String fname : row.keySet()) {
                        // Columns with no matching alias are ignored, and matched ones are stored
                        // under the alias with its original casing.
                        if (fieldMap.containsKey(fname.toUpperCase())) {
                            // Main-level values all go into the one shared row, so if a query
                            // returns several rows, or two tables use the same field, the last
                            // value read wins.
                            if (levelType.equalsIgnoreCase("main")) {
                                mainRow.put(fieldMap.get(fname.toUpperCase()), row.get(fname));
                            } else {
                                rowResult.put(fieldMap.get(fname.toUpperCase()), row.get(fname));
                            }
                        }
                    }
                    // Sub-level rows are kept only if at least one column matched, so empty rows
                    // never reach the sub table.
                    if(levelType.equalsIgnoreCase("sub")) {
                        if (rowResult.keySet().size() > 0) {
                            subRows.add(rowResult);
                        }
                    }
                }
            }

            // A target table with no rows gets no entry, so its sub table ends up with an empty
            // list.
            if (subRows.size() > 0) {
                toTablesubRows.put(toTablePropertyName, subRows);
            }
        }

        // Turns the merged main row into name/value items. Their order follows HashMap iteration,
        // not the SELECT column order.
        List<NameValueItem> listMainNameValue = new ArrayList<NameValueItem>();//主表数据
        for (String columnName : mainRow.keySet()) {
            NameValueItem item = new NameValueItem();
            item.setName(columnName);
            Object vObject = mainRow.get(columnName);
            // CLOB values are read out as text; other values use toString(), and null becomes an
            // empty string.
            if (vObject instanceof Clob) {
                String clobValue = StringUtil.getClobValue(vObject);
                item.setValue(clobValue);
            } else {
                item.setValue(vObject != null ? vObject.toString() : "");
            }
            listMainNameValue.add(item);
        }

        // The first business object's main data is replaced only when something was found, so an
        // empty result keeps the data it had.
        if (listMainNameValue.size() > 0) {
            data.get(0).setData(listMainNameValue);
        }
        //填充各子表的数据
        for (SubBusObjectData subBusObjectData : data.get(0).getSubTables()) {
            String subTable = subBusObjectData.getSubTable();

            // Every sub table declared on the first business object is reset: it gets the matching
            // transferred rows, or an empty list when none matched its name.
            List<List<NameValueItem>> listSubData = new ArrayList<List<NameValueItem>>();//多行
            // Matching uses the sub table name against the target table name from the transfer
            // items, case-sensitively.
            if (toTablesubRows.containsKey(subTable)) {
                List<Map<String, Object>> subRows = toTablesubRows.get(subTable);
                for (Map<String, Object> subRow : subRows) {
                    List<NameValueItem> subRowNV = new ArrayList<NameValueItem>();
                    for (String columnName : subRow.keySet()) {
                        NameValueItem item = new NameValueItem();
                        item.setName(columnName);
                        Object vObject = subRow.get(columnName);
                        if (vObject instanceof Clob) {
                            String clobValue = StringUtil.getClobValue(vObject);
                            item.setValue(clobValue);
                        } else {
                            item.setValue(subRow.get(columnName) != null ? subRow.get(columnName).toString() : "");
                        }
                        subRowNV.add(item);
                    }
                    listSubData.add(subRowNV);
                }
            }
            // Each inner list is one row of name/value items; the outer list holds the rows.
            subBusObjectData.setData(listSubData);
        }
    }
    /**
     * Builds the form object for a page with no workflow instance, using the form already set on
     * the context. There is no trace or override lookup, and nothing on the context changes except
     * the business data.
     */
    public static BaseWorkflowform getRunnedNoWorkfowForm(NoWorkflowContext context, boolean needBusObjectData, boolean isMobile) throws Exception {
        ProcessForm form = null;
        form = context.getProcessForm();
        BaseWorkflowform baseProcessForm;
        // Unlike the workflow version, formType is not set on the objects built here.
        if (FormTypeEnum.NoneForm.toString().equals(form.getFormType())) {
            baseProcessForm = new NoneProcessForm();
            // Both platform fields get the placeholder that getNoneFormViewHtml treats as "no
            // fields", so that method returns an empty object for these forms.
            baseProcessForm.setOnlineMobileFormHtml("无需表单");
            baseProcessForm.setOnlineFormHtml("无需表单");
            baseProcessForm.setFormOptions(form.getFormOptions());
        } else if (FormTypeEnum.OnlineForm.toString().equals(form.getFormType())) {
            // Online forms copy only the template and script for the requested platform; the other
            // platform's fields stay unset.
            baseProcessForm = new OnlineProcessForm();
            baseProcessForm.setFormOptions(form.getFormOptions());
            if (isMobile) {
                baseProcessForm.setOnlineMobileFormHtml(form.getMobileTemplateContent());
                baseProcessForm.setOnlineMobileFormJS(form.getMobileTemplateJavaScript());
            } else {
                baseProcessForm.setOnlineFormHtml(form.getTemplateContent());
                baseProcessForm.setOnlineFormJS(form.getTemplateContentJavaScript());
            }
            // As in the workflow path, a new record (NoInstance) loads no data.
            if (needBusObjectData) {
                //新建时不需要加载业务数据
                if (context.getFormAction().equals(WorkflowformAction.NoInstance)) {

                }
                else {
                    // There is no transfer step here; data comes straight from the smart-form
                    // service.
                    ISmartFormApiService api = AppUtil.getBean(ISmartFormApiService.class);
                    List<BusObjectData> data = null;
                    // A record ID takes priority over the business key. Both lookups also pass the
                    // context form's ID, an empty string and null.
                    if (StringUtil.isNotEmpty(context.getMyId())) {
                        data = api.getBusObjectListDataByMyId(context.getCurrentUser().getUserId(), context.getMyId(), context.getProcessForm().getFormId(),"",null);
                    } else {
                        data = api.getBusObjectListDataByBusinessKey(context.getCurrentUser().getUserId(), context.getBusinessKey(), context.getProcessForm().getFormId(),"",null);
                    }

                    context.setBusObjectData(data);
                    baseProcessForm.setBusObjectData(data);
                    if (data != null) {
                        baseProcessForm.setBusObjectDataJson(JsonHelper.objectToJSON(data));
                    }
                }
            }
        } else {

            // UrlForm has no branch in this method, so a URL form falls through here and its
            // address is loaded as a class name like any custom form.
            String formUrl = isMobile ? form.getMobileFormAddress() : form.getFormAddress();
            if (StringUtil.isNullOrWhiteSpace(formUrl)) {
                throw new RuntimeException("没有配置用户表单！");
            }
            Object formInstance = AssemblyUtil.getObjectByclassFullName(formUrl);
            baseProcessForm = formInstance instanceof BaseWorkflowform ? (BaseWorkflowform) formInstance : null;

        }
        // A class that is not a BaseWorkflowform, or fails to load as one, ends with this
        // exception.
        if (baseProcessForm == null) {
            throw new RuntimeException("表单配置不正确，请检查！");
        }

        return baseProcessForm;
    }

    /**
     * Collects the workflow, instance, activity, task and user state into one JSON object for the
     * form page. Key names are fixed strings that client scripts read. Several values depend on
     * what getRunnedWorkfowForm already wrote into the context, such as the activity instance's
     * form ID.
     */
    public static JSONObject getWfContextJson(WorkflowContext workflowContext) {

        // The workflow API is needed only near the end, to look up the current user's role groups.
        IWorkflowWAPIService WorkflowAPI = AppUtil.getBean(IWorkflowWAPIService.class);
        JSONObject json = new JSONObject();
        try {
            StringBuilder wfcontext = new StringBuilder();
            wfcontext.append("\r\n");
            wfcontext.append("//***********当前流程实例上下文开始***********//");
            wfcontext.append("\r\n");
            wfcontext.append("var WFContext ={ }; \r\n");

            wfcontext.append("\r\n");
            wfcontext.append("//是否已归档:1是，0否");
            wfcontext.append("\r\n");
            // The flags below are copied as the context returns them. Only a few get defaults or
            // conversions, and those are noted where they happen.
            json.put("IsHistory", workflowContext.getIsHistory());

            // Comes from the application configuration, so it has the same value for every
            // workflow and user.
            boolean isEnabledHttpform =  AppConfig.getBoolApp("isEnabledHttpform");
            json.put("IsEnabledHttpform", isEnabledHttpform);

            wfcontext.append("\r\n");
            wfcontext.append("//下一节点是否为自定义流节点");
            wfcontext.append("\r\n");
            // The boolean is sent as 1 or 0, not true or false.
            json.put("NextActIsFreeflow", workflowContext.getNextActIsFreeflow() ? 1 : 0);

            wfcontext.append("\r\n");
            wfcontext.append("//是否手机端");
            wfcontext.append("\r\n");
            // Always false here, whatever device made the request.
            json.put("IsMobile", false);

            wfcontext.append("\r\n");
            wfcontext.append("//流程版本");
            wfcontext.append("\r\n");
            json.put("Version", workflowContext.getCurrentWorkflowInfo().getVersion());

            wfcontext.append("\r\n");
            wfcontext.append("//流程名称");
            wfcontext.append("\r\n");
            json.put("WorkflowName", workflowContext.getCurrentWorkflowInfo().getWorkflowName());

            wfcontext.append("\r\n");
            wfcontext.append("//流程实例ID");
            wfcontext.append("\r\n");
            json.put("WorkflowInstanceId", workflowContext.getCurrentWorkflowInstinceId());

            wfcontext.append("\r\n");
            wfcontext.append("//父流程实例ID");
            wfcontext.append("\r\n");
            json.put("MainWorkflowInstanceId", workflowContext.getCurrentProcessInstance().getMainWorkflowInstanceId());

            wfcontext.append("\r\n");
            wfcontext.append("//表单应用ID");
            wfcontext.append("\r\n");
            json.put("FormId", workflowContext.getCurrentProcessInstance().getFormId());

            wfcontext.append("\r\n");
            wfcontext.append("//表单定义ID");
            wfcontext.append("\r\n");
            // FormDefId, FormKey and FormType describe the workflow-level running form. The
            // per-node form is reported separately under the Act* keys.
            json.put("FormDefId", workflowContext.getCurrentWorkflowInfo().getProcessFormRunned().getFormDefId());

            wfcontext.append("\r\n");
            wfcontext.append("//表单应用Key");
            wfcontext.append("\r\n");
            json.put("FormKey", workflowContext.getCurrentWorkflowInfo().getProcessFormRunned().getFormKey());
            wfcontext.append("\r\n");
            wfcontext.append("//表单类型");
            wfcontext.append("\r\n");
            json.put("FormType", workflowContext.getCurrentWorkflowInfo().getProcessFormRunned().getFormType());
            wfcontext.append("\r\n");
            wfcontext.append("//业务键");
            wfcontext.append("\r\n");
            json.put("BusinessKey", workflowContext.getCurrentProcessInstance().getBusinessKey());

            wfcontext.append("//========================节点表单=====================");
            wfcontext.append("\r\n");
            wfcontext.append("//节点表单应用ID");
            wfcontext.append("\r\n");
            // Holds the form ID last written to the activity instance, which may be a trace or
            // forced form ID. It is empty when there is no activity instance.
            json.put("ActFormId", workflowContext.getCurrentActivityInstance() != null ? workflowContext.getCurrentActivityInstance().getActFormId() : "");
            wfcontext.append("\r\n");
            wfcontext.append("//节点定义的表单Key");
            wfcontext.append("\r\n");
            // The Act* keys come from the activity's master form; each one is an empty string when
            // the node defines no form.
            json.put("ActFormKey", workflowContext.getCurrentActivity().getProcessFormMaster() != null ? workflowContext.getCurrentActivity().getProcessFormMaster().getFormKey() : "");
            wfcontext.append("\r\n");
            wfcontext.append("//节点定义的表单定义ID");
            wfcontext.append("\r\n");
            json.put("ActFormDefId", workflowContext.getCurrentActivity().getProcessFormMaster() != null ? workflowContext.getCurrentActivity().getProcessFormMaster().getFormDefId() : "");
            wfcontext.append("\r\n");
            wfcontext.append("//节点定义的表单名称");
            wfcontext.append("\r\n");
            json.put("ActFormName", workflowContext.getCurrentActivity().getProcessFormMaster() != null ? workflowContext.getCurrentActivity().getProcessFormMaster().getFormName() : "");

            wfcontext.append("//=================================================");
            wfcontext.append("\r\n");
            wfcontext.append("//标题");
            wfcontext.append("\r\n");
            // Double quotes in the title are escaped with a backslash, so a title a"b is sent as
            // a\"b; a null title becomes "".
            String workflowTitle = workflowContext.getCurrentProcessInstance().getWorkflowTitle() != null ? workflowContext.getCurrentProcessInstance().getWorkflowTitle().replace("\"", "\\\"") : "";
            json.put("WorkflowTitle", workflowTitle);
            wfcontext.append("\r\n");
            wfcontext.append("//流程定义ID");
            wfcontext.append("\r\n");
            json.put("WorkflowId", workflowContext.getCurrentWorkflowId());
            json.put("SheetId", workflowContext.getCurrentSheetId());
            wfcontext.append("\r\n");
            wfcontext.append("//任务实例ID");
            wfcontext.append("\r\n");
            json.put("TaskId", workflowContext.getCurrentTaskId());
            wfcontext.append("\r\n");
            wfcontext.append("//流程状态：0:拟稿（未创建实例时）；1：初始（草稿）状态；2：流程运行中；3：流程已完成；4：挂起中 ；5：驳回提单； 99：流程取消作废；100：已删除");
            wfcontext.append("\r\n");
            json.put("WorkflowInstinceState", workflowContext.getCurrentProcessInstance().getWorkflowInstanceState());
            json.put("ProcInstCreatorRealName", workflowContext.getCurrentProcessInstance().getCreatorRealName());
            json.put("ProcInstCreatorOrgName", workflowContext.getCurrentProcessInstance().getCreatorDpName());
            json.put("StartedTime", DateUtil.formatDateTime(workflowContext.getCurrentProcessInstance().getStartedTime()));
            // The finish time is filled only when the state equals Completed's int value, and is
            // "" otherwise. It uses a different DateUtil formatter from StartedTime above.
            json.put("FinishedTime", workflowContext.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Completed.getIntValue() ? DateUtil.getDateTimeString(workflowContext.getCurrentProcessInstance().getFinishedTime()) : "");

            wfcontext.append("\r\n");
            wfcontext.append("//任务状态：0未读1已读 2已完成 3已锁定");
            wfcontext.append("\r\n");
            wfcontext.append("//任务是否有效");
            // With no task instance, the task counts as valid (1) and finished (state 2), so pages
            // opened without a task act as read-only.
            json.put("TaskIsValid", workflowContext.getCurrentTaskInstance() == null ? 1 : workflowContext.getCurrentTaskInstance().getIsValid());
            json.put("TaskState", workflowContext.getCurrentTaskInstance() == null ? 2 :workflowContext.getCurrentTaskInstance().getTaskState());
            json.put("IsMySelfTask", workflowContext.getIsMySelfTask());
            json.put("JumpToTaskId", workflowContext.getJumpToTaskId());
            json.put("IsTaskCommunication", workflowContext.getIsTaskCommunication());
            json.put("IsApprovalDirectBack", workflowContext.getIsApprovalDirectBack());


            wfcontext.append("\r\n");
            wfcontext.append("//流程状态中文名");
            wfcontext.append("\r\n");
            // The state's display text comes from the enum matching the instance's int state.
            json.put("WorkflowInstinceStateName", WorkflowInstanceState.forValue(workflowContext.getCurrentProcessInstance().getWorkflowInstanceState()).getDescription());

            wfcontext.append("\r\n");
            wfcontext.append("//当前页面状态：0未有实例，2待办，3查看,4待阅");
            wfcontext.append("\r\n");
            // The enum's value is sent, not its name.
            json.put("WorkflowformAction", workflowContext.getFormAction().getValue());

            wfcontext.append("\r\n");
            wfcontext.append("//紧急程度  0：无，1：一般 ，2：紧急 3：特别紧急 4：最紧急");
            wfcontext.append("\r\n");
            json.put("Urgency", workflowContext.getCurrentProcessInstance().getUrgency());

            wfcontext.append("\r\n");
            wfcontext.append("//重要级别 0：无，1：一般 2：重要 3：特别重要");
            wfcontext.append("\r\n");
            json.put("Importance", workflowContext.getCurrentProcessInstance().getImportance());

            wfcontext.append("\r\n");
            wfcontext.append("//应用ID");
            wfcontext.append("\r\n");
            json.put("AppId", workflowContext.getAppId());

            wfcontext.append("\r\n");
            wfcontext.append("//开单日期");
            wfcontext.append("\r\n");
            json.put("OpenBizDate", workflowContext.getCurrentProcessInstance().getOpenBizDate());

            wfcontext.append("\r\n");
            wfcontext.append("//当前环节名称");
            wfcontext.append("\r\n");
            json.put("CurrentActivityName", workflowContext.getCurrentActivityName());

            wfcontext.append("\r\n");
            wfcontext.append("//当前环节编码");
            wfcontext.append("\r\n");
            json.put("CurrentActivityCode", workflowContext.getCurrentActivity().getActivityCode());

            wfcontext.append("\r\n");
            wfcontext.append("//当前环节ID");
            wfcontext.append("\r\n");
            json.put("CurrentActivityId", workflowContext.getCurrentActivity().getActivityId());

            wfcontext.append("\r\n");
            wfcontext.append("//当前环节实例ID");
            wfcontext.append("\r\n");
            json.put("CurrentActivityInstanceId", workflowContext.getCurrentActivityInstance() == null ? "" : workflowContext.getCurrentActivityInstance().getActivityInstanceId().toString());

            wfcontext.append("\r\n");
            wfcontext.append("//当前环节类别");
            wfcontext.append("\r\n");
            json.put("CurrentActivityType", workflowContext.getCurrentActivity().getActivityType());


            wfcontext.append("\r\n");
            wfcontext.append("//当前节点是否允许修改标题");
            // Title editing is off by default. It is read from the node's general option only when
            // the page is a to-do task; view pages always get false.
            String currentIsModifyProcInstTitle = "false";
            if (workflowContext.getFormAction().equals(WorkflowformAction.Todo)) {
                IOption option = workflowContext.getCurrentActivity().getAdvancedImplOption(OptionType.general);
                if (option != null) {
                    GeneralOption goption = (GeneralOption) option;
                    currentIsModifyProcInstTitle = goption.getValueByKey("isModifyProcInstTitle", "false");
                }
            }
            wfcontext.append("\r\n");
            // The option text is turned into a real boolean; any value other than "true", ignoring
            // case, gives false.
            json.put("CurrentIsModifyProcInstTitle", Boolean.valueOf(currentIsModifyProcInstTitle));

            wfcontext.append("\r\n");
            wfcontext.append("//当前节点是否为阅式审批");
            // Read from the same general option and only for to-do pages, but sent as the text
            // "true" or "false", not as a boolean.
            String isReadAutoApproval = "false";
            if (workflowContext.getFormAction().equals(WorkflowformAction.Todo)) {
                IOption option = workflowContext.getCurrentActivity().getAdvancedImplOption(OptionType.general);
                if (option != null) {
                    GeneralOption goption = (GeneralOption) option;
                    isReadAutoApproval = goption.getValueByKey("isReadAutoApproval", "false");
                }
            }
            wfcontext.append("\r\n");
            json.put("CurrentIsReadAutoApproval", isReadAutoApproval);

            wfcontext.append("\r\n");
            wfcontext.append("//发散方式");
            wfcontext.append("\r\n");
            json.put("SplitType", workflowContext.getCurrentActivity().getSplitType());

            wfcontext.append("//聚合方式");
            wfcontext.append("\r\n");
            json.put("JoinType", workflowContext.getCurrentActivity().getJoinType());

            wfcontext.append("//进入方式");
            wfcontext.append("\r\n");
            json.put("EnterType", workflowContext.getCurrentActivity().getEnterType());

            wfcontext.append("//发出方式");
            wfcontext.append("\r\n");
            // A workflow-level out type of Manual lets each node use its own out type; any other
            // workflow value overrides the node for every step.
            String outType = EnterTypeEnum.Manual.toString().equals(workflowContext.getCurrentWorkflowInfo().getNodeOutType()) ? workflowContext.getCurrentActivity().getOutType() : workflowContext.getCurrentWorkflowInfo().getNodeOutType();
            json.put("OutType", outType);

            wfcontext.append("//表单是否可编辑开关");
            wfcontext.append("\r\n");
            json.put("IsEditeForm", workflowContext.getCurrentActivity().getIsEditeForm());

            wfcontext.append("//是否显示表单审核选项");
            wfcontext.append("\r\n");
            // The approval choices and the opinion area below show only when the workflow enables
            // form approval and the node also enables them.
            json.put("IsShowFormApproval", workflowContext.getCurrentWorkflowInfo().getIsFormApproval() && workflowContext.getCurrentActivity().getIsShowFormApproval());

            wfcontext.append("//审核意见是否必填");
            wfcontext.append("\r\n");
            json.put("IsMustAddOpinion", workflowContext.getCurrentActivity().getIsMustAddOpinion());
            wfcontext.append("\r\n");
            wfcontext.append("//表单中显示审批意见填写区");
            wfcontext.append("\r\n");
            json.put("IsShowFormOpinion", workflowContext.getCurrentWorkflowInfo().getIsFormApproval() && workflowContext.getCurrentActivity().getIsShowFormOpinion());

            wfcontext.append("//表单中显示审批意见填写区");
            wfcontext.append("\r\n");
            json.put("IsShowWrokflowFileList", workflowContext.getCurrentWorkflowInfo().getIsAttachment());

            wfcontext.append("//表单中显示 审批过程");
            wfcontext.append("\r\n");
            json.put("IsShowApprovalList", workflowContext.getCurrentWorkflowInfo().getIsShowApprovalList());

            wfcontext.append("//表单中显示 传阅过程");
            wfcontext.append("\r\n");
            json.put("IsShowCirculationList", workflowContext.getCurrentWorkflowInfo().getIsShowCirculationList());

            wfcontext.append("//表单中显示 流程评论");
            wfcontext.append("\r\n");
            json.put("IsShowCommentList", workflowContext.getCurrentWorkflowInfo().getIsShowCommentList());

            wfcontext.append("\r\n");
            json.put("CurrentOrgId", workflowContext.getCurrentUser().getOrgId());
            wfcontext.append("\r\n");
            json.put("CurrentOrgName", workflowContext.getCurrentUser().getOrgName());
            wfcontext.append("\r\n");
            json.put("CurrentUserId", workflowContext.getCurrentUser().getUserId());
            wfcontext.append("\r\n");
            json.put("CurrentAccount", workflowContext.getCurrentUser().getAccount());
            wfcontext.append("\r\n");
            json.put("CurrentRealName", workflowContext.getCurrentUser().getRealName());
            wfcontext.append("\r\n");
            json.put("CurrentTenantId", workflowContext.getCurrentUser().getTenantId());

            wfcontext.append("\r\n");
            // Loads the user's role-type groups, and the next line joins each group's roleCode
            // into one string.
            List<IGroup> list = WorkflowAPI.getOrgEngineManager().getUserGroupService().getGroupListByUserId(workflowContext.getCurrentUser().getUserId(), GroupType.role.toString());
            String currentRoleCode = CollectionUtil.listT2String(list, "roleCode");
            wfcontext.append("\r\n");
            json.put("RoleCodes", currentRoleCode);


            wfcontext.append("\r\n");
            wfcontext.append("//当前用户其它扩展属性 ");
            Map<String, String> map = workflowContext.getCurrentUser().getOtherProperty();
            // Builds a JavaScript-style array literal by hand and then parses it. For example,
            // {dept:"HR"} becomes [{key:'dept',value:'HR'}]; a null or empty map gives "[]".
            String otherProperty = "[";
            if (map != null) {
                int n = map.keySet().size();
                int index = 0;
                for (String key : map.keySet()) {
                    index++;
                    // Keys and values are placed inside single quotes as they are; the resulting
                    // text is parsed below by fastjson, which accepts unquoted keys and
                    // single-quoted strings.
                    otherProperty += StringUtil.format("{key:'{0}',value:'{1}'}", key, map.get(key));
                    // Commas go between entries only, because index is compared with the map size.
                    if (index != n) {
                        otherProperty += ",";
                    }
                }
            }
            otherProperty += "]";
            wfcontext.append("\r\n");
            json.put("OtherProperty", JSONArray.parse(otherProperty));


            wfcontext.append("\r\n");
            wfcontext.append("//***********流程实例上下文结束***********//");
            wfcontext.append("\r\n");
        } catch (RuntimeException ex) {
            // Failures are logged and then thrown again, so callers never get a partly filled
            // object from this method.
            LogUtil.writeLog(ex, WorkflowformUtil.class);
            throw ex;
        }
        return json;
    }

    /**
     * Builds a smaller context JSON for no-workflow forms: only form IDs, page state, user and
     * roles, with no instance, activity or task keys.
     */
    public static JSONObject getNoWorkflowformWfContextJson(NoWorkflowContext workflowContext) {

        IWorkflowWAPIService WorkflowAPI = AppUtil.getBean(IWorkflowWAPIService.class);
        JSONObject json = new JSONObject();
        try {
            StringBuilder wfcontext = new StringBuilder();
            wfcontext.append("\r\n");
            wfcontext.append("//***********当前流程实例上下文开始***********//");
            wfcontext.append("var WFContext ={ }; \r\n");
            wfcontext.append("//是否手机端");
            // Always false here, whatever device made the request.
            json.put("IsMobile", false);

            boolean isEnabledHttpform =  AppConfig.getBoolApp("isEnabledHttpform");
            json.put("IsEnabledHttpform", isEnabledHttpform);

            wfcontext.append("//流程版本");

            wfcontext.append("//表单应用ID");
            json.put("FormId", workflowContext.getFormId());

            wfcontext.append("//表单定义ID");
            json.put("FormDefId", workflowContext.getFormDefId());

            wfcontext.append("//表单应用Key");
            json.put("FormKey", workflowContext.getFormKey());
            wfcontext.append("//表单类型");
            // FormType comes from the context's process form, while the IDs and key come from
            // fields on the context itself.
            json.put("FormType", workflowContext.getProcessForm().getFormType());
            wfcontext.append("//业务键");
            json.put("BusinessKey", workflowContext.getBusinessKey());


            wfcontext.append("//=================================================");
            wfcontext.append("//标题");
            wfcontext.append("//当前页面状态：0未有实例，2待办，3查看,4待阅");
            json.put("WorkflowformAction", workflowContext.getFormAction().getValue());

            wfcontext.append("\r\n");
            json.put("CurrentOrgId", workflowContext.getCurrentUser().getOrgId());
            wfcontext.append("\r\n");
            json.put("CurrentOrgName", workflowContext.getCurrentUser().getOrgName());
            wfcontext.append("\r\n");
            json.put("CurrentUserId", workflowContext.getCurrentUser().getUserId());
            wfcontext.append("\r\n");
            json.put("CurrentAccount", workflowContext.getCurrentUser().getAccount());
            wfcontext.append("\r\n");
            json.put("CurrentRealName", workflowContext.getCurrentUser().getRealName());
            wfcontext.append("\r\n");
            json.put("CurrentTenantId", workflowContext.getCurrentUser().getTenantId());

            wfcontext.append("\r\n");
            // Same role lookup as the workflow version; RoleCodes is the joined roleCode string.
            List<IGroup> list = WorkflowAPI.getOrgEngineManager().getUserGroupService().getGroupListByUserId(workflowContext.getCurrentUser().getUserId(), GroupType.role.toString());
            String currentRoleCode = CollectionUtil.listT2String(list, "roleCode");
            wfcontext.append("\r\n");
            json.put("RoleCodes", currentRoleCode);

            wfcontext.append("\r\n");
            wfcontext.append("//当前用户其它扩展属性 ");
            Map<String, String> map = workflowContext.getCurrentUser().getOtherProperty();
            String otherProperty = "[";
            if (map != null) {
                int n = map.keySet().size();
                int index = 0;
                for (String key : map.keySet()) {
                    index++;
                    otherProperty += StringUtil.format("{key:'{0}',value:'{1}'}", key, map.get(key));
                    if (index != n) {
                        otherProperty += ",";
                    }
                }
            }
            otherProperty += "]";
            // Parsed from the same hand-built single-quoted array text as in getWfContextJson.
            json.put("OtherProperty", JSONArray.parse(otherProperty));
        } catch (RuntimeException ex) {
            // Unlike getWfContextJson, the error is only logged, so the caller gets back whatever
            // keys were filled before the failure.
            LogUtil.writeLog(ex, WorkflowformUtil.class);
        }
        return json;
    }


    /**
     * Fetches the custom-button permission JSON for a form key and tenant; the permission type is
     * fixed to formCustButton.
     */
    public static String getFormCustButtonRightJson(String formKey, String tenantId) {
        ISmartFormApiService smartFormApiService = AppUtil.getBean(ISmartFormApiService.class);
        // The service's result is returned unchanged, so any null or empty value comes straight
        // from it.
        return smartFormApiService.getFormRightJsonByFormKeyRightType(formKey, PermissionRightType.formCustButton.toString(), tenantId);
    }

}
