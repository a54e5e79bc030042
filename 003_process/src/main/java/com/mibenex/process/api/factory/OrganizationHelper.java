/*
 * Static helpers that look up users and organization groups and walk the organization tree for
 * workflow routing. User lookups go through OrgEngineFactory, while the level checks and tree
 * walks take the group service from the "WorkflowAPI" bean. The tree walks first gather candidate
 * org groups, either by full-code paths or by loading every org group of the tenant. They then
 * either return every related org (allOrgUserInRoles) or let CollectionUtil follow parentId links
 * from the start org and keep the orgs whose "levels" match the requested flags. No state is kept
 * between calls.
 */
package com.mibenex.process.api.factory;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.FindRelationLabelStopType;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.factory.OrgEngineFactory;

import java.util.ArrayList;
import java.util.List;

public class OrganizationHelper {

    /**
     * Returns null for a blank account. Otherwise it loads the user by tenant and account, and
     * when loginOrgId is given it overwrites the user's org id, code, name and full name with
     * those of that org group, so the result carries the org chosen at login rather than the
     * user's own org.
     */
    public static IUser getLoginUserByAccount(String tenantId,String account,String loginOrgId)
    {
        IUser loginUser = null;
        if(!StringUtil.isNullOrWhiteSpace(account))
        {
            IUser user = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccount(tenantId,account);
            if(StringUtil.isNotEmpty(loginOrgId))
            {
                IGroup orgGroup = OrgEngineFactory.getOrgEngine().getGroupService().getGroupById(tenantId, loginOrgId, GroupType.org.toString());
                user.setOrgId(orgGroup.getGroupId());
                user.setOrgCode(orgGroup.getGroupCode());
                user.setOrgName(orgGroup.getGroupName());
                user.setOrgFullName(orgGroup.getGroupFullName());
            }
            loginUser = user;
        }
        return loginUser;
    }


    /**
     * With both ids non-empty the org-specific lookup is used, so the user comes back tied to that
     * org; in every other case, including an empty userId, it falls back to getUserById with the
     * userId alone.
     */
    public static IUser getLoginUserByUserId(String userId,String orgId)
    {
        IUser loginUser = null;
        if(StringUtil.isNotEmpty(userId) && StringUtil.isNotEmpty(orgId))
        {
            loginUser = OrgEngineFactory.getOrgEngine().getUserService().getUserByIdOrgId(userId,orgId);
        }
        else
            loginUser = OrgEngineFactory.getOrgEngine().getUserService().getUserById(userId);
        return loginUser;
    }

    /**
     * Returns null without a lookup when the account is null or whitespace.
     */
    public static IUser getIUserByAccount(String tenantId,String account)
    {
        IUser user=null;
        if(!StringUtil.isNullOrWhiteSpace(account))
        {
            user = OrgEngineFactory.getOrgEngine().getUserService().getUserByAccount(tenantId,account);
        }
        return user;
    }

    /**
     * Returns null without a lookup when the user id is null or whitespace.
     */
    public static IUser getIUserByUserId(String userId)
    {
        IUser user=null;
        if(!StringUtil.isNullOrWhiteSpace(userId))
        {
            user = OrgEngineFactory.getOrgEngine().getUserService().getUserById(userId);
        }
        return user;
    }

    /**
     * 判断部门是否具有参数中任一部门类型标识
     * @param tenantId 租户ID
     * @param orgId 部门ID
     * @param orgLevelList 部门类型标识列表
     * @return true表示具有
     */
    public static boolean haveOrgLevels(String tenantId,String orgId, List<String> orgLevelList) {
        boolean canExcute = false;
        // Blank org id or an empty flag list returns false before any group lookup.
        if (StringUtil.isNullOrWhiteSpace(orgId) || CollectionUtil.isNullOrWhiteSpace(orgLevelList))
            return false;

        IWorkflowWAPIService wapi = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        IGroup group = wapi.getOrgEngineManager().getGroupService().getGroupById(tenantId,orgId, GroupType.org.toString());
        String currOrgLevels = group.getLevels();
        // The org's levels string becomes a list, so each flag is tested as a whole item rather
        // than as a substring.
        List<String> currlevelList = CollectionUtil.stringToIList(currOrgLevels);

        // Stops at the first requested flag the org has; e.g. org levels ["a","b"] and requested
        // ["c","b"] gives true on "b".
        for(String levelflag : orgLevelList)
        {
            if(currlevelList.contains(levelflag))
            {
                canExcute = true;
                break;
            }
        }
        return canExcute;
    }

