package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.enums.InputCtrlType;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.impl.iservices.IDataBaseSourceService;
import com.mibenex.system.security.impl.iservices.IGeneralFieldService;
import com.mibenex.system.security.impl.model.DataBaseSource;
import com.mibenex.system.security.impl.model.GeneralField;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import java.util.ArrayList;
import java.util.List;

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
    ITableColumnService tableColumnService;
    @Autowired
    IFormDefFieldService formDefFieldService;
    @Autowired
    IGeneralFieldService generalFieldService;


    /**
     * 得到表单html json
     *
     * @param formDefId
     * @param mainBoInfo
     * @param listColumns
     * @param isNeedMainTableOfMyId
     * @param deviceType
     * @param rowNum
     * @param colNum
     * @return {Arrary}
     */
    public String getPcFormHtmlJson(String formDefId, BusObjectInfo mainBoInfo, List<TableColumn> listColumns, boolean isNeedMainTableOfMyId, String deviceType,
                                    int rowNum, int colNum) {

        String mainTableName = mainBoInfo.getTableName();
        String colspan = deviceType.equalsIgnoreCase("pc") ? String.valueOf(24 / colNum) : "24";
        String colJsonTemplate = "{\"type\":\"col\",\"id\":\"col_{0}\",\"label\":\"\",\"span\":" + colspan + ",\"style\":\"\",\"children\":[{1}]}";
        String rowJsonTemplate = "{\"type\":\"row\",  \"collapse\":false, \"id\":\"row_{0}\",\"orderNum\":{1},\"label\":\"\",\"showLabel\":true,\"style\":\"\", \"sectionStyle\":\"\",\"justify\":\"\",\"align\":\"\",\"gutter\":0, \"children\":[{2}]}";
        List<TableColumn> listHiddenColumn = new ArrayList<>();
        List<TableColumn> listShowColumn = new ArrayList<>();
        for (TableColumn column : listColumns) {
            if (column.getFormDefField().getInputCtrlType().equals(InputCtrlType.hidden.toString())) {
                listHiddenColumn.add(column);
            } else {
                listShowColumn.add(column);
            }
        }

        int total = listShowColumn.size();
        if (total == 0) return "";
        int rowCount = rowNum;//总行数
        int colCount = deviceType.equalsIgnoreCase("pc") ? colNum : 1;//总列数
        int blockCount = rowCount * colCount;//总格数
        int per = 1;
        float per_float = (float) total / (float) blockCount;//每个块数量
        if (per_float < 1) {
            per = 1;
        } else {
            per = (int) Math.floor(per_float);
        }
        int ys = per_float > 1 ? total % blockCount : 0;

        StringBuilder[][] arr = new StringBuilder[rowCount][colCount];
        int currRowNo = 1;
        int currColNo = 1;
        StringBuilder rowChild = new StringBuilder();
        StringBuilder resultHtml = new StringBuilder(); //最终结果
        StringBuilder hideInputFields = new StringBuilder(); //隐藏字段列表，拼接到最后一个字段内
        String preFix = mainTableName;
        int hiIndex = 0;
        int hiN = listHiddenColumn.size();
        for (TableColumn hidCol : listHiddenColumn) {
            hiIndex++;
            String fieldId = hidCol.getFormDefField().getFieldId();
            String itemBlock = this.smartFormApiService.getOnlineFormItemFieldJson(fieldId, preFix, deviceType);
            hideInputFields.append(itemBlock);
            if (hiIndex != hiN) {
                hideInputFields.append(",");
            }
        }

        boolean isEnd = false;
        int currFieldNo = 0;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                arr[i][j] = new StringBuilder();
                if (i == rowCount - 1 && j == colCount - 1 && ys > 0) { //最后一格
                    per += ys;
                }

                for (int index = 0; index < per && !isEnd; ) {
                    TableColumn tableColumn = listShowColumn.get(currFieldNo);
                    String fieldId = tableColumn.getFormDefField().getFieldId();
                    String itemBlock = this.smartFormApiService.getOnlineFormItemFieldJson(fieldId, preFix, deviceType);
                    arr[i][j].append(itemBlock);
                    arr[i][j].append(",");
                    if (!((currFieldNo + 1) == total)) {
                        currFieldNo++;
                        index++;
                    } else {
                        if (StringUtil.isNotEmpty(hideInputFields.toString())) {
                            arr[i][j].append(hideInputFields.toString());
                            arr[i][j].append(",");
                        }
                        isEnd = true;
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < rowCount; i++) {
            rowChild = new StringBuilder();
            for (int j = 0; j < colCount; j++) {
                String content = arr[i][j].toString();
                if (StringUtil.isNotEmpty(content)) {
                    content = StringUtil.trimEnd(content, ",");
                }
                String col = StringUtil.format(colJsonTemplate, Guid.getNewGuid(true), content);
                rowChild.append(col);
                if ((j + 1) != colCount) {
                    rowChild.append(",");
                }
            }

            String rowHtml = StringUtil.format(rowJsonTemplate, Guid.getNewGuid(true), currRowNo, rowChild.toString());
            resultHtml.append(rowHtml);
            if ((i + 1) != rowCount) { // 不是最后一行
                resultHtml.append(",");
            }
        }

        //子表
        String subTemplate = "{type:'row',collapse:false,  id:'row_subtable_{0}',orderNum:{1},label:'',showLabel:true,style:'', justify:'',align:'',gutter:0, children:[{2}]}";
        String subColumnTemplate = "{type:'col',id:'col_{0}',label:'',span:24,style:'',children:[{1}]}";
        StringBuilder subHtml = new StringBuilder();
        int i = 1;
        for (BusObjectInfo subBusObjectInfo : mainBoInfo.getSubBusObjectList()) {

            String busObjectId = subBusObjectInfo.getBusObjectId();
            String subTableJson = this.smartFormApiService.getOnlineSubTableHtmlContentByFormDefId(formDefId, busObjectId, deviceType, true);
            String colJson = StringUtil.format(subColumnTemplate, i, subTableJson);
            String rowJson = StringUtil.format(subTemplate, currColNo, currColNo, colJson);

            subHtml.append(rowJson);
            if (i != mainBoInfo.getSubBusObjectList().size()) {
                subHtml.append(",");
            }
            currColNo += 1;
            i += 1;
        }

        if (StringUtil.isNotEmpty(subHtml.toString())) {
            resultHtml.append(",");
            resultHtml.append(subHtml);
        }

        return "[" + resultHtml.toString() + "]";

    }

    /**
     * 得到表单项Items json
     *
     * @param formDefIdStr      ---在线表单Id
     * @param isNeedSubField    是否需要子表的字列表
     * @return
     */
    public String getOnlineFormItemListHtmlByFormDefId(String formDefIdStr, boolean isNeedSubField) {
        String formDefId = !StringUtil.isNullOrWhiteSpace(formDefIdStr) ? formDefIdStr : Guid.getEmpty();
        if (formDefId.equals(Guid.getEmpty())) {
            String wid = WebHelper.query("wid");
            String workflowKey = WorkflowAPI.getProcessDefManager().getModelProcessDef(wid).getWorkflowKey();
            List<ProcessForm> list = WorkflowAPI.getProcessDefManager().getProcessFormListByWorkflowKey(workflowKey);
            if (CollectionUtil.isNullOrWhiteSpace(list)) return "";
            ProcessForm model = null;
            for (ProcessForm form : list) {
                if (form.getFormType().equals("OnlineForm") && form.getBoolIsMaster()) {
                    model = form;
                    break;
                }
            }
            if (model == null) {
                LogUtil.writeLog("未配置在线表单", getClass());
                return "";
            }
            formDefId = model.getFormDefId();
        }

        boolean isNeedField = true;
        boolean isNeedMyId = true;
        boolean isTableTree = false;
        boolean isNeedMainTable = false;
        String html = smartFormApiService.getOnlineFormItemListHtmlByFormDefId(formDefId, isNeedField, isNeedMyId, isTableTree, isNeedMainTable, isNeedSubField);
        return html;
    }


    /**
     * 得到子表Html
     *
     * @param request
     * @param response
     */
    @RequestMapping("getOnlineSubTableHtmlByFormDefIdBusObjectId")
    public void getOnlineSubTableHtmlByFormDefIdBusObjectId(HttpServletRequest request, HttpServletResponse response) {
        WorkflowAPI.refreshOnlineFormCache();
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");
        String type = WebHelper.query("type");
        String result = smartFormApiService.getSubTableHtmlContentByFormDefId(formDefId, busObjectId, type, false);
        String jsonResult = result;
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("getOnlineFormItemHtml")
    public void getOnlineFormItemHtml(HttpServletRequest request, HttpServletResponse response) {

        String fieldId = WebHelper.query("fieldId");
        String preFix = WebHelper.query("preFix");
        String type = WebHelper.query("type");
        String html = smartFormApiService.getOnlineFormItemHtml(fieldId, preFix, type);
        String jsonResult = html;
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("autoReSetFiledDefOrderNo")
    public void autoReSetFiledDefOrderNo(HttpServletRequest request, HttpServletResponse response) {
        String formDefId = WebHelper.query("formDefId");
        String busObjectId = WebHelper.query("busObjectId");

        try {
            List<FormDefFieldInfo> list = this.formDefFieldService.getFormDefFieldInfoByFormDefIdBusObjectId(formDefId, busObjectId);
            int i = 0;
            for (FormDefFieldInfo item : list) {
                i += 3;
                this.formDefFieldService.updateFileDefOrderNo(item.getFieldId(), i);
            }
            String jsonResult = JsonHelper.outResult(true, "字排序号规整成功");
            JsonHelper.write(response, jsonResult);

        } catch (RuntimeException ex) {
            JsonHelper.write(response, JsonHelper.outResult(false, "规整失败" + ex.getMessage()));
        }
    }

    @RequestMapping("saveSelectGenFields")
    public void saveSelectGenFields(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String tableId = WebHelper.query("tableId");
        String busObjectId = WebHelper.query("busObjectId");
        String formDefId = WebHelper.query("formDefId");
        String dataJson = WebHelper.query("dataJson");
        JSONArray arrJson = JSONArray.parseArray(dataJson);
        TableDefinition table = tableDefinitionService.getModelByTableId(tableId);
        String dalType = AppConfig.getDbType();
        String dbSourceCode = table.getDbSourceCode();
        String dbChinatype = AppConfig.getDbChinatype();
        if (StringUtil.isNotEmpty(dbSourceCode)) {
            DataBaseSource ds = ((IDataBaseSourceService) AppUtil.getBean(IDataBaseSourceService.class)).getModelBydbCode(dbSourceCode);
            dalType = SmartTableHelper.getDbTypeByDbSource(ds);
            if (ds.getDbType().equalsIgnoreCase(DalType.dm.toString()) || ds.getDbType().equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = ds.getDbType();
            }
        }
        boolean isCreateTable = table.getIsCreateTable();
        String dbTableName = table.getDbTableName();
        List<TableColumn> list = tableColumnService.getTableColumnList(tableId);
        IUser iuser = super.getCurrentWfUser();
        try {
            for (int i = 0; i < arrJson.size(); i++) {
                JSONObject jobj = arrJson.getJSONObject(i);
                TableColumn entity = new TableColumn();
                entity.setTableId(tableId);
                entity.setTenantId(iuser.getTenantId());
                entity.setColumnId(Guid.getNewGuid());
                entity.setColumnName(jobj.getString("FieldName").toString());
                entity.setDataType(jobj.getString("DataType").toString());
                entity.setColumnTitle(jobj.getString("FieldTitle").toString());
                entity.setColumnType("base");
                entity.setAttrLength(64);
                entity.setCreatedTime(DateUtil.getCurrentDate());
                entity.setCreator(WfWebHelper.getCurrentUser().getAccount());
                boolean isExist = false;
                for (TableColumn existColumn : list) {
                    if (existColumn.getColumnName().equals(entity.getColumnName())) {
                        isExist = true;
                    }
                }

                if (!isExist) {
                    entity.setIsCreatedInDB(isCreateTable);
                    tableColumnService.insert(entity);
                    if (StringUtil.isNotEmpty(busObjectId) && StringUtil.isNotEmpty(formDefId)) {
                        generateFormDefFieldsByColumnIds(formDefId, busObjectId, entity.getColumnId(), -1);
                    }
                    if (isCreateTable) {
                        String sql = SmartTableHelper.getCreateColumnSql(dalType, dbChinatype, dbTableName, entity);
                        SmartTableHelper.executeSql(sql, dbSourceCode);
                    }
                }
            }

            String jsonResult = JsonHelper.outResult(true, "保存字段成功");
            JsonHelper.write(response, jsonResult);

        } catch (RuntimeException ex) {
            JsonHelper.write(response, JsonHelper.outResult(false, "保存失败" + ex.getMessage()));
        }
    }

    @Transactional
    @RequestMapping("saveAsToGenField")
    public void saveAsToGenField(HttpServletRequest request, HttpServletResponse response) {
        try {
            StringBuilder resultMsg = new StringBuilder();
            String columnIds = WebHelper.query("columnIds");
            String categoryCode = WebHelper.query("categoryCode", "Root");
            List<String> list = CollectionUtil.stringToIList(columnIds, ",");
            int successN = 0;
            int fialN = 0;
            for (String colId : list) {
                TableColumn column = tableColumnService.getModelByColumnId(colId);
                GeneralField existFiled = null;
                if (TenantUtil.getIsMultiTenant()) {
                    existFiled = generalFieldService.getModelFieldName(column.getColumnName(), super.getCurrentWfUser().getTenantId());
                } else {
                    existFiled = generalFieldService.getModelFieldName(column.getColumnName());
                }
                if (existFiled == null) {
                    GeneralField field = new GeneralField();
                    field.setCategoryCode(categoryCode);
                    field.setId(Guid.getNewGuid());
                    field.setFieldName(column.getColumnName());
                    field.setDataType(column.getDataType());
                    field.setFieldTitle(column.getColumnTitle());
                    field.setIsEnable(1);
                    field.setCreatedTime(DateUtil.getCurrentDate());
                    field.setLastModifyTime(DateUtil.getCurrentDate());
                    field.setTenantId(column.getTenantId());
                    generalFieldService.create(field);
                    successN += 1;
                } else {
                    resultMsg.append("【" + existFiled.getFieldTitle() + ":" + existFiled.getFieldName() + "】已存在");
                    fialN += 1;
                }
            }
            String msgString = StringUtil.format("成功{0}条，失败{1}条.{2}", successN, fialN, fialN > 0 ? "失败的字段：" + resultMsg.toString() : "");
            JsonHelper.write(response, JsonHelper.outResult(true, msgString));
        } catch (RuntimeException ex) {
            JsonHelper.write(response, JsonHelper.outResult(false, "保存异常" + ex.getMessage()));
        }
    }

    @RequestMapping("cleanUnusedDefData")
    public void cleanUnusedDefData(HttpServletRequest request, HttpServletResponse response, String TemplateContent, String jscriptContent) {
        try {
            smartFormApiService.cleanUnusedDefData();
            JsonHelper.write(response, JsonHelper.outResult(true, "清理成功"));
        } catch (Exception e) {
            JsonHelper.write(response, JsonHelper.outResult(false, e.toString()));
        }

    }

}
