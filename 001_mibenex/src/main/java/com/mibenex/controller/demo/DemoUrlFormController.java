/*
 * Handles create, read, update, delete and paged listing of DemoUrlForm records over HTTP, hands
 * storage to the injected IDemoUrlFormService, and writes each reply as a JSON string through
 * JsonHelper. Records are addressed either by their own key (keyId) or by a workflow instance id
 * (wiid). Both save endpoints choose between insert and update by first looking the record up.
 * Paging checks the client's sort column and direction before they are formatted into the ORDER BY
 * text.
 */
package com.mibenex.controller.demo;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.system.demo.impl.iservices.IDemoUrlFormService;
import com.mibenex.system.demo.impl.models.DemoUrlForm;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/*
** Demo Url表单
*/
@Controller
@RequestMapping(value = "/workflow/demo/demoUrlForm/")
public class DemoUrlFormController extends BaseController {

    /**
     * Spring injects the service, replacing the null initialiser before any request is handled.
     */
    @Autowired
    IDemoUrlFormService demoUrlFormService = null;

    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response){
        DemoUrlForm entity=(DemoUrlForm)demoUrlFormService.getModel(WebHelper.getKeyId());
        JSONObject json=JsonHelper.objectToJSONObject(entity);
        String jsonResult=entity==null?JsonHelper.outResult(false,"获取数据失败"):JsonHelper.outDataObjResult(true,"获取成功",json);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult= "";
        String id= WebHelper.getKeyId();

        // Once delete returns, the reply reports success. If the service throws, the exception
        // propagates out of the handler and no reply is written here.
        demoUrlFormService.delete(id);
        jsonResult= JsonHelper.outResult(true, "删除成功");

        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveModel")
    public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DemoUrlForm entity = new DemoUrlForm();
        String jsonResult= "";
        // An Add action binds a fresh entity from the request and gives it a new GUID. Any other
        // action loads the stored record by keyId and overlays the submitted fields on it before
        // updating.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = (DemoUrlForm)WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            demoUrlFormService.create(entity);
            jsonResult=JsonHelper.outResult(true, "保存成功");
        }
        else {
            String entityId = WebHelper.query("keyId");
            entity= (DemoUrlForm)demoUrlFormService.getModel(entityId);
            entity= (DemoUrlForm)WebHelper.queryEntity(entity);
            demoUrlFormService.update(entity);
            jsonResult=JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getListByPage")
    public void getListByPage(HttpServletRequest request, HttpServletResponse response) throws Exception  {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        final String order = super.getOrder();
        final String sort = super.getSort();
        // The service fills these mutable holders while paging, and their values are read back for
        // the LayUI result.
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        // Example: sort "create_time" with order "DESC" gives " create_time DESC ". A sort of
        // "name desc" contains a space and throws IllegalArgumentException before any query runs.
        String orderBy = StringUtil.format(" {0} {1} ", checkSortField(sort), checkSortOrder(order));
        String whereStr="";
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
        String searchfields = "level_type,job_name";
        // Each item maps a request parameter to columns: the searchtext value is like-matched
        // across both listed columns, while realName and jobName each filter a single column.
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), searchfields, PrendType.likeOrfields));
        whereParm.add(new WhereParmItem("realName","level_type",PrendType.like));
        whereParm.add(new WhereParmItem("jobName","job_name",PrendType.like));
        whereStr = WfWebHelper.whereCreate(whereParm,false);

        List<DemoUrlForm> list=demoUrlFormService.getListByPage(whereStr, orderBy, pageIndex, pageSize,recordCount, pageCount,1);
        String jsonString=JsonHelper.listToJSON(list);
        String jsonResult= JsonHelper.convertToLayUIJsonResult(jsonString,recordCount.getValue(),pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }

    /**
     * Null or blank input is returned unchanged. Otherwise the trimmed value must start with a
     * letter or underscore and contain only letters, digits, underscores and dots, so qualified
     * names like t.name pass.
     */
    private static String checkSortField(String sort) {
        if (sort == null || sort.trim().isEmpty()) {
            return sort;
        }
        String field = sort.trim();
        if (!field.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            throw new IllegalArgumentException("sort");
        }
        return field;
    }

    /**
     * Accepts only asc or desc in any letter case and returns the trimmed value with its case
     * kept. Null or blank input is returned unchanged.
     */
    private static String checkSortOrder(String order) {
        if (order == null || order.trim().isEmpty()) {
            return order;
        }
        String direction = order.trim();
        if (!"asc".equalsIgnoreCase(direction) && !"desc".equalsIgnoreCase(direction)) {
            throw new IllegalArgumentException("order");
        }
        return direction;
    }

    /**
    * 根据流程实例id获取Demo Url表单
    */
    @RequestMapping("getModelByWiid")
    public void getModelByWiid(HttpServletRequest request, HttpServletResponse response){
        // The workflow instance id arrives in the keyId parameter here, whereas saveWorkflowForm
        // reads it from wiid.
        DemoUrlForm entity=demoUrlFormService.getModelByWiid(WebHelper.getKeyId());
        JSONObject json=JsonHelper.objectToJSONObject(entity);
        String jsonResult=entity==null?JsonHelper.outResult(false,"获取数据失败"):JsonHelper.outDataObjResult(true,"获取成功",json);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 保存Demo Url表单信息(根据流程实例)
     */
    @RequestMapping("saveWorkflowForm")
    public void saveWorkflowForm(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        try {
            String wiid = WebHelper.query("wiid");
            boolean isInsert = true;
            // Whether a record already exists for this instance decides insert versus update, so a
            // later save for the same wiid updates the record found here.
            DemoUrlForm entity = demoUrlFormService.getModelByWiid(wiid);
            if (entity != null)  isInsert = false;

            if (isInsert) {
                entity = new DemoUrlForm();
                entity = (DemoUrlForm) WebHelper.queryEntity(entity);
                entity.setId(Guid.getNewGuid());
                demoUrlFormService.create(entity);
                jsonResult = JsonHelper.outResult(true, "保存成功");
            }
            else {
                entity= (DemoUrlForm)WebHelper.queryEntity(entity);
                demoUrlFormService.update(entity);
                jsonResult=JsonHelper.outResult(true, "保存成功");
            }
        }
        catch (Exception e){
            // Any failure in lookup, binding or saving is logged and returned as a failure reply,
            // so unlike saveModel this handler never lets the exception escape.
            LogUtil.writeLog(e.toString(), this.getClass());
            jsonResult= JsonHelper.outResult(false,"保存失败");
        }
        JsonHelper.write(response, jsonResult);
    }
}
