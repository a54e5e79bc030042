/*
 * Reads DataPermissionItem records by item id, either a single column or a whole model, through
 * the inherited MyBatisImpl helpers. It also pages over mibenex_DataPermissionItem through
 * MapperDbHelper. Each lookup builds its own parameter map.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IDataPermissionItemService;
import com.mibenex.process.engine.api.model.DataPermissionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("dataPermissionItemService")
public class DataPermissionItemService extends MyBatisImpl<String, DataPermissionItem> implements IDataPermissionItemService {

    public String getSingleColumnByItemId(String columnName, String Itemid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ItemId", Itemid);
        ht.put("ColumnName", columnName);
        Object object = getOne("singleColumn", ht);
        // Returns null when no value is found; otherwise returns the value's toString.
        return object != null ? object.toString() : null;
    }

    public DataPermissionItem getModelByItemId(String Itemid) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ItemId", Itemid);
        // Uses the full statement id wf_DataPermissionItem_Select rather than the short select id
        // the other services pass.
        return getUnique("wf_DataPermissionItem_Select", ht);
    }

    public List<DataPermissionItem> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Columns are fixed at *, and the where and order strings are forwarded unchanged.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_DataPermissionItem", "*", strOrderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount, DataPermissionItem.class);
    }

    @Override
    public String getNamespace() {
        return DataPermissionItem.class.getName();
    }
}
