/*
 * Only the inherited IMyBatis operations for Handsign records; no methods are added.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Handsign;

public interface IHandsignService extends IMyBatis<String, Handsign> {
}
