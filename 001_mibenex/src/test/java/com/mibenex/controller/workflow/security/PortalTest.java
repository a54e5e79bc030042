/*
 * Checks the portal handlers: application groups with their items and item trees, solutions with
 * their forms, articles and seals. Each case saves through a handler, reads its keys back from the
 * tables, then checks models, lists and trees and, in most cases, deletes. Personal article and
 * seal lists stay empty until share grants admin read access, so the count before and after share
 * shows the list keeps to what the caller is allowed to read.
 */
package com.mibenex.controller.workflow.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.AppUtil;

import java.io.File;

import org.junit.jupiter.api.Test;

/** Application portal, solutions, articles, seals. */
class PortalTest extends SecurityTest {

    /**
     * Grants read access on one entity to the admin user; the personal list handlers then count
     * that entity for admin.
     */
    void share(String entity, String type) throws Exception {
        json("publicAuthor/savePublicAuthor", "entityKey", entity, "authorizeType", type, "authorizeUserJson",
                "{\"read\":[{\"type\":\"user\",\"value\":[{\"text\":\"管理员\",\"value\":\"" + ADMIN_ID + "\"}]}]}");
    }

    @Test
    void applicationsGroupTheirItemsIntoTrees() throws Exception {
        String group = uid(), name = uid();
        // The group is saved by key; the id that the later calls need is made by the save and read
        // from the table.
        json("application/saveAppLicationGroup", "formAction", "Add", "groupKey", group, "groupName", "办公", "tenantId", "BPM");
        String groupId = db().queryForObject("SELECT GroupId FROM mibenex_sys_application_group WHERE GroupKey = ?", String.class, group);
        // object is used for handlers that answer a bare model and not the success/msg/data
        // envelope.
        assertEquals("办公", object("application/getModelAppLicationGroup", "keyId", groupId).getString("groupName"));
        assertTrue(text(S + "application/getListAppLicationGroup").contains(group));
        // isMobile true is what lets the app show in the personal list asked for with isMobile
        // true below.
        json("application/saveAppLication", "formAction", "Add", "applicationName", name, "applicationGroupKey", group, "isEnabled", "true",
                "isMobile", "true", "creatorId", ADMIN_ID, "tenantId", "BPM");
        String app = json("application/getList", "applicationGroupKey", group).getJSONArray("data").getJSONObject(0).getString("applicationId");
        assertEquals(name, object("application/getApplicationModel", "keyId", app).getString("applicationName"));
        assertTrue(text(S + "application/getPersonalApplicationList", "isMobile", "true").contains(app));

        // The first item hangs under Root; the second is saved under its id, one level down.
        json("applicationItem/save", "formAction", "Add", "itemName", "请假", "parentId", "Root", "refApplicationId", app, "isEnabled", "true", "tenantId", "BPM");
        String item = json("application/getApplicationItemListByApplicationId", "applicationId", app).getJSONArray("data").getJSONObject(0).getString("itemId");
        json("applicationItem/save", "formAction", "Add", "itemName", "销假", "parentId", item, "refApplicationId", app, "isEnabled", "true", "tenantId", "BPM");
        assertEquals("请假", object("applicationItem/getModel", "keyId", item).getString("itemName"));
        JSONArray tree = json("applicationItem/getItemTreeJson", "applicationId", app, "needRoot", "true").getJSONArray("data");
        // Asked with needRoot true, the tree places the child 销假 under its parent 请假.
        assertEquals("销假", node(tree, "请假").getJSONArray("children").getJSONObject(0).getString("text"));
        JSONObject top = node(json("applicationItem/getAllItemTreeJson").getJSONArray("data"), name).getJSONArray("children").getJSONObject(0);
        // In the tree of all items the application name is the top node, and a top-level item's
        // parentId is the app id, not Root; its child is 销假.
        assertEquals(app + " 销假", top.getString("parentId") + " " + top.getJSONArray("children").getJSONObject(0).getString("text"));

        json("applicationItem/deleteItem", "itemId", item);
        // One item is left, so deleting the parent item does not delete its child.
        assertEquals(1, json("application/getApplicationItemListByApplicationId", "applicationId", app).getJSONArray("data").size());
        json("application/deleteApplication", "applicationId", app);
        json("application/deleteGroup", "groupId", groupId);
        // Once the app and group are deleted, the group key lists nothing.
        assertEquals(0, json("application/getList", "applicationGroupKey", group).getJSONArray("data").size());
    }

    @Test
    void solutionsMakeTheirFormWhileTheWorkflowIsRefusedByTheLicence() throws Exception {
        String form = uid(), flow = uid();
        assertEquals("保存成功", msg("solution/save", "formAction", "Add", "solutionTitle", form, "solutionType", "noWorkflowForm", "tenantId", "BPM"));
        // Saving the same title again is refused with the title plus an "already exists" text.
        assertEquals(form + ",已存在", msg("solution/save", "formAction", "Add", "solutionTitle", form, "solutionType", "noWorkflowForm"));
        // A workflow solution is refused outright, and the next two counts show that neither a
        // solution row nor a form row was left behind.
        assertEquals(false, json("solution/save", "formAction", "Add", "solutionTitle", flow, "solutionType", "workflowForm", "tenantId", "BPM").getBooleanValue("success"));
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_solution WHERE SolutionTitle = ?", Integer.class, flow));
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_processform WHERE FormName = ?", Integer.class, flow));
        // The loop runs over one title, the form-only solution.
        for (String title : new String[] {form}) {
            String id = db().queryForObject("SELECT Id FROM mibenex_sys_solution WHERE SolutionTitle = ?", String.class, title);
            // With isdrill true the model also carries the form id, form key and app id, and these
            // are checked against their tables.
            JSONObject solution = object("solution/getModel", "keyId", id, "isdrill", "true");
            assertEquals(solution.getString("formKey"), db().queryForObject("SELECT FormKey FROM mibenex_processform WHERE FormId = ?", String.class, solution.getString("formId")));
            // A form-only solution has no process app row under its refAppId.
            assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_processapp WHERE AppId = ?", Integer.class, solution.getString("refAppId")));
            assertEquals("删除成功", msg("solution/delete", "id", id));
            // Deleting the solution also removes its form.
            assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_processform WHERE FormKey = ?", Integer.class, solution.getString("formKey")));
        }
    }

