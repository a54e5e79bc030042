/*
 * Serves the admin HTTP endpoints for user accounts of the current tenant: paged user lists in
 * EasyUI JSON, SQL script downloads, deletion, user-organization links, password checks and
 * resets, and Excel imports of organizations, roles and users. Each endpoint reads its input
 * through WebHelper, RequestUtil or the base controller, calls the injected services, and writes a
 * JSON result or a file straight to the response instead of returning a view. The import endpoints
 * first load the tenant's users, organizations, roles and link rows into lists. They then match
 * each spreadsheet row against those lists and append every record they create, so later rows and
 * the helper methods see earlier inserts without querying again. saveImportQyWeixin works in three
 * passes: it saves users and roles while collecting department paths into a TreeNode list, then
 * creates missing organizations top-down with importQyWeixinOrg, and only then links users to
 * them.
 */
package com.mibenex.controller.admin;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.crypto.EncryptUtil;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.ExcelUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.utils.time.TimeUtil;
import com.mibenex.base.core.web.RequestUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IPositionService;
import com.mibenex.system.admin.impl.api.IPostJobService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IRolesService;
import com.mibenex.system.admin.impl.api.IUserInOrgService;
import com.mibenex.system.admin.impl.api.IUserInPositionService;
import com.mibenex.system.admin.impl.api.IUserInRoleService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Organization;
import com.mibenex.system.admin.impl.model.Roles;
import com.mibenex.system.admin.impl.model.UserInOrg;
import com.mibenex.system.admin.impl.model.UserInPosition;
import com.mibenex.system.admin.impl.model.UserInRole;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 用户
 *
 */
@Controller
@RequestMapping("/admin/user/")
public class UserController extends BaseController {
    @Autowired
    IResourceService resourceService;

    @Autowired
    IUsersService usersService;
    @Autowired
    IOrganizationService organizationService;
    @Autowired
    IUserInOrgService userInOrgService;
    @Autowired
    IUserInRoleService userInRoleService;
    @Autowired
    IRolesService roleService;
    @Autowired
    IPostJobService postJobService;
    @Autowired
    IPositionService positionService;
    @Autowired
    IUserInPositionService userInPositionService;

