/*
 * Exercises the system data handlers against the test's own MySQL database: external data sources,
 * data services and the select lists they feed, background jobs, exported SQL and DDL, machine and
 * licence info, calling apps, integrations and cluster sites. Most cases save through a handler,
 * read the new row's key with SQL, then check duplicates, copies, caches or exports. Some start
 * their own resources, such as a local HTTP server, a scratch database or a changed 3DES key, and
 * undo them afterwards.
 */
package com.mibenex.controller.workflow.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppProperties;
import com.mibenex.base.core.crypto.Des3Util;
import com.mibenex.system.security.utils.AppSystemConfigUtil;
import com.mibenex.taskschedulers.managers.QuartzManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/** External databases, data services, background jobs, release data and DDL, licence and machine info,
 * calling apps, integrations and cluster sites. */
class SystemDataTest extends SecurityTest {

    /**
     * Lets the last test swap the des3Key property and put it back.
     */
    @Autowired
    AppProperties appProperties;

    @Test
    void anExternalDatabaseIsSavedCopiedListedAndConnected() throws Exception {
        String code = uid();
        // MySQL's DATABASE() gives the current schema, so the saved source points at the database
        // the test itself uses.
        String database = db().queryForObject("SELECT DATABASE()", String.class);
        json("dataBaseSource/saveModel", "formAction", "Add", "title", "本地", "dbCode", code, "dbType", "mysql", "ip", "127.0.0.1",
                "port", "3306", "dbName", database, "userName", "root");
        // The test query's first row and column come back as 1 inside the success message.
        assertEquals("连接成功,测试SQL首行首列结果：1", msg("dataBaseSource/testConnection", "code", code));
        // Unsaved settings with port 1 cannot connect, and the answer starts with the failure
        // text.
        assertTrue(msg("dataBaseSource/testConnection", "dbType", "mysql", "ip", "127.0.0.1", "port", "1", "dbName", database, "userName", "root").startsWith("连接失败"));
        String id = db().queryForObject("SELECT Id FROM mibenex_sys_DataBaseSource WHERE DbCode = ?", String.class, code);
        assertEquals(database, json("dataBaseSource/getModel", "keyId", id).getJSONObject("data").getString("dbName"));
        json("dataBaseSource/copyAdd", "id", id);
        // copyAdd makes a second row whose code starts with the original code, so LIKE code%
        // counts 2.
        assertEquals(2, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_DataBaseSource WHERE DbCode LIKE ?", Integer.class, code + "%"));
        // The copy's code is the original plus "_" and more; 500 rows per page is enough to find
        // it in the raw text.
        assertTrue(text(S + "dataBaseSource/getListByPage", "page", "1", "rows", "500", "sort", "CreatedTime").contains(code + "_"));
        // searchtext matches both the original and the copy.
        assertEquals(2, json("dataBaseSource/getListByPage", "page", "1", "rows", "10", "sort", "DbCode", "searchtext", code).getIntValue("total"));
    }

    @Test
    void aDataServiceFeedsSelectListsCascadesAndCallsARemoteService() throws Exception {
        String code = uid();
        // @tenant in the SQL is filled from the tenant request parameter; each row's value is the
        // user name and its text the real name.
        json("dataService/save", "formAction", "Add", "code", code, "name", "用户", "parentValue", "UserType", "configProperty", "[1]",
                "value", "SELECT UserName AS value, RealName AS text FROM sys_users WHERE TenantId = '@tenant' AND UserName = 'admin'");
        assertEquals("admin", json("dataService/getDataServiceJson", "code", code, "tenant", "BPM").getJSONArray("data").getJSONObject(0).getString("value"));
        assertEquals("[1]", text(S + "dataService/getConfigProperty", "code", code));
        // 系统管理员 is the real name of the account admin.
        assertEquals("系统管理员", JSONArray.parseArray(text(S + "autocompleter/getSelectListJson", "autocode", code, "tenant", "BPM")).getJSONObject(0).getString("text"));
        // topN 1 caps the list at one entry.
        assertEquals(1, JSONArray.parseArray(text(S + "autocompleter/getAutoCompleterListJson", "autocode", code, "tenant", "BPM", "topN", "1")).size());
        assertEquals(1, JSONArray.parseArray(text(S + "autocompleter/getCasSelectListJson", "casccode", code, "tenant", "BPM", "parentValue", "0")).size());
        // A parentValue holding quotes and an OR clause matches nothing and yields [], not every
        // row.
        assertEquals("[]", text(S + "autocompleter/getCasSelectListJson", "casccode", code, "tenant", "BPM", "parentValue", "0' OR '1'='1"));
        assertEquals("数据服务找不到Code", msg("autocompleter/getSelectListJson", "autocode", uid()));
        // getDataServiceJson appends the missing code to its message, while getSelectListJson does
        // not.
        assertEquals("数据服务找不到Code：" + code + "x", msg("dataService/getDataServiceJson", "code", code + "x"));

        String id = db().queryForObject("SELECT Id FROM mibenex_sys_dataservice WHERE Code = ?", String.class, code);
        byte[] xml = text(S + "dataService/downLoadDataServiceXml", "id", id).getBytes(StandardCharsets.UTF_8);
        // A plain import clashes with the service already saved under the name 用户 and is refused;
        // the same file with deployType CopyAdd is imported as a copy.
        assertEquals("导入失败用户,系统中已存在", uploadJson("dataService/uploadImportDataServiceXml", "d.xml", xml).getString("msg"));
        assertEquals("导入成功", uploadJson("dataService/uploadImportDataServiceXml", "d.xml", xml, "deployType", "CopyAdd").getString("msg"));
        json("dataService/copyAdd", "id", id);
        // The original, the imported copy and the copyAdd copy make three rows starting with the
        // code.
        assertEquals(3, db().queryForObject("SELECT COUNT(*) FROM mibenex_sys_dataservice WHERE Code LIKE ?", Integer.class, code + "%"));

        // Port 0 lets the system pick a free port; the handler echoes the raw query string back in
        // msg.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = ("{\"success\":true,\"msg\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            String rest = uid();
            // A service whose value is a URL with the placeholder @q.
            json("dataService/save", "formAction", "Add", "code", rest, "name", "rest", "value", "http://127.0.0.1:" + server.getAddress().getPort() + "/api?q=@q");
            // The value "a b" is put into the URL form-encoded, so the server sees q=a+b and the
            // handler passes that back.
            assertEquals("q=a+b", msg("restService/remoteRest", "code", rest, "q", "a b"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void aBackgroundJobIsSavedStartedAndStopped() throws Exception {
        String name = uid();
        // The cron runs at 03:00 every day, so the job is scheduled here but does not fire during
        // the test.
        json("taskJob/save", "formAction", "Add", "jobName", name, "cron", "0 0 3 * * ?",
                "assemblyName", "com.mibenex.taskschedulers.messageTask.defaults.EmailSendTaskJob");
        // A second Add with the same job name is refused.
        assertEquals(name + "：已存在，请重新输入！", msg("taskJob/save", "formAction", "Add", "jobName", name));
        String id = db().queryForObject("SELECT JobId FROM mibenex_sys_TaskJob WHERE JobName = ?", String.class, name);
        String status = "SELECT LastRunStatus FROM mibenex_sys_TaskJob WHERE JobId = ?";
        assertEquals("任务启动成功", msg("taskJob/startJob", "jobId", id));
        // Starting registers the job with the scheduler under its name and the default group, and
        // stores the running status.
        assertTrue(QuartzManager.isExistJob(name, QuartzManager.JOB_GROUP_NAME));
        assertEquals("运行中", db().queryForObject(status, String.class, id));
        assertEquals("任务停止成功", msg("taskJob/stopJob", "jobId", id));
        // Stopping removes the job from the scheduler; the status row changes only after the
        // refresh below.
        assertFalse(QuartzManager.isExistJob(name, QuartzManager.JOB_GROUP_NAME));
        assertEquals("状态刷新成功", msg("taskJob/refreshStatusTaskJobList"));
        assertEquals("停止", db().queryForObject(status, String.class, id));
        assertEquals("刷新缓存成功", msg("taskJob/refreshCache"));

        String bad = uid();
        // A job whose class does not exist can be saved, but starting it fails with a message that
        // starts with the failure text.
        json("taskJob/save", "formAction", "Add", "jobName", bad, "cron", "0 0 3 * * ?", "assemblyName", "com.mibenex.NoSuchJob");
        assertTrue(msg("taskJob/startJob", "jobId", db().queryForObject("SELECT JobId FROM mibenex_sys_TaskJob WHERE JobName = ?", String.class, bad)).startsWith("任务启动失败"));
    }

    @Test
    void releaseDataAndTableScriptsAreExported() throws Exception {
        String dict = uid();
        // The Java literal holds C:\temp\, one backslash at each end of the path part, which the
        // config export must quote for MySQL.
        db().update("INSERT INTO mibenex_sys_DataDict (ConfigId, ConfigType, ConfigName, ConfigValue, TenantId) VALUES (?, 't', ?, ?, 'BPM')", dict, dict, "C:\\temp\\");
        String config = text(S + "systemss/downloadWorkflowConfigSql", "ids", dict);
        assertTrue(config.contains("'" + dict + "'"));
        // the update statements quote a backslash for MySQL, as the inserts do
        assertTrue(config.contains("ConfigValue='C:\\\\temp\\\\'"), config);
        // With isNeedDelete true the export also writes delete statements ahead of the inserts.
        String data = text(S + "systemss/downloadInitailDataSql", "exportDBType", "mysql", "isNeedDelete", "true");
        assertTrue(data.contains("delete from mibenex_sys_gridconfig") && data.contains("INSERT INTO mibenex_sys_organizationconfig"), data);
        String form = uid();
        // A form row with the key NoneForm, for the export without the delete option.
        db().update("INSERT INTO mibenex_ProcessForm (FormId, FormKey, FormName, IsMaster, VersionNo, TenantId) VALUES (?, 'NoneForm', '无需表单', 1, 1, 'BPM')", form);
        try {
            data = text(S + "systemss/downloadInitailDataSql", "exportDBType", "mysql");
            // Splitting on the quoted id gives one more piece than the id has occurrences, so
            // pieces minus 1 equals 1 means the row is written exactly once.
            assertEquals(1, data.split("'" + form + "'").length - 1, "without the delete option the no-form row is inserted once");
        } finally {
            db().update("DELETE FROM mibenex_ProcessForm WHERE FormId = ?", form);
        }
        assertTrue(text(S + "systemss/downloadInitailSystemDataSql", "exportDBType", "mysql").contains("INSERT INTO sys_resource"));
        // fixPreName here is a whole table name, so the script holds one table and its summary
        // line counts 1.
        String ddl = text(S + "systemss/downloadDatabaseCreationScript", "exportDBType", "mysql", "fixPreName", "mibenex_sys_serialnum");
        assertTrue(ddl.contains("CREATE TABLE mibenex_sys_serialnum") && ddl.contains("共1个表"), ddl);

        // the two scripts, run on a new empty database, create every table of the program's database
        String database = db().queryForObject("SELECT DATABASE()", String.class);
        // The scratch database takes the test database's name plus _ddl, and any left from an
        // earlier run is dropped first.
        String scratch = database + "_ddl";
        db().execute("DROP DATABASE IF EXISTS " + scratch);
        db().execute("CREATE DATABASE " + scratch);
        // One script per table prefix, each run into the scratch database.
        for (String prefix : new String[]{"mibenex_", "sys_"}) {
            ByteArrayResource script = new ByteArrayResource(text(S + "systemss/downloadDatabaseCreationScript", "exportDBType", "mysql",
                    "fixPreName", prefix).getBytes(StandardCharsets.UTF_8));
            db().execute((ConnectionCallback<Object>) con -> {
                // Switching the catalog makes the script's CREATE TABLE statements land in the
                // scratch database; the finally block puts the connection back on the test
                // database for the queries that follow.
                con.setCatalog(scratch);
                try {
                    ScriptUtils.executeSqlScript(con, script);
                } finally {
                    con.setCatalog(database);
                }
                return null;
            });
        }
        // The backslash escapes _ in LIKE so it matches a literal underscore, and only base tables
        // are listed, sorted by name so the two lists can be compared.
        String tables = "SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = 'BASE TABLE'"
                + " AND (TABLE_NAME LIKE 'mibenex\\_%' OR TABLE_NAME LIKE 'sys\\_%') ORDER BY TABLE_NAME";
        assertEquals(db().queryForList(tables, String.class, database), db().queryForList(tables, String.class, scratch));
        db().execute("DROP DATABASE " + scratch);
    }

    @Test
    void machineInfoAnswersAndTheLicenceScreensRefuse() throws Exception {
        String machine = text(S + "register/getMachineCode");
        assertFalse(machine.isEmpty());
        // The downloaded file holds the same text as the machine code.
        assertEquals(machine, text(S + "register/downLoadHidFile"));
        assertTrue(json("register/getHardWareInfo").getString("msg").startsWith("操作系统"));
        assertTrue(json("register/getJvmRuntimeInfo").getJSONObject("data").getIntValue("availableProcessors") > 0);
        JSONObject info = json("register/getLicenseRegisterInfo").getJSONObject("data");
        assertEquals(machine, info.getString("machineCode"));
        // With no licence registered, the register info reports that activation failed.
        assertTrue(info.getString("currentRegisteredInfo").contains("激活失败"));
        byte[] licence = "<mibenexLicense></mibenexLicense>".getBytes(StandardCharsets.UTF_8);
        // A file under the expected licence name but with an empty licence element is refused;
        // under another name the upload gets the message that the file is wrong.
        assertFalse(uploadJson("register/uploadLicense", "mibenex-process-engine-license.xml", licence, "currentReleaseName", "r").getBooleanValue("success"));
        assertEquals("上传的授权文件不正确,请重新上传", uploadJson("register/uploadLicense", "licence.xml", licence, "currentReleaseName", "r").getString("msg"));
    }

    @Test
    void callingAppsIntegrationsAndClusterSitesAreSavedOncePerKey() throws Exception {
        String corp = uid();
        json("appSystemConfig/save", "formAction", "Add", "corpId", corp, "corpName", "调用方", "tenantId", "BPM");
        String id = db().queryForObject("SELECT Id FROM mibenex_sys_AppSystemConfig WHERE CorpId = ?", String.class, corp);
        // The secret is filled in by the save, since none was sent.
        assertFalse(json("appSystemConfig/getModel", "keyId", id).getString("corpsecret").isEmpty());
        // Loads the new corp into the cache before its row is renamed behind the handler's back.
        AppSystemConfigUtil.getCacheModelByCorpId(corp);
        db().update("UPDATE mibenex_sys_AppSystemConfig SET CorpId = ? WHERE Id = ?", corp + "x", id);
        assertEquals("刷新成功", msg("appSystemConfig/refreshcache"));
        // After the refresh the cache is rebuilt from the table, where the old corpId no longer
        // exists.
        assertNull(AppSystemConfigUtil.getCacheModelByCorpId(corp), "a renamed corpId is no longer accepted");

        String type = uid();
        assertEquals("保存成功", msg("integration/saveModel", "formAction", "Add", "integrationType", type, "tenantId", "BPM"));
        // A second integration of the same type is refused.
        assertEquals("系统中已存相同类型的接入", msg("integration/saveModel", "formAction", "Add", "integrationType", type, "tenantId", "BPM"));
        String integration = db().queryForObject("SELECT Id FROM mibenex_sys_Integration WHERE IntegrationType = ?", String.class, type);
        assertEquals(type, json("integration/getModel", "keyId", integration).getJSONObject("data").getString("integrationType"));
        json("integration/delete", "keyId", integration);
        // After the delete, getModel answers with the failure message.
        assertEquals("获取数据失败", msg("integration/getModel", "keyId", integration));

        String site = uid();
        assertEquals("保存成功", msg("clusterWebsite/save", "formAction", "Add", "siteType", "SlaveSite", "webSiteCode", site));
        // A second site with the same code is refused, and the message starts with the code.
        assertEquals(site + "站点编码已存在，请重新输入！", msg("clusterWebsite/save", "formAction", "Add", "siteType", "SlaveSite", "webSiteCode", site));
    }

    @Test
    void anExternalDatabasesPasswordIsNotSentBack() throws Exception {
        String code = uid();
        json("dataBaseSource/saveModel", "formAction", "Add", "title", "密码", "dbCode", code, "dbType", "mysql", "userName", "root", "pwd", "secret");
        String id = db().queryForObject("SELECT Id FROM mibenex_sys_DataBaseSource WHERE DbCode = ?", String.class, code);
        // The model sent back for the source does not carry the plain password.
        assertFalse("secret".equals(json("dataBaseSource/getModel", "keyId", id).getJSONObject("data").getString("pwd")));
    }

    @Test
    void anExternalDatabasesPasswordIsEncryptedWithTheSetKey() throws Exception {
        // The password encoded before the key is changed, for comparison with the stored value.
        String builtIn = Des3Util.des3Encode("secret", false);
        // put returns the previous value, which the finally block restores for the tests that
        // follow.
        String before = appProperties.getProperties().put("des3Key", "a-deployers-own-3des-key");
        try {
            String code = uid();
            // The save is sent with a token from a fresh login, made after the key changed.
            String token = login("admin", "BPM123").getJSONObject("data").getString("token");
            send(S + "dataBaseSource/saveModel", token, "formAction", "Add", "title", "密钥", "dbCode", code, "dbType", "mysql", "userName", "root", "pwd", "secret");
            String stored = db().queryForObject("SELECT Pwd FROM mibenex_sys_DataBaseSource WHERE DbCode = ?", String.class, code);
            // The stored value differs from the encoding made before the key changed, yet decoding
            // it with the current key gives back the password.
            assertNotEquals(builtIn, stored);
            assertEquals("secret", Des3Util.des3Decode(stored, false));
        } finally {
            appProperties.getProperties().put("des3Key", before);
        }
    }
}
