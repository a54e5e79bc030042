/*
 * Reads and deletes the column-mapping rows of a form data transfer. Each row is keyed by a
 * transfer id and pairs a source column with a target column. Every method packs its arguments
 * into a new map under camelCase keys and passes it to a named statement of the MyBatisImpl base
 * class. getNamespace supplies the model's fully qualified class name as the namespace string.
 * Paging alone skips those statements and goes through MapperDbHelper against the
 * mibenex_form_data_transfer_item table.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.IFormDataTransferItemService;
import com.mibenex.process.smartForm.api.models.FormDataTransferItem;
import com.mibenex.process.smartForm.api.models.FormDataTransferItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formDataTransferItemService")
public class FormDataTransferItemService extends MyBatisImpl<String, FormDataTransferItem> implements IFormDataTransferItemService {

    public FormDataTransferItemService() {
        super();
    }

    /**
     * All items of one transfer come back from the shared "select" statement, filtered only by
     * transferId.
     */
    public List<FormDataTransferItem> getListByTransferId(String transferId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("transferId", transferId);
        return getList("select", ht);
    }

    /**
     * True when this transfer already holds a row that pairs exactly this source column with this
     * target column.
     */
    public boolean isExistFormColIdToColId(String transferId, String fromColId, String toColId) {
        Map<String, Object> ht = new HashMap<>();        
        ht.put("transferId", transferId);
        ht.put("toColId", toColId);
        ht.put("fromColId", fromColId);
        return isExist("isexistFormColIdToColId", ht);
    }

    /**
     * Checks the target column alone, so it reports a match whatever source column feeds that
     * target.
     */
    public boolean isExistToColId(String transferId, String toColId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("transferId", transferId);
        ht.put("toColId", toColId);
        return isExist("isexistToColId", ht);
    }

    /**
     * Filters by target form definition rather than by transfer, and returns the richer
     * FormDataTransferItemInfo rows through getEntityList instead of getList.
     */
    public List<FormDataTransferItemInfo> getFormDataTransferItemInfoListByToFormDefId(String toFormDefId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("toFormDefId", toFormDefId);
        return getEntityList("getformDataTransferItemInfo", ht);
    }

    public int deleteByTransferId(String transferId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("transferId", transferId);
        // Returns the affected-row count from deleteByKey, so zero means the transfer had no
        // items.
        return deleteByKey("deleteByTransferId", ht);
    }

    /**
     * The where and order strings go to MapperDbHelper as given, with "*" as the column list.
     * recordCount, pagesCount and doCount are passed on unchanged and are not computed here.
     */
    public List<FormDataTransferItem> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_form_data_transfer_item",
                "*", "", strOrderBy, whereStr, pageIndex, pageSize
                , recordCount, pagesCount, doCount, FormDataTransferItem.class);
    }

    public String getNamespace() {
        return FormDataTransferItem.class.getName();
    }
}
