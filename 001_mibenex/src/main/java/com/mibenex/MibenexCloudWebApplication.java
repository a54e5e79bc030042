/*
 * Starts the Spring Boot web service. It registers with service discovery, turns on scheduled
 * tasks, loads more beans from an XML file on the classpath, skips automatic DataSource setup and
 * scans one package for MyBatis mapper interfaces.
 */
package com.mibenex;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ImportResource;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * SpringCloud Web应用启动类
 */
@EnableDiscoveryClient
@EnableScheduling
@ImportResource(locations = { "classpath:config/mibenex-bean.xml" })
@SpringBootApplication(exclude= {DataSourceAutoConfiguration.class})
@ComponentScan
@MapperScan("com.mibenex.system.demo.impl.dao")//扫描dao
public class MibenexCloudWebApplication {
	
    // Passes the command-line arguments to Spring, which builds and starts the context.
    public static void main(String[] args) {
        SpringApplication.run(MibenexCloudWebApplication.class, args);
    }
    
}
