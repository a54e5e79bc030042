/*
 * Serves the HTTP endpoints for data dictionary types. Each endpoint reads request parameters
 * through WebHelper, calls IDataDictTypeService, and writes a JSON result with JsonHelper;
 * IDataDictService is also called where dictionary entries follow their type. Types are kept per
 * tenant and linked by parent id. Deleting therefore checks for child types, and renaming a type
 * also renames the type name stored on its dictionary entries. getDataDictTypeTreeJson turns the
 * tenant's types into TreeNode objects, optionally adds a synthetic root, and returns them as
 * nested tree JSON.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.IDataDictService;
import com.mibenex.system.security.impl.iservices.IDataDictTypeService;
import com.mibenex.system.security.impl.model.DataDictType;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/security/dataDictType/")
public class DataDictTypeController extends BaseController{
    @Autowired
    IDataDictTypeService dataDictTypeService;
    @Autowired
    IDataDictService dataDictService;

    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) {
        // Loads the type by the request's key id; a null result produces a failure response
        // instead of a data payload.
        DataDictType entity = dataDictTypeService.getModel(WebHelper.getKeyId());
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        String jsonResult = entity==null?JsonHelper.outResult(false, "获取数据失败"):JsonHelper.outDataObjResult(true, "获取成功", json);
        JsonHelper.write(response, jsonResult);
    }
    @RequestMapping("delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String id = WebHelper.getKeyId();
        // Deletes by key id without checking for child types or touching dictionary entries,
        // unlike deleteByIdTypeName below.
        dataDictTypeService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteByIdTypeName")
    public void deleteByIdTypeName(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        String id = WebHelper.query("id");
        // Any child type under this id stops the deletion, so a type can only be removed once
        // nothing lists it as parent.
        List<DataDictType> list = dataDictTypeService.getListByParentId(id,tenantId);
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            jsonResult = JsonHelper.outResult(false, "分类存在子级");
            JsonHelper.write(response, jsonResult);
            return;
        }
        String typeName = WebHelper.query("typeName");
        // The type row is removed by id, while its dictionary entries are removed by the separate
        // typeName parameter together with the tenant id.
        dataDictTypeService.delete(id);
        dataDictService.deleteByConfigType(typeName,tenantId);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveModel")
    @Transactional
    public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataDictType entity = new DataDictType();
        String jsonResult = "";
        // Add path: the form fills a new entity, which gets a fresh Guid and is rejected if its
        // tenant already has a type with the same name.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = (DataDictType) WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            boolean isExist = dataDictTypeService.isExistTypeName(entity.getTypeName(),entity.getTenantid());
            if (isExist)
            {
                jsonResult = JsonHelper.outResult(false, entity.getTypeName()+"已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }
            dataDictTypeService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            // Edit path: the stored row is loaded by keyId and the form values are applied onto
            // it; an unknown id ends with a failure response.
            entity = dataDictTypeService.getModel(entityId);
            if (entity == null) {
                jsonResult = JsonHelper.outResult(false, "获取数据失败");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // Captured before queryEntity overwrites the entity, so the old name is still known
            // for the comparison and for renaming the dictionary entries.
            String oldTypeName = entity.getTypeName();
            entity = (DataDictType) WebHelper.queryEntity(entity);
            // The comparison ignores case, so a change such as Color to color skips both the
            // uniqueness check and updateConfigType; any other rename must be unique and moves the
            // entries from the old name to the new one.
            if (!oldTypeName.equalsIgnoreCase(entity.getTypeName())) {
                boolean isExist = dataDictTypeService.isExistTypeName(entity.getTypeName(),entity.getTenantid());
                if (isExist)
                {
                    jsonResult = JsonHelper.outResult(false, entity.getTypeName()+"已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The entries are renamed before the type row is updated, and both writes run
                // inside the method's transaction.
                dataDictService.updateConfigType(entity.getTypeName(), oldTypeName,entity.getTenantid());
            }
            dataDictTypeService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getDataDictTypeTreeJson")
    public void getDataDictTypeTreeJson(HttpServletRequest request, HttpServletResponse response) {
        IUser currUser = WebHelper.getCurrentUser();
        // needRoot defaults to false when the parameter is absent.
        boolean needRoot = RequestUtil.getBoolean("needRoot",false);
        String data = getTreeNodes(currUser.getTenantId(), needRoot);
        String jsonResult = JsonHelper.outDataArrResult(true, "", data, CodeEnum.success);

        JsonHelper.write(response, jsonResult);
    }

    public String getTreeNodes(String tenantId, boolean needRoot) {

        List<DataDictType> list = dataDictTypeService.getListByTenantId(tenantId);
        List<TreeNode> tree = new ArrayList<TreeNode>();
        // When requested, a node with id Root, an empty pid and open state is placed ahead of all
        // type nodes.
        if (needRoot) {
            //构造系统根节点
            TreeNode node = new TreeNode();
            node.setId("Root");
            node.setPid("");
            node.setText("系统根节点");
            node.setState("open");
            tree.add(node);
        }
        for (DataDictType d : list) {
            TreeNode node = new TreeNode();
            node.setId(d.getId());
            // Parent links come from parentId, and TreeNodeHelper.generateTreeRoot assembles the
            // flat list into a hierarchy from these id/pid pairs.
            node.setPid(d.getParentId());
            node.setText(d.getTypeName());
            String jsonStr = JsonHelper.objectToJSON(d);
            // The whole entity is serialized into the node's attributes, so the client receives
            // every field of the type along with the tree.
            node.setAttributes(jsonStr);
            node.setState("open");
            tree.add(node);
        }
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        // The string from toJsonTreeString(true) becomes the data array in the outDataArrResult
        // response.
        return treeNodeHelper.generateTreeRoot(tree).toJsonTreeString(true);
    }
}
