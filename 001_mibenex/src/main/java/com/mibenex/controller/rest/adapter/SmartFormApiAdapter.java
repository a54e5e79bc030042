/*
 * Exposes POST handlers for smart-form data. They read and save business object data for a
 * workflow instance, save form data that has no workflow, and read form permission JSON. Each
 * handler parses parmJson with fastjson, resolves the current user through WebHelper and delegates
 * to the smart-form manager from the injected IWorkflowWAPIService. Any exception is caught,
 * written to the application log and to the REST access log under logTypeName, and turned into a
 * failure result, so exactly one JSON string is written to the response. The loginUserId parameter
 * appears only in log text; identity and tenant come from the current user.
 */
package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.api.factory.OrganizationHelper;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Service("SmartFormApiAdapter")
public class SmartFormApiAdapter {
    /**
     * Supplies the smart-form manager used by every handler and the enactment manager used to load
     * process instances in saveFormData.
     */
    @Autowired
    IWorkflowWAPIService WorkflowAPI;
    /**
     * Category label under which every handler writes its error entries to the REST access log.
     */
    String logTypeName = "流程服务REST接口";

    /*
请求内容：
loginUserId,
parmJson: { wiid: "" }

返回：实体表单数据集合列表JSON
*/
    @RequestMapping(value = "getWorkflowFormData", method = {RequestMethod.POST})
    public void getWorkflowFormData(String loginUserId, String parmJson
            , HttpServletRequest request, HttpServletResponse response) {
        // Stays empty only if an exception escapes before assignment, which the catch prevents by
        // always reassigning it.
        String jsonResult = "";
        try {
            // Malformed parmJson fails here, inside the try, and is reported as a failure result
            // like any other error.
            com.alibaba.fastjson.JSONObject jsonJSONObject = com.alibaba.fastjson.JSONObject.parseObject(parmJson);
            String wiid = jsonJSONObject.getString("wiid");
            IUser loginUser = WebHelper.getCurrentUser();
            // A view context for the instance is built from the current user first and passed to
            // the data call along with that user's id.
            WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(loginUser, wiid);
            List<BusObjectData> data = WorkflowAPI.getSmartFormApiManager().getAutoBusObjectListDataByWiid(loginUser.getUserId(), wiid,wfContext);

            // On success the list is written as a bare JSON array, not wrapped by outResult, so
            // success and failure responses have different shapes.
            jsonResult = JsonHelper.objectToJSON(data);//转换json字符串回传不需要前前后加双引号

        } catch (java.lang.Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName
                    , StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", new Object[]{RequestUtil.getUrl(request), loginUserId, parmJson, ex.toString()}));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }



 /*
 请求内容：
 loginUserId,
 parmJson: { wiid: "", formId: "" }

 返回：实体表单数据集合列表JSON
 */

    @RequestMapping(value = "getWorkflowFormDataByWiidFormId", method = {RequestMethod.POST})
    public void getWorkflowFormDataByWiidFormId(String loginUserId, String parmJson
            , HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            com.alibaba.fastjson.JSONObject jsonJSONObject = com.alibaba.fastjson.JSONObject.parseObject(parmJson);
            String wiid = jsonJSONObject.getString("wiid");
            String formId = jsonJSONObject.getString("formId");
            IUser loginUser = WebHelper.getCurrentUser();
            WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnView(loginUser, wiid);
            // Same flow as getWorkflowFormData, but formId narrows the result to one form of the
            // instance.
            List<BusObjectData> data = WorkflowAPI.getSmartFormApiManager().getBusObjectListDataByWiidFormId(loginUser.getUserId(), wiid, formId,wfContext);
            jsonResult = JsonHelper.objectToJSON(data);//转换json字符串回传不需要前前后加双引号
        } catch (java.lang.Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName
                    , StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", new Object[]{RequestUtil.getUrl(request), loginUserId, parmJson, ex.toString()}));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }



/*
请求内容：
parmJson: { wiid: "", jsonFormData: "" }

返回：是否成功及消息
*/

    @RequestMapping(value = "saveFormData", method = {RequestMethod.POST})
    public void saveFormData(String parmJson
            , HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            com.alibaba.fastjson.JSONObject jsonJSONObject = com.alibaba.fastjson.JSONObject.parseObject(parmJson);
            StringBuilder message = new StringBuilder();

            String wiid = JsonHelper.getString(jsonJSONObject, "wiid");
            String busObjectDatas = JsonHelper.getString(jsonJSONObject, "jsonFormData");
            // The instance must already exist: a wiid with no instance is rejected with a message
            // pointing to the create-draft interface rather than creating one.
            ProcessInstance wfInstance= WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);
            IUser currentUser = WebHelper.getCurrentUser();
            if(wfInstance==null)
            {
                jsonResult = JsonHelper.outResult(false,"流程实例未创建，请使用创建流程草稿接口");
            }
            else if (currentUser == null || !Objects.equals(currentUser.getTenantId(), wfInstance.getTenantId())) {
                jsonResult = JsonHelper.outResult(false, "无权操作该流程实例");
            }
            else {
                List<BusObjectData> list = BusObjectDataUtil.convertJsonToBusObjectDatas(busObjectDatas);
                ISmartFormApiService api = WorkflowAPI.getSmartFormApiManager();
                // Business key, form id and tenant are taken from the stored instance, not from
                // the request, so the client can only choose the wiid and the data.
                boolean isSuccess =api.saveListBusObjectData(list, wiid, wfInstance.getBusinessKey(), wfInstance.getFormId(),"",wfInstance.getTenantId());
                // message is never appended to, so the response message is empty and only the
                // success flag carries the outcome.
                jsonResult = JsonHelper.outResult(isSuccess, message.toString());
            }
        } catch (java.lang.Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());

            // The current user is fetched again here only to put its id into the REST log entry.
            com.mibenex.process.org.api.integrate.imodel.IUser loginUser= WebHelper.getCurrentUser();
            String loginUserId=loginUser.getUserId();

            LogRestAccessUtil.wirteRestLog(logTypeName
                    , StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", new Object[]{RequestUtil.getUrl(request), loginUserId, parmJson, ex.toString()}));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }



    /*
    请求内容：
    loginUserId,
    loginOrgId,
    parmJson: { businessKey: "", formId: "", jsonFormData: "" }

    返回：是否成功及消息
    */

    @RequestMapping(value = "saveNoWorkflowFormData", method = {RequestMethod.POST})
    public void saveNoWorkflowFormData(String loginUserId, String loginOrgId, String parmJson
            , HttpServletRequest request, HttpServletResponse response) throws IOException {
        String jsonResult = "";
        try {
            com.alibaba.fastjson.JSONObject jsonJSONObject = com.alibaba.fastjson.JSONObject.parseObject(parmJson);
            IUser iUser = WebHelper.getCurrentUser();
            StringBuilder message = new StringBuilder();
            // Unlike saveFormData, the business key and form id come straight from the request;
            // only the tenant is taken from the current user.
            String businessKey = JsonHelper.getString(jsonJSONObject, "businessKey");
            String formId = JsonHelper.getString(jsonJSONObject, "formId");
            String busObjectDatas = JsonHelper.getString(jsonJSONObject, "jsonFormData");

            List<BusObjectData> list = BusObjectDataUtil.convertJsonToBusObjectDatas(busObjectDatas);
            ISmartFormApiService api = WorkflowAPI.getSmartFormApiManager();
            boolean isSuccess =api.saveNoWorkflowListBusObjectData(list, businessKey, formId, iUser.getTenantId());
            jsonResult = JsonHelper.outResult(isSuccess, message.toString());
        } catch (java.lang.Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());

            LogRestAccessUtil.wirteRestLog(logTypeName
                    , StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", new Object[]{RequestUtil.getUrl(request), loginUserId, parmJson, ex.toString()}));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }



    /*
    根据appId及activityCode获取表单权限
    请求内容：
    loginUserId,
    parmJson: { appId: "", activityCode: "", tenantId: "" }

    返回：JSON权限内容
    */

    @RequestMapping(value = "getFormRightJsonByAppId ", method = {RequestMethod.POST})
    public void getFormRightJsonByAppId (String loginUserId, String parmJson
            , HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            com.alibaba.fastjson.JSONObject jsonJSONObject = com.alibaba.fastjson.JSONObject.parseObject(parmJson);

            String appId = JsonHelper.getString(jsonJSONObject, "appId");
            String activityCode = JsonHelper.getString(jsonJSONObject, "activityCode");
            String tenantId = WebHelper.getCurrentUser().getTenantId();
            // The manager's string is written as is, so its JSON format is whatever the manager
            // returns; the tenantId named in the request comment is not read.
            jsonResult = WorkflowAPI.getSmartFormApiManager().getFormRightJsonByAppIdActivityCode(tenantId,appId, activityCode);
        } catch (java.lang.Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName
                    , StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", new Object[]{RequestUtil.getUrl(request), loginUserId, parmJson, ex.toString()}));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /*
    根据formKey及rightType获取表单权限
    请求内容：
    parmJson: { formKey: "", rightType: "", tenantId: "" }

    返回：JSON权限内容
    */

    @RequestMapping(value = "getFormRightJsonByFormKey", method = {RequestMethod.POST})
    public void getFormRightJsonByFormKey(String parmJson
            , HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            com.alibaba.fastjson.JSONObject jsonJSONObject = com.alibaba.fastjson.JSONObject.parseObject(parmJson);
            String formKey = JsonHelper.getString(jsonJSONObject, "formKey");
            String rightType = JsonHelper.getString(jsonJSONObject, "rightType");
            String tenantId = WebHelper.getCurrentUser().getTenantId();
            // Argument order differs from the appId variant: tenant is last here but first there,
            // so take care when swapping one call for the other.
            jsonResult = WorkflowAPI.getSmartFormApiManager().getFormRightJsonByFormKeyRightType(formKey,rightType, tenantId);
        } catch (java.lang.Exception ex) {
            LogUtil.writeLog(ex.toString(), getClass());
            // As in saveFormData, the user id for the log is taken from the current user, since
            // this handler has no loginUserId parameter.
            com.mibenex.process.org.api.integrate.imodel.IUser loginUser= WebHelper.getCurrentUser();
            String loginUserId=loginUser.getUserId();
            LogRestAccessUtil.wirteRestLog(logTypeName
                    , StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", new Object[]{RequestUtil.getUrl(request), loginUserId, parmJson, ex.toString()}));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

}
