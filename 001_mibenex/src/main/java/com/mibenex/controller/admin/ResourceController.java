/*
 * Serves the admin endpoints for menu/permission resources. These build resource trees, optionally
 * marked with the ids a role already holds, and they create, copy, publish and export resources.
 * Tree and role lookups are scoped by the current user's tenant, except the tenant-specific tree
 * and publishing, which take tenant ids from the request. Publishing copies resources into other
 * tenants by prefixing their ResourceId and ParentId with the target tenant id. The export turns
 * selected sys_Resource rows into a downloadable SQL script of INSERT statements followed by
 * UPDATE statements.
 */
package com.mibenex.controller.admin;

import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IRoleInResourceService;
import com.mibenex.system.admin.impl.model.Resource;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/admin/resource/")
public class ResourceController extends BaseController {

    /**
     * Does the resource CRUD and builds the JSON trees.
     */
    @Autowired
    IResourceService resourceService;

    /**
     * Supplies the comma-separated resource ids granted to a role.
     */
    @Autowired
    IRoleInResourceService roleInResourceService;

    /**
     * 删除
     *
     * @param request
     * @param response
     */
    @RequestMapping("deleteResource")
    public void deleteResource(HttpServletRequest request, HttpServletResponse response) {
        String resourceId = WebHelper.getKeyId();
        // The reply reports success only when the service returns a positive count.
        int n = resourceService.deleteAndSubs(resourceId);
        String jsonResult = JsonHelper.outResult(n > 0, n > 0 ? "删除成功" : "删除失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 资源树
     *
     * @param request
     * @param response
     */
    @RequestMapping("resourceTreeJson")
    public void resourceTreeJson(HttpServletRequest request, HttpServletResponse response) {
        String tenantId = super.getCurrentWfUser().getTenantId();
        // Same tree source as resourceTreeJsonByTenantId below, but scoped to the caller's tenant
        // and called with true instead of false.
        String jsonTree = resourceService.getJsonNodes(tenantId, true);
        String jsonResult = jsonTree;
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 根据租户Id获取资源树
     *
     * @param request
     * @param response
     */
    @RequestMapping("resourceTreeJsonByTenantId")
    public void getResourceTreeJsonByTenantId(HttpServletRequest request, HttpServletResponse response) {
        String tenantId = WebHelper.query("tenantId");
        String jsonTree = resourceService.getJsonNodes(tenantId, false);
        String jsonResult = jsonTree;
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取角色资源
     *
     * @param request
     * @param response
     */
    @RequestMapping("allResourceTreeJsonAndCheckResource")
    public void allResourceTreeJsonAndCheckResource(HttpServletRequest request, HttpServletResponse response) {
        String roleId = RequestUtil.getString("roleId");
        String rresType = RequestUtil.getString("rresType");
        String tenantId = super.getCurrentWfUser().getTenantId();
        // A non-empty rresType narrows the role's resources to that type. Otherwise all of the
        // role's resources are read.
        String resources = StringUtil.isNotEmpty(rresType) ? roleInResourceService.getRoleInResourceByRresType(roleId, rresType, tenantId) : roleInResourceService.getRoleInResource(roleId, tenantId);

        List<String> listCheck = new ArrayList<>();
        // A null, empty or whitespace-only string leaves the list empty, so the tree comes back
        // with nothing checked.
        if (!StringUtil.isNullOrWhiteSpace(resources)) {
            listCheck = ArrayUtil.convertList(resources.split(","));
        }
        // The whole tenant tree is returned, with the role's resource ids marked as checked.
        String jsonTree = resourceService.getJsonNodesAndCheckedTargetResource(tenantId, listCheck);
        String jsonResult = jsonTree;
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 获取角色的资源Id列表
     */
    @RequestMapping("getResourceIdsByRoleId")
    public void getResourceByRoleId(HttpServletRequest request, HttpServletResponse response) {
        String roleId = RequestUtil.getString("roleId");
        String rresType = RequestUtil.getString("rresType");
        String tenantId = super.getCurrentWfUser().getTenantId();
        String resources = StringUtil.isNotEmpty(rresType) ? roleInResourceService.getRoleInResourceByRresType(roleId, rresType, tenantId) : roleInResourceService.getRoleInResource(roleId, tenantId);

        List<String> listCheck = new ArrayList<>();
        if (!StringUtil.isNullOrWhiteSpace(resources)) {
            listCheck = ArrayUtil.convertList(resources.split(","));
        }
        // Uses the same lookup as allResourceTreeJsonAndCheckResource but returns only the id
        // array. For example, "a,b" becomes ["a","b"], and no role resources gives [].
        String jsonResult = JsonHelper.objectToJSON(listCheck);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 资源树
     *
     * @param request
     * @param response
     */
    @RequestMapping("allResourceTreeJson")
    public void allResourceTreeJson(HttpServletRequest request, HttpServletResponse response) {
        String tenantId = super.getCurrentWfUser().getTenantId();
        // Here the checked ids come straight from the request instead of from a role.
        String checkedIds = RequestUtil.getString("checkedIds");
        List<String> listCheckedIds = new ArrayList<>();
        if (StringUtil.isNotEmpty(checkedIds)) {
            listCheckedIds = CollectionUtil.stringToIList(checkedIds, ",");
        }
        String jsonTree = resourceService.getJsonNodesAndCheckedTargetResource(tenantId, listCheckedIds);
        String jsonResult = jsonTree;
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("publishResourceToTenantor")
    public void publishResourceToTenantor(HttpServletRequest request, HttpServletResponse response) {
        try {
            String ids = WebHelper.query("ids");
            String tenantCodes = WebHelper.query("tenantCodes");
            IUser iUser = WebHelper.getCurrentUser();
            List<Resource> listResources = resourceService.getListByInIds(ids);
            // tenantCodes is split into the list of target tenants. Every selected resource is
            // copied to every tenant in it.
            List<String> tenantIdList = CollectionUtil.stringToIList(tenantCodes);
            for (Resource r : listResources) {
                for (String tenantId : tenantIdList) {
                    Resource resource = new Resource();
                    // A fresh Resource is filled from the source on each pass, so changes made for
                    // one tenant never leak into the copy for the next.
                    BeanUtil.copyNotNullProperties(resource, r);
                    // Copies are named by prefixing the tenant id. Tenant "t1" and resource
                    // "menu1" give "t1_menu1". A copy that already exists is skipped, so
                    // publishing again adds only the missing ones.
                    String newResourceId = tenantId + "_" + resource.getResourceId();
                    if (!resourceService.isExistResourceId(newResourceId, tenantId)) {
                        resource.setId(Guid.getNewGuid());
                        resource.setResourceId(newResourceId);
                        // The parent is prefixed the same way so the copied tree links to the
                        // tenant's own copies. An empty parent, or "Root" in any case, is left as
                        // is because it marks a top-level node.
                        if (StringUtil.isNotEmpty(resource.getParentId()) && !resource.getParentId().equalsIgnoreCase("Root")) {
                            resource.setParentId(tenantId + "_" + resource.getParentId());
                        }
                        resource.setIsTenantMust(0);
                        resource.setCreator(iUser.getRealName());
                        resource.setCreatedTime(DateUtil.getCurrentDate());
                        resource.setTenantId(tenantId);
                        resourceService.create(resource);
                    }
                }
            }
            String jsonResult = JsonHelper.outResult(true, "发布成功");
            JsonHelper.write(response, jsonResult);
        } catch (Exception e) {
            String jsonResult = JsonHelper.outResult(false, "发布出错" + e.getMessage());
            LogUtil.writeDebugLog(e.toString());
            JsonHelper.write(response, jsonResult);
        }
    }


    /**
     * 复制新增一个资源
     *
     * @param request
     * @param response
     */
    @RequestMapping("saveCopyAdd")
    public void saveCopyAdd(HttpServletRequest request, HttpServletResponse response) {
        try {
            String id = WebHelper.query("id");
            Resource resource = resourceService.getModel(id);
            // The loaded record gets a new GUID and is then saved as a new row. A missing id leads
            // to an exception, which is reported through the catch below.
            resource.setId(Guid.getNewGuid());
            resource.setName(resource.getName() + "_请重命名");
            // The alias is set after the rename, so it takes the suffixed name.
            resource.setAlias(resource.getName());
            resource.setCreatedTime(DateUtil.getCurrentDate());
            resource.setCreator(super.getCurrentWfUser().getRealName());
            // The ResourceId also gets the suffix, so the copy does not collide with the
            // original's ResourceId.
            resource.setResourceId(resource.getResourceId() + "_请重命名");
            resourceService.create(resource);

            String jsonResult = JsonHelper.outResult(true, "复制新增成功");
            JsonHelper.write(response, jsonResult);
        } catch (Exception e) {
            String jsonResult = JsonHelper.outResult(false, "复制出错" + e.getMessage());
            LogUtil.writeDebugLog(e.toString());
            JsonHelper.write(response, jsonResult);
        }
    }

    /**
     * 保存一个Resource实体
     *
     * @param request
     * @param response
     */
    @RequestMapping("saveSample")
    public void saveSample(HttpServletRequest request, HttpServletResponse response) {
        try {
            Resource resource = new Resource();
            // The request supplies the name and ResourceId. The fields set after this give a new
            // resource fixed defaults for a visible, enabled navigation menu entry.
            resource = WebHelper.queryEntity(resource);
            resource.setId(Guid.getNewGuid());
            resource.setType("menu");
            resource.setInfoType("Navigation");
            resource.setMultiInfo(2);
            resource.setVisible(true);
            resource.setTarget("_default");
            resource.setEnabled(true);
            resource.setMenuImg("fa-file-text-o");
            resource.setAlias(resource.getName());
            resource.setCreatedTime(DateUtil.getCurrentDate());
            resource.setCreator(super.getCurrentWfUser().getRealName());
            resource.setTenantId(super.getCurrentWfUser().getTenantId());
            // The duplicate check looks up the ResourceId within the current tenant. Only when
            // nothing is found is the resource created.
            Resource r = resourceService.getModelByResourceId(super.getCurrentWfUser().getTenantId(), resource.getResourceId());
            if (r == null) {
                resourceService.create(resource);
                String jsonResult = JsonHelper.outResult(true, "保存成功");
                JsonHelper.write(response, jsonResult);
            } else {
                String jsonResult = JsonHelper.outResult(false, resource.getResourceId() + "此列表的系统菜单已存在");
                JsonHelper.write(response, jsonResult);
            }
        } catch (Exception e) {
            String jsonResult = JsonHelper.outResult(false, "保存出错" + e.getMessage());
            LogUtil.writeDebugLog(e.toString());
            JsonHelper.write(response, jsonResult);
        }
    }


    @RequestMapping("downloadResourceSql")
    public void downloadResourceSql(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String ids = RequestUtil.getString("ids");
        // The ids are quoted into the SQL IN clause below, so a quote or backslash in them is
        // refused before any query is built.
        if (!StringUtil.isNullOrWhiteSpace(ids) && (ids.contains("'") || ids.contains("\\"))) {
            JsonHelper.write(response, JsonHelper.outResult(false, "参数无效"));
            return;
        }
        DataMate action = new DataMate("sys_Resource");
        // With no ids, the where string is empty and no ID filter is applied.
        String where = !StringUtil.isNullOrWhiteSpace(ids) ? StringUtil.format("ID in ({0})", CollectionUtil.stringsToSinglequoteString(ids)) : "";
        List<Map<String, Object>> list = action.select(false, where);
        StringBuilder insertSql = new StringBuilder();
        List<String> listKey = new ArrayList<>();
        // ResourceId is passed as the key column to both generators.
        listKey.add("ResourceId");
        // These properties are left out of the generated statements.
        List<String> listRemove = new ArrayList<>();
        listRemove.add("hasChildren");
        listRemove.add("oleResourceId");
        listRemove.add("children");
        listRemove.add("remarks");
        listRemove.add("updatetor");
        listRemove.add("updateTime");
        listRemove.add("isInsert");
        insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey, listRemove, false, "sys_", "Resource"));
        // Three line breaks separate the INSERT block from the UPDATE block in the same script.
        insertSql.append("\r\n");
        insertSql.append("\r\n");
        insertSql.append("\r\n");
        insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list, listKey, listRemove, "sys_", "Resource"));
        String filePathName = "Data_ResourceSql.sql";
        // The script is sent as a download named Data_ResourceSql.sql rather than as JSON.
        FileDownUtil.downloadFileByContent(response, filePathName, insertSql.toString());
    }

}
