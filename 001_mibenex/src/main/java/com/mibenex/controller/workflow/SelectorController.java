/*
 * Serves JSON data to the selector widgets of workflow design pages. It covers table and view
 * names, activities with their online forms, history activities, approval actions, variable trees,
 * column lists, and QR or barcode images as base64 data URIs. Each handler reads request
 * parameters through the WebHelper or WfWebHelper query helpers and fetches data from the injected
 * services or from WorkflowAPI's process definition manager. It shapes the data into TreeNode
 * lists or fastjson arrays and writes the JSON straight to the response through JsonHelper instead
 * of returning a view. Tree handlers build flat node lists linked by id and pid, which
 * TreeNodeHelper then nests into one tree string.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.BarcodeUtils;
import com.mibenex.base.core.utils.Base64Util;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.QRCodeUtil;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.iservices.IProcessVarService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.system.security.cache.SecurityCacheUtil;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.datagrid.DataGridHelper;
import com.mibenex.system.security.enums.SpeciaLPrefix;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.impl.iservices.IGeneralFieldService;
import com.mibenex.system.security.utils.DataDictUtil;
import com.mibenex.system.security.utils.GeneralUtil;
import com.mibenex.system.security.utils.TenantUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.google.zxing.WriterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/selector/")
public class SelectorController extends BaseController {
    @Autowired
    IProcessVarService processVarService;
    @Autowired
    IProcessAppService  processAppService;
    @Autowired
    IGeneralFieldService generalFieldService;
    @Autowired
    public ISmartFormApiService smartFormApiService;
    @Autowired
    IProcessFormService processFormService;
    @Autowired
    IDataGridService dataGridService;


    /**
     * Builds a one-level tree for a data source: a Root node whose title names the kind listed,
     * with one child per kept table or view name. The tableType parameter picks the source list.
     * An empty value, "all" or "allns" fetches tables and views together, "V" in either case
     * fetches views only, and any other value fetches plain tables.
     */
    @RequestMapping(value = "getDbTableTreeJson")
    public void getDbTableTreeJson(HttpServletRequest request, HttpServletResponse response)
    {
        IUser iUser = getCurrentWfUser();

        String title = "数据库表或视图";
        String tableType = WebHelper.query("tableType");
        String dbSourceCode = WebHelper.query("dbSourceCode");
        List<DBColumn> list = null ;

        // "all" and "allns" share the combined list and title; they differ only in the prefix
        // filter applied inside the loop below.
        if(StringUtil.isEmpty(tableType) || tableType.equals("all") || tableType.equals("allns"))
        {
             list = dataGridService.getAllTableOrView(dbSourceCode);
        }
        else{
             // Uppercasing makes "v" and "V" the same. Every other value, including "outtable",
             // falls through to plain tables with the table title.
             list =  tableType.toUpperCase().equals("V") ? dataGridService.getAllView(dbSourceCode) : dataGridService.getAllTable(dbSourceCode);
             title = tableType.toUpperCase().equals("V") ? "数据库视图" : "数据库表";
        }

        List<TreeNode> tree = new ArrayList<TreeNode>();
        TreeNode node =new TreeNode();
        node.setId("Root");
        node.setPid("");
        node.setText(title);
        tree.add(node);

        for(DBColumn dbColumn : list)
        {
             // A fresh node is needed for each entry because the tree list holds references;
             // setting fields on the previous object would overwrite the Root node or an earlier
             // child.
             node =new TreeNode();


            // For "outtable" and "allns", names starting with sys_, mibenex_ or vw_wf_ are left out.
            // The match is case-sensitive on the name as returned.
            if((tableType.equalsIgnoreCase("outtable") || tableType.equalsIgnoreCase("allns"))
                    && (dbColumn.getTableName().startsWith("sys_")
                    || dbColumn.getTableName().startsWith("mibenex_")
                    || dbColumn.getTableName().startsWith("vw_wf_")))
            {
                continue;
            }

            // In multi-tenant mode, a name that GeneralUtil.isStartWithCust accepts is kept only
            // when its lowercased form starts with the SpeciaLPrefix.ct_ text, then the user's
            // lowercased tenant id, then "_". For example, for tenant "T01" the required start is
            // that prefix followed by "t01_". Names that isStartWithCust rejects are not checked
            // against the tenant.
            if(TenantUtil.getIsMultiTenant() && GeneralUtil.isStartWithCust(dbColumn.getTableName()))
            {
                if(!StringUtil.startsWith( dbColumn.getTableName().toLowerCase(), SpeciaLPrefix.ct_.toString()+ iUser.getTenantId().toLowerCase() +"_"))
                {
                    continue;
                }
            }

            // The table name serves as both id and label, so two sources that return the same name
            // would give two nodes with the same id.
            node.setId(dbColumn.getTableName());
            node.setPid("Root");
            node.setText(dbColumn.getTableName());
            tree.add(node);
        }

        TreeNodeHelper treeNodeHelper =new TreeNodeHelper();
        // generateTreeRoot links nodes by pid, so every kept name, whose pid is "Root", hangs
        // under the single root node built above.
        String data = treeNodeHelper.generateTreeRoot(tree).toJsonTreeString();
        // outDataArrResult wraps the tree string with a true success flag, an empty message and
        // the success code.
        String jsonResult = JsonHelper.outDataArrResult(true, "", data, CodeEnum.success);

        JsonHelper.write(response,jsonResult);
    }



    /**
     * Lists the online forms bound to a process's activities, plus the app-level form. Activities
     * are read by workflow id "wid" if it is sent, otherwise by "appId" in the current user's
     * tenant, so wid wins when both are present. Each entry carries the form def id, key and name,
     * together with the activity id, code and name.
     */
    @RequestMapping(value = "getWorkflowActFormList")
    public void getWorkflowActFormList(HttpServletRequest request, HttpServletResponse response)
    {
        JSONArray listArray = new JSONArray();
        String appId =  WfWebHelper.query("appId");

        List<Activity> listActivity = new ArrayList<Activity>();
        List<ApprovalAction> listApprovalAction = new ArrayList<ApprovalAction>();

        if (!StringUtil.isNullOrWhiteSpace(WfWebHelper.query("wid")))
        {
            listActivity = new ArrayList<>(WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(WfWebHelper.query("wid")));
        }
        else if (!StringUtil.isNullOrWhiteSpace(WfWebHelper.query("appId")))
        {
            listActivity = WorkflowAPI.getProcessDefManager().getListActivityByAppId(this.getCurrentWfUser().getTenantId(),WfWebHelper.query("appId"));
        }

        // A null or empty result becomes an empty list, so the loop below runs zero times instead
        // of failing.
        if(CollectionUtil.isNullOrWhiteSpace(listActivity))
        {
            listActivity = new ArrayList<Activity>();;
        }

        for(Activity activity : listActivity)
        {
              // Deleted activities produce no entry.
              if(activity.getIsActivityDelete())
              {
                  continue;
              }


              // ActivityFormPath holds a JSON array; an empty string or "[]" means no form is
              // bound. Only the FormKey of the first element is read. For example,
              // [{"FormKey":"f1"},{"FormKey":"f2"}] yields an entry for f1 alone.
              if(!StringUtil.isEmpty(activity.getActivityFormPath()) && !activity.getActivityFormPath().equals("[]"))
              {
                  String activityFormPath = activity.getActivityFormPath();
                  JSONArray array  = JSONArray.parseArray(activityFormPath);

                  JSONObject jObject = JSONObject.parseObject(array.get(0).toString());
                  String formKey = jObject.getString("FormKey");

                  ProcessForm form = processFormService.getMasterProcessFormByFormKey(formKey);
                  // Only a master form whose type equals OnlineForm, ignoring case, is listed; a
                  // missing form or any other type drops the activity.
                  if(form != null && form.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString()))
                  {
                      String formDefId = form.getFormDefId();
                      String formName = form.getFormName();

                      JSONObject jItemObject = new JSONObject();
                      jItemObject.put("formDefId",formDefId);
                      jItemObject.put("formKey",formKey);
                      jItemObject.put("formName",formName);
                      jItemObject.put("activityId",activity.getActivityId());
                      jItemObject.put("activityCode",activity.getActivityCode());
                      jItemObject.put("activityName",activity.getActivityName());

                      listArray.add(jItemObject);
                  }
              }
        }

        //全局表单
        if(StringUtil.isNotEmpty(WfWebHelper.query("appId")))
        {
            // A placeholder activity with the empty GUID and code "none" tags the app-level form.
            // It is added only when appId is sent, so a request that carries only wid gets no
            // app-level entry.
            Activity emptyActivity = new Activity();
            emptyActivity.setActivityId(Guid.getEmpty());
            emptyActivity.setActivityCode("none");
            emptyActivity.setActivityType("Empty");
            emptyActivity.setActivityName("全局表单");

            // The app is found by tenant and appId, and its FormKey passes through the same
            // master-form and OnlineForm check as the activity forms.
            ProcessApp app =  processAppService.getModelByAppId(this.getCurrentWfUser().getTenantId(),appId);

            String formKey =   app.getFormKey();

            ProcessForm form = processFormService.getMasterProcessFormByFormKey(formKey);
            if(form != null && form.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString()))
            {
                String formDefId = form.getFormDefId();
                String formName = form.getFormName();

                JSONObject jObject = new JSONObject();
                jObject.put("formDefId",formDefId);
                jObject.put("formKey",formKey);
                jObject.put("formName",formName);
                jObject.put("activityId",emptyActivity.getActivityId());
                jObject.put("activityCode",emptyActivity.getActivityCode());
                jObject.put("activityName",emptyActivity.getActivityName());
                listArray.add(jObject);
            }
        }

        String jsonResult = JsonHelper.outDataArrResult(true, "", listArray , CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }


    /**
     * Lists the non-deleted activities of a process, found by wid or else by appId as in
     * getWorkflowActFormList, as id, name, step id and code. A virtual node is appended afterwards
     * whether or not any activity was found, so the array always ends with that node and is never
     * empty.
     */
    @RequestMapping(value = "getHistoryActivityJson")
    public void getHistoryActivityJson(HttpServletRequest request, HttpServletResponse response)
    {
        JSONArray listArray = new JSONArray();

        List<Activity> listActivity = new ArrayList<Activity>();

        if (!StringUtil.isNullOrWhiteSpace(WfWebHelper.query("wid")))
        {
            listActivity = new ArrayList<>(WorkflowAPI.getProcessDefManager().getListActivityInfoByWorkflowId(WfWebHelper.query("wid")));
        }
        else if (!StringUtil.isNullOrWhiteSpace(WfWebHelper.query("appId")))
        {
            listActivity = WorkflowAPI.getProcessDefManager().getListActivityByAppId(this.getCurrentWfUser().getTenantId(),WfWebHelper.query("appId"));
        }

        // A null or empty lookup result becomes an empty list here, so only the virtual node is
        // returned.
        if(CollectionUtil.isNullOrWhiteSpace(listActivity))
        {
            listActivity = new ArrayList<Activity>();;
        }

        for(Activity activity : listActivity)
        {
            if(activity.getIsActivityDelete())
            {
                continue;
            }

            JSONObject jObject = new JSONObject();
            jObject.put("activityId",activity.getActivityId());
            jObject.put("activityName",activity.getActivityName());
            jObject.put("stepId",activity.getStepId());
            jObject.put("activityCode",activity.getActivityCode());
            listArray.add(jObject);
        }

        // The virtual node uses the empty GUID and code "none"; its step id is whatever a newly
        // built Activity holds, since it is never set.
        Activity emptyActivity = new Activity();
        emptyActivity.setActivityId(Guid.getEmpty());
        emptyActivity.setActivityCode("none");
        emptyActivity.setActivityType("Empty");
        emptyActivity.setActivityName("空节点（虚节点）");

        JSONObject jObject = new JSONObject();
        jObject.put("activityId",emptyActivity.getActivityId());
        jObject.put("activityName",emptyActivity.getActivityName());
        jObject.put("stepId",emptyActivity.getStepId());
        jObject.put("activityCode",emptyActivity.getActivityCode());
        listArray.add(jObject);

        String jsonResult = JsonHelper.outDataArrResult(true, "", listArray , CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }

    /**
     * Returns the approval actions of one activityId, looked up by wid or else by appId in the
     * user's tenant. With neither parameter, the initial empty list produces an empty JSON array.
     */
    @RequestMapping(value = "getApproActionJson")
    public void getApproActionJson(HttpServletRequest request, HttpServletResponse response)
    {
        List<ApprovalAction> listApprovalAction = new ArrayList<ApprovalAction>();
        String activityId =  WebHelper.query("activityId");

        if (!StringUtil.isNullOrWhiteSpace(WebHelper.query("wid")))
        {
            listApprovalAction = WorkflowAPI.getProcessDefManager().getApprovalActionListByWorkflowId(WfWebHelper.query("wid"),activityId);
        }
        else if (!StringUtil.isNullOrWhiteSpace(WfWebHelper.query("appId")))
        {
            listApprovalAction = WorkflowAPI.getProcessDefManager().getApprovalActionListByAppId(this.getCurrentWfUser().getTenantId(),WfWebHelper.query("appId"),activityId);
        }

        // listToJSONArray serialises each ApprovalAction as one JSON object in list order.
        JSONArray listArray = JsonHelper.listToJSONArray(listApprovalAction);

        String jsonResult = JsonHelper.outDataArrResult(true, "", listArray , CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }



    /**
     * 树结构的变量选择器数据
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "getProcessVarTreeJson")
    public void getProcessVarTreeJson(HttpServletRequest request, HttpServletResponse response) {

        // The type parameter, "All" by default, picks the groups placed in the tree, matched
        // case-sensitively. "All" adds all four groups, and "ProcFormFieldVar" adds form fields
        // and context variables. "FormDefField", "GeneralField", "ProcessVar" and "WfContextVars"
        // each add only their own group, and an unknown value adds nothing.
        String type = WebHelper.query("type",  "All");
        String appId = WebHelper.query("appId",  "");
        String formKey = WebHelper.query("formKey",  "");
        String wid = WebHelper.query("wid",  "");

        List<TreeNode> list = new ArrayList<TreeNode>();

        //表单字段
        if((type.equals( "FormDefField") || type.equals("All")||type.equals("ProcFormFieldVar")) &&
             (StringUtil.isNotEmpty(appId) || StringUtil.isNotEmpty(formKey) || StringUtil.isNotEmpty(wid)))
        {
            // Form fields are read by wid first, then appId, then formKey. A formKey of
            // "NoneForm", in any case, matches no branch and leaves the list null.
            List<TreeNode> listFormField = null;

            if (StringUtil.isNotEmpty(wid))
            {
                listFormField = WorkflowAPI.getProcessDefManager().getFormFieldTreeNodeListByWid(wid);
            } else if (StringUtil.isNotEmpty(appId))
            {
                listFormField = WorkflowAPI.getProcessDefManager().getFormFieldTreeNodeListByAppId(appId);
            } else if (StringUtil.isNotEmpty(formKey) && !formKey.equalsIgnoreCase("NoneForm"))
            {
                listFormField = WorkflowAPI.getProcessDefManager().getFormFieldTreeNodeListByFormKey(formKey);
            }

            // A null list means no source branch ran; skipping it keeps addAll from being given
            // null.
            if(listFormField != null)
            {
                list.addAll(listFormField);
            }
        }


        //通用字段
        if(type.equals( "GeneralField") || type.equals("All"))
        {
            // General fields come from generalFieldService, independent of appId, formKey or wid.
            List<TreeNode> listGeneralField = generalFieldService.getGeneralFieldTreeNodeList();
            list.addAll(listGeneralField);
        }

        //流程变量字段
        if(type.equals( "ProcessVar") || type.equals("All"))
        {
            // Process variables come from processVarService and likewise ignore the form and
            // process parameters.
            List<TreeNode> listVar = processVarService.getProcessVarTreeNodeList();
            list.addAll(listVar);
        }


        //流程上下文变量
        if(type.equals("WfContextVars") || type.equals("ProcFormFieldVar") || type.equals("All"))
        {
            // Context variables come from the process definition manager and are not tied to a
            // particular app or workflow.
            List<TreeNode> listWfContextVars = WorkflowAPI.getProcessDefManager().getWfContextVarsTreeNodeList();
            list.addAll(listWfContextVars);
        }


        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        // Nodes from every chosen group are linked in one pass, in the order the groups were added
        // above.
        String treeData = treeNodeHelper.generateTreeRoot(list).toJsonTreeString(true);

        String jsonResult = JsonHelper.outDataArrResult(true, "", treeData, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 获取数据表或视图列
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "getDbfieldSelectJson")
    public void dbfieldSelectJson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Returns a flat text/value list of columns, not wrapped with a success flag. If formKey
        // is sent, it replaces tableId with the table of that smart form. A non-empty tableId
        // lists that table's columns, and otherwise dataMainTableName lists a database table's
        // columns. With none of the three set, the list stays empty and serialises as an empty
        // array.
        String dataMainTableName = WebHelper.query("dataMainTableName", "");
        String formKey = WebHelper.query("formKey", "");
        String tableId = WebHelper.query("tableId", "");
        List<TextValue> listTV = new ArrayList<TextValue>();

        if(StringUtil.isNotEmpty(formKey))
        {
            // A formKey overrides any tableId sent in the same request.
            tableId = smartFormApiService.getTableIdByFormKey(formKey);
        }

        if(StringUtil.isNotEmpty(tableId))
        {
            List<TableColumn> listColumns = smartFormApiService.getColumnByTableId(tableId);
            for (TableColumn col : listColumns) {
                // Text is the column title. The value is DbColumnName when it is non-empty,
                // otherwise ColumnName. For example, title "Amount", empty db name and name "amt"
                // give text "Amount" and value "amt".
                listTV.add(new TextValue(col.getColumnTitle(), StringUtil.isNotEmpty(col.getDbColumnName()) ? col.getDbColumnName() : col.getColumnName()));
            }
        }
        else if(StringUtil.isNotEmpty(dataMainTableName))
        {
            listTV = DataGridHelper.getTextValueDbColumns(dataMainTableName);
        }

        String jsonResult = JsonHelper.objectToJSON(listTV);
        JsonHelper.write(response, jsonResult);

    }


    /**
     * 获取数据表或视图列
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "getDbfieldSelectTreeJson")
    public void dbfieldSelectTreeJson(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Returns the same columns as dbfieldSelectJson, but as tree nodes wrapped in a result
        // object. It takes no tableId parameter, so formKey or dataMainTableName must be sent,
        // with formKey taking precedence.
        String dataMainTableName = WebHelper.query("dataMainTableName");
        String formKey = WebHelper.query("formKey");

        List<TreeNode> listTree = new ArrayList<TreeNode>();
        if(StringUtil.isNotEmpty(formKey))
        {
            String tableId = smartFormApiService.getTableIdByFormKey(formKey);

            List<TableColumn> listColumns = smartFormApiService.getColumnByTableId(tableId);

            for (TableColumn col : listColumns)
            {
                TreeNode node = new TreeNode();
                node.setText(col.getColumnTitle());
                String id = StringUtil.isNotEmpty(col.getDbColumnName()) ? col.getDbColumnName() : col.getColumnName();
                node.setId(id);
                // An empty pid makes every column a top-level node once generateTreeRoot links the
                // list.
                node.setPid("");
                listTree.add(node);
            }
        }
        else if(StringUtil.isNotEmpty(dataMainTableName))
        {
            // Database columns reuse the text and value pairs from DataGridHelper, with the value
            // becoming the node id.
            List<TextValue> list = DataGridHelper.getTextValueDbColumns(dataMainTableName);

            for (TextValue tv : list)
            {
                TreeNode node = new TreeNode();
                node.setText(tv.getText());
                node.setPid("");
                String id = tv.getValue();
                node.setId(id);
                listTree.add(node);
            }
        }

        TreeNodeHelper treeNodeHelper =new TreeNodeHelper();
        String treeData = treeNodeHelper.generateTreeRoot(listTree).toJsonTreeString();
        String jsonResult = JsonHelper.outDataArrResult(true, "", treeData, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取手写签名二维码
     *
     * @param request
     * @param response
     * @throws IOException
     * @throws com.google.zxing.WriterException
     */
    @RequestMapping(value = "getHandsignQRCodeData")
    public void getHandsignQRCodeData(HttpServletRequest request, HttpServletResponse response) throws IOException, WriterException
    {
        // Builds the link to the hand-sign page from signId, linkEntityId, linkType, creatorId and
        // the current user's tenant. It encodes the link as a QR image and returns it as a base64
        // data URI in a string result.
        String signId = WebHelper.query("signId");
        String linkEntityId = WebHelper.query("linkEntityId");
        String linkType = WebHelper.query("linkType");
        String creatorId = WebHelper.query("creatorId");
        String tenantId = WebHelper.getCurrentUser().getTenantId();

        String signUrl = SecurityCacheUtil.getSecurityCache().getSystemConfiguration().getWebUrl() + "/workflow/public/handsign/?linkEntityId="+linkEntityId+"&linkType="+linkType+"&creatorId="+creatorId+"&signId="+signId+"&tenantId="+tenantId;

        // When the dictionary entry SignClient equals "remote", the link's base becomes the
        // dictionary's RemoteWebUrl. Otherwise it is the system web URL plus the public handsign
        // path, and the query string is the same in both cases.
        String signClient = DataDictUtil.getDictValueByKey("SignClient","手写签名配置");
        if(signClient.equals("remote"))
        {
             signUrl =  DataDictUtil.getDictValueByKey("RemoteWebUrl","手写签名配置") + "?linkEntityId="+linkEntityId+"&linkType="+linkType+"&creatorId="+creatorId+"&signId="+signId+"&tenantId="+tenantId;
        }

        // The image is written to memory and then re-read as an input stream, because
        // Base64Util.getImageStr takes a stream.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        QRCodeUtil.writeQRCodeImageStream(signUrl, outputStream);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        // The data URI is labelled image/jpeg so the client can place it directly in an img
        // source.
        String imgData = "data:image/jpeg;base64,"+  Base64Util.getImageStr(inputStream);

        String jsonResult = JsonHelper.outDataStrResult(true, "", imgData);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 获取二维码数据
     *
     * @param request
     * @param response
     * @throws IOException
     * @throws com.google.zxing.WriterException
     */
    @RequestMapping(value = "getQRCodeData")
    public void getQRCodeData(HttpServletRequest request, HttpServletResponse response) throws IOException, WriterException
    {

        // linkType and qrtype, both compared ignoring case, choose what is encoded. "wfsheet"
        // encodes the system web URL followed by qrCodeUrl and "&linkType=wfsheet" as a QR code.
        // "string" with qrtype "qrcode" encodes qrCodeUrl itself as a QR code, and with "barcode"
        // as a barcode. Any other combination writes nothing, so the output stream stays empty.
        String linkType = WebHelper.query("linkType");
        String qrtype = WebHelper.query("qrtype");
        String qrCodeUrl = WebHelper.query("qrCodeUrl");

        // The appended parameter starts with "&", so for wfsheet qrCodeUrl is expected to carry
        // its own query string. This URL is built for every request but used only by the wfsheet
        // branch.
        String url = SecurityCacheUtil.getSecurityCache().getSystemConfiguration().getWebUrl() + qrCodeUrl +"&linkType="+linkType;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        if(linkType.equalsIgnoreCase("wfsheet"))
        {
            QRCodeUtil.writeQRCodeImageStream(url, outputStream);
        }
        else if(linkType.equalsIgnoreCase("string") && qrtype.equalsIgnoreCase("qrcode"))
        {
            QRCodeUtil.writeQRCodeImageStream(qrCodeUrl, outputStream);
        }
        else if(linkType.equalsIgnoreCase("string") && qrtype.equalsIgnoreCase("barcode"))
        {
            BarcodeUtils.writeBarCodeImageStream(qrCodeUrl, outputStream);
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        String imgData = "data:image/jpeg;base64,"+  Base64Util.getImageStr(inputStream);

        String jsonResult = JsonHelper.outDataStrResult(true, "", imgData);
        JsonHelper.write(response, jsonResult);
    }
}
