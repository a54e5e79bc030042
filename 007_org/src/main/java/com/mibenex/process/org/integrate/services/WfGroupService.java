/*
 * Routes group lookups to one of four injected services, chosen by comparing the groupType string
 * with the GroupType enum's toString values for org, role, postJob and position. Each public
 * method is a separate branch chain: the first matching type picks the service that answers, and
 * that service's typed result is widened to IGroup or List<IGroup> through a raw List cast. Types
 * a method does not handle end in null, a new empty list or a RuntimeException, depending on the
 * method. The code-based parent and child lookups first resolve the code through getGroupByCode's
 * org branch, then query the org service by the found group's id.
 */
package com.mibenex.process.org.integrate.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.iservice.IGroupService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultOrgService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultPositionService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultPostJobService;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultRolesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 群组接口实现类：按群组类型分派到组织、角色、职位、岗位服务。
 */
@Service("wfGroupService")
public class WfGroupService implements IGroupService {

     /**
      * Spring injects these four services by type; each branch reads exactly one of them, and the
      * class keeps no other state between calls.
      */
     @Autowired
     IDefaultOrgService defaultOrgService;
    @Autowired
    IDefaultRolesService defaultRolesService;
    @Autowired
    IDefaultPostJobService defaultPostJobService;
    @Autowired
    IDefaultPositionService defaultPositionService;

    /**
     * 获取群组根据群组id和群组类型
     * @param tenantId 租户id
     * @param groupId 群组id
     * @param groupType 群组类型
     * @return IGroup
     */
    @Override
    public IGroup getGroupById(String tenantId, String groupId, String groupType) {
        // The comparison starts from the enum constant, so a null groupType matches no branch and
        // the method returns null instead of throwing.
        if (GroupType.org.toString().equals(groupType))
        {
            return defaultOrgService.getOrgByOrgId(tenantId,groupId);
        }
        else if (GroupType.role.toString().equals(groupType))
        {
            return defaultRolesService.getRoleByRoleId(tenantId,groupId);
        }
        else if (GroupType.postJob.toString().equals(groupType))
        {
            return defaultPostJobService.getPostJobByJobCode(tenantId,groupId);
        }
        else if (GroupType.position.toString().equals(groupType))
        {
            return defaultPositionService.getPositionByPostCode(tenantId,groupId);
        }
        // Any other type string, including positionUser, ends here with null, so callers must
        // null-check the result.
        return null;
    }

    /**
     * 获取群组根据群组code
     * @param tenantId 租户id
     * @param groupCode 群组code
     * @param groupType 群组类型
     * @return IGroup
     */
    @Override
    public IGroup getGroupByCode(String tenantId, String groupCode, String groupType) {
        // Besides serving callers directly, this method is the code resolver for
        // getParentGroupByCode, getChildrenGroupByCode and getGroupAndAllSubGroupByCode, which
        // reach only its org branch.
        if (GroupType.org.toString().equals(groupType))
        {
            return defaultOrgService.getOrgByOrgCode(tenantId,groupCode);
        }
        else if (GroupType.role.toString().equals(groupType))
        {
            return defaultRolesService.getRoleByRoleCode(tenantId,groupCode);
        }
        else if (GroupType.postJob.toString().equals(groupType))
        {
            return defaultPostJobService.getPostJobByJobCode(tenantId,groupCode);
        }
        else if (GroupType.position.toString().equals(groupType))
        {
            return defaultPositionService.getPositionByPostCode(tenantId,groupCode);
        }
        return null;
    }

