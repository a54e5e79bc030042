/*
 * Serves the JSON admin endpoints under /workflow/workflowManage/ for workflow definitions, form
 * applications and their versions, process apps that pair a workflow key with a form key,
 * organization field mappings, holidays, work time, and XML or file import, export, upload and
 * download. Most handlers read request values through the static WebHelper and WfWebHelper
 * helpers, take the tenant id from the current user to scope queries, call the injected services
 * or WorkflowAPI, and write the result straight to the response with JsonHelper.write instead of
 * returning a view. Save handlers branch on the posted form action: Add builds a fresh entity with
 * a new GUID and audit fields, while Edit loads the stored entity and overlays the request values
 * onto it. Handlers that change definitions or apps refresh or clear the related workflow caches
 * before writing, so later lookups see the change.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.entity.CalendarEvent;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.enums.ExtensionValidateType;
import com.mibenex.base.core.enums.FilePathType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.ExtensionValidate;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.enums.ProcInfoType;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessDefService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessHolidayService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessAppInfo;
import com.mibenex.process.engine.api.model.ProcessDef;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessHoliday;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.strategy.models.OrganizationConfig;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.IFormDataTransferService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.system.security.datagrid.GridConfigFactory;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.model.AppSystemConfig;
import com.mibenex.system.security.impl.model.DataDict;
import com.mibenex.system.security.impl.model.GridConfig;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.interceptors.SecurityOAuth;
import com.mibenex.web.utils.WorkflowImportExport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.dom4j.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 流程平台，流程定义，表单定义，系统应用维护
 */

@Controller
@RequestMapping("/workflow/workflowManage/")
public class WorkflowManageController extends BaseController {
    /**
     * Every field is a Spring-injected service; the controller keeps no per-request state of its
     * own, so all handlers share these singletons and pass request data only through local
     * variables.
     */
    @Autowired
    WorkflowImportExport workflowImportExport;
    @Autowired
    WorkflowDeployer workflowDeployer;

    @Autowired
    IProcessFormService processFormService;
    @Autowired
    IProcessDefService processDefService;
    @Autowired
    IProcessAppService processAppService;
    @Autowired
    IProcessInstanceService workflowInstanceService;
    @Autowired
    IFormPermissionService formPermissionService;
    @Autowired
    IFormDefFieldService formDefFieldService;
    @Autowired
    IFieldPermissionService fieldPermissionService;
    @Autowired
    ISmartFormApiService smartFormApiService;
    @Autowired
    IProcessHolidayService ProcessHolidayService;
    @Autowired
    IDataDictService dataDictService;
    @Autowired
    IAppDelegateService appDelegateService;
    @Autowired
    IGridConfigService gridConfigService;
    @Autowired
    IFormDataTransferService formDataTransferService;


    /*
 	 * 流程定义
 	 */

