package com.mibenex.system.security.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ICategoryGroupService;
import com.mibenex.system.security.impl.model.CategoryGroup;

import org.springframework.stereotype.Service;

@Service
public class CategoryGroupService extends MyBatisImpl<String, CategoryGroup> implements ICategoryGroupService {

    public String getNamespace() {
        return CategoryGroup.class.getName();
    }
}
