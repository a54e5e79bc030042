/*
 * Provides JSON endpoints to read, delete and save SimulationParams records through
 * ISimulationParamsService. Each handler takes the key id or form fields from the request, calls
 * the service and writes a result carrying a success flag and a message. When a record is added
 * and the service reports an enabled master for the same tenant and app, the save is refused;
 * edits skip that check.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.engine.api.iservices.ISimulationParamsService;
import com.mibenex.process.engine.api.model.SimulationParams;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/simulationParams/")
public class SimulationParamsController extends BaseController {

    @Autowired
    ISimulationParamsService simulationParamsService;

    @RequestMapping(value = "getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) {

        // A null entity from the service is answered with a failure result instead of data.
        SimulationParams entity = simulationParamsService.getModel(WebHelper.getKeyId());
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取成功", json);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = "delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String id = WebHelper.getKeyId();
        // Success is reported as soon as delete returns; an exception from the service propagates
        // out of the handler, so no result is written.
        simulationParamsService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = "saveModel")
    public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        SimulationParams entity = new SimulationParams();
        String jsonResult = "";
        // The form action decides the branch: Add creates a new record, and any other action edits
        // the record named by keyId.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = WebHelper.queryEntity(entity);
            // A fresh GUID is assigned after the request fields are bound, so any id posted with
            // the form is replaced.
            entity.setId(Guid.getNewGuid());
            // Checked per tenant and app id; when the check finds an enabled master, the handler
            // returns before create is called.
            boolean isExistMaster = simulationParamsService.isExistEnableMaster(entity.getTenantId(), entity.getAppId());
            if (isExistMaster) {
                jsonResult = JsonHelper.outResult(false, entity.getAppId() + "已存在一条可用的当前配置");
                JsonHelper.write(response, jsonResult);
                return;
            }

            simulationParamsService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            // The stored record is loaded first and the request fields are then applied onto it;
            // if no record is found, a failure is written and nothing is updated.
            entity = simulationParamsService.getModel(entityId);
            if (entity == null) {
                JsonHelper.write(response, JsonHelper.outResult(false, "获取数据失败"));
                return;
            }
            entity = WebHelper.queryEntity(entity);
            simulationParamsService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }

        JsonHelper.write(response, jsonResult);

    }

}
