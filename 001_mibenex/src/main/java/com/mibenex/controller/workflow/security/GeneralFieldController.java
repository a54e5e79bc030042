/*
 * Saves a general field record. On add, the posted form becomes a new entity passed to create. On
 * edit, the stored row is loaded by keyId, overlaid with the form values and passed to update.
 * Both branches write the same success result.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.impl.iservices.IGeneralFieldService;
import com.mibenex.system.security.impl.model.GeneralField;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/security/generalField/")
public class GeneralFieldController extends BaseController {

    private String viewPath = "/workflow/security/generalField/";
    @Autowired
    public IGeneralFieldService generalFieldService;

    @RequestMapping("save")
    public void saveMibenexSysGeneralfield(HttpServletRequest request, HttpServletResponse response) throws Exception {

        GeneralField entity = new GeneralField();
        String jsonResult = "";
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            // No Guid is set before create, so create receives whatever id queryEntity filled in
            // from the form.
            entity = (GeneralField) WebHelper.queryEntity(entity);
            generalFieldService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            // The loaded row is passed straight to queryEntity with no null check, unlike the edit
            // path in DataDictTypeController.
            entity = (GeneralField) generalFieldService.getModel(entityId);
            entity = (GeneralField) WebHelper.queryEntity(entity);
            generalFieldService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }
}
