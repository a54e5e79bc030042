/*
 * Integration tests for dictionary lookups through DataDictUtil and for data services run by
 * DataServiceAction. Dictionary rows are inserted through IDataDictService, and DataDictUtil is
 * refreshed after the inserts and again after the deletes. The binding test uses no database: it
 * mocks an IUser and checks how @name parameters and #Current...# variables are filled in, both in
 * SQL text and in a URL.
 */
package com.mibenex.system.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.SystemTestApplication;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.impl.iservices.IDataServiceService;
import com.mibenex.system.security.impl.model.DataDict;
import com.mibenex.system.security.impl.model.DataService;
import com.mibenex.system.security.utils.DataDictUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** DataDictUtil over the dictionary table, and the data services: parameter binding and running a stored SQL service. */
@SpringBootTest(classes = SystemTestApplication.class)
class DataDictAndDataServiceTest {

    @Autowired
    IDataDictService dataDictService;

    @Autowired
    IDataServiceService dataServiceService;

    /**
     * Inserts one dictionary row with a fresh config id. orderNo sets its position in ordered
     * lists.
     */
    private DataDict dict(String type, String key, String value, String tenantId, int orderNo) {
        DataDict d = new DataDict();
        d.setConfigId(Guid.getNewGuid());
        d.setConfigType(type);
        d.setConfigKey(key);
        d.setConfigValue(value);
        d.setTenantId(tenantId);
        d.setOrderNo(orderNo);
        dataDictService.insert(d);
        return d;
    }

    @Test
    void dataDictByKeyAndByTenantAndSystem() {
        // A random type keeps these rows apart from real dictionary data and from other runs.
        String type = "dd-" + Guid.getNewGuid();
        dict(type, "k2", "v2", "BPM", 2);
        dict(type, "k1", "v1", "System", 1);
        dict(type, "k3", "v3", "Other", 0);
        try {
            DataDictUtil.refreshDataDict();
            assertEquals("v2", DataDictUtil.getDictValueByKey("k2", type));
            // A missing key gives an empty string, not null.
            assertEquals("", DataDictUtil.getDictValueByKey("none", type));
            // For tenant BPM the list holds the BPM row and the System row but not the Other row.
            // k1 comes first because of its lower order number.
            List<DataDict> list = DataDictUtil.getTenantAndSystemDictByConfigType("BPM", type);
            assertEquals(2, list.size());
            assertEquals("k1", list.get(0).getConfigKey());
            // With the flag set, the tree also includes k3, the Other-tenant row that the tenant
            // list left out.
            assertTrue(DataDictUtil.getDataDictTreeJson(type, true).contains("\"k3\""));
        } finally {
            // deleteByConfigType is limited to one tenant, so each of the three tenants is cleared
            // separately.
            for (String tenantId : new String[]{"BPM", "System", "Other"}) {
                dataDictService.deleteByConfigType(type, tenantId);
            }
            // Refreshing again keeps the deleted rows out of later lookups.
            DataDictUtil.refreshDataDict();
        }
    }

    @Test
    void bindingQuotesSqlValuesEncodesUrlsAndTranslatesUserVariables() {
        IUser user = mock(IUser.class);
        when(user.getUserId()).thenReturn("u1");
        Map<String, String> parms = new HashMap<>();
        // x'y tests quote handling. ab starts with a, so binding must not replace @a inside @ab;
        // the expected b=2 confirms this.
        parms.put("a", "x'y");
        parms.put("ab", "2");
        DataService sql = new DataService();
        sql.setValue("select * from t where a='@a' and b=@ab and u=#CurrentUserId#");
        // In SQL the quote is doubled inside the existing quotes, and #CurrentUserId# is given its
        // own quotes, giving u='u1'.
        assertEquals("select * from t where a='x''y' and b=2 and u='u1'", DataServiceAction.getBindedParmSqlByCode(sql, parms, user));
        DataService rest = new DataService();
        rest.setValue("http://host/api?q=@a&u=#CurrentUserId#");
        // For a URL the value is URL-encoded instead, so x'y becomes x%27y, and the user id goes
        // in without quotes.
        assertEquals("http://host/api?q=x%27y&u=u1", DataServiceAction.getBindedParmSqlByCode(rest, parms, user));
    }

    @Test
    void excuteDataServiceRunsTheStoredSql() {
        String type = "ds-" + Guid.getNewGuid();
        dict(type, "k1", "v1", "BPM", 1);
        dict(type, "k2", "v2", "BPM", 2);
        DataService def = new DataService();
        def.setId(Guid.getNewGuid());
        def.setCode("code-" + Guid.getNewGuid());
        // With ParentValue set to ConfigKey, passing k1 as the second argument narrows the two
        // rows to the one whose ConfigKey is k1.
        def.setValue("select ConfigKey, ConfigValue from mibenex_sys_DataDict where ConfigType='@type' order by ConfigKey");
        def.setParentValue("ConfigKey");
        dataServiceService.insert(def);
        try {
            Map<String, String> parms = new HashMap<>();
            parms.put("type", type);
            JSONObject result = DataServiceAction.excuteDataService(def.getCode(), "k1", parms);
            assertTrue(result.getBooleanValue("success"));
            assertEquals(1, result.getJSONArray("data").size());
            assertEquals("v1", result.getJSONArray("data").getJSONObject(0).getString("ConfigValue"));
            // An unknown service code gives a result with success false rather than an exception.
            assertFalse(DataServiceAction.excuteDataService("no-such-code", "", parms).getBooleanValue("success"));
            // A key containing backslashes shows that binding keeps them literally, so the query
            // still matches v3. The message from msg is shown if it fails.
            dict(type, "C:\\dir\\", "v3", "BPM", 3);
            parms.put("key", "C:\\dir\\");
            def.setValue("select ConfigValue from mibenex_sys_DataDict where ConfigType='@type' and ConfigKey='@key'");
            dataServiceService.update(def);
            result = DataServiceAction.excuteDataService(def.getCode(), "", parms);
            assertTrue(result.getBooleanValue("success"), result.getString("msg"));
            assertEquals("v3", result.getJSONArray("data").getJSONObject(0).getString("ConfigValue"));
        } finally {
            // The service row and this type's dictionary rows are removed even when an assertion
            // fails.
            dataServiceService.delete(def.getId());
            dataDictService.deleteByConfigType(type, "BPM");
        }
    }
}
