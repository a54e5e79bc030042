/*
 * Spring MVC controller that manages form permission records (FormPermission, keyed by rightId)
 * and the per-field and per-button items (FieldPermission) stored under them. Every endpoint reads
 * its inputs through WfWebHelper or WebHelper and writes a JSON reply through JsonHelper. The
 * lookup endpoints go through _getRightId, which picks a record by app and activity or by form key
 * and right type, and inserts a new one with a fresh GUID when none exists. The list endpoints
 * merge the stored items for a rightId with the current form fields or buttons, and add default
 * items with an empty rightItemId for any that are unmatched. saveFormFieldListPermissions creates
 * those items and updates the rest, so a caller obtains a rightId first, then lists the items,
 * then saves them.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.enums.PermissionRightType;
import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.FieldPermission;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.FormPermissionInfo;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.utils.PermissionUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.system.security.entity.CustomButton;
import com.mibenex.system.security.impl.iservices.ICustomDataGridService;
import com.mibenex.system.security.impl.model.CustomDataGrid;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 在线表单字段权限
 */
@Controller
@RequestMapping("/workflow/formPermission/")
public class FormPermissionController extends BaseController {
    @Autowired
    private WorkflowDeployer workflowDeployer;

    @Autowired
    IProcessFormService processFormService;

    @Autowired
    IProcessAppService processAppService;

    /**
     * Source of FormPermission rows; getFormRightByRightId also returns the field items attached
     * to a right id, and the list, refresh and delete endpoints read from it.
     */
    @Autowired
    IFormPermissionService formPermissionService;

    @Autowired
    IFormDefFieldService formDefFieldService;

    /**
     * Persists the FieldPermission items. saveFormFieldListPermissions writes them, and the two
     * delete endpoints remove them by rightItemId.
     */
    @Autowired
    IFieldPermissionService fieldPermissionService;

    @Autowired
    ISmartFormApiService smartFormApiService;
    @Autowired
    ITableDefinitionService tableDefinitionService;
    @Autowired
    public ICustomDataGridService customDataGridService;