    @Test
    void articlesAreUniqueByCodeAndListedWhereShared() throws Exception {
        String code = uid();
        // articlePhotoPath is a JSON array of stored file descriptions, from which the handler
        // builds a full path.
        json("article/saveArticle", "formAction", "Add", "articleCode", code, "articleTitle", "通知" + code, "articleContent", "<p>正文</p>",
                "infoType", "article", "articlePhotoPath", "[{\"filePathName\":\"2026/a.png\",\"groupName\":\"\"}]");
        // A second Add with the same code is refused.
        assertEquals("文章编码数据库中已存在，请修改编码", msg("article/saveArticle", "formAction", "Add", "articleCode", code));
        JSONObject article = object("article/getArticleDataByCode", "code", code);
        // The slash in filePathName comes back percent-encoded as %2F inside the filePath query
        // parameter.
        assertTrue(article.getString("articlePhotoFullPath").contains("filePath=2026%2Fa.png"));
        String id = article.getString("articleId");
        // An Edit by keyId changes only the title; the content saved before is kept, as the view
        // data shows.
        json("article/saveArticle", "formAction", "Edit", "keyId", id, "articleTitle", "改" + code);
        assertEquals("改" + code, object("article/getArticleJson", "keyId", id).getString("articleTitle"));
        assertEquals("<p>正文</p>", object("article/getArticleViewData", "keyId", id).getString("articleContent"));

        // The title filter carries only the code, while the title is the code with a prefix, so
        // the count of 1 after sharing shows the filter matches part of a title.
        String[] list = {"page", "1", "rows", "10", "sort", "ArticleTitle", "publicAuthorizeType", "Article", "ArticleTitle", code};
        // Admin saved the article but has no read grant yet, so the personal list counts none.
        assertEquals(0, json("article/loadPersonalArticleListJsonByPage", list).getIntValue("total"));
        share(id, "Article");
        assertEquals(1, json("article/loadPersonalArticleListJsonByPage", list).getIntValue("total"));
    }

    @Test
    void sealsKeepTheirPictureAreListedWhereSharedAndTheirUseShowsAQrCode() throws Exception {
        String title = uid();
        // The picture is sent as base64 text.
        assertEquals("保存印章成功", msg("seal/saveSeal", "formAction", "Add", "sealTitle", title, "sealPhoto", "iVBORw0KGgo", "tenantId", "BPM"));
        String id = db().queryForObject("SELECT SealId FROM mibenex_sys_seal WHERE SealTitle = ?", String.class, title);
        // The edit page embeds the stored text as a PNG data URI.
        assertTrue(text(S + "seal/sealEdit", "keyId", id).contains("src = \"data:image/png;base64,iVBORw0KGgo\""));
        json("seal/saveSeal", "formAction", "Edit", "keyId", id, "isClearPic", "true");
        // Clearing the picture leaves an empty string, not null.
        assertEquals("", object("seal/getSealJson", "keyId", id).getString("sealPhoto"));
        // Seals are filtered by title and need no authorize type, unlike the article list.
        String[] list = {"page", "1", "rows", "10", "sort", "SealTitle", "SealTitle", title};
        assertEquals(0, json("seal/loadPersonalSealListJsonByPage", list).getIntValue("total"));
        share(id, "Seal");
        assertEquals(1, json("seal/loadPersonalSealListJsonByPage", list).getIntValue("total"));
        // Both list pages render their titles.
        assertTrue(text(S + "seal/sealList").contains("印章列表") && text(S + "seal/sealInstList").contains("用印记录"));

        String use = uid();
        // A seal use row is written straight into the table, with its check code set to the same
        // id.
        db().update("INSERT INTO mibenex_sys_sealinstance (SealInstanceId, CheckCode, SealImgpath, TenantId) VALUES (?, ?, 's.png', 'BPM')", use, use);
        // Asking for the use writes a QR image named after the instance id into sealedQRCode under
        // the attachment path; the next line finds it on disk.
        assertTrue(object("seal/getSealInstanceJson", "keyId", use).getString("checkCodeImgPath").endsWith("sealedQRCode/" + use + ".jpg"));
        assertTrue(new File(AppUtil.getWebRootPath() + AppConfig.getApp("attachmentPath") + "sealedQRCode/" + use + ".jpg").exists());
        // An unknown instance id gets the not-found message.
        assertEquals("找不到实例", msg("seal/getSealInstanceJson", "keyId", uid()));
        assertEquals("删除成功", msg("seal/deleteBySealId", "sealId", id));
        // After the delete the model handler answers with an empty body, which parses to null.
        assertNull(object("seal/getSealJson", "keyId", id));
    }
}
