/*
 * Spring MVC endpoints for relation-type records. Each endpoint reads request parameters through
 * WebHelper, calls IRelationTypeService, and writes a JSON result string straight to the response
 * instead of returning a view. Saving keeps type codes unique within the current user's tenant,
 * checking only on add or when an edit changes the code. Another endpoint turns the records of one
 * info type into a flat tree of nodes, with an optional synthetic root.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeService;
import com.mibenex.process.org.api.strategy.models.RelationType;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

///
///  权限关联类型控制器
///

@Controller
@RequestMapping("/workflow/security/relation/relationType/")
public class RelationTypeController extends BaseController
{
	/**
	 * All reads and writes of relation types go through this injected service.
	 */
	@Autowired
    IRelationTypeService  relationTypeService;

    @RequestMapping("getModel")
    public void getModel( HttpServletRequest request, HttpServletResponse response)
    {
        RelationType entity = (RelationType)relationTypeService.getModel(WebHelper.getKeyId());
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        // The entity is serialized before the null check; when it is null the failure message is
        // sent and the serialized value is not used.
        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败"):
        JsonHelper.outDataObjResult(true, "获取成功", json);
        JsonHelper.write(response, jsonResult); 
    }


    @RequestMapping("delete")
    public void delete( HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        String jsonResult = "";
        String id = WebHelper.getKeyId();
        // Success is reported whenever the service call returns; an exception from it leaves the
        // method through its throws clause and no JSON is written.
        relationTypeService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult); 
    }


    @RequestMapping("saveModel")
    public void saveModel( HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        RelationType entity = new RelationType();
        // The tenant id scopes the duplicate-code lookups in both the add and the edit branch.
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        String jsonResult = "";
        //新增
        if (WebHelper.getFormAction().equals(FormAction.Add))
        {
            entity = (RelationType)WebHelper.queryEntity(entity);
            String typeCode = entity.getTypeCode();
            RelationType existModel = relationTypeService.getModelByCode(typeCode, tenantId);
        
            if (existModel != null)
            {
                jsonResult = JsonHelper.outResult(false, "类型编码已存在");
                JsonHelper.write(response, jsonResult); 
                return;
            }
            // A fresh guid is set after the posted fields are bound, so any id sent with the form
            // is overwritten.
            entity.setId(Guid.getNewGuid());
            relationTypeService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        else //修改
        {
            // On edit, the key and the new code are read directly from the request, and the stored
            // record is loaded first so its current code can be compared.
            String entityId = WebHelper.query("keyId");
            String typeCode = WebHelper.query("typeCode");
            entity = (RelationType)relationTypeService.getModel(entityId);
            if (entity == null)
            {
                jsonResult = JsonHelper.outResult(false, "获取数据失败");
                JsonHelper.write(response, jsonResult); 
                return;
            }
            String OlDtypeCode = entity.getTypeCode();
            //如果没有修改code,就不进行判断了
            if (!typeCode.equalsIgnoreCase(OlDtypeCode))
            {
                RelationType existModel = relationTypeService.getModelByCode(typeCode, tenantId);
                if (existModel != null)
                {
                    jsonResult = JsonHelper.outResult(false, "类型编码已存在");
                    JsonHelper.write(response, jsonResult); 
                    return;
                }
            }

            // Posted fields are bound onto the loaded record only after both checks pass, and the
            // result is then updated.
            entity = (RelationType)WebHelper.queryEntity(entity);
            relationTypeService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }

        JsonHelper.write(response, jsonResult); 
    }


    ///
    /// 获取树形结构的RelationType
    ///
    @RequestMapping("getTreeJsonByInfoType")
    public void getDataDictTreeJson( HttpServletRequest request, HttpServletResponse response)
    {
        boolean needRoot = WebHelper.queryBoolean("needRoot", false);
        String infoType = WebHelper.query("infoType");
        String tenantId = WfWebHelper.getCurrentUser().getTenantId();
        List<RelationType> list = relationTypeService.getListByInfoType(infoType, tenantId);
        List<TreeNode> tree = new ArrayList<TreeNode>();
        // The root node uses the id "Root", the same value every record node gets as its parent
        // id.
        if (needRoot)
        {
            TreeNode node = new TreeNode();
            node.setId("Root");
            node.setPid("");
            node.setText("系统根节点");
            node.setAttributes("");
            tree.add(node);
        }
        for (RelationType d : list)
        {
            TreeNode node = new TreeNode();
            node.setId(d.getTypeCode());
            // The parent id is "Root" even when needRoot is false, and the type code serves as the
            // node id.
            node.setPid("Root");
            node.setText(d.getTypeTitle());
            tree.add(node);
        }

        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonTreeData = treeNodeHelper.generateTreeRoot(tree).toJsonTreeString();
        // The tree JSON is sent as the data array with an empty message and a success code.
        String jsonResult = JsonHelper.outDataArrResult(true, "", jsonTreeData, CodeEnum.success);
        JsonHelper.write(response, jsonResult); 
    }

}
