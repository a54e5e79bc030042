/*
 * Fetches a CustomDialog by code or by id and pages over mibenex_sys_customdialog through the
 * inherited MyBatisImpl helpers.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ICustomDialogService;
import com.mibenex.system.security.impl.model.CustomDialog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class CustomDialogService extends MyBatisImpl<String, CustomDialog> implements ICustomDialogService {

    public CustomDialog getModelByCode(String code) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("Code", code);
        // Sends the single key Code to the generic select and resolves it through getUnique.
        return this.getUnique("select", ht);
    }

    public CustomDialog getModelById(String id) {
        // A thin wrapper over the inherited getModel.
        return this.getModel(id);
    }

    public List<CustomDialog> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by is passed before the where text.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_customdialog", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, CustomDialog.class);
    }

    public String getNamespace() {
        return CustomDialog.class.getName();
    }
}
