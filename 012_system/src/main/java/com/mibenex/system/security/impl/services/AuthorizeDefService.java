package com.mibenex.system.security.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IAuthorizeDefService;
import com.mibenex.system.security.impl.model.AuthorizeDef;

import org.springframework.stereotype.Service;

@Service
public class AuthorizeDefService extends MyBatisImpl<String, AuthorizeDef> implements IAuthorizeDefService {

    public String getNamespace() {
        return AuthorizeDef.class.getName();
    }
}
