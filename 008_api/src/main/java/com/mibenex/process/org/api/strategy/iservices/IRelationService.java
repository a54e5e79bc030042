package com.mibenex.process.org.api.strategy.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.api.strategy.models.Relation;

import java.util.List;

/**
 * Relations are looked up by relation key together with a tenant id, so the key alone does not
 * identify one.
 */
public interface IRelationService extends IMyBatis<String, Relation> {
    /**
     * 根据模型key获取模型对象
     *
     * @param relationKey
     * @param tenantId
     * @return
     */
    Relation getModelByRelationKey(String relationKey, String tenantId);

    /**
     * This overload has no type code; the two-argument form below also filters by typeCode.
     */
    List<Relation> getListByTenantId(String tenantId);


    /**
     * 根据模型类型获取模型列表
     *
     * @param tenantId
     * @return
     */
    List<Relation> getListByTenantId(String tenantId, String categoryCode);

    /**
     * 根据关系KEY判断是否存在
     *
     * @param relationKey
     * @param tenantId
     * @return
     */
    boolean isExistRelationKey(String relationKey, String tenantId);
}
