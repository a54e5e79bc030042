/*
 * Serves the online chart/report designer over HTTP, storing Report definitions by id and by
 * report code within the current user's tenant. It also pages the report list, copies definitions,
 * and exports or imports them as XML. Most handlers read request values through WebHelper and
 * write a JSON result string to the response with JsonHelper instead of returning a view. The main
 * path is getChartDataByCode: it parses the report's stored options, builds a where clause from up
 * to three sources, and assembles an aggregate select with optional group-by over the configured
 * data source. It then runs that SQL and returns the rows with lower-cased keys. Report codes are
 * kept unique per tenant by a getModelByCode check before the create in save, in copyAdd and in
 * the import.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.options.OptionUtil;
import com.mibenex.process.engine.api.options.onlineformOpts.WhereConditionOption;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.system.security.entity.ReportAdOptions;
import com.mibenex.system.security.enums.SpeciaLPrefix;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.iservices.IReportService;
import com.mibenex.system.security.impl.model.Report;
import com.mibenex.system.security.interfaces.IBooleanAssembly;
import com.mibenex.system.security.interfaces.IStringAssembly;
import com.mibenex.system.security.ioptions.OptionParam;
import com.mibenex.system.security.ioptions.OptionType;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <b>类用途说明：在线报表设计</b>
 */
@Controller
@RequestMapping("/workflow/security/report/")
public class ReportController extends BaseController {
    /**
     * Persistence for Report definitions; its code lookup, create, insert, update and delete back
     * all handlers.
     */
    @Autowired
    public IReportService reportService;
    /**
     * Used only by delete, to drop the grid configuration stored under the SpeciaLPrefix.report_
     * prefix plus the report code.
     */
    @Autowired
    IGridConfigService gridConfigService;
    /**
     * Used with processFormService only for the "processform" data source, to resolve a form key
     * to its main database table.
     */
    @Autowired
    ISmartFormApiService smartFormApiService;
    @Autowired
    IProcessFormService processFormService;

