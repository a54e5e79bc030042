package com.mibenex.process.org.api.strategy.enums;

/**
 * 关系类型
 */
public enum RelationInfoType
{
    /**
     * 部门负责人设置
     */
    departLeader,
    /**
     * 关系树
     */
    relationTree,
    /**
     * 第三方组织体系
     */
    orgLevel,
    /**
     * 用户间关系
     */
    userRelation
}
