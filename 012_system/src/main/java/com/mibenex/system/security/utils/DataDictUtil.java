/*
 * Keeps every data dictionary row as one list in the default cache pool and loads it from the
 * dictionary service on the first read after a refresh. Each lookup scans that list in memory:
 * single items by key and type, per-type lists for a tenant plus the System tenant, and tree JSON
 * built from ParentId links. refreshDataDict drops the list so the next read reloads it.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.impl.model.DataDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典：全部字典项缓存在内存中，保存字典后调用 refreshDataDict 重新读取
 */
public class DataDictUtil {
    /**
     * One cache entry holds the whole dictionary, so a refresh reloads everything at once.
     */
    private static final String cacheKey = "DataDictUtil_AllDataDict";
    /**
     * Rows whose tenantId equals this value, ignoring case, are shared with every tenant.
     */
    private static final String systemTenantId = "System";

    @SuppressWarnings("unchecked")
    private static List<DataDict> getAllDataDict() {
        MemoryCache<Object> cache = CacheManagePool.getInstance();
        Object value = cache.getByKey(cacheKey);
        // The cached list itself is returned, so a caller that changes it changes the cache for
        // everyone.
        if (value != null) {
            return (List<DataDict>) value;
        }
        List<DataDict> list = AppUtil.getBean(IDataDictService.class).getAll();
        cache.add(cacheKey, list);
        return list;
    }

    /**
     * 清除缓存，下次读取时从数据库重新加载
     */
    public static void refreshDataDict() {
        CacheManagePool.getInstance().remove(cacheKey);
    }

    /**
     * 按键（ConfigKey）与类别（ConfigType）取字典项，无则返回 null
     */
    public static DataDict getDictByKey(String configKey, String configType) {
        // Returns the first row where both key and type match exactly; tenant is ignored, so the
        // same key in two tenants yields whichever comes first in the list.
        for (DataDict item : getAllDataDict()) {
            // A null or empty configKey or configType never matches, because rows with empty
            // fields are skipped.
            if (StringUtil.isNotEmpty(item.getConfigKey()) && item.getConfigKey().equals(configKey)
                    && StringUtil.isNotEmpty(item.getConfigType()) && item.getConfigType().equals(configType)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 按键与类别取字典值，无此项或值为空时返回空字符串
     */
    public static String getDictValueByKey(String configKey, String configType) {
        DataDict item = getDictByKey(configKey, configType);
        return item == null || item.getConfigValue() == null ? "" : item.getConfigValue();
    }

    /**
     * 某类别下本租户与系统租户（System）的字典项，按 OrderNo 排序
     */
    public static List<DataDict> getTenantAndSystemDictByConfigType(String tenantId, String configType) {
        List<DataDict> list = new ArrayList<>();
        for (DataDict item : getAllDataDict()) {
            // A null configType matches nothing; a null tenantId still returns the System rows.
            // For tenant T1, rows of T1 or t1 and of System are kept.
            if (configType != null && configType.equals(item.getConfigType())
                    && (systemTenantId.equalsIgnoreCase(item.getTenantId()) || (tenantId != null && tenantId.equalsIgnoreCase(item.getTenantId())))) {
                list.add(item);
            }
        }
        // The sort is stable, so rows with equal OrderNo keep their list order.
        list.sort((a, b) -> Integer.compare(a.getOrderNo(), b.getOrderNo()));
        return list;
    }

    /**
     * 某类别的字典项树（按 ParentId），不分租户
     */
    public static String getDataDictTreeJson(String configType, boolean needRoot) {
        List<DataDict> list = new ArrayList<>();
        for (DataDict item : getAllDataDict()) {
            // A null configType gives an empty list and so a tree that is only the root, or "[]".
            if (configType != null && configType.equals(item.getConfigType())) {
                list.add(item);
            }
        }
        return toTreeJson(list, configType, needRoot);
    }

    /**
     * 某类别下本租户与系统租户的字典项树
     */
    public static String getTenantAndSystemDataDictTreeJson(String tenantId, String configType, boolean needRoot) {
        // Same tree as getDataDictTreeJson but limited to the tenant's and System rows, in OrderNo
        // order.
        return toTreeJson(getTenantAndSystemDictByConfigType(tenantId, configType), configType, needRoot);
    }

    /**
     * 树节点：id 为 ConfigId，文本为 ConfigName（为空时取 ConfigKey），属性为字典项的JSON；
     * needRoot 时加一个以类别为文本的根节点 Root，无上级的项挂在其下
     */
    private static String toTreeJson(List<DataDict> list, String configType, boolean needRoot) {
        List<TreeNode> tree = new ArrayList<>();
        // The root's id "Root" is the parent for top-level rows, so it must match the fallback pid
        // below.
        if (needRoot) {
            TreeNode root = new TreeNode();
            root.setId("Root");
            root.setPid("");
            root.setText(configType);
            root.setState("open");
            tree.add(root);
        }
        for (DataDict item : list) {
            TreeNode node = new TreeNode();
            node.setId(item.getConfigId());
            // With needRoot a row without ParentId gets pid "Root"; without it the pid is "" and
            // the row is a top-level node.
            node.setPid(StringUtil.isNotEmpty(item.getParentId()) ? item.getParentId() : (needRoot ? "Root" : ""));
            // For a row with empty ConfigName and key K, the node text is K.
            node.setText(StringUtil.isNotEmpty(item.getConfigName()) ? item.getConfigName() : item.getConfigKey());
            // The whole row is serialised into attributes so the client gets every field of the
            // item.
            node.setAttributes(JsonHelper.objectToJSON(item));
            node.setOrderNo(item.getOrderNo());
            node.setState("open");
            tree.add(node);
        }
        // TreeNodeHelper links the nodes by pid into the tree before serialising.
        String json = new TreeNodeHelper().generateTreeRoot(tree).toJsonTreeString(true);
        // An empty serialisation is replaced by "[]" so callers always get a JSON array.
        return StringUtil.isEmpty(json) ? "[]" : json;
    }
}