    /**
     * 根据id删除一条数据
     *
     * @param request  http请求对象
     * @param response http响应对象
     * @throws Exception
     */
    @Transactional
    @RequestMapping("delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The id and the reportCode both come from the request, and the code is not read from the
        // deleted record, so the caller must send a matching pair.
        String id = WebHelper.query("id");
        String reportCode = WebHelper.query("reportCode");
        String tableName = SpeciaLPrefix.report_.toString() + reportCode;
        // Because the method is @Transactional, both deletions share one transaction; by Spring's
        // default only an unchecked exception rolls them back.
        reportService.delete(id);
        gridConfigService.deleteByTableName(tableName);
        String jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * (平台)报表定义表新增数据/或更新数据
     *
     * @param request  http请求对象
     * @param response http响应对象
     * @throws Exception
     */
    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Report entity = new Report();
        String jsonResult = "";
        IUser iUser = WfWebHelper.getCurrentUser();
        // The form action picks the branch: Add builds a new entity from the request and gives it
        // a fresh Guid and timestamps, while any other action edits an existing record.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            entity.setCreatedTime(DateUtil.getCurrentDate());
            entity.setLastModTime(DateUtil.getCurrentDate());
            entity.setLastModifier(iUser.getAccount());
            // The duplicate check is scoped to the current user's tenant; on a clash the failure
            // is written at once and nothing is created.
            Report m = reportService.getModelByCode(entity.getReportCode(), iUser.getTenantId());
            if (m != null) {
                jsonResult = JsonHelper.outResult(false, entity.getReportCode() + "：已存在，请重新输入！");
                JsonHelper.write(response, jsonResult);
                return;
            }
            reportService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            // The stored record is loaded by keyId first and then passed to queryEntity, so the
            // update starts from the saved values rather than an empty Report.
            String entityId = WebHelper.query("keyId");
            entity = reportService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            entity.setLastModTime(DateUtil.getCurrentDate());
            entity.setLastModifier(iUser.getAccount());
            reportService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 通过id获取实体对象(转化为Json)
     *
     * @param request  http请求对象
     * @param response http响应对象
     */
    @RequestMapping("getModelJson")
    public void getModelJson(HttpServletRequest request, HttpServletResponse response) {
        String id = WebHelper.query("reportId");
        Report model = reportService.getModel(id);
        JSONObject jObject = JsonHelper.objectToJSONObject(model);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 通过code获取实体对象(转化为Json)
     *
     * @param request
     * @param response
     */
    @RequestMapping("getModelByCode")
    public void getModelByCode(HttpServletRequest request, HttpServletResponse response) {
        String reportCode = WebHelper.query("reportCode");
        // Codes are looked up within the caller's tenant, so the same code can resolve to
        // different reports for different tenants.
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        Report model = reportService.getModelByCode(reportCode, tenantId);
        JSONObject jObject = JsonHelper.objectToJSONObject(model);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 保存界面设计器内容
     *
     * @param request  http请求对象
     * @param response http响应对象
     * @throws Exception
     */
    @RequestMapping("saveDesinger")
    public void saveDesinger(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Report entity = new Report();
        String jsonResult = "";

        // Same update flow as the edit branch of save, but keyed by the "id" parameter and with no
        // form-action check.
        String entityId = WebHelper.query("id");
        entity = reportService.getModel(entityId);
        entity = WebHelper.queryEntity(entity);
        entity.setLastModTime(DateUtil.getCurrentDate());
        entity.setLastModifier(WfWebHelper.getCurrentUser().getAccount());
        reportService.update(entity);
        jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取图表呈现数据
     *
     * @param request
     * @param response
     */
    @RequestMapping("getChartDataByCode")
    public void getChartDataByCode(HttpServletRequest request, HttpServletResponse response) {
        String reportCode = WebHelper.query("reportCode");
        String isSet = WebHelper.query("isSet");
        // An isSet of "1" (any case) marks a designer preview; it later drops the fixed where text
        // if unresolved @ variables remain in it.
        boolean isPreViewSetHead = isSet.equalsIgnoreCase("1");

        String dataJson = "[]";
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        Report model = reportService.getModelByCode(reportCode, tenantId);
        // Stays empty when no report is found or it has no data source type, so the response body
        // is then an empty string.
        String jsonResult = "";
        //获取where条件
        if (model != null && StringUtil.isNotEmpty(model.getDataSorceType())) {
            // The advanced options JSON holds the fixed where text, a list of where conditions,
            // and the full class names of two assemblies.
            ReportAdOptions adOptions = JsonHelper.jsonToObject(model.getAdOptions(), ReportAdOptions.class);
            boolean isJoinDefaultWhere = true;
            String whereAssemblySql = "";
            String defaultWhereIsJoinAssembly = adOptions.getWhereIsJoinAssembly();
            String defaultWhereAssembly = adOptions.getWhereAssembly();
            // The class named by WhereIsJoinAssembly is loaded by full name, and its boolean
            // result gates all three where parts; when it is false, where stays empty and the
            // chart reads the whole data source.
            if (StringUtil.isNotEmpty(defaultWhereIsJoinAssembly)) {
                Object assemblyObject = AssemblyUtil.getObjectByclassFullName(defaultWhereIsJoinAssembly.trim());
                IBooleanAssembly isJoinAssembly = assemblyObject instanceof IBooleanAssembly ? (IBooleanAssembly) assemblyObject : null;
                isJoinDefaultWhere = isJoinAssembly.resolve(model);
            }
            // The class named by WhereAssembly turns the model into raw SQL, which becomes the
            // third where part.
            if (isJoinDefaultWhere && StringUtil.isNotEmpty(defaultWhereAssembly)) {
                Object assemblyObject = AssemblyUtil.getObjectByclassFullName(defaultWhereAssembly.trim());
                IStringAssembly   whereAssembly = (assemblyObject instanceof IStringAssembly ? (IStringAssembly) assemblyObject : null);
                whereAssemblySql = whereAssembly.resolve(model);
            }
            // appendAnd records whether an earlier part was emitted, so that later parts get a
            // leading " and ". For example, parts "a=1", "b=2" and "c=3" give "a=1 and b=2 and
            // c=3", while only the third gives "c=3".
            boolean appendAnd = false;
            String where1 = "";
            if (isJoinDefaultWhere && StringUtil.isNotEmpty(adOptions.getWhere())) {
                where1 = WebHelper.translationCurrentUserVars(adOptions.getWhere(), WfWebHelper.getCurrentUser());//将字符串里的变量用实际当前用户值替换
                appendAnd = true;
            }
            //如果SQL语句中存在变量，需要将页面参数进行替换
            if (isJoinDefaultWhere && StringUtil.isNotEmpty(where1)) {
                where1 = WebHelper.translationRequestUrlParameters(where1, request);
                appendAnd = true;
                if(isPreViewSetHead && where1.indexOf("@")!=-1){
                    //说明预览时有变量，则不做处理
                    where1 = "";
                    appendAnd = false;
                }
            }
            String where2 = "";
            // A stored "[]" counts as no conditions.
            if (isJoinDefaultWhere && StringUtil.isNotEmpty(adOptions.getWhereOption()) && !adOptions.getWhereOption().equalsIgnoreCase("[]")) {
                String json = adOptions.getWhereOption();
                OptionParam parm = new OptionParam();
                parm.setOpttype(OptionType.whereCondition.toString());
                // The condition list is wrapped as the listCondition member for the whereCondition
                // option, which renders SQL for the current workflow user.
                parm.setParams("{listCondition:" + json + "}");
                WhereConditionOption option = (WhereConditionOption) OptionUtil.getImplOption(parm);
                //根据规则获取sql
                where2 = appendAnd ? " and " + option.getWhereSql(getCurrentWfUser()) : option.getWhereSql(getCurrentWfUser());
                appendAnd = true;
            }
            String where3 = "";
            if (isJoinDefaultWhere && StringUtil.isNotEmpty(whereAssemblySql)) {
                where3 = appendAnd ? " and " + whereAssemblySql : whereAssemblySql;
                appendAnd = true;
            }

            // Each part already carries its own " and " prefix, so plain concatenation yields the
            // full clause.
            String where = where1 + where2 + where3;
            //定义变量
            JSONObject options = JSONObject.parseObject(model.getOptions());
            JSONObject dataSorceOpt = JSONObject.parseObject(model.getDataSorceOpt());
            JSONObject chartJobject = options.getJSONObject("chart");
            JSONArray groupbys = chartJobject.getJSONArray("groupbys");
            JSONArray legends = chartJobject.getJSONArray("legends");
            List<String> groupfieldList = new ArrayList<>();
            StringBuilder groupBySql = new StringBuilder();
            String chartType = chartJobject.getString("chartType");
            StringBuilder selectSql = new StringBuilder();
            //安排分组
            int n = groupbys.size();
            if (n > 0 && !chartType.equalsIgnoreCase("totalnum")) {
                groupBySql.append("group by ");
                for (int i = 0; i < n; i++) {
                    if (i > 0) {
                        groupBySql.append(",");
                    }
                    JSONObject item = groupbys.getJSONObject(i);
                    String field = item.getString("field");
                    item.getString("title");
                    groupfieldList.add(field);
                    groupBySql.append(field);
                }
                selectSql.append("select  " + groupfieldList.get(0) + " as name," + CollectionUtil.list2String(groupfieldList) + ",");
            }

            // A totalnum chart discards the grouping select, and groupBySql was never filled for
            // it, so the query yields one aggregate row.
            if (chartType.equalsIgnoreCase("totalnum")) {
                selectSql = new StringBuilder();
                selectSql.append("select  ");
            }
            // Each legend becomes one aggregate column aliased value, value1, value2 and so on.
            // For example, [{math:sum, field:amt},{math:count}] gives "sum(amt) as value,count(0)
            // as  value1"; count ignores the field.
            n = legends.size();
            for (int i = 0; i < n; i++) {
                JSONObject item = legends.getJSONObject(i);
                String field = item.getString("field");
                item.getString("title");
                String math = item.getString("math");
                String valueName = i == 0 ? "value" : "value" + i;
                if (math.equalsIgnoreCase("count")) {
                    selectSql.append("count(0) as  " + valueName);
                } else {
                    selectSql.append(StringUtil.format("{0}({1}) as {2}", math, field, valueName));
                }
                //多行情况
                if (n > 1 && i != n - 1) {
                    selectSql.append(",");
                }
            }

            String dataSource = "";
            // For "sql", the chart SQL is wrapped as a derived table. If it contains "where"
            // anywhere (a case-insensitive substring match), the built clause is joined with " and
            // "; otherwise " where " is used.
            if (model.getDataSorceType().equalsIgnoreCase("sql")) {
                String whereChar = " where ";
                if (StringUtil.isNotEmpty(where) && model.getChartSql().toLowerCase().indexOf("where") != -1) {
                    whereChar = " and ";
                }
                dataSource = StringUtil.isNotEmpty(where) ? "(" + model.getChartSql() + whereChar + where + ")" : "(" + model.getChartSql() + ")";
            } else if (model.getDataSorceType().equalsIgnoreCase("processform")) {
                // The form key leads to the master ProcessForm, then to its form definition, whose
                // first business object supplies the main table.
                String formKey = dataSorceOpt.getJSONObject("processform").getString("formKey");
                ProcessForm form = processFormService.getMasterProcessFormByFormKey(formKey);
                String formDefId = form.getFormDefId();
                FormDefInfo info = smartFormApiService.getFormDefInfo(formDefId);
                BusObjectInfo mainBusObject = info.getBusObjectInfoList().get(0);
                String mainTable = mainBusObject.getDbTableName();
                // Without a where clause the bare table name is used, and with one a filtered
                // subselect.
                dataSource = StringUtil.isNotEmpty(where) ? "(select * from " + mainTable + " where " + where + ")" : mainTable;
            }
            else if (model.getDataSorceType().equalsIgnoreCase("tableview")) {
                String mainTable = dataSorceOpt.getJSONObject("tableview").getString("name");
                dataSource = StringUtil.isNotEmpty(where) ? "(select * from " + mainTable + " where " + where + ")" : mainTable;
            }
            // Any other data source type leaves dataSource empty and ends here with a failure
            // message.
            if (StringUtil.isEmpty(dataSource)) {
                JsonHelper.write(response, JsonHelper.outResult(false, "没有配置数据源"));
                return;
            }
            // The final shape is "<select> from <source> as _view <group by>".
            String reportSql = "";
            if(StringUtil.isNotEmpty(where)){
                reportSql =selectSql.toString()+" from "+dataSource+" as _view "+groupBySql.toString();
            }else{
                reportSql =selectSql.toString()+" from "+dataSource+" as _view "+groupBySql.toString();
            }
            //将字符串里的变量用实际当前用户值替换
            reportSql = WebHelper.translationCurrentUserVars(reportSql ,WebHelper.getCurrentUser());
            try {
                List<Map<String , Object>> dt = new ArrayList<>();
                // Keys are lower-cased so the client finds name, value and the group fields
                // whatever case the database returns.
                List<Map<String , Object>> dt_tem = MapperDbHelper.getListMapBySql(reportSql);
                for (Map<String, Object> m : dt_tem){
                    dt.add(CollectionUtil.convertKeyToLowerCaseMap(m));
                }
                dataJson = JsonHelper.listToJSON(dt);
                jsonResult = JsonHelper.outDataArrResult(true, "", dataJson);
            } catch (Exception e) {
                LogUtil.writeLog(e.toString() , this.getClass());
                jsonResult = JsonHelper.outResult(false, "获取图表展示出错，请检查：" + e.getMessage());
            }
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 异步获取列表数据
     *
     * @param request http请求对象
     * @param response http响应对象
     */
    @RequestMapping("getGridData")
    public void getGridData(HttpServletRequest request, HttpServletResponse response) {
        // Paging and sorting come from BaseController; with an empty where string the service
        // applies no extra filter. recordCount and pageCount are MyInteger holders that are read
        // after the call to build the EasyUI paging result.
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        String orderby = StringUtil.format(" {0} {1} ", sort, order);
        StringBuilder whereStr = new StringBuilder();
        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();
        List<Report> list = reportService.getListByPage(whereStr.toString(), orderby, pageIndex, pageSize, recordCount, pageCount, 1);
        String jsonResult = JsonHelper.objectToJSON(list);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 复制一份报表定义作为副本
     *
     * @param request
     * @param response
     */
    @RequestMapping("copyAdd")
    public void copyAdd(HttpServletRequest request, HttpServletResponse response) {
        String id = WebHelper.query("id");
        IUser iUser = WebHelper.getCurrentUser();
        Report model = reportService.getModel(id);
        // The copy's code gets the "_cody" suffix. Copying the same source twice produces the same
        // code, so the check below refuses the second copy while the first still exists.
        model.setReportCode(model.getReportCode() + "_cody");
        model.setReportName(model.getReportName() + "_副本");
        model.setId(Guid.getNewGuid());
        model.setCreatedTime(DateUtil.getCurrentDate());
        model.setCreator(iUser.getUserId());
        model.setLastModifier(iUser.getAccount());
        model.setLastModTime(DateUtil.getCurrentDate());
        model.setTenantId(iUser.getTenantId());

        Report existForm = reportService.getModelByCode(model.getReportCode(), iUser.getTenantId());
        String jsonResult = "";
        if (existForm != null) {
            jsonResult = JsonHelper.outResult(false, "副本已存在，报表编码为：" + model.getReportCode());
        } else {
            // The result of insert becomes the success flag, so a failed insert still returns the
            // "复制成功" text, but with a false flag.
            boolean success = reportService.insert(model);
            jsonResult = JsonHelper.outResult(success, "复制成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 下载报表XML数据文件
     *
     * @param request
     * @param response
     */
    @RequestMapping("downLoadReportXml")
    public void downLoadReportXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = WebHelper.query("id");
        Report def = reportService.getModel(id);
        StringBuilder xml = new StringBuilder();
        // These six properties hold JSON, script and SQL text, and are passed as the CDATA list.
        // The import passes the same list, so an exported file reads back field for field.
        List<String> cadataProperty = new ArrayList<>();
        cadataProperty.add("DataSorceOpt");
        cadataProperty.add("Options");
        cadataProperty.add("AdOptions");
        cadataProperty.add("Jscript");
        cadataProperty.add("ChartSql");
        cadataProperty.add("GridSql");
        xml.append(XmlEntityUtil.entityConvertToXml(def, Report.class , cadataProperty , true));
        String content = xml.toString();
        // The download name joins a fixed prefix, the report name and the current date string.
        String saveAsName = "【图表设计】"+def.getReportName() + "_" +  DateUtil.getCurrentDateStr() + ".xml";
        FileDownUtil.downloadFileByContent(response, saveAsName, content);
    }

    /**
     * 上传报表Xml到系统
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("uploadImportReportXml")
    public void uploadImportReportXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The cast requires a multipart request; any other request fails here before the try
        // block.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String jsonResult = "";
        boolean success = false;
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传“图表设计”的Xml文件");
        } else {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                //获取扩展名，没有扩展名时为空
                int dotIndex = uploadFileName.lastIndexOf(".");
                String fileExtension = dotIndex >= 0 ? uploadFileName.substring(dotIndex) : "";
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The bytes are decoded as UTF-8, and a file lacking "<Report" is rejected before
                // XML parsing.
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                if (xmlContent.indexOf("<Report") == -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传“图表设计”的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);
                Report model = new Report();
                Element root = doc.getRootElement();
                List<String> cadataProperty = new ArrayList<>();
                cadataProperty.add("DataSorceOpt");
                cadataProperty.add("Options");
                cadataProperty.add("AdOptions");
                cadataProperty.add("Jscript");
                cadataProperty.add("ChartSql");
                cadataProperty.add("GridSql");
                XmlEntityUtil.elementConvertToEntity(model , root , cadataProperty);
                IUser iUser = WebHelper.getCurrentUser();
                // The code from the file is checked within the current tenant. On import, the id,
                // creator, timestamps and tenant are replaced, so the record belongs to the
                // importing user whatever the XML holds.
                Report existForm = reportService.getModelByCode(model.getReportCode(), iUser.getTenantId());
                if (existForm != null) {
                    jsonResult = JsonHelper.outResult(false, "导入失败【" + existForm.getReportCode() + "】已存在");
                } else {
                    StringBuilder msg = new StringBuilder();
                    model.setId(Guid.getNewGuid());
                    model.setCreatedTime(DateUtil.getCurrentDate());
                    model.setCreator(iUser.getUserId());
                    model.setLastModifier(iUser.getAccount());
                    model.setLastModTime(DateUtil.getCurrentDate());
                    model.setTenantId(iUser.getTenantId());
                    success = reportService.insert(model);
                    jsonResult = JsonHelper.outResult(success, success ? "导入成功" : msg.toString());
                }
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
                JsonHelper.write(response, jsonResult);
                LogUtil.writeLog(ex.toString(),this.getClass());
                throw ex;
            }
        }
        JsonHelper.write(response, jsonResult);
    }
}
