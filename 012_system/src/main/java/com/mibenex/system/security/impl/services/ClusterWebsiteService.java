/*
 * Reports whether a cluster website with a given site type or code already exists, using the
 * inherited isExist helper, and pages over mibenex_sys_clusterwebsite.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IClusterWebsiteService;
import com.mibenex.system.security.impl.model.ClusterWebsite;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ClusterWebsiteService extends MyBatisImpl<String, ClusterWebsite> implements IClusterWebsiteService {

    public boolean isExistSiteType(String siteType) {
        // Checks the SiteType field for the value; the helper takes the field name as a string
        // literal, so renaming that column means changing this text.
        return this.isExist("SiteType", siteType);
    }

    public boolean isExistWebSiteCode(String webSiteCode) {
        // The same check against WebSiteCode.
        return this.isExist("WebSiteCode", webSiteCode);
    }

    public List<ClusterWebsite> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by comes before the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_clusterwebsite", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, ClusterWebsite.class);
    }

    public String getNamespace() {
        return ClusterWebsite.class.getName();
    }
}
