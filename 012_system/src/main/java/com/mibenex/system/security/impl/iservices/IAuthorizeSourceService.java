/*
 * Manages the resources attached to authorization definitions: listing or deleting them by
 * authorizeId, finding one by entity key and name within a tenant, and querying by AuthorizeType,
 * optionally narrowed to given members.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.impl.model.AuthorizeSource;

import java.util.List;
import java.util.Map;

/**
 * 授权资源服务
 */
public interface IAuthorizeSourceService extends IMyBatis<String, AuthorizeSource> {

    List<AuthorizeSource> getListByAuthorizeId(String authorizeId);

    /**
     * Drops all resources of one definition by authorizeId, the same key that getListByAuthorizeId
     * reads.
     */
    int deleteByAuthorizeId(String authorizeId);

    AuthorizeSource getModelByEntityKeyEntityName(String entityKey, String entityName, String tenantId);

    /**
     * 该类型的授权定义下的全部资源
     */
    List<AuthorizeSource> getListByAuthorizeType(String tenantId, AuthorizeType authorizeType);

    /**
     * 该类型的授权定义中，授予了给定成员的资源：dic 的键为成员类型（user、org、role），值为成员编码；
     * 授予全体用户（everyone）的也在内
     */
    List<AuthorizeSource> getListByPowerTypeMemberKeyDic(String tenantId, AuthorizeType authorizeType, Map<String, List<String>> dic);
}
