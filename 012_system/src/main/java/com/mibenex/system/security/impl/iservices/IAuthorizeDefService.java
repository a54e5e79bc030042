/*
 * Only the inherited IMyBatis operations for AuthorizeDef records; it adds no methods of its own.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.AuthorizeDef;

public interface IAuthorizeDefService extends IMyBatis<String, AuthorizeDef> {
}
