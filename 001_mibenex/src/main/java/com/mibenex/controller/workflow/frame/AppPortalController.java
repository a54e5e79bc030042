/*
 * Serves the portal template designer: its endpoints load a portal's saved template, script and
 * general options together with the enabled fences of its portal type, save template content and
 * options, create or update portals, and export or import a portal as XML. getTemplateDesignerJson
 * builds the fence tree nodes once and feeds that list both to the left-panel HTML and to the
 * per-fence JSON, which reloads each fence by id through getFieldJSONObject. Export and import
 * mark the same five properties as CDATA, so the two lists must stay in step. Every endpoint
 * writes JSON or a file straight to the response instead of returning a view.
 */
package com.mibenex.controller.workflow.frame;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormGeneralOption;
import com.mibenex.system.frame.impl.iservices.IAppFenceService;
import com.mibenex.system.frame.impl.iservices.IAppPortalService;
import com.mibenex.system.frame.impl.model.AppFence;
import com.mibenex.system.frame.impl.model.AppPortal;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/workflow/frame/appPortal/")
public class AppPortalController extends BaseController {

   @Autowired
   public IAppPortalService appPortalService;
   @Autowired
   public IAppFenceService appFenceService;

   @RequestMapping(value = "getTemplateDesignerJson")
   public void getTemplateDesignerJson(HttpServletRequest request, HttpServletResponse response) throws Exception {

      String portalId = WebHelper.query("portalId");
      String html = "";
      String jscript = "";
      String leftfilesHtml = "";
      String formTitle = "";
      String titlePositionOptionCss = "";
      IBoOption option = null;
      AppPortal portal = appPortalService.getModel(portalId);
      String portalType = portal.getPortalType();
      html = portal.getTemplateContent();
      jscript = portal.getTemplateScript();
      formTitle = portal.getPortalName();
      option = BoOptionUtil.getImplOption(BoRuleCode.formGeneral, portal.getAdoptions());
      // Defaults of "right" and "120px" are replaced only when the portal's adoptions hold a
      // formGeneral option with a non-empty value, so an option with labelWidth "" still yields
      // "120px".
      String titlePosition = "right";
      String labelWidth = "120px";
      if (option != null) {
         FormGeneralOption formOption = (FormGeneralOption) option;
         if (StringUtil.isNotEmpty(formOption.getTitlePosition()))
            titlePosition = formOption.getTitlePosition();
         if (StringUtil.isNotEmpty(formOption.getLabelWidth()))
            labelWidth = formOption.getLabelWidth();
      }

      // The fence list is built once and reused for both the field JSON and the HTML tree, so both
      // show the same fences in the same order.
      List<TreeNode> listTreeNode = getFenceTreeNodeList(portalType);
      JSONArray leftFieldListJson = getLeftFieldListJson(listTreeNode);
      leftfilesHtml = getLeftfilesHtml(portalType, listTreeNode);
      StringBuilder formHeadIncludeExtend = new StringBuilder();
      formHeadIncludeExtend.append("<style>");
      formHeadIncludeExtend.append(titlePositionOptionCss);
      formHeadIncludeExtend.append("</style>");
      JSONObject formProperty = new JSONObject();
      formProperty.put("portalType", portalType);
      formProperty.put("titlePosition", titlePosition);
      formProperty.put("labelWidth", labelWidth);
      formProperty.put("formTitle", formTitle);
      formProperty.put("formHeadStyle", formHeadIncludeExtend.toString());

      JSONObject jObject = new JSONObject();
      jObject.put("formProperty", formProperty);
      // The template is stored as JSON array text and parsed here so the client receives an array
      // rather than a string; stored text that is not a JSON array makes the parse fail.
      jObject.put("templateContent", JSONArray.parseArray(html));
      jObject.put("jscript", jscript);
      jObject.put("leftFieldListJson", leftFieldListJson);
      jObject.put("leftfilesHtml", leftfilesHtml);

      // Wraps the assembled object in the standard result envelope with a success flag, empty
      // message and success code.
      String jsonResult = JsonHelper.outDataObjResult(true, "", jObject, CodeEnum.success);
      JsonHelper.write(response, jsonResult);
   }

