/*
 * Creates, updates, deletes and looks up tenant records, and writes a JSON result to each
 * response. On create, a blank tenant code is filled with the next free "T"-prefixed number before
 * the duplicate check runs. Saving the tenant whose code is "System", in any letter case, clears
 * the security cache after the write.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.cache.SecurityCacheUtil;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Tenantor;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Tenantor 控制器
 * @see com.mibenex.system.security.impl.model.Tenantor
 * @see com.mibenex.system.security.impl.iservices.ITenantorService
 **/
@Controller
@RequestMapping("/workflow/security/tenantor/")
public class TenantorController extends BaseController {

    /**
     * Tenant persistence service used by every handler in this controller.
     */
    @Autowired
    public ITenantorService tenantorService;

    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Tenantor entity = new Tenantor();
        String jsonResult = "";
        //新建
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            // A code is generated only when the client sent none; a supplied code goes straight to
            // the duplicate check.
            if (StringUtil.isEmpty(entity.getTenantCode()))
            {
                // The candidate starts one past the current tenant count. For example, with 4
                // tenants n is 5 and the code is "T" plus convertToNumberStr("5", 3). The loop
                // then steps n up until no tenant holds that code, so codes already taken are
                // skipped.
                int n = tenantorService.getAll().size();
                n = n + 1;
                String tenantCode = "T" + com.mibenex.base.core.utils.string.StringUtil.convertToNumberStr(n + "", 3);
                while (tenantorService.getModeByTenantCode(tenantCode) != null) {
                    n = n + 1;
                    tenantCode = "T" + com.mibenex.base.core.utils.string.StringUtil.convertToNumberStr(n + "", 3);
                }
                entity.setTenantCode(tenantCode);
            }

            // A generated code is already free at this point, so this check rejects only a
            // client-supplied code that exists; the reply is a failure and nothing is stored.
            Tenantor m = tenantorService.getModeByTenantCode(entity.getTenantCode());
            if (m != null) {
                jsonResult = JsonHelper.outResult(false, entity.getTenantCode() + "：已存在，请重新输入！");
                JsonHelper.write(response, jsonResult);
                return;
            }

            tenantorService.create(entity);

            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            // Edit loads the stored tenant by keyId and overlays the submitted fields; no
            // duplicate check runs on this path.
            String entityId = WebHelper.query("keyId");
            entity = (Tenantor) tenantorService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            tenantorService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }


        /**
         * 系统租户变更时清除安全缓存
         */
        if(entity.getTenantCode().equalsIgnoreCase("System")){
            // The check runs after both create and edit and compares without regard to case, so a
            // code of "system" also clears the cache.
            SecurityCacheUtil.clearSecurityCache();
        }

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 按id删除
     */
    @RequestMapping("deleteById")
    public void deleteById(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The request key id is passed to delete, and the boolean it returns picks the success or
        // failure message.
        String id = WebHelper.getKeyId();
        boolean success = tenantorService.delete(id);
        String jsonResult = "";
        jsonResult = JsonHelper.outResult(success, success?"删除成功":"删除失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * getModelByTenantCode
     * 根据租户编码获取数据
     */
    @RequestMapping("getModelByTenantCode")
    public void getModelByTenantCode(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Here the request's key id parameter carries the tenant code, not a record id; an unknown
        // code gets a failure reply with the no-data message.
        String tenantCode = WebHelper.getKeyId();
        Tenantor model = tenantorService.getModeByTenantCode(tenantCode);
        String jsonResult = "";
        if (model != null) {
            JSONObject jsonObject = JsonHelper.objectToJSONObject(model);
            jsonResult = JsonHelper.outDataObjResult(true, "", jsonObject);
        } else {
            jsonResult = JsonHelper.outResult(false, "无数据");
        }
        JsonHelper.write(response, jsonResult);
    }
}
