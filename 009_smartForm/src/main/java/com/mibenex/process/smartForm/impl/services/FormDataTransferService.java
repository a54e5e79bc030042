/*
 * Persists form data transfer headers through the MyBatisImpl base class. On top of the base
 * operations it adds a bulk reassignment of the application id and a paged listing over the
 * mibenex_form_data_transfer table.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.IFormDataTransferService;
import com.mibenex.process.smartForm.api.models.FormDataTransfer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formDataTransferService")
public class FormDataTransferService extends MyBatisImpl<String, FormDataTransfer> implements IFormDataTransferService {

    public FormDataTransferService() {
        super();
    }

    /**
     * Replaces oldAppId with appId within one tenant. It returns true only when updateByKey
     * reports more than zero rows, so a tenant with no rows under oldAppId gives false.
     */
    public boolean updateAppId(String appId,String oldAppId,String tenantId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("appId", appId);
        ht.put("oldAppId",oldAppId);
        ht.put("tenantId",tenantId);
        return updateByKey("updateAppId", ht) > 0;
    }

    /**
     * Pages with "*" columns and the caller's where and order strings; the count arguments are
     * handed to MapperDbHelper untouched.
     */
    public List<FormDataTransfer> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_form_data_transfer",
                "*", "", strOrderBy, whereStr, pageIndex, pageSize
                , recordCount, pagesCount, doCount, FormDataTransfer.class);
    }

    public String getNamespace() {
        return FormDataTransfer.class.getName();
    }
}