    /**
     * 获取从本级往上找符合部门类型标识列表的部门实体对象
     * @param orgId 部门ID
     * @param orgFullCode 部门编码全路径，不为空时按编码全路径查找上级部门
     * @param tenantId 租户ID
     * @param orgLevelList 部门类型标识列表
     * @param findRelationLabelStopType 为空或first时找到即停止；allOrgUserInRoles时返回所有上级部门
     * @param isContainerMySelf 是否包含本部门
     * @return 命中的部门列表
     */
    public static List<IGroup> getLatHaveOrgLevelsInAllParentOrgs(String orgId,String orgFullCode,String tenantId, List<String> orgLevelList,String findRelationLabelStopType,boolean isContainerMySelf) {

        IWorkflowWAPIService wapi = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        // These are the property names handed to CollectionUtil: "levels" is matched against the
        // flags, while "groupId" and "parentId" link each org to its parent.
        String startIdValue = orgId,searchFieldName = "levels",idFileName = "groupId",parentFieldName = "parentId";
        List<IGroup> listAll = null;

        if (StringUtil.isNotEmpty(orgFullCode)) {
            final String orgFullCodeSeparator = AppConfig.getApp("orgFullCodeSeparator");
            // The full code is split on the separator configured under "orgFullCodeSeparator".
            final List<String> listCode = CollectionUtil.stringToIList(orgFullCode,orgFullCodeSeparator,false);
            final List<String> listCode2 = new ArrayList<>();
            final List<String> listInCode = new ArrayList<>();

            // Empty segments, such as those produced by a leading or trailing separator, are
            // dropped so that they do not create bogus paths.
            for(String code : listCode) {
                if(StringUtil.isNotEmpty(code))
                    listCode2.add(code);
            }

            //拼出每一级上级部门的编码全路径
            final int n = listCode2.size();
            // Builds the full code of each ancestor and of the org itself; e.g. with separator "/"
            // and "/A/B/C/", the segments A,B,C give "/A/", "/A/B/" and "/A/B/C/".
            for(int i=0;i<n;i++) {
                StringBuilder itemStr = new StringBuilder();
                itemStr.append(orgFullCodeSeparator);
                for(int j=0;j<=i;j++) {
                    itemStr.append(listCode2.get(j));
                    itemStr.append(orgFullCodeSeparator);
                }
                listInCode.add(itemStr.toString());
            }
            // The paths are joined as a single-quoted list for the IN lookup on full code.
            final String inOrgFullCodes = CollectionUtil.list2StringAndSinglequote(listInCode);
            listAll = wapi.getOrgEngineManager().getGroupService().getGroupListByInFullCode(tenantId,inOrgFullCodes, GroupType.org.toString());
            if(StringUtil.isNotEmpty(findRelationLabelStopType) &&
                    findRelationLabelStopType.equalsIgnoreCase(FindRelationLabelStopType.allOrgUserInRoles.toString())) {
                // The copy keeps the list from the service unchanged while the org itself is
                // removed by id.
                if(!isContainerMySelf && listAll != null) {
                    final List<IGroup> listParent = new ArrayList<>(listAll);
                    listParent.removeIf(g -> g.getGroupId() != null && g.getGroupId().equals(orgId));
                    return listParent;
                }
                return listAll;
            }
        }
        else {
            // Without a full code, every org group of the tenant is loaded and the ancestors are
            // found by following parentId from orgId.
            listAll = wapi.getOrgEngineManager().getGroupService().getAllGroup(tenantId, GroupType.org.toString());

            if(StringUtil.isNotEmpty(findRelationLabelStopType) &&
                    findRelationLabelStopType.equalsIgnoreCase(FindRelationLabelStopType.allOrgUserInRoles.toString())) {
                //强制转换,因为确定继承
                final List<Object> listResult = new ArrayList<>();
                // Collects the chain of parents of startIdValue, including the start org only when
                // isContainerMySelf is set.
                CollectionUtil.getParentList(listAll, startIdValue,isContainerMySelf,idFileName,parentFieldName,listResult);
                return (List<IGroup>)(List) listResult;
            }
        }

        // Reached for any stop type other than allOrgUserInRoles; in the full-code branch listAll
        // holds only the ancestors built above.
        final String searchFieldValue = CollectionUtil.list2String(orgLevelList);
        final boolean isLikeSearch = false,searchValueIsDotSplit=true;
        // An empty stop type or "first" (case-insensitive) stops at the nearest matching ancestor;
        // any other value keeps every match up the chain.
        final boolean stopIffound = StringUtil.isEmpty(findRelationLabelStopType) ||
                findRelationLabelStopType.equalsIgnoreCase(FindRelationLabelStopType.first.toString());


        final List<Object> listResult = new ArrayList<>();
        // Walks upward from orgId through listAll and adds each org whose levels match the
        // requested flags to listResult.
        CollectionUtil.getParentListSearch(listAll, startIdValue, searchFieldName, searchFieldValue, isLikeSearch,searchValueIsDotSplit,stopIffound,idFileName,parentFieldName,listResult);
        return (List<IGroup>)(List) listResult;
    }