   /**
    * 门户栏目树节点列表
    *
    * @param portalType
    */
   private List<TreeNode> getFenceTreeNodeList(String portalType) {
      // Only enabled fences of the given portal type are used; each becomes a node under the fixed
      // parent id "fenceRoot" with property type "field", which is the value getLeftFieldListJson
      // filters on.
      List<AppFence> listFences = appFenceService.getEnableList(portalType);
      List<TreeNode> listResult = new ArrayList<TreeNode>();
      for (AppFence fence : listFences) {
         TreeNode node = new TreeNode();
         node.setPid("fenceRoot");
         node.setId(fence.getId());
         node.setText(fence.getFenceName());
         node.setPropertyType("field");
         // Packs type, fenceType, id, fenceKey and fenceName into a single-quoted object literal
         // that the client tree reads as node attributes.
         node.setAttributes(StringUtil.format("{type:'{0}',fenceType:'{1}',id:'{2}',fenceKey:'{3}',fenceName:'{4}' }", new Object[]{"fence", fence.getFenceType(), fence.getId(), fence.getFenceKey(), fence.getFenceName()}));
         listResult.add(node);
      }

      return listResult;
   }


   public String getLeftfilesHtml(String templateType, List<TreeNode> listResult) {
      TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
      // Links the flat node list into a tree under its root and renders it as the HTML tree the
      // designer shows under the "onlineFormFileList" name.
      return treeNodeHelper.generateTreeRoot(listResult).toOnlineFormHtmlTreeString("onlineFormFileList");
   }

   public JSONArray getLeftFieldListJson(List<TreeNode> listNode) {
      JSONArray jsonArray = new JSONArray();
      for (TreeNode node : listNode) {
         // Nodes whose property type is not "field" (compared ignoring case) are skipped; an empty
         // list gives an empty array.
         if (!node.getPropertyType().equalsIgnoreCase("field"))
            continue;
         String fieldId = node.getId();
         String fieldName = node.getText();
         // Each fence is loaded again by id, so this costs one service lookup per fence node.
         JSONObject fieldJson = getFieldJSONObject(fieldId);
         JSONObject fieldObject = new JSONObject();
         fieldObject.put("id", fieldId);
         fieldObject.put("fieldName", fieldName);
         fieldObject.put("type", "field");
         fieldObject.put("preFix", "");
         fieldObject.put("data", fieldJson);
         jsonArray.add(fieldObject);
      }
      return jsonArray;
   }

   @RequestMapping(value = "getFenceFieldJson")
   public void getFenceFieldJson(HttpServletRequest request, HttpServletResponse response) {
      String fenceId = WebHelper.query("fenceId");
      // Returns one fence's component JSON as is, without the success envelope the other endpoints
      // use.
      JSONObject jsonObject = getFieldJSONObject(fenceId);

      JsonHelper.write(response, jsonObject.toString());
   }

   /**
    * 获取组件对应的JSONObject
    *
    * @param id
    */
   public JSONObject getFieldJSONObject(String id) {
      String label = "";
      String vModel = "";
      JSONObject jsonItem = new JSONObject();
      AppFence appFence = appFenceService.getModel(id);
      label = appFence.getFenceName();
      vModel = appFence.getFenceKey();
      // The fence entity's properties form the base object, and the puts below overwrite any keys
      // with the same names.
      jsonItem = JsonHelper.objectToJSONObject(appFence);
      jsonItem.put("type", "field");
      jsonItem.put("ctrType", "fence");
      jsonItem.put("label", label);
      jsonItem.put("labelSuffix", "：");
      jsonItem.put("orderNum", 1);
      jsonItem.put("labelWidth", "0px");
      jsonItem.put("showLabel", false);
      jsonItem.put("slot", "");
      jsonItem.put("style", "");
      jsonItem.put("vModel", vModel);
      jsonItem.put("fieldId", id);
      // The component id is prefixed while the raw fence id stays in fieldId; fence "a1" gives id
      // "form_item_a1" and fieldId "a1".
      jsonItem.put("id", "form_item_" + id);

      return jsonItem;
   }

