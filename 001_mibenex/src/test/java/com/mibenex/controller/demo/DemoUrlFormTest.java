/*
 * Saves the demo URL form for a process instance id, reads it back by instance and by key, edits,
 * lists and deletes it, then reads the demo tree JSON.
 */
package com.mibenex.controller.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.WebTest;

import org.junit.jupiter.api.Test;

/** The demo URL form bound to a process instance, and the demo tree. */
class DemoUrlFormTest extends WebTest {

    @Test
    void aFormIsSavedPerInstanceListedAndDeleted() throws Exception {
        String wiid = uid();
        String url = "/workflow/demo/demoUrlForm/";
        // Both saves use the same wiid, and getModel later returns the second JobName, so the
        // instance's record holds the later save.
        call(url + "saveWorkflowForm", "wiid", wiid, "Wiid", wiid, "JobName", "经理");
        call(url + "saveWorkflowForm", "wiid", wiid, "Wiid", wiid, "JobName", "总监");
        String id = call(url + "getModelByWiid", "keyId", wiid).getJSONObject("data").getString("id");
        assertEquals("总监", call(url + "getModel", "keyId", id).getJSONObject("data").getString("jobName"));
        // The edit sets LevelType 3, and the list query that passes realName 3 then finds at least
        // one record.
        call(url + "saveModel", "formAction", "Edit", "keyId", id, "LevelType", "3");
        assertTrue(call(url + "getListByPage", "page", "1", "rows", "5", "sort", "job_name", "realName", "3").getIntValue("total") > 0);
        call(url + "saveModel", "formAction", "Add", "Wiid", uid(), "JobName", "员");
        call(url + "delete", "keyId", id);
        // After delete, getModel answers with its failure message instead of data.
        assertEquals("获取数据失败", call(url + "getModel", "keyId", id).getString("msg"));
        assertTrue(text("/workflow/customLeftTree/getDemoTreeJson").contains("分类AB1"));
    }
}
