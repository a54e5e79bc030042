package com.mibenex;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.ImportResource;

/** Start class of 004_engine's Spring tests: the data layer and the services under com.mibenex, as in the program. */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@ImportResource("classpath:config/mibenex-base.xml")
public class EngineTestApplication {
}
