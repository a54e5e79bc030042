package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.enums.ApplyTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.FieldPermission;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.impl.services.FieldPermissionService;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.PureFormDef;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.OnlineExcelUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.utils.WorkflowImportExport;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController {

    @Autowired
    ISmartFormApiService smartFormApiService;

    @Autowired
    IFormPermissionService formPermissionService;

    @Autowired
    IProcessFormService processFormService;

    @Autowired
    FieldPermissionService fieldPermissionService;

    @Autowired
    WorkflowImportExport workflowImportExport;

    @Autowired
    IFormDefService formDefService;

    /**
     * 普通表单转成流程表单 复用原单据,需要要处理的逻辑 1.更改表单类型 2.删除就的权限块、权限、权限项由自定义流程的权限取代
     *
     * @param request
     * @param response
     * @param TemplateContent
     * @param jscriptContent
     */
    @RequestMapping("changeToWorkflowForm")
    public void changeToWorkflowForm(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
                                     String jscriptContent) {
        try {
            String formKey = WebHelper.query("formKey");
            List<ProcessForm> list = processFormService.getListByFormKey(formKey);
            // Conversion is refused when the key maps to more than one form version. The form at
            // index 0 below is the only one converted.
            if (CollectionUtil.isNotNullOrWhiteSpace(list) && list.size() > 1) {
                JsonHelper.write(response, JsonHelper.outResult(false, "当前表单存在多个版本，请先手动删除其它版本"));
                return;
            }
            // 清除权限
            FormPermission formPermission = formPermissionService.getModelByFormKeyRightType(formKey,
                    ApplyTypeEnum.noWorkflowForm.toString());
            // Per the method note, the non-workflow permission block of this form is removed
            // because process permissions replace it after conversion.
            if (formPermission != null) {
                formPermissionService.deleteAllByRightId(formPermission.getRightId());
            }

            // If no form has this key, get(0) throws and the catch reports the exception text as a
            // failure.
            ProcessForm processForm = list.get(0);
            processForm.setApplyType(ApplyTypeEnum.workflowForm.toString());
            processFormService.update(processForm);
            JsonHelper.write(response,
                    JsonHelper.outResult(true, "转换成功，请注意后续需要手动把表数据清空，否则数据使用上与表单类型一不致，同时如果有自定义列表，需要手动将自定义列表的“流程应用ID”配置上"));
        } catch (Exception e) {
            // Failures go back as JSON and are not rethrown, so the permission deletion above
            // stays in place if the update fails.
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
        }
    }

    @RequestMapping("deletePrintTemplate")
    public void deletePrintTemplate(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
                                    String jscriptContent) {
        try {
            String formId = WebHelper.query("formId");
            // The service's boolean decides both the success flag and the message.
            boolean isDeleteSucess = processFormService.deleteProcessFormByFormId(formId);
            JsonHelper.write(response, JsonHelper.outResult(isDeleteSucess, isDeleteSucess ? "删除成功" : "删除失败"));
        } catch (Exception e) {
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
        }
    }






    /**
     * 复制表单
     *
     * @param request
     * @param response
     * @param TemplateContent
     * @param jscriptContent
     */
    @RequestMapping("copyProcessForm")
    @Transactional
    public void copyProcessForm(HttpServletRequest request, HttpServletResponse response, String TemplateContent,
                                String jscriptContent) {
        try {
            String formId = WebHelper.query("formId");
            ProcessForm processForm = processFormService.getModelByFormId(formId);
            ProcessForm printProcessForm = null;
            FormPermission formPermission = null;
            List<FieldPermission> listFieldPermission = null;

            if (processForm == null) {
                JsonHelper.write(response, JsonHelper.outResult(false, "表单不存在"));
                return;
            }
            String formKey = processForm.getFormKey();
            String applyType = processForm.getApplyType();

            String newFormId = Guid.getNewGuid();
            String newRightId = Guid.getNewGuid();

            // The copy's key is the old key plus "_C" and StringUtil.getRandomCodeStr(4). For
            // example, "leave" becomes "leave_C" followed by that code.
            String newFormKey = processForm.getFormKey() + "_C" + StringUtil.getRandomCodeStr(4);
            boolean isNoWorkflowForm = applyType.equalsIgnoreCase(ApplyTypeEnum.noWorkflowForm.toString()) ? true
                    : false;
            // 获取打印模板
            if (processForm != null) {
                printProcessForm = processFormService.getModelByParentFormId(formId,
                        FormTypeEnum.PrintExcelForm.toString());
            }

            // 获取权限
            if (applyType.equalsIgnoreCase(ApplyTypeEnum.noWorkflowForm.toString())) {
                formPermission = formPermissionService.getModelByFormKeyRightType(formKey,
                        ApplyTypeEnum.noWorkflowForm.toString());
                // 获取权限项
                if (formPermission != null) {
                    listFieldPermission = fieldPermissionService.getListByRightId(formPermission.getRightId());
                }
            }

            // 设置值并复制
            processForm.setFormId(newFormId);
            processForm.setFormKey(newFormKey);
            processForm.setFormName(processForm.getFormName() + "_重命名");
            processForm.setCreatedTime(DateUtil.getCurrentDate());
            processFormService.create(processForm);

            ///////////////复制打印模板///////////////
            if (printProcessForm != null) {
                // The print template is linked to the copy through the new parent form id, and it
                // gets its own new id and suffixed key.
                printProcessForm.setParentFormId(newFormId);
                printProcessForm.setFormId(Guid.getNewGuid());
                String newPrintFormKey = printProcessForm.getFormKey() + "_C"
                        + StringUtil.getRandomCodeStr(4);
                printProcessForm.setFormKey(newPrintFormKey);
                printProcessForm.setCreatedTime(DateUtil.getCurrentDate());
                processFormService.create(printProcessForm);
            }

            // Permissions are copied only for non-workflow forms, and the copy gets the new right
            // id so it belongs to the new form key.
            if (isNoWorkflowForm && formPermission != null) {
                formPermission.setRightId(newRightId);
                formPermission.setFormKey(newFormKey);
                formPermission.setCreatedTime(DateUtil.getCurrentDate());
                formPermissionService.create(formPermission);
            }

            if (isNoWorkflowForm && formPermission != null && CollectionUtil.isNotNullOrWhiteSpace(listFieldPermission)) {
                for (FieldPermission fieldPermission : listFieldPermission) {
                    // Each field permission moves to the new right id and gets a new item id, so
                    // it is inserted as a new row rather than overwriting the source.
                    fieldPermission.setRightId(newRightId);
                    fieldPermission.setRightItemId(Guid.getNewGuid());
                    fieldPermission.setCreatedTime(DateUtil.getCurrentDate());
                    fieldPermissionService.create(fieldPermission);
                }
            }
            JsonHelper.write(response, JsonHelper.outResult(true, "复制成功"));
        } catch (Exception e) {
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
            // Rethrowing after the error response lets the transactional boundary see the failure
            // and roll back the rows already created in this method.
            throw e;
        }
    }


    /**
     * 获取当前表单自定按案内容
     *
     * @param request
     * @param response
     */
    @RequestMapping("getBoSubTableCustButtonJson")
    public void getFormSubTableCustButtonPermissionPageData(HttpServletRequest request, HttpServletResponse response) {
        String boId = WfWebHelper.query("boId");
        BusObject bObject = smartFormApiService.getModelByBusObjectId(boId);
        String options = bObject.getRuleOptions();
        // Each button set is read from its own rule option in the business object's options. A
        // missing rule leaves an empty string instead of an array.
        IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formSubTableCustButton, options);
        String operationCustomButton = "";
        if (option != null) {
            FormCustButtonOption formCustButtonOption = (FormCustButtonOption) option;
            operationCustomButton = formCustButtonOption.getButtonJson();
        }
        option = BoOptionUtil.getImplOption(BoRuleCode.formSubTableToolbarCustButton, options);
        String toolBarCustomButton = "";
        if (option != null) {
            FormCustButtonOption formCustButtonOption = (FormCustButtonOption) option;
            toolBarCustomButton = formCustButtonOption.getButtonJson();
        }
        JSONObject jObject = new JSONObject();
        // Non-empty button JSON is parsed so the client receives a JSON array. An empty setting is
        // sent as "".
        jObject.put("operationCustomButton",
                StringUtil.isNotEmpty(operationCustomButton) ? JSONArray.parse(operationCustomButton) : "");
        jObject.put("toolBarCustomButton",
                StringUtil.isNotEmpty(toolBarCustomButton) ? JSONArray.parse(toolBarCustomButton) : "");
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }



    /**
     * 数据建模表单定义下载
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("downLoadFormDef")
    public void downLoadFormDef(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String formDefId = WebHelper.query("FormDefId");
        FormDef def = formDefService.getModelByFormDefId(formDefId);
        // The export wraps the definition in an mibenex root element. uploadImportFormDefXml reads
        // the FormDef under this root, and rejects an upload that is exactly this wrapper with
        // nothing inside.
        String content = "<mibenex>" + workflowImportExport.getFormDefXml(formDefId) + "</mibenex>";
        String saveAsName = "【数据建模】" + def.getFormDefName() + ".xml";
        FileDownUtil.downloadFileByContent(response, saveAsName, content);
    }

    /**
     * 上传表单定义
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("uploadImportFormDefXml")
    public void uploadImportFormDefXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String deployType = WebHelper.query("deployType", "OriAdd");// 部署模式
        String jsonResult = "";
        if (fileUpload != null && !fileUpload.isEmpty()) {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                int dotIndex = uploadFileName == null ? -1 : uploadFileName.lastIndexOf(".");
                String fileExtension = dotIndex > -1 ? uploadFileName.substring(dotIndex) : "";
                // The extension is the text from the last dot, compared case-insensitively, so
                // "a.XML" passes and a name without a dot fails.
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                PureFormDef processFormDef = new PureFormDef();
                String xml = new String(fileUpload.getBytes(), "UTF-8");
                if (xml.equalsIgnoreCase("<f2bpm></f2bpm>")) {
                    jsonResult = JsonHelper.outResult(false, "上传的数据建模内容不能为空");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The content must contain a FormDef element. Content that contains
                // mibenexOneStation is rejected even if it also has a FormDef.
                if (xml.indexOf("<FormDef") == -1 || xml.indexOf("<mibenexOneStation") > -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上“数据建模”的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // A fresh id and a timestamp-based key are always generated, and the import
                // service receives them together with the deploy mode, which defaults to "OriAdd".
                String newFormDefIdOfCopyAdd = Guid.getNewGuid();
                String newFormDefKeyOfCopyAdd = DateUtil.getCurrentDateTimeSSS();
                // The upload is parsed as XML only after the string checks above pass. A malformed
                // document throws here and is reported as an import exception.
                Document doc = parseUploadedXml(xml);
                // Only the first FormDef child of the root is imported. If the root has no FormDef
                // child, element() returns null and the resulting exception is reported by the
                // catch below.
                String formDefXml = doc.getRootElement().element("FormDef").asXML();
                ObjectResult objectResult = workflowImportExport.saveImportFormDefXml(deployType, formDefXml,
                        newFormDefIdOfCopyAdd, newFormDefKeyOfCopyAdd, WebHelper.getCurrentUser());
                boolean success = objectResult.getSuccess();
                if (!success) {
                    // This marks the surrounding transaction for rollback without throwing, so any
                    // partial import is undone while the failure message is still written
                    // normally.
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    jsonResult = JsonHelper.outResult(false, "导入失败" + objectResult.returnMsg.toString());
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                if (success) {
                    jsonResult = JsonHelper.outResult(true, "导入成功");
                } else {
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    jsonResult = JsonHelper.outResult(false, "导入失败：" + objectResult.returnMsg.toString());
                }
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入异常" + ex.toString());
                LogUtil.writeLog(ex.toString(), this.getClass());
                JsonHelper.write(response, jsonResult);
                // The error JSON is written before the exception is rethrown, so the client gets a
                // message even though the exception propagates.
                throw ex;
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "请上传表单定义的Xml文件");
        }
        // Non-throwing paths that did not already return write their single result here.
        JsonHelper.write(response, jsonResult);
    }






    /**
     * Disabling external general and parameter entities and external DTD loading means the
     * uploaded text is parsed on its own, and the parser never fetches content that the document
     * references from outside it.
     */
    private Document parseUploadedXml(String xml) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }

    /**
     * 导出在线表格的json数据到excel当中
     * data 在线表格的json数据
     *
     * @param request
     * @param response
     */
    @RequestMapping("downloadOnlineExcelJsonToExcelFile")
    public void downloadOnlineExcelJsonToExcelFile(HttpServletRequest request, HttpServletResponse response) {
        String data = WebHelper.query("data");
        OnlineExcelUtil.exportJsonObjToExcel(data, response);
    }

    /**
     * 导入Excel文件并转换为json数据
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @Transactional
    @RequestMapping("convertImportExcelToJson")
    public void convertImportExcelToJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String lastColumnABC = WebHelper.query("lastColumnABC");// 最后一列的列字母
        String jsonResult = "";
        if (fileUpload != null && !fileUpload.isEmpty()) {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                int dotIndex = uploadFileName == null ? -1 : uploadFileName.lastIndexOf(".");
                String fileExtension = dotIndex > -1 ? uploadFileName.substring(dotIndex) : "";
                // Only .xlsx is accepted, compared case-insensitively, so .xls files are rejected.
                if (!fileExtension.toLowerCase().equals(".xlsx")) {
                    jsonResult = JsonHelper.outResult(false, "上传的.xlsx文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                InputStream fileStream = fileUpload.getInputStream();

                // lastColumnABC is the letter of the last column to read, as given by the caller.
                String data = OnlineExcelUtil.excelToJson(fileStream, lastColumnABC, false);
                jsonResult = JsonHelper.outResult(true, data);
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(), this.getClass());
                throw ex;
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "请上传Excel表格文件");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("downloadExcelDemoFiles")
    public void downloadExcelDemoFiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String templateName = WebHelper.query("templateName", "");
            String fielName = WebHelper.query("fileName", "");
            // 只允许读取示例模板目录下的文件
            if (templateName != null && templateName.contains("..")) {
                return;
            }
            // The file is looked up under template/onlineExcelDemo/. The download name comes
            // separately from the fileName parameter.
            byte[] inputStream = AppUtil.getResourceByte("template/onlineExcelDemo/" + templateName);
            FileDownUtil.downloadFileByByte(response, fielName, inputStream);
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            throw ex;
        }
    }
}
