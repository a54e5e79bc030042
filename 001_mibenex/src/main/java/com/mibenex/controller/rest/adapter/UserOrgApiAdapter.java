/*
 * Receives user and organization-structure data pushed by another system and writes it to the
 * tenant, user, organization, role and membership stores through the injected services. Each
 * endpoint takes the caller's login context plus a JSON string, parses it with fastjson, reads
 * fields through JsonHelper with defaults, calls the services, and writes one JSON result to the
 * response with JsonHelper.write. Most endpoints run in a Spring transaction but catch every
 * exception themselves, so they mark the transaction rollback-only before writing the failure
 * result. Tenant creation lays down the ids that later calls build on, such as the tenant's
 * workbench role that newly inserted users are given.
 */
package com.mibenex.controller.rest.adapter;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.process.engine.api.enums.FlagTypeEnum;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.strategy.iservices.IRelationTypeService;
import com.mibenex.process.org.api.strategy.models.RelationType;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IRoleInResourceService;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Organization;
import com.mibenex.system.admin.impl.model.Resource;
import com.mibenex.system.admin.impl.model.RoleInResource;
import com.mibenex.system.admin.impl.model.Roles;
import com.mibenex.system.admin.impl.model.UserInOrg;
import com.mibenex.system.admin.impl.model.UserInRole;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.impl.iservices.ICategoryGroupService;
import com.mibenex.system.security.impl.iservices.ICategoryssService;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Category;
import com.mibenex.system.security.impl.model.CategoryGroup;
import com.mibenex.system.security.impl.model.Tenantor;
import com.mibenex.system.security.utils.LogRestAccessUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Spring bean whose methods each map to a POST path; the injected service fields are shared across
 * requests, and the methods keep all per-call data in locals without reassigning any field.
 */
@Service("userOrgApiAdapter")
public class UserOrgApiAdapter {

    @Autowired
    IRolesService rolesService;
    @Autowired
    IUsersService usersService;
    @Autowired
    ITenantorService tenantorService;
    @Autowired
    IOrganizationService organizationService;
    @Autowired
    IUserInOrgService userInOrgService;
    @Autowired
    IUserInRoleService userInRoleService;
    @Autowired
    IWorkflowWAPIService WorkflowAPI;


    @Autowired

    IResourceService resourceService;
    @Autowired

    ICategoryGroupService categoryGroupService;
    @Autowired

    IRoleInResourceService roleInResourceService;
    @Autowired

    ICategoryssService categoryssService;
    @Autowired
    IRelationTypeService relationTypeService;
    /**
     * Log category passed to LogRestAccessUtil on every failure path, so errors from all these
     * endpoints are grouped under one name.
     */
    String logTypeName = "用户组织架构数据同步接收接口";

    //日志中隐藏参数里的密码
    private String hidePassword(String parmJson) {
        // Masks only a top-level password key; nested objects are left as they are. Any parse
        // error is swallowed, so input that is not a JSON object, for example an array, is logged
        // unchanged instead of breaking the error handler that calls this.
        try {
            JSONObject logJson = JSONObject.parseObject(parmJson);
            // Parsing can yield null for empty input, hence the null check; in that case and when
            // there is no password key the original string is returned.
            if (logJson != null && logJson.containsKey("password")) {
                logJson.put("password", "******");
                // Re-serializes the parsed object, so key order and spacing in the log can differ
                // from the request text.
                return logJson.toJSONString();
            }
        } catch (Exception ignored) {
        }
        return parmJson;
    }