    /**
     * Returns the workflow permission record for an app, either global or for a single activity,
     * plus the formDefId of its form. When the type is not global and no activityCode is sent, no
     * lookup is made and the reply reports failure.
     */
    @RequestMapping(value = {"getWorkflowRightId"})
    public void getWorkflowRightIdAppIdByFormKey(HttpServletRequest request, HttpServletResponse response) {
        String appId = WfWebHelper.query("appId", "");
        String formKey = WfWebHelper.query("formKey", "");
        String rightType = WfWebHelper.query("rightType", "");
        String activityCode = WfWebHelper.query("activityCode", "");
        FormPermission permission = null;
        // Compared ignoring case against the string form of PermissionRightType.globalWfForm; any
        // other rightType is treated as activity level.
        if (rightType.equalsIgnoreCase(PermissionRightType.globalWfForm.toString())) {
            permission = this.getRightIdByGlobalAppId(appId);
        } else {
            if (StringUtil.isNotEmpty(activityCode)) {
                // The overload that takes formKey is used so that _getRightId can drop a stored
                // activity record bound to a different form.
                permission = this.getRightIdByAppIdActivityCode(appId, activityCode, formKey);
            }
        }
        if (permission == null) {
            JsonHelper.write(response, JsonHelper.outResult(false, "获取数据失败"));
            return;
        }
        // The permission's own formKey is used, not the request's. For global lookups the request
        // may carry none, and _getRightId fills it from the app.
        String formDefId = getFormDefId(permission.getFormKey());
        JSONObject dataObj = JsonHelper.objectToJSONObject(permission);
        dataObj.put("formDefId", formDefId);
        String jsonResult = JsonHelper.outDataObjResult(true,"", dataObj, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Lookup for forms outside a workflow. The record is found by formKey and rightType, and
     * created on first request, so the reply always carries a permission.
     */
    @RequestMapping(value = {"getNoWorkflowRight"})
    public void getNoWorkflowRight(HttpServletRequest request, HttpServletResponse response) {
        String formKey = WfWebHelper.query("formKey");
        String rightType = WfWebHelper.query("rightType", "");
        FormPermission permission = getRightIdByFormKey(formKey, rightType);
        String formDefId = getFormDefId(formKey);
        JSONObject dataObj = JsonHelper.objectToJSONObject(permission);
        dataObj.put("formDefId", formDefId);
        String result = JsonHelper.outDataObjResult(true,"", dataObj, CodeEnum.success);
        JsonHelper.write(response, result);
    }

    /**
     * Same lookup as getNoWorkflowRight, but formDefId is set to an empty string instead of being
     * resolved from a master form.
     */
    @RequestMapping(value = {"getCustomDataGridRight"})
    public void getCustomDataGridRight(HttpServletRequest request, HttpServletResponse response) {
        String formKey = WfWebHelper.query("formKey");
        String rightType = WfWebHelper.query("rightType", "");
        FormPermission permission = getRightIdByFormKey(formKey, rightType);
        JSONObject dataObj = JsonHelper.objectToJSONObject(permission);
        dataObj.put("formDefId", "");
        String result = JsonHelper.outDataObjResult(true,"", dataObj, CodeEnum.success);
        JsonHelper.write(response, result);
    }

    /**
     * Same flow as getCustomDataGridRight, for the form custom button right type sent by the
     * client.
     */
    @RequestMapping(value = {"geFormCustButtonRight"})
    public void geFormCustButtonRight(HttpServletRequest request, HttpServletResponse response) {
        String formKey = WfWebHelper.query("formKey");
        String rightType = WfWebHelper.query("rightType", "");
        FormPermission permission = getRightIdByFormKey(formKey, rightType);
        JSONObject dataObj = JsonHelper.objectToJSONObject(permission);
        dataObj.put("formDefId", "");
        String result = JsonHelper.outDataObjResult(true,"", dataObj, CodeEnum.success);
        JsonHelper.write(response, result);
    }

    /**
     * Loads the form by formId. If appId is given it uses the global app permission; otherwise it
     * uses the noWorkflowForm permission for the form's key. It returns that rightId together with
     * the form's custom toolbar buttons.
     */
    @RequestMapping(value = {"getFormCustButtonPermissionXX"})
    public void getFormCustButtonPermissionXX(HttpServletRequest request, HttpServletResponse response) {
        String formId = WfWebHelper.query("formId");
        String appId = WfWebHelper.query("appId");
        ProcessForm form = processFormService.getModelByFormId(formId);
        String formKey = form.getFormKey();
        FormPermission permission = null;
        if (StringUtil.isNotEmpty(appId)) {
            permission = getRightIdByGlobalAppId(appId);
        } else {
            permission = getRightIdByFormKey(formKey, PermissionRightType.noWorkflowForm.toString());
        }
        String rightId = permission.getRightId();
        String formOptions = form.getFormOptions();
        String toolBarCustomButton = "";
        // Looks up the option stored under the formCustButton rule code in the form's options
        // string; null means the form has no custom buttons configured.
        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formCustButton, formOptions);
        if (option != null) {
            // The cast assumes the option registered for this rule code is a FormCustButtonOption.
            FormCustButtonOption formCustButtonOption = (FormCustButtonOption) option;
            toolBarCustomButton = formCustButtonOption.getButtonJson();
        }
        JSONObject jObject=new JSONObject();
        jObject.put("rightId",rightId);
        // When button JSON is present it is parsed into an array; otherwise the key holds the
        // literal string "[]".
        jObject.put("toolBarCustomButton",StringUtil.isNotEmpty(toolBarCustomButton)?JSONArray.parse(toolBarCustomButton):"[]");
        String jsonResult = JsonHelper.outDataObjResult(true, "",jObject, CodeEnum.success);

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据formkey 获取默认FormDefId
     *
     * @param formKey
     * @return
     */
    private String getFormDefId(String formKey) {
        // Resolves through the master process form of the key. A missing form yields
        // Guid.getEmpty() rather than null, so callers can put the result into JSON directly.
        ProcessForm def = processFormService.getMasterProcessFormByFormKey(formKey);
        return def == null ? Guid.getEmpty() : def.getFormDefId();
    }

    /**
     * An empty appId sends _getRightId to its formKey and rightType branch.
     */
    private FormPermission getRightIdByFormKey(String formKey, String rightType) {
        return _getRightId(formKey, "", "", rightType);
    }

    /**
     * Passing an empty activityCode makes _getRightId use getModelByGlobalAppId, and the formKey
     * is then filled from the app.
     */
    private FormPermission getRightIdByGlobalAppId(String appId) {
        return _getRightId("", appId, "", PermissionRightType.globalWfForm.toString());
    }

    private FormPermission getRightIdByAppIdActivityCode(String appId, String activityCode) {
        return _getRightId("", appId, activityCode, PermissionRightType.activityForm.toString());
    }

    /**
     * With a non-empty formKey, _getRightId checks the stored activity record against this key
     * before returning it.
     */
    private FormPermission getRightIdByAppIdActivityCode(String appId, String activityCode, String formKey) {
        return _getRightId(formKey, appId, activityCode, PermissionRightType.activityForm.toString());
    }

    /**
     * Resolves or creates a permission record. With an appId, a non-empty activityCode selects the
     * per-activity record and an empty one selects the global app record. Without an appId, the
     * record is looked up by formKey and rightType. Example: for appId "A", activity "n1" and
     * formKey "F2", a stored record with formKey "F1" is deleted with its field items, and a new
     * activityForm record for "F2" is inserted and returned.
     */
    private FormPermission _getRightId(String formKey, String appId, String activityCode, String rightType) {
        // The current workflow user's tenant scopes the app-based lookups and the deletion.
        String tenantId = super.getCurrentWfUser().getTenantId();
        FormPermission model = null;
        if (StringUtil.isNotEmpty(appId)) {
            if (StringUtil.isNotEmpty(activityCode)) {
                model = formPermissionService.getModelByAppIdactivityCode(appId, activityCode, tenantId);
            } else {
                model = formPermissionService.getModelByGlobalAppId(appId, tenantId);
            }
            // Only activity lookups given an explicit formKey are checked for a changed form;
            // global lookups and callers without a key keep the stored record.
            if (StringUtil.isNotEmpty(activityCode) && model != null && StringUtil.isNotEmpty(formKey)) {
                String oldFormKey = model.getFormKey();
                if (!formKey.equalsIgnoreCase(oldFormKey)) {
                    // Deletes both the form permission and its field permissions for the old key,
                    // so items configured for the previous form do not carry over.
                    formPermissionService.deleteFormAndFieldpermissionByAppIdFormKey(appId, oldFormKey, PermissionRightType.activityForm.toString(), tenantId);
                    model = null;
                }
            }
            // When nothing is stored and no formKey was given, the key is derived so that the
            // inserted record still names its form.
            if (model == null && StringUtil.isEmpty(formKey)) {
                if (StringUtil.isNotEmpty(activityCode)) {
                    // Takes the formKey from the activity's master process form. If no activity is
                    // found, formKey stays empty.
                    ActivityInfo activityInfo = WorkflowAPI.getProcessDefManager().getActivityInfoByAppId(tenantId, appId, activityCode);
                    if (activityInfo != null) {
                        ProcessForm form = activityInfo.getProcessFormMaster();
                        formKey = form.getFormKey();
                    }
                } else {
                    // Global case: the formKey comes from the process app, looked up with the
                    // tenant of WebHelper's current user.
                    ProcessApp app = processAppService.getModelByAppId(WebHelper.getCurrentUser().getTenantId(),appId);
                    formKey =app.getFormKey();
                }
            }
        } else {
            // This branch passes no tenant id to the lookup.
            model = formPermissionService.getModelByFormKeyRightType(formKey, rightType);
        }
        // Lazy creation: the first request for a key inserts the record, and later requests find
        // it, so the returned rightId stays the same across calls.
        if (model == null) {
            model = new FormPermission();
            model.setRightId(Guid.getNewGuid());
            model.setAppId(appId);
            model.setFormKey(formKey);
            model.setRightType(rightType);
            model.setActivityCode(activityCode);

            // customDataGrid and formCustButton records use their own right type as sourceType;
            // every other type is marked "OnlineForm".
            if (rightType.equalsIgnoreCase(PermissionRightType.customDataGrid.toString())) {
                model.setSourceType(PermissionRightType.customDataGrid.toString());
            } else if (rightType.equalsIgnoreCase(PermissionRightType.formCustButton.toString())) {
                model.setSourceType(PermissionRightType.formCustButton.toString());
            }
            else {
                model.setSourceType("OnlineForm");
            }

            model.setTenantId(super.getCurrentWfUser().getTenantId());
            model.setCreatedTime(DateUtil.getCurrentDate());
            // Inserted before returning, so a rightId handed to the client already has a stored
            // row for the item endpoints to load.
            formPermissionService.insert(model);
        }
        return model;
    }

    /**
     * With the Add action, request fields are bound onto a new entity and inserted. With Edit, the
     * stored record for the key id is loaded, overlaid with request fields and updated. Any other
     * action leaves isSuccess false and returns the failure message.
     */
    @RequestMapping(value = {"saveFormPermission"})
    public void saveFormPermission(HttpServletRequest request, HttpServletResponse response) {
        FormPermission entity = new FormPermission();
        boolean isSuccess = false;
        if (WfWebHelper.getFormAction().equals(FormAction.Add)) {
            WfWebHelper.queryEntity(entity);
            entity.setCreatedTime(DateUtil.getCurrentDate());
            isSuccess = formPermissionService.insert(entity);
        } else if (WfWebHelper.getFormAction() == FormAction.Edit) {
            entity = formPermissionService.getModelByRightId(WfWebHelper.getKeyId());
            WfWebHelper.queryEntity(entity);
            isSuccess = formPermissionService.update(entity);
        }
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Runs in one transaction. It removes the field permissions for each field id, then the form
     * definition fields themselves.
     */
    @Transactional
    @RequestMapping(value = {"deleteFileDefList"})
    public void deleteFileDefList(HttpServletRequest request, HttpServletResponse response) {
        String ids = WebHelper.query("ids");
        // ids is a comma-separated list of field ids, and each id is used for both deletions.
        List<String> list = CollectionUtil.stringToIList(ids, ",");
        for (String fieldId : list) {
            fieldPermissionService.deleteModelByFieldId(fieldId);
        }
        int n = formDefFieldService.deleteByList(list);
        // Success reflects only the form definition field rows deleted; the permission deletions
        // above are not counted.
        boolean isSuccess = n > 0;
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Looks up one stored item by rightId and fieldId. If fieldId contains a comma, no query runs
     * and the empty FieldPermission created above is serialized instead.
     */
    @RequestMapping(value = {"getModelFieldPermissionByFieldId"})
    public void getModelFieldPermissionByFieldId(HttpServletRequest request, HttpServletResponse response) {
        String fieldId = WfWebHelper.query("fieldId");
        String rightId = WebHelper.query("rightId");
        FieldPermission entity = new FieldPermission();
        if (fieldId.indexOf(",") == -1)//只查询一条记录
        {
            entity = fieldPermissionService.getModelByFieldId(rightId, fieldId);
        }
        // A null result means no item was saved for that right id and field id pair.
        String jsonResult = entity == null ? JsonHelper.outResult(false, "无数据，未有配置过数据") : JsonHelper.objectToJSON(entity);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Read-only global lookup. Unlike _getRightId, it does not create a record when none exists,
     * and reports failure instead.
     */
    @RequestMapping(value = {"getModelByGlobalAppId"})
    public void getModelByGlobalAppId(HttpServletRequest request, HttpServletResponse response) {
        String appId = WfWebHelper.query("appId");
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        FormPermission entity = formPermissionService.getModelByGlobalAppId(appId, tenantId);
        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.objectToJSON(entity);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Loads by the request's key id; a missing record yields the failure message.
     */
    @RequestMapping(value = {"getModelByRightId"})
    public void getModelByRightId(HttpServletRequest request, HttpServletResponse response) {
        FormPermission entity = formPermissionService.getModelByRightId(WfWebHelper.getKeyId());
        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.objectToJSON(entity);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Builds the field permission list for one business object of a form definition, which may be
     * a main table or a sub-table. For each column bound to a form field, the stored item with the
     * same fieldId is reused, or a default item is created. Output follows column order, and
     * stored items whose field no longer exists are left out of the reply but not deleted.
     */
    @RequestMapping(value = {"getFormFieldListPermissionsByFormDefIdBusObjectId"})
    public void getFormFieldListPermissionsByFormDefIdBusObjectId(HttpServletRequest request, HttpServletResponse response) {
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        String rightId = WebHelper.query("rightId");

        FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(formDefId, true);
        List<BusObjectInfo> listBObjectInfos = formDefInfo.getBusObjectInfoList();
        BusObjectInfo busObjectInfo = null;//主表字段
        String preName = "";
        // Main business objects are checked first, and sub-objects are checked under each main
        // one. The prefix is "main" for a main table and "main.sub" for a sub-table, so column
        // "qty" of sub-table "items" under "orders" becomes "orders.items.qty".
        for (BusObjectInfo b : listBObjectInfos) {
            if (b.getBusObjectId().equalsIgnoreCase(busObjectId)) {
                preName = StringUtil.isEmpty(preName) ? b.getTableName() : preName + "." + b.getTableName();
                busObjectInfo = b;
                break;
            } else {
                if (b.getSubBusObjectList() != null) {//子表
                    for (BusObjectInfo sub : b.getSubBusObjectList()) {
                        if (sub.getBusObjectId().equalsIgnoreCase(busObjectId)) {
                            preName = b.getTableName() + "." + sub.getTableName();
                            busObjectInfo = sub;
                            break;
                        }
                    }
                }
            }
        }
        // The matched object's column list drives the result; columns come with their form field
        // definitions attached.
        List<TableColumn> listColumns = busObjectInfo.getColumnList();

        // Loads the permission record together with all items already stored under this rightId.
        FormPermissionInfo rightInfo = formPermissionService.getFormRightByRightId(rightId);

        List<FieldPermission> fieldPermisListResult = new ArrayList<>();

        List<FieldPermission> fieldPermisList = rightInfo.getFieldPermissionList();
        // An absent or empty item list is replaced with an empty one, so every column then gets a
        // default item.
        if (CollectionUtil.isNullOrWhiteSpace(fieldPermisList)) {
            fieldPermisList = new ArrayList<>();
        }

        for (TableColumn c : listColumns) {
            FormDefField field = c.getFormDefField();
            // Columns not bound to a form field have no permission entry.
            if (field == null) continue;
            String fieldName = preName + "." + c.getColumnName();

            boolean isExist = false;
            for (FieldPermission fieldPermission : fieldPermisList) {
                // Items are matched by fieldId, ignoring case, so renaming a column keeps its
                // stored item as long as the field id is unchanged.
                if (fieldPermission.getFieldId().equalsIgnoreCase(field.getFieldId())) {
                    isExist = true;
                    fieldPermisListResult.add(fieldPermission);
                    break;
                }
            }
            // An unmatched field gets an unsaved item: an empty rightItemId tells
            // saveFormFieldListPermissions to create it rather than update it.
            if (isExist == false) {//表单设计器中新增的字段
                FieldPermission newFieldPermission = new FieldPermission();
                newFieldPermission.setRightItemId("");
                newFieldPermission.setFieldId(field.getFieldId());
                newFieldPermission.setRightId(rightId);
                newFieldPermission.setFieldTitle(field.getFieldTitle());
                newFieldPermission.setFieldName(fieldName);
                newFieldPermission.setCreatedTime(DateUtil.getCurrentDate());
                // The tenant is taken from the field definition; the button endpoints use the
                // current user's tenant instead.
                newFieldPermission.setTenantId(field.getTenantId());

                // PermissionUtil builds the default permission JSON from the item's name and title
                // with kind "field", and the item stores it as text.
                JSONObject permisionJsonObject = PermissionUtil.getDefaultItemPermission(newFieldPermission.getFieldName(),
                        newFieldPermission.getFieldTitle(), "field");
                newFieldPermission.setItemPermission(permisionJsonObject.toString());
                newFieldPermission.setFieldType("field");

                fieldPermisListResult.add(newFieldPermission);
            }
        }
        com.alibaba.fastjson.JSONArray array = JsonHelper.listToJSONArray(fieldPermisListResult);
        String jsonResult = JsonHelper.outDataArrResult(true, "", array);
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 获取子表所有按钮
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = {"getSubTableButtonFieldPermission"})
    public void getSubTableButtonFieldPermission(HttpServletRequest request, HttpServletResponse response) {
        // Lists the button permissions of a sub-table: two system buttons (add row and delete
        // row), its toolbar custom buttons and its operation-column custom buttons. Each name is
        // prefixed with the table name. Buttons are merged with stored items by fieldName, and
        // stored titles are refreshed from the current labels.
        String rightId = WebHelper.query("rightId");
        String busObjectId = WebHelper.query("busObjectId");

        // The table name comes from the business object's referenced table definition, and it
        // becomes the prefix of every button key.
        BusObject bObject = smartFormApiService.getModelByBusObjectId(busObjectId);
        String tableId = bObject.getRefTableId();
        TableDefinition table = tableDefinitionService.getModelByTableId(tableId);
        String subTableName = table.getTableName();

        String options = bObject.getRuleOptions();
        List<CustomButton> toolBarButtonList = new ArrayList<>();
        String toolBarCustomButton = "";
        // Toolbar and operation-column buttons are stored under two different rule codes in the
        // same business object options string.
        IBoOption toolButtonOption = BoOptionUtil.getImplOption(BoRuleCode.formSubTableToolbarCustButton, options);
        if (toolButtonOption != null) {
            com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption custButtonOption = (FormCustButtonOption) toolButtonOption;
            toolBarCustomButton = custButtonOption.getButtonJson();
            // resolve() is run on the option before getButtons() is read.
            custButtonOption.resolve();
            toolBarButtonList = custButtonOption.getButtons();
        }

        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formSubTableCustButton, options);
        List<CustomButton> opButtonList = new ArrayList<>();
        if (option != null) {
            com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption formCustButtonOption = (FormCustButtonOption) option;
            formCustButtonOption.resolve();
            opButtonList = formCustButtonOption.getButtons();
        }
        // StringUtil.format fills {0} with the table name, so table "items" gives
        // "items.default_addRow" and "items.default_deleteRow".
        String addRow = StringUtil.format("{0}.default_addRow", subTableName);
        String deleteRow = StringUtil.format("{0}.default_deleteRow", subTableName);

        // Maps each button key to its display title. A repeated button name overwrites the earlier
        // title, and HashMap iteration order decides the order of the reply.
        Map<String, String> listButton = new HashMap<>();
        listButton.put(addRow, "添加【系统】");
        listButton.put(deleteRow, "删除【系统】");
        if (CollectionUtil.isNotNullOrWhiteSpace(toolBarButtonList)) {
            for (CustomButton btn : toolBarButtonList) {
                // For example, toolbar button "export" titled "Export" on table "items" gives key
                // "items.toolbar_export" with title "Export【工具栏】".
                listButton.put(subTableName + ".toolbar_" + btn.getButtonName(), btn.getButtonTitle() + "【工具栏】");
            }
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(opButtonList)) {
            for (CustomButton btn : opButtonList) {
                listButton.put(subTableName + ".operation_" + btn.getButtonName(), btn.getButtonTitle() + "【操作列】");
            }
        }


        FormPermissionInfo rightInfo = formPermissionService.getFormRightByRightId(rightId);

        List<FieldPermission> fieldPermisListResult = new ArrayList<>();

        List<FieldPermission> fieldPermisList = rightInfo.getFieldPermissionList();
        String tenantId = WebHelper.getCurrentUser().getTenantId();

        if (CollectionUtil.isNullOrWhiteSpace(fieldPermisList)) {
            fieldPermisList = new ArrayList<>();
        }

        // Button items are matched by fieldName, ignoring case, unlike field items, which are
        // matched by fieldId. Stored items for buttons no longer configured are omitted from the
        // reply.
        for (String fieldName : listButton.keySet()) {//新增按钮
            boolean isExist = false;
            for (FieldPermission fieldPermission : fieldPermisList) {
                if (fieldPermission.getFieldName().equalsIgnoreCase(fieldName)) {
                    isExist = true;//已经存在
                    //同步标题
                    fieldPermission.setFieldTitle(listButton.get(fieldName));
                    fieldPermisListResult.add(fieldPermission);
                    break;
                }
            }
            if (isExist == false) {//表单设计器中新增的字段
                FieldPermission newFieldPermission = new FieldPermission();
                newFieldPermission.setRightItemId("");
                // fieldId is set to the button key itself, which lets
                // deleteButtonListPermissionsByRightIdBoId select a sub-table's buttons by the
                // "table." prefix.
                newFieldPermission.setFieldId(fieldName);
                newFieldPermission.setRightId(rightId);
                newFieldPermission.setFieldTitle(listButton.get(fieldName));
                newFieldPermission.setFieldName(fieldName);
                newFieldPermission.setCreatedTime(DateUtil.getCurrentDate());
                newFieldPermission.setTenantId(tenantId);

                // The default permission JSON is built with kind "button", and the same kind is
                // recorded in fieldType.
                JSONObject permisionJsonObject = PermissionUtil.getDefaultItemPermission(newFieldPermission.getFieldName(),
                        newFieldPermission.getFieldTitle(), "button");
                newFieldPermission.setItemPermission(permisionJsonObject.toString());
                newFieldPermission.setFieldType("button");
                fieldPermisListResult.add(newFieldPermission);
            }
        }

        com.alibaba.fastjson.JSONArray array = JsonHelper.listToJSONArray(fieldPermisListResult);
        String jsonResult = JsonHelper.outDataArrResult(true, "", array);
        JsonHelper.write(response, jsonResult);

    }


    /**
     * 获取自定义列表所有按钮
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = {"getCustomDataGridButtonFieldPermission"})
    public void getCustomDataGridButtonFieldPermission(HttpServletRequest request, HttpServletResponse response) {
        // Same merge as the sub-table endpoint, for a custom data grid. Keys have no table prefix:
        // four system buttons under "default.", plus "toolbar_" and "operation_" entries parsed
        // from the grid's stored button JSON.
        String rightId = WebHelper.query("rightId");
        String dataGridId = WfWebHelper.query("dataGridId");

        CustomDataGrid model = customDataGridService.getModel(dataGridId);

        List<CustomButton> toolBarButtonList = new ArrayList<CustomButton>();
        String toolBarCustomButton = model.getToolBarCustomButton();
        // The grid keeps its toolbar and operation buttons as JSON arrays; an empty string leaves
        // the corresponding list empty.
        if (StringUtil.isNotEmpty(toolBarCustomButton)) {
            toolBarButtonList = JsonHelper.jsonArrToObject(toolBarCustomButton, CustomButton.class);
        }

        String operationCustomButton = model.getOperationCustomButton();
        List<CustomButton> opButtonList = new ArrayList<CustomButton>();
        if (StringUtil.isNotEmpty(operationCustomButton)) {
            opButtonList = JsonHelper.jsonArrToObject(operationCustomButton, CustomButton.class);
        }

        Map<String, String> listButton = new HashMap<>();
        listButton.put("default.add", "新增【系统】");
        listButton.put("default.edit", "编辑【系统】");
        listButton.put("default.delete", "删除【系统】");
        listButton.put("default.view", "查看【系统】");

        // The start-workflow button is offered only when the grid has start-flow enabled (flag 1)
        // and is linked to an app.
        if (model.getIsEnableStartFlow() == 1 && StringUtil.isNotEmpty(model.getAppId())) {
            listButton.put("default.startWorkflow", "发起流程【系统】");
        }


        if (CollectionUtil.isNotNullOrWhiteSpace(toolBarButtonList)) {
            for (CustomButton btn : toolBarButtonList) {
                listButton.put("toolbar_" + btn.getButtonName(), btn.getButtonTitle() + "【工具栏】");
            }
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(opButtonList)) {
            for (CustomButton btn : opButtonList) {
                listButton.put("operation_" + btn.getButtonName(), btn.getButtonTitle() + "【操作列】");
            }
        }


        FormPermissionInfo rightInfo = formPermissionService.getFormRightByRightId(rightId);
        List<FieldPermission> fieldPermisListResult = new ArrayList<>();
        List<FieldPermission> fieldPermisList = rightInfo.getFieldPermissionList();
        String tenantId = WebHelper.getCurrentUser().getTenantId();

        if (CollectionUtil.isNullOrWhiteSpace(fieldPermisList)) {
            fieldPermisList = new ArrayList<>();
        }

        // The match and default-item logic is identical to the sub-table endpoint, so a change to
        // one usually belongs in both.
        for (String fieldName : listButton.keySet()) {//新增按钮
            boolean isExist = false;
            for (FieldPermission fieldPermission : fieldPermisList) {
                if (fieldPermission.getFieldName().equalsIgnoreCase(fieldName)) {
                    isExist = true;//已经存在
                    //同步标题
                    fieldPermission.setFieldTitle(listButton.get(fieldName));
                    fieldPermisListResult.add(fieldPermission);
                    break;
                }
            }
            if (isExist == false) {//表单设计器中新增的字段
                FieldPermission newFieldPermission = new FieldPermission();
                newFieldPermission.setRightItemId("");
                newFieldPermission.setFieldId(fieldName);
                newFieldPermission.setRightId(rightId);
                newFieldPermission.setFieldTitle(listButton.get(fieldName));
                newFieldPermission.setFieldName(fieldName);
                newFieldPermission.setCreatedTime(DateUtil.getCurrentDate());
                newFieldPermission.setTenantId(tenantId);

                JSONObject permisionJsonObject = PermissionUtil.getDefaultItemPermission(newFieldPermission.getFieldName(),
                        newFieldPermission.getFieldTitle(), "button");
                newFieldPermission.setItemPermission(permisionJsonObject.toString());
                newFieldPermission.setFieldType("button");

                fieldPermisListResult.add(newFieldPermission);
            }
        }
        com.alibaba.fastjson.JSONArray array = JsonHelper.listToJSONArray(fieldPermisListResult);
        String jsonResult = JsonHelper.outDataArrResult(true, "", array);
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 获取表单事件所有按钮
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = {"getFormCustButtonFieldPermission"})
    public void getFormCustButtonFieldPermission(HttpServletRequest request, HttpServletResponse response) {
        // Lists permission items for a form's custom event buttons, using the buttons configured
        // on the master process form for formKey. Keys are the plain button names and titles carry
        // no suffix; no system buttons are added.
        String rightId = WebHelper.query("rightId");
        String formKey = WfWebHelper.query("formKey");

        Map<String, String> listButton = new HashMap<>();

        List<CustomButton> toolBarButtonList = new ArrayList<CustomButton>();
        ProcessForm form = processFormService.getMasterProcessFormByFormKey(formKey);

        String toolBarCustomButtonJson = "";
        // Reads the formCustButton option from the master form's options string; its button JSON
        // is then parsed into CustomButton objects below.
        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formCustButton, form.getFormOptions());
        if (option != null) {
            FormCustButtonOption formCustButtonOption = (FormCustButtonOption) option;
            toolBarCustomButtonJson = formCustButtonOption.getButtonJson();
        }

        if (StringUtil.isNotEmpty(toolBarCustomButtonJson)) {
            toolBarButtonList = JsonHelper.jsonArrToObject(toolBarCustomButtonJson, CustomButton.class);
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(toolBarButtonList)) {
            for (CustomButton btn : toolBarButtonList) {
                listButton.put(btn.getButtonName(), btn.getButtonTitle());
            }
        }


        FormPermissionInfo rightInfo = formPermissionService.getFormRightByRightId(rightId);
        List<FieldPermission> fieldPermisListResult = new ArrayList<>();
        List<FieldPermission> fieldPermisList = rightInfo.getFieldPermissionList();
        String tenantId = WebHelper.getCurrentUser().getTenantId();

        if (CollectionUtil.isNullOrWhiteSpace(fieldPermisList)) {
            fieldPermisList = new ArrayList<>();
        }

        // Stored items are matched to button names ignoring case, and unmatched buttons get
        // unsaved defaults, as in the other button endpoints.
        for (String fieldName : listButton.keySet()) {//新增按钮
            boolean isExist = false;
            for (FieldPermission fieldPermission : fieldPermisList) {
                if (fieldPermission.getFieldName().equalsIgnoreCase(fieldName)) {
                    isExist = true;//已经存在
                    //同步标题
                    fieldPermission.setFieldTitle(listButton.get(fieldName));
                    fieldPermisListResult.add(fieldPermission);
                    break;
                }
            }
            if (isExist == false) {//表单设计器中新增的字段
                FieldPermission newFieldPermission = new FieldPermission();
                newFieldPermission.setRightItemId("");
                newFieldPermission.setFieldId(fieldName);
                newFieldPermission.setRightId(rightId);
                newFieldPermission.setFieldTitle(listButton.get(fieldName));
                newFieldPermission.setFieldName(fieldName);
                newFieldPermission.setCreatedTime(DateUtil.getCurrentDate());
                newFieldPermission.setTenantId(tenantId);

                JSONObject permisionJsonObject = PermissionUtil.getDefaultItemPermission(newFieldPermission.getFieldName(),
                        newFieldPermission.getFieldTitle(), "button");
                newFieldPermission.setItemPermission(permisionJsonObject.toString());
                newFieldPermission.setFieldType("button");

                fieldPermisListResult.add(newFieldPermission);
            }
        }
        com.alibaba.fastjson.JSONArray array = JsonHelper.listToJSONArray(fieldPermisListResult);
        String jsonResult = JsonHelper.outDataArrResult(true, "", array);
        JsonHelper.write(response, jsonResult);

    }

    @RequestMapping(value = {"saveFormFieldListPermissions"})
    public void saveFormFieldListPermissions(HttpServletRequest request, HttpServletResponse response) {
        // Expects a JSON array of FieldPermission items, as returned by the list endpoints,
        // possibly edited by the client.
        String fieldPremsListJson = WebHelper.query("fieldPremsListJson");

        List<FieldPermission> list = JsonHelper.jsonArrToObject(fieldPremsListJson, FieldPermission.class);

        for (FieldPermission fieldPermission : list) {
            // An empty rightItemId marks an item the list endpoints created but never saved. It
            // gets a new GUID and is created; items with an id are updated in place.
            if (StringUtil.isEmpty(fieldPermission.getRightItemId())) {
                fieldPermission.setRightItemId(Guid.getNewGuid());
                //删除沉余数据
                fieldPermissionService.deleteByFieldNameRightId(fieldPermission.getFieldName(), fieldPermission.getRightId());
                fieldPermissionService.create(fieldPermission);
            } else {
                fieldPermissionService.update(fieldPermission);
            }
        }

        // The whole formRightJsonCache is cleared, not just the entries for this rightId, so every
        // cached rights JSON is rebuilt with the new items.
        MemoryCache<Object> cache = CacheManagePool.getInstance("formRightJsonCache");
        cache.clearAll();

        // The reply reports success without checking the create and update results.
        String jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = {"refreshFieldPermissionTitleByRightBoId"})
    public void refreshFieldPermissionTitleByRightBoId(HttpServletRequest request, HttpServletResponse response) {
        // Copies current form field titles onto the items already stored for one business object.
        // Only items whose title differs are updated, and no items are created or deleted.
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        String rightId = WebHelper.query("rightId");

        FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(formDefId, true);
        List<BusObjectInfo> listBObjectInfos = formDefInfo.getBusObjectInfoList();
        BusObjectInfo busObjectInfo = null;//主表字段
        // Same main-then-sub-object search as the list endpoint, but no name prefix is computed
        // because only titles change.
        for (BusObjectInfo b : listBObjectInfos) {
            if (b.getBusObjectId().equalsIgnoreCase(busObjectId)) {
                busObjectInfo = b;
                break;
            } else {
                if (b.getSubBusObjectList() != null) {//子表
                    for (BusObjectInfo sub : b.getSubBusObjectList()) {
                        if (sub.getBusObjectId().equalsIgnoreCase(busObjectId)) {
                            busObjectInfo = sub;
                            break;
                        }
                    }
                }
            }
        }
        List<TableColumn> listColumns = busObjectInfo.getColumnList();
        FormPermissionInfo rightInfo = formPermissionService.getFormRightByRightId(rightId);
        List<FieldPermission> fieldPermisList = rightInfo.getFieldPermissionList();
        if (CollectionUtil.isNullOrWhiteSpace(fieldPermisList)) {
            fieldPermisList = new ArrayList<>();
        }

        for (TableColumn c : listColumns) {
            FormDefField field = c.getFormDefField();
            if (field == null) continue;
            for (FieldPermission fieldPermission : fieldPermisList) {
                if (fieldPermission.getFieldId().equalsIgnoreCase(field.getFieldId())) {
                    // The comparison ignores case, so a title that changes only in letter case is
                    // not written.
                    if (!fieldPermission.getFieldTitle().equalsIgnoreCase(field.getFieldTitle())) {
                        fieldPermission.setFieldTitle(field.getFieldTitle());
                        fieldPermissionService.update(fieldPermission);
                    }
                }
            }
        }
        String jsonResult = JsonHelper.outResult(true, "刷新成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除该业务对象所有字段的权限项
     */
    @RequestMapping(value = {"deleteFormFieldListPermissionsByRightBoId"})
    public void deleteFormFieldListPermissionsByRightBoId(HttpServletRequest request, HttpServletResponse response) {
        // Deletes the stored items whose fieldId matches a form field of the given business
        // object. Button items and items of other objects under the same rightId are kept.
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        String rightId = WebHelper.query("rightId");

        FormDefInfo formDefInfo = smartFormApiService.getFormDefInfo(formDefId, true);
        List<BusObjectInfo> listBObjectInfos = formDefInfo.getBusObjectInfoList();
        BusObjectInfo busObjectInfo = null;//主表字段
        for (BusObjectInfo b : listBObjectInfos) {
            if (b.getBusObjectId().equalsIgnoreCase(busObjectId)) {
                busObjectInfo = b;
                break;
            } else {
                if (b.getSubBusObjectList() != null) {//子表
                    for (BusObjectInfo sub : b.getSubBusObjectList()) {
                        if (sub.getBusObjectId().equalsIgnoreCase(busObjectId)) {
                            busObjectInfo = sub;
                            break;
                        }
                    }
                }
            }
        }
        List<TableColumn> listColumns = busObjectInfo.getColumnList();
        List<String> itemIdList = new ArrayList<>();
        FormPermissionInfo rightInfo = formPermissionService.getFormRightByRightId(rightId);
        List<FieldPermission> fieldPermisList = rightInfo.getFieldPermissionList();
        if (CollectionUtil.isNullOrWhiteSpace(fieldPermisList)) {
            fieldPermisList = new ArrayList<>();
        }
        for (TableColumn c : listColumns) {
            FormDefField field = c.getFormDefField();
            if (field == null) continue;
            for (FieldPermission fieldPermission : fieldPermisList) {
                if (fieldPermission.getFieldId().equalsIgnoreCase(field.getFieldId())) {
                    // Only the rightItemIds are collected, so the rows are removed in a single
                    // deleteByList call below.
                    itemIdList.add(fieldPermission.getRightItemId());
                }
            }
        }
        // With nothing matched the delete call is skipped, and the reply still reports success.
        if (CollectionUtil.isNotNullOrWhiteSpace(itemIdList)) {
            fieldPermissionService.deleteByList(itemIdList);
        }
        String jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除子表所有按钮权限
     */
    @RequestMapping(value = {"deleteButtonListPermissionsByRightIdBoId"})
    public void deleteButtonListPermissionsByRightIdBoId(HttpServletRequest request, HttpServletResponse response) {
        // Deletes the stored button items of one sub-table: button-type items whose fieldId begins
        // with the sub-table name followed by a dot.
        String rightId = WebHelper.query("rightId");
        String busObjectId = WebHelper.query("busObjectId");

        BusObject bObject = smartFormApiService.getModelByBusObjectId(busObjectId);
        String tableId = bObject.getRefTableId();
        TableDefinition table = tableDefinitionService.getModelByTableId(tableId);
        String subTableName = table.getTableName();

        FormPermissionInfo rightInfo = formPermissionService.getFormRightByRightId(rightId);
        List<FieldPermission> fieldPermisList = rightInfo.getFieldPermissionList();
        if (CollectionUtil.isNullOrWhiteSpace(fieldPermisList)) {
            fieldPermisList = new ArrayList<>();
        }

        List<String> itemIdList = new ArrayList<>();
        for (FieldPermission fieldPermission : fieldPermisList) {
            // The trailing dot keeps table "items" from matching keys of a table such as "items2";
            // field items are excluded by the fieldType check.
            if (fieldPermission.getFieldType().equalsIgnoreCase("button") && fieldPermission.getFieldId().startsWith(subTableName + ".")) {
                itemIdList.add(fieldPermission.getRightItemId());
            }
        }
        if (CollectionUtil.isNotNullOrWhiteSpace(itemIdList)) {
            fieldPermissionService.deleteByList(itemIdList);
        }
        String jsonResult = JsonHelper.outResult(true, "删除子表所有按钮权限成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = {"getFormRightJsonByAppIdActivityCode"})
    public void getFormRightJsonByAppIdActivityCode(HttpServletRequest request, HttpServletResponse response) {
        // Delegates to the smart form service, which returns the rights JSON for an app activity
        // under the current user's tenant; the string is written out unchanged.
        String appId = WfWebHelper.query("appId");
        String activityCode = WfWebHelper.query("activityCode");
        String jsonResult =smartFormApiService.getFormRightJsonByAppIdActivityCode(WebHelper.getCurrentUser().getTenantId(),appId,activityCode);
        JsonHelper.write(response, jsonResult);
    }
    /**
     * 根据节点获取权限
     * workflow
     * 节点的路由是formKey+rightType
     * @param request
     * @param response
     */
    @RequestMapping(value = {"getFormRightJsonByFormKeyRightType"})
    public void getFormRightJsonByFormKeyRightType(HttpServletRequest request, HttpServletResponse response) {
        // Workflow nodes are addressed by formKey and rightType here. The tenant is passed as the
        // last argument, and the service's JSON is written out as returned.
        String formKey = WfWebHelper.query("formKey");
        String rightType = WfWebHelper.query("rightType");
        String jsonResult =smartFormApiService.getFormRightJsonByFormKeyRightType(formKey,rightType,WebHelper.getCurrentUser().getTenantId());
        JsonHelper.write(response, jsonResult);
    }
}
