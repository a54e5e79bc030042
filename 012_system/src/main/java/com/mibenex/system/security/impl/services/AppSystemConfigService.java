/*
 * Reads AppSystemConfig records through the inherited MyBatisImpl helpers: one lookup by corp id
 * and one paged query over the mibenex_sys_AppSystemConfig table.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IAppSystemConfigService;
import com.mibenex.system.security.impl.model.AppSystemConfig;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 接入应用系统服务
 */
@Service
public class AppSystemConfigService extends MyBatisImpl<String, AppSystemConfig> implements IAppSystemConfigService {

    /**
     * Passes the bare string, not a map, as the parameter of the getModelByCorpId statement, and
     * returns the single row from getUnique.
     */
    public AppSystemConfig getModelByCorpId(String corpId) {
        return getUnique("getModelByCorpId", corpId);
    }
    public List<AppSystemConfig> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // The order-by text is passed ahead of the where text, the reverse of this method's
        // parameter order.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_AppSystemConfig", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, AppSystemConfig.class);
    }

    /**
     * The namespace is the model class's fully qualified name, not this service's.
     */
    public String getNamespace() {
        return AppSystemConfig.class.getName();
    }
}
