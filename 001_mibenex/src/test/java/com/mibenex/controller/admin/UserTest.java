/*
 * Drives the admin user endpoints through MockMvc and checks each outcome twice: in the JSON reply
 * and directly in the sys_ tables through db(). The sheet helper fills an Excel template from the
 * classpath with pipe-separated rows and returns the workbook bytes. upload posts those bytes as
 * the multipart part fileUpload, with the token header and extra form parameters. Every account,
 * org, role and code comes from uid(), so repeated runs do not collide on names. The position test
 * reuses sheet and upload for the position, post job and user-position imports.
 */
package com.mibenex.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;
import com.mibenex.base.core.app.AppConfig;

import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockMultipartFile;

/** Users, Excel imports (and position imports through the same templates). */
class UserTest extends WebTest {

    /**
     * Resolves the generated UserId for an account name; JdbcTemplate's queryForObject throws when
     * zero or several rows match, so it is called only after a save that should have produced
     * exactly one user.
     */
    private String userId(String account) {
        return db().queryForObject("SELECT UserId FROM sys_Users WHERE UserName = ?", String.class, account);
    }

    /** the template from template/excel/ with rows written from headerRow + 1 on, cells split at | */
    static byte[] sheet(String template, int headerRow, String... rows) throws Exception {
        // The template is opened fresh from the classpath on each call and the workbook is closed
        // by try-with-resources; the changes go only into the returned bytes.
        try (XSSFWorkbook book = new XSSFWorkbook(new ClassPathResource("template/excel/" + template).getInputStream())) {
            for (int i = 0; i < rows.length; i++) {
                // Data rows go on the first sheet directly below the header: with headerRow 8 the
                // first row is index 9 and the second index 10.
                Row row = book.getSheetAt(0).createRow(headerRow + 1 + i);
                // The limit -1 keeps trailing empty strings, so "a||" gives three cells (a, empty,
                // empty) and blank columns at the end still get cells, keeping positions aligned
                // with the template's columns.
                String[] cells = rows[i].split("\\|", -1);
                for (int j = 0; j < cells.length; j++) {
                    // Every value is written as a string cell, so numeric columns such as a
                    // trailing status 1 reach the importer as text.
                    row.createCell(j).setCellValue(cells[j]);
                }
            }
            // The workbook is serialized into memory so it can be posted without a file on disk.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            book.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Posts the workbook as the part fileUpload named import.xlsx with no content type, then reads
     * params as name, value pairs: params[0] with params[1], params[2] with params[3], so the
     * count must be even.
     */
    JSONObject upload(String url, byte[] file, String... params) throws Exception {
        var request = multipart(url).file(new MockMultipartFile("fileUpload", "import.xlsx", null, file));
        // The servlet path is the whole URL, leaving the path info empty, and the token header's
        // name is read from the f2bpmTokenKey setting.
        request.servletPath(url).header(AppConfig.getApp("f2bpmTokenKey"), token());
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // The HTTP status is not checked; callers read success or msg from the parsed body.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    @Test
    void usersAreSavedListedPlacedInOrgsExportedAndDeleted() throws Exception {
        String account = uid();
        String org = uid();
        // A child org of bpmRoot is created first so the user can be placed in it later.
        call("/admin/org/saveOrg", "formAction", "Add", "OrgId", org, "OrgName", org, "ParentOrgId", "bpmRoot");
        assertTrue(call("/admin/user/saveUser", "formAction", "Add", "UserName", account, "RealName", "张三", "Password", "p1",
                "OrgId", "bpmRoot").getBooleanValue("success"));
        // A second Add with the same UserName is refused, and the message begins with the account
        // name.
        assertEquals(account + "：用户已存在，请重新输入！",
                call("/admin/user/saveUser", "formAction", "Add", "UserName", account, "Password", "p1").getString("msg"));
        String id = userId(account);
        assertEquals(1, call("/admin/user/getLocalUserList", "page", "1", "rows", "10", "sort", "UserName", "order", "asc",
                "LikeUserName", account).getIntValue("total"));
        assertEquals(1, call("/admin/user/getLocalOnlyUserList", "page", "1", "rows", "10", "sort", "UserName",
                "LikeUserName", account).getIntValue("total"));
        // saveSelectOrgToUser links the user to the org, then setMasterUserOrg marks that link
        // IsMaster = 1, which the next query reads back.
        call("/admin/user/saveSelectOrgToUser", "orgIds", org, "userId", id);
        call("/admin/user/setMasterUserOrg", "orgId", org, "userId", id);
        assertEquals(org, db().queryForObject("SELECT OrgId FROM sys_UserInOrg WHERE UserId = ? AND IsMaster = 1", String.class, id));
        String other = uid();
        call("/admin/user/saveUser", "formAction", "Add", "UserName", other, "Password", "p1");
        // The other user is linked from the org side; deleteUserInOrgList takes the link row's Id,
        // not the user id.
        call("/admin/user/saveSelectUserToOrg", "orgId", org, "userIds", userId(other));
        String link = db().queryForObject("SELECT Id FROM sys_UserInOrg WHERE UserId = ?", String.class, userId(other));
        call("/admin/user/deleteUserInOrgList", "ids", link);
        // The reset password is reported inside the message, and only that text is checked for
        // d123.
        assertTrue(call("/admin/user/setDefaultPassword", "userId", id).getString("msg").contains("d123"));
        assertTrue(text("/admin/user/downloadUsersSql", "ids", id).startsWith("INSERT INTO sys_Users"));
        assertTrue(text("/admin/user/downloadUserInRoleSql").startsWith("INSERT INTO sys_UserInRole"));
        // Deleting ADMIN_ID is refused with a message, so the administrator the other tests log in
        // as survives this one.
        assertEquals("不允许删除“系统管理员”", call("/admin/user/deleteUserList", "userIds", ADMIN_ID, "tenantId", "BPM").getString("msg"));
        call("/admin/user/deleteUserList", "userIds", userId(other), "tenantId", "BPM");
        call("/admin/user/deleteUser", "userId", id, "tenantId", "BPM");
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_Users WHERE UserName IN (?, ?)", Integer.class, account, other));
        // The zero count shows that deleteUser also removed the user's rows in sys_UserInOrg.
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_UserInOrg WHERE UserId = ?", Integer.class, id));
    }

    @Test
    void orgsRolesAndUsersComeInFromTheExcelTemplates() throws Exception {
        String org = uid();
        String role = uid();
        String account = uid();
        // The downloaded template is checked only for the PK signature that opens every zip-based
        // xlsx file.
        assertTrue(text("/admin/user/downloadTemplateFile", "templateName", "UserImport.xlsx", "fileName", "u.xlsx").startsWith("PK"));
        // The first cell is left empty, so the row is refused with the empty-name message; the
        // next upload fills that cell and reports one row added and none updated.
        assertEquals("组织名称不能为空", upload("/admin/user/saveImportOrg", sheet("OrgImport.xlsx", 8, "|" + org + "|bpmRoot|1")).getString("msg"));
        assertEquals("成功导入：新增1条，更新0条", upload("/admin/user/saveImportOrg", sheet("OrgImport.xlsx", 8, "部门|" + org + "|bpmRoot|1")).getString("msg"));
        upload("/admin/user/saveImportRole", sheet("RoleImport.xlsx", 8, role + "|" + role + "||1"));
        // Counting from zero, the user row puts the org at cell 10 and the role at cell 11, the
        // ones just imported, and the two database checks below confirm both links.
        upload("/admin/user/saveImportUsers", sheet("UserImport.xlsx", 8, account + "|李四|||1|男|||||" + org + "|" + role + "|0|1"),
                "excelType", "1", "initailPwd", "abc");
        String id = userId(account);
        assertEquals(org, db().queryForObject("SELECT OrgId FROM sys_UserInOrg WHERE UserId = ?", String.class, id));
        assertEquals(role, db().queryForObject("SELECT RoleId FROM sys_UserInRole WHERE UserId = ?", String.class, id));
        String weixin = uid();
        // The fifth cell holds a slash-separated department path; only the creation of the account
        // row is checked.
        upload("/admin/user/saveImportQyWeixin", sheet("QyWeixinUserImport.xlsx", 8, weixin + "|王五|||集团总部/企微部|男|||||0"),
                "excelType", "qyweixin", "initailPwd", "abc");
        assertEquals(1, db().queryForObject("SELECT COUNT(*) FROM sys_Users WHERE UserName = ?", Integer.class, weixin));
    }

    @Test
    void positionsPostJobsAndUserPositionsComeInFromTheirTemplates() throws Exception {
        String job = uid();
        String post = uid();
        // Header row 0 means these templates take data from row index 1. The post job is imported
        // first because the position row names it by code in its fourth cell.
        upload("/admin/postJob/saveImportPostJob", sheet("PostJobImport.xlsx", 0, job + "|" + job + "||1"));
        assertEquals("成功导入：新增1条，更新0条", upload("/admin/position/saveImportPosition",
                sheet("PositionImport.xlsx", 0, "bpmRoot|岗" + post + "|" + post + "|" + job + "|否")).getString("msg"));
        // The row gives the administrator's name and account with the post code, and the count by
        // PostCode and ADMIN_ID shows it resolved to that user.
        upload("/admin/userInPosition/saveImportUserPosition", sheet("UserPositionImport.xlsx", 0, "系统管理员|admin|" + post));
        assertEquals(1, db().queryForObject("SELECT COUNT(*) FROM sys_postjob WHERE job_code = ?", Integer.class, job));
        assertEquals(1, db().queryForObject("SELECT COUNT(*) FROM sys_userinposition WHERE PostCode = ? AND UserId = ?", Integer.class, post, ADMIN_ID));
    }
}
