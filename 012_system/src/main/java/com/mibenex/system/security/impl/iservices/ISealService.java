/*
 * Only the inherited IMyBatis operations for Seal records; no methods are added.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Seal;

public interface ISealService extends IMyBatis<String, Seal> {
}
