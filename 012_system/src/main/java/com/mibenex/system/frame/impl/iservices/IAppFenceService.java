package com.mibenex.system.frame.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.frame.impl.model.AppFence;

import java.util.List;

public interface IAppFenceService extends IMyBatis<String, AppFence> {
    /** The enabled fences that portals of this type may place, in their order. */
    List<AppFence> getEnableList(String portalType);
}
