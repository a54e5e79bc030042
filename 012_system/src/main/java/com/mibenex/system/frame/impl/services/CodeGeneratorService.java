package com.mibenex.system.frame.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.frame.impl.iservices.ICodeGeneratorService;
import com.mibenex.system.frame.impl.model.CodeGenerator;

import org.springframework.stereotype.Service;

@Service("codeGeneratorService")
public class CodeGeneratorService extends MyBatisImpl<String, CodeGenerator> implements ICodeGeneratorService {

    @Override
    public String getNamespace() {
        return CodeGenerator.class.getName();
    }
}
