/*
 * Runs the data layer against a live database in a Spring Boot context: ItemService sends the
 * generic methods to the statements of Item's mapper namespace, paged queries go through
 * MapperDbHelper's table and subquery forms, and SQL with #{} values goes through execute and the
 * select helpers. Each test instance has a random tenant, inserts its rows under it and deletes
 * them after every test, so tests do not see each other's rows.
 */
package com.mibenex.orm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mibenex.CoreTestApplication;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.BaseModel;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Service;

/** The data layer on MariaDB: a service's statements, paged queries and SQL handed in (test table orm_test_item). */
@SpringBootTest(classes = {CoreTestApplication.class, DataLayerTest.ItemService.class})
class DataLayerTest {

    // Row of orm_test_item; ItemId, ItemName and OrderNo map to these fields by column name, case
    // ignored, and TenantId to BaseModel's property.
    public static class Item extends BaseModel<Item> {
        private String itemId;
        private String itemName;
        private int orderNo;

        public String getItemId() { return itemId; }
        public void setItemId(String itemId) { this.itemId = itemId; }
        public String getItemName() { return itemName; }
        public void setItemName(String itemName) { this.itemName = itemName; }
        public int getOrderNo() { return orderNo; }
        public void setOrderNo(int orderNo) { this.orderNo = orderNo; }
    }

    // Listed in the SpringBootTest classes so it becomes a bean the test can autowire.
    @Service
    public static class ItemService extends MyBatisImpl<String, Item> {
        public String getNamespace() { return Item.class.getName(); }

        public List<Item> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,
                                        MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
            return MapperDbHelper.getListEntityByProPageQuery("orm_test_item", "*", strOrderBy, whereStr,
                    pageIndex, pageSize, recordCount, pagesCount, doCount, Item.class);
        }
    }

    @Autowired
    ItemService service;

    final String tenant = UUID.randomUUID().toString();

    /** Five rows of a fresh tenant, OrderNo 1..5, inserted by SQL with #{} values. */
    List<String> addFive() {
        List<String> ids = new java.util.ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", UUID.randomUUID().toString());
            row.put("tenant", tenant);
            row.put("no", i);
            // The values are bound as #{} parameters, and the map also hands each generated id
            // back for the returned list.
            MapperDbHelper.execute("INSERT INTO orm_test_item (ItemId, TenantId, ItemName, OrderNo) VALUES (#{id}, #{tenant}, 'n', #{no})", row);
            ids.add((String) row.get("id"));
        }
        return ids;
    }

    @AfterEach
    void removeRows() {
        // Runs after every test, a failing one included, and removes every row of this tenant.
        MapperDbHelper.execute("DELETE FROM orm_test_item WHERE TenantId = #{t}", Map.of("t", tenant));
    }

    @Test
    void genericMethodsRunTheModelNamespaceStatements() {
        Item item = new Item();
        item.setItemId(UUID.randomUUID().toString());
        item.setTenantId(tenant);
        item.setItemName("first");
        // create delegates to insert, which is true when the insert statement reports more than 0
        // rows.
        assertTrue(service.create(item));
        item.setItemName("renamed " + tenant);
        assertTrue(service.update(item));
        assertEquals("renamed " + tenant, service.getModel(item.getItemId()).getItemName());
        assertTrue(service.isExist("ItemName", "renamed " + tenant));
        assertEquals(tenant, service.getUnique("select", Map.of("ItemName", "renamed " + tenant)).getTenantId());
        List<String> ids = addFive();
        // The created item plus five inserted rows give 6 for the tenant.
        assertEquals(6, service.getAllByTenantId(tenant).size());
        // without the setting orgImplIsSeparation the _Ex forms read the main database
        assertEquals(6, service.getList_Ex("select", Map.of("TenantId", tenant)).size());
        // deleteByList returns the affected row count; after the item itself goes too, 6 - 2 - 1 =
        // 3 rows remain.
        assertEquals(2, service.deleteByList(ids.subList(0, 2)));
        assertTrue(service.delete(item.getItemId()));
        assertFalse(service.isExist("ItemId", item.getItemId()));
        assertEquals(3, service.getAllByTenantId(tenant).size());
        // A statement id unknown to the configuration makes MyBatis throw rather than return an
        // empty list.
        assertThrows(RuntimeException.class, () -> service.getList("noSuchStatement", null));
    }

    @Test
    void pagedQueryCountsPagesAndMapsColumnsIgnoringCase() {
        addFive();
        MyInteger records = new MyInteger(), pages = new MyInteger();
        // OrderNo DESC gives 5,4,3,2,1; page 2 of size 2 starts at offset (2 - 1) * 2 = 2, so 3
        // and 2 come back, and pages are (5 + 2 - 1) / 2 = 3.
        List<Item> page = service.getListByPage("TenantId = '" + tenant + "'", "OrderNo DESC", 2, 2, records, pages, 1);
        assertEquals(Arrays.asList(3, 2), page.stream().map(Item::getOrderNo).collect(Collectors.toList()));
        assertEquals(5, records.getValue());
        assertEquals(3, pages.getValue());
        assertEquals(tenant, page.get(0).getTenantId());

        // a given SELECT is paged as it stands; with doCount 0 the counts stay
        MyInteger untouched = new MyInteger(-1);
        // Blank table and fields make the given SELECT the source, as subquery t_page with *; the
        // where and order fragments apply around it, so 4 and 5 come back.
        List<Item> rest = MapperDbHelper.getListEntityByProPageQuery("", "", "SELECT ItemId, OrderNo FROM orm_test_item WHERE TenantId = '"
                + tenant + "'", "OrderNo", "OrderNo > 3", 1, 10, untouched, untouched, 0, Item.class);
        assertEquals(Arrays.asList(4, 5), rest.stream().map(Item::getOrderNo).collect(Collectors.toList()));
        assertEquals(-1, untouched.getValue());
    }

    @Test
    void sqlHandedInBindsValuesFromTheMap() {
        addFive();
        String where = " FROM orm_test_item WHERE TenantId = '" + tenant + "'";
        // getCountBySql maps the first column of the first row to Integer; the alias CountNum
        // plays no part.
        assertEquals(5, MapperDbHelper.getCountBySql("SELECT COUNT(0) CountNum" + where));
        List<Map<String, Object>> rows = MapperDbHelper.getListMapBySql("SELECT OrderNo" + where + " AND OrderNo >= #{min}",
                Map.of("min", 4), false);
        assertEquals(2, rows.size());
        // Rows mapped to String come back as text, so OrderNo 1 and 2 compare as "1" and "2".
        assertEquals(List.of("1", "2"), MapperDbHelper.getListStringBySql("SELECT OrderNo" + where + " AND OrderNo < 3 ORDER BY OrderNo", false));
        // A map row keys each value by its column label, here the alias m.
        assertEquals(5, ((Number) MapperDbHelper.executeSelectOne("SELECT MAX(OrderNo) m" + where).get("m")).intValue());
        // With no matching row the result is null, not an empty map.
        assertNull(MapperDbHelper.getMapResultBySql("SELECT *" + where + " AND OrderNo > 9"));
        assertEquals(5, MapperDbHelper.getList(Item.class.getName() + ".select", Map.of("TenantId", tenant, "ItemName", "n")).size());
        // In the bound SQL the column name is written into the text, while the value becomes a ?
        // placeholder.
        assertTrue(MapperDbHelper.getMapSql(Item.class.getName() + ".isExist", Map.of("column", "ItemName", "value", "x"))
                .contains("WHERE ItemName = ?"));
    }
}
