/*
 * Serves the JSON endpoints for maintaining relations, which are trees of relation items grouped
 * under a relation key and a tenant. It also maintains the links between those items and
 * relation-type codes. Each handler reads request values through WebHelper or RequestUtil, calls
 * the injected services and writes a JSON result string straight to the response instead of
 * returning a view. Items point to their parent through parentId. Deletes first collect an item's
 * subtree by following those parent links, then remove the items and their type links together. A
 * relation with all its items and links can be exported as one XML document and imported again
 * after checks on file type, tenant and key uniqueness.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.strategy.iservices.IRelationItemService;
import com.mibenex.process.org.api.strategy.iservices.IRelationService;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeRelService;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeService;
import com.mibenex.process.org.api.strategy.models.Relation;
import com.mibenex.process.org.api.strategy.models.RelationItem;
import com.mibenex.process.org.api.strategy.models.RelationType;
import com.mibenex.process.org.api.strategy.models.RelationTypeRel;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Every handler is void and answers by writing to HttpServletResponse, so the mapped paths return
 * raw JSON, or a file for the XML download.
 */
@Controller
@RequestMapping(value = { "/workflow/security/relation/" })
public class RelationController extends BaseController {
    // The four services are injected by Spring and shared by all handlers. Items and type links
    // are looked up by relation key, parent id, item id and tenant, not through the Relation
    // object.
    @Autowired
    IRelationService relationService;
    @Autowired
    IRelationItemService relationItemService;
    @Autowired
    IRelationTypeRelService relationTypeRelService;
    @Autowired
    IRelationTypeService relationTypeService;

