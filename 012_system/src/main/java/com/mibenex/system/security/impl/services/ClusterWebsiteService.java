package com.mibenex.system.security.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IClusterWebsiteService;
import com.mibenex.system.security.impl.model.ClusterWebsite;

import org.springframework.stereotype.Service;

@Service
public class ClusterWebsiteService extends MyBatisImpl<String, ClusterWebsite> implements IClusterWebsiteService {

    public boolean isExistSiteType(String siteType) {
        return this.isExist("SiteType", siteType);
    }

    public boolean isExistWebSiteCode(String webSiteCode) {
        return this.isExist("WebSiteCode", webSiteCode);
    }

    public String getNamespace() {
        return ClusterWebsite.class.getName();
    }
}
