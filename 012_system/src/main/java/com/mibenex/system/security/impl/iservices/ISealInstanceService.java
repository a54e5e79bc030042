/*
 * Extends IMyBatis for SealInstance with a listing of the instances tied to one entityId.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.SealInstance;
import java.util.List;

public interface ISealInstanceService extends IMyBatis<String, SealInstance> {
    List<SealInstance> getListByEntityId(String entityId);
}
