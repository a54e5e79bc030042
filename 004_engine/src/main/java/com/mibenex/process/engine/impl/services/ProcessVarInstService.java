/*
 * Reads, checks and deletes the stored variable values of process instances through mapper
 * statements under this service's namespace. Each lookup builds a fresh map keyed by ProcInstId,
 * plus VarName where one variable is meant, and hands it to an inherited helper. Paging goes
 * through the database helper against the mibenex_ProcessVarInst table.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessVarInstService;
import com.mibenex.process.engine.api.model.ProcessVarInst;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("processVarInstService")
public class ProcessVarInstService extends MyBatisImpl<String, ProcessVarInst> implements IProcessVarInstService {

    public List<ProcessVarInst> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount)
    {
        // All columns (*) are requested, and the filter and order text are handed to the helper as
        // given. The two MyInteger holders and doCount are passed through unchanged.
        return MapperDbHelper.getListByProPageQuery("mibenex_ProcessVarInst", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, ProcessVarInst.class);
    }

    public String getNamespace() {
        return ProcessVarInst.class.getName();
    }

    /**
     * 流程变量
     */
    @Override
    public List<ProcessVarInst> getListByProcInstId(String procInstId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("ProcInstId", procInstId);
        // Only ProcInstId is set, so the shared select statement is filtered by instance alone and
        // not by variable name.
        return getList("select", ht);
    }

    /**
     * 根据变量名称和ProcInstId获取
     */
    @Override
    public ProcessVarInst getByProcInstIdVarName(String procInstId, String varName) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("ProcInstId", procInstId);
        ht.put("VarName", varName);
        // Uses the same select statement as the list lookup, narrowed by VarName, and expects a
        // single result.
        return getUnique("select", ht);
    }

    /**
     * 根据变量名记录删除
     */
    @Override
    public int deleteByVarName(String procInstId, String varName) {
        int n = -1;
        Map<String, Object> ht = new HashMap<>();
        ht.put("ProcInstId", procInstId);
        ht.put("VarName", varName);
        // n starts at -1 but is always replaced by what deleteByKey returns. Both keys go to a
        // dedicated statement, so only that variable of that instance is targeted.
        n = this.deleteByKey("mibenex_ProcessVarInst_DeleteByVarname", ht);
        return n;
    }

    /**
     * 根据实例Id和变量名称判断是否存在
     */
    @Override
    public boolean isExistVarName(String procInstId, String varName) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("ProcInstId", procInstId);
        ht.put("VarName", varName);
        return isExist("mibenex_ProcessVarInst_IsExistVarName", ht);
    }
}
