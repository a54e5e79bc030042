/*
 * Serves workflow custom dialog definitions over HTTP. Each endpoint reads its query parameters
 * through WebHelper, loads or stores CustomDialog entities through the dialog service, and writes
 * a JSON reply through JsonHelper. A dialog's grid column rows are linked to it only through the
 * derived table name "CustDialog_" plus the dialog code, so delete, copy, export and import each
 * handle the dialog and its grid rows together. getOpenCustomDialogJson builds the effective where
 * clause from the dialog's divideSql, request and user variables, caller-supplied placeholder
 * values and an optional pluggable fragment. Export and import share one XML layout: a mibenex
 * root holding a CustomDialog element and a GridConfigList.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.ICustomDialogService;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.model.CustomDialog;
import com.mibenex.system.security.impl.model.GridConfig;
import com.mibenex.system.security.interfaces.IBooleanAssembly;
import com.mibenex.system.security.interfaces.IStringAssembly;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 自定义对话框(流程)
 */
@Controller
@RequestMapping({"/workflow/customDialog/"})
public class CustomDialogController extends BaseController {

    // Loads, updates, inserts and deletes dialog entities by id or code.
    @Autowired
    ICustomDialogService customDialogService;
    // Grid column rows, looked up and deleted by the "CustDialog_" + code table name.
    @Autowired
    IGridConfigService gridConfigService;

    String path = "/workflow/customDialog/";

    // Returns one dialog as JSON, with its divideSql already filled in for the current user.
    @RequestMapping({"getCustomDialogModelJson"})
    public void getCustomDialogModelJson(HttpServletRequest request, HttpServletResponse response) {
        String code = WebHelper.query("code");
        String id = WebHelper.query("id");
        boolean isSetHead = WebHelper.queryBoolean("isSetHead");
        CustomDialog model = null;
        // The code takes precedence, so when both code and id are sent the id is ignored.
        if (StringUtil.isNotEmpty(code)) {
            model = customDialogService.getModelByCode(code);
        } else if (StringUtil.isNotEmpty(id)) {
            model = customDialogService.getModelById(id);
        }
        // An empty result field is replaced by two double-quote characters, the text of an empty
        // JSON string.
        if (StringUtil.isEmpty(model.getResultField())) {
            model.setResultField("\"\"");
        }
        String divideSql = model.getDivideSql();
        if (StringUtil.isNotEmpty(divideSql)) {
            // Current-user variables are substituted before trimming, and the model is changed
            // only when the clause is non-empty.
            divideSql = WebHelper.translationCurrentUserVars(divideSql, WebHelper.getCurrentUser());
            model.setDivideSql(divideSql.trim());
        }

        // In header-setup mode a clause that still holds a #, @ or $ after translation is blanked;
        // the #key# and $key$ forms are the placeholders that getOpenCustomDialogJson fills from
        // varParams.
        if (isSetHead) {
            if ((StringUtil.isNotEmpty(divideSql)) && ((divideSql.indexOf("#") > -1) || (divideSql.indexOf("@") > -1) || (divideSql.indexOf("$") > -1))) {
                model.setDivideSql("");
            }
        }

        // The model is converted to a JSONObject so it can be wrapped by outResult with success
        // true and an empty message.
        JSONObject result = JsonHelper.objectToJSONObject(model);
        String jsonResult = JsonHelper.outResult(true, "", result);
        JsonHelper.write(response, jsonResult);
    }

