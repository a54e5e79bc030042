/*
 * Checks that the knife4j page loads and that the generated Swagger document lists the four rest
 * groups in the expected order.
 */
package com.mibenex.controller.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.WebTest;

import java.util.Comparator;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ApiDocumentationTest extends WebTest {

    /** The knife4j page and its document (no login), the rest/api groups in their @ApiSupport(order). */
    @Test
    void listsTheApiGroupsInOrder() throws Exception {
        assertEquals(200, mvc.perform(get("/doc.html")).andReturn().getResponse().getStatus());
        // The document's own tag order is not relied on: tags are sorted by their x-order
        // extension, and their names are trimmed before the list's toString is compared.
        JSONObject doc = JSON.parseObject(mvc.perform(get("/v2/api-docs").servletPath("/v2/api-docs")).andReturn().getResponse().getContentAsString());
        assertEquals("[Ⅰ-流程执行服务接口, Ⅱ-流程定义服务接口, Ⅲ-在线表单服务接口, Ⅳ-用户组织架构同步接口]", doc.getJSONArray("tags").stream().map(t -> (JSONObject) t)
                .sorted(Comparator.comparing(t -> t.getIntValue("x-order"))).map(t -> t.getString("name").trim()).collect(Collectors.toList()).toString());
    }
}
