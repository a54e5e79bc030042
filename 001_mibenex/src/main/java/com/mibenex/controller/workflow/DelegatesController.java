/*
 * Handles the current user's delegation records over HTTP: it checks for overlapping delegations,
 * creates them in batches for each process, and updates a single one. Each endpoint binds an
 * AppDelegate from request parameters through WebHelper.queryEntity. It then asks
 * IAppDelegateService.existDelegate for a conflict message, which means a conflict whenever it is
 * non-empty, and writes a JSON result. Delegation type 0 is stored with the fixed "全部流程"
 * all-processes label, and saveAppDelegate also clears its AppId. Other types are tied to a
 * process id, whose name is looked up through IProcessAppService in the current user's tenant when
 * it is not supplied.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.model.AppDelegate;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 委托代理处理
 */
@Controller
@RequestMapping("/workflow/delegates/")
public class DelegatesController extends BaseController {
    @Autowired
    IAppDelegateService appDelegateService;//委托服务接口

    @Autowired
    IProcessAppService processAppService;//流程服务接口


    /**
     * 是否存在委托
     *
     * @param request  mvc 请求
     * @param response mvc响应
     */
    @RequestMapping(value = "isExistAllDelegate")
    public void isExistAllDelegate(HttpServletRequest request, HttpServletResponse response) {
        AppDelegate appDelegate = new AppDelegate();
        // Only the start and end times of the bound entity are used here; user and tenant come
        // from the logged-in user instead.
        appDelegate = WebHelper.<AppDelegate>queryEntity(appDelegate);
        Date sDate = appDelegate.getStartTime();
        Date eDate = appDelegate.getEndTime();
        IUser iUser = WebHelper.getCurrentUser();
        String userId = iUser.getUserId();
        String tenantId = iUser.getTenantId();
        // The app id is passed as null, so the check covers the user's delegations for any
        // process. A non-empty message is sent back with true, so true here means a delegation
        // exists, not that an action succeeded.
        String msg = appDelegateService.existDelegate(sDate, eDate, null, userId, tenantId);
        if (StringUtil.isNotEmpty(msg)) {
            JsonHelper.write(response, JsonHelper.outResult(true, msg));
        } else {
            //不存在
            JsonHelper.write(response, JsonHelper.outResult(false, "不存在"));
        }
    }

    /**
     * 批量保存委托代理
     * @param request mvc 请求
     * @param response  mvc响应
     */
    @RequestMapping(value = "bathSaveAppDelegate")
    public void bathSaveAppDelegate(HttpServletRequest request, HttpServletResponse response) {
        AppDelegate entity = new AppDelegate();
        entity = WebHelper.queryEntity(entity);
        StringBuilder resultMsg = new StringBuilder();
        // Any non-zero type inserts one record per id in the comma-separated AppIds parameter.
        // Type 0 inserts a single all-process record without any overlap check.
        if (entity.getDelegateType() != 0) {
            String appIds = WebHelper.query("AppIds");
            String AppNames = WebHelper.query("AppNames");
            String[] listIds = appIds.split(",");
            String[] listNames = AppNames.split(",");
            for (int i = 0; i < listIds.length; i++) {
                // The same entity object is reused on every pass, so a new id is set each time;
                // without it, every insert would carry the same id.
                entity.setAppDelegateId(Guid.getNewGuid());
                entity.setAppId(listIds[i]);
                // Names are taken by position from AppNames only when both lists have equal
                // length. For example, AppIds "a,b" with AppNames "X" falls back to looking up
                // each name by id in the current tenant.
                entity.setAppName(listNames.length == listIds.length ? listNames[i] : processAppService.getModelByAppId(WfWebHelper.getCurrentUser().getTenantId(), listIds[i]).getAppName());
                //先判断是否已经存在流程委托
                String msg = appDelegateService.existDelegate(entity.getStartTime(), entity.getEndTime(), entity.getAppId(), entity.getUserId(), entity.getTenantId());
                // A conflict does not stop the loop: the conflicting id, its name and the message
                // are appended with a "<br>" separator, while the other ids are still inserted.
                if (StringUtil.isNotEmpty(msg)) {
                    resultMsg.append(entity.getAppId() + entity.getAppName() + ":" + msg);
                    resultMsg.append("<br>");
                } else {
                    appDelegateService.insert(entity);
                }
            }
        } else {
            entity.setAppName("全部流程");
            appDelegateService.insert(entity);
        }

        String jsonResult = "";
        // An empty accumulated message means no id conflicted. Otherwise the reply is false even
        // though the ids without conflicts were already inserted.
        if (resultMsg.toString().equalsIgnoreCase(""))
            jsonResult = JsonHelper.outResult(true, "保存成功");
        else
            jsonResult = JsonHelper.outResult(false, "执行完成，其中执行失败的有：<br>" + resultMsg);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 保存委托代理
     * @param request   mvc 请求
     * @param response   mvc 响应
     */
    @RequestMapping(value = "saveAppDelegate")
    public void saveAppDelegate(HttpServletRequest request, HttpServletResponse response) {
        AppDelegate entity = new AppDelegate();
        entity = WebHelper.queryEntity(entity);
        String appId = WebHelper.query("AppId");
        // A negative day difference between start and end rejects the request before anything is
        // read or written.
        if (DateUtil.getSubDayDiff(entity.getStartTime(), entity.getEndTime()) < 0) {
            String jsonResult = JsonHelper.outResult(false, "结束时间必须大于等于开始时间");
            JsonHelper.write(response, jsonResult);
            return;
        }
        String msg = "";

        // For non-zero types, the AppId request parameter replaces the bound one, and the name is
        // re-read from the process model in the current tenant.
        if (entity.getDelegateType() != 0) {
            entity.setAppId(appId);
            entity.setAppName(processAppService.getModelByAppId(WfWebHelper.getCurrentUser().getTenantId(), appId).getAppName());
        }
        //判断是否存在委托记录
        if (entity.getDelegateType() != 2) {
            // Types other than 2 reload the stored record so that only changed dates are
            // rechecked; type 2 skips every check and goes straight to update.
            AppDelegate oldEntity = appDelegateService.<AppDelegate>getModel(entity.getAppDelegateId());
            //判断开始时间是否存在
            if (!DateUtil.formatDate(entity.getStartTime()).equalsIgnoreCase(DateUtil.formatDate(oldEntity.getStartTime()))) {
                // The new start date is checked on its own, with a null end, and only when its
                // formatted value differs from the stored start date.
                msg = appDelegateService.existDelegate(entity.getStartTime(), null, appId, entity.getUserId(), entity.getTenantId());
            }
            // The end date is checked only when the start check found nothing, so at most one
            // conflict message is returned.
            if (StringUtil.isEmpty(msg)) {
                if (!DateUtil.formatDate(entity.getEndTime()).equalsIgnoreCase(DateUtil.formatDate(oldEntity.getEndTime()))) {
                    msg = appDelegateService.existDelegate(null, entity.getEndTime(), appId, entity.getUserId(), entity.getTenantId());
                }
            }
            if (StringUtil.isNotEmpty(msg)) {
                JsonHelper.write(response, JsonHelper.outResult(false, msg));
                return;
            }
            // Type 0 is saved with an empty AppId and the all-processes label, replacing whatever
            // AppId was bound from the request.
            if (entity.getDelegateType() == 0) {
                entity.setAppName("全部流程");
                entity.setAppId("");
            }
        }
        appDelegateService.update(entity);
        String jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response, jsonResult);
    }
}
