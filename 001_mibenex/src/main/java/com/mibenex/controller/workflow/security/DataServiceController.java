/*
 * Manages data service definitions: copying them, saving them, reading their config property,
 * executing them by code, and exporting or importing a single definition as XML. Save and import
 * run SqlInjectionUtil.checkDangerSqlkey on the value field before writing. Audit fields such as
 * creator and times are stamped from the current user. Export and import share one list of CDATA
 * properties and a <mibenex> wrapper, so a downloaded file has the shape the import expects.
 * Import is transactional. It either keeps the file's id and code and refuses duplicates, or in
 * CopyAdd mode assigns a new id and a suffixed code.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.impl.iservices.IDataServiceService;
import com.mibenex.system.security.impl.model.DataService;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

@Controller
@RequestMapping("/workflow/security/dataService/")
public class DataServiceController extends BaseController {

    @Autowired
    IDataServiceService dataServiceService;

    @RequestMapping(value = "copyAdd")
    public void copyAdd(HttpServletRequest request, HttpServletResponse response) {
        String id = WebHelper.query("id");
        // The source is loaded outside the try block. If the id is unknown, the first setter
        // throws inside the try, and the exception text is returned as the failure message.
        DataService entity = dataServiceService.getModel(id);
        boolean success = false;
        String msg = "";
        try {
            entity.setId(Guid.getNewGuid());
            entity.setName(entity.getName() + "_重命名");
            // The code gets a fourteen-digit timestamp suffix, e.g. code Q1 becomes Q1_ followed
            // by year, month, day, hour, minute and second, and the name gets a fixed suffix.
            entity.setCode((entity.getCode()) + "_" + DateUtil.getCurrentDateTime("yyyyMMddHHmmss"));
            entity.setCreatedTime(DateUtil.getCurrentDate());
            entity.setCreator(WfWebHelper.getCurrentUser().getAccount());
            entity.setLastModifier(WfWebHelper.getCurrentUser().getAccount());
            entity.setLastModTime(DateUtil.getCurrentDate());
            // Success follows the boolean from insert; any RuntimeException is logged and its text
            // becomes the response message.
            success = dataServiceService.insert(entity);
            msg = "保存成功";
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            msg = ex.toString();
            success = false;
        }
        String jsonResult = JsonHelper.outResult(success, msg);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = "save")
    public void save(HttpServletRequest request, HttpServletResponse response) {
        boolean success = false;
        String msg = "";
        try {
            if (WebHelper.getFormAction().equals(FormAction.Add)) {
                DataService entity = new DataService();
                entity = WebHelper.queryEntity(entity);
                // A new entity always gets a fresh Guid here, whatever id the form posted, and
                // both creator and last modifier are set to the current account.
                entity.setId(Guid.getNewGuid());
                entity.setCreatedTime(DateUtil.getCurrentDate());
                entity.setCreator(WfWebHelper.getCurrentUser().getAccount());
                entity.setLastModifier(WfWebHelper.getCurrentUser().getAccount());
                entity.setLastModTime(DateUtil.getCurrentDate());
                //限制包含sql关键字
                SqlInjectionUtil.checkDangerSqlkey(entity.getValue());
                success = dataServiceService.insert(entity);
                msg = "保存成功";
            } else {
                // Edit loads the stored row by key id and applies the form values onto it; only
                // the last modifier and modification time are restamped.
                DataService model = dataServiceService.getModel(WebHelper.getKeyId());
                model = WebHelper.queryEntity(model);
                model.setLastModifier(WfWebHelper.getCurrentUser().getAccount());
                model.setLastModTime(DateUtil.getCurrentDate());
                //限制包含sql关键字
                SqlInjectionUtil.checkDangerSqlkey(model.getValue());
                success = dataServiceService.update(model);
                msg = "修改成功";
            }
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            msg = ex.toString();
            success = false;
        }
        String jsonResult = JsonHelper.outResult(success, msg);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = "getConfigProperty")
    public void getConfigProperty(HttpServletRequest request, HttpServletResponse response) {
        String code = WebHelper.query("code");
        DataService m = dataServiceService.getModelByCode(code);
        // Writes the stored config property string as is, or an empty JSON array when the code is
        // unknown or the property is empty.
        String jsonResult = (m == null || StringUtil.isEmpty(m.getConfigProperty())) ? "[]" : m.getConfigProperty();
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 执行数据服务并返回JSON结果
     *
     * @param request  Http请求
     * @param response Http应答
     */
    @RequestMapping("getDataServiceJson")
    public void getDataServiceJson(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String code = WebHelper.query("code");
        // parentValue defaults to an empty string; every request parameter is also passed to
        // excuteDataService as a map.
        String parentValue = WebHelper.query("parentValue", "");
        Map<String, String> dicParm = RequestUtil.getParameterValueMap(request);
        JSONObject jobject = DataServiceAction.excuteDataService(code, parentValue, dicParm);
        JsonHelper.write(response, jobject.toString());

    }

    @RequestMapping("downLoadDataServiceXml")
    public void downLoadDataServiceXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = WebHelper.query("id");
        DataService def = dataServiceService.getModel(id);
        // An unknown id returns without writing anything to the response.
        if (def == null) {
            return;
        }

        StringBuilder xml = new StringBuilder();
        List<String> cadataProperty = new ArrayList<>();
        cadataProperty.add("Value");
        cadataProperty.add("AuthorParams");
        cadataProperty.add("ResponseParms");
        cadataProperty.add("ConfigProperty");
        // The same four property names are listed in the import method, and the two lists must
        // match for an exported file to be read back.
        xml.append(XmlEntityUtil.entityConvertToXml(def, DataService.class, cadataProperty, true));
        // 生成XML文件
        String content = "<mibenex>" + xml.toString() + "</mibenex>";
        String saveAsName = "【数据服务】" + def.getName() + ".xml";
        FileDownUtil.downloadFileByContent(response, saveAsName, content);
    }

    /**
     * 导入数据服务Xml
     *
     * @param request  Http请求
     * @param response Http应答
     */
    @Transactional
    @RequestMapping(value = "uploadImportDataServiceXml")
    public void uploadImportDataServiceXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        //获得当前用户
        IUser iUser = WebHelper.getCurrentUser();
        //获取上传的文件
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        // deployType defaults to OriAdd. Only CopyAdd, compared ignoring case, selects copy mode;
        // any other value keeps the file's id and code.
        String deployType = WebHelper.query("deployType", "OriAdd");
        boolean isCopyadd = deployType.equalsIgnoreCase("CopyAdd");
        IUser curUser = WebHelper.getCurrentUser();
        String tenantId = curUser.getTenantId();

        String jsonResult = "";
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传数据服务的Xml文件");
            JsonHelper.write(response, jsonResult);
            return;
        }

        try {
            String uploadFileName = fileUpload.getOriginalFilename();
            // The extension is taken from the last dot and compared in lower case, so a file named
            // a.b.XML passes as .xml.
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xml")) {
                jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // The bytes are decoded as UTF-8, and the two substring checks reject unrelated
            // content before the XML is parsed.
            String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
            if (xmlContent.indexOf("<DataService") == -1 || xmlContent.indexOf("<mibenex") == -1) {
                jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传数据服务的XML文件");
                JsonHelper.write(response, jsonResult);
                return;
            }

            Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);

            // dom4j's element(name) returns the first matching child, so only the first
            // DataService under the root is imported.
            Element dataServiceRoot = doc.getRootElement().element("DataService");
            DataService def = new DataService();
            //以CDATA方式处理的属性
            List<String> cadataProperty = new ArrayList<>();
            cadataProperty.add("Value");
            cadataProperty.add("AuthorParams");
            cadataProperty.add("ResponseParms");
            cadataProperty.add("ConfigProperty");
            XmlEntityUtil.elementConvertToEntity(def, dataServiceRoot, cadataProperty);
            //限制包含sql关键字
            SqlInjectionUtil.checkDangerSqlkey(def.getValue());
            // Tenant, created time and creator are overwritten from the current user, so those
            // values in the file are ignored; creator is the real name here, not the account.
            def.setTenantId(iUser.getTenantId());
            def.setCreatedTime(DateUtil.getCurrentDate());
            def.setCreator(iUser.getRealName());
            boolean success = false;
            if (isCopyadd) {
                def.setId(Guid.getNewGuid());
                // Copy mode appends a random six-character suffix, and the new code is still
                // checked, since a collision with an existing code can occur.
                def.setCode(def.getCode() + "_" + StringUtil.getRandomCodeStr(6));
                def.setName(def.getName() + "_重命名");
                if (dataServiceService.getModelByCode(def.getCode()) != null) {
                    jsonResult = JsonHelper.outResult(false, "导入失败" + def.getName() + ",系统中已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            } else {
                // Outside copy mode, an existing row with the same id or the same code rejects the
                // whole import.
                if (dataServiceService.getModel(def.getId()) != null || dataServiceService.getModelByCode(def.getCode()) != null) {
                    jsonResult = JsonHelper.outResult(false, "导入失败" + def.getName() + ",系统中已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            success = dataServiceService.create(def);
            if (!success) {
                // When create returns false, the transaction is marked rollback-only before the
                // failure response is written.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                jsonResult = JsonHelper.outResult(false, "导入失败");
                JsonHelper.write(response, jsonResult);
                return;
            }

            jsonResult = JsonHelper.outResult(success, success ? "导入成功" : "导入失败");


        } catch (Exception ex) {
            jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
            JsonHelper.write(response, jsonResult);

            LogUtil.writeLog(ex.toString(), this.getClass());

            // The error response is written first and the exception is then rethrown to the
            // @Transactional proxy, which rolls back under Spring's default rules for unchecked
            // exceptions; the final write below is skipped on this path.
            throw ex;
        }

        JsonHelper.write(response, jsonResult);
    }
}
