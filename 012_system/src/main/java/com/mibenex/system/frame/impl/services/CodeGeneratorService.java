/*
 * Spring service over CodeGenerator records built on the generic mapper base. It adds only a page
 * query on sys_CodeGenerator through MapperDbHelper and a namespace taken from the model's class
 * name.
 */
package com.mibenex.system.frame.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.frame.impl.iservices.ICodeGeneratorService;
import com.mibenex.system.frame.impl.model.CodeGenerator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("codeGeneratorService")
public class CodeGeneratorService extends MyBatisImpl<String, CodeGenerator> implements ICodeGeneratorService {

    /**
     * Table, all columns and an empty third argument are fixed; the caller supplies where text,
     * order, page and the MyInteger holders for counts.
     */
    public List<CodeGenerator> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("sys_CodeGenerator", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, CodeGenerator.class);
    }

    @Override
    public String getNamespace() {
        return CodeGenerator.class.getName();
    }
}
