/*
 * Exposes the current user's short messages over HTTP: marking one as read, fetching one by id,
 * and paging through the personal list. The paged list builds a WHERE clause from three parts
 * joined by AND: an optional caller-supplied condition, the current user as target, and an
 * optional channel type. It hands that clause to IMessageService.getListByPage with MyInteger
 * holders, which supply the total and page count for the paged JSON reply.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlInjectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.notification.api.model.Message;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 短消息控制器类
 */
@Controller
@RequestMapping("/workflow/notification/")
public class NotificationController extends BaseController {

    @Autowired
    IMessageService messageService;//消息服务接口

    /**
     * 设置消息已阅
     *
     * @param request  mvc 请求
     * @param response mvc 响应
     */
    @RequestMapping("setAlreadyRead")
    public void setAlreadyRead(HttpServletRequest request, HttpServletResponse response) {
        String messageId = WebHelper.query("messageId");
        // The service's boolean sets both the success flag and the message text of the reply.
        boolean success = messageService.setMessageToCompleted(messageId);
        String jsonResult = JsonHelper.outResult(success, success ? "标记成功" : "标记失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 当前消息获取
     *
     * @param request  mvc 请求
     * @param response mvc 响应
     */
    @RequestMapping("getMessageJson")
    public void getMessageJson(HttpServletRequest request, HttpServletResponse response) {
        String messageId = WebHelper.query("messageId");
        Message model = messageService.getModelByMessageId(messageId);
        String jsonResult = JsonHelper.objectToJSON(model);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 我的短消息
     *
     * @param request  mvc 请求
     * @param response 反馈
     */
    @RequestMapping("loadPersonalMessage")
    public void loadPersonalMessage(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger total = new MyInteger();
        MyInteger pageCount = new MyInteger();
        // Sort column and direction are placed into the ORDER BY text as given; for example, sort
        // "SendTime" with order "desc" gives " SendTime desc ".
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String defaultWhere = WebHelper.query("defaultWhere");
        defaultWhere = SqlInjectionUtil.restoreSqlKeywords(defaultWhere);
        String channelType = WebHelper.query("channelType");
        int doCount = 1;
        StringBuilder whereStr = new StringBuilder();
        boolean haveAnd = false;
        if (!StringUtil.isNullOrWhiteSpace(defaultWhere)) {
            // 括起来，使后面的本人条件对整个defaultWhere生效
            whereStr.append("(" + defaultWhere + ")");
            haveAnd = true;
        }
        // haveAnd records whether a condition already precedes, so " and " is only inserted
        // between two conditions.
        if (haveAnd)
            whereStr.append(" and ");
        // With defaultWhere "a=1 or b=2" and user u1, the clause becomes "(a=1 or b=2) and
        // TargetUserId = 'u1'".
        whereStr.append(StringUtil.format(" TargetUserId = '{0}'", super.getCurrentWfUser().getUserId()));
        haveAnd = true;
        if (!StringUtil.isNullOrWhiteSpace(channelType)) {
            if (haveAnd)
                whereStr.append(" and ");
            //转义单引号，防止拼接SQL注入
            whereStr.append(StringUtil.format(" channelType = '{0}'", channelType.replace("'", "''")));
            haveAnd = true;
        }
        List<Message> list = messageService.getListByPage(whereStr.toString(), orderBy, pageIndex, pageSize, total, pageCount, doCount);
        String jsonResult = JsonHelper.objectToJSON(list);
        // total and pageCount are read only after getListByPage has run, taking the values left in
        // the two holders.
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult, total.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }
}
