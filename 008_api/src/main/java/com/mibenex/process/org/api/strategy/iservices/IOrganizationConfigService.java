/*
 * Declares reads of OrganizationConfig records, one found by field code and one paged list, on top
 * of IMyBatis typed with String and OrganizationConfig.
 */
package com.mibenex.process.org.api.strategy.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.api.strategy.models.OrganizationConfig;

import java.util.List;

public interface IOrganizationConfigService extends IMyBatis<String, OrganizationConfig> {
    /**
     * 根据字段代码获取模型
     *
     * @param fieldcode
     * @return
     */
    OrganizationConfig getModelByFieldCode(String fieldcode);

    /**
     * Passes recordCount and pagesCount as MyInteger objects alongside the returned page instead
     * of returning them.
     */
    List<OrganizationConfig> GetListByPager(String strOrderBy, String whereStr, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, int doCount);
}
