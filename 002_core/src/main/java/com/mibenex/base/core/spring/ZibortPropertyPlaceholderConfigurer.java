/*
 * Copies every property, trimmed, into a static map while Spring converts placeholder properties;
 * getValue reads that map.
 */
package com.mibenex.base.core.spring;

import com.mibenex.base.core.utils.string.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class ZibortPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

    private static Map<String, String> properties;

    public ZibortPropertyPlaceholderConfigurer() {
        // Each new instance replaces the shared map and drops the entries collected before it.
        properties = new HashMap<>();
    }

    @Override
    protected void convertProperties(Properties props) {
        Set<String> keys = props.stringPropertyNames();
        for (String key : keys) {

            String value = props.getProperty(key);
            value = value != null ? value.trim() : value;
            properties.put(key, value);
        }
        super.convertProperties(props);
    }

    public String getValue(String key) {
        String value = properties.get(key);
        // A missing or empty key yields ""; a value stored as " a " was already trimmed to "a".
        return StringUtil.isEmpty(value) ? "" : value.trim();
    }
}
