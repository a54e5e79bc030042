package com.mibenex.process.smartForm;

import com.mibenex.base.core.enums.NameValueItem;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.engine.api.entity.ConditionItem;
import com.mibenex.process.engine.api.options.onlineformOpts.WhereConditionOption;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.TableDefinition;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/** A process form saves and reads its business-object row through SmartFormApiService (DataMate on the ct_ table). */
class SmartFormApiServiceTest extends SmartFormTestBase {

    @Autowired ISmartFormApiService api;
    @Autowired IBusObjectService busObjectService;
    @Autowired IFormDefService formDefService;
    @Autowired IFormBusObjectService formBusObjectService;

    @Test
    void processFormSavesAndReadsItsBusinessObjectRow() throws Exception {
        TableDefinition t = defineTable("sfdata");
        addColumn(t, "Amount", "number", 0);
        assertTrue(SmartTableHelper.createDbTableByTableId(t.getTableId(), new StringBuilder()));
        BusObject bo = new BusObject();
        bo.setBusObjectId(Guid.getNewGuid());
        bo.setBusObjectTitle("leave");
        bo.setRefTableId(t.getTableId());
        bo.setIsMain(true);
        bo.setTenantId(TENANT);
        busObjectService.insert(bo);
        FormDef def = new FormDef();
        def.setFormDefId(Guid.getNewGuid());
        def.setFormDefKey("leave" + def.getFormDefId());
        def.setTenantId(TENANT);
        formDefService.insert(def);
        FormBusObject link = new FormBusObject();
        link.setId(Guid.getNewGuid());
        link.setFormDefId(def.getFormDefId());
        link.setBusObjectId(bo.getBusObjectId());
        link.setTenantId(TENANT);
        formBusObjectService.insert(link);

        String wiid = Guid.getNewGuid();
        String json = "[{\"mainTable\":\"" + t.getTableName() + "\",\"data\":[{\"name\":\"Reason\",\"value\":\"trip\"},{\"name\":\"Days\",\"value\":\"3\"},{\"name\":\"Amount\",\"value\":\"123456789.25\"}],\"subTables\":[]}]";
        assertNull(api.getFieldValueFromBusObjectData(BusObjectDataUtil.convertJsonToBusObjectDatas(json), "main.items.Amount"));
        assertTrue(api.saveListBusObjectData(BusObjectDataUtil.convertJsonToBusObjectDatas(json), wiid, "BK1", "form1", "", TENANT));
        Map<String, Object> row = read(wiid, def);
        assertEquals("trip", row.get("Reason"));
        assertEquals("3", row.get("Days"));
        assertEquals("BK1", row.get("BusinessKey"));
        assertEquals(0, new BigDecimal("123456789.25").compareTo(new BigDecimal(row.get("Amount").toString())));

        // saved again with its MyId, the row is updated, not added
        json = json.replace("[{\"name\"", "[{\"name\":\"MyId\",\"value\":\"" + row.get("MyId") + "\"},{\"name\"").replace("trip", "home");
        api.saveListBusObjectData(BusObjectDataUtil.convertJsonToBusObjectDatas(json), wiid, "BK1", "form1", "", TENANT);
        assertEquals("home", read(wiid, def).get("Reason"));
        assertEquals(1, MapperDbHelper.getCountBySql("SELECT COUNT(1) FROM " + t.getDbTableName()));
        // a MyId that matches no row saves nothing, and says so
        assertFalse(api.saveListBusObjectData(BusObjectDataUtil.convertJsonToBusObjectDatas(json.replace(row.get("MyId").toString(), "none")), wiid, "BK1", "form1", "", TENANT));
        SmartTableHelper.deleteDbTable(t.getTableId());
    }

    /** a form definition with no business object yet is exported whole and deleted with one message */
    @Test
    void formDefinitionWithoutBusinessObjectIsExportedAndDeleted() {
        FormDef def = new FormDef();
        def.setFormDefId(Guid.getNewGuid());
        def.setFormDefKey("empty" + def.getFormDefId());
        def.setTenantId(TENANT);
        formDefService.insert(def);
        String xml = api.getPureFromDefXml(def.getFormDefId(), false);
        assertTrue(xml.startsWith("<FormDef") && xml.endsWith("</FormDef>"), xml);
        StringBuilder msg = new StringBuilder();
        assertTrue(api.deleteFormDefSolution(def.getFormDefId(), false, false, mock(IUser.class), msg));
        assertEquals("删除成功", msg.toString());
    }

    /** a sub-table rule on the current user's name keeps a name with an apostrophe inside its SQL literal */
    @Test
    void whereConditionEscapesTheCurrentUsersName() {
        ConditionItem item = new ConditionItem();
        item.fieldName = "RealName";
        item.operator = "==";
        item.comparValue = "#CurrentRealName#";
        WhereConditionOption option = new WhereConditionOption();
        option.setListCondition(List.of(item));
        IUser user = mock(IUser.class);
        when(user.getRealName()).thenReturn("O'Brien");
        assertEquals(" RealName  =  'O''Brien' ", option.getWhereSql(user));
    }

    /** An app or activity with no field rights configured */
    @Test
    void formRightsOfAnAppWithNoneAreEmpty() {
        assertEquals("", api.getFormRightJsonByAppIdActivityCode(TENANT, "noRights", "dept"));
    }

    private Map<String, Object> read(String wiid, FormDef def) {
        List<BusObjectData> data = api.getBusObjectListDataByWiidFormDefId("admin", wiid, def.getFormDefId(), false, "", null);
        assertEquals(1, data.size());
        Map<String, Object> row = new HashMap<>();
        for (NameValueItem item : data.get(0).getData()) row.put(item.getName(), item.getValue());
        return row;
    }
}
