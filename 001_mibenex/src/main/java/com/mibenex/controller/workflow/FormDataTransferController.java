/*
 * Serves a form data transfer definition and manages its column-mapping items over HTTP, replying
 * with JSON through JsonHelper. Deleting a transfer removes its items first, then the transfer
 * itself. Saving an item branches on the form action. Adding rejects a target column already used
 * in the transfer, or an existing source-to-target pair. Editing repeats those checks only when
 * the source or target column changed. Each rejection writes its own reply and returns at once, so
 * no write happens after a failed check.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.smartForm.api.iservices.IFormDataTransferItemService;
import com.mibenex.process.smartForm.api.iservices.IFormDataTransferService;
import com.mibenex.process.smartForm.api.models.FormDataTransfer;
import com.mibenex.process.smartForm.api.models.FormDataTransferItem;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 表单数据转移控制器类
 */
@SuppressWarnings("unchecked")
@Controller
@RequestMapping("/workflow/formDataTransfer/")
public class FormDataTransferController extends BaseController {

    @Autowired
    public IFormDataTransferService formDataTransferService;//表单转移服务接口

    @Autowired
    public IFormDataTransferItemService formDataTransferItemService;

    /**
     * 根据转移id获取转移数据
     *
     * @param request  mvc 请求
     * @param response mvc 响应
     */
    @RequestMapping("getModelFormDataTransferItem")
    public void getModelFormDataTransferItem(HttpServletRequest request, HttpServletResponse response) {
        String transferId = WebHelper.query("transferId");
        // The transfer is loaded by the transferId parameter and returned as the data object of a
        // success result.
        FormDataTransfer model = formDataTransferService.<FormDataTransfer>getModel(transferId);
        JSONObject jObject = JsonHelper.objectToJSONObject(model);
        String jsonResult = JsonHelper.outDataObjResult(true, "", jObject);
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteAndAllCascade")
    public void deleteAndAllCascade(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String transferId = WebHelper.query("id");
        // Items are deleted before the transfer, so none is left referring to a removed transfer.
        // The reply reports success whenever neither call throws.
        formDataTransferItemService.deleteByTransferId(transferId);
        formDataTransferService.delete(transferId);
        String jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 保存转移项
     *
     * @param request  mvc 请求
     * @param response mvc 响应
     */
    @RequestMapping("saveTransferItem")
    public void saveTransferItem(HttpServletRequest request, HttpServletResponse response) throws Exception {
        FormDataTransferItem entity = new FormDataTransferItem();
        String jsonResult = "";
        // Any action other than Add is treated as an edit of the record named by the keyId
        // parameter.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {

            entity = WebHelper.queryEntity(entity);
            // A new id is generated here, so any itemId sent by the client is replaced.
            entity.setItemId(Guid.getNewGuid());
            //要验证一下是否已经存在了
            boolean isExist = formDataTransferItemService.isExistToColId(entity.getTransferId(), entity.getToColId());
            // A target column may be fed by only one item per transfer. This rejection writes its
            // own reply and returns at once.
            if (isExist) {
                jsonResult = JsonHelper.outResult(false, "转到" + entity.getToColTitle() + "已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }

            // The exact source-to-target pair is also checked; if it exists, the failure reply
            // goes out through the single write at the end.
            isExist = formDataTransferItemService.isExistFormColIdToColId(entity.getTransferId(), entity.getFromColId(), entity.getToColId());
            if (isExist) {
                jsonResult = JsonHelper.outResult(false, entity.getFromColTitle() + "转到" + entity.getToColTitle() + "已存在");
            } else {
                formDataTransferItemService.create(entity);
                jsonResult = JsonHelper.outResult(true, "保存成功");
            }
        } else {
            String entityId = WebHelper.query("keyId");
            entity = formDataTransferItemService.<FormDataTransferItem>getModel(entityId);
            // The old column ids are kept before the request values are bound onto the loaded
            // record, because that binding replaces them.
            String oldFromColId = entity.getFromColId();
            String oldToColId = entity.getToColId();
            entity = WebHelper.queryEntity(entity);
            // The comparison ignores case: old "ColA" and new "cola" count as unchanged, so both
            // duplicate checks are skipped.
            if (!oldFromColId.equalsIgnoreCase(entity.getFromColId()) || !oldToColId.equalsIgnoreCase(entity.getToColId())) {
                // The target check runs only when the target column itself changed. The item being
                // edited already holds its own target, so keeping the target while changing the
                // source is not rejected.
                boolean isExist = !oldToColId.equalsIgnoreCase(entity.getToColId()) && formDataTransferItemService.isExistToColId(entity.getTransferId(), entity.getToColId());
                if (isExist) {
                    jsonResult = JsonHelper.outResult(false, "转到" + entity.getToColTitle() + "已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                // The pair check runs whenever either column changed.
                isExist = formDataTransferItemService.isExistFormColIdToColId(entity.getTransferId(), entity.getFromColId(), entity.getToColId());
                if (isExist) {
                    jsonResult = JsonHelper.outResult(false, entity.getFromColTitle() + "转到" + entity.getToColTitle() + "已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            // When neither column id changed, the bound values are saved without any duplicate
            // check.
            formDataTransferItemService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

}
