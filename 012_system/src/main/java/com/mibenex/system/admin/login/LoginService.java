/*
 * Authenticates a login against either the system's own user table or the org engine's users, then
 * reports the outcome to registered handlers. The three public entry points share the tenant and
 * account checks in checkTenant and checkAccount, and every path ends in succeed or fail, which
 * fill the caller's map and raise the matching handler list. Handlers are kept per instance as
 * target-and-method-name pairs and called by reflection in the order they were added. They must be
 * added to the same instance before a login for them to run.
 */
package com.mibenex.system.admin.login;

import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Organization;
import com.mibenex.system.admin.impl.model.UserInOrg;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Tenantor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Checks a login: the tenant (TenantNotFound, TenantExpired by its end time), the account (AccountNotFound), the
 * password as EncryptUtil.encryptMd5ByFactor(password, userId) stores it (Unknown when wrong), the status
 * (AccountDisabled when 0) and the account's end time (AccountExpired). On success returnMap gets userId, realName,
 * orgId, orgName and tenantId. Each outcome is handed to the success or failure handlers added by name; they take one
 * LoginEventArgs. The login type is the request's "loginType" parameter.
 */
public class LoginService {
    /**
     * Each entry is {target, methodName}; raise resolves the method on the target's class only
     * when an event fires.
     */
    private final List<Object[]> successEvents = new ArrayList<>();
    private final List<Object[]> failureEvents = new ArrayList<>();

    /**
     * Nothing is checked here: a wrong name or signature surfaces only at the next login as an
     * IllegalStateException from raise. Adding the same pair twice makes it run twice.
     */
    public void addLoginSuccessEvent(Object target, String methodName) {
        successEvents.add(new Object[]{target, methodName});
    }

    /**
     * Same rules as addLoginSuccessEvent, for the list raised by fail.
     */
    public void addLoginFailureEvent(Object target, String methodName) {
        failureEvents.add(new Object[]{target, methodName});
    }

    /** Login against the system's own users (sys_Users). */
    public LoginStatus login(String tenantId, String userName, String password, Map<String, Object> returnMap,
                             HttpServletRequest request, HttpServletResponse response) {
        // Read before any check so that every failure, even an early tenant failure, carries the
        // login type.
        String loginType = getLoginType(request);
        Users user = null;
        // The tenant is checked first; when it fails, the user is never looked up, so the failure
        // args carry an empty real name.
        LoginStatus status = checkTenant(tenantId);
        if (status == LoginStatus.Success) {
            user = AppUtil.getBean(IUsersService.class).getUserByUserName(userName, tenantId);
            if (user == null) {
                status = LoginStatus.AccountNotFound;
            } else if (!isPasswordRight(password, user.getUserId(), user.getPassword())) {
                // A wrong password is reported as Unknown, the same status a caller sees for any
                // unclassified failure.
                status = LoginStatus.Unknown;
            } else {
                // A null status counts as 1, so only an explicit 0 disables the account.
                status = checkAccount(user.getStatus() == null ? 1 : user.getStatus(), user.getEndTime());
            }
        }
        if (status != LoginStatus.Success) {
            // user is null both after a tenant failure and after AccountNotFound, hence the
            // empty-string real name.
            return fail(userName, user == null ? "" : user.getRealName(), tenantId, loginType, status);
        }
        // Empty-string defaults keep returnMap free of nulls for users with no organisation link.
        String orgId = "";
        String orgName = "";
        UserInOrg master = null;
        // Keeps the first link unless a later one is master while the kept one is not. Example:
        // links A(isMaster 0), B(1), C(1) keep A, then B; C does not replace B, so the first
        // master link wins, else the first link.
        for (UserInOrg item : AppUtil.getBean(IUserInOrgService.class).getListByUserIdTenantId(user.getUserId(), tenantId)) {
            if (master == null || item.getIsMaster() == 1 && master.getIsMaster() != 1) {
                master = item;
            }
        }
        // With no links, orgId and orgName stay empty.
        if (master != null) {
            orgId = master.getOrgId();
            Organization org = AppUtil.getBean(IOrganizationService.class).getModelByOrgId(tenantId, orgId);
            // A link to a missing organisation keeps its orgId but gives an empty orgName.
            orgName = org == null ? "" : org.getOrgName();
        }
        // The stored user name, not the typed one, goes to the handlers as the account.
        return succeed(returnMap, user.getUserId(), user.getUserName(), user.getRealName(), orgId, orgName, tenantId, loginType);
    }

    /** Login with account and password through the org engine's users (in the given organisation when orgId is set). */
    public LoginStatus orgEngineSimulatedLoginByAccount(String tenantId, String account, String password, String orgId,
                                                        Map<String, Object> returnMap, HttpServletRequest request, HttpServletResponse response) {
        IUserService userService = OrgEngineFactory.getOrgEngine().getUserService();
        // An empty orgId searches the whole tenant; otherwise the account must belong to that
        // organisation.
        IUser user = StringUtil.isEmpty(orgId) ? userService.getUserByAccount(tenantId, account)
                : userService.getUserByAccountOrgId(tenantId, account, orgId);
        // The password is checked before the tenant, so a wrong password for a found user gives
        // Unknown even when the tenant is missing or expired. A null user skips this and becomes
        // AccountNotFound in simulatedLogin.
        if (user != null && !isPasswordRight(password, user.getUserId(), user.getPassword())) {
            return fail(account, user.getRealName(), tenantId, getLoginType(request), LoginStatus.Unknown);
        }
        return simulatedLogin(tenantId, account, user, returnMap, request);
    }

