/*
 * Spring service over AppPortal records built on the generic mapper base. Keyed lookups and an
 * options update go through named mapper statements with map parameters, and page queries go to
 * MapperDbHelper against mibenex_sys_app_portal.
 */
package com.mibenex.system.frame.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.frame.impl.iservices.IAppPortalService;
import com.mibenex.system.frame.impl.model.AppPortal;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("appPortalService")
public class AppPortalService extends MyBatisImpl<String, AppPortal> implements IAppPortalService {

    /**
     * Portal key and tenant together select one row through getUnique; both entries are put even
     * when null.
     */
    public AppPortal getModelByPortalKey(String portalKey, String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("portalKey", portalKey);
        ht.put("tenantId", tenantId);
        return getUnique("select", ht);
    }

    /**
     * Writes only the adoptions text of the portal with this id, via the "updateOptions"
     * statement, and returns the int that updateByKey gives.
     */
    public int updateOptions(String portalId, String adoptions) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("id", portalId);
        ht.put("adoptions", adoptions);
        return updateByKey("updateOptions", ht);
    }

    public List<AppPortal> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_sys_app_portal", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, AppPortal.class);
    }

    @Override
    public String getNamespace() {
        return AppPortal.class.getName();
    }
}
