/*
 * Exercises attachment storage and preview and the Excel import and export demo through the
 * secured endpoints, authenticating each request with token(). The first test redirects the
 * attachment folder to a temporary directory and turns on office preview by editing the shared
 * application properties map. It restores both values in finally, so later tests see the original
 * settings even if an assertion fails. The second test reuses the downloaded Excel template as its
 * own upload and then checks exported workbooks cell by cell.
 */
package com.mibenex.controller.workflow.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.AppUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** Attachments (office files shown as PDF through LibreOffice), the Excel import and export demo. */
class AttachmentTest extends SecurityTest {

    @Test
    void filesAreStoredDownloadedShownAndOfficeFilesPreviewedAsPdf() throws Exception {
        Map<String, String> settings = AppConfig.getAppPropertiesBean().getProperties();
        // Map.put returns the previous value, which is kept so the finally block can put the
        // original path back.
        String root = settings.put("attachmentPath", Files.createTempDirectory("attachments") + "/");
        String enabled = settings.put("openOfficeEnable", "true");
        Path template = Path.of(AppUtil.getWebRootPath(), "templateFile", uid() + ".txt");
        try {
            byte[] content = "附件".getBytes(StandardCharsets.UTF_8);
            String path = uploadJson("baseCommon/uploadFile", "a.txt", content).getJSONObject("data").getString("filePathName");
            assertArrayEquals(content, send(S + "baseCommon/downloadFile", token(), "filePath", path, "fileName", "a.txt").getContentAsByteArray());
            assertTrue(uploadJson("baseCommon/uploadFile", "a.sh", content).getString("msg").startsWith(".sh，此文件类型不允许上传"));
            // Prefixing the stored path with ../ must yield an empty body, so downloads stay
            // inside the attachment folder.
            assertEquals(0, send(S + "baseCommon/downloadFile", token(), "filePath", "../" + path).getContentAsByteArray().length);

            byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
            // The four bytes are returned inline as a Base64 data URL with the png media type.
            assertEquals("data:image/png;base64,iVBORw==", uploadJson("baseCommon/uploadImageData", "a.png", png, "imgtype", "png").getString("data"));
            // The same bytes under a .txt name are rejected even though imgtype says png, so the
            // file extension is also checked.
            assertEquals("图片格式不正确,请重新上传", uploadJson("baseCommon/uploadImageData", "a.txt", png, "imgtype", "png").getString("msg"));
            String image = uploadJson("baseCommon/uploadFile", "a.png", png, "uploadType", "img").getJSONObject("data").getString("filePathName");
            assertArrayEquals(png, send(S + "baseCommon/getShowImage", token(), "filePath", image).getContentAsByteArray());

            // The template is written into the web root's templateFile folder, which
            // downloadTemplateFile reads by file name only.
            Files.createDirectories(template.getParent());
            Files.write(template, content);
            assertArrayEquals(content, send(S + "baseCommon/downloadTemplateFile", token(), "fileName", template.getFileName().toString()).getContentAsByteArray());

            // A one-paragraph docx is built with POI so that the preview endpoint has a real
            // office file to convert.
            ByteArrayOutputStream docx = new ByteArrayOutputStream();
            try (XWPFDocument document = new XWPFDocument()) {
                document.createParagraph().createRun().setText("预览");
                document.write(docx);
            }
            String doc = uploadJson("baseCommon/uploadFile", "a.docx", docx.toByteArray()).getJSONObject("data").getString("filePathName");
            byte[] pdf = send(S + "baseCommon/getPdfData", token(), "filePath", doc).getContentAsByteArray();
            // A converted file starts with the ASCII bytes %PDF, so the first four bytes are read
            // one to one as ISO-8859-1.
            assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        } finally {
            settings.put("attachmentPath", root);
            settings.put("openOfficeEnable", enabled);
            Files.deleteIfExists(template);
            Files.deleteIfExists(template.getParent());
        }
    }

    @Test
    void theDemoImportsSubTableRowsAndExportsSelectedRows() throws Exception {
        // The downloaded subtable template is uploaded unchanged, so the rows parsed from it are
        // the template's own sample row.
        byte[] template = send(S + "CommonImport/downloadExcelFiles", token(), "type", "subtable", "tableName", "dxjydetail").getContentAsByteArray();
        JSONObject rows = uploadJson("CommonImport/uploadImportExcel", "d.xlsx", template, "type", "subtable", "tableName", "dxjydetail");
        assertTrue(rows.getJSONArray("data").getJSONArray(0).contains(JSONObject.parseObject("{\"name\":\"xiangMuMingChen\",\"value\":\"示例项目\"}")));
        // The same workbook bytes under a .xls name must be refused, because the name has to match
        // the xlsx content.
        assertEquals("上传的.xlsx文件格式不正确,请重新上传", uploadJson("CommonImport/uploadImportExcel", "d.xls", template, "type", "subtable", "tableName", "dxjydetail").getString("msg"));

        // The row count is taken before the import so that the assertion does not depend on rows
        // left over from earlier runs.
        int before = db().queryForObject("SELECT COUNT(*) FROM cust_BPM_dxjyzb", Integer.class);
        assertEquals("导入成功", uploadJson("CommonImport/uploadImportExcel", "d.xlsx", template, "type", "customDataGrid", "tableName", "cust_BPM_dxjyzb").getString("msg"));
        assertEquals(before + 1, db().queryForObject("SELECT COUNT(*) FROM cust_BPM_dxjyzb", Integer.class));

        String id = uid();
        // The main row and the detail row share one MyId, so a single myids value selects both for
        // the two exports.
        db().update("INSERT INTO cust_BPM_dxjyzb (MyId, xingMing, buMen) VALUES (?, '张三', '财务')", id);
        db().update("INSERT INTO cust_BPM_dxjydetail (MyId, xiangMuMingChen, guiGe) VALUES (?, '纸', 'A4')", id);
        String[][] exports = {{"customDataGrid", "cust_BPM_dxjyzb", "张三"}, {"subtable", "dxjydetail", "纸"}};
        for (String[] export : exports) {
            byte[] file = send(S + "CommonImport/exportData", token(), "type", export[0], "tableName", export[1], "myids", id).getContentAsByteArray();
            try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(file))) {
                // Row index 1 is the first row after row 0, and its first cell must hold the
                // leading field value of the inserted row.
                assertEquals(export[2], book.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
            }
        }
    }
}
