/*
 * Spring service over AppFence records built on the generic mapper base. It fills parameter maps
 * for the inherited mapper statements and passes paging of the mibenex_sys_app_fence table to
 * MapperDbHelper.
 */
package com.mibenex.system.frame.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.frame.impl.iservices.IAppFenceService;
import com.mibenex.system.frame.impl.model.AppFence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("appFenceService")
public class AppFenceService extends MyBatisImpl<String, AppFence> implements IAppFenceService {

    /**
     * Asks only for enabled fences of the given portal type, ordered by OrderNo. The map keys must
     * match what the "select" statement reads.
     */
    public List<AppFence> getEnableList(String portalType) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("portalType", portalType);
        ht.put("isEnabled", true);
        ht.put("orderBy", "OrderNo");
        return getList("select", ht);
    }

    /**
     * Table and column list are fixed here; the where text and order come from the caller as text.
     */
    public List<AppFence> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_sys_app_fence", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, AppFence.class);
    }

    @Override
    public String getNamespace() {
        return AppFence.class.getName();
    }
}
