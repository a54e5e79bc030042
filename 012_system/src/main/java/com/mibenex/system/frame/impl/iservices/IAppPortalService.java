/*
 * Service contract for AppPortal rows keyed by String. It adds a lookup by portal key within a
 * tenant and an update of a portal's adoptions text by portal id, which returns an int.
 */
package com.mibenex.system.frame.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.frame.impl.model.AppPortal;

public interface IAppPortalService extends IMyBatis<String, AppPortal> {
    AppPortal getModelByPortalKey(String portalKey, String tenantId);

    int updateOptions(String portalId, String adoptions);
}
