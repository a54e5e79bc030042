/*
 * Serves JSON endpoints for app system config records: it loads one by key, clears the cache held
 * by AppSystemConfigUtil, and creates or updates a record from submitted form fields. Save picks
 * add or edit from the form action. On add it assigns a new id and, when none was sent, a corp id.
 * On both paths it recomputes the corp secret from the corp id before persisting. Every handler
 * writes its reply straight to the response and returns no view.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.security.impl.iservices.IAppSystemConfigService;
import com.mibenex.system.security.impl.model.AppSystemConfig;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 系统配置controller
 *
 */
@Controller
@RequestMapping("/workflow/security/appSystemConfig/")
public class AppSystemConfigController extends BaseController {

    private String viewPath = "/workflow/security/appSystemConfig/";

    @Autowired
    public IAppSystemConfigService appSystemConfigService;

    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) {

        String entityId = WebHelper.query("keyId");
        AppSystemConfig entity = appSystemConfigService.getModel(entityId);

        String jsonResult = JsonHelper.objectToJSON(entity);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("refreshcache")
    public void refreshcache(HttpServletRequest request, HttpServletResponse response) {
        // Only the cache in AppSystemConfigUtil is dropped, not the stored records, and the reply
        // always reports success.
        AppSystemConfigUtil.clearCache();
        String jsonResult = JsonHelper.outResult(true, "刷新成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        AppSystemConfig entity = new AppSystemConfig();
        String jsonResult = "";
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            //添加数据
            entity = WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            // When no corp id was submitted, one is made from App followed by a yyMMddHHmmss
            // timestamp, which is twelve digits. Two adds in the same second therefore get the
            // same corp id.
            if(StringUtil.isEmpty(entity.getCorpId())){
                entity.setCorpId("App"+DateUtil.getCurrentDateTime("yyMMddHHmmss"));
            }
            // The secret depends only on the corp id: it is the encrypted corp id with every slash
            // and equals sign removed.
            entity.setCorpsecret( EncryptUtil.encrypt(entity.getCorpId()).replace("/","").replace("=",""));
            appSystemConfigService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            //修改数据
            String entityId = WebHelper.query("keyId");
            // The stored record is loaded first so that queryEntity binds the submitted fields
            // onto it. The secret is then recomputed from whatever corp id the record now holds.
            entity = appSystemConfigService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            entity.setCorpsecret( EncryptUtil.encrypt(entity.getCorpId()).replace("/","").replace("=",""));
            appSystemConfigService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }


}
