package com.mibenex.process.org.api.strategy.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.api.strategy.models.RelationType;

import java.util.List;

/**
 * Relation types are read by code or by info type, and each query is limited to one tenant id.
 */
public interface IRelationTypeService extends IMyBatis<String, RelationType> {
    /**
     * 根据code获取对象
     *
     * @param typeCode
     * @param tenantId
     * @return
     */
    RelationType getModelByCode(String typeCode, String tenantId);

    /**
     * 根据信息类型获取关系类型列表
     *
     * @param infoType
     * @param tenantId
     * @return
     */
    List<RelationType> getListByInfoType(String infoType, String tenantId);
}
