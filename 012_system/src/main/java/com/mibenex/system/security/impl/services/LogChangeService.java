package com.mibenex.system.security.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ILogChangeService;
import com.mibenex.system.security.impl.model.LogChange;

import org.springframework.stereotype.Service;

@Service
public class LogChangeService extends MyBatisImpl<String, LogChange> implements ILogChangeService {

    public String getNamespace() {
        return LogChange.class.getName();
    }
}
