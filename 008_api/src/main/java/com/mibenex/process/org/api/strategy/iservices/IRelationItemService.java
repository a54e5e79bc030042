package com.mibenex.process.org.api.strategy.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.api.strategy.models.RelationItem;
import com.mibenex.process.org.api.strategy.models.RelationItemInfo;

import java.util.List;

/**
 * Relation items belong to a relation by relation key and nest through parent id. Every lookup
 * here also takes a tenant id. Of the two getListItemInfoByRelationkeyTenantId overloads, the
 * three-argument form also narrows by owner type.
 */
public interface IRelationItemService extends IMyBatis<String, RelationItem> {
    /**
     * 根据关系KEY,根据租户id获取列表
     *
     * @param relationKey
     * @param tenantId
     * @return
     */
    List<RelationItem> getListByRelationkeyTenantId(String relationKey, String tenantId);

    /**
     * 根据父id获取列表
     *
     * @param parentId
     * @param tenantId
     * @return
     */
    List<RelationItem> getListByParentId(String parentId, String tenantId);

    /**
     * 根据关系key获取列表
     *
     * @param relationKey
     * @param tenantId
     * @return
     */
    List<RelationItemInfo> getListItemInfoByRelationkeyTenantId(String relationKey, String tenantId);

    /**
     * 根据关系key和所有者类型
     *
     * @param relationKey
     * @param inTypeCode
     * @param tenantId
     * @return
     */
    List<RelationItemInfo> getListItemInfoByRelationkeyTenantId(String relationKey, String inTypeCode, String tenantId);

    /**
     * 根据父id判断是否存在
     *
     * @param parentId
     * @param ownerId
     * @param ownerType
     * @param relationKey
     * @param tenantId
     * @return
     */
    boolean isExistItemByParentId(String parentId, String ownerId, String ownerType, String relationKey, String tenantId);
}