    /**
     * 获取所有用户
     *
     * @param request
     * @param response
     */
    @RequestMapping("getLocalUserList")
    public void getLocalUserList(HttpServletRequest request,
                                 HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        // recordCount and pageCount are out-parameters; getListByPage fills them so the totals can
        // be sent alongside the rows.
        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();

        // buildOrderBy throws IllegalArgumentException for anything other than plain column names
        // and asc/desc, and this method doesn't catch it, so a bad sort parameter ends the request
        // with that exception instead of a JSON result.
        String orderBy = buildOrderBy(sort, order);
        List<WhereParmItem> parmItemList = new ArrayList<WhereParmItem>();
        // Each WhereParmItem pairs a request parameter name with a column and a PrendType
        // comparison, and WebHelper.whereCreate builds the WHERE text from the whole list. The d
        // and u aliases must match the tables joined by the query behind getListByPage.
        WhereParmItem item1 = new WhereParmItem("orgId", "d.OrgId", PrendType.like);
        parmItemList.add(item1);
        WhereParmItem item2 = new WhereParmItem("LikeUserName", "UserName", PrendType.like);
        parmItemList.add(item2);
        WhereParmItem item3 = new WhereParmItem("LikeRealName", "RealName", PrendType.like);
        parmItemList.add(item3);

        WhereParmItem item4 = new WhereParmItem("LikeMobile", "Mobile", PrendType.like);
        parmItemList.add(item4);
        WhereParmItem item5 = new WhereParmItem("LikeEmail", "Email", PrendType.like);
        parmItemList.add(item5);
        // This item is given its value explicitly from the logged-in user, so the tenant filter
        // comes from the session rather than from a request parameter.
        WhereParmItem item6 = new WhereParmItem("tenantId", "u.TenantId", super.getCurrentWfUser().getTenantId(), PrendType.equal);
        parmItemList.add(item6);

        String strWhere = WebHelper.whereCreate(parmItemList, false);
        List<Users> listUser = this.usersService.getListByPage(strWhere, orderBy, pageIndex, pageSize, recordCount, pageCount, 1);

        // convertToEasyUIJsonResult wraps the serialized rows together with the two totals that
        // getListByPage filled in, giving the shape an EasyUI grid reads.
        String jsonResult = JsonHelper.objectToJSON(listUser);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 获取所有用户
     *
     * @param request
     * @param response
     */
    @RequestMapping("getLocalOnlyUserList")
    public void getLocalOnlyUserList(HttpServletRequest request,
                                     HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger();
        MyInteger pageCount = new MyInteger();

        // The same sort and order validation applies here as in getLocalUserList.
        String orderBy = buildOrderBy(sort, order);

        // This list has no orgId filter, unlike getLocalUserList. Here the tenant column has no
        // table alias, while getLocalUserList uses u.TenantId. Each alias must match the query of
        // its own service method.
        List<WhereParmItem> parmItemList = new ArrayList<WhereParmItem>();
        WhereParmItem item2 = new WhereParmItem("LikeUserName", "UserName", PrendType.like);
        parmItemList.add(item2);
        WhereParmItem item3 = new WhereParmItem("LikeRealName", "RealName", PrendType.like);
        parmItemList.add(item3);

        WhereParmItem item4 = new WhereParmItem("LikeMobile", "Mobile", PrendType.like);
        parmItemList.add(item4);
        WhereParmItem item5 = new WhereParmItem("LikeEmail", "Email", PrendType.like);
        parmItemList.add(item5);
        WhereParmItem item6 = new WhereParmItem("tenantId", "TenantId", super.getCurrentWfUser().getTenantId(), PrendType.equal);
        parmItemList.add(item6);

        String strWhere = WebHelper.whereCreate(parmItemList, false);

        // getOnlyUserListByPage fills recordCount and pageCount in the same way as getListByPage,
        // and the rest of the output path is identical.
        List<Users> listUser = this.usersService.getOnlyUserListByPage(strWhere, orderBy, pageIndex, pageSize, recordCount, pageCount, 1);
        String jsonResult = JsonHelper.objectToJSON(listUser);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Accepts sort as one or more names made of word characters and dots, separated by commas,
     * such as "u.UserName, RealName". Accepts order as asc or desc, in any case, repeated the same
     * way. Empty or null values pass both checks. For sort "RealName" and order "desc" the result
     * is " RealName desc ", padded with spaces so it can be placed straight into the ORDER BY
     * text.
     */
    private String buildOrderBy(String sort, String order) {
        // The value is trimmed only for the check. The untrimmed string is what goes into the
        // result.
        boolean validSort = StringUtil.isEmpty(sort) || sort.trim().matches("[\\w.]+(\\s*,\\s*[\\w.]+)*");
        boolean validOrder = StringUtil.isEmpty(order) || order.trim().matches("(?i)(asc|desc)(\\s*,\\s*(asc|desc))*");
        if (!validSort || !validOrder) {
            throw new IllegalArgumentException("Invalid sort or order");
        }
        return StringUtil.format(" {0} {1} ", sort, order);
    }

    /**
     * 下载用户数据脚本
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("downloadUsersSql")
    public void downloadUsersSql(HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        // ids is a comma-separated list of user ids. stringsToSinglequoteString quotes each one
        // for the IN list. When ids is blank, an empty where string is passed instead of an IN
        // clause.
        String ids = RequestUtil.getString("ids");
        DataMate action = new DataMate("sys_Users");
        String where = !StringUtil.isNullOrWhiteSpace(ids) ? StringUtil.format("UserId in ({0})", CollectionUtil.stringsToSinglequoteString(ids)) : "";
        List<Map<String, Object>> list = action.select(false, where);
        StringBuilder insertSql = new StringBuilder();
        // listKey names the key column used to build the statements. listRemove names columns that
        // are left out of the generated SQL.
        List<String> listKey = new ArrayList<String>();
        listKey.add("UserId");
        List<String> listRemove = new ArrayList<String>();
        listRemove.add("Creator");
        listRemove.add("OrgFullName");
        listRemove.add("OrgName");
        listRemove.add("OrgOrderNo");
        // The script holds an INSERT block for the selected rows, then three blank CRLF lines,
        // then an UPDATE block for the same rows. Both blocks use the same key and removal lists
        // and the table name built from the "sys_" prefix and "Users".
        insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey, listRemove, false, "sys_", "Users"));

        insertSql.append("\r\n");
        insertSql.append("\r\n");
        insertSql.append("\r\n");

        insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list, listKey, listRemove, "sys_", "Users"));
        String saveAsName = "Data_sys_Users.sql";
        // The script text is sent as a download named Data_sys_Users.sql. The method writes
        // nothing else to the response.
        FileDownUtil.downloadFileByContent(response, saveAsName, insertSql.toString());

    }

    /**
     * 下载用户角色数据脚本
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("downloadUserInRoleSql")
    public void downloadUserInRoleSql(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {

        // Works like downloadUsersSql for sys_UserInRole, with one difference: the rows are
        // selected by their own ID column, while the generated statements are keyed on the UserId
        // and RoleId pair.
        String ids = RequestUtil.getString("ids");
        DataMate action = new DataMate("sys_UserInRole");
        String where = !StringUtil.isNullOrWhiteSpace(ids) ? StringUtil.format("ID in ({0})", CollectionUtil.stringsToSinglequoteString(ids)) : "";
        List<Map<String, Object>> list = action.select(false, where);

        StringBuilder insertSql = new StringBuilder();
        List<String> listKey = new ArrayList<String>();
        listKey.add("UserId");
        listKey.add("RoleId");
        // The removed columns are names and labels that appear in the selected rows. Only the ids
        // and stored fields stay in the script.
        List<String> listRemove = new ArrayList<String>();
        listRemove.add("Creator");
        listRemove.add("UserName");
        listRemove.add("RoleName");
        listRemove.add("RealName");
        listRemove.add("OrgFullName");
        insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey, listRemove, false, "sys_", "UserInRole"));

        insertSql.append("\r\n");
        insertSql.append("\r\n");
        insertSql.append("\r\n");

        insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list, listKey, listRemove, "sys_", "UserInRole"));
        String saveAsName = "Data_sys_UserInRole.sql";
        // The result is sent as Data_sys_UserInRole.sql, with the same INSERT, blank lines, UPDATE
        // layout.
        FileDownUtil.downloadFileByContent(response, saveAsName, insertSql.toString());
    }

    /**
     * 删除用户
     *
     * @param request
     * @param response
     */
    @RequestMapping("deleteUser")
    public void deleteUser(HttpServletRequest request,
                           HttpServletResponse response) {
        String jsonResult = "";
        try {
            // The acting user is read before anything is deleted so the monitor log can name who
            // deleted the user.
            IUser currIUser = WebHelper.getCurrentUser();
            String userId = WebHelper.query("userId");
            // tenantId comes from the request here, whereas deleteUserInOrgList takes it from the
            // current user. The link deletes are scoped by this value. The user delete itself uses
            // only userId.
            String tenantId = WebHelper.query("tenantId");
            //删除关联组织
            userInOrgService.deleteByUserIdTenantId(userId, tenantId);
            //删除关联角色
            userInRoleService.deleteListByUserId(userId, tenantId);
            // Position links are removed together with the organization and role links, before the
            // user row.
            userInPositionService.deleteListByUserId(userId, tenantId);
            //删除用户
            boolean success = this.usersService.delete(userId);

            // Only a successful delete is written to the monitor log, together with the actor's
            // tenant, real name, the current time and the deleted id.
            if (success) {
                LogMonitorUtil.wirteMonitorLog("删除用户", StringUtil.format("TenantId:{0}-{1}在{2}时间删除用户，被删除的用户ID为：{3}",
                        currIUser.getTenantId(), currIUser.getRealName(), DateUtil.getCurrentDateTime(), userId));
            }
            jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
        } catch (Exception ex) {
            // Any exception is logged and turned into a failure JSON carrying its message. It is
            // not rethrown, so the client always gets a JSON answer.
            LogUtil.writeLog(ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, " 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("deleteUserList")
    @Transactional
    public void deleteUserList(HttpServletRequest request,
                               HttpServletResponse response) {
        // Deletes several users in one request. The comma-separated userIds list is turned into a
        // list by CollectionUtil.stringToIList.
        String jsonResult = "";
        try {
            IUser currIUser = WebHelper.getCurrentUser();
            String userIds = WebHelper.query("userIds");
            String tenantId = WebHelper.query("tenantId");
            List<String> userIdList = CollectionUtil.stringToIList(userIds);

            // 去除admin，不允许删除admin
            Users adminUser = usersService.getUserByUserName("admin", tenantId);
            if (adminUser != null && userIdList.contains(adminUser.getUserId())) {
                jsonResult = JsonHelper.outResult(false, "不允许删除“系统管理员”");
                JsonHelper.write(response, jsonResult);
                return;
            }

            boolean success = true;
            // 逐个删除
            for (String userId : userIdList) {
                // 删除关联组织
                userInOrgService.deleteByUserIdTenantId(userId, tenantId);
                // 删除关联角色
                userInRoleService.deleteListByUserId(userId, tenantId);
                // 删除用户中间表
                userInPositionService.deleteListByUserId(userId, tenantId);
                // 删除用户
                this.usersService.delete(userId);
            }

            if (success) {
                // One monitor entry covers the whole batch. list2String joins the ids into the
                // message.
                LogMonitorUtil.wirteMonitorLog("删除用户", StringUtil.format("TenantId:{0}-{1}在{2}时间批量删除用户，用户ID为：{3}"
                        , currIUser.getTenantId(), currIUser.getRealName(), DateUtil.getCurrentDateTime(), CollectionUtil.list2String(userIdList)));
            }
            jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");

        } catch (Exception ex) {
            // As in deleteUser, a failure is logged and reported as JSON instead of being
            // rethrown.
            LogUtil.writeLog(ex.toString(), this.getClass());
            jsonResult = JsonHelper.outResult(false, " 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除用户组织
     *
     * @param request
     * @param response
     */
    @RequestMapping("deleteUserInOrgList")
    @Transactional
    public void deleteUserInOrgList(HttpServletRequest request,
                                    HttpServletResponse response) {
        // ids here are UserInOrg row ids, not user ids. Each one names a single membership of a
        // user in an organization.
        String jsonResult = "";
        try {
            String ids = WebHelper.query("ids");
            List<String> idsList = CollectionUtil.stringToIList(ids);
            String tenantId = WebHelper.getCurrentUser().getTenantId();
            // 去除admin在主组织中的类型，不允许删除
            String adminAccount = AppConfig.getAdminList().get(0);
            Users adminUser = usersService.getUserByUserName(adminAccount, tenantId);
            String adminId = "";
            if (adminUser != null) {
                // Finds the admin's link flagged IsMaster 1 and stops at the first one. If that
                // link id is among ids, the request is refused before anything is deleted. If the
                // admin has no master link, adminId stays empty and no id is refused.
                List<UserInOrg> listaUserInOrgs = userInOrgService.getListByUserIdTenantId(adminUser.getUserId(), tenantId);
                for (UserInOrg userInOrg : listaUserInOrgs) {
                    if (userInOrg.getIsMaster() == 1) {
                        adminId = userInOrg.getId();
                        break;
                    }
                }
                if (StringUtil.isNotEmpty(adminId) && idsList.contains(adminId)) {
                    jsonResult = JsonHelper.outResult(false, "不允许删除“系统管理员”的主组织");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            boolean success = true;
            // For each link, the positions the user holds under that organization are deleted
            // first. This leaves no position link for an organization the user no longer belongs
            // to. The link row is still deleted when getModel returns null.
            for (String id : idsList) {
                UserInOrg itemInOrg = userInOrgService.getModel(id);
                if (itemInOrg != null) {
                    String orgId = itemInOrg.getOrgId();
                    String userId = itemInOrg.getUserId();
                    // 获取该用户在此组织下的岗位关联
                    List<UserInPosition> listupInPositions = userInPositionService.getListByOrgIdUserId(orgId, userId, tenantId);
                    if (CollectionUtil.isNotNullOrWhiteSpace(listupInPositions)) {
                        // 删除该用户组织下岗位关联
                        userInPositionService.deleteByList(CollectionUtil.listT2ListString(listupInPositions, "id"));
                    }
                }
                //删除用户与组织中间表
                userInOrgService.delete(id);
            }
            jsonResult = JsonHelper.outResult(success, success ? "删除成功" : "删除失败");
        } catch (Exception ex) {
            LogUtil.writeLog(ex.toString(), this.getClass());
            // Errors are logged and reported as failure JSON, as in the delete endpoints above.
            jsonResult = JsonHelper.outResult(false, " 出错" + ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 设置主组织
     *
     * @param request
     * @param response
     */
    @RequestMapping("setMasterUserOrg")
    public void setMasterUserOrg(HttpServletRequest request,
                                 HttpServletResponse response) {
        // Makes orgId the user's master organization in the current tenant.
        String orgId = WebHelper.query("orgId");
        String userId = WebHelper.query("userId");
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        // The order matters: the chosen link is flagged as master first, then every other link of
        // the user is cleared, so the user ends with a single master organization.
        boolean success = userInOrgService.updateMasterByOrgIdUserId(orgId, userId, tenantId);
        success = userInOrgService.updateUnMasterByUserIdNotOrgId(orgId, userId, tenantId);
        // The reply is always the fixed success message.
        String jsonResult = JsonHelper.outResult(true, "设置成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 保存用户
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("saveUser")
    public void saveUser(HttpServletRequest request,
                         HttpServletResponse response) throws Exception {

        Users entity = new Users();
        String jsonResult = "";
        // FormAction separates add from edit. On add, the form fields are bound into a new Users
        // object, which gets a fresh Guid and the current tenant before any checks.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = (Users) WebHelper.queryEntity(entity);
            entity.setUserId(Guid.getNewGuid());

            //TenantId决定来源于哪个子系统
            entity.setTenantId(super.getCurrentWfUser().getTenantId());
            // A new user is rejected if the user name already exists in the tenant. A non-empty
            // employee id is rejected if it already exists there too. Each rejection writes its
            // own message and returns before anything is saved.
            Users u = usersService.getUserByUserName(entity.getUserName(), super.getCurrentWfUser().getTenantId());
            if (u != null) {
                jsonResult = JsonHelper.outResult(false, entity.getUserName() + "：用户已存在，请重新输入！");
                JsonHelper.write(response, jsonResult);
                return;
            }
            if (StringUtil.isNotEmpty(entity.getEmployeeId())) {
                boolean isExist = this.usersService.isExistUserByEmployeeId(entity.getEmployeeId(), super.getCurrentWfUser().getTenantId());
                if (isExist) {
                    jsonResult = JsonHelper.outResult(false, entity.getEmployeeId() + "：员工编号已存在，请重新输入！");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            // The password is hashed with the new userId as its second argument, so the id must be
            // assigned before this line. changedPassword, setDefaultPassword and the imports pair
            // password and user id the same way, so a user id must never change after the hash is
            // stored.
            entity.setPassword(EncryptUtil.encryptMd5ByFactor(entity.getPassword(), entity.getUserId()));
            this.usersService.create(entity);
            //添加用户组织
            String orgId = WebHelper.query("OrgId");
            if (!StringUtil.isEmpty(orgId)) {
                UserInOrg ug = new UserInOrg();
                ug.setId(Guid.getNewGuid());
                ug.setOrgId(orgId);
                ug.setUserId(entity.getUserId());
                ug.setIsMaster(1);
                ug.setTenantId(super.getCurrentWfUser().getTenantId());
                this.userInOrgService.insert(ug);
            }
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            // On edit, the stored user is loaded only to compare employee ids. The check runs only
            // when the submitted id is non-empty and differs from the stored one, compared
            // ignoring case. This way, saving an unchanged record does not collide with itself.
            Users user = (Users) WebHelper.queryEntity(entity);
            Users oldUser = this.usersService.getUserByUserId(user.getUserId());
            if (StringUtil.isNotEmpty(user.getEmployeeId())) {
                if (!user.getEmployeeId().equalsIgnoreCase(oldUser.getEmployeeId())){
                    boolean isExist = this.usersService.isExistUserByEmployeeId(entity.getEmployeeId(), super.getCurrentWfUser().getTenantId());
                    if (isExist) {
                        jsonResult = JsonHelper.outResult(false, entity.getEmployeeId() + "：员工编号已存在，请重新输入！");
                        JsonHelper.write(response, jsonResult);
                        return;
                    }
                }
            }
            // The whole bound object is passed to update. The existing record is used only for the
            // comparison above.
            this.usersService.update(user);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("saveSelectOrgToUser")
    public void saveSelectOrgToUser(HttpServletRequest request,
                                    HttpServletResponse response) {
        // orgIds is comma-separated. The user's current links are loaded once and used both to
        // find an existing master and to skip organizations already linked.
        String orgIds = WebHelper.query("orgIds");
        String userId = WebHelper.query("userId");
        List<String> orgIdList = ArrayUtil.convertList(orgIds.split(","));
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        List<UserInOrg> list = this.userInOrgService.getListByUserIdTenantId(userId, tenantId);
        String jsonResult = "";
        boolean isHaveMasterOrg = false;
        // isHaveMasterOrg is decided before any insert, so it reflects only links that existed
        // before this request.
        for (UserInOrg u : list) {
            if (u.getIsMaster() == 1) {
                isHaveMasterOrg = true;
            }
        }
        boolean result = false;
        if (orgIdList.size() > 0) {
            int i = 0;
            // i counts every requested id, including skipped ones. Only the link at i == 0 can
            // become master, and only when the user had no master. Example: a user with no master
            // and orgIds "A,B", where A is already linked: A is skipped at i = 0 and B is inserted
            // at i = 1 as a non-master link.
            for (String orgId : orgIdList) {
                UserInOrg ur = new UserInOrg();
                ur.setId(Guid.getNewGuid());
                ur.setOrgId(orgId);
                ur.setUserId(userId);
                ur.setTenantId(tenantId);
                ur.setIsMaster(0);
                boolean isExist = false;
                for (UserInOrg u : list) {
                    // Existing links are matched by organization id compared in lower case.
                    if (u.getOrgId().toLowerCase().equals(ur.getOrgId().toLowerCase())) {
                        isExist = true;
                    }
                }
                if (list == null || !isExist) {
                    if (!isHaveMasterOrg && i == 0) {
                        ur.setIsMaster(1);
                    }

                    userInOrgService.insert(ur);
                }
                i++;
            }
            // result is true whenever the id list has at least one entry, even if every id was
            // skipped as already linked.
            result = true;
        }
        if (result) {
            jsonResult = JsonHelper.outResult(true, "为用户分配组织保存成功");
        } else {
            jsonResult = JsonHelper.outResult(true, "保存失败");
        }
        JsonHelper.write(response, jsonResult);

    }

    @RequestMapping("saveSelectUserToOrg")
    public void saveSelectUserToOrg(HttpServletRequest request,
                                    HttpServletResponse response) {
        // The reverse of saveSelectOrgToUser: one organization, many comma-separated user ids. The
        // organization's current links are loaded once to skip users who are already members.
        String orgId = WebHelper.query("orgId");
        String userIds = WebHelper.query("userIds");

        String tenantId = WebHelper.getCurrentUser().getTenantId();
        List<String> idList = ArrayUtil.convertList(userIds.split(","));

        List<UserInOrg> list = this.userInOrgService.getListByOrgId(orgId, tenantId);

        String jsonResult = "";
        boolean result = false;
        if (idList.size() > 0) {
            for (String userId : idList) {
                UserInOrg ur = new UserInOrg();
                ur.setId(Guid.getNewGuid());
                ur.setOrgId(orgId);
                ur.setUserId(userId);
                ur.setTenantId(super.getCurrentWfUser().getTenantId());
                ur.setIsMaster(0);
                boolean isExist = false;
                if (CollectionUtil.isNotNullOrWhiteSpace(list)) {
                    for (UserInOrg u : list) {
                        // Members are matched by user id compared in lower case.
                        if (u.getUserId().toLowerCase().equals(ur.getUserId().toLowerCase())) {
                            isExist = true;
                        }
                    }
                }

                if (!isExist) {
                    // The master check asks the service for each user separately. A new link
                    // becomes master only if that user has no master organization in the tenant,
                    // regardless of this organization.
                    boolean isExistMasterOrg = this.userInOrgService.isExistMasterOrgByUserId(ur.getUserId(), ur.getTenantId());
                    ur.setIsMaster(!isExistMasterOrg ? 1 : 0);
                    userInOrgService.insert(ur);
                }
            }
            // As in saveSelectOrgToUser, result only records that the id list was non-empty.
            result = true;
        }
        if (result) {
            jsonResult = JsonHelper.outResult(true, "将用户加入组织保存成功");
        } else {
            jsonResult = JsonHelper.outResult(true, "将用户加入组织保存失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("checkNeedChangePwd")
    public void checkNeedChangePwd(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        String userId = WebHelper.query("userId");

        // modifyLoginPwdDay is the allowed password age in days. A value of zero or less turns the
        // check off.
        int modifyLoginPwdDay = AppConfig.getIntApp("modifyLoginPwdDay");

        String jsonResult = JsonHelper.outResult(false, "");
        boolean isIntegrated3rdOrg = AppConfig.getBoolApp("isIntegrated3rdOrg");
        // The check runs only when the age limit is positive and isIntegrated3rdOrg is false.
        // Otherwise the answer is false with an empty message.
        if (modifyLoginPwdDay > 0 && !isIntegrated3rdOrg) {
            Users user = this.usersService.getUserByUserId(userId);
            String lastModPwdTime = user.getLastModPwdTime();
            // A user whose LastModPwdTime is empty has never changed the password and gets true
            // with the marker text NeedModifyInitailPwd.
            if (StringUtil.isEmpty(lastModPwdTime)) {
                jsonResult = JsonHelper.outResult(true, "NeedModifyInitailPwd");
            } else {
                Date lastModPwdTimeDate = DateUtil.convertToDate(lastModPwdTime);
                // The whole days since the last change are compared with the limit. Example: with
                // a limit of 90 and a change 100 days ago, n is 100 and the answer is true with
                // message "100". Below the limit, the initial false result stands.
                int n = (int) TimeUtil.getSubDayDiff(lastModPwdTimeDate, DateUtil.getCurrentDate());

                if (n >= modifyLoginPwdDay) {
                    jsonResult = JsonHelper.outResult(true, "" + n);
                }

            }
        } else {
            jsonResult = JsonHelper.outResult(false, "");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 修改密码
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("changedPassword")
    public void changedPassword(HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        String password = WebHelper.query("password");
        String oldPassword = WebHelper.query("oldPassword");
        // The password changed is always the logged-in user's. userId comes from the session, not
        // from the request.
        String userId = super.getCurrentWfUser().getUserId();
        String jsonResult = JsonHelper.outResult(true, "密码修改成功");

        // The old password is hashed with the same user id as at creation. It is checked through
        // isExistUser together with the session account and tenant. The argument 1 is passed
        // through to the service unchanged.
        boolean isExist = this.usersService.isExistUser(super.getCurrentWfUser().getAccount(), EncryptUtil.encryptMd5ByFactor(oldPassword, userId), 1, super.getCurrentWfUser().getTenantId());
        if (!isExist) {
            jsonResult = JsonHelper.outResult(false, "输入的旧密码错误");
        } else {
            // The new password is hashed with the same factor, so the next login and the next
            // old-password check match it.
            this.usersService.updatePwd(EncryptUtil.encryptMd5ByFactor(password, userId), userId);
            jsonResult = JsonHelper.outResult(true, "修改成功");
        }
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping(value = "saveImportOrg")
    @Transactional
    public void saveImportOrg(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        // Imports organizations from an .xlsx upload. Each row is matched to an existing
        // organization by code, ignoring case. Matches are updated, the rest are created, and the
        // reply reports how many of each.
        IUser currUser = super.getCurrentWfUser();
        String tenantId = currUser.getTenantId();

        String result = "";
        String msg = "";
        int insertN = 0;
        int updateN = 0;

        try {
            // A request that isn't multipart fails this cast with ClassCastException. That is a
            // RuntimeException, so the handler at the end reports it as JSON and rethrows it.
            MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
            MultipartFile fileUpload = mRequest.getFile("fileUpload");
            if (fileUpload == null || fileUpload.isEmpty()) {
                msg = "请使导入模板文件";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            String uploadFileName = fileUpload.getOriginalFilename();
            // The extension is taken from the last dot, and only ".xlsx" in any case passes. A
            // file name without a dot makes lastIndexOf return -1, so substring throws and the
            // RuntimeException handler reports it.
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xlsx")) {
                msg = "请使用模板进行上传导入";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }

            // All organizations of the tenant are loaded once. This list is the only place rows
            // are matched against.
            List<Organization> listOrgAll = this.organizationService.getListByTenantId(tenantId);

            Map<Integer, String> headMap = new HashMap<Integer, String>();
            List<Map<String, Object>> dt;
            try (InputStream stream = fileUpload.getInputStream()) {
                // The stream is closed by try-with-resources before the rows are processed. Each
                // row comes back as a map keyed by column header text, which the lookups below
                // use.
                dt = ExcelUtil.excelToDataTable(stream, 8, headMap, false);
            }

            for (Map<String, Object> rw : dt) {
                // Organization name and code are required. An empty parent code becomes Root, and
                // an empty or missing order number becomes 0. A missing name, code or parent
                // column gives null here, and toString throws NullPointerException.
                String orgName = rw.get("组织名称").toString().trim();
                String orgId = rw.get("组织编码").toString().trim();
                String orgParentId = StringUtil.isEmpty(rw.get("上级组织编码").toString()) ? "Root" : rw.get("上级组织编码").toString().trim();
                String orgOrderNo = rw.get("排序号") != null && StringUtil.isNotEmpty(rw.get("排序号").toString()) ? rw.get("排序号").toString() : "0";
                if (StringUtil.isEmpty(orgName)) {
                    msg = "组织名称不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                if (StringUtil.isEmpty(orgId)) {
                    msg = "组织编码不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                boolean isExist = false;
                Organization org1 = new Organization();
                // listOrgAll grows by one entry per row, so a code repeated later in the sheet
                // matches the organization handled earlier and is updated instead of inserted
                // twice.
                for (Organization item : listOrgAll) {
                    //使用编码判断是否存在
                    if (item.getOrgId().equalsIgnoreCase(orgId)) {
                        isExist = true;
                        org1 = item;
                        break;
                    }
                }
                // Only new organizations get type "0" and a creation time. Code, name, parent,
                // order, tenant, modification time and creator are written for new and existing
                // rows alike.
                if (!isExist) {
                    org1.setType("0");
                    org1.setCreatedTime(DateUtil.getCurrentDate());
                }
                org1.setOrgId(orgId);
                org1.setOrgName(orgName);
                org1.setParentOrgId(orgParentId);
                // Integer.valueOf throws NumberFormatException for a non-integer order cell, such
                // as "1.5". That exception is handled like any other runtime failure.
                org1.setOrgOrderNo(Integer.valueOf(orgOrderNo));
                org1.setTenantId(tenantId);
                org1.setLastModTime(DateUtil.getCurrentDate());
                org1.setCreator(currUser.getRealName());
                if (!isExist) {
                    org1.setId(Guid.getNewGuid());
                    this.organizationService.create(org1);
                    insertN = insertN + 1;
                } else {
                    // For updates, the same code is passed as OleOrgId alongside the modifier
                    // name.
                    org1.setOleOrgId(orgId);
                    org1.setLastModifier(currUser.getRealName());
                    this.organizationService.update(org1);
                    updateN = updateN + 1;
                }
                listOrgAll.add(org1);
            }
            result = JsonHelper.outResult(true, StringUtil.format("成功导入：新增{0}条，更新{1}条", insertN, updateN));
            JsonHelper.write(response, result);
            return;

        } catch (RuntimeException ex) {
            // Runtime failures are written as failure JSON and then rethrown. Spring's default
            // @Transactional rule rolls back only on unchecked exceptions, and checked exceptions,
            // such as an IOException from getInputStream, are not caught here and leave without a
            // JSON reply.
            result = JsonHelper.outResult(false, ex.toString());
            JsonHelper.write(response, result);
            throw ex;
        }
    }


    @RequestMapping(value = "saveImportRole")
    @Transactional
    public void saveImportRole(HttpServletRequest request,
                               HttpServletResponse response) throws Exception {
        // Imports roles from an .xlsx upload in the same way as saveImportOrg, but keyed by role
        // id. The default order number is 100 instead of 0.
        IUser currUser = super.getCurrentWfUser();
        String tenantId = currUser.getTenantId();

        String result = "";
        String msg = "";
        int insertN = 0;
        int updateN = 0;

        try {
            MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
            MultipartFile fileUpload = mRequest.getFile("fileUpload");
            if (fileUpload == null || fileUpload.isEmpty()) {
                msg = "请使导入模板文件";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            String uploadFileName = fileUpload.getOriginalFilename();
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xlsx")) {
                msg = "请使用模板进行上传导入";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }

            List<Roles> listAll = this.roleService.getAllByTenantId(tenantId);

            Map<Integer, String> headMap = new HashMap<Integer, String>();
            List<Map<String, Object>> dt;
            try (InputStream stream = fileUpload.getInputStream()) {
                dt = ExcelUtil.excelToDataTable(stream, 8, headMap, false);
            }

            Roles model = null;
            for (Map<String, Object> rw : dt) {
                //角色名称	角色ID	上级角色ID	排序号
                String roleName = rw.get("角色名称").toString().trim();
                String roleId = rw.get("角色ID").toString().trim();
                String roleParentId = StringUtil.isEmpty(rw.get("上级角色ID").toString()) ? "Root" : rw.get("上级角色ID").toString().trim();
                String roleOrderNo = rw.get("排序号") != null && StringUtil.isNotEmpty(rw.get("排序号").toString()) ? rw.get("排序号").toString() : "100";
                // Rows with both name and id blank are skipped silently. A row with only one of
                // them aborts the import with a message.
                if (StringUtil.isEmpty(roleName) && StringUtil.isEmpty(roleId)) {
                    continue;
                }
                if (StringUtil.isEmpty(roleName)) {
                    msg = "角色名称不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                if (StringUtil.isEmpty(roleId)) {
                    msg = "角色ID不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                boolean isExist = false;
                model = new Roles();
                // Roles are checked in list order. A role with the same name but a different id
                // aborts the import as soon as it is reached, even if a later entry has the
                // matching id. Example: the list holds [X (id r2), X (id r1)] and the row is name
                // X, id r1: the first entry triggers the mismatch message.
                for (Roles item : listAll) {
                    if (item.getRoleId().equalsIgnoreCase(roleId)) {
                        isExist = true;
                        model = item;
                        break;
                    } else if (!item.getRoleId().equalsIgnoreCase(roleId) && item.getRoleName().equalsIgnoreCase(roleName)) {
                        msg = "【" + roleName + "】导入角色ID与系统中同名角色的ID不一致";
                        result = JsonHelper.outResult(false, msg);
                        JsonHelper.write(response, result);
                        return;
                    }
                }
                if (!isExist) {
                    // Only new roles get an id, a creation time and the current account as
                    // creator. Existing roles keep theirs.
                    model.setId(Guid.getNewGuid());
                    model.setCreatedTime(DateUtil.getCurrentDate());
                    model.setCreator(WfWebHelper.getCurrentUser().getAccount());
                }

                model.setRoleId(roleId);
                // The role code is always set equal to the role id.
                model.setRoleCode(roleId);
                model.setRoleName(roleName);
                model.setTenantId(tenantId);
                model.setRoleType("role");
                model.setParentId(roleParentId);

                model.setUpdateTime(DateUtil.getCurrentDate());
                // LastModifier copies the creator. For an existing role that is the stored
                // creator, not the importing user.
                model.setLastModifier(model.getCreator());
                model.setLastModTime(DateUtil.getCurrentDate());
                model.setSortOrder(Integer.valueOf(roleOrderNo));
                model.setTenantId(tenantId);
                model.setRemarks("");
                if (!isExist) {
                    roleService.insert(model);
                    insertN = insertN + 1;
                } else {
                    roleService.update(model);
                    updateN = updateN + 1;
                }
                // The handled role is appended so later rows with the same id are updated rather
                // than inserted again.
                listAll.add(model);
            }
            result = JsonHelper.outResult(true, StringUtil.format("成功导入：新增{0}条，更新{1}条", insertN, updateN));
            JsonHelper.write(response, result);
            return;

        } catch (RuntimeException ex) {
            // Same reporting and rethrow rule as saveImportOrg.
            result = JsonHelper.outResult(false, ex.toString());
            JsonHelper.write(response, result);
            throw ex;
        }
    }

    @RequestMapping(value = "saveImportUsers")
    @Transactional
    public void saveImportUsers(HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        // Imports users from the standard template in two passes over the rows. The first pass
        // rejects duplicate accounts and employee ids within the sheet, and employee ids that the
        // database assigns to a different user name. The second pass validates roles and
        // department codes for each row, then creates or updates the user with its role and
        // organization links.
        IUser currUser = WebHelper.getCurrentUser();
        String tenantId = currUser.getTenantId();

        String result = "";
        String msg = "";
        int insertN = 0;
        int updateN = 0;

        String excelType = request.getParameter("excelType");
        String initailPwd = request.getParameter("initailPwd");
        String jsonResult = "";
        // When no initial password is sent, a fixed default is used for newly created accounts.
        // Existing accounts keep their password.
        if (StringUtil.isEmpty(initailPwd)) {
            initailPwd = "d123";
        }
        try {

            MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
            MultipartFile fileUpload = mRequest.getFile("fileUpload");
            if (fileUpload == null || fileUpload.isEmpty()) {
                msg = "请使导入模板文件";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            String uploadFileName = fileUpload.getOriginalFilename();
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xlsx")) {
                msg = "请使用模板进行上传导入";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            // Users, organizations and roles are loaded for the tenant. The two link tables are
            // loaded with getAll, without a tenant argument, and serve only as existence checks in
            // the helpers.
            List<Users> listUserAll = this.usersService.getAllByTenantId(tenantId);
            List<Organization> listOrgAll = this.organizationService.getListByTenantId(tenantId);
            List<Roles> listRolesAll = this.roleService.getAllByTenantId(tenantId);
            // Organization codes and role names are flattened into string lists for contains
            // checks. These two lists are never updated during the import, so they only know
            // records that existed before it started.
            List<String> listOrgAllCode = CollectionUtil.listT2ListString(listOrgAll, "orgId");
            List<String> listRoleAllName = CollectionUtil.listT2ListString(listRolesAll, "roleName");
            List<UserInRole> listUserInRolesAll = this.userInRoleService.getAll();
            List<UserInOrg> listUserInOrgAll = this.userInOrgService.getAll();

            Map<Integer, String> headMap = new HashMap<Integer, String>();
            List<Map<String, Object>> dt;
            try (InputStream stream = fileUpload.getInputStream()) {
                dt = ExcelUtil.excelToDataTable(stream, 8, headMap, false);
            }
            Map<String, String> accountMap = new HashMap<String, String>();
            Map<String, String> employeeMap = new HashMap<String, String>();

            //校验重复等
            for (Map<String, Object> rw : dt) {
                // Rows with a blank account are skipped in both passes. Accounts are trimmed
                // before comparison.
                String account = rw.get("帐号").toString().trim();
                if (StringUtil.isEmpty(account)) continue;
                if (accountMap.containsKey(account)) {
                    msg = account + "账号存在重复";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                // accountMap is used only as a set of accounts already seen in the sheet.
                accountMap.put(account, account);
                //非必填项
                String employeeId = rw.containsKey("员工编号") && rw.get("员工编号") != null ? rw.get("员工编号").toString() : "";
                if (StringUtil.isNotEmpty(employeeId)) {
                    if (employeeMap.containsKey(employeeId)) {
                        msg = employeeId + "员工编号存在重复";
                        result = JsonHelper.outResult(false, msg);
                        JsonHelper.write(response, result);
                        return;
                    } else {
                        // employeeMap maps each employee id to the sheet account using it, for the
                        // database check that follows.
                        employeeMap.put(employeeId, account);
                    }
                }
            }
            // A database user holding one of these employee ids passes only if its user name
            // equals the sheet account, ignoring case. Example: a sheet row with account a1 and
            // employee id E01 passes if E01 belongs to user name a1, and fails if it belongs to
            // b2.
            if (employeeMap.keySet().size() > 0) {
                for (Users u : listUserAll) {
                    String employeeId = u.getEmployeeId();
                    if (StringUtil.isNotEmpty(employeeId) && employeeMap.containsKey(employeeId)) {
                        if (!employeeMap.get(employeeId).toString().equalsIgnoreCase(u.getUserName())) {
                            msg = u.getEmployeeId() + "员工编号已被数据库的" + u.getRealName() + "使用";
                            result = JsonHelper.outResult(false, msg);
                            JsonHelper.write(response, result);
                            return;
                        }
                    }
                }
            }
            for (Map<String, Object> rw : dt) {
                String account = rw.get("帐号").toString().trim();
                if (StringUtil.isEmpty(account)) continue;
                // The department code column may be absent, in which case departCodes is empty and
                // the row fails. The role name column must exist, or toString throws.
                String departCodes = rw.containsKey("部门编码") ? rw.get("部门编码").toString() : "";
                String roleNames = rw.get("角色名称").toString();
                if (StringUtil.isEmpty(departCodes)) {
                    msg = account + "的部门编码不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                //验证角色
                boolean isValidatePass = true;
                String validateMsg = "";
                if (StringUtil.isNotEmpty(roleNames)) {
                    String[] arr = roleNames.split(";");
                    for (String roleName : arr) {
                        if (StringUtil.isEmpty(roleName)) {
                            continue;
                        }
                        if (!listRoleAllName.contains(roleName)) {
                            validateMsg = "【" + roleName + "】角色系统中不存在";
                            isValidatePass = false;
                        }
                    }
                }
                //验证组织
                if (StringUtil.isNotEmpty(departCodes)) {
                    String[] arr = departCodes.split(";");
                    for (String orgCode : arr) {
                        if (StringUtil.isEmpty(orgCode)) {
                            continue;
                        }
                        if (!listOrgAllCode.contains(orgCode)) {
                            validateMsg = "【" + orgCode + "】组织编码系统中不存在";
                            isValidatePass = false;
                        }
                    }
                }
                if (!isValidatePass) {
                    result = JsonHelper.outResult(false, validateMsg);
                    JsonHelper.write(response, result);
                    return;
                }
                //表格中提供了用户ID时使用该ID
                String userId = Guid.getGuid();
                if (rw.containsKey("用户ID") && StringUtil.isNotEmpty(rw.get("用户ID").toString())) {
                    userId = rw.get("用户ID").toString();
                }
                String realName = rw.get("姓名").toString();
                // orderNo stays 0 when the column is missing, empty or not numeric.
                int orderNo = 0;
                if (rw.containsKey("排序号")) {
                    Object orderNoStr = rw.get("排序号");
                    if (orderNoStr != null && StringUtil.isNotEmpty(orderNoStr.toString())) {
                        if (StringUtil.isNumeric(rw.get("排序号").toString())){
                            orderNo = Integer.valueOf(rw.get("排序号").toString());
                        }
                    }
                }
                //非必填项
                String employeeId = rw.containsKey("员工编号") && rw.get("员工编号") != null ? rw.get("员工编号").toString() : "";
                String postLevel = rw.containsKey("职级") && rw.get("职级") != null ? rw.get("职级").toString() : "";
                String sex = rw.get("性别").toString();
                String mobile = rw.get("手机").toString();
                String tel = rw.get("座机").toString();
                String email = rw.get("个人邮箱").toString();
                String address = rw.get("地址") != null ? rw.get("地址").toString() : "";
                // Status is 0 only when the cell text exactly equals the disabled word. Anything
                // else, including empty, gives 1.
                int active = rw.get("禁用状态").toString().equals("禁用") ? 0 : 1;
                //保存用户,根据帐号判断用户是否已经存在，如果存在则进行更新
                boolean isExistUser = true;
                Users user = null;
                // Existing users are matched by account, case-sensitive, against the preloaded
                // list.
                for (Users u : listUserAll) {
                    if (account.equals(u.getAccount())) {
                        user = u;
                        break;
                    }
                }
                // New users get the password hashed with their user id, the current tenant and
                // account, a begin time of now and an end time ten years later via commons-lang
                // DateUtils.addYears.
                if (user == null) {
                    isExistUser = false;
                    user = new Users();
                    user.setUserId(userId);
                    user.setPassword(EncryptUtil.encryptMd5ByFactor(initailPwd, user.getUserId()));
                    user.setTenantId(currUser.getTenantId());
                    user.setAccount(account);
                    user.setBeginTime(DateUtil.getCurrentDate());
                    user.setEndTime(DateUtils.addYears(DateUtil.getCurrentDate(), 10));
                    user.setCreatedTime(DateUtil.getCurrentDate());
                    user.setCreator(WfWebHelper.getCurrentLoginUser().getAccount());

                }
                // These fields are overwritten for new and existing users alike. WeixinId is
                // always set to the account.
                user.setTel(tel);
                user.setPostLevel(postLevel);
                user.setEmployeeId(employeeId);
                user.setRealName(realName);
                user.setSex(sex);

                user.setMobile(mobile);
                user.setUserType("0");
                user.setEmail(email);
                user.setAddress(address);
                user.setStatus(active);
                user.setLastModTime(DateUtil.getCurrentDate());
                user.setLastModifier(WfWebHelper.getCurrentLoginUser().getAccount());
                user.setWeixinId(account);
                user.setOrderNo(orderNo);
                if (isExistUser) {
                    updateN = updateN + 1;
                    this.usersService.update(user);
                } else {
                    insertN = insertN + 1;
                    this.usersService.create(user);
                    // New users are appended so the list stays in step with the database for later
                    // rows.
                    listUserAll.add(user);
                }
                //角色
                if (StringUtil.isNotEmpty(roleNames)) {
                    //人员 角色中间表
                    imprtUserInRole(currUser.getTenantId(), user.getUserId(), roleNames, listRolesAll, listUserInRolesAll);
                }
                //保存组织
                String[] arr = departCodes.split("[;]", -1);
                for (String orgId : arr) {
                    saveUserOrgId(user.getUserId(), orgId, currUser.getTenantId(), listUserInOrgAll);
                }
            }
            result = JsonHelper.outResult(true, StringUtil.format("成功导入：新增{0}用户，更新{1}用户", insertN, updateN));
            JsonHelper.write(response, result);
            return;

        } catch (RuntimeException ex) {
            result = JsonHelper.outResult(false, ex.toString());
            JsonHelper.write(response, result);
            throw ex;
        }
    }

    /**
     * Adds a user-organization link unless the same user and organization pair is already in
     * listUserInOrgAll. The link is master only when that list holds no master link for the user.
     * The list is appended, so for codes "D1;D2" and a user with no links, D1 becomes master and
     * D2 does not. The duplicate check compares user ids case-sensitively, while the master check
     * ignores case.
     */
    private void saveUserOrgId(String userId, String orgId, String tenantId, List<UserInOrg> listUserInOrgAll) {
        //保存用户组织
        for (UserInOrg a : listUserInOrgAll) {
            if (userId.equals(a.getUserId()) && a.getOrgId().equals(orgId)) {
                return;
            }
        }
        boolean isExistMaster = false;
        for (UserInOrg a : listUserInOrgAll) {
            if (userId.equalsIgnoreCase(a.getUserId()) && a.getIsMaster() == 1) {
                isExistMaster = true;
                break;
            }
        }
        UserInOrg ug = new UserInOrg();
        ug.setId(Guid.getNewGuid());
        ug.setUserId(userId);
        ug.setOrgId(orgId);
        ug.setTenantId(tenantId);
        ug.setIsMaster(isExistMaster ? 0 : 1);
        this.userInOrgService.insert(ug);
        listUserInOrgAll.add(ug);
    }

    @RequestMapping(value = "saveImportQyWeixin")
    @Transactional
    public void saveImportQyWeixin(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        // Imports users from either the qyweixin template or the standard one, chosen by
        // excelType. Roles missing by name are created, and missing organizations are created from
        // slash-separated department paths.
        IUser currUser = super.getCurrentWfUser();
        String tenantId = currUser.getTenantId();

        String result = "";
        String msg = "";
        int insertN = 0;
        int updateN = 0;

        String excelType = request.getParameter("excelType");
        String initailPwd = request.getParameter("initailPwd");
        // When no initial password is sent, a fixed default is used for new accounts.
        if (StringUtil.isEmpty(initailPwd)) {
            initailPwd = "123";
        }
        // excelType is dereferenced here, before the try block, so the request must carry it.
        boolean isQyweixinTemplate = excelType.equalsIgnoreCase("qyweixin");
        try {

            MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
            MultipartFile fileUpload = mRequest.getFile("fileUpload");
            String jsonResult = "";
            if (fileUpload == null || fileUpload.isEmpty()) {
                msg = "请使导入模板文件";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            String uploadFileName = fileUpload.getOriginalFilename();
            String fileExtension = uploadFileName.substring(uploadFileName.lastIndexOf("."));
            if (!fileExtension.toLowerCase().equals(".xlsx")) {
                msg = "请使用模板进行上传导入";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            List<Users> listUserAll = this.usersService.getAllByTenantId(tenantId);
            List<Organization> listOrgAll = this.organizationService.getListByTenantId(tenantId);
            List<Roles> listRolesAll = this.roleService.getAllByTenantId(tenantId);
            List<UserInRole> listUserInRolesAll = this.userInRoleService.getAll();
            List<UserInOrg> listUserInOrgAll = this.userInOrgService.getAll();

            Map<Integer, String> headMap = new HashMap<Integer, String>();
            List<Map<String, Object>> dt;
            try (InputStream stream = fileUpload.getInputStream()) {
                dt = ExcelUtil.excelToDataTable(stream, 8, headMap, false);
            }
            // listOrgTreeNode collects every department path seen in the sheet. importQyWeixinOrg
            // turns it into organizations after all users are saved.
            ArrayList<TreeNode> listOrgTreeNode = new ArrayList<TreeNode>();
            List<String> collectRole = new ArrayList<String>();
            // Unlike saveImportUsers, this first pass checks only employee ids for duplicates, not
            // accounts.
            Map<String, String> employeeMap = new HashMap<String, String>();

            //校验重复等
            for (Map<String, Object> rw : dt) {
                String account = rw.get("帐号").toString().trim();
                if (StringUtil.isEmpty(account)) continue;
                //非必填项
                String employeeId = rw.containsKey("员工编号") && rw.get("员工编号") != null ? rw.get("员工编号").toString() : "";
                if (StringUtil.isNotEmpty(employeeId)) {
                    if (employeeMap.containsKey(employeeId)) {
                        msg = employeeId + "员工编号存在重复";
                        result = JsonHelper.outResult(false, msg);
                        JsonHelper.write(response, result);
                        return;
                    } else {
                        employeeMap.put(employeeId, account);
                    }
                }
            }
            // The same employee-id ownership rule as in saveImportUsers: the database owner's user
            // name must equal the sheet account, ignoring case.
            if (employeeMap.keySet().size() > 0) {
                for (Users u : listUserAll) {
                    String employeeId = u.getEmployeeId();
                    if (StringUtil.isNotEmpty(employeeId) && employeeMap.containsKey(employeeId)) {
                        if (!employeeMap.get(employeeId).toString().equalsIgnoreCase(u.getUserName())) {
                            msg = u.getEmployeeId() + "员工编号已被数据库的" + u.getRealName() + "使用";
                            result = JsonHelper.outResult(false, msg);
                            JsonHelper.write(response, result);
                            return;
                        }
                    }
                }
            }
            for (Map<String, Object> rw : dt) {
                String account = rw.get("帐号").toString().trim();
                if (StringUtil.isEmpty(account)) continue;
                // This column holds department names or slash-separated paths, not codes. It must
                // be non-empty for every row with an account.
                String departName = rw.get("部门").toString();
                if (StringUtil.isEmpty(departName)) {
                    msg = account + "的部门不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    return;
                }
                //部门中含有分号时，需要先按分号分割部门，再收集各部门路径
                if (departName.indexOf(";") > -1) {
                    String[] arr = departName.split(";");
                    for (String item : arr) {
                        if (StringUtil.isEmpty(item)) {
                            continue;
                        }
                        collectionOrgTree(item, listOrgTreeNode);
                    }
                } else {
                    collectionOrgTree(departName, listOrgTreeNode);
                }
                //非企业微信模板且表格中提供了用户ID时使用该ID
                String userId = Guid.getGuid();
                if (!isQyweixinTemplate) {
                    if (rw.containsKey("用户ID") && StringUtil.isNotEmpty(rw.get("用户ID").toString())) {
                        userId = rw.get("用户ID").toString();
                    }
                }
                String realName = rw.get("姓名").toString();
                String postLevel = "";
                if (isQyweixinTemplate) {
                    postLevel = rw.get("别名").toString();
                }
                // Roles come from the duty column in the qyweixin template and from the role name
                // column otherwise.
                String roles = isQyweixinTemplate ? rw.get("职务").toString() : rw.get("角色名称").toString();
                int orderNo = 0;
                if (rw.containsKey("排序号")) {
                    Object orderNoStr = rw.get("排序号");
                    if (orderNoStr != null && StringUtil.isNotEmpty(orderNoStr.toString())) {
                        if (StringUtil.isNumeric(rw.get("排序号").toString())){
                            orderNo = Integer.valueOf(rw.get("排序号").toString());
                        }
                    }
                }

                //非必填项
                String employeeId = rw.containsKey("员工编号") && rw.get("员工编号") != null ? rw.get("员工编号").toString() : "";
                // postLevel is reassigned from the rank column when that column is present, and to
                // empty otherwise.
                postLevel = rw.containsKey("职级") && rw.get("职级") != null ? rw.get("职级").toString() : "";
                String sex = rw.get("性别").toString();
                String mobile = rw.get("手机").toString();
                String tel = rw.get("座机").toString();
                String email = rw.get("个人邮箱").toString();
                String address = rw.get("地址") != null ? rw.get("地址").toString() : "";
                int active = 1;
                // In the qyweixin template, any text in the status cell disables the user and only
                // an empty cell keeps it active. The standard template disables only on the exact
                // disabled word.
                if (isQyweixinTemplate) {
                    active = rw.get("禁用状态").toString().equals("") ? 1 : 0;
                } else {
                    active = rw.get("禁用状态").toString().equals("禁用") ? 0 : 1;
                }
                //保存用户,根据帐号判断用户是否已经存在，如果存在则进行更新
                Users user = null;
                for (Users u : listUserAll) {
                    if (account.equals(u.getAccount())) {
                        user = u;
                        break;
                    }
                }
                boolean isExistUser = true;
                collectRole.add(roles);
                if (user == null) {
                    isExistUser = false;
                    user = new Users();
                    user.setUserId(userId);
                    user.setPassword(EncryptUtil.encryptMd5ByFactor(initailPwd, user.getUserId()));
                    user.setTenantId(currUser.getTenantId());
                    user.setAccount(account);
                    user.setBeginTime(DateUtil.getCurrentDate());
                    user.setEndTime(DateUtils.addYears(DateUtil.getCurrentDate(), 10));
                    user.setCreatedTime(DateUtil.getCurrentDate());
                    user.setCreator(WfWebHelper.getCurrentLoginUser().getAccount());
                }
                user.setPostLevel(postLevel);
                user.setEmployeeId(employeeId);
                user.setRealName(realName);
                user.setSex(sex);
                user.setMobile(mobile);
                user.setUserType("0");
                user.setEmail(email);
                user.setAddress(address);
                user.setStatus(active);
                user.setLastModTime(DateUtil.getCurrentDate());
                user.setLastModifier(WfWebHelper.getCurrentLoginUser().getAccount());
                user.setWeixinId(account);
                user.setOrderNo(orderNo);
                if (isExistUser) {
                    updateN = updateN + 1;
                    this.usersService.update(user);
                } else {
                    insertN = insertN + 1;
                    this.usersService.create(user);
                    // New users are appended so the third pass can resolve their account to a user
                    // id.
                    listUserAll.add(user);
                }
                //角色
                if (StringUtil.isNotEmpty(roles)) {
                    //人员角色，进行导入
                    importRoles(currUser.getTenantId(), roles, listRolesAll);
                    //人员 角色中间表
                    imprtUserInRole(currUser.getTenantId(), user.getUserId(), roles, listRolesAll, listUserInRolesAll);
                }
            }
            //保存组织
            importQyWeixinOrg(currUser.getTenantId(), "Root", listOrgTreeNode, listOrgAll);
            // 保存用户所在组织数据
            for (Map<String, Object> rw : dt) {
                // Third pass: every row's departments are linked once the organizations exist. The
                // cell is split with limit -1 here, so empty pieces are passed on to
                // imprtUserInOrg.
                String departName = rw.get("部门").toString();
                String account = rw.get("帐号").toString();
                if (departName.indexOf(";") > -1) {
                    String[] arr = departName.split("[;]", -1);
                    for (String item : arr) {
                        imprtUserInOrg(currUser.getTenantId(), account, item, listUserAll, listOrgAll, listUserInOrgAll);
                    }
                } else {
                    imprtUserInOrg(currUser.getTenantId(), account, departName, listUserAll, listOrgAll, listUserInOrgAll);
                }
            }
            result = JsonHelper.outResult(true, StringUtil.format("成功导入：新增{0}用户，更新{1}用户", insertN, updateN));
            JsonHelper.write(response, result);
            return;

        } catch (RuntimeException ex) {
            // Same failure reporting and rethrow as the other imports.
            result = JsonHelper.outResult(false, ex.toString());
            JsonHelper.write(response, result);
            throw ex;
        }
    }


    /**
     * Creates the organization tree depth-first from the collected nodes. Node ids and pids are
     * department names, so a node's parent organization is found by name in listOrgAll.
     */
    @Transactional
    public void importQyWeixinOrg(String tenantId, String parent, List<TreeNode> listOrgTreeNode, List<Organization> listOrgAll) {
        List<TreeNode> nodeChilds = new ArrayList<TreeNode>();
        for (TreeNode d : listOrgTreeNode) {
            if (parent.equals(d.getPid())) {
                nodeChilds.add(d);
            }
        }
        //列表导入保存
        if (!CollectionUtil.isNotNullOrWhiteSpace(nodeChilds)) {
            return;
        }
        for (TreeNode node : nodeChilds) {
            // Root-level nodes keep the parent id Root. For deeper nodes, the first organization
            // whose name equals the parent node's name supplies the parent id.
            String orgParentId = "Root";
            if (!node.getPid().equals("Root")) {
                for (Organization a : listOrgAll) {
                    if (a.getOrgName().equals(node.getPid())) {
                        orgParentId = a.getOrgId();
                        break;
                    }
                }
            }
            // An organization counts as existing when an entry has the same parent id and the same
            // trimmed name, so equal names under different parents are kept apart.
            boolean isExist = false;
            for (Organization item : listOrgAll) {
                if (item.getParentOrgId().equals((orgParentId)) && item.getOrgName().equals(node.getText().trim())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                Organization org = new Organization();
                org.setId(Guid.getNewGuid());
                // A new organization's code is "org" followed by the current timestamp with
                // milliseconds. It is appended to listOrgAll before recursing, so its children
                // find it by name.
                org.setOrgId("org" + DateUtil.getCurrentDateTimeSSS());
                org.setOrgName(node.getText().trim());
                org.setParentOrgId(orgParentId);
                org.setOrgOrderNo(100);
                org.setTenantId(tenantId);
                org.setType("0");
                org.setCreatedTime(DateUtil.getCurrentDate());
                org.setLastModTime(DateUtil.getCurrentDate());
                this.organizationService.create(org);
                listOrgAll.add(org);
            }
            // The recursion passes node.getId(), which is the department name, because children
            // store their parent's name as pid.
            this.importQyWeixinOrg(tenantId, node.getId(), listOrgTreeNode, listOrgAll);
        }
    }

    @Transactional
    public void collectionOrgTree(String departFullName, List<TreeNode> listOrgTreeNode) {
        // Splits a path such as "A/B/C" into nodes A with parent Root, B with parent A and C with
        // parent B. A node whose name and parent are already in the list is skipped, so shared
        // prefixes appear once. Names are not trimmed here.
        String[] depArr = departFullName.split("/");
        //按部门路径逐级收集节点
        for (int i = 0; i < depArr.length; i++) {
            String depName = depArr[i];
            String depParName = i == 0 ? "Root" : depArr[i - 1];
            boolean isExist = false;
            for (TreeNode a : listOrgTreeNode) {
                if (depName.equals(a.getId()) && depParName.equals(a.getPid())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                TreeNode node = new TreeNode();
                node.setText(depName);
                node.setId(depName);//递归时，需要按照部门名称递归，此处ID即为部门名称，后面找父节点时，按照部门名称查找，因没有真实ID,所以才有这步
                node.setPid(depParName);
                listOrgTreeNode.add(node);
            }
        }
    }

    @Transactional
    public void imprtUserInOrg(String tenantId, String account, String departFullName, List<Users> listUserAll, List<Organization> listOrgAll, List<UserInOrg> listUserInOrgAll) {
        // The last path segment names the organization the user is linked to. The user id is
        // resolved from the account in listUserAll.
        String[] depArr = departFullName.split("/");
        int n = depArr.length;
        String userId = "";
        for (Users a : listUserAll) {
            if (account.equals(a.getAccount())) {
                userId = a.getUserId();
                break;
            }
        }
        // 只有一级部门时，按部门名称匹配组织
        if (n == 1) {
            UserInOrg ug = new UserInOrg();
            ug.setId(Guid.getNewGuid());
            ug.setUserId(userId);
            ug.setTenantId(tenantId);
            String orgId = "";
            for (Organization d : listOrgAll) {
                if (departFullName.equals(d.getOrgName())) {
                    orgId = d.getOrgId();
                    break;
                }
            }
            ug.setOrgId(orgId);
            boolean isExist = false;
            for (UserInOrg a : listUserInOrgAll) {
                if (userId.equals(a.getUserId()) && a.getOrgId().equals(ug.getOrgId())) {
                    isExist = true;
                    break;
                }
            }
            boolean isExistMaster = false;
            for (UserInOrg a : listUserInOrgAll) {
                if (userId.equalsIgnoreCase(a.getUserId()) && a.getIsMaster() == 1) {
                    isExistMaster = true;
                    break;
                }
            }
            if (!isExist) {
                ug.setIsMaster(isExistMaster ? 0 : 1);
                this.userInOrgService.insert(ug);
                listUserInOrgAll.add(ug);
            }
            return;
        }
        // For a multi-segment path, all organizations sharing the last segment's name are
        // collected. When there is more than one, the one whose parent is the organization named
        // by the previous segment wins. Example: "HQ/Sales" with Sales under HQ and Sales under
        // Branch picks the Sales whose parent id is HQ's.
        String depName = depArr[n - 1];
        String depId = "";
        List<Organization> depList = new ArrayList<Organization>();
        for (Organization a : listOrgAll) {
            if (depName.equals(a.getOrgName())) {
                depList.add(a);
            }
        }
        if (depList.size() > 1) {
            String depParentName = depArr[n - 2];
            Organization parentOrg = null;
            for (Organization a : listOrgAll) {
                if (depParentName.equals(a.getOrgName())) {
                    parentOrg = a;
                    break;
                }
            }
            depId = "";
            for (Organization a : depList) {
                if (a.getParentOrgId().equals(parentOrg.getOrgId())) {
                    depId = a.getOrgId();
                    break;
                }
            }
        } else {
            // With a single match, that organization is used directly.
            depId = depList.get(0).getOrgId();
        }
        UserInOrg ug = new UserInOrg();
        ug.setId(Guid.getNewGuid());
        String _userId = "";
        for (Users a : listUserAll) {
            if (account.equals(a.getAccount())) {
                _userId = a.getUserId();
                break;
            }
        }
        ug.setUserId(_userId);
        ug.setOrgId(depId);
        ug.setTenantId(tenantId);
        boolean isExist = false;
        for (UserInOrg a : listUserInOrgAll) {
            if (userId.equals(a.getUserId()) && a.getOrgId().equals(ug.getOrgId())) {
                isExist = true;
                break;
            }
        }
        boolean isExistMaster = false;
        for (UserInOrg a : listUserInOrgAll) {
            if (userId.equals(a.getUserId()) && a.getIsMaster() == 1) {
                isExistMaster = true;
                break;
            }
        }
        // The link is inserted and appended only when the pair isn't already present, as in the
        // single-segment case.
        if (!isExist) {
            ug.setIsMaster(isExistMaster ? 0 : 1);
            this.userInOrgService.insert(ug);
            listUserInOrgAll.add(ug);
        }
    }

    // 按名称导入系统中尚不存在的角色
    @Transactional
    public void importRoles(String tenantId, String roleNames, List<Roles> listRolesAll) {
        // Names are split on semicolons if any are present, otherwise on commas. "A;B,C" gives "A"
        // and "B,C", while "B,C" gives "B" and "C".
        String[] Arr = roleNames.indexOf(";") > -1 ? roleNames.split(";") : roleNames.split(",");
        for (String name : Arr) {
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            // Existing roles are matched by exact name. Only names with no match are created.
            Roles a = null;
            for (Roles d : listRolesAll) {
                if (name.equals(d.getRoleName())) {
                    a = d;
                    break;
                }
            }
            if (a == null) {
                Roles model = new Roles();
                // A new role's id and code are "role" followed by the current timestamp with
                // milliseconds. Its parent is RoleRoot and its sort order is 100. It is appended
                // to listRolesAll so imprtUserInRole can find it.
                String roleCode = "role" + DateUtil.getCurrentDateTimeSSS();
                model.setId(Guid.getNewGuid());
                model.setRoleId(roleCode);
                model.setRoleCode(roleCode);
                model.setRoleName(name);
                model.setTenantId(tenantId);
                model.setRoleType("role");
                model.setParentId("RoleRoot");
                model.setUpdateTime(DateUtil.getCurrentDate());
                model.setCreatedTime(DateUtil.getCurrentDate());
                model.setCreator(WfWebHelper.getCurrentUser().getAccount());
                model.setLastModifier(model.getCreator());
                model.setLastModTime(DateUtil.getCurrentDate());
                model.setSortOrder(100);
                model.setRemarks("");
                roleService.insert(model);
                listRolesAll.add(model);
            }
        }
    }

    // 保存用户与角色的关联，已存在的关联跳过
    @Transactional
    public void imprtUserInRole(String tenantId, String userId, String roleNames, List<Roles> listRolesAll, List<UserInRole> listUserInRolesAll) {

        // Uses the same semicolon-or-comma split as importRoles, so both methods see the same
        // names.
        String[] Arr = roleNames.indexOf(";") > -1 ? roleNames.split(";") : roleNames.split(",");
        int n = Arr.length;
        for (String name : Arr) {
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            String roleId = "";
            // The role id is found by exact name. When no role has that name, roleId stays an
            // empty string.
            for (Roles d : listRolesAll) {
                if (name.equals(d.getRoleName())) {
                    roleId = d.getRoleId();
                    break;
                }
            }
            boolean isExist = false;
            for (UserInRole a : listUserInRolesAll) {
                // An existing link with the same user and role id is skipped. New links are
                // appended to listUserInRolesAll so a repeated name in the same cell is not
                // inserted twice.
                if (userId.equals(a.getUserId()) && a.getRoleId().contentEquals(roleId)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                UserInRole ug = new UserInRole();
                ug.setId(Guid.getNewGuid());
                ug.setUserId(userId);
                ug.setTenantId(tenantId);
                ug.setRoleId(roleId);
                this.userInRoleService.insert(ug);
                listUserInRolesAll.add(ug);
            }
        }
    }

    @RequestMapping(value = "downloadTemplateFile")
    public void downloadTemplateFile(HttpServletRequest request,
                                     HttpServletResponse response) throws Exception {
        try {
            // templateName picks a file under the template/excel resource folder, and fileName is
            // the name given to the download.
            String templateName = WebHelper.query("templateName", "");
            String fielName = WebHelper.query("fileName", "");
            // 不允许跳出模板目录
            if (templateName != null && templateName.contains("..")) {
                JsonHelper.write(response, JsonHelper.outResult(false, "非法的模板名称"));
                return;
            }
            byte[] inputStream = AppUtil.getResourceByte("template/excel/" + templateName);
            FileDownUtil.downloadFileByByte(response, fielName, inputStream);
        }
        catch (RuntimeException ex) {
            // Runtime errors are logged and rethrown, so the client gets no JSON reply in that
            // case.
            LogUtil.writeLog(ex.toString() , getClass());
            throw ex;
        }
    }

    /**
     * 设置默认密码
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("setDefaultPassword")
    public void setDefaultPassword(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        String userId = WebHelper.query("userId");
        // When mibenex.orgimpl.isIntegrated3rdOrg is true, the reset is refused with a message and
        // no password changes.
        boolean isIntegrated3rdOrg = AppConfig.getBoolApp("mibenex.orgimpl.isIntegrated3rdOrg");
        if (isIntegrated3rdOrg)
        {
            String jsonResult = JsonHelper.outResult(false, "当前为接入第三方用户组织架构模式，此功能不可用");
            JsonHelper.write(response,jsonResult);
            return;
        }
        // The default password is hashed with the target user's id, the same pairing used at
        // creation. Success means updatePwd reported more than zero changed rows.
        String password = EncryptUtil.encryptMd5ByFactor("d123", userId);
        boolean success =this.usersService.updatePwd(password, userId)>0;
        // The success message includes the default password so the user can log in and change it.
        String jsonResult = JsonHelper.outResult(success,success?"恢复默认密码成功，默认密码为“d123”请及时登录系统自行修改密码":"恢复默认密码失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 恢复租户管理员默认密码
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("setTenantAdminDefaultPassword")
    public void setTenantAdminDefaultPassword(HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
        // tenantId comes from the request. The same isIntegrated3rdOrg switch as
        // setDefaultPassword blocks the reset.
        String tenantId = WebHelper.query("tenantId");
        boolean isIntegrated3rdOrg = AppConfig.getBoolApp("mibenex.orgimpl.isIntegrated3rdOrg");
        if (isIntegrated3rdOrg)
        {
            String jsonResult = JsonHelper.outResult(false, "当前为接入第三方用户组织架构模式，此功能不可用");
            JsonHelper.write(response,jsonResult);
            return;
        }
        // The tenant administrator is the account with user name admin in that tenant. If none
        // exists, the reset fails with a message.
        Users adminUser=usersService.getUserByUserName("admin",tenantId);
        if(adminUser==null){
            String jsonResult = JsonHelper.outResult(false, "找不到租户管理员，恢复默认密码失败");
            JsonHelper.write(response, jsonResult);
            return;
        }
        String userId = adminUser.getUserId();
        // The new password is built from the tenant id followed by a fixed suffix, so each
        // tenant's admin gets a different value. It is hashed with the admin's user id.
        String newPwd= tenantId+"123";
        String password = EncryptUtil.encryptMd5ByFactor(tenantId+"123", userId);

        boolean success =this.usersService.updatePwd(password, userId)>0;

        // The plain new password is echoed in the success message.
        String jsonResult = JsonHelper.outResult(success,success?"恢复默认密码成功，默认密码为“"+newPwd+"”请及时登录系统自行修改密码":"恢复默认密码失败");
        JsonHelper.write(response, jsonResult);
    }
}
