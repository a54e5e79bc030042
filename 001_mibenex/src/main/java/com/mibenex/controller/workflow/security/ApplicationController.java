/*
 * Exposes JSON endpoints for applications and application groups. For the current user's tenant it
 * lists them, loads one by key, deletes by id, and saves through an add-or-edit branch chosen by
 * the form action. Application items are read by their owning application id. The personal list
 * narrows the tenant's applications to those the current user may see, checking enabled state,
 * mobile support and authorization in that order, and stops at a requested count. Each handler
 * writes its JSON reply directly to the response.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.enums.PublicAuthorizeType;
import com.mibenex.system.security.impl.iservices.IApplicationGroupService;
import com.mibenex.system.security.impl.iservices.IApplicationItemService;
import com.mibenex.system.security.impl.iservices.IApplicationService;
import com.mibenex.system.security.impl.model.Application;
import com.mibenex.system.security.impl.model.ApplicationGroup;
import com.mibenex.system.security.impl.model.ApplicationItem;
import com.mibenex.system.security.utils.PublicAuthorUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/security/application/")
public class ApplicationController extends BaseController {

    @Autowired
    public IApplicationService applicationService;

    @Autowired
    public IApplicationItemService applicationItemService;
    @Autowired
    public IApplicationGroupService applicationGroupService;

    @RequestMapping("getList")
    public void getList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String applicationName=WebHelper.query("applicationName");
        String remarks=WebHelper.query("remarks");
        String applicationGroupKey=WebHelper.query("applicationGroupKey");
        IUser iUser = WebHelper.getCurrentUser();
        // The three filters come straight from the query string and are passed together with the
        // tenant id of the logged-in user; the service decides how empty filters are treated.
        List<Application>list=applicationService.getListApplication(iUser.getTenantId(),applicationGroupKey,remarks,applicationName);

        JSONArray jsonArr = JsonHelper.listToJSONArray(list);
        // The list is wrapped with a success flag and an empty message, the same reply shape the
        // other list endpoints here use.
        jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getApplicationModel")
    public void getApplicationModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String keyId = WebHelper.getKeyId();

        Application model = applicationService.getModel(keyId);

        jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);
    }
    @RequestMapping("getModelAppLicationGroup")
    public void getModelAppLicationGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String keyId = WebHelper.getKeyId();
        ApplicationGroup model = applicationGroupService.getModel(keyId);

        jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getListAppLicationGroup")
    public void getListAppLicationGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        IUser iUser = WebHelper.getCurrentUser();
        List<ApplicationGroup> list = applicationGroupService.getListGroup(iUser.getTenantId());

        JSONArray jsonArr = JsonHelper.listToJSONArray(list);

        jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr);

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteGroup")
    public void deleteGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String groupId = WebHelper.query("groupId");
        // Deletes by the groupId parameter and always replies with success; a failure reaches the
        // caller only as a thrown exception.
        applicationGroupService.delete(groupId);

        jsonResult = JsonHelper.outResult(true, "删除成功");

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteApplication")
    public void deleteApplication(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String applicationId = WebHelper.query("applicationId");
        applicationService.delete(applicationId);

        jsonResult = JsonHelper.outResult(true, "删除成功");

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveAppLicationGroup")
    public void saveAppLicationGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ApplicationGroup entity = new ApplicationGroup();
        String jsonResult = "";
        FormAction action = WebHelper.getFormAction();
        // Any action other than Add is handled as an edit.
        if (action.equals(FormAction.Add)) {
            //添加数据
            entity = WebHelper.queryEntity(entity);
            // The new GUID is set after form binding, so any group id sent by the client is
            // replaced.
            entity.setGroupId(Guid.getNewGuid());
            applicationGroupService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            //修改数据
            String entityId = WebHelper.query("keyId");
            // Edit loads the stored group by keyId and binds the submitted fields onto it before
            // updating.
            entity =applicationGroupService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            applicationGroupService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);

    }
    @RequestMapping("saveAppLication")
    public void saveAppLication(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Application entity = new Application();
        String jsonResult = "";
        FormAction action = WebHelper.getFormAction();
        if (action.equals(FormAction.Add)) {
            //添加数据
            entity = WebHelper.queryEntity(entity);
            // As with groups, the application id is assigned after binding, so a client-sent id
            // never reaches create.
            entity.setApplicationId(Guid.getNewGuid());
            applicationService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            //修改数据
            String entityId = WebHelper.query("keyId");
            entity =applicationService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            applicationService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);

    }

    @RequestMapping("getApplicationItemListByApplicationId")
    public void getApplicationItemListByApplicationId(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String applicationId =WebHelper.query("applicationId");
        List<ApplicationItem>list= applicationItemService.getListByApplicationId(applicationId);
        JSONArray jsonArr = JsonHelper.listToJSONArray(list);

        jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr);

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getPersonalApplicationList")
    public void getPersonalApplicationList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        // isMobile defaults to false and topN to 999 when the parameters are absent.
        boolean isMobile = WebHelper.queryBoolean("isMobile",false);
        int topN = WebHelper.queryInt("topN",999);
        IUser iUser = WebHelper.getCurrentUser();
        List<Application>listApp=applicationService.getListApplication(iUser.getTenantId());
        List<Application>listAppResult=new ArrayList<Application>();
        boolean isAdmin=false;
        List<String> listSource=new ArrayList<String>();
        if(!isAdmin) {
            // 当前用户被授权的应用ID
            listSource = PublicAuthorUtil.getEntityKeyListByUserId(iUser.getTenantId(), PublicAuthorizeType.Application.toString(), iUser.getUserId());

        }
        int i=0;
        // A null or empty tenant list yields an empty data array, not an error.
        if(listApp!=null&&listApp.size()>0){
            for(Application app: listApp){
                // Disabled applications are skipped before any other check, whatever their
                // authorization.
                if(!app.getIsEnabled()){
                    continue;
                }
                // Non-mobile applications are dropped only when isMobile was requested; otherwise
                // both kinds pass.
                if(isMobile&&!app.getIsMobile()){
                    continue;
                }
                // With isAdmin false as set above, an application passes when its id is in the
                // authorized list or its creator id equals the user id, ignoring case. For
                // example, an application the user created but was never granted still appears.
                if(!listSource.contains(app.getApplicationId())&&!isAdmin&&!app.getCreatorId().equalsIgnoreCase(iUser.getUserId())){
                    continue;
                }
                listAppResult.add(app);
                // Only kept applications are counted, so topN=5 returns at most five visible ones
                // even when skipped ones come earlier. A topN of 0 or less never equals i after
                // the increment, so no cap applies.
                i=i+1;
                if(i==topN){
                    break;
                }
            }
        }
        JSONArray jsonArr = JsonHelper.listToJSONArray(listAppResult);
        jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr);
        JsonHelper.write(response, jsonResult);
    }
}
