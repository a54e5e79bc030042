/*
 * Manages public authorization rows keyed by an entity key through named mapper statements. It can
 * list or delete the rows for one entity, and it can find which entity keys a set of members is
 * authorized for within a tenant and authorization type.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IPublicAuthorService;
import com.mibenex.system.security.impl.model.PublicAuthor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PublicAuthorService extends MyBatisImpl<String, PublicAuthor> implements IPublicAuthorService {

    /**
     * Lists every authorization row stored under the given entity key.
     */
    public List<PublicAuthor> getListByEntityKey(String entityKey) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("EntityKey", entityKey);
        return this.getList("select", ht);
    }

    /**
     * Unlike GridConfigService, this passes a map holding EntityKey to the delete statement and
     * returns the deleted row count.
     */
    public int deleteByEntityKey(String entityKey) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("EntityKey", entityKey);
        return this.deleteByKey("deleteByEntityKey", ht);
    }

    @SuppressWarnings("unchecked")
    public List<String> getEntityKeyListByMembers(String tenantId, String authorizeType, Map<String, List<String>> members) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("TenantId", tenantId);
        ht.put("AuthorizeType", authorizeType);
        ht.put("Members", members == null ? new HashMap<String, List<String>>() : members);
        return (List<String>) (List<?>) this.getList("selectByMembers", ht);
    }

    /**
     * Paged listing of mibenex_sys_publicauthor with all columns.
     */
    public List<PublicAuthor> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_publicauthor", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, PublicAuthor.class);
    }

    public String getNamespace() {
        return PublicAuthor.class.getName();
    }
}