    /** Login of a user already identified (token, WeChat) through the org engine, without a password. */
    public LoginStatus orgEngineSimulatedLoginByUserId(String tenantId, String userId, String orgId,
                                                       Map<String, Object> returnMap, HttpServletRequest request, HttpServletResponse response) {
        IUserService userService = OrgEngineFactory.getOrgEngine().getUserService();
        // No password is checked on this path; the user id alone identifies the user.
        IUser user = StringUtil.isEmpty(orgId) ? userService.getUserById(userId) : userService.getUserByIdOrgId(userId, orgId);
        // An empty tenantId is taken from the found user, so the tenant check below uses the
        // user's own tenant.
        if (StringUtil.isEmpty(tenantId) && user != null) {
            tenantId = user.getTenantId();
        }
        // The user id is passed where the account goes, so failure args carry the id as the user
        // name.
        return simulatedLogin(tenantId, userId, user, returnMap, request);
    }

    /**
     * Shared tail of both org-engine paths: tenant check, then account check, then succeed or
     * fail.
     */
    private LoginStatus simulatedLogin(String tenantId, String account, IUser user, Map<String, Object> returnMap, HttpServletRequest request) {
        String loginType = getLoginType(request);
        LoginStatus status = checkTenant(tenantId);
        if (status == LoginStatus.Success) {
            if (user == null) {
                status = LoginStatus.AccountNotFound;
            } else {
                // Status comes from the org engine user, but the end time comes from the local
                // sys_Users row with the same userId. Without a local row, there is no end-time
                // limit.
                Users local = AppUtil.getBean(IUsersService.class).getUserByUserId(user.getUserId());
                status = checkAccount(user.getStatus(), local == null ? null : local.getEndTime());
            }
        }
        if (status != LoginStatus.Success) {
            return fail(account, user == null ? "" : user.getRealName(), tenantId, loginType, status);
        }
        // Success args carry user.getAccount() even on the by-userId path, whose failures carry
        // the user id instead.
        return succeed(returnMap, user.getUserId(), user.getAccount(), user.getRealName(), StringUtil.isEmpty(user.getOrgId()) ? "" : user.getOrgId(),
                StringUtil.isEmpty(user.getOrgName()) ? "" : user.getOrgName(), tenantId, loginType);
    }

    /**
     * A null password fails without hashing. The hash takes userId as its factor and is compared
     * with equals, so a null stored password never matches.
     */
    private static boolean isPasswordRight(String password, String userId, String storedPassword) {
        return password != null && EncryptUtil.encryptMd5ByFactor(password, userId).equals(storedPassword);
    }

    private static LoginStatus checkTenant(String tenantId) {
        // The tenantId argument is used as the tenant code.
        Tenantor tenantor = AppUtil.getBean(ITenantorService.class).getModeByTenantCode(tenantId);
        if (tenantor == null) {
            return LoginStatus.TenantNotFound;
        }
        // A tenant without an end time never expires.
        return isPast(tenantor.getEndTime()) ? LoginStatus.TenantExpired : LoginStatus.Success;
    }

    private static LoginStatus checkAccount(int status, Date endTime) {
        // Only exactly 0 disables; any other value, such as 2, goes on to the end-time check.
        if (status == 0) {
            return LoginStatus.AccountDisabled;
        }
        return isPast(endTime) ? LoginStatus.AccountExpired : LoginStatus.Success;
    }

    private static boolean isPast(Date endTime) {
        // Past means strictly before now. With an end time of 10:00, a login at 09:59 succeeds and
        // one at 10:01 is AccountExpired; a null end time never expires.
        return endTime != null && endTime.before(DateUtil.getCurrentDate());
    }

    private static String getLoginType(HttpServletRequest request) {
        // A null request or a missing parameter gives an empty login type.
        String loginType = request == null ? null : request.getParameter("loginType");
        return loginType == null ? "" : loginType;
    }

    /**
     * returnMap must not be null. It is filled before the handlers run, so if a handler throws,
     * the map is already filled but the call ends in an exception instead of Success.
     */
    private LoginStatus succeed(Map<String, Object> returnMap, String userId, String account, String realName, String orgId, String orgName,
                                String tenantId, String loginType) {
        // The account itself is not put into returnMap; only the handlers receive it.
        returnMap.put("userId", userId);
        returnMap.put("realName", realName);
        returnMap.put("orgId", orgId);
        returnMap.put("orgName", orgName);
        returnMap.put("tenantId", tenantId);
        raise(successEvents, new LoginEventArgs(account, realName, tenantId, loginType, LoginStatus.Success));
        return LoginStatus.Success;
    }

    /**
     * A failure leaves returnMap untouched.
     */
    private LoginStatus fail(String account, String realName, String tenantId, String loginType, LoginStatus status) {
        raise(failureEvents, new LoginEventArgs(account, realName, tenantId, loginType, status));
        return status;
    }

    /**
     * Handlers run in the order added, and the first one that fails stops the rest. getMethod
     * finds only public methods whose single parameter is exactly LoginEventArgs. Exceptions
     * thrown inside a handler arrive wrapped as InvocationTargetException and are rethrown inside
     * IllegalStateException.
     */
    private static void raise(List<Object[]> events, LoginEventArgs args) {
        for (Object[] event : events) {
            try {
                Method method = event[0].getClass().getMethod((String) event[1], LoginEventArgs.class);
                method.invoke(event[0], args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("login event " + event[1] + " failed", e);
            }
        }
    }
}
