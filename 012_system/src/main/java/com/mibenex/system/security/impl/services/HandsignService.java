package com.mibenex.system.security.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IHandsignService;
import com.mibenex.system.security.impl.model.Handsign;

import org.springframework.stereotype.Service;

@Service
public class HandsignService extends MyBatisImpl<String, Handsign> implements IHandsignService {

    public String getNamespace() {
        return Handsign.class.getName();
    }
}
