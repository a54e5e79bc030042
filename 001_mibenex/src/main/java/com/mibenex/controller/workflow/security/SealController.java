/*
 * Serves the seal management pages and their JSON endpoints. View actions return templates under
 * viewPath together with the current workflow user, while data actions write JSON straight to the
 * response through JsonHelper. Seals go through sealService and seal instances through
 * sealInstanceService, and the record key comes from WebHelper.getKeyId() rather than a method
 * parameter. Saving picks insert or update from WebHelper.getFormAction(), and the paged list
 * always adds a condition that limits rows to the seal ids the current user is authorised for.
 * Image strings longer than a length threshold are passed on as the image itself; shorter ones are
 * turned into access URLs.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.ExtensionValidateType;
import com.mibenex.base.core.enums.FilePathType;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.ExtensionValidate;
import com.mibenex.base.core.utils.F2FileServerUtil;
import com.mibenex.base.core.utils.FileUploadUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.QRCodeUtil;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.system.security.cache.SecurityCacheUtil;
import com.mibenex.system.security.impl.iservices.ISealInstanceService;
import com.mibenex.system.security.impl.iservices.ISealService;
import com.mibenex.system.security.impl.model.Seal;
import com.mibenex.system.security.impl.model.SealInstance;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.PublicAuthorUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

/**
 * 印章设置
 */
@Controller
@RequestMapping("/workflow/security/seal/")
public class SealController extends BaseController {
	/**
	 * Prefix for every view name returned here; each view action appends its own name, so
	 * "sealEdit" gives "/workflow/security/seal/sealEdit".
	 */
	String viewPath = "/workflow/security/seal/";
	@Autowired
	ISealService sealService;
	@Autowired
	ISealInstanceService sealInstanceService;

	@RequestMapping("sealEdit")
	public ModelAndView sealEdit(HttpServletRequest request, HttpServletResponse response) {
		// An empty key means a new seal, so sealPhotoPathImage stays empty and the template shows
		// no image.
		String sealId = WebHelper.getKeyId();
		String sealPhotoPathImage ="";
		if (!StringUtil.isNullOrWhiteSpace(sealId)) {
			Seal entity = this.sealService.getModel(sealId);
			// The stored photo is placed in a PNG base64 data URI, and that URI is escaped so a
			// quote or angle bracket in the stored value cannot end the src attribute early.
			String imgData = entity == null ? "" : escapeHtmlAttr("data:image/png;base64," + entity.getSealPhoto());
			// Markup is built only when the seal exists and has a photo; its delete link calls the
			// page's cleanImage() script.
			sealPhotoPathImage = (entity != null
					&& !StringUtil.isNullOrWhiteSpace(entity.getSealPhoto())) ? StringUtil.format(
							"<img id=\"SealImage\"  height = \"85px\" width = \"85px\" src = \"{0}\" /></br><span class='cur' onclick='cleanImage();'><i class='fa fa-close'></i>删除图片</span>",
							imgData) : "";
		}
		String url = StringUtil.format("{0}{1}", this.viewPath, "sealEdit");
		return new ModelAndView(url).addObject("currentUser", getCurrentWfUser()).addObject("sealPhotoPathImage",
				sealPhotoPathImage);
	}

