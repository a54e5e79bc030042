/*
 * Provides JSON endpoints for application items: it loads and deletes one item, saves through an
 * add-or-edit branch, and builds item trees. The single-application tree lists one application's
 * items and can put them under a synthetic Root node. The all-application tree places each enabled
 * application of the tenant at top level as a group node and hangs its enabled items beneath it.
 * Both trees start as flat TreeNode lists of id and parent id, which TreeNodeHelper nests into
 * JSON.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONArray;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.xpdlParser.WorkflowDeployer;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefFieldService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.IFormDefTableRelService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.system.security.impl.iservices.IApplicationItemService;
import com.mibenex.system.security.impl.iservices.IApplicationService;
import com.mibenex.system.security.impl.model.Application;
import com.mibenex.system.security.impl.model.ApplicationItem;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/security/applicationItem/")
public class ApplicationItemController extends BaseController {


    @Autowired
    public IApplicationItemService applicationItemService;

    @Autowired
    IFormDefService formDefService;

    @Autowired
    ITableDefinitionService tableDefinitionService;
    @Autowired
    IFormDefTableRelService formDefTableRelService;
    @Autowired
    IBusObjectService busObjectService;

    @Autowired
    IFormBusObjectService formBusObjectService;

    @Autowired
    IProcessFormService processFormService;

    @Autowired
    WorkflowDeployer workflowDeployer;
    @Autowired
    IProcessAppService processAppService;

    @Autowired
    IFormDefFieldService formDefFieldService;

    @Autowired
    ISmartFormApiService smartFormApiService;
    @Autowired
    IApplicationService applicationService;


    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String keyId = WebHelper.getKeyId();
        ApplicationItem model = applicationItemService.getModel(keyId);


        jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);

    }


    /**
     * The handler runs inside a Spring transaction, which gives the rollback-only call further
     * down a current transaction to mark.
     */
    @Transactional
    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        StringBuilder returnMsg = new StringBuilder();

        ApplicationItem entity = new ApplicationItem();
        IUser currUser = WebHelper.getCurrentUser();
        boolean isSuccess = true;
        String jsonResult = "";
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            //添加数据
            entity = WebHelper.queryEntity(entity);
            entity.setItemId(Guid.getNewGuid());
            // The item key, application_ followed by the current timestamp to the millisecond, is
            // assigned only on the add path, together with a fresh item id.
            String itemKey = "application_" + DateUtil.getCurrentDateTimeSSS();
            entity.setItemKey(itemKey);
            applicationItemService.create(entity);

            jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : returnMsg.toString());
        } else {
            //修改数据
            String entityId = WebHelper.query("keyId");
            // Edit loads the stored item by keyId and binds the submitted fields onto it before
            // updating.
            entity = applicationItemService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            applicationItemService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }

        if (!isSuccess) {
            //自行回滚事务
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteItem")
    public void deleteItem(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        boolean isSuccess = true;
        StringBuilder returnMsg = new StringBuilder();
        String itemId = WebHelper.query("itemId");
        ApplicationItem entity = applicationItemService.getModel(itemId);
        // The success flag in the reply is the boolean the service's delete returns.
        isSuccess = applicationItemService.delete(itemId);
        jsonResult = JsonHelper.outResult(isSuccess, isSuccess ? "删除成功" : returnMsg.toString());
        JsonHelper.write(response, jsonResult);

    }


    @RequestMapping("getItemTreeJson")
    public void getItemTreeJson(HttpServletRequest request, HttpServletResponse response) {
        String applicationId = WebHelper.query("applicationId");
        // needRoot defaults to false when absent.
        boolean needRoot = WebHelper.queryBoolean("needRoot", false);
        String[] excludesProperty = new String[]{};
        List<TreeNode> list = new ArrayList<TreeNode>();


        List<ApplicationItem> listMenu = applicationItemService.getListByApplicationId(applicationId);
        // With needRoot, a node with id Root and an empty parent is added first, so items whose
        // parentId is Root have a node to hang from.
        if (needRoot) {
            TreeNode node = new TreeNode();
            node.setId("Root");
            node.setPid("");
            node.setText("系统根节点");

            list.add(node);

        }

        // Each item becomes a node keyed by its item id and parent id. It carries the whole item
        // serialized to JSON as attributes, and the empty exclude array keeps every property.
        for (ApplicationItem d : listMenu) {
            TreeNode node = new TreeNode();
            node.setId(d.getItemId());
            node.setPid(d.getParentId());
            node.setText(d.getItemName());
            String jsonAttr = JsonHelper.objectToJSON(d, excludesProperty);
            node.setAttributes(jsonAttr);
            list.add(node);
        }
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonTree = "";

        // The flat list is nested by id and parent id, and the tree string is parsed back into a
        // JSONArray to fit the standard data-array reply.
        jsonTree = treeNodeHelper.generateTreeRoot(list).toJsonTreeString(true);

        String jsonResult = JsonHelper.outDataArrResult(true, "", JSONArray.parseArray(jsonTree));
        JsonHelper.write(response, jsonResult);

    }

    @RequestMapping("getAllItemTreeJson")
    public void getAllItemTreeJson(HttpServletRequest request, HttpServletResponse response) {
        boolean needRoot = WebHelper.queryBoolean("needRoot", false);

        // Items whose parent id is the literal Root are top-level items of their application;
        // below they are re-parented to the application node instead.
        String parentId = "Root";
        String[] excludesProperty = new String[]{};

        IUser currUser = WebHelper.getCurrentUser();
        // Enabled applications and enabled items of the current tenant are each loaded once and
        // then matched in memory.
        List<Application> listAllApplication = applicationService.getEnabledListByTenantId(currUser.getTenantId());
        List<ApplicationItem> listItemAll = applicationItemService.getEnabledListByTenantId(currUser.getTenantId());

        List<TreeNode> list = new ArrayList<TreeNode>();
        for (Application app : listAllApplication) {
            TreeNode node = new TreeNode();
            node.setId(app.getApplicationId());
            node.setPid("");
            node.setText(app.getApplicationName());
            // Application nodes have an empty parent and node type group, which sets them apart
            // from item nodes, whose type is the item's business type.
            node.setNodeType("group");

            list.add(node);

            for (ApplicationItem item : listItemAll) {
                // Items are matched to an application by refApplicationId, ignoring case. Each
                // application scans the full item list, so the work grows with applications times
                // items.
                if (item.getRefApplicationId().equalsIgnoreCase(app.getApplicationId())) {
                    node = new TreeNode();
                    node.setId(item.getItemId());
                    // For example, an item with parentId Root under application A gets pid A,
                    // while an item with parentId X keeps X and nests under item X.
                    node.setPid(parentId.equals(item.getParentId()) ? app.getApplicationId() : item.getParentId());
                    node.setText(item.getItemName());
                    node.setNodeType(item.getItemBusinessType());
                    String jsonAttr = JsonHelper.objectToJSON(item, excludesProperty);
                    node.setAttributes(jsonAttr);
                    list.add(node);
                }
            }

        }


        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonTree = "";

        jsonTree = treeNodeHelper.generateTreeRoot(list).toJsonTreeString(true);

        String jsonResult = JsonHelper.outDataArrResult(true, "", JSONArray.parseArray(jsonTree));
        JsonHelper.write(response, jsonResult);

    }

}
