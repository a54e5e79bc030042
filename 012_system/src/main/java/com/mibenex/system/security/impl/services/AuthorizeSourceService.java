/*
 * Reads and deletes AuthorizeSource records by authorization id, looks one up by entity key,
 * entity name and tenant, and lists a tenant's records by authorization type with an optional
 * member filter. List queries use the inherited Key_Select statement or selectByAuthorizeType.
 * getListByAuthorizeType is the member-less form of getListByPowerTypeMemberKeyDic.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.enums.AuthorizeType;
import com.mibenex.system.security.impl.iservices.IAuthorizeSourceService;
import com.mibenex.system.security.impl.model.AuthorizeSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 授权资源服务
 */
@Service
public class AuthorizeSourceService extends MyBatisImpl<String, AuthorizeSource> implements IAuthorizeSourceService {

    public List<AuthorizeSource> getListByAuthorizeId(String authorizeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("AuthorizeId", authorizeId);
        return getList(Key_Select, map);
    }

    public int deleteByAuthorizeId(String authorizeId) {
        // Unlike AuthorizeUserService, this passes the id as a bare string rather than wrapped in
        // a map.
        return deleteByKey("deleteByAuthorizeId", authorizeId);
    }

    public AuthorizeSource getModelByEntityKeyEntityName(String entityKey, String entityName, String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("EntityKey", entityKey);
        map.put("EntityName", entityName);
        map.put("TenantId", tenantId);
        // Uses getList and takes the first row, so no match gives null and several matches give
        // whichever row the query returns first, without error.
        List<AuthorizeSource> list = getList(Key_Select, map);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<AuthorizeSource> getListByAuthorizeType(String tenantId, AuthorizeType authorizeType) {
        // Passing null for the member map leaves the Members key out entirely.
        return getListByPowerTypeMemberKeyDic(tenantId, authorizeType, null);
    }

    public List<AuthorizeSource> getListByPowerTypeMemberKeyDic(String tenantId, AuthorizeType authorizeType, Map<String, List<String>> dic) {
        Map<String, Object> map = new HashMap<>();
        map.put("TenantId", tenantId);
        // authorizeType is dereferenced here, so a null type throws NullPointerException before
        // any query runs.
        map.put("AuthorizeType", authorizeType.getValue());
        if (dic != null) {
            // Entries are filtered into a new map, leaving the caller's map untouched. An entry
            // with a null or empty list is dropped, so {Role=[r1], Dept=[]} becomes {Role=[r1]}.
            // If every entry is dropped, Members is still put as an empty map.
            Map<String, List<String>> members = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : dic.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    members.put(entry.getKey(), entry.getValue());
                }
            }
            map.put("Members", members);
        }
        return getList("selectByAuthorizeType", map);
    }
    public List<AuthorizeSource> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by is handed over before the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_authorizesource", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, AuthorizeSource.class);
    }

    public String getNamespace() {
        return AuthorizeSource.class.getName();
    }
}
