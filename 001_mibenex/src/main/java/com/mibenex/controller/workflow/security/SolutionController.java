/*
 * Serves the solution library endpoints: reading, creating, editing and deleting Solution records
 * together with the form definitions, process forms and workflow apps they link to. When adding,
 * save picks a branch by solution type. It creates the linked form through createFormAppSolution,
 * or through createProcessAppSolution when the solution type is the workflow one, which also
 * deploys a workflow template and registers a process app. The Solution row is stored only after
 * any such creation succeeds. Both delete and save's workflow failure path go through
 * deleteSolution, which tears down the linked app, process forms and form definition. Every helper
 * reads the current user from WebHelper for its tenant id, so each one needs a live request
 * context.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.enums.ApplyTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.system.security.impl.iservices.ISolutionService;
import com.mibenex.system.security.impl.model.Solution;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <p>
 * 方案库
 * </p>
 */
@Controller
@RequestMapping("/workflow/security/solution/")
public class SolutionController extends BaseController {
    /**
     * Persists Solution rows and checks title uniqueness within a tenant.
     */
    @Autowired
    public ISolutionService solutionService;
    /**
     * Creates and deletes the form definitions a solution points to, and resolves a form key to
     * its master process form.
     */
    @Autowired
    ISmartFormApiService smartFormApiService;

    /**
     * Deploys a new workflow from the template XML when a workflow-type solution is created.
     */
    @Autowired
    WorkflowDeployer workflowDeployer;
    /**
     * Removes process form rows by form key during deleteSolution.
     */
    @Autowired
    IProcessFormService processFormService;

    @Autowired
    IProcessAppService processAppService;

    //方案库model
    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String jsonResult = "";
        String keyId = WebHelper.getKeyId();
        Solution model = solutionService.getModel(keyId);
        // The isdrill query flag adds ids that the Solution does not store itself: the master form
        // id looked up by form key, and the workflow key of the referenced app. Without the flag,
        // the stored fields are returned unchanged. A null model skips both lookups.
        boolean isdrill=WebHelper.queryBoolean("isdrill");
        if (isdrill && model != null && StringUtil.isNotEmpty(model.getFormKey())) {
            ProcessForm form = smartFormApiService.getMasterProcessForm(model.getFormKey());
            if (form != null) {
                model.setFormId(form.getFormId());
            }
        }

        if (isdrill && model != null && StringUtil.isNotEmpty(model.getRefAppId())) {

            // The app's workflow info is looked up with the solution's own tenant id, not the
            // current user's.
            WorkflowInfo info = WorkflowAPI.getProcessDefManager().getWorkflowInfo(model.getTenantId(),model.getRefAppId());
            if (info != null) {
                model.setWorkflowKey(info.getWorkflowKey());
            }
        }

        jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);
    }


    //提交方案model
    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        Solution entity = new Solution();
        String jsonResult = "";
        StringBuilder returnMsg = new StringBuilder();
        // Add creates a new solution with a fresh id and key. Any other form action is treated as
        // an edit of the record named by keyId.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {


            IUser iUser = WebHelper.getCurrentUser();
            entity = (Solution) WebHelper.queryEntity(entity);

            // Titles must be unique within the current user's tenant. A duplicate ends the request
            // with a failure message, and nothing is created.
            boolean isExist = solutionService.isExistSolutionTitle(entity.getSolutionTitle(), iUser.getTenantId());
            if (isExist) {
                jsonResult = JsonHelper.outResult(false, entity.getSolutionTitle() + ",已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }

            entity.setId(Guid.getNewGuid());
            // The key is built from DateUtil's current date-time string. It is reused as the form
            // key and, for workflow solutions, as the workflow key, so all three stay linked by
            // one value.
            String solutionKey = "solution_" + DateUtil.getCurrentDateTimeSSS();
            entity.setSolutionKey(solutionKey);

            // The type is compared case-insensitively with the enum names. A type that matches
            // neither branch saves the Solution without creating any form or app.
            if (entity.getSolutionType().equalsIgnoreCase(ApplyTypeEnum.workflowForm.toString())) {

                // A new app id is allocated for the tenant before anything is created, so the same
                // id can be written to both the Solution and the process app.
                String appId = WorkflowAPI.getProcessDefManager().getAutoNewAppId(iUser.getTenantId());
                String workflowKey = solutionKey;
                String formKey = solutionKey;
                String formDefId = Guid.getNewGuid();
                entity.setFormKey(formKey);
                entity.setFormKey(solutionKey);
                entity.setRefFormDefId(formDefId);
                entity.setRefAppId(appId);

                // If form, workflow or app creation fails, deleteSolution is called with an empty
                // app id, so it removes only the process forms and form definition made under
                // these keys. Its messages go to a throwaway builder, so the reply still carries
                // the original failure reason.
                if (!createProcessAppSolution(solutionKey, entity.getSolutionTitle(), entity.getRefAppId(), workflowKey, formKey, formDefId,ApplyTypeEnum.workflowForm.toString(), returnMsg)) {
                    deleteSolution("", formKey, formDefId, new StringBuilder());
                    jsonResult = JsonHelper.outResult(false, returnMsg.toString());
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            } else if (entity.getSolutionType().equalsIgnoreCase(ApplyTypeEnum.noWorkflowForm.toString())) {

                String formKey = solutionKey;
                String formDefId = Guid.getNewGuid();
                entity.setFormKey(formKey);
                entity.setFormKey(solutionKey);
                entity.setRefFormDefId(formDefId);
                // Form-only solutions have no app, so a later deleteSolution skips the workflow
                // cleanup for them.
                entity.setRefAppId("");
                if (!createFormAppSolution(entity.getSolutionTitle(), formKey, formDefId,ApplyTypeEnum.noWorkflowForm.toString(), returnMsg)) {
                    jsonResult = JsonHelper.outResult(false, returnMsg.toString());
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }

            // Reached only after the linked objects were created, or for types that have none.
            solutionService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            // Edit path: loads the stored record, remembers its title, then overlays the request
            // fields. Uniqueness is checked only when the title changed ignoring case, so saving
            // an unchanged title does not collide with its own row. Here the tenant comes from the
            // entity rather than the current user.
            String entityId = WebHelper.query("keyId");
            entity = solutionService.getModel(entityId);
            String oleTitle = entity.getSolutionTitle();
            entity = (Solution) WebHelper.queryEntity(entity);
            if (!oleTitle.equalsIgnoreCase(entity.getSolutionTitle())) {
                boolean isExist = solutionService.isExistSolutionTitle(entity.getSolutionTitle(), entity.getTenantId());
                if (isExist) {
                    jsonResult = JsonHelper.outResult(false, entity.getSolutionTitle() + ",已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            solutionService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    //删除
    @RequestMapping("delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String jsonResult = "";
        boolean isSuccess = true;
        StringBuilder returnMsg = new StringBuilder();
        String id = WebHelper.query("id");
        Solution entity = solutionService.getModel(id);

        // Linked objects are removed first, and the Solution row is deleted only when that
        // succeeded. A solution whose app already has process instances stays in place, and the
        // reply carries the reason.
        isSuccess = deleteSolution(entity.getRefAppId(), entity.getFormKey(), entity.getRefFormDefId(), returnMsg);

        if (isSuccess) {
            isSuccess = solutionService.delete(id);
        }
        jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "删除成功" : returnMsg.toString());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Creates the form definition first. Then, if no process app with this id exists for the
     * tenant, it deploys a workflow from the template XML with the given key and title and
     * registers the process app. At the first failed step it appends a reason to returnMsg and
     * returns false. Earlier steps are not undone here, which is why save calls deleteSolution on
     * false.
     */
    @Transactional
    public boolean createProcessAppSolution(String solutionKey, String title, String appId, String workflowKey, String formKey, String formDefId, String applyType, StringBuilder returnMsg) throws Exception {
        IUser currUser = WebHelper.getCurrentUser();
        boolean isSuccess = false;

        isSuccess = smartFormApiService.createProcessFormSolution(title, formKey, formDefId,applyType, currUser, returnMsg);
        if (!isSuccess) {
            return isSuccess;
        }

        ProcessAppInfo app = new ProcessAppInfo();

        app.setAppId(appId);
        app.setAppName(title);
        app.setEnable(true);
        app.setFormKey(formKey);
        app.setWorkflowKey(workflowKey);
        app.setId(Guid.getNewGuid());
        app.setCreatedTime(DateUtil.getCurrentDate());
        app.setTenantId(currUser.getTenantId());
        app.setCreatorRealName(currUser.getRealName());
        app.setCreator(currUser.getUserId());

        app.setTitleTemplate("#WorkflowName#");

        // An existing app with this id counts as a failure and is not reused.
        if (WorkflowAPI.getProcessDefManager().getModelProcessApp(app.getTenantId(), app.getAppId()) == null) {
            StringBuilder returnMessage = new StringBuilder();

            Map<String, String> settings = new HashMap<String, String>();

            // The template deployer receives the workflow key and display name, both taken from
            // the app being built.
            settings.put("WorkflowKey", app.getWorkflowKey());
            settings.put("WorkflowName", app.getAppName());
            isSuccess = workflowDeployer.saveNewFromWorkflowTemplateXml(settings, currUser.getTenantId(), currUser.getUserId(), returnMessage);

            if (isSuccess) {
                isSuccess = WorkflowAPI.getProcessDefManager().createProcessApp(app);
            } else {
                returnMsg.append(returnMessage.toString());
                return false;
            }
        } else {
            returnMsg.append("流程应用ID（AppId）已存在。");
            return false;
        }
        return isSuccess;
    }


    /**
     * Form-only counterpart of createProcessAppSolution: only the form definition is created, and
     * its result and message are passed straight through.
     */
    @Transactional
    public boolean createFormAppSolution(String formTitle, String formKey, String formDefId, String applyType, StringBuilder returnMsg) throws Exception {
        IUser currUser = WebHelper.getCurrentUser();
        boolean isSuccess = false;
        isSuccess = smartFormApiService.createProcessFormSolution(formTitle, formKey, formDefId, applyType,currUser, returnMsg);
        if (!isSuccess) {
            return isSuccess;
        }
        return isSuccess;
    }


    /**
     * Removes what a solution links to, in this order. First the workflow app and its instance
     * data, only when appId is non-empty and no process instances exist for it. Then the process
     * forms for the form key. Last, the form definition together with its table definition. The
     * method returns the result of the last step. A refusal because of existing instances returns
     * false before anything is deleted.
     */
    public boolean deleteSolution(String appId, String formKey, String formDefId, StringBuilder returnMsg) {
        boolean isSuccess = false;

        IUser currUser = WebHelper.getCurrentUser();
        if(StringUtil.isNotEmpty(appId)) {
            int n = WorkflowAPI.getProcessDefManager().getCountAppIdInProcessInstAll(currUser.getTenantId(), appId);
            if (n > 0) {
                returnMsg.append("已产生流程实例不允许删除");
                return false;
            }

            WorkflowAPI.getProcessDefManager().deleteAppIdAndInstData(appId, currUser.getTenantId(), true);
            //刷新缓存
            WorkflowAPI.refreshALlWorkflowDefCache();
        }
        processFormService.deleteProcessFormByFormKey(formKey);

        // The process-form reference check is switched off here; the process forms for this key
        // were already deleted on the line above. The table definition is removed along with the
        // form definition.
        boolean isCheckProcessFormRef = false;
        boolean isDeleteTableDef = true;
        isSuccess = smartFormApiService.deleteFormDefSolution(formDefId, isCheckProcessFormRef, isDeleteTableDef, currUser, returnMsg);

        return isSuccess;
    }

}
