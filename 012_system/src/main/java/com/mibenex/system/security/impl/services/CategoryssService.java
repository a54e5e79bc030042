/*
 * Reads, checks and deletes Category records scoped by tenant and group key, and renders a group's
 * categories as a JSON tree. getTreeNodes loads the flat list through getListByGroupKey, wraps
 * each row in a TreeNode, and lets TreeNodeHelper build the hierarchy. isExistCodeInGroup rests on
 * getModelByCode. Every list lookup goes through the one select statement, whose filters come from
 * the map keys that are set.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ICategoryssService;
import com.mibenex.system.security.impl.model.Category;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class CategoryssService extends MyBatisImpl<String, Category> implements ICategoryssService {

    /**
     * 分组的分类树（JSON）：节点 id 为分类编码，pid 为上级分类编码，attributes 为分类本身；needRoot 时加上 id 为 Root 的根节点
     */
    public String getTreeNodes(String tenantId, String groupKey, boolean needRoot) {
        // A flat list in insertion order: the optional Root node first, then the categories in the
        // order the select returns them; TreeNodeHelper builds the nesting from id and pid.
        List<TreeNode> list = new ArrayList<TreeNode>();
        if (needRoot) {
            TreeNode root = new TreeNode();
            root.setId("Root");
            // An empty pid marks the root as having no parent.
            root.setPid("");
            root.setText("系统根节点");
            root.setState("open");
            list.add(root);
        }
        for (Category c : getListByGroupKey(tenantId, groupKey)) {
            TreeNode node = new TreeNode();
            // Node ids are category codes rather than record ids, so codes need to be unique
            // within the group for each pid to point at one parent; isExistCodeInGroup is the
            // check for that.
            node.setId(c.getCategoryCode());
            node.setPid(c.getParentId());
            node.setText(c.getCategoryName());
            node.setOrderNo(c.getOrderNo());
            // The whole Category is serialized into attributes, so the tree's consumer receives
            // every field of the row.
            node.setAttributes(JsonHelper.objectToJSON(c));
            list.add(node);
        }
        // TreeNodeHelper does both the tree build and the JSON rendering; this method only
        // supplies the flat node list.
        return new TreeNodeHelper().generateTreeRoot(list).toJsonTreeString(true);
    }

    /**
     * 分类编码在租户的分组内是否已被使用
     */
    public boolean isExistCodeInGroup(String categoryCode, String groupKey, String tenantId) {
        // True when any row matches the three keys; a null tenant or group is still sent as a null
        // map value.
        return getModelByCode(categoryCode, groupKey, tenantId) != null;
    }

    public List<Category> getListByGroupKey(String tenantId, String groupKey) {
        // Passes a null parentId, which still puts the ParentId key in the map with a null value.
        return getListByGroupKeyParentId(tenantId, groupKey, null);
    }

    public List<Category> getListByGroupKeyParentId(String tenantId, String groupKey, String parentId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        ht.put("GroupKey", groupKey);
        ht.put("ParentId", parentId);
        return this.getList("select", ht);
    }

    public Category getModelByCode(String categoryCode, String groupKey, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        ht.put("GroupKey", groupKey);
        ht.put("CategoryCode", categoryCode);
        // Uses getList and the first row instead of getUnique, so duplicates reach the caller as
        // one result, and no match gives null.
        List<Category> list = this.getList("select", ht);
        return list.isEmpty() ? null : list.get(0);
    }

    public int deleteByGroupKeyCategoryCode(String tenantId, String groupKey, String categoryCode) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        ht.put("GroupKey", groupKey);
        ht.put("CategoryCode", categoryCode);
        // Returns the count from deleteByKey; all three keys go in one map to the
        // deleteByGroupKeyCategoryCode statement.
        return this.deleteByKey("deleteByGroupKeyCategoryCode", ht);
    }

    public int deleteByTenantId(String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        // Sends only TenantId, to the deleteByTenantId statement.
        return this.deleteByKey("deleteByTenantId", ht);
    }

    public List<Category> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Names the columns explicitly instead of using *, and returns LastUpdateTime under the
        // name UpdateTime, so rows mapped to Category carry it under that name; order-by again
        // precedes the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_category", "Id, GroupKey, CategoryCode, CategoryName, ParentId, OrderNo, CreatorId, CreatorRealName, CreatedTime, LastUpdateTime AS UpdateTime, TenantId", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Category.class);
    }

    public String getNamespace() {
        return Category.class.getName();
    }
}
