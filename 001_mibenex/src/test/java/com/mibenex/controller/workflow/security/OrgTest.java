/*
 * Drives the organisation, token, leader and relation handlers as HTTP calls and checks their JSON
 * answers against rows read back with SQL. Each test seeds its users, roles, posts and positions
 * straight into the sys_ tables, names them after values from uid(), and filters by those names so
 * that its counts see only its own rows. The user helper writes the three rows that make a user
 * who can sign in, and activity writes the XML of one workflow step, which the actor-paging test
 * joins into a three-step workflow. The relation test runs as one chain: types, user relations, a
 * relation tree, an export and re-import, then deletes in reverse order.
 */
package com.mibenex.controller.workflow.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IWfUserRelationService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;


import org.junit.jupiter.api.Test;

/** Org browsing and actor picking, login tokens and org switch, department leaders, user relations and reporting trees. */
class OrgTest extends SecurityTest {

    /** a user of the root org in the admin role; its account and real name are its id */
    String user(String id) {
        // The account, the real name and the key all take the given id, which is why a later test
        // can use the id as the account (getJWTokenByAccountTenantCode) and see it as the current
        // user's name on a rendered page.
        db().update("INSERT INTO sys_users (UserId, TenantId, UserName, RealName, Status, OrderNo) VALUES (?, 'BPM', ?, ?, 1, 9)", id, id, id);
        // IsMaster 1 makes bpmRoot the user's main org, and the first orgIdList entry that
        // getUserInfo reports is that org.
        db().update("INSERT INTO sys_userinorg (Id, UserId, OrgId, IsMaster, TenantId) VALUES (?, ?, 'bpmRoot', 1, 'BPM')", id, id);
        db().update("INSERT INTO sys_userinrole (Id, UserId, RoleId, TenantId) VALUES (?, ?, 'superadmin', 'BPM')", id, id);
        // Returning the id lets a call be nested inside another statement, as in the role insert
        // of the actor-paging test.
        return id;
    }