    // Builds the where clause the dialog will run with and returns the dialog with that clause in
    // place of its divideSql.
    @RequestMapping({"getOpenCustomDialogJson"})
    public void getOpenCustomDialogJson(HttpServletRequest request, HttpServletResponse response) {
        String isSetHead = WebHelper.query("isSetHead");
        // Only the value "1", in any case, turns on preview mode.
        boolean isPreViewSetHead = isSetHead.equalsIgnoreCase("1");
        String code = WebHelper.query("code");

        String varParams = WebHelper.query("varParams");

        CustomDialog config = this.customDialogService.getModelByCode(code);

        // The default where parts are joined unless a configured IBooleanAssembly returns false.
        boolean isJoinDefaultWhere = true;
        String whereAssemblySql = "";

        String defaultWhereIsJoinAssembly = config.getDefaultWhereIsJoinAssembly();

        String defaultWhereAssembly = config.getDefaultWhereAssembly();

        // The class named in the config is created by AssemblyUtil. A false result keeps where1
        // and where2 empty, so the varParams substitution below then has nothing to act on.
        if (StringUtil.isNotEmpty(defaultWhereIsJoinAssembly)) {
            Object assemblyObject = AssemblyUtil.getObjectByclassFullName(defaultWhereIsJoinAssembly.trim());
            IBooleanAssembly isJoinAssembly = (assemblyObject instanceof IBooleanAssembly) ? (IBooleanAssembly) assemblyObject
                    : null;
            isJoinDefaultWhere = isJoinAssembly.resolve(config);
        }

        // An optional IStringAssembly supplies an extra SQL fragment, which becomes where2 below.
        if ((isJoinDefaultWhere) && (StringUtil.isNotEmpty(defaultWhereAssembly))) {
            Object assemblyObject = AssemblyUtil.getObjectByclassFullName(defaultWhereAssembly.trim());
            IStringAssembly whereAssembly = (assemblyObject instanceof IStringAssembly) ? (IStringAssembly) assemblyObject
                    : null;
            whereAssemblySql = whereAssembly.resolve(config);
        }

        // Records whether where1 already holds text, so that the assembly fragment is prefixed
        // with " and " only in that case.
        boolean appendAnd = false;

        String where1 = "";
        // divideSql is filled first with the current workflow user's variables and then with
        // request URL parameters, in that order.
        if ((isJoinDefaultWhere) && (StringUtil.isNotEmpty(config.getDivideSql()))) {
            where1 = WebHelper.translationCurrentUserVars(config.getDivideSql(), WfWebHelper.getCurrentUser());
            appendAnd = true;
        }
        if ((isJoinDefaultWhere) && (StringUtil.isNotEmpty(where1))) {
            where1 = WebHelper.translationRequestUrlParameters(where1, request);
            appendAnd = true;
        }

        // varParams is a JSON array of objects with key and value fields. Each key fills both its
        // #key# and its $key$ placeholder.
        if (StringUtil.isNotEmpty(varParams)) {
            JSONArray array = JSONArray.parseArray(varParams);
            for (int i = 0; i < array.size(); i++) {
                String key = array.getJSONObject(i).getString("key");
                String value = array.getJSONObject(i).getString("value");
                String quotedKey = StringUtil.format("#{0}#", new Object[]{key});

                String plainKey = StringUtil.format("${0}$", new Object[]{key});

                // For a source type of "rest" (any case) both placeholders take the raw value.
                if ((StringUtil.isNotEmpty(config.getSourceType()))
                        && (config.getSourceType().equalsIgnoreCase("rest"))) {
                    where1 = where1.replace(quotedKey, value).replace(plainKey, value);
                } else {
                    // single quotes are doubled so the value stays inside the SQL literal
                    String quotedValue = value == null ? null : value.replace("'", "''");
                    // For other sources #key# becomes a quoted literal and $key$ the raw value.
                    // With key "name" and value O'Neil, #name# becomes 'O''Neil' and $name$
                    // becomes O'Neil.
                    where1 = where1.replace(quotedKey, "'" + quotedValue + "'").replace(plainKey, value);
                }
            }
        }

        String where2 = "";
        // where2 is added only when the default where parts are joined and the assembly produced
        // text.
        if ((isJoinDefaultWhere) && (StringUtil.isNotEmpty(whereAssemblySql))) {
            where2 = (appendAnd ? " and " : "") + whereAssemblySql;
            appendAnd = true;
        }

        String where = where1 + where2;

        // Preview mode drops a clause that still holds unresolved #, @ or $ markers, as
        // getCustomDialogModelJson does.
        if (isPreViewSetHead) {
            if ((StringUtil.isNotEmpty(where)) && ((where.indexOf("#") > -1) || (where.indexOf("@") > -1) || (where.indexOf("$") > -1))) {
                where = "";
                appendAnd = false;
            }
        }

        // The combined clause replaces divideSql only on the returned object; it is not passed
        // back to the service here.
        config.setDivideSql(where);

        // Backslashes are stripped from the result field before serialization.
        if (StringUtil.isNotEmpty(config.getResultField())) {
            config.setResultField(config.getResultField().replace("\\", ""));
        }

        // The entity is serialized to a string and parsed back into a JSONObject, because
        // outResult is given a JSONObject here.
        String jsonResult = JsonHelper.objectToJSON(config);
        JSONObject data = JSONObject.parseObject(jsonResult);
        jsonResult = JsonHelper.outResult(true, "", data);
        JsonHelper.write(response, jsonResult);
    }

