package com.mibenex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.xpdlParser.ProcessDefXpdlHelper;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.system.security.utils.images.ValidateCode;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Requests through the started program's MVC chain (the interceptor included), as admin unless told otherwise. */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class WebTest {

    protected static final String ADMIN_ID = "3c1df0b3-a4d9-4731-b143-02e81bce17ce";
    private static String adminToken;

    @Autowired
    protected MockMvc mvc;
    @Autowired
    DataSource dataSource;

    @Autowired
    protected WorkflowDeployer deployer;
    @Autowired
    ApplicationContext context;

    /** AppUtil holds one context; MibenexCloudWebApplicationTest starts a second one, whose data source would miss this one's transactions */
    @BeforeEach
    void useThisContext() {
        AppUtil.setApplicationContext(context);
    }

    /**
     * The deployer refuses a definition at its licence check; this puts it in through the deployer's own steps after
     * the check, under the given workflow id and key.
     */
    protected void deployBehindLicenceCheck(String xml, String workflowId, String key) throws Exception {
        StringBuilder message = new StringBuilder();
        assertFalse(deployer.ProcessDefDeploymentByXmlStr(xml, null, DeployTypeEnum.Add, ADMIN_ID, "BPM", message));
        assertTrue(ReflectionTestUtils.<Boolean>invokeMethod((Object) AopTestUtils.getTargetObject(deployer), "addOrSaveAs", workflowId, "", key, ADMIN_ID, "BPM",
                DeployTypeEnum.Add, true, null, ProcessDefXpdlHelper.getWorkflowXpdlEntityByXpdlXml(xml), message), message.toString());
    }

    protected JdbcTemplate db() {
        return new JdbcTemplate(dataSource);
    }

    /** starts stubs/FILE on a free port for the rest of the run and answers the port */
    protected static int stub(String file) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process process = new ProcessBuilder("python3", "../stubs/" + file, String.valueOf(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 50; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return port;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException(file + " does not answer");
    }

    protected static String uid() {
        return "t" + Guid.getNewGuid().substring(0, 8);
    }

    /** the password as the pages send it: AES/CBC/PKCS5 with the key as IV, Base64 */
    protected static String aes(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** asks the login page for a captcha image and reads back the code it drew */
    protected String captcha(String key) throws Exception {
        send("/login/validateCode", null, "vCodeKey", key);
        Object cached = CacheManagePool.getInstance(CacheManagePool.validateCodeCacheName).getByKey(CachePrefixEnum.ValidateCode_ + key);
        return ValidateCode.validateCodeIsExpire(String.valueOf(cached));
    }

    protected JSONObject login(String account, String password) throws Exception {
        String key = uid();
        return JSON.parseObject(send("/login/loginByAndPassword", null, "userName", account, "password",
                aes("CHANGE_ME_KEY_16", password), "corpId", "AppDefault", "loginType", "pc", "vCodeKey", key,
                "validateCode", captcha(key)).getContentAsString());
    }

    protected String token() throws Exception {
        if (adminToken == null) {
            adminToken = login("admin", "BPM123").getJSONObject("data").getString("token");
        }
        return adminToken;
    }

    /** posts to url (the servlet path that the interceptor matches against the exclusions) */
    protected MockHttpServletResponse send(String url, String token, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(url).servletPath(url);
        if (token != null) {
            request.header(AppConfig.getApp("f2bpmTokenKey"), token);
        }
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
        response.setCharacterEncoding("UTF-8");
        return response;
    }

    /** posts as admin and answers the body */
    protected String text(String url, String... params) throws Exception {
        return send(url, token(), params).getContentAsString();
    }

    protected JSONObject call(String url, String... params) throws Exception {
        return JSON.parseObject(text(url, params));
    }
}
