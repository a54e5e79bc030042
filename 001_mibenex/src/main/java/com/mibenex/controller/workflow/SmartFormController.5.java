package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.jdbcs.JdbcTemplateHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.impl.services.ProcessAppService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.iservices.ISolutionService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.impl.model.Solution;
import com.mibenex.system.security.utils.JDBCUtils;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController {

    @Autowired
    ISmartFormApiService smartFormApiService;
    @Autowired
    ITableDefinitionService tableDefinitionService;

    @Autowired
    IBusObjectService busObjectService;

    @Autowired
    ITableColumnService tableColumnService;
    @Autowired
    IDataGridService dataGridService;

    @Autowired
    IFormDefService formDefService;

    @Autowired
    IFormBusObjectService formBusObjectService;

    @Autowired
    IFormDefTableRelService formDefTableRelService;

    @Autowired
    ProcessAppService processAppService;


    @Autowired
    ISolutionService solutionService;


    /**
     * 删除物理表
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "deleteDbTableByTableId")
    public void deleteDbTableByTableId(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        String tableId = WebHelper.query("tableId");
        TableDefinition tableDefinition = tableDefinitionService.getModel(tableId);
        boolean isExist = false;
        if (tableDefinition.getIsOuterTable()) {
            String jsonResult = JsonHelper.outResult(false, "不允许删除外部表");
            JsonHelper.write(response, jsonResult);
            return;
        }
        String dbSourceCode = tableDefinition.getDbSourceCode();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            DataBaseSource ds = AppUtil.getBean(IDataBaseSourceService.class).getModelBydbCode(dbSourceCode);
            if (ds != null) {
                JdbcTemplateHelper jdbcHelper = JDBCUtils.getJdbcTemplateByCode(dbSourceCode);
                isExist = dataGridService.isExistDbTableByJDBC(ds.getDbType(), ds.getDbName(), tableDefinition.getDbTableName(), jdbcHelper);
            }
        } else {
            isExist = dataGridService.isExistDbTable(tableDefinition.getDbTableName());
        }
        if (!isExist) {
            String jsonResult = JsonHelper.outResult(false, "物理表不存在，请刷新表状态");
            JsonHelper.write(response, jsonResult);
            return;
        }

        String deployEnvironment = AppConfig.getApp("mibenex.deployEnvironment");
        if (deployEnvironment.equalsIgnoreCase("produce")) {
            String jsonResult = JsonHelper.outResult(false, "很抱歉，检测到当前是正式生产环境，此极高风险操作不被允许。请联系IT数据库管理员协助!");
            JsonHelper.write(response, jsonResult);
            return;
        }


        String tableTitle = tableDefinition.getTableTitle();
        tableColumnService.updateTableColumnState(tableId, false);
        boolean success = SmartTableHelper.deleteDbTable(tableId);

        MemoryCache<Object> cache = CacheManagePool.getInstance();
        cache.clearAll();


        LogMonitorUtil.wirteMonitorLog("tableId:" + tableId, "删除在线表单物理表", "执行了删除在线表单物理表["+tableTitle+"]的操作");

        String jsonResult = JsonHelper.outResult(success, success ? "删除数据库表成功" : "删除数据库表失败");
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 判断表是否存在引用的关系
     * @param request
     * @param response
     */
    @RequestMapping(value = "isTableExistManyFormDefRef")
    public void isTableExistManyFormDefRef(HttpServletRequest request,
                                           HttpServletResponse response) {
        String tableId = WebHelper.query("tableId");
        String jsonResult = "";
        List<FormDefTableRel> list = formDefTableRelService.getListByTableId(tableId);
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            if (list.size() > 1) {
                jsonResult = JsonHelper.outResult(true, "存在多个数据建模的引用");
            } else {
                jsonResult = JsonHelper.outResult(false, "");
            }
        } else {
            jsonResult = JsonHelper.outResult(false, "");
        }
        JsonHelper.write(response, jsonResult);
    }

    private static final Object lock_deleteFormBusObjectAndSubs = new Object();

    /**
     * 删除表单业务对象
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping(value = "deleteBusObjectAndAllCascade")
    public void deleteFormBusObjectAndSubs(HttpServletRequest request,
                                           HttpServletResponse response) {

        synchronized (lock_deleteFormBusObjectAndSubs) {
            String busObjectId = WebHelper.query("busObjectId");
            String busObjectTitle = WebHelper.query("busObjectTitle");
            boolean isDeleteTableDef = WebHelper.queryBoolean("isDeleteTableDef", false);
            boolean isDeleteFormbusobject = WebHelper.queryBoolean("isDeleteFormdeftablerel", false);
            boolean isSuccess = true;
            String msg = "成功删除业务对象及关联数据";
            busObjectService.deleteBusObjectAndAllCascade(busObjectId, isDeleteTableDef, isDeleteFormbusobject);
            LogMonitorUtil.wirteMonitorLog("busObjectId:" + busObjectId, "删除业务对象", "删除业务对象["+busObjectTitle+"]及所有级联相关的数据[1删除表单业务对象关系, 2删除表单字段权限 3删除字段 4删除业务对象及子对象]的操作");
            String jsonResult = JsonHelper.outResult(isSuccess, msg);
            JsonHelper.write(response, jsonResult);
        }
    }


    @RequestMapping(value = "deleteFormDef")
    public void deleteFormDef(HttpServletRequest request,
                              HttpServletResponse response) {
        String formDefId = WebHelper.query("formDefId");
        boolean isSuccess = false;
        boolean isCheckProcessFormRef = true;
        boolean isDeleteTableDef = false;
        IUser currUser = WebHelper.getCurrentUser();
        StringBuilder returnMsg = new StringBuilder();
        isSuccess = smartFormApiService.deleteFormDefSolution(formDefId, isCheckProcessFormRef, isDeleteTableDef, currUser, returnMsg);
        String jsonResult = JsonHelper.outResult(isSuccess, returnMsg.toString());
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = "saveFormDef")
    public void saveFormDef(HttpServletRequest request,
                            HttpServletResponse response) throws IOException {
        String jsonResult = "";
        try {
            FormDef def = new FormDef();
            if (FormAction.Add.equals(WebHelper.getFormAction())) {
                def = (FormDef) WebHelper.queryEntity(def);
                //给模型一个key
                String key = def.getFormDefKey() + StringUtil.getRandomCodeStr(4);
                boolean isExist = formDefService.isExistFormDefKey(def.getFormDefKey(), def.getTenantId());
                if (isExist) {
                    jsonResult = JsonHelper.outResult(false, "模型编码:" + key + "已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                def.setFormDefKey(key);
                def.setFormDefId(Guid.getNewGuid());
                formDefService.insert(def);
            } else {
                def = (FormDef) WebHelper.queryEntity(def);
                if (def.getFormDefKey().startsWith("solution_")) {
                    Solution s = solutionService.getModelByFormKey(def.getFormDefKey());
                    String oleTitle = s.getSolutionTitle();
                    s.setRemarks(def.getRemart());
                    if (!oleTitle.equalsIgnoreCase(def.getFormDefName())) {
                        boolean isExist = solutionService.isExistSolutionTitle(def.getFormDefName(), def.getTenantId());
                        if (isExist) {
                            jsonResult = JsonHelper.outResult(false, def.getFormDefName() + ",已存在");
                            JsonHelper.write(response, jsonResult);
                            return;
                        }
                        s.setSolutionTitle(def.getFormDefName());
                    }
                    solutionService.update(s);
                }
                formDefService.update(def);
            }
            jsonResult = JsonHelper.outDataStrResult(true, "保存成功", def.getFormDefId());
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            LogUtil.writeLog(ex, getClass());

            jsonResult = JsonHelper.outResult(false, "保存失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 加载业务对象的编辑数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getFormBusObjectEditData")
    public void getFormBusObjectEditData(HttpServletRequest request,
                                         HttpServletResponse response) {
        String msg = "";
        boolean success = true;
        String busObjectId = WebHelper.query("busObjectId");
        BusObject busObject = busObjectService.getModelByBusObjectId(busObjectId);
        JSONObject jObject = JsonHelper.objectToJSONObject(busObject);
        String jsonResult = JsonHelper.outResult(success, msg, jObject);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 保存表单的业务对象
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping(value = "saveFormBusObject")
    public void saveFormBusObject(HttpServletRequest request,
                                  HttpServletResponse response) {
        String msg = "";
        String jsonResult = "";
        boolean success = false;
        String formDefId = "";
        try {
            if (FormAction.Add.equals(WebHelper.getFormAction())) {
                //isMain为1时，新增的业务对象需关联到表单定义
                int isMain = WebHelper.queryInt("isMain");
                if (isMain == 1) {
                    formDefId = WebHelper.query("formDefId");
                    FormDef formDef = formDefService.getModelByFormDefId(formDefId);
                    if (formDef == null) {
                        jsonResult = JsonHelper.outResult(false, "保存失败，找不到表单定义");
                        JsonHelper.write(response, jsonResult);
                        return;
                    }
                }
                BusObject busObject = new BusObject();
                busObject = (BusObject) WfWebHelper.queryEntity(busObject);
                String busObjectId = Guid.getNewGuid();
                busObject.setBusObjectId(busObjectId);

                //新增的一定是一对多
                busObject.setRefType("hasMany");
                busObject.setCreatedTime(DateUtil.getCurrentDate());
                busObjectService.create(busObject);
                if (isMain == 1) {
                    FormBusObject re = new FormBusObject();
                    re.setId(Guid.getNewGuid());
                    re.setFormDefId(formDefId);
                    re.setBusObjectId(busObjectId);
                    re.setTenantId(busObject.getTenantId());
                    formBusObjectService.insert(re);
                }
            } else {
                BusObject busObject = new BusObject();
                busObject = (BusObject) WebHelper.queryEntity(busObject);
                busObject.setUpdateTime(DateUtil.getCurrentDate());
                busObjectService.update(busObject);
            }
        } catch (RuntimeException ex) {
            msg = ex.getMessage();
            success = false;
            ex.printStackTrace();
            LogUtil.writeLog(ex, getClass());
            throw ex;
        }
        success = true;
        jsonResult = JsonHelper.outResult(success, success ? "保存成功" : msg);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据表单定义，获取模型数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getModelFormDef")
    public void getModelFormDef(HttpServletRequest request,
                                HttpServletResponse response) {
        String defId = WebHelper.getKeyId();
        FormDef model = formDefService.getModelByFormDefId(defId);
        if (model == null) {
            JsonHelper.write(response, "");
            return;
        }
        List<FormBusObject> list = formBusObjectService.getListByFormDefId(defId);
        if (!CollectionUtil.isNullOrWhiteSpace(list)) {
            List<String> listBusObjectId = CollectionUtil.listT2ListString(list, "busObjectId");
            List<String> listTableTitle = CollectionUtil.listT2ListString(list, "busObjectTitle");
            model.setMainBusObjectId(CollectionUtil.list2String(listBusObjectId));
            model.setMainBusObjectTitle(CollectionUtil.list2String(listTableTitle));
        }
        String jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据表单Key获取流程应用列表
     *
     * @param request
     * @param response
     */

    @RequestMapping(value = "getProcessAppListByFormKey")
    public void getProcessAppListByFormDefId(HttpServletRequest request,
                                             HttpServletResponse response) {
        String formKey = WebHelper.query("formKey");
        List<ProcessApp> apps = processAppService.getListByFormKey(formKey, WebHelper.getCurrentUser().getTenantId());
        JSONArray jsonArr = JsonHelper.listToJSONArray(apps);
        String jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 根据选择的列生成表单字段
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "saveColumnSelect")
    public void saveColumnSelect(HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        String busObjectId = WebHelper.query("busObjectId");
        String formDefId = WebHelper.query("formDefId");
        String columnIds = WebHelper.query("columnIds");
        int maxFieldOrderNo = WebHelper.queryInt("maxFieldOrderNo");
        this.generateFormDefFieldsByColumnIds(formDefId, busObjectId, columnIds, maxFieldOrderNo);
        String jsonResult = JsonHelper.outResult(true, "");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取当前业务最大的排序号
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getMaxFieldOrderNoByBusObjectId")
    public void getMaxFieldOrderNoByBusObjectId(HttpServletRequest request,
                                                HttpServletResponse response) throws Exception {

        String busObjectId = WebHelper.query("busObjectId");
        String formDefId = WebHelper.query("formDefId");
        int sortNum = 0;
        // 转义单引号，防止SQL注入
        String safeFormDefId = formDefId == null ? null : formDefId.replace("'", "''");
        String safeBusObjectId = busObjectId == null ? null : busObjectId.replace("'", "''");
        String sql = "select max(FieldOrderNo) as FieldOrderNo from mibenex_form_FormDefField where ";
        sql += StringUtil.format(" FormDefId='{0}' and  BusObjectId='{1}'  ", safeFormDefId, safeBusObjectId);
        Map<String, Object> map = MapperDbHelper.getMapResultBySql(sql);
        if (map != null && map.size() > 0) {
            Object value = CollectionUtil.getFirstNotNull(map);
            sortNum = Integer.valueOf(value.toString());
        }
        String jsonResult = JsonHelper.outDataStrResult(true, "", String.valueOf(sortNum));
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 为尚未生成字段的列创建表单字段；sortNum为-1时从现有最大排序号开始
     */
    private String generateFormDefFieldsByColumnIds(String formDefId, String busObjectId,
                                                    String columnIds, int sortNum) throws Exception {
        String[] arr = columnIds.split(",");
        DataMate action = new DataMate("mibenex_form_FormDefField");
        // 转义单引号，防止SQL注入
        String safeFormDefId = formDefId == null ? null : formDefId.replace("'", "''");
        String safeBusObjectId = busObjectId == null ? null : busObjectId.replace("'", "''");
        if (sortNum == -1) {
            String sql = "select max(FieldOrderNo) as FieldOrderNo from mibenex_form_FormDefField where ";
            sql += StringUtil.format(" FormDefId='{0}' and  BusObjectId='{1}'  ", safeFormDefId, safeBusObjectId);
            Map<String, Object> map = MapperDbHelper.getMapResultBySql(sql);
            if (map != null && map.size() > 0) {
                Object value = CollectionUtil.getFirstNotNull(map);
                sortNum = Integer.valueOf(value.toString());
            }
        }
        for (int i = 0; i < arr.length; i++) {
            String columnId = arr[i];
            if (i == 0) {
                sortNum = sortNum + 3;
            } else {
                sortNum = sortNum + ((i + 1) * 3);
            }
            List<Map<String, Object>> dt = action.select(
                    false,
                    StringUtil.format(
                            "FormDefId='{0}' and  BusObjectId='{1}' and ColumnId='{2}'", safeFormDefId,
                            safeBusObjectId, columnId.replace("'", "''")));
            if (dt.size() <= 0) {
                TableColumn column = tableColumnService.getModelByColumnId(columnId);
                createFieldByTableColumn(column, formDefId, busObjectId, sortNum);
            }
        }

        return "";
    }

}
