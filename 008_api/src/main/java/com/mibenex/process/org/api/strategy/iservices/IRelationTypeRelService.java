/*
 * Declares list and delete operations for RelationTypeRel records, keyed by relation item Id or
 * relation type code, on top of IMyBatis typed with String and RelationTypeRel.
 */
package com.mibenex.process.org.api.strategy.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.api.strategy.models.RelationTypeRel;

import java.util.List;

public interface IRelationTypeRelService extends IMyBatis<String, RelationTypeRel> {
    /**
     * Deletes by a list of relation item Ids and reports the outcome only as a boolean.
     */
    boolean deleteListByrelRelationItemIdList(List<String> ids);

    /**
     * 根据关系项Id获取列表
     *
     * @param relRelationItemId
     * @return
     */
    List<RelationTypeRel> getListByRelRelationItemId(String relRelationItemId);

    /**
     * 根据关系类型编码删除对象
     *
     * @param relTypeCode
     * @param tenantId
     * @return
     */
    List<RelationTypeRel> deleteByRelTypeCode(String relTypeCode, String tenantId);
}