    // Overwrites only the result field of the dialog with the given id and reports whether the
    // update succeeded.
    @RequestMapping({"saveResultField"})
    public void saveResultField(HttpServletRequest request, HttpServletResponse response) {
        String id = WebHelper.query("id");
        String resultField = WebHelper.query("resultField");
        CustomDialog entity = this.customDialogService.getModelById(id);
        entity.setResultField(resultField);
        boolean isSuccess = this.customDialogService.update(entity);
        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");

        JsonHelper.write(response, jsonResult);
    }

    // Deletes a dialog and its grid rows in one transaction.
    @Transactional
    @RequestMapping({"delete"})
    public void delete(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        try {
            String id = WebHelper.query("id");

            CustomDialog entity = this.customDialogService.getModelById(id);
            // The grid table name comes from the code, so the entity must be read before it is
            // deleted.
            String configTableName = "CustDialog_" + entity.getCode();

            this.gridConfigService.deleteByTableName(configTableName);

            isSuccess = this.customDialogService.delete(id);
        } catch (Exception ex) {
            // The exception is caught and does not leave the method, so the transaction is marked
            // rollback-only here; without this the grid row deletion could commit while the dialog
            // stays.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogUtil.writeLog(ex.toString(), getClass());
            isSuccess = false;
        }

        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }

