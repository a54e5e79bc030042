/*
 * Converts between Excel files and the row-array JSON of the online sheet. Import reads the first
 * sheet into a fixed number of columns per row. Export writes every cell of each row as text into
 * a new .xlsx sheet and sends it through the response.
 */
package com.mibenex.system.security.utils;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.utils.ExcelUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 在线表格与Excel互转：在线表格的数据为按行的二维数组JSON，如 [["A1","B1"],["A2","B2"]]
 */
public class OnlineExcelUtil {

    /**
     * 读第一个工作表，从A列读到 lastColumnABC 列（如 "H"），返回按行的二维数组JSON
     *
     * @param is2003 是否为 .xls 格式
     */
    public static String excelToJson(InputStream fileStream, String lastColumnABC, boolean is2003) throws IOException {
        // .xls data needs the HSSF workbook and .xlsx the XSSF one; the wrong flag for the data
        // makes the constructor fail.
        Workbook workbook = is2003 ? new HSSFWorkbook(fileStream) : new XSSFWorkbook(fileStream);
        Sheet sheet = workbook.getSheetAt(0);
        // "h " is trimmed and upper-cased to "H", whose index is 7, so every row gets 8 cells, A
        // to H.
        int lastColumnIndex = CellReference.convertColStringToIndex(lastColumnABC.trim().toUpperCase());
        JSONArray rows = new JSONArray();
        // getLastRowNum is the last row's index, so the bound is inclusive.
        for (int r = 0; r <= sheet.getLastRowNum(); r++) {
            // Rows missing in the sheet come out as rows of empty strings, so the row count
            // matches the sheet.
            Row row = sheet.getRow(r);
            JSONArray cells = new JSONArray();
            for (int c = 0; c <= lastColumnIndex; c++) {
                // Missing cells become "", keeping each row the same width.
                Cell cell = row == null ? null : row.getCell(c);
                cells.add(cell == null ? "" : ExcelUtil.getCellValue(cell));
            }
            rows.add(cells);
        }
        workbook.close();
        return rows.toJSONString();
    }

    /**
     * 把按行的二维数组JSON写成 .xlsx 并下载
     */
    public static void exportJsonObjToExcel(String data, HttpServletResponse response) {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("Sheet1");
        // A null parse result is guarded in the loop condition, which gives an empty sheet.
        JSONArray rows = JSONArray.parseArray(data);
        for (int r = 0; rows != null && r < rows.size(); r++) {
            // A null row entry gives an empty row at that index.
            JSONArray cells = rows.getJSONArray(r);
            Row row = sheet.createRow(r);
            for (int c = 0; cells != null && c < cells.size(); c++) {
                Object value = cells.get(c);
                // Every value is written as a string, so numbers become text cells and null
                // becomes "".
                row.createCell(c).setCellValue(value == null ? "" : value.toString());
            }
        }
        // Sends the workbook as onlineExcel.xlsx.
        ExcelUtil.exportToResponse(response, "onlineExcel.xlsx", workbook);
    }
}
