/*
 * Keeps organization field-mapping records in the shared in-memory cache workflowCache and answers
 * lookups from that list. Every query method first calls getOrganizationConfigList, which reads
 * the cache or reloads all records from OrganizationConfigService and stores them. The records
 * become maps of field code to target code, which convertToTargetSql uses to rewrite SQL
 * placeholders. clearCache forces the next read to reload.
 */
package com.mibenex.process.org.factory;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.org.api.strategy.models.OrganizationConfig;
import com.mibenex.process.org.strategy.impl.services.OrganizationConfigService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationConfigFactory {

    private static OrganizationConfigService organizationConfigService;
    private static final String cacheKey = "OrganizationConfigCahe";

    /**
     * Looks the bean up through AppUtil on first use and keeps it in the static field, so later
     * calls reuse it.
     */
    public static OrganizationConfigService getOrganizationConfigService() {
        return organizationConfigService != null ? organizationConfigService : (organizationConfigService = AppUtil.getBean(OrganizationConfigService.class));
    }

    /**
     * 获取数据库中所有的组织架构对照配置信息
     *
     * @return 所有配置信息
     */
    public static List<OrganizationConfig> getOrganizationConfigList() {
        List<OrganizationConfig> list = null;
        String memName = "workflowCache";
        MemoryCache<Object> mc = CacheManagePool.<Object>getInstance(memName);

        // A present key whose value reads back as null is treated as a miss. Both branches end
        // with the same rebuild-or-throw steps.
        if (mc.containKey(cacheKey)) {
            list = getCache(cacheKey);
            if (list == null) {
                list = buildCache();
                if (list == null) {
                    String message = String.format("OrganizationConfigFactory can't create IList<OrganizationConfig>");
                    throw new RuntimeException(message);
                }
                setCache(cacheKey, list);
            }
        } else {
            list = buildCache();
            if (list == null) {
                String message = String.format("OrganizationConfigFactory can't create IList<OrganizationConfig>");
                throw new RuntimeException(message);
            }
            setCache(cacheKey, list);

        }
        return list;
    }

    /**
     * Removes any existing entry before adding, so the key holds only the newest list.
     */
    private static void setCache(String cacheKey, List<OrganizationConfig> list) {
        String memName = "workflowCache";
        MemoryCache<Object> mc = CacheManagePool.<Object>getInstance(memName);
        if (mc.containKey(cacheKey))
            mc.remove(cacheKey);
        mc.add(cacheKey, list);
    }

    private static List<OrganizationConfig> getCache(String cacheKey) {

        String memName = "workflowCache";
        MemoryCache<Object> mc = CacheManagePool.<Object>getInstance(memName);
        if (mc.containKey(cacheKey)) {
            return (List<OrganizationConfig>) mc.getByKey(cacheKey);
        }
        return null;
    }

    /**
     * Turns an empty result into null, so an empty configuration source makes
     * getOrganizationConfigList throw instead of caching an empty list.
     */
    private static List<OrganizationConfig> buildCache() {
        List<OrganizationConfig> list = getOrganizationConfigService().getAll();
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }

    /**
     * 清理配置缓存
     */
    public static void clearCache() {
        String memName = "workflowCache";
        MemoryCache<Object> mc = CacheManagePool.<Object>getInstance(memName);
        mc.remove(OrganizationConfigFactory.cacheKey);

    }

    /**
     * 根据key获取配置信息
     *
     * @param tableCode
     * @return
     */
    public static List<OrganizationConfig> getConfigByTableKey(String tableCode) {
        List<OrganizationConfig> configList = getOrganizationConfigList();
        List<OrganizationConfig> list = new ArrayList<>();
        for (OrganizationConfig c : configList) {
            // Keeps records whose field code equals tableCode or whose parent id equals it. For
            // example, tableCode T returns T's own record plus every record with parent id T.
            // tableCode must not be null, because the second test calls equals on it.
            if (c.getFieldCode().equals(tableCode) || tableCode.equals(c.getParentId())) {
                list.add(c);
            }
        }
        return list;
    }

    public static OrganizationConfig getConfigByFiledCode(String filedCode) {
        List<OrganizationConfig> configList = getOrganizationConfigList();
        for (OrganizationConfig c : configList) {
            // Returns the first record in list order whose field code matches, or null when none
            // does.
            if (c.getFieldCode().equals(filedCode)) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> convertToMap(List<OrganizationConfig> configList) {
        Map<String, Object> map = new HashMap<>();
        for (OrganizationConfig c : configList) {
            // When field codes are duplicated, the target code of the last record seen wins.
            map.put(c.getFieldCode(), c.getTargetFileCode());
        }
        return map;
    }

    /**
     * 根据key获取配置信息，转换为Map对象
     *
     * @param tableCode
     * @return
     */
    public static Map<String, Object> getConfigMapByTableKey(String tableCode) {
        return convertToMap(getConfigByTableKey(tableCode));
    }

    /**
     * 获取所有配置的Map信息
     *
     * @return
     */
    public static Map<String, Object> getAllConfigMap() {
        List<OrganizationConfig> configList = getOrganizationConfigList();
        return convertToMap(configList);
    }

    /**
     * 将原SQL转换成目标字段SQL
     *
     * @param sourceSQL
     * @return
     */
    public static String convertToTargetSql(String sourceSQL) {
        // The map is loaded before the empty check, so even null or empty SQL goes through the
        // cache and throws when no configuration exists.
        Map<String, Object> map = getAllConfigMap();
        if (StringUtil.isEmpty(sourceSQL)) {
            return sourceSQL;
        }
        for (String key : map.keySet()) {
            // Each key's placeholder, built by StringUtil.format from the pattern ${{0}} and the
            // key, is replaced everywhere by the target code's string. HashMap order is
            // unspecified, so a replacement that produces another placeholder depends on that
            // order. A null target code throws.
            sourceSQL=sourceSQL.replace(StringUtil.format("${{0}}", key), map.get(key).toString());
        }
        return sourceSQL;
    }

}