    // Duplicates a dialog and all its grid rows under a new code in one transaction.
    @RequestMapping({"copyAddSave"})
    @Transactional
    public void copyAddSave(HttpServletRequest request, HttpServletResponse response) {
        boolean isSuccess = false;
        IUser iUser = super.getCurrentWfUser();
        try {
            String id = WebHelper.query("id");

            CustomDialog entity = this.customDialogService.getModelById(id);
            String configTableName = "CustDialog_" + entity.getCode();
            // The new code is the old code plus "_CP" plus the result of
            // StringUtil.getRandomCodeStr(3). The copied grid rows are filed under "CustDialog_"
            // plus that new code.
            String newCode = entity.getCode() + "_CP" + StringUtil.getRandomCodeStr(Integer.valueOf(3));
            String newConfigTableName = "CustDialog_" + newCode;

            // The loaded entity is changed in place and inserted as a new row, so its id must be
            // replaced first; otherwise the insert would carry the source's id.
            entity.setId(Guid.getNewGuid());
            entity.setCreator(iUser.getAccount());
            entity.setCreatedTime(DateUtil.getCurrentDate());
            // The suffix "_重命名" ("rename") marks the copy's name for the user to change.
            entity.setName(entity.getName() + "_重命名");
            entity.setCode(newCode);

            this.customDialogService.insert(entity);

            // Source rows are read under the old table name, then each is given a fresh id and the
            // new table name and inserted again.
            List<GridConfig> list = this.gridConfigService.getListByTableName(configTableName);
            for (GridConfig gridConfig : list) {
                gridConfig.setId(Guid.getNewGuid());
                gridConfig.setTableName(newConfigTableName);
                gridConfig.setCreatedTime(DateUtil.getCurrentDate());
                gridConfig.setCreator(iUser.getAccount());
                this.gridConfigService.insert(gridConfig);
            }
            isSuccess = true;
        } catch (Exception ex) {
            // Marks rollback-only, as in delete, so a partial copy is not committed.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogUtil.writeLog(ex.toString(), getClass());
            isSuccess = false;
        }

        String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "复制新增成功!" : "复制新增失败!");
        JsonHelper.write(response, jsonResult);
    }

    // Unlike the other endpoints, the entity JSON is written as it is, without the outResult
    // wrapper.
    @RequestMapping({"getResultFieldJsonByCode"})
    public void getResultFieldJsonByCode(HttpServletRequest request, HttpServletResponse response) {
        String code = WebHelper.query("code");

        CustomDialog entity = this.customDialogService.getModelByCode(code);

        String jsonResult = JsonHelper.objectToJSON(entity);

        JsonHelper.write(response, jsonResult);
    }

    // Exports a dialog and its grid rows as a downloadable XML file. When the id is unknown the
    // method returns without writing a response.
    @RequestMapping({"downLoadCustomDialogXml"})
    public void downLoadCustomDialogXml(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String id = WebHelper.query("id");

        CustomDialog def = this.customDialogService.getModel(id);
        if (def == null)
            return;
        StringBuilder xml = new StringBuilder();
        // These nine property names go to XmlEntityUtil as its property list. The import endpoint
        // passes the same list, so the two lists must be kept in step.
        List<String> cadataProperty = new ArrayList<String>();
        cadataProperty.add("Name");
        cadataProperty.add("ConditionField");
        cadataProperty.add("ResultField");
        cadataProperty.add("DivideSql");
        cadataProperty.add("Remark");
        cadataProperty.add("AuthorParams");
        cadataProperty.add("UrlParamsOption");
        cadataProperty.add("DefaultWhereAssembly");
        cadataProperty.add("ObjName");

        xml.append(XmlEntityUtil.entityConvertToXml(def, CustomDialog.class, cadataProperty, true));

        String configTableName = "CustDialog_" + def.getCode();
        xml.append("<GridConfigList>");

        List<GridConfig> list = this.gridConfigService.getListByTableName(configTableName);
        List<String> gridConfigCadataProperty = new ArrayList<String>();
        // Grid rows use the same mechanism, for Title only.
        gridConfigCadataProperty.add("Title");

        String gridXml = XmlEntityUtil.entityListToXmlList(list, GridConfig.class, gridConfigCadataProperty);

        xml.append(gridXml);

        xml.append("</GridConfigList>");

        // The import endpoint checks for this root and the CustomDialog text, then reads the
        // CustomDialog and GridConfigList child elements.
        final String content = "<mibenex>" + xml.toString() + "</mibenex>";
        // The file name is "【自定义对话框】" ("custom dialog") followed by the dialog name and ".xml".
        String saveAsName = "【自定义对话框】" + def.getName() + ".xml";
        FileDownUtil.downloadFileByContent(response, saveAsName, content);
    }

    // Imports a dialog and its grid rows from an uploaded XML file sent in the "fileUpload" part.
    // A deployType of "CopyAdd" (any case) creates new ids and rewrites tenant-bound names; any
    // other value, default "OriAdd", keeps the file's ids and refuses anything that already
    // exists.
    @Transactional
    @RequestMapping({"uploadImportCustomDialogXml"})
    public void uploadImportCustomDialogXml(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        IUser iUser = WebHelper.getCurrentUser();

        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String deployType = WebHelper.query("deployType", "OriAdd");
        boolean isCopyadd = deployType.equalsIgnoreCase("CopyAdd");
        String jsonResult = "";
        // A missing or empty upload is refused before any parsing.
        if ((fileUpload == null) || (fileUpload.isEmpty())) {
            jsonResult = JsonHelper.outResult(false, "请上传自定义对话框的Xml文件");
            JsonHelper.write(response, jsonResult);
            return;
        }
        try {
            String uploadFileName = fileUpload.getOriginalFilename();
            // The extension is taken from the last dot and compared in lower case, so ".XML" is
            // also accepted.
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xml")) {
                jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                JsonHelper.write(response, jsonResult);
                return;
            }
            String xmlContent = new String(fileUpload.getBytes(), "UTF-8");

            // A plain text check rejects files that are not a dialog export before the XML is
            // parsed.
            if ((xmlContent.indexOf("<CustomDialog") == -1) || (xmlContent.indexOf("<mibenex") == -1)) {
                jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传自定义对话框的XML文件");
                JsonHelper.write(response, jsonResult);
                return;
            }
            Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);
            Element defRoot = doc.getRootElement().element("CustomDialog");

            CustomDialog def = new CustomDialog();
            List<String> cadataProperty = new ArrayList<String>();
            cadataProperty.add("Name");
            cadataProperty.add("ConditionField");
            cadataProperty.add("ResultField");
            cadataProperty.add("DivideSql");
            cadataProperty.add("Remark");
            cadataProperty.add("AuthorParams");
            cadataProperty.add("UrlParamsOption");
            cadataProperty.add("DefaultWhereAssembly");
            cadataProperty.add("ObjName");

            XmlEntityUtil.elementConvertToEntity(def, defRoot, cadataProperty);

            // The source tenant id is kept before it is overwritten, because copy-add uses it to
            // rewrite the code and objName.
            String fromTenantId = def.getTenantId();
            def.setTenantId(iUser.getTenantId());

            def.setCreatedTime(DateUtil.getCurrentDate());
            // The creator is the importing user's real name, and the tenant is the importing
            // user's.
            def.setCreator(iUser.getRealName());
            String configTableName = "CustDialog_" + def.getCode();

            // In original-add mode, any existing grid rows under the original code's table name
            // block the import.
            if ((!isCopyadd) && (this.gridConfigService.isExistTable(configTableName))) {
                jsonResult = JsonHelper.outResult(false,
                        "导入失败" + def.getName() + "的表头配置" + configTableName + ",系统中已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }
            boolean success = false;
            // With source tenant T01, target tenant T02 and code T01_Pick, the new code becomes
            // T02_Pick (replace changes every occurrence), and the table name is recomputed to
            // CustDialog_T02_Pick. The grid rows below depend on that recomputed name.
            if (isCopyadd) {
                def.setId(Guid.getNewGuid());
                String newTenantId = iUser.getTenantId();
                String newCode = def.getCode().replace(fromTenantId, newTenantId);
                def.setCode(newCode);
                def.setObjName(def.getObjName().replace(fromTenantId, newTenantId));
                def.setName(def.getName());
                configTableName = "CustDialog_" + def.getCode();
                // The import is also refused when the rewritten code is already in use.
                if (this.customDialogService.getModelByCode(def.getCode()) != null) {
                    jsonResult = JsonHelper.outResult(false,
                            "导入失败" + def.getName() + "|" + def.getCode() + ",系统中已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            } else if ((this.customDialogService.getModel(def.getId()) != null)
                    || (this.customDialogService.getModelByCode(def.getCode()) != null)) {
                jsonResult = JsonHelper.outResult(false, "导入失败" + def.getName() + ",系统中已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }

            // The result is checked only after the grid rows are created; a false result then
            // marks the transaction rollback-only, which also discards those rows.
            success = this.customDialogService.create(def);

            // Grid rows come from the GridConfig elements under GridConfigList. Copy-add gives
            // each row a new id, while original-add keeps the file's ids; both always set the
            // current table name.
            List<Element> gridConfigListElement = doc.getRootElement().element("GridConfigList").elements("GridConfig");

            List<String> gridConfigCadataProperty = new ArrayList<String>();
            gridConfigCadataProperty.add("Title");
            List<GridConfig> gridConfigList = XmlEntityUtil.listXElementConvertToListEntity(gridConfigListElement,
                    GridConfig.class, gridConfigCadataProperty);
            if (CollectionUtil.isNotNullOrWhiteSpace(gridConfigList)) {
                for (GridConfig gridConfig : gridConfigList) {
                    if (isCopyadd) {
                        gridConfig.setId(Guid.getNewGuid());
                    }
                    gridConfig.setTableName(configTableName);
                    this.gridConfigService.create(gridConfig);
                }
            }
            if (!success) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                jsonResult = JsonHelper.outResult(false, "导入失败");
                JsonHelper.write(response, jsonResult);
                return;
            }
            jsonResult = JsonHelper.outResult(success, success ? "导入成功" : "导入失败");
        } catch (Exception ex) {
            jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
            JsonHelper.write(response, jsonResult);
            LogUtil.writeLog(ex.toString(), getClass());
            throw ex;
        }
        // The success reply is written here only; every early return writes its own reply.
        JsonHelper.write(response, jsonResult);
    }
}
