/*
 * Exposes POST endpoints that read and save online form data and return form field permissions,
 * and every handler follows the same path: it packs its request parameters into a fastjson
 * JSONObject, serializes it to a string and hands it to SmartFormApiAdapter with the raw request
 * and response. The handlers return void and write nothing themselves, so the adapter produces the
 * HTTP reply. All handlers except saveFormData first read the current user from WebHelper and pass
 * its user, org or tenant id beside or inside the JSON. The Swagger and knife4j annotations only
 * describe the endpoints for generated docs.
 */
package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.controller.rest.adapter.SmartFormApiAdapter;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;
import com.github.xiaoymin.knife4j.annotations.ApiSupport;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 表单接口
 *
 */
@Controller
@RequestMapping(value = "/rest/api/smartFormApi/")
@ApiSupport(order = 3)
@Api(value = "/rest/api/smartFormApi/", tags = " Ⅲ-在线表单服务接口")
@ApiResponses(value = @ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class))
public class SmartFormApi {

    /**
     * Because this field is final and initialized from a literal, it is a constant variable, which
     * is what lets saveFormData and saveNoWorkflowFormData use it as an annotation value; a
     * non-constant initializer would stop those annotations from compiling.
     */
    final String resultActionStr = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}";
    final String resultActionDataStr = "【返回结果】 成功：{\"success\":true,\"msg\":\"\",data:{}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}";
    final String categoryOnlineForm ="01-在线表单";
    final String categoryOther ="09-其它";

    /**
     * Field injection: every handler delegates here, so the field stays null if the controller is
     * created outside Spring and each call would then throw NullPointerException.
     */
    @Autowired
    SmartFormApiAdapter smartFormApiAdapter;

    @ApiOperation(value = "【获取在线表单数据】", tags = "01-在线表单", position = 701, notes = "自动识别当前是需要从主表单取数据还是从节点表单取数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "【返回结果】 json 在线表单数据：  失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping(value = "getWorkflowFormData")
    public void getWorkflowFormData(
            String wiid, HttpServletRequest request, HttpServletResponse response) {
        //获取当前登录用户
        JSONObject jObject = new JSONObject();
        // For wiid "w1" the adapter receives {"wiid":"w1"}; with fastjson's default serialization
        // a null entry is dropped, so a request without wiid reaches the adapter as {}.
        jObject.put("wiid", wiid);
        // The caller's user id goes to the adapter as its own argument rather than inside the
        // payload, so it comes from the session and not from request parameters.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        smartFormApiAdapter.getWorkflowFormData(loginUserId, jObject.toString(), request, response);
    }

    @ApiOperation(value = "【获取流程指定表单数据】", tags = "01-在线表单", position = 701, notes = "（利用此接口获取指定节点表单的数据）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "formId", required = true, value = "【表单ID】formId", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "【返回结果】 json 在线表单数据：  失败：{\"success\":false,\"msg\":\"出错：XXX\"}")})
    @PostMapping(value = "getWorkflowFormDataByWiidFormId")
    public void getWorkflowFormDataByWiidFormId(String wiid, String formId, HttpServletRequest request, HttpServletResponse response) {
        //获取当前登录用户
        JSONObject jObject = new JSONObject();
        // Both ids travel in one payload, e.g. wiid "w1" and formId "f1" give
        // {"wiid":"w1","formId":"f1"}, and the key order in the string is not fixed.
        jObject.put("wiid", wiid);
        jObject.put("formId", formId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        smartFormApiAdapter.getWorkflowFormDataByWiidFormId(loginUserId, jObject.toString(), request, response);
    }

    @ApiOperation(value = "【仅保存表单数据】", position = 703, tags = "01-在线表单", notes = " 未有流程实例之前不可调用此接口，新创建流程实例时请使用创建流程草稿")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wiid", required = true, value = "【流程实例ID】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = resultActionStr)})
    @PostMapping(value = "saveFormData")
    public void saveFormData(String wiid, String jsonFormData, HttpServletRequest request, HttpServletResponse response) {
        // jsonFormData is stored as a string, so it ends up escaped inside the payload: a form
        // body {"a":1} arrives as "jsonFormData":"{\"a\":1}" and has to be parsed a second time to
        // reach its fields. This handler does no user lookup and passes no user id.
        JSONObject jObject = new JSONObject();
        jObject.put("wiid", wiid);
        jObject.put("jsonFormData", jsonFormData);
        smartFormApiAdapter.saveFormData(jObject.toString(), request, response);
    }


    /**
     * The swagger list describes all three parameters here, while the saveFormData list above
     * names only wiid even though Spring binds jsonFormData there by name as well.
     */
    @ApiOperation(value = "【仅保存无流程表单】", position = 705, tags = "01-在线表单", notes = " 未有流程实例之前不可调用此接口，新创建流程实例时请使用创建流程草稿")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "businessKey", required = true, value = "【业务键】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "formId", required = true, value = "【表单应用的表主键】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "jsonFormData", required = true, value = "【表单数据】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = resultActionStr)})
    @PostMapping(value = "saveNoWorkflowFormData")
    public void saveNoWorkflowFormData(String businessKey, String formId, String jsonFormData, HttpServletRequest request, HttpServletResponse response) throws IOException {
        JSONObject jObject = new JSONObject();
        jObject.put("businessKey", businessKey);
        jObject.put("formId", formId);
        jObject.put("jsonFormData", jsonFormData);
        // One user lookup supplies both the user id and the org id passed to the adapter, keeping
        // the two values from the same session user.
        IUser iUser = WebHelper.getCurrentUser();
        smartFormApiAdapter.saveNoWorkflowFormData(iUser.getUserId(), iUser.getOrgId(), jObject.toString(), request, response);
    }

    @ApiOperation(value = "【【流程表单】根据AppId获取表单字段权限】", position = 705, tags = "01-在线表单",
            notes = "")
    @ApiImplicitParams({
            // activityCode is optional, so it may reach the JSON as an empty string or, when
            // absent, be dropped from the serialized payload.
            @ApiImplicitParam(name = "appId", required = true, value = "【流程应用AppId】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "activityCode", required = false, value = "【节点编码，如果为节点表单时才需要传，否则传空即可】", dataType = "string", paramType = "query", example = ""),
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "【返回结果】")})
    @PostMapping(value = "getFormRightJsonByAppId")
    public void getFormRightJsonByAppId(String appId, String activityCode, HttpServletRequest request, HttpServletResponse response) {
        //获取当前登录用户
        JSONObject jObject = new JSONObject();
        // The user is fetched before the JSON is filled because tenantId is copied from it, which
        // scopes the permission query to the caller's tenant rather than to anything the client
        // sends.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        jObject.put("appId", appId);
        jObject.put("activityCode", activityCode);
        jObject.put("tenantId", iUser.getTenantId());
        smartFormApiAdapter.getFormRightJsonByAppId(loginUserId, jObject.toString(), request, response);
    }



    /**
     * The long response example documents the returned shape: a list of field entries, each with a
     * name, title, and read and write lists of rules keyed by type and activity values.
     */
    @ApiOperation(value = "【【非流程表单】根据FormKey获取表单字段权限】", position = 705, tags = "01-在线表单",
            notes = "")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "formKey", required = true, value = "【表单KEY】", dataType = "string", paramType = "query", example = ""),
            @ApiImplicitParam(name = "rightType", required = true, value = "【权限类型】", dataType = "string", paramType = "query", example = "noWorkflowForm"),
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "【返回结果】" + "示例[{\"name\":\"CostPayItem.deleteRow\",\"title\":\"CostPayItem.deleteRow\",\"read\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}],\"write\":[]},{\"name\":\"CostPay.CostPayItem.dj\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]},{\"name\":\"CostPay.CostPayItem.zy\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]},{\"name\":\"CostPay.CostPayItem.CreatedTime\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]},{\"name\":\"CostPay.CostPayItem.sl\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]},{\"name\":\"CostPayItem.addRow\",\"title\":\"CostPayItem.addRow\",\"read\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}],\"write\":[]},{\"name\":\"CostPay.CostPayItem.qt\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]},{\"name\":\"CostPay.CostPayItem.je\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]},{\"name\":\"CostPay.CostPayItem.CreatorId\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]},{\"name\":\"CostPay.CostPayItem.bxxm\",\"title\":\"\",\"read\":[],\"write\":[{\"type\":\"activity\",\"value\":[{\"value\":\"start\",\"text\":\"提单\"}]}]}]")})
    @PostMapping(value = "getFormRightJsonByFormKey")
    public void getFormRightJsonByFormKey(String formKey, String rightType, HttpServletRequest request, HttpServletResponse response) {
        // Unlike getFormRightJsonByAppId, no user id is passed to the adapter; the session user
        // contributes only its tenantId inside the payload, e.g.
        // {"formKey":"k1","rightType":"noWorkflowForm","tenantId":"t1"}.
        JSONObject jObject = new JSONObject();
        IUser iUser = WebHelper.getCurrentUser();
        jObject.put("formKey", formKey);
        jObject.put("rightType", rightType);
        jObject.put("tenantId", iUser.getTenantId());
        smartFormApiAdapter.getFormRightJsonByFormKey(jObject.toString(), request, response);
    }
}