    /**
     * 获取群组列表根据like fullCode
     * @param tenantId 租户id
     * @param groupFullCode 群组full code
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getGroupListByLikeFullCode(String tenantId, String groupFullCode, String groupType) {//strFullCodes like '/001/002/004%'
        // Only org groups support full-code search; every other type returns null rather than an
        // empty list.
        if (GroupType.org.toString().equals(groupType))
        {
            // The double cast through raw List turns the org service's typed list into
            // List<IGroup> without copying it; it compiles with an unchecked warning and depends
            // on each element implementing IGroup.
            return (List<IGroup>) (List) defaultOrgService.getOrgListByLikeOrgFullCode(tenantId,groupFullCode);
        }
        return null;
    }

    /**
     * 获取群组列表根据in orgCodes
     * @param tenantId 租户id
     * @param groupFullCode 群组full code
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getGroupListByInFullCode(String tenantId, String groupFullCode, String groupType) {//strFullCodes in '001','002','004'
        // As with the LIKE variant, only org is handled and every other type returns null.
        if (GroupType.org.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultOrgService.getOrgListByInOrgFullCode(tenantId,groupFullCode);
        }
        return null;
    }

    /**
     * 获取群组根据groupCodes和groupType
     * @param tenantId 租户id
     * @param groupCodes 群组code
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getGroupListByInCode(String tenantId,String groupCodes,String groupType) {//格式 "'001','002','004'"
        // groupCodes is a single string holding several quoted, comma-separated codes; it is
        // forwarded unchanged, and this class does no parsing or quoting of its own.
        if (GroupType.org.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultOrgService.getOrgListByInOrgCodes(tenantId,groupCodes);
        }
        else if (GroupType.role.toString().equals(groupType))
        {
            // The role and postJob branches cast only to raw List, which the declared return type
            // accepts through unchecked conversion; the effect is the same as the double cast used
            // for org and position.
            return (List) defaultRolesService.getRoleByInRoleCode(tenantId,groupCodes);
        }
        else if (GroupType.postJob.toString().equals(groupType))
        {
            return (List) defaultPostJobService.getPostJobByInJobCode(tenantId,groupCodes);
        }
        else if (GroupType.position.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultPositionService.getPositionByInPostCode(tenantId,groupCodes);
        }
        return null;
    }

    /**
     * 获取群组根据群组ids和groupType
     * @param tenantId 租户id
     * @param groupIds 群组集合的ids
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getGroupListByInIds(String tenantId,String groupIds,String groupType) {//格式 "'001','002','004'"
        // Dispatch follows the same four-way shape as getGroupListByInCode, and groupIds is
        // forwarded to the chosen service exactly as given.
        if (GroupType.org.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultOrgService.getOrgListByInOrgIds(tenantId,groupIds);
        }
        else if (GroupType.role.toString().equals(groupType))
        {
            return (List) defaultRolesService.getRoleByInRoleCode(tenantId,groupIds);
        }
        else if (GroupType.postJob.toString().equals(groupType))
        {
            return (List) defaultPostJobService.getPostJobByInJobCode(tenantId,groupIds);
        }
        else if (GroupType.position.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultPositionService.getPositionByInPostCode(tenantId,groupIds);
        }
        return null;
    }

    /**
     * 获取父群组根据群组Id和groupType
     * @param tenantId 租户id
     * @param groupId 群组id
     * @param groupType 群组类型
     * @return IGroup
     */
    @Override
    public IGroup getParentGroup(String tenantId, String groupId, String groupType) {
        // Only org groups have a parent lookup here; for any other type the result is null.
        if (GroupType.org.toString().equals(groupType))
        {
            return defaultOrgService.getParentOrgByDpId(tenantId,groupId);
        }
        return null;
    }

    /**
     * 获取根据组的父组
     * @param tenantId 租户id
     * @param groupCode 群组code
     * @param groupType 群组类型
     * @return IGroup
     */
    @Override
    public IGroup getParentGroupByCode(String tenantId, String groupCode, String groupType) {
        if (GroupType.org.toString().equals(groupType))
        {
            // An unknown code returns null, as the other single-group lookups do.
            IGroup group=getGroupByCode(tenantId,groupCode,groupType);
            if (group == null) {
                return null;
            }
            // The parent query is keyed by id, so the group found by code is translated into its
            // id before the second service call.
            String groupId=group.getGroupId();
            return defaultOrgService.getParentOrgByDpId(tenantId,groupId);
        }
        return null;
    }

    /**
     * 获取根据组的子组
     * @param tenantId 租户id
     * @param groupId 群组id
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getChildrenGroup(String tenantId, String groupId, String groupType) {
        // The empty list is created up front and returned for postJob, position, null or any
        // unknown type; org returns the service list and role throws.
        List<IGroup> list=new ArrayList<>();
        if (GroupType.org.toString().equals(groupType)) {
            return (List<IGroup>) (List) defaultOrgService.getChilredOrgByParentId(tenantId,groupId);
        }
        //角色不支持。
        else if (GroupType.role.toString().equals(groupType)){
            // Role requests raise a RuntimeException, so callers that may pass the role type must
            // be ready to catch it.
            throw new RuntimeException("角色不支持该方法");
        }
        return  list;
    }

    /**
     * 获取根据组的子组
     * @param tenantId 租户id
     * @param groupCode 群组code
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getChildrenGroupByCode(String tenantId, String groupCode, String groupType) {
        List<IGroup> list=new ArrayList<>();
        // Type handling matches getChildrenGroup; for org the code is resolved through
        // getGroupByCode and that group's id becomes the parent id.
        if (GroupType.org.toString().equals(groupType)) {
            // An unknown org code gives the empty list.
            IGroup group=getGroupByCode(tenantId,groupCode,groupType);
            if (group == null) {
                return list;
            }
            return (List<IGroup>) (List) defaultOrgService.getChilredOrgByParentId(tenantId,group.getGroupId());
        }
        //角色不支持。
        else if (GroupType.role.toString().equals(groupType)){
            throw new RuntimeException("角色不支持该方法");
        }
        return  list;
    }

    /**
     * 获取群组根据群组name和groupType
     * @param tenantId 租户id
     * @param groupName 群组name
     * @param groupType 群组类型
     * @return IGroup
     */
    @Override
    public IGroup getGroupByName(String tenantId, String groupName, String groupType) {
        // Each of the four services has its own by-name method; unmatched types return null.
        if (GroupType.org.toString().equals(groupType))
        {
            return defaultOrgService.getOrgByOrgName(tenantId,groupName);
        }
        else if (GroupType.role.toString().equals(groupType))
        {
            return defaultRolesService.getRoleByRoleName(tenantId,groupName);
        }
        else if (GroupType.postJob.toString().equals(groupType))
        {
            return defaultPostJobService.getPostJobByJobName(tenantId,groupName);
        }
        else if (GroupType.position.toString().equals(groupType))
        {
            return defaultPositionService.getPositionByPostName(tenantId,groupName);
        }
        return null;
    }

