/*
 * Supplies the default filter SQL fragment for a data list. The argument is cast to
 * CustomDataGrid, and a fixed condition string without the where keyword is returned for the
 * caller to append.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.system.security.impl.model.CustomDataGrid;
import com.mibenex.system.security.interfaces.IStringAssembly;

/**
 *  返回数据列表的默认条件SQL片段（不含where）
 **/
public class DemoDefaultWhereAssembly implements IStringAssembly {
    @Override
    public String resolve(Object targetCustomDataGrid) {
        CustomDataGrid customDataGrid = (CustomDataGrid)targetCustomDataGrid;
        //实体表名从customDataGrid中获取。
        String configTableName = customDataGrid.getConfigTableName();
        // The leading space lets the fragment be concatenated straight after preceding SQL text.
        return " a>10 and b<1";
    }
}
