package com.mibenex;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.ImportResource;

/** Start class of 002_core's Spring tests: the beans of config/mibenex-base.xml and the services under com.mibenex. */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@ImportResource("classpath:config/mibenex-base.xml")
public class CoreTestApplication {
}