    /**
     * Creates a new tenant together with its root organization, its admin user, the superadmin and
     * workbench roles, per-tenant copies of the BPM tenant's resources and a general category per
     * system category group. All of it runs in one transaction, and the catch block marks it
     * rollback-only so the inserts made before a failure are not committed.
     */
    @Transactional
    @RequestMapping(value = "insertTenantor", method = RequestMethod.POST)
    public void insertTenantor(String loginUserId, String loginRealName, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        // Holds the single JSON reply; every branch sets it before it is written.
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String tenantCode = JsonHelper.getString(jsonObject, "tenantCode");
            String tenantName = JsonHelper.getString(jsonObject, "tenantName");
            String tenantAliasName = JsonHelper.getString(jsonObject, "tenantAliasName");
            String companyName = JsonHelper.getString(jsonObject, "companyName");
            boolean isEnabled = JsonHelper.getBoolean(jsonObject, "isEnabled");
            String remarks = JsonHelper.getString(jsonObject, "remarks");
            // When the JSON omits them, begin time defaults to now and end time to a fixed
            // far-future date; both pass through DateUtil.convertToDateTime, so supplied values
            // have to be in a format it parses.
            String beginTime = JsonHelper.getString(jsonObject, "beginTime", DateUtil.getCurrentDateTime());
            String endTime = JsonHelper.getString(jsonObject, "endTime", "9999-01-01");

            String userId = JsonHelper.getString(jsonObject, "userId");
            String account = JsonHelper.getString(jsonObject, "account");
            String realName = JsonHelper.getString(jsonObject, "realName");
            String password = JsonHelper.getString(jsonObject, "password");
            // The tenant code doubles as the tenant id everywhere below, so every derived id is
            // built by prefixing it, e.g. code T1 gives T1_01, T1_superadmin and T1_workbench.
            String tenantId = tenantCode;
            // The reserved BPM tenant can't be recreated here; the comparison ignores case, so bpm
            // is refused too. These checks run before any insert, so returning early leaves
            // nothing to roll back.
            if (tenantCode.equalsIgnoreCase("BPM")) {
                jsonResult = JsonHelper.outResult(false, tenantCode + "请使用系统BPM租户管理员来创建新租户。");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // The tenant's initial user must use the account admin, in any letter case.
            if (!account.equalsIgnoreCase("admin")) {
                jsonResult = JsonHelper.outResult(false, "租户管理员账号必须是admin");
                JsonHelper.write(response, jsonResult);
                return;
            }

            // A duplicate tenant code is rejected before anything is written.
            Tenantor tenantor = this.tenantorService.getModeByTenantCode(tenantCode);
            if (tenantor != null) {
                jsonResult = JsonHelper.outResult(false, tenantCode + "租户已存在，创建失败");
                JsonHelper.write(response, jsonResult);
                return;
            }

            tenantor = new Tenantor();
            tenantor.setId(Guid.getNewGuid());
            tenantor.setTenantCode(tenantCode);
            tenantor.setTenantName(tenantName);
            tenantor.setTenantAliasName(tenantAliasName);
            tenantor.setCompanyName(companyName);
            tenantor.setIsEnabled(isEnabled);
            tenantor.setRemarks(remarks);
            tenantor.setTenantIsInital(true);
            tenantor.setBeginTime(DateUtil.convertToDateTime(beginTime));
            tenantor.setEndTime(DateUtil.convertToDateTime(endTime));
            this.tenantorService.insert(tenantor);

            Organization org = new Organization();
            // The root organization id is the tenant code plus _01; its parent is the literal Root
            // and its name is the company name from the request.
            String orgId = tenantCode + "_01";
            org.setOrgOrderNo(1);
            org.setOrgId(orgId);
            org.setType("0");
            org.setOrgName(tenantor.getCompanyName());
            org.setCreatedTime(DateUtil.getCurrentDate());
            org.setLastModTime(DateUtil.getCurrentDate());
            org.setLastModifier(loginRealName);
            org.setParentOrgId("Root");
            org.setCreator(loginRealName);
            org.setTenantId(tenantor.getTenantCode());
            organizationService.create(org);

            Users user = new Users();
            user.setUserId(userId);
            user.setTenantId(tenantCode);
            // The stored password is encryptMd5ByFactor of the plain text with the user id as
            // factor; insertOrUpdateUser and updateUserPassword hash the same way, so the stored
            // value depends on both password and user id.
            user.setPassword(EncryptUtil.encryptMd5ByFactor(password, userId));
            user.setAccount(account);
            user.setBeginTime(DateUtil.getCurrentDate());
            user.setEndTime(DateUtils.addYears(DateUtil.getCurrentDate(), 10));
            user.setCreatedTime(DateUtil.getCurrentDate());
            // Creator is the account of the logged-in workflow user, not the loginRealName
            // parameter used for the other records created here.
            user.setCreator(WfWebHelper.getCurrentLoginUser().getAccount());
            user.setRealName(realName);
            user.setSex("1");
            user.setMobile("");
            user.setUserType("0");
            user.setEmail("");
            user.setAddress("");
            user.setStatus(1);
            // Begin and end times are assigned twice; these later assignments win, so the end time
            // is now plus 20 × 365 = 7300 days rather than the ten years set above.
            user.setBeginTime(DateUtil.getCurrentDate());
            user.setEndTime(DateUtil.addDays(DateUtil.getCurrentDate(), 20 * 365));
            user.setLastModTime(DateUtil.getCurrentDate());
            user.setLastModifier(account);
            user.setWeixinId("");

            usersService.create(user);
            // Links the admin user to the root organization as its master organization (isMaster
            // 1).
            UserInOrg ug = new UserInOrg();
            ug.setId(Guid.getNewGuid());
            ug.setOrgId(orgId);
            ug.setUserId(userId);
            ug.setIsMaster(1);
            ug.setTenantId(tenantCode);
            userInOrgService.insert(ug);
            // Role id and code are both the tenant code plus _superadmin.
            Roles adminRole = new Roles();
            adminRole.setRoleCode(tenantCode + "_superadmin");
            adminRole.setRoleId(tenantCode + "_superadmin");
            adminRole.setRoleName("系统管理员");
            adminRole.setTenantId(tenantId);
            adminRole.setRoleType("role");
            adminRole.setParentId("Root");
            adminRole.setCreatedTime(DateUtil.getCurrentDate());
            adminRole.setLastModifier(loginRealName);
            adminRole.setCreator(loginRealName);
            adminRole.setLastModTime(DateUtil.getCurrentDate());
            rolesService.create(adminRole);

            // The workbench role id, tenant code plus _workbench, is the id insertOrUpdateUser
            // assigns to every newly inserted user, so that method relies on this role having been
            // created here.
            Roles normal = new Roles();
            normal.setRoleId(tenantCode + "_" + "workbench");
            normal.setRoleName("工作台角色");
            normal.setRoleCode(tenantCode + "_" + "workbench");
            normal.setTenantId(tenantId);
            normal.setRoleType("role");
            normal.setParentId("Root");
            normal.setCreatedTime(DateUtil.getCurrentDate());
            normal.setLastModifier(loginRealName);
            normal.setCreator(loginRealName);
            normal.setLastModTime(DateUtil.getCurrentDate());
            rolesService.create(normal);

            //节点权限

            List<Resource> listResources = resourceService.getListByTenantId("BPM", 1, 1);
            // Each resource returned for the BPM tenant is copied into the new tenant: the fetched
            // object is modified in place and inserted again under a new row id. Resource ids get
            // the tenant prefix, e.g. wf_PersonalTodoList becomes T1_wf_PersonalTodoList, and
            // parents are prefixed the same way so the copied tree stays linked inside the tenant.
            for (Resource resource : listResources) {

                resource.setId(Guid.getNewGuid());
                resource.setResourceId(tenantId + "_" + resource.getResourceId());
                // isNotEmpty guards a null or empty parent before the comparison; an empty parent
                // or Root is left as it is, because Root marks a top-level node.
                if (StringUtil.isNotEmpty(resource.getParentId()) && !resource.getParentId().equalsIgnoreCase("Root")) {
                    resource.setParentId(tenantId + "_" + resource.getParentId());
                }
                resource.setIsTenantMust(0);
                resource.setCreator(loginRealName);
                resource.setCreatedTime(DateUtil.getCurrentDate());
                resource.setTenantId(tenantId);
                resourceService.create(resource);

                //给普通角色配置默认权限
                if (resource.getResourceId().equalsIgnoreCase(tenantId + "_" + "wf_PersonalTodoList")
                        || resource.getParentId().equalsIgnoreCase(tenantId + "_" + "wf_PersonalTodoList")
                        || resource.getResourceId().equalsIgnoreCase(tenantId + "_" + "wf_WorkflowInstanceItem")
                        || resource.getParentId().equalsIgnoreCase(tenantId + "_" + "wf_WorkflowInstanceItem")
                ) {
                    // Ids were already prefixed above, so the test compares against prefixed
                    // names: the workbench role gets a grant for the personal to-do list and
                    // workflow instance resources and for their direct children, matched through
                    // the parent id. Deeper descendants are not granted.
                    RoleInResource roleInResource = new RoleInResource();
                    roleInResource.setID(Guid.getNewGuid());
                    roleInResource.setRoleId(normal.getRoleId());
                    roleInResource.setRresType("");
                    roleInResource.setTenantId(tenantId);
                    roleInResource.setResourceId(resource.getResourceId());
                    // The grant's creator is the new admin user's real name.
                    roleInResource.setCreator(user.getRealName());
                    roleInResource.setCreatedTime(DateUtil.getCurrentDate());
                    roleInResourceService.insert(roleInResource);
                }
            }

            //默认常规分类
            List<CategoryGroup> listcg = categoryGroupService.getAll();
            // Only groups flagged as system get a category; each such group gets its own row, all
            // with the same code (tenant code plus _general), the general-category name, parent
            // Root and order 1.
            for (CategoryGroup categoryGroup : listcg) {
                if (!categoryGroup.getIsSystem()) {
                    continue;
                }
                Category category = new Category();
                category.setGroupKey(categoryGroup.getGroupKey());
                category.setCreatedTime(DateUtil.getCurrentDate());
                category.setCategoryName("常规分类");
                category.setCategoryCode(tenantId + "_" + "general");
                category.setCreatorRealName(loginRealName);
                category.setTenantId(tenantId);
                category.setParentId("Root");
                category.setId(Guid.getNewGuid());
                category.setOrderNo(1);
                category.setUpdateTime(DateUtil.getCurrentDate());
                categoryssService.create(category);

            }

            // Success means every step above ran without throwing.
            jsonResult = JsonHelper.outResult(true, "创建租户成功");
        } catch (Exception ex) {
            // The exception is caught rather than propagated, so Spring would otherwise commit;
            // setRollbackOnly forces the rollback instead. The REST log records the URL, caller
            // and parameters with the password masked.
            LogUtil.writeLog(ex.toString(), this.getClass());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                    , RequestUtil.getUrl(request), loginUserId, hidePassword(parmJson.toString()), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        // One write for both the success and the caught-error path; the early-return branches
        // write their own result.
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Inserts a user or updates an existing one by user id, then rebuilds the user's organization
     * links, and on insert grants the tenant's workbench role. The tenant always comes from
     * loginTenantId, never from the JSON.
     */
    @Transactional
    @RequestMapping(value = "insertOrUpdateUser", method = RequestMethod.POST)
    public void insertOrUpdateUser(String loginTenantId, String loginUserId, String loginRealName, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String userId = JsonHelper.getString(jsonObject, "userId");
            String account = JsonHelper.getString(jsonObject, "account");
            String realName = JsonHelper.getString(jsonObject, "realName");
            // When the password is absent a fixed default is used for new users; status defaults
            // to 1 and sex, mobile and email to empty strings.
            String password = JsonHelper.getString(jsonObject, "password", "d123");
            int status = JsonHelper.getInt(jsonObject, "status", 1);
            String sex = JsonHelper.getString(jsonObject, "sex", "");
            String mobile = JsonHelper.getString(jsonObject, "mobile", "");
            String email = JsonHelper.getString(jsonObject, "email", "");
            String masterOrgId = JsonHelper.getString(jsonObject, "masterOrgId");
            String slaveOrgIds = JsonHelper.getString(jsonObject, "slaveOrgIds");
            String tenantId = loginTenantId;
            boolean isInsert = true;
            // The lookup is by user id alone; an existing user of another tenant stops the call
            // before anything is written, otherwise the call switches to update mode.
            Users oldUser = usersService.getUserByUserId(userId);
            if (oldUser != null) {
                if (!tenantId.equals(oldUser.getTenantId())) {
                    jsonResult = JsonHelper.outResult(false, "用户不属于当前租户，保存失败");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
                isInsert = false;
            }
            // A fresh object is built from the request; on update only password, created time,
            // creator and begin and end times are taken over from oldUser.
            Users user = new Users();
            user.setUserId(userId);
            user.setTenantId(tenantId);

            // The conditional operator binds last, so the test is isInsert || (key present &&
            // non-empty). Inserts always hash the given or default password; an update whose
            // password is missing or empty keeps oldUser's stored hash, e.g. {userId:u1,
            // realName:x} leaves the password as it was. oldUser is read only on the update
            // branch, where it is non-null.
            user.setPassword(isInsert || jsonObject.containsKey("password") && StringUtil.isNotEmpty(password) ? EncryptUtil.encryptMd5ByFactor(password, userId) : oldUser.getPassword());
            user.setAccount(account);
            user.setBeginTime(DateUtil.getCurrentDate());
            user.setEndTime(DateUtils.addYears(DateUtil.getCurrentDate(), 10));
            user.setCreatedTime(DateUtil.getCurrentDate());
            user.setCreator(WfWebHelper.getCurrentLoginUser().getAccount());
            user.setRealName(realName);
            user.setSex(sex);
            user.setMobile(mobile);
            user.setUserType("0");
            user.setEmail(email);
            user.setAddress("");
            user.setStatus(status);
            user.setBeginTime(DateUtil.getCurrentDate());
            // As in insertTenantor, these later begin and end assignments override the ten-year
            // values above, giving 7300 days; on update both are then replaced by the stored
            // values.
            user.setEndTime(DateUtil.addDays(DateUtil.getCurrentDate(), 20 * 365));
            user.setLastModTime(DateUtil.getCurrentDate());
            user.setLastModifier(account);
            user.setWeixinId("");


            // Updates keep the original creation time, creator and validity window, so a repeated
            // sync does not move the account's end time.
            if (!isInsert) {
                user.setCreatedTime(oldUser.getCreatedTime());
                user.setCreator(oldUser.getCreator());
                user.setBeginTime(oldUser.getBeginTime());
                user.setEndTime(oldUser.getEndTime());
            }
            // A false result from create or update marks rollback-only and returns a failure
            // message before any organization link is touched.
            boolean isSucces = isInsert ? usersService.create(user) : usersService.update(user);
            if (!isSucces) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                jsonResult = JsonHelper.outResult(false, "保存失败");
                JsonHelper.write(response, jsonResult);
                return;
            }


            // Organization links are replaced wholesale: every link of this user in the tenant is
            // deleted and the master and slave links are inserted again, so a slave organization
            // left out of the request ends up unlinked.
            List<UserInOrg> listUserInOrg = this.userInOrgService.getListByUserIdTenantId(userId, tenantId);
            if (CollectionUtil.isNotNullOrWhiteSpace(listUserInOrg)) {
                this.userInOrgService.deleteByUserIdTenantId(userId, tenantId);
            }

            //主组织
            UserInOrg ug = new UserInOrg();
            // The master link carries isMaster 1 and slave links 0; each row gets a new Guid id.
            ug.setId(Guid.getNewGuid());
            ug.setOrgId(masterOrgId);
            ug.setUserId(userId);
            ug.setIsMaster(1);
            ug.setTenantId(tenantId);
            userInOrgService.insert(ug);
            //从属机构
            if (StringUtil.isNotEmpty(slaveOrgIds)) {
                // slaveOrgIds arrives as one string that CollectionUtil.stringToIList splits; each
                // entry becomes its own link row.
                List<String> listSlaveOrgIds = CollectionUtil.stringToIList(slaveOrgIds);
                for (String sOrgId : listSlaveOrgIds) {
                    ug = new UserInOrg();
                    ug.setId(Guid.getNewGuid());
                    ug.setOrgId(sOrgId);
                    ug.setUserId(userId);
                    ug.setIsMaster(0);
                    ug.setTenantId(tenantId);
                    userInOrgService.insert(ug);
                }
            }
            // Only new users get the workbench role, whose id matches the one insertTenantor
            // creates; updates leave role membership unchanged.
            if (isInsert) {
                String roleId = tenantId + "_workbench";
                UserInRole userInRole = new UserInRole();
                userInRole.setId(Guid.getNewGuid());
                userInRole.setUserId(userId);
                userInRole.setRoleId(roleId);
                userInRole.setTenantId(tenantId);
                userInRole.setCreatedTime(DateUtil.getCurrentDate());
                userInRole.setCreator(loginRealName);
                userInRoleService.create(userInRole);
            }


            // Reached only after the user save, the link rebuild and the optional role grant all
            // completed.
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            // Same pattern as insertTenantor: mark rollback-only because the exception is
            // swallowed, and mask the password in the logged parameters.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                    , RequestUtil.getUrl(request), loginUserId, hidePassword(parmJson.toString()), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Replaces a user's organization links in the login tenant with one master link and any slave
     * links, like the second half of insertOrUpdateUser but without touching the user record.
     */
    @Transactional
    @RequestMapping(value = "updateUserOrgRelation", method = RequestMethod.POST)
    public void updateUserOrgRelation(String loginTenantId, String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String userId = JsonHelper.getString(jsonObject, "userId");
            String masterOrgId = JsonHelper.getString(jsonObject, "masterOrgId");
            String slaveOrgIds = JsonHelper.getString(jsonObject, "slaveOrgIds");


            // The delete runs before the inserts in the same transaction, so marking rollback-only
            // after a failed insert also undoes the delete.
            this.userInOrgService.deleteByUserIdTenantId(userId, loginTenantId);
            //主组织
            UserInOrg ug = new UserInOrg();
            ug.setId(Guid.getNewGuid());
            ug.setOrgId(masterOrgId);
            ug.setUserId(userId);
            ug.setIsMaster(1);
            ug.setTenantId(loginTenantId);
            userInOrgService.insert(ug);
            //从属机构
            if (StringUtil.isNotEmpty(slaveOrgIds)) {
                List<String> listSlaveOrgIds = CollectionUtil.stringToIList(slaveOrgIds);
                for (String sOrgId : listSlaveOrgIds) {
                    ug = new UserInOrg();
                    ug.setId(Guid.getNewGuid());
                    ug.setOrgId(sOrgId);
                    ug.setUserId(userId);
                    ug.setIsMaster(0);
                    ug.setTenantId(loginTenantId);
                    userInOrgService.insert(ug);
                }
            }
            jsonResult = JsonHelper.outResult(true, "保存成功");

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            // This endpoint reads no password field, so the raw JSON is logged.
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                    , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * Removes the single link between one user and one organization in the login tenant. The
     * method is not transactional, so the error path only logs and reports failure, and success is
     * reported whenever the delete call returns without throwing.
     */
    @RequestMapping(value = "deleteUserOrgRelation", method = RequestMethod.POST)
    public void deleteUserOrgRelation(String loginTenantId, String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String userId = JsonHelper.getString(jsonObject, "userId");
            String orgId = JsonHelper.getString(jsonObject, "orgId");
            this.userInOrgService.deleteByUserIdOrgIdTenantId(userId, orgId, loginTenantId);
            jsonResult = JsonHelper.outResult(true, "删除成功");
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                    , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Sets a new password hash for a user of the login tenant; one failure message covers both an
     * unknown user id and a user of another tenant.
     */
    @RequestMapping(value = "updateUserPassword", method = RequestMethod.POST)
    public void updateUserPassword(String loginTenantId, String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String userId = JsonHelper.getString(jsonObject, "userId");
            String password = JsonHelper.getString(jsonObject, "password");
            Users targetUser = this.usersService.getUserByUserId(userId);
            if (targetUser == null || !loginTenantId.equals(targetUser.getTenantId())) {
                jsonResult = JsonHelper.outResult(false, "修改失败");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // Hashes with the user id as factor, matching how insertTenantor and
            // insertOrUpdateUser store passwords, then stores the result through updatePwd.
            this.usersService.updatePwd(EncryptUtil.encryptMd5ByFactor(password, userId), userId);
            jsonResult = JsonHelper.outResult(true, "修改成功");

        } catch (Exception ex) {
            // Not transactional, so nothing is marked for rollback; the logged parameters have the
            // password masked.
            LogUtil.writeLog(ex.toString(), this.getClass());
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                    , RequestUtil.getUrl(request), loginUserId, hidePassword(parmJson.toString()), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Creates or updates an organization of the login tenant and registers any organization levels
     * it names that the tenant lacks. isExistOrgId on tenant and org id picks update or create,
     * and the same fully built object is passed to either.
     */
    @Transactional
    @RequestMapping(value = "insertOrUpdateOrg", method = RequestMethod.POST)
    public void insertOrUpdateOrg(String loginTenantId, String loginUserId, String loginRealName, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String orgId = JsonHelper.getString(jsonObject, "orgId");
            String parentOrgId = JsonHelper.getString(jsonObject, "parentOrgId");
            int orderNo = JsonHelper.getInt(jsonObject, "orderNo");
            String orgName = JsonHelper.getString(jsonObject, "orgName");
            String orgLevel = JsonHelper.getString(jsonObject, "orgLevel");
            boolean isExist = organizationService.isExistOrgId(loginTenantId, orgId);
            Organization org = new Organization();
            org.setOrgOrderNo(orderNo);
            org.setOrgId(orgId);
            org.setParentOrgId(parentOrgId);
            org.setType("0");
            org.setOrgLevel(orgLevel);
            org.setOrgName(orgName);
            // Created time and creator are filled with now and the caller on both paths; no stored
            // values are read back here.
            org.setCreatedTime(DateUtil.getCurrentDate());
            org.setLastModTime(DateUtil.getCurrentDate());
            org.setLastModifier(loginRealName);
            org.setCreator(loginRealName);
            org.setTenantId(loginTenantId);
            org.setOleOrgId(orgId);

            //组织级别
            if (StringUtil.isNotEmpty(orgLevel)) {
                // orgLevel may name several levels in one string; each is compared with the
                // typeTitle values of the tenant's existing orgLevel relation types, and a missing
                // one is created with code and title both equal to the level text. Example: with A
                // already registered, a request naming A and B creates only B.
                List<String> levelsList = CollectionUtil.stringToIList(orgLevel, true);
                List<RelationType> listRelationTypes = relationTypeService.getListByInfoType(FlagTypeEnum.orgLevel.toString(), loginTenantId);
                List<String> levelsExistList = CollectionUtil.listT2ListString(listRelationTypes, "typeTitle");
                for (String flag : levelsList) {
                    if (!levelsExistList.contains(flag)) {
                        RelationType relationType = new RelationType();
                        relationType.setId(Guid.getNewGuid());
                        relationType.setTenantid(loginTenantId);
                        relationType.setInfoType(FlagTypeEnum.orgLevel.toString());
                        relationType.setTypeCode(flag);
                        relationType.setTypeTitle(flag);
                        relationTypeService.create(relationType);
                    }
                }
            }
            // Levels are registered before the organization is saved, inside the same transaction;
            // the reply follows the boolean from update or create.
            boolean isSuccess = isExist ? organizationService.update(org) : organizationService.create(org);
            jsonResult =
                    JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                    , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Creates or updates a role of the login tenant keyed by role id; the role code is always set
     * equal to the role id and the type to role.
     */
    @Transactional
    @RequestMapping(value = "insertOrUpdateRole", method = RequestMethod.POST)
    public void insertOrUpdateRole(String loginTenantId, String loginUserId, String loginRealName, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);

            String roleId = JsonHelper.getString(jsonObject, "roleId");
            String parentId = JsonHelper.getString(jsonObject, "parentId");
            String roleName = JsonHelper.getString(jsonObject, "roleName");
            String remarks = JsonHelper.getString(jsonObject, "remarks");
            // Presence of a stored role for this id and tenant selects update over create.
            Roles oldRole = this.rolesService.getModelByTenantIdId(roleId, loginTenantId);
            boolean isExist = oldRole != null;
            Roles role = new Roles();
            role.setRoleId(roleId);
            role.setParentId(parentId);
            role.setRoleCode(roleId);
            role.setRoleType("role");
            role.setRoleName(roleName);
            role.setRemarks(remarks);
            role.setLastModifier(loginRealName);
            role.setLastModTime(DateUtil.getCurrentDate());

            role.setCreatedTime(DateUtil.getCurrentDate());

            role.setLastModTime(DateUtil.getCurrentDate());

            // New roles get sort order 100; when the role exists, the block below replaces the
            // sort order, created time and creator with the stored values so an update keeps them.
            role.setSortOrder(100);
            role.setLastModifier(loginRealName);
            role.setCreator(loginRealName);
            role.setTenantId(loginTenantId);
            if (isExist) {
                role.setCreatedTime(oldRole.getCreatedTime());


                role.setCreator(oldRole.getCreator());


                role.setSortOrder(oldRole.getSortOrder());
            }


            boolean isSuccess = isExist ? rolesService.update(role) : rolesService.create(role);
            jsonResult =
                    JsonHelper.outResult(isSuccess, isSuccess ? "保存成功" : "保存失败");
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }



    /**
     * Deletes an organization only when it has no child organizations and no user links in the
     * login tenant; either condition returns a failure message before anything is deleted.
     */
    @Transactional
    @RequestMapping(value = "deleteOrg", method = RequestMethod.POST)
    public void deleteOrg(String loginTenantId, String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String orgId = JsonHelper.getString(jsonObject, "orgId");
            // A non-empty child list blocks the delete, so a subtree has to be removed from the
            // leaves upward.
            List<Organization> list = organizationService.getChilredDepartmentsByParentId(orgId, loginTenantId);
            if (list.size() > 0) {
                jsonResult = JsonHelper.outResult(false, "存在子组织，删除失败");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // Users have to be unlinked first, for example through deleteUserOrgRelation or
            // updateUserOrgRelation.
            List<UserInOrg> listugInOrgs = userInOrgService.getListByOrgIdTenantId(orgId, loginTenantId);
            if (listugInOrgs.size() > 0) {
                jsonResult = JsonHelper.outResult(false, "此组织存在用户，请先解邦");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // The delete is scoped to the tenant of WebHelper's current user and counts as success
            // only when at least one row was removed, so an org id that matched nothing reports
            // failure.
            boolean success = organizationService.deleteByOrgIdTenantId(orgId, WebHelper.getCurrentUser().getTenantId()) > 0;
            jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}", RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult = JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * Deletes a user of the login tenant together with the user's organization links and role
     * memberships, all in one transaction.
     */
    @Transactional
    @RequestMapping(value = "deleteUser", method = RequestMethod.POST)
    public void deleteUser(String loginTenantId, String loginUserId, String parmJson, HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {
            // Role memberships are removed for the tenant of the current web user, while the
            // ownership check and the link deletion use loginTenantId.
            IUser curIUser = WebHelper.getCurrentUser();
            String tenantId = curIUser.getTenantId();
            JSONObject jsonObject = JSONObject.parseObject(parmJson);
            String userId = JsonHelper.getString(jsonObject, "userId");

            Users targetUser = usersService.getUserByUserId(userId);
            // The user must exist and belong to loginTenantId; otherwise nothing is deleted.
            if (targetUser == null || !loginTenantId.equals(targetUser.getTenantId())) {
                jsonResult = JsonHelper.outResult(false, "删除失败");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // Links and roles are deleted even when usersService.delete returns false, and the
            // reply reflects only that boolean; an exception from any of the three steps marks the
            // whole transaction rollback-only.
            boolean success = usersService.delete(userId);
            this.userInOrgService.deleteByUserIdTenantId(userId, loginTenantId);
            userInRoleService.deleteListByUserId(userId, tenantId);
            jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");

        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            LogRestAccessUtil.wirteRestLog(logTypeName, StringUtil.format("请求地址：{0}，loginUserId:{1}，参数： {2}，错误：{3}"
                    , RequestUtil.getUrl(request), loginUserId, parmJson.toString(), ex.toString()));
            jsonResult =
                    JsonHelper.outResult(false, "接口调用 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

}
