/*
 * Extends IMyBatis for ClusterWebsite with existence checks on a site type and on a website code.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.ClusterWebsite;

public interface IClusterWebsiteService extends IMyBatis<String, ClusterWebsite> {
    boolean isExistSiteType(String siteType);
    boolean isExistWebSiteCode(String webSiteCode);
}