    @Test
    void orgListsCountTheirRecordsAndPagesAndTreesHangUnderTheRoot() throws Exception {
        // Every row below is named p plus a letter, so a filter on p matches exactly these three
        // rows of each kind.
        String p = uid();
        for (String x : new String[] {"a", "b", "c"}) {
            user(p + x);
            // Each role hangs under the 'Root' parent of the role tree, and its code later shows
            // up as groupCode in the role lists.
            db().update("INSERT INTO sys_roless (Id, RoleId, RoleCode, RoleName, RoleType, ParentId, TenantId) VALUES (?, ?, ?, ?, 'role', 'Root', 'BPM')", p + x, p + x, p + x, p + x);
            db().update("INSERT INTO sys_postjob (Id, job_code, job_name, TenantId) VALUES (?, ?, ?, 'BPM')", p + x, p + x, p + x);
            // Each position points at the post job that has the same code and sits in the root
            // org.
            db().update("INSERT INTO sys_position (Id, PostCode, PostName, PostJobCode, OrgId, TenantId) VALUES (?, ?, ?, ?, 'bpmRoot', 'BPM')", p + x, p + x, p + x, p + x);
            // All three users are placed in the single position p + "a", not in the position of
            // their own letter, so that one position holds three users.
            db().update("INSERT INTO sys_userinposition (Id, UserId, PostCode, IsMaster, TenantId) VALUES (?, ?, ?, 1, 'BPM')", p + x, p + x, p + "a");
        }
        // Each pair is a handler name and the request parameter it filters on.
        String[][] lists = {{"getUserList", "LikeUserName"}, {"getOnlyUserList", "LikeUserName"}, {"getUserInOrgRoleList", "LikeUserName"},
                {"getRoleListJsonByPage", "groupCode"}, {"getPostJobListJsonByPage", "groupCode"}, {"getPositionListJsonByPage", "postCode"},
                {"getPositionUserListJsonByPage", "postCode"}};
        for (String[] list : lists) {
            // The position-user list filters by the one position p + "a", which holds all three
            // users; every other list filters by the prefix p. With 3 rows and 2 per page: total
            // 3, pageCount 2 (3 / 2 rounded up), and the first page carries 2 rows.
            JSONObject page = json("orgImpl/" + list[0], "page", "1", "rows", "2", "sort", "", "order", "", list[1], list[1].equals("postCode") && list[0].contains("User") ? p + "a" : p);
            assertEquals(3, page.getIntValue("total"), list[0]);
            assertEquals(2, page.getIntValue("pageCount"), list[0]);
            assertEquals(2, page.getJSONArray("rows").size(), list[0]);
        }

        // A fourth user whose name holds a single quote, made after the loop so the counts above
        // stay at 3.
        user(p + "'d");
        // The filter text p + "'" matches p'd but none of pa, pb or pc, so a total of 1 shows that
        // the quote is searched as part of the name.
        assertEquals(1, json("orgImpl/getUserList", "page", "1", "rows", "2", "LikeUserName", p + "'").getIntValue("total"));

        // getOrgList gives a flat list; node still finds the root org by its name, 集团总部, the name
        // saved for bpmRoot elsewhere in this class.
        assertNotNull(node(json("orgImpl/getOrgList").getJSONArray("data"), "集团总部"));
        JSONArray tree = json("orgImpl/orgTreeJson").getJSONArray("data");
        // In the org tree the root org is the first child of the top node titled 系统.
        assertEquals("集团总部", node(tree, "系统").getJSONArray("children").getJSONObject(0).getString("text"));
        assertNotNull(node(json("orgImpl/orgTreeJsonDemo").getJSONArray("data"), "系统"));
        assertNotNull(node(json("orgImpl/getRolesJson").getJSONArray("data"), p + "b"));
        assertNotNull(node(json("orgImpl/getPostJobJson").getJSONArray("data"), p + "b"));
        // getRolesList answers text and not the usual envelope, so it is searched as a string for
        // the role code under the key groupCode.
        assertTrue(text(S + "orgImpl/getRolesList").contains("\"groupCode\":\"" + p + "c\""));
        assertEquals("bpmRoot", json("orgImpl/getUserInfo", "userId", p + "a").getJSONObject("data").getJSONArray("orgIdList").getString(0));
        // An id with no user gives an error message in msg instead of data.
        assertEquals("找不到用户", msg("orgImpl/getUserInfo", "userId", p + "x"));
    }


    /**
     * Builds one ActivityInfo element whose ActorParamter attribute holds an escaped Actors
     * document. The actor text is placed right after ActorParser=&quot;, so the caller must close
     * that value and open ActorInputParam itself, as creator does. A null next leaves
     * ListNextTransition empty, which is how the end step is written.
     */
    static String activity(String id, String type, String actor, String next) {
        return "<ActivityInfo ActivityId=\"" + id + "\" ActivityCode=\"" + id + "\" ActivityName=\"" + id + "\" ActivityType=\"" + type
                + "\" RespondType=\"anyone\" SplitType=\"SplitXOR\" JoinType=\"JoinXOR\" ActorParamter=\"&lt;Actors&gt;&lt;Actor ActorId=&quot;a&quot; OrderNum=&quot;0&quot; ActorDescription=&quot;&quot; ActorParser=&quot;"
                + actor + "&lt;/ActorInputParam&gt;&lt;BaseParam&gt;&lt;BaseType&gt;0&lt;/BaseType&gt;&lt;IncludeMyself&gt;False&lt;/IncludeMyself&gt;&lt;BaseList BaseDes=&quot;&quot;&gt;&lt;/BaseList&gt;&lt;/BaseParam&gt;&lt;CalculationRule&gt;&lt;/CalculationRule&gt;&lt;/Actor&gt;&lt;/Actors&gt;\"><ListNextTransition>"
                + (next == null ? "" : "<TransitionInfo FromActivityId=\"" + id + "\" ToActivityId=\"" + next + "\"/>") + "</ListNextTransition></ActivityInfo>";
    }

