/*
 * Handles the HTTP endpoints that export one-station process designs and plain form designs as XML
 * downloads, import those XML files back, clone a process design into other tenants, and create
 * the physical database tables for the cloned forms. Exports and tenant cloning both get their XML
 * from the injected WorkflowImportExport helper, and every import, whether uploaded or cloned, is
 * saved through the same helper. Cloning reads the design from the current user's tenant and saves
 * it in each target tenant as that tenant's "admin" account. The table-creation endpoint is
 * separate, so it can only build tables for tenants where the app already exists, which the clone
 * endpoint sets up. Each endpoint except the downloads answers with a JSON success flag and
 * message built by JsonHelper.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.TableInfo;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Tenantor;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.utils.WorkflowImportExport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Every endpoint writes its own response body, either a file or JSON, and returns void, so no view
 * is rendered.
 */
@Controller
@RequestMapping("/workflow/processOneStationImportExport/")
public class ProcessOneStationImportExportController extends BaseController{
	
 
	/**
	 * Builds the one-station XML for exports and saves imported XML; all endpoints except table
	 * creation go through it.
	 */
	@Autowired
    WorkflowImportExport workflowImportExport; 
	@Autowired
    IProcessFormService processFormService;
	@Autowired
    IProcessAppService processAppService;
	@Autowired
    ITenantorService tenantorService ;
	
	@Autowired
    ISmartFormApiService smartFormApiService;
	
	@Autowired
    ITableDefinitionService tableDefinitionService;

    @RequestMapping("downloadProcessOneStationXml")
    public void downloadProcessOneStationXml(HttpServletRequest request, HttpServletResponse response)  throws Exception{ 
    	// The app is looked up in the current user's tenant and is used only for the download file
    	// name.
    	String appId=  WebHelper.query("appId");
        IUser currUser = WebHelper.getCurrentUser();
        String tenantId = currUser.getTenantId ();
    	ProcessApp app =WorkflowAPI.getProcessDefManager().getModelProcessApp(tenantId, appId);
        String oneStationXml=workflowImportExport.getProcessOneStationXml(appId,tenantId);
        // If the helper returns an empty or null XML string, nothing is written to the response.
        if (StringUtil.isNotEmpty(oneStationXml)) {
            String saveAsName="【一站式流程设计】" + app.getAppName() + ".xml";
            FileDownUtil.downloadFileByContent(response, saveAsName, oneStationXml.toString());
        }
    }
    
    @RequestMapping("downloadProcessFormOneStationXml")
    public void downloadProcessFormOneStationXml(HttpServletRequest request, HttpServletResponse response)  throws Exception{ 
        String formId=  WebHelper.query("formId");
        ProcessForm processForm = processFormService.getModelByFormId(formId);
        // An unknown formId ends the request with an empty response rather than a JSON error.
        if (processForm == null) return;
        String oneStationXml=workflowImportExport.getProcessOneStationXml(formId);
        if (StringUtil.isNotEmpty(oneStationXml)) {
            String saveAsName="【一站式普通表单设计】" + processForm.getFormName() + ".xml";
            FileDownUtil.downloadFileByContent(response, saveAsName, oneStationXml.toString());
        }
    }
    
    
    //====流程应用一站式设计导入
    @RequestMapping("uploadImportProcessOneStationXml")
    public void uploadImportProcessOneStationXml( HttpServletRequest request,HttpServletResponse response )  throws Exception{
        MultipartHttpServletRequest mRequest=(MultipartHttpServletRequest)request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        // Defaults to "OriAdd" when the request has no deployType; the value is passed unchanged
        // to the import helper.
        String deployType=WebHelper.query( "deployType","OriAdd");
        String jsonResult="";
        if(fileUpload != null && !fileUpload.isEmpty()){  
            try{               
                String  uploadFileName=fileUpload.getOriginalFilename();
                // The extension is taken from the last dot, so "a.b.XML" gives ".XML" and passes
                // once lowercased. A name with no dot makes substring(-1) throw, which falls into
                // the catch below and is reported as an import failure.
                String fileExtension=uploadFileName.substring(uploadFileName.lastIndexOf(".")); 
                if(!fileExtension.toLowerCase().equals(".xml"))
                {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return ;
                }
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                // Both markers must appear in the raw text: the one-station root element and
                // type="processApp". A form export, which carries type="processForm", is rejected
                // here.
                if(xmlContent.indexOf("<mibenexOneStation")==-1 || xmlContent.indexOf("type=\"processApp\"")==-1){
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传一站式导出的流程设计XML文件" );
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                IUser targetTenantUser = WebHelper.getCurrentUser();
                // The import runs in the tenant of the user who uploaded the file.
                ObjectResult objectResult = workflowImportExport.saveProcessOneStationXmlImport(deployType, xmlContent, targetTenantUser);
                jsonResult = JsonHelper.outResult(objectResult.getSuccess(), "" + objectResult.returnMsg.toString());
            }
            catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入失败" +ex.toString() );
                JsonHelper.write(response, jsonResult);
                // The error JSON is written before logging, and the method returns so that the
                // final write below does not run a second time.
                LogUtil.writeLog(ex.toString(),this.getClass() );
                return;
            }
        }
        else{
            jsonResult = JsonHelper.outResult(false, "请上传流程设计的Xml文件");
        }     
        JsonHelper.write(response, jsonResult);
    }
    
