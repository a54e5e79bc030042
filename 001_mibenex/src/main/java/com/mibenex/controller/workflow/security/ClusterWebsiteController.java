/*
 * Saves cluster website records from add and edit forms, checking two uniqueness rules before
 * writing: a new "MainSite" is rejected when one already exists, and a web site code already in
 * use is rejected. On add, the creator name, time and a new id are set before both checks run. On
 * edit, the stored record is loaded first so its old code and type can be compared with the
 * submitted ones, and each check runs only when its value changes. Each rejection writes a failure
 * JSON and returns without saving.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.security.impl.iservices.IClusterWebsiteService;
import com.mibenex.system.security.impl.model.ClusterWebsite;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <p>
 * 描述：集群站点控制器
 */
@Controller
@RequestMapping("/workflow/security/clusterWebsite/")
public class ClusterWebsiteController extends BaseController {

    @Autowired
    public IClusterWebsiteService clusterWebsiteService;

    // <editor-fold desc="模型保存">
    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ClusterWebsite entity = new ClusterWebsite();
        String jsonResult = "";
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = (ClusterWebsite) WebHelper.queryEntity(entity);

            entity.setCreatorRealName(WebHelper.getCurrentUser().getRealName());
            entity.setCreatedTime(DateUtil.getCurrentDate());
            entity.setId(Guid.getNewGuid());

            // The form must supply siteType, since it is dereferenced here. Any letter case of
            // "MainSite" triggers the single-main-site check.
            if(entity.getSiteType().equalsIgnoreCase("MainSite")){
                boolean isExist = clusterWebsiteService.isExistSiteType(entity.getSiteType());
                if(isExist) {
                    jsonResult = JsonHelper.outResult(false, entity.getSiteType() + ";统一主站点已存在，请重新输入！");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            // The code check runs on every add, whatever the site type.
            boolean isExist = clusterWebsiteService.isExistWebSiteCode(entity.getWebSiteCode());
            if(isExist) {
                jsonResult = JsonHelper.outResult(false, entity.getWebSiteCode() + "站点编码已存在，请重新输入！");
                JsonHelper.write(response, jsonResult);
                return;
            }
            clusterWebsiteService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            entity = (ClusterWebsite) clusterWebsiteService.getModel(entityId);
            // The old code and type are captured before queryEntity applies the submitted values
            // over them, so the checks below can tell whether they changed.
            String oldWebSiteCode = entity.getWebSiteCode();
            String oldSiteType = entity.getSiteType();
            entity = (ClusterWebsite) WebHelper.queryEntity(entity);
            // The check runs only when a site switches into MainSite. A site that is already
            // MainSite would otherwise match itself and could never be saved.
            if("MainSite".equalsIgnoreCase(entity.getSiteType()) && !"MainSite".equalsIgnoreCase(oldSiteType)){
                boolean isExist = clusterWebsiteService.isExistSiteType(entity.getSiteType());
                if(isExist) {
                    jsonResult = JsonHelper.outResult(false, entity.getSiteType() + ";统一主站点已存在，请重新输入！");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            // On edit, the creator name is overwritten with the current user's name, and the last
            // update time is set.
            entity.setCreatorRealName(WebHelper.getCurrentUser().getRealName());
            entity.setLastUpdateTime(DateUtil.getCurrentDate());
            // Codes are compared ignoring case, so changing "ab01" to "AB01" skips the uniqueness
            // check.
            if(!oldWebSiteCode.equalsIgnoreCase(entity.getWebSiteCode())) {
                boolean isExist = clusterWebsiteService.isExistWebSiteCode(entity.getWebSiteCode());
                if(isExist) {
                    jsonResult = JsonHelper.outResult(false, entity.getWebSiteCode() + "站点编码已存在，请重新输入！");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            clusterWebsiteService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }
    // </editor-fold>
}