    public void getListProcessDef(HttpServletRequest request,
                                  HttpServletResponse response) {
        // Loads every definition (argument false) and rewrites each name in place to "Name[Vn]"
        // before serializing the whole list unpaged; a definition "Leave" at version 2 is sent as
        // "Leave[V2]".
        List<ProcessDef> list = WorkflowAPI.getProcessDefManager().getListProcessDef(false);
        for (ProcessDef d : list) {
            d.setWorkflowName(StringUtil.format("{0}[V{1}]", d.getWorkflowName(), d.getVersion()));
        }
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getListProcessDefJson")
    public void getListProcessDefJson(HttpServletRequest request,
                                      HttpServletResponse response) {
        // Defaults to false when the parameter is absent, so the manager receives true unless the
        // client explicitly asks to include history versions.
        boolean isShowHistoryVersion = RequestUtil.getBoolean("historyVersion", false);
        IUser currUser = WebHelper.getCurrentUser();
        // The grid's sort field and direction are joined into an ORDER BY fragment, for example
        // sort "WorkflowName" and order "asc" give " WorkflowName asc ".
        String orderBy = StringUtil.format(" {0} {1} ", super.getSort(), super.getOrder());
        StringBuilder whereStr = new StringBuilder();
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
        // Each WhereParmItem pairs a request field with a comparison kind; whereCreate turns the
        // whole list into the condition text handed to the manager as a raw where string.
        whereParm.add(new WhereParmItem("procInfoType", PrendType.equal));
        whereParm.add(new WhereParmItem("WorkflowName", PrendType.like));
        whereParm.add(new WhereParmItem("WorkflowKey", PrendType.like));
        whereParm.add(new WhereParmItem("CategoryCode", PrendType.equal));
        whereParm.add(new WhereParmItem("Creator", PrendType.equal));
        whereParm.add(new WhereParmItem("DefaultShowFlowMap", PrendType.equal));
        whereParm.add(new WhereParmItem("StartTime", super.getSort(), PrendType.bigEqual));
        whereParm.add(new WhereParmItem("EndTime", super.getSort(), PrendType.smallEqual));
        String tenantId = currUser.getTenantId();
        // This item carries the tenant id explicitly from the session user, so the tenant
        // condition does not depend on any request parameter.
        whereParm.add(new WhereParmItem("TenantId", "TenantId", tenantId, PrendType.equal));
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), CommonKeyEnum.searchfields.toString(), PrendType.likeOrfields));
        whereStr.append(WfWebHelper.whereCreate(whereParm, false));
        // Both holders start at 0 and are read only after the paged query below, which is where
        // they receive the total rows and pages for the grid footer.
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        List<ProcessDef> list = WorkflowAPI.getProcessDefManager().getListProcessDef(WebHelper.getCurrentUser().getTenantId(),
                WebHelper.getCurrentUser().getAccount(), !isShowHistoryVersion,
                whereStr.toString(), orderBy,
                super.getPageIndex(), super.getPageSize(),
                recordCount, pageCount, true);
        String jsonString = JsonHelper.listToJSON(list);
        // Wraps the row array together with the two totals in the paging shape the easyUI grid
        // expects.
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveProcessDef")
    public void saveProcessDef(HttpServletRequest request,
                               HttpServletResponse response) {
        String jsonResult = "";
        try {
            ProcessDef definintion = new ProcessDef();
            // Add path: a new definition is filled from the request, stamped with the current
            // user's real name and time for both creator and last modifier, and given a new GUID
            // as its workflow id before creation.
            if (WfWebHelper.getFormAction().equals(FormAction.Add)) {
                WfWebHelper.queryEntity(definintion);
                definintion.setCreatedTime(DateUtil.getCurrentDate());
                definintion.setCreator(WebHelper.getCurrentUser().getRealName());
                definintion.setLastModTime(DateUtil.getCurrentDate());
                definintion.setLastModifier(WebHelper.getCurrentUser().getRealName());
                definintion.setWorkflowId(Guid.getNewGuid());
                boolean isSuccess = WorkflowAPI.getProcessDefManager().createProcessDef(definintion);
                jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "新增成功" : "新增失败");
            } else if (WfWebHelper.getFormAction() == FormAction.Edit) {
                definintion = WorkflowAPI.getProcessDefManager().getModelProcessDef(WebHelper.getKeyId());
                WfWebHelper.queryEntity(definintion);
                definintion.setLastModTime(DateUtil.getCurrentDate());
                definintion.setLastModifier(WebHelper.getCurrentUser().getRealName());
                boolean isSuccess = WorkflowAPI.getProcessDefManager().updateProcessDef(definintion);
                // All cached workflow definitions are reloaded after the update, whether or not it
                // succeeded, so readers do not keep the old definition.
                WorkflowAPI.refreshALlWorkflowDefCache();
                jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "修改成功" : "修改失败");
            }
        } catch (Exception e) {
            // Any exception becomes a generic failure message for the client while the detail goes
            // to the log only.
            LogUtil.writeLog(e.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, "保存失败,请查看日志。");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getOneProcessDef")
    public void getOneProcessDef(HttpServletRequest request,
                                 HttpServletResponse response) {
        String jsonResult = "";
        try {
            ProcessDef d = WorkflowAPI.getProcessDefManager().getModelProcessDef(
                    WfWebHelper.getKeyId());
            // A missing definition returns a failure result rather than a JSON null.
            if (d != null) {
                jsonResult = JsonHelper.objectToJSON(d);
            } else {
                jsonResult = JsonHelper.outResult(false, "获取工作流定义数据失败");
            }
        } catch (RuntimeException ex) {
            jsonResult = JsonHelper.outResult(false, ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteAppIdAndInstData")
    public void deleteAppIdAndInstData(HttpServletRequest request,
                                       HttpServletResponse response) {
        String jsonResult = "";
        try {

            String appId = WfWebHelper.query("appId");
            // When true the manager is also asked to remove the process definition, not only the
            // app and its instance data.
            boolean isDeleteProcessDef = WfWebHelper.queryBoolean("isDeleteProcessDef");
            String tenantId = WebHelper.getCurrentUser().getTenantId();
            boolean isSuccess = WorkflowAPI.getProcessDefManager().deleteAppIdAndInstData(appId, tenantId, isDeleteProcessDef);
            jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "删除成功" : "删除失败");
            // The cache refresh runs after the delete call whenever it returns without throwing,
            // regardless of the success flag.
            WorkflowAPI.refreshALlWorkflowDefCache();
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex, this.getClass());
            jsonResult = JsonHelper.outResult(false, ex.toString());
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteProcessDefAndInstData")
    public void deleteProcessDefAndInstData(HttpServletRequest request,
                                            HttpServletResponse response) {
        String jsonResult = "";
        try {
            String workflowId = WfWebHelper.query("workflowId");
            ProcessDef processDef = WorkflowAPI.getProcessDefManager().getProcessDef(workflowId);
            // Only definitions whose procInfoType matches "combine" (case-insensitive) are checked
            // for referencing process apps; other types get an empty app list and skip the guard.
            boolean isCombine = ProcInfoType.combine.toString().equalsIgnoreCase(processDef.getProcInfoType()) ? true : false;
            List<ProcessApp> listaProcessApps = isCombine ? WorkflowAPI.getProcessDefManager().getListProcessAppByWid(workflowId) : new ArrayList<ProcessApp>();
            // Deletion is refused only when all three hold: combine type, at least one app
            // references this workflow id, and this definition is the current version; the message
            // lists the referencing app ids joined by list2String.
            if (isCombine && listaProcessApps.size() > 0 && processDef.getIsCurrent()) {
                List<String> listAppId = CollectionUtil.listT2ListString(listaProcessApps, "appId");
                String appIds = CollectionUtil.list2String(listAppId);
                jsonResult = JsonHelper.outResult(false, "删除失败，当前流程被【" + appIds + "】流程应用引用");
            } else {
                // Removes the definition together with every instance of this version, records a
                // monitor log entry keyed by "wid:" plus the id, and then reloads the definition
                // cache.
                boolean isSuccess = WorkflowAPI.getProcessDefManager().deleteProcessDefAndInstData(workflowId);
                LogMonitorUtil.wirteMonitorLog("wid:" + workflowId, "删除流程定义", "删除了流程定义及此版本的所有实例数据workflowId：" + workflowId);
                jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "删除成功" : "删除失败");
                WorkflowAPI.refreshALlWorkflowDefCache();
            }
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex, this.getClass());
            jsonResult = JsonHelper.outResult(false, ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /****
     * 表单应用设计
     **/
    @RequestMapping("saveProcessForm")
    public void saveProcessForm(HttpServletRequest request,
                                HttpServletResponse response) {
        boolean isSuccess = false;
        ProcessForm modelForm = new ProcessForm();
        ProcessForm formModel = WebHelper.queryEntity(modelForm);
        IUser currUser = WebHelper.getCurrentUser();
        if (FormAction.Add == WebHelper.getFormAction()) {
            // A new form key gets a 14-digit yyyyMMddHHmmss suffix, so posting key "leave" stores
            // "leave" followed by the current date-time digits, keeping repeated adds with the
            // same base key distinct.
            formModel.setFormKey(formModel.getFormKey() + DateUtil.getCurrentDateTime("yyyyMMddHHmmss"));
            formModel.setFormId(Guid.getNewGuid());
            formModel.setCreatedTime(DateUtil.getCurrentDate());
            formModel.setCreatorRealName(currUser.getRealName());
            formModel.setCreatorId(currUser.getUserId());
            formModel.setLastModifier(currUser.getRealName());
            formModel.setTenantId(currUser.getTenantId());
            formModel.setLastModTime(DateUtil.getCurrentDate());
            // Any action other than Add falls into the update branch below, including a missing
            // action value.
            isSuccess = processFormService.insert(formModel);
        } else
        {
            // Only OnlineForm records take their template content from storage; for other form
            // types the request-bound value is written as is.
            if (FormTypeEnum.OnlineForm.toString().equals(formModel.getFormType())) {
                formModel.setTemplateContent(processFormService.getModelByFormId(formModel.getFormId()).getTemplateContent());//保留已保存的TemplateContent模板数据，这里防止丢失
            }
            formModel.setLastModifier(currUser.getRealName());
            formModel.setLastModTime(DateUtil.getCurrentDate());

            // The update counts as successful when at least one row was affected.
            isSuccess = processFormService.updateSample(formModel) > 0;
        }
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("getListProcessFormApp")
    public void getListProcessFormApp(HttpServletRequest request,
                                      HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", super.getSort(), super.getOrder());
        StringBuilder whereStr = new StringBuilder();
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
        whereParm.add(new WhereParmItem("formName", PrendType.like));
        whereParm.add(new WhereParmItem("formKey", PrendType.like));
        whereParm.add(new WhereParmItem("formCategoryCode", PrendType.equal));
        whereParm.add(new WhereParmItem("formDefId", PrendType.equal));
        whereParm.add(new WhereParmItem("isMaster", PrendType.equal));

        whereParm.add(new WhereParmItem("formType", PrendType.equal));
        whereParm.add(new WhereParmItem("applyType", PrendType.equal));
        whereParm.add(new WhereParmItem("creatorRealName", PrendType.like));
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), CommonKeyEnum.searchfields.toString(), PrendType.likeOrfields));

        // After the generated conditions, print templates stored as PrintExcelForm are always
        // excluded; " and " is inserted only when the generated clause is non-empty, so an empty
        // filter yields just "FormType<>'PrintExcelForm' ".
        whereStr.append(WfWebHelper.whereCreate(whereParm, false));
        //打印模板使用excel形式 表单管理时不显示
        whereStr.append(whereStr.length() > 0 ? " and " : "").append("FormType<>'PrintExcelForm' ");

        List<ProcessForm> list = WorkflowAPI.getProcessDefManager().getListProcessFormApp(WebHelper.getCurrentUser().getTenantId(),
                WebHelper.getCurrentUser().getAccount(), false, whereStr.toString(),
                orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        //列表中不返回设计的html模板内容及js
        for (Object ProcessForm : list) {
            // Blanks the four template and script properties through reflection on each row so the
            // list response omits the designed HTML and JavaScript bodies.
            BeanUtil.setProperty(ProcessForm, "templateContent", "");
            BeanUtil.setProperty(ProcessForm, "mobileTemplateJavaScript", "");
            BeanUtil.setProperty(ProcessForm, "templateContentJavaScript", "");
            BeanUtil.setProperty(ProcessForm, "mobileTemplateContent", "");

        }
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(request, response, jsonResult);
    }

    /**
     * 查询表单关联的流程实例运行数据是否存在
     */
    @RequestMapping("existProcessFormInstance")
    public void existProcessFormInstance(HttpServletRequest request,
                                         HttpServletResponse response) {
        String key = WebHelper.query("workflowKey");
        String formId = WebHelper.query("formId");
        String message = "";
        // Three usage checks run in sequence and each later one runs only if the previous found
        // nothing: apps referencing the workflow key, running instances by form id, then history
        // instances by form id.
        boolean isExist = processAppService.isExistFormKey(key);
        message = "表单应用已被流程应用关联，不可删除！";
        if (!isExist) {
            isExist = workflowInstanceService.isExistFormId(formId);
            message = "表单应用已被流程实例使用过，不可删除！";
        }
        if (!isExist) {
            isExist = workflowInstanceService.isHiExistFormId(formId);
            message = "表单应用已被流程实例使用过，不可删除！";
        }
        // Here a true flag means the form is in use and must not be deleted; the message comes
        // from whichever check last ran, which is the check that found the usage.
        String jsonResult = JsonHelper.outResult(isExist, isExist ? message : "未被使用过");
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("deleteProcessformByFormId")
    public void deleteProcessformByFormId(HttpServletRequest request,
                                          HttpServletResponse response) {
        String formId = WebHelper.query("formId");
        // The form key for the app-reference check is read from the stored form, so an unknown
        // form id gives a null form and fails at getFormKey.
        ProcessForm form = processFormService.getModelByFormId(formId);
        String message = "";
        boolean isExist = processAppService.isExistFormKey(form.getFormKey());
        message = "表单应用已被流程应用关联，不可删除！";
        if (!isExist) {
            isExist = workflowInstanceService.isExistFormId(formId);
            message = "表单应用已被流程实例使用过，不可删除！";
        }
        if (!isExist) {
            isExist = workflowInstanceService.isHiExistFormId(formId);
            message = "表单应用已被流程实例使用过，不可删除！";
        }
        // Starts as a failure result and is replaced by success only when none of the three checks
        // found a usage.
        String jsonResult = JsonHelper.outResult(false, message);
        if (!isExist) {
            processFormService.deleteFormAndSubForm(formId);
            jsonResult = JsonHelper.outResult(true, "删除成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteProcessformAndAllVersion")
    public void deleteProcessformAndAllVersion(HttpServletRequest request,
                                               HttpServletResponse response) {
        String formKey = WebHelper.query("formKey");
        // Usage checks use the master version's form id only; other versions of the same key are
        // not checked against instances.
        ProcessForm form = processFormService.getMasterProcessFormByFormKey(formKey);
        String formId = form.getFormId();
        boolean isExist = processAppService.isExistFormKey(formKey);
        String message = "";
        message = "表单应用已被流程应用关联，不可删除！";


        if (!isExist) {
            isExist = workflowInstanceService.isExistFormId(formId);
            message = "表单应用已被流程实例使用过，不可删除！";
        }
        if (!isExist) {
            isExist = workflowInstanceService.isHiExistFormId(formId);
            message = "表单应用已被流程实例使用过，不可删除！";
        }
        String jsonResult = JsonHelper.outResult(false, message);
        if (!isExist) {
            // Deletes every version stored under the key first, then the master form id's form and
            // sub-forms.
            processFormService.deleteProcessFormByFormKey(formKey);
            processFormService.deleteFormAndSubForm(formId);
            jsonResult = JsonHelper.outResult(true, "表单应用及所有版本删除成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("publishWorkflowFormVersion")
    public void publishWorkflowFormVersion(HttpServletRequest request,
                                           HttpServletResponse response) {
        String formId = WebHelper.query("formId");
        // Publishing copies the stored form into a new record; the print template bound to the old
        // id is looked up before the id is replaced below.
        ProcessForm formModel = processFormService.getModelByFormId(formId);
        //查询当前的打印模板
        ProcessForm printForm = processFormService.getModelByParentFormId(formId, FormTypeEnum.PrintExcelForm.toString());

        IUser currUser = WebHelper.getCurrentUser();
        // Assigning a new GUID turns the loaded model into a new row when created, leaving the
        // source version untouched.
        formModel.setFormId(Guid.getNewGuid());
        formModel.setCreatedTime(DateUtil.getCurrentDate());
        formModel.setCreatorRealName(currUser.getRealName());
        formModel.setCreatorId(currUser.getUserId());
        formModel.setLastModifier(currUser.getRealName());
        formModel.setLastModTime(DateUtil.getCurrentDate());
        formModel.setIsMaster(1);

        // The new version is one past the highest for this key, so with versions 1 to 3 stored the
        // published copy becomes version 4.
        formModel.setVersionNo(processFormService.getMaxVersionNoByFormKey(formModel.getFormKey()) + 1);
        // All versions of the key lose the master flag before the copy is inserted with isMaster
        // 1, so afterwards the new version is the single master.
        processFormService.setNotIsMasterByFormKey(formModel.getFormKey());
        boolean isSuccess = processFormService.create(formModel);
        // The print template is copied only if the new form was created and one existed; the copy
        // points to the new form id and takes the same version number.
        if (isSuccess && printForm != null) {
            printForm.setFormId(Guid.getNewGuid());
            printForm.setParentFormId(formModel.getFormId());
            printForm.setCreatedTime(DateUtil.getCurrentDate());
            printForm.setCreatorRealName(currUser.getRealName());
            printForm.setCreatorId(currUser.getUserId());
            printForm.setLastModifier(currUser.getRealName());
            printForm.setLastModTime(DateUtil.getCurrentDate());
            printForm.setVersionNo(formModel.getVersionNo());
            processFormService.create(printForm);
        }
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "新版本发布成功" : "新版本发布失败");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("setMasterByFormIdAndOtherNotMaster")
    public void setMasterByFormIdAndOtherNotMaster(HttpServletRequest request,
                                                   HttpServletResponse response) {
        String formId = WebHelper.query("formId");
        String formKey = WebHelper.query("formKey");
        // The service marks the given form id as master and clears the flag on the other versions
        // of the same key.
        boolean isSuccess = processFormService.setIsMasterByFormIdAndOtherNotMaster(formId, formKey);
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "主版本设置成功" : "主版本设置失败");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("setWorkflowMasterByWidAndOtherNotMaster")
    public void setWorkflowMasterByWidAndOtherNotMaster(HttpServletRequest request,
                                                        HttpServletResponse response) {
        String workflowId = WebHelper.query("workflowId");
        String workflowKey = WebHelper.query("workflowKey");
        boolean isSuccess = processDefService.setWorkflowMasterByWidAndOtherNotMaster(workflowId, workflowKey);
        // Clears cached workflow info so that lookups by key pick up the new master definition.
        WorkflowInfoFactory.clearCache();
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "主版本设置成功" : "主版本设置失败");
        JsonHelper.write(response, jsonResult);
    }

    /****
     * 系统应用维护
     **/
    //获取所有的应用数据
    @RequestMapping("getAllProcessApp")
    public void getAllProcessApp(HttpServletRequest request,
                                 HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        // Returns every app of the tenant without paging, ordered by AppId.
        List<ProcessAppInfo> list = WorkflowAPI.getProcessDefManager().getListProcessApp(currUser.getTenantId(), false, "order by AppId asc");
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getListProcessApp")
    public void getListProcessApp(HttpServletRequest request,
                                  HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        StringBuilder whereStr = new StringBuilder();
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
        whereParm.add(new WhereParmItem("appId", PrendType.equal));
        whereParm.add(new WhereParmItem("appName", PrendType.like));
        whereParm.add(new WhereParmItem("enable", PrendType.equal));
        whereParm.add(new WhereParmItem("appCategoryID", PrendType.equal));
        whereParm.add(new WhereParmItem("description", PrendType.like));
        whereParm.add(new WhereParmItem("startTime", sort, PrendType.bigEqual));
        whereParm.add(new WhereParmItem("endTime", sort, PrendType.smallEqual));
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), CommonKeyEnum.searchfields.toString(), PrendType.likeOrfields));
        // Tenant filtering uses the session user's tenant id, independent of the request
        // parameters.
        whereParm.add(new WhereParmItem("tenantId", "TenantId", currUser.getTenantId(), PrendType.equal));
        whereStr.append(WfWebHelper.whereCreate(whereParm, false));
        List<ProcessApp> list = WorkflowAPI.getProcessDefManager().getListProcessApp(WebHelper.getCurrentUser().getTenantId(),
                WebHelper.getCurrentUser().getAccount(), false, whereStr.toString(), orderBy,
                pageIndex, pageSize, pageCount, recordCount, true);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveProcessApp")
    public void saveProcessApp(HttpServletRequest request,
                               HttpServletResponse response) throws IOException {
        IUser currUser = WebHelper.getCurrentUser();
        ProcessAppInfo app = new ProcessAppInfo();
        String jsonResult = "";
        // Add path: the app gets a new GUID, creation time, the user's tenant, and creator fields
        // before the uniqueness checks.
        if (WfWebHelper.getFormAction() == FormAction.Add) {
            WfWebHelper.queryEntity(app);
            app.setId(Guid.getNewGuid());
            app.setCreatedTime(DateUtil.getCurrentDate());
            app.setTenantId(currUser.getTenantId());
            app.setCreatorRealName(currUser.getRealName());

            app.setCreator(currUser.getUserId());
            boolean isSuccess = false;
            String msgString = "";
            // A non-empty app code must be unused within the tenant; a duplicate ends the request
            // immediately with its own message.
            if (StringUtil.isNotEmpty(app.getAppCode()) && processAppService.isExistAppCode(app.getAppCode(), app.getTenantId())) {
                msgString = "流程应用编码【" + app.getAppCode() + "】已存在。";
                jsonResult = JsonHelper.outResult(false, msgString);
                JsonHelper.write(response, jsonResult);
                return;
            }
            // A new workflow definition is deployed from the template XML, using the app's
            // workflow key and the app name as workflow name, only when no app with this AppId
            // exists yet.
            if (WorkflowAPI.getProcessDefManager().getModelProcessApp(app.getTenantId(), app.getAppId()) == null) {
                StringBuilder returnMessage = new StringBuilder();
                Map<String, String> settings = new HashMap<String, String>();
                settings.put("WorkflowKey", app.getWorkflowKey());
                settings.put("WorkflowName", app.getAppName());
                isSuccess = workflowDeployer.saveNewFromWorkflowTemplateXml(settings, currUser.getTenantId(),
                        currUser.getUserId(), returnMessage);
                if (isSuccess) {
                    // The app row is created only after the definition deployed; a deploy failure
                    // returns the deployer's message instead.
                    isSuccess = WorkflowAPI.getProcessDefManager().createProcessApp(app);
                } else {
                    msgString = returnMessage.toString();
                }
            } else {
                msgString = "流程应用ID（AppId）已存在。";
            }

            jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "新增成功" : "新增失败," + msgString);
        } else if (WfWebHelper.getFormAction() == FormAction.Edit) {
            AppConfig.getApp("mibenex.deployEnvironment").equals("produce");
            // Edit path: the stored app is loaded and its key fields are remembered before the
            // request values overwrite it, so the changes can be detected below.
            app = WorkflowAPI.getProcessDefManager().getModelProcessAppInfo(currUser.getTenantId(), WfWebHelper.getKeyId());
            String oldFormKey = app.getFormKey();
            String oldAppName = app.getAppName();
            String oldAppId = app.getAppId();
            // A null stored code becomes empty so equalsIgnoreCase can compare it with the new
            // value without a null check.
            String oldAppCode = app.getAppCode() == null ? "" : app.getAppCode();

            WfWebHelper.queryEntity(app);
            // The duplicate-code check runs only when the code is non-empty and differs from the
            // stored code, ignoring case, so resaving an app with its own code passes.
            if (StringUtil.isNotEmpty(app.getAppCode()) && !oldAppCode.equalsIgnoreCase(app.getAppCode()) && processAppService.isExistAppCode(app.getAppCode(), app.getTenantId())) {
                jsonResult = JsonHelper.outResult(false, "流程应用编码【" + app.getAppCode() + "】已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }

            // Renaming the AppId is refused if the new id is taken; otherwise all form and field
            // permissions of the old id are deleted, the rename is logged, and form data is moved
            // from the old id to the new one.
            if (!oldAppId.equals(app.getAppId())) {
                if (processAppService.isExistAppId(app.getAppId(), app.getTenantId())) {
                    jsonResult = JsonHelper.outResult(false, "流程应用ID【" + app.getAppId() + "】已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                formPermissionService.deleteAllFormFieldpermissionByAppId(oldAppId, app.getTenantId());

                LogMonitorUtil.wirteMonitorLog("修改流程应用AppId", StringUtil.format("【{0}】由原来的【{1}】修改为【{2}】", app.getAppName(), oldAppId, app.getAppId()));
                formDataTransferService.updateAppId(app.getAppId(), oldAppId, app.getTenantId());
            } else
            {
                // With the AppId unchanged, a changed form key drops only the global workflow form
                // permissions tied to the old form key.
                if (!oldFormKey.equals(app.getFormKey())) {
                    formPermissionService.deleteFormAndFieldpermissionByAppIdFormKey(app.getAppId(), oldFormKey,
                            PermissionRightType.globalWfForm.toString(), app.getTenantId());
                }

            }
            boolean isSuccess = false;
            isSuccess = WorkflowAPI.getProcessDefManager().updateProcessApp(app);
            // A changed app name is propagated to every workflow definition with this app's
            // workflow key after the app is updated.
            if (!oldAppName.equals(app.getAppName())) {
                processDefService.updateWorkflowNameListByWorkflowKey(currUser.getTenantId(), app.getWorkflowKey(), app.getAppName());
            }
            // Clears the cached current data for this app, using the new AppId when it was
            // renamed.
            WorkflowAPI.clearCacheCurrentByAppId(app.getTenantId(), app.getAppId());
            jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "修改成功" : "修改失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    //批量添加流程应用数据
    @RequestMapping("saveBathProcessApppCombin")
    public void saveBathProcessApppCombin(HttpServletRequest request,
                                          HttpServletResponse response) throws IOException {
        IUser currUser = WebHelper.getCurrentUser();
        ProcessAppInfo app = new ProcessAppInfo();
        StringBuilder msg = new StringBuilder();
        String jsonResult = "";
        int successN = 0;
        int faileN = 0;
        int total = 0;
        // The workflow title is used only in failure messages for duplicate combinations.
        String workflowDefTitle = WebHelper.query("workflowDefTitle");
        if (WfWebHelper.getFormAction() == FormAction.Add) {
            WfWebHelper.queryEntity(app);
            // Starting sort position; each created app takes the next one, so start 10 with three
            // form keys gives 10, 11 and 12.
            double orderNo = app.getShowOrder();//起始排序编号
            String formKeys = app.getFormKey();
            // The posted formKey field holds a list of keys, and each key yields one new app
            // sharing the other posted settings.
            List<String> formKeyList = CollectionUtil.stringToIList(formKeys);
            total = formKeyList.size();
            int i = 0;
            // The same app object is reused for every key, each pass overwriting key, name, order,
            // AppId, GUID and audit fields before creation.
            for (String formKey : formKeyList) {
                // Each key is resolved to its master form, whose key and name become the app's
                // form key, name and title template.
                ProcessForm processForm = processFormService.getMasterProcessFormByFormKey(formKey);
                app.setFormKey(processForm.getFormKey());
                app.setAppName(processForm.getFormName());
                app.setShowOrder(orderNo + (i++));
                // A fresh AppId is generated per form; if that id already exists the form is
                // counted as failed.
                String appId = WorkflowAPI.getProcessDefManager().getAutoNewAppId(currUser.getTenantId());
                app.setAppId(appId);
                app.setId(Guid.getNewGuid());
                app.setCreatedTime(DateUtil.getCurrentDate());
                app.setTenantId(currUser.getTenantId());
                app.setCreatorRealName(currUser.getRealName());
                app.setTitleTemplate(processForm.getFormName());
                app.setCreator(currUser.getUserId());
                if (!processAppService.isExistAppId(app.getAppId(), app.getTenantId())) {
                    //验证流程应用与表单标识是否存在
                    boolean isExistCombin = processAppService.isExistWorkflowKeyFormKey(app.getWorkflowKey(), app.getFormKey(), app.getTenantId());
                    // A form already combined with this workflow key is reported and skipped with
                    // continue, so it counts as failed and no app is created for it.
                    if (isExistCombin) {
                        faileN++;
                        msg.append("添加失败：表单【" + processForm.getFormName() + "】与流程【" + workflowDefTitle + "】的组合已存在。");
                        msg.append("<br>");
                        continue;
                    }
                    boolean isSuccess = WorkflowAPI.getProcessDefManager().createProcessApp(app);
                    if (isSuccess) {
                        successN++;
                    } else {
                        faileN++;
                        msg.append("表单名称:" + processForm.getFormName() + ",原因：添加失败。");
                        msg.append("<br>");
                    }
                } else {
                    msg.append("表单名称:" + processForm.getFormName() + ",原因：流程应用AppId" + appId + "已存在。");
                    msg.append("<br>");
                    faileN++;
                }
            }
            // Appends counts after the per-form lines, for example three forms with one duplicate
            // give total 3, success 2 and failure 1.
            msg.append("<br>");
            msg.append("表单数量:" + total + "个<br>成功数量:" + successN + "个<br>失败数量:" + faileN + "个");
            // The overall flag is true even when some forms failed; the outcomes are only in the
            // message text. Any action other than Add writes an empty body.
            jsonResult = JsonHelper.outResult(true, msg.toString());
        }
        JsonHelper.write(response, jsonResult);
    }

    //流程应用与表单的组合设计
    @RequestMapping("saveProcessApppCombin")
    public void saveProcessApppCombin(HttpServletRequest request,
                                      HttpServletResponse response) throws IOException {
        IUser currUser = WebHelper.getCurrentUser();
        ProcessAppInfo app = new ProcessAppInfo();
        String jsonResult = "";
        // Same checks as saveProcessApp, but the add path only creates the app row and deploys no
        // workflow definition.
        if (WfWebHelper.getFormAction() == FormAction.Add) {
            WfWebHelper.queryEntity(app);
            app.setId(Guid.getNewGuid());
            app.setCreatedTime(DateUtil.getCurrentDate());
            app.setTenantId(currUser.getTenantId());
            app.setCreatorRealName(currUser.getRealName());
            app.setCreator(currUser.getUserId());
            boolean isSuccess = false;
            String msgString = "";
            if (StringUtil.isNotEmpty(app.getAppCode()) && processAppService.isExistAppCode(app.getAppCode(), app.getTenantId())) {
                msgString = "流程应用编码【" + app.getAppCode() + "】已存在。";
                jsonResult = JsonHelper.outResult(false, msgString);
                JsonHelper.write(response, jsonResult);
                return;
            }
            if (!processAppService.isExistAppId(app.getAppId(), app.getTenantId())) {
                isSuccess = WorkflowAPI.getProcessDefManager().createProcessApp(app);
            } else {
                msgString = "流程应用ID（AppId）已存在。";
            }
            jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "新增成功" : "新增失败," + msgString);
        } else if (WfWebHelper.getFormAction() == FormAction.Edit) {
            AppConfig.getApp("mibenex.deployEnvironment").equals("produce");
            app = WorkflowAPI.getProcessDefManager().getModelProcessAppInfo(currUser.getTenantId(), WfWebHelper.getKeyId());
            String oldFormKey = app.getFormKey();
            String oldAppId = app.getAppId();
            String oldAppCode = app.getAppCode() == null ? "" : app.getAppCode();
            WfWebHelper.queryEntity(app);
            if (StringUtil.isNotEmpty(app.getAppCode()) && !oldAppCode.equalsIgnoreCase(app.getAppCode()) && processAppService.isExistAppCode(app.getAppCode(), app.getTenantId())) {
                jsonResult = JsonHelper.outResult(false, "流程应用编码【" + app.getAppCode() + "】已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // AppId changes are detected case-insensitively here, so changing only letter case is
            // treated as unchanged.
            if (!oldAppId.equalsIgnoreCase(app.getAppId())) {
                if (processAppService.isExistAppId(app.getAppId(), app.getTenantId())) {
                    jsonResult = JsonHelper.outResult(false, "流程应用ID【" + app.getAppId() + "】已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // Unlike saveProcessApp, renaming here deletes the old id's permissions and logs
                // it but moves no form data, and the app name is not pushed to workflow
                // definitions.
                formPermissionService.deleteAllFormFieldpermissionByAppId(oldAppId, app.getTenantId());
                LogMonitorUtil.wirteMonitorLog("修改流程应用AppId", StringUtil.format("【{0}】由原来的【{1}】修改为【{2}】", app.getAppName(), oldAppId, app.getAppId()));
            } else
            {
                if (!oldFormKey.equals(app.getFormKey())) {
                    formPermissionService.deleteFormAndFieldpermissionByAppIdFormKey(app.getAppId(), oldFormKey,
                            PermissionRightType.globalWfForm.toString(), app.getTenantId());
                }
            }
            boolean isSuccess = false;
            isSuccess = WorkflowAPI.getProcessDefManager().updateProcessApp(app);
            WorkflowAPI.clearCacheCurrentByAppId(app.getTenantId(), app.getAppId());
            jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "修改成功" : "修改失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    //查询一个流程应用的信息
    @RequestMapping("getOneProcessApp")
    public void getOneProcessApp(HttpServletRequest request,
                                 HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        String jsonResult = "";
        try {
            ProcessApp app = WorkflowAPI.getProcessDefManager().getModelProcessAppInfo(currUser.getTenantId(), WfWebHelper.getKeyId());
            // A missing app yields a failure result instead of a JSON null.
            jsonResult = app == null ? (JsonHelper.outResult(false, "获取流程应用数据失败"))
                    : JsonHelper.objectToJSON(app);
        } catch (Exception ex) {
            jsonResult = JsonHelper.outResult(false, ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getCountAppIdInProcessInstAll")
    public void getCountAppIdInProcessInstAll(HttpServletRequest request,
                                              HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        String appId = WebHelper.query("appId");
        String jsonResult = "";
        try {
            // The count of instances across all tables using this AppId is returned as a string in
            // the data field.
            int n = WorkflowAPI.getProcessDefManager().getCountAppIdInProcessInstAll(currUser.getTenantId(), appId);
            jsonResult = JsonHelper.outDataStrResult(true, "", n + "");
        } catch (Exception ex) {
            jsonResult = JsonHelper.outResult(false, ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    //获取自动的AppId
    @RequestMapping("getAutoNewAppId")
    public void getAutoNewAppId(HttpServletRequest request,
                                HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        String jsonResult = "";
        try {
            // Only generates and returns the next AppId; nothing is reserved or saved.
            String appId = WorkflowAPI.getProcessDefManager().getAutoNewAppId(currUser.getTenantId());
            jsonResult = JsonHelper.outDataStrResult(true, "", appId);
        } catch (Exception ex) {
            jsonResult = JsonHelper.outResult(false, ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getListActivityByAppId")
    public void getListActivityByAppId(HttpServletRequest request,
                                       HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        String appId = WebHelper.query("AppId");
        String jsonResult = "";
        // A missing or empty AppId returns a failure object instead of an array.
        if (StringUtil.isNotEmpty(appId)) {
            List<Activity> list2 = WorkflowAPI.getProcessDefManager()
                    .getListActivityByAppId(currUser.getTenantId(), appId);
            jsonResult = JsonHelper.objectToJSON(list2);
            // An empty or "null" serialization is replaced with "[]", so the client always
            // receives an array when an AppId was given.
            jsonResult = (StringUtil.isEmpty(jsonResult) || "null".equals(jsonResult)) ? "[]"
                    : jsonResult;
        } else {
            jsonResult = JsonHelper.outResult(false, "AppId参数不能为空");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getListActivityByWid")
    public void getListActivityByWid(HttpServletRequest request,
                                     HttpServletResponse response) {
        String wid = WebHelper.query("Wid");
        String jsonResult = "";
        if (StringUtil.isNotEmpty(wid)) {
            List<ActivityInfo> list2 = WorkflowAPI.getProcessDefManager()
                    .getListActivityInfoByWorkflowId(wid);
            // The actorActivity property is excluded from the serialized activities.
            jsonResult = JsonHelper.objectToJSON(list2, new String[]{"actorActivity"});
        } else {
            jsonResult = JsonHelper.outResult(false, "wid参数不能为空");
        }
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("getOrganizationConfig")
    public void getOrganizationConfig(HttpServletRequest request,
                                      HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        // The filter string is built by the private helper from the request's organization fields.
        String wherestr = organizationQuerywhere();
        List<OrganizationConfig> list = WorkflowAPI.getOrganizationConfigList(wherestr, orderBy, pageIndex, pageSize, pageCount, recordCount, true);
        String jsonResult = JsonHelper.objectToJSON(list);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    //查询单个组织配置信息
    @RequestMapping("getOneOrganization")
    public void getOneOrganization(HttpServletRequest request,
                                   HttpServletResponse response) {
        // Loads one configuration by the posted key id and serializes it as is.
        OrganizationConfig config = WorkflowAPI.getModelOrganizationFieldCode(WfWebHelper.getKeyId());
        String jsonResult = JsonHelper.objectToJSON(config);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("updateTargetFileCode")
    public void updateTargetFileCode(HttpServletRequest request,
                                     HttpServletResponse response) {
        // Loads the configuration by the "Id" parameter and overlays the request fields onto it
        // before updating.
        OrganizationConfig config = WorkflowAPI.getModelOrganizationConfig(WfWebHelper.query("Id"));
        WfWebHelper.queryEntity(config);
        boolean isSuccess = WorkflowAPI.updateOrganizationConfig(config);
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "修改成功" : "修改失败");
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("saveOrganizationConfig")
    public void saveOrganizationConfig(HttpServletRequest request,
                                       HttpServletResponse response) {
        OrganizationConfig config = new OrganizationConfig();
        String jsonResult = "";
        // Add path stamps only the creation time; a creation error is caught and its message
        // returned.
        if (WfWebHelper.getFormAction().equals(FormAction.Add)) {
            WfWebHelper.queryEntity(config);
            config.setCreatedTime(DateUtil.getCurrentDate());
            boolean isSuccess;
            try {
                isSuccess = WorkflowAPI.createOrganizationConfig(config);
                jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "添加成功" : "添加失败");
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, ex.getMessage());
            }
        } else if (WfWebHelper.getFormAction().equals(FormAction.Edit)) {
            // Edit path reloads by "Id" so fields absent from the request keep their stored
            // values.
            config = WorkflowAPI.getModelOrganizationConfig(WebHelper.query("Id"));
            WfWebHelper.queryEntity(config);
            boolean isSuccess = WorkflowAPI.updateOrganizationConfig(config);
            jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "修改成功" : "修改失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteOrganization")
    public void deleteOrganization(HttpServletRequest request,
                                   HttpServletResponse response) {
        try {
            String id = WfWebHelper.getKeyId();
            // Both success and exception paths write their own result, so nothing is written after
            // the try.
            boolean isSuccess = WorkflowAPI.deleteOrganizationConfigById(id);
            String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "删除成功" : "删除失败");
            JsonHelper.write(response, jsonResult);
        } catch (Exception ex) {
            String jsonResult = JsonHelper.outResult(false, ex.getMessage());
            JsonHelper.write(response, jsonResult);
        }
    }

    @RequestMapping("organizationQuerywhere")
    private String organizationQuerywhere() {
        StringBuilder whereStr = new StringBuilder();
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
        whereParm.add(new WhereParmItem("FieldCode", PrendType.like));
        whereParm.add(new WhereParmItem("TargetFileCode", PrendType.like));
        whereParm.add(new WhereParmItem("FieldName", PrendType.like));
        whereParm.add(new WhereParmItem("FieldType", PrendType.like));
        whereParm.add(new WhereParmItem("ParentId", PrendType.like));
        whereStr.append(WfWebHelper.whereCreate(whereParm, false));
        return whereStr.toString();
    }


    /**
     * 下载 OrganizationConfig 表和数据sql
     */
    @RequestMapping("downloadOrganizationConfigSql")
    public void downloadOrganizationConfigSql(HttpServletRequest request,
                                              HttpServletResponse response) throws Exception {
        try {
            StringBuilder insertSql = new StringBuilder();
            MyInteger recordCount = new MyInteger(0);
            MyInteger pageCount = new MyInteger(0);
            // Reads page 1 with page size 600 and no filter, ordered by FieldType descending, so
            // at most 600 rows are exported.
            List<OrganizationConfig> list = WorkflowAPI.getOrganizationConfigList("", " FieldType desc ", 1, 600, pageCount, recordCount, false);

            List<String> listKey = new ArrayList<String>();
            // fieldCode is the key column handed to the SQL generator for these rows.
            listKey.add("fieldCode");

            List<String> listRemove = new ArrayList<String>();
            // These properties are left out of the generated INSERT statements.
            listRemove.add("lastEditTime");
            listRemove.add("createdTime");
            listRemove.add("tenantId");

            // Table name is built from the "mibenex_sys_" prefix plus OrganizationConfig, and the
            // statements are sent as a downloadable .sql file.
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey, listRemove,
                    false, "mibenex_sys_", "OrganizationConfig"));
            insertSql.append("\r\n");
            insertSql.append("\r\n");
            insertSql.append("\r\n");
            String saveAsName = "OrganizationConfig.sql";
            FileDownUtil.downloadFileByContent(response, saveAsName, insertSql.toString());

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 下载 某个系统表视图的 Grid配置sql
     */
    @RequestMapping("downloadGridConfigSql")
    public void downloadGridConfigSql(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        try {
            String tableName = WebHelper.query("tableName");
            String ids = WebHelper.query("ids");
            boolean isSaveSqlFile = WebHelper.queryBoolean("isSaveSqlFile");
            StringBuilder insertSql = new StringBuilder();
            insertSql.append("-- -------------视图：" + tableName + "的Grid配置-----------");
            insertSql.append("\r\n");

            // When a table name is given the script begins with a delete of that table's rows, so
            // running it replaces that table's grid configuration with the exported rows.
            if (StringUtil.isNotEmpty(tableName)) {
                insertSql.append(StringUtil.format("delete from mibenex_sys_GridConfig where TableName='{0}';", tableName));
            }
            insertSql.append("\r\n");
            List<GridConfig> list = null;
            // Without ids every configuration of the table is exported; with ids only the listed
            // rows are.
            if (StringUtil.isEmpty(ids)) {
                list = GridConfigFactory.getGridConfigList(tableName);
            } else {
                list = gridConfigService.getListByInIds(ids);
            }

            // tableName and field together form the key columns for the generated statements.
            List<String> listKey = new ArrayList<String>();
            listKey.add("tableName");
            listKey.add("field");

            List<String> listRemove = new ArrayList<String>();
            listRemove.add("isInsert");
            listRemove.add("updateTime");
            listRemove.add("updatetor");
            listRemove.add("tenantId");
            // These columns get fixed values in every statement: both timestamps set to the export
            // time and the export and import flags set to 0.
            Map<String, Object> fixFieldValueMap = new HashMap<String, Object>();
            fixFieldValueMap.put("createdTime", DateUtil.getCurrentDate());
            fixFieldValueMap.put("lastEditTime", DateUtil.getCurrentDate());
            fixFieldValueMap.put("export", 0);
            fixFieldValueMap.put("import", 0);
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey, listRemove,
                    false, "mibenex_sys_", "GridConfig", AppConfig.getDbType(), fixFieldValueMap));
            insertSql.append("\r\n");

            // The file is named after the table, for example table "userView" downloads as
            // "userView_GridConfigSql.sql".
            String filePathName = tableName + "_GridConfigSql.sql";
            String content = insertSql.toString();
            FileDownUtil.downloadFileByContent(response, filePathName, content);

        } catch (Exception ex) {
            throw ex;
        }
    }

    //刷新所有的缓存数据
    @RequestMapping("refreshcache")
    public void refreshcache(HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        // The local caches are refreshed first in every case.
        boolean success = WorkflowAPI.refreshAllcache();
        boolean iscluster = AppConfig.getBoolApp("mibenex.cluster.deploy");
        // In cluster mode the local result is discarded and the response is whatever the cluster
        // refresh returns.
        if (iscluster) {
            String cacheCorpid = AppConfig.getApp("mibenex.cluster.corpId");
            String tokenKey = AppConfig.getApp("f2bpmTokenKey");

            AppSystemConfig config = AppSystemConfigUtil.getCacheModelByCorpId(cacheCorpid);
            IUser currIUser = WebHelper.getCurrentUser();
            // A JWT for the current user's tenant and user id, with the corp id from the cached
            // system config, authenticates the cluster refresh request.
            String token = SecurityOAuth.createJWTToken(currIUser.getTenantId(), currIUser.getUserId(), "", config.getCorpId());

            String jsonResult = WebHelper.refreshClusterCache(tokenKey, token);
            JsonHelper.write(response, jsonResult);
            return;
        }
        String jsonResult = JsonHelper.outResult(success, success ? "所有缓存器刷新成功" : "所有缓存器刷新失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 上传文件
     */
    @RequestMapping("uploadFile")
    public void uploadFile(HttpServletRequest request,
                           HttpServletResponse response) {
        // This cast requires a multipart request; a plain request throws ClassCastException before
        // any JSON is written.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String jsonResult = "";
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请选择要上传的文件");
        } else {
            try {
                String uploadType = WfWebHelper.query("uploadType", "");
                // Files go under the workflow attachment root, optionally in a subfolder named by
                // uploadType.
                String path = AttachmentUtil.getFileRootPath(FilePathType.workflow.toString());
                String uploadFileName = fileUpload.getOriginalFilename();
                // The extension is everything from the last dot, so "report.v2.pdf" gives ".pdf".
                String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
                // The subfolder is accepted only if its canonical path stays inside the root, so a
                // value like "../x" raises an exception that becomes "上传失败"; a valid folder is
                // created before the extension check runs.
                if (!StringUtil.isNullOrWhiteSpace(uploadType)) {
                    String rootPath = path;
                    path = path + uploadType + "/";
                    if (!isInsideFolder(rootPath, path)) {
                        throw new IllegalArgumentException("uploadType");
                    }
                    //判断文件夹，不存在则创建
                    if (!FileUtil.isExistDirectory(path)) {
                        FileUtil.createFolderFile(path);
                    }
                }
                //验证上传扩展名
                if (!ExtensionValidate.validateExtension(fileExtension, ExtensionValidateType.FileExtension)) {
                    jsonResult = JsonHelper.outResult(false, fileExtension + "，文件类型不允许上传！");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The stored name is the current time to milliseconds plus the original extension;
                // the original name is only echoed back in the response.
                uploadFileName = DateUtil.getCurrentDateTime("yyyyMMddHHmmssSSS") + fileExtension;
                String filePathName = path + uploadFileName;
                // A file already at the generated path is deleted before transferTo writes the
                // upload.
                if (FileUtil.isExistFile(filePathName)) {
                    FileUtil.deleteFile(filePathName);
                }
                File filePath = new File(filePathName);
                fileUpload.transferTo(filePath);
                // The returned path starts at the "attachments" segment with a leading slash, so
                // the client can build a download URL relative to the web root.
                int index = filePathName.indexOf("attachments");
                String downfielNamePath = filePathName.substring(index);
                jsonResult = JsonHelper.outResult(true, "{filePathName:\"/" + downfielNamePath + "\",fileName:\"" + fileUpload.getOriginalFilename() + "\"}");
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "上传失败");
                LogUtil.writeLog(ex.toString(), this.getClass());
            }
        }
        JsonHelper.write(response, jsonResult);
        return;
    }

    @RequestMapping("downloadFile")
    public void downloadFile(HttpServletRequest request,
                             HttpServletResponse response) {
        try {
            // fileName is the name offered to the browser and defaults to empty.
            String fielName = WebHelper.query("fileName", "");
            String filePath = WebHelper.query("filePath");
            String rootPath = AppUtil.getWebRootPath();
            // filePath is resolved against the web root and must land inside the attachment root,
            // otherwise an IllegalArgumentException is logged and rethrown.
            String path = rootPath + filePath;
            if (!isInsideFolder(AttachmentUtil.getFileRootPath(), path)) {
                throw new IllegalArgumentException("filePath");
            }
            FileDownUtil.downloadFile(response, path, fielName);
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            throw ex;
        }
    }

    private static boolean isInsideFolder(String basePath, String filePathName) {
        try {
            // Both paths are made canonical, resolving "." and ".." and symbolic links, before
            // comparison; an empty base path means the working directory.
            File base = new File(StringUtil.isEmpty(basePath) ? "." : basePath).getCanonicalFile();
            File target = new File(filePathName).getCanonicalFile();
            // Path.startsWith compares whole name elements, so base /data/att accepts
            // /data/att/wf/a.pdf but rejects /data/att2/a.pdf.
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }


    /*****节假日维护************/
    @RequestMapping("holidayCalendarJson")
    public void holidayCalendarJson(HttpServletRequest request,
                                    HttpServletResponse response) {
        // Returns every holiday as calendar events with no tenant or date filter.
        List<CalendarEvent> list = ProcessHolidayService.getListCalendarEvent();
        String jsonResult = JsonHelper.objectToJSON(list);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("holidayCalendarDragEvent")
    public void holidayCalendarDragEvent(HttpServletRequest request,
                                         HttpServletResponse response) {
        // The number of days the event was dragged; negative values move it earlier, so days -2 on
        // a holiday dated the 10th moves it to the 8th.
        int days = WebHelper.queryInt("days");
        String id = WebHelper.getKeyId();
        ProcessHoliday entity = ProcessHolidayService.getModelByID(id);
        // DateUtils.addDays returns a new Date shifted by whole days and leaves the time of day
        // unchanged.
        entity.setHolidayTime(DateUtils.addDays(entity.getHolidayTime(), days));
        String jsonResult = "";
        if (ProcessHolidayService.update(entity)) {
            jsonResult = JsonHelper.outResult(true, "调整成功");
        } else {
            jsonResult = JsonHelper.outResult(false, "调整失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getModelHoliday")
    public void getModelHoliday(HttpServletRequest request,
                                HttpServletResponse response) {
        String id = WebHelper.getKeyId();
        ProcessHoliday entity = ProcessHolidayService.getModelByID(id);
        String jsonResult = JsonHelper.objectToJSON(entity);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveHoliday")
    public void saveHoliday(HttpServletRequest request,
                            HttpServletResponse response) {
        boolean isSuccess;
        // Add path sets creator and last updater to the current user's real name with the same
        // timestamp; Edit reloads the holiday by key id and overlays the request.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            ProcessHoliday entityHoliday = new ProcessHoliday();
            ProcessHoliday entity = WebHelper.queryEntity(entityHoliday);
            entity.setCreatedTime(DateUtil.getCurrentDate());
            entity.setCreator(WebHelper.getCurrentUser().getRealName());
            entity.setLastUpdateTime(DateUtil.getCurrentDate());
            entity.setLastUpdator(entity.getCreator());
            isSuccess = ProcessHolidayService.insert(entity);
        } else {
            String id = WebHelper.getKeyId();
            ProcessHoliday entity = ProcessHolidayService.getModelByID(id);
            WebHelper.queryEntity(entity);
            entity.setLastUpdateTime(DateUtil.getCurrentDate());
            entity.setLastUpdator(WebHelper.getCurrentUser().getRealName());
            isSuccess = ProcessHolidayService.update(entity);
        }
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteHoliday")
    public void deleteHoliday(HttpServletRequest request,
                              HttpServletResponse response) {
        String id = WebHelper.getKeyId();
        ProcessHolidayService.delete(id);
        String jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getWorkTimeSettingJson")
    public void getWorkTimeSettingJson(HttpServletRequest request,
                                       HttpServletResponse response) {
        String key = "WorkTimeSetting";
        // Work time settings live in the data dictionary under the config key "WorkTimeSetting".
        DataDict model = dataDictService.getModelByConfigKey(key);
        if (model == null) {
            model = new DataDict();
            // With no stored row a new DataDict whose value is a JSON empty string literal is
            // returned, so the client still receives a parseable value.
            model.setConfigValue("\"\"");
        }
        String jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getRolesList")
    public void getRolesList(HttpServletRequest request,
                             HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        // Loads all role groups of the current tenant from the organization engine and returns
        // them unpaged.
        List<IGroup> lostRoles = OrgEngineFactory
                .getOrgEngine()
                .getGroupService()
                .getAllGroup(currUser.getTenantId(), GroupType.role.toString());
        String jsonResult = JsonHelper.objectToJSON(lostRoles);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getRolesListB")
    public void getRolesListB(HttpServletRequest request,
                              HttpServletResponse response) {
        String jsonResult = "我的测试";
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("getOrgList")
    public void getOrgList(HttpServletRequest request,
                           HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        String orgName = WfWebHelper.query("OrgName");
        String orgId = "";
        // A non-blank org name is resolved to its group id; no name or no matching org passes an
        // empty id to the tree builder.
        if (!StringUtil.isNullOrWhiteSpace(orgName)) {
            IGroup org = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupByName(currUser.getTenantId(), orgName, GroupType.org.toString());
            orgId = org != null ? org.getGroupId() : "";
        }
        String jsonResult = WorkflowAPI.getTreeJsonOrg(currUser.getTenantId(), orgId);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getUserList")
    public void getUserList(HttpServletRequest request,
                            HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String orgId = WebHelper.query("orgId");
        String userName = WebHelper.query("LikeUserName");
        String realName = WebHelper.query("LikeRealName");
        String mobile = WebHelper.query("LikeMobile");
        Map<String, Object> param = new HashMap<String, Object>();
        StringBuilder wherestr = new StringBuilder();
        // Only non-blank filters are put into the parameter map, so absent fields add no
        // condition.
        if (!StringUtil.isNullOrWhiteSpace(orgId)) {
            param.put("OrgId", orgId);
        }
        if (!StringUtil.isNullOrWhiteSpace(userName)) {
            param.put("LikeUserName", userName);
        }
        if (!StringUtil.isNullOrWhiteSpace(realName)) {
            param.put("LikeRealName", realName);
        }
        if (!StringUtil.isNullOrWhiteSpace(mobile)) {
            param.put("LikeMobile", mobile);
        }
        // The user service fills recordCount and pageCount, which are read afterwards for the grid
        // totals.
        List<IUser> listUser = WorkflowAPI
                .getOrgEngineManager()
                .getUserService()
                .getUsersListByPager(currUser.getTenantId(), param, "",
                        orderBy, pageIndex, pageSize, recordCount, pageCount,
                        true);
        String jsonResult = JsonHelper.objectToJSON(listUser);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    //仅测试环境允许清除流程实例数据
    @RequestMapping("cleanWfInstanceData")
    public void cleanWfInstanceData(HttpServletRequest request,
                                    HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        String appIds = WebHelper.query("appIds");
        String jsonResult = "";
        // Instance data is cleared only when the deploy environment setting equals "test"; any
        // other value returns the refusal message.
        if (!AppConfig.getApp("mibenex.deployEnvironment").equals("test")) {
            jsonResult = JsonHelper.outResult(false, "当前是正式生产环境，不支持此高危险删除数据操作");
        } else {
            // Removes all instance data of the listed AppIds within the tenant and records a
            // monitor log entry.
            workflowInstanceService.deleteAllInstDataByAppIds(currUser.getTenantId(), appIds);
            LogMonitorUtil.wirteMonitorLog("删除流程实例数据", "删除流程实例数据：" + appIds);
            String dbType = AppConfig.getDbType();
            if (dbType.equals(DalType.oracle.toString())) {
                jsonResult = JsonHelper.outResult(true, "清除实例数据成功");
            } else {
                jsonResult = JsonHelper.outResult(true, "清除实例数据成功");
            }
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Deletes only the workflow instance data for the given wiid inside a transaction, without
     * touching form data.
     */
    @Transactional
    @RequestMapping("onlyDeletewii")
    public void onlyDeletewii(HttpServletRequest request,
                              HttpServletResponse response) {
        String wiid = WebHelper.query("wiid");
        String jsonResult = "";
        workflowInstanceService.deleteAllInstDataByWiid(wiid);
        LogMonitorUtil.wirteMonitorLog(wiid, "删除流程实例", "删除流程实例：" + wiid);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @Transactional
    @RequestMapping("deletewii")
    public void deletewii(HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
        String wiid = WebHelper.query("wiid");
        String formId = WebHelper.query("formId");
        String jsonResult = "";
        StringBuilder returnMsg = new StringBuilder();
        boolean success = true;
        // Form data is deleted first, and only when a formId is supplied; without one success
        // stays true.
        if (StringUtil.isNotEmpty(formId)) {
            success = smartFormApiService.deleteWorkflowFormMainAndSubsTableModelByFormIdWiids(formId, wiid, returnMsg);
        }
        // setRollbackOnly makes the transaction roll back when the method exits, undoing any
        // partial form-data deletes; the instance delete below is never reached on this path.
        if (!success) {
            //手动触发事务回滚。
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            jsonResult = JsonHelper.outResult(false, "删除失败" + returnMsg.toString());
            JsonHelper.write(response, jsonResult);
            return;
        }
        // Instance data is removed only after the form data delete succeeded, in the same
        // transaction.
        workflowInstanceService.deleteAllInstDataByWiid(wiid);
        LogMonitorUtil.wirteMonitorLog(wiid, "删除流程实例及对应的在线表单数据", "删除流程实例：" + wiid);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveWorkTimeSetting")
    public void saveWorkTimeSetting(HttpServletRequest request,
                                    HttpServletResponse response) {
        String json = WebHelper.query("json");
        String key = "WorkTimeSetting";
        boolean isInsert = false;
        // Upsert keyed by "WorkTimeSetting": update the existing row or create one with new ids.
        DataDict model = dataDictService.getModelByConfigKey(key);
        if (model == null) {
            isInsert = true;
            model = new DataDict();
        }
        model.setConfigValue(json);
        model.setConfigType(key);
        model.setConfigKey(key);
        // Creation time is reset on every save, including updates.
        model.setCreatedTime(DateUtil.getCurrentDate());
        if (!isInsert) {
            dataDictService.update(model);
        } else {
            model.setId(Guid.getNewGuid());
            model.setConfigId(Guid.getNewGuid());
            dataDictService.create(model);
        }
        // The dictionary cache is refreshed so readers get the new setting at once.
        DataDictUtil.refreshDataDict();
        String jsonResult = "";
        jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response, jsonResult);
    }

    //复制添加流程应用及其流程定义
    @Transactional
    @RequestMapping("copyAddProcessApp")
    public void copyAddProcessApp(HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
        String appId = WebHelper.query("appId");
        String jsonResult = "";
        String deployType = "CopyAdd";
        IUser currUser = WebHelper.getCurrentUser();
        String tenantId = currUser.getTenantId();
        // The app is exported to XML and re-imported below as a copy within the same tenant.
        String xmlContent = workflowImportExport.getProcessAppXml(appId, tenantId, "mibenex");
        if (StringUtil.isNotEmpty(xmlContent)) {
            try {
                IUser targetTenantLoginUser = WebHelper.getCurrentUser();
                StringBuilder returnMsg = new StringBuilder();
                String formKeyOfCopyadd = "";
                // Copy mode keeps the form key, generates a new AppId and appends "_重命名" to the
                // app name.
                boolean keepFormKey = true;
                boolean isAutoNewAppId = true;
                String appendAfterAppName = "_重命名";
                boolean success = workflowImportExport.saveImportProcessAppXml(deployType, xmlContent, formKeyOfCopyadd, isAutoNewAppId, keepFormKey, appendAfterAppName, targetTenantLoginUser, returnMsg);
                jsonResult = JsonHelper.outResult(success, success ? "导入成功" : "导入失败" + returnMsg.toString());

            } catch (Exception ex) {
                // On error the failure is written and logged, then the exception is rethrown out
                // of the transactional method, so the final write is skipped.
                jsonResult = JsonHelper.outResult(false, "复制失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(), this.getClass());
                throw ex;
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "复制失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("downloadProcessAppXml")
    public void downloadProcessAppXml(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        String appId = WebHelper.query("appId");
        IUser currUser = WebHelper.getCurrentUser();
        String tenantId = currUser.getTenantId();
        // If no app exists for the id, nothing is written to the response.
        String content = workflowImportExport.getProcessAppXml(appId, tenantId, "mibenex");
        ProcessApp app = WorkflowAPI.getProcessDefManager().getModelProcessApp(tenantId, appId);
        if (app != null) {
            String saveAsName = "【流程设计】" + app.getAppName() + ".xml";
            FileDownUtil.downloadFileByContent(response, saveAsName, content);
        }
    }

    @Transactional
    @RequestMapping("uploadImportProcessAppXml")
    public void uploadImportProcessAppXml(HttpServletRequest request,
                                          HttpServletResponse response) throws Exception {
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        // The import mode defaults to "OriAdd" when no deployType is posted.
        String deployType = WebHelper.query("deployType", "OriAdd");
        String jsonResult = "";
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传流程设计的Xml文件");
        } else {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                // The extension must be ".xml" ignoring case; a name without a dot makes substring
                // throw, which ends in the catch.
                String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The upload is decoded as UTF-8 before its content is checked.
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                // Content must contain a ProcessApp element and the exact root opening tag, and
                // must not contain the one-station marker tag; otherwise it is rejected as the
                // wrong file type.
                if (xmlContent.indexOf("<ProcessApp") == -1
                        || xmlContent.indexOf("<mibenex>") == -1
                        || xmlContent.indexOf("<mibenexOneStation") > -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传流程应用的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                String formKeyOfCopyadd = "";
                // Import mode keeps the AppId from the XML, does not keep the form key, and leaves
                // the app name unchanged.
                boolean isAutoNewAppId = false;
                boolean keepFormKey = false;//导入不保留表单key
                IUser targetTenantLoginUser = WebHelper.getCurrentUser();
                StringBuilder returnMsg = new StringBuilder();
                String appendAfterAppName = "";
                boolean success = workflowImportExport.saveImportProcessAppXml(deployType, xmlContent, formKeyOfCopyadd, isAutoNewAppId, keepFormKey, appendAfterAppName, targetTenantLoginUser, returnMsg);
                jsonResult = JsonHelper.outResult(success, success ? "导入成功" : "导入失败" + returnMsg.toString());
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(), this.getClass());
                throw ex;
            }
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("downLoadProcessFormXml")
    public void downLoadProcessFormXml(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        String formId = WebHelper.query("formId");
        ProcessForm def = processFormService.getModelByFormId(formId);
        // The form XML is wrapped in the same root tag that the form import checks for.
        String content = "<mibenex>" + workflowImportExport.getProcessFormXml(def) + "</mibenex>";
        // The download name includes the version, for example form "Leave" at version 3 gives
        // "【表单设计】Leave_v3.xml".
        String saveAsName = "【表单设计】" + def.getFormName() + "_v" + def.getVersionNo() + ".xml";
        FileDownUtil.downloadFileByContent(response, saveAsName, content);
    }


    @Transactional
    @RequestMapping("uploadImportProcessFormXml")
    public void uploadImportProcessFormXml(HttpServletRequest request,
                                           HttpServletResponse response) throws Exception {
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String deployType = WebHelper.query("deployType", "OriAdd");
        boolean isCopyAdd = deployType.equalsIgnoreCase("CopyAdd") ? true : false;
        IUser curUser = WebHelper.getCurrentUser();
        String tenantId = curUser.getTenantId();
        String jsonResult = "";
        // This method writes the response inside each branch and has no write after the if, so
        // every path writes exactly once or throws.
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传表单设计的Xml文件");
            JsonHelper.write(response, jsonResult);
        } else {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                // The root check here matches "<mibenex" without the closing bracket, so a root
                // element with attributes is also accepted.
                if (xmlContent.indexOf("<ProcessForm") == -1
                        || xmlContent.indexOf("<mibenex") == -1
                        || xmlContent.indexOf("<mibenexOneStation") > -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传表单应用的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                String newFormDefIdOfCopyAdd = "";
                String formDefNameOfCopyAdd = "";
                // The XML is parsed with dom4j and only the root's ProcessForm child is passed on;
                // if the root has no such child, element returns null and asXML throws into the
                // catch.
                Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);
                String processFormXml = doc.getRootElement().element("ProcessForm").asXML();
                // Empty copy-mode id and name and a null fifth argument are passed; deployType
                // decides between original and copy import.
                ObjectResult objectResult = workflowImportExport.saveImportProcessFormXml(deployType, processFormXml, newFormDefIdOfCopyAdd, formDefNameOfCopyAdd, null, WebHelper.getCurrentUser());
                boolean success = objectResult.getSuccess();
                // A failed import marks the transaction rollback-only, so any rows already written
                // by the import are undone when the method returns.
                if (!success) {
                    //手动触发事务回滚。
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    jsonResult = JsonHelper.outResult(false, "导入失败" + objectResult.returnMsg.toString());
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                jsonResult = JsonHelper.outResult(success, success ? "导入成功" : objectResult.returnMsg.toString());
                JsonHelper.write(response, jsonResult);
            } catch (Exception ex) {
                // Exceptions are written and logged before being rethrown out of the transactional
                // method.
                jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(), this.getClass());
                throw ex;
            }
        }
    }
}
