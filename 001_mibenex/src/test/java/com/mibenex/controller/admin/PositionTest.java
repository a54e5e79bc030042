/*
 * Exercises the position, post job and user-in-position endpoints as admin. It finds the rows they
 * write by fresh uid codes and reads their ids back with plain SQL. Each test deletes what it
 * built at the end, partly through the endpoints under test and partly by direct SQL.
 */
package com.mibenex.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.WebTest;

import org.junit.jupiter.api.Test;

/** Positions and post jobs, users in positions. */
class PositionTest extends WebTest {

    /**
     * queryForObject expects exactly one row, so a missing or duplicated code fails the test with
     * a Spring data access exception.
     */
    private String id(String sql, String arg) {
        return db().queryForObject(sql, String.class, arg);
    }

    @Test
    void postJobsAndPositionsAreSavedListedAndDeleted() throws Exception {
        String job = uid();
        call("/admin/postJob/saveModel", "formAction", "Add", "JobCode", job, "JobName", job, "TenantId", "BPM");
        String jobId = id("SELECT Id FROM sys_PostJob WHERE job_code = ?", job);
        assertEquals(job, call("/admin/postJob/getModel", "keyId", jobId).getJSONObject("data").getString("jobName"));
        // Filtering by the fresh job code leaves exactly one match in total.
        assertEquals(1, call("/admin/postJob/getListByPage", "page", "1", "rows", "5", "sort", "job_code", "jobCode", job).getIntValue("total"));
        assertTrue(text("/admin/postJob/getPostJobTreeJson", "needRoot", "true").contains(job));
        // A sort value that is not a plain column, such as 1;x, is refused with a message instead
        // of a page.
        assertEquals("排序参数无效", call("/admin/postJob/getListByPage", "sort", "1;x").getString("msg"));

        String post = uid();
        // PostJobCode ties the new position to the job made above.
        call("/admin/position/saveModel", "formAction", "Add", "PostCode", post, "PostName", post, "OrgId", "bpmRoot",
                "PostJobCode", job, "TenantId", "BPM");
        // Adding the same PostCode again is refused, and the message starts with the code.
        assertEquals(post + "岗位编码已存在", call("/admin/position/saveModel", "formAction", "Add", "PostCode", post, "TenantId", "BPM").getString("msg"));
        String postId = id("SELECT Id FROM sys_Position WHERE PostCode = ?", post);
        call("/admin/position/saveModel", "formAction", "Edit", "keyId", postId, "PostName", "改名");
        assertEquals("改名", call("/admin/position/getModel", "keyId", postId).getJSONObject("data").getString("postName"));
        assertTrue(call("/admin/position/getListByPage", "page", "1", "rows", "100", "sort", "PostCode").getIntValue("total") > 0);
        assertEquals(1, call("/admin/position/getListByPage", "page", "1", "rows", "10", "sort", "PostCode", "searchtext", post).getIntValue("total"));
        // Filtering by the old name finds nothing because the Edit renamed the position.
        assertEquals(0, call("/admin/position/getListByPage", "page", "1", "rows", "10", "sort", "PostCode", "postName", post).getIntValue("total"), "renamed");

        call("/admin/userInPosition/saveSelectUserToPosition", "postCode", post, "userIds", ADMIN_ID);
        // A position that still holds a user can't be deleted, and the message starts with its new
        // name.
        assertEquals("改名此岗位下存在人员", call("/admin/position/delete", "keyId", postId).getString("msg"));
        // The user link is removed first, then the position, then its job.
        String link = id("SELECT Id FROM sys_UserInPosition WHERE PostCode = ?", post);
        call("/admin/userInPosition/deleteList", "keyId", link);
        call("/admin/position/deleteList", "keyId", postId);
        call("/admin/postJob/delete", "keyId", jobId);
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_Position WHERE Id = ?", Integer.class, postId));
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_PostJob WHERE Id = ?", Integer.class, jobId));
    }

    @Test
    void usersArePlacedInPositionsWithOneMaster() throws Exception {
        String first = uid();
        String second = uid();
        for (String post : new String[] {first, second}) {
            call("/admin/position/saveModel", "formAction", "Add", "PostCode", post, "PostName", post, "OrgId", "bpmRoot", "TenantId", "BPM");
        }
        // postCodes takes a comma-separated list, so the admin gets both positions in one call.
        call("/admin/userInPosition/saveSelectPositionToUser", "postCodes", first + "," + second, "userId", ADMIN_ID);
        call("/admin/userInPosition/setMasterPosition", "postCode", second, "userId", ADMIN_ID);
        String master = id("SELECT Id FROM sys_UserInPosition WHERE PostCode = ?", second);
        assertTrue(call("/admin/userInPosition/getModel", "keyId", master).getJSONObject("data").getBooleanValue("isMaster"));
        // The expected total is at least two because other rows already in the table also count.
        assertTrue(call("/admin/userInPosition/getListByPage", "page", "1", "rows", "10", "sort", "PostCode").getIntValue("total") >= 2);
        assertEquals(1, call("/admin/userInPosition/getListByPage", "page", "1", "rows", "10", "sort", "PostCode", "searchtext", second).getIntValue("total"));
        String added = uid();
        // This link names a post code that has no position row, and the lookup below still needs
        // exactly one saved row.
        call("/admin/userInPosition/saveModel", "formAction", "Add", "UserId", ADMIN_ID, "PostCode", added, "TenantId", "BPM");
        call("/admin/userInPosition/delete", "keyId", id("SELECT Id FROM sys_UserInPosition WHERE PostCode = ?", added));
        db().update("DELETE FROM sys_UserInPosition WHERE PostCode IN (?, ?)", first, second);
        db().update("DELETE FROM sys_Position WHERE PostCode IN (?, ?)", first, second);
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM sys_UserInPosition WHERE PostCode = ?", Integer.class, added));
    }
}
