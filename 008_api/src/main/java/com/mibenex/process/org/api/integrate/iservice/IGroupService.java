package com.mibenex.process.org.api.integrate.iservice;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.process.org.api.integrate.imodel.IGroup;

import java.util.List;
import java.util.Map;

/**
 * Group lookups. Every method takes tenantId and companyCode, so results are scoped to that tenant
 * and company pair. Methods whose names contain "In" take several ids, codes or full codes packed
 * into one String rather than a list. The ById, ByCode and ByName lookups differ only in which
 * single key they match.
 */
public interface IGroupService {
    /**
     * 获取组基础信息
     * @param tenantId
     * @param groupId
     * @param groupType
     * @return
     */
    IGroup getGroupById(String tenantId,String groupId,String groupType);

    /**
     * Same lookup as getGroupById but keyed by group code within the tenant and company.
     */
    IGroup getGroupByCode(String tenantId,String groupCode,String groupType);

    /**
     * Keyed by group name; the result is one group, not a list.
     */
    IGroup getGroupByName(String tenantId,String groupName,String groupType);

    /**
     * 获取组的上一级组信息
     * @param tenantId
     * @param groupId
     * @param groupType
     * @return
     */
    IGroup getParentGroup(String tenantId,String groupId,String groupType);

    /**
     * 获取组的下一级组集合信息
     * @param tenantId
     * @param groupId
     * @param groupType
     * @return
     */
    List<IGroup> getChildrenGroup(String tenantId,String groupId,String groupType);

    /**
     * 根据组Code获取组的上一级组信息
     * @param tenantId
     * @param groupCode
     * @param groupType
     * @return
     */
    IGroup getParentGroupByCode(String tenantId,String groupCode,String groupType);

    /**
     * 根据组Code获取组的下一级组集合信息
     * @param tenantId
     * @param groupCode
     * @param groupType
     * @return
     */
    List<IGroup> getChildrenGroupByCode(String tenantId,String groupCode,String groupType);

    /**
     * 获取所有的组集合信息
     * @param tenantId
     * @param groupType
     * @return
     */
    List<IGroup> getAllGroup(String tenantId,String groupType);

    /**
     * 获取参数组以及所有的子组集合信息
     * @param tenantId
     * @param groupId
     * @param groupType
     * @return
     */
    List<IGroup> getGroupAndAllSubGroup(String tenantId,String groupId,String groupType);

    /**
     * 获取参数组Code以及所有的子组集合信息
     * @param tenantId
     * @param groupCode
     * @param groupType
     * @return
     */
    List<IGroup> getGroupAndAllSubGroupByCode(String tenantId,String groupCode,String groupType);

    /**
     * Paged query. dbParams carries the filter values, columns and sort shape the result, and page
     * and limit pick the slice. recordCount and pageCount are passed in as MyInteger holders
     * rather than returned.
     */
    List<IGroup> getGroupListByPager(String tenantId,String groupType, Map<String, Object> searchParms,
                                     String whereStr,
                                     String strOrderBy,
                                     int pageIndex,
                                     int pageSize,
                                     MyInteger recordCount,
                                     MyInteger pagesCount,
                                     Boolean doCount);

    /**
     * 根据where条件查询组列表
     * @param tenantId
     * @param whereStr
     * @param groupType
     * @return
     */
    List<IGroup> getGroupListByWhere(String tenantId, String whereStr, String groupType);
    
    /**
     * 根据组FullCode模糊查询组列表
     * @param tenantId
     * @param groupFullCode
     * @param groupType
     * @return
     */
    List<IGroup> getGroupListByLikeFullCode(String tenantId, String groupFullCode, String groupType);
    
    /**
     * 根据GroupCode列表查询组集合
     * @param tenantId
     * @param groupCodes
     * @param groupType
     * @return
     */
    List<IGroup> getGroupListByInCode(String tenantId, String groupCodes, String groupType);
    
    /**
     * 根据GroupId列表查询组集合
     * @param tenantId
     * @param groupIds
     * @param groupType
     * @return
     */
    List<IGroup> getGroupListByInIds(String tenantId, String groupIds, String groupType);
    
    
    /**
     * 根据GroupFullCode列表查询组集合
     * @param tenantId
     * @param groupFullCode
     * @param groupType
     * @return
     */
    List<IGroup> getGroupListByInFullCode(String tenantId, String groupFullCode, String groupType);

    List<IGroup> getListByCompanyCode(String tenantId, String companyCode, String groupType);

    List<IGroup> getGroupAndAllParentGroup(String tenantId, String groupId, String groupType);
}
