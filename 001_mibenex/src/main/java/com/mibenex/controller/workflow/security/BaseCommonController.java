/*
 * Handles file traffic for the workflow pages: template downloads, PDF previews, image upload
 * returned as base64, general uploads, and downloads or inline display of stored files. Stored
 * files live under a root chosen by the pathType parameter. When that root string is "FastDFS",
 * bytes go through FastDFSClient using a group name and remote path instead of the local disk.
 * Before a local file is read, the root plus the client-supplied relative path is checked with
 * isInsideFolder, which compares canonical paths. Office documents are previewed by converting
 * them once through OpenOffice into a parallel preview folder and serving the cached PDF
 * afterwards.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.enums.ExtensionValidateType;
import com.mibenex.base.core.enums.FilePathType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Base64Util;
import com.mibenex.base.core.utils.ExtensionValidate;
import com.mibenex.base.core.utils.FastDFSClient;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.FileUploadUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.OpenOfficeUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 常用提交的数据控制器
 * */
@Controller
@RequestMapping("/workflow/security/baseCommon/")
public class BaseCommonController extends BaseController {
    @Autowired
    IDataGridService dataGridService;

    String path="/workflow/security";

    @RequestMapping(value = "downloadTemplateFile")
    public void downloadTemplateFile(HttpServletRequest request, HttpServletResponse response) {
        try
        {
            // An empty fileName makes the path equal the template folder itself, which
            // isInsideFolder accepts because the canonical paths match.
            String fielName= WebHelper.query("fileName","");
            String templateFolder = AppUtil.getWebRootPath() + "/templateFile/";
            String path= templateFolder + fielName;
            // A name that resolves outside the template folder ends the request with nothing
            // written.
            if (!isInsideFolder(templateFolder, path)) {
                return;
            }
            FileDownUtil.downloadFile(response,path,fielName);
        }
        catch(RuntimeException ex)
        {
            // Runtime failures are logged and then rethrown, so the framework still sees the
            // error.
            LogUtil.writeLog(ex.toString(),this.getClass());
            throw  ex;
        }
    }


    @RequestMapping(value = "getPdfData")
    public void getPdfData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Only these extensions can be previewed; anything else returns an empty response.
        String[] arr=new String[]{".xlsx",".xls", ".doc", ".docx",".ppt",".pptx",".pdf"};

        // Slashes are turned into the platform separator before joining with the root.
        String filePath = WebHelper.query("filePath").replace("/", File.separator);
        String pathType = WebHelper.query("pathType", FilePathType.workflow.toString());
        // The extension includes the dot and is lower-cased, e.g. "a/B.DOCX" gives ".docx". A path
        // with no dot makes substring(-1) throw.
        String extendName= filePath.substring(filePath.lastIndexOf(".")).toLowerCase();

        if(!Arrays.asList(arr).contains(extendName))
        {
            return;
        }

        String groupName = WebHelper.query("groupName", "");
        String rootPath=AttachmentUtil.getFileRootPath(pathType);

        String fileFullPath = rootPath + filePath;
        if(!isInsideFolder(rootPath, fileFullPath))
        {
            return;
        }
        // A non-PDF file is replaced by its cached or freshly converted PDF. An empty result means
        // conversion was disabled or failed, and nothing is sent.
        if(!extendName.equalsIgnoreCase(".pdf")){

            fileFullPath=tryConvertToPdf(pathType,filePath,groupName);
            if(StringUtil.isEmpty(fileFullPath))
            {
                return;
            }
        }
        //定义返回状态代码:200,表示成功
        response.setStatus(200);
        // The PDF is streamed inline with a PDF content type, so the browser can render it.
        response.setContentType("application/pdf;charset=UTF-8");



