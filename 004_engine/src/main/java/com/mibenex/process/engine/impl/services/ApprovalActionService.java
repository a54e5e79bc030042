/*
 * Gives ApprovalAction its namespace and a paged query over mibenex_approvalaction; all other data
 * access comes from the inherited MyBatisImpl.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IApprovalActionService;
import com.mibenex.process.engine.api.model.ApprovalAction;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("approvalactionService")
public class ApprovalActionService extends MyBatisImpl<String, ApprovalAction> implements IApprovalActionService {


    public List<ApprovalAction> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Columns are fixed at *, while whereStr and strOrderBy are passed through as given. The
        // table name here is all lower case, unlike the names the sibling services pass.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_approvalaction", "*", strOrderBy, whereStr,
                pageIndex, pageSize, recordCount, pagesCount, doCount, ApprovalAction.class);
    }

    @Override
    public String getNamespace() {
        return ApprovalAction.class.getName();
    }
}
