/*
 * Only the inherited IMyBatis operations for CategoryGroup records; it adds no methods of its own.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.CategoryGroup;

public interface ICategoryGroupService extends IMyBatis<String, CategoryGroup> {
}