        //使用FileInputStream对象,将需要下载的文件变为输入流
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(fileFullPath));
        // Copies the file in 1 KB chunks until read returns -1.
        byte[] buffBytes = new byte[1024];

        //使用response对象获取OutputStream对象,准备向浏览器的写东西
        OutputStream out=null;
        try {
            out = response.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //定义读取输入流的长度
        int read=0;

        //循环读取file,同时将其打印到浏览器
        while((read=input.read(buffBytes))!=-1){
            //使用OutStream打印流,将数据写到输出流中
            out.write(buffBytes, 0, read);
        }
        //及时刷新并关流
        out.flush();
        out.close();

    }

    /**
     * Returns the absolute path of the preview PDF, or "" when OpenOffice is switched off in
     * configuration, the preview path falls outside its folder, or conversion throws. An existing
     * preview file is reused as is, so conversion runs only on the first request for a document.
     */
    private String tryConvertToPdf(String pathType,String filePath,String groupName) {
        String sourceRootPath=AttachmentUtil.getFileRootPath(pathType);
        String sourceFilePath=sourceRootPath + filePath;
        String extendName= filePath.substring(filePath.lastIndexOf(".")).toLowerCase();

        boolean openOfficeEnable=AppConfig.getBoolApp("openOfficeEnable");
        if(!openOfficeEnable) {
            LogUtil.writeLog("OpenOffice没有开启，【" + extendName + "】无法转换为PDF", this.getClass());
            return "";
        }

        //生成PDF预览文件路径
        String pdfFilePath = getPdfPreviewPath(pathType,filePath,groupName);
        if(StringUtil.isEmpty(pdfFilePath)) {
            return "";
        }

        if(!FileUtil.isExistFile(pdfFilePath)){
            //说明没有缓存过，缓存到文件中
            try {
                OpenOfficeUtil.convert(sourceFilePath,pdfFilePath);
            } catch (Exception e) {
                // Removes any partially written PDF, so a failed conversion is not treated as a
                // cached preview on the next request.
                if(FileUtil.isExistFile(pdfFilePath)){

                    FileUtil.deleteFile(pdfFilePath);
                }
                LogUtil.writeDebugLog("OpenOffice转换失败"+e.toString());
                return "" ;
            }

        }
        return pdfFilePath;


    }

    /**
     * 获取pdf预览文件路径
     * @param filePath 原始文件路径
     * @param pathType
     * @return
     */
    private String getPdfPreviewPath(String pathType,String filePath,String groupName) {

        // Previews get their own root, resolved from "preview" plus the separator and the
        // pathType, so they mirror the source layout without mixing with originals.
        String previewFolader=AttachmentUtil.getFileRootPath("preview"+File.separator+pathType);

        String pdfPreviewPath = previewFolader + File.separator + filePath;

        // Keeps everything up to and including the last dot and appends "pdf", e.g. previewRoot +
        // sep + "docs\a.docx" becomes previewRoot + sep + "docs\a.pdf".
        String pdfFilePath= pdfPreviewPath.substring(0, pdfPreviewPath.lastIndexOf(".") + 1) + "pdf";

        // Rejects a relative path that climbs out of the preview root.
        if (!isInsideFolder(previewFolader, pdfFilePath)) {
            return "";
        }

        if (!FileUtil.isExistDirectory(pdfFilePath,true)) {
            FileUtil.createFolder(pdfFilePath,true);
        }

        return pdfFilePath;
    }

    /**
     * Builds the JSON reply the rich-text editor expects: state SUCCESS, url, file type, size and
     * title. When a group name is present, it is also appended to the url as a "&groupName=" query
     * fragment, so later requests can reach the FastDFS group.
     */
    public String getUeditorResult(String fileName,String filePathName,String groupName,String fileExtension,long size) {

        Map<String, Object> result = new HashMap<String, Object>();

        result.put("state", "SUCCESS");
        if (StringUtil.isNotEmpty(groupName)) {
            result.put("url", filePathName+"&groupName="+groupName);
        } else {
            result.put("url", filePathName);
        }
        result.put("original", "");
        result.put("type", fileExtension);
        result.put("size", size);
        result.put("title", fileName);
        result.put("groupName", groupName);

        return JsonHelper.objectToJSON(result);
    }

    @RequestMapping(value = "uploadImageData")
    public void uploadImageData(HttpServletRequest request,
            HttpServletResponse response) throws IllegalStateException,
            IOException {

        // Name of the multipart field that carries the image.
        String photoPathFileId = "fileUpload";
        // imgtype chooses the data-URI media type below. Only "png", in any case, is kept, and
        // every other value becomes jpeg. A missing parameter makes the equalsIgnoreCase call
        // throw.
        String imgtype = request.getParameter("imgtype");

        String imgData = "";

        MultipartFile fileUpload = FileUploadUtil.getUploadFile(request,
                photoPathFileId);

        if (fileUpload == null || fileUpload.isEmpty()) {
            String jsonResult = JsonHelper.outResult(false, "上传失败");
            JsonHelper.write(response, jsonResult);
            return;
        }
        String uploadFileName = fileUpload.getOriginalFilename();
        String fileExtension = uploadFileName.substring(uploadFileName
                .lastIndexOf("."));

        long fileSize = fileUpload.getSize();
        // The limit is in KB, from configuration, with a default of 10048. Size is compared after
        // integer division by 1024. With the default, a file of 10048*1024+1023 bytes passes,
        // while one of 10049*1024 bytes is rejected.
        long fileSizeLimit = Long.parseLong(AppConfig.getApp(
                "mibenex.fileSizeLimit", "10048"));

        if (!ExtensionValidate.validateExtension(fileExtension,
                ExtensionValidateType.PhotoExtension)) {
            String jsonResult = JsonHelper.outResult(false, "图片格式不正确,请重新上传");
            JsonHelper.write(response, jsonResult);
            return;
        }

        if (fileSizeLimit < (fileSize / 1024)) {
            String
                    jsonResult = JsonHelper
                            .outResult(false, StringUtil
                                    .format(
                                            "您上传的图片大小是：{0}KB,大小不能超过{1}KB,请重新上传",
                                            fileSize / 1024, fileSizeLimit));
            JsonHelper.write(response, jsonResult);
            return;
        }

        byte[] b = fileUpload.getBytes();

        // The image is not stored. Its bytes come back to the client as a data URI in the result's
        // data field.
        imgData = Base64Util.bytesToBase64String(b);

        if (imgtype.equalsIgnoreCase("png")) {
            imgtype = "png";
        } else {
            imgtype = "jpeg";
        }

        String jsonResult = JsonHelper.outDataStrResult(true, "上传成功",
                "data:image/" + imgtype + ";base64," + imgData);

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 上传文件
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "uploadFile")
    public void uploadFile(HttpServletRequest request, HttpServletResponse response) {
        // The cast assumes a multipart request; any other request fails with ClassCastException
        // before the try block.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");

        String jsonResult = "";
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请选择要上传的文件或上传的文件内容不能为空");
            JsonHelper.write(response, jsonResult);
            return;
        }

        try {
            String uploadFileName = fileUpload.getOriginalFilename();
            // The extension keeps its dot. A file name without a dot throws here and ends in the
            // generic failure reply.
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            String uploadType = request.getParameter("uploadType");

            String pathType = request.getParameter("pathType");
            if(StringUtil.isEmpty(uploadType))
            {
                uploadType="";
            }

            boolean isueditor=false;//是否百度编辑器

            // pathType defaults to workflow. For editor uploads, the editor's action parameter
            // replaces uploadType as the subfolder.
            if(StringUtil.isEmpty(pathType))
            {
                pathType= FilePathType.workflow.toString();
            }
            else
            {
                //百度编辑器上传时,分类用action参数
                if(pathType.equals(FilePathType.ueditor.toString()))
                {
                    isueditor=true;
                    String actionType = request.getParameter("action");
                    uploadType=actionType;
                }
            }

            //默认年、月为上传文件夹，如果有指定的分类再合并指定分类文件夹
            Date date = new Date();
            // Files are grouped by year and month under the optional category, e.g. uploadType
            // "contract" becomes contract/yyyy/MM, using the platform separator.
            String yearMonthFload = new SimpleDateFormat("yyyy" + File.separator + "MM").format(date);

            uploadType= StringUtil.isEmpty(uploadType)?yearMonthFload:uploadType + File.separator + yearMonthFload;


            //根路径为FastDFS时上传到FastDFS
            String rootPath = AttachmentUtil.getFileRootPath(pathType);
            // On the FastDFS branch, the client returns the group name at index 0 and the remote
            // path at index 1, and both are echoed back for later downloads.
            if (rootPath.equalsIgnoreCase("FastDFS")) {
                FastDFSClient fastDFSClient =new FastDFSClient();
                String[] paths = fastDFSClient.uploadFileByte(fileUpload.getBytes(), fileExtension);

                String groupName=paths[0];
                String filePathName = paths[1];
                String fileName=uploadFileName;
                // The reply JSON is built by string concatenation, with backslashes in the path
                // turned into slashes for the client.
                JSONObject fileJsonObject =JSONObject.parseObject("{filePathName:\"" + filePathName.replace("\\", "/") + "\",fileName:\"" + fileUpload.getOriginalFilename()+ "\",groupName:\"" + groupName + "\"}");
                jsonResult=JsonHelper.outResult(true,"", fileJsonObject);
                if(isueditor)
                {
                    jsonResult=  getUeditorResult(fileName,filePathName,groupName,fileExtension,fileUpload.getSize());
                }

                JsonHelper.write(response, jsonResult);
                return;
            }

            String savePath = rootPath;

            String fielNamePath="";

            String fileName = "";

            // uploadType always holds at least the year/month folder by now, so this block runs
            // and creates the dated folder when missing.
            if(!StringUtil.isNullOrWhiteSpace(uploadType))
            {
                fielNamePath=uploadType + File.separator;
                savePath = savePath + fielNamePath;
                if (!FileUtil.isExistDirectory(savePath)) {
                    FileUtil.createFolder(savePath);
                }
            }

            if (!ExtensionValidate.validateExtension(fileExtension, ExtensionValidateType.FileExtension)) {

                jsonResult=JsonHelper.outResult(false,fileExtension+"，此文件类型不允许上传！允许上传的类型有："+ AppConfig.getApp("mibenex.fileExtension"));

                JsonHelper.write(response, jsonResult);
                return;
            }


            // The stored name is a millisecond timestamp, an underscore, four random characters
            // and the original extension. Two uploads in the same millisecond rarely collide, and
            // the original name is reported only in the JSON.
            uploadFileName = DateUtil.getCurrentDateTime("yyyyMMddHHmmssSSS") + "_" + StringUtil.getRandomCodeStr(4) + fileExtension;

            String fullPathName = savePath + uploadFileName;

            // fielNamePath becomes the path relative to the root, which clients later send back as
            // filePath for download or display.
            fielNamePath += uploadFileName;

                // Any file already at that name is deleted first, so transferTo writes a fresh
                // copy.
                if (FileUtil.isExistFile(fullPathName)) {
                    FileUtil.deleteFile(fullPathName);
                }
                File filePath = new File(fullPathName);
                //拷贝保存到磁盘上

                fileUpload.getInputStream();
                fileUpload.transferTo(filePath);
                // Local storage reports the fixed group name "default", so clients handle both
                // storage kinds the same way.
                String groupName="default";
                JSONObject fileJsonObject =JSONObject.parseObject("{filePathName:\"" + fielNamePath.replace("\\", "/") + "\",fileName:\"" + fileUpload.getOriginalFilename()+ "\",groupName:\"" + groupName + "\"}");
                jsonResult=JsonHelper.outResult(true,"", fileJsonObject);

                if(isueditor)
                {
                    jsonResult=  getUeditorResult(fileUpload.getOriginalFilename(),fielNamePath,groupName,fileExtension,fileUpload.getSize());
                }

        } catch (Exception ex) {
            // Any exception becomes a generic failure reply and is logged. The single write below
            // sends whichever result was set.
            jsonResult = JsonHelper.outResult(false, "上传失败");
            LogUtil.writeLog(ex.toString(), this.getClass());
        }

        JsonHelper.write(response, jsonResult);
    }

    /**
     * 下载文件
     */
    @RequestMapping(value = "downloadFile")
    public void downloadFile(HttpServletRequest request, HttpServletResponse response) {

        try {
            String fielName = WebHelper.query("fileName", "");
            String filePath = WebHelper.query("filePath").replace("/", File.separator); //统一为系统路径分隔符
            String pathType = WebHelper.query("pathType", FilePathType.workflow.toString());
            String groupName = WebHelper.query("groupName", "");
            String rootPath = AttachmentUtil.getFileRootPath(pathType);
            // FastDFS downloads use the raw filePath with forward slashes and the group name.
            // Local downloads use the separator-converted path and the folder check.
            if (rootPath.equalsIgnoreCase("FastDFS")) {
                filePath = WebHelper.query("filePath");
                FastDFSClient fastDFSClient =new FastDFSClient();

                byte[] arrByte = fastDFSClient.downloadFileContent(groupName, filePath);
                FileDownUtil.downloadFileByByte(response, fielName, arrByte);
            }
            else {
                String path = rootPath + filePath;
                if (!isInsideFolder(rootPath, path)) {
                    return;
                }
                FileDownUtil.downloadFile(response, path, fielName);
            }
        } catch (Exception ex) {
            // Failures are only logged, so the client receives whatever was written before the
            // error.
            LogUtil.writeLog(ex.toString(), this.getClass());
        }
    }

    @RequestMapping(value = "getShowImage")
    public void getShowImage(HttpServletRequest request, HttpServletResponse response) {

        try {
            // Displays an image inline. It follows the same storage split and folder check as
            // downloadFile.
            String filePath = WebHelper.query("filePath").replace("/", File.separator); //统一为系统路径分隔符
            String pathType = WebHelper.query("pathType", FilePathType.workflow.toString());
            String groupName = WebHelper.query("groupName", "");

            String rootPath = AttachmentUtil.getFileRootPath(pathType);
            if (rootPath.equalsIgnoreCase("FastDFS")) {
                filePath = WebHelper.query("filePath");
                FastDFSClient fastDFSClient =new FastDFSClient();

                byte[] arrByte = fastDFSClient.downloadFileContent(groupName, filePath);
                FileDownUtil.responceImage(response, arrByte);
            }
            else
            {
                String path=rootPath+filePath;
                if (!isInsideFolder(rootPath, path)) {
                    return;
                }
                File file = new File(path);
                InputStream fis = new BufferedInputStream(new FileInputStream(
                        file));
                // The buffer is sized from available() and filled by one read call, and then the
                // whole buffer is sent.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                // reset clears earlier headers and buffered output before the length and content
                // type are set. Every local file is labelled image/jpg, whatever its real format.
                response.reset();
                response.addHeader("Content-Length","" + file.length());
                response.setContentType("image/jpg");
                OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
                toClient.write(buffer);
                toClient.flush();
                toClient.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.writeLog(ex.toString(), this.getClass());
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, so "root/../etc/x" is rejected. The
     * prefix includes a trailing separator, so a sibling such as "/data/files2" does not pass as
     * inside "/data/files". The base folder itself counts as inside. An IOException during
     * resolution counts as outside.
     */
    private static boolean isInsideFolder(String baseFolder, String fullPath) {
        try {
            String base = new File(baseFolder).getCanonicalPath();
            String target = new File(fullPath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
