/*
 * Resolves participants from a cookie on the current HTTP request. The cookie holds a JSON array
 * of text/value pairs whose value fields are account names. Those accounts are joined into one
 * string and looked up in the current user's tenant, then duplicates are removed. Missing
 * configuration and a missing cookie both yield null rather than an empty list.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.CookieUitl;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.actorParamter.CookieActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 从cookie中获取
 */
public class CookieActor extends ActorBase {
    @Override
    public void setParameter() {
        // The parameter, including the cookie name, is parsed from the actor XML.
        CookieActorParamter paramter = new CookieActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(
            propagation = Propagation.NOT_SUPPORTED
    )
    public List<IUser> resolve(WorkflowContext workflowInstanceContext) {
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        CookieActorParamter paramter = this.getActorParamter() instanceof CookieActorParamter ? (CookieActorParamter) this.getActorParamter() : null;
        List<IUser> listUserResult = new ArrayList();

        String cookieName = paramter.getCookieName();
        // An empty cookie name is reported only by printing the stack trace; callers receive null.
        if (StringUtil.isEmpty(cookieName)) {
            try {
                throw new Exception(StringUtil.format("【{0}】参与者求解需要参数:cookieName不能为空！", this.getActorActivity().getActivityName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // The request comes from RequestContext, so this only works inside a web request thread.
        HttpServletRequest request = RequestContext.getHttpServletRequest();

        // The cookie is looked up by the upper-cased configured name, e.g. "approver" is read as
        // "APPROVER".
        String cookieValue = CookieUitl.getValueByName(cookieName.toUpperCase(), request);

        if (cookieValue==null) {
            LogUtil.writeLog(this.getActorActivity().getActivityName() + "找不到Cookie参与者中的Cookie：" + cookieName.toUpperCase(), CookieActor.class);
            // A missing cookie is logged and also returns null, not an empty list.
            return null;
        }
        List<TextValue> list = JsonHelper.jsonArrToObject(cookieValue, TextValue.class);
        if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
            // The "value" field of each TextValue is collected into one string of account names.
            String accounts = CollectionUtil.listT2String(list,"value");
            List<IUser> listUsers = wfUserService().getUserListByAccounts(workflowInstanceContext.getCurrentUser().getTenantId(),accounts);

            // Each user is kept once; a cookie that parses to an empty array gives an empty list.
            listUserResult = filterDuplicateByUserIdOrgId(listUsers);
        }
        return listUserResult;
    }
}
