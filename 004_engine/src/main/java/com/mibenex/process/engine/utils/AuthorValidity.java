/*
 * Builds a license expiry warning. When the license activation check fails and the day difference
 * between the stored date and today is more than 7, it decodes a message template, formats it with
 * 7, logs it and returns it. In every other case it returns an empty string.
 */
package com.mibenex.process.engine.utils;

import com.mibenex.base.core.crypto.Base64;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.model.AppConst;
import com.mibenex.process.engine.factory.FutureuseScope;
import com.mibenex.system.security.utils.LogUtil;

import java.util.Date;

public class AuthorValidity {

    public static String getAuthorValidaity() {
        StringBuilder message = new StringBuilder();
        boolean isTrue = FutureuseScope.checkLicenseActivation(message);
        if (!isTrue) {
            Date today = DateUtil.getCurrentDate();
            Date edate = AppConst.getDate();
            if (edate != null) {
                long n = DateUtil.getSubDayDiff(edate, today);
                if (n > 7) {
                    try {
                        String tem =Base64.decodeByUtf8(StringUtil.lerr);
                        String msg = StringUtil.format(tem, 7);
                        LogUtil.writeLog(msg);
                        return msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.writeLog(e.toString());
                    }
                }
            }
        }
        return "";
    }
}
