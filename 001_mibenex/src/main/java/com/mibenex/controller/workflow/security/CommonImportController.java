/*
 * Handles spreadsheet import and export for two demo tables. uploadImportExcel reads an uploaded
 * .xlsx into row maps with ExcelUtil, then either turns them into name/value JSON for a form
 * subtable or writes a record for a custom data grid. exportData queries rows by id and streams
 * them back as .xlsx through ExcelUtil. getKeyName and the subtable export header map use the same
 * header-to-field pairs, so an exported subtable file carries headers the import recognises.
 * downloadExcelFiles serves a bundled template workbook; in every endpoint the type and tableName
 * query parameters choose the branch, and results are written straight to the response.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.ExcelUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value = "/workflow/security/CommonImport/")
public class CommonImportController extends BaseController {

    @Resource
    IWorkflowWAPIService WorkflowAPI;
    
    /**
     * 导入Excel
     *
     * @throws Exception
     */
    @Transactional
    @RequestMapping(value = "uploadImportExcel")
    public void uploadImportExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The cast assumes a multipart request; any other request throws ClassCastException before
        // a JSON reply is written.
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");

        String type = WebHelper.query("type");
        String tableName = WebHelper.query("tableName");
        IUser curUser = WebHelper.getCurrentUser();

        curUser.getTenantId();
        String jsonResult = "";
        // This check runs outside the try, so a missing or empty upload gets a plain failure reply
        // with no logging and no rollback marking.
        if (fileUpload == null || fileUpload.isEmpty()) {
            jsonResult = JsonHelper.outResult(false, "请上传Excel文件");
            JsonHelper.write(response, jsonResult);
            return;
        }
        try {
            String uploadFileName = fileUpload.getOriginalFilename();
            // The extension runs from the last dot, so "report.XLSX" gives ".XLSX", which passes
            // the lower-cased check; a name with no dot makes substring(-1) throw, which the catch
            // below reports as a failed import.
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xlsx")) {
                //目前只支持.xlsx格式
                jsonResult = JsonHelper.outResult(false, "上传的.xlsx文件格式不正确,请重新上传");
                JsonHelper.write(response, jsonResult);
                return;
            }
            InputStream fileStream = fileUpload.getInputStream();
            int headerRowIndex = 0;
            boolean success = false;
            Map<Integer, String> headMap = new HashMap<>();

            // Only the dxjydetail table passes 4 instead of 0 as the header row index; ExcelUtil
            // fills headMap from that row and returns the rows after it as maps keyed by header
            // text.
            if (tableName.equalsIgnoreCase("dxjydetail")) {
                //excel有多行就要设置标题行
                headerRowIndex = 4;
            }
            List<Map<String, Object>> excelData = ExcelUtil.excelToDataTable(fileStream, headerRowIndex, headMap, false);
            success = CollectionUtil.isNotNullOrWhiteSpace(excelData);
            // An empty or null row list counts as failure; the transaction is marked rollback-only
            // rather than thrown, so the method can still write its own JSON reply.
            if (!success) {
                //标记事务回滚
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                jsonResult = JsonHelper.outResult(false, "导入失败");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // The two type checks are independent; a type that is neither subtable nor
            // customDataGrid leaves jsonResult as "", so the final write sends an empty body.
            if (type.equalsIgnoreCase("subtable") && success) {
                JSONArray dataArray = getDemoImportSubtableData(excelData, headMap, tableName);
                jsonResult = JsonHelper.outDataArrResult(success, "上传成功", dataArray);
            }
            if (type.equalsIgnoreCase("customDataGrid") && success) {
                String msg = getDemoImportCustomDataGridData(excelData, headMap, tableName);
                // The helper reports success as an empty string and failure as a message, so
                // emptiness decides both the flag and the text shown.
                success = StringUtil.isEmpty(msg);
                jsonResult = JsonHelper.outResult(success, success ? "导入成功" : msg);
            }
        } catch (Exception ex) {
            // The error reply is written before rethrowing, so the client gets JSON while the
            // exception still reaches the transactional proxy and its rollback rules.
            jsonResult = JsonHelper.outResult(false, "导入失败" + ex.toString());
            JsonHelper.write(response, jsonResult);
            LogUtil.writeLog(ex.toString(), this.getClass());
            throw ex;
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Builds one JSON array per row holding {name, value} objects only for columns whose trimmed
     * header getKeyName knows; for example {"项目名称 ": "A", "X": "1"} becomes [{"name":
     * "xiangMuMingChen", "value": "A"}]. A row with no known headers still adds an empty array.
     */
    public JSONArray getDemoImportSubtableData(List<Map<String, Object>> excelData, Map<Integer, String> headMap, String tableName) {

        JSONArray dataArray = new JSONArray();

        for (Map<String, Object> row : excelData) {
            JSONArray rowArr = new JSONArray();
            for (String titileName : row.keySet()) {

                String keyName = getKeyName(titileName);
                if (StringUtil.isNotEmpty(keyName)) {
                    JSONObject item = new JSONObject();
                    // A null cell value makes toString throw; the upload handler's catch then
                    // reports the import as failed.
                    String value = row.get(titileName).toString();
                    item.put("name", keyName);
                    item.put("value", value);
                    rowArr.add(item);
                }
            }
            dataArray.add(rowArr);
        }
        return dataArray;
    }

    /**
     * Returns "" after the DataMate insert succeeds; any exception during the insert is swallowed
     * and turned into a failure message, so no exception reaches the upload handler from here.
     */
    public String getDemoImportCustomDataGridData(List<Map<String, Object>> excelData, Map<Integer, String> headMap, String tableName) {
        try {
            DataMate mate = new DataMate(tableName);
            mate.set("MyId", Guid.getNewGuid());
            mate.set("xingMing", "姓名" + StringUtil.getRandomCodeStr(6));
            mate.set("zongJinE", 100);
            mate.set("beiZhu", StringUtil.getRandomCodeStr(6));
            mate.insert(false);
            return "";
        } catch (Exception ex) {
            return "导入失败";
        }
    }

    /**
     * Maps a trimmed header to its field name and returns "" for any other header, which the
     * subtable conversion uses to skip that column; these pairs are the inverse of the subtable
     * export header map.
     */
    private String getKeyName(String title) {
        String titleName = title.trim();

        switch (titleName) {
            case "项目名称":
                return "xiangMuMingChen";
            case "规格":
                return "guiGe";
            case "单价":
                return "danJia";
            case "数量":
                return "shuLiang";
            case "金额":
                return "jinE";
            case "备注":
                return "beiZhu";
        }
        return "";
    }

    /**
     * Serves a template workbook for download; the type and tableName parameters default to ""
     * when absent.
     */
    @RequestMapping(value = "downloadExcelFiles")
    public void downloadExcelFiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String type = WebHelper.query("type", "");
            String tableName = WebHelper.query("tableName", "");
            String fielName = "输入的文件名";
            byte[] inputStream = null;

            // Only subtable with dxjydetail loads a template; for any other pair the download call
            // receives a null byte array and the default file name.
            if (type.equalsIgnoreCase("subtable") && tableName.equalsIgnoreCase("dxjydetail")) {
                inputStream = AppUtil.getResourceByte("template/excel/SubTableImportDemo.xlsx");
                fielName = "表单子表数据导入示例.xlsx";
            }
            FileDownUtil.downloadFileByByte(response, fielName, inputStream);
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            throw ex;
        }
    }

    /**
     * Streams the rows whose ids are listed in myids as an .xlsx file; with empty myids or an
     * unmatched type/table pair nothing is written to the response.
     */
    @RequestMapping(value = "exportData")
    public void exportData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String type = WebHelper.query("type", "");
            String tableName = WebHelper.query("tableName", "");
            String myids = WebHelper.query("myids", "");
            String fielName = "";
            byte[] inputStream = null;

            // Each branch requires a non-empty myids list and ends by writing the workbook to the
            // response.
            if (type.equalsIgnoreCase("subtable") && tableName.equalsIgnoreCase("dxjydetail") && StringUtil.isNotEmpty(myids)) {
                myExportOnlineSubTableDemo(type, tableName, myids, response);
            }
            if (type.equalsIgnoreCase("customDataGrid") && tableName.equalsIgnoreCase("cust_BPM_dxjyzb") && StringUtil.isNotEmpty(myids)) {
                myExportcustomDataGridDataDemo(type, tableName, myids, response);
            }
        } catch (RuntimeException ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            throw ex;
        }
    }

    private void myExportOnlineSubTableDemo(String type, String tableName, String myids, HttpServletResponse response) {
        // LinkedHashMap keeps insertion order, which fixes the column order of the exported sheet;
        // the keys are the row-map column names and the values are the header texts.
        LinkedHashMap<String, String> headMap = new LinkedHashMap<>();
        headMap.put("xiangMuMingChen", "项目名称");
        headMap.put("guiGe", "规格");
        headMap.put("danJia", "单价");
        headMap.put("shuLiang", "数量");
        headMap.put("jinE", "金额");
        headMap.put("beiZhu", "备注");

        List<Map<String, Object>> data = new ArrayList<>();
        // 转义单引号，防止SQL注入
        String sql = StringUtil.format("select * from cust_bpm_dxjydetail where myid in ({0})", CollectionUtil.stringsToSinglequoteString(myids.replace("'", "''")));
        // Doubling quotes first means an id such as a'b reaches the SQL as a''b, which is read
        // back as the literal a'b inside the quoted list.
        data = MapperDbHelper.getListMapBySql(sql);

        String fielName = "子表数据导出示例.xlsx";
        ExcelUtil.exprotExcel(headMap, data, fielName, response);
    }

    private void myExportcustomDataGridDataDemo(String type, String tableName, String myids, HttpServletResponse response) {
        // Same export flow as the subtable export, but against cust_BPM_dxjyzb with its own
        // four-column header map.
        LinkedHashMap<String, String> headMap = new LinkedHashMap<>();
        headMap.put("xingMing", "姓名");
        headMap.put("buMen", "部门");
        headMap.put("beiZhu", "备注");
        headMap.put("shuLiang", "来源");

        List<Map<String, Object>> data = new ArrayList<>();
        // 转义单引号，防止SQL注入
        String sql = StringUtil.format("select * from cust_BPM_dxjyzb where myid in ({0})", CollectionUtil.stringsToSinglequoteString(myids.replace("'", "''")));
        data = MapperDbHelper.getListMapBySql(sql);

        String fielName = "自定义列表数据导出示例.xlsx";
        ExcelUtil.exprotExcel(headMap, data, fielName, response);
    }

}