   /**
    * 保存设计模板
    *
    * @param request
    * @param response
    */
   @RequestMapping(value = "saveTemplateDesigner")
   public void saveTemplateDesigner(HttpServletRequest request, HttpServletResponse response, String TemplateContent, String jscriptContent) {
      // The stored portal is loaded first so that only template content and script change and
      // update writes its other columns back as they were.
      String id = WebHelper.query("portalId");
      AppPortal appPortal = appPortalService.getModel(id);
      boolean isSuccess = false;
      appPortal.setTemplateContent(TemplateContent);
      appPortal.setTemplateScript(jscriptContent);
      isSuccess = appPortalService.update(appPortal);
      String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
      JsonHelper.write(response, jsonResult);
   }

   @RequestMapping(value = "saveTemplateOptions")
   public void saveTemplateOptions(HttpServletRequest request, HttpServletResponse response) {
      String portalId = WebHelper.query("portalId");
      String adoptions = WebHelper.query("adoptions");
      boolean isSuccess = false;
      // Counts as success only when at least one row was updated, and only then is the workflow
      // cache refreshed so cached options match the stored ones.
      isSuccess = appPortalService.updateOptions(portalId, adoptions) > 0;
      String jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
      if (isSuccess)
         WorkflowAPI.refreshAllcache();
      JsonHelper.write(response, jsonResult);
   }