    /**
     *  获取从本级往下找符合部门类型标识列表的部门实体对象
     * @param orgId 部门ID
     * @param orgFullCode 部门编码全路径，不为空时按编码全路径模糊查找下级部门
     * @param tenantId 租户ID
     * @param orgLevelList 部门类型标识列表
     * @param findRelationLabelStopType 为空或first时找到即停止；allOrgUserInRoles时返回所有下级部门
     * @param isContainerMySelf 是否包含本部门
     * @return 命中结果
     */
    public static List<IGroup> getLatHaveOrgLevelsInAllChildOrgs(String orgId, String orgFullCode, String tenantId, List<String> orgLevelList, String findRelationLabelStopType, boolean isContainerMySelf) {

        IWorkflowWAPIService wapi = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");

        // The same property names as the parent search, used to follow parentId links downward
        // from orgId.
        final String idFileName = "groupId",parentFieldName = "parentId",startIdValue = orgId;
        List<IGroup> listAll = null;
        if(StringUtil.isNotEmpty(orgFullCode)) {

            // Groups are found by a LIKE match on the full code. In allOrgUserInRoles mode they
            // are returned with only the org itself dropped when it is not to be included.
            listAll = wapi.getOrgEngineManager().getGroupService().getGroupListByLikeFullCode(tenantId,orgFullCode, GroupType.org.toString());
            if(StringUtil.isNotEmpty(findRelationLabelStopType) &&
                    findRelationLabelStopType.equalsIgnoreCase(FindRelationLabelStopType.allOrgUserInRoles.toString())) {
                if(!isContainerMySelf && listAll != null) {
                    final List<IGroup> listChild = new ArrayList<>(listAll);
                    listChild.removeIf(g -> g.getGroupId() != null && g.getGroupId().equals(orgId));
                    return listChild;
                }
                return listAll;
            }
        }
        else {
            // Without a full code, every org group of the tenant is loaded and the descendants are
            // found through their parentId links.
            listAll = wapi.getOrgEngineManager().getGroupService().getAllGroup(tenantId, GroupType.org.toString());

            if(StringUtil.isNotEmpty(findRelationLabelStopType) &&
                    findRelationLabelStopType.equalsIgnoreCase(FindRelationLabelStopType.allOrgUserInRoles.toString())) {
                //强制转换,因为确定继承
                final List<Object> listResult = new ArrayList<>();
                // Collects all descendants of startIdValue, including the start org only when
                // isContainerMySelf is set.
                CollectionUtil.getChildList(listAll, startIdValue,isContainerMySelf,idFileName,parentFieldName,listResult);
                return (List<IGroup>)(List) listResult;
            }
        }

        final String searchFieldName = "levels";
        final String searchFieldValue = CollectionUtil.list2String(orgLevelList);
        final boolean isLikeSearch = false,searchValueIsDotSplit=true;
        // An empty stop type or "first" stops once a match is found; other values keep every
        // matching descendant.
        final boolean stopIffound = StringUtil.isEmpty(findRelationLabelStopType) ||
                findRelationLabelStopType.equalsIgnoreCase(FindRelationLabelStopType.first.toString());


        final List<Object> listResult = new ArrayList<>();
        // Walks downward from orgId through listAll and keeps the orgs whose levels match the
        // requested flags.
        CollectionUtil.getChidlListSearch(listAll, startIdValue, searchFieldName,searchFieldValue, isLikeSearch,searchValueIsDotSplit,stopIffound,idFileName,parentFieldName,listResult);
        return (List<IGroup>)(List) listResult;
    }
}
