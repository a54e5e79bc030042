/*
 * Handles category administration over tenant-scoped category records. It exports category groups
 * and categories as SQL insert scripts or XML downloads, imports categories from an uploaded XML
 * file, serves the category tree, deletes leaf categories, bulk-assigns category codes to rows of
 * a named table, and saves add and edit forms. Exports read rows through DataMate, optionally
 * limited to a comma-separated ids parameter, and stream the built text as a file. Import and add
 * both call isExistCodeInGroup before inserting, so a code already present in its group is skipped
 * or reported rather than inserted again. Results are written directly as JSON.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.impl.iservices.ICategoryGroupService;
import com.mibenex.system.security.impl.iservices.ICategoryssService;
import com.mibenex.system.security.impl.model.Category;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <p>
 * 描述：分类的控制器
 */

@Controller
@RequestMapping("/workflow/security/category/")
public class CategoryssController extends BaseController {

    @Autowired
    ICategoryssService categoryssService;
    @Autowired
    ICategoryGroupService categoryGroupService;

    @RequestMapping("downloadCategoryGroupSql")
    public void downloadCategoryGroupSql(HttpServletRequest request, HttpServletResponse response) throws Exception {

        StringBuilder insertSql = new StringBuilder();
        // The header starts with "--", so it is a SQL line comment and the downloaded script can
        // be run as-is.
        insertSql.append("-------------类别分组-----------");
        insertSql.append("\r\n");

        String ids = RequestUtil.getString("ids");
        DataMate action = new DataMate("mibenex_sys_CategoryGroup");
        // A blank or whitespace-only ids value gives an empty where clause, which exports every
        // row. Otherwise only rows whose Id is in the given list are exported.
        String where = !StringUtil.isNullOrWhiteSpace(ids) ? StringUtil.format("Id in ({0})", CollectionUtil.stringsToSinglequoteString(ids)) : "";

        List<Map<String, Object>> list = action.select(false, where);
        insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "CategoryGroup"));
        insertSql.append("\r\n");

        String saveAsName = "data_sys_CategoryGroup.sql";

        FileDownUtil.downloadFileByContent(response, saveAsName, insertSql.toString());
    }
    //<editor-fold desc="导出Xml配置开始">
    @RequestMapping("downloadCategoryXml")
    public void downloadCategoryXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            StringBuilder xml = new StringBuilder();
            xml.append("<Root>");
            String ids = RequestUtil.getString("ids");
            String title = RequestUtil.getString("title");
            DataMate action = new DataMate("mibenex_sys_Category");
            String where = !StringUtil.isNullOrWhiteSpace(ids) ? StringUtil.format("Id in ({0})", CollectionUtil.stringsToSinglequoteString(ids)) : "";
            List<Map<String, Object>> listMap = action.select(false, where);
            // The rows are mapped to Category entities so XmlEntityUtil can serialise them.
            // Wrapping them in one <Root> element matches what uploadImportCategoryXml reads,
            // which is the Category children of the root, so an exported file can be imported
            // again.
            List<Category> list = CollectionUtil.listMapToListEntity(listMap, Category.class);

            String categoryXml = XmlEntityUtil.entityListToXmlList(list, Category.class,null, false);
            xml.append(categoryXml);

            xml.append("</Root>");
            // The download name is the title parameter plus ".xml".
            String saveAsName = title + ".xml";
            String content = xml.toString();

            FileDownUtil.downloadFileByContent(response, saveAsName, content);
        } catch (RuntimeException ex) {
            throw ex;
        }
    }
    //</editor-fold>

    //<editor-fold desc="导出Sql脚本开始">
    @RequestMapping("downloadCategorySql")
    public void downloadCategorySql(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            StringBuilder insertSql = new StringBuilder();
            insertSql.append("-------------类别-----------");
            insertSql.append("\r\n");

            String ids = RequestUtil.getString("ids");
            DataMate action = new DataMate("mibenex_sys_Category");
            String where = !StringUtil.isNullOrWhiteSpace(ids) ? StringUtil.format("Id in ({0})", CollectionUtil.stringsToSinglequoteString(ids)) : "";

            List<Map<String, Object>> list = action.select(false, where);
            // LastUpdateTime is empty until a category is edited, and '' is no datetime
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, Arrays.asList("LastUpdateTime"), false, "mibenex_sys_", "Category"));
            insertSql.append("\r\n");

            String saveAsName = "data_sys_Category.sql";
            String content = insertSql.toString();
            FileDownUtil.downloadFileByContent(response, saveAsName, content);
        } catch (RuntimeException ex) {
            throw ex;
        }
    }
    //</editor-fold>

    //<editor-fold desc="导入Xml配置开始">
    @RequestMapping("uploadImportCategoryXml")
    public void uploadImportCategoryXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The cast requires a multipart request, and the file must be sent in the "fileUpload"
        // part.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");

        String jsonResult = "";
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传分类的Xml文件");
        } else {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                // 文件名没有扩展名时按格式不正确处理
                int dotIndex = uploadFileName == null ? -1 : uploadFileName.lastIndexOf(".");
                // The extension keeps its dot and is lowercased before comparing. For example,
                // "cats.XML" gives ".xml" and is accepted, while "cats.xml.bak" gives ".bak" and
                // is rejected.
                String fileExtension = dotIndex == -1 ? "" : uploadFileName.substring(dotIndex);
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The bytes are always decoded as UTF-8, whatever encoding the XML declaration
                // names.
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                // This substring test runs before any parsing. It also matches tags such as
                // "<CategoryGroup", and such a file passes here but then yields no exact Category
                // children, so the import reports 0 added.
                if (xmlContent.indexOf("<Category") == -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传分类的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                //解析xml开始
                Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);
                Element root = doc.getRootElement();

                // Only direct children of the root named exactly "Category" are read.
                List<Element> listElement = root.elements("Category");//获取所有child节点
                //xml转实体
                IUser iUser = WebHelper.getCurrentUser();
                String tenantId = iUser.getTenantId();
                List<Category> listModel = XmlEntityUtil.listXElementConvertToListEntity(listElement, Category.class,false, null);

                boolean success = false;
                int successN = 0;
                int existN = 0;
                // Each entry gets the current user's tenant, creator and current time. Existence
                // is checked by code and group within that tenant, using the code exactly as it
                // appears in the file. For example, 5 entries of which 2 already exist produce
                // "新增3条，忽略已存在2条".
                for (Category c : listModel) {
                    //防止ID重复，统一新生成
                    c.setTenantId(tenantId);
                    c.setId(Guid.getNewGuid());
                    c.setCreatorRealName(iUser.getRealName());
                    c.setCreatorId(iUser.getUserId());
                    c.setCreatedTime(DateUtil.getCurrentDate());
                    boolean isExist = categoryssService.isExistCodeInGroup(c.getCategoryCode(), c.getGroupKey(), tenantId);
                    if (!isExist) {
                        categoryssService.insert(c);
                        successN++;
                    } else {
                        existN++;
                    }

                }
                //解析xml结束

                jsonResult = JsonHelper.outResult(true, "新增" + successN + "条，忽略已存在" + existN + "条");
            } catch (Exception ex) {
                // On failure the error JSON is written and logged, then the exception is rethrown,
                // so the write after this block is not reached.
                jsonResult = JsonHelper.outResult(false, "导入异常" + ex.toString());
                LogUtil.writeLog(ex.toString(), this.getClass());
                JsonHelper.write(response, jsonResult);
                throw ex;
            }
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 获取Json所有树的数据
     *
     * @param request
     * @param response
     */
    @RequestMapping("getCategoryTreeJson")
    public void getCategoryTreeJson(HttpServletRequest request, HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        String groupKey = RequestUtil.getString("groupKey");
        boolean needRoot = RequestUtil.getBoolean("needRoot", false);
        // needRoot defaults to false. The service builds the tree from the current user's tenant
        // and the requested group, and returns it as a string that is wrapped as the data array of
        // a success result.
        String data = categoryssService.getTreeNodes(currUser.getTenantId(), groupKey, needRoot);
        String jsonResult = JsonHelper.outDataArrResult(true, "", data, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteCategory")
    public void deleteCategory(HttpServletRequest request, HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        boolean success = false;
        String jsonResult = "";
        String groupKey = WebHelper.query("groupKey");
        String categoryCode = WebHelper.query("categoryCode");
        //1.判断groupKey和categoryCode是否为空

        if (!StringUtil.isNullOrWhiteSpace(groupKey) && !StringUtil.isNullOrWhiteSpace(categoryCode)) {
            //2.判断categoryCode其下级是否存在分类
            List<Category> list = categoryssService.getListByGroupKeyParentId(currUser.getTenantId(), groupKey, categoryCode);
            // Children are found by using this categoryCode as their parent within the group. Any
            // child blocks the delete.
            if (list.isEmpty()) {
                // Success requires at least one deleted row, so a code that does not exist reports
                // "删除失败".
                success = categoryssService.deleteByGroupKeyCategoryCode(currUser.getTenantId(), groupKey, categoryCode) > 0;
            } else {
                // success is still false on this path, so the message is always the one saying
                // child categories exist.
                jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败,其下级存在分类");
                JsonHelper.write(response, jsonResult);
                return;
            }
        }
        // This is also reached when groupKey or categoryCode is blank, and then it reports failure
        // without querying.
        jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * @title 设置分类
     */
    @RequestMapping("setCategory")
    public void setCategory(HttpServletRequest request, HttpServletResponse response) {
        String tableName = RequestUtil.getString("tableName");
        String fieldName = RequestUtil.getString("fieldName");
        String fieldValue = RequestUtil.getString("fieldValue");
        String categoryField = RequestUtil.getString("categoryField");
        String setToCategoryCodes = RequestUtil.getString("setToCategoryCodes");//设置分类
        String setToCategoryTitles = RequestUtil.getString("setToCategoryTitles");//设置分类

        // The table and field names go into SQL text, so each must be a plain identifier with at
        // most one dot qualifier. "dbo.Orders" passes, while "a.b.c" or "Orders;x" are rejected
        // before any update.
        if (!isSqlIdentifier(tableName) || !isSqlIdentifier(fieldName) || !isSqlIdentifier(categoryField)) {
            String jsonResult = JsonHelper.outResult(false, "表名或字段名不正确");
            JsonHelper.write(response, jsonResult);
            return;
        }

        //更新表名-列字段，值 to categoryField = setToCategoryCodes
        String whereStr = StringUtil.format("{0} in ({1})", fieldName, CollectionUtil.stringsToSinglequoteString(fieldValue));
        // This sets categoryField to setToCategoryCodes on every row whose fieldName is in the
        // fieldValue list. For example, fieldName "Id" with fieldValue "1,2" updates those two
        // rows.
        DataMate mate = new DataMate(tableName);
        mate.set(categoryField, setToCategoryCodes);
        mate.update(false, whereStr);
        String jsonResult = JsonHelper.outResult(true, "设置成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * A null name returns false. The first character must be a letter or underscore, followed by
     * letters, digits or underscores, with at most one more dot-separated segment of the same
     * form.
     */
    private static boolean isSqlIdentifier(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");
    }
    //</editor-fold>

    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        boolean success = false;
        String msg = "";
        try {
            // The Add action builds a new entity from the form. Any other action edits the record
            // whose key id is in the request.
            if (WebHelper.getFormAction().equals(FormAction.Add)) {
                IUser iUser = WfWebHelper.getCurrentUser();
                Category entity = new Category();
                entity = WebHelper.queryEntity(entity);

                /**设置表单实体的默认值*/
                entity.setId(Guid.getNewGuid());
                entity.setCreatedTime(DateUtil.getCurrentDate());
                entity.setCreatorId(iUser.getUserId());
                entity.setCreatorRealName(iUser.getRealName());

                String categoryCode = entity.getCategoryCode();
                // In multi-tenant mode the stored code is prefixed with the tenant id, for example
                // tenant "t1" and code "A01" become "t1_A01". The existence check uses the
                // prefixed form, but the duplicate message still shows the code as entered because
                // the entity is not updated until the insert branch.
                if (TenantUtil.getIsMultiTenant())
                    categoryCode = iUser.getTenantId() + "_" + entity.getCategoryCode();

                boolean isExist = categoryssService.isExistCodeInGroup(categoryCode, entity.getGroupKey(), iUser.getTenantId());
                if (!isExist) {
                    entity.setCategoryCode(categoryCode);
                    // success comes from the insert result, so a failed insert reports failure
                    // with the "保存成功" message still set.
                    success = categoryssService.insert(entity);
                    msg = "保存成功";
                } else {
                    msg = entity.getCategoryCode() + "分类编码已存在！";
                }
            } else {
                String keyId = WebHelper.getKeyId();
                // The stored record is loaded first and the request values are then applied onto
                // it. The update time is refreshed, while the creator fields stay as loaded.
                Category model = categoryssService.getModel(keyId);
                model = WebHelper.queryEntity(model);
                model.setUpdateTime(DateUtil.getCurrentDate());
                categoryssService.update(model);
                msg = "保存成功";
                success = true;
            }
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            msg = ex.toString();
            success = false;
        }

        jsonResult = JsonHelper.outResult(success, msg);
        JsonHelper.write(response, jsonResult);
    }
}
