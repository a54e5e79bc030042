/*
 * Resolves an expiration rule by returning a single-entry map that holds the current time plus two
 * days under the ruleTimeoutDateTime key name.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.interfaces.IRule;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

/**
 *
 * 一个自定义呈现审批过期时间(默认2天)
 *
 */
public class DemoAssembleExpirationTimeRule implements IRule {
    @Override
    public Map<String, Object> resolve(Map<String, Object> parms) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Date expireTime = new Date();
        // DateUtils.addDays returns a new Date rather than changing its argument, hence the
        // reassignment; called at noon Monday, the deadline is noon Wednesday.
        expireTime = DateUtils.addDays(expireTime, 2); //两天后过期
        resultMap.put(GeneralKeyEnum.ruleTimeoutDateTime.toString(),expireTime);
        return resultMap;
    }
}
