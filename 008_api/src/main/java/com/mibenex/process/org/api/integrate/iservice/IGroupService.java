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
     * @param companyCode
     * @param groupId
     * @return
     */
    IGroup getGroupById(String tenantId,String companyCode,String groupId);

    /**
     * Same lookup as getGroupById but keyed by group code within the tenant and company.
     */
    IGroup getGroupByCode(String tenantId,String companyCode,String groupCode);

    /**
     * Keyed by group name; the result is one group, not a list.
     */
    IGroup getGroupByName(String tenantId,String companyCode,String groupName);

    /**
     * 获取组的上一级组信息
     * @param tenantId
     * @param companyCode
     * @param groupId
     * @return
     */
    IGroup getParentGroup(String tenantId,String companyCode,String groupId);

    /**
     * 获取组的下一级组集合信息
     * @param tenantId
     * @param companyCode
     * @param groupId
     * @return
     */
    List<IGroup> getChildrenGroup(String tenantId,String companyCode,String groupId);

    /**
     * 根据组Code获取组的上一级组信息
     * @param tenantId
     * @param companyCode
     * @param groupCode
     * @return
     */
    IGroup getParentGroupByCode(String tenantId,String companyCode,String groupCode);

    /**
     * 根据组Code获取组的下一级组集合信息
     * @param tenantId
     * @param companyCode
     * @param groupCode
     * @return
     */
    List<IGroup> getChildrenGroupByCode(String tenantId,String companyCode,String groupCode);

    /**
     * 获取所有的组集合信息
     * @param tenantId
     * @param companyCode
     * @return
     */
    List<IGroup> getAllGroup(String tenantId,String companyCode);

    /**
     * 获取参数组以及所有的子组集合信息
     * @param tenantId
     * @param companyCode
     * @param groupId
     * @return
     */
    List<IGroup> getGroupAndAllSubGroup(String tenantId,String companyCode,String groupId);

    /**
     * 获取参数组Code以及所有的子组集合信息
     * @param tenantId
     * @param companyCode
     * @param groupCode
     * @return
     */
    List<IGroup> getGroupAndAllSubGroupByCode(String tenantId,String companyCode,String groupCode);

    /**
     * Paged query. dbParams carries the filter values, columns and sort shape the result, and page
     * and limit pick the slice. recordCount and pageCount are passed in as MyInteger holders
     * rather than returned.
     */
    List<IGroup> getGroupListByPager(String tenantId,String companyCode, Map<String, Object> dbParams,
                                     String columns,
                                     String sort,
                                     int page,
                                     int limit,
                                     MyInteger recordCount,
                                     MyInteger pageCount,
                                     Boolean ajax_flag);

    /**
     * 根据where条件查询组列表
     * @param tenantId
     * @param companyCode
     * @param where
     * @return
     */
    List<IGroup> getGroupListByWhere(String tenantId, String companyCode, String where);
    
    /**
     * 根据组FullCode模糊查询组列表
     * @param tenantId
     * @param companyCode
     * @param fullCode
     * @return
     */
    List<IGroup> getGroupListByLikeFullCode(String tenantId, String companyCode, String fullCode);
    
    /**
     * 根据GroupCode列表查询组集合
     * @param tenantId
     * @param companyCode
     * @param groupCodes
     * @return
     */
    List<IGroup> getGroupListByInCode(String tenantId, String companyCode, String groupCodes);
    
    /**
     * 根据GroupId列表查询组集合
     * @param tenantId
     * @param companyCode
     * @param groupIds
     * @return
     */
    List<IGroup> getGroupListByInIds(String tenantId, String companyCode, String groupIds);
    
    
    /**
     * 根据GroupFullCode列表查询组集合
     * @param tenantId
     * @param companyCode
     * @param fullCodes
     * @return
     */
    List<IGroup> getGroupListByInFullCode(String tenantId, String companyCode, String fullCodes);

    List<IGroup> getListByCompanyCode(String tenantId, String companyCode, String groupType);

    List<IGroup> getGroupAndAllParentGroup(String tenantId, String groupId, String groupType);
}
