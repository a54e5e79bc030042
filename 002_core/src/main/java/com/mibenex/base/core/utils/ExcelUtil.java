/*
 * Moves tabular data between Excel workbooks and in-memory rows using Apache POI. Import reads the
 * first sheet of an .xls or .xlsx stream. The header row fills a map from column index to title,
 * and each later row becomes a map from title to cell text, with getCellValue turning every cell
 * into a String. Export builds a new .xlsx sheet from either maps or JavaBeans, with columns
 * ordered by a LinkedHashMap of key to column title and an optional merged title band on top. The
 * sheet is then renamed, and the workbook is streamed to an HTTP response or written to a file,
 * and returned.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/****
 * excel操作类
 *
 */
public class ExcelUtil
{
    /***
     * 读取excel数据到DataTable
     *
     * @param fileStream excel文件流
     * @param headerRowIndex 列标题行
     * @param headMap 标题Map
     * @param is2003 是否为2003版本
     * @return List<Map < String, Object>>
     */
    public static List<Map<String, Object>> excelToDataTable (InputStream fileStream, int headerRowIndex, Map<Integer, String> headMap, boolean is2003)
    {
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        InputStream fis = fileStream;
        Workbook workBook = null;
        int flag = 0;
        try
        {
            // The is2003 flag must match the real file format: true selects the binary .xls reader
            // (HSSF), and false parses the stream as .xlsx (XSSF).
            if (is2003) {
                workBook = new HSSFWorkbook(fis);
            } else {
                workBook = new XSSFWorkbook(fis);
            }
        }
        catch (IOException e)
        {
            BaseLog.writeDebugLog(e.toString());
            e.printStackTrace();
            // Parse failures are logged and rethrown unchecked, so callers need not declare
            // IOException.
            throw new RuntimeException(e);
        }
        //只读第一个Sheet
        Sheet sheet = workBook.getSheetAt(0);
        // headerRowIndex is zero-based, so 0 means the first row of the first sheet.
        Row rowHead = sheet.getRow(headerRowIndex);
        //excel中获取列数
        int colunmCount = rowHead.getPhysicalNumberOfCells();

        // colunmCount is the number of cells physically present in the header row, and it bounds
        // both this loop and the per-row loop below. Titles are collected left to right until the
        // first empty or absent header cell. headMap is filled in place, so the caller also gets
        // the titles back through it.
        for (int headColunIndex = 0; headColunIndex < colunmCount; headColunIndex++) {
            Cell headCell = rowHead.getCell(headColunIndex);
            String columnName = headCell == null ? "" : getCellValue(headCell).toString();
            if (StringUtil.isEmpty(columnName))
                break;
            headMap.put(headColunIndex, columnName);
        }

        //sheet.getLastRowNum():获取工作表中最后一个单元格在哪一行，比如第9行。
        int totalRowNum = sheet.getLastRowNum();
        String name = "";
        double latitude = 0;
        // getLastRowNum is zero-based, so 0 means only the first row exists; the message is
        // printed and the row loop below runs no times.
        if (0 == totalRowNum) {
            System.out.println("Excel内没有数据！");
        }
        Cell cell = null;//当前操作的列

        //当前操作的行
        int rowIndex = headerRowIndex;
        // Reads up to getLastRowNum() rows directly below the header and stops at the first row
        // that does not exist. For example, a header at 0 with last row index 5 reads rows 1 to 5.
        // A header at 2 with the same last row tries rows 3 to 7 and stops at row 6.
        for (int i = 1; i <= totalRowNum; i++) {
            rowIndex++;
            // A fresh map per row, keyed by header title, so two columns with the same title keep
            // only the rightmost value.
            Map<String,Object> rowDataMap = new HashMap<String,Object>();
            Row row = sheet.getRow(rowIndex);
            if (row == null) {
                break;
            }
            for (int cellnum = 0; cellnum < colunmCount; cellnum++) {
                try {
                    // Any exception while fetching the cell is replaced by a RuntimeException that
                    // names the zero-based row and column.
                    cell = row.getCell(cellnum);
                } catch (Exception e) {
                    String msgString = "获取单元格错误:rowIndex:" + rowIndex + ";ColumnIndex:" + cellnum;
                    System.out.println(msgString);
                    throw new RuntimeException(msgString);
                }

                // The title collected from the header row for this column index becomes the map
                // key.
                String columnName = headMap.get(cellnum);
                //单元格不存在时取空字符串
                Object value = cell == null ? "" : getCellValue(cell);
                rowDataMap.put(columnName,value);
            } // end some col

            // A row whose cells are all empty or absent is still added, as a map of empty strings.
            list.add(rowDataMap);
        } // end one row

        return list;
    }