    @Test
    void theActorsOfAnActivitysRoleArePickedInPages() throws Exception {
        // creator names the creator-actor parser, closes its attribute and opens an empty
        // ActorInputParam, which the template then closes.
        String p = uid(), creator = "ProcCreatorActor&quot;&gt;&lt;ActorInputParam&gt;";
        db().update("INSERT INTO sys_roless (Id, RoleId, RoleCode, RoleName, RoleType, ParentId, TenantId) VALUES (?, ?, ?, ?, 'role', 'Root', 'BPM')", p, p, p, p);
        for (String x : new String[] {"a", "b", "c"}) {
            // Each of the three users joins role p as well as superadmin; the row id p + x + "r"
            // keeps it apart from the superadmin row, whose id is the bare user id.
            db().update("INSERT INTO sys_userinrole (Id, UserId, RoleId, TenantId) VALUES (?, ?, ?, 'BPM')", p + x + "r", user(p + x), p);
        }
        // The steps run start, pick, end. The pick step's input is a JSON array of text/value
        // pairs with its quotes escaped twice (&amp;quot;), once for the inner document and once
        // for the attribute; its value is role p.
        String xml = "<WorkflowInfo WorkflowName=\"" + p + "\"><ActivityList>" + activity("start", "Start", creator, "pick")
                + activity("pick", "Normal", "RoleActor&quot;&gt;&lt;ActorInputParam&gt;[{&amp;quot;text&amp;quot;:&amp;quot;r&amp;quot;,&amp;quot;value&amp;quot;:&amp;quot;" + p + "&amp;quot;}]", "end")
                + activity("end", "End", creator, null) + "</ActivityList></WorkflowInfo>";
        // The workflow is deployed with p as its id, which the activity query below relies on.
        deployBehindLicenceCheck(xml, p, p);
        // The app and its master URL form both use key p and tie the workflow to an app id that
        // the actor query can take.
        db().update("INSERT INTO mibenex_processapp (Id, AppId, AppName, WorkflowKey, FormKey, TenantId, Enable) VALUES (?, ?, ?, ?, ?, 'BPM', 1)", p, p, p, p, p);
        db().update("INSERT INTO mibenex_processform (FormId, FormKey, FormType, IsMaster, VersionNo, TenantId) VALUES (?, ?, 'UrlForm', 1, 1, 'BPM')", p, p);
        // Activity ids are assigned at deployment, so the pick step is found by workflow id and
        // step code.
        String pick = db().queryForObject("SELECT ActivityId FROM mibenex_activity WHERE WorkflowId = ? AND ActivityCode = 'pick'", String.class, p);
        // The three role members come back sorted by UserName ascending, 2 per page: total 3, 2
        // pages, and pa before pb and pc.
        JSONObject page = json("orgImpl/getActorUserByPageList", "activityId", pick, "appId", p, "page", "1", "rows", "2", "sort", "UserName", "order", "asc", "rejectPre", "");
        assertEquals(3, page.getIntValue("total"));
        assertEquals(2, page.getIntValue("pageCount"));
        assertEquals(p + "a", page.getJSONArray("rows").getJSONObject(0).getString("account"));
    }

