/*
 * Boots the full application on a random port and talks to it over real HTTP through
 * TestRestTemplate. It checks the database connection, a plain request, a refused request and a
 * preflight.
 */
package com.mibenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;

import com.alibaba.fastjson.JSON;
import com.mibenex.base.core.enums.CodeEnum;

/** The program starts on MariaDB and answers HTTP; the interceptor stops a request without a token. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MibenexCloudWebApplicationTest {

    @Autowired
    DataSource dataSource;

    @Autowired
    TestRestTemplate rest;

    @Test
    void startsAndAnswersHttp() throws Exception {
        // A non-null product version shows that the data source reaches the database, and
        // try-with-resources gives the connection back.
        try (var connection = dataSource.getConnection()) {
            assertNotNull(connection.getMetaData().getDatabaseProductVersion());
        }
        // Any status will do here, as long as the root path is answered.
        assertNotNull(rest.getForEntity("/", String.class).getStatusCode());
        // No token header is sent, so the body is the JSON refusal, and its code field must equal
        // invalidToken.
        String refused = rest.getForObject("/admin/getUserInfo", String.class);
        assertEquals(CodeEnum.invalidToken.getIntValue(), JSON.parseObject(refused).getIntValue("code"));
        // An OPTIONS request on the same path without a token is answered with 204 instead.
        assertEquals(204, rest.exchange("/admin/getUserInfo", HttpMethod.OPTIONS, null, String.class).getStatusCodeValue());
    }
}