    /**
     * Returns every cell's content as a String. Text cells are read directly. Numeric, formula,
     * blank and any other types are first switched to STRING on the cell itself, so the loaded
     * workbook is modified and numbers come back as text rather than doubles. The switch matches
     * on the CellType enum name as a string.
     */
    public static Object getCellValue(Cell cell)
    {
        Object object = null; //返回对象
        switch (cell.getCellType().toString()) { // 格式化excel单元格的格式
            case "STRING":
                object = cell.getStringCellValue();
                break;
            case "NUMERIC": { //数字
                cell.setCellType(CellType.STRING);
                object = cell.getStringCellValue();
                break;
            }
            case "FORMULA": { //公式
                cell.setCellType(CellType.STRING);
                object = cell.getStringCellValue();
                break;
            }
            case "BLANK": {
                cell.setCellType(CellType.STRING);
                object = cell.getStringCellValue();
                break;
            }
            default: {
                cell.setCellType(CellType.STRING);
                object = cell.getStringCellValue();
                break;
            }
        }
        return  object;
    }

    /****
     * @param headMap  Excel头部分 Key：属性，Value标题名称
     * @param data 导出的数据
     * @param sheetName Sheet名称
     * @param response 响应对象，为null时不做流下载
     */
    public static XSSFWorkbook exprotExcel(LinkedHashMap<String,String> headMap, List<Map<String,Object>> data, String sheetName, HttpServletResponse response)
    {
        // Shortcut with no title, no width map, the header on row 0 and no file path. With a null
        // response nothing is written anywhere, and only the returned workbook holds the result.
        return ExcelUtil.exprotExcel(headMap,data,null, sheetName, 0, null, response);
    }

    /****
     * @param headMap  Excel头部分 Key：属性，Value标题名称
     * @param data 导出的数据
     * @param title 标题，不为空时合并前三行显示
     * @param sheetName Sheet名称
     * @param startIndex 从第几行开始写入，为有 title 就应该为3之类的
     * @param fileFullPath 本地文件路径，response为null时导出到此路径
     * @param response 响应对象，为null时不做流下载
     */
    public static XSSFWorkbook exprotExcel(LinkedHashMap<String,String> headMap, List<Map<String,Object>> data,String title,String sheetName,int startIndex,String fileFullPath, HttpServletResponse response)
    {
        // Delegates with a null columnWidthMap, so every column gets the default width.
        return ExcelUtil.exprotExcel(headMap,data,null,title,sheetName,startIndex,fileFullPath, response);
    }

