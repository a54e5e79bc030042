/*
 * Queries job titles for a tenant and renders them as a JSON tree keyed by job code and parent
 * code. params gives each method a fresh map holding tenantId. Each method adds its own filter key
 * before calling the select statement, and getJsonNodes reuses getAllByTenantId for its rows.
 */
package com.mibenex.system.admin.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.admin.impl.api.IPostJobService;
import com.mibenex.system.admin.impl.model.PostJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("postJobService")
public class PostJobService extends MyBatisImpl<String, PostJob> implements IPostJobService {

    /**
     * Builds a new map on each call, so keys added by one method never leak into another.
     */
    private static Map<String, Object> params(String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("tenantId", tenantId);
        return ht;
    }

    public List<PostJob> getAllByTenantId(String tenantId) {
        Map<String, Object> ht = params(tenantId);
        ht.put("orderBy", "job_code");
        return getList("select", ht);
    }

    /**
     * Every node gets order 0, so sibling order is whatever the job_code sort in getAllByTenantId
     * produced. The optional root has the lower-case id root and an empty parent.
     */
    public String getJsonNodes(String tenantId, boolean needRoot) {
        List<TreeNode> list = new ArrayList<>();
        if (needRoot) {
            list.add(new TreeNode("root", "", "职务", "false", "open", 0, "{}"));
        }
        for (PostJob job : getAllByTenantId(tenantId)) {
            list.add(new TreeNode(job.getJobCode(), job.getParentCode(), job.getJobName(), "false", "open", 0, JsonHelper.objectToJSON(job)));
        }
        return new TreeNodeHelper().generateTreeRoot(list).toJsonTreeString(true);
    }

    public List<PostJob> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Aliases columns from snake_case to camelCase, such as job_code AS jobCode, so each row
        // maps onto the matching PostJob property.
        String fields = "Id, job_code AS jobCode, job_name AS jobName, job_level AS jobLevel, job_description AS jobDescription,"
                + " parent_code AS parentCode, TenantId, created_time AS createdTime";
        return MapperDbHelper.getListByProPageQuery("sys_PostJob", fields, "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, PostJob.class);
    }

    public boolean isExisPostJobCode(String jobCode, String tenantId) {
        Map<String, Object> ht = params(tenantId);
        ht.put("jobCode", jobCode);
        return !getList("select", ht).isEmpty();
    }

    public boolean isExisPostJobName(String jobName, String tenantId) {
        Map<String, Object> ht = params(tenantId);
        ht.put("jobName", jobName);
        return !getList("select", ht).isEmpty();
    }

    /**
     * True when any job in the tenant names jobCode as its parentCode, that is, when the job has
     * children.
     */
    public boolean isExistChildByParentCode(String jobCode, String tenantId) {
        Map<String, Object> ht = params(tenantId);
        ht.put("parentCode", jobCode);
        return !getList("select", ht).isEmpty();
    }

    @Override
    public String getNamespace() {
        return PostJob.class.getName();
    }
}
