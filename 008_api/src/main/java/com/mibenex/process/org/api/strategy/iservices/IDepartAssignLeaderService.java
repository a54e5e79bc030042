/*
 * Declares lookups of DepartAssignLeader records by organization Id, optionally narrowed by leader
 * type, on top of IMyBatis typed with String and DepartAssignLeader.
 */
package com.mibenex.process.org.api.strategy.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.api.strategy.models.DepartAssignLeader;

import java.util.List;

public interface IDepartAssignLeaderService extends IMyBatis<String, DepartAssignLeader> {
    /**
     * 根据组织Id获取列表
     *
     * @param assignOrgId 组织Id标识
     * @return
     */
    List<DepartAssignLeader> getListByOrgId(String assignOrgId);

    /**
     * 根据组织Id和领导类型获取列表
     *
     * @param orgId  组织Id标识
     * @param leaderType 领导类型
     * @return
     */
    List<DepartAssignLeader> getListByOrgIdLeaderType(String orgId, String leaderType);

    /**
     * Takes several organization Ids and several leader types, each as one string; how the values
     * are packed into each string is left to the implementation.
     */
    List<DepartAssignLeader> getListByInOrgIdInLeaderType(String orgIds, String leaderTypes);
}
