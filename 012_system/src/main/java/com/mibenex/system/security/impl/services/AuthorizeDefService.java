/*
 * Provides paged reads of AuthorizeDef records over the mibenex_sys_authorizedef table; all other
 * data access comes from the inherited MyBatisImpl members.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IAuthorizeDefService;
import com.mibenex.system.security.impl.model.AuthorizeDef;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AuthorizeDefService extends MyBatisImpl<String, AuthorizeDef> implements IAuthorizeDefService {

    public List<AuthorizeDef> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Selects all columns and hands over order-by before the where text, reversing the
        // parameters' order.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_authorizedef", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, AuthorizeDef.class);
    }

    public String getNamespace() {
        // The namespace is AuthorizeDef's fully qualified class name.
        return AuthorizeDef.class.getName();
    }
}
