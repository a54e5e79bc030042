/*
 * Provides create, read, update, delete and paged listing of SystemStatus records over JSON.
 * Deletion is guarded: statuses flagged global or owned by the System tenant are refused, and the
 * batch delete checks every id before deleting any. Saving branches on the form action and checks
 * objCode uniqueness within the tenant only when adding. The list endpoint builds its where clause
 * from fixed request-field-to-column mappings, and it sanitizes the sort and order values before
 * formatting them into the order-by text.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.system.security.impl.iservices.ISystemStatusService;
import com.mibenex.system.security.impl.model.SystemStatus;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <p>
 * 状态表
 * </p>
 */
@Controller
@RequestMapping("/workflow/security/systemStatus/")
public class SystemStatusController extends BaseController {

    /**
     * Data access for SystemStatus rows, including the objCode uniqueness check and paged queries.
     */
    @Autowired
    ISystemStatusService systemStatusService;



    /**
     *  状态详细信息
     * @param request
     * @param response
     */
    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) {
        //根据Id查询状态
        SystemStatus entity = systemStatusService.getModel(WebHelper.getKeyId());
        // The entity is serialized before the null check. A null entity yields a failure reply
        // instead of data.
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        String jsonResult = entity == null ? JsonHelper.outResult(false, "获取数据失败") : JsonHelper.outDataObjResult(true, "获取成功",json);
        JsonHelper.write(response, jsonResult);
    }

    /**
     *  删除状态信息
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String jsonResult = "";
        // Both the deleted id and the lookup below come from the same keyId value.
        String id = WebHelper.getKeyId();

        SystemStatus entity = systemStatusService.getModel(WebHelper.getKeyId());
        if(entity == null){
            jsonResult = JsonHelper.outResult(false, "获取数据失败");
            JsonHelper.write(response, jsonResult);
            return;
        }
        // Refusals are checked in order: missing record, then the global flag, then tenant System
        // compared ignoring case. Only a record that passes all three is deleted.
        if(entity.getIsGlobal()){
            jsonResult = JsonHelper.outResult(false, "当前为全局使用的状态，不允许删除");
            JsonHelper.write(response, jsonResult);
            return;
        }
        if(entity.getTenantId().equalsIgnoreCase("System")){
            jsonResult = JsonHelper.outResult(false, "系统级状态不允许删除");
            JsonHelper.write(response, jsonResult);
            return;
        }
        systemStatusService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }


    /**
     *  批量删除状态信息
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("deleteList")
    public void deleteList(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String jsonResult = "";
        List<String> listIds = WebHelper.getKeyIds();
        // The first pass validates every id. A single global or System-tenant status rejects the
        // whole batch before any delete, so a refusal never leaves a partial deletion. Ids with no
        // record pass the check and are still sent to delete.
        for(String id:listIds){
            SystemStatus entity = systemStatusService.getModel(id);
            if(entity != null && (entity.getIsGlobal() || "System".equalsIgnoreCase(entity.getTenantId()))){
                jsonResult = JsonHelper.outResult(false, "全局或系统级状态不允许删除");
                JsonHelper.write(response, jsonResult);
                return;
            }
        }
        for(String id:listIds){
            systemStatusService.delete(id);
        }
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     *  保存数据
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("saveModel")
    public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {

        SystemStatus entity = new SystemStatus();
        String jsonResult = "";
        // The add path sets a new id and both timestamps. objCode must be unique within the tenant
        // given in the request.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {

            entity = WebHelper.queryEntity(entity);

            entity.setId(Guid.getNewGuid());

            boolean isExistObjCode = systemStatusService.isExistObjCode(entity.getObjCode(), entity.getTenantId());
            if (isExistObjCode) {
                jsonResult = JsonHelper.outResult(false, entity.getObjCode() + "已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }
            entity.setCreatedTime(DateUtil.getCurrentDate());
            entity.setUpdateTime(DateUtil.getCurrentDate());
            systemStatusService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        else {
            //更新
            String entityId = WebHelper.query("keyId");
            // The edit path loads the stored row and overlays the request fields. Created time is
            // kept, only update time is refreshed, and objCode uniqueness is not rechecked.
            entity = systemStatusService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            entity.setUpdateTime(DateUtil.getCurrentDate());
            systemStatusService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     *  获取所有状态信息
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("getListByPage")
    public void getListByPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        int pageIndex = super.getPageIndex();//用户当前页
        int pageSize = super.getPageSize();//表示向服务器端传递的每页的行数
        String order = super.getOrder();//排序asc desc --升序 降序
        String sort = super.getSort();//排序字段
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        // sort must look like an identifier, optionally dotted, or it is emptied. order is kept
        // only if it is asc or desc, ignoring case and surrounding spaces. Example: sort obj_code
        // with order ' DESC ' becomes ' obj_code DESC ', while sort 'obj_code;x' is replaced by an
        // empty string.
        if (sort != null && !sort.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            sort = "";
        }
        if (order != null && !order.trim().equalsIgnoreCase("asc") && !order.trim().equalsIgnoreCase("desc")) {
            order = "";
        }
        if (order != null) {
            order = order.trim();
        }
        String orderBy = StringUtil.format(" {0} {1} ", sort,order);//排序字段  排序
        String whereStr = "";
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();

        String searchfields ="obj_code," +
                "obj_title";
        // The free-text search parameter matches obj_code or obj_title with LIKE. Each other
        // request field maps to one column with LIKE, including isGlobal.
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), searchfields, PrendType.likeOrfields));

        whereParm.add(new WhereParmItem("objType", "obj_type", PrendType.like));
        whereParm.add(new WhereParmItem("objCode", "obj_code", PrendType.like));
        whereParm.add(new WhereParmItem("objTitle", "obj_title", PrendType.like));
        whereParm.add(new WhereParmItem("isGlobal", "is_global", PrendType.like));
        whereParm.add(new WhereParmItem("remarks", "remarks", PrendType.like));

        whereStr = WebHelper.whereCreate(whereParm,false);
        // recordCount and pageCount are filled in by the query, then passed with the page's rows
        // into the layui-style result.
        List<SystemStatus> list = systemStatusService.getListByPage(whereStr, orderBy, pageIndex, pageSize, recordCount, pageCount,1);

        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToLayUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());

        JsonHelper.write(response, jsonResult);
    }
}
