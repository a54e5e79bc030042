/*
 * Tests DataMate on mibenex_sys_DataDictType: inserting from field values, loading by a where
 * clause, updating and deleting by the keyId request parameter, and selecting into the
 * DataDictType entity. The failure cases (no key, unknown table) return 0 instead of throwing, and
 * the no-key update also leaves a message.
 */
package com.mibenex.system.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.SystemTestApplication;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.impl.model.DataDictType;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** DataMate on a real table (mibenex_sys_DataDictType): insert, read, update and delete by the request's key, select into entities. */
@SpringBootTest(classes = SystemTestApplication.class)
class DataMateTest {
    private static final String TABLE = "mibenex_sys_DataDictType";

    @Test
    void crudOnATable() {
        String typeName = "dm-" + UUID.randomUUID();
        DataMate insert = new DataMate(TABLE);
        insert.set("TypeName", typeName);
        // An empty OrderNo and the unknown column NoSuchColumn do not stop the insert, which still
        // reports one row.
        insert.set("OrderNo", "");
        insert.set("NoSuchColumn", "x");
        insert.set("CreatedTime", new Date());
        assertEquals(1, insert.insert());

        DataMate read = new DataMate(TABLE);
        assertNotNull(read.getDataMateRowModel(false, "TypeName='" + typeName + "'"));
        String id = (String) read.get("id");
        // The id was generated on insert, 36 characters long like a hyphenated GUID.
        assertEquals(36, id.length());
        // Field lookup ignores case, so TypeName is found as typename.
        assertTrue(read.containsField("typename"));

        DataMate noKey = new DataMate(TABLE);
        noKey.set("Remark", "x");
        // Without an id, update changes nothing, returns 0 and records a message.
        assertEquals(0, noKey.update());
        assertFalse(noKey.getMessage().isEmpty());
        assertEquals(0, new DataMate("no_such_table_dm").insert());

        MockHttpServletRequest request = new MockHttpServletRequest();
        // update(true) takes the key from keyId and applies the lowercase remark parameter to the
        // Remark column.
        request.addParameter("keyId", id);
        request.addParameter("remark", "changed");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            assertEquals(1, new DataMate(TABLE).update(true));
            DataDictType model = new DataMate(TABLE).select(false, "Id='" + id + "'", DataDictType.class).get(0);
            assertEquals("changed", model.getRemark());
            assertEquals(typeName, model.getTypeName());
            // CreatedTime, inserted as a Date, is read back into the entity.
            assertNotNull(model.getCreatedTime());
            // delete(true, null) also takes its key from keyId.
            assertEquals(1, new DataMate(TABLE).delete(true, null));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
        // Checked after the request is unbound: the row is gone.
        assertTrue(new DataMate(TABLE).select(false, "Id='" + id + "'").isEmpty());
    }
}
