/*
 * Spring service over CodeGenfield rows, the fields that belong to one code generator and are
 * keyed by refGenId. Reads share one "select" statement and differ only in the keys put in the
 * map. Deletion removes all of a generator's fields in one statement, and paging goes to
 * MapperDbHelper on sys_CodeGenfield.
 */
package com.mibenex.system.frame.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.frame.impl.iservices.ICodeGenfieldService;
import com.mibenex.system.frame.impl.model.CodeGenfield;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("codeGenfieldService")
public class CodeGenfieldService extends MyBatisImpl<String, CodeGenfield> implements ICodeGenfieldService {

    /**
     * Returns all fields of one generator, ordered by FieldOrderNo.
     */
    public List<CodeGenfield> getListByRefGenId(String refGenId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("refGenId", refGenId);
        ht.put("orderBy", "FieldOrderNo");
        return getList("select", ht);
    }

    /**
     * Uses the same "select" statement, narrowed by fieldName as well, and expects one row through
     * getUnique.
     */
    public CodeGenfield getModeByRefGenIdFieldName(String refGenId, String fieldName) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("refGenId", refGenId);
        ht.put("fieldName", fieldName);
        return getUnique("select", ht);
    }

    /**
     * Removes every field row with this refGenId at once and returns the count from deleteByKey.
     */
    public int deleteListByRefGenId(String refGenId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("refGenId", refGenId);
        return deleteByKey("deleteListByRefGenId", ht);
    }

    public List<CodeGenfield> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_CodeGenfield", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, CodeGenfield.class);
    }

    @Override
    public String getNamespace() {
        return CodeGenfield.class.getName();
    }
}
