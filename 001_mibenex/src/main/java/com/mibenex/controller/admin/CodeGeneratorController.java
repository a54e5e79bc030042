/*
 * Serves the admin screens that manage code-generation definitions and turns a definition into a
 * zip of source files. A definition is a generator record (table, model name, packages, view
 * folder, generation type) plus its field rows. autoGenerateFieldByGenerator keeps those rows in
 * step with the table's live columns, using setGenfieldCommon to derive each new row's property
 * type and input control. generatorCode then loads a generator and its rows, finds the key field,
 * and builds a shared header comment and a column map of database fields. It passes these to the
 * gener* methods, each of which writes one file into a per-model temporary folder, either from
 * string builders or from jar text templates whose ※name※ placeholders are replaced; the folder is
 * then zipped and streamed back. The other endpoints read, save, copy or delete records and report
 * results as JSON written through JsonHelper.
 */
package com.mibenex.controller.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.attachment.AttachmentUtil;
import com.mibenex.base.core.entity.FieldItem;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.FileUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.ZipUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.smartForm.api.enums.InputCtrlType;
import com.mibenex.system.frame.enums.GenType;
import com.mibenex.system.frame.impl.iservices.ICodeGeneratorService;
import com.mibenex.system.frame.impl.iservices.ICodeGenfieldService;
import com.mibenex.system.frame.impl.model.CodeGenerator;
import com.mibenex.system.frame.impl.model.CodeGenfield;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 描    述： 代码生成 Controller控制器
 */
@Controller
@RequestMapping(value = "/admin/codeGenerator/")
public class CodeGeneratorController extends BaseController {
	/**
	 * Reads a table's column metadata; only autoGenerateFieldByGenerator uses it, to match field
	 * rows against the real database columns.
	 */
	@Autowired
	IDataGridService dataGridService;	
    /**
     * Stores the generator header records; each field row points to one of them through its
     * refGenId.
     */
    @Autowired
    public ICodeGeneratorService codeGeneratorService;
    /**
     * Stores the field rows, looked up here by their own key, by refGenId, or by refGenId plus
     * fieldName.
     */
    @Autowired
    public ICodeGenfieldService codeGenfieldService;

