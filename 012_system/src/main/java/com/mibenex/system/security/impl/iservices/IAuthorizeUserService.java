/*
 * Extends IMyBatis for AuthorizeUser with listing and bulk deletion of the users attached to one
 * authorizeId.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.AuthorizeUser;
import java.util.List;

public interface IAuthorizeUserService extends IMyBatis<String, AuthorizeUser> {
    int deleteByAuthorizeId(String authorizeId);
    List<AuthorizeUser> getListByAuthorizeId(String authorizeId);
}
