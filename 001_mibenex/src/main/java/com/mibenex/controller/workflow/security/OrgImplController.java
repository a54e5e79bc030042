/*
 * Serves the organisation endpoints under /workflow/security/orgImpl/: signed tokens for a user,
 * role, post-job and department trees, paged user and group lists, the paged candidate users of a
 * workflow activity's actor setting, saving role membership, user details and switching the login
 * department. Every handler reads its inputs through WebHelper or WfWebHelper, usually takes the
 * tenant from the current user, and writes a JSON string to the response with JsonHelper instead
 * of returning a view. The paged lists share one shape: read paging and sort, pass the sort
 * through orderBy, put only non-blank filters into a parameter map, call a paging service with two
 * MyInteger counters it fills, then wrap rows and counts with convertToEasyUIJsonResult.
 * isSelfOrAdmin gates the token and switch endpoints, so a caller acts only for itself unless its
 * account is an administrator. Apart from the three injected services the controller holds no
 * fields.
 */
package com.mibenex.controller.workflow.security;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.ChilredDeaprtRoleActorParamter;
import com.mibenex.process.engine.actorParamter.DepartActorParamter;
import com.mibenex.process.engine.actorParamter.ParentDepartRoleActorParamter;
import com.mibenex.process.engine.actorParamter.RoleActorParamter;
import com.mibenex.process.engine.actors.ChilredDeaprtRoleActor;
import com.mibenex.process.engine.actors.DepartActor;
import com.mibenex.process.engine.actors.ParentDepartRoleActor;
import com.mibenex.process.engine.actors.RoleActor;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.enums.DrillingTypeEnum;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.interfaces.IActorParamter;
import com.mibenex.process.engine.api.iservices.IPCenterUserRoleService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.PCenterUserRole;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IGroupService;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.org.integrate.impl.models.WfPosition;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.interceptors.SecurityOAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Handlers return void, so each one writes its whole response body itself. The injected services
 * serve only getUserInfo, switchLoginOrg and saveCenterPlatRoleUser, while the other handlers
 * reach the organisation engine through OrgEngineFactory or WorkflowAPI.
 */
@Controller
@RequestMapping(value = "/workflow/security/orgImpl/")
public class OrgImplController extends BaseController {

    /**
     * Looks up users by id for getUserInfo and switchLoginOrg.
     */
    @Autowired
    IUserService userService;
    /**
     * Resolves the target department's name in switchLoginOrg.
     */
    @Autowired
    IGroupService groupService;
    /**
     * Reads the existing members of a role and creates the new rows in saveCenterPlatRoleUser.
     */
    @Autowired
    IPCenterUserRoleService pcenterUserRoleService;

