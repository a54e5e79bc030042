/*
 * Serves JSON endpoints for integration records, which load one by key id, delete one, and save
 * one as either a new record or an edit. Each handler calls the injected integration service and
 * writes a JsonHelper result string straight to the response rather than returning a view. Saving
 * branches on the form action. An add gets a fresh GUID and is refused when an integration of the
 * same type already exists for the tenant. An edit first loads the stored record and then overlays
 * the request values onto it.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.impl.iservices.IIntegrationService;
import com.mibenex.system.security.impl.model.Integration;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 接入管理相关控制器
 */
@Controller
@RequestMapping("/workflow/security/integration/")
public class IntegrationController extends BaseController {


    @Autowired
    IIntegrationService integrationService;

    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request,
                         HttpServletResponse response) {
        // The JSON conversion runs before any null check, and only the message chosen below
        // depends on whether the lookup found an entity for the key id.
        Integration entity = (Integration) integrationService.getModel(WebHelper.getKeyId());
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取成功", json);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("delete")
    public void delete(HttpServletRequest request,
                       HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String id = WebHelper.getKeyId();
        // The success message is written whenever delete returns normally. An exception from the
        // service propagates out of the handler instead.
        integrationService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveModel")
    public void saveModel(HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
        Integration entity = new Integration();
        String jsonResult = "";
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = (Integration) WebHelper.queryEntity(entity);
            // The id is set after queryEntity, so a new record gets a fresh GUID in place of any
            // id the request values may have supplied.
            entity.setId(Guid.getNewGuid());
            // The duplicate check uses the type and tenant id taken from the request. On a match,
            // the refusal is written and the handler returns before create is called.
            boolean isExist = integrationService.isExistTntegrationTypeTenantId(entity.getIntegrationType(),entity.getTenantId());
            if(isExist){
                jsonResult = JsonHelper.outResult(false,"系统中已存相同类型的接入");
                JsonHelper.write(response, jsonResult);
                return ;
            }
            integrationService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            // The edit loads the stored record first, so queryEntity fills request values into
            // that existing entity rather than into a blank one.
            entity = (Integration) integrationService.getModel(entityId);
            if (entity == null) {
                jsonResult = JsonHelper.outResult(false, "获取数据失败");
                JsonHelper.write(response, jsonResult);
                return;
            }
            entity = (Integration) WebHelper.queryEntity(entity);
            integrationService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }
}
