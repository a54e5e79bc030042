/*
 * Helpers shared by the security handler tests: each call is made relative to S, either read as
 * the JSON envelope or as a bare object, and multipart uploads carry the token header. node
 * searches a tree answer, depth first, for the first node with a given text.
 */
package com.mibenex.controller.workflow.security;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;
import com.mibenex.base.core.app.AppConfig;

import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

/** Calls under /workflow/security/ as admin: S + path, file uploads, and the node of a tree answer with a given text. */
abstract class SecurityTest extends WebTest {

    /**
     * Every helper puts this prefix before the path it is given.
     */
    static final String S = "/workflow/security/";

    JSONObject json(String path, String... params) throws Exception {
        return call(S + path, params);
    }

    /** a handler that answers a bare object */
    JSONObject object(String path, String... params) throws Exception {
        return JSON.parseObject(text(S + path, params));
    }

    String msg(String path, String... params) throws Exception {
        return json(path, params).getString("msg");
    }

    MockHttpServletResponse upload(String path, String fileName, byte[] file, String... params) throws Exception {
        // The file goes in the multipart part named fileUpload, with no content type.
        var request = multipart(S + path).file(new MockMultipartFile("fileUpload", fileName, null, file));
        // The token header's name comes from the app configuration, so the upload signs in the
        // same way as the other calls.
        request.servletPath(S + path).header(AppConfig.getApp("f2bpmTokenKey"), token());
        // Parameters come as name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
        // Setting UTF-8 before getContentAsString makes the Chinese messages in the answer decode
        // correctly.
        response.setCharacterEncoding("UTF-8");
        return response;
    }

    JSONObject uploadJson(String path, String fileName, byte[] file, String... params) throws Exception {
        return JSON.parseObject(upload(path, fileName, file, params).getContentAsString());
    }

    /**
     * Checks each node before its children and returns the first match in that order, or null; a
     * missing children array counts as an empty tree.
     */
    static JSONObject node(JSONArray tree, String text) {
        for (int i = 0; tree != null && i < tree.size(); i++) {
            JSONObject n = tree.getJSONObject(i);
            JSONObject found = text.equals(n.getString("text")) ? n : node(n.getJSONArray("children"), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