    /**
     * Issues a token for the userId request parameter, signed under the caller's own tenant and
     * the fixed corp id. When the caller is neither that user nor an administrator the token stays
     * empty, so success is false and the failure message goes out with an empty data string. The
     * same result follows if createJWTToken itself returns an empty string.
     */
    @RequestMapping(value = "getJWTokenByUserId")
    public void getJWTokenByUserId(HttpServletResponse response) {
        String corpId = "AppDefault";
        String loginUserId = WebHelper.query("userId");
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        String token = isSelfOrAdmin(loginUserId)
                ? SecurityOAuth.createJWTToken(tenantId, loginUserId, "", corpId) : "";

        // Success is derived only from the token being non-empty, so there is no separate flag to
        // keep in step.
        boolean success = StringUtil.isNotEmpty(token);
        String jsonResult = JsonHelper.outDataStrResult(success,  success ? "成功" : "获取失败",
                token);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Finds the user by tenant code and account, then issues the token under that user's own
     * tenant rather than the caller's. A missing user and a caller who is neither that user nor an
     * administrator both leave success false and the token empty.
     */
    @RequestMapping(value = "getJWTokenByAccountTenantCode")
    public void getJWTokenByAccountTenantCode(HttpServletResponse response) {
        String corpId = "AppDefault";
        String account = WebHelper.query("account");
        String tenantCode = WebHelper.query("tenantCode");
        String tenantId = WebHelper.getCurrentUser().getTenantId();
        IUser iUser = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccount(tenantCode, account);
        boolean success = false;
        String token = "";
        // The null check comes first, so isSelfOrAdmin never receives the id of a missing user.
        if(iUser!=null && isSelfOrAdmin(iUser.getUserId())){
            String loginUserId = iUser.getUserId();
            token = SecurityOAuth.createJWTToken(iUser.getTenantId(), loginUserId, "", corpId);
            success = StringUtil.isNotEmpty(token);
        }
        String jsonResult = JsonHelper.outDataStrResult(success,  success ? "成功" : "获取失败",
                token);
        JsonHelper.write(response, jsonResult);
    }

    /** a token or login of another user only for an administrator */
    private static boolean isSelfOrAdmin(String userId) {
        // Compares the caller's user id to the given one with a plain, case-sensitive equals; if
        // they differ, the caller's account is checked against the administrator setting in
        // AppConfig. A null userId fails the equals and falls through to the administrator check.
        IUser current = WebHelper.getCurrentUser();
        return current.getUserId().equals(userId) || AppConfig.getIsAdmin(current.getAccount());
    }

    /** the request's sort column and direction, or no order where they are not a column name and asc/desc */
    private static String orderBy(String sort, String order) {
        // The sort must start with a letter or underscore and then hold only letters, digits,
        // underscores and dots, and the order must be asc or desc in any case, or empty. With sort
        // createTime and order DESC the placeholders give " createTime DESC "; with sort
        // createTime and an empty order they give " createTime  "; an empty sort or one containing
        // a space gives an empty string, which the paging services receive as their order
        // argument. Both arguments must be non-null because matches is called on them.
        boolean valid = sort.matches("[A-Za-z_][A-Za-z0-9_.]*") && order.matches("(?i)asc|desc|");
        return valid ? StringUtil.format(" {0} {1} ", new Object[]{sort, order}) : "";
    }

    /**
     * Returns every role-type group of the caller's tenant as a flat JSON array, fetched through
     * OrgEngineFactory.getOrgEngine() rather than WorkflowAPI.
     */
    @RequestMapping(value = "getRolesList")
    public void getRolesList(HttpServletRequest request, HttpServletResponse response) {

        List<IGroup> lostRoles = OrgEngineFactory.getOrgEngine().getGroupService().getAllGroup(WebHelper.getCurrentUser().getTenantId(), GroupType.role.toString());
        String jsonResult = JsonHelper.objectToJSON(lostRoles);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Same role groups as getRolesList, but fetched through WorkflowAPI and turned into tree JSON
     * by OrgEngineFactory.convertOrgListToTreeJson with its flag set to false.
     */
    @RequestMapping(value = "getRolesJson")
    public void getRolesJson(HttpServletRequest request, HttpServletResponse response) {
        List<IGroup> listRoles = WorkflowAPI.getOrgEngineManager().getGroupService().getAllGroup(WebHelper.getCurrentUser().getTenantId(), GroupType.role.toString());
        String jsonResult = OrgEngineFactory.convertOrgListToTreeJson(listRoles, false);
        JsonHelper.write(response, jsonResult);
    }
    /**
     * Post-job groups of the caller's tenant, turned into tree JSON the same way as getRolesJson.
     */
    @RequestMapping(value = "getPostJobJson")
    public void getPostJobJson(HttpServletRequest request, HttpServletResponse response) {
        List<IGroup> list = WorkflowAPI.getOrgEngineManager().getGroupService().getAllGroup(WebHelper.getCurrentUser().getTenantId(),GroupType.postJob.toString());

        String jsonResult = OrgEngineFactory.convertOrgListToTreeJson(list, false);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Picks the department the tree starts from, then lets WorkflowAPI.getTreeJsonOrg build it. A
     * non-blank OrgName wins and is looked up by name in the caller's tenant; an unknown name
     * gives an empty org id. Without a name, and only when mibenex.isEnableBranchCompany is on and
     * the caller has a company code, the caller's own department is used. For example, with the
     * setting on, no OrgName and a company code set, the tree starts at the caller's org id; with
     * the setting off the id stays empty.
     */
    @RequestMapping(value = "getOrgList")
    public void getOrgList(HttpServletRequest request, HttpServletResponse response) {
        String orgName = WfWebHelper.query("OrgName");
        boolean needroot = WfWebHelper.queryBoolean("needroot");
        boolean isEnableBranchCompany = AppConfig.getBoolApp("mibenex.isEnableBranchCompany");
        String orgId = "";
        IUser iUser = WebHelper.getCurrentUser();
        if (!StringUtil.isNullOrWhiteSpace(orgName)) {
            // The name lookup and the tree call take the tenant from getCurrentWfUser, while the
            // branch check reads WebHelper's current user.
            IGroup org = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupByName(super.getCurrentWfUser().getTenantId(), orgName, GroupType.org.toString());
            orgId = org != null ? org.getGroupId() : "";
        } else if (isEnableBranchCompany && StringUtil.isNotEmpty(iUser.getCompanyCode())) {
            //启用多公司且当前人员有公司编码
            orgId = iUser.getOrgId();
        }

        // needroot is passed through unchanged, and an empty orgId is what reaches getTreeJsonOrg
        // when neither branch above applies.
        String jsonResult = WorkflowAPI.getTreeJsonOrg(super.getCurrentWfUser().getTenantId(), orgId, needroot);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 本方法简单实现 可点击部门要展开并生效的功能
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "orgTreeJsonDemo")
    public void orgTreeJsonDemo(HttpServletRequest request, HttpServletResponse response) {
        // Fetches departments from the fixed tenant BPM whose OrgName matches the literal LIKE
        // pattern, so the result does not depend on the caller's tenant.
        String whereStr = " OrgName like '%部门%' ";
        List<IGroup> listOrg = WorkflowAPI.getOrgEngineManager().getGroupService().
                getGroupListByWhere("BPM", whereStr, GroupType.org.toString());

        List<TreeNode> list = new ArrayList<TreeNode>();
        // Each group becomes one TreeNode keyed by its group id and linked by its parent id. The
        // attributes string repeats the group's code, id, name and parent id, each passed through
        // OrgEngineFactory.escapeAttr before it is placed between the single quotes of that
        // string.
        for (IGroup d : listOrg) {
            TreeNode node = new TreeNode();
            node.setId(d.getGroupId());
            node.setPid(d.getParentId());
            node.setText(d.getGroupName());
            //该处用于记录额外信息
            node.setAttributes(StringUtil.format( "{groupCode:'{0}',groupId:'{1}',groupName:'{2}',parentId:'{3}'}", new Object[]{
                  OrgEngineFactory.escapeAttr(d.getGroupCode()), OrgEngineFactory.escapeAttr(d.getGroupId()), OrgEngineFactory.escapeAttr(d.getGroupName()),OrgEngineFactory.escapeAttr(d.getParentId())}));
            list.add(node);
        }
        //补充tree的根节点
        TreeNode node = new TreeNode();
        // A synthetic node with id Root, an empty parent id and fixed text is added after the
        // groups, so generateTreeRoot has a top node. Its attribute values are literals, so they
        // skip escapeAttr.
        node.setId("Root");
        node.setPid("");
        node.setText("系统");
        node.setAttributes(StringUtil.format( "{groupCode:'{0}',groupId:'{1}',groupName:'{2}',parentId:'{3}'}", new Object[]{
                "Root", "Root", "系统",""}));
        list.add(node);

        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonTree = "";
        // generateTreeRoot assembles the flat list into a tree and toJsonTreeString serialises it;
        // the string is sent as the data array of a success result with an empty message.
        String treeData = treeNodeHelper.generateTreeRoot(list).toJsonTreeString();
        String jsonResult = JsonHelper.outDataArrResult(true,  "",  treeData, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Builds the same tree as orgTreeJsonDemo, but from every department of the caller's tenant
     * and with every node, Root included, given state open.
     */
    @RequestMapping(value = "orgTreeJson")
    public void OrgTreeJson(HttpServletRequest request, HttpServletResponse response) {


        List<IGroup> listOrg = WorkflowAPI.getOrgEngineManager().getGroupService().
                getAllGroup(WebHelper.getCurrentUser().getTenantId(),  GroupType.org.toString());

        List<TreeNode> list = new ArrayList<TreeNode>();
        for (IGroup d : listOrg) {
            TreeNode node = new TreeNode();
            // The open state is the only per-node difference from orgTreeJsonDemo; the id, parent
            // and escaped attributes are built the same way.
            node.setState("open");
            node.setId(d.getGroupId());
            node.setPid(d.getParentId());
            node.setText(d.getGroupName());
                //该处用于记录额外信息
            node.setAttributes(StringUtil.format( "{groupCode:'{0}',groupId:'{1}',groupName:'{2}',parentId:'{3}'}", new Object[]{
                        OrgEngineFactory.escapeAttr(d.getGroupCode()), OrgEngineFactory.escapeAttr(d.getGroupId()), OrgEngineFactory.escapeAttr(d.getGroupName()),OrgEngineFactory.escapeAttr(d.getParentId())}));
            list.add(node);

        }

        //补充tree的根节点

        TreeNode node = new TreeNode();
        // Mirrors the Root node of orgTreeJsonDemo and also carries state open.
        node.setId("Root");
        node.setPid("");
        node.setText("系统");
        node.setState("open");
        node.setAttributes(StringUtil.format( "{groupCode:'{0}',groupId:'{1}',groupName:'{2}',parentId:'{3}'}", new Object[]{"Root", "Root", "系统",""}));
        list.add(node);

        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonTree = "";
        String treeData = treeNodeHelper.generateTreeRoot(list).toJsonTreeString();
        // The tree string is always returned as a success, even when the tenant has no departments
        // and only Root is present.
        String jsonResult = JsonHelper.outDataArrResult(true, "",  treeData, CodeEnum.success);
        JsonHelper.write(response, jsonResult);

    }

    /**
     * Pages through the users of the caller's tenant with optional filters. Paging and sort come
     * from the base controller. A filter key is put into the map only when its request value is
     * non-blank, so an absent filter never reaches the service as an empty string.
     */
    @RequestMapping(value = "getUserList")
    public void getUserList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        // The two MyInteger holders are output parameters: the paging service fills in the total
        // record and page counts, which are read back after the call.
        MyInteger recordCount = new MyInteger(), pageCount = new MyInteger();
        String orderBy = orderBy(sort, order);

        String orgId = WebHelper.query("orgId");
        String userName = WebHelper.query("LikeUserName");
        String realName = WebHelper.query("LikeRealName");
        String mobile = WebHelper.query("LikeMobile");
        String email = WebHelper.query("LikeEmail");

        Map<String, Object> param = new HashMap<String, Object>();
        //部门Id传入后，默认 查询本部门下的人员
        if (!StringUtil.isNullOrWhiteSpace(orgId))
            param.put("OrgId", orgId);

        if (!StringUtil.isNullOrWhiteSpace(userName))
            param.put("LikeUserName", userName);

        if (!StringUtil.isNullOrWhiteSpace(realName))
            param.put("LikeRealName", realName);

        if (!StringUtil.isNullOrWhiteSpace(mobile))
            param.put("LikeMobile", mobile);

        if (!StringUtil.isNullOrWhiteSpace(email))
            param.put("LikeEmail", email);

        String searchtext = WebHelper.query(CommonKeyEnum.searchtext.toString());
        String searchfields = WebHelper.query(CommonKeyEnum.searchfields.toString());
        // searchfields is sent only together with a non-blank searchtext, and then it is sent even
        // when it is blank itself.
        if (!StringUtil.isNullOrWhiteSpace(searchtext)) {
            param.put(CommonKeyEnum.searchtext.toString(), searchtext);
            param.put(CommonKeyEnum.searchfields.toString(), searchfields);
        }
        boolean isEnableBranchCompany = AppConfig.getBoolApp("mibenex.isEnableBranchCompany");
        // When multi-company mode is on and the caller has a company code, the list is narrowed to
        // that company; otherwise no CompanyCode key is set.
        if(isEnableBranchCompany && StringUtil.isNotEmpty(WebHelper.getCurrentUser().getCompanyCode())) {
            param.put("CompanyCode", WebHelper.getCurrentUser().getCompanyCode());
        }

        List<IUser> listUser = WorkflowAPI.getOrgEngineManager().getUserService().getUsersListByPager(WebHelper.getCurrentUser().getTenantId(),
               param, "", orderBy, pageIndex, pageSize,
                recordCount, pageCount, true);
        String jsonResult = JsonHelper.objectToJSON(listUser);
        // The rows are serialised as they are and then combined with the two filled counts into
        // the EasyUI grid result.
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Same paging flow as getUserList but served by getOnlyUsersListByPager, with no CompanyCode
     * key. Here searchfields and searchtext are each added on their own when non-blank.
     */
    @RequestMapping(value = "getOnlyUserList")
    public void getOnlyUserList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(), pageCount = new MyInteger();
        String orderBy = orderBy(sort, order);

        String orgId = WebHelper.query("orgId");
        String userName = WebHelper.query("LikeUserName");
        String realName = WebHelper.query("LikeRealName");
        String mobile = WebHelper.query("LikeMobile");
        String email = WebHelper.query("LikeEmail");

        Map<String, Object> param = new HashMap<String, Object>();

        if (!StringUtil.isNullOrWhiteSpace(userName))
            param.put("LikeUserName", userName);

        if (!StringUtil.isNullOrWhiteSpace(realName))
            param.put("LikeRealName", realName);

        if (!StringUtil.isNullOrWhiteSpace(mobile))
            param.put("LikeMobile", mobile);

        if (!StringUtil.isNullOrWhiteSpace(email))
            param.put("LikeEmail", email);

        String searchfields = WebHelper.query(CommonKeyEnum.searchfields.toString());
        String searchtext = WebHelper.query(CommonKeyEnum.searchtext.toString());
        if (!StringUtil.isNullOrWhiteSpace(searchfields))
            param.put(CommonKeyEnum.searchfields.toString(), searchfields);
        if (!StringUtil.isNullOrWhiteSpace(searchtext))
            param.put(CommonKeyEnum.searchtext.toString(), searchtext);



        List<IUser> listUser = WorkflowAPI.getOrgEngineManager().getUserService().
                getOnlyUsersListByPager(WebHelper.getCurrentUser().getTenantId(),
                param, "", orderBy, pageIndex, pageSize,
                recordCount, pageCount, true);
        String jsonResult = JsonHelper.objectToJSON(listUser);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }



    /**
     * Like getUserList but served by getUserListInOrgRoleByPage, with an optional RoleId filter
     * next to OrgId and no company key. The search pair is added independently, as in
     * getOnlyUserList.
     */
    @RequestMapping(value = "getUserInOrgRoleList")
    public void getUserInOrgRoleList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();

        MyInteger recordCount = new MyInteger(), pageCount = new MyInteger();
        String orderBy = orderBy(sort, order);

        String orgId = WebHelper.query("orgId");
        String roleId = WebHelper.query("roleId");
        String userName = WebHelper.query("LikeUserName");
        String realName = WebHelper.query("LikeRealName");
        String mobile = WebHelper.query("LikeMobile");
        String email = WebHelper.query("LikeEmail");

        Map<String, Object> param = new HashMap<String, Object>();
        //部门Id传入后，默认 查询本部门下的人员
        if (!StringUtil.isNullOrWhiteSpace(orgId))
            param.put("OrgId", orgId);
        if (!StringUtil.isNullOrWhiteSpace(roleId))
            param.put("RoleId", roleId);

        if (!StringUtil.isNullOrWhiteSpace(userName))
            param.put("LikeUserName", userName);

        if (!StringUtil.isNullOrWhiteSpace(realName))
            param.put("LikeRealName", realName);

        if (!StringUtil.isNullOrWhiteSpace(mobile))
            param.put("LikeMobile", mobile);

        if (!StringUtil.isNullOrWhiteSpace(email))
            param.put("LikeEmail", email);

        String searchfields = WebHelper.query(CommonKeyEnum.searchfields.toString());
        String searchtext = WebHelper.query(CommonKeyEnum.searchtext.toString());
        if (!StringUtil.isNullOrWhiteSpace(searchfields))
            param.put(CommonKeyEnum.searchfields.toString(), searchfields);
        if (!StringUtil.isNullOrWhiteSpace(searchtext))
            param.put(CommonKeyEnum.searchtext.toString(), searchtext);

        List<IUser> listUser = WorkflowAPI.getOrgEngineManager().getUserService().getUserListInOrgRoleByPage(WebHelper.getCurrentUser().getTenantId(),
                param, "", orderBy, pageIndex, pageSize,
                recordCount, pageCount, true);
        String jsonResult = JsonHelper.objectToJSON(listUser);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Pages role-type groups. The request names differ from the map keys: groupId becomes RoleId,
     * parentId becomes ParentRoleId, groupName becomes LikeRoleName and groupCode becomes
     * LikeRoleCode.
     */
    @RequestMapping(value = "getRoleListJsonByPage")
    public void getRoleListJsonByPage(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger(), pageCount = new MyInteger();

        String orderBy = orderBy(sort, order);

        String roleId = WebHelper.query("groupId");
        String parentRoleId = WebHelper.query("parentId");
        String likeRoleName = WebHelper.query("groupName");
        String likeRoleCode = WebHelper.query("groupCode");

        Map<String, Object> param = new HashMap<String, Object>();

        if (!StringUtil.isNullOrWhiteSpace(roleId))
            param.put("RoleId", roleId);

        if (!StringUtil.isNullOrWhiteSpace(parentRoleId))
            param.put("ParentRoleId", parentRoleId);

        if (!StringUtil.isNullOrWhiteSpace(likeRoleName))
            param.put("LikeRoleName", likeRoleName);

        if (!StringUtil.isNullOrWhiteSpace(likeRoleCode))
            param.put("LikeRoleCode", likeRoleCode);

        String searchfields = WebHelper.query(CommonKeyEnum.searchfields.toString());
        String searchtext = WebHelper.query(CommonKeyEnum.searchtext.toString());
        if (!StringUtil.isNullOrWhiteSpace(searchfields))
            param.put(CommonKeyEnum.searchfields.toString(), searchfields);
        if (!StringUtil.isNullOrWhiteSpace(searchtext))
            param.put(CommonKeyEnum.searchtext.toString(), searchtext);

        // The role group type is what separates this call from the post-job and position lists,
        // which reuse getGroupListByPager with other types.
        List<IGroup> listUser = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupListByPager(WebHelper.getCurrentUser().getTenantId(),
                GroupType.role.toString(),
                param, "", orderBy, pageIndex, pageSize,
                recordCount, pageCount, true);

        String jsonResult = JsonHelper.objectToJSON(listUser);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Pages post-job groups. parentId is sent under parentCode, groupName under LikeJobName and
     * groupCode under LikeJobCode, and there is no id filter.
     */
    @RequestMapping(value = "getPostJobListJsonByPage")
    public void getPostJobListJsonByPage(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger(), pageCount = new MyInteger();

        String orderBy = orderBy(sort, order);

        String parentRoleId = WebHelper.query("parentId");
        String likeRoleName = WebHelper.query("groupName");
        String likeRoleCode = WebHelper.query("groupCode");

        Map<String, Object> param = new HashMap<String, Object>();


        if (!StringUtil.isNullOrWhiteSpace(parentRoleId))
            param.put("parentCode", parentRoleId);

        if (!StringUtil.isNullOrWhiteSpace(likeRoleName))
            param.put("LikeJobName", likeRoleName);

        if (!StringUtil.isNullOrWhiteSpace(likeRoleCode))
            param.put("LikeJobCode", likeRoleCode);

        String searchfields = WebHelper.query(CommonKeyEnum.searchfields.toString());
        String searchtext = WebHelper.query(CommonKeyEnum.searchtext.toString());
        if (!StringUtil.isNullOrWhiteSpace(searchfields))
            param.put(CommonKeyEnum.searchfields.toString(), searchfields);
        if (!StringUtil.isNullOrWhiteSpace(searchtext))
            param.put(CommonKeyEnum.searchtext.toString(), searchtext);

        List<IGroup> listUser = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupListByPager(WebHelper.getCurrentUser().getTenantId(),
                GroupType.postJob.toString(),
                param, "", orderBy, pageIndex, pageSize,
                recordCount, pageCount, true);

        String jsonResult = JsonHelper.objectToJSON(listUser);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Pages position groups, filtered by an exact postJobCode and by the postName and postCode
     * patterns.
     */
    @RequestMapping(value = "getPositionListJsonByPage")
    public void getPositionListJsonByPage(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger(), pageCount = new MyInteger();

        String orderBy = orderBy(sort, order);

        String postJobCode = WebHelper.query("postJobCode");
        String likePostName = WebHelper.query("postName");
        String likePostCode = WebHelper.query("postCode");

        Map<String, Object> param = new HashMap<String, Object>();


        if (!StringUtil.isNullOrWhiteSpace(postJobCode))
            param.put("postJobCode", postJobCode);

        if (!StringUtil.isNullOrWhiteSpace(likePostName))
            param.put("LikePostName", likePostName);

        if (!StringUtil.isNullOrWhiteSpace(likePostCode))
            param.put("LikePostCode", likePostCode);

        String searchfields = WebHelper.query(CommonKeyEnum.searchfields.toString());
        String searchtext = WebHelper.query(CommonKeyEnum.searchtext.toString());
        if (!StringUtil.isNullOrWhiteSpace(searchfields))
            param.put(CommonKeyEnum.searchfields.toString(), searchfields);
        if (!StringUtil.isNullOrWhiteSpace(searchtext))
            param.put(CommonKeyEnum.searchtext.toString(), searchtext);

        List<IGroup> list = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupListByPager(WebHelper.getCurrentUser().getTenantId(),
                GroupType.position.toString(),
                param, "", orderBy, pageIndex, pageSize,
                recordCount, pageCount, true);

        String jsonResult = JsonHelper.objectToJSON(list);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Pages position-user groups. postCode and postJobCode go in as exact keys, while likePostName
     * and likePostCode become the LikePostName and LikePostCode patterns.
     */
    @RequestMapping(value = "getPositionUserListJsonByPage")
    public void getPositionUserListJsonByPage(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        MyInteger recordCount = new MyInteger(), pageCount = new MyInteger();

        String orderBy = orderBy(sort, order);

        String postCode= WebHelper.query("postCode");
        String realName= WebHelper.query("realName");
        String account= WebHelper.query("account");
        String postJobCode = WebHelper.query("postJobCode");
        String likePostName = WebHelper.query("likePostName");
        String likePostCode = WebHelper.query("likePostCode");


        Map<String, Object> param = new HashMap<String, Object>();
        if (!StringUtil.isNullOrWhiteSpace(postCode))
            param.put("postCode", postCode);

        if (!StringUtil.isNullOrWhiteSpace(postJobCode))
            param.put("postJobCode", postJobCode);

        if (!StringUtil.isNullOrWhiteSpace(likePostName))
            param.put("LikePostName", likePostName);

        if (!StringUtil.isNullOrWhiteSpace(likePostCode))
            param.put("LikePostCode", likePostCode);

        String searchfields = WebHelper.query(CommonKeyEnum.searchfields.toString());
        String searchtext = WebHelper.query(CommonKeyEnum.searchtext.toString());
        if (!StringUtil.isNullOrWhiteSpace(searchfields))
            param.put(CommonKeyEnum.searchfields.toString(), searchfields);
        if (!StringUtil.isNullOrWhiteSpace(searchtext))
            param.put(CommonKeyEnum.searchtext.toString(), searchtext);

        List<IGroup> list = WorkflowAPI.getOrgEngineManager().getGroupService().getGroupListByPager(WebHelper.getCurrentUser().getTenantId(),
                GroupType.positionUser.toString(),
                param, "", orderBy, pageIndex, pageSize,
                recordCount, pageCount, true);

        String jsonResult = JsonHelper.objectToJSON(list);
        jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);
    }

    /**
     * Lists, page by page, the users that an activity's single actor setting allows. It reads
     * page, rows, sort and order straight from the request, finds the activity and its
     * ActivityInfo in the workflow definition, picks the normal, circulated or assist actor list,
     * derives department ids and role codes from the actor's parameter, and queries users with
     * those as filters. An absent or empty actor list throws, and so does a list with more than
     * one actor.
     */
    @RequestMapping(value = "getActorUserByPageList")
    public void getActorUserByPageList(HttpServletRequest request, HttpServletResponse response) {
        int pageIndex = WebHelper.queryInt("page");
        int pageSize = WebHelper.queryInt("rows");
        String order = WebHelper.query("order");
        String sort = WebHelper.query("sort");
        String activityId = WebHelper.query("activityId");
        String appId = WebHelper.query("appId");
        String taskId = WebHelper.query("taskId");
        String rejectPre = WebHelper.query("rejectPre");

        List<String> listDepId = new ArrayList<String>();
        // activityId must name an existing activity; its workflow id leads to the WorkflowInfo
        // whose activity list is searched next.
        Activity act = WorkflowAPI.getProcessDefManager().getActivityByActivityId(activityId);
        WorkflowInfo wfinfo = WorkflowAPI.getProcessDefManager().getWorkflowInfoByWid(act.getWorkflowId().toString());
        List<ActivityInfo> temList = wfinfo.getActivityList();
        ActivityInfo actInfo = null;
        // Linear scan by activity id; the first match is used, and an activity absent from the
        // list leaves actInfo null.
        for (ActivityInfo info : temList)
        {
            if (info.getActivityId().equals(act.getActivityId())) {
                actInfo = info;
                break;
            }
        }
        List<IActor> actorList =new ArrayList<IActor>();

        // The normal actors apply unless rejectPre selects another set. rejectPre must be non-null
        // because equals is called on it, and any value other than Circulated or Assist keeps the
        // normal actors.
        actorList =  actInfo.getActorList();
        //传阅或协办时使用对应的参与者配置，未构建时先构建
        if(rejectPre.equals("Circulated")){
            actorList=actInfo.getCirculatedActorList();
            // The circulated list is built with WorkflowInfoFactory.buildActor only when it is
            // still null, then stored on the ActivityInfo, so later reads of this ActivityInfo
            // find it already built.
            if(actorList==null){
                actInfo.setCirculatedActorList(WorkflowInfoFactory.buildActor(act, ActorType.CirculatedActor));
                actorList=actInfo.getCirculatedActorList();
            }
        }else if(rejectPre.equals("Assist"))
        {
            actorList=actInfo.getAssistActorList();
            // Assist actors follow the same build-once pattern with ActorType.AssistActor.
            if(actorList==null){
                actInfo.setAssistActorList(WorkflowInfoFactory.buildActor(act, ActorType.AssistActor));
                actorList=actInfo.getAssistActorList();
            }
        }

        if (actorList != null && actorList.size() != 0) {
            // Only one calculator per page is allowed because every filter below comes from a
            // single actor parameter.
            if(actorList.size() > 1){
                throw new RuntimeException("分页列表不能配置多个参与者计算器，请修改节点参与者配置");
            }
            IActor actor = actorList.get(0);
            IActorParamter actorParamter = actor.getActorParamter();
            String roleCodes = "";
            String orgIds = "";
            // Without a taskId the context is built from appId with no process instance; with one
            // it comes from the to-do task. Both use the caller's user and department.
            WorkflowContext wfContext = StringUtil.isNullOrWhiteSpace(taskId) ? WorkflowAPI.getWorkflowEnactmentManager().
                    getWorkflowContextOnNoInstance(appId, super.getCurrentWfUser().getUserId(),
                            super.getCurrentWfUser().getOrgId(), "", "")
                    : WorkflowAPI.getWorkflowEnactmentManager().
                    getWorkflowContextOnTodo(taskId, super.getCurrentWfUser().getUserId(), super.getCurrentWfUser().getOrgId());


            // Each branch casts the actor and its parameter to the concrete types of its parser.
            // The role variants also yield role codes, the parent and child variants drill up or
            // down from the base department, and the department variant yields departments only.
            // Any other parser leaves the role codes empty and the department list empty.
            if (actorParamter.getActorParser().equals(ActorParserType.RoleActor)) {
                RoleActorParamter paramter = (RoleActorParamter) actorParamter;
                RoleActor roleActor = (RoleActor) actor;
                roleCodes = paramter.getRoleCode();
                listDepId = roleActor.getBaseOnOrgIdList(ActorParserType.RoleActor, paramter, wfContext);
            } else if (actorParamter.getActorParser().equals(ActorParserType.ParentDepartRoleActor)) {
                ParentDepartRoleActorParamter paramter = (ParentDepartRoleActorParamter) actorParamter;
                roleCodes = paramter.getRoleCode();
                ParentDepartRoleActor parentDepartRoleActor = (ParentDepartRoleActor) actor;
                listDepId = parentDepartRoleActor.getBaseOnOrgIdList(ActorParserType.ParentDepartRoleActor,
                        DrillingTypeEnum.parent, paramter, wfContext);

            } else if (actorParamter.getActorParser().equals(ActorParserType.ChilredDeaprtRoleActor)) {
                ChilredDeaprtRoleActorParamter paramter = (ChilredDeaprtRoleActorParamter) actorParamter;
                roleCodes = paramter.getRoleCode();
                ChilredDeaprtRoleActor chilredDeaprtRoleActor = (ChilredDeaprtRoleActor) actor;
                listDepId = chilredDeaprtRoleActor.getBaseOnOrgIdList(ActorParserType.ChilredDeaprtRoleActor,
                        DrillingTypeEnum.child, paramter, wfContext);
            } else if (actorParamter.getActorParser().equals(ActorParserType.DepartActor)) {
                DepartActorParamter paramter = (DepartActorParamter) actorParamter;
                DepartActor departActor = (DepartActor) actor;
                listDepId = departActor.getBaseOnOrgIdList(ActorParserType.DepartActor ,paramter, wfContext);
            }

            // The department ids and role codes are turned into quoted strings by CollectionUtil,
            // in the form the InOrgIds and InRoleCodes filters take.
            orgIds = CollectionUtil.list2StringAndSinglequote(listDepId);
            roleCodes = CollectionUtil.stringsToSinglequoteString(roleCodes);

            // A free-choice actor clears both strings, so the candidates are limited only by the
            // request filters and Status 1.
            if (actorParamter.getActorParser().equals(ActorParserType.FreeChoiceActor)) {
                orgIds = "";
                roleCodes = "";
            }

            // Plain ints are copied into MyInteger holders for the service to fill, then copied
            // back for the grid result.
            int recordCount = 0;
            int pageCount = 0;
            String orderBy = orderBy(sort, order);

            String orgId = WebHelper.query("orgId");
            String userName = WebHelper.query("LikeUserName");
            String realName = WebHelper.query("LikeRealName");
            String likeOrgName = WebHelper.query("LikeOrgName");
            String mobile = WebHelper.query("LikeMobile");

            Map<String, Object> parms = new HashMap<String, Object>();
            //部门Id传入后，默认 查询本部门下的人员
            if (!StringUtil.isNullOrWhiteSpace(orgId))
                parms.put("OrgId", orgId);
            if (!StringUtil.isNullOrWhiteSpace(likeOrgName))
                parms.put("LikeOrgName", likeOrgName);

            if (!StringUtil.isNullOrWhiteSpace(userName))
                parms.put("LikeUserName", userName);
            // Status 1 is always sent, whatever the other filters are.
            parms.put("Status",1);

            if(!StringUtil.isNullOrWhiteSpace(realName))
                parms.put("LikeRealName", realName);

            if (!StringUtil.isNullOrWhiteSpace(mobile))
                parms.put("LikeMobile", mobile);

            if (!StringUtil.isNullOrWhiteSpace(orgIds))
                parms.put("InOrgIds", orgIds);

            if (!StringUtil.isNullOrWhiteSpace(roleCodes))
                parms.put("InRoleCodes", roleCodes);

            MyInteger pageCountRef = new MyInteger(pageCount);
            MyInteger recordCountRef = new MyInteger(recordCount);
            List<IUser> listUser =null;
            // Role codes switch the query to the org-role service; without them the plain user
            // pager is used, filtered by InOrgIds when departments were found. For example, a
            // DepartActor that resolves two departments and no role codes goes to
            // getUsersListByPager with both ids in InOrgIds.
            if (!StringUtil.isNullOrWhiteSpace(roleCodes)) {
                listUser= WorkflowAPI.getOrgEngineManager().getUserService().getUserListInOrgRoleByPage(super.getCurrentWfUser().getTenantId(),
                        parms, "", orderBy, pageIndex, pageSize,
                        recordCountRef, pageCountRef, true);
            } else {
                listUser= WorkflowAPI.getOrgEngineManager().getUserService().getUsersListByPager(super.getCurrentWfUser().getTenantId(),
                        parms, "", orderBy, pageIndex, pageSize,
                        recordCountRef, pageCountRef, true);
            }
            pageCount = pageCountRef.getValue();
            recordCount = recordCountRef.getValue();

            String jsonResult = JsonHelper.objectToJSON(listUser);
            jsonResult = JsonHelper.convertToEasyUIJsonResult(jsonResult,
                    recordCount, pageCount);
            JsonHelper.write(response, jsonResult);
        } else {
            // Reached when the chosen actor list is null or empty, for instance when building the
            // circulated or assist actors produced nothing.
            throw new RuntimeException("找不到参与者配置");
        }
    }

    /**
     * Adds users to a role from a JSON array of PCenterUserRole rows. Each row gets a new GUID and
     * the roleId from the request, and is created only if its user id, compared
     * case-insensitively, is not already in the role. For example, with user ABC already in the
     * role, an incoming abc is skipped and an incoming xyz is created.
     */
    @RequestMapping(value = "saveCenterPlatRoleUser")
    public void saveCenterPlatRoleUser(HttpServletRequest request, HttpServletResponse response) {
        String roleId = WebHelper.query("roleId");
        String json = WebHelper.query("json");

        List<PCenterUserRole> listUserRoles=JsonHelper.jsonArrToObject(json,PCenterUserRole.class);
        // The existing members are read once, before the loop, so two rows with the same user id
        // in one request are each checked only against this list and are both created.
        List<PCenterUserRole>list =pcenterUserRoleService.getListByRoleId(roleId);

        String jsonResult = "";
        boolean result=false;
        if(listUserRoles.size() > 0){
            for(PCenterUserRole ur :listUserRoles){
                ur.setId(Guid.getNewGuid());
                ur.setRoleId(roleId);
                boolean isExist=false;

                for(PCenterUserRole u :list){
                    // Both user ids must be non-null, since toLowerCase is called on each.
                    if(ur.getUserId().toLowerCase().equals(u.getUserId().toLowerCase())){
                        isExist=true;
                    }
                }
                if(!(list!=null&&isExist)){
                    pcenterUserRoleService.create(ur);
                }
            }
            // Success is reported whenever the incoming array is non-empty, even if every row was
            // skipped as already present; an empty array gives the failure message.
            result=true;
        }
        if (result) {
            jsonResult = JsonHelper.outResult(true,  "保存成功");
        } else {
            jsonResult = JsonHelper.outResult(false,  "保存失败");
        }
        JsonHelper.write(response, jsonResult);
    }
    /**
     * Returns one user built from all entries that getUserListByUserIds finds for the id, or a
     * failure result with an empty JSON object when none are found.
     */
    @RequestMapping(value = "getUserInfo")
    public void getUserInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String userId = WebHelper.query("userId");
        String json = "{}";
        String jsonResult = JsonHelper.outResult(false,  "找不到用户", json, CodeEnum.failure);
        List<IUser> list = userService.getUserListByUserIds(userId);
        if(CollectionUtil.isNotNullOrWhiteSpace(list)){
            // The first entry is the returned user. If it has no department, the department id,
            // code and name are copied from an entry with IsMaster equal to 1, and once a
            // non-empty id has been copied the later master entries are ignored.
            IUser user = list.get(0);
            for (IUser iUser : list) {
                if(StringUtil.isEmpty(user.getOrgId()) && iUser.getIsMaster()==1){
                    user.setOrgId(iUser.getOrgId());
                    user.setOrgCode(iUser.getOrgCode());
                    user.setOrgName(iUser.getOrgName());
                }
            }
            // The id and name lists gather the orgId and orgName fields of every entry, so a user
            // listed under several departments carries all of them.
            user.setOrgIdList(CollectionUtil.listT2ListString(list, "orgId"));
            user.setOrgNameList(CollectionUtil.listT2ListString(list, "orgName"));
            json = JsonHelper.objectToJSON(user);
            jsonResult = JsonHelper.outDataObjResult(true,  "",  json);
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * Switches the login department: corpId, userId and orgId are bound from request parameters of
     * those names. The caller must be that user or an administrator, and orgId must be among the
     * department ids of the user's entries; otherwise the generic failure result is written.
     */
    @RequestMapping(value = "switchLoginOrg")
    public void switchLoginOrg(String corpId, String userId, String orgId,  HttpServletRequest request,HttpServletResponse response) {

        String jsonResult = "";
        try {
            IUser user = userService.getUserById(userId);
            if (!isSelfOrAdmin(user.getUserId())
                    || !CollectionUtil.listT2ListString(userService.getUserListByUserIds(userId), "orgId").contains(orgId)) {
                throw new RuntimeException("切换登录组织失败");
            }
            String tenantId = user.getTenantId();
            String loginUserId = user.getUserId();
            // The department's name is looked up in the user's own tenant and passed with the real
            // name to getMibenexAuthor, whose JSON object becomes the data of the success result.
            IGroup group = groupService.getGroupById(tenantId, orgId, GroupType.org.toString());
            JSONObject jsonObj  = SecurityOAuth.getMibenexAuthor(tenantId, loginUserId, orgId, user.getRealName(), group.getGroupName(), corpId );
            jsonResult = JsonHelper.outDataObjResult(true, "切换登录组织成功", jsonObj);
        } catch (Exception e) {
            jsonResult = JsonHelper.outResult(false, "切换登录组织失败");
        }
        JsonHelper.write(response, jsonResult);
    }


}