    @Test
    void tokensSignInAsTheUserAndTheLoginOrgSwitches() throws Exception {
        String id = user(uid());
        // The token is not checked as text; it is sent with a page request, and that page names
        // the signed-in user.
        String token = json("orgImpl/getJWTokenByUserId", "userId", id).getString("data");
        assertTrue(send(S + "serialNum/serialNumEdit", token).getContentAsString().contains("当前用户：" + id));
        // user() set the account to the id, so the id also works as the account for the tenant
        // code BPM.
        token = json("orgImpl/getJWTokenByAccountTenantCode", "account", id, "tenantCode", "BPM").getString("data");
        assertTrue(send(S + "serialNum/serialNumEdit", token).getContentAsString().contains("当前用户：" + id));
        // An account that was never created gets the failure message and no token.
        assertEquals("获取失败", msg("orgImpl/getJWTokenByAccountTenantCode", "account", uid(), "tenantCode", "BPM"));

        // The user belongs to bpmRoot, so the switch succeeds and returns a new token under
        // data.token, which the next line uses to sign in.
        JSONObject switched = json("orgImpl/switchLoginOrg", "corpId", "AppDefault", "userId", id, "orgId", "bpmRoot");
        assertEquals("切换登录组织成功", switched.getString("msg"));
        assertTrue(send(S + "serialNum/serialNumEdit", switched.getJSONObject("data").getString("token")).getContentAsString().contains(id));
        // The user has no membership in a fresh org id, so the switch fails.
        assertEquals("切换登录组织失败", msg("orgImpl/switchLoginOrg", "corpId", "AppDefault", "userId", id, "orgId", uid()));

        String role = uid(), users = "[{\"userId\":\"" + id + "\"}]";
        assertEquals("保存成功", msg("orgImpl/saveCenterPlatRoleUser", "roleId", role, "json", users));
        // Saving the same role and user list a second time must still leave one row, as the count
        // below checks.
        json("orgImpl/saveCenterPlatRoleUser", "roleId", role, "json", users);
        assertEquals(1, db().queryForObject("SELECT COUNT(*) FROM mibenex_pcenteruserrole WHERE RoleId = ?", Integer.class, role));
        // An empty user list is answered with the failure message.
        assertEquals("保存失败", msg("orgImpl/saveCenterPlatRoleUser", "roleId", role, "json", "[]"));
    }

