/*
 * Spring Boot binds keys under the mibenex prefix into two string maps: mibenex.properties.* goes
 * into properties and mibenex.fastdfs.* goes into fastdfs.
 */
package com.mibenex.base.core.app;

import org.springframework.boot.context.properties.ConfigurationProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings under mibenex.properties (read by AppConfig.getApp) and mibenex.fastdfs. Declared
 * as the bean "appProperties" in config/mibenex-base.xml.
 */
@ConfigurationProperties(prefix = "mibenex")
public class AppProperties {

    /**
     * Both maps start empty, so the getters return an empty map when nothing is configured, unless
     * a setter has passed null.
     */
    private Map<String, String> properties = new HashMap<>();
    private Map<String, String> fastdfs = new HashMap<>();

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getFastdfs() {
        return fastdfs;
    }

    public void setFastdfs(Map<String, String> fastdfs) {
        this.fastdfs = fastdfs;
    }
}