    /**
     * 获取根据公司code和groupType
     * @param tenantId 租户id
     * @param companyCode 公司code
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getListByCompanyCode(String tenantId, String companyCode, String groupType) {
        // Outcome by type: org and position return their service's list, role and postJob throw,
        // and any other string, including null, gets a new empty list.
        if (GroupType.org.toString().equals(groupType)) {
           return (List<IGroup>) (List) defaultOrgService.getOrgListByCompanyCode(tenantId,companyCode);
        }
        //角色不支持
        else if (GroupType.role.toString().equals(groupType)){
            throw new RuntimeException("角色不支持该方法");
        }
        else if (GroupType.position.toString().equals(groupType)){
            return (List<IGroup>) (List) defaultPositionService.getListByCompanyCode(tenantId,companyCode);
        }
        else if (GroupType.postJob.toString().equals(groupType)){
            //职位不支持
            throw new RuntimeException("不支持该方法");
        }
        return new ArrayList<>();
    }

    /**
     * 获取所有群组列表
     * @param tenantId 租户id
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getAllGroup(String tenantId, String groupType) {
        if(GroupType.org.toString().equals(groupType))
        {
           return  (List<IGroup>) (List) defaultOrgService.getAllOrgList(tenantId);
        }
        else   if(GroupType.role.toString().equals(groupType))
        {
            return  (List<IGroup>) (List) defaultRolesService.getAllList(tenantId);
        }
        // These later checks open new if statements instead of else-if, but every earlier branch
        // returns, so the checks behave like a single chain.
        if(GroupType.position.toString().equals(groupType))
        {
            return  (List<IGroup>) (List) defaultPositionService.getAllList(tenantId);
        }
       if(GroupType.postJob.toString().equals(groupType))
        {
            return  (List<IGroup>) (List) defaultPostJobService.getAllList(tenantId);
        }
        // An unknown or null type yields an empty list here, not the null returned by the
        // single-group lookups.
        return new ArrayList<>();
    }

    /**
     * 根据groupId获取群组所有父组织
     * @param tenantId 租户id
     * @param groupId 群组Id
     * @param groupType 群组类型
     * @return List<IGroup> 群组列表
     */
    @Override
    public List<IGroup> getGroupAndAllParentGroup(String tenantId, String groupId, String groupType) {
        // Only the org type walks the hierarchy; the three other known types throw, and an
        // unrecognised string quietly gets an empty list.
        if(GroupType.org.toString().equals(groupType))
        {
            //当前组织及全部上级组织
          return  (List<IGroup>) (List) defaultOrgService.getOrgAndAllParentOrg(tenantId,groupId);
        }
        else  if(GroupType.role.toString().equals(groupType)
                || (GroupType.postJob.toString().equals(groupType))
                ||GroupType.position.toString().equals(groupType)) {
            throw new RuntimeException("不支持此方法调用");
        }
        return new ArrayList<>();
    }

    /**
     * 根据groupId获取当前群组及当前群组下的所有子群组
     * @param tenantId 租户id
     * @param groupId 群组Id
     * @param groupType 群组类型
     * @return List<IGroup> 群组列表
     */
    @Override
    public List<IGroup> getGroupAndAllSubGroup(String tenantId, String groupId, String groupType) {
        // Type handling is the same as in getGroupAndAllParentGroup: org delegates, the other
        // three known types throw, anything else gets an empty list.
        if(GroupType.org.toString().equals(groupType))
        {
            return  (List<IGroup>) (List) defaultOrgService.getOrgAndAllSubOrg(tenantId,groupId);
        }
        else  if(GroupType.role.toString().equals(groupType)
                || (GroupType.postJob.toString().equals(groupType))
                ||GroupType.position.toString().equals(groupType)) {
            throw new RuntimeException("不支持此方法调用");
        }
        return new ArrayList<>();
    }

