/*
 * Reads the test app's process definition and its activities through the ProcessDefManagerApi
 * endpoints, then adds and removes delegations. The tests use ok for calls that should succeed and
 * result where a refusal message is checked.
 */
package com.mibenex.controller.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/** /rest/api/ProcessDefManagerApi/: the process's definition, its application and delegations. */
class ProcessDefManagerApiTest extends RestApiTestBase {

    static final String API = "ProcessDefManagerApi/";

    @Test
    void readsDefinitions() throws Exception {
        // The current workflow id comes back in msg rather than in data.
        String wid = ok(API + "getCurrentWorkflowIdByAppId", "appId", app()).getString("msg");
        assertEquals("rest", ok(API + "getModelProcessApp", "appId", app()).getJSONObject("data").getString("appName"));
        assertEquals(wid, ok(API + "getProcessDef", "wid", wid).getJSONObject("data").getString("workflowId"));
        // The definition has four activities; the manager activity's id is then picked out by its
        // code.
        assertEquals(4, list(API + "getListActivityByWid", "wid", wid).size());
        String manager = list(API + "getListActivityByAppId", "appId", app()).stream().map(a -> (JSONObject) a)
                .filter(a -> a.getString("activityCode").equals("manager")).findFirst().get().getString("activityId");
        // Neighbours come back as name:code strings: end follows manager, and dept precedes it.
        assertEquals("end:end", data(API + "getNextActivityNameCodeListByActivityId", "appId", app(), "activityId", manager));
        assertEquals("dept:dept", data(API + "getPreActivityNameCodeListByActivityId", "appId", app(), "activityId", manager));
    }

    /** Delegations, with their rules: no delegation to oneself or to an unknown user, and none of another user's. */
    @Test
    void delegates() throws Exception {
        // The admin's delegations are cleared first, so the later list holds only the one added
        // here.
        ok(API + "deleteMyAllAppdelegate", "fromUserId", ADMIN_ID);
        assertEquals("只能操作自己的委托", result(API + "deleteMyAllAppdelegate", "fromUserId", user()).getString("msg"));
        // The array is reused: index 7 is the delegateUserId value, changed from ADMIN_ID to an
        // unknown id and then to a real other user.
        String[] delegation = {"delegateType", "1", "appId", app(), "fromUserId", ADMIN_ID, "delegateUserId", ADMIN_ID, "title", "leave", "startTime", "2020-01-01", "endTime", "2099-12-31"};
        assertEquals("自己不能委托给自己", result(API + "addAppdelegate", delegation).getString("msg"));
        delegation[7] = "nobody";
        assertEquals("委托目标用户不存在", result(API + "addAppdelegate", delegation).getString("msg"));
        delegation[7] = user();
        ok(API + "addAppdelegate", delegation);
        assertEquals(delegation[7], list(API + "getListMyAppDelegate").getJSONObject(0).getString("delegateUserId"));
        // Deleting by app and user leaves the admin's delegation list empty.
        ok(API + "deleteAppdelegateByAppId", "appId", app(), "fromUserId", ADMIN_ID);
        assertEquals(0, list(API + "getListMyAppDelegate").size());
    }
}