    /****
     * @param headMap  Excel头部分 Key：属性，Value标题名称
     * @param data 导出的数据
     * @param sheetName Sheet名称
     * @param columnWidthMap 列宽大小设置
     * @param startIndex 从第几行开始写入,为有 title 就应该为3之类的
     * @param fileFullPath 本地文件路径，response为null时导出到此路径
     * @param response 响应对象，为null时不做流下载
     */
    public static XSSFWorkbook exprotExcel(LinkedHashMap<String,String> headMap,List<Map<String,Object>> data,Map<Integer,Integer> columnWidthMap,String title,String sheetName,int startIndex,String fileFullPath, HttpServletResponse response)
    {
        // Builds a one-sheet .xlsx workbook. The sheet is created as "0" and renamed to sheetName
        // after the data is written.
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("0");
        int columnLength = headMap.size();
        // Sets one width per headMap entry. A configured width is multiplied by 100 in POI's
        // 1/256-character units, so 30 becomes 3000, about 11.7 characters. Other columns get
        // 8600, about 33.6 characters.
        for(int i = 0 ; i < columnLength ;i++)
        {
            if(columnWidthMap != null && columnWidthMap.containsKey(i)){
                sheet.setColumnWidth(i, (Integer.valueOf(columnWidthMap.get(i)) * 100));
            } else {
                sheet.setColumnWidth(i, 8600);
            }
        }
        // Three styles are created once and reused for every cell: centred, wrapped, thin-bordered
        // body cells; a bold 10-point header with a solid aqua fill; and a bold 24-point title.
        CellStyle cellStyle = wb.createCellStyle();
        cellStyle.setBorderTop(BorderStyle.THIN); // 边框类型
        cellStyle.setBorderBottom(BorderStyle.THIN); // 边框类型
        cellStyle.setBorderLeft(BorderStyle.THIN); // 边框类型
        cellStyle.setBorderRight(BorderStyle.THIN); // 边框类型
        cellStyle.setWrapText(true);
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        CellStyle cellHeadStyle = wb.createCellStyle();

        XSSFFont titleFontHead = wb.createFont();
        titleFontHead.setFontHeight(10);
        titleFontHead.setBold(true);
        cellHeadStyle.setFont(titleFontHead);

        cellHeadStyle.setBorderTop(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setBorderBottom(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setBorderLeft(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setBorderRight(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setFillForegroundColor(IndexedColors.AQUA.getIndex()); // 填充颜色
        cellHeadStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND); // 填充类型
        cellHeadStyle.setWrapText(true);
        cellHeadStyle.setAlignment(HorizontalAlignment.CENTER);
        cellHeadStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        XSSFFont titleFont = wb.createFont();
        titleFont.setFontHeight(24);
        titleFont.setBold(true);
        CellStyle titleCellStyle = wb.createCellStyle();
        titleCellStyle.setBorderTop(BorderStyle.THIN); // 边框类型
        titleCellStyle.setBorderBottom(BorderStyle.THIN); // 边框类型
        titleCellStyle.setBorderLeft(BorderStyle.THIN); // 边框类型
        titleCellStyle.setBorderRight(BorderStyle.THIN); // 边框类型
        titleCellStyle.setWrapText(true);
        titleCellStyle.setAlignment(HorizontalAlignment.CENTER);
        titleCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        titleCellStyle.setFont(titleFont);
        // A non-empty title always covers rows 0 to 2 and columns 0 to 8, whatever the number of
        // headMap columns. The text and style go into all 27 cells so borders show along the whole
        // merged block. startIndex should then be 3 or more, or the header row is created inside
        // this block.
        if(StringUtil.isNotEmpty(title)){
            int startRow = 0;
            int endRow = 2;
            int startColunm = 0;
            int endColunm = 8;
            // 合并标题单元格
            sheet.addMergedRegion(new CellRangeAddress(startRow, endRow, startColunm, endColunm));

            for(int i = 0 ; i <=  endRow ; i++){
                Row titleRow = sheet.createRow(i);
                for(int j = 0 ; j < 9;j++){
                    Cell titleCell = titleRow.createCell(j);
                    titleCell.setCellType(CellType.STRING);
                    titleCell.setCellStyle(titleCellStyle); // 样式
                    titleCell.setCellValue(title);
                }
            }
        }
        // Header cells hold the headMap values, placed from column 0 in key insertion order.
        Row rowLabel = sheet.createRow(startIndex);
        int j = 0;
        for(String columnName : headMap.keySet()){
           Cell cellLabel = rowLabel.createCell(j);
           cellLabel.setCellType(CellType.STRING);
           cellLabel.setCellStyle(cellHeadStyle); // 样式
           cellLabel.setCellValue(headMap.get(columnName));
           j++;
       };

        // Data starts on the row after the header. Each column looks up the row map by the headMap
        // key at that position. A missing key leaves a styled empty cell, a null value writes "",
        // and other values are stored as text via toString. For example, headMap {name: Name, age:
        // Age} and the row {name: A} give A in column 0 and an empty column 1.
        int rowIndex = startIndex + 1;
        for (Map<String,Object> rowData :  data) {
            Row rowCheck = sheet.createRow(rowIndex);
            int col = 0;
            for(String columnName : headMap.keySet()){
               Cell cellCheck = rowCheck.createCell(col);
               cellCheck.setCellType(CellType.STRING);
               cellCheck.setCellStyle(cellStyle); // 样式
               if(rowData.containsKey(columnName))
               {
                   cellCheck.setCellValue(rowData.get(columnName) != null ? rowData.get(columnName).toString() : "");
               }
               col++;
            }
            rowIndex++;
        }
        // Only sheet index 0 exists, so that is the sheet renamed.
        setExcelFooterName(sheetName, 0, wb);

        // A non-null response takes precedence: fileFullPath is ignored and the download name is
        // sheetName plus ".xlsx". The workbook is returned either way.
        if(response != null){
            exportToResponse(response, sheetName + ".xlsx", wb);
        } else {
            exportToFilePath(fileFullPath,wb);
        }
       return wb;
    }

    /****
     * 导出List实体类型到Excel
     * @param headMap  Excel头部分 Key：属性，Value标题名称
     * @param data 导出的数据
     * @param entityClass List<T>对应的对象类型class
     * @param sheetName Sheet名称
     * @param response 响应对象，为null时不做流下载
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     *
     */
    public static <T> XSSFWorkbook exprotListEntityToExcel(LinkedHashMap<String,String> headMap,List<T> data,Class<T> entityClass,String sheetName, HttpServletResponse response) throws IllegalAccessException, NoSuchFieldException
    {
        // Delegates with no title, the header on row 0 and no file path.
        return ExcelUtil.<T>exprotListEntityToExcel(headMap,data,entityClass,null,sheetName,0,null, response);
    }

    /****
     * 导出List实体类型到Excel
     * @param headMap  Excel头部分 Key：属性，Value标题名称
     * @param entityClass List<T>对应的对象类型class
     * @param data 导出的数据
     * @param title 标题
     * @param sheetName Sheet名称
     * @param startIndex 从第几行开始写入，为有 title 就应该为2之类的
     * @param fileFullPath 本地文件路径，response为null时导出到此路径
     * @param response 响应对象，为null时不做流下载
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     *
     */
    public static <T> XSSFWorkbook exprotListEntityToExcel(LinkedHashMap<String,String> headMap,List<T> data,Class<T> entityClass,String title,String sheetName,int startIndex,String fileFullPath, HttpServletResponse response) throws IllegalAccessException, NoSuchFieldException
    {
        // Unlike the map export, every column gets the fixed width 8600; there is no width map.
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("0");
        int columnLength = headMap.size();
        for(int i = 0 ; i < columnLength ;i++)
        {
            sheet.setColumnWidth(i, 8600);
        }

        // propertyMap serves as a set of the property names of entityClass, excluding "class" in
        // any letter case. Only headMap keys found in it are read from each entity.
        Map<String,String> propertyMap = new HashMap<String,String>();
        PropertyDescriptor[] properties=BeanUtil.getPropertyUtils().getPropertyDescriptors(entityClass);
        for (PropertyDescriptor p : properties) {
            String key = p.getName();
            if (!key.toLowerCase().equals("class")) {
                propertyMap.put(key,key);
            }
        };

       CellStyle cellStyle = wb.createCellStyle();
       cellStyle.setBorderTop(BorderStyle.THIN); // 边框类型
       cellStyle.setBorderBottom(BorderStyle.THIN); // 边框类型
       cellStyle.setBorderLeft(BorderStyle.THIN); // 边框类型
       cellStyle.setBorderRight(BorderStyle.THIN); // 边框类型
       cellStyle.setWrapText(true);
       cellStyle.setAlignment(HorizontalAlignment.CENTER);
       cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        CellStyle cellHeadStyle = wb.createCellStyle();

        XSSFFont titleFontHead = wb.createFont();
        titleFontHead.setFontHeight(10);
        titleFontHead.setBold(true);
        cellHeadStyle.setFont(titleFontHead);

        cellHeadStyle.setBorderTop(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setBorderBottom(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setBorderLeft(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setBorderRight(BorderStyle.THIN); // 边框类型
        cellHeadStyle.setFillForegroundColor(IndexedColors.AQUA.getIndex()); // 填充颜色
        cellHeadStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND); // 填充类型
        cellHeadStyle.setWrapText(true);
        cellHeadStyle.setAlignment(HorizontalAlignment.CENTER);
        cellHeadStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        XSSFFont titleFont = wb.createFont();
        titleFont.setFontHeight(24);
        titleFont.setBold(true);
        CellStyle titleCellStyle = wb.createCellStyle();
        titleCellStyle.setBorderTop(BorderStyle.THIN); // 边框类型
        titleCellStyle.setBorderBottom(BorderStyle.THIN); // 边框类型
        titleCellStyle.setBorderLeft(BorderStyle.THIN); // 边框类型
        titleCellStyle.setBorderRight(BorderStyle.THIN); // 边框类型
        titleCellStyle.setWrapText(true);
        titleCellStyle.setAlignment(HorizontalAlignment.CENTER);
        titleCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        titleCellStyle.setFont(titleFont);
        // Same fixed title block as the map export: rows 0 to 2, columns 0 to 8, with the title
        // written into every cell.
        if(StringUtil.isNotEmpty(title)){
            int startRow = 0;
            int endRow = 2;
            int startColunm = 0;
            int endColunm = 8;
            // 合并标题单元格
            sheet.addMergedRegion(new CellRangeAddress(startRow, endRow, startColunm, endColunm));

            for(int i = 0 ; i <=  endRow ; i++)
            {
                Row titleRow = sheet.createRow(i);
                for(int j = 0 ; j < 9;j++){
                    Cell titleCell = titleRow.createCell(j);
                    titleCell.setCellType(CellType.STRING);
                    titleCell.setCellStyle(titleCellStyle); // 样式
                    titleCell.setCellValue(title);
                }
            }
        }
         Row rowLabel = sheet.createRow(startIndex);
         int j = 0;
         for(String columnName : headMap.keySet()){
              Cell cellLabel = rowLabel.createCell(j);
              cellLabel.setCellType(CellType.STRING);
              cellLabel.setCellStyle(cellHeadStyle); // 样式
              cellLabel.setCellValue(headMap.get(columnName));
               j++;
        };

        // Each entity becomes one row, and a headMap key that is not a property leaves a styled
        // empty cell. A null value becomes "". An object whose class name equals java.util.Date,
        // compared ignoring case, goes through DateUtil.getDateTimeString. Anything else,
        // including Date subclasses such as java.sql.Timestamp, uses toString.
        int rowIndex = startIndex + 1;
        for (Object entityInst :  data) {
            Row rowCheck = sheet.createRow(rowIndex);
            int col = 0;
            for(String columnName : headMap.keySet()){
              Cell cellCheck = rowCheck.createCell(col);
              cellCheck.setCellType(CellType.STRING);
              cellCheck.setCellStyle(cellStyle); // 样式
              //得到get方法
                if(propertyMap.containsKey(columnName))
                {
                    String value = "";
                    Object ob = BeanUtil.getValue(entityInst, columnName);
                    if(ob == null){
                        value = "";
                    } else if(ob.getClass().getName().toLowerCase().equals(Date.class.getName().toLowerCase())) {
                        value = DateUtil.getDateTimeString((Date)ob);
                    }else{
                        value = ob.toString();
                    }
                  cellCheck.setCellValue(value);
                }
                col++;
            }
            rowIndex++;
        }

        setExcelFooterName(sheetName, 0, wb);

        // As in the map export, a non-null response takes precedence over fileFullPath.
        if(response != null){
            exportToResponse(response, sheetName + ".xlsx", wb);
        } else {
            exportToFilePath(fileFullPath,wb);
        }

        return  wb;
    }

    /****
    * @param customExcelFooterName 自定义sheet页名称
    * @param setExcelFooterNumber sheet页索引 0 -1 -2
    * @param wb XSSFWorkbook操作对象
    */
    public static void setExcelFooterName(String customExcelFooterName, int setExcelFooterNumber, XSSFWorkbook wb) {
        // Renames the sheet at the given zero-based index; both exports pass 0.
        wb.setSheetName(setExcelFooterNumber, customExcelFooterName);
    }


    /*****
     * 导出到客户端 
     * @param response  response响应对象
     * @param fileName 文件名
     * @param wb 导出执行表对象
     */
    public static void exportToResponse(HttpServletResponse response, String fileName, XSSFWorkbook wb)
    {
        // The download name is URL-encoded as UTF-8 so non-ASCII names survive in the header, and
        // URLEncoder also turns spaces into '+'. Headers are set before any workbook bytes are
        // written, and the stream is closed after writing. An IOException is logged and printed,
        // not rethrown.
        try{
            OutputStream output = response.getOutputStream();
            response.setHeader("Content-disposition", "attachment;filename="+ URLEncoder.encode(fileName,"UTF-8"));
            response.setContentType("application/octet-stream");
            wb.write(output);
            output.close();
        } catch(IOException e){
            BaseLog.writeDebugLog(e.toString());
            System.err.println(e.getMessage());
        }
    }

    /****
     * 导出到指定的硬盘位置 
     * @param exportPositionPath 存放路径
     * @param wb 导出执行表对象
     */
    public static void exportToFilePath(String exportPositionPath, XSSFWorkbook wb)
    {
        // A null path means no file output. The exports reach this with null whenever neither a
        // response nor a path was given.
        if (exportPositionPath == null) {
            return;
        }
        try{
            File file = new  File(exportPositionPath);
            // FileOutputStream creates or truncates the file, and try-with-resources closes it
            // even if the write fails. An IOException, including one for a missing parent
            // directory, is printed and not rethrown.
            try (FileOutputStream fileOutputStream = new  FileOutputStream( file )) {
                wb.write(fileOutputStream);
            }
        } catch(IOException e){
            System.err.println(e.getMessage());
        }

    }
}
