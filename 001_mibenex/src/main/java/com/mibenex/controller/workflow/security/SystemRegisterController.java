/*
 * Handles license registration and reports machine and runtime details. uploadLicense stores an
 * uploaded license XML as a new current DBVersion row, asks the workflow engine to reload the
 * license, and records the outcome on that same row. getLicenseRegisterInfo also triggers a reload
 * before it reads the registered info, machine code and configured names. The remaining endpoints
 * return hardware or JVM information or the local machine code, either as JSON or as a
 * downloadable text file.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.system.security.impl.iservices.IDBVersionService;
import com.mibenex.system.security.impl.model.DBVersion;
import com.mibenex.system.security.impl.model.HardWareMonitorInfo;
import com.mibenex.system.security.utils.HardWareMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TempSelf;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <p>
 * 系统注册信息表
 * </p>
 */
@Controller
@RequestMapping("/workflow/security/register/")
public class SystemRegisterController extends BaseController {

    /**
     * Engine-side API used here for license reload, registered info and the local machine code.
     */
    @Autowired
    IWorkflowWAPIService WorkflowAPI;
    /**
     * Stores license uploads as DBVersion rows and clears their master flags.
     */
    @Autowired
    IDBVersionService versionService;

    /**
     * 系统授权
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @Transactional
    @RequestMapping("uploadLicense")
    public void uploadLicense(HttpServletRequest request, HttpServletResponse response) throws Exception {


        System.out.println("**************license register***************");

        // The cast assumes a multipart request, and the file must arrive in the part named
        // fileUpload.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String currentReleaseName = request.getParameter("currentReleaseName");

        String jsonResult = "";
        if (fileUpload != null && !fileUpload.isEmpty()) {

            try {
                //上传的文件名
                String uploadFileName = fileUpload.getOriginalFilename();
                uploadFileName.substring(uploadFileName.lastIndexOf("."));
                // The file is accepted only if its original name starts with the expected license
                // prefix and its UTF-8 text contains the license root element's opening tag. If
                // either check fails, an error is written and the method returns before any
                // database change.
                if (!uploadFileName.startsWith("mibenex-process-engine-license")) {

                    jsonResult = JsonHelper.outResult(false, "上传的授权文件不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }

                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                if (xmlContent.indexOf("<mibenexLicense") == -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传F2BPM授权文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }

                DBVersion version = new DBVersion();
                // A release name starting with slave- or slave_ clears the master flag only for
                // rows of that release, and the new row is tagged with it. Any other name clears
                // the master flag on all rows. A null currentReleaseName throws here and is
                // handled by the catch below.
                if (currentReleaseName.startsWith("slave-") || currentReleaseName.startsWith("slave_")) {

                    versionService.updateIsNotMasterByReleaseName(currentReleaseName);
                    version.setReleaseName(currentReleaseName);
                }
                else{
                    versionService.updateAllIsNotMaster();
                }
                // The row is first saved as unsuccessful, so a failed or interrupted reload leaves
                // a record marked that way. After regLicenseRefresh it is updated with the real
                // result and remark.
                version.setIsSuccess(false);
                version.setIsCurrent(true);
                version.setCreatedTime(DateUtil.getCurrentDate());
                version.setId(Guid.getNewGuid());
                version.setVersion("7.0.0");
                version.setLicense(xmlContent);
                versionService.create(version);

                StringBuilder returnMsg = new StringBuilder();
                // The engine reload runs after the row is created. Its boolean sets the row's
                // isSuccess, the remark and the reply.
                boolean success = WorkflowAPI.regLicenseRefresh(returnMsg);
                version.setIsSuccess(success);
                version.setRemark(success ? "注册成功" : returnMsg.toString());
                versionService.update(version);
                jsonResult = JsonHelper.outResult(success, success?"注册成功":returnMsg.toString());
                LogUtil.writeLog(jsonResult, getClass());
            } catch (Exception ex) {
                System.out.println(ex.toString());
                jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(), getClass());
                throw ex;
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "请上传F2BPM授权文件");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取注册信息
     *
     * @param request
     * @param response
     */
    @RequestMapping("getLicenseRegisterInfo")
    public void getLicenseRegisterInfo(HttpServletRequest request, HttpServletResponse response) {

       // Licensed system and release names come from app config. The system name is passed through
       // StringUtil.toGB3212 before it is returned.
       String licSystemName=  AppConfig.getApp("licSystemName");
       String currentReleaseName=  AppConfig.getApp("licenserelease");
        licSystemName= StringUtil.toGB3212(licSystemName);
        StringBuilder returnMsg = new StringBuilder();
        // The license state is reloaded first so that getRegisteredInfo below reads the refreshed
        // state. The reload's result and message are discarded.
        WorkflowAPI.regLicenseRefresh(returnMsg);

        JSONObject jsonObject=new JSONObject();
        jsonObject.put("currentSystemName",licSystemName);
        jsonObject.put("currentReleaseName",currentReleaseName);
        jsonObject.put("machineCode",WorkflowAPI.getLocalMachineCode());
        jsonObject.put("currentRegisteredInfo",WorkflowAPI.getRegisteredInfo());
        jsonObject.put("message","");
        // The reply always reports success, whatever the reload returned.
        String jsonResult = JsonHelper.outDataObjResult(true, "", jsonObject, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getJvmRuntimeInfo")
    public void getJvmRuntimeInfo(HttpServletRequest request, HttpServletResponse response) {
        try {

            // Any failure while gathering or serializing the monitor info becomes a false result
            // carrying the exception text, instead of propagating.
            HardWareMonitorInfo entity = HardWareMonitorUtil.getHardWareMonitorInfo();
            JSONObject jObject = JsonHelper.objectToJSONObject(entity);
           String jsonResult = JsonHelper.outDataObjResult(true, "", jObject);

            JsonHelper.write(response, jsonResult);
        } catch (Exception e) {
            String jsonResult = JsonHelper.outResult(false, e.toString());
            JsonHelper.write(response, jsonResult);
        }
    }

   @RequestMapping("getHardWareInfo")
    public void getHardWareInfo(HttpServletRequest request, HttpServletResponse response) {

        // The hardware summary is returned in the message field of a success result.
        String message = TempSelf.getHardwareInfo();
        String jsonResult = JsonHelper.outResult(true, message);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getMachineCode")
    public void machineCode(HttpServletRequest request, HttpServletResponse response) throws Exception {
       // The machine code is written as the raw response body, not wrapped in a result object.
       String machineCode=   WorkflowAPI.getLocalMachineCode();
        JsonHelper.write(response, machineCode);
    }
    @RequestMapping("downLoadHidFile")
    public void downLoadHidFile(HttpServletRequest request, HttpServletResponse response) throws Exception  {
        String machineCode=   WorkflowAPI.getLocalMachineCode();
        // Sends the same machine code as getMachineCode, but as a file attachment with a fixed
        // name.
        FileDownUtil.downloadFileByContent(response,"MIBENEX-HID-REGISTERCODE.text",machineCode);


    }
}
