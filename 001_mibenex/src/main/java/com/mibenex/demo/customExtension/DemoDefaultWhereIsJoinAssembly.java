/*
 * Tells a data list whether to append its default filter condition. It casts the argument to
 * CustomDataGrid, queries the organization levels of the current user's organizations, and returns
 * true.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.system.security.impl.model.CustomDataGrid;
import com.mibenex.system.security.interfaces.IBooleanAssembly;
import com.mibenex.system.security.web.WebHelper;

/**
 *  判断数据列表是否拼接默认条件
 **/
public class DemoDefaultWhereIsJoinAssembly implements IBooleanAssembly {
    @Override
    public boolean resolve(Object targetCustomDataGrid) {
        CustomDataGrid customDataGrid = (CustomDataGrid)targetCustomDataGrid;
        //实体表名从customDataGrid中获取。
        String configTableName = customDataGrid.getConfigTableName();

        // Joins organizations to the user-in-organization table on OrgId and filters by the
        // logged-in user's id from WebHelper.
        String sql = "select orgLevel from sys_organization org inner join sys_userinorg ur on org.OrgId=ur.OrgId where ur.UserId='"+ WebHelper.getCurrentUser().getUserId()+"'";
        MapperDbHelper.getListMapBySql(sql);
        // The result is true whatever the query returns, so the default condition is always
        // joined.
        return true;
    }
}
