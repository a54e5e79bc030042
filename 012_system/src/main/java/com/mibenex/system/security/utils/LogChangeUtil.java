/*
 * Writes one change-log row holding a title, the content before and after, and the related wiid
 * and sheet ID. The creator and tenant come from the current web user.
 */
package com.mibenex.system.security.utils;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.impl.iservices.ILogChangeService;
import com.mibenex.system.security.impl.model.LogChange;
import com.mibenex.system.security.web.WebHelper;

/**
 * 变动日志（mibenex_sys_logchange）：记录某项内容的变动前后，由当前用户写入
 */
public class LogChangeUtil {

    /**
     * Returns the insert result of the log service.
     */
    public static boolean wirteChangeLog(String logTitle, String beforeContent, String afterContent, String wiid, String sheetId, String remarks) {
        LogChange log = new LogChange();
        // Each row gets a fresh GUID as its ID.
        log.setId(Guid.getNewGuid());
        log.setLogTitle(logTitle);
        log.setBeforeContent(beforeContent);
        log.setAfterContent(afterContent);
        log.setWiid(wiid);
        log.setSheetId(sheetId);
        log.setRemarks(remarks);
        log.setCreatedTime(DateUtil.getCurrentDate());
        // Without a current user the creator and tenant fields are left unset, and the row is
        // still inserted.
        IUser user = WebHelper.getCurrentUser();
        if (user != null) {
            log.setCreatorId(user.getUserId());
            log.setCreatorRealName(user.getRealName());
            log.setTenantId(user.getTenantId());
        }
        return AppUtil.getBean(ILogChangeService.class).insert(log);
    }
}
