/*
 * Lists and deletes AuthorizeUser records by authorization id through MyBatisImpl's select and
 * deleteByAuthorizeId statements, and pages over mibenex_sys_authorizeuser.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IAuthorizeUserService;
import com.mibenex.system.security.impl.model.AuthorizeUser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AuthorizeUserService extends MyBatisImpl<String, AuthorizeUser> implements IAuthorizeUserService {

    public int deleteByAuthorizeId(String authorizeId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("AuthorizeId", authorizeId);
        // Returns the count from deleteByKey; the id goes in a map under AuthorizeId, whereas
        // AuthorizeSourceService's method of the same name passes the bare string.
        return this.deleteByKey("deleteByAuthorizeId", ht);
    }

    public List<AuthorizeUser> getListByAuthorizeId(String authorizeId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("AuthorizeId", authorizeId);
        // Uses the literal "select" key where AuthorizeSourceService uses the inherited Key_Select
        // constant.
        return this.getList("select", ht);
    }

    public List<AuthorizeUser> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by comes before the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_authorizeuser", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, AuthorizeUser.class);
    }

    public String getNamespace() {
        return AuthorizeUser.class.getName();
    }
}