    /**
     * 根据groupCode获取当前群组及当前群组下的所有子群组
     * @param tenantId 租户id
     * @param groupCode 群组code
     * @param groupType 群组类型
     * @return List<IGroup> 群组列表
     */
    @Override
    public List<IGroup> getGroupAndAllSubGroupByCode(String tenantId, String groupCode, String groupType) {
        if(GroupType.org.toString().equals(groupType))
        {
            // An unknown org code gives the empty list.
            IGroup group=getGroupByCode(tenantId,groupCode,groupType);
            if (group == null) {
                return new ArrayList<>();
            }
            // The org service is queried with the resolved id, so the result equals what
            // getGroupAndAllSubGroup returns for that id.
            return (List<IGroup>) (List) defaultOrgService.getOrgAndAllSubOrg(tenantId,group.getGroupId());
        }
        else  if(GroupType.role.toString().equals(groupType)
                || (GroupType.postJob.toString().equals(groupType))
                ||GroupType.position.toString().equals(groupType)) {
            throw new RuntimeException("不支持此方法调用");
        }
        return new ArrayList<>();
    }

    /**
     * 获取群组列表根据where条件
     * @param tenantId 租户id
     * @param whereStr 条件语句
     * @param groupType 群组类型
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getGroupListByWhere(String tenantId,String whereStr,String groupType) {
        // Here equals is called on groupType itself, so a null groupType throws
        // NullPointerException, whereas most methods above treat null as an unknown type; whereStr
        // is forwarded to the service unchanged.
        if(groupType.equals(GroupType.role.toString()))
        {
            return (List<IGroup>) (List) defaultRolesService.getListByWhere(tenantId,whereStr);
        }
        else if(groupType.equals(GroupType.org.toString()))
        {
            return (List<IGroup>) (List) defaultOrgService.getListByWhere(tenantId,whereStr);
        }
        else if(GroupType.postJob.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultPostJobService.getListByWhere(tenantId,whereStr);
        }
        else if(GroupType.position.toString().equals(groupType))
        {
            return (List<IGroup>) (List) defaultPositionService.getListByWhere(tenantId,whereStr);
        }
        // Unmatched types return null.
        return null;
    }

    /**
     * 获取群组列表按分页
     * @param tenantId 租户id
     * @param groupType 群组类型
     * @param searchParms 搜索条件
     * @param whereStr 查询条件
     * @param strOrderBy 排序方式
     * @param pageIndex 当前页
     * @param pageSize 分页大小
     * @param recordCount 记录数量
     * @param pagesCount 页数
     * @param doCount 是否做记录统计
     * @return List<IGroup>
     */
    @Override
    public List<IGroup> getGroupListByPager(String tenantId,String groupType,Map<String,Object> searchParms,String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger
            recordCount, MyInteger pagesCount, Boolean doCount) {
        // As in getGroupListByWhere, a null groupType throws here. recordCount and pagesCount are
        // handed to the service together with doCount; this method neither reads nor sets them, so
        // the caller gets whatever the service leaves in them.
        if(groupType.equals(GroupType.role.toString()))
        {
            return (List<IGroup>) (List) defaultRolesService.getRoleListByPager(tenantId,searchParms,whereStr,strOrderBy,pageIndex,pageSize,recordCount,pagesCount,doCount);
        }
        else if(groupType.equals(GroupType.org.toString()))
        {
            return (List<IGroup>) (List) defaultOrgService.getOrgListByPager(tenantId,searchParms,whereStr,strOrderBy,pageIndex,pageSize,recordCount,pagesCount,doCount);
        }
        else if(groupType.equals(GroupType.postJob.toString()))
        {
            return (List<IGroup>) (List) defaultPostJobService.getPostJobListByPager(tenantId,searchParms,whereStr,strOrderBy,pageIndex,pageSize,recordCount,pagesCount,doCount);
        }
        else if(groupType.equals(GroupType.position.toString()))
        {
            return (List<IGroup>) (List) defaultPositionService.getPositionListByPager(tenantId,searchParms,whereStr,strOrderBy,pageIndex,pageSize,recordCount,pagesCount,doCount);
        }
        else if(groupType.equals(GroupType.positionUser.toString()))
        {
            // positionUser is the only type handled by this method alone; the position service's
            // position-user pager answers it, and its rows come back as IGroup elements through
            // the same raw cast.
            return (List<IGroup>) (List) defaultPositionService.getPositionUserListByPager(tenantId,searchParms,whereStr,strOrderBy,pageIndex,pageSize,recordCount,pagesCount,doCount);
        }
         return null;
    }

}
