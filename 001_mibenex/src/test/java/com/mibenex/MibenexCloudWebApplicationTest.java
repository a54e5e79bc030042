package com.mibenex;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/** J1: the program starts on MariaDB and answers HTTP. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MibenexCloudWebApplicationTest {

    @Autowired
    DataSource dataSource;

    @Autowired
    TestRestTemplate rest;

    @Test
    void startsAndAnswersHttp() throws Exception {
        try (var connection = dataSource.getConnection()) {
            assertNotNull(connection.getMetaData().getDatabaseProductVersion());
        }
        assertNotNull(rest.getForEntity("/", String.class).getStatusCode());
    }
}