    /**
     * Loads one generator by the keyId that WfWebHelper reads from the current request. It answers
     * with the record as a JSON data object, or with a failure message when no record matches.
     */
    @RequestMapping(value = "getCodeGeneratorModel" )
    public void getCodeGeneratorModel(HttpServletRequest request, HttpServletResponse response) {
        CodeGenerator entity = codeGeneratorService.getModel(WfWebHelper.getKeyId());

        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取表定义成功", JsonHelper.objectToJSON(entity));
        JsonHelper.write(response, jsonResult);
    }
    /*
     * 根据主键ID得到实体类
     */
    @RequestMapping(value = "getCodeGenfieldModel" )
    public void getCodeGenfieldModel(HttpServletRequest request, HttpServletResponse response) {
        // Same pattern as getCodeGeneratorModel, but for a single field row looked up by the
        // request's keyId.
        CodeGenfield entity = codeGenfieldService.getModel(WfWebHelper.getKeyId());

        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取表定义成功", JsonHelper.objectToJSON(entity));
        JsonHelper.write(response, jsonResult);
    }
    /**
     * Creates or updates one field row, chosen by the form action sent with the request. On Add,
     * the row is filled from the request and given a fresh GUID. It is rejected with a message if
     * its generator already has a field with the same fieldName. The duplicate check runs only on
     * Add. Any other action loads the stored row named by keyId and overlays the request values on
     * it.
     */
    @RequestMapping(value = "saveCodeGenfield")
    public void saveCodeGenfield(HttpServletRequest request, HttpServletResponse response) throws Exception {
        CodeGenfield entity = new CodeGenfield();
        String jsonResult = "";
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = (CodeGenfield) WebHelper.queryEntity(entity);
            entity.setFieldId(Guid.getNewGuid());
            // The duplicate lookup uses the refGenId and fieldName just read from the request, so
            // it must come after queryEntity.
            CodeGenfield m = this.codeGenfieldService.getModeByRefGenIdFieldName(entity.getRefGenId(), entity.getFieldName());
            if (m != null){
                jsonResult = JsonHelper.outResult(false, entity.getFieldName()+"：已存在，请重新输入！");
                JsonHelper.write(response, jsonResult);                        
                // Returns right after writing the message, so nothing is created for a duplicate
                // name.
                return;
            }
            codeGenfieldService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            // queryEntity is applied to the stored row rather than to a new object, so the update
            // starts from the persisted values.
            entity = (CodeGenfield) codeGenfieldService.getModel(entityId);
            entity = (CodeGenfield)WebHelper.queryEntity(entity);
            codeGenfieldService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }
    /**
     * 删除实体
     */
    @RequestMapping(value = "delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String jsonResult = "";
        // Removes the generator and then every field row whose refGenId equals its id, so no field
        // rows are left pointing at the removed generator.
        String id = WebHelper.query("id");
        codeGeneratorService.delete(id);
        codeGenfieldService.deleteListByRefGenId(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");

        JsonHelper.write(response, jsonResult);
    }
    /**
     * 删除实体
     */
    @RequestMapping(value = "deleteCodeGenfieldByFieldId")
    public void deleteCodeGenfieldByFieldId(HttpServletRequest request, HttpServletResponse response){
        // Removes a single field row by its fieldId; the generator it belongs to is left as it is.
        String id = WebHelper.query("fieldId");
        codeGenfieldService.delete(id);
        String jsonResult = JsonHelper.outResult(true, "删除成功！");
        JsonHelper.write(response, jsonResult);
    }
    
    /**
     * 复制新增
     * @param request
     * @param response
     */
    @RequestMapping(value = "saveCopyAdd")
    public void saveCopyAdd(HttpServletRequest request, HttpServletResponse response) {
        // Clones a generator under a new GUID. Unless isOnlyCopyBase is true, it also clones the
        // generator's field rows, each with a new fieldId and a refGenId pointing at the copy. Any
        // exception is caught and answered as a failure message carrying the exception text, and
        // is also written to the debug log.
        try {
            String id = WebHelper.query("id");
            boolean isOnlyCopyBase = WebHelper.queryBoolean("isOnlyCopyBase");
            CodeGenerator copy = codeGeneratorService.getModel(id);
            // The loaded record itself becomes the copy. Giving it a new id before create gives
            // the copy its own key.
            copy.setId(Guid.getNewGuid());
            // Example: a title "Leave form" becomes "Leave form_请重命名", which marks the copy for
            // renaming.
            copy.setGenTitle(copy.getGenTitle() + "_" + "请重命名");
            // Creation time and creator are reset to now and to the current workflow user. Other
            // header values, such as table and model name, carry over unchanged.
            copy.setCreatedTime(DateUtil.getCurrentDate());
            copy.setCreatorRealName(super.getCurrentWfUser().getRealName());
            codeGeneratorService.create(copy);
            if(!isOnlyCopyBase) {
	            // Field rows are read by the source id taken from the request, not by the copy's
	            // id, so the original rows are the ones found.
	            List<CodeGenfield> listCodeGenfield = codeGenfieldService.getListByRefGenId(id);
	            for (CodeGenfield codeGenfield : listCodeGenfield) {
	                // Each loaded row is given a new key and attached to the copy before create.
	                // Without the new fieldId, the insert would reuse the source row's key.
	                codeGenfield.setFieldId(Guid.getNewGuid());;
	                codeGenfield.setRefGenId(copy.getId());
	                codeGenfieldService.create(codeGenfield);
	            }//for
            }
            String jsonResult = JsonHelper.outResult(true, "复制新增成功");
            JsonHelper.write(response, jsonResult);
        } catch (Exception ex) {
            String jsonResult = JsonHelper.outResult(false, "复制出错" + ex.getMessage());
            LogUtil.writeDebugLog(ex.toString());
            JsonHelper.write(response, jsonResult);
        }
    }
    
    /**
     * 自动更新字段
     * @param request
     * @param response
     */
    @RequestMapping(value = "autoGenerateFieldByGenerator")
    public void autoGenerateFieldByGenerator(HttpServletRequest request, HttpServletResponse response) {
        // Synchronises a generator's field rows with the live columns of its table. A column with
        // no matching row gets a new row with derived defaults. A matching row only gains a title
        // when its own is empty. Then every row that existed before the call is re-flagged as a
        // database field or not. Rows are not deleted here, so a column dropped from the table
        // leaves its row in place with isDbField false.
        try {
            
            String refGenId = WebHelper.query("refGenId");
            CodeGenerator entity = codeGeneratorService.getModel(refGenId);            
            List<CodeGenfield> listCodeGenfield = codeGenfieldService.getListByRefGenId(refGenId);
            
            // Each column supplies a name, description, data type string and key flag; these are
            // the only column values used below.
            List<DBColumn> dbColumnlist = this.dataGridService.getDBColumn(entity.getTableName(), true);
            for (DBColumn dbColumn : dbColumnlist) {

                boolean isExist = false;
                CodeGenfield existField = null;
                for (CodeGenfield field : listCodeGenfield) {
                    // Matching ignores case on the database column name: a row with dbColumnName
                    // USER_NAME matches a column user_name.
                    if (field.getDbColumnName().toLowerCase().equals(dbColumn.getFieldName().toLowerCase())) {
                        isExist = true;
                        existField = field;
                        break;
                    }
                }
                //如果不存在，则插入。
                if (!isExist) {
                    CodeGenfield codeGenfield = new CodeGenfield();
                    codeGenfield.setFieldId(Guid.getNewGuid());
                    codeGenfield.setDbColumnName(dbColumn.getFieldName());
                    // The property name is the camel-case form of the column name. A result equal
                    // to tenantid in any letter case is forced to exactly tenantId, so the
                    // generated model property is spelled the same way in every generated file.
                    String camelCaseName = StringUtil.getCamelCaseName(dbColumn.getFieldName());
                    codeGenfield.setFieldName(camelCaseName.equalsIgnoreCase("tenantid")?"tenantId":camelCaseName);
                    codeGenfield.setFieldTitle(dbColumn.getFieldDescription());
                    codeGenfield.setFieldCreatedTime(DateUtil.getCurrentDate());
                    codeGenfield.setFieldCreator(WebHelper.getCurrentUser().getRealName());
                    // This value is overwritten by setGenfieldCommon two lines below, which always
                    // sets fieldDataType. The stored value is therefore the one derived there.
                    codeGenfield.setFieldDataType(dbColumn.getDataType());
                    codeGenfield.setRefGenId(refGenId);
                    // Fills property type, input control, control options, numeric data type and
                    // date format from the column's data type string.
                    this.setGenfieldCommon(dbColumn, codeGenfield);
                    codeGenfield.setIsDbField(true);
                    // Key columns get order number 1 and all other columns share 100, so key
                    // fields sort first.
                    codeGenfield.setFieldOrderNo(dbColumn.getIsPK() ? 1 : 100);
                    codeGenfield.setIsPk(dbColumn.getIsPK());
                    this.codeGenfieldService.create(codeGenfield);
                } else {
                    //如果存在，且描述为空，则更新描述
                    if (StringUtil.isNotEmpty(dbColumn.getFieldDescription())
                            && StringUtil.isEmpty(existField.getFieldTitle())) {
                        existField.setFieldTitle(dbColumn.getFieldDescription());
                        codeGenfieldService.update(existField);
                    }
                }
            }//for
            //更新是否是数据库字段;
            for (CodeGenfield field : listCodeGenfield) {
                boolean isDbField = false;
                for (DBColumn dbColumn : dbColumnlist) {                   
                        if (field.getDbColumnName().toLowerCase().equals(dbColumn.getFieldName().toLowerCase())) {
                            isDbField=true;
                            break;
                        }                	
                }
                field.setIsDbField(isDbField);
                codeGenfieldService.update(field);
            }
            String jsonResult = JsonHelper.outResult(true, "数据表字段获取成功");
            JsonHelper.write(response, jsonResult); 
        } catch (Exception ex) {
            String jsonResult = JsonHelper.outResult(false, "出错" + ex.getMessage());
            LogUtil.writeDebugLog(ex.toString());
            JsonHelper.write(response, jsonResult);
        }
    }
    /**
     * Derives a new row's property type, input control, control options, numeric data type and
     * date format from the column's data type string, and returns the control name. Unknown types
     * keep the defaults: a text control, property type String, and empty data type and options.
     * Example: a datetime column gives control datetime, property Date and format yyyy-MM-dd
     * HH:mm:ss. A bool column gives a radio control with a two-item custom option list (values 1
     * and 0) and property boolean.
     */
    private String setGenfieldCommon(DBColumn column, CodeGenfield codeGenfield) {

        String inputType = InputCtrlType.text.toString();
        String inputCtrlOption = "";
        String fieldDataType = "";
        String propertyDataType = "String";
        String type = column.getDataType();
        // Type names are compared case-sensitively, except double, which matches in any letter
        // case.
        if (type.equals("string")) {
            inputType = InputCtrlType.text.toString();
        } else if (type.equals("ntext")) {
            inputType = InputCtrlType.textarea.toString();
        } else if (type.equals("number") || type.equalsIgnoreCase("double")) {
            inputType = InputCtrlType.text.toString();
            // number and double both become a float property, with fieldDataType floatNumber.
            fieldDataType = "floatNumber";
            propertyDataType = "float";

        } else if (type.equals("int")) {
            inputType = InputCtrlType.text.toString();
            fieldDataType = "int";
            propertyDataType = "int";
        } else if (type.equals("bool")) {
            inputType = InputCtrlType.radio.toString();
            // Stored as JSON text; generVueEditCode later parses it with parseObject and passes it
            // to the form control definition.
            inputCtrlOption = "{\"type\":\"custom\",\"data\":[{\"title\":\"是\",\"value\":\"1\"},{\"title\":\"否\",\"value\":\"0\"}]}";
            propertyDataType = "boolean";

        } else if (type.equals("datetime")) {
            inputType = InputCtrlType.datetime.toString();
            propertyDataType = "Date";
            // Only the two date types set a formatter. generVueEditCode uses it as both format and
            // value-format of the date picker.
            codeGenfield.setFormater("yyyy-MM-dd HH:mm:ss");
        } else if (type.equals("date")) {
            inputType = InputCtrlType.datetime.toString();
            codeGenfield.setFormater("yyyy-MM-dd");
            propertyDataType = "Date";

        }

        // All four values are written on every path, so a row always leaves this method with a
        // matching set, even when no branch matched.
        codeGenfield.setPropertyType(propertyDataType);
        codeGenfield.setInputCtrlType(inputType);
        codeGenfield.setFieldDataType(fieldDataType);
        codeGenfield.setInputCtrlOption(inputCtrlOption);
        return inputType;
    }
    //生成代码 generatorCode
    @RequestMapping(value = "generatorCode")
    public void generatorCode(HttpServletRequest request, HttpServletResponse response ) {
        // Builds all artefacts for one generator into a temporary folder named after its model,
        // zips that folder and streams the archive to the response. The key field is the first row
        // with isPk set. Without one, the method logs and returns before any file is written. Any
        // exception is caught and answered as a JSON failure message.
        try {
			String refGenId = WebHelper.query("refGenId");
            CodeGenerator codeGenerator = codeGeneratorService.getModel(refGenId);
            List<CodeGenfield> listCodeGenfield = this.codeGenfieldService.getListByRefGenId(refGenId);
            CodeGenfield pkCodeGenfield = null;
            // Only the first row marked as key is used; any later marked row is ignored.
            for(CodeGenfield codeGenfield:listCodeGenfield) {
            	if(codeGenfield.getIsPk()) {
            		pkCodeGenfield = codeGenfield;
            		break;
            	}
            }          
          //生成临时路径
          String tempBasePath = AttachmentUtil.getTempPath("codeGenerator");
          // The model name becomes a folder and file name. It is therefore checked to be a single
          // entry directly inside the temporary base folder before any path is built from it.
          if (!isEntryOfFolder(tempBasePath, codeGenerator.getModelName())) {
              throw new IllegalArgumentException("模型名称无效:" + codeGenerator.getModelName());
          }
          // tempDirectory ends with a separator, so the gener* methods append subfolder and file
          // names directly to it.
          String tempDirectory = tempBasePath +  codeGenerator.getModelName() + File.separator; 
          // The gener* methods share this builder and only read it through toString, so every file
          // that uses it gets the same header text.
          StringBuilder discriptionBuilder = new StringBuilder();
          discriptionBuilder.append("/**");
          discriptionBuilder.append("\n"); 
          discriptionBuilder.append("* @title 标   题:" + codeGenerator.getGenTitle());
          discriptionBuilder.append("\n");
          discriptionBuilder.append("* @date 创建日期:" +  DateUtil.getCurrentDateStr());
          discriptionBuilder.append("\n");
          discriptionBuilder.append("* @author  作 者:" + codeGenerator.getAuthor());
          discriptionBuilder.append("\n");
          discriptionBuilder.append("* @copyright  版 权:" + codeGenerator.getCopyright());
          discriptionBuilder.append("\n");
          discriptionBuilder.append("* @description  描 述:" + codeGenerator.getDescriptions());
          discriptionBuilder.append("\n");
          discriptionBuilder.append("*/");
          discriptionBuilder.append("\n");
          
         String filePath = "";
         // Keys are database column names compared without case. Two rows whose column names
         // differ only in letter case collapse into one entry, and the later row wins.
         CaseInsensitiveMap map = new CaseInsensitiveMap();
         List<String> dbFieldList = new ArrayList<String>();
         // Only database fields enter the map. The JDBC type starts as VARCHAR; property types
         // Date and int become TIMESTAMP and INTEGER, so float and boolean properties stay
         // VARCHAR. Example: a row with column create_time, property createTime and type Date
         // becomes key create_time mapped to createTime with TIMESTAMP.
         for(CodeGenfield codeGenfield:listCodeGenfield) {
        	 if(!codeGenfield.getIsDbField())continue;
        	 String mybatilsJDBCType = "VARCHAR";
        	 if(codeGenfield.getPropertyType().equalsIgnoreCase("Date")) mybatilsJDBCType = "TIMESTAMP";
        	 if (codeGenfield.getPropertyType().equalsIgnoreCase("int")) mybatilsJDBCType = "INTEGER";
        	 dbFieldList.add(codeGenfield.getDbColumnName());
        	 map.put(codeGenfield.getDbColumnName(), new FieldItem(codeGenfield.getFieldName(),codeGenfield.getDbColumnName(),mybatilsJDBCType,codeGenfield.getFieldTitle()));
         }
         if(pkCodeGenfield==null) {
        	 LogUtil.writeLog("缺少主键列", getClass());
        	 System.out.println(codeGenerator.getTableName()+ "配置缺少主键列");
        	 return;
         }
          //生成model
          generModelCode(tempDirectory, discriptionBuilder, codeGenerator, listCodeGenfield);
          //生成iservice
          generIServiceCode(tempDirectory, discriptionBuilder, codeGenerator);
          //生成service
          generServiceCode(tempDirectory, discriptionBuilder, codeGenerator);  
          //生成map.xml
          generMapCode(tempDirectory, discriptionBuilder, codeGenerator,pkCodeGenfield,map); 
          //生成controller.java
          generControllerCode(tempDirectory, discriptionBuilder, codeGenerator,pkCodeGenfield,map);
          //生成vue列表页
          generVueListCode(tempDirectory, discriptionBuilder, codeGenerator,pkCodeGenfield,map);
          //生成编辑页
          generVueEditCode(tempDirectory, discriptionBuilder, codeGenerator,pkCodeGenfield,listCodeGenfield,map);
          //生成vue路由
          generVueRouterCode(tempDirectory, discriptionBuilder, codeGenerator,pkCodeGenfield,map);
          
          //压缩到zip包
          ZipUtil.zip(tempDirectory, false);
          //下载zip包
          String zipFilePath =  tempDirectory +  codeGenerator.getModelName() +".zip";
          // The archive is read from tempDirectory plus model name plus .zip and sent under the
          // name model name plus .zip. The temporary folder is deleted only after the download
          // call returns.
          FileDownUtil.downloadFile(response, zipFilePath, codeGenerator.getModelName() +".zip");
          //删除临时文件夹
          FileUtil.deleteDirectory(tempDirectory);
        } catch (Exception ex) {
            // Failures, including template reads and file writes in the gener* methods, end here
            // as a JSON message, and the exception text goes to the debug log.
            String jsonResult = JsonHelper.outResult(false, "出错" + ex.getMessage());
            LogUtil.writeDebugLog(ex.toString());
            JsonHelper.write(response, jsonResult);
        }
    }
    /**
     * Accepts name only if it is a non-empty single path element and baseFolder plus name
     * resolves, after canonicalisation, strictly beneath baseFolder. Examples: "a/b" fails the
     * getName test. ".." passes it but resolves to the parent of the base, which does not start
     * with the base plus a separator. "." resolves to the base itself, which is shorter than the
     * prefix.
     */
    private static boolean isEntryOfFolder(String baseFolder, String name) throws IOException {
        if (name == null || name.isEmpty() || !new File(name).getName().equals(name)) {
            return false;
        }
        String base = new File(baseFolder).getCanonicalPath();
        // The name is appended to baseFolder the same way generatorCode builds tempDirectory, so
        // the path checked is the path later written to.
        String target = new File(baseFolder + name).getCanonicalPath();
        // Adding the separator stops a sibling from counting as inside: with base /tmp/gen, a
        // target /tmp/genX starts with /tmp/gen but not with /tmp/gen/.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix) && target.length() > prefix.length();
    }
    /**
     * 生成model
     * @param tempDirectory
     * @param discriptionBuilder
     * @param codeGenerator
     * @param listCodeGenfield
     */
    private void generModelCode(String tempDirectory, StringBuilder discriptionBuilder,
    		  CodeGenerator codeGenerator, List<CodeGenfield> listCodeGenfield) {
          // Writes models/<Model>.java as a BaseModel subclass with one private field, setter and
          // getter per row, database field or not, using propertyType and fieldName. Example: a
          // String row userName gives private String userName;, setUserName(String userName) and
          // getUserName(). The row's title goes into a doc comment between setter and getter.
          StringBuilder modelBuilder = new StringBuilder();
          modelBuilder.append("package " + codeGenerator.getModelPackage() + ";");
          modelBuilder.append("\n");
          modelBuilder.append("import com.mibenex.orm.mapper.BaseModel;");
          modelBuilder.append("\n"); 
          modelBuilder.append("import java.util.Date;");
          modelBuilder.append("\n"); 
          modelBuilder.append(discriptionBuilder.toString());
          // The class is generic on itself through placeholder {0}, e.g. public class LeaveBill
          // extends BaseModel<LeaveBill>{.
          modelBuilder.append(StringUtil.format("public class {0} extends BaseModel<{0}>{",codeGenerator.getModelName()));
          modelBuilder.append("\n"); 
          for(CodeGenfield codeGenfield:listCodeGenfield){
        	  modelBuilder.append(StringUtil.format("     private {0} {1};",codeGenfield.getPropertyType(),codeGenfield.getFieldName()));
        	  modelBuilder.append("\n"); 
              
          } 
          for(CodeGenfield codeGenfield:listCodeGenfield){
        	  modelBuilder.append(StringUtil.format("     public void set{0}({1} {2}){this.{2}={2};}",StringUtil.getFirstToUpper(codeGenfield.getFieldName()),codeGenfield.getPropertyType(),codeGenfield.getFieldName()));
        	  modelBuilder.append("\n"); 
        	  modelBuilder.append("/**");
        	  modelBuilder.append("\n"); 
        	  modelBuilder.append(" *" + codeGenfield.getFieldTitle());
        	  modelBuilder.append("\n"); 
        	  modelBuilder.append("*/");
        	  modelBuilder.append("\n"); 
        	  modelBuilder.append(StringUtil.format("     public {0} get{1}(){return  {2};}",codeGenfield.getPropertyType(),StringUtil.getFirstToUpper(codeGenfield.getFieldName()),codeGenfield.getFieldName()));
        	  modelBuilder.append("\n"); 
          }
          modelBuilder.append("}");
          String saveModelName = codeGenerator.getModelName() +".java";
          String filePath =   tempDirectory + "models"+File.separator +saveModelName;
          FileUtil.writeFile(filePath, modelBuilder.toString());
    }
    /**
     * 生成map.xml
     * @param tempDirectory
     * @param discriptionBuilder
     * @param codeGenerator
     * @param pkCodeGenfield
     * @param columns
     * @throws IOException
     */
    private void generMapCode(String tempDirectory, StringBuilder discriptionBuilder,
    		  CodeGenerator codeGenerator,CodeGenfield pkCodeGenfield,Map<String,FieldItem> columns) throws IOException {
    	 // Fills the ModelMap template and writes maps/<Model>.map.xml. The template receives the
    	 // model class name, table name, key column name, and insert, update and select statements
    	 // built from the database-field map.
    	 String mapTemplate = AppUtil.getJarFileContent("template/codeTemplate/ModelMap.txt");
         String modelClassFullName = codeGenerator.getModelPackage()+"."+codeGenerator.getModelName();
         String modelCamelName = StringUtil.getFirstToLower(codeGenerator.getModelName());
         String db_tableName = codeGenerator.getTableName(); 
         //构造InsertSql
         StringBuilder insertSql = new StringBuilder();
         insertSql.append("INSERT INTO " + codeGenerator.getTableName() +"(");
         // The column list and the value list iterate the same unchanged map, so their orders
         // agree. Example for columns id and name: INSERT INTO
         // t(id,name)VALUES(#{id,jdbcType=VARCHAR},#{name,jdbcType=VARCHAR}).
         int i=0;
         int n = columns.keySet().size();
         for(String key:columns.keySet()){
        	 i++;
        	 insertSql.append(columns.get(key).getDbField());
        	 if(i!=n){
        		 insertSql.append(",");
        	 }else{
        		 insertSql.append(")");
        	 }
         }
         insertSql.append("VALUES("); 
         i=0; 
         for(String key:columns.keySet()){
        	  i++;
        	 insertSql.append("#{" + columns.get(key).getField() + ",jdbcType=" + columns.get(key).getValue().toString()+"}"  );
        	  if(i!=n){
        		 insertSql.append(",");
        	  }else{
        		 insertSql.append(")");
        	  } 
         }
         
         //构造 updateSql
         StringBuilder updateSql = new StringBuilder();
         updateSql.append("UPDATE   " + codeGenerator.getTableName() +" SET ");
         i=0;
         // The key column is left out of SET (matched ignoring case) and used alone in WHERE,
         // where it is bound as VARCHAR whatever its property type.
         Map<String,FieldItem> columns_update = new HashMap<String,FieldItem>();
         for(String key:columns.keySet()){
        	if(columns.get(key).getDbField().equalsIgnoreCase(pkCodeGenfield.getDbColumnName())) continue;
        	columns_update.put(key, columns.get(key));
         }
         n = columns_update.size();
         for(String key:columns_update.keySet()){
        	 i++;
        	 updateSql.append(StringUtil.format("{0}=#{{1},jdbcType={2}}",columns_update.get(key).getDbField(),columns_update.get(key).getField(),columns_update.get(key).getValue())  );
        	 // The WHERE clause is appended in place of the comma that would follow the last SET
        	 // item.
        	 if(i!=n){
        		 updateSql.append(",");
        	 }else{
        		 updateSql.append(StringUtil.format("  WHERE {0}=#{{1},jdbcType={2}}",pkCodeGenfield.getDbColumnName(),pkCodeGenfield.getFieldName(),"VARCHAR") );
        	 } 
         }
         
         //构造 selectSql
         List<String> dbFieldList = CollectionUtil.mapKeyToList(columns);
         String selectSql = "SELECT  "+CollectionUtil.list2String(dbFieldList) +" from " + codeGenerator.getTableName();
         
         // Each placeholder is replaced at every place it occurs in the template text.
         mapTemplate = mapTemplate.replaceAll("※modelClassFullName※",modelClassFullName);
         mapTemplate = mapTemplate.replaceAll("※modelCamelName※",modelCamelName);
         mapTemplate = mapTemplate.replaceAll("※db_tableName※",db_tableName);
         mapTemplate = mapTemplate.replaceAll("※insertSql※",insertSql.toString());
         mapTemplate = mapTemplate.replaceAll("※updateSql※",updateSql.toString());
         mapTemplate = mapTemplate.replaceAll("※selectSql※",selectSql);
         mapTemplate = mapTemplate.replaceAll("※pk_db_fieldName※", pkCodeGenfield.getDbColumnName());
        

         String saveMapName = codeGenerator.getModelName() +".map.xml";
         String filePath =   tempDirectory + "maps"+File.separator +saveMapName;
         FileUtil.writeFile(filePath, mapTemplate.toString());
    }
    /**
     * 生成iservice
     * @param tempDirectory
     * @param discriptionBuilder
     * @param codeGenerator
     * @throws IOException
     */
    private void generIServiceCode(String tempDirectory, StringBuilder discriptionBuilder, CodeGenerator codeGenerator) throws IOException { 
        // Writes iservices/I<Model>Service.java, an IMyBatis interface with String keys typed on
        // the model. For urlform generators it also declares getModelByWiid, which
        // generServiceCode implements for the same type.
        StringBuilder iserviceBuilder = new StringBuilder();

        iserviceBuilder.append("package " + codeGenerator.getIservicePackage() + ";");
        iserviceBuilder.append("\n"); 
        iserviceBuilder.append("import com.mibenex.orm.mapper.IMyBatis;");
        iserviceBuilder.append("\n"); 
        iserviceBuilder.append("import " + codeGenerator.getModelPackage() +"."+codeGenerator.getModelName()+ ";");
        iserviceBuilder.append("\n"); 
        iserviceBuilder.append(discriptionBuilder.toString());
        iserviceBuilder.append("\n");  
        iserviceBuilder.append(StringUtil.format("public interface I{0}Service extends IMyBatis<String, {0}>{",codeGenerator.getModelName()));
        iserviceBuilder.append("\n"); 
        // The generation type is compared ignoring case, as in the other gener* methods that check
        // for urlform.
        if(codeGenerator.getGenType().equalsIgnoreCase(GenType.urlform.toString())){
	        iserviceBuilder.append(codeGenerator.getModelName()+" getModelByWiid(String wiid);"); 
        }
        iserviceBuilder.append("\n");
        iserviceBuilder.append("}");

        String saveIServiceName = "I" + codeGenerator.getModelName()+"Service.java";
        String filePath =  tempDirectory + "iservices"+File.separator + saveIServiceName;
        FileUtil.writeFile(filePath, iserviceBuilder.toString());
    }

    private void generServiceCode(String tempDirectory, StringBuilder discriptionBuilder, CodeGenerator codeGenerator) throws IOException{
          // Writes services/<Model>Service.java extending MyBatisImpl. Its imports and class line
          // use the same package and class names as generModelCode and generIServiceCode, since
          // the class implements I<Model>Service and is typed on <Model>.
          StringBuilder serviceBuilder = new StringBuilder();

          serviceBuilder.append("package " + codeGenerator.getServicePackage() + ";");
          serviceBuilder.append("\n");
          serviceBuilder.append("import com.mibenex.orm.mapper.MyBatisImpl;");
          serviceBuilder.append("\n");
          serviceBuilder.append("import java.util.Map;");
          serviceBuilder.append("\n");
          serviceBuilder.append("import java.util.HashMap;");
          serviceBuilder.append("\n");
          serviceBuilder.append("import com.mibenex.base.core.entity.MyInteger;");
          serviceBuilder.append("\n");
          serviceBuilder.append("import org.springframework.stereotype.Service;");
          serviceBuilder.append("\n");
          serviceBuilder.append("import java.util.List;");
          serviceBuilder.append("\n");
          serviceBuilder.append("import com.mibenex.orm.mapper.MapperDbHelper;");
          serviceBuilder.append("\n");
          serviceBuilder.append("import " + codeGenerator.getModelPackage() + "."+codeGenerator.getModelName() +";");
          serviceBuilder.append("\n");
          serviceBuilder.append("import " + codeGenerator.getIservicePackage() + ".I"+codeGenerator.getModelName() +"Service"+";");
          serviceBuilder.append("\n");
          serviceBuilder.append(discriptionBuilder.toString());
          serviceBuilder.append("\n"); 
          // Bean name example: model LeaveBill gives @Service("leaveBillService").
          serviceBuilder.append("@Service(\""+StringUtil.getFirstToLower(codeGenerator.getModelName())+"Service"+"\")");
          serviceBuilder.append("\n"); 
          serviceBuilder.append(StringUtil.format("public class {0}Service extends MyBatisImpl<String, {0}> implements I{0}Service {",codeGenerator.getModelName()));
          serviceBuilder.append("\n");
          // getModelByWiid is emitted only for urlform, the same condition under which
          // generIServiceCode declares it.
          if(codeGenerator.getGenType().equalsIgnoreCase(GenType.urlform.toString())){
              serviceBuilder.append("@Override");
              serviceBuilder.append("\n");            
              serviceBuilder.append(StringUtil.format("public {0}  getModelByWiid(String wiid) {",codeGenerator.getModelName()));
              serviceBuilder.append("\n");            
              serviceBuilder.append("Map<String, Object> ht = new HashMap<String, Object>();");
              serviceBuilder.append("\n");            
              serviceBuilder.append("ht.put(\"wiid\", wiid);");
              serviceBuilder.append("\n");      
              // Looks the record up through the Key_Select statement with wiid as its only
              // parameter.
              serviceBuilder.append("return this.getUnique(Key_Select, ht);");
              serviceBuilder.append("\n");      
              serviceBuilder.append("}");
              serviceBuilder.append("\n"); 
              
          }   
          serviceBuilder.append("\n"); 
          // deleteByTenantId is emitted for every generation type and calls a mapper statement of
          // that name.
          serviceBuilder.append(StringUtil.format("public boolean deleteByTenantId(String tenantId){", new Object[0]));
          serviceBuilder.append("\n");            
          serviceBuilder.append("Map<String, Object> params = new HashMap<String, Object>();");
          serviceBuilder.append("\n");               
          serviceBuilder.append("params.put(\"tenantId\", tenantId);");
          serviceBuilder.append("\n"); 
          serviceBuilder.append("this.deleteByKey(\"deleteByTenantId\", params);");
          serviceBuilder.append("\n"); 
          serviceBuilder.append("return true;");    
          serviceBuilder.append("}");   
          serviceBuilder.append("\n"); 
          serviceBuilder.append("\n");
          
          serviceBuilder.append("@Override");
          serviceBuilder.append("\n"); 
          serviceBuilder.append(StringUtil.format("public List<{0}> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {",codeGenerator.getModelName()));
          serviceBuilder.append("\n"); 
          // Paging delegates to MapperDbHelper with the table name and * as the column list, so
          // every table column is read into the model class.
          serviceBuilder.append(StringUtil.format("\treturn MapperDbHelper.getListByProPageQuery(\"{0}\", \"*\", \"\", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, {1}.class);",codeGenerator.getTableName(),codeGenerator.getModelName()));
          serviceBuilder.append("\n");
          serviceBuilder.append("}");
          serviceBuilder.append("\n");
          serviceBuilder.append("\n");
          
          serviceBuilder.append("@Override");
          serviceBuilder.append("\n");
          serviceBuilder.append("public String getNamespace() {");
          serviceBuilder.append("\n");
          // The namespace is the model's fully qualified class name, from getName on its class.
          serviceBuilder.append("\treturn "+codeGenerator.getModelName()+".class.getName();");
          serviceBuilder.append("\n"); 
          serviceBuilder.append("}");
          serviceBuilder.append("\n"); 
          serviceBuilder.append("}"); 

          String saveServiceName =  codeGenerator.getModelName() + "Service.java" ;
          String filePath =   tempDirectory + "services"+ File.separator  + saveServiceName; 
          FileUtil.writeFile(filePath,serviceBuilder.toString());
    }
    /**
     * 生成vue列表
     * @param tempDirectory
     * @param discriptionBuilder
     * @param codeGenerator
     * @param pkCodeGenfield
     * @param columns
     * @throws IOException
     */
    private void generVueListCode(String tempDirectory, StringBuilder discriptionBuilder,
  		  CodeGenerator codeGenerator,CodeGenfield pkCodeGenfield,Map<String,FieldItem> columns) throws IOException {
    	 // Fills the Vue_List template with names, title and view folder and writes the list page.
    	 // The model's camel name also names the file.
    	 String mapTemplate = AppUtil.getJarFileContent("template/codeTemplate/Vue_List.txt");
         String modelClassFullName = codeGenerator.getModelPackage()+"."+codeGenerator.getModelName();
         String modelCamelName = StringUtil.getFirstToLower(codeGenerator.getModelName());
         String db_tableName = codeGenerator.getTableName(); 
         mapTemplate = mapTemplate.replaceAll("※modelClassFullName※",modelClassFullName);
         mapTemplate = mapTemplate.replaceAll("※modelCamelName※",modelCamelName);
         mapTemplate = mapTemplate.replaceAll("※db_tableName※",db_tableName);
         mapTemplate = mapTemplate.replaceAll("※genTitle※",codeGenerator.getGenTitle());
         mapTemplate = mapTemplate.replaceAll("※viewPath※", codeGenerator.getViewFolder());
         // The rows the generated getListByPage answers carry the key's property name.
         mapTemplate = mapTemplate.replaceAll("※pk_name※",pkCodeGenfield.getFieldName());
        

         // Example: model LeaveBill gives leaveBillList.vue, placed at the top of the temporary
         // folder rather than in a subfolder.
         String saveMapName = modelCamelName+"List.vue";

         String filePath =   tempDirectory  + saveMapName;
         FileUtil.writeFile(filePath, mapTemplate.toString());
    }
    private void generVueEditCode(String tempDirectory, StringBuilder discriptionBuilder,
  		  CodeGenerator codeGenerator,CodeGenfield pkCodeGenfield,List<CodeGenfield> listCodeGenfield,Map<String,FieldItem> columns) throws IOException {
    	// Builds the edit page. It uses the Vue_Edit template, or Vue_UrlForm for urlform
    	// generators, and fills it with form items, an empty data object, required rules, add-time
    	// defaults and per-field control definitions.
    	String genType = codeGenerator.getGenType();
    	
    	 String mapTemplate = AppUtil.getJarFileContent("template/codeTemplate/Vue_Edit.txt");
    	 if(genType.equalsIgnoreCase(GenType.urlform.toString())) {
    		 mapTemplate = AppUtil.getJarFileContent("template/codeTemplate/Vue_UrlForm.txt");
    	 }
    	
         StringBuilder formItemList = new StringBuilder();
         StringBuilder data = new StringBuilder();
         StringBuilder formRules = new StringBuilder();
         StringBuilder fieldUIdefList = new StringBuilder();
         // Form items cover database fields only. The data object and the defaults further down
         // use every row.
         List<CodeGenfield> listCodeGenDbfield = new ArrayList<CodeGenfield>();
         for(CodeGenfield codeGenfield:listCodeGenfield) {
        	 if(!codeGenfield.getIsDbField())continue;
        	 listCodeGenDbfield.add(codeGenfield);
         }
         int n = columns.size();
         int i = 0;
         for(CodeGenfield codeGenfield:listCodeGenDbfield) {
        	  i++;
              // The key field is skipped, so it never gets a form item.
              if(codeGenfield.getDbColumnName().equalsIgnoreCase(pkCodeGenfield.getDbColumnName())) continue;
              String fieldTitle = codeGenfield.getFieldTitle();
              String fieldName = codeGenfield.getFieldName();
              String formatter = codeGenfield.getFormater();
              String remark = codeGenfield.getFieldRemark() == null ? "" : codeGenfield.getFieldRemark();

              formItemList.append(StringUtil.format(" <el-form-item label=\"{0}\" prop=\"{1}\">",fieldTitle,fieldName));
              formItemList.append("\n");                

              // Missing control type, options and remark become empty text or null, so the string
              // building below works on rows without them.
              String inputCtrlType = codeGenfield.getInputCtrlType() == null ? "" : codeGenfield.getInputCtrlType();
              JSONObject ctrloption = StringUtil.isNotEmpty(codeGenfield.getInputCtrlOption()) ? JSONObject.parseObject(codeGenfield.getInputCtrlOption()) : null;
              String ctrloptionJson = ctrloption != null ? ctrloption.toString() : "null";
              
              JSONArray fieldOptions = StringUtil.isNotEmpty(codeGenfield.getFieldOptions())?JSONArray.parseArray(codeGenfield.getFieldOptions()):null;
              String fieldOptionsJson = fieldOptions !=null ? fieldOptions.toString():"null";
              // Controls in this list render as f2bpmui-<type> components driven by a <field>_def
              // entry. For controls in the second list, fieldOptions is also forced to null.
              List<String> commonInputList = new ArrayList<String>();
              commonInputList.add(InputCtrlType.radio.toString());
              commonInputList.add(InputCtrlType.checkbox.toString()); 
              commonInputList.add(InputCtrlType.file.toString()); 
              commonInputList.add(InputCtrlType.stamp.toString()); 
              commonInputList.add(InputCtrlType.picture.toString());
              commonInputList.add(InputCtrlType.richeditor.toString());
              commonInputList.add(InputCtrlType.autocompleter.toString());
              commonInputList.add(InputCtrlType.cascselect.toString());
              commonInputList.add(InputCtrlType.droptree.toString());
              commonInputList.add(InputCtrlType.serialnum.toString());
              
              List<String> noneFieldOptionInputList = new ArrayList<String>();
              noneFieldOptionInputList.add(InputCtrlType.radio.toString());
              noneFieldOptionInputList.add(InputCtrlType.checkbox.toString());
              noneFieldOptionInputList.add(InputCtrlType.serialnum.toString());
              noneFieldOptionInputList.add(InputCtrlType.autocompleter.toString());
              noneFieldOptionInputList.add(InputCtrlType.cascselect.toString());
              noneFieldOptionInputList.add(InputCtrlType.stamp.toString());
              if(noneFieldOptionInputList.contains(inputCtrlType)) {
            	  fieldOptionsJson = "null";
              }
              // Branch order decides the control. A datetime control is checked first, then any
              // boolean property whatever its control. Example: a bool column gets control radio
              // and property boolean from setGenfieldCommon. It therefore renders as an el-switch
              // with values 1 and 0, not as a radio component.
              if(inputCtrlType.equalsIgnoreCase("datetime")){
                    formItemList.append(StringUtil.format(" <el-date-picker :disabled=\"isReadOnly\" v-model=\"data.{0}\" size=\"mini\" type=\"datetime\" class=\"textBoxShort\" format=\"{1}\" value-format=\"{1}\" />",fieldName,formatter));

              } else if(codeGenfield.getPropertyType().equalsIgnoreCase("boolean")){
            	    formItemList.append(StringUtil.format(" <el-switch :disabled=\"isReadOnly\" v-model=\"data.{0}\" :inactive-value=\"0\" :active-value=\"1\" active-color=\"#13ce66\" inactive-color=\"#DEDEDE\" />",fieldName));
              }else if(inputCtrlType.equalsIgnoreCase(InputCtrlType.textarea.toString())){
            	    formItemList.append(StringUtil.format(" <el-input :disabled=\"isReadOnly\" v-model=\"data.{0}\" type=\"textarea\" :rows=\"4\" placeholder=\"{1}\" />",fieldName,remark));
              } else if(inputCtrlType.equalsIgnoreCase(InputCtrlType.select.toString())){
            	    // A select reads the type key of its control options. For dic, the options'
            	    // data value goes out as configtype. Any other type emits a <field>_def entry
            	    // carrying the whole option JSON.
            	    String type = ctrloption.getString("type");
            	    if(type.equalsIgnoreCase("dic")){
            	    	String configtype = ctrloption.getString("data");
            	    	formItemList.append(StringUtil.format("<f2bpmui-select :readOnly=\"isReadOnly\" configtype=\"{1}\"  field=\"{0}\" :fieldvalue=\"data.{0}\" @updatevalue=\"updateFieldValue\" />",fieldName,configtype));
            	    }else{
            	    	 formItemList.append(StringUtil.format("<f2bpmui-select  :readOnly=\"isReadOnly\" :field=\"{0}_def\" :fieldvalue=\"data.{0}\" @updatevalue=\"updateFieldValue\" />",fieldName));
            	    	 fieldUIdefList.append(StringUtil.format("{0}_def: { fieldName: '{0}',fieldTitle: '{1}', itemRender:{},inputCtrlOption:{2} },",fieldName,fieldTitle,ctrloptionJson));
            	    	 fieldUIdefList.append("\n");
            	    }
              } else if(commonInputList.contains(inputCtrlType)) {
            	  // Example: a picture control on field photo gives an f2bpmui-picture tag bound
            	  // to photo_def, plus a photo_def entry with options, field options and remark.
            	  formItemList.append(StringUtil.format("<f2bpmui-{1}  :readOnly=\"isReadOnly\" :field=\"{0}_def\" :fieldvalue=\"data.{0}\" @updatevalue=\"updateFieldValue\" />",fieldName,inputCtrlType));
            	    fieldUIdefList.append(StringUtil.format("{0}_def: {fieldName:'{0}',fieldTitle: '{1}',inputCtrlOption:{2},fieldOptions:{3},fieldRemark:'{4}'},",fieldName,fieldTitle,ctrloptionJson,fieldOptionsJson,remark));
          	    	fieldUIdefList.append("\n");
              } else{
            	    // Any other control, text included, falls back to a plain el-input bound to
            	    // data.<field>.
            	    formItemList.append(StringUtil.format("<el-input :disabled=\"isReadOnly\" v-model=\"data.{0}\"></el-input>",fieldName));
              }
              formItemList.append("\n");   
              formItemList.append("</el-form-item>");
              formItemList.append("\n");  
         }
         //data
         i = 0;
         // Every row, database field or not, becomes an empty-string property, with a comma after
         // each entry but the last.
         n = listCodeGenfield.size();
         for(CodeGenfield codeGenfield:listCodeGenfield) {
        	  i++;
        	    String field = codeGenfield.getFieldName();
        	 data.append("\t"+field +":\"\"");
        	 if(i!=n){
        		 data.append(","); 
        	 }
        	 data.append("\n"); 
             
         } 
         for(CodeGenfield codeGenfield:listCodeGenfield) { 
        	 // A rule is emitted for each required database field; the key field is not excluded
        	 // here, unlike in the form items.
        	 if((codeGenfield.getIsDbField()) && codeGenfield.getIsRequired()){
        		String item = StringUtil.format("{0}: [{ required: true, message: '必填项不能为空' } ],",codeGenfield.getFieldName());
        		formRules.append(item);
        		formRules.append("\n");   
        	 }         		              
         }
         //onadd_initail_data 额外默认值
         StringBuilder onadd_initail_data = new StringBuilder();
         for(CodeGenfield codeGenfield:listCodeGenfield){
        	 // Tokens in a default value are replaced by client-side expressions before it is
        	 // emitted as an assignment. Example: #CurrentRealName# on field applicant gives
        	 // that.data.applicant=decodeURI(currUser.realName);. Other text is emitted unquoted,
        	 // so it must already be a valid script expression.
        	 String defaultValue = codeGenfield.getFieldDefaultValue();
        	 if(StringUtil.isNotEmpty(defaultValue)){
        		 defaultValue = defaultValue.replaceAll("#CurrentUserId#", "currUser.userId");
        		 defaultValue = defaultValue.replaceAll("#CurrentRealName#", "decodeURI(currUser.realName)");
        		 defaultValue = defaultValue.replaceAll("#CurrentOrgId#", "currUser.orgId");
        		 defaultValue = defaultValue.replaceAll("#CurrentOrgName#", "decodeURI(currUser.orgName)");
        		 defaultValue = defaultValue.replaceAll("#CurrentTenantId#", "currUser.tenantId");

        		 defaultValue = defaultValue.replaceAll("#CurrentDate#", "Object.toGetCurrentDateString()");
        		 defaultValue = defaultValue.replaceAll("#CurrentDateTime#","Object.toGetCurrentDateTimeString()");
        		 defaultValue = defaultValue.replaceAll("#yyyyMMddhhmmssSSS#","Object.toGetCurrentDateTimeMillisecond()");
        		 onadd_initail_data.append(StringUtil.format("that.data.{0}={1};",codeGenfield.getFieldName(),defaultValue));
        		 onadd_initail_data.append("\n");
        	 }
        	 // A tenantId field (name matched ignoring case) without its own default is set from
        	 // currUser.tenantId.
        	 if(codeGenfield.getFieldName().equalsIgnoreCase("tenantId") && StringUtil.isEmpty(defaultValue)){
        		 onadd_initail_data.append(StringUtil.format("that.data.{0}={1};",codeGenfield.getFieldName(),"currUser.tenantId"));
        		 onadd_initail_data.append("\n");
        	 }
         }
         // urlform pages also copy the page's wiid into the data on add.
         if(genType.equalsIgnoreCase(GenType.urlform.toString())) {
        	 onadd_initail_data.append(StringUtil.format("that.data.{0}={1};","wiid","that.wiid"));
    		 onadd_initail_data.append("\n");
         }

    	String modelCamelName = StringUtil.getFirstToLower(codeGenerator.getModelName());
        // The built fragments replace their placeholders; the template decides where each one
        // lands.
        mapTemplate = mapTemplate.replaceAll("※formItemList※",formItemList.toString());
        mapTemplate = mapTemplate.replaceAll("※data※",data.toString());
        mapTemplate = mapTemplate.replaceAll("※formRules※",formRules.toString());
        mapTemplate = mapTemplate.replaceAll("※onadd_initail_data※",onadd_initail_data.toString()); 
        mapTemplate = mapTemplate.replaceAll("※fieldUIdefList※",fieldUIdefList.toString());  
        mapTemplate = mapTemplate.replaceAll("※viewPath※", codeGenerator.getViewFolder());
        mapTemplate = mapTemplate.replaceAll("※modelCamelName※", modelCamelName);
        
        String saveMapName = modelCamelName+"Edit.vue";
        // urlform pages are named <model>.vue; others get the Edit suffix, e.g. leaveBillEdit.vue.
        if(genType.equalsIgnoreCase(GenType.urlform.toString())) {
        	  saveMapName = modelCamelName+".vue";
        }
        String filePath =   tempDirectory  + saveMapName ;
        FileUtil.writeFile(filePath, mapTemplate.toString());
    }
    /**
     * 生成Controller.java
     * @param tempDirectory
     * @param discriptionBuilder
     * @param codeGenerator
     * @param pkCodeGenfield
     * @param columns
     * @throws IOException
     */
    private void generControllerCode(String tempDirectory, StringBuilder discriptionBuilder,
      		  CodeGenerator codeGenerator,CodeGenfield pkCodeGenfield,Map<String,FieldItem> columns) throws IOException {
    	 // Fills the ModelController template and writes <Model>Controller.java at the top of the
    	 // folder. Both key placeholders come from the key field: pk_name gets its database column
    	 // name, and pk_fieldName its property name with the first letter upper-cased. Example:
    	 // column leave_id and property leaveId give leave_id and LeaveId. Unlike the list page,
    	 // pk_name here receives the column name.
    	 String mapTemplate = AppUtil.getJarFileContent("template/codeTemplate/ModelController.txt");
         String modelCamelName = StringUtil.getFirstToLower(codeGenerator.getModelName());
         mapTemplate = mapTemplate.replaceAll("※modelCamelName※",modelCamelName);
         mapTemplate = mapTemplate.replaceAll("※modelName※",codeGenerator.getModelName());
         mapTemplate = mapTemplate.replaceAll("※genTitle※",codeGenerator.getGenTitle());
         mapTemplate = mapTemplate.replaceAll("※viewPath※",codeGenerator.getViewFolder());
         mapTemplate = mapTemplate.replaceAll("※pk_name※",pkCodeGenfield.getDbColumnName());
         mapTemplate = mapTemplate.replaceAll("※pk_fieldName※",StringUtil.getFirstToUpper(pkCodeGenfield.getFieldName()));
         mapTemplate = mapTemplate.replaceAll("※controllerPackage※",codeGenerator.getControllerPackage());
         mapTemplate = mapTemplate.replaceAll("※modelPackage※",codeGenerator.getModelPackage());
         mapTemplate = mapTemplate.replaceAll("※iservicePackage※",codeGenerator.getIservicePackage());
         
         // The shared header comment is inserted where the template places ※discription※.
         mapTemplate = mapTemplate.replaceAll("※discription※",discriptionBuilder.toString());
         String saveMapName = codeGenerator.getModelName()+"Controller.java";
         String filePath =   tempDirectory  + saveMapName ;
         FileUtil.writeFile(filePath, mapTemplate.toString());
    }
    /**
     * 生成vue路由
     * @param tempDirectory
     * @param discriptionBuilder
     * @param codeGenerator
     * @param pkCodeGenfield
     * @param columns
     * @throws IOException
     */
    private void generVueRouterCode(String tempDirectory, StringBuilder discriptionBuilder,
      		  CodeGenerator codeGenerator,CodeGenfield pkCodeGenfield,Map<String,FieldItem> columns) throws IOException {
    	 // Fills the Vue_Router template with names, title, view folder and the key's database
    	 // column name. The result is saved as <Model>_Router.txt at the top of the folder.
    	 String mapTemplate = AppUtil.getJarFileContent("template/codeTemplate/Vue_Router.txt");
         String modelCamelName = StringUtil.getFirstToLower(codeGenerator.getModelName());
         mapTemplate = mapTemplate.replaceAll("※modelCamelName※",modelCamelName);
         mapTemplate = mapTemplate.replaceAll("※genTitle※",codeGenerator.getGenTitle());
         mapTemplate = mapTemplate.replaceAll("※viewPath※", codeGenerator.getViewFolder());
         mapTemplate = mapTemplate.replaceAll("※pk_name※",pkCodeGenfield.getDbColumnName());
         
         String saveMapName = codeGenerator.getModelName()+"_Router.txt";
         String filePath =   tempDirectory  + saveMapName ;
         FileUtil.writeFile(filePath, mapTemplate.toString());
    }

     
}
