/*
 * Only the inherited IMyBatis operations for LogChange records; no methods are added.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.LogChange;

public interface ILogChangeService extends IMyBatis<String, LogChange> {
}
