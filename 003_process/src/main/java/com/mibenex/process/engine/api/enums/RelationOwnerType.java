package com.mibenex.process.engine.api.enums;

/**
 * 所属类型
 */
public enum RelationOwnerType {
    /**
     * 针对用户的关系
     */
    user,
    /**
     * 针对组织
     */
    org,
    /**
     * 针对角色
     */
    role;

}