   @RequestMapping(value = "save")
   public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
      AppPortal entity = new AppPortal();
      String jsonResult = "";
      // On add, request fields are bound to a new entity with a fresh GUID, and that id is sent
      // back as the message so the client can keep editing the new record.
      if (WebHelper.getFormAction().equals(FormAction.Add)) {
         entity = (AppPortal) WebHelper.queryEntity(entity);
         entity.setId(Guid.getNewGuid());
         appPortalService.create(entity);
         jsonResult = JsonHelper.outResult(true, entity.getId());
      } else {
         String entityId = WebHelper.query("keyId");
         // On edit, request fields are bound onto the loaded entity, so columns absent from the
         // request keep their stored values.
         entity = appPortalService.getModel(entityId);
         entity = (AppPortal) WebHelper.queryEntity(entity);
         appPortalService.update(entity);
         jsonResult = JsonHelper.outResult(true, "保存成功");
      }
      JsonHelper.write(response, jsonResult);
   }

   @RequestMapping(value = "getOptionsData")
   public void getOptionsData(HttpServletRequest request, HttpServletResponse response) {
      String portalId = WebHelper.query("portalId");
      String result = "";
      boolean isSuccess = false;

      AppPortal portal = appPortalService.getModel(portalId);
      // A missing portal yields the failure message; a portal with empty adoptions yields an empty
      // array instead of a parse attempt.
      result = (portal != null) ? portal.getAdoptions() : "";
      isSuccess = (portal != null) ? true : false;
      String jsonResult = JsonHelper.outResult(false, "获取数据失败,请关闭后重试");
      if (isSuccess) {
         JSONArray jArray = (StringUtil.isNotEmpty(result) ? JSONArray.parseArray(result) : new JSONArray());
         jsonResult = JsonHelper.outDataArrResult(true, "", jArray);
      }
      JsonHelper.write(response, jsonResult);
   }


   @RequestMapping(value = "downLoadXml")
   public void downLoadXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
      String id = WebHelper.query("id");
      AppPortal def = appPortalService.getModel(id);
      StringBuilder xml = new StringBuilder();

      // These properties hold markup and script, so they are written as CDATA; the import endpoint
      // uses the same list to read them back.
      List<String> cadataProperty = new ArrayList<>();
      cadataProperty.add("templateContent");
      cadataProperty.add("templateScript");
      cadataProperty.add("mobileContent");
      cadataProperty.add("mobileScript");
      cadataProperty.add("adoptions");

      xml.append(XmlEntityUtil.entityConvertToXml(def, AppPortal.class, cadataProperty, true));

      String content = xml.toString();
      // The download name joins a fixed prefix, the portal name and the current date string with
      // an .xml extension.
      String saveAsName = "【门户设计】" + def.getPortalName() + "_" + DateUtil.getCurrentDateStr() + ".xml";
      FileDownUtil.downloadFileByContent(response, saveAsName, content);
   }

   @Transactional
   @RequestMapping(value = "uploadImportXml")
   public void uploadImportXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
      MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
      MultipartFile fileUpload = mRequest.getFile("fileUpload");
      String jsonResult = "";
      boolean success = false;
      // Checks run in this order: missing or empty file, wrong extension, content without
      // "<AppPortal", then an existing portal key in the current tenant.
      if (fileUpload != null && !fileUpload.isEmpty()) {
         try {
            String uploadFileName = fileUpload.getOriginalFilename();
            int dotIndex = uploadFileName.lastIndexOf(".");
            // The extension is taken from the last dot and compared in lower case, so "a.XML"
            // passes while a name with no dot gets "" and is rejected.
            String fileExtension = dotIndex >= 0 ? uploadFileName.substring(dotIndex) : "";
            if (!fileExtension.toLowerCase().equals(".xml")) {
               jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
               JsonHelper.write(response, jsonResult);
               return;
            }
            // The bytes are always decoded as UTF-8, whatever encoding the XML declaration names.
            String xmlContent = new String(fileUpload.getBytes(), "UTF-8");

            if (xmlContent.indexOf("<AppPortal") == -1) {
               jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传“门户设计”的XML文件");
               JsonHelper.write(response, jsonResult);
               return;
            }

            Document doc = readXmlDocument(xmlContent);
            AppPortal model = new AppPortal();
            Element root = doc.getRootElement();

            List<String> cadataProperty = new ArrayList<>();
            cadataProperty.add("templateContent");
            cadataProperty.add("templateScript");
            cadataProperty.add("mobileContent");
            cadataProperty.add("mobileScript");
            cadataProperty.add("adoptions");

            // Fills the new entity from the root element's children, reading the listed properties
            // with the same CDATA handling the export used.
            XmlEntityUtil.elementConvertToEntity(model, root, cadataProperty);

            IUser iUser = WebHelper.getCurrentUser();

            // Portal keys must be unique within the current user's tenant; a match aborts the
            // import without writing anything.
            AppPortal existForm = appPortalService.getModelByPortalKey(model.getPortalKey(), iUser.getTenantId());
            if (existForm != null) {
               jsonResult = JsonHelper.outResult(false, "导入失败【" + existForm.getPortalKey() + "】已存在");
            } else {
               StringBuilder msg = new StringBuilder();
               // The imported record gets a new id, creation time, creator and tenant from the
               // current user, so the id carried in the file is never reused.
               model.setId(Guid.getNewGuid());
               model.setCreatedTime(DateUtil.getCurrentDate());
               model.setCreatorId(iUser.getUserId());
               model.setTenantId(iUser.getTenantId());
               success = appPortalService.insert(model);
               jsonResult = JsonHelper.outResult(success, success ? "导入成功" : msg.toString());
            }
         } catch (Exception ex) {
            // The failure is written, logged and then rethrown so the exception leaves the
            // transactional method.
            jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
            JsonHelper.write(response, jsonResult);
            LogUtil.writeLog(ex.toString(), this.getClass());
            throw ex;
         }
      } else {
         // Reached when no file part named "fileUpload" was sent or it was empty.
         jsonResult = JsonHelper.outResult(false, "请上传“门户设计”的Xml文件");
      }
      JsonHelper.write(response, jsonResult);
   }

   /**
    * Parses the uploaded text with dom4j after disabling external general entities, external
    * parameter entities and loading of external DTDs, so the document cannot make the parser fetch
    * outside resources.
    */
   private static Document readXmlDocument(String xmlContent) throws Exception {
      SAXReader reader = new SAXReader();
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return reader.read(new StringReader(xmlContent));
   }

}
