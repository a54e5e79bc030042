/*
 * Integration test for DataGridHelper on the mibenex_sys_DataDictType table. It inserts three rows
 * tagged with a random marker, then binds a mock request that filters on that marker and asks for
 * page 1 of size 2, sorted by OrderNo descending. It checks the page returned and the column
 * config generated for the table. The request is bound to RequestContextHolder before the calls
 * that read it and unbound in the finally block.
 */
package com.mibenex.system.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.SystemTestApplication;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.datagrid.DataGridHelper;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.model.GridConfig;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The generic grid: column config generated from a table, and a page of its rows filtered and sorted by the request. */
@SpringBootTest(classes = SystemTestApplication.class)
class DataGridHelperTest {
    private static final String TABLE = "mibenex_sys_DataDictType";

    @Autowired
    IGridConfigService gridConfigService;

    @Test
    void columnsAndAPageOfRows() {
        String marker = Guid.getNewGuid();
        // The config name is the marker without hyphens, unique to this run, and cleanup deletes
        // it by that name.
        String configName = "cfg_" + marker.replace("-", "");
        for (int i = 1; i <= 3; i++) {
            DataMate row = new DataMate(TABLE);
            row.set("TypeName", "grid" + i);
            row.set("OrderNo", i);
            row.set("Remark", marker);
            row.insert();
        }
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Filtering on the marker means only this run's three rows are counted.
        request.addParameter("Remark", marker);
        request.addParameter("page", "1");
        request.addParameter("rows", "2");
        request.addParameter("sort", "OrderNo");
        request.addParameter("order", "desc");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            JSONObject page = JSONObject.parseObject(DataGridHelper.getViewTableJsonData(TABLE, null, null, ""));
            // total counts all three matching rows, while rows holds only the page of two.
            // Descending OrderNo puts grid3 first.
            assertEquals(3, page.getIntValue("total"));
            JSONArray rows = page.getJSONArray("rows");
            assertEquals(2, rows.size());
            assertEquals("grid3", rows.getJSONObject(0).getString("TypeName"));

            boolean hasTypeName = false;
            // The column config is generated under configName, and the test only needs TypeName to
            // appear among the fields.
            for (GridConfig config : DataGridHelper.getDataGridDefinition(TABLE, "", null, configName, "").getColumnInfo()) {
                hasTypeName |= config.getfield().equalsIgnoreCase("TypeName");
            }
            assertTrue(hasTypeName);
        } finally {
            // Unbinding the mock request keeps it from reaching later tests on the same thread.
            RequestContextHolder.resetRequestAttributes();
            gridConfigService.deleteByTableName(configName);
            // This run's rows are deleted by marker.
            new DataMate(TABLE).delete(false, "Remark='" + marker + "'");
        }
    }
}
