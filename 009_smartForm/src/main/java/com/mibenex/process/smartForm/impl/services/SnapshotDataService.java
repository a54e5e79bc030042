/*
 * Reads snapshot records for a wiid through the MyBatisImpl base class and pages over them with
 * MapperDbHelper against the mibenex_form_data_trace table.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.ISnapshotDataService;
import com.mibenex.process.smartForm.api.models.SnapshotData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("snapshotDataService")
public class SnapshotDataService extends MyBatisImpl<String, SnapshotData> implements ISnapshotDataService {


    @Override
    public List<SnapshotData> getListByWiid(String wiid) {
        Map<String, Object> ht = new HashMap<>();
        // The map key is the lower-case "wiid", spelled differently from the PascalCase keys used
        // by the form definition services.
        ht.put("wiid", wiid);
        return getEntityList("select", ht);
    }

    public List<SnapshotData> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Pages over mibenex_form_data_trace with "*" columns and the caller's where and order
        // strings, passing the count arguments on unchanged.
        return MapperDbHelper.getListByProPageQuery("mibenex_form_data_trace",
                "*", "", strOrderBy, whereStr, pageIndex, pageSize
                , recordCount, pagesCount, doCount, SnapshotData.class);
    }

    public String getNamespace() {
        return SnapshotData.class.getName();
    }
}