	/**
	 * The & replacement runs first so the entities added by the later replacements are not escaped
	 * a second time; for example a"b becomes a&quot;b rather than a&amp;quot;b.
	 */
	private static String escapeHtmlAttr(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	@RequestMapping("sealInstList")
	public ModelAndView sealInstList(HttpServletRequest request, HttpServletResponse response) {
		String url = StringUtil.format("{0}{1}", this.viewPath, "sealInstList");
		return new ModelAndView(url).addObject("currentUser", getCurrentWfUser());
	}

	@RequestMapping("sealList")
	public ModelAndView sealList(HttpServletRequest request, HttpServletResponse response) {
		String url = StringUtil.format("{0}{1}", this.viewPath, "sealList");
		return new ModelAndView(url).addObject("currentUser", getCurrentWfUser());
	}

	@SuppressWarnings("unchecked")
	@RequestMapping("getSealJson")
	public void getSealJson(HttpServletRequest request, HttpServletResponse response) {
		// Without a key an empty Seal is serialised, which gives an add form blank fields; with a
		// key the stored seal is returned.
		Seal entity = new Seal();
		String id = WebHelper.getKeyId();
		if (!StringUtil.isNullOrWhiteSpace(id)) {
			entity = this.sealService.getModel(id);

		}
		String jsonResult = JsonHelper.objectToJSON(entity);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("getSealInstanceJson")
	public void getSealInstanceJson(HttpServletRequest request, HttpServletResponse response)
			throws IOException, WriterException {
		SealInstance entity = new SealInstance();
		String id = WebHelper.getKeyId();
		if (!StringUtil.isNullOrWhiteSpace(id)) {
			entity = this.sealInstanceService.getModel(id);
			// A key that matches no instance ends the request with a failure result instead of
			// serialising null.
			if (entity == null) {
				String jsonResult = JsonHelper.outResult(false, "找不到实例");
				JsonHelper.write(response, jsonResult);
				return;
			}
			// 生成二维码图片
			String attachmentPath = AppConfig.getApp("mibenex.attachmentPath") + "sealedQRCode/";// 保存已盖章的二维码图片路径
			// The QR image is written on disk under the web root, while the URL sent to the client
			// uses only the attachment-relative part plus the context path.
			String path = AppUtil.getWebRootPath() + attachmentPath;
			String QRFileFullName = StringUtil.format("{0}{1}.jpg", path, entity.getCheckCode());
			// The image is generated once per check code and reused on later calls; the folder is
			// created first so the writer has a target directory.
			if (!FileUtil.isExistFile(QRFileFullName)) { // 判断文件是否存在,如果不存在则创建二维码图片
				FileUtil.createFolder(path, false);
				// 获取验章地址
				String checkUrl = SecurityCacheUtil.getSecurityCache().getSystemConfiguration().getWebUrl()
						+ "/workflow/public/checkCode/?code=" + entity.getCheckCode();
				QRCodeUtil.writeQRCodeImage(checkUrl, QRFileFullName);
			}
			// 设置二维码图片的访问地址
			entity.setCheckCodeImgPath(StringUtil.format("{2}{0}{1}.jpg", attachmentPath, entity.getCheckCode(),
					RequestUtil.getContextPath(request)));
			// 设置印章图片的访问地址
			if(StringUtil.isNotEmpty(entity.getStampImg()) && entity.getStampImg().length() > 2000) {
				entity.setSealImgpath(entity.getStampImg());
			}else {
				entity.setSealImgpath(StringUtil.format("{2}{0}{1}", AppConfig.getApp("mibenex.attachmentPath") + "Sealed/",
						entity.getSealImgpath(),RequestUtil.getContextPath(request)));
			}
			
		}
		String jsonResult = JsonHelper.objectToJSON(entity);
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("deleteBySealId")
	public void deleteBySealId(HttpServletRequest request, HttpServletResponse response, String sealId) {
		// sealId is bound from the request parameter of that name, and the message follows the
		// boolean the service returns.
		boolean success = false;
		success = this.sealService.delete(sealId);
		String jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("saveSeal")
	public void saveSeal(HttpServletRequest request, HttpServletResponse response)
			throws IllegalStateException, IOException {
		String isClearPic = WebHelper.query(request, "isClearPic", "");
		String infoType = "Seal";
		String photoPathFileId = "fileUpload";
		String filePathName = "";
		String imgData="";

		// Add builds a new record with a fresh GUID key, the current time and the current user as
		// creator; any other form action loads the seal by key and writes the posted fields onto
		// it.
		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			Seal entity = new Seal();
			entity = WebHelper.queryEntity(request, entity);
			entity.setCreatedTime(DateUtil.getCurrentDate());
			entity.setSealId(Guid.getGuid());
			entity.setCreatorId(super.getCurrentWfUser().getUserId());
			if (!StringUtil.isNullOrWhiteSpace(filePathName)) {
				entity.setSealPhoto(imgData);
			}
			this.sealService.insert(entity);
		} else {
			Seal model = (Seal) this.sealService.getModel(WebHelper.getKeyId());
			model = (Seal) WebHelper.queryEntity(request, model);
			// The flag must be exactly "true"; any other value leaves the stored photo unchanged.
			if (!StringUtil.isNullOrWhiteSpace(isClearPic) && isClearPic.equals("true")) {
				model.setSealPhoto("");
			} 
			this.sealService.update(model);
		}

		String jsonResult = JsonHelper.outResult(true, "保存印章成功");
		JsonHelper.write(response, jsonResult);
	}
	
	@RequestMapping("saveSeal_back")
	public void saveSeal_back(HttpServletRequest request, HttpServletResponse response)
			throws IllegalStateException, IOException {
		// This variant reads the clear flag as IsClearPic, with a capital I, unlike saveSeal.
		String isClearPic = WebHelper.query("IsClearPic");
		String infoType = "Seal";
		String photoPathFileId = "fileUpload";
		String filePathName = "";
		// 印章图片保存
		MultipartFile fileUpload = FileUploadUtil.getUploadFile(request, photoPathFileId);
		// File handling runs only when a non-empty file arrives in the fileUpload field; it sets
		// filePathName, which the save step below stores as the seal photo.
		if (fileUpload != null && !fileUpload.isEmpty()) {
			// 获取的是全路径
			String rootPath = AttachmentUtil.getFileRootPath(FilePathType.workflow.toString());
			String savePath = rootPath;
			String uploadFileName = fileUpload.getOriginalFilename();
			// The extension keeps its dot and is empty when the name has none, so "seal.png" gives
			// ".png"; the stored name is a yyyyMMddHHmmssSSS timestamp plus that extension.
			String fileExtension = uploadFileName.lastIndexOf(".") < 0 ? "" : uploadFileName.substring(uploadFileName.lastIndexOf("."));
			filePathName = DateUtil.getCurrentDateTime("yyyyMMddHHmmssSSS") + fileExtension;
			// 上传文件流
			long fileSize = fileUpload.getSize();
			// The limit is in KB and integer division truncates: 82,000 bytes counts as 80 KB and
			// passes, while 83,000 bytes counts as 81 KB and is rejected.
			long fileSizeLimit = 80;
			// 图片不满足格式验证
			if (!ExtensionValidate.validateExtension(fileExtension, ExtensionValidateType.PhotoExtension)) {
				String jsonResult = JsonHelper.outResult(false, "上传的图片格式不正确,请重新上传");
				JsonHelper.write(response, jsonResult);
				return;
			}
			// 上传图片大小超限
			if (fileSizeLimit < (fileSize / 1024)) {
				String jsonResult = JsonHelper.outResult(false, StringUtil.format("您上传的文件大小是：{0}KB,大小不能超过{1}KB,请重新上传",
						(fileSize / 1024), fileSizeLimit));
				// 向页面输出错误消息，不再重复请求服务器
				JsonHelper.write(response, jsonResult);
				return;
			}
			// 是否是平台上传
			if (rootPath.startsWith("http://")) {
				String webUrl = rootPath;
				// 上传到文件服务器
				String jsonResult = WebHelper.uploadToHttpFileServer(webUrl, FilePathType.workflow.toString(),infoType,
						request, response);
				JSONObject jObject = JSONObject.parseObject(jsonResult);
				// A null parse result or a false success flag returns before the save step, so no
				// seal record is written when the upload fails.
				if (jObject == null || !jObject.getBoolean("success")) {
					String msg = jObject == null ? "" : jObject.getString("msg");
					jsonResult = JsonHelper.outResult(false, "上传失败" + msg);
					LogUtil.writeLog(msg, this.getClass());
					JsonHelper.write(response, jsonResult);
					return;
				}
				JSONObject msgObj = JSONObject.parseObject(jObject.getString("msg"));
				// The msg field is itself a JSON string, and the infoType folder prefix is
				// stripped so only the name relative to that folder is stored.
				filePathName = msgObj.getString("filePathName").replace(infoType + "/", "");
			} else {
				if (StringUtil.isNotEmpty(infoType)) {
					savePath += infoType + "/";
				}
				// 验证服务器文件路径是否存在
				String fullPath = savePath + filePathName;
				// An existing file with the same timestamped name is deleted before writing, and
				// missing folders are created.
				if (FileUtil.isExistFile(fullPath)) {
					FileUtil.deleteFile(fullPath);
				}
				File mir = new File(savePath);
				if (!mir.exists()) {
					mir.mkdirs();
				}
				// 写入本地服务器
				File filefullPath = new File(fullPath);
				fileUpload.transferTo(filefullPath);
			}
		}

		if (WebHelper.getFormAction().equals(FormAction.Add)) {
			Seal entity = new Seal();
			entity = WebHelper.queryEntity(request, entity);
			entity.setCreatedTime(DateUtil.getCurrentDate());
			entity.setSealId(Guid.getGuid());
			entity.setCreatorId(super.getCurrentWfUser().getUserId());
			if (!StringUtil.isNullOrWhiteSpace(filePathName)) {
				entity.setSealPhoto(filePathName);
			}
			this.sealService.insert(entity);
		} else {
			Seal model = (Seal) this.sealService.getModel(WebHelper.getKeyId());
			model = (Seal) WebHelper.queryEntity(request, model);
			// A new upload takes priority over the clear flag; the photo is cleared only when no
			// file was sent.
			if (fileUpload != null && !fileUpload.isEmpty()) {
				model.setSealPhoto(filePathName);
			} else if (!StringUtil.isNullOrWhiteSpace(isClearPic) && isClearPic.equals("true")) {
				model.setSealPhoto("");
			}
			this.sealService.update(model);
		}

		String jsonResult = JsonHelper.outResult(true, "保存印章成功");
		JsonHelper.write(response, jsonResult);
	}

	@RequestMapping("loadPersonalSealListJsonByPage")
	public void loadPersonalSealListJsonByPage(HttpServletRequest request, HttpServletResponse response) {
		int pageIndex = super.getPageIndex();
		int pageSize = super.getPageSize();
		String order = super.getOrder();
		String sort = super.getSort();
		MyInteger total = new MyInteger();
		MyInteger pageCount = new MyInteger();
		// Sort and order go into the ORDER BY text as given, so sort "SealTitle" and order "desc"
		// give " SealTitle desc ".
		String orderBy = StringUtil.format(" {0} {1} ", sort, order);

		String sealTitle = WebHelper.query("SealTitle");
		String defaultWhere = WebHelper.query("defaultWhere");
		// Keywords in defaultWhere are restored through SqlInjectionUtil, and the result is used
		// as raw SQL in the where clause.
		defaultWhere = SqlInjectionUtil.restoreSqlKeywords(defaultWhere);
		String publicAuthorizeType = "Seal";

		// The paging query fills the total and pageCount holders, which are read after it returns
		// to build the grid result.
		int doCount = 1;

		StringBuilder whereStr = new StringBuilder();
		boolean haveAnd = false;
		if (!StringUtil.isNullOrWhiteSpace(defaultWhere)) {
			// 括起来，使后面的条件（含授权过滤）对整个defaultWhere生效
			whereStr.append("(" + defaultWhere + ")");
			haveAnd = true;
		}
		if (!StringUtil.isNullOrWhiteSpace(sealTitle)) {
			if (haveAnd)
				whereStr.append(" and ");
			// Single quotes in the title are doubled, so a'b becomes a''b inside the quoted LIKE
			// pattern.
			whereStr.append(StringUtil.format(" SealTitle like '%{0}%'", sealTitle.trim().replace("'", "''")));
			haveAnd = true;
		}

		// The ids of seals the current user may use under the "Seal" authorisation type are always
		// appended as the final condition.
		List<String> listSource = PublicAuthorUtil.getEntityKeyListByUserId(
				WfWebHelper.getCurrentUser().getTenantId(), publicAuthorizeType,
				WfWebHelper.getCurrentUser().getUserId());
		if (!whereStr.toString().equals(""))
			whereStr.append(" and");
		String keys = CollectionUtil.list2StringAndSinglequote(listSource);
		// When the user has no authorised seals, a fresh GUID is used as the only id, so the IN
		// clause stays valid SQL and matches no seal.
		whereStr.append(StringUtil.format("  (SealId in ({0}))",
				keys.trim().equals("") ? StringUtil.format("'{0}'", Guid.getGuid()) : keys));

		List<Seal> list = this.sealService.getListByPage(whereStr.toString(), orderBy, pageIndex, pageSize, total,
				pageCount, doCount);
		// 获取图片的访问地址
		for (Seal seal : list) {
			// Empty photos and photos of 2000 characters or more are passed through unchanged;
			// shorter values are parsed as a JSON array whose first object supplies filePathName
			// and groupName for the file server URL.
			if(StringUtil.isNullOrWhiteSpace(seal.getSealPhoto()) || seal.getSealPhoto().length()>=2000) {
				seal.setSealPhotoFullPaht(seal.getSealPhoto());
			}else {
				String filePathName="";
				String groupName="";
				if(StringUtil.isNotEmpty(seal.getSealPhoto())) {
					JSONArray jarray= JSONArray.parseArray(seal.getSealPhoto());
					JSONObject jObject=(JSONObject) jarray.get(0);
					filePathName=jObject.getString("filePathName");
					groupName=jObject.getString("groupName");
				}
				//获取得是绝对路径
				String  path=F2FileServerUtil.getShowImgUrl(RequestUtil.getContextPath(request), FilePathType.workflow.toString(),filePathName,groupName);
				seal.setSealPhotoFullPaht(path);
			}
		}
		String jsonResult = JsonHelper.objectToJSON(list);
		// Wraps the serialised list with total and pageCount in the EasyUI grid format.
		jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult, total.getValue(), pageCount.getValue());
		JsonHelper.write(response, jsonResult);
	}

	
}
