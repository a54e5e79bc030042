/*
 * Drives a stand-alone form that is not bound to a running workflow, through two request flows:
 * getIndexJson builds the data for showing the form, and saveNoWorkflow stores submitted data.
 * Both first set the NoWorkflowContext field from WfWebHelper, and then loadProcessForm builds
 * baseWorkflowform from that context. Later steps read both the context and the form, so this
 * order must hold. The bean is prototype-scoped, so Spring creates a new instance each time the
 * bean is requested rather than sharing one holding these fields. Results go to the response as
 * JSON.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.NoWorkflowContext;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.FormPermissionInfo;
import com.mibenex.process.engine.enactmentService.ruleRunner.WorkflowButtonActionRule;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.system.security.impl.iservices.ISealInstanceService;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.icontroller.BaseWorkflowform;
import com.mibenex.web.utils.WorkflowformUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;

/// <summary>
/// 独立表单的增加或编辑处理
/// </summary>
@Scope(value = "prototype")
@Controller
@RequestMapping("/workflow/noWorkflowform/")
public class noWorkflowformController extends BaseController {
    private String appId;

    /**
     * Each accessor of this kind reads a request parameter through WfWebHelper on every call
     * (appId here, then wid, wiid and taskId below), and does not return the field its setter
     * assigns.
     */
    protected String getAppId() {
        return WfWebHelper.query("appId");

    }

    protected void setAppId(String value) {
        appId = value;

    }

    private String workflowId;

    protected String getWorkflowId() {
        return WfWebHelper.query("wid");

    }

    protected void setWorkflowId(String value) {
        workflowId = value;

    }

    private String workflowInstanceId;

    protected String getWorkflowInstanceId() {
        return WfWebHelper.query("wiid");

    }

    protected void setWorkflowInstanceId(String value) {
        workflowInstanceId = value;

    }

    private String taskId;

    protected String getTaskID() {
        return WfWebHelper.query("taskId");

    }

    protected void setTaskID(String value) {
        taskId = value;

    }

    /**
     * The form action lives on the current context, so the context must be set before this is
     * called.
     */
    protected WorkflowformAction getWorkflowformAction() {
        return CurrrentWorkflowContext().getFormAction();
    }


    protected void setWorkflowformAction(WorkflowformAction value) {
        CurrrentWorkflowContext().setFormAction(value);
    }

    private NoWorkflowContext currrentWorkflowContext;

    /**
     * Returns the context assigned at the start of each request handler; it stays null until then.
     */
    public NoWorkflowContext CurrrentWorkflowContext() {
        return currrentWorkflowContext;
    }

    public void setCurrrentWorkflowContext(NoWorkflowContext value) {
        currrentWorkflowContext = value;
    }

    /**
     * 获取动态JS
     *
     * @return
     */
    public String getDynamicJs() {
        // Reads the DynamicJs app setting, with an empty string as the default, and passes it
        // through StringUtil.format.
        return StringUtil.format(AppConfig.getApp("DynamicJs", ""));
    }

    /**
     * 获取工作流上下文对象的JSON字符串
     *
     * @return
     */
    public String getJSWorkflowContext() {
        // Converts the current context into a JSON object via WorkflowformUtil; getIndexJson
        // parses the string back so that it nests as an object.
        JSONObject jObject = WorkflowformUtil.getNoWorkflowformWfContextJson(CurrrentWorkflowContext());
        return jObject.toString();
    }

    /**
     * 单据权限数据获取
     *
     * @return
     */
    public String getFormRightJson() {
        String formKey = CurrrentWorkflowContext().getFormKey();
        // Permissions are looked up by form key, the noWorkflowForm right type name and the
        // current user's tenant id.
        FormPermissionInfo permissionRight = formPermissionService.getFormRightByFormKey(formKey,
                PermissionRightType.noWorkflowForm.toString(), CurrrentWorkflowContext().getCurrentUser().getTenantId());

        // With no stored permission record the result is "[]", so getIndexJson can always parse it
        // as an array.
        String jsonResult = (permissionRight == null) ? "[]" : permissionRight.getRightJson();

        return jsonResult;
    }

    @Autowired
    ITaskInstanceService taskInstanceService;

    @Autowired
    IFormPermissionService formPermissionService;

    @Autowired
    ISealInstanceService sealInstanceService;

    /**
     * 当前单据对象
     */
    protected BaseWorkflowform baseWorkflowform;

    @RequestMapping("getIndexJson")
    public void getIndexJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        JSONObject pageViewData = new JSONObject();
        try {
            // This must run first, because loadPageBaseInfo, loadProcessForm and the permission
            // lookup all read the context.
            setCurrrentWorkflowContext(WfWebHelper.getNoWorkflowContext());

            JSONArray formRightJson = new JSONArray();
            JSONArray formCustButtonRightJSONArray = new JSONArray();

            this.loadPageBaseInfo(pageViewData);

            //加载单据对象
            this.loadProcessForm(CurrrentWorkflowContext(), true);
            // FormTypeEnum.valueOf throws IllegalArgumentException for a type string that matches
            // no constant, which the catch below logs and rethrows.
            FormTypeEnum fromType = FormTypeEnum.valueOf(CurrrentWorkflowContext().getProcessForm().getFormType());

            JSONObject onlineHtml = new JSONObject();

            // Only OnlineForm collects rights. NoneForm and UrlForm leave FormRightJson as an
            // empty array, and any other type also leaves OnlineFormHtml as an empty object.
            if (fromType.equals(FormTypeEnum.NoneForm)) {
                onlineHtml = WorkflowformUtil.getNoneFormViewHtml(baseWorkflowform, CurrrentWorkflowContext().getIsMobile());
            } else if (fromType.equals(FormTypeEnum.OnlineForm)) {
                formRightJson = JSONArray.parseArray(getFormRightJson());
                /*增加数据表单定义的自定义按钮权限 start*/
                String formCustButtonRightJsonStr = WorkflowformUtil.
                        getFormCustButtonRightJson(CurrrentWorkflowContext().getProcessForm().getFormKey(), CurrrentWorkflowContext().getCurrentUser().getTenantId());

                // Custom button rights are appended after the form's own rights; for example, 3
                // form rights plus 2 button entries give a 5-element FormRightJson. An empty
                // string skips parsing.
                if (StringUtil.isNotEmpty(formCustButtonRightJsonStr)) {
                    formCustButtonRightJSONArray = JSONArray.parseArray(formCustButtonRightJsonStr);
                    int n = formCustButtonRightJSONArray.size();
                    for (int ii = 0; ii < n; ii++) {
                        formRightJson.add(formCustButtonRightJSONArray.get(ii));
                    }
                }
                /*增加数据表单定义的自定义按钮权限 end**/
                onlineHtml = WorkflowformUtil.getOnlineFormViewHtml(baseWorkflowform, CurrrentWorkflowContext().getIsMobile());
            } else if (fromType.equals(FormTypeEnum.UrlForm)) {
                onlineHtml = WorkflowformUtil.getUrlFormViewHtml(baseWorkflowform, CurrrentWorkflowContext().getIsMobile());
            }

            pageViewData.put("FormRightJson", formRightJson);

            pageViewData.put("JSWorkflowContext", JSONObject.parseObject(this.getJSWorkflowContext()));
            pageViewData.put("OnlineFormHtml", onlineHtml);


            //json格式的业务数据对象，为空时使用空数组
            String busObjectDataJson = StringUtil.isNullOrWhiteSpace(baseWorkflowform.getBusObjectDataJson()) ? "[]" : baseWorkflowform.getBusObjectDataJson();
            pageViewData.put("BusObjectDataJson", JSONArray.parseArray(busObjectDataJson));
            pageViewData.put("sendButtomDiv",true);
        } catch (RuntimeException ex) {
            // Only runtime exceptions are logged here before being rethrown; checked exceptions
            // from loadProcessForm pass through without logging. On either path no JSON is
            // written.
            LogUtil.writeLog(ex, this.getClass());
            throw ex;
        }


        // The secrecy flag is added after the try block and defaults to the string "false" when
        // the mibenex.procSecrecy setting is absent.
        pageViewData.put("f2bpmProcSecrecy", AppConfig.getApp("mibenex.procSecrecy", "false"));
        String jsonStr = pageViewData.toString();
        JsonHelper.write(response, jsonStr);
    }

    //加载基本按钮信息
    private void loadPageBaseInfo(JSONObject viewData) {

        JSONObject pageBaseInfo = new JSONObject();
        //每次加载，权限重新计算
        WorkflowButtonActionRule rule = new WorkflowButtonActionRule();
        // Mobile and desktop requests get their button sets from different
        // WorkflowButtonActionRule methods, and each set is returned as a JSON array string.
        String buttons = this.CurrrentWorkflowContext().getIsMobile() ? rule.getMobileNoFlowButtonsJson(CurrrentWorkflowContext()) :
                rule.GetNoWorkflowButtonsJson(CurrrentWorkflowContext());

        pageBaseInfo.put("buttons", JSONArray.parseArray(buttons));

        viewData.put("pageBaseInfo", pageBaseInfo);
    }

    /**
     * 加载单据初始化
     *
     * @param wfContext
     * @param isNeedBustObjectData
     * @return
     * @throws Exception
     */
    public String loadProcessForm(NoWorkflowContext wfContext, boolean isNeedBustObjectData) throws Exception {
        // The form is built from the controller's current context. isNeedBustObjectData controls
        // whether business data is loaded: the display path passes true and the save path passes
        // false.
        baseWorkflowform = WorkflowformUtil.getRunnedNoWorkfowForm(this.CurrrentWorkflowContext(), isNeedBustObjectData, false);
        //加载当前的表单上下文
        baseWorkflowform.setCurrrentNoWorkflowContext(CurrrentWorkflowContext());

        // Any action other than View makes the form editable; the two actions are compared by
        // their names.
        if (!getWorkflowformAction().toString().equals(WorkflowformAction.View.toString())) {

            baseWorkflowform.setCanEditeForm(true);
        }

        if (getWorkflowformAction().toString().equals(WorkflowformAction.NoInstance.toString())) {

        }

        // loadForm runs after the context and the edit flag are set on the form, so it sees both.
        String viewPath = baseWorkflowform.loadForm();

        return viewPath;
    }

    /**
     * The method runs in a transaction. Rethrowing below lets Spring roll back, which by default
     * happens for runtime exceptions and errors but not for checked exceptions.
     */
    @Transactional
    @RequestMapping("saveNoWorkflow")
    public void saveNoWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String jsonResult = "";
        try {
            setCurrrentWorkflowContext(WfWebHelper.getNoWorkflowContext());

            //加载单据
            this.loadProcessForm(this.CurrrentWorkflowContext(), false);
            baseWorkflowform.saveNoWorkflowForm();

        } catch (Exception ex) {
            // On failure the error JSON with the exception message is written first, and then the
            // exception is rethrown so the transaction and the caller still see it.
            jsonResult = JsonHelper.outResult(false, "暂存失败，错误信息：" + ex.getMessage());
            JsonHelper.write(response, jsonResult);
            throw ex;

        }

        // Success is reported only when saveNoWorkflowForm returns without throwing.
        jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response, jsonResult);
    }


}
