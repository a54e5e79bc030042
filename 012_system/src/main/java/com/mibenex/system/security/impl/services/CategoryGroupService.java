/*
 * Provides paged reads of CategoryGroup records over mibenex_sys_categorygroup; all other access
 * comes from the inherited MyBatisImpl members.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ICategoryGroupService;
import com.mibenex.system.security.impl.model.CategoryGroup;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CategoryGroupService extends MyBatisImpl<String, CategoryGroup> implements ICategoryGroupService {

    public List<CategoryGroup> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Selects all columns and passes order-by ahead of the where text, the reverse of the
        // parameter order.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_categorygroup", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, CategoryGroup.class);
    }

    public String getNamespace() {
        return CategoryGroup.class.getName();
    }
}