    @Test
    void leadersUserRelationsAndReportingTrees() throws Exception {
        // The one type value serves as leader type, relation type code and info type, so the
        // queries below can find each of them by it.
        String type = uid(), from = user(uid());
        String leaders = "[{\"account\":\"" + from + "\",\"realName\":\"" + from + "\"}]";
        // The first save also sends the org and type titles; the second save on the next line
        // sends neither and must still succeed.
        json("departAssignLeader/saveDepartAssignLeader", "orgId", "bpmRoot", "orgName", "集团总部", "leaderType", type, "leaderTypeTitle", "分管", "json", leaders);
        assertEquals("保存成功", msg("departAssignLeader/saveDepartAssignLeader", "orgId", "bpmRoot", "leaderType", type, "json", leaders));
        // After two saves for the same org and leader type, only one row exists.
        assertEquals(1, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_departassignleader WHERE LeaderType = ?", Integer.class, type));
        // With no leader type and an empty list the save is refused.
        assertEquals("保存失败", msg("departAssignLeader/saveDepartAssignLeader", "orgId", "bpmRoot", "json", "[]"));

        json("relation/relationType/saveModel", "formAction", "Add", "typeCode", type, "typeTitle", "汇报", "infoType", type, "tenantid", "BPM");
        // A second Add with the same typeCode is refused with the message that the code exists,
        // even though its title differs.
        assertEquals("类型编码已存在", msg("relation/relationType/saveModel", "formAction", "Add", "typeCode", type, "typeTitle", "x"));
        assertNotNull(node(json("relation/relationType/getTreeJsonByInfoType", "infoType", type, "needRoot", "true").getJSONArray("data"), "汇报"));
        // The type's key is made by the save, so it is read back by code for the relation calls
        // that follow.
        String typeId = db().queryForObject("SELECT Id FROM mibenex_sys_lead_relation_type WHERE TypeCode = ?", String.class, type);
        assertEquals(type, json("relation/relationType/getModel", "keyId", typeId).getJSONObject("data").getString("typeCode"));

        // Two from-users are sent with one to-user: the pair from→admin is added and the pair
        // admin→admin is counted as already present, giving 1 added and 1 ignored.
        assertEquals("新增直线关系1条，忽略已存在的1条", msg("userRelation/saveUserRelation", "fromUserId", from + "," + ADMIN_ID, "toUserId", ADMIN_ID, "relTypeId", typeId));
        // Sending from→admin again adds nothing: 0 added and 1 ignored.
        assertEquals("新增直线关系0条，忽略已存在的1条", msg("userRelation/saveUserRelation", "fromUserId", from, "toUserId", ADMIN_ID, "relTypeId", typeId));
        JSONObject page = json("userRelation/getListUserRelationJson", "page", "1", "rows", "10", "fromAccount", from, "relTypeName", "汇报");
        assertEquals(1, page.getIntValue("total"));
        // ADMIN_ID's account is admin, and that is what the row shows as toAccount.
        assertEquals("admin", page.getJSONArray("rows").getJSONObject(0).getString("toAccount"));
        // the relation actor's subordinates of admin are the users who report to admin
        List<IUser> under = AppUtil.getBean(IWfUserRelationService.class).getUnderUserListByRelTypeId(ADMIN_ID, typeId);
        // admin's own pair to itself is not listed: only from comes back.
        assertEquals(List.of(from), under.stream().map(IUser::getUserId).collect(Collectors.toList()));
        assertTrue(text(S + "userRelation/userRelationList").contains("用户关系列表"));
        assertTrue(text(S + "userRelation/userRelationEdit").contains("用户关系编辑"));

        String key = uid();
        // The key serves both as relationKey and as categoryCode, so getRelationList finds the
        // tree by category.
        json("relation/saveModel", "formAction", "Add", "relationKey", key, "relationTitle", "汇报树", "categoryCode", key, "tenantid", "BPM");
        String relation = db().queryForObject("SELECT Id FROM mibenex_sys_lead_relation WHERE RelationKey = ?", String.class, key);
        assertEquals("汇报树", json("relation/getModel", "keyId", relation).getJSONObject("data").getString("relationTitle"));
        assertEquals(key, json("relation/getRelationList", "categoryCode", key).getJSONArray("data").getJSONObject(0).getString("relationKey"));
        // The top item's parentId is the relation key itself, which places it at the tree's root.
        json("relation/saveItemModel", "formAction", "Add", "ownerType", "user", "ownerId", from, "ownerTitle", from, "parentId", key, "refRelationKey", key, "tenantid", "BPM");
        // This query returns one row only while top is the sole item with this key; the saves
        // after it add more.
        String top = db().queryForObject("SELECT Id FROM mibenex_sys_lead_relation_item WHERE RefRelationKey = ?", String.class, key);
        // ownerId takes comma-separated values. This save and the role save below put three
        // children in all under top, as the tree check then counts.
        json("relation/saveItemModel", "formAction", "Add", "ownerType", "user", "ownerId", ADMIN_ID + "," + from, "parentId", top, "refRelationKey", key, "tenantid", "BPM");
        json("relation/saveItemModel", "formAction", "Add", "ownerType", "role", "ownerId", "superadmin,superadmin", "parentId", top, "refRelationKey", key, "tenantid", "BPM");
        assertEquals(from, json("relation/getItemModel", "keyId", top).getJSONObject("data").getString("ownerTitle"));
        // Links the type, by code, to the top item; the listing shows the type's title.
        json("relation/saveItemRelationTypeRel", "itemId", top, "data", "[{\"typeCode\":\"" + type + "\"}]");
        assertEquals("汇报", json("relation/getRelationTypeRelList", "itemId", top).getJSONArray("data").getJSONObject(0).getString("typeTitle"));
        JSONArray tree = json("relation/getRelationItemTreeJson", "relationKey", key).getJSONArray("data");
        assertEquals(3, node(tree, from).getJSONArray("children").size());

        // The download is kept as bytes and uploaded twice: first while the tree still exists,
        // then after it is deleted.
        byte[] xml = text(S + "relation/downloadRelationInfoXml", "id", relation).getBytes(StandardCharsets.UTF_8);
        // Importing a tree whose key already exists is refused, and the message names the tree's
        // title.
        assertEquals("汇报树已存在", uploadJson("relation/uploadImportRelationInfoXml", "r.xml", xml).getString("msg"));
        json("relation/delete", "keyId", relation);
        // Deleting the relation also removes its items.
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_lead_relation_item WHERE RefRelationKey = ?", Integer.class, key));
        // After the delete the same file imports, and the tree again has top with three children.
        assertEquals("导入成功", uploadJson("relation/uploadImportRelationInfoXml", "r.xml", xml).getString("msg"));
        assertEquals(3, node(json("relation/getRelationItemTreeJson", "relationKey", key).getJSONArray("data"), from).getJSONArray("children").size());
        // Item ids survive the import, so top still names the top item and its type link can be
        // found through RelItemId.
        json("relation/deleteRelationTypeRel", "id", db().queryForObject("SELECT Id FROM mibenex_sys_lead_relation_type_rel WHERE RelItemId = ?", String.class, top));
        assertEquals(0, json("relation/getRelationTypeRelList", "itemId", top).getJSONArray("data").size());
        // Removes top and all its children, so no item with this key remains.
        json("relation/deleteItemAndAllSubs", "id", top);
        assertEquals(0, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_lead_relation_item WHERE RefRelationKey = ?", Integer.class, key));
        json("relation/deleteRelationType", "id", typeId);
        // Once the type is deleted, getModel on its id answers with the failure message.
        assertEquals("获取数据失败", msg("relation/relationType/getModel", "keyId", typeId));
    }

    @Test
    void positionsArePagedInTheRequestedOrder() throws Exception {
        String p = uid();
        for (String x : new String[] {"a", "b", "c"}) {
            db().update("INSERT INTO sys_postjob (Id, job_code, job_name, TenantId) VALUES (?, ?, ?, 'BPM')", p + x, p + x, p + x);
            db().update("INSERT INTO sys_position (Id, PostCode, PostName, PostJobCode, OrgId, TenantId) VALUES (?, ?, ?, ?, 'bpmRoot', 'BPM')", p + x, p + x, p + x, p + x);
        }
        // The three positions p + "a" to p + "c" sorted by postCode descending put p + "c" first.
        JSONObject page = json("orgImpl/getPositionListJsonByPage", "page", "1", "rows", "2", "sort", "postCode", "order", "desc", "postCode", p);
        assertEquals(p + "c", page.getJSONArray("rows").getJSONObject(0).getString("postCode"));
    }

    @Test
    void anOrgNameWithQuotesKeepsTheTreeReadable() throws Exception {
        String id = uid();
        // An org name holding double quotes, placed under the root org.
        db().update("INSERT INTO sys_Organizations (Id, OrgId, OrgCode, OrgName, ParentOrgId, TenantId) VALUES (?, ?, ?, ?, 'bpmRoot', 'BPM')", id, id, id, "Say \"hi\"");
        // The delete in finally removes the org even when the assertion fails, so later tree tests
        // do not meet it.
        try {
            // Finding the node by its exact text means the tree answer was valid JSON and kept
            // both quotes.
            assertNotNull(node(json("orgImpl/orgTreeJson").getJSONArray("data"), "Say \"hi\""));
        } finally {
            db().update("DELETE FROM sys_Organizations WHERE Id = ?", id);
        }
    }

    @Test
    void aUserGetsNoTokenOrLoginOfAnotherUser() throws Exception {
        // The user holds the superadmin role through user(), yet the two requests below still
        // fail.
        String id = user(uid());
        String token = json("orgImpl/getJWTokenByUserId", "userId", id).getString("data");
        // send signs in with the new user's token instead of admin's and asks for admin's token,
        // which is refused.
        JSONObject other = JSON.parseObject(send(S + "orgImpl/getJWTokenByUserId", token, "userId", ADMIN_ID).getContentAsString());
        assertEquals("获取失败", other.getString("msg"));
        // With the same token, switching the login org on admin's behalf is refused too.
        other = JSON.parseObject(send(S + "orgImpl/switchLoginOrg", token, "corpId", "AppDefault", "userId", ADMIN_ID, "orgId", "bpmRoot").getContentAsString());
        assertEquals("切换登录组织失败", other.getString("msg"));
    }
}
