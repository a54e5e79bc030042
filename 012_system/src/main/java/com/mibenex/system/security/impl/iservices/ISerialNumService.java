/*
 * Finds a SerialNum by counter code within a tenant; tenantId is the first argument.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.SerialNum;

public interface ISerialNumService extends IMyBatis<String, SerialNum> {
    SerialNum getModelByCode(String tenantId, String counterCode);
}