    @RequestMapping(value = { "getModel" })
    public void getModel(HttpServletRequest request, HttpServletResponse response) {
        // The id comes from WebHelper.getKeyId(), not from the request parameter passed in. A null
        // entity gives a failure result instead of an empty data object.
        Relation entity = this.relationService.<Relation>getModel(WebHelper.getKeyId());
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        String jsonResult = (entity == null) ? JsonHelper.outResult(false, "获取数据失败") :
                JsonHelper.outDataObjResult(true, "获取成功", json);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "delete" })
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String id = WebHelper.getKeyId();
        // The relation is loaded only to read its relation key, which the items under it use as
        // their parent id.
        Relation relation = this.relationService.<Relation>getModel(id);
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        String relationKey = relation.getRelationKey();
        // Items whose parent id equals the relation key are the top-level nodes of this relation.
        // Each is removed with its whole subtree and its type links before the relation row itself
        // is deleted.
        List<RelationItem> listItem = this.relationItemService.getListByParentId(relationKey, tenantId);
        for (RelationItem relationItem : listItem) {
            String itemId = relationItem.getId();
            deleteRelationItemAndAllSubs(itemId, tenantId);
        }
        this.relationService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "saveModel" })
    public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        Relation entity = new Relation();
        String jsonResult = "";
        // On Add, a new Relation is filled from the form and given a fresh GUID, so any id sent by
        // the client is replaced.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            this.relationService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            // For an edit, the stored record is loaded by keyId and then passed to queryEntity.
            // The update therefore starts from the persisted values rather than from an empty
            // object.
            entity = this.relationService.<Relation>getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            this.relationService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "getItemModel" })
    public void getItemModel(HttpServletRequest request, HttpServletResponse response) {
        // Same lookup and null handling as getModel, but for a single relation item.
        RelationItem entity = this.relationItemService.<RelationItem>getModel(WebHelper.getKeyId());
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        String jsonResult = (entity == null) ? JsonHelper.outResult(false, "获取数据失败") :
                JsonHelper.outDataObjResult(true, "获取成功", json);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "saveItemModel" })
    public void saveItemModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        RelationItem entity = new RelationItem();
        String jsonResult = "";
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            // ownerId may hold several comma-separated ids. In that case one item is created per
            // owner, and the owner title is looked up by owner type.
            String ids = WebHelper.query("ownerId");
            entity = WebHelper.queryEntity(entity);
            // One entity object is reused for every owner; each pass gives it a new GUID, owner id
            // and title before saving. For example, ownerId "u1,u2" with ownerType "user" yields
            // two items titled with the two users' real names. Ids already present under the same
            // parent are skipped by bathAddSave.
            if (ids.indexOf(",") > -1) {
                String ownerType = entity.getOwnerType();
                if (ownerType.equalsIgnoreCase("user")) {
                    List<com.mibenex.process.org.api.integrate.imodel.IUser> listUsers = WorkflowAPI.getOrgEngineManager().getUserService().getUserListByUserIds(ids);
                    for (com.mibenex.process.org.api.integrate.imodel.IUser iUser : listUsers) {
                        entity.setId(Guid.getNewGuid());
                        entity.setOwnerId(iUser.getUserId());
                        entity.setOwnerTitle(iUser.getRealName());
                        bathAddSave(entity);
                    }
                } else if (ownerType.equalsIgnoreCase(GroupType.role.toString())) {
                    List<String> listIds = CollectionUtil.stringToIList(ids, true);
                    for (String roleCode : listIds) {
                        // Roles are resolved by code under the tenant id carried by the submitted
                        // form. The org branch below uses the logged-in user's tenant instead.
                        IGroup group = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupByCode(entity.getTenantid(), roleCode, GroupType.role.toString());
                        entity.setId(Guid.getNewGuid());
                        entity.setOwnerId(roleCode);
                        entity.setOwnerTitle(group.getGroupName());
                        bathAddSave(entity);
                    }
                } else if (ownerType.equalsIgnoreCase(GroupType.org.toString())) {
                    List<String> listIds = CollectionUtil.stringToIList(ids, true);
                    for (String orgId : listIds) {
                        IGroup group = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupById(tenantId, orgId, GroupType.org.toString());
                        entity.setId(Guid.getNewGuid());
                        entity.setOwnerId(orgId);
                        entity.setOwnerTitle(group.getGroupName());
                        bathAddSave(entity);
                    }
                }
            } else {
                // With a single id and no comma, the item is saved exactly as the form sent it,
                // including its ownerTitle, and only the id is generated here.
                entity.setId(Guid.getNewGuid());
                bathAddSave(entity);
            }
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            String entityId = WebHelper.query("keyId");
            entity = this.relationItemService.<RelationItem>getModel(entityId);
            // The old owner type and id are captured before queryEntity applies the form values.
            // queryEntity may return the same object, and the comparison below needs the stored
            // values.
            String oldType = entity.getOwnerType();
            String oldOwnerId = entity.getOwnerId();
            entity = WebHelper.queryEntity(entity);
            // If the owner is unchanged (compared without regard to case), the item is updated
            // without a duplicate check, so editing other fields never fails on the item's own
            // existing row.
            if (oldType.equalsIgnoreCase(entity.getOwnerType()) && oldOwnerId
                    .equalsIgnoreCase(entity.getOwnerId())) {
                this.relationItemService.update(entity);
                jsonResult = JsonHelper.outResult(true, "保存成功");
            } else {
                // When the owner changes, the new owner must not already exist under the same
                // parent, relation key and tenant. Otherwise the save fails with the owner title
                // and an error message.
                boolean isExist = this.relationItemService.isExistItemByParentId(entity.getParentId(), entity.getOwnerId(), entity.getOwnerType(), entity.getRefRelationKey(), entity.getTenantid());
                if (isExist) {
                    jsonResult = JsonHelper.outResult(false, entity.getOwnerTitle() + ",已存在");
                } else {
                    this.relationItemService.update(entity);
                    jsonResult = JsonHelper.outResult(true, "保存成功");
                }
            }
        }
        JsonHelper.write(response, jsonResult);
    }

    // Not a request mapping, but a helper for saveItemModel. It creates the item only when no item
    // with the same parent, owner id, owner type, relation key and tenant exists. A duplicate is
    // skipped silently, and the caller still reports success.
    public void bathAddSave(RelationItem entity) {
        boolean isExist = this.relationItemService.isExistItemByParentId(entity.getParentId(), entity
                .getOwnerId(), entity.getOwnerType(), entity.getRefRelationKey(), entity.getTenantid());
        if (!isExist)
            this.relationItemService.create(entity);
    }

    @RequestMapping(value = { "saveItemRelationTypeRel" })
    public void saveItemRelationTypeRel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String itemId = WebHelper.query("itemId");
        String data = WebHelper.query("data");
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        // data is a JSON array of RelationType objects; only each element's typeCode is used.
        List<RelationType> list = JsonHelper.jsonArrToObject(data, RelationType.class);
        List<RelationTypeRel> listOld = this.relationTypeRelService.getListByRelRelationItemId(itemId);
        // Links are only added, never removed. A type already linked to the item, compared by code
        // without regard to case, is skipped. For example, with an existing link "A" and data
        // codes "a" and "B", only a link for "B" is created.
        for (RelationType typeItem : list) {
            String relTypeCode = typeItem.getTypeCode();
            boolean isExist = false;
            for (RelationTypeRel oldItem : listOld) {
                if (oldItem.getRelTypeCode().equalsIgnoreCase(relTypeCode)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                RelationTypeRel rel = new RelationTypeRel();
                rel.setId(Guid.getNewGuid());
                rel.setRelItemId(itemId);
                rel.setRelTypeCode(relTypeCode);
                rel.setTenantid(tenantId);
                this.relationTypeRelService.create(rel);
            }
        }
        jsonResult = JsonHelper.outResult(true, "保存成功");

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "deleteItemAndAllSubs" })
    @Transactional
    public void deleteItem(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        // Unlike getItemModel, the item id is read from the "id" parameter, not keyId.
        String id = WebHelper.query("id");
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        deleteRelationItemAndAllSubs(id, tenantId);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    private void deleteRelationItemAndAllSubs(String itemId, String tenantId) {
        // The item is loaded only to learn its relation key, which limits the search for
        // descendants to that relation's items in the tenant.
        RelationItem item = this.relationItemService.<RelationItem>getModel(itemId);
        String relationKey = item.getRefRelationKey();
        List<RelationItem> listAll = this.relationItemService.getListByRelationkeyTenantId(relationKey, tenantId);
        List<RelationItem> listResult = new ArrayList();
        // listResult is filled from listAll by following parentId-to-id links from itemId. For
        // example, with X under the root, Y under X and Z under Y, starting at X gathers Y and Z
        // along the chain.
        CollectionUtil.getChildList(listAll, itemId, true, "id", "parentId", listResult);
        List<String> listIds = CollectionUtil.listT2ListString(listResult, "id");
        // Items are deleted by id, and then every type link whose item id is in the same list is
        // deleted, so no link is left pointing at a removed item.
        this.relationItemService.deleteByList(listIds);
        this.relationTypeRelService.deleteListByrelRelationItemIdList(listIds);
    }

    @RequestMapping(value = { "deleteRelationTypeRel" })
    public void deleteRelationTypeRel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String id = WebHelper.query("id");
        // Removes one item-to-type link by the link's own id; the item and the type stay.
        this.relationTypeRelService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "deleteRelationType" })
    @Transactional
    public void deleteRelationType(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        // The id parameter may be one id or a comma-separated list. For example, "t1,t2" deletes
        // two types, while "t1" is added to the list as it stands.
        String ids = WebHelper.query("id");
        List<String> listId = new ArrayList();
        if (ids.indexOf(",") > -1) {
            listId = CollectionUtil.stringToIList(ids);
        } else {
            listId.add(ids);
        }
        for (String id : listId) {
            // Links store the type code, not the type id. Each type's links are therefore deleted
            // by its code and tenant before the type itself is removed.
            RelationType model = this.relationTypeService.getModel(id);
            String typeCode = model.getTypeCode();
            this.relationTypeRelService.deleteByRelTypeCode(typeCode, model.getTenantid());
            this.relationTypeService.delete(id);
        }
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "getRelationTypeRelList" })
    public void getRelationTypeRelList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String itemId = WebHelper.query("itemId");
        // Returns every type link of the given item as a data array, with an empty message text.
        List<RelationTypeRel> list = this.relationTypeRelService.getListByRelRelationItemId(itemId);
        JSONArray jsonArr = JsonHelper.listToJSONArray(list);
        jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "getRelationList" })
    public void getRelationList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String categoryCode = WebHelper.query("categoryCode");
        List<Relation> list = null;
        // categoryCode is optional. When it is empty, every relation of the current tenant is
        // listed; otherwise only that category's relations are listed.
        if (StringUtil.isEmpty(categoryCode)) {
            list = this.relationService.<Relation>getListByTenantId(WebHelper.getCurrentUser().getTenantId());
        } else {
            list = this.relationService.<Relation>getListByTenantId(WebHelper.getCurrentUser().getTenantId(), categoryCode);
        }
        JSONArray jsonArr = JsonHelper.listToJSONArray(list);
        jsonResult = JsonHelper.outDataArrResult(true, "", jsonArr);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "getRelationItemTreeJson" })
    public void getRelationItemTreeJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String relationKey = WebHelper.query("relationKey");
        // A missing key or an unknown relation still returns success with an empty array "[]"
        // instead of an error, so the caller gets an empty tree.
        if (StringUtil.isEmpty(relationKey)) {
            String jsonResult = JsonHelper.outDataArrResult(true, "", "[]", CodeEnum.success);
            JsonHelper.write(response, jsonResult);
            return;
        }
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        Relation defRelation = this.relationService.getModelByRelationKey(relationKey, tenantId);
        if (defRelation == null) {
            String jsonResult = JsonHelper.outDataArrResult(true, "", "[]", CodeEnum.success);
            JsonHelper.write(response, jsonResult);
            return;
        }
        List<RelationItem> list = this.relationItemService.getListByRelationkeyTenantId(relationKey, tenantId);
        List<TreeNode> tree = new ArrayList();
        // A synthetic root node is built from the relation itself. Its id is the relation key, so
        // top-level items can point to it.
        TreeNode node = new TreeNode();
        node.setId(defRelation.getRelationKey());
        node.setPid("");
        node.setText(defRelation.getRelationTitle());
        node.setNodeType("Root");
        node.setState("open");
        tree.add(node);
        for (RelationItem d : list) {
            node = new TreeNode();
            node.setId(d.getId());
            // Items whose parent id is "" or "Root" are attached to the synthetic root; all others
            // keep their parent item id. For example, item A with parentId "" gets pid equal to
            // the relation key, and item B with parentId A's id hangs under A.
            if (d.getParentId().equalsIgnoreCase("") || d.getParentId().equalsIgnoreCase("Root")) {
                node.setPid(defRelation.getRelationKey());
            } else {
                node.setPid(d.getParentId());
            }
            node.setNodeType(d.getOwnerType());
            node.setText(d.getOwnerTitle());
            String jsonStr = JsonHelper.objectToJSON(d);
            // The whole item is serialized into the node attributes, so the client gets every item
            // field without another request.
            node.setAttributes(jsonStr);
            node.setState("open");
            tree.add(node);
        }
        // The flat list, with the root first, is turned into a nested tree by matching each node's
        // pid to another node's id before it is serialized.
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonTree = treeNodeHelper.generateTreeRoot(tree).toJsonTreeString(true);
        String jsonResult = JsonHelper.outDataArrResult(true, "", jsonTree, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping(value = { "downloadRelationInfoXml" })
    public void downloadRelationInfoXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            StringBuilder xml = new StringBuilder();
            // The document layout is: Root, holding a Relation element, a RelationItemList and a
            // RelationTypeRelList. uploadImportRelationInfoXml reads these same element names
            // back.
            xml.append("<Root>");
            String id = RequestUtil.getString("id");
            Relation defRelation = this.relationService.<Relation>getModel(id);
            if (defRelation == null) {
                // An unknown id returns without writing anything to the response.
                return;
            }
            com.mibenex.system.security.web.WebHelper.getCurrentUser();
            String relationXml = XmlEntityUtil.entityConvertToXml(defRelation, Relation.class, null, false);
            xml.append(relationXml);
            String relationKey = defRelation.getRelationKey();
            String tenantId = com.mibenex.system.security.web.WebHelper.getCurrentUser().getTenantId();
            // Items are exported for the relation key under the current user's tenant, the same
            // set the tree endpoint shows.
            List<RelationItem> listRelationItem = this.relationItemService.getListByRelationkeyTenantId(relationKey, tenantId);
            xml.append("<RelationItemList>");
            String relationItemListXml = XmlEntityUtil.entityListToXmlList(listRelationItem, RelationItem.class, null, false);
            xml.append(relationItemListXml);
            xml.append("</RelationItemList>");
            xml.append("<RelationTypeRelList>");
            // The type links of every item are appended into one RelationTypeRelList, so the
            // import can read them as a single flat list.
            for (RelationItem relationItem : listRelationItem) {
                List<RelationTypeRel> listRelationTypeRel = this.relationTypeRelService.getListByRelRelationItemId(relationItem.getId());
                String relationTypeRelListXml = XmlEntityUtil.entityListToXmlList(listRelationTypeRel, RelationTypeRel.class, null, false);
                xml.append(relationTypeRelListXml);
            }
            xml.append("</RelationTypeRelList>");
            xml.append("</Root>");
            // The download name is the relation title followed by a fixed suffix and ".xml".
            String saveAsName = defRelation.getRelationTitle() + "-" + "人员汇报树" + ".xml";
            String content = xml.toString();
            FileDownUtil.downloadFileByContent(response, saveAsName, content);
        } catch (RuntimeException ex) {
            throw ex;
        }
    }

    @Transactional
    @RequestMapping(value = { "uploadImportRelationInfoXml" })
    public void uploadImportRelationInfoXml(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The request must be multipart; the file is expected under the part name "fileUpload".
        MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest)request;
        MultipartFile fileUpload = mRequest.getFile("fileUpload");
        String jsonResult = "";
        if (fileUpload != null && !fileUpload.isEmpty()) {
            try {
                String uploadFileName = fileUpload.getOriginalFilename();
                // a file name without a dot has no extension and is rejected below
                int dotIndex = uploadFileName.lastIndexOf(".");
                String fileExtension = dotIndex > -1 ? uploadFileName.substring(dotIndex) : "";
                // Only a ".xml" extension is accepted, compared in lower case, so "TREE.XML"
                // passes and "tree.txt" is rejected with a written failure result.
                if (!fileExtension.toLowerCase().equals(".xml")) {
                    jsonResult = JsonHelper.outResult(false, "上传的XML文件格式不正确,请重新上传");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The bytes are decoded as UTF-8. A quick text search for a closing Relation tag
                // rejects unrelated files before any XML parsing.
                String xmlContent = new String(fileUpload.getBytes(), "UTF-8");
                if (xmlContent.indexOf("</Relation>") == -1) {
                    jsonResult = JsonHelper.outResult(false, "上传内容错误，请上传人员汇报树的XML文件");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                IUser currIUser = com.mibenex.system.security.web.WebHelper.getCurrentUser();
                String tenantId = currIUser.getTenantId();
                Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);
                Element root = doc.getRootElement();
                Element relationElement = root.element("Relation");
                Relation relation = new Relation();
                // Only the Relation header is read here. Its tenant must match the logged-in
                // user's tenant before anything else in the file is considered.
                relation = XmlEntityUtil.elementConvertToEntity(relation, relationElement, Boolean.valueOf(false), null);
                if (!relation.getTenantid().equalsIgnoreCase(tenantId)) {
                    jsonResult = JsonHelper.outResult(false, "导入内容错误,导入数据与当前登录租户不属同一租户");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // A relation key that already exists for this tenant stops the import, so an
                // import never merges into or overwrites an existing tree.
                boolean isExistRelation = this.relationService.isExistRelationKey(relation.getRelationKey(), tenantId);
                if (isExistRelation) {
                    jsonResult = JsonHelper.outResult(false, "汇报树已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                List<Element> listElement = root.element("RelationItemList").elements("RelationItem");
                List<RelationItem> listRelationItem = XmlEntityUtil.listXElementConvertToListEntity(listElement, RelationItem.class, false, null);
                List<Element> listTypeRelElement = root.element("RelationTypeRelList").elements("RelationTypeRel");
                List<RelationTypeRel> listRelationTypeRel = XmlEntityUtil.listXElementConvertToListEntity(listTypeRelElement, RelationTypeRel.class, false, null);
                // Every item and every type link must carry the current tenant. One mismatch
                // anywhere rejects the whole file, and nothing has been written at that point.
                boolean isOtherTenant = false;
                for (RelationItem item : listRelationItem) {
                    if (!tenantId.equalsIgnoreCase(item.getTenantid()))
                        isOtherTenant = true;
                }
                for (RelationTypeRel relationTypeRel : listRelationTypeRel) {
                    if (!tenantId.equalsIgnoreCase(relationTypeRel.getTenantid()))
                        isOtherTenant = true;
                }
                if (isOtherTenant) {
                    jsonResult = JsonHelper.outResult(false, "导入内容错误,导入数据与当前登录租户不属同一租户");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                List<RelationType> listRelationType = this.relationTypeService.getAllByTenantId(tenantId);
                List<String> listTypeStr = CollectionUtil.listT2ListString(listRelationType, "typeCode");
                // Type codes used by the links but missing in the tenant are created as new
                // relation types, with the code as the title and infoType "relationTree". Each
                // created code is added to listTypeStr, so a code that repeats in the file is
                // created once. For example, codes M, M and N with M already present create only
                // N. This contains check is case-sensitive.
                for (RelationTypeRel typeRelItem : listRelationTypeRel) {
                    if (!listTypeStr.contains(typeRelItem.getRelTypeCode())) {
                        RelationType relationType = new RelationType();
                        relationType.setId(Guid.getNewGuid());
                        relationType.setTypeCode(typeRelItem.getRelTypeCode());
                        relationType.setTypeTitle(typeRelItem.getRelTypeCode());
                        relationType.setTenantId(tenantId);
                        relationType.setTenantid(tenantId);
                        relationType.setInfoType("relationTree");
                        this.relationTypeService.create(relationType);
                        listTypeStr.add(typeRelItem.getRelTypeCode());
                    }
                }
                // Writes happen only after all checks pass: first the relation, then the items,
                // then the links. The parsed entities keep the ids read from the file, so the
                // parentId and relItemId references inside the file still match each other.
                this.relationService.create(relation);
                for (RelationItem item : listRelationItem)
                    this.relationItemService.insert(item);
                for (RelationTypeRel relationTypeRel : listRelationTypeRel)
                    this.relationTypeRelService.insert(relationTypeRel);
                jsonResult = JsonHelper.outResult(true, "导入成功");
            } catch (Exception ex) {
                jsonResult = JsonHelper.outResult(false, "导入异常" + ex.toString());
                LogUtil.writeLog(ex.toString(), getClass());
                JsonHelper.write(response, jsonResult);
                throw ex;
            }
        } else {
            // A missing or empty upload gets a failure message. It is written by the shared write
            // below, which also sends the success result.
            jsonResult = JsonHelper.outResult(false, "请上传分类的Xml文件");
        }
        JsonHelper.write(response, jsonResult);
    }
}