    @RequestMapping("uploadImportProcessFormOneStationXml")
    public void uploadImportProcessFormOneStationXml( HttpServletRequest request,HttpServletResponse response )  throws Exception{
        MultipartHttpServletRequest mRequest=(MultipartHttpServletRequest)request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String deployType=WebHelper.query( "deployType","OriAdd");
        String jsonResult="";
        if(fileUpload != null && !fileUpload.isEmpty()){  
            try{               
                String  uploadFileName=fileUpload.getOriginalFilename();
                String fileExtension=uploadFileName.substring(uploadFileName.lastIndexOf(".")); 
                if(!fileExtension.toLowerCase().equals(".xml"))
                {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return ;
                }
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                // Same content check as the process import, but it requires type="processForm"
                // instead.
                if(xmlContent.indexOf("<mibenexOneStation")==-1 || xmlContent.indexOf("type=\"processForm\"")==-1){
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传一站式导出的表单设计XML文件" );
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                IUser targetTenantUser = WebHelper.getCurrentUser();
                ObjectResult objectResult = workflowImportExport.saveProcessFormOneStationXmlImport(deployType, xmlContent, targetTenantUser);
                jsonResult = JsonHelper.outResult(objectResult.getSuccess(), "" + objectResult.returnMsg.toString());
            }
            catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入失败" +ex.toString() );
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(),this.getClass() );
                // Unlike the process import, the exception is rethrown after the error JSON has
                // been written and logged, so it also propagates to the caller.
                throw ex;
            }
        }
        else{
            // Reached when the multipart field "fileUpload" is missing or empty.
            jsonResult = JsonHelper.outResult(false, "请上传流程设计的Xml文件");
        }     
        JsonHelper.write(response, jsonResult);
    }
    

    //-----------------------------流程分发至目标租户批量操作 ---------------------
    
    @RequestMapping("publishProcessOneStationCloneToTenantor")
    public void publishProcessOneStationCloneToTenantor(HttpServletRequest request, HttpServletResponse response){  
        try {
            String jsonResult="";
            String appId=  WebHelper.query("appId");
            String  tenantCodes=WebHelper.query( "tenantCodes");
            
            IUser iUser  = WebHelper.getCurrentUser();
            String tenantId = iUser.getTenantId ();
            
            // The source app must exist in the caller's own tenant before anything is exported.
            if(!processAppService.isExistAppId(appId, tenantId)){
                jsonResult = JsonHelper.outResult( false, "分发失败【" +appId+"】流程设计不存在");
                JsonHelper.write(response, jsonResult);
                return;
            }
            
            String oneStationXml=workflowImportExport.getProcessOneStationXml(appId,tenantId);
            if(StringUtil.isEmpty(oneStationXml)){
                jsonResult = JsonHelper.outResult( false, "分发失败【" +appId+"】获取不到流程设计XML数据");
                JsonHelper.write(response, jsonResult);
                return;
            }
            
            // The comma-style tenantCodes string is split into a list by CollectionUtil; each
            // entry is treated as both a tenant code and the tenant id.
            List<String> tenantIdList=CollectionUtil.stringToIList(tenantCodes);
            Map<String, IUser> teanatUserMap  = new HashMap<>();
            // First pass only validates. It stops at the first tenant that is disabled, not
            // initialized, missing an admin, or already holding appId. The failure message stays
            // in jsonResult and no tenant is imported, so the operation is all-or-nothing at
            // validation time.
            boolean validatePass =true;
            for (String tenantCode : tenantIdList) {
                Tenantor tenantor = tenantorService.getModeByTenantCode(tenantCode);
                if(tenantor.getIsEnabled()==false){
                    validatePass =false;
                    jsonResult = JsonHelper.outResult( false, "发布失败，租户【" + tenantCode + "】未启用");
                    break;
                }
                if(tenantor.getTenantIsInital()==false){
                    validatePass =false;
                    jsonResult = JsonHelper.outResult( false, "分发失败租户【" + tenantCode + "】未初始化就绪");
                    break;
                }
                // The target tenant's user named "admin" becomes the identity the import runs
                // under, and it is kept in teanatUserMap for the second pass.
                IUser tenantAdmin = WorkflowAPI.getOrgEngineManager().getUserService().getUserByAccount(tenantCode, "admin");
                if(tenantAdmin ==null){
                    validatePass =false;
                    jsonResult = JsonHelper.outResult( false, "分发失败租户【" + tenantCode + "】缺少租户管理员");
                    break;
                }
                teanatUserMap.put(tenantCode, tenantAdmin);
                // Refusing a tenant that already has appId keeps the "CopyAdd" import below from
                // colliding with an existing app of the same id.
                boolean isExistAppId=processAppService.isExistAppId(appId, tenantCode);
                if(isExistAppId){
                    validatePass =false; 
                    jsonResult =JsonHelper.outResult( false, "分发失败租户【" + tenantCode + "】已存在【" + appId +"】流程");
                    break;
                }
            }

            StringBuilder resultMsg = new StringBuilder();
            if(validatePass){
                String xmlContent = oneStationXml;
                // Checks only for the root marker, because this XML comes from the export above
                // rather than from an upload.
                if(xmlContent.indexOf("<mibenexOneStation")==-1){
                    jsonResult = JsonHelper.outResult( false, "上传内容错误，请上传一站式导出的流程设计XML文件" );
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                
                // Second pass imports into each tenant in list order, and a failure in one tenant
                // does not stop the others. For tenants A and B where B fails, the message holds
                // one success line for A and one failure line with B's returnMsg, and the overall
                // flag below is still true.
                for (String tenantCode : tenantIdList) {
                    IUser targetTenantUser = teanatUserMap.get(tenantCode);
                    ObjectResult objectResult=workflowImportExport.saveProcessOneStationXmlImport("CopyAdd", xmlContent,targetTenantUser);
                    if(objectResult.getSuccess()){
                        resultMsg.append(StringUtil.format("租户【{0}】克隆分发成功<br>",tenantCode));
                    }else {
                        resultMsg.append(StringUtil.format("租户【{0}】克隆分发失败{1}<br>",tenantCode,objectResult.returnMsg.toString()));
                    }
                }
                // The JSON success flag is true once validation passes, whatever the individual
                // import results; per-tenant failures appear only in the message text.
                jsonResult = JsonHelper.outResult( true, resultMsg.toString() );
            }
            
            JsonHelper.write(response, jsonResult);
            
        } catch (Exception e) {
            // Any exception, including one thrown partway through the import loop, reports failure
            // with only the exception message. Tenants imported before the exception are not
            // rolled back here.
            String jsonResult = JsonHelper.outResult( false, "发布出错：" + e.getMessage());
            LogUtil.writeDebugLog(e.toString());
            JsonHelper.write(response, jsonResult);
        } 
    }
    
    @RequestMapping("createTargetTenantorsDbTableStructure")
    public void createTargetTenantorsDbTableStructure(HttpServletRequest request, HttpServletResponse response){  
        try {
            String jsonResult="";
            String appId=  WebHelper.query("appId");
            String  tenantCodes=WebHelper.query( "tenantCodes");
            List<String> tenantList=CollectionUtil.stringToIList(tenantCodes);
            StringBuilder failMsg =new StringBuilder();
            for (String tenantCode : tenantList) {
                // Tenants without the app are skipped silently, so an unknown tenant code produces
                // no error.
                if(!processAppService.isExistAppId(appId, tenantCode)){continue;}
                ProcessApp app = processAppService.getModelByAppId(tenantCode, appId);
                String formKey= app.getFormKey();
                
                // Apps with no form, or with a URL-based form key such as "UrlForm_x", have no
                // smart-form tables to create.
                if(formKey.equalsIgnoreCase(FormTypeEnum.NoneForm.toString()) || StringUtil.startsWith(formKey, "UrlForm_")){
                    continue;
                }
                
                // A form key can map to several tables; an empty or null list skips the tenant.
                List<String> tableIdList = smartFormApiService.getTableIdListByFormKey(formKey);
                if(CollectionUtil.isNullOrWhiteSpace(tableIdList)){
                   continue; 
                }
                
                for (String tableId : tableIdList) {

                    TableInfo tableInfo = tableDefinitionService.getTableInfoByTableId(tableId);
                    // A fresh buffer per table collects only this table's creation error.
                    StringBuilder returnMsg =new StringBuilder();
                    
                    // Only tables whose definition says they are not yet created are built, so
                    // rerunning the endpoint leaves already-created tables alone.
                    if(tableInfo.getIsCreateTable() ==false){
                        // A failed creation is recorded and the loop continues with the next table
                        // and tenant instead of aborting.
                        if(!SmartTableHelper.createDbTableByTableInfo( tableInfo , returnMsg)){
                            failMsg.append(StringUtil.format("租户【{0}】表【{1}】创建失败{2}<br>",tenantCode,tableInfo.getDbTableName(),returnMsg.toString()));
                        }
                        //判断是否成功
                        smartFormApiService.checklistDbColunmIsCreatedInDB(tableId);   
                    }
                }
               
            }
            // Success only when no table failed. For example, one failure in tenant A gives false
            // with "发布物理表出错" followed by A's line, and tenants with nothing to create still count
            // as success.
            jsonResult = JsonHelper.outResult( failMsg.length()==0, failMsg.length()==0 ? "发布物理表成功" : "发布物理表出错" + failMsg );
            JsonHelper.write(response, jsonResult);
        } catch (Exception e) {
            // An exception stops processing of the remaining tenants and reports only its message;
            // failures already gathered in failMsg are not included.
            String jsonResult = JsonHelper.outResult( false, "发布物理表出错" + e.getMessage());
            LogUtil.writeDebugLog(e.toString());
            JsonHelper.write(response, jsonResult);
        }  
    }
}
